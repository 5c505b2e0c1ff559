/*
 * Failure codes that onFail callbacks can receive.
 */
package org.zenvenix;

public class MessageSDKErrorCode {
    
    public static final int CODE_SERVICEBUSY = 0x02;
    public static final int CODE_INTERNALERROR = 0x03;
    public static final int CODE_AUTHFAILED = 0x04;
    public static final int CODE_UNSUPPORT = 0x05; // 后台暂未实现该命令
    public static final int CODE_INVALIDARG = 0x06; // 不合法参数
    public static final int CODE_FILTERED = 0x07; // 内容包含屏蔽字
    public static final int CODE_BANNED = 0x08; // 已禁言/禁言时不能发送
    public static final int CODE_OTHER = 0x09;
    
    /**
     * Same values as MessageSDK's private timeout and local-failure codes, so callers can compare
     * onFail codes against these.
     */
    public static final int MSG_SEND_TIMEOUT = 99;
    public static final int MSG_SEND_FAIL = 100;
}
