/* Stand-in for the (not served) Testin crash agent: owner type of StatisticTask (nothing calls
 * it). */
package com.testin.agent.crash;

class StatisticReporter {
}
