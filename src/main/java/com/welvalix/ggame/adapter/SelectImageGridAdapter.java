/*
 * Grid of bitmaps with a checkbox on each tile, allowing up to nine picks. Picked positions live
 * in a static list that every instance shares and that DeleteGridAdapter also trims, so they
 * outlast any one adapter until something removes them. toggleSelect adds or removes a position,
 * refreshes the grid and reports the new count. getView draws each tile as a square a quarter of
 * the screen wide with a checked or unchecked icon. setBitmaps or updateBitmaps must run before
 * the grid asks for its count.
 */
package com.welvalix.ggame.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvalix.ggame.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择适配器
 */
public class SelectImageGridAdapter extends BaseAdapter {

	/** 选中的图片位置列表 */
	public static ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

	private Context context;
	private List<Bitmap> bitmaps;
	private OnSelectListener listener;
	public LayoutInflater inflater;
	Resources resources;
	/**
	 * Side of a square tile in pixels; 125 only until the constructor sets a quarter of the screen
	 * width, e.g. 1080 / 4 = 270.
	 */
	private int itemSize = 125;

	public SelectImageGridAdapter(Context context, OnSelectListener listener) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources = context.getResources();
		// 获取item 宽度 显示4格
		int windowWidth = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		itemSize = windowWidth / 4;
		this.listener = listener;
	}

	/** 选择图片事件监听 */
	public interface OnSelectListener {

		/**
		 * 选中图片个数发生变化时给予通知
		 * 
		 * @param currentCount
		 *            当前选中的图片个数
		 */
		public void onSelectionCountChanged(int currentCount);
	}

	public void toggleSelect(int position) {
		int foundIndex = -1; // 找到之前存储的id索引
		for (int i = 0; i < selectedPositions.size(); i++) {
			// The Integer is unboxed for this comparison, so equal values match even outside the
			// Integer cache.
			if (selectedPositions.get(i) == position) {
				foundIndex = i;
				break;
			}
		}
		// 之前没有点击过
		if (foundIndex < 0) {
			// 判断选中的数量，不能超过最大值
			if (selectedPositions.size() >= 9) {
				// The cap applies only when adding, and deselecting is always allowed; a refused
				// add shows a toast and skips the refresh and the listener.
				Toast.makeText(
						context,
						context.getString(R.string.the_max_image_length),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				selectedPositions.add(position);
			}
		} else {
			// remove(int) removes by index, which is why foundIndex is passed and not position.
			selectedPositions.remove(foundIndex); // 点击过，删除之前存储的对象
		}
		// 刷新数据
		notifyDataSetChanged();

		if (listener != null) {
			listener.onSelectionCountChanged(selectedPositions.size());
		}
	}

	public ArrayList<Integer> getSelectedPositions() {
		// Returns the shared static list itself, so a caller's changes show in every instance.
		return selectedPositions;
	}

	public void setBitmaps(List<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		// bitmaps has to be set first, because it is used here without a null check.
		return this.bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are identified by position alone; the bitmap is not returned.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_grid_item, null);
		}
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.iv_grid_item);
		ImageView selectButton = (ImageView) convertView
				.findViewById(R.id.iv_checkbox);
		RelativeLayout layout = (RelativeLayout) convertView
				.findViewById(R.id.item_layout);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				itemSize, itemSize);
		layout.setLayoutParams(params2);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectButton
				.getLayoutParams();
		if (bitmaps != null) {
			if (bitmaps == null || position >= bitmaps.size()) {
				imageView.setImageResource(R.drawable.ic_launcher);
			} else {
				int foundIndex = -1; // 是否已被选中
				for (int i = 0; i < selectedPositions.size(); i++) {
					if (selectedPositions.get(i) == position) {
						foundIndex = position;
						break;
					}
				}
				// Both branches set the same bitmap; only the checkbox icon differs between
				// selected and unselected tiles.
				if (foundIndex >= 0) {
					imageView.setImageBitmap(bitmaps.get(position));
					selectButton
							.setImageResource(R.mipmap.icon_chexbox_norm);
				} else {
					imageView.setImageBitmap(bitmaps.get(position));
					selectButton
							.setImageResource(R.mipmap.icon_chexbo_defualt);
				}
			}
		}
		return convertView;
	}

	/** 更新 */
	public void updateBitmaps(List<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
		notifyDataSetChanged();
	}
}
