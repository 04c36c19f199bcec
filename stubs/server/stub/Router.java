// Stand-in server (for the app's backend): routes each request by its path to one endpoint.
package stub;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Every host name maps to this server, so only the path picks the endpoint.
 *
 * To add an endpoint: in the class of its area (StartEndpoints, HomeEndpoints, AccountEndpoints, or a
 * new XxxEndpoints class with a static register(Router) that StubServer's constructor calls), write
 *
 *     router.on("/area/name", AreaEndpoints::name);
 *     static JsonObject name(Call call) { ... return call.ok(data); }
 *
 * An endpoint only for a logged-in user is registered with router.loggedIn(path, AreaEndpoints::name)
 * and written as name(Call call, JsonObject user): a request without a user is answered call.needLogin().
 *
 * Read the request with call.param("key"), the logged-in user with call.user() (or null), the data files
 * through call.data (Data.java; an area's own file with call.data.file("area.json"); changes stay in memory
 * for the run); answer with call.ok(data) ({"code":0,"message":"","data":data}), call.ok("key", value, ...)
 * (keys at the top level) or call.fail(code, message). Print what an SMS or a bank would have sent with
 * System.out.
 */
public final class Router {
    public interface Endpoint {
        JsonObject answer(Call call) throws Exception;
    }

    public interface UserEndpoint {
        JsonObject answer(Call call, JsonObject user) throws Exception;
    }

    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private Endpoint otherwise = Router::none;

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** An endpoint for the logged-in user; without one it answers that a login is needed. */
    public void loggedIn(String path, UserEndpoint endpoint) {
        on(path, call -> {
            JsonObject user = call.user();
            return user == null ? call.needLogin() : endpoint.answer(call, user);
        });
    }

    /** The endpoint of the paths that have none of their own nor their folder's (at first: none). */
    public void otherwise(Endpoint endpoint) {
        otherwise = endpoint;
    }

    /** The endpoint of the path, or else the one registered for its folder as "/folder/*", or else the otherwise one. */
    JsonObject answer(Call call) throws Exception {
        Endpoint endpoint = endpoints.getOrDefault(call.path, endpoints.getOrDefault(call.path.substring(0, call.path.lastIndexOf('/') + 1) + "*", otherwise));
        synchronized (call.data) {
            return endpoint.answer(call);
        }
    }

    /** The answer for a path no endpoint serves. */
    static JsonObject none(Call call) {
        System.out.println("[stand-in server] no endpoint for " + call.path);
        return call.fail(-1, "stand-in server: no endpoint for " + call.path);
    }
}
