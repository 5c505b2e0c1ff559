/*
 * Wraps three server calls made through AppServerApi: the nearby-user list, the game supplier list
 * and a game exchange. Each response listener parses the reply as JSON and treats a "result" of
 * "0" as success; any other value shows the reply's "errMsg" in a toast. On success the listener
 * sends a Message to the caller's Handler, with `what` set to one of this class's constants and
 * `obj` holding the parsed data. Each error listener acts only on a TimeoutError; other Volley
 * errors produce no message and no toast.
 */
package com.welvalix.ggame.helper.me;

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
import com.welvalix.ggame.bean.me.shopping.GetGameListBean;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class MeHelper {

	/**
	 * Values of Message.what, so a Handler can tell which of the three requests a reply came from.
	 */
	public static final int EXCHANGEGAME = 0x1003;
	public static final int GETGAME = 0x1002;
	private static MeHelper meHelper = null;
	public static final int GETNEARBYUSERLIST = 0x1001;
	
	
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static MeHelper getInstance()
	{
		if (null == meHelper)
			meHelper = new MeHelper();
		return meHelper;
	}
	
	/**
	 * 获取附近用户列表
	 * @param pagenum
	 * @param context
	 * @param handler
	 */
	public void getNearbyUserList(int pagenum , final Context context , final Handler handler)
	{
		AppServerApi.getInstance(context)
			.getRecommendList(pagenum, new Listener<String>(){

				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String result = jsonObject.optString("result");
						// A missing "result" key yields an empty string from optString, which also
						// fails this check and leads to the error toast.
						if (!"0".equals(result)) 
						{
							// getString throws if "errMsg" is absent; the catch below only prints
							// that exception, so the caller's Handler gets nothing.
							String errmsg = jsonObject.getString("errMsg");
							Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
						} 
						else
						{
							// The "data" field is read as a JSON array and converted into a list
							// of UserBean through the TypeToken's generic type.
							List<UserBean> userList = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<UserBean>>() {}.getType());
							Message msg = handler.obtainMessage();
							msg.what = GETNEARBYUSERLIST;
							msg.obj = userList;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						// A parse failure or any other exception ends here, and no message is sent
						// to the handler.
						e.printStackTrace();
					}
				}
				
			}, new ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					// Non-timeout errors are ignored, so the handler never hears about a failed
					// request.
					if (error instanceof TimeoutError) {
						Toast.makeText(context,R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
					}

				}
				
			});
	}
	
	/**
	 * 获取商家列表
	 * @param start
	 * @param count
	 * @param context
	 * @param handler
	 */
	public void getgamesupplierlist(int start, int count, final Context context ,final Handler handler)
	{
		AppServerApi.getInstance(context)
				.getDeFeed(start, count, new Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject resultObj = new JSONObject(response);
									String result = resultObj.optString("result");
									if (!"0".equals(result)) {
										String errmsg = resultObj
												.getString("errMsg");
										Toast.makeText(context, errmsg,
												Toast.LENGTH_SHORT).show();
									} else {
										// Unlike the user list, "data" here is a single object
										// mapped onto GetGameListBean.
										GetGameListBean getGameListBean = new Gson()
												.fromJson(resultObj.optString("data"),
														GetGameListBean.class);
										Message msg = handler.obtainMessage();
										msg.what = GETGAME;
										msg.obj = getGameListBean;
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Of the three requests, only this one also notifies the handler
								// on a timeout, sending GETGAME with a null obj. Receivers of
								// GETGAME must therefore accept null.
								if (error instanceof TimeoutError) {
									Message msg = handler.obtainMessage();
									msg.what = GETGAME;
									msg.obj = null;
									handler.sendMessage(msg);
									Toast.makeText(
											context,
											R.string.timeout_prompt,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
		
	}
	
	
	public void gameExchange(String nickname, String gsid , final Context context ,final Handler handler)
	{
		AppServerApi.getInstance(context).getGsidNum(nickname, gsid,
				new Listener<String>(){

					@Override
					public void onResponse(String response) {
						try {
							JSONObject resultObj = new JSONObject(response);
							String result = resultObj.optString("result");
							if (!"0".equals(result)) {
								String errmsg = resultObj
										.getString("errMsg");
								Toast.makeText(context, errmsg,
										Toast.LENGTH_SHORT).show();
							} else {
								// Success carries no payload; only the EXCHANGEGAME code is sent.
								Message msg = handler.obtainMessage();
								msg.what = EXCHANGEGAME;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}, new ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						if(error instanceof TimeoutError)
						{
							Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();		
						}
					}
					
				});
	}

	
	
}
