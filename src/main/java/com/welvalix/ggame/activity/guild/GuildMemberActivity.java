/*
 * Lists a guild's members page by page in a pull-to-refresh list, using the guild id and name from
 * the intent. The load callbacks keep one list in the activity: a first-page load clears and
 * refills it, each load-more appends to it, and pageNum advances after every non-empty page. The
 * first page is requested at start-up behind a loading dialog and again after a pull from the top.
 * Further pages are requested whenever the last row becomes visible. First-page outcomes go
 * through a Handler whose messages close the refresh indicator.
 */
package com.welvalix.ggame.activity.guild;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.adapter.friendcircle.GuildMemberAdapter;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.LoadingDialog;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.LoadingAnimator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 公会成员列表
 *
 */
public class GuildMemberActivity extends BaseActivity implements View.OnClickListener {
	
	private static String TAG = "GuildMemberActivity";
	private static int pageSize = 15;

	private Context context;
	
	private String guildName;
	private int guildId;
	
	//页面控件
	private TextView emptyView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private View footerView;
	private LinearLayout loadingLayout;
	private TextView noMoreView;
	private List<UserBean> members;
	private GuildMemberAdapter adapter;
	
	private LoadingDialog loadingDialog;
	/**
	 * Starts at 1, is reset to 1 by resetAndLoad and is incremented only after a page with at
	 * least one member, so it names the next page to request.
	 */
	private int pageNum = 1;				// 当前加载的页码
	/**
	 * Lets only the first call of loadFirstMembers show the loading dialog; later refreshes rely
	 * on the list's own pull indicator.
	 */
	private boolean firstLoad = true;
	/**
	 * Cleared by both the success and the error listener of the load-more request.
	 */
	private boolean loadingMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.activity_guild_member);
		
		readIntentExtras();
		initViews();
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			guildId =  intent.getIntExtra("guild_ID", 0);
			guildName = intent.getStringExtra("guild_name");
        }
		Logger.debug(TAG, "=>getIntentDate guildId=" + guildId);
		Logger.debug(TAG, "=>getIntentDate guildName=" + guildName);
	}

	public void initViews() {
		
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(guildName);
		TextView exit = (TextView) findViewById(R.id.tv_title_exit);
		exit.setVisibility(View.VISIBLE);
		exit.setOnClickListener(this);
		
		
		emptyView = (TextView) findViewById(R.id.tv_no_data);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_guild_member);
		// Only pulling down from the top refreshes; later pages come from the last-item listener
		// instead.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(refreshListener);
		refreshListView.setOnLastItemVisibleListener(lastItemListener);
		
		listView = (ListView) refreshListView.getRefreshableView();
		
		// The footer is attached once and kept invisible until showFooterLoading; it holds both
		// the loading spinner and the no-more text.
		footerView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);
		loadingLayout = (LinearLayout) footerView.findViewById(R.id.llyt_loading);
		noMoreView = (TextView) footerView.findViewById(R.id.tv_no_more);
		
		listView.addFooterView(footerView);
		footerView.setVisibility(View.INVISIBLE);
		
		
		// The load callbacks modify this list and then pass it back to the adapter through
		// setUsers.
		members = new ArrayList<UserBean>();
		adapter = new GuildMemberAdapter(context, members);
		listView.setAdapter(adapter);
		
		// The dialog returned here is shown again by loadFirstMembers, since firstLoad is still
		// true at this point.
		loadingDialog = LoadingDialog.show(context);
		loadFirstMembers();
	}
	
	private void showFooterLoading() {
		footerView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		noMoreView.setVisibility(View.INVISIBLE);
		
		// The spinner image is looked up on each call and animated through LoadingAnimator.
		ImageView addMoreProgressBar = (ImageView) footerView.findViewById(R.id.pg_add_more);
		LoadingAnimator.start(addMoreProgressBar);
	}
	
	private void loadMoreMembers() {
		Logger.debug(TAG, "=>getMoreComment.:");
		// This can fire again each time the last item is visible and no pull refresh is in
		// progress; a call made while a request is still pending is ignored.
		if (loadingMore) {
			return;
		}
		loadingMore = true;
		AppServerApi.getInstance(context).getGuildApplies(guildId, pageNum, new Response.Listener<String>() {
	
			@Override
			public void onResponse(String response) {
				loadingMore = false;
				parseResponse(response);
			}
			
			public void parseResponse(String response) {
				try {
					Logger.debug(TAG, "=>getMoreComment onResponse:" + response);
					JSONObject json = new JSONObject(response);		
					String resultCode = json.optString("result");
					if (!"0".equals(resultCode)) {
						String errMsg = json.getString("errMsg");
						Logger.debug(TAG, "=>getMoreComment onResponse error:" + errMsg);
						// A non-zero result or an empty page ends paging: a toast reports no more
						// data and the spinner is hidden, leaving the footer visible with both of
						// its inner views invisible.
						showNoMoreData(true);
						loadingLayout.setVisibility(View.INVISIBLE);
					}else {
						String members = json.optString("data");	
						Gson gson = new Gson();
						List<UserBean> list = gson.fromJson(members, new TypeToken<List<UserBean>>(){}.getType());
						
						Logger.debug(TAG, "=>getMoreComment list=" + (list == null ? 0 : list.size()));
						if (list == null || list.size() <= 0) {
							showNoMoreData(true);
							loadingLayout.setVisibility(View.INVISIBLE);
						}else {
							// With pageNum at 2 after the first page, a non-empty second page
							// moves it to 3, so the next scroll to the end asks for page 3.
							pageNum++;
							// The data set is changed after this notify; setUsers is relied on
							// to refresh the list with the appended items.
							adapter.notifyDataSetChanged();
							GuildMemberActivity.this.members.addAll(list);					
							adapter.setUsers(GuildMemberActivity.this.members);
							footerView.setVisibility(View.INVISIBLE);
						}
					}
				} catch (Exception e) {
					Logger.debug(TAG, "=>getMoreComment response Exception:" + e);
					footerView.setVisibility(View.INVISIBLE);
					emptyView.setText(R.string.load_error);
					e.printStackTrace();
				}
			}

			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only the flag is reset here, so the footer keeps showing the spinner until a
				// later load-more finishes.
				loadingMore = false;
				Logger.debug(TAG, "=>getMoreComment VolleyError:" + error);
			}
		});
	}
	
	private void showNoMoreData(boolean toast) {
	    // With toast false nothing happens; with true the no-more text is hidden and the message
	    // appears as a toast instead.
	    if (toast) {
	    	noMoreView.setVisibility(View.INVISIBLE);
	        Toast.makeText(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
	    }
	}
	
	private void loadFirstMembers() {
		Logger.debug(TAG, "=>getFirstComment...mCommentPageNum:" + pageNum);
		if (firstLoad) {
			loadingDialog.show();
			firstLoad = false;
		}
		AppServerApi.getInstance(context).getGuildApplies(guildId, pageNum, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				parseResponse(response);
			}
			
			public void parseResponse(String response) {
				try {
					// The dialog is dismissed on every reply, including replies to pull refreshes,
					// before any parsing.
					loadingDialog.dismiss();
					Logger.debug(TAG, "=>getFirstComment onResponse:" + response);
					JSONObject json = new JSONObject(response);		
					String resultCode = json.optString("result");
					if (!"0".equals(resultCode)) {
						String errMsg = json.getString("errMsg");
						Logger.debug(TAG, "=>getFirstComment onResponse error:" + errMsg);
						// Error results and empty pages both post 4097, so the handler ends the
						// refresh and reports no more data.
						handler.sendEmptyMessage(4097);
					}else {
						String members = json.optString("data");	
						Gson gson = new Gson();
						List<UserBean> list = gson.fromJson(members, new TypeToken<List<UserBean>>(){}.getType());
						
						Logger.debug(TAG, "=>getFirstComment list=" + (list == null ? 0 : list.size()));
						if (list == null || list.size() == 0) {
							handler.sendEmptyMessage(4097);
						}else {
							if (list == null || list.size() <= 0) {
								handler.sendEmptyMessage(4097);
							}else {    
								pageNum++;
								adapter.notifyDataSetChanged();
								// Clearing before adding makes a refresh replace the rows rather
								// than append; pageNum has already moved past the page just
								// loaded.
								GuildMemberActivity.this.members.clear();
								GuildMemberActivity.this.members.addAll(list);
								adapter.setUsers(GuildMemberActivity.this.members);
								handler.sendEmptyMessage(4099);
							}
						}
					}
				} catch (Exception e) {
					// On a parse failure only the empty view's text changes; no handler message is
					// posted.
					emptyView.setText(R.string.load_error);
					Logger.debug(TAG, "=>getFirstComment response Exception:" + e);
					e.printStackTrace();
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getFirstComment VolleyError:" + error);
				loadingDialog.dismiss();
				// A network error closes the dialog and the refresh indicator directly, without
				// going through the handler.
				refreshListView.onRefreshComplete();
				Toast.makeText(context, R.string.load_error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * Started on each pull: it waits one second on the background thread, then calls resetAndLoad
	 * from that same thread, so the first-page request starts off the main thread.
	 */
	private class RefreshDetailsListTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground");
				Thread.sleep(1000);
				resetAndLoad();
			} catch (Exception e) {
				Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground Exception:" + e);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Logger.debug(TAG, "=>RefreshDetailsListTask...onPostExecute");
			super.onPostExecute(result);
		}
	}

	/**
	 * Restarts paging at page 1; the reply to loadFirstMembers then clears and refills the list.
	 */
	private void resetAndLoad() {
		pageNum = 1;
		loadFirstMembers();
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs on that thread and can update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 4099: first page loaded, 4097: no data, 4100: reload from the first page
			if (msg.what == 4099) {
				refreshListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				
			}else if(msg.what == 4097){
				showNoMoreData(true);
				refreshListView.onRefreshComplete();
				loadingLayout.setVisibility(View.INVISIBLE);
			}else if(msg.what == 4100){
				resetAndLoad();
			}
		}
		
	};

	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Load-more is not started while a pull refresh is running.
			if (!refreshListView.isRefreshing()) {
				try {
					showFooterLoading();
					loadMoreMembers();
				} catch (Exception e) {
					Logger.errorWithException(TAG, "lase item fresh  error", e);
					e.printStackTrace();
				}
			}
		}
	};
	
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			Logger.debug(TAG, "=>mOnListRefreshListener onRefresh");
			// A new task is created per pull because an AsyncTask instance can be executed only
			// once.
			new RefreshDetailsListTask().execute();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_exit:
			this.finish();
			break;
		}
	}
}
