/*
 * Shows a full-screen popup with go-login, go-register and cancel entries, all wired to one caller
 * listener. The inner panel is narrowed to 70% of the shared width value cached in
 * AppConfig.maxRetryCount. The constructor stores the context before init runs, because init
 * inflates with it.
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
 * 创建登录确认的popupwindow
 */
public class LoginConfirmPopup extends PopupWindow {

    private Context context;

    private View contentView;

    private LinearLayout contentLayout;

    public LoginConfirmPopup(Context context, View.OnClickListener onClickListener){
        super(context);

        // init inflates with this context, so it must be assigned first.
        this.context = context;

        init(onClickListener);

    }

    public void init(View.OnClickListener onClickListener){

        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_custom_login_confirm,null);

        setContentView(contentView);

        contentLayout = (LinearLayout)contentView.findViewById(R.id.llyt_main);

        TextView confirmMessageTv = (TextView)contentView.findViewById(R.id.tv_go_login_confirm_message);

        TextView registerMessageTv = (TextView)contentView.findViewById(R.id.tv_go_register_message);

        TextView cancelBtn = (TextView)contentView.findViewById(R.id.tv_custom_cancel);

        // All three entries share one listener that must tell them apart by id. None of them
        // dismisses the popup on its own.
        confirmMessageTv.setOnClickListener(onClickListener);
        registerMessageTv.setOnClickListener(onClickListener);
        cancelBtn.setOnClickListener(onClickListener);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);

        this.setAnimationStyle(R.style.MenuPopupAnimation);

        this.setBackgroundDrawable(null);

        // This cast requires llyt_main's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams)contentLayout.getLayoutParams();

        if(AppConfig.maxRetryCount==0){
            AppConfig.maxRetryCount = DensityUtil.getScreenWidth(context);
        }

        // For example, a cached value of 1080 gives a panel width of 756.
        lp.width = (int)(AppConfig.maxRetryCount*0.7);

        contentLayout.setLayoutParams(lp);
    }

    @Override
    public View getContentView() {
        return contentView;
    }
}
