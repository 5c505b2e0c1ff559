/*
 * Shows the introduction of one event, named by the EVENT_ID intent extra, and drives the join
 * button from the user's enrollment state. onCreate reads the id, looks up views, hides the join
 * button when FROM_WHERE is "detail", and asks EventHelper to load the intro. The result comes
 * back to mHandler as a GET_EVENT_INTRO message. The handler stores the bean in a field shared
 * with the join button's listener and fills the text views. It also sets Jump_Type so the button
 * opens either the enrollment screen or the detail screen. A successful enrollment result turns
 * the button into a disabled grey under-review state.
 */
package com.welvalix.ggame.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.bean.event.EventIntroBean;
import com.welvalix.ggame.bean.event.EventModel;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.customview.ActivityTitleView;
import com.welvalix.ggame.danmaku.callback.TitleBarCallback;
import com.welvalix.ggame.helper.event.EventHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AllEventIntroActivity extends BaseActivity implements
		TitleBarCallback {
	private EventIntroBean eventIntroBean;
	private TextView mEventTime, mEventType,
			mEventAwardNote, mEventAward, mEventTips,mEventDetail;
	private ActivityTitleView mHeader;
	private String EVENT_ID;
	private Button btnJoin;
	private ScrollView mScrollView;
	private ImageView mEventImg;
	/**
	 * Read by the join button's listener at click time; mHandler sets it just before attaching
	 * that listener.
	 */
	private int Jump_Type=0;
	private static final int JUMP_TO_INPUT=0X1001;
	private static final int JUMP_TO_DETAIL=0X1002;
	private static final String FROM_CLASS_NAME=EventDetailActivity.class.getSimpleName();
	private static final String FROM="detail";
	/**
	 * Request code for the enrollment screen; onActivityResult reacts only to this code together
	 * with RESULT_OK.
	 */
	private static final int REQUEST_CODE=0X1010;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case EventHelper.GET_EVENT_INTRO:
				eventIntroBean = (EventIntroBean) msg.obj;
				// A bean with no needchar entries is treated like a failed load: the scroll view
				// is not made visible here and a load error toast appears instead.
				if (eventIntroBean != null
						&& eventIntroBean.getNeedchar() != null
						&& eventIntroBean.getNeedchar().size() > 0) {
					mScrollView.setVisibility(View.VISIBLE);
					setEventInfo();
					// An asid of "0" sends the join button to enrollment; any other value falls
					// through to the review status check.
					if (TextUtils.equals("0", eventIntroBean.getAsid()
							.toString())) {
                        Jump_Type=JUMP_TO_INPUT;
						jumpToInputDriverInfo();
					} else {
                        //0为审核中
						if (TextUtils.equals("0", eventIntroBean.getAsstatus()
								.toString())) {
							btnJoin.setText("审核中");
							btnJoin.setBackgroundColor(getResources().getColor(
									R.color.gray_holo_light));
							// Under review the button is disabled and gets no click listener from
							// this handler.
							btnJoin.setClickable(false);
						} else {
                            Jump_Type=JUMP_TO_DETAIL;
							btnJoin.setText("查看详情");
                            jumpToInputDriverInfo();
						}
					}
				} else {
					Toast.makeText(AllEventIntroActivity.this, getResources().getString(R.string.load_error), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	public void getEventIntroduction() {
		EventHelper.getInstance()
				.getEventIntro(EVENT_ID, this, mHandler);
	}

	public void jumpToInputDriverInfo() {
		// Replaces any earlier listener; the switch reads Jump_Type and eventIntroBean when
		// clicked, not when the listener is attached.
		btnJoin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                switch (Jump_Type){
                    case JUMP_TO_INPUT:
                        Intent intent = new Intent(AllEventIntroActivity.this,
                                EnrollEventActivity.class);
                        intent.putExtra("EventIntroBean", eventIntroBean);
                        // Started for a result so onActivityResult can switch the button to the
                        // under-review state once enrollment returns RESULT_OK.
                        startActivityForResult(intent,REQUEST_CODE);

                        break;
                    case JUMP_TO_DETAIL:
                        // Copies the intro fields EventDetailActivity needs into an EventModel
                        // rather than passing the intro bean itself.
                        EventModel model=new EventModel();
                        model.setId(eventIntroBean.getId());
                        model.setAsid(eventIntroBean.getAsid());
                        model.setName(eventIntroBean.getName());
                        model.setImg(eventIntroBean.getImg());
                        model.setNotice(eventIntroBean.getNotice());
                        model.setStatus(eventIntroBean.getStatus());
                        model.setAsstatus(eventIntroBean.getAsstatus());
                        model.setNeedchar(eventIntroBean.getNeedchar());

                        Intent intentToJump=new Intent(AllEventIntroActivity.this, EventDetailActivity.class);
                        intentToJump.putExtra("EventModel", model);
                        startActivity(intentToJump);

                        break;
                    default:break;
                }

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_event_intro);
		// EVENT_ID must be read before getEventIntroduction sends the request, and views must be
		// found before setView and setListener use them.
		initeVales();
		findView();
		setView();
		setListener();
		getEventIntroduction();
	}

	public void initeVales() {
		EVENT_ID = getIntent().getStringExtra("EVENT_ID");
	}

	public void findView() {
		mScrollView = (ScrollView) findViewById(R.id.sc_event_intro);
		btnJoin = (Button) findViewById(R.id.act_event_intro_btn_join);
		mHeader = (ActivityTitleView) findViewById(R.id.act_event_intro_mv_title);
		mEventDetail = (TextView) findViewById(R.id.tv_event_detail);
		mEventTime = (TextView) findViewById(R.id.tv_event_time);
		mEventType = (TextView) findViewById(R.id.tv_event_type);
		mEventAwardNote = (TextView) findViewById(R.id.tv_event_awardnote);
		mEventAward = (TextView) findViewById(R.id.tv_event_award);
		mEventTips = (TextView) findViewById(R.id.tv_event_tips);
		mEventImg = (ImageView) findViewById(R.id.iv_event_img);
	}

	public void setEventInfo() {
		// Server text may carry literal backslash-t and backslash-n pairs; they become real tab
		// and newline characters and carriage returns are dropped. For example, the characters a,
		// backslash, n, b, CR display as "a", a line break, then "b".
		mHeader.setTitle(eventIntroBean.getName()
				.replace("\\t", "\t").replace("\\n", "\n").replace("\r", ""));
		mEventDetail.setText(eventIntroBean.getDetails()
				.replace("\\t", "\t").replace("\\n", "\n").replace("\r", ""));
		mEventTime.setText(eventIntroBean.getTime().replace("\\t", "\t")
				.replace("\\n", "\n").replace("\r", ""));
		mEventType.setText(eventIntroBean.getMode().replace("\\t", "\t")
				.replace("\\n", "\n").replace("\r", ""));
		mEventAwardNote.setText(eventIntroBean.getAwardnotes()
				.replace("\\t", "\t").replace("\\n", "\n").replace("\r", ""));
		mEventAward.setText(eventIntroBean.getPrizesetting()
				.replace("\\t", "\t").replace("\\n", "\n").replace("\r", ""));
		mEventTips.setText(eventIntroBean.getReminder().replace("\\t", "\t")
				.replace("\\n", "\n").replace("\r", ""));
		ImageLoader.getInstance().displayImage(eventIntroBean.getImg(),
				mEventImg, AppConfig.activityBannerOptions);
	}

	public void setListener() {
		mHeader.setCallBack(this);
	}

	public void setView() {
		mHeader.setIvLeftShow(true);
		// When opened with FROM_WHERE "detail" the join button is hidden; the handler still
		// updates its text and listener, but it stays out of view.
		if (TextUtils.equals(FROM, getIntent().getStringExtra("FROM_WHERE"))){
			btnJoin.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gives the same under-review look as the handler's asstatus "0" branch, so a fresh
		// enrollment shows as pending without reloading.
		if (requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
			btnJoin.setText("审核中");
			btnJoin.setBackgroundColor(getResources().getColor(
					R.color.gray_holo_light));
			btnJoin.setClickable(false);
		}
	}

	@Override
	public void leftClick() {
		this.finish();
	}

	@Override
	public void rightClick() {
	}

	@Override
	public void searchClick() {

	}

}
