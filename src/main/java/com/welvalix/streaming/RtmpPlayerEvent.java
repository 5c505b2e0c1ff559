/*
 * Callbacks that RtmpPlayer.onPlayerEvent invokes for each native playback event.
 */
package com.welvalix.streaming;

public interface RtmpPlayerEvent {
    int onConnected();
    int onParsedVideo(int width, int height);
    int onStartCache();
    int onStopCache();
    int onError(int error_code);
    int onComplate();
}
