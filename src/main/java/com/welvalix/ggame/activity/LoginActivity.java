/*
 * Drives the login screen. It fills in the username from saved preferences and enables the login
 * button only while both fields hold text. On click it checks the network twice, first with a
 * quick local check and then with an asynchronous availability callback, before it encodes the
 * password and sends a phone login to the app server. A response whose "result" is "0" is parsed
 * into a UserBean, stored in preferences and on the global application, and the activity finishes;
 * any other result shows the server's errMsg. A main-thread Handler turns message codes into UI
 * work, and the loading dialog shown at the start of each attempt is hidden on the failure paths.
 */
package com.welvalix.ggame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.NetworkHandle;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.customview.ClearEditText;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.gesture.BooleanValueCallback;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.ActivityRegistry;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.NetworkUtils;
import com.welvalix.ggame.util.PasswordEncoder;
import com.welvalix.ggame.util.SoftKeyboardUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LoginActivity";

	/**
	 * Holds this activity itself, assigned in onCreate, so anonymous callbacks can reach it for
	 * toasts, intents and preferences.
	 */
	private Context context;
	private ClearEditText usernameField;
	private ClearEditText passwordField;
	private Button loginButton;
	private LoadingDialog2 loadingDialog = null;
	/**
	 * Read from the fields on each login click. The password is then replaced by its encoded form,
	 * and that encoded value is what gets sent and later stored on the UserBean.
	 */
	private String userName;
	private String password;
	private Timer timer = null;
	private TimerTask timerTask = null;
	/**
	 * Taken from the "comefrom" intent extra. Only the exact value "comefrom" makes the back key
	 * and message code 1 open MainActivity.
	 */
	private String comeFrom;
	/**
	 * Starts at 0, so the first back press always shows the exit prompt, because the current time
	 * minus 0 is far above 2000 ms.
	 */
	private long lastBackPressTime;
	private TextView registerView;
	private TextView forgetPasswordView;

	/**
	 * Codes for the handler's what field: 98 shows the network-error toast, 1 closes other
	 * activities, and any other code falls to the default branch and is ignored.
	 */
	private final int msgNetworkError = 98;
	private final int msgNone = -1;
	private final int msgCloseOldActivity = 1;
	private final int msgReserved2 = 2;
	private final int msgReserved3 = 3;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "=>onCreate");
		super.onCreate(savedInstanceState);
		context = this;
		comeFrom = this.getIntent().getStringExtra("comefrom");

		setContentView(R.layout.activity_login);
		usernameField = (ClearEditText) findViewById(R.id.cet_login_username);
		passwordField = (ClearEditText) findViewById(R.id.cet_login_password);
		usernameField.addTextChangedListener(textWatcher);
	 
		passwordField.addTextChangedListener(textWatcher);

		registerView = (TextView) findViewById(R.id.tv_register_new_account);
		forgetPasswordView = (TextView) findViewById(R.id.tv_login_forget_password);
		registerView.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.btn_login_button);
		// Starts disabled, and only textWatcher enables it, so a prefilled username alone leaves
		// it off until a password is typed.
		loginButton.setEnabled(false);
		loginButton.setOnClickListener(this);


		// The keyboard listener has an empty body, so keyboard changes have no effect on this
		// screen.
		SoftKeyboardUtil.listenSoftKeyboard((Activity) context,
				new SoftKeyboardUtil.SoftKeyboardListener() {
					@Override
					public void onKeyboardChanged(int keyboardHeight,
							boolean active) {
					}
				});

		// A saved phone prefills the username and moves focus to the password, so the user only
		// has to type that.
		userName = SettingPreference.getInstance(context).getPhone();
		if (!TextUtils.isEmpty(userName)) {
			Logger.debug(TAG, "=>onCreate...mUserNameEdtTxt.setText:"
					+ userName);
			usernameField.setText(userName);
			passwordField.requestFocus();
		}

		loadingDialog = new LoadingDialog2(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String enterMode = bundle.getString("enterMode");
			Logger.debug(TAG, "=>onCreate...enterMode:" + enterMode);
			// Only an enterMode of "kickoff" shows the kicked-off prompt; a missing or different
			// value shows nothing.
			if (enterMode != null && enterMode.equals("kickoff")) {
				Toast.makeText(context, getString(R.string.kick_off_prompt),
						Toast.LENGTH_LONG).show();
			}
		}
		// Created without an explicit Looper, so it binds to the thread running onCreate, the main
		// thread, and messages sent from network callbacks are handled where UI calls are allowed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case msgCloseOldActivity: {
					Logger.debug(TAG,
							"=>handleMessage...CLOSE_OLD_ACTIVITY");
					if (comeFrom != null && comeFrom.equals("comefrom")) {
						startActivity(new Intent(LoginActivity.this,
								MainActivity.class));
					} else {
						ActivityRegistry.getInstance()
								.closeAllActivitiesExcept(TAG);
					}
					timer.cancel();
					timer = null;
					break;
				}

				case msgNetworkError:
					Toast.makeText(context, getResources().getString(R.string.network_not_connect),
							Toast.LENGTH_LONG).show();
					
					// Hides the dialog shown by a login click so the screen is usable again after
					// the network-error toast.
					if (loadingDialog != null)
						loadingDialog.hideLoading();
					break;

				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		Logger.debug(TAG, "=>onResume");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Logger.debug(TAG, "=>onDestroy");
		super.onDestroy();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_login_button:

			// Exceptions from doLogin are logged and swallowed, so a login click never ends the
			// activity.
			try {
				doLogin();
			} catch (Exception e) {
				Logger.debug(TAG,
						"=>onClick...doLogin Exception:" + e.getMessage());
			}
			break;
		case R.id.tv_register_new_account:
				// Register and forget-password need both checks to pass. If the local check fails,
				// nothing happens and no toast appears; only a failed availability callback sends
				// the network-error message.
				if (NetworkHandle.isConnected(context)) {
					NetworkUtils.checkNetworkAvailable(context, new BooleanValueCallback() {
						
						@Override
						public void onResult(Boolean isNetworkEnable) {
							if (isNetworkEnable) {
								startActivity(new Intent(context,RegisterActivity.class));
							}else{
								sendLoginMsg(msgNetworkError);
							}
						}
					});
				}
				break;
		case R.id.tv_login_forget_password:
				if (NetworkHandle.isConnected(context)) {
					NetworkUtils.checkNetworkAvailable(context, new BooleanValueCallback() {
						
						@Override
						public void onResult(Boolean isNetworkEnable) {
							if (isNetworkEnable) {
								startActivity(new Intent(context,RetrievePasswordActivity.class));
							}else{
								sendLoginMsg(msgNetworkError);
							}
						}
					});
				}
			break;
		case R.id.iv_qq_login:
			// The dialog is shown first and hidden at once if the local check fails. On success
			// the call is posted to the main looper, so doThirdLogin runs on the main thread
			// whatever thread delivers the callback.
			loadingDialog.showLoading(R.string.account_login_prompt, null);
			if (NetworkHandle.isConnected(context)) {
				NetworkUtils.checkNetworkAvailable(context, new BooleanValueCallback() {
					
					@Override
					public void onResult(Boolean isNetworkEnable) {
						if (isNetworkEnable) {
							new Handler(context.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									doThirdLogin("QQ");

								}
							});
						}else{
							sendLoginMsg(msgNetworkError);
						}
					}
				});
				
			}else{
				if (loadingDialog != null)
					loadingDialog.hideLoading();
			}
			break;
		case R.id.iv_weicha_login:
			loadingDialog.showLoading(R.string.account_login_prompt, null);
			if (NetworkHandle.isConnected(context)) {
				NetworkUtils.checkNetworkAvailable(context, new BooleanValueCallback() {
					
					@Override
					public void onResult(Boolean isNetworkEnable) {
						if (isNetworkEnable) {
							new Handler(context.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									doThirdLogin("Wechat");

								}
							});
						}else{
							sendLoginMsg(msgNetworkError);
						}
					}
				});
				
			}else{
				if (loadingDialog != null)
					loadingDialog.hideLoading();
			}
			break;
		case R.id.iv_sina_login:
			loadingDialog.showLoading(R.string.account_login_prompt, null);
			if (NetworkHandle.isConnected(context)) {
				NetworkUtils.checkNetworkAvailable(context, new BooleanValueCallback() {
					
					@Override
					public void onResult(Boolean isNetworkEnable) {
						if (isNetworkEnable) {
							new Handler(context.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									doThirdLogin("SinaWeibo");

								}
							});
						}else{
							sendLoginMsg(msgNetworkError);
						}
					}
				});
				
			}else{
				if (loadingDialog != null)
					loadingDialog.hideLoading();
			}
				break;

		default:
			break;
		}
		
	}

	@Override
	public WindowManager getWindowManager() {
		return super.getWindowManager();
	}

	/**
	 * Wraps a code in a pooled Message and sends it to handler, which runs it on the main thread.
	 * This lets callbacks on any thread reach the UI.
	 */
	private void sendLoginMsg(int what) {
		Logger.debug(TAG, "=>sendLoginMsg...what:" + what);
		Message msg = Message.obtain();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * 第三方登录（目前仅记录平台名称）
	 * 
	 * @param platformName
	 *            第三方登录平台名称
	 */
	private void doThirdLogin(String platformName) {
		// Only logs the platform name; no request is made.
		Logger.debug(TAG, "=>doThirdLogin...platform name:" + platformName);
	}

	private void doLogin() {
		// Both values are trimmed, so whitespace-only input counts as empty in isCredentialslegal
		// even though textWatcher enabled the button.
		userName = usernameField.getText().toString().trim();
		password = passwordField.getText().toString().trim();
		Logger.debug(TAG, "=>handleLogin...mUserName:" + userName);

		// The dialog is shown before validation, and the else branch hides it again when the
		// device is offline or the fields fail validation.
		loadingDialog.showLoading(R.string.account_login_prompt, null);
		// 检查合法性
		if (NetworkHandle.isConnected(context) && isCredentialslegal()) {
			NetworkUtils.checkNetworkAvailable(context, new BooleanValueCallback() {

				@Override
				public void onResult(Boolean isNetworkEnable) {
					if (isNetworkEnable) {
						new Handler(context.getMainLooper())
								.post(new Runnable() {
									@Override
									public void run() {

										InputMethodManager inputMethodMgr = (InputMethodManager) LoginActivity.this
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										// Hides the soft keyboard using the button's window token
										// before the request starts.
										if (inputMethodMgr.isActive()) {
											inputMethodMgr
													.hideSoftInputFromWindow(
															loginButton
																	.getWindowToken(),
															0);
										}

										// 对密码进行编码
										password = PasswordEncoder.encode(password);

										loginByUserName();
									}
								});
					}else{
						sendLoginMsg(msgNetworkError);
					}
				}
			});

		}else{
			if (loadingDialog != null)
				loadingDialog.hideLoading();
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Checks the raw, untrimmed text of both fields on every edit to either one.
			String mobile = usernameField.getText().toString();
			String pwd = passwordField.getText().toString();
			if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd)) {
				loginButton.setEnabled(true);
			} else {
				loginButton.setEnabled(false);
			}
		}
	};

	@Override
	public void onBackPressed() {

		Logger.debug(TAG, "=>onBackPressed.."
				+ GlobalApplication.getInstance().ready);
		// A screen opened with "comefrom" returns to MainActivity on back and finishes itself.
		if (comeFrom != null && comeFrom.equals("comefrom")) {

			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			this.finish();
		} else {
			// While ready is true, exiting needs two presses. For example, a press at 10000 ms
			// shows the toast and records the time; a second at 11500 ms gives 1500 ≤ 2000 and
			// terminates, while one at 12500 ms gives 2500 and shows the toast again.
			if (GlobalApplication.getInstance().ready) {
				long currentTime = System.currentTimeMillis();
				if ((currentTime - lastBackPressTime) > 2000) {
					Toast.makeText(context,
							getResources().getString(R.string.exit_wait),
							Toast.LENGTH_SHORT).show();
					lastBackPressTime = currentTime;
				} else {
					GlobalApplication.getInstance().onTerminate();
					// Cleared after terminating, so the next back press takes the plain finish
					// branch.
					GlobalApplication.getInstance().ready = false;
				}
			} else {
				this.finish();
			}
		}
	}



	/**
	 * 用户名登录
	 */
	private void loginByUserName() {
		// Sends the trimmed username and encoded password. The first listener handles any HTTP
		// response, and the second handles Volley failures.
		AppServerApi.getInstance(context).loginByPhone(userName, password,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleResponse(response);
					}

					public void handleResponse(String strResult) {
						JSONObject resultObject;
						try {
							Logger.debug(TAG,
									"=>loginByUserName onResponse:" + strResult);
							resultObject = new JSONObject(strResult);
							// optString gives "" when "result" is missing, which counts as
							// failure. In that branch getString("errMsg") throws if the key is
							// absent, and the catch block then hides the dialog without a toast.
							String strRet = resultObject.optString("result");
							if ("0".equals(strRet)) {
								// 保存user
								Gson gSon = new Gson();

								// Parses the "data" field into a UserBean with Gson, using a
								// TypeToken for the target type.
								UserBean jsonBean = gSon.fromJson(
										resultObject.optString("data"),
										new TypeToken<UserBean>() {
										}.getType());
								Logger.debug(
										TAG,
										"=>loginByUserName onResponse obj.optString(\"data\"):"
												+ resultObject
														.optString("data"));
								Logger.debug(
										TAG,
										"=>loginByUserName onResponse user:"
												+ jsonBean.getUserName());
								// Saves the typed username, which onCreate prefills next time, and
								// marks this login as not a third-party one.
								SettingPreference.getInstance(context).setPhone(
										userName);
								SettingPreference.getInstance(context).setThirdLogin(false);
								if (jsonBean != null) {

									// The bean keeps the encoded password, then becomes the global
									// login user and is persisted in preferences.
									jsonBean.setPassword(password);
									GlobalApplication.getInstance().loginUser = jsonBean;
									SettingPreference.getInstance(context)
											.setLoginUser(jsonBean);

								}
								// Clears ready, records today's date as the login date, notifies
								// the application and closes the screen.
								GlobalApplication.getInstance().ready = false;
								SettingPreference.getInstance(context)
										.setLoginSuccessData(
												DateUtil.getTodayDate());
								GlobalApplication.getInstance().onUserLogin(
										context);
								finish();

							} else {
								if (loadingDialog != null)
									loadingDialog.hideLoading();
								String errMsg = resultObject.getString("errMsg");
								Logger.debug(TAG,
										"=>loginByUserName onResponse error:"
												+ errMsg);
								Toast.makeText(context, errMsg,
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							Logger.debug(TAG,
									"=>loginByUserName response Exception:" + e);
							if (loadingDialog != null)
								loadingDialog.hideLoading();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(TAG, "=>loginByUserName VolleyError:"
								+ error);
						if (loadingDialog != null)
							loadingDialog.hideLoading();
						// Only a timeout gets a toast; other Volley errors just hide the dialog
						// and are logged.
						if (error instanceof TimeoutError) {
							Toast.makeText(context, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * 检查用户名和密码的合法性
	 */
	private boolean isCredentialslegal() {
		Logger.debug(TAG, "=>isCredentialslegal");
		// The username is checked first, so when both fields are empty only the username toast
		// appears.
		boolean isLegal = false;
		// 检查用户名合法性
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this,
					getString(R.string.account_login_username_is_empty),
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(password)) {// 检查密码合法性
			Toast.makeText(this,
					getString(R.string.account_login_password_is_empty),
					Toast.LENGTH_LONG).show();
		} else {
			Logger.debug(TAG, "<=isCredentialslegal");
			isLegal = true;
		}
		return isLegal;
	}

}
