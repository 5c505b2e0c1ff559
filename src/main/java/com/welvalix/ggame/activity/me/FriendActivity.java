/*
 * Shows a paged friend list from AppServerApi.getPageList in a pull-to-refresh list. initViews
 * wires the list, a footer view and FriendAdapter, then loadFirstComments fetches the page held in
 * pageNum and empties friends before refilling it. Reaching the last row calls loadMoreComments,
 * which appends the next page. Both loaders share pageNum and the friends list the adapter
 * displays, and each raises pageNum by one only when a page comes back with rows. Pulling down
 * runs RefreshDetailsTask, which waits one second, resets pageNum to 1 and reloads; first-page
 * results reach the list through the handler's message codes.
 */
package com.welvalix.ggame.activity.me;

import android.content.Context;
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
import com.welvalix.ggame.adapter.me.FriendAdapter;
import com.welvalix.ggame.bean.me.FriendBean;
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
 * 好友
 */
public class FriendActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tag passed to every Logger call in this class.
	 */
	private String TAG = "FriendActivity";
	private Context context;

	// UI
	private LoadingDialog loadingDialog;

	private View noDataView;
	private TextView noDataText;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private View footerView;
	private LinearLayout loadMoreLayout;
	private TextView noMoreText;
	private FriendAdapter friendAdapter;

	// Data
	private int pageNum = 1;
	private static int PAGE_SIZE = 15;
	/**
	 * Backing list given to FriendAdapter; the loaders change it in place and then notify the
	 * adapter.
	 */
	private List<FriendBean> friends;
	/**
	 * Makes loadFirstComments show loadingDialog only on its first call; later reloads rely on the
	 * pull-to-refresh header instead.
	 */
	private boolean firstLoad = true;

	// Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 4099 and 4097 are sent by loadFirstComments' response callback: 4099 after a
			// page with rows, 4097 after an error result or an empty page. Both end the refresh
			// animation.
			switch (msg.what) {
			// 加载第一页数据
			case 4099:
				refreshListView.onRefreshComplete();
				friendAdapter.notifyDataSetChanged();
				noDataView.setVisibility(View.INVISIBLE);
				break;
			// 没有更多数据
			case 4097:
				showNoMore(true);
				refreshListView.onRefreshComplete();
				loadMoreLayout.setVisibility(View.INVISIBLE);
				break;
			// 刷新数据
			case 4100:
				// Same reset as resetAndReload: pageNum must be 1 before loadFirstComments so that
				// page 1 is fetched.
				pageNum = 1;
				loadFirstComments();
				break;
			}
		}

	};

	// 下拉刷新
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			Logger.debug(TAG, "=>mOnListRefreshListener onRefresh");
			// The task only delays and reloads; the refresh header stays until a handler message
			// or the error callback calls onRefreshComplete.
			new RefreshDetailsTask().execute();
		}
	};

	// 自动加载更多
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// Paging is skipped while a pull-down refresh is showing.
			if (!refreshListView.isRefreshing()) {
				try {
					showLoadMore();
					loadMoreComments();
				} catch (Exception e) {
					Logger.errorWithException(TAG, "lase item fresh  error", e);
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_friend);
		initViews();
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		((TextView) this.findViewById(R.id.tv_title)).setText(R.string.my_friend);
		TextView tv_back = (TextView) this.findViewById(R.id.tv_title_exit);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);

		// no data
		noDataView = findViewById(R.id.include_friend_not_data);
		noDataText = (TextView) findViewById(R.id.tv_no_data);
		// PullToRefreshListView
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_friend);
		// Only pull-down refresh is enabled; later pages come from the last-item listener rather
		// than a pull-up gesture.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(refreshListener);
		refreshListView.setOnLastItemVisibleListener(lastItemListener);
		listView = refreshListView.getRefreshableView();
		// footerView
		footerView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);
		loadMoreLayout = (LinearLayout) footerView.findViewById(R.id.llyt_loading);
		noMoreText = (TextView) footerView.findViewById(R.id.tv_no_more);
		// The footer is added before setAdapter below and stays invisible until showLoadMore.
		listView.addFooterView(footerView);
		footerView.setVisibility(View.INVISIBLE);

		// adapter
		friends = new ArrayList<FriendBean>();
		// friends is handed to the adapter here and afterwards only changed in place, so
		// notifyDataSetChanged picks up the changes.
		friendAdapter = new FriendAdapter(context, friends);
		listView.setAdapter(friendAdapter);
		// 加载数据
		loadingDialog = LoadingDialog.show(context);
		loadFirstComments();
	}

	/**
	 * 显示加载更多
	 */
	private void showLoadMore() {
		footerView.setVisibility(View.VISIBLE);
		loadMoreLayout.setVisibility(View.VISIBLE);
		noMoreText.setVisibility(View.INVISIBLE);
		// Restarts the spinner on the footer image each time the footer is shown.
		LoadingAnimator.start((ImageView) footerView.findViewById(R.id.pg_add_more));
	}

	/**
	 * 加载更多评论
	 */
	private void loadMoreComments() {
		Logger.debug(TAG, "=>getFriendMoreComment.:");
		// pageNum is the next page to fetch: after page 1 loads it is 2, so the first scroll to
		// the bottom requests page 2 and a non-empty reply moves it to 3.
		AppServerApi.getInstance(context).getPageList(pageNum, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parseResponse(response);
			}

			public void parseResponse(String response) {
				try {
					Logger.debug(TAG, "=>getFriendMoreComment onResponse:" + response);
					JSONObject object = new JSONObject(response);
					// Any result other than the string "0" counts as a failure; errMsg must be
					// present or getString throws into the catch below.
					if (!"0".equals(object.optString("result"))) {
						String msg = object.getString("errMsg");
						Logger.debug(TAG, "=>getFriendMoreComment onResponse error:" + msg);
						showNoMore(true);
						loadMoreLayout.setVisibility(View.INVISIBLE);
					} else {
						List<FriendBean> list = new Gson().fromJson(object.optString("data"), new TypeToken<List<FriendBean>>() {
						}.getType());
						Logger.debug(TAG, "=>getFriendMoreComment list=" + (list != null ? list.size() : 0));
						// 没有数据显示没有更多数据
						if (list == null || list.size() <= 0) {
							showNoMore(true);
							loadMoreLayout.setVisibility(View.INVISIBLE);
						} else {
							// pageNum advances only when the page has rows, so an empty or failed
							// page is requested again on the next scroll.
							pageNum++;
							friendAdapter.notifyDataSetChanged();
							friends.addAll(list);
							friendAdapter.setFriendList(friends);
							footerView.setVisibility(View.INVISIBLE);
						}
					}
				} catch (Exception e) {
					Logger.debug(TAG, "=>getFriendMoreComment response Exception:" + e);
					footerView.setVisibility(View.INVISIBLE);
					// A parse failure shows the no-data view with the load error text, whether or
					// not earlier pages are listed.
					noDataText.setText(R.string.load_error);
					noDataView.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error is only logged; footer state is left as it was.
				Logger.debug(TAG, "=>getFriendMoreComment VolleyError:" + error);
			}
		});
	}

	/**
	 * 显示是否没有更多
	 */
	private void showNoMore(boolean isServer) {
		// With isServer false nothing happens; every call in this class passes true.
		if (isServer) {
			noMoreText.setVisibility(View.INVISIBLE);
			Toast.makeText(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载第一页评论
	 */
	private void loadFirstComments() {
		Logger.debug(TAG, "=>getFirstComment...mFriendCommentPageNum:" + pageNum);
		if (firstLoad) {
			loadingDialog.show();
			firstLoad = false;
		}
		AppServerApi.getInstance(context).getPageList(pageNum, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parseResponse(response);
			}

			public void parseResponse(String response) {
				try {
					// Rows are cleared as soon as any response arrives, before parsing, so an
					// error result or empty page leaves the list empty.
					loadingDialog.dismiss();
					// pageNum restarts at 1 for this load, so the old rows go with it.
					friends.clear();
					friendAdapter.notifyDataSetChanged();
					Logger.debug(TAG, "=>getFirstComment onResponse:" + response);
					JSONObject object = new JSONObject(response);
					if (!"0".equals(object.optString("result"))) {
						String msg = object.getString("errMsg");
						Logger.debug(TAG, "=>getFirstComment onResponse error:" + msg);
						// Error results and empty pages both go through message 4097, which shows
						// the no-more toast and ends the refresh.
						handler.sendEmptyMessage(4097);
					} else {
						List<FriendBean> list = new Gson().fromJson(object.optString("data"), new TypeToken<List<FriendBean>>() {
						}.getType());
						Logger.debug(TAG, "=>getFirstComment list=" + (list != null ? list.size() : 0));
						// 没有数据显示没有更多数据
						if (list != null && list.size() != 0) {
							if (list != null && list.size() > 0) {
								// Example: a refresh sets pageNum to 1; a non-empty page 1 moves
								// it to 2 for loadMoreComments.
								pageNum++;
								friendAdapter.notifyDataSetChanged();
								// The old rows were already cleared when the response arrived;
								// a refresh that returns nothing leaves the list empty.
								friends.addAll(list);
								friendAdapter.setFriendList(friends);
								handler.sendEmptyMessage(4099);
							} else {
								handler.sendEmptyMessage(4097);
							}
						} else {
							handler.sendEmptyMessage(4097);
						}
					}
				} catch (Exception e) {
					// Only the text of noDataText changes here; whether noDataView shows depends
					// on its current visibility.
					noDataText.setText(R.string.load_error);
					Logger.debug(TAG, "=>getFirstComment response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getFirstComment VolleyError:" + error);
				loadingDialog.dismiss();
				// A network error clears the list and ends the refresh animation, but pageNum
				// keeps its value.
				friends.clear();
				friendAdapter.notifyDataSetChanged();
				refreshListView.onRefreshComplete();
			}
		});
	}

	/**
	 * 重置页码后重新加载数据
	 */
	private void resetAndReload() {
		// Used by the pull-down refresh; resetting first makes loadFirstComments fetch page 1.
		pageNum = 1;
		loadFirstComments();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.tv_title_exit:
			finish();
			break;
		}
	}

	/**
	 * doInBackground sleeps one second and then calls resetAndReload from the task's worker
	 * thread; onPostExecute only logs.
	 */
	private class RefreshDetailsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground");
				Thread.sleep(1 * 1000);
				resetAndReload();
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
}
