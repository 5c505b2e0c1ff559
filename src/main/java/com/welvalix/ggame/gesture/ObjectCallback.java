/*
 * Callback receiving an untyped Object result, which the receiver must cast.
 */
package com.welvalix.ggame.gesture;

public interface ObjectCallback {
    public void onResult(Object model);
}
