/* Stand-in for the (not served) ShareSDK WeChat plugin: error given when no WeChat client is
 * installed. */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
