/*
 * Answers connectivity questions from the active network's NetworkInfo. A missing
 * ConnectivityManager or no active network counts as not connected. isWifiAvailable also requires
 * that network to be Wi-Fi, so a device on mobile data alone gives false.
 */
package com.welvalix.ggame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvalix.ggame.gesture.BooleanValueCallback;

/**
 * Connectivity checks on the active network.
 */
public class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Reports through the callback (on the calling thread) whether a network is connected.
     */
    public static void checkNetworkAvailable(Context context, BooleanValueCallback callback) {
        callback.onResult(isConnected(context));
    }
}
