/*
 * Shows a full-screen panel about one broadcaster, read from a LiveDetailBean: the avatar, name
 * and fan count, plus buttons to see the broadcaster's info, cancel following, report or cancel.
 * The view is built in the constructor from the bean and then reused. showPopupWindow toggles the
 * window, and onClick forwards actions to a listener that must be non-null, because it is called
 * without a check.
 */
package com.welvalix.ggame.customview.live;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.live.LiveDetailBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.customview.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用户操作弹出框
 */
public class UserOperationPopWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mDefaultView;
    private TextView mTvCancel;
    private TextView mTvBokerName;
    private TextView mTvFansNumber;
    private CircularImage mIvUserHeader;

    private TextView mTvSeeBokerInfo;
    private TextView mTvCancelAttention;
    private TextView mTvReport;

    /**
     * Read only once, when the view is built; the cached view is never rebound, so later changes
     * to the bean are not shown.
     */
    private LiveDetailBean mLiveDetailBean;
    private UserOperationPopWindowInterface mUserOperationPopWindowInterface;

    /**
     * Package-private, so only types in this package can implement it.
     */
    interface UserOperationPopWindowInterface {
        void seeBokerInfo();

        void cancelAttention();

        void reportBoker();
    }

    public UserOperationPopWindow(Context context, LiveDetailBean liveDetailBean, UserOperationPopWindowInterface userOperationPopWindowInterface) {
        super(context);
        this.mContext = context;
        this.mUserOperationPopWindowInterface = userOperationPopWindowInterface;
        this.mLiveDetailBean = liveDetailBean;
        // The view is built here, so the bean and the listener must already be assigned before
        // this line.
        this.setContentView(getDefauteView());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // Translucent black with alpha 0x59; at full-screen size it dims everything behind the
        // panel.
        this.setBackgroundDrawable(new ColorDrawable(0x59000000));
    }

    public View getDefauteView() {
        if (mDefaultView != null) {
            return mDefaultView;
        }
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService((Context.LAYOUT_INFLATER_SERVICE));
        mDefaultView = inflater.inflate(R.layout.popupwindow_user_operation, null);

        mTvCancel = (TextView) mDefaultView.findViewById(R.id.tv_cancel);
        mTvBokerName = (TextView) mDefaultView.findViewById(R.id.tv_boker_name);
        mTvFansNumber = (TextView) mDefaultView.findViewById(R.id.tv_fans_number);
        mIvUserHeader = (CircularImage) mDefaultView.findViewById(R.id.iv_user_header);
        mTvSeeBokerInfo = (TextView) mDefaultView.findViewById(R.id.tv_see_boker_info);
        mTvCancelAttention = (TextView) mDefaultView.findViewById(R.id.tv_cancel_attention);
        mTvReport = (TextView) mDefaultView.findViewById(R.id.tv_report);

        // The avatar URL is the upload base URL with the bean's image path appended, and it is
        // displayed with the shared icon options.
        ImageLoader.getInstance().displayImage(AppConfig.fileUploadBaseUrl + mLiveDetailBean.getLiveBokerImg(),mIvUserHeader, AppConfig.iconOptions);
        mTvBokerName.setText(mLiveDetailBean.getLiveBokerName());
        // Appending "" turns the count into text, so setText cannot treat it as a string resource
        // id.
        mTvFansNumber.setText(mLiveDetailBean.getLiveBokerFansNumber() + "");

        mTvCancel.setOnClickListener(this);
        mIvUserHeader.setOnClickListener(this);
        mTvSeeBokerInfo.setOnClickListener(this);
        mTvCancelAttention.setOnClickListener(this);
        mTvReport.setOnClickListener(this);
        return mDefaultView;
    }

    /**
     * Acts as a toggle: a call while the panel is showing dismisses it. Otherwise the panel fills
     * the screen, anchored bottom-left and offset by x and y.
     */
    public void showPopupWindow(View parent, int x, int y) {
        if (!this.isShowing()) {
            this.setContentView(getDefauteView());
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, x, y); // 最后两个参数为窗口的偏移量
            // A tap on the dimmed area outside the buttons reaches the default branch and
            // dismisses the panel.
            mDefaultView.setOnClickListener(this);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and "see info" both call seeBokerInfo. Neither of them, nor report,
            // closes the window.
            case R.id.iv_user_header:
                mUserOperationPopWindowInterface.seeBokerInfo();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_report:

                mUserOperationPopWindowInterface.reportBoker();
                break;
            case R.id.tv_see_boker_info:
                //查看主播信息
                mUserOperationPopWindowInterface.seeBokerInfo();
                break;
            // Dismisses before the callback, so the listener runs with the window already closed.
            case R.id.tv_cancel_attention:
                //取消关注
                dismiss();
                mUserOperationPopWindowInterface.cancelAttention();
                break;
            default:
                dismiss();
                break;
        }
    }
}
