/*
 * Detects the soft keyboard on every global layout pass by comparing the visible display frame
 * with the decor view height. When the keyboard is shown it stores the keyboard height in
 * SettingPreference, and it reports each pass to the listener.
 */
package com.welvalix.ggame.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.SettingPreference;

public class SoftKeyboardUtil {


    /**
     * 监听软键盘
     *
     * @param activity
     * @param listener
     */
    public static void listenSoftKeyboard(final Activity activity, final SoftKeyboardListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        // The listener is never removed, so it fires on every layout for the life of the decor
        // view.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int cur = r.bottom - r.top;
                int total = decorView.getHeight();
                // isVisible here means that more than 80% of the view shows, that is, the keyboard
                // is hidden. For example, total 1920 and cur 1100 give 0.57, so the keyboard
                // counts as shown with a height of 820.
                boolean isVisible = (double) cur / total > 0.8;
                if(!isVisible){
                    SettingPreference.getInstance(activity).setKeyboardHeight(total - cur);
                }
                Logger.debug("SoftKeyboardUtil", "softkeyboard visible = " + !isVisible);
                Logger.debug("SoftKeyboardUtil", "DecorView display hight = " + cur);
                Logger.debug("SoftKeyboardUtil", "DecorView hight = " + total);
                Logger.debug("SoftKeyboardUtil", "DecorView height - displayHeight = " + (total - cur));
                listener.onKeyboardChanged(total - cur, !isVisible);
            }
        });
    }

    public interface SoftKeyboardListener {
        void onKeyboardChanged(int softkeyboardHeight, boolean isVisible);
    }
}
