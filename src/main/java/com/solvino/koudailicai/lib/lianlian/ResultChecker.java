package com.solvino.koudailicai.lib.lianlian;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Checks that a LianLian payment result is genuine: its RSA sign over its other fields.
 */
public class ResultChecker {

    public static final int RESULT_INVALID_PARAM = 0;
    public static final int RESULT_CHECK_SIGN_FAILED = 1;
    public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

    /** LianLian's public key: not in the tree, and none is made here, so no result passes the check. */
    private static final String LIANLIAN_PUBLIC_KEY = "";

    private final String content;

    public ResultChecker(String content) {
        this.content = content;
    }

    public int checkSign() {
        JSONObject result = BaseHelper.string2JSON(content);
        String sign = result.optString("sign");
        if (sign.length() == 0 || !"RSA".equalsIgnoreCase(result.optString("sign_type"))) {
            return RESULT_INVALID_PARAM;
        }
        return Rsa.doCheck(signContent(result), sign, LIANLIAN_PUBLIC_KEY) ? RESULT_CHECK_SIGN_SUCCEED
                : RESULT_CHECK_SIGN_FAILED;
    }

    /**
     * What LianLian signs: "key=value" of every non-empty field but sign, sorted by key, joined with "&".
     */
    static String signContent(JSONObject result) {
        List<String> keys = new ArrayList<String>();
        Iterator<String> it = result.keys();
        while (it.hasNext()) {
            String key = it.next();
            if (!"sign".equals(key) && result.optString(key).length() > 0) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(result.optString(key));
        }
        return sb.toString();
    }
}
