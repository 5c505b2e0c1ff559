/*
 * Shows a five-entry live navigation menu as a drop-down and forwards each tap to a
 * PopOnClickListener set by the caller. The content view is inflated once and reused.
 * showPopupWindow toggles the window, and onClick routes by view id. Signed-out users get a login
 * dialog for every entry except the broadcaster store. A listener must be set before any entry is
 * tapped, because it is called without a null check.
 */
package com.welvalix.ggame.customview.live;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welvalix.ggame.R;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.util.JumpUtil;

/**
 * 直播导航栏Menu
 *
 */
public class LiveMenuPopWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mDefaultView;

    private PopOnClickListener mPopOnClickListener;

    /**
     * This is the anchor passed to the login dialog when a signed-out user taps a protected entry.
     */
    private View mParentView;

    public LiveMenuPopWindow(Context context, View parentView) {
        super(context);
        this.mContext = context;
        this.mParentView = parentView;
        // The starting size is wrap-content; showPopupWindow later switches both width and height
        // to MATCH_PARENT.
        this.setContentView(getDefauteView());
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
        this.setFocusable(false);
        this.setOutsideTouchable(true);// 设置弹出窗体外部可点击
        this.update();// 刷新状态
        // Sets a translucent black background with alpha 0x1a.
        this.setBackgroundDrawable(new ColorDrawable(0x1a000000));

    }


    /**
     * PopOnClickListener点击事件
     *
     */
    public interface PopOnClickListener {
        /**
         * 历史记录
         */
        void historyRecord();

        /**
         * 关注
         */
        void attention();

        /**
         * 主播仓库
         */
        void bokerStorage();

        /**
         * 申请主播
         */
        void requestBoker();

        /**
         * 上传视频
         */
        void uploadVideo();
    }


    /**
     * Inflates only on the first call and returns the same view afterwards, so the five click
     * listeners are attached once.
     */
    public View getDefauteView() {
        if (mDefaultView != null)
            return mDefaultView;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService((Context.LAYOUT_INFLATER_SERVICE));

        mDefaultView = inflater.inflate(R.layout.popupwindow_live_menu, null);

        View channelNameView = mDefaultView.findViewById(R.id.live_menu_pop_ll_attention);
        View categoryNameView = mDefaultView.findViewById(R.id.live_menu_pop_ll_history_record);
        View liveTitleView = mDefaultView.findViewById(R.id.live_menu_pop_ll_boker_storage);
        View liveNumberView = mDefaultView.findViewById(R.id.live_menu_pop_ll_request_boker);
        View uploadVideoView = mDefaultView.findViewById(R.id.live_menu_pop_ll_video_upload);
        channelNameView.setOnClickListener(this);
        categoryNameView.setOnClickListener(this);
        liveTitleView.setOnClickListener(this);
        liveNumberView.setOnClickListener(this);

        uploadVideoView.setOnClickListener(this);
        return mDefaultView;
    }

    /**
     * Acts as a toggle: a call while the menu is showing only dismisses it. Otherwise the menu is
     * shown below parent, shifted by x and y.
     */
    public void showPopupWindow(View parent, int x, int y) {
        if (!this.isShowing()) {
            this.setContentView(getDefauteView());
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.showAsDropDown(parent, x, y);
            this.setFocusable(false);
            // The root view is wired too, so a tap outside the five rows falls to the default
            // branch and closes the menu.
            mDefaultView.setOnClickListener(this);
        } else {
            this.dismiss();
        }
    }

    public PopOnClickListener getmPopOnClickListener() {
        return mPopOnClickListener;
    }

    public void setmPopOnClickListener(PopOnClickListener mPopOnClickListener) {
        this.mPopOnClickListener = mPopOnClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_menu_pop_ll_attention:
                // A signed-out tap opens the login dialog and leaves the menu open. A signed-in
                // tap calls the listener and then dismisses.
                if (GlobalApplication.getInstance().isLoggedIn()) {
                    getmPopOnClickListener().attention();
                    this.dismiss();
                } else {
                    JumpUtil.showLoginDialog(mContext,mParentView, 1);
                }
                break;
            case R.id.live_menu_pop_ll_history_record:// 历史记录
                if (GlobalApplication.getInstance().isLoggedIn()) {
                    getmPopOnClickListener().historyRecord();
                    this.dismiss();
                } else {
                    JumpUtil.showLoginDialog(mContext,mParentView, 1);
                }
                break;
            // This entry has no login check and no dismiss, so the menu stays open after the
            // callback.
            case R.id.live_menu_pop_ll_boker_storage:// 主播仓库
                getmPopOnClickListener().bokerStorage();
                break;
            case R.id.live_menu_pop_ll_request_boker:// 申请主播
                if (GlobalApplication.getInstance().isLoggedIn()) {
                    getmPopOnClickListener().requestBoker();
                    this.dismiss();
                } else {
                    JumpUtil.showLoginDialog(mContext,mParentView, 1);
                }
                break;
            case R.id.live_menu_pop_ll_video_upload:// 上传视频
                if (GlobalApplication.getInstance().isLoggedIn()) {
                    getmPopOnClickListener().uploadVideo();
                    this.dismiss();
                } else {
                    JumpUtil.showLoginDialog(mContext,mParentView, 1);
                }
                break;
            default:
                this.dismiss();
                break;
        }
    }
}
