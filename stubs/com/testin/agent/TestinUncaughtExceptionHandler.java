/* Stand-in for the (not served) Testin crash agent: the app's hook run after a crash was
 * recorded. */
package com.testin.agent;

public interface TestinUncaughtExceptionHandler {
    void testinUncaughtException();
}
