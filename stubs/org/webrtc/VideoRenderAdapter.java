/* Stand-in for a (not served) custom class in the app's WebRTC build: wraps a renderer for the
 * native player; there is no native renderer here, so its pointer is 0. */
package org.webrtc;

public class VideoRenderAdapter {
    public VideoRenderAdapter(SurfaceViewRenderer renderer) {
    }

    public long getNativeRenderPointer() {
        return 0;
    }
}
