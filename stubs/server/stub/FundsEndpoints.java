// Stand-in server (for the app's backend): the fund mall, my funds, the wealth manager, insurance,
// stocks and the one-yuan purchase, answered from stubs/data/funds.json (funds, hot words,
// the fund home, holdings and watch-lists, the questionnaire and its profiles, insurance products and
// orders, one-yuan rounds); balances and pay passwords are the users' in users.json.
package stub;

import static stub.Data.byId;
import static stub.Data.num;
import static stub.Data.obj;
import static stub.Data.payPasswordRight;
import static stub.Data.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the app's fund, wealth-manager, insurance, stock and one-yuan purchase requests by
 * reading from and changing the JSON objects that call.data.file("funds.json") returns, plus the
 * user records it is handed. Changes such as cancelled trades, watch-list removals, saved
 * questionnaire results, orders and purchases are made on those objects in place, so later calls
 * see them.
 */
final class FundsEndpoints {
    /** Names of the list's sort index (NewFundListSortSetting.getTypeName). */
    static final String[] PERIODS = {"日涨幅", "近一周", "近一个月", "近三个月", "近六个月", "近一年", "今年来", "七日年化"};

    static void register(Router router) {
        router.on("/fund/hot-word", FundsEndpoints::hotWords);
        router.on("/fund/fund-new-serchase", FundsEndpoints::search);
        router.on("/fund/fund-new-list", FundsEndpoints::fundList);
        router.on("/fund/fund-index", FundsEndpoints::fundHome);
        router.on("/fund/fund-info-new", FundsEndpoints::fundPage);
        router.on("/fund/fund-info", FundsEndpoints::fundPage); // the old address (config 116): a clickgo link's fund (go_project_type 2)
        router.loggedIn("/fund/fund-account", FundsEndpoints::account);
        router.loggedIn("/fund/fund-move-select", FundsEndpoints::moveSelect);
        router.loggedIn("/fund/fund-holding-new", FundsEndpoints::holding);
        router.loggedIn("/fund/fund-order-cancel", FundsEndpoints::cancelOrder);
        router.loggedIn("/fund/fund-bond-change", FundsEndpoints::bonusChange);
        router.on("/fortune-manager/get-question", FundsEndpoints::question);
        router.on("/fortune-manager/score-up", FundsEndpoints::scoreUp);
        router.on("/insurance/get-recommend-info", FundsEndpoints::insuranceHome);
        router.on("/insurance/get-list", FundsEndpoints::insuranceList);
        router.on("/insurance/get-detail", FundsEndpoints::insurancePage);
        router.on("/insurance/index", FundsEndpoints::insurancePage);
        router.on("/insurance/buy", FundsEndpoints::insuranceBuy);
        router.loggedIn("/insurance/get-user-orders", FundsEndpoints::insuranceOrders);
        router.loggedIn("/insurance/get-order-detail", FundsEndpoints::insuranceOrder);
        router.loggedIn("/insurance/cancle-order", FundsEndpoints::insuranceCancel);
        router.loggedIn("/insurance/send-order", FundsEndpoints::insuranceSend);
        router.on("/mExchangeMarket/stock.html", FundsEndpoints::stockPage);
        router.loggedIn("/exchange-trade/interface/securities-open-log", FundsEndpoints::securitiesOpenLog);
        router.on("/indiana/index", FundsEndpoints::indianaPage);
        router.loggedIn("/indiana/invest", FundsEndpoints::indianaRound);
        router.loggedIn("/indiana/invest-pay", FundsEndpoints::indianaPay);
        router.loggedIn("/pay/consume-charge", FundsEndpoints::consumeCharge);
        router.on("/user-level/pre-real-bind", FundsEndpoints::preRealBind);
        for (String page : new String[] {"/fund/fund-notice", "/fund/fund-buy", "/fund/fund-redeem-new", "/fund/fund-update",
                "/fund/fund-reset-pwd"}) {
            router.on(page, FundsEndpoints::fundStepPage);
        }
    }

    static JsonObject funds(Call call) throws Exception {
        return call.data.file("funds.json");
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject fund(Call call, String fundId) throws Exception {
        return byId(funds(call).getAsJsonArray("funds"), "fund_id", fundId);
    }

    static String rate(JsonObject fund, int period) {
        JsonArray rates = fund.getAsJsonArray("rates");
        return period >= 0 && period < rates.size() ? rates.get(period).getAsString() : "--";
    }

    /** A rate or nav as a number for sorting ("--" last in either order). */
    private static double value(String text) {
        try {
            return Double.parseDouble(text.replace("%", ""));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static int intParam(Call call, String name, int otherwise) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** One page of a list: page counts from first (0 or 1), pageSize rows. */
    private static JsonArray page(List<JsonObject> all, int page, int first, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, page - first) * size; i < Math.min(all.size(), (page - first + 1) * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** A fund as the lists show it: the rate of the period asked for. */
    private static JsonObject row(JsonObject fund, int period) {
        return obj("fund_id", str(fund, "fund_id"), "fund_name", str(fund, "fund_name"), "fund_type", str(fund, "fund_type"),
                "rate", rate(fund, period), "nav", str(fund, "nav"), "cnt", str(fund, "cnt"), "fund_fee", str(fund, "fund_fee"));
    }

    // ------------------------------------------------------------------ the fund mall

    /** The hot words, at the top level where the search page reads them. */
    static JsonObject hotWords(Call call) throws Exception {
        return call.ok("hot_key", funds(call).get("hot_words"));
    }

    /** Funds whose name, code or type holds the keyword; pages count from 0. */
    static JsonObject search(Call call) throws Exception {
        String keyword = call.param("keyword");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject f : objects(funds(call).getAsJsonArray("funds"))) {
            if (!keyword.isEmpty() && (str(f, "fund_name").contains(keyword) || str(f, "fund_id").contains(keyword)
                    || str(f, "fund_type").contains(keyword))) {
                found.add(row(f, 0));
            }
        }
        return call.ok(obj("fund_info", page(found, intParam(call, "page", 0), 0, intParam(call, "pageSize", 15))));
    }

    /**
     * A channel's funds with the rate of the chosen period (type); rank_key_type orders by the nav
     * column, else rank_type by the rate (1 high first, 2 low first, 0 as listed); pages count from 1.
     */
    static JsonObject fundList(Call call) throws Exception {
        final int period = intParam(call, "type", 0);
        int byNav = intParam(call, "rank_key_type", 0), byRate = intParam(call, "rank_type", 0);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject f : objects(funds(call).getAsJsonArray("funds"))) {
            if (str(f, "channel").equals(call.param("channel_id"))) {
                rows.add(row(f, period));
            }
        }
        final String key = byNav != 0 ? "nav" : "rate";
        final int order = byNav != 0 ? byNav : byRate;
        if (order != 0) {
            rows.sort((a, b) -> {
                double x = value(str(a, key)), y = value(str(b, key));
                if (Double.isNaN(x) || Double.isNaN(y)) {
                    return Double.isNaN(x) ? (Double.isNaN(y) ? 0 : 1) : -1;
                }
                return order == 1 ? Double.compare(y, x) : Double.compare(x, y);
            });
        }
        return call.ok(obj("fund_info", page(rows, intParam(call, "page", 1), 1, intParam(call, "pageSize", 15))));
    }

    /** The fund home: banners, picked funds, themes, the rankings (computed from the funds) and forum topics. */
    static JsonObject fundHome(Call call) throws Exception {
        JsonObject home = funds(call).getAsJsonObject("home");
        JsonArray sift = new JsonArray();
        for (JsonObject s : objects(home.getAsJsonArray("sift"))) {
            JsonObject f = fund(call, str(s, "fund_id"));
            int period = (int) num(s, "period");
            sift.add(obj("fund_id", str(f, "fund_id"), "fund_name", str(f, "fund_name"), "cnt", str(f, "cnt"), "rate", rate(f, period),
                    "rate_desc", PERIODS[period] + "收益", "sift_title", str(s, "sift_title"), "sift_desc", str(s, "sift_desc")));
        }
        JsonArray ranks = new JsonArray();
        for (JsonObject r : objects(home.getAsJsonArray("ranks"))) {
            final int period = (int) num(r, "period");
            List<JsonObject> all = objects(funds(call).getAsJsonArray("funds"));
            all.sort((a, b) -> Double.compare(value(rate(b, period)), value(rate(a, period))));
            JsonArray infos = new JsonArray();
            for (JsonObject f : all.subList(0, Math.min(all.size(), (int) num(home, "rank_size")))) {
                infos.add(obj("fund_id", str(f, "fund_id"), "fund_name", str(f, "fund_name"), "cnt", str(f, "cnt"),
                        "rate", rate(f, period), "rate_desc", PERIODS[period]));
            }
            ranks.add(obj("key_name", str(r, "key_name"), "rank_infos", infos));
        }
        return call.ok(obj("fund_banner", home.get("banners"), "fund_sift", sift, "hot_theme", home.get("themes"),
                "fund_bbs", home.get("bbs"), "fund_rank_key", ranks, "fund_bbs_url_index", str(home, "bbs_url_index")));
    }

    /** The fund's page (the app shows it in its web view). */
    static JsonObject fundPage(Call call) throws Exception {
        JsonObject f = fund(call, call.param("fund_id"));
        if (f == null) {
            return obj("html", "<html><body><p>基金不存在</p></body></html>");
        }
        StringBuilder rates = new StringBuilder();
        for (int i = 0; i < PERIODS.length; i++) {
            if (!rate(f, i).equals("--")) {
                rates.append("<p>").append(PERIODS[i]).append("：").append(rate(f, i)).append("</p>");
            }
        }
        return obj("html", "<html><head><title>" + str(f, "fund_name") + "</title></head><body><h3>" + str(f, "fund_name") + " ("
                + str(f, "fund_id") + ")</h3><p>" + str(f, "fund_type") + " 净值 " + str(f, "nav") + "</p>" + rates + "</body></html>");
    }

    // ------------------------------------------------------------------ my funds

    /** Amounts go to the app in fen (its money texts are cents); funds.json keeps yuan. */
    private static String fen(double yuan) {
        return String.valueOf(Math.round(yuan * 100));
    }

    private static double amount(JsonObject o, String key) {
        String v = str(o, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** The user's holdings with the given status (hold or history). */
    private static List<JsonObject> holdings(Call call, JsonObject user, String status) throws Exception {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject h : objects(funds(call).getAsJsonArray("holdings"))) {
            if (str(h, "uid").equals(str(user, "uid")) && (status == null || str(h, "status").equals(status))) {
                mine.add(h);
            }
        }
        return mine;
    }

    /** Orders paid but not yet confirmed or cancelled (the money on its way). */
    private static double underway(JsonObject holding) {
        double sum = 0;
        for (JsonObject t : objects(holding.getAsJsonArray("trades"))) {
            if (str(t, "type").equals("1") && num(t, "is_cancel") == 0 && num(t, "canceled") == 0) {
                sum += amount(t, "apply_amount");
            }
        }
        return sum;
    }

    /** A holding as the lists show it: market value (share x nav), yesterday's and holding profit. */
    private static JsonObject holdingRow(Call call, JsonObject h) throws Exception {
        JsonObject f = fund(call, str(h, "fund_id"));
        double value = amount(h, "share") * Double.parseDouble(str(f, "nav").isEmpty() ? "0" : str(f, "nav"));
        boolean cash = str(f, "fund_type").equals("货币型");
        if (cash) {
            value = amount(h, "share");
        }
        return obj("id", str(h, "id"), "fund_id", str(h, "fund_id"), "fund_name", str(f, "fund_name"), "type", cash ? "1" : "0",
                "nav", str(f, "nav"), "money", fen(value), "amount_name", "持有金额", "profit_yesterday", fen(amount(h, "profit_yesterday")),
                "day_rate", rate(f, 0).replace("%", ""), "day_rate_name", "日涨幅", "flow_profit", fen(value - amount(h, "cost")),
                "flow_profit_name", "持有收益");
    }

    /** A watched fund with its rates (numbers, without %) for the watch-list's own sorting. */
    private static JsonObject watchRow(JsonObject f, int id) {
        String[] keys = {"day_rate", "week_rate", "mon_rate1", "mon_rate3", "mon_rate6", "year_rate1", "year_rate0"};
        JsonObject row = obj("id", id, "fund_id", str(f, "fund_id"), "fund_name", str(f, "fund_name"), "type", str(f, "fund_type"),
                "nav", str(f, "nav"), "url", "");
        for (int i = 0; i < keys.length; i++) {
            row.addProperty(keys[i], rate(f, i).equals("--") ? "" : rate(f, i).replace("%", ""));
        }
        return row;
    }

    /** My funds: type 1 the holdings with their totals, 2 the watch-list, 3 the holdings sold (history). */
    static JsonObject account(Call call, JsonObject user) throws Exception {
        int type = intParam(call, "type", 1), page = intParam(call, "page", 1), size = intParam(call, "pageSize", 15);
        if (type == 2) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            JsonArray watch = funds(call).getAsJsonObject("watch").getAsJsonArray(str(user, "uid"));
            for (int i = 0; watch != null && i < watch.size(); i++) {
                rows.add(watchRow(fund(call, watch.get(i).getAsString()), i + 1));
            }
            return call.ok(obj("fund_select_list", page(rows, page, 1, size)));
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        double total = 0, underway = 0, profit = 0, yesterday = 0;
        for (JsonObject h : holdings(call, user, type == 3 ? "history" : "hold")) {
            JsonObject row = holdingRow(call, h);
            rows.add(row);
            total += amount(row, "money") + underway(h) * 100;
            underway += underway(h) * 100;
            profit += amount(row, "flow_profit");
            yesterday += amount(row, "profit_yesterday");
        }
        if (type == 3) {
            return call.ok(obj("fund_his_holding_list", page(rows, page, 1, size)));
        }
        return call.ok(obj("fund_holding_list", page(rows, page, 1, size), "trade_total_money", total, "underway_amount_all", underway,
                "flow_profit_all", profit, "flow_profit_all_name", "持有收益", "flow_profit_yesterday", yesterday,
                "flow_profit_yesterday_name", "昨日收益"));
    }

    /** Takes the funds named in fund_id_str (comma separated) off the watch-list. */
    static JsonObject moveSelect(Call call, JsonObject user) throws Exception {
        JsonArray watch = funds(call).getAsJsonObject("watch").getAsJsonArray(str(user, "uid"));
        for (String id : call.param("fund_id_str").split(",")) {
            for (int i = 0; watch != null && i < watch.size(); i++) {
                if (watch.get(i).getAsString().equals(id.trim())) {
                    watch.remove(i);
                }
            }
        }
        return call.ok(obj());
    }

    private static JsonObject holdingOf(Call call, JsonObject user, String id) throws Exception {
        for (JsonObject h : holdings(call, user, null)) {
            if (str(h, "id").equals(id)) {
                return h;
            }
        }
        return null;
    }

    /** A page of a holding's trades or profits, their amounts (and redeemed shares) in hundredths. */
    private static JsonArray records(JsonObject h, String name, int page, int size) {
        JsonArray out = new JsonArray();
        for (JsonElement e : page(objects(h.getAsJsonArray(name)), page, 1, size)) {
            JsonObject record = Data.copy(e);
            for (String key : new String[] {"apply_amount", "confirm_amount", "fee", "day_profit"}) {
                if (!str(record, key).isEmpty()) {
                    record.addProperty(key, fen(amount(record, key)));
                }
            }
            out.add(record);
        }
        return out;
    }

    /** A holding's detail: type 0 the detail with the first pages of trades and profits, 1 a page of trades, 2 of profits. */
    static JsonObject holding(Call call, JsonObject user) throws Exception {
        JsonObject h = holdingOf(call, user, call.param("id"));
        if (h == null) {
            return call.fail(1, "持仓不存在");
        }
        int type = intParam(call, "type", 0), page = intParam(call, "page", 1), size = intParam(call, "pageSize", 15);
        if (type == 1) {
            return call.ok(obj("fund_trade_recode", records(h, "trades", page, size)));
        }
        if (type == 2) {
            return call.ok(obj("fund_profit_record", records(h, "profits", page, size)));
        }
        JsonObject f = fund(call, str(h, "fund_id")), row = holdingRow(call, h);
        boolean cash = str(row, "type").equals("1");
        JsonObject detail = obj("fund_type", str(row, "type"), "show_title", str(f, "fund_name"), "trade_total_money",
                amount(row, "money") + underway(h) * 100, "trade_total_money_name", "总金额（元）", "flow_profit_yesterday",
                amount(row, "profit_yesterday"), "flow_profit_yesterday_name", "昨日收益（元）", "market_value", amount(row, "money"),
                "market_value_name", "持有金额", "underway_amount_all", underway(h) * 100, "underway_amount_all_name", "待确认金额",
                "holding_balance", str(h, "share"), "holding_balance_name", "持有份额", "flow_profit_all", amount(row, "flow_profit"),
                "flow_profit_all_name", "持有收益", "nav", str(f, "nav"), "nav_name", cash ? "万份收益" : "最新净值",
                "nav_date", str(h, "nav_date"), "nav_date_name", "更新日期", "is_buy", 0, "is_redeem", str(h, "status").equals("hold") ? 0 : 1,
                "is_account_update", 0, "melon_method", str(h, "melon_method"), "melon_method_type", num(h, "melon_method_type"));
        return call.ok(obj("fund_holding_detail", detail, "fund_trade_recode", records(h, "trades", 1, size),
                "fund_profit_record", records(h, "profits", 1, size)));
    }

    /** Cancels a buy or redeem order not yet confirmed, with the trade password. */
    static JsonObject cancelOrder(Call call, JsonObject user) throws Exception {
        if (!payPasswordRight(user, call.param("trade_pwd"))) {
            return Data.obj("code", 1, "message", "交易密码错误", "data", obj("err_msg", "交易密码错误"));
        }
        for (JsonObject h : holdings(call, user, null)) {
            for (JsonObject t : objects(h.getAsJsonArray("trades"))) {
                if (str(t, "id").equals(call.param("trade_id")) && num(t, "is_cancel") == 0 && num(t, "canceled") == 0) {
                    t.addProperty("canceled", 1);
                    t.addProperty("is_cancel", 1);
                    t.addProperty("fund_status", "已撤单");
                    t.addProperty("color", "2");
                    return call.ok(obj("err_msg", "撤单成功"));
                }
            }
        }
        return Data.obj("code", 1, "message", "该订单不能撤销", "data", obj("err_msg", "该订单不能撤销"));
    }

    /** Changes the dividend method (bonus_type 0 reinvest, 1 cash) with the trade password; pending until confirmed. */
    static JsonObject bonusChange(Call call, JsonObject user) throws Exception {
        if (!payPasswordRight(user, call.param("trade_pwd"))) {
            return Data.obj("code", 1, "message", "交易密码错误", "err_msg", "交易密码错误");
        }
        for (JsonObject h : holdings(call, user, "hold")) {
            if (str(h, "fund_id").equals(call.param("fund_id"))) {
                h.addProperty("melon_method", call.param("bonus_type").equals("1") ? "1" : "0");
                h.addProperty("melon_method_type", 1);
                return call.ok("err_msg", "分红方式修改已提交");
            }
        }
        return Data.obj("code", 1, "message", "未持有该基金", "err_msg", "未持有该基金");
    }

    /** The fund company's pages (notice, buy, redeem, account update, reset password) the app opens in its web view. */
    static JsonObject fundStepPage(Call call) throws Exception {
        JsonObject f = fund(call, call.param("fund_id"));
        String what = call.path.substring(call.path.lastIndexOf('/') + 1);
        System.out.println("[stand-in page] " + call.path + " " + call.params);
        return obj("html", "<html><body><h3>" + what + "</h3><p>" + (f == null ? "" : str(f, "fund_name")) + "</p></body></html>");
    }

    // ------------------------------------------------------------------ the wealth manager

    /** source 1: the questionnaire; source 2: the user's saved result (data_type 2), or data_type 1 when none is saved. */
    static JsonObject question(Call call) throws Exception {
        if (!call.param("source").equals("2")) {
            return call.ok(obj("content", funds(call).get("questionnaire")));
        }
        JsonObject user = call.user();
        JsonObject saved = user == null ? null : funds(call).getAsJsonObject("fortune_results").getAsJsonObject(str(user, "uid"));
        return call.ok(saved != null ? saved : obj("data_type", 1));
    }

    /**
     * Scores the answers ({"0": choice, "1": choice, "2": choice, "3": [products]}), picks the profile
     * of that score and recommends its shares of each asset beside the user's own (from the balances
     * and funds held); a logged-in user's result is saved (is_save 1).
     */
    static JsonObject scoreUp(Call call) throws Exception {
        JsonArray questions = funds(call).getAsJsonArray("questionnaire");
        int score = 0;
        try {
            JsonObject answers = JsonParser.parseString(call.param("answers")).getAsJsonObject();
            for (int i = 0; i < questions.size(); i++) {
                JsonArray scores = questions.get(i).getAsJsonObject().getAsJsonArray("score");
                JsonElement answer = answers.get(String.valueOf(i));
                for (JsonElement picked : answer.isJsonArray() ? answer.getAsJsonArray() : new JsonArray()) {
                    score += scores.get(picked.getAsInt()).getAsInt();
                }
                if (!answer.isJsonArray()) {
                    score += scores.get(answer.getAsInt()).getAsInt();
                }
            }
        } catch (RuntimeException e) {
            return call.fail(1, "请回答全部问题");
        }
        JsonObject profile = null;
        for (JsonObject p : objects(funds(call).getAsJsonArray("profiles"))) {
            if (profile == null && score <= num(p, "max")) {
                profile = p;
            }
        }
        JsonObject user = call.user();
        double[] own = new double[5];
        if (user != null) {
            own[0] = num(user, "kdb_money") / 100.0;
            own[1] = num(user, "hold_money") / 100.0;
            for (JsonObject h : holdings(call, user, "hold")) {
                own[2] += amount(holdingRow(call, h), "money") / 100;
            }
        }
        double total = own[0] + own[1] + own[2] + own[3] + own[4];
        JsonArray recommend = new JsonArray();
        List<JsonObject> rows = objects(profile.getAsJsonArray("recommend"));
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = Data.copy(rows.get(i));
            int mine = total > 0 ? (int) Math.round(own[i] * 100 / total) : 0;
            row.addProperty("user_ratio", String.valueOf(mine));
            row.addProperty("user_desc", "我的" + mine + "%");
            recommend.add(row);
        }
        JsonObject result = obj("score", String.valueOf(score), "score_type", str(profile, "score_type"), "score_title",
                str(profile, "score_title"), "score_desc", str(profile, "score_desc"), "data_type", 2, "is_save", user == null ? 0 : 1,
                "recommend_info", recommend);
        if (user != null) {
            funds(call).getAsJsonObject("fortune_results").add(str(user, "uid"), result);
        }
        return call.ok(result);
    }

    // ------------------------------------------------------------------ insurance, my insurance orders

    private static JsonObject insurance(Call call) throws Exception {
        return funds(call).getAsJsonObject("insurance");
    }

    private static JsonObject product(Call call, String id) throws Exception {
        return byId(insurance(call).getAsJsonArray("products"), "id", id);
    }

    /** The insurance home: banners, the recommended products and the forum posts. */
    static JsonObject insuranceHome(Call call) throws Exception {
        JsonObject home = insurance(call).getAsJsonObject("home");
        JsonArray projects = new JsonArray();
        for (JsonElement id : home.getAsJsonArray("recommend")) {
            JsonObject p = product(call, id.getAsString());
            projects.add(obj("id", str(p, "id"), "title", str(p, "title"), "description", str(p, "description"),
                    "success_number", str(p, "success_number") + "人已投保", "img_url", str(p, "icon_url")));
        }
        return call.ok(obj("banners", home.get("banners"), "title", str(home, "title"), "projects", projects,
                "bbs_title", str(home, "bbs_title"), "bbsInfo", home.get("bbs"), "bbs_url", str(home, "bbs_url")));
    }

    /** A channel's products (every product for no channel), at the top level as the list reads them. */
    static JsonObject insuranceList(Call call) throws Exception {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject p : objects(insurance(call).getAsJsonArray("products"))) {
            if (call.param("channelId").isEmpty() || str(p, "channel").equals(call.param("channelId"))) {
                JsonObject row = Data.copy(p);
                row.remove("price");
                rows.add(row);
            }
        }
        return call.ok("projects", page(rows, intParam(call, "page", 1), 1, intParam(call, "pageSize", 15)));
    }

    /** The product's page; its 投保 link buys it (/insurance/buy) and returns to the app. */
    static JsonObject insurancePage(Call call) throws Exception {
        JsonObject p = product(call, call.param("id"));
        if (p == null) {
            return obj("html", "<html><body><p>产品不存在</p></body></html>");
        }
        return obj("html", "<html><head><title>" + str(p, "title") + "</title></head><body><h3>" + str(p, "title") + "</h3><p>"
                + str(p, "description") + "</p><p>最高赔付" + str(p, "floating_rate") + "元，保障期限" + str(p, "period") + "，保费" + str(p, "price")
                + "元</p><a href=\"https://deposit.acmewealth.example/insurance/buy?id=" + str(p, "id") + "\">立即投保</a></body></html>");
    }

    /** Buys the product for the logged-in user (an order 待生效) and hands back to the app. */
    static JsonObject insuranceBuy(Call call) throws Exception {
        JsonObject user = call.user(), p = product(call, call.param("id"));
        if (user == null || p == null) {
            return call.redirect("wap2app://app.insurance/investAborted", "投保未完成");
        }
        JsonArray orders = insurance(call).getAsJsonArray("orders");
        long now = System.currentTimeMillis() / 1000;
        String id = String.valueOf(9001 + orders.size());
        orders.add(obj("uid", num(user, "uid"), "id", id, "product_id", str(p, "id"), "status", 5, "orderState", "待生效",
                "byTheApplicant", str(user, "realname"), "identity", str(user, "id_card"), "seq", "PL" + now, "insure_start_time",
                String.valueOf(now + 86400), "insure_end_time", String.valueOf(now + 86400 * 366), "policy_id", "", "email", "",
                "claims_url", "", "show_pay_btn", 0));
        System.out.println("[stand-in insurer] order " + id + ": " + str(p, "title") + " for " + str(user, "phone"));
        return call.redirect("wap2app://app.insurance/investSuccessfully", "投保成功");
    }

    private static JsonObject orderOf(Call call, JsonObject user, String id) throws Exception {
        for (JsonObject o : objects(insurance(call).getAsJsonArray("orders"))) {
            if (str(o, "uid").equals(str(user, "uid")) && str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The user's orders: type 1 those in force or waiting (status 1, 5), type 0 those ended. */
    static JsonObject insuranceOrders(Call call, JsonObject user) throws Exception {
        boolean current = !call.param("type").equals("0");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : objects(insurance(call).getAsJsonArray("orders"))) {
            int status = (int) num(o, "status");
            if (str(o, "uid").equals(str(user, "uid")) && current == (status == 1 || status == 5)) {
                JsonObject p = product(call, str(o, "product_id"));
                rows.add(0, obj("id", str(o, "id"), "title", str(p, "title"), "byTheApplicant", str(o, "byTheApplicant"),
                        "highestClaims", str(p, "floating_rate").replaceAll("[^0-9万]", ""), "orderState", str(o, "orderState"),
                        "status", status, "claims_url", str(o, "claims_url"), "platform", 1, "show_pay_btn", num(o, "show_pay_btn")));
            }
        }
        return call.ok("projects", page(rows, intParam(call, "page", 1), 1, intParam(call, "pageSize", 15)));
    }

    static JsonObject insuranceOrder(Call call, JsonObject user) throws Exception {
        JsonObject o = orderOf(call, user, call.param("orderid"));
        if (o == null) {
            return call.fail(1, "订单不存在");
        }
        JsonObject p = product(call, str(o, "product_id"));
        return call.ok("projects", obj("seq", str(o, "seq"), "byTheApplicant", str(o, "byTheApplicant"), "identity", str(o, "identity"),
                "highest_claims", str(p, "floating_rate").replaceAll("[^0-9万]", ""), "product_price", str(p, "price"), "deadline",
                str(p, "period"), "insure_start_time", str(o, "insure_start_time"), "insure_end_time", str(o, "insure_end_time"),
                "email", str(o, "email"), "validateUrl", "https://h5.acmewealth.example/page/policy-verify", "insureid", str(p, "id"),
                "policy_id", str(o, "policy_id")));
    }

    /** Cancels an order that has not taken effect (status 5); the premium goes back. */
    static JsonObject insuranceCancel(Call call, JsonObject user) throws Exception {
        JsonObject o = orderOf(call, user, call.param("orderID"));
        if (o == null || num(o, "status") != 5) {
            return Data.obj("code", 1, "msg", "该保单不能退保");
        }
        o.addProperty("status", 2);
        o.addProperty("orderState", "已退保");
        System.out.println("[stand-in insurer] order " + str(o, "id") + " cancelled, premium refunded");
        return call.ok("msg", "退保成功");
    }

    /** E-mails the policy to the address given (an empty or malformed address is refused); prints the mail. */
    static JsonObject insuranceSend(Call call, JsonObject user) throws Exception {
        JsonObject o = orderOf(call, user, call.param("orderID"));
        String email = call.param("email");
        if (o == null) {
            return Data.obj("code", 1, "msg", "订单不存在");
        }
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return Data.obj("code", 1, "msg", "邮箱格式不正确");
        }
        o.addProperty("email", email);
        System.out.println("[stand-in mail] to " + email + ": 电子保单 " + str(o, "seq"));
        return call.ok("msg", "保单已发送至" + email);
    }

    // ------------------------------------------------------------------ stocks

    /** The securities market page: each firm with its account-opening link (handled by the app). */
    static JsonObject stockPage(Call call) throws Exception {
        StringBuilder firms = new StringBuilder();
        for (JsonObject f : objects(funds(call).getAsJsonObject("stocks").getAsJsonArray("firms"))) {
            firms.append("<p>").append(str(f, "sec_name")).append("：").append(str(f, "desc"))
                    .append(" <a href=\"kdlcapp://app.launch/securities-open-log?sec_name=").append(str(f, "sec_name"))
                    .append("\">开户</a></p>");
        }
        return obj("html", "<html><head><title>证券超市</title></head><body><h3>证券超市</h3>" + firms + "</body></html>");
    }

    /** Logs an account opening asked for (mobileNo, type, timestamp) by a logged-in user. */
    static JsonObject securitiesOpenLog(Call call, JsonObject user) throws Exception {
        funds(call).getAsJsonObject("stocks").getAsJsonArray("open_logs").add(obj("uid", num(user, "uid"), "mobileNo",
                call.param("mobileNo"), "type", call.param("type"), "timestamp", call.param("timestamp")));
        return call.ok(obj());
    }

    // ------------------------------------------------------------------ the one-yuan purchase

    private static JsonObject indiana(Call call) throws Exception {
        return funds(call).getAsJsonObject("indiana");
    }

    private static JsonObject round(Call call, String id) throws Exception {
        return byId(indiana(call).getAsJsonArray("rounds"), "id", id);
    }

    private static long freeTimes(Call call, JsonObject user) throws Exception {
        return num(indiana(call).getAsJsonObject("free_times"), str(user, "uid"));
    }

    private static JsonObject mainCard(JsonObject user) {
        for (JsonElement c : user.getAsJsonArray("cards")) {
            if (num(c.getAsJsonObject(), "main") == 1) {
                return c.getAsJsonObject();
            }
        }
        return user.getAsJsonArray("cards").size() > 0 ? user.getAsJsonArray("cards").get(0).getAsJsonObject() : null;
    }

    /** The rounds on sale, each with its link into the app's purchase page. */
    static JsonObject indianaPage(Call call) throws Exception {
        StringBuilder rounds = new StringBuilder();
        for (JsonObject r : objects(indiana(call).getAsJsonArray("rounds"))) {
            rounds.append("<p>").append(str(r, "title")).append(" ").append(str(r, "periods")).append(" 剩余")
                    .append(num(r, "total") - num(r, "sold")).append("人次 <a href=\"wap2app://app.launch/yiyuan/invest?source_id=")
                    .append(str(r, "id")).append("\">立即参与</a></p>");
        }
        return obj("html", "<html><head><title>一元夺宝</title></head><body>" + rounds + "</body></html>");
    }

    /** A round as the purchase page shows it, with the user's free shares, balance and bound card. */
    static JsonObject indianaRound(Call call, JsonObject user) throws Exception {
        JsonObject r = round(call, call.param("indiana_more_id"));
        if (r == null) {
            return call.fail(1, "活动不存在");
        }
        JsonObject card = quickPayCard(user);
        JsonObject data = obj("title", str(r, "title"), "view_title", str(r, "view_title"), "periods", str(r, "periods"),
                "task_val", "总需" + num(r, "total") + "人次，剩余", "remain_val", num(r, "total") - num(r, "sold"),
                "limit_count", num(r, "limit_count"), "free_times", freeTimes(call, user), "usable_money", num(user, "remain_money") / 100.0,
                "custom_msg", str(r, "custom_msg"), "tips", str(r, "tips"), "fixed_data", r.get("fixed_data"),
                "pay_title", "《支付协议》", "pay_url", "https://h5.acmewealth.example/page/indiana-pay-protocol",
                "self_title", "《用户协议》", "self_url", "https://h5.acmewealth.example/page/indiana-user-protocol",
                "is_bind_card", card == null ? 0 : 1, "bind_card_tips", "购买前需绑定一张快捷支付银行卡");
        if (card != null) {
            data.add("bind_card_info", obj("bank_name", str(card, "bank_name"), "card_no", str(card, "card_no"),
                    "bank_id", str(card, "bank_id"), "icon", ""));
        }
        return call.ok(data);
    }

    /**
     * Buys shares of a round: the free shares the user uses first, the rest (1 yuan each, pay_type 0)
     * from the balance; the pay password, the shares left (1012) and the balance are checked.
     */
    static JsonObject indianaPay(Call call, JsonObject user) throws Exception {
        JsonObject r = round(call, call.param("indiana_more_id"));
        long times = (long) Double.parseDouble(call.param("times").isEmpty() ? "0" : call.param("times"));
        long free = Math.min((long) Double.parseDouble(call.param("free_times").isEmpty() ? "0" : call.param("free_times")),
                freeTimes(call, user));
        if (r == null || times <= 0 || !call.param("pay_type").equals("0")) {
            return call.fail(1, "购买信息有误");
        }
        if (!payPasswordRight(user, call.param("pay_password"))) {
            return call.fail(1004, "交易密码错误");
        }
        long remain = num(r, "total") - num(r, "sold");
        if (times > remain || times > num(r, "limit_count")) {
            return Data.obj("code", 1012, "message", "剩余人次不足，最多可购买" + Math.min(remain, num(r, "limit_count")) + "人次",
                    "remain_val", remain);
        }
        long paid = Math.max(0, times - free) * 100;
        if (paid > num(user, "remain_money")) {
            return call.fail(1, "账户余额不足");
        }
        user.addProperty("remain_money", num(user, "remain_money") - paid);
        indiana(call).getAsJsonObject("free_times").addProperty(str(user, "uid"), freeTimes(call, user) - Math.min(free, times));
        r.addProperty("sold", num(r, "sold") + times);
        indiana(call).getAsJsonArray("buys").add(obj("uid", num(user, "uid"), "round", str(r, "id"), "times", times, "paid", paid));
        return Data.obj("code", 0, "message", "购买成功，共" + times + "人次");
    }

    /**
     * Pays by card (action 7): checks the pay password; a card given by its number (card_no, from the
     * add-card page) is signed for quick pay first (bound to the user when new); the payment itself goes to the LianLian SDK (2002, payParams).
     */
    static JsonObject consumeCharge(Call call, JsonObject user) throws Exception {
        if (!payPasswordRight(user, call.param("pay_password"))) {
            return call.fail(1004, "交易密码错误");
        }
        JsonObject card = quickPayCard(user);
        String cardNo = call.param("card_no", "bank_card");
        if (!cardNo.isEmpty()) {
            JsonObject bank = DepositEndpoints.bankOfNumber(call, cardNo);
            if (bank == null) {
                return call.fail(1, "暂不支持该银行卡，请更换银行卡");
            }
            card = byId(user.getAsJsonArray("cards"), "card_no", cardNo);
            if (card == null) {
                card = obj("card_id", user.getAsJsonArray("cards").size() + 1, "bank_name", str(bank, "name"), "bank_id", str(bank, "id"),
                        "card_no", cardNo, "phone", call.param("stay_phone"), "main", mainCard(user) == null ? 1 : 0);
                user.getAsJsonArray("cards").add(card);
            }
            card.addProperty("quick_pay", 1);
            System.out.println("[stand-in bank] card " + cardNo + " signed for quick pay for " + str(user, "phone"));
        }
        if (card == null) {
            return call.fail(1, "请先绑定银行卡");
        }
        String order = "YY" + str(user, "uid") + System.currentTimeMillis();
        return Data.obj("code", 2002, "message", "", "payParams", obj("no_order", order, "info_order", "一元夺宝" + call.param("amount") + "元",
                "money_order", call.param("amount"), "card_no", str(card, "card_no"), "third_platform", "2").toString());
    }

    /** The user's card signed for quick (LianLian) payment (users.json cards' quick_pay 1), or null. */
    private static JsonObject quickPayCard(JsonObject user) {
        for (JsonObject c : objects(user.getAsJsonArray("cards"))) {
            if (num(c, "quick_pay") == 1) {
                return c;
            }
        }
        return null;
    }

    /** The bind-card page's note (type 3: the one-yuan purchase). */
    static JsonObject preRealBind(Call call) throws Exception {
        return call.ok("desc", "绑定的银行卡将用于一元夺宝的支付，请使用本人的银行卡");
    }
}
