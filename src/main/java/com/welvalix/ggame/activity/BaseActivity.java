/*
 * Shared base for screens. Each instance registers itself in ActivityRegistry under its simple
 * class name on create and removes that name on destroy. Volume keys are redirected to the
 * voice-call stream. Two optional download views are created lazily on request, started in
 * onResume and stopped in onPause. Touches are debounced by dropping any ACTION_DOWN that comes
 * within 200 ms of the previous one, using a clock shared by every instance.
 */
package com.welvalix.ggame.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.service.ChatService;
import com.welvalix.ggame.util.ActivityRegistry;
import com.welvalix.ggame.widget.AbstractDownloadView;
import com.welvalix.ggame.widget.ListDownloadHelper;
import com.welvalix.ggame.widget.MapDownloadHelper;

public class BaseActivity extends FragmentActivity
{
    private static final String TAG = "BaseActivity";
    /**
     * Registry key. onCreate replaces it with the subclass's simple name, so two open instances of
     * one class pass the same key.
     */
    private String mActivityName = TAG;

    public ChatService.VoiceRecorder getChatBinder() {
        return GlobalApplication.getInstance().getChatBinder();
    }

    private AudioManager mAudioManager;

    protected AbstractDownloadView mProgressManagerBase;
    protected AbstractDownloadView mProgressManagerBaseList;
    private boolean isWindowFocused = false;
    /**
     * Set to true in onStop when the window was not focused at that moment; nothing in this class
     * sets it back to false.
     */
    public boolean isAppWentToBg = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mActivityName = getClass().getSimpleName();
        Logger.debug(TAG, "=>onCreate...putActivity name:" + mActivityName);

        ActivityRegistry.getInstance().putActivity(mActivityName, this);

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    @Override
    protected void onStart()
    {
        Logger.debug(TAG, "=>onStart Constant.sIsAppInBackground:" + AppConfig.isLiveOpen);

        super.onStart();
    }

    @Override
    protected void onResume()
    {
        Logger.debug(TAG, "=>onResume");

        super.onResume();

        com.b.a.b.a(mActivityName);
        com.b.a.b.b(this);
        // A download view created through getProgressManagerBase or initProgressManagerBase while
        // the screen is already resumed is not started until the next onResume.
        if (mProgressManagerBase != null) {
            mProgressManagerBase.start();
        }

        if (mProgressManagerBaseList != null) {
            mProgressManagerBaseList.start();
        }
    }

    @Override
    public void onBackPressed()
    {
        Logger.debug(TAG, "=>onBackPressed");

        super.onBackPressed();
    }

    @Override
    protected void onPause()
    {
        Logger.debug(TAG, "=>onPause");

        super.onPause();

        com.b.a.b.a(mActivityName);
        com.b.a.b.a(this);

        if (mProgressManagerBase != null) {
            mProgressManagerBase.stop();
        }


        if (mProgressManagerBaseList != null) {
            mProgressManagerBaseList.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Logger.debug(TAG, "=>onWindowFocusChanged...hasFocus:"+hasFocus);

        // Tracked so onStop can tell whether focus was already gone before the stop.
        isWindowFocused = hasFocus;
    }

    @Override
    protected void onStop()
    {
        Logger.debug(TAG, "=>onStop");

        super.onStop();

        if (!isWindowFocused) {
            Logger.debug(TAG, "=>onStop...if");
            isAppWentToBg = true;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        Logger.debug(TAG, "=>onDestroy...removeActivity name:"+mActivityName);

        // Only the name is passed, so the registry call cannot tell apart two live instances of
        // the same class.
        ActivityRegistry.getInstance().removeActivity(mActivityName);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Volume keys change the voice-call stream, show the system volume UI, and are consumed by
        // returning true; all other keys go to the framework.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                setVolume();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                setVolume();
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    private void setVolume()
    {
    }

    /**
     * 1 表示初始化mProgressManagerBase
     * 0 表示初始化mProgressManagerBaseList
     */
    public AbstractDownloadView getProgressManagerBase(int type) {
        // Type 0 returns the list view and type 1 the map view, each created on first request and
        // reused afterwards; any other type returns null.
        AbstractDownloadView downloadHelper = null;
        switch (type) {
            case 0:
                if (mProgressManagerBaseList == null) {
                    mProgressManagerBaseList = new ListDownloadHelper(this);
                }
                downloadHelper = mProgressManagerBaseList;
                break;
            case 1:
                if (mProgressManagerBase == null) {
                    mProgressManagerBase = new MapDownloadHelper(this);
                }
                downloadHelper = mProgressManagerBase;
                break;
        }
        return downloadHelper;
    }

    /**
     * Creates the views without returning them: 0 creates the list view, 1 the map view, and 2
     * both. Existing views are kept, and any other value does nothing.
     */
    public void initProgressManagerBase(int type) {
        switch (type) {
            //表示初始化list
            case 0:
                if (mProgressManagerBaseList == null) {
                    mProgressManagerBaseList = new ListDownloadHelper(this);
                }
                break;
            //表示初始化map
            case 1:
                if (mProgressManagerBase == null) {
                    mProgressManagerBase = new MapDownloadHelper(this);
                }
                break;
            //初始化map,list
            case 2:
                if (mProgressManagerBase == null) {
                    mProgressManagerBase = new MapDownloadHelper(this);
                }
                if (mProgressManagerBaseList == null) {
                    mProgressManagerBaseList = new ListDownloadHelper(this);
                }
                break;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Only ACTION_DOWN is checked. A fast repeat returns true, so that down is consumed
            // and never reaches the view tree, while later move and up events of the same gesture
            // still pass through.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (isFastDoubleClick()) {
                    return true;
                }
                // isFastDoubleClick has already stored the time, so either way lastClickTime ends
                // at the latest down.
                lastClickTime = System.currentTimeMillis();
            }
        }catch (Exception e){
            // Any failure is logged and the event is then dispatched normally.
            Logger.errorWithException(TAG, "=>dispatchTouchEvent e", e);
        }
        return super.dispatchTouchEvent(ev);
    }


    // 两次点击按钮之间的点击间隔不能少于200毫秒
    private static final int MIN_CLICK_DELAY_TIME = 200;

    /**
     * Static, so a tap in one screen is compared with the last tap in any other BaseActivity.
     */
    private static long lastClickTime;

    /**
     * Updates lastClickTime even when it returns true, so each gap is measured from the previous
     * tap, whether or not it was accepted. Example: downs at 1000, 1150 and 1300 ms give gaps of
     * 150 each, so the second and third are dropped; a fourth at 1501 gives 201 and passes.
     */
    public static boolean isFastDoubleClick() {
        long curClickTime = System.currentTimeMillis();
        long timeD = curClickTime - lastClickTime;
        lastClickTime = curClickTime;
        if (timeD <= MIN_CLICK_DELAY_TIME) {
            return true;
        }else {
            return false;
        }
    }

}
