/*
 * Turns touches on a video view into player controls. A single tap toggles the media controls. A
 * vertical scroll starting in the left fifth of the screen changes window brightness, and one
 * starting beyond four fifths of the width steps the music volume; scrolls in the middle zone
 * change nothing. The remaining callbacks only log. Every handler returns false. The context must
 * be an Activity, because it is cast for screen size and window access.
 */
package com.welvalix.ggame.gesture;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.welvalix.ggame.customview.live.DirectMediaControllerView;
import com.welvalix.ggame.util.ScreenUtil;

public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
	final String tag = VideoGestureListener.class.getSimpleName();
	DirectMediaControllerView mediaView;
	Context context;
	/**
	 * Set on each touch-down and again on each volume step, so it doubles as the time of the last
	 * step.
	 */
	long lastDownTime = 0;
	long lastTime = 0;
	double leftZoneRatio = 0.2; //左侧区域 范围0.2

	double edgeRatio = 0.2; //距离边界范围0.2

	/**
	 * Together with leftZoneRatio it puts the volume zone beyond 0.8 of the screen width.
	 */
	double  middleZoneRatio = 0.6; //中间区域 范围0.6

	public VideoGestureListener(
			DirectMediaControllerView mediaView, Context context) {
		this.mediaView = mediaView;
		this.context = context;
	}
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i(tag, "onSingleTapUp-----");
		mediaView.toggleMediaControlsVisiblity();
		return false;
	}
	public boolean onDown(MotionEvent e) {
		lastDownTime = System.currentTimeMillis();
		Log.i(tag, "onDown-----");
		return false;
	}
	public void onLongPress(MotionEvent e) {
		Log.i(tag, "onLongPress-----" + getActionName(e.getAction()));

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		Log.i(tag, "onScroll-----" + getActionName(e2.getAction()) + ",("
				+ e1.getX() + "," + e1.getY() + ") ,(" + e2.getX() + ","
				+ e2.getY() + ")" + ",distanceX=" + distanceX + ",distanceY="
				+ distanceY);
		if(e1.getX()<ScreenUtil.getScreenWidth((Activity) context)* leftZoneRatio){
			//左边区域上下滑动
			final float adjustInt = 2 * (distanceY/ScreenUtil.getScreenHeight((Activity)context));
			Window win = ((Activity)context).getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.screenBrightness +=adjustInt;
			// Keeps brightness between 0.3 and 1.0. The window's default value is negative, so the
			// first adjustment lifts it to 0.3.
			if(lp.screenBrightness<0.3){
				lp.screenBrightness = (float) 0.3;
			}else if(lp.screenBrightness>1.0){
				lp.screenBrightness = 1;
			}
			win.setAttributes(lp);

			Log.i(tag, "左边区域上下滑动 lp="+ lp.screenBrightness  +"adjustInt="+adjustInt);

		}else if(e1.getX() > ScreenUtil.getScreenWidth((Activity) context)*(leftZoneRatio+ middleZoneRatio)) { //右侧音量控制

			int volumeDirection;

			// A negative distanceY means the finger moved down, which lowers the volume; zero or
			// upward movement raises it.
			if(distanceY<0){
				volumeDirection = 0;
			}else{
				volumeDirection = 1;
			}
			Log.i(tag, "右边区域上下滑动flag="+ volumeDirection);


			boolean stepAllowed;
			// Allows at most one volume step per 200 ms. A scroll within 200 ms of the touch-down
			// or of the previous step is ignored.
			if ((System.currentTimeMillis() - lastDownTime) < 200) {
				stepAllowed = false;
			} else {
				stepAllowed = true;
				lastDownTime = System.currentTimeMillis();
			}

			Log.i(tag, "右边区域上下滑动flag=" + stepAllowed);
			if (stepAllowed) {
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				if (volumeDirection == 0) {
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
							AudioManager.FLAG_SHOW_UI);
				} else if (volumeDirection == 1) {
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
							AudioManager.FLAG_SHOW_UI);
				}
			}
		}

		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		Log.i(tag, "onFling-----" + getActionName(e2.getAction()) + ",("
				+ e1.getX() + "," + e1.getY() + ") ,(" + e2.getX() + ","
				+ e2.getY() + ")");

		return false;
	}

	public void onShowPress(MotionEvent e) {
		Log.i(tag, "onShowPress-----" + getActionName(e.getAction()));

	}

	public boolean onDoubleTap(MotionEvent e) {
		Log.i(tag, "onDoubleTap-----" + getActionName(e.getAction()));

		return false;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		Log.i(tag, "onDoubleTapEvent-----" + getActionName(e.getAction()));

		return false;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		Log.i(tag, "onSingleTapConfirmed-----" + getActionName(e.getAction()));

		return false;
	}

	/**
	 * Names only action codes 0, 1 and 2 (down, up, move); any other code, including pointer
	 * actions, gives an empty string.
	 */
	private String getActionName(int action) {
		String retStr = "";
		switch (action) {
			case 0:
				retStr = "ACTION_DOWN";
				break;
			case 1:
				retStr = "ACTION_UP";
				break;
			case 2:
				retStr = "ACTION_MOVE";
				break;
		}
		return retStr;
	}
}
