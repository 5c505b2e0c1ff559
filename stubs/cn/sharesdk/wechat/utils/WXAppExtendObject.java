/* Stand-in for the (not served) ShareSDK WeChat plugin: app-extend content carrying extInfo. */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
