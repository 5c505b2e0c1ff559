/*
 * Binds the user's events to list rows, each showing an image, a name and, depending on the
 * event's status string, a shaded overlay with a status label. Rows reuse a holder stored in the
 * view tag, so each bind must set every visibility it depends on rather than rely on inflated
 * defaults.
 */
package com.welvalix.ggame.adapter.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.event.EventModel;
import com.welvalix.ggame.common.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动的 显示 适配器
 */
public class MyEventAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<EventModel> list;
	private Holder holder;
	private boolean isCheckStatus;
	public MyEventAdapter(Context context, List<EventModel> list, boolean isCheckStatus) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.isCheckStatus = isCheckStatus;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return list != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getTag() == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_my_event, null);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.item_my_event_iv_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.item_my_event_tv_name);
			holder.tvBg = (TextView) convertView.findViewById(R.id.item_my_event_tb_bg);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			// Stored so a recycled row goes through the else branch and skips the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage( list.get(position).getImg(), holder.ivImg,AppConfig.crosswiseOptions);
		holder.tvName.setText(list.get(position).getName());
		// The null check comes before equals so a missing status cannot throw; null and "0" both
		// hide the overlay and the label.
		if (list.get(position).getStatus() == null){
			holder.tvBg.setVisibility(View.GONE);
			holder.tvStatus.setVisibility(View.GONE);
		}else {
			// Both views are set in every branch: a row bound with status "1" and then recycled
			// for status "0" has its overlay hidden again here.
			if (list.get(position).getStatus().equals("0")) {
				holder.tvBg.setVisibility(View.GONE);
				holder.tvStatus.setVisibility(View.GONE);
            }else if (list.get(position).getStatus().equals("1")){//结束

				holder.tvBg.setVisibility(View.VISIBLE);
				holder.tvStatus.setVisibility(View.VISIBLE);
				holder.tvStatus.setText("活动已结束");
            }else if (list.get(position).getStatus().equals("2")){//删除

				// Status "2" reuses the same overlay as "1", differing only in the label text.
				holder.tvBg.setVisibility(View.VISIBLE);
				holder.tvStatus.setVisibility(View.VISIBLE);
				holder.tvStatus.setText("活动已删除");
            }
		}

		
		return convertView;
	}

	private class Holder {
		private ImageView ivImg;
		private TextView tvName;
		private TextView tvBg;
		private TextView tvStatus;
		
	}
}
