/*
 * Payment flow that sends the recharge request as soon as it is started. Callers set params and
 * selectedCard first. startPay, startPayment and pay each go through onFinish, which loads the
 * recharge address and then posts params under a channel-matching loading message.
 */
package com.solvino.module.auxiliary.payment;

import android.os.Handler;

import com.solvino.koudailicai.domain.UserBankCardInfo;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.view.BaseActivity;

public class SmartMatchPayment extends PaymentFlow {

    /**
     * Uses the empty parent constructor and assigns the shared fields directly.
     */
    public SmartMatchPayment(BaseActivity activity, Handler handler, StringListener callback) {
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        this.onCancel();

        // Runs after onCancel so that rechargeUrl is set before onRequest reads it.
        onRequest(this.params, "支付通道智能匹配中");
    }

    /**
     * 开始支付: 先 setSelectedCard 和 setParams
     */
    public void startPay() { onFinish(); }
    public void startPayment() { onFinish(); }
    public void pay() { onFinish(); }

    public HttpParams getParams() {
        return params;
    }

    public void setParams(HttpParams params) {
        this.params = params;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setSelectedCard(UserBankCardInfo selectedCard) {
        this.selectedCard = selectedCard;
    }
}
