/*
 * Shows a game's detail header above an otherwise empty pull-to-refresh list: a description, a row
 * of poster images and a row of signed guilds. onCreateView takes the game id, attaches the header
 * to the list, caches the header's sub-views and starts two requests. The detail parser stores a
 * GameBean and posts message 1; the guild parser stores the guild list and posts message 4. On
 * message 1 the handler swaps the placeholder for the content and fills in the description and
 * posters. On message 4 it adds the guild row to the society layout.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.guild.GuildDetailActivity;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.TextViewMore;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.test.cp.myscrolllayout.adapter.StringListAdapter;
import com.test.cp.myscrolllayout.fragment.base.ScrollableFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameDetailFragment extends ScrollableFragment {

    private static String TAG = "GuildDetailsFragment";

    private Context context;
    private View rootView;
    /**
     * Per instance: set by newInstance and kept in the arguments so it survives recreation.
     */
    private int gameId;
    private View headerView;
    private ImageLoader imageLoader;

    /**
     * Receives the game description through setTextView in createDetailView.
     */
    private TextViewMore descriptionView;

    /**
     * tempView stays visible until the detail response arrives. createDetailView then hides it and
     * shows contentView.
     */
    private View tempView;
    private View contentView;
    /**
     * Null until the guild response has been parsed. Handler case 4 reads it.
     */
    private List<GuildBean> guilds;

    private PullToRefreshListView pullToRefreshList;
    private ListView listView;

    /**
     * The id is written both to the arguments and directly to the field. onCreateView uses the
     * field as the fallback when the argument key is missing.
     */
    public static GameDetailFragment newInstance(int _gameId) {
        Logger.debug(TAG, "=>GameDetailsFragment newInstance=" + _gameId);
        GameDetailFragment gameDetailFragment = new GameDetailFragment();
        Bundle args = new Bundle();
        args.putInt("game_id", _gameId);
        gameDetailFragment.setArguments(args);
        gameDetailFragment.gameId = _gameId;
        return gameDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_detail, container, false);
        context = getActivity();
        if (getArguments() != null) {
            // Passing gameId as the default keeps the value set by newInstance if the bundle lacks
            // "game_id".
            gameId = getArguments().getInt("game_id", gameId);
        }
        imageLoader = ImageLoader.getInstance();

        pullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.lv_game_list);
        // Pull gestures are disabled, so the control serves only as a container for the inner
        // ListView.
        pullToRefreshList.setMode(Mode.DISABLED);
        listView = pullToRefreshList.getRefreshableView();

        headerView = LayoutInflater.from(context).inflate(R.layout.game_detail_top, null);
        // The header is added before setAdapter further down, which ListView requires on Android
        // versions before API 19.
        listView.addHeaderView(headerView);
        gameInfoLayout = (RelativeLayout) headerView.findViewById(R.id.rlyt_detail_game);
        tempView = headerView.findViewById(R.id.temp_view);
        contentView = headerView.findViewById(R.id.ll_game_detail_content);
        bigPicturesLayout = (LinearLayout) headerView.findViewById(R.id.llyt_game_detail_pct_big);
        societyLayout = (LinearLayout) headerView.findViewById(R.id.llyt_game_detail_society);
        descriptionView = (TextViewMore) headerView.findViewById(R.id.tvm_game_detail);
        infoLayout = (RelativeLayout) headerView.findViewById(R.id.rlyt_detail_info);

        ArrayList<String> list = new ArrayList<String>();
        // The adapter gets an empty list, so the list shows only the header view.
        listView.setAdapter(new StringListAdapter(getActivity(), list));
        // Runs after every header sub-view has been looked up, because the handler writes into
        // them when responses arrive.
        loadData();

        return rootView;
    }

    private LinearLayout bigPicturesLayout;
    private LinearLayout societyLayout;
    private RelativeLayout gameInfoLayout;
    private RelativeLayout infoLayout;

    /**
     * Returns early on a null or empty list, so nothing is added then. The more link stays visible
     * only when 10 or more guilds came back: 7 guilds hide it, 12 keep it. Tapping it opens the
     * guild sign list for this fragment's gameId.
     */
    private void createGuildViews(final LinearLayout llytTypeLayout, List<GuildBean> list1New) {
        Logger.debug(TAG, "=>createGuildView list.SIZE=" + list1New.size());

        if (list1New == null || list1New.size() == 0) {
            return;
        }
        View typeLayout = LayoutInflater.from(context).inflate(R.layout.game_horizontal_layout, null);

        final TextView tvGameTypeName = (TextView) typeLayout.findViewById(R.id.tv_game_type_name);
        TextView tvGameMore = (TextView) typeLayout.findViewById(R.id.tv_game_more);
        tvGameTypeName.setText(context.getString(R.string.sign_uicon));

        if (list1New.size() < 10) {
            // INVISIBLE rather than GONE keeps the link's space, so the title row layout does not
            // shift.
            tvGameMore.setVisibility(View.INVISIBLE);
        }
        tvGameMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpUtil.startGuildSign(context, gameId);
            }
        });
        LinearLayout llytGameItem = (LinearLayout) typeLayout.findViewById(R.id.llyt_game_item);

        for (int i = 0; i < list1New.size(); i++) {
            final GuildBean guildBean = list1New.get(i);
            View hotGameItem = LayoutInflater.from(context).inflate(R.layout.guild_base_item, null);
            TextView tvGameName = (TextView) ViewHolderUtil.findViewCached(hotGameItem, R.id.tv_base_item_name);
            tvGameName.setText(guildBean.getGuildName());

            TextView tvGameDescribe = (TextView) ViewHolderUtil.findViewCached(hotGameItem,
                    R.id.tv_base_item_describe);

            // The sign time is formatted as Unix seconds and followed by a fixed text suffix.
            tvGameDescribe.setText(DateUtil.formatUnixSecondsString(guildBean.getSignTime()) + "签约");

            ImageView ivGameLogo = (ImageView) ViewHolderUtil.findViewCached(hotGameItem, R.id.si_base_item);
            Logger.debug(TAG, "=>createGuildView gameBean.getGuildLogoUrl()=" + guildBean.getGuildLogoUrl());
            imageLoader.displayImage(guildBean.getGuildLogoUrl(), ivGameLogo,
                    AppConfig.verticalOptions);
            llytGameItem.addView(hotGameItem);
            hotGameItem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the guild screen with the extras "guild_ID" and "guild_name". This
                    // fragment's activity stays open underneath.
                    Intent intent = new Intent(context, GuildDetailActivity.class);
                    intent.putExtra("guild_ID", guildBean.getGuildId());
                    intent.putExtra("guild_name", guildBean.getGuildName());
                    startActivity(intent);
                }
            });
        }

        llytTypeLayout.addView(typeLayout);

        Logger.debug(TAG, "<=createGuildView ");
    }

    /**
     * Each poster entry is a path appended to AppConfig.imageUploadBaseUrl, so a poster "a.jpg"
     * loads from that base plus "a.jpg". Every call appends new poster views, so calling it twice
     * would duplicate them.
     */
    private void createDetailView(GameBean gameBean) {
        Logger.debug(TAG, "=>createDetailView gameBean.getGameDescription()=" + gameBean.getGameDescription());

        // 加载页面
        tempView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

        descriptionView.setTextView(gameBean.getGameDescription());
        // A null or empty poster list leaves bigPicturesLayout untouched, while the description is
        // still set above.
        if (gameBean.getGamePoster() != null && gameBean.getGamePoster().size() != 0) {

            for (int i = 0; i < gameBean.getGamePoster().size(); i++) {

                View view = LayoutInflater.from(context).inflate(R.layout.picture_big_horizontal, null);

                ImageView sampleImg1 = (ImageView) ViewHolderUtil.findViewCached(view, R.id.iv_horizontal_big);
                Logger.debug(TAG, "=>createDetailView gameBean.getGamePoster().get(i)=" + AppConfig.imageUploadBaseUrl
                        + gameBean.getGamePoster().get(i));
                imageLoader.displayImage(AppConfig.imageUploadBaseUrl + gameBean.getGamePoster().get(i),
                        sampleImg1, AppConfig.verticalOptions);
                bigPicturesLayout.addView(view);
            }
        }

        Logger.debug(TAG, "<=createDetailView ");
    }

    /**
     * Written by the detail parser just before message 1 is posted, and read by the handler.
     */
    private GameBean gameBean;

    /**
     * Message 1 draws the game detail and message 4 draws the guild row. Any other message value
     * is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 游戏详情已返回
            case 1:
                Logger.debug(TAG, "=>mHandler gameBean=" + gameBean);
                if (gameBean != null) {
                    createDetailView(gameBean);
                }
                break;
            // 公会列表已返回
            case 4:
                Logger.debug(TAG, "=>mHandler mGuildIdBuGameList=" + guilds.size());
                if (guilds != null && guilds.size() > 0) {
                    createGuildViews(societyLayout, guilds);
                }
                break;
            }
        }

    };

    /**
     * Both requests start together and may finish in either order, since each one draws into its
     * own part of the header.
     */
    private void loadData() {
        requestGameDetail(gameId);
        requestGuildsByGame(gameId, 1);
    }

    /**
     * A result other than "0" shows errMsg as a toast. On success, "data" is parsed as a single
     * GameBean, and only a non-null bean is stored and drawn.
     */
    public void requestGameDetail(int _gameId) {
        AppServerApi.getInstance(context).getGameDetail(_gameId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseGameDetail(response);
            }

            public void parseGameDetail(String response) {
                try {
                    Logger.debug(TAG, "=>getDetailGameList onResponse:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (!"0".equals(jsonObject.optString("result"))) {
                        String error = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getDetailGameList onResponse error:" + error);
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    } else {
                        GameBean bean = new Gson().fromJson(
                                jsonObject.optString("data"), new TypeToken<GameBean>() {
                                }.getType()
                                );
                        Logger.debug(TAG, "=>getDetailGameList gameBean=" + bean);
                        if (bean != null) {
                            gameBean = bean;
                            handler.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getDetailGameList response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(TAG, "=>getDetailGameList VolleyError:" + error);
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        }
                );
    }

    /**
     * Calls getGameComments with the given page and parses "data" as a list of guilds. Unlike the
     * detail request, any non-null list is stored, including an empty one. The handler then skips
     * drawing when it is empty.
     */
    public void requestGuildsByGame(int _gameId, int page) {
        AppServerApi.getInstance(context).getGameComments(_gameId, page, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseGameDetail(response);
            }

            public void parseGameDetail(String response) {
                try {
                    Logger.debug(TAG, "=>getDetailGuildListByGame onResponse:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (!"0".equals(jsonObject.optString("result"))) {
                        String error = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getDetailGuildListByGame onResponse error:" + error);
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    } else {
                        List<GuildBean> list = new Gson().fromJson(
                                jsonObject.optString("data"), new TypeToken<List<GuildBean>>() {
                                }.getType()
                                );
                        Logger.debug(TAG, "=>getDetailGuildListByGame list=" + list.size());
                        if (list != null) {
                            guilds = list;
                            handler.sendEmptyMessage(4);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getDetailGuildListByGame response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(TAG, "=>getDetailGuildListByGame VolleyError:" + error);
                // Only timeouts are shown to the user. Other failures leave the guild row absent
                // and are only logged.
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        }
                );

    }

    /**
     * Exposes the inner ListView so the surrounding scrollable layout can tell whether the list
     * itself can still scroll.
     */
    @Override
    public View getScrollableView() {
        return listView;
    }

}
