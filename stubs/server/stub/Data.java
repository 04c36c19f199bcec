// Stand-in server (for the app's backend): the data it answers from, read from the plain JSON files
// in stubs/data at start; the run's changes (new users, sessions, balances ...) stay in memory.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class Data {
    private static final Gson GSON = new Gson();

    /** config.json: config index -> URL (the table the app's GlobalConfig reads). */
    public final JsonObject config;
    /** app.json: launch images, upgrade, red dots and news, tabs, pop boxes. */
    public final JsonObject app;
    /** home.json: the home page layout (banners, blocks, icons, notices ...). */
    public final JsonObject home;
    /** account.json: the account tab's menus, invite texts and notices (trumpet). */
    public final JsonObject account;
    /** products.json: product channels and products. */
    public final JsonObject products;
    /** users.json: users with phone, passwords, balances (in fen), cards and vouchers. */
    public final JsonArray users;

    public final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    /** What devices reported (device-report, app-push-token), by device id. */
    public final Map<String, JsonObject> devices = new HashMap<String, JsonObject>();
    private final Random random = new Random();

    Data(File dir) throws Exception {
        config = read(dir, "config.json").getAsJsonObject();
        app = read(dir, "app.json").getAsJsonObject();
        home = read(dir, "home.json").getAsJsonObject();
        account = read(dir, "account.json").getAsJsonObject();
        products = read(dir, "products.json").getAsJsonObject();
        users = read(dir, "users.json").getAsJsonArray();
    }

    private static JsonElement read(File dir, String name) throws Exception {
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }

    public JsonObject userByPhone(String phone) {
        for (JsonElement user : users) {
            if (str(user.getAsJsonObject(), "phone").equals(phone)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    String newSession(JsonObject user) {
        String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        sessions.put(sid, user);
        return sid;
    }

    /** "Sends" a 6-digit SMS code: prints it on the console, as the SMS gateway would have sent it. */
    public String sendSms(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in SMS] to " + phone + " (" + purpose + "): code " + code);
        return code;
    }

    /** True once for the code last sent to the phone. */
    public boolean useSms(String phone, String code) {
        boolean right = !code.isEmpty() && code.equals(smsCodes.get(phone));
        if (right) {
            smsCodes.remove(phone);
        }
        return right;
    }

    /** A JSON object from keys and values (strings, numbers, booleans, JSON or plain objects). */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : tree(v));
        }
        return o;
    }

    public static JsonElement tree(Object value) {
        return GSON.toJsonTree(value);
    }

    public static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    public static long num(JsonObject o, String key) {
        String v = str(o, key);
        return v.isEmpty() ? 0 : Long.parseLong(v);
    }

    public static JsonObject copy(JsonElement e) {
        return e.deepCopy().getAsJsonObject();
    }
}
