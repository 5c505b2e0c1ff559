/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.welvalix.ggame.customview;

public interface Marker {
}
