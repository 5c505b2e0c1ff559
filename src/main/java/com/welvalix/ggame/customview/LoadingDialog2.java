package com.welvalix.ggame.customview;

import android.content.Context;
import android.content.DialogInterface;

import com.welvalix.ggame.R;

/**
 * Loading dialog with a message taken from a string resource. The screens use several names for
 * showing and closing it; they all lead to show(int, listener) and dismiss().
 */
public class LoadingDialog2 extends MessageProgressDialog {

    public LoadingDialog2(Context context) {
        // The message is empty until show(int, listener) sets it.
        super(context, R.style.CustomLoadingProgressDialog, "");
    }

    /**
     * Shows the dialog with the given message; a non-null listener makes it cancelable by back.
     */
    public void show(int messageRes, DialogInterface.OnCancelListener cancelListener) {
        setMessage(getContext().getString(messageRes));
        // Cancelability is reset on every show: a null listener means back does not close the
        // dialog.
        setCancelable(cancelListener != null);
        // A null listener also clears the one left by an earlier show.
        setOnCancelListener(cancelListener);
        show();
    }

    public void showLoading(int messageRes, DialogInterface.OnCancelListener cancelListener) {
        show(messageRes, cancelListener);
    }

    public void updateMessage(String message) {
        setMessage(message);
    }

    /**
     * Holds only until the next show(int, listener), which sets cancelability again.
     */
    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void closeLoading() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }
}
