/*
 * Runnable that wraps one StatisticRecord's content in a "subapm" event stamped with the current
 * time and sends it through a new Transmitter as a statistic report.
 */
package com.testin.agent.crash;

import com.testin.agent.model.StatisticEvent;
import com.testin.agent.model.StatisticRecord;
import com.testin.agent.report.ReportConstants;
import com.testin.agent.report.sender.Transmitter;

/**
 * 统计记录上传任务
 */
class StatisticTask implements Runnable {
	final StatisticRecord info;
	final StatisticReporter owner;

	StatisticTask(StatisticReporter owner, StatisticRecord info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public void run() {
		StatisticEvent event = new StatisticEvent("subapm",
				System.currentTimeMillis());
		event.putRecord(info.getContent());
		// A new Transmitter is created for each send, and false is passed as the third argument on
		// every call.
		new Transmitter().send(ReportConstants.TYPE_STATISTIC, event.toJson(), false);
	}
}
