/*
 * Records microphone audio to a file and plays audio files back with the Android media classes.
 * One MediaRecorder and one MediaPlayer are held in fields and replaced on each start. startVoice
 * must come before stopVoice, which measures the length that getVoiceTime reports. The listener
 * form of palyVoice also starts a Handler loop that polls every 80 ms and calls onEndPlay once
 * elapsed wall-clock time reaches the player's duration.
 */
package com.welvalix.ggame.helper;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.welvalix.ggame.common.Logger;

import java.io.IOException;

@SuppressLint("HandlerLeak")
public class VoiceHelper {
    /**
     * Wall-clock start of the current recording; stopVoice subtracts it to get voiceLongTime in
     * ms.
     */
    private long startVoiceTime;
    /**
     * startplayTime is the wall-clock start that the handler uses to judge when playback has
     * reached its duration.
     */
    private long voiceLongTime, startplayTime;
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    private static final int GET_PLAY_PLAN = 0x1001;
    private static String TAG = "VoiceHelper";
    private IPlayListener mIPlayListener;
    // 将分贝值调一下，便于显示
    private int BASE = 1;
    private int decibelNumber = 2000;

    /**
     * Bound to the Looper of the thread that builds the VoiceHelper, so polling runs there. Each
     * GET_PLAY_PLAN message either ends the loop or posts the next one 80 ms later; for example, a
     * 3000 ms clip is checked about 38 times before onEndPlay fires.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_PLAY_PLAN:
                    if (mPlayer != null) {
                        long currentTime = System.currentTimeMillis();
                        int totalTime = mPlayer.getDuration();
                        if (currentTime - startplayTime >= totalTime) {
                            mHandler.removeMessages(GET_PLAY_PLAN);
                            mIPlayListener.onEndPlay(null);
                        } else {
                            mHandler.sendEmptyMessageDelayed(GET_PLAY_PLAN, 80);
                        }
                        Logger.debug(TAG, "=>GET_PLAY_PLAN currentTime=" + (currentTime - startplayTime));
                        Logger.debug(TAG, "=>GET_PLAY_PLAN totalTime=" + totalTime);
                    }
                    break;
            }
        }

    };

    /**
     * Creates both media objects up front so the null checks in the stop and play methods find
     * objects; startVoice and palyVoice replace them with fresh ones.
     */
    public VoiceHelper() {
        this.mRecorder = new MediaRecorder();
        this.mPlayer = new MediaPlayer();
    }

    public void startVoice(String filePath) {
        Logger.debug(TAG, "=>startVoice filePath=" + filePath);
        // A new recorder is built each time because stopVoice releases and nulls the previous one,
        // and a released recorder cannot be reused.
        mRecorder = new MediaRecorder();
        // 1代表麦克风声源
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The setters follow the order MediaRecorder requires: source, then output format, then
        // output file and encoder, all before prepare.
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setOutputFile(filePath);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Timing starts before prepare, so the time prepare takes counts toward the reported
        // length.
        startVoiceTime = System.currentTimeMillis();
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(TAG, "prepare() failed");
        }
    }

    // 录音停止
    public void stopVoice() {
        try {
            Logger.debug(TAG, "=>stopVoice mRecorder=" + mRecorder);
            if (mRecorder != null) {
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
                voiceLongTime = System.currentTimeMillis() - startVoiceTime;
            }
        } catch (Exception e) {
            Logger.errorWithException(TAG, "=>stopVoice e", e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the length of the last finished recording in ms, or 0 before any recording has
     * finished.
     */
    public long getVoiceTime() {
        Logger.debug(TAG, "=>getVoiceTime voiceLongTime=" + voiceLongTime);
        return voiceLongTime;
    }

    /**
     * Releases any previous player, prepares the file synchronously, then starts playback and
     * polling.
     */
    public void palyVoice(String filename, IPlayListener iPlayListener) {
        Logger.debug(TAG, "=>palyVoice filename=" + filename);
        if (mPlayer != null) {
            // The constructor's player was never prepared, and stop() throws in that state.
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        mIPlayListener = iPlayListener;
        try {
            mPlayer.setDataSource(filename);
            mPlayer.prepare();
            // The message is queued before startplayTime is set; when this runs on the handler's
            // own thread, the message is handled only after the method returns, so the start time
            // is in place by then.
            mHandler.sendEmptyMessage(GET_PLAY_PLAN);
            startplayTime = System.currentTimeMillis();
            mPlayer.start();
        } catch (IOException e) {
            Logger.errorWithException(TAG, "播放失败", e);
            e.printStackTrace();
        }
    }

    /**
     * Same as the listener form, but with no polling and no end callback.
     */
    public void palyVoice(String filename) {
        Logger.debug(TAG, "=>palyVoice filename=" + filename);
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(filename);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Logger.errorWithException(TAG, "播放失败", e);
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the player is playing; a stopped or finished player is left unreleased.
     */
    public void stopPlay() {
        Logger.debug(TAG, "=>stopPlay");
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithException(TAG, "=>stopPlay e", e);
        }
    }

    /**
     * 获取录音音量大小
     */
    public int getVolume() {
        Logger.debug(TAG, "=>getVolume =");
        try {
            if (mRecorder != null) {
                // BASE is 1, so the ratio is the raw peak amplitude since the last call. For
                // example, an amplitude of 1000 gives 20*log10(1000) = 60 dB, and the full 32767
                // gives about 90 dB. Ratios of 1 or less stay at 0, which avoids a zero or
                // negative result.
                double ratio = (double) mRecorder.getMaxAmplitude() / BASE;
                double db = 0;
                if (ratio > 1) {
                    db = 20 * Math.log10(ratio);
                }
                return (int) db;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithException(TAG, "=>getVolume e", e);
        }
        return 0;
    }

    /**
     * Callbacks a caller passes to palyVoice; this class calls only onEndPlay, passing null.
     */
    public interface IPlayListener {

        void onComplete(String filename);

        void onError(String mistakeFile);

        void onProgress(String filename, float percent);

        void onEndPlay(String null1);
    }
}
