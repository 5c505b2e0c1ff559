/* Stand-in for the (not served) WebRTC library: the frame sink interface and frame type. */
package org.webrtc;

public class VideoRenderer {
    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    /**
     * Unlike WebRTC's I420Frame, this one carries no width, height or planes.
     */
    public static class I420Frame {
    }

    /** Hands a frame back; the stand-in's frames hold no native buffer. */
    public static void renderFrameDone(I420Frame frame) {
    }
}
