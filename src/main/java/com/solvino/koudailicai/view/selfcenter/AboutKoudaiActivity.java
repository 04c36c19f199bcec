/*
 * Hosts the "about" screen of the personal center, where each row opens a page or starts a
 * request: risk control, contact us, share with friends, rate the app in a store, the follow
 * dialog, voucher redemption and the update check. Endpoint addresses are resolved once in
 * onCreate, taken from the global config when it is ready and otherwise from built-in defaults.
 * Each network action follows the same pattern. It shows the inherited loadingDialog, schedules
 * MSG_REQUEST_TIMEOUT on the inherited handler 35 seconds out, and sends through the inherited
 * sendRequest. It then relies on the matching Response.Listener or ErrorResponseListener to cancel
 * the dialog and remove the pending timeout message.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.update.UpdateDialog;
import com.solvino.koudailicai.domain.APPInfo;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.domain.UpdateInfo;
import com.solvino.koudailicai.lib.APPInfoManager;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DeviceInfo;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.dialog.WechatLaunchDialog;
import com.solvino.koudailicai.util.share.ShareBoardPopup;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.more.KoudaiAboutActivity;
import com.solvino.koudailicai.view.more.KoudaiAngelActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountVouchersListActivity;
import com.solvino.module.community.activity.NewCommunityActivity;
import com.solvino.module.main.MainActivity;
import com.galvovo.codec.Logger;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-screen state in fields: the row views, the endpoint URLs chosen by loadUrls, the last
 * fetched ShareInfo and a flag that limits update checks to one at a time.
 */
public class AboutKoudaiActivity extends BaseActivity{

    private RelativeLayout messageCenterItem;
    private RelativeLayout aboutItem;
    private RelativeLayout friendItem;
    private RelativeLayout encourageItem;
    private RelativeLayout attentionItem;
    private RelativeLayout exchangeItem;
    private RelativeLayout checkUpdateItem;
    /**
     * Built lazily by showShareDialog on the first successful share request and reused on later
     * taps.
     */
    private ShareBoardPopup shareDialog;
    private TextView leftButton;
    private TextView rightButton;
    private EditText exchangeCodeInput;
    private ImageView closeImage;
    /**
     * Public, unlike the other endpoint fields, but filled and defaulted by loadUrls in the same
     * way.
     */
    public  String upgradeUrl;
    /**
     * Set from the "data" object of a successful share-info response just before showShareDialog
     * runs.
     */
    private ShareInfo shareInfo;
    private AlertDialog alertDialog;
    /**
     * Cleared when an update request is sent and set again by the update listener or by
     * ErrorResponseListener. This stops repeated taps from stacking update requests while one is
     * in flight.
     */
    private boolean canCheckUpdate = true;
    /**
     * The two version labels are filled separately in initViews. Only currVersionText switches to
     * the new-version notice.
     */
    private TextView curVersionText;
    private TextView currVersionText;
    private TitleView titleView;
    private String riskControlUrl;
    private String shareInfoUrl;
    private String marketListUrl;
    private String logoutUrl;
    private String exchangeUrl;

    /**
     * Passed to ShareBoardPopup as the share-source argument when the app itself is being shared.
     */
    private static final int SHARE_TYPE_APP = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koudai_about);
        // Reads the large-text preference into the inherited isBigTextSize flag, defaulting to
        // false when it was never stored.
        isBigTextSize= PreferenceHelper.getInstance().getBoolean("is_big_text_size", false);
        loadUrls();
        initViews();
        initTitleBar();
        setClickListeners();
        // Tints the status bar with the app's red color after the layout is in place.
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    /**
     * Binds the row views and fills both version labels from DeviceInfo. The second label reads
     * the update result cached on KDLCApplication by an earlier check, so no network call happens
     * here.
     */
    private void initViews() {
        titleView=(TitleView) findViewById(R.id.abouttitle);
        curVersionText = (TextView) findViewById(R.id.curVersion);
        currVersionText = (TextView) findViewById(R.id.currVersion);
        messageCenterItem = (RelativeLayout) findViewById(R.id.messagecenter);
        aboutItem = (RelativeLayout) findViewById(R.id.aboutkoudai);
        friendItem = (RelativeLayout) findViewById(R.id.friend);
        encourageItem = (RelativeLayout) findViewById(R.id.encourage2);
        attentionItem = (RelativeLayout) findViewById(R.id.attentionus);
        exchangeItem = (RelativeLayout) findViewById(R.id.exchange);
        checkUpdateItem = (RelativeLayout) findViewById(R.id.checkupdate);
        curVersionText.setText("当前版本v" + DeviceInfo.getAppVersionName());
        //检测是否更新
        if(KDLCApplication.instance.updateInfo != null &&
                KDLCApplication.instance.updateInfo.hasUpdate()) {
            // Only shown when a cached UpdateInfo exists and reports an update. A null cache, for
            // example before any check has run, falls through to the plain version text.
            currVersionText.setText("发现新版本");
        } else {
            currVersionText.setText("当前版本v" + DeviceInfo.getAppVersionName());
        }
    }

    /**
     * 从全局变量获取接口地址，若获取不到使用内置地址
     */
    private void loadUrls() {
        // Config values are read only when the global config reports ready. Otherwise every field
        // stays null and the isEmpty checks below replace each one with its built-in address.
        if (KDLCApplication.instance.isConfigReady()) {
            riskControlUrl=KDLCApplication.instance.getGlobalConfigValue(42);
            shareInfoUrl=KDLCApplication.instance.getGlobalConfigValue(64);
            marketListUrl = KDLCApplication.instance.getGlobalConfigValue(78);
            logoutUrl = KDLCApplication.instance.getGlobalConfigValue(95);
            exchangeUrl=KDLCApplication.instance.getGlobalConfigValue(122);
            upgradeUrl = KDLCApplication.instance.getGlobalConfigValue(76);
        }
        // Each field is defaulted independently, so a config that supplies some keys and leaves
        // others empty yields a mix of config and built-in addresses.
        if (StringUtil.isEmpty(riskControlUrl)) {
            riskControlUrl= "https://api.example/page/fxbzj";
        }
        if (StringUtil.isEmpty(shareInfoUrl)) {
            shareInfoUrl="https://api.example/page/share-info";
        }
        if (StringUtil.isEmpty(marketListUrl)) {
            marketListUrl = "https://api.example/app/market-list";
        }
        if (StringUtil.isEmpty(logoutUrl)) {
            logoutUrl = "https://api.example/user/logout";
        }
        if (StringUtil.isEmpty(exchangeUrl)) {
            exchangeUrl= "https://api.example/coupon/convert";
        }
        if (StringUtil.isEmpty(upgradeUrl)) {
            upgradeUrl = "https://api.example/app/upgrade";
        }
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        titleView.setTitle(R.string.about_title);
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        // The left button goes through onBackPressed rather than finish, so any back handling in
        // BaseActivity still applies.
        titleView.showLeftButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();//返回上一页面
            }
        });
    }

    /**
     * onStart and onResume only call the superclass and add no behavior of their own.
     */
    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so that share flows launched from the share board
        // receive their platform callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Attaches one anonymous listener per row. Four rows only navigate or show a dialog, while the
     * share, rate and update rows start network requests that end in the listeners defined below.
     */
    private void setClickListeners() {
        messageCenterItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 统计----风险控制
                EventTracker.onEvent(AboutKoudaiActivity.this, "about_koudai_risk_control");
                // Opens the risk-control URL resolved in loadUrls in the shared WebViewActivity,
                // passing the page title as an extra.
                Intent intent = new Intent(AboutKoudaiActivity.this, WebViewActivity.class);
                intent.putExtra("url", riskControlUrl);
                intent.putExtra("title", "风险控制");
                startActivity(intent);
            }
        });
        aboutItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 统计----联系我们
                EventTracker.onEvent(AboutKoudaiActivity.this, "about_koudai_contact_us");
                Intent intent = new Intent(AboutKoudaiActivity.this, KoudaiAboutActivity.class);
                startActivity(intent);

            }
        });

        friendItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 统计----推荐给朋友
                EventTracker.onEvent(AboutKoudaiActivity.this, "about_koudai_transmit_friend");
                // The loading dialog is stored in the inherited field so that
                // shareResponseListener or ErrorResponseListener can cancel it.
                loadingDialog = DialogUtils.showDefaultLoadingDialog(AboutKoudaiActivity.this);
                // Queues a timeout message 35 seconds out; both response paths remove it with
                // handler.removeMessages when they finish.
                handler.sendEmptyMessageDelayed(MSG_REQUEST_TIMEOUT, 35000L);
                sendRequest(shareInfoUrl, shareResponseListener, new ErrorResponseListener());

            }
        });

        encourageItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingDialog = DialogUtils.showDefaultLoadingDialog(AboutKoudaiActivity.this);
                handler.sendEmptyMessageDelayed(MSG_REQUEST_TIMEOUT, 35000L);
                // Unlike the share row, the analytics event here is sent after the request is
                // queued, and the listener records a second event on success.
                sendRequest(marketListUrl, encourageResponseListener, new ErrorResponseListener());
                // 统计----给我鼓励
                EventTracker.onEvent(AboutKoudaiActivity.this, "about_koudai_give_encourage");
            }
        });

        attentionItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a fresh WechatLaunchDialog on each tap, without keeping a reference to it.
                new WechatLaunchDialog(AboutKoudaiActivity.this).show();
            }
        });

        exchangeItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Redemption requires a login. Logged-out users are sent to LoginAlreadyActivity
                // instead of seeing the code dialog, and the event below is recorded in both
                // cases.
                if (!KDLCApplication.instance.isLoggedIn()) {
                    Intent intent = new Intent(AboutKoudaiActivity.this, LoginAlreadyActivity.class);
                    startActivity(intent);
                } else {

                    showExchangeDialog();
                }

                EventTracker.onEvent(AboutKoudaiActivity.this, "about_koudai_cash_discount");
            }
        });

        checkUpdateItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.onEvent(AboutKoudaiActivity.this, "More_Item_Click", "检查更新");
                // When a check is already in flight, the tap only records the event. No dialog is
                // shown and no request is sent.
                if (canCheckUpdate) {
                    loadingDialog = DialogUtils.showLoadingDialog(AboutKoudaiActivity.this, "正在检查...");
                    handler.sendEmptyMessageDelayed(MSG_REQUEST_TIMEOUT, 35000L);
                    sendRequest(upgradeUrl, updateResponseListener, new ErrorResponseListener());
                    canCheckUpdate = false;
                }

            }
        });

    }

    /**
     * 显示分享弹出框
     */
    private void showShareDialog(int sharefrom) {
        // The popup is created with the shareInfo current at its first creation. Later calls only
        // show the existing instance again.
        if (shareDialog == null) {
            shareDialog = new ShareBoardPopup(
                    AboutKoudaiActivity.this, null, null, shareInfo, sharefrom, shareSuccessListener);
        }
        // Skips showing when the popup is already visible or the activity is finishing, so the
        // decor view is still attached when the popup is shown.
        if (!shareDialog.isShowing() && !AboutKoudaiActivity.this.isFinishing()) {
            shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 显示兑换码兑换弹出框
     */
    private void showExchangeDialog() {
        // Inflates a new dialog layout on every call and rebinds the button and input fields to
        // it. Those fields always point at the most recently opened dialog.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(AboutKoudaiActivity.this).inflate(R.layout.exchange_dialog_confirm,
                null);
        leftButton = (TextView) rootView.findViewById(R.id.btn_left);
        exchangeCodeInput = (EditText) rootView.findViewById(R.id.et_exchange);
        rightButton = (TextView) rootView.findViewById(R.id.btn_right);
        closeImage = (ImageView) rootView.findViewById(R.id.cancel);
        rootView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        // A plain Dialog with no title and a transparent background, so only the inflated layout
        // is visible.
        final Dialog dialog = new Dialog(AboutKoudaiActivity.this);
        // Both dimensions are set to wrap content on the window attributes before the content view
        // is attached.
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LayoutParams.WRAP_CONTENT; // 设置宽度
        lp.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(
                        android.R.color.transparent)));
        // requestWindowFeature must run before setContentView, otherwise Android rejects the
        // feature request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input leaves the dialog open and shows a toast. Any non-empty input
                // closes the dialog after it is handled.
                String exchangeCode = exchangeCodeInput.getText().toString();
                if (!StringUtil.isEmpty(exchangeCode)) {
                    // Two fixed codes open KoudaiAngelActivity locally without a request. Every
                    // other code is sent to the exchange endpoint as the "voucher" parameter.
                    if ("summon the angel".equals(exchangeCode)
                            || "去吧口袋君".equals(exchangeCode)) {
                        Intent intent = new Intent(AboutKoudaiActivity.this, KoudaiAngelActivity.class);
                        startActivity(intent);
                    } else {
                        loadingDialog = DialogUtils.showDefaultLoadingDialog(AboutKoudaiActivity.this);
                        handler.sendEmptyMessageDelayed(MSG_REQUEST_TIMEOUT, 35000L);
                        HttpParams params = new HttpParams();
                        params.add("voucher", exchangeCode);
                        sendRequest(exchangeUrl, params, exchangeResponseListener, new ErrorResponseListener());

                    }
                    // Closes the dialog right after the request is queued, so the result appears
                    // later in its own dialog from exchangeResponseListener.
                    dialog.cancel();
                } else {
                    // Uses the inherited context field for the toast.
                    DialogUtils.showLongToast(context, "请输入兑换码！");
                }

            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * 分享信息请求响应接口回调
     */
    private Response.Listener<JSONObject> shareResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        // Closes the loading dialog and removes the timeout only when the dialog is still showing.
        public void handleResponse(JSONObject response) {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
                handler.removeMessages(MSG_REQUEST_TIMEOUT);
            }

            try {
                // A response missing "code" or "data" throws JSONException and ends in the same
                // toast as a non-zero code.
                if (response.getInt("code") == 0) {
                    Gson gson = new Gson();
                    shareInfo = gson.fromJson(
                            response.getString("data"),
                            ShareInfo.class);
                    // Opens the share board with SHARE_TYPE_APP once the parsed ShareInfo is
                    // stored.
                    showShareDialog(SHARE_TYPE_APP);

                } else {
                    DialogUtils.showShortToast(context,"");
                }
            } catch (JSONException e) {
                DialogUtils.showShortToast(context,"");
                e.printStackTrace();
            }
        }
    };

    /**
     * 给我鼓励请求返回接口回调
     */
    private Response.Listener<JSONObject> encourageResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            // Collects the store names returned by the server, one entry per element of the "data"
            // array, in server order.
            ArrayList<String> marketList = new ArrayList<String>();
            // Null-checks loadingDialog before cancelling, so a response that arrives without a
            // dialog does not fail here.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
                handler.removeMessages(MSG_REQUEST_TIMEOUT);
            }
            try {
                if (response.getInt("code") == 0) {
                    // 统计----给我鼓励
                    EventTracker.onEvent(AboutKoudaiActivity.this, "More_Item_Click", "给我鼓励");
                    Logger.log(response.toString());
                    // When "data" is missing or not an array, the exception is only printed and
                    // the user sees no message.
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        marketList.add(jsonArray.getString(i));
                    }
                    // Builds a store "details" intent for this app's own package.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    // Passes the intent and the server's store list to APPInfoManager.getAppList,
                    // then launches the returned list with startApps.
                    ArrayList<APPInfo> list = APPInfoManager.getInstance(AboutKoudaiActivity.this).getAppList(intent, marketList);
                    APPInfoManager.getInstance(AboutKoudaiActivity.this).startApps(list);
                } else {
                    DialogUtils.showShortToast(context,"");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 优惠兑换返回结果回调
     */
    private Response.Listener<JSONObject> exchangeResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            // Cancels the loading dialog before the field is reused below for the result dialog.
            loadingDialog.cancel();
            handler.removeMessages(MSG_REQUEST_TIMEOUT);
            try {
                if (response.getInt("code") == 0) {
                    // 统计----兑换优惠
                    EventTracker.onEvent(AboutKoudaiActivity.this, "More_Item_Click", "兑换优惠");
                    // "throw_meg", "url_type" and "voucher_status" are read with strict getters,
                    // so a missing key throws and no result dialog appears. "url" and "url2" use
                    // optString and fall back to empty strings.
                    final String throwMessage = response.getString("throw_meg");
                    final int urlType = response.getInt("url_type");
                    int voucherStatus = response.getInt("voucher_status");
                    final String url = response.optString("url");
                    final String helpUrl = response.optString("url2");
                    // The result dialog replaces the loading dialog in the same field, which lets
                    // its button handler close it with loadingDialog.cancel().
                    loadingDialog = DialogUtils.showListenerDialog(AboutKoudaiActivity.this, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Chooses the destination from url_type. For example, 1 opens the
                            // returned url in WebViewActivity with url2 as the help page, 2 opens
                            // AccountVouchersListActivity, 3 opens the config or built-in mall
                            // page, and any other value opens NewCommunityActivity with the
                            // returned url.
                            if (urlType == 1) {
                                Intent intent = new Intent(AboutKoudaiActivity.this, WebViewActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", "我的体验金");
                                intent.putExtra("shareFlag", 3);
                                intent.putExtra("help_page", helpUrl);
                                startActivity(intent);
                            } else if (urlType == 2) {
                                Intent intent = new Intent(AboutKoudaiActivity.this, AccountVouchersListActivity.class);
                                startActivity(intent);
                            } else if (urlType == 3) {
                                Intent intent = new Intent();
                                String url = null;
                                if (KDLCApplication.instance.isConfigReady()) {
                                    url = KDLCApplication.instance.getGlobalConfigValue(271);
                                }
                                if (StringUtil.isEmpty(url)) {
                                    url = "http://mall.example/intergration/index.html";
                                }
                                intent.setClass(AboutKoudaiActivity.this, WebViewActivity.class);
                                String title = "积分商城";
                                intent.putExtra("title", title);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            } else {

                                Intent intent = new Intent(AboutKoudaiActivity.this, NewCommunityActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", "口袋社区");
                                startActivity(intent);
                            }
                            // Runs after whichever branch started its activity, so the result
                            // dialog is closed in every case.
                            loadingDialog.cancel();
                        }
                    }, throwMessage);
                } else {
                    // A non-zero code shows the server's "message" text in a plain message dialog.
                    DialogUtils.showMessageDialog(AboutKoudaiActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 更新检测返回接口回调
     */
    private Response.Listener<JSONObject> updateResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            // Cancels without a null check; this listener only runs after the update row has shown
            // the loading dialog.
            loadingDialog.cancel();
            handler.removeMessages(MSG_REQUEST_TIMEOUT);
            // Re-enables the update row as soon as any response arrives, before parsing.
            canCheckUpdate = true;
            UpdateInfo info = JsonUtil.fromJson(response, UpdateInfo.class);
            // Stores the parse result globally even when it is null. A failed parse therefore
            // clears the cached update state that initViews reads on later visits.
            KDLCApplication.instance.updateInfo = info;
            if (info == null) {
                Logger.log("出错");
                return;
            }
            int code = info.getCode();
            Logger.log(info.toJson());
            if (code == 0) {
                // Shows the update dialog only while the activity is alive, passing MainActivity's
                // static handler to UpdateDialog.
                if (info != null && info.hasUpdate()) {
                    if(isFinishing()) {
                        Logger.log("MoreActivity.this is finish");
                    } else {
                        new UpdateDialog(AboutKoudaiActivity.this, info, MainActivity.handler).showDialog(true);
                    }
                } else {
                    DialogUtils.showShortToast(context,"已经是最新版本");
                }
            } else {
                Logger.log("出错");
            }

        }
    };


    /**
     * 网络请求及解析错误监听
     *
     */
    public class ErrorResponseListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Separates the no-connection case from every other VolleyError only to choose the
            // toast text.
            if (NoConnectionError.class.isInstance(error)) {
                DialogUtils.showBriefToast(context, "网络未连接，请检查网络设置后再试");
            } else {
                DialogUtils.showBriefToast(context, "网络出错，请稍后再试");
            }
            // Runs on any failed request from this screen, not just the update check. A failed
            // share, rate or exchange request also re-enables the update row.
            canCheckUpdate = true;
            // Both null checks cover errors that arrive when the dialog or handler was never set;
            // the timeout message is removed whenever the handler exists.
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            if (handler != null) {
                handler.removeMessages(MSG_REQUEST_TIMEOUT);
            }
        }
    }


}
