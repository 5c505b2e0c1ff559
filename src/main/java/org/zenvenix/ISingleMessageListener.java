/*
 * Receives each direct message that onReceiveSingleMessage forwards: sender uid, text and guid.
 */
package org.zenvenix;

public interface ISingleMessageListener {
    public void onResult(final int fromUid, final String content, final String guid);
}
