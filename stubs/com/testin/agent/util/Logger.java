/* Stand-in for the (not served) Testin crash agent: its log output. */
package com.testin.agent.util;

import android.util.Log;

public class Logger {
    public static void info(String msg) {
        Log.i("TestinAgent", msg);
    }

    public static void warn(String msg) {
        Log.w("TestinAgent", msg);
    }
}
