package com.welvalix.ggame.net;

/**
 * Holds the last network type seen by NetChangeReceiver: -1 disconnected, 0 unknown mobile,
 * 1 Wi-Fi, 2..10 operator 2G/3G/4G codes, and the tip shown when there is no network.
 */
public class NetworkStateHolder {
    private static final NetworkStateHolder instance = new NetworkStateHolder();

    /**
     * Both fields are volatile because the receiver writes them and other threads read them. The
     * type starts at 0, so no tip shows until a disconnect is reported.
     */
    private volatile int netType = 0;
    private volatile String noNetworkTip = "";

    public static NetworkStateHolder getInstance() {
        return instance;
    }

    public void setNoNetworkTip(String tip) {
        this.noNetworkTip = tip;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    /**
     * The no-network tip while disconnected, otherwise an empty string.
     */
    public String getNetStateMessage() {
        // Only -1 shows the tip; every other type, 0 included, gives "".
        return netType == -1 ? noNetworkTip : "";
    }
}
