/* Stand-in for the (not served) Testin crash agent: owner type of SubApmTask (nothing calls it). */
package com.testin.agent.crash;

class ReportManager {
}
