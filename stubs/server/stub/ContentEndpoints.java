// Stand-in server (for the app's backend): content, service and platform (J2, J5, J70-J83): the user's
// messages, news and notices, activities, the service hall and its likes, help, feedback, app markets,
// the platform's repayments, loans, offline H5 packages and the upgrade download. Their data are in
// stubs/data/content.json; what a run adds (feedback, likes, loans, photos) stays in memory.
package stub;

import static stub.Data.num;
import static stub.Data.obj;
import static stub.Data.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;

final class ContentEndpoints {
    /** content.json of each running server, read at its first use. */
    private static final Map<Data, JsonObject> CONTENT = new WeakHashMap<Data, JsonObject>();

    static void register(Router router) {
        router.on("/account/notice-list", ContentEndpoints::messages);
        router.on("/page/notice-list", ContentEndpoints::articles);
        router.on("/page/list-activity", ContentEndpoints::activities);
        router.on("/page/hall", ContentEndpoints::hall);
        router.on("/page/laud", ContentEndpoints::laud);
        router.on("/page/help-list", ContentEndpoints::help);
        router.on("/page/add-suggest", ContentEndpoints::suggest);
        router.on("/app/market-list", ContentEndpoints::markets);
        router.on("/project/today-repay", ContentEndpoints::todayRepay);
        router.on("/platform-repay/daily-repayment-list", ContentEndpoints::repayHistory);
    }

    static JsonObject content(Call call) throws Exception {
        JsonObject content = CONTENT.get(call.data);
        if (content == null) {
            File file = new File(System.getProperty("stub.data", "stubs/data"), "content.json");
            try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
                content = JsonParser.parseReader(in).getAsJsonObject();
            }
            CONTENT.put(call.data, content);
        }
        return content;
    }

    /** The rows of one page (page from 1, pageSize rows; the whole list without them). */
    static JsonArray page(Call call, JsonArray rows) {
        int size = call.param("pageSize").isEmpty() ? rows.size() : Integer.parseInt(call.param("pageSize"));
        int from = call.param("page").isEmpty() ? 0 : (Integer.parseInt(call.param("page")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** Fen as yuan with two decimals: 31850000 gives "318500.00". */
    static String yuan(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /** The logged-in user's messages, newest first. */
    static JsonObject messages(Call call) throws Exception {
        if (call.user() == null) {
            return call.needLogin();
        }
        JsonArray mine = new JsonArray();
        for (JsonElement e : content(call).getAsJsonArray("messages")) {
            if (num(e.getAsJsonObject(), "uid") == num(call.user(), "uid")) {
                mine.add(e);
            }
        }
        return call.ok(page(call, mine));
    }

    /** News (type 1) or notices (type 2), a page of them. */
    static JsonObject articles(Call call) throws Exception {
        JsonArray rows = new JsonArray();
        for (JsonElement e : content(call).getAsJsonArray("articles")) {
            if (str(e.getAsJsonObject(), "type").equals(call.param("type"))) {
                rows.add(e);
            }
        }
        return call.ok("articles", page(call, rows));
    }

    /** Current activities (tab_type 1) or ended ones (2). */
    static JsonObject activities(Call call) throws Exception {
        JsonArray rows = new JsonArray();
        for (JsonElement e : content(call).getAsJsonArray("activities")) {
            if (e.getAsJsonObject().get("ended").getAsBoolean() == call.param("tab_type").equals("2")) {
                rows.add(e);
            }
        }
        return call.ok("activityList", rows);
    }

    /** The hall's four groups; each article with its like count and whether this user liked it (mark). */
    static JsonObject hall(Call call) throws Exception {
        JsonObject articles = Data.copy(content(call).get("hall"));
        for (Map.Entry<String, JsonElement> group : articles.entrySet()) {
            for (JsonElement a : group.getValue().getAsJsonObject().getAsJsonArray("article")) {
                a.getAsJsonObject().addProperty("mark", liked(call, a.getAsJsonObject()) ? "1" : "0");
                a.getAsJsonObject().remove("liked_by");
            }
        }
        return call.ok("articles", articles);
    }

    /** A like, or taking it back when this user (or device, logged out) already liked the article. */
    static JsonObject laud(Call call) throws Exception {
        for (Map.Entry<String, JsonElement> group : content(call).getAsJsonObject("hall").entrySet()) {
            for (JsonElement e : group.getValue().getAsJsonObject().getAsJsonArray("article")) {
                JsonObject article = e.getAsJsonObject();
                if (str(article, "id").equals(call.param("id"))) {
                    if (!article.has("liked_by")) {
                        article.add("liked_by", new JsonArray());
                    }
                    boolean liked = liked(call, article);
                    if (liked) {
                        article.getAsJsonArray("liked_by").remove(new JsonPrimitive(liker(call)));
                    } else {
                        article.getAsJsonArray("liked_by").add(liker(call));
                    }
                    article.addProperty("laud", num(article, "laud") + (liked ? -1 : 1));
                    return call.ok("mark", liked ? "0" : "1", "num", str(article, "laud"));
                }
            }
        }
        return call.fail(1, "文章不存在");
    }

    private static String liker(Call call) {
        return call.user() != null ? "uid:" + str(call.user(), "uid") : "session:" + call.session();
    }

    private static boolean liked(Call call, JsonObject article) {
        return article.has("liked_by") && article.getAsJsonArray("liked_by").contains(new JsonPrimitive(liker(call)));
    }

    static JsonObject help(Call call) throws Exception {
        return call.ok("articles", page(call, content(call).getAsJsonArray("help")));
    }

    /** Feedback: kept with its sender; an empty text is refused. */
    static JsonObject suggest(Call call) throws Exception {
        if (call.param("content").isEmpty()) {
            return call.fail(1, "请输入您的意见或建议");
        }
        if (!content(call).has("suggestions")) {
            content(call).add("suggestions", new JsonArray());
        }
        content(call).getAsJsonArray("suggestions").add(obj("uid", call.user() == null ? "" : str(call.user(), "uid"), "content", call.param("content")));
        System.out.println("[stand-in feedback] " + call.param("content"));
        return call.ok("msg", "感谢您的反馈，我们会尽快处理");
    }

    /** The app markets (package names) the app may open for rating it. */
    static JsonObject markets(Call call) throws Exception {
        return call.ok(content(call).getAsJsonArray("markets"));
    }

    /** Today's repaid projects, with their total. */
    static JsonObject todayRepay(Call call) throws Exception {
        JsonObject today = content(call).getAsJsonObject("repay_today");
        long total = 0;
        for (JsonElement e : today.getAsJsonArray("projects")) {
            total += num(e.getAsJsonObject(), "repay_amount");
        }
        return call.ok("total_success_money", String.valueOf(total), "repay_lable", str(today, "repay_lable"), "projects", today.get("projects"));
    }

    /** Past days' repayments, a page of them, amounts in yuan. */
    static JsonObject repayHistory(Call call) throws Exception {
        JsonArray rows = new JsonArray();
        for (JsonElement e : page(call, content(call).getAsJsonArray("repay_history"))) {
            JsonObject row = Data.copy(e);
            row.addProperty("repayment_total_money", yuan(num(row, "repayment_total_money")));
            row.addProperty("project_total_money", yuan(num(row, "project_total_money")));
            rows.add(row);
        }
        return call.ok("repaylist", rows);
    }
}
