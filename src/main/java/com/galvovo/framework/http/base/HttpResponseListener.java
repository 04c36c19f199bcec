package com.galvovo.framework.http.base;

import com.galvovo.framework.http.HttpError;

/**
 * The answer to one request: the body (or, through app.http.callback.HttpManager, its data field)
 * or the error.
 */
public interface HttpResponseListener {

    void onSuccess(String result);

    void onFailure(HttpError error);
}
