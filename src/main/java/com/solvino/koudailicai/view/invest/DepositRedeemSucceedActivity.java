/*
 * Shows the three stages of a redemption (applied, redeemed, credited) together with a remark. The
 * data comes from the redeem_data extra when it is present. Otherwise it comes from a POST to the
 * redeem URL with invest_id and an empty pay_password, handled by detailCallback. showResult maps
 * list entries by label onto three step rows and sets three flags, and updateSteps turns those
 * flags into green or gray styling. The title back button, the done button and the hardware back
 * key all leave through finishWithRefresh, which sends the "finish_list_refresh" broadcast before
 * finishing.
 */
package com.solvino.koudailicai.view.invest;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赎回成功
 */
public class DepositRedeemSucceedActivity extends BaseActivity {

    private LinearLayout progressLayout;// 加载进度
    private RelativeLayout contentLayout;// 主面板
    private RelativeLayout errorLayout;// 异常信息显示面板

    private TextView stepOneCircle;// 第一步圈图
    private TextView stepTwoCircle;// 第二步圈图
    private TextView stepThreeCircle;// 第三步圈图
    private TextView stepOneTitle; // 第一步标题文字
    private TextView stepTwoTitle; // 第二步标题文字
    private TextView stepThreeTitle; // 第三步标题文字
    private TextView stepOneNotice; // 第一步提示文字
    private TextView stepTwoNotice; // 第二步提示文字
    private TextView stepThreeNotice; // 第三步提示文字
    private ImageView divider1; // 分割线 1
    private ImageView divider2; // 分割线 2
    private TextView bottomDesc; // 底部备注内容
    private TextView doneButton; // 完成按钮

    private TitleView titleView;// 标题 控件

    private String redeemUrl;// 赎回地址
    private String investId;// 投资项目id
    private String redeemData;
    /**
     * The three flags start false. A step whose label never appears in the list keeps its previous
     * value and renders gray on the first display.
     */
    private boolean applyDone; // 申请赎回
    private boolean successDone; // 赎回成功
    private boolean accountDone; // 入账成功

    // 加载赎回结果
    private ResponseCallback<JSONObject> detailCallback = new ResponseCallback<JSONObject>() {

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
                // Code 0 shows the content and renders it. Any other code shows the error panel,
                // which retries loadData when tapped, plus the server's message.
                if (json.optInt("code") == 0) {
                    showContent();
                    showResult(json);
                } else {
                    showErrorView();
                    dialog = DialogUtils.showTip(DepositRedeemSucceedActivity.this,
                            json.optString("message"));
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

            Logger.debug("=====msg", "调用error： " + error.toString());

            // A -2 error also shows the network error dialog. Every failure switches to
            // errorLayout, which is the panel that retries when tapped.
            if (error.getErrorCode() == -2) {
                showErrorView();
                dialog = DialogUtils.showNetworkError(DepositRedeemSucceedActivity.this);
            } else {
                showErrorView();
                DialogUtils.showTip(DepositRedeemSucceedActivity.this,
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
        setContentView(R.layout.activity_deposit_redeem_succeed);

        // readIntent and initUrl must run before loadData, which needs both extras and redeemUrl,
        // and initViews must run before it as well, because loadData toggles the panels.
        readIntent();
        initUrl();
        initViews();
        initTitle();
        loadData();
        bindListeners();

        SystemBarTintAdjustManager.getInstance().setActivity(this)
                .setStatusBar(R.color.global_red_color, true);
    }

    private void readIntent() {
        investId = getIntent().getStringExtra("invest_id");
        // DepositRedeemActivity sets only this extra, so on that path investId stays unset and is
        // not used.
        redeemData = getIntent().getStringExtra("redeem_data");
        Logger.log("====msg_redeem_suc", investId + "....redem:  " + redeemData);
    }

    private void initUrl() {
        // Same key and fallback as the submit URL on the redeem screen. The fallback path
        // therefore posts the redeem request again with an empty password and shows that response.
        redeemUrl = StringUtil.getUrl(
                352, "https://deposit.example/user-project/lp-apply-redeem");
    }

    private void initViews() {
        progressLayout = (LinearLayout) findViewById(R.id.progressView);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);

        stepOneCircle = (TextView) findViewById(R.id.tv_circle1);
        stepTwoCircle = (TextView) findViewById(R.id.tv_circle2);
        stepThreeCircle = (TextView) findViewById(R.id.tv_circle3);
        stepOneTitle = (TextView) findViewById(R.id.tv_redeem_desc_1);
        stepTwoTitle = (TextView) findViewById(R.id.tv_redeem_desc_2);
        stepThreeTitle = (TextView) findViewById(R.id.tv_redeem_desc_3);
        stepOneNotice = (TextView) findViewById(R.id.tv_redeem_notice_1);
        stepTwoNotice = (TextView) findViewById(R.id.tv_redeem_notice_2);
        stepThreeNotice = (TextView) findViewById(R.id.tv_redeem_notice_3);
        divider1 = (ImageView) findViewById(R.id.view_divide_1);
        divider2 = (ImageView) findViewById(R.id.view_divide_2);
        bottomDesc = (TextView) findViewById(R.id.tv_redeem_bottom_desc);
        doneButton = (TextView) findViewById(R.id.tv_btn);
    }

    private void loadData() {

        contentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE); // 进度条动画
        // An empty redeemData selects the network path. A request is sent only if investId is
        // present; otherwise the error panel is shown.
        if (StringUtil.isEmpty(redeemData)) {
            Logger.log("====msg_redeem: ", "==== 从 可赎回页面跳过来的 ---" + investId);
            if (!StringUtil.isEmpty(investId)) {
                HttpParams params = new HttpParams();
                params.add("invest_id", investId);
                params.add("pay_password", "");
                this.requestPost(redeemUrl, params, detailCallback);
            } else {
                showErrorView();
            }

        } else {
            Logger.log("====msg_redeem: ", "==== 从 确认赎回页面跳过来的 ---");
            try {
                // showContent runs before parsing, so the progress panel is hidden even if the
                // parse throws. A JSONException only prints a stack trace and leaves the layout's
                // default texts visible.
                showContent();
                showResult(new JSONObject(redeemData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initTitle() {
        titleView = (TitleView) findViewById(R.id.title_redeem_succ);
        titleView.setTitle("成功");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithRefresh();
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

        // 完成
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithRefresh();
            }
        });
    }

    private void showResult(JSONObject json) {

        // The remark is always set, even when list is missing. For example, comment "x" becomes
        // "<b>备注：</b>x" rendered bold by Html.fromHtml, and a missing comment leaves just the bold
        // label.
        JSONArray arrayList = json.optJSONArray("list");
        String bei = "<b>备注：</b>" + json.optString("comment");
        Logger.log("====msg_bei", bei);
        bottomDesc.setText(Html.fromHtml(bei));
        if (arrayList != null) {
            Logger.log("===msg_redeem:", arrayList.toString());
            // Each entry is matched by label: redeem_apply, redeem_success or redeem_Account, with
            // the exact case. filed fills the title, value fills the notice and isStage sets the
            // flag. Null entries and unknown labels are skipped, and a repeated label overwrites
            // the earlier entry.
            for (int i = 0; i < arrayList.length(); i++) {
                JSONObject object = arrayList.optJSONObject(i);
                if (object != null) {
                    Logger.log("====msg_redeem", "==========" + object.optString("filed"));
                    if ("redeem_apply".equals(object.optString("label"))) {
                        stepOneTitle.setText(object.optString("filed"));
                        stepOneNotice.setText(object.optString("value"));
                        applyDone = object.optBoolean("isStage");
                    } else if ("redeem_success".equals(object.optString("label"))) {
                        stepTwoTitle.setText(object.optString("filed"));
                        stepTwoNotice.setText(object.optString("value"));
                        successDone = object.optBoolean("isStage");
                    } else if ("redeem_Account".equals(object.optString("label"))) {
                        stepThreeTitle.setText(object.optString("filed"));
                        stepThreeNotice.setText(object.optString("value"));
                        accountDone = object.optBoolean("isStage");
                    }
                }
                Logger.log("===msg_isStage:", "1: " + applyDone
                        + ",  2: " + successDone + ",  3: " + accountDone);
                // Runs after every entry, so the final styling reflects all entries. An empty list
                // never calls updateSteps, and the layout's own styling stays.
                updateSteps();
            }
        }
    }

    /**
     * A step with its flag true gets a green circle with white text, a green title and a
     * time-colored notice. A step with its flag false gets a gray circle, title and notice.
     */
    private void updateSteps() {

        if (applyDone) {
            stepOneCircle.setBackgroundResource(R.drawable.redeem_circle_green);
            stepOneCircle.setTextColor(getResources().getColor(R.color.white));
            stepOneTitle.setTextColor(getResources().getColor(R.color.color_redeem_green));
            stepOneNotice.setTextColor(getResources().getColor(R.color.global_time_color));
        } else {
            stepOneCircle.setBackgroundResource(R.drawable.redeem_circle_gray);
            stepOneCircle.setTextColor(getResources().getColor(R.color.global_line_weight_color));
            stepOneTitle.setTextColor(getResources().getColor(R.color.global_label_btn_sendsms));
            stepOneNotice.setTextColor(getResources().getColor(R.color.global_label_btn_sendsms));
        }

        if (successDone) {
            stepTwoCircle.setBackgroundResource(R.drawable.redeem_circle_green);
            stepTwoCircle.setTextColor(getResources().getColor(R.color.white));
            stepTwoTitle.setTextColor(getResources().getColor(R.color.color_redeem_green));
            stepTwoNotice.setTextColor(getResources().getColor(R.color.global_time_color));
        } else {
            stepTwoCircle.setBackgroundResource(R.drawable.redeem_circle_gray);
            stepTwoCircle.setTextColor(getResources().getColor(R.color.global_line_weight_color));
            stepTwoTitle.setTextColor(getResources().getColor(R.color.global_label_btn_sendsms));
            stepTwoNotice.setTextColor(getResources().getColor(R.color.global_label_btn_sendsms));
        }

        if (accountDone) {
            stepThreeCircle.setBackgroundResource(R.drawable.redeem_circle_green);
            stepThreeCircle.setTextColor(getResources().getColor(R.color.white));
            stepThreeTitle.setTextColor(getResources().getColor(R.color.color_redeem_green));
            stepThreeNotice.setTextColor(getResources().getColor(R.color.global_time_color));
        } else {
            stepThreeCircle.setBackgroundResource(R.drawable.redeem_circle_gray);
            stepThreeCircle.setTextColor(getResources().getColor(R.color.global_line_weight_color));
            stepThreeTitle.setTextColor(getResources().getColor(R.color.global_label_btn_sendsms));
            stepThreeNotice.setTextColor(getResources().getColor(R.color.global_label_btn_sendsms));
        }

        // divider1 follows step one only and divider2 follows step two only. For example, with
        // applyDone true and successDone false, divider1 is green and divider2 is gray, whatever
        // accountDone is.
        if (applyDone) {
            divider1.setImageResource(R.color.color_redeem_green);
        } else {
            divider1.setImageResource(R.color.color_redeem_gray);
        }

        if (successDone) {
            divider2.setImageResource(R.color.color_redeem_green);
        } else {
            divider2.setImageResource(R.color.color_redeem_gray);
        }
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键时发送刷新广播
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key leaves through finishWithRefresh like the other exits. The method
            // returns false for every key.
            finishWithRefresh();
        }
        return false;
    }

    /**
     * 返回时发送广播，刷新列表
     */
    public void finishWithRefresh() {
        // The broadcast is sent before finish, so any receiver of this action can reload its list
        // when the user leaves this screen.
        Intent intent = new Intent("finish_list_refresh");
        sendBroadcast(intent);
        finish();
    }

}
