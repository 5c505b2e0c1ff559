/*
 * Fetches live-streaming and streamer data from AppServerApi and hands each parsed result to the
 * calling screen as a Handler message. Each public method starts one request through
 * AppServerApi.getInstance(context) and passes a success listener and an error listener. The
 * success listener parses the body as JSON and continues only when its "result" field is "0". It
 * then converts the "data" field with Gson into that request's bean type and posts it to the
 * caller's Handler, using one of the integer codes declared below as Message.what. Failures never
 * reach the Handler: server errors and parse exceptions are logged (some methods also toast the
 * server's errMsg), and network errors show a toast only on timeout. The helper keeps no
 * per-request state, so calls may run in any order and each result arrives on its own.
 */
package com.welvalix.ggame.helper.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.AdverBean;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.bean.live.AttentionBokerBean;
import com.welvalix.ggame.bean.live.BokerModel;
import com.welvalix.ggame.bean.live.FansRankingBean;
import com.welvalix.ggame.bean.live.LiveActivityBean;
import com.welvalix.ggame.bean.live.LiveActivityDetailBean;
import com.welvalix.ggame.bean.live.LiveBokerBean;
import com.welvalix.ggame.bean.live.LiveBokerInfoBean;
import com.welvalix.ggame.bean.live.LiveBokerStorageBean;
import com.welvalix.ggame.bean.live.LiveBokerStorageBean2;
import com.welvalix.ggame.bean.live.LiveCloseOpenBokerBean;
import com.welvalix.ggame.bean.live.LiveCoverBean;
import com.welvalix.ggame.bean.live.LiveDetailBean;
import com.welvalix.ggame.bean.live.LiveGameTypeBean;
import com.welvalix.ggame.bean.live.LiveGameTypeModel;
import com.welvalix.ggame.bean.live.LiveGiftBean;
import com.welvalix.ggame.bean.live.LiveGiveGiftToBokerReturnBean;
import com.welvalix.ggame.bean.live.LiveUserCurrencyBean;
import com.welvalix.ggame.bean.live.ReportBokerBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class LiveDataHelper {
	/**
	 * Holds the text of Class.toString(), which is "class " followed by the fully qualified name,
	 * and tags every log line in this class.
	 */
	private static String TAG = LiveDataHelper.class.toString();

	/**
	 * Message.what codes posted to the caller's Handler. Each request method posts exactly one of
	 * them. A Handler tells results apart only by this number and then casts message.obj to the
	 * type that method sends, so codes that reach the same Handler must differ.
	 */
	public static final int LIVE_DATA_SUCCESS = 1;// 成功
	public static final int LIVE_DATA_FAIL = 2;
	public static final int LIVE_BANNER_DATA_SUCCESS = 3;
	public static final int LIVE_DETAIL_DATA_SUCCESS = 4;
	public static final int LIVE_DATA_HOT_SUCCESS = 5;
	public static final int LIVE_DATA_ACTIVITY_SUCCESS = 6;
	public static final int LIVE_ATTENTION_BOKER_SUCCESS = 7;
	public static final int LIVE_CANCEL_ATTENTION_BOKER_SUCCESS = 8;
	public static final int LIVE_REPORT_BOKER_SUCCESS = 9;
	public static final int LIVE_GIFT_SUCCESS = 10;
	public static final int LIVE_PERSON_CURRENCY = 11;
	public static final int LIVE_GIVE_GIFT_TO_BOKER = 12;
	public static final int LIVE_ABOUT_LIST = 13;
	public static final int TOTAL_FANSRANKING_LIST = 14;// 总贡献榜
	public static final int THIS_WEEK_FANSRANKING_LIST = 15;// 主播周榜
	public static final int TODAY_FANSRANKING_LIST = 16;// 日榜
	public static final int LIVE_ATTENTION_BOKER_LIST = 17;// 主播列表

	/**
	 * Codes for the streamer search and paged streamer listings. The search and its next-page
	 * variant send the same request and differ only in the code posted and in whether an error is
	 * toasted.
	 */
	public static final int BOKER_STORAGE_SEARCH_LIST = 18;
	public static final int BOKER_STORAGE_FIRST_LIST = 19;
	public static final int BOKER_STORAGE_NEXT_LIST = 20;
	public static final int BOKER_INFO = 21;
	public static final int BOKER_SEARCH_LIST = 22;
	public static final int ACTIVITY_DETAIL_LIST = 23;
	public static final int USER_ORDER_ACTIVITY = 24;
	public static final int BOKER_SIGNIN_ACTIVITY = 25;
	public static final int ACTIVITY_BANNER_LIST = 26;
	public static final int LIVE_GAME_LIST = 27;
	public static final int BOKER_LIST_BY_GAME_TYPE = 28;
	public static final int IS_ATTENTION = 29;
	public static final int IS_BOKER = 30;
	public static final int LIVE_DATA_EVENT_SUCCESS = 31;
	/**
	 * Posted only by getBokerStorageSearchNextList.
	 */
	public static final int BOKER_STORAGE_SEARCH_NEXT_LIST = 30;

	/**
	 * Shared instance, created on first use by getInstance and kept for the life of the process.
	 */
	private static LiveDataHelper mLiveDataHelper;
	private Context mContext;
	private static GuildBean mGuildBean;

	/**
	 * Creates the single instance on the first call and returns the same object afterwards.
	 * Callers pass a Context and a Handler to every method, so the instance itself carries nothing
	 * between calls.
	 */
	public static LiveDataHelper getInstance() {
		if (mLiveDataHelper == null) {
			mLiveDataHelper = new LiveDataHelper();
		}
		return mLiveDataHelper;
	}

	/**
	 * Requests a list through getGuildCategory and posts it as a List of LiveCoverBean with code
	 * LIVE_DATA_SUCCESS. For example, a body of {"result":"0","data":[{...},{...}]} yields a
	 * two-element list in message.obj. A body of {"result":"101","errMsg":"..."} shows errMsg as a
	 * toast and posts nothing.
	 */
	public void getLiveList(final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>getLiveList");
		AppServerApi.getInstance(context).getGuildCategory(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getLiveList onResponse:" + response);
					// A body that is not a JSON object throws JSONException here; the catch below
					// only logs it, so the Handler receives nothing.
					JSONObject jsonObject = new JSONObject(response);
					// optString returns text even when the server sends a number, so both "0" and
					// 0 count as success. Any other value takes the error branch.
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						// getString throws when errMsg is absent, which skips the toast and lands
						// in the catch block instead.
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getLiveList onResponse error:" + errorMsg);
						// Of the methods here, only some show the server's message to the user;
						// the others only log it.
						Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
						return;
					}
					// optString hands back the JSON text of the data array, which Gson then parses
					// a second time into typed beans.
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// The anonymous TypeToken subclass keeps the generic element type at runtime.
					// Passing List.class instead would make Gson fill the list with plain maps
					// rather than LiveCoverBean objects.
					List<LiveCoverBean> list = gson.fromJson(data, new TypeToken<List<LiveCoverBean>>() {
					}.getType());
					Logger.debug(TAG, "=>getLiveList list.size()" + list.size());
					// An empty list posts no message, so the screen keeps whatever it showed
					// before. Only getLiveList, getLiveBanner, getLiveHot, getLiveActivityList and
					// getLiveGiftBeanList have this check; the other list methods post empty lists
					// as well.
					if (list == null || list.size() == 0) {
						return;
					}
					// obtainMessage takes a Message from the shared pool with its target set to
					// vHandler. sendMessage queues it, so handleMessage runs later on the thread
					// of the Handler's Looper, not inside this callback.
					Message message = vHandler.obtainMessage();
					message.what = LIVE_DATA_SUCCESS;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getCommentList response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getCommentList VolleyError:" + error);
				// Only a timeout is shown to the user. Every other VolleyError, such as a server
				// or connection error, is only logged, and no message is posted.
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Requests banner items through getGuildTags and posts a List of AdverBean with code
	 * LIVE_BANNER_DATA_SUCCESS. A non-"0" result is only logged here, with no toast, and an empty
	 * list posts nothing.
	 */
	public void getLiveBanner(final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>getLiveBanner");
		AppServerApi.getInstance(context).getGuildTags(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getLiveBanner onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						// errMsg is read only for the log; this method shows nothing to the user
						// when the server refuses.
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getLiveBanner onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					List<AdverBean> list = gson.fromJson(data, new TypeToken<List<AdverBean>>() {
					}.getType());
					Logger.debug(TAG, "=>getLiveBanner list.size()" + list.size());
					if (list == null || list.size() == 0) {
						return;
					}
					Message message = vHandler.obtainMessage();
					message.what = LIVE_BANNER_DATA_SUCCESS;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getLiveBanner response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getLiveBanner VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Requests through getGuildRoles and posts a List of LiveCoverBean with code
	 * LIVE_DATA_HOT_SUCCESS. getLiveList posts the same element type, so a Handler serving both
	 * tells the two lists apart by message.what alone. Server errors are toasted.
	 */
	public void getLiveHot(final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>getLiveBanner");
		AppServerApi.getInstance(context).getGuildRoles(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getLiveBanner onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getLiveBanner onResponse error:" + errorMsg);
						Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					List<LiveCoverBean> list = gson.fromJson(data, new TypeToken<List<LiveCoverBean>>() {
					}.getType());
					Logger.debug(TAG, "=>getLiveBanner list.size()" + list.size());
					if (list == null || list.size() == 0) {
						return;
					}
					Message message = vHandler.obtainMessage();
					// A distinct code lets one Handler place this list apart from the one posted
					// by getLiveList, even though both carry LiveCoverBean items.
					message.what = LIVE_DATA_HOT_SUCCESS;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getLiveBanner response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getLiveBanner VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Requests one page through getBokerUserList, forwarding page and pageSize after the two
	 * listeners, and posts a single LiveDetailBean with code LIVE_DETAIL_DATA_SUCCESS. The bean is
	 * posted as Gson returns it, with no emptiness check.
	 */
	public void getLiveDetail(final Context context, final Handler vHandler,int page,int pageSize) {
		Logger.debug(TAG, "=>getLiveDetail");
		AppServerApi.getInstance(context).getBokerUserList(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getLiveDetail onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getLiveDetail onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// Parses an object, not a list, so the Handler must cast message.obj to
					// LiveDetailBean.
					LiveDetailBean bean = gson.fromJson(data, new TypeToken<LiveDetailBean>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = LIVE_DETAIL_DATA_SUCCESS;
					message.obj = bean;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getLiveBanner response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getLiveDetail VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		},page,pageSize);
	}

	/**
	 * Requests through getBokerTypes and posts a List of LiveActivityBean with code
	 * LIVE_DATA_ACTIVITY_SUCCESS. Errors are only logged, and an empty list posts nothing.
	 */
	public void getLiveActivityList(final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>getLiveBanner");
		AppServerApi.getInstance(context).getBokerTypes(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getLiveBanner onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getLiveBanner onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					List<LiveActivityBean> list = gson.fromJson(data, new TypeToken<List<LiveActivityBean>>() {
					}.getType());
					Logger.debug(TAG, "=>getLiveBanner list.size()" + list.size());
					if (list == null || list.size() == 0) {
						return;
					}
					Message message = vHandler.obtainMessage();
					message.what = LIVE_DATA_ACTIVITY_SUCCESS;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getLiveBanner response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getLiveBanner VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 关注主播
	public void attentionBoker(int userId, int bokerId, final Context context, final Handler vHandler) {
		// Sends userId and bokerId through getBokerInfo and posts the parsed AttentionBokerBean
		// with code LIVE_ATTENTION_BOKER_SUCCESS. A refused request is only logged, so the screen
		// should not change its follow state until this message arrives.
		Logger.debug(TAG, "=>attentionBoker");
		AppServerApi.getInstance(context).getBokerInfo(userId, bokerId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>attentionBoker onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>attentionBoker onResponse error:" + errorMsg);

						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// attentionBoker, isAttention and cancelAttentionBoker all parse
					// AttentionBokerBean, so only message.what says which action the bean answers.
					AttentionBokerBean bean = gson.fromJson(data, new TypeToken<AttentionBokerBean>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = LIVE_ATTENTION_BOKER_SUCCESS;
					message.obj = bean;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>attentionBoker response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>attentionBoker VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sends userId and bokerId through getBokerRank and posts an AttentionBokerBean with code
	 * IS_ATTENTION. The request and parsing are the same as in attentionBoker; only the API call
	 * and the code differ.
	 */
	public void isAttention(int userId, int bokerId, final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>attentionBoker");
		AppServerApi.getInstance(context).getBokerRank(userId, bokerId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>attentionBoker onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>attentionBoker onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					AttentionBokerBean bean = gson.fromJson(data, new TypeToken<AttentionBokerBean>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					// Distinguishes this query's reply from the follow and unfollow replies that
					// carry the same bean type.
					message.what = IS_ATTENTION;
					message.obj = bean;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>attentionBoker response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>attentionBoker VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sends userId and bokerId through getBokerRooms and posts an AttentionBokerBean with code
	 * LIVE_CANCEL_ATTENTION_BOKER_SUCCESS. Failures are only logged or, on timeout, toasted, so
	 * nothing tells the screen the change did not happen.
	 */
	public void cancelAttentionBoker(int userId, int bokerId, final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>attentionBoker");
		AppServerApi.getInstance(context).getBokerRooms(userId, bokerId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>attentionBoker onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>attentionBoker onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					AttentionBokerBean bean = gson.fromJson(data, new TypeToken<AttentionBokerBean>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = LIVE_CANCEL_ATTENTION_BOKER_SUCCESS;
					message.obj = bean;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>attentionBoker response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>attentionBoker VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 举报主播
	public void reportBoker(int bokerId, int type, String msg, final Context context, final Handler vHandler) {
		// Sends bokerId, the numeric type and the free-text msg through sendBokerInfo, in that
		// order. Posts a ReportBokerBean with code LIVE_REPORT_BOKER_SUCCESS; a server refusal is
		// only logged.
		Logger.debug(TAG, "=>reportBoker");
		AppServerApi.getInstance(context).sendBokerInfo(bokerId, type, msg, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>reportBoker onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>reportBoker onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// The bean is posted as parsed; the screen decides from its contents what to
					// show after a report.
					ReportBokerBean bean = gson.fromJson(data, new TypeToken<ReportBokerBean>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = LIVE_REPORT_BOKER_SUCCESS;
					message.obj = bean;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>reportBoker response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>attentionBoker VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 礼物
	public void getLiveGiftBeanList(final Context context, final Handler vHandler) {
		// Requests through getBokerHot with no arguments and posts a List of LiveGiftBean with
		// code LIVE_GIFT_SUCCESS. An empty list posts nothing, so a screen waiting for gifts gets
		// no message at all in that case.
		Logger.debug(TAG, "=>reportBoker");
		AppServerApi.getInstance(context).getBokerHot(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>reportBoker onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>reportBoker onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					List<LiveGiftBean> list = gson.fromJson(data, new TypeToken<List<LiveGiftBean>>() {
					}.getType());
					// Unlike the other list methods in this method's group, this check has no size
					// log before it.
					if (list == null || list.size() == 0) {
						return;
					}
					Message message = vHandler.obtainMessage();
					message.what = LIVE_GIFT_SUCCESS;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>reportBoker response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>attentionBoker VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 用户余额
	public void getLiveCurrency(int userId, final Context context, final Handler vHandler) {
		// Sends userId through getUserBoker and posts a List of LiveUserCurrencyBean with code
		// LIVE_PERSON_CURRENCY. There is no emptiness check, so an empty list is still posted and
		// the Handler must cope with zero entries.
		Logger.debug(TAG, "=>getLiveCurrency");
		AppServerApi.getInstance(context).getUserBoker(userId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getLiveCurrency onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getLiveCurrency onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// The reply is parsed as a list even though it is posted under a single
					// currency code. The Handler casts message.obj to List and picks its entries
					// itself.
					List<LiveUserCurrencyBean> list = gson.fromJson(data, new TypeToken<List<LiveUserCurrencyBean>>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = LIVE_PERSON_CURRENCY;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getLiveCurrency response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getLiveCurrency VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Forwards userId, bokerId, giftId, count and type to sendGift in that order. For example,
	 * giveGiftToBoker(7, 42, 3, 10, 1, ...) sends those five numbers unchanged. The method posts
	 * LiveGiveGiftToBokerReturnBean with code LIVE_GIVE_GIFT_TO_BOKER only when result is "0".
	 */
	public void giveGiftToBoker(int userId, int bokerId, int giftId, int count, int type, final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>reportBoker");
		AppServerApi.getInstance(context).sendGift(userId, bokerId, giftId, count, type, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>reportBoker onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>reportBoker onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// The empty anonymous body exists only so that TypeToken can capture the
					// target type; it adds no behaviour.
					LiveGiveGiftToBokerReturnBean bean = gson.fromJson(data, new TypeToken<LiveGiveGiftToBokerReturnBean>() {

					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = LIVE_GIVE_GIFT_TO_BOKER;
					message.obj = bean;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>reportBoker response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>attentionBoker VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 更多主播
	public void getLiveAboutList(int bokerId, final Context context, final Handler vHandler) {
		// Sends bokerId through getBokerDetail and posts a List of LiveBokerBean with code
		// LIVE_ABOUT_LIST, including an empty list.
		Logger.debug(TAG, "=>getLiveAboutList");
		AppServerApi.getInstance(context).getBokerDetail(bokerId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getLiveAboutList onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getLiveAboutList onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// getBokerSearchList posts the same element type under BOKER_SEARCH_LIST, so
					// the code decides which view the list fills.
					List<LiveBokerBean> list = gson.fromJson(data, new TypeToken<List<LiveBokerBean>>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = LIVE_ABOUT_LIST;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getLiveAboutList response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getLiveAboutList VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 获取贡献列表
	public void getTotalFansRankingList(int bokerId, final Context context, final Handler vHandler) {
		// Sends bokerId through getBokerGifts and posts a List of FansRankingBean with code
		// TOTAL_FANSRANKING_LIST. The three ranking methods parse the same type and differ only in
		// the API call and the code, so one Handler can fill three tabs from them.
		Logger.debug(TAG, "=>getTotalFansRankingList");
		AppServerApi.getInstance(context).getBokerGifts(bokerId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getTotalFansRankingList onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>reportBoker onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// An empty ranking is still posted, which lets the screen clear a tab rather
					// than keep stale rows.
					List<FansRankingBean> list = gson.fromJson(data, new TypeToken<List<FansRankingBean>>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = TOTAL_FANSRANKING_LIST;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getTotalFansRankingList response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getTotalFansRankingList VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 本周榜
	public void getThisWeekFansRankingList(int bokerId, final Context context, final Handler vHandler) {
		// Sends bokerId through getBokerRoster and posts a List of FansRankingBean with code
		// THIS_WEEK_FANSRANKING_LIST. Apart from the call and the code, it behaves like
		// getTotalFansRankingList.
		Logger.debug(TAG, "=>getThisWeekFansRankingList");
		AppServerApi.getInstance(context).getBokerRoster(bokerId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getThisWeekFansRankingList onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getThisWeekFansRankingList onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					List<FansRankingBean> list = gson.fromJson(data, new TypeToken<List<FansRankingBean>>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					// The only value separating this list from the total and daily rankings at the
					// Handler.
					message.what = THIS_WEEK_FANSRANKING_LIST;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getThisWeekFansRankingList response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getThisWeekFansRankingList VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 日榜
	public void getToDayFansRankingList(int bokerId, final Context context, final Handler vHandler) {
		// Sends bokerId through getBokerFollowers and posts a List of FansRankingBean with code
		// TODAY_FANSRANKING_LIST. Errors are logged and, on timeout, toasted; nothing is posted
		// then.
		Logger.debug(TAG, "=>getToDayFansRankingList");
		AppServerApi.getInstance(context).getBokerFollowers(bokerId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getToDayFansRankingList onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getToDayFansRankingList onResponse error:" + errorMsg);

						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					List<FansRankingBean> list = gson.fromJson(data, new TypeToken<List<FansRankingBean>>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					// Completes the trio of ranking codes 14, 15 and 16 that share one bean type.
					message.what = TODAY_FANSRANKING_LIST;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getToDayFansRankingList response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getToDayFansRankingList VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sends userId through getUserFollowing and posts a single LiveCloseOpenBokerBean with code
	 * LIVE_ATTENTION_BOKER_LIST. The reply is an object, not a list, so the Handler casts
	 * message.obj to that bean type.
	 */
	public void getMyAttentionList(int userId, final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>getMyAttentionList");
		AppServerApi.getInstance(context).getUserFollowing(userId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getMyAttentionList onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getMyAttentionList onResponse error:" + errorMsg);

						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// Parsed as one wrapper object; any list of streamers lives inside it rather
					// than being the top-level data.
					LiveCloseOpenBokerBean bean = gson.fromJson(data, new TypeToken<LiveCloseOpenBokerBean>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = LIVE_ATTENTION_BOKER_LIST;
					message.obj = bean;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getMyAttentionList response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getMyAttentionList VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sends gameTypeId, page, pageSize, status, key and type through searchBokers and posts a List
	 * of LiveBokerStorageBean with code BOKER_STORAGE_SEARCH_LIST. A server refusal is only logged
	 * here, unlike the next-page variant, which toasts it.
	 */
	public void getBokerStorageSearchList(int gameTypeId, int page, int pageSize, int status, String key, int type
			, final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>getBokerStorageSearchList");
		// The six search arguments go to the API in this exact order; swapping the ints would
		// still compile and silently change the query.
		AppServerApi.getInstance(context).searchBokers(gameTypeId, page, pageSize, status, key, type, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getBokerStorageSearchList onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getBokerStorageSearchList onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					List<LiveBokerStorageBean> list = gson.fromJson(data, new TypeToken<List<LiveBokerStorageBean>>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					// Posted even when the list is empty, so an empty search result reaches the
					// screen as a message with zero items.
					message.what = BOKER_STORAGE_SEARCH_LIST;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getBokerStorageSearchList response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getBokerStorageSearchList VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Sends the same searchBokers request with the same six arguments as
	 * getBokerStorageSearchList. It posts the result with code BOKER_STORAGE_SEARCH_NEXT_LIST
	 * instead, so the Handler can treat it as a further page.
	 */
	public void getBokerStorageSearchNextList(int gameTypeId, int page, int pageSize, int status, String key, int type
			, final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>getBokerStorageSearchList");
		AppServerApi.getInstance(context).searchBokers(gameTypeId, page, pageSize, status, key, type, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getBokerStorageSearchList onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getBokerStorageSearchList onResponse error:" + errorMsg);
						// Unlike the first-page search, a refused next page is shown to the user.
						Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					List<LiveBokerStorageBean> list = gson.fromJson(data, new TypeToken<List<LiveBokerStorageBean>>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					// The only difference at the Handler between this reply and a first search
					// page is this code.
					message.what = BOKER_STORAGE_SEARCH_NEXT_LIST;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getBokerStorageSearchList response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getBokerStorageSearchList VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Requests a listing through getBokerList with gameTypeId, page, pageSize and status. It posts
	 * one LiveBokerStorageBean2 object with code BOKER_STORAGE_FIRST_LIST, and server errors are
	 * toasted.
	 */
	public void getBokerStorageFirstList(int gameTypeId, int page, int pageSize, int status, final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>getBokerStorageSearchList");
		AppServerApi.getInstance(context).getBokerList(gameTypeId, page, pageSize, status, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getBokerStorageSearchList onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getBokerStorageSearchList onResponse error:" + errorMsg);
						Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// Despite the variable name, this is a single LiveBokerStorageBean2, not a
					// List. The Handler must cast message.obj to that class, whereas
					// getBokerStorageNextList posts a List.
					LiveBokerStorageBean2 list = gson.fromJson(data, new TypeToken<LiveBokerStorageBean2>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = BOKER_STORAGE_FIRST_LIST;
					// First-page and later-page listings reach the Handler in different shapes,
					// one wrapper object here and a plain list under BOKER_STORAGE_NEXT_LIST.
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getBokerStorageSearchList response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getBokerStorageSearchList VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Requests through getBokerRecommend with the same four arguments as getBokerStorageFirstList.
	 * It posts a List of LiveBokerStorageBean with code BOKER_STORAGE_NEXT_LIST, and server errors
	 * are toasted.
	 */
	public void getBokerStorageNextList(int gameTypeId, int page, int pageSize, int status, final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>getBokerStorageSearchList");
		AppServerApi.getInstance(context).getBokerRecommend(gameTypeId, page, pageSize, status, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getBokerStorageSearchList onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getBokerStorageSearchList onResponse error:" + errorMsg);
						Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// Parsed as a plain list of the same element type that the search methods
					// post, so pages from listing and search can share one adapter.
					List<LiveBokerStorageBean> list = gson.fromJson(data, new TypeToken<List<LiveBokerStorageBean>>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = BOKER_STORAGE_NEXT_LIST;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getBokerStorageSearchList response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getBokerStorageSearchList VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sends userId and bokerId through getUserBokers and posts a single LiveBokerInfoBean with
	 * code BOKER_INFO. Server errors are only logged.
	 */
	public void getBokerInfo(int userId, int bokerId, final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>getBokerInfo");
		AppServerApi.getInstance(context).getUserBokers(userId, bokerId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getBokerInfo onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getBokerInfo onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// One object per call; the Handler casts message.obj to LiveBokerInfoBean.
					LiveBokerInfoBean bean = gson.fromJson(data, new TypeToken<LiveBokerInfoBean>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = BOKER_INFO;
					message.obj = bean;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getBokerInfo response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getBokerInfo VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sends page, pageSize and key through searchBokerByKey and posts a List of LiveBokerBean with
	 * code BOKER_SEARCH_LIST. A server refusal shows errMsg as a toast, and an empty list is still
	 * posted.
	 */
	public void getBokerSearchList(int page, int pageSize, String key, final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>getBokerSearchList");
		AppServerApi.getInstance(context).searchBokerByKey(page, pageSize, key, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getBokerSearchList onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getBokerSearchList onResponse error:" + errorMsg);
						// The user sees why the search failed; no message follows, so any loading
						// state must be ended by the screen itself.
						Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// Parses into the same element type as getLiveAboutList, so the two lists can
					// share row views.
					List<LiveBokerBean> list = gson.fromJson(data, new TypeToken<List<LiveBokerBean>>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = BOKER_SEARCH_LIST;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getBokerSearchList response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getBokerSearchList VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sends activityId through getUserBokerCount and posts a single LiveActivityDetailBean with
	 * code ACTIVITY_DETAIL_LIST. Server errors are only logged.
	 */
	public void getActivityDetailList(int activityId, final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>getActivityDetailList");
		AppServerApi.getInstance(context).getUserBokerCount(activityId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getActivityDetailList onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getActivityDetailList onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// Parsed as one object, so the Handler casts message.obj to
					// LiveActivityDetailBean.
					LiveActivityDetailBean bean = gson.fromJson(data, new TypeToken<LiveActivityDetailBean>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = ACTIVITY_DETAIL_LIST;
					message.obj = bean;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getActivityDetailList response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getActivityDetailList VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sends userId and activityId through getActivityJoin. On a "0" result whose data parses as a
	 * boolean, it posts code USER_ORDER_ACTIVITY with the activityId, not a bean, as message.obj.
	 */
	public void userOrderActivity(int userId, int activityId, final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>userOrderActivity");
		AppServerApi.getInstance(context).getActivityJoin(userId, activityId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>userOrderActivity onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>userOrderActivity onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// unboxing fails on a missing value, so no message is sent then
					boolean bean = gson.fromJson(data, new TypeToken<Boolean>() {
					}.getType());
					// Reached for both true and false; the parsed flag is not put into the
					// message, so the Handler learns only that the call succeeded.
					Message message = vHandler.obtainMessage();
					message.what = USER_ORDER_ACTIVITY;
					// The int activityId is boxed to an Integer. It can be read inside this
					// callback because it is never reassigned, which makes it effectively final.
					message.obj = activityId;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>userOrderActivity response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>userOrderActivity VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sends bokerId and activityId through getBokerActivity and, after the same boolean parse as
	 * userOrderActivity, posts code BOKER_SIGNIN_ACTIVITY with the activityId as message.obj. For
	 * example, bokerSignInActivity(5, 12, ...) posts an Integer 12 on success.
	 */
	public void bokerSignInActivity(int bokerId, int activityId, final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>bokerSignInActivity");
		AppServerApi.getInstance(context).getBokerActivity(bokerId, activityId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>bokerSignInActivity onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>bokerSignInActivity onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// unboxing fails on a missing value, so no message is sent then
					boolean bean = gson.fromJson(data, new TypeToken<Boolean>() {
					}.getType());
					// As in userOrderActivity, the parsed boolean does not affect whether the
					// message is sent.
					Message message = vHandler.obtainMessage();
					message.what = BOKER_SIGNIN_ACTIVITY;
					message.obj = activityId;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>bokerSignInActivity response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>bokerSignInActivity VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Requests through getBokerLobby and posts a List of AdverBean with code ACTIVITY_BANNER_LIST.
	 * Unlike getLiveBanner, it posts the list even when it is empty.
	 */
	public void getActivityBannerList(final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>getActivityBannerList");
		AppServerApi.getInstance(context).getBokerLobby(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getActivityBannerList onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getActivityBannerList onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// Same element type as getLiveBanner, so both banner codes can feed one banner
					// view.
					List<AdverBean> list = gson.fromJson(data, new TypeToken<List<AdverBean>>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = ACTIVITY_BANNER_LIST;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getActivityBannerList response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getActivityBannerList VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Requests through getBokerBanner and posts a List of LiveGameTypeModel with code
	 * LIVE_GAME_LIST. Server errors are only logged.
	 */
	public void getLiveGameList(final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>getLiveGameList");
		AppServerApi.getInstance(context).getBokerBanner(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getLiveGameList onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getLiveGameList onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// The list is posted whatever its size, so the Handler must handle zero game
					// types.
					List<LiveGameTypeModel> list = gson.fromJson(data, new TypeToken<List<LiveGameTypeModel>>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = LIVE_GAME_LIST;
					message.obj = list;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getLiveGameList response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getLiveGameList VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sends gameTypeId and page through getGamesByType and posts a single LiveGameTypeBean with
	 * code BOKER_LIST_BY_GAME_TYPE. A server refusal shows errMsg as a toast.
	 */
	public void getBokerListByGameType(int gameTypeId, int page, final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>getBokerListByGameType");
		AppServerApi.getInstance(context).getGamesByType(gameTypeId, page, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>getBokerListByGameType onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>getBokerListByGameType onResponse error:" + errorMsg);
						Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// Parsed as one wrapper object for the requested page; the Handler casts
					// message.obj to LiveGameTypeBean.
					LiveGameTypeBean bean = gson.fromJson(data, new TypeToken<LiveGameTypeBean>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = BOKER_LIST_BY_GAME_TYPE;
					message.obj = bean;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>getBokerListByGameType response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getBokerListByGameType VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sends bokerId through getUserRecord and posts the parsed BokerModel with code IS_BOKER.
	 * Server errors are only logged, and a timeout shows the timeout toast.
	 */
	public void isBoker(int bokerId, final Context context, final Handler vHandler) {
		Logger.debug(TAG, "=>isBoker");
		AppServerApi.getInstance(context).getUserRecord(bokerId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>isBoker onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (!"0".equals(result)) {
						String errorMsg = jsonObject.getString("errMsg");
						Logger.debug(TAG, "=>isBoker onResponse error:" + errorMsg);
						return;
					}
					String data = jsonObject.optString("data");
					Gson gson = new Gson();
					// The BokerModel is posted as Gson returns it; deciding from it whether the
					// user is a streamer is left to the Handler.
					BokerModel bean = gson.fromJson(data, new TypeToken<BokerModel>() {
					}.getType());
					Message message = vHandler.obtainMessage();
					message.what = IS_BOKER;
					message.obj = bean;
					vHandler.sendMessage(message);
				} catch (Exception e) {
					Logger.debug(TAG, "=>isBoker response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getBokerListByGameType VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
