/*
 * Shows a pull-to-refresh list of twenty generated UserAroundBean entries under a title bar whose
 * right icon opens ChooseVideo. onCreateView wires the views, builds the first adapter, then hooks
 * up the title callback and the refresh listener. A pull from the top starts a RefreshTask, which
 * rebuilds items on a worker thread and posts message 1 to handler. The handler then installs a
 * new adapter over a copy of items and ends the refresh animation, so items is shared by the
 * worker thread and the handler.
 */
package com.welvalix.ggame.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.live.ChooseVideo;
import com.welvalix.ggame.adapter.found.FoundAdapter;
import com.welvalix.ggame.bean.userAround.UserAroundBean;
import com.welvalix.ggame.customview.ActivityTitleView;
import com.welvalix.ggame.danmaku.callback.TitleBarCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FoundFragment extends Fragment implements  View.OnTouchListener, TitleBarCallback {

    private Context context;
    private ActivityTitleView titleView;
    private PullToRefreshListView listView;
    private List<UserAroundBean> items;
    private FoundAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_found, container, false);
        bindContext();
        bindViews(rootView);
        setupTitleAndAdapter();
        bindListeners();
        // This replaces items with a new list after the adapter was built on the previous list.
        // The adapter keeps showing the list it was given in setupTitleAndAdapter until a refresh
        // sets a new adapter.
        loadSampleData();
        rootView.setOnTouchListener(this);
        return rootView;
    }

    private void bindContext() {
        context = getActivity();
    }

    private void bindViews(View rootView) {
        titleView = (ActivityTitleView) rootView.findViewById(R.id.mv_title);
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.prlv_more_found);
    }

    /**
     * Needs bindViews to have run first, because it uses titleView and listView. It fills items
     * itself so the first adapter gets a non-null list of twenty entries.
     */
    private void setupTitleAndAdapter() {
        titleView.setTitle("发现");
        titleView.setIvLeftShow(false);
        titleView.setIvRightShow(true);
        titleView.setRightImg(R.mipmap.found_photo);
        loadSampleData();
        adapter = new FoundAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        titleView.setCallBack(this);
        // Only the pull-down gesture from the top of the list triggers refreshListener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void leftClick() {
    }

    @Override
    public void searchClick() {
    }

    @Override
    public void rightClick() {
        // The right icon is made visible with found_photo in setupTitleAndAdapter. context is the
        // host activity stored by bindContext.
        Intent intent = new Intent(context, ChooseVideo.class);
        startActivity(intent);
    }


    /**
     * 加载演示数据
     */
    private void loadSampleData() {
        // Each call yields twenty entries named test0 to test19, all with the same talk text and
        // the current time in milliseconds as their upload time.
        items = new ArrayList<UserAroundBean>();

        for (int i = 0; i < 20; i++) {
            UserAroundBean userAroundBean = new UserAroundBean();
            userAroundBean.setUserName("test"+i);
            userAroundBean.setUserTalk("哎哟，不错哦~今天心情好啊");
            userAroundBean.setUploadTime(System.currentTimeMillis());
            items.add(userAroundBean);
        }
    }

    /**
     * 刷新数据
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A new task is made for each pull because an AsyncTask instance can be executed only
            // once.
            new RefreshTask().execute();
        }
    };

    /**
     * 异步刷新数据
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // 这里仅重新加载示例数据
            try {

                // This runs on a background thread; the adapter reads its own copy of the list, so
                // clearing here does not touch what is shown.
                items.clear();
                // Holds the result back for one second, so the refresh header stays up at least
                // that long.
                Thread.sleep(1000);
                loadSampleData();
                // 通知主线程处理刷新结果
                if (items.size() > 0) {
                    // loadSampleData always adds twenty entries, so this check passes. The handler
                    // processes message 1 on the thread whose Looper it was bound to when the
                    // fragment was built, not on this worker thread.
                    handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                // On failure no message is sent, so neither a new adapter nor onRefreshComplete
                // follows.
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The base AsyncTask.onPostExecute that onRefreshDone reaches does nothing; the end of
            // a refresh is handled by handler instead.
            onRefreshDone(result);
        }

        protected void onRefreshDone(Void result) {
            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Claims every touch that reaches the root view without a child taking it, so taps on
        // blank areas do not pass through to views beneath.
        return true;
    }

    // 消息处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 carries no data, so the rows come from whatever items holds when
                    // the message is handled, copied into a new list.
                    adapter = new FoundAdapter(context, new ArrayList<UserAroundBean>(items));
                    listView.setAdapter(adapter);
                    listView.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }
    };
}
