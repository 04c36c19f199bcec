/*
 * Shows the outcome of a recharge or card-binding request by polling a query URL and switching the
 * screen between waiting, success, pending and failure views. onCreate reads intent extras, picks
 * the online or offline query URL and builds the views. It then schedules two handler timers, and
 * either shows an online error at once or starts polling. Each poll response either re-posts
 * MSG_POLL through the handler, records a status, or, for the deposit flow, swaps in a success
 * fragment. updateStatus renders a status only after the two-second timeout has fired, and the
 * timeout handler replays any status recorded before then, so a fast reply still waits out the
 * loading animation. Once the unlock timer has fired, the next poll sends no request and reports
 * the request as still processing.
 */
package com.solvino.koudailicai.view.selfcenter.accountremain;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.password.SetTradPwdActivity;
import com.solvino.module.auxiliary.event.CancelEvent;
import com.solvino.module.auxiliary.event.StateHolder;
import com.solvino.module.userhall.userrecharge.RechargeSuccessFragment;
import com.galvovo.codec.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值结果处理界面
 */
public class ChargeWaitingActivity extends BaseActivity {
    /**
     * Animated waiting picture; showResultImage stops its animation and replaces it with a result
     * drawable.
     */
    private ImageView backgroundImage;
    private ImageView cloudImage1;
    private ImageView cloudImage2;
    private ImageView cloudImage3;

    private RelativeLayout successLayout;
    private TextView chargeMoneyText;
    private TextView successBackButton;
    private RelativeLayout unknownLayout;
    private TextView waitingText;
    private TextView waitingText2;
    private TextView waitingText3;
    private TextView unknownBackText;
    private TextView qqText;
    private TextView phoneText;
    private RelativeLayout goingLayout;
    private FrameLayout fragmentContainer;
    private RelativeLayout contentLayout;
    // 正在等待中
    private LinearLayout depositWaitingLayout;
    private TextView depositBackButton;

    private TitleView titleView;

    /**
     * Order identifiers taken from the intent; each is sent as a query parameter only when it is
     * non-empty.
     */
    private String infoOrder;
    private String noOrder;
    private String callSource;// 调用来源：绑卡，充值
    /**
     * serviceUrl is the online query endpoint and offlineQueryUrl the offline one; loadUrls copies
     * one of them into queryUrl, which every poll uses.
     */
    private String serviceUrl;
    private String queryUrl;
    private String serviceTelephone;
    private String offlineQueryUrl;

    /** 标记是否设置过支付密码 */
    private boolean payPwdSet;
    /** 标记来自什么地方 */
    private String fromTag;
    private String thirdPlatform;
    /** 标识码，是否为线下充值 */
    private boolean isOfflineCharge;

    private boolean isOnlineChargeError;// 在线充值是否返回错误
    /**
     * Text shown instead of polling when isOnlineChargeError is set; an empty value falls back to
     * a generic failure text.
     */
    private String onlineChargeErrorMsg;

    /**
     * Handler message codes: MSG_POLL runs the query again, MSG_UNLOCK ends polling, and
     * MSG_TIMEOUT allows results to be rendered.
     */
    private final int MSG_POLL = 1;
    private final int MSG_UNLOCK = 2;
    private final int MSG_TIMEOUT = 3;

    /**
     * -8001 means no response has set a status yet; MSG_TIMEOUT replays a status only when a
     * response has changed this value.
     */
    private int resultStatus = -8001;
    // 轮询是否结束
    private boolean pollingFinished = false;
    /**
     * Set two seconds after onCreate; until then updateStatus ignores every status, so the loading
     * animation is shown for at least that long.
     */
    private boolean timeoutReached = false;

    /**
     * Delays in milliseconds: polls repeat every 1000, or 1800 in slow mode; the timeout fires
     * after 2000; polling ends after 10000, or 30000 - 12000 = 18000 in slow mode.
     */
    private long pollIntervalMs = 1000;
    private long slowPollIntervalMs = 1800;
    private long timeoutDelayMs = 1000 * 2;
    private long reenableDelayMs = 1000 * 10;
    private long longTimeoutMs = 30000 - 12000;

    /**
     * Status codes passed to updateStatus, whose switch matches them by the literal values 0 to 3.
     */
    private int STATUS_SUCCESS = 0;
    private int STATUS_FAILED = 1;
    private int STATUS_PROCESSING = 2;
    private int STATUS_UNKNOWN = 3;

    /**
     * Moves the background picture from a 40-pixel vertical offset back to its place; initViews
     * sets 1000 ms per pass, reverse mode and 200 repeats.
     */
    final TranslateAnimation loadingAnimation = new TranslateAnimation(0, 0, 40, 0);
    /**
     * Set for offline charges or the deposit flow; it lengthens both the poll interval and the
     * polling window, and it selects the deposit waiting layout for the processing state.
     */
    private boolean useSlowPoll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfcenter_waitng);

        // Extras must be read first, because loadUrls needs isOfflineCharge and the timer choice
        // below needs useSlowPoll.
        readIntentExtras();
        loadUrls();
        initViews();

        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);

        // Schedules the end of polling, after 18000 ms in slow mode or 10000 ms otherwise; any
        // poll that starts after this point reports processing instead of querying.
        if (useSlowPoll) {
            handler.sendEmptyMessageDelayed(MSG_UNLOCK, longTimeoutMs);
        } else {
            handler.sendEmptyMessageDelayed(MSG_UNLOCK, reenableDelayMs);
        }
        // After 2000 ms results may be shown; a result that arrived earlier is replayed at that
        // moment.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutDelayMs);

        // Registered so that onEventMainThread receives StateHolder events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new CancelEvent());

        // An online charge error reported by the caller skips polling entirely and shows the
        // failure text in the pending layout at once. The timers still fire, but resultStatus
        // stays -8001, so nothing re-renders.
        if (isOnlineChargeError) {
            goingLayout.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(onlineChargeErrorMsg)) {
                waitingText.setText(onlineChargeErrorMsg);
            } else {
                waitingText.setText("充值失败");
            }
            waitingText3.setVisibility(View.VISIBLE);
            unknownLayout.setVisibility(View.VISIBLE);
            showResultImage(R.drawable.charge_wating);
            titleView.setTitle("充值结果");
        } else {
            pollChargeResult();
        }
    }

    /**
     * Reads the service URL and phone number from the global config when it is ready, and falls
     * back to built-in defaults when either is empty. The offline URL is resolved either way, and
     * isOfflineCharge then decides which URL becomes queryUrl.
     */
    private void loadUrls() {
        if (getApp().isConfigReady()) {
            serviceUrl = getApp().getGlobalConfigValue(83);
            serviceTelephone = getApp().getGlobalConfigValue(50);
        }
        if (StringUtil.isEmpty(serviceUrl)) {
            serviceUrl = "https://api.service.example/user/charge-query";
        }
        if (StringUtil.isEmpty(serviceTelephone)) {
            serviceTelephone = "400-000-0000";
        }
        offlineQueryUrl = StringUtil.getConfigUrl(346, "https://api.service.example/deposit/account/offline-remit-query");
        Logger.log("====msg_url  " + offlineQueryUrl);
        if (isOfflineCharge) {
            queryUrl = offlineQueryUrl;
        } else {
            queryUrl = serviceUrl;
        }
    }

    /**
     * Binds every view and click handler and starts the loading animation. This must run before
     * any poll response, because updateStatus and queryListener use these fields.
     */
    private void initViews() {
        fragmentContainer = (FrameLayout) findViewById(R.id.fl_fragment);

        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        depositWaitingLayout = (LinearLayout) findViewById(R.id.ll_deposit_waitting_layout);
        goingLayout = (RelativeLayout) findViewById(R.id.rl_going);

        titleView = (TitleView) findViewById(R.id.title);
        // A callSource of "card" in any letter case means a card-binding check; any other value
        // means a recharge.
        titleView.setTitle("card".equalsIgnoreCase(callSource) ? "绑卡结果确认" : "充值结果");

        backgroundImage = (ImageView) findViewById(R.id.image);
        backgroundImage.setBackgroundDrawable(new BitmapDrawable(StringUtil.readBitmap(this, R.drawable.waitkoudaijun)));
        cloudImage1 = (ImageView) findViewById(R.id.imageyun1);
        cloudImage1.setImageBitmap(StringUtil.readBitmap(this, R.drawable.waityun));
        cloudImage2 = (ImageView) findViewById(R.id.imageyun2);
        cloudImage2.setImageBitmap(StringUtil.readBitmap(this, R.drawable.waityun));
        cloudImage3 = (ImageView) findViewById(R.id.imageyun3);
        cloudImage3.setImageBitmap(StringUtil.readBitmap(this, R.drawable.waityun));
        // 1000 ms per pass, repeated 200 times in reverse mode, so the picture bobs for about 200
        // seconds unless showResultImage clears it.
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(200);
        loadingAnimation.setRepeatMode(Animation.REVERSE);
        backgroundImage.setAnimation(loadingAnimation);
        loadingAnimation.startNow();

        successLayout = (RelativeLayout) findViewById(R.id.rl_success);
        chargeMoneyText = (TextView) findViewById(R.id.tv_charge_money);
        successBackButton = (TextView) findViewById(R.id.tv_success_back);
        // When opened from the investment list, returns result code 101 to the caller; otherwise
        // opens the balance screen. Both paths close this screen.
        successBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 从投资列表页面过来，返回投资列表页面
                if ("fromInvest".equals(fromTag)) {
                    setResult(101, new Intent());
                } else {
                    Intent intent = new Intent(ChargeWaitingActivity.this, AccountRemainNewActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        unknownLayout = (RelativeLayout) findViewById(R.id.rl_unknow);
        waitingText = (TextView) findViewById(R.id.tv_wating);
        waitingText2 = (TextView) findViewById(R.id.tv_wating2);
        waitingText3 = (TextView) findViewById(R.id.tv_wating3);
        unknownBackText = (TextView) findViewById(R.id.tv_unkonwn_back);
        qqText = (TextView) findViewById(R.id.go_qq);
        phoneText = (TextView) findViewById(R.id.go_phone);

        // Leaves the pending layout: the investment-list caller gets 101, while other callers are
        // sent to the charge list with a refresh broadcast so that list reloads.
        unknownBackText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("fromInvest".equals(fromTag)) {
                    setResult(101, new Intent());
                } else {
                    Intent intent = new Intent(ChargeWaitingActivity.this, ChargeListActivity.class);
                    startActivity(intent);
                    // 发送广播至充值列表更新数据
                    Intent refreshIntent = new Intent("charge_waiting_refresh");
                    sendBroadcast(refreshIntent);
                }
                finish();
                EventBus.getDefault().post(new CancelEvent());
                Logger.debug("====msg", "发送 DepositRefreshSelfcenterEvent");
            }
        });
        qqText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=100000000"));
                    startActivity(intent);
                    EventTracker.onEvent(ChargeWaitingActivity.this, "Self_help_linked", "IDQQ");
                } catch (Exception e) {
                    showToast("请确认安装了QQ");
                    e.printStackTrace();
                }
            }
        });
        phoneText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Dashes are removed before dialing, so a configured "12-34" becomes "1234".
                    String phone = serviceTelephone.replaceAll("-", "").trim().toString();
                    // ACTION_CALL dials directly and needs the call permission; a
                    // SecurityException or a missing handler ends in the catch below.
                    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                    startActivity(intent);
                    EventTracker.onEvent(ChargeWaitingActivity.this, "Self_help_linked", "IDPhone");
                } catch (Exception e) {
                    showToast("请确认系统电话正常使用");
                    e.printStackTrace();
                }
            }
        });

        depositBackButton = (TextView) findViewById(R.id.tv_deposit_back);
        // Clears two stored flags, opens the balance screen and posts StateHolder(2). This
        // activity receives that event too, so onEventMainThread also runs.
        depositBackButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                KDLCApplication.instance.setPreference("is_from_invest", "");
                KDLCApplication.instance.setPreference("is_normal_charge", "");
                Intent intent = new Intent(ChargeWaitingActivity.this, AccountRemainNewActivity.class);
                startActivity(intent);
                EventBus.getDefault().post(new StateHolder(2));
                EventBus.getDefault().post(new CancelEvent());
                Logger.info("====msg", "发送 DepositRefreshSelfcenterEvent");
                finish();

            }
        });

    }

    private void readIntentExtras() {
        infoOrder = getIntent().getStringExtra("info_order");
        noOrder = getIntent().getStringExtra("no_order");

        callSource = getIntent().getStringExtra("call_source");

        // Comes from preferences, not from the intent; it decides later whether a successful card
        // binding opens the trade-password screen.
        payPwdSet = getApp().isPreferenceEqual("set_paypwd_status", "1");

        fromTag = getIntent().getStringExtra("fromTag");
        Logger.log("====msg:fromTag  " + fromTag);
        thirdPlatform = getIntent().getStringExtra("third_platform");

        isOfflineCharge = getIntent().getBooleanExtra("is_offline_charge", false);
        // Offline charges and the deposit flow both poll slowly.
        if (isOfflineCharge || "deposit".equals(fromTag)) {
            useSlowPoll = true;
        }

        isOnlineChargeError = getIntent().getBooleanExtra("is_online_charge_error", false);
        onlineChargeErrorMsg = getIntent().getStringExtra("online_recharge_errormsg");
    }

    /**
     * 开始轮询！
     */
    private void pollChargeResult() {
        // Once MSG_UNLOCK has fired, no request is sent and the result is treated as still
        // processing.
        if (pollingFinished) {
            updateStatus(STATUS_PROCESSING);
        } else {
            // Only non-empty identifiers are added, so a missing extra leaves the parameter out
            // instead of sending it empty.
            HttpParams params = new HttpParams();
            if (!StringUtil.isEmpty(infoOrder)) {
                params.add("info_order", infoOrder);
            }
            if (!StringUtil.isEmpty(noOrder)) {
                params.add("no_order", noOrder);
            }
            if (!StringUtil.isEmpty(thirdPlatform)) {
                params.add("third_platform", thirdPlatform);
            }
            Logger.log("====msg_ 存管线下充值轮询  url: " + isOfflineCharge + ",  url" + queryUrl);
            // A network error on any poll closes the screen with a toast, even in the middle of
            // polling.
            sendRequest(queryUrl, params, queryListener, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    DialogUtils.showShortToast(context, "网络出错，请您稍后查看结果");
                    finish();
                }
            });

        }
    }

    /**
     * Dispatches on the response code: 0 is success, 2224 is still pending so it polls again, 1 is
     * uncertain, and anything else is failure. A response missing code or message throws
     * JSONException and counts as failure.
     */
    private Response.Listener<JSONObject> queryListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            try {
                Logger.log("====msg_ onresp" + response.toString());
                if (response.getInt("code") == 0) {

                    // In the deposit flow, success replaces the whole content with
                    // RechargeSuccessFragment directly. This bypasses resultStatus and
                    // updateStatus, so it shows even before the timeout fires.
                    if ("deposit".equals(ChargeWaitingActivity.this.fromTag)) {
                        contentLayout.setVisibility(View.GONE);

                        fragmentContainer.setVisibility(View.VISIBLE);
                        RechargeSuccessFragment rechargeSuccessFragment = new RechargeSuccessFragment();
                        JSONObject json = response.optJSONObject("charge_result");
                        if (json != null) {
                            // Keeps the last four characters of the card: a 16-character number
                            // gives substring(12, 16), and a 3-character one starts at 0 and shows
                            // all of it.
                            int tailStart = Math.max(0, json.optString("bank_card").length() - 4);
                            int cardLength = json.optString("bank_card").length();
                            rechargeSuccessFragment.setRechargeMoney(StringUtil.formatMoney(json.optString("amount")) + "元");
                            rechargeSuccessFragment.setRechargeWay(json.optString("bank_name") + " 尾号" + json.optString("bank_card").substring(tailStart, cardLength));
                        }
                        titleView.setTitle("充值结果");
                        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment, rechargeSuccessFragment, "rechargesuccessfragment").commit();
                    } else {
                        // 充值结果处理
                        resultStatus = STATUS_SUCCESS;
                        // The status is stored first so that MSG_TIMEOUT can render it if this
                        // response arrives before the two-second timeout, when updateStatus still
                        // ignores it.
                        updateStatus(STATUS_SUCCESS);
                        JSONObject json = response.optJSONObject("charge_result");
                        if (json != null) {
                            // Same last-four-character rule as in the deposit branch, with tabs
                            // spacing the amount, bank and card tail.
                            int tailStart = Math.max(0, json.optString("bank_card").length() - 4);
                            int cardLength = json.optString("bank_card").length();
                            chargeMoneyText.setText("已充值" + StringUtil.formatMoney(json.optString("amount")) + "元\t\t" + json.optString("bank_name") + "\t(\t尾号"
                                    + json.optString("bank_card").substring(tailStart, cardLength) + "\t)");
                        }
                    }

                } else if (response.getInt("code") == 2224) {
                    // 继续轮询!!!
                    if (useSlowPoll) {
                        // Each pending reply schedules exactly one more poll, so polls never
                        // overlap. The chain ends when a final code arrives or when MSG_UNLOCK
                        // turns the next poll into processing.
                        handler.sendEmptyMessageDelayed(MSG_POLL, slowPollIntervalMs);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_POLL, pollIntervalMs);
                    }
                } else if (response.getInt("code") == 1) {
                    // 充值状态不确定
                    resultStatus = STATUS_UNKNOWN;
                    updateStatus(STATUS_UNKNOWN);
                    // The server message explains the uncertain state in the pending layout.
                    waitingText2.setText(response.getString("message"));
                } else {
                    resultStatus = STATUS_FAILED;
                    updateStatus(STATUS_FAILED);
                    dialog = DialogUtils.showMessageDialog(ChargeWaitingActivity.this, response.getString("message"));
                }

            } catch (JSONException e) {
                resultStatus = STATUS_FAILED;
                updateStatus(STATUS_FAILED);
                DialogUtils.showShortToast(context, "");
                e.printStackTrace();
            }
        }
    };

    /**
     * All timers and repeated polls run through this main-thread handler, so state changes happen
     * on the UI thread; onDestroy empties its queue.
     */
    private Handler handler = new Handler() {
        private WeakReference<ChargeWaitingActivity> activityRef = new WeakReference<ChargeWaitingActivity>(ChargeWaitingActivity.this);

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_POLL:
                    pollChargeResult();
                    break;
                case MSG_UNLOCK:
                    pollingFinished = true;
                    break;
                case MSG_TIMEOUT:
                    timeoutReached = true;
                    // If no status is set yet, the later response renders itself, because
                    // timeoutReached is now true.
                    if (resultStatus != -8001) {
                        // 如果有结果，说明是已经有了结果
                        updateStatus(resultStatus);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Renders a final or pending state, but only once timeoutReached is set; before that the call
     * does nothing and MSG_TIMEOUT replays resultStatus later. Card binding closes the screen on
     * success, failure and uncertainty, while a recharge shows the matching layout.
     */
    private void updateStatus(int status) {
        if (timeoutReached) {
            switch (status) {
                case 0://充值成功
                    if ("card".equalsIgnoreCase(callSource)) {// 绑卡成功
                        sendBroadcast(new Intent("add_card_success"));
                        DialogUtils.showShortToast(context, "恭喜您，绑卡成功");
                        // Records that a card is bound and that the personal center must refresh.
                        KDLCApplication.instance.setPreference("card_bind_status", "1");
                        KDLCApplication.instance.setPreference("selfCenterForceRefresh", "1");
                        // A user who has not set a payment password is sent on to set one.
                        if (!payPwdSet) {
                            Intent intent = new Intent();
                            intent.setClass(ChargeWaitingActivity.this, SetTradPwdActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        goingLayout.setVisibility(View.GONE);
                        successLayout.setVisibility(View.VISIBLE);
                        showResultImage(R.drawable.charge_success);
                        // 需要刷新个人中心的标识
                        KDLCApplication.instance.setPreference("selfCenterForceRefresh", "1");
                        sendBroadcast(new Intent("charge_success_refresh"));
                        titleView.setTitle("充值结果");
                    }
                    break;
                case 1://充值失败
                    String failText = "card".equalsIgnoreCase(callSource) ? "绑卡失败，请稍后再试" : "充值失败，请稍后再试";
                    DialogUtils.showShortToast(context, failText);
                    finish();
                    break;
                case 2://充值处理中
                    String processingText = "";
                    // A refresh is broadcast even though the outcome is still pending, so
                    // listening screens reload.
                    sendBroadcast(new Intent("card".equalsIgnoreCase(callSource) ? "add_card_success" : "charge_success_refresh"));
                    if ("card".equalsIgnoreCase(callSource)) {
                        processingText = "您的绑卡请求正在处理中，请稍后查看";
                        DialogUtils.showMessageDialog(this, processingText);
                    } else if (useSlowPoll) {
                        depositWaitingLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        titleView.setTitle("充值结果");
                    } else {
                        depositWaitingLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        goingLayout.setVisibility(View.GONE);
                        unknownLayout.setVisibility(View.VISIBLE);
                        showResultImage(R.drawable.charge_wating);
                        titleView.setTitle("充值结果");
                    }
                    break;
                case 3:
                    // An uncertain card binding just closes with a toast and never uses the
                    // recharge layout below.
                    if ("card".equalsIgnoreCase(callSource)) {
                        DialogUtils.showShortToast(context, "请稍后再试");
                        finish();
                        break;
                    }
                    unknownLayout.setVisibility(View.VISIBLE);
                    goingLayout.setVisibility(View.GONE);
                    waitingText.setText("充值未成功，问题解决中");
                    // INVISIBLE rather than GONE hides the third line but keeps its space in the
                    // layout.
                    waitingText3.setVisibility(View.INVISIBLE);
                    showResultImage(R.drawable.charge_wating);
                    titleView.setTitle("充值结果");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back key, so the user can only leave through one of the buttons; other keys
        // return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StringUtil.recycleImage(backgroundImage);
        StringUtil.recycleImage(cloudImage1);
        StringUtil.recycleImage(cloudImage2);
        StringUtil.recycleImage(cloudImage3);
        // Pending polls and timers are dropped, so no request or UI update runs after destruction.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 切换到某个显示结果的Image上
     * 
     * @param id
     *            图片ID
     */
    private void showResultImage(int id) {
        // Stops the bobbing animation, shows the result picture and hides all three cloud images.
        backgroundImage.clearAnimation();
        backgroundImage.setBackgroundResource(id);
        cloudImage1.setVisibility(View.GONE);
        cloudImage2.setVisibility(View.GONE);
        cloudImage3.setVisibility(View.GONE);
    }

    public void showToast(String msg) {
        // A null or empty message becomes an empty toast text.
        Toast.makeText(ChargeWaitingActivity.this, StringUtil.isEmpty(msg) ? "" : msg, Toast.LENGTH_SHORT).show();
    }
    
    public void onEventMainThread(StateHolder holder) {
        // State 2, posted by the deposit back button, pops the recharge success entry when the
        // back stack has entries and then closes the screen.
        if (holder.getState() == 2) {
            if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack("rechargesuccessfragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            
            finish();
        }
    }
}
