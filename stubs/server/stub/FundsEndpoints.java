// Stand-in server (for the app's backend): the fund mall, my funds, the wealth manager, insurance,
// stocks and the one-yuan purchase (J47-J53), answered from stubs/data/funds.json (funds, hot words,
// the fund home, holdings and watch-lists, the questionnaire and its profiles, insurance products and
// orders, one-yuan rounds); balances and pay passwords are the users' in users.json.
package stub;

import static stub.Data.num;
import static stub.Data.obj;
import static stub.Data.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class FundsEndpoints {
    /** Names of the list's sort index (NewFundListSortSetting.getTypeName). */
    static final String[] PERIODS = {"日涨幅", "近一周", "近一个月", "近三个月", "近六个月", "近一年", "今年来", "七日年化"};

    /** funds.json of each running server, read at its first use. */
    private static final Map<Data, JsonObject> FUNDS = new WeakHashMap<Data, JsonObject>();

    static void register(Router router) {
        router.on("/fund/hot-word", FundsEndpoints::hotWords);
        router.on("/fund/fund-new-serchase", FundsEndpoints::search);
        router.on("/fund/fund-new-list", FundsEndpoints::fundList);
        router.on("/fund/fund-index", FundsEndpoints::fundHome);
        router.on("/fund/fund-info-new", FundsEndpoints::fundPage);
    }

    static JsonObject funds(Call call) throws Exception {
        JsonObject funds = FUNDS.get(call.data);
        if (funds == null) {
            File file = new File(System.getProperty("stub.data", "stubs/data"), "funds.json");
            try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
                funds = JsonParser.parseReader(in).getAsJsonObject();
            }
            FUNDS.put(call.data, funds);
        }
        return funds;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject fund(Call call, String fundId) throws Exception {
        for (JsonObject f : objects(funds(call).getAsJsonArray("funds"))) {
            if (str(f, "fund_id").equals(fundId)) {
                return f;
            }
        }
        return null;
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

    // ------------------------------------------------------------------ J47 the fund mall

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
}
