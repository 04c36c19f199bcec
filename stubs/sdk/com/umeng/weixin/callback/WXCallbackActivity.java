// Stand-in for the Umeng WeChat callback screen (not served). WeChat opens it with a share result;
// there is no WeChat here and the share stand-in answers by itself, so it closes at once.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
