/*
 * Receives the outcome of a typed request: a parsed result, a filtered notice, or an error.
 */
package app.http.callback;

import com.galvovo.framework.http.HttpError;

public interface ResponseCallback<T> {
    void onSuccess(T result);
    void onFiltered();
    void onFailure(HttpError error);
}
