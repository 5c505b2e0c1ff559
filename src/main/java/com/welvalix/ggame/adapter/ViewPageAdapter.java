/*
 * Pages through a list of GridView instances, adding the view for a position on instantiateItem
 * and removing it on destroyItem. The view itself is returned as the page key, so isViewFromObject
 * can match by identity.
 */
package com.welvalix.ggame.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.welvalix.ggame.common.Logger;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {
    private static String TAG="ViewPageAdapter";
    private List<GridView> pages;

    public ViewPageAdapter(List<GridView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }
    /**
     * 判断是否由对象生成界面
     *
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The PagerAdapter default reports POSITION_UNCHANGED, so notifyDataSetChanged does not
        // recreate pages already shown.
        return super.getItemPosition(object);
    }
    /**
     * 移除一个给定位置的页面。适配器有责任从容器中删除这个视图。 这是为了确保在finishUpdate(viewGroup)返回时视图能够被移除
     *
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        try{
            // The view is looked up by position again rather than taken from object; any exception
            // is logged.
            container.removeView(pages.get(position));
        }catch (Exception e){
            Logger.errorWithException(TAG, "=>destroyItem e", e);
        }
    }
    /**
     * 初始化position位置的界面
     *
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        try{
            // Inserted at index 0 of the container, and the same GridView is returned as the key
            // checked by isViewFromObject.
            container.addView(pages.get(position), 0);
            return pages.get(position);
        }catch (Exception e){
            Logger.errorWithException(TAG, "=>instantiateItem e", e);
        }
        // On failure null becomes the key, which no view will match.
        return null;
    }

}
