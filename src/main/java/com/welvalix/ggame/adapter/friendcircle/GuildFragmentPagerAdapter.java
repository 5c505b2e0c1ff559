/*
 * Feeds a fixed list of fragments to a ViewPager, one page per list entry in list order.
 */
package com.welvalix.ggame.adapter.friendcircle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment列表的ViewPager适配器
 * 
 */

public class GuildFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public GuildFragmentPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the manager does not already hold a fragment
		// for the position.
		return fragments.get(position);
	}

	
	@Override
	public int getCount() {
		return fragments.size();
	}
}
