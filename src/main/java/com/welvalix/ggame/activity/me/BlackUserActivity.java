/*
 * Shows the logged-in user's banned list in a pull-to-refresh list and pages through it with
 * getBannedList. The first page is requested during setup behind a loading dialog. Pulling down
 * resets the page counter to 1 and reloads. Scrolling to the last row shows a footer spinner and
 * asks for the page held in pageNum. Both response paths append users to the shared userList, pass
 * them to UserHelper, and advance pageNum only when a page had users. The first-page path reports
 * its outcome through a Handler message that ends the refresh animation.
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
import com.welvalix.ggame.adapter.me.BlackUserAdapter;
import com.welvalix.ggame.bean.BlackUserBean;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.LoadingDialog;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.LoadingAnimator;
import com.welvalix.ggame.helper.UserHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BlackUserActivity extends BaseActivity implements View.OnClickListener{

	private static int PAGE_SIZE = 15;
	private String TAG = "BlackUserActivity";

	private Context context;
	private PullToRefreshListView refreshListView;
	private List<UserBean> userList;
	private BlackUserAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * 1-based index of the next page to request; resetAndReload sets it back to 1, and it goes up
	 * by one after each page that returned users.
	 */
	private int pageNum = 1;
	/**
	 * Makes loadFirstComments show the loading dialog only on its first call, so later
	 * pull-to-refresh reloads rely on the list's own refresh indicator.
	 */
	private boolean firstLoad = true;
	private ListView listView;
	private UserBean currentUser;
	private View footerView;
	private LinearLayout loadingLayout;
	private TextView noMoreText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		// Read once at creation; every page request uses this user's id, so loginUser must be set
		// before this screen starts.
		currentUser = GlobalApplication.getInstance().loginUser;
		setContentView(R.layout.activity_friend);
		initViews();
	}

	public void initViews() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.black_user);
		TextView exit = (TextView) findViewById(R.id.tv_title_exit);
		exit.setVisibility(View.VISIBLE);
		exit.setOnClickListener(this);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_friend);
		// Only pulling from the top is enabled; later pages are loaded through the last-item
		// listener instead.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(refreshListener);
		refreshListView.setOnLastItemVisibleListener(lastItemListener);
		listView = refreshListView.getRefreshableView();
		footerView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);
		loadingLayout = (LinearLayout)footerView.findViewById(R.id.llyt_loading);
		noMoreText = (TextView)footerView.findViewById(R.id.tv_no_more);
		// The footer holds the load-more spinner and the no-more text; it is added before
		// setAdapter and stays hidden until showLoadingFooter runs.
		listView.addFooterView(footerView);
		footerView.setVisibility(View.INVISIBLE);
		userList = new ArrayList<UserBean>();
		adapter = new BlackUserAdapter(context, userList);
		listView.setAdapter(adapter);
		// loadFirstComments shows this dialog on its first call, and the first response or its
		// error listener dismisses it.
		loadingDialog = LoadingDialog.show(context);
		loadFirstComments();
	}

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>(){
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			Logger.debug(TAG, "=>mOnListRefreshListener onRefresh");
			// Each pull starts a new task that waits one second and then resets to page 1.
			new RefreshTask().execute();
		}
	};
	
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// Skips load-more while a pull refresh is running, so a page-1 reload and a next-page
			// request are not started together.
			if (!refreshListView.isRefreshing()) {
				try {
					showLoadingFooter();
					loadMoreComments();
				} catch (Exception e) {
					Logger.errorWithException(TAG, "lase item fresh  error", e);
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Waits 1000 ms off the main thread and then calls resetAndReload; the refresh indicator is
	 * ended later by the handler or the first-load error listener, not by onPostExecute.
	 */
	private class RefreshTask extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground");
				Thread.sleep(1000);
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

	/**
	 * Makes the footer and its spinner visible, hides the no-more text, and starts LoadingAnimator
	 * on the footer image.
	 */
	private void showLoadingFooter() {
		footerView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		noMoreText.setVisibility(View.INVISIBLE);
		LoadingAnimator.start((ImageView)footerView.findViewById(R.id.pg_add_more));
	}

	/**
	 * Requests the page at pageNum and appends it to the list; on success the footer is hidden
	 * again. On a non-zero result or an empty page, it toasts no-more-data and hides only the
	 * spinner, leaving the footer visible. Network errors are only logged, and the spinner keeps
	 * showing.
	 */
	private void loadMoreComments() {
		Logger.debug(TAG, "=>getMoreComment.:");
		AppServerApi.getInstance(context).getBannedList(currentUser.getUserId(), pageNum, new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					parseResponse((String)response);
				}
				public void parseResponse(String response) {
					try {
						Logger.debug(TAG, "=>getMoreComment onResponse:" + response);
						JSONObject object = new JSONObject(response);
						// A result of "0" means success; any other value takes the error branch
						// and reads errMsg.
						if (!"0".equals(object.optString("result"))) {
							String errMsg = object.getString("errMsg");
							Logger.debug(TAG, "=>getMoreComment onResponse error:" + errMsg);
							showNoMoreData(true);
							loadingLayout.setVisibility(View.INVISIBLE);
						} else {
							Gson gson = new Gson();
							// The data field is parsed as a BlackUserBean, and its getUsers
							// supplies the rows.
							BlackUserBean list = gson.fromJson(object.optString("data"), new TypeToken<BlackUserBean>() {}.getType());
							Logger.debug(TAG, "=>getMoreComment list=" +list.getUsers());
							if (list != null && list.getUsers().size() > 0) {
								// pageNum moves forward only when rows arrived, so an empty page
								// is requested again with the same number next time; after pages 1
								// and 2 have loaded, pageNum is 3.
								pageNum = pageNum + 1;
								adapter.notifyDataSetChanged();
								userList.addAll(list.getUsers());
								// The newly loaded users are also handed to
								// UserHelper.updateBlackUser.
								UserHelper.getInstance().updateBlackUser(list.getUsers());
								adapter.setUserList(userList);
								footerView.setVisibility(View.INVISIBLE);
							} else {
								showNoMoreData(true);
								loadingLayout.setVisibility(View.INVISIBLE);
							}
						}
					} catch (Exception e) {
						Logger.debug(TAG, "=>getMoreComment response Exception:" + e);
						footerView.setVisibility(View.INVISIBLE);
						e.printStackTrace();
					}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.debug(TAG, "=>getMoreComment VolleyError:" + error);
				}
			}
		);
	}

	/**
	 * With true, hides the no-more text view and shows the no_more_data toast; false does nothing.
	 */
	private void showNoMoreData(boolean show) {
		if (show) {
			noMoreText.setVisibility(View.INVISIBLE);
			Toast.makeText(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests the page at pageNum, which is 1 on setup and after resetAndReload. On response it
	 * dismisses the dialog and clears userList before parsing, so a reload replaces the rows
	 * instead of adding to them. The outcome goes to the handler: 4099 after rows were added, and
	 * 4097 on a server error or an empty page.
	 */
	private void loadFirstComments() {
		Logger.debug(TAG, "=>getFirstComment...mCommentPageNum:" + pageNum);
		if (firstLoad) {
			loadingDialog.show();
			firstLoad = false;
		}
		AppServerApi.getInstance(context).getBannedList( currentUser.getUserId(), pageNum, new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					parseFirstResponse((String)response);
				}
				public void parseFirstResponse(String response) {
					try {
						loadingDialog.dismiss();
						// pageNum restarts at 1 for this load, so the old rows go with it.
						userList.clear();
						adapter.notifyDataSetChanged();
						Logger.debug(TAG, "=>getFirstComment onResponse:" + response);
						JSONObject object = new JSONObject(response);
						if (!"0".equals(object.optString("result"))) {
							String errMsg = object.getString("errMsg");
							Logger.debug(TAG, "=>getFirstComment onResponse error:" + errMsg);
							handler.sendEmptyMessage(4097);
						} else {
							Gson gson = new Gson();
							BlackUserBean list = gson.fromJson(object.optString("data"), new TypeToken<BlackUserBean>() {}.getType());
							Logger.debug(TAG, "=>getFirstComment list=" +list.getUsers().size());
							// A page with at least one user adds those users and sends 4099; an
							// empty users list sends 4097.
							if (list != null && list.getUsers().size() != 0) {
								if (list != null && list.getUsers().size() > 0) {
									// After a reload, pageNum goes from 1 to 2, so the next
									// last-item load asks for page 2.
									pageNum = pageNum + 1;
									adapter.notifyDataSetChanged();
									userList.addAll(list.getUsers());
									UserHelper.getInstance().updateBlackUser(list.getUsers());
									adapter.setUserList(userList);
									handler.sendEmptyMessage(4099);
								} else {
									handler.sendEmptyMessage(4097);
								}
							} else {
								handler.sendEmptyMessage(4097);
							}
						}
					} catch (Exception e) {
						Logger.debug(TAG, "=>getFirstComment response Exception:" + e);
						e.printStackTrace();
					}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.debug(TAG, "=>getFirstComment VolleyError:" + error);
					// On a network error the list is emptied and the refresh animation is ended
					// here directly, with no handler message and no no-more toast.
					loadingDialog.dismiss();
					userList.clear();
					adapter.notifyDataSetChanged();
					refreshListView.onRefreshComplete();
				}
			}
		);
	}

	// 4099: list loaded, 4097: nothing (more) to show
	private Handler handler = new Handler() {
		// Runs on the looper of the thread that built the activity. Both codes end the
		// pull-refresh animation, and 4097 also shows the toast and hides the footer spinner.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 4099) {
				refreshListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			} else if (msg.what == 4097) {
				showNoMoreData(true);
				refreshListView.onRefreshComplete();
				loadingLayout.setVisibility(View.INVISIBLE);
			}
		}
	};

	private void resetAndReload() {
		// Going back to 1 makes loadFirstComments fetch the first page again, and its response
		// clears the old rows.
		pageNum = 1;
		loadFirstComments();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The title-bar exit view closes the screen without setting a result.
		case R.id.tv_title_exit:
			finish();
			break;
		default:
			break;
		}
	}

}
