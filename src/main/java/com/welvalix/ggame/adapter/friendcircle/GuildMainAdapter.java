/*
 * Renders a feed of circle posts. Each row shows the author, time, text, an image grid, a
 * comma-joined list of users who liked the post and a nested comment list. Comment taps are not
 * handled here; they are forwarded to OnCommentActionListener with the row position and
 * TYPE_COMMENT or TYPE_EMOJI. The like button runs setLike, which requests the post by id. When
 * the reply's result is "0", it posts a task through handler that toggles the current user in the
 * post's like list and redraws that row's like icon and names.
 */
package com.welvalix.ggame.adapter.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.ImagePagerActivity;
import com.welvalix.ggame.activity.TalkDetailActivity;
import com.welvalix.ggame.activity.WhoTightMeActivity;
import com.welvalix.ggame.adapter.BaseListAdapter;
import com.welvalix.ggame.adapter.NoScrollGridAdapter;
import com.welvalix.ggame.bean.guild.GuildCommentBean;
import com.welvalix.ggame.bean.guild.GuildFriendCircleBean;
import com.welvalix.ggame.bean.guild.GuildTightBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.NoScrollGridView;
import com.welvalix.ggame.customview.NoScrollListView;
import com.welvalix.ggame.customview.TextViewMore;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuildMainAdapter extends BaseListAdapter<Object> {

	/**
	 * Action codes passed to OnCommentActionListener: TYPE_COMMENT comes from the comment box or
	 * comment icon, and TYPE_EMOJI comes from the emoji button.
	 */
	public static int TYPE_COMMENT = 0;
	public static int TYPE_EMOJI = 1;
	
	private String tag = "GuildMainAdapter";
	private Context context;
	private List<GuildFriendCircleBean> circles;
	
	private int pageIndex = 0;
	public int pageSize = 5;
	/**
	 * List view that hosts the rows; setLike uses it to find the on-screen row to redraw after a
	 * reply.
	 */
	private ListView listView;
	/**
	 * The logged-in user's id, read once in the constructor; isLiked and toggleLike compare
	 * entries against it.
	 */
	private int userId;
	/**
	 * Bound to the looper of the thread that builds the adapter; setLike posts its view update
	 * through it, so the update runs on that thread.
	 */
	private Handler handler = new Handler(Looper.myLooper()) {
	    @Override  
	    public void handleMessage(Message msg) {  
	    	super.handleMessage(msg);
		  }
	};
	private OnCommentActionListener callback;
	
	/**
	 * Implemented by the host to start comment input; position indexes the circles list.
	 */
	public interface OnCommentActionListener {
		void onCommentAction(final int position, final int type);
	}
	
	private ImageLoader imageLoader;
	
	public GuildMainAdapter(Context context, List<GuildFriendCircleBean> circles, ListView listView, OnCommentActionListener callback) {
		super(context);
		mInflater = LayoutInflater.from(context);
		imageLoader= ImageLoader.getInstance();
		this.context = context;
		this.circles = circles;
		this.listView = listView;
		GlobalApplication.getInstance();
		// GlobalApplication.loginUser must already be set here, or reading its id throws.
		this.userId = GlobalApplication.loginUser.getUserId();
		this.callback = callback;
		
	}

	@Override
	public int getCount() {
		return circles.size();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	// 根据position对应的type创建item布局
	private View createView(int position) {
		View view = null;
		int type = getItemViewType(position);
		switch (type) {
			case 0:
				view = mInflater.inflate(R.layout.friend_circle_item, null);
				break;
			default:
				break;
		}

		return view;
	}

	@Override
	public Object getItem(int position) {
		return circles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取item的View，外层不需要进行对View的null判断 方便使用ViewHolder
	 */
	@Override
	protected View getItemLayout(View convertView, int position, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = null;
		if (convertView == null) {
			view = createView(position);
		} else {
			view = convertView;
		}
		// Every row is type 0, so every view, new or recycled, is rebound here.
		if (type == 0) {
			bindView(position, view);
		}
		
		return view;
	}
	
	public void bindView(final int position, View view) {
			
		try {
			// The whole bind runs in one try block, so an exception at any step is logged and the
			// later parts of the row stay unbound.
			final GuildFriendCircleBean circle = circles.get(position);
			
			// 头像
			ImageView imgProfile = (ImageView)ViewHolderUtil.findViewCached(view, R.id.cclm_avatar);
			
			// 名称
			TextView tvName = (TextView)ViewHolderUtil.findViewCached(view, R.id.tv_name);
			tvName.setText(circle.getUser().getNickName());
			
			// 时间
			TextView tvTime = (TextView)ViewHolderUtil.findViewCached(view, R.id.tv_time);
			tvTime.setText(DateUtil.formatMillisDate(circle.getCreateTime()));
			
			// 内容
			TextViewMore tvContent = (TextViewMore)ViewHolderUtil.findViewCached(view, R.id.tv_content);
			// Null or empty text hides the content view instead of leaving a blank gap.
			if (circle.getContent() == null || circle.getContent().equals("")) {
				tvContent.setVisibility(View.GONE);
			} else {
				tvContent.setVisibility(View.VISIBLE);
				tvContent.setTextView(circle.getContent());
			}
			
			// 以gridview的形式展示图片
			NoScrollGridView gv = (NoScrollGridView)ViewHolderUtil.findViewCached(view, R.id.gridview);
			
			// 喜欢的人
			final TextView tvLike = (TextView)ViewHolderUtil.findViewCached(view, R.id.tv_like);
			tvLike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The liker list opens only when the label shows at least one name, judged by
					// the label's trimmed text.
					if (!TextUtils.isEmpty(tvLike.getText().toString().trim())) {
						// 打开 喜欢名字列表
						Intent popintent = new Intent(context, WhoTightMeActivity.class);
				        popintent.putExtra("circleBean", circle);
						context.startActivity(popintent);
					}
				}
			});
			
			// 地址
			TextView tvAddress = (TextView)ViewHolderUtil.findViewCached(view, R.id.tv_location);
			tvAddress.setText(circle.getRegion());
			
			// 评论
			NoScrollListView lvReply = (NoScrollListView)ViewHolderUtil.findViewCached(view, R.id.nslv_comment);
			
			// 图片地址列表
			final List<String> imageUrls = circle.getImageAry();
			
			//给图片列表添加适配器，只有有图片的才显示
			if(imageUrls == null || imageUrls.size() == 0){
				gv.setVisibility(View.GONE);
			}else{
				gv.setVisibility(View.VISIBLE);
				// One or two images use two columns, and three or more use three; for example,
				// five images give a three-column grid of two rows.
				if (imageUrls.size() <= 2) {
					gv.setNumColumns(2);
				} else {
					gv.setNumColumns(3);
				}
				// Each stored path is prefixed with AppConfig.imUploadUrl to form the full URL
				// used by both the grid and the pager.
				final ArrayList<String> imageUrlList = new ArrayList<String>();
				for (int j = 0; j < imageUrls.size(); j++) {
					String imgUrl = imageUrls.get(j);
					imageUrlList.add(AppConfig.imUploadUrl + imgUrl);
				}
				NoScrollGridAdapter ncgadapter = new NoScrollGridAdapter(context, imageUrlList, 0);
				gv.setAdapter(ncgadapter);
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// Here position is the tapped image's index in the grid, not the row
						// position.
						openImagePager(position, imageUrlList);
					}
				});
			}
			
			// 处理喜欢列表
            final List<GuildTightBean> likeList = circle.getTightList(); // 获取赞列表
            
            // The label is recomputed on every bind, so a recycled row never keeps another post's
            // names.
            tvLike.setText(formatLikeNames(likeList));
			
            // 处理评论列表
			List<GuildCommentBean> commentList = circle.getCommentList(); // 获取评论列表
			if (commentList == null || commentList.size() == 0) {
				lvReply.setVisibility(View.GONE);
			} else {
				List<GuildCommentBean> pplreplys = new ArrayList<GuildCommentBean>();
				
				lvReply.setVisibility(View.VISIBLE);
				// A new nested comment adapter is built on every bind over the post's own comment
				// list.
				GuildCommentAdapter commentAdapter = new GuildCommentAdapter(context, commentList);
				lvReply.setAdapter(commentAdapter);
			}
			
			// 头像地址
			String avatar = circle.getUser().getAvatarUrl();
			// 设置头像
			imageLoader.displayImage(avatar, imgProfile, AppConfig.launcherRgbOptions);
			
			imgProfile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the author's user page by the author's id, read when the tap happens.
					JumpUtil.startUserInfo(context, circle.getUser().getUserId()+"");
				}
			});
			
			// 点赞按钮
			ImageButton ibLike = (ImageButton)ViewHolderUtil.findViewCached(view, R.id.ib_like);
			// icon_no_like is shown when the current user is already in the like list and
			// icon_like otherwise; the reply handler in setLike applies the same rule after
			// toggling.
			if (isLiked(circle.getTightList())) {
				Logger.debug(tag, "=>setLike notifyDataSetChanged");
				ibLike.setImageResource(R.mipmap.icon_no_like);
			} else {
				ibLike.setImageResource(R.mipmap.icon_like);
			}
			
			ibLike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row position is captured so the reply handler can find this row's view
					// again.
					setLike(circle, position);
				}
			});
			
			// 评论emoji按钮
			ImageView ivCommentEmoje = (ImageView)ViewHolderUtil.findViewCached(view, R.id.iv_comment_emoje);
			ivCommentEmoje.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onCommentAction(position, TYPE_EMOJI);
				}
			});
			
			// 评论文本框
			LinearLayout llCommentText = (LinearLayout)ViewHolderUtil.findViewCached(view, R.id.llyt_comment_text);
			llCommentText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onCommentAction(position, TYPE_COMMENT);
				}
			});
			
			// 评论图标
			ImageButton ibComment = (ImageButton)ViewHolderUtil.findViewCached(view, R.id.ib_comment);
			ibComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onCommentAction(position, TYPE_COMMENT);
				}
			});
			
			// Tapping elsewhere on the row opens TalkDetailActivity with the whole post under the
			// key circleBean.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, TalkDetailActivity.class);
					intent.putExtra("circleBean", circle);
					context.startActivity(intent);
				}
			});
				
		} catch (Exception e){
			Logger.debug(tag, "=>message response Exception:" + e);
			e.printStackTrace();
		}
	}

	/**
	 * 判断当前用户是否已经赞
	 * @param likeList
	 */
	private boolean isLiked(List<GuildTightBean> likeList) {
		// A null or empty list means not liked; otherwise a linear scan matches each entry's user
		// id against the captured userId.
		if (likeList == null || likeList.size() == 0) {
			return false;
		}
		 
		for (GuildTightBean like : likeList) {
			if (like.getUserId() == userId) {
				return true;
			}
		}
		 
		return false;
	}

	/**
	 * 切换当前用户的喜欢标志
	 * @param likeList
	 * @param circleId
	 */
	private void toggleLike(List<GuildTightBean> likeList, int circleId) {
		if (likeList == null) {
			GuildTightBean tig = new GuildTightBean();
			tig.setCircleId(circleId);
			tig.setUserNickName(GlobalApplication.loginUser.getNickName());
			tig.setUserId(GlobalApplication.loginUser.getUserId());
			tig.setCreateTime(System.currentTimeMillis());
			likeList.add(0, tig);
		} else {
			// Removing the first match and returning at once keeps the for-each loop from touching
			// the list after it changes, and only one entry for the user is removed.
			for (GuildTightBean tig : likeList) {
				if (tig.getUserId() == userId) {
					likeList.remove(tig);
					return;
				}
			}
			// 加入喜欢列表
			GuildTightBean tig = new GuildTightBean();
			tig.setCircleId(circleId);
			tig.setUserNickName(GlobalApplication.loginUser.getNickName());
			tig.setUserId(GlobalApplication.loginUser.getUserId());
			tig.setCreateTime(System.currentTimeMillis());
			likeList.add(0, tig);
		}
	}
	
	/**
	 * 点赞并刷新对应item的喜欢状态
	 * @param circle
	 * @param position
	 */
	private void setLike(final GuildFriendCircleBean circle, final int position) {
		// 设置点赞
		AppServerApi.getInstance(context).getCircleDetail(
				circle.getCircleId(),
				new Response.Listener<String>() {
					
					//异步网络操作，成功后的回调函数
					@Override
					public void onResponse(String response) {
						
						handleResponse(response);
					}
					
					private void handleResponse(String response) {
						try {
							//判断返回结果是正常结果还是FORMAT_ERROR
							Logger.debug(tag, "=>setLike onResponse:" + response);
							JSONObject json = new JSONObject(response);
							String result = json.optString("result");
							// A result of "0" means success. Any other value shows the reply's
							// errMsg as a toast, and a missing errMsg makes getString throw into
							// the outer catch, which only logs it.
							if (!"0".equals(result)) {
								String errMsg = json.getString("errMsg");
								Logger.debug(tag, "=>setLike onResponse error:" + errMsg);
								Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
							} else {
								// The local like list is changed only after a successful reply,
								// and the redraw is posted to handler.
								handler.post(new Runnable() {
									@Override
									public void run() {
										try {
											// The toggle runs before the isLiked check, so the
											// icon reflects the new state.
											toggleLike(circle.getTightList(), circle.getCircleId()); // 切换赞
											// The child index is counted from the first visible
											// position. getChildAt returns null when the row is
											// off screen, and the resulting exception is caught
											// after the toggle, so the row shows the new state the
											// next time it is bound.
											View v = listView.getChildAt(position + 2 - listView.getFirstVisiblePosition());
											Logger.debug(tag, "=>setLike index=" + position);
											Logger.debug(tag, "=>setLike index=" + v);
											Logger.debug(tag, "=>setLike index=" + listView.getFirstVisiblePosition());
											ImageButton ib = (ImageButton)v.findViewById(R.id.ib_like);
											if (isLiked(circle.getTightList())) {
												Logger.debug(tag, "=>setLike notifyDataSetChanged");
												ib.setImageResource(R.mipmap.icon_no_like);
											} else {
												ib.setImageResource(R.mipmap.icon_like);
											}
											TextView tvLike = (TextView)v.findViewById(R.id.tv_like);
											tvLike.setText(formatLikeNames(circle.getTightList()));
										} catch (Exception e) {
											e.printStackTrace();
											Logger.errorWithException(tag, "=>setLike response Exception:", e);
										}
									}
								});
							}
						} catch (Exception e) {
							Logger.error(tag, "=>setLike response Exception:" + e);
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {
					
					//异步网络操作，错误时的回调函数
					@Override
					public void onErrorResponse(VolleyError error) {
						// 超时
						Logger.debug(tag, "=>setLike VolleyError:" + error);
						// Only timeouts produce a toast; other errors are only logged.
						if (error instanceof TimeoutError) {
							Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
						}
						
					}
				});
	}
	
	//点击大图加载
    protected void openImagePager(int position, ArrayList<String> imgUrlList) {
		// Passes the full URL list and the tapped index under the keys image_urls and image_index.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", imgUrlList);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}
    
    /**
     * 格式化喜欢
     * @param likeList
     * @return
     */
    private String formatLikeNames(List<GuildTightBean> likeList) {
    	// Joins nicknames with commas and no leading comma by tracking the first element; for
    	// example, likers X, Y and Z give "X,Y,Z", and an empty list gives an empty string.
    	StringBuffer sb = new StringBuffer();
    	boolean isFirst = true;
    	for (GuildTightBean t : likeList) {
    		if (isFirst) {
    			sb.append(t.getUserNickName());
    			isFirst = false;
    		} else {
    			sb.append(",");
    			sb.append(t.getUserNickName());
    		}
    	}
    	
    	return sb.toString();
    }
}
