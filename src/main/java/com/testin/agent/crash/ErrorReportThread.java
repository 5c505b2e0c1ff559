/*
 * Thread that turns one error into a crash record and handles it according to the device's report
 * mode. Mode 0 sends it through CrashHandler.submitRecord, and mode 1 stores it locally. Both
 * paths set the handler's reported flag, which releases CrashHandler.reportSync from its wait.
 */
package com.testin.agent.crash;

import com.testin.agent.storage.CrashRecord;
import com.testin.agent.util.CrashUtils;
import com.testin.agent.util.DeviceUtils;

/**
 * 错误上报线程
 */
class ErrorReportThread extends Thread {
	final CrashHandler handler;
	final int errorType;
	final String title;
	final String detail;

	ErrorReportThread(CrashHandler handler, int errorType, String title,
			String detail) {
		super();
		this.handler = handler;
		this.errorType = errorType;
		this.title = title;
		this.detail = detail;
	}

	@Override
	public void run() {
		CrashRecord record = CrashUtils.createRecord(handler.context, errorType,
				10, "", title, detail);
		// Mode 0 sends right away, while mode 1 only stores the record for a later CacheUploader
		// pass.
		switch (DeviceUtils.getReportMode(handler.context)) {
		case 0:
			handler.submitRecord(record);
			break;
		case 1:
			try {
				CrashUtils.saveRecord(handler.context, record);
			} catch (Exception e) {
				CrashHandler.reportException(e);
			} finally {
				// Set in finally, so a failed save still lets reportSync stop waiting.
				handler.reported = true;
			}
			break;
		default:
			break;
		}
		// The thread was built without a Runnable target, so Thread.run does nothing here.
		super.run();
	}
}
