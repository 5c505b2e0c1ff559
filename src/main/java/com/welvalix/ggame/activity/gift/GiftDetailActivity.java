/*
 * Lists the gifts of one game for the logged-in user. The game id comes from the launching
 * intent's "gameId" extra and the user from GlobalApplication.loginUser. initViews sets up the
 * list, footer and GiftDetailAdapter, which also receives the game id, and makes the first
 * loadGifts call. Each pull runs RefreshDetailsListTask, which sleeps one second and reloads. The
 * reply callbacks refill the shared gifts list and post 4099 or 4097 to the handler, which ends
 * the refresh and either redraws the list or shows the no-more-data toast.
 */
package com.welvalix.ggame.activity.gift;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.adapter.gift.GiftDetailAdapter;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.bean.gift.GameDitalGiftBean;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.LoadingDialog;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GiftDetailActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = "GiftDetailActivity";

	//上下文对象
	private Context context;

	private PullToRefreshListView refreshList;
	private ListView listView;
	private View footerView;
	private LinearLayout loadingLayout;
	private TextView noMoreText;

	private static int pageSize = 15;

	//礼包列表
	private List<GameDitalGiftBean> gifts;
	//礼包列表适配器
	private GiftDetailAdapter adapter;

	private LoadingDialog loadingDialog;
	//是否是首次加载
	private boolean firstLoad = true;

	private UserBean user;

	private String gameId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		GlobalApplication.getInstance();
		user = GlobalApplication.loginUser;
		// getStringExtra returns null when the extra is absent. The value is passed unchanged to
		// both the adapter and the request.
		gameId = getIntent().getStringExtra("gameId");
		setContentView(R.layout.activity_detail_gift);
		initViews();

	}

	public void initViews(){
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.gift);

		TextView exit = (TextView) findViewById(R.id.tv_title_exit);
		exit.setVisibility(View.VISIBLE);
		exit.setOnClickListener(this);

		// Only pulling from the top is enabled, since each reply replaces the whole list.
		refreshList = (PullToRefreshListView) findViewById(R.id.lv_friend);
		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshList.setOnRefreshListener(refreshListener);

		listView = refreshList.getRefreshableView();
		// The footer is added before setAdapter and starts invisible. This class only ever hides
		// its loading row and no-more text.
		footerView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);
		loadingLayout = (LinearLayout)footerView.findViewById(R.id.llyt_loading);
		noMoreText = (TextView)footerView.findViewById(R.id.tv_no_more);
		listView.addFooterView(footerView);
		//隐藏加载界面
		footerView.setVisibility(View.INVISIBLE);

		gifts = new ArrayList<>();
		//列表数据源适配器
		adapter = new GiftDetailAdapter(context,gifts,gameId);
		listView.setAdapter(adapter);

		//加载进度对象初始
		loadingDialog = LoadingDialog.show(context);
		loadGifts();
	}

	/**
	 * Code 4099 ends the refresh and redraws the list. Code 4097 ends the refresh, shows a toast
	 * and hides the footer loading row. Any other code is ignored.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//结束刷新并更新列表
			if(msg.what == 4099){
				refreshList.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
			//没有更多礼包
			else if(msg.what == 4097){
				showNoMoreData(true);
				refreshList.onRefreshComplete();
				loadingLayout.setVisibility(View.INVISIBLE);
			}
		}
	};

	private void showNoMoreData(boolean showtoast) {
		if (showtoast) {
			// 隐藏无更多数据界面
			noMoreText.setVisibility(View.INVISIBLE);

			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.no_more_data),
					Toast.LENGTH_SHORT).show();
		}

	}


	/**
	 * Sends the user id and game id with every call. On result "0", a non-empty data array
	 * replaces the gifts and posts 4099, while a null or empty array posts 4097. Any other result
	 * is logged with its errMsg and also posts 4097. For example, {"result":"2","errMsg":"..."}
	 * ends the refresh with the no-more-data toast, exactly like an empty list.
	 */
	private void loadGifts(){

			if (firstLoad) {
				loadingDialog.show();
				firstLoad = false;
			}

			AppServerApi.getInstance(context).getGameGiftsByUser(user.getUserId(),gameId,new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						loadingDialog.dismiss();
						Logger.debug(TAG, "=>getFirstComment onResponse:" + response);
						JSONObject jsonObject = new JSONObject(response);
						String result = jsonObject.optString("result");
						if ("0".equals(result)) {
							List<GameDitalGiftBean> list = new Gson()
									.fromJson(jsonObject.optString("data"),
											new TypeToken<List<GameDitalGiftBean>>() {
											}.getType());
							Logger.debug(TAG, "=>getFirstComment list=" + (list == null ? 0 : list.size()));
							if (list == null
									|| list.size() == 0){
								handler.sendEmptyMessage(4097);
								return;
							}

							if (list != null && list.size() > 0){
								adapter.notifyDataSetChanged();
								// Clearing and refilling in place keeps the object the adapter was
								// constructed with.
								gifts.clear();
								gifts.addAll(list);

								adapter.setGifts(gifts);
								handler.sendEmptyMessage(4099);
							}else{
								handler.sendEmptyMessage(4097);
							}

						} else{
							String msg = jsonObject.getString("errMsg");
							Logger.debug(TAG, "=>getFirstComment onResponse error:" + msg);
							handler.sendEmptyMessage(4097);
						}

					} catch (Exception e) {
						Logger.debug(TAG, "=>getFirstComment response Exception:" + e);
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				// Volley delivers this on the main thread, so the refresh is ended directly here
				// rather than through the handler. The list is left as it was.
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.debug(TAG, "=>getFirstComment VolleyError:" + error);
					loadingDialog.dismiss();
					refreshList.onRefreshComplete();
				}
			});


	}

	/**
	 * 刷新列表数据的异步线程
	 *
	 */
	private class RefreshDetailsListTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs on a worker thread. The reload starts after a one-second sleep, and its results
		 * come back later through the Volley listeners and the handler.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground");
				Thread.sleep(1000L);
				reloadGifts();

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


	// 刷新页面的监听器
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新页面
			Logger.debug(TAG, "=>mOnListRefreshListener onRefresh");
			// Each pull needs a new task, because an AsyncTask instance can run only once.
			new RefreshDetailsListTask().execute();
		}
	};

	/**
	 * 重新加载礼包列表
	 */
	private void reloadGifts() {
		loadGifts();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_title_exit:
				this.finish();
				break;
			default:
				break;
		}
	}


}
