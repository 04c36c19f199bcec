/*
 * Loads the redemption details for one investment with a GET request, lists them, and then submits
 * the redemption by POST, with or without a trade password. onCreate reads invest_id and builds
 * both request URLs. It then starts the load and binds the listeners. loadCallback stores
 * redeemStatus, validated, projectName and totalMoney, and the commit button reads those later to
 * choose between a confirm dialog, the password board or a direct submit. On an accepted submit,
 * redeemCallback posts a LaunchEvent, passes the raw response to DepositRedeemSucceedActivity and
 * finishes this screen.
 */
package com.solvino.koudailicai.view.invest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.DepositRedeemListAdapter;
import com.solvino.koudailicai.domain.DepositRedeemBean;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.CustomPaymentBoard;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.module.auxiliary.event.LaunchEvent;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 申请赎回
 */
public class DepositRedeemActivity extends BaseActivity {

    private LinearLayout progressLayout;// 加载进度
    private LinearLayout contentLayout;// 主面板
    private RelativeLayout errorLayout;// 异常信息显示面板
    private ListView listView;// 赎回信息列表
    private TextView commitButton; // 提交赎回按钮

    private TitleView titleView;// 标题 控件

    private CustomPaymentBoard paymentBoard;// 交易密码面板

    /**
     * initData overwrites this with the intent extra. loadData sends a request only when
     * StringUtil.isEmpty reports the id non-empty; otherwise it shows the error panel.
     */
    private String investId = "";// 投资项目id
    private String redeemIndexUrl;// 赎回首页地址
    private String redeemUrl;// 赎回地址
    private String projectName;// 项目名称

    private DepositRedeemBean redeemBean;

    /**
     * When this is non-empty, the commit button first shows it in a confirm dialog. When it is
     * empty, the commit button goes straight to the password or submit step.
     */
    private String redeemStatus;// 赎回说明
    /**
     * Chooses whether submitting opens the password board (true) or posts an empty pay_password
     * (false).
     */
    private boolean validated;// 标记交易密码框 是否显示
    /**
     * Shown as the amount on the password board.
     */
    private String totalMoney;// 交易密码显示金额
    private double amount;

    // 加载赎回数据
    private ResponseCallback<JSONObject> loadCallback = new ResponseCallback<JSONObject>() {

        @Override
        public void onFiltered() {
            Logger.debug("=====msg", "调用onViewResume：" + "onViewResume");
        }

        @Override
        public void onSuccess(JSONObject json) {

            // dialog is one shared field reused by tip, confirm and progress dialogs. Each
            // callback therefore closes whatever it currently holds before it may assign a new
            // one.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (json != null) {

                redeemBean = JsonUtil.parseObject(json.toString(),
                        DepositRedeemBean.class);

                // A body that fails to parse and a non-zero code are both treated as failure. The
                // server's message is shown, or a generic network-error text when that message is
                // empty.
                if (redeemBean == null || redeemBean.getCode() != 0) {
                    showErrorView();
                    if (json != null) {
                        String message = json.optString("message");
                        if (StringUtil.isEmpty(message)) {
                            message = "网络错误，请稍后再试";
                        }
                        dialog = DialogUtils.showTip(DepositRedeemActivity.this,
                                message);
                    }

                } else {
                    // The content panel is made visible before the list adapter is set, and the
                    // values the commit button reads are stored first.
                    showContent();
                    redeemStatus = redeemBean.getRedeem();
                    validated = redeemBean.is_validate();
                    projectName = redeemBean.getProject_name();
                    totalMoney = redeemBean.getTotal_money();
                    setupList();
                }

            } else {
                showErrorView();
            }
        }

        @Override
        public void onFailure(HttpError error) {

            if (dialog != null) {
                dialog.dismiss();
            }

            showErrorView();
            Logger.debug("=====msg", "调用error： " + error.toString());

            // Only code -2 gets the network-error dialog. Any other code shows the server's error
            // message, which is not kept in dialog.
            if (error.getErrorCode() == -2) {
                dialog = DialogUtils.showNetworkError(DepositRedeemActivity.this);
            } else {
                DialogUtils.showTip(DepositRedeemActivity.this,
                        error.getErrorMessage());
            }
        }

    };

    // 提交赎回
    private ResponseCallback<JSONObject> redeemCallback = new ResponseCallback<JSONObject>() {

        @Override
        public void onFiltered() {
            Logger.debug("=====msg", "调用onViewResume：" + "onViewResume");
        }

        @Override
        public void onSuccess(JSONObject json) {

            if (dialog != null) {
                dialog.dismiss();
            }

            if (json != null) {
                // Code 0 means the redemption was accepted. Any other code keeps the user on this
                // screen with a tip, so they can tap commit again.
                if (json.optInt("code") == 0) {
                    // 通过 EventBus 发送事件
                    EventBus.getDefault().post(new LaunchEvent(DepositRedeemActivity.this));
                    Intent intent = new Intent(DepositRedeemActivity.this,
                            DepositRedeemSucceedActivity.class);
                    // Passes the whole response, so the success screen can render it without
                    // making a second request.
                    intent.putExtra("redeem_data", json.toString());// 赎回返回数据
                    startActivity(intent);
                    // Finishing here means going back from the success screen does not return to
                    // this form.
                    finish();
                } else {
                    dialog = DialogUtils.showTip((Activity) DepositRedeemActivity.this,
                            json.optString("message"));
                }
            }

        }

        @Override
        public void onFailure(HttpError error) {

            if (dialog != null) {
                dialog.dismiss();
            }

            Logger.debug("=====msg", "调用error： " + error.toString());

            if (error.getErrorCode() == -2) {
                dialog = DialogUtils.showNetworkError(DepositRedeemActivity.this);
            } else {
                DialogUtils.showTip((Activity) DepositRedeemActivity.this,
                        error.getErrorMessage());
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_redeem);

        // The order matters. loadData needs investId and redeemIndexUrl from initData and the
        // panels from initViews, and showPasswordBoard later anchors to the titleView set up in
        // initTitle.
        initData();
        initViews();
        initTitle();
        loadData();
        bindListeners();

        SystemBarTintAdjustManager.getInstance().setActivity(this)
                .setStatusBar(R.color.global_red_color, true);
    }

    private void initData() {
        investId = getIntent().getStringExtra("invest_id");
        Logger.log("====msg_redeem: ", " 申请赎回页面 + id ： " + investId);
        // Each URL comes from StringUtil.getUrl with a key and a fallback address. The load uses
        // the index URL, and submitRedeem uses redeemUrl.
        redeemIndexUrl = StringUtil.getUrl(
                353, "https://deposit.example/user-project/lp-apply-redeem-index");
        redeemUrl = StringUtil.getUrl(
                352, "https://deposit.example/user-project/lp-apply-redeem");
    }

    private void initViews() {
        progressLayout = (LinearLayout) findViewById(R.id.progressView);
        contentLayout = (LinearLayout) findViewById(R.id.ll_redeem_layout);
        errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        commitButton = (TextView) findViewById(R.id.tv_redeem_commit);
        listView = (ListView) findViewById(R.id.lv_deposit_redeem);
    }

    private void loadData() {
        // Hides content and error and shows only the progress panel. This also runs on a retry
        // from the error panel.
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        if (!StringUtil.isEmpty(investId)) {
            // invest_id is appended with a leading '&', so the index URL is expected to already
            // contain a query string.
            this.requestGet(redeemIndexUrl
                    + "&invest_id=" + investId, loadCallback);
        } else {
            showErrorView();
        }
    }

    private void initTitle() {
        titleView = (TitleView) findViewById(R.id.title_deposit_redeem);
        titleView.setTitle("赎回");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindListeners() {

        // 无网络时，重新加载数据
        errorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // 提交赎回申请
        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Decision table: empty status with validated true opens the password board, and
                // empty status with validated false submits with "". A non-empty status opens the
                // confirm dialog, whose OK button takes the same validated branch.
                if (StringUtil.isEmpty(redeemStatus)) {

                    if (validated) {// 需要验证交易密码
                        Logger.print("====msg_redeem:  ----   验证密码的 赎回");
                        showPasswordBoard();
                    } else {
                        Logger.print("====msg_redeem:  ----   不输入密码");
                        submitRedeem(""); // 赎回接口
                    }

                } else {
                    showRedeemDialog(redeemStatus);
                }
            }
        });
    }

    // 显示列表信息
    private void setupList() {
        if (redeemBean != null) {
            listView.setAdapter(new DepositRedeemListAdapter(this,
                    redeemBean));
        }
    }

    // 提示框
    private void showRedeemDialog(String msg) {
        // The cancel button has no listener. Only the confirm button carries the logic that
        // continues the redemption.
        dialog = DialogUtils.showConfirm(DepositRedeemActivity.this,
                "赎回提示", msg,
                "取消",
                "确定",
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Closes the confirm dialog first, because the dialog field is overwritten
                        // by the progress dialog that submitRedeem opens.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (validated) {// 需要验证交易密码
                            Logger.print("====msg_redeem:  ----   验证密码的 赎回");
                            showPasswordBoard();
                        } else {
                            Logger.print("====msg_redeem:  ----   不输入密码");
                            submitRedeem(""); // 赎回接口
                        }
                    }
                }, 3);
    }

    // 弹出输出密码窗口
    private void showPasswordBoard() {
        // A new board is built on every call. Its callback dismisses the board and then submits
        // the entered password, and the title shows projectName and the amount shows totalMoney
        // from the load.
        paymentBoard = new CustomPaymentBoard(
                DepositRedeemActivity.this,
                new CustomPaymentBoard.OnInputFinish() {

                    @Override
                    public void onFinished(String input_password) {

                        if (paymentBoard != null
                                && paymentBoard.isShowing()) {
                            paymentBoard.dismiss();
                        }

                        // 继续提交赎回申请
                        submitRedeem(input_password);
                    }

                }, "转让项目：" + projectName, totalMoney);
        paymentBoard.setDialogTitle("请输入交易密码");
        // Dropped down from titleView, so initTitle must have run before the button can reach this
        // point.
        paymentBoard.showAsDropDown(titleView);
    }

    // 提交赎回
    private void submitRedeem(String InputPassword) {
        // The progress dialog is stored in dialog so that both branches of redeemCallback can
        // dismiss it.
        dialog = DialogUtils.showProgress(DepositRedeemActivity.this,
                "赎回中...");
        HttpParams params = new HttpParams();
        params.add("invest_id", investId);
        // When no password check is needed, this is the empty string passed by the callers.
        params.add("pay_password", InputPassword);
        this.requestPost(redeemUrl, params, redeemCallback);
    }

    // 显示异常界面
    private void showErrorView() {
        errorLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    // 显示主界面
    private void showContent() {
        errorLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

}
