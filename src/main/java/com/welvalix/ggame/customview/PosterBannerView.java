/*
 * Builds an auto-scrolling, looping image banner with a row of dot indicators. fillBanner inflates
 * the given layout into this frame, fills an AutoScrollViewPager with a TopicImagePagerAdapter
 * over the ad list, adds one dot per ad and starts scrolling. PageChangeListener then moves the
 * highlighted dot as pages change. The indicators list and the adapter and pager fields are shared
 * by fillBanner, addIndicators and the listener, and each fillBanner call replaces what the
 * previous call built.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.TopicImagePagerAdapter;
import com.welvalix.ggame.bean.AdverBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class PosterBannerView extends FrameLayout {

    private static String TAG = "PosterBannerView";
    private Context context;
    private View rootView;
    private AutoScrollViewPager bannerPager;
    private TopicImagePagerAdapter adapter;
    List<AdverBean> list = null;

    /**
     * One ImageView per ad, in list order; dot i is lit when the adapter's real position for the
     * current page equals i.
     */
    private List<ImageView> indicators = new ArrayList<>();


    public PosterBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The raw pager position is converted by the adapter's toRealPosition before it is
            // compared with the dot indexes.
            int selectItem = adapter.toRealPosition(position);
            // 设置图片滚动指示器背景
            for (int i = 0; i < indicators.size(); i++) {
                if (i == selectItem) {
                    indicators.get(i).setBackgroundResource(
                            R.mipmap.intro_icon_on);
                } else {
                    indicators.get(i).setBackgroundResource(
                            R.mipmap.intro_icon_off);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public View fillBanner(Context context, List<AdverBean> list, int layoutId,
                           DisplayImageOptions options, String imagePath) {
        this.context = context;

        // The previous pager's auto scroll is stopped before its views are removed, because the
        // newly inflated layout brings a new pager.
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
        removeAllViews();
        rootView = LayoutInflater.from(this.context).inflate(layoutId, this,
                true);

        this.list = list;


        // A null or empty list leaves only the inflated layout: no pager setup, no dots and no
        // auto scroll.
        if (this.list == null || this.list.size() == 0) {
            return rootView;
        }
        // 初始化top图片滚动循环
        {
            bannerPager = (AutoScrollViewPager) rootView
                    .findViewById(R.id.view_pager);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            bannerPager.setLayoutParams(params);
            // Only the size of this URL list is used, to create one dot per ad.
            List<String> imgs = new ArrayList<String>();
            for (int i = 0; i < this.list.size(); i++) {
                imgs.add(this.list.get(i).getAdActionUrl());
            }

            // addIndicators creates its ImageViews from the context field, so it must run after
            // context has been assigned above.
            addIndicators(rootView, imgs);

            adapter = new TopicImagePagerAdapter(this.context, this.list,
                    options, imagePath).setLoop(true);
            bannerPager.setAdapter(adapter);
            bannerPager.setOnPageChangeListener(new PageChangeListener());
            // 滚动时间间隔
            bannerPager.setInterval(5000);
            bannerPager.startAutoScroll();

            // 设置到中间的一个位置，这样就可以一开始就可以向前和向后滑

            int item = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % imgs.size();
            // item is Integer.MAX_VALUE / 2 rounded down to a multiple of the ad count; for
            // example 4 ads give 1073741823 − 3 = 1073741820, which leaves about a billion pages
            // on each side to swipe through.
            bannerPager.setCurrentItem(item);
        }

        return rootView;
    }

    private void addIndicators(View rootView, List<String> imgs) {

        // Cleared first so that dots from an earlier fillBanner call are not kept.
        indicators.clear();
        // 初始化指示器
        {
            LinearLayout ll_banner = (LinearLayout) rootView
                    .findViewById(R.id.ll_banner);

            ll_banner.removeAllViews();
            for (int i = 0; i < imgs.size(); i++) {
                ImageView im = new ImageView(context);
                LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 10 pixel left margin spaces the dots apart; the margins are given in raw
                // pixels.
                bannerParams.setMargins(10, 0, 0, 0);
                bannerParams.gravity = Gravity.CENTER_VERTICAL;
                im.setLayoutParams(bannerParams);
                // Dot 0 starts lit, and onPageSelected recolours every dot on each later page
                // change.
                if (i == 0) {
                    im.setBackgroundResource(R.mipmap.intro_icon_on);
                } else {
                    im.setBackgroundResource(R.mipmap.intro_icon_off);
                }
                indicators.add(im);
                ll_banner.addView(im);
            }
        }
    }
}
