/*
 * Adds nothing of its own; every behaviour comes from WXCallbackActivity.
 */
package com.solvino.koudailicai.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
