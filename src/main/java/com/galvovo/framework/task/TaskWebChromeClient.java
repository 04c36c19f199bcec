/*
 * A WebChromeClient that keeps the BaseActivity2 it was built with in owner; both overridden
 * callbacks only pass title and progress changes on to the superclass.
 */
package com.galvovo.framework.task;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galvovo.framework.activity.BaseActivity2;

public class TaskWebChromeClient extends WebChromeClient {

    private BaseActivity2 owner;

    public TaskWebChromeClient(BaseActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
