/*
 * T is the parsed type handed to onSuccess; errors arrive as the framework's HttpError.
 */
package network.http.callback;

import com.galvovo.framework.http.HttpError;

/**
 * 网络请求的回调：成功时给出解析后的结果，失败时给出错误，请求被取消时通知。
 */
public interface HttpCallback<T> {

    void onSuccess(T result);

    void onFailure(HttpError error);

    void onCancel();
}
