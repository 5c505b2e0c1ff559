/*
 * Returns an identifier for the device: the telephony device ID when TelephonyManager reports one,
 * otherwise the Settings.Secure ANDROID_ID.
 */
package com.welvalix.ggame.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    public static String getDeviceId(Context mContext) {

        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId is called separately for the check, the log and the return, and each call
        // queries the system again.
        if (telephonyManager.getDeviceId() != null) {
            Logger.debug("DeviceInfo", "=>getDeviceID if return:" + telephonyManager.getDeviceId());
            return telephonyManager.getDeviceId();
        } else {
            Logger.debug("DeviceInfo", "=>getDeviceID else return:" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }
}
