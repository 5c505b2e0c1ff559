/*
 * Shows a guild list, optionally narrowed by a search name passed in the intent, with three sort
 * tabs, a classify-filter panel, pull-to-refresh and load-more at the bottom. Every list request
 * goes through one GuildMainDateHelper, which holds the list and the classify entries and is
 * handed this activity's handler before the first request. The handler turns message codes into
 * screen updates: 4097 shows the list for the current sort, 4098 builds the filter panel and 4099
 * ends load-more. The fields sortType, classifyFilter and guildSearchName are shared by every
 * request path, so a change to one affects refresh, load-more and filter reloads alike.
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
import com.welvalix.ggame.adapter.friendcircle.GuildHorizontalAdapter;
import com.welvalix.ggame.bean.guild.GuildClassifyBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ScreenView;
import com.welvalix.ggame.helper.guild.GuildMainDateHelper;
import com.welvalix.ggame.util.LoadingAnimator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 查看更多公会
 */
public class GuildMoreActivity extends BaseActivity implements View.OnClickListener
{
	private Context context;

	private LinearLayout loadingLayout;
	private TextView noMoreText;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private View footerView;
	private RadioGroup radioGroup;
	private RadioButton timeRadio, numberRadio, signRadio, filterRadio;
	private ScreenView screenView;

	private GuildHorizontalAdapter adapter;
	private GuildMainDateHelper dateHelper;

	private String tag = "GuildMoreActivity";

	/**
	 * Replaced in readIntent by the "guild_name" extra, and getStringExtra gives null when that
	 * extra is absent, so this can be null rather than "" in every later request.
	 */
	private String guildSearchName = "";
	/**
	 * 0, 1 and 2 match the time, number and sign tabs as set in radioClickListener and mapped back
	 * in checkSortRadio; the default 0 matches the tab checked in initViews.
	 */
	private int sortType;
	/**
	 * Comma-joined tag ids of the checked classify entries, e.g. checked ids 2 and 5 give "2,5";
	 * stays null until the filter's OK button is first pressed, so even an empty confirmation ("")
	 * counts as a change.
	 */
	private String classifyFilter = null;
	/**
	 * Cleared the first time the panel is built with a non-empty filter, so the entries are
	 * pre-checked from classifyFilter only once.
	 */
	private boolean firstFilter = true; // 第一次进入筛选

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.fragment_guild_list);
		// Must run before initViews, because the first request there reads guildSearchName.
		readIntent();
		initViews();
	}

	private void readIntent()
	{
		Intent intent = this.getIntent();
		if (intent != null)
		{
			guildSearchName = intent.getStringExtra("guild_name");
			Logger.debug(tag, "=>getIntentDate mGuildSearchName" + "=" + guildSearchName);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	private void initViews()
	{

		findViewById(R.id.rlyt_base_serach).setOnClickListener(this);
		((TextView) findViewById(R.id.et_serch_title)).setText(getString(R.string.search_like_guild));
		findViewById(R.id.tv_search_base_back).setVisibility(View.INVISIBLE);

		radioGroup = (RadioGroup) findViewById(R.id.rg_guild);
		timeRadio = (RadioButton) findViewById(R.id.rb_guild_time);
		numberRadio = (RadioButton) findViewById(R.id.rb_guild_number);
		signRadio = (RadioButton) findViewById(R.id.rb_guild_sign);
		filterRadio = (RadioButton) findViewById(R.id.rb_guild_filter);

		// Starts on the time tab to match the default sortType of 0.
		radioGroup.check(R.id.rb_guild_time);

		// Click listeners rather than a checked-change listener, so tapping the tab that is
		// already selected still posts its message again.
		timeRadio.setOnClickListener(radioClickListener);
		numberRadio.setOnClickListener(radioClickListener);
		signRadio.setOnClickListener(radioClickListener);
		filterRadio.setOnClickListener(radioClickListener);

		screenView = (ScreenView) findViewById(R.id.llyt_guild_screen);

		refreshListView = (PullToRefreshListView) findViewById(R.id.prlv_more_guild);
		// Only pull-down refresh is enabled; more rows come from lastItemListener.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(refreshListener);
		refreshListView.setOnLastItemVisibleListener(lastItemListener);

		footerView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);
		loadingLayout = (LinearLayout) footerView.findViewById(R.id.llyt_loading);
		noMoreText = (TextView) footerView.findViewById(R.id.tv_no_more);
		// 初始化helper
		dateHelper = new GuildMainDateHelper();
		listView = refreshListView.getRefreshableView();
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to appear.
		listView.addFooterView(footerView);

		adapter = new GuildHorizontalAdapter(context, dateHelper);
		listView.setAdapter(adapter);
		// 拉取数据
		dateHelper.setHandler(handler, context);
		// The handler is set on the helper just before this first request; this call passes 0 as
		// its third argument where every later request passes 1.
		dateHelper.getGuildList(0, null, 0, guildSearchName);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Logger.debug(tag, "=>onResume");
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * handler 用于更新界面
	 */
	private Handler handler = new Handler()
	{
		// The handler is created during construction on the main thread, so this runs there; any
		// exception is only logged, which can leave a message half applied.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try
			{
				switch (msg.what)
				{
					case 4097: // 按当前排序显示公会列表
						// 关闭刷新
						refreshListView.onRefreshComplete();
						dateHelper.setSortType(sortType);
						// The list is read only after the helper has been told the current sort
						// type, so the adapter gets it in that order; the log below also accepts a
						// null list, which then reaches the null check.
						List dateList = dateHelper.getGuildList();
						Logger.debug(tag, "=>mHandler guildList=" + (dateList == null ? 0 : dateList.size()));
						if ((dateList == null || dateList.size() == 0) && msg.obj == null)
						{
							// An empty list for the current sort on a tab switch (no obj) triggers a
							// fetch with the current filter and search name; the empty list is
							// still handed to the adapter right after, and the fetched data arrives
							// through a later message with its list as obj, which is only shown.
							dateHelper.getGuildList(sortType, classifyFilter, 1, guildSearchName);
						}
						// The adapter gets the sort type with the list, even when that list is
						// null or empty.
						adapter.setData(dateList, sortType);
						break;
					case 4098:// 显示筛选分类
						List<GuildClassifyBean> classifyList = dateHelper.getmGuildMoldList();
						Logger.debug(tag, "=>classifyList =" + (classifyList == null ? 0 : classifyList.size()));
						// With no classify entries yet, the helper is asked for them and no panel
						// is built; it is built only when a later 4098 finds a non-empty list.
						if (classifyList == null || classifyList.size() == 0)
						{
							dateHelper.getGuildMoldList();
						}
						else
						{
							// Example: filter "5" marks the entry whose tag id is "5"; since
							// equals compares the whole string, a multi-tag filter such as "2,5"
							// marks no entry.
							if (classifyFilter != null && !classifyFilter.equals("") && firstFilter)
							{
								firstFilter = false;
								for (int i = 0; i < classifyList.size(); i++)
								{
									if (classifyFilter.equals(classifyList.get(i).getTagId()))
									{
										classifyList.get(i).setCheckedState(1);
									}
								}
							}
							screenView.initGuildScreen(context, classifyList);
							// The OK button is looked up inside the screen view after
							// initGuildScreen, and its listener is attached again each time the
							// panel is built.
							screenOkButton = (Button) screenView.findViewById(R.id.btn_screen_ok);
							screenOkButton.setOnClickListener(screenOkListener);
						}
						break;
					case 4099:// 加载更多没有数据
						// Hides both the no-more text and the whole footer, leaving only the toast
						// as the end-of-data notice.
						noMoreText.setVisibility(View.GONE);
						Toast.makeText(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
						footerView.setVisibility(View.GONE);
						break;

				}
			}
			catch (Exception e)
			{
				Logger.debug(tag, "=>mHandler " + "Exception " + e.getMessage());
			}
		}

	};

	/**
	 * 筛选界面的确定按钮点击事件
	 */
	private Button screenOkButton;
	private View.OnClickListener screenOkListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			Logger.debug(tag, "=>mScreenBtOnclick ");
			// The group had the filter tab checked, so the tab for the unchanged sortType is
			// checked again.
			checkSortRadio();
			screenView.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);

			// Not null-checked; this button only gets a listener after 4098 built the panel from a
			// non-empty list.
			List<GuildClassifyBean> tmpList = dateHelper.getmGuildMoldList();
			StringBuffer str = new StringBuffer();
			boolean isFirstTag = true;
			for (int i = 0; i < tmpList.size(); i++)
			{
				if (tmpList.get(i).getCheckedState() == 1)
				{
					if (!isFirstTag)
					{
						str.append(",");
					}
					str.append(tmpList.get(i).getTagId());
					isFirstTag = false;
				}
			}
			Logger.debug(tag, "=>mScreenBtOnclick str" + str.toString());
			// A reload happens only when the joined ids differ from the current filter; the
			// helper's lists are cleared before the new request so old rows are not kept.
			if (!str.toString().equals(classifyFilter))
			{
				classifyFilter = str.toString();
				dateHelper.clearAllListDate();
				dateHelper.getGuildList(sortType, classifyFilter, 1, guildSearchName);
			}
		}
	};

	/**
	 * 4个单选按钮的监听事件
	 */
	private View.OnClickListener radioClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.rb_guild_time:
					radioGroup.check(R.id.rb_guild_time);
					screenView.setVisibility(View.GONE);
					refreshListView.setVisibility(View.VISIBLE);
					// Each sort tab sends an empty message, so obj is null and the 4097 case may
					// request data for this sort.
					sortType = 0;
					handler.sendEmptyMessage(4097);
					break;

				case R.id.rb_guild_number:
					radioGroup.check(R.id.rb_guild_number);
					screenView.setVisibility(View.GONE);
					refreshListView.setVisibility(View.VISIBLE);
					sortType = 1;
					handler.sendEmptyMessage(4097);
					break;

				case R.id.rb_guild_sign:
					radioGroup.check(R.id.rb_guild_sign);
					screenView.setVisibility(View.GONE);
					refreshListView.setVisibility(View.VISIBLE);
					sortType = 2;
					handler.sendEmptyMessage(4097);
					break;

				case R.id.rb_guild_filter:
					radioGroup.check(R.id.rb_guild_filter);
					screenView.setVisibility(View.VISIBLE);
					// sortType is left as it was, so the OK button can restore the previous sort
					// tab.
					refreshListView.setVisibility(View.GONE);
					handler.sendEmptyMessage(4098);
					break;

			}
		}
	};

	/**
	 * android list view 尾部刷新监听事件
	 * 
	 */

	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener()
	{
		@Override
		public void onLastItemVisible()
		{
			// Load-more is skipped while a pull-down refresh runs, so the two requests do not
			// overlap.
			if (!refreshListView.isRefreshing())
			{
				try
				{

					showLoadingFooter();
					// 加载更多数据
					loadMore();
				}
				catch (Exception e)
				{
					Logger.errorWithException(tag, "lase item fresh  error", e);
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * android list view 头部刷新监听事件
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>()
	{

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView)
		{
			Logger.debug(tag, "=>mOnListRefreshListener onRefresh");
			new GuildMoreRefreshTask().execute();
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 搜索
			case R.id.rlyt_base_serach:
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra(AppConfig.searchTypeKey, AppConfig.searchTypeMulti);
				startActivity(intent);
				// Finishing means returning from search does not come back to this screen.
				finish();
				break;
		}
	}

	/**
	 * Only 0, 1 and 2 are mapped; any other value leaves the group's checked tab as it is.
	 */
	private void checkSortRadio()
	{
		if (sortType == 0)
		{
			radioGroup.check(R.id.rb_guild_time);
		}
		else if (sortType == 1)
		{
			radioGroup.check(R.id.rb_guild_number);
		}
		else if (sortType == 2)
		{
			radioGroup.check(R.id.rb_guild_sign);
		}
	}

	private void loadMore()
	{
		// Uses the same sort, filter and search name as the visible list.
		dateHelper.getMorerGuildList(sortType, classifyFilter, guildSearchName);
	}

	private void showLoadingFooter()
	{
		footerView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		noMoreText.setVisibility(View.INVISIBLE);

		// The progress image is looked up and animated again on every load-more.
		ImageView progressImage = (ImageView) footerView.findViewById(R.id.pg_add_more);
		LoadingAnimator.start(progressImage);
	}

	private class GuildMoreRefreshTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... arg0)
		{
			try
			{
				Logger.debug(tag, "=>RefreshDetailsListTask...doInBackground");
				// The helper is called on the background thread after a one-second pause; the
				// refresh indicator is closed by the 4097 case, not by onPostExecute.
				Thread.sleep(1000);
				dateHelper.getGuildList(sortType, classifyFilter, 1, guildSearchName);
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

}
