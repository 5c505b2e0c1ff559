/*
 * Shows a centred progress dialog with a message. The message is set at construction and can be
 * updated later through setMessage, and the dialog closes itself as soon as its window loses
 * focus.
 */
package com.welvalix.ggame.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.welvalix.ggame.R;

public class MessageProgressDialog extends Dialog{
    TextView messageView;

    public MessageProgressDialog(Activity ctx, String message) {
        // Uses the same loading theme as LoadingDialog.
        this(ctx, R.style.CustomLoadingProgressDialog, message);
    }

    /**
     * 加载进度框的初始化
     * @param context
     * @param theme
     * @param message
     */
    public MessageProgressDialog(Context context, int theme,String message) {
        super(context, theme);
        //设置显示画面
        this.setContentView(R.layout.customprogressdialog);
        //获得该窗口的属性并居中显示
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        // The lookup works inside the constructor because the content was set just above. If the
        // layout lacks this id, the field stays null and both message setters do nothing.
        messageView = (TextView)findViewById(R.id.id_tv_loadingmsg);

        if(messageView!=null)
            messageView.setText(message);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //失去焦点时关闭
        if (!hasFocus) {
            this.dismiss();
        }
    }

    /**
     * Changes the text of a dialog that is already built or showing. It does nothing when the
     * message view is missing.
     */
    public void setMessage(String message){
        if(messageView!=null)
            messageView.setText(message);
    }


}
