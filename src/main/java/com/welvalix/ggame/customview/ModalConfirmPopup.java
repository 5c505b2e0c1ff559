/*
 * Shows a full-screen popup holding a centred confirm panel with a title, a message, a positive
 * button and an optional negative button, and reports taps through ModalCallback. Unlike
 * ConfirmDialog, the views are built in the constructor. The click listener reads the callback
 * field when a tap happens, so setCallback can come after construction. The panel width is 80% of
 * the shared value cached in AppConfig.maxRetryCount.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.util.DensityUtil;

/**
 * 创建模态对话框的提示对话框
 */
public class ModalConfirmPopup extends PopupWindow {

    private Context context;

    private View contentView;

    private String title;

    private String message;

    private String positiveText;

    private String negativeText;

    private LinearLayout contentLayout;
    private ModalCallback callback;
    /**
     * Nothing in this class sets this, so it stays false and the neutral button is always hidden.
     */
    private boolean neutralEnabled;

    public ModalConfirmPopup(Context context, String title, String message, String positiveText, String negativeText){
        super(context);

        this.context = context;

        this.title = title;

        this.positiveText = positiveText;

        this.message = message;

        this.negativeText = negativeText;

        initViews();

    }

    /**
     * negativeText stays null here, so only the positive button is shown.
     */
    public ModalConfirmPopup(Context context, String title, String message, String positiveText){
        super(context);

        this.context = context;

        this.title = title;

        this.message = message;

        this.positiveText = positiveText;

        initViews();

    }

    public void initViews() {

        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_custom_modal_confirm,null);
        setContentView(contentView);
        contentLayout = (LinearLayout)contentView.findViewById(R.id.llyt_main);
        TextView titleTv = (TextView) contentView.findViewById(R.id.tv_custom_dialog_confirm_title);
        TextView messageTv = (TextView)contentView.findViewById(R.id.tv_custom_dialog_confirm_message);
        TextView confirmBtn = (TextView)contentView.findViewById(R.id.tv_custom_dialog_confirm_positive_button);
        TextView cancelBtn = (TextView)contentView.findViewById(R.id.tv_custom_dialog_confirm_negative_button);
        TextView neutralBtn =(TextView)contentView.findViewById(R.id.tv_custom_dialog_confirm_neutral_button);

        if (!neutralEnabled) {
            neutralBtn.setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_custom_dialog_division).setVisibility(View.GONE);
        }

        titleTv.setText(title);
        messageTv.setText(message);
        confirmBtn.setText(positiveText);

        // A null negative text hides the cancel button and both dividers.
        if(negativeText==null){
            cancelBtn.setVisibility(View.GONE);
            contentView.findViewById(R.id.view_divin_2).setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_custom_dialog_division).setVisibility(View.GONE);
        }else{
            cancelBtn.setText(negativeText);
        }

        confirmBtn.setOnClickListener(new ModalClickListener());
        cancelBtn.setOnClickListener(new ModalClickListener());

        setContentView(contentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // The popup fills the screen and has no background drawable. The visible panel size comes
        // only from the layout params set below.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);

        this.setAnimationStyle(R.style.MenuPopupAnimation);

        this.setBackgroundDrawable(null);

        // This cast requires llyt_main's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams)contentLayout.getLayoutParams();

        if(AppConfig.maxRetryCount==0){
            AppConfig.maxRetryCount = DensityUtil.getScreenWidth(context);
        }

        // For example, a cached value of 1080 gives a panel width of 864.
        lp.width = (int)(AppConfig.maxRetryCount*0.8);

        contentLayout.setLayoutParams(lp);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    private class ModalClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Without a callback, taps do nothing. Even with one, the popup is not dismissed here.
            if (callback != null) {
                switch (v.getId()){
                    case R.id.tv_custom_dialog_confirm_positive_button:
                        callback.doConfirm();
                        break;
                    case R.id.tv_custom_dialog_confirm_negative_button:
                        callback.doCancel();
                        break;
                }
            }
        }
    }

    public void setCallback(ModalCallback callback) {
        this.callback = callback;
    }

    public static interface ModalCallback {
        /**
         * Unlike ConfirmDialog's callback, confirm passes no text, because this panel has no input
         * field.
         */
        void doConfirm();
        void doCancel();
    }
}
