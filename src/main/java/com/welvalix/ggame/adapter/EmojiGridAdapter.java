/*
 * Supplies a grid of emoji images from an array of drawable resource ids, each id serving as both
 * the item and its id. Cells are built in code by GridViewHolder, a centered vertical LinearLayout
 * holding a square ImageView sized by ElementSizeUtil, and reused through the view tag. Each bind
 * decodes the bitmap again from its resource. Exceptions are logged, and the cell or bitmap
 * becomes null.
 */
package com.welvalix.ggame.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.ElementSizeUtil;

/**
 * 表情GridView适配器
 *
 */
public class EmojiGridAdapter extends BaseAdapter {
	private static String TAG = "EmoGridViewAdapter";
	private Context context = null;

	/**
	 * Drawable resource ids in display order; the array length is the cell count.
	 */
	private int[] emojiResIds = null;


	public EmojiGridAdapter(Context context, int[] emojiResIds) {
		super();
		this.context = context;
		this.emojiResIds = emojiResIds;
	}

	@Override
	public int getCount() {
		return emojiResIds.length;
	}

	@Override
	public Object getItem(int position) {
		return emojiResIds[position];
	}

	@Override
	public long getItemId(int position) {
		return emojiResIds[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GridViewHolder gridViewHolder;
		try {
			// 加载视图
			if ((convertView == null) && (context != null)) {
				gridViewHolder = new GridViewHolder();
				convertView = gridViewHolder.layout;

				if (convertView != null) {
					convertView.setTag(gridViewHolder);// 绑定ViewHolder
				}

			} else {
				gridViewHolder = (GridViewHolder) convertView.getTag(); // 取出ViewHolder
			}

			// 设置资源
			if ((gridViewHolder != null) && (convertView != null)) {
				gridViewHolder.imageView.setImageBitmap(getBitmap(position));

				// The last cell is given wrap-content size and a top margin of a third of the
				// element size, e.g. 30 px for a 90 px element.
				if(position == (emojiResIds.length - 1)){
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.topMargin = ElementSizeUtil.getElementSize(context) / 3;
					gridViewHolder.imageView.setLayoutParams(params);
				}
			} else {
				convertView = null;
			}

		} catch (Exception e) {
			Logger.errorWithException(TAG, "=>getView e", e);
			convertView = null;
		}

		return convertView;
	}

	/**
	 * 获得图片
	 */
	private Bitmap getBitmap(int index) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(), emojiResIds[index]); // 解码
		} catch (Exception e) {
			Logger.errorWithException(TAG, "=>getBitmap e", e);
		}

		return bitmap;
	}


	/**
	 * ViewHolder
	 * 
	 */
	public class GridViewHolder {
		/**
		 * Root view of the cell, stored as the view tag owner; null if construction failed.
		 */
		public LinearLayout layout = null;
		public ImageView imageView = null;

		/**
		 * Description:构造函数
		 */
		public GridViewHolder() {
			// Builds a full-size, centered cell with an ImageView one element size square; any
			// exception leaves the fields null, so getView returns no view.
			try {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.MATCH_PARENT);

				layout = new LinearLayout(context);
				imageView = new ImageView(context);

				layout.setLayoutParams(params);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER);// 居中显示

				LinearLayout.LayoutParams imageviewlayoutparams = new LinearLayout.LayoutParams(ElementSizeUtil.getElementSize(context) * 1, ElementSizeUtil.getElementSize(context) * 1);
				imageviewlayoutparams.gravity = Gravity.CENTER;// 居中显示
				layout.addView(imageView, imageviewlayoutparams);
			} catch (Exception e) {
				Logger.errorWithException(TAG, "=>GridViewHolder e", e);
			}
		}
	}

}
