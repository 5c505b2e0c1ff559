/*
 * Read-only grid of image URIs that sizes its tiles from the screen width and has no remove
 * button. The constructor fixes one tile size for the adapter's life. getView inflates a new item
 * for every position, applies that size and hands the URI to the Universal Image Loader with
 * memory and disk caching.
 */
package com.welvalix.ggame.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvalix.ggame.R;
import com.welvalix.ggame.common.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NoScrollGridAdapter extends BaseAdapter {

	private String tag = "NoScrollGridAdapter";
	private Context context;
	/**
	 * Fallback tile size, kept only when columnCount is 0 and there are no images.
	 */
	private int imageWidth = 80;
	private int imageHeight = 106;
	private List<String> imageUrls;
	private static double RATIO = 1.333;
	private int columnCount;

	public NoScrollGridAdapter(Context context, List<String> imageUrls,
			int columnCount) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.columnCount = columnCount;

		WindowManager wManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// With columnCount 0, three or more images give squares a third of the width (720 / 3 =
		// 240), while one or two give half width times RATIO (360 wide, (int)(360 * 1.333) = 479
		// tall); any other columnCount gives squares a third of the width.
		if (columnCount == 0) {
			if (imageUrls == null || imageUrls.size() == 0)
				return;
			else {
				Logger.debug(tag,
						"=>Width =" + wManager.getDefaultDisplay().getWidth());
				if (imageUrls.size() >= 3) {
					this.imageWidth = wManager.getDefaultDisplay().getWidth() / 3;
					this.imageHeight = this.imageWidth;
				} else {
					this.imageWidth = wManager.getDefaultDisplay().getWidth() / 2;
					this.imageHeight = (int) ((double) this.imageWidth * RATIO);
				}
			}
		} else {
			this.imageWidth = wManager.getDefaultDisplay().getWidth() / 3;
			this.imageHeight = this.imageWidth;
		}

	}

	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is never reused, so every bind inflates a new item.
		View view = View.inflate(context, R.layout.item_gridview, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				imageWidth, imageHeight);
		imageView.setLayoutParams(param);

		Logger.debug(tag, "=>imgWidth =" + imageWidth);
		Logger.debug(tag, "=>imgheight =" + imageHeight);
		ImageView userAvatar = (ImageView) view.findViewById(R.id.iv_image);
		DisplayImageOptions circleItemOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		Logger.debug(tag, "=>imageUrls =" + imageUrls.get(position));
		// The options ask for memory and disk caching and RGB_565 decoding, which uses two bytes
		// per pixel and drops alpha.
		ImageLoader.getInstance().displayImage(imageUrls.get(position), userAvatar,
				circleItemOptions);

		return view;
	}
}
