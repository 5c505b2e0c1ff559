/*
 * Shows each ExchangeWaysBean as a row with an icon and a title, the icon taken from the bean's
 * drawable resource id. When a row is inflated, its holder is stored as the view's tag. Recycled
 * rows therefore skip the view lookups and are only rebound.
 */
package com.welvalix.ggame.adapter.me.shopping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.me.shopping.ExchangeWaysBean;

import java.util.List;

public class ExchangeWaysAdapter extends BaseAdapter {

    private List<ExchangeWaysBean> list;

    private Holder holder;

    private LayoutInflater inflater;

    private Context context;

    private boolean isCheckStatus;

    public ExchangeWaysAdapter(Context context, List<ExchangeWaysBean> list) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (list != null) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it does not follow an item when the list changes.
        return (list != null) ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A recycled view carries the holder set below. A view without a tag is replaced by a
        // fresh inflation.
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.gv_show_wxchange_ways_item, null);
            holder.ivImg = (ImageView) convertView
                    .findViewById(R.id.iv_exchange_way);
            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_exchange_way_title);
            // Storing the holder here is what lets the branch above reuse this row on a later
            // call.
            convertView.setTag(holder);
        }
        // getImgID must return a valid drawable resource id, since it goes straight to
        // setImageResource.
        holder.ivImg.setImageResource(list.get(position).getImgID());
        holder.tvTitle.setText(list.get(position).getTitle());
        return convertView;
    }

    private class Holder {
        private ImageView ivImg;
        private TextView tvTitle;
    }
}
