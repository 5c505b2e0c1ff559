/* Stand-in for the (not served) Testin crash agent: background report of a caught error. The
 * record (report type 11, "exception") is kept in the crash cache and sent by the next upload
 * pass (next TestinAgent.init). */
package com.testin.agent.crash;

import com.testin.agent.storage.CrashRecord;
import com.testin.agent.util.CrashUtils;

class AsyncErrorReportThread extends Thread {
    private final CrashHandler handler;
    private final int errorType;
    private final String title;
    private final String detail;

    AsyncErrorReportThread(CrashHandler handler, int errorType, String title, String detail) {
        this.handler = handler;
        this.errorType = errorType;
        this.title = title;
        this.detail = detail;
    }

    @Override
    public void run() {
        try {
            CrashRecord record = CrashUtils.createRecord(handler.context, errorType, 11, "", title, detail);
            CrashUtils.saveRecord(handler.context, record);
        } catch (Exception e) {
            CrashHandler.reportException(e);
        }
    }
}
