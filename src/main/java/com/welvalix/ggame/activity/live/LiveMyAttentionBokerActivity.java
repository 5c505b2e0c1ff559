/*
 * Shows the logged-in user's followed broadcasters in two tabs, live and not live. afterOnCreate
 * sets the title, looks up the tab strip, pager and scrollable layout, then requestTask asks
 * LiveDataHelper for the list with mHandler as the reply target. When LIVE_ATTENTION_BOKER_LIST
 * arrives, the handler hides the progress bar, keeps the LiveCloseOpenBokerBean and, if it is not
 * null, builds the pager; the bean is exposed through getLiveCloseOpenBokerBean. The views must be
 * looked up before requestTask, because the handler passes them to initFragmentPager.
 */
package com.welvalix.ggame.activity.live;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.live.LiveCloseOpenBokerBean;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.fragment.comment.GameCommentFragment;
import com.welvalix.ggame.fragment.live.OpenLiveFragment;
import com.welvalix.ggame.fragment.live.ClosedLiveFragment;
import com.welvalix.ggame.helper.live.LiveDataHelper;
import com.test.cp.myscrolllayout.adapter.FragmentTabAdapter;
import com.test.cp.myscrolllayout.fragment.base.ScrollableFragment;

import java.util.ArrayList;
import java.util.List;

public class LiveMyAttentionBokerActivity extends LiveBaseActivity implements GameCommentFragment.UpdateListener {


    private ViewPager mViewPager;
    private ScrollableLayout mScrollLayout;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    /**
     * Holds the last reply, including null; set by mHandler or by setLiveCloseOpenBokerBean.
     */
    private LiveCloseOpenBokerBean liveCloseOpenBokerBean;
    @Override
    public void afterOnCreate() {
        setTitleBar(getResources().getString(R.string.my_attention));

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mScrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
        requestTask();
    }

    @Override
    protected void requestTask() {
        // Needs GlobalApplication.loginUser to be set. A null user throws here during
        // afterOnCreate.
        LiveDataHelper.getInstance().getMyAttentionList(GlobalApplication.loginUser.getUserId(), LiveMyAttentionBokerActivity.this, mHandler);
    }

    @Override
    protected void responseTask() {

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only LIVE_ATTENTION_BOKER_LIST is handled; other messages fall through and are
            // ignored.
            switch (msg.what) {
                case LiveDataHelper.LIVE_ATTENTION_BOKER_LIST:
                    hideProgressBar();
                    liveCloseOpenBokerBean = (LiveCloseOpenBokerBean) msg.obj;
                    // A null reply shows a toast and leaves the pager without an adapter, so no
                    // tabs are built.
                    if (liveCloseOpenBokerBean == null) {
                        Toast.makeText(LiveMyAttentionBokerActivity.this, getResources().getString(R.string.live_attention_data_null), Toast.LENGTH_SHORT).show();
                    } else {
                        initFragmentPager(mViewPager, mPagerSlidingTabStrip, mScrollLayout);
                    }
                    break;
            }
        }
    };

    @Override
    protected void viewOnClick(View v) {

    }

    @Override
    protected void setTitleBar() {
        mTitle.setText(getResources().getString(R.string.my_attention));
    }

    @Override
    protected int setMainContentView() {
        return R.layout.activity_my_attention_boker;
    }

    /**
     * Each call creates new fragments and a new adapter, so a second reply replaces the tabs
     * rather than updating them.
     */
    public void initFragmentPager(ViewPager viewpager, PagerSlidingTabStrip pagerStrip, ScrollableLayout mScrollLayout) {
        ArrayList<ScrollableFragment> mCpsdkFragments = new ArrayList<ScrollableFragment>();

        mCpsdkFragments.add(new OpenLiveFragment());
        mCpsdkFragments.add(new ClosedLiveFragment());

        // Titles are added in the same order as the fragments: index 0 pairs OpenLiveFragment with
        // R.string.living, index 1 pairs ClosedLiveFragment with R.string.not_live.
        List<String> strings = new ArrayList<String>();
        strings.add(getString(R.string.living));
        strings.add(getString(R.string.not_live));

        FragmentTabAdapter mAdapter = new FragmentTabAdapter(getSupportFragmentManager(), mCpsdkFragments, strings);
        viewpager.setAdapter(mAdapter);
        // The layout is pointed at the first fragment, the page shown by setCurrentItem(0) below;
        // the page listener only logs and does not change this.
        mScrollLayout.getHelper().setCurrentScrollableContainer(mCpsdkFragments.get(0));
        pagerStrip.setViewPager(viewpager);
        pagerStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                Log.e("onPageScrolled", "i:" + arg0);
                Log.e("onPageScrolled", "i2:" + arg2);
            }

            @Override
            public void onPageSelected(int arg0) {
                Log.e("onPageSelected", "page:" + arg0);
            }
        });
        viewpager.setCurrentItem(0);
    }


    @Override
    public void updateUi() {
    }

    public LiveCloseOpenBokerBean getLiveCloseOpenBokerBean() {
        return liveCloseOpenBokerBean;
    }

    public void setLiveCloseOpenBokerBean(LiveCloseOpenBokerBean liveCloseOpenBokerBean) {
        this.liveCloseOpenBokerBean = liveCloseOpenBokerBean;
    }
}
