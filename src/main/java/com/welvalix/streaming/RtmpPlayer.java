/*
 * Wraps a native playback engine for Android. The constructor sets up a process-wide SDL proxy and
 * EGL context. setVideoSurface hands a WebRTC renderer's native pointer to the engine, and the
 * play and seek controls forward directly to native calls. Native code reports progress back
 * through onPlayerEvent, which turns the numeric code into an EventCode and passes it to the
 * listener registered with setEvent.
 */
package com.welvalix.streaming;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import org.libsdl.app.SDLActivityProxy;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderAdapter;

public class RtmpPlayer {
    public enum EventCode {
        kConnected,
        kBuffering,
        kVideoParsed,
        kComplate,
        kError
    } ;

    static {
        // Runs once when the class is first initialized, so the native methods below are linked
        // before any constructor or call; if a library cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and the class fails to load.
        System.loadLibrary("avutil-55");
        System.loadLibrary("swresample-2");
        System.loadLibrary("avcodec-57");
        System.loadLibrary("avformat-57");
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        System.loadLibrary("SDL2");
        System.loadLibrary("streaming");
    }

    /**
     * These three are static, so every RtmpPlayer in the process shares them; only the first
     * constructor creates the proxy and EGL base, and later ones reuse them.
     */
    private static SDLActivityProxy sdl_ = null;
    private static VideoRenderAdapter render_ = null;
    private static EglBase egl_base_ = null;
    /**
     * Stays null until setEvent is called; while null, events are only logged.
     */
    private RtmpPlayerEvent event_ = null;
    private Context context_ = null;

    public RtmpPlayer(Context ctx) {
        if (sdl_ == null) {
            sdl_ = new SDLActivityProxy();
        }

        if (egl_base_ == null) {
            egl_base_ = EglBase.create();
        }

        context_ = ctx;
        // Called on every construction, even when the proxy was reused from an earlier instance.
        sdl_.create(context_);
    }

    /**
     * Reads from the shared proxy, so at least one constructor must have run first.
     */
    public SurfaceView getVideoSurface() {
        return sdl_.surface();
    }

    /**
     * Initializes the view on the shared EGL context, wraps it, and passes the wrapper's native
     * pointer to the engine; each call replaces render_ for all instances and returns 0.
     */
    public int setVideoSurface(SurfaceViewRenderer v) {
        v.init(egl_base_.getEglBaseContext(), null);
        v.setZOrderMediaOverlay(true);
        v.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
        v.requestLayout();

        render_ = new VideoRenderAdapter(v);
        nativeSetVideoRender(render_.getNativeRenderPointer());
        return 0;
    }

    public int play(String url, boolean hwdecode) {
        // Passes this instance so native code can call back onPlayerEvent; the second argument is
        // null.
        return nativePlay(this, null, url, hwdecode);
    }

    public int stop() {
        return nativeStop();
    }

    public int Pause() {
        return nativePause();
    }

    public int Resume() {
        return nativeResume();
    }

    public int Length() {
        return nativeLength();
    }

    public int Position() {
        return nativePosition();
    }

    public int Seek(long pos) {
        return nativeSeek(pos);
    }

    public int BufferingPosition() {
        return nativeBufferingPosition();
    }

    // Called from native code with an EventCode ordinal and two event parameters.
    public int onPlayerEvent(int code, int param1, int param2) {
        // Uses code as an ordinal, so 0 to 4 map to kConnected through kError and any other value
        // throws ArrayIndexOutOfBoundsException; for example, code 2 gives kVideoParsed, with
        // param1 and param2 as width and height.
        EventCode code_enum = EventCode.values()[code];
        if (code_enum == EventCode.kBuffering) {
            // Only param1 equal to 1 means start; any other value, including 0, is handled as
            // stop.
            if (param1 == 1) {
                Log.d("RTMP_EVENT", "@@@@@@@@@@@@ Start Buffering");
                if (event_ != null)
                    event_.onStartCache();
            }
            else {
                Log.d("RTMP_EVENT", "@@@@@@@@@@@@ stop Buffering");
                if (event_ != null)
                    event_.onStopCache();
            }
        } else if (code_enum == EventCode.kVideoParsed) {
            String info = new String();
            Log.d("RTMP_EVENT", String.format("@@@@@@@@@@@@ Get video %d * %d", param1, param2));
            if (event_ != null)
                event_.onParsedVideo(param1, param2);
        } else if (code_enum == EventCode.kError) {
            String info = new String();
            Log.d("RTMP_EVENT", String.format("@@@@@@@@@@@@ Get Error Code %d", param1));
            if (event_ != null)
                event_.onError(param1);
        } else if (code_enum == EventCode.kComplate) {
            String info = new String();
            Log.d("RTMP_EVENT", "@@@@@@@@@@@@ Play Complate");
            if (event_ != null)
                event_.onComplate();
        } else if (code_enum == EventCode.kConnected) {
            String info = new String();
            Log.d("RTMP_EVENT", "@@@@@@@@@@@@ Connected");
            if (event_ != null)
                event_.onConnected();
        }

        // Returns 0 whatever the event code.
        return 0;
    }

    public void setEvent(RtmpPlayerEvent evt) {
        event_ = evt;
    }

    private native int nativePlay(Object obj, Object statics ,String url, boolean hwdecode);
    private native int nativeSetVideoRender(long xfer_to_native);
    private native int nativeStop();
    private native int nativePause();
    private native int nativeResume();
    private native int nativeLength();
    private native int nativePosition();
    private native int nativeSeek(long pos);
    private native int nativeBufferingPosition();
}
