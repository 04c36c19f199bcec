// Stand-in server (for the app's backend): the endpoints the start and the main tabs call:
// the config table, launch/ad images, upgrade, red dots, pop box, device and push-token reports.
package stub;

import static stub.Data.num;
import static stub.Data.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StartEndpoints {
    static void register(Router router) {
        router.on("/app/config", StartEndpoints::config);
        router.on("/app/launch-img", StartEndpoints::image);
        router.on("/app/index-adv", StartEndpoints::image);
        router.on("/app/banner-adv", StartEndpoints::image);
        router.on("/app/upgrade", StartEndpoints::upgrade);
        router.on("/page/reddot-info", StartEndpoints::redDots);
        router.on("/page/pop-box", StartEndpoints::popBox);
        router.on("/app/device-report", StartEndpoints::deviceReport);
        router.on("/app/app-push-token", StartEndpoints::pushToken);
    }

    /** data: config index -> value (mostly URLs), as GlobalConfig reads it. */
    static JsonObject config(Call call) {
        return call.ok(call.data.config);
    }

    /** The launch image or an ad: isNew when the app's cached version (curConfVersion) differs. */
    static JsonObject image(Call call) {
        JsonObject image = Data.copy(call.data.app.getAsJsonObject("images").get(call.path.substring(5)));
        image.addProperty("isNew", !str(image, "curConfVersion").equals(call.param("curConfVersion", "version")));
        return call.ok(image);
    }

    /** has_upgrade when the app's version (appVersion) is older than the data's new_version. */
    static JsonObject upgrade(Call call) {
        JsonObject upgrade = Data.copy(call.data.app.get("upgrade"));
        String current = call.param("appVersion", "app_version", "version");
        boolean newer = !current.isEmpty() && compare(str(upgrade, "new_version"), current) > 0;
        upgrade.addProperty("has_upgrade", newer ? 1 : 0);
        upgrade.addProperty("code", 0);
        upgrade.addProperty("message", "");
        return upgrade;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i].replaceAll("\\D.*", "")) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** The newest time of each kind of news (activity, notice, report), the register pop texts, tabs. */
    static JsonObject redDots(Call call) {
        JsonObject answer = Data.copy(call.data.app.get("reddot"));
        for (String kind : new String[] {"activity", "notice", "report"}) {
            long newest = 0;
            for (JsonElement news : call.data.app.getAsJsonArray("news")) {
                if (str(news.getAsJsonObject(), "kind").equals(kind)) {
                    newest = Math.max(newest, num(news.getAsJsonObject(), "time"));
                }
            }
            answer.addProperty("last" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + "Time", newest);
        }
        answer.add("tabIsShow", call.data.app.get("tabIsShow"));
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        return answer;
    }

    /** The first open pop box after the one the app last closed (box_id); status 0 when none is left. */
    static JsonObject popBox(Call call) {
        long closed = call.param("box_id").isEmpty() ? 0 : Long.parseLong(call.param("box_id"));
        for (JsonElement box : call.data.app.getAsJsonArray("pop_boxes")) {
            JsonObject b = box.getAsJsonObject();
            if (num(b, "id") > closed && num(b, "status") == 1) {
                JsonObject answer = Data.copy(b);
                answer.addProperty("code", 0);
                answer.addProperty("message", "");
                return answer;
            }
        }
        return call.ok("status", 0);
    }

    static JsonObject deviceReport(Call call) {
        device(call, call.param("identifyID")).add("report", Data.tree(call.params));
        return call.ok();
    }

    static JsonObject pushToken(Call call) {
        if (call.param("device_id").isEmpty() && call.param("registration_id").isEmpty()) {
            return call.fail(1, "缺少设备标识");
        }
        device(call, call.param("device_id")).addProperty("registration_id", call.param("registration_id"));
        return call.ok();
    }

    private static JsonObject device(Call call, String id) {
        if (!call.data.devices.containsKey(id)) {
            call.data.devices.put(id, new JsonObject());
        }
        return call.data.devices.get(id);
    }
}
