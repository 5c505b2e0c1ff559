/*
 * Lets the user pick one report reason for a streamer and submit it. afterOnCreate reads the
 * streamer id from the intent and adds one tappable row per report_info string; a tap marks only
 * that row and stores its text view in mText. Submit sends that text with the logged-in user's id
 * through LiveDataHelper, and the success reply hides the form and shows the success view and
 * title.
 */
package com.welvalix.ggame.activity.live;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.helper.live.LiveDataHelper;

/**
 * 举报主播活动
 */
public class ReportBokerActivity extends LiveBaseActivity {

	private LinearLayout mLlReporText;
	private int mBokerId;
	private View mLiveReportSuccess;
	private View mLiveReportMain;
	private TextView mTvSubmit;
	private TextView mText;

	@Override
	protected void afterOnCreate() {
		// Falls back to 0 when the BOKER_ID extra is absent.
		mBokerId = getIntent().getIntExtra("BOKER_ID", 0);
		mLlReporText = (LinearLayout) findViewById(R.id.ll_report_text);
		mTvSubmit = (TextView) findViewById(R.id.tv_report_submit);
		mTvSubmit.setOnClickListener(this);
		mLiveReportSuccess = findViewById(R.id.live_report_success);
		mLiveReportMain = findViewById(R.id.ll_report_main);
		String[] mReportInfo = this.getResources().getStringArray(
				R.array.report_info);
		for (int i = 0; i < mReportInfo.length; i++) {
			RelativeLayout item = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.item_report_text, null);
			final TextView textView = (TextView) item
					.findViewById(R.id.tv_report);
			final ImageView imageView = (ImageView) item
					.findViewById(R.id.iv_report);
			// Rows start unmarked, so mText stays null and submit does nothing until a row is
			// tapped.
			imageView.setVisibility(View.GONE);
			textView.setText(mReportInfo[i]);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hides the mark on every RelativeLayout child first, so exactly one row shows
					// its mark after the tap.
					for (int i = 0; i < mLlReporText.getChildCount(); i++) {
						View view = mLlReporText.getChildAt(i);
						if (view instanceof RelativeLayout) {
							ImageView img = (ImageView) view
									.findViewById(R.id.iv_report);
							img.setVisibility(View.GONE);
						}
					}
					mText = textView;
					imageView.setVisibility(View.VISIBLE);
				}
			});
			mLlReporText.addView(item);
		}
	}

	@Override
	protected void requestTask() {

	}

	@Override
	protected void responseTask() {

	}

	@Override
	protected void setTitleBar() {
		mTitle.setText(getResources().getString(R.string.live_room_report));
	}

	@Override
	protected int setMainContentView() {
		return R.layout.activity_report_boker;
	}

	@Override
	protected void viewOnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_report_submit:
			if (mText != null) {
				String reportContent = mText.getText().toString();
				LiveDataHelper
						.getInstance()
						.reportBoker(GlobalApplication.loginUser.getUserId(), mBokerId,
								reportContent, this, mHandler);
			}
			break;

		default:
			break;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Only the success code is handled; any other reply leaves the form shown.
			case LiveDataHelper.LIVE_REPORT_BOKER_SUCCESS:
				Toast.makeText(
						ReportBokerActivity.this,
						ReportBokerActivity.this.getResources().getString(
								R.string.live_room_report_success),
						Toast.LENGTH_SHORT).show();
				mLiveReportSuccess.setVisibility(View.VISIBLE);
				mLiveReportMain.setVisibility(View.GONE);
				mTitle.setText(R.string.live_room_report_success);
				break;

			default:
				break;
			}
		};
	};
}
