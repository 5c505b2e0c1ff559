/* Stand-in for the (not served) Testin crash agent: one report entry {"type", "content"}. */
package com.testin.agent.model;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntry {
    private String type = "";
    private String content = "";

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("type", type);
            o.put("content", content);
        } catch (JSONException e) {
            // keys and values are plain strings
        }
        return o;
    }

    public static JsonEntry fromJson(JSONObject o) {
        JsonEntry e = new JsonEntry();
        e.type = o.optString("type");
        e.content = o.optString("content");
        return e;
    }
}
