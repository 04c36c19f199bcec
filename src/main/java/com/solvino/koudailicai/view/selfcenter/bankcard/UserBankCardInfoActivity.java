/*
 * Shows the user's bound bank cards, fetched from a cards endpoint, and either manages them or
 * lets a caller pick one, depending on the "BankCardExtrasSource" int extra. onCreate reads that
 * extra, resolves endpoints and screen size, then builds the popup menu, footer and list before
 * setting the title, and onResume fetches the cards again on every return. cardsListener refills
 * the shared bankCards list, which the adapter and the click handlers both index by position. A
 * pending card is activated through a bind POST whose reply may start a payment that ends in
 * ChargeWaitingActivity. The screen switches between three states: loading, list and network
 * error.
 */
package com.solvino.koudailicai.view.selfcenter.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.UserBankCardAdapter;
import com.solvino.koudailicai.domain.BankCardBindInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.lianlian.MobileSecurePayer;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.share.SimplePopupWindow;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeWaitingActivity;
import com.galvovo.codec.Logger;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the HTTP error callback target, but only until the first successful load; see loadCards.
 */
public class UserBankCardInfoActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface {

    private TitleView titleView;
    private ListView listView;
    private RelativeLayout networkLayout;
    private LinearLayout progressView;
    private TextView networkLoadView;
    private TextView networkTextView;
    private View footerView;
    private LinearLayout editLayout;
    private LinearLayout helpLayout;
    private TextView temptextview;
    private UserBankCardAdapter adapter;
    /**
     * Set true after the first parsed card list, so later requests no longer register this
     * activity for error callbacks.
     */
    private boolean loaded = false;
    private String cardsUrl;
    private String bindCardUrl;
    private String unbindUrl;
    private String helpUrl;
    private String servicePhone;
    /**
     * Shared by the adapter and the item click handler. A list position is used directly as an
     * index here, because the list has no header view.
     */
    private List<BankCardBindInfo> bankCards = new ArrayList<BankCardBindInfo>();
    private SimplePopupWindow popupWindow;
    private int screenWidth, screenHeight;
    private boolean popupShowing = false;
    /**
     * Kept from a code-2000 bind reply so that gotoChargeWaiting can read the order fields once
     * payment succeeds.
     */
    private String payParams;
    private TextView tipView;
    private ImageView iconView;
    private RelativeLayout investLayout;
    //来源：0 为银行卡管理，其他为选择银行卡
    private int extrasSource = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadUrls must run before initViews, because the popup and footer sizes are computed from
        // screenWidth and screenHeight. initTitle must run after initViews, because it may remove
        // the footer from the list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard_usercard);
        if (getIntent().getExtras() != null) {
            // Without extras, the source stays 0, which means management mode.
            extrasSource = getIntent().getExtras().getInt("BankCardExtrasSource");
        }
        loadUrls();
        initViews();
        initTitle();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    /**
     * 获取相关的url地址
     */
    private void loadUrls() {
        // parseInt throws NumberFormatException if the stored preference is null or not numeric,
        // so both screen size values must already be saved as integers.
        screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenHeight"));
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"));
        // Config values are read only when config has loaded. Each value still empty afterwards
        // falls back to the fixed default below, so no endpoint is left empty.
        if (getConfig().isLoaded()) {
            cardsUrl = getConfig().getUrl(65);
            servicePhone = getConfig().getValue(50);
            unbindUrl = getConfig().getValue(168);
            // The query string is appended to the value config returns when it is non-empty, so
            // that value must not already carry one.
            String helpBase = getConfig().getValue(62);
            helpUrl = StringUtil.isEmpty(helpBase) ? null : helpBase + "?id=272";
            bindCardUrl = getConfig().getUrl(48);
        }
        if (StringUtil.isEmpty(bindCardUrl)) {
            bindCardUrl = "https://deposit.service.example/user/bind-card";
        }
        if (StringUtil.isEmpty(cardsUrl)) {
            cardsUrl = "https://deposit.service.example/user/cards";
        }
        if (StringUtil.isEmpty(servicePhone)) {
            servicePhone = "400-000-0000";
        }
        if (StringUtil.isEmpty(unbindUrl)) {
            unbindUrl = "https://deposit.service.example/user/un-bind-card";
        }
        if (StringUtil.isEmpty(helpUrl)) {
            helpUrl = "https://deposit.service.example/page/detail?id=272";
        }
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.owntitle);
        networkLayout = (RelativeLayout) findViewById(R.id.cardnetlayout);
        networkLoadView = (TextView) findViewById(R.id.networkload);
        networkTextView = (TextView) findViewById(R.id.networktext);
        popupWindow = new SimplePopupWindow(this);
        // Example: a 1080 by 1920 screen gives a popup of 378 (1080 × 0.35) by 345 (1920 × 0.18,
        // truncated from 345.6).
        popupWindow.setWidth((int) (screenWidth * 0.35));
        popupWindow.setHeight((int) (screenHeight * 0.18));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable(0));
        popupWindow.setOutsideTouchable(true);
        View popupView = LayoutInflater.from(this).inflate(R.layout.addback_popwindow, null);
        editLayout = (LinearLayout) popupView.findViewById(R.id.userbank_edit);
        helpLayout = (LinearLayout) popupView.findViewById(R.id.userbank_help);
        temptextview = (TextView) popupView.findViewById(R.id.tv_edit);
        popupWindow.setAnimationStyle(R.style.PopupAnimationAdvance);
        popupWindow.setContentView(popupView);
        footerView = LayoutInflater.from(this).inflate(R.layout.activity_bankcard_usercard_foot, null);
        // The footer is the "add card" row, and it handles its own clicks.
        footerView.setOnClickListener(addCardListener);
        investLayout = (RelativeLayout) footerView.findViewById(R.id.investBtnView);
        android.widget.RelativeLayout.LayoutParams investLayoutParams = (android.widget.RelativeLayout.LayoutParams) investLayout.getLayoutParams();
        // On a 1920-pixel-high screen this is 134 pixels (1920 × 0.07 = 134.4, truncated).
        investLayoutParams.height = (int) (screenHeight * 0.07f);
        investLayout.setLayoutParams(investLayoutParams);
        listView = (ListView) findViewById(R.id.bankcard_list);
        adapter = new UserBankCardAdapter(this, bankCards, 2);
        adapter.setTheExtrasSource(extrasSource);
        // Marked not selectable so that footer taps do not reach onItemClick, whose positions
        // index bankCards.
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private TextView selectedText;
            private View selectedView;

            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                EventTracker.onEvent(UserBankCardInfoActivity.this, "Bind_List_Card_Detail");
                // Source 1 returns the chosen card as extras with result code 1001. Source 2
                // returns it as a Parcelable with RESULT_OK. Any other source opens the card
                // detail screen.
                if (1 == extrasSource) {

                    // A non-empty maintain_time blocks selection and is shown to the user as a
                    // message.
                    if (StringUtil.isEmpty(bankCards.get(position).getMaintain_time())) {
                        // card_status 2 marks a card waiting for activation. Platform "2" is
                        // activated here with a bind request, and any other platform goes to
                        // LianDongActivity.
                        if(bankCards.get(position).getCard_status() == 2) {
                            //这里面是待激活的
                            if ("2".equals(bankCards.get(position).getThird_platform())) {
                                activateCard(position);
                            } else {
                                Intent intent = new Intent(UserBankCardInfoActivity.this, LianDongActivity.class);
                                intent.putExtra("id", bankCards.get(position).getId());
                                intent.putExtra("third_platform", bankCards.get(position).getThird_platform());
                                StringUtil.startActivity(UserBankCardInfoActivity.this, intent);
                            }
                        }else{
                            Intent intent = new Intent();
                            intent.putExtra("id", bankCards.get(position).getId());
                            intent.putExtra("bank_id", bankCards.get(position).getBank_id());
                            intent.putExtra("bank_name", bankCards.get(position).getBank_name());
                            intent.putExtra("tail_number", bankCards.get(position).getTail_number());
                            intent.putExtra("new_status", bankCards.get(position)
                                    .getNew_status());
                            intent.putExtra("new_pay_limit_tip",
                                    bankCards.get(position).getNew_pay_limit_tip());
                            // new_platform is an int, so concatenating it with an empty string
                            // sends it as a string extra; for example, 3 becomes "3".
                            intent.putExtra("new_platform", bankCards.get(position)
                                    .getNew_platform() + "");
                            intent.putExtra("oneBi", bankCards.get(position)
                                    .getPay_limit_tip());
                            intent.putExtra("card_status", bankCards.get(position)
                                    .getCard_status());
                            intent.putExtra("bind_phone", bankCards.get(position)
                                    .getBind_phone());
                            setResult(1001, intent);
                            finish();
                        }
                    }else{
                        DialogUtils.showMessageDialog(UserBankCardInfoActivity.this,
                                bankCards.get(position).getMaintain_time());
                    }
                }else if (2 == extrasSource) {
                    // This branch does not check maintain_time, and every pending card goes to
                    // LianDongActivity whatever its platform.
                    if (bankCards.get(position).getCard_status() == 2) {
                        //这里面是待激活的
                        Intent intent = new Intent(UserBankCardInfoActivity.this, LianDongActivity.class);
                        intent.putExtra("third_platform", bankCards.get(position)
                                .getThird_platform());
                        intent.putExtra("id", bankCards.get(position).getId());
                        StringUtil.startActivity(UserBankCardInfoActivity.this, intent);
                    } else {
                        // Only a card with a positive withdrawable amount can be returned. A value
                        // of 0 or less shows a "nothing to withdraw" message instead.
                        if (bankCards.get(position).getWithdraw_money() > 0) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("BankInfo",bankCards.get(position));
                            intent.putExtras(bundle);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            DialogUtils.showMessageDialog(UserBankCardInfoActivity.this, "没有可提金额");
                        }
                    }
                } else {
                    if (StringUtil.isEmpty(bankCards.get(position).getMaintain_time())) {
                        if (bankCards.get(position).getCard_status()
                                == 2) {
                            //这里面是待激活的
                            if ("2".equals(bankCards.get(position)
                                    .getThird_platform())) {
                                activateCard(position);
                            } else {
                                Intent intent = new Intent(UserBankCardInfoActivity.this,
                                        LianDongActivity.class);
                                intent.putExtra("third_platform", bankCards.get(position)
                                        .getThird_platform());
                                intent.putExtra("id", bankCards.get(position).getId());
                                StringUtil.startActivity(UserBankCardInfoActivity.this, intent);
                            }
                        } else {
                            Intent intent = new Intent(UserBankCardInfoActivity.this,
                                    MainCardActivity.class);
                            intent.putExtra("bank_name", bankCards.get(position).getBank_name());
                            intent.putExtra("bank_id", bankCards.get(position)
                                    .getBank_id());
                            intent.putExtra("bind_id", bankCards.get(position).getId());
                            intent.putExtra("tail_number",bankCards.get(position)
                                    .getTail_number());
                            intent.putExtra("phone", bankCards.get(position)
                                    .getBind_phone());
                            intent.putExtra("third_platform", bankCards.get(position)
                                    .getThird_platform());
                            // The detail screen title depends on the card: default_card 1 gets the
                            // main-card title, and any other value gets the ordinary-card title.
                            if (bankCards.get(position).getDefault_card() == 1) {
                                intent.putExtra("name", "主卡详情");
                            } else {
                                intent.putExtra("name", "普通卡详情");
                            }
                            StringUtil.startActivity(UserBankCardInfoActivity.this, intent);
                        }
                    }
                }
            }
        });
        progressView = (LinearLayout) findViewById(R.id.progressView);
        // Starts in the loading state; the first fetch is made from onResume.
        showLoading();
        editLayout.setOnClickListener(mainCardListener);
        helpLayout.setOnClickListener(helpListener);
        networkLoadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry button goes back to the loading state before fetching again. loadCards
                // then decides whether errors are reported to this activity.
                showLoading();
                loadCards();
            }
        });
    }

    /**
     * Asks for confirmation first. Only after confirmation does it show a loading dialog, schedule
     * the timeout message for 40 seconds, and post card_no, bank_id and isnew=1 to bindCardUrl.
     */
    private void activateCard(final int position) {
        dialog = DialogUtils.showFlaggedDialog(this, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = DialogUtils.showLoadingDialog(UserBankCardInfoActivity.this, "正在激活...");
                // bindListener removes this timeout message, but only when the dialog is still
                // showing at the time the reply arrives.
                timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, 40000L);
                HttpParams params = new HttpParams();
                params.add("bank_card", bankCards.get(position).getCard_no());
                params.add("bank_id", bankCards.get(position).getBank_id());
                params.add("isnew", "1");
                sendPostRequest(bindCardUrl, params, bindListener);
            }
        }, "更换手机号后需要激活您的银行卡");
    }

    private void initTitle() {
        // Any non-zero source is a picking mode, so it gets the "choose card" title instead of the
        // management title.
        if (extrasSource != 0) {
            titleView.setTitle("选择银行卡");
        } else {
            titleView.setTitle("银行卡管理");
        }
        titleView.showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        // This right button opens the popup menu. For non-zero sources it is replaced just below
        // by the help button.
        titleView.showRightButton(showPopupListener);
        titleView.setRightImageButton(R.drawable.banck_manager);
        if (extrasSource == 2) {
            // The withdrawal picker cannot add cards, so it drops the footer.
            listView.removeFooterView(footerView);
        }
        if (extrasSource != 0) {
            titleView.showRightButton(helpListener);
            titleView.setRightImageButton(R.drawable.selftcenter_lastday_help);
        }
    }

    /**
     * After AddBankCardActivity returns, onResume reloads the list so that a new card appears.
     */
    private View.OnClickListener addCardListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            EventTracker.onEvent(UserBankCardInfoActivity.this, "Bank_List_Add_Card_Btn");
            Intent intent = new Intent(UserBankCardInfoActivity.this, AddBankCardActivity.class);
            startActivity(intent);
            popupShowing = false;
            popupWindow.dismiss();
            adapter.isShow(0);
        }
    };
    private OnClickListener showPopupListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            popupWindow.showAsDropDown(titleView, screenWidth, 0);
        }
    };
    private OnClickListener helpListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            EventTracker.onEvent(UserBankCardInfoActivity.this, "App_Rule_Description_Click", "银行卡管理帮助");
            Intent intent = new Intent(UserBankCardInfoActivity.this, WebViewActivity.class);
            intent.putExtra("url", helpUrl);
            intent.putExtra("title", "银行卡管理帮助");
            StringUtil.startActivity(UserBankCardInfoActivity.this, intent);
            // The popup is closed only if it is showing, so this handler also works from the title
            // bar in picking modes.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupShowing = false;
                adapter.isShow(0);
            }
        }
    };
    private OnClickListener popupDismissListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            adapter.isShow(2);
            popupWindow.dismiss();
            popupShowing = false;
            popupWindow.dismiss();
        }
    };
    private OnClickListener mainCardListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            EventTracker.onEvent(UserBankCardInfoActivity.this, "Bank_List_Change_Main_Card");
            // Changing the main card needs another card to switch to, so one card or none shows a
            // prompt to bind another card.
            if (bankCards.size() > 1) {
                Intent i = new Intent(UserBankCardInfoActivity.this,
                        ChangeMainCradActivity.class);
                startActivity(i);
            } else {
                DialogUtils.showMessageDialog(UserBankCardInfoActivity.this,
                        "当前没有可更换银行卡，请再绑定一张银行卡");
            }
            popupWindow.dismiss();
        }
    };
    private Response.Listener<JSONObject> bindListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleBindResponse(response);
        }

        private void handleBindResponse(JSONObject response) {
            // The loading dialog from activateCard is cancelled only if it is still showing, and
            // the timeout message is removed together with it.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                timeoutHandler.removeMessages(timeoutWhat);
            }
            try {
                // Code 0 records the bind in preferences and flags the self-center screen for a
                // refresh. Code -2 shows the default loading dialog. Code 2000 hands the reply's
                // payParams to the secure payer together with payHandler. Any other code shows the
                // server message.
                if (response.getInt("code") == 0) {
                    DialogUtils.showShortToast(context, "银行卡绑定成功");
                    KDLCApplication.instance.setPreference("card_bind_status", "1");
                    KDLCApplication.instance.setPreference("selfCenterForceRefresh", "1");
                } else if (response.getInt("code") == -2) {
                    dialog = DialogUtils.showDefaultLoadingDialog(UserBankCardInfoActivity.this);
                } else if (response.getInt("code") == 2000) {
                    payParams = response.getString("payParams");
                    Logger.c("orderInfo received");
                    MobileSecurePayer msp = new MobileSecurePayer();
                    boolean bRet = msp.pay(payParams, payHandler, 1, UserBankCardInfoActivity.this, false);
                    Logger.c("bRet:" + bRet);
                } else {
                    DialogUtils.showMessageDialog(UserBankCardInfoActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showShortToast(context, "");
            }
        }
    };

    /**
     * Passed to the payer in the code-2000 branch. The payment outcome comes back through
     * onPaySuccess or onPayFailed.
     */
    private Handler payHandler = createPayHandler();

    @Override
    protected void onPayFailed() {
        // Records the failed state "2", alongside the "1" that a successful bind writes.
        KDLCApplication.instance.setPreference("card_bind_status", "2");
    }

    @Override
    protected void onPaySuccess() {
        gotoChargeWaiting();
    }

    private void gotoChargeWaiting() {
        try {
            // Parses the payParams string saved by the code-2000 bind reply. optString returns an
            // empty string when no_order or info_order is missing.
            JSONObject o = new JSONObject(payParams);
            Intent intent = new Intent();
            intent.setClass(UserBankCardInfoActivity.this, ChargeWaitingActivity.class);
            intent.putExtra("no_order", o.optString("no_order"));
            intent.putExtra("info_order", o.optString("info_order"));
            intent.putExtra("call_source", "card");
            startActivity(intent);
            // The card list is left, and the charge-waiting screen takes over with call_source
            // "card".
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtils.showShortToast(context, "");
        }
    }

    private Response.Listener<JSONObject> cardsListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleCardsResponse(response);
        }

        private void handleCardsResponse(JSONObject response) {
            try {
                // The list is cleared only once the code is 0, so a non-zero code keeps the
                // current cards. Required fields are read with get* and throw when missing,
                // optional ones with opt*. A throw partway keeps the cards already added and shows
                // the error layout.
                if (response.getInt("code") == 0) {
                    bankCards.clear();
                    // The list view is shown before parsing, so a parse error partway through
                    // still leads to showErrReq switching to the error layout.
                    showList();
                    JSONArray array = response.getJSONArray("cards");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        BankCardBindInfo info = new BankCardBindInfo();
                        info.setId(object.getString("id"));
                        info.setBank_id(object.getString("bank_id"));
                        info.setBank_name(object.getString("bank_name"));
                        info.setCard_no(object.optString("card_no"));
                        info.setThird_platform(object.getString("third_platform"));
                        info.setTail_number(object.getString("tail_number"));
                        info.setBrabank_id(object.optString("brabank_id"));
                        info.setBrabank_name(object.optString("brabank_name"));
                        info.setCity_id(object.optString("city_id"));
                        info.setCity_name(object.optString("city_name"));
                        info.setDefault_card(object.getInt("default_card"));
                        info.setNeed_city(object.optString("need_city"));
                        info.setProvince_id(object.optString("province_id"));
                        info.setProvince_name(object.optString("province_name"));
                        info.setArrive_date(object.getString("arrive_date"));
                        info.setMaintain_time(object.getString("maintain_time"));
                        info.setWithdraw_money(object.getLong("withdraw_money"));
                        info.setPay_limit_tip(object.optString("pay_limit_tip"));
                        info.setIs_unbind(object.optInt("is_unbind"));
                        info.setUnbind_tips(object.optString("unbind_tips"));
                        info.setNew_status(object.optInt("new_status"));
                        info.setNew_dml(object.optInt("new_dml"));
                        info.setNew_dtl(object.optInt("new_dtl"));
                        info.setNew_sml(object.optInt("new_sml"));
                        info.setNew_pay_limit_tip(object.optString("new_pay_limit_tip"));
                        info.setNew_platform(object.optInt("new_platform"));
                        info.setCard_status(object.optInt("card_status"));
                        info.setBind_phone(object.optString("bind_phone"));

                        info.setWithdraw_money_desc(object.optString("withdraw_money_desc"));
                        info.setSplit_max_amount(object.optLong("split_max_amount"));
                        info.setSplit_content(object.optString("split_content"));
                        info.setIcon(object.optString("icon"));
                        info.setIcon_bg(object.optString("icon_bg"));
                        info.setTheExtrasSource(extrasSource);
                        bankCards.add(info);
                    }
                    // The count is stored as a string, for example "3" for three cards.
                    KDLCApplication.instance.setPreference("bank_card_count", "" + bankCards.size());
                    loaded = true;
                    // Six or more cards removes the add-card footer. With fewer cards, a footer
                    // already removed is not added back on later loads.
                    if (bankCards.size() >= 6) {
                        listView.removeFooterView(footerView);
                    }
                    adapter.isShow(0);
                } else if (response.getInt("code") == -2) {
                    dialog = DialogUtils.showDefaultLoadingDialog(UserBankCardInfoActivity.this);
                } else {
                    DialogUtils.showMessageDialog(UserBankCardInfoActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
                showErrReq();
            }
        }
    };


    private void loadCards() {
        // Before the first successful load, failures go to this activity's showNoNetwork and
        // showErrReq, which replace the list with the error layout. After that, null is passed so
        // a failed refresh leaves the loaded cards in place.
        httpErrorListener.setErrInterface(loaded ? null : this);
        sendGetRequest(cardsUrl, cardsListener);
    }

    @Override
    public void showNoNetwork() {
        showNetworkError(false);
    }

    @Override
    public void showErrReq() {
        showNetworkError(true);
    }

    /**
     * true shows the "network error" text and false shows the "not connected" text. Both hide the
     * list and the progress view.
     */
    private void showNetworkError(boolean b) {
        listView.setVisibility(View.GONE);
        networkLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        networkTextView.setText(b ? "网络出错" : "网络未连接");
    }

    private void showList() {
        progressView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        networkLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        networkLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from add, activate, detail
        // or main-card screens.
        loadCards();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the popup flag so that the back key is not used to close a popup after the screen
        // comes back.
        popupShowing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the popup first when it is flagged as showing, and otherwise finishes the
        // activity. Both back cases return true, and only other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && popupShowing) {
            adapter.isShow(2);
            popupWindow.dismiss();
            popupShowing = false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 关闭当前Activity
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
