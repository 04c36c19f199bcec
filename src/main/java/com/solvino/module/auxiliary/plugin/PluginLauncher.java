/*
 * Loads a plugin APK bundled in the assets into the app's class loading chain, then starts the
 * plugin's activity by class name once a server report of the open request succeeds. launch loads
 * the plugin once per process, tracked by the static pluginLoaded flag, and then always calls
 * reportOpenLog. Its success callback calls openAccountActivity, and an error code of -2 sends the
 * user to the login screen instead. loadPlugin copies the asset into the app data directory and
 * makes a DexClassLoader the parent of the app's loader, which lets Class.forName find the plugin
 * class.
 */
package com.solvino.module.auxiliary.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.galvovo.codec.ToastUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 *
 * 初始化插件并且加载插件进行使用
 */
public class PluginLauncher {
	
	private final static String CHANNEL = "yuyao";
	/**
	 * Set only after loadPlugin returns without throwing. On failure it stays false, so the next
	 * launch tries again.
	 */
	public static boolean pluginLoaded = false;

	public static void launch(Context context,String mobileNo,String openMobile) {
		
		if(!pluginLoaded){
			try {
				loadPlugin(context);
				pluginLoaded = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		    // The report is sent even if loading failed. In that case openAccountActivity later
		    // fails in Class.forName and shows a toast.
		    reportOpenLog(mobileNo,context,openMobile);
		
	}

	
	private static void openAccountActivity(Context context,String mobileNo) {
		try {
			String class_ = "com.cairh.app.sjkh.MainActivity";
			// Resolved through the app class loader, which can find this class only after
			// loadPlugin has inserted the plugin loader as its parent.
			Class<?> activityClass = Class.forName(class_);
			Intent intent = new Intent();
			intent.putExtra("type", 0);
			intent.putExtra("channel", CHANNEL);
			intent.putExtra("mobileNo", mobileNo);
			intent.setClass(context, activityClass);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(context, "插件加载失败");
		}
		
	}

	public static void reportOpenLog(String mobileNo,final Context context,final String openMobile) {
		// 开户上报地址，未配置时使用默认地址
		   String globalUrl = KDLCApplication.instance
				.getGlobalConfigValue(265);
		   String url;
		   // An empty or whitespace-only config value counts as unset.
		   if (globalUrl == null || globalUrl.trim().length() == 0) {
			 url = "https://deposit.app.example/exchange-trade/interface/securities-open-log";
		    } else {
			 url = globalUrl;
		    }
		OpenAccountRequest request = new OpenAccountRequest();
		// This call also sets type and timestamp on the request.
		request.setMobileNo(mobileNo);

		KDLCApplication.getApiClient().sendRequest(url, request,
				new HttpResponseListener() {

					@Override
					public void onSuccess(String response) {
						// Opens the plugin with openMobile, not the mobileNo that was reported.
						openAccountActivity(context,openMobile);

					}

					@Override
					public void onFailure(HttpError error) {
						// Code -2 starts the login screen. An Activity context uses
						// startActivityForResult with request code 789 so the caller can receive
						// the result. Any other error only shows its message.
						if (error.getCode() == -2) {
							Intent intent = new Intent(context,
									LoginAlreadyActivity.class);
							if (context instanceof Activity) {
								((Activity) context).startActivityForResult(
										intent, 789);
							} else {
								context.startActivity(intent);
							}
							return;
						}

						ToastUtil.show(context, error.getMessage());
					}
					
				});
		
	}

	/**
	 * 加载动态库
	 */
	private static void loadPlugin(Context context) throws Exception {
		File appDir = new File(context.getFilesDir().getParent());
		File libsApkFile = new File(appDir, "libs.apk");
		FileOutputStream fos = null;
		InputStream is = null;
		byte[] buff = new byte[4096];
		int len = -1;
		File cacheDir = context.getCacheDir();
		try {
			is = context.getAssets().open("libs.apk");  
			// The asset is copied only when the extracted file is older than the installed APK. A
			// missing file has lastModified 0, so the first run always copies, and an updated APK
			// triggers a fresh copy.
			if(libsApkFile.lastModified() < new File(context.getApplicationInfo().sourceDir).lastModified()){
				fos = new FileOutputStream(libsApkFile);				
				while ((len = is.read(buff)) != -1) {						
					fos.write(buff, 0, len);					
				}
				fos.close();
			}
			is.close();
		} catch (Exception e) {			
			// A partial copy is deleted, because its new timestamp would otherwise make the check
			// above skip copying next time.
			if (fos != null) libsApkFile.delete();
			throw new RuntimeException(e);
		} finally {
			if (fos != null) try { fos.close(); } catch (Exception ignored) {}
			if (is != null) try { is.close(); } catch (Exception ignored) {}
		}
		
		// 获取当前的classLoader
		ClassLoader cl = context.getClassLoader();
		ApplicationInfo appInfo = context.getApplicationInfo();
		String nativeLibDir = null;
		// Above FROYO, ApplicationInfo supplies nativeLibraryDir; older systems use the fixed data
		// path instead.
		if (Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO){
			nativeLibDir = appInfo.nativeLibraryDir;
		}else {
			nativeLibDir = "/data/data/" + appInfo.packageName + "/lib/" ;
		}
		// The plugin loader takes the app loader's original parent as its own parent. Lookups then
		// go system loader, then plugin, then app, with no cycle.
		DexClassLoader dexLoader = new DexClassLoader(libsApkFile.getAbsolutePath(),
				cacheDir.getAbsolutePath(),nativeLibDir, cl.getParent());
		try {
			// 把插件的classLoader插入为当前classLoader的父加载器
			Field field = ClassLoader.class.getDeclaredField("parent");
			field.setAccessible(true);
			field.set(cl, dexLoader);
		} catch (Exception e) {			
			throw new RuntimeException(e);
		}
		
	}

}
