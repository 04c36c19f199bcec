/*
 * Sends GET and POST requests through a framework HTTP manager, and handles each successful body
 * no sooner than 500 ms after the request was sent. There are two result paths. get, post and
 * sendRequest pass the data field of a parsed HttpResponse2 to an HttpResponseListener. getTyped
 * and postTyped choose the result type from the callback's generic ResponseCallback argument. Both
 * paths show any depositMessage in a dialog on the current activity, guarded by the shared
 * filterDialog and filterShowing state, and both ask HttpFilterControl before reporting errors.
 * getInstance creates one static instance lazily.
 */
package app.http.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import app.http.request.ApiRequest;
import app.http.request.HttpResponse2;

import com.solvino.koudailicai.lib.http.HttpFilterControl;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.util.ActivityStackManager;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpClient;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.galvovo.framework.http.request.HttpRequest;
import com.android.volley.RequestQueue;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
    /**
     * Does the actual transport. cancel and getRequestQueue delegate to it unchanged.
     */
    private com.galvovo.framework.http.HttpManager httpClient;
    /**
     * Compared as text against the response's code field, so only the exact string "0" counts as
     * success.
     */
    public final static String CODE_SUCCESS = "0";

    public final static int CODE_CANCELLED = -2;


    private Context context;

    public static volatile HttpManager instance;


    /**
     * Uses double-checked locking on the volatile field. The context from the first call is kept,
     * and later calls ignore their argument.
     */
    public static HttpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpManager(context);
                }
            }
        }
        return instance;
    }

    private HttpManager() {

    }

    private HttpManager(Context context) {
        this.httpClient = com.galvovo.framework.http.HttpManager.getInstance(context);
        this.context = context;
    }


    /**
     * new Handler() binds to the Looper of the thread that builds the instance, which is the first
     * getInstance caller. All delayed result handling runs on that thread, and building the
     * instance on a thread without a Looper throws.
     */
    Handler handler = new Handler();

    public void get(String urlPath, HttpRequest request, final HttpResponseListener listener) {
        // Taken before the request goes out, so the delay computed on success counts the network
        // time against the 500 ms floor.
        final long startTime = System.currentTimeMillis();
        urlPath = StringUtil.buildUrl(urlPath);
        Logger.debug("====msg_http_kdlc_get", urlPath);
        httpClient.get(urlPath, request, new HttpResponseListener() {
            @Override
            public void onFailure(HttpError error) {
                // Transport failures are not delayed. deliverResult copies any server payload into
                // the error first.
                deliverResult(error, listener);
            }

            @Override
            public void onSuccess(final String result) {
                // 从发出请求起至少500ms后再处理结果
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleRawResponse(result, listener);
                    }
                }, 500 - System.currentTimeMillis() + startTime);
            }
        });
    }

    public void post(String urlPath, HttpRequest request, final HttpResponseListener listener) {
        final long startTime = System.currentTimeMillis();
        urlPath = StringUtil.buildUrl(urlPath);
        Logger.debug("====msg_http_kdlc_post", urlPath);
        httpClient.post(urlPath, request, new HttpResponseListener() {
            @Override
            public void onFailure(HttpError error) {
                deliverResult(error, listener);
            }

            @Override
            public void onSuccess(final String result) {
                // The delay is 500 ms minus the elapsed time. An answer after 200 ms waits 300 ms
                // more. An answer after 700 ms gives -200, which Handler treats as zero, so it
                // runs at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleRawResponse(result, listener);
                    }
                }, 500 - System.currentTimeMillis() + startTime);
            }
        });
    }
    /**
     * POSTs a request bean: the bean's fields, by their names, are the form parameters.
     */
    public void sendRequest(String urlPath, HttpRequest request, HttpResponseListener listener) {
        // Same behaviour as post: the URL is built, the result is delayed, and the body is parsed
        // as HttpResponse2.
        post(urlPath, request, listener);
    }

    /**
     * Written by both response handlers. It only holds the activity that the last message dialog
     * was shown on.
     */
    private Activity currentActivity;
    /**
     * Does nothing when the listener is null. Otherwise the body is parsed twice: once as
     * HttpResponse2 for code, data and message, and once as a raw JSONObject to read
     * depositMessage.
     */
    private void handleRawResponse(String result, HttpResponseListener listener) {
        if (listener != null) {
            HttpResponse2 response = JsonUtil.fromJson(result, HttpResponse2.class);
            if (response != null) {
                String code = response.getCode();
                JSONObject resultObject = null;
                try {
                    // If this parse fails, resultObject stays null and only the dialog step is
                    // skipped. Success or failure is still decided from the HttpResponse2 parse.
                    resultObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(resultObject != null){
                    String filterMsg = resultObject.optString("depositMessage");
                    Logger.info("====msg_filter:-------" + filterMsg);
                    if(!StringUtil.isEmpty(filterMsg)){
                        // With no current activity the message is only logged, and the result is
                        // still delivered below.
                        currentActivity = ActivityStackManager.getInstance().currentActivity();

                        if(currentActivity == null){
                            Logger.info("====msg_filter: currentActivity is null but set filter code true33333");
                        }else {
                            // While an earlier message dialog is still up, this response is
                            // dropped here and the listener gets no callback.
                            if (filterShowing){
                                return;
                            }
                            filterDialog =  DialogUtils.showMessageDialog(currentActivity,filterMsg);
                            if(filterDialog != null){
                                // filterShowing is set only when a dialog was actually returned.
                                // Dismissing it clears the flag so the next depositMessage can
                                // show again.
                                filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        filterShowing = false;
                                    }
                                });
                                filterShowing = true;
                            }
                        }
                    }
                }
                // On success the listener receives only the data field, not the whole body.
                if (code.equals(CODE_SUCCESS)) {
                    listener.onSuccess(response.getData());
                } else {
                    // Only non-success bodies go to HttpFilterControl. When it returns true, the
                    // listener gets no call at all.
                    if(HttpFilterControl.getInstance().filter(result)){
                        Logger.print("网络请求已经被上层拦截了。");
                    }else {
                        com.galvovo.framework.http.HttpError error = new com.galvovo.framework.http.HttpError();
                        error.setCode(Integer.valueOf(code));
                        error.setMessage(response.getMessage());
                        // If message is empty, info is used instead. For example,
                        // {"code":"3","message":"","info":"x"} reaches the listener with code 3
                        // and message "x".
                        if (StringUtil.isEmpty(error.getMessage())) {
                            error.setMessage(response.getInfo());
                        }
                        // The full body is kept so the listener can read fields that HttpResponse2
                        // does not map.
                        error.setResponse(result);
                        if (!StringUtil.isEmpty(response.getData()))
                            error.setExtraData(response.getData());
                        Logger.debug("====msg_err_setdata:", "http11: " + response.getData());
                        listener.onFailure(error);
                    }
                }
            } else {
                // A body that does not parse as HttpResponse2 becomes CODE_PARSE with an empty
                // message.
                HttpError error = new HttpError(HttpError.CODE_PARSE, "");
                listener.onFailure(error);
            }
        }
    }

    /**
     * Transport errors can still carry a server body. When they do, its data field is parsed out
     * and set on the error before the listener sees it.
     */
    private void deliverResult(HttpError error, HttpResponseListener listener) {
        if (listener != null) {
            // 设置data
            if (error.getResponse() != null && error.getResponse().length() > 0) {
                HttpResponse2 kdlcResponse = JsonUtil.fromJson(error.getResponse(), HttpResponse2.class);
                if (kdlcResponse != null) {
                    error.setData(kdlcResponse.getData());
                }
            }
            listener.onFailure(error);
        }
    }


    public void cancel(Object tag) {
        httpClient.cancel(tag);
    }

    /**
     * Cancels the requests made under this tag, e.g. a closing screen's data key.
     */
    public void setTag(Object tag) {
        // Has the same effect as cancel. It stores no tag.
        cancel(tag);
    }

    public RequestQueue getRequestQueue() {
        return httpClient.getQueue();
    }


    /**
     * The result type is the concrete type argument of ResponseCallback, as the callback's class or
     * its nearest superclass that implements it declares it.
     */
    private void handleTypedResponse(String result, ResponseCallback callback) {
        // Parsed below only to look for depositMessage.
        JSONObject resultObject = null;
        if (callback != null) {


            // 从回调实现的泛型参数中取出期望的结果类型
            Type responseType = null;
            // A subclass of a class such as ErrorToastCallback declares no interfaces of its own, so
            // its superclasses are read too; among the interfaces the ResponseCallback one counts,
            // wherever it stands.
            for (Class<?> c = callback.getClass(); c != null && responseType == null; c = c.getSuperclass()) {
                // Only one level is read per class. An interface that extends ResponseCallback<T>
                // is not followed, so its T is not found.
                for (Type type : c.getGenericInterfaces()) {
                    if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ResponseCallback.class) {
                        responseType = ((ParameterizedType) type).getActualTypeArguments()[0];
                        Logger.print("", "=======" + responseType);
                    }
                }
            }
            // A raw ResponseCallback, whose class gives no type argument, fails here on the
            // handler thread.
            if (responseType == null) {
                throw new RuntimeException("callback not set responseclass");
            }

            try {
                resultObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(resultObject != null){
                String filterMsg = resultObject.optString("depositMessage");
                Logger.info("====msg_filter:-------" + filterMsg);
                if(!StringUtil.isEmpty(filterMsg)){
                    currentActivity = ActivityStackManager.getInstance().currentActivity();

                    if(currentActivity == null){
                        Logger.info("====msg_filter: currentActivity is null but set filter code true444444");
                    }else {
                        // As in handleRawResponse, a response that arrives while the dialog is up
                        // is dropped without any callback.
                        if (filterShowing)
                            return;
                        filterDialog =  DialogUtils.showMessageDialog(currentActivity,filterMsg);
                        if(filterDialog != null){
                            filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    filterShowing = false;
                                }
                            });
                            filterShowing = true;
                        }
                    }
                }
            }


            // Unlike the raw path, every body, successful ones included, is checked here first. A
            // filtered body produces onFiltered instead of a result.
            if(HttpFilterControl.getInstance().filter(result)){
                Logger.print("","请求被上层拦截。。。。。");
                callback.onFiltered();
            }else {
                // The classes are compared with ==, so only exactly JSONObject or exactly
                // HttpResponse2 leads to a callback. A subclass such as EmptyKdlcResponse matches
                // neither branch.
                if (responseType == JSONObject.class) {
                    Logger.print("","type is JsonObject");
                    try {
                        // The whole body is passed without checking code, so this callback sees
                        // server error bodies as successes too.
                        callback.onSuccess(new JSONObject(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(new HttpError(HttpError.CODE_PARSE, ""));
                    }
                } else if (responseType == HttpResponse2.class) {

                    Logger.print("","type is KDLCResponseBean");
                    HttpResponse2 response = JsonUtil.fromJson(result,
                            HttpResponse2.class);

                    if (response != null) {
                        String code = response.getCode();
                        // Here the whole HttpResponse2 is passed on success, not just its data
                        // field as in handleRawResponse.
                        if (CODE_SUCCESS.equals(code)) {
                            callback.onSuccess(response);
                        } else {
                            com.galvovo.framework.http.HttpError error = new com.galvovo.framework.http.HttpError();
                            error.setCode(Integer.valueOf(code));
                            error.setMessage(response.getMessage());
                            if (StringUtil.isEmpty(error.getMessage())) {
                                error.setMessage(response.getInfo());
                            }
                            error.setResponse(result);
                            Logger.debug("====msg_err_setdata:", "http22: " + response.getData());
                            if (!StringUtil.isEmpty(response.getData()))
                                error.setExtraData(response.getData());
                            callback.onFailure(error);
                        }
                    } else {
                        callback.onFailure(new HttpError(HttpError.CODE_PARSE, ""));
                    }

                }
            }
        }
    }

    /**
     * Same URL building and 500 ms floor as get, but the result goes through handleTypedResponse.
     */
    public void getTyped(String urlPath, HttpRequest request, final ResponseCallback callback) {
        final long startTime = System.currentTimeMillis();
        urlPath = StringUtil.buildUrl(urlPath);
        Logger.print("====msg_base_get_url", urlPath.toString());
        httpClient.get(urlPath, request, new HttpResponseListener() {
            @Override
            public void onFailure(HttpError error) {
                // Network failures go straight to the callback, without the data copying done by
                // deliverResult.
                callback.onFailure(error);
            }

            @Override
            public void onSuccess(final String result) {
                Logger.print("====msgbase_get_result", result.toString());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleTypedResponse(result, callback);
                    }
                }, 500 - System.currentTimeMillis() + startTime);
            }
        });
    }

    /**
     * POST form of getTyped, with the same delay and the same type-based dispatch.
     */
    public void postTyped(String urlPath, HttpRequest request, final ResponseCallback callback) {
        final long startTime = System.currentTimeMillis();
        urlPath = StringUtil.buildUrl(urlPath);
        Logger.print("====msg_basepost_url", urlPath.toString());
        httpClient.post(urlPath, request, new HttpResponseListener() {
            @Override
            public void onFailure(HttpError error) {
                callback.onFailure(error);
            }

            @Override
            public void onSuccess(final String result) {
                Logger.print("====msg_basepost_result", result.toString());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleTypedResponse(result, callback);
                    }
                }, 500 - System.currentTimeMillis() + startTime);
            }
        });
    }

    /**
     * Static, while filterShowing is per instance. With the single instance from getInstance, both
     * describe the same dialog.
     */
    private static Dialog filterDialog;
    /**
     * True from when a message dialog is shown until it is dismissed. While it is true, new
     * responses that carry a depositMessage are dropped.
     */
    public  boolean filterShowing = false;
}
