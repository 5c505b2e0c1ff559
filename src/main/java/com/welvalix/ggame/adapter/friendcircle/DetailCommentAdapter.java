/*
 * Binds guild comments to rows that show an avatar, a nickname, a formatted time and the text with
 * emoticons converted. Inflated rows are reused through a view holder stored in each row's tag.
 * Tapping an avatar opens the commenter's user page, using the comment read through getComment
 * when the tap happens.
 */
package com.welvalix.ggame.adapter.friendcircle;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.guild.GuildCommentBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.CircularImage;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.FaceTextUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评论详情列表适配器
 * 
 */
public class DetailCommentAdapter extends BaseAdapter {

	private Context context;
	//评论列表
	private List<GuildCommentBean> comments;
	/**
	 * Shared image loader that loads avatars asynchronously into rows, including recycled ones.
	 */
	private ImageLoader imageLoader;

	private String tag = "DetailCommentCircleAdapter";

	public DetailCommentAdapter(Context context, List<GuildCommentBean> comments) {
		this.context = context;
		this.comments = comments;
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return comments == null ? 0 : comments.size();
	}
	
	@Override
	public int getViewTypeCount() {
		// Returns BaseAdapter's default of one view type, because every row uses the same layout.
		return super.getViewTypeCount();
	}

	/**
	 * Does no bounds or null check, so callers must pass a position below getCount.
	 */
	public GuildCommentBean getComment(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		// A new row is inflated and its four child views are looked up once. Recycled rows get the
		// same holder back from the tag, which avoids repeated findViewById calls.
		if(convertView == null){
			holder = new CommentViewHolder();
			convertView = View.inflate(context, R.layout.item_detail_comment_listview, null);
			
			holder.avatar = (CircularImage) convertView.findViewById(R.id.item_user_avatar_detail);
			
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_name_detail);
	        holder.timeView = (TextView) convertView.findViewById(R.id.tv_item_time_detail);
	        holder.contentView = (TextView) convertView.findViewById(R.id.tv_item_content_detail);
	        
	        convertView.setTag(holder);
		}else{
			holder = (CommentViewHolder) convertView.getTag();
		}
		
		GuildCommentBean comment = comments.get(position);

		//添加头像监听
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a recycled row opens the user of the
				// position it currently shows. The numeric id is turned into a string by
				// concatenation.
				JumpUtil.startUserInfo(context, getComment(position).getUserId() + "");
			}
		});

        // A colon is appended to the nickname, so the row reads as "nick:" followed by the
        // content.
        holder.nameView.setText(comment.getUserNickName()+":");
        holder.timeView.setText(DateUtil.formatMillisDate(comment.getCreateTime()));
        
        Logger.debug(tag, "=>getView getAvatar=" + comment.getAvatarUrl());
        
        // 设置用户头像
        imageLoader.displayImage(comment.getAvatarUrl(), holder.avatar, AppConfig.launcherRgbOptions);
        Logger.debug(tag, "=>getView avatar:" + comment.getAvatarUrl());
        
        // Converting the text to a spannable with small emoticon images may throw. The failure is
        // logged and the content view is not updated, so one bad comment does not break the whole
        // list.
        try {
        	Logger.debug(tag, "=>getView getContent=" + comment.getContent());
        	SpannableString sb = FaceTextUtil.toSmallFaceText(context, comment.getContent());
        	holder.contentView.setVisibility(View.VISIBLE);
        	holder.contentView.setText(sb);
        } catch (Exception e) {
        	e.printStackTrace();
        	Logger.debug(tag, "=>getView getContent=" + comment.getContent());
        	Logger.errorWithException(tag, "=>getView e=", e);
		}
        
		return convertView;
	}
	

	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip the view
	 * lookups.
	 */
	static class CommentViewHolder {
		public CircularImage avatar;
		public TextView nameView;
        public TextView timeView;
        public TextView contentView; 
    }
}
