/*
 * Shows one game's detail screen: the id and name from the launching intent drive a title bar,
 * three fragment tabs (details, comments, related) and a server request for the game's data. The
 * reply is parsed into a GameBean, kept in mGameBean, and passed to the handler as message 1,
 * which fills the header views and binds the download button to progress manager 1. The comment
 * fragment calls updateUi to swap the download button for the comment input bar; sending a comment
 * or changing tabs swaps them back. The menu and send actions need a logged-in user.
 */
package com.welvalix.ggame.activity.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.DetailsSettingPopup;
import com.welvalix.ggame.fragment.comment.GameCommentFragment;
import com.welvalix.ggame.fragment.comment.GameDetailFragment;
import com.welvalix.ggame.fragment.comment.GameCorrelationFragment;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.DownloadManager2;
import com.welvalix.ggame.util.FormatUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.welvalix.ggame.widget.AnimDownloadProgressButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.test.cp.myscrolllayout.adapter.FragmentTabAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameDetailActivity extends BaseActivity implements View.OnClickListener, GameCommentFragment.UpdateListener {

	/**
	 * Set to this activity in onCreate and used for toasts, requests, dialogs and popups.
	 */
	private Context context;
	private static String TAG = "GameDetailActivity";
	private ImageLoader imageLoader = null;
	private ScrollableLayout scrollableLayout;
	private AnimDownloadProgressButton mDownButton;
	private DetailsSettingPopup mMenuPopup;

	//intent value
	private int mGameId;
	/**
	 * Filled by parseIntent from the "game_name" extra; stays null when that extra is absent.
	 */
	private String mGameName;
	private PtrClassicFrameLayout refreshFrame;
	/**
	 * Null until the detail request returns a bean; the share and QR code menu items check it
	 * before use.
	 */
	private GameBean mGameBean;
	/**
	 * Kept so the send button can pass the typed text to the comments tab through submitComment.
	 */
	private GameCommentFragment commentFragment;
	private EditText commentInput;
	private LinearLayout commentLayout;
	private RelativeLayout contentLayout;
	private View tempView;
	/**
	 * Message 1 is the only code handled: it fills the views from mGameBean when a bean has
	 * arrived. Exceptions thrown while filling are printed and logged, not rethrown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
					case 1:
						Logger.debug(TAG, "=>mHandler gameBean=" + mGameBean);
						if ( null != mGameBean) {
							fillGameDetail(mGameBean);
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.debug(TAG, "=>mHandler Exception " + e.getMessage());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_game_detail);
		// parseIntent must run before initViews, because the title uses mGameName and every tab
		// fragment is created with mGameId.
		parseIntent();
		initViews();
		loadGameDetail(mGameId);
		// Sets up progress manager 1, which fillGameDetail later fetches to bind the download
		// button.
		initProgressManagerBase(1);
	}

	private void initViews() {
		initTitleBar();
		imageLoader = ImageLoader.getInstance();
		mDownButton = (AnimDownloadProgressButton) findViewById(R.id.game_detail_down);
		scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
		contentLayout = (RelativeLayout) findViewById(R.id.game_detail_content);
		tempView = findViewById(R.id.temp_view);
		PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
		initViewPager(mViewPager, pagerSlidingTabStrip, scrollableLayout);

		View mRefresherView = findViewById(R.id.rlyt_game_Details);
		initPullRefresh(mRefresherView);
		((TextView) findViewById(R.id.tv_text_send)).setOnClickListener(this);
		commentInput = (EditText) findViewById(R.id.cet_comment);
		commentLayout = (LinearLayout) findViewById(R.id.llyt_game_detail_comment_aa);
	}

	/**
	 * Configures the pull-to-refresh frame around the scrollable layout. A refresh loads nothing:
	 * onRefreshBegin only closes the header again after 100 ms, and the frame starts one such
	 * refresh on its own 100 ms after setup.
	 */
	private void initPullRefresh(View mRefresherView) {
		refreshFrame = (PtrClassicFrameLayout) mRefresherView.findViewById(R.id.rotate_header_web_view_frame);
		refreshFrame.setLastUpdateTimeRelateObject(this);
		refreshFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull may start a refresh only when scrollableLayout.canPtr() allows it.
				return scrollableLayout.canPtr();
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshFrame.refreshComplete();
					}
				}, 100);
			}
		});
		refreshFrame.setResistance(1.7f);
		refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshFrame.setDurationToClose(200);
		refreshFrame.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, the refresh starts when the finger is released past 1.2 times
		// the header height, not as soon as that height is reached.
		refreshFrame.setPullToRefresh(false);
		refreshFrame.setKeepHeaderWhenRefresh(true);
		refreshFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshFrame.autoRefresh();
			}
		}, 100);
	}

	/**
	 * Builds the three tabs; the fragment list and the title list must stay in the same order,
	 * since index i of each makes tab i. Each fragment is cast to ScrollableContainer, so a
	 * fragment that does not implement it throws ClassCastException here or on a page change.
	 */
	public void initViewPager(ViewPager pager, PagerSlidingTabStrip pagerStrip, final ScrollableLayout scrollLayout) {
		final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(GameDetailFragment.newInstance(mGameId));
		commentFragment=GameCommentFragment.newInstance(mGameId);
		fragments.add(commentFragment);
		fragments.add(GameCorrelationFragment.newInstance(mGameId));
		List<String> titles = new ArrayList<String>();
		titles.add(getString(R.string.details));
		titles.add(getString(R.string.comment));
		titles.add(getString(R.string.correlation));
		FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
		pager.setAdapter(adapter);
		// Tab 0 is registered as the scroll container first, to match setCurrentItem(0) below.
		scrollLayout.getHelper().setCurrentScrollableContainer(((com.cpoopc.scrollablelayoutlib.ScrollableHelper.ScrollableContainer) fragments.get(0)));
		pagerStrip.setViewPager(pager);
		pagerStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int i) {

			}

			@Override
			public void onPageScrolled(int i, float v, int i2) {
				Log.e("onPageScrolled", "i:" + i);
				Log.e("onPageScrolled", "i2:" + i2);
			}

			@Override
			public void onPageSelected(int page) {
				Log.e("onPageSelected", "page:" + page);
				// Re-registers the selected tab's fragment so scrolling follows the visible page;
				// selecting page 2, for example, hands scrolling to the related-games fragment.
				scrollLayout.getHelper().setCurrentScrollableContainer(((com.cpoopc.scrollablelayoutlib.ScrollableHelper.ScrollableContainer) fragments.get(page)));
				// Any tab change closes the comment input bar opened by updateUi and brings back
				// the download button.
				if(null!=commentLayout&&null!=mDownButton) {
					commentLayout.setVisibility(View.GONE);
					mDownButton.setVisibility(View.VISIBLE);
				}
			}
		});
		pager.setCurrentItem(0);
	}

	/**
	 * 网络请求获取游戏详情
	 */
	public void loadGameDetail(int gameId) {
		// A "result" other than "0" shows the server's errMsg in a toast and stops; otherwise the
		// "data" field is parsed by Gson into a GameBean. A missing errMsg or malformed JSON
		// throws inside the try and is only logged.
		AppServerApi.getInstance(context).getGameDetail(gameId,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseGameDetail(response);
					}

					public void parseGameDetail(String arg0) {
						try {
							Logger.debug(TAG, "=>getDetailGameList onResponse:" + arg0);
							JSONObject json = new JSONObject(arg0);
							if (!"0".equals(json.optString("result"))) {
								String errorMsg = json.getString("errMsg");
								Logger.debug(TAG, "=>getDetailGameList onResponse error:" + errorMsg);
								Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
								return;
							}
							Gson gson = new Gson();
							String dataJson = json.optString("data");
							GameBean games = gson.fromJson(dataJson, new TypeToken<GameBean>() {
							}.getType());
							Logger.debug(TAG, "=>getDetailGameList gameBean=" + games);
							// A null bean leaves mGameBean untouched and sends no message, so the
							// views stay unfilled.
							if (null != games) {
								mGameBean = games;
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							Logger.debug(TAG, "=>getDetailGameList response Exception:" + e);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(TAG, "=>getDetailGameList VolleyError:" + error);
						// Only timeouts are shown to the user; every other error is only logged.
						if (error instanceof TimeoutError) {
							Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {

		TextView title = (TextView) findViewById(R.id.tv_title);
		TextView exit = (TextView) findViewById(R.id.tv_title_exit);
		exit.setVisibility(View.VISIBLE);
		exit.setOnClickListener(this);
		title.setText(mGameName);
		ImageView menu = (ImageView) findViewById(R.id.iv_guild_menu);
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(this);
	}

	private void parseIntent() {
		Intent intent = getIntent();
		if (null != intent) {
			// Missing extras give id 0 and a null name; nothing here rejects id 0, so the tabs and
			// the request are still built for it.
			mGameId = intent.getIntExtra("game_ID", 0);
			mGameName = intent.getStringExtra("game_name");
		}
	}

	/**
	 * Shows the content area and hides the placeholder view, then writes the name, the formatted
	 * download count with the "下载" suffix, the formatted size, the description and the logo, each
	 * view looked up through ViewHolderUtil's cache on scrollableLayout. Called only from the
	 * handler once a non-null bean exists.
	 */
	private void fillGameDetail(GameBean gameBean) {
		Logger.debug(TAG, "=>createDetailView ");
		contentLayout.setVisibility(View.VISIBLE);
		tempView.setVisibility(View.GONE);
		TextView mGameName = (TextView) ViewHolderUtil.findViewCached(scrollableLayout, R.id.tv_game_detail_name);
		mGameName.setText(gameBean.getGameName());
		TextView mDownCount = (TextView) ViewHolderUtil.findViewCached(scrollableLayout, R.id.tv_left_base);
		mDownCount.setText(FormatUtil.formatDownloadCount(gameBean.getGameDownCnt()) + "下载");
		TextView mGameSize = (TextView) ViewHolderUtil.findViewCached(scrollableLayout, R.id.tv_right_base);
		mGameSize.setText(FormatUtil.formatFileSize(gameBean.getGameSize()));
		TextView mGameDesc = (TextView) ViewHolderUtil.findViewCached(scrollableLayout, R.id.tv_game_detail_describe);
		mGameDesc.setText(gameBean.getGameDescription());
		ImageView mLogoImg= (ImageView) ViewHolderUtil.findViewCached(scrollableLayout, R.id.si_game_detail_item);
		imageLoader.displayImage(gameBean.getGameLogoUrl(), mLogoImg, AppConfig.gameDefaultOptions);
		// Progress manager 1 must already exist, which onCreate ensures through
		// initProgressManagerBase(1).
		getProgressManagerBase(1).bindButton(gameBean, mDownButton);
		Logger.debug(TAG, "<=createDetailView ");
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The menu and send cases stop at the login dialog when no user is logged in; the download
		// case also shows the dialog but then still runs the log line after it.
		switch (v.getId()) {
			case R.id.tv_title_exit:
				this.finish();
				break;
			case R.id.game_detail_down:
				if (!GlobalApplication.getInstance().isLoggedIn()) {// 判断是否登陆
					JumpUtil.showLoginDialog(context, v, 0);
				} else {
					DownloadManager2.getInstance().startDownload(mGameBean, context);
				}
				Logger.debug(TAG, "=>mGameBean.getGameUrl() =" + mGameBean.getGameUrl());
				break;
			case R.id.iv_guild_menu:
				if (!GlobalApplication.getInstance().isLoggedIn()) {// 判断是否登陆
					JumpUtil.showLoginDialog(context, v, 0);
					return;
				}
				showMenu(v);
				break;
			case R.id.tv_text_send:
				if (!GlobalApplication.getInstance().isLoggedIn()) {// 判断是否登陆
					JumpUtil.showLoginDialog(context, v, 0);
					return;
				}
				// The input is trimmed first, so text made only of spaces counts as empty and is
				// rejected with a toast.
				String content=commentInput.getText().toString().trim();
				if(null==content||content.equals("")){
					Toast.makeText(context,"你还没有输入内容!",Toast.LENGTH_SHORT).show();
					return;
				}
				// The input bar is closed, the download button restored and the field cleared
				// before the text is handed to the comments fragment.
				commentLayout.setVisibility(View.GONE);
				mDownButton.setVisibility(View.VISIBLE);
				commentInput.setText("");
				commentFragment.submitComment(content,mGameId);
				break;
			default:
				break;
		}
	}

	/**
	 * A new popup is built on each tap and kept in mMenuPopup so the item listener can dismiss it.
	 * Each item acts only once game data has loaded, and the QR code item also needs a non-zero
	 * game id.
	 */
	private void showMenu(View v) {
		mMenuPopup = new DetailsSettingPopup(context, true, getString(R.string.exit_guild),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMenuPopup.dismiss();
						switch (v.getId()) {
							case R.id.tv_share:
								if (null != mGameBean)
									JumpUtil.shareContent(context, 0, mGameBean.getGameId(), mGameBean.getGameName(),
											mGameBean.getGameDescription(), mGameBean.getGameLogoUrl(), scrollableLayout);
								break;
							case R.id.tv_two_dimension:
								if (null != mGameBean && mGameBean.getGameId() != 0)
									JumpUtil.startQRCodeActivity(context, 0, mGameBean.getGameId(), mGameBean.getGameLogoUrl(), mGameBean.getGameName(), mGameBean.getGameDescription());
								break;
						}

					}
				});
		mMenuPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void updateUi() {
		if(null!=commentLayout){
			commentLayout.setVisibility(View.VISIBLE);
		}
		if(null!=mDownButton){
			mDownButton.setVisibility(View.GONE);
		}
	}
}
