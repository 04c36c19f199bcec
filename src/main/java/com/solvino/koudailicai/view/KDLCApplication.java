/*
 * Application subclass that does full startup in onCreate only when the process is the main app
 * process or one whose name contains "alarm". In those processes it builds the app-wide services
 * in a fixed order: cookies, HTTP clients, database, the session preference store, the remote
 * GlobalConfig, crash reporting, analytics, EventBus, push cookies and a background work thread.
 * Any other process only initialises PreferenceHelper. Static fields such as instance expose this
 * object after onCreate points them at it, and session and profile flags live in a key-value store
 * that the preference helpers read and write and that logout resets. When the remote config
 * reports ready, onConfigReady copies some labels into preferences and starts three splash-image
 * downloads on the resource pool.
 */
package com.solvino.koudailicai.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bugtags.library.Bugtags;
import com.bugtags.library.BugtagsOptions;
import com.solvino.koudailicai.state.StateStore;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.callback.ConfigData;
import com.solvino.koudailicai.util.callback.GlobalConfig;
import com.solvino.koudailicai.util.callback.GlobalConfig.ConfigListener;
import com.solvino.koudailicai.domain.ImageResponse;
import com.solvino.koudailicai.domain.UpdateInfo;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.util.DeviceInfo;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.preference.KeyValueStore;
import com.solvino.koudailicai.util.preference.SessionPreferenceStore;
import com.solvino.module.auxiliary.cookie.CookieUtils;
import com.solvino.module.auxiliary.event.EventDispatcher;
import com.solvino.module.auxiliary.event.BaseEvent;
import com.solvino.module.auxiliary.event.CancelEvent;
import com.solvino.module.fingerprint.FingerPrintChecker;
import com.solvino.module.hybrid.mergefile.ConfigBean.PackageDbBean;
import com.solvino.module.userhall.SmartManager.bean.MySmartManagerResultBean;
import com.solvino.module.userhall.SmartManager.bean.SmartPage2RequesBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.database.OrmManager;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.HttpClient;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.android.volley.NoConnectionError;
import com.galvovo.framework.image.DatabaseHelper;
import com.galvovo.sdk.component.ui.dailog.OnDialogClickEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

import de.greenrobot.event.EventBus;

import app.http.callback.HttpManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the GlobalConfig listener: onCreate passes this object to GlobalConfig's constructor, so
 * onConfigReady is the hook for the remote config.
 */
public class KDLCApplication extends MultiDexApplication implements ConfigListener {

	/**
	 * Set in onCreate only in the main or alarm process; in any other process it stays null, so
	 * static callers there get null.
	 */
	public static KDLCApplication instance;
	/**
	 * All five are assigned the same object as instance in the same statement, so they are
	 * interchangeable references.
	 */
	public static KDLCApplication config, app, dataStore, preferences, preferenceHelper;

	/**
	 * Handler on the looper of the "WorkThread" HandlerThread made in initWorkThread; runnables
	 * posted here run one at a time, off the main thread.
	 */
	public static Handler workHandler; // work_thread

	public static DatabaseHelper database;
	/**
	 * Filled by initRequestQueue from HttpClient.getInstance; null until onCreate runs it.
	 */
	public static HttpClient requestQueue;
	/**
	 * 网络请求客户端对象
	 */
	private static HttpManager apiClient;

	public static HttpClient getRequestQueue() {
		return requestQueue;
	}

	// 判断应用程序是否已经启动并准备完毕
	public static boolean appReady = false;

	public static HttpManager getApiClient() {
		return apiClient;
	}

	public static DatabaseHelper getDatabase() {
		return database;
	}

	/**
	 * Creates the API client once, and only when the process name equals the main package name
	 * exactly, so in the alarm process apiClient stays null and getApiClient returns null there;
	 * the null check keeps a missing process name from throwing here.
	 */
	private void initApiClient() {
		if (apiClient == null) {
			String processName = ScreenUtil.getProcessName(getApplicationContext());
			if (processName != null && "com.solvino.koudailicai".equals(processName)) {
				apiClient = HttpManager.getInstance(getApplicationContext());
			}
		}
	}

	/**
	 * Runs before onCreate, so the share-platform registration happens in every process, including
	 * those onCreate skips.
	 */
	public KDLCApplication() {
		// QQ空间分享，注册您的API
		PlatformConfig.setQQZone("", "");
		// 微信分享，注册您的API
		PlatformConfig.setWeixin("", "");
	}


	public UpdateInfo updateInfo = null;


	private Context context;

	private String TAG = "KDLCApplication";

	public String rootPath; // properties root

	public String storagePath; // properties storage

	public GlobalConfig globalConfig;

	/**
	 * volatile so a list reference replaced on one thread is seen on others; the list contents
	 * themselves are not guarded.
	 */
	public volatile List<PackageDbBean> packageDbList;

	private String filesPath;


	private ExecutorService resourceExecutor;

	private KeyValueStore store;

	/**
	 * Map of maps shared between threads; verifyCache starts as this same object, so writes
	 * through either field show in both until one field is reassigned.
	 */
	public volatile Map<String, HashMap<String, String>> cacheMap = new HashMap<String, HashMap<String, String>>();
	public volatile Map<String, HashMap<String, String>> verifyCache = cacheMap;


	public static final String DEX2_SHA1_DIGEST = "dex2-SHA1-Digest";

	/**
	 * 用来状态控制的公共属性，全局有效
	 */
	public StateStore stateStore = new StateStore();


	@Override
	public void onCreate() {
		super.onCreate();

		// 分独立进程 才做初始化工作
		String processName = ScreenUtil.getProcessName(getApplicationContext());
		Logger.info("", processName + "");
		// Processes whose name is neither the main package nor contains "alarm" get only
		// PreferenceHelper.init; everything in the else branch runs in the main process and in any
		// process whose name contains "alarm".
		if ("com.solvino.koudailicai".equals(processName) == false && !processName.contains("alarm")) {
			// 默认初始化吧
			PreferenceHelper.init(getApplicationContext());

			Logger.info("", "只对com.kdkj.koudailicai alarm 做初始化工作 其他不做");
		} else {

			Logger.info("====", System.currentTimeMillis() + "");

			CookieUtils.initCookie(this.getApplicationContext()); // 初始化cookie

			initApiClient(); // 初始化网络请求对象

			initDatabase();
			
			initRequestQueue();

			// Must come before checkReopenFromBackground, registerPush and the analytics setup,
			// which all read through KDLCApplication.instance.
			instance = config = app = dataStore = preferences = preferenceHelper = this;

			// The store has to exist before checkReopenFromBackground and registerPush, which read
			// and write it through getPreferences and getSessionId.
			store = new SessionPreferenceStore(this);

			// Passing this registers the application as the ConfigListener so GlobalConfig can
			// call onConfigReady; loading itself is started through loadGlobalConfigInBackground.
			globalConfig = new GlobalConfig(getFilesDir().getAbsolutePath(), this);

			// 检查app是否是后台重新启动的

			checkReopenFromBackground();

			OrmManager.getInstance(this.getApplicationContext(),"");
			Logger.info("end db");

			RequestManager.init(this);
			Logger.info("end RequestManager");

			initBugtags();
			Logger.info("end initBugTags");

			// All three path fields end up holding the same internal files directory.
			filesPath = getFilesDir().getAbsolutePath();
			storagePath = filesPath;
			rootPath = filesPath;

			// resource
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				AppConstants.TEMP_DIR_PATH = getExternalCacheDir() + "/Koudailicai_temp/";
			} else {
				AppConstants.TEMP_DIR_PATH = getCacheDir() + "/Koudailicai_temp/";
			}
			AppConstants.HYBRID_DIR_PATH = filesPath + "/hybrid/";

			// 4线程池 -- resource
			resourceExecutor = Executors.newFixedThreadPool(4);
			Logger.info("end resource_task_executor");

			// umeng 数据统计
			MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getApplicationContext(), "", StringUtil.getMetaData(KDLCApplication.instance.getApplicationContext(), "UMENG_CHANNEL")));

			Log.d(TAG, "Application End.");

			// EventBus refuses to register an object twice, so the check keeps a repeated call
			// from failing; once registered, onEventMainThread receives posted BaseEvents.
			if (!EventBus.getDefault().isRegistered(this))
				EventBus.getDefault().register(this);
			// 默认初始化吧
			PreferenceHelper.init(getApplicationContext());
			// Runs after PreferenceHelper.init above because it writes its result through
			// PreferenceHelper.getInstance().
			checkFingerprintSupport();

			registerPush();

			Logger.info("", System.currentTimeMillis() + "");
			// workHandler is only usable after this call.
			initWorkThread(); // initialize work thread
			JPushInterface.init(getApplicationContext());

		}

	}

	private void initRequestQueue() {
		requestQueue = HttpClient.getInstance(getApplicationContext());
	}

	private void initDatabase() {
		database = DatabaseHelper.getInstance(getApplicationContext());
	}

	// 按登录状态同步或清除cookie
	private void registerPush() {
		// A non-empty session id means a logged-in user, so cookies are rebuilt from the session
		// id and stored uid; an empty one, as logout leaves it, clears them.
		if (!StringUtil.isEmpty(KDLCApplication.instance.getSessionId())) {
			CookieUtils.syncCookies(this, KDLCApplication.instance.getSessionId(),
					KDLCApplication.instance.getPreference("uid"));
		} else {
			CookieUtils.clearCookies(this);
		}
	}

	/**
	 * app后台重新启动时,重新进入Activity
	 */
	private void checkReopenFromBackground() {
		// One-shot flag: a stored 1 is reset to 0 and reopenApplication becomes true for this
		// launch only; any other value, including the default 0, makes reopenApplication false.
		if (getPreferences().getInt("keyFromBackground", 0) == 1) {
			Logger.info("后台重新启动程序，重新进入Activity");
			getPreferences().putInt("keyFromBackground", 0);
			KDLCApplication.instance.getPreferences().putBoolean("reopenApplication", true);
		} else {
			KDLCApplication.instance.getPreferences().putBoolean("reopenApplication", false);
		}
	}

	@Override
	public void onTerminate() {

		Log.d(TAG, "Application finished.");

		super.onTerminate();
	}

	private void initBugtags() {
		// Location tracking is off; the URL filter "(.*)" matches every URL, so all network
		// requests are tracked.
		BugtagsOptions options = new BugtagsOptions.Builder().trackingLocation(false)
				.trackingCrashLog(true) // 是否收集崩溃日志的开关
				.trackingConsoleLog(true) // 是否收集控制台日志的开关
				.trackingUserSteps(true) // 是否收集用户操作步骤的开关
				.trackingNetworkURLFilter("(.*)") // 自定义网络请求跟踪的 URL 规则，支持正则表达式
				.build();
		Bugtags.start("", this, 0, options);
	}

	public void loadGlobalConfigInBackground() {
		Log.d(TAG, "loadGlobalConfigInBackground start");
		// Runs load on the calling thread, so the caller decides which thread the work happens on.
		globalConfig.load();
	}

	public void loadSplashImages() {
		// Each task passes a slot index, the config value at a fixed index with a fallback, the
		// preference key holding that image's version and the target file name; the three tasks
		// are independent and may finish in any order.
		resourceExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ImageResponse.loadSplashImage(0, StringUtil.getConfigValue(
						2, "https://deposit.finance.example/app/launch-img"), "splashConfVersion",
						"splash.9.png");
			}
		});

		resourceExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ImageResponse.loadSplashImage(1,
						StringUtil.getConfigValue(89, ""), "advVersion",
						"adv_index.png");
			}
		});

		resourceExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ImageResponse.loadSplashImage(2,
						StringUtil.getConfigValue(97, "https://deposit.finance.example/app/banner-adv"),
						"bannerAdvVersion", "adv_banner.png");
			}
		});

	}

	public ConfigData getGlobalConfig() {
		return globalConfig.getConfig();
	}

	public boolean isConfigReady() {
		// Returns false while globalConfig is null, which is the case before onCreate creates it
		// and in processes that skip setup.
		return globalConfig != null && globalConfig.isReady();
	}

	/**
	 * 获取远程配置变量
	 */
	public String getGlobalConfigValue(int spIndex) {
		return globalConfig.getValue(spIndex);
	}

	public String getGlobalConfigLabel(int spIndex) {
		return globalConfig.getLabel(spIndex);
	}

	public String getFilesPath() {
		return filesPath;
	}

	public String getStoragePath() {
		return storagePath;
	}

	public String getRootPath() {
		return rootPath;
	}

	public ExecutorService getResourceExecutor() {
		return resourceExecutor;
	}

	public KeyValueStore getPreferences() {
		return store;
	}

	public String getSessionId() {
		// Reads the "sessionid" key; logout sets it to "".
		return store.getString("sessionid");
	}

	public boolean isPreferenceEqual(String key, String value) {
		// A missing key returns false even when value is null, because the null check comes first;
		// the comparison is exact and case-sensitive.
		if (store.getString(key) != null && store.getString(key).equals(value)) {
			return true;
		} else {
			return false;
		}
	}

	public String getPreference(String key) {
		return store.getString(key);
	}

	public void setPreference(String key, String value) {
		store.putString(key, value);
	}

	public String getPreferenceOrZero(String key) {
		// Example: a missing key or "" gives "0", while a stored "15" gives "15".
		String value = store.getString(key);
		return value == null || value.isEmpty() ? "0" : value;
	}

	public void savePreferenceEntry(String key, String value) {
		// Writes a single entry through putAll, the same route logout and saveMessageCenterStatus
		// use.
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		store.putAll(map);
	}

	/**
	 * 检测当前版本是否发生改变<br>
	 * 根据preference中存储的当前版本名称和DeviceInfo.getAppVersionName()方法
	 * 
	 * @return
	 */
	public boolean isVersionChanged() {
		String currentVersion = instance.getPreference("dont_mock_the_oddest_key_name");
		// True on first run, when nothing is stored, and after any change of version name; false
		// only once saveCurrentVersion or finishGuide has stored exactly the current version name.
		if (StringUtil.isEmpty(currentVersion) || !currentVersion.equals(DeviceInfo.getAppVersionName())) {
			return true;
		}
		return false;
	}

	/**
	 * 将当前版本名称保存至preference中
	 */
	public void saveCurrentVersion() {
		setPreference("dont_mock_the_oddest_key_name", DeviceInfo.getAppVersionName());
	}

	/**
	 * 设备系列号
	 */
	private String deviceId = null;

	public String getTelephonyDeviceId() {
		// The id is cached only when non-null: a null id from TelephonyManager is returned and
		// queried again on the next call, and any exception, for example a missing phone
		// permission, returns "" without caching.
		if (deviceId != null)
			return deviceId;
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			return deviceId;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return "";
	}

	/**
	 * 获取当前用户是否登录
	 */
	public boolean isLoggedIn() {
		// True only when "isLogin" holds exactly "1"; logout writes "0".
		return isPreferenceEqual("isLogin", "1");
	}

	/**
	 * 退出
	 */
	public void logout() {
		Logger.debug("====logout:", "======logout");

		// Deposit-account keys are cleared by writing empty strings, not by removing them, so
		// later reads return "".
		instance.setPreference("deposit_user_account_id", "");
		instance.setPreference("deposit_user_mobile", "");

		instance.setPreference("deposit_is_bind_card_net", "");
		instance.setPreference("deposit_is_set_psd_net", "");
		instance.setPreference("deposit_is_set_invest_net", "");
		instance.setPreference("deposit_is_set_transfer_net", "");
		instance.setPreference("deposit_is_set_invest", "");
		instance.setPreference("deposit_is_set_transfer", "");
		instance.setPreference("deposit_invest_order_code", "");
		instance.setPreference("user_dep_type", "");

		// Posted before isLogin and sessionid are reset further down.
		EventBus.getDefault().post(new CancelEvent());

		Logger.warn("====msg: logout:", "");

		CookieUtils.clearCookies(KDLCApplication.instance);// 同步退出时的Cookie

		// isLogin and sessionid are written together in one putAll; afterwards isLoggedIn is false
		// and registerPush at the next start clears cookies.
		Map<String, String> map = new HashMap<String, String>();
		map.put("isLogin", "0");
		map.put("sessionid", "");

		store.putAll(map);
	}

	/**
	 * 获取当前用户是否实名验证
	 */
	public boolean isRealVerified() {
		// Same exact "1" match as isLoggedIn, on the "real_verify_status" key.
		return isPreferenceEqual("real_verify_status", "1");
	}

	/**
	 * 获取当前用户是否银行卡绑定
	 */
	public boolean isCardBound() {
		return isPreferenceEqual("card_bind_status", "1");
	}

	/**
	 * 获取当前用户是否是否设置安全密码
	 */
	public boolean isPayPasswordSet() {
		return isPreferenceEqual("set_paypwd_status", "1");
	}

	// 调用方使用的别名, 各自指向上面的实现

	public boolean isLoaded() { return isConfigReady(); }
	/**
	 * Every method in this group returns isConfigReady().
	 */
	public boolean isReady() { return isConfigReady(); }
	public boolean isConfigLoaded() { return isConfigReady(); }
	public boolean isAvailable() { return isConfigReady(); }
	public boolean isCached() { return isConfigReady(); }
	public boolean isInitialized() { return isConfigReady(); }
	public boolean isInterfaceListLoaded() { return isConfigReady(); }
	public boolean isUrlConfigLoaded() { return isConfigReady(); }
	public boolean isUrlConfigReady() { return isConfigReady(); }
	public boolean hasUrlConfig() { return isConfigReady(); }
	public boolean hasConfig() { return isConfigReady(); }
	public boolean hasGlobalConfig() { return isConfigReady(); }
	public boolean hasServerConfig() { return isConfigReady(); }
	public boolean hasInfo() { return isConfigReady(); }

	/**
	 * Each of these forwards the index to getGlobalConfigValue, so all return the same value for
	 * the same index.
	 */
	public String getUrl(int spIndex) { return getGlobalConfigValue(spIndex); }
	public String getValue(int spIndex) { return getGlobalConfigValue(spIndex); }
	public String getConfigValue(int spIndex) { return getGlobalConfigValue(spIndex); }
	public String getConfigUrl(int spIndex) { return getGlobalConfigValue(spIndex); }
	public String getConfigText(int spIndex) { return getGlobalConfigValue(spIndex); }
	public String getConfigString(int spIndex) { return getGlobalConfigValue(spIndex); }
	public String getUrlById(int spIndex) { return getGlobalConfigValue(spIndex); }
	public String getInterfaceUrl(int spIndex) { return getGlobalConfigValue(spIndex); }
	public String getServerUrl(int spIndex) { return getGlobalConfigValue(spIndex); }
	public String getServiceUrl(int spIndex) { return getGlobalConfigValue(spIndex); }
	public String getSecureUrl(int spIndex) { return getGlobalConfigValue(spIndex); }
	public String getFunctionUrl(int spIndex) { return getGlobalConfigValue(spIndex); }
	public String getActionUrl(int spIndex) { return getGlobalConfigValue(spIndex); }
	public String getServerConfig(int spIndex) { return getGlobalConfigValue(spIndex); }
	public String getUrlValue(int spIndex) { return getGlobalConfigValue(spIndex); }

	/**
	 * Preference aliases: getters go to getPreference, setters to setPreference, comparisons to
	 * isPreferenceEqual.
	 */
	public KeyValueStore getUserPrefs() { return getPreferences(); }
	public KeyValueStore getPreferenceHelper() { return getPreferences(); }
	public String getValue(String key) { return getPreference(key); }
	public String getString(String key) { return getPreference(key); }
	public String getConfig(String key) { return getPreference(key); }
	public void putValue(String key, String value) { setPreference(key, value); }
	public void putString(String key, String value) { setPreference(key, value); }
	public void setConfig(String key, String value) { setPreference(key, value); }
	public boolean isValue(String key, String value) { return isPreferenceEqual(key, value); }
	public boolean hasValue(String key, String value) { return isPreferenceEqual(key, value); }
	public boolean valueEquals(String key, String value) { return isPreferenceEqual(key, value); }
	public boolean hasPreferenceValue(String key, String value) { return isPreferenceEqual(key, value); }
	public boolean isConfigEqual(String key, String value) { return isPreferenceEqual(key, value); }
	public boolean isUserInfoEqual(String key, String value) { return isPreferenceEqual(key, value); }

	/**
	 * Profile-step aliases that map onto isLoggedIn, isRealVerified, isCardBound and
	 * isPayPasswordSet.
	 */
	public boolean isLogin() { return isLoggedIn(); }
	public boolean isRealNameVerified() { return isRealVerified(); }
	public boolean hasConfirmedIdentity() { return isRealVerified(); }
	public boolean isSignStepDone() { return isRealVerified(); }
	public boolean hasBoundCard() { return isCardBound(); }
	public boolean isRechargeStepDone() { return isCardBound(); }
	public boolean hasPayPassword() { return isPayPasswordSet(); }
	public boolean isInvestStepDone() { return isPayPasswordSet(); }

	/**
	 * Returns this application object itself; the two static methods below return the database
	 * helper and API client.
	 */
	public KDLCApplication getDeviceInfo() { return this; }
	public static DatabaseHelper getImageLoader() { return getDatabase(); }
	public static HttpManager getApplicationComponent() { return getApiClient(); }

	/** 引导页看完, 记下当前版本 */
	public void finishGuide() { saveCurrentVersion(); }

	public int dpToPx(float dipValue) {
		// Example: density 1.5 and 7dp give 7*1.5+0.5=11.0, so 11 px; the cast truncates, so the
		// +0.5 rounds positive values to the nearest pixel.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public int pxToDp(float pxValue) {
		// Example: density 1.5 and 25px give 25/1.5+0.5≈17.17, which truncates to 17 dp.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public void saveMessageCenterStatus(String value) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("message_center_status", value);

		store.putAll(map);
	}

	@Override
	public void onConfigReady() {
		// Copies config labels at fixed indices into named preference keys, so later readers find
		// them in the store, then starts the splash downloads.
		setPreference("showLanchImg", getGlobalConfigLabel(86));
		setPreference("getHomeInfoUrl", getGlobalConfigLabel(39));
		setPreference("getDeviceUrl", getGlobalConfigLabel(59));
		setPreference("getRedDotInfoUrl", getGlobalConfigLabel(85));
		loadSplashImages();
	}

	/**
	 * 提交用户保存的答案
	 */
	public void submitUserAnswers(Context context, String url) {
		// Kept for smartCallback's toasts; each call replaces it, so a failure toast uses the
		// context from the latest submission.
		this.context = context;

		// Nothing is sent when no answers are saved; the post goes through getApiClient, which is
		// only set in the main process.
		if (!StringUtil.isEmpty(KDLCApplication.instance.getPreference("userAnswer"))) {
			SmartPage2RequesBean bean = new SmartPage2RequesBean();
			bean.setAnswers(KDLCApplication.instance.getPreference("userAnswer"));
			bean.setSource("1");
			KDLCApplication.getApiClient().post(url, bean, smartCallback);
		}
	}

	private HttpResponseListener smartCallback = new HttpResponseListener() {

		@Override
		public void onSuccess(String ret) {

			MySmartManagerResultBean result = new MySmartManagerResultBean();
			result = JsonUtil.fromJson(ret, MySmartManagerResultBean.class);

			// Answers are cleared only when the server reports is_save 1; otherwise they stay
			// stored and are sent again on the next submitUserAnswers call.
			if (1 == result.getIs_save()) {
				KDLCApplication.instance.setPreference("userAnswer", "");
			}
		}

		@Override
		public void onFailure(HttpError error) {
			// Volley's NoConnectionError gets its own toast text; every other HttpError gets the
			// generic network message.
			if(NoConnectionError.class.isInstance(error)){
				DialogUtils.showBriefToast(context, "");
			} else {
				DialogUtils.showBriefToast(context, "网络出错，请稍后再试");
			}
		}
	};

	/**
	 * 已安装微信时打开链接，否则提示
	 */
	public static void openWeChatLink(final Context context, String homeUrl, String wechatName) {
		// Opens the link with ACTION_VIEW only when the given package is installed; otherwise a
		// dialog with no-op handlers only tells the user.
		if (isPackageInstalled(context, wechatName)) {
			Intent wechatIntent = new Intent(Intent.ACTION_VIEW);
			wechatIntent.setData(Uri.parse(homeUrl));
			context.startActivity(wechatIntent);
		} else {
			ScreenUtil.showDialog(context, 0, "", "该手机未检测到微信客户端", null, "", new OnDialogClickEvent() {

				@Override
				public void onConfirm() {

				}

				@Override
				public void onCancel() {

				}

			});
		}
	}

	/**
	 * 检查指定包名的应用是否已安装
	 */
	public static boolean isPackageInstalled(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pakageinfos = null;

		boolean info = false;
		pakageinfos = pm.getInstalledPackages(0);
		// Linear scan of all installed packages that ignores case and stops at the first hit; for
		// example "com.Foo" matches an installed "com.foo".
		for (int i = 0; i < pakageinfos.size(); i++) {
			String pn = pakageinfos.get(i).packageName;
			if (pn.equalsIgnoreCase(packagename)) {
				info = true;
				break;
			}
		}
		return info;
	}

	/**
	 * 已安装QQ时打开链接，否则提示
	 */
	public static void openQQLink(Context context, String homeUrl, String qqtag) {

		// Same flow as openWeChatLink, using the QQ package name passed in.
		if (isPackageInstalled(context, qqtag)) {
			Intent qqIntent = new Intent(Intent.ACTION_VIEW);
			qqIntent.setData(Uri.parse(homeUrl));
			context.startActivity(qqIntent);
		} else {
			ScreenUtil.showDialog(context, 0, "", "该手机未检测到QQ客户端", null, "", new OnDialogClickEvent() {

				@Override
				public void onConfirm() {

				}

				@Override
				public void onCancel() {

				}

			});
		}

	}

	// Dispatch EventBus events to the module handlers
	public void onEventMainThread(BaseEvent event) {
		// EventBus calls this on the main thread for each posted BaseEvent, subclasses included,
		// once onCreate has registered this object; EventDispatcher routes it onward.
		EventDispatcher.getInstance().dispatch(event);
	}


	private void checkFingerprintSupport() {
		try {
			FingerPrintChecker mChecker = new FingerPrintChecker(KDLCApplication.this);
			// The result is saved as an int flag under "isSupportFingerPrint"; if the checker
			// throws, the exception is swallowed, nothing is written and startup continues.
			if (!mChecker.isSupported()) {
				PreferenceHelper.getInstance().putInt("isSupportFingerPrint", AppConstants.FINGERPRINT_UNSUPPORTED);
			} else {
				PreferenceHelper.getInstance().putInt("isSupportFingerPrint", AppConstants.FINGERPRINT_SUPPORTED);
			}

			mChecker.close();
		} catch (Exception e) {
		}
	}


	
	private void initWorkThread(){
		HandlerThread workThread = new HandlerThread("WorkThread");
		// start must come before getLooper, which waits until the thread's looper exists.
		workThread.start();
		workHandler = new Handler(workThread.getLooper());
	}
}
