/*
 * Receives the client type and remote IP that onConflict gets, after the SDK clears its connection
 * settings.
 */
package org.zenvenix;

public interface IConflictListener {
    public void onResult(final int clientType, final String remoteIp);
}
