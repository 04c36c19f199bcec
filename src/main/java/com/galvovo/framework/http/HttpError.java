package com.galvovo.framework.http;

/**
 * A failed request: either the server's answer with a non-success code (code, message, the whole
 * body as response and its data field), or a transport failure with one of the codes below.
 */
public class HttpError extends Exception {

    /**
     * The request failed on the way: timeout, server error, refused answer.
     */
    public static final int CODE_NETWORK = 20001;
    /**
     * No connection could be made.
     */
    public static final int CODE_NO_CONNECTION = 20002;
    /**
     * The body could not be parsed.
     */
    public static final int CODE_PARSE = 20003;

    private int code;
    private String message;
    private String response;
    private String data;
    private String extraData;

    public HttpError() {
    }

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The whole body of the answer, null for a transport failure without one.
     */
    public String getResponse() {
        return response;
    }

    public String getResponseBody() {
        return response;
    }

    public String getBody() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * The data field of the answer's body.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + code + ", message=" + message + ", response=" + response + "}";
    }
}
