/*
 * Static screen helpers. They read the default display's pixel size through an activity, check the
 * orientation in the current configuration, and switch an activity's window in and out of
 * full-screen mode.
 */
package com.welvalix.ggame.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class ScreenUtil {

    /**
     * Class.toString returns the word class followed by the fully qualified name, so log lines
     * carry that prefix.
     */
    static String TAG = ScreenUtil.class.toString();

    /**
     * 获取屏幕宽度
     * @param activity
     * @return
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Both size getters fill a fresh DisplayMetrics from the default display, so each call
        // reflects the current rotation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     * @param activity
     * @return
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }


    /**
     * 判断当前是否是横屏
     * @param context
     * @return
     */
    public static boolean isLandscape(Context context) {
        boolean isLandscape = false;
        // Any orientation other than landscape, including undefined, returns false.
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            Log.i(TAG, "getScreenIsLandscape=true");
        }
        else {
            Log.i(TAG, "getScreenIsLandscape=false");
        }
        return isLandscape;
    }

    /**
     * 全屏设置，不显示状态栏
     * @param activity
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏设置，显示状态栏
     * @param activity
     */
    public static void clearFullScreen(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();

        // Clears only the full-screen bit and keeps the other window flags. It then also drops
        // FLAG_LAYOUT_NO_LIMITS, so the window is laid out within the system bars again.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
