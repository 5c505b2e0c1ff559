/* Stand-in for the (not served) WebRTC library: an EGL context holder (no EGL is set up here). */
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    /**
     * No EGL context is made here, unlike WebRTC's create(); the context is an empty marker.
     */
    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
