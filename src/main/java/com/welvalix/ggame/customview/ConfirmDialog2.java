/*
 * Builds a Dialog in code from a vertical stack: title, content, check box and a row of two
 * buttons. The views are created once and kept in final fields; callers fill them through the
 * setters and then show the dialog. Calling resetViews before each new use stops an earlier text,
 * check state or button from showing again. The check box and each button become visible only when
 * their setter runs.
 */
package com.welvalix.ggame.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Reusable confirm dialog: a title, a content text, an optional check box and up to two buttons.
 * resetViews clears what an earlier use set.
 */
public class ConfirmDialog2 extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final CheckBox checkBox;
    private final Button leftButton;
    private final Button rightButton;

    public ConfirmDialog2(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        contentView = new TextView(context);
        checkBox = new CheckBox(context);
        LinearLayout buttons = new LinearLayout(context);
        leftButton = new Button(context);
        rightButton = new Button(context);
        // Width 0 with weight 1 splits the row evenly; a GONE button takes no share, so a single
        // visible button spans the whole row.
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleView);
        root.addView(contentView);
        root.addView(checkBox);
        root.addView(buttons);
        setContentView(root);
        // Starts in the same state a reset leaves, so a new dialog and a reused one look alike
        // before filling.
        resetViews();
    }

    /**
     * Listeners are not cleared; they stay on the hidden buttons until setButton replaces them.
     */
    public void resetViews() {
        titleView.setText("");
        contentView.setText("");
        checkBox.setChecked(false);
        checkBox.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Overridden so Dialog.setTitle fills titleView instead of the window's own title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setMessage(String message) {
        contentView.setText(message);
    }

    /**
     * Setting text is what shows the check box; resetViews hides it again and clears the check.
     */
    public void setCheckBoxText(String text) {
        checkBox.setText(text);
        checkBox.setVisibility(View.VISIBLE);
    }

    /**
     * Read this before the next resetViews, which unchecks the box.
     */
    public boolean isCheckBoxChecked() {
        return checkBox.isChecked();
    }

    public void setButtons(String leftText, View.OnClickListener leftListener, String rightText, View.OnClickListener rightListener) {
        setButton(leftButton, leftText, leftListener);
        setButton(rightButton, rightText, rightListener);
    }

    /**
     * Only the right button is set; the left keeps its visibility, which is GONE after a reset.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(rightButton, text, listener);
    }

    /**
     * Text, listener and visibility are set together, so a button never shows with a missing part.
     */
    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }
}
