/*
 * Receives each group message that onReceiveGroupMessage forwards: sender, group, text and guid.
 */
package org.zenvenix;

public interface IGroupMessageListener {
    public void onResult(final int senderUid, final int groupId, final String content, final String guid);
}
