/* Stand-in for the (not served) Baidu map SDK: initialization does nothing. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
