/*
 * Renders the conversation list, one MessageEntity per row with an avatar, a name line, a preview
 * of the last message, an unread badge and a relative time. bindView picks the content from two
 * codes on the entity: getRead() of 2 uses the global guild's logo and name, 1 looks the sender up
 * in the local database, and pairs of getFlag() values choose a text, voice, image or plain-remark
 * preview. A tap opens the matching chat, marks it read and clears the badge. A long press asks
 * before deleting the row and calls OnEmptyListener when the list becomes empty.
 */
package com.welvalix.ggame.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.ChatActivity;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.FileManager;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.NetworkHandle;
import com.welvalix.ggame.customview.ConfirmDialog;
import com.welvalix.ggame.db.MessageEntity;
import com.welvalix.ggame.db.UserEntity;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.helper.MessageHelper;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.FaceTextUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.StringJoinUtil;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageAdapter extends BaseListAdapter<Object> {

	private ImageLoader imageLoader;
	private String tag = "MessageAdapter";
	private Context context;
	/**
	 * Backing list shared with the caller; it is typed as Object, but bindView and the listeners
	 * cast every element to MessageEntity.
	 */
	private List<Object> items;
	private FileManager helper = new FileManager();
	/**
	 * Called after a confirmed delete leaves items empty, so it must be non-null whenever the last
	 * row can be deleted.
	 */
	private OnEmptyListener listener;

	public MessageAdapter(Context context, List<Object> items,
			OnEmptyListener listener) {
		super(context);
		// mInflater is inherited from BaseListAdapter and is set here from this context before any
		// row is created.
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Every row reports type 0, so createItemView and getItemLayout only ever take their case
		// 0 branch.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private View createItemView(int position) {
		View itemView = null;
		switch (getItemViewType(position)) {
		case 0:
			itemView = mInflater.inflate(R.layout.msg_item, null);
			break;
		}
		return itemView;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View getItemLayout(View convertView, int position,
			ViewGroup parent) {

		int type = getItemViewType(position);

		// A recycled row is kept as it is and bindView writes over its views.
		if (convertView == null) {
			convertView = createItemView(position);
		}

		switch (type) {
		case 0:
			bindView(position, convertView);
			break;
		}
		return convertView;
	}

	public void bindView(final int position, final View view) {
		try {
			MessageEntity msgEntity = (MessageEntity) items.get(position);
			ImageView userAvatar = (ImageView) ViewHolderUtil.findViewCached(
					view, R.id.cimg_msg_item_portrait);
			TextView readCount = (TextView) ViewHolderUtil.findViewCached(view,
					R.id.iv_msg_read);

			// Unread badge: 0 hides it, 1 to 99 shows the number, and anything above 99 (say 150)
			// shows a fixed placeholder string instead.
			if (msgEntity.getCount() == 0) {
				readCount.setVisibility(View.GONE);
			} else {
				readCount.setVisibility(View.VISIBLE);
				if (msgEntity.getCount() > 99) {
					readCount.setText(".....");
				} else {
					readCount.setText("" + msgEntity.getCount());
				}
			}
			// 2 is handled as the guild conversation and 1 as a one-user conversation; any other
			// value sets only the badge, time and listeners.
			if (msgEntity.getRead() == 2) {
				// Without a loaded guild only the avatar is set, from getExtra, and the name and
				// preview views keep whatever they held.
				if (GlobalApplication.getInstance().guild != null) {

					// 帮会聊天
					if (msgEntity.getFlag() == 0
							|| msgEntity.getFlag() == 1) {
						// 普通文本消息 需要解析表情
						try {
							// Text previews go through FaceTextUtil to draw emoticons; if that
							// throws, the raw remark is shown instead.
							SpannableString text = FaceTextUtil
									.toLargeFaceText(context,
											msgEntity.getRemark());
							TextView msgEntityContent = (TextView) ViewHolderUtil
									.findViewCached(view, R.id.msg_content);
							msgEntityContent.setText(text);
						} catch (Exception e) {
							// 头像界面显示消息的内容
							TextView content = (TextView) ViewHolderUtil
									.findViewCached(view, R.id.msg_content);
							content.setText(msgEntity.getRemark());
						}
					} else if (msgEntity.getFlag() == 2
							|| msgEntity.getFlag() == 3) {
						// 音频消息
						// 头像界面显示消息的内容
						TextView content = (TextView) ViewHolderUtil
								.findViewCached(view, R.id.msg_content);
						content.setText(context.getString(R.string.msg_voice));
					} else if (msgEntity.getFlag() == 4
							|| msgEntity.getFlag() == 5) {
						// 图片消息
						// 头像界面显示消息的内容
						TextView content = (TextView) ViewHolderUtil
								.findViewCached(view, R.id.msg_content);
						content.setText(context.getString(R.string.msg_img));
					} else if (msgEntity.getFlag() == 6
							|| msgEntity.getFlag() == 7) {
						// 头像界面显示消息的内容
						TextView content = (TextView) ViewHolderUtil
								.findViewCached(view, R.id.msg_content);
						content.setText(msgEntity.getRemark());
					}

					// For guild rows the guild's logo and name stand in for any sender avatar and
					// nickname.
					imageLoader.displayImage(GlobalApplication.getInstance().guild
							.getGuildLogoUrl(), userAvatar,
							AppConfig.appLauncherOptions);
					TextView userName = (TextView) ViewHolderUtil.findViewCached(view,
							R.id.tv_msg_explain);
					userName.setText(GlobalApplication.getInstance().guild
							.getGuildName());

				} else {
					// 默认头像
					imageLoader.displayImage(msgEntity.getExtra(),
							userAvatar, AppConfig.appLauncherOptions);
				}
			} else if (msgEntity.getRead() == 1) {
				// The sender is looked up locally on every bind; if absent, the avatar comes from
				// getExtra and the name view is left empty.
				UserEntity entity = DataBaseHelper.getInstance().queryByUId(
						msgEntity.getFromUid());
				((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_msg_explain))
						.setText("");
				// Each flag pair follows one pattern: with a known sender, the sender's avatar and
				// a styled nickname line; otherwise the avatar URL from getExtra; then a preview
				// for that message kind.
				if (msgEntity.getFlag() == 0
						|| msgEntity.getFlag() == 1) {
					// 普通文本消息 需要解析表情
					if (entity != null) {
						imageLoader.displayImage(entity.getAvatar(),
								userAvatar, AppConfig.appLauncherOptions);
						// 头像界面显示用户昵称
						TextView userName = (TextView) ViewHolderUtil
								.findViewCached(view, R.id.tv_msg_explain);

						// The nickname, two non-breaking-space entities and the chat label go
						// through formatWithColor with code 1, and Html.fromHtml turns the result
						// into styled text.
						userName.setText(Html.fromHtml(StringJoinUtil
								.formatWithColor(entity.getNickname(),
										"&nbsp&nbsp"
												+ context
														.getString(R.string.msg_chat_text),
										1)));
					} else {
						imageLoader.displayImage(msgEntity.getExtra(),
								userAvatar, AppConfig.appLauncherOptions);
					}

					try {
						SpannableString text = FaceTextUtil
								.toLargeFaceText(context,
										msgEntity.getRemark());
						TextView msgEntityContent = (TextView) ViewHolderUtil
								.findViewCached(view, R.id.msg_content);
						msgEntityContent.setText(text);
					} catch (Exception e) {
						// 头像界面显示消息的内容
						TextView content = (TextView) ViewHolderUtil
								.findViewCached(view, R.id.msg_content);
						content.setText(msgEntity.getRemark());
					}

				} else if (msgEntity.getFlag() == 2
						|| msgEntity.getFlag() == 3) {
					// 音频消息
					if (entity != null) {
						// 头像界面显示用户昵称
						TextView userName = (TextView) ViewHolderUtil
								.findViewCached(view, R.id.tv_msg_explain);

						userName.setText(Html.fromHtml(StringJoinUtil
								.formatWithColor(entity.getNickname(),
										"&nbsp&nbsp"
												+ context
														.getString(R.string.msg_chat_text),
										1)));
						imageLoader.displayImage(entity.getAvatar(),
								userAvatar, AppConfig.appLauncherOptions);
					} else {
						imageLoader.displayImage(msgEntity.getExtra(),
								userAvatar, AppConfig.appLauncherOptions);
					}
					// 头像界面显示消息的内容
					try {
						// A voice row with no unread count shows the plain voice label; with a
						// count, the same label goes through formatWithColor with code 2 and is
						// shown as HTML.
						if (msgEntity.getCount() == 0) {
							TextView content = (TextView) ViewHolderUtil
									.findViewCached(view, R.id.msg_content);
							content.setText(context
									.getString(R.string.msg_voice));
						} else {
							TextView content = (TextView) ViewHolderUtil
									.findViewCached(view, R.id.msg_content);
							content.setText(
									Html.fromHtml(StringJoinUtil
											.formatWithColor(
													null,
													context.getString(R.string.msg_voice),
													2)));
						}

					} catch (Exception e) {
						// 头像界面显示消息的内容
						TextView content = (TextView) ViewHolderUtil
								.findViewCached(view, R.id.msg_content);
						content.setText(msgEntity.getRemark());
					}

				} else if (msgEntity.getFlag() == 4
						|| msgEntity.getFlag() == 5) {
					// 图片消息
					if (entity != null) {
						// 头像界面显示用户昵称
						TextView userName = (TextView) ViewHolderUtil
								.findViewCached(view, R.id.tv_msg_explain);

						userName.setText(Html.fromHtml(StringJoinUtil
								.formatWithColor(entity.getNickname(),
										"&nbsp&nbsp"
												+ context
														.getString(R.string.msg_chat_text),
										1)));
						imageLoader.displayImage(entity.getAvatar(),
								userAvatar, AppConfig.appLauncherOptions);
					} else {
						imageLoader.displayImage(msgEntity.getExtra(),
								userAvatar, AppConfig.appLauncherOptions);
					}
					// 头像界面显示消息的内容
					try {
						TextView content = (TextView) ViewHolderUtil
								.findViewCached(view, R.id.msg_content);
						// Image messages always preview as a fixed label, never as their remark.
						content.setText(context.getString(R.string.msg_img));
					} catch (Exception e) {
						// 头像界面显示消息的内容
						TextView content = (TextView) ViewHolderUtil
								.findViewCached(view, R.id.msg_content);
						content.setText(msgEntity.getRemark());
					}
				} else if (msgEntity.getFlag() == 6
						|| msgEntity.getFlag() == 7) {
					if (entity != null) {
						// 头像界面显示用户昵称
						TextView userName = (TextView) ViewHolderUtil
								.findViewCached(view, R.id.tv_msg_explain);

						userName.setText(Html.fromHtml(StringJoinUtil
								.formatWithColor(entity.getNickname(),
										"&nbsp&nbsp"
												+ context
														.getString(R.string.msg_chat_text),
										1)));
						imageLoader.displayImage(entity.getAvatar(),
								userAvatar, AppConfig.appLauncherOptions);
					} else {
						imageLoader.displayImage(msgEntity.getExtra(),
								userAvatar, AppConfig.appLauncherOptions);
					}
					// 头像界面显示消息的内容
					try {
						TextView content = (TextView) ViewHolderUtil
								.findViewCached(view, R.id.msg_content);

						// Flags 6 and 7 show the remark unchanged, and the catch sets the same
						// text.
						content.setText(msgEntity.getRemark());
					} catch (Exception e) {
						// 头像界面显示消息的内容
						TextView content = (TextView) ViewHolderUtil
								.findViewCached(view, R.id.msg_content);
						content.setText(msgEntity.getRemark());
					}
				}

			}

			// 头像界面显示消息的时间
			TextView tvTime = (TextView) ViewHolderUtil.findViewCached(view,
					R.id.tv_msg_time);
			// The relative time is worked out on each bind, so it changes only when the row is
			// bound again.
			tvTime.setText(DateUtil
					.getRelativeTime(msgEntity.getTime(), context));

			// 长按删除，点击打开聊天
			view.setOnLongClickListener(new ItemLongClickListener(position));
			// New listeners are attached on every bind, so a recycled row always acts on its
			// current position.
			view.setOnClickListener(new ItemClickListener(position,view));
		} catch (Exception e) {
			// Any failure while binding, a ClassCastException on a non-MessageEntity item
			// included, is logged and leaves the row partly filled.
			Logger.debug(tag, "=>message response Exception:" + e);
			e.printStackTrace();
		}
	}

	private class ItemLongClickListener implements View.OnLongClickListener {

		int position;

		public ItemLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			confirmDelete(position);
			// Returning true consumes the event so no click follows the long press.
			return true;
		}

	}

	/**
	 * Opens the row's conversation, but only while NetworkHandle reports a connection; an offline
	 * tap does nothing.
	 */
	private class ItemClickListener implements View.OnClickListener {
		int position;
		private View itemView;

		public ItemClickListener(int position,View itemView) {
			this.position = position;
			this.itemView = itemView;
		}

		@Override
		public void onClick(View v) {
			try {
				if(items != null && items.size()>0){
					MessageEntity msgEntity = (MessageEntity) items.get(position);
					if (NetworkHandle.isConnected(context)) {
						// Guild conversations open ChatActivity with chat_type 1 and need no
						// database lookup.
						if (msgEntity.getRead() == 2) {
							// 帮会聊天
							Intent chatAciton = new Intent(context,
									ChatActivity.class);
							chatAciton.putExtra("chat_type", 1);
							context.startActivity(chatAciton);
							// After the chat starts, the message is marked read and its count set
							// to 0, so the badge hides when notifyDataSetChanged rebinds the row.
							MessageHelper.getInstance().setReaded(msgEntity);
							msgEntity.setCount(0);
							notifyDataSetChanged();
						} else {
							// A user conversation needs a locally stored sender; without one the
							// tap does nothing.
							UserEntity entity = DataBaseHelper.getInstance()
									.queryByUId(msgEntity.getFromUid());
							if (entity != null) {
								UserBean bean = new UserBean();
								String userAvatar = entity.getAvatar();
								// Strips the upload base URL so the bean carries the remaining
								// path, e.g. base + "a/b.png" becomes "a/b.png"; replaceAll treats
								// the base URL as a regular expression.
								if (userAvatar.indexOf(AppConfig.fileUploadBaseUrl) > -1) {
									userAvatar = userAvatar.replaceAll(
											AppConfig.fileUploadBaseUrl, "");
								}
								Logger.debug(tag, "=>userAvatar=" + userAvatar);
								bean.setAvatar(userAvatar);
								bean.setUserId(entity.getUid());
								bean.setNickName(entity.getNickname());
								JumpUtil.startChat(context, bean);
								MessageHelper.getInstance().setReaded(msgEntity);
								msgEntity.setCount(0);
								notifyDataSetChanged();
							}
						}
					}
				}
				
			} catch (Exception e) {
				Logger.errorWithException(tag, "onclick error ", e);
				e.printStackTrace();
			}

		}
	}

	/** 确认删除消息 */
	private void confirmDelete(final int position) {
		// Arguments in order: title, message, confirm label, cancel label, all read from
		// resources.
		final ConfirmDialog dialog = new ConfirmDialog(context, context
				.getResources().getString(R.string.warning), context
				.getResources().getString(R.string.are_you_sure_delete_msg),
				context.getResources().getString(R.string.ok), context
						.getResources().getString(R.string.cancel));
		dialog.show();

		dialog.setCallback(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void doConfirm(String message) {
				dialog.dismiss();
				// Removes by the bound position from the shared list, deletes the stored message,
				// then refreshes; the empty check comes after the removal, so the listener fires
				// only when the last row goes.
				MessageEntity msgEntity = (MessageEntity) items.remove(position);
				MessageHelper.getInstance().deleteDbMsg(msgEntity);
				notifyDataSetChanged();
				// 如果消息列表为空则通知
				if (items.size() == 0) {
					listener.onEmpty();
				}
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 消息列表为空时的回调
	 */
	public interface OnEmptyListener {
		/**
		 * Called once for each confirmed delete that leaves the list empty.
		 */
		public abstract void onEmpty();
	}
}
