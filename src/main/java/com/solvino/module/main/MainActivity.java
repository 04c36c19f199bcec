/*
 * Runs the app's tabbed main screen. It picks a starting tab from the login state and the launch
 * extras, then changes tabs when the bottom indicator, a broadcast, a scheme code or an activity
 * result asks for it. At startup it uses a static, weakly bound handler to schedule a pop-box
 * request and an update check. The JSON replies feed an operations popup, an update dialog or a
 * gesture-password reminder. The same handler runs the two-press exit window and the download
 * progress notification, which ends by opening the downloaded package. Shared state lives in
 * application preferences and in static AppConstants fields that other screens also read, such as
 * the background time and the tab indices.
 */
package com.solvino.module.main;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bugtags.library.Bugtags;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.message.UiMessage;
import com.solvino.koudailicai.domain.HomeProductInfo;
import com.solvino.koudailicai.domain.MainActivityPopupInfo;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.domain.UpdateInfo;
import com.solvino.koudailicai.lib.CrashAngleHandler;
import com.solvino.koudailicai.lib.SystemBarTintManager;
import com.solvino.koudailicai.lib.http.HttpFilterControl;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.http.HttpRequestGet;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.lib.ui.CustomRoundButton;
import com.solvino.koudailicai.update.ApkDownloadTask;
import com.solvino.koudailicai.update.UpdateDialog;
import com.solvino.koudailicai.util.ActivityStackManager;
import com.solvino.koudailicai.util.DeviceInfo;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.dialog.WalletExitConfirmDialog;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.koudailicai.view.fragment.FindTreasureFragment;
import com.solvino.koudailicai.view.fragment.FragmentIndicator;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.product.KdbDetailActivity;
import com.solvino.koudailicai.view.product.TrustDetailActivity;
import com.solvino.koudailicai.view.selfcenter.AccountFinished;
import com.solvino.koudailicai.view.selfcenter.Gesture.GestureEditActivity;
import com.solvino.koudailicai.view.selfcenter.MessageListActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.AccountRemainNewActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountVouchersListActivity;
import com.solvino.module.auxiliary.event.EventDispatcher;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.fingerprint.FingerprintChecker;
import com.solvino.module.hybrid.offline.HybridUpdateHelper;
import com.solvino.module.products.ProductTabSwitcher;
import com.solvino.module.products.productdetail.ProductDetailActivity;
import com.solvino.module.userhall.accountcenter.AccountCenterActivity;
import com.solvino.module.userhall.member.MyMemberActivty;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.codec.ToastUtil;
import com.galvovo.framework.http.HttpError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.galvovo.widget.dialog.AlertDialog2;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.analytics.MobclickAgent;

import app.http.request.ApiRequest;
import app.http.callback.ResponseCallback;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页帧布局的activity
 */
public class MainActivity extends FragmentActivity implements BaseFragment.ResultListener {

    /**
     * One id is used both to post download progress and to cancel that notification, including on
     * the exiting back press.
     */
    private static final int NOTIFICATION_ID = 18;
    /**
     * Message codes for MainHandler. MSG_CHECK_UPDATE starts the update request.
     * MSG_DOWNLOAD_PROGRESS carries a percent in arg1 and a path or error text in obj.
     * MSG_LOADING_DONE calls onResult. MSG_DISMISS_DIALOG closes currentDialog. They are public
     * because the handler itself is public and static.
     */
    public static final int MSG_CHECK_UPDATE = 10001;
    public static final int MSG_DOWNLOAD_PROGRESS = 10002;
    public static final int MSG_LOADING_DONE = 10003;
    public static final int MSG_DISMISS_DIALOG = 10004;

    /**
     * This is static so the static MainHandler can clear it. It is true from the first back press
     * until message 1 arrives two seconds later, or until onStop resets it.
     */
    private static boolean exitPending = false;
    private String riskPageUrl;
    public String upgradeUrl;
    private String redDotInfoUrl;
    private String popBoxUrl;
    private int counter = 0;

    private Notification notification = null;
    public FragmentIndicator indicator;

    private android.app.NotificationManager notificationManager = null;
    /**
     * Set by registerNavigationReceiver and cleared only in onDestroy. It keeps the receiver from
     * being registered twice across repeated resumes.
     */
    private boolean receiverRegistered = false;
    /**
     * True between onStop and onResume. While it is set, onBounceShow does not schedule the popup.
     */
    private boolean inBackground = false;
    private int fragmentIndex;
    SystemBarTintManager systemBarTintManager;

    /**
     * Shared by both popup builders and by the indicator's bounce callbacks. The most recently
     * built popup replaces the previous one.
     */
    private PopupWindow popupWindow;
    private View decorView;
    private int screenWidth;
    private int screenHeight;
    private String fingerPopKey;
    /**
     * The single slot for the dialog on screen: mission, update or gesture reminder. Popups check
     * it so they do not appear on top of a visible dialog.
     */
    private AlertDialog currentDialog;
    private WalletExitConfirmDialog fingerprintDialog;
    private ValueCallback<Uri> fileUploadCallback = null;
    /**
     * Reachable from other classes. initHandler replaces it on each onCreate. It holds the
     * activity only weakly, so queued messages do not keep a destroyed activity alive.
     */
    public static MainHandler handler = null;
    /**
     * Holds the parsed pop-box reply. parsePopBoxInfo sets it, the popup builders and click
     * handlers read it, and each popup's dismiss listener sets it back to null.
     */
    private MainActivityPopupInfo popupInfo;


    /**
     * When this is set and its method returns true, a back press is left to that screen and does
     * not count toward exiting.
     */
    private FindTreasureCallback findTreasureCallback;

    public FindTreasureCallback getFindTreasureCallback() {
        return findTreasureCallback;
    }

    public void setFindTreasureCallback(FindTreasureCallback findTreasureCallback) {
        this.findTreasureCallback = findTreasureCallback;
    }

    public interface FindTreasureCallback {
        boolean getFindTreasureBackStatus();
    }

    public enum StatusBarStyle {
        Normal,
        None,
    }

    /**
     * Starts as None, so the first switchFragment call always performs a switch whatever tab it
     * asks for.
     */
    private MainTabSwitcher.MainTab currentPage = MainTabSwitcher.MainTab.None;

    /**
     * 显示不同的tab页
     *
     * @param page 需要显示的页
     */
    private void switchFragment(MainTabSwitcher.MainTab page) {
        // Asking for the page already shown does nothing, so repeated taps or broadcasts for the
        // current tab do not call the switcher again.
        if (page != currentPage) {
            MainTabSwitcher.switchTo(getSupportFragmentManager(), page, R.id.fl_container);            //切换位两个fragment添加间的替换
            currentPage = page;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Passing null instead of the saved bundle means no fragment state is restored. Together
        // with clearing the cached fragments below and the empty onSaveInstanceState, the tab
        // fragments are always built fresh.
        super.onCreate(null);

        weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboShareApi.registerApp();

        Logger.info("Main", "onCreate");

        MainTabSwitcher.clearCachedFragments();

        ProductTabSwitcher.clearCachedFragments();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //去掉系统默认title显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The reopen flag is one-shot. When it was set, the global config is reloaded in the
        // background before the URLs are read from it.
        if (consumeReopenFlag()) {
            KDLCApplication.instance.loadGlobalConfigInBackground();
        }

        // Both preferences must hold integer strings, or parseInt throws. These sizes feed the
        // popup layout math in showBouncedDialog and showMainPopup.
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
        screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));

        //不更改布局四周不能覆盖
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_main3);

        // The crash handler is installed only while the stored expiry, in epoch milliseconds, is
        // still in the future. An empty value skips it.
        String expireTime = KDLCApplication.instance.getPreference("CrashAngleHandlerExpireTime");
        if (!StringUtil.isEmpty(expireTime) && Long.parseLong(expireTime) > System.currentTimeMillis()) {
            CrashAngleHandler.getInstance().init(this);
        }

        ActivityStackManager.getInstance().push(this);

        // The order matters. The handler must exist before requestPopBox posts to it, and the
        // indicator must exist before any switchTab call below.
        initHandler();
        initUrls();
        initIndicator();
        requestPopBox();

        MobclickAgent.openActivityDurationTrack(false);
        AppConstants.isBackground = false;

        EventDispatcher.getInstance().setListener(messageListener);
        // A mission description in the launch intent opens the same dialog that the pay-result
        // listener opens.
        if (getIntent() != null && !StringUtil.isEmpty(getIntent().getStringExtra("mission_desc"))) {
            showMissionDialog(getIntent().getStringExtra("mission_desc"), getIntent().getStringExtra("mission_btndesc"));
        }

        // The key combines the app version and the user. For example, version 2.1 and user abc
        // give isshowfingerpop_2.1_abc, so a new version or a different user sees the prompt again
        // even after "do not remind".
        fingerPopKey = "isshowfingerpop_" + DeviceInfo.getAppVersionName() + "_" + KDLCApplication.instance.getPreference("username");
        Logger.verbose("====msg_finger_pop", "is_show_finger_pop :  " + fingerPopKey + "是否展示弹窗：  " + KDLCApplication.instance.getPreference(fingerPopKey));

        //判断弹窗标识，判断是否显示弹窗，默认false，即默认显示。
        if (getIntent() != null && getIntent().getBooleanExtra("FromLogin", false) && !"1".equals(KDLCApplication.instance.getPreference(fingerPopKey))) {
            // Reached only when this screen was opened from login and the key is not yet "1".
            showFingerprintPrompt();
        }

        //如果是未登录状态，显示账户页，否则显示主页
        if (StringUtil.isEmpty(KDLCApplication.instance.getPreference("username"))) {
            // With no stored username the account tab (index 3) opens, otherwise the home tab.
            // handleToProductList and onStart may still switch to another tab afterwards.
            switchTab(3);
        } else {
            switchTab(0);
        }

        handleToProductList();

        //上报推送registrationId
        uploadRegistrationId();
    }

    private void uploadRegistrationId() {
        // Config entry 295 gives the upload address. A built-in default is used when it is empty.
        String uploadTokenUrl = KDLCApplication.instance.getGlobalConfigValue(295);
        if (StringUtil.isEmpty(uploadTokenUrl)) {
            uploadTokenUrl = "https://api.example/app/app-push-token";
        }

        String registrationId = JPushInterface.getRegistrationID(getApplicationContext());
        Logger.debug("====msg_push", " 上报id  registrationId:  ===  " + registrationId);

        // An empty registration id means nothing is sent, and this class does not try again later.
        if (!StringUtil.isEmpty(registrationId)) {
            ApiRequest apiRequest = new ApiRequest();
            // Timeout of 30 seconds, zero retries, backoff multiplier 1.
            apiRequest.setRetryConfig(new DefaultRetryPolicy(30 * 1000, 0, 1f));
            HttpParams httpParams = new HttpParams();
            httpParams.add("token", "");
            httpParams.add("device_id", KDLCApplication.instance.getTelephonyDeviceId());
            httpParams.add("registration_id", registrationId);
            apiRequest.setParams(httpParams);
            apiRequest.setTagObject(this);

            KDLCApplication.getApiClient().postTyped(uploadTokenUrl, apiRequest, new ResponseCallback<JSONObject>() {

                @Override
                public void onFiltered() {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    Logger.error("====msg_push", "uploadTokenUrl onSuccess：  " + response.toString());
                }

                @Override
                public void onFailure(HttpError error) {
                    Logger.error("====msg_push", "uploadTokenUrl onFailed：   " + error.toString());
                }
            });
        }
    }

    private void handleToProductList() {
        // The extra is a tab index written as a string. For example, "1" opens the product tab. A
        // non-numeric value makes parseInt throw during onCreate.
        String toProductList = getIntent().getStringExtra("to_product_list");
        if (!StringUtil.isEmpty(toProductList)) {
            switchTab(Integer.parseInt(toProductList));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to Bugtags first. The result returned is still the framework's
        // normal dispatch result.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Left empty, so this persistable overload stores nothing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // 不保存实例状态
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("Main", "onNewIntent");
        // After setIntent, later getIntent calls, such as in onStart, see the new extras instead
        // of the ones from the original launch.
        setIntent(intent);
        super.onNewIntent(intent);

    }

    //是否重启app
    private boolean consumeReopenFlag() {
        Logger.info("checkReOpen");
        // When the flag is set, keyFromBackground goes back to 0 and the flag is cleared. Only the
        // first call after a reopen returns true.
        if (KDLCApplication.instance.getPreferences().getBoolean("reopenApplication", false)) {
            KDLCApplication.instance.getPreferences().putInt("keyFromBackground", 0);
            KDLCApplication.instance.getPreferences().putBoolean("reopenApplication", false);
            return true;
        } else {
            return false;
        }
    }

    private void requestPopBox() {
        // Runs only while the app is not marked ready. parseUpdateInfo sets appReady after any
        // parsed reply, so an activity created later skips both requests.
        if (!KDLCApplication.appReady) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clears the shown marker, then asks for the box after the last dismissed one:
                    // the stored id, or "0" when none is stored. For example, the pop-box address
                    // plus "?box_id=0".
                    KDLCApplication.instance.getPreferences().putString("pagePopBoxHasShow", "");
                    String popBoxId = KDLCApplication.instance.getPreferences().getString("pagePopBoxId");
                    popBoxId = StringUtil.isEmpty(popBoxId) ? "0" : popBoxId;
                    requestJson(popBoxUrl + "?box_id=" + popBoxId, popBoxResponseListener);
                }
            }, 100);
            // The update check follows five seconds later. onStop removes all handler messages, so
            // leaving the screen within that time drops the check.
            handler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE, 5000);
        }
    }

    private void initIndicator() {
        // Tab clicks go to switchTab, a tab that needs login opens the login screen, and the
        // bounce callbacks show or hide the operations popup.
        indicator = (FragmentIndicator) findViewById(R.id.indicator);
        indicator.setOnIndicateListener(new FragmentIndicator.IndicateListener() {

            @Override
            public void onTabSelected(View view, int index) {
                switchTab(index);
            }

            @Override
            public void onTabReselected() {
            }

            @Override
            public void onTabDoubleTap() {
            }

            @Override
            public void onLoginRequired() {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, LoginAlreadyActivity.class );
                intent.putExtra("toMain","1");
                startActivity(intent);
            }

            @Override
            public void onBounceShow() {
                // Skipped while stopped. After 500 ms the popup is shown at the top, anchored to
                // decorView, unless a dialog is visible. It also needs a built popup and an
                // attached window.
                if (!inBackground) {
                    Logger.info("showBouncedWindow", "showBouncedWindow");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != decorView && null != popupWindow) {
                                if (null != currentDialog && currentDialog.isShowing()) {
                                    //有dialog show后再加载popupwindow会凌乱
                                } else {
                                    popupWindow.setAnimationStyle(R.style.PopupAnimationTop);
                                    popupWindow.showAtLocation(decorView, Gravity.TOP, 0, 0);
                                }
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onBounceDismiss() {
                // Dismissing fires the popup's dismiss listener, which records the box id and
                // clears popupInfo.
                if (null != decorView && null != popupWindow) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
    }

    private void initUrls() {
        // Config entries are read only once the global config is ready. Each URL falls back to a
        // built-in default if it is still empty.
        if (KDLCApplication.instance.isConfigReady()) {
            riskPageUrl = KDLCApplication.instance.getGlobalConfigValue(42);
            upgradeUrl = KDLCApplication.instance.getGlobalConfigValue(76);
            popBoxUrl = KDLCApplication.instance.getGlobalConfigValue(190);
            redDotInfoUrl = KDLCApplication.instance.getGlobalConfigValue(85);
        }

        if (StringUtil.isEmpty(upgradeUrl)) {
            upgradeUrl = "https://api.example/app/upgrade";
        }

        if (StringUtil.isEmpty(riskPageUrl)) {
            riskPageUrl = "https://api.example/page/fxbzj";
        }

        if (StringUtil.isEmpty(popBoxUrl)) {
            popBoxUrl = "https://api.example/page/pop-box";
        }

        if (StringUtil.isEmpty(redDotInfoUrl)) {
            // The red-dot address has one more fallback, the getRedDotInfoUrl preference, before
            // the built-in default.
            redDotInfoUrl = StringUtil.isEmpty(KDLCApplication.instance.getPreference("getRedDotInfoUrl")) ? "https://api.example/page/reddot-info" : KDLCApplication.instance.getPreference("getRedDotInfoUrl");
        }

    }

    /**
     * An intent waiting for login. onActivityResult starts it when the login screen returns result
     * 3 for request 1.
     */
    private Intent pendingIntent;

    public void startIntentAfterLogin(Intent intent) {
        pendingIntent = intent;
        // Logged-in users go straight to the target. Otherwise login starts with request code 1,
        // and the saved intent is replayed on success.
        if (KDLCApplication.instance.isLoggedIn()) {
            startActivity(pendingIntent);
        } else {
            Intent loginIntent = new Intent();
            loginIntent.setClass(this, LoginAlreadyActivity.class);
            startActivityForResult(loginIntent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 with result 3 starts the saved intent. Request 2 with result 3 sets the
        // self-center refresh flag and opens the account tab. Any other code is ignored.
        if (requestCode == 1) {
            if (resultCode == 3) {
                startActivity(pendingIntent);
            }
        } else if (requestCode == 2) {
            if (resultCode == 3) {
                Logger.verbose("to self");
                KDLCApplication.instance.getPreferences().putString("selfCenterAutoRefreshClick", "1");
                switchTab(3);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("onResume", "main onResume");
        Bugtags.onResume(this);
        inBackground = false;
        MobclickAgent.onResume(this);
        EventTracker.startPage(this);
        HybridUpdateHelper.checkUpdate(this, 0, 2);
        // Called on every resume but guarded by receiverRegistered. It is unregistered only in
        // onDestroy, so broadcasts still switch tabs while the activity is stopped.
        registerNavigationReceiver();
        // A fingerprint check runs only when all of these hold: this activity was the last one
        // resumed, onPause marked the app as in the background, the user is logged in, and more
        // than 180000 ms (three minutes) have passed. For example, paused at 0 and resumed at
        // 200000 ms triggers it.
        if (getClass().getSimpleName().equals(AppConstants.lastResumedActivity) && AppConstants.isBackground) {
            if (KDLCApplication.instance.isLoggedIn()) {
                if (System.currentTimeMillis() - AppConstants.backgroundTime > 180000L) {
                    FingerprintChecker.checkFingerprint(this, "2");
                }
            }
        }
        AppConstants.lastResumedActivity = getClass().getSimpleName();
        // A one-shot request set elsewhere to open the product tab. It is reset to "0" once used.
        if (KDLCApplication.instance.isPreferenceEqual("goProductList", "1")) {
            switchTab(1);
            KDLCApplication.instance.setPreference("goProductList", "0");
        }

        //不是第一次启动才请求
        if (!AppConstants.isFirstLaunch) {
            // The first resume after process start skips the red-dot request. Every later resume
            // refreshes it.
            requestJson(redDotInfoUrl, redDotResponseListener);
        }
        AppConstants.isFirstLaunch = false;
        SchemeRouter.sendPendingBroadcast(this);
    }

    /**
     * Registered with EventDispatcher in onCreate. A pay result with an empty description shows
     * nothing.
     */
    private com.solvino.module.auxiliary.event.EventDispatcher.PayResultListener messageListener = new EventDispatcher.PayResultListener() {
        @Override
        public void onPayResult(String mission_desc, String mission_btndesc) {
            if (!StringUtil.isEmpty(mission_desc)) {
                showMissionDialog(mission_desc, mission_btndesc);
            }
        }
    };

    private void showMissionDialog(final String mission_desc, final String mission_btndesc) {
        // Any open dialog and popup are closed first, so they do not stack with the mission dialog
        // built 500 ms later.
        if (null != currentDialog && currentDialog.isShowing()) {
            currentDialog.cancel();
        }
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentDialog = DialogUtils.showOptionalDialog(MainActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this, MyMemberActivty.class));
                        currentDialog.cancel();
                    }
                }, mission_desc, mission_btndesc, -1, false);
                // The dialog is dismissed right after it is created and handed to the application
                // state store as UiMessage kind 3. That store takes over showing it.
                if (currentDialog != null){
                    currentDialog.dismiss();
                    KDLCApplication.instance.stateStore.post(new UiMessage(3, currentDialog));
                }
            }
        }, 500);
    }

    private void showFingerprintPrompt() {

        // Built once per activity and reused. The text mentions fingerprint unlock only when the
        // stored support flag equals FINGERPRINT_SUPPORTED.
        if (fingerprintDialog == null) {
            fingerprintDialog = new WalletExitConfirmDialog(this);
            if (AppConstants.FINGERPRINT_SUPPORTED == PreferenceHelper.getInstance().getInt("isSupportFingerPrint", AppConstants.FINGERPRINT_UNCHECKED)) {
                fingerprintDialog.setMessage("为了保障账户安全,请前往账户中心设置指纹解锁或者手势密码");
            } else {
                fingerprintDialog.setMessage("为了保障账户安全,请前往账户中心设置手势密码");
            }

            fingerprintDialog.setNegativeButton("不再提醒", new AlertDialog2.ConfirmClickListener() {

                @Override
                public void onClick(AlertDialog2 dialog) {
                    // Setting the key to "1" stops the prompt for this version and user, because
                    // onCreate checks that value.
                    KDLCApplication.instance.setPreference(fingerPopKey, "1");
                    Logger.verbose("====msg_finger_pop", " 设置手势密码：   不再提醒");
                    fingerprintDialog.dismiss();
                }
            });

            fingerprintDialog.setPositiveButton("立即前往", new AlertDialog2.ConfirmClickListener() {

                @Override
                public void onClick(AlertDialog2 dialog) {
                    fingerprintDialog.dismiss();
                    Logger.verbose("====msg_finger_pop", " 设置手势密码：   立即前往");
                    Intent intent = new Intent(MainActivity.this, AccountCenterActivity.class);
                    StringUtil.startActivityOrLogin(MainActivity.this, intent);
                }
            });
        }

        // Posted to the state store as UiMessage kind 1 after five seconds. onStop clears the
        // handler, so the prompt is lost if the activity stops first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KDLCApplication.instance.stateStore.post(new UiMessage(1, fingerprintDialog));
            }
        }, 5000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getIntent() != null) {
            // A default of 5 means no tab was requested. Values 0 to 3 are switchTab indices, and
            // any other value besides 5 reaches switchTab and is ignored there.
            fragmentIndex = getIntent().getIntExtra("toFragment", 5);
        }
        Log.d("ConfigManager", "onStart:" + fragmentIndex);
        if (fragmentIndex != 5) {
            Log.d("ConfigManager", "show other");
            // A request for the account tab also sets both self-center auto-refresh preferences
            // before switching.
            if(fragmentIndex == 3){
                KDLCApplication.instance.getPreferences().putString("selfCenterAutoRefreshClick", "1");
                KDLCApplication.instance.setPreference("selfCenterAutoRefresh", "1");
            }
            switchTab(fragmentIndex);
            // Removing the extra makes the request one-shot, so a later onStart with the same
            // intent does not switch again.
            getIntent().removeExtra("toFragment");
            if (fragmentIndex == 3) {
                // The gift dialog needs both texts. Its button opens a web page with url and title
                // taken from the same intent. Both texts are removed afterwards, whether or not
                // the dialog was shown.
                if (!StringUtil.isEmpty(getIntent().getStringExtra("btn_message")) && !StringUtil.isEmpty(getIntent().getStringExtra("result_message"))) {
                    String btn_message = getIntent().getStringExtra("btn_message");
                    DialogUtils.showGiftDialog(MainActivity.this, R.layout.pop_gift, getIntent().getStringExtra("result_message"), btn_message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, WebViewActivity.class);
                            String url = getIntent().getStringExtra("url");
                            String title = getIntent().getStringExtra("title");
                            intent.putExtra("url", url);
                            intent.putExtra("title", title);
                            startActivity(intent);
                        }
                    });
                }
                getIntent().removeExtra("btn_message");
                getIntent().removeExtra("result_message");
            }
        } else {
            Log.d("ConfigManager", "noyr");
        }
    }

    /**
     * Indices 0 to 3 map to home, product, XUBAO and account. The indicator and the fragment are
     * updated together. Any other index changes nothing.
     */
    public void switchTab(int index) {

        switch (index) {
            case 0:
                indicator.setIndicator(0);
                switchFragment(MainTabSwitcher.MainTab.HOME);
                break;
            case 1:
                indicator.setIndicator(1);
                switchFragment(MainTabSwitcher.MainTab.PRODUCT);
                break;
            case 2:
                indicator.setIndicator(2);
                switchFragment(MainTabSwitcher.MainTab.XUBAO);
                break;
            case 3:
                indicator.setIndicator(3);
                switchFragment(MainTabSwitcher.MainTab.Account);
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPause(this);
        EventTracker.endPage(this);
        // This static flag and time are read by onResume, whichever activity resumes next, for the
        // three-minute fingerprint check.
        AppConstants.isBackground = true;
        AppConstants.backgroundTime = System.currentTimeMillis();
    }

    public void registerNavigationReceiver() {
        if (receiverRegistered) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("main_show_home");
        intentFilter.addAction("main_show_list");
        intentFilter.addAction("HOME_PAGE_SHOW_COVERY");
        intentFilter.addAction("main_show_find");
        intentFilter.addAction("BROADCAST_JUMP");
        registerReceiver(navigationReceiver, intentFilter);
        receiverRegistered = true;

    }

    private BroadcastReceiver navigationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Home maps to tab 0, list to tab 1, find to tab 2. The cover action is accepted but
            // does nothing. The jump action is handled only when it carries a non-empty code.
            if (action.equals("main_show_home")) {
                switchTab(0);
            } else if (action.equals("main_show_list")) {
                switchTab(1);
            } else if (action.equals("HOME_PAGE_SHOW_COVERY")) {

            } else if (action.equals("main_show_find")) {
                switchTab(2);
            } else if (action.equals("BROADCAST_JUMP")) {
                String msg_bro = intent.getStringExtra("code");
                if (!StringUtil.isEmpty(msg_bro)) {
                    handleMessageResult(msg_bro);
                }
            }
        }
    };

    private void handleMessageResult(String msg_bro) {
        // The kind, group and item from the code are all parsed as integers. Any non-numeric part
        // throws, and the catch below silently ignores it. Group is stored before item is parsed,
        // so a bad item still leaves firstTabIndex updated.
        SchemeRouter.SkipCode messageResultTab = SchemeRouter.parseSkipCode(msg_bro);
        try {
            final int menuId = Integer.parseInt(messageResultTab.getKind());
            AppConstants.firstTabIndex = Integer.parseInt(messageResultTab.getGroup());
            AppConstants.secondTabChannelId = "" + Integer.parseInt(messageResultTab.getItem());
            Logger.info("===msg_bromenuId:  " + menuId + ",  G.firstTabIndex:  " + AppConstants.firstTabIndex + " ,  G.secondTabChannelId:  " + AppConstants.secondTabChannelId);
            // The work runs in a task posted to a new Handler on the current thread's looper. It
            // runs after the receiver returns and reads the static indices just stored.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Group 1 has two direct pages. Kind 1 opens the points-mall web page, using
                    // config entry 271 or a built-in default. Kind 4 opens the member page.
                    if (AppConstants.firstTabIndex == 1 && menuId == 1) {
                        Intent intent = new Intent();
                        String url = null;
                        if (KDLCApplication.instance.isConfigReady()) {
                            url = KDLCApplication.instance.getGlobalConfigValue(271);
                        }
                        if (StringUtil.isEmpty(url)) {
                            url = "http://h5.example/intergration/index.html";
                        }
                        intent.setClass(MainActivity.this, WebViewActivity.class);
                        intent.putExtra("title", "积分商城");
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else if (AppConstants.firstTabIndex == 1 && menuId == 4) {
                        Intent intent = new Intent(MainActivity.this, MyMemberActivty.class);
                        startActivity(intent);
                    } else {
                        // Otherwise kind N selects tab N-1. For example, kind 2 opens the product
                        // tab. Kind 0 switches nothing, and kind 5 becomes index 4, which
                        // switchTab ignores.
                        if(menuId>=1) {
                            switchTab(menuId - 1);
                        }
                        // Some kind-4 codes then open a page on top, each through
                        // startActivityOrLogin: group 3 opens finished accounts, group 2 opens
                        // vouchers, and group 0 with item 3 opens the remaining balance. An item
                        // of "03" also matches, because the item was normalized through parseInt.
                        if (AppConstants.firstTabIndex == 3 && menuId == 4) {
                            Intent intent = new Intent(MainActivity.this, AccountFinished.class);
                            StringUtil.startActivityOrLogin(MainActivity.this, intent);
                        } else if (AppConstants.firstTabIndex == 2 && menuId == 4) {
                            AppConstants.isHomeLoaded = true;
                            Intent intent = new Intent(MainActivity.this, AccountVouchersListActivity.class);
                            StringUtil.startActivityOrLogin(MainActivity.this, intent);
                        }else
                        if(AppConstants.firstTabIndex == 0 && menuId == 4 && "3".equals(AppConstants.secondTabChannelId) ){
                            Intent intent = new Intent(MainActivity.this, AccountRemainNewActivity.class);
                            StringUtil.startActivityOrLogin(MainActivity.this, intent);
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
        // The dialog is dismissed so its window is not left attached to a destroyed activity.
        if (currentDialog != null && currentDialog.isShowing()) {
            Logger.debug("MainActivity is finish");
            currentDialog.dismiss();
        }
        // Any error from unregistering is swallowed. The flag is reset only after a successful
        // unregister.
        try {
            if (receiverRegistered) {
                unregisterReceiver(navigationReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        inBackground = true;
        Logger.debug("进入后台？");
        // Drops every pending message and runnable: the delayed pop-box request, the update check,
        // the fingerprint prompt and the exit reset. exitPending is therefore reset by hand.
        handler.removeCallbacksAndMessages(null);
        exitPending = false;
        // Records that the app went to the background. consumeReopenFlag sets it back to 0.
        KDLCApplication.instance.getPreferences().putInt("keyFromBackground", 1);
        HttpFilterControl.getInstance().dissmissDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is called first but its result is ignored. This method always returns false.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within two seconds exit. The first sets exitPending, shows a toast and
            // schedules message 1, which clears the flag. The second cancels the download
            // notification, finishes, and asks the stack manager to exit the app.
            if (findTreasureCallback  == null || !findTreasureCallback.getFindTreasureBackStatus()) {
                if (!exitPending) {
                    exitPending = true;
                    ToastUtil.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG, 0).show();
                    handler.sendEmptyMessageDelayed(1, 2000);//延时两秒的方式来判断是否为连续点击事件
                } else {
                    if (null != notificationManager) {
                        notificationManager.cancel(NOTIFICATION_ID);
                    }
                    finish();
                    ActivityStackManager.getInstance().exitApp(this);
                }
            }
        }
        return false;
    }

    @Override
    public void onResult(int state) {
        Logger.info("加载界面完成或超时");
    }

    /**
     * Creates a new MainHandler bound to this activity and stores it in the static field,
     * replacing any earlier instance.
     */
    private void initHandler() {
        /**
         * Handler 实例化
         */

        handler = new MainHandler(this);
    }

    /**
     * A static class, so it holds no hidden reference to the activity. Each message checks the
     * weak reference and is ignored once the activity has been collected.
     */
    public static class MainHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity mainActivity = activityRef.get();
            if (null != mainActivity) {
                switch (msg.what) {
                    case 1:
                        // Message 1 ends the two-second back-press window.
                        exitPending = false;
                        break;
                    case MSG_CHECK_UPDATE:
                        (mainActivity).requestJson((mainActivity).upgradeUrl, mainActivity.updateResponseListener);
                        break;
                    case MSG_DISMISS_DIALOG:
                        if(mainActivity.currentDialog != null){
                            mainActivity.currentDialog.dismiss();
                        }
                        break;
                    case MSG_DOWNLOAD_PROGRESS:
                        // arg1 is a percent from 0 to 100, or ApkDownloadTask.ERROR_CODE. obj is
                        // the error text or the downloaded file path.
                        int progress = msg.arg1;

                        // The notification is created on the first progress message.
                        if ((mainActivity).notificationManager == null) {
                            (mainActivity).initUpdateNotification();
                        }
                        // On error the notification is removed and the error text is shown as a
                        // toast.
                        if (progress == ApkDownloadTask.ERROR_CODE) {
                            (mainActivity).notification.tickerText = "" + (String) msg.obj;
                            (mainActivity).notificationManager.cancel(NOTIFICATION_ID);
                            DialogUtils.showShortToast(mainActivity, "" + (String) msg.obj);
                        } else {
                            (mainActivity).notification.contentView.setProgressBar(R.id.progressBar1, 100, progress, false);
                            (mainActivity).notification.contentView.setTextViewText(R.id.textView1, "进度" + progress + "%");
                            (mainActivity).notificationManager.notify(NOTIFICATION_ID, (mainActivity).notification);
                            // For example, arg1 42 sets the bar to 42 and the text to "进度42%". At
                            // 100 the notification is removed and the path in obj is installed.
                            if (progress == 100) {
                                (mainActivity).notification.tickerText = "下载完成";
                                (mainActivity).notificationManager.cancel(NOTIFICATION_ID);
                                (mainActivity).installApk((String) msg.obj);
                            }
                        }
                        break;
                    case MSG_LOADING_DONE:
                        (mainActivity).onResult(0);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private Response.Listener<JSONObject> redDotResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            parseRedDotInfo(response);
        }

        public void parseRedDotInfo(JSONObject response) {
            try {
                // Preferences change only for code 0. Any exception, including a missing discovery
                // object, is printed, and the indicator refresh below still runs.
                if (response.getInt("code") == 0) {
                    String lastShowTime = KDLCApplication.instance.getPreference("last_show_time");
                    String showFind = response.optJSONObject("discovery").optString("show_red_dot");
                    // With no stored time, the dot follows show_red_dot alone. Otherwise it needs
                    // "1" and a newer server time. For example, stored 100, server 200 and flag
                    // "1" turn it on, while server 100 turns it off.
                    if (StringUtil.isEmpty(lastShowTime)) {
                        if ("1".equals(showFind)) {
                            KDLCApplication.instance.setPreference("discovery_show_red_dot", "1");
                        } else {
                            KDLCApplication.instance.setPreference("discovery_show_red_dot", "0");
                        }
                    } else if ("1".equals(showFind) && Long.parseLong(lastShowTime) < response.optJSONObject("discovery").optLong("last_show_time")) {
                        KDLCApplication.instance.setPreference("discovery_show_red_dot", "1");
                    } else {
                        KDLCApplication.instance.setPreference("discovery_show_red_dot", "0");
                    }
                    // The server time is stored so the next reply is compared against it. It
                    // becomes empty if the reply has no value.
                    String lastShowTimeNew = response.optJSONObject("discovery").optString("last_show_time");
                    KDLCApplication.instance.setPreference("last_show_time", lastShowTimeNew);
                    String refresh = response.optJSONObject("discovery").optString("refresh");
                    KDLCApplication.instance.setPreference("discovery_refresh", refresh);
                    // The discovery fragment is marked for reload if the dot is on while another
                    // tab is current, or if the server sent refresh "1".
                    if (("1".equals(KDLCApplication.instance.getPreference("discovery_show_red_dot"))&& FragmentIndicator.currentIndex != 2)|| "1".equals(refresh)) {
                        FindTreasureFragment.needReload = true;
                    }

                    // The registration popup texts from this reply are stored as preferences.
                    // Missing fields are stored as empty strings.
                    KDLCApplication.instance.setPreference("register_desc_pop", response.optString("popContent"));
                    KDLCApplication.instance.setPreference("register_desc_btn", response.optString("buttonContent"));
                    KDLCApplication.instance.setPreference("register_desc_title", response.optString("popTitle"));
                    Logger.debug("====msg_main: reddot-info ", response.optString("popContent") + " == == == == =" + response.optString("buttonContent") + " == = == = " + response.optString("popTitle"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called outside the try, so the indicator reads the preferences even after a failed
            // parse.
            FragmentIndicator.refresh();
        }
    };

    private Response.Listener<JSONObject> updateResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            parseUpdateInfo(response);
        }

        public void parseUpdateInfo(JSONObject response) {

            // A reply that cannot be mapped gives null. null is stored, the gesture reminder is
            // tried, and appReady stays false.
            UpdateInfo updateInfo = JsonUtil.fromJson(response.toString(), UpdateInfo.class);
            KDLCApplication.instance.updateInfo = updateInfo;
            if (updateInfo == null) {
                showGestureGuide();
                return;
            }
            int code = updateInfo.getCode();
            Logger.info(updateInfo.toJson());

            // Any parsed reply marks the app ready, which stops requestPopBox from running in
            // later activities.
            KDLCApplication.appReady = true;
            // The update dialog appears only for code 0 with an update available. Every other
            // outcome tries the gesture reminder.
            if (code == 0) {
                if (updateInfo.hasUpdate()) {
                    showUpdateDialog(updateInfo);
                } else {
                    showGestureGuide();
                }
            } else {
                showGestureGuide();
                Logger.info("出错");
            }
        }
    };

    private void requestJson(String url, final Response.Listener<JSONObject> responseListener) {
        // The address goes through buildUrl. The request has a 15-second timeout with zero retries
        // and is tagged with this activity. Any network error tries the gesture reminder, for all
        // three callers.
        String fullUrl = StringUtil.buildUrl(url);

        HttpRequestGet httpRequestGet = new HttpRequestGet(fullUrl, responseListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showGestureGuide();
            }
        });
        httpRequestGet.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1f));
        RequestManager.addRequest(httpRequestGet, this);
    }

    private void showUpdateDialog(UpdateInfo updateInfo) {
        // The dialog receives the static handler, the same one that handles MSG_DOWNLOAD_PROGRESS,
        // and becomes currentDialog.
        currentDialog = new UpdateDialog(MainActivity.this, updateInfo, handler).showDialog(false);
    }

    private void showGestureGuide() {
        // Nothing is shown on a finishing activity.
        if (isFinishing()) {
            Logger.info("MainActivity is finish");
            return;
        }
        // All of these must hold: the class is available, gestureInform is "1", the user is logged
        // in, gesture is "0" or empty, and no dialog is showing.
        if (StringUtil.isClassAvailable(HomeProductInfo.class) && KDLCApplication.instance.isPreferenceEqual("gestureInform", "1") && KDLCApplication.instance.isLoggedIn()  &&
                (KDLCApplication.instance.isPreferenceEqual("gesture", "0") || StringUtil.isEmpty(KDLCApplication.instance.getPreference("gesture"))) &&
                (null == currentDialog || !currentDialog.isShowing())) {
            // Cleared before showing, so the reminder appears once until gestureInform is set to
            // "1" again.
            KDLCApplication.instance.setPreference("gestureInform", "0");
            currentDialog = DialogUtils.showFlaggedDialog(this, true, (new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, GestureEditActivity.class);
                    startActivity(intent);
                    currentDialog.cancel();
                }

            }), "您还未设置手势密码，为了您的账户安全，请设置手势密码");
        }
    }

    @Override
    public Resources getResources() {
        // Font scale is recomputed on every call, starting from default configuration values.
        // Large text uses 1.05 when the stored height is under 860, otherwise 1.15. Normal text
        // uses 0.9 or 1.0. For example, a height of "800" with normal text gives 0.9. The
        // screenHeight preference must be an integer string.
        boolean isBigTextSize = PreferenceHelper.getInstance().getBoolean("is_big_text_size", false);
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        if (isBigTextSize) {
            config.fontScale = Integer.parseInt(KDLCApplication.instance.getPreference("screenHeight")) < 860 ? 1.05f : 1.15f;
        } else {
            config.fontScale = Integer.parseInt(KDLCApplication.instance.getPreference("screenHeight")) < 860 ? 0.9f : 1.0f;
        }
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;

    }

    private void initUpdateNotification() {

        Logger.info("初始化notification");

        notificationManager = (android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O onward the "update" channel, at low importance, is created before the
        // builder uses it. Older versions use a plain Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new android.app.NotificationChannel("update",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            notification = new Notification.Builder(this, "update").build();
        } else {
            notification = new Notification();
        }
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // A custom layout with a progress bar and a text, starting at 0%. MainHandler later
        // updates both views.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_update);
        contentView.setTextViewText(R.id.textView1, "进度0%");
        contentView.setProgressBar(R.id.progressBar1, 100, 0, false);
        notification.contentView = contentView;
        notification.tickerText = "正在下载";
        notification.icon = R.drawable.logo_48;
        // contentIntent是与之关联的pendingIntent对象
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        notification.contentIntent = contentIntent;

    }

    public void installApk(String path) {
        // The path must be non-empty and contain ".apk". Otherwise nothing happens.
        if (!StringUtil.isEmpty(path) && path.contains(".apk")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            Logger.info("file路径" + path);
            File file = new File(path);
            Logger.info("file路径" + file.getAbsolutePath() + "file大小" + file.length());
            // A file URI with the package-archive MIME type is viewed in a new task, which hands
            // the file to the system installer.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Captured once the window is attached. Until then the bounce callbacks do nothing,
        // because they check decorView for null.
        decorView = getWindow().getDecorView();
    }

    /**
     * 显示运营弹框
     *
     * @param bg
     */
    private void showBouncedDialog(Bitmap bg) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_bounced, null);
        RelativeLayout rlLayout = (RelativeLayout) contentView.findViewById(R.id.rlLayouCenterOut);
        RelativeLayout rlBorder = (RelativeLayout) contentView.findViewById(R.id.rlLayoutCenter);
        RelativeLayout rlDetailMsg = (RelativeLayout) contentView.findViewById(R.id.rlBounceBelow);
        ImageView imageBackgroud = (ImageView) contentView.findViewById(R.id.ivBackgroud);
        ImageView daiyanren = (ImageView) contentView.findViewById(R.id.daiyanren);
        WebView wvRichView = (WebView) contentView.findViewById(R.id.wvRichView);
        CustomRoundButton btnDetail = (CustomRoundButton) contentView.findViewById(R.id.btn_detail);
        RelativeLayout.LayoutParams btnDetailLayoutParams = (RelativeLayout.LayoutParams) btnDetail.getLayoutParams();
        ImageView imageClose = (ImageView) contentView.findViewById(R.id.ivBounceClose);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Usable height is the display height minus 8% of the stored screen height, minus 145 more
        // when the navigation bar is shown. The popup window height drops by the same 145.
        int popHeight = metric.heightPixels - (int) (Integer.parseInt(KDLCApplication.instance.getPreference("screenHeight")) * 0.08f);
        if (StringUtil.isNavigationBarShown()) {
            popHeight -= 145;
        }
        popupWindow = new PopupWindow(contentView, screenWidth, StringUtil.isNavigationBarShown() ? (metric.heightPixels - 145) : metric.heightPixels, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int imageWidth = (int) (popHeight * 0.85f);
        int rWidth = 0;
        int rHeight = 0;
        // The content is limited by height or by width. For example, with display and stored
        // height 1920, no navigation bar and width 1080: popHeight 1767, imageWidth 1501, and
        // 1080*0.933 is about 1007, which is not above 1501. So rWidth is 939 and rHeight is 1007.
        if (screenWidth * 0.933f > imageWidth) {
            rWidth = (int) (imageWidth * 0.929f);
            rHeight = imageWidth;
        } else {
            rWidth = (int) (screenWidth * 0.87f);
            rHeight = (int) (screenWidth * 0.933f);
        }
        //有背景图和代言人的情况
        RelativeLayout.LayoutParams rlBorderparams = (RelativeLayout.LayoutParams) rlBorder
                .getLayoutParams();
        // The border and the outer layout are both 20dp larger than the content in each direction.
        rlBorderparams.width = StringUtil.dpToPx(this, 20) + rWidth;
        rlBorderparams.height = StringUtil.dpToPx(this, 20) + rHeight;
        rlBorder.setLayoutParams(rlBorderparams);
        RelativeLayout.LayoutParams linearLayoutLayoutparams = (RelativeLayout.LayoutParams) rlLayout
                .getLayoutParams();
        linearLayoutLayoutparams.width = StringUtil.dpToPx(this, 20) + rWidth;
        linearLayoutLayoutparams.height = StringUtil.dpToPx(this, 20) + rHeight;
        rlLayout.setLayoutParams(linearLayoutLayoutparams);
        // With a background image, the bitmap fills rWidth by rHeight and a transparent detail
        // area 0.571 of rHeight tall sits on top. Otherwise the bitmap goes into the daiyanren
        // view at 0.462 of rWidth tall, and the detail area takes the rest. For example, rWidth
        // 939 gives 433, leaving 574 of rHeight 1007.
        if (!StringUtil.isEmpty(popupInfo.getBg_img())) {
            daiyanren.setVisibility(View.GONE);
            imageBackgroud.setVisibility(View.VISIBLE);
            imageBackgroud.setImageBitmap(bg);
            RelativeLayout.LayoutParams bgLayoutparams = (RelativeLayout.LayoutParams) imageBackgroud
                    .getLayoutParams();
            bgLayoutparams.height = rHeight;
            bgLayoutparams.width = rWidth;
            imageBackgroud.setLayoutParams(bgLayoutparams);
            rlDetailMsg.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams rlDetailMsgparams = (RelativeLayout.LayoutParams) rlDetailMsg
                    .getLayoutParams();
            rlDetailMsgparams.height = (int) (rHeight * 0.571f);
            rlDetailMsg.setLayoutParams(rlDetailMsgparams);
        } else {//代言人情况
            daiyanren.setVisibility(View.VISIBLE);
            imageBackgroud.setVisibility(View.GONE);
            daiyanren.setImageBitmap(bg);
            RelativeLayout.LayoutParams imagelayoutParams = (RelativeLayout.LayoutParams) daiyanren.getLayoutParams();
            imagelayoutParams.height = (int) (rWidth * 0.462f);
            imagelayoutParams.width = rWidth;
            daiyanren.setLayoutParams(imagelayoutParams);
            RelativeLayout.LayoutParams rlDetailMsgparams = (RelativeLayout.LayoutParams) rlDetailMsg.getLayoutParams();
            rlDetailMsgparams.height = rHeight - (int) (rWidth * 0.462f);
            rlDetailMsg.setLayoutParams(rlDetailMsgparams);

        }
        // The button is sized from rHeight. For example, 1007 gives a bottom margin of 41, height
        // 95 and width 573.
        btnDetailLayoutParams.bottomMargin = (int) (rHeight * 0.041f);
        btnDetailLayoutParams.height = (int) (rHeight * 0.095f);
        btnDetailLayoutParams.width = (int) (rHeight * 0.57f);
        btnDetail.setLayoutParams(btnDetailLayoutParams);
        wvRichView.getSettings().setDefaultTextEncodingName("UTF-8");
        wvRichView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvRichView.getSettings().setLoadWithOverviewMode(true);
        // The url field is loaded as HTML content, not fetched as an address.
        wvRichView.loadData(popupInfo.getUrl(), "text/html; charset=UTF-8", null);
        try {
            // The mask keeps the RGB and ANDs the alpha with 0xcc. For example, "#FF3366" gives
            // 0xCCFF3366 normally and fully opaque when focused. A color that does not parse falls
            // back to the fixed pair below.
            btnDetail.setNormalColor(Color.parseColor(popupInfo.getBtn_color()) & 0xccffffff);
            btnDetail.setFocusedColor(Color.parseColor(popupInfo.getBtn_color()));
        } catch (Exception e) {
            btnDetail.setNormalColor(0xcc45c1ef);
            btnDetail.setFocusedColor(0xff45c1ef);
        }
        // Records the shown box id so the next request asks for the box after it. Also marks a box
        // as shown and drops popupInfo.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupInfo != null) {
                    KDLCApplication.instance.getPreferences().putString("pagePopBoxId", String.valueOf(popupInfo.getId()));
                }
                KDLCApplication.instance.getPreferences().putString("pagePopBoxHasShow", "1");
                popupInfo = null;
            }

        });
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        btnDetail.setCustomerRoundClickListener(new CustomRoundButton.CustomerRoundClickListener() {
            @Override
            public void click() {
                // Checked because dismissing the popup clears popupInfo.
                if (popupInfo != null) {
                    // Type 1 opens a web page, with sharing when is_share is 1. Type 2 opens
                    // messages after login. Type 3 opens a trust detail for project type "3",
                    // otherwise a product detail. Type 4 opens the Kdb detail.
                    switch (popupInfo.getAction_type()) {
                        case 1:
                            Intent webIntent = new Intent(MainActivity.this, WebViewActivity.class);
                            webIntent.putExtra("title", popupInfo.getAction_title());
                            webIntent.putExtra("url", popupInfo.getAction_url());
                            if (1 == popupInfo.getIs_share()) {
                                ShareInfo shareInfo = new ShareInfo(popupInfo.getAction_title(), popupInfo.getComment(), popupInfo.getAction_url(), popupInfo.getComment(), null);
                                webIntent.putExtra("shareInfo", shareInfo);
                                webIntent.putExtra("shareFlag", 1);
                            }
                            startActivity(webIntent);
                            break;
                        case 2:
                            startIntentAfterLogin(new Intent(MainActivity.this, MessageListActivity.class));
                            break;

                        case 3:
                            if ("3".equals(popupInfo.getProject_type())) {
                                Intent trustIntent = new Intent(MainActivity.this, TrustDetailActivity.class);
                                trustIntent.putExtra("productId", popupInfo.getProject_id());
                                trustIntent.putExtra("productName", popupInfo.getAction_title());
                                startActivity(trustIntent);
                            } else {
                                Intent productIntent = new Intent(MainActivity.this, ProductDetailActivity.class);
                                productIntent.putExtra("productId", popupInfo.getProject_id());
                                productIntent.putExtra("productName", popupInfo.getAction_title());
                                startActivity(productIntent);
                            }
                            break;
                        case 4:
                            Intent kdbIntent = new Intent(MainActivity.this, KdbDetailActivity.class);
                            startActivity(kdbIntent);
                            break;

                        default:
                            break;
                    }
                    // The popup is dismissed after any action, including an unknown type.
                    popupWindow.dismiss();
                }
            }
        });
        // The popup is built on any tab but shown right away only when home is current. Otherwise
        // the prepared popupWindow waits for a later onBounceShow.
        if (currentPage == MainTabSwitcher.MainTab.HOME) {
            indicator.getOnIndicateListener().onBounceShow();//无论自动弹出还是事件触发,做好弹出前准备
        }
    }

    /**
     * 显示运营弹框
     *
     * @param bg
     */
    private void showMainPopup(Bitmap bg, int leftMargin, int topMargin) {
        Logger.error("left=" + leftMargin + "top=" + topMargin);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_main_pop_new, null);
        ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);

        RelativeLayout rlBorder = (RelativeLayout) contentView.findViewById(R.id.rlLayoutCenter);

        //修改中心广告宽高
        Logger.info("", "bitmap" + bg.getWidth() + "height" + bg.getHeight());
        RelativeLayout.LayoutParams rlBorderparams = (RelativeLayout.LayoutParams) rlBorder.getLayoutParams();
        // The frame is half the bitmap's pixel size plus 10, treated as dp. For example, a 600x800
        // bitmap gives 310dp by 410dp. Integer division drops odd halves.
        rlBorderparams.width = StringUtil.dpToPx(this, bg.getWidth() / 2 + 10);
        rlBorderparams.height = StringUtil.dpToPx(this, bg.getHeight() / 2 + 10);
        rlBorder.setLayoutParams(rlBorderparams);

        /**
         * 中心广告
         */
        ImageView iv_ad = (ImageView) contentView.findViewById(R.id.iv_ad);

        //设置中心广告。
        iv_ad.setImageBitmap(bg);

        //设置广告位置
        int marginLeft = ((screenWidth * leftMargin / 100) - StringUtil.dpToPx(this, 25));
        // The close button sits at percentages of screen width and height, moved up and left by
        // 25dp. For example, width 1080 and left 80 give 864 px minus 25dp.
        int marginTop = ((ScreenUtil.getScreenHeight(this) * topMargin) / 100) - StringUtil.dpToPx(this, 25);
        Logger.error("marginLeft=" + marginLeft + "marginTop=" + marginTop);

        //调整关闭按钮位置
        RelativeLayout.LayoutParams linearLayoutLayoutparams = (RelativeLayout.LayoutParams) iv_close.getLayoutParams();
        linearLayoutLayoutparams.setMargins(marginLeft, marginTop, 0, 0);
        iv_close.setLayoutParams(linearLayoutLayoutparams);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Same window size as the bounced popup: full width, and 145 px shorter when the
        // navigation bar is shown.
        popupWindow = new PopupWindow(contentView, screenWidth, StringUtil.isNavigationBarShown() ? metric.heightPixels-145 : metric.heightPixels, true);
        // 这一句很关键，否则返回不会关闭popupWindow
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //监听弹框关闭时间
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupInfo != null) {
                    KDLCApplication.instance.getPreferences().putString("pagePopBoxId", String.valueOf(popupInfo.getId()));
                }
                KDLCApplication.instance.getPreferences().putString("pagePopBoxHasShow", "1");
                popupInfo = null;
            }

        });

        /**
         * 点击中心广告事件
         */
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action mapping as the bounced popup. A tap anywhere on the content runs it
                // and then dismisses the popup.
                switch (popupInfo.getAction_type()) {
                    case 1:
                        Intent webIntent = new Intent(MainActivity.this, WebViewActivity.class);
                        webIntent.putExtra("title", popupInfo.getAction_title());
                        webIntent.putExtra("url", popupInfo.getAction_url());
                        if (1 == popupInfo.getIs_share()) {
                            ShareInfo shareInfo = new ShareInfo(popupInfo.getAction_title(), popupInfo.getComment(), popupInfo.getAction_url(), popupInfo.getComment(), null);
                            webIntent.putExtra("shareInfo", shareInfo);
                            webIntent.putExtra("shareFlag", 1);
                        }
                        startActivity(webIntent);
                        break;
                    case 2:
                        startIntentAfterLogin(new Intent(MainActivity.this, MessageListActivity.class));
                        break;

                    case 3:
                        if ("3".equals(popupInfo.getProject_type())) {
                            Intent trustIntent = new Intent(MainActivity.this, TrustDetailActivity.class);
                            trustIntent.putExtra("productId", popupInfo.getProject_id());
                            trustIntent.putExtra("productName", popupInfo.getAction_title());
                            startActivity(trustIntent);
                        } else {
                            Intent productIntent = new Intent(MainActivity.this, ProductDetailActivity.class);
                            productIntent.putExtra("productId", popupInfo.getProject_id());
                            productIntent.putExtra("productName", popupInfo.getAction_title());
                            startActivity(productIntent);
                        }
                        break;

                    case 4:
                        Intent kdbIntent = new Intent(MainActivity.this, KdbDetailActivity.class);
                        startActivity(kdbIntent);
                        break;

                    default:
                        break;
                }

                popupWindow.dismiss();
            }
        });

        if (currentPage == MainTabSwitcher.MainTab.HOME) {
            indicator.getOnIndicateListener().onBounceShow();//无论自动弹出还是事件触发,做好弹出前准备
        }
    }

    private Response.Listener<JSONObject> popBoxResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            parsePopBoxInfo(response);
        }

        public void parsePopBoxInfo(JSONObject response) {
            try {
                Logger.info("get运营弹框Listener", response.toString());
                // An image is loaded only for code 0 with status 1. An empty screen_img loads
                // img_url for the bounced popup. Otherwise screen_img is shown at its left and top
                // percentages.
                if (0 == response.getInt("code")) {
                    popupInfo = JsonUtil.fromJson(response.toString(), MainActivityPopupInfo.class);
                    //status为1表示开启
                    if (1 == popupInfo.getStatus()) {
                        // A new Volley queue is made for each reply and stopped in both callbacks
                        // after its single image. Max sizes of 0,0 mean the bitmap is decoded
                        // unscaled.
                        final RequestQueue requestQueue = Volley.newRequestQueue(MainActivity.this);
                        //中心广告图为空时使用代言人弹框
                        if (StringUtil.isEmpty(popupInfo.getScreen_img())) {
                            ImageRequest imageRequest = new ImageRequest(popupInfo.getImg_url(), new Response.Listener<Bitmap>() {

                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    requestQueue.stop();
                                    showBouncedDialog(bitmap);
                                }
                            }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    requestQueue.stop();
                                }
                            });
                            requestQueue.add(imageRequest);
                        } else {
                            //运营中心弹框
                            ImageRequest hbImageRequest = new ImageRequest(popupInfo.getScreen_img(), new Response.Listener<Bitmap>() {

                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    requestQueue.stop();
                                    showMainPopup(bitmap, popupInfo.getScreen_left(), popupInfo.getScreen_top());
                                }
                            }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    requestQueue.stop();
                                }
                            });
                            requestQueue.add(hbImageRequest);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * On adds the translucent status flag and layout-no-limits. Off clears the FLAG_FULLSCREEN bit
     * and layout-no-limits.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
            win.setAttributes(winParams);
            win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            win.setAttributes(winParams);
            win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 改变状态栏
     *
     * @param style
     */
    public void setStatusBarStyle(StatusBarStyle style) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Created once, from KitKat onward, with a red tint color. Either style then hides the
            // tint view and turns translucency on.
            if (systemBarTintManager == null) {
                systemBarTintManager = new SystemBarTintManager(this);
                systemBarTintManager.setStatusBarTintEnabled(true);
                systemBarTintManager.setStatusBarTintColor(0xfff03232);
            }
            if (style == StatusBarStyle.Normal) {
                systemBarTintManager.setStatusBarVisiable(View.GONE);
                setTranslucentStatus(true);
            } else {
                systemBarTintManager.setStatusBarVisiable(View.GONE);
                setTranslucentStatus(true);
            }
        }
    }

    /**
     * Created and registered in onCreate with the app key shown there.
     */
    public IWeiboShareAPI weiboShareApi = null;

    @Override
    public void finish() {
        super.finish();
        // After the base finish, the application's state store is cleared. It holds the dialogs
        // this activity posted through UiMessage.
        KDLCApplication.instance.stateStore.clear();
    }
}
