/*
 * A SurfaceView that registers itself for its own holder's events and implements the org.webrtc
 * VideoRenderer callbacks. The constructor takes input focus and fills static fields with a unit
 * size, the default display and the sensor manager, so every instance and subclass shares them.
 * The surface lifecycle callbacks only log, with surfaceChanged naming the reported pixel format.
 * getNativeSurface exposes the holder's Surface to callers that draw into it.
 */
package com.welvalix.ggame.customview.live;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import org.webrtc.VideoRenderer;

public class VideoSurface extends SurfaceView implements
        SurfaceHolder.Callback, VideoRenderer.Callbacks {

    /**
     * Static, so constructing any VideoSurface resets both to 1.0 for all instances.
     */
    protected static float mWidth, mHeight;
    /**
     * Shared across instances, so the context of the most recently constructed view decides which
     * display and sensor manager are held.
     */
    protected static Display mDisplay;
    protected static SensorManager mSensorManager;

    public VideoSurface(Context context) {
        super(context);
        // Registering here makes the surfaceCreated, surfaceChanged and surfaceDestroyed overrides
        // below receive this holder's events.
        getHolder().addCallback(this);

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        mWidth = 1.0f;
        mHeight = 1.0f;

        mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public Surface getNativeSurface() {
        return getHolder().getSurface();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.v("SDL", "surfaceCreated()");
        // setType is deprecated, and current platform versions ignore it and manage the buffers
        // themselves.
        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v("SDL", "surfaceDestroyed()");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v("SDL", "surfaceChanged()");

        // Only logs the format name; width and height are not stored, so mWidth and mHeight stay
        // at 1.0.
        switch (format) {
            case PixelFormat.A_8:
                Log.v("SDL", "pixel format A_8");
                break;
            case PixelFormat.LA_88:
                Log.v("SDL", "pixel format LA_88");
                break;
            case PixelFormat.L_8:
                Log.v("SDL", "pixel format L_8");
                break;
            case PixelFormat.RGBA_4444:
                Log.v("SDL", "pixel format RGBA_4444");
                break;
            case PixelFormat.RGBA_5551:
                Log.v("SDL", "pixel format RGBA_5551");
                break;
            case PixelFormat.RGBA_8888:
                Log.v("SDL", "pixel format RGBA_8888");
                break;
            case PixelFormat.RGBX_8888:
                Log.v("SDL", "pixel format RGBX_8888");
                break;
            case PixelFormat.RGB_332:
                Log.v("SDL", "pixel format RGB_332");
                break;
            case PixelFormat.RGB_565:
                Log.v("SDL", "pixel format RGB_565");
                break;
            case PixelFormat.RGB_888:
                Log.v("SDL", "pixel format RGB_888");
                break;
            default:
                Log.v("SDL", "pixel format unknown " + format);
                break;
        }
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame i420Frame) {
        // Frames are not rendered here; each one is handed back to the video library.
        Log.v("SDL", "renderFrame ");
        VideoRenderer.renderFrameDone(i420Frame);
    }
}
