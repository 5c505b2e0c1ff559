/* Stand-in for the (not served) WebRTC library: renderer option types. */
package org.webrtc;

public class RendererCommon {
    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    /**
     * Declares no callbacks, unlike WebRTC's, which has first-frame and resolution ones.
     */
    public interface RendererEvents {
    }
}
