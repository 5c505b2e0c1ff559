/*
 * Shows a grid of broadcasters of one type, fetched page by page with AppServerApi.getBokerPage
 * through Volley callbacks. Each reply is a JSON object whose "result" must be "0" for its "data"
 * array to be parsed with Gson into LiveBokerBean items, which are appended to mLiveBokerBeanList,
 * the list the adapter was built on. getFirstComment loads page 0 at start and after a pull from
 * the bottom of the grid, which first empties the list; getMoreComment loads the next page when
 * the last cell shows. Only the first-page path posts to mHandler, which closes the
 * pull-to-refresh indicator.
 */
package com.welvalix.ggame.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.adapter.live.LiveCoverAdapter;
import com.welvalix.ggame.bean.live.LiveBokerBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.LiveGridView;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveMoreActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = LiveMoreActivity.class.getSimpleName();
	private String mTitleText = "";
	private PullToRefreshGridView mPullRefreshScrollView;
	private LiveGridView mLiveGridView;
	private List<LiveBokerBean> mLiveBokerBeanList;
	private LiveCoverAdapter mLiveCoverAdapter;
	private Context mContext;
	/**
	 * onCreate replaces this with the "type" intent extra, whose default is 2.
	 */
	private int mType = 1;
	/**
	 * Page last requested: 0 after getFirstComment, plus one for each getMoreComment call.
	 */
	private int pageNum = 0;
	/**
	 * Message codes passed only from the first-page callbacks to mHandler; both end the refresh
	 * indicator.
	 */
	private static final int FRIEND_NO_MORE_DATA = 4097;
	private static final int FRIEND_FIRST_MSG_DATA_SUCCESS = 4099;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_more);
		mContext = this;
		Intent intent = getIntent();
		mTitleText = intent.getStringExtra("title");
		mType = intent.getIntExtra("type", 2);
		((TextView) findViewById(R.id.tv_title)).setText(mTitleText);

		TextView mTitle = (TextView) findViewById(R.id.tv_title_exit);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setOnClickListener(this);

		mPullRefreshScrollView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		// Pulling up from the end of the grid runs onRefresh, which reloads from page 0 instead of
		// adding a page; plain scrolling to the end is what adds pages.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshScrollView.setOnRefreshListener(mOnListRefreshListener);
		mPullRefreshScrollView.setOnLastItemVisibleListener(mFriendOnListLastItemVisibleListener);

		mLiveBokerBeanList = new ArrayList<LiveBokerBean>();
		mLiveCoverAdapter = new LiveCoverAdapter(mContext, mLiveBokerBeanList);
		((GridView) mPullRefreshScrollView.getRefreshableView()).setAdapter(mLiveCoverAdapter);

		// Loads page 0 straight away; the list is empty here, so getFirstComment's append fills it
		// from the start.
		getFirstComment();
	}

	/**
	 * <br>功能简述:加载更多数据
	 */
	private void getMoreComment() {
		Logger.debug(TAG, "=>getMoreComment.:");
		// Incremented before the call, so after page 0 the first call asks for page 1 and the next
		// for page 2.
		pageNum++;
		AppServerApi.getInstance(mContext).getBokerPage(mType, pageNum,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG, "=>getMoreComment onResponse:"
									+ response);
							JSONObject jo = new JSONObject(response);
							// optString gives an empty string when "result" is missing, which
							// fails the "0" test and falls to the error branch.
							String result = jo.optString("result");
							if ("0".equals(result)) {
								Gson gson = new Gson();
								// A missing "data" field becomes an empty string, which Gson turns
								// into null; the null checks below cover that case.
								List<LiveBokerBean> list = gson.fromJson(
										jo.optString("data"),
										new TypeToken<List<LiveBokerBean>>() {
										}.getType());
								Logger.debug(TAG, "=>getMoreComment list="+(list == null ? 0 : list.size()));
								for (int i = 0; list != null && i < list.size(); i++) {
									Logger.debug(TAG, "=>getMoreComment i=>"+list.get(i).getBokerId()+"=>pageNum=>"+pageNum);
								}
								if (list != null && list.size() > 0) {
									mLiveBokerBeanList.addAll(list);
									mLiveCoverAdapter.notifyDataSetChanged();
								} else {
									// Duration 0 is Toast.LENGTH_SHORT. getMoreComment posts
									// nothing to mHandler; it is only started while no refresh is
									// showing.
									Toast.makeText(mContext, "没有更多了,", 0).show();
								}

							} else {
								// getString throws when "errMsg" is absent; the catch below then
								// only logs it and no toast is shown.
								String errorMessage = jo.getString("errMsg");
								Toast.makeText(mContext, errorMessage, 0)
										.show();
								Logger.debug(TAG,
										"=>getMoreComment onResponse error:"
												+ errorMessage);
							}

						} catch (Exception e) {
							Logger.debug(TAG,
									"=>getMoreComment response Exception:" + e);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures on later pages are only logged, and pageNum keeps its
						// advanced value.
						Logger.debug(TAG, "=>getMoreComment VolleyError:"
								+ error);
					}
				});
	}

	protected void getFirstComment() {
		// Resets the page here as well, so every call, from onCreate or from getMsgData, starts
		// from the first page.
		pageNum = 0;
		AppServerApi.getInstance(mContext).getBokerPage(mType, pageNum,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG,
									"=>getLiveBokerPageList onResponse:"
											+ response);
							JSONObject jo = new JSONObject(response);
							String result = jo.optString("result");
							if ("0".equals(result)) {
								Gson gson = new Gson();
								List<LiveBokerBean> list = gson.fromJson(
										jo.optString("data"),
										new TypeToken<List<LiveBokerBean>>() {
										}.getType());
								Logger.debug(TAG,
										"=>getLiveBokerPageList list.size()"
												+ list.size());
								// The refresh indicator is closed on a non-empty page, an empty
								// page, a server error or a network error.
								if (list != null && list.size() != 0) {
									mLiveBokerBeanList.addAll(list);
									mLiveCoverAdapter.notifyDataSetChanged();
									// Both outcomes reach the same handler action; the two codes
									// only tell a filled page from an empty one.
									mHandler.sendEmptyMessage(FRIEND_FIRST_MSG_DATA_SUCCESS);
								} else {
									mHandler.sendEmptyMessage(FRIEND_NO_MORE_DATA);
								}

							} else {
								// getString throws when "errMsg" is absent; the catch below then
								// only logs, and no message reaches mHandler.
								String errorMessage = jo.getString("errMsg");
								Logger.debug(TAG,
										"=>getLiveBokerPageList onResponse error:"
												+ errorMessage);
								Toast.makeText(mContext, errorMessage,
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(FRIEND_NO_MORE_DATA);
							}

						} catch (Exception e) {
							Logger.debug(TAG,
									"=>getLiveBokerPageList response Exception:"
											+ e);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(TAG,
								"=>getLiveBokerPageList VolleyError:" + error);
						// Only timeouts are shown to the user. Other Volley errors are just
						// logged. The refresh indicator is closed in every case.
						if (error instanceof TimeoutError) {
							Toast.makeText(mContext, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}
						mHandler.sendEmptyMessage(FRIEND_NO_MORE_DATA);
					}
				});

	}

	/**
	 * Handles only the two first-page codes, and both just call onRefreshComplete; other codes are
	 * ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == FRIEND_FIRST_MSG_DATA_SUCCESS) {
				mPullRefreshScrollView.onRefreshComplete();
			} else if (msg.what == FRIEND_NO_MORE_DATA) {// 没有更多了
				mPullRefreshScrollView.onRefreshComplete();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_exit:
			finish();
			break;
		}
	}

	/**
	 * <br>功能简述:Pull down to refresh
	 */
	private PullToRefreshBase.OnRefreshListener<GridView> mOnListRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {

		@Override
		public void onRefresh(PullToRefreshBase<GridView> refreshView) {
			Logger.debug(TAG, "=>mOnListRefreshListener onRefresh");
			// The task waits on a worker thread and then calls getMsgData; onRefresh returns at
			// once.
			new RefreshDetailsListTask().execute();
		}
	};
	/**
	 * <br>功能简述:加载完数据是，再加载更多
	 */
	private PullToRefreshBase.OnLastItemVisibleListener mFriendOnListLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Skips paging while a refresh shows, so a new page is not added to a list that is
			// about to be cleared and reloaded from page 0.
			if (!mPullRefreshScrollView.isRefreshing()) {
				try {
					// Only exceptions thrown while starting the request are caught here; errors
					// inside the Volley callbacks are handled by their own try blocks.
					getMoreComment();
				} catch (Exception e) {
					Logger.errorWithException(TAG, "lase item fresh  error", e);
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 用于刷新的异步Task
	 */
	private class RefreshDetailsListTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground");
				// One-second delay on the worker thread. onPostExecute then runs getMsgData on the
				// UI thread, which clears the adapter's list before the network call.
				Thread.sleep(1000);

				return null;
			} catch (Exception ex) {
				Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground Exception:" + ex);
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Logger.debug(TAG, "=>RefreshDetailsListTask...onPostExecute");
			// super runs before getMsgData here; the base AsyncTask onPostExecute does nothing the
			// reload depends on.
			super.onPostExecute(result);
			getMsgData();
		}
	}

	private void getMsgData() {
		// Clears and notifies so the grid empties before getFirstComment refills it;
		// getFirstComment sets pageNum to 0 again, so the value set here is the same.
		pageNum = 0;
		mLiveBokerBeanList.clear();
		mLiveCoverAdapter.notifyDataSetChanged();
		getFirstComment();
	}

}
