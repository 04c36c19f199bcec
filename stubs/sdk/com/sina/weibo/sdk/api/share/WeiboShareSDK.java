// Stand-in for the Sina Weibo share SDK (not served; no Weibo client here). sendRequest records the
// request as the last one (a test reads it through getLastRequest) and answers as the Weibo client
// does after a post: it opens the sending app's screen for ACTION_SDK_REQ_ACTIVITY with a success
// result in the extras, which handleWeiboResponse hands to the screen's IWeiboHandler.Response.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {

    public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    private static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    private static final String EXTRA_ERRSTR = "_weibo_resp_errstr";
    private static final String EXTRA_TRANSACTION = "_weibo_transaction";

    private static SendMultiMessageToWeiboRequest lastRequest;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {

            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                lastRequest = request;
                Intent reply = new Intent(ACTION_SDK_REQ_ACTIVITY).setPackage(activity.getPackageName());
                if (reply.resolveActivity(activity.getPackageManager()) != null) {
                    reply.putExtra(EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_OK);
                    reply.putExtra(EXTRA_TRANSACTION, request.transaction);
                    activity.startActivity(reply);
                }
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_FAIL);
                response.errMsg = intent.getStringExtra(EXTRA_ERRSTR);
                response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResponse(response);
                return true;
            }
        };
    }

    public static SendMultiMessageToWeiboRequest getLastRequest() {
        return lastRequest;
    }
}
