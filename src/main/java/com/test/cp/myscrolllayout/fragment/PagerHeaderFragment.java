/*
 * Shows the shared tabbed pager under a swipeable image pager, all wrapped in a pull-to-refresh
 * frame. onCreateView wires both pagers, then calls setupRefresh. The refresh handler reads the
 * scrollableLayout field, so that field has to be set before any pull can happen. The refresh does
 * no real work: it triggers itself automatically and completes on a short timer.
 */
package com.test.cp.myscrolllayout.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.test.cp.myscrolllayout.R;
import com.test.cp.myscrolllayout.adapter.ImagePagerAdapter;
import com.test.cp.myscrolllayout.fragment.base.PagerTabFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PagerHeaderFragment extends PagerTabFragment {

    private PtrClassicFrameLayout refreshFrame;
    private ScrollableLayout scrollableLayout;

    public PagerHeaderFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pagerheader, container, false);
        ViewPager imagePager = (ViewPager) view.findViewById(R.id.viewpager);
        ViewPager headerPager = (ViewPager) view.findViewById(R.id.imagepager);
        // The header pager is independent of the tab pager; it just shows the pages that
        // ImagePagerAdapter supplies.
        headerPager.setAdapter(new ImagePagerAdapter(getActivity()));
        scrollableLayout = (ScrollableLayout) view.findViewById(R.id.scrollableLayout);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pagerStrip);
        setupPager(imagePager, tabStrip,scrollableLayout);
        // Runs after scrollableLayout is assigned, because checkCanDoRefresh dereferences that
        // field.
        setupRefresh(view);
        return view;
    }


    private void setupRefresh(View view) {
        refreshFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        refreshFrame.setLastUpdateTimeRelateObject(this);
        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the scrollable layout reports that it can, so
                // pulls in other states go to the scrollable content instead.
                return scrollableLayout.canPtr();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // No work is done on refresh; refreshFrame.refreshComplete() is posted 100 ms after the refresh
                // begins.
                refreshFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshFrame.refreshComplete();
                    }
                }, 100);
            }
        });

        // These values tune the pull: resistance 1.7, a release threshold of 1.2 times the header
        // height, and close animations of 200 ms and 1000 ms. With pullToRefresh false, the
        // refresh starts on release, and the header stays visible while it runs.
        refreshFrame.setResistance(1.7f);
        refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshFrame.setDurationToClose(200);
        refreshFrame.setDurationToCloseHeader(1000);
        refreshFrame.setPullToRefresh(false);
        refreshFrame.setKeepHeaderWhenRefresh(true);
        // Posted with a 100 ms delay, so the automatic refresh starts after onCreateView has
        // returned. onRefreshBegin then completes it after another 100 ms.
        refreshFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFrame.autoRefresh();
            }
        }, 100);
    }
}
