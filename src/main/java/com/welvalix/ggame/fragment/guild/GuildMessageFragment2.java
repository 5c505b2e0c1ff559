/*
 * Shows one type of guild information articles in a list inside a scrollable container, and loads
 * more rows when the last row becomes visible. The type comes from the fragment arguments or from
 * reloadByType. GuildDetalDateHelper does the fetching and reports to this fragment's handler. A
 * GUILD_DETAIL_INFOMATION message replaces the contents of the shared messages list, and
 * NO_MORE_DATA ends loading with a toast. GuildMessageAdapter reads that same list instance and
 * binds each item to a single-image or a multi-image row layout, depending on how many image paths
 * it has.
 */
package com.welvalix.ggame.fragment.guild;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.guild.GuildInfomationBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.LoadingAnimator;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.welvalix.ggame.helper.guild.GuildDetalDateHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.test.cp.myscrolllayout.fragment.base.ScrollableFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 公会主界面 --信息
 */
public class GuildMessageFragment2 extends ScrollableFragment implements ScrollableHelper.ScrollableContainer {



    private static String tag = "GuildMessageFragment";

    /**
     * Assigned only in onCreateView and afterwards only cleared and refilled, so the adapter's
     * reference to it stays current.
     */
    private List<GuildInfomationBean> messages;

    private GuildMessageAdapter adapter;

    /**
     * 当前资讯类型
     */
    private int guildType;

    private PullToRefreshListView refreshListView;
    private ListView listView;

    private Context context;

    private ImageLoader imageLoader;
    private GuildDetalDateHelper dataHelper;

    private View footerView;
    private LinearLayout loadingLayout;
    private TextView noMoreText;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // 没有更多数据
                case GuildDetalDateHelper.NO_MORE_DATA:

                    // Hides the footer text and loading row, shows a toast and ends any refreshing
                    // state.
                    noMoreText.setVisibility(View.INVISIBLE);
                    Toast.makeText(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT)
                            .show();
                    refreshListView.onRefreshComplete();
                    loadingLayout.setVisibility(View.INVISIBLE);

                    break;

                // 资讯列表数据
                case GuildDetalDateHelper.GUILD_DETAIL_INFOMATION:

                    // A message whose obj is not a List, including null, is ignored. The incoming
                    // list replaces the shown rows rather than being appended: with 10 rows shown,
                    // a 20-item message leaves 20 rows.
                    if (msg.obj instanceof List) {
                        List<GuildInfomationBean> tmp = (List<GuildInfomationBean>) msg.obj;

                        // Clearing and refilling, rather than assigning tmp, keeps the adapter
                        // pointing at the list it reads.
                        messages.clear();

                        messages.addAll(tmp);

                        adapter.notifyDataSetChanged();

                    }
                    break;

                default:
                    break;
            }
        };

    };
    /**
     * 加载更多listener
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Load-more is skipped while a refresh is in progress. Errors from the footer or the
            // request are logged.
            if (!refreshListView.isRefreshing()) {
                try {
                    showFooterLoading();
                    loadMoreMessages();
                } catch (Exception e) {
                    Logger.errorWithException(tag, "lase item fresh  error", e);
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 新建实例
     */
    public static GuildMessageFragment2 newInstance(int type) {

        // The type goes into the arguments Bundle, so it is restored when the system recreates the
        // fragment.
        GuildMessageFragment2 fragment = new GuildMessageFragment2();
        Bundle args = new Bundle();
        args.putInt("guildType", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 类型转化 刷新数据
     */
    public void reloadByType(int type) {

        // The type is kept in the field and in the arguments, so both the current view and a
        // recreated fragment use it. Before onCreateView, dataHelper is null and only the type is
        // stored; onCreateView then reads it back. Otherwise the helper's data is cleared and page
        // 1 of the new type is requested.
        guildType = type;
        if (getArguments() != null) {
            getArguments().putInt("guildType", type);
        }

        if (dataHelper != null) {

            dataHelper.clearAllData();
            dataHelper.getGuildInfomationList(guildType, 1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_base, container, false);
        context = getActivity();
        imageLoader = ImageLoader.getInstance();

        if (getArguments() != null) {
            // The current field value is the fallback when the key is absent.
            guildType = getArguments().getInt("guildType", guildType);
        }

        dataHelper = new GuildDetalDateHelper();
        // The handler is set before the first request so the helper can report back.
        dataHelper.setmHandler(handler, context);

        dataHelper.getGuildInfomationList(guildType, 1);

        messages = new ArrayList<>();
        adapter = new GuildMessageAdapter(context, messages);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_guild_list);
        // Pull-to-refresh is turned off. Rows come from the first request, reloadByType and the
        // last-item listener.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setOnLastItemVisibleListener(lastItemListener);
        listView = refreshListView.getRefreshableView();

        footerView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);
        loadingLayout = ((LinearLayout) footerView.findViewById(R.id.llyt_loading));
        noMoreText = ((TextView) footerView.findViewById(R.id.tv_no_more));
        // Added before setAdapter. INVISIBLE keeps the footer's space in the list while hiding its
        // content.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        footerView.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * 加载更多
     */
    private void loadMoreMessages() {
        // No page number is passed; only the type goes to the helper.
        dataHelper.getGuildMoreInfomationList(guildType);
    }

    /**
     * 显示加载更多动画
     */
    private void showFooterLoading() {
        // Makes the footer visible and shows the loading row in place of the no-more text.
        footerView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        noMoreText.setVisibility(View.INVISIBLE);
        LoadingAnimator.start((ImageView) footerView.findViewById(R.id.pg_add_more));
    }

    @Override
    public View getScrollableView() {
        // Gives the enclosing scrollable container the inner ListView rather than the
        // pull-to-refresh wrapper.
        return listView;
    }

    public class GuildMessageAdapter extends BaseAdapter {
        /**
         * The same instance as the fragment's messages list, passed in through the constructor.
         */
        private List<GuildInfomationBean> messages;
        private Context context;

        public GuildMessageAdapter(Context context, List<GuildInfomationBean> messages) {
            this.messages = messages;
            this.context = context;

        }

        @Override
        public int getCount() {

            // The count follows the shared list, so new rows appear once notifyDataSetChanged is
            // called.
            return messages.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent. A recycled convertView is reused and rebound by
                // bindItem.
                convertView = LayoutInflater.from(context).inflate(R.layout.guild_message_base, null);
            }
            bindItem(position, convertView);
            return convertView;
        }

        /**
         * Views are recycled, so every call sets both layouts' visibility again. Image views that
         * the item does not fill are hidden, so a recycled row does not show images left over from
         * an earlier row.
         */
        private void bindItem(int position, final View convertView) {

            try {
                Logger.debug(tag, "=>initViews position=" + position);

                // With an empty list, nothing is bound and the row keeps whatever it showed
                // before.
                if (messages == null || messages.size() == 0) {
                    return;
                }

                final GuildInfomationBean bean = messages.get(position);

                // A new listener is set on each bind, so a recycled row opens its current item.
                // Items with a null or empty wap URL do nothing when clicked.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.getWapUrl() != null && !bean.getWapUrl().equals("")) {

                            // 跳转到资讯页面
                            JumpUtil.startExercise(context, bean.getWapUrl(), bean.getInformationTitle());
                        }
                    }
                });

                RelativeLayout rllayyoutOld = (RelativeLayout) convertView
                        .findViewById(R.id.rlyt_message_infomation_base);
                RelativeLayout rllayyoutNew = (RelativeLayout) convertView
                        .findViewById(R.id.rlyt_message_infomation_base_big);

                // A null path list, or one with at most one entry, uses the single-image layout;
                // two or more entries use the multi-image layout. For example, 0 paths gives the
                // small layout with the icon hidden, 1 path gives the small layout with that
                // image, and 3 paths give the large layout with three images.
                if (bean.getImagePath() != null) {

                    if (bean.getImagePath().size() <= 1) {

                        rllayyoutOld.setVisibility(View.VISIBLE);
                        rllayyoutNew.setVisibility(View.GONE);

                        TextView tvTitle = (TextView) ViewHolderUtil.findViewCached(convertView,
                                R.id.tv_guild_message);
                        tvTitle.setText(bean.getInformationTitle());
                        TextView tvTime = (TextView) ViewHolderUtil.findViewCached(convertView,
                                R.id.tv_guild_detail_time);
                        tvTime.setText(DateUtil.formatUnixSecondsString(bean.getCreateTime()));
                        TextView tvAuther = (TextView) ViewHolderUtil.findViewCached(convertView,
                                R.id.tv_guild_detail_auther);
                        tvAuther.setText(bean.getInformationAuthor());
                        ImageView ivIcon = (ImageView) ViewHolderUtil.findViewCached(convertView,
                                R.id.iv_guild_detail_message);
                        // The list is non-null here: size 0 hides the icon, and size 1 loads it
                        // with launcherRgbOptions.
                        if (bean.getImagePath() != null && bean.getImagePath().size() != 0) {

                            Logger.debug(tag, "=>initViews getImagePath=" + bean.getImagePath().get(0));
                            imageLoader.displayImage(bean.getImagePath().get(0), ivIcon, AppConfig.launcherRgbOptions);
                            ivIcon.setVisibility(View.VISIBLE);
                        } else {
                            ivIcon.setVisibility(View.GONE);
                        }

                    } else {
                        rllayyoutOld.setVisibility(View.GONE);
                        rllayyoutNew.setVisibility(View.VISIBLE);

                        TextView tvTitle = (TextView) ViewHolderUtil.findViewCached(convertView,
                                R.id.tv_guild_message_more);
                        tvTitle.setText(bean.getInformationTitle());
                        TextView tvTime = (TextView) ViewHolderUtil.findViewCached(convertView,
                                R.id.tv_guild_detail_time_more);
                        tvTime.setText(DateUtil.formatUnixSecondsString(bean.getCreateTime()));
                        TextView tvAuther = (TextView) ViewHolderUtil.findViewCached(convertView,
                                R.id.tv_guild_detail_auther_more);
                        tvAuther.setText(bean.getInformationAuthor());
                        ImageView ivIcon = null;
                        if (bean.getImagePath() != null && bean.getImagePath().size() != 0) {
                            // Slot 2 is hidden first because only lists of three or more fill it;
                            // with two paths, only slots 0 and 1 are loaded. Paths after the third
                            // match no slot, so ivIcon still points at slot 2 and is only made
                            // visible again.
                            List<String> iconList = bean.getImagePath();
                            ((ImageView) ViewHolderUtil.findViewCached(convertView,
                                    R.id.iv_guild_detail_message_more_2)).setVisibility(View.GONE);
                            for (int i = 0; i < iconList.size(); i++) {
                                if (i == 0) {
                                    ivIcon = (ImageView) ViewHolderUtil.findViewCached(convertView,
                                            R.id.iv_guild_detail_message_more_0);
                                    Logger.debug(tag, "=>initViews getImagePath=" + iconList.get(i));
                                    imageLoader.displayImage(iconList.get(i), ivIcon, AppConfig.appLauncherOptions);
                                }
                                if (i == 1) {
                                    ivIcon = (ImageView) ViewHolderUtil.findViewCached(convertView,
                                            R.id.iv_guild_detail_message_more_1);
                                    Logger.debug(tag, "=>initViews getImagePath=" + iconList.get(i));
                                    imageLoader.displayImage(iconList.get(i), ivIcon, AppConfig.appLauncherOptions);
                                }

                                if (i == 2) {
                                    ivIcon = (ImageView) ViewHolderUtil.findViewCached(convertView,
                                            R.id.iv_guild_detail_message_more_2);
                                    Logger.debug(tag, "=>initViews getImagePath=" + iconList.get(i));
                                    imageLoader.displayImage(iconList.get(i), ivIcon, AppConfig.appLauncherOptions);
                                }
                                // This runs on every pass. The list has at least two entries, so
                                // ivIcon is set on the first pass and is never null here.
                                ivIcon.setVisibility(View.VISIBLE);

                            }
                        }

                    }
                } else {
                    // The path list is null here, so the image check below always fails and the
                    // icon is hidden.
                    rllayyoutOld.setVisibility(View.VISIBLE);
                    rllayyoutNew.setVisibility(View.GONE);

                    TextView tvTitle = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_guild_message);
                    tvTitle.setText(bean.getInformationTitle());
                    TextView tvTime = (TextView) ViewHolderUtil.findViewCached(convertView,
                            R.id.tv_guild_detail_time);
                    tvTime.setText(DateUtil.formatUnixSecondsString(bean.getCreateTime()));
                    TextView tvAuther = (TextView) ViewHolderUtil.findViewCached(convertView,
                            R.id.tv_guild_detail_auther);
                    tvAuther.setText(bean.getInformationAuthor());
                    ImageView ivIcon = (ImageView) ViewHolderUtil.findViewCached(convertView,
                            R.id.iv_guild_detail_message);
                    if (bean.getImagePath() != null && bean.getImagePath().size() != 0) {

                        Logger.debug(tag, "=>initViews getImagePath=" + bean.getImagePath().get(0));
                        imageLoader.displayImage(bean.getImagePath().get(0), ivIcon, AppConfig.appLauncherOptions);
                        ivIcon.setVisibility(View.VISIBLE);
                    } else {
                        ivIcon.setVisibility(View.GONE);
                    }

                }

            } catch (Exception e) {
                // Any error while binding is logged, and the row is returned with whatever parts
                // were already bound.
                Logger.errorWithException(tag, "=>initViews E", e);
            }

        }
    }
}
