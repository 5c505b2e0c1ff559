/*
 * Shows two horizontal rows of games related to one game: a same-company row and a same-type row.
 * onCreateView reads the game id from the arguments, finds the two container layouts and starts
 * two independent server requests. Each response parser stores its parsed list in companyGames or
 * similarGames and posts message 3. The handler then builds rows from whatever both lists hold and
 * replaces both with fresh empty lists, so each arriving response adds only its own row. Tapping a
 * game opens its detail screen and closes the current activity.
 */
package com.welvalix.ggame.fragment.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper.ScrollableContainer;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.game.GameDetailActivity;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.test.cp.myscrolllayout.fragment.base.ScrollableFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Although it implements OnClickListener and ScrollableContainer, its own onClick is empty and
 * getScrollableView returns null. Item taps go through the anonymous listeners attached to each
 * item.
 */
public class GameCorrelationFragment extends ScrollableFragment implements OnClickListener, ScrollableContainer {
    private static String TAG = "GameCommentFragment";

    /**
     * Assigned from getActivity() in onCreateView before loadData runs. Inflation, toasts and
     * intents below all use it.
     */
    private Context context;
    private ImageLoader imageLoader;
    private View rootView;
    /**
     * Read from this fragment's arguments in onCreateView, so each instance keeps its own id.
     */
    private int gameId;

    private LinearLayout companyLayout;
    private LinearLayout similarLayout;

    /**
     * Each list is replaced by a parser only when the server returns a non-empty list, and is
     * reset to empty by the handler once drawn. An empty list here means nothing is waiting to be
     * shown.
     */
    private List<GameBean> companyGames = new ArrayList<GameBean>();
    private List<GameBean> similarGames = new ArrayList<GameBean>();

    /**
     * Rendering is funnelled through this handler so that both response callbacks share one
     * drawing path.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 列表数据已返回
            case 3:
                // Both lists are passed on every message. For example, if the company response
                // arrives first with 3 games, this call draws that row while similarGames is still
                // empty. When the similar response later brings 5 games, the next message draws
                // only that row, because companyGames was emptied below. If both lists were filled
                // before the first message ran, that message draws both rows and the second draws
                // nothing.
                createRecommendViews(companyGames, similarGames);
                // 已显示的列表清空，避免下次消息重复添加
                companyGames = new ArrayList<GameBean>();
                similarGames = new ArrayList<GameBean>();
                break;

            }
        }
    };

    /**
     * The id is stored in the fragment's arguments, so a fragment recreated by the system
     * reads the same value.
     */
    public static GameCorrelationFragment newInstance(int _gameId) {
        GameCorrelationFragment gameDetailFragment = new GameCorrelationFragment();
        Bundle args = new Bundle();
        args.putInt("game_id", _gameId);
        gameDetailFragment.setArguments(args);
        return gameDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_game_detail_correlation, container, false);
        context = getActivity();
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so a fragment built without newInstance
            // requests game 0.
            gameId = getArguments().getInt("game_id");
        }
        imageLoader = ImageLoader.getInstance();
        initViews(rootView);
        // Must follow initViews, because the rendering triggered by the responses adds into
        // companyLayout and similarLayout.
        loadData();
        return rootView;
    }

    private void initViews(View view) {
        companyLayout = (LinearLayout) view.findViewById(R.id.game_detail_correlation_company);
        similarLayout = (LinearLayout) view.findViewById(R.id.game_detail_correlation_similar);

    }

    /**
     * 加载页面数据
     */
    private void loadData() {
        // The company list is always requested at page 1. There is no paging beyond that here.
        requestRecommendGames(gameId, 1);
        requestSimilarGames(gameId);
    }

    /**
     * Each non-null, non-empty list gets one inflated game_horizontal_layout with a title and a
     * row of items. Empty or null lists are skipped, so two empty lists add nothing. The whole
     * build sits in one try block, so an exception on any item stops the remaining items and rows
     * and is only logged.
     */
    private void createRecommendViews(List<GameBean> gameBeans, List<GameBean> similarGameBeans) {
        try {
            Logger.debug(TAG, "=>createGameRecommenView");
            if (gameBeans != null && gameBeans.size() > 0) {
                View gameHorizontalLayout = LayoutInflater.from(context).inflate(R.layout.game_horizontal_layout, null);

                final TextView tvGameTypeName = (TextView) gameHorizontalLayout.findViewById(R.id.tv_game_type_name);
                TextView tvGameMore = (TextView) gameHorizontalLayout.findViewById(R.id.tv_game_more);
                tvGameTypeName.setText(getString(R.string.same_company_game));
                // The more link is hidden because the row already shows every game in the list.
                tvGameMore.setVisibility(View.GONE);
                LinearLayout llytGameItem = (LinearLayout) gameHorizontalLayout
                        .findViewById(R.id.llyt_game_item);

                for (int i = 0; i < gameBeans.size(); i++) {
                    final GameBean gameBean = gameBeans.get(i);
                    View horizontalGameItem = LayoutInflater.from(context).inflate(R.layout.game_base_item, null);
                    TextView tvGameName = (TextView) ViewHolderUtil.findViewCached(horizontalGameItem,
                            R.id.tv_base_item_name);
                    tvGameName.setText(gameBean.getGameName());

                    TextView tvGameCommentNum = (TextView) ViewHolderUtil.findViewCached(horizontalGameItem,
                            R.id.tv_base_item_describe);
                    // Company items show only the name and logo. The same-type items below fill
                    // this text with the game description instead.
                    tvGameCommentNum.setVisibility(View.GONE);

                    ImageView ivGameLogo = (ImageView) ViewHolderUtil.findViewCached(horizontalGameItem,
                            R.id.si_base_item);
                    Logger.debug(TAG, "=>createGameRecommenView gameBean.getGameLogoUrl()=" + gameBean.getGameLogoUrl());
                    imageLoader.displayImage(gameBean.getGameLogoUrl(), ivGameLogo,
                            AppConfig.gameDefaultOptions);
                    llytGameItem.addView(horizontalGameItem);
                    // gameBean is a final per-iteration local, so each item's listener opens its
                    // own game rather than the last one in the loop.
                    horizontalGameItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openGameDetail(gameBean.getGameName(), gameBean.getGameId());
                        }
                    });
                }

                // Rows are appended, never replaced. This is why the handler must empty the lists
                // after drawing, or a later message would stack a duplicate row.
                companyLayout.addView(gameHorizontalLayout);
            }

            if (similarGameBeans != null && similarGameBeans.size() > 0) {
                View gameHorizontalLayout = LayoutInflater.from(context).inflate(R.layout.game_horizontal_layout, null);

                final TextView tvGameTypeName = (TextView) gameHorizontalLayout.findViewById(R.id.tv_game_type_name);
                TextView tvGameMore = (TextView) gameHorizontalLayout.findViewById(R.id.tv_game_more);
                tvGameTypeName.setText(getString(R.string.same_type_game));
                tvGameMore.setVisibility(View.GONE);
                LinearLayout llytGameItem = (LinearLayout) gameHorizontalLayout
                        .findViewById(R.id.llyt_game_item);

                for (int i = 0; i < similarGameBeans.size(); i++) {
                    final GameBean gameBean = similarGameBeans.get(i);
                    View horizontalGameItem = LayoutInflater.from(context).inflate(R.layout.game_base_item, null);
                    TextView tvGameName = (TextView) ViewHolderUtil.findViewCached(horizontalGameItem,
                            R.id.tv_base_item_name);
                    tvGameName.setText(gameBean.getGameName());

                    TextView tvGameCommentNum = (TextView) ViewHolderUtil.findViewCached(horizontalGameItem,
                            R.id.tv_base_item_describe);
                    tvGameCommentNum.setText(gameBean.getGameDescription());

                    ImageView ivGameLogo = (ImageView) ViewHolderUtil.findViewCached(horizontalGameItem,
                            R.id.si_base_item);
                    Logger.debug(TAG, "=>createGameHorizontalView gameBean.getGameLogoUrl()=" + gameBean.getGameLogoUrl());
                    imageLoader.displayImage(gameBean.getGameLogoUrl(), ivGameLogo,
                            AppConfig.gameDefaultOptions);
                    llytGameItem.addView(horizontalGameItem);
                    horizontalGameItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openGameDetail(gameBean.getGameName(), gameBean.getGameId());
                        }
                    });
                }

                similarLayout.addView(gameHorizontalLayout);
            }
        } catch (Exception e) {
            Logger.errorWithException(TAG, "=>createGameRecommenView Exception e=", e);
            e.printStackTrace();
        }

        Logger.debug(TAG, "<=createGameRecommenView");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The target activity reads the extras under the keys "game_ID" and "game_name". The hosting
     * activity is finished right after starting the new one, so the detail screen is replaced
     * rather than stacked.
     */
    private void openGameDetail(String name, int id) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("game_ID", id);
        intent.putExtra("game_name", name);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Fetches same-type games through getGameEvents, always at page 1. Success requires "result"
     * to equal the string "0"; optString gives "" when the key is missing, so a missing result
     * counts as an error. On error, getString("errMsg") throws if that key is absent, and the
     * catch below only logs it. On success, "data" is parsed by Gson into a list.
     */
    public void requestSimilarGames(int gameId) {
        Logger.debug(TAG, "=>getSimilarList gameId=" + gameId);
        AppServerApi.getInstance(context).getGameEvents(gameId, 1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseSimilarGames(response);
            }

            public void parseSimilarGames(String response) {
                try {
                    Logger.debug(TAG, "=>getSimilarList onResponse:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (!"0".equals(jsonObject.optString("result"))) {
                        String error = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getSimilarList onResponse error:" + error);
                    } else {
                        List<GameBean> list = new Gson().fromJson(
                                jsonObject.optString("data"), new TypeToken<List<GameBean>>() {
                                }.getType()
                                );
                        Logger.debug(TAG, "=>getSimilarList list.size()" + list.size());
                        // Only a non-empty list replaces similarGames and triggers a redraw. An
                        // empty result leaves the same-type row absent.
                        if (list != null && list.size() != 0) {
                            similarGames = list;
                            Logger.debug(TAG, "=>getSimilarList list.size()" + list.size());
                            handler.sendEmptyMessage(3);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getRecommenList response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(TAG, "=>getRecommenList VolleyError:" + error);
                // Only timeouts produce a toast. Every other Volley error is just logged.
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        }
                );
    }

    /**
     * Same parsing rules as requestSimilarGames, but it calls getGameGifts with the given page and
     * fills companyGames, which becomes the same-company row.
     */
    public void requestRecommendGames(int _gameId, int pageNum) {
        Logger.debug(TAG, "=>getRecommenList gameId=" + _gameId);
        Logger.debug(TAG, "=>getRecommenList pageNum=" + pageNum);
        AppServerApi.getInstance(context).getGameGifts(_gameId, pageNum, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseSimilarGames(response);
            }

            public void parseSimilarGames(String response) {
                try {
                    Logger.debug(TAG, "=>getRecommenList onResponse:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (!"0".equals(jsonObject.optString("result"))) {
                        String error = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getRecommenList onResponse error:" + error);
                    } else {
                        List<GameBean> list = new Gson().fromJson(
                                jsonObject.optString("data"), new TypeToken<List<GameBean>>() {
                                }.getType()
                                );
                        Logger.debug(TAG, "=>getRecommenList list.size()" + list.size());
                        if (list != null && list.size() != 0) {
                            // Assigning a new list here, rather than adding to the old one, means
                            // a repeated response shows only the latest games.
                            companyGames = list;
                            handler.sendEmptyMessage(3);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getRecommenList response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(TAG, "=>getRecommenList VolleyError:" + error);
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        }
                );
    }

    /**
     * Returns no view, so no scrollable child of this fragment is exposed to the surrounding
     * scrollable layout.
     */
    @Override
    public View getScrollableView() {
        return null;
    }
}
