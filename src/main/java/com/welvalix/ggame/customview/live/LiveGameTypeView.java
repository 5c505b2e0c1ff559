/*
 * Builds a grid of live game categories inside this FrameLayout, either as one fixed grid or as an
 * auto-scrolling pager of grid pages with dot indicators. Callers hand the list to
 * initListenSpecialBanner, which picks the layout by list size, inflates it into this view and
 * returns the view to show. Pages come from getViewPagerItem, and page changes recolour the dots
 * through MyOnPageChangeListener. Each grid cell click turns its page and cell into a list index
 * and opens a screen for that entry. The list, the page views, the dot views and the pager adapter
 * are held in fields shared by these steps.
 */
package com.welvalix.ggame.customview.live;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.event.AllEventListActivity;
import com.welvalix.ggame.activity.live.LiveGameBokerListActivity;
import com.welvalix.ggame.activity.live.LiveTypedGameActivity;
import com.welvalix.ggame.adapter.live.LiveGameViewPagerItemAdapter;
import com.welvalix.ggame.adapter.live.LiveHotGameTypeAdapter;
import com.welvalix.ggame.bean.live.LiveGameTypeModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class LiveGameTypeView extends FrameLayout {

    private Context mContext;
    private static String TAG = LiveGameTypeView.class.getSimpleName();
    private View mView;
    private int mViewPagerSize;
    private int currentIndex;// 当前页码

    private List<LiveGameTypeModel> mLiveGameTypeModelList = null;
    private List<View> mViewList = null;
    private List<ImageView> mIndicators = new ArrayList<>();

    private LiveHotGameTypeAdapter mLiveGameTypeAdapter;

    private AutoScrollViewPager viewPager;

    /**
     * Page cap and cells per page. With these values a pager holds at most 12 entries (2 × 6), and
     * global index 11 is the last cell of the second page.
     */
    private int mMaxViewPagerSize = 2;
    private int mPageItemCount = 6;

    /**
     * The constructor adds no children; content appears only after initListenSpecialBanner runs.
     */
    public LiveGameTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Builds one page when the list fits on one page and otherwise exactly mMaxViewPagerSize
     * pages: 5 items give 1 page, while 7 or 40 items both give 2.
     */
    private void setListData() {
        mViewList = new ArrayList<View>();
        int divider = (mLiveGameTypeModelList.size() <= mPageItemCount) ? 1 : mMaxViewPagerSize;

        for (int i = 0; i < divider; i++) {
            View view = getViewPagerItem(i);
            mViewList.add(view);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The ctx argument becomes the context used for all inflation and launches. Null or empty data
     * leaves the view untouched and returns the previous mView, which is null if no earlier call
     * filled it. Otherwise the layout is chosen by size: 1–3 items get a single grid, 4–6 a
     * one-page pager without dots, and 7 or more a two-page pager with dots.
     */
    public View initListenSpecialBanner(Context ctx, List<LiveGameTypeModel> data,
                                        int layoutId, DisplayImageOptions customBizDisplayImageOptions, String isBizUserHiddenAvailableFund) {
        this.mContext = ctx;
        mLiveGameTypeModelList = data;
        View bannerView;
        if (mLiveGameTypeModelList == null || mLiveGameTypeModelList.size() == 0) {
            bannerView = mView;
        } else {
            // The inflation below attaches to this view, so old content is removed first; without
            // this, repeated calls would stack layouts.
            removeAllViews();
            // Integer division makes this threshold 3 items.
            if (mLiveGameTypeModelList.size() <= mPageItemCount / 2) {
                // With attachToRoot true, inflate returns this view itself, so mView refers to
                // this FrameLayout rather than the layout's root.
                mView = LayoutInflater.from(mContext).inflate(R.layout.live_game_viewpage_gridview, this, true);
                // In this branch the returned view is the GridView found inside, not mView.
                bannerView = getViewPagerItem2(0, mView);

            } else {
                mView = LayoutInflater.from(mContext).inflate(layoutId, this, true);

                viewPager = (AutoScrollViewPager) mView.findViewById(R.id.view_pager);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                viewPager.setLayoutParams(layoutParams);

                // Dots are only created when there is more than one page, that is, more than 6
                // items.
                if (mLiveGameTypeModelList.size() > mPageItemCount)
                    initIndicators(mView, mLiveGameTypeModelList.size());

                // The pages must exist before the adapter is built, because the adapter takes
                // mViewList.
                setListData();

                mLiveGameTypeAdapter = new LiveHotGameTypeAdapter(mContext, mViewList).setInfiniteLoop(false);
                viewPager.setAdapter(mLiveGameTypeAdapter);
                viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
                // 5000 is the auto-scroll interval, in milliseconds as this pager library takes
                // it.
                viewPager.setInterval(5000);
                viewPager.setCurrentItem(0);
                bannerView = mView;
            }
        }

        return bannerView;
    }



    /**
     * 初始化底部小圆点(个数)
     */
    private void initIndicators(View v, int size) {
        // Rounds the page count up and then caps it: 8 items give 8/6+1 = 2, 12 give exactly 2,
        // and 20 give 4, which is capped to 2.
        int dividor = (size % mPageItemCount == 0) ? (size / mPageItemCount) : (size / mPageItemCount + 1);
        int divider2 = (dividor > mMaxViewPagerSize) ? mMaxViewPagerSize : dividor;
        // Clearing both the list and the container keeps dots from piling up on repeated calls.
        mIndicators.clear();
        LinearLayout ll_banner = (LinearLayout) v.findViewById(R.id.ll_banner);
        ll_banner.removeAllViews();
        for (int i = 0; i < divider2; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The left margin is in pixels. The first dot starts red to match page 0.
            params.setMargins(10, 0, 0, 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(params);
            if (i == 0)
                imageView.setBackgroundResource(R.mipmap.icon_dot_red);
            else
                imageView.setBackgroundResource(R.mipmap.icon_dot_gary);
            mIndicators.add(imageView);
            ll_banner.addView(imageView);
        }
    }

    /**
     * 填充ViewPager页面的适配器
     */
    private View getViewPagerItem(final int index) {

        // Each page gets a freshly inflated grid with no parent, and the method returns the
        // GridView rather than the layout root.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.live_game_viewpage_gridview, null);
        GridView gridview = (GridView) inflate.findViewById(R.id.vp_gv);
        // 在这里将数据填充到ViewPage每个页面
        LiveGameViewPagerItemAdapter adapter = new LiveGameViewPagerItemAdapter(mContext, mLiveGameTypeModelList,
                index, mPageItemCount, mMaxViewPagerSize);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The global index is index*6+position. On page 1, cell 5 gives 11 = 2*6-1, which
                // opens the typed-game screen with no extras instead of entry 11. On page 1, cell
                // 2 gives 8 and opens entry 8.
                if ((index * mPageItemCount + position) == (mMaxViewPagerSize * mPageItemCount - 1)) {
					Intent intent = new Intent(mContext, LiveTypedGameActivity.class);
					mContext.startActivity(intent);
                } else {
                	// Entries with game id 2 open the event list, and all others open the
                	// broadcaster list. Both screens get the entry's name as "title" and its id as
                	// "gameType".
                	if(mLiveGameTypeModelList.get(index*mPageItemCount+position).getLiveGameId() == 2){
                		Intent intent = new Intent(mContext, AllEventListActivity.class);
						intent.putExtra("title",mLiveGameTypeModelList.get(index*mPageItemCount+position).getLiveGameName());
						intent.putExtra("gameType",mLiveGameTypeModelList.get(index*mPageItemCount+position).getLiveGameId());
						mContext.startActivity(intent);
                	}else{
						Intent intent = new Intent(mContext, LiveGameBokerListActivity.class);
						intent.putExtra("title",mLiveGameTypeModelList.get(index*mPageItemCount+position).getLiveGameName());
						intent.putExtra("gameType",mLiveGameTypeModelList.get(index*mPageItemCount+position).getLiveGameId());
						mContext.startActivity(intent);
                	}
                }
            }
        });
        return gridview;
    }

    /**
     * Uses the same click rules as getViewPagerItem, but binds the GridView already inside the
     * given view instead of inflating a new one. It is called with index 0, so the global index
     * equals the cell position.
     */
    private View getViewPagerItem2(final int index, View inflate) {
        GridView gridview = (GridView) inflate.findViewById(R.id.vp_gv);
        // 在这里将数据填充到ViewPage每个页面
        LiveGameViewPagerItemAdapter adapter = new LiveGameViewPagerItemAdapter(mContext, mLiveGameTypeModelList,
                index, mPageItemCount, mMaxViewPagerSize);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ((index * mPageItemCount + position) == (mMaxViewPagerSize * mPageItemCount - 1)) {
					Intent intent = new Intent(mContext, LiveTypedGameActivity.class);
					mContext.startActivity(intent);
                } else {
                	if(mLiveGameTypeModelList.get(index*mPageItemCount+position).getLiveGameId() == 2){
                		Intent intent = new Intent(mContext, AllEventListActivity.class);
						intent.putExtra("title",mLiveGameTypeModelList.get(index*mPageItemCount+position).getLiveGameName());
						intent.putExtra("gameType",mLiveGameTypeModelList.get(index*mPageItemCount+position).getLiveGameId());
						mContext.startActivity(intent);
                	}else{
						Intent intent = new Intent(mContext, LiveGameBokerListActivity.class);
						intent.putExtra("title",mLiveGameTypeModelList.get(index*mPageItemCount+position).getLiveGameName());
						intent.putExtra("gameType",mLiveGameTypeModelList.get(index*mPageItemCount+position).getLiveGameId());
						mContext.startActivity(intent);
                	}
                }
            }
        });
        return gridview;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The adapter maps the pager position to a page number. The matching dot turns red and
            // the rest turn grey; with no dots (6 or fewer items) the loop does nothing.
            int pos = mLiveGameTypeAdapter.getPosition(position);
            for (int i = 0; i < mIndicators.size(); i++) {
                    if (i == pos) {
                        mIndicators.get(i).setBackgroundResource(R.mipmap.icon_dot_red);
                    } else {
                        mIndicators.get(i).setBackgroundResource(R.mipmap.icon_dot_gary);
                    }
            }

        }
    }
}
