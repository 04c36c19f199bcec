/*
 * Receives the result of a Weibo share. The launch intent, and any later one from onNewIntent,
 * goes to the Weibo SDK, which calls onResponse. On success it shows a toast and posts a
 * LabeledEvent on the default EventBus; cancel and failure only show a toast. Every response,
 * including one with an unlisted code, finishes the activity with a custom transition.
 */
package com.solvino.koudailicai.util.share;

import android.content.Intent;
import android.os.Bundle;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.module.auxiliary.event.LabeledEvent;
import com.galvovo.codec.ToastUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import de.greenrobot.event.EventBus;

/** 
 * 
 * @Name : WBShareActivity.java 
 * @Description : 微博分享页面，微博分享请求的返回结果在这里处理。
 */
public class WBShareActivity extends BaseActivity implements IWeiboHandler.Response {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null){
            handleIntent(getIntent());
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() returning the newest intent rather than the one that
        // launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }
    
    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
        case WBConstants.ErrorCode.ERR_OK:
            ToastUtil.show(this, "分享成功");
            EventBus.getDefault().post(new LabeledEvent());
            break;
        case WBConstants.ErrorCode.ERR_CANCEL:
            ToastUtil.show(this, "取消分享");
            break;
        case WBConstants.ErrorCode.ERR_FAIL:
            ToastUtil.show(this, "分享失败" + "Error Message: " + baseResp.errMsg);
            break;
        }
        finish();
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_finish);
    }
    
    protected void handleIntent(Intent intent) {
        // weiboShareApi comes from BaseActivity; this activity is passed in as the response
        // handler.
        weiboShareApi.handleWeiboResponse(intent, this);
    }
}
