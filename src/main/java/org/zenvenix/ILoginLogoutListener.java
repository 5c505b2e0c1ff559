/*
 * Declares success and coded-failure callbacks, with the same shape as ICommonListener.
 */
package org.zenvenix;

public interface ILoginLogoutListener {
    public void onSucceed();
    public void onFail(final int code);
}
