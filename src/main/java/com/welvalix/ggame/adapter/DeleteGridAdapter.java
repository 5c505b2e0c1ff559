/*
 * Shows a list of image URIs as a grid of tiles sized from the screen width and, when deletable,
 * puts a remove button on each tile. The constructor fixes one tile size for the adapter's whole
 * life. getView reuses or inflates an item, applies that size, loads the URI through the Universal
 * Image Loader and wires the remove button. A removal changes the caller's list in place,
 * refreshes the grid, and trims PicturHelper's picture index and SelectImageGridAdapter's static
 * selection at the same position.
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
import com.welvalix.ggame.helper.PicturHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DeleteGridAdapter extends BaseAdapter {

	private String tag = "NoScrollDeleteGridAdapter";
	private Context context;
	/**
	 * Default tile size in pixels, kept only when columnCount is 0 and the list is null or empty.
	 */
	private int imageWidth = 80;
	private int imageHeight = 106;
	private List<String> imageUrls;
	/**
	 * Height factor for the two-up layout: a 540-pixel-wide screen gives 270 wide and (int)(270 *
	 * 1.333) = 359 tall.
	 */
	private static double RATIO = 1.333;
	private int columnCount;
	private boolean deletable;

	public DeleteGridAdapter(Context context, List<String> imageUrls,
			int columnCount, boolean deletable) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.columnCount = columnCount;
		this.deletable = deletable;

		WindowManager wManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Any non-zero columnCount gives squares a third of the screen wide; 0 sizes the tiles
		// from the image count instead.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.item_gridview, null);
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				imageWidth, imageHeight);
		imageView.setLayoutParams(param);
		ImageView delete = (ImageView) view.findViewById(R.id.iv_delete);
		delete.setVisibility(deletable ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the position captured when this item was bound and changes the caller's
				// list directly.
				imageUrls.remove(position);
				// When the removal leaves eight entries and the last one is a local file URI, a
				// fixed drawable URI is appended at the end.
				if (imageUrls.size() == 8
						&& imageUrls.get(imageUrls.size() - 1).startsWith(
								"file:///")) {
					imageUrls
							.add(imageUrls.size(), "drawable://2130837824");
				}
				notifyDataSetChanged();
				try {
					PicturHelper.getInstance().removeCirclePictureIndex(
							position);
					if (position < SelectImageGridAdapter.selectedPositions
							.size()) {
						// remove(int) removes by index, so the entry at this position goes, not
						// the entry equal to it; any exception here is only printed and the list
						// change stays.
						SelectImageGridAdapter.selectedPositions
								.remove(position);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Logger.debug(tag, "=>imgWidth =" + imageWidth);
		Logger.debug(tag, "=>imgheight =" + imageHeight);
		ImageView userAvatar = (ImageView) view.findViewById(R.id.iv_image);
		DisplayImageOptions circleItemOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		Logger.debug(tag, "=>imageUrls =" + imageUrls.get(position));
		ImageLoader.getInstance().displayImage(imageUrls.get(position), userAvatar,
				circleItemOptions);

		return view;
	}
}
