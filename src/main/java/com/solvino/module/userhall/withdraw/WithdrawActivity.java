/*
 * Runs the withdrawal screen. It loads balances, fees and card lists from the withdraw-info
 * request, lets the user pick a target (deposit card, old card or KDB) and a card, checks the
 * typed amount, then submits it. onCreate wires views, URLs, title and listeners, and initLayout
 * fires the info request. infoCallback stores depositWithdrawResponse and picks a mode from the
 * stored user_dep_type; selectCard turns mode and card into the shared caps that moneyWatcher and
 * withdrawClick read. Deposit-mode withdrawals post to withdrawApplyUrl and continue in a web
 * view; the other modes ask for the pay password and post to withdrawUrl.
 */
package com.solvino.module.userhall.withdraw;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.http.request.HttpResponse2;
import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.BankCardBindInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.lianlian.MobileSecurePayer;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.RelativeLayout.ResizeListener;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.CustomPaymentBoard;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.util.dialog.PasswordErrorDialog;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.MyKdbDetailActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.AccountRemainNewActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.BigAccountChargeActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeWaitingActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.LianDongActivity;
import com.solvino.module.auxiliary.event.StateHolder;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.deposit.DepositAuthChecker;
import com.solvino.module.deposit.accountcenter.activity.DepositWebviewActivity;
import com.solvino.module.userhall.withdraw.popup.CardSelectPopup;
import com.solvino.module.userhall.withdraw.popup.WithdrawMenuPopup;
import com.solvino.module.userhall.withdraw.bean.DepositCardsBean;
import com.solvino.module.userhall.withdraw.bean.DepositWithdrawResponseBean;
import com.solvino.module.userhall.withdraw.bean.PopupWindowBean;
import com.solvino.module.userhall.withdraw.bean.StayTip;
import com.solvino.module.userhall.withdraw.bean.WithDrawSuccessBean;
import com.solvino.module.userhall.withdraw.bean.WithdrawInfoBean;
import com.solvino.module.userhall.withdraw.bean.WithdrawResponseBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.database.OrmManager;
import com.galvovo.framework.http.HttpError;
import com.android.volley.Response;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;
import com.galvovo.sdk.component.ui.dailog.OnDialogClickEvent;
import com.galvovo.widget.dialog.AlertDialog2;
import de.greenrobot.event.EventBus;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现类，提现绑卡
 *
 */
public class WithdrawActivity extends BaseActivity implements
        BaseHttpErrorListener.HttpErrorInterface, ResizeListener {

    /**
     * Request code checked in onActivityResult. A RESULT_OK reply fills bankNameResultText and
     * bankNameResult from the extras; any other result code resets both to empty strings.
     */
    public static final int REQUEST_BANK_NAME = 1;

    // 充值提现余额状态显示
    public final static int MODE_DEPOSIT = 1; // 资金托管模式
    public final static int MODE_OLD_CARD = 2; // 普通模式
    public final static int MODE_KDB = 3; // 口袋宝模式
    private RelativeLayout bigAccountLayout;
    private TextView tvTitleRemain;// 银行卡余额
    private TextView remainMoney; // 银行卡余额相关参数
    private Handler mainHandler = new Handler();// 主线程handler
    /**
     * Index into getDeposit_cards(). infoCallback resets it to 0 when cards arrive, and
     * bankSelectListener moves it while keeping each item's selectflag in step with it.
     */
    private int selectedIndex;// 选中的托管卡index
    /**
     * Shared by MODE_OLD_CARD and MODE_KDB, because both pick from getOld_cards(). Switching
     * between those two tabs keeps the same card selected.
     */
    private int selectedOldIndex;// 选中的老卡index（提现到银行卡、口袋宝）
    /**
     * Holds one of the MODE_ constants. selectCard sets it, and doWithdraw, moneyWatcher, the
     * card-row click and bankSelectListener read it to choose the card list and the submit path.
     */
    private int withdrawMode;// 提现模式（1为资金托管，2为普通模式，3为口袋宝）
    private int focusedViewId = -1;
    private ScrollView scrollView;
    private View fillView;
    /**
     * Cached once in initViews so postHideEt can set the filler view's height to zero by editing
     * this same object and reapplying it.
     */
    private ViewGroup.LayoutParams fillLayoutParams; // 填充view的参数，用于软键盘滚动
    private TextView btnWithdraw;// 提现按钮
    /**
     * Kept in a field so that selectCard can reinstall it on every card change. This undoes the
     * swap to lianDongClick that selectCard makes for a card whose status is "2".
     */
    private OnClickListener withdrawClick;// 提现按钮的提现listener
    private TextView networkLoad;// 网络加载失败
    private TextView networkText;// 网络显示位置
    private RelativeLayout withdrawLayout;
    private LinearLayout progressView;
    private ClearEditText etMoneyValue;
    private TextView tvBankName;
    private TextView tvBankNum;
    private TextView tvBankDesc;
    private TextView tvArriveTime;// 预计多久到账
    private TextView tvBigCount;
    private ImageView ivClose;
    private RelativeLayout rlBank;
    private RelativeLayout rlBankCard;
    private ImageView ivTips;
    private ImageView ivTipsDeposit;
    private TextView tvBigDesc;
    private KDLCImageView ivBankIcon;
    private ImageView ivFastHead;
    private View customerKbView;
    private KeyboardNumberUtil keyboardUtil;
    private AlertDialog alertDialog;
    private String withdrawUrl;// 普通模式提现接口
    private String withdrawInfoUrl;// 提现信息接口
    private BankCardBindInfo bankCardBindInfo;
    private String bankCardId;// 所选卡 id
    private String bankId;// 所选卡ID

    /**
     * Set only by a bind-card reply with code 2000. goChargeWaiting later parses it for no_order
     * and info_order, so it must be filled before onPayNeedWait runs.
     */
    private String payParams;
    private String cardNo;// 所选卡 no
    private String thirdPlatform;
    /**
     * Card-level cap taken from the card's withdraw_money. It is recomputed only for non-deposit
     * cards, and withdrawClick compares against it only when isDepositCard is false.
     */
    private double maxCardWithdraw;
    /**
     * Effective cap. For non-deposit cards it is the smaller of the card cap and the balance
     * stored in the card; for deposit cards it is that balance alone. A value of 0 makes
     * withdrawClick stop with a toast before any dialog opens.
     */
    private double maxWithdrawMoney;// 银行卡最大提现金额
    /**
     * Text written back into the amount box whenever the user exceeds the cap. It starts as "0.00"
     * until selectCard derives it from the card.
     */
    private String maxWithdrawText = "0.00";// 最大可以提现金额 字符串表示
    private String needCity;
    private String regularUrl;
    private String noticeUrl;
    private String rechargeUrl;
    /**
     * A value of 0 sends a banner tap to the big-account charge screen. Any other value opens
     * attentionUrl in a web view titled with attentionDesc.
     */
    private int attentionType;// 提现风险提示类型
    private String attentionDesc;// 提现风险提示 文字描述
    private String attentionUrl;
    /**
     * The banner's id from the notice reply. It is compared with the draw_attention_display
     * preference to decide whether the banner stays hidden.
     */
    private String attentionValue;// 提现风险提示值
    private String attentionDisplay;// 提现风险提示是否显示，1为显示并与attention_value 值关联
    private String bankCardBindUrl;// 银行卡绑定接口
    private String bankNameResult;
    private String bankNameResultText;
    /**
     * Trimmed snapshot of the amount box, taken at the start of withdrawClick. The pay-password
     * paths submit this snapshot rather than the live text.
     */
    private String inputAmount;// 输入的提现金额
    /**
     * Parsed from the info reply via StringUtil.formatMoney. withdrawClick refuses amounts at or
     * below it.
     */
    private double withdrawFee;
    private int unusedCount;
    private double minWithdrawMoney;// 最小提现金额
    private double usableMoney;// 可用余额
    private String usableMoneyText; // 可用余额
    private String orderId;// 订单号
    /**
     * When this is zero or negative, both branches of doWithdraw show the fee dialog first and
     * continue only from its confirm button.
     */
    private int leftFreeTimes;// 免费次数
    private int monthlyFreeTimes;// 月免费次数
    private ClearEditText etBankCode;
    private double kdbUsableMoney;// 口袋宝可用余额
    private double depositAvailBal;// 资金托管可用余额
    private String amountTip;// 提现金额说明
    /**
     * Retention prompt from the info reply. withdrawClick shows it when the amount reaches the
     * tip's formatted amount and its title is non-empty.
     */
    private StayTip stayTip;
    private WithdrawResponseBean withdrawResponse;

    private String pendingText;
    private String unusedText;
    private String unusedUrl;
    private String unusedTitle;
    private int unusedIndex;

    /**
     * 选择银行卡弹窗
     */
    private CardSelectPopup bankSelectPopup;

    /*******************************************************
     * 选卡界面
     */

    private LinearLayout llWithdrawSelect; // 选择提现界面布局
    private TextView tvWithdrawBalance, tvWithdrawKdb, tvDepositBalance; // 提现, 提现至口袋宝
    // 资金托管

    /******************************************************
     * 标题栏右上角
     */
    private TitleView titleView;
    private WithdrawMenuPopup menuPopup;

    /**
     * The card behind every limit and label on screen. It is assigned in selectCard, where a null
     * argument falls back to the first card of the mode's list.
     */
    private DepositCardsBean selectedCard;

    /********************************************************
     * 账户管理
     */
    private DepositAuthChecker depositManager;//托管相关
    /**
     * True only after selectCard runs in MODE_DEPOSIT. It turns off the card-cap and
     * full-withdrawal checks in withdrawClick and changes how maxWithdrawMoney is derived.
     */
    private boolean isDepositCard;//是否为托管卡
    /**
     * The KDB tab sets this and the other two tabs clear it. It chooses is_kdb in submitWithdraw
     * and the wording of the zero-balance and over-cap messages, and it makes infoCallback click
     * the KDB tab again after loading.
     */
    private boolean isKdbMode = false;
    /**
     * Read from the user_dep_type preference in onCreate. infoCallback routes "1" to
     * showExperienceWithdraw, "2" to showDepositWithdraw and anything else to showNormalWithdraw.
     * withdrawClick shows the one-time grey tips only for "1".
     */
    private String userDepType = "0";
    private String userName;

    /*******************************************************
     * 获得服务器数据
     */
    private DepositWithdrawResponseBean depositWithdrawResponse;

    /**
     * Registers with EventBus first so that onEventMainThread can close the screen. It then reads
     * the deposit type and the user name used in preference keys, and runs the init steps in the
     * order they need. initViews finds the views that initData's banner listener and initTitle
     * touch, and initData sets withdrawInfoUrl before initLayout sends the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        EventBus.getDefault().register(this);
        llWithdrawSelect = (LinearLayout) findViewById(R.id.ll_withdraw_select);
        depositManager = DepositAuthChecker.create(this);
        userDepType = KDLCApplication.instance.getPreference("user_dep_type");
        Logger.info("====msg_dep_type_withdraw", "当前账号的type： " + userDepType);
        userName = KDLCApplication.instance.getPreference("_username");
        initViews(); // 初始化
        initData(); // 初始化变量
        initTitle(); // 设置头部
        initLayout(); // 布局创建、加载
        initListeners(); // 各种listener
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);

    }

    /**
     * 加载提现界面，和选择
     */
    private void showWithdrawSelect() {

        // Clicking a tab here runs its account checks and sets isKdbMode, but selectCard does
        // nothing until the info reply has set depositWithdrawResponse. When iskdb was "1",
        // infoCallback clicks the KDB tab again once the data is in.
        if ("1".equals(getIntent().getStringExtra("iskdb"))) {
            isKdbMode = true;
            llWithdrawSelect.setVisibility(View.VISIBLE);
            tvWithdrawKdb.performClick();
        } else {
            isKdbMode = false;
            llWithdrawSelect.setVisibility(View.VISIBLE);
            tvWithdrawBalance.performClick();
        }

    }

    /**
     * 为变量赋值、获取服务器数据
     */
    private void initData() {
        // URLs are read from the config manager only once it reports ready. Each one still empty
        // afterwards gets a built-in default, so none of them is empty by the time a request uses
        // it.
        if (getConfigManager().isReady()) {

            withdrawUrl = getConfigManager().getUrl(44);
            withdrawInfoUrl = getConfigManager().getUrl(328);
            regularUrl = getConfigManager().getUrl(87);
            bankCardBindUrl = getConfigManager().getUrl(48);
            noticeUrl = KDLCApplication.instance.getGlobalConfigValue(208);
            // rechargeUrl is derived from regularUrl by appending the recharge_and_withdraw type
            // and a trailing &. It stays null when regularUrl is empty, and the fallback below
            // then covers it.
            rechargeUrl = StringUtil.isEmpty(regularUrl) ? null : regularUrl + "?type=recharge_and_withdraw&";
            withdrawApplyUrl = getConfigManager().getUrl(329);
        }
        if (StringUtil.isEmpty(bankCardBindUrl)) {
            bankCardBindUrl = "https://deposit.example/user/bind-card";
        }
        if (StringUtil.isEmpty(withdrawUrl)) {
            withdrawUrl = "https://deposit.example/account/withdraw";
        }
        if (StringUtil.isEmpty(withdrawInfoUrl)) {
            withdrawInfoUrl = "https://deposit.example/deposit/withdraw/withdraw-info";
        }
        if (StringUtil.isEmpty(regularUrl)) {
            regularUrl = "https://deposit.example/page/regular";
        }
        if (StringUtil.isEmpty(noticeUrl)) {
            noticeUrl = "https://deposit.example/page/notice-trumpet";
        }
        if (StringUtil.isEmpty(rechargeUrl)) {
            rechargeUrl = "https://deposit.example/page/regular?type=recharge_and_withdraw&";
        }
        if (StringUtil.isEmpty(withdrawApplyUrl)) {
            withdrawApplyUrl = "https://deposit.example/deposit/withdraw/withdraw";
        }
        // Hands noticeUrl and attentionListener to renderTrumpet. The listener reads the reply's
        // trumpet.withdraw section to fill and show or hide the yellow banner.
        renderTrumpet(noticeUrl, attentionListener);// 风险声明
        Logger.info("center===", "url :  " + withdrawInfoUrl);

    }

    /**
     * 初始化变量
     */
    private void initViews() {
        titleView = (TitleView) findViewById(R.id.withdrawtitle);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        tvBankNum = (TextView) findViewById(R.id.tv_bank_num);
        tvBankDesc = (TextView) findViewById(R.id.tv_bank_dec);
        tvArriveTime = (TextView) findViewById(R.id.tv_ariivie_time);
        tvBigDesc = (TextView) findViewById(R.id.tv_big_dec);
        bigAccountLayout = (RelativeLayout) findViewById(R.id.bigacount);
        tvBigCount = (TextView) findViewById(R.id.tv_bigcount);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        btnWithdraw = (TextView) findViewById(R.id.buttontixian);
        progressView = (LinearLayout) findViewById(R.id.progressView);
        withdrawLayout = (RelativeLayout) findViewById(R.id.withdrawlayout);
        rlBank = (RelativeLayout) findViewById(R.id.rl_bank);
        networkLoad = (TextView) findViewById(R.id.networkload);
        networkText = (TextView) findViewById(R.id.networktext);
        etMoneyValue = (ClearEditText) findViewById(R.id.et_money_value);
        ivBankIcon = (KDLCImageView) findViewById(R.id.iv_bank_icon);
        tvTitleRemain = (TextView) findViewById(R.id.tv_title_remain);
        remainMoney = (TextView) findViewById(R.id.remain_money);
        ivTips = (ImageView) findViewById(R.id.iv_tips);
        ivFastHead = (ImageView) findViewById(R.id.withFastHeadImage);
        rlBankCard = (RelativeLayout) findViewById(R.id.rl_bank_card);
        rlBankCard.setVisibility(View.GONE);// 默认隐藏联行号布局
        etBankCode = (ClearEditText) findViewById(R.id.et_bank_code);
        scrollView = (ScrollView) findViewById(R.id.sv_withdraw);
        fillView = findViewById(R.id.tianchong);
        fillLayoutParams = fillView.getLayoutParams();
        ivTipsDeposit = (ImageView) findViewById(R.id.iv_tips_deposit);

        tvWithdrawBalance = (TextView) findViewById(R.id.tv_withdraw_balance);
        tvWithdrawKdb = (TextView) findViewById(R.id.tv_withdraw_kdb);
        tvDepositBalance = (TextView) findViewById(R.id.tv_deposit_balance);
        customerKbView = findViewById(R.id.llCustomerKb);
        // The custom decimal keyboard is first bound to etMoneyValue. touchListener later points
        // it at whichever of the two fields was touched.
        keyboardUtil = new KeyboardNumberUtil(this, customerKbView, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.DECIMAL, etMoneyValue);

    }

    /**
     * Shows the loading view and starts the info request before setting any listener. The first
     * tab click from showWithdrawSelect therefore happens while the reply is still pending.
     */
    public void initLayout() {
        showProgress();
        requestWithdrawInfo();
        bigAccountLayout.setOnClickListener(new OnClickListener() {
            private Intent intent;

            @Override
            public void onClick(View v) {
                keyboardUtil.hideKeyboard(false);
                EventTracker.onEvent(WithdrawActivity.this, "App_Yellow_Notice_Click", "");
                if (attentionType == 0) {
                    // 跳转到充值页面
                    intent = new Intent(WithdrawActivity.this, BigAccountChargeActivity.class);
                    StringUtil.launchActivity(WithdrawActivity.this, intent);
                } else {
                    // attention_type 为其他的时候打开attention_url
                    intent = new Intent(WithdrawActivity.this, WebViewActivity.class);
                    intent.putExtra("title", attentionDesc);
                    intent.putExtra("url", attentionUrl);
                    StringUtil.launchActivity(WithdrawActivity.this, intent);
                }

            }
        });

        ivClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.onEvent(WithdrawActivity.this, "App_Yellow_Notice_Close_Btn", "");
                // Stores the id of the closed banner. On the next load attentionListener finds the
                // same id and keeps that banner hidden; a banner with a new id still appears.
                KDLCApplication.instance.setPreference("draw_attention_display", attentionValue);
                bigAccountLayout.setVisibility(View.GONE);
            }
        });

        networkLoad.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry from the error layout: shows the progress view again and reissues the same
                // info request. infoCallback then replaces depositWithdrawResponse.
                showProgress(); // 加载的提示菊花
                requestWithdrawInfo();
            }
        });

        showWithdrawSelect();

    }

    /**
     * Final step, reached once withdrawClick's checks pass or a follow-up dialog confirms. Deposit
     * mode posts directly to withdrawApplyUrl with the reply's order id, card id, the amount in
     * hundredths and the bank code. The other modes open the pay-password board and pass the
     * password to submitWithdraw.
     */
    private void doWithdraw() {
        if (withdrawMode == MODE_DEPOSIT) { // 托管模式
            EventTracker.onEvent(this, "Withdraw_deposit_withdraw");
            // The zero-cap and over-cap checks are repeated here because onCancelClick can call
            // doWithdraw before withdrawClick has reached its own over-cap check.
            if (maxWithdrawMoney == 0) {
                DialogUtils.showGravityToast("当前可提现余额为0哦！", Gravity.CENTER, 0, 0);
            } else if (Double.parseDouble(inputAmount) > maxWithdrawMoney) {
                // The confirm button fills in maxWithdrawText and moves the cursor to its end, so
                // the user can resubmit the capped amount.
                dialog = DialogUtils.showConfirmDialog(WithdrawActivity.this, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        etMoneyValue.setText(maxWithdrawText);
                        etMoneyValue.setSelection(maxWithdrawText.length());
                        dialog.cancel();
                    }
                }, "当前可提现为" + maxWithdrawText + "");

            } else if (leftFreeTimes <= 0) {
                alertDialog = DialogUtils.showFeeDialog(this, true, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HttpParams params = new HttpParams();
                        params.add("order_id", depositWithdrawResponse.getOrder_id());
                        params.add("bind_id", selectedCard.getId());
                        // Amount sent in hundredths: typing 12.5 produces the string "1250.0",
                        // which StringUtil.toInteger converts for the money field.
                        params.add("money", StringUtil.toInteger("" + Double.parseDouble(etMoneyValue.getText().toString()) * 100.0));
                        Logger.debug("", Double.parseDouble(etMoneyValue.getText().toString()) * 100.0 + ""
                                + StringUtil.toInteger("" + Double.parseDouble(etMoneyValue.getText().toString()) * 100.0));
                        params.add("channel", "");
                        params.add("ret_url", "schemekdlc://?skip_code=622");
                        params.add("card_bank_cnaps", etBankCode.getText().toString());
                        // Shows the loading overlay. Every callback of withdrawCallback, including
                        // onFiltered, dismisses it again.
                        ScreenUtil.showLoading(WithdrawActivity.this, "");
                        requestPost(withdrawApplyUrl, params, withdrawCallback);

                        alertDialog.cancel();
                    }
                }, "" + StringUtil.formatDouble(withdrawFee) + "", Gravity.CENTER);

            } else {
                // If no deposit card is selected, nothing is sent and no message appears.
                if (selectedCard != null) {
                    HttpParams params = new HttpParams();
                    params.add("order_id", depositWithdrawResponse.getOrder_id());
                    params.add("bind_id", selectedCard.getId());
                    params.add("money", StringUtil.toInteger("" + Double.parseDouble(etMoneyValue.getText().toString()) * 100.0));
                    Logger.debug("", Double.parseDouble(etMoneyValue.getText().toString()) * 100.0 + ""
                            + StringUtil.toInteger("" + Double.parseDouble(etMoneyValue.getText().toString()) * 100.0));
                    params.add("channel", "");
                    params.add("ret_url", "schemekdlc://?skip_code=622");
                    params.add("card_bank_cnaps", etBankCode.getText().toString());
                    ScreenUtil.showLoading(WithdrawActivity.this, "");
                    requestPost(withdrawApplyUrl, params, withdrawCallback);
                }
            }
        } else { // 普通模式
            // This path compares StringUtil.round of the amount with withdrawFee. It matters when
            // onCancelClick calls doWithdraw, because that skips withdrawClick's own fee check.
            if (leftFreeTimes <= 0) {
                if (StringUtil.round(Double.parseDouble(inputAmount)) < withdrawFee) {
                    DialogUtils.showGravityToast("您当前提现金额不足手续费" + withdrawFee + "元，无法提现", Gravity.CENTER, 0, 0);
                } else {
                    alertDialog = DialogUtils.showFeeDialog(this, true, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                            keyboardUtil.hideKeyboard();
                            // The keyboard is hidden first. The board, anchored under the title
                            // bar, shows the trimmed amount and calls submitWithdraw with the
                            // typed password and the inputAmount snapshot.
                            new CustomPaymentBoard(WithdrawActivity.this, new CustomPaymentBoard.OnInputFinish() {
                                @Override
                                public void onFinished(String pwd) {
                                    submitWithdraw(pwd, inputAmount);
                                }
                            }, isKdbMode ? "" : "", String.valueOf(etMoneyValue.getText().toString().trim())).showAsDropDown(titleView);

                        }
                    }, "" + StringUtil.formatDouble(withdrawFee) + "", Gravity.CENTER);

                }
            } else {
                keyboardUtil.hideKeyboard();
                new CustomPaymentBoard(WithdrawActivity.this, new CustomPaymentBoard.OnInputFinish() {
                    @Override
                    public void onFinished(String pwd) {
                        submitWithdraw(pwd, inputAmount);
                    }
                }, isKdbMode ? "" : "", String.valueOf(etMoneyValue.getText().toString().trim())).showAsDropDown(titleView);
            }
        }
    }

    // 设置头部
    private void initTitle() {
        // The title is left empty, and the back button in the title bar simply finishes the
        // activity.
        titleView.setTitle("");
        titleView.showLeftButton(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("");

    }

    /**
     * 各种 listener
     */

    private void initListeners() {
        // Both fields share touchListener, which raises the custom keyboard for the touched field;
        // setBindToCustomerKb ties each field to that keyboard.
        etMoneyValue.setOnTouchListener(touchListener);// 监听
        etMoneyValue.addTextChangedListener(moneyWatcher);
        etMoneyValue.setBindToCustomerKb(true);

        etBankCode.setOnTouchListener(touchListener);
        etBankCode.setBindToCustomerKb(true);

        // Returning true consumes every touch on the ScrollView, so the user cannot drag it.
        // Scrolling happens only through scrollToBottom's fullScroll.
        scrollView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // postHideEt collapses the filler view after the keyboard hides. onAnimationEnd restores
        // the red status bar only if the keyboard ended up hidden, reversing the white bar that
        // scrollToBottom sets.
        keyboardUtil.setmKeyboardClickListenr(new KeyboardNumberUtil.KeyboardNumberClickListener() {

            @Override
            public void postHideEt() {
                fillLayoutParams.height = StringUtil.dip2px(WithdrawActivity.this, 0.0f);
                fillView.setLayoutParams(fillLayoutParams);
            }

            @Override
            public void onAnimationEnd() {
                if (!keyboardUtil.isKeyboardShow()) {
                    SystemBarTintAdjustManager.getInstance().setActivity(WithdrawActivity.this).setStatusBar(R.color.global_red_color, true);
                }
            }

            @Override
            public void handleHideEt(EditText et, int height) {

            }

            @Override
            public void clickDelete() {

            }

            @Override
            public void click(String key) {

            }
        });

        // Opens the card picker for the current mode's list. Nothing opens when that list is null
        // or empty, and selectCard already makes this row unclickable when the list has at most
        // one card.
        rlBank.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.onEvent(WithdrawActivity.this, "usable_money_withdraw_choose");
                keyboardUtil.hideKeyboard(true);
                PopupWindowBean bean = new PopupWindowBean();
                switch (withdrawMode) {
                    case MODE_DEPOSIT:
                        if (depositWithdrawResponse.getDeposit_cards() != null && depositWithdrawResponse.getDeposit_cards().size() > 0) {
                            bean.setSelecttag(1);
                            bean.setList(depositWithdrawResponse.getDeposit_cards());
                            showBankSelectPopup(bean);
                        }
                        break;
                    case MODE_OLD_CARD:
                        bean.setSelecttag(2);

                    case MODE_KDB:
                        bean.setSelecttag(3);
                        bean.setList(depositWithdrawResponse.getOld_cards());
                        if (depositWithdrawResponse.getOld_cards() != null && depositWithdrawResponse.getOld_cards().size() > 0) {
                            showBankSelectPopup(bean);
                        }
                        break;
                    default:
                        break;
                }

            }
        });

        // A non-zero step from DepositAuthChecker means the deposit account is not fully opened,
        // so the check dialog is shown instead of switching. At step 0 the deposit card at
        // selectedIndex is selected; an out-of-range index passes null, and selectCard then takes
        // the first card.
        tvDepositBalance.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int step = DepositAuthChecker.create(WithdrawActivity.this).getAccountStep();

                if (step != 0) {
                    DepositAuthChecker.create(WithdrawActivity.this).showCheckDialog(step, false, false, null);
                } else {
                    isKdbMode = false;

                    if (depositWithdrawResponse != null && depositWithdrawResponse.getDeposit_cards() != null && depositWithdrawResponse.getDeposit_cards().size() > selectedIndex) {
                        selectCard(MODE_DEPOSIT, depositWithdrawResponse.getDeposit_cards().get(selectedIndex));
                    } else {
                        selectCard(MODE_DEPOSIT, null);
                    }
                }

            }
        });

        tvWithdrawBalance.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks identity, bound card and pay password in that order. The first one
                // missing picks dialog variant 0, 1 or 2, and the tab does not switch.
                if (!KDLCApplication.instance.hasConfirmedIdentity()) {
                    DialogUtils.showAccountCheckDialog(WithdrawActivity.this, 0);
                } else if (!KDLCApplication.instance.hasBoundCard()) {
                    DialogUtils.showAccountCheckDialog(WithdrawActivity.this, 1);
                } else if (!KDLCApplication.instance.hasPayPassword()) {
                    DialogUtils.showAccountCheckDialog(WithdrawActivity.this, 2);
                } else {
                    EventTracker.onEvent(WithdrawActivity.this, "Withdraw_koudai");
                    isKdbMode = false;
                    if (depositWithdrawResponse != null && depositWithdrawResponse.getOld_cards() != null && depositWithdrawResponse.getOld_cards().size() > selectedOldIndex) {
                        selectCard(MODE_OLD_CARD, depositWithdrawResponse.getOld_cards().get(selectedOldIndex));
                    } else {
                        selectCard(MODE_DEPOSIT, null);
                    }
                }
            }
        });

        tvWithdrawKdb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!KDLCApplication.instance.hasConfirmedIdentity()) {
                    DialogUtils.showAccountCheckDialog(WithdrawActivity.this, 0);
                } else if (!KDLCApplication.instance.hasBoundCard()) {
                    DialogUtils.showAccountCheckDialog(WithdrawActivity.this, 1);
                } else if (!KDLCApplication.instance.hasPayPassword()) {
                    DialogUtils.showAccountCheckDialog(WithdrawActivity.this, 2);
                } else {
                    EventTracker.onEvent(WithdrawActivity.this, "");
                    isKdbMode = true;
                    if (depositWithdrawResponse != null && depositWithdrawResponse.getOld_cards() != null && depositWithdrawResponse.getOld_cards().size() > selectedOldIndex) {
                        selectCard(MODE_KDB, depositWithdrawResponse.getOld_cards().get(selectedOldIndex));
                    } else {
                        selectCard(MODE_DEPOSIT, null);
                    }
                }
            }
        });

        // 提现
        withdrawClick = new OnClickListener() {

            // Runs its checks in a fixed order and stops at the first that fails or opens a
            // dialog: number format, non-zero, bank code when its row shows, zero cap, one-time
            // grey tips, fee, overall cap, card cap, full-withdrawal rule, stay tip and split.
            // Only when all pass does it call doWithdraw directly; otherwise a dialog button
            // continues or corrects the amount.
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(WithdrawActivity.this, "usable_money_withdraw_nextstep");
                keyboardUtil.hideKeyboard();
                inputAmount = etMoneyValue.getText().toString().trim();
                // isNumber runs first, so the parseDouble calls below only ever see text that
                // StringUtil accepts as a number.
                if (!StringUtil.isNumber(inputAmount)) {
                    DialogUtils.showTip(activity, "");

                    return;
                }
                if (StringUtil.isEmpty(inputAmount) || Double.parseDouble(inputAmount) == 0) {
                    DialogUtils.showTip(activity, "提现金额必须大于0");
                    return;
                }

                // moneyWatcher makes the bank-code row visible only in deposit mode, when the
                // amount exceeds the card's scl. The code is therefore required only in that case.
                if (rlBankCard.getVisibility() == View.VISIBLE) {
                    if (etBankCode.getText().toString().trim().length() <= 0) {
                        DialogUtils.showTip(activity, "请输入开户行联行号");
                        return;
                    }
                }
                if (maxWithdrawMoney == 0) {
                    if (isKdbMode) {
                        DialogUtils.showGravityToast("口袋宝总额为0，无法提现哦", Gravity.CENTER, 0, 0);
                    } else {
                        DialogUtils.showGravityToast("当前可提现余额为0哦！", Gravity.CENTER, 0, 0);
                    }
                    return;
                }
                // Each grey-user tip appears at most once per user name, because its preference
                // flag is written before the dialog opens. onCancelClick goes straight to
                // doWithdraw and skips the checks below. accountRemainClick or kdbDetailClick
                // opens the balance or KDB detail screen and closes this one.
                if (!"1".equals(KDLCApplication.instance.getPreference("is_show_grey_one_remain_" + userName))) {
                    if (withdrawMode == MODE_OLD_CARD) {
                        if ("1".equals(userDepType)) { // 灰度用户
                            if (depositWithdrawResponse != null) {
                                String greyone_stay_tips = depositWithdrawResponse.getGreyone_stay_tips();
                                if (!StringUtil.isEmpty(greyone_stay_tips)) {
                                    KDLCApplication.instance.setPreference("is_show_grey_one_remain_" + userName, "1");
                                    dialog = DialogUtils.showChoiceDialog(activity, greyone_stay_tips, "", "", onCancelClick, accountRemainClick);
                                    return;
                                }

                            }
                        }
                    }
                }
                if (!"1".equals(KDLCApplication.instance.getPreference("is_show_grey_one_kdb" + userName))) {
                    if (withdrawMode == MODE_KDB) {
                        if ("1".equals(userDepType)) { // 灰度用户
                            if (depositWithdrawResponse != null) {
                                String greyone_kdb_stay_tips = depositWithdrawResponse.getGreyone_kdb_stay_tips();
                                if (!StringUtil.isEmpty(greyone_kdb_stay_tips)) {
                                    KDLCApplication.instance.setPreference("is_show_grey_one_kdb" + userName, "1");
                                    dialog = DialogUtils.showChoiceDialog(activity, greyone_kdb_stay_tips, "", "", onCancelClick, kdbDetailClick);
                                    return;
                                }

                            }
                        }
                    }
                }
                // An amount equal to the fee is refused as well. With a fee of 2.00, typing 2
                // shows the tip, while 2.01 moves on to the next check.
                if (Double.parseDouble(inputAmount) <= withdrawFee) { // 提现金额必须大于手续费
                    ScreenUtil.showTipDialog(WithdrawActivity.this, 0, null, "\n提现金额需大于手续费" + withdrawFee + "", "",
                            "", dialogEvent);
                } else if (Double.parseDouble(inputAmount) > maxWithdrawMoney) {
                    // The fill-in button copies maxWithdrawText into the box. The message quotes
                    // kdbUsableMoney or usableMoneyText, which can differ from maxWithdrawText
                    // when the card cap is lower.
                    dialog = DialogUtils.showConfirmDialog(WithdrawActivity.this, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            etMoneyValue.setText(maxWithdrawText);
                            dialog.cancel();
                        }
                    }, isKdbMode ? "当前可提现口袋宝为" + kdbUsableMoney + "" : "当前可提现余额为" + usableMoneyText + "");

                } else if (Double.parseDouble(inputAmount) > maxCardWithdraw && isDepositCard == false) {
                    // 大于该卡最大可提金额，且该卡为普通电子卡
                    dialog = DialogUtils.showConfirmDialog(WithdrawActivity.this, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            etMoneyValue.setText(String.valueOf(maxCardWithdraw));
                            dialog.cancel();
                        }
                    }, "该卡当前最多可提" + maxCardWithdraw + "");

                } else if (maxWithdrawMoney <= minWithdrawMoney && Double.parseDouble(inputAmount) < maxWithdrawMoney && isDepositCard == false) {
                    // 可提余额不超过最小提现金额时须一次性全额提现，且该卡为普通电子卡
                    dialog = DialogUtils.showConfirmDialog(WithdrawActivity.this, new OnClickListener() {

                        // Example for this rule: with minWithdrawMoney 10 and a cap of 8, typing 5
                        // opens the dialog and its button fills in the full 8; typing 8 itself
                        // passes.
                        @Override
                        public void onClick(View v) {
                            etMoneyValue.setText(maxWithdrawText);
                            dialog.cancel();
                        }
                    }, "" + minWithdrawMoney + "及以下，请一次性全额提现");

                } else if (stayTip != null && (Double.parseDouble(inputAmount) >= Double.parseDouble(StringUtil.formatMoney(stayTip.getAmount())))
                        && !TextUtils.isEmpty(stayTip.getTitle())) {
                    // 挽留
                    dialog = DialogUtils.showStayDialog(WithdrawActivity.this, stayTip.getTitle(), "", "", onStayClick, onInsistClick, true);
                } else if (needSplit) {
                    // needSplit was set by checkSplit on the latest text change. In the choice
                    // dialog, onCancelClick continues to doWithdraw and onClearClick empties the
                    // amount.
                    dialog = DialogUtils.showChoiceDialog(WithdrawActivity.this, splitContent, "", "", onCancelClick, onClearClick);
                } else {
                    doWithdraw();
                }
            }
        };
        btnWithdraw.setOnClickListener(withdrawClick);

        // 金额提示
        ivTips.setOnClickListener(new OnClickListener() {

            // amountTip was written by selectCard for the card selected at that time, so the
            // dialog explains that card's limit.
            @Override
            public void onClick(View v) {
                dialog = DialogUtils.showInfoDialog(WithdrawActivity.this, "提现金额说明", amountTip, "", null, Gravity.CENTER);

            }
        });

        // 提现托管提示
        ivTipsDeposit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The deposit tip icon opens a dialog only when the selected card has split info
                // with a non-empty detail text; otherwise the tap does nothing.
                if (selectedCard != null && selectedCard.getSplit_info() != null && !StringUtil.isEmpty(selectedCard.getSplit_info().getDetail())) {
                    ScreenUtil.showTipDialog(WithdrawActivity.this, 0, null, "\n" + selectedCard.getSplit_info().getDetail() + "\n", "", "",
                            dialogEvent);
                }
            }
        });

    }

    /**
     * 显示选择银行卡popupwindow
     */
    private void showBankSelectPopup(PopupWindowBean bean) {
        // Any picker already open is dismissed before a new one is built, so a new one never
        // stacks on an open one. Nothing is shown once the activity is finishing.
        if (bankSelectPopup != null && bankSelectPopup.isShowing()) {
            bankSelectPopup.dismiss();
        }
        if (!isFinishing()) {
            bankSelectPopup = new CardSelectPopup(WithdrawActivity.this, bean, "请选择银行卡");
            bankSelectPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            bankSelectPopup.setOutsideTouchable(true);
            bankSelectPopup.setListener(bankSelectListener);
        }

    }

    /**
     * Routes the base error listener's page-level callbacks (showNoNetwork, showErrReq) to this
     * screen before the GET, so a failed load shows the error layout. submitWithdraw clears this
     * routing again.
     */
    private void requestWithdrawInfo() {
        httpErrorListener.setErrInterface(this);
        requestGet(withdrawInfoUrl, infoCallback);
    }

    /**
     * On finger-up it points the custom keyboard at the touched field, shows it, scrolls to the
     * bottom and places the cursor at the touch's x position. Returning false lets the EditText
     * still handle the event itself.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            focusedViewId = v.getId();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.et_money_value:
                        keyboardUtil.setRelatedEt(etMoneyValue);
                        keyboardUtil.showKeyboard();
                        scrollToBottom();//把键盘拖上来
                        etMoneyValue.requestFocus();
                        StringUtil.moveCursor(etMoneyValue, event.getX());
                        break;

                    case R.id.et_bank_code:
                        keyboardUtil.setRelatedEt(etBankCode);
                        keyboardUtil.showKeyboard();
                        scrollToBottom(); //把键盘拖上来
                        etBankCode.requestFocus();
                        StringUtil.moveCursor(etBankCode, event.getX());
                        break;

                    default:
                        break;
                }

            }

            return false;
        }
    };

    /**
     * Handles the deposit-mode apply request. A parsed reply opens DepositWebviewActivity with the
     * form action and request data. Any successful reply closes this screen; a failure shows the
     * error message and keeps the screen open.
     */
    private ResponseCallback<HttpResponse2> withdrawCallback = new ResponseCallback<HttpResponse2>() {
        @Override
        public void onFiltered() {
            ScreenUtil.dismissLoading();
        }

        @Override
        public void onSuccess(HttpResponse2 response) {
            ScreenUtil.dismissLoading();
            withdrawResponse = JsonUtil.parse(response.getData(), WithdrawResponseBean.class);
            if (withdrawResponse != null) {
                Intent intent = new Intent(WithdrawActivity.this, DepositWebviewActivity.class);
                intent.putExtra("url", withdrawResponse.getForm().getAction());
                intent.putExtra("request_value", withdrawResponse.getForm().getRequest());

                // Before the web view opens, a record of the pending withdrawal is saved through
                // OrmManager. It holds the amount in hundredths as sent, the fee times 100 as a
                // string (2.0 becomes "200.0"), the card's icon and bank id, and the fixed id 1.
                WithdrawInfoBean info = withdrawResponse.getInfo();
                info.setMoney(StringUtil.toInteger("" + Double.parseDouble(etMoneyValue.getText().toString()) * 100.0));
                info.setFactorage("" + withdrawFee * 100.0);
                info.setIconUrl(selectedCard.getIcon());
                info.setBank_id(selectedCard.getBank_id());
                info.setId(1);

                Logger.info("====msg_withdraw_url", "withdrawBean: " + withdrawResponse.getMonitor_url());
                Logger.info("====msg_withdraw_id", "withdrawBean: " + withdrawResponse.getWithdraw_id());
                intent.putExtra("monitor_url", withdrawResponse.getMonitor_url());
                intent.putExtra("withdraw_id", withdrawResponse.getWithdraw_id());
                intent.putExtra("is_withdraw", true);
                OrmManager.save(info);
                startActivity(intent);
            } else {
                ToastUtil.show(WithdrawActivity.this, "");
            }

            finish();
        }

        @Override
        public void onFailure(HttpError error) {
            ScreenUtil.dismissLoading();
            DialogUtils.showMessageDialog(WithdrawActivity.this, error.getMessage());
        }


    };

    private ResponseCallback<HttpResponse2> infoCallback = new ResponseCallback<HttpResponse2>() {

        // A filtered reply leaves an already loaded screen as it is and only shows a toast. On a
        // first load it still installs the menu button and shows the error layout.
        @Override
        public void onFiltered() {
            if (depositWithdrawResponse != null) {
                ToastUtil.show(WithdrawActivity.this, "");
            } else {
                titleView.showRightButton(popupClickListener);
                titleView.setRightImageButton(R.drawable.banck_manager);
                showErrorLayout(true);
            }

        }


        // The menu button is installed before parsing, so it appears even when the reply fails to
        // parse. A null parse result leads to the error layout.
        @Override
        public void onSuccess(HttpResponse2 response) {
            titleView.showRightButton(popupClickListener);
            titleView.setRightImageButton(R.drawable.banck_manager);
            depositWithdrawResponse = JsonUtil.parse(response.getData(), DepositWithdrawResponseBean.class);
            if (depositWithdrawResponse != null) {
                // The first card of each list is pre-marked selected and its index reset to 0, so
                // the picker and selectCard start from the same card.
                if (depositWithdrawResponse.getDeposit_cards() != null && depositWithdrawResponse.getDeposit_cards().size() > 0) {
                    depositWithdrawResponse.getDeposit_cards().get(0).setSelectflag(true);
                    selectedIndex = 0;
                }

                if (depositWithdrawResponse.getOld_cards() != null && depositWithdrawResponse.getOld_cards().size() > 0) {
                    depositWithdrawResponse.getOld_cards().get(0).setSelectflag(true);
                    selectedOldIndex = 0;
                }

                etMoneyValue.requestFocus();
                orderId = depositWithdrawResponse.getOrder_id();
                // The free-time counts must be integer strings, or Integer.parseInt throws
                // NumberFormatException. Money values pass through StringUtil.formatMoney before
                // parseDouble.
                leftFreeTimes = Integer.parseInt(depositWithdrawResponse.getLeft_free_times());
                monthlyFreeTimes = Integer.parseInt(depositWithdrawResponse.getMonthly_free_times());
                withdrawFee = Double.parseDouble(StringUtil.formatMoney("" + depositWithdrawResponse.getWithdraw_fee()));
                minWithdrawMoney = Double.parseDouble(StringUtil.formatMoney("" + depositWithdrawResponse.getMin_withdraw_money()));

                usableMoney = Double.parseDouble(StringUtil.formatMoney("" + depositWithdrawResponse.getUsable_money()));
                usableMoneyText = StringUtil.formatMoney("" + depositWithdrawResponse.getUsable_money());
                kdbUsableMoney = Double.parseDouble(StringUtil.formatMoney("" + depositWithdrawResponse.getKdb_usable_money()));
                depositAvailBal = Double.parseDouble(StringUtil.formatMoney("" + depositWithdrawResponse.getDeposit_avail_bal()));
                stayTip = depositWithdrawResponse.getStay_tips();
                if ("0".equals(depositWithdrawResponse.getLeft_free_times())) {
                    // withdraw_fee is parsed as an integer and divided by 100 with integer
                    // division, so "250" is displayed as "2".
                    String fee = Integer.parseInt(depositWithdrawResponse.getWithdraw_fee()) / 100 + "";

                    String prefix = "" + fee + "";
                    String suffix = depositWithdrawResponse.getLeft_free_times() + "次免费提现机会";
                    SpannableString tv_withdraw_big_center_textSS = new SpannableString(prefix + suffix);
                    tv_withdraw_big_center_textSS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.global_red_color)), 4, 4 + fee.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_withdraw_big_center_textSS.setSpan(new ForegroundColorSpan(Color.parseColor("#f03232")), prefix.length(),
                            prefix.length() + depositWithdrawResponse.getLeft_free_times().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvBigDesc.setText(tv_withdraw_big_center_textSS);

                } else {
                    String fee = Integer.parseInt(depositWithdrawResponse.getWithdraw_fee()) / 100 + "";
                    String prefix = "" + fee + "";
                    String suffix = depositWithdrawResponse.getLeft_free_times() + "次免费提现机会";
                    SpannableString tv_withdraw_big_center_textSS = new SpannableString(prefix + suffix);
                    tv_withdraw_big_center_textSS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.global_red_color)), 4, 4 + fee.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_withdraw_big_center_textSS.setSpan(new ForegroundColorSpan(Color.parseColor("#f03232")), prefix.length(),
                            prefix.length() + depositWithdrawResponse.getLeft_free_times().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvBigDesc.setText(tv_withdraw_big_center_textSS);
                }

                // Mode routing by deposit type: "1" may offer all three tabs, "2" deposit cards
                // only, and any other value only the old-card withdrawal after the account checks.
                if ("1".equals(userDepType)) { // 体验金用户
                    showExperienceWithdraw();
                } else if ("2".equals(userDepType)) { // 资金托管用户
                    showDepositWithdraw();
                } else { // 普通用户
                    showNormalWithdraw();
                }
            } else {
                showErrorLayout(true);
            }
            // The user-type routing above selects old-card or deposit mode. When the KDB tab was
            // requested, clicking it again now re-selects the card in KDB mode with the loaded
            // data.
            if (isKdbMode) {
                Logger.info("====msg:", "");
                tvWithdrawKdb.performClick();
            }
        }

        // The error layout is shown for every failure. Code -2 gets a blocking message dialog, and
        // other codes a toast.
        @Override
        public void onFailure(HttpError error) {
            showErrorLayout(true);
            if (error.getCode() == -2) {
                dialog = DialogUtils.showMessageDialog(WithdrawActivity.this, error.getMessage());
            } else {
                ToastUtil.show(WithdrawActivity.this, error.getMessage());
            }
        }
    };

    /**
     * Built by the base class's createPayHandler and passed to payAuth in bindCardListener. It
     * receives the payment result.
     */
    private Handler payHandler = createPayHandler();


    /**
     * Dismisses the shared dialog and then continues with doWithdraw. The grey-tip and split
     * dialogs use it, so choosing it skips the withdrawClick checks that had not run yet.
     */
    OnClickListener onCancelClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            doWithdraw();
        }
    };

    OnClickListener onStayClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // 挽留对话框--去赚钱按钮
            EventTracker.onEvent(WithdrawActivity.this, "recharge_stay_tomakemoney");
            if (dialog != null) {
                dialog.dismiss();
            }
            if (stayTip != null && !TextUtils.isEmpty(stayTip.getUrl())) {
                // Uri.encode keeps the tip's url intact as a single query value inside the app
                // scheme. Without a url, the fixed skip_code route is used instead.
                SchemeRouter.handleUri(Uri.parse("schemekdlc://?skip_code=600&url=" + Uri.encode(stayTip.getUrl())), WithdrawActivity.this);
            } else {
                SchemeRouter.handleUri(Uri.parse("schemekdlc://?skip_code=20100"), WithdrawActivity.this);
            }

        }
    };

    /**
     * Continues from the stay dialog into the split check and then doWithdraw, the same order
     * withdrawClick would have followed.
     */
    OnClickListener onInsistClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // 挽留对话框--坚决提现

            EventTracker.onEvent(WithdrawActivity.this, "recharge_stay_insistwithdraw");
            if (dialog != null) {
                dialog.dismiss();
            }
            if (needSplit) {
                dialog = DialogUtils.showChoiceDialog(WithdrawActivity.this, splitContent, "", "", onCancelClick, onClearClick);
            } else {
                doWithdraw();
            }
        }
    };

    /**
     * setText("") also fires moneyWatcher, which disables the withdraw button for empty text.
     */
    OnClickListener onClearClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
            etMoneyValue.requestFocus();
            etMoneyValue.setText("");

        }
    };

    /**
     * After a wrong-password reply, this reopens the pay-password board and resubmits the same
     * inputAmount snapshot with the new password.
     */
    AlertDialog2.ConfirmClickListener passwordRetryListener = new AlertDialog2.ConfirmClickListener() {

        @Override
        public void onClick(AlertDialog2 dialog) {
            // 点击确认
            if (dialog != null) {
                dialog.close();
            }
            if (WithdrawActivity.this.dialog != null) {
                WithdrawActivity.this.dialog.dismiss();
            }
            new CustomPaymentBoard(WithdrawActivity.this, new CustomPaymentBoard.OnInputFinish() {
                @Override
                public void onFinished(String pwd) {
                    submitWithdraw(pwd, inputAmount);
                }
            }, isKdbMode ? "" : "", String.valueOf(etMoneyValue.getText().toString().trim())).showAsDropDown(titleView);
        }
    };

    TextWatcher emptyWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * onTextChanged stores currentText for afterTextChanged to use. The withdraw button is enabled
     * for any non-empty text other than a lone dot.
     */
    TextWatcher moneyWatcher = new TextWatcher() {

        private String currentText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentText = s.toString();
            if (s.length() > 0 && !".".equals(s.toString())) {
                btnWithdraw.setEnabled(true);
            } else {
                btnWithdraw.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // In deposit mode, empty text hides and clears the bank-code row and restores the
            // card's default arrive time.
            if (withdrawMode == MODE_DEPOSIT) {
                if (StringUtil.isEmpty(etMoneyValue.getText().toString().trim())){
                    if (selectedCard != null) {
                        rlBankCard.setVisibility(View.GONE);
                        etBankCode.setText("");
                        tvArriveTime.setText(selectedCard.getSplit_info().getData_first());
                    }
                }


            }

            // 最多保留两位小数
            int posDot = currentText.indexOf(".");
            // Keeps at most two decimals by deleting the third one. For "12.345", posDot is 2 and
            // three digits follow, so delete(5, 6) removes the "5" and leaves "12.34".
            if (posDot >= 0) {
                if (currentText.length() - posDot - 1 > 2) {
                    s.delete(posDot + 2 + 1, posDot + 3 + 1);
                }
            }
            // checkSplit runs on every change, including empty text, so needSplit always reflects
            // the latest input.
            checkSplit(currentText);
            // Text starting with a dot is not parsed. ".5" leaves the bank-code row and the arrive
            // time unchanged until a digit is put in front of it.
            if (currentText.length() > 0 && !currentText.toString().trim().startsWith(".")) {
                double num;
                num = Double.parseDouble(etMoneyValue.getText().toString().trim());
                double sc = 0;
                if (withdrawMode == MODE_DEPOSIT) {
                    if (selectedCard != null && selectedCard.getSplit_info() != null) {
                        sc = Double.parseDouble(StringUtil.formatMoney(selectedCard.getSplit_info().getScl()));
                        // The bank-code row is needed only when the cap itself exceeds scl and the
                        // amount does too. With scl 50000 and a cap of 80000, typing 60000 shows
                        // the row; with a cap of 40000 it never shows.
                        if (maxWithdrawMoney > sc) {
                            if (num > sc) { // 所填提现金额超过该卡限额，需填写联行号
                                rlBankCard.setVisibility(View.VISIBLE);
                                scrollToBottom();
                                etBankCode.setHint("" + StringUtil.formatThousands(StringUtil.formatMoney(selectedCard.getSplit_info().getScl())) + "元需输入开户行联行号");
                            } else {
                                rlBankCard.setVisibility(View.GONE);
                                etBankCode.setText("");
                                scrollToBottom();
                            }
                        } else {
                            rlBankCard.setVisibility(View.GONE);
                            etBankCode.setText("");
                            scrollToBottom();
                        }

                        // data_second must contain a newline. The text before it is drawn at 16dp
                        // and the rest at 12dp.
                        if (num > Double.parseDouble(StringUtil.formatMoney(selectedCard.getSplit_info().getScl()))) {
                            String str = selectedCard.getSplit_info().getData_second();
                            Spannable sp = new SpannableString(str);
                            sp.setSpan(new AbsoluteSizeSpan(16, true), 0, str.indexOf("\n"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            sp.setSpan(new AbsoluteSizeSpan(12, true), str.indexOf("\n"), selectedCard.getSplit_info().getData_second().length(),
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            tvArriveTime.setText(sp);
                        } else {
                            tvArriveTime.setText(selectedCard.getSplit_info().getData_first());
                        }
                    }
                }
                // Going over the cap replaces the text with maxWithdrawText. That setText
                // re-enters this watcher with the capped value, which no longer exceeds the cap,
                // so the loop ends after one round. Example: with a cap of 500.00, typing 600
                // leaves 500.00 and shows a tip.
                if (num > maxWithdrawMoney) {
                    etMoneyValue.setText(maxWithdrawText);
                    etMoneyValue.setSelection(maxWithdrawText.length());
                    DialogUtils.showTip(activity, "该卡当前最多能提" + StringUtil.formatThousands(maxWithdrawText) + "");

                }

            }

        }
    };

    /**
     * Main-thread handler that scrollToBottom uses to run the scroll on a later turn of the
     * message loop.
     */
    private Handler postHandler = new Handler();

    /**
     * Moves the selectflag from the old index to the tapped one, stores the new index and selects
     * that card again. Exceptions from the list lookups are printed instead of propagating.
     */
    private CardSelectPopup.OnItemSelectListener bankSelectListener = new CardSelectPopup.OnItemSelectListener() {

        @Override
        public void onItemSelected(int position) {
            if (bankSelectPopup != null && bankSelectPopup.isShowing()) {
                bankSelectPopup.dismiss();
            }
            if (!isFinishing()) {
                try {
                    switch (withdrawMode) {
                        case MODE_DEPOSIT:
                            depositWithdrawResponse.getDeposit_cards().get(selectedIndex).setSelectflag(false);
                            depositWithdrawResponse.getDeposit_cards().get(position).setSelectflag(true);
                            selectedIndex = position;
                            selectCard(MODE_DEPOSIT, depositWithdrawResponse.getDeposit_cards().get(selectedIndex));
                            break;
                        case MODE_OLD_CARD:
                            depositWithdrawResponse.getOld_cards().get(selectedOldIndex).setSelectflag(false);
                            depositWithdrawResponse.getOld_cards().get(position).setSelectflag(true);
                            selectedOldIndex = position;
                            selectCard(MODE_OLD_CARD, depositWithdrawResponse.getOld_cards().get(selectedOldIndex));
                            break;
                        case MODE_KDB:
                            depositWithdrawResponse.getOld_cards().get(selectedOldIndex).setSelectflag(false);
                            depositWithdrawResponse.getOld_cards().get(position).setSelectflag(true);
                            selectedOldIndex = position;
                            selectCard(MODE_KDB, depositWithdrawResponse.getOld_cards().get(selectedOldIndex));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /******************************* 账户管理 托管 **********************************/

    private void showNormalWithdraw() {
        // Sets withdrawMode to MODE_OLD_CARD's value before the account checks, so the mode is
        // old-card even when a check dialog stops the rest. Once all checks pass, the deposit tab
        // is hidden and the old card at selectedOldIndex, or the fallback, is selected.
        withdrawMode = 2;
        if (!KDLCApplication.instance.hasConfirmedIdentity()) {
            DialogUtils.showAccountCheckDialog(this, 0);
        } else if (!KDLCApplication.instance.hasBoundCard()) {
            DialogUtils.showAccountCheckDialog(this, 1);
        } else if (!KDLCApplication.instance.hasPayPassword()) {
            DialogUtils.showAccountCheckDialog(this, 2);
        } else {
            tvDepositBalance.setVisibility(View.GONE);
            if (depositWithdrawResponse != null && depositWithdrawResponse.getOld_cards() != null && depositWithdrawResponse.getOld_cards().size() > 0 && depositWithdrawResponse.getOld_cards().get(selectedOldIndex) != null) {
                selectCard(MODE_OLD_CARD, depositWithdrawResponse.getOld_cards().get(selectedOldIndex));
            } else {
                selectCard(MODE_OLD_CARD, null);
            }
        }
    }

    /**
     * Shows all three tabs and chooses between four cases from basic account readiness and the
     * deposit step. Step 0 means no deposit step is pending.
     */
    private void showExperienceWithdraw() {

        int step = getAccountStep();
        tvWithdrawBalance.setVisibility(View.VISIBLE);
        tvWithdrawKdb.setVisibility(View.VISIBLE);
        tvDepositBalance.setVisibility(View.VISIBLE);

        // Neither the basic account nor the deposit account is ready. The check dialog's close
        // button runs depositDialogClick, which leaves the screen.
        if (!isAccountReady() && step != 0) {
            dialog = depositManager.showCheckDialog(step, false, false, depositDialogClick);
        } else if (isAccountReady() && step != 0) {
            // The deposit prompt for a ready basic account appears once per user name, guarded by
            // the isFirstInWithdraw preference. The old-card path below is taken either way.
            if (step != 0 && !"1".equals(KDLCApplication.instance.getPreference("isFirstInWithdraw" + userName))) {
                KDLCApplication.instance.setPreference("isFirstInWithdraw" + userName, "1");
                depositManager.showCheckDialog(step, false, false, null);
            }

            // 接口请求回来的时候，走老卡提现逻辑
            if (depositWithdrawResponse != null && depositWithdrawResponse.getOld_cards() != null && depositWithdrawResponse.getOld_cards().size() > 0
                    && depositWithdrawResponse.getOld_cards().get(selectedOldIndex) != null) {
                selectCard(MODE_OLD_CARD, depositWithdrawResponse.getOld_cards().get(selectedOldIndex));
            } else {
                selectCard(MODE_OLD_CARD, null);
            }
        } else if (!isAccountReady() && step == 0) {
            // Basic checks are incomplete but the deposit step is 0. Deposit mode is set, and a
            // card is selected only when selectedIndex lies within the list.
            withdrawMode = MODE_DEPOSIT;
            if (depositWithdrawResponse != null && depositWithdrawResponse.getDeposit_cards() != null && depositWithdrawResponse.getDeposit_cards().size() > selectedIndex) {
                selectCard(MODE_DEPOSIT, depositWithdrawResponse.getDeposit_cards().get(selectedIndex));
            }
        } else { // 已开通托管
            if (depositWithdrawResponse != null && depositWithdrawResponse.getDeposit_cards() != null && depositWithdrawResponse.getDeposit_cards().size() > selectedIndex) {
                withdrawMode = MODE_DEPOSIT;
                selectCard(MODE_DEPOSIT, depositWithdrawResponse.getDeposit_cards().get(selectedIndex));
            }
        }

    }

    /**
     * For deposit-only users a pending step shows the check dialog, whose close finishes the
     * screen. The tab row is hidden because only deposit cards apply.
     */
    private void showDepositWithdraw() {
        int step = getAccountStep();
        if (step != 0) {
            // 资金托管未完全开户
            dialog = depositManager.showCheckDialog(step, false, false, depositDialogClick);
        }
        // With the tab row gone, selectCard still styles the tabs, but they stay invisible.
        llWithdrawSelect.setVisibility(View.GONE);
        if (depositWithdrawResponse != null && depositWithdrawResponse.getDeposit_cards() != null && depositWithdrawResponse.getDeposit_cards().size() > selectedIndex) {
            withdrawMode = MODE_DEPOSIT;
            selectCard(MODE_DEPOSIT, depositWithdrawResponse.getDeposit_cards().get(selectedIndex));
        }
    }

    /**
     * True only when identity, pay password and a bound card are all present.
     */
    private boolean isAccountReady() {
        return KDLCApplication.instance.hasConfirmedIdentity() && KDLCApplication.instance.hasPayPassword() && KDLCApplication.instance.hasBoundCard();
    }

    private int getAccountStep() {
        return depositManager.getAccountStep();
    }

    /**
     * @param mode 提现模式
     * @param card 选中的卡
     */
    private void selectCard(int mode, DepositCardsBean card) {
        // Does nothing until the info reply exists. It records the mode and card, clears the
        // amount (which reruns moneyWatcher), restyles the tabs, and fills the balance, hint,
        // arrive time and tip for the mode. It then derives the caps, icon and labels from the
        // card; an empty list with no card shows the error layout and returns early.
        if (depositWithdrawResponse != null) {
            withdrawMode = mode;
            this.selectedCard = card;
            etMoneyValue.setText("");
            switch (mode) {
                case MODE_DEPOSIT:
                    isDepositCard = true;
                    tvDepositBalance.setTextColor(getResources().getColor(R.color.white));
                    tvDepositBalance.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
                    tvWithdrawBalance.setTextColor(getResources().getColor(R.color.global_red_color));
                    tvWithdrawBalance.setBackgroundResource(R.drawable.activity_withdraw_corner_middlenormal);
                    tvWithdrawKdb.setTextColor(getResources().getColor(R.color.global_red_color));
                    tvWithdrawKdb.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
                    // 银行卡余额
                    tvTitleRemain.setText("");
                    SpannableString depositRemain = new SpannableString("" + StringUtil.formatMoney(depositWithdrawResponse.getDeposit_avail_bal()));
                    // Only the first character of the balance text is shrunk: to 70% here and to
                    // 50% in the other two modes.
                    depositRemain.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    remainMoney.setText(depositRemain);
                    if (depositWithdrawResponse.getDeposit_cards() != null && depositWithdrawResponse.getDeposit_cards().size() > 0) { // 托管卡
                        // With a single card the card row becomes inert and its arrow is hidden,
                        // since the picker would offer no other choice.
                        if (depositWithdrawResponse.getDeposit_cards().size() <= 1) {
                            ivFastHead.setVisibility(View.INVISIBLE);
                            rlBank.setClickable(false);
                        } else {
                            ivFastHead.setVisibility(View.VISIBLE);
                            rlBank.setClickable(true);
                        }
                        // A null card argument falls back to the first deposit card. Without any
                        // deposit card the method stops at the error layout below.
                        if (selectedCard == null) {
                            selectedCard = depositWithdrawResponse.getDeposit_cards().get(0);
                        }

                    } else {
                        if (selectedCard == null) {
                            showErrorLayout(true);
                            return; // 没有托管卡就不需要继续往下走了
                        }
                    }
                    etMoneyValue.setHint("");
                    ivTips.setVisibility(View.GONE);
                    tvArriveTime.setText(selectedCard.getSplit_info().getData_first());
                    selectedCard.setUsablemoney(depositAvailBal);// 存管余额
                    if (selectedCard.getCan_withdraw() == 1) {
                        // The last two characters of scl are dropped before
                        // StringUtil.formatLimit, so "5000000" becomes "50000".
                        tvBankDesc.setText(StringUtil.formatLimit(selectedCard.getSplit_info().getScl().substring(0,
                                selectedCard.getSplit_info().getScl().length() - 2))
                                + "以下当日到账");
                    } else {
                        tvBankDesc.setText("此卡暂不可用");
                    }
                    break;
                case MODE_OLD_CARD:
                    isDepositCard = false; // 不是托管卡

                    // The tab styles depend on whether the deposit tab is shown. Without it the
                    // balance tab is the left end; with it, the balance tab is the middle one.
                    if (tvDepositBalance.getVisibility() == View.GONE) {
                        tvWithdrawBalance.setTextColor(getResources().getColor(R.color.white));
                        tvWithdrawBalance.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
                        tvWithdrawKdb.setTextColor(getResources().getColor(R.color.global_red_color));
                        tvWithdrawKdb.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
                    } else {
                        tvDepositBalance.setTextColor(getResources().getColor(R.color.global_red_color));
                        tvDepositBalance.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
                        tvWithdrawBalance.setTextColor(getResources().getColor(R.color.white));
                        tvWithdrawBalance.setBackgroundResource(R.drawable.activity_withdraw_corner_middleed);
                        tvWithdrawKdb.setTextColor(getResources().getColor(R.color.global_red_color));
                        tvWithdrawKdb.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
                    }
                    rlBankCard.setVisibility(View.GONE);
                    // 银行卡余额
                    tvTitleRemain.setText("");
                    SpannableString remain = new SpannableString("" + StringUtil.formatMoney("" + depositWithdrawResponse.getUsable_money()));
                    remain.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    remainMoney.setText(remain);

                    if (depositWithdrawResponse.getOld_cards() != null && depositWithdrawResponse.getOld_cards().size() > 0) {
                        if (depositWithdrawResponse.getOld_cards().size() <= 1) {
                            ivFastHead.setVisibility(View.INVISIBLE);
                            rlBank.setClickable(false);
                        } else {
                            ivFastHead.setVisibility(View.VISIBLE);
                            rlBank.setClickable(true);
                        }
                        if (selectedCard == null) {
                            selectedCard = depositWithdrawResponse.getOld_cards().get(0);
                        }

                    } else {
                        if (selectedCard == null) {
                            showErrorLayout(true);
                            return; // 如果卡没有了，也不需要往下走了
                        }
                    }
                    // The hint takes the smaller of the card's bank_total_money and the reply's
                    // usable_money as raw values, then divides that by 100 for display.
                    double cardMax = Math.min(selectedCard.getBank_total_money(),
                            Double.parseDouble("" + depositWithdrawResponse.getUsable_money()));
                    etMoneyValue.setHint("本次最多可提现" + StringUtil.formatDouble(cardMax / 100.0) + "");
                    Logger.debug("====msg_withdraw", "本次可提现：  " + StringUtil.formatMoney(selectedCard.getBank_total_money() + ""));
                    ivTips.setVisibility(View.VISIBLE); // title旁边的小感叹号
                    tvArriveTime.setText("" + selectedCard.getArrive_date());
                    selectedCard.setUsablemoney(usableMoney);// 口袋余额
                    if (selectedCard.getCan_withdraw() == 1) {
                        tvBankDesc.setText("可提现额度：" + StringUtil.formatMoney("" + selectedCard.getWithdraw_money()) + "");
                    } else {
                        tvBankDesc.setText("此卡暂不可用");
                    }
                    // When the card's limit exceeds the balance stored in the card, the tip names
                    // the balance as the real ceiling. Otherwise it names the card limit under the
                    // same-card rule.
                    if (Double.parseDouble(StringUtil.formatMoney("" + selectedCard.getWithdraw_money())) > selectedCard.getUsablemoney()) {
                        NumberFormat nf = NumberFormat.getInstance();
                        nf.setGroupingUsed(false);// 取消四位一逗号
                        amountTip = "" + StringUtil.formatMoney("" + selectedCard.getWithdraw_money()) + "元" + "，当前口袋账户的余额为" + nf.format(selectedCard.getUsablemoney()) + "元，"
                                + "该卡最多只能提现" + nf.format(selectedCard.getUsablemoney()) + "";

                    } else {

                        amountTip = "" + StringUtil.formatMoney("" + selectedCard.getWithdraw_money()) + "元" + "，根据同卡进出的规定，该卡最多只能提现"
                                + StringUtil.formatMoney("" + selectedCard.getWithdraw_money()) + "";
                    }

                    break;
                case MODE_KDB:
                    isDepositCard = false;// 不是托管卡

                    if (tvDepositBalance.getVisibility() == View.GONE) {
                        tvWithdrawBalance.setTextColor(getResources().getColor(R.color.global_red_color));
                        tvWithdrawBalance.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
                        tvWithdrawKdb.setTextColor(getResources().getColor(R.color.white));
                        tvWithdrawKdb.setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);
                    } else {
                        tvDepositBalance.setTextColor(getResources().getColor(R.color.global_red_color));
                        tvDepositBalance.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
                        tvWithdrawBalance.setTextColor(getResources().getColor(R.color.global_red_color));
                        tvWithdrawBalance.setBackgroundResource(R.drawable.activity_withdraw_corner_middlenormal);
                        tvWithdrawKdb.setTextColor(getResources().getColor(R.color.white));
                        tvWithdrawKdb.setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);
                    }

                    rlBankCard.setVisibility(View.GONE);
                    // 银行卡余额
                    tvTitleRemain.setText("");
                    SpannableString remainKdb = new SpannableString("" + StringUtil.formatMoney("" + depositWithdrawResponse.getKdb_total_money()));
                    remainKdb.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    remainMoney.setText(remainKdb);

                    if (depositWithdrawResponse.getOld_cards() != null && depositWithdrawResponse.getOld_cards().size() > 0) {
                        if (depositWithdrawResponse.getOld_cards().size() <= 1) {
                            ivFastHead.setVisibility(View.INVISIBLE);
                            rlBank.setClickable(false);
                        } else {
                            ivFastHead.setVisibility(View.VISIBLE);
                            rlBank.setClickable(true);
                        }
                        if (selectedCard == null) {
                            selectedCard = depositWithdrawResponse.getOld_cards().get(0);
                        }

                    } else {
                        if (selectedCard == null) {
                            showErrorLayout(true);
                            return; // 如果卡没有了，也不需要往下走了
                        }
                    }
                    // In KDB mode bank_total_money is divided by 100 before it is compared, so the
                    // hint is the smaller of that and kdbUsableMoney.
                    double cardKdbMax = Math.min(selectedCard.getBank_total_money() / 100.0, Double.parseDouble("" + kdbUsableMoney));
                    etMoneyValue.setHint("本次最多可提现" + StringUtil.formatDouble(cardKdbMax) + "");
                    Logger.debug("====msg_withdraw222", "本次可提现：  " + StringUtil.formatDouble(cardKdbMax));
                    ivTips.setVisibility(View.VISIBLE);
                    tvArriveTime.setText("" + selectedCard.getArrive_date());
                    selectedCard.setUsablemoney(kdbUsableMoney);// 口袋宝可用余额
                    if (selectedCard.getCan_withdraw() == 1) {
                        tvBankDesc.setText("可提现额度：" + StringUtil.formatMoney("" + selectedCard.getWithdraw_money()) + "");
                    } else {
                        tvBankDesc.setText("此卡暂不可用");
                    }
                    // In KDB mode the limit explanation comes straight from the reply instead of
                    // being built from card values.
                    amountTip = depositWithdrawResponse.getKdb_withdraw_limit_desc();

                    break;

                default:
                    break;
            }
            // The content is shown before the null check, so a mode that kept a card still renders
            // even when the code below returns.
            showContent();
            if (selectedCard == null) {
                return;
            }

            // A bank with no bundled drawable, for which StringUtil returns logo_default_bank,
            // gets its icon loaded from the card's url. Unusable cards use the grey variant of
            // either source.
            if (selectedCard.getCan_withdraw() == 1) {
                if (StringUtil.getBankIcon(selectedCard.getBank_id()) == R.drawable.logo_default_bank) {
                    KDLCApplication.getImageLoader().displayImage(this, new ImageOptions.Builder().setUrl(selectedCard.getIcon()).setImageView(ivBankIcon).build());
                } else {
                    ivBankIcon.setImageSrc(StringUtil.getBankIcon(selectedCard.getBank_id()));
                }
            } else {
                if (StringUtil.getGreyBankIcon(selectedCard.getBank_id()) == R.drawable.logo_default_bank) {
                    KDLCApplication.getImageLoader().displayImage(this, new ImageOptions.Builder().setUrl(selectedCard.getIcon_grey()).setImageView(ivBankIcon).build());
                } else {
                    ivBankIcon.setImageSrc(StringUtil.getGreyBankIcon(selectedCard.getBank_id()));
                }
            }

            bankCardId = selectedCard.getId();
            cardNo = selectedCard.getCard_no();
            // For non-deposit cards the cap is the smaller of the card limit and the stored
            // balance. With withdraw_money 3000.00 and a balance of 1200.5, maxWithdrawMoney
            // becomes 1200.5 and its text comes from formatDouble.
            if (isDepositCard == false) {
                maxCardWithdraw = Double.parseDouble(StringUtil.formatMoney("" + selectedCard.getWithdraw_money()));
                if (maxCardWithdraw > selectedCard.getUsablemoney()) {
                    maxWithdrawMoney = selectedCard.getUsablemoney();
                    maxWithdrawText = StringUtil.formatDouble(selectedCard.getUsablemoney());
                } else {
                    maxWithdrawMoney = maxCardWithdraw;
                    maxWithdrawText = StringUtil.formatMoney("" + selectedCard.getWithdraw_money());
                }
            } else {
                maxWithdrawMoney = selectedCard.getUsablemoney();
                maxWithdrawText = StringUtil.formatDouble(selectedCard.getUsablemoney());

            }
            Logger.info("====msg", "" + maxWithdrawText);
            bankId = selectedCard.getBank_id();
            tvBankName.setText(selectedCard.getBank_name());
            tvBankNum.setText(selectedCard.getTail_number() + "");

            // An unusable card shows the maintenance tip, or a default message when the tip is
            // empty. Both dialog buttons only close the dialog.
            if (selectedCard.getCan_withdraw() == 0) {
                if (!StringUtil.isEmpty(selectedCard.getMaintain_tips())) {
                    ScreenUtil.showTipDialog(this, 0, null, "\n" + selectedCard.getMaintain_tips() + "\n", "", "", new OnDialogClickEvent() {

                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    ScreenUtil.showTipDialog(this, 0, null, "\n此卡暂不可用\n", "", "", new OnDialogClickEvent() {

                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }

            // The normal listener is restored first, so that a previous card's swap does not carry
            // over to this one.
            btnWithdraw.setOnClickListener(withdrawClick);
            // A card with status "2" is handled before withdrawing. Third platform "2" sends a
            // bind request with isnew "1"; any other platform switches the button to open the
            // activity defined in the listener below.
            if ("2".equals(selectedCard.getCard_status())) {
                if ("2".equals(selectedCard.getThird_platform())) {
                    HttpParams params = new HttpParams();
                    params.add("bank_card", selectedCard.getCard_no());
                    params.add("bank_id", selectedCard.getBank_id());
                    params.add("isnew", "1");
                    httpPost(bankCardBindUrl, params, bindCardListener);
                } else {
                    btnWithdraw.setOnClickListener(lianDongClick);
                }
            }

        }
    }

    /**
     * Hides the keyboard and opens the card activity with thirdPlatform and bankCardId as extras,
     * in place of a withdrawal.
     */
    private OnClickListener lianDongClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            keyboardUtil.hideKeyboard(false);
            Intent intent = new Intent(WithdrawActivity.this, LianDongActivity.class);
            intent.putExtra("third_platform", thirdPlatform);
            intent.putExtra("id", bankCardId);
            StringUtil.launchActivity(WithdrawActivity.this, intent);
        }
    };

    /**
     * Only a reply with code 0 is read. The banner text and target come from
     * trumpet.withdraw.attention. A missing key in the get calls throws JSONException, which is
     * printed, and the banner keeps its previous visibility.
     */
    private Response.Listener<JSONObject> attentionListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response.getInt("code") == 0) {
                    JSONObject withdraw = response.getJSONObject("trumpet").getJSONObject("withdraw");
                    attentionDisplay = withdraw.getString("attention_display");
                    String closedValue = KDLCApplication.instance.getPreference("draw_attention_display");
                    JSONObject attention = withdraw.optJSONObject("attention");
                    if (attention != null) {
                        attentionValue = attention.optString("id");
                        attentionType = attention.optInt("type");
                        attentionDesc = attention.optString("desc");
                        tvBigCount.setText(attentionDesc);
                        attentionUrl = attention.optString("url");
                    }
                    // 用户已关闭过同一条提示则不再显示
                    if ("1".equals(attentionDisplay)) {
                        // The banner is shown only when attention_display is "1" and its id
                        // differs from the id last closed. A null id also keeps it hidden.
                        if (attentionValue == null || attentionValue.equals(closedValue)) {
                            bigAccountLayout.setVisibility(View.GONE);
                        } else {
                            bigAccountLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        bigAccountLayout.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the bind request sent for a status "2" card. Code 0 records the bound state in
     * preferences, -2 asks the user to log in again, 2000 starts payment authorisation, and any
     * other code shows the server message.
     */
    private Response.Listener<JSONObject> bindCardListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // The shared dialog and the timeout message are cleared only when that dialog is still
            // showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                timeoutHandler.removeMessages(timeoutMessage);
            }

            try {
                if (response.getInt("code") == 0) {
                    DialogUtils.showToast(activity, "银行卡绑定成功");
                    if (StringUtil.isEmpty(KDLCApplication.instance.getPreference("bank_card_count"))) {
                    }
                    KDLCApplication.instance.setPreference("card_bind_status", "1");
                    KDLCApplication.instance.setPreference("selfCenterForceRefresh", "1");
                } else if (response.getInt("code") == -2) {
                    dialog = DialogUtils.showReLoginDialog(WithdrawActivity.this);
                } else if (response.getInt("code") == 2000) {
                    // payParams is kept in the field because goChargeWaiting parses it later if
                    // the payment needs waiting. The secure payer's payAuth reports back through
                    // payHandler.
                    payParams = response.getString("payParams");
                    Logger.print("orderInfo:" + payParams);
                    MobileSecurePayer msp = new MobileSecurePayer();
                    boolean bRet = msp.payAuth(payParams, payHandler, 1, WithdrawActivity.this, false);
                    Logger.print("" + bRet);
                } else {
                    DialogUtils.showMessageDialog(WithdrawActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showToast(activity, "");
            }

        }
    };

    /**
     * The close button of the deposit check dialog leaves the screen, so a user who declines
     * opening the account cannot stay here.
     */
    private OnClickListener depositDialogClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
            EventTracker.onEvent(WithdrawActivity.this, "Pop_deposit_colse");
            finish();
        }
    };


    /**
     * The menu popup is created on first use and reused afterwards, with the history and rules
     * listeners attached once.
     */
    @SuppressWarnings("deprecation")
    private OnClickListener popupClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            keyboardUtil.hideKeyboard(false);
            if (menuPopup == null) {
                // Sized from the screen: on a 1080×1920 screen it is 378 pixels wide and 345 high
                // after the int casts.
                menuPopup = new WithdrawMenuPopup(WithdrawActivity.this, (int) (getScreenWidth() * 0.35), (int) (getScreenHeight() * 0.18));
                menuPopup.setAnimationStyle(R.style.PopupAnimationAdvance);
                menuPopup.setListeners(listClickListener, ruleClickListener);
            }
            menuPopup.showAsDropDown(titleView, getScreenWidth(), 0);
        }
    };
    private OnClickListener listClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            menuPopup.dismiss();
            startActivity(new Intent(WithdrawActivity.this, WithdrawListActivity.class));
        }
    };
    private OnClickListener ruleClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            menuPopup.dismiss();
            EventTracker.onEvent(WithdrawActivity.this, "App_Rule_Description_Click", "");
            Intent intent = new Intent(WithdrawActivity.this, WebViewActivity.class);
            // Opens the rules page by appending the withdraw_qa type to regularUrl. initData
            // guarantees regularUrl is never empty.
            intent.putExtra("url", regularUrl + "?type=withdraw_qa");
            intent.putExtra("title", "提现问题说明");
            startActivity(intent);
        }
    };

    /**
     * Records a cancelled bind as "2" in card_bind_status; bindCardListener writes "1" on success.
     */
    @Override
    protected void onBindCardCancel() {
        KDLCApplication.instance.setPreference("card_bind_status", "2");
    }

    /**
     * Called when payment authorisation needs to wait for a result. goChargeWaiting relies on
     * payParams from the earlier bind reply.
     */
    @Override
    protected void onPayNeedWait() {
        goChargeWaiting(); // 支付验证后等待付款结果
    }

    /**
     * Submits a non-deposit withdrawal with the pay password. A loading dialog and a timeout
     * message are armed first, and withdrawListener clears both.
     */
    private void submitWithdraw(String pwd, String amount) {
        dialog = DialogUtils.showLoadingDialog(this, "");
        // Posts the timeout message 35 seconds ahead. withdrawListener removes it when any reply
        // arrives.
        timeoutHandler.sendEmptyMessageDelayed(timeoutMessage, 35000L);
        // Clears the error routing set by requestWithdrawInfo, so the page-level showNoNetwork and
        // showErrReq callbacks are not bound during this request.
        httpErrorListener.setErrInterface(null);
        HttpParams params = new HttpParams();
        params.add("bind_id", bankCardId);
        if (isKdbMode) {
            params.add("is_kdb", "1");
        } else {
            params.add("is_kdb", "0");
        }
        params.add("money", amount);
        params.add("order_id", orderId);
        params.add("pay_password", pwd);
        // The sign is added last, so StringUtil.sign sees every other field, including the
        // password.
        params.add("sign", StringUtil.sign(params));

        httpPost(withdrawUrl, params, withdrawListener);
    }

    /**
     * Set by checkSplit and read by withdrawClick and onInsistClick to decide whether the split
     * dialog comes before doWithdraw.
     */
    private boolean needSplit = false;

    /**
     * 提现参数
     */
    private String withdrawApplyUrl;// 托管提现参数
    /**
     * The card's split limit after dividing by 100, in the same units as the typed amount.
     */
    double splitMaxAmount = 0;// 子卡额度
    private String splitContent = "";// 子卡提示

    /**
     * 根据输入金额判断是否需要分笔提现
     *
     * @param amount
     */
    void checkSplit(String amount) {
        // Empty or non-numeric text always clears needSplit. Otherwise the selected card's split
        // values are used, or the bound card's from onActivityResult. Example: a split_max_amount
        // of 5000000 gives 50000, and typing 60000 sets needSplit.
        if (!StringUtil.isEmpty(amount) && StringUtil.isNumber(amount)) {
            if (bankCardBindInfo != null || selectedCard != null) {
                if (selectedCard != null) {
                    // selectedCard takes priority over bankCardBindInfo when both exist.
                    splitMaxAmount = selectedCard.getSplit_max_amount() / 100;
                    splitContent = selectedCard.getSplit_content();
                } else if (bankCardBindInfo != null) {
                    splitMaxAmount = bankCardBindInfo.getSplit_max_amount() / 100L;
                    splitContent = bankCardBindInfo.getSplit_content();
                }

                // A split limit of 0 means no limit: needSplit stays false for any amount.
                if (splitMaxAmount == 0) {
                    needSplit = false;
                } else {
                    if (Double.valueOf(amount) > splitMaxAmount) {
                        needSplit = true;
                    } else {
                        needSplit = false;
                    }
                }
            } else {
                needSplit = false;
            }
        } else {
            needSplit = false;
        }
    }

    private boolean unusedFlag = false;


    /**
     * Handles two results: the branch-bank lookup (REQUEST_BANK_NAME) and code 2, which delivers a
     * BankInfo parcel that replaces the shown card's name, number, icon, ids and caps.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_BANK_NAME:
                if (resultCode == RESULT_OK) {
                    bankNameResultText = data.getStringExtra("getBrabankName");
                    bankNameResult = data.getStringExtra("getBrabankId");
                } else {
                    bankNameResultText = "";
                    bankNameResult = "";
                }
                break;

            case 2:
                if (resultCode == RESULT_OK && data.getExtras() != null) {
                    bankCardBindInfo = (BankCardBindInfo) data.getParcelableExtra("BankInfo");
                    // The amount is cleared only when a different bank was chosen, so its caps
                    // cannot carry over to the new card.
                    if (bankId != null && !bankId.equals(bankCardBindInfo.getBank_id())) {
                        etMoneyValue.setText("");
                    }

                    tvBankName.setText(bankCardBindInfo.getBank_name());
                    tvBankNum.setText(bankCardBindInfo.getTail_number() + "");
                    if (StringUtil.getBankIcon(bankCardBindInfo.getBank_id()) == R.drawable.logo_default_bank) {
                        if (!StringUtil.isEmpty(bankCardBindInfo.getIcon())) {
                            KDLCApplication.getImageLoader().displayImage(this, new ImageOptions.Builder().setUrl(bankCardBindInfo.getIcon()).setImageView(ivBankIcon).build());
                        } else {
                            ivBankIcon.setImageSrc(R.drawable.logo_default_bank);
                        }
                    } else {
                        ivBankIcon.setImageSrc(StringUtil.getBankIcon(bankCardBindInfo.getBank_id()));
                    }
                    bankCardId = bankCardBindInfo.getId();
                    bankId = bankCardBindInfo.getBank_id();
                    if (isDepositCard == false) { // 普通卡
                        maxCardWithdraw = Double.parseDouble(StringUtil.formatMoney("" + bankCardBindInfo.getWithdraw_money()));
                        tvBankDesc.setText("此卡当前可提现" + StringUtil.formatMoneyText("" + maxCardWithdraw) + "");
                        // For a normal card the cap is the smaller of the relevant balance and the
                        // card limit. With kdbUsableMoney 800 and a card limit of 500 in KDB mode,
                        // the cap is 500.
                        maxWithdrawMoney = Math.min(isKdbMode ? kdbUsableMoney : usableMoney, maxCardWithdraw);
                    } else {
                        maxWithdrawMoney = usableMoney;
                    }
                    tvArriveTime.setText("" + bankCardBindInfo.getArrive_date());
                    needCity = data.getExtras().getString("need_city");
                }
                break;
            default:
                break;
        }
    }

    /**
     * EventBus delivers StateHolder events on the main thread. State 1 closes the screen, and
     * other states are ignored.
     */
    public void onEventMainThread(StateHolder event) {
        if (event.getState() == 1) {
            finish();
        }
    }

    /**
     * Callbacks from the base error listener, active while requestWithdrawInfo's routing is in
     * place. No network passes false and a failed request passes true.
     */
    @Override
    public void showNoNetwork() {
        showErrorLayout(false);
    }

    @Override
    public void showErrReq() {
        showErrorLayout(true);
    }

    /**
     * withdrawLayout is the error overlay: visible only here, and hidden by showContent and
     * showProgress.
     */
    private void showErrorLayout(boolean isErr) {
        withdrawLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        networkText.setText(isErr ? "" : "");
    }

    private void showContent() {
        withdrawLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    private void showProgress() {
        withdrawLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the password withdrawal reply after cancelling the loading dialog and the timeout.
     * Code 0 sets refresh flags and opens the success screen, -2 asks for login, 1005 offers a
     * password retry, other codes show the server message, and malformed JSON shows a toast.
     */
    private Response.Listener<JSONObject> withdrawListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            timeoutHandler.removeMessages(timeoutMessage);
            Logger.info("", "aaaaa" + response.toString());
            try {
                if (response.getInt("code") == 0) {// 提现成功

                    EventTracker.recordEventFlag(WithdrawActivity.this, "usable_money_withdraw_result", true);
                    // 自动进入个人中心刷新
                    KDLCApplication.instance.setPreference("selfCenterAutoRefresh", "1");
                    KDLCApplication.instance.setPreference("selfCenterAutoRefreshClick", "0");
                    KDLCApplication.instance.setPreference("selfCenterForceRefresh", "1");
                    keyboardUtil.hideKeyboard(false);
                    Intent intent = new Intent(WithdrawActivity.this, WithDrawSuccessActivity.class);
                    // The success bean is parsed from the result object and given the bankId of
                    // the card used, which the success screen receives with it.
                    WithDrawSuccessBean signCardWithDrawBean = JsonUtil.parse(response.getJSONObject("result").toString(), WithDrawSuccessBean.class);
                    signCardWithDrawBean.setBank_id(bankId);
                    intent.putExtra("WithDrawSuccessBean", signCardWithDrawBean);
                    startActivity(intent);
                    finish();

                } else if (response.getInt("code") == -2) {
                    dialog = DialogUtils.showReLoginDialog(WithdrawActivity.this);
                } else if (response.getInt("code") == 1005) {// 支付密码错误
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // A wrong pay password keeps the user on this screen. passwordRetryListener
                    // reopens the board with the same amount.
                    PasswordErrorDialog.showPasswordError(WithdrawActivity.this, "", passwordRetryListener);
                } else {
                    EventTracker.recordEventFlag(WithdrawActivity.this, "usable_money_withdraw_result", false);
                    DialogUtils.showMessageDialog(WithdrawActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showToast(activity, "");
            }

        }
    };

    /**
     * Leaves this screen for the account balance page. It is the non-cancel choice of the
     * grey-user tip in old-card mode.
     */
    private View.OnClickListener accountRemainClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            Intent intent = new Intent(activity, AccountRemainNewActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * The KDB-mode counterpart of accountRemainClick: it opens the KDB detail page and closes this
     * screen.
     */
    private View.OnClickListener kdbDetailClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            Intent intent = new Intent(activity, MyKdbDetailActivity.class);
            startActivity(intent);
            finish();
        }
    };

    private AlertDialog2.ConfirmClickListener finishClick = new AlertDialog2.ConfirmClickListener() {

        @Override
        public void onClick(AlertDialog2 dialog) {
            if (dialog != null) {
                dialog.close();
            }
            finish();
        }
    };

    /**
     * No-op callbacks for tip dialogs that only need closing.
     */
    private OnDialogClickEvent dialogEvent = new OnDialogClickEvent() {
        @Override
        public void onConfirm() {
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    public void onResize(int w, int h, int oldw, int oldh) {

    }

    /**
     * Parses the stored payParams for no_order and info_order and hands them to
     * ChargeWaitingActivity with call_source "card", then closes this screen. A parse failure
     * shows a toast and keeps the screen open.
     */
    private void goChargeWaiting() {
        try {
            JSONObject jobj = new JSONObject(payParams);
            keyboardUtil.hideKeyboard(false);
            Intent intent = new Intent();
            intent.setClass(WithdrawActivity.this, ChargeWaitingActivity.class);
            intent.putExtra("no_order", jobj.getString("no_order"));
            intent.putExtra("info_order", jobj.getString("info_order"));
            intent.putExtra("call_source", "card");
            startActivity(intent);
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtils.showToast(activity, "");
        }
    }

    /**
     * 滚动到底部并调整状态栏颜色
     */
    private void scrollToBottom() {
        // Posting defers the scroll to a later turn of the main loop instead of running it inside
        // the current touch or text callback. It also turns the status bar white while the
        // keyboard is up.
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                SystemBarTintAdjustManager.getInstance().setActivity(WithdrawActivity.this).setStatusBar(R.color.global_white_color, true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Unregisters from EventBus, pairing the registration in onCreate, so no StateHolder event
     * reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With the custom keyboard open, Back only hides it; a second Back then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (keyboardUtil.isKeyboardShow()) {
            keyboardUtil.hideKeyboard();
        } else {
            super.onBackPressed();
        }
    }
}
