/*
 * Shows the gift list of the guild held in GlobalApplication.guild in a pull-to-refresh list.
 * onCreate reads the guild. initViews then builds the title bar, list, footer and adapter, and
 * makes the first loadGifts call, which shows the loading dialog only that one time. Each pull
 * starts RefreshDetailsListTask, which waits one second and calls loadGifts again through
 * reloadGifts. The reply callbacks replace the contents of the shared gifts list and post message
 * 4099 or 4097 to the handler, which ends the refresh and either redraws the list or shows the
 * no-more-data toast.
 */
package com.welvalix.ggame.activity.gift;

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
import com.welvalix.ggame.adapter.gift.GameGiftAdapter;
import com.welvalix.ggame.bean.gift.GameGiftBean;
import com.welvalix.ggame.bean.guild.GuildBean;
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

public class GiftActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = "GiftActivity";

	//上下文对象
	private Context context;

	private PullToRefreshListView refreshList;
	private ListView listView;
	private View footerView;
	private LinearLayout loadingLayout;
	private TextView noMoreText;

	private static int pageSize = 15;

	//礼包列表
	private List<GameGiftBean> gifts;
	//礼包列表适配器
	private GameGiftAdapter adapter;

	private LoadingDialog loadingDialog;
	//是否是首次加载
	private boolean firstLoad = true;

	//当前工会
	private GuildBean guildBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		GlobalApplication.getInstance();
		// If the guild is null, loadGifts sends no request, so the list stays empty.
		guildBean = GlobalApplication.guild;
		setContentView(R.layout.activity_game_gift);
		initViews();

	}

	public void initViews(){
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.gift);

		TextView exit = (TextView) findViewById(R.id.tv_title_exit);
		exit.setVisibility(View.VISIBLE);
		exit.setOnClickListener(this);

		//设置标题栏的功能键
		ImageView menu = (ImageView) findViewById(R.id.iv_live_menu);
		menu.setVisibility(View.VISIBLE);
		menu.setImageResource(R.mipmap.icon_my_game_gift);
		menu.setOnClickListener(this);

		refreshList = (PullToRefreshListView) findViewById(R.id.lv_friend);
		// Only pulling from the top is enabled, because every reply replaces the whole list rather
		// than appending a page.
		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshList.setOnRefreshListener(refreshListener);

		listView = refreshList.getRefreshableView();
		// The footer is inflated with no parent and added before setAdapter. It starts invisible,
		// and this class only ever hides its loading row and no-more text.
		footerView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);
		loadingLayout = (LinearLayout)footerView.findViewById(R.id.llyt_loading);
		noMoreText = (TextView)footerView.findViewById(R.id.tv_no_more);
		listView.addFooterView(footerView);
		//隐藏加载界面
		footerView.setVisibility(View.INVISIBLE);

		gifts = new ArrayList<>();
		//列表数据源适配器
		adapter = new GameGiftAdapter(context,gifts);
		// The adapter is built on the same gifts object that loadGifts later clears and refills in
		// place.
		listView.setAdapter(adapter);

		//加载进度对象初始
		loadingDialog = LoadingDialog.show(context);
		loadGifts();
	}

	/**
	 * The handler is created with the activity, so it binds to the main thread's looper. Code 4099
	 * ends the refresh and redraws the list. Code 4097 ends the refresh, shows a toast and hides
	 * the footer loading row. Any other code is ignored.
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

	/**
	 * The flag only gates this block; with false the method does nothing.
	 */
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
	 * Requests the guild's gifts by guild id. For {"result":"0","data":[...two items...]} the list
	 * becomes those two gifts and 4099 is posted. For {"result":"0","data":[]} the empty-list
	 * check posts 4097, so the toast appears and the old list stays. For {"result":"1"}, or a
	 * reply that fails to parse, 4099 only ends the refresh and redraws the unchanged list.
	 */
	private void loadGifts(){
		if(guildBean != null){
			if (firstLoad) {
				loadingDialog.show();
				firstLoad = false;
			}

			AppServerApi.getInstance(context).getGuildGifts(guildBean.getGuildId(),new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						loadingDialog.dismiss();
						Logger.debug(TAG, "=>getFirstComment onResponse:" + response);
						JSONObject jsonObject = new JSONObject(response);
						String result = jsonObject.optString("result");
						if ("0".equals(result)) {
							List<GameGiftBean> list = new Gson()
									.fromJson(jsonObject.optString("data"),
											new TypeToken<List<GameGiftBean>>() {
											}.getType());
							Logger.debug(TAG, "=>getFirstComment list=" + (list == null ? 0 : list.size()));
							if (list == null
									|| list.size() == 0){
								handler.sendEmptyMessage(4097);
								return;
							}

							if (list != null && list.size() > 0){
								adapter.notifyDataSetChanged();
								// Clearing and refilling in place keeps the list object the
								// adapter was created with.
								gifts.clear();
								gifts.addAll(list);

								adapter.setGifts(gifts);
								handler.sendEmptyMessage(4099);
							}else{
								handler.sendEmptyMessage(4097);
							}

						} else{
							Logger.debug(TAG, "=>getFirstComment onResponse error:");
							// A non-zero result keeps the current gifts and just ends the refresh.
							handler.sendEmptyMessage(4099);
						}

					} catch (Exception e) {
						Logger.debug(TAG, "=>getFirstComment response Exception:" + e);
						handler.sendEmptyMessage(4099);
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				// A network error ends the pull-to-refresh and dismisses the first-load dialog, as
				// a failed reply does.
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.debug(TAG, "=>getFirstComment VolleyError:" + error);
					loadingDialog.dismiss();
					handler.sendEmptyMessage(4099);
				}
			});
		}

	}

	/**
	 * 刷新列表数据的异步线程
	 *
	 */
	private class RefreshDetailsListTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs on a worker thread. The one-second sleep delays each reload after a pull, and the
		 * results arrive later through the Volley listeners and the handler.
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
			// A new task is needed for every pull because an AsyncTask instance can execute only
			// once. The refresh indicator stays until the handler receives 4099 or 4097.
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
			case R.id.iv_live_menu:
				startActivity(new Intent(context,MyGiftActivity.class));
				break;
			case R.id.tv_title_exit:
				this.finish();
				break;
			default:
				break;
		}
	}
}
