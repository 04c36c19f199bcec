/*
 * Wraps a WebView with a client that serves offline hybrid resources, routes special and
 * WeChat-pay URLs elsewhere, and reports page events to a FindWebViewListener. init builds a
 * WhiteBlackControl from global config, or an empty default, and then installs the client, which
 * consults control and listener on every navigation. loadError is reset when a page starts, set on
 * a load error, and passed to the listener when the page finishes. bids is passed to the offline
 * helper on every intercepted request.
 */
package com.solvino.koudailicai.lib.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvino.koudailicai.domain.WhiteBlackControl;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.hybrid.offline.HybridUpdateHelper;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;

import java.util.ArrayList;
import java.util.List;

public class FindTreasureWebView extends WebView {
	
	
	public static interface FindWebViewListener {
		void onProgressChanged(WebView view, int newProgress);
		void onPageStarted(WebView view, String url, Bitmap favicon);
		void onPageFinished(WebView view, String url, boolean loadError);
		public boolean beforeLoadUrl(String url);
	}
	private WhiteBlackControl control;
	private FindWebViewListener listener;
	private Context context;
	private boolean loadError = false;
	/**
	 * volatile so that a list assigned on one thread is visible to the request-interception
	 * callbacks, which WebView calls off the UI thread.
	 */
	public volatile List<String> bids = new ArrayList<String>();
	
	public FindTreasureWebView(Context context) {
		// This constructor does not call init, so no client is installed and control stays null.
		super(context);
		this.context=context;
	}

	public FindTreasureWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public FindTreasureWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}

	private void init() {
		
		String configValue = KDLCApplication.instance.getGlobalConfigValue(275);
		if (StringUtil.isEmpty(configValue)) {
			control = new WhiteBlackControl();
		} else {
			// A non-empty config value is parsed as JSON into the control object.
			control = JsonUtil.parseJson(configValue, WhiteBlackControl.class);
		}
		
		this.setWebViewClient(new WebViewClient() {
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// Each request first goes through the bid-update check with the shared bids list.
				// The result of buildOfflineResponse is then returned; under the WebView contract,
				// a null return lets the WebView fetch from the network.
				HybridUpdateHelper.checkBidUpdate(FindTreasureWebView.this.context, bids, request.getUrl().toString());
				return HybridUpdateHelper.buildOfflineResponse(FindTreasureWebView.this.context, request.getUrl().toString());
			}
			@SuppressWarnings("deprecation")
			@Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// The same flow for the String-url overload used on older platforms.
				HybridUpdateHelper.checkBidUpdate(FindTreasureWebView.this.context, bids, url);
				return HybridUpdateHelper.buildOfflineResponse(FindTreasureWebView.this.context, url.toString());
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				Logger.debug("======+"+url);
				// Checks run in order: special-URL handling with control, the WeChat pay scheme
				// handed to the WeChat app, then the listener's veto. The first check that claims
				// the URL ends handling without loading anything.
				if(StringUtil.resolveSpecialUrl(context, url, control)!=null ){
					return true;
				}
				if (url.startsWith("weixin://wap/pay")) {
					KDLCApplication.openWeChatLink(context, url,
							"com.tencent.mm");
					return true;
				}
				if(listener!=null){
					if(listener.beforeLoadUrl(url)){
						return true;
					}
				}
				// For example, page?id=3 becomes page?id=3&fromapp=1 and page becomes
				// page?fromapp=1, and the result is then normalized.
				if(StringUtil.needsFromAppFlag(url)){
					if (url.contains("?")) {
						url = url+"&fromapp=1";
					} else {
						url = url+"?fromapp=1";
					}
					url = StringUtil.normalizeUrl(url);
				}
				setCookie(url,false);
				// The view loads the rewritten URL itself and returns true, so the WebView does
				// not go on to load the unmodified URL.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Reset for each page so that an error from the previous page is not reported.
				setLoadError(false);
				if(listener!=null){
					listener.onPageStarted(view, url, favicon);
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(listener!=null){
					listener.onPageFinished(view, url, loadError);
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only this deprecated error overload sets the flag.
				setLoadError(true);
			}
		
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Cancelling stops the load of any page with a certificate error, so that page is
				// not shown.
				handler.cancel();
			}
			
		});
		
	}
	
	public FindWebViewListener getFindWebViewListener() {
		return listener;
	}

	public void setFindWebViewListener(FindWebViewListener listener) {
		this.listener = listener;
	}
	
	public boolean isLoadError() {
		return loadError;
	}

	public void setLoadError(boolean loadError) {
		this.loadError = loadError;
	}
	
	
	public void setCookie(String url, boolean fromapp) {
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Invalidates on every measure pass, which schedules a redraw whenever the view is
		// measured.
		invalidate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
