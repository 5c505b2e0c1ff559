/* Stand-in for the (not served) Testin crash agent: the agent's runtime state set by
 * TestinAgent.init. */
package com.testin.agent.crash;

import android.content.Context;

public class AgentRuntime {
    public static Context context;
    public static String appKey;
    public static String channel;
    public static final Config config = new Config();

    public static class Config {
        private boolean reportOnlyWifi;

        public boolean isReportOnlyWifi() {
            return reportOnlyWifi;
        }
    }
}
