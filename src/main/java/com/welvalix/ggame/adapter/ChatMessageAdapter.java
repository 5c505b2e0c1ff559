/*
 * Renders a chat conversation as list rows, picking one of seven layouts by message type (0–6:
 * received or sent text, voice and image, plus received custom emoji) and binding time label,
 * avatar, send state and the type's content. Send state 1 hides the progress bar, 2 shows a resend
 * button, and anything else shows progress. Resending an image or voice uploads the file through
 * AppServerApi first; saveAndSendMessage then stores the message through ChatMessageHelper and
 * records state 1 or 2. Upload failures go to the handler from setHandler as message 4099, so it
 * must be set before any upload runs. Voice rows play through the application's chat binder, and
 * each entity's isPlaying flag, set on click and cleared by playListener, picks the speaker
 * animation on the next redraw.
 */
package com.welvalix.ggame.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.PicturesShowActivity;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.FileManager;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ViewFinder;
import com.welvalix.ggame.db.ChatMessageEntity;
import com.welvalix.ggame.db.UserEntity;
import com.welvalix.ggame.gesture.BooleanCallback;
import com.welvalix.ggame.helper.ChatMessageHelper;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.helper.MessageHelper;
import com.welvalix.ggame.helper.VoiceHelper;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.net.FileUploadTask;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.DensityUtil;
import com.welvalix.ggame.util.FaceTextUtil;
import com.welvalix.ggame.util.FileUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 原生聊天Adapter
 */
public class ChatMessageAdapter extends BaseListAdapter<ChatMessageEntity> {
	private static final String TAG = "ChatMessageAdapter";

	public DisplayImageOptions defaultOptions = AppConfig.rgb565Options;
	private int flag;
	/**
	 * 150 dp in pixels, set by initMaxWidth.
	 */
	private int maxWidth;
	private FileManager helper;
	private UserBean currentUser;
	/**
	 * Holds the last path reported to downloadListener's onComplete.
	 */
	private String downloadedFilePath = null;
	/**
	 * Voice bubble width bounds in pixels and the pixels added per second of audio, all set by
	 * initVoiceLengths.
	 */
	private int minVoiceWidth = 0;
	private int maxVoiceWidth = 0;
	private float voiceWidthRatio = 0;
	/**
	 * Applied to every bound row when non-null.
	 */
	private View.OnTouchListener onTouchListener = null;
	/**
	 * Receives failure messages from postSendFailure; stays null until setHandler is called.
	 */
	private Handler handler;

	private Map<String, String> formParams = new HashMap<String, String>();

	/**
	 * currentUser is read once here, so sent rows use the avatar of the user logged in when the
	 * adapter was built.
	 */
	public ChatMessageAdapter(Context context, List<ChatMessageEntity> entities, int flag) {
		super(context, entities);
		initMaxWidth();
		this.flag = flag;
		helper = new FileManager();
		currentUser = GlobalApplication.loginUser;
		initVoiceLengths();
	}

	/**
	 * 初始化语音消息条目展示宽度
	 */
	private void initVoiceLengths() {
		// Worked example on a 1080 px wide screen: min 324, max (int)669.6 = 669, ratio 345/180 ≈
		// 1.917 px per second, so a 180 second clip reaches the maximum and longer clips exceed
		// it.
		minVoiceWidth = (int) (0.30 * DensityUtil.getScreenWidth(mContext));
		maxVoiceWidth = (int) (0.62 * DensityUtil.getScreenWidth(mContext));
		voiceWidthRatio = (maxVoiceWidth - minVoiceWidth) / (float) 180;
		Logger.debug(TAG, "=>initVoiceChatLengh...maxLengh..." + maxVoiceWidth);
		Logger.debug(TAG, "=>initVoiceChatLengh...minLengh..." + minVoiceWidth);
		Logger.debug(TAG, "=>initVoiceChatLengh...index..." + voiceWidthRatio);
	}

	/**
	 * Appends at the end and redraws; unlike appendMessage it does not check mDatas for null.
	 */
	public void addMessage(ChatMessageEntity chatMessageBean) {
		mDatas.add(chatMessageBean);
		notifyDataSetChanged();
	}

	@Override
	public void addAll(List<ChatMessageEntity> entities) {
		mDatas.addAll(entities);
		notifyDataSetChanged();
	}

	/**
	 * Clears every playing flag without calling notifyDataSetChanged, so speaker animations change
	 * only on the next redraw.
	 */
	public void stopAllPlaying() {
		for (ChatMessageEntity chatMessageBean : mDatas) {
			chatMessageBean.setPlaying(false);
		}
	}

	/**
	 * Puts older messages in front: with mDatas [C, D] and entities [A, B] the result is [A, B, C,
	 * D]. The temporary list is needed because mDatas is cleared before re-adding, and addAll then
	 * redraws once.
	 */
	public void prependMessages(List<ChatMessageEntity> entities) {
		Logger.debug(TAG, "=>addAllBack list.size=" + entities.size());

		List<ChatMessageEntity> list = new ArrayList<ChatMessageEntity>();
		list.addAll(entities);
		list.addAll(mDatas);
		mDatas.clear();
		addAll(list);
		list.clear();
	}

	public void appendMessage(ChatMessageEntity entity) {
		if (mDatas != null) {
			// Index mDatas.size() inserts at the end, the same as add(entity).
			mDatas.add(mDatas.size(), entity);
			notifyDataSetChanged();
		}
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public void initMaxWidth() {
		maxWidth = DensityUtil.dip2px(mContext, 150);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}

	/**
	 * chatType is 0 for image rows (type 5) and 1 for voice rows (type 3), as chosen by the resend
	 * button. The file goes under form key "file" together with messageid, which the callback uses
	 * to match the response to this entity.
	 */
	private void uploadSendFile(int chatType, final ChatMessageEntity entity, final String messageid,
			String picturepath) {
		Logger.debug(TAG, "=>uploadSendFile messageId=" + messageid);
		Map<String, String> filePaths = new HashMap<String, String>();
		filePaths.put("file", picturepath);
		AppServerApi.getInstance(mContext).uploadPictures(filePaths, chatType, "multipart/form-data", messageid,
				new FileUploadTask.FileUploadCallback() {
					@Override
					public void onResponse(String messageId_, String response) {
						Logger.debug(TAG, "=>uploadSendFile response:" + response);
						Logger.debug(TAG, "=>uploadSendFile meesageid:" + messageId_);
						// A response for a different message id is ignored; nothing is posted and
						// the entity keeps its current state.
						if (entity.getMessageId().equals(messageId_)) {
							try {
								JSONObject object = new JSONObject(response);
								String result = object.optString("result");
								// The server reports success with result "0". Any other value is
								// shown to the user as errMsg and reported as a failed send.
								if (!"0".equals(result)) {
									// getString throws when errMsg is missing, which lands in the
									// catch below and still reports the failure.
									String errMsg = object.getString("errMsg");
									Logger.debug(TAG, "=>uploadSendFile onResponse error:" + errMsg);
									Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
									postSendFailure(entity);
								} else {
									// The server-relative path stored here is later appended to
									// AppConfig.imUploadUrl by sent-image rows whose local file is
									// gone.
									String relativePicturePath = object.getString("data");
									Logger.debug(TAG, "=>uploadSendFile data:" + relativePicturePath);
									if (entity != null) {
										Logger.debug(TAG, "=>uploadSendFile filepath:" + entity.getFilePath());
										entity.setUploadedPath(relativePicturePath);
										entity.setUploadState(1);
										saveAndSendMessage(entity);
									}
								}
							} catch (Exception e) {
								// Unparsable JSON or a missing data key ends here and is reported
								// as a failed send.
								Logger.debug(TAG, "=>uploadSendFile response Exception:" + e);
								if (entity != null) {
									postSendFailure(entity);
								}
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onErrorResponse(String result) {
						postSendFailure(entity);
						Logger.debug(TAG, "=>uploadSendFile error response:" + result);
					}
				});
	}

	private void postSendFailure(ChatMessageEntity entity) {
		// Message what 4099 carries the failed entity in obj for the handler's owner to react to.
		Message msg = handler.obtainMessage();
		msg.obj = entity;
		msg.what = 4099;
		handler.sendMessage(msg);
	}

	/**
	 * Stores the message through ChatMessageHelper; the boolean result sets send state 1 (success)
	 * or 2 (failure) both in storage and on the entity, and the redraw switches the row to no
	 * indicator or to the resend button.
	 */
	private void saveAndSendMessage(final ChatMessageEntity entity) {
		ChatMessageHelper.getInstance().addChatMessageToMsgDb(entity, new BooleanCallback() {
			@Override
			public void onResult(boolean isSuucess) {
				Logger.debug(TAG, "=>addChatMessageToMsgDbAndSend isSuucess=" + isSuucess);
				if (isSuucess) {
					ChatMessageHelper.getInstance().setChatSendSucess(entity.getMessageId(), 1);
					entity.setSendState(1);
					ChatMessageAdapter.this.notifyDataSetChanged();
				} else {
					ChatMessageHelper.getInstance().setChatSendSucess(entity.getMessageId(), 2);
					entity.setSendState(2);
					ChatMessageAdapter.this.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected View getItemLayout(View convertView, int position, ViewGroup parent) {
		final ChatMessageEntity chatMessageBean = mDatas.get(position);
		View view = null;
		// A recycled view can be reused as is because getItemViewType returns the message type, so
		// the list only hands back a view inflated for the same type.
		if (convertView == null) {
			view = inflateItemLayout(chatMessageBean, position);
		} else {
			view = convertView;
		}

		if (onTouchListener != null) {
			view.setOnTouchListener(onTouchListener);
		}
		final ImageView iv_avatar = (ImageView) ViewFinder.findCachedView(view, R.id.iv_avatar);
		final ImageView iv_fail_resend = (ImageView) ViewFinder.findCachedView(view, R.id.iv_fail_resend);
		final TextView tv_send_status = (TextView) ViewFinder.findCachedView(view, R.id.tv_send_status);
		final TextView tvTime = (TextView) ViewFinder.findCachedView(view, R.id.tv_time);
		TextView text = (TextView) ViewFinder.findCachedView(view, R.id.tv_message);
		showTime(chatMessageBean, tvTime, position);
		ImageView recieveSpeaker = (ImageView) ViewFinder.findCachedView(view, R.id.iv_recieve_voice);
		ImageView sendSpeaker = (ImageView) ViewFinder.findCachedView(view, R.id.iv_send_voice);
		TextView voiceTime = (TextView) ViewFinder.findCachedView(view, R.id.tv_voice_long_time);
		final ProgressBar pb_load = (ProgressBar) ViewFinder.findCachedView(view, R.id.progress_load);

		Logger.debug(TAG, "=>getItemLayout  type=" + chatMessageBean.getMessageType());
		Logger.debug(TAG, "=>getItemLayout  issuccess=" + chatMessageBean.getSendState());
		// Rows whose layout lacks either view skip the send-state display.
		if (pb_load != null && iv_fail_resend != null)

		{
			switch (chatMessageBean.getSendState()) {
				case 1:
					pb_load.setVisibility(View.GONE);
					iv_fail_resend.setVisibility(View.GONE);
					break;
				case 2:
					pb_load.setVisibility(View.GONE);
					iv_fail_resend.setVisibility(View.VISIBLE);
					iv_fail_resend.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// State 0 is set first so the redraw shows the progress bar while the
							// retry runs.
							chatMessageBean.setSendState(0);
							ChatMessageAdapter.this.notifyDataSetChanged();
							// Images re-upload with chatType 0 and voice with chatType 1; other
							// types are only saved and sent again.
							if (chatMessageBean.getMessageType() == 5) {
								uploadSendFile(0, chatMessageBean, chatMessageBean.getMessageId(),
										chatMessageBean.getFilePath());
							} else if (chatMessageBean.getMessageType() == 3) {
								uploadSendFile(1, chatMessageBean, chatMessageBean.getMessageId(),
										chatMessageBean.getFilePath());
							} else {
								saveAndSendMessage(chatMessageBean);
							}
						}
					});
					break;
				default:
					pb_load.setVisibility(View.VISIBLE);
					iv_fail_resend.setVisibility(View.GONE);
					break;
			}
		}

		View voice_bg = ViewFinder.findCachedView(view, R.id.flyt_voice_bg);
		Logger.debug(TAG, "=>getType=" + chatMessageBean.getMessageType());
		// The sender is looked up on every bind; when no row exists the avatar is not loaded and
		// has no click handler, so a recycled view keeps its old image.
		final UserEntity userEntity = DataBaseHelper.getInstance().queryByUId(chatMessageBean.getFromUid());

		switch (Integer.valueOf(chatMessageBean.getMessageType())) {
			case 0: // received text
				try {
					// Falls back to the raw content when face-text conversion throws.
					text.setText(FaceTextUtil.toLargeFaceText(mContext, chatMessageBean.getContent()));
				} catch (Exception e) {
					text.setText(chatMessageBean.getContent());
				}
				if (userEntity != null) {
					imageLoader.displayImage(userEntity.getAvatar(), iv_avatar, AppConfig.iconOptions);
					iv_avatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							JumpUtil.startUserInfo(mContext, chatMessageBean.getFromUid() + "");
						}
					});
				}
				break;
			case 1: // sent text
				try {
					text.setText(FaceTextUtil.toLargeFaceText(mContext, chatMessageBean.getContent()));
				} catch (Exception e) {
					text.setText(chatMessageBean.getContent());
				}
				if ("1".equals(chatMessageBean.getSendState())) {
					mDatas.get(position).setSendState(0);
				}
				// Sent rows always show the current user's avatar.
				imageLoader.displayImage(currentUser.getAvatarUrl(), iv_avatar, AppConfig.iconOptions);
				break;
			case 2: // received voice
				final TextView iv_msg_read = (TextView) ViewFinder.findCachedView(view, R.id.iv_msg_read);
				voiceTime.setText(DateUtil.formatDuration(chatMessageBean.getVoiceSecond()));
				final View voiceBg = ViewFinder.findCachedView(view, R.id.flyt_voice_bg);
				// Example with ratio 1.917 and 3x density: a 60 second clip gives 324 + 115 + 150
				// = 589 px, the extra 50 dp being added only for received voice; an empty duration
				// keeps 324.
				int widthReceive = minVoiceWidth;
				if (!TextUtils.isEmpty(chatMessageBean.getVoiceSecond())) {
					widthReceive = minVoiceWidth
							+ (int) (Integer.valueOf(chatMessageBean.getVoiceSecond()) * voiceWidthRatio)
							+ DensityUtil.dip2px(mContext, 50);
				}
				Logger.debug(TAG, "MSG_SEND_VOICE_TYPE...chatMessageBean.getDuration()..." + chatMessageBean.getVoiceSecond());
				Logger.debug(TAG, "MSG_RECEIVER_VOICE_TYPE...with..." + widthReceive);
				voice_bg.setLayoutParams(new LinearLayout.LayoutParams(widthReceive,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				// Any unread state other than 0 shows the unread marker.
				if (chatMessageBean.getUnreadState() == 0) {
					iv_msg_read.setVisibility(View.GONE);
				} else {
					iv_msg_read.setVisibility(View.VISIBLE);
				}
				if (userEntity != null) {
					imageLoader.displayImage(userEntity.getAvatar(), iv_avatar, AppConfig.rgb565Options);
					iv_avatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							JumpUtil.startUserInfo(mContext, chatMessageBean.getFromUid() + "");
						}
					});
				}

				// Animation follows the playing flag so a recycled row does not keep animating
				// after playback moved elsewhere.
				if (chatMessageBean.isPlaying()) {
					playReceiveSpeakerAnim(recieveSpeaker);
				} else {
					stopReceiveSpeakerAnim(recieveSpeaker);
				}
				voiceBg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.debug(TAG, "=>setOnClickListener...onClick...." + chatMessageBean.getFilePath());
						GlobalApplication
								.getInstance()
								.getChatBinder()
								.playVoice(chatMessageBean.getFilePath(), playListener);
						// Only unread rows are written back, so playing a clip again does not
						// touch storage.
						if (mDatas.get(position).getUnreadState() > 0) {
							markVoiceRead(position, iv_msg_read);
						}
						// Exactly one row is marked playing; the redraw stops the other rows'
						// animations and starts this one.
						for (ChatMessageEntity chatMessageBean : mDatas) {
							chatMessageBean.setPlaying(false);
						}
						mDatas.get(position).setPlaying(true);
						ChatMessageAdapter.this.notifyDataSetChanged();
					}
				});

				break;
			case 3: // sent voice
				voiceTime.setText(DateUtil.formatDuration(chatMessageBean.getVoiceSecond()));
				final View sendVoiceBg = ViewFinder.findCachedView(view, R.id.flyt_voice_bg);
				// As in the received case, an empty duration keeps the minimum width. A non-numeric
				// duration makes Integer.valueOf throw.
				int widthSend = minVoiceWidth;
				if (!TextUtils.isEmpty(chatMessageBean.getVoiceSecond())) {
					// Sent voice gets no extra 50 dp: 60 seconds at ratio 1.917 gives 324 + 115 =
					// 439 px.
					widthSend = minVoiceWidth + (int) (Integer.valueOf(chatMessageBean.getVoiceSecond()) * voiceWidthRatio);
				}
				Logger.debug(TAG, "MSG_SEND_VOICE_TYPE...chatMessageBean.getDuration()..." + chatMessageBean.getVoiceSecond());
				Logger.debug(TAG, "MSG_SEND_VOICE_TYPE...sendwith..." + widthSend);
				RelativeLayout.LayoutParams w = new RelativeLayout.LayoutParams(widthSend,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				imageLoader.displayImage(currentUser.getAvatarUrl(), iv_avatar, AppConfig.iconOptions);
				if (chatMessageBean.isPlaying()) {
					playSendSpeakerAnim(sendSpeaker);
				} else {
					stopSendSpeakerAnim(sendSpeaker);
				}
				sendVoiceBg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Logger.debug(TAG, "=>setOnClickListener...voice...content..." + chatMessageBean.getFilePath());

						if (FileUtil.fileExists(chatMessageBean.getFilePath())) {
							GlobalApplication
									.getInstance()
									.getChatBinder()
									.playVoice(chatMessageBean.getFilePath(), playListener);
						} else {
							GlobalApplication
									.getInstance()
									.getChatBinder()
									.playVoice(chatMessageBean.getFilePath(), playListener);

						}
						for (ChatMessageEntity chatMessageBean : mDatas) {
							chatMessageBean.setPlaying(false);
						}
						mDatas.get(position).setPlaying(true);
						ChatMessageAdapter.this.notifyDataSetChanged();
					}
				});

				break;
			case 5: // sent image
				try {
					final ImageView iv_chat_image = (ImageView) ViewFinder.findCachedView(view, R.id.iv_send_image);
					final String pictruepath;
					if (FileUtil.fileExists(chatMessageBean.getFilePath())) {
						pictruepath = "file:///" + chatMessageBean.getFilePath();
					} else {
						pictruepath = AppConfig.imUploadUrl + chatMessageBean.getUploadedPath();
					}
					iv_chat_image.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The pager gets a one-item list and opens at index 0.
							ArrayList<String> list = new ArrayList<String>();
							list.add(pictruepath);
							JumpUtil.startImagePager(mContext, 0, list);
						}
					});
					Logger.debug(TAG, "=>getItemLayout getPicturpath=" + pictruepath);
					imageLoader.displayImage(pictruepath, iv_chat_image, AppConfig.verticalOptions);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.errorWithException(TAG, "=>getItemLayout e", e);
				}

				imageLoader.displayImage(currentUser.getAvatarUrl(), iv_avatar, AppConfig.iconOptions);
				break;
			case 4: // received image
				try {
					final ImageView iv_chat_image = (ImageView) ViewFinder.findCachedView(view, R.id.iv_chat_image);
					// For received images the file path holds the server-relative path, so it is
					// always loaded from AppConfig.imUploadUrl and opened in PicturesShowActivity
					// under AppConfig.picturePathKey.
					final String pictruepath = AppConfig.imUploadUrl + chatMessageBean.getFilePath();

					iv_chat_image.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, PicturesShowActivity.class);
							intent.putExtra(AppConfig.picturePathKey, pictruepath);
							mContext.startActivity(intent);
						}
					});
					Logger.debug(TAG, "=>getItemLayout getPicturpath=" + pictruepath);
					imageLoader.displayImage(pictruepath, iv_chat_image, AppConfig.verticalOptions);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.errorWithException(TAG, "=>getItemLayout e", e);
				}
				if (userEntity != null) {
					imageLoader.displayImage(userEntity.getAvatar(), iv_avatar, AppConfig.iconOptions);
					iv_avatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							JumpUtil.startUserInfo(mContext, chatMessageBean.getFromUid() + "");
						}
					});
				}
				break;
			case 6: // received custom emoji
				try {
					final ImageView iv_chat_image = (ImageView) ViewFinder.findCachedView(view, R.id.iv_chat_image);
					Logger.debug(TAG, "=>getItemLayout getPicturpath=" + chatMessageBean.getFilePath());
					// The file path is handed to the image loader unchanged, so it must already be
					// a URI the loader accepts.
					imageLoader.displayImage(chatMessageBean.getFilePath(), iv_chat_image, AppConfig.squareOptions);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.errorWithException(TAG, "=>getItemLayout e", e);
				}
				if (userEntity != null) {
					imageLoader.displayImage(userEntity.getAvatar(), iv_avatar, AppConfig.iconOptions);
					iv_avatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							JumpUtil.startUserInfo(mContext, chatMessageBean.getFromUid() + "");
						}
					});
				}
				break;
		}
		return view;
	}

	/**
	 * Clears the unread state in memory, updates the stored row by id, and when storage returns
	 * the row also marks its message id read through MessageHelper. The marker is hidden directly
	 * instead of redrawing the whole list.
	 */
	private void markVoiceRead(int position, final TextView iv_msg_read) {
		mDatas.get(position).setUnreadState(0);

		ChatMessageEntity chatMessageEntity = DataBaseHelper.getInstance().updateChatMessageById(
				mDatas.get(position).getId());
		Logger.debug(TAG, "=>setVoiceReceiveReaded chatMessageEntity=" + chatMessageEntity);
		if (chatMessageEntity != null) {
			chatMessageEntity.setUnreadState(0);
			MessageHelper.getInstance().setReaded(chatMessageEntity.getMessageId());
		}
		iv_msg_read.setVisibility(View.GONE);
	}

	private void showTime(ChatMessageEntity chatMessageBean, TextView time, int position) {
		// Layouts without a time view skip this.
		if (time != null) {
			DateFormat formatTotal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			DateFormat formatDay = new SimpleDateFormat("dd");
			DateFormat formatTime = new SimpleDateFormat("HH:mm");
			long temp = 0;
			try {
				// serverTime is seconds since the epoch; a non-numeric value is shown as raw text
				// and always visible.
				temp = Long.valueOf(chatMessageBean.getServerTime());
			} catch (Exception e) {
				time.setText(chatMessageBean.getServerTime());
				time.setVisibility(View.VISIBLE);
				return;
			}
			// Notice : the unit of timespan is second
			// e.g. 1432398586
			long timespan = temp * 1000;
			Date date = new Date(timespan);
			// Only today's day of month is compared against the message's day below.
			int now_day = Calendar.getInstance(Locale.CHINA).get(Calendar.DAY_OF_MONTH);
			String timeDay = formatDay.format(date);
			long timespanBefore = 0;
			if (position >= 1) {
				ChatMessageEntity messageBefore = mDatas.get(position - 1);
				// A previous time that is not numeric seconds counts as 0, so the label is shown.
				try {
					// Example: previous 1432398400 and current 1432398586 differ by 186 s = 186000
					// ms, over the 180000 ms limit, so the label shows; at 120 s apart it would be
					// hidden.
					timespanBefore = Long.valueOf(messageBefore.getServerTime()) * 1000;
				} catch (NumberFormatException e) {
					// stays 0
				}
			}
			// The first row always shows its time.
			if (position == 0 || timespan - timespanBefore > 3 * 60 * 1000) {
				// The same date, display time, different date display datetime
				Logger.debug(TAG, "=>showTime...timeDay...day..." + timeDay + "..." + now_day);
				// A matching day gets HH:mm only; any other day gets the full yyyy-MM-dd HH:mm:ss.
				if (Integer.valueOf(timeDay) == now_day) {
					time.setText(formatTime.format(date));
				} else {
					time.setText(formatTotal.format(date));
				}
				time.setVisibility(View.VISIBLE);
			} else {
				time.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each type 0–6 maps to its own layout; any other type returns null. Inflating with a null
	 * parent means the layout's root width and height attributes are not applied.
	 */
	private View inflateItemLayout(ChatMessageEntity chatMessageBean, int position) {
		View view = null;
		switch (chatMessageBean.getMessageType()) {
			case 0:
				view = mInflater.inflate(R.layout.item_chat_received_message, null);
				break;
			case 1:
				view = mInflater.inflate(R.layout.item_chat_sent_message, null);
				break;
			case 2:
				view = mInflater.inflate(R.layout.item_chat_voice_received_message, null);
				break;
			case 3:
				view = mInflater.inflate(R.layout.item_chat_voice_sent_message, null);
				break;
			case 4:
				view = mInflater.inflate(R.layout.item_chat_image_received_message, null);
				break;
			case 5:
				view = mInflater.inflate(R.layout.item_chat_image_sent_message, null);
				break;
			case 6:
				view = mInflater.inflate(R.layout.item_chat_custom_emoji_received_message, null);
				break;
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Eight view types cover the message types 0–6 used by inflateItemLayout.
		return viewTypeCount;
	}

	private static int viewTypeCount = 8;

	@Override
	public int getItemViewType(int position) {
		// The message type doubles as the view type, so it must stay below getViewTypeCount for
		// recycling to work.
		return Integer.valueOf(mDatas.get(position).getMessageType());
	}

	/**
	 * Replaces the background with the animation drawable and starts it; the cast relies on that
	 * resource being an AnimationDrawable.
	 */
	private void playReceiveSpeakerAnim(ImageView imageView) {
		Logger.debug(TAG, "=>playSpeakerAnim");
		if (imageView != null) {
			Logger.debug(TAG, "=>playSpeakerAnim...if");
			imageView.setBackgroundResource(R.drawable.chat_recieve_speaker_anim);
			((AnimationDrawable) imageView.getBackground()).start();
		}
	}

	private void playSendSpeakerAnim(ImageView imageView) {
		Logger.debug(TAG, "=>playSpeakerAnim");
		if (imageView != null) {
			Logger.debug(TAG, "=>playSpeakerAnim...if");
			imageView.setBackgroundResource(R.drawable.chat_send_speaker_anim);
			((AnimationDrawable) imageView.getBackground()).start();
		}
	}

	/**
	 * Acts only when the background is currently animating, then restores the static speaker icon;
	 * a row that never animated keeps its layout's default.
	 */
	private void stopReceiveSpeakerAnim(ImageView imageView) {
		Logger.debug(TAG, "=>stopSpeakerAnim");
		if (imageView != null) {
			Logger.debug(TAG, "=>stopSpeakerAnim...if");
			if (imageView.getBackground() instanceof AnimationDrawable) {
				((AnimationDrawable) imageView.getBackground()).stop();
				imageView.setBackgroundResource(R.mipmap.chat_voice_recieve_speaker3);
			}
		}
	}

	private void stopSendSpeakerAnim(ImageView imageView) {
		Logger.debug(TAG, "=>stopSpeakerAnim");
		if (imageView != null) {
			Logger.debug(TAG, "=>stopSpeakerAnim...if");
			if (imageView.getBackground() instanceof AnimationDrawable) {
				((AnimationDrawable) imageView.getBackground()).stop();
				imageView.setBackgroundResource(R.mipmap.chat_voice_send_speaker3);
			}
		}
	}

	/**
	 * Only onEndPlay reacts: it clears every playing flag and redraws so all speaker animations
	 * stop.
	 */
	VoiceHelper.IPlayListener playListener = new VoiceHelper.IPlayListener() {

		@Override
		public void onProgress(String voicePath, float progress) {

		}

		@Override
		public void onError(String FilePath) {

		}

		@Override
		public void onEndPlay(String FilePath) {
			for (ChatMessageEntity chatMessageBean : mDatas) {
				chatMessageBean.setPlaying(false);
			}
			ChatMessageAdapter.this.notifyDataSetChanged();
		}

		@Override
		public void onComplete(String filePath) {

		}
	};

	private FileManager.DownloadListener downloadListener = new FileManager.DownloadListener() {
		@Override
		public void onStart() {

		}

		@Override
		public void onProgress(int progress) {

		}

		@Override
		public void onComplete(int resultCode, String filePath, String msgId) {
			Logger.debug(TAG, "=>doAudioPlay...download onComplete filePath:" + filePath);
			Message completeMsg = Message.obtain();
			completeMsg.what = 100;

			downloadedFilePath = filePath;
		}
	};

}
