package com.welvalix.ggame.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.LoginActivity;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.NetworkHandle;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.net.FileUploadTask.FileUploadCallback;
import com.welvalix.ggame.net.ProgressFileUploadTask.ProgressFileUploadCallback;
import com.welvalix.ggame.util.PasswordEncoder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App Server Api
 * 
 */

public class AppServerApi {

	private static Context context;
	private static volatile AppServerApi instance = null;
	/**
	 * This map is shared by the singleton and reused by submitForm and scanQrCode. Each call
	 * posts a copy of it, so a second call that clears it does not change the body of an
	 * earlier request.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	private AppServerApi() {
	}

	/**
	 * Each call replaces the static context, even after the instance exists. Every request, Toast
	 * and activity start then uses the context from the latest caller. Passing an application
	 * context keeps the stored reference from holding on to an Activity.
	 */
	public static AppServerApi getInstance(Context context) {
		AppServerApi.context = context;
		// Double-checked locking on a volatile field creates exactly one instance even when
		// several threads call this at once.
		if (instance == null) {
			synchronized (AppServerApi.class) {
				if (instance == null) {
					instance = new AppServerApi();
				}
			}
		}
		return instance;
	}

	private void doMainPost(final String url, final Map<String, String> map, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
		// When there is no network connection, nothing is sent and the error listener receives
		// a NoConnectionError on the main thread.
		if (NetworkHandle.isConnected(context)) {
			// The URL is logged before the connectivity outcome is known, but only when a
			// connection is present.
			Logger.debug("AppServerApi", "=>doMainPost url:" + url);
			// The timestamp is recorded in HttpHelper before the request is queued. The headers or
			// parameters that HttpHelper builds later in this request can then read it.
			final String timestamp = System.currentTimeMillis() + "";
			HttpHelper.setRequestTime(timestamp);
			final StringRequest request = new StringRequest(StringRequest.Method.POST, url, listener, errorListener) {
				@Override
				protected Map<String, String> getParams() {
					// getParams is called when Volley builds the body, not at enqueue time. The
					// map passed in must therefore not be changed by the caller until the request
					// has been sent.
					return HttpHelper.getParameters(map);
				}

				public Map<String, String> getHeaders() throws AuthFailureError {
					// Volley's default headers are passed through HttpHelper, which may add or
					// replace headers. The result must not be null.
					return HttpHelper.getHeaders(super.getHeaders());
				}

				@Override
				protected Response<String> parseNetworkResponse(NetworkResponse response) {
					Response<String> result;
					String data = new String(response.data);
					// The full response body is written to the debug log for every request.
					Logger.debug("AppServerApi", "=>doMainPost parseNetworkResponse data:" + data);
					try {
						if (data != null && !data.equals("")) {
							try {
								JSONObject json = new JSONObject(data);
								// A body whose "result" field is the string "1" is treated as a
								// rejected session rather than as data. The user is sent back to
								// the login screen, and no response is delivered to the caller's
								// listener.
								if ("1".equals(json.optString("result"))) {
									Logger.debug("AppServerApi", "=>loginByUserName onResponse error:" + json.getString("errMsg"));
									// Parsing runs off the main thread, so the Toast is posted to
									// the main looper of the stored context. Showing it directly
									// from here would fail.
									Handler handler = new Handler(context.getMainLooper());
									handler.post(new Runnable() {
										public void run() {
											Toast.makeText(context, context.getString(R.string.login_error_please_try_again), Toast.LENGTH_LONG).show();
										}
									});
									// This flag is set before the login screen is started, so that
									// anything checking it sees the ready state once the login
									// screen is up.
									GlobalApplication.getInstance().ready = true;
									// The most recent context passed to getInstance is used here.
									// If that context is not an Activity, starting an activity
									// from it may require a new-task flag that is not set here.
									context.startActivity(new Intent(context, LoginActivity.class));
									// Returning null here means neither the success listener nor
									// the error listener receives this body. Callers must not wait
									// on a callback once the session has been rejected.
									return null;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Only the first cookie pair is kept. For example, "JSESSIONID=abc;
						// Path=/; HttpOnly" is split on ";" and stored as "JSESSIONID=abc".
						String jsessionId = response.headers.get("Set-Cookie");
						// The earlier String built from response.data uses the platform default
						// charset and only serves the "result" check. This UTF-8 decode is the
						// body that callers receive.
						String jsonString = new String(response.data, "UTF-8");
						// The raw Set-Cookie value, including the session id, is written to the
						// debug log.
						Logger.debug("AppServerApi", "=>doMainPost parseNetworkResponse rawCookies:" + jsessionId);
						// A missing or empty Set-Cookie header leaves the stored session id
						// untouched, so an earlier session id stays in use.
						if (jsessionId != null && !jsessionId.equals("")) {
							String[] splitRawCookie = jsessionId.split(";");
							String[] splitCookie = splitRawCookie[0].split("=");
							jsessionId = splitRawCookie[0];
							Logger.debug("AppServerApi", "=>doSecondPost parseNetworkResponse cookie:" + jsessionId);
							SettingPreference.getInstance(context).setJSessionId(jsessionId);
						}

						// Cache headers are parsed from the same response, so Volley's caching
						// follows the server's headers for successful bodies.
						result = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						// UTF-8 is always supported on Android, so in practice this branch is not
						// reached.
						result = Response.error(new ParseError(e));
					}
					return result;
				}

			// on failure the request is retried against the fallback host
				// When the main request ends in an error, this hook sends the same parameters to
				// the rewritten URL through doSecondPost. The original error is not delivered, so
				// the caller's listeners hear only the outcome of the fallback.
				private volatile boolean fallbackSent;

				@Override
				protected VolleyError parseNetworkError(VolleyError volleyError) {
					Logger.debug("AppServerApi", "=>doMainPost request failure volleyError:" + volleyError);
					// The timestamp set for the main attempt is passed along, but the fallback
					// request does not call HttpHelper.setRequestTime again.
					fallbackSent = true;
					doSecondPost(url, timestamp, map, listener, errorListener);
					return volleyError;
				}

				@Override
				public void deliverError(VolleyError error) {
					// The fallback request reports its own outcome to the caller's listeners.
					if (!fallbackSent) {
						super.deliverError(error);
					}
				}
			};
			// The tag lets callers cancel all main attempts together. Fallback attempts use the
			// separate "secondPost" tag.
			request.setTag("mainPost");
			// Each attempt waits 3000 ms, allows one retry, and uses a backoff multiplier of 1.0.
			// That gives about 3 s plus 6 s before this request gives up and the fallback starts.
			request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
			// All requests go through the shared queue from RequestQueueManager.
			RequestQueueManager.getInstance(context).add(request);
		} else {
			deliverNoConnection(errorListener);
		}
	}

	/**
	 * This is the fallback path. It posts the same parameters and listeners to the URL rewritten
	 * for the https host. It has no further fallback after this.
	 */
	private void doSecondPost(final String url, final String timestamp, final Map<String, String> map, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
		if (NetworkHandle.isConnected(context)) {
			// rewriteUrl also changes the global ServerUrls.apiBaseUrl, so every later request
			// built from that base goes to the https host too.
			String secondUrl = rewriteUrl(2, url);
			Logger.debug("AppServerApi", "=>doSecondPost secondUrl:" + secondUrl);
			final StringRequest request = new StringRequest(StringRequest.Method.POST, secondUrl, listener, errorListener) {
				@Override
				protected Map<String, String> getParams() {
					return HttpHelper.getParameters(map);
				}

				public Map<String, String> getHeaders() throws AuthFailureError {
					return HttpHelper.getHeaders(super.getHeaders());
				}

				@Override
				protected Response<String> parseNetworkResponse(NetworkResponse response) {
					Response<String> result = null;
					String data = new String(response.data);
					Logger.debug("AppServerApi", "=>doSecondPost parseNetworkResponse data:" + data);
					try {
						if (data != null && !data.equals("")) {
							try {
								JSONObject json = new JSONObject(data);
								if ("1".equals(json.optString("result"))) {
									Logger.debug("AppServerApi", "=>loginByUserName onResponse error:" + json.getString("errMsg"));
									Handler handler = new Handler(context.getMainLooper());
									handler.post(new Runnable() {
										public void run() {
											Toast.makeText(context, context.getString(R.string.login_error_please_try_again), Toast.LENGTH_LONG).show();
										}
									});
									GlobalApplication.getInstance().ready = true;
									context.startActivity(new Intent(context, LoginActivity.class));
									return null;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						String jsessionId = response.headers.get("Set-Cookie");
						String jsonString = new String(response.data, "UTF-8");
						Logger.debug("AppServerApi", "=>doSecondPost parseNetworkResponse rawCookies:" + jsessionId);
						if (jsessionId != null && !jsessionId.equals("")) {
							String[] splitRawCookie = jsessionId.split(";");
							String[] splitCookie = splitRawCookie[0].split("=");
							jsessionId = splitRawCookie[0];
							Logger.debug("AppServerApi", "=>doSecondPost parseNetworkResponse cookie:" + jsessionId);
							SettingPreference.getInstance(context).setJSessionId(jsessionId);
						}
						result = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));

					} catch (UnsupportedEncodingException e) {
						result = Response.error(new ParseError(e));
					}
					return result;
				}

				@Override
				protected VolleyError parseNetworkError(VolleyError volleyError) {
					Logger.debug("AppServerApi", "=>doSecondPost request failure volleyError:" + volleyError);
					// Only a failed login request forces the login screen. A fallback failure on
					// any other endpoint is reported only through the returned error.
					if (url.equals(new ServerUrls().loginUrl)) {
						context.startActivity(new Intent(context, LoginActivity.class));
					}
					// The error is returned unchanged, so the caller's error listener sees the
					// fallback failure.
					return volleyError;
				}
			};
			// The fallback uses its own tag, so cancelling "mainPost" does not stop a fallback
			// that has already been queued.
			request.setTag("secondPost");
			// This uses the same timing as the main request: 3000 ms timeout, one retry, backoff
			// 1.0.
			request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
			RequestQueueManager.getInstance(context).add(request);
		} else {
			deliverNoConnection(errorListener);
		}
	}

	private void deliverNoConnection(final Response.ErrorListener errorListener) {
		if (errorListener == null) {
			return;
		}
		new Handler(context.getMainLooper()).post(new Runnable() {
			public void run() {
				errorListener.onErrorResponse(new NoConnectionError());
			}
		});
	}

	/**
	 * This keeps the path from ServerUrls.apiPath onward and replaces everything before it with
	 * the https host. For example, a URL of the form host + apiPath + "/x" becomes httpsHost +
	 * apiPath + "/x". URLs that do not contain apiPath are returned unchanged. Types 2 and 3
	 * currently behave the same, and any other type returns the URL unchanged.
	 */
	private String rewriteUrl(int requestType, String url) {
		String resultUrl = url;
		int indexOf = url.indexOf(ServerUrls.apiPath);
		if (indexOf != -1) {
			if (requestType == 2) {
				resultUrl = ServerUrls.httpsHost + url.substring(indexOf, url.length());
				// This is a global side effect. After any fallback, the shared base URL stays on
				// the https host for the rest of the process.
				ServerUrls.apiBaseUrl = ServerUrls.httpsHost + ServerUrls.apiPath;
			} else if (requestType == 3) {
				resultUrl = ServerUrls.httpsHost + url.substring(indexOf, url.length());
				ServerUrls.apiBaseUrl = ServerUrls.httpsHost + ServerUrls.apiPath;
			}
		}
		return resultUrl;
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param phone
	 *            手机号
	 * @param listener
	 * @param errorListener
	 */
	public void requestSmsCode(String phone, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		// This request may be sent before login. A body whose "result" is "1" would still redirect
		// to the login screen.
		doMainPost(new ServerUrls().sendCodeUrl, map, listener, errorListener);
	}

	/**
	 * 注册
	 * 
	 * @param phone
	 *            手机号
	 * @param pwd
	 *            密码
	 * @param nickName
	 *            昵称
	 * @param code
	 *            验证码
	 * @param listener
	 * @param errorListener
	 */
	public void registerByPhone(String phone, String pwd, String nickName, String code, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		// The password is encoded with PasswordEncoder before it is sent. The same encoding has to
		// be used for register, reset and change so that the stored values match.
		String pass = PasswordEncoder.encode(pwd);
		map.put("phoneNum", phone);
		map.put("password", pass);
		map.put("nickName", nickName);
		map.put("code", code);
		doMainPost(new ServerUrls().registerUrl, map, listener, errorListener);
	}

	/**
	 * 忘记密码
	 * 
	 * @param phone
	 *            手机号
	 * @param pwd
	 *            密码
	 * @param code
	 *            验证码
	 * @param listener
	 * @param errorListener
	 */
	public void resetPassword(String phone, String pwd, String code, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		String pass = PasswordEncoder.encode(pwd);
		map.put("phone", phone);
		map.put("password", pass);
		map.put("code", code);
		doMainPost(new ServerUrls().forgetUrl, map, listener, errorListener);
	}

	/**
	 * 修改手机号
	 * 
	 * @param phone
	 *            手机号
	 * @param code
	 *            验证码
	 * @param oldCode
	 *            原手机验证码
	 * @param listener
	 * @param errorListener
	 */
	public void changePhone(String phone, String code, String oldCode, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("oldCode", oldCode);
		map.put("code", code);
		doMainPost(new ServerUrls().updatePhoneUrl, map, listener, errorListener);
	}

	/**
	 * 获取好友列表
	 * 
	 * @param pageNo
	 *            第几页
	 * @param listener
	 * @param errorListener
	 */
	public void getPageList(int pageNo, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo + "");
		// All paged list calls here use a fixed page size of 15, unless the caller passes a size
		// explicitly.
		map.put("pageSize", "15");
		doMainPost(new ServerUrls().myFriendListUrl, map, listener, errorListener);
	}

	/**
	 * 上传经纬度
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param listener
	 * @param errorListener
	 */
	public void reportLocation(double latitude, double longitude, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("latitude", latitude + "");
		map.put("longitude", longitude + "");
		doMainPost(new ServerUrls().savePointUrl, map, listener, errorListener);
	}

	/**
	 * 获取附近的人
	 * 
	 * @param pageNo
	 *            第几页
	 * @param listener
	 * @param errorListener
	 */
	public void getRecommendList(int pageNo, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "15");
		doMainPost(new ServerUrls().nearbyUserUrl, map, listener, errorListener);
	}

	/**
	 * 登录
	 * 
	 * @param id
	 *            手机号
	 * @param pwd
	 *            密码
	 * @param listener
	 * @param errorListener
	 */
	public void loginByPhone(String id, String pwd, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", id);
		// Unlike register, reset and change, the password here is sent exactly as the caller
		// passes it. Any required encoding has to be done by the caller.
		map.put("password", pwd);
		Logger.debug("AppServerApi", "=>userLoginByPhone phone=" + id);
		// The password and token are masked in logs. Only the phone number and user name appear in
		// plain text.
		Logger.debug("AppServerApi", "=>userLoginByPhone password=***");
		doMainPost(new ServerUrls().loginUrl, map, listener, errorListener);
	}

	public void bindChannel(String channelId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("channelId", channelId);
		doMainPost(new ServerUrls().getConfigModelUrl, map, listener, errorListener);
	}

	/**
	 * 云通信登录
	 * 
	 * @param token
	 *            登录凭证
	 * @param imUser
	 *            用户id
	 * @param imPwd
	 *            密码
	 * @param listener
	 * @param errorListener
	 */
	public void authLoginByToken(String token, String imUser, String imPwd, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("phoneNum", imUser);
		map.put("password", imPwd);
		Logger.debug("AppServerApi", "=>authLogin  token=***");
		Logger.debug("AppServerApi", "=>authLogin  username=" + imUser);
		Logger.debug("AppServerApi", "=>authLogin  pwd=***");
		doMainPost(new ServerUrls().authLoginUrl, map, listener, errorListener);
	}
	/**
	 * 通信登录
	 * @param token 登录凭证
	 * @param imUser 用户id
	 * @param imPwd 密码
	 * @param listener
	 * @param errorListener
	 */
	public void authLoginByTokenAlt(String token, String imUser, String imPwd, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("phoneNum", imUser);
		map.put("password", imPwd);
		Logger.debug("AppServerApi", "=>authLogin  token=***");
		Logger.debug("AppServerApi", "=>authLogin  username=" + imUser);
		Logger.debug("AppServerApi", "=>authLogin  pwd=***");
		doMainPost(new ServerUrls().imAuthLoginUrl, map, listener, errorListener);
	}

	/**
	 * 用户显示群聊信息
	 * 
	 * @param auth
	 *            用户id
	 * @param pageNo
	 *            第几页
	 * @param listener
	 * @param errorListener
	 */
	public void checkOauthUser(String auth, int pageNo, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Logger.debug("AppServerApi", "=>userCheckOauthUser");
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", auth);
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "15");
		doMainPost(new ServerUrls().playGameListUrl, map, listener, errorListener);
	}

	/**
	 * 添加好友
	 * 
	 * @param id
	 *            好友id
	 * @param listener
	 * @param errorListener
	 */
	public void addFriend(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Logger.debug("AppServerApi", "=>addFriend");
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", id);
		doMainPost(new ServerUrls().addFriendUrl, map, listener, errorListener);
	}

	/**
	 * 删除好友
	 * 
	 * @param id
	 *            好友id
	 * @param listener
	 * @param errorListener
	 */
	public void addFriendById(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Logger.debug("AppServerApi", "=>addFriend");
		Map<String, String> map = new HashMap<String, String>();
		map.put("friendId", id);
		doMainPost(new ServerUrls().delFriendUrl, map, listener, errorListener);
	}

	/**
	 * 修改密码
	 * 
	 * @param pwd
	 *            新密码
	 * @param oldPwd
	 *            原密码
	 * @param listener
	 * @param errorListener
	 */
	public void changePassword(String pwd, String oldPwd, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		String pass = PasswordEncoder.encode(pwd);
		String oldPass = PasswordEncoder.encode(oldPwd);
		map.put("password", pass);
		map.put("oldPassword", oldPass);
		doMainPost(new ServerUrls().resetUrl, map, listener, errorListener);
	}

	public void fetchDefaultList(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().logoutUrl, map, listener, errorListener);
	}

	/**
	 * 显示个人信息
	 * 
	 * @param id
	 *            用户id
	 * @param listener
	 * @param errorListener
	 */
	public void getUserInfo(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", id);
		doMainPost(new ServerUrls().userInfoUrl, map, listener, errorListener);
	}

	public void submitForm(Map<String, String> list, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// Clearing the shared map drops any entries left from an earlier submitForm or scanQrCode
		// call.
		params.clear();
		for (Map.Entry<String, String> entry : list.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		doMainPost(new ServerUrls().updateUserUrl, new HashMap<String, String>(params), listener, errorListener);
	}

	public void submitAsync(Map<String, String> list, String path, FileUploadCallback uploadCallback) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The session id comes from preferences and is whatever the last successful POST stored.
		// It may be null before any login.
		String jSessionId = SettingPreference.getInstance(context).getJSessionId();
		FileUploadTask fileTransferTask = new FileUploadTask(map, 0, list, jSessionId, path, new ServerUrls().updateAvatarUrl, uploadCallback);
		fileTransferTask.execute();
	}
	/**
	 * 报名或签到
	 * @param asid 活动报名id，活动签到传空
	 * @param actid 活动类型id
	 * @param kilometers 活动签到公里数
	 * @param list 文件
	 * @param path 图片文件路径
	 * @param uploadCallback
	 */
	public void submitActivityKm(String asid, String actid, String kilometers, Map<String, String> list, String path, FileUploadCallback uploadCallback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("asid", asid + "");
		map.put("actid", actid + "");
		map.put("kilometers", kilometers + "");
		String jSessionId = SettingPreference.getInstance(context).getJSessionId();
		// The "+ \"\"" appends turn a null argument into the text "null" rather than leaving the
		// key out. Callers checking in pass asid this way when they have no signup id.
		FileUploadTask fileTransferTask = new FileUploadTask(map, 0, list, jSessionId, path, new ServerUrls().activitySignupImgUrl, uploadCallback);
		fileTransferTask.execute();
	}

	/**
	 * 报名或签到
	 * @param asid 活动报名id，活动签到传空
	 * @param actid 活动类型id
	 * @param title 活动title
	 * @param introduce 活动简介
	 * @param list 文件
	 * @param path 图片文件路径
	 * @param uploadCallback
	 */
	public void submitActivity(String asid, String actid, String title, String introduce, Map<String, String> list, String path, ProgressFileUploadCallback uploadCallback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("asid", asid + "");
		map.put("actid", actid + "");
		map.put("title", title + "");
		map.put("introduce", introduce + "");
		String jSessionId = SettingPreference.getInstance(context).getJSessionId();
		// This is the progress-reporting upload variant, with type 1 and the activity URL.
		ProgressFileUploadTask fileTransferTask = new ProgressFileUploadTask(map, 1, list, jSessionId, path, new ServerUrls().activitySignupVideoUrl, uploadCallback);
		fileTransferTask.execute();
	}
	/**
	 * This app-start request uses the same main and fallback path as every other call, so a
	 * rejected session here also opens the login screen.
	 */
	public void initApp(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		Logger.debug("AppServerApi", "=>(new ApiConstant()).APP_INIT:" + new ServerUrls().versionUrl);
		doMainPost(new ServerUrls().versionUrl, map, listener, errorListener);
	}

	/**
	 * 获取客户端配置信息
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getConfig(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().adListUrl, map, listener, errorListener);
	}

	/**
	 * 上传操作
	 * 
	 * @param type
	 *            类型
	 * @param targetId
	 *            目标id
	 * @param listener
	 * @param errorListener
	 */
	public void reportAction(int type, int targetId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type + "");
		map.put("targetId", targetId + "");
		doMainPost(new ServerUrls().createQrUrl, map, listener, errorListener);
	}

	/**
	 * 分析二维码
	 * 
	 * @param code
	 *            二维码内容
	 * @param listener
	 * @param errorListener
	 */
	public void scanQrCode(String code, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// This uses the same shared map as submitForm, but posts a copy of it, so a later call
		// does not change the entries of a queued request.
		params.clear();
		params.put("qrStr", code);
		doMainPost(new ServerUrls().analysisUrl, new HashMap<String, String>(params), listener, errorListener);
	}

	/**
	 * 上传设备信息
	 * 
	 * @param channelId
	 * @param device
	 * @param version
	 * @param brand
	 * @param model
	 * @param listener
	 * @param errorListener
	 */
	public void reportDevice(String channelId, String device, String version, String brand, String model, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("channel", channelId);
		map.put("phoneId", device + "");
		map.put("version", version);
		map.put("manufacturer", brand);
		map.put("systemVersion", model);
		doMainPost(new ServerUrls().recordChannelUrl, map, listener, errorListener);
	}

	/**
	 * 热门游戏
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getBanner(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().getBestGameUrl, map, listener, errorListener);
	}

	/**
	 * 单机推荐
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getNotice(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().getHotGameUrl, map, listener, errorListener);
	}

	/**
	 * 获取分类列表
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getCategory(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().getTypedGameListUrl, map, listener, errorListener);
	}

	/**
	 * 游戏标签
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getGameTags(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().getNewGameUrl, map, listener, errorListener);
	}

	/**
	 * 搜索游戏
	 * 
	 * @param sort
	 *            排序因子
	 * @param type
	 *            分类id
	 * @param pageNo
	 *            第几页
	 * @param name
	 *            游戏名
	 * @param listener
	 * @param errorListener
	 */
	public void searchGames(int sort, String type, int pageNo, String name, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sort", sort + "");
		// The category and name filters are left out entirely when they are null or empty, so the
		// server sees no filter rather than an empty one.
		if (type != null && !type.equals("")) {
			map.put("cids", type);
		}
		map.put("pageNo", pageNo + "");
		if (name != null && !name.equals("")) {
			map.put("name", name);
		}
		map.put("pageSize", "15");
		doMainPost(new ServerUrls().getSearchGameUrl, map, listener, errorListener);
	}

	/**
	 * 游戏列表
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getGameList(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().getCategoryListUrl, map, listener, errorListener);
	}

	/**
	 * 游戏详情
	 * 
	 * @param id
	 *            游戏id
	 * @param listener
	 * @param errorListener
	 */
	public void getGameDetail(int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id + "");
		doMainPost(new ServerUrls().getGameInfoUrl, map, listener, errorListener);
	}

	/**
	 * 游戏工会列表
	 * 
	 * @param id
	 *            游戏id
	 * @param pageNo
	 *            第几页
	 * @param listener
	 * @param errorListener
	 */
	public void getGameComments(int id, int pageNo, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id + "");
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "15");
		doMainPost(new ServerUrls().getGuildListByGameUrl, map, listener, errorListener);
	}

	/**
	 * 游戏评论列表
	 * 
	 * @param id
	 *            游戏id
	 * @param pageNo
	 *            第几页
	 * @param listener
	 * @param errorListener
	 */
	public void getGameRanking(int id, int pageNo, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id + "");
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "15");
		doMainPost(new ServerUrls().getCommentListUrl, map, listener, errorListener);
	}

	/**
	 * 获取同厂商游戏列表
	 * 
	 * @param gameId
	 *            游戏id
	 * @param pageNo
	 *            第几页
	 * @param listener
	 * @param errorListener
	 */
	public void getGameGifts(int gameId, int pageNo, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gameId", gameId + "");
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "15");
		doMainPost(new ServerUrls().companyGameListUrl, map, listener, errorListener);
	}

	/**
	 * 获取同类游戏列表
	 * 
	 * @param gameId
	 *            游戏id
	 * @param pageNo
	 *            第几页
	 * @param listener
	 * @param errorListener
	 */
	public void getGameEvents(int gameId, int pageNo, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gameId", gameId + "");
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "15");
		doMainPost(new ServerUrls().similarGameListUrl, map, listener, errorListener);
	}

	/**
	 * 提交游戏评分
	 * 
	 * @param id
	 *            游戏id
	 * @param type
	 *            类型
	 * @param listener
	 * @param errorListener
	 */
	public void getGameTypeInfo(int id, int type, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type + "");
		map.put("gameId", id + "");
		doMainPost(new ServerUrls().submitScoreUrl, map, listener, errorListener);
	}

	/**
	 * 对本游戏发表评论
	 * 
	 * @param comment
	 *            评论
	 * @param gameId
	 *            游戏id
	 * @param listener
	 * @param errorListener
	 */
	public void postGameComment(String comment, int gameId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", comment);
		map.put("gameId", gameId + "");
		doMainPost(new ServerUrls().submitCommentUrl, map, listener, errorListener);
	}

	/**
	 * 获取游戏评价信息
	 * 
	 * @param id
	 *            游戏id
	 * @param listener
	 * @param errorListener
	 */
	public void getGameById(int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id + "");
		doMainPost(new ServerUrls().getEvaluateInfoUrl, map, listener, errorListener);
	}

	/**
	 * 获取热门搜索词
	 * 
	 * @param id
	 *            类型
	 * @param listener
	 * @param errorListener
	 */
	public void getGameByType(int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", id + "");
		doMainPost(new ServerUrls().hotKeywordUrl, map, listener, errorListener);
	}

	/**
	 * 模糊搜索词
	 * 
	 * @param id
	 *            类型
	 * @param name
	 *            关键字
	 * @param listener
	 * @param errorListener
	 */
	public void createGuild(int id, String name, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("type", id + "");
		doMainPost(new ServerUrls().fuzzyWordUrl, map, listener, errorListener);
	}

	/**
	 * 获取工会资料
	 * 
	 * @param id
	 *            工会id
	 * @param listener
	 * @param errorListener
	 */
	public void getGuildInfo(int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("guildId", id + "");
		doMainPost(new ServerUrls().guildInfoUrl, map, listener, errorListener);
	}

	/**
	 * 获取工会资讯列表
	 * 
	 * @param id
	 *            工会id
	 * @param pageNo
	 *            第几页
	 * @param listener
	 * @param errorListener
	 */
	public void getGuildMembers(int id, int pageNo, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("guildId", id + "");
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "15");
		doMainPost(new ServerUrls().getInformationUrl, map, listener, errorListener);
	}

	/**
	 * 工会成员列表
	 * 
	 * @param id
	 *            工会id
	 * @param pageNo
	 *            第几页
	 * @param listener
	 * @param errorListener
	 */
	public void getGuildApplies(int id, int pageNo, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("guildId", id + "");
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "15");
		doMainPost(new ServerUrls().getGuildUserUrl, map, listener, errorListener);
	}

	/**
	 * 工会签到列表
	 * 
	 * @param id
	 *            公会id
	 * @param pageNo
	 *            第几页
	 * @param listener
	 * @param errorListener
	 */
	public void getGuildNotices(int id, int pageNo, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("guildId", id + "");
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "15");
		doMainPost(new ServerUrls().signListUrl, map, listener, errorListener);
	}

	/**
	 * 获取工会动态
	 * 
	 * @param id
	 *            工会id
	 * @param pageNo
	 *            第几页
	 * @param listener
	 * @param errorListener
	 */
	public void getGuildEvents(int id, int pageNo, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("guildId", id + "");
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "15");
		doMainPost(new ServerUrls().guildEventUrl, map, listener, errorListener);
	}

	/**
	 * 搜索工会
	 * 
	 * @param sort
	 *            排序因子
	 * @param type
	 *            游戏标签id
	 * @param pageNo
	 *            第几页
	 * @param name
	 *            工会名
	 * @param listener
	 * @param errorListener
	 */
	public void searchGuilds(int sort, String type, int pageNo, String name, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sort", sort + "");
		// Unlike the name filter, an empty tag string is still sent. Only null leaves tagId out.
		if (type != null) {
			map.put("tagId", type);
		}
		map.put("pageNo", pageNo + "");
		if (name != null && !name.equals("")) {
			map.put("name", name);
		}
		map.put("pageSize", "15");
		doMainPost(new ServerUrls().searchGuildUrl, map, listener, errorListener);
	}

	/**
	 * 工会标签列表
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getTagList(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().getTagListUrl, map, listener, errorListener);
	}

	/**
	 * 加入工会
	 * 
	 * @param id
	 *            工会id
	 * @param listener
	 * @param errorListener
	 */
	public void getGuildSummary(int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("guildId", id + "");
		doMainPost(new ServerUrls().joinGuildUrl, map, listener, errorListener);
	}

	/**
	 * 申请入会
	 * 
	 * @param id
	 *            工会id
	 * @param msg
	 *            验证信息
	 * @param listener
	 * @param errorListener
	 */
	public void postGuildMessage(int id, String msg, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("guildId", id + "");
		map.put("content", msg);
		doMainPost(new ServerUrls().submitValidateUrl, map, listener, errorListener);
	}

	/**
	 * 退出工会
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getGuildRank(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().quitGuildUrl, map, listener, errorListener);
	}

	/**
	 * 获取用户参加的工会
	 * 
	 * @param id
	 *            用户id
	 * @param listener
	 * @param errorListener
	 */
	public void getUserGuild(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", id);
		doMainPost(new ServerUrls().getGuildByUserUrl, map, listener, errorListener);
	}

	/**
	 * 用户详情
	 * 
	 * @param id
	 *            用户id
	 * @param listener
	 * @param errorListener
	 */
	public void getUserDetail(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", id);
		doMainPost(new ServerUrls().getUserDetailUrl, map, listener, errorListener);
	}

	/**
	 * 上传图片
	 * 
	 * @param list
	 *            参数集
	 * @param type
	 *            类型
	 * @param path
	 *            路径
	 * @param id
	 *            群id
	 * @param uploadCallback
	 *            回调
	 */
	public void uploadPictures(Map<String, String> list, int type, String path, String id, final FileUploadCallback uploadCallback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type + "");
		String JSESSIONID = SettingPreference.getInstance(context).getJSessionId();
		ServerUrls serverUtil = new ServerUrls();
		// The upload target is read from the static imUploadUrl field, not from the instance that
		// was just created.
		String requestURL = ServerUrls.imUploadUrl;
		// Files go through FileUploadTask with the stored session cookie, not through doMainPost.
		// This path therefore has no connectivity check, login redirect or fallback host.
		FileUploadTask fileTransferTask = new FileUploadTask(map, type, list, JSESSIONID, path, id, requestURL, uploadCallback);
		fileTransferTask.execute();
	}

	/**
	 * 直播类型列表
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getGuildCategory(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().getLiveTypeListUrl, map, listener, errorListener);
	}

	/**
	 * 热播推荐
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getGuildRoles(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().getLiveTypeHotListUrl, map, listener, errorListener);
	}

	/**
	 * banner
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getGuildTags(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().getLiveBannerUrl, map, listener, errorListener);
	}

	/**
	 * 主播详情页
	 * 
	 * @param type
	 *            用户id
	 * @param id
	 *            主播id
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerUserList(Response.Listener<String> listener, Response.ErrorListener errorListener, int type, int id) {
		Map<String, String> map = new HashMap<String, String>();
		// The first int is sent as userId and the second as bokerId, the reverse of the parameter
		// order in the signature.
		map.put("bokerId", id + "");
		map.put("userId", type + "");
		doMainPost(new ServerUrls().getLiveDetailUrl, map, listener, errorListener);
	}

	/**
	 * 直播活动
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerTypes(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().getLiveActivityUrl, map, listener, errorListener);
	}

	/**
	 * 直播游戏列表
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerBanner(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().getLiveGameListUrl, map, listener, errorListener);
	}

	/**
	 * 关注主播
	 * 
	 * @param type
	 *            用户id
	 * @param id
	 *            主播id
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerInfo(int type, int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bokerId", id + "");
		map.put("userId", type + "");
		doMainPost(new ServerUrls().attentionBokerUrl, map, listener, errorListener);
	}

	/**
	 * 是否已关注主播
	 * 
	 * @param type
	 *            用户id
	 * @param id
	 *            主播id
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerRank(int type, int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bokerId", id + "");
		map.put("userId", type + "");
		doMainPost(new ServerUrls().isAttentionUrl, map, listener, errorListener);
	}

	/**
	 * 取消关注主播
	 * 
	 * @param type
	 *            用户id
	 * @param id
	 *            主播id
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerRooms(int type, int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bokerId", id + "");
		map.put("userId", type + "");
		doMainPost(new ServerUrls().cancelAttentionBokerUrl, map, listener, errorListener);
	}

	/**
	 * 主播爆料
	 * 
	 * @param type
	 * @param id
	 * @param str
	 * @param listener
	 * @param errorListener
	 */
	public void sendBokerInfo(int type, int id, String str, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bokerId", id + "");
		map.put("userId", type + "");
		map.put("info", str + "");
		doMainPost(new ServerUrls().reportBokerUrl, map, listener, errorListener);
	}

	/**
	 * 获取直播礼物列表
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerHot(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().getLiveGiftBeanListUrl, map, listener, errorListener);
	}

	/**
	 * 用户虚拟货币列表
	 * 
	 * @param type
	 * @param listener
	 * @param errorListener
	 */
	public void getUserBoker(int type, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", type + "");
		doMainPost(new ServerUrls().getLiveUserCurrencyBeanListUrl, map, listener, errorListener);
	}

	/**
	 * 获取主播相关列表
	 * 
	 * @param id
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerDetail(int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bokerId", id + "");
		doMainPost(new ServerUrls().getLiveAboutListUrl, map, listener, errorListener);
	}

	/**
	 * 发送礼物
	 * 
	 * @param type
	 * @param yType
	 * @param id
	 * @param num
	 * @param pType
	 * @param listener
	 * @param errorListener
	 */
	public void sendGift(int type, int yType, int id, int num, int pType, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		// The positional ints map to userId, bokerId, giftId, giftNum and currencyType, in that
		// order.
		map.put("userId", type + "");
		map.put("bokerId", yType + "");
		map.put("giftId", id + "");
		map.put("giftNum", num + "");
		map.put("currencyType", pType + "");
		doMainPost(new ServerUrls().giveGiftToBokerUrl, map, listener, errorListener);
	}

	/**
	 * 粉丝总榜
	 * 
	 * @param id
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerGifts(int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bokerId", id + "");
		doMainPost(new ServerUrls().getTotalFansRankingListUrl, map, listener, errorListener);
	}

	/**
	 * 粉丝周榜
	 * 
	 * @param id
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerRoster(int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bokerId", id + "");
		doMainPost(new ServerUrls().getThisWeekFansRankingListUrl, map, listener, errorListener);
	}

	/**
	 * 粉丝日榜
	 * 
	 * @param id
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerFollowers(int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bokerId", id + "");
		doMainPost(new ServerUrls().getToDayFansRankingListUrl, map, listener, errorListener);
	}

	/**
	 * 获取用户关注列表
	 * 
	 * @param id
	 * @param listener
	 * @param errorListener
	 */
	public void getUserFollowing(int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", id + "");
		doMainPost(new ServerUrls().getMyAttentionListUrl, map, listener, errorListener);
	}

	/**
	 * 搜索主播
	 * 
	 * @param type
	 * @param searchType
	 * @param id
	 * @param searchSex
	 * @param str
	 * @param sex
	 * @param listener
	 * @param errorListener
	 */
	public void searchBokers(int type, int searchType, int id, int searchSex, String str, int sex, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		// The positional ints are mapped to the server keys in this order: sort, pageNo,
		// pageCount, type, and then key and sex.
		map.put("sort", type + "");
		map.put("pageNo", searchType + "");
		map.put("pageCount", id + "");
		map.put("type", searchSex + "");
		map.put("key", str + "");
		map.put("sex", sex + "");
		doMainPost(new ServerUrls().getBokerStorageSearchListUrl, map, listener, errorListener);
	}

	/**
	 * 获取上级主播列表
	 * 
	 * @param type
	 * @param searchType
	 * @param id
	 * @param searchSex
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerList(int type, int searchType, int id, int searchSex, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sort", type + "");
		map.put("pageNo", searchType + "");
		map.put("pageCount", id + "");
		map.put("type", searchSex + "");
		doMainPost(new ServerUrls().getBokerStorageFirstListUrl, map, listener, errorListener);
	}

	/**
	 * 获取下级主播列表
	 * 
	 * @param type
	 * @param searchType
	 * @param id
	 * @param searchSex
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerRecommend(int type, int searchType, int id, int searchSex, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sort", type + "");
		map.put("pageNo", searchType + "");
		map.put("pageCount", id + "");
		map.put("type", searchSex + "");
		doMainPost(new ServerUrls().getBokerStorageNextListUrl, map, listener, errorListener);
	}

	/**
	 * 获取主播分页列表
	 * 
	 * @param type
	 * @param id
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerPage(int type, int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type + "");
		map.put("pageNum", id + "");
		// This endpoint pages with pageNum and pageCount rather than pageNo and pageSize. The size
		// is fixed at 15.
		map.put("pageCount", "15");
		doMainPost(new ServerUrls().getBokerPageListUrl, map, listener, errorListener);
	}

	/**
	 * 获取主播基本信息
	 * 
	 * @param type
	 * @param id
	 * @param listener
	 * @param errorListener
	 */
	public void getUserBokers(int type, int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", type + "");
		map.put("bokerId", id + "");
		doMainPost(new ServerUrls().getBokerInfoUrl, map, listener, errorListener);
	}

	/**
	 * 通过关键字搜索主播
	 * 
	 * @param type
	 * @param typePage
	 * @param id
	 * @param listener
	 * @param errorListener
	 */
	public void searchBokerByKey(int type, int typePage, String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", type + "");
		map.put("pageCount", typePage + "");
		map.put("key", id + "");
		doMainPost(new ServerUrls().getBokerSearchListUrl, map, listener, errorListener);
	}

	/**
	 * 活动详情列表
	 * 
	 * @param type
	 * @param listener
	 * @param errorListener
	 */
	public void getUserBokerCount(int type, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", type + "");
		doMainPost(new ServerUrls().getActivityDetailListUrl, map, listener, errorListener);
	}

	/**
	 * 用户预约活动
	 * 
	 * @param type
	 * @param id
	 * @param listener
	 * @param errorListener
	 */
	public void getActivityJoin(int type, int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", type + "");
		map.put("activityId", id + "");
		doMainPost(new ServerUrls().userOrderActivityUrl, map, listener, errorListener);
	}

	/**
	 * 主播活动签到
	 * 
	 * @param type
	 * @param id
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerActivity(int type, int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bokerId", type + "");
		map.put("activityId", id + "");
		doMainPost(new ServerUrls().bokerSignInActivityUrl, map, listener, errorListener);
	}

	/**
	 * 活动banner
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getBokerLobby(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().getActivityBannerListUrl, map, listener, errorListener);
	}

	/**
	 * 通过游戏类型获取主播列表
	 * 
	 * @param scrollId
	 * @param x
	 * @param listener
	 * @param errorListener
	 */
	public void getGamesByType(int scrollId, int x, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gameType", scrollId + "");
		map.put("pageNo", x + "");
		map.put("pageCount", "15");
		doMainPost(new ServerUrls().getBokerListByGameTypeUrl, map, listener, errorListener);
	}

	/**
	 * 是否为主播
	 * 
	 * @param scrollId
	 * @param listener
	 * @param errorListener
	 */
	public void getUserRecord(int scrollId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", scrollId + "");
		doMainPost(new ServerUrls().isBokerUrl, map, listener, errorListener);
	}

	/**
	 * 添加在黑名单
	 * 
	 * @param id
	 *            用户id
	 * @param listener
	 * @param errorListener
	 */
	public void banUser(int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bannedUserId", id + "");
		doMainPost(new ServerUrls().onAddBlackListUrl, map, listener, errorListener);
	}

	/**
	 * 从黑名单移除
	 * 
	 * @param id
	 *            用户id
	 * @param listener
	 * @param errorListener
	 */
	public void unbanUser(int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bannedUserId", id + "");
		doMainPost(new ServerUrls().onDelBlackListUrl, map, listener, errorListener);
	}

	/**
	 * 黑名单列表
	 * 
	 * @param id
	 *            用户id
	 * @param pageNo
	 *            第几页
	 * @param listener
	 * @param errorListener
	 */
	public void getBannedList(int id, int pageNo, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", id + "");
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "15");
		doMainPost(new ServerUrls().getBlackListUrl, map, listener, errorListener);
	}

	/**
	 * 切换禁言
	 * 
	 * @param id
	 *            类型
	 * @param type
	 *            被禁言用户id
	 * @param num
	 *            是否群禁言
	 * @param listener
	 * @param errorListener
	 */
	public void setBanStatus(int id, int type, int num, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		// The argument names do not match the keys they fill. id goes to "type", type goes to
		// "bannedUserId", and num goes to "isGroup".
		map.put("type", id + "");
		map.put("bannedUserId", type + "");
		map.put("isGroup", num + "");
		doMainPost(new ServerUrls().switchSilentUrl, map, listener, errorListener);
	}

	/**
	 * 获取工会圈列表
	 * 
	 * @param id
	 *            工会id
	 * @param pageNo
	 *            第几页
	 * @param listener
	 * @param errorListener
	 */
	public void getGuildMembersList(int id, int pageNo, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("guildId", id + "");
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "15");
		doMainPost(new ServerUrls().getCircleListUrl, map, listener, errorListener);
	}

	/**
	 * 发布工会圈
	 * 
	 * @param msg
	 *            信息
	 * @param images
	 *            图片集
	 * @param region
	 *            地区
	 * @param listener
	 * @param errorListener
	 */
	public void postCircle(String msg, String images, String region, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", msg + "");
		// Images and region are optional and are omitted when empty. The content is always sent,
		// with null sent as the text "null" because of the string concatenation.
		if (images != null && !images.equals("")) {
			map.put("images", images);
		}
		if (region != null && !region.equals("")) {
			map.put("region", region);
		}
		doMainPost(new ServerUrls().publishedUrl, map, listener, errorListener);
	}

	/**
	 * 工会圈点赞
	 * 
	 * @param id
	 *            工会圈id
	 * @param listener
	 * @param errorListener
	 */
	public void getCircleDetail(int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("circleId", id + "");
		doMainPost(new ServerUrls().tightUrl, map, listener, errorListener);
	}

	/**
	 * 发布工会圈评论
	 * 
	 * @param id
	 *            工会圈id
	 * @param msg
	 *            评论内容
	 * @param listener
	 * @param errorListener
	 */
	public void postCircleComment(int id, String msg, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("circleId", id + "");
		map.put("content", msg + "");
		doMainPost(new ServerUrls().commentUrl, map, listener, errorListener);
	}

	/**
	 * 删除工会圈评论
	 * 
	 * @param circleId
	 *            工会圈id
	 * @param replayId
	 *            评论id
	 * @param listener
	 * @param errorListener
	 */
	public void deleteCircleComment(int circleId, int replayId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("circleId", circleId + "");
		map.put("commentId", replayId + "");
		doMainPost(new ServerUrls().delCommentUrl, map, listener, errorListener);
	}

	/**
	 * 删除工会圈信息
	 * 
	 * @param circleId
	 *            工会圈id
	 * @param listener
	 * @param errorListener
	 */
	public void deleteCircle(int circleId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("circleId", circleId + "");
		doMainPost(new ServerUrls().delTalkUrl, map, listener, errorListener);
	}

	/**
	 * 同步推送token
	 * 
	 * @param token
	 *            推送token
	 * @param listener
	 * @param errorListener
	 */
	public void setImToken(String token, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		// A null token is sent as the text "null".
		map.put("token", token + "");
		// The push token is written to the debug log in plain text.
		Logger.debug("AppServerApi", "=>imSetToken token=" + token);
		doMainPost(new ServerUrls().setTokenUrl, map, listener, errorListener);
	}

	/**
	 * 取消同步推送token
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getImToken(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		// The token removed on the server is the locally stored UUID token, not one passed in by
		// the caller.
		String token = SettingPreference.getInstance(context).getUuidToken();
		map.put("token", token + "");
		Logger.debug("AppServerApi", "=>imSetToken token=" + token);
		doMainPost(new ServerUrls().delTokenUrl, map, listener, errorListener);
	}

	/**
	 * 获取禁言列表
	 * 
	 * @param page
	 * @param listener
	 * @param errorListener
	 */
	public void getImMessages(int page, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		String jToken = SettingPreference.getInstance(context).getUuidToken();
		map.put("pageNo", page + "");
		// This list uses a page size of 30, unlike the other lists here. The token read above is
		// only logged and is not sent.
		map.put("pageSize", "30");
		Logger.debug("AppServerApi", "=>imSetToken token=" + jToken);
		doMainPost(new ServerUrls().silentListUrl, map, listener, errorListener);
	}

	/**
	 * 查询是否禁言
	 * 
	 * @param escChar
	 *            被禁言用户id
	 * @param type
	 *            是否群禁言
	 * @param listener
	 * @param errorListener
	 */
	public void setBanIm(int escChar, int type, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		// The stored token is read only for the log line. The request carries just the user id and
		// the group flag.
		String jToken = SettingPreference.getInstance(context).getUuidToken();
		map.put("bannedUserId", escChar + "");
		map.put("isGroup", type + "");
		Logger.debug("AppServerApi", "=>imSetToken token=" + jToken);
		doMainPost(new ServerUrls().isSilentUrl, map, listener, errorListener);
	}

	/**
	 * 领取工会礼包
	 * 
	 * @param id
	 *            用户id
	 * @param gagId
	 *            游戏id
	 * @param type
	 *            礼包类型
	 * @param listener
	 * @param errorListener
	 */
	public void getGiftRecord(int id, int gagId, String type, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", id + "");
		map.put("gameId", gagId + "");
		map.put("giftType", type + "");
		doMainPost(new ServerUrls().getGuildGiftUrl, map, listener, errorListener);
	}

	/**
	 * 根据工会id获取礼包列表
	 * 
	 * @param guildId
	 *            工会id
	 * @param listener
	 * @param errorListener
	 */
	public void getGuildGifts(int guildId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("guildId", guildId + "");
		doMainPost(new ServerUrls().getGuildGiftListUrl, map, listener, errorListener);
	}

	/**
	 * 根据游戏id获取礼包
	 * 
	 * @param userId
	 *            用户id
	 * @param gameId
	 *            游戏id
	 * @param listener
	 * @param errorListener
	 */
	public void getGameGiftsByUser(int userId, String gameId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId + "");
		map.put("gameId", gameId + "");
		doMainPost(new ServerUrls().getGameGiftUrl, map, listener, errorListener);
	}

	/**
	 * 根据状态获取礼包列表
	 * 
	 * @param userId
	 *            用户id
	 * @param status
	 *            状态
	 * @param page
	 *            第几页
	 * @param listener
	 * @param errorListener
	 */
	public void getUserStatus(int userId, String status, int page, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId + "");
		map.put("status", status + "");
		// This endpoint takes "page" and has no page size.
		map.put("page", page + "");
		doMainPost(new ServerUrls().getGiftListUrl, map, listener, errorListener);
	}

	/**
	 * 任务游戏列表
	 * 
	 * @param page
	 *            第几页
	 * @param currentPage
	 *            每页几个
	 * @param listener
	 * @param errorListener
	 */
	public void getPagedItems(int page, int currentPage, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", page + "");
		// The page size is set by the caller here instead of being fixed at 15.
		map.put("pageSize", currentPage + "");
		doMainPost(new ServerUrls().taskGameListUrl, map, listener, errorListener);
	}

	/**
	 * 游戏激活
	 * 
	 * @param gameId
	 *            游戏id
	 * @param listener
	 * @param errorListener
	 */
	public void getGameStats(int gameId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gameId", gameId + "");
		doMainPost(new ServerUrls().activationUrl, map, listener, errorListener);
	}

	/**
	 * 游戏激活列表
	 * 
	 * @param gameId
	 *            游戏id
	 * @param listener
	 * @param errorListener
	 */
	public void getGameHighlights(int gameId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gameId", gameId + "");
		doMainPost(new ServerUrls().getActivationListUrl, map, listener, errorListener);
	}

	/**
	 * 领取活动奖励
	 * 	
	 * @param actid 活动id
	 * @param listener
	 * @param errorListener
	 */
	public void getActivityDetail(int actid, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("actid", actid + "");
		doMainPost(new ServerUrls().collectedUrl, map, listener, errorListener);
	}

	/**
	 * 不发送任何请求
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void ignoreRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// This builds an empty map and returns without calling either listener, so callers get no
		// callback.
		HashMap<String, String> map = new HashMap<String, String>();
	}

	/**
	 * 兑现列表
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getHomeFeed(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		doMainPost(new ServerUrls().cashedListUrl, map, listener, errorListener);
	}

	/**
	 * 新用户积分赠送
	 * 
	 * @param id
	 *            用户id
	 * @param listener
	 * @param errorListener
	 */
	public void getUserFeed(int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", id + "");
		doMainPost(new ServerUrls().giveNewUserScoreUrl, map, listener, errorListener);
	}

	/**
	 * 活动列表
	 * 
	 * @param id
	 *            第几页
	 * @param page
	 *            每页几个
	 * @param listener
	 * @param errorListener
	 */
	public void getPagedAnnouncements(int id, int page, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		// These activity endpoints page with "page" and "shownum". The first argument is the page
		// number and the second is the page size.
		map.put("page", id + "");
		map.put("shownum", page + "");
		doMainPost(new ServerUrls().getActivityListUrl, map, listener, errorListener);
	}

	/**
	 * 获得活动详情
	 * 
	 * @param id
	 *            活动id
	 * @param listener
	 * @param errorListener
	 */
	public void getActivityById(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("activityid", id + "");
		doMainPost(new ServerUrls().getActivityByIdUrl, map, listener, errorListener);
	}

	public void submitMap(Map<String, String> list, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// The caller's map is posted as it is. It is read later when the request is sent, so it
		// must not be changed until then.
		doMainPost(new ServerUrls().activitySignupUrl, list, listener, errorListener);
	}

	/**
	 * 获取当前用户的报名列表
	 * 
	 * @param id
	 *            第几页
	 * @param page
	 *            每页几个
	 * @param listener
	 * @param errorListener
	 */
	public void getShowPage(String id, String page, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", id + "");
		map.put("shownum", page + "");
		doMainPost(new ServerUrls().getActivitySignupListByUserIdUrl, map, listener, errorListener);
	}

	/**
	 * 获取活动报名详情
	 * 
	 * @param id
	 *            活动报名id
	 * @param listener
	 * @param errorListener
	 */
	public void getAsidInfo(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		// A null id is put into the map as it is, without a "+ \"\"" conversion.
		map.put("asid", id);
		doMainPost(new ServerUrls().getActivitySignupByIdUrl, map, listener, errorListener);
	}

	/**
	 * 获取活动报名排行
	 * 
	 * @param id
	 *            活动id
	 * @param page
	 *            第几页
	 * @param list
	 *            每页几个
	 * @param listener
	 * @param errorListener
	 */
	public void getActivitySignupListBySort(String id, int page, int list, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		// A null aid is put into the map as it is.
		map.put("aid", id);
		map.put("page", page + "");
		map.put("shownum", list + "");
		doMainPost(new ServerUrls().getActivitySignupListBySortUrl, map, listener, errorListener);
	}

	/**
	 * 游戏供应商列表
	 * 
	 * @param typeId
	 *            第几页
	 * @param page
	 *            每页几个
	 * @param listener
	 * @param errorListener
	 */
	public void getDeFeed(int typeId, int page, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", typeId + "");
		map.put("shownum", page + "");
		doMainPost(new ServerUrls().getGameSupplierListUrl, map, listener, errorListener);
	}

	/**
	 * 兑换
	 * 
	 * @param id1
	 *            gsid
	 * @param id2
	 *            数量
	 * @param listener
	 * @param errorListener
	 */
	public void getGsidNum(String id1, String id2, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		// Both values are sent as the caller gives them, with no null guard, so a null value is
		// put into the map as it is.
		map.put("gsid", id1);
		map.put("num", id2);
		doMainPost(new ServerUrls().exchangeUrl, map, listener, errorListener);
	}

	/**
	 * 视频主播报名列表
	 * 
	 * @param id
	 *            第几页
	 * @param page
	 *            每页几个
	 * @param listener
	 * @param errorListener
	 */
	public void getShownPage(String id, String page, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", id + "");
		map.put("shownum", page + "");
		doMainPost(new ServerUrls().getActivitySignupVideoHostUrl, map, listener, errorListener);
	}

	/**
	 * 获取活动4的报名排行
	 * 
	 * @param id
	 *            第几页
	 * @param list
	 *            每页几个
	 * @param listener
	 * @param errorListener
	 */
	public void getAid4Page(int id, int list, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		// This is the same endpoint as getActivitySignupListBySort, with the activity id fixed at
		// 4.
		map.put("aid", "4");
		map.put("page", id + "");
		map.put("shownum", list + "");
		doMainPost(new ServerUrls().getActivitySignupListBySortUrl, map, listener, errorListener);
	}

	/**
	 * 根据名字搜索报名
	 * 
	 * @param id
	 *            名字
	 * @param page
	 *            第几页
	 * @param list
	 *            每页几个
	 * @param listener
	 * @param errorListener
	 */
	public void searchByName(String id, String page, String list, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", id + "");
		map.put("page", page + "");
		map.put("shownum", list + "");
		doMainPost(new ServerUrls().getActivitySignupByNameUrl, map, listener, errorListener);
	}

	/**
	 * 给报名者送礼
	 * 
	 * @param id
	 *            活动报名id
	 * @param num
	 *            数量
	 * @param listener
	 * @param errorListener
	 */
	public void getAsidNum(String id, String num, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("asid", id + "");
		map.put("num", num + "");
		doMainPost(new ServerUrls().giveGiftToActivitySignupUrl, map, listener, errorListener);
	}

}
