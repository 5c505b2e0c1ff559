/*
 * Fills a grid with the user's local videos, showing a thumbnail, name, size and duration for
 * each. Position 0 is always a fixed tile for recording a new video, so the list entry at index 0
 * is never shown; entries from index 1 are bound from the VideoEntity list. Thumbnails load from
 * local file paths with rounded corners through the shared ImageLoader.
 */
package com.welvalix.ggame.adapter.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.live.VideoEntity;
import com.welvalix.ggame.util.TimeSizeFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class VideoGVAdapter extends BaseAdapter {
	private List<VideoEntity> list;
    private LayoutInflater inflater;
    /**
     * One holder is shared across all rows; getView reassigns it on every call, so it always
     * refers to the row being bound.
     */
    private Holder holder;
	private DisplayImageOptions options2;
   
    public VideoGVAdapter(Context context, List<VideoEntity> list) {
    	this.list=list;
        this.inflater = LayoutInflater.from(context);
		// RGB_565 decoding uses two bytes per pixel, and RoundedBitmapDisplayer(20) rounds
		// thumbnail corners with a radius of 20 pixels.
		options2 = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(20))
				.build();//构建完成
    }
    @Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null here, but getCount then reports zero, so no position reaches
		// this.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return list != null ? position : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// The first call always inflates, even when a recycled view is passed in, because the
		// shared holder is still null; after that, a passed view's tag supplies the holder.
		if (holder != null && view != null) {
			holder = (Holder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.item_new_video_gv, null);
			holder = new Holder();
			holder.ivImg = (ImageView) view.findViewById(R.id.item_video_gv_iv);
			holder.tvLong = (TextView) view.findViewById(R.id.item_video_gv_tv_long);
			holder.tvSize = (TextView) view.findViewById(R.id.item_video_gv_tv_size);
			holder.tvName = (TextView) view.findViewById(R.id.item_video_gv_tv_name);
			view.setTag(holder);
		}
		if (position==0) {
			// The size and duration text are cleared here, so a reused row does not keep values from
			// a video row.
			holder.tvSize.setText("");
			holder.tvLong.setText("");
			holder.ivImg.setImageResource(R.mipmap.icon_create_video);
			holder.tvName.setText("点击拍摄新视频");
			holder.ivImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}else{
			// The scale type is set in both branches because a recycled cell may come from the
			// other kind of tile.
			holder.ivImg.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage("file://"+list.get(position).getUri_thumb(),holder.ivImg,options2);
			holder.tvName.setText(list.get(position).getName());
			holder.tvSize.setText(""+ TimeSizeFormatter.formatSize(list.get(position).getSize()));
			holder.tvLong.setText(TimeSizeFormatter.formatDuration(list.get(position).getDuration()));
		}
		return view;
	}

	private class Holder {
		private ImageView ivImg;
		private TextView tvName;
		private TextView tvLong;
		private TextView tvSize;
	}

}
