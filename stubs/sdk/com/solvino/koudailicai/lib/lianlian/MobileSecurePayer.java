// Stand-in for the LianLian mobile pay SDK's payer (a payment service, not served). pay and payAuth
// take the order JSON the app's server gave (payParams), keep its no_order in orderCode, and answer on
// the given Handler, as message `what`, with the result string the SDK gives: always that the user
// left the payment unpaid (ret_code 1006).
package com.solvino.koudailicai.lib.lianlian;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {

    /** The order of the last payment started (the no_order of its payParams). */
    public static String orderCode;

    public boolean pay(String json, Handler handler, int what, Context context, boolean isTestServer) {
        return payAuth(json, handler, what, context, isTestServer);
    }

    public boolean payAuth(String json, Handler handler, int what, Context context, boolean isTestServer) {
        JSONObject order = BaseHelper.string2JSON(json);
        orderCode = order.optString("no_order");
        JSONObject result = new JSONObject();
        try {
            result.put("ret_code", "1006");
            result.put("ret_msg", "用户中途取消支付操作");
        } catch (JSONException e) {
            return false;
        }
        handler.sendMessage(handler.obtainMessage(what, result.toString()));
        return true;
    }
}
