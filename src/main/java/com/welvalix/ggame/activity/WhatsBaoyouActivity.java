/*
 * Shows a three-page swipeable introduction and opens MainActivity when the user taps skip or
 * launch. onCreate inflates three page layouts into a list that the anonymous PagerAdapter serves
 * by index. It then looks up the indicator icons and the two buttons that PageChangeListener
 * updates. Each page selection sets one indicator to the on drawable and the others to off. Skip
 * is shown on pages 0 and 1; on page 2 the launch button replaces it. Back sends the whole task to
 * the background instead of closing this screen.
 */
package com.welvalix.ggame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.common.Logger;

import java.util.ArrayList;

/**
 * 欢迎导航页
 * 
 */
public class WhatsBaoyouActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * 页卡内容
     */
    private ViewPager viewPager;

    /**
     * 分页取消标识引导页
     */
    private ImageView page0Icon, page1Icon, page2Icon;

    /**
     * 跳转
     */
    private TextView skipButton;

    /**
     * 立即启动按钮
     */
    private ImageView launchButton;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduce_main);
        context = this;

        // 实例化ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // 获取LayoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(this);
        // The same three View instances serve the pager for the life of the activity:
        // instantiateItem adds the view at the requested index and destroyItem removes it again,
        // so no page is inflated twice.
        final ArrayList<View> pages = new ArrayList<View>();
        pages.add(inflater.inflate(R.layout.introduce1, null));
        pages.add(inflater.inflate(R.layout.introduce2, null));
        pages.add(inflater.inflate(R.layout.introduce3, null));

        // 创建PagerAdapter
        PagerAdapter adapter = new PagerAdapter()
        {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                ((ViewPager) container).removeView(pages.get(position));

            }

            // Because instantiateItem returns the page view itself as its key, a view belongs to a
            // key exactly when they are the same object.
            @Override
            public boolean isViewFromObject(View arg0, Object arg1)
            {
                return arg0 == arg1;
            }

            @Override
            public int getCount()
            {
                // Fixed at three pages, so positions run 0 to 2, the same values the cases in
                // onPageSelected handle.
                return pages.size();
            }

            @Override
            public Object instantiateItem(View container, int position)
            {
                ((ViewPager) container).addView(pages.get(position));
                // Returning the view as the key object is what lets isViewFromObject compare by
                // identity.
                return pages.get(position);

            }
        };
        viewPager.setAdapter(adapter);

        // 实例化引导页面index
        page0Icon = (ImageView) findViewById(R.id.page0);
        page1Icon = (ImageView) findViewById(R.id.page1);
        page2Icon = (ImageView) findViewById(R.id.page2);

        skipButton = (TextView) findViewById(R.id.tv_jump);
        launchButton = (ImageView) findViewById(R.id.btn_launch);
        skipButton.setOnClickListener(this);
        launchButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed()
    {
        Logger.debug("WhatsBaoyouActivity", "=>onBackPressed");
        // super.onBackPressed is not called, so this activity is not finished; the task moves
        // behind other apps and keeps this screen on top.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * ViewPager滑动事件监听
     * 
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int position)
        {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // A position outside 0 to 2 matches no case and leaves the buttons and indicators as
            // they were.
            switch (position)
            {
            case 0:
                skipButton.setVisibility(View.VISIBLE);
                launchButton.setVisibility(View.INVISIBLE);
                page0Icon.setImageDrawable(getResources().getDrawable(R.mipmap.intro_icon_on));
                page1Icon.setImageDrawable(getResources().getDrawable(R.mipmap.intro_icon_off));
                page2Icon.setImageDrawable(getResources().getDrawable(R.mipmap.intro_icon_off));
                break;
            case 1:
                skipButton.setVisibility(View.VISIBLE);
                launchButton.setVisibility(View.INVISIBLE);
                page0Icon.setImageDrawable(getResources().getDrawable(R.mipmap.intro_icon_off));
                page1Icon.setImageDrawable(getResources().getDrawable(R.mipmap.intro_icon_on));
                page2Icon.setImageDrawable(getResources().getDrawable(R.mipmap.intro_icon_off));
                break;
            case 2:
                // On the last page skip is hidden and the launch button is shown; both lead to the
                // same place in onClick.
                skipButton.setVisibility(View.INVISIBLE);
                launchButton.setVisibility(View.VISIBLE);
                page0Icon.setImageDrawable(getResources().getDrawable(R.mipmap.intro_icon_off));
                page1Icon.setImageDrawable(getResources().getDrawable(R.mipmap.intro_icon_off));
                page2Icon.setImageDrawable(getResources().getDrawable(R.mipmap.intro_icon_on));
                break;
            }

        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // Skip and launch share one branch; this activity is not finished afterwards, so it stays
        // in the back stack under MainActivity.
        case R.id.tv_jump:
        case R.id.btn_launch:
            Intent intent = new Intent(context, com.welvalix.ggame.activity.MainActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }

    }
}
