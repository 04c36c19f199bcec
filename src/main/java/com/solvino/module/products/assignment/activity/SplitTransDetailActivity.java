package com.solvino.module.products.assignment.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.DialogInfo;
import com.solvino.koudailicai.domain.InvestResultInfo;
import com.solvino.koudailicai.domain.InvestTips;
import com.solvino.koudailicai.domain.ProductBaseInfo;
import com.solvino.koudailicai.domain.ProductListCessionInfo;
import com.solvino.koudailicai.domain.UserAccountPayInfo;
import com.solvino.koudailicai.domain.UserBankCardInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener.HttpErrorInterface;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.lianlian.MobileSecurePayer;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.CustomSelectPaymentBoard;
import com.solvino.koudailicai.lib.ui.keyboard.CustomSelectPaymentBoard.OnGetBankCardInfo;
import com.solvino.koudailicai.lib.ui.keyboard.CustomSelectPaymentBoard.OnInputFinish;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil.KeyboardNumberClickListener;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.RapidClickGuard;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.dialog.PasswordErrorDialog;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.invest.InvestSuccessActivity;
import com.solvino.koudailicai.view.register.SmsCodeObserver;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeWaitingActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.SmsCodeDialog;
import com.solvino.koudailicai.view.selfcenter.bankcard.LianDongActivity;
import com.solvino.module.auxiliary.payment.SmartMatchPayment;
import com.solvino.module.auxiliary.payment.StringListener;
import com.solvino.module.products.assignment.TransDetailFragment;
import com.solvino.module.products.productdetail.ProductDetailActivity;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.galvovo.widget.dialog.AlertDialog2;
import com.galvovo.widget.dialog.AlertDialog2.ConfirmClickListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing HttpErrorInterface lets the base HTTP error handling call showNoNetwork and
 * showErrReq, and both of them close the current loading dialog.
 */
public class SplitTransDetailActivity extends BaseActivity implements HttpErrorInterface {

    private TextView supportText;
    /**
     * Used by the SMS content observer and by the delayed pay-mode request that onActivityResult
     * schedules.
     */
    private Handler handler = new Handler();
    private String chargeUrl;
    private String cessionOrderUrl;
    // 是否无银行卡的标记
    private String noBankFlag = "0";

    private SmsCodeObserver smsObserver;
    private Uri smsUri = Uri.parse("content://sms/");

    // 银行卡信息
    private List<UserBankCardInfo> userBankCardInfos = new ArrayList<UserBankCardInfo>();
    private UserBankCardInfo userBankCardInfo;
    /**
     * The card picked on the payment board. doInvest reads its id and showRechargeDialog reads its
     * bind phone, so it must be set before either runs.
     */
    private UserBankCardInfo selectedCardInfo;
    private CustomSelectPaymentBoard paymentBoard;
    private UserAccountPayInfo userAccountPayInfo;
    /**
     * Built in a field initializer, before onCreate runs. startLianLianPay passes it to the
     * external payer to receive its result.
     */
    private Handler payHandler = createPayHandler();
    /**
     * A JSON string taken from the charge response or from paymentCallback.onFailure.
     * startChargeWaiting parses it to read the order fields.
     */
    public String payParams;

    private TitleView titleView;
    private RelativeLayout rightContainer;
    private RelativeLayout leftContainer;

    private RelativeLayout investAccountView;
    private RelativeLayout agreementLayout;
    /**
     * Shared with placeholderView. The keyboard callbacks change its height so the content can sit
     * above the custom keyboard.
     */
    private ViewGroup.LayoutParams placeholderParams;

    private ImageView clearButton;
    private EditText amountEdit;
    private TextView investButton;
    private TextView watchButton;
    /**
     * Height of the amount row as a fraction of screen width. For example, a 1080 px wide screen
     * gives (int)(1080 × 0.078) = 84 px.
     */
    private float heightRatio = (float) 0.078;

    private int screenWidth;

    /**
     * Mirrors the amount field's focus so that amountWatcher knows whether the clear button may
     * show.
     */
    private boolean inputFocused;

    private KeyboardNumberUtil keyboardUtil;

    private View keyboardView;
    private View placeholderView;
    private AlertDialog confirmDialog;

    /**
     * Parsed from need_money in the pay-mode response. Only a value above zero makes the handler
     * parse the cards array.
     */
    private double needMoney;

    /**
     * The amount text last accepted by amountWatcher, or "" when the field is empty.
     * useRemainListener and minInvestListener also overwrite it, and submitInvest sends it as
     * split_money.
     */
    private String inputAmount;

    // 订单号
    private String orderId;
    private TextView remainMoneyValue;
    // 期限
    private TextView remainDaysText;
    // 预期年华
    private TextView rateText;
    // 还款日期
    private TextView repayDateText;
    private TextView profitValue;
    private TextView profitLabel;
    private TextView productNameText;

    private ProductListCessionInfo cessionInfo;
    // 剩余金额
    private String remainMoneyText;
    private boolean isNovice;
    AlertDialog bindDialog = null;
    private String accountInfoUrl;
    private String extraUrl;
    private String agreementUrl;
    private String investUrl;
    private String payModeUrl;
    private String cancelTransferUrl;
    private ProductBaseInfo baseInfo;
    /**
     * The amount as a double. It is sent as money to the pay-mode and order requests and shown on
     * the payment board.
     */
    private double investAmount;
    // 支付密码
    private String payPassword;
    /**
     * The raw remaining value from a code 1012 invest response. useRemainListener converts it with
     * StringUtil.toYuan.
     */
    private String remainMoney;
    /**
     * Created lazily in doInvest and reused on later charges.
     */
    private SmartMatchPayment quickPayHelper;
    /**
     * A one-shot captcha. doInvest sends it once and then nulls it.
     */
    private String smsCode;
    private String cessionUsername;
    /**
     * True when the remaining amount is at most minInvest. The input is then locked to the full
     * amount, the clear button stays hidden and the multiple-of-step check is skipped.
     */
    private boolean isFullPurchase = false;
    /**
     * The minimum purchase step after integer division by 100 in initData.
     */
    private int minInvest;
    /**
     * Set in initData. It switches the custom keyboard to decimal entry in bindViews, and it is
     * passed to the payment board.
     */
    private boolean decimalInput;
    /**
     * Chooses between the SmartMatchPayment helper and a direct POST to chargeUrl in doInvest.
     */
    private boolean useQuickPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters. initData must run before bindViews, because
        // bindViews reads decimalInput. bindListeners must run before fillProductInfo so that
        // fillProductInfo's choice of button listener wins. The observer registered last is
        // unregistered in onDestroy.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_split_transdetail);
        initData();
        // Without the product the dialog from initData closes the screen; its urls need the product.
        if (baseInfo != null) {
            initUrls();
        }
        bindViews();
        initTitle();
        adjustLayout();
        bindListeners();
        fillProductInfo();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
        registerSmsObserver();

    }

    /**
     * Fills the views from cessionInfo and remainMoneyText, which initData prepared.
     */
    private void fillProductInfo() {
        productNameText.setText(cessionInfo.getName());
        rateText.setText(cessionInfo.getAssginRate() + "%");
        remainMoneyValue.setText(remainMoneyText + "");
        remainDaysText.setText(cessionInfo.getRestDays() + "");
        repayDateText.setText(cessionInfo.getRepay_date());
        if (1 == cessionInfo.getCanReTransfer()) {
            supportText.setText(cessionInfo.getCanReTransfer_msg());
            supportText.setBackgroundResource(R.drawable.btn_red_background);
        }
        // 最小起投金额设置
        amountEdit.setHint(minInvest + "" + minInvest + "");
        if (Double.parseDouble(remainMoneyText) <= minInvest) {
            amountEdit.setText(remainMoneyText);
            isFullPurchase = true;
        }

        if (StringUtil.hasValidParam(cessionInfo.getValid_param())) {
        }
        // When the holding's valid_param passes, the button becomes an always-enabled
        // cancel-transfer button instead of the buy button.
        if (StringUtil.hasValidParam(cessionInfo.getValid_param())) {
            investButton.setText("");
            investButton.setEnabled(true);
            investButton.setOnClickListener(cancelTransferListener);
        } else {
            // Overrides the enable state that amountWatcher set. In the normal case the button
            // stays disabled until the user types an amount.
            investButton.setEnabled(isFullPurchase);
            investButton.setOnClickListener(investClickListener);

        }
    }

    /**
     * Looks up the views and sets up the custom number keyboard for the amount field. Keyboard
     * hide and show events resize the placeholder view below the content.
     */
    private void bindViews() {
        productNameText = (TextView) findViewById(R.id.tv_tran);
        remainMoneyValue = (TextView) findViewById(R.id.tv_remain_money_value);
        remainDaysText = (TextView) findViewById(R.id.tv_remain_time_value);
        rateText = (TextView) findViewById(R.id.tv_yqnh_value);
        repayDateText = (TextView) findViewById(R.id.tv_repay_date_value);
        supportText = (TextView) findViewById(R.id.isSupport);
        profitLabel = (TextView) findViewById(R.id.tv_get_profits);
        profitValue = (TextView) findViewById(R.id.tv_get_profits_value);

        titleView = (TitleView) findViewById(R.id.title);
        rightContainer = (RelativeLayout) findViewById(R.id.rl_container_right);
        leftContainer = (RelativeLayout) findViewById(R.id.rl_container_left);
        amountEdit = (EditText) findViewById(R.id.et_investAccount);
        investAccountView = (RelativeLayout) findViewById(R.id.investAccountView);
        clearButton = (ImageView) findViewById(R.id.clearedittext);
        agreementLayout = (RelativeLayout) findViewById(R.id.rl_agreement);
        investButton = (TextView) findViewById(R.id.investBtn);
        watchButton = (TextView) findViewById(R.id.tv_watch);

        placeholderView = findViewById(R.id.tianchong);
        placeholderParams = placeholderView.getLayoutParams();
        keyboardView = findViewById(R.id.llCustomerKb);
        keyboardUtil = new KeyboardNumberUtil(this, keyboardView, CUSTOMER_KEYBOARD_TYPE.NUMBER, amountEdit);
        if (decimalInput) {
            keyboardUtil.setNumberType(CUSTOMER_KEYBOARD_TYPE.DECIMAL);
        }
        keyboardUtil.setmKeyboardClickListenr(new KeyboardNumberClickListener() {

            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void postHideEt() {
                // When the keyboard is hidden, the placeholder shrinks back to a 5 dp gap.
                int padding = StringUtil.dpToPx(SplitTransDetailActivity.this, 5.0F);
                placeholderParams.height = padding;

                placeholderView.setLayoutParams(placeholderParams);
            }

            @Override
            public void handleHideEt(EditText et, int id) {
                if (et.getId() == R.id.investAccount) {

                    // Grows the placeholder by the keyboard height minus the button height, so the
                    // page has room below the button. For example, a 600 px keyboard and a 120 px
                    // button give 480 px.
                    placeholderParams.height = keyboardUtil.getKeyboardHeight() - investButton.getHeight();
                    placeholderView.setLayoutParams(placeholderParams);
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {

                        }
                    });

                }
            }

            @Override
            public void clickDelete() {

            }

            @Override
            public void click(String str) {

            }
        });

    }

    /**
     * Reads the intent extras. The "info" extra must be present, because its getSplit() is
     * dereferenced at once.
     */
    private void initData() {

        screenWidth = getScreenWidth();
        cessionInfo = (ProductListCessionInfo) getIntent().getSerializableExtra("info");
        remainMoneyText = StringUtil.formatMoney(cessionInfo.getSplit().getRemain_money());
        // Integer division truncates. For example, "10000" gives 100 and "150" gives 1. A
        // non-integer string throws NumberFormatException.
        minInvest = Integer.parseInt(cessionInfo.getSplit().getSplit_min_invest()) / 100;
        baseInfo = getIntent().getParcelableExtra("productInfoSerKey");

        cessionUsername = getIntent().getStringExtra("cessionUsername");

        Logger.log(cessionUsername);
        Logger.log(KDLCApplication.instance.getPreferences().getString("username"));

        // A missing product, or an empty investAccount extra, shows a message dialog held in
        // currentDialog. The rest of onCreate still builds the views.
        if (baseInfo == null) {
            currentDialog = DialogUtils.showTitledMessageDialog(this, tipMessage, "");
        } else if (StringUtil.isEmpty(getIntent().getStringExtra("investAccount"))) {
            currentDialog = DialogUtils.showTitledMessageDialog(this, tipMessage, "");
        } else if ("".equals(baseInfo.getType())) {
            // Only a product type equal to the empty string turns on decimal entry.
            decimalInput = true;
        }

    }

    /**
     * URLs come from the global config only when it is loaded. Each empty result then falls back
     * to a built-in default. A "cession" product type selects different config keys for the invest
     * URL and the order URL.
     */
    private void initUrls() {

        chargeUrl = StringUtil.getConfigOrDefault(82, "https://deposit.lending.example/user/charge");

        if (getGlobalConfig().isLoaded()) {

            accountInfoUrl = getGlobalConfig().getConfigString(30);
            extraUrl = getGlobalConfig().getConfigUrl(63);
            agreementUrl = getGlobalConfig().getConfigString(61);
            cancelTransferUrl = KDLCApplication.instance.getGlobalConfigValue(60);

            if ("cession".equals(baseInfo.getType())) {
                investUrl = getGlobalConfig().getConfigString(37);
                cessionOrderUrl = getGlobalConfig().getConfigUrl(68);
            } else {
                investUrl = getGlobalConfig().getConfigString(29);
                cessionOrderUrl = getGlobalConfig().getConfigUrl(69);
            }
            payModeUrl = getGlobalConfig().getConfigString(276);
        }

        if (StringUtil.isEmpty(accountInfoUrl)) {
            accountInfoUrl = "https://deposit.lending.example/account/get";
        }

        if (StringUtil.isEmpty(extraUrl)) {
            extraUrl = "";
        }

        if (StringUtil.isEmpty(agreementUrl)) {
            agreementUrl = "https://deposit.lending.example/page/agreement";
        }

        if (StringUtil.isEmpty(investUrl)) {
            // The fallback invest URL depends on the product type. The order URL below does the
            // same.
            if ("".equals(baseInfo.getType())) {
                investUrl = "";
            } else if ("cession".equals(baseInfo.getType())) {
                investUrl = "https://deposit.lending.example/credit/apply-assignment";
            } else {
                investUrl = "https://deposit.lending.example/project/invest";
            }
        }

        if (StringUtil.isEmpty(cessionOrderUrl)) {
            if ("cession".equals(baseInfo.getType())) {
                cessionOrderUrl = "";
            } else {
                cessionOrderUrl = "https://deposit.lending.example/project/invest-order";
            }
        }

        if (StringUtil.isEmpty(payModeUrl)) {
            payModeUrl = "https://deposit.lending.example/project/pay-mode-v2";
        }

        if (StringUtil.isEmpty(cancelTransferUrl)) {
            cancelTransferUrl = "https://deposit.lending.example/credit/cancel-assignment";
        }
        // Quick pay is on when config key 277 is empty or "1". Any other value, such as "0", sends
        // charges through chargeUrl instead.
        if (StringUtil.isEmpty(getGlobalConfig().getConfigString(277))) {
            useQuickPay = true;
        } else if ("1".equals(getGlobalConfig().getConfigString(277))) {
            useQuickPay = true;
        } else {
            useQuickPay = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Back navigation from the title bar simply finishes the activity.
     */
    private void initTitle() {
        // 设置标题
        titleView.setTitle("");
        // 设置左侧按钮
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("");
        titleView.showLeftButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SplitTransDetailActivity.this.finish();
            }
        });

    }

    /**
     * The amount row height follows heightRatio, and the left and right containers each take half
     * the screen width.
     */
    private void adjustLayout() {
        screenWidth = getScreenWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) investAccountView.getLayoutParams();
        params.height = (int) (screenWidth * heightRatio);
        investAccountView.setLayoutParams(params);

        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
        leftParams.width = getScreenWidth() / 2;
        leftContainer.setLayoutParams(leftParams);
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
        rightParams.width = getScreenWidth() / 2;
        rightContainer.setLayoutParams(rightParams);

    }

    /**
     * The investButton listener set here is replaced in fillProductInfo, which runs later in
     * onCreate.
     */
    private void bindListeners() {
        amountEdit.setOnTouchListener(touchListener);
        amountEdit.addTextChangedListener(amountWatcher);
        amountEdit.setOnFocusChangeListener(focusListener);
        amountEdit.setOnTouchListener(touchListener);
        clearButton.setOnClickListener(clearListener);
        agreementLayout.setOnClickListener(agreementListener);
        investButton.setOnClickListener(investClickListener);
        // 查看原项目
        watchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent goProductDetail = new Intent(SplitTransDetailActivity.this, ProductDetailActivity.class);
                // oldId is parsed as a long. A non-numeric value throws NumberFormatException when
                // the button is clicked.
                goProductDetail.putExtra("productId", Long.parseLong(cessionInfo.getOldId()));
                goProductDetail.putExtra("productName", cessionInfo.getName());

                startActivity(goProductDetail);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in registerSmsObserver, so it does not outlive the
        // activity.
        getContentResolver().unregisterContentObserver(smsObserver);
    }

    private void registerSmsObserver() {
        smsObserver = new SmsCodeObserver(handler);
        // Passing true for notifyForDescendants means changes under any sub-URI of the SMS
        // provider also reach the observer.
        getContentResolver().registerContentObserver(smsUri, true, smsObserver);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard, and only a second press leaves the screen.
        if (keyboardUtil.isKeyboardShow()) {
            keyboardUtil.hideKeyboard();
            return;

        } else {
            super.onBackPressed();
        }

    }

    /**
     * Called through showNoNetwork and showErrReq. It needs currentDialog to be non-null.
     */
    private void dismissLoading(boolean serverError) {

        if (currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * Entry point of the payment chain. It is called from the buy click, both confirmation dialogs
     * and, after a charge, from onActivityResult.
     */
    private void requestPayMode() {
        // Resetting the flag keeps an earlier "kdb" choice out of the new round, because the board
        // receives the flag when it is built.
        noBankFlag = "0";
        View view = getWindow().peekDecorView();
        if (view != null) {
            // Hides any system soft keyboard before the loading dialog appears.
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        currentDialog = DialogUtils.showDefaultLoadingDialog(this);

        HttpParams params = new HttpParams();
        params.add("money", String.valueOf(investAmount));
        params.add("pay_type", "4");
        sendGetRequest((payModeUrl), params, accountInfoListener);

    }

    /**
     * Checks real-name verification, card binding and pay password, in that order. Only the first
     * unmet condition shows its dialog (index 0, 1 or 2) and closes the board. When all three are
     * met, nothing happens.
     */
    private void checkAccountStatus() {
        if (!(KDLCApplication.instance.isPreferenceEqual("real_verify_status", "1"))) {
            DialogUtils.showRegisterGiftDialog(this, 0);
            paymentBoard.dismiss();
        } else if (!(KDLCApplication.instance.isPreferenceEqual("card_bind_status", "1"))) {
            DialogUtils.showRegisterGiftDialog(this, 1);
            paymentBoard.dismiss();
        } else if (!(KDLCApplication.instance.isPreferenceEqual("set_paypwd_status", "1"))) {
            DialogUtils.showRegisterGiftDialog(this, 2);
            paymentBoard.dismiss();
        }

    }

    /**
     * Creates the order. orderListener takes order_id from the response and then opens the payment
     * board.
     */
    private void requestCards() {

        HttpParams params = new HttpParams();
        params.add("money", investAmount + "");
        params.add("voucher_id", "0");

        sendPostRequest((cessionOrderUrl), params, orderListener);

    }

    /**
     * Builds a new board on each call. The current noBankFlag and decimalInput are fixed into it
     * when it is built, and it drops down below the title bar.
     */
    private void showPaymentBoard() {

        paymentBoard = new CustomSelectPaymentBoard(SplitTransDetailActivity.this, new OnInputFinish() {
            @Override
            public void onFinished(String password) {
                payPassword = password;
                submitInvest(payPassword);
            }
        }, baseInfo.getName(), investAmount + "", userAccountPayInfo, titleView, new OnGetBankCardInfo() {
            @Override
            public void onGetBankCardInfo(UserBankCardInfo info) {
                // Makes the buy button clickable again once the board returns a card choice.
                investButton.setClickable(true);

                if (null != info) {
                    // The "kdb" entry only sets the flag. No request starts here, and payment goes
                    // on when the password is entered, through submitInvest.
                    if ("kdb".equals(info.getBank_id())) {
                        noBankFlag = "1";
                    } else {
                        noBankFlag = "0";
                        selectedCardInfo = info;
                        // Example: card_status "2" with third_platform "1" opens LianDongActivity
                        // for that card. card_status "2" with third_platform "2", or any other
                        // status, charges the card through doInvest.
                        if ("2".equals(selectedCardInfo.getCard_status()) && !"2".equals(selectedCardInfo.getThird_platform())) {
                            Intent intent = new Intent(SplitTransDetailActivity.this, LianDongActivity.class);
                            intent.putExtra(("id"), selectedCardInfo.getId());
                            intent.putExtra("third_platform", selectedCardInfo.getThird_platform());
                            startActivity(intent);
                        } else {
                            doInvest();
                        }

                    }
                } else {
                    Logger.log("userBankCardInfo is null !!!");
                }
            }
        }, noBankFlag, decimalInput);
        paymentBoard.showAsDropDown(titleView);
    }

    /**
     * Submits the purchase with the pay password from the board, using baseInfo's product id and
     * the current inputAmount and noBankFlag.
     */
    private void submitInvest(String password) {
        String errorMessage = "";

        if (StringUtil.isEmpty(password)) {
            errorMessage = "";

        }

        if (!StringUtil.isEmpty(errorMessage)) {
            DialogUtils.showToast((errorMessage), Gravity.TOP, 0, (int) (screenWidth * 0.08 + 20));
            return;
        }

        HttpParams params = new HttpParams();
        params.add("invest_id", baseInfo.getProductId() + "");
        params.add("pay_password", password);
        params.add("use_remain", "1");
        params.add(("is_kdb_pay"), noBankFlag);
        Logger.logWithTagAndValue((""), "====" + noBankFlag);
        params.add("split_money", inputAmount + "");
        params.add("assign_type", "2");
        Logger.log("SplitTransDetailActivity parmas");
        // The signature is computed over the parameters added so far, so it must stay the last
        // one. Anything added after it would fall outside the signature.
        params.add("sign", StringUtil.signParams(params));

        currentDialog = DialogUtils.showLoadingDialog(this, "");
        // Posts a timeout message for 40 seconds later. investResultListener removes it when the
        // response arrives.
        uiHandler.sendEmptyMessageDelayed(timeoutWhat, 40000L);
        // Clears the error interface, so failures of this request do not reach showNoNetwork or
        // showErrReq.
        httpErrorListener.setErrInterface(null);

        sendPostRequest((investUrl), params, investResultListener);

    }

    /**
     * Opens the success screen with the result. The tips are parsed into InvestTips only when they
     * are non-null and non-empty.
     */
    private void openInvestSuccess(InvestResultInfo investInfo, JSONObject jsonTips) {
        Intent investSuccessActivity = new Intent(SplitTransDetailActivity.this, InvestSuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("investInfoSerKey", investInfo);

        if (jsonTips != null && !StringUtil.isEmpty(jsonTips.toString())) {
            Logger.log(jsonTips.toString());
            bundle.putParcelable("investInfoTipKey", JsonUtil.fromJson(jsonTips.toString(), InvestTips.class));
            Logger.log((JsonUtil.fromJson(jsonTips.toString(), InvestTips.class).getShare_url()));
        }

        investSuccessActivity.putExtras(bundle);
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        startActivity(investSuccessActivity);
    }

    /**
     * Tops up the selected card by need_money, converted with StringUtil.toFen. It needs both
     * userAccountPayInfo and selectedCardInfo to be set.
     */
    private void doInvest() {

        HttpParams params = new HttpParams();
        params.add("amount", StringUtil.toFen(userAccountPayInfo.getNeed_money()) + "");
        params.add("bind_id", selectedCardInfo.getId());

        // 没有带短信验证码就没有这个参数
        if (!StringUtil.isEmpty(smsCode)) {
            Logger.log("");
            params.add("captcha", smsCode);
            smsCode = null;
        }
        if (useQuickPay) {
            // Created on first use, then reused with the new card and parameters on every later
            // charge.
            if (quickPayHelper == null) {
                quickPayHelper = new SmartMatchPayment(this, createPayHandler(), paymentCallback);
            }
            quickPayHelper.setSelectedCard(selectedCardInfo);
            quickPayHelper.setParams(params);
            quickPayHelper.startPayment();
        } else {
            // The direct path shows a loading dialog and posts the same 40 second timeout before
            // calling chargeUrl.
            currentDialog = DialogUtils.showLoadingDialog(this, "");
            uiHandler.sendEmptyMessageDelayed(timeoutWhat, 40000L);

            sendPostRequest((chargeUrl), params, payParamsListener);
        }

    }

    /**
     * Dispatches on the response code. 2002 starts the external payer, 2001 opens the SMS dialog,
     * a flagged response offers a retry and anything else shows the message. A missing "code"
     * makes getInt throw, and the catch then shows nothing.
     */
    private void handlePayResponse(JSONObject response) {
        try {
            if (response.getInt("code") == 2002) {
                startLianLianPay(response);
            } else if (response.optInt("code") == 2001) {
                showRechargeDialog(response);
            } else if (response.optInt("", -100) != -100 && 1 == response.optInt("")) {
                if (bindDialog != null) {
                    bindDialog.dismiss();
                }

                currentDialog = DialogUtils.showLabeledActionDialog(this, response.getString("message"), "", "", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        currentDialog.dismiss();
                        // Clears the old captcha before retrying, so it is not sent again.
                        smsCode = null;
                        doInvest();
                    }
                });
            } else {
                currentDialog = DialogUtils.showMessageDialog(this, response.getString("message"));
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * 启动连连支付
     */
    private void startLianLianPay(JSONObject response) {
        try {

            // Keeps payParams for startChargeWaiting. payHandler handles the result of payAuth,
            // and the call's return value is only logged.
            payParams = response.getString("payParams");
            Logger.log("orderInfo:" + payParams);
            Logger.log((new MobileSecurePayer().payAuth(payParams, payHandler, 1, this, false)) + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the loading dialog and removes the timeout message first, so the timeout cannot fire
     * while the user types the code.
     */
    private void showRechargeDialog(JSONObject jsonObject) {

        EventTracker.onEvent(SplitTransDetailActivity.this, "usable_money_recharge_result", baseInfo.getName() + "");
        Logger.log("");

        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog.cancel();
            uiHandler.removeMessages(timeoutWhat);
        }

        // The dialog receives the charge URL, need_money converted to fen and the bind phone of
        // the selected card.
        SmsCodeDialog smsCodeDialog = new SmsCodeDialog(context, chargeUrl, StringUtil.toFen(userAccountPayInfo.getNeed_money()) + "", "", new SmsCodeDialog.SmsCodeListener() {
            @Override
            public void onConfirm(String captcha) {

                // Storing the code makes the following doInvest send it as captcha.
                smsCode = captcha;
                Logger.log(captcha + "");
                // 获得captcha重新请求标购买
                doInvest();

            }

            @Override
            public void onCancel() {
                bindDialog.dismiss();
                bindDialog.cancel();
            }

            @Override
            public void onTrial(JSONObject jsonObject) {
                if (bindDialog != null) {
                    bindDialog.dismiss();
                }
                try {

                    // A trial response offers the same retry as handlePayResponse, without the old
                    // captcha.
                    currentDialog = DialogUtils.showLabeledActionDialog(SplitTransDetailActivity.this, jsonObject.getString("message"), "", "", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            currentDialog.dismiss();
                            smsCode = null;
                            doInvest();
                        }
                    });

                    return;
                } catch (JSONException e) {
                    // 忽略
                }

            }

            @Override
            public void onBindCard(final JSONObject jsonObject) {
                if (bindDialog != null) {
                    bindDialog.dismiss();
                }
                try {
                    // Asks for confirmation with bind_card_tip, then passes the same JSON to
                    // handlePayResponse.
                    currentDialog = DialogUtils.showConfirmDialog(SplitTransDetailActivity.this, jsonObject.getString("bind_card_tip"), "", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            currentDialog.dismiss();
                            handlePayResponse(jsonObject);
                        }
                    });

                    return;
                } catch (JSONException e) {
                    // 忽略
                }
            }

            @Override
            public void onSwitch(JSONObject payparamsJsonObject) {
                if (bindDialog != null) {
                    bindDialog.dismiss();
                }
                // Passes the switched payment parameters straight to the external payer.
                startLianLianPay(payparamsJsonObject);

            }
        }, selectedCardInfo.getBind_phone());
        InputMethodManager intImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            intImm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        // Keeps a handle on the dialog so the other callbacks and listeners can dismiss it.
        bindDialog = smsCodeDialog.showDialog(SplitTransDetailActivity.this);

    }

    @Override
    public void showNoNetwork() {
        dismissLoading(false);
    }

    @Override
    public void showErrReq() {
        dismissLoading(true);
    }

    /**
     * Runs on every resume. When the holding's owner matches the stored username, the amount field
     * is hidden and parentView is replaced with TransDetailFragment. Using replace means repeated
     * resumes do not stack fragments.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String userName = KDLCApplication.instance.getPreference("username");
        if (cessionInfo.getUserName().equals(userName)) {

            this.amountEdit.setVisibility(View.GONE);
            TransDetailFragment businessFragment = new TransDetailFragment();
            businessFragment.setCessionInfo(cessionInfo);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.replace(R.id.parentView, businessFragment);
            trans.commit();
        }
    }

    // 监听获得焦点
    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Records focus for amountWatcher. The clear button shows only when the field is
            // focused, holds text and the purchase is not locked to the full amount.
            inputFocused = hasFocus;
            if (hasFocus) {

                if (amountEdit.getText().length() > 0) {

                    if (isFullPurchase) {
                        clearButton.setVisibility(View.INVISIBLE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }

                }

            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }

        }
    };
    private TextWatcher amountWatcher = new TextWatcher() {
        // onTextChanged sets this before afterTextChanged reads it.
        private String tempText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tempText = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // 监听金额变化
            if (!amountEdit.hasFocus()) {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Invalid text is cleared. The clear() call re-enters the watcher with empty text,
            // which takes the else branch: it empties inputAmount, disables the button and shows
            // "--" for profit.
            if (tempText.length() > 0) {
                if (!StringUtil.isValidAmount(tempText)) {
                    editable.clear();
                    return;
                } else {

                    if (inputFocused) {

                        if (true == isFullPurchase) {
                            clearButton.setVisibility(View.INVISIBLE);
                        } else {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    }

                    inputAmount = tempText;
                    // Any valid non-empty text enables the button. The range and step checks
                    // happen only on click.
                    investButton.setEnabled(true);
                }
            } else {
                inputAmount = "";
                investButton.setEnabled(false);
                clearButton.setVisibility(View.INVISIBLE);
            }
            // Profit is recalculated on every change, and empty input shows "--".
            updateProfit(inputAmount);

        }

    };

    private OnClickListener clearListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the text fires amountWatcher, which disables the buy button.
            amountEdit.setText("");
        }
    };
    private OnClickListener agreementListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent agreementIntent = new Intent(SplitTransDetailActivity.this, WebViewActivity.class);
            // Opens the agreement page with a type=buy query appended.
            agreementIntent.putExtra(("url"), agreementUrl + "?type=buy");
            agreementIntent.putExtra("title", "");
            startActivity(agreementIntent);
        }
    };
    /**
     * Always returns true, which consumes the touch so the system keyboard stays closed. On
     * ACTION_UP over the amount field, the custom keyboard opens and focus and cursor are set by
     * hand instead.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    switch (v.getId()) {
                        case R.id.et_investAccount:
                            if (isFullPurchase) {
                                // A full purchase blocks editing and shows a toast rather than the
                                // keyboard.
                                DialogUtils.showToast("" + minInvest + "\u9700\u4e00\u6b21\u6027\u4e70\u5b8c", Gravity.TOP, 0, (int) (screenWidth * 0.08 + 20));
                            } else {
                                keyboardUtil.showKeyboard();
                                keyboardUtil.setRelatedEt(amountEdit);
                                amountEdit.requestFocus();
                                // Because the touch is consumed, the cursor does not move by
                                // itself and is placed here from the touch x position.
                                StringUtil.setCursorPosition(amountEdit, event.getX());

                            }
                            break;
                    }
            }
            return true;
        }
    };

    // ========网络请求========

    // 投资页面的各种状态
    private Response.Listener<JSONObject> accountInfoListener = new Response.Listener<JSONObject>() {
        private String timingMessage;

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(final JSONObject response) {
            // Requires currentDialog, which requestPayMode set to the loading dialog.
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            try {
                if (response.getInt("code") == 0) {
                    checkAccountStatus();
                    // An empty need_money counts as 0, so no cards are parsed for that response.
                    needMoney = StringUtil.isEmpty(response.optString(("need_money")))

                            ? 0 : StringUtil.toBigDecimal(response.optString(("need_money"))).doubleValue();
                    userBankCardInfos.clear();

                    userAccountPayInfo = new UserAccountPayInfo();
                    userAccountPayInfo.setKdb_money((response.optString("kdb_money")));
                    userAccountPayInfo.setNeed_money((response.optString(("need_money"))));
                    userAccountPayInfo.setUsable_money((response.optString(("usable_money"))));
                    userAccountPayInfo.setPay_mode((response.optInt(("pay_mode"))));
                    userAccountPayInfo.setAdd_card_flag((response.optInt(("add_card_flag"))));

                    if (needMoney > 0) {

                        // When need_money is positive, a missing "cards" array throws. The catch
                        // then swallows it and no board opens.
                        JSONArray jsonArray = response.getJSONArray(("cards"));

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            userBankCardInfo = new UserBankCardInfo();
                            userBankCardInfo.setId(object.optString("id"));
                            userBankCardInfo.setBank_id(object.optString("bank_id"));
                            userBankCardInfo.setBank_name(object.optString("bank_name"));
                            userBankCardInfo.setTail_number(object.optString(("tail_number")));
                            userBankCardInfo.setThird_platform(object.optString(("third_platform")));
                            userBankCardInfo.setCard_status(object.optString(("card_status")));
                            userBankCardInfo.setBind_phone(object.optString(("bind_phone")));

                            // A card without maintain_time defaults to "1".
                            if (StringUtil.isEmpty(object.optString("maintain_time"))) {
                                // 默认都可用
                                userBankCardInfo.setMaintain_time("1");
                            } else {
                                userBankCardInfo.setMaintain_time(object.optString("maintain_time"));
                            }

                            userBankCardInfos.add(userBankCardInfo);
                        }

                        // 如果银行卡的数目大于零给银行卡赋值
                        if (null != userBankCardInfos && 0 != userBankCardInfos.size()) {
                            userAccountPayInfo.setUserBankCardInfos(userBankCardInfos);
                        }
                    }
                    // 第一次点投资的时候才去请求
                    if (StringUtil.isEmpty(orderId)) {
                        requestCards();
                    } else {
                        // 非第一次点击直接打开支付键盘
                        showPaymentBoard();
                    }

                } else if (response.getInt("code") == -2) {
                    currentDialog = DialogUtils.showLoginDialog(SplitTransDetailActivity.this);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    /**
     * Takes the order id from a successful response and opens the payment board. Other results
     * show a login dialog or a short toast.
     */
    private Response.Listener<JSONObject> orderListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            if (currentDialog != null) {
                currentDialog.cancel();
            }
            try {
                if (response.getInt("code") == 0) {
                    // 订单号
                    orderId = response.getString("order_id");
                    showPaymentBoard();
                } else if (response.getInt("code") == -2) {
                    currentDialog = DialogUtils.showLoginDialog(SplitTransDetailActivity.this);
                } else {
                    DialogUtils.showShortToast(context, "\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtils.showShortToast(context, "\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            }
        }
    };

    /**
     * Handles the purchase result. Success builds InvestResultInfo; codes -2, 1012, 1004 and
     * others lead to login, the use-remaining prompt, the password retry or a message.
     */
    private Response.Listener<JSONObject> investResultListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            try {

                // Cancels the loading dialog and its timeout before any branch runs.
                currentDialog.cancel();
                uiHandler.removeMessages(timeoutWhat);
                Logger.logWithTag("====resultCode：", response.getInt("code") + "");
                Logger.log(response.toString() + "");

                if (response.getInt("code") == 0) {

                    EventTracker.onEvent(SplitTransDetailActivity.this, "Invest_result", baseInfo.getName() + "");
                    // Clears the stored novice flag only for a product whose type is not the empty
                    // string and whose isNovice is "1".
                    if (!"".equals(baseInfo.getType()) && "1".equals(baseInfo.getIsNovice())) {
                        KDLCApplication.instance.setPreference("is_novice", "0");
                    }

                    // Every field read with getString is required. A missing one throws, the catch
                    // shows a toast, and the success screen does not open.
                    JSONObject infoObj = response.getJSONObject("investInfo");
                    InvestResultInfo investInfo = new InvestResultInfo();
                    investInfo.setProjectName(infoObj.getJSONObject("invest").getString("project_name"));
                    investInfo.setProjectTypeDesc(infoObj.getJSONObject("invest").getString("project_type_desc"));
                    investInfo.setApr(infoObj.getJSONObject("invest").optString(""));
                    investInfo.setInvestMoney(infoObj.getJSONObject("invest").getString("invest_money"));
                    investInfo.setInvestDate(infoObj.getJSONObject("invest").getString("date"));
                    investInfo.setStartDate(infoObj.getJSONObject("start").getString("date"));
                    investInfo.setStartDesc(infoObj.getJSONObject("start").getString("desc"));
                    investInfo.setEndDate(infoObj.getJSONObject("end").getString("date"));
                    investInfo.setEndDesc(infoObj.getJSONObject("end").getString("desc"));
                    // Marks the list screens to refresh after the purchase.
                    KDLCApplication.instance.setPreference("cessionListAutoRefresh", "1");
                    KDLCApplication.instance.setPreference("cessionListAutoRefreshClick", "0");
                    KDLCApplication.instance.setPreference("channelListAutoRefresh", "1");
                    if (response.optJSONObject("dialogInfo") != null) {
                        DialogInfo dialogInfo = JsonUtil.fromJson(response.optJSONObject("dialogInfo").toString(),
                                DialogInfo.class);
                        if (dialogInfo != null) {
                            investInfo.setDialogInfo(dialogInfo);
                        }
                    }
                    if (response.optJSONObject("guessInfo") != null) {
                        investInfo.setShow_guess_tip(response.optJSONObject("guessInfo").optInt("show_guess_tip"));
                        // guess_url is copied only when show_guess_tip is 1.
                        if (response.optJSONObject("guessInfo").optInt("show_guess_tip") == 1) {
                            investInfo.setGuess_url(response.optJSONObject("guessInfo").optString("guess_url"));
                        }
                    }

                    openInvestSuccess(investInfo, response.optJSONObject("tips"));
                } else if (response.getInt("code") == -2) {
                    currentDialog = DialogUtils.showLoginDialog(SplitTransDetailActivity.this);
                } else if (response.getInt("code") == 1012) {
                    // 显示使用剩余金额的提示框
                    remainMoney = response.getString("remain_money");
                    // The dialog shows the formatted remaining value, and confirming it runs
                    // useRemainListener.
                    currentDialog = DialogUtils.showFlaggedDialog(SplitTransDetailActivity.this, true, useRemainListener, (StringUtil.formatMoney(remainMoney)) + "");
                } else if (response.getInt("code") == 2001) {
                    // 2001 不在此处处理
                } else if (response.getInt("code") == 1004) {
                    // A wrong password shows an error dialog, and confirming it opens a new
                    // payment board for another attempt.
                    EventTracker.onEvent(SplitTransDetailActivity.this, "Invest_result", baseInfo.getName() + "");
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                    }
                    PasswordErrorDialog.showPasswordError(SplitTransDetailActivity.this, response.optString("message") + "", new ConfirmClickListener() {

                        @Override
                        public void onClick(AlertDialog2 dialog) {
                            if (dialog != null) {
                                dialog.dismissDialog();
                            }
                            showPaymentBoard();
                        }
                    });

                } else {
                    EventTracker.onEvent(SplitTransDetailActivity.this, "Invest_result", baseInfo.getName() + "");
                    currentDialog = DialogUtils.showMessageDialog(SplitTransDetailActivity.this, response.getString("message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                DialogUtils.showShortToast(context, "");
            }
        }

    };
    /**
     * Checks the typed amount before starting the payment chain. Example with remaining 1000 and
     * minInvest 100: 1200 is refused as too large, 1000 goes straight through, 950 leaves 50 and
     * triggers the buy-all dialog, 850 fails the step check and 800 is accepted.
     */
    private OnClickListener investClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ignores taps that RapidClickGuard reports as too close together.
            if (RapidClickGuard.isRapidClick()) {
                return;
            }

            if (keyboardUtil.isKeyboardShow()) {
                keyboardUtil.hideKeyboard();
            }
            // 金额为空
            if (StringUtil.isEmpty(inputAmount) || (Double.parseDouble(inputAmount) <= 0)) {
                // An empty amount, or one of zero or less, only shows a toast.
                DialogUtils.showToast((""), Gravity.TOP, 0, (int) (screenWidth * 0.08 + 20));
            } else {
                // 输入金额过大
                if ((remainMoneyText != null) && (Double.parseDouble(remainMoneyText) < Double.parseDouble(inputAmount))) {

                    DialogUtils.showToast(("\u8d2d\u4e70\u91d1\u989d\u4e0d\u80fd\u5927\u4e8e\u5269\u4f59\u91d1\u989d\uff1a" + (StringUtil.formatAmount(Double.parseDouble(remainMoneyText))) + ""), Gravity.TOP, 0,
                            (int) (screenWidth * 0.08 + 20));

                } else if (Double.parseDouble((inputAmount)) == Double.parseDouble((remainMoneyText == null) ? "0" : remainMoneyText)) {
                    // Buying exactly the remaining amount is always allowed, even when it is not a
                    // multiple of minInvest. For example, 1050 works with a step of 100.
                    investAmount = Double.parseDouble((inputAmount));

                    requestPayMode();

                } else {
                    // 剩余金额过小
                    if ((Double.parseDouble((remainMoneyText)) - Double.parseDouble(inputAmount)) < minInvest) {
                        confirmDialog = DialogUtils.showFlaggedDialog(SplitTransDetailActivity.this, true, minInvestListener, "\u8d2d\u4e70\u540e\u7684\u9879\u76ee\u5269\u4f59\u91d1\u989d\u4e0d\u80fd\u4f4e\u4e8e\u8d77\u6295\u91d1\u989d" + Double.parseDouble((minInvest + "")) + "");

                    } else {
                        if ((isFullPurchase) || (Double.parseDouble(inputAmount) <= 0)) {
                            // do nothing
                        } else {
                            // The step check uses double modulo. If minInvest were 0, the result
                            // would be NaN, which is never equal to 0, so the toast would show.
                            if (Double.parseDouble((inputAmount)) % minInvest != 0) {
                                DialogUtils.showToast("\u6295\u8d44\u91d1\u989d\u9700\u4e3a" + minInvest + "", Gravity.TOP, 0, (int) (screenWidth * 0.08 + 20));
                                return;
                            }
                        }

                        investAmount = Double.parseDouble((inputAmount));

                        requestPayMode();
                    }
                }

            }
        }
    };
    /**
     * Cancels the transfer after the user confirms in a dialog. The first listener sends the
     * request and the second only closes the dialog.
     */
    private OnClickListener cancelTransferListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (RapidClickGuard.isRapidClick()) {
                return;
            }

            currentDialog = DialogUtils.showDualActionDialog(SplitTransDetailActivity.this, false, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentDialog.cancel();
                    currentDialog = DialogUtils.showLoadingDialog(SplitTransDetailActivity.this, "");

                    HttpParams params = new HttpParams();
                    // The request identifies the holding by its invest id.
                    params.add(("invest_id"), cessionInfo.getInvestId() + "");

                    sendGetRequest(cancelTransferUrl, params, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(final JSONObject response) {
                            handleResponse(response);
                        }

                        public void handleResponse(final JSONObject response) {
                            currentDialog.cancel();
                            try {
                                if (response.getInt("code") == 0) {

                                    DialogUtils.showShortToast(context, "\u53d6\u6d88\u8f6c\u8ba9\u6210\u529f");
                                    // On success, broadcasts CANCEL_TRANSFER_REFRESH so that
                                    // listening screens can refresh, then closes this screen.
                                    Intent data = new Intent("CANCEL_TRANSFER_REFRESH");
                                    sendBroadcast(data);
                                    finish();
                                } else {
                                    DialogUtils.showMessageDialog(SplitTransDetailActivity.this, response.getString("message"));
                                }
                            } catch (JSONException e) {

                                e.printStackTrace();
                                DialogUtils.showShortToast(context, "");
                            }
                        }

                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            currentDialog.cancel();
                            // A missing connection and any other error show different toasts.
                            if (NoConnectionError.class.isInstance(error)) {
                                DialogUtils.showShortToast(context, "");
                            } else {
                                DialogUtils.showShortToast(context, "\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                            }

                        }
                    });
                }
            }, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                    }
                }
            }, "\u662f\u5426\u53d6\u6d88\u8f6c\u8ba9?", "", "", false);
        }
    };
    /**
     * Buys the remaining value that the server reported. inputAmount is updated as well, so
     * submitInvest sends a matching split_money.
     */
    private OnClickListener useRemainListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            inputAmount = StringUtil.toYuan(remainMoney);
            investAmount = Double.parseDouble(inputAmount);

            requestPayMode();
        }
    };
    /**
     * Switches the purchase to the full remaining amount. setText also fires amountWatcher, which
     * sets inputAmount to the same text.
     */
    private OnClickListener minInvestListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            inputAmount = remainMoneyText;
            amountEdit.setText(remainMoneyText);

            investAmount = Double.parseDouble(remainMoneyText);
            requestPayMode();
        }
    };
    /**
     * Handles the direct charge response. Success leads to the charge waiting screen, and other
     * results go through the bind-card prompt or handlePayResponse.
     */
    private Response.Listener<JSONObject> payParamsListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(final JSONObject response) {
            if (currentDialog.isShowing()) {
                currentDialog.cancel();
                uiHandler.removeMessages(timeoutWhat);
            }
            try {

                if (response.getInt("code") == 0) {
                    Logger.log(response.optJSONObject("payParams") + "");
                    // payParams is stored before startChargeWaiting, which parses it.
                    payParams = response.getString("payParams");
                    if (bindDialog != null) {
                        bindDialog.dismiss();
                    }
                    startChargeWaiting();

                } else if (!StringUtil.isEmpty(response.optString("bind_card_tip"))) {
                    if (bindDialog != null) {
                        bindDialog.dismiss();
                    }
                    // A non-empty bind_card_tip asks for confirmation before the response goes on
                    // to handlePayResponse.
                    currentDialog = DialogUtils.showConfirmDialog(SplitTransDetailActivity.this, response.getString("bind_card_tip"), "", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            currentDialog.dismiss();
                            handlePayResponse(response);
                        }
                    });
                    return;
                } else {
                    handlePayResponse(response);
                }
            } catch (JSONException e) {
                DialogUtils.showShortToast(context, "");
                e.printStackTrace();
            }
        }
    };
    // 支付回调
    StringListener paymentCallback = new StringListener() {

        @Override
        public void onSuccess(String str) {

            startChargeWaiting();
        }

        @Override
        public void onError(VolleyError volleyError) {
            new BaseHttpErrorListener(SplitTransDetailActivity.this).onErrorResponse(volleyError);
        }

        @Override
        public void onFailure(String str) {
            payParams = str;
        }
    };

    // 计算预期收益
    private void updateProfit(String inputAmt) {
        if (StringUtil.isEmpty(inputAmt)) {
            profitValue.setTextColor(getResources().getColor(R.color.global_label_color));
            profitValue.setText("--");
        } else {
            BigDecimal inputAmount = new BigDecimal(inputAmt);
            BigDecimal hundred = new BigDecimal("100");
            BigDecimal apr =
                    new BigDecimal(cessionInfo.getSplit().getExact_latter_rate() == null ? cessionInfo.getAssginRate() : cessionInfo
                            .getSplit().getExact_latter_rate());
            BigDecimal restDays = new BigDecimal(cessionInfo.getRestDays());

            BigDecimal year = new BigDecimal("365");

            // Dividing by 100 is always exact, and only the final division by 365 sets the scale.
            double value =
                    inputAmount.multiply(apr).divide(hundred).multiply(restDays).divide(year, 2, RoundingMode.HALF_UP)
                            .doubleValue();

            profitValue.setTextColor(getResources().getColor(R.color.global_red_color));
            profitValue.setText(StringUtil.formatDecimal(value) + "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 comes from startChargeWaiting and is handled for any result code. After 300
        // ms the pay mode is requested again, and because orderId is set, the board reopens with a
        // fresh balance.
        if (requestCode == 101) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPayMode();
                }
            }, 300L);
        }
    }

    /**
     * Opens ChargeWaitingActivity for request 101. payParams must hold JSON, or the catch shows a
     * toast instead.
     */
    @Override
    protected void startChargeWaiting() {
        try {
            JSONObject paramsObject = new JSONObject(payParams);
            Intent intent = new Intent();
            intent.setClass(this, ChargeWaitingActivity.class);
            // optString yields an empty string for any of these keys that is missing.
            intent.putExtra("no_order", paramsObject.optString("no_order"));
            intent.putExtra("info_order", paramsObject.optString("info_order"));
            intent.putExtra(("call_source"), ("charge"));
            intent.putExtra("fromTag", "fromInvest");
            intent.putExtra(("third_platform"), paramsObject.optString(("third_platform")));
            startActivityForResult(intent, 101);
        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtils.showShortToast(context, "");
        }
    }
}
