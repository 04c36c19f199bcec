// Stand-in server (for the app's backend): one request as an endpoint sees it, and the answers it
// gives in the app's shape: {"code": 0, "message": "", "data": ...}; code -2 asks the user to log in.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Call {
    public final String path;
    /** The query and the body (form or JSON) together. */
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Data data;
    private final HttpExchange exchange;

    Call(HttpExchange exchange, Data data) throws Exception {
        this.exchange = exchange;
        this.data = data;
        this.path = exchange.getRequestURI().getPath();
        readForm(exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        String text = body.toString("UTF-8").trim();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            // an upload (a picture): its size stands for it
            params.put("upload_bytes", String.valueOf(body.size()));
        } else if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            readForm(text);
        }
    }

    private void readForm(String form) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The first of the given parameter names that the request holds, or "". */
    public String param(String... names) {
        for (String name : names) {
            String value = params.get(name);
            if (value != null) {
                return value.trim();
            }
        }
        return "";
    }

    /** The SESSIONID the app sends as a cookie (or as a parameter, as its web pages do). */
    public String session() {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("SESSIONID")) {
                    return kv[1];
                }
            }
        }
        return param("SESSIONID", "sid");
    }

    /** The logged-in user, or null (also once the session has outlived its lifetime). */
    public JsonObject user() {
        return data.sessionUser(session());
    }

    /** Starts a session for the user and sets its cookie; returns the session id. */
    public String login(JsonObject user) {
        String sid = data.newSession(user);
        exchange.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + sid + "; Path=/");
        return sid;
    }

    public JsonObject ok(JsonElement data) {
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    /** Success with the given keys at the top level (where the callers read them there). */
    public JsonObject ok(Object... keysAndValues) {
        JsonObject answer = Data.obj(keysAndValues);
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        return answer;
    }

    public JsonObject fail(int code, String message) {
        return Data.obj("code", code, "message", message);
    }

    public JsonObject needLogin() {
        return fail(-2, "登录已失效，请重新登录");
    }

    /** One page (page, pageSize: 1 and 15 when not given; page 0 counts as the first) of a list. */
    public JsonArray page(List<JsonObject> all) {
        int page = Math.max(1, Integer.parseInt(param("page").isEmpty() ? "1" : param("page")));
        int size = Integer.parseInt(param("pageSize").isEmpty() ? "15" : param("pageSize"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** A bank's page (as "html") asking the 6-digit password (twice with confirm) for an order; it posts back to action. */
    public JsonObject passwordForm(String action, String text, String orderId, boolean confirm) {
        return Data.obj("html", "<html><body><form method=\"post\" action=\"" + action + "\"><p>" + text
                + "</p><input type=\"hidden\" name=\"order_id\" value=\"" + orderId + "\"/><input type=\"password\" name=\"password\"/>"
                + (confirm ? "<input type=\"password\" name=\"confirm\"/>" : "")
                + "<input type=\"submit\" value=\"确定\"/></form></body></html>");
    }

    /** A page (as "html") that shows the text and goes on to the address at once (back into the app). */
    public JsonObject redirect(String url, String text) {
        return Data.obj("html", "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url + "\"/></head><body><p>" + text
                + "</p></body></html>");
    }
}
