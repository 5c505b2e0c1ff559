/*
 * Shows the server's list of silenced chat entries in a pull-to-refresh list, lets the user lift
 * the silence on an entry, and opens a user's profile when a row is tapped. initViews builds the
 * list and its footer, then loadFirstComments fetches the page held in commentPageNum and reports
 * back through the handler, which ends the refresh. A pull-down runs RefreshTask, which resets the
 * page to 1 and reloads. Reaching the last row calls loadMoreComments, which appends the next
 * page. silentList is the same list object the adapter reads, and commentPageNum advances after
 * each non-empty page.
 */
package com.welvalix.ggame.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.activity.UserInfoActivity;
import com.welvalix.ggame.adapter.BaseListAdapter;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.bean.me.SilentBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.LoadingDialog;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.welvalix.ggame.util.LoadingAnimator;
import com.welvalix.ggame.db.UserEntity;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SilentUserActivity extends BaseActivity implements View.OnClickListener  {
	/**
	 * Set to this activity in onCreate and used for inflating views, Toasts and server calls.
	 */
	private Context context;

	private UserBean currentUser;
	private String logTag="SilentUserActivity";
	
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;	
	private View footerView;
	private TextView noMoreText;
	private LinearLayout loadingLayout;
	private static int pageSize=15;
	/**
	 * Page number for the next request: it starts at 1, goes up by one after each non-empty reply,
	 * and reloadComments sets it back to 1.
	 */
	private int commentPageNum=1;
	/**
	 * Lets loadFirstComments show the loading dialog on its first call only; later reloads rely on
	 * the pull-to-refresh header instead.
	 */
	private boolean firstLoad=true;
	/**
	 * Rows are added and cleared in place, because the adapter holds this same list object.
	 */
	private List<SilentBean> silentList;
	private SilentAdapter adapter;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		GlobalApplication.getInstance();
		currentUser=GlobalApplication.loginUser;
		setContentView(R.layout.activity_friend);
		initViews();
	}

	/**
	 * 初始化界面
	 */
	public void initViews() {
		TextView title=(TextView)findViewById(R.id.tv_title);
		title.setText(R.string.silent_user_setting);
		TextView loginoutBtn=(TextView)findViewById(R.id.tv_title_exit);
		loginoutBtn.setVisibility(View.VISIBLE);
		loginoutBtn.setOnClickListener(this);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_friend);

		// Only pull-down refresh is enabled; paging to later rows comes from the last-item
		// listener instead.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(onRefreshListener);
		pullToRefreshListView.setOnLastItemVisibleListener(onLastItemListener);
		
		listView = pullToRefreshListView.getRefreshableView();
		footerView = LayoutInflater.from(context).inflate(
				R.layout.add_more_data, null);
		loadingLayout = (LinearLayout) footerView
				.findViewById(R.id.llyt_loading);
		noMoreText = (TextView) footerView.findViewById(R.id.tv_no_more);
		// The footer is added before setAdapter is called, which older ListView versions require
		// for footers.
		listView.addFooterView(footerView);
		// INVISIBLE keeps the footer's space in the list while hiding it until a page load starts.
		footerView.setVisibility(View.INVISIBLE);
		
		silentList=new ArrayList<SilentBean>();
		
		adapter=new SilentAdapter(context, silentList);		
		listView.setAdapter(adapter);
		
		
		// loadFirstComments calls show() on this dialog again, because firstLoad is still true on
		// this first call.
		loadingDialog = LoadingDialog.show(context);
		loadFirstComments();
	}
	
	/**
	 * 显示加更多数据，正在加载数据提示，底部提示
	 */
	private void showFooterLoading(){
		footerView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		noMoreText.setVisibility(View.INVISIBLE);
		
		ImageView pgImg=(ImageView)footerView.findViewById(R.id.pg_add_more);
		LoadingAnimator.start(pgImg);		
	}	
	/**
	 * Requests page commentPageNum. On result "0" with a non-empty list, it appends the rows,
	 * advances the page and hides the footer. A failed result or an empty list shows the no-more
	 * toast and hides the spinner. A parse exception hides the footer. A network error is only
	 * logged and leaves the footer as it is.
	 */
	private void loadMoreComments() {
		
		Logger.debug(logTag, "=>getMoreComment.:" );
		
		AppServerApi.getInstance(context).getImMessages(commentPageNum, new Response.Listener<String>() {
        	
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(logTag, "=>getMoreComment onResponse:" + response);
					JSONObject res = new JSONObject(response);
					String result = res.optString("result");
					// Any result other than the string "0" counts as failure, including a missing
					// key, for which optString returns "". If errMsg is absent, getString throws
					// and the catch below handles it.
					if (!"0".equals(result)) {
						String errMsg = res.getString("errMsg");
						Logger.debug(logTag, "=>getMoreComment onResponse error:" + errMsg);
						
						showNoMoreData(true);
						loadingLayout.setVisibility(View.INVISIBLE);
					} else {
						// A missing data key gives "", which Gson turns into null; the null check
						// below covers that case.
						List<SilentBean> list = new Gson().fromJson(res
								.optString("data"),
								new TypeToken<List<SilentBean>>() {
								}.getType());
						Logger.debug(logTag, "=>getMoreComment list=" + (list == null ? 0 : list.size()) );
						
						if (list!=null && list.size()>0) {
							// For example, after page 2 returns rows, the next scroll to the
							// bottom asks for page 3.
							commentPageNum=commentPageNum+1;
							adapter.notifyDataSetChanged();
							silentList.addAll(list);
							adapter.setData(silentList);
							footerView.setVisibility(View.INVISIBLE);
							
						}else {
							showNoMoreData(true);
							loadingLayout.setVisibility(View.INVISIBLE);
							
						}
					}

				} catch (Exception e) {
					Logger.debug(logTag, "=>getMoreComment response Exception:" + e);
					footerView.setVisibility(View.INVISIBLE);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	Logger.debug(logTag, "=>getMoreComment VolleyError:" +error);

    			
            }
        });
	}
	
	/**
	 * When showMsg is true, it hides the no-more text and shows a no_more_data toast; false does
	 * nothing. Every call in this class passes true.
	 */
	private void showNoMoreData(boolean showMsg) {
		if (showMsg) {
			noMoreText.setVisibility(View.INVISIBLE);

			Toast.makeText(
					context,
					context.getResources().getString(R.string.no_more_data),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches page commentPageNum, which is 1 at start-up and after a pull-down. A non-empty page
	 * sends message 4099; an error result or empty data sends 4097. A network error clears the
	 * list and ends the refresh directly.
	 */
	private void loadFirstComments() {

		Logger.debug(logTag,
				"=>getFirstComment...mCommentPageNum:" + commentPageNum);

		if (firstLoad) {
			loadingDialog.show();
			firstLoad = false;
		}

		AppServerApi.getInstance(context).getImMessages(commentPageNum, new Response.Listener<String>() {
        	
			@Override
			public void onResponse(String response) {
				try {
					// The dialog is dismissed before parsing, so it closes even when the reply
					// cannot be parsed.
					loadingDialog.dismiss();
					// commentPageNum restarts at 1 for this load, so the old rows go with it.
					silentList.clear();
					adapter.notifyDataSetChanged();
					Logger.debug(logTag, "=>getFirstComment onResponse:" + response);
					JSONObject res = new JSONObject(response);
					String result = res.optString("result");
					if (!"0".equals(result)) {
						String errMsg = res.getString("errMsg");
						Logger.debug(logTag, "=>getFirstComment onResponse error:" + errMsg);
						
						// The handler runs on the thread that created the activity, so the refresh
						// header and footer are updated there.
						handler.sendEmptyMessage(4097);
						
					} else {						
						List<SilentBean> list = new Gson().fromJson(res
								.optString("data"),
								new TypeToken<List<SilentBean>>() {
								}.getType());
						Logger.debug(logTag, "=>getFirstComment list=" + (list == null ? 0 : list.size()) );
						if (list==null || list.size()==0) {
							handler.sendEmptyMessage(4097);
							return;
						}
						if (list!=null && list.size()>0) {
							commentPageNum=commentPageNum+1;
							adapter.notifyDataSetChanged();
							// The rows were cleared when the reply arrived, so a reload after a
							// pull-down replaces them instead of appending to them. With page 1
							// holding 15 rows, the list ends at 15 and commentPageNum becomes 2.
							silentList.addAll(list);
							adapter.setData(silentList);
							handler.sendEmptyMessage(4099);
						
						}else {
							handler.sendEmptyMessage(4097);
						}
					}

				} catch (Exception e) {
					Logger.debug(logTag, "=>getFirstComment response Exception:" + e);
					
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	Logger.debug(logTag, "=>getFirstComment VolleyError:" + error);
            	loadingDialog.dismiss();
            	// A failed reload leaves an empty list rather than the rows from before the
            	// pull-down.
            	silentList.clear();
            	adapter.notifyDataSetChanged();
            	pullToRefreshListView.onRefreshComplete();

    			
            }
        });
	}
	
	/**
	 * The page must be reset before the call so that loadFirstComments requests page 1.
	 */
	private void reloadComments(){
		commentPageNum =1;
		loadFirstComments();
	}
	
	//下拉刷新功能
	private class RefreshTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {

				Logger.debug(logTag, "=>RefreshDetailsListTask...doInBackground");
	
				// The one-second pause runs before the reload request is sent. The pull-to-refresh
				// header stays until the handler calls onRefreshComplete() on the reply.
				Thread.sleep(1000);
				reloadComments();
				
			} catch (Exception e) {

				Logger.debug(logTag, "=>RefreshDetailsListTask...doInBackground Exception:" + e);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			Logger.debug(logTag, "=>RefreshDetailsListTask...onPostExecute");
			super.onPostExecute(result);
		}
		
	}
	
	/**
	* 下拉刷新监听事件
	*/
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		Logger.debug(logTag, "=>mOnListRefreshListener onRefresh" );
		new RefreshTask().execute();

	}

	};
	
	private PullToRefreshBase.OnLastItemVisibleListener onLastItemListener =new PullToRefreshBase.OnLastItemVisibleListener() {
		
		@Override
		public void onLastItemVisible() {
			// pullToRefreshListView.isRefreshing() returning true skips the paging request, so a scroll to
			// the bottom starts no load and shows no footer.
			if(pullToRefreshListView.isRefreshing()){
				return;
			}
			
			// Failures while showing the footer or sending the request are logged, so a scroll to
			// the bottom does not crash the activity.
			try {
				showFooterLoading();
				loadMoreComments();				

			} catch (Exception e) {

				Logger.errorWithException(logTag,
						"lase item fresh  error", e);
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title-bar exit button is registered with this listener, and it closes the
		// screen.
		case R.id.tv_title_exit:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Lists silenced entries using the black_user_item layout. getItemViewType returns 0 for every
	 * row, so only that branch is used.
	 */
	class SilentAdapter extends BaseListAdapter<Object> {
		private Context context;
		private List<SilentBean> beans;
		
		private String logTag="SilentAdapter";
		private ImageLoader imageLoader;

		public SilentAdapter(Context context,
				List<SilentBean> beans) {
			super(context);
			mInflater = LayoutInflater.from(context);
			imageLoader=ImageLoader.getInstance();
			this.context = context;
			this.beans = beans;
		}

		@Override
		public int getCount() {
			return this.beans.size();
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {

			return 0;
		}

		/**
		 * The activity passes silentList, so the reference stays the same and this mainly triggers
		 * a redraw.
		 */
		public void setData(List<SilentBean> beans) {
			this.beans=beans;
			this.notifyDataSetChanged();
		}

		private View createItemView(int position) {

			View view = null;

			switch (getItemViewType(position)) {
			case 0:
				view = mInflater.inflate(R.layout.black_user_item, null);
				break;
			default:
				break;
			}
			return view;

		}
		
		@Override
		public Object getItem(int position) {
			return this.beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is given, then binds data on every call,
		 * because every row is type 0.
		 */
		@Override			
		protected View getItemLayout(View convertView, final int position,
				ViewGroup parent) {
			
			int type = getItemViewType(position);
			View view = convertView;

			if (convertView == null) {
				view = createItemView(position);
			}

			if (type == 0) {
				bindItemView(position , view);

			}

			return view;

		}
		
		//绑定条目数据
		public void bindItemView(final int position, View convertView) {

			try {
				final SilentBean bean = beans.get(position);
				
				final ImageView imgAvatar = ViewHolderUtil.findViewCached(convertView,R.id.cimg_black_item_portrait);
								

				String mCommentAvatar="";
				String mCommentName ="";
				if(bean.getIsGroup()==0){
					UserEntity user= DataBaseHelper.getInstance().queryByUId(bean.getChatWith());
					if(user!=null){
						mCommentAvatar=user.getAvatar();
						mCommentName=user.getNickname();
					}
				}else{
					if(GlobalApplication.guild!=null){
						mCommentAvatar=GlobalApplication.guild.getGuildLogoUrl();
						mCommentName=GlobalApplication.guild.getGuildName();
					}
				}					
				
				final TextView tvName = ViewHolderUtil.findViewCached(convertView,R.id.tv_balck_name);
				tvName.setText(mCommentName);
				
				
				final TextView tvBlackRemove = ViewHolderUtil.findViewCached(convertView,R.id.tv_black_remove);
				// The row is removed from the shared list and redrawn before the server request is
				// sent, and the request's response only logs its outcome.
				tvBlackRemove.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// position is the index captured when this row was bound.
						beans.remove(position);
						notifyDataSetChanged();
						switchSilentState(bean.getChatWith(),bean.getIsGroup());
					}
				});			
				
				imageLoader.displayImage(mCommentAvatar, imgAvatar, AppConfig.appLauncherOptions);
				
				// A userId of 0 opens no profile; other ids are passed to UserInfoActivity as a
				// string extra under "user_ID".
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(bean.getUserId()!=0){
							Intent intent = new Intent(context, UserInfoActivity.class);
							intent.putExtra("user_ID", ""+bean.getUserId());
							context.startActivity(intent);
						}
					}
				});
								
			} catch (Exception e) {

				Logger.debug(logTag, "=>message response Exception:" + e);
				e.printStackTrace();
			}

		}
		
		/**
		 * Sends setBanStatus with 0 as its first argument for the given chatWith and isGroup. A
		 * result other than "0" is only logged, and among network errors only a TimeoutError shows
		 * a toast.
		 */
		private void switchSilentState(int chatWith,int isGroup) {
			
			AppServerApi.getInstance(context).setBanStatus(0, chatWith, isGroup, new Response.Listener<String>() {
	        	
				@Override
				public void onResponse(String response) {
					try {
						Logger.debug(logTag, "=>switchSlent onResponse:" + response);
						JSONObject res = new JSONObject(response);
						String result = res.optString("result");
						if (!"0".equals(result)) {
							String errMsg = res.getString("errMsg");
							Logger.debug(logTag, "=>switchSlent onResponse error:" + errMsg);							
						} 
					} catch (Exception e) {
						Logger.debug(logTag, "=>switchSlent response Exception:" + e);
						
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	Logger.debug(logTag, "=>switchSlent VolleyError:" + error);
	            	if(error instanceof TimeoutError){
	            		Toast.makeText(context, R.string.timeout_prompt, android.widget.Toast.LENGTH_SHORT).show();
	            		
	            	}
	    			
	            }
	        });
		}
	}
	
	/**
	 * Created in the activity's field initializer, so it posts to the main thread's looper.
	 * Message 4099 ends the refresh and redraws the list. Message 4097 shows the no-more toast,
	 * ends the refresh and hides the footer spinner. Other codes do nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 4099) {

				pullToRefreshListView.onRefreshComplete();
				adapter.notifyDataSetChanged();

			} else if (msg.what == 4097) {
				showNoMoreData(true);

				pullToRefreshListView.onRefreshComplete();
				loadingLayout.setVisibility(View.INVISIBLE);

			} 
		};
	};
}
