/*
 * Keeps user data in sync with the app server. It fetches user details through AppServerApi and
 * turns the JSON reply into a UserBean with Gson. The result either replaces the logged-in user on
 * GlobalApplication or is copied into a UserEntity and saved via DataBaseHelper. Black-list state
 * is written and read per uid through DataBaseHelper. One shared instance comes from getInstance,
 * and a listener set with setUpdateUiInterface is told after each local save so a message list
 * screen can redraw.
 */
package com.welvalix.ggame.helper;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.activity.MsgListActivity;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.db.UserEntity;
import com.welvalix.ggame.gesture.ObjectCallback;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UserHelper {
    private static final String TAG = "UserHelper";
    private static UserHelper mInstance;
    /**
     * Defaults to the application context, so network calls have a context even if init is never
     * called; init replaces it.
     */
    private Context mContext = GlobalApplication.getAppContext();
    /**
     * Stays null until init runs; each init call discards earlier contents by creating a new list.
     */
    public List<Object> mMessageList = null;

    /**
     * Optional; when null, updateUserInfo saves without notifying any screen.
     */
    private MsgListActivity.UiUpdateListener mUpdateUiInterface;

    public void setUpdateUiInterface(MsgListActivity.UiUpdateListener updateUiInterface) {
        this.mUpdateUiInterface = updateUiInterface;
    }

    private UserHelper() {

    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static UserHelper getInstance() {
        if (mInstance == null) {
            synchronized (UserHelper.class) {
                if (mInstance == null) {
                    mInstance = new UserHelper();
                }
            }
        }

        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        mMessageList = new ArrayList<Object>();
    }

    /**
     * Runs updateBlackUserList at once, then calls updateUserInfoList(null) once, 10000 ms later,
     * on the background thread of a new Timer rather than the caller's thread; each call creates
     * its own Timer.
     */
    public void updateUserDateList() {
        updateBlackUserList();
        Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                updateUserInfoList(null);
            }
        }, 10000);
    }

    /**
     * Only logs the uid string it receives; a null argument is logged as "null".
     */
    public void updateUserInfoList(String uidS) {
        Logger.debug(TAG, "=>updateUserInfoList uidS=" + uidS);
    }

    /**
     * Marks the uid as black-listed by storing "1"; delBalckUser stores "0" for the same uid.
     */
    public void addBalckUser(int uid) {
        DataBaseHelper.getInstance().setBlackByUId(uid, "1");
    }

    public void delBalckUser(int uid) {
        DataBaseHelper.getInstance().setBlackByUId(uid, "0");
    }

    /**
     * True only when a stored row exists for the uid and its token is exactly "1"; a missing row,
     * a null token or any other value counts as not black-listed.
     */
    public boolean isBalckUser(int uid) {
        UserEntity user = DataBaseHelper.getInstance().queryByUId(uid);
        return user != null && user.getToken() != null
                && user.getToken().equals("1");
    }

    /**
     * Copies the listed profile fields into a new UserEntity, saves it, then notifies the UI
     * listener; a null bean does nothing, not even the callback, and bean fields not listed here
     * are not stored.
     */
    public void updateUserInfo(UserBean userBean) {
        Logger.debug(TAG, "<=updateUserInfo userBean=" + userBean);
        if (userBean != null) {
            UserEntity userEntity = new UserEntity();
            userEntity.setPhone(userBean.getPhone());
            userEntity.setGender(userBean.getGender());
            userEntity.setUid(userBean.getId());
            userEntity.setSignature(userBean.getSignature());
            userEntity.setAvatar(userBean.getAvatar());
            userEntity.setNickname(userBean.getNickName());
            userEntity.setProvince(userBean.getProvince());
            userEntity.setEmail(userBean.getEmail());
            DataBaseHelper.getInstance().saveUserInfo(userEntity);

            if (mUpdateUiInterface != null)
                mUpdateUiInterface.onUiUpdate();

        }
    }

    /**
     * Only logs the bean; the alias argument is not used.
     */
    public void updateCurrentBlackUser(UserBean userBean, String alias) {
        Logger.debug(TAG, "=>updateCurrentBlackUser userBean=" + userBean);
    }

    public void updateBlackUserList() {
    }

    /**
     * Fetches details for the currently logged-in user. A reply whose result is not "0" shows its
     * errMsg in a short Toast and stops. On success the parsed bean keeps the old session,
     * replaces loginUser and is passed to the callback, which may be null. Parse and network
     * errors are only logged, and the callback is not called.
     */
    public void getUserInfo(final ObjectCallback uiInterface) {
        AppServerApi.getInstance(mContext).getUserDetail("" + GlobalApplication.getInstance().loginUser.getId(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.debug(TAG, "=>getUserInfo onResponse:" + response);
                            JSONObject jobj = new JSONObject(response);
                            String resultCode = jobj.optString("result");
                            // Any result other than the string "0" counts as failure, including a
                            // missing field, for which optString gives "". getString then throws
                            // if errMsg is absent, which lands in the catch.
                            if (!"0".equals(resultCode)) {
                                String errMsg = jobj.getString("errMsg");
                                Logger.debug(TAG, "=>getUserInfo onResponse error:" + errMsg);
                                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String userinfo = jobj.optString("data");
                            Gson mJson = new Gson();
                            UserBean user = mJson.fromJson(userinfo, new TypeToken<UserBean>() {
                            }.getType());
                            Logger.debug(TAG, "=>getUserInfo onResponse user:" + user.getSignature());
                            if (user != null) {
                                // Copies the session from the user being replaced, so the new bean
                                // keeps it whatever the reply held.
                                user.setSession(GlobalApplication.getInstance().loginUser.getSession());
                                GlobalApplication.getInstance().loginUser = user;
                                if (uiInterface != null) {
                                    uiInterface.onResult(user);
                                }
                            }
                        } catch (Exception e) {
                            Logger.debug(TAG, "=>getUserInfo response Exception:" + e);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug(TAG, "=>getUserInfo VolleyError:" + error);
                    }
                });
    }

    /**
     * Fetches details for any uid and stores them locally through updateUserInfo, which also
     * triggers the UI listener; unlike the callback variant it shows no Toast on a failed result
     * and leaves loginUser untouched.
     */
    public void getUserInfo(final int uid) {
        AppServerApi.getInstance(mContext).getUserDetail("" + uid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.debug(TAG, "=>getUserInfo onResponse:" + response);
                            JSONObject jobj = new JSONObject(response);
                            String resultCode = jobj.optString("result");
                            if (!"0".equals(resultCode)) {
                                String errMsg = jobj.getString("errMsg");
                                Logger.debug(TAG, "=>getUserInfo onResponse error:" + errMsg);
                                return;
                            }
                            String userinfo = jobj.optString("data");
                            Gson mJson = new Gson();
                            UserBean user = mJson.fromJson(userinfo, new TypeToken<UserBean>() {
                            }.getType());
                            Logger.debug(TAG, "=>getUserInfo onResponse user:" + user.getSignature());
                            if (user != null) {
                                updateUserInfo(user);
                            }
                        } catch (Exception e) {
                            Logger.debug(TAG, "=>getUserInfo response Exception:" + e);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug(TAG, "=>getUserInfo VolleyError:" + error);
                    }
                });
    }

    /**
     * Marks every user in the list as black-listed one by one; entries for uids not in the list
     * are left as they are, so this only adds.
     */
    public void updateBlackUser(List<UserBean> userList) {
        Logger.debug(TAG, "=>updateBlackUser list=" + userList.size());
        for (UserBean userBean : userList) {
            addBalckUser(userBean.getId());
        }
    }
}
