/*
 * Screen that inflates activity_hybrid, finds its WebView and, when created, loads into it the
 * location returned by SDCardUtils.getImageDir(); no other WebView setup is done here.
 */
package com.solvino.module.hybrid.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.http.SDCardUtils;
import com.solvino.koudailicai.view.BaseActivity;

public class HybridActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hybrid);
        webView = (WebView) findViewById(R.id.wv_hybrid);
        webView.loadUrl(SDCardUtils.getImageDir());
    }
}
