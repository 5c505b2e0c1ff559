/*
 * Builds a live-stream overlay that inflates one controller layout into itself, shows its bars
 * with a timed auto-fade, and switches between landscape top and bottom bars and a portrait top
 * bar. Clicks on the registered controls go to onClick, which first re-arms the fade and then
 * dispatches by view id to danmaku toggling, popup windows, follow requests, sharing, reporting or
 * orientation changes. Data requests go to LiveDataHelper together with mHandler. That handler's
 * switch stores the gift, currency and related lists and applies follow results to both the detail
 * bean and the views. The constructor sets only the detail bean, so the danmaku view and the
 * fragment must be injected through their setters before any method that dereferences them runs.
 */
package com.welvalix.ggame.customview.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.live.DirectMediaActivity;
import com.welvalix.ggame.activity.live.LiveBokerInfoActivity;
import com.welvalix.ggame.activity.live.ReportBokerActivity;
import com.welvalix.ggame.danmaku.DanmakuManager;
import com.welvalix.ggame.bean.live.AttentionBokerBean;
import com.welvalix.ggame.bean.live.DanmakuBean;
import com.welvalix.ggame.bean.live.LiveBokerBean;
import com.welvalix.ggame.bean.live.LiveDetailBean;
import com.welvalix.ggame.bean.live.LiveGiftBean;
import com.welvalix.ggame.bean.live.LiveGiveGiftToBokerReturnBean;
import com.welvalix.ggame.bean.live.LiveUserCurrencyBean;
import com.welvalix.ggame.gesture.VideoGestureListener;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.customview.CircularImage;
import com.welvalix.ggame.util.ScreenUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.fragment.live.LiveRoomFragment;
import com.welvalix.ggame.helper.live.LiveDataHelper;
import com.welvalix.ggame.net.ServerUrls;
import com.welvalix.streaming.RtmpPlayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Implements GiftPopWindow.GiftToBokerInterface because the gift popup is built with this as its
 * callback, so the popup's gift and recharge actions arrive at giveGiftToBoker and chargeMoney
 * below.
 */
public class DirectMediaControllerView extends FrameLayout implements View.OnClickListener,GiftPopWindow.GiftToBokerInterface {

    private String TAG = DirectMediaControllerView.class.getSimpleName();

    /**
     * Always this view itself: makeControllerView inflates the layout with this as parent, so
     * every findViewById on mRoot searches the inflated children.
     */
    private View mRoot;
    /**
     * Null until setDanmakuView runs; changeLayoutToLand, changeLayoutToPort and showDanmaku
     * dereference it without a check.
     */
    private DanmakuView mDanmakuView;
    /**
     * Several methods cast this to Activity or DirectMediaActivity, so the view must be created
     * with a DirectMediaActivity as its context.
     */
    private Context mContext;
    private RtmpPlayer mRtmpPlayer;
    /**
     * Set through setFragment; sendDanmaku and giveGiftToBoker call it without a null check, while
     * danmakuRecv and backP tolerate null.
     */
    private LiveRoomFragment mBaseFragment;
    /**
     * Read during construction by setViewVisiable, setViewListener and setViewData, so it must be
     * non-null before initController runs.
     */
    private LiveDetailBean mLiveDetailBean;
    /**
     * These three lists stay null until mHandler receives cases 10, 11 and 13, and case 12 can
     * also replace the currency list; changeLayoutToLand requests any list that is still null or
     * empty.
     */
    private List<LiveGiftBean> mLiveGiftBeanList;
    private List<LiveUserCurrencyBean> mLiveUserCurrencyBeanList;
    private List<LiveBokerBean> mLiveAboutBokerBeanList;

    /**
     * Auto-hide delay in milliseconds: a show() call at time t queues a FADE_OUT that hides the
     * bars at t + 3000 unless another show() re-queues it first.
     */
    private static final int DEFAULT_SHOW_TIME_OUT = 3000;
    /**
     * The "what" of the auto-hide message; the other codes handled by mHandler are literals 7, 8
     * and 10 to 13, so this value must not collide with them.
     */
    private static final int FADE_OUT = 1;

    /**
     * 主view
     */
    private View mRlMediaController;

    /**
     * 返回button，播放刷新button
     */
    private ImageButton mMediacontrollerBack, mMediacontrollerPlayRefresh;

    /**
     * 播放名称
     */
    private TextView mFileName;

    /**
     * 清晰度选择
     */
    private TextView mMediacontrollerVideoDefinitionTextview;

    /**
     * 相关列表菜单
     */
    private ImageButton mMediacontrollerPlayMenu;

    /**
     * Landscape text button whose label showDanmaku swaps between the open and close danmaku
     * strings.
     */
    private TextView mMediacontrollerVideoDanmaku;

    private ImageButton mMediacontrollerVideoSetting;

    private ImageButton mMediacontrollerGift, mMediacontrollerAttention;

    private TextView mMediacontrollerDanmakuSend;

    private ImageButton mMediacontrollerDanmaku;

    private EditText mMediacontrollerDanmakuEdit;

    private View mPbView;

    /**
     * The unsuffixed bars make up the landscape layout; changeLayoutToLand shows them with a
     * translucent background and changeLayoutToPort hides them.
     */
    private View mMediacontrollerBottomMenu;
    private View mMediacontrollerTopMenu;

    /**
     * Fields ending in P belong to the portrait layout: changeLayoutToPort shows this top bar, and
     * changeLayoutToLand hides it together with the portrait follow, watcher-count and danmaku
     * controls.
     */
    private View mMediacontrollerTopMenuP;
    private ImageButton mMediacontrollerBackP;
    private ImageButton mMediacontrollerVideoCloseP;
    private ImageButton mMediacontrollerVideoReportP;
    private ImageButton mMediacontrollerVideoShareP;
    private ImageButton mMediacontrollerVideoGameP;
    private ImageButton mMediacontrollerVideoFullscreenP;
    private ImageButton mMediacontrollerAttentionP;
    private TextView mMediacontrollerWatcherNumberP;
    private ImageButton mMediacontrollerDanmakuP;

    /**
     * Mirrors the visibility of mRlMediaController, so show and hide change the view only when the
     * state really flips and toggleMediaControlsVisiblity knows which of them to call.
     */
    private boolean mShowing = false;
    private String mTitle = "";

    /**
     * Created once and reused, because hideAboutListPopWindow dismisses it without clearing the
     * field, so it keeps the list it was first built with.
     */
    private LiveAboutListPopWindow mLiveAboutListPopWindow;

    /**
     * Reused while non-null; hideGiftPopWindow clears it, so the next open builds a new popup from
     * the lists held at that moment.
     */
    private GiftPopWindow mGiftPopWindow;

    /**
     * Rebuilt on every showUserOperationPopWindow call; hideAllPopWindow does not touch it, but
     * back() dismisses it.
     */
    private UserOperationPopWindow mUserOperationPopWindow;
    /**
     * 用户头像
     */
    private CircularImage mIvUserHeader;

    /**
     * 用户头像区域
     */
    private RelativeLayout mRlUserHeader;

    /**
     * 主播名字
     */
    private TextView mTvBokerName;

    /**
     * 主播粉丝数量
     */
    private TextView mTvFansNumber;

    /**
     * 是否关注主播
     */
    private boolean isAttention = false;

    /**
     * 弹幕发送弹窗
     */
    private DanmakuSendPopWindow mDanmakuPopWindow;

    /**
     * The bean is stored before initController because the visibility, listener and data steps
     * inside it all read mLiveDetailBean.
     */
    public DirectMediaControllerView(Context context, LiveDetailBean bean) {
        super(context);
        Log.d(TAG, "=> DirectMediaControllerView");
        setDetailBean(bean);
        initController(context);
    }

    /**
     * The order matters: the layout must be inflated before initControllerView looks up children,
     * and the lookups must finish before setViewVisiable and setViewListener use those fields. It
     * always returns true.
     */
    private boolean initController(Context context) {
        Log.d(TAG, "=>initController");
        mContext = context;
        mRoot = this;
        makeControllerView();
        initControllerView(mRoot);
        setViewVisiable();
        setViewListener();
        return true;
    }

    /**
     * mHandler is a field initializer, so it already exists here even though it is declared
     * further down; the show() at the end therefore queues its first fade without failing.
     */
    private void initControllerView(View root) {
        Log.d(TAG, "=>initControllerView");
        mRlMediaController = root.findViewById(R.id.rl_media_controller);
        mFileName = (TextView) root.findViewById(R.id.mediacontroller_file_name);
        mMediacontrollerVideoDanmaku = (TextView) root.findViewById(R.id.mediacontroller_video_danmaku);
        mMediacontrollerDanmakuEdit = (EditText) root.findViewById(R.id.mediacontroller_danmaku_edit);
        mMediacontrollerPlayMenu = (ImageButton) root.findViewById(R.id.mediacontroller_play_menu);
        mMediacontrollerVideoDefinitionTextview = (TextView) root.findViewById(R.id.mediacontroller_video_definition_textview);
        mMediacontrollerVideoSetting = (ImageButton) root.findViewById(R.id.mediacontroller_video_setting);
        mMediacontrollerBack = (ImageButton) root.findViewById(R.id.mediacontroller_back);
        mMediacontrollerPlayRefresh = (ImageButton) root.findViewById(R.id.mediacontroller_play_refresh);
        mMediacontrollerGift = (ImageButton) root.findViewById(R.id.mediacontroller_gift);
        mMediacontrollerAttention = (ImageButton) root.findViewById(R.id.mediacontroller_attention);
        mMediacontrollerDanmakuSend = (TextView) root.findViewById(R.id.mediacontroller_danmaku_send);
        mMediacontrollerDanmaku = (ImageButton) root.findViewById(R.id.mediacontroller_danmaku);

        // The progress view starts hidden.
        mPbView = root.findViewById(R.id.pb_view);
        mPbView.setVisibility(View.GONE);
        mMediacontrollerBottomMenu = root.findViewById(R.id.mediacontroller_bottom_menu);

        mMediacontrollerTopMenu = root.findViewById(R.id.mediacontroller_top_menu);
        mMediacontrollerTopMenuP = root.findViewById(R.id.mediacontroller_top_menu_p);
        mMediacontrollerBackP = (ImageButton) root.findViewById(R.id.mediacontroller_back_p);
        mMediacontrollerVideoCloseP = (ImageButton) root.findViewById(R.id.mediacontroller_video_close_p);
        mMediacontrollerVideoReportP = (ImageButton) root.findViewById(R.id.mediacontroller_video_report_p);
        mMediacontrollerVideoShareP = (ImageButton) root.findViewById(R.id.mediacontroller_video_share_p);
        mMediacontrollerVideoGameP = (ImageButton) root.findViewById(R.id.mediacontroller_video_game_p);
        mMediacontrollerVideoFullscreenP = (ImageButton) root.findViewById(R.id.mediacontroller_video_fullscreen_p);
        mMediacontrollerAttentionP = (ImageButton) root.findViewById(R.id.mediacontroller_attention_p);
        mMediacontrollerWatcherNumberP = (TextView) root.findViewById(R.id.mediacontroller_watcher_number_p);
        mMediacontrollerDanmakuP = (ImageButton) root.findViewById(R.id.mediacontroller_danmaku_p);
        mRlUserHeader = (RelativeLayout) root.findViewById(R.id.rl_user_header);
        mIvUserHeader = (CircularImage) root.findViewById(R.id.iv_user_header);
        mTvBokerName = (TextView) root.findViewById(R.id.tv_boker_name);
        mTvFansNumber = (TextView) root.findViewById(R.id.tv_fans_number);

        // Makes the bars visible and schedules the first 3 s auto-hide, then fills the texts and
        // avatar from the bean.
        show();
        setViewData();
    }

    /**
     * Sets the portrait starting state: when the streamer is already followed, the avatar header
     * shows and the follow button hides, and otherwise it is the reverse.
     */
    private void setViewVisiable() {
        if (mLiveDetailBean.isLiveBokerIsAttention()) {
            mRlUserHeader.setVisibility(View.VISIBLE);
            mMediacontrollerAttentionP.setVisibility(View.GONE);
        } else {
            mRlUserHeader.setVisibility(View.GONE);
            mMediacontrollerAttentionP.setVisibility(View.VISIBLE);
        }
    }

    private GestureDetector mGestureDetector;

    private void setViewListener() {
        Log.d(TAG, "=>setViewListener");
        // What the listener does with the events is up to VideoGestureListener; this view passes
        // itself and the context to it.
        mGestureDetector = new GestureDetector(mContext, new VideoGestureListener(this, mContext));
        // Returning true consumes every touch on the root, so the detector receives ACTION_DOWN
        // and the rest of each gesture; without the down event a GestureDetector cannot recognise
        // taps or flings.
        mRoot.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        mMediacontrollerVideoDanmaku.setOnClickListener(this);
        mMediacontrollerPlayMenu.setOnClickListener(this);
        // The definition selector reacts to clicks only when the live type is 1; for any other
        // type a tap on it does nothing.
        if (mLiveDetailBean.getLiveType() == 1) {
            mMediacontrollerVideoDefinitionTextview.setOnClickListener(this);
        }
        mMediacontrollerVideoSetting.setOnClickListener(this);
        mMediacontrollerBack.setOnClickListener(this);
        mMediacontrollerPlayRefresh.setOnClickListener(this);
        mMediacontrollerGift.setOnClickListener(this);
        mMediacontrollerAttention.setOnClickListener(this);
        mMediacontrollerDanmakuSend.setOnClickListener(this);
        mMediacontrollerDanmaku.setOnClickListener(this);
        mMediacontrollerBackP.setOnClickListener(this);
        mMediacontrollerVideoCloseP.setOnClickListener(this);
        mMediacontrollerVideoReportP.setOnClickListener(this);
        mMediacontrollerVideoShareP.setOnClickListener(this);
        mMediacontrollerVideoGameP.setOnClickListener(this);
        mMediacontrollerVideoFullscreenP.setOnClickListener(this);
        mMediacontrollerAttentionP.setOnClickListener(this);
        mMediacontrollerDanmakuP.setOnClickListener(this);
        mIvUserHeader.setOnClickListener(this);
    }

    /**
     * Passing this as parent attaches the inflated layout to this view and makes inflate return
     * this, but initController ignores the result and sets mRoot itself.
     */
    protected View makeControllerView() {
        Log.d(TAG, "=>makeControllerView");
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return inflater.inflate(R.layout.direct_video_controller, this);
    }

    /**
     * Shows the bars with the default 3000 ms auto-hide.
     */
    public void show() {
        show(DEFAULT_SHOW_TIME_OUT);
    }

    /**
     * A non-zero timeout first removes any pending FADE_OUT and then posts a new one, so repeated
     * taps keep pushing the hide back: show(3000) at 0 ms and again at 2000 ms hides at 5000 ms. A
     * timeout of 0 shows without queuing a fade and leaves any already pending fade in place.
     */
    public void show(int timeout) {
        Log.d(TAG, "=>show");
        if (!mShowing) {
            mRlMediaController.setVisibility(View.VISIBLE);
            mShowing = true;
        }

        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }
    }

    /**
     * A FADE_OUT still pending after this call does nothing harmful, because the mShowing check
     * makes a second hide a no-op.
     */
    public void hide() {
        Log.d(TAG, "=>hide");
        if (mShowing) {
            mRlMediaController.setVisibility(View.GONE);
            mShowing = false;
        }
    }

    /**
     * Only Configuration.ORIENTATION_LANDSCAPE selects the landscape layout; portrait and any
     * other value fall through to the portrait one.
     */
    public void changeLayout(int oritation) {
        if (Configuration.ORIENTATION_LANDSCAPE == oritation) {
            changeLayoutToLand();
        } else {
            changeLayoutToPort();
        }
    }

    /**
     * Swaps to the landscape bars, sets the soft input mode so the keyboard overlays the video,
     * fetches any gift, currency or related list still missing, syncs the follow icon with the
     * bean and shows the danmaku layer.
     */
    public void changeLayoutToLand() {
        mMediacontrollerTopMenuP.setVisibility(View.GONE);
        mMediacontrollerBottomMenu.setVisibility(View.VISIBLE);
        mMediacontrollerTopMenu.setVisibility(View.VISIBLE);
        mMediacontrollerAttentionP.setVisibility(View.GONE);
        mMediacontrollerWatcherNumberP.setVisibility(View.GONE);
        mMediacontrollerDanmakuP.setVisibility(View.GONE);
        mRlUserHeader.setVisibility(View.GONE);
        mMediacontrollerBottomMenu.setBackgroundColor(mContext.getResources().getColor(R.color.bg_media_7f000000));
        mMediacontrollerTopMenu.setBackgroundColor(mContext.getResources().getColor(R.color.bg_media_7f000000));
        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 弹出键盘时不压缩屏幕
        // The lists are requested only when null or empty, so an empty reply leads to a new
        // request on the next switch to landscape, while a filled list is never refreshed from
        // here.
        if (mLiveGiftBeanList == null || mLiveGiftBeanList.size() == 0) {
            getLiveGiftBeanList();
        }
        if (mLiveUserCurrencyBeanList == null || mLiveUserCurrencyBeanList.size() == 0) {
            getPersonCurrency();
        }
        if (mLiveAboutBokerBeanList == null || mLiveAboutBokerBeanList.size() == 0) {
            getLiveAboutList();
        }
        // The landscape follow button has no separate header, so its icon alone shows the follow
        // state: the _p drawable when followed, the plain one otherwise.
        if (mLiveDetailBean.isLiveBokerIsAttention()) {
            mMediacontrollerAttention.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                    .mediacontroller_button_attention_p));
        } else {
            mMediacontrollerAttention.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                    .mediacontroller_button_attention));
        }
        mDanmakuView.show();
    }

    /**
     * Restores the portrait bar and shows either the avatar header or the follow button depending
     * on the bean, and the resize soft input mode lets the keyboard shrink the window here.
     */
    public void changeLayoutToPort() {
        mMediacontrollerTopMenuP.setVisibility(View.VISIBLE);
        mMediacontrollerTopMenu.setVisibility(View.GONE);
        mMediacontrollerBottomMenu.setVisibility(View.GONE);
        if (mLiveDetailBean.isLiveBokerIsAttention()) {
            mRlUserHeader.setVisibility(View.VISIBLE);
        } else {
            mMediacontrollerAttentionP.setVisibility(View.VISIBLE);
        }
        if (mMediacontrollerWatcherNumberP != null) {
            mMediacontrollerWatcherNumberP.setVisibility(View.VISIBLE);
        }
        // hideDanmakuPopWindow calls hide(), so this also hides the controller bars along with
        // closing the popups.
        hideAllPopWindow();
        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mDanmakuView.hide();
    }

    /**
     * Covers the danmaku, gift and related-list popups; the user-operation popup is not closed
     * here.
     */
    public void hideAllPopWindow() {
        hideDanmakuPopWindow();
        hideGiftPopWindow();
        hideAboutListPopWindow();
    }

    /**
     * DanmakuManager is given this view to draw into, and the initial danmaku visibility is set
     * from the current orientation; this must run before changeLayout or showDanmaku.
     */
    public void setDanmakuView(DanmakuView view) {
        Log.d(TAG, "=>setDanmaku");
        mDanmakuView = view;
        DanmakuManager.getInstance().init(null,mDanmakuView);
        if (ScreenUtil.isLandscape(mContext)) {
            mDanmakuView.hide();
        } else {
            mDanmakuView.show();
        }
    }

    public void setPlayer(RtmpPlayer rtmpPlayer) {
        Log.d(TAG, "=>setPlayer");
        mRtmpPlayer = rtmpPlayer;
    }

    /**
     * The fragment receives danmaku, gift danmaku and back handling; backP returns false while it
     * is still null.
     */
    public void setFragment(LiveRoomFragment fragment) {
        Log.d(TAG, "=>setFragment");
        mBaseFragment = fragment;
    }

    public void setDetailBean(LiveDetailBean liveDetailBean) {
        Log.d(TAG, "=>setDanmaku");
        mLiveDetailBean = liveDetailBean;
    }

    /**
     * String concatenation turns the watcher count into text; a bare int passed to
     * TextView.setText would be read as a string resource id instead.
     */
    public void setViewData() {
        Log.d(TAG, "=>setViewData");
        mMediacontrollerWatcherNumberP.setText("" + mLiveDetailBean.getLivePersonNumber());
        mFileName.setText(mLiveDetailBean.getLiveTitle());
        mTvBokerName.setText(mLiveDetailBean.getLiveBokerName());
        mTvFansNumber.setText(mContext.getResources().getString(R.string.live_fans) + ": " + mLiveDetailBean.getLiveBokerFansNumber());
        // The avatar URL is the upload base URL with the streamer's image path appended.
        ImageLoader.getInstance().displayImage(AppConfig.fileUploadBaseUrl + mLiveDetailBean.getLiveBokerImg(),
                mIvUserHeader, AppConfig.iconOptions);
    }

    /**
     * Toggles the danmaku layer according to isShown, which is also false when an ancestor is not
     * visible; the label then names the action the next tap will perform, so after hiding it reads
     * as "open".
     */
    public void showDanmaku() {
        Log.d(TAG, "=>showDanmaku isShow" + mDanmakuView.isShown());
        if (mDanmakuView.isShown()) {
            mDanmakuView.hide();
            mMediacontrollerVideoDanmaku.setText(mContext.getResources().getString(R.string.live_open_danmaku));
        } else {
            mDanmakuView.show();
            mMediacontrollerVideoDanmaku.setText(mContext.getResources().getString(R.string.live_close_danmaku));
        }
    }

    /**
     * A new selector is built on every call and opened with the negative height of the label as
     * its vertical offset. The label turns INVISIBLE, which keeps its layout space, while the
     * selector is open and turns visible again on dismiss.
     */
    public void showDefinitionSelectorPopWindow() {
        DefinitionSelectorPopWindow definitionSelectorPopWindow = new DefinitionSelectorPopWindow(mContext,
                mMediacontrollerVideoDefinitionTextview, new DefinitionSelectorInterface());
        int height = mMediacontrollerVideoDefinitionTextview.getHeight();
        int width = mMediacontrollerVideoDefinitionTextview.getWidth();
        definitionSelectorPopWindow.showPopupWindow(mMediacontrollerVideoDefinitionTextview, 0, -height);
        definitionSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMediacontrollerVideoDefinitionTextview.setVisibility(View.VISIBLE);
            }
        });
        mMediacontrollerVideoDefinitionTextview.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the controller bars first, then opens the gift popup over the whole view; a new popup
     * takes the currency and gift lists current at creation.
     */
    public void showGiftPopWindow() {
        hide();
        if (mGiftPopWindow == null) {
            mGiftPopWindow = new GiftPopWindow(mContext, mHandler, this, mLiveUserCurrencyBeanList, mLiveGiftBeanList);
        }
        mGiftPopWindow.showPopupWindow(mRoot, 0, 0);
    }

    /**
     * Dismisses and clears the popup only if it is showing; a popup that is created but not
     * showing stays in the field.
     */
    public void hideGiftPopWindow() {
        if (mGiftPopWindow != null && mGiftPopWindow.isShowing()) {
            mGiftPopWindow.dismiss();
            mGiftPopWindow = null;
        }
    }

    /**
     * Hides the bars before opening the related-streams popup, whose callback is
     * LiveAboutListInterfaceImpl, so choosing an entry plays it in the activity.
     */
    public void showAboutListPopWindow() {
        hide();
        if (mLiveAboutListPopWindow == null) {
            mLiveAboutListPopWindow = new LiveAboutListPopWindow(mContext, mLiveAboutBokerBeanList, new
                    LiveAboutListInterfaceImpl());
        }
        mLiveAboutListPopWindow.showPopupWindow(mRoot, 0, 0);
    }

    public void hideAboutListPopWindow() {
        if (mLiveAboutListPopWindow != null && mLiveAboutListPopWindow.isShowing()) {
            mLiveAboutListPopWindow.dismiss();
        }
    }

    /**
     * A fresh send popup is built each time, with this view passed in, after the bars are hidden.
     */
    public void showDanmakuPopWindow() {
        hide();
        mDanmakuPopWindow = new DanmakuSendPopWindow(mContext, this);
        mDanmakuPopWindow.showPopupWindow(mRoot, 0, 0);
    }

    /**
     * hide() runs even when no popup is open, so every call also hides the controller bars.
     */
    public void hideDanmakuPopWindow() {
        hide();
        if (mDanmakuPopWindow != null && mDanmakuPopWindow.isShowing()) {
            mDanmakuPopWindow.dismiss();
            mDanmakuPopWindow = null;
        }
    }

    /**
     * Built with the detail bean and UserOperationPopWindowInterfaceImpl, so its actions route
     * back to bokerInfo, myReportBoker and cancelAttentionBoker.
     */
    public void showUserOperationPopWindow() {
        mUserOperationPopWindow = new UserOperationPopWindow(mContext, mLiveDetailBean, new
                UserOperationPopWindowInterfaceImpl());
        mUserOperationPopWindow.showPopupWindow(mRoot, 0, 0);
    }

    /**
     * Draws the sender's own text at once and then forwards it to the fragment, which must be set.
     * Received danmaku pass true as the second argument where this call passes false.
     */
    public void sendDanmaku(String msg) {
        DanmakuManager.getInstance().addTextDanmaku(mContext,false, msg, false);
        mBaseFragment.sendDanmaku(msg);
    }

    /**
     * Every received item goes to the fragment when it is set, but the overlay draws it only in
     * landscape: type 2 becomes a gift danmaku built from its gift id and count, and any other
     * type is drawn as text.
     */
    public void danmakuRecv(DanmakuBean bean){
        if(mBaseFragment != null){
            mBaseFragment.addDanmaku(bean);
        }
        if(ScreenUtil.isLandscape(mContext)){
            if(bean.getType() == 2){
                DanmakuManager.getInstance().addGiftDanmaku(mContext,true,bean.getGiftId(),bean.getGiftNum(),false);
            }else {
                DanmakuManager.getInstance().addTextDanmaku(mContext, true, bean.getContent(), false);
            }
        }
    }

    /**
     * History items go to the fragment in one batch; in landscape each one is drawn as text from
     * getContent, whatever its type.
     */
    public void danmakuRecv(List<DanmakuBean> danmakuBeans) {
        if (mBaseFragment != null) {
            mBaseFragment.addDanmakuHistory(danmakuBeans);
        }
        if(ScreenUtil.isLandscape(mContext)){
            for (int i = 0; i < danmakuBeans.size(); i++) {
                DanmakuManager.getInstance().addTextDanmaku(mContext,true, danmakuBeans.get(i).getContent(),false);
            }
        }
    }

    /**
     * Updates the portrait watcher count directly with the given text.
     */
    public void setPerson(String msg) {
        if (mMediacontrollerWatcherNumberP != null) {
            mMediacontrollerWatcherNumberP.setText(msg);
        }
    }

    /**
     * Handles at most one step per press, in priority order: danmaku popup, gift popup,
     * user-operation popup, related list, then landscape-to-portrait. Example in landscape with
     * the gift popup open: the first press dismisses it, the second requests portrait, and the
     * third returns false so the caller can run its default back handling.
     */
    public boolean back() {
        boolean res = true;
        if (mDanmakuPopWindow != null && mDanmakuPopWindow.isShowing()) {
            mDanmakuPopWindow.dismiss();
        } else if (mGiftPopWindow != null && mGiftPopWindow.isShowing()) {
            mGiftPopWindow.dismiss();
        } else if (mUserOperationPopWindow != null && mUserOperationPopWindow.isShowing()) {
            mUserOperationPopWindow.dismiss();
        } else if (mLiveAboutListPopWindow != null && mLiveAboutListPopWindow.isShowing()) {
            mLiveAboutListPopWindow.dismiss();
        } else if (ScreenUtil.isLandscape(mContext)) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Returns false when no fragment is set, otherwise whatever the fragment's back() returns.
     */
    public boolean backP() {
        boolean res = true;
        if (mBaseFragment == null) {
            res = false;
        } else if (mBaseFragment != null) {
            res = mBaseFragment.back();
        } else {
            ((DirectMediaActivity) mContext).stop();
            ((Activity) mContext).finish();
        }
        return res;
    }

    /**
     * Applies the followed state to the portrait header: hides the follow button, shows the avatar
     * area, refreshes the fans count and avatar from the bean, and keeps the landscape icon in
     * line with the bean.
     */
    public void setAttentionView() {
        mMediacontrollerAttentionP.setVisibility(View.GONE);
        mRlUserHeader.setVisibility(View.VISIBLE);
        mTvFansNumber.setText(mContext.getResources().getString(R.string.live_fans) + ": " + mLiveDetailBean.getLiveBokerFansNumber());
        ImageLoader.getInstance().displayImage(AppConfig.fileUploadBaseUrl + mLiveDetailBean.getLiveBokerImg(),
                mIvUserHeader, AppConfig.iconOptions);
        if (mLiveDetailBean.isLiveBokerIsAttention()) {
            mMediacontrollerAttention.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                    .mediacontroller_button_attention_p));
        } else {
            mMediacontrollerAttention.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                    .mediacontroller_button_attention));
        }
    }

    /**
     * This needs a logged-in user, because it reads the user id. The result arrives as message
     * 7, and cancelling as message 8.
     */
    public void attentionBoker() {
        LiveDataHelper.getInstance().attentionBoker(GlobalApplication.loginUser.getUserId(), mLiveDetailBean
                .getLiveBokerId(), mContext, mHandler);
    }

    /**
     * Reached from the landscape follow toggle and from the user-operation popup; both are opened
     * only after the login check in onClick, because this reads the logged-in user's id.
     */
    public void cancelAttentionBoker() {
        LiveDataHelper.getInstance().cancelAttentionBoker(GlobalApplication.loginUser.getUserId(), mLiveDetailBean
                .getLiveBokerId(), mContext, mHandler);
    }

    /**
     * The report screen receives the streamer id under the BOKER_ID extra.
     */
    public void myReportBoker() {
        Intent intent = new Intent(mContext, ReportBokerActivity.class);
        intent.putExtra("BOKER_ID", mLiveDetailBean.getLiveBokerId());
        mContext.startActivity(intent);
    }

    /**
     * The streamer info screen receives the id under the same BOKER_ID extra.
     */
    public void bokerInfo() {
        Intent intent = new Intent(mContext, LiveBokerInfoActivity.class);
        intent.putExtra("BOKER_ID", mLiveDetailBean.getLiveBokerId());
        mContext.startActivity(intent);
    }

    /**
     * The show() at the top re-arms the 3 s fade for every click. Cases that open a popup override
     * it: a gift tap runs show() and then showGiftPopWindow calls hide(), so the bars disappear at
     * once.
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, "=>onClick");
        show();
        switch (v.getId()) {
            case R.id.mediacontroller_video_danmaku:
                Log.d(TAG, "=>mediacontroller_video_danmaku");
                showDanmaku();
                break;
            // Tapping the avatar opens the follow-management popup for logged-in users; others get
            // the login dialog.
            case R.id.iv_user_header:
                Log.d(TAG, "=>iv_user_header");
                if (GlobalApplication.getInstance().isLoggedIn()) {
                    showUserOperationPopWindow();
                } else {
                    JumpUtil.showLoginDialog(mContext, v, 1);
                }
                break;
            case R.id.mediacontroller_back_p:
                Log.d(TAG, "=>mediacontroller_back_p");
                backP();
                break;
            case R.id.mediacontroller_video_close_p:
                Log.d(TAG, "=>mediacontroller_video_close_p");
                backP();
                break;
            case R.id.mediacontroller_video_report_p:
                Log.d(TAG, "=>mediacontroller_video_report_p");
                if (GlobalApplication.getInstance().isLoggedIn()) {
                    myReportBoker();
                } else {
                    JumpUtil.showLoginDialog(mContext, v, 1);
                }
                break;
            case R.id.mediacontroller_video_share_p:
                Log.d(TAG, "=>mediacontroller_video_share_p");
                // The share image falls back to the default avatar URL and is replaced by the
                // streamer's uploaded image only when its path is non-null and non-empty.
                String imagePath = ServerUrls.defaultAvatarUrl;
                Log.d(TAG, "=>mediacontroller_video_share_p imagePath=" + imagePath);
                if (mLiveDetailBean.getLiveBokerImg() != null && !mLiveDetailBean.getLiveBokerImg().equals("")) {
                    imagePath = AppConfig.fileUploadBaseUrl + mLiveDetailBean.getLiveBokerImg();
                }
                JumpUtil.startQRCodeActivity(mContext,
                        3, mLiveDetailBean.getLiveBokerId(), imagePath,
                        mLiveDetailBean.getLiveBokerName(), mLiveDetailBean.getLiveTitle());
                break;
            case R.id.mediacontroller_video_game_p:
                Log.d(TAG, "=>mediacontroller_video_game_p");
                bokerInfo();
                break;
            case R.id.mediacontroller_video_fullscreen_p:
                Log.d(TAG, "=>mediacontroller_video_fullscreen_p");
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.mediacontroller_back:
                Log.d(TAG, "=>mediacontroller_back");
                back();
                break;
            case R.id.mediacontroller_video_setting:
                Log.d(TAG, "=>mediacontroller_video_setting");
                break;
            case R.id.mediacontroller_video_definition_textview:
                Log.d(TAG, "=>mediacontroller_video_definitio_textview");
                showDefinitionSelectorPopWindow();
                // Replaces the 3 s fade queued by the show() above with one of 360000 ms, or six
                // minutes, so the bars stay up while the definition selector is open.
                show(360000);
                break;
            case R.id.mediacontroller_play_menu:
                Log.d(TAG, "=>mediacontroller_play_menu");
                showAboutListPopWindow();
                break;
            // The landscape button toggles: it cancels the follow when the bean says followed and
            // follows otherwise. The portrait button below only follows, since it is visible only
            // while the streamer is not followed.
            case R.id.mediacontroller_attention:
                Log.d(TAG, "=>mediacontroller_attention");
                if (GlobalApplication.getInstance().isLoggedIn()) {
                    if (mLiveDetailBean.isLiveBokerIsAttention()) {
                        cancelAttentionBoker();
                    } else {
                        attentionBoker();
                    }
                } else {
                    JumpUtil.showLoginDialog(mContext, v, 1);
                }
                break;
            case R.id.mediacontroller_gift:
                Log.d(TAG, "=>mediacontroller_gift");
                if (GlobalApplication.getInstance().isLoggedIn()) {
                    showGiftPopWindow();
                } else {
                    JumpUtil.showLoginDialog(mContext, v, 1);
                }
                break;
            case R.id.mediacontroller_danmaku:
                Log.d(TAG, "=>mediacontroller_danmaku");
                if (GlobalApplication.getInstance().isLoggedIn()) {
                    showDanmakuPopWindow();
                } else {
                    JumpUtil.showLoginDialog(mContext, v, 1);
                }
                break;
            case R.id.mediacontroller_danmaku_send:
                Log.d(TAG, "=>mediacontroller_danmaku_send");
                break;
            case R.id.mediacontroller_play_refresh:
                Log.d(TAG, "=>mediacontroller_play_refresh");
                ((DirectMediaActivity) mContext).play();
                break;
            case R.id.mediacontroller_attention_p:
                Log.d(TAG, "=>mediacontroller_attention_p");
                if (GlobalApplication.getInstance().isLoggedIn()) {
                    attentionBoker();
                } else {
                    JumpUtil.showLoginDialog(mContext, v, 1);
                }
                break;
            case R.id.mediacontroller_watcher_number_p:
                Log.d(TAG, "=>mediacontroller_watcher_number_p");
                break;
            case R.id.mediacontroller_danmaku_p:
                Log.d(TAG, "=>mediacontroller_danmaku_p");
                showDanmaku();
                break;
        }
    }

    public void toggleMediaControlsVisiblity() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the view, and
     * its cases can touch views directly. Each case expects a matching type in msg.obj.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by show(timeout) to end the visible period.
                case FADE_OUT:
                    hide();
                    break;
                case 7:
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.live_attention_success), Toast.LENGTH_SHORT)
                            .show();
                    // Case 7 casts msg.obj to AttentionBokerBean without a check, and it marks the
                    // bean as followed in either orientation before the layout-specific update.
                    AttentionBokerBean attentionBokerBean = (AttentionBokerBean) msg.obj;
                    mLiveDetailBean.setLiveBokerIsAttention(true);
                    // Only the portrait branch stores the new fans count in the bean. It then
                    // refreshes the header through setAttentionView.
                    if (ScreenUtil.isLandscape(mContext)) {
                        mMediacontrollerAttention.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                                .mediacontroller_button_attention_p));
                        // In landscape only the icon changes to the followed drawable and the
                        // button is made clickable again.
                        mMediacontrollerAttention.setClickable(true);
                    } else {
                        mMediacontrollerAttentionP.setVisibility(View.GONE);
                        mRlUserHeader.setVisibility(View.VISIBLE);
                        mLiveDetailBean.setLiveBokerFansNumber(attentionBokerBean.getFansNumber());
                        mTvFansNumber.setText(mContext.getResources().getString(R.string.live_fans) + ": " +
                                attentionBokerBean.getFansNumber());
                        setAttentionView();
                    }
                    break;
                // Unlike case 7, this stores the returned fans count in the bean for both
                // orientations; portrait then shows the follow button again and hides the avatar
                // header.
                case 8:
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.live_cancel_attention_success), Toast.LENGTH_SHORT)
                            .show();
                    AttentionBokerBean bokerBean = (AttentionBokerBean) msg.obj;
                    mLiveDetailBean.setLiveBokerIsAttention(false);
                    mLiveDetailBean.setLiveBokerFansNumber(bokerBean.getFansNumber());
                    if (ScreenUtil.isLandscape(mContext)) {
                        mMediacontrollerAttention.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                                .mediacontroller_button_attention));
                        mMediacontrollerAttention.setClickable(true);
                    } else {
                        mMediacontrollerAttentionP.setVisibility(View.VISIBLE);
                        mMediacontrollerAttentionP.setClickable(true);
                        mRlUserHeader.setVisibility(View.GONE);
                        mTvFansNumber.setText(mContext.getResources().getString(R.string.live_fans) + ": " +
                                bokerBean.getFansNumber());
                    }

                    break;
                // A non-List object is ignored and the previous list stays; a gift popup that is
                // already built keeps the list it was given.
                case 10:
                    if (msg.obj instanceof List) {
                        mLiveGiftBeanList = (List<LiveGiftBean>) msg.obj;
                    }
                    break;
                // Stores the currency list and, when the gift popup is showing, rebuilds its
                // currency display from it at once.
                case 11:
                    if (msg.obj instanceof List) {
                        mLiveUserCurrencyBeanList = (List<LiveUserCurrencyBean>) msg.obj;
                        if (mGiftPopWindow != null && mGiftPopWindow.isShowing()) {
                            mGiftPopWindow.createCurrencyView(mLiveUserCurrencyBeanList);
                        }
                    }
                    break;
                // The currency list is replaced and the open gift popup refreshed only when
                // isSuccess() is true; the returned message is shown as a toast either way.
                case 12:
                    LiveGiveGiftToBokerReturnBean liveGiveGiftToBokerReturnBean = (LiveGiveGiftToBokerReturnBean) msg.obj;
                    if (liveGiveGiftToBokerReturnBean.isSuccess()) {
                        mLiveUserCurrencyBeanList = liveGiveGiftToBokerReturnBean.getLiveUserCurrencyBeanList();
                        if (mGiftPopWindow != null && mGiftPopWindow.isShowing()) {
                            mGiftPopWindow.createCurrencyView(mLiveUserCurrencyBeanList);
                        }
                    }
                    Toast.makeText(mContext, liveGiveGiftToBokerReturnBean.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                // Stores the related-streams list that a later first opening of
                // LiveAboutListPopWindow will use.
                case 13:
                    if (msg.obj instanceof List) {
                        mLiveAboutBokerBeanList = (List<LiveBokerBean>) msg.obj;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取礼物列表数据
     */
    public void getLiveGiftBeanList() {
        // Needs no login, unlike getPersonCurrency.
        LiveDataHelper.getInstance().getLiveGiftBeanList(mContext, mHandler);
    }

    /**
     * 获取用户货币数量数据
     */
    public void getPersonCurrency() {
        // Does nothing for a guest, so the currency list stays null until a logged-in call gets a
        // list back.
        if (GlobalApplication.getInstance().isLoggedIn()) {
            LiveDataHelper.getInstance().getLiveCurrency(GlobalApplication.loginUser.getUserId(), mContext, mHandler);
        }
    }

    /**
     * 获取相关数据
     */
    public void getLiveAboutList() {
        // Uses the current streamer's id.
        LiveDataHelper.getInstance().getLiveAboutList(mLiveDetailBean.getLiveBokerId(), mContext, mHandler);
    }

    /**
     * Sends the gift request and at once shows the gift danmaku through the fragment, without
     * waiting for the case 12 result; both the logged-in user and the fragment must be set.
     */
    @Override
    public void giveGiftToBoker(int giftType, int giftNumber, int currencyType) {
        LiveDataHelper.getInstance().giveGiftToBoker(GlobalApplication.loginUser.getUserId(), mLiveDetailBean
                .getLiveBokerId(), giftType, giftNumber, currencyType, mContext, mHandler);
        mBaseFragment.addGiftDanmaku(giftType,giftNumber,currencyType);
    }

    @Override
    public void chargeMoney() {
        String rechargeableUrl = ServerUrls.imPayRecordPageUrl;
        String title = getResources().getString(R.string.rechargeable);
        JumpUtil.startExerciseForResult(mContext, rechargeableUrl, title, 2);
    }

    /**
     * Maps the chosen position to an entry of the suffix string array and hands that suffix to the
     * activity, so the position must lie within that array's bounds.
     */
    class DefinitionSelectorInterface implements DefinitionSelectorPopWindow.DefinitionSelectorInterface {

        @Override
        public void changeDefinition(int position) {
            String[] mSuffixs = getResources().getStringArray(R.array.suffix);
            ((DirectMediaActivity) mContext).changeDefinition(mSuffixs[position]);
        }
    }

    /**
     * Routes the three user-operation popup actions to this view's info, report and cancel-follow
     * methods.
     */
    class UserOperationPopWindowInterfaceImpl implements UserOperationPopWindow.UserOperationPopWindowInterface {
        @Override
        public void seeBokerInfo() {
            bokerInfo();
        }

        @Override
        public void reportBoker() {
            myReportBoker();
        }

        @Override
        public void cancelAttention() {
            cancelAttentionBoker();
        }
    }

    /**
     * Passes the chosen list position straight to the activity's playOther.
     */
    class LiveAboutListInterfaceImpl implements LiveAboutListPopWindow.LiveAboutListInterface {
        @Override
        public void play(int position) {
            ((DirectMediaActivity) mContext).playOther(position);
        }
    }
}
