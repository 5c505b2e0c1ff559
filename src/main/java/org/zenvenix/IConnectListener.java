/*
 * Receives the connect loop's outcome: success, or failure with the last native connect result.
 */
package org.zenvenix;

public interface IConnectListener {
	public void onSucceed();
	public void onFail(final int code);
}
