/*
 * Declares one no-argument onResult callback for implementers to supply.
 */
package org.zenvenix;

public interface IConnectCloseListener {
    public void onResult();
}
