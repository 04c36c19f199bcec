// Stand-in for the Sina Weibo share SDK's share result (not served): a WBConstants.ErrorCode and message.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
