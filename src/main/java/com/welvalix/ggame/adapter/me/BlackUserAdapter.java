/*
 * Shows a list of blocked users, one row per UserBean, and lets the user remove someone from the
 * block list. bindView fills each row's name and avatar and attaches two listeners. Tapping the
 * row opens the user's profile. Tapping the remove control drops the user from the held list at
 * once, redraws, and asks the server to unban the user. Only a server reply with result "0" also
 * removes the user from UserHelper's store; other replies are logged, and timeouts show a toast.
 */
package com.welvalix.ggame.adapter.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.UserInfoActivity;
import com.welvalix.ggame.adapter.BaseListAdapter;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.helper.UserHelper;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class BlackUserAdapter extends BaseListAdapter<Object>
{
	private String tag = "BlackUserAdapter";
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Held by reference, so the remove control changes the same list object that was passed to the
	 * constructor or setUserList.
	 */
	private List<UserBean> userList;

	public BlackUserAdapter(Context context, List<UserBean> userList)
	{
		super(context);
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		this.context = context;
		this.userList = userList;
	}

	@Override
	public int getCount()
	{
		return userList.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		return 0;
	}

	/**
	 * Replaces the displayed list and redraws; the list must not be null, because getCount reads
	 * its size.
	 */
	public void setUserList(List<UserBean> userList)
	{
		this.userList = userList;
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
				itemView = mInflater.inflate(R.layout.black_user_item, null);
				break;
			default:
				break;
		}
		return itemView;
	}

	@Override
	public Object getItem(int position)
	{
		return userList.get(position);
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
		// A recycled row is reused as it is; bindView sets its name, avatar and both listeners
		// again, so nothing from the previous user carries over.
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

	public void bindView(final int position, View view)
	{
		try
		{
			final UserBean user = userList.get(position);

			ImageView cimgPortrait = (ImageView) ViewHolderUtil.findViewCached(view,
					R.id.cimg_black_item_portrait);
			TextView tvName = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_balck_name);
			tvName.setText(user.getUserName());
			((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_black_remove)).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The row is removed and the list redrawn before the server replies, so if the
					// unban fails the user still stays out of this list.
					userList.remove(position);
					notifyDataSetChanged();
					deleteBlackUser(user);
				}
			});
			Logger.debug(tag, "=>getUserAvatar=" + user.getUserAvatar());
			imageLoader.displayImage(user.getUserAvatar(), cimgPortrait, AppConfig.appLauncherOptions);

			view.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					// A user id of 0 opens nothing; otherwise the id goes to UserInfoActivity as a
					// string extra under "user_ID", so 42 becomes "42".
					if (user.getUserId() != 0)
					{
						Intent intent = new Intent(context, UserInfoActivity.class);
						intent.putExtra("user_ID", user.getUserId() + "");
						context.startActivity(intent);
					}
				}
			});

		} catch (Exception e)
		{
			// Any failure while binding is only logged, which can leave the row partly filled.
			Logger.debug(tag, "=>message response Exception:" + e);
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void deleteBlackUser(final UserBean user)
	{

		AppServerApi.getInstance(context).unbanUser(user.getUserId(), new Response.Listener()
		{
			@Override
			public void onResponse(Object response)
			{
				parseResponse((String) response);
			}

			public void parseResponse(String res)
			{
				try
				{
					Logger.debug(tag, "=>delBlackUser onResponse:" + res);
					JSONObject jsonObject = new JSONObject(res);

					String resultStr = jsonObject.optString("result");

					// Any result other than "0" counts as failure, including a missing one, for
					// which optString gives an empty string; getString throws if errMsg is absent,
					// and the catch below logs it.
					if (!"0".equals(resultStr))
					{
						String errMsg = jsonObject.getString("errMsg");
						Logger.debug(tag, "=>delBlackUser onResponse error:" + errMsg);
					} else
					{
						UserHelper.getInstance().delBalckUser(user.getUserId());
					}

				} catch (Exception e)
				{
					Logger.debug(tag, "=>delBlackUser response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError arg0)
			{
				Logger.debug(tag, "=>delBlackUser VolleyError:" + arg0);
				if (arg0 instanceof TimeoutError)
				{
					// Only timeouts show a prompt; other network errors are just logged.
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
