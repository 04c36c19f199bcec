/*
 * Three outcomes reported by RetryRequest; onFailure may receive null after a network error.
 */
package com.solvino.module.auxiliary.payment;

import org.json.JSONObject;

public interface ResponseListener {

    void onSuccess(JSONObject baseResult);

    void onFailure(JSONObject baseResult);

    void onTimeout();
}
