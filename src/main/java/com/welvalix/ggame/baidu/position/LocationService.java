/*
 * Wraps one Baidu LocationClient built on the application context with a default option. Listeners
 * pass straight through, and null ones are skipped. start, stop and setLocationOption share a
 * lock, so the started-check and the call that follows it do not interleave between threads.
 */
package com.welvalix.ggame.baidu.position;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one Baidu location client (made by GlobalApplication, used by LocationHelper):
 * listeners, the option and start/stop go to a LocationClient.
 */
public class LocationService {
    private final LocationClient client;
    private final Object lock = new Object();

    public LocationService(Context context) {
        // The application context keeps the client from holding on to whichever activity created
        // this service.
        client = new LocationClient(context.getApplicationContext());
        client.setLocOption(getLocationOption());
    }

    public void registerListener(BDLocationListener listener) {
        if (listener != null) {
            client.registerLocationListener(listener);
        }
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * The default option: bd09ll coordinates, a fix every 3 s, with address, GPS on.
     */
    public LocationClientOption getLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        return option;
    }

    public void setLocationOption(LocationClientOption option) {
        if (option != null) {
            synchronized (lock) {
                // A running client is stopped before the option changes and is not restarted here.
                // start must be called again for the new option to apply.
                if (client.isStarted()) {
                    client.stop();
                }
                client.setLocOption(option);
            }
        }
    }

    public void start() {
        synchronized (lock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
