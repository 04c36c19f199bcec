/*
 * Shows one fund holding with its profit and trade histories in a two-tab paged list, and lets the
 * user buy, redeem, change the dividend method or cancel a pending trade. Startup runs loadUrls,
 * initTitle, initViews and bindClickListeners, and initViews ends by requesting the holding
 * detail. That response fills both record lists with the holding summary as their first element,
 * followed by the first page of each history. Scrolling to the end fetches later pages into the
 * list being shown, and the detailLoaded and recordsLoaded flags decide whether the content,
 * loading or error screen is visible. Password-protected actions post through payCallback or
 * cancelCallback, which reset the flags and reload everything on success; buy and redeem open web
 * pages whose successful result closes this screen.
 */
package com.solvino.module.userhall.myfunds;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.MyFundsDetailAdapter;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.FundsTradesPopupWindow;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.animation.ViewExpandAnimation;
import com.solvino.koudailicai.lib.ui.keyboard.NewCustomPaymentBoard;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.module.userhall.myfunds.bean.BaseFundDetailInfo;
import com.solvino.module.userhall.myfunds.bean.FundDetailRequstBean;
import com.solvino.module.userhall.myfunds.bean.FundTradeRecode;
import com.solvino.module.userhall.myfunds.bean.HoldFundDetail;
import com.solvino.module.userhall.myfunds.bean.MyFundsDetailResultBean;
import com.solvino.module.userhall.myfunds.bean.MyFundsProfitsResultBean;
import com.solvino.module.userhall.myfunds.bean.MyFundsTradeRecodeResultBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.android.volley.Response;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFundsDetailActivity extends BaseActivity implements
        View.OnClickListener, BaseHttpErrorListener.HttpErrorInterface {
    
    /**
     * Value put under the "frowWhere" extra of the account update page intent in
     * checkAccountUpdate.
     */
    public static final String FROM_MY_FUND_DETAIL = "fromMyFundDetail";
    
    /**
     * Request code for the account update page; a RESULT_OK reply reloads the holding detail in
     * onActivityResult.
     */
    public static final int REQUEST_ACCOUNT_UPDATE = 9999;
    
    /**
     * Request code for the buy and redeem web pages; a RESULT_OK reply makes this activity return
     * RESULT_OK and finish.
     */
    private static final int REQUEST_CODE_WEB = 999;

    /**
     * Taken from the launching intent; used for the title bar, the web page titles, the tracking
     * events and the cancel-trade prompt.
     */
    private String fundTitle;

    /**
     * Holds the buy and sell buttons; it is hidden together with the list whenever the loading or
     * error screen shows.
     */
    private LinearLayout dealLayout;

    private TextView buyButton;

    private TextView sellButton;

    private PullToRefreshListView listView;

    private MyFundsDetailAdapter adapter;

    private FundsTradesPopupWindow tradesPopupWindow;

    /**
     * One handler for the bonus dialog rows and for the row controls handed to the adapter
     * (dividend method row and the two tab headers).
     */
    private View.OnClickListener dialogClickListener;

    /**
     * Called by the adapter with a position in tradeRecords; cancels that trade after password
     * entry.
     */
    private MyFundsDetailAdapter.CallBackClick callBackClick;

    /**
     * Built on the first showBonusDialog call and reused afterwards, so its layout and listeners
     * are wired only once.
     */
    private Dialog bonusDialog;

    private RelativeLayout investLayout;

    private RelativeLayout cashLayout;

    private ImageView investIcon;

    private ImageView cashIcon;

    /**
     * Holding summary from the last successful detail response. It is read by the buttons, dialogs
     * and account check, which sit in views that stay hidden until the first detail load has set
     * it.
     */
    private HoldFundDetail fundDetail;

    /**
     * Both flags turn true together in detailCallback and false together before a reload.
     * showContent needs both true, while showError and the failure branches act only when one is
     * false, so an error after a successful load keeps the current content.
     */
    private boolean detailLoaded;

    private boolean recordsLoaded;

    private RelativeLayout errorLayout;

    private TextView retryButton;

    private TextView errorText;

    private LinearLayout otherContainer;

    private LinearLayout loadingView;

    // 1: 收益记录, 2: 交易记录
    private int currentTab;

    private String holdingUrl;

    private String bondChangeUrl;

    private String resetPwdUrl;

    private String buyUrl;
    
    private String updateUrl;
    
    private String redeemUrl;

    private String infoUrl;

    private String cancelOrderUrl;

    private String holdingId;

    private String fundId;

    /**
     * Profit tab data: index 0 is the holding summary and later entries are profit records; the
     * adapter is created with this list.
     */
    private List<BaseFundDetailInfo> profitRecords = new LinkedList<BaseFundDetailInfo>();

    /**
     * Trade tab data with the same layout: index 0 is the summary, then trade records, so adapter
     * positions match indexes here.
     */
    private List<BaseFundDetailInfo> tradeRecords = new LinkedList<BaseFundDetailInfo>();

    /**
     * Page size for both histories; a page shorter than this ends paging for that list. The
     * initial detail request uses the same value, 15, written as a literal.
     */
    private int pageSize = 15;

    /**
     * Last profit page requested. It starts at 1 because page 1 arrives with the detail response,
     * is incremented before each further request and is decremented on failure so the same page is
     * asked for again.
     */
    private int profitPage = 1;

    /**
     * Cleared once a profit page returns fewer than pageSize entries; set back to true on each
     * detail reload.
     */
    private boolean hasMoreProfits = true;

    /**
     * Last trade page requested, kept the same way as profitPage.
     */
    private int tradePage = 1;

    /**
     * Cleared once a trade page is shorter than pageSize; reset on each detail reload.
     */
    private boolean hasMoreTrades = true;

    private boolean cancelSucceeded = true;
    
    /**
     * Handles the reply to a dividend method change.
     */
    private Response.Listener<JSONObject> payCallback = new Response.Listener<JSONObject>()
    {

        @Override
        public void onResponse(JSONObject response)
        {
            handlePayResponse(response);
        }

        public void handlePayResponse(JSONObject response)
        {

            // Closes the loading dialog opened before the request and drops the pending timeout
            // message, so the timeout cannot fire after the reply has arrived.
            if (null != dialog && dialog.isShowing())
            {
                dialog.cancel();
                handler.removeMessages(timeoutMessage);
            }
    
            try {
                // getInt throws JSONException when "code" is missing or not numeric, which lands
                // in the catch block. Code 0 resets both flags before showLoading, so the reload
                // follows the same path as the first load, including the error screen if it fails.
                if (response.getInt("code")==0) {
                    DialogUtils.showShortToast(context,
                            response.optString("err_msg"));
                    detailLoaded = false;
                    recordsLoaded = false;
                    showLoading();
                    loadHoldingDetail();
    
                } else if(response.getInt("code")==-2)
                {
                    // Code -2 replaces the shared dialog field with the session expired dialog.
                    dialog = DialogUtils.showSessionExpiredDialog(MyFundsDetailActivity.this);
                }else
                {
                    DialogUtils.showShortToast(context,
                            response.optString("err_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showShortToast(context,
                        "");
            }
        }
    };

    /**
     * Handles the reply to a trade cancellation; unlike payCallback, the messages are read from
     * the nested "data" object.
     */
    private Response.Listener<JSONObject> cancelCallback = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleCancelResponse(response);
        }

        public void handleCancelResponse(JSONObject response) {
            if (null != dialog && dialog.isShowing()) {
                dialog.cancel();
                handler.removeMessages(timeoutMessage);
            }

            try {
                if (response.getInt("code") == 0) {
                    cancelSucceeded = true;
                    detailLoaded = false;
                    recordsLoaded = false;
                    DialogUtils.showShortToast(context,
                            response.optJSONObject("data").optString("err_msg"));
                    showLoading();
                    loadHoldingDetail();

                } else if (response.getInt("code") == -2) {
                    dialog = DialogUtils
                            .showSessionExpiredDialog(MyFundsDetailActivity.this);
                } else {
                    // Chooses the failure message: data.err_msg when present and non-empty,
                    // otherwise a fixed network error text. For example, {"code":1,"data":{}}
                    // shows the fixed text.
                    if (response.optJSONObject("data") != null) {
                        if(!StringUtil.isEmpty(response.optJSONObject("data").optString("err_msg"))) {
                            DialogUtils.showShortToast(context, 
                                response.optJSONObject("data").optString("err_msg"));
                        } else {
                            DialogUtils.showShortToast(context,
                                "网络异常,请稍后重试!");
                        }
                    } else {
                        DialogUtils.showShortToast(context,
                            "网络异常,请稍后重试!");
                    }
                    
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showShortToast(context, "");
            }
        }
    };

    /**
     * Handles the combined detail response, which carries the summary and the first page of both
     * histories.
     */
    private HttpResponseListener detailCallback = new HttpResponseListener() {

        @Override
        public void onSuccess(String result) {
            MyFundsDetailResultBean bean = new MyFundsDetailResultBean();
            // JsonUtil yields null for a body it can't map, which shows the request error screen
            // if nothing has loaded yet.
            bean = JsonUtil.fromJson(result,bean.getClass());
            if (bean == null) {
                showErrReq();
            } else {
                // Both flags are set before showContent because showContent only switches screens
                // when both are true.
                recordsLoaded = true;
                detailLoaded = true;
                showContent();
                fundDetail = bean.getFund_holding_detail();
                // Paging for both tabs restarts here, since the first pages are contained in this
                // response.
                tradePage = 1;
                hasMoreTrades = true;
                profitPage = 1;
                hasMoreProfits = true;
                // The lists are cleared and refilled in place, so the list objects handed to the
                // adapter remain the ones being updated.
                tradeRecords.clear();
                tradeRecords.add(fundDetail);
                if (bean.getFund_trade_recode() != null) {
                    tradeRecords.addAll(bean.getFund_trade_recode());
                }
                // A missing or short first page turns off further loading. With pageSize 15, 15
                // records keep hasMoreTrades true and 14 set it false.
                if (bean.getFund_trade_recode() == null
                        || bean.getFund_trade_recode().size() < pageSize) {
                    hasMoreTrades = false;
                }

                profitRecords.clear();
                profitRecords.add(fundDetail);
                if (bean.getFund_profit_record() != null) {
                    profitRecords.addAll(bean.getFund_profit_record());
                }
                if (bean.getFund_profit_record() == null
                        || bean.getFund_profit_record().size() < pageSize) {
                    hasMoreProfits = false;
                }

                // An is_redeem value of 1 greys out and disables the sell button; any other value
                // enables it.
                if (fundDetail.getIs_redeem() == 1) {
                    sellButton
                            .setBackgroundResource(R.color.global_grey_bth_color);
                    sellButton.setClickable(false);
                } else {
                    sellButton
                            .setBackgroundResource(R.drawable.fragement_add_selector);
                    sellButton.setClickable(true);
                }

                // The same rule applies to is_buy and the buy button.
                if (fundDetail.getIs_buy() == 1) {
                    buyButton
                            .setBackgroundResource(R.color.global_grey_bth_color);
                    buyButton.setClickable(false);
                } else {
                    buyButton
                            .setBackgroundResource(R.drawable.fragement_add_selector);
                    buyButton.setClickable(true);
                }

                adapter.notifyDataSetChanged();
            }
            // Runs on both the parsed and the null outcome, ending the refresh state so the next
            // last-item event can request again.
            if (listView != null) {
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onFailure(HttpError error) {
            // Error code -2 shows the session dialog. Other errors show the error screen only
            // before the first successful load, so visible content stays on screen.
            if (error.getErrorCode() == -2) {
                dialog = DialogUtils
                        .showSessionExpiredDialog(MyFundsDetailActivity.this);
            } else if (!recordsLoaded && !detailLoaded) {
                showErrReq();
            }
            if (listView != null) {
                listView.onRefreshComplete();
            }
        }
    };

    /**
     * Appends a further page of profit records to profitRecords.
     */
    private HttpResponseListener profitCallback = new HttpResponseListener() {

        @Override
        public void onSuccess(String result) {
            MyFundsProfitsResultBean bean = new MyFundsProfitsResultBean();
            bean = JsonUtil.fromJson(result,bean.getClass());
            // A null parse shows the error screen only if nothing is loaded yet, because showError
            // checks the flags; hasMoreProfits is left unchanged.
            if (bean == null) {
                showErrReq();
            } else {
                if (bean.getFund_profit_record() != null) {
                    profitRecords.addAll(bean.getFund_profit_record());
                }
                if (bean.getFund_profit_record() == null
                        || bean.getFund_profit_record().size() < pageSize) {
                    hasMoreProfits = false;
                }
                adapter.notifyDataSetChanged();
            }
            if (listView != null) {
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onFailure(HttpError error) {
            // Undoes the increment made in onLastItemVisible, so the next scroll requests the same
            // page; for example, a failing page 3 leaves profitPage at 2.
            profitPage--;
            if (error.getErrorCode() == -2) {
                dialog = DialogUtils
                        .showSessionExpiredDialog(MyFundsDetailActivity.this);
            } else if (!recordsLoaded && !detailLoaded) {
                showErrReq();
            }
            if (listView != null) {
                listView.onRefreshComplete();
            }
        }
    };

    /**
     * Works like profitCallback, but for trade records, tradeRecords and hasMoreTrades.
     */
    private HttpResponseListener tradeCallback = new HttpResponseListener() {

        @Override
        public void onSuccess(String result) {
            MyFundsTradeRecodeResultBean bean = new MyFundsTradeRecodeResultBean();
            bean = JsonUtil.fromJson(result,bean.getClass());
            if (bean == null) {
                showErrReq();
            } else {
                if (bean.getFund_trade_recode() != null) {
                    tradeRecords.addAll(bean.getFund_trade_recode());
                }
                if (bean.getFund_trade_recode() == null
                        || bean.getFund_trade_recode().size() < pageSize) {
                    hasMoreTrades = false;
                }
                adapter.notifyDataSetChanged();
            }
            if (listView != null) {
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onFailure(HttpError error) {
            // Undoes the page increment so the same trade page is requested again on the next
            // scroll.
            tradePage--;
            if (error.getErrorCode() == -2) {
                dialog = DialogUtils
                        .showSessionExpiredDialog(MyFundsDetailActivity.this);
            } else if (!recordsLoaded && !detailLoaded) {
                showErrReq();
            }
            if (listView != null) {
                listView.onRefreshComplete();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_funds_detail);
        // URLs and intent extras are read first because initViews ends by sending the detail
        // request to holdingUrl.
        loadUrls();
        initTitle();
        initViews();
        bindClickListeners();
        
        // Colors the status bar through the shared tint manager.
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true); 
    }

    private void loadUrls() {
        // holdingId keys the detail, paging and redeem requests; fundId keys the buy, info and
        // dividend change requests.
        holdingId = getIntent().getStringExtra("id");
        fundId = getIntent().getStringExtra("fund_id");
        fundTitle = getIntent().getStringExtra("fundTitle");

        // Server-configured URLs are used only when the app config is ready; any that is still
        // empty afterwards falls back to a built-in default below.
        if (KDLCApplication.instance.isConfigReady()) {
            holdingUrl = KDLCApplication.instance
                    .getGlobalConfigValue(257);
            bondChangeUrl = KDLCApplication.instance
                    .getGlobalConfigValue(128);
            resetPwdUrl = KDLCApplication.instance
                    .getGlobalConfigValue(130);
            buyUrl = KDLCApplication.instance
                    .getGlobalConfigValue(131);
            redeemUrl = KDLCApplication.instance
                    .getGlobalConfigValue(132);
            infoUrl = KDLCApplication.instance
                    .getGlobalConfigValue(129);
            cancelOrderUrl = KDLCApplication.instance
                    .getGlobalConfigValue(258);
            updateUrl = KDLCApplication.instance.getGlobalConfigValue(263);
        }
        if (StringUtil.isEmpty(holdingUrl)) {
            holdingUrl = "https://deposit.example/fund/fund-holding-new";
        }
        if (StringUtil.isEmpty(bondChangeUrl)) {
            bondChangeUrl = "https://deposit.example/fund/fund-bond-change";
        }
        if (StringUtil.isEmpty(resetPwdUrl)) {
            resetPwdUrl = "https://deposit.example/fund/fund-reset-pwd";
        }
        if (StringUtil.isEmpty(buyUrl)) {
            buyUrl = "https://deposit.example/fund/fund-buy";
        }
        if (StringUtil.isEmpty(redeemUrl)) {
            redeemUrl = "https://deposit.example/fund/fund-redeem-new";
        }
        if (StringUtil.isEmpty(infoUrl)) {
            infoUrl = "https://deposit.example/fund/fund-info-new";
        }
        if (StringUtil.isEmpty(cancelOrderUrl)) {
            cancelOrderUrl = "https://deposit.example/fund/fund-order-cancel";
        }
        if(StringUtil.isEmpty(updateUrl))
        {
            updateUrl = "https://deposit.example/fund/fund-update";
        }
    }

    /**
     * Sets up the title bar: the left button finishes the activity, and the right button opens the
     * fund info page in a web view with fund_id appended as a query parameter.
     */
    private void initTitle() {
        titleView = (TitleView) findViewById(R.id.fundsTitle);
        titleView.setTitle(fundTitle);
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");

        titleView.showRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyFundsDetailActivity.this,
                        WebViewActivity.class);
                intent.putExtra("title", fundTitle);
                intent.putExtra("url", infoUrl + "?fund_id=" + fundId);
                startActivity(intent);
            }
        });
        titleView.setRightTextButton("详情");
    }

    /**
     * Builds the list and its listeners, then the loading and error views, and finally shows the
     * loading view and sends the first detail request.
     */
    private void initViews() {
        detailLoaded = false;
        recordsLoaded = false;
        dealLayout = (LinearLayout) findViewById(R.id.deal);
        buyButton = (TextView) findViewById(R.id.buy);
        sellButton = (TextView) findViewById(R.id.sell);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // Starts on the profit tab, matching the adapter being created with profitRecords.
        currentTab = 1;
        dialogClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                // The first dividend option proceeds only when melon_method is "1" and no account
                // update is needed; the dialog is dismissed in every case.
                case R.id.rlDmfsInvest:
                    bonusDialog.dismiss();
                    if ("1".equals(fundDetail.getMelon_method())) {
                        if(!checkAccountUpdate())
                        {
                            NewCustomPaymentBoard pop = new NewCustomPaymentBoard(MyFundsDetailActivity.this,
                                    new NewCustomPaymentBoard.OnInputFinish() {
            
                                        @Override
                                        public void onFinished(String password)
                                        {
                                            // An empty password shows a toast and sends nothing.
                                            // Otherwise a loading dialog opens with a 40000 ms
                                            // timeout message that payCallback removes when the
                                            // reply arrives.
                                            if (!StringUtil.isEmpty(password)) {
                                                dialog = DialogUtils.showLoadingDialog(
                                                        MyFundsDetailActivity.this, "正在加载...");
                                                handler.sendEmptyMessageDelayed(timeoutMessage, 40000);
                                                // melon_method "1" sends bonus_type "0" and "0"
                                                // sends bonus_type "1"; both go to bondChangeUrl
                                                // with the fund id and password.
                                                if ("1".equals(fundDetail.getMelon_method()))
                                                {
                                                    sendPostRequest(bondChangeUrl,
                                                            new HttpParams().add("fund_id", fundId)
                                                            .add("bonus_type", "0")
                                                            .add("trade_pwd", password),
                                                            payCallback);
                                
                                                }else if ("0".equals(fundDetail.getMelon_method()))
                                                {
                                                    sendPostRequest(bondChangeUrl,
                                                            new HttpParams().add("fund_id", fundId)
                                                            .add("bonus_type", "1")
                                                            .add("trade_pwd", password),
                                                            payCallback);
                                
                                                }
                                
                                            }else
                                            {
                                                DialogUtils.showLongToast(context, "密码不能为空");
                                            }
                                            
                                        }
                                    },fundDetail.getShow_title(),"");
                            // Resets the keypad input, applies the fund styling and shows the
                            // board below the title bar.
                            pop.clearNum();
                            pop.setFundStyle();
                            pop.showAsDropDown(titleView);
                        }                        
                    }
                    break;
                // The second option acts only when melon_method is "0", and then sends bonus_type
                // "1" through the same password flow.
                case R.id.rlDmfsCash:
                    bonusDialog.dismiss();
                    if ("0".equals(fundDetail.getMelon_method())) {
                        if(!checkAccountUpdate())
                        {
                            NewCustomPaymentBoard pop = new NewCustomPaymentBoard(MyFundsDetailActivity.this,
                                    new NewCustomPaymentBoard.OnInputFinish() {
            
                                        @Override
                                        public void onFinished(String password)
                                        {
                                            if (!StringUtil.isEmpty(password)) {
                                                dialog = DialogUtils.showLoadingDialog(
                                                        MyFundsDetailActivity.this, "正在加载...");
                                                handler.sendEmptyMessageDelayed(timeoutMessage, 40000);
                                                if ("1".equals(fundDetail.getMelon_method()))
                                                {
                                                    sendPostRequest(bondChangeUrl,
                                                            new HttpParams().add("fund_id", fundId)
                                                            .add("bonus_type", "0")
                                                            .add("trade_pwd", password),
                                                            payCallback);
                                
                                                }else if ("0".equals(fundDetail.getMelon_method()))
                                                {
                                                    sendPostRequest(bondChangeUrl,
                                                            new HttpParams().add("fund_id", fundId)
                                                            .add("bonus_type", "1")
                                                            .add("trade_pwd", password),
                                                            payCallback);
                                
                                                }
                                
                                            }else
                                            {
                                                DialogUtils.showLongToast(context, "密码不能为空");
                                            }
                                            
                                        }
                                    },fundDetail.getShow_title(),"");
                            pop.clearNum();
                            pop.setFundStyle();
                            pop.showAsDropDown(titleView);
            
                        }
                    }
                    break;
                // The dividend dialog opens only when is_redeem is not 1.
                case R.id.rl_bonus_way:
                    if (fundDetail.getIs_redeem() != 1) {
                        showBonusDialog();
                    }
                    break;
                // The tab headers swap the adapter's data only when the tab actually changes; both
                // lists keep their loaded pages and paging state.
                case R.id.sy_record:
                    if (currentTab == 2) {
                        currentTab = 1;
                        adapter.setDetailInfoItems(profitRecords, currentTab);

                    }
                    break;
                case R.id.jy_record:
                    if (currentTab == 1) {
                        currentTab = 2;
                        adapter.setDetailInfoItems(tradeRecords, currentTab);
                    }
                    break;
                default:
                    break;
                }
            }
        };
        // position indexes tradeRecords directly. Index 0 there holds the HoldFundDetail summary,
        // so this may only be called for trade rows, or the FundTradeRecode cast throws.
        callBackClick = new MyFundsDetailAdapter.CallBackClick() {
            @Override
            public void callback(int position, boolean isSuc) {
                if(!checkAccountUpdate())
                {
                    final FundTradeRecode record = (FundTradeRecode) tradeRecords.get(position);
                    
                    NewCustomPaymentBoard pop = new NewCustomPaymentBoard(MyFundsDetailActivity.this,
                            new NewCustomPaymentBoard.OnInputFinish() {
    
                                @Override
                                public void onFinished(String password)
                                {
    
                                    // A loading dialog with a 40000 ms timeout message covers the
                                    // request until cancelCallback closes it.
                                    dialog = DialogUtils.showLoadingDialog(
                                            MyFundsDetailActivity.this, "正在加载...");
                                    handler.sendEmptyMessageDelayed(timeoutMessage, 40000);
                                    
                                    sendPostRequest(cancelOrderUrl, new HttpParams()
                                            .add("trade_id", record.getId())
                                            .add("trade_pwd", password), cancelCallback);
                                    
                                }
                            }, isSuc ? "撤销买入\n" + fundTitle : "撤销卖出\n" + fundTitle,StringUtil
                                    .formatAmount(record.getApply_amount()));
                    pop.clearNum();
                    pop.setFundStyle();
                    pop.showAsDropDown(titleView);
                }

            }
        };
        // The adapter starts on profitRecords; dialogClickListener and callBackClick let row
        // controls call back into this activity.
        adapter = new MyFundsDetailAdapter(this,
                R.layout.activity_adapter_holding_funds, profitRecords,
                dialogClickListener, callBackClick);
        listView.setAdapter(adapter);
        // Pull gestures are off; refresh states are set only from code when paging.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Only rows on the trade tab whose adapter view type at position - 1 is 2 react to
                // clicks.
                if (currentTab == 2
                        && 2 == adapter.getItemViewType(position - 1)) {
                    FundTradeRecode tradeRecode = (FundTradeRecode) parent
                            .getItemAtPosition(position);
                    // Only record types "1" and "2" expand, and a record whose getCanceled is
                    // non-zero ignores the click.
                    if ("1".equals(tradeRecode.getType())
                            || "2".equals(tradeRecode.getType())) {
                        View llDetail = view.findViewById(R.id.ll_detail);
                        ImageView cancelStatus = (ImageView) view.
                                findViewById(R.id.greyarrow);
                        if(null != llDetail) {
                            if (tradeRecode.getCanceled()!=0) {
                                return;
                            }
                            
                        // Animates the ll_detail panel over 300 ms and swaps the arrow between the
                        // up and down drawables.
                        ViewExpandAnimation anim = new ViewExpandAnimation(llDetail,
                            cancelStatus,300, 59,MyFundsDetailActivity.this,
                                    R.drawable.sc_arrowup);
                            anim.setDefaultDraId(R.drawable.sc_arrowdown);
                            llDetail.startAnimation(anim);
                        }
                    }
                }
            }
        });
        // Loads the next page for the visible tab when the last row shows; the isRefreshing check
        // stops a second request while one is in flight.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (currentTab == 1) {
                    if (hasMoreProfits && !listView.isRefreshing()) {
                        listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        listView.setLoadRefreshing();
                        // The page number advances before the request, and the matching failure
                        // handler steps it back. Profit pages use request type 2, trade pages type
                        // 1, and the detail request type 0.
                        profitPage++;
                        FundDetailRequstBean profitRequest = new FundDetailRequstBean(
                                holdingId, 2, profitPage, pageSize);
                        requestData(holdingUrl, profitRequest, profitCallback);
                    }
                } else if (currentTab == 2) {
                    if (hasMoreTrades && !listView.isRefreshing()) {
                        listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        listView.setLoadRefreshing();
                        tradePage++;
                        FundDetailRequstBean tradeRequest = new FundDetailRequstBean(
                                holdingId, 1, tradePage, pageSize);
                        requestData(holdingUrl, tradeRequest, tradeCallback);
                    }
                }
            }
        });

        // The loading view is inflated into otherContainer, which showLoading, showContent and
        // showError toggle.
        loadingView = ((LinearLayout) getLayoutInflater().inflate(R.layout.loading_view, null));
        otherContainer = (LinearLayout) findViewById(R.id.other_container);
        otherContainer.addView(loadingView);
        errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        retryButton = (TextView) findViewById(R.id.networkload);
        errorText = (TextView) findViewById(R.id.networktext);
        // Retry is reachable only from the error screen, which shows only while a flag is false,
        // so it goes through the full loading path again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadHoldingDetail();
            }
        });
        showLoading();
        loadHoldingDetail();
    }
    
    // 账户需要升级时打开升级页面并返回 true
    protected boolean checkAccountUpdate(){
        // Reads fundDetail, so it must run only after the first detail load. It returns true after
        // opening the update page, and every caller then skips its own action.
        if(1 == fundDetail.getIs_account_update())
        {
            Intent intent = new Intent(this,WebViewActivity.class);
            intent.putExtra("url", updateUrl);
            intent.putExtra("frowWhere", FROM_MY_FUND_DETAIL);
            startActivityForResult(intent, REQUEST_ACCOUNT_UPDATE);
            return true;
        }
        return false;
    }

    /**
     * Clicks on both buttons are routed to onClick below.
     */
    private void bindClickListeners() {
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
    }

    /**
     * Registers this activity to receive network error callbacks (showNoNetwork, showErrReq), then
     * posts the detail request (type 0, page 1, size 15) through the handler.
     */
    private void loadHoldingDetail() {
        httpErrorListener.setErrInterface(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                FundDetailRequstBean request = new FundDetailRequstBean(
                        holdingId, 0, 1, 15);
                requestData(holdingUrl, request, detailCallback);
            }
        });
    }

    private void showBonusDialog() {
        // show() runs before setContentView on the window, so the custom layout replaces the
        // AlertDialog's default content.
        if (bonusDialog == null) {
            bonusDialog = new AlertDialog.Builder(this).create();
            bonusDialog.setCancelable(true);
            bonusDialog.setCanceledOnTouchOutside(true);
            bonusDialog.show();
            Window window = bonusDialog.getWindow();
            window.setContentView(R.layout.dialog_my_funds_select);
            // The dialog is 85% of the stored screen width; a width of 1080 gives 918 pixels.
            int screenWidth = Integer.parseInt(KDLCApplication.instance
                    .getPreference("screenWidth"));
            LinearLayout llLayout = (LinearLayout) window
                    .findViewById(R.id.dialog_view);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llLayout.getLayoutParams();
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.width = (int) (screenWidth * 0.85);
            llLayout.setLayoutParams(params);

            investLayout = (RelativeLayout) window
                    .findViewById(R.id.rlDmfsInvest);
            cashLayout = (RelativeLayout) window.findViewById(R.id.rlDmfsCash);
            investIcon = (ImageView) window.findViewById(R.id.ivDmfsInvest);
            cashIcon = (ImageView) window.findViewById(R.id.ivDmfsCash);

            investLayout.setOnClickListener(dialogClickListener);
            cashLayout.setOnClickListener(dialogClickListener);
        } else {
            bonusDialog.show();
        }
        // Marks the current method: "0" shows the first option's icon and "1" the second's; any
        // other value leaves the previous visibility.
        if ("0".equals(fundDetail.getMelon_method())) {
            investIcon.setVisibility(View.VISIBLE);
            cashIcon.setVisibility(View.GONE);
        } else if ("1".equals(fundDetail.getMelon_method())) {
            investIcon.setVisibility(View.GONE);
            cashIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the list and buttons and hides the other views, but only when both flags are true.
     */
    private void showContent() {
        if (detailLoaded && recordsLoaded) {
            listView.setVisibility(View.VISIBLE);
            dealLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            otherContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the content and error views and shows the loading container, whatever the flags are.
     */
    private void showLoading() {
        listView.setVisibility(View.GONE);
        dealLayout.setVisibility(View.GONE);
        otherContainer.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the content only while a load is still pending; the text tells a request error
     * (true) apart from no connection (false).
     */
    private void showError(boolean hasNetWorkConnected) {
        if (!detailLoaded || !recordsLoaded) {
            listView.setVisibility(View.GONE);
            dealLayout.setVisibility(View.GONE);
            otherContainer.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(hasNetWorkConnected ? "网络出错" : "网络未连接");
        }
    }

    /**
     * Called by the HTTP error listener registered in loadHoldingDetail.
     */
    @Override
    public void showNoNetwork() {
        showError(false);
    }

    @Override
    public void showErrReq() {
        showError(true);
    }

    /**
     * Buy and redeem open web pages for a result; each is blocked when checkAccountUpdate sends
     * the user to the update page first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.buy:
            if(!checkAccountUpdate())
            {
                //事件统计
                EventTracker.onEvent(this, "MyFundHoldFundDetailBuy", fundTitle);
                
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", fundTitle);
                // The buy page is keyed by fund_id, while the redeem page takes the holding id in
                // its id parameter.
                intent.putExtra("url", buyUrl + "?fund_id=" + fundId);
                intent.putExtra("start_from_insurance_detail", "2");
                startActivityForResult(intent,REQUEST_CODE_WEB);
            }
            break;
        case R.id.sell:
            if(!checkAccountUpdate())
            {
                EventTracker.onEvent(this, "MyFundHoldFundDetailSold", fundTitle);
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", fundTitle);
                intent.putExtra("url", redeemUrl + "?id=" + holdingId);
                intent.putExtra("start_from_insurance_detail", "2");
                startActivityForResult(intent,REQUEST_CODE_WEB);
            }
            break;
        default:
            break;
        }

    }
    
    /**
     * A successful web trade returns RESULT_OK to the caller and closes this screen. A successful
     * account update reloads the detail without the loading screen, and the flags keep their
     * current values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_WEB && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        if(requestCode == REQUEST_ACCOUNT_UPDATE && resultCode == RESULT_OK)
        {
            loadHoldingDetail();
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the request bean through the base activity's HTTP client; the given callback receives
     * both success and failure.
     */
    private void requestData(String url, FundDetailRequstBean bean,
            HttpResponseListener callback) {
        getHttpClient().sendRequest(url, bean, callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
