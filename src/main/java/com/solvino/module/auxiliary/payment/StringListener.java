/*
 * String-based result callbacks plus a Volley error hook; ChargeRequest receives one as its
 * callback.
 */
package com.solvino.module.auxiliary.payment;

import com.android.volley.VolleyError;

public interface StringListener {

    void onSuccess(String baseResult);

    void onError(VolleyError error);

    void onFailure(String baseResult);
}
