// Stand-in server (for the app's backend): registering, logging in and out, resetting the login
// password, user info and the account tab (/account/new-home, notice trumpet).
package stub;

import static stub.Data.num;
import static stub.Data.obj;
import static stub.Data.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class AccountEndpoints {
    static void register(Router router) {
        router.on("/user/reg-get-code", AccountEndpoints::registerCode);
        router.on("/user/register", AccountEndpoints::register);
        router.on("/user/login", AccountEndpoints::login);
        router.on("/user/reset-pwd-code", AccountEndpoints::resetCode);
        router.on("/user/verify-reset-password", AccountEndpoints::verifyReset);
        router.on("/user/reset-password", AccountEndpoints::resetPassword);
        router.loggedIn("/user/info", AccountEndpoints::info);
        router.on("/user/logout", AccountEndpoints::logout);
        router.on("/account/new-home", AccountEndpoints::accountHome);
        router.on("/page/notice-trumpet", AccountEndpoints::trumpet);
    }

    /** Code 0 (SMS sent) for a new phone, 1001 (log in instead) for a registered one. */
    static JsonObject registerCode(Call call) {
        String phone = call.param("phone");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return call.fail(1, "手机号码格式不正确");
        }
        if (call.data.userByPhone(phone) != null) {
            return call.fail(1001, "该手机号已注册，请直接登录");
        }
        call.data.sendSms(phone, "register");
        return call.ok("is_invited", 0);
    }

    static JsonObject register(Call call) {
        String phone = call.param("phone", "username");
        String password = call.param("password", "pwd");
        if (call.data.userByPhone(phone) != null) {
            return call.fail(1001, "该手机号已注册，请直接登录");
        }
        if (!call.data.useSms(phone, call.param("code", "captcha", "sms_code"))) {
            return call.fail(1, "验证码错误");
        }
        if (password.length() < 6 || password.length() > 16) {
            return call.fail(1, "密码须为6-16位");
        }
        long uid = 1000;
        for (JsonElement u : call.data.users) {
            uid = Math.max(uid, num(u.getAsJsonObject(), "uid"));
        }
        JsonObject user = obj("uid", uid + 1, "phone", phone, "password", password, "pay_password", "",
                "realname", "", "id_card", "", "nickname", "", "head_img", "", "real_verify", 0, "dep_type", 0,
                "is_novice", 1, "signed_today", false, "remain_money", 0, "hold_money", 0, "total_profits", 0,
                "last_day_profits", 0, "points", 0, "unread_messages", 0, "trade_count", 0, "project_count", 0,
                "packet_count", 0, "invite_count", 0, "cards", new JsonArray(), "vouchers", new JsonArray());
        call.data.users.add(user);
        return loggedIn(call, user);
    }

    static JsonObject login(Call call) {
        JsonObject user = call.data.userByPhone(call.param("username", "phone"));
        if (user == null) {
            return call.fail(1, "该手机号尚未注册");
        }
        if (!str(user, "password").equals(call.param("password", "pwd"))) {
            return call.fail(1, "用户名或密码错误");
        }
        return loggedIn(call, user);
    }

    /** data: the session and the user's flags (the custodian account's too), under the names the app keeps them in its preferences. */
    private static JsonObject loggedIn(Call call, JsonObject user) {
        JsonObject data = baseInfo(user);
        data.addProperty("sessionid", call.login(user));
        DepositEndpoints.addState(data, user);
        return call.ok(data);
    }

    private static JsonObject baseInfo(JsonObject user) {
        int cards = user.getAsJsonArray("cards").size();
        return obj("uid", num(user, "uid"), "username", str(user, "phone"), "realname", str(user, "realname"),
                "id_card", str(user, "id_card"), "real_verify_status", str(user, "real_verify"),
                "card_bind_status", cards > 0 ? "1" : "0", "bank_card_count", String.valueOf(cards),
                "set_paypwd_status", str(user, "pay_password").isEmpty() ? "0" : "1",
                "is_novice", str(user, "is_novice"), "phone_change_available", "1",
                "show_process", "0", "show_process_bank_phone", "0");
    }

    static JsonObject resetCode(Call call) {
        String phone = call.param("phone", "username");
        if (call.data.userByPhone(phone) == null) {
            return call.fail(1, "该手机号尚未注册");
        }
        call.data.sendSms(phone, "reset password");
        return call.ok();
    }

    /** Checks the code without using it up: reset-password takes it again. */
    static JsonObject verifyReset(Call call) {
        String phone = call.param("phone", "username");
        String code = call.param("code", "captcha", "sms_code");
        return !code.isEmpty() && code.equals(call.data.smsCodes.get(phone)) ? call.ok() : call.fail(1, "验证码错误");
    }

    static JsonObject resetPassword(Call call) {
        String phone = call.param("phone", "username");
        JsonObject user = call.data.userByPhone(phone);
        String password = call.param("password", "pwd");
        if (user == null || !call.data.useSms(phone, call.param("code", "captcha", "sms_code"))) {
            return call.fail(1, "验证码错误");
        }
        if (password.length() < 6 || password.length() > 16) {
            return call.fail(1, "密码须为6-16位");
        }
        user.addProperty("password", password);
        return call.ok();
    }

    static JsonObject info(Call call, JsonObject user) {
        JsonArray bbs = new JsonArray();
        bbs.add("bbs_sid=" + call.session());
        bbs.add("bbs_uid=" + str(user, "uid"));
        return call.ok("base_info", baseInfo(user), "nickname", str(user, "nickname"), "avatar_url", str(user, "head_img"),
                "upload_count", 0, "bbs_cookie", bbs, "hide_bank_pwd_entrance", "0", "pop_notice", "0",
                "tabIsShow", call.data.app.get("tabIsShow"));
    }

    static JsonObject logout(Call call) {
        call.data.sessions.remove(call.session());
        return call.ok("tabIsShow", call.data.app.get("tabIsShow"));
    }

    /** The account tab: balances (fen), counts, menus (desc "{count}" filled in), new vouchers once; a guest's is empty. */
    static JsonObject accountHome(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            user = obj("uid", 0, "dep_type", 0, "remain_money", 0, "hold_money", 0, "total_profits", 0, "trade_count", 0,
                    "project_count", 0, "packet_count", 0, "packet_money", 0, "invite_count", 0, "unread_messages", 0, "points", 0,
                    "vouchers", new JsonArray());
        }
        JsonObject account = call.data.account;
        JsonArray fresh = new JsonArray();
        if (call.param("data_of_voucher").equals("1")) {
            for (JsonElement v : user.getAsJsonArray("vouchers")) {
                if (num(v.getAsJsonObject(), "new") == 1) {
                    JsonObject shown = Data.copy(v); // the popup reads a cash voucher's deduction in yuan
                    if (num(shown, "type") == 1) {
                        shown.addProperty("deduction", Data.yuan(num(shown, "deduction")));
                    }
                    fresh.add(shown);
                    v.getAsJsonObject().addProperty("new", 0);
                }
            }
        }
        JsonObject invite = Data.copy(account.get("invite_detail"));
        invite.addProperty("count", str(user, "invite_count"));
        JsonObject data = obj("total_profits", str(user, "total_profits"),
                "total_money", String.valueOf(num(user, "remain_money") + num(user, "hold_money")),
                "hold_money", str(user, "hold_money"), "remain_money", str(user, "remain_money"),
                "trade_count", str(user, "trade_count"), "project_count", str(user, "project_count"),
                "new_read_count", str(user, "unread_messages"), "voucher_count", String.valueOf(user.getAsJsonArray("vouchers").size()),
                "packet_count", str(user, "packet_count"), "packet_money", Data.yuan(num(user, "packet_money")),
                "intergration_count", num(user, "points"),
                "invite_count", str(user, "invite_count"),
                "fund_access", 1, "fortune_type", "", "user_dep_type", str(user, "dep_type"), "is_new_guide", str(account, "is_new_guide"),
                "deposit_succ_notice", "0", "deposit_succ_content", "", "redpacket_tab", "0",
                "trades_log_red_point", "0", "trades_log_desc", "", "invite_detail", invite, "show_user_mission", "1",
                "head_img", str(user, "head_img"), "red_point", num(user, "unread_messages") > 0 ? "1" : "0",
                "voucher_red_point", fresh.size() > 0 ? "1" : "0", "voucher_data", fresh,
                "voucher_content", "您有" + fresh.size() + "张新的优惠券", "exp_money_red_point", "0", "people_center_red_point", "0",
                "kdb_experience_money_h5", account.get("kdb_experience_money_h5"));
        data.add("menu", menus(account.getAsJsonObject("menu"), data));
        data.add("more_asset_menu", menus(account.getAsJsonObject("more_asset_menu"), data));
        return call.ok(data);
    }

    /** The menus with "{name}" in an item's desc (or, in the top row, its valueItem's value) filled in. */
    private static JsonObject menus(JsonObject groups, JsonObject values) {
        JsonObject filled = Data.copy(groups);
        for (Map.Entry<String, JsonElement> group : filled.entrySet()) {
            for (JsonElement e : group.getValue().getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject().has("valueItem") ? e.getAsJsonObject().getAsJsonObject("valueItem") : e.getAsJsonObject();
                String key = item == e ? "desc" : "value";
                String text = str(item, key);
                for (Map.Entry<String, JsonElement> v : values.entrySet()) {
                    text = text.replace("{" + v.getKey() + "}", str(values, v.getKey()));
                }
                item.addProperty(key, text);
            }
        }
        return filled;
    }

    /** trumpet.<place>: the last notice in the file of each place (account_home, recharge, withdraw, ...). */
    static JsonObject trumpet(Call call) {
        JsonObject trumpet = new JsonObject();
        for (JsonElement e : call.data.account.getAsJsonArray("trumpet")) {
            JsonObject notice = Data.copy(e);
            String place = str(notice, "place");
            notice.remove("place");
            trumpet.add(place, obj("attention_display", "1", "attention", notice.size() > 0 ? notice : null)); // only a place: the flag, no notice
        }
        return call.ok("trumpet", trumpet);
    }
}
