/*
 * Creates a centred loading dialog through a static factory that keeps the latest instance in a
 * static field, and closes the dialog once its window loses focus.
 */
package com.welvalix.ggame.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.welvalix.ggame.R;

/**
 * 进度框实现加载提示
 */
public class LoadingDialog extends Dialog{

    private static LoadingDialog instance = null;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Builds and returns the dialog without showing it, so the caller must call show() on the
     * result. Returns null when context is null. Each call replaces the stored instance.
     */
    public static LoadingDialog show(Context context) {
        if (context == null) return null;
        instance = new LoadingDialog(context, R.style.CustomLoadingProgressDialog);
        instance.setContentView(R.layout.dlg_custom_progress);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        return instance;
    }




    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Once any instance has been created, losing window focus dismisses this dialog.
        if (instance != null && !hasFocus) dismiss();
    }
}
