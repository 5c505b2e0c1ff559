/* Stand-in for an unknown, not served analytics agent (com.analytics.agent): initialize is a
 * no-op. */
package com.analytics.agent;

import android.content.Context;

public class AnalyticsInit {
    public static void initialize(Context context) {
    }
}
