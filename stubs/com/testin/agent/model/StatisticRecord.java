/* Stand-in for the (not served) Testin crash agent: statistic content carried by a task. */
package com.testin.agent.model;

public class StatisticRecord {
    private final String content;

    public StatisticRecord(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
