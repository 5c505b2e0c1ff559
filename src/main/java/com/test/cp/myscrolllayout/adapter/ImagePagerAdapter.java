/*
 * Supplies a fixed three-page image pager. Each page is a new ImageView filled with one entry of
 * IMAGES, added to the pager at full size and removed again when the pager drops it. The page
 * object handed back to the pager is the view itself, which is what isViewFromObject compares
 * against.
 */
package com.test.cp.myscrolllayout.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.test.cp.myscrolllayout.R;

/**
 * Pager adapter for the header: one full-size image per page.
 */
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Color resources used as images. The array's length is the page count, and position indexes
     * it directly.
     */
    private static final int[] IMAGES = {R.color.scroll_header_image_1, R.color.scroll_header_image_2,
            R.color.scroll_header_image_3};

    private final Context context;

    public ImagePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return IMAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(IMAGES[position]);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
