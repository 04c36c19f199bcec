// Stand-in server (for the app's backend): the home page (/app/new-index-v3), built from
// home.json, products.json and the logged-in user; the products tab's channel lists
// (/project/project-list, /project/get-project-list-all) from products.json.
package stub;

import static stub.Data.num;
import static stub.Data.obj;
import static stub.Data.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HomeEndpoints {
    static void register(Router router) {
        router.on("/app/new-index-v3", HomeEndpoints::home);
        router.on("/project/project-list", HomeEndpoints::projectList);
        router.on("/project/get-project-list-all", HomeEndpoints::projectListAll);
    }

    static JsonObject home(Call call) {
        JsonObject home = call.data.home;
        JsonObject user = call.user();
        JsonObject announce = home.getAsJsonObject("announce");
        JsonObject platform = Data.copy(home.get("platform_info"));
        platform.addProperty("user_sum", String.valueOf(num(platform, "user_sum_base") + call.data.users.size()));
        platform.remove("user_sum_base");
        // Guests see empty earnings, which hides them.
        JsonObject profits = user == null ? obj("is_sign", false, "last_day_profits", "", "total_money", "")
                : obj("is_sign", user.get("signed_today").getAsBoolean(),
                        "last_day_profits", str(user, "last_day_profits"),
                        "total_money", String.valueOf(num(user, "remain_money") + num(user, "hold_money")));
        // A block's is_login "1" sends a guest to log in; a logged-in user's blocks open their pages.
        JsonArray blocks = home.getAsJsonArray("block_data").deepCopy();
        for (JsonElement b : blocks) {
            b.getAsJsonObject().addProperty("is_login", user == null ? str(b.getAsJsonObject(), "is_login") : "0");
        }
        JsonObject data = obj("profits_data", profits,
                "banner_data", home.get("banner_data"),
                "block_data", blocks,
                "scrollbars", home.get("scrollbars"),
                "announce_data", str(announce, "data"), "announce_type", num(announce, "type"), "announce_url", str(announce, "url"),
                "project_data", projects(call.data, user),
                "currently_data", obj("currently_info", home.get("currently_info"), "guarantee_info", home.get("guarantee_info"),
                        "platform_info", platform, "icon_info", home.get("icon_info")));
        JsonObject status = statusBar(call.data, user);
        if (status != null) {
            data.add("status_bar", status);
        }
        return call.ok(data);
    }

    /** The products marked "home"; novice products only for guests and novice users. */
    private static JsonArray projects(Data data, JsonObject user) {
        boolean novice = user == null || num(user, "is_novice") == 1;
        JsonArray list = new JsonArray();
        for (JsonElement e : data.products.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (num(p, "home") == 1 && (novice || num(p, "novice") == 0)) {
                long left = num(p, "total_money") - num(p, "invested_money");
                list.add(obj("id", str(p, "id"), "project_name", str(p, "project_name"), "apr", str(p, "apr"),
                        "type", str(p, "type"), "type_param", "", "type_channel", str(p, "channel"), "type_tab", "0",
                        "words_1", str(p, "period") + "天", "words_2", (num(p, "min_invest") / 100) + "元起投",
                        "investable", String.valueOf(left), "over_desc", left > 0 ? "" : "已售罄",
                        "corner_mark", p.get("corner_mark")));
            }
        }
        return list;
    }

    /** Type 1 (register/log in) for guests, 2 (open the custodian account), 3 (the novice product). */
    private static JsonObject statusBar(Data data, JsonObject user) {
        JsonObject bars = data.home.getAsJsonObject("status_bar");
        if (user == null) {
            return bars.getAsJsonObject("guest");
        }
        if (num(user, "dep_type") == 0) {
            return bars.getAsJsonObject("no_deposit");
        }
        if (num(user, "is_novice") == 1) {
            for (JsonElement e : data.products.getAsJsonArray("products")) {
                if (num(e.getAsJsonObject(), "novice") == 1) {
                    return obj("type", 3, "project_id", str(e.getAsJsonObject(), "id"), "project_title", str(e.getAsJsonObject(), "project_name"));
                }
            }
        }
        return null;
    }

    /** One channel's products, those on sale first (status 1), then the sold-out ones (status 7). */
    static JsonObject projectList(Call call) {
        JsonArray onSale = new JsonArray(), soldOut = new JsonArray();
        for (JsonElement e : call.data.products.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "channel").equals(call.param("channelId"))) {
                JsonObject row = projectRow(p);
                (str(row, "status").equals("1") ? onSale : soldOut).add(row);
            }
        }
        onSale.addAll(soldOut);
        JsonObject platform = call.data.home.getAsJsonObject("platform_info");
        return call.ok("projects", onSale, "platform_sum", obj("user_sum", String.valueOf(num(platform, "user_sum_base") + call.data.users.size()),
                "invest_total", str(platform, "invest_total")));
    }

    /** Channel 16, all products: the novice ones as one group, then one group per channel (the app skips empty ones). */
    static JsonObject projectListAll(Call call) {
        JsonArray products = call.data.products.getAsJsonArray("products");
        JsonArray novice = new JsonArray(), groups = new JsonArray();
        for (JsonElement e : products) {
            if (num(e.getAsJsonObject(), "novice") == 1) {
                novice.add(projectRow(e.getAsJsonObject()));
            }
        }
        for (JsonElement c : call.data.products.getAsJsonArray("channels")) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : products) {
                JsonObject p = e.getAsJsonObject();
                if (num(p, "novice") == 0 && str(p, "channel").equals(str(c.getAsJsonObject(), "id"))) {
                    rows.add(projectRow(p));
                }
            }
            groups.add(obj("desc", str(c.getAsJsonObject(), "name"), "channel_id", str(c.getAsJsonObject(), "id"), "data", rows));
        }
        return call.ok("new_user_project", obj("desc", "新手专享", "channel_id", "", "data", novice),
                "channel_project_data", groups, "risk_msg", str(call.data.products, "risk_msg"));
    }

    private static JsonObject projectRow(JsonObject p) {
        long total = num(p, "total_money"), invested = num(p, "invested_money");
        boolean open = invested < total;
        return obj("id", num(p, "id"), "name", str(p, "project_name"), "apr", str(p, "apr"), "period", str(p, "period"),
                "is_day", "1", "is_novice", str(p, "novice"), "type", num(p, "trust") == 1 ? "3" : "1", "status", open ? "1" : "7", "status_show", open ? "立即投资" : "已售罄",
                "success_percent", total == 0 ? 0 : invested * 100 / total, "success_number", str(p, "investors"),
                "repayment_desc", "到期还本付息", "is_transfer", "0", "is_deposit", 1, "show_deposit", 0,
                "corner_mark", p.get("corner_mark"));
    }
}
