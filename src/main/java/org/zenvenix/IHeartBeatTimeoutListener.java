/*
 * Declares a single no-argument onResult callback for implementers to supply.
 */
package org.zenvenix;

public interface IHeartBeatTimeoutListener {
    public void onResult();
}
