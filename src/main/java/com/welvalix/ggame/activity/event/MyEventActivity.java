/*
 * Shows the current user's event sign-ups in a pull-to-refresh list. onCreate builds the handler,
 * then the views and listeners, and asks EventHelper for page 1 with 10 items. Each GET_MY_EVENT
 * reply is mapped from MyEventBean entries to EventModel rows appended to listEvent, which the
 * adapter shows. Tapping a row opens EventDetailActivity with that EventModel. The handler also
 * reacts to three local message codes that end refreshes or reload announcements through
 * AppServerApi.
 */
package com.welvalix.ggame.activity.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.adapter.event.MyEventAdapter;
import com.welvalix.ggame.bean.event.EventModel;
import com.welvalix.ggame.bean.event.GetMyEventBean;
import com.welvalix.ggame.bean.event.MyEventBean;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ActivityTitleView;
import com.welvalix.ggame.customview.LoadingDialog;
import com.welvalix.ggame.danmaku.callback.TitleBarCallback;
import com.welvalix.ggame.helper.event.EventHelper;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.LoadingAnimator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyEventActivity extends BaseActivity implements TitleBarCallback {
    private String TAG = "MyEventActivity";

    private Context mContext;
    private ActivityTitleView mvTitle;
    private Handler mHandler;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private MyEventAdapter adapter;
    private List<EventModel> listEvent;

    private View mLoadMoreV;
    private View mNoDataV;
    private LinearLayout mLoadingLlyt;
    private TextView mNoDatatv;
    private TextView mNoMoreV;
    private LoadingDialog mProgressDialog;
    /**
     * Page number for getPagedAnnouncements; FRIEND_UPLOAD_UI resets it to 1 before reloading.
     */
    private int mCommentPageNum = 1;
    private boolean isFirst = true;

    /**
     * Local message codes checked in mHandler after GET_MY_EVENT.
     */
    private static final int FRIEND_FIRST_MSG_DATA_SUCCESS = 4099;
    private static final int FRIEND_NO_MORE_DATA = 4097;
    private static final int FRIEND_UPLOAD_UI = 4100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findView, which inflates the footer with mContext set here, and before
        // getMyEvent, which sends its reply to mHandler.
        initeVales();
        setContentView(R.layout.activity_my_event);
        findView();
        setView();
        setListener();
        int i = GlobalApplication.getInstance().getCurrentUser().getUserId();

        getMyEvent();


    }

    public void initeVales() {
        // The loading dialog is shown here and dismissed only in the response callbacks of
        // getFriendFirstComment.
        mProgressDialog = LoadingDialog.show(this);
        mContext = this;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == EventHelper.GET_MY_EVENT) {
                    GetMyEventBean mEventBean = (GetMyEventBean) msg.obj;
                    // A null reply is ignored and the list stays as it is.
                    if (mEventBean == null) {
                        return;
                    }
                    // A missing or empty sign-up list changes nothing; listEvent is created on the
                    // first non-empty reply.
                    if (mEventBean.getActsignuplist() != null && mEventBean.getActsignuplist().size() > 0) {
                        if (listEvent == null) {
                            listEvent = new ArrayList<>();
                        }

                        for (MyEventBean myEventBean : mEventBean.getActsignuplist()) {
                            EventModel model = new EventModel();
                            // A sign-up without an activity still adds an EventModel, with its
                            // fields unset, so there is one row per sign-up.
                            if (myEventBean.getActivity() != null) {
                                model.setAsid(myEventBean.getActivity().getAsid());
                                model.setImg(myEventBean.getActivity().getImg());
                                model.setId(myEventBean.getActivity().getId());
                                model.setName(myEventBean.getActivity().getName());
                                model.setNotice(myEventBean.getActivity().getNotice());
                                model.setStatus(myEventBean.getActivity().getStatus());
                                model.setAsstatus(myEventBean.getActivity().getAsstatus());
                                model.setNeedchar(myEventBean.getActivity().getNeedchar());

                            }
                            listEvent.add(model);
                        }

                        // The adapter is built and bound on the first data; later replies add to
                        // the same listEvent and only notify it.
                        if (adapter == null) {
                            adapter = new MyEventAdapter(MyEventActivity.this, listEvent, true);
                            mListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (msg.what == FRIEND_FIRST_MSG_DATA_SUCCESS) {
                    // Ends the pull indicator, redraws the rows and hides the no-data view.
                    mPullListView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    mNoDataV.setVisibility(View.INVISIBLE);
                } else if (msg.what == FRIEND_NO_MORE_DATA) {
                    mPullListView.onRefreshComplete();
                } else if (msg.what == FRIEND_UPLOAD_UI) {
                    mCommentPageNum = 1;
                    getFriendFirstComment();
                }
            }
        };
    }

    public void findView() {
        mvTitle = (ActivityTitleView) findViewById(R.id.act_my_event_mv_title);
        mPullListView = (PullToRefreshListView) findViewById(R.id.act_my_event_lv_content);
        mListView = mPullListView.getRefreshableView();
        // Footer for the loading and no-more states, added to the list hidden;
        // setFriendLoadMoreView makes it visible.
        mLoadMoreV = LayoutInflater.from(mContext).inflate(R.layout.add_more_data, null);
        mLoadingLlyt = (LinearLayout) mLoadMoreV.findViewById(R.id.llyt_loading);
        mNoMoreV = (TextView) mLoadMoreV.findViewById(R.id.tv_no_more);
        mListView.addFooterView(mLoadMoreV);
        mLoadMoreV.setVisibility(View.INVISIBLE);
    }

    public void setView() {
        // Only a pull down from the top of the list triggers onRefresh.
        mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mvTitle.setTitle("我的活动");
        mvTitle.setIvLeftShow(true);
    }

    public void setListener() {
        mPullListView.setOnRefreshListener(mOnListRefreshListener);
        mPullListView.setOnLastItemVisibleListener(mFriendOnListLastItemVisibleListener);
        mListView.setOnItemClickListener(itemClick);
        mvTitle.setCallBack(this);
    }

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(MyEventActivity.this, EventDetailActivity.class);
            // Indexes listEvent by the row id the adapter reports, and sends the model as a
            // Serializable extra under the key EventModel.
            intent.putExtra("EventModel", (Serializable) listEvent.get((int) id));
            startActivity(intent);
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> mOnListRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            // A pull only redraws the current rows and ends the indicator after two seconds; no
            // new request is sent here.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullListView.onRefreshComplete();
                }
            }, 2000);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    private PullToRefreshBase.OnLastItemVisibleListener mFriendOnListLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Reaching the last row likewise only ends any refresh indicator after two seconds; no
            // further page is requested.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullListView.onRefreshComplete();
                }
            }, 2000);
        }
    };

    /**
     * Shows the footer in its loading state, with the spinner animated and the no-more text
     * hidden.
     */
    private void setFriendLoadMoreView() {
        mLoadMoreV.setVisibility(View.VISIBLE);
        mLoadingLlyt.setVisibility(View.VISIBLE);
        mNoMoreV.setVisibility(View.INVISIBLE);
        ImageView pgAddMore = (ImageView) mLoadMoreV.findViewById(R.id.pg_add_more);
        LoadingAnimator.start(pgAddMore);
    }

    /**
     * Only for a pull from the header: the no-more text is hidden and a toast is shown instead.
     */
    private void setFriendNoMoreData(boolean isPullFormHeader) {
        if (isPullFormHeader) {
            mNoMoreV.setVisibility(View.INVISIBLE);
            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
        }
    }

    private void getMyEvent() {
        // Asks for page 1 with 10 items; the reply comes to mHandler as GET_MY_EVENT.
        EventHelper.getInstance().getMyEvent("1", "10", this, mHandler);
    }

    private void testt() {

        EventHelper.getInstance().getVideosByName("黄", "1", "10", this, mHandler);

    }

    /**
     * Sends two separate requests: announcements for page mCommentPageNum with 10 per page, and
     * the activity with id "1". Each success dismisses the loading dialog and logs the body;
     * errors are only logged.
     */
    private void getFriendFirstComment() {
        Logger.debug(TAG, "=>getFirstComment...mFriendCommentPageNum:" + mCommentPageNum);
        AppServerApi.getInstance(mContext).getPagedAnnouncements(mCommentPageNum, 10, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                Log.e("devlog", response);


                Logger.debug(TAG, "=>getFirstComment onResponse:" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("devlog", "=>getFirstComment VolleyError:" + error);
                Logger.debug(TAG, "=>getFirstComment VolleyError:" + error);
            }
        });
        AppServerApi.getInstance(mContext).getActivityById("1",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                Log.e("devlog", response);


                Logger.debug(TAG, "=>getFirstComment onResponse:" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("devlog", "=>getFirstComment VolleyError:" + error);
                Logger.debug(TAG, "=>getFirstComment VolleyError:" + error);
            }
        });

    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {

    }

    @Override
    public void searchClick() {

    }
}
