package com.solvino.module.community.navigation;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * What the community pages ask of the screen that hosts them: open a page or the detail fragment,
 * show the close button, set the title, hand over the file chooser, the post being uploaded to and
 * the share settings.
 */
public interface CommunityJsBridge {

	void openPage(String url);

	void showCloseButton(boolean hasLoaded);

	void openFragment(String url, boolean flag);

	void setPageTitle(String title);

	void setFilePathCallback(ValueCallback<Uri> filePathCB);

	void setUploadPostId(String postId);

	void onShareConfig(String configJson);
}
