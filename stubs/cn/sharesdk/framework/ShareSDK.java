/* Stand-in for the (not served) ShareSDK framework: init does nothing; getPlatform hands out one
 * stand-in Platform per name. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.HashMap;

/**
 * Does nothing in this stub; in ShareSDK this call initializes the SDK with the app key.
 */
public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context, String appKey) {
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            if (SinaWeibo.NAME.equals(name)) {
                p = new SinaWeibo();
            } else if (QZone.NAME.equals(name)) {
                p = new QZone();
            } else {
                p = new Platform(name);
            }
            platforms.put(name, p);
        }
        return p;
    }
}
