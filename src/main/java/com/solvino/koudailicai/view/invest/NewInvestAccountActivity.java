package com.solvino.koudailicai.view.invest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.http.callback.ResponseCallback;
import app.http.request.HttpResponse2;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.DialogInfo;
import com.solvino.koudailicai.domain.InvestResultInfo;
import com.solvino.koudailicai.domain.InvestTips;
import com.solvino.koudailicai.domain.ProductBaseInfo;
import com.solvino.koudailicai.domain.UserAccountPayInfo;
import com.solvino.koudailicai.domain.UserBankCardInfo;
import com.solvino.koudailicai.domain.Voucher;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.lianlian.MobileSecurePayer;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.CustomSelectPaymentBoard;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.RapidClickGuard;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.dialog.PasswordErrorDialog;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.register.SmsCodeObserver;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeWaitingActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.SmsCodeDialog;
import com.solvino.koudailicai.view.selfcenter.bankcard.LianDongActivity;
import com.solvino.module.auxiliary.payment.SmartMatchPayment;
import com.solvino.module.auxiliary.payment.StringListener;
import com.solvino.module.deposit.DepositAuthChecker;
import com.solvino.module.deposit.DepositConstants;
import com.solvino.module.deposit.DepositInvestWaitingActivity;
import com.solvino.module.deposit.accountcenter.activity.DepositWebviewActivity;
import com.solvino.module.deposit.bean.DepositActionRequestBean;
import com.solvino.module.deposit.bean.DepositInvestCheckBean;
import com.solvino.module.deposit.bean.DepositInvestSucceedBean;
import com.solvino.module.deposit.dialog.DepositDialogs;
import com.solvino.module.userhall.userrecharge.UserDepositActivity;
import com.solvino.module.view.AutoFixSizeTextView;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.framework.http.HttpError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvovo.widget.dialog.AlertDialog2;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 1.用户投资金额的输入
 * 2.选择一键将全部余额投资
 * 3.提示展示
 * 4.点击投资进行投资
 */
public class NewInvestAccountActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface {

    /**
     * Request code for VouchersSelectActivity; onActivityResult treats result code 0 as a picked
     * voucher (possibly resuming the investment) and 1 as a server message that disables the
     * voucher row.
     */
    public static final int REQUEST_VOUCHER = 100;

    /** 充值的requestCode*/
    public static final int REQUEST_CHARGE = 101;

    public static final String INVEST_CHECKED_KEY = "is_invest_checked";

    /**
     * Row holding the amount input; initLayoutHeights sets its height to widthRatio times the
     * screen width.
     */
    private RelativeLayout investAccountLayout;

    /** 项目名称*/
    private TextView productNameText;

    /**
     * Despite its name, loadProductDetail fills this with the product's repayment type
     * description.
     */
    private AutoFixSizeTextView minAccountText;

    private TextView timeText;

    private AutoFixSizeTextView aprText;

    /**
     * Shows the product's remaining amount in yuan with a 元 suffix; the 1012 "not enough left"
     * replies overwrite it with the server's new remaining amount.
     */
    private AutoFixSizeTextView feeText;

    /**
     * The only place the typed yuan amount lives; validators and requests read its current text
     * each time rather than a cached copy, so whatever it holds when a request is built is what is
     * sent.
     */
    private EditText investAmountEdit;

    /**
     * Visible only while the input has focus and holds text; the focus listener and
     * amountTextWatcher switch it.
     */
    private ImageView clearAmountButton;

    private LinearLayout investTipLayout;

    /**
     * Row offering to invest the whole balance; the balance callbacks show it only when the
     * balance is at least the product minimum.
     */
    private RelativeLayout investFirstTipLayout;

    private TextView balancePayTipText;

    /**
     * Checking it fills an amount through applyBalancePay; amountTextWatcher unchecks it again
     * when the user types anything other than the filled amount or the whole balance.
     */
    private CheckBox balancePayCheckBox;

    /**
     * Agreement text for kdb products; handleKdbRemain replaces it with the server's
     * invest_protocol when one is returned.
     */
    private TextView safeTipText;

    /**
     * Acts as the buy button; updateInvestButton switches its background together with canInvest
     * so the grey look and the blocked click stay in step.
     */
    private TextView investButton;

    private TextView voucherRightText;

    /**
     * Visible only for non-kdb, voucher-supporting products when the balance reply reports
     * vouchers; its visibility decides whether invest first looks up usable vouchers and whether
     * an edit resets the chosen voucher.
     */
    private RelativeLayout voucherLayout;

    /**
     * Read from the intent; the value "home" makes backClickListener broadcast main_show_list
     * instead of invest_disable.
     */
    private String callSource;

    /**
     * Mirrors the input's focus so amountTextWatcher shows the clear button only while the user is
     * in the field.
     */
    private boolean amountInputFocused;

    /** 账户余额*/
    private String userBalance;

    /**
     * SMS code entered in SmsCodeDialog; rechargeAndInvest sends it once and then clears it, so a
     * retry asks the server afresh.
     */
    private String captcha;

    /**
     * JSON text from recharge replies; showChargeWaiting parses no_order, info_order and
     * third_platform from it, so it has to be set before that call.
     */
    private String payParams;

    /**
     * Shown only for kdb products; tapping it opens the kdb or pay agreement through
     * agreementClickListener.
     */
    private RelativeLayout safeTipLayout;

    /**
     * Base agreement address; protocolClickListener and agreementClickListener append query
     * parameters to it.
     */
    private String agreementUrl;

    /** 口袋宝接口返回的协议内容*/
    private String kdbProtocol;

    /**
     * Rebuilt on every showPaymentBoard call with the current amount and pay info.
     */
    private CustomSelectPaymentBoard paymentBoard;

    private View keyboardLayout;

    /**
     * Custom decimal keypad bound to investAmountEdit; its callbacks resize spacerView and
     * auto-tick the agreement box.
     */
    private KeyboardNumberUtil keyboardUtil;

    /**
     * Spacer under the content, grown while the keypad is up so the input can scroll above it and
     * shrunk back to 5 dp when it hides.
     */
    private View spacerView;

    private ViewGroup.LayoutParams spacerLayoutParams;

    /**
     * Dialog offering to change the amount or buy the whole tail; both of its buttons dismiss it
     * first.
     */
    private AlertDialog tipDialog;

    /**
     * Created on the first SMS-captcha recharge and reused for later ones, with the chosen card
     * and params set before each startPay.
     */
    private SmartMatchPayment payHelper;

    /**
     * Tickable agreement row shown for non-kdb products.
     */
    private RelativeLayout safeTipClickLayout;

    /**
     * Tapping it toggles safeTipCheckBox through safeTipClickListener.
     */
    private RelativeLayout safeTipCheckLayout;

    private CheckBox safeTipCheckBox;

    private TextView safeTipDescText;

    /**
     * Prompt shown when buying without ticking the agreement; taken from the product, with a
     * fallback text.
     */
    private String unclickedProtocolTip;

    /**
     * Mirror of safeTipCheckBox; buyRemainClickListener reads only this flag, so each path that
     * ticks the box in code also sets it.
     */
    private boolean safeTipChecked;

    /**
     * Loading overlay made visible by loadProductDetail and hidden by hideLoading once a balance
     * reply with code 0 arrives.
     */
    private LinearLayout progressLayout;

    /**
     * Retry layout; tapping it runs loadProductDetail again.
     */
    private RelativeLayout errorNetLayout;

    /**
     * Reports the custody account step and whether the custody password and card are set; onCreate
     * creates it before initData because initData already shows its check dialog.
     */
    private DepositAuthChecker depositManager;

    private RelativeLayout redPackageLayout;

    private TextView redPackageText;

    /**
     * Red-packet balance string in cents from the balance reply; setRedPacket turns it into yuan.
     */
    private String redPacketMoney;

    /** 红包使用抵扣*/
    private double redPacketDeduction;

    /** 红包金额展示*/
    private String redPacketMoneyStr;

    /** 项目基本信息*/
    private ProductBaseInfo productInfo;

    /** 最大投资金额*/
    private double leftMoneyValue;

    /** 购买金额的字符串*/
    private String investMoneyStr;

    /**
     * Password typed on the payment board, passed straight to payWithPassword.
     */
    private String payPassword;

    /** 投资金额*/
    private double investMoney;

    /** 单笔投资的增量金额 */
    private double incrementMoney;

    /**
     * Amount still to be paid beyond the usable funds, from the pay-mode reply; the card list is
     * parsed only when it is positive.
     */
    private double needMoney;

    /**
     * Purchase endpoint, chosen by product type in loadUrls; payWithPassword posts to it.
     */
    private String investUrl;

    /**
     * Order-creation endpoint used by queryOrder; kdb and cession products share the same one.
     */
    private String investOrderUrl;

    /** 查询到的订单号*/
    private String orderId;

    private String payModeUrl;

    /**
     * Reused across pay-mode replies; payResponse clears its card list before filling it again.
     */
    private UserAccountPayInfo accountPayInfo;

    private UserBankCardInfo bankCardInfo;

    private TextView investTipText;

    /**
     * Card picked on the payment board; rechargeAndInvest sends its id and showBindCard uses its
     * bound phone.
     */
    private UserBankCardInfo selectedBankCard;

    private String rechargeUrl;

    /**
     * Registered on the SMS content URI in onCreate and unregistered in onDestroy.
     */
    private SmsCodeObserver smsObserver;

    /** 购买金额字符串*/
    private String investAmountText;

    /**
     * Loading dialog shown during the custody pay check; each branch of depositCheckCallback
     * dismisses it.
     */
    private AlertDialog checkDialog;

    /**
     * Result of the custody pay check; showPaymentDialog and openCharge read recharge amount,
     * charge way and card data from it.
     */
    private DepositInvestCheckBean depositCheckBean;

    /**
     * Online/offline charge choice dialog for charge way 3; both of its buttons dismiss it.
     */
    private AlertDialog chargeDialog;

    /**
     * Selected state of this image is the red-packet toggle; payWithPassword, depositInvestRequest
     * and getInvestAmount all read it.
     */
    private ImageView redPackageCheckImage;

    /**
     * Custody account check dialog; closeDepositListener dismisses it and leaves the screen.
     */
    private AlertDialog depositDialog;

    /** 最小投资金额*/
    private String minInvestMessage;

    /**
     * Increment string in cents, from the intent or else the product; only non-kdb products set
     * it, and initViews compares it in yuan with incrementMoney to choose the hint wording.
     */
    private String fakeIncrement;

    /** 是否是投资存管项目*/
    private boolean isDeposit;

    /**
     * Copied from the product; showPaymentDialog needs it true before mentioning unused vouchers.
     */
    private boolean voucherSupport;

    /**
     * One-time notice for apply-mode custody products, closed by its only button.
     */
    private AlertDialog firstInvestDialog;

    private String depositInvestUrl;

    private String depositPayUrl;

    private String depositCheckUrl;

    /**
     * True when the product's is_apply_bid is "0"; a successful custody invest then goes to the
     * waiting screen instead of the custody web page.
     */
    private boolean isDepositApply;

    /**
     * Shown when the product is down to its last slice; its button fills the remainder and enables
     * buying.
     */
    AlertDialog lastInvestDialog;

    private String remainMoneyUrl;

    private String bestVoucherUrl;

    private String availableVouchersUrl;

    private String protocolText;

    private int screenWidth;

    private TitleView titleView;

    private ScrollView scrollView;

    /**
     * Row height as a fraction of the screen width: a 1080 px wide screen gives (int) (1080 *
     * 0.078) = 84 px.
     */
    private float widthRatio = 0.078F;

    /** 实际抵扣的券使用*/
    private Voucher selectedVoucher = null;

    /** 是否是口袋宝项目*/
    private boolean isKdb = false;

    /** 口袋宝的剩余额度，为-1表示还未获取*/
    private double kdbRemain = -1.0;

    /**
     * Raw today_remain string in cents; applyBalancePay puts it in the input when the kdb quota is
     * the smallest limit.
     */
    private String kdbRemainStr = "";

    /**
     * Yuan amount last filled by applyBalancePay; amountTextWatcher keeps the balance box ticked
     * only while the text equals this or the whole balance.
     */
    private double addMoney = 0.0;

    /**
     * Tells applyBalancePay whether unticking the balance box should clear the input;
     * amountTextWatcher sets it false after a user edit so the typed text survives, and
     * applyBalancePay sets it back to true at the end of every call.
     */
    private boolean autoFillAmount = true;

    private boolean investChecked = false;

    /**
     * has_voucher count from the balance reply; a positive value shows the voucher row and the
     * "unused voucher" hint in the payment dialog.
     */
    private int voucherCount = 0;

    /**
     * Gate for the buy button; updateInvestButton sets it, and the last-invest dialog forces it
     * true after filling the remainder.
     */
    private boolean canInvest = false;

    /**
     * Main-thread handler for the delayed re-invest after recharge and for delayedLoadRunnable;
     * the SMS observer is also built on it.
     */
    private Handler uiHandler = new Handler();

    /**
     * Card list refilled by each pay-mode reply; cleared at the start of the reply so cards do not
     * pile up across attempts.
     */
    private List<UserBankCardInfo> bankCards = new ArrayList<UserBankCardInfo>();

    /** 当前被选中的卡类型，0：银行卡，1：口袋宝*/
    private String selectedCardType = "-1";

    /** 剩余金额*/
    private String remainMoneyStr = "";

    /**
     * Content URI that smsObserver watches, including descendants, for incoming messages.
     */
    private Uri smsUri = Uri.parse("content://sms/");

    /**
     * Chooses how rechargeAndInvest tops up: through SmartMatchPayment when true, otherwise by
     * posting directly to rechargeUrl; loadUrls sets it true when config entry 277 is empty or
     * "1".
     */
    private boolean useSmsCaptcha = false;

    /**
     * Voucher hint handed to the payment board; emptied when the voucher lookup fails or is
     * filtered, which keeps the board from showing any hint.
     */
    private String voucherShowTip = "未使用口袋券";

    /**
     * Set just before openCharge so that onResume runs checkInvestConditions once on return from
     * the charge screen, then cleared.
     */
    private boolean resumeInvest = false;

    /**
     * Button action for blocking dialogs (no product, sold out, no quota); broadcasts an intent
     * for the listing screens and then closes this screen.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            if ("home".equals(callSource)) {
                intent = new Intent("main_show_list");
            } else {
                intent = new Intent("invest_disable");
            }
            NewInvestAccountActivity.this.sendBroadcast(intent);
            NewInvestAccountActivity.this.finish();
        }
    };

    /**
     * 查看投资协议
     */
    private View.OnClickListener protocolClickListener = new View.OnClickListener() {

        // Opens the user service agreement priced for the current input, voucher and project.
        @Override
        public void onClick(View v) {
            if (isDeposit) {
                EventTracker.onEvent(NewInvestAccountActivity.this, "Deposit_invest_click_protocol");
            } else {
                EventTracker.onEvent(NewInvestAccountActivity.this, "Pocket_invest_click_protocol");
            }
            Intent intent = new Intent(NewInvestAccountActivity.this, WebViewActivity.class);

            investMoneyStr = investAmountEdit.getText().toString().trim();
            int tempID = 0;
            if (productInfo != null) {
                tempID = productInfo.getProductId();
            }
            String tempVouchers = "0";
            if (selectedVoucher != null) {
                tempVouchers = selectedVoucher.getId();
            }
            // The amount is sent in cents: typing 12.5 gives 1250.0 and DecimalFormat "0" prints
            // 1250; an empty input sends 0, and no voucher sends voucher_id 0.
            if (StringUtil.isEmpty(investMoneyStr)) {
                investMoneyStr = "0";
            } else {
                DecimalFormat format = new DecimalFormat("0");
                investMoneyStr = format.format(Double.parseDouble(investMoneyStr) * 100.0);
            }
            String webviewUrl = agreementUrl + "?type=pay&money=" + investMoneyStr
                    + "&voucher_id=" + tempVouchers + "&project_id=" + tempID;
            intent.putExtra("url", webviewUrl);
            Logger.error("====webviewUrl:  ", agreementUrl + "?type=pay&money=" + investMoneyStr
                    + "&voucher_id=" + tempVouchers + "&project_id=" + tempID);
            intent.putExtra("title", "《用户服务协议》");
            keyboardUtil.hideKeyboard(false);
            NewInvestAccountActivity.this.startActivity(intent);
        }
    };

    /**
     * 勾选协议内容
     */
    private View.OnClickListener safeTipClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flipping both together keeps safeTipChecked in step with safeTipCheckBox, since the
            // buy button reads only the flag.
            if (safeTipChecked) {
                safeTipCheckBox.setChecked(false);
                safeTipChecked = !safeTipChecked;
            } else {
                safeTipCheckBox.setChecked(true);
                safeTipChecked = !safeTipChecked;
            }
        }
    };

    /**
     * 全部资产的点击事件
     */
    private View.OnClickListener allRemainClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isDeposit) {
                EventTracker.onEvent(NewInvestAccountActivity.this, "Deposit_invest_all_remain");
            } else {
                EventTracker.onEvent(NewInvestAccountActivity.this, "Pocket_invest_all_remain");
            }
            // Only flips the checkbox; the amount is filled by balancePayCheckListener, so tapping
            // the row and tapping the box end up in the same place.
            if (balancePayCheckBox.isChecked()) {
                balancePayCheckBox.setChecked(false);
            } else {
                balancePayCheckBox.setChecked(true);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener balancePayCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Passes the balance string as it stands; unticking while autoFillAmount is still true
            // clears the input.
            applyBalancePay(isChecked, userBalance);
        }
    };

    /**
     * "Buy the tail" choice of the increment dialog: fills the remaining amount, or the
     * per-project allowance when a per-project cap is set and the allowance is smaller, then runs
     * the account checks.
     */
    private View.OnClickListener cancelInvestClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (tipDialog != null) {
                tipDialog.dismiss();
            }
            // With a positive per-project cap and an allowance not below the remaining amount, the
            // input is left as it is before checkInvestConditions runs.
            if (Double.parseDouble(productInfo.getSingle_project_max_invest()) > 0.0) {
                if (Double.parseDouble(productInfo.getSingle_project_can_invest())
                        < Double.parseDouble(productInfo.getLeftMoney())) {
                    investAmountEdit.setText(StringUtil.toYuan(productInfo.getSingle_project_can_invest()));
                }
            } else {
                investAmountEdit.setText(StringUtil.toYuan(productInfo.getLeftMoney()));
            }
            checkInvestConditions();
        }
    };

    private View.OnClickListener modifyAmountClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // "Change amount" choice: closes the dialog and brings the keypad back on the input.
            if (tipDialog != null) {
                tipDialog.dismiss();
            }
            investAmountEdit.requestFocus();
            keyboardUtil.showKeyboard();
        }
    };

    /**
     * 清除
     */
    private View.OnClickListener clearAmountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing re-enters amountTextWatcher with empty text, which greys the button; the
            // red-packet toggle is turned off because no amount covers it any more.
            investAmountEdit.setText("");
            redPackageCheckImage.setSelected(false);
        }
    };

    /**
     * 协议提示
     */
    private View.OnClickListener agreementClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // kdb products open the kdb agreement, all others the pay agreement, on the same base
            // address.
            Intent intent = new Intent(NewInvestAccountActivity.this, WebViewActivity.class);
            if (isKdb) {
                intent.putExtra("url", agreementUrl + "?type=kdb");
                intent.putExtra("title", "口袋宝服务协议");
            } else {
                intent.putExtra("url", agreementUrl + "?type=pay");
                intent.putExtra("title", "支付服务协议");
            }
            keyboardUtil.hideKeyboard(false);
            NewInvestAccountActivity.this.startActivity(intent);
            Logger.error("====", intent.getStringExtra("url"));
        }
    };

    /** 选择口袋券 */
    private View.OnClickListener voucherClickListener = new View.OnClickListener() {

        // Vouchers are priced against the amount, so a positive amount is required before the
        // selector opens.
        @Override
        public void onClick(View v) {
            if (isDeposit) {
                EventTracker.onEvent(NewInvestAccountActivity.this, "Deposit_Choose_Ticket_Btn");
            } else {
                EventTracker.onEvent(NewInvestAccountActivity.this, "Tender_Click_Choose_Ticket_Btn");
            }
            if (StringUtil.isEmpty(investAmountEdit.getText().toString())
                    || Double.parseDouble(investAmountEdit.getText().toString()) <= 0.0) {
                DialogUtils.showShortToast((Context) activity, "请输入金额后选择口袋券");
                return;
            }
            // Cancels a pending best-voucher lookup and its timeout so neither fires over the
            // selection screen.
            uiHandler.removeCallbacks(delayedLoadRunnable);
            timeoutHandler.removeMessages(timeoutMsg);

            Intent intent = new Intent(NewInvestAccountActivity.this, VouchersSelectActivity.class);
            // The selector receives the project id and the typed yuan amount; without fromInvest
            // its result only applies the voucher.
            intent.putExtra("com.solvino.koudailicai.view.invest.project_id", "" + productInfo.getProductId());
            intent.putExtra("com.solvino.koudailicai.view.invest.money", investAmountEdit.getText().toString());
            keyboardUtil.hideKeyboard(false);
            NewInvestAccountActivity.this.startActivityForResult(intent, REQUEST_VOUCHER);
        }
    };

    /**
     * 购买 对输入框设置监听器
     */
    private View.OnFocusChangeListener amountFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus gained shows the clear button only if there is text; focus lost always hides
            // it.
            amountInputFocused = hasFocus;
            if (hasFocus) {
                if (investAmountEdit.getText().length() > 0) {
                    clearAmountButton.setVisibility(View.VISIBLE);
                }
            } else {
                clearAmountButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * 返回剩余金额的监听器
     */
    private ResponseCallback<JSONObject> remainCallback = new ResponseCallback<JSONObject>() {

        @Override
        public void onFiltered() {
            // A filtered reply only hides the loading overlay; the balance and quota stay unread.
            hideLoading();
            Logger.info("====msg_getremain: onViewResume");
        }

        @Override
        public void onSuccess(JSONObject obj) {
            // Here the code arrives as a string; any value other than "0" leaves the page and
            // overlay as they are.
            if ("0".equals(obj.optString("code"))) {
                hideLoading();
                if (isKdb) {
                    handleKdbRemain(obj);
                } else {
                    handleRemain(obj);
                }

                // 账户余额不小于起投金额时，展示一键投资
                if (!StringUtil.isEmpty(userBalance)
                        && Double.parseDouble(userBalance) >= Double.parseDouble(productInfo.getMinMoney())) {
                    // Both sides are in cents: a balance of 150000 against a minimum of 100000
                    // shows the row, and the box is reset to unticked on each refresh so no stale
                    // fill remains.
                    investFirstTipLayout.setVisibility(View.VISIBLE);
                    balancePayCheckBox.setChecked(false);
                    balancePayTipText.setText("一键投入全部余额（当前余额:" + StringUtil.toYuan(userBalance) + "元）");
                } else {
                    investFirstTipLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailure(HttpError err) {
            // Error code -2 gets the network dialog, kept in currentDialog; other errors show the
            // server message.
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            hideLoading();
            if (err.getErrorCode() == -2) {
                currentDialog = DialogUtils.showNetworkErrorDialog(NewInvestAccountActivity.this);
            } else {
                DialogUtils.showMessageDialog((Activity) NewInvestAccountActivity.this, err.getErrorMessage());
            }
        }
    };

    /**
     * Volley form of the balance handling: the same success path as remainCallback, plus code -2
     * shows the network dialog.
     */
    private Response.Listener<JSONObject> remainListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            Logger.debug("====msg_invest:", "投资页：  " + response.toString());
            try {
                if (response.getInt("code") == 0) {
                    hideLoading();
                    if (isKdb) {
                        handleKdbRemain(response);
                    } else {
                        handleRemain(response);
                    }
                    if (!StringUtil.isEmpty(userBalance)
                            && Double.parseDouble(userBalance) >= Double.parseDouble(productInfo.getMinMoney())) {
                        investFirstTipLayout.setVisibility(View.VISIBLE);
                        balancePayCheckBox.setChecked(false);
                        balancePayTipText.setText("一键投入全部余额（当前余额:" + StringUtil.toYuan(userBalance) + "元）");
                    } else {
                        investFirstTipLayout.setVisibility(View.GONE);
                    }
                } else if (response.getInt("code") == -2) {
                    currentDialog = DialogUtils.showNetworkErrorDialog(NewInvestAccountActivity.this);
                }
                Logger.error("userRemain:", "用户余额：" + userBalance + "：  kdb剩余额度：" + kdbRemainStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private String autoFillMoneyStr = "";

    /** 投资提示*/
    private String investTipMessage = "";

    /** 点击购买，校验各项条件之后选择支付*/
    private View.OnClickListener buyRemainClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Drops taps that come too fast after the previous one so a double tap cannot start
            // two purchases.
            if (RapidClickGuard.isRapidClick()) {
                return;
            }
            EventTracker.onEventValue(NewInvestAccountActivity.this, "Product_invest",
                    "click_" + productInfo.getName());

            // A dialog left open, such as the 1012 offer, is closed together with its timeout
            // before the checks run again.
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
                timeoutHandler.removeMessages(timeoutMsg);
            }

            // Nothing happens while canInvest is false, so taps on the grey button are ignored.
            if (canInvest) {
                // kdb products have no tickable agreement, so only non-kdb products need
                // safeTipChecked; the checks below run in order and the first that matches
                // decides.
                if (isKdb || safeTipChecked) {
                    investMoneyStr = investAmountEdit.getText().toString().trim();
                    if (StringUtil.isEmpty(investMoneyStr)) {
                        investTipMessage = "请输入购买金额";
                        // The toast's vertical offset grows with the screen: on a 1080 px wide
                        // screen (int) (1080 * 0.08 + 20) = 106 px.
                        DialogUtils.showToast(investTipMessage, 48, 0, (int) (screenWidth * 0.08 + 20.0));
                    } else if (isKdb
                            && Double.parseDouble(investMoneyStr) < Double.parseDouble(productInfo.getMinMoney()) / 100.0) {
                        // minMoney is in cents: "10000" gives 10000 / 100 = 100 元;
                        // Integer.parseInt needs a whole-number string here.
                        investTipMessage = "口袋宝的起投金额为" + Integer.parseInt(productInfo.getMinMoney()) / 100 + "元";
                        DialogUtils.showToast(investTipMessage, 48, 0, (int) (screenWidth * 0.08 + 20.0));
                    } else if (productInfo != null
                            && !StringUtil.isEmpty(productInfo.getLeftMoney())
                            && Double.parseDouble(productInfo.getLeftMoney()) < Double.parseDouble(investMoneyStr)) {
                        investTipMessage = "购买金额不能大于剩余金额：" + StringUtil.toYuan(productInfo.getLeftMoney()) + "元";
                        DialogUtils.showToast(investTipMessage, 48, 0, (int) (screenWidth * 0.08 + 20.0));
                    } else if (productInfo != null
                            && !"1".equals(productInfo.getIs_last_invest())
                            && !"kdb".equals(productInfo.getType())
                            && Double.parseDouble(productInfo.getMinMoney()) < Double.parseDouble(productInfo.getLeftMoney())
                            && Double.parseDouble(investAmountEdit.getText().toString())
                            > Double.parseDouble(StringUtil.toYuan(productInfo.getMax_invest_money()))
                            && Double.parseDouble(productInfo.getMax_invest_money()) > 0.0) {
                        // The single-order cap only applies to non-last, non-kdb products whose
                        // remaining amount exceeds the minimum, and a cap of 0 means no cap; e.g.
                        // cap 5000000 blocks any input above 50000 yuan.
                        investTipMessage = "单笔限购" + StringUtil.toYuanText(productInfo.getMax_invest_money()) + "元";
                        DialogUtils.showToast(investTipMessage, 48, 0, (int) (screenWidth * 0.08 + 20.0));
                    } else if (productInfo != null
                            && !"1".equals(productInfo.getIs_last_invest())
                            && !"kdb".equals(productInfo.getType())
                            && Double.parseDouble(productInfo.getMinMoney()) < Double.parseDouble(productInfo.getLeftMoney())
                            && Double.parseDouble(productInfo.getSingle_project_max_invest()) > 0.0
                            && Double.parseDouble(investAmountEdit.getText().toString())
                            > Double.parseDouble(StringUtil.toYuan(productInfo.getSingle_project_can_invest()))) {
                        // The per-project allowance uses a dialog rather than a toast, preferring
                        // the product's own description and else stating the allowance in yuan.
                        DialogUtils.showSimpleDialog(NewInvestAccountActivity.this,
                                TextUtils.isEmpty(productInfo.getSingle_project_limit_desc())
                                        ? "该项目剩余可购" + StringUtil.toYuanText(productInfo.getSingle_project_can_invest()) + "元"
                                        : productInfo.getSingle_project_limit_desc());
                    } else if (!isKdb && !StringUtil.isEmpty(remainMoneyStr)
                            && Double.parseDouble(investMoneyStr) == Double.parseDouble(remainMoneyStr)) {
                        // 购买剩余全部金额，不受增量限制
                        checkInvestConditions();
                    } else if (!isKdb && Double.parseDouble(investMoneyStr) % incrementMoney != 0.0
                            && productInfo.getLeftMoney() != null
                            && Double.parseDouble(productInfo.getLeftMoney()) - Double.parseDouble(investMoneyStr) < incrementMoney) {
                        // Reached when the amount is not a multiple of incrementMoney and taking
                        // it would leave less than one increment; "修改金额" refocuses the input and
                        // "立即包尾" fills the remainder.
                        tipDialog = DialogUtils.showDoubleActionDialog(NewInvestAccountActivity.this,
                                "土豪不差钱，建议您立即包尾获取临门一脚奖励！或修改投资金额为" + incrementMoney + "的整数倍继续投资",
                                "修改金额", "立即包尾", modifyAmountClickListener, cancelInvestClickListener);
                    } else if (!isKdb && Double.parseDouble(investMoneyStr) > 0.0
                            && Double.parseDouble(investMoneyStr) % incrementMoney != 0.0
                            && Double.parseDouble(investAmountEdit.getText().toString().trim()) != leftMoneyValue) {
                        // Example: increment 100.0 and input 150 leave 50.0, so the toast asks for
                        // multiples of 100.0; an input equal to leftMoneyValue skips this rule.
                        investTipMessage = "投资金额需为" + incrementMoney + "的整数倍哦";
                        DialogUtils.showToast(investTipMessage, 48, 0, (int) (screenWidth * 0.08 + 20.0));
                    } else if (isKdb && kdbRemain != -1.0 && Double.parseDouble(investMoneyStr) > kdbRemain) {
                        currentDialog = DialogUtils.showMessageDialog((Activity) NewInvestAccountActivity.this,
                                "购买金额不能大于您口袋宝剩余交易额度："
                                        + StringUtil.formatMoney(kdbRemain)
                                        + "元");
                    } else {
                        // All checks passed: account prerequisites are checked next and, if met,
                        // the invest flow starts.
                        checkInvestConditions();
                    }
                } else {
                    if (productInfo != null) {
                        // Agreement not ticked: the product's own prompt is shown, or a built-in
                        // one when it is empty.
                        unclickedProtocolTip = productInfo.getInvest_protocol_unclick();
                        if (StringUtil.isEmpty(unclickedProtocolTip)) {
                            unclickedProtocolTip = "请确认勾选投资服务协";
                        }
                        DialogUtils.showToast(unclickedProtocolTip, 48, 0, (int) (screenWidth * 0.08 + 20.0));
                    }
                }
            }
        }
    };

    /** 存管投资前的校验回调*/
    private ResponseCallback<HttpResponse2> depositCheckCallback = new ResponseCallback<HttpResponse2>() {

        @Override
        public void onFiltered() {
            // A filtered check reply only closes the check dialog, so the flow stops without a
            // payment dialog.
            if (checkDialog != null) {
                checkDialog.dismiss();
            }
            Logger.error("=====msg", "投资检查支付的回调结果  ==  调用onViewResume：onViewResume");
        }

        @Override
        public void onSuccess(HttpResponse2 response) {
            Logger.debug("====msg", "投资检查支付的回调结果"
                    + StringUtil.formatDate("" + System.currentTimeMillis() / 1000L, " yyyy-MM-dd HH:mm:ss  ms"));
            if (checkDialog != null) {
                checkDialog.dismiss();
            }
            // On code "0" the data becomes depositCheckBean; if parsing yields null nothing
            // further happens, and the "校验成功" loading dialog shown here is dismissed at once by
            // showPaymentDialog.
            if ("0".equals(response.getCode())) {
                depositCheckBean = JsonUtil.fromJson(response.getData(), DepositInvestCheckBean.class);
                if (depositCheckBean != null) {
                    Logger.debug("=====msg", "投资检查支付的回调结果 onSuccess： " + response.getData().toString());
                    currentDialog = DialogUtils.showLoadingDialog(NewInvestAccountActivity.this, "校验成功...");
                    showPaymentDialog();
                }
            } else {
                Logger.error("=====msg:", " 检查支付： code !=0");
                // Non-zero codes show the server message; the user can tap buy again to retry.
                DialogUtils.showMessageDialog((Activity) NewInvestAccountActivity.this, response.getMessage());
            }
        }

        @Override
        public void onFailure(HttpError error) {
            // HTTP failures close the check dialog and show the error text.
            if (checkDialog != null) {
                checkDialog.dismiss();
            }
            DialogUtils.showMessageDialog((Activity) NewInvestAccountActivity.this, error.getErrorMessage());
            Logger.error("=====msg", "投资检查支付的回调结果error： " + error.toString());
        }
    };

    /**
     * Chosen by showPaymentDialog when the check reports recharge_money above 0; resumeInvest
     * makes onResume restart the checks after the charge screen returns.
     */
    private View.OnClickListener rechargeOkListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            resumeInvest = true;
            openCharge();
        }
    };

    /**
     * Chosen when nothing needs recharging: goes straight to creating the order.
     */
    private View.OnClickListener rechargeCancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            retryOrderQuery();
        }
    };

    /** 充值跳转的*/
    private View.OnClickListener chargeOnlineListener = new View.OnClickListener() {

        // Both choices of the offline-charge dialog open UserDepositActivity with TO_OTHER_WAY;
        // they differ only in the is_alipay extra.
        @Override
        public void onClick(View v) {
            if (chargeDialog != null) {
                chargeDialog.dismiss();
            }
            Intent intent = new Intent(NewInvestAccountActivity.this, UserDepositActivity.class);
            intent.putExtra("is_alipay", true);
            intent.putExtra("toTag", UserDepositActivity.TO_OTHER_WAY);
            NewInvestAccountActivity.this.startActivity(intent);
        }
    };

    /**
     * Same as the online choice but with is_alipay false.
     */
    private View.OnClickListener chargeOfflineListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (chargeDialog != null) {
                chargeDialog.dismiss();
            }
            Intent intent = new Intent(NewInvestAccountActivity.this, UserDepositActivity.class);
            intent.putExtra("is_alipay", false);
            intent.putExtra("toTag", UserDepositActivity.TO_OTHER_WAY);
            NewInvestAccountActivity.this.startActivity(intent);
        }
    };

    /** 查询可用口袋券，有券时提示是否选券，否则直接投资*/
    private ResponseCallback<JSONObject> availableVoucherCallback = new ResponseCallback<JSONObject>() {

        // A filtered voucher lookup clears the voucher hint and invests without a voucher.
        @Override
        public void onFiltered() {
            if (currentDialog != null) {
                timeoutHandler.removeMessages(timeoutMsg);
                currentDialog.dismiss();
            }
            voucherShowTip = "";
            if (isDeposit) {
                depositInvest();
            } else {
                legacyInvest();
            }
        }

        @Override
        public void onSuccess(JSONObject response) {
            if (currentDialog != null) {
                timeoutHandler.removeMessages(timeoutMsg);
                currentDialog.dismiss();
            }
            try {
                // Code 0 means usable vouchers exist: "继续投资" invests with the hint saying no
                // voucher was used, "去选券" opens the selector with fromInvest true so
                // onActivityResult resumes investing after the pick.
                if (response.getInt("code") == 0) {
                    currentDialog = DialogUtils.showDualActionDialog(NewInvestAccountActivity.this, true,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    currentDialog.dismiss();
                                    voucherShowTip = "未使用口袋券";
                                    if (isDeposit) {
                                        depositInvest();
                                    } else {
                                        legacyInvest();
                                    }
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    currentDialog.dismiss();
                                    Intent intent = new Intent(NewInvestAccountActivity.this, VouchersSelectActivity.class);
                                    intent.putExtra("com.solvino.koudailicai.view.invest.project_id", "" + productInfo.getProductId());
                                    intent.putExtra("com.solvino.koudailicai.view.invest.money", investAmountEdit.getText().toString());
                                    intent.putExtra("fromInvest", true);
                                    keyboardUtil.hideKeyboard(false);
                                    NewInvestAccountActivity.this.startActivityForResult(intent, REQUEST_VOUCHER);
                                }
                            }, "您有可用口袋券，是否使用？", "继续投资", "去选券", false);
                } else {
                    // Any other code invests without a voucher; the server's deduction_info
                    // explains why none applies, with a fixed text when data or the field is
                    // missing.
                    if (response.optJSONObject("data") != null) {
                        voucherShowTip = response.optJSONObject("data").optString("deduction_info", "无满足条件券");
                    } else {
                        voucherShowTip = "无满足条件券";
                    }
                    if (isDeposit) {
                        depositInvest();
                    } else {
                        legacyInvest();
                    }
                }
            } catch (Exception e) {
                // A malformed reply shows a network error toast and stops; the user has to tap buy
                // again.
                DialogUtils.showShortToast((Context) activity, "网络出错");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpError error) {
            // A failed lookup does not block buying: the hint is cleared and investing continues
            // without a voucher.
            voucherShowTip = "";
            if (isDeposit) {
                depositInvest();
            } else {
                legacyInvest();
            }
        }
    };

    /** 获取支付方式的回调*/
    private Response.Listener<JSONObject> payResponse = new Response.Listener<JSONObject>() {

        // Reply to legacyInvest's pay-mode request.
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            // Closes the loading dialog and its timeout before reading the reply.
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
                timeoutHandler.removeMessages(timeoutMsg);
            }
            try {
                if (response.getInt("code") == 0) {
                    // need_money is the shortfall; an empty value counts as 0, which also skips
                    // reading the cards array.
                    needMoney = StringUtil.isEmpty(response.optString("need_money")) ? 0.0
                            : StringUtil.toDouble(response.optString("need_money")).doubleValue();
                    bankCards.clear();
                    // The pay info object is kept between replies, so its old card list is cleared
                    // before the fields are overwritten.
                    if (accountPayInfo == null) {
                        accountPayInfo = new UserAccountPayInfo();
                    } else {
                        accountPayInfo.setUserBankCardInfos(null);
                    }

                    accountPayInfo.setKdb_money(response.optString("kdb_money"));
                    accountPayInfo.setNeed_money(response.optString("need_money"));
                    accountPayInfo.setUsable_money(response.optString("usable_money"));
                    accountPayInfo.setAdd_card_flag(response.optInt("add_card_flag"));
                    accountPayInfo.setPay_mode(response.optInt("pay_mode"));

                    if (needMoney > 0.0) {
                        JSONArray userCardsJSONArray = response.getJSONArray("cards");
                        if (userCardsJSONArray != null && userCardsJSONArray.length() != 0) {
                            for (int i = 0; i < userCardsJSONArray.length(); i++) {
                                JSONObject userCardsObject = userCardsJSONArray.getJSONObject(i);
                                bankCardInfo = new UserBankCardInfo();
                                bankCardInfo.setId(userCardsObject.optString("id"));
                                bankCardInfo.setBank_id(userCardsObject.optString("bank_id"));
                                bankCardInfo.setBank_name(userCardsObject.optString("bank_name"));
                                bankCardInfo.setTail_number(userCardsObject.optString("tail_number"));
                                bankCardInfo.setThird_platform(userCardsObject.optString("third_platform"));
                                bankCardInfo.setBind_phone(userCardsObject.optString("bind_phone"));
                                bankCardInfo.setIcon(userCardsObject.optString("icon"));
                                bankCardInfo.setIcon_bg(userCardsObject.optString("icon_bg"));
                                // A missing maintain_time is stored as "1".
                                if (StringUtil.isEmpty(userCardsObject.optString("maintain_time"))) {
                                    bankCardInfo.setMaintain_time("1");
                                } else {
                                    bankCardInfo.setMaintain_time(userCardsObject.optString("maintain_time"));
                                }
                                bankCards.add(bankCardInfo);
                            }
                            // The list is attached only when it has cards; otherwise the pay info
                            // keeps the null set above.
                            if (bankCards != null && bankCards.size() != 0) {
                                accountPayInfo.setUserBankCardInfos(bankCards);
                            }
                        }
                    }
                    // An order is created only when none is held yet; with an orderId already set,
                    // the board opens straight away and reuses it.
                    if (StringUtil.isEmpty(orderId)) {
                        queryOrder();
                    } else {
                        showPaymentBoard();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /** 带支付密码投资的回调*/
    private Response.Listener<JSONObject> depositInvestResponse = new Response.Listener<JSONObject>() {

        // Reply to payWithPassword, which always shows the loading dialog and timeout before
        // posting, so both are cleared here first.
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            Logger.error("====center: ", "    " + response.toString());
            try {
                currentDialog.dismiss();
                timeoutHandler.removeMessages(timeoutMsg);
                if (response.getInt("code") == 0) {
                    EventTracker.onEventValue(NewInvestAccountActivity.this, "Invest_result", "Y_" + productInfo.getName());
                    // After a novice product succeeds, is_novice becomes "0", which
                    // loadProductDetail later uses to block novice products for this user.
                    if (!"kdb".equals(productInfo.getType()) && "1".equals(productInfo.getIsNovice())) {
                        KDLCApplication.instance.putValue("is_novice", "0");
                    }

                    // investInfo must carry invest, start and end objects; a missing required
                    // field throws into the catch and no success page opens.
                    JSONObject investInfoObj = response.getJSONObject("investInfo");
                    InvestResultInfo investResultInfo = new InvestResultInfo();
                    investResultInfo.setProjectName(investInfoObj.getJSONObject("invest").getString("project_name"));
                    investResultInfo.setProjectTypeDesc(investInfoObj.getJSONObject("invest").getString("project_type_desc"));
                    investResultInfo.setApr(investInfoObj.getJSONObject("invest").optString("apr"));
                    investResultInfo.setApr_desc(investInfoObj.getJSONObject("invest").optString("apr_desc"));
                    investResultInfo.setInvestMoney(investInfoObj.getJSONObject("invest").getString("invest_money"));
                    investResultInfo.setInvestDate(investInfoObj.getJSONObject("invest").getString("date"));
                    investResultInfo.setStartDate(investInfoObj.getJSONObject("start").getString("date"));
                    investResultInfo.setStartDesc(investInfoObj.getJSONObject("start").getString("desc"));
                    investResultInfo.setEndDate(investInfoObj.getJSONObject("end").getString("date"));
                    investResultInfo.setEndDesc(investInfoObj.getJSONObject("end").getString("desc"));
                    if (response.optJSONObject("dialogInfo") != null) {
                        DialogInfo dialogInfo = JsonUtil.fromJson(response.optJSONObject("dialogInfo").toString(), DialogInfo.class);
                        if (dialogInfo != null) {
                            investResultInfo.setDialogInfo(dialogInfo);
                        }
                    }
                    if (response.optJSONObject("guessInfo") != null) {
                        investResultInfo.setShow_guess_tip(response.optJSONObject("guessInfo").optInt("show_guess_tip"));
                        if (response.optJSONObject("guessInfo").optInt("show_guess_tip") == 1) {
                            investResultInfo.setGuess_url(response.optJSONObject("guessInfo").optString("guess_url"));
                        }
                    }
                    // Voucher type 3 is a cash-back voucher, so its deduction is passed on for the
                    // success page's tip.
                    if (selectedVoucher != null && "3".equals(selectedVoucher.getType())) {
                        investResultInfo.setSuccessTipWithVoucher(selectedVoucher.getDeduction());
                    }

                    // Flags read elsewhere to reload the listing screens after a purchase.
                    KDLCApplication.instance.putValue("cessionListAutoRefresh", "1");
                    KDLCApplication.instance.putValue("cessionListAutoRefreshClick", "0");
                    KDLCApplication.instance.putValue("channelListAutoRefresh", "1");

                    showInvestSuccess(investResultInfo, response.optJSONObject("tips"));

                } else if (response.getInt("code") == -2) {
                    currentDialog = DialogUtils.showNetworkErrorDialog(NewInvestAccountActivity.this);
                } else if (response.getInt("code") == 1012) {
                    // Code 1012 means not enough is left: the server's remaining amount replaces
                    // leftMoney and the displayed figure, the input is refilled, and a dialog
                    // offers to buy it through buyRemainClickListener, while other screens are
                    // told to refresh.
                    remainMoneyStr = response.getString("remain_money");
                    productInfo.setLeftMoney(remainMoneyStr);
                    feeText.setText(("kdb".equals(productInfo.getType())
                            ? StringUtil.toYuan(remainMoneyStr)
                            : StringUtil.toYuan(remainMoneyStr)) + "元");
                    if (!StringUtil.isEmpty(productInfo.getLeftMoney())) {
                        leftMoneyValue = Double.parseDouble(StringUtil.toYuan(remainMoneyStr));
                    }
                    investAmountEdit.setText(isKdb ? StringUtil.toYuan(remainMoneyStr) : productInfo.getLeftMoney());
                    investAmountEdit.setSelection(investAmountEdit.getText().length());
                    currentDialog = DialogUtils.showFlaggedDialog((Context) NewInvestAccountActivity.this,
                            true, buyRemainClickListener,
                            "该项目可申购金额不足，是否购买剩余金额："
                                    + StringUtil.toYuan(remainMoneyStr) + "（元）？");
                    sendInvestRefresh();
                } else if (response.getInt("code") != 2001) {
                    if (response.getInt("code") == 1004) { // 支付密码错误
                        EventTracker.onEventValue(NewInvestAccountActivity.this, "Invest_result", "N_" + productInfo.getName());
                        if (currentDialog != null) {
                            currentDialog.dismiss();
                        }
                        PasswordErrorDialog.showPasswordError(NewInvestAccountActivity.this,
                                response.optString("message") + "!",
                                new AlertDialog2.ConfirmClickListener() {

                                    @Override
                                    public void onClick(AlertDialog2 dialog) {
                                        if (dialog != null) {
                                            dialog.dismissDialog();
                                        }
                                        showPaymentBoard();
                                    }
                                });
                    } else {
                        EventTracker.onEventValue(NewInvestAccountActivity.this, "Invest_result", "N_" + productInfo.getName());
                        sendInvestRefresh();
                        currentDialog = DialogUtils.showMessageDialog((Activity) NewInvestAccountActivity.this,
                                response.getString("message"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 购买投资，提交订单的回调
     */
    private Response.Listener<JSONObject> orderResponse = new Response.Listener<JSONObject>() {

        // Reply to queryOrder for both flows.
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            try {
                // The order id is kept for reuse; custody products also store it under
                // deposit_invest_order_code and submit the investment, others open the password
                // board.
                if (response.getInt("code") == 0) {
                    /** 获取订单号 */
                    orderId = response.getString("order_id");
                    if (isDeposit) {
                        Logger.debug("=====msg_invest", "这里是存管的投资方法__拉取了订单号");
                        KDLCApplication.instance.putValue("deposit_invest_order_code", orderId);
                        depositInvestRequest();
                    } else {
                        Logger.debug("=====msg_invest", "老的投资方法__拉取了订单号");
                        showPaymentBoard();
                    }
                } else if (response.getInt("code") == -2) {
                    currentDialog = DialogUtils.showNetworkErrorDialog(NewInvestAccountActivity.this);
                } else if (response.getInt("code") == 1002) {
                    DialogUtils.showRegisterGiftDialog(NewInvestAccountActivity.this, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /** 存管的投资操作*/
    private Response.Listener<JSONObject> depositInvestListener = new Response.Listener<JSONObject>() {

        // Reply to depositInvestRequest.
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            if ("0".equals(response.optString("code"))) {
                Logger.debug("=====msg", "投资请求的回调 ： " + response.toString());
                // Apply-mode products get a result bean for the waiting screen; others get an
                // action address and request body for the custody web page.
                if (isDepositApply) {
                    DepositInvestSucceedBean applyDepositBean = JsonUtil.fromJson(response.optString("data"), DepositInvestSucceedBean.class);
                    showDepositWaiting(applyDepositBean);
                } else {
                    DepositActionRequestBean actionRequestBean = JsonUtil.fromJson(response.optString("data"), DepositActionRequestBean.class);
                    handleDepositAction(actionRequestBean);
                }
            } else if (response.optInt("code") == -2) {
                currentDialog = DialogUtils.showNetworkErrorDialog(NewInvestAccountActivity.this);
            } else if ("1012".equals(response.optString("code"))) {
                remainMoneyStr = response.optString("remain_money");
                productInfo.setLeftMoney(remainMoneyStr);
                feeText.setText(StringUtil.toYuan(remainMoneyStr) + "元");
                if (!StringUtil.isEmpty(productInfo.getLeftMoney())) {
                    leftMoneyValue = Double.parseDouble(StringUtil.toYuan(remainMoneyStr));
                }
                investAmountEdit.setText(productInfo.getLeftMoney());
                investAmountEdit.setSelection(investAmountEdit.getText().length());
                currentDialog = DialogUtils.showFlaggedDialog((Context) NewInvestAccountActivity.this,
                        true, buyRemainClickListener,
                        "该项目可申购金额不足，是否购买剩余金额："
                                + StringUtil.toYuan(remainMoneyStr) + "（元）？");
                sendInvestRefresh();
            } else {
                Logger.error("=====msg", "   投资 error  code ！= null ");
                DialogUtils.showMessageDialog((Activity) NewInvestAccountActivity.this, response.optString("message"));
            }
        }
    };

    /**
     * ResponseCallback form of depositInvestListener with the same success and 1012 branches; HTTP
     * failures close the dialog and show the error text.
     */
    private ResponseCallback<JSONObject> depositInvestCallback = new ResponseCallback<JSONObject>() {

        @Override
        public void onFiltered() {
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            Logger.error("=====msg", "投资请求的回调  调用onViewResume：onViewResume");
        }

        @Override
        public void onSuccess(JSONObject response) {
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            if ("0".equals(response.optString("code"))) {
                Logger.debug("=====msg", "投资请求的回调 ： " + response.toString());
                if (isDepositApply) {
                    DepositInvestSucceedBean applyDepositBean = JsonUtil.fromJson(response.optString("data"), DepositInvestSucceedBean.class);
                    showDepositWaiting(applyDepositBean);
                } else {
                    DepositActionRequestBean actionRequestBean = JsonUtil.fromJson(response.optString("data"), DepositActionRequestBean.class);
                    handleDepositAction(actionRequestBean);
                }
            } else if ("1012".equals(response.optString("code"))) {
                remainMoneyStr = response.optString("remain_money");
                productInfo.setLeftMoney(remainMoneyStr);
                feeText.setText(StringUtil.toYuan(remainMoneyStr) + "元");
                if (!StringUtil.isEmpty(productInfo.getLeftMoney())) {
                    leftMoneyValue = Double.parseDouble(StringUtil.toYuan(remainMoneyStr));
                }
                investAmountEdit.setText(productInfo.getLeftMoney());
                investAmountEdit.setSelection(investAmountEdit.getText().length());
                currentDialog = DialogUtils.showFlaggedDialog((Context) NewInvestAccountActivity.this,
                        true, buyRemainClickListener,
                        "该项目可申购金额不足，是否购买剩余金额："
                                + StringUtil.toYuan(remainMoneyStr) + "（元）？");
                sendInvestRefresh();
            } else {
                Logger.error("=====msg", "   投资 error  code ！= null ");
                DialogUtils.showMessageDialog((Activity) NewInvestAccountActivity.this, response.optString("message"));
            }
        }

        @Override
        public void onFailure(HttpError error) {
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            Logger.error("=====msg", "投资请求的回调 error： " + error.toString());
            DialogUtils.showMessageDialog((Activity) NewInvestAccountActivity.this, error.getErrorMessage());
        }
    };

    /**
     * Runs after each edit of investAmountEdit: forces the last-invest amount, trims to two
     * decimals, rejects non-numbers, refreshes the button, keeps or drops the balance box, and
     * drops any chosen voucher.
     */
    private TextWatcher amountTextWatcher = new TextWatcher() {

        // Full text captured in onTextChanged; afterTextChanged works from this copy rather than
        // the Editable.
        private String lastStr;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastStr = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!investAmountEdit.hasFocus()) {
                clearAmountButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 最后一次投资，自动填充剩余标的金额
            if (productInfo != null && "1".equals(productInfo.getIs_last_invest())
                    && !"kdb".equals(productInfo.getType())
                    && Double.parseDouble(productInfo.getMinMoney()) > Double.parseDouble(productInfo.getLeftMoney())) {
                // For a last slice smaller than the minimum, any typing is replaced by the
                // remainder; the watcher is removed around setText so the forced text does not
                // re-enter it.
                investAmountEdit.removeTextChangedListener(amountTextWatcher);
                Logger.debug("====center: ", "自动填上的金额： " + StringUtil.toYuan(productInfo.getLeftMoney()));
                investAmountEdit.setText(StringUtil.toYuan(productInfo.getLeftMoney()));
                investAmountEdit.addTextChangedListener(amountTextWatcher);
            }

            // 小数点后最多保留两位
            int dotLocation = lastStr.indexOf(".");
            // Example: "12.345" has its dot at index 2 and three digits after it, so index 5 is
            // deleted, leaving "12.34"; typing adds one character at a time, so one deletion
            // suffices.
            if (dotLocation >= 0 && lastStr.length() - dotLocation - 1 > 2) {
                s.delete(dotLocation + 3, dotLocation + 4);
            }

            if (lastStr.length() > 0) {
                // Non-numeric text is cleared, which re-enters the watcher with an empty string
                // and greys the button.
                if (!StringUtil.isNumber(lastStr)) {
                    s.clear();
                    return;
                }

                updateInvestButton(lastStr);
                if (amountInputFocused) {
                    clearAmountButton.setVisibility(View.VISIBLE);
                }
                // 输入的金额不是一键投资填入的金额时，取消一键投资的勾选
                if (isKdb) {
                    // Typing anything other than the auto-filled amount or the whole balance in
                    // yuan unticks the balance box, with autoFillAmount false first so
                    // applyBalancePay keeps the typed text.
                    if (Double.parseDouble(lastStr) != addMoney
                            && Double.parseDouble(lastStr) != Double.parseDouble(StringUtil.toYuan(userBalance))) {
                        autoFillAmount = false;
                        balancePayCheckBox.setChecked(false);
                    }
                } else if (Double.parseDouble(lastStr) != Double.parseDouble("" + addMoney)
                        && Double.parseDouble(lastStr) != Double.parseDouble(StringUtil.toYuan(userBalance))) {
                    autoFillAmount = false;
                    balancePayCheckBox.setChecked(false);
                }
            } else {
                // Empty text resets everything: the balance box is unticked without clearing, the
                // button greys out and, for non-kdb products, the tip is emptied.
                autoFillAmount = false;
                balancePayCheckBox.setChecked(false);
                updateInvestButton((String) null);
                clearAmountButton.setVisibility(View.INVISIBLE);
                if (!isKdb) {
                    investTipText.setText("");
                }
            }

            // A voucher is priced for the old amount, so any edit drops it and reopens the row for
            // a new choice.
            if (voucherLayout.getVisibility() == View.VISIBLE) {
                selectedVoucher = null;
                investTipText.setText("");
                voucherLayout.setOnClickListener(voucherClickListener);
                voucherRightText.setText("请选择");
                voucherRightText.setTextColor(getResources().getColor(R.color.global_red_color));
            }
        }
    };

    /** 投资的点击输入框事件*/
    private View.OnTouchListener amountTouchListener = new View.OnTouchListener() {

        // Returns true to consume every touch so the system keyboard never opens; on finger-up the
        // custom keypad is bound and the cursor moved to where the finger lifted.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.investAccount:
                        keyboardUtil.showKeyboard();
                        keyboardUtil.setRelatedEt(investAmountEdit);
                        investAmountEdit.requestFocus();
                        StringUtil.moveCursor(investAmountEdit, event.getX()); //设置输入框的光标位置
                        break;

                    default:
                        break;
                }
            }
            return true;
        }
    };

    /**
     * Shows a loading dialog, arms a 35 s timeout and requests the best voucher for the current
     * amount and project; voucherResponse applies the result.
     */
    private final Runnable delayedLoadRunnable = new Runnable() {

        @Override
        public void run() {
            currentDialog = DialogUtils.showLoadingDialog(NewInvestAccountActivity.this, "正在加载");
            timeoutHandler.sendEmptyMessageDelayed(timeoutMsg, 35000L);
            httpGetJson(bestVoucherUrl + "&project_id=" + productInfo.getProductId() + "&money="
                    + investAmountEdit.getText().toString(), voucherResponse);
        }
    };

    private Response.Listener<JSONObject> voucherResponse = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        // currentDialog here is the loading dialog from delayedLoadRunnable; the button state is
        // refreshed before the code is read so it updates even when no voucher comes back.
        public void handleResponse(JSONObject response) {
            currentDialog.dismiss();
            timeoutHandler.removeMessages(timeoutMsg);
            try {
                updateInvestButton(investAmountEdit.getText().toString());
                if (response.getInt("code") == 0) {
                    Voucher voucher = JsonUtil.fromJson(response.getJSONObject("data").toString(), Voucher.class);
                    voucherRightText.setText(voucher.getDeduction_info());
                    applyVoucher(voucher);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same voucher prompt as availableVoucherCallback, but without touching the voucher hint; any
     * non-zero code invests directly.
     */
    private Response.Listener<JSONObject> voucherCardResponse = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            if (currentDialog != null) {
                timeoutHandler.removeMessages(timeoutMsg);
                currentDialog.dismiss();
            }
            try {
                if (response.getInt("code") == 0) {
                    currentDialog = DialogUtils.showDualActionDialog(NewInvestAccountActivity.this, true,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    currentDialog.dismiss();
                                    if (isDeposit) {
                                        depositInvest();
                                    } else {
                                        legacyInvest();
                                    }
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    currentDialog.dismiss();
                                    Intent intent = new Intent(NewInvestAccountActivity.this, VouchersSelectActivity.class);
                                    intent.putExtra("com.solvino.koudailicai.view.invest.project_id", "" + productInfo.getProductId());
                                    intent.putExtra("com.solvino.koudailicai.view.invest.money", investAmountEdit.getText().toString());
                                    intent.putExtra("fromInvest", true);
                                    keyboardUtil.hideKeyboard(false);
                                    NewInvestAccountActivity.this.startActivityForResult(intent, REQUEST_VOUCHER);
                                }
                            }, "您有可用口袋券，是否使用？", "继续投资", "去选券", false);
                } else if (isDeposit) {
                    depositInvest();
                } else {
                    legacyInvest();
                }
            } catch (Exception e) {
                DialogUtils.showShortToast((Context) activity, "网络出错");
                e.printStackTrace();
            }
        }
    };

    /**
     * SMS dialog opened by showBindCard; each recharge outcome dismisses it.
     */
    private AlertDialog bindCardDialog = null;

    /** 充值请求的回调*/
    private Response.Listener<JSONObject> rechargeResponse = new Response.Listener<JSONObject>() {

        // Reply to the direct recharge post from rechargeAndInvest.
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
                timeoutHandler.removeMessages(timeoutMsg);
            }
            try {
                // Code 0 carries payParams for the charge waiting screen; a reply with a
                // bind_card_tip shows that tip first and then goes to handleRechargeError, and any
                // other reply goes there directly.
                if (response.getInt("code") == 0) {
                    payParams = response.getString("payParams");
                    showChargeWaiting();
                    if (bindCardDialog != null) {
                        bindCardDialog.dismiss();
                    }
                } else if (!StringUtil.isEmpty(response.optString("bind_card_tip"))) {
                    if (bindCardDialog != null) {
                        bindCardDialog.dismiss();
                    }
                    currentDialog = DialogUtils.showConfirmDialog(NewInvestAccountActivity.this,
                            response.getString("bind_card_tip"), "确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    currentDialog.dismiss();
                                    handleRechargeError(response);
                                }
                            });
                } else {
                    handleRechargeError(response);
                }
            } catch (JSONException e) {
                if (currentDialog.isShowing()) {
                    currentDialog.dismiss();
                    timeoutHandler.removeMessages(timeoutMsg);
                }
                e.printStackTrace();
            }
        }
    };

    /**
     * Handler from the base class that MobileSecurePayer.payAuth reports its result to.
     */
    private Handler payHandler = getHandler();

    /**
     * On a successful recharge, waits 300 ms and then invests again through the flow that matches
     * the product; a failure only records the event and shows a toast.
     */
    private RechargeHelper.ResultListener rechargeResultListener = new RechargeHelper.ResultListener() {

        @Override
        public void onSuccess() {
            EventTracker.onEventValue(NewInvestAccountActivity.this, "Recharge_Result", "Y_" + productInfo.getName());
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isDeposit) {
                        depositInvest();
                    } else {
                        legacyInvest();
                    }
                }
            }, 300L);
        }

        @Override
        public void onFailure() {
            EventTracker.onEventValue(NewInvestAccountActivity.this, "Recharge_Result", "N_" + productInfo.getName());
            DialogUtils.showShortToast((Context) activity, "充值失败，请稍候重试");
        }
    };

    /**
     * Closing the custody check dialog also leaves the screen.
     */
    private View.OnClickListener closeDepositListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != depositDialog) {
                depositDialog.dismiss();
            }
            EventTracker.onEvent(NewInvestAccountActivity.this, "Pop_deposit_colse");
            finish();
        }
    };

    /**
     * Callbacks from SmartMatchPayment: success opens the charge waiting screen, errors go to the
     * shared HTTP error handler, and a failure only stores the params it receives.
     */
    StringListener paymentListener = new StringListener() {

        @Override
        public void onSuccess(String response) {
            showChargeWaiting();
        }

        @Override
        public void onError(VolleyError error) {
            BaseHttpErrorListener errListener = new BaseHttpErrorListener(NewInvestAccountActivity.this);
            errListener.onErrorResponse(error);
        }

        @Override
        public void onFailure(String errParams) {
            payParams = errParams;
        }
    };

    /**
     * Order matters: depositManager before initData, which shows its dialog; initData before
     * loadUrls, which needs the product type and isKdb; views before loadProductDetail and
     * bindListeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_invest_account);
        depositManager = DepositAuthChecker.create(this);
        initData();
        loadUrls();
        loadDepositUrls();
        initViews();
        initTitleBar();
        initLayoutHeights();
        loadProductDetail();
        bindListeners();
        SystemBarTintAdjustManager.getInstance().setActivity(this)
                .setStatusBar(R.color.global_red_color, true);
        registerSmsObserver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending best-voucher lookup so it cannot show a loading dialog while the screen
        // is in the background.
        uiHandler.removeCallbacks(delayedLoadRunnable);
    }

    private void initData() {
        callSource = getIntent().getStringExtra("callSource");
        productInfo = (ProductBaseInfo) getIntent().getParcelableExtra("productInfoSerKey");
        minInvestMessage = getIntent().getStringExtra("min_invest_money_message");
        // Without a product nothing else in initData runs, and the dialog's button leaves through
        // backClickListener.
        if (productInfo == null) {
            currentDialog = DialogUtils.showListenerDialog(this, backClickListener, "获取项目信息失败，请稍后再试");
        } else {
            if ("kdb".equals(productInfo.getType())) {
                isKdb = true;
            }
            Logger.debug("===info", productInfo.toString());
            if (!isKdb) {
                // Non-kdb products take the increment from the intent, falling back to the
                // product's own; kdb products leave fakeIncrement null.
                fakeIncrement = getIntent().getStringExtra("fake_increment_invest_money");
                if (StringUtil.isEmpty(fakeIncrement)) {
                    fakeIncrement = productInfo.getIncrement_invest_money();
                }
                Logger.error("====fake", "fake_increment:  " + fakeIncrement);
            }
            voucherSupport = productInfo.isVoucher_support();
            // is_deposit "1" marks a custody product, and is_apply_bid "0" marks apply mode within
            // it.
            if ("1".equals(productInfo.is_deposit)) {
                isDeposit = true;
                if ("0".equals(productInfo.getIs_apply_bid())) {
                    isDepositApply = true;
                } else {
                    isDepositApply = false;
                }
            } else {
                isDeposit = false;
            }

            if (isDeposit) {
                // Custody products show the account check dialog on entry; the flag tells the
                // custody screens the user came from buying.
                int status = getDepositStatus();
                PreferenceHelper.getInstance().putBoolean("is_come_from_invest", true); // 用于标记从购买页面进去了
                depositDialog = depositManager.showCheckDialog(status, true, true, closeDepositListener);
            }

            // Shows a one-time notice for apply-mode custody products while the custody state is
            // not "1"; is_invest_first_in is set first so it is not shown again.
            if (!"1".equals(KDLCApplication.instance.getValue(DepositConstants.DEPOSIT_STATE_KEY)) && isDeposit && isDepositApply
                    && !"1".equals(KDLCApplication.instance.getValue("is_invest_first_in"))) {
                KDLCApplication.instance.putValue("is_invest_first_in", "1");
                firstInvestDialog = DialogUtils.showTwoButtonDialog(this, "投资前需知",
                        "该投资在江西银行存管体系内进行，资金划拨由银行管理，购买项目不需要输入交易密码。", "知道了",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (firstInvestDialog != null) {
                                    firstInvestDialog.dismiss();
                                }
                            }
                        }, -1);
            }
        }
    }

    /**
     * 通知刷新投资列表
     */
    private final void sendInvestRefresh() {
        // Broadcast so listing screens reload after the remaining amount changes.
        Intent refreshIntent = new Intent("invest_refresh");
        sendBroadcast(refreshIntent);
    }

    private void loadUrls() {
        // URLs come from the server config by id when it is ready; any left empty falls back to
        // built-in defaults chosen the same way by product type.
        if (getGlobalConfig().isConfigReady()) {
            remainMoneyUrl = isKdb ? KDLCApplication.instance.getUrlById(56)
                    : KDLCApplication.instance.getUrlById(334);
            if ("kdb".equals(productInfo.getType())) {
                investUrl = KDLCApplication.instance.getUrlById(28); //购买接口
                investOrderUrl = getGlobalConfig().getServerUrl(68); // 订单生成接口
            } else if ("cession".equals(productInfo.getType())) {
                investUrl = KDLCApplication.instance.getUrlById(37);
                investOrderUrl = getGlobalConfig().getServerUrl(68);
            } else {
                investUrl = KDLCApplication.instance.getUrlById(186); // 投资项目接口
                investOrderUrl = getGlobalConfig().getServerUrl(69); // 订单生成
            }
            agreementUrl = KDLCApplication.instance.getUrlById(61);
            payModeUrl = KDLCApplication.instance.getUrlById(276);
            rechargeUrl = KDLCApplication.instance.getUrlById(82);
        }

        if (StringUtil.isEmpty(remainMoneyUrl)) {
            remainMoneyUrl = isKdb ? "https://deposit.example/fundbox/today-remain"
                    : "https://deposit.example/deposit/account/remain-detail";
        }

        if (StringUtil.isEmpty(investUrl)) {
            if ("kdb".equals(productInfo.getType())) {
                investUrl = "https://deposit.example/fundbox/invest";
            } else if ("cession".equals(productInfo.getType())) {
                investUrl = "https://deposit.example/credit/apply-assignment"; //债权转让
            } else {
                investUrl = "https://deposit.example/project/invest-v2";
            }
        }

        if (StringUtil.isEmpty(investOrderUrl)) {
            if ("kdb".equals(productInfo.getType())) {
                investOrderUrl = "https://deposit.example/fundbox/invest-order";
            } else if ("cession".equals(productInfo.getType())) {
                investOrderUrl = "https://deposit.example/fundbox/invest-order";
            } else {
                investOrderUrl = "https://deposit.example/project/invest-order";
            }
        }

        if (StringUtil.isEmpty(agreementUrl)) {
            agreementUrl = "https://deposit.example/page/agreement";
        }

        if (StringUtil.isEmpty(payModeUrl)) {
            payModeUrl = "https://deposit.example/project/pay-mode-v2";
        }

        if (StringUtil.isEmpty(rechargeUrl)) {
            rechargeUrl = "https://deposit.example/user/charge";
        }

        // A missing config entry counts as "use SMS captcha"; only a value other than "1" turns it
        // off.
        if (StringUtil.isEmpty(KDLCApplication.instance.getUrlById(277))) {
            useSmsCaptcha = true;
        } else if ("1".equals(KDLCApplication.instance.getUrlById(277))) {
            useSmsCaptcha = true;
        } else {
            useSmsCaptcha = false;
        }
        // Voucher URLs already carry a query, which is why callers append with "&".
        bestVoucherUrl = StringUtil.getUrlOrDefault(98, "https://deposit.example/voucher/show-best-voucher");
        availableVouchersUrl = StringUtil.getUrlOrDefault(99, "https://deposit.example/voucher/show-available-vouchers"); //获取所有的可用抵扣券列表
    }

    private void loadDepositUrls() {
        // Custody endpoints follow the same config-or-default pattern.
        depositInvestUrl = StringUtil.getUrlOrDefault(324, "https://deposit.example/deposit/project/invest");
        depositCheckUrl = StringUtil.getUrlOrDefault(327, "https://deposit.example/deposit/project/check-pay");
    }

    private void initViews() {
        progressLayout = (LinearLayout) findViewById(R.id.progressView);
        errorNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        titleView = (TitleView) findViewById(R.id.title);
        investAccountLayout = (RelativeLayout) findViewById(R.id.investAccountView);

        productNameText = (TextView) findViewById(R.id.productName); //产品名称
        minAccountText = (AutoFixSizeTextView) findViewById(R.id.minAccount);
        timeText = (TextView) findViewById(R.id.time);
        aprText = (AutoFixSizeTextView) findViewById(R.id.apr); //项目的年化
        feeText = (AutoFixSizeTextView) findViewById(R.id.fee); //剩余金额
        investAmountEdit = (EditText) findViewById(R.id.investAccount); //输入金额
        clearAmountButton = (ImageView) findViewById(R.id.clearedittext); //清除金额按钮

        balancePayTipText = (TextView) findViewById(R.id.balancePayTip); //全部投资的提示
        investFirstTipLayout = (RelativeLayout) findViewById(R.id.investFirstTipView);
        balancePayCheckBox = (CheckBox) findViewById(R.id.balancePayCheckBox);
        safeTipText = (TextView) findViewById(R.id.safeTip);
        investButton = (TextView) findViewById(R.id.investBtn);
        voucherRightText = (TextView) findViewById(R.id.invest_voucher_text_right);
        voucherLayout = (RelativeLayout) findViewById(R.id.invest_voucher_rl);
        investTipLayout = (LinearLayout) findViewById(R.id.investTipView);

        redPackageLayout = (RelativeLayout) findViewById(R.id.rl_redpackage_layout);
        redPackageText = (TextView) findViewById(R.id.rl_package_text);
        redPackageCheckImage = (ImageView) findViewById(R.id.iv_redpackage_celected);

        if (productInfo != null && !StringUtil.isEmpty(productInfo.getMinMoney())) {
            if (isKdb) {
                // kdb hint in whole yuan: "10000" cents gives "100元起投".
                investAmountEdit.setHint(Integer.parseInt(productInfo.getMinMoney()) / 100 + "元起投");
            } else {
                if (StringUtil.isEmpty(minInvestMessage)) {
                    minInvestMessage = StringUtil.toYuan(productInfo.getMinMoney()) + "元起投";
                }
                //投资增量提醒
                if (!StringUtil.isEmpty(productInfo.getIncrement_invest_money())
                        && Double.parseDouble(productInfo.getIncrement_invest_money()) > 0.0) {
                    // incrementMoney is in yuan; when the intent's increment is larger, the hint
                    // states the real increment as a plain number, otherwise in a compact form.
                    incrementMoney = Double.parseDouble(StringUtil.toYuan(productInfo.getIncrement_invest_money()));
                    if (Double.parseDouble(StringUtil.toYuan(fakeIncrement)) > incrementMoney) {
                        investAmountEdit.setHint(minInvestMessage + "，" + incrementMoney + "的整数倍");
                    } else {
                        String increment;
                        if (StringUtil.isInteger(incrementMoney)) {
                            int incrementMoneyInt = (int) incrementMoney;
                            // Whole increments are shortened: 20000 gives "2万", 5000 "5千", 100
                            // "1百", 150 stays "150"; 2.5 is not whole and prints as "2.5".
                            if (incrementMoneyInt % 10000 == 0) {
                                increment = incrementMoneyInt / 10000 + "万的整数倍";
                            } else if (incrementMoneyInt % 1000 == 0) {
                                increment = incrementMoneyInt / 1000 + "千的整数倍";
                            } else if (incrementMoneyInt % 100 == 0) {
                                increment = incrementMoneyInt / 100 + "百的整数倍";
                            } else {
                                increment = incrementMoneyInt + "的整数倍";
                            }
                        } else {
                            increment = incrementMoney + "的整数倍";
                        }

                        investAmountEdit.setHint(minInvestMessage + "，" + increment);
                    }
                } else {
                    // Without a positive increment the hint shows only the minimum, and
                    // incrementMoney becomes the minimum in yuan, so the multiple checks in
                    // buyRemainClickListener then use the minimum as the step.
                    investAmountEdit.setHint(minInvestMessage); // 设置文本提示
                    incrementMoney = Double.parseDouble(StringUtil.toYuan(productInfo.getMinMoney()));
                }
                Logger.error("====center:", "整数倍: " + productInfo.getIncrement_invest_money() + "===" + minInvestMessage);
            }
        }
        investTipText = (TextView) findViewById(R.id.investTip);
        safeTipLayout = (RelativeLayout) findViewById(R.id.safeTipView);
        safeTipClickLayout = (RelativeLayout) findViewById(R.id.rl_safetip_view);
        safeTipCheckBox = (CheckBox) findViewById(R.id.cb_safetip);
        // Seeds the mirror flag from the layout's initial checkbox state.
        safeTipChecked = safeTipCheckBox.isChecked();
        Logger.error("====ischecked:", "oncreate（）：" + safeTipChecked);
        safeTipCheckLayout = (RelativeLayout) findViewById(R.id.rl_cb_safetip);
        safeTipDescText = (TextView) findViewById(R.id.tv_safetip_nkdb_desc);

        // Enlarges the checkbox's touch area by 100 on each side so the small box is easy to hit.
        ScreenUtil.expandTouchArea(safeTipCheckBox, 100, 100, 100, 100);

        spacerView = findViewById(R.id.tianchong);
        spacerLayoutParams = spacerView.getLayoutParams();
        keyboardLayout = findViewById(R.id.llCustomerKb);
        keyboardUtil = new KeyboardNumberUtil(this, keyboardLayout,
                KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.DECIMAL, investAmountEdit);

        // 根据不同的投资类型设置协议
        if (isKdb) {
            // kdb products show the static agreement row; others show the tickable row with the
            // product's HTML protocol text or a fallback.
            safeTipLayout.setVisibility(View.VISIBLE);
            safeTipClickLayout.setVisibility(View.GONE);
        } else {
            safeTipLayout.setVisibility(View.GONE);
            safeTipClickLayout.setVisibility(View.VISIBLE);
            if (productInfo != null && !StringUtil.isEmpty(productInfo.getInvest_protocol())) {
                safeTipDescText.setText(Html.fromHtml(productInfo.getInvest_protocol()));
            } else {
                safeTipDescText
                        .setText("我已阅读并同意《支付服务协议》，并知悉该项目在星辰金服招商银行千万风险保证金保障范围内");
            }
        }

        keyboardUtil.setmKeyboardClickListenr(new KeyboardNumberUtil.KeyboardNumberClickListener() {

            @Override
            public void click(String data) {
            }

            @Override
            public void clickDelete() {
            }

            // Called when the keypad's animation finishes; for non-kdb products an unticked
            // agreement is ticked with a scale animation and the flag set to match.
            @Override
            public void onAnimationEnd() {
                // 没有勾选协议时，自动勾选并播放动画
                if (!isKdb && !safeTipCheckBox.isChecked()) {
                    Animation scale = AnimationUtils.loadAnimation(
                            NewInvestAccountActivity.this, R.anim.anim_scale);
                    safeTipCheckBox.startAnimation(scale);
                    scale.setFillAfter(false);
                    safeTipCheckBox.setChecked(true);
                    safeTipChecked = true;
                }
            }

            @Override
            public void handleHideEt(EditText et, int height) {
                // When the keypad would cover the input, the spacer grows to keypad height minus
                // button height, and the scroll is posted so it runs after that layout change.
                if (et.getId() == R.id.investAccount) {
                    spacerLayoutParams.height = keyboardUtil.getKeyboardHeight() - investButton.getHeight();
                    spacerView.setLayoutParams(spacerLayoutParams);
                    timeoutHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            scrollView.smoothScrollBy(0, height);
                        }
                    });
                }
            }

            @Override
            public void postHideEt() {
                // Keypad hidden: spacer back to 5 dp, and an entered amount ticks the agreement
                // the same way as onAnimationEnd.
                spacerLayoutParams.height = StringUtil.dp2px(NewInvestAccountActivity.this, 5.0F);
                spacerView.setLayoutParams(spacerLayoutParams);
                investMoneyStr = investAmountEdit.getText().toString().trim();
                // 输入了金额但没有勾选协议时，自动勾选并播放动画
                if (!isKdb
                        && !safeTipCheckBox.isChecked()
                        && !StringUtil.isEmpty(investMoneyStr)) {
                    Animation scale = AnimationUtils.loadAnimation(
                            NewInvestAccountActivity.this, R.anim.anim_scale);
                    safeTipCheckBox.startAnimation(scale);
                    scale.setFillAfter(false);
                    safeTipCheckBox.setChecked(true);
                    safeTipChecked = true;
                }
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleView.setTitle(R.string.invest_title); //设置页面的标题
        titleView.showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title's back button only finishes, without the broadcast backClickListener
                // sends.
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    /**
     * 设置带有比例的控件的高度
     */
    private void initLayoutHeights() {
        // Both rows use the same ratio, so they come out the same height.
        screenWidth = getScreenWidth();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) investAccountLayout.getLayoutParams();
        layoutParams.height = (int) (screenWidth * widthRatio);
        investAccountLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams voucherLayoutParams = (LinearLayout.LayoutParams) voucherLayout.getLayoutParams();
        voucherLayoutParams.height = (int) (screenWidth * widthRatio);
        voucherLayout.setLayoutParams(voucherLayoutParams);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        // Watcher, focus and touch listeners together drive the custom keypad and button state;
        // the buy button uses buyRemainClickListener.
        investAmountEdit.addTextChangedListener(amountTextWatcher);
        investAmountEdit.setOnFocusChangeListener(amountFocusListener);
        investAmountEdit.setOnTouchListener(amountTouchListener);
        clearAmountButton.setOnClickListener(clearAmountClickListener);
        investButton.setOnClickListener(buyRemainClickListener);
        balancePayCheckBox.setOnCheckedChangeListener(balancePayCheckListener);
        investFirstTipLayout.setOnClickListener(allRemainClickListener);
        voucherLayout.setOnClickListener(voucherClickListener);

        safeTipLayout.setOnClickListener(agreementClickListener);
        safeTipCheckLayout.setOnClickListener(safeTipClickListener);
        safeTipDescText.setOnClickListener(protocolClickListener);

        errorNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProductDetail();
            }
        });
        redPackageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The red-packet toggle is refused without an amount, or when the amount (the
                // voucher's actual money if one is chosen) is below the packet: a 30 元 packet with
                // 20 typed shows the toast.
                investAmountText = investAmountEdit.getText().toString().trim();
                if (StringUtil.isEmpty(investAmountText)) {
                    DialogUtils.showLongToast((Context) activity, "请输入投资金额");
                    return;
                } else {
                    double investAmount = selectedVoucher == null ? Double.parseDouble(investAmountText)
                            : Double.parseDouble(selectedVoucher.getActual_money());
                    if (investAmount < redPacketDeduction) {
                        DialogUtils.showLongToast((Context) NewInvestAccountActivity.this, "买入金额需大于等于红包金额");
                        return;
                    }
                }

                if (redPackageCheckImage.isSelected()) {
                    redPackageCheckImage.setSelected(false);
                } else {
                    redPackageCheckImage.setSelected(true);
                }
            }
        });
    }

    /**
     * 投资前检查开户、认证等条件
     */
    private void checkInvestConditions() {
        // Custody: account step 0 lets the password and then the card be checked, each missing one
        // handed to depositManager, before invest runs; any other step shows the check dialog
        // again.
        if (isDeposit) {
            EventTracker.onEvent(this, "Deposit_Product_invest");
            int status = getDepositStatus();
            if (status == 0) {
                PreferenceHelper.getInstance().putBoolean("is_come_from_invest", true); // 用于标记从购买页面进去了
                if (!depositManager.isPasswordSet()) {
                    depositManager.setupPassword();
                } else if (!depositManager.isCardBound()) {
                    depositManager.bindCard();
                } else {
                    invest();
                }
            } else {
                depositDialog = depositManager.showCheckDialog(status, true, true, closeDepositListener);
            }
        } else if (!KDLCApplication.instance.isValue("real_verify_status", "1")) {
            DialogUtils.showRegisterGiftDialog(this, 0);
        } else if (!KDLCApplication.instance.isValue("card_bind_status", "1")) {
            DialogUtils.showRegisterGiftDialog(this, 1);
        } else if (!KDLCApplication.instance.isValue("set_paypwd_status", "1")) {
            DialogUtils.showRegisterGiftDialog(this, 2);
        } else {
            EventTracker.onEvent(this, "Pocket_Product_invest");
            invest();
        }
    }

    private int getDepositStatus() {
        // Step reported by depositManager; checkInvestConditions treats 0 as ready.
        return depositManager.getAccountStep();
    }

    private void loadProductDetail() {
        // Overlay stays until a balance reply with code 0 hides it.
        progressLayout.setVisibility(View.VISIBLE);
        errorNetLayout.setVisibility(View.GONE);
        if (productInfo != null) {
            productNameText.setText(productInfo.getName());
            minAccountText.setText(productInfo.getRepayment_type_desc());
            timeText.setText(productInfo.getTime());
            // A floating rate, when present, is shown instead of the fixed rate.
            if (!StringUtil.isEmpty(productInfo.getFloating_rate())) {
                aprText.setText(productInfo.getFloating_rate());
            } else {
                aprText.setText(productInfo.getApr());
            }
            feeText.setText(("kdb".equals(productInfo.getType())
                    ? StringUtil.toYuan(productInfo.getLeftMoney())
                    : StringUtil.toYuan(productInfo.getLeftMoney())) + "元");
            remainMoneyStr = productInfo.getLeftMoney();

            // 如果剩余金额不足起投金额，提示并填上剩余金额
            if (productInfo != null
                    && "1".equals(productInfo.getIs_last_invest())
                    && !"kdb".equals(productInfo.getType())
                    && Double.parseDouble(productInfo.getMinMoney()) >= Double.parseDouble(productInfo.getLeftMoney())) {
                lastInvestDialog = DialogUtils.showListenerDialog(activity, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        lastInvestDialog.dismiss();
                        investAmountEdit.setText(StringUtil.toYuan(productInfo.getLeftMoney()));
                        investButton.setBackgroundResource(R.drawable.global_redclick_selector);
                        canInvest = true;
                        balancePayCheckBox.setChecked(true);
                        autoFillAmount = true;
                    }
                }, "项目剩余金额不多啦，马上完成临门一脚");
            }

            // Without a remaining amount, Double.MAX_VALUE keeps updateInvestButton from clamping
            // any input.
            if (!StringUtil.isEmpty(productInfo.getLeftMoney())) {
                leftMoneyValue = Double.parseDouble(StringUtil.toYuan(productInfo.getLeftMoney()));
            } else {
                leftMoneyValue = Double.MAX_VALUE;
            }

            /** 协议内容设置*/
            if ("kdb".equals(productInfo.getType())) {
                protocolText = "我已阅读并同意《口袋宝服务协议》，并知悉该项目在星辰金服招商银行千万风险保证金保障范围内";
            } else {
                protocolText = "我已阅读并同意《支付服务协议》，并知悉该项目在星辰金服招商银行千万风险保证金保障范围内";
            }
            safeTipText.setText(protocolText);

            showVoucherTip(0);

            // A remaining amount of 0 blocks the screen; a novice product blocks users whose
            // is_novice is "0"; logged-in novices get an info dialog but continue; the balance is
            // requested in every non-blocking branch.
            if (!StringUtil.isEmpty(productInfo.getLeftMoney())
                    && Double.parseDouble(productInfo.getLeftMoney()) == 0.0) {
                currentDialog = DialogUtils.showListenerDialog(this, backClickListener,
                        "该项目已售罄，请选择其他投资项目哦");
            } else if (!isKdb
                    && "1".equals(productInfo.getIsNovice())
                    && KDLCApplication.instance.isValue("is_novice", "0")) {
                // 老用户购买新手项目
                currentDialog = DialogUtils.showListenerDialog(this, backClickListener,
                        productInfo.getOld_user_capacity());
            } else if (!isKdb
                    && "1".equals(productInfo.getIsNovice())
                    && KDLCApplication.instance.isLogin()
                    && KDLCApplication.instance.isValue("is_novice", "1")) {
                currentDialog = DialogUtils.showSimpleDialog(this, productInfo.getIs_novice_user());
                requestRemain();
            } else {
                requestRemain();
            }
        } else {
            // Same fallback as initData when the intent carried no product.
            currentDialog = DialogUtils.showListenerDialog(this, backClickListener, "获取项目信息失败，请稍后再试");
        }
    }

    /**
     * 请求剩余金额
     */
    private void requestRemain() {
        // remainMoneyUrl is the kdb quota or account balance endpoint depending on isKdb, both
        // handled by remainCallback.
        httpGet(remainMoneyUrl, remainCallback);
    }

    /**
     * 返回剩余金额的处理
     * @param obj
     */
    private void handleRemain(JSONObject obj) {
        // Custody products read the custody balance, others the usable balance; both come from the
        // data object, in cents.
        if (isDeposit) {
            userBalance = obj.optJSONObject("data").optString("deposit_avail_bal");
        } else {
            userBalance = obj.optJSONObject("data").optString("usable_money");
        }

        // The red packet and voucher count feed the red-packet row and the voucher row.
        redPacketMoney = obj.optJSONObject("data").optString("redpacket_money");
        redPacketMoneyStr = StringUtil.toYuan(redPacketMoney);
        voucherCount = obj.optJSONObject("data").optInt("has_voucher");

        Logger.print("====账户余额：" + userBalance + " ,红包余额： " + redPacketMoney + " ，是否用券" + voucherCount);
        //显示券优惠信息
        showVoucherTip(voucherCount);
        setRedPacket(redPacketMoney);
    }

    /**
     * 设置红包抵扣的展示
     */
    private void setRedPacket(String redPacket) {
        // Example: "3000" cents gives 30 元, so the row appears unselected; 0 hides it.
        redPacketDeduction = Double.parseDouble(StringUtil.toYuan(redPacket));
        Logger.error("====red_pack", "使用红包抵扣：" + StringUtil.toYuan(redPacket) + "元");
        if (redPacketDeduction > 0.0) {
            redPackageLayout.setVisibility(View.VISIBLE);
            redPackageText.setText("使用红包抵扣：" + StringUtil.toYuan(redPacket) + "元");
            redPackageCheckImage.setSelected(false);
        } else {
            redPackageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 口袋宝剩余额度的处理
     */
    private void handleKdbRemain(JSONObject obj) {
        // Quota reply for kdb: the quota sits at top level, and the span colours the amount after
        // the eight-character prefix; a quota of "0" blocks the screen.
        kdbRemainStr = obj.optString("today_remain");
        if (!StringUtil.isEmpty(kdbRemainStr)) {
            kdbRemain = Double.parseDouble(StringUtil.toYuan(kdbRemainStr));
            String remainTip = "您的购买额度仅剩" + StringUtil.toYuan(kdbRemainStr) + "元";
            SpannableString spanRemainStr = new SpannableString(remainTip);
            spanRemainStr.setSpan(new ForegroundColorSpan(Color.parseColor("#f03232")), 8,
                    StringUtil.toYuan(kdbRemainStr).length() + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            investTipText.setText(spanRemainStr);
            if (Integer.parseInt(kdbRemainStr) == 0) {
                currentDialog = DialogUtils.showListenerDialog(this, backClickListener,
                        "您的口袋宝剩余可投额度不足，请选择其他可投项目");
            }
        }
        // kdb products read the usable balance from the top level, not from data.
        userBalance = obj.optString("usable_money");
        Logger.error("userRemain:", "" + userBalance);
        kdbProtocol = obj.optString("invest_protocol");
        safeTipText.setText(StringUtil.isEmpty(kdbProtocol) ? protocolText : kdbProtocol);
    }

    /**
     * 一键投入全部余额
     */
    private void applyBalancePay(boolean isChecked, String userBalance) {
        // Nothing happens without a balance; the amounts compared below are cents strings unless
        // converted to yuan.
        if (!StringUtil.isEmpty(userBalance)) {
            String leftMoneyStr = productInfo.getLeftMoney();
            double userRemainMoney = Double.parseDouble(StringUtil.toYuan(userBalance));
            if (isChecked) {
                if (isKdb) {
                    Logger.error("kdbaddmoney111:", "leftMoney:" + leftMoneyValue + ", leftMoneyStr:" + leftMoneyStr
                            + ", kdbRemain:" + kdbRemain + ", kdbRemainStr:" + kdbRemainStr);
                    // kdb fill is the smallest of remaining amount, daily quota and balance, with
                    // autoFillMoneyStr kept as the matching cents string: left 5000, quota 2000
                    // and balance 1000 yuan end with addMoney 1000 and the balance string.
                    addMoney = leftMoneyValue > kdbRemain ? kdbRemain : leftMoneyValue;
                    autoFillMoneyStr = leftMoneyValue > kdbRemain ? kdbRemainStr : leftMoneyStr;
                    Logger.error("kdbaddmoney111:", "addMoney: " + addMoney + ", addMoneyDouble: " + autoFillMoneyStr);
                    Logger.error("kdbaddmoney222:", "userRemainMoney:" + userRemainMoney + ", userRemainString:" + userBalance);
                    addMoney = userRemainMoney > addMoney ? addMoney : userRemainMoney;
                    autoFillMoneyStr = userRemainMoney > addMoney ? autoFillMoneyStr : userBalance;
                    Logger.error("kdbaddmoney222:", "   " + autoFillMoneyStr);
                    investAmountEdit.setText(StringUtil.toYuan(autoFillMoneyStr));
                } else {
                    double minMoney = 0.0;
                    try {
                        minMoney = Double.parseDouble(productInfo.getMinMoney());
                    } catch (Exception e) {
                        // ignore
                    }
                    // Non-kdb: balance 500000, minimum 100000 and left 300000 cents make the left
                    // side 500000, above 300000, so the remaining amount is filled.
                    double remainMoney = Double.parseDouble(userBalance) - minMoney;
                    if ((remainMoney >= 0.0 ? remainMoney / incrementMoney * incrementMoney + minMoney : 0.0)
                            > Double.parseDouble(productInfo.getLeftMoney())) {
                        autoFillMoneyStr = productInfo.getLeftMoney();
                    } else if (Double.parseDouble(userBalance) > minMoney) {
                        if (Double.parseDouble(fakeIncrement) != 0.0) {
                            minMoney = Double.parseDouble(fakeIncrement);
                        }
                        // Otherwise the balance is rounded down to a whole number of steps (fake
                        // increment, or the minimum when that is 0): balance 123456 with step
                        // 10000 gives 12 * 10000 = 120000.
                        double tempMoney = minMoney * (int) (Double.parseDouble(userBalance) / minMoney);
                        // A positive single-order cap lowers the fill to the cap rounded down to
                        // the increment: cap 55000 with a 100-yuan increment gives floor(55000 /
                        // 10000) * 10000 = 50000.
                        if (Double.parseDouble(productInfo.getMax_invest_money()) > 0.0
                                && tempMoney > Double.parseDouble(productInfo.getMax_invest_money())) {
                            // The cap is rounded down to the increment; incrementMoney is in yuan, these amounts in cents.
                            tempMoney = Math.floor(Double.parseDouble(productInfo.getMax_invest_money()) / (incrementMoney * 100.0)) * (incrementMoney * 100.0);
                            if (Double.parseDouble(productInfo.getSingle_project_max_invest()) > 0.0
                                    && tempMoney > Double.parseDouble(productInfo.getSingle_project_max_invest())) {
                                tempMoney = Double.parseDouble(productInfo.getSingle_project_can_invest()) / incrementMoney * incrementMoney;
                            }
                        }
                        // BigDecimal prints whole values without a fraction, e.g. 120000.0 becomes
                        // "120000", which toYuan then converts.
                        autoFillMoneyStr = new BigDecimal(tempMoney).toString();
                    } else {
                        // A balance no larger than the minimum is filled as it is.
                        autoFillMoneyStr = userBalance;
                    }
                    addMoney = Double.parseDouble(StringUtil.toYuan(autoFillMoneyStr));
                    investAmountEdit.setText(StringUtil.toYuan(autoFillMoneyStr));
                }
                Logger.debug("====center: ", "一键投资的金额：" + StringUtil.toYuan(autoFillMoneyStr)
                        + "， 参加计算的金额： " + addMoney);
                investAmountEdit.setSelection(investAmountEdit.getText().length());
            } else if (autoFillAmount) {
                investAmountEdit.setText("");
            }
        }
        // Reset last so the next untick after a fill clears again.
        autoFillAmount = true;
    }

    /**
     * 投资：有口袋券入口且未选券时，先查询可用口袋券
     */
    private void invest() {
        // With the voucher row visible and nothing chosen, usable vouchers (first page, 15 items)
        // are looked up first; the callback then continues to the matching flow.
        if (voucherLayout.getVisibility() == View.VISIBLE && selectedVoucher == null) {
            httpGet(availableVouchersUrl + "&project_id=" + productInfo.getProductId() + "&money="
                    + investAmountEdit.getText().toString() + "&page=0&pageSize=15", availableVoucherCallback);
        } else if (isDeposit) {
            depositInvest();
        } else {
            legacyInvest();
        }
    }

    /**
     * 存管的投资接口
     */
    private void depositInvest() {
        Logger.debug("=====msg_invest", "这里是存管的投资方法"
                + StringUtil.formatDate("" + System.currentTimeMillis() / 1000L, " yyyy-MM-dd HH:mm:ss  ms"));
        investAmountText = investAmountEdit.getText().toString().trim();
        Logger.debug("=====msg", "投资校验： 输入金额    " + investAmountText);
        // "100." becomes "100"; a lone "." is left unchanged.
        if (investAmountText.endsWith(".") && investAmountText.length() > 1) {
            investAmountText = investAmountText.substring(0, investAmountText.length() - 1);
        }

        checkDialog = DialogUtils.showLoadingDialog(this, "投资校验中...");
        errorListener.setErrInterface(null);
        errorListener.setDialog(checkDialog);
        Logger.debug("=====msg", "投资校验： 获取金额    " + getInvestAmount() + "， 输入金额： " + investAmountText);
        HttpParams params = new HttpParams();
        // money is the final amount after voucher and red packet, not the raw input.
        params.add("money", getInvestAmount());
        httpPost(depositCheckUrl, params, depositCheckCallback);
    }

    /**
     * 展示存管的支付窗口
     */
    private void showPaymentDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        // The hint is the chosen voucher's attention text, else "未使用口袋券" when vouchers exist and
        // the product supports them, else empty.
        String freeTip = selectedVoucher != null && !StringUtil.isEmpty(selectedVoucher.getAttention())
                ? selectedVoucher.getAttention()
                : voucherCount > 0 && voucherSupport ? "未使用口袋券" : "";
        // A positive recharge_money makes the dialog's button open charging; otherwise it goes on
        // to create the order.
        View.OnClickListener listener = Double.parseDouble(depositCheckBean.getRecharge_money()) > 0.0
                ? rechargeOkListener : rechargeCancelListener;

        String investMoney = getInvestAmount();
        Logger.debug("====msg_inve ", "唤起支付弹窗"
                + StringUtil.formatDate("" + System.currentTimeMillis() / 1000L, " yyyy-MM-dd HH:mm:ss  ms"));

        currentDialog = DepositDialogs.showChargeMoneyDialog(this, investMoney, depositCheckBean,
                productInfo.getName(), freeTip, listener);
    }

    /** 拿到最终的投资金额*/
    private String getInvestAmount() {
        // Starts from the typed yuan, swaps in the voucher's actual money if one is chosen, then
        // subtracts the red packet when its row is visible and selected: voucher actual 990 minus
        // a 30 packet gives 960.
        String investMoney = investAmountEdit.getText().toString().trim();
        if (selectedVoucher != null) {
            investMoney = selectedVoucher.getActual_money();
        }
        return StringUtil.formatMoney(Double.parseDouble(redPackageLayout.getVisibility() == View.VISIBLE
                && redPackageCheckImage.isSelected()
                ? "" + (Double.parseDouble(investMoney) - Double.parseDouble(redPacketMoneyStr)) : investMoney));
    }

    /**
     * 查询订单
     */
    private void retryOrderQuery() {
        // Called when no recharge is needed; creates the order directly.
        queryOrder();
    }

    /**
     * 打开充值页面
     */
    private void openCharge() {
        if (depositCheckBean != null) {
            // Charge way 3 offers an online/offline choice dialog; way 2 opens the deposit screen
            // in offline mode, any other way in online mode.
            if (depositCheckBean.getCharge_way() == 3) {
                chargeDialog = DepositDialogs.showOfflineChargeDialog(this, "", depositCheckBean.getMaintain_time(),
                        chargeOnlineListener, chargeOfflineListener);
            } else {
                Intent intent = new Intent(this, UserDepositActivity.class);
                if (depositCheckBean.getCharge_way() == 2) {
                    intent.putExtra("is_offline_charge", true);
                } else {
                    intent.putExtra("is_offline_charge", false);
                }

                intent.putExtra("bind_phone", depositCheckBean.getBind_phone());
                intent.putExtra("id", depositCheckBean.getBind_id());
                // Recharge amount is converted from cents to yuan for the deposit screen.
                intent.putExtra("amount", StringUtil.toYuan(depositCheckBean.getRecharge_money()));
                intent.putExtra("toTag", UserDepositActivity.TO_VERIFICATION);
                intent.putExtra("to_online_recharge", "1".equals(depositCheckBean.getTo_online_recharge()));

                // Tells the deposit screen the user came from buying.
                KDLCApplication.instance.putValue("is_from_invest", "1");

                startActivity(intent);
            }
            Logger.info("====msg_invest_charge: " + depositCheckBean.getCharge_way());
        }
    }

    /**
     * 非存管项目的投资，先获取支付方式
     */
    private void legacyInvest() {
        Logger.debug("=====msg_invest", "老的投资方法");
        // The card type is reset to "0" (bank card) each time before the board is built.
        keyboardUtil.hideKeyboard();
        selectedCardType = "0";
        investMoney = StringUtil.toDouble(investAmountEdit.getText().toString().trim());
        // A loading dialog with a 35 s timeout is only added when none is showing, so an earlier
        // one is reused.
        if (currentDialog == null || !currentDialog.isShowing()) {
            currentDialog = DialogUtils.showDefaultLoadingDialog((Context) this);
            timeoutHandler.sendEmptyMessageDelayed(timeoutMsg, 35000L);
        }

        HttpParams params = new HttpParams();
        // A voucher's actual money, when present, replaces the typed amount; pay_type differs
        // between kdb and other products.
        if (selectedVoucher != null && !StringUtil.isEmpty(selectedVoucher.getActual_money())) {
            params.add("money", selectedVoucher.getActual_money());
        } else {
            params.add("money", investAmountEdit.getText().toString().trim());
        }
        if (isKdb) {
            params.add("pay_type", "1");
        } else {
            params.add("pay_type", "3");
        }

        httpPostJson(payModeUrl, params, payResponse);
    }

    private void showPaymentBoard() {
        // Finishing the password calls payWithPassword; picking a card whose bank_id is "kdb"
        // selects the kdb balance, otherwise the card is kept.
        paymentBoard = new CustomSelectPaymentBoard(this, new CustomSelectPaymentBoard.OnInputFinish() {

            @Override
            public void onFinished(String text) {
                payPassword = text;
                payWithPassword(payPassword);
            }
        }, productInfo.getName(), getInvestAmount(), accountPayInfo,
                titleView, new CustomSelectPaymentBoard.OnGetBankCardInfo() {

                    @Override
                    public void onGetBankCardInfo(UserBankCardInfo bankCardInfo) {
                        if (null != bankCardInfo) {
                            if ("kdb".equals(bankCardInfo.getBank_id())) {
                                selectedCardType = "1";
                            } else {
                                selectedCardType = "0";
                                selectedBankCard = bankCardInfo;
                                // Card status "2" on a third platform other than "2" opens
                                // LianDongActivity first; other cards recharge the shortfall and
                                // then invest.
                                if ("2".equals(selectedBankCard.getCard_status())
                                        && !"2".equals(selectedBankCard.getThird_platform())) {
                                    Intent intent = new Intent(NewInvestAccountActivity.this, LianDongActivity.class);
                                    intent.putExtra("id", selectedBankCard.getId());
                                    intent.putExtra("third_platform", selectedBankCard.getThird_platform());
                                    keyboardUtil.hideKeyboard(false);
                                    startActivity(intent);
                                } else {
                                    rechargeAndInvest();
                                }
                            }
                        } else {
                            Logger.info("userBankCardInfo is null !!!");
                        }
                    }
                }, selectedCardType, isKdb);
        // The voucher hint is set only when the voucher row is visible and there is text.
        if (voucherLayout.getVisibility() == View.VISIBLE && !StringUtil.isEmpty(voucherShowTip)) {
            paymentBoard.setVouhcerTipMsg(voucherShowTip);
        }

        paymentBoard.showAsDropDown(titleView);
    }

    /**
     * 带支付密码的付款
     * @param pass
     */
    private void payWithPassword(String pass) {
        // Cession products send invest_id, other non-kdb products send id, and kdb sends neither;
        // non-kdb products also send the chosen card type.
        if (StringUtil.isEmpty(pass)) {
            DialogUtils.showToast("请输入支付密码", 48, 0, (int) (screenWidth * 0.08 + 20.0));
        } else {
            HttpParams params = new HttpParams();
            if (productInfo.getType().equals("cession")) {
                params.add("invest_id", "" + productInfo.getProductId());
            } else if (!"kdb".equals(productInfo.getType())) {
                params.add("id", "" + productInfo.getProductId());
            }
            if (!isKdb) {
                params.add("is_kdb_pay", selectedCardType);
            }
            // investMoney is the yuan amount set in legacyInvest or queryOrder.
            params.add("money", "" + investMoney);
            params.add("order_id", orderId);
            params.add("pay_password", pass);
            params.add("redpacket_money", redPackageCheckImage.isSelected() && redPacketMoneyStr != null ? redPacketMoneyStr : "0");
            // kdb always pays from the remaining balance; other products send the voucher id or 0
            // and record whether a voucher was used.
            if (isKdb) {
                params.add("use_remain", "1");
            } else if (selectedVoucher != null) {
                params.add("voucher_id", selectedVoucher.getId());
                EventTracker.onEventValue(this, "Invest_coupon", "Y_" + productInfo.getName());
            } else {
                params.add("voucher_id", "0");
                EventTracker.onEventValue(this, "Invest_coupon", "N_" + productInfo.getName());
            }
            // The signature covers the params added before it, so any new parameter must be added
            // above this line.
            params.add("sign", StringUtil.sign(params));
            currentDialog = DialogUtils.showLoadingDialog(this, "安全支付中...");
            // Paying gets a longer 40 s timeout.
            timeoutHandler.sendEmptyMessageDelayed(timeoutMsg, 40000L);
            errorListener.setErrInterface(null);
            Logger.debug("====msg_invest_old", "投资金额：" + investMoney + "， 使用红包金额： "
                    + StringUtil.toYuan(redPacketMoney));
            securePost(investUrl, params, depositInvestResponse);
        }
    }

    // 投资成功后跳转到结果页
    private void showInvestSuccess(InvestResultInfo investResultInfo, JSONObject tips) {
        // Tips are attached only when the reply carried them.
        Intent giftIntent = new Intent(this, InvestSuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isKdb", isKdb);
        bundle.putParcelable("investInfoSerKey", investResultInfo);
        if (tips != null && !StringUtil.isEmpty(tips.toString())) {
            bundle.putParcelable("investInfoTipKey", JsonUtil.fromJson(tips.toString(), InvestTips.class));
        }
        giftIntent.putExtras(bundle);
        keyboardUtil.hideKeyboard(false);
        startActivity(giftIntent);
    }

    /**
     * 生成订单
     */
    private void queryOrder() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        // For custody products investMoney comes from the snapshot depositInvest took.
        if (isDeposit) {
            investMoney = StringUtil.toDouble(investAmountText);
        }
        currentDialog = DialogUtils.showLoadingDialog(this, "查询订单中...");
        HttpParams params = new HttpParams();
        // The order uses the raw typed amount and the voucher id, with is_deposit added for
        // custody products.
        params.add("money", "" + investAmountEdit.getText().toString().trim());
        Logger.error("====msg_invset_money", "   " + investAmountEdit.getText().toString().trim());
        params.add("voucher_id", selectedVoucher == null ? "0" : selectedVoucher.getId());
        if (isDeposit) {
            params.add("is_deposit", "1");
        }
        securePost(investOrderUrl, params, orderResponse);
    }

    /**
     * 存管项目的投资请求
     */
    private void depositInvestRequest() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        // Submits the custody investment with the order id from queryOrder.
        currentDialog = DialogUtils.showLoadingDialog(this, "正在投资中...");
        HttpParams params = new HttpParams();
        params.add("id", "" + productInfo.getProductId());
        // Uses the snapshot with any trailing dot already stripped by depositInvest.
        params.add("money", investAmountText);
        params.add("order_id", orderId);
        params.add("redpacket_money", redPackageCheckImage.isSelected() ? redPacketMoneyStr : "0");
        params.add("voucher_id", selectedVoucher == null ? "0" : selectedVoucher.getId());
        // invest_sign covers the params above it, so it has to be added last.
        params.add("invest_sign", StringUtil.sign(params));
        Logger.debug("====msg_invest_deposit", "投资金额：" + investAmountText + "， 使用红包金额： "
                + StringUtil.toYuan(redPacketMoney));
        securePost(depositInvestUrl, params, depositInvestListener);
    }

    /** 存管的投资返回*/
    private void handleDepositAction(DepositActionRequestBean actionRequestBean) {
        if (actionRequestBean != null) {
            Logger.debug("=====msg", "投资 请求 成功：  " + actionRequestBean.getOid());
            // The first custody invest shows a confirmation before leaving for the custody page;
            // the flag is saved right away so later invests go straight there.
            if (!"1".equals(KDLCApplication.instance.getValue("is_deposit_show_first_dialog"))) {
                KDLCApplication.instance.putValue("is_deposit_show_first_dialog", "1");
                DepositDialogs.showCancelConfirmDialog(this, "即将前往江西银行页面，请输入交易密码完成投资", null, "确定",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (currentDialog != null) {
                                    currentDialog.dismiss();
                                }
                                openDepositWebview(actionRequestBean);
                            }
                        });
            } else {
                openDepositWebview(actionRequestBean);
            }
        } else {
            Logger.error("=====msg", "   投资 error  bean == null ");
            ScreenUtil.toast((Context) this, "网络异常,请稍后再试");
        }
    }

    /**
     * 跳转存管的请求页面
     * @param actionRequestBean 通用的存管bean
     */
    private void openDepositWebview(DepositActionRequestBean actionRequestBean) {
        Intent intent = new Intent(this, DepositWebviewActivity.class);
        // The custody page receives the action address and the request body; this screen finishes
        // so returning skips it.
        intent.putExtra("url", actionRequestBean.getAction());
        intent.putExtra("request_value", actionRequestBean.getRequest());
        startActivity(intent);
        finish();
    }

    /**
     * 申请成功后跳到投资等待页面
     */
    private void showDepositWaiting(DepositInvestSucceedBean bean) {
        // The result bean is passed on, and this screen finishes.
        Intent intent = new Intent(this, DepositInvestWaitingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("apply_deposit_succeed", bean);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void updateInvestButton(String investAmountText) {
        // No text: grey button, buying blocked, and the voucher row reset to its plain "请选择".
        if (StringUtil.isEmpty(investAmountText)) {
            investButton.setBackgroundResource(R.drawable.btn_grey_background);
            canInvest = false;
            voucherRightText.setText("请选择");
            voucherRightText.setTextColor(getResources().getColor(R.color.global_label_color));
            return;
        }
        // Non-numeric text becomes -1, which is below every minimum, so buying stays blocked.
        investAmountText = StringUtil.isNumber(StringUtil.nullToDefault(investAmountText, "")) ? investAmountText : "-1";

        // An amount at or above the remaining amount is clamped to it with the watcher detached:
        // left 500 yuan with 800 typed becomes the remainder and enables buying.
        if (Double.parseDouble(investAmountText) >= leftMoneyValue) {
            investAmountEdit.removeTextChangedListener(amountTextWatcher);
            if (isKdb) {
                investAmountEdit.setText(StringUtil.toYuan(productInfo.getLeftMoney()));
            } else {
                investAmountEdit.setText(StringUtil.toYuan(productInfo.getLeftMoney()));
            }
            investAmountEdit.setSelection(investAmountEdit.getText().length());
            investAmountEdit.addTextChangedListener(amountTextWatcher);
            investButton.setBackgroundResource(R.drawable.global_redclick_selector);
            canInvest = true;
        } else {
            double minInvestAmount = 0.0;
            // Below the remainder, non-kdb products need at least the minimum in yuan; kdb uses 0
            // here, since its minimum is checked at purchase time.
            if (!isKdb) {
                minInvestAmount = Double.parseDouble(StringUtil.isNumber(StringUtil.nullToDefault(productInfo.getMinMoney(), ""))
                        ? StringUtil.toYuan(productInfo.getMinMoney()) : "0");
            }
            if (Double.parseDouble(investAmountText) >= minInvestAmount) {
                investButton.setBackgroundResource(R.drawable.global_redclick_selector);
                canInvest = true;
            } else {
                investButton.setBackgroundResource(R.drawable.btn_grey_background);
                canInvest = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_VOUCHER) {
            switch (resultCode) {
                case 0:
                    if (data != null) {
                        Logger.debug("====msg_inve", "从选券返回投资页"
                                + StringUtil.formatDate("" + System.currentTimeMillis() / 1000L, " yyyy-MM-dd HH:mm:ss  ms"));
                        // A picked voucher sets the payment hint, applies itself and writes a tip
                        // chosen by its type.
                        Voucher voucher = (Voucher) data.getSerializableExtra("selectItem");
                        if (voucher == null) {
                            DialogUtils.showShortToast((Context) activity, "未选择口袋券");
                        } else {
                            voucherShowTip = voucher.getAttention();
                            applyVoucher(voucher);
                            //设置当前的投资tips
                            if ("1".equals(voucher.getType())) {
                                // Type 1 shows the amount actually paid; the colour starts after
                                // the four-character "实付金额".
                                String voucherStr = "实付金额" + voucher.getActual_money() + "元";
                                SpannableString spanRemainStr = new SpannableString(voucherStr);
                                spanRemainStr.setSpan(new ForegroundColorSpan(Color.parseColor("#f03232")), 4,
                                        voucher.getActual_money().length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                investTipText.setText(spanRemainStr);
                            } else if ("2".equals(voucher.getType())) {
                                String voucherStr;
                                // Types 2 and 4 add to the yearly rate, preferring the floating
                                // rate; the colour starts after the seven-character "总计预期年化:".
                                if (!StringUtil.isEmpty(productInfo.getFloating_rate())) { //浮动利率
                                    voucherStr = "总计预期年化:" + productInfo.getFloating_rate() + "+" + voucher.getDeduction()
                                            + "%";
                                } else {
                                    voucherStr = "总计预期年化:" + productInfo.getApr() + "+" + voucher.getDeduction()
                                            + "%";
                                }
                                SpannableString spanRemainStr = new SpannableString(voucherStr);
                                spanRemainStr.setSpan(new ForegroundColorSpan(Color.parseColor("#f03232")), 7,
                                        voucherStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                investTipText.setText(spanRemainStr);
                            } else if ("3".equals(voucher.getType())) {
                                // Type 3 shows the cash returned after investing.
                                investTipText.setText(Html.fromHtml("投资完成后返还<font color=\"#f03232\">"
                                        + voucher.getDeduction() + "元</font>现金至您的账户余额"));
                            } else if ("4".equals(voucher.getType())) {
                                String voucherStr;
                                if (!StringUtil.isEmpty(productInfo.getFloating_rate())) {
                                    voucherStr = "总计预期年化:" + voucher.getDeduction_apr() + "+" + productInfo.getFloating_rate();
                                } else {
                                    voucherStr = "总计预期年化:" + voucher.getDeduction_apr() + "+" + productInfo.getApr();
                                }
                                SpannableString spanRemainStr = new SpannableString(voucherStr);
                                spanRemainStr.setSpan(new ForegroundColorSpan(Color.parseColor("#f03232")), 7,
                                        voucherStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                investTipText.setText(spanRemainStr);
                            }

                            // When the pick came from the invest prompt, investing continues at
                            // once.
                            if (data.getBooleanExtra("fromInvest", false)) {
                                Logger.debug("====msg_inve", "执行投资方法"
                                        + StringUtil.formatDate("" + System.currentTimeMillis() / 1000L, " yyyy-MM-dd HH:mm:ss  ms"));
                                if (isDeposit) {
                                    depositInvest();
                                } else {
                                    legacyInvest();
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    // Result 1 means no voucher applies: the message is shown, the hint cleared,
                    // and the row stops reacting to taps.
                    String alert = data.getStringExtra("message");
                    String quickAlert = data.getStringExtra("deduction_info");

                    DialogUtils.showSimpleDialog(this, alert);
                    voucherShowTip = "";
                    voucherRightText.setText(quickAlert);
                    voucherLayout.setOnClickListener(null);
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_CHARGE) {
            // Whatever the charge screen returns, investing is retried after 300 ms.
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isDeposit) {
                        depositInvest();
                    } else {
                        legacyInvest();
                    }
                }
            }, 300L);
        }
    }

    private void showVoucherTip(int size) {
        // The voucher row needs vouchers, a non-kdb product and voucher support.
        if (size > 0 && !isKdb && productInfo.isVoucher_support()) {
            voucherLayout.setVisibility(View.VISIBLE);
        } else {
            voucherLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 选择优惠券
     * @param voucher
     */
    private void applyVoucher(Voucher voucher) {
        // Stores the voucher and refreshes the button so its state matches the current amount.
        selectedVoucher = voucher;
        voucherRightText.setTextColor(getResources().getColor(R.color.global_red_color));
        voucherRightText.setText(voucher.getDeduction_info());
        updateInvestButton(investAmountEdit.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops SMS watching registered in onCreate.
        getContentResolver().unregisterContentObserver(smsObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dialog left over from before leaving the screen is closed.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        // Set by rechargeOkListener; the checks run once and the flag is cleared so later resumes
        // do not repeat them.
        if (resumeInvest) {
            resumeInvest = false;
            checkInvestConditions();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void registerSmsObserver() {
        // Watches the SMS content URI and its descendants on uiHandler.
        smsObserver = new SmsCodeObserver(uiHandler);
        getContentResolver().registerContentObserver(smsUri, true, smsObserver);
    }

    /**
     * 充值后投资
     */
    private void rechargeAndInvest() {
        HttpParams params = new HttpParams();
        // Recharges the shortfall on the chosen card; a stored captcha is sent once and then
        // cleared.
        params.add("amount", "" + StringUtil.toAmount(accountPayInfo.getNeed_money()));
        params.add("bind_id", selectedBankCard.getId());
        if (!StringUtil.isEmpty(captcha)) {
            params.add("captcha", captcha);
            captcha = null;
        }

        // With SMS captcha the helper runs the payment; otherwise a direct post with a 40 s
        // timeout is sent.
        if (useSmsCaptcha) {
            if (payHelper == null) {
                payHelper = new SmartMatchPayment(this, getHandler(), paymentListener);
            }
            payHelper.setSelectedCard(selectedBankCard);
            payHelper.setParams(params);
            payHelper.startPay();
        } else {
            currentDialog = DialogUtils.showLoadingDialog(this, "正在充值...");
            timeoutHandler.sendEmptyMessageDelayed(timeoutMsg, 40000L);
            securePost(rechargeUrl, params, rechargeResponse);
        }
    }

    private void handleRechargeError(JSONObject response) {
        try {
            // Code 2002 goes to secure-pay authorization, 2001 asks for an SMS code, an is_try of
            // 1 offers a retry, and anything else shows the message; -100 marks a missing is_try.
            if (response.getInt("code") == 2002) {
                payAuth2(response);
            } else if (response.optInt("code") == 2001) {
                showBindCard(response);
            } else if (response.optInt("is_try", -100) != -100 && 1 == response.optInt("is_try")) {
                if (bindCardDialog != null) {
                    bindCardDialog.dismiss();
                }
                currentDialog = DialogUtils.showLabeledActionDialog(this,
                        response.getString("message"), "放弃", "重试",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                currentDialog.dismiss();
                                captcha = null;
                                rechargeAndInvest();
                            }
                        });
            } else {
                currentDialog = DialogUtils.showMessageDialog((Activity) this, response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void payAuth2(JSONObject response) {
        try {
            // Hands the reply's payParams to MobileSecurePayer, whose result comes back through
            // payHandler.
            payParams = response.getString("payParams");
            new MobileSecurePayer().payAuth(payParams, payHandler, 1, this, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showBindCard(JSONObject response) {
        // Records the event, closes the loading dialog and timeout, then asks for the SMS code.
        EventTracker.onEventValue(this, "Recharge_Result", "W_" + productInfo.getName());
        if (currentDialog != null) {
            currentDialog.dismiss();
            timeoutHandler.removeMessages(timeoutMsg);
        }
        SmsCodeDialog smsCodeDialog = new SmsCodeDialog(activity,
                rechargeUrl,
                "" + Math.round(Double.parseDouble(accountPayInfo.getNeed_money()) * 100.0),
                "", new SmsCodeDialog.SmsCodeListener() {

                    @Override
                    public void onConfirm(String code) {
                        // A confirmed code is stored and the recharge sent again with it.
                        captcha = code;
                        rechargeAndInvest();
                    }

                    @Override
                    public void onCancel() {
                        bindCardDialog.dismiss();
                        bindCardDialog.cancel();
                    }

                    @Override
                    public void onTrial(JSONObject result) {
                        if (bindCardDialog != null) {
                            bindCardDialog.dismiss();
                        }
                        try {
                            // A retry offer from the dialog clears the captcha before recharging
                            // again.
                            currentDialog = DialogUtils.showLabeledActionDialog(NewInvestAccountActivity.this,
                                    result.getString("message"), "放弃", "重试", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            currentDialog.dismiss();
                                            captcha = null;
                                            rechargeAndInvest();
                                        }
                                    });
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onBindCard(JSONObject result) {
                        if (bindCardDialog != null) {
                            bindCardDialog.dismiss();
                        }
                        try {
                            currentDialog = DialogUtils.showConfirmDialog(NewInvestAccountActivity.this,
                                    result.getString("bind_card_tip"), "确定", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            currentDialog.dismiss();
                                            handleRechargeError(result);
                                        }
                                    });
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onSwitch(JSONObject result) {
                        if (bindCardDialog != null) {
                            bindCardDialog.dismiss();
                        }
                        payAuth2(result);
                    }
                }, selectedBankCard.getBind_phone());
        // Hides the system keyboard if a view has focus, so it does not cover the SMS dialog.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // Kept so every recharge outcome can close it.
        bindCardDialog = smsCodeDialog.showDialog(this);
    }

    @Override
    protected void onRechargeSucceeded() {
        // Records a successful recharge for this product.
        EventTracker.onEventValue(this, "Recharge_Result", "Y_" + productInfo.getName());
    }

    @Override
    protected void showChargeWaiting() {
        try {
            // payParams must be JSON; the waiting screen gets the order fields and reports back
            // under REQUEST_CHARGE.
            JSONObject szObj = new JSONObject(payParams);
            Intent intent = new Intent();
            intent.setClass(this, ChargeWaitingActivity.class);
            intent.putExtra("no_order", szObj.optString("no_order"));
            intent.putExtra("info_order", szObj.optString("info_order"));
            intent.putExtra("call_source", "charge");
            intent.putExtra("fromTag", "fromInvest");
            intent.putExtra("third_platform", szObj.optString("third_platform"));
            keyboardUtil.hideKeyboard(false);
            startActivityForResult(intent, REQUEST_CHARGE);
        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtils.showShortToast((Context) activity, "");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides the custom keypad, and only then leaves.
        if (keyboardUtil.isKeyboardShow()) {
            keyboardUtil.hideKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showNoNetwork() {
        // Both error callbacks only close the current dialog.
        dismissLoading(false);
    }

    @Override
    public void showErrReq() {
        dismissLoading(true);
    }

    private void dismissLoading(boolean errReq) {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /** 网络异常时展示可点击刷新的布局*/
    private void showErrorView() {
        // Swaps the loading overlay for the tap-to-retry layout.
        errorNetLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Hides both the overlay and the retry layout once data has loaded.
     */
    private void hideLoading() {
        errorNetLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }
}
