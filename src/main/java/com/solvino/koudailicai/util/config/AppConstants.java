/*
 * Holds process-wide state as public statics that any class may read or overwrite. Nothing here is
 * persisted, so each value starts from its initializer whenever the process starts.
 */
package com.solvino.koudailicai.util.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局状态(运行期可变)
 */
public class AppConstants {

	/** 指纹支持状态, 存在 PreferenceHelper 的 isSupportFingerPrint 中 */
	public static final int FINGERPRINT_UNCHECKED = 0;
	public static final int FINGERPRINT_SUPPORTED = 1;
	public static final int FINGERPRINT_UNSUPPORTED = 2;

	/** 需要同步cookie的域名 */
	public static List<String> ALLOWED_DOMAINS = new ArrayList<String>();

	/** 临时文件目录, 离线包目录(KDLCApplication 启动时设置) */
	public static String TEMP_DIR_PATH;
	/**
	 * Both paths are null until assigned, so anything that reads them before that assignment gets
	 * null.
	 */
	public static String HYBRID_DIR_PATH;

	/** 离线包开关(未被后台关闭), 离线包已解压可用 */
	public static boolean isUSEH5 = true;
	public static boolean isZipPrepared = false;
	public static long lastRefreshTime;

	/** 首页跳转: 一级tab, 二级频道, 产品页tab */
	public static int firstTabIndex = -1;
	public static String secondTabChannelId = "";
	public static int productPeriodTab = -1;

	public static boolean isFirstLaunch = true;
	public static boolean isGuideShown;
	public static boolean isRefreshing;
	public static boolean isHomeLoaded;
	public static boolean isBackground;
	public static String lastResumedActivity;
	public static long backgroundTime;
	public static boolean isSplashDisplayed;
	public static boolean isUpdateChecked;
	public static boolean isNetworkReady;
	public static boolean isPasswordSet;
	public static boolean isPaused;
	/**
	 * Unlike ALLOWED_DOMAINS, this list starts as null, so readers must check for null before
	 * using it.
	 */
	public static List<String> bannerUrlList;
}
