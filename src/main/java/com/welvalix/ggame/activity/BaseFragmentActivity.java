/*
 * Lighter base for fragment screens. It registers itself in ActivityRegistry under its simple
 * class name on create and removes that name on destroy. It redirects volume keys to the
 * voice-call stream, and it sets isAppWentToBg when stopped without window focus. Unlike
 * BaseActivity, it has no download views and no touch debounce.
 */
package com.welvalix.ggame.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.ActivityRegistry;

public class BaseFragmentActivity extends FragmentActivity
{
    private static final String TAG = "BaseFragmentActivity";

    private AudioManager mAudioManager;
    private boolean mWindowFocused = false;
    public boolean isAppWentToBg = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Logger.debug(TAG, "=>onCreate...this.getClass().getSimpleName:" + this.getClass().getSimpleName());
        Logger.debug(TAG, "=>onCreate...BaseActivity.this:" + this);

        // Keyed by simple class name, so two open instances of one class register under one name.
        ActivityRegistry.getInstance().putActivity(this.getClass().getSimpleName(), this);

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
    	super.onResume();
    	
    	com.b.a.b.b(this);
    }

    

    @Override
    protected void onPause()
    {
        super.onPause();

        com.b.a.b.a(this);
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        mWindowFocused = hasFocus;
    }
    @Override
    protected void onStop() {
        super.onStop();

        // Losing focus before the stop sets the flag; nothing here sets it back to false.
        if (!mWindowFocused) {
            Logger.debug(TAG, "=>onStop");
            isAppWentToBg = true;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        Logger.debug(TAG, "=>onDestroy...this.getClass().getSimpleName:" + this.getClass().getSimpleName());

        ActivityRegistry.getInstance().removeActivity(this.getClass().getSimpleName());
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Volume keys are consumed and adjust the voice-call stream with the volume UI; other keys
        // go to the framework.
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


}
