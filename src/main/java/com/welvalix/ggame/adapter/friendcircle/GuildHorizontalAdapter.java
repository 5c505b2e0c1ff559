/*
 * Shows guild cards whose bottom-right label depends on a mode set through setData: creation time,
 * member count or signed count. getItemLayout inflates the single card layout only when no view is
 * passed, then binds it in bindView using cached child lookups. Tapping a card opens
 * GuildDetailActivity with the guild's id and name. Tapping the join text shows a confirmation
 * popup and, on confirm, passes the guild id to the date helper's joinGuild.
 */
package com.welvalix.ggame.adapter.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.guild.GuildDetailActivity;
import com.welvalix.ggame.adapter.BaseListAdapter;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ModalConfirmPopup;
import com.welvalix.ggame.helper.guild.GuildMainDateHelper;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.FormatUtil;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 工会列表适配器，type决定右下角显示的内容
 * 继承自：BaseListAdapter
 */

public class GuildHorizontalAdapter extends BaseListAdapter<Object> {
	private String tag = "GuildMainAdapter";
	private ImageLoader imageLoader;
	
	private Context context;
	private List<GuildBean> guilds;
	/**
	 * Label mode read by bindView: 0 is creation time, 1 is member count and 2 is signed count.
	 */
	private int type = 0;
	private GuildMainDateHelper dateHelper;
	private boolean loadingFlag = false;
	public GuildHorizontalAdapter(Context context, GuildMainDateHelper dateHelper) {
		super(context);
		mInflater = LayoutInflater.from(context);
		imageLoader= ImageLoader.getInstance();
		this.context = context;
		// Starts empty, so getCount returns zero until setData supplies a list.
		guilds = new ArrayList<GuildBean>();
		this.dateHelper = dateHelper;
		
	}
	
	/**
	 * Stores the caller's list reference and sets the mode before notifying, so the rebind already
	 * sees the new mode.
	 */
	public void setData(List<GuildBean> guilds, int type) {
		this.type = type;
		this.guilds = guilds;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return guilds.size();
	}

	@Override
	public int getItemViewType(int position) {
		
		// Every row is type 0, which matches the single type reported by getViewTypeCount.
		// createView and getItemLayout branch on this value.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	/**
	 * Returns null for any type other than 0.
	 */
	private View createView(int position){
		View view = null;
		int type = getItemViewType(position);
		switch (type) {
			case 0:
				view = mInflater.inflate(R.layout.guild_horizontal_base_item, null);
				break;
			
			default:
				break;
		}
		return view;
	}

	@Override
	public Object getItem(int position) {
		return guilds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View getItemLayout(View convertView, int position, ViewGroup arg2) {
		int type = getItemViewType(position);
		View view = null;
		// Inflation happens only when convertView is missing; any supplied view is rebound in
		// place.
		if (convertView == null) {
			view = createView(position);
		} else {
			view = convertView;
		}
		
		if (type == 0) {
			bindView(position, view);
		}
		return view;
	}

	public void bindView(final int position, View view) {
		// Any exception while binding is logged and swallowed, so the row may be left partly bound
		// instead of crashing the list.
		try {
			final GuildBean guild = guilds.get(position);
			// 工会名称
			TextView tvName = (TextView)ViewHolderUtil.findViewCached(view, R.id.tv_horizontal_base_item_name);
			tvName.setText(guild.getGuildName());
			
			// 左下角会长
			TextView tvLeft = (TextView)ViewHolderUtil.findViewCached(view, R.id.tv_left_base);
			tvLeft.setText(guild.getGuildPresident());
			
			// 右下角：创建时间、成员数或签约数
			
			if (type == 0) {
				TextView tvRight = (TextView)ViewHolderUtil.findViewCached(view, R.id.tv_right_base);
				tvRight.setText(DateUtil.formatTimeOfDay(guild.getCreateTime()) + "创建");
			} else if (type == 1) {
				TextView tvRight = (TextView)ViewHolderUtil.findViewCached(view, R.id.tv_right_base);
				tvRight.setText(FormatUtil.formatDownloadCount(guild.getGuildPeopleCount()) + "成员");
			} 
			if (type == 2) {
				TextView tvRight = (TextView)ViewHolderUtil.findViewCached(view, R.id.tv_right_base);
				tvRight.setText(FormatUtil.formatDownloadCount(guild.getGuildGameCount()) + "签约");
			}
			
			// 处理中部的描述
			TextView tvDescribe = (TextView)ViewHolderUtil.findViewCached(view, R.id.tv_horizontal_base_item_describe);
			tvDescribe.setText(guild.getGuildDescription());;
			
			// 加入工会
			final TextView tvAdd = (TextView)ViewHolderUtil.findViewCached(view, R.id.tv_guild_add);
			// A new listener is attached on each bind, so a recycled card joins the guild it
			// currently shows.
			tvAdd.setOnClickListener(new JoinGuildClickListener(guild.getGuildId(), tvAdd));
			
			// 工会图标
			final ImageView siImg = (ImageView)ViewHolderUtil.findViewCached(view, R.id.si_horizontal_base_item);

			imageLoader.displayImage(guild.getGuildLogoUrl(), siImg, AppConfig.launcherRgbOptions);
			
			
			// Passes the guild id and name to the detail screen under the extra keys guild_ID and
			// guild_name.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 打开工会详情界面
					Intent myIntent = new Intent(context, GuildDetailActivity.class);
					myIntent.putExtra("guild_ID", guild.getGuildId());
					myIntent.putExtra("guild_name", guild.getGuildName());
					context.startActivity(myIntent);
				}
			});
		} catch (Exception e){
			Logger.debug(tag, "=>message response Exception:" + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * 加入工会的按钮点击监听事件
	 */
	private class JoinGuildClickListener implements View.OnClickListener {

		int guildId;
		private View view;
		
		public JoinGuildClickListener(int guildId, View view) {
			this.guildId = guildId;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			// Errors while building or showing the popup are logged instead of propagating out of
			// the click.
			try{
				showJoinDialog(v);
			}catch (Exception ex) {
				Logger.errorWithException(tag, "onclick error ", ex);
				ex.printStackTrace();
			}
		}
		
		private void showJoinDialog(View v) {
			final ModalConfirmPopup dialog = new ModalConfirmPopup(context, 
					context.getResources().getString(R.string.ok), 
					context.getResources().getString(R.string.are_you_sure_join_guild), 
					context.getResources().getString(R.string.ok),
					context.getResources().getString(R.string.cancel));
			// Anchors the popup at the bottom centre of the window that contains the tapped view.
			dialog.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// Both callbacks dismiss the popup. Only confirm calls joinGuild, using the id
			// captured when the listener was created.
			dialog.setCallback(new ModalConfirmPopup.ModalCallback() {
				
				@Override
				public void doConfirm() {
					dialog.dismiss();
					// 申请加入工会
					dateHelper.joinGuild(guildId);
				}
				
				@Override
				public void doCancel() {
					dialog.dismiss();
				}
			});
		}
	}
}
