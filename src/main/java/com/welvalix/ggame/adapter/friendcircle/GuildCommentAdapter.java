/*
 * Supplies a compact comment list in which each row is the commenter's nickname plus a colon,
 * followed by the text with emoticons converted to small images. getView ignores the recycled view
 * and inflates a new row on every call, so no row is reused.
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
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.FaceTextUtil;

import java.util.List;

/**
 * 工会评论列表适配器
 * 
 */
public class GuildCommentAdapter extends BaseAdapter {

	private Context context;
	//评论列表
	private List<GuildCommentBean> comments;

	private String tag = "CommentCircleAdapter";

	public GuildCommentAdapter(Context context, List<GuildCommentBean> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// A null comment list yields zero rows.
		return comments == null ? 0 : comments.size();
	}
	
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = View.inflate(context, R.layout.item_comment_listview, null);
		TextView nameView = (TextView) convertView.findViewById(R.id.iv_name);
        TextView commentView = (TextView) convertView.findViewById(R.id.iv_comment);
		GuildCommentBean comment = comments.get(position);
        nameView.setText(comment.getUserNickName()+":");
        // If emoticon conversion throws, the error is logged. The name still shows, and the
        // comment view keeps the layout's default text.
        try {
        	Logger.debug(tag, "=>getView getContent=" + comment.getContent());
        	SpannableString sb = FaceTextUtil.toSmallFaceText(context, comment.getContent());
			commentView.setText(sb);
        } catch (Exception e) {
        	e.printStackTrace();
        	Logger.debug(tag, "=>getView getContent=" + comment.getContent());
        	Logger.errorWithException(tag, "=>getView e=", e);
		}
		return convertView;
	}

}
