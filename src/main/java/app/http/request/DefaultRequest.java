/*
 * A request bean with fixed settings: its tag is its class name, it sends the user agent and
 * session cookie, it never caches, and its parameters come from its own serialized fields.
 */
package app.http.request;

import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.codec.JsonUtil;
import com.galvovo.framework.http.request.HttpRequest;
import com.android.volley.RetryPolicy;
import com.android.volley.DefaultRetryPolicy;


import java.util.HashMap;
import java.util.Map;

public class DefaultRequest extends HttpRequest{
    @Override
    public Object getTag() {
        // Requests of the same class share one tag, so cancelling by that tag affects all of them.
        return getClassName();
    }

    @Override
    public Map<String, String> getCookie() {
        Map<String,String> cookie = new HashMap<>();
        cookie.put("User-Agent", StringUtil.getUserAgent());
        if(!StringUtil.isEmpty(KDLCApplication.instance.getSessionId()))
            cookie.put("Cookie","SESSIONID="+KDLCApplication.instance.getSessionId());
        return cookie;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // A new policy is made on each call: 10 s timeout and one retry, which grows to 20 s with
        // multiplier 1.
        return new DefaultRetryPolicy(10 * 1000, 1, 1f);
    }

    @Override
    public boolean isSetCache() {
        return false;
    }

    /**
     * Serializes this object and reads the result back as a string map, so a subclass's fields
     * reach the request without setParams.
     */
    @Override
    public HashMap<String, String> getParams() {
        // A request bean's own fields, by their names, are its parameters (none here).
        return JsonUtil.fromJson(JsonUtil.toJson(this), HttpParams.class);
    }
}
