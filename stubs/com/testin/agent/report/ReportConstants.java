/* Stand-in for the (not served) Testin crash agent: report types. */
package com.testin.agent.report;

public class ReportConstants {
    public static final int TYPE_STATISTIC = 1;
}
