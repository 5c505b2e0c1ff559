/*
 * Plays one boker's live room. onCreate builds the layout in code: a video frame on top holding
 * the player surface and the danmaku view, with a fragment container below it. It then asks
 * LiveDataHelper for the room details. When they arrive through mHandler, bindLiveDetail adds a
 * fresh controller, binds the chat fragment, joins the IM room, records the visit and starts the
 * stream. play, stop, changeDefinition and playOther are public so other parts can drive the
 * stream. IM callbacks reach the controller on the UI thread.
 */
package com.welvalix.ggame.activity.live;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvalix.ggame.activity.BaseFragmentActivity;
import com.welvalix.ggame.bean.live.DanmakuBean;
import com.welvalix.ggame.bean.live.LiveDetailBean;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.live.DirectMediaControllerView;
import com.welvalix.ggame.db.UserLiveRecordEntity;
import com.welvalix.ggame.fragment.live.LiveRoomFragment;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.helper.IMHelper;
import com.welvalix.ggame.helper.live.LiveDanmakuHelper;
import com.welvalix.ggame.helper.live.LiveDataHelper;
import com.welvalix.ggame.util.ScreenUtil;
import com.welvalix.streaming.RtmpPlayer;

import java.util.Date;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Live room of one boker (int extra "BOKER_ID"): the stream with the danmaku layer and the
 * controller on top, and the chat room (LiveRoomFragment) below it in portrait. Room messages of
 * the IM room arrive through LiveDanmakuHelper.
 */
public class DirectMediaActivity extends BaseFragmentActivity implements LiveDanmakuHelper.UpdateDanmakuMessageInterface {

    private static final String TAG = "DirectMediaActivity";

    /**
     * The boker whose details are requested. playOther replaces it before sending a new request.
     */
    private int mBokerId;
    /**
     * Null until the first details arrive, which keeps play from starting a stream before then.
     */
    private LiveDetailBean mLiveDetailBean;
    /** Stream name suffix of the chosen definition (R.array.suffix); empty for the default. */
    private String mSuffix = "";
    /**
     * Null when the native libraries failed to load. play and stop check for this, and the
     * controller is handed the same player, which may be null.
     */
    private RtmpPlayer mRtmpPlayer;
    private FrameLayout mVideoLayout;
    private DanmakuView mDanmakuView;
    /**
     * Null until the first details arrive. Back handling and the IM callbacks branch on this.
     */
    private DirectMediaControllerView mControllerView;
    private LiveRoomFragment mLiveRoomFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBokerId = getIntent().getIntExtra("BOKER_ID", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mVideoLayout = new FrameLayout(this);
        mVideoLayout.setBackgroundColor(0xff000000);
        root.addView(mVideoLayout);
        FrameLayout roomLayout = new FrameLayout(this);
        // A generated id lets the fragment transaction find this container, because the layout is
        // built without XML.
        roomLayout.setId(View.generateViewId());
        // Zero height with weight 1 makes the room take whatever height the video frame leaves.
        root.addView(roomLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // The native streaming libraries may be missing; the room then works without the picture.
        try {
            mRtmpPlayer = new RtmpPlayer(this);
            mVideoLayout.addView(mRtmpPlayer.getVideoSurface());
        } catch (LinkageError e) {
            Logger.error(TAG, "=>onCreate no player: " + e);
        }
        mDanmakuView = new DanmakuView(this);
        mVideoLayout.addView(mDanmakuView);
        // The frame was added with default params, so its real height is set here from the current
        // orientation.
        resizeVideoLayout(getResources().getConfiguration().orientation);

        mLiveRoomFragment = new LiveRoomFragment();
        getSupportFragmentManager().beginTransaction().add(roomLayout.getId(), mLiveRoomFragment).commit();

        // This activity is the helper's listener until onDestroy clears it.
        LiveDanmakuHelper.getInstance().setmUpdateDanmakuMessageInterface(this);
        requestLiveDetail();
    }

    private void requestLiveDetail() {
        // getLiveDetail sends its two numbers as the user id and the boker id.
        int userId = GlobalApplication.getInstance().isLoggedIn() ? GlobalApplication.loginUser.getUserId() : 0;
        // LiveDataHelper answers through mHandler. A logged-out user sends 0 as the user id.
        LiveDataHelper.getInstance().getLiveDetail(this, mHandler, userId, mBokerId);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other messages, other payloads and answers that arrive while the activity is
            // finishing are ignored, so a late answer does not rebuild a closing screen.
            if (msg.what == LiveDataHelper.LIVE_DETAIL_DATA_SUCCESS && msg.obj instanceof LiveDetailBean && !isFinishing()) {
                bindLiveDetail((LiveDetailBean) msg.obj);
            }
        }
    };

    private void bindLiveDetail(LiveDetailBean bean) {
        mLiveDetailBean = bean;
        // A second bind, for example after playOther, would otherwise stack another controller
        // over the video.
        if (mControllerView != null) {
            mVideoLayout.removeView(mControllerView);
        }
        mControllerView = new DirectMediaControllerView(this, bean);
        mControllerView.setDanmakuView(mDanmakuView);
        mControllerView.setPlayer(mRtmpPlayer);
        mControllerView.setFragment(mLiveRoomFragment);
        mVideoLayout.addView(mControllerView);
        // The layout is applied at once, so a controller created while in landscape starts in the
        // landscape arrangement.
        mControllerView.changeLayout(getResources().getConfiguration().orientation);
        mLiveRoomFragment.bindLiveDetail(this, bean);
        // playOther leaves the previous IM room first, so after a switch only the new boker's room
        // is joined.
        IMHelper.getInstance().joinRoom(bean.getLiveBokerId());
        saveLiveRecord(bean);
        play();
    }

    /**
     * Stored in the pairing LiveRecordActivity reads the history with; one row per boker (the key),
     * so a later visit replaces it with a newer time.
     */
    private void saveLiveRecord(LiveDetailBean bean) {
        UserLiveRecordEntity entity = new UserLiveRecordEntity((long) bean.getLiveBokerId());
        entity.setType(bean.getLivePersonNumber());
        entity.setRoomId(bean.getLiveSrc());
        entity.setTitle(bean.getLiveScreenShot());
        entity.setUserId(bean.getLiveBokerId());
        entity.setUrl(bean.getLiveBokerImg());
        entity.setLiveId(bean.getLiveTitle());
        entity.setCover(bean.getLiveBokerName());
        entity.setDuration(bean.getBokerType());
        entity.setStatus(bean.getLiveType());
        entity.setTime(new Date());
        DataBaseHelper.getInstance().saveUserLiveRecordEntity(entity);
    }

    /**
     * (Re)starts the stream of the current boker in the chosen definition.
     */
    public void play() {
        // Nothing plays without a player, details and a stream address. Stopping first makes each
        // call a restart.
        if (mRtmpPlayer != null && mLiveDetailBean != null && !TextUtils.isEmpty(mLiveDetailBean.getLiveSrc())) {
            mRtmpPlayer.stop();
            // The definition suffix is appended to the address. For example, source "abc" with
            // suffix "_hd" plays "abc_hd", and with the default empty suffix the source is used as
            // it is.
            mRtmpPlayer.play(mLiveDetailBean.getLiveSrc() + mSuffix, true);
        }
    }

    public void stop() {
        if (mRtmpPlayer != null) {
            mRtmpPlayer.stop();
        }
    }

    public void changeDefinition(String suffix) {
        mSuffix = suffix;
        play();
    }

    /**
     * Switches the room to another boker: the stream stops, the IM room is left and the new
     * boker's details are requested.
     */
    public void playOther(int bokerId) {
        stop();
        IMHelper.getInstance().exitRoom();
        mBokerId = bokerId;
        requestLiveDetail();
    }

    private void resizeVideoLayout(int orientation) {
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // In portrait the frame is 16:9 to the screen width. A 1080-pixel-wide screen gives
            // 1080 * 9 / 16 = 607, because integer division drops the .5.
            height = ScreenUtil.getScreenWidth(this) * 9 / 16;
        }
        mVideoLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resizeVideoLayout(newConfig.orientation);
        if (mControllerView != null) {
            mControllerView.changeLayout(newConfig.orientation);
        }
        // In landscape the chat fragment's root is hidden, so the video frame, now MATCH_PARENT
        // high, fills the screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLiveRoomFragment.hideRootView();
        } else {
            mLiveRoomFragment.showRootView();
        }
    }

    @Override
    public void onBackPressed() {
        // Before the details arrive there is no controller, so back stops the stream and leaves.
        // Otherwise the controller handles back first. When back() returns false, backP is called
        // and the activity is not closed here.
        if (mControllerView == null) {
            stop();
            super.onBackPressed();
        } else if (!mControllerView.back()) {
            mControllerView.backP();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared first, so IM callbacks that arrive during teardown no longer
        // reach this activity.
        LiveDanmakuHelper.getInstance().setmUpdateDanmakuMessageInterface(null);
        IMHelper.getInstance().exitRoom();
        stop();
        super.onDestroy();
    }

    // Room messages come from the IM thread; the views are touched on the UI thread.
    @Override
    public void callBack(final DanmakuBean danmakuBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mControllerView != null) {
                    mControllerView.danmakuRecv(danmakuBean);
                }
            }
        });
    }

    @Override
    public void callBack(final List<DanmakuBean> danmakuBeanList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mControllerView != null) {
                    mControllerView.danmakuRecv(danmakuBeanList);
                }
            }
        });
    }

    @Override
    public void callBack(final String systemMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mControllerView != null) {
                    // System messages update the controller's person display rather than the
                    // danmaku layer.
                    mControllerView.setPerson(systemMessage);
                }
            }
        });
    }
}
