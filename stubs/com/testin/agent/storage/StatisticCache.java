/* Stand-in for the (not served) Testin crash agent: the pending start entry (sent along with the
 * next crash report) and cached statistic entries (JSON lines in the files dir). */
package com.testin.agent.storage;

import android.content.Context;

import com.testin.agent.model.JsonEntry;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StatisticCache {
    private final JsonLines pending;
    private final JsonLines entries;
    private int entriesRead;

    public StatisticCache(Context context) {
        pending = new JsonLines(context, "testin_pending.jsonl");
        entries = new JsonLines(context, "testin_statistics.jsonl");
    }

    /** Sets the pending entry; an earlier one not yet sent moves to the entries. */
    public void setPending(JsonEntry entry) {
        markPendingFailed(-1);
        pending.append(entry.toJson());
    }

    public JsonEntry getPending() {
        List<JSONObject> list = pending.read();
        return list.isEmpty() ? null : JsonEntry.fromJson(list.get(0));
    }

    public void markPendingUploaded(int id) {
        pending.dropFirst(Integer.MAX_VALUE);
    }

    public void markPendingFailed(int id) {
        for (JSONObject o : pending.read()) {
            entries.append(o);
        }
        pending.dropFirst(Integer.MAX_VALUE);
    }

    public void addEntry(JsonEntry entry) {
        entries.append(entry.toJson());
    }

    public List<JsonEntry> getEntries() {
        List<JsonEntry> list = new ArrayList<JsonEntry>();
        for (JSONObject o : entries.read()) {
            list.add(JsonEntry.fromJson(o));
        }
        entriesRead = list.size();
        return list;
    }

    public void markEntriesUploaded() {
        entries.dropFirst(entriesRead);
        entriesRead = 0;
    }

    public void markEntriesFailed() {
        entriesRead = 0;
    }
}
