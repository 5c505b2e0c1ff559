/*
 * Pop-up list of preset gift counts shown directly above an EditText. Items come from the
 * gift_number string array, and tapping one writes its text into the EditText and closes the
 * window. The content is inflated on the first show, not in the constructor.
 */
package com.welvalix.ggame.customview.live;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvalix.ggame.R;

public class GiftNumberSelectPopWindow extends PopupWindow {

	private Context mContext;
	private LinearLayout mDefaultView;
	private EditText mEditText;

	/**
	 * @param context
	 */
	public GiftNumberSelectPopWindow(Context context, EditText editText) {
		super(context);
		mContext = context;
		mEditText = editText;

		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new BitmapDrawable());
	}

	public View getDefauleView() {
		if (mDefaultView != null) {
			return mDefaultView;
		}
		// 动态布局数据
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDefaultView = (LinearLayout) inflater.inflate(
				R.layout.popupwindow_gift_number_selector, null);
		String[] strings = mContext.getResources().getStringArray(
				R.array.gift_number);
		for (int i = 0; i < strings.length; i++) {
			View view = inflater.inflate(R.layout.popupwindow_gift_number_item,
					null);
			final TextView textView = (TextView) view
					.findViewById(R.id.tv_number_gift);
			textView.setText(strings[i]);
			mDefaultView.addView(view);
			// The click listener is on the whole item row, while the text it copies comes from the
			// row's inner TextView.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mEditText.setText(textView.getText().toString());
					dismiss();
				}
			});
		}
		return mDefaultView;
	}
	
	/**
	 * 获取popupwindow的高度
	 */
	public int getPopupWindowHeight() {
		int height = 0;
		String[] strings = mContext.getResources().getStringArray(
				R.array.gift_number);
		int itemheight = (int) mContext.getResources().getDimension(
				R.dimen.media_number_gift_height);
		height = strings.length * itemheight;
		return height;
	}

	/**
	 * 显示GiftNumberSelectPopWindow
	 * 
	 * @param parent
	 * @param xOff
	 * @param yOff
	 */
	public void showPopupWindow(View parent, int xOff, int yOff) {
		if (!isShowing()) {
			setContentView(getDefauleView());
			setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			// 获取需要在其上方显示的控件的位置信息
			int[] location = new int[2];
			mEditText.getLocationOnScreen(location);
			// Puts the window's bottom at the EditText's top: with the box at y = 1500 and a
			// height of 240, the window shows at y = 1260, left-aligned with the box.
			this.showAtLocation(parent, Gravity.LEFT | Gravity.TOP,
					location[0], location[1] - getPopupWindowHeight());
			setFocusable(false);
		} else {
			// A call while showing closes the window, so one trigger both opens and closes it.
			this.dismiss();
		}
	}



}
