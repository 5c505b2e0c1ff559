/*
 * Searches event videos by keyword and shows them in a paged grid, with a list of saved search
 * keywords shown until results arrive. A new search (the search button or a tapped history entry)
 * goes through getMsgData, which resets the page to 1, clears the grid, requests 10 items from
 * EventHelper and saves the keyword. Replies arrive on mHander and are appended to worksList,
 * which the grid adapter shows. Reaching the last grid item requests the next page with the stored
 * key. Tapping a video opens its detail screen for a result, and a returned flower count is added
 * to that item.
 */
package com.welvalix.ggame.activity.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.event.EventVideoCoverAdapter;
import com.welvalix.ggame.bean.event.EventHotVideoBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.db.SearchRecordEntity;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.helper.event.EventHelper;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.welvalix.ggame.util.ParseUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class EventSearchActivity extends Activity implements View.OnClickListener {
    private String TAG = EventSearchActivity.class.getSimpleName();

    protected View mTitleBar;
    protected TextView mTitle;
    protected TextView mBack;
    protected View mLlRightBar;
    protected ImageView mIvLiveMenu;
    protected ImageView mIvLiveSearch;
    protected EditText mEtLiveEdit;
    private LinearLayout mLlHistoryRecord;
    private View mLlClearHistory;
    private LinearLayout mLlHistoryDetail;
    private EventHotVideoBean bean;
    private PullToRefreshGridView mPullRefreshScrollView;
    private EventVideoCoverAdapter mVideoCoverAdapter;
    /**
     * Backing list shared with mVideoCoverAdapter; once the adapter is built it is only changed in
     * place with clear and addAll, followed by notifyDataSetChanged, so the grid stays in step.
     */
    private List<EventHotVideoBean.ActsignuplistBean> worksList;
    /**
     * Page last requested: getMsgData sets it to 1, and each last-item event increments it before
     * asking, so requests go 1, 2, 3. The handler also reads it to swap the history panel for the
     * grid only on page 1.
     */
    private int pageNum = 0;
    private List<SearchRecordEntity> searchHistoryEntityList;
    /**
     * Keyword of the latest search, kept so later page requests reuse it even after the edit text
     * changes.
     */
    private String key;
    /**
     * Grid position of the item opened for a result, read back in onActivityResult.
     */
    private int currentPosition = 0;
    /**
     * Record type passed to every history query and save in this class.
     */
    private int mType = 2;
    /**
     * Flower count of the opened item at the moment it was tapped.
     */
    private int numberOfFlowers;
    private int count;


    /**
     * Handler passed to each EventHelper search call; only GET_EVENT_HOT_VIDEO is acted on, with
     * msg.obj cast to EventHotVideoBean.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EventHelper.GET_EVENT_HOT_VIDEO: //搜索结果返回
                    bean = (EventHotVideoBean) msg.obj;
                    // A null result is treated as no further results, so the list stays as it is.
                    if (bean == null) {
                        Toast.makeText(EventSearchActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // On page 1 the history panel is hidden and the grid shown; later pages leave
                    // visibility as it is.
                    if (pageNum == 1) {
                        mLlHistoryRecord.setVisibility(View.GONE);
                        mPullRefreshScrollView.setVisibility(View.VISIBLE);
                    }

                    // Results are appended, so page 2 follows page 1; only getMsgData and
                    // editClick empty the list.
                    worksList.addAll(bean.getActsignuplist());
                    mVideoCoverAdapter.notifyDataSetChanged();
                    Logger.debug(TAG, "=>handleMessage=>BOKER_SEARCH_LIST");
                    break;
            }
        }
    };
    private PullToRefreshBase.OnRefreshListener<GridView> mOnListRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            Logger.debug(TAG, "=>mOnListRefreshListener onRefresh");
            new RefreshDetailsListTask().execute();
        }
    };
    /**
     * Loads the next page when the last grid item becomes visible, unless a refresh is running; a
     * failing request is logged and not thrown.
     */
    private PullToRefreshBase.OnLastItemVisibleListener mSearchOnListLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            if (!mPullRefreshScrollView.isRefreshing()) {
                try {
                    getEventSearchNextList();
                } catch (Exception error) {
                    Logger.errorWithException(TAG, "lase item fresh  error", error);
                    error.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_search);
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
        worksList = new ArrayList<>();
        mPullRefreshScrollView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
        // Pull gestures are off, so paging is driven only by the last-item listener.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshScrollView.setOnLastItemVisibleListener(mSearchOnListLastItemVisibleListener);
        worksList = new ArrayList<>();
        mVideoCoverAdapter = new EventVideoCoverAdapter(this, worksList);
        ((GridView) mPullRefreshScrollView.getRefreshableView()).setAdapter(mVideoCoverAdapter);
        mPullRefreshScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

                    if (worksList.get(position) != null) {
                        Logger.debug(TAG, "=>initLivingView=>onItemClick");
                        currentPosition = position;
                        Intent intent = new Intent(EventSearchActivity.this, EventHappyFamilyShow.class);
                        // Flowers are stored as a string; the parsed value is kept for
                        // onActivityResult. A non-numeric value is counted as 0.
                        numberOfFlowers = ParseUtil.parseIntSafe(worksList.get(position).getObtainflowers());
                        intent.putExtra("SignUp_ID", worksList.get(position).getId());
                        // Request code 100 ties the detail screen's result to onActivityResult.
                        startActivityForResult(intent, 100);
                    } else {
                        Toast.makeText(EventSearchActivity.this, getResources().getString(R.string.happy_family_data_error), Toast.LENGTH_SHORT).show();
                    }


                }
            }
        );
        // The title text is hidden and the search field and search button shown in its place.
        mTitle.setVisibility(View.GONE);
        mEtLiveEdit.setVisibility(View.VISIBLE);
        mLlRightBar.setVisibility(View.VISIBLE);
        mIvLiveSearch.setVisibility(View.VISIBLE);
        setViewClickListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 20 for request 100 updates the item: for example "12" flowers at tap time
        // and an extra no of 3 gives "15". A missing extra counts as 0.
        if (requestCode == 100 && resultCode == 20){
            count = data.getIntExtra("no", 0);
            worksList.get(currentPosition).setObtainflowers(numberOfFlowers + count +"");
            mVideoCoverAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the history panel from the database: one inflated row per stored keyword of mType,
     * each with a delete button and a tap-to-search action. Old rows are removed first, so
     * repeated calls never duplicate rows.
     */
    public void initSearchRecord() {

        LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        searchHistoryEntityList = DataBaseHelper.getInstance().querySearchRecordEntity(mType);
        mLlHistoryDetail.removeAllViews();
        for (int i = 0; i < searchHistoryEntityList.size(); i++) {
            final View search_history_item = inflater1.inflate(R.layout.live_search_history_item, null);

            TextView tv_history_key = (TextView) ViewHolderUtil.findViewCached(search_history_item, R.id.tv_history_key);
            tv_history_key.setText(searchHistoryEntityList.get(i).getKeyword());

            // keep the entry itself, since indices shift once an item is removed
            final SearchRecordEntity historyEntity = searchHistoryEntityList.get(i);
            View iv_delete_item = ViewHolderUtil.findViewCached(search_history_item, R.id.iv_delete_item);

            iv_delete_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting removes the record from the database, its row from the panel and
                    // the entry from the in-memory list.
                    DataBaseHelper.getInstance().deleteSearchRecordEntity(historyEntity);
                    mLlHistoryDetail.removeView(search_history_item);
                    searchHistoryEntityList.remove(historyEntity);

                }
            });
            mLlHistoryDetail.addView(search_history_item);

            search_history_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEtLiveEdit.setText(historyEntity.getKeyword());
                    // The keyword is saved again and a fresh page-1 search is run with it.
                    DataBaseHelper.getInstance().saveSearchRecordEntity(historyEntity.getKeyword(), mType);
                    getMsgData();
                }
            });
        }
    }


    public void setViewClickListener() {
        mEtLiveEdit.setOnClickListener(this);
        initSearchRecord();
    }

    /**
     * Reads the keyword from the edit text; empty input only shows a hint and sends nothing.
     * Otherwise it asks for page 1 with 10 items and then saves the keyword to history.
     */
    public void getBokerSearchList() {

        key = mEtLiveEdit.getText().toString();
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(this, getResources().getString(R.string.please_input_text), Toast.LENGTH_SHORT).show();
            return;
        } else {
            EventHelper.getInstance().getVideosByName(key, "1", "10", this, mHander);
            DataBaseHelper.getInstance().saveSearchRecordEntity(key, mType);
        }
    }

    /**
     * Incrementing first makes pageNum name the page being asked for; the stored key is used, not
     * the edit text.
     */
    public void getEventSearchNextList() {
        pageNum++;
        EventHelper.getInstance().getVideosByName(key, pageNum + "", "10", this, mHander);
    }

    /**
     * Resets paging and clears the grid before searching, so a new keyword never appends to old
     * results. pageNum must be 1 before the reply arrives for the handler to show the grid.
     */
    private void getMsgData() {
        pageNum = 1;
        worksList.clear();
        mVideoCoverAdapter.notifyDataSetChanged();
        getBokerSearchList();
    }

    /**
     * Tapping the edit field empties the results and shows the history panel again, rebuilt so
     * deletions and new searches appear.
     */
    private void editClick() {
        worksList.clear();
        mVideoCoverAdapter.notifyDataSetChanged();
        mLlHistoryRecord.setVisibility(View.VISIBLE);
        initSearchRecord();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_exit:
                finish();
                break;
            case R.id.ll_clear_history:
                // Clears all stored search records and every history row in the panel.
                DataBaseHelper.getInstance().deleteSearchRecordEntityAll();
                mLlHistoryDetail.removeAllViews();
                break;
            case R.id.iv_live_search:
                //刷新数据
                getMsgData();
                // The soft keyboard is hidden after the search starts so it does not cover the
                // results.
                InputMethodManager imm1 = (InputMethodManager) mEtLiveEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(mEtLiveEdit.getWindowToken(), 0);
                break;
            case R.id.et_live_bar:
                editClick();
                break;
            default:
                break;
        }
    }


    /**
     * Waits one second off the main thread, then runs a fresh page-1 search; onPostExecute only
     * logs.
     */
    private class RefreshDetailsListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground");
                Thread.sleep(1000);
                getMsgData();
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
}
