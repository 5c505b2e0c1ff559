/* Stand-in for the (not served) Testin crash agent: builds, saves and formats crash records. */
package com.testin.agent.util;

import android.content.Context;
import android.os.Build;

import com.testin.agent.crash.AgentRuntime;
import com.testin.agent.storage.CrashRecord;
import com.testin.agent.storage.ExceptionCache;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashUtils {
    public static CrashRecord createRecord(Context context, int errorType, int reportType, String tag,
                                           String title, String detail) {
        return new CrashRecord(errorType, reportType, tag, title, detail, System.currentTimeMillis());
    }

    public static void saveRecord(Context context, CrashRecord record) {
        new ExceptionCache(context).save(record);
    }

    public static String formatCrash(CrashRecord record) {
        return format(record, "crash");
    }

    public static String formatException(CrashRecord record) {
        return format(record, "exception");
    }

    private static String format(CrashRecord record, String kind) {
        JSONObject o = record.toJson();
        try {
            o.put("kind", kind);
            o.put("appKey", AgentRuntime.appKey);
            o.put("channel", AgentRuntime.channel);
            o.put("package", AgentRuntime.context != null ? AgentRuntime.context.getPackageName() : null);
            o.put("model", Build.MODEL);
            o.put("os", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            // plain values
        }
        return o.toString();
    }
}
