/*
 * Loads a remote page by POSTing form fields built from a JSON string passed in the launching
 * intent. onCreate resets the success flag and resolves the report address. loadPage then reads
 * the extras, turns each JSON key into an encoded key=value pair and posts the pairs as a UTF-8
 * body. When the intent marks a withdrawal, loadPage first installs a WebViewClient that checks
 * each page start for the success address. On a match it stores "1" under a shared data-store key
 * and, if a withdrawal id was given, sends that id to the report address.
 */
package com.solvino.module.deposit.accountcenter.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import network.http.callback.HttpCallback;
import network.http.result.HttpResult;

import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.util.CommonUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.galvovo.framework.http.HttpError;
import com.galvovo.codec.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存管银行相关:
 * 直接跳到存管银行
 * 直接带上指定参数
 */
public class DepositWebviewActivity extends WebViewActivity {
    /**
     * Collects the "key=value&" pairs appended by buildPostData; loadPage cuts the final "&"
     * before posting.
     */
    StringBuilder postDataBuilder = new StringBuilder();
    private String pageUrl;
    private String requestValue;
    private Map<String, String> paramMap;
    // 系统中成功的地址
    private String monitorUrl;

    //withdraw 单号
    private String withdrawId;
    private String title;
    // 提现上报的网址
    private String uploadUrl;
    // 是否为提现流程
    private boolean isWithdraw;
    // 提现是否成功的标志
    private String withdrawSuccessFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts at "0" on each creation and becomes "1" only once the client sees the success
        // address.
        withdrawSuccessFlag = "0";
        initData();
        loadPage();
        initView();
    }

    protected void initData() {
        // Resolved before loadPage runs, so the report target is already set when the withdrawal
        // client can fire.
        uploadUrl = CommonUtil.getServiceUrl(351, "https://deposit.fintech.example/deposit/withdraw/withdraw-upload-status");
    }

    private void setWithdrawWebViewClient() {
        webView.setWebViewClient(new WithdrawWebViewClient());
    }

    private void loadPage() {
        isWithdraw = getIntent().getBooleanExtra("is_withdraw", false);
        if (isWithdraw) {
            // 提现时监听页面跳转
            setWithdrawWebViewClient();
            // 即信返回的成功网址
            monitorUrl = getIntent().getStringExtra("monitor_url");
            // An empty or absent extra falls back to a fixed success address, so the URL match in
            // the client has a pattern to test against.
            if (CommonUtil.isEmpty(monitorUrl)) {
                monitorUrl = "https://zxyh.nccbank.com.cn/dbesbservice/app/mobile/withdraw-success.html";
            }
            // 提现的单号
            withdrawId = getIntent().getStringExtra("withdraw_id");
            Logger.debug("====msg_withdraw_id", ": " + monitorUrl + ",  id:  " + withdrawId);
        }
        pageUrl = getIntent().getStringExtra("url");
        requestValue = getIntent().getStringExtra("request_value");
        title = getIntent().getStringExtra("title");

        Logger.info("====map:", "request_value: " + requestValue.toString());
        buildPostData();
        // Example: request_value {"a":"1 2","b":"x"} builds "a=1+2&b=x&", and the next step cuts
        // it to "a=1+2&b=x". An empty builder is posted as an empty body, and pair order follows
        // the JSONObject key iteration.
        String stringBuffer = postDataBuilder.toString();

        // 去掉末尾的 &
        String postData = stringBuffer.isEmpty() ? stringBuffer : stringBuffer.substring(0, stringBuffer.length() - 1);
        Logger.info("====map:", "postData: " + postData);
        // WebView.postUrl sends these bytes as the body of a POST to pageUrl.
        webView.postUrl(pageUrl, EncodingUtils.getBytes(postData, "UTF-8"));
    }

    private void buildPostData() {
        JSONObject jsonObject = null;
        try {
            // A parse failure is caught below and only printed, leaving the builder empty so the
            // page gets an empty body.
            jsonObject = new JSONObject(requestValue);
            //遍历json对象的keys
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                // Each value is read as a string and URL-encoded in UTF-8, so spaces become "+"
                // and reserved characters become %XX escapes; keys are appended as they are.
                String val = URLEncoder.encode(jsonObject.getString(key).toString(), "utf-8");
                postDataBuilder.append(key + "=").append(val).append("&");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // 返回回调 (直接销毁)
    @Override
    public void onBackAction() {
        super.onBackAction();
        // Ends this activity after the base back handling runs, so back closes this page.
        finish();
    }

    /**
     * The report result is only logged; success, failure and cancel change no state.
     */
    private HttpCallback<HttpResult> withdrawCallback = new HttpCallback<HttpResult>() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onSuccess(HttpResult httpResult) {
            Logger.print("====msg_withdraw_ ： " + httpResult.toString());
        }

        @Override
        public void onFailure(HttpError error) {
            Logger.debug("====msg_withdraw_onError ： ", error.toString());
        }
    };

    /**
     * webView 相关 回调接口
     */
    private class WithdrawWebViewClient extends KdlcWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs on every page start, so each navigation whose URL contains monitorUrl repeats
            // the flag write and, when an id is present, the report request.
            super.onPageStarted(view, url, favicon);
            Logger.debug("====msg_withdraw_onPageStarted", ": this: " + url);
            // 监听网址是否包含指定的网址(已提现成功)
            if (url.contains(monitorUrl)) {
                //统计结果 所需要的值
                withdrawSuccessFlag = "1";
                // 1 表示 提现成功
                KDLCApplication.dataStore.putString("deposit_withdraw_is_succ", withdrawSuccessFlag);
                // 提现专用
                if (!CommonUtil.isEmpty(withdrawId)) {
                    // 提现成功之后 上报提现结果
                    Logger.warn("====msg_withdraw_onPageStarted", ": 即信提现上报========" + withdrawId);
                    HttpParams httpParams = new HttpParams();
                    httpParams.add("withdraw_id", withdrawId);
                    DepositWebviewActivity.this.sendRequest(uploadUrl, httpParams, withdrawCallback);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
