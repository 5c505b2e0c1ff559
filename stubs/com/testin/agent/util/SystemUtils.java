/* Stand-in for the (not served) Testin crash agent: Wi-Fi state, last-activity time, stack
 * traces. */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.crash.AgentRuntime;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SystemUtils {
    private static volatile long lastTime;

    public static boolean isWifi() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AgentRuntime.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    /** Records the given time, or now when null. */
    public static void updateTime(Long time) {
        lastTime = time != null ? time : System.currentTimeMillis();
    }

    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
