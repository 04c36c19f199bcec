/*
 * Shows one held investment claim, lets the holder set either a transfer price or a rate for the
 * buyer, previews the rates or price that result, and submits the transfer. loadDataListener fills
 * investItemJson and investItem from the detail request. The text watcher, the fee updates and
 * transferListener all read those two fields, so they only work once a load has succeeded. A
 * submission runs transferListener, then an optional fee dialog, then confirmTransfer, doTransfer
 * and transferHandler, with a confirmation dialog or a password board shown before the POST.
 * isPriceInput is kept in preferences and decides whether the single input box holds a price or a
 * buyer rate.
 */
package com.solvino.koudailicai.view.selfcenter.holdasset;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.CustomPaymentBoard;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.dialog.PasswordErrorDialog;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.profit.bean.InvestItemBean;
import com.solvino.module.auxiliary.event.LaunchEvent;
import com.solvino.module.deposit.dialog.DepositDialogs;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.android.volley.Response;
import com.galvovo.sdk.component.click.DebouncedClickListener;
import com.galvovo.widget.dialog.AlertDialog2;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转让出钱界面
 */
public class TransferMoneyActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface {

    /**
     * Preference key for the remembered input mode. It is the same string that initViews reads and
     * switchListener writes as literals.
     */
    public static final String KEY_DEFAULT_INPUT_WIN = "is_default_input_win";

    /**
     * Raw claim JSON, kept beside investItem because the preview calculations read its amount
     * fields with optDouble. Those amounts are compared against price * 100, so they are in
     * hundredths of the yuan value the user types.
     */
    JSONObject investItemJson; //债权信息的json

    private ClearEditText etTransferAccount; //转让输入框
    private TextView btnTransfer; //转让确认按钮
    private TextView tvTransferName;
    private TextView tvTransferFee;
    private TextView tvTransferApr;
    private TextView tvTotalMoney;
    private TextView tvRemainTime;
    private TextView tvTransferPriceOld;
    private TextView tvTransferPriceFast;

    private TextView tvReferMoney;
    private TextView tvMyApr; //我的收益率显示
    private TextView tvBuyerApr; //下家的收益率或“最小下家利率~最大下家利率”显示，按利率输入时显示转让价格
    /**
     * Both request URLs are filled by initUrls from app config, with built-in fallbacks when the
     * config value is empty.
     */
    private String investDetailUrl; //债权详情接口
    private String assignUrl; //发起转让申请接口
    private TitleView titleView;

    private ScrollView scrollView; //转让详情界面
    /**
     * dueinCapital and dueinMoney are formatted strings set in bindInvestItem. transferListener
     * parses them back as the lower and upper bounds for the transfer price.
     */
    private String dueinCapital; //待收本金
    private String dueinMoney; //剩余待收金额

    private LinearLayout progressView; //加载中界面
    private TextView tvNetworkText; //"网络未连接"或"网络出错"描述
    private TextView tvNetworkReload; //点击重试
    private RelativeLayout errorLayout; //网络无连接和出错页面

    private int transferType;
    private TextView tvSplitCost; //裂变转让费用部分
    private RelativeLayout feeLayout;
    private String transferAmount; //转让金额
    private TextView tvTransferCost; //转让费用数值
    /**
     * Formats preview rates and the derived price as two-decimal strings, e.g. 7.2277 becomes
     * "7.23".
     */
    private DecimalFormat priceFormat; //保留两位小数
    private View keyboardView; //自定义键盘
    /**
     * Spacer view whose height the keyboard callbacks change through fillerParams, so the input
     * can be scrolled above the custom keyboard.
     */
    private View viewTransferTianchong; //占位view
    private ViewGroup.LayoutParams fillerParams;

    private String helpUrl; //转让规则Url
    private String splitRuleUrl; //裂变转让规则Url
    private InvestItemBean investItem; //债权信息

    /**
     * Sent as is_split in doTransfer. The toggle listener keeps it in step with splitEnabled,
     * which updateSplitFee reads.
     */
    private String splitFlag = "0"; //是否裂变转让,0 普通转让,1 裂变转让
    private boolean splitEnabled = false; //标记是否是裂变转让
    private LinearLayout ll_split_button; //裂变按钮整体
    private ToggleButton tb_split_button;

    private ImageView iv_question; //帮助问号按钮
    private LinearLayout llAprReference; //年化参考部分

    /**
     * Parsed from commission_charge in bindInvestItem, and 0 when that field is empty.
     */
    private double commissionFee; //转让手续费的钱值
    /**
     * Single shared dialog slot. Each new dialog overwrites it, and transferHandler cancels
     * whatever it holds when the response arrives; after doTransfer that is the loading dialog.
     */
    private AlertDialog dialog; //当前弹出的对话框
    private AlertDialog confirmDialog;
    private double splitFee; //裂变转让手续费的钱值
    /**
     * Sum of commissionFee and splitFee, set when the item is shown and in updateSplitFee.
     */
    private double totalFee; //合计收费
    /**
     * Last text seen by tranWatcher. The split toggle reuses it to recompute the previews without
     * a new keystroke.
     */
    private String currentInput; //当前输入框内容

    private RelativeLayout rl_transfer_old; //老版本转让布局
    private TextView tv_transfer_info_old;
    private RelativeLayout rl_transfer_fast; //快速转让布局
    private TextView tv_transfer_info_fast;
    private ImageView iv_select_old; //老版单选图标
    private ImageView iv_select_fast; //快速单选图标

    /**
     * In percent, the same unit as the rate the user types, so 5.5 means 5.5 %.
     */
    private double minAssignApr; //最小转让年化利率

    /**
     * Days used for the seller's own rate. It is clamped to at least 1 before use, so it is never
     * a zero divisor.
     */
    private int lastDays;
    private ImageView iv_transfer_change; //切换输入方式按钮
    /**
     * Chosen from preferences in initViews and flipped by switchListener. bindInvestItem forces it
     * to true for floating-rate claims and for repayment type "2".
     */
    private boolean isPriceInput; //true 按转让价格输入，false 按下家利率输入

    private TextView tv_zhuanrang;
    private TextView tv_buyer_desc;
    private TextView tvTransferInfo;
    private RelativeLayout rlEqualTransfer;
    private TextView tv_price;
    private TextView tvTranHelp;

    /**
     * Handles the "查看规则" button of the question-mark dialog. It dismisses that dialog first, then
     * opens the split rules page when enable_split is 1 and the normal rules page otherwise.
     */
    private DebouncedClickListener viewClickListener = new DebouncedClickListener() {
        @Override
        public void onNoDoubleClick(final View view) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Intent i = new Intent(TransferMoneyActivity.this, WebViewActivity.class);
            if (1 == investItem.getEnable_split()) {
                i.putExtra("title", "转让规则");
                i.putExtra("url", splitRuleUrl);
            } else {
                i.putExtra("title", "转让规则");
                i.putExtra("url", helpUrl);
            }
            i.putExtra("webViewSetType", 2);
            startActivity(i);
        }
    };

    /**
     * Handles the claim-detail response. On code 0 it stores the JSON and the bean, reads the two
     * rule URLs and minAssignApr, then shows the data. Other outcomes lead to a login dialog, a
     * tip or the error page.
     */
    private Response.Listener<JSONObject> loadDataListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            try {
                // Only this branch sets investItem. Every later handler that reads investItem
                // assumes this path has run.
                if (response.getInt("code") == 0) {
                    investItemJson = response.getJSONObject("investItem"); // json
                    investItem = JsonUtil.parseObject(investItemJson.toString(), InvestItemBean.class); // 实例化Bean
                    helpUrl = response.optString("help_url");
                    splitRuleUrl = response.optString("split_rule_url");
                    if (investItem != null) {
                        Logger.debug("====investItem", investItem.getMin_assign_apr());
                        if (!StringUtil.isEmpty(investItem.getMin_assign_apr())) {
                            // An empty min_assign_apr means no minimum, so the final "buyerApr <
                            // minAssignApr" check in transferListener can only fail for negative
                            // rates.
                            minAssignApr = Double.parseDouble(investItem.getMin_assign_apr());
                        } else {
                            minAssignApr = 0;
                        }
                        bindInvestItem();
                    } else {
                        // Guards the views touched by showErrReq. A null bean after code 0 is
                        // treated like a server error.
                        if (!StringUtil.isNull(scrollView)) {
                            showErrReq();
                        }
                    }
                } else if (response.getInt("code") == -2) {
                    // Code -2 opens the login dialog and stores it in the shared dialog slot.
                    dialog = DialogUtils.showLoginDialog(TransferMoneyActivity.this);
                } else if (!StringUtil.isEmpty(response.optString("message"))) {
                    // A server message is shown as a tip. The visible views are not switched here,
                    // so the loading view set up in initViews stays on screen.
                    DialogUtils.showTip(TransferMoneyActivity.this, response.getString("message"));
                } else {
                    if (!StringUtil.isNull(scrollView)) {
                        showErrReq();
                    }
                }
            } catch (JSONException e) {
                // A missing or badly typed field lands here and shows the error page, whose reload
                // text calls loadData again.
                e.printStackTrace();
                if (!StringUtil.isNull(scrollView)) {
                    showErrReq();
                }
            }
        }
    };

    /**
     * Switches between price input and buyer-rate input.
     */
    private View.OnClickListener switchListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Clearing the text first runs tranWatcher with empty input. That resets both preview
            // labels to "--" and disables the button before the mode flips, so no value typed in
            // one mode is read in the other.
            etTransferAccount.setText("");
            isPriceInput = !isPriceInput;
            // The labels themselves change at the end of this animation, in updateModeLabels.
            playModeAnimation();
            Logger.debug("====isdefaultwin", "存入,,是否是默认输入框：  " + isPriceInput);
            // Persisted, so the next time this screen opens it starts in the same mode.
            PreferenceHelper.getInstance().putBoolean("is_default_input_win", isPriceInput);
        }
    };

    /**
     * Reads the price and the buyer rate for the current mode, checks them in a fixed order, and
     * then either asks the user to accept the fee or goes straight to confirmTransfer.
     */
    private View.OnClickListener transferListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            double buyerApr;

            // Repayment type "2" skips all input checks and uses the fixed price shown in
            // tv_price.
            if (!"2".equals(investItem.getRepayment_type())) {
                // Floating-rate claims are always in price mode (bindInvestItem forces it), and
                // the buyer label then holds a rate range.
                if (!StringUtil.isEmpty(investItem.getFloating_rate())) {
                    transferAmount = etTransferAccount.getText().toString().trim(); // 转让价格
                    if (!"--".equals(tvBuyerApr.getText().toString())) {
                        // 取下家利率区间的第一个值
                        String[] buyerAprRange = tvBuyerApr.getText().toString().replace("%", "").trim().split("~");
                        Logger.debug("----double:", "double" + buyerAprRange[0].toString());
                        buyerApr = Double.parseDouble(buyerAprRange[0].toString());
                    } else {
                        buyerApr = 0d;
                    }
                } else {
                    // In price mode the price is the typed text, and the buyer rate is the single
                    // value that updatePreviewRates wrote, e.g. "7.23%" gives 7.23.
                    if (isPriceInput) {
                        if (!"--".equals(tvBuyerApr.getText().toString().trim())) {
                            // 按金额设置，获取计算出的下家利率
                            buyerApr = Double.parseDouble(tvBuyerApr.getText().toString().replace("%", "").trim());
                        } else {
                            buyerApr = 0d;
                        }
                        transferAmount = etTransferAccount.getText().toString().trim();// 转让价格
                    } else {
                        // In rate mode the typed text is the rate. Empty input leaves 0, which the
                        // first checks below turn into the "请您输入转让利率" tip.
                        if (!StringUtil.isEmpty(etTransferAccount.getText().toString().trim())) {
                            buyerApr = Double.parseDouble(etTransferAccount.getText().toString().trim());
                        } else {
                            buyerApr = 0d;
                        }
                        if (!"--".equals(tvBuyerApr.getText().toString().trim())) {
                            // In rate mode the price is read back from the buyer label, which
                            // updatePriceFromRate fills with a two-decimal price. It is "--" when
                            // the rate is below minimum or out of range, which leaves
                            // transferAmount empty.
                            transferAmount = tvBuyerApr.getText().toString().trim();
                        } else {
                            transferAmount = "";
                        }
                    }
                }

                // The checks run in this order and the first failure shows a tip and returns. An
                // empty field is caught before any parse of transferAmount is reached.
                if (isPriceInput && StringUtil.isEmpty(transferAmount)) {
                    DialogUtils.showTip(context, "请您输入转让金额");
                    return;
                } else if (!isPriceInput && buyerApr == 0) {
                    // In rate mode a zero or empty rate is reported before the missing-price case,
                    // so an empty box asks for a rate rather than reporting the minimum.
                    DialogUtils.showTip(context, "请您输入转让利率");
                    return;
                } else if (!isPriceInput && StringUtil.isEmpty(transferAmount)) {
                    DialogUtils.showTip(context, "下家利率不能低于" + minAssignApr + " %");
                    return;
                } else if (isPriceInput && StringUtil.round(Double.parseDouble(transferAmount))
                        > StringUtil.round(Double.parseDouble(dueinMoney))) {
                    // 转让价格不能高于剩余待收金额
                    DialogUtils.showTip(context, "转让价格不能高于您的待收本息");
                    return;
                } else if (isPriceInput && StringUtil.round(Double.parseDouble(transferAmount))
                        < StringUtil.round(Double.parseDouble(dueinCapital))) {
                    // 转让价格不能低于本金
                    DialogUtils.showTip(context, "转让价格不能低于您的本金");
                    return;
                } else if (!isPriceInput && StringUtil.round(Double.parseDouble(transferAmount))
                        < StringUtil.round(Double.parseDouble(dueinCapital))) {
                    // 转让价格不能低于本金
                    DialogUtils.showTip(context, "转让价格不能低于本金，请重新调整下家利率");
                    return;
                } else if (buyerApr < minAssignApr) {
                    // 下家利率不能低于最小转让利率
                    DialogUtils.showTip(context, "下家利率不能低于" + minAssignApr + " %");
                    return;
                }
            } else {
                // The price shown for repayment type "2" comes from refer_money in bindInvestItem.
                transferAmount = tv_price.getText().toString().trim();
            }
            // The fee is compared after going through formatMoney and back, so the fee dialog
            // appears only when the amount as displayed is above zero.
            if (Double.parseDouble(StringUtil.formatMoney("" + totalFee)) > 0) {
                // Accepting the fee calls confirmTransfer(true). For deposit projects that skips
                // the second "是否确认转让" dialog, because the user has already confirmed once.
                dialog = DialogUtils.showFlaggedDialog(TransferMoneyActivity.this, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        confirmTransfer(true);
                    }
                }, "转让需收取" + StringUtil.formatMoney("" + totalFee) + "元手续费，是否继续转让？");
            } else {
                confirmTransfer(false);
            }
        }
    };

    /**
     * Handles the transfer POST. It closes the loading dialog and cancels the timeout message,
     * then acts on the response code.
     */
    private Response.Listener<JSONObject> transferHandler = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            if (dialog != null) {
                dialog.cancel();
            }
            // Removes the delayed requestMessage that doTransfer queued, so the 40-second timeout
            // does not fire after a reply has arrived.
            handler.removeMessages(requestMessage);
            try {
                if (response.getInt("code") == 0) {
                    // Marks the self-center screen for an automatic refresh when the user returns
                    // to it.
                    KDLCApplication.instance.putValue("selfCenterAutoRefresh", "1"); // 自动刷新
                    JSONObject note = response.getJSONObject("note");
                    // The note object's keys "1", "2" and "3" are passed unchanged to the success
                    // screen as first, second and third.
                    String first = note.optString("1");
                    String second = note.optString("2");
                    String third = note.optString("3");
                    EventBus.getDefault().post(new LaunchEvent(TransferMoneyActivity.this));
                    Intent intent = new Intent(TransferMoneyActivity.this, TransferSuccessActivity.class);
                    intent.putExtra("transferName", investItem.getProject_name());
                    // Uses the same StringUtil.toCents conversion of transferAmount as the
                    // assign_fee request parameter.
                    intent.putExtra("money", StringUtil.toCents(transferAmount));
                    intent.putExtra("first", first);
                    intent.putExtra("second", second);
                    intent.putExtra("third", third);
                    startActivity(intent);
                    // The transfer screen closes so that Back from the success screen does not
                    // return to a form that was already submitted.
                    finish();
                } else if (response.getInt("code") == -2) {
                    dialog = DialogUtils.showLoginDialog(TransferMoneyActivity.this);
                } else if (response.getInt("code") == 1004) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    PasswordErrorDialog.showPasswordError(TransferMoneyActivity.this, response.optString("message") + "!",
                            new AlertDialog2.ConfirmClickListener() {
                                @Override
                                public void onClick(AlertDialog2 alertDialog) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    confirmTransfer(false);
                                }
                            });
                } else {
                    // Any other code shows the server message. The screen stays open with the
                    // input unchanged.
                    DialogUtils.showMessageDialog(TransferMoneyActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showRequestError(context, "");
            }
        }
    };

    /**
     * Chooses how the user authorizes the transfer. Deposit projects use a confirmation dialog, or
     * none when autoCharged is true, and send an empty password. Other projects collect a password
     * on CustomPaymentBoard.
     */
    private void confirmTransfer(boolean autoCharged) {
        // The custom keyboard is hidden first so it does not sit over the dialog or the payment
        // board.
        keyboardUtil.hideKeyboard();
        if (investItem != null && "1".equals(investItem.getIs_deposit_project())) {
            if (autoCharged) {
                doTransfer(transferAmount, "");
            } else {
                DepositDialogs.showCancelConfirmDialog(this, "是否确认转让", null, "转让", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doTransfer(transferAmount, "");
                    }
                });
            }

        } else {
            // The board is anchored under the title bar. Its finished input becomes the
            // pay_password parameter in doTransfer.
            new CustomPaymentBoard(this, new CustomPaymentBoard.OnInputFinish() {
                @Override
                public void onFinished(String result) {
                    doTransfer(transferAmount, result);
                }
            }, "转让", String.valueOf(transferAmount)).showAsDropDown(titleView);
        }
    }

    /**
     * Opens the custom keyboard instead of the system one when the amount field is touched, and
     * places the cursor at the touch x position.
     */
    private View.OnTouchListener etTransferMoneyListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (view.getId()) {
                    case R.id.transferAccount: // 转让金额
                        keyboardUtil.showKeyboard();
                        keyboardUtil.setRelatedEt(etTransferAccount); // 和软键盘绑定
                        etTransferAccount.requestFocus();
                        StringUtil.setCursorByTouch(etTransferAccount, event.getX());
                        break;
                }
            }
            // Returning false lets the EditText run its normal touch handling as well.
            return false;
        }
    };

    /**
     * 转让金额监听者
     */
    private TextWatcher tranWatcher = new TextWatcher() {

        // Set in onTextChanged and read in afterTextChanged. TextWatcher calls onTextChanged
        // first, so temp always holds the current text when the trim runs.
        private String temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s.toString();
            currentInput = temp;
            if (investItem != null) {
                // The split fee depends only on the capital and the rate, but it is recomputed
                // here so totalFee is current whenever the button can be pressed.
                updateSplitFee(investItem.getSplit_commission_rate());
            }
            // A lone "." disables the button and skips the previews, because
            // Double.parseDouble(".") would throw.
            if (temp.length() > 0 && !".".equals(temp.trim())) {
                btnTransfer.setEnabled(true);
                // 根据输入的金额或利率计算年化收益率
                if (isPriceInput) {
                    updatePreviewRates(temp);
                } else {
                    updatePriceFromRate(temp);
                }
            } else {
                btnTransfer.setEnabled(false);
            }
            // Clearing the box resets both labels. Without this the previews of the last valid
            // input would stay on screen.
            if (StringUtil.isEmpty(temp)) {
                tvMyApr.setText("--");
                tvBuyerApr.setText("--");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            // 小数点后最多保留两位
            int num_index = -1;
            if ((num_index = temp.indexOf(".")) >= 0) {
                if (temp.length() - num_index - 1 > 2) {
                    // Changing s makes the watcher run again on the shortened text, so a pasted
                    // value is trimmed one character per pass until two decimals remain.
                    s.delete(num_index + 2 + 1, num_index + 3 + 1);
                }
            }
        }
    };

    /**
     * Closes this screen when the "hold_asset_refresh" broadcast arrives. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("hold_asset_refresh")) {
                finish();
            }
        }
    };

    /**
     * Created in initViews and then used by the touch listener, confirmTransfer and onBackPressed.
     */
    private KeyboardNumberUtil keyboardUtil;

    /**
     * The order matters. URLs are set before loadData builds its request, and views are found
     * before listeners are attached to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.transfer_money_copy);
        initUrls();
        initViews();
        setupTitle();
        bindListeners();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
        registerRefreshReceiver();
        loadData();
    }

    /**
     * Finds the views, applies the remembered input mode, and wires the reload, split toggle,
     * custom keyboard and help dialog handlers.
     */
    public void initViews() {
        progressView = (LinearLayout) findViewById(R.id.progressView);
        scrollView = (ScrollView) findViewById(R.id.transferscrollview);
        titleView = (TitleView) findViewById(R.id.transfertitle); // 标题
        etTransferAccount = (ClearEditText) findViewById(R.id.transferAccount); // 转让金额
        llAprReference = (LinearLayout) findViewById(R.id.ll_nianhua_cankao);
        btnTransfer = (TextView) findViewById(R.id.transferBtn); // 确认按钮
        tvTransferName = (TextView) findViewById(R.id.transferName); // 标的名称
        tvTransferApr = (TextView) findViewById(R.id.transferapr); // 年化收益率
        tvTotalMoney = (TextView) findViewById(R.id.totalmoney); // 剩余待收
        tvTransferPriceOld = (TextView) findViewById(R.id.tv_transfer_price_old); // 老版普通转让
        tvTransferPriceFast = (TextView) findViewById(R.id.tv_transfer_price_fast); // 快速转让
        tvMyApr = (TextView) findViewById(R.id.apr_my);
        tvBuyerApr = (TextView) findViewById(R.id.apr_buyer);
        tvTransferFee = (TextView) findViewById(R.id.transferfee);
        rlEqualTransfer = (RelativeLayout) findViewById(R.id.rl_equetran);
        tvReferMoney = (TextView) findViewById(R.id.tranrefer_money);
        rl_transfer_old = (RelativeLayout) findViewById(R.id.rl_transfer_old);
        tv_transfer_info_old = (TextView) findViewById(R.id.tv_transfer_info_old);
        rl_transfer_fast = (RelativeLayout) findViewById(R.id.rl_transfer_fast);
        tv_transfer_info_fast = (TextView) findViewById(R.id.tv_transfer_info_fast);
        iv_select_old = (ImageView) findViewById(R.id.iv_select_old);
        iv_select_fast = (ImageView) findViewById(R.id.iv_select_fast);
        tvTransferInfo = (TextView) findViewById(R.id.tranfort_info);
        iv_transfer_change = (ImageView) findViewById(R.id.iv_transfer_change);
        tv_buyer_desc = (TextView) findViewById(R.id.tv_buyer_desc);
        tv_zhuanrang = (TextView) findViewById(R.id.tv_zhuanrang);
        tv_price = (TextView) findViewById(R.id.tran_price);
        tvTranHelp = (TextView) findViewById(R.id.tran_help);
        SpannableString sps = new SpannableString("(自动定价,规则)");
        // Colours characters 6 to 7 of "(自动定价,规则)", which is the "规则" part of the text.
        sps.setSpan(new ForegroundColorSpan(0xFFf03232), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTranHelp.setText(sps);
        tvRemainTime = (TextView) findViewById(R.id.remainTime);
        tvTransferCost = (TextView) findViewById(R.id.transfer_cost); // 转让手续费
        tvSplitCost = (TextView) findViewById(R.id.split_transfer_cost);
        priceFormat = new DecimalFormat("0.00");
        errorLayout = (RelativeLayout) findViewById(R.id.transferlayout);
        tvNetworkReload = (TextView) findViewById(R.id.networkload);
        tvNetworkText = (TextView) findViewById(R.id.networktext);

        // The content view stays hidden until bindInvestItem shows it after a successful load.
        showLoading();
        // Defaults to price input when no preference has been saved.
        isPriceInput = PreferenceHelper.getInstance().getBoolean("is_default_input_win", true);
        Logger.debug("====isdefaultwin:", "取出:" + isPriceInput + ((isPriceInput == true) ? ",  转让价格" : ",  下家利率"));
        updateModeLabels();
        // This link always opens helpUrl, unlike viewClickListener, which can open the split rules
        // URL instead.
        tvTranHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TransferMoneyActivity.this, WebViewActivity.class);
                i.putExtra("title", "转让规则");
                i.putExtra("url", helpUrl);
                i.putExtra("webViewSetType", 2);
                startActivity(i);
            }
        });
        // Returns to the loading state and repeats the detail request.
        tvNetworkReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                loadData();
            }
        });

        tb_split_button = (ToggleButton) findViewById(R.id.tb_split_button);
        // Updates the flag, then the fee, then the preview for the current input. The toggle's
        // container is made visible only in bindInvestItem, after investItem has been set.
        tb_split_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    splitFlag = "1"; // 按钮选择后是否是裂变转让,0 普通转让,1 裂变转让
                    splitEnabled = true;
                } else {
                    splitFlag = "0";
                    splitEnabled = false;
                }
                updateSplitFee(investItem.getSplit_commission_rate()); // 裂变转让手续费部分更新布局
                // Recomputes the preview for the current mode with the last typed text.
                if (isPriceInput) { // 切换裂变转让后重新计算预计收益率
                    updatePreviewRates(currentInput);
                } else {
                    updatePriceFromRate(currentInput);
                }
            }
        });
        ll_split_button = (LinearLayout) findViewById(R.id.ll_splitButton_container); // 裂变按钮整体
        viewTransferTianchong = findViewById(R.id.viewTMTianchong);
        // The same LayoutParams object is kept and changed in place by both keyboard callbacks
        // below.
        fillerParams = viewTransferTianchong.getLayoutParams();
        keyboardView = findViewById(R.id.llCustomerKb);
        keyboardUtil = new KeyboardNumberUtil(this, keyboardView, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.DECIMAL,
                etTransferAccount);
        keyboardUtil.setmKeyboardClickListenr(new KeyboardNumberUtil.KeyboardNumberClickListener() {
            @Override
            public void postHideEt() {
                // Shrinks the spacer to 5 dp once the keyboard has hidden.
                fillerParams.height = StringUtil.dip2px(TransferMoneyActivity.this, 5.0F);
                viewTransferTianchong.setLayoutParams(fillerParams);
            }

            @Override
            public void onAnimationEnd() {}

            // For the amount field, it applies the spacer params and then scrolls by the offset
            // the keyboard reports. The scroll is posted so it runs after the layout change.
            @Override
            public void handleHideEt(EditText et, final int value) {
                if (et.getId() == R.id.transferAccount) {
                    viewTransferTianchong.setLayoutParams(fillerParams);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            scrollView.smoothScrollBy(0, value);
                        }
                    });
                }
            }

            @Override
            public void clickDelete() {}

            @Override
            public void click(String text) {}
        });

        iv_question = (ImageView) findViewById(R.id.iv_icon_question);
        iv_question.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                String dialogInfo;
                // When split transfer is enabled, the split description is appended to the normal
                // transfer description in the dialog text.
                if (1 == investItem.getEnable_split()) {
                    dialogInfo = investItem.getTransfer_desc() + investItem.getSplit_transfer_desc();
                } else {
                    dialogInfo = investItem.getTransfer_desc();
                }

                dialog = DialogUtils.showLabeledActionDialog(TransferMoneyActivity.this, dialogInfo, "知道了", "查看规则",
                        viewClickListener);
            }
        });
    }

    /**
     * Registers this activity for the network-error callbacks showNoNetwork and showErrReq, then
     * requests the details. The invest_id extra arrives as a string and is parsed to an int.
     */
    private void loadData() {
        errorView.setErrInterface(this);
        sendGetRequest(investDetailUrl + "?invest_id=" + Integer.parseInt(getIntent().getExtras().getString("invest_id")),
                loadDataListener);
    }

    /**
     * Uses the configured URLs when the app config is ready, and falls back to fixed defaults for
     * any value still empty.
     */
    private void initUrls() {
        if (getAppConfig().isConfigReady()) {
            investDetailUrl = getAppConfig().getConfigValue(58);
            assignUrl = getAppConfig().getConfigValue(49);
        }
        if (StringUtil.isEmpty(investDetailUrl)) {
            investDetailUrl = "https://api.example/credit/invest-by-id";
        }
        if (StringUtil.isEmpty(assignUrl)) {
            assignUrl = "https://api.example/credit/assign";
        }
    }

    /**
     * Must run after initViews, because each line here attaches a handler to a view that initViews
     * found.
     */
    private void bindListeners() {
        etTransferAccount.addTextChangedListener(tranWatcher); // 转让金额监听
        etTransferAccount.setOnTouchListener(etTransferMoneyListener); // 触摸监听
        etTransferAccount.setBindToCustomerKb(true);
        btnTransfer.setOnClickListener(transferListener); // 确认出让
        iv_transfer_change.setOnClickListener(switchListener);
    }

    /** 输入方式标签的切换动画 */
    private void playModeAnimation() {
        Animation slideAnim = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
        tv_zhuanrang.startAnimation(slideAnim);
        tv_buyer_desc.startAnimation(slideAnim);
        slideAnim.setFillAfter(false);
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                updateModeLabels();
            }
        });
    }

    /**
     * Sets both labels and the hint for the current mode. The second label names the value the
     * preview shows, which is the opposite quantity to the one being typed.
     */
    private void updateModeLabels() {
        if (!isPriceInput) {
            tv_zhuanrang.setText("下家利率(%)");
            tv_buyer_desc.setText("转让价格：");
            etTransferAccount.setHint("请输入给下家的利率");
        } else {
            tv_zhuanrang.setText("转让价格(元)");
            tv_buyer_desc.setText("下家利率：");
            etTransferAccount.setHint("请输入转让价格");
        }
    }

    /** 转让提交确认 */
    private void doTransfer(String transferPrice, String pay_password) {
        EventTracker.onEvent(TransferMoneyActivity.this, "Transfer_Confirm_Btn");
        dialog = DialogUtils.showLoadingDialog(TransferMoneyActivity.this, "正在提交...");
        handler.sendEmptyMessageDelayed(requestMessage, 40000L);
        HttpParams params = new HttpParams();
        // invest_id is sent as the original string extra, not as the int parsed in loadData.
        params.add("invest_id", getIntent().getStringExtra("invest_id"));
        // assign_fee is the transfer price passed through StringUtil.toCents.
        params.add("assign_fee", StringUtil.toCents(transferPrice));
        params.add("pay_password", pay_password);
        params.add("is_split", splitFlag);
        sendPostRequest(assignUrl, params, transferHandler);
    }

    /**
     * The left button closes the screen. The right help button logs an event and opens the normal
     * rules page.
     */
    private void setupTitle() {
        titleView.setTitle(R.string.transfertitle);
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.showRightButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.onEvent(TransferMoneyActivity.this, "App_Rule_Description_Click", "转让规则");
                Intent i = new Intent(TransferMoneyActivity.this, WebViewActivity.class);
                i.putExtra("title", "转让规则");
                i.putExtra("url", helpUrl);
                startActivity(i);
            }
        });
        titleView.setRightImageButton(R.drawable.help);
    }

    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("hold_asset_refresh");
        registerReceiver(mRefreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshReceiver);
    }

    /**
     * When the custom keyboard is open, the first Back only hides it.
     */
    @Override
    public void onBackPressed() {
        if (keyboardUtil.isKeyboardShow()) {
            keyboardUtil.hideKeyboard();
        } else {
            super.onBackPressed();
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
     * Shows the error page. The flag picks "网络出错" for server errors and "网络未连接" for no network.
     */
    private void showErrorState(boolean isServerError) {
        errorLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        tvNetworkText.setText(isServerError ? "网络出错" : "网络未连接");
    }

    /** 将债权信息显示到界面 */
    private void bindInvestItem() {
        progressView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        tvTransferName.setText(investItem.getProject_name());

        // A floating-rate claim shows its rate text as it arrives, without the "%" suffix added
        // for project_apr.
        if (StringUtil.isEmpty(investItem.getFloating_rate())) {
            tvTransferApr.setText(investItem.getProject_apr() + "%");
        } else {
            tvTransferApr.setText(investItem.getFloating_rate());
        }

        tvTotalMoney.setText(StringUtil.formatMoney(investItem.getDuein_money()) + "元");
        // Kept as a formatted string, then parsed again in transferListener for the upper price
        // bound.
        dueinMoney = StringUtil.formatMoney(investItem.getDuein_money());

        tvTransferFee.setText(StringUtil.formatMoney(investItem.getDuein_capital()) + "元");
        dueinCapital = StringUtil.formatMoney(investItem.getDuein_capital());

        tvTransferPriceOld.setText(StringUtil.formatMoney(investItem.getRefer_money()));
        tvReferMoney.setText(StringUtil.formatMoney(investItem.getRefer_money()) + "元");
        etTransferAccount.requestFocus();
        etTransferAccount.setSelection(etTransferAccount.getText().toString().length());
        tvRemainTime.setText("剩余" + investItem.getRest_days() + "天");
        tvTransferPriceFast.setText(StringUtil.formatMoney(investItem.getSu_refer_money()));
        // 按还款方式显示不同信息
        if ("2".equals(investItem.getRepayment_type())) {
            etTransferAccount.setVisibility(View.GONE);
            llAprReference.setVisibility(View.GONE);
            rlEqualTransfer.setVisibility(View.VISIBLE);
            tv_price.setText(StringUtil.formatMoney(investItem.getRefer_money()));
            tvMyApr.setText(Html.fromHtml("<font color='#f03232'>" + investItem.getFormer_apr() + "%</font>"));
            tvBuyerApr.setText(Html.fromHtml("<font color='#f03232'>" + investItem.getLatter_apr() + "%</font>"));
            btnTransfer.setEnabled(true);
        } else {
            llAprReference.setVisibility(View.VISIBLE);
            etTransferAccount.setVisibility(View.VISIBLE);
            rlEqualTransfer.setVisibility(View.GONE);
        }
        // Rate input is offered only for non-floating claims of other repayment types. Otherwise
        // the mode is forced to price input without saving that to preferences.
        if (StringUtil.isEmpty(investItem.getFloating_rate()) && !"2".equals(investItem.getRepayment_type())) {
            iv_transfer_change.setVisibility(View.VISIBLE);
        } else {
            iv_transfer_change.setVisibility(View.GONE);
            isPriceInput = true;
            tv_zhuanrang.setText("转让价格（元）");
            tv_buyer_desc.setText("下家利率：");
            etTransferAccount.setHint("请输入转让价格");
        }
        /**
         * 底部转让手续费 有普通转让手续费和裂变转让手续费，一个+号
         */
        // 普通转让收费
        String commissionCharge = investItem.getCommission_charge();
        if (!StringUtil.isEmpty(commissionCharge)) {
            commissionFee = Double.parseDouble(investItem.getCommission_charge());
            tvTransferCost.setText("¥" + StringUtil.formatMoney("" + commissionFee));
        } else {
            commissionFee = 0;
            tvTransferCost.setText("¥0.00");
        }
        // splitFee is still 0 here unless the toggle was switched on before the data loaded.
        totalFee = splitFee + commissionFee;
        // The split toggle is shown only when enable_split is 1, so splitFlag stays "0" for other
        // claims.
        if (1 == investItem.getEnable_split()) {// 开启裂变转让
            ll_split_button.setVisibility(View.VISIBLE);
        } else {// 未开启裂变转让
            ll_split_button.setVisibility(View.GONE);
        }
    }

    /** 显示加载界面 */
    private void showLoading() {
        errorLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * 根据转让价格预计转让人收益率、和下家区间
     * 
     * @param price
     */
    private void updatePreviewRates(String price) {
        if (StringUtil.isEmpty(price)) {
            return;
        } else {
            if (investItemJson == null) {
                return;
            }
        }
        // The typed yuan price is scaled by 100 to match the hundredths used in the JSON amounts.
        // A zero price leaves the labels unchanged.
        Double cost = Double.valueOf(Double.parseDouble(price)) * 100.0;
        if (cost != 0) {
            // Valid prices run from duein_capital up to duein_money, both inclusive.
            if ((cost >= investItemJson.optDouble("duein_capital")) && (investItemJson.optDouble("duein_money") >= cost)) {
                lastDays = investItemJson.optInt("last_days");
                if (lastDays < 1) {
                    lastDays = 1;
                }
                if (StringUtil.isEmpty(investItemJson.optString("floating_rate"))) {
                    // 普通年化率
                    double principal = cost - investItemJson.optDouble("duein_capital");
                    double[] douapr = new double[2];
                    // Example: capital 1000000, price 10100 (cost 1010000), lastDays 100 gives
                    // 10000 / 100 * 365 / 1000000 = 0.0365, shown as "3.65%".
                    douapr[0] = (principal / lastDays) * 365d / investItemJson.optDouble("duein_capital");
                    // The buyer's rate uses rest_days and the price as its base. Example:
                    // duein_money 1050000, rest_days 200 gives 40000 / 200 * 365 / 1010000 ≈
                    // 0.0723, shown as "7.23%".
                    douapr[1] = (investItemJson.optDouble("duein_money") - cost) / investItemJson.optDouble("rest_days")
                            * 365d / cost;

                    tvMyApr.setText(Html.fromHtml("<font color='#f03232'>" + priceFormat.format(douapr[0] * 100) + "%"
                            + "</font>"));
                    tvBuyerApr.setText(Html.fromHtml("<font color='#f03232'>" + priceFormat.format(douapr[1] * 100) + "%"
                            + "</font>"));
                } else {
                    double principal = cost - investItemJson.optDouble("duein_capital");
                    double[] douapr = new double[3];
                    douapr[0] = (principal / lastDays) * 365d / investItemJson.optDouble("duein_capital");
                    // The floating interest minimum and maximum are added to the due amount,
                    // giving the bounds of the buyer's range.
                    douapr[1] = (investItemJson.optDouble("floating_interest_min") + investItemJson.optDouble("duein_money")
                            - cost) / investItemJson.optDouble("rest_days") * 365d / cost;
                    douapr[2] = (investItemJson.optDouble("floating_interest_max") + investItemJson.optDouble("duein_money")
                            - cost) / investItemJson.optDouble("rest_days") * 365d / cost;
                    tvMyApr.setText(Html.fromHtml("<font color='#f03232'>" + priceFormat.format(douapr[0] * 100) + "%"
                            + "</font>"));
                    tvBuyerApr.setText(Html.fromHtml("<font color='#f03232'>" + priceFormat.format(douapr[1] * 100) + "%"
                            + "~" + priceFormat.format(douapr[2] * 100) + "%" + "</font>"));
                }
            } else {
                tvMyApr.setText("--");
                tvBuyerApr.setText("--");
            }
        }
    }

    /**
     * 根据下家年化利率预计转让人收益率、和转让金额
     * 
     * @param buyerRate
     */
    private void updatePriceFromRate(String buyerRate) {
        if (StringUtil.isEmpty(buyerRate)) {
            return;
        } else {
            if (investItemJson == null) {
                return;
            }
        }
        // 0.005 is subtracted from the rate before the price is derived, and added back for the
        // minimum check. A typed rate of exactly 0.005 gives 0 and leaves the labels unchanged.
        Double adjustedRate = Double.parseDouble(buyerRate) - 0.005;

        if ((adjustedRate != 0)) {
            if (adjustedRate >= 0.0) {
                lastDays = investItemJson.optInt("last_days");
                if (lastDays < 1) {
                    lastDays = 1;
                }
                // 转让金额 = H/(1+APR_B*T/36500)
                double rawPrice = investItemJson.optDouble("duein_money") / 100.0
                        / (1.0 + adjustedRate * investItemJson.optDouble("rest_days") / 36500.0);
                // 保留两位后舍去后面的
                double save = ((int) (rawPrice * 100)) * 1.0 / 100;
                double principal = save * 100 - investItemJson.optDouble("duein_capital");
                double myApr = (principal / lastDays) * 365d / investItemJson.optDouble("duein_capital");

                // 保留两位小数
                DecimalFormat myformat = new DecimalFormat("#0.00");
                String myresult = myformat.format(StringUtil.round(myApr * 100));
                // The minimum is checked against the rate as typed. Below it both labels show
                // "--", which transferListener reports as the minimum-rate tip.
                if (adjustedRate + 0.005 >= minAssignApr) {

                    // A price under the principal still shows in the buyer label but hides the
                    // seller rate. transferListener then rejects it with the "请重新调整下家利率" tip.
                    if (save * 100 < investItemJson.optDouble("duein_capital")) {
                        tvMyApr.setText("--");
                    } else {
                        tvMyApr.setText(Html.fromHtml("<font color='#f03232'>" + myresult + "%" + "</font>"));
                    }
                    tvBuyerApr.setText(Html.fromHtml("<font color='#f03232'>" + priceFormat.format(save) + "</font>"));
                } else {
                    tvMyApr.setText("--");
                    tvBuyerApr.setText("--");
                }
            } else {
                tvMyApr.setText("--");
                tvBuyerApr.setText("--");
            }
        }
    }

    /**
     * 更新裂变转让手续费部分
     * 
     * @param split
     *            裂变手续费率
     */
    private void updateSplitFee(String split) {
        if (splitEnabled) {
            splitFee = new BigDecimal(String.valueOf(investItem.getDuein_capital()))
                    .multiply(new BigDecimal(String.valueOf(split))).doubleValue();
            tvSplitCost.setVisibility(View.VISIBLE);
            tvSplitCost.setText("+" + StringUtil.formatMoney("" + splitFee));
        } else {
            splitFee = 0d;
            tvSplitCost.setVisibility(View.GONE);
        }

        // 合计手续费
        totalFee = splitFee + commissionFee;
        // Only the commission goes in this label. The split part appears separately in tvSplitCost
        // as "+amount".
        tvTransferCost.setText("¥" + StringUtil.formatMoney("" + commissionFee));
    }
}
