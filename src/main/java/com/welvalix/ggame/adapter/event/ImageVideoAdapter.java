package com.welvalix.ggame.adapter.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.event.VideoImageBean;
import com.welvalix.ggame.common.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动的图片，视频的适配器
 */
public class ImageVideoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<VideoImageBean> list;
	/**
	 * Holder of the row bound most recently; getView replaces it on each call.
	 */
	private Holder holder;
	public ImageVideoAdapter(Context context,List<VideoImageBean> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		}
	@Override
	public int getCount() {
		return list != null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list != null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return list != null ?position:0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getTag() == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_event_img_video, null);
		    holder.iv = (ImageView) convertView.findViewById(R.id.item_image_video_iv);
			holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
		    holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A null entry is the add slot, not an error; getCount still counts it.
		if (list.get(position)!= null){
			holder.iv.setVisibility(View.VISIBLE);
			holder.ivAdd.setVisibility(View.GONE);
			if (list.get(position).isVideo()){
				holder.ivPlay.setVisibility(View.VISIBLE);
			}else {
				holder.ivPlay.setVisibility(View.GONE);
			}
			if (list.get(position).isLocation()){
				// Local entries carry a plain path, so the file scheme is prepended for the image
				// loader; remote ones are used as given.
				ImageLoader.getInstance().displayImage("file://"+list.get(position).getImgurl(), holder.iv, AppConfig.rgb565Options);
			}else {
				ImageLoader.getInstance().displayImage(list.get(position).getImgurl(), holder.iv, AppConfig.rgb565Options);
			}
		}else {
			holder.ivPlay.setVisibility(View.GONE);
			holder.iv.setImageResource(R.mipmap.add_video_imag);
			// INVISIBLE keeps the image's space in the cell while the add icon shows, and the
			// placeholder set just above stays on the hidden view.
			holder.iv.setVisibility(View.INVISIBLE);
			holder.ivAdd.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	private class Holder{
		ImageView iv;
		ImageView ivPlay;
		private ImageView ivAdd;
	}
}
