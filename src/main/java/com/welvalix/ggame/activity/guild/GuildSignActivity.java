/*
 * Shows the guilds for a game in a paged list, using the game id from the intent and pageNum as
 * the page to request next. loadFirstComments loads the first page into guildList, replacing its
 * contents, at start and on pull-down refresh via reloadFirstPage; loadMoreComments appends the
 * next page when the last row shows. Both send getGameComments and parse a JSON reply whose
 * "result" must be "0", reading "errMsg" on failure and a "data" array through Gson. guildList is
 * the same list handed to the adapter, and the handler's codes 4097, 4099 and 4100 end a load with
 * no data, show loaded data, or restart from page one.
 */
package com.welvalix.ggame.activity.guild;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.adapter.friendcircle.GuildSignAdapter;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.LoadingDialog;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.LoadingAnimator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 公会签到页面
 */
public class GuildSignActivity extends BaseActivity implements View.OnClickListener
{
	private PullToRefreshListView refreshListView;
	private ListView innerListView;
	private View footerView;
	private Context context;
	private LinearLayout loadingLayout;
	private TextView noMoreText;
	private View emptyView;
	private TextView emptyText;
	/**
	 * One instance shared with the adapter: cleared and refilled by the first-page load, appended
	 * to by load-more.
	 */
	private List<GuildBean> guildList;
	private GuildSignAdapter adapter;
	private LoadingDialog loadingDialog;
	private int gameId;

	private static int pageSize = 15;
	private String tag = "GuildSignActivity";
	/**
	 * The page to request next: 1 at start, 2 after the first page arrives, and raised by one per
	 * non-empty page after that.
	 */
	private int pageNum = 1;
	/**
	 * Lets only the first load show the loading dialog; later refreshes run without it.
	 */
	private boolean firstLoad = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.activity_guild_sign);
		// Without the "game_ID" extra the requests use game id 0.
		gameId = getIntent().getIntExtra("game_ID", 0);
		initViews();
	}
	
	/**
	 * 初始化页面
	 */
	public void initViews()
	{
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.sign_guild);
		
		TextView exitText = (TextView) findViewById(R.id.tv_title_exit);
		exitText.setVisibility(View.VISIBLE);
		exitText.setOnClickListener(this);
		
		emptyView = findViewById(R.id.include_msg_not_data);
		emptyText = (TextView) findViewById(R.id.tv_no_data);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_guild_sign);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnItemClickListener(itemClickListener);
		refreshListView.setOnRefreshListener(refreshListener);
		refreshListView.setOnLastItemVisibleListener(lastItemListener);

		innerListView = refreshListView.getRefreshableView();
		footerView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);
		loadingLayout = (LinearLayout) footerView.findViewById(R.id.llyt_loading);
		noMoreText = (TextView) footerView.findViewById(R.id.tv_no_more);
		innerListView.addFooterView(footerView);
		// Hidden until the last row shows and showLoadingFooter makes it visible.
		footerView.setVisibility(View.INVISIBLE);

		guildList = new ArrayList<GuildBean>();
		adapter = new GuildSignAdapter(context, guildList);
		innerListView.setAdapter(adapter);
		
		//第一次显示对话框
		loadingDialog = LoadingDialog.show(context);
		// The dialog is created before this call because loadFirstComments uses the field, and
		// with firstLoad still true it calls show on it again.
		loadFirstComments();
	}
	
	/**
	 * item的点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Item taps are only logged.
			Logger.debug(tag, "list position:" + position);
		}
	};
	
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>()
	{
		/**
		 * 下拉监听
		 */
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView)
		{
			Logger.debug(tag, "=>mOnListRefreshListener onRefresh");
			new GuildSignRefreshTask().execute();
		}
	};
	
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener()
	{
		/**
		 * 上拉监听
		 */
		@Override
		public void onLastItemVisible()
		{
			if (!refreshListView.isRefreshing())
			{
				try
				{
					showLoadingFooter();
					// 加载更多数据
					loadMoreComments();
				}
				catch (Exception e)
				{
					Logger.errorWithException(tag, "lase item fresh  error", e);
					e.printStackTrace();
				}
			}
		}
	};
	
	private void showLoadingFooter()
	{
		footerView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		noMoreText.setVisibility(View.INVISIBLE);
		
		ImageView progressImage = (ImageView) footerView.findViewById(R.id.pg_add_more);
		LoadingAnimator.start(progressImage);
	}
	
	private void loadMoreComments()
	{
		Logger.debug(tag, "=>getMoreComment...mCommentPageNum:" + pageNum);
		Response.Listener<String> listener = new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				try
				{
					Logger.debug(tag, "=>getMoreComment onResponse:" + response);
					JSONObject jsonObj = new JSONObject(response);
					// A missing "result" gives "" from optString and counts as failure; if
					// "errMsg" is then missing, getString throws and the catch shows the
					// load-error view.
					boolean isSuccess = "0".equals(jsonObj.optString("result"));

					if (!isSuccess)
					{
						String error = jsonObj.getString("errMsg");
						Logger.debug(tag, "=>getMoreComment onResponse error:" + error);
						
						// 加载完成， 显示无更多信息
						showNoMore(true);
						loadingLayout.setVisibility(View.INVISIBLE);
					}
					else
					{
						Gson gson = new Gson();
						// A missing "data" field becomes "", which is handed to Gson and then goes
						// through the null or empty check below.
						String jsonData = jsonObj.optString("data");

						Type type = new TypeToken<List<GuildBean>>()
						{
						}.getType();
						List<GuildBean> list = gson.fromJson(jsonData, type);
						Logger.debug(tag, "=>getMoreComment list=" + (list == null ? 0 : list.size()));
						
						if (list == null || list.size() <= 0){
							showNoMore(true);
							// 加载完成， 显示无更多信息
							loadingLayout.setVisibility(View.INVISIBLE);
						}
						else
						{
							// The page number moves on only for a non-empty page, so an empty or
							// failed page is asked for again next time; after pages 1 and 2 it is
							// 3.
							pageNum += 1;
							adapter.notifyDataSetChanged();
							guildList.addAll(list);
							// setGuilds receives the same list instance the adapter was built
							// with.
							adapter.setGuilds(guildList);
							footerView.setVisibility(View.INVISIBLE);
						}
					}
				}
				catch (Exception e)
				{
					Logger.debug(tag, "=>getMoreComment response Exception:" + e);
					// A parse failure hides the footer and shows the empty view with the
					// load-error text.
					footerView.setVisibility(View.INVISIBLE);
					emptyText.setText(R.string.load_error);
					emptyView.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Only logged; the footer stays as showLoadingFooter left it.
				Logger.debug(tag, "=>checkOauthUser VolleyError:" + error);
			}
		};
		// pageNum is read now and raised only in the response, so two triggers before a reply
		// request the same page.
		AppServerApi.getInstance(context).getGameComments(gameId, pageNum, listener, errorListener);

	}
	
	private void showNoMore(boolean showMessage)
	{
		if (showMessage){
			// The footer text is hidden and a toast shown instead; with false nothing changes.
			noMoreText.setVisibility(View.INVISIBLE);
			// 提示没有更多
			Toast.makeText(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void loadFirstComments()
	{
		Logger.debug(tag, "=>getFirstComment...mCommentPageNum:" + pageNum);
		if (firstLoad){
			loadingDialog.show();
			firstLoad = false;
		}

		Response.Listener<String> listener = new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				try
				{
					// Dismissed before parsing, so the dialog closes even when the reply cannot be
					// read.
					loadingDialog.dismiss();
					Logger.debug(tag, "=>getFirstComment onResponse:" + response);
					JSONObject jsonObj = new JSONObject(response);
					boolean isSuccess = "0".equals(jsonObj.optString("result"));

					if (!isSuccess)
					{
						// getString throws if "errMsg" is absent, sending control to the catch
						// below instead of posting 4097.
						String error = jsonObj.getString("errMsg");
						Logger.debug(tag, "=>getFirstComment onResponse error:" + error);
						// 加载完成， 显示没有数据
						handler.sendEmptyMessage(4097);
					}
					else
					{
						Gson gson = new Gson();
						String jsonData = jsonObj.optString("data");

						Type type = new TypeToken<List<GuildBean>>()
						{
						}.getType();
						List<GuildBean> list = gson.fromJson(jsonData, type);
						Logger.debug(tag, "=>getFirstComment list=" + (list == null ? 0 : list.size()));
						
						if (list == null || list.size() == 0){
							// 加载完成， 显示没有数据
							handler.sendEmptyMessage(4097);
						}
						else
						{
							if (list != null && list.size() > 0){
								// reloadFirstPage resets pageNum to 1 first, so after a refresh
								// this makes it 2 again.
								pageNum += 1;
								adapter.notifyDataSetChanged();
								// Cleared and refilled in place rather than replaced, so the
								// adapter keeps the same list.
								guildList.clear();
								guildList.addAll(list);
								adapter.setGuilds(guildList);
								handler.sendEmptyMessage(4099);
							}
							else{
								// 加载完成， 显示没有数据
								handler.sendEmptyMessage(4097);
							}

						}
					}
				}
				catch (Exception e)
				{
					// Only the text changes; the empty view's visibility and the refresh indicator
					// are left as they were.
					emptyText.setText(R.string.load_error);
					Logger.debug(tag, "=>getFirstComment response Exception:" + e);
					e.printStackTrace();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Logger.debug(tag, "=>getFirstComment VolleyError:" + error);
				loadingDialog.dismiss();
				// Ends the pull-down indicator as well, since no handler message is posted on a
				// network error.
				refreshListView.onRefreshComplete();
			}
		};
		
		AppServerApi.getInstance(context).getGameComments(gameId, pageNum, listener, errorListener);
	}
	
	private class GuildSignRefreshTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... arg0)
		{
			try
			{
				Logger.debug(tag, "=>RefreshDetailsListTask...doInBackground");
				// Runs on the task's background thread, so reloadFirstPage and the request it
				// sends are started from there, and firstLoad being false keeps the dialog hidden.
				Thread.sleep(1000);
				reloadFirstPage();
			}
			catch (Exception e)
			{
				Logger.debug(tag, "=>RefreshDetailsListTask...doInBackground Exception:" + e);
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result)
		{
			Logger.debug(tag, "=>RefreshDetailsListTask...onPostExecute");
			super.onPostExecute(result);
		}
	}
	
	private void reloadFirstPage()
	{
		// Reset before loading so the reply's increment gives 2 and load-more continues from page
		// two.
		pageNum = 1;
		loadFirstComments();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_title_exit:
			finish();
			break;
		default:
			break;
		}
	}
	
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 4099){
				// Ends the refresh, redraws the rows and hides the empty view after a non-empty
				// first page.
				refreshListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(View.INVISIBLE);
			}
			else if (msg.what == 4097){
				// 加载完成， 显示无更多信息
				showNoMore(true);
				refreshListView.onRefreshComplete();
				// Also hides the footer's loading spinner after the no-data toast.
				loadingLayout.setVisibility(View.INVISIBLE);
			}
			else if (msg.what == 4100){
				// 从第一页重新加载
				pageNum = 1;
				// Same as reloadFirstPage, but run on the handler's thread.
				loadFirstComments();
			}
		}
	};
}
