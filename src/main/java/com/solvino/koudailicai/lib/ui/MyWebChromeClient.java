/*
 * Answers a page's file input by storing the WebView's callback and opening a chooser over the
 * gallery's images, with request code FILECHOOSER_RESULTCODE. The chosen image reaches the page
 * only when the hosting activity, in onActivityResult, passes the result Uri to the callback from
 * getmUploadMessage(). The shorter openFileChooser overloads all pass through to the
 * three-argument one.
 */
package com.solvino.koudailicai.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient that answers a page's file input by opening the image picker; the chosen image
 * goes back through the callback kept in getmUploadMessage().
 */
public class MyWebChromeClient extends WebChromeClient {

	public static final int FILECHOOSER_RESULTCODE = 1;

	private final Activity activity;
	private ValueCallback<Uri> mUploadMessage;

	public MyWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	public ValueCallback<Uri> getmUploadMessage() {
		return mUploadMessage;
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, "image/*", null);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		openFileChooser(uploadMsg, acceptType, null);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		// The callback is held until the activity hands back the result; a later chooser request
		// replaces it.
		mUploadMessage = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), FILECHOOSER_RESULTCODE);
	}
}
