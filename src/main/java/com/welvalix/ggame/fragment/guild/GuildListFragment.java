/*
 * Shows a pull-to-refresh list of guilds that the user can sort by time, popularity or sign-in, or
 * narrow through a panel of category checkboxes. All loading goes through GuildMainDateHelper,
 * which is given this fragment's handler in initViews. The handler reacts to three messages: 4097
 * puts the helper's list into the adapter, 4098 fills the filter panel, and 4099 reports that
 * there are no more pages. The sort buttons and the filter confirm button change sortType and
 * classifyFilter, and the later fetches, pull refreshes and load-mores pass those two fields to
 * the helper.
 */
package com.welvalix.ggame.fragment.guild;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.SearchActivity;
import com.welvalix.ggame.adapter.friendcircle.GuildHorizontalAdapter;
import com.welvalix.ggame.bean.guild.GuildClassifyBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ScreenView;
import com.welvalix.ggame.helper.guild.GuildMainDateHelper;
import com.welvalix.ggame.util.LoadingAnimator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 公会-列表
 */
public class GuildListFragment extends Fragment implements View.OnClickListener {

    private String tag = "GuildListFragment";
    private Context context;
    private View rootView;

    private RadioGroup filterGroup;

    /**
     * 时间排序
     */
    private RadioButton sortTimeButton;

    /**
     * 人气排序
     */
    private RadioButton sortNumberButton;

    /**
     * 签到排序
     */
    private RadioButton sortSignButton;

    /**
     * 筛选排序
     */
    private RadioButton filterButton;

    /**
     * 排序类别 0 时间 ，1 人气 ，2 签到
     */
    private int sortType;

    private ListView guildListView;
    private PullToRefreshListView refreshListView;

    private View footerView;
    private LinearLayout loadingLayout;
    private TextView noMoreText;

    private GuildMainDateHelper dataHelper;

    private ScreenView screenView;

    private GuildHorizontalAdapter adapter;

    /**
     * 当前筛选的分类，逗号分隔
     */
    private String classifyFilter = null;
    // 预设的筛选分类只在第一次加载分类时勾选
    private boolean needApplyClassify = true;

    /**
     * Bound to the looper of the thread that constructs the fragment, so views can be touched
     * here. Any exception thrown while handling a message is caught at the end and only logged,
     * and the screen stays as it was.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {

            super.handleMessage(message);
            try {
                switch (message.what) {
                    // 按当前排序刷新公会列表
                    case 4097:

                        // This is the only place in the class that ends the pull-down indicator,
                        // so a pull refresh stays visible until a 4097 arrives.
                        refreshListView.onRefreshComplete();
                        // The sort is handed to the helper before the list is read from it.
                        dataHelper.setSortType(sortType);

                        List guildList = dataHelper.getGuildList();
                        Logger.debug(tag, "=>mHandler guildList=" + (guildList == null ? 0 : guildList.size()));
                        if ((guildList == null || guildList.size() == 0) && message.obj == null) {
                            // An empty list on a tab switch (no obj) starts a first-page fetch with
                            // the current sort and filter; the adapter below still gets the empty
                            // list until that fetch reports back with its list as obj, which is
                            // only shown.
                            dataHelper.getGuildList(sortType, classifyFilter, 1, null);
                        }
                        // The adapter gets the list even when it is null or empty, along with the
                        // sort it was read under.
                        adapter.setData(guildList, sortType);

                        break;

                    // 显示筛选分类
                    case 4098:
                        List<GuildClassifyBean> classifyList = dataHelper.getmGuildMoldList();
                        Logger.debug(tag, "=>classifyList =" + (classifyList == null ? 0 : classifyList.size()));
                        // With no categories cached, the helper is asked to load them and the
                        // panel is not built on this pass.
                        if (classifyList == null || classifyList.size() == 0) {
                            dataHelper.getGuildMoldList();
                        } else {

                            // 其它跳转处理筛选
                            if (classifyFilter != null && !classifyFilter.equals("") && needApplyClassify) {
                                needApplyClassify = false;
                                for (int i = 0; i < classifyList.size(); i++) {
                                    if (classifyFilter.equals(classifyList.get(i).getTagId())) {
                                        classifyList.get(i).setCheckedState(1);
                                    }

                                }

                            }
                            // The panel is rebuilt from the list on every 4098. The confirm button
                            // is looked up after initGuildScreen runs, and its listener is set
                            // again each time.
                            screenView.initGuildScreen(context, classifyList);

                            screenOkButton = ((Button) screenView.findViewById(R.id.btn_screen_ok));
                            screenOkButton.setOnClickListener(screenOkListener);
                        }
                        break;

                    // 没有更多数据
                    case 4099:
                        // Besides the toast, the whole footer is hidden, so its loading animation
                        // is no longer seen.
                        showNoMoreData(true);
                        footerView.setVisibility(View.GONE);
                        break;
                    default:

                        break;
                }
            } catch (Exception e) {
                Logger.debug(tag, "=>mHandler Exception " + e.getMessage());
            }
        };

    };

    private Button screenOkButton;

    // 筛选确认按钮
    private View.OnClickListener screenOkListener = new View.OnClickListener() {
        // Opening the panel checked the filter radio, so checkSortRadio restores the radio for
        // sortType. This listener is attached only in the 4098 branch, after a non-empty category
        // list, so dateList is filled when it runs. Checked tags are joined in list order:
        // checking "3" and "7" gives "3,7".
        public void onClick(View v) {
            Logger.debug(tag, "=>mScreenBtOnclick ");
            checkSortRadio();
            screenView.setVisibility(View.GONE);
            noMoreText.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
            List<GuildClassifyBean> dateList = dataHelper.getmGuildMoldList();
            StringBuffer str = new StringBuffer();
            boolean first = true;
            for (int i = 0; i < dateList.size(); i++) {
                if (dateList.get(i).getCheckedState() == 1) {
                    if (!first) {
                        str.append(",");
                    }
                    first = false;
                    str.append(dateList.get(i).getTagId());
                }
            }
            Logger.debug(tag, "=>mScreenBtOnclick str" + str.toString());
            // Only a changed string clears the helper's lists and fetches page 1. The initial
            // filter is null, which is not equal to "", so confirming with nothing checked still
            // triggers one fetch.
            if (!str.toString().equals(classifyFilter)) {
                classifyFilter = str.toString();
                dataHelper.clearAllListDate();
                dataHelper.getGuildList(sortType, classifyFilter, 1, null);
            }

        }
    };

    // 点击排序方式，重新加载数据
    private View.OnClickListener sortClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each sort button checks its radio, hides the panel, stores the sort and posts 4097.
            // The list is then re-read from the helper under the new sort, and a fetch starts only
            // if that list is empty. The filter button instead shows the panel, hides the list and
            // posts 4098; sortType is left unchanged so that confirming can restore its radio.
            switch (v.getId()) {
                case R.id.rb_guild_time:
                    filterGroup.check(R.id.rb_guild_time);
                    screenView.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.VISIBLE);
                    sortType = 0;
                    handler.sendEmptyMessage(4097);
                    break;
                case R.id.rb_guild_number:
                    filterGroup.check(R.id.rb_guild_number);
                    screenView.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.VISIBLE);
                    sortType = 1;
                    handler.sendEmptyMessage(4097);
                    break;
                case R.id.rb_guild_sign:
                    filterGroup.check(R.id.rb_guild_sign);
                    screenView.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.VISIBLE);
                    sortType = 2;
                    handler.sendEmptyMessage(4097);
                    break;
                case R.id.rb_guild_filter:
                    filterGroup.check(R.id.rb_guild_filter);
                    screenView.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.GONE);
                    handler.sendEmptyMessage(4098);
                    break;

                default:
                    break;
            }
        }
    };

    // 加载更多listener
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Load-more is not started while a pull refresh is running.
            if (!refreshListView.isRefreshing()) {
                try {
                    showFooterLoading();
                    loadMore();
                } catch (Exception e) {
                    Logger.errorWithException(tag, "lase item fresh  error", e);
                    e.printStackTrace();
                }
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.debug(tag, "=>mOnListRefreshListener onRefresh");
            // The refresh indicator is not cleared here; only the handler's 4097 branch calls
            // onRefreshComplete.
            new GuildRefreshTask().execute();

        }
    };

    /**
     * Requests page 1 with sort 0 and no filter, whatever sortType and classifyFilter hold. Before
     * onCreateView has run, dataHelper is null and the call does nothing.
     */
    public void refresh() {
        if (dataHelper != null) {

            dataHelper.getGuildList(0, null, 1, null);
        }
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {

        // No page number is passed; only the current sort and filter go to the helper.
        dataHelper.getMorerGuildList(sortType, classifyFilter, null);
    }

    /**
     * 根据是否加载更多判断是否提示没有更多数据
     */
    private void showNoMoreData(boolean flag) {
        // Only true has an effect: it hides the footer text and shows a short toast.
        if (flag) {
            noMoreText.setVisibility(View.GONE);
            Toast.makeText(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must be set before initViews, which uses context to inflate the footer and build the
        // adapter.
        context = getActivity();

        rootView = inflater.inflate(R.layout.fragment_guild_list, container, false);
        initViews(rootView);

        return rootView;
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
     * 初始化界面
     *
     * @param rootView
     */
    private void initViews(View rootView) {

        rootView.findViewById(R.id.rlyt_base_serach).setOnClickListener(this);
        TextView tv_top_title = ((TextView) rootView.findViewById(R.id.et_serch_title));
        tv_top_title.setText(getString(R.string.search_like_guild));

        rootView.findViewById(R.id.tv_search_base_back).setVisibility(View.INVISIBLE);
        filterGroup = (RadioGroup) rootView.findViewById(R.id.rg_guild);
        sortTimeButton = (RadioButton) rootView.findViewById(R.id.rb_guild_time);
        sortNumberButton = (RadioButton) rootView.findViewById(R.id.rb_guild_number);
        sortSignButton = (RadioButton) rootView.findViewById(R.id.rb_guild_sign);
        filterButton = (RadioButton) rootView.findViewById(R.id.rb_guild_filter);
        filterGroup.check(R.id.rb_guild_time);
        sortTimeButton.setOnClickListener(sortClickListener);
        sortNumberButton.setOnClickListener(sortClickListener);
        sortSignButton.setOnClickListener(sortClickListener);
        filterButton.setOnClickListener(sortClickListener);
        screenView = (ScreenView) rootView.findViewById(R.id.llyt_guild_screen);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.prlv_more_guild);
        // Only a pull down from the top refreshes; further rows come from the last-item listener.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        guildListView = refreshListView.getRefreshableView();

        footerView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);
        loadingLayout = ((LinearLayout) footerView.findViewById(R.id.llyt_loading));
        noMoreText = ((TextView) footerView.findViewById(R.id.tv_no_more));
        // The footer is added before setAdapter, as older ListView versions require. It stays
        // hidden until showFooterLoading shows it.
        guildListView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        refreshListView.setOnRefreshListener(refreshListener);

        // The helper is created before the adapter that takes it. It gets the handler before the
        // first request below, so that request can report back.
        dataHelper = new GuildMainDateHelper();

        refreshListView.setOnLastItemVisibleListener(lastItemListener);
        adapter = new GuildHorizontalAdapter(context, dataHelper);
         guildListView.setAdapter(adapter);

        dataHelper.setHandler(handler, context);

        // The first load uses sort 0 and no filter, matching the time radio checked above and the
        // initial sortType and classifyFilter.
        dataHelper.getGuildList(0, null, 1, null);

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(tag, "=>onResume");
    }

    /**
     * 显示加载更多动画
     */
    private void showFooterLoading() {
        // Hidden again as a whole by the 4099 branch of the handler.
        footerView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        noMoreText.setVisibility(View.INVISIBLE);
        LoadingAnimator.start((ImageView) footerView.findViewById(R.id.pg_add_more));
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlyt_base_serach:// 搜索界面
                // Opens the search screen with the multi-type search flag.
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra(AppConfig.searchTypeKey, AppConfig.searchTypeMulti);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Waits one second on a background thread, then requests page 1 with the current sort and
     * filter from that thread. onPostExecute only logs, so screen updates depend on the handler.
     * Any exception, including interruption of the sleep, is logged and the task ends.
     */
    private class GuildRefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {
                Logger.debug(tag, "=>RefreshDetailsListTask...doInBackground");
                Thread.sleep(1 * 1000);
                // 在这里进行加载数据
                dataHelper.getGuildList(sortType, classifyFilter, 1, null);
            } catch (Exception e) {
                Logger.debug(tag, "=>RefreshDetailsListTask...doInBackground Exception:" + e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Logger.debug(tag, "=>RefreshDetailsListTask...onPostExecute");
            super.onPostExecute(result);

        }
    }

    private void checkSortRadio() {
        // A sortType outside 0 to 2 leaves the group's check unchanged.
        if (sortType == 0) {
            filterGroup.check(R.id.rb_guild_time);
        } else if (sortType == 1) {
            filterGroup.check(R.id.rb_guild_number);
        } else if (sortType == 2) {
            filterGroup.check(R.id.rb_guild_sign);
        }

    }

}
