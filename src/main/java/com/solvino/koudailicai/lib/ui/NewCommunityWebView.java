package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The community tab's web view: a CommunityWebView (offline resources, link rules, the
 * WebViewListener it inherits).
 */
public class NewCommunityWebView extends CommunityWebView {

	public NewCommunityWebView(Context context) {
		super(context);
	}

	public NewCommunityWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
