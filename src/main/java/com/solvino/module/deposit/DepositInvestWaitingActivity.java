/*
 * Shows the outcome of a deposit investment and, while that outcome is still pending, polls the
 * server for it. onCreate sets up the views, and then refreshData does one of two things: it takes
 * a ready result bean from the launching intent, or it sends requestBidResult with the order code
 * kept in preferences. bidResultCallback turns each response into the loading, waiting, failure or
 * success layout. A still-pending answer reschedules the query through pollHandler until
 * queryCountdown runs out. The success layout may then raise up to three dialogs from the same
 * bean, and the bottom button leads elsewhere according to isFailure. The waiting, failure and
 * success layouts cancel queued polls, as do onRestart and onDestroy.
 */
package com.solvino.module.deposit;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;
import app.http.request.HttpResponse2;

import com.bumptech.glide.Glide;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.DialogInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.AccountFinished;
import com.solvino.koudailicai.view.selfcenter.accountremain.AccountRemainNewActivity;
import com.solvino.module.auxiliary.event.FailureEvent;
import com.solvino.module.auxiliary.event.RefreshEvent;
import com.solvino.module.deposit.bean.DepositInvestSucceedBean;
import com.solvino.module.main.MainActivity;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.framework.http.HttpError;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositInvestWaitingActivity extends BaseActivity {
    private TitleView titleView;
    private TextView tvDepositDesc1;
    private TextView tvDepositDesc2;

    //循环查询投资结果的次数
    private int queryCountdown = 5;
    private TextView tvBtn;
    private LinearLayout llInvestResultLayout;
    private LinearLayout progressView;

    /**
     * Handles the answer to requestBidResult. In onSuccess only code "0" counts as a result; any
     * other code does nothing, so the loading layout that requestBidResult put up stays. onFailure
     * only looks inside error code -1, whose message is parsed as JSON with a data object holding
     * fetch_status and text; every other error code goes straight to the failure layout.
     */
    private ResponseCallback<HttpResponse2> bidResultCallback = new ResponseCallback<HttpResponse2>() {
        // A filtered response changes no layout; it is only logged.
        @Override
        public void onFiltered() {
            Logger.debug("=====msg", "  进入投资页面网络请求回调 调用onViewResume：onViewResume");
        }

        @Override
        public void onSuccess(HttpResponse2 data) {
            if ("0".equals(data.getCode())) {
                showResultContainer();
                // The bean and the five display fields must be set before showSucceedLayout, which
                // writes the fields into the views and passes the bean on to the dialog methods.
                DepositInvestWaitingActivity.this.investSucceedBean = JsonUtil.parseObject(data.getData(), DepositInvestSucceedBean.class);
                DepositInvestWaitingActivity.this.projectName = investSucceedBean.getInvestInfo().getInvest().getProject_name();
                DepositInvestWaitingActivity.this.investMoney = investSucceedBean.getInvestInfo().getInvest().getInvest_money();
                DepositInvestWaitingActivity.this.endDesc = investSucceedBean.getInvestInfo().getEnd().getDesc();
                DepositInvestWaitingActivity.this.endDate = investSucceedBean.getInvestInfo().getEnd().getDate();
                DepositInvestWaitingActivity.this.tips = investSucceedBean.getInvestInfo().getInvest().getTips();
                showSucceedLayout();
                Logger.debug("=====msg", " 进入投资页面网络请求回调 调用成功： " + data.getData().toString());
            }
        }

        @Override
        public void onFailure(HttpError error) {

            if (error.getCode() == -1) {
                // The loading layout goes up before parsing, so every branch below replaces it,
                // except a status of 1 with retries left, where it stays up while the next query
                // waits.
                showLoadingLayout();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(error.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    showFailureLayout();
                }
                // If the message is not JSON, no layout below runs and the failure layout shown
                // above stays up.
                if (jsonObject != null) {
                    String status = jsonObject.optJSONObject("data").optString("fetch_status");
                    // statusText is kept in the field so that the waiting or failure layout shown
                    // next can display the server's wording.
                    statusText = jsonObject.optJSONObject("data").optString("text");
                    // fetch_status "1" leads to another query; any other value, or none, shows the
                    // failure layout.
                    if ("1".equals(status)) {
                        // Worked through: the first query comes from refreshData and does not
                        // count. Each delayed query decrements queryCountdown after it is sent, so
                        // starting from 5 the values 5, 4, 3, 2 and 1 each schedule a retry 2 s
                        // apart. The response to the fifth retry arrives with the counter at 0 and
                        // shows the waiting layout. onRestart does not reset the counter, so once
                        // it is spent a status of 1 goes straight to waiting.
                        if (queryCountdown > 0) {
                            // Removing any queued query first keeps at most one pending, so
                            // repeated responses cannot stack up several timers.
                            pollHandler.removeMessages(MSG_QUERY_INVEST);
                            pollHandler.sendEmptyMessageDelayed(MSG_QUERY_INVEST, 2 * 1000);
                            Logger.warn("=====msg", "查询第 " + queryCountdown + " 次");
                        } else {
                            showWaitingLayout();
                        }
                    } else {
                        showFailureLayout();
                    }

                    Logger.error("=====msg", " 投资等待页面 error： " + error.toString());
                }
            } else {
                showFailureLayout();
            }
        }
    };
    private RelativeLayout errNetLayout;
    private LinearLayout llInvestFailure;
    private TextView tvInvestProName;
    private TextView tvInvestProMoney;
    private TextView tvInvestProDate;
    private LinearLayout llInvestSucceed;
    private TextView tvInvestProDesc;
    private ImageView ivDepositResult;
    /**
     * Read from preferences in refreshData and sent as the oid parameter; every query, retries
     * included, uses the value read at the last refreshData.
     */
    private String orderCode;
    private TextView tvInvestProTips;
    /**
     * Set from the intent extra in refreshData or parsed in onSuccess; showSharePopup,
     * showGuessDialog and showInfoDialog read its tips, guess and dialog sections.
     */
    private DepositInvestSucceedBean investSucceedBean;
    /**
     * Display values copied out of investSucceedBean before each showSucceedLayout call, which
     * puts them into the success views.
     */
    private String projectName;
    private String investMoney;
    private String endDesc;
    private String endDate;
    private String tips;
    /**
     * Server text from the last -1 failure. When it is blank, the waiting and failure layouts
     * store their own default here, and that default then remains for later calls.
     */
    private String statusText;
    /**
     * Address queried by requestBidResult, set once in onCreate before the first request.
     */
    private String applyBidUrl;
    private RelativeLayout rlDepositLoadingLayout;

    /**
     * The only message code pollHandler reacts to; each such message triggers one query.
     */
    private static final int MSG_QUERY_INVEST = 101;
    private ImageView ivLoadingGif;
    /**
     * True only after the failure layout, and it decides where the bottom button leads. It starts
     * false, so the button behaves as on success until a failure is shown.
     */
    private boolean isFailure;
    /**
     * Set once the success layout has shown and never cleared; onRestart then skips reloading.
     */
    private boolean succeedShown;

    /**
     * Created with the no-argument constructor while the activity is constructed, so its messages
     * run on the main thread and may touch views. Each MSG_QUERY_INVEST sends one query and then
     * spends one unit of queryCountdown.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QUERY_INVEST:
                    requestBidResult();
                    queryCountdown--;
                    break;
            }
        }
    };
    /**
     * Read in onCreate; the dialog sizes are fractions of this width.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Second content line of the guess dialog, rebuilt on each showGuessDialog call.
     */
    private SpannableString guessSpannable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // requestWindowFeature has to run before setContentView, or Android throws. Glide then
        // plays the loading animation in the icon before any result is known.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_invest_waitting);
        ivLoadingGif = (ImageView) findViewById(R.id.iv_loading_gif);
        Glide.with(this).load(R.drawable.icon_deposit_invest_loading_gif_pic).into(ivLoadingGif);

        //关闭产品详情页
        EventBus.getDefault().post(new FailureEvent());
        // Together with the FailureEvent above, this is posted on every open before any result is
        // known, so subscribers hear both events whether the investment later succeeds or fails.
        EventBus.getDefault().post(new RefreshEvent());
        Logger.error("====msg", "发送CloseProductDetailEvent");
        // Order matters: the URL, the screen width and the view references must all exist before
        // refreshData, which may show a layout or send the first query at once.
        initApplyBidUrl();
        readScreenSize();
        findViews();
        refreshData();
        initTitleBar();
        bindButtonClick();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    private void initApplyBidUrl() {
        // The address is whatever StringUtil.getUrlOrDefault returns for 330 and the literal given
        // here.
        applyBidUrl = StringUtil.getUrlOrDefault(330, "https://deposit.example/deposit/project/fetch-apply-bid-result");
    }

    /**
     * Resets the screen to the progress view and then loads the result. A bean in the
     * "apply_deposit_succeed" extra is shown at once without a network call; without it, the order
     * code saved under "deposit_invest_order_code" is queried. Called from onCreate and again from
     * onRestart, where the extra is read again from the same intent.
     */
    private void refreshData() {
        llInvestResultLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        orderCode = KDLCApplication.instance.getPreference("deposit_invest_order_code");
        Logger.debug("=====order_ get", orderCode);
        investSucceedBean = (DepositInvestSucceedBean) getIntent().getSerializableExtra("apply_deposit_succeed");
        if (investSucceedBean == null) {
            requestBidResult();
        } else {
            this.projectName = investSucceedBean.getInvestInfo().getInvest().getProject_name();
            this.investMoney = investSucceedBean.getInvestInfo().getInvest().getInvest_money();
            this.endDesc = investSucceedBean.getInvestInfo().getEnd().getDesc();
            this.endDate = investSucceedBean.getInvestInfo().getEnd().getDate();
            this.tips = investSucceedBean.getInvestInfo().getInvest().getTips();
            showSucceedLayout();
        }
    }

    private void findViews() {
        // Must run before refreshData and the layout methods, which all use these references.
        errNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        llInvestResultLayout = (LinearLayout) findViewById(R.id.ll_invest_result_layout);
        progressView = (LinearLayout) findViewById(R.id.progressView);
        tvDepositDesc1 = (TextView) findViewById(R.id.tv_deposit_invest_waitting_desc_1);
        tvDepositDesc2 = (TextView) findViewById(R.id.tv_deposit_invest_waitting_desc_2);
        tvBtn = (TextView) findViewById(R.id.tv_btn);
        ivDepositResult = (ImageView) findViewById(R.id.iv_deposit_invest_result);
        llInvestFailure = (LinearLayout) findViewById(R.id.ll_invest_failuer);
        llInvestSucceed = (LinearLayout) findViewById(R.id.ll_invest_succeed);
        tvInvestProName = (TextView) findViewById(R.id.tv_invest_pro_name);
        tvInvestProMoney = (TextView) findViewById(R.id.tv_invest_pro_money);
        tvInvestProDesc = (TextView) findViewById(R.id.tv_invest_pro_desc);
        tvInvestProDate = (TextView) findViewById(R.id.tv_invest_pro_date);
        tvInvestProTips = (TextView) findViewById(R.id.tv_invest_pro_tips);

        rlDepositLoadingLayout = (RelativeLayout) findViewById(R.id.rl_deposit_loading_layout);
    }

    private void initTitleBar() {
        titleView = (TitleView) findViewById(R.id.title_deposit_invest_waitting);
        titleView.setTitle("投资结果");
        // The back button only finishes this screen; pending polls are then dropped in onDestroy.
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    private void bindButtonClick() {
        // After a failure the button opens MainActivity with to_product_list set to "1" and leaves
        // this screen on the stack. In every other state (loading, waiting, success) it opens
        // AccountFinished and finishes this screen.
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFailure) {
                    Intent intent = new Intent(DepositInvestWaitingActivity.this, MainActivity.class);
                    intent.putExtra("to_product_list", "1");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DepositInvestWaitingActivity.this, AccountFinished.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void readScreenSize() {
        // Both values are stored in preferences as strings and parsed here; a missing or
        // non-numeric value makes parseInt throw a NumberFormatException during onCreate.
        screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getValue("screenHeight"));
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreference("screenWidth"));
    }


    /**
     * 请求投资结果
     */
    public void requestBidResult() {
        // Loading goes up before sending, so the screen shows it until bidResultCallback picks a
        // layout. The order code goes out as oid.
        showLoadingLayout();
        HttpParams params = new HttpParams();
        params.add("oid", orderCode);
        sendHttpRequest(applyBidUrl, params, bidResultCallback);
    }

    /**
     * 展示加载中布局
     */
    private void showLoadingLayout() {
        // Shows only the animated loading block. It does not touch pollHandler, so a queued retry
        // still fires.
        Logger.error("=====msg", "showLoadingLayout");
        llInvestResultLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        rlDepositLoadingLayout.setVisibility(View.VISIBLE);
        tvInvestProTips.setVisibility(View.GONE);
    }

    /**
     * 展示等待结果布局
     */
    private void showWaitingLayout() {
        // Used when fetch_status is still 1 after the retries. It reuses the failure block with
        // the waiting icon and both text lines and stops further polls. isFailure is false here,
        // so the button leads to AccountFinished.
        llInvestResultLayout.setVisibility(View.VISIBLE);
        rlDepositLoadingLayout.setVisibility(View.GONE);
        isFailure = false;
        Logger.error("=====msg", "showWaittingLayout");
        llInvestResultLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        errNetLayout.setVisibility(View.GONE);
        pollHandler.removeMessages(MSG_QUERY_INVEST);
        llInvestFailure.setVisibility(View.VISIBLE);
        llInvestSucceed.setVisibility(View.GONE);
        ivDepositResult.setVisibility(View.VISIBLE);
        ivDepositResult.setBackgroundResource(R.drawable.icon_deposit_invest_waitting);
        tvDepositDesc1.setVisibility(View.VISIBLE);
        tvDepositDesc2.setVisibility(View.VISIBLE);
        if (StringUtil.isBlank(statusText)) {
            statusText = "等待投资结果";
        }
        tvDepositDesc1.setText(statusText);
        tvDepositDesc2.setText("请稍后在“定期理财”中查看是否成功");
        tvBtn.setVisibility(View.VISIBLE);
        tvInvestProTips.setVisibility(View.GONE);
    }

    /**
     * Shown for error codes other than -1, for messages that are not JSON, and for any
     * fetch_status other than 1. It sets isFailure so the button goes back to the product list,
     * hides the second text line, and cancels queued polls so no retry fires afterwards.
     */
    private void showFailureLayout() {
        llInvestResultLayout.setVisibility(View.VISIBLE);
        rlDepositLoadingLayout.setVisibility(View.GONE);
        isFailure = true;
        Logger.error("=====msg", "showFailureLayout");
        pollHandler.removeMessages(MSG_QUERY_INVEST);
        llInvestResultLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        errNetLayout.setVisibility(View.GONE);
        llInvestFailure.setVisibility(View.VISIBLE);
        llInvestSucceed.setVisibility(View.GONE);
        ivDepositResult.setVisibility(View.VISIBLE);
        ivDepositResult.setBackgroundResource(R.drawable.icon_deposit_invest_failuer);
        if (StringUtil.isBlank(statusText)) {
            statusText = "投资失败，请重试";
        }
        tvDepositDesc1.setVisibility(View.VISIBLE);
        tvDepositDesc1.setText(statusText);
        tvDepositDesc2.setVisibility(View.GONE);
        tvBtn.setVisibility(View.VISIBLE);
        tvInvestProTips.setVisibility(View.GONE);
    }

    /**
     * Expects projectName, investMoney, endDesc, endDate, tips and investSucceedBean to be set
     * already. It marks succeedShown so that onRestart leaves the screen alone, and it stops
     * polling. It ends with showSharePopup, so each call may raise the dialogs again.
     */
    private void showSucceedLayout() {
        llInvestResultLayout.setVisibility(View.VISIBLE);
        rlDepositLoadingLayout.setVisibility(View.GONE);
        isFailure = false;
        succeedShown = true;
        Logger.error("=====msg", "showSucceedLayout");
        llInvestResultLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        errNetLayout.setVisibility(View.GONE);
        llInvestSucceed.setVisibility(View.VISIBLE);
        llInvestFailure.setVisibility(View.GONE);
        pollHandler.removeMessages(MSG_QUERY_INVEST);
        // The tips line is shown only when tips has text, and tapping it opens
        // AccountRemainNewActivity; otherwise the line is hidden.
        if (!StringUtil.isBlank(tips)) {
            tvInvestProTips.setVisibility(View.VISIBLE);
            tvInvestProTips.setText(tips);
            tvInvestProTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(DepositInvestWaitingActivity.this, AccountRemainNewActivity.class));
                }
            });
        } else {
            tvInvestProTips.setVisibility(View.GONE);
        }
        tvInvestProName.setText(projectName);
        tvInvestProMoney.setText(StringUtil.formatAmount(investMoney) + "元");
        tvInvestProDate.setText(endDate);
        tvInvestProDesc.setText(endDesc);
        tvBtn.setVisibility(View.VISIBLE);
        showSharePopup();
    }

    private void showSharePopup() {
        // Raises the gift dialog when the bean's tips section exists with show_type "1"; its
        // button logs a tracking event and opens tipsInfo.getUrl() in WebViewActivity. Afterwards
        // the guess and info dialogs are always tried, and none of the three waits for another to
        // close, so they can stack.
        final DepositInvestSucceedBean.MyInvestTips tipsInfo = investSucceedBean.getTips();
        if (tipsInfo != null && "1".equals(tipsInfo.getShow_type())) {
            Logger.info(tipsInfo.getShare_url());
            DialogUtils.showGiftDialog(DepositInvestWaitingActivity.this, R.layout.pop_gift, tipsInfo.getResult_message(), tipsInfo.getBtn_message(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(DepositInvestWaitingActivity.this, "Tender_Success_Click_RedPaper_Detail");
                    Logger.info(tipsInfo.toShareInfo().getUrl());
                    Intent intent = new Intent();
                    intent.setClass(DepositInvestWaitingActivity.this, WebViewActivity.class);
                    intent.putExtra("url", tipsInfo.getUrl());
                    startActivity(intent);
                }
            });

        } else {
            Logger.info("tips is null");
        }
        showGuessDialog();
        showInfoDialog(investSucceedBean == null ? null : investSucceedBean.getDialogInfo());
    }


    private void showGuessDialog() {
        // Shown only when the guess section's show_guess_tip is "1" and guess_url is not blank;
        // otherwise nothing happens.
        if (investSucceedBean != null && "1".equals(investSucceedBean.getGuessInfo().getShow_guess_tip()) && !StringUtil.isBlank(investSucceedBean.getGuessInfo().getGuess_url())) {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setCancelable(true);
            dialog.show();
            guessSpannable = new SpannableString("可在 寻宝>每日竞猜 中查看");
            // Indices 3 to 10 (end exclusive) cover 寻宝>每日竞猜, so only that part of the line is
            // drawn in gray 0xFF666666.
            guessSpannable.setSpan(new ForegroundColorSpan(0xFF666666), 3, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.PopupAnimationTop);
            window.setContentView(R.layout.dialogwithtitle_alert);
            final TextView view = (TextView) window.findViewById(R.id.btnRight);
            final TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
            final TextView contentView = (TextView) window.findViewById(R.id.contentView);
            final TextView contentView2 = (TextView) window.findViewById(R.id.contentView2);
            final ImageView ivCancle = (ImageView) window.findViewById(R.id.iv_cancle);
            ivCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != dialog && dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
            });
            // After 500 ms the close icon gets 15 dp of padding on every side, converted to pixels
            // by StringUtil.dpToPx.
            ivCancle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int ivCanclePadding = StringUtil.dpToPx(DepositInvestWaitingActivity.this, 15);
                    ScreenUtil.setViewPadding(ivCancle, ivCanclePadding, ivCanclePadding, ivCanclePadding, ivCanclePadding);
                }
            }, 500);

            view.setText("开启今日竞猜");
            tvTitle.setText("每日竞猜");
            contentView.setText("投资获 1 次竞猜机会");
            contentView2.setText(guessSpannable);

            // Sizes follow screenWidth: at 1080 px the text lines are capped at 648 px, the button
            // becomes 540 by 108 px and the window 756 px wide. The casts truncate, so 0.7 of 1081
            // also gives 756.
            contentView.setMaxWidth((int) (screenWidth * 0.6));
            contentView2.setMaxWidth((int) (screenWidth * 0.6));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.height = (int) (screenWidth * 0.1);
            lp.width = (int) (screenWidth * 0.5);
            view.setLayoutParams(lp);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = (int) (screenWidth * 0.7);
            dialog.getWindow().setAttributes(layoutParams);
            // The button opens guess_url in WebViewActivity and then cancels the dialog.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DepositInvestWaitingActivity.this, WebViewActivity.class);
                    intent.putExtra("url", investSucceedBean.getGuessInfo().getGuess_url());
                    startActivity(intent);
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * Does nothing for null. It builds the same dialog as showGuessDialog only when
     * show_dialog_tip equals 1 and url is not blank, filling button, title and sub content from
     * info with empty strings in place of nulls. The first content line is hidden, so the text set
     * on it is never displayed.
     */
    private void showInfoDialog(DialogInfo info) {

        if (info != null) {
            if (info.getShow_dialog_tip() == 1 && !StringUtil.isBlank(info.getUrl())) {
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setCancelable(true);
                dialog.show();
                Window window = dialog.getWindow();
                window.setWindowAnimations(R.style.PopupAnimationTop);
                window.setContentView(R.layout.dialogwithtitle_alert);
                final TextView view = (TextView) window.findViewById(R.id.btnRight);
                final TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
                final TextView contentView = (TextView) window.findViewById(R.id.contentView);
                contentView.setVisibility(View.GONE);
                final TextView contentView2 = (TextView) window.findViewById(R.id.contentView2);
                final ImageView ivCancle = (ImageView) window.findViewById(R.id.iv_cancle);
                ivCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != dialog && dialog.isShowing()) {
                            dialog.cancel();
                        }
                    }
                });
                ivCancle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int ivCanclePadding = StringUtil.dpToPx(DepositInvestWaitingActivity.this, 15);
                        ScreenUtil.setViewPadding(ivCancle, ivCanclePadding, ivCanclePadding, ivCanclePadding, ivCanclePadding);
                    }
                }, 500);

                view.setText(info.getBtn() == null ? "" : info.getBtn());
                tvTitle.setText(info.getTitle() == null ? "" : info.getTitle());
                contentView.setText(info.getContent() == null ? "" : info.getContent());
                contentView2.setText(info.getSub_content() == null ? "" : info.getSub_content());

                contentView.setMaxWidth((int) (screenWidth * 0.6));
                contentView2.setMaxWidth((int) (screenWidth * 0.6));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                lp.height = (int) (screenWidth * 0.1);
                lp.width = (int) (screenWidth * 0.5);
                view.setLayoutParams(lp);
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = (int) (screenWidth * 0.7);
                dialog.getWindow().setAttributes(layoutParams);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(DepositInvestWaitingActivity.this, WebViewActivity.class);
                        intent.putExtra("url", info.getUrl());
                        startActivity(intent);
                        dialog.cancel();
                    }
                });
            }
        }
    }

    /**
     * Called only in onSuccess, before parsing. It hides the network error and progress views and
     * reveals the result container; which block shows inside it is left to showSucceedLayout.
     */
    private void showResultContainer() {
        errNetLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        llInvestResultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen reloads from the intent extra or the saved order code, so a
        // result that came in meanwhile is shown. A success already shown is kept as it is.
        if (succeedShown) {
            return;
        }
        // A queued retry is removed first so that it does not fire alongside the fresh request
        // refreshData may send.
        pollHandler.removeMessages(MSG_QUERY_INVEST);
        refreshData();
    }

    @Override
    protected void onDestroy() {
        // Drops every pending message so that no delayed query runs after the activity is gone.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
