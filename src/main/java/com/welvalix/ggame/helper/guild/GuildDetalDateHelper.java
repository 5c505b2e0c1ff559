/*
 * Fetches guild data from the app server through AppServerApi, keeps it in this helper's lists,
 * and reports each update to the caller's Handler as a Message whose what field is one of the
 * GUILD_DETAIL constants or NO_MORE_DATA. Every request and Toast uses mContext and results go to
 * mHandler, so setmHandler has to be called before any fetch. Paged lists come in pairs: the
 * method that takes an explicit page replaces the cached list and resets its counter on page 1,
 * while the matching "more" method fetches the counter's page, appends it, and answers a failure
 * or an empty page with NO_MORE_DATA. joinGuild and exitGuild show the server's errMsg as a Toast
 * and, on success, update the login user in GlobalApplication and notify GuildChangeHelper. Every
 * response is parsed as JSON whose "result" string is "0" on success, with the payload under
 * "data".
 */
package com.welvalix.ggame.helper.guild;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.bean.guild.GuildEventBean;
import com.welvalix.ggame.bean.guild.GuildInfomationBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.JumpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuildDetalDateHelper {
	private static String TAG = GuildDetalDateHelper.class.getSimpleName();
	private List<GuildInfomationBean> mGuildInfomationBeanList;
	private List<UserBean> mGuildManagerBeanList;
	/**
	 * Static, so one value is shared by every instance; the constructor and clearAllData both set
	 * it to null, which also drops a guild that another instance loaded.
	 */
	private static GuildBean mGuildBean;
	private Handler mHandler;
	private Context mContext;
	private static GuildDetalDateHelper mGDH;
	/**
	 * The three page counters serve only the "more" methods. They start at 2, go back to 2 when a
	 * first page arrives, and advance only when a non-empty page arrives, so a failed or empty page
	 * is asked for again next time. clearAllData() does not reset them.
	 */
	private int eventPageCount = 2;
	private int messagePageCount = 2;
	private int signPageCount = 2;
	private String mCurrentSortType="0";
	private List<GameBean> mSignGameList;
	private List<GuildEventBean> mGuildEventList;

	/**
	 * Values for Message.what sent to mHandler. GUILD_DETAIL carries the GuildBean in obj;
	 * INFOMATION, RELATED and EVENT carry the cached list itself; MEMBER carries no obj, so the
	 * members must be read through getmGuildManagerBeanList; NO_MORE_DATA is an empty message from
	 * the "more" methods.
	 */
	public static final int GUILD_DETAIL = 1;
	public static final int GUILD_DETAIL_INFOMATION = 2;
	public static final int GUILD_DETAIL_RELATED = 3;
	public static final int GUILD_DETAIL_EVENT = 4;
	public static final int NO_MORE_DATA = 5;
	public static final int GUILD_DETAIL_MEMBER = 6;

	/**
	 * The lists start empty rather than null, so the getters and the appends in the "more" methods
	 * work before any first page has arrived.
	 */
	public GuildDetalDateHelper() {
		mGuildBean =null;
		mGuildInfomationBeanList = new ArrayList<GuildInfomationBean>();
		mGuildManagerBeanList = new ArrayList<UserBean>();
		mSignGameList = new ArrayList<GameBean>();
		mGuildEventList = new ArrayList<GuildEventBean>();
	}
	
	/**
	 * Lists are cleared in place, so a list handed out earlier in a Message or by a getter also
	 * becomes empty if it is still the current object. Handler and context are kept, so the helper
	 * can load another guild without calling setmHandler again.
	 */
	public void clearAllData(){
		mGuildBean =null;
		mGuildInfomationBeanList.clear();
		mGuildManagerBeanList.clear();
		mSignGameList.clear();
		mGuildEventList.clear();
	}
	
	/**
	 * Returns the live list, not a copy; a later first-page fetch replaces the field with a new
	 * list object, so a reference held across fetches can go stale.
	 */
	public List<GameBean> getmSignGameListList(){
		return mSignGameList;
	}
	
	public List<UserBean> getmGuildManagerBeanList(){
		return mGuildManagerBeanList;
	}
	
	

	/**
	 * Must come before any fetch: every request passes mContext to AppServerApi.getInstance, and
	 * the callbacks post to mHandler and build Toasts from mContext.
	 */
	public void setmHandler(Handler handler,Context context) {
		mHandler = handler;
		mContext = context;
	}

	public GuildBean getmGuildBean() {
		return mGuildBean;
	}


	/**
	 * 获取公会相关游戏列表
	 */
	public void getSignGameList(int gameName, final int page) {
		// Page 0 with a cached list returns without a request and without a message; for example,
		// with 3 games cached, the caller must read getmSignGameListList itself. Page 1 always
		// goes to the server.
		if (page == 0 && mSignGameList.size() != 0) {
			return;
		}

		Logger.debug(TAG, "=>getSignGameList gameId=" + gameName);
		Logger.debug(TAG, "=>getSignGameList pageNum=" + page);

		AppServerApi.getInstance(mContext).getGuildNotices(gameName, page,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG, "=>getSignGameList onResponse:"
									+ response);
							JSONObject jsonObject = new JSONObject(response);
							// Any result other than "0" is an error, logged with the server's
							// errMsg.
							if (!"0".equals(jsonObject.optString("result"))) {
								// getString throws if errMsg is absent, which jumps to the catch
								// and skips the clear below.
								String errMsg = jsonObject.getString("errMsg");
								// Result "2" on page 1 empties the cache without sending a
								// message; other error results leave the cache as it is.
								if (page == 1 && "2".equals(jsonObject.optString("result"))) {
									mSignGameList.clear();
								}
								Logger.debug(TAG,
										"=>getSignGameList onResponse error:"
												+ errMsg);
							} else {
								// 数据获取成功
								List<GameBean> list = new Gson().fromJson(
										jsonObject.optString("data"),
										new TypeToken<List<GameBean>>() {
										}.getType());
								Logger.debug(TAG, "=>getSignGameList list.size()"
										+ list.size());
								// A null or empty page leaves the cache untouched and sends
								// nothing.
								if(list != null&&list.size() != 0){
									// Replaces the cache with this page for any page number; it
									// does not append. Page 1 also resets signPageCount, so the
									// next getSignMoreGameList asks for page 2.
									mSignGameList = list;
									if (page == 1) {
										signPageCount = 2;
									}
									if (mHandler != null) {
										Message msg = mHandler.obtainMessage();
										msg.what = GUILD_DETAIL_RELATED;
										msg.obj = mSignGameList;
										mHandler.sendMessage(msg);
									}
								}


							}
						} catch (Exception e) {
							Logger.debug(TAG,
									"=>getSignGameList response Exception:" + e);
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(TAG, "=>getSignGameList VolleyError:"
								+ error);
						// Only timeouts are shown to the user; other network errors are just
						// logged.
						if (error instanceof TimeoutError) {
							Toast.makeText(mContext, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Fetches page signPageCount and appends it. Example: after page 1 the counter is 2; a page of
	 * 5 games is appended, the counter becomes 3 and GUILD_DETAIL_RELATED is sent; an empty page
	 * sends NO_MORE_DATA instead.
	 */
	public void getSignMoreGameList(int gameName) {
		Logger.debug(TAG, "=>getSignGameList gameId=" + gameName);
		Logger.debug(TAG, "=>getSignGameList signPageCount=" + signPageCount);

		AppServerApi.getInstance(mContext).getGuildNotices(gameName, signPageCount,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG, "=>getSignGameList onResponse:"
									+ response);
							JSONObject jsonObject = new JSONObject(response);
							if (!"0".equals(jsonObject.optString("result"))) {
								String errMsg = jsonObject.getString("errMsg");
								// Any non-zero result is treated as the end of the list.
								mHandler.sendEmptyMessage(NO_MORE_DATA);
								Logger.debug(TAG,
										"=>getSignGameList onResponse error:"
												+ errMsg);
							} else {
								// 数据获取成功
								List<GameBean> list = new Gson().fromJson(
										jsonObject.optString("data"),
										new TypeToken<List<GameBean>>() {
										}.getType());
								Logger.debug(TAG, "=>getSignGameList list.size()"
										+ list.size());
								if(list != null&&list.size() != 0){
									signPageCount++;
									mSignGameList.addAll(list);
									if (mHandler != null) {
										Message msg = mHandler.obtainMessage();
										msg.what = GUILD_DETAIL_RELATED;
										msg.obj = mSignGameList;
										mHandler.sendMessage(msg);
									}
								}else{
									mHandler.sendEmptyMessage(NO_MORE_DATA);
								}


							}
						} catch (Exception e) {
							// A parse failure also ends the load with NO_MORE_DATA, so the UI can
							// stop its loading state.
							mHandler.sendEmptyMessage(NO_MORE_DATA);
							Logger.debug(TAG,
									"=>getSignGameList response Exception:" + e);
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(TAG, "=>getSignGameList VolleyError:"
								+ error);
						// Network errors end the load the same way, before the timeout Toast.
						mHandler.sendEmptyMessage(NO_MORE_DATA);
						if (error instanceof TimeoutError) {
							Toast.makeText(mContext, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	
	
	/**
	 * 获取公会资讯列表
	 */
	public void getGuildInfomationList(int gameName, final int page) {
		if (page == 0 && mGuildInfomationBeanList.size() != 0) {
		}

		Logger.debug(TAG, "=>getGuildInfomationList gameId:" + gameName);
		Logger.debug(TAG, "=>getGuildInfomationList page:" + page);

		// Uses getGuildMembers; results are parsed as GuildInfomationBean pages and cached in
		// mGuildInfomationBeanList.
		AppServerApi.getInstance(mContext).getGuildMembers(gameName, page,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG,
									"=>getGuildInfomationList onResponse:"
											+ response);
							JSONObject jsonObject = new JSONObject(response);
							if (!"0".equals(jsonObject.optString("result"))) {
								String errMsg = jsonObject.getString("errMsg");
								// As in getSignGameList, result "2" on page 1 empties the cache
								// silently.
								if (page == 1 && "2".equals(jsonObject.optString("result"))) {
									mGuildInfomationBeanList.clear();
								}
								Logger.debug(TAG,
										"=>getGuildInfomationList onResponse error:"
												+ errMsg);
							} else {
								// 数据获取成功
								List<GuildInfomationBean> list = new Gson()
										.fromJson(
												jsonObject.optString("data"),
												new TypeToken<List<GuildInfomationBean>>() {
												}.getType());
								Logger.debug(TAG,
										"=>getGuildInfomationList list="
												+ list.size());
								if(list != null&&list.size() != 0){
									// Unlike the sign list, a page other than 1 is appended.
									// Example: page 1 with 10 items replaces the cache and resets
									// messagePageCount to 2; page 3 with 10 more then makes 20
									// items and leaves the counter alone.
									if (page != 1) {
										mGuildInfomationBeanList.addAll(list);
									} else {
										mGuildInfomationBeanList = list;
										messagePageCount = 2;
									}
									Logger.debug(TAG,
											"=>getGuildInfomationList mCurrentSortType="
													+ mCurrentSortType);
									if (mHandler != null) {
										Message msg = mHandler.obtainMessage();
										msg.what = GUILD_DETAIL_INFOMATION;
										msg.obj = mGuildInfomationBeanList;
										mHandler.sendMessage(msg);
									}
								}

							}
						} catch (Exception e) {
							Logger.debug(TAG,
									"=>getGuildInfomationList response Exception:"
											+ e);
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(TAG, "=>getDetailGuild VolleyError:"
								+ error);
						if (error instanceof TimeoutError) {
							Toast.makeText(mContext, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	public void getGuildMoreInfomationList(int gameName) {
		Logger.debug(TAG, "=>getGuildInfomationList gameId:" + gameName);
		Logger.debug(TAG, "=>getGuildInfomationList messagePageCount:" + messagePageCount);
		
		// Asks for page messagePageCount, which only the page-1 branch above and the success
		// branch here change.
		AppServerApi.getInstance(mContext).getGuildMembers(gameName, messagePageCount,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG,
									"=>getGuildInfomationList onResponse:"
											+ response);
							JSONObject jsonObject = new JSONObject(response);
							if (!"0".equals(jsonObject.optString("result"))) {
								String errMsg = jsonObject.getString("errMsg");
								mHandler.sendEmptyMessage(NO_MORE_DATA);
								Logger.debug(TAG,
										"=>getGuildInfomationList onResponse error:"
												+ errMsg);
							} else {
								// 数据获取成功
								List<GuildInfomationBean> list = new Gson()
										.fromJson(
												jsonObject.optString("data"),
												new TypeToken<List<GuildInfomationBean>>() {
												}.getType());
								Logger.debug(TAG,
										"=>getGuildInfomationList list="
												+ list.size());
								// An empty page ends the load with NO_MORE_DATA; a non-empty one
								// is appended and the whole cached list is sent.
								if(list.size() == 0){
									mHandler.sendEmptyMessage(NO_MORE_DATA);
								}else{
									messagePageCount++;
									mGuildInfomationBeanList.addAll(list);
									Logger.debug(TAG,
											"=>getGuildInfomationList mCurrentSortType="
													+ mCurrentSortType);
									if (mHandler != null) {
										Message msg = mHandler.obtainMessage();
										msg.what = GUILD_DETAIL_INFOMATION;
										msg.obj = mGuildInfomationBeanList;
										mHandler.sendMessage(msg);
									}
								}

							}
						} catch (Exception e) {
							// Parse failures and, below, network errors also answer with
							// NO_MORE_DATA.
							mHandler.sendEmptyMessage(NO_MORE_DATA);
							Logger.debug(TAG,
									"=>getGuildInfomationList response Exception:"
											+ e);
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mHandler.sendEmptyMessage(NO_MORE_DATA);
						Logger.debug(TAG, "=>getDetailGuild VolleyError:"
								+ error);
						if (error instanceof TimeoutError) {
							Toast.makeText(mContext, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * 获取管理员列表
	 */
	public void getGuildMenberList(int id, final int page) {
		Logger.debug(TAG, "=>getGuildMenberList guildId:" + id);
		Logger.debug(TAG, "=>getGuildMenberList page:" + page);

		// Requests through getGuildApplies using the id passed in; no page counter exists for this
		// list.
		AppServerApi.getInstance(mContext).getGuildApplies(id,page
,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG,
									"=>getGuildMenberList onResponse:"
											+ response);
							JSONObject jsonObject = new JSONObject(response);
							if (!"0".equals(jsonObject.optString("result"))) {
								String errMsg = jsonObject.getString("errMsg");
								Logger.debug(TAG,
										"=>getGuildMenberList onResponse error:"
												+ errMsg);
							} else {
								// 数据获取成功
								List<UserBean> list = new Gson()
										.fromJson(
												jsonObject.optString("data"),
												new TypeToken<List<UserBean>>() {
												}.getType());
								Logger.debug(TAG,
										"=>getGuildMenberList list="
												+ list.size());
								
								if(list != null&&list.size() != 0){
									// Every non-empty page replaces the member list, whatever the
									// page number; a failed or empty response leaves it and sends
									// nothing.
									mGuildManagerBeanList = list;
									Logger.debug(TAG,
											"=>getGuildMenberList mCurrentSortType="
													+ mCurrentSortType);
									if (mHandler != null) {
										Message msg = mHandler.obtainMessage();
										msg.what = GUILD_DETAIL_MEMBER;
										// The message has no obj; the handler has to fetch the
										// list through getmGuildManagerBeanList.
										mHandler.sendMessage(msg);
									}
								}

							}
						} catch (Exception e) {
							Logger.debug(TAG,
									"=>getGuildMenberList response Exception:"
											+ e);
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(TAG, "=>getDetailGuild VolleyError:"
								+ error);
						if (error instanceof TimeoutError) {
							Toast.makeText(mContext, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 获取活动列表
	 */
	public void getGuildEventList(int gameName, final int page) {
		Logger.debug(TAG, "=>getGuildEventList guildId:" + gameName);
		Logger.debug(TAG, "=>getGuildEventList page:" + page);

		// Requests through getGuildEvents; pages are parsed as GuildEventBean and cached in
		// mGuildEventList.
		AppServerApi.getInstance(mContext).getGuildEvents(gameName, page,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG,
									"=>getGuildEventList onResponse:"
											+ response);
							JSONObject jsonObject = new JSONObject(response);
							if (!"0".equals(jsonObject.optString("result"))) {
								String errMsg = jsonObject.getString("errMsg");
								Logger.debug(TAG,
										"=>getGuildEventList onResponse error:"
												+ errMsg);
							} else {
								// 数据获取成功
								List<GuildEventBean> list = new Gson()
										.fromJson(
												jsonObject.optString("data"),
												new TypeToken<List<GuildEventBean>>() {
												}.getType());
								Logger.debug(TAG,
										"=>getGuildEventList list="
												+ list.size());
								
								// Unlike the other first-page methods, an empty list is accepted.
								// Example: page 1 returns [], so the cache becomes empty,
								// eventPageCount goes back to 2 and GUILD_DETAIL_EVENT is sent
								// with the empty list.
								if(list != null){
									// Replaces the cache for any page number; only page 1 resets
									// the counter.
									mGuildEventList = list;
									if (page == 1) {
										eventPageCount = 2;
									}
									Logger.debug(TAG,
											"=>getGuildEventList mCurrentSortType="
													+ mCurrentSortType);
									if (mHandler != null) {
										Message msg = mHandler.obtainMessage();
										msg.what = GUILD_DETAIL_EVENT;
										msg.obj = mGuildEventList;
										mHandler.sendMessage(msg);
									}
								}

							}
						} catch (Exception e) {
							Logger.debug(TAG,
									"=>getGuildEventList response Exception:"
											+ e);
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(TAG, "=>getGuildEventList VolleyError:"
								+ error);
						if (error instanceof TimeoutError) {
							Toast.makeText(mContext, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	
	/**
	 * Sends the join request through getGuildSummary and reports the outcome through
	 * callBackUi.updata, which is called only from onResponse; a network error just logs and, on
	 * timeout, shows a Toast.
	 */
	public void joinGuild(final int guildId,final CallBackUiInterface callBackUi) {
		Logger.debug(TAG, "=>joinGuild ");

		AppServerApi.getInstance(mContext).getGuildSummary(guildId,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG, "=>joinGuild onResponse:"
									+ response);
							JSONObject jsonObject = new JSONObject(response);
							// errMsg is read and shown for every result, success included; if it
							// is absent, getString throws, the catch runs and callBackUi is not
							// called.
							String errMsg = jsonObject.getString("errMsg");
							Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT)
									.show();
							Logger.debug(TAG, "=>joinGuild onResponse error:"
									+ errMsg);
							if (!"0".equals(jsonObject.optString("result"))) {
								// Result "6" opens JumpUtil.startGuildJoin for this guild, and
								// updata(false) is still reported.
								if("6".equals(jsonObject.optString("result"))){
									JumpUtil.startGuildJoin(mContext,guildId);
								}
								
								callBackUi.updata(false);
							} else {
								GlobalApplication.getInstance();
								// On success the logged-in user's guild id becomes the joined
								// guild, and GuildChangeHelper is given AppConfig.sortByLatest
								// before the UI is told.
								GlobalApplication.loginUser.setGuildId(guildId);
								GuildChangeHelper.getInstance().setChangeGuil(AppConfig.sortByLatest);
								callBackUi.updata(true);
							}
						} catch (Exception e) {
							Logger.debug(TAG,
									"=>joinGuild response Exception:" + e);
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(TAG, "=>getGuildMoldList VolleyError:"
								+ error);
						if (error instanceof TimeoutError) {
							Toast.makeText(mContext, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Fetches page eventPageCount and appends it to mGuildEventList, following the same rules as
	 * the other "more" methods: a non-zero result, an empty page, a parse failure or a network
	 * error each send NO_MORE_DATA.
	 */
	public void getMoreGuildEventList(int gameName) {
		Logger.debug(TAG, "=>getGuildEventList guildId:" + gameName);
		Logger.debug(TAG, "=>getGuildEventList page:" + eventPageCount);

		AppServerApi.getInstance(mContext).getGuildEvents(gameName,
				eventPageCount, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG,
									"=>getGuildEventList onResponse:"
											+ response);
							JSONObject jsonObject = new JSONObject(response);
							if (!"0".equals(jsonObject.optString("result"))) {
								String errMsg = jsonObject.getString("errMsg");
								mHandler.sendEmptyMessage(NO_MORE_DATA);
								Logger.debug(TAG,
										"=>getGuildEventList onResponse error:"
												+ errMsg);
							} else {
								// 数据获取成功
								List<GuildEventBean> list = new Gson()
										.fromJson(
												jsonObject.optString("data"),
												new TypeToken<List<GuildEventBean>>() {
												}.getType());
								
								if(list.size() == 0){
									mHandler.sendEmptyMessage(NO_MORE_DATA);
								}else{
									// The counter moves only after a non-empty page, before it is
									// appended and sent.
									eventPageCount++;
									Logger.debug(TAG,
											"=>getGuildEventList list="
													+ list.size());
									mGuildEventList.addAll(list);
									Logger.debug(TAG,
											"=>getGuildEventList mCurrentSortType="
													+ mCurrentSortType);
									if (mHandler != null) {
										Message msg = mHandler.obtainMessage();
										msg.what = GUILD_DETAIL_EVENT;
										msg.obj = mGuildEventList;
										mHandler.sendMessage(msg);
									}
								}

							}
						} catch (Exception e) {
							mHandler.sendEmptyMessage(NO_MORE_DATA);
							Logger.debug(TAG,
									"=>getGuildEventList response Exception:"
											+ e);
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mHandler.sendEmptyMessage(NO_MORE_DATA);
						
						Logger.debug(TAG, "=>getGuildEventList VolleyError:"
								+ error);
						if (error instanceof TimeoutError) {
							Toast.makeText(mContext, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	

	/**
	 * Callback for joinGuild: true after result "0", false for any other result.
	 */
	public interface CallBackUiInterface {
		public void updata(boolean isSuccess);
	}

	/**
	 * Loads one GuildBean through getGuildInfo; it is kept in the static mGuildBean for
	 * getmGuildBean and sent as GUILD_DETAIL.
	 */
	public void getDetailGuild(int gameName) {
		Logger.debug(TAG, "=>getDetailGuild gameId:" + gameName);
		Logger.debug(TAG, "=>getDetailGuild mContext:" + mContext);

		AppServerApi.getInstance(mContext).getGuildInfo(gameName,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG, "=>getDetailGuild onResponse:"
									+ response);
							JSONObject jsonObject = new JSONObject(response);
							if (!"0".equals(jsonObject.optString("result"))) {
								String errMsg = jsonObject.getString("errMsg");
								Logger.debug(TAG,
										"=>getDetailGuild onResponse error:"
												+ errMsg);
							} else {
								// 数据获取成功
								GuildBean gameBean = new Gson().fromJson(
										jsonObject.optString("data"),
										new TypeToken<GuildBean>() {
										}.getType());
								Logger.debug(TAG, "=>getDetailGuild gameBean="
										+ gameBean);
								// A null bean leaves the previous mGuildBean in place and sends
								// nothing.
								if (null != gameBean) {
									mGuildBean = gameBean;
									Logger.debug(
											TAG,
											"=>getDetailGameList mCurrentSortType="
													+ mCurrentSortType);
									if (mHandler != null) {
										Message msg = mHandler.obtainMessage();
										msg.what = GUILD_DETAIL;
										msg.obj = mGuildBean;
										mHandler.sendMessage(msg);
									}
								}

							}
						} catch (Exception e) {
							Logger.debug(TAG,
									"=>getDetailGuild response Exception:" + e);
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(TAG, "=>getDetailGuild VolleyError:"
								+ error);
						if (error instanceof TimeoutError) {
							Toast.makeText(mContext, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Sends the exit request through getGuildRank with no guild id; the caller gets no callback
	 * and learns the outcome only from the Toast and the global state changed below.
	 */
	public void exitGuild() {
		Logger.debug(TAG, "=>exitGuild mContext:" + mContext);

		AppServerApi.getInstance(mContext).getGuildRank(new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Logger.debug(TAG, "=>exitGuild onResponse:" + response);
					JSONObject jsonObject = new JSONObject(response);
					// The server's errMsg is shown for every result; if it is absent, getString
					// throws and the state below is left unchanged.
					String errMsg = jsonObject.getString("errMsg");
					Logger.debug(TAG, "=>exitGuild onResponse error:" + errMsg);
					Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
					if ("0".equals(jsonObject.optString("result"))) {
						GlobalApplication.getInstance();
						// On result "0" the user's guild id becomes 0, GlobalApplication.guild is
						// cleared, and GuildChangeHelper is given AppConfig.sortByDefault.
						GlobalApplication.loginUser.setGuildId(0);
						GlobalApplication.getInstance();
						GlobalApplication.guild = null;
						GuildChangeHelper.getInstance().setChangeGuil(AppConfig.sortByDefault);
					}
				} catch (Exception e) {
					Logger.debug(TAG, "=>exitGuild response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>exitGuild VolleyError:" + error);
				if (error instanceof TimeoutError) {
					Toast.makeText(mContext, R.string.timeout_prompt,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
