/*
 * Holds a reply's three text fields. Data stays unparsed, so each caller turns it into its own
 * type. The code is text, so compare it as a string.
 */
package network.http.result;

/**
 * 接口应答：code("0" 为成功)、message 与 data(JSON 文本)。
 */
public class HttpResult {
    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }

}
