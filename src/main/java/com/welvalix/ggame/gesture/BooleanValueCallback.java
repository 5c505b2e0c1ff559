/*
 * Callback receiving a boxed Boolean, so the status may be null.
 */
package com.welvalix.ggame.gesture;

public interface BooleanValueCallback {
    public void onResult(Boolean status);
}
