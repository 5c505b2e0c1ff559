/*
 * Runs a chat screen for either a one-to-one partner or the current guild, depending on the
 * "chat_type" intent extra. History comes from ChatMessageHelper into a list that the activity
 * hands to ChatMessageAdapter, and pulling down on the list prepends older pages. Text messages
 * are saved and sent at once. Voice notes, recorded while the speak button is held, and images
 * from the camera or picker are uploaded first and wait in pendingMessages until the upload
 * answer, matched by message id, lets them be sent. Send results and incoming messages reach the
 * UI through uiHandler and the helper's callback.
 */
package com.welvalix.ggame.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.ChatMessageAdapter;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.EmoGridView;
import com.welvalix.ggame.customview.ViewFinder;
import com.welvalix.ggame.db.ChatMessageEntity;
import com.welvalix.ggame.gesture.BooleanCallback;
import com.welvalix.ggame.helper.ChatMessageHelper;
import com.welvalix.ggame.helper.MessageHelper;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.net.FileUploadTask;
import com.welvalix.ggame.service.ChatService;
import com.welvalix.ggame.util.EmojiManager;
import com.welvalix.ggame.util.FaceTextUtil;
import com.welvalix.ggame.util.FileUtil;
import com.welvalix.ggame.util.ImageUtil;
import com.welvalix.ggame.util.KeyboardUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Also acts as the click listener for every button in the title bar and the bottom input area,
 * dispatching on the view id in onClick.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	private static String TAG = "ChatActivity";
	private TextView titleView;

	/**
	 * Passed to the adapter at construction. The activity clears it and reads its size and first
	 * element for scrolling and paging, so it relies on the adapter holding this same list.
	 */
	private List<ChatMessageEntity> chatMessages = new ArrayList<ChatMessageEntity>();
	/**
	 * chatUser is read from the intent only in one-to-one mode; sendUser is the logged-in user
	 * taken from GlobalApplication.
	 */
	private UserBean chatUser, sendUser;
	/**
	 * Read from GlobalApplication only when chatType is not 0, and used for the title, the group
	 * history query and group message addressing.
	 */
	private GuildBean chatGroup;
	/**
	 * Recorder from the application's chat binder; startVoice, stopVoice and getVolume are the
	 * only calls made on it here.
	 */
	private ChatService.VoiceRecorder voiceService;
	private PullToRefreshListView refreshListView;
	private Context context;
	private ListView messageListView;
	private ChatMessageAdapter messageAdapter;
	private ImageView keyboardButton, voiceButton, addPhotoButton, addPhotoButton2, showEmoButton;
	private TextView speakText, sendButton;
	private TextView cancelSendText;
	private LinearLayout speakVoiceLayout, inputTextLayout, addOthersPanel, voicePopupLayout, tooShortHint, recordingHint;
	private RelativeLayout voiceAnimationLayout, cancelArea;
	/**
	 * Request code for the multi-image picker, checked in onActivityResult next to ImageUtil's own
	 * request codes.
	 */
	private static int REQUEST_PICK_PHOTO = 0x1001;
	private EmoGridView emoGridView;
	private ImageView volumeImage;
	private EditText messageEdit;
	/**
	 * Path of the image returned by the camera or single pick, checked for existence before it is
	 * sent.
	 */
	private String pendingFilePath;
	/**
	 * Voice and image messages whose file upload has not answered yet; an entry leaves the list
	 * only after a successful upload response.
	 */
	private List<ChatMessageEntity> pendingMessages = new ArrayList<ChatMessageEntity>();
	/**
	 * 0 means one-to-one. readIntentData and loadHistory treat any other value as group, while the
	 * menu button and the title check for 1 exactly.
	 */
	private int chatType;
	private final int titleUpdateWhat = 10;
	/**
	 * Distance in pixels above the speak button's top edge that starts the cancel zone, e.g. a
	 * button top at 1700 makes any raw Y below 1600 cancel.
	 */
	private static int CANCEL_OFFSET = 100;
	private int recordState = 1;
	/**
	 * Wall-clock millis at the DOWN that started recording, subtracted from the release time to
	 * get the duration.
	 */
	private long recordStartTime;
	/**
	 * True while the too-short hint shows; it stops the delayed recording hint from appearing and
	 * is reset 500 ms later.
	 */
	private boolean recordTooShort;
	/**
	 * A fresh path is created at each recording start, and sendMessage reads it when building a
	 * voice message.
	 */
	private String currentVoicePath = null;
/**
 * Order matters: readIntentData sets chatType, chatUser and chatGroup that the title and adapter
 * setup need, and the adapter must exist before history is loaded into it.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
	// Kept so the listeners and helpers below can use the activity, often cast to Activity for
	// keyboard and image utilities.
	context = this;
	setContentView(R.layout.activity_chat);
	readIntentData();
	initTitleAndAdapter();
	loadInitialMessages();
}

/**
 * Loads the newest page of history on open. Any stored message whose send state is still 0 was never
 * marked sent or failed. It is rewritten to 2 (failed) both in memory and in the database, so it
 * does not show as pending forever.
 */
private void loadInitialMessages() {
	// A null origin asks for the newest page; loadMoreHistory passes the time of the oldest loaded
	// message instead.
	List<ChatMessageEntity> messages = loadHistory(null);
	for (ChatMessageEntity message : messages) {
		if (message.getSendState() == 0) {
			message.setSendState(2);
			ChatMessageHelper.getInstance().updateChatMessageEntity(message);
		}
	}
	// The list is empty at this point, so prepending just fills it.
	messageAdapter.prependMessages(messages);
	messageAdapter.stopAllPlaying();
	// Scrolls to the newest row, e.g. with 20 messages loaded, position 19.
	messageListView.setSelection(chatMessages.size() - 1);
}

@Override
protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	// Reuses this activity for a different one-to-one partner. The old rows are dropped before
	// reloading so the two conversations never mix. The new intent replaces the launch one, as
	// readIntentData reads it again after an image is sent.
	setIntent(intent);
	// Only the partner changes; chatType, chatGroup and the registered callback stay from the
	// first launch.
	chatUser = (UserBean) intent.getExtras().get("user");
	chatMessages.clear();
	if (chatUser != null) {
		titleView.setText(chatUser.getNickName());
	}
	loadInitialMessages();
}

/**
 * Also reached again after each image send, which re-reads the current intent and registers the
 * update callback once more.
 */
private void readIntentData() {
	chatType = getIntent().getIntExtra("chat_type", 0);
	if (chatType == 0) {
		// In this mode the intent must carry a "user" extra, since its id is read right away.
		chatUser = (UserBean) getIntent().getExtras().get("user");
		Logger.debug(TAG,"=>getIntentData mChatWithUser=" + chatUser.getUserId());
	}else {
		chatGroup = GlobalApplication.getInstance().guild;
	}
	sendUser = GlobalApplication.getInstance().loginUser;
	voiceService = GlobalApplication.getInstance().getChatBinder();
	// Incoming messages reach messageUpdateCallback through this registration until onDestroy sets
	// it to null.
	ChatMessageHelper.getInstance().setUpDateChatMessageInterface(messageUpdateCallback);
	Logger.debug(TAG,"=>getIntentData mSendUserBean=" + sendUser.getUserId());
}

@Override
protected void onDestroy() {
	
	super.onDestroy();
	// Clears the helper's callback first, then the adapter. The callback checks the adapter for
	// null in one-to-one mode, and so do the send and upload results, which may answer later.
	ChatMessageHelper.getInstance().setUpDateChatMessageInterface(null);
	messageAdapter = null;
}
/**
 * Created on the main thread with no explicit looper, so it runs there. It receives 4099 from
 * postMessageUpdate and other codes from the adapter, which gets this handler in
 * initTitleAndAdapter.
 */
private Handler uiHandler = new Handler() {

	public void handleMessage(Message msg) {
		switch (msg.what) {

		// 4099 marks an upload as failed. The database row and the in-memory entity are both set
		// to send state 2, so the list and later reloads agree.
		case 4099:
			ChatMessageEntity failedMsg = (ChatMessageEntity) msg.obj;

			ChatMessageHelper.getInstance().setChatSendSucess(
					failedMsg.getMessageId(), 2);
			failedMsg.setSendState(2);
			if (messageAdapter != null) {
				messageAdapter.notifyDataSetChanged();
			}

			break;

		// msg.obj is the adapter position of the next voice message to play automatically.
		case 30:
			int newVoicePosition = (int) msg.obj;
			Logger.debug(TAG,"=>mHandler...MSG_AUTO_PLAY_TYPE..UI...position..." + newVoicePosition);
			messageListView.setSelection(newVoicePosition);
			// Adds one to the adapter position before subtracting the first visible row, e.g.
			// position 5 with first visible 2 gives child 4; a null child means the row is not
			// laid out and nothing plays.
			View playView = messageListView.getChildAt(newVoicePosition + 1 - messageListView.getFirstVisiblePosition());
			if (playView != null) {
				View voiceLabelView = ViewFinder
						.findCachedView(playView,R.id.flyt_voice_bg);
				if (voiceLabelView != null) {
					// Playback starts through the voice bubble's own click handler rather than a
					// direct call.
					voiceLabelView.performClick();
				}
			}
			break;

		// The stop-play and title codes are only logged here.
		case 20:
			Logger.debug(TAG,"=>mHandler...stop...play...voice..UI...");
			break;
		case titleUpdateWhat:
			Logger.debug(TAG,"=>mHandler...update...title...");
			break;

		default:
			break;
		}
	}

};
/**
 * The helper may call this from any thread, so the work is posted to uiHandler and the adapter is
 * touched on the main thread.
 */
private ChatMessageHelper.UpdateChatMessageInterface messageUpdateCallback = new ChatMessageHelper.UpdateChatMessageInterface() {
	@Override
	public void callBack(final ChatMessageEntity uiMessage,final int withUserId) {
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				if (ChatActivity.this.chatType == 0) {
					// In one-to-one mode a message is shown and marked read only when it belongs
					// to the open partner; messages for other users are ignored here.
					if (withUserId == ChatActivity.this.chatUser.getUserId()) {
						if (messageAdapter != null) {
							messageAdapter.appendMessage(uiMessage);
							MessageHelper.getInstance().setReaded(uiMessage.getMessageId());
						}
					}
				}else {
					// In group mode every incoming message is appended and marked read.
					messageAdapter.appendMessage(uiMessage);
					MessageHelper.getInstance().setReaded(uiMessage.getMessageId());
				}
			}
		});
	}
};


/**
 * Must run before the adapter is set, since it assigns messageListView.
 */
private void initRefreshList() {
	refreshListView = (PullToRefreshListView) findViewById(R.id.chat_list);
	refreshListView.setOnRefreshListener(refreshListener);

	// Only pulling down from the top triggers refreshListener, which loads older history.
	refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	messageListView = refreshListView.getRefreshableView();
	messageListView.setDividerHeight(0);
	// Tapping the list hides the keyboard and any open panel.
	messageListView.setOnTouchListener(touchListener);
}

/**
 * Polls the recorder's volume every 300 ms and reschedules itself; stopRecord removes it from the
 * queue.
 */
private Runnable volumeUpdater = new Runnable() {

	@Override
	public void run() {

		double lastSignal = voiceService.getVolume();
		updateVolumeIcon(lastSignal);
		uiHandler.postDelayed(volumeUpdater, 300);
	}
};

private Runnable stopRecordTask = new Runnable() {

	@Override
	public void run() {
		stopRecord();
	}
};
private TextWatcher editWatcher = new TextWatcher() {
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}
	
	@TargetApi(16)
	@Override
	public void afterTextChanged(Editable s) {
		Logger.debug(TAG,"=>mEditChangeLester edt=" + s.toString());
		try {
			if(s.toString() == null || s.toString().equals("")){
				addPhotoButton2.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.GONE);
			}else {
				addPhotoButton2.setVisibility(View.GONE);
				sendButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Logger.errorWithException(TAG,"=>mReleaseEditWatcher ERROR", e);
			e.printStackTrace();
		}
	}
};
/**
 * Shared by the list and the adapter. It acts only on ACTION_DOWN and returns false, so scrolling
 * and row clicks still work.
 */
private View.OnTouchListener touchListener =  new View.OnTouchListener() {
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		
		if (event.getAction() == MotionEvent.ACTION_DOWN ) {
			Log.d(TAG, "=>onTouch if MotionEvent.ACTION_DOWN");
			// The emoji grid is hidden only when the text input is visible, while the add panel is
			// hidden on any touch.
			if (messageEdit != null
					&& messageEdit.getVisibility() == View.VISIBLE) {
				Log.d(TAG,"=>onTouch if MotionEvent.ACTION_DOWN...if 01");
				messageEdit.clearFocus();
				emoGridView.setVisibility(View.GONE);
				KeyboardUtil.hideSoftInput((Activity) context);

			}

			if (addOthersPanel.getVisibility() == View.VISIBLE) {
				addOthersPanel.setVisibility(View.GONE);
			}
		}
		return false;
	}
};
/**
 * Starts LoadHistoryTask, which delays and then prepends the next older page.
 */
private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		new LoadHistoryTask().execute();
	}
};

private void initBottomViews() {
	keyboardButton = (ImageView) findViewById(R.id.iv_keyboard);
	keyboardButton.setOnClickListener(this);
	voiceButton = (ImageView) findViewById(R.id.iv_voice);
	voiceButton.setOnClickListener(this);
	speakText = (TextView) findViewById(R.id.tv_speak);
	// Every event on the speak button goes to handleVoiceTouch, which tracks the press, the drag
	// into the cancel zone and the release.
	speakText.setOnTouchListener(new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			Logger.debug(TAG,"=>initBottom mSpeakTv onTouch.." + event.getAction());
			handleVoiceTouch(event);

			// Returning true keeps the MOVE, UP and CANCEL events of the gesture coming to this
			// view after the DOWN.
			return true;
		}
	});
	inputTextLayout = (LinearLayout) findViewById(R.id.llyt_input_text);
	inputTextLayout.setOnClickListener(this);
	speakVoiceLayout = (LinearLayout) findViewById(R.id.llyt_speak_voice);
	sendButton = (TextView) findViewById(R.id.send_message_btn);
	sendButton.setOnClickListener(this);
	addPhotoButton = (ImageView) findViewById(R.id.show_add_photo_btn);
	addPhotoButton.setOnClickListener(this);
	addPhotoButton2 = (ImageView) findViewById(R.id.show_add_photo_btn_2);
	addPhotoButton2.setOnClickListener(this);
	showEmoButton = (ImageView) findViewById(R.id.show_emo_btn);
	showEmoButton.setOnClickListener(this);
	messageEdit = (EditText) findViewById(R.id.edt_chat_message);
	messageEdit.addTextChangedListener(editWatcher);
	messageEdit.setOnClickListener(this);
	addOthersPanel = (LinearLayout) findViewById(R.id.add_others_panel);
	emoGridView = (EmoGridView) findViewById(R.id.emo_gridview);
	// Sizes the add panel through KeyboardUtil before the emoji grid is wired up.
	KeyboardUtil.adjustPanelHeight((Activity) context, addOthersPanel);
	initEmoView();
	findViewById(R.id.tv_chat_photograph).setOnClickListener(this);
	findViewById(R.id.tv_chat_photo).setOnClickListener(this);
	  cancelArea  =(RelativeLayout)findViewById(R.id.del_re);   
      cancelSendText=(TextView)findViewById(R.id.tv_cancle_send);   
      voiceAnimationLayout =(RelativeLayout)findViewById(R.id.rrly_voice_cartoon);   
      volumeImage =(ImageView)findViewById(R.id.volume);   
      voicePopupLayout =(LinearLayout)findViewById(R.id.rcChat_popup);
      tooShortHint = (LinearLayout)findViewById(R.id.voice_rcd_hint_tooshort);
      recordingHint = (LinearLayout)findViewById(R.id.voice_rcd_hint_rcding);
      // The recording hint starts hidden and shows only 300 ms after a recording begins.
      recordingHint.setVisibility(View.GONE);
}

private void initEmoView() {
	// Handles both inserting an emoji and the delete cell at the end of each page.
	emoGridView.setOnEmoGridViewItemClick(new EmoGridView.EmoGridItemClickListener() {

		@Override
		public void onItemClick(int position, int type) {
			// the last cell of each page is the delete button
			int end = (type + 1) * (AppConfig.lollipopApiLevel - 1);

			// Caps the page end at the total emoji count, e.g. with lollipopApiLevel - 1 equal to
			// 20 and 45 ids, page 2 gives 60, capped to 45.
			end = end > EmojiManager.getInstance(context).getEmojiIds().length ? EmojiManager
					.getInstance(context).getEmojiIds().length : end;
			if (end == position) {
				String str = messageEdit.getText().toString();
				if (str.isEmpty())
					return;
				// Deletes from the last "[" to the end, e.g. "ab[x]" becomes "ab"; text without
				// "[" is set back unchanged, so nothing is removed.
				if (str.contains("[")) {
					int begin = str.lastIndexOf("[");
					str = str.substring(0, begin);
				}

				SpannableString smiledText = FaceTextUtil.toLargeFaceText(
						context, str);
				messageEdit.setText(smiledText);
			} else {
				// position indexes the emoji id array, and the id is mapped to its text code; a
				// missing code inserts nothing.
				int idx = EmojiManager.getInstance(context).getEmojiIds()[position];
				String faceStr = EmojiManager.getInstance(context).getEmojiTextMap()
						.get(idx);
				int index = messageEdit.getSelectionStart();// 获取光标所在位置
				Editable edit = messageEdit.getEditableText();// 获取EditText的文字
				// A cursor at or past the end, or no cursor, appends; otherwise the code is
				// inserted at the cursor.
				if (index < 0 || index >= edit.length()) {
					if (faceStr != null) {
						edit.append(faceStr);
					}
				} else {
					if (faceStr != null) {
						edit.insert(index, faceStr);// 光标所在位置插入文字
					}
				}

				// The whole text is rebuilt as face spans, and setText moves the cursor, which is
				// why the selection is reset below.
				SpannableString smiledText = FaceTextUtil.toLargeFaceText(
						context, edit.toString());
				messageEdit.setText(smiledText);
			}
			Editable edittext = messageEdit.getText();
			int textLength = edittext.length();
			Logger.debug(TAG,"=>initEmojView position=" + textLength);
			// The cursor ends at the end of the text even when the emoji was inserted in the
			// middle.
			Selection.setSelection(edittext, textLength);

		}
	});

	// Called after the listener is set, so the first taps already reach it.
	emoGridView.initEmoji();

}
    /**
     * 录音按钮触控处理事件
     * @param event
     */
	private void handleVoiceTouch(MotionEvent event) {
		Logger.debug(TAG,"=>onTouchEvent ...");
		// Without external storage no event is handled, so a recording cannot start.
		if (!Environment.getExternalStorageDirectory().exists()) {
			Toast.makeText(context,
					context.getString(R.string.no_cdcard),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The button and cancel-text positions are read again on each event, in window
		// coordinates, to compare with the raw touch point.
		int[] location = new int[2];  
        System.out.println("1");
        speakText.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        int btn_rc_Y = location[1];
        int btn_rc_X = location[0];
        Logger.debug(TAG,"=>onTouchEvent btn_rc_Y;" + btn_rc_Y);
        Logger.debug(TAG,"=>onTouchEvent btn_rc_X;" + btn_rc_X);
        int[] del_location = new int[2];  
        cancelSendText.getLocationInWindow(del_location);  
        int del_Y = del_location[1];  
        int del_x = del_location[0];  
        Logger.debug(TAG,"=>onTouchEvent del_Y;" + del_Y);
        Logger.debug(TAG,"=>onTouchEvent del_x;" + del_x);
        Logger.debug(TAG,"=>onTouchEvent event.getRawY();" + event.getRawY());
        Logger.debug(TAG,"=>onTouchEvent event.getRawX();" + event.getRawX());
		if (event.getRawY() < btn_rc_Y - CANCEL_OFFSET) {
			System.out.println("5");
			cancelArea.setVisibility(View.VISIBLE);
			voiceAnimationLayout.setVisibility(View.GONE);
			speakText.setText(context.getString(R.string.loosen_your_fingers_to_cancel_sending));
		}else {
			//取消文字提示
			cancelArea.setVisibility(View.GONE);
			voiceAnimationLayout.setVisibility(View.VISIBLE);
			speakText.setText(context.getString(R.string.loosen_the_end));
		}
		// recordState is 1 when idle and 2 when recording. It ensures one DOWN starts exactly one
		// recording and only the matching UP or CANCEL ends it.
		if (event.getAction() == MotionEvent.ACTION_DOWN && recordState == 1) {//开始按下录音按钮
			if (!Environment.getExternalStorageDirectory().exists()) {
				Toast.makeText(context,
						context.getString(R.string.no_cdcard),
						Toast.LENGTH_SHORT).show();
			}else if (event.getRawY() > btn_rc_Y && event.getRawX() > btn_rc_X) {//判断手势按下是否在录音按钮上。
				voicePopupLayout.setVisibility(View.VISIBLE);
				//改为按下录音样式
				speakText.setBackgroundResource(R.drawable.bg_chat_voice_norm);
				recordingHint.setVisibility(View.GONE);
				tooShortHint.setVisibility(View.GONE);
				// The recording hint appears after 300 ms unless a too-short notice is already
				// showing.
				uiHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(!recordTooShort){
							recordingHint.setVisibility(View.VISIBLE);
						}
					}
				}, 300);
				cancelArea.setVisibility(View.GONE);
				voiceAnimationLayout.setVisibility(View.VISIBLE);
				//录音文件的路径
				currentVoicePath = FileUtil.createAudioFilePath();
				recordStartTime = System.currentTimeMillis();
				startRecord(currentVoicePath);
				
				recordState = 2;
				speakText.setText(context.getString(R.string.loosen_the_end));
				
			}
		}else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && recordState == 2) {//手势错起，且原来已经按下。
			speakText.setText(context.getString(R.string.holt_to_speak));
			speakText.setBackgroundResource(R.drawable.bg_chat_voice_prees);
			// Releasing inside the cancel zone, or a cancelled touch, stops the recorder without
			// sending. The file is still created and left in place.
			if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getRawY() <= btn_rc_Y - CANCEL_OFFSET) {
				//状态是录音，如果当前松手的位置越范围,则不发送录音
				voicePopupLayout.setVisibility(View.GONE);
				cancelArea.setVisibility(View.GONE);
				stopRecord();
				
				recordState = 1;
			}else {//不越界范围，发录音
				recordingHint.setVisibility(View.GONE);
				stopRecord();
				long recordEndTime = System.currentTimeMillis();
				recordState = 1;
				// Duration is truncated to whole seconds, so anything under 2000 ms is rejected:
				// 1999 ms gives 1 and shows the too-short hint, while 2000 ms gives 2 and is sent.
				long time = recordEndTime - recordStartTime;
				int voiceTime = (int) (time/1000);
				Logger.debug(TAG,"=>onTouchEvent time=" + voiceTime);
				if (voiceTime <= 1) {
					recordTooShort = true;
					recordingHint.setVisibility(View.GONE);
					tooShortHint.setVisibility(View.VISIBLE);
					uiHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							tooShortHint.setVisibility(View.GONE);
							voicePopupLayout.setVisibility(View.GONE);
							recordTooShort = false;
						}
					}, 500);
				}else {
					// A null text with type 3 builds a voice message whose path comes from
					// currentVoicePath.
					sendMessage(null,voiceTime,3,0,0);
					voicePopupLayout.setVisibility(View.GONE);
				}
			}
		}
		
	}
	/**
	 * 开始录音
	 * @param audioFilePath 录音文件路径
	 */
	private void startRecord(String audioFilePath) {
		// The first volume poll runs 300 ms after recording starts.
		voiceService.startVoice(audioFilePath);
		
		uiHandler.postDelayed(volumeUpdater, 300);
	}

	/**
	 * 根据音量大小选择录音小图标大小
	 * @param signalEMA
	 */
	private void updateVolumeIcon(double signalEMA) {
		// Maps the volume to a bucket by dividing by 10 and truncating, e.g. 57 gives 5 and amp4,
		// 125 gives 12 and falls to the default; 70 to 99.9 all show amp6.
		signalEMA = signalEMA/10;
		Logger.debug(TAG,"=>updateDisplay  signalEMA=" + signalEMA);
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volumeImage.setImageResource(R.mipmap.amp1);
			break;
		case 2:
		case 3:
			volumeImage.setImageResource(R.mipmap.amp2);
			break;

		case 4:
			volumeImage.setImageResource(R.mipmap.amp3);
			break;
		case 5:
			volumeImage.setImageResource(R.mipmap.amp4);
			break;
		case 6:
			volumeImage.setImageResource(R.mipmap.amp5);
			break;
		case 7:
			volumeImage.setImageResource(R.mipmap.amp6);
			break;
		case 8:
		case 9:
			volumeImage.setImageResource(R.mipmap.amp6);
			break;
		case 10:
			volumeImage.setImageResource(R.mipmap.amp7);
			break;
		case 11:
			volumeImage.setImageResource(R.mipmap.amp8);
			break;

		default:
			volumeImage.setImageResource(R.mipmap.amp9);
			break;
		}
	}

	/**
	 * 结束录音
	 */
	private void stopRecord() {
		// Queued callbacks are removed before the recorder stops, so no volume poll runs after
		// stopVoice.
		uiHandler.removeCallbacks(stopRecordTask);
		uiHandler.removeCallbacks(volumeUpdater);
		voiceService.stopVoice();
		//恢复录音按钮小图标样式
		volumeImage.setImageResource(R.mipmap.amp1);
	}



	@Override
protected void onResume() {
	super.onResume();
	// Coming back to the screen closes the add panel and the emoji grid.
	if (addOthersPanel.getVisibility() == View.VISIBLE) {
		addOthersPanel.setVisibility(View.GONE);
	}

	if (emoGridView.getVisibility() == View.VISIBLE) {
		emoGridView.setVisibility(View.GONE);
	}
}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_title_exit:
			finish();
			break;
		case R.id.iv_voice:

			// Switches the bottom bar to voice mode: the speak button and keyboard toggle show,
			// and text input, emoji grid and add panel hide.
			KeyboardUtil.hideSoftInput((Activity) context);
			keyboardButton.setVisibility(View.VISIBLE);
			speakVoiceLayout.setVisibility(View.VISIBLE);
			inputTextLayout.setVisibility(View.GONE);
			emoGridView.setVisibility(View.GONE);
			voiceButton.setVisibility(View.GONE);
			addOthersPanel.setVisibility(View.GONE);
			break;
		case R.id.iv_keyboard:
			voiceButton.setVisibility(View.VISIBLE);
			speakVoiceLayout.setVisibility(View.GONE);
			inputTextLayout.setVisibility(View.VISIBLE);
			emoGridView.setVisibility(View.GONE);
			messageEdit.requestFocus();
			KeyboardUtil.showSoftInput(
					(Activity) context, messageEdit);
			keyboardButton.setVisibility(View.GONE);
			addOthersPanel.setVisibility(View.GONE);
			break;
		// This button and the second add-photo button below do the same: keep text mode and open
		// the add panel.
		case R.id.show_add_photo_btn:
			KeyboardUtil.hideSoftInput((Activity) context); 
			addOthersPanel.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.VISIBLE);
			speakVoiceLayout.setVisibility(View.GONE);
			inputTextLayout.setVisibility(View.VISIBLE);
			emoGridView.setVisibility(View.GONE);
			messageEdit.requestFocus();
			keyboardButton.setVisibility(View.GONE);
			break;
		case R.id.edt_chat_message:
			emoGridView.setVisibility(View.GONE);
			addOthersPanel.setVisibility(View.GONE);
			break;
		case R.id.show_emo_btn:
			KeyboardUtil
					.hideSoftInput((Activity) context);

			emoGridView.setVisibility(View.VISIBLE);
			addOthersPanel.setVisibility(View.GONE);
			break;
		case R.id.send_message_btn:
			// Sends the trimmed text as type 1.
			sendMessage(messageEdit.getText().toString().trim(),0,1,0,0);
			break;
		case R.id.show_add_photo_btn_2:
			KeyboardUtil.hideSoftInput((Activity) context);
			addOthersPanel.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.VISIBLE);
			speakVoiceLayout.setVisibility(View.GONE);
			inputTextLayout.setVisibility(View.VISIBLE);
			emoGridView.setVisibility(View.GONE);
			messageEdit.requestFocus();
			keyboardButton.setVisibility(View.GONE);
			break;
		case R.id.tv_chat_photograph:
			ImageUtil.getInstance((Activity) context).capturePic();
			
			break;
		case R.id.tv_chat_photo:
			
			Intent photo = new Intent(context, ScaleImageFromSdcardActivity.class);
			startActivityForResult(photo, REQUEST_PICK_PHOTO);
			break;
		// Opens chat info with request code 1003; in group mode no user is passed, and a "clear"
		// result empties the list in onActivityResult.
		case R.id.iv_live_menu:
			if(chatType == 1){
				Intent intent = new Intent(context, ChatInfoActivity.class);
				intent.putExtra("chat_type", 1);
				startActivityForResult(intent, 1003);
			}else {
				Intent intent = new Intent(context, ChatInfoActivity.class);
				intent.putExtra("chat_type", 0);
				intent.putExtra("user", chatUser);
				startActivityForResult(intent, 1003);
			}
		default:
			break;
		}
	}

	/**
	 * An open add panel is hidden and back still proceeds; only an open emoji grid consumes the
	 * press.
	 */
	@Override
public void onBackPressed() {

	if (addOthersPanel.getVisibility() == View.VISIBLE) {
		addOthersPanel.setVisibility(View.GONE);
	}
	if (emoGridView.getVisibility() == LinearLayout.VISIBLE) {
		emoGridView.setVisibility(LinearLayout.GONE);
	} else {
		super.onBackPressed();
	}
}



	/**
	 * msgType 1 is text, 3 is voice and 5 is an image. messageType stores this type. The
	 * messageId, a random UUID, is the local message id used to match upload responses, so images
	 * picked together and sent within one second keep their own ids. serverTime gets epoch seconds.
	 */
	private void sendMessage(String messageText, int voiceTime,int msgType,int height,int width) {
		Logger.debug(TAG,"=>sendMsg mChatWithUser=" + chatUser);
		Logger.debug(TAG,"=>sendMsg time="+voiceTime);
		Logger.debug(TAG,"=>sendMsg" + messageText);
		ChatMessageEntity chatMessageEntity = new ChatMessageEntity();
		chatMessageEntity.setMessageId(UUID.randomUUID().toString());
		// In group mode the guild id fills both chatType and toUid; in one-to-one mode toUid is
		// set only for a non-zero partner id.
		if(chatType == 1){
			chatMessageEntity.setChatType(chatGroup.getGuildId());
			chatMessageEntity.setGroupName(chatGroup.getGuildName());
			chatMessageEntity.setToUid(chatGroup.getGuildId());
		}else if (chatUser.getUserId() != 0) {
			chatMessageEntity.setToUid(chatUser.getUserId());
		}
		// An empty or null nickname is replaced by the "user" string resource followed by the
		// account.
		if (sendUser.getNickName() != null && !sendUser.getNickName().equals("")) {
			chatMessageEntity.setNickName(sendUser.getNickName());
		} else {
			chatMessageEntity.setNickName(getString(R.string.user)
					+ sendUser.getAccount());
		}
		chatMessageEntity.setServerTime(System.currentTimeMillis() / 1000
				+ "");
		chatMessageEntity.setMessageType(msgType);
		if (msgType == 1) {
			chatMessageEntity.setContent(messageText);
		} else if (msgType == 3) {// 发语音
			//文件名存到FilePath
			chatMessageEntity.setFilePath(currentVoicePath);
			// For voice, filePath holds the audio file path and voiceSecond holds the duration in
			// seconds as text. For images, filePath holds the image path.
			chatMessageEntity.setVoiceSecond(""+voiceTime);
			chatMessageEntity.setUnreadState(1);

		}else if (msgType == 5) {//发图片
			//文件名存到FilePath
			chatMessageEntity.setFilePath(messageText);
			chatMessageEntity.setImgHeight(height);
			chatMessageEntity.setImgWidth(width);
			
		}
		// sendState: 0 pending, 1 sent and 2 failed. A new message always starts
		// pending.
		chatMessageEntity.setSendState(0);
		//当前用户为发送者
		chatMessageEntity.setFromUid(sendUser.getUserId());
		
		chatMessageEntity.setUid(sendUser.getUserId());
		chatMessageEntity.setTime(new Date());

		// The input is cleared for every message type, including voice and image sends.
		messageEdit.setText("");
		// The message appears in the list before it is stored, and it is stored with state 0.
		messageAdapter.addMessage(chatMessageEntity);
		// 在本地数据库里面的记录
		ChatMessageHelper.getInstance().saveChatMessage(chatMessageEntity);
		if(msgType == 1){
			
			// Text goes straight to saveAndSendMessage; voice and image wait for their upload
			// first.
			saveAndSendMessage(chatMessageEntity);
		}
		if(msgType == 3 || msgType == 5){
			pendingMessages.add(chatMessageEntity);
			if(msgType == 3){
				//上传录音文件
				uploadFile(1,chatMessageEntity,chatMessageEntity.getMessageId(),currentVoicePath);
			}else if (msgType == 5) {
				//上传图片文件
				uploadFile(0,chatMessageEntity,chatMessageEntity.getMessageId(),messageText);
				// Re-reads the intent data after an image upload starts, refreshing the users, the
				// recorder and the callback registration.
				readIntentData();
			}
		}
		// Scrolls to the newest row after adding.
		messageListView.setSelection(messageAdapter.getCount() - 1);
	}

	/**
	 * The helper adds the entity to its message store, sends it, and reports one boolean result.
	 */
	private void saveAndSendMessage(final ChatMessageEntity entity) {
		ChatMessageHelper.getInstance().addChatMessageToMsgDb(entity,
				new BooleanCallback() {

			@Override
			public void onResult(boolean isSuccess) {
				Logger.debug(TAG, "=>addChatMessageToMsgDbAndSend isSuccess="+ isSuccess);
				// On success the message is marked 1, and on failure 2. The state is written to
				// both the database (keyed by message id) and the entity shown in the list.
				if (isSuccess) {
					ChatMessageHelper.getInstance().setChatSendSucess(
							entity.getMessageId(), 1);
					entity.setSendState(1);
					if (messageAdapter != null) {
						messageAdapter.notifyDataSetChanged();
					}
				} else {
					ChatMessageHelper.getInstance().setChatSendSucess(
							entity.getMessageId(),
							2);
					entity.setSendState(2);

					if (messageAdapter != null) {
						messageAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void uploadFile(int type,final ChatMessageEntity messageEntity,String mID,String path){
		Logger.debug(TAG, "=>uploadSendFile");
		// The form field "file" carries the local path of the file to upload.
		Map<String, String> map = new HashMap<String, String>();
		map.put("file", path);
		AppServerApi.getInstance(context).uploadPictures(map, type, "multipart/form-data", mID, new FileUploadTask.FileUploadCallback() {
			
			@Override
			public void onResponse(String meesageId, String response) {
				Logger.debug(TAG, "=>uploadSendFile response:" + response);
				Logger.debug(TAG, "=>uploadSendFile meesageid:" + meesageId);
				ChatMessageEntity pendingMsg = null;
				// Finds the pending entry by message id.
				for(ChatMessageEntity msg : pendingMessages){
					if(msg.getMessageId().equals(meesageId)){
						pendingMsg = msg;
					}
				}
				try {
					JSONObject jsObj = new JSONObject(response);
					String result = jsObj.optString("result");
					// Any result other than "0" is a failure: the server's errMsg is shown and the
					// message is marked failed through uiHandler.
					if(!"0".equals(result)){
						String errMsg = jsObj.getString("errMsg");
						Logger.debug(TAG, "=>uploadSendFile onResponse error:" + errMsg);
						Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
						postMessageUpdate(messageEntity);
					}else {
						// The returned data is stored as the uploaded path, the upload state
						// becomes 1, and only then is the message sent and dropped from the
						// pending list.
						String serverData = jsObj.getString("data");
						Logger.debug(TAG, "=>uploadSendFile data:" + serverData);
						
						if(pendingMsg !=null){
							Logger.debug(TAG, "=>uploadSendFile filepath:" + pendingMsg.getFilePath());
							pendingMsg.setUploadedPath(serverData);
							pendingMsg.setUploadState(1);
							saveAndSendMessage(pendingMsg);
							pendingMessages.remove(pendingMsg);
						}
					}
					
					
				} catch (Exception e) {
					Logger.debug(TAG, "=>uploadSendFile response Exception:" + e);
					if(pendingMsg != null){
						postMessageUpdate(messageEntity);
					}
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onErrorResponse(String message) {
				postMessageUpdate(messageEntity);
				Logger.debug(TAG, "=>uploadSendFile error response:" + message);
				
			}
		});
	}
	/**
	 * 数据上传界面处理
	 * @param messageEntity
	 */
	private void postMessageUpdate(ChatMessageEntity messageEntity){
		// Routes the failure to uiHandler, so the database write and list refresh for code 4099
		// happen on the main thread.
		Message msg = uiHandler.obtainMessage();
		msg.obj = messageEntity;
		msg.what = 4099;
		uiHandler.sendMessage(msg);
	}

	/**
	 * 加载标题，下拉刷新
	 */
	private void initTitleAndAdapter() {
		titleView = (TextView) findViewById(R.id.tv_title);
		if (chatUser != null) {
			titleView.setText(chatUser.getNickName());
		}
		if (chatType == 1) {
			titleView.setText(chatGroup.getGuildName());
		}
		TextView rightText = (TextView) findViewById(R.id.tv_title_exit);
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);
		ImageView rightImage = (ImageView) findViewById(R.id.iv_live_menu);
		rightImage.setImageResource(R.mipmap.icon_chat_man);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(this);
		initRefreshList();
		initBottomViews();
		messageAdapter = new ChatMessageAdapter(context, chatMessages,chatType);
		messageAdapter.setHandler(uiHandler);
		messageAdapter.setOnTouchListener(touchListener);
		messageListView.setAdapter(messageAdapter);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and single-pick results both arrive through ImageUtil's request codes.
		if (requestCode == ImageUtil.REQUEST_PICK || requestCode == ImageUtil.REQUEST_CAPTURE) {
			pendingFilePath = ImageUtil.getInstance((Activity) context).getPathFromResult(requestCode, data);
			if (pendingFilePath != null && new File(pendingFilePath).exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();  
				// Reads only the image size without decoding pixels, to store the height and width
				// on the message.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(pendingFilePath, options);
				int height = options.outHeight;
				int width = options.outWidth;
				Logger.debug(TAG,"=>height=" + height);
				Logger.debug(TAG,"=>width=" + width);
				sendMessage(pendingFilePath,0,5,height,width);
				
			}
		}

		if (requestCode == REQUEST_PICK_PHOTO) {
			if (resultCode == ScaleImageFromSdcardActivity.RESULT_SELECTED) {
				// 发送多图
				List<String> filePaths = new ArrayList<String>();
				Bundle bundle = data.getExtras();
				// The extra holds indexes into ScaleImageFromSdcardActivity.imagePaths, and each
				// selected image becomes its own message and upload.
				Object[] selectPictures = (Object[]) bundle.get("selectPicture");
				for (int i = 0; i < selectPictures.length; i++) {
					Logger.debug(TAG, "onActivityResult selectPictures[i]" + selectPictures[i]);
					String bmpUrl = ScaleImageFromSdcardActivity.imagePaths.get(Integer.parseInt(selectPictures[i].toString()));
					filePaths.add(bmpUrl);
					Logger.debug(TAG, "onActivityResult bmpUrl=" + bmpUrl);
					BitmapFactory.Options options = new BitmapFactory.Options();  
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(bmpUrl, options);
					int height = options.outHeight;
					int width = options.outWidth;
					Logger.debug(TAG,"=>height=" + height);
					Logger.debug(TAG,"=>width=" + width);
					sendMessage(bmpUrl,0,5,height,width);
				}
				Toast.makeText(context, "选择图片数"+selectPictures.length, 0x01).show();
			}
		}
		// Any returned result closes the add panel.
		if(addOthersPanel.getVisibility() == View.VISIBLE){
			addOthersPanel.setVisibility(View.GONE);
		}
		if (requestCode == 1003) {
			// The "clear" flag from chat info empties only the in-memory list shown here.
			if (data != null && data.getBooleanExtra("clear", false)) {
				chatMessages.clear();
				messageAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Uses the oldest loaded message as the origin. An empty list throws on get(0), which lands in
	 * the catch so the refresh header still closes.
	 */
	private void loadMoreHistory() {
		try {
			
			Date originDate = this.chatMessages.get(0).getTime();
			Logger.debug(TAG, "=>loadMore dateTime="+originDate);
			List<ChatMessageEntity> chatList = loadHistory(originDate);
			messageAdapter.prependMessages(chatList);
			// Keeps the selection at the last row after older messages are prepended.
			messageListView.setSelection(chatMessages.size() - 1);
			if (refreshListView != null) {
				refreshListView.onRefreshComplete();
			}
			
		} catch (Exception e) {
			if (refreshListView != null) {
				refreshListView.onRefreshComplete();
			}
			
		}
	}
	/**
	 * Queries group history by guild and own id, or one-to-one history by partner and own id,
	 * starting from originTime.
	 */
	private List<ChatMessageEntity> loadHistory(Date originTime) {
		List<ChatMessageEntity> chatList;
		if (chatType == 1) {
			//群聊
			chatList = ChatMessageHelper.getInstance()
					.loadGroupHistoryChatData(originTime,chatGroup.getGuildId(),sendUser.getUserId());
		}else {
			
			chatList = ChatMessageHelper.getInstance()
					.loadHistoryChatData(originTime, chatUser.getUserId(), sendUser.getUserId());
		}
		// The page is reversed in place before it is prepended, e.g. [m3, m2, m1] becomes [m1, m2,
		// m3].
		Collections.reverse(chatList);
		return chatList;
	}
	/**
	 * Waits one second off the main thread; the actual history read runs in onPostExecute on the
	 * main thread.
	 */
	private class LoadHistoryTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loadMoreHistory();
		}

	}
}
