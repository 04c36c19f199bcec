// Stand-in server (for the app's backend): the member center and rewards: levels, missions,
// presents, sign-in, privileges, points and the points mall, addresses, shake, red packets, vouchers,
// invites and shares. The levels, missions, presents, goods, prizes ... are in stubs/data/member.json;
// each user's growth, points, sign-ins, claims, addresses, shakes, packets and invites in users.json.
package stub;

import static stub.Data.byId;
import static stub.Data.mask;
import static stub.Data.num;
import static stub.Data.obj;
import static stub.Data.str;
import static stub.Data.yuan;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class MemberEndpoints {
    private static final Random RANDOM = new Random();

    static void register(Router router) {
        router.loggedIn("/user-level/home", MemberEndpoints::home);
        router.loggedIn("/user-level/get-mission-integral", MemberEndpoints::claimMission);
        router.loggedIn("/user-level/receive-present", MemberEndpoints::receivePresent);
        router.loggedIn("/user-level/mission-list", MemberEndpoints::missionList);
        router.loggedIn("/user-level/details", MemberEndpoints::growthDetails);
        router.on("/user-level/intro", MemberEndpoints::levelIntro);
        router.on("/user-level/privilege-list", MemberEndpoints::privilegeList);
        router.loggedIn("/user-level/pre-sign-in", MemberEndpoints::preSignIn);
        router.loggedIn("/user-level/earn", MemberEndpoints::earn);
        router.loggedIn("/user-level/sign-in", MemberEndpoints::earn);
        router.on("/intergration/home", MemberEndpoints::mall);
        router.on("/intergration/index.html", MemberEndpoints::mallPage);
        router.loggedIn("/intergration/details", MemberEndpoints::pointsDetails);
        router.loggedIn("/intergration/sign-in", MemberEndpoints::signWays);
        router.loggedIn("/intergration/earn", MemberEndpoints::earnPoints);
        router.on("/intergration/rules", MemberEndpoints::page);
        router.on("/intergration/prize-detail", MemberEndpoints::prizePage);
        router.loggedIn("/intergration/user-address-list", MemberEndpoints::receivers);
        router.loggedIn("/intergration/user-address", MemberEndpoints::receiverDefaults);
        router.loggedIn("/intergration/user-address-add", MemberEndpoints::saveReceiver);
        router.loggedIn("/intergration/user-address-edit", MemberEndpoints::saveReceiver);
        router.loggedIn("/intergration/user-address-del", MemberEndpoints::deleteReceiver);
        router.loggedIn("/intergration/convert", MemberEndpoints::convert);
        router.loggedIn("/intergration/detail-record-address", MemberEndpoints::claimPrize);
        router.loggedIn("/user-address/list", MemberEndpoints::addresses);
        router.loggedIn("/user-address/add", MemberEndpoints::saveAddress);
        router.loggedIn("/user-address/edit", MemberEndpoints::saveAddress);
        router.loggedIn("/daily-shake/get-remain-times", MemberEndpoints::shakeTimes);
        router.loggedIn("/daily-shake/daily-shake-award", MemberEndpoints::shake);
        router.loggedIn("/daily-shake/get-award-records", MemberEndpoints::shakeRecords);
        router.loggedIn("/daily-shake/share-success", MemberEndpoints::shakeShared);
        router.on("/daily-shake/recent-awards", MemberEndpoints::recentAwards);
        router.on("/shake/crazy_shake.php", MemberEndpoints::crazyInfo);
        router.loggedIn("/shake/shake_detail.php", MemberEndpoints::crazyShake);
        router.on("/shake/crazy.html", MemberEndpoints::crazyPage);
        router.on("/page/regular", MemberEndpoints::page);
        router.loggedIn("/activity/success-up", MemberEndpoints::shared);
        router.on("/page/share-info", MemberEndpoints::shareInfo);
        router.loggedIn("/account/packet-list", MemberEndpoints::packets);
        router.loggedIn("/account/get-user-shared-packets", MemberEndpoints::sharedPackets);
        router.loggedIn("/voucher/show-vouchers", MemberEndpoints::vouchers);
        router.loggedIn("/voucher/choose-object", MemberEndpoints::voucherFriends);
        router.loggedIn("/voucher/present-voucher", MemberEndpoints::presentVoucher);
        router.loggedIn("/coupon/convert", MemberEndpoints::redeem);
        router.loggedIn("/account/my-invite", MemberEndpoints::myInvite);
        router.loggedIn("/account/new-user-invite", MemberEndpoints::newInvite);
        router.loggedIn("/account/new-user-invite-list", MemberEndpoints::inviteList);
        router.on("/invite/my-invite", MemberEndpoints::invitePage);
        router.loggedIn("/account/send-invite-sms", MemberEndpoints::inviteSms);
    }

    static JsonObject member(Call call) throws Exception {
        return member(call.data);
    }

    /** The server's member.json (a test may change it for the run). */
    public static JsonObject member(Data data) throws Exception {
        return data.file("member.json");
    }

    static String today() {
        return day(0);
    }

    private static String day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The user's list under the key (made empty when the user has none yet, as a newly registered user). */
    static JsonArray list(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, new JsonArray());
        }
        return user.getAsJsonArray(key);
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- levels, missions, presents

    /** The highest level whose growth the user has reached. */
    private static int level(JsonObject member, JsonObject user) {
        int level = 0;
        for (JsonElement l : member.getAsJsonArray("levels")) {
            if (num(user, "growth") >= num(l.getAsJsonObject(), "integral")) {
                level = (int) num(l.getAsJsonObject(), "level");
            }
        }
        return level;
    }

    private static long levelIntegral(JsonObject member, int level) {
        JsonArray levels = member.getAsJsonArray("levels");
        return num(levels.get(Math.min(level, levels.size() - 1)).getAsJsonObject(), "integral");
    }

    /** Adds growth and its record (the growth details list, newest first). */
    static void addGrowth(JsonObject user, long value, String note) {
        user.addProperty("growth", num(user, "growth") + value);
        list(user, "growth_records").add(obj("date", today().substring(0, 7), "mark", 1, "integral_value", "+" + value, "note", note, "time", now()));
    }

    /** A mission's state for the user: 1 done and not claimed, 2 claimed, 3 still to do. */
    private static int missionStatus(JsonObject mission, JsonObject user) {
        if (contains(list(user, "claimed_missions"), claimKey(mission))) {
            return 2;
        }
        boolean done;
        switch (str(mission, "kind")) {
            case "sign_in": done = contains(list(user, "signed_days"), today()); break;
            case "register": done = true; break;
            case "real_name": done = num(user, "real_verify") == 1; break;
            case "bind_card": done = list(user, "cards").size() > 0; break;
            case "first_invest": done = num(user, "trade_count") > 0; break;
            case "invite": done = num(user, "invite_count") > 0; break;
            default: done = false;
        }
        return done ? 1 : 3;
    }

    /** Daily missions are claimed once a day, the others once. */
    private static String claimKey(JsonObject mission) {
        return str(mission, "kind").equals("sign_in") ? str(mission, "id") + "@" + today() : str(mission, "id");
    }

    private static JsonObject missionOf(JsonObject mission, JsonObject user) {
        int status = missionStatus(mission, user);
        return obj("id", str(mission, "id"), "type", str(mission, "kind"), "name", str(mission, "name"),
                "action", str(mission, "action"), "category", str(mission, "category"),
                "add_integral", "+" + str(mission, "add_integral") + "成长值", "limit_num", "1", "pop", num(mission, "pop"),
                "skip_info", status == 3 ? str(mission, "skip_info") : "",
                "complete_status", obj("status", status, "name", status == 1 ? "领取" : status == 2 ? "已领取" : "去完成", "is_limit", ""),
                "bonus_info", mission.has("bonus_info") ? mission.get("bonus_info") : new JsonArray());
    }

    static JsonObject home(Call call, JsonObject user) throws Exception {
        JsonObject member = member(call);
        int level = level(member, user);
        long growth = num(user, "growth"), next = levelIntegral(member, level + 1), from = levelIntegral(member, level);
        JsonArray privileges = new JsonArray();
        for (JsonElement p : member.getAsJsonArray("privileges")) {
            if (num(p.getAsJsonObject(), "level") <= level) {
                privileges.add(obj("name", str(p.getAsJsonObject(), "name"), "url", str(p.getAsJsonObject(), "url"), "desc", str(p.getAsJsonObject(), "desc")));
            }
        }
        JsonArray missions = new JsonArray();
        for (JsonElement m : member.getAsJsonArray("missions")) {
            missions.add(missionOf(m.getAsJsonObject(), user));
        }
        JsonArray presents = new JsonArray();
        int open = 0;
        for (JsonElement e : member.getAsJsonArray("presents")) {
            JsonObject p = Data.copy(e);
            int btn = contains(list(user, "claimed_presents"), str(p, "id")) ? 2 : num(p, "level") <= level ? 1 : 0;
            open += btn == 1 ? 1 : 0;
            p.addProperty("btn", String.valueOf(btn));
            p.remove("voucher");
            presents.add(p);
        }
        JsonObject answer = call.ok("user_level", obj("cur_level", level, "cur_integral", String.valueOf(growth),
                        "next_integral", String.valueOf(next), "dif_integral", String.valueOf(Math.max(0, next - growth)),
                        "percent", next > from ? Math.min(1.0, (growth - from) / (double) (next - from)) : 1.0,
                        "user_phone", mask(str(user, "phone")), "avatar_img", str(user, "head_img")),
                "user_privilege_count", String.valueOf(privileges.size()), "user_privilege", privileges,
                "is_sign", contains(list(user, "signed_days"), today()) ? 1 : 0, "rule_page", str(member, "rule_page"),
                "mission_list", missions, "present_config", presents, "present_times", String.valueOf(open), "upload_count", 0);
        int cached = call.param("level").isEmpty() ? -1 : Integer.parseInt(call.param("level"));
        if (cached >= 0 && cached < level) {
            JsonArray unlocked = new JsonArray();
            for (JsonElement p : member.getAsJsonArray("privileges")) {
                long at = num(p.getAsJsonObject(), "level");
                if (at > cached && at <= level) {
                    unlocked.add(str(p.getAsJsonObject(), "name"));
                }
            }
            answer.add("level_up", obj("level", level, "unlock_privileges", unlocked));
        }
        return answer;
    }

    /** Claims a done mission's growth once (by id, or a special mission by its pop: 1, 2, 3, 12). */
    static JsonObject claimMission(Call call, JsonObject user) throws Exception {
        JsonObject member = member(call);
        String special = call.param("special_mission");
        JsonObject mission = special.isEmpty() ? byId(member.getAsJsonArray("missions"), "id", call.param("id"))
                : byId(member.getAsJsonArray("missions"), "pop", special);
        if (mission == null) {
            return call.fail(1, "任务不存在");
        }
        int status = missionStatus(mission, user);
        if (status == 2) {
            return call.fail(1, "奖励已领取");
        }
        if (status == 3) {
            return call.fail(1, "任务尚未完成");
        }
        list(user, "claimed_missions").add(claimKey(mission));
        addGrowth(user, num(mission, "add_integral"), str(mission, "name"));
        return special.isEmpty() ? call.ok() : call.ok("rrb", member.getAsJsonObject("rewards").get(special));
    }

    /** Puts a present's voucher into the user's vouchers once, when the user's level has reached it. */
    static JsonObject receivePresent(Call call, JsonObject user) throws Exception {
        JsonObject member = member(call);
        JsonObject present = byId(member.getAsJsonArray("presents"), "id", call.param("voucher_id"));
        if (present == null) {
            return call.fail(1, "礼包不存在");
        }
        if (contains(list(user, "claimed_presents"), str(present, "id"))) {
            return call.fail(1, "礼包已领取");
        }
        if (num(present, "level") > level(member, user)) {
            return call.fail(1, "等级不足，升级后再来领取吧");
        }
        list(user, "claimed_presents").add(str(present, "id"));
        addVoucher(user, Data.copy(present.get("voucher")));
        return call.ok(new JsonPrimitive("领取成功，" + str(present, "deduction") + str(present, "title") + "已放入您的账户"));
    }

    /** Gives the user a new voucher (its id the next free one). */
    static JsonObject addVoucher(JsonObject user, JsonObject voucher) {
        long id = 0;
        for (JsonElement v : list(user, "vouchers")) {
            id = Math.max(id, num(v.getAsJsonObject(), "id"));
        }
        voucher.addProperty("id", id + 1);
        voucher.addProperty("is_newdyr", "0");
        voucher.addProperty("is_present", 0);
        voucher.addProperty("new", 1);
        list(user, "vouchers").add(voucher);
        return voucher;
    }

    /** The missions still open (is_complete=0) or claimed (1), grouped by category. */
    static JsonObject missionList(Call call, JsonObject user) throws Exception {
        boolean claimed = call.param("is_complete").equals("1");
        JsonObject groups = new JsonObject();
        for (JsonElement e : member(call).getAsJsonArray("missions")) {
            JsonObject m = missionOf(e.getAsJsonObject(), user);
            if ((num(m.getAsJsonObject("complete_status"), "status") == 2) == claimed) {
                if (!groups.has(str(m, "category"))) {
                    groups.add(str(m, "category"), new JsonArray());
                }
                groups.getAsJsonArray(str(m, "category")).add(m);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> g : groups.entrySet()) {
            list.add(obj("title", g.getKey(), "data", g.getValue()));
        }
        return call.ok("mission_list", list);
    }

    /** The user's growth records, newest first, a page at a time. */
    static JsonObject growthDetails(Call call, JsonObject user) {
        return call.ok("integral_all", str(user, "growth").isEmpty() ? "0" : str(user, "growth"),
                "details", page(list(user, "growth_records"), call, true));
    }

    /** The page (page, pageSize; 1 and 15 by default) of the list, newest first when asked. */
    static JsonArray page(JsonArray all, Call call, boolean newestFirst) {
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        int size = call.param("pageSize").isEmpty() ? 15 : Integer.parseInt(call.param("pageSize"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(newestFirst ? all.size() - 1 - i : i));
        }
        return out;
    }

    /** Every level with its privileges, and how many the user has; the list is left out when the app's configVersion is the current one. */
    static JsonObject privilegeList(Call call) throws Exception {
        JsonObject member = member(call);
        JsonArray levels = new JsonArray();
        for (JsonElement l : member.getAsJsonArray("levels")) {
            long level = num(l.getAsJsonObject(), "level");
            JsonArray data = new JsonArray();
            for (JsonElement p : member.getAsJsonArray("privileges")) {
                if (num(p.getAsJsonObject(), "level") <= level) {
                    data.add(p);
                }
            }
            levels.add(obj("level", level, "count", data.size(), "integral_value", num(l.getAsJsonObject(), "integral"), "data", data));
        }
        int mine = 0;
        for (JsonElement p : member.getAsJsonArray("privileges")) {
            mine += call.user() == null || num(p.getAsJsonObject(), "level") <= level(member, call.user()) ? 1 : 0;
        }
        JsonObject answer = call.ok("version", str(member, "privilege_version"), "privilege_count", mine);
        if (!call.param("configVersion").equals(str(member, "privilege_version"))) {
            answer.add("privilege_list", levels);
        }
        return answer;
    }

    /** The level intro page (会员等级说明): each level and the growth it needs. */
    static JsonObject levelIntro(Call call) throws Exception {
        StringBuilder body = new StringBuilder();
        for (JsonElement l : member(call).getAsJsonArray("levels")) {
            body.append("<p>VIP").append(num(l.getAsJsonObject(), "level")).append("：成长值").append(num(l.getAsJsonObject(), "integral")).append("</p>");
        }
        return ContentEndpoints.htmlPage("会员等级说明", body.toString());
    }

    // ---------------------------------------------------------------- daily sign-in

    /** The calendar (15 days either side of today), the three ways to sign and the week's run. */
    static JsonObject preSignIn(Call call, JsonObject user) throws Exception {
        JsonObject member = member(call);
        JsonArray signed = list(user, "signed_days");
        JsonArray records = new JsonArray();
        for (int d = -15; d <= 15; d++) {
            String date = day(d);
            boolean on = contains(signed, date);
            int type = on ? 4 : d < 0 ? 3 : d == 0 ? 1 : 2;
            records.add(obj("type", type, "month", String.valueOf(Integer.parseInt(date.substring(5, 7))),
                    "date", String.valueOf(Integer.parseInt(date.substring(8))), "msg", d == 0 ? (on ? "已签到" : "今日") : on ? "已签" : ""));
        }
        int run = 0;
        while (contains(signed, day(-run - (contains(signed, today()) ? 0 : 1)))) {
            run++;
        }
        String signedType = str(user, "signed_type");
        JsonArray types = new JsonArray();
        for (JsonElement e : member.getAsJsonArray("sign_types")) {
            JsonObject t = e.getAsJsonObject();
            int status = !contains(signed, today()) ? 1 : str(t, "type").equals(signedType) ? 2 : 0;
            types.add(obj("type", num(t, "type"), "status", status, "title", str(t, "title"), "desc", str(t, "desc")));
        }
        return call.ok(obj("calender", obj("sign_sum", String.valueOf(num(user, "points")), "cur_date", today(),
                        "sign_rules", str(member, "sign_rules"), "user_login_record", records),
                "intergration", types,
                "user", obj("lx_desc", "已连续签到" + run + "天", "week_sign_lx", String.valueOf(run), "push_time", str(member, "sign_push_time"))));
    }

    /** Signs today in once (type 1, 2 or 3 draws its points from its range) and adds the points. */
    static JsonObject earn(Call call, JsonObject user) throws Exception {
        JsonObject refused = signToday(call, user);
        if (refused != null) {
            return refused;
        }
        long points = num(user, "signed_points");
        return call.ok(obj("sign_res", obj("intergration", points, "msg1", "签到成功，获得" + points + "积分"),
                "capcity_data", member(call).get("sign_capacity")));
    }

    /** Null when signed in now (the points in signed_points), else the refusal. */
    private static JsonObject signToday(Call call, JsonObject user) throws Exception {
        JsonObject type = byId(member(call).getAsJsonArray("sign_types"), "type", call.param("type"));
        if (type == null) {
            return call.fail(1, "签到类型不正确");
        }
        if (contains(list(user, "signed_days"), today())) {
            return call.fail(1, "今天已经签过到了，明天再来吧");
        }
        long points = num(type, "min") + RANDOM.nextInt((int) (num(type, "max") - num(type, "min") + 1));
        list(user, "signed_days").add(today());
        user.addProperty("signed_type", str(type, "type"));
        user.addProperty("signed_points", points);
        addPoints(user, points, "每日签到（" + str(type, "title") + "）");
        return null;
    }

    /** Adds (or with a negative value takes) points and records it in the points history. */
    static void addPoints(JsonObject user, long points, String title) {
        user.addProperty("points", num(user, "points") + points);
        list(user, "points_records").add(obj("id", String.valueOf(list(user, "points_records").size() + 1), "title", title,
                "month", today().substring(0, 7), "mark", points >= 0 ? "1" : "2",
                "intergration", (points >= 0 ? "+" : "") + points, "created_at", now(), "detail_url", ""));
    }

    // ---------------------------------------------------------------- points mall

    /** The mall: the user's points, banners and the prizes by channel (one page holds them all). */
    static JsonObject mall(Call call) throws Exception {
        JsonObject mall = member(call).getAsJsonObject("mall");
        boolean first = call.param("page").isEmpty() || call.param("page").equals("1");
        JsonObject user = call.user();
        return call.ok("intergration", user == null ? 0 : num(user, "points"), "banner", mall.get("banner"),
                "prize_channel", first ? mall.get("prize_channel") : new JsonArray(), "prize", first ? mall.get("prize") : new JsonArray());
    }

    /** The points mall's page (积分商城): the user's points, the prizes and the way into the app's own mall, which opens each prize. */
    static JsonObject mallPage(Call call) throws Exception {
        JsonObject user = call.user();
        StringBuilder body = new StringBuilder(user == null ? "" : "<p>我的积分：" + num(user, "points") + "</p>");
        for (JsonElement p : member(call).getAsJsonObject("mall").getAsJsonArray("prize")) {
            body.append("<p>").append(str(p.getAsJsonObject(), "title")).append("：").append(str(p.getAsJsonObject(), "intergration")).append("积分</p>");
        }
        body.append("<p><a href=\"wap2app://app.launch/activity/clickgo?is_go=1&go_type=3\">去兑换</a></p>");
        return ContentEndpoints.htmlPage("积分商城", body.toString());
    }

    /** The user's points and their records, newest first (one month after another). */
    static JsonObject pointsDetails(Call call, JsonObject user) {
        return call.ok("intergration", String.valueOf(num(user, "points")), "details", page(list(user, "points_records"), call, true));
    }

    /** The ways to sign in for points (the old sign-in list), greyed once signed today. */
    static JsonObject signWays(Call call, JsonObject user) throws Exception {
        JsonArray ways = new JsonArray();
        for (JsonElement e : member(call).getAsJsonArray("sign_types")) {
            JsonObject t = e.getAsJsonObject();
            ways.add(obj("type", num(t, "type"), "title", str(t, "title"), "image_url", str(t, "image_url"),
                    "intergration", str(t, "min").equals(str(t, "max")) ? str(t, "min") : str(t, "min") + "-" + str(t, "max"),
                    "limit", str(t, "max"), "status", contains(list(user, "signed_days"), today()) ? "0" : "1"));
        }
        return call.ok("signin", ways);
    }

    static JsonObject earnPoints(Call call, JsonObject user) throws Exception {
        JsonObject refused = signToday(call, user);
        return refused != null ? refused : call.ok("msg", "签到成功，获得" + num(user, "signed_points") + "积分");
    }

    /** A plain page (rules and the like): its text in member.json pages.<path's last part, or type>. */
    static JsonObject page(Call call) throws Exception {
        String name = call.param("type").isEmpty() ? call.path.substring(call.path.lastIndexOf('/') + 1) : call.param("type");
        String text = str(member(call).getAsJsonObject("pages"), name);
        return obj("html", "<html><head><meta charset=\"utf-8\"></head><body><pre>" + text + "</pre></body></html>");
    }

    /** A prize's page: its text and the link that takes the app to the exchange (wap2app://.../intergration/address). */
    static JsonObject prizePage(Call call) throws Exception {
        JsonObject prize = byId(member(call).getAsJsonObject("mall").getAsJsonArray("prize"), "id", call.param("id"));
        return obj("html", "<html><head><meta charset=\"utf-8\"></head><body><h3>" + str(prize, "title") + "</h3><p>" + str(prize, "desc")
                + "</p><p>" + str(prize, "intergration") + "积分</p><a href=\"wap2app://app.launch/intergration/address?id=" + call.param("id")
                + "\">立即兑换</a></body></html>");
    }

    // ---------------------------------------------------------------- addresses

    /** An address as the points mall shows it (nid, name, phone and one line of address). */
    private static JsonObject receiver(JsonObject a) {
        return obj("nid", str(a, "id"), "name", str(a, "addressee"), "phone", str(a, "phone"),
                "address", str(a, "province") + str(a, "city") + str(a, "area") + str(a, "street"), "is_default", str(a, "is_default"));
    }

    static JsonObject receivers(Call call, JsonObject user) {
        JsonArray all = new JsonArray();
        JsonObject chosen = null;
        for (JsonElement e : list(user, "addresses")) {
            all.add(receiver(e.getAsJsonObject()));
            if (chosen == null || str(e.getAsJsonObject(), "is_default").equals("1")) {
                chosen = receiver(e.getAsJsonObject());
            }
        }
        JsonObject answer = call.ok("user_address", all);
        if (chosen != null) {
            answer.add("default_address", chosen);
        }
        return answer;
    }

    /** What a new address starts from: the user's name and phone. */
    static JsonObject receiverDefaults(Call call, JsonObject user) {
        return call.ok("name", str(user, "realname"), "phone", str(user, "phone"));
    }

    /** Refuses an empty name or address and a bad phone; the chosen default is the only one. */
    private static JsonObject checkAddress(Call call, String name, String phone, String street) {
        if (name.isEmpty()) {
            return call.fail(1, "请填写收货人姓名");
        }
        if (!phone.matches("1[3-9]\\d{9}")) {
            return call.fail(1, "手机号码格式不正确");
        }
        return street.isEmpty() ? call.fail(1, "请填写详细地址") : null;
    }

    private static JsonObject storeAddress(JsonObject user, String id, JsonObject fields) {
        JsonArray all = list(user, "addresses");
        JsonObject a = byId(all, "id", id);
        if (a == null) {
            long next = 0;
            for (JsonElement e : all) {
                next = Math.max(next, num(e.getAsJsonObject(), "id"));
            }
            a = obj("id", String.valueOf(next + 1));
            all.add(a);
            if (all.size() == 1) {
                fields.addProperty("is_default", "1");
            }
        }
        for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
            a.add(f.getKey(), f.getValue());
        }
        if (str(a, "is_default").equals("1")) {
            for (JsonElement e : all) {
                if (e != a) {
                    e.getAsJsonObject().addProperty("is_default", "0");
                }
            }
        }
        return a;
    }

    /** Adds (no nid) or edits (nid) an address from the points mall's form. */
    static JsonObject saveReceiver(Call call, JsonObject user) {
        String nid = call.param("nid");
        if (call.path.endsWith("edit") && byId(list(user, "addresses"), "id", nid) == null) {
            return call.fail(-10, "地址不存在");
        }
        JsonObject refused = checkAddress(call, call.param("name"), call.param("phone"), call.param("address"));
        if (refused != null) {
            return refused;
        }
        JsonObject a = storeAddress(user, nid, obj("addressee", call.param("name"), "phone", call.param("phone"), "province", "", "city", "",
                "area", "", "street", call.param("address"), "is_default", call.param("is_default").equals("1") ? "1" : "0"));
        return call.ok("nid", str(a, "id"));
    }

    static JsonObject deleteReceiver(Call call, JsonObject user) {
        JsonObject a = byId(list(user, "addresses"), "id", call.param("nid"));
        if (a == null) {
            return call.fail(1, "地址不存在");
        }
        list(user, "addresses").remove(a);
        return call.ok();
    }

    /** Exchanges a prize for points: it needs one of the user's addresses, stock and enough points. */
    static JsonObject convert(Call call, JsonObject user) throws Exception {
        JsonObject prize = byId(member(call).getAsJsonObject("mall").getAsJsonArray("prize"), "id", call.param("id"));
        if (prize == null) {
            return call.fail(1, "商品不存在");
        }
        JsonObject address = byId(list(user, "addresses"), "id", call.param("address_id"));
        if (address == null) {
            return call.fail(-10, "请选择收货地址");
        }
        if (num(prize, "limit") <= 0) {
            return call.fail(1, "商品已抢完");
        }
        if (num(user, "points") < num(prize, "intergration")) {
            return call.fail(1, "积分不足");
        }
        prize.addProperty("limit", String.valueOf(num(prize, "limit") - 1));
        prize.addProperty("scare_buy", num(prize, "limit") == 0 ? 1 : 0);
        addPoints(user, -num(prize, "intergration"), "兑换" + str(prize, "title"));
        list(user, "orders").add(obj("prize_id", str(prize, "id"), "title", str(prize, "title"), "address", receiver(address), "time", now()));
        return call.ok();
    }

    /** Sends a won prize (a shake or lottery record) to one of the user's addresses. */
    static JsonObject claimPrize(Call call, JsonObject user) {
        JsonObject address = byId(list(user, "addresses"), "id", call.param("nid"));
        if (address == null) {
            return call.fail(-10, "请选择收货地址");
        }
        JsonObject record = byId(list(user, "shake_records"), "id", call.param("record_id"));
        if (record == null) {
            return call.fail(1, "中奖记录不存在");
        }
        if (record.has("address")) {
            return call.fail(1, "该奖品已领取");
        }
        record.add("address", receiver(address));
        return call.ok();
    }

    /** The address book: action_type 1 makes address_id the default, 2 deletes it; the list always comes back. */
    static JsonObject addresses(Call call, JsonObject user) {
        JsonObject a = byId(list(user, "addresses"), "id", call.param("address_id"));
        String action = call.param("action_type");
        if (!action.isEmpty() && a == null) {
            return call.fail(1, "地址不存在");
        }
        if (action.equals("1")) {
            storeAddress(user, str(a, "id"), obj("is_default", "1"));
        } else if (action.equals("2")) {
            list(user, "addresses").remove(a);
        }
        return call.ok("address_list", list(user, "addresses"));
    }

    /** Adds (no address_id) or edits an address from the account center's form. */
    static JsonObject saveAddress(Call call, JsonObject user) {
        String id = call.param("address_id");
        if (call.path.endsWith("edit") && byId(list(user, "addresses"), "id", id) == null) {
            return call.fail(1, "地址不存在");
        }
        JsonObject refused = checkAddress(call, call.param("addressee"), call.param("phone"), call.param("street"));
        if (refused != null) {
            return refused;
        }
        storeAddress(user, id, obj("addressee", call.param("addressee"), "phone", call.param("phone"), "province", call.param("province"),
                "city", call.param("city"), "area", call.param("area"), "street", call.param("street"),
                "is_default", call.param("is_default").equals("1") ? "1" : "0"));
        JsonObject answer = call.ok();
        answer.addProperty("message", call.path.endsWith("edit") ? "地址修改成功" : "地址添加成功");
        return answer;
    }

    // ---------------------------------------------------------------- shake

    /** The user's shakes left today and this month ("shake_used": today's and the month's count, from the data's allowance). */
    private static int[] shakesLeft(JsonObject member, JsonObject user) {
        JsonObject shake = member.getAsJsonObject("shake");
        if (!str(user, "shake_day").equals(today())) {
            user.addProperty("shake_day", today());
            user.addProperty("shake_used_day", 0);
            user.addProperty("shake_bonus_day", 0);
        }
        if (!str(user, "shake_month").equals(today().substring(0, 7))) {
            user.addProperty("shake_month", today().substring(0, 7));
            user.addProperty("shake_used_month", 0);
        }
        long day = num(shake, "day_times") + num(user, "shake_bonus_day") - num(user, "shake_used_day");
        long month = num(shake, "month_times") - num(user, "shake_used_month");
        return new int[] {(int) Math.max(0, Math.min(day, month)), (int) Math.max(0, month)};
    }

    static JsonObject shakeTimes(Call call, JsonObject user) throws Exception {
        int[] left = shakesLeft(member(call), user);
        return call.ok("day_remain_count", left[0], "month_remain_count", left[1], "crazy_shake", crazyFlag(member(call)));
    }

    private static JsonObject crazyFlag(JsonObject member) {
        JsonObject crazy = member.getAsJsonObject("shake").getAsJsonObject("crazy");
        return obj("is_crazy_shake", num(crazy, "on"), "title", str(crazy, "activity_name"), "desc", str(crazy, "desc"),
                "time", str(crazy, "time"), "btn", "去摇大奖");
    }

    /** Draws one of the prizes by their weights and gives it (points, a voucher, a red packet) to the user. */
    private static JsonObject draw(JsonArray prizes, JsonObject user) {
        long total = 0;
        for (JsonElement p : prizes) {
            total += num(p.getAsJsonObject(), "weight");
        }
        long pick = (long) (RANDOM.nextDouble() * total);
        JsonObject prize = null;
        for (JsonElement p : prizes) {
            prize = p.getAsJsonObject();
            pick -= num(prize, "weight");
            if (pick < 0) {
                break;
            }
        }
        long value = num(prize, "value");
        switch (str(prize, "kind")) {
            case "points": addPoints(user, value, "摇一摇奖励"); break;
            case "voucher": addVoucher(user, Data.copy(prize.get("voucher"))); break;
            case "red_packet": receivePacket(user, value, "摇一摇红包"); break;
            default: break;
        }
        if (num(prize, "is_award") == 1) {
            JsonArray records = list(user, "shake_records");
            records.add(obj("id", String.valueOf(records.size() + 1), "icon_url", str(prize, "icon_url"), "content", str(prize, "award_title"),
                    "created_at", now(), "url", "", "award_action", str(prize, "award_action"), "award_title", str(prize, "award_title")));
        }
        return prize;
    }

    /** A red packet received (its value in fen): counted on the account and listed under the received ones. */
    static void receivePacket(JsonObject user, long fen, String source) {
        user.addProperty("packet_count", num(user, "packet_count") + 1);
        user.addProperty("packet_money", num(user, "packet_money") + fen);
        list(user, "packets").add(obj("id", String.valueOf(list(user, "packets").size() + 1), "money", fen, "source", source,
                "created_at", now(), "state", "0"));
    }

    /** One daily shake: refused with none left (-1), else a prize drawn and the shakes left counted down. */
    static JsonObject shake(Call call, JsonObject user) throws Exception {
        JsonObject member = member(call);
        JsonObject shake = member.getAsJsonObject("shake");
        if (shakesLeft(member, user)[0] == 0) {
            return call.fail(-1, "今天的摇奖机会已经用完了，明天再来吧");
        }
        user.addProperty("shake_used_day", num(user, "shake_used_day") + 1);
        user.addProperty("shake_used_month", num(user, "shake_used_month") + 1);
        JsonObject prize = draw(shake.getAsJsonArray("prizes"), user);
        int[] left = shakesLeft(member, user);
        return call.ok("data", obj("is_award", num(prize, "is_award"), "title", str(prize, "title"), "sub_title", str(prize, "sub_title"),
                        "content", str(prize, "content"), "image_url", str(prize, "icon_url"), "btn_desc", "查看奖励",
                        "award_action", str(prize, "award_action"), "award_url", "", "coupon_code", ""),
                "day_remain_count", left[0], "month_remain_count", left[1], "share_info", shake.get("share_info"),
                "is_share", num(prize, "is_share"), "bonus_desc", str(shake, "bonus_desc"), "crazy_shake", crazyFlag(member));
    }

    static JsonObject shakeRecords(Call call, JsonObject user) throws Exception {
        JsonObject share = member(call).getAsJsonObject("shake").getAsJsonObject("share_info");
        return call.ok("award_count", list(user, "shake_records").size(), "data", page(list(user, "shake_records"), call, true),
                "share", obj("title", str(share, "share_title"), "content", str(share, "share_desc"), "url", str(share, "share_url")));
    }

    /** The shake prizes of all users, newest first, as the marquee lists them (the winner's masked phone and the prize). */
    static JsonObject recentAwards(Call call) {
        List<String[]> wins = new ArrayList<String[]>();
        for (JsonElement u : call.data.users) {
            for (JsonElement r : list(u.getAsJsonObject(), "shake_records")) {
                wins.add(new String[] {str(r.getAsJsonObject(), "created_at"), mask(str(u.getAsJsonObject(), "phone")) + " 摇中" + str(r.getAsJsonObject(), "award_title")});
            }
        }
        wins.sort((a, b) -> b[0].compareTo(a[0]));
        JsonArray awards = new JsonArray();
        for (String[] w : wins) {
            awards.add(w[1]);
        }
        return call.ok("awards_record", awards);
    }

    static JsonObject shakeShared(Call call, JsonObject user) {
        return call.ok("msg", "分享成功");
    }

    /**
     * The big-prize shake's info: the user's chances, the event's time, winners, the banner; the rules and prizes on the
     * first visit (first=1). The event's flag when it is off (the app then goes back to the daily shake) or after the first
     * visit: the app shows both in one popup, so on the first visit the flag would take the rules layer's place.
     */
    static JsonObject crazyInfo(Call call) throws Exception {
        JsonObject user = call.user();
        JsonObject crazy = member(call).getAsJsonObject("shake").getAsJsonObject("crazy");
        long now = System.currentTimeMillis() / 1000;
        JsonObject answer = call.ok("shake_times", user == null ? 0 : crazyLeft(crazy, user),
                "awards_record", crazy.get("winners"), "activity_name", str(crazy, "activity_name"),
                "crazy_time", obj("curr_time", now, "begin_time", now - 3600, "end_time", now + 3600), "banner", crazy.get("banner"));
        if (num(crazy, "on") == 0 || !call.param("first").equals("1")) {
            answer.add("crazy_shake", crazyFlag(member(call)));
        }
        if (call.param("first").equals("1")) {
            answer.add("shake_rule", crazy.get("rules"));
            answer.add("shake_prize", crazy.get("prize_names"));
        }
        return answer;
    }

    /** The big-prize shake's page (its banner's detail_url): the event's name, time, rules and prizes. */
    static JsonObject crazyPage(Call call) throws Exception {
        JsonObject crazy = member(call).getAsJsonObject("shake").getAsJsonObject("crazy");
        StringBuilder body = new StringBuilder("<p>" + str(crazy, "desc") + "（" + str(crazy, "time") + "）</p>");
        for (String list : new String[] {"rules", "prize_names"}) {
            for (JsonElement e : crazy.getAsJsonArray(list)) {
                body.append("<p>").append(e.getAsString()).append("</p>");
            }
        }
        return ContentEndpoints.htmlPage(str(crazy, "activity_name"), body.toString());
    }

    private static long crazyLeft(JsonObject crazy, JsonObject user) {
        if (!str(user, "crazy_day").equals(today())) {
            user.addProperty("crazy_day", today());
            user.addProperty("crazy_used_day", 0);
        }
        return Math.max(0, num(crazy, "times") - num(user, "crazy_used_day"));
    }

    /** One big-prize shake: -2 for a guest, -4 (come back later) with none left, else a prize drawn. */
    static JsonObject crazyShake(Call call, JsonObject user) throws Exception {
        JsonObject crazy = member(call).getAsJsonObject("shake").getAsJsonObject("crazy");
        if (crazyLeft(crazy, user) == 0) {
            JsonObject answer = call.fail(-4, "");
            answer.add("data", obj("title", "机会已用完", "desc", "明天再来摇大奖吧", "btn", "知道了", "is_redirect", "0"));
            return answer;
        }
        user.addProperty("crazy_used_day", num(user, "crazy_used_day") + 1);
        JsonObject prize = draw(crazy.getAsJsonArray("prizes"), user);
        return call.ok("data", obj("is_award", num(prize, "is_award"), "title", str(prize, "title"), "content", str(prize, "content"),
                "day_remain_count", String.valueOf(crazyLeft(crazy, user)), "award_action", str(prize, "award_action"),
                "award_url", "", "award_title", str(prize, "award_title")));
    }

    // ---------------------------------------------------------------- shares

    /** A share reported (share_type, activity_id, activity_url, share_platform); a shake's (type 4) gives one more shake today, once. */
    static JsonObject shared(Call call, JsonObject user) {
        list(user, "shares").add(obj("share_type", call.param("share_type"), "activity_id", call.param("activity_id"),
                "activity_url", call.param("activity_url"), "share_platform", call.param("share_platform"), "time", now()));
        JsonObject answer = call.ok();
        if (call.param("share_type").equals("4") && num(user, "shake_bonus_day") == 0 && str(user, "shake_day").equals(today())) {
            user.addProperty("shake_bonus_day", 1);
            answer.addProperty("message", "分享成功，今天多了一次摇奖机会");
        } else {
            answer.addProperty("message", "分享成功");
        }
        return answer;
    }

    /** What the app shares to bring friends (More's "转给好友"). */
    static JsonObject shareInfo(Call call) throws Exception {
        return call.ok(member(call).get("share_info"));
    }

    // ---------------------------------------------------------------- red packets

    /** The red packets received (newest first; type 1 usable, 4 used), their total and the rules page; money in fen, as the lists format it. */
    static JsonObject packets(Call call, JsonObject user) throws Exception {
        JsonArray page = new JsonArray();
        for (JsonElement e : page(list(user, "packets"), call, true)) {
            JsonObject p = e.getAsJsonObject();
            page.add(obj("id", str(p, "id"), "money", String.valueOf(num(p, "money")), "source_desc", str(p, "source"),
                    "receive_time", str(p, "created_at"), "is_used", str(p, "state"), "type", str(p, "state").equals("1") ? "4" : "1"));
        }
        String money = String.valueOf(num(user, "packet_money"));
        return call.ok("total_money", money, "redpacket_money", money,
                "url", str(member(call), "packet_rule_url"), "packets", page);
    }

    /** The red packets the user has to hand out to friends (each a share), with how many were taken, and their total money; money in fen, as the lists format it. */
    static JsonObject sharedPackets(Call call, JsonObject user) throws Exception {
        JsonObject texts = member(call).getAsJsonObject("packet_share");
        long total = 0;
        JsonArray page = new JsonArray();
        for (JsonElement e : list(user, "shared_packets")) {
            total += num(e.getAsJsonObject(), "money");
        }
        for (JsonElement e : page(list(user, "shared_packets"), call, true)) {
            JsonObject p = e.getAsJsonObject();
            page.add(obj("money", String.valueOf(num(p, "money")), "title", str(p, "title"), "time", str(p, "time"),
                    "total_count", str(p, "total_count"), "recieve_count", str(p, "recieve_count"), "url", str(p, "url"),
                    "show_rule", num(p, "show_rule"), "share_title", str(texts, "share_title"), "share_abstract", str(texts, "share_abstract"),
                    "tag", str(p, "tag")));
        }
        return call.ok("total_shared_packets", String.valueOf(total), "url", str(member(call), "packet_rule_url"),
                "title", str(texts, "title"), "abstract", str(texts, "abstract"), "packet_rule_url", str(member(call), "packet_rule_url"),
                "datas", page);
    }

    // ---------------------------------------------------------------- vouchers

    /** A voucher as the list shows it: state 1 lists the usable ones, 2 the given, used or expired ones. */
    private static JsonObject voucherRow(JsonObject v, String status) {
        boolean cash = num(v, "type") == 1;
        String giveable = num(v, "giveable") == 1 || num(v, "is_present") == 1 ? "1" : "0";
        return obj("id", str(v, "id"), "type", str(v, "type"), "deduction", cash ? yuan(num(v, "deduction")) : str(v, "deduction"),
                "title", str(v, "title"), "desc", str(v, "desc"), "expire_info", "有效期至" + str(v, "limit_time"),
                "status", status, "being_expired", "0", "voucher_name", str(v, "title"), "voucher_tip", cash ? "¥" : "加息",
                "url", "", "interest_desc", "", "invest_maximum", "", "is_present", status.equals("0") ? giveable : "0",
                "is_newdyr", str(v, "is_newdyr").isEmpty() ? "0" : str(v, "is_newdyr"), "is_newdyr_desc", "",
                "source_desc", str(v, "source"), "expire_time_tip", "");
    }

    static JsonObject vouchers(Call call, JsonObject user) throws Exception {
        JsonArray rows = new JsonArray();
        if (call.param("state").equals("2")) {
            for (JsonElement e : list(user, "vouchers_history")) {
                rows.add(voucherRow(e.getAsJsonObject(), str(e.getAsJsonObject(), "status")));
            }
        } else {
            for (JsonElement e : list(user, "vouchers")) {
                if (str(e.getAsJsonObject(), "limit_time").compareTo(today()) >= 0) {
                    rows.add(voucherRow(e.getAsJsonObject(), "0"));
                }
            }
        }
        return call.ok("data", page(rows, call, false), "url", str(member(call), "voucher_intro_url"));
    }

    /** The user's invited friends who have an account. */
    private static JsonArray friendUsers(Call call, JsonObject user) {
        JsonArray friends = new JsonArray();
        for (JsonElement e : list(user, "invitees")) {
            JsonObject friend = call.data.userByPhone(str(e.getAsJsonObject(), "phone"));
            if (friend != null) {
                friends.add(friend);
            }
        }
        return friends;
    }

    /** The friends a voucher can be given to. */
    static JsonObject voucherFriends(Call call, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : page(friendUsers(call, user), call, false)) {
            JsonObject f = e.getAsJsonObject();
            list.add(obj("avatarUrl", str(f, "head_img"), "desc", "好友", "earn_money", "", "failure_text", "",
                    "new_uid", str(f, "uid"), "username", mask(str(f, "phone"))));
        }
        return call.ok(obj("list", list));
    }

    /** Gives a giveable voucher to one of the user's invited friends: it leaves the user's vouchers for the friend's. */
    static JsonObject presentVoucher(Call call, JsonObject user) {
        JsonObject v = byId(list(user, "vouchers"), "id", call.param("voucher_id"));
        if (v == null || !(num(v, "giveable") == 1 || num(v, "is_present") == 1)) {
            return call.fail(1, "该口袋券不能转赠");
        }
        JsonObject friend = byId(friendUsers(call, user), "uid", call.param("new_id"));
        if (friend == null) {
            return call.fail(1, "只能转赠给您邀请的好友");
        }
        list(user, "vouchers").remove(v);
        JsonObject given = Data.copy(v);
        given.addProperty("status", "2");
        given.addProperty("source", "已赠送给" + mask(str(friend, "phone")));
        list(user, "vouchers_history").add(given);
        JsonObject received = Data.copy(v);
        received.remove("giveable");
        received.addProperty("source", "好友赠送");
        addVoucher(friend, received);
        return call.ok();
    }

    /** A redeem code (voucher) from member.json's codes: once per user; a wrong code is refused. */
    static JsonObject redeem(Call call, JsonObject user) throws Exception {
        String code = call.param("voucher").toUpperCase();
        JsonObject c = byId(member(call).getAsJsonArray("redeem_codes"), "code", code);
        if (c == null) {
            return call.fail(1, "兑换码不正确");
        }
        if (contains(list(user, "used_codes"), code)) {
            return call.fail(1, "该兑换码已使用过");
        }
        list(user, "used_codes").add(code);
        if (c.has("voucher")) {
            addVoucher(user, Data.copy(c.get("voucher")));
        }
        if (num(c, "points") > 0) {
            addPoints(user, num(c, "points"), "兑换码奖励");
        }
        return call.ok("throw_meg", str(c, "throw_meg"), "url_type", num(c, "url_type"), "voucher_status", 1, "url", str(c, "url"), "url2", "");
    }

    // ---------------------------------------------------------------- invites

    /** The invite page: earnings, invited friends (type 1) and rebates (type 2), share texts. */
    static JsonObject myInvite(Call call, JsonObject user) throws Exception {
        JsonObject invite = member(call).getAsJsonObject("invite");
        JsonArray list = new JsonArray();
        long earned = 0;
        for (JsonElement e : list(user, "invitees")) {
            JsonObject i = e.getAsJsonObject();
            earned += num(i, "earn");
            list.add(obj("type", 1, "username", mask(str(i, "phone")), "earn_money", String.valueOf(num(i, "earn")), "date", str(i, "date"),
                    "desc", num(i, "invested") == 1 ? "已投资" : "已注册", "failure_text", ""));
        }
        for (JsonElement e : list(user, "rebates")) {
            JsonObject r = e.getAsJsonObject();
            list.add(obj("type", 2, "username", mask(str(r, "phone")), "earn_money", String.valueOf(num(r, "earn")), "date", str(r, "date"),
                    "desc", str(r, "desc"), "failure_text", ""));
        }
        JsonObject data = Data.copy(invite.get("page"));
        data.addProperty("total_money", String.valueOf(earned));
        data.add("list", page(list, call, false));
        data.addProperty("shareTitle", str(invite, "share_title"));
        data.addProperty("shareContent", str(invite, "share_desc"));
        data.addProperty("shareUrl", str(invite, "share_url") + "?uid=" + str(user, "uid"));
        return call.ok(data);
    }

    /** The new invite page: earnings, how many friends, the share and SMS texts, the QR code. */
    static JsonObject newInvite(Call call, JsonObject user) throws Exception {
        JsonObject invite = member(call).getAsJsonObject("invite");
        long earned = 0;
        for (JsonElement e : list(user, "invitees")) {
            earned += num(e.getAsJsonObject(), "earn");
        }
        JsonObject answer = call.ok();
        for (Map.Entry<String, JsonElement> e : invite.getAsJsonObject("new_page").entrySet()) {
            answer.add(e.getKey(), e.getValue());
        }
        String url = str(invite, "share_url") + "?uid=" + str(user, "uid");
        answer.addProperty("total_money", String.valueOf(earned));
        answer.addProperty("total_count", list(user, "invitees").size());
        answer.addProperty("invite_url", url);
        answer.addProperty("share_title", str(invite, "share_title"));
        answer.addProperty("share_desc", str(invite, "share_desc"));
        answer.addProperty("sms_invite_content", str(invite, "sms") + url);
        return answer;
    }

    /** The invite page (邀请好友, opened when there is no friend to give a voucher to): what a friend and the user get, and the user's friends and earnings. */
    static JsonObject invitePage(Call call) throws Exception {
        JsonObject texts = member(call).getAsJsonObject("invite").getAsJsonObject("new_page");
        StringBuilder body = new StringBuilder("<p>" + str(texts, "desc1") + "</p><p>" + str(texts, "desc2") + "</p>");
        JsonObject user = call.user();
        if (user != null) {
            long earned = 0;
            StringBuilder friends = new StringBuilder();
            for (JsonElement e : list(user, "invitees")) {
                JsonObject i = e.getAsJsonObject();
                earned += num(i, "earn");
                friends.append("<p>").append(mask(str(i, "phone"))).append(" ").append(str(i, "date")).append(num(i, "invested") == 1 ? " 已投资" : " 未投资").append("</p>");
            }
            body.append("<p>已邀请").append(list(user, "invitees").size()).append("人，累计获得").append(yuan(earned)).append("元</p>").append(friends);
        }
        return ContentEndpoints.htmlPage("邀请好友", body.toString());
    }

    /** Invited friends (type 1) or rebates (type 2), a page at a time. */
    static JsonObject inviteList(Call call, JsonObject user) {
        boolean friends = !call.param("type").equals("2");
        long total = 0;
        JsonArray rows = new JsonArray();
        for (JsonElement e : list(user, friends ? "invitees" : "rebates")) {
            JsonObject i = e.getAsJsonObject();
            total += num(i, "earn");
            rows.add(obj("username", mask(str(i, "phone")), "date", str(i, "date"), "earn_money", String.valueOf(num(i, "earn")),
                    "is_registered", call.data.userByPhone(str(i, "phone")) != null ? "1" : "0",
                    "desc", friends ? (num(i, "invested") == 1 ? "已投资" : "未投资") : str(i, "desc"),
                    "source", str(i, "source"), "failure_text", "", "is_failure", "0"));
        }
        JsonArray all = rows;
        return call.ok(obj("total_money", String.valueOf(total), "total_count", String.valueOf(all.size()), "list", page(all, call, false)));
    }

    /** Texts each friend (receivers: a JSON list of phone numbers) the invite, as the SMS gateway would. */
    static JsonObject inviteSms(Call call, JsonObject user) throws Exception {
        JsonArray receivers;
        try {
            receivers = JsonParser.parseString(call.param("receivers")).getAsJsonArray();
        } catch (RuntimeException e) {
            return call.fail(1, "请选择联系人");
        }
        if (receivers.size() == 0) {
            return call.fail(1, "请选择联系人");
        }
        String text = str(member(call).getAsJsonObject("invite"), "sms") + str(member(call).getAsJsonObject("invite"), "share_url") + "?uid=" + str(user, "uid");
        int sent = 0;
        for (JsonElement r : receivers) {
            String phone = r.getAsString().replaceAll("[\\s-]", "").replaceFirst("^\\+86", "");
            if (phone.matches("1[3-9]\\d{9}")) {
                System.out.println("[stand-in SMS] to " + phone + " (invite): " + text);
                list(user, "invite_sms").add(phone);
                sent++;
            }
        }
        if (sent == 0) {
            return call.fail(1, "手机号码格式不正确");
        }
        JsonObject answer = call.ok();
        answer.addProperty("message", "已向" + sent + "位好友发送邀请");
        return answer;
    }
}
