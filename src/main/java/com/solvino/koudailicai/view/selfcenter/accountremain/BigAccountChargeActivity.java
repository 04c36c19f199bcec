/*
 * Guides a user through a large bank-transfer top-up: it explains how to reach the desktop site,
 * links to a limit page, and turns a scanned QR code into a login request. initUrls fills the two
 * URLs, and initViews wires every click handler. onActivityResult reads the scanner's text,
 * rewires the scan area into a login button that holds the token, and the server's answer goes to
 * loginCallback. loadingDialog, handler and timeoutMessage come from the parent class and are
 * shared between the login click, which arms a delayed timeout message, and loginCallback, which
 * removes it.
 */
package com.solvino.koudailicai.view.selfcenter.accountremain;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.erweicode.CaptureActivity;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.ConfirmIdentityActivity;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大额充值页面，用来实现二维码扫描.
 */
public class BigAccountChargeActivity extends BaseActivity {

    private TitleView titleView;

    private TextView internetText;
    private TextView changeText;

    private int screenHeight;

    /**
     * largeCashUrl opens in the WebView from the limit link; scanUrl receives the login request
     * built from the scanned token.
     */
    private String largeCashUrl, scanUrl;

    private RelativeLayout erweicodeLayout;
    private ImageView erweicodeImage;

    /**
     * Holds the last text returned by the scanner; in the code shown it is only read inside
     * onActivityResult.
     */
    private String scanResult;

    private RelativeLayout noticeLayout;
    private TextView goChargeText, scanText;

    private TextView remainButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_big_account_charge);

        initUrls();
        initViews();
        initTitleBar();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color , true);
    }

    /**
     * 初始化二维码扫描地址.
     */
    private void initUrls() {
        largeCashUrl = "https://deposit.fund.example/user/large-cash";
        // The configured scan URL is read only once the app config is ready; otherwise scanUrl
        // stays null and the check below substitutes the fixed address. An empty configured value
        // falls back the same way.
        if(getApp().isConfigReady()){
            scanUrl = getApp().getGlobalConfigValue(206);
        }
        if(StringUtil.isEmpty(scanUrl)){
            scanUrl = "https://deposit.fund.example/charge/qr-code-scan";
        }
    }

    /**
     * 初始化控件.
     */
    private void initViews() {
        screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenHeight"));

        titleView = (TitleView) findViewById(R.id.bigcounttitle);

        internetText = (TextView) findViewById(R.id.bigcount_internet);
        changeText = (TextView) findViewById(R.id.tv_bigcountchange);

        erweicodeLayout = (RelativeLayout) findViewById(R.id.rl_erweicode);
        erweicodeImage = (ImageView) findViewById(R.id.erweicode);

        noticeLayout = (RelativeLayout) findViewById(R.id.rl_big_notice);
        goChargeText = (TextView) findViewById(R.id.go_charge);
        scanText = (TextView) findViewById(R.id.tv_scan);

        remainButton = (TextView) findViewById(R.id.go_remain);

        // Span indices refer to this 26-character string: 3 to 8 (end exclusive) covers "IE浏览器",
        // and 10 to 26 covers the 16-character host vip.fund.example up to the end.
        SpannableString spannable = new SpannableString("1.用IE浏览器访问vip.fund.example");

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps each span from growing when text is inserted at its
        // edges; the host range gets both a link span and the same highlight colour.
        spannable.setSpan(new ForegroundColorSpan(0xfffd8f2a ), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new URLSpan("http://www.fund.example/site/vip-charge"), 10 , 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(0xfffd8f2a ), 10, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        internetText.setText(spannable);

        remainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent remainIntent = new Intent(BigAccountChargeActivity.this, AccountRemainNewActivity.class);
                startActivity(remainIntent);
            }
        });

        // The whole line is clickable, not just the host: the tap builds a fresh URLSpan for the
        // same page and fires it with changeText as the view, whose context starts the view intent
        // for the URL.
        internetText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v){
                URLSpan uriSpan = new URLSpan("http://www.fund.example/site/vip-charge");
                uriSpan.onClick(changeText);
            }
        });

        // 查看额度
        changeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.onEvent(BigAccountChargeActivity.this, "Large_Recharge_Look_Limit");

                Intent intent = new Intent(BigAccountChargeActivity.this, WebViewActivity.class);
                intent.putExtra("title", "大额充值");
                intent.putExtra("url", largeCashUrl);
                StringUtil.openIntent(BigAccountChargeActivity.this,intent);
            }
        });

        // When the real_verify_status preference equals "1" the tap opens the scanner; otherwise a
        // dialog offers ConfirmIdentityActivity with from=big. Both use request code 1.
        // onActivityResult does not check the request code, so it acts only when the returned
        // extras carry a non-empty result string.
        erweicodeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (KDLCApplication.instance.isPreferenceEqual("real_verify_status", "1")) {
                    EventTracker.onEvent(BigAccountChargeActivity.this, "Large_Recharge_Scan", "扫一扫");

                    Intent intent = new Intent(BigAccountChargeActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 1);

                } else {
                    // loadingDialog is assigned here so the confirm listener can cancel this very
                    // dialog before starting the next screen.
                    loadingDialog = DialogUtils.showFlaggedDialog(BigAccountChargeActivity.this, true,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    loadingDialog.cancel();
                                    Intent intent = new Intent(BigAccountChargeActivity.this, ConfirmIdentityActivity.class);
                                    intent.putExtra("from", "big");
                                    startActivityForResult(intent,1);
                                }
                            }, "您还没进行实名认证，请先进行实名认证");
                }
            }
        });

    }

    /**
     * 初始化标题栏.
     */
    private void initTitleBar() {

        titleView.setTitle("网银大额充值");
        titleView.showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");

    }

    /**
     * Accepts RESULT_OK or the code 1000; any other result code leaves the screen unchanged. Only
     * text containing the vip host is treated as a login code. Other text gets a message dialog,
     * and an empty result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK || resultCode == 1000) {

            //处理扫描结果（在界面上显示）
            Bundle bundle = data.getExtras();

            scanResult = bundle.getString("result");
            if(!StringUtil.isEmpty(scanResult)){
                //识别二维码规则判断
                if (scanResult.contains("http://vip.fund.example")) {
                    String qrCodeToken = scanResult.substring(scanResult.indexOf("=")+1);

                    // Switches the screen into the login step: the scan row is relabelled, the QR
                    // image, notice and limit link are hidden, and the go-charge hint is shown.
                    scanText.setText("登录");
                    erweicodeImage.setVisibility(View.GONE);
                    noticeLayout.setVisibility(View.GONE);
                    goChargeText.setVisibility(View.VISIBLE);
                    changeText.setVisibility(View.GONE);

                    // Replaces the listener set in initViews, so later taps send the login instead
                    // of rescanning. qrCodeToken is captured by this closure and stays fixed until
                    // another scan installs a new listener.
                    erweicodeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EventTracker.onEvent(BigAccountChargeActivity.this, "Large_Recharge_Scan", "登录");

                            loadingDialog = DialogUtils.showLoadingDialog(BigAccountChargeActivity.this,"正在登陆...");
                            // A timeout message is queued 40,000 ms out; loginCallback removes it
                            // if the reply arrives while the dialog is still showing.
                            handler.sendEmptyMessageDelayed(timeoutMessage, 40000L);

                            HttpParams params = new HttpParams();
                            params.add("qr_code_token",qrCodeToken);
                            // The token and is_login=1 are posted to scanUrl, and the reply is
                            // handled by loginCallback.
                            params.add("is_login","1");

                            sendRequest(scanUrl, params, loginCallback);
                        }
                    });

                }else{
                    DialogUtils.showMessageDialog(BigAccountChargeActivity.this, "无法识别，仅限扫指定二维码");
                }
            }

        }
    }

    /**
     * 登录回调导致界面变化.
     */
    private Response.Listener<JSONObject> loginCallback = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            try {
                // The pending timeout is removed only while the dialog is still showing; if the
                // dialog is already gone, the queued message is left in place.
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                    handler.removeMessages(timeoutMessage);
                }
                //登陆成功
                if (response.getInt("code") == 1000) {
                    DialogUtils.showShortToast(context,"登录成功");
                    goChargeText.setText("登录成功，请完成充值");
                    scanText.setText("查看账户余额");
                    erweicodeLayout.setVisibility(View.GONE);
                    remainButton.setVisibility(View.VISIBLE);
                } else {
                    DialogUtils.showMessageDialog(BigAccountChargeActivity.this, response.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

}
