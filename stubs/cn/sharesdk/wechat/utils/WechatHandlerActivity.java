/* Stand-in for the (not served) ShareSDK WeChat plugin: the WeChat callback Activity. No WeChat
 * client talks to it here: a message comes in its start intent (EXTRA_REQUEST "get" or "show"
 * names the hook, EXTRA_EXT_INFO if present makes it app-extend content with that extInfo); it
 * hands the message to that hook, then closes. Subclasses override the two message hooks. */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_REQUEST = "wx_request", EXTRA_EXT_INFO = "wx_ext_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage msg = new WXMediaMessage();
        if (intent.hasExtra(EXTRA_EXT_INFO)) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
            msg.mediaObject = obj;
        }
        if ("get".equals(intent.getStringExtra(EXTRA_REQUEST))) {
            onGetMessageFromWXReq(msg);
        } else if ("show".equals(intent.getStringExtra(EXTRA_REQUEST))) {
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
