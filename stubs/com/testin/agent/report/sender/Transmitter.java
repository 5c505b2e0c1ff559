/* Stand-in for the (not served) Testin crash agent: a report entry is cached and goes out with
 * the next upload pass (callers only ask for the deferred send, immediate = false). */
package com.testin.agent.report.sender;

import com.testin.agent.crash.AgentRuntime;
import com.testin.agent.model.JsonEntry;
import com.testin.agent.report.ReportConstants;
import com.testin.agent.storage.StatisticCache;

public class Transmitter {
    public void send(int type, String json, boolean immediate) {
        if (AgentRuntime.context == null) {
            return;
        }
        JsonEntry entry = new JsonEntry();
        entry.setType(type == ReportConstants.TYPE_STATISTIC ? "statistic" : String.valueOf(type));
        entry.setContent(json);
        new StatisticCache(AgentRuntime.context).addEntry(entry);
    }
}
