/*
 * Runs one charge step of a payment flow: onRequest shows a loading dialog and posts params to the
 * built URL, with payParamsListener and errorListener, fields not declared here, receiving the
 * reply. startPay and showErrorDialog are the overridden hooks for a reply: the first reads
 * payParams and hands them to MobileSecurePayer, the second shows the server message and posts a
 * LoginEvent once it is confirmed. Callers must set params with setParams before onFinish, since
 * onFinish resends exactly that field.
 */
package com.solvino.module.auxiliary.payment;

import android.os.Handler;

import com.solvino.koudailicai.domain.UserBankCardInfo;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.http.HttpRequestPost;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.lib.lianlian.MobileSecurePayer;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.dialog.PasswordErrorDialog;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.module.auxiliary.event.LoginEvent;
import com.galvovo.codec.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.galvovo.widget.dialog.AlertDialog2;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeRequest extends PaymentFlow {

    private String url;

    /**
     * Only fills in the fields; nothing is sent until onRequest or onFinish runs.
     */
    public ChargeRequest(BaseActivity activity, Handler handler, StringListener callback, String url) {
        this.url = url;
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onRequest(HttpParams params, String password) {
        dialog = DialogUtils.showLoadingDialog(activity, password);
        String requestUrl = StringUtil.buildUrl(url);
        HttpRequestPost mRequest = new HttpRequestPost(requestUrl,
                payParamsListener,
                errorListener, params);
        // Volley DefaultRetryPolicy with a 36000 ms timeout and 0 retries, so a slow or failed
        // charge is never resent automatically.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(36000, 0, 1f));
        RequestManager.addRequest(mRequest, this);
    }

    @Override
    public void onFinish() {
        String password = "";
        onRequest(params, password); // the answer goes on (payParamsListener: 0 retries, 2002 pays by the SDK)
    }

    @Override
    protected void startPay(JSONObject response) {
        Logger.log("YYDBChargerManger", "doWhenCode2002");
        try {
            // A reply without payParams throws JSONException here, so neither onMessage nor the
            // payment SDK runs.
            payParams = response.getString("payParams");
            onMessage(payParams);
            new MobileSecurePayer().pay(payParams, handler, 1, activity, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void showErrorDialog(JSONObject response) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            // optString gives an empty string when message is absent, so the dialog still opens.
            PasswordErrorDialog.showPasswordError(activity, response.optString("message") + "", new AlertDialog2.ConfirmClickListener() {
                @Override
                public void onClick(AlertDialog2 alertDialog) {
                    if (alertDialog != null) {
                        alertDialog.close();
                    }
                    EventBus.getDefault().post(new LoginEvent());
                }
            });
            // Runs after the dialog is shown, so a missing code field only skips this log line.
            Logger.print("====resultCode：", "一元夺宝充值code：  " + response.getInt("code"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public HttpParams getParams() {
        return params;
    }

    public void setParams(HttpParams params) {
        this.params = params;
    }

    /**
     * Stores the value in the payChannel field.
     */
    public void setPayInfo(String payInfo) {
        this.payChannel = payInfo;
    }

    public void setBankCard(UserBankCardInfo bankCard) {
        this.selectedCard = bankCard;
    }

}
