// Stand-in for the LianLian mobile pay SDK's payer (a payment service, not served). pay and payAuth
// take the order JSON the app's server gave (payParams), keep its no_order in orderCode, and answer on
// the given Handler, as message `what`, with the result string the SDK gives: by default that the user
// left the payment unpaid (ret_code 1006). Only a test may set paidForTest, to get a paid result
// (ret_code 0000, signed with this stand-in's key, which ResultChecker knows); no main code sets it.
package com.solvino.koudailicai.lib.lianlian;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {

    /** The order of the last payment started (the no_order of its payParams). */
    public static String orderCode;

    /** Test hook only: true makes payments answer paid. Defaults to unpaid; main code never sets it. */
    public static boolean paidForTest = false;

    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBALjAY+AwtP7plmrbAxWMUiy7+j7lxizKeXtnUaOb5WWWXeJy6o6jKcuSU+KYt1UyyEDg6rsE1QgzuHQtof5bclWcqSIOre5WlYa23Y9F65WGymjq74k9xmQ0OFHQumoND+luC9r/zcxv9TpHwul8R48f4voJzMCc29tiqwLV67KDAgMBAAECgYA9bUpH2inzr3qhoJwP6A3SbdWwX/laHx/xFdMhEM5eznX8urSeJEXbN5XIe3pJS48lcyLYd6zVA01K43k+9uy2VaSYj+WvA4ybW+6u7SlNKg/ZYjpvDLRWRkV1WyEIBNCJ6ZLgveke0MMaRaQqogSqNrD949naz1i5/6tFReyfQQJBAOClNeYilBCJqYH9kJoVxVAIfQWs7ByjWcOMxCmWdfCxPnKVwgi80xTw83PBY+t53KlQW6J2vaG8HeoqV7DtV3MCQQDSibxQCjnPTAAR3SpCkN6H84e6EyiGHFsrMU1/x0SRAJ/R4sR764jmcu97IpQtuY61UbCOlDlWxI5Ou8alPdSxAkAIpDJLlP7vF+yOVIuwca/yYTE1+63leB8m145gLyqARMErNTmOjnzsLEyhIkpOr5ReavnraPfodc0Mye4vnyGjAkAftRqlO0UFkT6ZciOBLuw0sVqJjYUW3YJleOFhExOieuOW6n4I46oUes7STpzeXgm+CPV8I5qXFLcR6Hm8PRmhAkEArga5kNp2WvhGL3jiiP801DKARE3i1uFX8OfTXrj4cEP1sHELCnCaLx85khtkgpaF3PxWkOFcpp+J0sqslqx6ug==";

    public boolean pay(String json, Handler handler, int what, Context context, boolean isTestServer) {
        return payAuth(json, handler, what, context, isTestServer);
    }

    public boolean payAuth(String json, Handler handler, int what, Context context, boolean isTestServer) {
        JSONObject order = BaseHelper.string2JSON(json);
        orderCode = order.optString("no_order");
        JSONObject result = new JSONObject();
        try {
            if (paidForTest) {
                result.put("ret_code", "0000");
                result.put("ret_msg", "交易成功");
                result.put("result_pay", "SUCCESS");
                result.put("oid_partner", order.optString("oid_partner"));
                result.put("no_order", orderCode);
                result.put("money_order", order.optString("money_order"));
                result.put("sign_type", "RSA");
                result.put("sign", Rsa.sign(ResultChecker.signContent(result), PRIVATE_KEY));
            } else {
                result.put("ret_code", "1006");
                result.put("ret_msg", "用户中途取消支付操作");
            }
        } catch (JSONException e) {
            return false;
        }
        handler.sendMessage(handler.obtainMessage(what, result.toString()));
        return true;
    }
}
