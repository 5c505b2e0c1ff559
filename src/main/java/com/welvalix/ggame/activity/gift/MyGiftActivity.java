/*
 * Shows the logged-in user's gifts in a pull-to-refresh list with two tabs. Each tab has its own
 * cached list and page counter, and both share one adapter. loadGifts requests one page for a tab.
 * Its callback replaces that tab's list on page 1 or appends on later pages, advances the counter,
 * and posts a message to the handler. The handler ends the refresh indicator and hides the footer
 * spinner. Pulling down resets the tab to page 1 after a one-second wait, reaching the last row
 * asks for the next page, and switching tabs loads only when the tab's list is empty and may still
 * have more.
 */
package com.welvalix.ggame.activity.gift;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.adapter.gift.UserGiftAdapter;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.bean.gift.UserGiftBean;
import com.welvalix.ggame.common.GlobalApplication;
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
 * 我的礼物
 */
public class MyGiftActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "MyGiftActivity";
	private static int PAGE_SIZE = 15;
    private UserBean user;
    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    private Context context;
    
    /**
     * Stays true until the first loadGifts call, so the full-screen dialog appears only for the
     * initial load; later loads show only the pull indicator or the footer.
     */
    private boolean firstLoad = true;
	private int haveReceivePage = 1;
	private int receivePage = 1;
	private RadioGroup radioGroup;
	private RadioButton haveReceiveRadio;
	private RadioButton receiveRadio;
    private LoadingDialog loadingDialog;
    private View footerView;
    private LinearLayout loadingLayout;
    private TextView noMoreText;
    private List<UserGiftBean> haveReceiveGifts;
    private List<UserGiftBean> receiveGifts;
    private UserGiftAdapter giftAdapter;
    /**
     * 0 is the rb_have_receive tab and 1 the rb_receive tab; the value indexes pageIndexes and is
     * passed to the adapter with each list.
     */
    private int currentType = 0;
    /**
     * Next page to request for each type, indexed by type. It starts at 1, rises by one after each
     * non-empty page and is set back to 1 by pull-to-refresh.
     */
    private int[] pageIndexes = new int[2];
    
    /**
     * Set false only when the server rejects page 1 of that tab; an empty list with a false flag
     * stops a tab switch from requesting again.
     */
    private boolean haveReceiveHasMore = true;
    private boolean receiveHasMore = true;
    /**
     * True from the start of a request until either callback runs; bottom-of-list loads are
     * skipped while it is set.
     */
    private boolean loadingGifts = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gift);
		context = this;
        GlobalApplication.getInstance();
        // loadGifts calls user.getUserId(), so a user must be logged in before this screen opens.
        user = GlobalApplication.loginUser;
        
        // Both counters must be 1 before initViews, because initViews starts the first load.
        pageIndexes[0] = 1;
        pageIndexes[1] = 1;
		initViews();
	}
	
	private void initViews(){
        TextView titleText = (TextView) findViewById(R.id.tv_title_exit);
        titleText.setVisibility(View.VISIBLE);
        titleText.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.my_gift));
        
        radioGroup = (RadioGroup) findViewById(R.id.rg_gift_info);
        haveReceiveRadio = (RadioButton) findViewById(R.id.rb_have_receive);
        receiveRadio = (RadioButton) findViewById(R.id.rb_receive);
        haveReceiveRadio.setOnClickListener(tabClickListener);
        receiveRadio.setOnClickListener(tabClickListener);
        
        // Checking the button in code does not run tabClickListener, so the first load is started
        // by initListView instead.
        radioGroup.check(R.id.rb_have_receive);
        
        initListView();
	}

	private void initListView() {
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.lv_have_receive);
		pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshList.setOnRefreshListener(refreshListener);
		pullToRefreshList.setOnLastItemVisibleListener(lastItemListener);
		
		listView = pullToRefreshList.getRefreshableView();
		footerView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);
		loadingLayout = (LinearLayout)footerView.findViewById(R.id.llyt_loading);
		noMoreText = (TextView)footerView.findViewById(R.id.tv_no_more);
		// The footer is added before setAdapter, which older ListView versions require, and stays
		// invisible until a bottom load shows it.
		listView.addFooterView(footerView);
		footerView.setVisibility(View.INVISIBLE);
		
		haveReceiveGifts = new ArrayList<UserGiftBean>();
		receiveGifts = new ArrayList<UserGiftBean>();
		// The adapter starts with its own empty list; a tab's list is handed to it through
		// setGifts once data arrives.
		giftAdapter = new UserGiftAdapter(context, new ArrayList<UserGiftBean>());
		listView.setAdapter(giftAdapter);
		
		loadingDialog = LoadingDialog.show(context);
		loadGifts(currentType);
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
	
	/**
	 * With showTip true, the footer's "no more" text stays hidden and a short toast is shown
	 * instead; with false, nothing happens.
	 */
	private void showNoMoreData(boolean showTip) {
        if (showTip) {
            noMoreText.setVisibility(View.INVISIBLE);
            Toast.makeText(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Requests page pageIndexes[type] of the given type and stores the result in that type's list,
	 * updating the adapter only if the type is still the visible tab. For example, on tab 1 at
	 * page 3, a response with 15 items is appended to receiveGifts, shown, and the counter becomes
	 * 4.
	 */
	private void loadGifts(final int type) {
		Logger.debug(TAG, "=>getMyGifHavetFirstComment type=" + type);
		if (firstLoad) {
			loadingDialog.show();
			firstLoad = false;
		}
		loadingGifts = true;

		// Type 0 is sent as "1" and type 1 as "2".
		String giftType = "1";
		if (type == 1) {
			giftType = "2";
		}
		
		AppServerApi.getInstance(context).getUserStatus(user.getUserId(), giftType, pageIndexes[type], 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Cleared before parsing, so a failure below still lets the next bottom load
				// start.
				loadingGifts = false;
				try {
					loadingDialog.dismiss();
					Logger.debug(TAG, "=>getMyGifHavetFirstComment onResponse:" + response);
					JSONObject responseJson = new JSONObject(response);
					String ret = responseJson.optString("result");
					// A non-"0" result on page 1 empties the tab and marks it as having no more.
					// On later pages only the tip is shown and the counter is kept, so the next
					// scroll asks for the same page again.
					if (!"0".equals(ret)) {
						Logger.debug(TAG, "=>getMyGifHavetFirstComment onResponse error:" + responseJson.getString("errMsg"));
						if (pageIndexes[type] == 1) {
							if (type == 0) {
								haveReceiveHasMore = false;
								haveReceiveGifts.clear();
								giftAdapter.setGifts(haveReceiveGifts, type);
								handler.sendEmptyMessage(FRESH_LOAD_MORE);
							} else {
								receiveHasMore = false;
								receiveGifts.clear();
								giftAdapter.setGifts(receiveGifts, type);
								handler.sendEmptyMessage(FRESH_LOAD_MORE);
							}
						} else {
							handler.sendEmptyMessage(FRESH_NO_MORE_DATA);
						}
				} else {
					// The TypeToken gives Gson the generic list type. A missing data field yields
					// an empty string, which Gson turns into null, and that is handled as no more
					// data.
					Gson gson = new Gson();
					List<UserGiftBean> list = gson.fromJson(responseJson.optString("data"),
						new TypeToken<List<UserGiftBean>>() {
						}.getType());
					Logger.debug(TAG, "=>getMyGifHavetFirstComment list=" + (list == null ? 0 : list.size()));
					// An empty page shows the tip and leaves the counter unchanged.
					if (list == null || list.size() == 0) {
						handler.sendEmptyMessage(FRESH_NO_MORE_DATA);
						return;
					}
					
					if (list != null && list.size() > 0) {
						if (type == 0) {
							// Page 1 replaces the cached list, as after a pull, and later pages
							// append to it.
							if (pageIndexes[type] == 1) {
								haveReceiveGifts.clear();
								haveReceiveGifts.addAll(list);
								if (type == currentType) giftAdapter.setGifts(haveReceiveGifts, type);
							} else {
								haveReceiveGifts.addAll(list);
								if (type == currentType) giftAdapter.setGifts(haveReceiveGifts, type);
							}
						} else {
							if (pageIndexes[type] == 1) {
								receiveGifts.clear();
								receiveGifts.addAll(list);
								if (type == currentType) giftAdapter.setGifts(receiveGifts, type);
							} else {
								receiveGifts.addAll(list);
								if (type == currentType) giftAdapter.setGifts(receiveGifts, type);
							}
						}
						
						// The counter advances only after a non-empty page, e.g. from 2 to 3 once
						// page 2 returns items.
						pageIndexes[type]++;
						handler.sendEmptyMessage(FRESH_DATA_FINISH);
				        
				    } else {
				    	handler.sendEmptyMessage(FRESH_NO_MORE_DATA);
				    }
				    
				}
				} catch (Exception e) {
					// Parse or view errors are only logged; no message is posted, so the refresh
					// indicator and footer keep their current state.
					Logger.debug(TAG, "=>getMyGifHavetFirstComment response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error is logged and the dialog, the pull-to-refresh indicator and the
				// loading footer are hidden.
				Logger.debug(TAG, "=>getMyGifHavetFirstComment VolleyError:" + error);
				loadingGifts = false;
				loadingDialog.dismiss();
				// The page counter is unchanged, so the next pull or scroll retries the same page.
				handler.sendEmptyMessage(FRESH_LOAD_MORE);
			}
		});
	}
	
	/**
	 * currentType is set before loading, so the response's type check sees the new tab. A tab left
	 * empty by a network error still has its has-more flag set, so switching back to it requests
	 * again.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_have_receive:
				currentType = 0;
				radioGroup.check(R.id.rb_have_receive);
				if (haveReceiveGifts.size() == 0 && haveReceiveHasMore) {
					loadGifts(currentType);
				} else {
					giftAdapter.setGifts(haveReceiveGifts, currentType);
				}
				break;
				
			case R.id.rb_receive:
				radioGroup.check(R.id.rb_receive);
				currentType = 1;
				if (receiveGifts.size() == 0 && receiveHasMore) {
					loadGifts(currentType);
				} else {
					giftAdapter.setGifts(receiveGifts, currentType);
				}
				break;

			default:
				break;
			}
			
		}
	};
	
	/**
	 * Shows the footer with its spinner running; the handler later hides only the spinner layout,
	 * while the footer itself stays visible.
	 */
	private void showLoadingFooter() {
        footerView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        noMoreText.setVisibility(View.INVISIBLE);

        ImageView newAnimImage = (ImageView) footerView.findViewById(R.id.pg_add_more);
        LoadingAnimator.start(newAnimImage);
    }

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.debug(TAG, "=>mOnListRefreshListener onRefresh");
            // The task waits one second, then resets the current tab to page 1 and reloads it.
            new RefreshDetailsListTask().execute();
        }
    };
    
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		
		@Override
		public void onLastItemVisible() {
			// A new page is only requested while the list is not in its refreshing state and no
			// request is pending, so a pull and a bottom load do not start together.
			if (!pullToRefreshList.isRefreshing() && !loadingGifts) {
	            try {
	                showLoadingFooter();
	                loadGifts(currentType);
	            } catch (Exception e) {
	                Logger.errorWithException(TAG, "lase item fresh  error", e);
	                e.printStackTrace();
	            }
	        }
		}
	};
	
	/**
	 * Every code makes the handler end the refresh indicator and hide the footer spinner;
	 * FRESH_DATA_FINISH also refreshes the adapter, and FRESH_NO_MORE_DATA also shows the toast.
	 */
	final static int FRESH_DATA_FINISH = 0x1003;
    final static int FRESH_NO_MORE_DATA = 0x1001;
    final static int FRESH_LOAD_MORE = 0x1002;

    /**
     * Created while the activity is built on the main thread, so handleMessage runs on the UI
     * thread whichever thread posts.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == FRESH_DATA_FINISH) {
                // Called for every outcome because a message does not say whether the load came
                // from a pull or from the bottom.
                pullToRefreshList.onRefreshComplete();
                loadingLayout.setVisibility(View.INVISIBLE);
                giftAdapter.notifyDataSetChanged();
            } else if (msg.what == FRESH_NO_MORE_DATA) {
                showNoMoreData(true);
                pullToRefreshList.onRefreshComplete();
                loadingLayout.setVisibility(View.INVISIBLE);
            } else if (msg.what == FRESH_LOAD_MORE) {
                pullToRefreshList.onRefreshComplete();
                loadingLayout.setVisibility(View.INVISIBLE);
            }
        }
    };
    
    private class RefreshDetailsListTask extends AsyncTask<Void, Void, Void> {
        
		@Override
        protected Void doInBackground(Void... params) {
            try {
                Logger.debug(TAG, "=>RefreshDetailsListTask...doInBackground");
                Thread.sleep(1000);
                
                // Must come before loadGifts, which reads this counter for the page to request,
                // and whose callback replaces rather than appends when it is 1.
                pageIndexes[currentType] = 1;
                loadGifts(currentType);
                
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
