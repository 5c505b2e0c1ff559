/*
 * Pops up a panel at the bottom of the screen for another user, with buttons to close, view the
 * user's info, start a private chat or add a friend. showPopupWindow stores the user's id and
 * name, then shows the lazily built view with that name. onClick passes the stored id, and the
 * name for chat, to the listener given at construction and then closes the window.
 */
package com.welvalix.ggame.customview.live;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.common.Logger;

public class OtherUserInfoPopWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mDefaultView;
    private TextView mTvUserName;
    private ImageView mIvClose;
    private ImageView mIvPrivateChat;

    public interface OtherUserInfoInterface{
        void getPrivateChat(int UserId, String UserName);
        void getUserInfo(int UserId);
        void addFriend(int UserId);
    }
    private OtherUserInfoInterface  mOtherUserInfoInterface;
    private ImageView mIvUserInfo;
    private ImageView mIvAddFriend;

    private String mUserName;
    /**
     * Set on each showPopupWindow call and read by onClick, so every action refers to the user
     * from the latest call.
     */
    private int mUserId ;

    private String TAG = OtherUserInfoPopWindow.class.getSimpleName();
    public OtherUserInfoPopWindow(Context context, OtherUserInfoInterface listener) {
        super(context);
        this.mContext = context;
        this.setOutsideTouchable(true);
        this.update();
        // Being focusable lets the window take key input, such as Back, while it is shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.mOtherUserInfoInterface = listener;
    }

    /**
     * The view is inflated once; later calls return the cached view with the current user's name
     * bound again.
     */
    public View getDefauteView() {
        if (mDefaultView != null) {
            mTvUserName.setText(mUserName);
            return mDefaultView;
        }
        // Runs only on the first call: it inflates the view, keeps references to the name text and
        // the four buttons, and wires each button to this.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService((Context.LAYOUT_INFLATER_SERVICE));
        mDefaultView = inflater.inflate(R.layout.popupwindow_live_other_user_info, null);

        mTvUserName = (TextView) mDefaultView.findViewById(R.id.tv_user_name);
        mIvClose = (ImageView) mDefaultView.findViewById(R.id.iv_close);
        mIvPrivateChat = (ImageView) mDefaultView.findViewById(R.id.iv_private_chat);
        mIvAddFriend= (ImageView) mDefaultView.findViewById(R.id.iv_add_friend);
        mIvUserInfo = (ImageView) mDefaultView.findViewById(R.id.iv_user_info);

        mTvUserName.setText(mUserName);
        Logger.debug(TAG,"=>getDefauteView=>mUserName"+ mUserName);

        mIvClose.setOnClickListener(this);
        mIvUserInfo.setOnClickListener(this);
        mIvPrivateChat.setOnClickListener(this);
        mIvAddFriend.setOnClickListener(this);
    return mDefaultView;
}

    public void showPopupWindow(View parent, int x, int y,String userName,int userId) {
        // Stored before the showing check, so even a call that only dismisses replaces the user.
        // getDefauteView must run after these assignments so the name shown is current.
        mUserId = userId;
        mUserName = userName;
        if (!this.isShowing()) {
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置弹出窗体的宽
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置弹出窗体的高
            this.setContentView(getDefauteView());
            // The window fills the width and wraps its height, anchored to the bottom-left of
            // parent's window and offset by x and y.
            this.showAtLocation(parent,Gravity.BOTTOM | Gravity.LEFT,x, y); // 最后两个参数为窗口的偏移量
        } else {
            this.dismiss();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                //关闭弹出框
                dismiss();
                break;
            case R.id.iv_user_info:
                //用户信息
                if(mOtherUserInfoInterface!= null){
                    mOtherUserInfoInterface.getUserInfo(mUserId);
                    dismiss();
                }
                break;
            case R.id.iv_private_chat:
                //私聊
                if(mOtherUserInfoInterface!= null){
                    mOtherUserInfoInterface.getPrivateChat(mUserId,mUserName);
                    dismiss();
                }
                break;
            case R.id.iv_add_friend:
                //添加好友
                if(mOtherUserInfoInterface!= null){
                    mOtherUserInfoInterface.addFriend(mUserId);
                    dismiss();
                }
                break;
        }
    }
}
