// Stand-in server (for the app's backend): the data it answers from, read from the plain JSON files
// in stubs/data at start (an area's own file at its first use); the run's changes (new users, sessions,
// balances ...) stay in memory. Also the small helpers the endpoints share (find, yuan, masks).
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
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
    /** The areas' own data files (invest.json, money.json ...), each read at its first use. */
    private final Map<String, JsonObject> files = new HashMap<String, JsonObject>();
    private final File dir;

    public final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
    /** users.json's session_seconds: a session ends that long after its login. */
    public long sessionSeconds;
    private final Map<String, Long> sessionStarts = new HashMap<String, Long>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    /** What devices reported (device-report, app-push-token), by device id. */
    public final Map<String, JsonObject> devices = new HashMap<String, JsonObject>();
    private final Random random = new Random();

    Data(File dir) throws Exception {
        this.dir = dir;
        config = read(dir, "config.json").getAsJsonObject();
        config.remove("_comment");
        app = read(dir, "app.json").getAsJsonObject();
        home = read(dir, "home.json").getAsJsonObject();
        account = read(dir, "account.json").getAsJsonObject();
        products = read(dir, "products.json").getAsJsonObject();
        JsonObject usersFile = read(dir, "users.json").getAsJsonObject();
        users = usersFile.getAsJsonArray("users");
        sessionSeconds = num(usersFile, "session_seconds");
    }

    /** An area's data file (stubs/data/name), read at its first use; the run's changes to it stay. */
    public synchronized JsonObject file(String name) throws Exception {
        if (!files.containsKey(name)) {
            files.put(name, read(dir, name).getAsJsonObject());
        }
        return files.get(name);
    }

    private static JsonElement read(File dir, String name) throws Exception {
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }

    public JsonObject userByPhone(String phone) {
        return byId(users, "phone", phone);
    }

    public JsonObject userByUid(String uid) {
        return byId(users, "uid", uid);
    }

    String newSession(JsonObject user) {
        String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        sessions.put(sid, user);
        sessionStarts.put(sid, System.currentTimeMillis());
        return sid;
    }

    /** The session's user, or null (a session past its lifetime is ended). */
    JsonObject sessionUser(String sid) {
        Long start = sessionStarts.get(sid);
        if (start != null && System.currentTimeMillis() - start > sessionSeconds * 1000) {
            sessions.remove(sid);
            sessionStarts.remove(sid);
        }
        return sessions.get(sid);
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

    /** The first object of the array whose key holds the value (an empty value finds none), or null. */
    public static JsonObject byId(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (!value.isEmpty() && str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Fen as yuan with two decimals: 31850000 gives "318500.00". */
    public static String yuan(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /** A phone number as lists show it: 138****0001. */
    public static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    /** The last four digits of a card number. */
    public static String tail(String cardNo) {
        return cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
    }

    /** An ID card number as pages show it: its first and last four characters. */
    public static String maskId(String id) {
        return id.length() > 8 ? id.substring(0, 4) + "**********" + id.substring(id.length() - 4) : id;
    }

    /** True when the user has a pay password and this is it. */
    public static boolean payPasswordRight(JsonObject user, String password) {
        return !str(user, "pay_password").isEmpty() && str(user, "pay_password").equals(password);
    }
}
