/*
 * Fetches the logged-in user's details from the app server and, on success, stores the parsed user
 * before telling the caller through a callback. The singleton starts a Volley request with the
 * current user's id. The success listener reads the JSON envelope, turns its "data" field into a
 * UserBean with Gson, and saves it in several shared places. Server errors, parse exceptions and
 * network errors all report false through the same UpdateUiInterface.
 */
package com.welvalix.ggame.helper;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class RechargeHelper {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static RechargeHelper mRH;
    private static String TAG = "RechargeHelper";

    private RechargeHelper() {

    }

    /**
     * The second null check inside the lock means that two threads passing the first check
     * together still create only one instance.
     */
    public static RechargeHelper getInstance() {
        if (mRH == null) {
            synchronized (RechargeHelper.class) {
                if (mRH == null) {
                    mRH = new RechargeHelper();
                }
            }
        }
        return mRH;
    }

    /**
     * Public entry point that only passes its arguments on to getUserInfo.
     */
    public void crashUserInfo(Context mContext, final UpdateUiInterface updateUiInterface) {
        getUserInfo(mContext, updateUiInterface);
    }

    private void getUserInfo(final Context mContext, final UpdateUiInterface uiInterface) {
        boolean loginStatus = GlobalApplication.getInstance().isLoggedIn();
        // When no user is logged in, no request is sent and the callback is never called, so
        // callers get no answer at all.
        if (loginStatus) {
            GlobalApplication mGlobalApplication = GlobalApplication.getInstance();
            int id = mGlobalApplication.getCurrentUser().getId();
            // The numeric id becomes a decimal string, for example 42 becomes "42".
            String userId = "" + id;
            AppServerApi.getInstance(mContext).getUserDetail(userId,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Logger.debug(TAG, "=>getUserInfo onResponse:" + response);
                                JSONObject jobj = new JSONObject(response);
                                String resultCode = jobj.optString("result");
                                // Any result other than the string "0" counts as failure,
                                // including a missing field, because optString then returns an
                                // empty string.
                                if (!"0".equals(resultCode)) {
                                    // getString throws if errMsg is absent; the catch below then
                                    // still reports false.
                                    String errMsg = jobj.getString("errMsg");
                                    Logger.debug(TAG, "=>getUserInfo onResponse error:" + errMsg);
                                    uiInterface.callBack(false);
                                    return;
                                }
                                String userinfo = jobj.optString("data");
                                Gson mJson = new Gson();
                                // The anonymous TypeToken gives Gson the target type for the JSON
                                // held in the "data" string.
                                UserBean user = mJson.fromJson(userinfo,
                                        new TypeToken<UserBean>() {
                                        }.getType());
                                Logger.debug(TAG, "=>getUserInfo onResponse user:"
                                        + user.getSignature());
                                if (user != null) {
                                    GlobalApplication mGlobalApplication = GlobalApplication
                                            .getInstance();
                                    // The new user goes into the static field, the preferences and
                                    // UserHelper before callBack(true), so code run by the
                                    // callback sees the updated user.
                                    GlobalApplication.loginUser = user;
                                    SettingPreference mSettingPreference = SettingPreference
                                            .getInstance(mContext);
                                    mSettingPreference.setLoginUser(user);
                                    UserHelper.getInstance().updateUserInfo(user);
                                    uiInterface.callBack(true);
                                }
                            } catch (Exception e) {
                                uiInterface.callBack(false);
                                Logger.debug(TAG, "=>getUserInfo response Exception:" + e);
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP failures from Volley end here and report false.
                            uiInterface.callBack(false);
                            Logger.debug(TAG, "=>getUserInfo VolleyError:" + error);
                        }

                    });
        }
    }

    /**
     * Receives true once the fetched user has been stored, and false on any failure.
     */
    public interface UpdateUiInterface {
        void callBack(boolean state);
    }
}
