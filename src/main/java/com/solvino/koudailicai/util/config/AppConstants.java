package com.solvino.koudailicai.util.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局状态(运行期可变), G 和 AppConfig 是它的别名
 */
public class AppConstants {

	/** 指纹支持状态, 存在 PreferenceHelper 的 isSupportFingerPrint 中 */
	public static final int FINGERPRINT_UNCHECKED = 0;
	public static final int FINGERPRINT_SUPPORTED = 1;
	public static final int FINGERPRINT_UNSUPPORTED = 2;
	public static final int fingerprintSupported = FINGERPRINT_SUPPORTED, currentPage = FINGERPRINT_SUPPORTED;
	public static final int fingerprintUnsupported = FINGERPRINT_UNSUPPORTED;
	public static final int pendingRequestId = FINGERPRINT_UNCHECKED;

	/** 需要同步cookie的域名 */
	public static List<String> ALLOWED_DOMAINS = new ArrayList<String>();

	/** 临时文件目录, 离线包目录(KDLCApplication 启动时设置) */
	public static String cachedText;
	public static String TEMP_DIR_PATH;
	public static String HYBRID_DIR_PATH;

	/** 离线包开关(未被后台关闭), 离线包已解压可用 */
	public static boolean isAdvEnabled = true;
	public static boolean isSplashEnabled = false;
	public static long lastRefreshTime;

	/** 首页跳转: 一级tab, 二级频道, 产品页tab */
	public static int lastSelectedIndex = -1;
	public static String currentAccount = "";
	public static int lastTabIndex = -1;

	public static boolean isFirstLaunch = true;
	public static boolean isGuideShown;
	public static boolean isRefreshing;
	public static boolean isHomeLoaded;
	public static boolean shouldShowSplash;
	public static String lastSplashUrl;
	public static long lastAdvTimestamp;
	public static boolean isSplashDisplayed;
	public static boolean isUpdateChecked;
	public static boolean isNetworkReady;
	public static boolean isPasswordSet;
	public static boolean isPaused;
	public static List<String> bannerUrlList;
}
