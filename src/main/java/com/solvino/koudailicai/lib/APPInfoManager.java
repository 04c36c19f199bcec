/*
 * Finds installed apps that can handle an intent and whose package names contain given keywords,
 * then opens them. getAppList builds an APPInfo per match, each with an explicit ACTION_VIEW
 * intent aimed at this app's store page. startApps picks a web fallback for no matches, a direct
 * launch for one match, or a chooser popup for several. One instance is cached statically and
 * rebuilt whenever a different Activity is passed.
 */
package com.solvino.koudailicai.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;

import com.solvino.koudailicai.domain.APPInfo;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.view.more.AppChooserDialog;
import com.galvovo.codec.Logger;

import java.util.ArrayList;
import java.util.List;

public class APPInfoManager {
	private Activity context;

	private static APPInfoManager manager = null;

	private APPInfoManager(Activity context) {
		this.context = context;
	}

	public static APPInfoManager getInstance(Activity context) {
		if (manager == null) {
			manager = new APPInfoManager(context);
		}
		// Rebuilds when the activity differs, so the returned manager is bound to the activity
		// just passed.
		if (manager.context != context) {
			manager = new APPInfoManager(context);
		}
		return manager;
	}

	/**
	 * 筛选能处理该意图且包名包含指定关键字的应用
	 * 
	 * @param shareIntent
	 *            跳转类型
	 * @param filterList
	 *            包名关键字集合
	 * @return
	 */
	public ArrayList<APPInfo> getAppList(Intent shareIntent,
			ArrayList<String> filterList) {
		ArrayList<APPInfo> fliteredInfos = new ArrayList<APPInfo>();

		// This local shadows the static field of the same name for the rest of the method.
		PackageManager manager = context.getPackageManager();
		List<ResolveInfo> infos = manager.queryIntentActivities(shareIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (infos == null || infos.size() == 0) {
			return fliteredInfos;
		}
		// The keyword loop is outer, so results follow filterList order with at most one app per
		// keyword (break after the first hit). With keywords ["a","b"] and a package "ab", that
		// package is added twice.
		for (String kwd : filterList) {
			for (ResolveInfo info : infos) {
				String name = info.activityInfo.packageName;
				Logger.log(name);
				if (name.contains(kwd)) {
					final Intent intent = new Intent();
					ComponentName cn = new ComponentName(name,
							info.activityInfo.name);
					intent.setComponent(cn);
					intent.setAction(Intent.ACTION_VIEW);
					// Built from this app's own package name, so the chosen store opens this app's
					// page.
					intent.setData(Uri.parse("market://details?id="
							+ context.getPackageName()));
					intent.setPackage(name);
					APPInfo netBean = new APPInfo();
					netBean.setIconDrawable(info.loadIcon(manager));
					netBean.setName(info.loadLabel(manager).toString());
					netBean.setIntent(intent);
					netBean.setPackageName(name);
					fliteredInfos.add(netBean);
					break;
				}
			}
		}

		return fliteredInfos;
	}

	/**
	 * 弹出 appPopWindow
	 * 
	 * @param filterList
	 */
	public void startApps(final ArrayList<APPInfo> filterList) {
		// With nothing to choose from, opens a web page if some activity resolves it, otherwise
		// shows a toast.
		if (filterList == null || filterList.size() == 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://finance-app.example/"));
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				// 直接从意图启动
				context.startActivity(intent);
			} else {
				DialogUtils.showLongToast((Context) context, "谢谢鼓励，我们会再接再励！");
			}
			return;
		}
		// A single match is launched directly, without the chooser.
		if (filterList.size() == 1) {
			// 直接从意图启动
			context.startActivity(filterList.get(0).getIntent());
			return;
		}
		// No popup is shown on a finishing activity, since attaching a window to it can fail.
		if (context.isFinishing()) {
			return;
		}
		AppChooserDialog.create(context, filterList).showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
