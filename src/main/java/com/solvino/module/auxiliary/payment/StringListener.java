package com.solvino.module.auxiliary.payment;

import com.galvovo.framework.http.volley.VolleyError;

public interface StringListener {

    void onSuccess(String baseResult);

    void onError(VolleyError error);

    void onFailure(String baseResult);
}
