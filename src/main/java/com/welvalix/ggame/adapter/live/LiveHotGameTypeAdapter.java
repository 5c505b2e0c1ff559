/*
 * Wraps a fixed list of pre-built page views for a pager and hands back the stored view for each
 * position. When looping is on, which it is from construction, getPosition reports positions
 * modulo the list size.
 */
package com.welvalix.ggame.adapter.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welvalix.ggame.adapter.BasePagerAdapter;

import java.util.List;

public class LiveHotGameTypeAdapter extends BasePagerAdapter {
    private String TAG = LiveHotGameTypeAdapter.class.getSimpleName();
    private Context mContext;
    private List<View> mViewList;
    private int mSize;
    private boolean mIsInfiniteLoop;

    public LiveHotGameTypeAdapter(Context context, List<View> list) {
        mIsInfiniteLoop = true;
        mContext = context;
        mViewList = list;
        // The list must be non-null; its size is captured once here, so later changes to the list
        // do not change getCount.
        mSize = mViewList.size();
    }

    @Override
    public int getCount() {
        return mSize;
    }

    public int getPosition(int position) {
        // With 3 views and looping on, position 7 maps to 1; an empty list makes this modulo
        // throw.
        return mIsInfiniteLoop ? position % mSize : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View view = convertView;
        if (view == null) {
            // A passed-in view is returned as it is; only a null convertView falls back to the
            // stored view.
            view = mViewList.get(position);
        }

        return view;
    }

    public boolean isInfiniteLoop() {
        return mIsInfiniteLoop;
    }

    public LiveHotGameTypeAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.mIsInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
