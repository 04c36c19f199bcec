/*
 * Plain holder for a response with an int type, an int code, string data and a message.
 */
package com.solvino.module.auxiliary.event;

public class Response {

    /**
     * Named values for type; setType accepts any int without checking, and an unset type is 0,
     * equal to TYPE_ZERO.
     */
    public static final int TYPE_ZERO = 0x000;
    public static final int TYPE_ONE = 0x001;

    /* 类型 */
    private int type;
    /* 代码 */
    private int code;
    /* 数据 */
    private String data;

    /**
     * Public, so it can also be written directly without going through setMessage.
     */
    public String message;

    public Response() {
    }

    public Response(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public static void reset() {

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
