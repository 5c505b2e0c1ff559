/* Stand-in for the (not served) ShareSDK WeChat plugin: a message from the WeChat client. */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
