/*
 * Builds, but does not show, a full-width popup with one tappable entry per APPInfo, laid out side
 * by side. Each entry takes its label and icon from the PackageManager, using the package set on
 * that app's intent. A tap dismisses the popup and then starts the same intent.
 */
package com.solvino.koudailicai.view.more;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvino.koudailicai.domain.APPInfo;
import com.solvino.koudailicai.util.StringUtil;

import java.util.ArrayList;

/**
 * The bottom sheet that lets the user pick which app (market) opens: one entry per app, with its
 * icon and name; a tap starts that app's intent and closes the sheet.
 */
public class AppChooserDialog {

	public static PopupWindow create(final Activity activity, ArrayList<APPInfo> apps) {
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setBackgroundColor(0xffffffff);
		int padding = StringUtil.dpToPx(activity, 12);
		content.setPadding(padding, padding, padding, padding);
		// The last argument makes the popup focusable, so it receives key events such as back
		// while it is open.
		final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable, even a fully transparent one, is what lets setOutsideTouchable
		// dismiss the popup on touches outside it.
		popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popup.setOutsideTouchable(true);
		PackageManager manager = activity.getPackageManager();
		for (final APPInfo app : apps) {
			TextView entry = new TextView(activity);
			entry.setGravity(Gravity.CENTER);
			// Width 0 with weight 1 gives every entry an equal share of the row. For example,
			// three apps each get a third.
			entry.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			String packageName = app.getIntent().getPackage();
			try {
				entry.setText(manager.getApplicationLabel(manager.getApplicationInfo(packageName, 0)));
				Drawable icon = manager.getApplicationIcon(packageName);
				icon.setBounds(0, 0, StringUtil.dpToPx(activity, 40), StringUtil.dpToPx(activity, 40));
				entry.setCompoundDrawables(null, icon, null, null);
			} catch (PackageManager.NameNotFoundException e) {
				entry.setText(packageName);
			}
			entry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
					activity.startActivity(app.getIntent());
				}
			});
			content.addView(entry);
		}
		return popup;
	}
}
