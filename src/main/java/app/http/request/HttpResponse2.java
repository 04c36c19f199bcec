package app.http.request;

/**
 * The body every API answers with: a code ("0" for success), a message (some answers put it in
 * info instead) and the payload as JSON text in data. Typed answers extend it with their fields.
 */
public class HttpResponse2 {

    private String code;
    private String message;
    private String info;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HttpResponse2{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
