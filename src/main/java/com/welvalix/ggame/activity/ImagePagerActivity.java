/*
 * Shows a swipeable pager of images from the intent's "image_urls" list, one ImageFragment per
 * URL. It opens at "image_index" unless a saved position exists. An indicator label shows the
 * current page number and the total, and the page-change listener keeps it up to date.
 */
package com.welvalix.ggame.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.customview.HackyViewPager;
import com.welvalix.ggame.fragment.ImageFragment;

import java.util.ArrayList;

/**
 * 图片轮播浏览的Activity
 * 
 */
public class ImagePagerActivity extends FragmentActivity {
	private HackyViewPager pager;
	private int currentPosition;
	private TextView indicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail_pager);
		// 获取传递过来的数据
		currentPosition = getIntent().getIntExtra("image_index", 0);
		// 获取图片url
		ArrayList<String> urls = getIntent().getStringArrayListExtra(
				"image_urls");
		pager = (HackyViewPager) findViewById(R.id.pager);
		// 设置ViewPager
		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(
				getSupportFragmentManager(), urls);
		pager.setAdapter(pagerAdapter);
		// 设置显示图片数量的TextView
		indicator = (TextView) findViewById(R.id.indicator);
		// Starts at page 1; a later jump to another position rewrites it through onPageSelected.
		CharSequence text = getString(R.string.viewpager_indicator, 1, pager
				.getAdapter().getCount());
		indicator.setText(text);
		// 监听ViewPager切换事件，改变图片数量
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Example: with 5 URLs and page index 2 selected, the string is formatted with 3
				// and 5.
				CharSequence text = getString(R.string.viewpager_indicator,
						arg0 + 1, pager.getAdapter().getCount());
				indicator.setText(text);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		// 显示到第几张图片
		if (savedInstanceState != null) {
			// A saved position wins over the intent index, so rotation keeps the page being
			// viewed.
			currentPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		// Runs after the listener is set, so a move away from page 0 fires onPageSelected and
		// updates the indicator.
		pager.setCurrentItem(currentPosition);
	}

	/**
	 * ViewPager适配器
	 * 
	 */
	private class UrlPagerAdapter extends FragmentStatePagerAdapter {
		public ArrayList<String> urls;

		public UrlPagerAdapter(FragmentManager fm,
				ArrayList<String> urls) {
			super(fm);
			this.urls = urls;
		}

		@Override
		public int getCount() {
			// A missing extra gives a null list, which yields an empty pager instead of a crash.
			return urls == null ? 0 : urls.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = urls.get(position);
			return ImageFragment.newInstance(url);
		}

	}

	private static final String STATE_POSITION = "STATE_POSITION";

	/**
	 * 保存viewpager当前item位置
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

}
