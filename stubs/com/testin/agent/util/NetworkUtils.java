/* Stand-in for the (not served) Testin crash agent: network state and the crash server URL, read
 * from the System property "ggame.crash.server" (null when unset: nothing is sent). */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static String buildUrl(String path) {
        String server = System.getProperty("ggame.crash.server");
        if (server == null || server.trim().isEmpty()) {
            return null;
        }
        server = server.trim();
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + path;
    }
}
