/*
 * Shows and hides the soft keyboard through InputMethodManager, and sizes a panel to the saved
 * keyboard height. The delayed variant posts to the main looper, so it can be called from any
 * thread. showKeyboard, hideKeyboard and attachPanel forward to the other methods unchanged.
 */
package com.welvalix.ggame.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.welvalix.ggame.common.SettingPreference;

/**
 * Shows/hides the soft keyboard and sizes the panels that take its place (emoji/extras).
 */
public class KeyboardUtil {

    public static void showSoftInput(Context context, View view) {
        // The view takes focus first so the input method has a target.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Shows the keyboard after a delay (the screen's window must be up first). */
    public static void showSoftInput(final Context context, final View view, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(context, view);
            }
        }, delayMillis);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view's window token is used, so the keyboard of the
        // whole window is hidden.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        showSoftInput(activity, view);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /** Gives the panel the height of the last shown keyboard (saved by SoftKeyboardUtil). */
    public static void adjustPanelHeight(Activity activity, View panel) {
        int height = SettingPreference.getInstance(activity).getKeyboardHeight();
        // A saved height of 0 or less means none is known yet, and the panel keeps its layout
        // size. A panel without layout params is also left alone.
        if (panel == null || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        if (params != null) {
            params.height = height;
            panel.setLayoutParams(params);
        }
    }

    public static void attachPanel(Activity activity, View panel) {
        adjustPanelHeight(activity, panel);
    }
}
