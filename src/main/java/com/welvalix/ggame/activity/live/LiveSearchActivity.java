/*
 * Searches live streamers by keyword and pages the results into a grid, while keeping a local
 * history of past keywords. A search starts in getMsgData, which resets the page and the results,
 * and continues in getBokerSearchList, which saves the keyword and asks LiveDataHelper for page 0.
 * Scrolling to the last cell asks for the next page through getBokerSearchNextList. Replies reach
 * mHander, which appends the beans, advances pageNum and swaps the history panel for the grid.
 * pageNum, key, mLoading and mSearchHandler are shared state across these steps.
 */
package com.welvalix.ggame.activity.live;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.live.LiveCoverAdapter;
import com.welvalix.ggame.bean.live.LiveBokerBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.db.SearchRecordEntity;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.helper.live.LiveDataHelper;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class LiveSearchActivity extends Activity implements View.OnClickListener {
    private String TAG = LiveSearchActivity.class.getSimpleName();
    protected TextView mBack;
    protected EditText mEtLiveEdit;
    protected TextView mTitle;
    protected ImageView mIvLiveMenu;
    protected ImageView mIvLiveSearch;
    protected View mLlRightBar;
    protected View mTitleBar;
    private LinearLayout mLlHistoryRecord;
    private LinearLayout mLlHistoryDetail;
    private View mLlClearHistory;
    private List<SearchRecordEntity> searchHistoryEntityList;
    private LiveCoverAdapter mLiveCoverAdapter;
    private List<LiveBokerBean> mLiveBokerBeanList;
    private PullToRefreshGridView mPullRefreshScrollView;
    /**
     * Index of the next page to request; 0 means the next reply belongs to a fresh search.
     * Example: a new search asks for page 0, its reply sets this to 1, and reaching the end of the
     * grid then asks for page 1.
     */
    private int pageNum = 0;
    private String key;
    /**
     * History type passed to every history query and save in this class.
     */
    private int mType=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_search);
        mTitleBar = findViewById(R.id.title_bar);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBack = (TextView) findViewById(R.id.tv_title_exit);
        mLlRightBar = findViewById(R.id.ll_right_bar);
        mIvLiveMenu = (ImageView) findViewById(R.id.iv_live_menu);
        mIvLiveSearch = (ImageView) findViewById(R.id.iv_live_search);
        mEtLiveEdit = (EditText) findViewById(R.id.et_live_bar);
        mIvLiveSearch.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mLlHistoryRecord = (LinearLayout) findViewById(R.id.ll_history_record);
        mLlClearHistory = findViewById(R.id.ll_clear_history);
        mLlHistoryDetail = (LinearLayout) findViewById(R.id.ll_search_history_detail);
        mLlClearHistory.setOnClickListener(this);
        mIvLiveSearch.setOnClickListener(this);
        mLiveBokerBeanList = new ArrayList<LiveBokerBean>();
        mPullRefreshScrollView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
        // Pull gestures are off, so new pages come only from the last-item listener below.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshScrollView
                .setOnLastItemVisibleListener(mSearchOnListLastItemVisibleListener);
        mLiveBokerBeanList=new ArrayList<LiveBokerBean>();
        mLiveCoverAdapter = new LiveCoverAdapter(this, mLiveBokerBeanList);
        mPullRefreshScrollView.getRefreshableView().setAdapter(mLiveCoverAdapter);
        mTitle.setVisibility(View.GONE);
        mEtLiveEdit.setVisibility(View.VISIBLE);
        mLlRightBar.setVisibility(View.VISIBLE);
        mIvLiveSearch.setVisibility(View.VISIBLE);
        setViewClickListener();
    }

    public void initSearchRecord() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE );
        // 获得历史录搜索记录
        searchHistoryEntityList = DataBaseHelper.getInstance()
                .querySearchRecordEntity(mType);
        // Cleared first so that calling this again, as editClick does, rebuilds the list instead
        // of appending duplicate rows.
        mLlHistoryDetail.removeAllViews();
        for (int i = 0; i < searchHistoryEntityList.size(); i++) {
            final View search_history_item = inflater.inflate(R.layout.live_search_history_item, null);
            TextView textView=(TextView) ViewHolderUtil.findViewCached(search_history_item, R.id.tv_history_key);
            textView.setText(searchHistoryEntityList.get(i).getKeyword());
            // 持有记录本身，删除其他条目后下标会失效
            final SearchRecordEntity record = searchHistoryEntityList.get(i);
            View view=ViewHolderUtil.findViewCached(search_history_item, R.id.iv_delete_item);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the record from the database, its row from the panel and the entity
                    // from the cached list, so the three stay in step.
                    DataBaseHelper.getInstance().deleteSearchRecordEntity(record);
                    mLlHistoryDetail.removeView(search_history_item);
                    searchHistoryEntityList.remove(record);
                }
            });
            mLlHistoryDetail.addView(search_history_item);

            search_history_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEtLiveEdit.setText(record
                            .getKeyword());
                    // getMsgData then runs a search from page 0 on the text just placed in the
                    // box, because the box is where getBokerSearchList reads the keyword.
                    DataBaseHelper.getInstance().saveSearchRecordEntity(
                            record.getKeyword(),mType);
                    getMsgData();
                }
            });
        }
    }

    public void setViewClickListener() {
        mEtLiveEdit.setOnClickListener(this);
        // 初始化本地搜索历史记录
        initSearchRecord();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_title_exit:
            finish();
            break;

         case R.id.ll_clear_history:
            // Empties the stored history and its rows; the results grid is left as it is.
            DataBaseHelper.getInstance().deleteSearchRecordEntityAll();
            mLlHistoryDetail.removeAllViews();
            break;

        case R.id.iv_live_search:
            // Searches first, then hides the keyboard for the search box.
            getMsgData();
            InputMethodManager imm = (InputMethodManager) mEtLiveEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtLiveEdit.getWindowToken(), 0);
            break;
        case R.id.et_live_bar:
            // Tapping the box leaves results mode and shows the history again.
            editClick();
            break;

        default:
            break;
        }
    }
    public void getBokerSearchList(){
        key = mEtLiveEdit.getText().toString();
        // An empty box only shows a toast: no request is sent, mLoading is not set and nothing is
        // saved.
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(this,
                    this.getResources().getString(R.string.please_input_text),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Page size is fixed at 10; the keyword is kept in key so later pages reuse it even if
            // the box is edited afterwards.
            // Each first-page search gets its own forwarder; replies to earlier searches are dropped.
            mSearchHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Compares against the field at delivery time, so once a newer search has
                    // replaced mSearchHandler, this forwarder passes nothing on.
                    if (this == mSearchHandler) {
                        mHander.handleMessage(msg);
                    }
                }
            };
            // Set before the request so the last-item listener cannot fire a second request for
            // the same page; mHander clears it when the reply arrives.
            mLoading = true;
            LiveDataHelper.getInstance().getBokerSearchList(pageNum, 10, key,
                    this, mSearchHandler);
            // The keyword is saved on every non-empty search, whether or not results come back.
            DataBaseHelper.getInstance().saveSearchRecordEntity(key,mType);
        }
    }
    public void getBokerSearchNextList(){
        // Reuses the key and mSearchHandler of the current search, so the page belongs to that
        // search and its reply passes the forwarder check.
        mLoading = true;
        LiveDataHelper.getInstance().getBokerSearchList(pageNum, 10, key, this,
                mSearchHandler);
    }

    /**
     * Receives every accepted reply. It appends rather than replaces, so getMsgData must clear the
     * list before page 0 is requested.
     */
    private Handler mHander = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case LiveDataHelper.BOKER_SEARCH_LIST:
                mLoading = false;
                List<LiveBokerBean> mSearchBokerList = (List<LiveBokerBean>) msg.obj;
                // msg.obj is cast without a null check, so the helper must send a list. An empty
                // page shows the no-more toast but still runs the steps below, so pageNum advances
                // past it.
                if (mSearchBokerList.size() == 0) {
                    Toast.makeText(LiveSearchActivity.this,
                            "没有更多了", Toast.LENGTH_SHORT)
                            .show();
                }
                // Only the reply to the first page leaves history mode; later pages keep the grid
                // that is already shown.
                if (pageNum == 0) {
                    mLlHistoryRecord.setVisibility(View.GONE);
                    mPullRefreshScrollView.setVisibility(View.VISIBLE);
                }
                mLiveBokerBeanList.addAll(mSearchBokerList);
                mLiveCoverAdapter.notifyDataSetChanged();
                Logger.debug(TAG, "=>handleMessage=>BOKER_SEARCH_LIST");
                pageNum++;
                break;
            }
        };
    };

    /**
     * Initialized from mHander, which works only because mHander is declared above: field
     * initializers run in source order, and an earlier placement would copy null. Each new search
     * then replaces this with its own forwarder.
     */
    private Handler mSearchHandler = mHander;
    private boolean mLoading;

    /**
     * Resets paging and empties the grid before the request, so results from an older search never
     * mix in. If the box is empty, the grid stays empty.
     */
    private void getMsgData() {
        pageNum = 0;
        mLiveBokerBeanList.clear();
        mLiveCoverAdapter.notifyDataSetChanged();
        getBokerSearchList();
    }

    private void editClick() {
        // Clears the results and rebuilds the history from the database, so keywords saved by
        // searches since the last build now appear.
        mLiveBokerBeanList.clear();
        mLiveCoverAdapter.notifyDataSetChanged();
        mLlHistoryRecord.setVisibility(View.VISIBLE);
        initSearchRecord();
    }

    private PullToRefreshBase.OnRefreshListener<GridView> mOnListRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            Logger.debug(TAG, "=>mOnListRefreshListener onRefresh");
            new RefreshDetailsListTask().execute();
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener mSearchOnListLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Skips while a page request is outstanding or a refresh is running, so reaching the
            // end repeatedly sends one request per page.
            if (!mPullRefreshScrollView.isRefreshing() && !mLoading) {
                try {
                    getBokerSearchNextList();
                } catch (Exception e) {
                    Logger.errorWithException(TAG,
                            "lase item fresh  error", e);
                    e.printStackTrace();
                }
            }
        }
    };

    private class RefreshDetailsListTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground");
                // Waits one second on the worker thread, then the search restarts on the main
                // thread.
                Thread.sleep(1000);
            } catch (Exception e) {
                Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground Exception:"
                        + e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Logger.debug(TAG, "=>RefreshDetailsListTask...onPostExecute");
            // Runs on the main thread after the wait, so getMsgData may touch the views and the
            // adapter.
            getMsgData();
            super.onPostExecute(result);
        }
    }
}
