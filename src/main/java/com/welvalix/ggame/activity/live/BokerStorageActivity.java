/*
 * Shows a paged, pull-to-refresh list of boker entries, with three sort tabs, a filter panel (sex
 * buttons plus a category grid) and a separate search screen that returns a keyword. Every request
 * goes through the LiveDataHelper singleton together with mHandler, and the message code that
 * comes back decides whether rows replace the list (first page or search page) or are appended
 * (next page). The fields sort, pageNo, sex, typeScreen, searchKey and isScreen are shared by the
 * click handlers, the background tasks and the request helpers, and together they choose which
 * helper call is made. Pull-to-refresh and load-more each run an AsyncTask that waits one second,
 * issues the request and then posts a local message that stops the refresh or loading indicator.
 */
package com.welvalix.ggame.activity.live;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.live.BokerStorageAdapter;
import com.welvalix.ggame.bean.live.LiveBokerStorageBean;
import com.welvalix.ggame.bean.live.LiveBokerStorageBean2;
import com.welvalix.ggame.bean.live.LiveCategoryModel;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.LoadingAnimator;
import com.welvalix.ggame.helper.live.LiveDataHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BokerStorageActivity extends LiveBaseActivity {
    /**
     * Tag passed to every Logger call in this class.
     */
    private String TAG = BokerStorageActivity.class.getSimpleName();

    private PullToRefreshListView mBokerStoragePullListView;
    private BokerStorageAdapter mBokerStorageAdapter;
    /**
     * Rows shown by the list adapter; requestTask swaps in a new list object, so initMyView hands
     * the current list back to the adapter.
     */
    private List<LiveBokerStorageBean> mLiveBokerStorageBeanList;
    private ListView mActualListView;
    private View mLoadMoreV;
    private LinearLayout mLoadingLlyt;
    private TextView mNoMoreV;
    private TextView mTvPersonalValue;
    private TextView mTvLiveTime;
    private TextView mTvLiveWhatcherNumber;
    private TextView mTvLiveFilter;
    private LinearLayout linLayBokerType;
    private TextView mTvMale;
    private TextView mTvFemale;
    private RecyclerView mRvBokerType;
    private Button mBtnOk;
    /**
     * The four header tabs; updateTab colours the tapped one circle_play_bg and the others black.
     */
    private List<TextView> textViews;
    private LiveBokerStorageBean2 mLiveBokerStorageBean2;
    private List<LiveCategoryModel> mLiveCategoryModelList;

    /**
     * Posted by LoadMoreBokerListTask after each next-page request call, whether or not more data
     * exists, to end the footer spinner.
     */
    private static final int FRIEND_NO_MORE_DATA = 0X1001;
    /**
     * Posted by RefreshDetailsListTask after the refresh request call to close the pull-to-refresh
     * header.
     */
    private static final int FRIEND_FIRST_MSG_DATA_SUCCESS = 0X1003;

    /**
     * Sort order sent with every request: 1, 2 or 3, set by the personal value, live time and
     * watcher number tabs in that order.
     */
    private int sort = 1;
    /**
     * Page index for the next load-more request. First-page calls send 0, so after a reset to 1
     * the first load-more asks for page 1 and, once that page arrives, pageNo becomes 2.
     */
    private int pageNo = 1;
    /**
     * Page size sent with every request.
     */
    private int pageCount = 10;
    /**
     * Category for unfiltered requests; nothing in this class reassigns it from -1.
     */
    private int type = -1;
    /**
     * Sex filter written by updateSex: 1 when only male is selected, 0 when only female is
     * selected, otherwise -1.
     */
    private int sex = -1;
    /**
     * Category id picked in the filter grid, or -1 when no cell is selected.
     */
    private int typeScreen = -1;

    /**
     * Request code used to match the search screen's result in onActivityResult.
     */
    public static final int REQUSET_CODE = 0x0001;
    private String searchKey = "";
    /**
     * When true, requests use the search variants with searchKey, sex and typeScreen. It is set by
     * a search result, the OK button and a grid tap, and nothing in this class clears it.
     */
    private boolean isScreen = false;
    /**
     * Set while a load-more page is pending, so reaching the list end again does not start a
     * second load.
     */
    private boolean isLoadingMore = false;

    @Override
    protected int setMainContentView() {
        return R.layout.activity_boker_storage;
    }

    @Override
    protected void setTitleBar() {
        // The search icon is routed to viewOnClick, which opens the search screen.
        mTitle.setText(getResources().getString(R.string.boker_storage));
        mIvLiveSearch.setVisibility(View.VISIBLE);
        mIvLiveSearch.setOnClickListener(this);
        mLlRightBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterOnCreate() {
        textViews = new ArrayList<>();
        isShowProgress = true;
        showProgressBar();
        mBokerStoragePullListView = (PullToRefreshListView) findViewById(R.id.prlv_live);
        mBokerStoragePullListView.setVisibility(View.VISIBLE);
        mBokerStoragePullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mBokerStoragePullListView.setOnRefreshListener(mOnListRefreshListener);
        mBokerStoragePullListView.setOnLastItemVisibleListener(mOnListLastItemVisibleListener);
        mActualListView = mBokerStoragePullListView.getRefreshableView();
        mLoadMoreV = LayoutInflater.from(this).inflate(R.layout.add_more_data, null);
        mLoadingLlyt = (LinearLayout) mLoadMoreV.findViewById(R.id.llyt_loading);
        mNoMoreV = (TextView) mLoadMoreV.findViewById(R.id.tv_no_more);
        // On older platform versions a footer must be added before setAdapter. It is added as
        // non-selectable and stays hidden until the first load-more.
        mActualListView.addFooterView(mLoadMoreV, null, false);
        mLoadMoreV.setVisibility(View.GONE);

        mLiveBokerStorageBeanList = new ArrayList<>();

        mBokerStorageAdapter = new BokerStorageAdapter(BokerStorageActivity.this, mLiveBokerStorageBeanList);
        mActualListView.setAdapter(mBokerStorageAdapter);
        mActualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BokerStorageActivity.this,LiveBokerInfoActivity.class);
                // The pull-to-refresh list puts its own header at position 0, so adapter rows sit
                // one position higher than their index in the list.
                intent.putExtra("BOKER_ID",mLiveBokerStorageBeanList.get(position - 1).getBokerId());
                startActivity(intent);
            }
        });

        mTvPersonalValue = (TextView) findViewById(R.id.tv_personal_value_boker_storage);
        // Highlights the personal value tab from the start, to match the initial sort = 1.
        mTvPersonalValue.setTextColor(getResources().getColor(R.color.circle_play_bg));
        mTvLiveTime = (TextView) findViewById(R.id.tv_live_time_boker_storag);
        mTvLiveWhatcherNumber = (TextView) findViewById(R.id.tv_live_whatcher_number_boker_storag);
        mTvLiveFilter = (TextView) findViewById(R.id.tv_live_filter_boker_storag);

        mTvPersonalValue.setOnClickListener(this);
        mTvLiveTime.setOnClickListener(this);
        mTvLiveWhatcherNumber.setOnClickListener(this);
        mTvLiveFilter.setOnClickListener(this);

        textViews.add(mTvPersonalValue);
        textViews.add(mTvLiveTime);
        textViews.add(mTvLiveWhatcherNumber);
        textViews.add(mTvLiveFilter);

        linLayBokerType = (LinearLayout) findViewById(R.id.lin_lay_boker_type);
        mTvMale = (TextView) findViewById(R.id.tv_male);
        mTvMale.setOnClickListener(this);
        mTvFemale = (TextView) findViewById(R.id.tv_female);
        mTvFemale.setOnClickListener(this);
        mRvBokerType = (RecyclerView) findViewById(R.id.rv_boker_type);
        mBtnOk = (Button) findViewById(R.id.btn_boker_type_ok);
        mBtnOk.setOnClickListener(this);

        requestTask();
    }

    /**
     * Rebinds the adapter to the current list and, once categories are known, builds a
     * three-column category grid. A new MyRvAdapter is created on each call where categories are
     * non-empty.
     */
    public void initMyView(){
        mBokerStorageAdapter.setmLiveBokerStorageBeanList(mLiveBokerStorageBeanList);
        mBokerStorageAdapter.notifyDataSetChanged();

        if (mLiveCategoryModelList != null && mLiveCategoryModelList.size() > 0){

            mRvBokerType.setLayoutManager(new GridLayoutManager(this,3,LinearLayout.VERTICAL,false));
            mRvBokerType.setAdapter(new MyRvAdapter(this));
        }
    }

    @Override
    protected void requestTask() {
        // Fresh list object; the adapter only receives it when the first-page response reaches
        // initMyView.
        mLiveBokerStorageBeanList = new ArrayList<>();
        getLiveBokerStorageBeanList();
    }

    @Override
    protected void responseTask() {
    }

    /**
     * Created with the default constructor on the UI thread, so every helper result and task
     * message is handled on that thread, where views may be updated.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // first page together with the category list
                case LiveDataHelper.BOKER_STORAGE_FIRST_LIST:
                    if (mLiveBokerStorageBeanList != null){
                        mLiveBokerStorageBeanList.clear();
                    }

                    mLiveBokerStorageBean2 = (LiveBokerStorageBean2) msg.obj;
                    mLiveBokerStorageBeanList.addAll(mLiveBokerStorageBean2.getLiveBokerStorageBeanList());
                    // Keeps the first non-empty category list; later first-page responses do not
                    // replace it.
                    if (mLiveCategoryModelList == null || mLiveCategoryModelList.size() == 0){
                        mLiveCategoryModelList = mLiveBokerStorageBean2.getLiveCategoryModelList();
                    }

                    isShowProgress = false;
                    showProgressBar();
                    initMyView();
                    break;
                // next page
                case LiveDataHelper.BOKER_STORAGE_NEXT_LIST:
                    List<LiveBokerStorageBean> liveBokerStorageBeanList = (List<LiveBokerStorageBean>) msg.obj;
                    mLiveBokerStorageBeanList.addAll(liveBokerStorageBeanList);
                    mBokerStorageAdapter.notifyDataSetChanged();
                    // The page counter advances only after a page has actually arrived, so a
                    // failed load-more retries the same page.
                    pageNo++;
                    isLoadingMore = false;
                    break;
                // first page of a filtered search
                case LiveDataHelper.BOKER_STORAGE_SEARCH_LIST:

                    List<LiveBokerStorageBean> liveBokerStorageBeanSearchList = (List<LiveBokerStorageBean>) msg.obj;
                    // A search result replaces the rows rather than appending, but it does not
                    // call initMyView, so the category grid is not rebuilt here.
                    if (mLiveBokerStorageBeanList != null){
                        mLiveBokerStorageBeanList.clear();
                    }

                    Logger.debug(TAG,"=>handleMessage liveBokerStorageBeanSearchList.size():"+liveBokerStorageBeanSearchList.size());

                    mLiveBokerStorageBeanList.addAll(liveBokerStorageBeanSearchList);

                    Logger.debug(TAG,"=>handleMessage liveBokerStorageBeanSearchList:"+liveBokerStorageBeanSearchList);

                    mBokerStorageAdapter.notifyDataSetChanged();
                    isShowProgress = false;
                    showProgressBar();
                    break;
                // next page of a filtered search
                case LiveDataHelper.BOKER_STORAGE_SEARCH_NEXT_LIST:
                    List<LiveBokerStorageBean> liveBokerStorageBeanNextList = (List<LiveBokerStorageBean>) msg.obj;
                    mLiveBokerStorageBeanList.addAll(liveBokerStorageBeanNextList);
                    mBokerStorageAdapter.notifyDataSetChanged();
                    pageNo++;
                    isLoadingMore = false;
                    break;
                // INVISIBLE keeps the footer's height while hiding the spinner row.
                case FRIEND_NO_MORE_DATA:
                    mBokerStoragePullListView.onRefreshComplete();
                    mLoadingLlyt.setVisibility(View.INVISIBLE);
                    break;
                case FRIEND_FIRST_MSG_DATA_SUCCESS:
                    mBokerStoragePullListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> mOnListRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.debug(TAG,"=>mOnListRefreshListener onRefresh");
            // Runs off the UI thread; the list header stays in its refreshing state until
            // FRIEND_FIRST_MSG_DATA_SUCCESS arrives.
            new RefreshDetailsListTask().execute();
        }
    };

    private class RefreshDetailsListTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Logger.debug(TAG,"=>RefreshDetailsListTask...doInBackground");
                // One-second pause on the background thread before the request, so the refresh
                // header stays visible briefly.
                Thread.sleep(1*1000);
                getLiveBokerStorageBeanList();
                // Sent right after the request call returns; the header closes even if data has
                // not arrived yet.
                mHandler.sendEmptyMessage(FRIEND_FIRST_MSG_DATA_SUCCESS);
            } catch (Exception e) {
                Logger.debug(TAG,"=>RefreshDetailsListTask...doInBackground Exception:"+e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Logger.debug(TAG,"=>RefreshDetailsListTask...onPostExecute");
            super.onPostExecute(aVoid);
        }
    }

    private PullToRefreshBase.OnLastItemVisibleListener mOnListLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Skip starting a new load while the list view reports it is already busy or a
            // load-more page is still pending, so that scrolling to the end again does not start
            // overlapping loads.
            if (!mBokerStoragePullListView.isRefreshing() && !isLoadingMore) {
                try {
                    isLoadingMore = true;
                    setLoadMoreView();
                    new LoadMoreBokerListTask().execute();
                } catch (Exception e) {
                    Logger.errorWithException(TAG, "lase item fresh  error", e);
                    e.printStackTrace();
                }
            }
        }
    };

    private class LoadMoreBokerListTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Logger.debug(TAG,"=>LoadMoreBokerListTask...doInBackground");
                Thread.sleep(1*1000);
                // Uses the current pageNo; the matching next-list message then appends the rows
                // and clears isLoadingMore.
                getBokerStorageNextList();
                mHandler.sendEmptyMessage(FRIEND_NO_MORE_DATA);
            } catch (Exception e) {
                Logger.debug(TAG,"=>RefreshDetailsListTask...doInBackground Exception:"+e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Logger.debug(TAG,"=>RefreshDetailsListTask...onPostExecute");
            super.onPostExecute(aVoid);
        }
    }

    @Override
    protected void viewOnClick(View v) {
        switch (v.getId()){
            case R.id.tv_personal_value_boker_storage:
                updateTab((TextView) v);
                linLayBokerType.setVisibility(View.GONE);
                mBtnOk.setVisibility(View.GONE);
                mActualListView.setVisibility(View.VISIBLE);
                // Each sort tab sets its sort value, closes the filter panel and reloads from the
                // first page, in search mode if isScreen is set.
                if (sort != 1){
                    sort = 1;
                }
                getLiveBokerStorageBeanList();
                break;
            case R.id.tv_live_time_boker_storag:
                updateTab((TextView) v);
                linLayBokerType.setVisibility(View.GONE);
                mBtnOk.setVisibility(View.GONE);
                mActualListView.setVisibility(View.VISIBLE);
                if (sort != 2){
                    sort = 2;
                }
                getLiveBokerStorageBeanList();
                break;
            case R.id.tv_live_whatcher_number_boker_storag:
                updateTab((TextView) v);
                linLayBokerType.setVisibility(View.GONE);
                mBtnOk.setVisibility(View.GONE);
                mActualListView.setVisibility(View.VISIBLE);
                if (sort != 3){
                    sort = 3;
                }
                getLiveBokerStorageBeanList();
                break;
            case R.id.tv_live_filter_boker_storag:
                updateTab((TextView) v);
                // The filter tab only swaps the list for the panel; no request is made until OK is
                // pressed.
                linLayBokerType.setVisibility(View.VISIBLE);
                mBtnOk.setVisibility(View.VISIBLE);
                mActualListView.setVisibility(View.GONE);
                break;
            case R.id.btn_boker_type_ok:
                mBtnOk.setVisibility(View.GONE);
                // updateSex also turns on search mode. The simulated personal-value tap then
                // resets sort to 1, closes the panel and reloads with the search variant.
                updateSex();
                Logger.debug(TAG,"=>viewOnClick sex:"+sex);
                mTvPersonalValue.callOnClick();
                isShowProgress = true;
                // Progress is shown after the reload call; the search-list message hides it again.
                showProgressBar();
                break;
            case R.id.tv_male:
                mTvMale.setSelected(true);
                mTvFemale.setSelected(false);
                break;
            case R.id.tv_female:
                mTvFemale.setSelected(true);
                mTvMale.setSelected(false);
                break;
            case R.id.iv_live_search:
                startActivityForResult(new Intent(this,BokerStorageSearchActivity.class),REQUSET_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUSET_CODE && resultCode == RESULT_OK){
            // The keyword is kept for every later request, because isScreen stays on.
            searchKey = data.getStringExtra("search_key");
            Logger.debug(TAG,"=>onActivityResult searchKey: "+searchKey);
            isScreen = true;

            mBtnOk.setVisibility(View.GONE);
            // Reuses the personal-value tab's handler to reset sort to 1 and reload with the new
            // keyword.
            mTvPersonalValue.callOnClick();

            isShowProgress = true;
            showProgressBar();
        }else {
            Logger.debug(TAG,"=>onActivityResult can't get the result");
        }
    }

    /**
     * Shows the footer with its spinner running and the no-more text hidden; FRIEND_NO_MORE_DATA
     * later hides the spinner row.
     */
    private void setLoadMoreView() {
        mLoadMoreV.setVisibility(View.VISIBLE);
        mLoadingLlyt.setVisibility(View.VISIBLE);
        mNoMoreV.setVisibility(View.INVISIBLE);
        LoadingAnimator.start((ImageView) mLoadMoreV.findViewById(R.id.pg_add_more));
    }

    /**
     * Requests page 0 with the current sort and resets paging. It picks the search call when
     * isScreen is set and the plain call otherwise.
     */
    private void getLiveBokerStorageBeanList(){
        if (isScreen){
            Logger.debug(TAG,"=>getLiveBokerStorageBeanList");
            LiveDataHelper.getInstance().getBokerStorageSearchList(sort,0,pageCount,typeScreen,searchKey,sex,this,mHandler);
        }else {
            LiveDataHelper.getInstance().getBokerStorageFirstList(sort,0,pageCount,type,this,mHandler);
        }
        pageNo = 1;
        isLoadingMore = false;
    }

    /**
     * Same branch as the first-page request, but sends pageNo instead of 0.
     */
    private void getBokerStorageNextList(){
        if (isScreen){
            Logger.debug(TAG,"=>getBokerStorageNextList pageNo:"+pageNo);
            LiveDataHelper.getInstance().getBokerStorageSearchNextList(sort,pageNo,pageCount,typeScreen,searchKey,sex,this,mHandler);
        }else {
            LiveDataHelper.getInstance().getBokerStorageNextList(sort,pageNo,pageCount,type,this,mHandler);
        }
    }

    /**
     * Backs the category grid and keeps at most one cell selected; the selected category's id is
     * stored in typeScreen.
     */
    class MyRvAdapter extends RecyclerView.Adapter{

        private BokerStorageActivity bokerStorageActivity;
        public MyRvAdapter(BokerStorageActivity bokerStorageActivity){
            this.bokerStorageActivity = bokerStorageActivity;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boker_type_rv,null));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ((MyViewHolder)holder).textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Walks every position so that exactly one cell is toggled and all others are
                    // cleared. Cells that are not attached are skipped and pick up their state
                    // when bound.
                    for (int i = 0; i < mLiveCategoryModelList.size(); i++){
                        View itemView = getItemView(i);
                        if (itemView == null){
                            continue;
                        }
                        if (i == position){
                            if (itemView.isSelected()){
                                itemView.setSelected(false);
                                typeScreen = -1;
                            }else{
                                itemView.setSelected(true);
                                // The tag holds the category id set during binding. Tapping a cell
                                // whose id is 5 makes typeScreen 5, and tapping it again resets it
                                // to -1.
                                typeScreen = (int) view.getTag();
                            }
                        }else {
                            itemView.setSelected(false);
                        }
                    }

                    // The first grid tap switches to filtered mode and empties the list so old
                    // unfiltered rows are not shown; the request waits for OK.
                    if (!isScreen){
                        if (mLiveBokerStorageBeanList != null && mLiveBokerStorageBeanList.size() != 0){
                            mLiveBokerStorageBeanList.clear();
                            mBokerStorageAdapter.notifyDataSetChanged();
                        }
                        isScreen = true;
                    }
                    // Recomputes sex from the two buttons, so the filter reflects both the sex and
                    // the category selection.
                    updateSex();
                }
            });

            ((MyViewHolder)holder).textView.setText(mLiveCategoryModelList.get(position).getLiveCategoryName());
            ((MyViewHolder)holder).textView.setTag(mLiveCategoryModelList.get(position).getLiveCategoryId());
            ((MyViewHolder)holder).textView.setSelected(mLiveCategoryModelList.get(position).getLiveCategoryId() == typeScreen);
        }

        @Override
        public int getItemCount() {
            return mLiveCategoryModelList.size();
        }

        @Override
        public long getItemId(int position) {
            // Defers to the base class; stable ids are not used.
            return super.getItemId(position);
        }

        public View getItemView(int position){
            // Looks the cell up by adapter position; a cell that is not currently attached yields
            // null, and its selection state is applied when it is bound.
            RecyclerView.ViewHolder holder = mRvBokerType.findViewHolderForAdapterPosition(position);
            return holder == null ? null : ((MyViewHolder)holder).textView;
        }

    }

    /**
     * Holds the single text cell of a category grid item.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView textView;
        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_boker_type_item);
        }
    }

    /**
     * Compares by equals against the four tab views and recolours all of them, so exactly one
     * stays highlighted.
     */
    private void updateTab(TextView textView){
        for (int i = 0; i < textViews.size(); i++){
            if (textView.equals(textViews.get(i))){
                textViews.get(i).setTextColor(getResources().getColor(R.color.circle_play_bg));
            }else {
                textViews.get(i).setTextColor(getResources().getColor(R.color.BLACK));
            }
        }
    }

    /**
     * The male and female click handlers keep the two mutually exclusive, so the last branch
     * covers the case where neither is selected, giving -1. It also turns on search mode.
     */
    private void updateSex(){
        if (!mTvFemale.isSelected() && mTvMale.isSelected()){
            sex = 1;
        }else if (mTvFemale.isSelected() && !mTvMale.isSelected()){
            sex = 0;
        }else {
            sex = -1;
        }
        isScreen = true;
    }
}
