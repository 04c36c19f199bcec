/*
 * Runs the top-up screen: it loads the bound card and its limits from the charge-info endpoint,
 * takes an amount typed on a custom decimal keyboard, and submits a recharge. onCreate reads
 * endpoint addresses and a flow switch from global configuration, sends the notice-bar and card
 * requests, and registers a receiver that closes the screen once a charge is reported. Pressing
 * pay either hands the card and parameters to SmartMatchPayment or posts to the recharge endpoint.
 * The response code then leads to the waiting screen, a payAuth call, an SMS code dialog that
 * clicks pay again with the captcha, or a retry or message dialog. Fields such as bindId,
 * thirdPlatform, bindPhone, captcha and payParams carry state between these callbacks, and the
 * card picker and the limit screen can replace the card details through activity results.
 */
package com.solvino.koudailicai.view.selfcenter.accountremain;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.UserBankCardInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.lianlian.MobileSecurePayer;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.RelativeLayout.ResizeListener;
import com.solvino.koudailicai.lib.ui.RelativeLayout.ResizeRelativeLayout;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.ChangeBankPhoneNumActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.LianDongActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.UserBankCardInfoActivity;
import com.solvino.module.auxiliary.payment.SmartMatchPayment;
import com.solvino.module.auxiliary.payment.StringListener;
import com.galvovo.codec.Logger;
import com.galvovo.framework.image.ImageOptions;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvovo.imageloader.ui.KDLCImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值首页
 * 生成充值请求
 * <p/>
 * 展示金额输入框、常用银行卡,可修改输入框,预览充值页面信息,
 * <p/>
 * 点击充值入口:进行点击充值操作,点击返回入口:返回使用本页面入口
 */

public class AccountChargingActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface, ResizeListener {
    private ScrollView scrollView;
    private ResizeRelativeLayout resizeLayout;
    private ClearEditText amountEdit;
    private KDLCImageView bankIcon;
    private TextView bankNameView, tailNumberView;
    private TextView safeTipView;
    private RelativeLayout bankHeadLayout, payLayout;
    private RelativeLayout networkErrorLayout;
    private LinearLayout progressLayout;
    private TextView networkErrorText, networkReloadButton;
    private TitleView titleView;
    private RelativeLayout payTopLayout;
    private ImageView agreeIcon;
    private TextView agreeTextView;
    private RelativeLayout improveLimitLayout;
    private RelativeLayout bigAccountLayout, bigAccountNoticeLayout;
    private ImageView noticeCloseButton;
    private TextView payButton;

    /**
     * Created on the UI thread in the field initializer, so runnables posted from onResize run on
     * the main looper after the current layout pass.
     */
    private Handler handler = new Handler();
    private View keyboardView;


    /**
     * Id of the last view touched through amountTouchListener; starts at -1, which matches no case
     * in focusViewById, so nothing is refocused until the amount field is touched.
     */
    private int lastTouchedViewId = -1;
    private int screenHeight;
    /**
     * True while the amount field has text; it is also set when the caller passes a required
     * amount in the intent.
     */
    private boolean hasAmount;

    private String rechargeUrl, chargeInfoUrl, agreementUrl, noticeUrl;
    /**
     * SMS code from SmsCodeDialog; it is sent with the next recharge request only and then
     * cleared, so a later press of pay without a new code does not send it again.
     */
    private String bankId, bindId, bankName, tailNumber, captcha = null;
    /**
     * JSON text of the payment order, set from the recharge response or SmartMatchPayment's
     * onFailure, and parsed by showChargeWaiting and passed to payAuth.
     */
    private String payParams;

    private KeyboardNumberUtil keyboardUtil;
    private TextView bigAccountDescView;
    /**
     * Gates the pay button together with hasAmount; false while the charge-info response carries
     * no card object.
     */
    private boolean cardBound = true;
    /**
     * Minimum amount from the "chargeAccount" extra, 0 when absent; any positive amount then
     * passes the check in payClickListener.
     */
    private Double requiredAmount;
    private AlertDialog amountDialog;

    //交易公告
    private String attentionId;
    private String attentionDesc;
    /**
     * 0 sends a notice-bar click to BigAccountChargeActivity, and any other value opens
     * chargeInfoUrl in a web view.
     */
    private int attentionType = 0;
    /**
     * "1" shows the notice bar unless the user has already closed the notice with the same id.
     */
    private String attentionDisplay;
    private String bankIconUrl;
    private String newPayLimitTip;
    private String newPlatform;

    /**
     * Builds the screen and starts both network requests; the receiver registered last is
     * unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_pay1_copy);
        // initConfig only needs configuration, but initTitle and bindListeners must run after
        // initViews because they use titleView, keyboardUtil and amountEdit, which initViews
        // assigns.
        initConfig();
        initViews();
        setBackground();

        initTitle();
        bindListeners();

        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);

        registerChargeReceiver();

    }

    /**
     * 页面配置初始化
     */

    private void initConfig() {
        // The "screenHeight" preference must hold a decimal integer string; parseInt throws
        // NumberFormatException on anything else, which would stop onCreate.
        screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
        // When global configuration is not ready, every address stays null and the fallbacks below
        // are used.
        if (getGlobalConfig().isConfigReady()) {
            rechargeUrl = getGlobalConfig().getGlobalConfigValue(82);
            chargeInfoUrl = getGlobalConfig().getGlobalConfigValue(187);
            // The query string is appended to the configured address when there is one. The
            // fallback below already carries it.
            agreementUrl = StringUtil.isEmpty(getGlobalConfig().getGlobalConfigValue(87)) ? null
                    : getGlobalConfig().getGlobalConfigValue(87) + "?type=recharge_and_withdraw&";
            noticeUrl = KDLCApplication.instance.getGlobalConfigValue(208);
        }
        if (StringUtil.isEmpty(rechargeUrl)) {
            rechargeUrl = "https://service.example/user/charge";
        }

        if (StringUtil.isEmpty(chargeInfoUrl)) {
            chargeInfoUrl = "https://service.example/user/charge-info";
        }

        if (StringUtil.isEmpty(agreementUrl)) {
            agreementUrl = "https://service.example/page/regular?type=recharge_and_withdraw&";
        }

        if (StringUtil.isEmpty(noticeUrl)) {
            noticeUrl = "https://service.example/page/notice-trumpet";
        }
        //新流程开关，未配置时默认开启
        if (StringUtil.isEmpty(getGlobalConfig().getGlobalConfigValue(277))) {
            useNewFlow = true;
        } else if ("1".equals(getGlobalConfig().getGlobalConfigValue(277))) {
            useNewFlow = true;
        } else
            useNewFlow = false;

        // Sent before the views exist; trumpetListener writes to bigAccountDescView and
        // bigAccountNoticeLayout only when the response arrives.
        requestJson(noticeUrl, trumpetListener);


    }

    /**
     * 标题初始化
     */

    private void initTitle() {
        titleView.setTitle(R.string.paymoney);
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");

        //充值记录
        titleView.showRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(AccountChargingActivity.this, "Recharge_Record");
                // Hides the custom keyboard before leaving so it is not left open over the screen
                // when the user returns.
                keyboardUtil.hideKeyboard(false);
                Intent intent = new Intent(AccountChargingActivity.this, ChargeListActivity.class);
                startActivity(intent);

            }
        });
        titleView.setRightTextButton("充值记录");
    }

    /**
     * 各个子Layout布局初始化显示
     */

    private void initViews() {
        resizeLayout = (ResizeRelativeLayout) findViewById(R.id.payParentView);
        resizeLayout.setResizeListener(AccountChargingActivity.this);
        progressLayout = (LinearLayout) findViewById(R.id.progressView);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        titleView = (TitleView) findViewById(R.id.paytitle);
        safeTipView = (TextView) findViewById(R.id.safeTip);
        amountEdit = (ClearEditText) findViewById(R.id.payAccount);
        bankIcon = (KDLCImageView) findViewById(R.id.payicon);
        bankNameView = (TextView) findViewById(R.id.withdrawname);
        tailNumberView = (TextView) findViewById(R.id.withdrawlastnumber);
        payTopLayout = (RelativeLayout) findViewById(R.id.paytop);
        bankHeadLayout = (RelativeLayout) findViewById(R.id.payhead);
        payLayout = (RelativeLayout) findViewById(R.id.paylayout);
        agreeIcon = (ImageView) findViewById(R.id.cb_isagree);
        agreeTextView = (TextView) findViewById(R.id.tv_agree);
        bigAccountLayout = (RelativeLayout) findViewById(R.id.rl_bigcount);
        improveLimitLayout = (RelativeLayout) findViewById(R.id.rl_improive);
        bigAccountNoticeLayout = (RelativeLayout) findViewById(R.id.bigacount);
        bigAccountDescView = (TextView) findViewById(R.id.tv_bigcount);
        noticeCloseButton = (ImageView) findViewById(R.id.iv_close);

        // Characters 7 up to 15 are the agreement title between the book-title brackets, so the
        // colour and underline spans below cover just the title text and leave the brackets plain.
        SpannableString spanString = new SpannableString("已阅读并同意《充值提现服务协议》，充值到账可能有一定延迟，请注意查收余额。");
        ForegroundColorSpan span = new ForegroundColorSpan(0xFF333333);
        spanString.setSpan(span, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new UnderlineSpan(), 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 下划线
        agreeTextView.setText(spanString);

        keyboardView = findViewById(R.id.llCustomerKb);
        // Binds the decimal-style custom keyboard to amountEdit; the touch listener, the card
        // response and onBackPressed all show or hide it through this object.
        keyboardUtil = new KeyboardNumberUtil(this, keyboardView, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.DECIMAL, amountEdit);

        //大额充值
        bigAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(AccountChargingActivity.this, "usable_money_largerecharge", "大额充值");
                keyboardUtil.hideKeyboard(false);
                Intent intent = new Intent(AccountChargingActivity.this, BigAccountChargeActivity.class);
                StringUtil.startActivity(AccountChargingActivity.this, intent);


            }
        });
        //黄色公告条
        bigAccountNoticeLayout.setOnClickListener(new View.OnClickListener() {
            private Intent intent;

            @Override
            public void onClick(View view) {
                EventTracker.onEvent(AccountChargingActivity.this, "App_Yellow_Notice_Click", "充值");
                keyboardUtil.hideKeyboard(false);
                // attentionType comes from the notice response and stays 0 if that response has no
                // attention object or has not arrived yet.
                if (attentionType == 0) {
                    intent = new Intent(AccountChargingActivity.this, BigAccountChargeActivity.class);
                    StringUtil.startActivity(AccountChargingActivity.this, intent);
                } else {
                    intent = new Intent(AccountChargingActivity.this, WebViewActivity.class);
                    intent.putExtra("title", attentionDesc);
                    // chargeInfoUrl may already have been replaced by the notice's own url in
                    // trumpetListener.
                    intent.putExtra("url", chargeInfoUrl);
                    StringUtil.startActivity(AccountChargingActivity.this, intent);
                }
            }
        });

        noticeCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(AccountChargingActivity.this, "App_Yellow_Notice_Close_Btn", "充值");
                // Storing the notice id keeps this same notice hidden on later visits; a notice
                // with a different id is shown again.
                KDLCApplication.instance.setPreference("charge_attention_display", attentionId);
                bigAccountNoticeLayout.setVisibility(View.GONE);
            }
        });
//提升限额
        improveLimitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(AccountChargingActivity.this, "usable_money_largerecharge", "提升额度");
                keyboardUtil.hideKeyboard(false);
                Intent intent = new Intent(AccountChargingActivity.this, ImproveLimitActivity.class);
                // Passes the current card so the limit screen can show it; a 1012 result for
                // request 1011 is handled in onActivityResult.
                intent.putExtra("id", bindId);
                intent.putExtra("bank_id", bankId);
                intent.putExtra("bank_name", bankName);
                intent.putExtra("tail_number", tailNumber);
                intent.putExtra("new_pay_limit_tip", newPayLimitTip);
                intent.putExtra("new_platform", newPlatform);
                intent.putExtra("icon", bankIconUrl);
                startActivityForResult(intent, 1011);


            }
        });
        //充值提现服务协议
        agreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboardUtil.hideKeyboard(false);
                Intent intent = new Intent(AccountChargingActivity.this, WebViewActivity.class);
                intent.putExtra("url", agreementUrl);
                intent.putExtra("title", "充值提现服务协议");
                StringUtil.startActivity(AccountChargingActivity.this, intent);

            }
        });
        //银行卡信息
        bankHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(AccountChargingActivity.this, "usable_money_recharge_choose");
                keyboardUtil.hideKeyboard(false);
                Intent intent = new Intent(AccountChargingActivity.this, UserBankCardInfoActivity.class);
                intent.putExtra("BankCardExtrasSource", 1);
                // Request 1000 opens the card picker; a 1001 result brings back the chosen card's
                // details.
                startActivityForResult(intent, 1000);
            }
        });
        // A caller can require a minimum top-up; for example, 100 fills the field with "100.0" and
        // sets hasAmount.
        requiredAmount = getIntent().getDoubleExtra("chargeAccount", 0);
        if (requiredAmount > 0) {
            amountEdit.setText("" + requiredAmount);
            hasAmount = true;
        }

        // Puts the cursor after any prefilled amount so typing appends to it.
        amountEdit.setSelection(amountEdit.getText().length());
        payButton = (TextView) findViewById(R.id.buttonpay);
        // Stays disabled until amountWatcher sees text while a card is bound.
        payButton.setEnabled(false);

        networkErrorLayout = (RelativeLayout) findViewById(R.id.paynetlayout);
        networkErrorText = (TextView) findViewById(R.id.networktext);
        networkReloadButton = (TextView) findViewById(R.id.networkload);

        // Shows only the progress view until the card response decides between content and the
        // error layout.
        showLoading();
        loadChargeInfo();

        networkReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the error layout and shows the progress view before requesting the
                // card data again.
                networkErrorLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                loadChargeInfo();
            }
        });

    }

    /**
     * 背景设定初始化
     */

    private void setBackground() {

        bigAccountNoticeLayout.setBackgroundColor(0xfffff5d7);
    }


    /**
     * 请求银行卡及充值信息
     */

    private void loadChargeInfo() {
        // Registers this activity as the error interface, whose showNoNetwork and showErrReq
        // switch to the error layout.
        httpHelper.setErrInterface(this);
        requestJson(chargeInfoUrl, chargeInfoListener);
    }

    private void bindListeners() {
        amountEdit.addTextChangedListener(amountWatcher);
        amountEdit.setOnTouchListener(amountTouchListener);
        amountEdit.setBindToCustomerKb(true);
    }


    /**
     * Handles the card and limits response; code 0 fills the card area, -2 shows a loading dialog,
     * and anything else shows the error layout.
     */
    private Response.Listener<JSONObject> chargeInfoListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleCardInfo(response);
        }


        public void handleCardInfo(JSONObject jsonObject) {
            try {
                if (jsonObject.getInt("code") == 0) {
                    // The keyboard opens only after a successful response, ready for the amount.
                    amountEdit.requestFocus();
                    keyboardUtil.showKeyboard();

                    JSONObject cardObject = jsonObject.optJSONObject("card");
                    // With no bound card the pay button gets no listener here and cardBound keeps
                    // it disabled; the bank area invites the user to pick a card.
                    if (cardObject == null) {
                        bankIcon.setVisibility(View.GONE);
                        bankNameView.setText("点击更换银行卡");
                        tailNumberView.setText("");
                        safeTipView.setText("银行卡说明");
                        cardBound = false;

                    } else {
                        bankIcon.setVisibility(View.VISIBLE);
                        cardBound = true;
                        bindId = cardObject.getString("id");
                        bankId = cardObject.getString("bank_id");
                        bankIconUrl = cardObject.optString("icon");
                        // Local logos are keyed by bank id; if the id has only the default logo,
                        // the remote icon is loaded when one is given, otherwise the default logo
                        // is shown.
                        if (StringUtil.getBankLogo(bankId) == R.drawable.logo_default_bank) {
                            if (!StringUtil.isEmpty(cardObject.optString("icon"))) {
                                KDLCApplication.getDatabase().load(AccountChargingActivity.this, new ImageOptions.Builder().setUrl(cardObject.optString("icon")).setImageView(bankIcon).build());
                            } else {

                                bankIcon.setImageSrc(R.drawable.logo_default_bank);
                            }
                        } else {
                            bankIcon.setImageSrc(StringUtil.getBankLogo(bankId));
                        }
                        bankName = cardObject.getString("bank_name");
                        bankNameView.setText(bankName);
                        tailNumber = cardObject.optString("tail_number");
                        newPayLimitTip = cardObject.optString("new_pay_limit_tip");
                        cardStatus = cardObject.optInt("card_status");
                        thirdPlatform = cardObject.optString("third_platform");
                        bindPhone = cardObject.optString("bind_phone");
                        // A card with status 2 on platform "2" gets a pay button that opens
                        // LianDongActivity instead of charging; any other card charges through
                        // payClickListener.
                        if (cardStatus == 2 && "2".equals(thirdPlatform)) {
                            payButton.setOnClickListener(linkedPayClickListener);

                        } else {
                            payButton.setOnClickListener(payClickListener);

                        }
                        newPlatform = cardObject.optString("new_platform");
                        tailNumberView.setText("尾号" + tailNumber);
                        safeTipView.setText(cardObject.optString("pay_limit_tip"));
                        // new_status 0 offers large top-up, and any other value offers raising the
                        // limit instead; only one of the two entries is visible.
                        if (cardObject.optInt("new_status", 0) == 0) {
                            improveLimitLayout.setVisibility(View.GONE);
                            bigAccountLayout.setVisibility(View.VISIBLE);

                        } else {


                            improveLimitLayout.setVisibility(View.VISIBLE);
                            bigAccountLayout.setVisibility(View.GONE);

                        }
                    }
                    // Shown only on code 0, so the content appears once card data is known.
                    showContent();

                } else if (jsonObject.getInt("code") == -2) {
                    // Code -2 keeps the progress view and also shows a loading dialog stored in
                    // dialog.
                    dialog = DialogUtils.showDefaultLoadingDialog(AccountChargingActivity.this);
                } else {
                    // Once the content is visible, a later failure leaves it in place; the error
                    // layout appears only while nothing else is shown.
                    if (!StringUtil.isVisible(scrollView))
                        showErrReq();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (!StringUtil.isVisible(scrollView))
                    showErrReq();
            }
        }
    };


    /**
     * Keeps the pay button's enabled state in step with the text and trims the fraction to two
     * digits.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        private String lastText;


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Saved for afterTextChanged, which only gets the Editable and needs the full new text
            // to find the decimal point.
            lastText = s.toString();
            hasAmount = amountEdit.getText().length() > 0;
            // A lone "." leaves the button disabled, since it cannot be parsed as an amount; "0."
            // enables it, and payClickListener then rejects zero.
            if ((hasAmount && cardBound) && !".".equals(lastText))
                payButton.setEnabled(true);
            else
                payButton.setEnabled(false);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // 小数点后最多保留两位
            int pointIndex = lastText.indexOf(".");
            // Example: "12.345" has the point at 2 and 3 digits after it, so the char at 5 is
            // deleted, giving "12.34"; the delete nests another change and the watcher runs again
            // on the shorter text.
            if (pointIndex >= 0 && lastText.length() - pointIndex - 1 > 2) {
                s.delete(pointIndex + 3, pointIndex + 4);
            }
        }
    };
    /**
     * Checks the amount, then charges through SmartMatchPayment or the recharge endpoint, or
     * offers the required amount if the entry is too low.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventTracker.onEvent(AccountChargingActivity.this, "usable_money_recharge_nextstep");
            String amountText = amountEdit.getText().toString().trim();

            // The button is enabled only for non-empty text other than ".", so the text parses
            // here; a rounded amount of 0, such as "0.00", gives a toast instead of a request.
            if (StringUtil.roundAmount(Double.parseDouble(amountText)) <= 0.00) {

                DialogUtils.showLongToast(context, "充值金额不能小于0元");
            } else if (StringUtil.roundAmount(Double.parseDouble(amountText)) >= requiredAmount) {
                HttpParams params = new HttpParams();
                params.add("amount", "" + StringUtil.formatAmount(amountText));
                params.add("bind_id", bindId);
                // A captcha is present only when SmsCodeDialog's onConfirm set it just before
                // clicking pay again; it is cleared once added.
                if (!StringUtil.isEmpty(captcha)) {
                    Logger.log("联动充值加入验证码参数");
                    params.add("captcha", captcha);
                    captcha = null;
                }
                // Hides the keyboard before any dialog or payment screen opens.
                keyboardUtil.hideKeyboard();

                // SmartMatchPayment is created once and reused; each press sets the current card
                // and params before calling pay, so a card changed through onActivityResult is
                // used.
                if (useNewFlow) {
                    //是否启用新接口
                    if (bankCardPayer == null) {
                        bankCardPayer = new SmartMatchPayment(AccountChargingActivity.this, getPayHandler(), payCallback);
                    }

                    UserBankCardInfo selectedCard = new UserBankCardInfo();
                    selectedCard.setId(bindId);
                    selectedCard.setThird_platform(thirdPlatform);
                    selectedCard.setBind_phone(bindPhone);

                    bankCardPayer.setSelectedCard(selectedCard);
                    bankCardPayer.setParams(params);
                    bankCardPayer.pay();


                } else {
                    // Old flow: a loading dialog plus a timeout message after 40000 ms (40 s),
                    // removed in rechargeListener when the response arrives.
                    dialog = DialogUtils.showLoadingDialog(AccountChargingActivity.this, "正在充值...");
                    timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_MSG, 40000L);
                    postJson(rechargeUrl, params, rechargeListener);
                }
            } else {
                // Confirming the dialog only puts the required amount into the field, for example
                // "100.0"; the user must press pay again to charge it.
                amountDialog = DialogUtils.showFlaggedDialog(AccountChargingActivity.this, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        amountDialog.cancel();
                        amountEdit.setText("" + String.valueOf(requiredAmount));

                    }
                }, "您本次投资需充值" + String.valueOf(requiredAmount) + "元，当前输入金额不足所需金额，是否充值" + String.valueOf(requiredAmount) + "元？");


            }

        }
    };

    private Response.Listener<JSONObject> rechargeListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);

        }

        // Closes the loading dialog and its timeout first, then routes by code: 0 goes to the
        // waiting screen, a bind_card_tip is shown before handlePayResult, and anything else goes
        // to handlePayResult directly.
        public void handleResponse(final JSONObject jsonObject) {
            // The timeout message is removed only while the dialog is still showing.
            if (dialog.isShowing()) {
                dialog.cancel();
                timeoutHandler.removeMessages(TIMEOUT_MSG);
            }
            try {
                // Code 0 carries the order in payParams, which showChargeWaiting reads, so it must
                // be stored before that call.
                if (jsonObject.getInt("code") == 0) {


                    payParams = jsonObject.getString("payParams");
                    //请求成功，启动充值等待界面
                    showChargeWaiting();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                } else if (!StringUtil.isEmpty(jsonObject.optString("bind_card_tip"))) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    dialog = DialogUtils.showConfirmDialog(AccountChargingActivity.this, jsonObject.getString("bind_card_tip"), "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // The tip only informs; after it is confirmed the same response is
                            // handled as if no tip had been given.
                            handlePayResult(jsonObject);
                        }
                    });


                } else {

                    handlePayResult(jsonObject);

                }
            } catch (JSONException e) {
                DialogUtils.showShortToast(context, "");
                e.printStackTrace();
            }
        }
    };

    /**
     * Holds the dialog returned by SmsCodeDialog.showDialog; it stays null until a captcha has
     * been requested, which is why most paths check it before dismissing.
     */
    AlertDialog loadingDialog = null;

    /**
     * @param jsonObject 充值接口请求的响应对象，进行处理
     */
    private void handlePayResult(JSONObject jsonObject) {
        try {
            if (jsonObject.getInt("code") == 2002) {

                payWithLianlian(jsonObject);
            } else if (jsonObject.optInt("code") == 2001) {
                handleCaptchaRequired(jsonObject);

            } else if (jsonObject.optInt("is_try", -100) != -100 && 1 == jsonObject.optInt("is_try")) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                dialog = DialogUtils.showLabeledActionDialog(AccountChargingActivity.this, jsonObject.getString("message"), "放弃", "重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        captcha = null;
                        // Retry clears any captcha and clicks pay again, so the amount check and
                        // request are repeated with the current field value.
                        payButton.performClick();
                    }
                });

            } else {
                // Any other code shows the server's message; a response without "message" throws
                // JSONException and shows nothing.
                dialog = DialogUtils.showMessageDialog(this, jsonObject.getString("message"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Taken once when the activity is constructed and handed to payAuth.
     */
    private Handler payHandler = getPayHandler();


    /**
     * 使用返回的payParams发起连连认证支付
     *
     * @param jsonObject
     */
    private void payWithLianlian(JSONObject jsonObject) {

        try {
            payParams = jsonObject.getString("payParams");
            Logger.log("orderInfo" + ":" + payParams);

            MobileSecurePayer msp = new MobileSecurePayer();
            boolean bRet = msp.payAuth(payParams, payHandler, 1, this, false);
            Logger.log("bRet:" + bRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private SmartMatchPayment bankCardPayer;
    /**
     * Callbacks from SmartMatchPayment: success opens the waiting screen, a network error goes to
     * BaseHttpErrorListener, and onFailure only stores its text as payParams.
     */
    StringListener payCallback = new StringListener() {
        @Override
        public void onSuccess(String o) {


            // The waiting screen is built from the payParams field, not from the string passed to
            // onSuccess.
            showChargeWaiting();
        }

        @Override
        public void onError(VolleyError error) {

            new BaseHttpErrorListener(AccountChargingActivity.this).onErrorResponse(error);
        }

        @Override
        public void onFailure(String t) {
            payParams = t;
        }
    };

    /**
     * Closes the recharge loading dialog and timeout, hides the system keyboard, and opens
     * SmsCodeDialog for the current amount and bound phone.
     */
    private void handleCaptchaRequired(JSONObject jsonObject) {
        Logger.log("code 2001,联动充值等待验证码");
        if (dialog != null) {
            dialog.dismiss();

            dialog.cancel();
            timeoutHandler.removeMessages(TIMEOUT_MSG);
        }
        String amountText = amountEdit.getText().toString().trim();
        // The amount is passed in whole cents, so for example 25.5 becomes 2550.
        SmsCodeDialog smsDialog = new SmsCodeDialog(context, rechargeUrl, "" + StringUtil.toCents(amountText), "", new SmsCodeDialog.SmsCodeListener() {
            @Override
            public void onConfirm(String code) {
                // The code is kept in captcha and pay is clicked again, so payClickListener adds
                // it to the next request and then clears it.
                captcha = code;
                Logger.log("获取到code");
                //重新发起充值请求
                payButton.performClick();
            }

            @Override
            public void onCancel() {
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }

            @Override
            public void onTrial(JSONObject jsonObject) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                try {
                    // Same retry dialog as in handlePayResult: captcha is cleared before pay is
                    // clicked again.
                    dialog = DialogUtils.showLabeledActionDialog(AccountChargingActivity.this, jsonObject.getString("message"), "放弃", "重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            captcha = null;
                            payButton.performClick();
                        }
                    });
                } catch (JSONException e) {
                }
            }

            @Override
            public void onBindCard(final JSONObject jsonObject) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                try {
                    dialog = DialogUtils.showConfirmDialog(AccountChargingActivity.this, jsonObject.getString("bind_card_tip"), "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // After confirmation the response goes back through handlePayResult,
                            // which routes it by code again.
                            handlePayResult(jsonObject);
                        }
                    });
                } catch (JSONException e) {
                }
            }

            @Override
            public void onSwitch(JSONObject jsonObject) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Switching leaves the SMS flow and starts payAuth with the payParams in this
                // response.
                payWithLianlian(jsonObject);
            }
        }, bindPhone);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        // Kept so the other paths can dismiss this dialog when the flow moves on.
        loadingDialog = smsDialog.showDialog(this);
    }


    /**
     * Set from the card response only; a card picked in onActivityResult does not change it or
     * thirdPlatform, so the pay button's listener and the card passed to SmartMatchPayment keep
     * these values.
     */
    private int cardStatus;
    private String thirdPlatform;
    private String bindPhone;
    /**
     * Field initializers run before onCreate, so this false is replaced by initConfig's value.
     */
    private boolean useNewFlow = false;

    /**
     * Parses payParams and opens ChargeWaitingActivity with the order number, order info and
     * platform; if payParams is not valid JSON, the error is logged and no screen opens.
     */
    @Override
    public void showChargeWaiting() {

        try {
            JSONObject jsonObject = new JSONObject(payParams);
            keyboardUtil.hideKeyboard(false);
            Intent intent = new Intent();
            intent.setClass(this, ChargeWaitingActivity.class);
            intent.putExtra("no_order", jsonObject.optString("no_order"));
            intent.putExtra("info_order", jsonObject.optString("info_order"));
            // call_source "charge" is passed so the waiting screen receives which flow started it.
            intent.putExtra("call_source", "charge");
            intent.putExtra("third_platform", jsonObject.optString("third_platform"));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Used instead of payClickListener when the card response has card_status 2 on platform "2";
     * it opens LianDongActivity for the card.
     */
    private View.OnClickListener linkedPayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            keyboardUtil.hideKeyboard(false);
            Intent intent = new Intent(AccountChargingActivity.this, LianDongActivity.class);
            intent.putExtra("third_platform", thirdPlatform);
            intent.putExtra("id", bindId);
            StringUtil.startActivity(AccountChargingActivity.this, intent);

        }
    };
    /**
     * Records the touched view for onResize and, on finger up over the amount field, opens the
     * custom keyboard and places the cursor where the touch landed.
     */
    private View.OnTouchListener amountTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            lastTouchedViewId = v.getId();
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.payAccount:
                        keyboardUtil.showKeyboard();
                        amountEdit.requestFocus();
                        StringUtil.moveCursorToTouch(amountEdit, motionEvent.getX());
                        break;
                }
            }
            // Returning false leaves the event to the field's own touch handling.
            return false;
        }
    };
    private Response.Listener<JSONObject> trumpetListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleTrumpet(response);
        }

        // Reads the recharge notice; a missing trumpet, recharge or attention_display key throws
        // and the bar is left as it is.
        public void handleTrumpet(JSONObject jsonObject) {
            try {
                if (jsonObject.getInt("code") == 0) {
                    JSONObject trumpetObj = jsonObject.getJSONObject("trumpet");

                    JSONObject recharge = trumpetObj.getJSONObject("recharge");
                    attentionDisplay = recharge.getString("attention_display");
                    String charge_attention_display = KDLCApplication.instance.getPreference("charge_attention_display");


                    JSONObject attention = recharge.optJSONObject("attention");
                    if (attention != null) {
                        attentionId = attention.optString("id");
                        attentionType = attention.optInt("type");
                        attentionDesc = attention.optString("desc");
                        bigAccountDescView.setText(attentionDesc);
                        // The notice url also replaces chargeInfoUrl, which the notice-bar web
                        // view and any later loadChargeInfo use; an empty url falls back to the
                        // default address.
                        chargeInfoUrl = attention.optString("url");
                        if (StringUtil.isEmpty(chargeInfoUrl)) {
                            chargeInfoUrl = "https://service.example/user/charge-info";
                        }
                    }
                    if ("1".equals(attentionDisplay)) {
                        // The stored id is the one saved by the close button, so a closed notice
                        // stays hidden until the server sends one with a new id.
                        if (attentionId.equals(charge_attention_display)) {
                            bigAccountNoticeLayout.setVisibility(View.GONE);
                        } else {
                            bigAccountNoticeLayout.setVisibility(View.VISIBLE);

                        }
                    } else
                        bigAccountNoticeLayout.setVisibility(View.GONE);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only the amount field is handled; any other id, including the initial -1, does nothing.
     */
    private void focusViewById(int id) {
        switch (id) {
            case R.id.payAccount:
                amountEdit.requestFocus();
                break;
        }
    }

    /**
     * Runs when the layout size changes, such as when a keyboard opens; the first layout (oldW 0)
     * is skipped, and the work is posted so the ScrollView is scrolled after the new size is laid
     * out.
     */
    @Override
    public void onResize(int w, int h, int oldW, int oldH) {

        if (oldW != 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (lastTouchedViewId == R.id.payAccount) {
                        // Scrolls to the bottom so the amount field and pay button stay above the
                        // keyboard.
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                    focusViewById(lastTouchedViewId);
                }
            });
        }

    }


    @Override
    public void showNoNetwork() {
        showErrorState(false);
    }

    @Override
    public void showErrReq() {
        showErrorState(true);
    }

    /**
     * true shows the request-error text, false the no-connection text; both hide progress and
     * content and show the retry layout.
     */
    private void showErrorState(boolean isWrong) {
        progressLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
        networkErrorText.setText(isWrong ? "网络出错" : "网络未连接");
    }

    private void showContent() {
        progressLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        networkErrorLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Pairs with registerChargeReceiver in onCreate; receiving after destroy is avoided only
     * through this call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(chargeResultReceiver);//卸载广播

    }


    /**
     * Listens for the two refresh actions that report a charge completed or waiting.
     */
    public void registerChargeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("charge_success_refresh");
        filter.addAction("charge_waiting_refresh");

        registerReceiver(chargeResultReceiver, filter);
    }


    private BroadcastReceiver chargeResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions close this screen, so the user does not return to the amount form after
            // charging.
            if (action.equals("charge_success_refresh")) {
                finish();
            } else if (action.equals("charge_waiting_refresh")) {
                finish();
            }

        }
    };

    @Override
    public void onBackPressed() {
        // The first back press closes the custom keyboard; only a press with it hidden leaves the
        // screen.
        if (keyboardUtil.isKeyboardShow()) {
            keyboardUtil.hideKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Card picker result: every card field is replaced from the extras and cardBound is set,
        // but the pay button's state is recomputed only on the next text change.
        if (requestCode == 1000 && resultCode == 1001) {
            bindId = data.getStringExtra("id");
            bankId = data.getStringExtra("bank_id");
            bankName = data.getStringExtra("bank_name");
            tailNumber = data.getStringExtra("tail_number");
            newPayLimitTip = data.getStringExtra("new_pay_limit_tip");
            newPlatform = data.getStringExtra("new_platform");
            bankIcon.setImageSrc(StringUtil.getBankLogo(bankId));
            bankNameView.setText(data.getStringExtra("bank_name"));
            tailNumberView.setText("尾号" + tailNumber);
            safeTipView.setText(data.getStringExtra("oneBi"));
            bindPhone = data.getStringExtra("bind_phone");

            bankIcon.setVisibility(View.VISIBLE);

            // Here new_status 1 shows raise-limit, and any other value shows large top-up.
            if (data.getIntExtra("new_status", 0) == 1) {
                improveLimitLayout.setVisibility(LinearLayout.VISIBLE    );
                bigAccountLayout.setVisibility(LinearLayout.GONE  );


            } else {
                improveLimitLayout.setVisibility(View.GONE);
                bigAccountLayout.setVisibility(View.VISIBLE  );

            }
            cardBound = true;

        } else if (requestCode == 1011 && resultCode == 1012) {
            improveLimitLayout.setVisibility(View.GONE);
            bigAccountLayout.setVisibility(View.VISIBLE);
            safeTipView.setText(newPayLimitTip);
        } else if (requestCode == ChangeBankPhoneNumActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // An empty phone number from the change screen leaves the current bindPhone unchanged.
            if (!StringUtil.isEmpty(data.getStringExtra("phoneNum"))) {
                bindPhone = data.getStringExtra("phoneNum");
            }
        }
    }


}
