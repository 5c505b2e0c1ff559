/*
 * Shows one game type's broadcaster list, filled page by page from LiveDataHelper, or, when the
 * "gameType" extra is 2, a fixed three-row event list that opens event intro screens. Each request
 * passes mHandler, which on BOKER_LIST_BY_GAME_TYPE appends the returned broadcasters to
 * mLiveBokerBeanList and notifies mLiveCoverAdapter, so pages pile up in one shared list. Reaching
 * the last row advances mPageNum and asks for the next page. The refresh path waits a second,
 * resets mPageNum to 0, empties the list and asks for page 0 again.
 */
package com.welvalix.ggame.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.event.AllEventIntroActivity;
import com.welvalix.ggame.adapter.event.MyEventAdapter;
import com.welvalix.ggame.adapter.live.LiveCoverAdapter;
import com.welvalix.ggame.bean.event.EventModel;
import com.welvalix.ggame.bean.live.LiveBokerBean;
import com.welvalix.ggame.bean.live.LiveGameTypeBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.helper.live.LiveDataHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>功能简述:游戏直播主页list
 */
public class LiveGameBokerListActivity extends Activity implements View.OnClickListener {
    private String TAG = LiveGameBokerListActivity.class.getSimpleName();
    private PullToRefreshListView mPullRefreshScrollView;
    private List<LiveBokerBean> mLiveBokerBeanList;//游戏主播列表数据
    private LiveCoverAdapter mLiveCoverAdapter;//游戏主播分类adaper
    private String mTitleText = "";
    /**
     * Read from the "gameType" intent extra, defaulting to 0; 2 switches onCreate to the test
     * event list and any other value is passed straight to LiveDataHelper as the type.
     */
    private int mType = 0; //游戏主播分类类型
    /**
     * Page last requested: starts at 0, goes up by one per getMoreComment call and goes back to 0
     * in getMsgData.
     */
    private int mPageNum = 0;//页数
    /**
     * Used only in the test mode: three hard-coded events and the adapter that replaces
     * mLiveCoverAdapter on the list view.
     */
    private List<EventModel> listEvent;
    private MyEventAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_gameboker);
        mTitleText = getIntent().getStringExtra("title");
        mType = getIntent().getIntExtra("gameType", 0);
        ((TextView) findViewById(R.id.tv_title)).setText(mTitleText);

        TextView mTitle = (TextView) findViewById(R.id.tv_title_exit);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setOnClickListener(this);
        mPullRefreshScrollView = (PullToRefreshListView) findViewById(R.id.pull_refresh_grid);
        // Pull gestures are turned off, so paging is driven by the last-item-visible listener set
        // below rather than by pulling.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshScrollView.setOnRefreshListener(mOnListRefreshListener);
        mPullRefreshScrollView.setOnLastItemVisibleListener(mFriendOnListLastItemVisibleListener);
        // The list is created before the adapter and kept as the same object for the activity's
        // life; the handler and getMsgData change it in place and then notify the adapter.
        mLiveBokerBeanList = new ArrayList<LiveBokerBean>();
        mLiveCoverAdapter = new LiveCoverAdapter(this, mLiveBokerBeanList);
        ((ListView) mPullRefreshScrollView.getRefreshableView()).setAdapter(mLiveCoverAdapter);

        // Type 2 fills the view with static test events and sends no request; any other type loads
        // page 0 right away.
        if (mType == 2) {//测试使用
            setTestData();
        } else {
            getBokerListByGameType();
        }


    }

    /**
     * Advances the page before asking, so after page 0 the first call requests page 1, the next
     * page 2, and so on; the reply reaches mHandler just as the first page does.
     */
    private void getMoreComment() {
        Logger.debug(TAG, "=>getMoreComment.:");
        mPageNum++;
        LiveDataHelper.getInstance().getBokerListByGameType(mType, mPageNum, LiveGameBokerListActivity.this, mHandler);
    }

    /**
     * <br>功能简述:获取游戏直播列表
     */
    protected void getBokerListByGameType() {
        // Requests whatever page mPageNum holds, with mHandler as the reply target; called with 0
        // at start-up and after a refresh reset.
        LiveDataHelper.getInstance().getBokerListByGameType(mType, mPageNum, LiveGameBokerListActivity.this, mHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_exit:
                finish();
                break;
        }
    }


    /**
     * Replaces the broadcaster adapter with MyEventAdapter over three events with ids "0" to "2",
     * removes the row dividers and installs itemClick.
     */
    private void setTestData() {
        listEvent = new ArrayList<EventModel>();

        EventModel event0 = new EventModel();
        event0.setId("0");
        event0.setImg("www.baidu.com");
        event0.setName("十万公里竞速");
        listEvent.add(event0);


        EventModel event1 = new EventModel();
        event1.setImg("www.baidu.com");
        event1.setName("我的征程记录");
        event1.setId("1");
        listEvent.add(event1);

        EventModel event2 = new EventModel();
        event2.setImg("www.baidu.com");
        event2.setName("最美老板娘");
        event2.setId("2");
        listEvent.add(event2);

        adapter = new MyEventAdapter(LiveGameBokerListActivity.this, listEvent, false);
        ((ListView) mPullRefreshScrollView.getRefreshableView()).setDivider(null);
        ((ListView) mPullRefreshScrollView.getRefreshableView()).setAdapter(adapter);

        ((ListView) mPullRefreshScrollView.getRefreshableView()).setOnItemClickListener(itemClick);
    }

    /**
     * Switches on the row id reported by the adapter rather than the position, and maps ids 0, 1
     * and 2 to EVENT_ID "1", "2" and "3"; for example, tapping the row with id 1 opens
     * AllEventIntroActivity with EVENT_ID "2". Any other id does nothing.
     */
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            switch ((int) id) {
                case 0:
                    Intent baseEvent = new Intent(LiveGameBokerListActivity.this, AllEventIntroActivity.class);
                    baseEvent.putExtra("EVENT_ID", "1");
                    startActivity(baseEvent);
                    break;
                case 1:
                    Intent baseEvent1 = new Intent(LiveGameBokerListActivity.this, AllEventIntroActivity.class);
                    baseEvent1.putExtra("EVENT_ID", "2");
                    startActivity(baseEvent1);
                    break;
                case 2:
                    Intent baseEvent2 = new Intent(LiveGameBokerListActivity.this, AllEventIntroActivity.class);
                    baseEvent2.putExtra("EVENT_ID", "3");
                    startActivity(baseEvent2);
                    break;
            }

        }
    };

    /**
     * <br>功能简述:更新列表数据
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Created as a field while the activity is built on the main thread, this handler runs
            // handleMessage there, so the list and adapter are changed on the same thread that
            // draws them.
            switch (msg.what) {
                case LiveDataHelper.BOKER_LIST_BY_GAME_TYPE:
                    LiveGameTypeBean mLiveGameTypeBean = (LiveGameTypeBean) msg.obj;
                    // A null reply, a null list or an empty list all mean no more data: a toast is
                    // shown and nothing is appended, while mPageNum keeps the value already
                    // advanced.
                    if (mLiveGameTypeBean == null || mLiveGameTypeBean.getLiveBokerBeanList() == null || mLiveGameTypeBean.getLiveBokerBeanList().size() == 0) {
                        Toast.makeText(LiveGameBokerListActivity.this, getResources().getString(R.string.live_no_more), Toast.LENGTH_SHORT).show();
                    } else {
                        // Appends rather than replaces, so page 1 lands after page 0's rows;
                        // getMsgData is the only place the list is emptied.
                        mLiveBokerBeanList.addAll(mLiveGameTypeBean.getLiveBokerBeanList());
                        mLiveCoverAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * <br>功能简述:Pull down to refresh
     */
    private PullToRefreshBase.OnRefreshListener<ListView> mOnListRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.debug(TAG, "=>mOnListRefreshListener onRefresh");
            // The task's onPostExecute does the actual reload; onRefresh itself returns at once.
            new RefreshDetailsListTask().execute();
        }
    };
    /**
     * <br>功能简述:加载完数据是，再加载更多
     */
    private PullToRefreshBase.OnLastItemVisibleListener mFriendOnListLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Skips loading the next page while the view shows a refresh in progress, so a page is
            // not appended to a list that getMsgData is about to clear.
            if (!mPullRefreshScrollView.isRefreshing()) {
                try {

                    // If the request throws, mPageNum has already been advanced and the exception
                    // is only logged.
                    getMoreComment();
                } catch (Exception e) {
                    Logger.errorWithException(TAG, "lase item fresh  error", e);
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * 用于刷新的异步Task
     */
    private class RefreshDetailsListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground");
                // Waits one second on the worker thread before reloading. onRefreshComplete is
                // never called here, so the refresh indicator is not closed by this class. The
                // reload then starts on the main thread.
                Thread.sleep(1000);

                return null;
            } catch (Exception ex) {
                Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground Exception:" + ex);
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Logger.debug(TAG, "=>RefreshDetailsListTask...onPostExecute");
            getMsgData();
            super.onPostExecute(result);
        }
    }

    private void getMsgData() {
        // Clears the shared list and resets the page on the UI thread, once the refresh task
        // finishes.
        mPageNum = 0;
        mLiveBokerBeanList.clear();
        // Notifying after the clear empties the visible rows while page 0 is being fetched.
        mLiveCoverAdapter.notifyDataSetChanged();
        // mPageNum is already 0 here, so this fetches the first page into the emptied list.
        getBokerListByGameType();
    }
}
