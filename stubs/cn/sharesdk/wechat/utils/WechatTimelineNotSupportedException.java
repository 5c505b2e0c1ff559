/* Stand-in for the (not served) ShareSDK WeChat plugin: error given when the WeChat client has
 * no timeline. */
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Exception {
}
