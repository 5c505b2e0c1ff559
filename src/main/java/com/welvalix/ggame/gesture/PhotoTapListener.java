/*
 * Maps double taps and confirmed single taps onto a PhotoViewAttacher and returns false while no
 * target is set. A double tap zooms around the tap point, cycling from below medium to medium,
 * then to maximum, then back to minimum. A tap inside the displayed image goes to the photo
 * listener as fractions of the image; otherwise the view listener gets raw coordinates.
 */
package com.welvalix.ggame.gesture;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.welvalix.ggame.customview.PhotoViewAttacher;

public class PhotoTapListener implements GestureDetector.OnDoubleTapListener {

	private PhotoViewAttacher target;
	
	public PhotoTapListener(PhotoViewAttacher target) {
		setTarget(target);
	}
	
	/**
	 * Sets the PhotoViewAttacher to listen for.
	 */
	public void setTarget(PhotoViewAttacher target) {
		this.target = target;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent event) {
		if(target == null) return false;
		
		try {
			final float scale = target.getScale();
			final float x = event.getX();
			final float y = event.getY();
			
			if(scale < target.getMediumScale()) {
				target.setScale(target.getMediumScale(), x, y, true);
			} else if(scale >= target.getMediumScale() && scale < target.getMaximumScale()) {
				target.setScale(target.getMaximumScale(), x, y, true);
			} else {
				target.setScale(target.getMinimumScale(), x, y, true);
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			// ignored
		}
		// The double tap is reported as handled even when the scale change threw.
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		if(target == null) return false;
		
		final ImageView imageView = target.getImageView();
		if (target.getOnPhotoTapListener() != null) {
			final RectF displayRect = target.getDisplayRect();
			
			if (null != displayRect) {
				final float x = event.getX(), y = event.getY();
				
				// Check to see if the user tapped on the photo
				if (displayRect.contains(x, y)) {
					
					// Example: with a display rect whose left is 100 and width is 400, a tap at x
					// 300 gives xResult 0.5. contains() has already passed, so results run from 0
					// up to 1.
					float xResult = (x - displayRect.left)
							/ displayRect.width();
					float yResult = (y - displayRect.top)
							/ displayRect.height();
					
					target.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
					return true;
				}
				
			}

		}
        if (target.getOnViewTapListener() != null) {
        	target.getOnViewTapListener().onViewTap(imageView, event.getX(), event.getY());
        }
        return false;
	}
	
}
