/*
 * Base for list adapters backed by mDatas, which getCount and getItem read. addAll appends and
 * refreshes the list view. getView hands each row to the subclass's getItemLayout together with
 * the recycled convertView.
 */
package com.welvalix.ggame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mDatas; subclasses build each row in getItemLayout and may override the
 * count and item methods when they keep their own list.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatas;

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null list is replaced by an empty one, so the count and addAll never meet null. A
        // given list is kept as it is, not copied, so outside changes to it show after the next
        // refresh.
        mDatas = datas != null ? datas : new ArrayList<T>();
    }

    public void addAll(List<T> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemLayout(convertView, position, parent);
    }

    protected abstract View getItemLayout(View convertView, int position, ViewGroup parent);
}
