/*
 * Shows a friends list in which each FriendBean is either a group or a single person, with one row
 * layout for both. bindView branches on isGuild. A group row gets a name suffix, hides the
 * llyt_model block, loads its avatar after cutting a fixed-length prefix, and opens ChatActivity
 * on tap. A person row shows llyt_model with a sex icon and age, loads the avatar as given, and
 * opens UserInfoActivity on tap. Rows are recycled, so both branches set the content text, the
 * llyt_model visibility and the click listener each time.
 */
package com.welvalix.ggame.adapter.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.ChatActivity;
import com.welvalix.ggame.activity.UserInfoActivity;
import com.welvalix.ggame.adapter.BaseListAdapter;
import com.welvalix.ggame.bean.me.FriendBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendAdapter extends BaseListAdapter<Object>
{
	private String tag = "FriendAdapter";
	private Context context;
	private ImageLoader imageLoader;
	private List<FriendBean> friendList;
	private boolean showGroupFlag = false;

	public FriendAdapter(Context context, List<FriendBean> friendList)
	{
		super(context);
		mInflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		this.context = context;
		this.friendList = friendList;
	}

	@Override
	public int getCount()
	{
		return friendList.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		return 0;
	}

	/**
	 * Swaps in a new list and redraws; the list must not be null, because getCount reads its size.
	 */
	public void setFriendList(List<FriendBean> friendBeans)
	{
		this.friendList = friendBeans;
		this.notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	private View createItemView(int position)
	{
		View itemView = null;
		int type = getItemViewType(position);
		switch (type)
		{
			case 0:
				itemView = mInflater.inflate(R.layout.friend_item, null);
				break;
			default:
				break;
		}
		return itemView;
	}

	@Override
	public Object getItem(int position)
	{
		return friendList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	protected View getItemLayout(View convertView, int position, ViewGroup parent)
	{
		int type = getItemViewType(position);
		// A recycled row keeps its old views, and bindView overwrites them for the new friend.
		if (convertView == null)
		{
			convertView = createItemView(position);
		}
		if (type == 0)
		{
			bindView(position, convertView);
		}
		return convertView;
	}

	public void bindView(int position, View view)
	{
		try
		{
			final FriendBean friend = friendList.get(position);

			ImageView cimgPortrait = (ImageView) ViewHolderUtil.findViewCached(view,
					R.id.cimg_friend_item_portrait);
			TextView tvName = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_friend_name);
			tvName.setText(friend.getFriendName());
			ImageView ivBg = (ImageView) ViewHolderUtil.findViewCached(view, R.id.img_friend_bg);

			if (friend.isGuild())
			{

				// With an empty signature the content text is cleared, so a recycled row does not
				// keep the previous friend's text.
				if (friend.getFriendAutograph() != null && !friend.getFriendAutograph().equals(""))
				{
					TextView tvNearbyContent = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_friend_content);
					tvNearbyContent.setText(friend.getFriendAutograph());
				} else
				{
					((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_friend_content)).setText("");
				}

				((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_friend_name)).setText(friend.getFriendName()
						+ "(群)");
				// The name set above is overwritten with the group suffix, and the llyt_model
				// block, which the person branch fills with the sex icon and age, is hidden for
				// groups.
				ViewHolderUtil.findViewCached(view, R.id.llyt_model).setVisibility(View.GONE);

				Logger.debug(tag, "=>initViews getFriendAvatar=" + friend.getFriendAvatar());
				// Strip the upload base URL prefix from the group avatar
				String path = friend.getFriendAvatar()
						.substring(AppConfig.fileUploadBaseUrl.length(), friend.getFriendAvatar().length());
				// The cut uses only the length of fileUploadBaseUrl, not its text. With a
				// 20-character base, a 25-character avatar keeps its last 5 characters; an avatar
				// shorter than 20 throws, and the outer catch skips the rest of the row, including
				// the click listener.
				Logger.debug(tag, "=>initViews getFriendAvatar path=" + path);
				imageLoader.displayImage(path, cimgPortrait, AppConfig.appLauncherOptions);
				view.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						// A group tap opens ChatActivity with chat_type 1, but only when the id is
						// non-zero; no group id is put in the intent.
						if (friend.getFriendId() != 0)
						{
							Intent intent = new Intent(context, ChatActivity.class);
							intent.putExtra("chat_type", 1);
							context.startActivity(intent);
						}
					}
				});
			} else
			{
				ViewHolderUtil.findViewCached(view, R.id.llyt_model).setVisibility(View.VISIBLE);

				// Sex 0 gets the women icon; any other value gets the man icon.
				if (friend.getFriendSex() == 0)
				{
					ivBg.setImageResource(R.mipmap.icon_women);
				} else
				{
					ivBg.setImageResource(R.mipmap.icon_me_man);
				}
				((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_friend_guild)).setText(friend.getFriendYear()
						+ "岁");

				if (friend.getFriendAutograph() != null && !friend.getFriendAutograph().equals(""))
				{
					TextView tvNearbyContent = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_friend_content);
					tvNearbyContent.setText(friend.getFriendAutograph());
				} else
				{
					((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_friend_content)).setText("");
				}
				// Person avatars load from the stored URL as is, unlike group avatars, whose
				// prefix is cut.
				imageLoader.displayImage(friend.getFriendAvatar(), cimgPortrait, AppConfig.appLauncherOptions);
				view.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						// This uses the same non-zero id check as the group branch, but here the
						// id goes to UserInfoActivity as a string under "user_ID".
						if (friend.getFriendId() != 0)
						{
							Intent intent = new Intent(context, UserInfoActivity.class);
							intent.putExtra("user_ID", friend.getFriendId() + "");
							context.startActivity(intent);
						}
					}
				});
			}

		} catch (Exception e)
		{
			// Any exception while binding is only logged; views set before it keep their new
			// values.
			Logger.debug(tag, "=>message response Exception:" + e);
			e.printStackTrace();
		}
	}
}
