/*
 * Runs the launch splash screen and decides which screen to open next. onCreate first gives a
 * browser or QR link a chance to open its target through handleIntentData. Otherwise, after two
 * network checks, it hands updateCheckListener to GlobalApplication.showMediaView. Any status
 * except 5 sends MSG_UPDATE_CHECK_FINISHED, then MSG_AUTH_CHECK_FINISHED, through messageHandler.
 * That schedules navigateAfterDelay, which either auto-logs in a recently saved user or opens
 * WhatsBaoyouActivity. The flow shares delayMillis, authTokenValid and navigationDone across these
 * steps.
 */
package com.welvalix.ggame.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.analytics.agent.AnalyticsInit;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.QRCodeBean;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.gesture.BooleanValueCallback;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.NetworkHandle;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.DensityUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.NetworkUtils;
import com.welvalix.ggame.util.StorageUtil;
import com.welvalix.ggame.util.ThreadPoolManager;
import com.welvalix.ggame.util.UpdateChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.testin.agent.TestinAgent;

import java.io.File;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	private Context context;
	private ImageLoader imageLoader;
	private ImageView logoView;
	private SettingPreference prefs;
	private int delayMillis = 100;

	/**
	 * Message codes for messageHandler; any code not matched in its switch is ignored by the
	 * default branch.
	 */
	private final int MSG_NETWORK_UNAVAILABLE = 98;
	private final int MSG_UPDATE_CHECK_FINISHED = 99;
	private final int MSG_AUTH_CHECK_FINISHED = 100;
	private final int MSG_RESERVED = 101;

	private Boolean authTokenValid = false;
	/**
	 * Set by navigateAfterDelay on its first run so later delayed runs do nothing.
	 */
	private Boolean navigationDone = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so each
	 * step of the splash chain runs there in the order sent.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_CHECK_FINISHED:
				Logger.debug("SplashActivity", "=>handleMessage FINISH_CHECK_UPDATE:");
				// Finishing the update check moves straight on to the auth step, so both steps
				// share one pass through the queue.
				sendSplashMessage(MSG_AUTH_CHECK_FINISHED);
				break;
			case MSG_AUTH_CHECK_FINISHED:
				Logger.debug("SplashActivity", "=>handleMessage...FINISH_CHECK_AUTH_TOKEN");
				// With authTokenValid false the navigation waits the default 100 ms; with it true
				// the wait becomes 5000 ms.
				if (authTokenValid) {
					delayMillis = 5000;
				}
				scheduleDelayedNavigation();
				break;
			case MSG_NETWORK_UNAVAILABLE:
				Toast.makeText(SplashActivity.this.context, getResources().getString(R.string.network_not_connect), Toast.LENGTH_LONG).show();
				// The splash is not finished here, so it stays in the back stack beneath the
				// opened screen.
				SplashActivity.this.context.startActivity(new Intent(SplashActivity.this.context, WhatsBaoyouActivity.class));
				break;
			default:
				break;
			}
		}
	};

	private UpdateChecker.UpdateStatusListener updateCheckListener = new UpdateChecker.UpdateStatusListener() {
		@Override
		public void onUpdateStatus(int flag) {
			switch (flag) {
			case 5:
				// mandatory update: the splash flow does not continue
				Logger.debug("SplashActivity", "=>onCreate...CheckUpdateUtil.UPDATE_MUST_UPDATE_TYPE");
				break;
			default:
				// Every status other than 5 continues the chain; with 5 no message is sent and the
				// splash stays until the user leaves.
				sendSplashMessage(MSG_UPDATE_CHECK_FINISHED);
				Logger.debug("SplashActivity", "=>onCreate");
				break;
			}
		}

	};

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debug("SplashActivity", "=>onCreate");
		super.onCreate(savedInstanceState);
		// context must be set before anything else here, because prefs, createAppDir and the
		// callbacks all read it.
		context = this;
		TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", "internalTest");
		AnalyticsInit.initialize(this);
		imageLoader = ImageLoader.getInstance();
		setContentView(R.layout.splash);
		logoView = (ImageView) findViewById(R.id.iv_logo);

		Logger.debug("SplashActivity", "=>onCreate LayoutInflater  view=");
		prefs = SettingPreference.getInstance(context);

		AppConfig.cacheRootPath = SettingPreference.getInstance(context).getPhone();

		AppConfig.maxRetryCount = DensityUtil.getScreenWidth(context);
		AppConfig.pageLoadLimit = DensityUtil.getScreenHeight(context);
		// Directory setup runs on a pool thread, so onCreate does not wait for it.
		createAppDir();

		// a launch from a browser link is handled there; otherwise run the normal splash flow
		if (!handleIntentData()) {
			if (NetworkHandle.isConnected(context)) {
				// isConnected only checks for a connection; this second asynchronous check decides
				// online or not, and the rest of the flow waits for its callback.
				NetworkUtils.checkNetworkAvailable(context, new BooleanValueCallback() {
					@Override
					public void onResult(Boolean networkOnline) {
						Logger.debug("SplashActivity", "=>onCreate...isOnline networkOnline=" + networkOnline);
						if (networkOnline) {
							Logger.debug("SplashActivity", "=>onCreate...if checkUpdate");
							GlobalApplication.getInstance().showMediaView(logoView, context, updateCheckListener);
						} else {
							Logger.debug("SplashActivity", "=>onCreate...else network not online");
							sendSplashMessage(MSG_NETWORK_UNAVAILABLE);
						}
					}
				});
			} else {
				Logger.debug("SplashActivity", "=>onCreate...else start LoginActivity");
				// With no connection the landing screen opens directly, without the toast shown
				// when the online check fails.
				context.startActivity(new Intent(context, WhatsBaoyouActivity.class));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush resume and pause are paired across onResume and onPause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onDestroy() {
		Logger.debug("SplashActivity", "=>onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Reads the launching intent's data; a QR code payload after the known prefix
	 * opens the matching screen. Returns true if it was handled.
	 */
	private boolean handleIntentData() {
		Intent intent = this.getIntent();
		AppConfig.userToken = intent.getScheme();
		Logger.debug("SplashActivity", "=>queryBrowserData...scheme:" + AppConfig.userToken);
		Uri uri = intent.getData();

		if (uri != null) {
			// The type and vid query values are copied to AppConfig before the prefix test, so
			// they are set even when this method returns false.
			AppConfig.userAvatarUrl = uri.getQueryParameter("type");
			AppConfig.userNickname = uri.getQueryParameter("vid");
			String scheme = intent.getDataString();

			if (scheme != null && scheme.indexOf(AppConfig.qrSchemePrefix) != -1) {
				try {
					// The text after the prefix length is parsed as JSON; for example, prefix
					// followed by {"result":"0","data":{...}} yields that JSON object.
					String response = scheme.substring(AppConfig.qrSchemePrefix.length(), scheme.length());
					Logger.debug("SplashActivity", "=>queryBrowserData... reponse:" + response);
					JSONObject respnseObj = new JSONObject(response);

					// A missing result reads as "" through optString and counts as failure. A
					// missing errMsg makes getString throw, which the catch turns into false as
					// well.
					if (!"0".equals(respnseObj.optString("result"))) {
						String onFailMess = respnseObj.getString("errMsg");
						Logger.debug("SplashActivity", "=>loginByUserName onResponse error:" + onFailMess);
						return false;
					} else {
						QRCodeBean qrCodeBean = new Gson().fromJson(respnseObj.optString("data"), new TypeToken<QRCodeBean>() {
						}.getType());
						// A null bean, for example when data is empty, falls through to return
						// false and the normal splash flow runs.
						if (qrCodeBean != null) {
							// The landing screen is started before the bean goes to
							// JumpUtil.handleQRCode.
							context.startActivity(new Intent(context, WhatsBaoyouActivity.class));
							JumpUtil.handleQRCode(context, qrCodeBean);
							return true;
						}
					}
				} catch (Exception e) {
					Logger.errorWithException("SplashActivity", "=>queryBrowserData e", e);
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	private void sendSplashMessage(int msgStatus) {
		Logger.debug("SplashActivity", "=>sendSplashMsg...what:" + msgStatus);
		// Message.obtain takes a pooled message instead of allocating a new one each step.
		android.os.Message message = android.os.Message.obtain();
		message.what = msgStatus;
		messageHandler.sendMessage(message);
	}

	private void createAppDir() {
		Logger.debug("SplashActivity", "=>createAppDir");
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// fall back to the internal cache dir when external storage is unavailable
				if (!StorageUtil.isExternalStorageMounted()) {
					Logger.debug("SplashActivity", "=>createAppDir...if external memory not available");
					AppConfig.appRootPath = context.getCacheDir().getPath();
				}
				File file = new File(AppConfig.appRootPath);
				if (!file.exists()) {
					Logger.debug("SplashActivity", "=>createAppDir...if mkdirs");
					file.mkdirs();
				}
			}
		});
	}

	private void scheduleDelayedNavigation() {
		Logger.debug("SplashActivity", "=>doPostDealyed");
		// delayMillis is read when postDelayed is called, so it must already be final when
		// MSG_AUTH_CHECK_FINISHED is handled.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				navigateAfterDelay();
			}
		}, delayMillis);
	}

	private void navigateAfterDelay() {
		// This check-and-set means only the first scheduled run navigates, even if the auth step
		// fires twice.
		if (!navigationDone) {
			navigationDone = true;
			Logger.debug("SplashActivity", "=>postDelayed time:" + System.currentTimeMillis());
			// On first launch the flag is cleared and the landing screen opens. Later launches try
			// auto-login only when hasSavedUser accepts the stored login date.
			if (!prefs.isFirstEnterSplash()) {
				if (hasSavedUser()) {
					Logger.debug("SplashActivity", "=>postDelayed if if start MainActivity");
					loginWithSavedUser();
				} else {
					Logger.debug("SplashActivity", "=>postDelayed if else start LoginActivity");
					Intent intent = new Intent(context, WhatsBaoyouActivity.class);
					context.startActivity(intent);
				}
			} else {
				Logger.debug("SplashActivity", "=>postDelayed else else start WhatsQiaqia");
				prefs.setFirstEnterSplash(false);
				Intent intent = new Intent(context, WhatsBaoyouActivity.class);
				context.startActivity(intent);
			}
		}
	}

	private void loginWithSavedUser() {

		// With no user in memory, or an empty name or password, the login call is skipped and the
		// splash finishes into the landing screen.
		if (GlobalApplication.getInstance().loginUser == null) {
			this.startActivity(new Intent(context, WhatsBaoyouActivity.class));
			this.finish();
			return;
		} else {
			String username = GlobalApplication.getInstance().loginUser.getUserName();
			String pwd = GlobalApplication.getInstance().loginUser.getPassword();
			Logger.debug("SplashActivity", "=>loginByUserName username=" + username);
			Logger.debug("SplashActivity", "=>loginByUserName pwd=***");
			if (username == null || username.equals("") || pwd == null || pwd.equals("")) {
				this.startActivity(new Intent(context, WhatsBaoyouActivity.class));
				this.finish();
				return;
			}

			AppServerApi.getInstance(context).loginByPhone(username, pwd, new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					String responseStr = (String) response;
					handleLoginResponse(responseStr);
				}

				public void handleLoginResponse(String response) {
					try {
						Logger.debug("SplashActivity", "=>loginByUserName onResponse:" + response);
						JSONObject respnseObj = new JSONObject(response);

						// A result other than "0" shows errMsg, then clears the user from both
						// memory and preferences so the next launch does not retry it.
						if (!"0".equals(respnseObj.optString("result"))) {
							String onFailMess = respnseObj.getString("errMsg");
							Logger.debug("SplashActivity", "=>loginByUserName onResponse error:" + onFailMess);
							Toast.makeText(context, onFailMess, Toast.LENGTH_SHORT).show();
							SplashActivity.this.startActivity(new Intent(context, WhatsBaoyouActivity.class));
							GlobalApplication.getInstance().loginUser = null;
							SettingPreference.getInstance(SplashActivity.this.context).setLoginUser(null);
							SplashActivity.this.finish();
						} else {
							UserBean user = new Gson().fromJson(respnseObj.optString("data"), new TypeToken<UserBean>() {
							}.getType());

							Logger.debug("SplashActivity", "=>loginByUserName onResponse user:" + (user != null ? user.getUserName() : null));
							SettingPreference.getInstance(SplashActivity.this.context).setPhone(username);
							SettingPreference.getInstance(SplashActivity.this.context).setThirdLogin(false);
							if (user != null) {
								// The saved password is copied onto the returned user before it is
								// stored, so the next auto-login can read it again.
								user.setPassword(pwd);
								GlobalApplication.getInstance().loginUser = user;
								SettingPreference.getInstance(SplashActivity.this.context).setLoginUser(user);
							}

							// This date is what hasSavedUser checks on later launches.
							SettingPreference.getInstance(SplashActivity.this.context).setLoginSuccessData(DateUtil.getTodayDate());

							SplashActivity.this.startActivity(new Intent(context, WhatsBaoyouActivity.class));
							SplashActivity.this.finish();
						}
					} catch (Exception e) {
						// On a parse error the landing screen opens but the splash is not
						// finished.
						SplashActivity.this.startActivity(new Intent(context, WhatsBaoyouActivity.class));
						Logger.debug("SplashActivity", "=>loginByUserName response Exception:" + e);
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.debug("SplashActivity", "=>loginByUserName VolleyError:" + error);
					// Any network error opens the landing screen without finishing the splash; the
					// extra toast appears only for a TimeoutError.
					SplashActivity.this.startActivity(new Intent(context, WhatsBaoyouActivity.class));
					if (error instanceof TimeoutError) {
						Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
					}
				}

			});
		}
	}

	private boolean hasSavedUser() {
		// Only the stored login date is checked here; loginWithSavedUser checks the in-memory user
		// and its credentials.
		return DateUtil.isWithinDays(SettingPreference.getInstance(context).getLoginSuccessData());
	}
}
