/*
 * A PopupWindow subclass that only forwards its two constructors and adds no behavior.
 */
package com.solvino.koudailicai.util.share;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class SimplePopupWindow extends PopupWindow {

	public SimplePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public SimplePopupWindow(Context context) {
		super(context);
	}

}
