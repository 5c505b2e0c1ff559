/*
 * Shared base for header fragments that sit a four-tab ViewPager under a ScrollableLayout.
 * setupPager fills the pager with list, scroll, recycler and web pages and binds the tab strip to
 * it. Whenever the selected page changes, it points the layout's helper at that page's fragment,
 * so scroll checks always use the visible page's scrollable view.
 */
package com.test.cp.myscrolllayout.fragment.base;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.astuetz.PagerSlidingTabStrip;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.test.cp.myscrolllayout.adapter.FragmentTabAdapter;
import com.test.cp.myscrolllayout.fragment.ListViewFragment;
import com.test.cp.myscrolllayout.fragment.RecyclerViewFragment;
import com.test.cp.myscrolllayout.fragment.ScrollViewFragment;
import com.test.cp.myscrolllayout.fragment.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class PagerTabFragment extends Fragment {


    /**
     * Subclasses call this from onCreateView once the pager, tab strip and layout have been found.
     */
    public void setupPager(final ViewPager pager, PagerSlidingTabStrip tabStrip, final ScrollableLayout scrollableLayout) {
        // Fragment order must match tabTitles and the pager positions used in onPageSelected.
        // Every fragment added here must implement ScrollableHelper.ScrollableContainer, or the casts below throw
        // ClassCastException.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(ListViewFragment.newInstance());
        fragments.add(ScrollViewFragment.newInstance());
        fragments.add(RecyclerViewFragment.newInstance());
        fragments.add(WebViewFragment.newInstance());
        final List<Fragment> finalFragments = fragments;
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("ListView");
        tabTitles.add("ScrollView");
        tabTitles.add("RecyclerView");
        tabTitles.add("WebView");
        // The child fragment manager is used because the pages are nested inside this fragment.
        pager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), finalFragments,tabTitles));
        // The first page is registered here because onPageSelected only fires on a change. Without
        // this line, page 0 would have no container until the user switched tabs.
        scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(0));
        tabStrip.setViewPager(pager);
        // The listener goes on the tab strip, which relays the pager's page events once
        // setViewPager has been called.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The selected position is logged at error level as a debug trace.
                Log.e("onPageSelected", "page:" + i);
                // 切换当前页对应的滚动容器
                scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) finalFragments.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The adapter was just set, so this keeps page 0 selected, and page 0's container is
        // already registered.
        pager.setCurrentItem(0);
    }
}
