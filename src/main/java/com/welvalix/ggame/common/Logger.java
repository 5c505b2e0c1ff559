/*
 * Wraps android.util.Log so that each call logs only when currentLogLevel is greater than that
 * call's level, which means larger values log more. At the default of 6 every method passes (6 >
 * 2, 3 and 5). Setting the level to 3 keeps info but silences debug and error.
 */
package com.welvalix.ggame.common;

import android.util.Log;

public class Logger {

    public static int currentLogLevel = 6;
    public static int levelVerbose = 1;
    public static int levelInfo = 2;

    public static int levelDebug = 3;
    public static int levelWarn = 4;
    public static int levelError = 5;

    public static void info(String TAG, String msg) {
        if (currentLogLevel > levelInfo) {
            Log.i(TAG, msg);
        }
    }

    public static void debug(String TAG, String msg) {
        if (currentLogLevel > levelDebug) {
            Log.d(TAG, msg);
        }

    }

    public static void error(String TAG, String msg) {
        if (currentLogLevel > levelError) {
            Log.e(TAG, msg);
        }

    }

    public static void errorWithException(String TAG, String msg, Throwable throwable) {
        if (currentLogLevel > levelError) {
            Log.e(TAG, msg, throwable);
        }

    }


}
