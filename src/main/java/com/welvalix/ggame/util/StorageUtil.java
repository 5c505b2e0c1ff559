/*
 * Checks whether external storage is mounted, and reads the status bar height through reflection
 * on internal platform resources.
 */
package com.welvalix.ggame.util;

import android.content.Context;
import android.os.Environment;

import java.lang.reflect.Field;

public class StorageUtil {
    /**
     * 外部存储是否可用
     *
     * @return
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取通知栏高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context){
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Looks up the internal dimen resource id by reflection, then converts it to pixels.
            // Any failure along the way, including a missing class or field, leaves the result at
            // 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
