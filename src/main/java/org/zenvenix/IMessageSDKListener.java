/*
 * Receives a sent message's outcome: its guid on success, or a failure code such as 99 or 100.
 */
package org.zenvenix;

public interface IMessageSDKListener {
	public void onSucceed(final String guid);
	public void onFail(final int code);
}
