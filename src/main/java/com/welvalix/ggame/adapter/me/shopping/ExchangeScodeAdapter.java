/*
 * Binds a list of ExchangeScodeBean items to rows that each show a single number, styled by two
 * flags on the bean: whether the item can be checked and whether it is checked. A row view is
 * inflated when no tagged view is offered for reuse. The holder is taken from that view's tag when
 * one is present. The list is held by reference, so changes to the beans appear only when rows are
 * bound again.
 */
package com.welvalix.ggame.adapter.me.shopping;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.me.shopping.ExchangeScodeBean;

import java.util.List;

public class ExchangeScodeAdapter extends BaseAdapter {

    private List<ExchangeScodeBean> list;

    private Holder holder;

    private LayoutInflater inflater;

    private Context context;

    public ExchangeScodeAdapter(Context context, List<ExchangeScodeBean> list) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows rather than failing.
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (list != null) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return (list != null) ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A view is reused only when it carries a tag. Otherwise a fresh row is inflated, so the
        // holder field always refers to the row now being bound.
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_shopping_exchange_game, null);
            holder.tvNum = (TextView) convertView
                    .findViewById(R.id.item_shopping_exchange_tv_num);
        }
        holder.tvNum.setText(list.get(position).getNum());
        // The background depends only on whether the item can be checked: tv_bg when it can,
        // tv_n_bg when it cannot.
        if (list.get(position).isCanCheck()) {
            holder.tvNum.setBackgroundResource(R.drawable.tv_bg);
        } else {
            holder.tvNum.setBackgroundResource(R.drawable.tv_n_bg);
        }
        // A checked item is selected and gets white text. An unchecked item that can be checked
        // uses title_bg_color. An unchecked item that cannot be checked gets white text on the
        // tv_n_bg background.
        if (list.get(position).isCheck()) {
            holder.tvNum.setSelected(true);
            holder.tvNum.setTextColor(ContextCompat.getColor(this.context,
                    R.color.white));
        } else {
            holder.tvNum.setSelected(false);
            if (list.get(position).isCanCheck()) {
                holder.tvNum.setTextColor(ContextCompat.getColor(this.context,
                        R.color.title_bg_color));
            }else {
                holder.tvNum.setTextColor(ContextCompat.getColor(this.context,
                        R.color.white));
            }
        }
        return convertView;
    }

    private class Holder {
        private TextView tvNum;
    }
}
