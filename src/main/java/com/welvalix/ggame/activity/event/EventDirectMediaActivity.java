/*
 * Plays the video at the "Event_Url" extra on a SurfaceView. initViews registers a SurfaceHolder
 * callback; surfaceCreated builds a MediaPlayer and prepares it asynchronously; onPrepared starts
 * playback and attaches the surface; surfaceDestroyed releases the player. The player's lifetime
 * is tied to the surface, so each new surface creates a fresh player that starts from the
 * beginning.
 */
package com.welvalix.ggame.activity.event;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welvalix.ggame.R;

import java.io.IOException;

public class EventDirectMediaActivity extends Activity implements MediaPlayer.OnPreparedListener {

    private String url;
    private SurfaceView surfaceView;
    private MediaPlayer player;
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_direct_media);
        initViews();

    }


    /**
     * 播放视频
     */
    private void playVideo() {

        player = new MediaPlayer();
        player.reset();//重置mediaPlayer
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置音频流类型
        try {
            player.setDataSource(this, Uri.parse(url));
            player.setOnPreparedListener(this);//添加播放监听
            // Returns at once; playback begins in onPrepared. If the data source cannot be set,
            // the IOException is only printed and nothing plays.
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调方法
     */
    private class MyCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            playVideo();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (player != null) {
                player.release();
                // Clearing the field lets the next surfaceCreated build a new player.
                player = null;
            }
        }
    }

    private void initViews() {
        surfaceView=(SurfaceView) findViewById(R.id.sf_event_video);
        holder = surfaceView.getHolder();//获得SurfaceHolder
        holder.addCallback(new MyCallBack());//添加接口回调方法
        url=getIntent().getStringExtra("Event_Url");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.start();
        player.setDisplay(holder);
        // Both keep-screen-on settings hold the screen awake while the video is on screen.
        player.setScreenOnWhilePlaying(true);//播放时保持屏幕常亮
        holder.setKeepScreenOn(true);//保持屏幕常亮
    }

}
