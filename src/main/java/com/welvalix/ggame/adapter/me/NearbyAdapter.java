/*
 * Shows nearby users, one row each with avatar, name, a badge with a sex-specific background and
 * the birth year, distance, last active time and optional content text. getItemLayout inflates a
 * fresh row on every call and bindView fills it. Tapping a row opens the user's profile when the
 * id is non-zero.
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
import com.welvalix.ggame.activity.UserInfoActivity;
import com.welvalix.ggame.adapter.BaseListAdapter;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class NearbyAdapter extends BaseListAdapter<Object>
{
	private String tag = "NearbyAdapter";
	private ImageLoader imageLoader;
	private List<UserBean> userList;
	private boolean showGroupFlag = false;
	private Context context;

	public NearbyAdapter(Context context, List<UserBean> userList)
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
	 * Replaces the list reference and redraws; the list must not be null, because getCount reads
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
				itemView = mInflater.inflate(R.layout.nearby_item, null);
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
		View rootView = null;
		// convertView is ignored and a new row is inflated every time, so bindView never sees a
		// recycled row, and views it leaves unset, such as empty content text, keep the layout's
		// defaults.
		rootView = createItemView(position);
		if (type == 0)
		{
			bindView(position, rootView);
		}
		return rootView;
	}

	public void bindView(int position, View view)
	{
		try
		{
			final UserBean user = userList.get(position);

			ImageView cimgPortrait = (ImageView) ViewHolderUtil.findViewCached(view,
					R.id.cimg_nearby_item_portrait);
			TextView tvName = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_nearby_name);
			tvName.setText(user.getUserName());

			TextView tvBiruhYare = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_nearby_year);
			// A missing sex shows the same icon as any value other than "女".
			if ("女".equals(user.getUserSex()))
			{
				tvBiruhYare.setBackgroundResource(R.mipmap.icon_woman);
			} else
			{
				tvBiruhYare.setBackgroundResource(R.mipmap.icon_man);
			}
			tvBiruhYare.setText(user.getUserBirthYear());
			Logger.debug(tag, "=>initViews userBean.getUserDistance()="+user.getUserDistance());
			// Distances above 500 are shown in kilometres with two decimals, all others in metres:
			// 1234 gives "1.23km", 501 gives "0.50km" and 500 gives "500m".
			if(user.getUserDistance()>500){

			((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_nearby_range)).setText(new DecimalFormat( "0.00").format(user.getUserDistance()/1000.0)+"km");
			}else{
				((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_nearby_range)).setText(user.getUserDistance()+"m");
			}
			// A null or non-numeric active time makes parseLong throw; this inner catch clears the
			// time text so the rest of the row is still bound.
			try
			{
				// Active time is in seconds; convert to milliseconds
				String time = String.valueOf(Long.parseLong(user.getUserActiveTime()) * 1000);
				
				
				TextView tvNearbyTime = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_nearby_time);
				// DateUtil receives the millisecond value as a string, so a stored "60" arrives as
				// "60000".
				String str = DateUtil.getRelativeTimeFromMillis(time,context);
				tvNearbyTime.setText(str);

			} catch (Exception e)
			{
				Logger.errorWithException(tag, "=>initViews e", e);
				TextView tvNearbyTime = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_nearby_time);
				tvNearbyTime.setText("");
			}

			if (user.getUserContent() != null && !user.getUserContent().equals(""))
			{
				TextView tvNearbyContent = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_nearby_content);
				tvNearbyContent.setText(user.getUserContent());
			}
			imageLoader.displayImage(user.getUserAvatar(), cimgPortrait, AppConfig.appLauncherOptions);

			view.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Logger.debug(tag, "=>initViews userBean.getUserId()="+user.getUserId());
					// A user id of 0 opens nothing; otherwise the id goes to UserInfoActivity as a
					// string extra under "user_ID".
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
			// Failures in the rest of binding are only logged, and the remaining views keep their
			// inflated defaults.
			Logger.debug(tag, "=>message response Exception:" + e);
			e.printStackTrace();
		}
	}

}
