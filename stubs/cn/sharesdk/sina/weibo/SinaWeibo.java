/* Stand-in for the (not served) ShareSDK Sina Weibo platform (SinaWeibo.ShareParams is the
 * inherited Platform.ShareParams). */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
