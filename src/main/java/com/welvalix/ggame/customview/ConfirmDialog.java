/*
 * Shows a centred confirm dialog with a title, either a message text or an input box, a positive
 * button and an optional negative button, and reports taps through ConfirmCallback. The
 * constructors only store strings. Views are built in onCreate, which Dialog runs when it is first
 * shown. Clicks read the callback field when they happen, so setCallback only has to come before a
 * tap. The window width is 80% of a value cached in the shared static AppConfig.maxRetryCount.
 */
package com.welvalix.ggame.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.util.DensityUtil;

public class ConfirmDialog extends Dialog {

    private Context context;

    private View contentView;
    private String title;
    private String message;
    private String hint;
    private EditText messageEdit;
    private String negativeText;
    private String positiveText;
    /**
     * While this is null, button taps do nothing, not even dismiss the dialog.
     */
    private ConfirmCallback callback;
    /**
     * Nothing in this class sets this, so it stays false and the neutral button is always hidden.
     */
    private boolean neutralEnabled;

    /**
     * hint stays null here, so the plain message text is shown rather than the input box.
     */
    public ConfirmDialog(Context context, String title, String message,String positiveText, String negativeText) {
        super(context, R.style.style_dialog_common);
        this.context = context;
        this.title = title;
        this.positiveText= positiveText;
        this.message= message;
        this.negativeText= negativeText;
    }

    public ConfirmDialog(Context context, String title, String message,String hint,String positiveText, String negativeText) {
        super(context, R.style.style_dialog_common);
        this.context = context;
        this.title = title;
        this.positiveText= positiveText;
        this.message= message;
        this.hint = hint;
        this.negativeText= negativeText;
    }

    /**
     * negativeText and hint stay null, so only the message text and the positive button are shown.
     */
    public ConfirmDialog(Context context, String title, String message,String positiveText) {
        super(context, R.style.style_dialog_common);
        this.context = context;
        this.title = title;
        this.message= message;
        this.positiveText= positiveText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Calling this again re-inflates the layout and replaces the content, which drops any text
     * already typed into messageEdit.
     */
    public void initViews() {

        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_custom_confirm,null);

        setContentView(contentView);

        TextView titleTv = (TextView) contentView.findViewById(R.id.tv_custom_dialog_confirm_title);

        TextView messageTv = (TextView)contentView.findViewById(R.id.tv_custom_dialog_confirm_message);


        TextView confirmBtn = (TextView)contentView.findViewById(R.id.tv_custom_dialog_confirm_positive_button);

        TextView cancelBtn = (TextView)contentView.findViewById(R.id.tv_custom_dialog_confirm_negative_button);

        TextView neutralBtn =(TextView)contentView.findViewById(R.id.tv_custom_dialog_confirm_neutral_button);

        messageEdit = (EditText)contentView.findViewById(R.id.ed_custom_dialog_confirm_message);

        if (!neutralEnabled) {
            neutralBtn.setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_custom_dialog_division).setVisibility(View.GONE);
        }

        // A non-null hint swaps the message text for the editable field. The message is still set
        // on the hidden TextView below.
        if(hint!=null){
            messageEdit.setVisibility(View.VISIBLE);
            messageEdit.setHint(hint);
            messageTv.setVisibility(View.GONE);
        }

        titleTv.setText(title);

        messageTv.setText(message);

        confirmBtn.setText(positiveText);

        // A null negative text hides the cancel button and both dividers, leaving the positive
        // button alone.
        if(negativeText==null){
            cancelBtn.setVisibility(View.GONE);
            // After setContentView, Dialog.findViewById searches that same content, so this
            // matches contentView.findViewById.
            findViewById(R.id.view_divin_2).setVisibility(View.GONE);
            findViewById(R.id.tv_custom_dialog_division).setVisibility(View.GONE);
        }else{
            cancelBtn.setText(negativeText);
        }
        confirmBtn.setOnClickListener(new ConfirmClickListener());
        cancelBtn.setOnClickListener(new ConfirmClickListener());

        Window dialogWindow = this.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // AppConfig.maxRetryCount is shared static state. The first dialog or popup to find it at
        // 0 fills it from DensityUtil.getScreenWidth, and every later one reuses the cached
        // number.
        if(AppConfig.maxRetryCount==0){
            AppConfig.maxRetryCount = DensityUtil.getScreenWidth(context);
        }

        // For example, a cached value of 1080 gives a window width of 864.
        lp.width = (int)(AppConfig.maxRetryCount*0.8);

        dialogWindow.setAttributes(lp);

    }

    private class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Nothing here dismisses the dialog, so the callback has to close it if that is
            // wanted.
            if (callback != null) {
                switch (v.getId()){
                    case R.id.tv_custom_dialog_confirm_positive_button:
                        // The text is trimmed, so input "  ok " arrives as "ok". The field is read
                        // even when it stayed hidden, so doConfirm gets whatever text it holds.
                        callback.doConfirm(messageEdit.getText().toString().trim());
                        break;
                    case R.id.tv_custom_dialog_confirm_negative_button:
                        callback.doCancel();
                        break;
                }
            }
        }
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    /**
     * 提示对话框中按钮点击事件回调处理
     */
    public static interface ConfirmCallback {
        /**
         * Receives the trimmed text of the input field.
         */
        void doConfirm(String message);
        void doCancel();
    }



}
