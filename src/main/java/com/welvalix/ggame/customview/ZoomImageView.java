/*
 * Shows a bitmap that starts fitted and centred, can be pinch-zoomed between minScale and four
 * times minScale, and can be dragged within the view. onTouchEvent only records touch state (drag
 * deltas, finger span, pinch centre), sets the mode and invalidates. onDraw then picks a drawing
 * routine by mode, and each routine rebuilds the matrix and writes back offset, scale and image
 * size for the next event. The first fit uses the view size recorded in onLayout. The mode starts
 * as IDLE and no touch sets it back, so a bitmap set after a gesture keeps the current scale and
 * offsets.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ZoomImageView extends View {

	// 定义一些模式
	private static final int IDLE = 1;// 闲置模式，不用过多的处理
	private static final int ZOOM_IN = 2;// 放大模式
	private static final int ZOOM_OUT = 3;// 缩小模式
	private static final int DRAG = 4;// 拖拽模式
	private Bitmap bitmap;// 位图
	private Matrix matrix;// 矩阵
	/**
	 * Set by drawCentered: 1 for an image that fits inside the view, otherwise the fit factor.
	 */
	private float minScale;// 图片的最小放大比例，最大为其4倍
	/**
	 * On-screen size after scaling; the drag limits and the zoom centring read it.
	 */
	private float imageWidth;// 缩放后图片的宽
	private float imageHeight;// 缩放后图片的高
	private int mode;// 当前模式
	private int viewWidth;// 控件宽
	private int viewHeight;// 控件高
	private float pinchCenterX;// 中心点的X坐标
	private float pinchCenterY;// 中心点的Y坐标
	/**
	 * Top-left offset of the drawn image in view pixels.
	 */
	private float translateX;// 整个图片的X坐标
	private float translateY;// 整个图片的Y坐标
	/**
	 * -1 means there is no previous point, so the first move after a reset gives a zero delta.
	 */
	private float lastTouchX = -1;// 最后一次点击的X坐标
	private float lastTouchY = -1;// 最后一次点击的Y坐标
	private float deltaX;// 两次点击的X坐标之差
	private float deltaY;// 两次点击的Y坐标之差
	private float scale;
	private float scaleRatio;
	/**
	 * Changes only when a zoom step is applied, so each step compares against the span of the last
	 * applied step.
	 */
	private double lastSpan;// 记录上一次触摸事件两指之间的距离

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		// 首次绘制时居中显示图片
		mode = IDLE;
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The size is stored only when the layout actually changed.
		if (changed) {
			// 获取宽高
			viewWidth = getWidth();
			viewHeight = getHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {


		// Lifting the last finger clears the anchor, so the next drag does not jump from the old
		// point.
		case MotionEvent.ACTION_UP:
			lastTouchX = -1;
			lastTouchY = -1;
			break;
		// 按下事件
		case MotionEvent.ACTION_POINTER_DOWN:
			// The span is recorded only when exactly two fingers are down; a third finger leaves
			// it as it was.
			if (event.getPointerCount() == 2) {
				// 如果为多点触摸，记录两根手指之间的距离
				lastSpan = getSpan(event);
			}
			break;
		// 移动事件
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1) {
				// 单点拖拽
				float newTouchX = event.getX();
				float newTouchY = event.getY();

				if (lastTouchX == -1 && lastTouchY == -1) {
					lastTouchX = newTouchX;
					lastTouchY = newTouchY;
				}

				mode = DRAG;// 拖拽模式
				deltaX = newTouchX - lastTouchX;
				deltaY = newTouchY - lastTouchY;
				// 防止拖动时X轴超出屏幕
				if (deltaX + translateX > 0) {
					deltaX = 0;
				} else if (viewWidth - (deltaX + translateX) > imageWidth) {
					deltaX = 0;
				}
				// 防止拖动时Y轴超出屏幕
				if (deltaY + translateY > 0) {
					deltaY = 0;
				} else if (viewHeight - (deltaY + translateY) > imageHeight) {
					deltaY = 0;
				}

				invalidate();

				lastTouchX = newTouchX;
				lastTouchY = newTouchY;
			} else if (event.getPointerCount() == 2) {
				// 计算缩放中心点
				updatePinchCenter(event);

				double newSpan = getSpan(event);
				// 判断放大还是缩小
				if (newSpan > lastSpan) {
					// 放大模式
					mode = ZOOM_IN;
				} else {
					// 缩小模式
					mode = ZOOM_OUT;
				}

				// 设置最大的缩放倍数
				if ((mode == ZOOM_IN && scale < minScale * 4)
						|| (mode == ZOOM_OUT && scale > minScale)) {

					// For example, lastSpan 200 and newSpan 220 give a ratio of 1.1, so scale 1.0
					// becomes 1.1; with minScale 0.5 the cap is 2.0.
					scaleRatio = (float) (newSpan / lastSpan);
					scale *= scaleRatio;
					// 设置最小最大缩放倍数
					if (scale > minScale * 4) {
						scale = minScale * 4;
					} else if (scale < minScale) {
						scale = minScale;
					}

					invalidate();

					lastSpan = newSpan;
				}
			}
			break;
		// 手指从双点触摸变为单点或无点状态
		case MotionEvent.ACTION_POINTER_UP:
			// The pointer count still includes the finger being lifted, so 2 means one finger
			// stays. Its anchor is reset so dragging resumes without a jump.
			if (event.getPointerCount() == 2) {
				lastTouchX = -1;
				lastTouchY = -1;
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (mode) {
		case ZOOM_IN:
		case ZOOM_OUT:
			drawZoomed(canvas);
			break;
		case DRAG:
			drawDragged(canvas);
			break;
		// IDLE draws only through drawCentered, which skips a null bitmap.
		case IDLE:
			drawCentered(canvas);
			break;
		default:
			canvas.drawBitmap(bitmap, matrix, null);
			break;
		}
	}

	/**
	 * Rebuilds the matrix at the current scale, keeping the image point under the pinch centre
	 * fixed. Using translate*r + centre*(1-r) with translateX -100, centre 500 and r 1.1 gives
	 * -160: image x 600 grows to 660 and still lands at 500.
	 */
	private void drawZoomed(Canvas canvas) {
		matrix.reset();
		// 缩放
		matrix.postScale(scale, scale);
		float newImageWidth = bitmap.getWidth() * scale;
		float newImageHeight = bitmap.getHeight() * scale;
		// 宽小于控件宽时保持互相居中位置不变
		float newTranslateX;

		// Compares the width stored by the previous draw. While the image was narrower than the
		// view, it is centred instead of anchored at the pinch.
		if (imageWidth < viewWidth) {
			newTranslateX = (viewWidth - newImageWidth) / 2;
		} else {
			newTranslateX = translateX * scaleRatio + pinchCenterX
					* (1 - scaleRatio);
			// 到初始位置的效果
			if (newTranslateX > 0) {
				newTranslateX = 0;
			} else if (viewWidth - newTranslateX > newImageWidth) {
				newTranslateX = viewWidth - newImageWidth;
			}
		}
		// 高小于控件高时保持互相居中位置不变
		float newTranslateY;
		if (imageHeight < viewHeight) {
			newTranslateY = (viewHeight - newImageHeight) / 2;
		} else {
			newTranslateY = translateY * scaleRatio + pinchCenterY
					* (1 - scaleRatio);
			// 到初始位置的效果
			if (newTranslateY > 0) {
				newTranslateY = 0;
			} else if (viewHeight - newTranslateY > newImageHeight) {
				newTranslateY = viewHeight - newImageHeight;
			}
		}
		// 调整图片的位置
		matrix.postTranslate(newTranslateX, newTranslateY);
		// 记录当前状态
		translateX = newTranslateX;
		translateY = newTranslateY;
		imageWidth = newImageWidth;
		imageHeight = newImageHeight;
		canvas.drawBitmap(bitmap, matrix, null);
	}

	/**
	 * Adds the clamped deltas from the last move to the stored offset and keeps the current scale.
	 */
	private void drawDragged(Canvas canvas) {
		matrix.reset();
		// 记录当前的位置更新一下
		float newTranslateX = translateX + deltaX;
		float newTranslateY = translateY + deltaY;
		// 将更新的改变应用到matrix上
		matrix.postScale(scale, scale);
		matrix.postTranslate(newTranslateX, newTranslateY);
		// 存储新位置
		translateX = newTranslateX;
		translateY = newTranslateY;
		// 又画了一遍，bitmap根据只有一个，matrix就只有重新应用来画的
		canvas.drawBitmap(bitmap, matrix, null);
	}

	// 默认居中

	private void drawCentered(Canvas canvas) {
		if (bitmap != null) {
			matrix.reset();
			int imageWidth = bitmap.getWidth();
			int imageHeight = bitmap.getHeight();
			/**
			 * 只是为了让图片保持完整状态，可以取消这个判断如果图片宽或者高小于控件宽或者高， 仅移动图像到控件中心，不做放大或者缩小处理
			 */
			if (imageWidth <= viewWidth && imageHeight <= viewHeight) {
				float newTranslateX = (viewWidth - bitmap.getWidth()) / 2.0f;
				float newTranslateY = (viewHeight - bitmap.getHeight()) / 2.0f;
				matrix.postTranslate(newTranslateX, newTranslateY);
				translateX = newTranslateX;
				translateY = newTranslateY;
				minScale = 1.0f;
				scale = 1.0f;
				this.imageWidth = imageWidth;
				this.imageHeight = imageHeight;
			} else {
				/**
				 * 本来没必要这么长这么复杂的，就是要图片完全呈现，如果图片宽高与控件宽高差距大的话
				 * 出现直接的将图片最短边缩小到于控件一边，让另外一边和图片等比的在缩小，效果不太好 于是增加了一个判断
				 * 判断长和宽哪个变化大点，哪个则缩小到和控件一边吻合
				 */
				if (imageWidth - viewWidth > imageHeight - viewHeight) {
					// 宽度与控件吻合，垂直方向居中
					float scale = viewWidth / (imageWidth * 1.0f);
					matrix.postScale(scale, scale);
					float newTranslateY = (viewHeight - imageHeight * scale) / 2;
					matrix.postTranslate(0, newTranslateY);
					translateY = newTranslateY;
					minScale = scale;
					this.scale = scale;

				} else {
					float scale = viewHeight / (imageHeight * 1.0f);
					matrix.postScale(scale, scale);
					float newTranslateX = (viewWidth - imageWidth * scale) / 2;
					matrix.postTranslate(newTranslateX, 0);
					translateX = newTranslateX;// 为初始位置
					minScale = scale;
					this.scale = scale;
				}
				this.imageWidth = imageWidth * minScale;
				this.imageHeight = imageHeight * minScale;
			}
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	/**
	 * Straight-line distance between the first two pointers; for example, offsets of 3 and 4 give
	 * 5.
	 */
	private double getSpan(MotionEvent event) {
		float x = Math.abs(event.getX(0) - event.getX(1));
		float y = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(x * x + y * y);
	}

	// 求出多点触摸时的中心点
	private void updatePinchCenter(MotionEvent event) {
		float x1 = event.getX(0);
		float y1 = event.getY(0);

		float x2 = event.getX(1);
		float y2 = event.getY(1);
		pinchCenterX = (x1 + x2) / 2;
		pinchCenterY = (y1 + y2) / 2;
	}
}
