/*
 * Lists games for a browse screen with three sort tabs (sortType 0, 1, 2), a category filter panel
 * and an optional name filter from the intent. GameMoreDateHelper does the fetching and reports
 * back through the handler: 4097 when a game list is ready, 4098 for the category list and 4099
 * when there are no more pages. The sort, the comma-joined category ids in cids and the name
 * filter are shared state passed to every request. A sort change re-reads the helper's list and
 * fetches only if it is empty; a changed filter clears it and fetches a first page.
 */
package com.welvalix.ggame.activity.game;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.activity.SearchActivity;
import com.welvalix.ggame.adapter.game.GameMoreAdapter;
import com.welvalix.ggame.bean.game.GameClassifyBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ScreenView;
import com.welvalix.ggame.util.LoadingAnimator;
import com.welvalix.ggame.helper.game.GameMoreDateHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class GameMoreActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private LinearLayout loadingLayout;
	private PullToRefreshListView pullRefreshList;
	private View footerView;
	private RadioGroup sortGroup;
	private RadioButton timeRadio;
	private RadioButton numberRadio;
	private RadioButton signRadio;
	private RadioButton filterRadio;
	private ListView listView;
	private GameMoreAdapter adapter;
	/**
	 * 0, 1 and 2 match the time, number and sign radios, as checkSortRadio maps them.
	 */
	private int sortType;
	private int moreType;
	/**
	 * Comma-separated selected category ids such as "2,7"; "" means no category filter.
	 */
	private String cids = "";
	private String gameNameFilter = "";
	private ScreenView screenView;
	private Button screenButton;
	private GameMoreDateHelper dataHelper;
	private TextView noMoreText;
	/**
	 * True until the first filled category list is shown, so categories from the intent are
	 * pre-checked only once and later user choices are not overwritten.
	 */
	private boolean firstFilterLoad = true;
	/**
	 * Starts at 1 and is passed to the first-page requests.
	 */
	private int page = 1;
	private static final String TAG = "GameMoreActivity";
	private String emptyFilter = "0";
	/**
	 * Created on the main thread, so the helper's results are applied to the views on that thread;
	 * exceptions while handling are printed and logged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
					case 4097:
						pullRefreshList.onRefreshComplete();
						// The helper is given the current sort before its list is read, and the
						// adapter receives the same sortType with the list.
						dataHelper.setSortType(sortType);
						List list = dataHelper.getmMoreGameList();
						Logger.debug(TAG, "=>mHandler list=" + list.size());
						if (null == list || list.size() == 0) {
							// An empty list on a tab switch (no obj) starts a new first-page
							// request and is still shown empty for now; the reply comes back as
							// another 4097 with its list as obj, and an empty reply is only shown.
							if (msg.obj == null) {
								dataHelper.getFierstGameList(sortType, cids, page, gameNameFilter);
							}
						}
						adapter.updateGames(list, sortType);
						// Binds the shown list to progress manager 0, which onCreate sets up.
						getProgressManagerBase(0).bindList(list,listView);
						break;
					case 4098:
						List<GameClassifyBean> classifyList = dataHelper.getmClassifyGameList();
						// With no categories yet, the helper is asked to fetch them and this pass
						// draws nothing.
						if (null == classifyList || classifyList.size() == 0) {
							dataHelper.getClassifyGameList();
							break;
						}
						// On the first filled list, categories from the intent are marked checked.
						// The match compares whole strings, so cids "3" checks the category whose
						// id is "3", while a multi-id value such as "3,5" matches none.
						if (null != cids && !cids.equals("") && firstFilterLoad) {
							firstFilterLoad = !firstFilterLoad;
							for (int t = 0; t < classifyList.size(); t++) {
								if (cids.equals(classifyList.get(t).getCategoryId()))
									classifyList.get(t).setCheckedState(1);
							}
						}
						screenView.initGameScreen(context, classifyList);
						// The OK button is looked up after initGameScreen has filled the panel,
						// and gets the listener that applies the filter.
						screenButton = (Button) screenView.findViewById(R.id.btn_screen_ok);
						screenButton.setOnClickListener(screenOkListener);
						break;
					case 4099:
						// Shows the no-more toast and hides the footer spinner that
						// showFooterLoading put up.
						showNoMore(true);
						footerView.setVisibility(View.GONE);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.debug(TAG, "=>mHandler Exception " + e.getMessage());
			}
		}
	};
	/**
	 * Restores the radio for the current sort (the filter radio was checked), hides the panel,
	 * then joins the checked category ids with commas, e.g. checked 2 and 7 give "2,7". An
	 * unchanged selection returns with no request; otherwise the helper's lists are cleared and a
	 * first page is fetched with the new cids.
	 */
	private View.OnClickListener screenOkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.debug(TAG, "=>mScreenBtOnclick ");
			checkSortRadio();
			screenView.setVisibility(View.GONE);
			pullRefreshList.setVisibility(View.VISIBLE);
			List<GameClassifyBean> list = dataHelper.getmClassifyGameList();
			StringBuffer str = new StringBuffer();
			// Stays true until the first id is written, so commas go only between ids.
			boolean isItem = true;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getCheckedState() == 1) {
					if (!isItem) {
						str.append(",");
					}
					str.append(list.get(i).getCategoryId());
					isItem = false;
				}
			}
			Logger.debug(TAG, "=>mScreenBtOnclick str" + str.toString());
			if (str.toString().equals(cids)) {
				return;
			}
			cids = str.toString();
			dataHelper.clearListDate();
			dataHelper.getFierstGameList(sortType, cids, page, gameNameFilter);
		}
	};
	/**
	 * Each sort radio hides the filter panel, records its sortType and sends a bare 4097, whose
	 * handler shows the helper's current list and requests a first page if that list is empty. The
	 * filter radio only shows the panel and sends 4098 to fill it.
	 */
	private View.OnClickListener sortClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.rb_game_time:
					sortGroup.check(R.id.rb_game_time);
					screenView.setVisibility(View.GONE);
					pullRefreshList.setVisibility(View.VISIBLE);
					sortType = 0;
					handler.sendEmptyMessage(4097);
					break;
				case R.id.rb_game_number:
					sortGroup.check(R.id.rb_game_number);
					screenView.setVisibility(View.GONE);
					pullRefreshList.setVisibility(View.VISIBLE);
					sortType = 1;
					handler.sendEmptyMessage(4097);
					break;
				case R.id.rb_game_sign:
					sortGroup.check(R.id.rb_game_sign);
					screenView.setVisibility(View.GONE);
					pullRefreshList.setVisibility(View.VISIBLE);
					sortType = 2;
					handler.sendEmptyMessage(4097);
					break;
				case R.id.rb_game_filter:
					sortGroup.check(R.id.rb_game_filter);
					screenView.setVisibility(View.VISIBLE);
					pullRefreshList.setVisibility(View.GONE);
					handler.sendEmptyMessage(4098);
					break;
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			Logger.debug(TAG, "=>mOnListRefreshListener onRefresh");
			// The pull spinner ends when the next 4097 message reaches the handler.
			new RefreshListTask().execute();
		}
	};
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Ignored while a pull refresh is running, so paging does not start during it.
			if (pullRefreshList.isRefreshing()) {
				return;
			}
			try {
				showFooterLoading();
				loadMoreGames();
			} catch (Exception e) {
				// Failures while starting the next page are logged and the footer is left showing.
				Logger.errorWithException(TAG, "lase item fresh  error", e);
				e.printStackTrace();
			}

		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_game_more);
		// readIntent must run before initDataHelper, whose first request uses the intent's sort,
		// categories and name; checkSortRadio needs sortGroup from initViews.
		readIntent();//获取intent传过来的参数
		initViews();
		initDataHelper();
		checkSortRadio();
		initProgressManagerBase(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != adapter) {
			// Redraws the rows on every return to this screen without fetching again.
			adapter.notifyDataSetChanged();
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (null != intent) {
			// Type 1 carries a sort and optional categories, type 2 a name filter; any other value
			// keeps sort 0, no categories and an empty name. Type 2 without a "game_name" extra
			// leaves gameNameFilter null.
			if ((intent.getIntExtra("game_more_type", 0)) == 1) {
				moreType = intent.getIntExtra("game_more_type", 0);
				sortType = intent.getIntExtra("game_sort", 0);
				if (null != intent.getStringExtra("game_cids") && !intent.getStringExtra("game_cids").equals("")) {
					cids = intent.getStringExtra("game_cids");
				}
			} else if ((intent.getIntExtra("game_more_type", 0)) == 2) {
				moreType = intent.getIntExtra("game_more_type", 0);
				gameNameFilter = intent.getStringExtra("game_name");
			}
			Logger.debug(TAG, "=>getIntentDate mSort=" + sortType);
			Logger.debug(TAG, "=>getIntentDate mCids=" + cids);
		}
	}

	/**
	 * 初始化数据类
	 */
	private void initDataHelper() {
		dataHelper = new GameMoreDateHelper();
		// setHandler must come before the first request, since results arrive only through the
		// handler.
		dataHelper.setHandler(handler, context);
		dataHelper.getFierstGameList(sortType, cids, page, gameNameFilter);
	}

	private void checkSortRadio() {
		// Any other sortType leaves the group's checked radio unchanged.
		if (sortType == 0) {
			sortGroup.check(R.id.rb_game_time);
		} else if (sortType == 1) {
			sortGroup.check(R.id.rb_game_number);
		} else if (sortType == 2) {
			sortGroup.check(R.id.rb_game_sign);
		}
	}

	private void showNoMore(boolean all) {
		// Only true does anything: it hides the footer text and shows the no-more toast; false is
		// a no-op.
		if (all) {
			noMoreText.setVisibility(View.INVISIBLE);
			Toast.makeText(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化views
	 */
	private void initViews() {
		View conventLayout = findViewById(R.id.rlyt_base_serach);
		conventLayout.setOnClickListener(this);
		View backBt = findViewById(R.id.tv_search_base_back);
		backBt.setOnClickListener(this);

		sortGroup = (RadioGroup) findViewById(R.id.rg_game_more);
		timeRadio = (RadioButton) findViewById(R.id.rb_game_time);
		numberRadio = (RadioButton) findViewById(R.id.rb_game_number);
		signRadio = (RadioButton) findViewById(R.id.rb_game_sign);
		filterRadio = (RadioButton) findViewById(R.id.rb_game_filter);
		timeRadio.setOnClickListener(sortClickListener);
		numberRadio.setOnClickListener(sortClickListener);
		signRadio.setOnClickListener(sortClickListener);
		filterRadio.setOnClickListener(sortClickListener);

		screenView = (ScreenView) findViewById(R.id.llyt_game_screen);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.prlv_more_game);
		// Only pull-down is enabled; paging relies on the last-item listener instead.
		pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = pullRefreshList.getRefreshableView();
		LayoutInflater mInflater = LayoutInflater.from(context);
		footerView = mInflater.inflate(R.layout.add_more_data, null);
		loadingLayout = (LinearLayout) footerView.findViewById(R.id.llyt_loading);
		noMoreText = (TextView) footerView.findViewById(R.id.tv_no_more);
		// The footer is added before setAdapter, which older ListView versions require, and stays
		// hidden until paging starts.
		listView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
		pullRefreshList.setOnRefreshListener(refreshListener);
		pullRefreshList.setOnLastItemVisibleListener(lastItemListener);
		adapter = new GameMoreAdapter(context);
		listView = pullRefreshList.getRefreshableView();
		listView.setAdapter(adapter);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_search_base_back:
				this.finish();
				break;
			case R.id.rlyt_base_serach:
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra(AppConfig.searchTypeKey, AppConfig.searchTypeSingle);
				// Opens search in single mode and closes this screen, so going back from search
				// skips it.
				startActivity(intent);
				finish();
				break;
		}
	}

	/**
	 * Waits one second off the UI thread, then asks the helper for page 1 with the current
	 * filters; onPostExecute only logs.
	 */
	private class RefreshListTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground");
				Thread.sleep(1000);
				// Passes page 1 directly rather than the page field.
				dataHelper.getFierstGameList(sortType, cids, 1, gameNameFilter);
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
	 * Shows the footer with its spinner animating and hides the no-more text.
	 */
	private void showFooterLoading() {
		footerView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		noMoreText.setVisibility(View.INVISIBLE);
		ImageView loadIcon = (ImageView) footerView.findViewById(R.id.pg_add_more);
		LoadingAnimator.start(loadIcon);
	}

	private void loadMoreGames() {
		// No page number is passed; only the sort and filters go to the helper.
		dataHelper.getMoreGameList(sortType, cids, gameNameFilter);
	}
}
