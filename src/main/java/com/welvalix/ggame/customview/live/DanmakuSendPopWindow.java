/*
 * Pop-up with a text box for sending a danmaku line. showPopupWindow toggles it: it inflates the
 * content lazily, focuses the box and forces the soft keyboard up. The send button rejects empty
 * text with a toast. Otherwise it hands the text to the given DirectMediaControllerView, shows a
 * success toast and dismisses. dismiss hides the keyboard before closing.
 */
package com.welvalix.ggame.customview.live;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;

public class DanmakuSendPopWindow extends PopupWindow {

    private Context mContext;
    private View mDefaultView;
    private EditText mDanmakuEdit;
    private InputMethodManager mInputManager;
    private DirectMediaControllerView mDirectMediaControllerView;

    /**
     * @param context
     */
    public DanmakuSendPopWindow(Context context, DirectMediaControllerView directMediaControllerView) {
        super(context);
        mContext = context;
        mDirectMediaControllerView = directMediaControllerView;
        setFocusable(true);
        setOutsideTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // A background drawable is set so that the outside-touch dismissal configured above can
        // take effect.
        setBackgroundDrawable(new BitmapDrawable());
        update();
    }

    /**
     * Inflates once and caches the view; mDanmakuEdit and mInputManager are only set here, so
     * dismiss depends on this having run first.
     */
    public View getDefauleView() {
        if (mDefaultView != null) {
            return mDefaultView;
        }

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDefaultView = inflater.inflate(R.layout.popupwindow_danmaku_send, null);

        TextView tvSend = (TextView) mDefaultView.findViewById(R.id.tv_danmaku_send);
        mDanmakuEdit = (EditText) mDefaultView.findViewById(R.id.et_danmaku_edit);
        mInputManager = (InputMethodManager) mDanmakuEdit.getContext()
                .getSystemService(mContext.INPUT_METHOD_SERVICE);

        tvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty box is rejected; text made only of spaces is still sent.
                if (TextUtils.isEmpty(mDanmakuEdit.getText().toString())) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.please_input_text), Toast.LENGTH_SHORT).show();
                } else {
                    mDirectMediaControllerView.sendDanmaku(mDanmakuEdit.getText().toString());
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.danmaku_send_succcess), Toast.LENGTH_SHORT).show();
                    dismiss();
                }

            }
        });

        return mDefaultView;
    }

    /**
     * 显示DanmakuSendPopWindow
     *
     * @param parent
     * @param xOff
     * @param yOff
     */
    public void showPopupWindow(View parent, int xOff, int yOff) {
        if (!isShowing()) {
            setContentView(getDefauleView());

            // Size is set after the content view and before showing, stretching the window to full
            // width.
            setWidth(WindowManager.LayoutParams.FILL_PARENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            showAtLocation(parent, Gravity.LEFT | Gravity.TOP, xOff, yOff);
            // Focus must land on the box before the keyboard is toggled, so that typed input goes
            // to it.
            mDanmakuEdit.setFocusableInTouchMode(true);
            mDanmakuEdit.requestFocus();
            mInputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            // A call while the window is showing closes it, so the same trigger both opens and
            // closes it.
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard through the box's window token first, so the keyboard forced open in
        // showPopupWindow goes away with the window.
        mInputManager.hideSoftInputFromWindow(mDanmakuEdit.getWindowToken(), 0);
        super.dismiss();
    }

}
