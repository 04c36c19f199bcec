// Stand-in server (for the app's backend): one request as an endpoint sees it, and the answers it
// gives in the app's shape: {"code": 0, "message": "", "data": ...}; code -2 asks the user to log in.
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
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

    /** The logged-in user, or null. */
    public JsonObject user() {
        return data.sessions.get(session());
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
}
