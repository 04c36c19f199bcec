/*
 * Runs a recharge screen that loads the user's charge info and a notice banner, lets the user pick
 * a card or another top-up route from a bottom popup, and submits the amount entered on a custom
 * numeric keyboard. loadData starts two requests. chargeInfoCallback fills the parallel lists
 * popupItems and cards through fillChargeInfo, and noticeListener decides whether the banner
 * shows. On submit, submitClickListener checks the amount against the current card's limits and
 * then takes one of four routes: VerificationFragment for deposit cards, LianDongActivity,
 * SmartMatchPayment, or a direct post to chargeUrl. Server replies flow through chargeListener and
 * handleResponse into an SMS-code dialog, a retry dialog, the MobileSecurePayer SDK, or
 * onResultRetry, which opens ChargeWaitingActivity and finishes the host activity.
 */
package com.solvino.module.userhall.userrecharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.request.HttpResponse2;
import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.UserBankCardInfo;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.lianlian.MobileSecurePayer;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.koudailicai.view.selfcenter.accountremain.BigAccountChargeActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeListActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeWaitingActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.SmsCodeDialog;
import com.solvino.koudailicai.view.selfcenter.bankcard.LianDongActivity;
import com.solvino.module.auxiliary.event.StateHolder;
import com.solvino.module.auxiliary.payment.SmartMatchPayment;
import com.solvino.module.auxiliary.payment.StringListener;
import com.solvino.module.deposit.DepositAuthChecker;
import com.solvino.module.deposit.dialog.DepositDialogs;
import com.solvino.module.userhall.userrecharge.bean.CardBean;
import com.solvino.module.userhall.userrecharge.bean.ChargeInfoBean;
import com.solvino.module.userhall.userrecharge.bean.PopupItemBean;
import com.solvino.module.userhall.userrecharge.popup.RechargePopupWindow;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.framework.http.HttpError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;
import com.galvovo.sdk.component.ui.dailog.OnDialogClickEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 */
public class ReChargeFragment extends BaseFragment {
    /**
     * Callback type that a host can hand in through setListener and read back through getListener.
     */
    public interface OnRechargeListener {
        public void onRecharge();
    }

    public static final String FRAGMENT_TAG = "rechargefragment";
    /**
     * Row types for PopupItemBean entries in the card popup. fillChargeInfo gives TYPE_ONE to
     * deposit cards, TYPE_TWO to old cards, TYPE_FIVE to the add-card row, TYPE_FOUR to the
     * offline bank row and TYPE_THREE to the alipay row, and popupItemListener branches on these
     * values.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys that newInstance writes and onCreate reads back into firstParam and secondParam.
     */
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;
    private String secondParam;
    /**
     * Filled by loadConfig from the global config, with a fixed fallback address when the config
     * is not ready or the value is empty.
     */
    private String chargeInfoUrl;
    private String chargeUrl;
    private String payUrl;
    /**
     * Address of the notice request that loadData sends and noticeListener parses.
     */
    private String noticeUrl;

    private RelativeLayout rechargeLayout;

    private TitleView titleView;
    /**
     * Last successfully parsed charge-info response; it is replaced on every reload.
     */
    private ChargeInfoBean chargeInfo;
    private KDLCImageView centerBankIcon;
    private TextView tipText;
    private KDLCImageView bankIcon;

    private TextView bankNameText;
    private TextView payLimitText;
    private TextView moreText;
    private View redDot;

    private LinearLayout progressLayout;
    private View payNetLayout;
    private ProgressBar progressBar;
    private TextView contentText;

    private TextView goButton;

    private EditText amountInput;

    private TextView reloadButton;
    private TextView networkErrorText;

    /**
     * A new popup is built on each tap of bankMsgLayout, after any open one is dismissed, so it
     * always shows the current popupItems.
     */
    private RechargePopupWindow bankPopup;

    private RelativeLayout bankMsgLayout;

    /**
     * Holds the offline-charge dialog so that its two buttons can dismiss it before navigating.
     */
    private Dialog orderDialog;

    private RelativeLayout bigAccountLayout;
    private TextView bigAccountText;
    private ImageView closeImage;

    private View keyboardLayout;
    /**
     * Custom decimal keyboard bound to amountInput in findViews; it must exist before any listener
     * or onDestroyView calls hide or show on it.
     */
    private KeyboardNumberUtil keyboardUtil;

    /**
     * Created lazily on the first submit that goes through the helper, then reused with new card
     * and params on later submits.
     */
    private SmartMatchPayment orderHelper;
    /**
     * Index of the highlighted card row; it indexes both popupItems and cards, which share
     * positions for card rows.
     */
    private int selectedIndex;
    private CardBean defaultCard;
    /**
     * popupItems and cards are rebuilt together by fillChargeInfo: card rows come first in the
     * same order in both lists, and extra non-card rows follow only in popupItems.
     */
    private List<PopupItemBean> popupItems;
    private List<CardBean> cards;
    /**
     * Card that submits act on; showCard sets it, and it stays null until a non-null card has been
     * shown, which makes submit do nothing but hide the keyboard.
     */
    private CardBean currentCard;
    /**
     * JSON text of the last order, written by chargeListener, startMobilePay and
     * orderCallback.onFailure, and parsed by onResultRetry.
     */
    private String payParams;

    /**
     * Decided in loadConfig; true sends quick charges through SmartMatchPayment instead of posting
     * to chargeUrl.
     */
    private boolean useOrderHelper = false;
    /**
     * Handler passed to both SmartMatchPayment and MobileSecurePayer.payAuth so that payment
     * results come back to this fragment.
     */
    private Handler responseHandler = createResponseHandler();
    /**
     * The SMS-code dialog from handleVerifyCodeRequired; the success, retry, bind-card and switch
     * paths dismiss it when it is set.
     */
    AlertDialog verifyDialog = null;

    /**
     * Makes the amount field open the custom keyboard instead of the system one.
     */
    private View.OnTouchListener amountTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only when the finger lifts, so a single tap opens the keyboard once rather than
            // on every move event.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.payAccount:
                        keyboardUtil.showKeyboard();
                        amountInput.requestFocus();
                        // Places the cursor at the touched x position by hand, because the
                        // consumed touch skips the field's own cursor placement.
                        StringUtil.moveCursorTo(amountInput, event.getX());
                        break;
                    default:
                        break;
                }
            }

            // Returning true consumes every touch, so the EditText's default handling never runs;
            // focus and cursor are set manually above.
            return true;
        }
    };

    /**
     * Handles a tap on a popup row: clears the amount, closes the popup, then branches on the
     * row's type.
     */
    private RechargePopupWindow.OnItemSelectedListener popupItemListener = new RechargePopupWindow.OnItemSelectedListener() {

        @Override
        public void onItemSelected(int position) {
            // The amount is cleared on every selection because limits differ between cards and
            // routes.
            amountInput.setText("");
            if (bankPopup != null && bankPopup.isShowing()) {
                bankPopup.dismiss();
            }

            // Nothing happens while the host activity is finishing or before fillChargeInfo has
            // produced rows.
            if (!getActivity().isFinishing() && popupItems != null
                    && popupItems.size() > 0) {
                // 打开充值宝充值
                if (popupItems.get(position).getType() == TYPE_THREE) {
                    // The alipay row and the offline-bank row both open ReChargeOtherWayFragment
                    // and differ only in the tab index passed to setTabIndex.
                    EventTracker.onEvent(getActivity(), "Recharge_zhifubao");
                    ReChargeOtherWayFragment otherWayFragment = new ReChargeOtherWayFragment();
                    otherWayFragment.setTabIndex(ReChargeOtherWayFragment.TYPE_ALIPAY);

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    //To Be Inserted Animation
                    transaction.setCustomAnimations(R.anim.in_from_right, R.anim.scale_out_from_left_2, R.anim.scale_in_from_left, R.anim.out_from_right);
                    transaction.replace(R.id.fragment_content, otherWayFragment);
                    // Replacing with a back-stack entry lets Back return here; onCreateView then
                    // reuses the cached contentView instead of reloading.
                    transaction.addToBackStack("accountimportpswfragment");
                    transaction.commit();

                }
                //打开线下充值
                else if (popupItems.get(position).getType() == TYPE_FOUR) {
                    EventTracker.onEvent(getActivity(), "Recharge_transfer");

                    ReChargeOtherWayFragment otherWayFragment = new ReChargeOtherWayFragment();
                    otherWayFragment.setTabIndex(ReChargeOtherWayFragment.TYPE_TRANSFER);

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    //To Be Inserted Animation
                    transaction.setCustomAnimations(R.anim.in_from_right, R.anim.scale_out_from_left_2, R.anim.scale_in_from_left, R.anim.out_from_right);
                    transaction.replace(R.id.fragment_content, otherWayFragment);
                    transaction.addToBackStack("accountimportpswfragment");
                    transaction.commit();
                }

                //跳转添加银行卡
                else if (popupItems.get(position).getType() == TYPE_FIVE) {
                    // The add-card row only reacts for users whose dep type is "1", and only under
                    // the same one-sided bind states that made fillChargeInfo add the row.
                    if ("1".equals(userDepType)) {
                        //双开用户
                        if ("1".equals(dualDepositBind) && !"1".equals(dualKoudaiBind)) {
                            //是否验证用户身份  -- 开通口袋账户
                            if (!KDLCApplication.instance.isRealVerified()) {
                                // Prompts the first missing step in order: real-name verification
                                // (0), bound card (1), then pay password (2); when all three are
                                // done nothing is shown.
                                DialogUtils.showRegisterGiftDialog(getActivity(), 0);
                            } else if (!KDLCApplication.instance.isCardBound()) {
                                DialogUtils.showRegisterGiftDialog(getActivity(), 1);
                            } else if (!KDLCApplication.instance.isPayPasswordSet()) {
                                DialogUtils.showRegisterGiftDialog(getActivity(), 2);
                            }
                        }
                        //提示开通存管
                        else if (!"1".equals(dualDepositBind) && "1".equals(dualKoudaiBind)) {
                            // Step 0 from DepositAuthChecker means nothing is pending, so a dialog
                            // is shown only for a non-zero step.
                            final int step = DepositAuthChecker.create(getActivity()).getAccountStep();
                            if (step != 0) {
                                DepositAuthChecker.create(getActivity()).showCheckDialog(step, false, false, null);
                            }

                        }

                    }
                }

                //以下为其他银行卡充值
                else {
                    // Card rows (types 1 and 2) sit at the same index in popupItems and cards, so
                    // position selects the matching CardBean. The old highlight is cleared before
                    // the new one is set, which keeps exactly one row flagged.
                    popupItems.get(selectedIndex).setSelectflag(false);
                    popupItems.get(position).setSelectflag(true);
                    selectedIndex = position;
                    showCard(cards.get(position));
                }
            }
        }

    };

    private OnRechargeListener rechargeListener;
    private String userDepType;
    private String dualDepositBind;
    private String dualKoudaiBind;
    private String toOnlineRecharge;//是否是有卡快捷充值	 --- 等于1是快捷充值，不等于1是的是线下充值
    private boolean pendingFlag = false;

    /**
     * Enables the submit button only for a usable amount and trims the input to two decimal
     * places.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        private String lastText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Saved here because afterTextChanged has only the Editable and needs the text as a
            // String to find the dot.
            lastText = s.toString();
            // A lone "." is rejected so that Double.parseDouble in the submit handler never sees
            // it; an empty field also disables the button.
            if (amountInput.getText().length() > 0 && !".".equals(lastText)) {
                goButton.setEnabled(true);
            } else {
                goButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 最多保留两位小数
            int pos = lastText.indexOf(".");
            // Example: "1.234" has the dot at 1 and 3 digits after it, so delete(4, 5) removes the
            // "4" and leaves "1.23". The deletion triggers the watcher again, so each pass trims
            // one more character until at most two decimals remain.
            if (pos >= 0 && lastText.length() - pos - 1 > 2) {
                s.delete(pos + 3, pos + 4);
            }
        }

    };

    /**
     * Receives the charge-info request started by loadData.
     */
    private ResponseCallback<HttpResponse2> chargeInfoCallback = new ResponseCallback<HttpResponse2>() {

        @Override
        public void onFiltered() {

        }

        @Override
        public void onSuccess(HttpResponse2 result) {
            // The record button text is set only after a successful load, while its click handler
            // is already bound in initTitle.
            titleView.setRightTextButton("充值记录");
            // If parsing gives null, the error view is shown instead of content, so fillChargeInfo
            // never receives null.
            chargeInfo = JsonUtil.parseObject(result.getData(),
                    ChargeInfoBean.class);
            if (chargeInfo != null) {
                showContent();
                fillChargeInfo(chargeInfo);
            } else {
                showError("数据异常，请稍后再试试。");
            }
        }

        @Override
        public void onFailure(HttpError error) {
            // Error code -2 opens the login-expired dialog; every other failure shows its message
            // in the error view with the reload button.
            if (error.getCode() == -2) {
                dialog = DialogUtils.showLoginExpiredDialog(getActivity(),
                        "您当前的登录状态已经失效，请重新登录");
            } else {
                showError(error.getMessage());
            }
        }

    };

    /**
     * 0 makes the banner open BigAccountChargeActivity; any other value opens attentionUrl in
     * WebViewActivity.
     */
    private int attentionType = 0;
    private String attentionId;
    private String attentionDesc;
    private String attentionUrl;
    /**
     * "1" from the server allows the banner; the final choice also depends on the id the user last
     * closed.
     */
    private String attentionDisplay;

    private Response.Listener<JSONObject> noticeListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject object) {
            parseAttention(object);
        }


        // Updates the banner fields and its visibility. A JSONException, such as a missing
        // trumpet, recharge or attention_display key, is only printed and leaves the banner
        // unchanged.
        public void parseAttention(JSONObject object) {
            try {
                if (object.getInt("code") == 0) {
                    // Only a response with code 0 is read; any other code leaves the banner as it
                    // was.
                    JSONObject jo = object.getJSONObject("trumpet").getJSONObject("recharge");
                    attentionDisplay = jo.getString("attention_display");
                    // Preference holding the attentionId the user dismissed with closeImage.
                    String preAttentionDisplay = KDLCApplication.instance.getPreference("charge_attention_display");
                    JSONObject item = jo.optJSONObject("attention");
                    // When "attention" is absent, the id, type, desc and url from any earlier
                    // response stay in the fields.
                    if (item != null) {
                        attentionId = item.optString("id");
                        attentionType = item.optInt("type");
                        attentionDesc = item.optString("desc");
                        bigAccountText.setText(attentionDesc);
                        attentionUrl = item.optString("url");
                        if (StringUtil.isEmpty(attentionUrl)) {
                            // An empty url falls back to a fixed charge-info page so that the
                            // WebView branch always has an address.
                            attentionUrl = "https://deposit.app-host.example/user/charge-info";
                        }
                    }
                    if ("1".equals(attentionDisplay)) {
                        // The banner is hidden when there is no id or when this id equals the one
                        // the user closed; a notice with a new id shows again.
                        if (attentionId == null || attentionId.equals(preAttentionDisplay)) {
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
     * One-shot SMS code: set by the SMS dialog, added to the next quick-charge post, then cleared
     * so that it is never sent twice.
     */
    private String captcha = null;

    /**
     * Submit handler: validates the amount, applies the card's limits, then picks the charge route
     * for the current card.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final String amount = amountInput.getText().toString().trim();
            // roundAmount guards amounts such as "0" or "0.00"; the watcher keeps "" and "." out,
            // so parseDouble gets a number here.
            if (StringUtil.roundAmount(Double.parseDouble(amount)) <= 0) {
                DialogUtils.showLongToast(getActivity(), "充值金额不能小于0元");
                return;
            }

            // With no card shown, the only effect of a tap is hiding the keyboard at the end.
            if (currentCard != null) {

                Logger.debug("====msg_recharge", "scl ==  " + currentCard.getScl() + ",  deposit_scl == " + (StringUtil.isEmpty(currentCard.getDeposit_scl()) == true ? ",  没下发" : currentCard.getDeposit_scl()));
                // A getScl() value that parses to zero blocks any charge on this card; deposit
                // cards are offered other routes, and other cards get the limit dialog.
                if (!StringUtil.isEmpty(currentCard.getScl()) && Double.parseDouble(currentCard.getScl()) == 0) {

                    //是存管卡，提示零用卡维护
                    if (currentCard.getIs_deposit() == 1) {
                        Logger.info("====msg_recharge , 存管充值 ： scl == 0。。 " + currentCard.getMaintain_time() + "。。。描述");
                        // Its two button handlers open the alipay tab and the transfer tab of
                        // ReChargeOtherWayFragment, each dismissing this dialog first.
                        orderDialog = DepositDialogs.showOfflineChargeDialog(getActivity(), "", currentCard.getMaintain_time(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (orderDialog != null) {
                                            orderDialog.dismiss();
                                        }
                                        EventTracker.onEvent(getActivity(), "Recharge_zhifubao");

                                        ReChargeOtherWayFragment otherWayFragment = new ReChargeOtherWayFragment();
                                        otherWayFragment.setTabIndex(ReChargeOtherWayFragment.TYPE_ALIPAY);

                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        //To Be Inserted Animation
                                        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.scale_out_from_left_2, R.anim.scale_in_from_left, R.anim.out_from_right);
                                        transaction.replace(R.id.fragment_content, otherWayFragment);
                                        transaction.addToBackStack("accountimportpswfragment");
                                        transaction.commit();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (orderDialog != null) {
                                            orderDialog.dismiss();
                                        }
                                        EventTracker.onEvent(getActivity(), "Recharge_transfer");

                                        ReChargeOtherWayFragment otherWayFragment = new ReChargeOtherWayFragment();
                                        otherWayFragment.setTabIndex(ReChargeOtherWayFragment.TYPE_TRANSFER);

                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        //To Be Inserted Animation
                                        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.scale_out_from_left_2, R.anim.scale_in_from_left, R.anim.out_from_right);
                                        transaction.replace(R.id.fragment_content, otherWayFragment);
                                        transaction.addToBackStack("accountimportpswfragment");
                                        transaction.commit();

                                    }
                                }
                        );
                        return;
                    }
                    //口袋卡提示已达当日充值上限
                    else {
                        Logger.info("====msg_recharge , 口袋充值 ： scl == 0 ");
                        // No listener action applies here other than the shared
                        // limitDialogListener, which on confirm copies the getScl() value into the
                        // amount field.
                        ScreenUtil.showOptionsDialog(getActivity(),
                                0, null,
                                "\n" + "已达当日充值上限，请明天再试" + "\n",
                                "", "确定", limitDialogListener);
                        return;
                    }
                }

                // Example: with getScl() giving "5000" and an input of "6000", the limit tip
                // dialog appears, and confirming it fills the field with formatAmount("5000").
                if (Double.parseDouble(amount) > Double
                        .parseDouble(StringUtil.formatAmount(currentCard.getScl()))) {
                    ScreenUtil.showOptionsDialog(getActivity(),
                            0, null,
                            "\n" + currentCard.getPay_limit_tip() + "\n",
                            "", "确定", limitDialogListener);
                } else {
                    // 判断存管卡 线下充值还是线上充值
                    if (currentCard.getIs_deposit() == 1) {

                        // Deposit cards continue on a verification screen that receives the card,
                        // phone, id and raw amount text; the charge itself is sent from there.
                        VerificationFragment fragment = new VerificationFragment();
                        fragment.setBindPhone(currentCard.getBind_phone());
                        fragment.setBindId(currentCard.getId());
                        fragment.setAmount(amountInput.getText().toString());
                        fragment.setCard(currentCard);
                        fragment.setCardNumber(currentCard.getIs_maintain());
                        // Online charging is allowed only when the server's to_online_recharge
                        // flag is "1".
                        fragment.setOnlineCharge("1".equals(toOnlineRecharge));
                        Logger.debug("====msg_send", "onLineCharge: " + toOnlineRecharge);
                        // Amounts above the card's getDeposit_scl() value go to that screen marked
                        // as offline charge; amounts within it go online.
                        if (Double.parseDouble(amount) > Double
                                .parseDouble(StringUtil.formatAmount(currentCard.getDeposit_scl()))) {
                            fragment.setOfflineCharge(true);
                        } else {
                            fragment.setOfflineCharge(false);
                        }
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        //To Be Inserted Animation
                        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.scale_out_from_left_2, R.anim.scale_in_from_left, R.anim.out_from_right);
                        transaction.replace(R.id.fragment_content, fragment);
                        transaction.addToBackStack("verificationfragment");
                        transaction.commit();

                    }//快捷充值
                    else {
                        //快捷支付
                        if ("2".equals(currentCard.getCard_status()) && ("2".equals(currentCard.getThird_platform()))) {
                            // A card whose status and third platform are both "2" is sent to
                            // LianDongActivity with its id and platform instead of being charged
                            // here.
                            keyboardUtil.hideKeyboard(false);
                            // 跳转至联动页面
                            Intent intent = new Intent(getActivity(), LianDongActivity.class);
                            intent.putExtra("third_platform", currentCard.getThird_platform());
                            intent.putExtra("id", currentCard.getId());
                            StringUtil.startIntentSafely(getActivity(), intent);
                        } else {

                            EventTracker.onEvent(getActivity(), "usable_money_recharge_nextstep");
                            // The field is read again here; the guard below repeats the zero check
                            // on this value.
                            final String amount4Charge = amountInput.getText()
                                    .toString().trim();
                            if (StringUtil.roundAmount(Double.parseDouble(amount4Charge)) <= 0) {
                                DialogUtils.showLongToast(getActivity(), "充值金额不能小于0元");
                            } else {
                                HttpParams params = new HttpParams();
                                // The server gets cents: for example, "100" becomes 10000.
                                params.add("amount", (StringUtil.toCents(amount4Charge))
                                        + "");
                                params.add("bind_id", currentCard.getId());
                                params.add("bind_phone", currentCard.getBind_phone());
                                // A code from the SMS dialog rides along once and is cleared at
                                // once, so a later plain retry sends no stale captcha.
                                if (!StringUtil.isEmpty(captcha)) {
                                    Logger.info("联动充值加入验证码参数");
                                    params.add("captcha", captcha);
                                    captcha = null;
                                }
                                keyboardUtil.hideKeyboard();
                                // When useOrderHelper is set, the request goes through
                                // SmartMatchPayment instead of chargeUrl. The helper is built once
                                // and reused on later submits, and its results come back through
                                // orderCallback and responseHandler.
                                if (useOrderHelper) {
                                    if (orderHelper == null) {
                                        orderHelper = new SmartMatchPayment((BaseActivity) getActivity(), responseHandler, orderCallback);
                                    }

                                    UserBankCardInfo selectedCard = new UserBankCardInfo();
                                    selectedCard.setId(currentCard.getId());
                                    selectedCard.setThird_platform(currentCard.getThird_platform());
                                    selectedCard.setBind_phone(currentCard.getBind_phone());

                                    orderHelper.setSelectedCard(selectedCard);
                                    orderHelper.setParams(params);
                                    orderHelper.startPayment();

                                } else {
                                    // Direct route: a loading dialog plus a dismiss message 40 000
                                    // ms (40 s) later, which chargeListener removes when the reply
                                    // arrives first.
                                    dialog = DialogUtils.showLoadingDialog(
                                            getActivity(), "正在充值...");
                                    handler.sendEmptyMessageDelayed(dismissMessage,
                                            40000L);
                                    sendLongPostWithDialog(chargeUrl, params,
                                            chargeListener);
                                }
                            }
                        }
                    }
                }
            }
            // Runs on every path through the handler, including the early checks that show a
            // dialog.
            keyboardUtil.hideKeyboard(false);
        }
    };

    /**
     * Receives the reply to the direct charge post.
     */
    private Response.Listener<JSONObject> chargeListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject object) {
            handlePayResponse(object);
        }

        public void handlePayResponse(final JSONObject object) {
            // Closes the loading dialog and cancels its 40 s timeout message, so the timeout
            // cannot fire after the reply.
            if (dialog.isShowing()) {
                dialog.cancel();
                handler.removeMessages(dismissMessage);
            }
            try {
                // Code 0 means the order was created: payParams is saved and onResultRetry moves
                // to the waiting screen, closing this activity.
                if (object.getInt("code") == 0) {
                    // 保存订单参数，以便重试
                    payParams = object.getString("payParams");
                    onResultRetry();
                    if (verifyDialog != null) {
                        verifyDialog.dismiss();
                    }
                } else {
                    //联动充值重绑定卡
                    if (!StringUtil.isEmpty(object.optString("bind_card_tip"))) {
                        // A reply with bind_card_tip first shows that tip; only the confirm button
                        // goes on to handleResponse, which sees the same reply.
                        if (verifyDialog != null) {
                            verifyDialog.dismiss();
                        }
                        dialog = DialogUtils.showConfirmDialog(
                                getActivity(),
                                object.getString("bind_card_tip"),
                                "确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        handleResponse(object);
                                    }
                                });
                    } else {
                        // Every other non-zero code, such as the SDK hand-off, the SMS request or
                        // a retry offer, is resolved by handleResponse.
                        handleResponse(object);
                    }
                }
            } catch (JSONException e) {
                DialogUtils.showShortToast(getActivity(), "");
                e.printStackTrace();
            }
        }

    };

    /**
     * Result listener given to SmartMatchPayment. onSuccess moves to the waiting screen, and
     * onError hands Volley errors to BaseHttpErrorListener for the usual error handling.
     */
    StringListener orderCallback = new StringListener() {
        @Override
        public void onSuccess(String payParams) {
            // The payParams argument is not stored here. PaymentFlow passes the same text to
            // onFailure just before, which stores it in the field that onResultRetry reads.
            onResultRetry();
        }

        @Override
        public void onError(VolleyError error) {
            new BaseHttpErrorListener(getActivity()).onErrorResponse(error);
        }

        @Override
        public void onFailure(String message) {
            payParams = message;
        }
    };

    /**
     * Confirm handler of both limit dialogs: it replaces the amount with the card's getScl() value
     * and puts the cursor at the end.
     */
    private OnDialogClickEvent limitDialogListener = new OnDialogClickEvent() {

        @Override
        public void onConfirm() {
            // Relies on currentCard being set, which the submit handler guarantees before showing
            // either limit dialog.
            amountInput.setText(StringUtil.formatAmount(currentCard
                    .getScl()));
            amountInput.setSelection(amountInput.getText().length());
        }

        @Override
        public void onCancel() {

        }

    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ReChargeFragment.
     */
    public static ReChargeFragment newInstance(String param1, String param2) {
        // Packs both strings under ARG_PARAM1 and ARG_PARAM2 so that they survive recreation and
        // are read back in onCreate.
        ReChargeFragment fragment = new ReChargeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ReChargeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
        // Addresses are resolved here, before onCreateView calls loadData, so the first requests
        // use the configured URLs.
        loadConfig();
        // This preference is written as "1" each time the fragment is created.
        KDLCApplication.instance.setPreference("is_normal_charge", "1");
    }

    /**
     * Reads the request addresses and the charge-route switch from the global config, with fixed
     * fallbacks for each.
     */
    private void loadConfig() {

        if (KDLCApplication.instance.isConfigReady()) {
            chargeInfoUrl = KDLCApplication.instance
                    .getGlobalConfigValue(310);
            chargeUrl = KDLCApplication.instance
                    .getGlobalConfigValue(82);
        }
        // Covers both an unready config and an empty configured value.
        if (StringUtil.isEmpty(chargeInfoUrl))
            chargeInfoUrl = "https://deposit.app-host.example/deposit/charge/charge-info";
        if (StringUtil.isEmpty(chargeUrl))
            chargeUrl = "https://deposit.app-host.example/user/charge";
        // The helper route is the default: it is used when the value is empty or "1", and turned
        // off only by any other non-empty value.
        if (StringUtil.isEmpty(KDLCApplication.instance
                .getGlobalConfigValue(277))) {
            useOrderHelper = true;
        } else {
            if ("1"
                    .equals(KDLCApplication.instance
                            .getGlobalConfigValue(277))) {
                useOrderHelper = true;
            } else {
                useOrderHelper = false;
            }
        }
        noticeUrl = StringUtil.getConfigString(
                208,
                "https://deposit.app-host.example/page/notice-trumpet");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (contentView == null) {
            // The view is built and data loaded only once per fragment instance; later calls reuse
            // it.
            contentView = inflater.inflate(R.layout.fragment_re_charge,
                    container, false);

            // Order matters: views must be found before the title and listeners use them, and
            // loadData toggles views that findViews has just looked up.
            findViews();
            initTitle();
            bindListeners();
            loadData();
        } else {
            // A cached view may still be attached to its old container; it is detached so that the
            // new container can add it without an error.
            View parent = (View) contentView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(contentView);
            }
        }
        return contentView;
    }

    /**
     * Wires the reload button, the card row, the amount field, the submit button and the notice
     * banner.
     */
    private void bindListeners() {
        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reload repeats both requests and shows the progress view again.
                loadData();
            }
        });
        bankMsgLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The custom keyboard is hidden first so it does not cover the popup shown at the
                // bottom of the window.
                keyboardUtil.hideKeyboard(false);
                if (bankPopup != null && bankPopup.isShowing()) {
                    bankPopup.dismiss();
                }

                // A missing popupItems list means charge info has not loaded yet, so the tap is
                // ignored.
                if (!getActivity().isFinishing() && popupItems != null) {
                    bankPopup = new RechargePopupWindow(getActivity(), popupItems);
                    Logger.debug("====msg_item", popupItems.toString());
                    bankPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    bankPopup.setOutsideTouchable(true);
                    bankPopup.setItemClickListener(popupItemListener);
                    // Opening the popup once hides the red dot for good by storing the preference
                    // that fillChargeInfo checks.
                    redDot.setVisibility(View.INVISIBLE);
                    KDLCApplication.instance.setPreference("is_deposit_reddot_show", "1");
                }
            }
        });
        // The watcher and touch listener are added once, since bindListeners runs only when the
        // view is first built.
        amountInput.addTextChangedListener(amountWatcher);

        amountInput.setOnTouchListener(amountTouchListener);

        goButton.setOnClickListener(submitClickListener);

        // Banner tap; the target depends on attentionType as parsed by noticeListener.
        bigAccountLayout.setOnClickListener(new View.OnClickListener() {
            private Intent intent;

            @Override
            public void onClick(View v) {
                //跳转带单
                EventTracker.onEvent(getActivity(), "App_Yellow_Notice_Click", "充值");
                keyboardUtil.hideKeyboard(false);
                if (attentionType == 0) {
                    intent = new Intent(getActivity(), BigAccountChargeActivity.class);
                    StringUtil.startIntentSafely(getActivity(), intent);

                } else {
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", attentionDesc);
                    intent.putExtra("url", attentionUrl);
                    StringUtil.startIntentSafely(getActivity(), intent);
                }
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.onEvent(getActivity(), "App_Yellow_Notice_Close_Btn", "充值");
                // Saving the current attentionId makes noticeListener hide this same notice on
                // later loads.
                KDLCApplication.instance.setPreference("charge_attention_display", attentionId);
                bigAccountLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Hides the custom keyboard before the view is torn down; keyboardUtil is created in
        // findViews.
        keyboardUtil.hideKeyboard();
        super.onDestroyView();
    }


    /**
     * Copies account flags, shows the default card, and rebuilds popupItems and cards in a fixed
     * order: deposit cards, old cards, optional add-card row, offline bank row, then the alipay
     * row.
     */
    private void fillChargeInfo(ChargeInfoBean chargeInfo) {
        userDepType = chargeInfo.getUser_dep_type();
        dualDepositBind = chargeInfo.getDual_deposit_bind();
        dualKoudaiBind = chargeInfo.getDual_koudai_bind();

        // Read later when a deposit card is submitted; "1" means online charging is allowed.
        toOnlineRecharge = chargeInfo.getTo_online_recharge();
        // The default card comes from the response's own card field, separate from the lists built
        // below.
        showCard(chargeInfo.getCard());
        if (chargeInfo.getMore_info() != null) {
            // The dot shows only when the server asks for it and the user has never opened the
            // popup.
            if (chargeInfo.getMore_info().getDisplay_dot() == 1 && !"1".equals(KDLCApplication.instance.getPreference("is_deposit_reddot_show"))) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.INVISIBLE);
            }
            moreText.setText(chargeInfo.getMore_info().getMore_desc());
        }

        // Both lists are kept and cleared rather than replaced, so a reload starts from empty
        // lists.
        if (popupItems == null) {
            popupItems = new ArrayList<PopupItemBean>();
        }
        if (popupItems != null && popupItems.size() > 0) {
            popupItems.clear();
        }
        if (cards == null) {
            cards = new ArrayList<CardBean>();
        }
        if (cards != null && cards.size() > 0) {
            cards.clear();
        }

        // The hint about which account the money goes to shows only for dep type "1".
        if ("1".equals(userDepType)) {
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.GONE);
        }


        // Deposit cards are added to cards first, so their popup rows keep the same indices.
        if (chargeInfo.getDeposit_cards() != null && chargeInfo.getDeposit_cards().size() > 0) {
            cards.addAll(chargeInfo.getDeposit_cards());
            for (int i = 0; i < chargeInfo.getDeposit_cards().size(); i++) {
                PopupItemBean bean = new PopupItemBean();
                bean.setIconUrl(chargeInfo.getDeposit_cards().get(i).getIcon());
                bean.setGreyiconUrl(chargeInfo.getDeposit_cards().get(i).getIcon_grey());
                // Row label is bank name, tail number and, for deposit cards, the deposit
                // description.
                if (chargeInfo.getDeposit_cards().get(i).getIs_deposit() == 1) {
                    bean.setMsg1(chargeInfo.getDeposit_cards().get(i).getBank_name() + "  尾号" + chargeInfo.getDeposit_cards().get(i).getTail_number() + chargeInfo.getDeposit_cards().get(i).getDeposit_card_desc());
                } else {
                    bean.setMsg1(chargeInfo.getDeposit_cards().get(i).getBank_name() + "  尾号" + chargeInfo.getDeposit_cards().get(i).getTail_number());
                }
                bean.setMsg2(chargeInfo.getDeposit_cards().get(i).getPay_limit_tip());
                bean.setType(TYPE_ONE);
                // The first deposit card is highlighted and selectedIndex reset to 0; when no
                // deposit card exists, no row is flagged here.
                if (i == 0) {
                    bean.setSelectflag(true);
                    chargeInfo.getDeposit_cards().get(i).setSelectflag(true);
                    selectedIndex = 0;
                }
                bean.setBank_id(chargeInfo.getDeposit_cards().get(i).getBank_id());
                popupItems.add(bean);
            }
        }

        // Old cards follow the deposit cards in both lists, keeping the shared indexing.
        if (chargeInfo.getOld_cards() != null && chargeInfo.getOld_cards().size() > 0) {
            cards.addAll(chargeInfo.getOld_cards());
            for (int i = 0; i < chargeInfo.getOld_cards().size(); i++) {
                PopupItemBean bean = new PopupItemBean();
                bean.setIconUrl(chargeInfo.getOld_cards().get(i).getIcon());
                bean.setGreyiconUrl(chargeInfo.getOld_cards().get(i).getIcon_grey());
                if (chargeInfo.getOld_cards().get(i).getIs_deposit() == 1) {
                    bean.setMsg1(chargeInfo.getOld_cards().get(i).getBank_name() + "  尾号" + chargeInfo.getOld_cards().get(i).getTail_number() + chargeInfo.getOld_cards().get(i).getDeposit_card_desc());
                } else {
                    bean.setMsg1(chargeInfo.getOld_cards().get(i).getBank_name() + "  尾号" + chargeInfo.getOld_cards().get(i).getTail_number());
                }
                bean.setMsg2(chargeInfo.getOld_cards().get(i).getPay_limit_tip());
                bean.setType(TYPE_TWO);
                bean.setBank_id(chargeInfo.getOld_cards().get(i).getBank_id());
                popupItems.add(bean);
            }
        }

        //新增跳转添加银行卡
        if("1".equals(dualKoudaiBind) && !"1".equals(dualDepositBind)){
        	// Exactly one of the two bind flags being "1" adds a single add-card row; its second
        	// line differs between the two cases.
        	PopupItemBean bean = new PopupItemBean();
        	bean.setMsg1("添加新银行卡");
        	bean.setMsg2("用于购买存管项目");
        	bean.setType(TYPE_FIVE);
            popupItems.add(bean);
        }
      //提示开通口袋账户，并绑卡
        else if(!"1".equals(dualKoudaiBind) && "1".equals(dualDepositBind)){
        	PopupItemBean bean = new PopupItemBean();
        	bean.setMsg1("添加新银行卡");
        	bean.setMsg2("用于购买非存管项目");
        	bean.setType(TYPE_FIVE);
            popupItems.add(bean);
        }


        if (chargeInfo.getOffline_recharge() != null && chargeInfo.getOffline_recharge().getBank() != null) {
            PopupItemBean bean = new PopupItemBean();
            bean.setIconUrl(chargeInfo.getOffline_recharge().getBank().getIcon());
            bean.setMsg1(chargeInfo.getOffline_recharge().getBank().getName());
            // The highlight text follows the plain description, and only that tail is colored red.
            SpannableString spanString = new SpannableString(chargeInfo.getOffline_recharge().getBank().getDesc() + chargeInfo.getOffline_recharge().getBank().getDesc_highlight());
            ForegroundColorSpan span = new ForegroundColorSpan(0xFFF03232);
            // Example: desc "abc" and highlight "de" give "abcde", and the span covers indices 3
            // to 5, which is "de".
            spanString.setSpan(span, chargeInfo.getOffline_recharge().getBank().getDesc().length(), spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bean.setMsg2(spanString);
            bean.setType(TYPE_FOUR);
            popupItems.add(bean);
        }
        // The alipay row is added last, after the offline bank row.
        if (chargeInfo.getOffline_recharge() != null && chargeInfo.getOffline_recharge().getAlipay() != null) {
            PopupItemBean bean = new PopupItemBean();
            bean.setIconUrl(chargeInfo.getOffline_recharge().getAlipay().getIcon());
            bean.setMsg1(chargeInfo.getOffline_recharge().getAlipay().getName());
            bean.setMsg2(chargeInfo.getOffline_recharge().getAlipay().getDesc());
            bean.setType(TYPE_THREE);
            popupItems.add(bean);
        }

        // An empty list replaces the content view, already shown by onSuccess, with the error
        // view.
        if (popupItems == null || (popupItems != null && popupItems.size() <= 0)) {
            showError("数据异常，请稍后再试");
        }
    }

    /**
     * Shows a card in the header and makes it the card that submits act on; null is ignored and
     * the previous card stays.
     */
    private void showCard(CardBean c) {
        if (c != null) {
            currentCard = c;
            // Deposit and other cards differ in the center icon, the hint text and whether the
            // deposit description is appended to the name.
            if (c.getIs_deposit() == 1) {

                centerBankIcon.setImageSrc(R.drawable.icon_deposit_bank);
                tipText.setText("充值到银行存管账户的资金只能购买存管项目");
                if (c != null) {
                    // A bank id without a bundled logo falls back to the card's icon URL, and to
                    // the default logo when that URL is empty.
                    if (StringUtil.getBankIconRes(currentCard.getBank_id()) == R.drawable.logo_default_bank) {
                        if (!StringUtil.isEmpty(currentCard.getIcon())) {
                            KDLCApplication.getDatabase().displayImage(getActivity(), new ImageOptions.Builder().setUrl(currentCard.getIcon()).setImageView(bankIcon).build());
                        } else {
                            bankIcon.setImageSrc(R.drawable.logo_default_bank);
                        }
                    } else {
                        bankIcon.setImageSrc(StringUtil.getBankIconRes(currentCard.getBank_id()));
                    }
                    bankNameText.setText(c.getBank_name() + "  尾号" + c.getTail_number() + c.getDeposit_card_desc());
                    payLimitText.setText(c.getPay_limit_tip());
                }
            } else {

                centerBankIcon.setImageSrc(R.drawable.ic_launcher);
                tipText.setText("充值到口袋账户的资金只能购买非存管项目");
                if (c != null) {
                    if (StringUtil.getBankIconRes(currentCard.getBank_id()) == R.drawable.logo_default_bank) {
                        if (!StringUtil.isEmpty(currentCard.getIcon())) {
                            KDLCApplication.getDatabase().displayImage(getActivity(), new ImageOptions.Builder().setUrl(currentCard.getIcon()).setImageView(bankIcon).build());
                        } else {
                            bankIcon.setImageSrc(R.drawable.logo_default_bank);
                        }
                    } else {
                        bankIcon.setImageSrc(StringUtil.getBankIconRes(currentCard.getBank_id()));
                    }
                    bankNameText.setText(c.getBank_name() + "  尾号" + c.getTail_number());
                    payLimitText.setText(c.getPay_limit_tip());
                }
            }
        }
    }


    /**
     * Looks up all views from contentView, so it must run after inflation and before any listener
     * or loader uses them.
     */
    private void findViews() {
        rechargeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_recharge_layout);// 充值总体布局
        titleView = (TitleView) contentView.findViewById(R.id.paytitle); // 标题
        centerBankIcon = (KDLCImageView) contentView.findViewById(R.id.center_icon_bank); // 银行logo图标
        tipText = (TextView) contentView.findViewById(R.id.tv_msg); // 提示语
        bankIcon = (KDLCImageView) contentView.findViewById(R.id.kd_bank_icon); // 选择的银行的logo图标
        bankNameText = (TextView) contentView.findViewById(R.id.msg_tv1); // 银行名 + 尾号 + 描述
        payLimitText = (TextView) contentView.findViewById(R.id.msg_tv2); // 限额文案
        moreText = (TextView) contentView.findViewById(R.id.tv_more); // 更多充值方式
        redDot = contentView.findViewById(R.id.red_view_point); // 红点表示

        amountInput = (EditText) contentView.findViewById(R.id.payAccount);// 充值金额输入框

        progressLayout = (LinearLayout) contentView
                .findViewById(R.id.progressView);
        progressBar = (ProgressBar) contentView
                .findViewById(R.id.progressBar);
        contentText = (TextView) contentView.findViewById(R.id.contentView);

        goButton = (TextView) contentView.findViewById(R.id.tv_go);

        reloadButton = (TextView) contentView.findViewById(R.id.networkload);
        networkErrorText = (TextView) contentView
                .findViewById(R.id.networktext);
        payNetLayout = contentView.findViewById(R.id.paynetlayout);
        bankMsgLayout = (RelativeLayout) contentView
                .findViewById(R.id.rl_bank_msg);

        bigAccountLayout = (RelativeLayout) contentView.findViewById(R.id.bigacount);
        bigAccountText = (TextView) contentView.findViewById(R.id.tv_bigcount);
        closeImage = (ImageView) contentView.findViewById(R.id.iv_close);

        keyboardLayout = contentView.findViewById(R.id.llCustomerKb);
        // Binds a decimal-type custom keyboard to amountInput; the touch listener shows it instead
        // of the system keyboard.
        keyboardUtil = new KeyboardNumberUtil(getActivity(),
                keyboardLayout, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.DECIMAL, amountInput);

        // Submit starts disabled; amountWatcher enables it once a usable amount is typed.
        goButton.setEnabled(false);
    }

    private void initTitle() {
        titleView.setTitle(R.string.paymoney);
        titleView.showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back does not finish anything here; it posts a StateHolder event on the default
                // EventBus for a subscriber to act on.
                EventBus.getDefault().post(new StateHolder());
            }
        });

        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        // The right button opens the charge record list after hiding the keyboard.
        titleView.showRightButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.onEvent(getActivity(), "Recharge_Record");
                keyboardUtil.hideKeyboard(false);
                Intent intent = new Intent(getActivity(),
                        ChargeListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Maps a failed charge reply by its code: 2002 starts the SDK payment, 2001 asks for an SMS
     * code, is_try 1 offers a retry, and anything else shows the message.
     */
    private void handleResponse(JSONObject object) {
        try {
            // getInt throws when "code" is missing, and the catch below only prints it, so no
            // dialog is shown for such a reply.
            if (object.getInt("code") == 2002) {
                startMobilePay(object);

            } else if (object.optInt("code") == 2001) {
                handleVerifyCodeRequired(object);
            }
            else if (object.optInt("is_try", -100) != -100 && 1 == object.optInt("is_try")) {
                // The -100 default tells a missing is_try apart from a real value; only an
                // explicit 1 offers a retry.
                if (verifyDialog != null) {
                    verifyDialog.dismiss();
                }
                dialog = DialogUtils.showLabeledActionDialog(
                        getActivity(),
                        object.getString("message"),
                        "放弃", "重试", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                captcha = null;
                                // Retry runs the full submit handler again on the current input,
                                // without an SMS code.
                                goButton.performClick();
                            }
                        });
            } else {
                // Fallback for any other code; "message" must be present, or the exception is only
                // printed.
                dialog = DialogUtils.showMessageDialog(getActivity(),
                        object.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the SMS-code dialog after a 2001 reply; its callbacks resubmit, retry, rebind or
     * switch to the SDK.
     */
    private void handleVerifyCodeRequired(JSONObject object) {
        Logger.info("code 2001,联动充值等待验证码");
        // Closes the loading dialog and its timeout so the SMS dialog is the only one left on
        // screen.
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            handler.removeMessages(dismissMessage);
        }
        // The amount is read again from the input, and the SMS dialog gets it converted to cents.
        // Example: "12.5" becomes "1250".
        String amount4Charge = amountInput.getText().toString().trim();
        // The dialog gets chargeUrl, the amount in cents and the card's bind phone.
        SmsCodeDialog codeDialog = new SmsCodeDialog(getActivity(),
                chargeUrl,
                (StringUtil.toCents(amount4Charge)) + "", "",
                new SmsCodeDialog.SmsCodeListener() {

                    @Override
                    public void onConfirm(String code) {
                        // Stores the code and resubmits; the submit handler then adds it as the
                        // captcha parameter.
                        captcha = code;
                        Logger.info("获取到code");
                        goButton.performClick();
                    }

                    @Override
                    public void onCancel() {
                        verifyDialog.dismiss();
                        verifyDialog.cancel();

                    }

                    // Retry offer from the dialog's own request; retrying clears captcha and
                    // resubmits, as in handleResponse.
                    @Override
                    public void onTrial(final JSONObject response) {
                        if (verifyDialog != null) {
                            verifyDialog.dismiss();
                        }
                        try {
                            dialog = DialogUtils.showLabeledActionDialog(
                                    getActivity(),
                                    response.getString("message"),
                                    "放弃", "重试", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            captcha = null;
                                            goButton.performClick();
                                        }
                                    });
                        } catch (JSONException e) {

                        }
                    }

                    // Shows the bind tip and, on confirm, passes the same reply to handleResponse.
                    @Override
                    public void onBindCard(final JSONObject response) {
                        if (verifyDialog != null) {
                            verifyDialog.dismiss();
                        }
                        try {
                            dialog = DialogUtils.showConfirmDialog(
                                    getActivity(),
                                    response.getString("bind_card_tip"),
                                    "确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            handleResponse(response);
                                        }
                                    });
                        } catch (JSONException e) {

                        }
                    }

                    // Hands the reply straight to startMobilePay, which reads payParams from it.
                    @Override
                    public void onSwitch(JSONObject object) {
                        if (verifyDialog != null) {
                            verifyDialog.dismiss();
                        }
                        startMobilePay(object);

                    }
                }, currentCard.getBind_phone());
        // Hides the system soft keyboard before the dialog takes focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        // Kept in verifyDialog so that later results can dismiss it.
        verifyDialog = codeDialog.showDialog(getActivity());
    }

    /**
     * payParams is stored before the SDK call, and the SDK reports its result to responseHandler. A
     * JSONException is only printed and no payment starts.
     */
    private void startMobilePay(JSONObject object) {
        try {
            payParams = object.getString("payParams");
            Logger.info("orderInfo received");
            // The boolean result is only logged; the outcome arrives later through
            // responseHandler.
            boolean bRet = new MobileSecurePayer().payAuth(payParams,
                    responseHandler, 1, getActivity(), false);
            Logger.info("bRet:" + bRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens ChargeWaitingActivity for the order in payParams and finishes the host activity, so
     * this screen does not stay on the back stack.
     */
    @Override
    public void onResultRetry() {
        try {
            // Invalid or missing payParams JSON throws here; the exception is only printed and the
            // user stays on this screen.
            JSONObject object = new JSONObject(payParams);
            keyboardUtil.hideKeyboard(false);
            // 跳转至加载页面
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChargeWaitingActivity.class);
            // optString gives an empty string for a missing key, so the waiting screen always
            // receives all three extras.
            intent.putExtra("no_order", object.optString("no_order"));
            intent.putExtra("info_order", object.optString("info_order"));
            intent.putExtra("call_source", "charge");
            intent.putExtra("third_platform",
                    object.optString("third_platform"));
            startActivity(intent);
            getActivity().finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the progress view, then starts both requests; they run independently, and the
     * charge-info reply alone switches to content or error.
     */
    private void loadData() {
        progressLayout.setVisibility(View.VISIBLE);
        rechargeLayout.setVisibility(View.GONE);
        payNetLayout.setVisibility(View.GONE);
        // The notice request only affects the banner; its errors go through the default error
        // handling.
        sendGetDefaultError(noticeUrl, noticeListener);
        fetch(chargeInfoUrl, chargeInfoCallback);
    }

    /**
     * Leaves only the recharge content visible.
     */
    private void showContent() {
        progressLayout.setVisibility(View.GONE);
        payNetLayout.setVisibility(View.GONE);
        rechargeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves only the error view visible, with its message and the reload button.
     */
    private void showError(String errorMsg) {
        rechargeLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        payNetLayout.setVisibility(View.VISIBLE);
        networkErrorText.setText(errorMsg);
    }

    public OnRechargeListener getListener() {
        return rechargeListener;
    }

    public void setListener(OnRechargeListener listener) {
        this.rechargeListener = listener;
    }
}
