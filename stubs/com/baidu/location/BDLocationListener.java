/* Stand-in for the (not served) Baidu location SDK: the location result callback. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
