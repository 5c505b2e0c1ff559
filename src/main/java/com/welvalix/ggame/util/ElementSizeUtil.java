package com.welvalix.ggame.util;

import android.content.Context;

/**
 * Size of one emoji keyboard element.
 */
public class ElementSizeUtil {

    /** The emoji image size in pixels (30dp). */
    public static int getElementSize(Context context) {
        // Rounds to nearest: at density 2.75, 82.5 becomes 83.
        return (int) (30 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
