package com.solvino.koudailicai.domain;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Holds an app's icon, launch intent, name and package name. All four have setters, but only the
 * intent can be read back here.
 */
public class APPInfo {
	private Drawable iconDrawable;
	private Intent intent;
	private String name;
	private String packageName;

	public Intent getIntent() {
		return intent;
	}

	public void setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}
