/*
 * Runs the app's launch screen: it applies any intent URI, uploads the push registration ID,
 * resets per-launch preferences, resolves endpoint URLs and sends the red-dot request and device
 * report, then routes to the guide or the main screen after a delay. The handler does the timing.
 * bindViews queues MSG_ENTER_APP two seconds out, and an EventBus SuccessEvent can replace that
 * with a longer ad display that has a one-second skip countdown. The skip click, the ad click and
 * onDestroy cancel or clear queued messages, so a pending entry does not fire after the user has
 * already left. The red-dot callback copies server flags and texts into application preferences.
 */
package com.solvino.koudailicai.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;
import app.http.request.ApiRequest;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.EnvirmentBean;
import com.solvino.koudailicai.domain.ImageResponse;
import com.solvino.koudailicai.domain.KdbDetailInfo;
import com.solvino.koudailicai.domain.ProductListCessionInfo;
import com.solvino.koudailicai.domain.ProductListChannel4;
import com.solvino.koudailicai.domain.RedDotInfo;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.util.DeviceInfo;
import com.solvino.koudailicai.util.NetworkUtil;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.SignAlarmHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.view.fragment.HomeAdFragment;
import com.solvino.module.auxiliary.event.SuccessEvent;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.fingerprint.FingerprintChecker;
import com.solvino.module.hybrid.hyService.HybridControlService;
import com.solvino.module.hybrid.offline.HybridUpdateHelper;
import com.solvino.module.main.MainActivity;
import com.galvovo.codec.Logger;
import com.galvovo.database.OrmManager;
import com.galvovo.framework.http.HttpError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * MSG_ENTER_APP and MSG_COUNTDOWN are the only codes that handleMessage acts on.
     */
    private static final int MSG_RESERVED = 1001;
    private static final int MSG_ENTER_APP = 1002;
    private static final int MSG_COUNTDOWN = 1003;

    /**
     * Default time the plain splash stays up before enterApp runs, unless a splash ad replaces the
     * queued entry.
     */
    private static final long SPLASH_DELAY_MS = 2000L;

    private String TAG = "SplashActivity";

    private ImageView splashView;
    private ImageView sloganView;
    private ImageView scratchView;
    private ImageView splashImage;

    private FrameLayout adContainer;
    private TextView skipAdButton;
    private Bitmap adBitmap;

    private boolean advertiseVisible;
    private ImageView advertiseView;

    private RelativeLayout splashLayout;
    private boolean showLaunchImage = false;
    private String homeInfoUrl;
    private String deviceReportUrl;
    private String redDotInfoUrl;
    private RedDotInfo redDotInfo;
    private ListView listView;

    /**
     * Seconds left on the skip label. onEventMainThread seeds it from adDelayMillis, and
     * MSG_COUNTDOWN lowers it.
     */
    private int countdownSeconds;

    private List<EnvirmentBean> environmentBeans;

    /**
     * Runs on the main thread, so enterApp and the skip label update may touch views directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENTER_APP:
                    enterApp();
                    break;
                case MSG_COUNTDOWN:
                    // Each tick lowers the count and requeues itself until the count reaches zero.
                    // Starting at 3, the label shows 2s, 1s and then 0s, and the tick after that
                    // stops because 0 is below 1.
                    if (countdownSeconds >= 1) {
                        countdownSeconds--;
                        skipAdButton.setText("跳过 " + countdownSeconds + "s");
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Ad display time in milliseconds. bindViews overwrites it from the "splashAdAbTime"
     * preference, which is given in seconds.
     */
    private int adDelayMillis = 6000;

    // The stored sign time has the form "hour:minute".
    private void scheduleSignReminder() {
        // lastIndexOf splits at the final colon, so "08:30" gives hour 8 and minute 30, and "8:05"
        // gives 8 and 5. Non-numeric parts throw NumberFormatException.
        String signTimeRaw = PreferenceHelper.getInstance().getString("signtime");
        if (!StringUtil.isEmpty(signTimeRaw)) {
            String hourPart = signTimeRaw.substring(0, signTimeRaw.lastIndexOf(":"));
            String minutePart = signTimeRaw.substring(signTimeRaw.lastIndexOf(":") + 1);
            int hour = Integer.parseInt(hourPart);
            int minute = Integer.parseInt(minutePart);
            SignAlarmHelper.scheduleDaily(this, hour, minute);
        }
    }

    /**
     * Both device-report listeners are empty, so the report's result does not change the launch
     * flow.
     */
    private Response.Listener<JSONObject> reportListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
        }
    };

    private Response.ErrorListener reportErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    private View.OnClickListener skipClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Removing the queued entry first keeps enterApp from running a second time when the
            // delayed message fires.
            if (handler.hasMessages(MSG_ENTER_APP)) {
                handler.removeMessages(MSG_ENTER_APP);
            }
            enterApp();
        }
    };

    private View.OnClickListener adClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click does nothing but log when the session has no ad response for slot 0 or when
            // "splashAdIsGoToWebview" is "1".
            ImageResponse resp = ImageResponse.getFromSession(0);
            if (resp.isEmpty() || KDLCApplication.instance.isPreferenceEqual("splashAdIsGoToWebview", "1")) {
                Logger.log("resp is null");
            } else {
                // Cancels the pending entry, opens the ad's target URL in WebViewActivity with
                // share info built from its title, abstract and URL, and then finishes activity,
                // so the app is not entered behind the web page.
                handler.removeMessages(MSG_ENTER_APP);
                ShareInfo shareinfo = new ShareInfo(resp.getTitle(), resp.getAbstruct(), resp.getTo_url(), resp.getAbstruct(), null);
                WebViewActivity.openUrlWithShare(SplashActivity.this, resp.getTitle(), resp.getTo_url(), shareinfo);
                activity.finish();
            }
        }
    };


    private ResponseCallback<JSONObject> redDotCallback = new ResponseCallback<JSONObject>() {
        @Override
        public void onFiltered() {

        }
        @Override
        public void onSuccess(JSONObject response) {
            Gson gson = new Gson();
            redDotInfo = gson.fromJson(response.toString(),RedDotInfo.class);
            // && binds tighter than ||, so each test below reads as (stored time present and
            // server time newer) or (nothing stored and server time above 0). For example, stored
            // "100" with server 120 sets the flags, and stored "100" with server 100 leaves them.
            // Flags are only ever set to "true" here, never cleared.
            if (redDotInfo != null && redDotInfo.getCode() ==0) {
                String sessionTime =KDLCApplication.instance.getPreference("lastActivityTime");
                if (sessionTime != null && redDotInfo.getLastActivityTime() > Integer.parseInt(sessionTime) || sessionTime == null && redDotInfo.getLastActivityTime() > 0) {
                    KDLCApplication.instance.setPreference("isRedDot", "true");
                    KDLCApplication.instance.setPreference("isActiveCenterRedDot", "true");
                }
                String noticeTime =KDLCApplication.instance.getPreference("lastNoticeTime");
                if (noticeTime != null && redDotInfo.getLastNoticeTime() > Integer.parseInt(noticeTime) || noticeTime == null && redDotInfo.getLastNoticeTime() > 0) {
                    KDLCApplication.instance.setPreference("isRedDot", "true");
                    KDLCApplication.instance.setPreference("isNoticeCenterRedDot", "true");
                }
                String newsTime = KDLCApplication.instance.getPreference("lastNewsTime");
                if (newsTime != null && redDotInfo.getLastReportTime() > Integer.parseInt(newsTime) || newsTime == null && redDotInfo.getLastReportTime() > 0) {
                    KDLCApplication.instance.setPreference("isRedDot", "true");
                    KDLCApplication.instance.setPreference("isNewsCenterRedDot", "true");
                }
                // The registration pop-up title, text and button label are stored on every
                // successful red-dot response.
                KDLCApplication.instance.setPreference("register_desc_pop", redDotInfo.getPopContent());
                KDLCApplication.instance.setPreference("register_desc_btn", redDotInfo.getButtonContent());
                KDLCApplication.instance.setPreference("register_desc_title", redDotInfo.getPopTitle());

                Logger.debug("====msg_spla:  reddot-info",""+redDotInfo.getPopContent()+" == == == == ="+redDotInfo.getButtonContent()+"===="+redDotInfo.getPopTitle());
            }
            // This second pass reads the raw JSON rather than redDotInfo. Any exception is caught
            // and printed, so the entries after the failing step are not stored.
            try {
                if (response.getInt("code") == 0) {
                    String preShowTime = KDLCApplication.instance.getPreference("last_show_time");
                    String show_red_dot = response.optJSONObject("discovery").optString("show_red_dot");
                    // With no earlier show time, the server flag alone decides. Otherwise the dot
                    // is shown only when the flag is "1" and the server's last_show_time is newer
                    // than the stored one, for example a stored 500 against a server 600.
                    if (StringUtil.isEmpty(preShowTime)) {
                        if ("1".equals(show_red_dot)) {
                            KDLCApplication.instance.setPreference("discovery_show_red_dot", "1");
                        } else {
                            KDLCApplication.instance.setPreference("discovery_show_red_dot", "0");
                        }
                    } else {
                        if ("1".equals(show_red_dot) && Long.parseLong(preShowTime) < response.optJSONObject("discovery").optLong("last_show_time")) {
                            KDLCApplication.instance.setPreference("discovery_show_red_dot", "1");
                        } else {
                            KDLCApplication.instance.setPreference("discovery_show_red_dot", "0");
                        }
                    }
                    // Saving the server's time means the same last_show_time will not switch the
                    // dot on again next launch.
                    String time = response.optJSONObject("discovery").optString("last_show_time");
                    KDLCApplication.instance.setPreference("last_show_time", time);
                    KDLCApplication.instance.setPreference("discovery_refresh",response.optJSONObject("discovery").optString("refresh"));

                    KDLCApplication.instance.setPreference("shareUrl", redDotInfo.getShareUrl());
                    KDLCApplication.instance.setPreference("low_invitation", redDotInfo.getLow_invitation());

                    if (null != response.optJSONArray("shareAlertBgImgUrls")){
                        JSONArray shareAlertBgImgUrls = response.optJSONArray("shareAlertBgImgUrls");
                        // AppConstants.bannerUrlList is replaced only for a non-empty array. An
                        // empty or missing array keeps the previous list.
                        if (shareAlertBgImgUrls.length()>0){
                            AppConstants.bannerUrlList = new ArrayList<String>();
                            for (int i =0; i<shareAlertBgImgUrls.length();i++)
                            {
                                String it = shareAlertBgImgUrls.getString(i);
                                AppConstants.bannerUrlList.add(it);
                            }
                        }
                    }


                    if (response.optJSONObject("tabIsShow")!=null){
                        JSONObject job = response.optJSONObject("tabIsShow");
                        // optInt yields 0 for a missing key, so an absent tab flag is stored as
                        // "0".
                        KDLCApplication.instance.setPreference("showNavInsurance",job.optInt("showNavInsurance")+"");
                        KDLCApplication.instance.setPreference("showNavFinance",job.optInt("showNavFinance")+"");
                        KDLCApplication.instance.setPreference("showNavStock",job.optInt("showNavStock")+"");
                        KDLCApplication.instance.setPreference("showNavWealthManager",job.optInt("showNavWealthManager")+"");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpError error) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("splashActivity", "onCreate");
        // The intent URI is parsed before anything else runs. Registering with EventBus before
        // initLaunchState means onEventMainThread is listening once the launch flow begins.
        handleIntentData(getIntent());
        uploadPushToken();
        EventBus.getDefault().register(this);
        initLaunchState();
    }

    private void initLaunchState() {
        // These are reset at every cold start, and appReady stays false until other code sets it.
        KDLCApplication.instance.getPreferences().putInt("keyFromBackground", 0);
        KDLCApplication.instance.getPreferences().putBoolean("reopenApplication", true);
        KDLCApplication.appReady = false;
        String signKey = "remindSign" + KDLCApplication.instance.getPreference("uid");

        // The daily sign reminder is rescheduled only when the current uid has it switched on.
        if (PreferenceHelper.getInstance().getBoolean(signKey, false)) {
            scheduleSignReminder();
        }

        setupLaunchFlow();
        prepareOfflineData();
    }

    private void setupLaunchFlow() {
        // Started again while the app task already exists: just close the splash screen.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            // Order matters here. loadLaunchUrls fills the URL fields that requestRedDot and
            // reportDeviceInfo use, and bindViews binds the views that showSplashAd needs. On the
            // brought-to-front path none of this runs, showLaunchImage stays false, and so the ad
            // branch in onEventMainThread cannot run.
            setContentView(R.layout.activity_splash);
            KDLCApplication.instance.loadGlobalConfigInBackground();
            loadLaunchUrls();
            bindViews();
            resetLaunchFlags();
            initAutoRefresh();
            requestRedDot();
            reportDeviceInfo();
            // On a changed version the notice-encourage time is reset to now, in milliseconds.
            if (KDLCApplication.instance.isVersionChanged()) {
                KDLCApplication.instance.setPreference("NoticeEncourageTime", String.valueOf(System.currentTimeMillis()));
            }
        }
    }

    /**
     * Rebuilds environmentBeans on each call and returns the names in the same order, so an index
     * into the result matches the same bean.
     */
    private List<String> getEnvironmentNames() {
        List<String> names = new ArrayList<>();
        environmentBeans = buildEnvironmentList();
        if (environmentBeans != null && environmentBeans.size() > 0) {
            for (int i = 0; i < environmentBeans.size(); i++) {
                Logger.debug("====msg_ev_name: ", "存入：  " + environmentBeans.get(i).getName() + ",  tag:  " + environmentBeans.get(i).getTag());
                names.add(environmentBeans.get(i).getName());
            }
        }
        return names;
    }

    /**
     * Three fixed entries, each pairing a display name with a tag.
     */
    private List<EnvirmentBean> buildEnvironmentList() {
        List<EnvirmentBean> beans = new ArrayList<>();
        beans.add(new EnvirmentBean("预发环境（存管）", "tag_yufa_deposit"));
        beans.add(new EnvirmentBean("198测试环境", "tag_198"));
        beans.add(new EnvirmentBean("online线上环境(存管)", "tag_online_deposit"));
        return beans;
    }

    @Override
    protected void onSkippedSetup() {
        Logger.log("Hrid", "SplshActity 不执行");
    }

    private void prepareOfflineData() {
        // An "offlineEnabled" value of "0" turns off all offline hybrid work. Any other value,
        // including none, continues, but only when AppConstants.isUSEH5 is set.
        if ("0".equals(PreferenceHelper.getInstance().getString("offlineEnabled"))) {
            return;
        }
        if (AppConstants.isUSEH5) {
            Logger.log("hybrid", "is use h5" + PreferenceHelper.getInstance().getString("offlineEnabled"));
            if (!PreferenceHelper.getInstance().getBoolean("isLoadData", false)) {
                Logger.log("", "app没有加载本地的数据 先加载本地的数据");
                // The first run loads the local hybrid data through HybridControlService, and
                // later runs only check for updates.
                Intent intent = new Intent(getApp(), HybridControlService.class);
                intent.putExtra("extra_function_num", HybridControlService.FUNCTION_LOAD_DATA);
                startService(intent);
            } else {
                Logger.log("", "app已经加载本地的数据 检查更新");
                HybridUpdateHelper.checkUpdate(this, 0, 1);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.splash, menu);
        return true;
    }

    private void resetLaunchFlags() {
        KDLCApplication.instance.saveMessageCenterStatus("0");
    }

    private void loadLaunchUrls() {
        // When the global config is ready, the three URLs and the launch-image flag come from it.
        // Otherwise only the flag is read, from the "showLanchImg" preference, which must equal
        // "1".
        if (KDLCApplication.instance.isConfigReady()) {
            homeInfoUrl = KDLCApplication.instance.getGlobalConfigValue(39);
            deviceReportUrl = KDLCApplication.instance.getGlobalConfigValue(59);
            redDotInfoUrl = KDLCApplication.instance.getGlobalConfigValue(85);
            showLaunchImage = ImageResponse.shouldShow(0);
        } else {
            String logoFlag = KDLCApplication.instance.getPreference("showLanchImg");
            showLaunchImage = "1".equals(logoFlag);
        }

        // Each URL falls back first to its stored preference and then to a built-in default. For
        // example, a config that is not ready with no "getRedDotInfoUrl" stored gives the default
        // red-dot URL.
        if (StringUtil.isEmpty(homeInfoUrl)) {
            if (StringUtil.isEmpty(KDLCApplication.instance.getPreference("getNewHomeInfoUrl"))) {
                homeInfoUrl = "https://api.fintech.example/app/index";
            } else {
                homeInfoUrl = KDLCApplication.instance.getPreference("getNewHomeInfoUrl");
            }
        }
        if (StringUtil.isEmpty(deviceReportUrl)) {
            if (StringUtil.isEmpty(KDLCApplication.instance.getPreference("getDeviceUrl"))) {
                deviceReportUrl = "https://api.fintech.example/app/device-report";
            } else {
                deviceReportUrl = KDLCApplication.instance.getPreference("getDeviceUrl");
            }
        }
        if (StringUtil.isEmpty(redDotInfoUrl)) {
            redDotInfoUrl = StringUtil.isEmpty(KDLCApplication.instance.getPreference("getRedDotInfoUrl")) ? "https://api.fintech.example/page/reddot-info" : KDLCApplication.instance.getPreference("getRedDotInfoUrl");
        }
    }

    private void reportDeviceInfo() {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(currentTime);

        HttpParams params = new HttpParams();
        params.add("identifyID", KDLCApplication.instance.getTelephonyDeviceId());
        // installed_time is filled only when the version has changed. uid and username are sent as
        // empty strings when they are not stored.
        params.add("installed_time", getApp().isVersionChanged() ? sdf.format(date) : "");
        params.add("uid", StringUtil.isEmpty(KDLCApplication.instance.getPreference("uid")) ? "" : KDLCApplication.instance.getPreference("uid"));
        params.add("username", StringUtil.isEmpty(KDLCApplication.instance.getPreference("username")) ? "" : KDLCApplication.instance.getPreference("username"));
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activNetInfo = connectivityManager.getActiveNetworkInfo();
        // net_type starts empty and is added again with a type name only when there is an active
        // network.
        params.add("net_type", "");
        if (activNetInfo != null) {
            // Types other than TYPE_WIFI are named by NetworkUtil.
            String netType = activNetInfo.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : NetworkUtil.getNetworkType(this);
            params.add("net_type", netType);
        }

        sendPost(deviceReportUrl, params, reportListener, reportErrorListener);
    }

    private void bindViews() {
        splashView = (ImageView) findViewById(R.id.splash_view);
        sloganView = (ImageView) findViewById(R.id.ivAsSplashSlogan);
        scratchView = (ImageView) findViewById(R.id.ivAsSplashScratch);
        splashImage = (ImageView) findViewById(R.id.splash_img);
        adContainer = (FrameLayout) findViewById(R.id.rl_splashAd);
        skipAdButton = (TextView) findViewById(R.id.tv_passAd);
        splashLayout = (RelativeLayout) findViewById(R.id.rl_splash_layout);
        // Passing false only records advertiseVisible as false and leaves the advertise view
        // untouched.
        showAdvertise(R.drawable.market_baidu_logo2, false);
        Logger.log("splash first in");
        layoutSplashViews();

        String adAbDelayStr = KDLCApplication.instance.getPreference("splashAdAbTime");
        // The preference is in seconds, so "4" gives 4000 ms. A missing value keeps 6000, and a
        // non-numeric one throws NumberFormatException.
        adDelayMillis = StringUtil.isEmpty(adAbDelayStr) ? 6000 : Integer.parseInt(adAbDelayStr) * 1000;

        // Queues the default entry. onEventMainThread may replace it with the longer ad delay.
        handler.sendEmptyMessageDelayed(MSG_ENTER_APP, SPLASH_DELAY_MS);
    }

    /**
     * Guards against showing the ad more than once per activity instance.
     */
    boolean adShown = false;

    private void showSplashAd(String filePath) {
        Logger.log("===msg_splash    :     广告页");
        Logger.debug("SplashActivity", "showAd");
        showAdContainer();

        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The ad image is decoded from the file that onEventMainThread found to exist.
        adBitmap = BitmapFactory.decodeFile(filePath);
        splashImage.setImageBitmap(adBitmap);
        splashImage.setOnClickListener(adClickListener);
        skipAdButton.setOnClickListener(skipClickListener);

        String backgroundFlag = KDLCApplication.instance.getPreference("background_is_deep");
        // Only an exact "1" selects the dark skip-button background with white text. Anything else
        // gets the other background with grey text.
        if (!TextUtils.isEmpty(backgroundFlag) && backgroundFlag.equals("1")) {
            skipAdButton.setBackgroundResource(R.drawable.drawable_icon_pass_s);
            skipAdButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            skipAdButton.setBackgroundResource(R.drawable.drawable_icon_pass_q);
            skipAdButton.setTextColor(Color.parseColor("#aaaaaa"));
        }
        // The label and countdown start only for more than one second, so a one-second ad shows no
        // countdown text.
        if (countdownSeconds > 1) {
            skipAdButton.setText("跳过 " + countdownSeconds + "s");
            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        }
    }

    private void layoutSplashViews() {
        Logger.log("===msg_splash    :     显示启动页");
        showSplashContent();
        // Sizes scale with the screen. On 1080×1920, the logo becomes 328 wide and 306 high with a
        // top margin of 311, and the slogan becomes 579 by 142 with a bottom margin of 253.
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        RelativeLayout.LayoutParams splashParams = (android.widget.RelativeLayout.LayoutParams) splashView.getLayoutParams();
        splashParams.height = (int) (screenWidth * 0.284f);
        splashParams.width = (int) (screenWidth * 0.304f);
        splashParams.topMargin = (int) (screenHeight * 0.162f);
        splashView.setLayoutParams(splashParams);

        RelativeLayout.LayoutParams sloganParams = (android.widget.RelativeLayout.LayoutParams) sloganView.getLayoutParams();
        sloganParams.width = (int) (screenWidth * 0.537f);
        sloganParams.height = (int) (screenWidth * 0.132f);
        sloganParams.bottomMargin = (int) (screenHeight * 0.132f);
        sloganView.setLayoutParams(sloganParams);

        RelativeLayout.LayoutParams scratchParams = (RelativeLayout.LayoutParams) scratchView.getLayoutParams();
        scratchParams.width = screenWidth;
        scratchParams.height = (int) (screenWidth * 0.382f);
        scratchParams.bottomMargin = (int) (screenHeight * 0.0375f);
        scratchView.setLayoutParams(scratchParams);
    }

    /**
     * Sizes the advertise image only when bo is true: 53.7% of screen width and 18.2% of screen
     * height.
     */
    public void showAdvertise(int id, boolean bo) {
        advertiseVisible = bo;
        if (bo) {
            advertiseView = (ImageView) findViewById(R.id.ivAdvertiseShow);
            advertiseView.setImageBitmap(StringUtil.readBitmap(this, id));

            RelativeLayout.LayoutParams advertiseParams = (android.widget.RelativeLayout.LayoutParams) advertiseView.getLayoutParams();
            advertiseParams.width = (int) (getScreenWidth() * 0.537f);
            advertiseParams.height = (int) (getScreenHeight() * 0.182f);
            advertiseView.setLayoutParams(advertiseParams);
        }
    }

    private void goToMain() {
        // When the user is logged in and FingerprintChecker.check returns true, the splash only
        // finishes and starts no screen itself.
        if (KDLCApplication.instance.isLoggedIn() && FingerprintChecker.check(this, "3")) {
            finish();
        } else {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task and clears the
            // activities above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.scale_out_from_left);
            finish();
        }
    }

    private void goToGuide() {
        // Saves the current version name under this key as it stands, then deletes the cached
        // product tables before the guide opens.
        KDLCApplication.instance.getPreferences().putString("dont_mock_the_oddest_key_name", DeviceInfo.getAppVersionName());

        OrmManager.deleteAll(KdbDetailInfo.class);
        OrmManager.deleteAll(ProductListCessionInfo.class);
        OrmManager.deleteAll(ProductListChannel4.class);
        startActivity(new Intent(this,
                GuideActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.scale_out_from_left);
        finish();
    }

    private void initAutoRefresh() {
        Log.d(TAG, "initAutoRefresh");
        // Per-launch refresh and display flags are all written together through putAll, and the
        // home ad counter is reset to 0.
        Map<String, String> m = new HashMap<String, String>();
        m.put("channelListAutoRefresh", "1");
        m.put("cessionListAutoRefreshClick", "0");
        m.put("cessionListAutoRefresh", "1");
        m.put("selfCenterAutoRefresh", "1");
        m.put("selfCenterAutoRefreshClick", "0");
        m.put("selfCenterForceRefresh", "0");
        m.put("gestureInform", "1");
        m.put("homeAnimationShowed", "0");

        HomeAdFragment.setAdShownValue(0);

        getApp().getPreferences().putAll(m);
    }

    private void enterApp() {
        // A changed app version goes to the guide. Otherwise the app goes to the main flow.
        if (getApp().isVersionChanged()) {
            goToGuide();
        } else {
            goToMain();
        }
    }

    private void requestRedDot() {
        fetch(redDotInfoUrl, redDotCallback);
    }


    @Override
    protected void onDestroy() {
        // Clears every queued entry and countdown tick so none runs on a destroyed activity. The
        // unregister call matches the registration in onCreate.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showAdContainer() {
        adContainer.setVisibility(View.VISIBLE);
        splashLayout.setVisibility(View.INVISIBLE);
    }

    private void showSplashContent() {
        adContainer.setVisibility(View.INVISIBLE);
        splashLayout.setVisibility(View.VISIBLE);
    }

    private void handleIntentData(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                SchemeRouter.parseUriParams(data);
            }
        }
    }

    // Shows the downloaded splash ad once, and delays entering the app while it is visible.
    public void onEventMainThread(Object event) {
        if (event instanceof SuccessEvent) {
            // The ad is shown only when showLaunchImage was set by loadLaunchUrls, the image file
            // exists and no ad has been shown yet.
            String url = getApp().storagePath + "/splash.9.png";
            File file = new File(url);
            if (showLaunchImage && file.exists() && !adShown) {
                adShown = true;
                if (handler.hasMessages(MSG_ENTER_APP)) {
                    handler.removeMessages(MSG_ENTER_APP);
                }
                handler.sendEmptyMessageDelayed(MSG_ENTER_APP, adDelayMillis);
                // The countdown starts from the same delay that was queued. For example, 6000 ms
                // gives a 6s label.
                countdownSeconds = adDelayMillis / 1000;
                showSplashAd(url);
            }
        }
    }


    private void uploadPushToken() {
        String deviceUrl = KDLCApplication.instance.getGlobalConfigValue(295);
        if (StringUtil.isEmpty(deviceUrl)) {
            deviceUrl = "https://api.fintech.example/app/app-push-token";
        }

        String tokenKey = "token";
        String token = "";
        String deviceKey = "device_id";
        // Without a push registration ID nothing is uploaded. The token parameter is always sent
        // empty.
        String registrationId = JPushInterface.getRegistrationID(getApp());
        Logger.debug("====msg_push", " 上报id  registrationId:  ===  " + registrationId);
        if (StringUtil.isEmpty(registrationId)) {
            return;
        }
        String registrationIdKey = "registration_id";
        ApiRequest apiRequest = new ApiRequest();
        // Volley policy with a 30-second timeout, zero retries and a backoff multiplier of 1, so
        // the upload is tried once.
        apiRequest.setRetryConfig(new DefaultRetryPolicy(30 * 1000, 0, 1f));
        HttpParams httpParams = new HttpParams();
        httpParams.add(tokenKey, token);
        httpParams.add(deviceKey, KDLCApplication.instance.getTelephonyDeviceId());
        httpParams.add(registrationIdKey, registrationId);
        apiRequest.setParams(httpParams);
        // Tags the request with this activity. Both callbacks only log the result.
        apiRequest.setTagObject(this);
        KDLCApplication.getApiClient().postTyped(deviceUrl, apiRequest, new ResponseCallback<JSONObject>() {
            @Override
            public void onFiltered() {
            }

            @Override
            public void onSuccess(JSONObject object) {
                Logger.error("====msg_push", "uploadTokenUrl onSuccess：  " + object.toString());
            }

            @Override
            public void onFailure(HttpError httpError) {
                Logger.error("====msg_push", "uploadTokenUrl onFailed：   " + httpError.toString());
            }
        });
    }

}
