/*
 * Shows a list of broadcasters in a popup and starts one of them when its row is tapped. The
 * constructor builds the list view once, with an adapter that also gets the callback. A row tap
 * passes that row's broadcaster id to the callback and closes the window. The show method toggles
 * between showing and dismissing.
 */
package com.welvalix.ggame.customview.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.live.LiveAboutListAdapter;
import com.welvalix.ggame.bean.live.LiveBokerBean;

import java.util.List;

public class LiveAboutListPopWindow extends PopupWindow implements
		View.OnClickListener {
	private Context mContext;
	private List<LiveBokerBean> mLiveBokerBeanList;
	private LiveAboutListInterface mLiveAboutListInterface;
	private View mDefaultView;

	public LiveAboutListPopWindow(Context context,
			List<LiveBokerBean> liveBokerBeanList,
			LiveAboutListInterface liveAboutListInterface) {
		super(context);
		this.mContext = context;
		this.mLiveBokerBeanList = liveBokerBeanList;
		mLiveAboutListInterface = liveAboutListInterface;
		// The content is built before the window settings, so the list and its adapter exist as
		// soon as the popup is created.
		setContentView(getDefauteView());
		// 设置点击弹窗以外的区域时是否消失
		this.setFocusable(false);
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x1a000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	@SuppressLint("InflateParams")
	public View getDefauteView() {
		if (mDefaultView != null) {
			return mDefaultView;
		}
		LayoutInflater inf = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inf.inflate(R.layout.popupwindow_about_list, null);

		mDefaultView = view;
		ListView lvAbout = (ListView) view.findViewById(R.id.lv_about);

		LiveAboutListAdapter liveAboutListAdapter = new LiveAboutListAdapter(
				mContext, mLiveBokerBeanList, mLiveAboutListInterface);
		lvAbout.setAdapter(liveAboutListAdapter);
		lvAbout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// With no callback the tap does nothing and the popup stays open.
				if (mLiveAboutListInterface != null) {
					mLiveAboutListInterface.play(mLiveBokerBeanList.get(position).getBokerId());
					dismiss();
				}
			}
		});

		return mDefaultView;
	}

	/**
	 * A second call while the window is showing dismisses it; otherwise it opens at the top-right,
	 * full height, with focus cleared after showing.
	 */
	public void showPopupWindow(View parent, int x, int y) {
		if (!this.isShowing()) {
			this.setWidth(LayoutParams.WRAP_CONTENT);
			this.setHeight(LayoutParams.FILL_PARENT);
			this.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, x, y);
			this.setFocusable(false);
			mDefaultView.setOnClickListener(this);
		} else {
			this.dismiss();
		}
	}

	public void onClick(View view) {
		int id = view.getId();
		// No id is handled yet, so clicks on the root view do nothing.
		switch (id) {
		default:
			break;
		}
	}

	public interface LiveAboutListInterface {
		void play(int playBokerId);
	}
}
