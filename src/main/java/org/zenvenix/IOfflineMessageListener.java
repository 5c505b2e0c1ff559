/*
 * Receives a batch of offline messages parsed from JSON and sorted by ascending timestamp.
 */
package org.zenvenix;

import java.util.List;

public interface IOfflineMessageListener {
	public void onResult(final List<OfflineMessageBean> result);
}
