/*
 * Shows another user's profile screen. It reads the user id from the launching Intent, then
 * onCreate requests that user's detail and guild from the app server and binds the results into
 * the profile views. A radio tab switches between the info panel and a list of games; choosing the
 * games tab posts a message to the handler, which resets the page counter and fetches the first
 * page. Friend actions go through click handlers: add, delete with confirmation, QR code, share
 * and chat. Add and delete flip the shared isNotFriend flag and the add-friend views when the
 * server answers with result "0".
 */
package com.welvalix.ggame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.guild.GuildDetailActivity;
import com.welvalix.ggame.adapter.game.GameMoreAdapter;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.CommonSelectionView;
import com.welvalix.ggame.customview.DetailsSettingPopup;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.customview.ModalConfirmPopup;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.BlurUtil;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.StringJoinUtil;
import com.welvalix.ggame.helper.UserHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for the title exit, the menu, add-friend and message views; the two
 * tabs use tabClickListener instead.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
		
	/**
	 * Holds this activity, set first thing in onCreate, and used for toasts, popups, image loading
	 * and every AppServerApi call.
	 */
	private Context context;
	private String tag = "UserInfoActivity";
	/**
	 * Created in onCreate after the views exist; the response callbacks only ever hide it, each
	 * behind a null check.
	 */
	private LoadingDialog2 loadingDialog = null;
	private ImageLoader imageLoader = null;
	
	private TextView exitText;
	private RadioGroup tabGroup;
	private LinearLayout userInfoLayout;
	private TextView userNameText;
	private TextView gradeText;
	private TextView goldText;
	
	private CommonSelectionView signView;
	private CommonSelectionView guildView;
	private CommonSelectionView cityView;
	private CommonSelectionView birthdayView;
	private CommonSelectionView heightView;
	private CommonSelectionView waistView;
	private CommonSelectionView userIdView;
	
	/**
	 * Backing list for the games adapter; each non-empty page replaces its contents instead of
	 * appending to them.
	 */
	private List<GameBean> gameList;
	private GameMoreAdapter gameListAdapter;
	
	private ListView playGameList;
	private LinearLayout loadingLayout;
	private TextView noMoreText;
	
	private View footerView;
	
	private RadioButton userInfoRadio;
	private RadioButton playGameRadio;
	private ImageView headerImage;
	private ImageView headerBgImage;
	private RelativeLayout deleteLayout;
	private DetailsSettingPopup actionPopup;
	
	/**
	 * Raw string from the "user_ID" extra. If it is null or empty, onCreate skips both loads.
	 * bindUserInfo compares it as text with the logged-in user's id.
	 */
	private String userId;

	/**
	 * Set only by a successful detail response and null until then, which is why the QR code,
	 * share and chat paths check it first.
	 */
	private UserBean userBean;
	
	/**
	 * Page index sent with the games request. It starts at 1, message 4100 resets it to 1, and
	 * each non-empty page adds one; for example, the first load sends 1 and leaves the counter at
	 * 2.
	 */
	private int commentPageNum = 1;

	private View headerTitle;
	private View userView;
	private View scrollContent;
	private View tempView;
	private View addLayout;
	
	/**
	 * True when the bound profile is not a friend or a delete succeeded, false after a successful
	 * add; it is read only when the action popup is built.
	 */
	private boolean isNotFriend = false;
	private RelativeLayout addFriendLayout;
	// 4099: refresh the game list, 4097: no more data, 4100: reload from the first page
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 4099) { 
				gameListAdapter.notifyDataSetChanged();
			} else if (msg.what == 4097) {
				showNoMoreData(true);
				loadingLayout.setVisibility(View.INVISIBLE);
			} else if (msg.what == 4100) {
				commentPageNum = 1;
				loadGameList();
			}
		}
	};

	/**
	 * Acts only when passed true: it hides the footer's no-more text and shows the no_more_data
	 * toast. Passing false does nothing.
	 */
	private void showNoMoreData(boolean isGetData) {
		if (isGetData) {
			noMoreText.setVisibility(View.INVISIBLE);
			Toast.makeText(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_user);
		// Must run before the id check below, because it is what fills userId.
		readIntent();
		initViews();
		initListView();
		
		loadingDialog = new LoadingDialog2((Activity)context);
		// Created before any game page can arrive, since loadGameList is only triggered later by a
		// tab click.
		gameList = new ArrayList<GameBean>();
		// A missing or empty id leaves the screen in its initial state, with the header colour and
		// hidden content set by initViews.
		if(userId != null && !userId.equals("")){
			loadUserInfo();
			loadGuildInfo();
		}
	}
	
	private void initListView() {
		playGameList = (ListView) findViewById(R.id.user_ta_paly_game_list);
		gameListAdapter = new GameMoreAdapter(context);
		playGameList.setAdapter(gameListAdapter);
		// The footer is inflated without a parent and holds the loading indicator and the no-more
		// text that the handler and showNoMoreData toggle.
		footerView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);
		loadingLayout = (LinearLayout) footerView.findViewById(R.id.llyt_loading);
		noMoreText = (TextView) footerView.findViewById(R.id.tv_no_more);
		playGameList.addFooterView(footerView);
		playGameList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so the last position is the footer itself. For
				// example, with 10 games the count is 11, and stopping with index 10 visible
				// reveals the footer.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						footerView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// The footer stays hidden until the user first scrolls to the end.
		footerView.setVisibility(View.INVISIBLE);
	}

	private void initViews() {
		exitText = (TextView)findViewById(R.id.tv_title_exit);
		exitText.setVisibility(View.VISIBLE);
		exitText.setOnClickListener(this);
		
		userInfoLayout = (LinearLayout)findViewById(R.id.llyt_user_info);
		userNameText = (TextView)findViewById(R.id.tv_me_user_name);
		gradeText = (TextView)findViewById(R.id.tv_grade);
		goldText = (TextView)findViewById(R.id.tv_gold);
		// Gold stays hidden, although bindUserInfo still writes its value.
		goldText.setVisibility(View.GONE);
		
		headerImage = (ImageView)findViewById(R.id.iv_user_header);
		headerBgImage = (ImageView)findViewById(R.id.iv_user_header_bg);
		
		tabGroup = (RadioGroup) findViewById(R.id.rg_user_info);
		userInfoRadio = (RadioButton)findViewById(R.id.rb_user_info);
		playGameRadio = (RadioButton)findViewById(R.id.rb_ta_play_game);
		
		userInfoRadio.setOnClickListener(tabClickListener);
		playGameRadio.setOnClickListener(tabClickListener);
		// The info tab starts selected; the games list is shown only after the games tab is
		// tapped.
		tabGroup.check(R.id.rb_user_info);
		
		signView = (CommonSelectionView)findViewById(R.id.icd_user_sign);
		signView.setLeftTv(getString(R.string.sign));
		// The field rows here hide their right background, while birthday instead gets this
		// activity as its click listener.
		signView.setRightBgGone(View.GONE);
		
		guildView = (CommonSelectionView)findViewById(R.id.icd_user_guild);
		guildView.setLeftTv(getString(R.string.ta_guild));
		guildView.setRightBgGone(View.GONE);
		
		birthdayView = (CommonSelectionView)findViewById(R.id.icd_birthday);
		birthdayView.setLeftTv(getString(R.string.birthday));
		birthdayView.setOnClickListener(this);
		
		cityView = (CommonSelectionView)findViewById(R.id.icd_user_city);
		cityView.setLeftTv(getString(R.string.city));
		cityView.setRightBgGone(View.GONE);
		
		heightView = (CommonSelectionView)findViewById(R.id.icd_user_height);
		heightView.setLeftTv(getString(R.string.height));
		heightView.setRightBgGone(View.GONE);
		
		waistView = (CommonSelectionView)findViewById(R.id.icd_user_waist);
		waistView.setLeftTv(getString(R.string.waist));
		waistView.setRightBgGone(View.GONE);
		
		userIdView = (CommonSelectionView)findViewById(R.id.icd_user_id);
		userIdView.setLeftTv(getString(R.string.ID));
		userIdView.setRightBgGone(View.GONE);
		
		imageLoader = ImageLoader.getInstance();
		
		deleteLayout = (RelativeLayout)findViewById(R.id.llyt_me_delete);
		deleteLayout.setOnClickListener(this);
		deleteLayout.setVisibility(View.VISIBLE);
		
		addFriendLayout = (RelativeLayout)findViewById(R.id.llyt_add_friend);
		addFriendLayout.setOnClickListener(this);
		
		RelativeLayout messageLayout = (RelativeLayout)findViewById(R.id.llyt_add_message);
		messageLayout.setOnClickListener(this);
		
		userView = findViewById(R.id.v_user);
		scrollContent = findViewById(R.id.scroll_user_content);
		tempView = findViewById(R.id.temp_view);
		addLayout = findViewById(R.id.llyt_user_add);
		headerTitle = findViewById(R.id.user_header_title);
		// The solid header colour stays until bindUserInfo clears it once profile data arrives.
		headerTitle.setBackgroundColor(getResources().getColor(R.color.circle_play_bg));
		
		initProgressManagerBase(0);
	}
	
	/**
	 * Asks for confirmation before deleting: only the confirm button calls deleteFriend, and both
	 * buttons dismiss the popup.
	 */
	private void showDeleteConfirm() {
		final ModalConfirmPopup confirmPopup = new ModalConfirmPopup(context, 
				getResources().getString(R.string.ok), 
				getResources().getString(R.string.are_you_sure_delete_friend), 
				getResources().getString(R.string.ok), 
				getResources().getString(R.string.cancel));
		confirmPopup.showAtLocation(userInfoLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		confirmPopup.setCallback(new ModalConfirmPopup.ModalCallback() {
			@Override
			public void doConfirm() {
				deleteFriend();
				confirmPopup.dismiss();
			}
			
			@Override
			public void doCancel() {
				confirmPopup.dismiss();
			}
		});
	}
	
	/**
	 * Builds a new popup on each call and keeps it in actionPopup, so addFriend and deleteFriend
	 * can later toggle its delete entry. isNotFriend is read only at construction.
	 */
	private void showFriendActions(final View parent) {
		actionPopup = new DetailsSettingPopup(context, isNotFriend, getString(R.string.delete_friend), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the menu first, so the QR screen, share sheet or confirm popup opens
				// without it.
				actionPopup.dismiss();
				switch (v.getId()) {
				case R.id.tv_two_dimension: 
					// The QR code needs a loaded bean with a nonzero id, while sharing only needs
					// the bean to be loaded.
					if(userBean != null && userBean.getUserId() != 0){
						JumpUtil.startQRCodeActivity(context, 2, userBean.getUserId(), userBean.getUserAvatar(), userBean.getUserName(), userBean.getUserIntro());
					}	
					break;
				case R.id.tv_share: 
					if (userBean != null) {
						JumpUtil.shareContent(context, 2, userBean.getUserId(), userBean.getNickName(), userBean.getUserIntro(), userBean.getUserAvatar(), userInfoLayout);
					}
					break;
				case R.id.tv_delete:
					showDeleteConfirm();
					break;
				default:
					break;
				}
			}
		});
		actionPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Switches between the info panel and the games list by toggling their visibility, keeping the
	 * radio group checked to match the tapped button.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_user_info:
				tabGroup.check(R.id.rb_user_info);
				playGameList.setVisibility(View.GONE);
				userInfoLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.rb_ta_play_game:
				tabGroup.check(R.id.rb_ta_play_game);
				playGameList.setVisibility(View.VISIBLE);
				userInfoLayout.setVisibility(View.GONE);
				// Every switch to the games tab reloads the list from the first page.
				handler.sendEmptyMessage(4100);
				break;
			default:
				break;
			}
		}	
	};
	
	/**
	 * Leaves userId untouched when there is no Intent; the value is also printed to standard
	 * output.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (null != intent) {
			userId = intent.getStringExtra("user_ID");
			System.out.println("==>vvv"+userId);
		}
	}
	
	/**
	 * Fetches the profile user's guild. Result "0" parses data into a GuildBean, loads its logo
	 * into the guild row and makes the row open the guild detail screen. Any other result is only
	 * logged. Parse errors are caught, logged, and hide the loading dialog.
	 */
	private void loadGuildInfo() {
		AppServerApi.getInstance(context).getUserGuild(userId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(tag, "=>getGuildInfo onResponse:" + response);
					JSONObject json = new JSONObject(response);
					String result = json.optString("result");
					if (!"0".equals(result)) {
						if(loadingDialog!=null){
							loadingDialog.hide();
						}
						String error = json.getString("errMsg");
						Logger.debug(tag, "=>getGuildInfo onResponse error:" + error);
					} else {
						String data = json.optString("data");
						Gson gson = new Gson();
						// Declared final so the click listener below can read the guild's id and
						// name when tapped.
						final GuildBean guild = gson.fromJson(data, (new TypeToken<GuildBean>() {}).getType()); 
						Logger.debug(tag, "=>getGuildInfo onResponse getGuildName:" + guild.getGuildName());
						if (guild != null) {
							/* bind guild info*/
							imageLoader.displayImage(guild.getGuildLogoUrl(), guildView.getCilcleImg(), AppConfig.launcherRgbOptions);
							guildView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, GuildDetailActivity.class);
									intent.putExtra("guild_ID",guild.getGuildId());
									intent.putExtra("guild_name",guild.getGuildName());
									startActivity(intent);
									// Finishing here removes this profile from the back stack, so
									// Back from the guild screen skips it.
									finish();
								}
							});
						}
					}
				} catch (Exception e) {
					Logger.debug(tag, "=>getGuildInfo response Exception:" + e);
					if(loadingDialog!=null){
						loadingDialog.hide();
					}
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(tag, "=>getUserInfo VolleyError:" + error);
				if(loadingDialog!=null){
					loadingDialog.hide();
				}
				// Only timeouts get a toast; every other network error is just logged.
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Fills the profile views from a loaded bean and switches the screen from its placeholder
	 * state to the real content.
	 */
	private void bindUserInfo(UserBean userBean2) {
		try {
			if(userBean2 != null && !userBean2.equals("")){
				// The friend flag decides whether the add-friend row and userView are shown, and
				// sets isNotFriend to match.
				if(!userBean2.isFriend()){
					addFriendLayout.setVisibility(View.VISIBLE);
					userView.setVisibility(View.VISIBLE);
					isNotFriend = true;
				} else {
					isNotFriend = false;
					addFriendLayout.setVisibility(View.GONE);
					userView.setVisibility(View.GONE);
				}
				tempView.setVisibility(View.GONE);
				// only shown to a logged-in user looking at someone else
				if (GlobalApplication.getInstance().isLoggedIn() && !userId.equals(GlobalApplication.getInstance().loginUser.getUserId()+"")) {
					addLayout.setVisibility(View.VISIBLE);
				}
				scrollContent.setVisibility(View.VISIBLE);
				headerTitle.setBackgroundResource(0);
				birthdayView.setMiddleTv(DateUtil.formatMillisString(userBean2.getBirthday()));
				userNameText.setText(userBean2.getUserName());			
				gradeText.setText(userBean2.getGrade()+"");
				goldText.setText(userBean2.getGold()+"");
				Logger.debug(tag, "=>mUserBean.getUserAvatar()="+userBean2.getUserAvatar());
				imageLoader.displayImage(userBean2.getUserAvatar(), headerImage, AppConfig.appLauncherOptions);
				// The background avatar is loaded, then replaced by a blurred copy; if the bitmap
				// or the blur result is null, the loaded image stays as it is.
				imageLoader.displayImage(userBean2.getUserAvatar(), headerBgImage, AppConfig.iconOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							Bitmap blurBitmap = BlurUtil.stackBlur(loadedImage, 5, false);
							if (blurBitmap != null) {
								headerBgImage.setImageBitmap(blurBitmap);
							}
						}
					}
				});
				signView.setMiddleTv(userBean2.getSign());
				cityView.setMiddleTv(userBean2.getCity());
				// Overwrites the birthday text set earlier in this method, so the
				// formatUnixSecondsString result is what stays on screen.
				birthdayView.setMiddleTv(DateUtil.formatUnixSecondsString(userBean2.getBirthday()));
				heightView.setMiddleTv(userBean2.getHeight()+"cm");
				// Waist values are joined with ',' through joinNonEmpty.
				waistView.setMiddleTv(StringJoinUtil.joinNonEmpty(userBean2.getWaist(),','));
				userIdView.setMiddleTv(userBean2.getUserId()+"");	
			}
		} catch (Exception e) {
			Logger.errorWithException(tag, "=>initDate e=", e);
			e.printStackTrace();
		}
	}

	/**
	 * Requests the user's details. Result "0" parses data into a UserBean, stores it, binds it to
	 * the views and also hands it to UserHelper. Any other result hides the loading dialog and
	 * toasts errMsg.
	 */
	private void loadUserInfo() {
		AppServerApi.getInstance(context).getUserDetail(userId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(tag, "=>getUserInfo onResponse:" + response);
					JSONObject json = new JSONObject(response);
					
					String result = json.optString("result");
					if (!"0".equals(result)) {
						if(loadingDialog!=null){
							loadingDialog.hide();
						}
						String error = json.getString("errMsg");
						Logger.debug(tag, "=>getUserInfo onResponse error:" + error);
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					} else {
						String data = json.optString("data");
						Gson gson = new Gson();
						UserBean user = gson.fromJson(data, (new TypeToken<UserBean>() {}).getType()); 
						Logger.debug(tag, "=>getUserInfo onResponse user:" + user.getNickName());
						if (user != null) {
							userBean = user;
							bindUserInfo(userBean);
							UserHelper.getInstance().updateUserInfo(userBean);
						}
					}
				} catch (Exception e) {
					Logger.debug(tag, "=>getUserInfo response Exception:" + e);
					if(loadingDialog!=null){
						loadingDialog.hide();
					}
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(tag, "=>getUserInfo VolleyError:" + error);
				if(loadingDialog!=null){
					loadingDialog.hide();
				}
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void loadGameList() {
		Logger.debug(tag, "=>getFirstComment...mCommentPageNum:" + commentPageNum);
		// Requests page commentPageNum of the user's games through checkOauthUser.
		AppServerApi.getInstance(context).checkOauthUser(userId, commentPageNum, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(tag, "=>getFirstComment onResponse:" + response);
					JSONObject json = new JSONObject(response);
					String result = json.optString("result");
					if ("0".equals(result)) {
						String data = json.optString("data");
						Gson gson = new Gson();
						List<GameBean> list = gson.fromJson(data, (new TypeToken<List<GameBean>>() {}).getType()); 
						Logger.debug(tag, "=>getFirstComment list=" + list.size());
						// An empty page returns early and leaves the list, the page counter and
						// the footer unchanged.
						if(list!= null&&list.size()==0)
							return;
						// A non-empty page advances the counter, replaces the list contents, and
						// installs a new adapter in place of the one from initListView before
						// handing it the games.
						if (list != null && list.size() > 0) {
							commentPageNum += 1;
							gameList.clear();
							gameList.addAll(list);
							gameListAdapter = new GameMoreAdapter(context);
							playGameList.setAdapter(gameListAdapter);
							gameListAdapter.updateGames(gameList,1);
							// The refresh is posted through the handler, so notifyDataSetChanged
							// runs after this callback finishes.
							handler.sendEmptyMessage(4099);
						} else {
							handler.sendEmptyMessage(4097);
						}
					} else {
						// getString throws if errMsg is absent; the catch below then only logs.
						String error = json.getString("errMsg");
						Logger.debug(tag, "=>getFirstComment onResponse error:" + error);
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Logger.debug(tag, "=>getFirstComment response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures here are only logged, with no toast and no footer change.
				Logger.debug(tag, "=>getFirstComment VolleyError:" + error);
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_title_exit:	
			finish();
			break;
		case R.id.llyt_me_delete: 
			// The menu and add-friend both need a logged-in user; otherwise a login dialog is
			// shown, anchored at the tapped view.
			if (GlobalApplication.getInstance().isLoggedIn()) {
				showFriendActions(view);
			} else {
				JumpUtil.showLoginDialog(context, view, 0);
			}
			break;
		case R.id.llyt_add_friend:
			if (GlobalApplication.getInstance().isLoggedIn()) {
				addFriend();
			} else {
				JumpUtil.showLoginDialog(context, view, 0);
			}	
			break;
		case R.id.llyt_add_message: 
			// Chat opens only for a loaded bean with a nonzero id, passing the bean as the "user"
			// extra with chat_type 0.
			if(userBean != null && userBean.getUserId() != 0){
				Intent intent2 = new Intent(context, ChatActivity.class);
	    		intent2.putExtra("chat_type", 0);
	    		intent2.putExtra("user", userBean);
	    		startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends a friend request for userId. errMsg is toasted before the result is checked, so the
	 * user sees the server message on success too. If errMsg is absent, the exception skips the
	 * state update.
	 */
	private void addFriend() {
		Logger.debug(tag, "=>addFriend...:");
		AppServerApi.getInstance(context).addFriend(userId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(tag, "=>addFriend onResponse:" + response);
					JSONObject json = new JSONObject(response);
					String error = json.getString("errMsg");
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					
					String result = json.optString("result");
					if ("0".equals(result)) {
						// On success this hides the add-friend views, clears isNotFriend, and
						// shows the delete entry if the menu was ever built.
						userView.setVisibility(View.GONE);
						addFriendLayout.setVisibility(View.GONE);
						// actionPopup is null until the menu has been opened at least once.
						if (actionPopup != null) {
							actionPopup.setDeleteVisibility(View.VISIBLE);
						}
						isNotFriend = false;
					} else {
						Logger.debug(tag, "=>addFriend onResponse error:" + error);
					}
				} catch (Exception e) {
					Logger.debug(tag, "=>addFriend response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(tag, "=>addFriend VolleyError:" + error);
			}
		});
	}
	
	/**
	 * Sends addFriendById for userId and, on result "0", does the reverse of addFriend: it shows
	 * the add-friend views, hides the delete entry and sets isNotFriend.
	 */
	private void deleteFriend() {
		Logger.debug(tag, "=>addFriend...:");
		AppServerApi.getInstance(context).addFriendById(userId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(tag, "=>addFriend onResponse:" + response);
					JSONObject json = new JSONObject(response);
					String error = json.getString("errMsg");
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					
					String result = json.optString("result");
					if ("0".equals(result)) {
						userView.setVisibility(View.VISIBLE);
						addFriendLayout.setVisibility(View.VISIBLE);
						// Reached only from the confirm popup, which the action menu opens, so
						// actionPopup has already been assigned.
						actionPopup.setDeleteVisibility(View.GONE);
						isNotFriend = true;
					} else {
						Logger.debug(tag, "=>addFriend onResponse error:" + error);
					}
				} catch (Exception e) {
					Logger.debug(tag, "=>addFriend response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(tag, "=>addFriend VolleyError:" + error);
			}
		});
	}
		
}
