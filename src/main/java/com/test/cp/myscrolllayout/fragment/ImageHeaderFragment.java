/*
 * Shows the shared tabbed pager under an image header that moves with a parallax effect. The view
 * is inflated and the ScrollableLayout is looked up first. A scroll listener is then attached that
 * shifts the header image on every scroll, and only then is the inherited setupPager called to
 * fill the pager and tab strip.
 */
package com.test.cp.myscrolllayout.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.test.cp.myscrolllayout.R;
import com.test.cp.myscrolllayout.fragment.base.PagerTabFragment;

public class ImageHeaderFragment extends PagerTabFragment {

    private ImageView headerImage;
    private ScrollableLayout scrollableLayout;

    public ImageHeaderFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imageheader, container, false);
        ViewPager imagePager = (ViewPager) view.findViewById(R.id.viewpager);
        headerImage = (ImageView) view.findViewById(R.id.imageHeader);
        scrollableLayout = (ScrollableLayout) view.findViewById(R.id.scrollableLayout);
        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // The image is offset by half of the layout's scroll position, so it moves at a
                // different rate from the content. For example, currentY 200 gives translationY
                // 100. The nineoldandroids helper is used here instead of View.setTranslationY.
                com.nineoldandroids.view.ViewHelper.setTranslationY(headerImage, (float) ( currentY * 0.5));
            }
        });
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pagerStrip);
        // scrollableLayout must already be assigned here, because setupPager registers the first
        // page's scroll container on it.
        setupPager(imagePager, tabStrip,scrollableLayout);
        return view;
    }
}
