/*
 * Runnable that wraps one StatisticInfo's content in a "subapm" event stamped with the current
 * time and sends it through a new Transmitter as a statistic report.
 */
package com.testin.agent.crash;

import com.testin.agent.model.StatisticEvent;
import com.testin.agent.model.StatisticInfo;
import com.testin.agent.report.ReportConstants;
import com.testin.agent.report.sender.Transmitter;

/**
 * 统计数据上传任务
 */
class SubApmTask implements Runnable {
	final StatisticInfo info;
	final ReportManager reportManager;

	SubApmTask(ReportManager reportManager, StatisticInfo info) {
		this.reportManager = reportManager;
		this.info = info;
	}

	@Override
	public void run() {
		StatisticEvent event = new StatisticEvent("subapm",
				System.currentTimeMillis());
		// Uses putInfo where StatisticTask uses putRecord; the event name and transmit call are
		// the same.
		event.putInfo(info.getContent());
		new Transmitter().send(ReportConstants.TYPE_STATISTIC, event.toJson(), false);
	}
}
