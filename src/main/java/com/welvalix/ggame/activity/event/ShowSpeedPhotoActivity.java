/*
 * Shows one photo full screen in a swipeable pager, with a "current/total" indicator and a back
 * and a delete button. The single URL arrives as a string extra and is wrapped in a one-item list
 * for the fragment-based adapter. The start page comes from the intent index, or from saved state
 * when the activity is recreated.
 */
package com.welvalix.ggame.activity.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.customview.HackyViewPager;
import com.welvalix.ggame.fragment.ImageFragment;

import java.util.ArrayList;

/**
 * 显示单张照片大图，点击删除时返回结果码11
 */
public class ShowSpeedPhotoActivity extends FragmentActivity {
	/**
	 * Read as one string extra, not a list, so the pager always has exactly one page.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	  public static final String EXTRA_IMAGE_INDEX = "image_index";
	  private static final String STATE_POSITION = "STATE_POSITION";
	  private HackyViewPager mPager;
	  private int pagerPosition;
	  private TextView indicator;
	  private ImageView ivBack,ivDel;
	  private LinearLayout lin;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_show_speed_photo);
		 
		 lin= (LinearLayout) findViewById(R.id.lin);
		 ivBack= (ImageView) findViewById(R.id.iv_back);
		 ivDel= (ImageView) findViewById(R.id.iv_del);
		 // Defaults to page 0 when the caller passes no index.
		 pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		    ArrayList<String> imageUrls = new ArrayList<String>();
		   imageUrls.add(getIntent().getStringExtra(EXTRA_IMAGE_URLS));
		    mPager = (HackyViewPager) findViewById(R.id.pager);
		    ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
		    mPager.setAdapter(mAdapter);
		    indicator = (TextView) findViewById(R.id.indicator);

		    // The indicator starts at page 1 of the adapter count. With the single URL this reads
		    // as 1 of 1.
		    CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		    indicator.setText(text);
		    // 更新下标
		    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		      @Override
		      public void onPageScrollStateChanged(int arg0) {}

		      @Override
		      public void onPageScrolled(int arg0, float arg1, int arg2) {}

		      @Override
		      public void onPageSelected(int arg0) {
		        // arg0 is zero-based, so the first page shows as 1.
		        CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
		        indicator.setText(text);
		      }
		    });
		    // A saved position overrides the intent index, so a recreated activity reopens on the
		    // page it last showed.
		    if (savedInstanceState != null) {
		      pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		    }
		    ivDel.setOnClickListener(click);
		    ivBack.setOnClickListener(click);
		    mPager.setCurrentItem(pagerPosition);
		
	}
	private View.OnClickListener click=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_del:
				// Result 11 tells the caller that delete was chosen, and back finishes with no
				// result set.
				setResult(11);
				finish();
				break;
			default:
				break;
			}
			
		}
		
	};

	@Override
	  public void onSaveInstanceState(Bundle outState) {
	    // Stores the current page so onCreate can restore it.
	    outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	  }
	  /**
	   * Builds one ImageFragment for each URL. Because it is a state pager adapter, pages that
	   * move off-screen can have their fragments destroyed and rebuilt.
	   */
	  private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		    public ArrayList<String> fileList;

		    public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
		      super(fm);
		      this.fileList = fileList;
		    }

		    @Override
		    public int getCount() {
		      // A null list gives zero pages instead of throwing.
		      return fileList == null ? 0 : fileList.size();
		    }

		    @Override
		    public Fragment getItem(int position) {
		      String url = fileList.get(position);
		      return ImageFragment.newInstance(url);
		    }

		  }
}
