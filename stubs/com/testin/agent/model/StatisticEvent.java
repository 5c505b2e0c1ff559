/* Stand-in for the (not served) Testin crash agent: a statistic event (tag, time, record/info). */
package com.testin.agent.model;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticEvent {
    private final JSONObject json = new JSONObject();

    public StatisticEvent(String tag, long time) {
        put("tag", tag);
        put("time", time);
    }

    public void putRecord(String record) {
        put("record", record);
    }

    public void putInfo(String info) {
        put("info", info);
    }

    public String toJson() {
        return json.toString();
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // plain keys and values
        }
    }
}
