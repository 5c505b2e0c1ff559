/*
 * Displays one guild's details: a header with its description and member avatars, and below it a
 * list of the guild's games with download buttons. onCreateView builds the list with that header
 * and a loading footer, then loadData creates a GuildDetalDateHelper that reports back through the
 * handler. Each handler message either replaces gameList, which the adapter shares, or rebuilds
 * the header from the helper's state. Reaching the last row shows the footer and asks the helper
 * for more games. reload points the same views at another guild.
 */
package com.welvalix.ggame.fragment.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.UserInfoActivity;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.fragment.ProgressBaseFragment;
import com.welvalix.ggame.helper.guild.GuildDetalDateHelper;
import com.welvalix.ggame.util.FormatUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.LoadingAnimator;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.welvalix.ggame.widget.AnimDownloadProgressButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing a guild's description, its member avatars as a list header, and the guild's
 * games in a paged list whose download buttons are bound through download manager 0.
 */
public class GuildDetailsFragment extends ProgressBaseFragment implements ScrollableHelper.ScrollableContainer {

    private static String TAG = "GuildDetailsFragment";

    /**
     * Inflated layout returned from onCreateView; it holds the pull-to-refresh list.
     */
    private View rootView;

    /**
     * The hosting activity, captured in onCreateView; it is used for inflating, toasts and
     * starting activities, and is null before then.
     */
    private Context context;

    private PullToRefreshListView pullListView;

    /**
     * Created in loadData, so it stays null until onCreateView runs; reload checks for that.
     */
    private GuildDetalDateHelper dataHelper;

    /**
     * Footer row with the loading animation and the "no more" text; it stays invisible until the
     * first load-more.
     */
    private View footerView;

    private GuildBean guildBean;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so when
     * that thread is the main thread every case below can touch views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {

                case GuildDetalDateHelper.GUILD_DETAIL_RELATED:

                    if (message.obj instanceof List) {

                        // The message carries the whole list to show, so gameList is cleared and
                        // refilled rather than appended to.
                        List<GameBean> data = (List<GameBean>) message.obj;

                        gameList.clear();

                        gameList.addAll(data);

                        gameAdapter.notifyDataSetChanged();

                        // Manager 0 must already exist; initProgressManagerBase(0) in onCreateView runs after
                        // loadData, so this relies on the result arriving later, on the main
                        // thread.
                        getProgressManagerBase(0).bindList(gameList,listView);
                    }

                    break;

                case GuildDetalDateHelper.NO_MORE_DATA:

                    // This case shows the toast, ends any refresh and hides the loading row,
                    // leaving the footer's no-more text hidden.
                    noMoreText.setVisibility(View.INVISIBLE);

                    Toast.makeText(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();

                    pullListView.onRefreshComplete();

                    loadingLayout.setVisibility(View.INVISIBLE);

                    break;
                case GuildDetalDateHelper.GUILD_DETAIL_MEMBER:

                    // The member list came in, so the header is rebuilt from the helper's current
                    // members and guild.
                    initDetailView(headerView);

                    break;
                case GuildDetalDateHelper.GUILD_DETAIL:

                    if (message.obj instanceof GuildBean) {
                        guildBean = (GuildBean) message.obj;
                    }

                    // initDetailView reads the guild from dataHelper.getmGuildBean(), not from
                    // this field, so the header shows whatever the helper holds.
                    initDetailView(headerView); //header

                    break;

            }
        }
    };
    /**
     * Held per instance and kept in the arguments, so it is restored after process death.
     */
    private int guildId;
    /**
     * The same list instance is handed to gameAdapter, so changes made in the handler appear after
     * notifyDataSetChanged.
     */
    private List<GameBean> gameList;
    private GameListAdapter gameAdapter;
    private ListView listView;
    private LinearLayout loadingLayout;
    private TextView noMoreText;
    private ImageLoader imageLoader;
    private View headerView;


    public GuildDetailsFragment() {

    }


    /**
     * Refetches games, members and guild details for a new guild. Before onCreateView only the id
     * is stored.
     */
    public void reload(int guildId) {
        this.guildId = guildId;
        // Writing the id into the arguments makes a recreated fragment restore the new guild, not
        // the one it was created with.
        if (getArguments() != null) {
            getArguments().putInt("guildId", guildId);
        }
        if (null != dataHelper) {
            // Called before the same three requests loadData issues, each starting again at page
            // 1.
            dataHelper.clearAllData();
            dataHelper.getSignGameList(guildId, 1);
            dataHelper.getGuildMenberList(guildId, 1);
            dataHelper.getDetailGuild(guildId);
        }
    }


    /**
     * 加载公会详情相关数据
     */
    private void loadData() {

        dataHelper = new GuildDetalDateHelper();
        // The handler is registered before any request is made, so every result has somewhere to
        // go.
        dataHelper.setmHandler(handler, context);
        dataHelper.getSignGameList(guildId, 1);
        dataHelper.getGuildMenberList(guildId, 1);
        dataHelper.getDetailGuild(guildId);

    }


    /**
     * 滑到最后一条时加载更多游戏
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Skipped while the pull list reports a refresh in progress, so scrolling to the end
            // repeatedly does not pile up requests. Failures are only logged, and the list keeps
            // its rows.
            if (!pullListView.isRefreshing()) {
                try {
                    showLoadingFooter();
                    loadMoreGames();
                } catch (Exception e) {
                    Logger.errorWithException(TAG, "lase item fresh  error", e);
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 显示添加更多视图
     */
    private void showLoadingFooter() {
        footerView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        noMoreText.setVisibility(View.INVISIBLE);
        LoadingAnimator.start((ImageView) footerView.findViewById(R.id.pg_add_more));
    }


    /**
     * 加载更多游戏
     */
    private void loadMoreGames() {

        // No page number is passed from this fragment; the next page is left to the helper, and
        // the result comes back as GUILD_DETAIL_RELATED.
        dataHelper.getSignMoreGameList(guildId);

    }


    /**
     * Stores the id in the new instance and its arguments, so the id is in place before
     * onCreateView calls loadData.
     */
    public static GuildDetailsFragment newInstance(int id) {

        GuildDetailsFragment fragment = new GuildDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("guildId", id);
        fragment.setArguments(args);
        fragment.guildId = id;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_guild_details, container,
                false);

        context = getActivity();

        if (getArguments() != null) {
            // The current field value is the default, so a missing key keeps the id set by
            // newInstance or reload.
            guildId = getArguments().getInt("guildId", guildId);
        }

        imageLoader = ImageLoader.getInstance();

        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_guild_list);

        // Pull gestures are off; the only way to load more is the last-item listener.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);

        listView = pullListView.getRefreshableView();

        footerView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);

        loadingLayout = (LinearLayout) footerView.findViewById(R.id.llyt_loading);
        gameList = new ArrayList<GameBean>();
        gameAdapter = new GameListAdapter(context, gameList);
        noMoreText = (TextView) footerView.findViewById(R.id.tv_no_more);

        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        listView.addFooterView(footerView);

        // Inflated with a null parent and shared with initDetailView; every header update writes
        // into this one view.
        headerView = LayoutInflater.from(context).inflate(R.layout.fragment_guild_details_top, null);
        listView.addHeaderView(headerView);
        listView.setAdapter(gameAdapter);
        //添加公会详情Header


        footerView.setVisibility(View.INVISIBLE);

        pullListView.setOnLastItemVisibleListener(lastItemListener);

        // Must run before initProgressManagerBase(0) only because handler messages are queued; a synchronous
        // callback from the helper would reach getProgressManagerBase(0) too early.
        loadData();

        initProgressManagerBase(0);

        return rootView;
    }

    @Override
    public View getScrollableView() {
        // The pull-to-refresh wrapper is what the scrollable layout tracks for this tab.
        return pullListView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redrawing the visible rows runs bindItemViews again, so each download button is re-bound
        // to manager 0 when the fragment returns.
        gameAdapter.notifyDataSetChanged();
    }

    /*
   *初始化公会详情头部
   */
    private void initDetailView(View view) {
        try {

            Logger.debug(TAG, "=>initDetailView view=" + view);

            List<UserBean> data = dataHelper.getmGuildManagerBeanList();

            GuildBean guildBean = dataHelper.getmGuildBean();

            TextView contentTextView = (TextView) view.findViewById(R.id.tvm_guild_detail);

            // The header is only ever made visible here or when members exist. Without a
            // description the text is cleared, but the visibility is left as it was.
            if (guildBean != null && guildBean.getGuildDescription() != null) {
                headerView.setVisibility(View.VISIBLE);
                contentTextView.setText(guildBean.getGuildDescription());
            } else {
                contentTextView.setText("");
            }
            LinearLayout menberLayout = (LinearLayout) view.findViewById(R.id.llyt_game_item);
            // The handler calls this for both member and detail messages, so old avatars are
            // removed first to avoid duplicates.
            menberLayout.removeAllViews();


            if (data != null && data.size() != 0) {
                headerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < data.size(); i++) {
                    final UserBean userBean = data.get(i);
                    View menber = LayoutInflater.from(this.context).inflate(R.layout.member_base, null);
                    ImageView circleImageView = (ImageView) menber.findViewById(R.id.cig_member);
                    menber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A user id of 0 makes the avatar do nothing on tap.
                            if (userBean.getUserId() == 0) {
                                return;
                            }
                            Intent intent = new Intent(context, UserInfoActivity.class);
                            // The id goes as a string extra under "user_ID".
                            intent.putExtra("user_ID", userBean.getUserId() + "");
                            context.startActivity(intent);
                        }
                    });
                    imageLoader.displayImage(userBean.getAvatarUrl(), circleImageView, AppConfig.appLauncherOptions);
                    menberLayout.addView(menber);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is logged, leaving the header as far as it got.
            Logger.error(TAG, "=>initDetailView e=" + e);
        }
    }


    public class GameListAdapter extends BaseAdapter {

        /**
         * The only row type; getViewTypeCount returns 1 to match, so every recycled view has the
         * game row layout.
         */
        private final int viewType = 0;
        private List<GameBean> games;
        protected LayoutInflater inflater;
        private Context context;

        public GameListAdapter(Context context, List<GameBean> gameBeanList) {
            inflater = LayoutInflater.from(context);
            games = gameBeanList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        private View createItemView(int position) {

            View view = null;
            int type = getItemViewType(position);

            switch (type) {
                case viewType:
                    view = inflater.inflate(R.layout.game_horizontal_base_item, null);
                    break;
            }

            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);

            // Rows are inflated only when there is no view to reuse; reused views are fully
            // re-bound below.
            if (convertView == null) {
                convertView = createItemView(position);
            }

            switch (type) {
                case viewType:
                    bindItemViews(position, convertView);
                    break;
            }

            return convertView;
        }

        private void bindItemViews(int position, View convertView) {

            try {

                Logger.debug(TAG, "=>initViews position=" + position);

                // With an empty list nothing is bound; getCount is 0 then, so this only guards odd
                // calls.
                if (null == games || games.size() == 0) {
                    return;
                } else {
                    final GameBean game = games.get(position);

                    TextView titleView = ViewHolderUtil.findViewCached(convertView, R.id.tv_horizontal_base_item_name);

                    titleView.setText(game.getGameName());

                    TextView countText = ViewHolderUtil.findViewCached(convertView, R.id.tv_left_base);

                    // The formatted download count is followed by a literal suffix.
                    countText.setText(FormatUtil.formatDownloadCount(game.getGameDownCnt()) + "下载");

                    TextView sizeText = ViewHolderUtil.findViewCached(convertView, R.id.tv_right_base);

                    sizeText.setText(FormatUtil.formatFileSize(game.getGameSize()));

                    TextView describeView = ViewHolderUtil.findViewCached(convertView, R.id.tv_horizontal_base_item_describe);

                    describeView.setText(game.getGameDescription());

                    ImageView gameIconView = ViewHolderUtil.findViewCached(convertView, R.id.si_horizontal_base_item);

                    imageLoader.displayImage(game.getGameLogoUrl(), gameIconView, AppConfig.appLauncherOptions);

                    // A new listener is set on every bind, so a recycled row opens the game now at
                    // its position, not the one it showed before.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View parent) {

                            JumpUtil.startGameDetail(context, game);
                        }
                    });

                    AnimDownloadProgressButton downloadButton = ViewHolderUtil.findViewCached(convertView, R.id.game_down_load);

                    // Called on every bind, including recycled rows, so the button always follows
                    // the game now at this position.
                    getProgressManagerBase(0).bindButton(game, downloadButton);

                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger.errorWithException(TAG, "=>initViews E", e);
            }
        }

    }


}
