/*
 * Shows a grid of event entries loaded from the app server one page at a time, ten per request,
 * and lets the user open each entry on its own screen. Each page is filtered before display.
 * Entries whose phone matches the current user's are kept. Other entries are kept only if their
 * video, or at least one of their images, has status "1". getFirstComment loads page 1 and
 * replaces worksList. getMoreComment advances pageNum and appends, driven by the pull-from-end
 * gesture and by reaching the last item. mHandler ends the refresh indicator, and isLastOne stops
 * further pull loads once the server's total is reached.
 */
package com.welvalix.ggame.activity.event;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.adapter.event.EventVideoCoverAdapter;
import com.welvalix.ggame.bean.event.EventHotVideoBean;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.LiveGridView;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.ParseUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen that handles its own exit and search clicks through onClick, and whose grid adapter reads
 * the shared worksList.
 */
public class AllWorksActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = AllWorksActivity.class.getSimpleName();
    /**
     * Message codes handled by mHandler; the two success codes take the same branch there.
     */
    private static final int FRIEND_NO_MORE_DATA = 4097;
    private static final int FRIEND_FIRST_MSG_DATA_SUCCESS = 4099;
    private static final int REFSH_GET_MORE_SUCCESS = 4101;


    private Context mContext;
    private TextView mTvTiltle;
    private String mTitleText = "";

    private PullToRefreshGridView mPullRefreshScrollView;
    /**
     * Holds the last page asked for; getMoreComment increments it before each request, so after
     * the first load the next request is for page 2.
     */
    private int pageNum = 1;//现在应该取第几页的数据

    private EventVideoCoverAdapter mVideoCoverAdapter;
    private LiveGridView mLiveGridView;
    /**
     * List handed to the adapter; both loaders change it and then call notifyDataSetChanged so the
     * grid redraws.
     */
    private List<EventHotVideoBean.ActsignuplistBean> worksList = new ArrayList<>();
    /**
     * Set on each tap and read back in onActivityResult to find the entry to update.
     */
    private int currentPosition = 0;
    /**
     * Flower count of the tapped entry as read at tap time; count below holds the number returned
     * by the detail screen.
     */
    private int numberOfFlowers = 0;//鲜花
    private int count = 0;//鲜花

    /**
     * Becomes true once the loaded size reaches the server's reported total; no code here sets it
     * back to false.
     */
    private boolean isLastOne = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_works);

        initViews();
    }

    private void initViews() {
        mContext = this;
        mTitleText = getIntent().getStringExtra("title");
        mTvTiltle = (TextView) findViewById(R.id.tv_title);
        mTvTiltle.setText("作品全集");
        TextView tv_title_exit = (TextView) findViewById(R.id.tv_title_exit);

        ImageView iv_live_search = (ImageView) findViewById(R.id.iv_live_search);
        iv_live_search.setVisibility(View.VISIBLE);
        iv_live_search.setOnClickListener(this);

        tv_title_exit.setVisibility(View.VISIBLE);
        tv_title_exit.setOnClickListener(this);

        mPullRefreshScrollView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
        // Only pulling up at the end of the grid starts a refresh, and that refresh appends the
        // next page rather than reloading.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshScrollView.setOnRefreshListener(mOnListRefreshListener);
        mPullRefreshScrollView.setOnLastItemVisibleListener(mFriendOnListLastItemVisibleListener);

        getFirstComment();
        mVideoCoverAdapter = new EventVideoCoverAdapter(mContext, worksList);

        ((GridView) mPullRefreshScrollView.getRefreshableView()).setAdapter(mVideoCoverAdapter);
        mPullRefreshScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Entries that are null or have no id show an error toast and do not open the
                // detail screen.
                if (worksList.get(position) == null || worksList.get(position).getId() == null) {
                    Toast.makeText(AllWorksActivity.this, AllWorksActivity.this.getResources().getString(R.string.happy_family_data_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                Logger.debug(TAG, "=>initLivingView=>onItemClick");
                currentPosition = position;
                Intent intent = new Intent(AllWorksActivity.this, EventHappyFamilyShow.class);
                // The stored count is reparsed each time an entry is opened; a non-numeric
                // obtainflowers value is counted as 0.
                numberOfFlowers = ParseUtil.parseIntSafe(worksList.get(position).getObtainflowers());
                intent.putExtra("SignUp_ID", worksList.get(position).getId());
                // Request code 100 is the one onActivityResult checks for.
                startActivityForResult(intent, 100);


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 20 for request 100 updates the grid; a missing "no" extra counts as 0.
        // Example: an entry showing "12" when tapped and a returned no of 3 becomes "15".
        if (requestCode == 100 && resultCode == 20) {
            count = data.getIntExtra("no", 0);
            // currentPosition is an index into worksList.
            worksList.get(currentPosition).setObtainflowers((numberOfFlowers + count) + "");
            mVideoCoverAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Created on the activity's thread, so handleMessage runs on the UI thread where the pull view
     * may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes not listed are ignored.
            switch (msg.what) {
                case FRIEND_NO_MORE_DATA:
                    mPullRefreshScrollView.onRefreshComplete();
                    // Detaching the listener stops reaching the bottom from asking for more pages;
                    // only a pull gesture, which checks isLastOne, can run after this.
                    mPullRefreshScrollView.setOnLastItemVisibleListener(null);
                    Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
                    break;
                // The list was already updated in the response callback, so success only has to
                // stop the spinner.
                case REFSH_GET_MORE_SUCCESS:
                case FRIEND_FIRST_MSG_DATA_SUCCESS:
                    mPullRefreshScrollView.onRefreshComplete();
                    break;
            }
        }
    };
    /**
     * 上拉刷新监听事件。 获取更多数据
     */
    private PullToRefreshBase.OnRefreshListener<GridView> mOnListRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {

        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            Logger.debug(TAG, "=>mOnListRefreshListener onRefresh");
            // With pages still left, the background task loads the next one; otherwise the no-more
            // message stops the spinner and detaches the last-item listener.
            if (!isLastOne)
                new RefreshDetailsListTask().execute();
            else
                mHandler.sendEmptyMessage(FRIEND_NO_MORE_DATA);
        }
    };
    /**
     * 滑动到列表底部监听事件
     */
    private PullToRefreshBase.OnLastItemVisibleListener mFriendOnListLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Reaching the last item appends the next page, as the pull from the end does, and it
            // is skipped while a pull refresh is running so the two loads do not overlap.
            if (!mPullRefreshScrollView.isRefreshing())
                try {
                    getMoreComment();
                } catch (Exception e) {
                    Logger.errorWithException(TAG, "lase item fresh  error", e);
                    e.printStackTrace();
                }
        }
    };

    /**
     * Waits one second off the UI thread and then starts getMoreComment. Any exception, including
     * interruption of the sleep, is logged and swallowed. onPostExecute only logs.
     */
    private class RefreshDetailsListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground");
                Thread.sleep(1000);
                getMoreComment();
            } catch (Exception e) {
                Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground Exception:" + e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Logger.debug(TAG, "=>RefreshDetailsListTask...onPostExecute");

            super.onPostExecute(result);
        }
    }

    /**
     * 获取更多数据
     */
    private void getMoreComment() {
        Logger.debug(TAG, "=>getMoreComment.:");
        // pageNum is advanced before the request and is not restored on error or on an empty page,
        // so the next call asks for the page after this one.
        pageNum++;
        // Both loaders pass 10 here along with the page number; the results arrive through the
        // listeners below.
        AppServerApi.getInstance(mContext).getAid4Page(pageNum, 10, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger.debug(TAG, "=>getMoreComment onResponse:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String result = String.valueOf(jsonObject.optString("result"));
                    // optString gives an empty string when "result" is absent, so a missing result
                    // also takes this branch. getString throws when "errMsg" is absent, and the
                    // catch below then sends the no-more message.
                    if (!"0".equals(result)) {
                        String errMsg = jsonObject.getString("errMsg");
                        Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
                        mPullRefreshScrollView.onRefreshComplete();
                        Logger.debug(TAG, "=>getMoreComment onResponse error:" + errMsg);
                    } else {
                        Gson gson = new Gson();
                        // The "data" member is parsed as its JSON text with Gson into the bean
                        // that carries the entries and the total size.
                        EventHotVideoBean eventHotVideoBean = gson.fromJson(jsonObject.optString("data"), EventHotVideoBean.class);
                        List<EventHotVideoBean.ActsignuplistBean> lists = eventHotVideoBean.getActsignuplist();
                        Logger.debug(TAG, "=>getMoreComment list=" + lists.size());
                        List<EventHotVideoBean.ActsignuplistBean> tempList = new ArrayList<>();
                        if (eventHotVideoBean.getActsignuplist() != null && eventHotVideoBean.getActsignuplist().size() > 0) {
                            for (int i = 0, Size = eventHotVideoBean.getActsignuplist().size(); i < Size; i++) {
                                if (eventHotVideoBean.getActsignuplist().get(i) != null) {
                                    // The current user's own entries are matched by phone and kept
                                    // whatever their review status.
                                    if (GlobalApplication.getInstance().getCurrentUser().getPhone().equals(eventHotVideoBean.getActsignuplist().get(i).getPhone())) {
                                        tempList.add(eventHotVideoBean.getActsignuplist().get(i));
                                    } else {
                                        EventHotVideoBean.ActsignuplistBean actsignuplistBean = eventHotVideoBean.getActsignuplist().get(i);

                                        // A video without a URL is cleared, so the entry is judged
                                        // by its images alone.
                                        if (actsignuplistBean != null && actsignuplistBean.getVideo() != null && actsignuplistBean.getVideo().getUrl() == null) {
                                            actsignuplistBean.setVideo(null);
                                        }

                                        //只要审核过一张就行
                                        if (actsignuplistBean.getVideo() != null && actsignuplistBean.getVideo().getStatus().equals("1")) {
                                            tempList.add(actsignuplistBean);
                                        } else if (actsignuplistBean.getImgs() != null && actsignuplistBean.getImgs().size() > 0) {
                                            for (int j = 0, size = actsignuplistBean.getImgs().size(); j < size; j++) {
                                                if (actsignuplistBean.getImgs().get(j).getStatus().equals("1")) {
                                                    tempList.add(actsignuplistBean);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        // tempList is created above and cannot be null, so only the size check
                        // matters.
                        if (tempList != null && tempList.size() > 0) {
                            worksList.addAll(tempList);
                            mVideoCoverAdapter.notifyDataSetChanged();
                            mHandler.sendEmptyMessage(REFSH_GET_MORE_SUCCESS);
                            // The total is parsed from a string. Example: with size "25", 20
                            // loaded entries leave isLastOne false, while 25 or more set it. A
                            // non-numeric size throws and is caught below.
                            if (Integer.valueOf(eventHotVideoBean.getSize()) <= worksList.size()) {
                                isLastOne = true;
                            }

                            // The extra toast shows only when the loaded count equals the total
                            // exactly, not when it exceeds it.
                            if (worksList.size() == Integer.valueOf(eventHotVideoBean.getSize())) {
                                isLastOne = true;
                                Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Reached when a page yields no visible entries. The "no more" path is
                            // taken only when the total reported by the server is also 0.
                            if (tempList.size() == Integer.valueOf(eventHotVideoBean.getSize())) {
                                mHandler.sendEmptyMessage(FRIEND_NO_MORE_DATA);
                                Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
                            } else {
                                mHandler.sendEmptyMessage(REFSH_GET_MORE_SUCCESS);
                            }

                        }
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getMoreComment response Exception:" + e);
                    mHandler.sendEmptyMessage(FRIEND_NO_MORE_DATA);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(TAG, "=>getMoreComment VolleyError:" + error);
                // A network error sends a success code, which only stops the spinner. The
                // last-item listener stays attached, so reaching the bottom again requests the
                // next page number.
                mHandler.sendEmptyMessage(REFSH_GET_MORE_SUCCESS);
            }
        });
    }

    /**
     * 获取第一页的评论
     */
    protected void getFirstComment() {
        // Resetting to 1 means the following getMoreComment asks for page 2.
        pageNum = 1;
        AppServerApi.getInstance(mContext).getAid4Page(pageNum, 10, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger.debug(TAG, "=>getLiveBokerPageList onResponse:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String result = String.valueOf(jsonObject.optString("result"));
                    // The server's error text is shown, and the no-more message detaches the
                    // last-item listener, so only pulling can load pages afterwards.
                    if (!"0".equals(result)) {
                        String errMsg = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getLiveBokerPageList onResponse error:" + errMsg);
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(FRIEND_NO_MORE_DATA);
                    } else {
                        Gson gson = new Gson();
                        EventHotVideoBean eventHotVideoBean = gson.fromJson(jsonObject.optString("data"), EventHotVideoBean.class);
                        List<EventHotVideoBean.ActsignuplistBean> lists = eventHotVideoBean.getActsignuplist();
                        Logger.debug(TAG, "=>getLiveBokerPageList list.size()" + lists.size());
                        List<EventHotVideoBean.ActsignuplistBean> tempList = new ArrayList<EventHotVideoBean.ActsignuplistBean>();
                        if (eventHotVideoBean.getActsignuplist() != null && eventHotVideoBean.getActsignuplist().size() > 0) {
                            for (int i = 0, Size = eventHotVideoBean.getActsignuplist().size(); i < Size; i++) {
                                if (eventHotVideoBean.getActsignuplist().get(i) != null) {
                                    if (GlobalApplication.getInstance().getCurrentUser().getPhone().equals(eventHotVideoBean.getActsignuplist().get(i).getPhone())) {

                                        tempList.add(eventHotVideoBean.getActsignuplist().get(i));
                                    } else {
                                        EventHotVideoBean.ActsignuplistBean actsignuplistBean = eventHotVideoBean.getActsignuplist().get(i);

                                        if (actsignuplistBean != null && actsignuplistBean.getVideo() != null && actsignuplistBean.getVideo().getUrl() == null) {
                                            actsignuplistBean.setVideo(null);
                                        }

                                        //只要审核过一张就行
                                        if (actsignuplistBean.getVideo() != null && actsignuplistBean.getVideo().getStatus().equals("1")) {

                                            tempList.add(actsignuplistBean);
                                        } else if (actsignuplistBean.getImgs() != null && actsignuplistBean.getImgs().size() > 0) {
                                            for (int j = 0, size = actsignuplistBean.getImgs().size(); j < size; j++) {
                                                if (actsignuplistBean.getImgs().get(j).getStatus().equals("1")) {

                                                    tempList.add(actsignuplistBean);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }


                        // The first page replaces whatever was shown. If filtering leaves nothing,
                        // the old list stays and no handler message is sent.
                        if (tempList != null && tempList.size() != 0) {

                            worksList.clear();
                            worksList.addAll(tempList);
                            // When the whole total fits in the first page, later pulls report that
                            // there is nothing more instead of requesting.
                            if (Integer.valueOf(eventHotVideoBean.getSize()) <= worksList.size()) {
                                isLastOne = true;
                            }
                            mVideoCoverAdapter.notifyDataSetChanged();
                            mHandler.sendEmptyMessage(FRIEND_FIRST_MSG_DATA_SUCCESS);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getLiveBokerPageList response Exception:" + e);
                    e.printStackTrace();
                    // Parsing failures here send the success code, which only stops the spinner;
                    // worksList is left as it was.
                    mHandler.sendEmptyMessage(FRIEND_FIRST_MSG_DATA_SUCCESS);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(TAG, "=>getLiveBokerPageList VolleyError:" + error);
                // Only timeouts produce a toast; other network errors are just logged.
                if (error instanceof TimeoutError) {
                    Toast.makeText(mContext, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_exit:
                finish();
                break;
            // Opens the search screen without extras and keeps this screen on the stack.
            case R.id.iv_live_search:
                Intent int_search = new Intent(AllWorksActivity.this, EventSearchActivity.class);
                startActivity(int_search);
                break;
        }
    }

    /**
     * Restarts loading from page 1; getFirstComment also resets pageNum, so the first line repeats
     * that step.
     */
    private void getMsgData() {
        pageNum = 1;
        getFirstComment();
    }
}
