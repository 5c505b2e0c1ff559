/*
 * Callback for login, logout and offline-refresh requests: success, or failure with a code.
 */
package org.zenvenix;

public interface ICommonListener {
	public void onSucceed();
	public void onFail(final int code);
}
