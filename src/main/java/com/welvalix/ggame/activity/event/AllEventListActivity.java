/*
 * Shows a pull-to-refresh list of events loaded from EventHelper ten at a time and opens
 * AllEventIntroActivity for a tapped event. Each result arrives on mHandler as a GET_EVENT_LIST
 * message and is appended to listEvent, which the adapter shares. The list therefore only grows
 * until a refresh clears it. Reaching the last item requests the next page, tracked by mPageNum. A
 * pull refresh waits one second in an AsyncTask, then resets mPageNum and the list and requests
 * page 1 again.
 */
package com.welvalix.ggame.activity.event;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.event.MyEventAdapter;
import com.welvalix.ggame.bean.event.EventListBean;
import com.welvalix.ggame.bean.event.EventModel;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.helper.event.EventHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AllEventListActivity extends Activity implements View.OnClickListener{

	private PullToRefreshListView mPullRefreshScrollView;
	private String TAG = AllEventListActivity.class.getSimpleName();
	private List<EventModel> listEvent;
	private MyEventAdapter adapter;
	private String mTitleText = "";
	private int mType = 0;
	/**
	 * One less than the last page requested: 0 after the initial or refreshed load of page 1.
	 */
	private int mPageNum=0;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case EventHelper.GET_EVENT_LIST:
				EventListBean mEventList= (EventListBean) msg.obj;
				// A missing or empty page only shows the no-more toast; nothing is appended and
				// mPageNum keeps the value getMoreComment gave it.
				if (mEventList != null
						&& mEventList.getActlist() != null
						&& mEventList.getActlist().size() > 0) {
					listEvent.addAll(mEventList.getActlist());
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(AllEventListActivity.this, getResources().getString(R.string.live_no_more), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	PullToRefreshBase.OnPullEventListener onpull = new PullToRefreshBase.OnPullEventListener() {

		@Override
		public void onPullEvent(PullToRefreshBase refreshView,
								PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
			// Called on every pull event.
			mPullRefreshScrollView.onRefreshComplete();
		}
	};
	AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Intent intent = new Intent(AllEventListActivity.this,
					AllEventIntroActivity.class);
			// The row id, cast to int, is used as the index into listEvent, so item ids must equal
			// list positions.
			intent.putExtra("EVENT_ID", listEvent.get((int) id).getId());
			intent.putExtra("fromClass",this.getClass().getSimpleName());
			startActivity(intent);
		}
	};

	private PullToRefreshBase.OnRefreshListener<ListView> mOnListRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			Logger.debug(TAG, "=>mOnListRefreshListener onRefresh");
			// The task waits one second off the main thread, then clears and reloads the list on
			// the main thread.
			new RefreshDetailsListTask().execute();
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener mFriendOnListLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {

			// Loads more only while the refresh view is not refreshing; any exception is logged and
			// the page count stays incremented.
			if(!mPullRefreshScrollView.isRefreshing()){
				try {
					getMoreComment();
				} catch (Exception e) {
					Logger.errorWithException(TAG,"lase item fresh  error", e);
					e.printStackTrace();
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_gameboker);

		mTitleText = getIntent().getStringExtra("title");
		mType = getIntent().getIntExtra("gameType", 0);
		((TextView)findViewById(R.id.tv_title)).setText(mTitleText);

		TextView tvExit = (TextView)findViewById(R.id.tv_title_exit);
		tvExit.setVisibility(View.VISIBLE);
		tvExit.setOnClickListener(this);

		mPullRefreshScrollView = (PullToRefreshListView) findViewById(R.id.pull_refresh_grid);
		// BOTH lets the list be pulled from either end, and either direction goes to
		// mOnListRefreshListener, which reloads the whole list.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(mOnListRefreshListener);
		mPullRefreshScrollView.setOnPullEventListener(onpull);
		mPullRefreshScrollView.setOnLastItemVisibleListener(mFriendOnListLastItemVisibleListener);

		listEvent = new ArrayList<EventModel>();
		adapter = new MyEventAdapter(this, listEvent, false);
		((ListView)mPullRefreshScrollView.getRefreshableView()).setAdapter(adapter);
		if (mType == 2) {
			getBokerListByGameType();
		} else {
			getBokerListByGameType();
		}

		((ListView) mPullRefreshScrollView.getRefreshableView())
				.setOnItemClickListener(itemClick);
	}

	/**
	 * Requests the page after the last one loaded, 10 items per page.
	 */
	private void getMoreComment() {
		Logger.debug(TAG, "=>getMoreComment.:");
		// With mPageNum at 0 after the first load, the first call raises it to 1 and asks for page
		// 2; the next raises it to 2 and asks for page 3.
		mPageNum+=1;
		EventHelper.getInstance().getEventList(mPageNum+1,10,this, mHandler);
	}

	protected void getBokerListByGameType() {
		// Always page 1 with a page size of 10; the list is not cleared here, so a refresh relies
		// on getMsgData clearing it first.
		EventHelper.getInstance().getEventList(1,10,this, mHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_exit:
			finish();
			break;
		default:
			break;
		}
	}

	private void getMsgData() {
		// Reset before reloading so a full refresh starts from an empty list; called on the main
		// thread once the refresh task finishes.
		mPageNum=0;
		// The adapter is notified right after clearing so the list view never reads stale rows
		// while page 1 is loading.
		listEvent.clear();
		adapter.notifyDataSetChanged();
		getBokerListByGameType();
	}

	private class RefreshDetailsListTask extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				Logger.debug(TAG,
						"=>RefreshDetailsListTask...doInBackground");
				// An interrupted sleep is only logged; the method still returns and onPostExecute
				// still reloads.
				Thread.sleep(1000L);
			} catch (Exception e) {
				Logger.debug(TAG,
						"=>RefreshDetailsListTask...doInBackground Exception:" + e);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Logger.debug(TAG, "=>RefreshDetailsListTask...onPostExecute");
			getMsgData();
			super.onPostExecute(result);
		}
	}

}
