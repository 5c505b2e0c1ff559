/*
 * Callback receiving a primitive boolean result, which can never be null.
 */
package com.welvalix.ggame.gesture;

public interface BooleanCallback {
    public void onResult(boolean isTrue);
}
