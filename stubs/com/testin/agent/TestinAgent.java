/* Stand-in for the (not served) Testin crash agent: init keeps the context and settings in
 * AgentRuntime, records this start as the pending entry (sent with the next crash report),
 * installs the tree's CrashHandler as the default uncaught-exception handler and, when a crash
 * server is set, starts one upload pass of the cached records. */
package com.testin.agent;

import android.content.Context;

import com.testin.agent.crash.AgentRuntime;
import com.testin.agent.crash.CacheUploader;
import com.testin.agent.crash.CrashHandler;
import com.testin.agent.model.JsonEntry;
import com.testin.agent.storage.StatisticCache;
import com.testin.agent.util.NetworkUtils;

import org.json.JSONObject;

public class TestinAgent {
    public static synchronized void init(Context context, String appKey, String channel) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AgentRuntime.context = app;
        AgentRuntime.appKey = appKey;
        AgentRuntime.channel = channel;
        CrashHandler handler = CrashHandler.getInstance(app);
        if (Thread.getDefaultUncaughtExceptionHandler() != handler) {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        JsonEntry start = new JsonEntry();
        start.setType("start");
        start.setContent("{\"appKey\":" + JSONObject.quote(appKey) + ",\"channel\":" + JSONObject.quote(channel)
                + ",\"time\":" + System.currentTimeMillis() + "}");
        new StatisticCache(app).setPending(start);
        if (NetworkUtils.buildUrl("/cpi/crash") != null) {
            CacheUploader.create(app).start();
        }
    }
}
