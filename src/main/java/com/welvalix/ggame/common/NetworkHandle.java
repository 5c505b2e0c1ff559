/*
 * Reports whether the device has a network connection, as judged by NetworkUtils, and shows a
 * localized toast when it has none.
 */
package com.welvalix.ggame.common;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.util.NetworkUtils;

public class NetworkHandle {
    public static boolean isConnected(Context context) {

        Logger.debug("NetworkHandle", "=>checkNetworkConnect");
        boolean connected = NetworkUtils.isConnected(context);
        if (connected == false) {
            // Posting to the main looper lets callers on any thread use this method. The method
            // returns at once without waiting for the toast, and a duration of 1 equals
            // Toast.LENGTH_LONG.
            new Handler(context.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    String content = GlobalApplication.getInstance().getApplicationContext().getString(R.string.network_not_connect);
                    Toast.makeText(GlobalApplication.getInstance().getApplicationContext(),
                            content, 1).show();
                }
            });
        }
        Logger.debug("NetworkHandle", "<=checkNetworkConnect:" + connected);
        return connected;
    }


}
