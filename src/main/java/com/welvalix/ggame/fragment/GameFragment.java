/*
 * Builds the game home screen as a scroll view of sections filled from GameDateHelper results.
 * onActivityCreated submits the ad, best and hot requests to ThreadPoolManager, and dataHandler
 * receives each result list by message type. Three flags keep the content behind pb_loading until
 * all three results have arrived. showContentIfReady then fills the banner, adds the best and hot
 * rows and requests the new and category lists, which dataHandler turns into vertical sections.
 * Rows with download buttons bind to the button manager that initProgressManagerBase(1) creates in
 * the base class, which starts and stops it in onResume and onPause.
 */
package com.welvalix.ggame.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.CaptureActivity;
import com.welvalix.ggame.activity.DownLoadListActivity;
import com.welvalix.ggame.activity.SearchActivity;
import com.welvalix.ggame.activity.game.GameDetailActivity;
import com.welvalix.ggame.activity.game.GameMoreActivity;
import com.welvalix.ggame.bean.AdverBean;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.bean.game.GameTypeBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ObservableScrollView;
import com.welvalix.ggame.customview.PosterBannerView;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.helper.game.GameDateHelper;
import com.welvalix.ggame.util.FormatUtil;
import com.welvalix.ggame.util.ThreadPoolManager;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.welvalix.ggame.widget.AnimDownloadProgressButton;
import com.welvalix.ggame.widget.DownloadIconWidget;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends ProgressBaseFragment implements
        View.OnClickListener, View.OnTouchListener, ObservableScrollView.ScrollListener {
    private Context context;
    private View rootView;
    private String logTag = "FoundFragment";
    /**
     * Set to an empty list in loadGameData until the best result arrives. hotGames and adverts
     * stay null until their own results are handled.
     */
    private List<GameBean> bestGames = null;
    private List<GameBean> hotGames = null;
    private List<AdverBean> adverts = null;
    private ImageLoader imageLoader = null;
    private String pendingTitle = null;
    /**
     * Each flag is set only on the first arrival of its result. Once all three are true, later
     * results of the same kind update their section directly instead of going through
     * showContentIfReady.
     */
    private boolean adsLoaded = false;
    private boolean bestLoaded = false;
    private boolean hotLoaded = false;
    private PosterBannerView bannerView;
    private LinearLayout bestLayout;
    private LinearLayout hotLayout;
    private LinearLayout newLayout;
    private LinearLayout typedLayout;
    private View searchBar;
    private DownloadIconWidget downloadIcon;
    private ObservableScrollView scrollView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_game, container, false);
        bindViews(rootView);
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The button manager is created at the end of this method, before the base class's first
        // onResume starts it. Rows that bind to it are built only from the later NEW and TYPED
        // results.
        loadGameData();
        searchBar = rootView.findViewById(R.id.il_game_search);
        searchBar.setOnClickListener(this);
        // onScrollChanged2 sets this same background once the banner has a height.
        searchBar.setBackgroundResource(R.color.title_bg_color);
        rootView.findViewById(R.id.iv_code).setOnClickListener(this);
        rootView.findViewById(R.id.iv_dowonload).setOnClickListener(this);
        // 初始化下载管理器
        initProgressManagerBase(1);
    }

    /**
     * Called after each of the first three results, but does work only on the call where the last
     * flag turns true, which happens once because the flags are never reset. Example: the ad
     * result arrives, then hot, then best; only the call made for best passes the check.
     */
    private void showContentIfReady() {
        if (allDataLoaded()) {
           rootView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
            bannerView.fillBanner(context, adverts, R.layout.poster_banner, AppConfig.bannerOptions,
                    AppConfig.imageUploadBaseUrl);
            addBestSection(2);
            addHotSection(3);
            // A fresh helper is made for the second pair of requests. Unlike in loadGameData,
            // these are called directly on the current thread rather than through
            // ThreadPoolManager.
            GameDateHelper gameDateHelper = new GameDateHelper();
            gameDateHelper.setChangeUiInterface(uiCallback, dataHandler, context);
            gameDateHelper.getNewGameList();
            gameDateHelper.getTypeGameList();
        }
    }

    /**
     * 广告、精品、热门三个请求全部返回再显示界面
     */
    private boolean allDataLoaded() {
        return adsLoaded && bestLoaded && hotLoaded;
    }

    /**
     * 每天精品游戏
     */
    private void addBestSection(int type) {
        createHorizontalSection(type, bestLayout);
    }

    /**
     * 热门游戏
     */
    private void addHotSection(int type) {

        createHorizontalSection(type, hotLayout);
    }

    /**
     * 获取广告、精品、热门游戏的数据
     */
    private void loadGameData() {
        // The three requests are made in order on one pool thread. dataHandler does not rely on
        // the order their results arrive in, because it checks all three flags together.
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                GameDateHelper gameDateHelper = new GameDateHelper();
                gameDateHelper.setChangeUiInterface(uiCallback, dataHandler, context);
                gameDateHelper.getCommonGetAdList();
                gameDateHelper.getBestGameList();
                gameDateHelper.getHotGameList();
            }
        });
        // Gives createHorizontalSection a non-null list for type 2. The BEST result replaces this
        // reference rather than adding to it.
        bestGames = new ArrayList<GameBean>();
    }

    /**
     * 开启游戏详情
     */
    private void openGameDetail(String name, int Id) {

        // Every row click in the horizontal, new and category sections ends here, passing the
        // game's id and name as game_ID and game_name.
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("game_ID", Id);
        intent.putExtra("game_name", name);
        startActivity(intent);
    }

    /**
     * 开启更多游戏，根据type,让接受的界面开启不同的接口获取数据。
     */
    private void openMoreGames(int type, String categoryId) {
        // Type 4, from the new-games section, gives game_sort 0 and never adds game_cids. Any
        // other type gives game_sort 1, plus game_cids only when categoryId is non-null. Example:
        // the hot section passes (3, null), so only game_more_type 1 and game_sort 1 are sent; a
        // category section passes (3, its id), which adds game_cids.
        int sort;
        Intent intent = new Intent(context, GameMoreActivity.class);
        intent.putExtra("game_more_type", 1);
        switch (type) {
            case 4:
                sort = 0;
                intent.putExtra("game_sort", sort);
                break;
            default:
                sort = 1;
                intent.putExtra("game_sort", sort);
                if (null != categoryId) {
                    intent.putExtra("game_cids", categoryId);
                }
                break;
        }
        startActivity(intent);
    }


    /**
     * 初始化每天精品游戏、热门游戏界面
     */
    private void createHorizontalSection(int type, LinearLayout linearLayout) {
        // The section is built without a parent and added to the target layout only at the end,
        // and only when its list has entries, so an empty best or hot result leaves no header at
        // all. Any type other than 2 or 3 leaves the list null and adds nothing.
        View horizontalView = LayoutInflater.from(context).inflate(R.layout.game_horizontal_layout, null);
        TextView gameTypeName = (TextView) horizontalView.findViewById(R.id.tv_game_type_name);
        TextView more = (TextView) horizontalView.findViewById(R.id.tv_game_more);
        List<GameBean> gameBeanList = null;
        switch (type) {
            case 2:
                gameBeanList = bestGames;
                gameTypeName.setText(getString(R.string.game_every_day_best));
                more.setVisibility(View.GONE);

                break;
            case 3:
                // hotGames is non-null here because hotLoaded, which gates the first call, is set
                // only after hotGames is assigned a List.
                gameBeanList = hotGames;
                gameTypeName.setText(getString(R.string.game_hot));
                // 游戏少于4个时隐藏“更多”
                if (gameBeanList.size() < 4) {
                    more.setVisibility(View.GONE);
                }
                // The listener is attached even when the link is hidden. With four or more games,
                // a tap opens the full list with sort 1 and no category.
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMoreGames(3, null);
                    }
                });
                break;
            default:
                break;
        }
        if (gameBeanList != null && gameBeanList.size() != 0) {
            LinearLayout linearLayoutGameItem = (LinearLayout) horizontalView
                    .findViewById(R.id.llyt_game_item);
            for (int i = 0; i < gameBeanList.size(); i++) {
                final GameBean gameBean = gameBeanList.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.game_base_item, null);
                TextView gameItemName = ViewHolderUtil.findViewCached(view, R.id.tv_base_item_name);
                gameItemName.setText(gameBean.getGameName());
                TextView describeText = ViewHolderUtil.findViewCached(view, R.id.tv_base_item_describe);
                // 描述：精品显示分类名，热门显示下载次数
                if (type == 2) {
                    describeText.setText(gameBean.getGameCagegoryName());
                } else if (type == 3) {
                    describeText.setText(FormatUtil.formatDownloadCount(gameBean.getGameDownCnt())
                            + "下载");
                }
                // 游戏icon
                ImageView gameImage = ViewHolderUtil.findViewCached(view, R.id.si_base_item);
                Logger.debug(logTag, "=>createGameHorizontalView gameBean.getGameLogo()=" + gameBean.getGameLogoUrl());
                // imageLoader is the shared instance fetched in bindViews, so bindViews must run
                // before any section is built.
                imageLoader.displayImage(gameBean.getGameLogoUrl(), gameImage,
                        AppConfig.gameDefaultOptions);
                linearLayoutGameItem.addView(view);
                // 点击事件
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // gameBean is final, so each listener captures its own game rather than
                        // the loop index.
                        openGameDetail(gameBean.getGameName(), gameBean.getGameId());
                    }
                });

            }
            linearLayout.addView(horizontalView);

        }
    }


    /**
     * 初始化最新游戏界面
     */
    private void createVerticalSection(LinearLayout linearLayout, List<GameBean> gameBeenList) {
        try {
            // A null or empty list returns before anything is inflated, so no new-games header
            // appears.
            if (gameBeenList == null || gameBeenList.size() == 0) {
                return;
            }
            View verticalView = LayoutInflater.from(context).inflate(
                    R.layout.game_vertical_layout, null);
            LinearLayout linearLayoutGameItem = (LinearLayout) verticalView
                    .findViewById(R.id.llyt_vertical_game_item);
            TextView tvGameTypeName = (TextView) verticalView
                    .findViewById(R.id.tv_game_type_name);
            tvGameTypeName.setText(getString(R.string.game_new));

            TextView tvGameMore = (TextView) verticalView.findViewById(R.id.tv_game_more);
            tvGameMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //打开更多最新游戏列表界面
                    openMoreGames(4, null);


                }
            });
            for (int i = 0; i < gameBeenList.size(); i++) {
                final GameBean gameBean = gameBeenList.get(i);
                View view = LayoutInflater.from(context).inflate(
                        R.layout.game_horizontal_base_item, null);
                TextView textViewGameName = ViewHolderUtil.findViewCached(
                        view, R.id.tv_horizontal_base_item_name);
                textViewGameName.setText(gameBean.getGameName());
                TextView textViewDownLoadTime = ViewHolderUtil.findViewCached(
                        view, R.id.tv_left_base);
                textViewDownLoadTime.setText(FormatUtil.formatDownloadCount(gameBean.getGameDownCnt()) + "下载");
                TextView textViewFileSize = ViewHolderUtil.findViewCached(view, R.id.tv_right_base);
                textViewFileSize.setText(FormatUtil.formatFileSize(gameBean.getGameSize()));
                TextView textViewDescribe = ViewHolderUtil.findViewCached(
                        view, R.id.tv_horizontal_base_item_describe);
                textViewDescribe.setText(gameBean.getGameDescription());
                // 下载事件
                AnimDownloadProgressButton gameDownLoadButton = (AnimDownloadProgressButton) view
                        .findViewById(R.id.game_down_load);
                // Every download button is bound to the same type-1 manager, which already exists
                // from initProgressManagerBase(1). getProgressManagerBase would create it if it
                // did not.
                getProgressManagerBase(1).bindButton(gameBean,
                        gameDownLoadButton);
                ViewHolderUtil.findViewCached(view, R.id.game_down_load);
                // 游戏icon
                ImageView gameImage = ViewHolderUtil.findViewCached(
                        view, R.id.si_horizontal_base_item);
                imageLoader.displayImage(gameBean.getGameLogoUrl(), gameImage,
                        AppConfig.gameDefaultOptions);
                linearLayoutGameItem.addView(view);
                // 点击事件
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openGameDetail(gameBean.getGameName(), gameBean.getGameId());
                    }
                });
            }
            // The section joins the screen only after all of its rows are built. If any row
            // throws, the catch below logs it and the whole section is dropped, including the rows
            // already made.
            linearLayout.addView(verticalView);
        } catch (Exception e) {
            Logger.errorWithException(logTag, "=>createGameVerticalView ", e);
            e.printStackTrace();
        }
    }

    /**
     * 根据游戏分类tap显示不同的游戏列表
     */
    private void createTypedSections(List<GameTypeBean> gameTypeBeenList) {

        try {
            // Each category gets its own vertical block, headed by its category name and appended
            // to typedLayout in list order.
            if (gameTypeBeenList == null || gameTypeBeenList.size() == 0) {
                return;
            }
            for (int i = 0; i < gameTypeBeenList.size(); i++) {
                View verticalView = LayoutInflater.from(context).inflate(
                        R.layout.game_vertical_layout, null);
                LinearLayout linearLayoutGameItem = (LinearLayout) verticalView
                        .findViewById(R.id.llyt_vertical_game_item);
                final GameTypeBean gameTypeBean = gameTypeBeenList.get(i);
                List<GameBean> gameBeenList = gameTypeBean.getGameList();
                // A null game list ends the whole loop, not just this category. Blocks already
                // added stay, while this category and every later one get none.
                if (null == gameBeenList) {
                    return;
                }
                TextView tvGameTypeName = (TextView) verticalView.findViewById(R.id.tv_game_type_name);
                tvGameTypeName.setText(gameTypeBean.getCategoryName());
                // 游戏列表更多
                TextView tvGameMore = (TextView) verticalView.findViewById(R.id.tv_game_more);
                tvGameMore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openMoreGames(3, gameTypeBean.getCategoryId());
                    }
                });
                // 游戏少于4个时隐藏“更多”
                if (gameTypeBean.getGameList().size() < 4) {
                    tvGameMore.setVisibility(View.GONE);
                }
                for (int k = 0; k < gameBeenList.size(); k++) {
                    final GameBean gameBean = gameBeenList.get(k);
                    View view = LayoutInflater.from(context).inflate(
                            R.layout.game_horizontal_base_item, null);
                    TextView textViewGameName = ViewHolderUtil.findViewCached(
                            view, R.id.tv_horizontal_base_item_name);
                    textViewGameName.setText(gameBean.getGameName());
                    TextView textViewDownLoadTime = ViewHolderUtil.findViewCached(
                            view, R.id.tv_left_base);
                    textViewDownLoadTime.setText(FormatUtil.formatDownloadCount(gameBean.getGameDownCnt()) + "下载");
                    TextView textViewFileSize = ViewHolderUtil.findViewCached(view, R.id.tv_right_base);
                    textViewFileSize.setText(FormatUtil.formatFileSize(gameBean.getGameSize()));
                    TextView textViewDescribe = ViewHolderUtil.findViewCached(
                            view, R.id.tv_horizontal_base_item_describe);
                    textViewDescribe.setText(gameBean.getGameDescription());
                    // 下载事件
                    AnimDownloadProgressButton gameDownLoadButton = (AnimDownloadProgressButton) view
                            .findViewById(R.id.game_down_load);
                    // The same shared type-1 manager as the new-games rows.
                    getProgressManagerBase(1).bindButton(gameBean,
                            gameDownLoadButton);
                    ViewHolderUtil.findViewCached(view, R.id.game_down_load);
                    // 游戏icon
                    ImageView gameImage = ViewHolderUtil.findViewCached(
                            view, R.id.si_horizontal_base_item);
                    imageLoader.displayImage(gameBean.getGameLogoUrl(), gameImage,
                            AppConfig.gameDefaultOptions);
                    linearLayoutGameItem.addView(view);
                    // 点击事件
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openGameDetail(gameBean.getGameName(), gameBean.getGameId());
                        }
                    });
                }
                // Unlike the new-games section, each block is added as soon as it is complete, so
                // an exception in a later category leaves the earlier blocks on screen.
                typedLayout.addView(verticalView);
            }
        } catch (Exception e) {
            Logger.errorWithException(logTag, "=>createGameVerticalView ", e);
            e.printStackTrace();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 布局
     */
    private void bindViews(View rootView) {
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.ossv_game);
        scrollView.setScrollViewListener(this);
        bannerView = (PosterBannerView) rootView.findViewById(R.id.pbv_banner_ad);
        imageLoader = ImageLoader.getInstance();
        bestLayout = (LinearLayout) rootView.findViewById(R.id.llyt_best_game);
        hotLayout = (LinearLayout) rootView.findViewById(R.id.llyt_hot_game);
        newLayout = (LinearLayout) rootView.findViewById(R.id.llyt_new_game);
        typedLayout = (LinearLayout) rootView.findViewById(R.id.llyt_typed_game);
        // This view is also wired by id in onActivityCreated to open DownLoadListActivity.
        downloadIcon = (DownloadIconWidget) rootView.findViewById(R.id.iv_dowonload);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base class restarts the download managers. The download icon is checked
        // again on every resume: show() is called when queryInCompleteDownloadEntity returns true
        // and hide() otherwise, so the icon follows the database when the user comes back to this
        // screen.
        Logger.debug(logTag, "=>onResume");
        //小红点的逻辑
        if (DataBaseHelper.getInstance().queryInCompleteDownloadEntity()) {
            downloadIcon.show();
        } else {
            downloadIcon.hide();
        }
    }

    @Override
    public void onPause() {
        // The base class stops both download managers here.
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Each of these ids was given this listener in onActivityCreated; any other id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.il_game_search:
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra(AppConfig.searchTypeKey, AppConfig.searchTypeSingle);
                startActivity(intent);
                break;
            case R.id.iv_code:
                startActivity(new Intent(context, CaptureActivity.class));
                break;
            case R.id.iv_dowonload:
                startActivity(new Intent(context, DownLoadListActivity.class));
                break;
        }
    }


    /**
     * Each message type carries its result list in msg.obj. For the first three types the field is
     * stored before the flag check, so showContentIfReady and the section builders read the new
     * list.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case GameDateHelper.GAME_TYPE_AD:
                        if (msg.obj instanceof List) {
                            adverts = (List<AdverBean>) msg.obj;
                            // After all three flags are true, a later ad result only refills the
                            // banner. A later best or hot result appends another row to its layout
                            // rather than replacing the first one.
                            if (allDataLoaded()) {
                                bannerView.fillBanner(context, adverts, R.layout.poster_banner,
                                        AppConfig.bannerOptions, AppConfig.imageUploadBaseUrl);
                            } else {
                                // 刷新界面显示
                                adsLoaded = true;
                                showContentIfReady();
                            }
                        }

                        break;
                    case GameDateHelper.GAME_TYPE_BEST:
                        if (msg.obj instanceof List) {
                            bestGames = (List<GameBean>) msg.obj;
                            if (allDataLoaded()) {
                                addBestSection(2);
                            } else {
                                bestLoaded = true;
                                showContentIfReady();
                            }
                        }
                        break;
                    case GameDateHelper.GAME_TYPE_HOT:
                        if (msg.obj instanceof List) {
                            hotGames = (List<GameBean>) msg.obj;
                            if (allDataLoaded()) {
                                addHotSection(3);
                            } else {
                                hotLoaded = true;
                                showContentIfReady();
                            }
                        }
                        break;
                    case GameDateHelper.GAME_TYPE_NEW:
                        if (msg.obj instanceof List) {
                            List<GameBean> gameBeenList = (List<GameBean>) msg.obj;
                            // New and typed results skip the flag gate; they are requested only
                            // from showContentIfReady, after the first three results have arrived.
                            createVerticalSection(newLayout, gameBeenList);
                        }
                        break;
                    case GameDateHelper.GAME_TYPE_TYPED:
                        if (msg.obj instanceof List) {
                            List<GameTypeBean> gameTypeBeenList = (List<GameTypeBean>) msg.obj;
                            createTypedSections(gameTypeBeenList);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception thrown while handling a message is logged at debug level with its
                // message only, and the rest of that message's work is skipped.
                Logger.debug(logTag, "=>mHandler Exception "
                        + e.getMessage());
            }
        }
    };

    /**
     * Forwards each known state as an empty message with the same what code and ignores any other
     * value. Because msg.obj is null for these messages, dataHandler's instanceof checks fail and
     * they cause no update.
     */
    private GameDateHelper.IChangeUiInterface uiCallback = new GameDateHelper.IChangeUiInterface() {
        @Override
        public void state(int state) {
            if (state == GameDateHelper.GAME_TYPE_BEST) {
                dataHandler.sendEmptyMessage(GameDateHelper.GAME_TYPE_BEST);
            } else if (state == GameDateHelper.GAME_TYPE_AD) {
                dataHandler.sendEmptyMessage(GameDateHelper.GAME_TYPE_AD);
            } else if (state == GameDateHelper.GAME_TYPE_HOT) {
                dataHandler.sendEmptyMessage(GameDateHelper.GAME_TYPE_HOT);
            } else if (state == GameDateHelper.GAME_TYPE_NEW) {
                dataHandler.sendEmptyMessage(GameDateHelper.GAME_TYPE_NEW);
            } else if (state == GameDateHelper.GAME_TYPE_TYPED) {
                dataHandler.sendEmptyMessage(GameDateHelper.GAME_TYPE_TYPED);
            }
        }
    };

    @Override
    public void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Acts only once the banner has a positive measured height, then gives the search bar
        // title_bg_color, the same color onActivityCreated sets.
        if (bannerView != null && bannerView.getHeight() > 0) {
            bannerView.getHeight();
            searchBar.setBackgroundResource(R.color.title_bg_color);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Claims every touch that reaches the root view without a child taking it, so taps on
        // blank areas do not fall through to views underneath.
        return true;
    }
}
