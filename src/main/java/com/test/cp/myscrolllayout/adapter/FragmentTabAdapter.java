package com.test.cp.myscrolllayout.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments; the titles (same order) are the tab texts shown by
 * PagerSlidingTabStrip.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    /**
     * The pager count follows this list alone, so titles must have at least as many entries, in
     * the same order.
     */
    private final List<? extends Fragment> fragments;
    private final List<String> titles;

    public FragmentTabAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position is held yet, so
        // each entry should be a distinct, unattached fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException if titles is shorter than fragments.
        return titles.get(position);
    }
}
