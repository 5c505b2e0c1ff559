/*
 * Wraps event-related server calls made through AppServerApi and turns their JSON replies into
 * messages for a Handler that the caller supplies. Each public method starts one asynchronous
 * request with a success listener and an error listener, then returns at once. The success
 * listener reads the reply as an envelope whose "result" must be "0". It maps the "data" text to a
 * bean with Gson and posts that bean as msg.obj under one of the what codes declared here. A
 * non-zero result shows a Toast and posts nothing. The methods take everything from their
 * arguments, so several requests can run at once and their replies reach the Handler in whatever
 * order the server answers.
 */
package com.welvalix.ggame.helper.event;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.event.EventHotVideoBean;
import com.welvalix.ggame.bean.event.EventIntroBean;
import com.welvalix.ggame.bean.event.EventListBean;
import com.welvalix.ggame.bean.event.EventSignUpBean;
import com.welvalix.ggame.bean.event.GetMyEventBean;
import com.welvalix.ggame.bean.event.GetRankListBean;
import com.welvalix.ggame.bean.event.MyEventDetailBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class EventHelper {

    /**
     * Filled on the first getInstance call and returned unchanged on every later call.
     */
    private static EventHelper mEventHelper ;
    /**
     * Class.toString() adds the prefix "class ", so the log tag reads "class
     * com.welvalix.ggame.helper.event.EventHelper".
     */
    private static String TAG = EventHelper.class.toString() ;

    private Context mContext;

    /**
     * The caller's Handler switches on msg.what to tell replies apart. These codes (1 to 4) and
     * the 0x20 to 0x25 codes below must stay distinct from any other what values that the same
     * Handler receives.
     */
    public static final int EVENT_SIGN_UP = 0x01;
    public static final int GET_MY_EVENT = 0x02;
    public static final int GET_MY_EVENT_DETAIL = 0x03;
    public static final int GET_EVENT_RANKLIST = 0x04;
    /** 获取赛事列表 */
    public static final int GET_EVENT_LIST=0x20;
    /** 获取赛事简介 */
    public static final int GET_EVENT_INTRO=0x21;
    /** 获取赛事视频 */
    public static final int GET_EVENT_HOT_VIDEO=0x22;
    /** 获取赛事精彩作品 */
    public static final int GET_EVENT_BEST_WORKS=0x23;
    /** 展示页 */
    public static final int FAMILY_ZONE=0x25;
    /**
     * Sits at 0x24, between GET_EVENT_BEST_WORKS (0x23) and FAMILY_ZONE (0x25), so every code in
     * the 0x20 to 0x25 block is distinct. Messages with this code carry no obj.
     */
    public static final int GIVE_GIFT=0x24;

    private EventIntroBean eventIntroBean;

    /**
     * Creates the instance on the first call and hands back that same object afterwards. The
     * constructor is public, so new EventHelper() still makes separate instances, which act the
     * same because the request methods use only their arguments.
     */
    public static EventHelper getInstance(){
        if(mEventHelper == null){
            mEventHelper = new EventHelper();
        }
        return mEventHelper;
    }
    public EventHelper(){
    }

    /**
     * 分页获取赛事列表，成功后以 GET_EVENT_LIST 发送给 handler。
     */
    public void getEventList(final int page, final int pageSize, final Context context, final Handler handler){
        Logger.debug(TAG, "=>getEventList");

        // page and pageSize are passed on unchanged. The reply comes later in a listener, so
        // nothing has been posted to the handler when this method returns.
        AppServerApi.getInstance(context).getPagedAnnouncements(page, pageSize, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Logger.debug(TAG, "=>getEventList onResponse:" + s);
                    // A body that is not a JSON object makes this constructor throw JSONException.
                    // The catch below only logs it, so the handler gets no message.
                    JSONObject jsonObject = new JSONObject(s);
                    // optString returns "" for a missing key, so a reply without "result" fails
                    // just like a non-zero code. A numeric 0 is turned into "0", so both 0 and "0"
                    // count as success.
                    if (!"0".equals(jsonObject.optString("result"))) {
                        // getString throws when errMsg is absent. Control then jumps to the catch,
                        // and no Toast is shown.
                        String error = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getBokerListByGameType onResponse error:" + error);
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // A missing "data" key gives "", and Gson returns null for empty input. So
                        // msg.obj can be null even when result is "0".
                        String dataString = jsonObject.optString("data");
                        EventListBean eventListBean = new Gson().fromJson(dataString, EventListBean.class);
                        // obtainMessage takes a pooled Message that is already aimed at handler.
                        // sendMessage queues it, so handleMessage runs later on the handler's own
                        // thread. If handler is null, a NullPointerException is thrown here, and
                        // the catch below swallows it.
                        Message msg = handler.obtainMessage() ;
                        msg.what = GET_EVENT_LIST  ;
                        msg.obj = eventListBean ;
                        handler.sendMessage(msg) ; 
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getBokerListByGameType response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new  Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(TAG, "=>getBokerListByGameType VolleyError:" + volleyError);
                // Only timeouts produce a Toast. Other Volley errors, such as no connection or an
                // HTTP error status, are only logged. This method posts no message on failure, so
                // a screen waiting for GET_EVENT_LIST hears nothing.
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取赛事简介，成功后以 GET_EVENT_INTRO 发送给 handler。
     * @param id
     */
    public void getEventIntro(String id, final Context context, final Handler handler){
        Logger.debug(TAG, "=>getEventList");

        // id goes to getActivityById unchanged. The rest of the flow matches getEventList but uses
        // the GET_EVENT_INTRO code.
        AppServerApi.getInstance(context).getActivityById(id, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Logger.debug(TAG, "=>getEventList onResponse:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    if (!"0".equals(jsonObject.optString("result"))) {
                        String error = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getBokerListByGameType onResponse error:" + error);
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        String dataString = jsonObject.optString("data");
                        // This local hides the field of the same name, so the field is not
                        // updated. The bean reaches the caller only through msg.obj.
                        EventIntroBean eventIntroBean = new Gson().fromJson(dataString, EventIntroBean.class);
                        Message msg = handler.obtainMessage() ;
                        msg.what = GET_EVENT_INTRO  ;
                        msg.obj = eventIntroBean ;
                        handler.sendMessage(msg) ;
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getBokerListByGameType response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new  Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(TAG, "=>getBokerListByGameType VolleyError:" + volleyError);
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 提交赛事报名，结果以 EVENT_SIGN_UP 发送给 handler，请求失败时 obj 为 null。
     */
    public void eventSignUp(Map<String, String> params, final Context context, final Handler handler){
        Logger.debug(TAG, "=>getEventList");

        // params is handed to submitMap as given. This method adds no keys, so the caller must
        // supply every value the sign-up needs.
        AppServerApi.getInstance(context).submitMap(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Logger.debug(TAG, "=>getEventList onResponse:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    if (!"0".equals(jsonObject.optString("result"))) {
                        String error = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getBokerListByGameType onResponse error:" + error);
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        String dataString = jsonObject.optString("data");
                        // The bean may be null when "data" is missing, the same as in
                        // getEventList.
                        EventSignUpBean eventSignUpBean = new Gson().fromJson(dataString, EventSignUpBean.class);
                        Message msg = handler.obtainMessage() ;
                        msg.what = EVENT_SIGN_UP  ;
                        msg.obj = eventSignUpBean ;
                        handler.sendMessage(msg) ;
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getBokerListByGameType response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new  Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(TAG, "=>getBokerListByGameType VolleyError:" + volleyError);
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }

                // This posts even for failures that are not timeouts, so the caller can leave a
                // waiting state. The handler must check obj for null before casting. Note that a
                // successful reply with no data also yields null.
                Message msg = handler.obtainMessage() ;
                msg.what = EVENT_SIGN_UP  ;
                msg.obj = null ;
                handler.sendMessage(msg) ;
            }
        });
    }

    /**
     * 获取我的赛事，成功后以 GET_MY_EVENT 发送给 handler；请求失败时以 EVENT_SIGN_UP 发送空结果。
     * @param userId
     * @param gsid
     * @param context
     * @param handler
     */
    public void getMyEvent(final String userId, final String gsid, final Context context, final Handler handler){
        // userId and gsid go to getShowPage unchanged. Unlike the methods above, nothing is logged
        // before the request starts.
        AppServerApi.getInstance(context).getShowPage(userId, gsid, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Logger.debug(TAG, "=>getEventList onResponse:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    if (!"0".equals(jsonObject.optString("result"))) {
                        String error = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getBokerListByGameType onResponse error:" + error);
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        String dataString = jsonObject.optString("data");
                        // The data is parsed as GetMyEventBean, whatever the local variable is
                        // named. The handler should cast msg.obj for GET_MY_EVENT to that type.
                        GetMyEventBean eventSignUpBean = new Gson().fromJson(dataString, GetMyEventBean.class);
                        Message msg = handler.obtainMessage() ;
                        msg.what = GET_MY_EVENT  ;
                        msg.obj = eventSignUpBean ;
                        handler.sendMessage(msg) ;
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getBokerListByGameType response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(TAG, "=>getBokerListByGameType VolleyError:" + volleyError);
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }

                // The Handler passed here must treat an EVENT_SIGN_UP message with null obj as the
                // end of this request, because no GET_MY_EVENT message follows a failed request.
                Message msg = handler.obtainMessage() ;
                msg.what = EVENT_SIGN_UP  ;
                msg.obj = null ;
                handler.sendMessage(msg) ;
            }
        });
    }

    /**
     * 获取我的赛事详情，结果以 GET_MY_EVENT_DETAIL 发送给 handler，请求失败时 obj 为 null。
     * @param fsid
     * @param context
     * @param handler
     */
    public void getMyEventDetail(String fsid, final Context context, final Handler handler){
        // fsid goes to getAsidInfo unchanged. The reply is mapped to MyEventDetailBean.
        AppServerApi.getInstance(context).getAsidInfo(fsid, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Logger.debug(TAG, "=>getEventList onResponse:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    if (!"0".equals(jsonObject.optString("result"))) {
                        String error = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getBokerListByGameType onResponse error:" + error);
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        String dataString = jsonObject.optString("data");
                        MyEventDetailBean eventSignUpBean = new Gson().fromJson(dataString, MyEventDetailBean.class);
                        Message msg = handler.obtainMessage() ;
                        msg.what = GET_MY_EVENT_DETAIL  ;
                        msg.obj = eventSignUpBean ;
                        handler.sendMessage(msg) ;
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getBokerListByGameType response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(TAG, "=>getBokerListByGameType VolleyError:" + volleyError);
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }

                Message msg = handler.obtainMessage() ;
                // The handler receives GET_MY_EVENT_DETAIL in both outcomes. A null obj means
                // either the request failed or the data was missing.
                msg.what = GET_MY_EVENT_DETAIL  ;
                msg.obj = null ;
                handler.sendMessage(msg) ;
            }
        });
    }

    /**
     * 分页获取选手排名，结果以 GET_EVENT_RANKLIST 发送给 handler，请求失败时 obj 为 null。
     */
    public void getEventRanklist(final String fsid, final int page, final int pageSize, final Context context, final Handler handler){
        // This uses the same getActivitySignupListBySort request, with the same arguments, as
        // getSpecialEventList. Only the target bean and the what code differ.
        AppServerApi.getInstance(context).getActivitySignupListBySort(fsid, page, pageSize, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (!"0".equals(jsonObject.optString("result"))) {
                        String error = jsonObject.getString("errMsg");
                        // Unlike the other methods, the error text is shown without being logged,
                        // and the raw reply is never logged here.
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        String dataString = jsonObject.optString("data");
                        GetRankListBean getRankListBean = new Gson().fromJson(dataString, GetRankListBean.class);
                        Message msg = handler.obtainMessage() ;
                        msg.what = GET_EVENT_RANKLIST  ;
                        msg.obj = getRankListBean ;
                        handler.sendMessage(msg) ;
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getBokerListByGameType response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(TAG, "=>getBokerListByGameType VolleyError:" + volleyError);
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
                // A null obj is posted after every request failure, including failures that are
                // not timeouts, so the ranking screen always gets one GET_EVENT_RANKLIST message.
                Message msg = handler.obtainMessage() ;
                msg.what = GET_EVENT_RANKLIST  ;
                msg.obj = null ;
                handler.sendMessage(msg) ;

            }
        });

    }

    /**
     * 分页获取赛事作品列表，成功后以 FAMILY_ZONE 发送给 handler。
     * @param fsid
     * @param page
     * @param pageSize
     * @param context
     * @param handler
     */
    public void getSpecialEventList(final String fsid, final int page, final int pageSize, final Context context, final Handler handler){
        // The reply is parsed as EventHotVideoBean and tagged FAMILY_ZONE. The same server list
        // can therefore feed two screens, which the Handler tells apart by what code.
        AppServerApi.getInstance(context).getActivitySignupListBySort(fsid, page, pageSize, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Logger.debug(TAG, "=>getEventHotVideos onResponse:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    if (!"0".equals(jsonObject.optString("result"))) {
                        String error = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getEventHotVideos onResponse error:" + error);
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        String dataString = jsonObject.optString("data");
                        EventHotVideoBean eventHotVideoBean = new Gson().fromJson(dataString, EventHotVideoBean.class);
                        Message msg = handler.obtainMessage() ;
                        msg.what = FAMILY_ZONE  ;
                        msg.obj = eventHotVideoBean ;
                        handler.sendMessage(msg) ;
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getEventHotVideos response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(TAG, "=>getEventHotVideos VolleyError:" + volleyError);
                // No message is posted after a failure, so a FAMILY_ZONE consumer cannot tell a
                // failed request from one still in progress.
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends userId and eventId to getShownPage and posts the EventHotVideoBean under
     * GET_EVENT_HOT_VIDEO. A non-zero result shows errMsg. A request failure shows a Toast only on
     * timeout, and neither failure posts a message.
     */
    public void getEventHotVideos(String userId, String eventId, final Context context, final Handler handler){
        Logger.debug(TAG, "=>getEventHotVideos");

        AppServerApi.getInstance(context).getShownPage(userId, eventId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Logger.debug(TAG, "=>getEventHotVideos onResponse:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    if (!"0".equals(jsonObject.optString("result"))) {
                        String error = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getEventHotVideos onResponse error:" + error);
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        String dataString = jsonObject.optString("data");
                        // Gson fills the bean from the "data" text. Fields absent from the JSON
                        // keep their Java defaults.
                        EventHotVideoBean eventHotVideoBean = new Gson().fromJson(dataString, EventHotVideoBean.class);
                        Message msg = handler.obtainMessage() ;
                        msg.what = GET_EVENT_HOT_VIDEO  ;
                        msg.obj = eventHotVideoBean ;
                        handler.sendMessage(msg) ;
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getEventHotVideos response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new  Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(TAG, "=>getEventHotVideos VolleyError:" + volleyError);
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * anchorName, positon and eventId are passed to searchByName as given. Results go out under
     * GET_EVENT_HOT_VIDEO, the same code getEventHotVideos uses, so the Handler cannot tell a
     * search result from the hot list by what alone.
     */
    public void getVideosByName(String anchorName, String positon, String eventId, final Context context, final Handler handler){
        Logger.debug(TAG, "=>getEventHotVideos");

        AppServerApi.getInstance(context).searchByName(anchorName, positon, eventId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Logger.debug(TAG, "=>getEventHotVideos onResponse:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    if (!"0".equals(jsonObject.optString("result"))) {
                        String error = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getEventHotVideos onResponse error:" + error);
                        // Any non-zero result shows the fixed text meaning "no more" instead of
                        // the server's message. errMsg is still read first, so if it is missing
                        // the catch runs and no Toast appears.
                        Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        String dataString = jsonObject.optString("data");
                        EventHotVideoBean eventHotVideoBean = new Gson().fromJson(dataString, EventHotVideoBean.class);
                        Message msg = handler.obtainMessage() ;
                        msg.what = GET_EVENT_HOT_VIDEO  ;
                        msg.obj = eventHotVideoBean ;
                        handler.sendMessage(msg) ;
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getEventHotVideos response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new  Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(TAG, "=>getEventHotVideos VolleyError:" + volleyError);
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends userId and fsid to getAsidNum and reports only whether the server returned result "0".
     */
    public void giveGiftToSomeone(String userId, String fsid, final Context context, final Handler handler){
        Logger.debug(TAG, "=>getEventHotVideos");

        AppServerApi.getInstance(context).getAsidNum(userId, fsid, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Logger.debug(TAG, "=>getEventHotVideos onResponse:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    if (!"0".equals(jsonObject.optString("result"))) {
                        String error = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getEventHotVideos onResponse error:" + error);
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The reply's "data" is never read. The message carries what = GIVE_GIFT
                        // with a null obj and zero args, so the handler learns only that the call
                        // succeeded.
                        Message msg = handler.obtainMessage() ;
                        msg.what = GIVE_GIFT  ;
                        handler.sendMessage(msg) ;
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getEventHotVideos response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new  Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(TAG, "=>getEventHotVideos VolleyError:" + volleyError);
                // Failures post nothing, so a caller waiting for GIVE_GIFT gets no reply when the
                // request fails.
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
