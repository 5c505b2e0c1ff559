/*
 * Starts an endless rotation on an icon: one full turn per second around its center. The linear
 * interpolator keeps the speed constant, so each loop joins the next without slowing. A null view
 * is ignored.
 */
package com.welvalix.ggame.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Spins a "loading more" icon (list footers) until the view is removed.
 */
public class LoadingAnimator {

    public static void start(ImageView view) {
        if (view == null) {
            return;
        }
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }
}
