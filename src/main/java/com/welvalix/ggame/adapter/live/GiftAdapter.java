/*
 * Feeds a gift picker with one cell per gift bean, showing the gift's image, name, price and
 * currency unit. Each cell keeps its child views in a ViewHolder stored as the view's tag, so a
 * recycled cell skips findViewById. The owner marks the chosen gift with setmClickPos and
 * refreshes the adapter. getView then colors that position's three text views blue and resets
 * every other cell to black.
 */
package com.welvalix.ggame.adapter.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.live.LiveGiftBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.net.ServerUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<LiveGiftBean> mLiveGiftBean;
    private LayoutInflater mInflater = null;
    /**
     * -1 means no gift is selected; positions start at 0, so no cell matches until setmClickPos is
     * called.
     */
    private int mClickPos = -1;

    public GiftAdapter(Context context, List<LiveGiftBean> liveGiftBean) {
        this.mContext = context;
        this.mLiveGiftBean = liveGiftBean;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if(null != mLiveGiftBean){
            return mLiveGiftBean.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.popupwindow_gift_item, null);
            viewHolder = new ViewHolder(convertView);
            // The tag is how a recycled cell finds its holder again in the else branch below.
            convertView.setTag(viewHolder);
        } else {
            // Every convertView handed back here was inflated by this adapter, so the tag is
            // always a ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The gift image URL is ServerUrls.portApiBaseUrl with the bean's image path appended,
        // displayed with AppConfig.giftOptions.
        ImageLoader.getInstance().displayImage(ServerUrls.portApiBaseUrl + mLiveGiftBean.get(position).getGiftImg(), viewHolder.iv_gift, AppConfig.giftOptions);
        viewHolder.tv_gift_name.setText(mLiveGiftBean.get(position).getGiftName());
        // Concatenating with an empty string produces a CharSequence, so the text overload of
        // setText is the one called.
        viewHolder.tv_price.setText( "" + mLiveGiftBean.get(position).getGiftValue());
        viewHolder.tv_price_unit.setText(mLiveGiftBean.get(position).getGiftCurrencyUnit());

        // Both branches set all three colors because a recycled cell keeps its old colors. With
        // mClickPos 2, a cell reused from position 2 for position 5 is turned back to black.
        if(mClickPos == position) {
            viewHolder.tv_price_unit.setTextColor(mContext.getResources().getColor(R.color.blue_6a71e5));
            viewHolder.tv_price.setTextColor(mContext.getResources().getColor(R.color.blue_6a71e5));
            viewHolder.tv_gift_name.setTextColor(mContext.getResources().getColor(R.color.blue_6a71e5));
        } else {
            viewHolder.tv_price_unit.setTextColor(mContext.getResources().getColor(R.color.black_1a1a1a));
            viewHolder.tv_price.setTextColor(mContext.getResources().getColor(R.color.black_1a1a1a));
            viewHolder.tv_gift_name.setTextColor(mContext.getResources().getColor(R.color.black_1a1a1a));
        }

        return convertView;
    }

    /**
     * Only stores the index; the owner must refresh the adapter before the highlight moves.
     */
    public void setmClickPos(int mClickPos) {
        this.mClickPos = mClickPos;
    }

    /**
     * Inner (non-static) holder that caches the four child views of one inflated cell, created
     * once per inflation.
     */
    class ViewHolder {
        protected View view;
        protected ImageView iv_gift;
        protected TextView tv_gift_name;
        protected TextView tv_price;
        protected TextView tv_price_unit;

        public ViewHolder(View view) {
            this.view = view;
            iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
            tv_gift_name = (TextView) view.findViewById(R.id.tv_gift_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_price_unit = (TextView) view.findViewById(R.id.tv_price_unit);
        }
    }
}
