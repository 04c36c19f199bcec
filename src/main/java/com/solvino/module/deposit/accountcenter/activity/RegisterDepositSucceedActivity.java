/*
 * Shows the details of a newly opened depository account from intent extras and routes the user
 * onward when the setting text is tapped. onCreate posts a CancelEvent, resolves the password-set
 * address and reads the extras before filling views and wiring listeners; views must come first
 * because settingText is assigned in initViews. On tap, cached data-store flags decide the path.
 * Without the stored password flag, a confirm dialog leads to a server request whose reply either
 * marks the password as set or opens DepositWebviewActivity with the returned action and request.
 * With the flag, the settings page may open, and this page then closes.
 */
package com.solvino.module.deposit.accountcenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import network.http.callback.HttpCallback;
import network.http.result.HttpResult;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.CommonUtil;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.auxiliary.event.CancelEvent;
import com.solvino.module.deposit.bean.DepositActionRequestBean;
import com.solvino.module.deposit.bean.DepositIsSetPsdBean;
import com.solvino.module.deposit.bean.DepositOpenSucceedBean;
import com.solvino.module.deposit.dialog.DepositDialogs;
import com.galvovo.framework.http.HttpError;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.codec.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 开户成功页面
 */
public class RegisterDepositSucceedActivity extends BaseActivity {
    private String passwordSetUrl;
    private TitleView titleView;
    private TextView openBankText;
    private TextView userNameText;
    private TextView accountIdText;
    private TextView bindBankText;
    private TextView settingText;
    private TextView succeedDescText;
    private TextView rewardTipText;

    private String openBank;
    private String userName;
    private String accountId;
    private String bankName;
    private String bankCard;
    private String succeedTitle;
    private String succeedDesc;
    private String rewardTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_deposit_succeed);

        // Posted on the default EventBus at every creation, before any view setup; whatever
        // listens for it is outside this class.
        EventBus.getDefault().post(new CancelEvent());

        initUrl();
        initIntentData();
        initViews();
        initTitle();
        initListeners();

        SystemBarTintAdjustManager.getInstance()
                .setActivity(this)
                .setStatusBar(R.color.global_red_color, true);
    }

    private void initUrl() {
        // Uses data-store entry 309 and falls back to a fixed address when that is empty, so the
        // confirm-time request always has a target.
        passwordSetUrl = KDLCApplication.dataStore.getUrl(309);
        if (CommonUtil.isEmpty(passwordSetUrl)) {
            passwordSetUrl = "https://deposit.fintech.example/deposit/user/password-set";
        }
    }

    private void initIntentData() {
        //获取传递的DepositOpenSucceedBean参数
        DepositOpenSucceedBean depositOpenSucceedBean = (DepositOpenSucceedBean) getIntent().getSerializableExtra("deposit_open_succeed_bean");
        succeedTitle = getIntent().getStringExtra("deposit_succeed_title");
        succeedDesc = getIntent().getStringExtra("deposit_succeed_desc");
        // Without the bean the account fields stay null; the title and description extras are read
        // either way.
        if (null != depositOpenSucceedBean) {
            openBank = depositOpenSucceedBean.getOpen_bank();
            userName = depositOpenSucceedBean.getUsername();
            accountId = depositOpenSucceedBean.getAccount_id();
            bankName = depositOpenSucceedBean.getBank_name();
            bankCard = depositOpenSucceedBean.getBank_card();
            //开户成功获取开户有礼
            rewardTip = depositOpenSucceedBean.getOpen_account_reward_tip();
        }
    }

    private void initViews() {
        openBankText = (TextView) findViewById(R.id.tv_deposit_open_bank);
        openBankText.setText(openBank);
        userNameText = (TextView) findViewById(R.id.tv_deposit_user_name);
        userNameText.setText(userName);
        accountIdText = (TextView) findViewById(R.id.tv_deposit_account_id);
        accountIdText.setText(accountId);
        bindBankText = (TextView) findViewById(R.id.tv_deposit_band_bank);
        // Bank name and card are joined with one space, e.g. "Bank A" and "6222" give "Bank A
        // 6222".
        bindBankText.setText(bankName + " " + bankCard);
        settingText = (TextView) findViewById(R.id.tv_deposit_setting);
        succeedDescText = (TextView) findViewById(R.id.tv_succeed_desc);
        succeedDescText.setText(succeedDesc);
        rewardTipText = (TextView) findViewById(R.id.tv_suceed_desc_small);
        //如果开户有礼,文字为空，则不显示
        if (CommonUtil.isEmpty(rewardTip)) {
            // GONE rather than INVISIBLE, so the empty row takes no layout space.
            rewardTipText.setVisibility(View.GONE);
        } else {
            rewardTipText.setVisibility(View.VISIBLE);
            rewardTipText.setText(rewardTip);
        }
    }

    private void initTitle() {
        titleView = (TitleView) findViewById(R.id.title_deposit_open_succeed);
        titleView.setTitle(succeedTitle);
        // Back only finishes this page; no flags are touched.
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    private void initListeners() {
        // 设置交易密码 或者直接跳到下一个页面去
        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(RegisterDepositSucceedActivity.this, "bankaccount_success");
                // 检测是否设置 交易密码
                String isSetKdlcPsw = KDLCApplication.dataStore.getString("deposit_is_set_psd_net");
                // Any value other than "1", including an absent entry, counts as no password set
                // and opens the confirm dialog. Its cancel button uses cancelListener, which
                // closes the dialog and this page.
                if (!"1".equals(isSetKdlcPsw)) {
                    // 未设置 交易密码
                    dialog = DepositDialogs.showCancelConfirmDialog(RegisterDepositSucceedActivity.this,
                            "即将跳转江西银行设置交易密码，交易密码用于投资和提现时验证身份\n", cancelListener, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closes the dialog first, then sends channel and code as
                                    // request parameters to passwordSetUrl; requestCallback
                                    // handles the reply.
                                    if (null != dialog) {
                                        dialog.dismiss();
                                    }

                                    Logger.warn("===checkinfo", "存管三步走校验： ==== " + " 未设置密码 ---- 去设置密码");
                                    HttpParams httpParams = new HttpParams();
                                    httpParams.add("channel", "000001");
                                    // 625 获取 action 和 request (失败 提示信息, 成功 {action 和 request})
                                    httpParams.add("code", "625");
                                    // 提交网络请求
                                    sendRequest(passwordSetUrl, httpParams, requestCallback);
                                }
                            });

                } else {
                    // 已经设置 交易密码
                    String isOpenKdlc = KDLCApplication.dataStore.getString("deposit_is_set_transfer");
                    String isOpenJxInvest = KDLCApplication.dataStore.getString("deposit_is_set_invest_net");
                    // The settings page opens when neither the transfer flag nor the invest flag
                    // is "1". Otherwise the transfer flag is read again and paired with the
                    // transfer-net flag. Example: transfer "0", invest-net "1" and transfer-net
                    // "0" pass the first check but open the settings page in the second. If either
                    // of the second pair is "1", nothing opens.
                    if (!"1".equals(isOpenKdlc) && !"1".equals(isOpenJxInvest)) {
                        // 都没开启 跳到免密设置页面
                        Intent intent = new Intent(RegisterDepositSucceedActivity.this, DepositInvestSettingActivity.class);
                        startActivity(intent);
                    } else {
                        isOpenKdlc = KDLCApplication.dataStore.getString("deposit_is_set_transfer");
                        String isOpenJxTransfer = KDLCApplication.dataStore.getString("deposit_is_set_transfer_net");
                        if (!"1".equals(isOpenKdlc) && !"1".equals(isOpenJxTransfer)) {
                            // 都没开启 跳到免密设置页面
                            Intent intent = new Intent(RegisterDepositSucceedActivity.this, DepositInvestSettingActivity.class);
                            startActivity(intent);
                        }
                    }
                    // Runs on every path of the password-set branch, so this page closes whether
                    // or not the settings page was started.
                    finish();
                }
            }
        });
    }

    /**
     * Shared cancel action for the confirm dialog: closes the dialog if one is held, then ends
     * this page.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != dialog) {
                dialog.dismiss();
            }
            finish();
        }
    };

    /**
     * 网络请求回调
     */
    private HttpCallback<HttpResult> requestCallback = new HttpCallback<HttpResult>() {
        // A cancelled request only closes the dialog and leaves this page open.
        @Override
        public void onCancel() {
            if (null != dialog) {
                dialog.dismiss();
            }
        }

        @Override
        public void onSuccess(HttpResult httpResult) {
            if (null != dialog) {
                dialog.dismiss();
            }
            // Only code "0" is acted on; any other code closes the dialog and shows the server's
            // message.
            if ("0".equals(httpResult.getCode())) {
                // The same data is parsed twice, first for is_set; a null bean or a missing value
                // counts as not set. When it is "1", the flag is cached as "1", so the next tap
                // skips the dialog and takes the settings branch.
                DepositIsSetPsdBean isSetPsdBean = JsonUtil.parseObject(httpResult.getData(), DepositIsSetPsdBean.class);
                String isSet = null != isSetPsdBean ? isSetPsdBean.getIs_set() : null;
                if ("1".equals(isSet)) {
                    ToastUtil.show(RegisterDepositSucceedActivity.this, "已经设置过交易密码");
                    KDLCApplication.dataStore.putString("deposit_is_set_psd_net", "1");
                } else {
                    // 跳转去设置交易密码
                    DepositActionRequestBean setPSWbean = JsonUtil.parseObject(httpResult.getData(), DepositActionRequestBean.class);
                    // The reply's action becomes the url extra and request becomes request_value.
                    // With no is_withdraw extra, DepositWebviewActivity posts the form without the
                    // withdrawal watcher.
                    if (null != setPSWbean) {
                        Logger.info("====setPSWbean:", "action: " + setPSWbean.getAction() + ", request:" + setPSWbean.getRequest());
                        Intent intent = new Intent(RegisterDepositSucceedActivity.this, DepositWebviewActivity.class);
                        intent.putExtra("url", setPSWbean.getAction());
                        intent.putExtra("request_value", setPSWbean.getRequest());
                        startActivity(intent);
                        // This page is finished once the web flow starts, so it is not left under
                        // the new page.
                        finish();
                    } else {
                        // 返回参数为null
                        ToastUtil.showToast((Context) activityContext, httpResult.getMessage());
                    }
                }
            } else {
                ToastUtil.showToast((Context) activityContext, httpResult.getMessage());
            }
        }

        @Override
        public void onFailure(HttpError error) {
            if (null != dialog) {
                dialog.dismiss();
            }
            // Shows the error's own message when it has text, otherwise a fixed busy notice.
            if (!StringUtil.isEmpty(error.getErrorMessage())) {
                ToastUtil.showToast((Context) activityContext, error.getErrorMessage());
            } else {
                ToastUtil.showToast((Context) activityContext, "系统繁忙，请稍后再试。");
            }
        }
    };

}
