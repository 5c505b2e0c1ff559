/*
 * Lists six share targets, pairing each name in shareNames with the icon at the same index in
 * shareIcons. getView reuses or inflates a row, sets its icon and title, and dims the icon while
 * it is pressed.
 */
package com.welvalix.ggame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;

public class ShareItemAdapter extends BaseAdapter {

	/**
	 * Must match shareIcons in length and order; getCount counts only these names, so a name
	 * without an icon would throw in getView.
	 */
	private static String[] shareNames = { "微信", "朋友圈", "QQ", "QQ空间", "微博", "短信" };
	private int[] shareIcons = { R.mipmap.ssdk_oks_logo_wechat,
			R.mipmap.ssdk_oks_logo_wechatmoments,
			R.mipmap.ssdk_oks_logo_qq, R.mipmap.ssdk_oks_logo_qzone,
			R.mipmap.ssdk_oks_logo_sinaweibo,
			R.mipmap.ssdk_oks_logo_shortmessage };

	private LayoutInflater inflater;

	public ShareItemAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return shareNames.length;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object or id, so callers work from the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// get the View
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.share_item, null);
		}

		ImageView shareIcon = (ImageView) convertView
				.findViewById(R.id.share_icon);
		// A new listener replaces the old one on each bind. Alpha drops to 0.7 on press and goes
		// back to 1.0 on release, and returning false leaves the touch to the view's own handling
		// so clicks still happen.
		shareIcon.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("shareIcon= " + event.getAction());
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setAlpha(0.7f);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setAlpha(1.0f);
				}
				return false;
			}
		});
		TextView shareTitle = (TextView) convertView
				.findViewById(R.id.share_title);

		// set the value
		shareIcon.setImageResource(shareIcons[position]);
		shareTitle.setText(shareNames[position]);

		return convertView;
	}

}
