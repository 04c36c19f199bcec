/*
 * Drives a withdrawal screen that sends money from either the account balance or the kdb balance
 * to a bound bank card. onCreate reads endpoint URLs from global config, with fixed fallbacks, and
 * requests both the notice banner and the withdraw info, then builds the views and picks the
 * starting tab from the launch intent. The info response fills shared fields such as the order id,
 * fee, free times, balances and card limit, and the withdraw button's checks read them later,
 * while isKdbMode decides which balance every check uses. An accepted amount may pass through the
 * stay and split dialogs into startWithdraw, which collects the payment password and calls
 * submitWithdraw. The submit response then opens the success screen, reopens password entry or
 * shows the server message.
 */
package com.solvino.module.userhall.withdraw;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.BigAccountChargeActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeWaitingActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.LianDongActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.UserBankCardInfoActivity;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.userhall.withdraw.popup.WithdrawMenuPopup;
import com.solvino.module.userhall.withdraw.bean.StayTip;
import com.solvino.module.userhall.withdraw.bean.WithDrawSuccessBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.framework.image.ImageOptions;
import com.android.volley.Response;
import com.galvovo.imageloader.ui.KDLCImageView;
import com.galvovo.widget.dialog.AlertDialog2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现页面
 */
public class WithdrawOldActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface,
        ResizeListener {
    /**
     * Made visible only by setNetworkErrorVisible and hidden by showContent and showLoading, so it
     * is on screen only after a failed request.
     */
    private RelativeLayout withdrawLayout;
    /**
     * Tapping it runs showLoading and loadWithdrawInfo again, which is the retry path after a
     * failed info request.
     */
    private TextView networkLoadText;
    private TextView networkText;
    private String withdrawUrl; // 提现地址
    private String withdrawInfoUrl; // 提现信息接口
    /**
     * Sent as bind_id in submitWithdraw. It is replaced when a different card comes back from the
     * card picker, request code 2.
     */
    private String bindId; //绑卡ID
    /**
     * Assigned only in parseInfo and sent with every submit, including the retries started from
     * the password error dialog.
     */
    private String orderId;// 提现单号
    /**
     * startWithdraw skips the fee check and the fee confirmation only while this is above zero.
     */
    private int leftFreeTimes;// 免费提现剩余次数
    private int monthlyFreeTimes;// 每月免费提现次数
    /**
     * Boxed Double, so it stays null until an info response with a bank or a picked card sets it.
     * It is the smaller of the card's limit and the active balance. For example, a card limit of
     * 500 and a balance of 300 give 300. The withdraw button recomputes it on every tap.
     */
    private Double maxWithdrawAmount;// 卡可提现金额与余额，取最小值
    private double usableMoney;// 可提现余额 
    private double kdbUsableMoney;// 可提现口袋宝金额
    private double cardWithdrawMoney;// 此卡当前可提现金额
    /**
     * Trimmed text captured when the withdraw button is tapped. Every password board submits this
     * value, not the field's live text.
     */
    private String inputMoney;// 输入的提现金额
    /**
     * Once no free times are left, startWithdraw refuses any amount whose floored value is below
     * this fee.
     */
    private double withdrawFee;// 提现手续费
    /**
     * When the largest allowed amount is at or below this value, only the full amount is accepted
     * (see the button's checks).
     */
    private double minWithdrawMoney;// 可提现的最小金额/次
    private String selectedBankId;
    private String selectedBankName;
    /**
     * Written by parseInfo from need_city and by the card picker result from its need_city extra.
     */
    private String needCity; //是否需要选择开户城市
    private String regularUrl;// 提现问题说明网址
    private String bindCardUrl;// 绑定银行卡
    private String noticeUrl;// 黄色提示
    private String rechargeUrl;// 充值提现协议
    private View keyboardView;
    private KeyboardNumberUtil keyboardUtil;// 键盘辅助类
    /**
     * Filled from a code 2000 bind response and passed to payAuth. goToChargeWaiting later parses
     * it for no_order and info_order.
     */
    private String payParams;// 支付参数
    /**
     * A value of 2 sends parseInfo into the third-party card branch.
     */
    private int cardStatus;// 状态值判断第三方
    /**
     * With cardStatus 2, the value "2" posts a bind-card request. Any other value rewires the
     * withdraw button to LianDongActivity.
     */
    private String thirdPlatform;// 判断第三方
    private String cardNo;// 银行卡号
    
    private String bankId;// 银行id
    private String attentionUrl;// 提示信息链接
    /**
     * 0 opens BigAccountChargeActivity from the banner. Any other value opens attentionUrl in
     * WebViewActivity.
     */
    private int attentionType;// 提示类型
    private String attentionDesc;// 提示说明
    /**
     * The banner can appear only when this is "1". Any other value keeps it hidden.
     */
    private String attentionDisplay;// 是否显示黄色提示
    /**
     * Compared with the stored draw_attention_display preference. Closing the banner stores this
     * tag, so the banner stays hidden until the server sends a different tag.
     */
    private String attentionTag;// 黄色提示显示标识

    private KDLCImageView bankIcon;
    private TextView bankNameView;
    private TextView bankTailView;
    private TextView bankDescView;
    private TextView arriveTimeView;
    private TextView bigDescView;
    private TextView receiveFastTipsView;
    private ClearEditText moneyEdit;
    private RelativeLayout bankLayout; // 银行卡选中
    private LinearLayout progressLayout;
    /**
     * Built on the first help tap and reused afterwards, so its size and listeners are set only
     * once.
     */
    private WithdrawMenuPopup helpPopup;
    /**
     * Comes from the info response or from the card picker. updateSplitTip reads the split limit
     * and text from it, and while it is null no split tip is shown.
     */
    private BankCardBindInfo bankCardInfo;
    private TitleView titleView;
    private LinearLayout selectLayout;
    private TextView balanceTab;
    private TextView kdbTab;
    /**
     * Holds the fee confirmation dialog so that its own confirm click can cancel it.
     */
    private android.app.AlertDialog dialog;

    private RelativeLayout bigAccountLayout;
    private TextView bigAccountText;
    private ImageView closeImage;
    private TextView agreementText;

    private TextView withdrawButton;

    private Handler handler = new Handler();

    /**
     * 当前键盘最后一次点击的组件id
     */
    private int lastTouchId = -1;
    // 支付回调
    private Handler payHandler = createHandler();

    /**
     * Chooses which balance (kdbUsableMoney or usableMoney) drives the hint, the limit checks and
     * the mode flag sent on submit. The tab listeners set it, and selectDefaultTab sets it from
     * the launch intent.
     */
    private boolean isKdbMode = false;
    /**
     * Passed through StringUtil.formatDailyLimit before it appears in the tips text.
     */
    private String kdbWithdrawLimit;// 口袋宝每日限提
    private String hasKdbExp;// 是否有口袋宝体验金
    private String kdbExpTip;// 口袋宝体验金提示语
    /**
     * Parsed from stay_tips. When the entered amount reaches its amount and its title is
     * non-empty, a stay dialog comes before the withdrawal.
     */
    private StayTip stayTip; // 滞留提现

    /**
     * Set in updateSplitTip by dividing the card's split max amount by 100. A result of zero means
     * no split tip is ever shown.
     */
    double splitMaxAmount = 0; // 拆单提现最大金额（每笔）
    /**
     * 卡限额标识</br>
     * true 卡小于余额，需要提示出卡的限额</br>
     * false 卡大于等于余额，需要提示出余额</br>
     */
    private boolean isCardLimited = false;

    /**
     * Recomputed by updateSplitTip on every text change. The withdraw button and insistListener
     * read it to decide whether the split dialog comes first.
     */
    private boolean needSplitTip = false; // 是否需要拆单提现提示
    private boolean splitFlag = false;
    private String splitContent = ""; // 拆单提现提示语

    /**
     * Installed as the title's right button only after the notice request returns code 0. The
     * popup measures 35% of the screen width by 18% of its height, so a 1080x1920 screen gives
     * 378x345.
     */
    private View.OnClickListener helpClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hides the custom keyboard so it does not sit over the popup.
            keyboardUtil.hideKeyboard(false);
            if (helpPopup == null) {
                helpPopup = new WithdrawMenuPopup(WithdrawOldActivity.this, (int) (getScreenWidth() * 0.35),
                        (int) (getScreenHeight() * 0.18));
                helpPopup.setAnimationStyle(R.style.PopupAnimationAdvance);
                helpPopup.setListeners(withdrawListListener, qaListener);
            }
            // Anchors below the title bar with an x offset of a full screen width.
            helpPopup.showAsDropDown(titleView, getScreenWidth(), 0);
        }
    };

    /**
     * Attached only to helpPopup, so helpPopup is non-null whenever this runs.
     */
    private OnClickListener withdrawListListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            helpPopup.dismiss();
            startActivity(new Intent(WithdrawOldActivity.this, WithdrawListActivity.class));
        }
    };

    private OnClickListener qaListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            helpPopup.dismiss();
            EventTracker.onEvent(WithdrawOldActivity.this, "App_Rule_Description_Click", "");
            Intent qa_intent = new Intent(WithdrawOldActivity.this, WebViewActivity.class);
            // Adds the withdraw_qa query to regularUrl, which is a config value or its fallback
            // from loadUrls.
            qa_intent.putExtra("url", regularUrl + "?type=withdraw_qa");
            qa_intent.putExtra("title", "提现问题说明");
            startActivity(qa_intent);
        }
    };

    private Response.Listener<JSONObject> infoResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse (JSONObject response) {
            parseInfo(response);
        }

        // Handles only code 0 and code -2. showContent is called only inside the bank branch, so a
        // code 0 response without a bank object leaves the loading view on screen. A JSONException
        // ends parsing part way, and fields set before the failing key keep their new values.
        public void parseInfo(JSONObject response) {
            try {
                if (response.getInt("code") == 0) {
                    // Focus and keyboard come first, so the number pad opens even if a later key
                    // is missing and parsing stops.
                    moneyEdit.requestFocus();
                    keyboardUtil.showKeyboard(); //显示数字键盘
                    orderId = response.getString("order_id");
                    cardStatus = response.optInt("card_status");
                    thirdPlatform = response.optString("third_platform"); //第三方平台编码
                    // Integer.parseInt throws NumberFormatException on a non-numeric value, and
                    // the JSONException catch below does not handle that.
                    leftFreeTimes = Integer.parseInt(response.getString("left_free_times"));
                    monthlyFreeTimes = Integer.parseInt(response.getString("monthly_free_times"));
                    // The value goes through StringUtil.removeCommas before Double.parseDouble,
                    // because parseDouble rejects grouping commas in a formatted amount.
                    withdrawFee = Double.parseDouble(StringUtil.removeCommas(response.getString("withdraw_fee"))); // 每笔手续费
                    minWithdrawMoney = Double.parseDouble(StringUtil.removeCommas(response.getString("min_withdraw_money"))); //每次最小提现金额
                    usableMoney = Double.parseDouble(StringUtil.removeCommas(response.getString("usable_money").trim())); // 可用余额
                    // Defaults to "0" when the key is absent, so kdb mode then sees a zero balance
                    // and the button reports that kdb cannot be withdrawn.
                    kdbUsableMoney = Double.parseDouble(StringUtil.removeCommas(response.optString("kdb_usable_money", "0")
                            .trim()));// 口袋宝可用余额
                    hasKdbExp = response.optString("has_kdb_exp");// 是否有口袋宝体验金
                    kdbExpTip = response.optString("");// 口袋宝金额提示语
                    kdbWithdrawLimit = response.optString("kdb_withdraw_limit");// 口袋宝每日限提

                    // Parsed each time info loads. A null result means the stay dialog is skipped
                    // in the button's checks.
                    stayTip = JsonUtil.fromJson(response.optString("stay_tips"), StayTip.class);
                    // 获取银行卡信息
                    if (response.has("bank") && response.getJSONObject("bank") != null) {
                        // Gets the same bank object twice: once as the BankCardBindInfo bean that
                        // updateSplitTip and the success screen depend on, and once as raw JSON
                        // for the fields read below.
                        JSONObject temp = response.getJSONObject("bank");
                        bankCardInfo = JsonUtil.fromJson(temp.toString(), BankCardBindInfo.class);
                        bindId = temp.optString("");
                        cardNo = temp.optString("card_no");
                        arriveTimeView.setText("" + bankCardInfo.getArrive_date());
                        receiveFastTipsView
                                .setText("" + StringUtil.formatFee(withdrawFee) + "" + leftFreeTimes + ""
                                        // 口袋宝体验金提示
                                        + (("1".equals(hasKdbExp)) ? ("\n" + kdbExpTip) : "") + // 口袋宝每日限额
                                        (("1".equals(getIntent().getStringExtra("")) ? ("\n口袋宝每日限提："
                                                + StringUtil.formatDailyLimit(kdbWithdrawLimit) + "") : "")));
                        // getString throws if withdraw_money is missing, which ends parsing before
                        // the limits, the bank views and showContent are set.
                        cardWithdrawMoney = Double.parseDouble(StringUtil.removeCommas(temp.getString("withdraw_money")
                                .trim()));
                        // Worked example: a card limit of 2000 and a balance of 800 give 800 with
                        // isCardLimited false. A card limit of 500 and a balance of 800 give 500
                        // with isCardLimited true.
                        maxWithdrawAmount = Math.min(cardWithdrawMoney, isKdbMode ? kdbUsableMoney : usableMoney); // 最多可提现

                        // The flag decides which over-limit dialog the button shows: the balance
                        // dialog when false, the card dialog when true. Equal amounts count as not
                        // limited.
                        if (cardWithdrawMoney < (isKdbMode ? kdbUsableMoney : usableMoney))// 卡小于余额
                        {
                            isCardLimited = true;
                        } else {
                            isCardLimited = false;
                        }
                        bankDescView.setText("此卡当前可提现" + StringUtil.formatMoney("" + cardWithdrawMoney) + "");

                        // The hint shows the balance of whichever mode is active when the response
                        // arrives.
                        moneyEdit.setHint(isKdbMode ? ("" + StringUtil.formatMoney("" + kdbUsableMoney) + "") : ("" + StringUtil
                                .formatMoney("" + usableMoney) + ""));
                        bankId = temp.optString("bank_id"); // 获取编号
                        bankNameView.setText(temp.optString("bank_name"));
                        bankTailView.setText("" + temp.optString("tail_number"));

                        // Uses a bundled logo when StringUtil.getBankLogoRes recognizes bankId.
                        // Otherwise it loads the server icon, and falls back to the default logo
                        // when there is no icon URL.
                        if (StringUtil.getBankLogoRes(bankId) == R.drawable.logo_default_bank) {
                            if (!StringUtil.isEmpty(temp.optString("icon"))) {
                                KDLCApplication.getDatabase().loadImage(
                                        WithdrawOldActivity.this,
                                        new ImageOptions.Builder().setUrl(temp.optString("icon")).setImageView(bankIcon)
                                                .build());
                            } else {
                                bankIcon.setImageSrc(R.drawable.logo_default_bank);
                            }
                        } else {
                            bankIcon.setImageSrc(StringUtil.getBankLogoRes(bankId));
                        }
                        // 第三方绑卡
                        if (cardStatus == 2) {
                            if ("2".equals(thirdPlatform)) {
                                HttpParams params = new HttpParams();
                                params.add("bank_card", cardNo);
                                params.add("bank_id", bankId);
                                params.add("isnew", "1");
                                // Binds silently with the card number and bank id. The answer is
                                // handled in bindCardResponseListener, which may start payAuth.
                                postData(bindCardUrl, params, bindCardResponseListener);
                            } else {
                                // Replaces the button's validation listener, so from now on a tap
                                // opens LianDongActivity instead of starting a withdrawal.
                                withdrawButton.setOnClickListener(thirdPlatformClickListener);
                            }
                        }
                        needCity = temp.optString("need_city");
                        // Clears the loading and withdrawLayout views only after every bank field
                        // above is set.
                        showContent();
                    }
                } else if (response.getInt("code") == -2) {
                    // Stored in confirmDialog, which the submit and bind handlers later cancel or
                    // replace.
                    confirmDialog = DialogUtils.showSessionExpiredDialog(WithdrawOldActivity.this);
                }
            } catch (JSONException e) {
            }
        }
    };

    // 黄色提示接口回调
    private Response.Listener<JSONObject> trumpetResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse (JSONObject response) {
            parseTrumpet(response);
        }

        // Fills and shows or hides the yellow notice banner. It also enables the help menu button,
        // so that menu exists only after this request succeeds with code 0.
        public void parseTrumpet(JSONObject response) {
            try {
                if (response.getInt("code") == 0) {
                    titleView.showRightButton(helpClickListener);
                    titleView.setRightImageButton(R.drawable.banck_manager);
                    // getJSONObject throws when trumpet or withdraw is missing. The catch then
                    // leaves the banner in its layout default state, but the help button is
                    // already installed.
                    JSONObject withdrawObject = response.getJSONObject("trumpet").getJSONObject("withdraw");
                    attentionDisplay = withdrawObject.getString("attention_display");
                    // The tag saved when the banner was last closed, read here to suppress a
                    // banner the user has already dismissed.
                    String display = KDLCApplication.instance.getPreference("draw_attention_display");
                    JSONObject attentionObject = withdrawObject.optJSONObject("attention");
                    // Without an attention object, the tag, type, text and URL keep whatever
                    // values they already had.
                    if (attentionObject != null) {
                        attentionTag = attentionObject.optString("");
                        attentionType = attentionObject.optInt("type");
                        attentionDesc = attentionObject.optString("desc");
                        bigAccountText.setText(attentionDesc);
                        attentionUrl = attentionObject.optString("url");
                    }
                    if ("1".equals(attentionDisplay)) {
                        // Example: tag v3 with a stored v2 shows the banner. After the user closes
                        // it, v3 is stored and the next response with v3 hides it. A null tag
                        // always hides it.
                        if (attentionTag == null || attentionTag.equals(display)) {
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
     * 绑定银行卡回调</br>
     */
    private Response.Listener<JSONObject> bindCardResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse (JSONObject response) {
            handleBindResult(response);
        }

        // Cancels the loading dialog and its timeout only when that dialog is showing. Code 0
        // records the binding in preferences, -2 shows the session dialog, and 2000 starts the
        // lianlian payAuth using payHandler. onAuthCallback later reads the same payParams.
        public void handleBindResult(JSONObject response) {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.cancel();
                timeoutHandler.removeMessages(MSG_TIMEOUT);
            }
            try {
                if (response.getInt("code") == 0) {
                    DialogUtils.showShortToast(baseContext, "银行卡绑定成功");
                    if (StringUtil.isEmpty(KDLCApplication.instance.getPreference("bank_card_count"))) {
                    }
                    // card_bind_status is set to "1" here, while onCardBindNeedRefresh sets it to
                    // "2".
                    KDLCApplication.instance.setPreference("card_bind_status", "1");
                    KDLCApplication.instance.setPreference("selfCenterForceRefresh", "1");
                } else if (response.getInt("code") == -2) {
                    confirmDialog = DialogUtils.showSessionExpiredDialog(WithdrawOldActivity.this);
                } else if (response.getInt("code") == 2000) {
                    // Kept in a field because goToChargeWaiting needs the order numbers inside it
                    // after the auth flow returns.
                    payParams = response.getString("payParams");
                    Logger.debug("orderInfo:" + payParams);
                    MobileSecurePayer msp = new MobileSecurePayer();
                    Logger.debug("" + msp.payAuth(payParams, payHandler, 1, WithdrawOldActivity.this, false));
                } else {
                    DialogUtils.showMessageDialog(WithdrawOldActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showShortToast(baseContext, "");
            }
        }
    };

    /**
     * Passes thirdPlatform and bindId to LianDongActivity, after hiding the keyboard so it does
     * not cover the next screen.
     */
    private OnClickListener thirdPlatformClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            keyboardUtil.hideKeyboard(false);
            Intent skipIntent = new Intent(WithdrawOldActivity.this, LianDongActivity.class);
            skipIntent.putExtra("third_platform", thirdPlatform);
            skipIntent.putExtra("", bindId);
            StringUtil.startIntent(WithdrawOldActivity.this, skipIntent);
        }
    };
    /**
     * 提现提交回调
     */
    private Response.Listener<JSONObject> withdrawResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse (JSONObject response) {
            handleWithdrawResult(response);
        }

        // Dismisses the loading dialog and always removes the 35 second timeout set in
        // submitWithdraw. Code 0 goes to the success screen, -2 to the session dialog, 1005 to
        // password re-entry, and anything else to the server message.
        public void handleWithdrawResult(JSONObject response) {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.cancel();
            }
            timeoutHandler.removeMessages(MSG_TIMEOUT);
            Logger.info("", "aaaaa" + response.toString());
            try {
                if (response.getInt("code") == 0) {
                    EventTracker.recordEventFlag(WithdrawOldActivity.this, "usable_money_withdraw_result",
                            true);
                    // Flags the self-center screen to refresh so the new balance shows when the
                    // user returns there.
                    KDLCApplication.instance.setPreference("selfCenterAutoRefresh", "1");
                    KDLCApplication.instance.setPreference("selfCenterAutoRefreshClick", "0");
                    KDLCApplication.instance.setPreference("selfCenterForceRefresh", "1");
                    keyboardUtil.hideKeyboard(false);
                    Intent intent = new Intent(WithdrawOldActivity.this, WithDrawSuccessActivity.class);
                    // getJSONObject throws when result is missing. The catch then shows a toast
                    // and the screen stays open.
                    WithDrawSuccessBean success = JsonUtil.fromJson(response.getJSONObject("result").toString(),
                            WithDrawSuccessBean.class);
                    // The result carries no bank id of its own, so the current card's bankId is
                    // attached before it is passed on.
                    success.setBank_id(bankId);
                    intent.putExtra("WithDrawSuccessBean", success);
                    startActivity(intent);
                    finish();
                } else if (response.getInt("code") == -2) {
                    confirmDialog = DialogUtils.showSessionExpiredDialog(WithdrawOldActivity.this);
                } else if (response.getInt("code") == 1005) // 支付密码错误
                {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    // Pressing confirm in this dialog runs paymentBoardListener, which opens a new
                    // password board and resubmits the same amount and order id.
                    PasswordErrorDialog.showPasswordError(WithdrawOldActivity.this, "",
                            paymentBoardListener);
                } else {
                    EventTracker.recordEventFlag(WithdrawOldActivity.this,
                            "usable_money_withdraw_result", false);
                    DialogUtils.showMessageDialog(WithdrawOldActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showShortToast(baseContext, "");
            }
        }
    };
    /**
     * 金额输入监听，只允许小数点后两位
     */
    TextWatcher moneyWatcher = new TextWatcher() {

        // Holds the text from onTextChanged. afterTextChanged runs after it for the same edit, so
        // it reads the current value.
        private String str;

        @Override
        public void onTextChanged (CharSequence s, int start, int before, int count) {
            str = s.toString();
            // An empty field or a lone decimal point disables the button. Any other text enables
            // it, and the numeric checks happen on tap.
            if (s.length() > 0 && !".".equals(s.toString())) {
                withdrawButton.setEnabled(true);
            } else {
                withdrawButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged (CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged (Editable s) {
            // 检查拆单提现逻辑
            updateSplitTip(str);

            // 只允许输入小数点后两位
            if (str.length() > 0) {
                // Text with no decimal point needs no trimming.
                int index = str.indexOf(".");
                if (index < 0) {
                    return;
                }
                // Example: "12.345" has its point at index 2, and 6-2-1 = 3 is more than 2, so the
                // character at index 5 is deleted to leave "12.34". The delete edits the Editable
                // and fires this watcher again, which finds two decimals and stops.
                if (str.length() - index - 1 > 2) {
                    s.delete(index + 3, index + 4);
                }
            }
        }
    };
    /**
     * Shows a loading dialog and schedules MSG_TIMEOUT after 35 seconds. withdrawResponseListener
     * clears that timeout. It also detaches this activity from httpErrorListener before posting,
     * and loadWithdrawInfo attaches it again.
     */
    private void submitWithdraw(String password, String str) {
        confirmDialog = DialogUtils.showLoadingDialog(this, "");
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 35000L);
        httpErrorListener.setErrInterface(null);
        HttpParams params = new HttpParams();
        params.add("bind_id", bindId);
        // The mode flag is 1 in kdb mode and 0 for balance withdrawals.
        if (isKdbMode) {
            params.add("", "1");
        } else {
            params.add("", "0");
        }
        params.add("money", str);
        params.add("order_id", orderId);
        params.add("pay_password", password);
        // The signature is built from the parameters already added, so every parameter must be
        // added before this line. A parameter added after it would not be part of the sign.
        params.add("sign", StringUtil.signParams(params));
        postData(withdrawUrl, params, withdrawResponseListener);

    }

    /**
     * Records the touched view's id. On ACTION_UP over the money field it opens the custom
     * keyboard and places the cursor at the touch x. Returning false lets the field's own touch
     * handling go ahead.
     */
    private OnTouchListener moneyTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch (View v, MotionEvent event) {

            lastTouchId = v.getId();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.et_money_value:
                        keyboardUtil.showKeyboard();
                        moneyEdit.requestFocus();
                        // 光标位置
                        StringUtil.placeCursor(moneyEdit, event.getX());
                        return false;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // Order matters. selectLayout must exist before initViews, whose last call
        // selectDefaultTab shows it. loadUrls must run before initViews, which requests
        // withdrawInfoUrl. setupTitle uses the titleView that initViews finds, and bindMoneyInput
        // needs the keyboard set up there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_old);
        selectLayout = (LinearLayout) findViewById(R.id.ll_withdraw_select);
        loadUrls();
        initViews();
        setupTitle();
        bindMoneyInput();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);

    }

    /**
     * 根据入口选中余额或口袋宝提现
     */
    private void selectDefaultTab() {
        // Setting isKdbMode to true before clicking the kdb tab means that listener does not clear
        // the field. Both branches show the tab selector, and performClick runs the tab's listener
        // to set the title, colors, hint and tips.
        if ("1".equals(getIntent().getStringExtra(""))) {
            isKdbMode = true;
            selectLayout.setVisibility(View.VISIBLE);
            kdbTab.performClick();
        } else {
            isKdbMode = false;
            selectLayout.setVisibility(View.VISIBLE);
            balanceTab.performClick();
        }
    }

    /**
     * Takes endpoint URLs from the global config when it is ready. Any value still empty
     * afterwards, including when the config is not ready, falls back to a fixed address. The
     * notice request starts at the end, so it always uses a non-empty URL.
     */
    private void loadUrls() {
        if (getGlobalConfig().isConfigReady()) {
            withdrawUrl = getGlobalConfig().getConfigValue(44);
            withdrawInfoUrl = getGlobalConfig().getConfigValue(188);
            regularUrl = getGlobalConfig().getConfigValue(87);
            bindCardUrl = getGlobalConfig().getConfigValue(48);
            // 黄色提示语接口
            noticeUrl = KDLCApplication.instance.getGlobalConfigValue(208);
            // 充值协议和提现说明
            rechargeUrl = getGlobalConfig().getConfigValue(87)
                    + "?type=recharge_and_withdraw&";
        }
        // Each fallback is checked separately, so a config that gives only some values still
        // leaves every URL set.
        if (StringUtil.isEmpty(bindCardUrl)) {
            bindCardUrl = "https://deposit.app.example/user/bind-card";
        }
        if (StringUtil.isEmpty(withdrawUrl)) {
            withdrawUrl = "https://deposit.app.example/account/withdraw";
        }
        if (StringUtil.isEmpty(withdrawInfoUrl)) {
            withdrawInfoUrl = "https://deposit.app.example/account/withdraw-info";
        }
        if (StringUtil.isEmpty(regularUrl)) {
            regularUrl = "https://deposit.app.example/page/regular";
        }
        if (StringUtil.isEmpty(noticeUrl)) {
            noticeUrl = "https://deposit.app.example/page/notice-trumpet";
        }
        // 充值和提现协议地址
        if (StringUtil.isEmpty(rechargeUrl)) {
            rechargeUrl = "https://deposit.app.example/page/regular?type=recharge_and_withdraw&";
        }
        // 获取提示信息
        fetchData(noticeUrl, trumpetResponseListener);
        Logger.info("center===", "url :  " + withdrawInfoUrl);
    }

    /**
     * Finds every view, builds the custom keyboard, starts the info request and wires every click
     * listener. It ends with selectDefaultTab, which clicks a tab whose listener must already be
     * set.
     */
    public void initViews() {
        titleView = (TitleView) findViewById(R.id.withdrawtitle);
        bankNameView = (TextView) findViewById(R.id.tv_bank_name);
        bankTailView = (TextView) findViewById(R.id.tv_bank_num);
        bankDescView = (TextView) findViewById(R.id.tv_bank_dec);
        arriveTimeView = (TextView) findViewById(R.id.tv_ariivie_time);
        bigDescView = (TextView) findViewById(R.id.tv_big_dec);

        receiveFastTipsView = (TextView) findViewById(R.id.tv_receivefasttips);

        bigAccountLayout = (RelativeLayout) findViewById(R.id.bigacount);
        bigAccountText = (TextView) findViewById(R.id.tv_bigcount);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        withdrawButton = (TextView) findViewById(R.id.buttontixian);
        progressLayout = (LinearLayout) findViewById(R.id.progressView);
        withdrawLayout = (RelativeLayout) findViewById(R.id.withdrawlayout);
        bankLayout = (RelativeLayout) findViewById(R.id.rl_bank);
        networkLoadText = (TextView) findViewById(R.id.networkload);
        networkText = (TextView) findViewById(R.id.networktext);
        moneyEdit = (ClearEditText) findViewById(R.id.et_money_value);
        bankIcon = (KDLCImageView) findViewById(R.id.iv_bank_icon);
        agreementText = (TextView) findViewById(R.id.tv_agree);

        SpannableString sps = new SpannableString("已阅读并同意《充值提现服务协议》，充值到账可能有一定延迟，请注意查收余额。");
        // Offsets 7 to 15 cover the eight characters inside the agreement title brackets. Changing
        // the sentence means counting these offsets again.
        sps.setSpan(new ForegroundColorSpan(0xff333333), 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sps.setSpan(new UnderlineSpan(), 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(sps);

        // 自定义小键盘。
        keyboardView = findViewById(R.id.llCustomerKb);
        // Creates the decimal keyboard bound to moneyEdit before loadWithdrawInfo, because
        // parseInfo calls showKeyboard on it.
        keyboardUtil = new KeyboardNumberUtil(this, keyboardView, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.DECIMAL,
                moneyEdit);
        // Shows the loading view before the request, so the earliest visible state is the progress
        // view.
        showLoading();
        loadWithdrawInfo();

        // 点击黄色提示条跳转
        bigAccountLayout.setOnClickListener(new OnClickListener() {
            private Intent jumpIntent;

            @Override
            public void onClick (View v) {
                keyboardUtil.hideKeyboard(false);
                EventTracker.onEvent(WithdrawOldActivity.this, "App_Yellow_Notice_Click", "");
                // An attention type of 0 opens the charge screen. Any other type opens the
                // server-supplied URL with the banner text as its title.
                if (attentionType == 0) {
                    jumpIntent = new Intent(WithdrawOldActivity.this, BigAccountChargeActivity.class);
                    StringUtil.startIntent(WithdrawOldActivity.this, jumpIntent);
                } else {
                    jumpIntent = new Intent(WithdrawOldActivity.this, WebViewActivity.class);
                    jumpIntent.putExtra("title", attentionDesc);
                    jumpIntent.putExtra("url", attentionUrl);
                    StringUtil.startIntent(WithdrawOldActivity.this, jumpIntent);
                }
            }
        });

        // 跳转至充值提现规则页面
        agreementText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View v) {
                keyboardUtil.hideKeyboard(false);
                Intent intent = new Intent(WithdrawOldActivity.this, WebViewActivity.class);
                intent.putExtra("url", rechargeUrl);
                intent.putExtra("title", "");
                StringUtil.startIntent(WithdrawOldActivity.this, intent);
            }
        });
        // 关闭黄色提示
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View v) {

                EventTracker.onEvent(WithdrawOldActivity.this, "App_Yellow_Notice_Close_Btn", "");
                // Stores the current tag so that parseTrumpet hides this same banner on later
                // visits.
                KDLCApplication.instance.setPreference("draw_attention_display", attentionTag);
                bigAccountLayout.setVisibility(View.GONE);
            }
        });

        networkLoadText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View v) {
                showLoading();
                loadWithdrawInfo();
            }
        });

        // Checks run in this order: positive amount, zero limit, balance limit, card limit,
        // full-amount rule, then the stay dialog or the split dialog. Any check that fails shows a
        // toast or dialog and stops before startWithdraw.
        withdrawButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick (View v) {
                EventTracker.onEvent(WithdrawOldActivity.this, "usable_money_withdraw_nextstep");
                keyboardUtil.hideKeyboard();
                inputMoney = moneyEdit.getText().toString().trim();

                // Recomputed here because the active tab may have changed since the info response
                // set it.
                maxWithdrawAmount = Math.min(cardWithdrawMoney, isKdbMode ? kdbUsableMoney : usableMoney); // 最多可提现

                // Text that StringUtil.isNumeric rejects is ignored without any message.
                if (StringUtil.isNumeric(inputMoney)) {
                    if (StringUtil.isEmpty(inputMoney) || Double.parseDouble(inputMoney) <= 0) {
                        DialogUtils.showToast("提现金额必须大于0", Gravity.CENTER, 0, 0);
                        return;
                    }

                    // 提现额度为0
                    if (maxWithdrawAmount == 0.00) {
                        DialogUtils.showToast((isKdbMode ? "口袋宝总额为0，无法提现哦" : "当前可提现余额为0哦！"),
                                Gravity.CENTER, 0, 0);
                        return;
                    }

                    // 输入金额大于当前余额（卡大于等于余额时，提示余额）
                    if (!isCardLimited && Double.parseDouble(inputMoney) > (isKdbMode ? kdbUsableMoney : usableMoney)) {
                        confirmDialog = DialogUtils.showListenerDialog(WithdrawOldActivity.this, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                moneyEdit.setText(String.valueOf(isKdbMode ? kdbUsableMoney : usableMoney));
                                confirmDialog.cancel();
                            }
                        }, isKdbMode ? ("当前可提现口袋宝为" + kdbUsableMoney + "") : ("当前可提现余额为" + usableMoney
                                + ""));
                        return;

                    }

                    // 输入金额大于卡的提现上限(卡小于余额，需要提示出对应的卡金额)
                    if (isCardLimited && Double.parseDouble(inputMoney) > cardWithdrawMoney) {
                        confirmDialog = DialogUtils.showListenerDialog(WithdrawOldActivity.this, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moneyEdit.setText(String.valueOf(cardWithdrawMoney));
                                confirmDialog.cancel();
                            }
                        }, "该卡当前最多可提" + cardWithdrawMoney + "");
                        return;
                    }

                    // Example: minimum 10, maximum 8 and input 5 gives a prompt to withdraw all 8.
                    // Input 8 passes, and amounts above 8 were already stopped by the earlier
                    // checks.
                    if (maxWithdrawAmount <= minWithdrawMoney && Double.parseDouble(inputMoney) < maxWithdrawAmount) {
                        confirmDialog = DialogUtils.showListenerDialog(WithdrawOldActivity.this, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                moneyEdit.setText(String.valueOf(maxWithdrawAmount));
                                confirmDialog.cancel();
                            }
                        }, minWithdrawMoney + "及以下，请一次性全额提现");
                        return;

                    }
                    // Amounts from stayTip.getAmount at or above the threshold show the stay
                    // dialog. Its insist button still goes on to the split check.
                    if (stayTip != null
                            && Double.parseDouble(inputMoney) >= Double.parseDouble(StringUtil.removeCommas(stayTip
                                    .getAmount())) && !TextUtils.isEmpty(stayTip.getTitle())) {
                        confirmDialog = DialogUtils.showDoubleActionDialogFlag(WithdrawOldActivity.this,
                                stayTip.getTitle(), "", "", rechargeListener, insistListener, true);
                    } else if (needSplitTip) {
                        confirmDialog = DialogUtils.showDoubleActionDialog(WithdrawOldActivity.this, splitContent, "",
                                "", continueListener, keyboardShowListener);
                    } else {
                        startWithdraw();
                    }
                }
            }
        });

        // Request code 2 is matched in onActivityResult, which applies the chosen card.
        bankLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View v) {
                EventTracker.onEvent(WithdrawOldActivity.this, "usable_money_withdraw_choose");
                keyboardUtil.hideKeyboard(false);
                Intent intent = new Intent(WithdrawOldActivity.this, UserBankCardInfoActivity.class);
                intent.putExtra("BankCardExtrasSource", 2); // 余额提现
                WithdrawOldActivity.this.startActivityForResult(intent, 2);
            }
        });

        /** 两个tab,切换处理 */
        balanceTab = (TextView) findViewById(R.id.tv_withdraw_balance);
        kdbTab = (TextView) findViewById(R.id.tv_withdraw_kdb);

        // 余额提现
        balanceTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Styles the balance tab as selected and the kdb tab as unselected.
                titleView.setTitle("");
                balanceTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
                balanceTab.setTextColor(getResources().getColor(R.color.white));
                kdbTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
                kdbTab.setTextColor(getResources().getColor(R.color.global_red_color));
                // 切换提现方式，清空金额
                if (StringUtil.isEmpty(moneyEdit.getText().toString().trim())) {
                }
                // Clears the amount only when leaving kdb mode, so tapping the already active tab
                // keeps what was typed.
                if (isKdbMode) {
                    moneyEdit.setText("");
                }
                isKdbMode = false;
                moneyEdit.setHint("" + StringUtil.formatMoney("" + usableMoney) + "");

                receiveFastTipsView.setVisibility(View.VISIBLE);
                // The balance tips omit the kdb extra line and the daily limit line.
                receiveFastTipsView.setText("" + StringUtil.formatFee(withdrawFee) + ""
                        + leftFreeTimes + "");

            }
        });

        // 口袋宝
        kdbTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setTitle("");
                balanceTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
                balanceTab.setTextColor(getResources().getColor(R.color.global_red_color));
                kdbTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);
                kdbTab.setTextColor(getResources().getColor(R.color.white));
                // 切换提现方式，清空金额
                if (!isKdbMode) {
                    moneyEdit.setText("");
                }

                isKdbMode = true;
                moneyEdit.setHint("" + StringUtil.formatMoney("" + kdbUsableMoney) + "");

                receiveFastTipsView.setVisibility(View.VISIBLE);
                // The kdb tab always adds the daily limit line, while parseInfo adds it only when
                // the launch intent extra is "1".
                receiveFastTipsView.setText("" + StringUtil.formatFee(withdrawFee) + ""
                        + leftFreeTimes + ""
                        + (("1".equals(hasKdbExp)) ? ("\n" + kdbExpTip) : "") +

                        "\n口袋宝每日限提："
                        + StringUtil.formatDailyLimit(kdbWithdrawLimit) + "");

            }
        });
        // Called last because it clicks the tabs whose listeners are attached just above.
        selectDefaultTab();
    }

    /**
     * 展示提现流程
     */
    private void startWithdraw() {
        // With free withdrawals left, the password board opens directly. Otherwise the floored
        // amount must cover the fee, and a confirmation dialog stating the fee comes before the
        // board. Each path submits inputMoney with the password entered.
        if (leftFreeTimes > 0) {
            keyboardUtil.hideKeyboard();
            new CustomPaymentBoard(WithdrawOldActivity.this, new CustomPaymentBoard.OnInputFinish() {
                @Override
                public void onFinished(String inputPassword) {
                    submitWithdraw(inputPassword, inputMoney);
                }
            }, isKdbMode ? "" : "",
                    String.valueOf(moneyEdit.getText().toString().trim())).showAsDropDown(titleView);
        } else {
            // 提现金额小于提现手续费，不能提现
            if (StringUtil.floorMoney(Double.parseDouble(inputMoney)) < withdrawFee) {
                DialogUtils.showToast("您当前提现金额不足手续费" + withdrawFee + "元，无法提现",
                        Gravity.CENTER, 0, 0);
                return;
            }
            // 手续费确认弹框
            dialog = DialogUtils.showFlaggedDialog(WithdrawOldActivity.this, true, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    keyboardUtil.hideKeyboard();
                    new CustomPaymentBoard(WithdrawOldActivity.this, new CustomPaymentBoard.OnInputFinish() {
                        @Override
                        public void onFinished(String inputPassword) {
                            submitWithdraw(inputPassword, inputMoney);
                        }
                    }, isKdbMode ? "" : "",
                            String.valueOf(moneyEdit.getText().toString().trim())).showAsDropDown(titleView);
                }
            }, "" + monthlyFreeTimes + "次免费机会已用完，本次提现需" + withdrawFee
                    + "");
        }
    }

    private void setupTitle() {
        // isKdbMode is still false here, and the tab listeners set the title again afterwards.
        titleView.setTitle(isKdbMode ? "" : "");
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
     * Links moneyEdit to the custom keyboard and attaches the touch and text listeners. It runs
     * after initViews has built keyboardUtil.
     */
    private void bindMoneyInput() {
        moneyEdit.setOnTouchListener(moneyTouchListener);
        moneyEdit.addTextChangedListener(moneyWatcher);
        moneyEdit.setBindToCustomerKb(true);
    }

    /**
     * Reattaches this activity as the error interface before fetching, because submitWithdraw
     * detached it. A failed info request therefore shows the error view through showNoNetwork or
     * showErrReq.
     */
    private void loadWithdrawInfo() {
        httpErrorListener.setErrInterface(this);
        fetchData(withdrawInfoUrl, infoResponseListener);
    }

    @Override
    protected void onCardBindNeedRefresh() {
        // Marks the binding as needing a refresh with the value "2", compared with "1" after a
        // successful bind.
        KDLCApplication.instance.setPreference("card_bind_status", "2");
    }

    @Override
    protected void onAuthCallback() {
        goToChargeWaiting();
    }

    /**
     * Reads no_order and info_order from payParams, opens ChargeWaitingActivity with the card
     * source and closes this screen. If either key is missing, it shows a toast and the screen
     * stays open.
     */
    private void goToChargeWaiting() {
        try {
            JSONObject obj = new JSONObject(payParams);
            keyboardUtil.hideKeyboard(false);
            Intent intent = new Intent();
            intent.setClass(WithdrawOldActivity.this, ChargeWaitingActivity.class);
            intent.putExtra("no_order", obj.getString("no_order"));
            intent.putExtra("info_order", obj.getString("info_order"));
            intent.putExtra("call_source", "card");
            startActivity(intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtils.showShortToast(baseContext, "");
        }
    }

    // 键盘监听Listener RelativeLayout
    @Override
    public void onResize (int w, int h, int oldw, int oldh) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void showNoNetwork() {
        // The two error callbacks differ only in the flag passed, which chooses the text for
        // networkText.
        setNetworkErrorVisible(false);
    }

    @Override
    public void showErrReq() {
        setNetworkErrorVisible(true);
    }

    private void setNetworkErrorVisible(boolean errReq) {
        // Shows withdrawLayout and hides the progress view, so the retry text can be reached.
        withdrawLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        networkText.setText(errReq ? "" : "");
    }

    private void showContent() {
        // Hides both the progress view and withdrawLayout once the info has been applied.
        withdrawLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        withdrawLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the custom keyboard. Only a back press with the keyboard
        // hidden leaves the screen.
        if (keyboardUtil.isKeyboardShow()) {
            keyboardUtil.hideKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Code 1 only records the returned bank name and id, clearing them when the result is not
        // OK. Code 2 applies a card chosen in the picker.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    selectedBankName = data.getStringExtra("getBrabankName");
                    selectedBankId = data.getStringExtra("getBrabankId");
                } else {
                    selectedBankName = "";
                    selectedBankId = "";
                }
                break;

            // 选择银行卡
            case 2:
                if (resultCode == RESULT_OK) {
                    // Nothing changes when the result carries no extras.
                    if (data.getExtras() != null) {
                        bankCardInfo = data.getParcelableExtra("BankInfo");
                        // The amount is cleared only when the bank id differs. Clearing fires
                        // moneyWatcher, which resets the split tip for the new card. A different
                        // card from the same bank keeps the amount and the old split state until
                        // the text changes.
                        if (bankId != null && !bankId.equals(bankCardInfo.getBank_id())) {
                            moneyEdit.setText("");
                        }
                        bankNameView.setText(bankCardInfo.getBank_name());
                        bankTailView.setText("" + bankCardInfo.getTail_number());

                        if (StringUtil.getBankLogoRes(bankCardInfo.getBank_id()) == R.drawable.logo_default_bank) {
                            if (!StringUtil.isEmpty(bankCardInfo.getIcon())) {
                                KDLCApplication.getDatabase().loadImage(
                                        WithdrawOldActivity.this,
                                        new ImageOptions.Builder().setUrl(bankCardInfo.getIcon())
                                                .setImageView(bankIcon).build());
                            } else {
                                bankIcon.setImageSrc(R.drawable.logo_default_bank);
                            }
                        } else {
                            bankIcon.setImageSrc(StringUtil.getBankLogoRes(bankCardInfo.getBank_id()));
                        }
                        // Updating bindId means the next submit targets the chosen card. orderId
                        // stays the one from the info response.
                        bindId = bankCardInfo.getId(); // 重新设置当前的绑卡ID
                        bankId = bankCardInfo.getBank_id();
                        // 保存单张卡提现金额
                        cardWithdrawMoney = Double.parseDouble(StringUtil.removeCommas("" + bankCardInfo.getWithdraw_money()));
                        bankDescView.setText("此卡当前可提现" + StringUtil.formatMoney("" + cardWithdrawMoney) + "");
                        // 保存最大可提现额度(卡可提现金额，余额，取最小值)
                        maxWithdrawAmount = Math.min((isKdbMode ? kdbUsableMoney : usableMoney), cardWithdrawMoney);

                        // 卡最大可提现金额小于账户余额
                        if (cardWithdrawMoney < (isKdbMode ? kdbUsableMoney : usableMoney)) {
                            isCardLimited = true;
                        } else {
                            isCardLimited = false;
                        }
                        arriveTimeView.setText("" + bankCardInfo.getArrive_date());
                        needCity = data.getExtras().getString("need_city");
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Used as the split dialog's continue button. It closes the dialog and starts the withdrawal
     * flow.
     */
    View.OnClickListener continueListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 继续提现
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            startWithdraw();
        }
    };

    /**
     * With a stay URL, the router gets it URL-encoded inside skip_code 600, so its own query
     * characters stay inside the url value. Without one, a fixed skip_code is routed instead.
     */
    View.OnClickListener rechargeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.onEvent(WithdrawOldActivity.this, "recharge_stay_tomakemoney");
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            if (stayTip != null && !TextUtils.isEmpty(stayTip.getUrl())) {
                SchemeRouter.handleUri(Uri.parse("schemekdlc://?skip_code=600&url=" + Uri.encode(stayTip.getUrl())), WithdrawOldActivity.this);
            } else {

                SchemeRouter.handleUri(Uri.parse("schemekdlc://?skip_code=20100"), WithdrawOldActivity.this);
            }
        }
    };
    // 坚持提现
    View.OnClickListener insistListener = new View.OnClickListener() {
        // Used as the stay dialog's insist button. The split dialog may still appear before
        // startWithdraw.
        @Override
        public void onClick(View v) {
            EventTracker.onEvent(WithdrawOldActivity.this, "recharge_stay_insistwithdraw");
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            // 显示拆单提现提示
            if (needSplitTip) {
                confirmDialog = DialogUtils.showDoubleActionDialog(WithdrawOldActivity.this, splitContent, "", "",
                        continueListener, keyboardShowListener);
            } else {
                startWithdraw();
            }
        }
    };

    /**
     * 展示自定义键盘
     */
    View.OnClickListener keyboardShowListener = new View.OnClickListener() {
        // Focuses the amount and reopens the custom keyboard after a dialog is dismissed, so the
        // user can edit the amount.
        @Override
        public void onClick(View v) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }

            moneyEdit.requestFocus();
            keyboardUtil.showKeyboard();
        }
    };

    /**
     * 密码错误重输密码点击键盘显示
     */
    AlertDialog2.ConfirmClickListener paymentBoardListener = new AlertDialog2.ConfirmClickListener() {
        // Closes the error dialog and any confirmDialog, then opens a new password board. Its
        // result submits the same inputMoney and orderId again.
        @Override
        public void onClick(AlertDialog2 dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            new CustomPaymentBoard(WithdrawOldActivity.this, new CustomPaymentBoard.OnInputFinish() {
                @Override
                public void onFinished(String inputPassword) {
                    submitWithdraw(inputPassword, inputMoney);
                }
            }, isKdbMode ? "" : "",
                    String.valueOf(moneyEdit.getText().toString().trim())).showAsDropDown(titleView);
        }
    };

    /**
     * 更新拆分提示信息</br>
     * 判断输入金额是否大于单笔拆单最大金额</br>
     *
     * @param inputMoney 输入金额
     */
    void updateSplitTip(String inputMoney) {
        // An empty or non-numeric amount, or no card data, hides the tip. Example: a split max
        // amount of 5000000 gives 50000 after dividing by 100, so an input of 60000 shows the
        // card's split text and 40000 hides it.
        if (StringUtil.isEmpty(inputMoney) || !StringUtil.isNumeric(inputMoney) || bankCardInfo == null) {
            needSplitTip = false;
            bigDescView.setVisibility(View.GONE);
            return;
        }
        splitMaxAmount = bankCardInfo.getSplit_max_amount() / 100L;
        splitContent = bankCardInfo.getSplit_content();
        if (splitMaxAmount == 0) {
            needSplitTip = false;
            bigDescView.setVisibility(View.GONE);
        } else {
            if (Double.valueOf(inputMoney) > splitMaxAmount) {
                needSplitTip = true;
                bigDescView.setVisibility(View.VISIBLE);
                bigDescView.setText(splitContent);
            } else {
                needSplitTip = false;
                bigDescView.setVisibility(View.GONE);
            }
        }
    }
}
