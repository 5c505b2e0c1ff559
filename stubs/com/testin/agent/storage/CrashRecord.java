/* Stand-in for the (not served) Testin crash agent: one crash/exception record (report type 10 =
 * crash, 11 = caught exception), stored as one JSON line. */
package com.testin.agent.storage;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashRecord {
    private final int errorType;
    private final int reportType;
    private final String tag;
    private final String title;
    private final String detail;
    private final long time;

    public CrashRecord(int errorType, int reportType, String tag, String title, String detail, long time) {
        this.errorType = errorType;
        this.reportType = reportType;
        this.tag = tag;
        this.title = title;
        this.detail = detail;
        this.time = time;
    }

    public int getReportType() {
        return reportType;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("errorType", errorType);
            o.put("reportType", reportType);
            o.put("tag", tag);
            o.put("title", title);
            o.put("detail", detail);
            o.put("time", time);
        } catch (JSONException e) {
            // plain values
        }
        return o;
    }

    static CrashRecord fromJson(JSONObject o) {
        return new CrashRecord(o.optInt("errorType"), o.optInt("reportType"), o.optString("tag"),
                o.optString("title"), o.optString("detail"), o.optLong("time"));
    }
}
