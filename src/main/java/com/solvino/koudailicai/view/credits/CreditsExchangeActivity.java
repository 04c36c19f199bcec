/*
 * Confirms a credits exchange or a lottery prize claim. It reads the item or prize from the
 * launching intent, fetches the user's default delivery address, and lets the user submit the
 * order once an address is set. The screen moves among a loading view, an error view with a retry
 * button and the content view: loadAddressList starts each load, and addressResponseListener fills
 * receiverInfo and shows the content. receiverInfo is the shared state that refreshReceiverInfo
 * turns into either an "add address" row or a "change address" row, enabling the confirm button
 * only when an address exists. Address pages opened for result can replace receiverInfo directly
 * or set a flag that makes onResume reload the list.
 */
package com.solvino.koudailicai.view.credits;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ExechangeItem;
import com.solvino.koudailicai.domain.ReceiverInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Registered as the HTTP error interface in loadAddressList, so showNoNetwork and showErrReq
 * switch this screen to its error view.
 */
public class CreditsExchangeActivity extends BaseActivity implements
        BaseHttpErrorListener.HttpErrorInterface {

    /**
     * Extra key shared with the address add and list pages, used both to send the current receiver
     * and to read the chosen one back in onActivityResult.
     */
    public static final String RECEIVER_INFO_EXTRAS = "receiver_info_extras";
    /**
     * String array extra whose index 0 is the lottery record id (empty or "0" means no prize) and
     * index 2 the prize name shown in the title.
     */
    public static final String LOTTERY_INFO_EXTRAS = "LOTTERY_INFO";
    /**
     * Request code for both address pages; onActivityResult accepts a returned receiver only for
     * this code together with RESULT_OK.
     */
    public static final int REQUEST_RECEIVER_CODE = 100;
    private TitleView titleView;
    private TextView merchantTitle;
    private TextView creditsExpend;
    private RelativeLayout receiveInfoLayout;
    private TextView receiveInfoText;
    private ImageView addIcon;
    private TextView receiveInfoChange;
    private RelativeLayout errorLayout;
    private TextView confirmButton;
    private LinearLayout allInfoLayout;
    private LinearLayout loadingContainer;
    private TextView errorText;
    private TextView loadButton;
    private String[] lotteryInfo;
    private ExechangeItem exchangeItem;
    /**
     * True when lotteryInfo holds a non-empty record id other than "0"; it selects the prize
     * request, the prize title and the exit confirmation.
     */
    private boolean isPrize;
    /**
     * Used to delay both the address request and the exchange request by 200 ms.
     */
    Handler handler = new Handler();
    private String addressListUrl;
    /**
     * Current delivery address; null means the user has none, which keeps the confirm button
     * disabled.
     */
    private ReceiverInfo receiverInfo;
    private String exchangeUrl;
    private String prizeSubmitUrl;
    /**
     * Set from a returned page's result and consumed in onResume to reload the address list once.
     */
    private boolean receiverInfoChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits_exchanged);
        
        // Must run before initViews, which reads lotteryInfo and exchangeItem and starts the
        // address request; bindConfirmButton must come after initViews because confirmButton is
        // assigned there.
        loadArguments();
        initViews();
        initTitleBar();
        bindConfirmButton();
        
        SystemBarTintAdjustManager.getInstance().setActivity(this)
        .setStatusBar(R.color.global_red_color, true);
    }

    private void loadArguments() {
        // Server-configured URLs are read only once the app config is ready; any that stay empty
        // fall back to the built-in defaults below.
        if (getApp().isConfigReady()) {
            addressListUrl = getApp().getGlobalConfigValue(197);
            prizeSubmitUrl  = getApp().getGlobalConfigValue(202);
            exchangeUrl  = getApp().getGlobalConfigValue(203);
        }
        if (StringUtil.isEmpty(addressListUrl)) {
            addressListUrl = 
                    "https://api.service.example/intergration/user-address-list";
        }
        if (StringUtil.isEmpty(prizeSubmitUrl)) {
            prizeSubmitUrl = 
                    "https://api.service.example/intergration/detail-record-address";
        }
        if (StringUtil.isEmpty(exchangeUrl)) {
            exchangeUrl  = 
                    "https://api.service.example/intergration/convert";
        }

        lotteryInfo = getIntent().getStringArrayExtra(LOTTERY_INFO_EXTRAS);
        this.exchangeItem = (ExechangeItem) getIntent().getParcelableExtra("exechange_item_extras");
        
    }

    private void initTitleBar() {
        titleView = (TitleView) findViewById(R.id.tvEXTitle);
        titleView.setTitle("确认兑换");
        titleView.showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleExit();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    private void initViews() {

        this.merchantTitle = (TextView) this
                .findViewById(R.id.tvEXMerchantTitle);
        this.creditsExpend = (TextView) this
                .findViewById(R.id.tvEXCreditsExpend);
        this.receiveInfoLayout = (RelativeLayout) this
                .findViewById(R.id.rlEXReceivInfo);
        this.receiveInfoText = (TextView) this
                .findViewById(R.id.tvEXReceiveInfo);
        this.addIcon = (ImageView) this.findViewById(R.id.ivEXAdd);
        this.receiveInfoChange = (TextView) this
                .findViewById(R.id.tvEXReceiveInfoChange);
        this.confirmButton = (TextView) this
                .findViewById(R.id.tvEXComfirmExchange);
        this.allInfoLayout = (LinearLayout) this
                .findViewById(R.id.llAllInfoView);

        this.errorLayout = (RelativeLayout) this
                .findViewById(R.id.errNetLayout);
        this.loadingContainer = (LinearLayout) this
                .findViewById(R.id.other_container);

        this.loadButton = (TextView) this.findViewById(R.id.networkload);
        this.errorText = (TextView) this.findViewById(R.id.networktext);

        this.loadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadAddressList();
            }
        });

        // Example: a null array or {"0", ...} is a plain credits exchange, while {"57", ...} is a
        // prize claim for record 57.
        if (lotteryInfo != null
                && !StringUtil.isEmpty(lotteryInfo[0])
                && !"0".equals(lotteryInfo[0])) {
            isPrize = true;
        } else {
            isPrize = false;
        }

        if (isPrize) {
            merchantTitle.setText("中奖商品：" + lotteryInfo[2]);
            creditsExpend.setVisibility(View.GONE);
        } else {
            // A plain exchange shows the item title and its credit cost, so a cost of 500 gives
            // "消耗积分：500分".
            merchantTitle.setText("兑换商品：" + exchangeItem.getTitle());
            creditsExpend.setVisibility(View.VISIBLE);
            creditsExpend.setText("消耗积分："
                    + String.valueOf(this.exchangeItem.getIntergration())
                    + "分");
        }

        // 获取地址列表
        loadAddressList();
    }

    /**
     * With an address, shows name, phone and address, makes the row open the address list and
     * enables confirm; without one, shows the add prompt, makes the row open the add page and
     * disables confirm.
     */
    private void refreshReceiverInfo() {
        if (receiverInfo != null) {
            addIcon.setVisibility(View.GONE);
            receiveInfoChange.setVisibility(View.VISIBLE);
            receiveInfoText.setText(receiverInfo.getName() + " "
                    + receiverInfo.getPhone() + "\n"
                    + receiverInfo.getAddress());
            receiveInfoLayout.setOnClickListener(receiverListClickListener);
            confirmButton.setEnabled(true);
        } else {
            addIcon.setVisibility(View.VISIBLE);
            receiveInfoChange.setVisibility(View.GONE);
            receiveInfoText.setText("新增地址");
            receiveInfoLayout
                    .setOnClickListener(this.addReceiverClickListener);
            confirmButton.setEnabled(false);
        }
    }

    private void bindConfirmButton() {
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The request waits 200 ms while the loading dialog below appears at once; it
                // relies on the button being enabled only while receiverInfo is set.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isPrize) {
                            StringBuilder url = new StringBuilder(prizeSubmitUrl);
                            // Prize claims go as a GET with query parameters, e.g. address nid 12,
                            // record 57 and item 3 give "?nid=12&record_id=57&prize_id=3" after
                            // prizeSubmitUrl.
                            url.append("?nid=").append(receiverInfo.getNid());
                            if (lotteryInfo !=null) {
                                url.append("&record_id=").append(lotteryInfo[0]);
                            }
                            if (exchangeItem !=null) {
                                url.append("&prize_id=")
                                .append(exchangeItem.getId());
                            }
                            sendRequest(url.toString(),
                                    exchangeResponseListener,
                                    exchangeErrorListener);
                        } else {
                            // Plain exchanges post the address id and the item id as form
                            // parameters to exchangeUrl.
                            HttpParams params = new HttpParams();
                            params.add("address_id", receiverInfo.getNid());
                            params.add("id", String.valueOf(exchangeItem.getId()));
                            sendPostRequest(exchangeUrl, params,
                                    exchangeResponseListener,
                                    exchangeErrorListener);
                        }

                    }
                }, 200);

                loadingDialog = DialogUtils.showLoadingDialog(
                        CreditsExchangeActivity.this, "正在兑换...");
                // Timeout message after 35 s; both exchange listeners cancel the dialog and remove
                // this message when a reply or an error arrives.
                messageHandler.sendEmptyMessageDelayed(timeoutMessageWhat, 35000);
            }
        });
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
     * Hides loading and content; the flag picks the text, with true giving "网络出错" for a failed
     * request and false giving "网络未连接" for no connection.
     */
    private void showErrorState(boolean isRequestError) {
        this.loadingContainer.setVisibility(View.GONE);
        this.allInfoLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.errorText.setText(isRequestError ? "网络出错" : "网络未连接");
    }
    
    private void showContent() {
        allInfoLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        this.loadingContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the loading view and requests the address list after 200 ms; called at startup, by the
     * retry button, on exchange code -10 and from onResume after an address change.
     */
    private void loadAddressList() {
        loadingContainer.setVisibility(View.VISIBLE);
        allInfoLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        
        // Routes HTTP errors of this request to showNoNetwork or showErrReq on this activity.
        httpErrorHandler.setErrInterface(this);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                sendRequest(addressListUrl, addressResponseListener);
            }
        }, 200);
    }

    /**
     * The back key and the title's back button both end here; a prize claim first shows a dialog
     * warning that the prize is not yet redeemed and closes only on confirm, otherwise the page
     * closes directly.
     */
    private void handleExit() {
        if (isPrize) {
            DialogUtils.showFlaggedDialog(this, false, new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, "您有还未兑换的抽奖商品，确认退出？");
        } else {
            finish();
        }
    }

    /**
     * 新增收货地址点击事件
     */
    private android.view.View.OnClickListener addReceiverClickListener = 
            new android.view.View.OnClickListener() {

        // Opens the add page with type 0; with no address yet it passes a placeholder whose name
        // and phone slots (by the nid, name, phone, address order used in addressResponseListener)
        // hold the stored realname and username.
        public void onClick(View v) {
            Intent intent = new Intent(CreditsExchangeActivity.this, ReceiveInfoAddActivity.class);
            intent.putExtra("AddOrChangeType", 0);
            // 若没有收货地址，则新增一个ReceiverInfo对象
            if (receiverInfo == null) {
                receiverInfo = new ReceiverInfo("",
                        KDLCApplication.instance.getPreferences().getString("realname"),
                        KDLCApplication.instance.getPreferences().getString("username"),
                        "");
            }
            intent.putExtra(RECEIVER_INFO_EXTRAS, receiverInfo);
            startActivityForResult(intent, REQUEST_RECEIVER_CODE);
        }
    };

    /**
     * 收货地址点击事件
     */
    private android.view.View.OnClickListener receiverListClickListener = 
            new android.view.View.OnClickListener() {

        // Opens the address list, passing the current address as the default selection when there
        // is one.
        public void onClick(View v) {
            Intent intent = new Intent(CreditsExchangeActivity.this, ReceiveInfoListActivity.class);
            // 默认选定的收货地址
            if (receiverInfo != null) {
                intent.putExtra(RECEIVER_INFO_EXTRAS, receiverInfo);
            }
            startActivityForResult(intent, REQUEST_RECEIVER_CODE);
        }
    };

    /**
     * Handles the exchange or prize reply: code 0 shows a success dialog whose button closes the
     * page, code -10 reloads the address list, and any other code shows the server's message as a
     * toast.
     */
    Response.Listener<JSONObject> exchangeResponseListener = 
            new Response.Listener<JSONObject>() {
        
        @Override
        public void onResponse(JSONObject response) {
            try {
                loadingDialog.cancel();
                messageHandler.removeMessages(timeoutMessageWhat);
                if (response.getInt("code") == 0) {
                    DialogUtils.showListenerDialog(CreditsExchangeActivity.this,
                            new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    CreditsExchangeActivity.this.finish();
                                }
                            }, (isPrize ? "兑奖成功！\n" : "兑换成功！\n") + "我们将尽快安排发货，如长时间未收到，请联系我们的客服。");
                } else if (response.getInt("code") == -10) {
                    loadAddressList();
                } else {
                    DialogUtils.showShortToast(context,
                            response.optString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Transport failure closes the dialog, cancels the timeout and shows a generic retry toast;
     * the page stays open for another attempt.
     */
    private Response.ErrorListener exchangeErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            loadingDialog.cancel();
            messageHandler.removeMessages(timeoutMessageWhat);
            DialogUtils.showShortToast(context, "请求失败，请稍后重试！");
        }
    };

    /**
     * Code 0 sets receiverInfo from default_address, or to null when it is absent, then shows the
     * content; any other code or a parse failure shows the request-error view.
     */
    private Response.Listener<JSONObject> addressResponseListener = 
            new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response.getInt("code") == 0) {
                    JSONObject addressObj = response.optJSONObject("default_address");
                    if (addressObj != null) {
                        receiverInfo = new ReceiverInfo(addressObj.optString("nid"), 
                                addressObj.optString("name"), 
                                addressObj.optString("phone"), 
                                addressObj.optString("address"));
                    } else {
                        receiverInfo = null;
                    }
                    refreshReceiverInfo();
                    showContent();
                } else {
                    showErrReq();
                }
            } catch (Exception e) {
                showErrReq();
            }
        }
    };

    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // The changed flag is read from any returned data, whatever the request or result code, so
        // a page that edited addresses can trigger a reload even without RESULT_OK.
        if (data != null) {
            receiverInfoChanged = data.getBooleanExtra(
                    "receiver_info_changed_extras", false);
        }
        // Only a successful result for the address request replaces receiverInfo; a missing extra
        // yields null, which switches the row back to the add state.
        if (requestCode == REQUEST_RECEIVER_CODE && resultCode == RESULT_OK
                && data != null) {
            receiverInfo = (ReceiverInfo) data
                    .getParcelableExtra(RECEIVER_INFO_EXTRAS);
            refreshReceiverInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Runs after onActivityResult when returning, so a flag set there reloads the address list
        // once and is then cleared.
        if (receiverInfoChanged) {
            loadAddressList();
            receiverInfoChanged = false;
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }
    
}
