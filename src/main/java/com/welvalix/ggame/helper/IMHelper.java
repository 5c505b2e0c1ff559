/*
 * Wraps the shared IMClient so the app can log in, send direct and room messages, and join or
 * leave rooms through one lazily created helper. init must run first, because it stores the
 * Context that the offline path needs for toasts, string lookups and starting LoginActivity, and
 * it registers the event listener. The listener sends incoming direct and offline messages to
 * ChatMessageHelper and room, history and system messages to LiveDanmakuHelper. When the
 * connection drops, it either logs in again or, when another device took over the account, runs a
 * server-side logout that ends on the login screen.
 */
package com.welvalix.ggame.helper;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.LoginActivity;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.helper.live.LiveDanmakuHelper;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.imkit.IMClient;

import org.json.JSONObject;

public class IMHelper {
    private static String TAG = IMHelper.class.getSimpleName();

    /**
     * Single shared instance created on the first getInstance call; the synchronized block keeps
     * two threads that both see null from each building one.
     */
    private static IMHelper mIMH;
    /**
     * Stays null until init runs, and the conflict branch of onOffline and the logout reply both
     * dereference it, so init has to come before any offline event.
     */
    private Context mContext;

    public static IMHelper getInstance() {
        if (mIMH == null) {
            synchronized (IMHelper.class) {
                if (mIMH == null) {
                    mIMH = new IMHelper();
                }
            }
        }
        return mIMH;
    }

    public void init(Context Context) {
        mContext = Context;
        setEventListener();
    }

    // SDK接口
    public void IMlogin() {
        Logger.debug(TAG, "=>IMlogin");
        // Skips the request when a session already exists, so the repeated calls from sendMessage
        // and onOffline do not start a second login; the result code is only logged, and callers
        // get no success or failure.
        if (IMClient.Instance().logined() == false) {
            // Uses the configured server domain and port and the id of
            // GlobalApplication.loginUser, so a logged-in app user must be set before this runs.
            IMClient.Instance().login(AppConfig.serverDomain, AppConfig.serverPort,
                    GlobalApplication.getInstance().loginUser.getUserId(), "123456", new IMClient.IMRequestCB() {
                        @Override
                        public void onRequestResult(int errCode) {
                            Logger.debug(TAG, "=>IMlogin errCode=" + errCode);
                        }
                    });
        }
        Logger.debug(TAG, "=>IMlogin");
    }

    public void logOut() {
        Logger.debug(TAG, "=>logOut");
        // Ends only the IM session and logs the result code; the app-server session and the stored
        // session id are left as they are.
        IMClient.Instance().logout(new IMClient.IMRequestCB() {
            @Override
            public void onRequestResult(int errCode) {
                Logger.debug(TAG, "=>logout errCode=" + errCode);
            }
        });
        Logger.debug(TAG, "<=logOut");
    }

    public void disconnect() {
        Logger.debug(TAG, "=>disconnect");
        // Drops the connection without sending the logout request that logOut uses.
        IMClient.Instance().disconnect();
        Logger.debug(TAG, "<=disconnect");
    }

    public boolean logined() {
        Logger.debug(TAG, "=>logined");
        return IMClient.Instance().logined();
    }



    public void sendMessage(long userId, boolean broadcast, String content,
                            IMClient.IMMessageCB messageCB) {
        Logger.debug(TAG, "=>sendMessage userid=" + userId);
        Logger.debug(TAG, "=>sendMessage content=" + content);
        // Login is asynchronous and not awaited here, so the send below is issued right after the
        // login request rather than after it completes.
        if (IMClient.Instance().logined() == false) {
            IMlogin();
        }
        IMClient.Instance().sendMessage(userId, broadcast, content, messageCB);
    }

    public void sendRefresh() {
        Logger.debug(TAG, "=>sendRefresh");
        IMClient.Instance().sendRefresh(new IMClient.IMRequestCB() {

            @Override
            public void onRequestResult(int errCode) {
                Logger.debug(TAG, "=>sendRefresh  errCode=" + errCode);
            }
        });

        Logger.debug(TAG, "<=sendRefresh");
    }

    public void setEventListener() {
        Logger.debug(TAG, "=>setEventListener");
        IMClient.Instance().setEventListener(new IMClient.IMEventListener() {

            @Override
            public void onRecvOfflineMessage(IMClient.IMMessage[] msg_list) {
                Logger.debug(TAG, "=>setEventListener onRecvOfflineMessage msg_list=" + msg_list.length);
                // Every offline message is added to ChatMessageHelper before downLoadOfflineVoice
                // is called, so the voice download starts only after the whole batch is queued.
                for (int i = 0; i < msg_list.length; i++) {
                    ChatMessageHelper.getInstance().addOfflineRecvMessage(msg_list[i]);
                }
                Logger.debug(TAG, "=>setEventListener onRecvOfflineMessage msg_list=" + msg_list[0].content);
                ChatMessageHelper.getInstance().downLoadOfflineVoice();
            }

            @Override
            public void onRecvRoomHistoryMessage(IMClient.IMMessage[] msg_list) {
                LiveDanmakuHelper.getInstance().onRecvRoomHistoryMessage(msg_list);
            }

            @Override
            public void onRecvMessage(IMClient.IMMessage msg) {
                ChatMessageHelper.getInstance().addRecvMessage(msg);
                Logger.debug(TAG, "=>setEventListener onRecvMessage msg=" + msg.content);
            }

            @Override
            public void onRecvRoomMessage(IMClient.IMMessage msg) {
                Logger.debug(TAG, "=>onRecvRoomMessage msg=" + msg.content);
                LiveDanmakuHelper.getInstance().onRecvRoomMessage(msg);
            }

            @Override
            public void onRecvSystemMessage(String msg) {
                Logger.debug(TAG, "=>onRecvSystemMessage msg=" + msg);
                LiveDanmakuHelper.getInstance().onRecvSystemMessage(msg);
            }

            @Override
            public void onRecvTransfer(IMClient.IMMessage msg) {
                Logger.debug(TAG, "=>setEventListener onRecvTransfer msg=" + msg.content);
            }

            @Override
            public void onConflict(String ip, int clientType) {
                Logger.debug(TAG, "=>setEventListener onConflict ip=" + ip);
                Logger.debug(TAG, "=>setEventListener onConflict clientType=" + clientType);
            }

            @Override
            public void onOffline(int errCode) {

                // A conflict code means the account signed in on another device: the app is marked
                // ready, the server-side logout runs, and a toast tells the user. Any other
                // offline code makes the client log in again through IMlogin.
                if (errCode == IMClient.IM_ERR_CONFLICT) {//如果被其他设备登陆
                    GlobalApplication.getInstance().ready = true;
                    logout();
                    Toast.makeText(mContext, mContext.getString(R.string.the_accounts_login_other_device), Toast.LENGTH_SHORT).show();
                } else {
                    IMlogin();
                }
                Logger.debug(TAG, "=>setEventListener onOffline errCode=" + errCode);
            }
        });
        Logger.debug(TAG, "=>setEventListener");
    }

    /**
     * Server-side half of the conflict handling. A reply whose result field is "0" clears the
     * stored session id, logs out of IM and opens LoginActivity. Any other result only logs
     * errMsg, and a parse error or a missing errMsg is caught and logged.
     */
    private void logout() {
        Logger.debug(TAG, "=>logout");
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger.debug(TAG, "=>logout response:" + response);
                    Logger.debug(TAG, "=>logout response 01");
                    JSONObject resultJson = new JSONObject(response);
                    String result = resultJson.optString("result");
                    if ("0".equals(result) == false) {
                        //失败
                        String errorMsg = resultJson.getString("errMsg");
                        Logger.debug(TAG, "=>userSendPhoneCode onResponse error:" + errorMsg);
                    }else{
                        SettingPreference.getInstance(mContext).setJSessionId("");
                        getInstance().logOut();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        // mContext may not be an Activity, and Android requires this flag when an
                        // activity is started from a non-Activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>logout response Exception :" + e);
                    e.printStackTrace();
                }
            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only errors that carry an HTTP response are logged, with the raw body decoded in
                // the platform default charset; failures with no response, such as timeouts, pass
                // without a trace.
                if (error != null && error.networkResponse != null) {
                    byte[] htmlBodyBytes = error.networkResponse.data;
                    Logger.errorWithException(TAG, new String(htmlBodyBytes), error);
                }
            }
        };
        AppServerApi.getInstance(mContext).fetchDefaultList(responseListener, errorListener);
    }

    // 房间
    public void joinRoom(int bokerId) {
        Logger.debug(TAG, "=>joinRoom=>bokerId=>" + bokerId);
        // Joins the room with the given id on the configured server; the result code is only
        // logged, so callers cannot tell whether the join succeeded.
        IMClient.Instance().joinRoom(AppConfig.serverDomain, AppConfig.serverPort, bokerId, new IMClient.IMRequestCB() {
            @Override
            public void onRequestResult(int errCode) {
                Logger.debug(TAG, "=>joinRoom  errCode=" + errCode);
            }
        });
    }

    public void exitRoom() {
        Logger.debug(TAG, "=>exitRoom");
        IMClient.Instance().exitRoom(new IMClient.IMRequestCB() {

            @Override
            public void onRequestResult(int errCode) {
                Logger.debug(TAG, "=>exitRoom  errCode=" + errCode);
            }
        });
    }

    /**
     * No room id is passed, so the target room is left to IMClient's own room state; the result
     * code is only logged.
     */
    public void sendRoomMessage(String message) {
        Logger.debug(TAG, "=>sendRoomMessage");
        IMClient.Instance().sendRoomMessage(message, new IMClient.IMRequestCB() {
            @Override
            public void onRequestResult(int errCode) {
                Logger.debug(TAG, "=>sendRoomMessage  errCode=" + errCode);
            }
        });
    }
}
