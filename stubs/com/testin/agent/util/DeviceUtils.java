/* Stand-in for the (not served) Testin crash agent: report settings. Mode 0 sends a crash at
 * once, mode 1 only stores it; with no crash server set there is nowhere to send, so it is mode
 * 1. */
package com.testin.agent.util;

import android.content.Context;

public class DeviceUtils {
    public static int getReportMode(Context context) {
        return NetworkUtils.buildUrl("/") != null ? 0 : 1;
    }

    public static int getUploadTimeout(Context context) {
        return 10000;
    }
}
