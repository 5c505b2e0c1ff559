/* Stand-in for the (not served) Testin crash agent: cached crash records and deferred exception
 * records (JSON lines in the files dir). Uploaded records are dropped; failed ones stay for the
 * next pass. */
package com.testin.agent.storage;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ExceptionCache {
    private final JsonLines crashes;
    private final JsonLines exceptions;
    private int crashesRead;
    private int exceptionsRead;

    public ExceptionCache(Context context) {
        crashes = new JsonLines(context, "testin_crashes.jsonl");
        exceptions = new JsonLines(context, "testin_exceptions.jsonl");
    }

    public void save(CrashRecord record) {
        crashes.append(record.toJson());
    }

    public List<CrashRecord> getCrashRecords() {
        List<CrashRecord> list = toRecords(crashes.read());
        crashesRead = list.size();
        return list;
    }

    public List<CrashRecord> getExceptionRecords() {
        List<CrashRecord> list = toRecords(exceptions.read());
        exceptionsRead = list.size();
        return list;
    }

    public void markCrashesUploaded() {
        crashes.dropFirst(crashesRead);
        crashesRead = 0;
    }

    public void markCrashesFailed() {
        crashesRead = 0;
    }

    public void markExceptionsUploaded() {
        exceptions.dropFirst(exceptionsRead);
        exceptionsRead = 0;
    }

    public void markExceptionsFailed() {
        exceptionsRead = 0;
    }

    private static List<CrashRecord> toRecords(List<JSONObject> lines) {
        List<CrashRecord> list = new ArrayList<CrashRecord>();
        for (JSONObject o : lines) {
            list.add(CrashRecord.fromJson(o));
        }
        return list;
    }
}
