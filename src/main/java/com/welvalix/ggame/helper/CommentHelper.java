/*
 * Reports install details to the app server on a background pool thread each time it is called. It
 * reads the UMENG_CHANNEL value from the app's manifest metadata, the device id, the app's version
 * name, and the device's manufacturer and Android release. These are passed to
 * AppServerApi.reportDevice. The server's reply and any Volley error are only logged, and no
 * result reaches the caller.
 */
package com.welvalix.ggame.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.common.DeviceInfo;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.ThreadPoolManager;

public class CommentHelper {
    private static CommentHelper mCH;
    private static String TAG = "CommentHelper";

    /**
     * Lazy singleton created under the class lock. No constructor is declared, so the default
     * public one also exists.
     */
    public static CommentHelper getInstance() {
        if (mCH == null) {
            synchronized (CommentHelper.class) {
                if (mCH == null) {
                    mCH = new CommentHelper();
                }
            }
        }
        return mCH;
    }

    /**
     * 上传渠道信息
     */
    public void sendChanelValue(final Context context) {
        // Package lookups run off the caller's thread. A missing package, null metaData or any
        // other failure is caught below and logged, and then no report is sent.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {


                try {

                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    // Bundle.getString returns null when the key is absent, and that null is
                    // passed on as the channel.
                    String channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
                    Logger.debug(TAG, " =>sendChanelValue channel code:" + channel);
                    String deviceId = DeviceInfo.getDeviceId(context);

                    // GET_CONFIGURATIONS is requested, but only versionName is read from the
                    // result.
                    PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    String softwareVersion = pinfo.versionName;
                    String manufacturer = Build.MANUFACTURER;
                    String releaseVersion = Build.VERSION.RELEASE;

                    // Volley calls these listeners when the request finishes. Both only log, so a
                    // failed report is not retried.
                    AppServerApi.getInstance(context).reportDevice(channel, deviceId, softwareVersion, manufacturer, releaseVersion, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {

                                        Logger.debug(TAG, "=>sendChanelValue onResponse:" + response);
                                    } catch (Exception e) {
                                        Logger.debug(TAG, "=>sendChanelValue response Exception:" + e);
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError arg0) {
                                    Logger.debug(TAG, "=>sendChanelValue VolleyError:" + arg0);
                                }
                            }

                    );
                } catch (Exception e) {

                    Logger.errorWithException(TAG, "=>sendChanelValue e", e);
                    e.printStackTrace();
                }

            }
        });

    }

}
