/*
 * Bottom pop-up with three ranking tabs (today, this week, total) over one list. Building the
 * content, which the constructor does, selects today and asks FansRankingInterface for that list
 * at once. Tapping a tab records its state code in mState, shows the placeholder via refrashStrat,
 * requests that list and colors the tab pink and the others gray. The caller passes results with
 * their code to refrashEnd. refrashEnd swaps the placeholder for the list only when that code
 * still equals mState.
 */
package com.welvalix.ggame.customview.live;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.live.LiveFansRankingAdapter;
import com.welvalix.ggame.bean.live.FansRankingBean;

import java.util.List;

public class FansRankingPopWindow extends PopupWindow implements
		OnClickListener {

	private Context mContext;
	private View mDefaultView;
	private Button mBtnFansRanking;

	private LinearLayout mLlTodayFansRanking;
	private LinearLayout mLlThisWeekFansRanking;
	private LinearLayout mLlTotalFansRanking;

	private TextView mTvTotalFansRanking;
	private TextView mTvThisWeekFansRanking;
	private TextView mTvTodayFansRanking;

	private View mTempView;
	private ListView mListView;
	private LiveFansRankingAdapter mLiveAboutListAdapter;

	private FansRankingInterface mFansRankingInterface;
	// 当前榜单类型：16 今日，15 本周，14 总榜
	private int mState;

	/**
	 * @param context
	 */
	public FansRankingPopWindow(Context context,
			FansRankingInterface fansRankingInterface) {
		super(context);
		mContext = context;
		// Must be assigned before getDefauteView runs on the next line, since building the view
		// calls the interface.
		mFansRankingInterface = fansRankingInterface;
		setContentView(getDefauteView());
		setOutsideTouchable(true);
		update();
		setFocusable(true);
		// 设置PopupWindow的弹出和消失效果
		setAnimationStyle(R.style.mypopwindow_anim_style);
		setBackgroundDrawable(new BitmapDrawable());
	}

	public interface FansRankingInterface {
		public void getToDayFansRankingList();

		public void getThisWeekFansRankingList();

		public void getTotalFansRankingList();
	}

	public View getDefauteView() {
		if (mDefaultView != null) {
			return mDefaultView;
		}
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDefaultView = inflater.inflate(R.layout.popupwindow_fans_ranking, null);

		// The adapter starts with no data; rows arrive only through refrashEnd.
		mLiveAboutListAdapter = new LiveFansRankingAdapter(mContext, null);

		mListView = (ListView) mDefaultView
				.findViewById(R.id.lv_fans_ranking);

		mTempView = mDefaultView.findViewById(R.id.temp_view);

		mListView.setAdapter(mLiveAboutListAdapter);

		mBtnFansRanking = (Button) mDefaultView
				.findViewById(R.id.btn_fans_ranking);

		mLlTodayFansRanking = (LinearLayout) mDefaultView
				.findViewById(R.id.ll_today_fans_ranking);
		mLlThisWeekFansRanking = (LinearLayout) mDefaultView
				.findViewById(R.id.ll_this_week_fans_ranking);
		mLlTotalFansRanking = (LinearLayout) mDefaultView
				.findViewById(R.id.ll_total_fans_ranking);

		mTvTotalFansRanking = (TextView) mDefaultView
				.findViewById(R.id.tv_total_fans_ranking);
		mTvThisWeekFansRanking = (TextView) mDefaultView
				.findViewById(R.id.tv_this_week_fans_ranking);
		mTvTodayFansRanking = (TextView) mDefaultView
				.findViewById(R.id.tv_today_fans_ranking);

		mBtnFansRanking.setOnClickListener(this);
		mLlTodayFansRanking.setOnClickListener(this);
		mLlThisWeekFansRanking.setOnClickListener(this);
		mLlTotalFansRanking.setOnClickListener(this);

		// This first request fires while the constructor is still running, so the listener is
		// called before the caller holds a reference to this window.
		mState = 16;
		mFansRankingInterface.getToDayFansRankingList();

		return mDefaultView;
	}

	/**
	 * Hides the list behind the placeholder view while a request is pending; it needs the content
	 * view that the constructor builds.
	 */
	public void refrashStrat() {
		mTempView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	public void refrashEnd(List<FansRankingBean> fansRankingBeanlist, int State) {
		// Drops replies for a tab the user has left: after tapping this week (15) and then total
		// (14), a late reply tagged 15 is ignored.
		if (State == mState) {
			mTempView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mLiveAboutListAdapter.setmFansRankingBeanlist(fansRankingBeanlist);
			mLiveAboutListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示FansRankingPopWindow
	 * 
	 * @param parent
	 * @param xOff
	 * @param yOff
	 */
	public void showPopupWindow(View parent, int xOff, int yOff) {
		if (!isShowing()) {
			setWidth(WindowManager.LayoutParams.FILL_PARENT);
			// Full width and as tall as parent, anchored bottom-left, so the window covers an area
			// the size of parent; a call while showing closes it.
			setHeight(parent.getHeight());
			showAtLocation(parent, Gravity.LEFT | Gravity.BOTTOM, xOff, yOff);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button only closes the window; the selected tab and loaded rows are kept for the
		// next show.
		case R.id.btn_fans_ranking:
			dismiss();
			break;
		case R.id.ll_today_fans_ranking:
			// mState changes before the request so that the reply for this tab passes the check in
			// refrashEnd.
			mState = 16;
			refrashStrat();
			mFansRankingInterface.getToDayFansRankingList();
			mTvTotalFansRanking.setTextColor(mContext.getResources().getColor(
					R.color.gray_db));
			mTvThisWeekFansRanking.setTextColor(mContext.getResources()
					.getColor(R.color.gray_db));
			mTvTodayFansRanking.setTextColor(mContext.getResources().getColor(
					R.color.pink));
			break;
		case R.id.ll_this_week_fans_ranking:
			mState = 15;
			refrashStrat();
			mFansRankingInterface.getThisWeekFansRankingList();
			mTvTotalFansRanking.setTextColor(mContext.getResources().getColor(
					R.color.gray_db));
			mTvThisWeekFansRanking.setTextColor(mContext.getResources()
					.getColor(R.color.pink));
			mTvTodayFansRanking.setTextColor(mContext.getResources().getColor(
					R.color.gray_db));
			break;
		case R.id.ll_total_fans_ranking:
			mState = 14;
			refrashStrat();
			mFansRankingInterface.getTotalFansRankingList();
			mTvTotalFansRanking.setTextColor(mContext.getResources().getColor(
					R.color.pink));
			mTvThisWeekFansRanking.setTextColor(mContext.getResources()
					.getColor(R.color.gray_db));
			mTvTodayFansRanking.setTextColor(mContext.getResources().getColor(
					R.color.gray_db));

			break;

		default:
			break;
		}

	}

}
