/*
 * Plays one video full screen from the "video_url" intent extra, using a JCVideoPlayerStandard
 * titled "视频" that starts on its own. Every player is released on pause, on the back key and on
 * the back icon, so playback does not go on after the screen closes.
 */
package com.welvalix.ggame.activity.event;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.common.SettingPreference;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class MyEventVideoPlayActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private JCVideoPlayerStandard jcVideoPlayer;
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_video_play);
        initViews();
    }

    private void initViews() {
        mBack = (ImageView) findViewById(R.id.iv_go_back);
        jcVideoPlayer = (JCVideoPlayerStandard) findViewById(R.id.jc_video_player);
        // The extra is read with no fallback, so the caller must supply "video_url".
        url = getIntent().getStringExtra("video_url").toString();
        mBack.setOnClickListener(this);
        jcVideoPlayer.setUp(url, new Object[]{"视频"});
        // Clicking the start button from code begins playback without a tap from the user.
        jcVideoPlayer.startButton.performClick();
    }


    /**
     * Turns on cookie acceptance and drops session cookies, then stores the saved session id as a
     * cookie lasting 60 * 60 = 3600 seconds. The sync call pushes it to the cookie store.
     */
    public void synCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();//移除之前的cookie
        String value = SettingPreference.getInstance(this).getJSessionId() + ";Max-Age=" + 60 * 60 + ";Domain=" + "app.example" + ";Path = /";
        cookieManager.setCookie("app.example", value);
        CookieSyncManager.getInstance().sync();
    }


    @Override
    public void onBackPressed() {
        // Releases the player before every exit path (back, pause, and the back icon).
        JCVideoPlayerStandard.releaseAllVideos();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        JCVideoPlayerStandard.releaseAllVideos();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                JCVideoPlayerStandard.releaseAllVideos();
                finish();
                break;
        }
    }

}
