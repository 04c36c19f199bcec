// Stand-in server (for the app's backend): content, service and platform: the user's
// messages, news and notices and their pages, activities, the service hall and its likes, help, feedback,
// app markets, the platform's repayments, loans, offline H5 packages, the upgrade download, the agreements, and
// the site's pages (the front page, the discover tab's, the community's, 我要借款). Their data are in
// stubs/data/content.json; what a run adds (feedback, likes, loans, photos) stays in memory.
package stub;

import static stub.Data.byId;
import static stub.Data.num;
import static stub.Data.obj;
import static stub.Data.str;
import static stub.Data.yuan;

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

final class ContentEndpoints {

    static void register(Router router) {
        router.loggedIn("/account/notice-list", ContentEndpoints::messages);
        router.on("/page/notice-list", ContentEndpoints::articles);
        router.on("/page/detail", ContentEndpoints::detail);
        router.otherwise(call -> content(call).getAsJsonObject("pages").has(call.path) ? sitePage(call) : Router.none(call));
        router.on("/page/with-funding", ContentEndpoints::withFunding);
        router.on("/page/agreement", ContentEndpoints::agreement);
        router.on("/page/activity-detail", ContentEndpoints::activityDetail);
        router.on("/page/list-activity", ContentEndpoints::activities);
        router.on("/page/hall", ContentEndpoints::hall);
        router.on("/page/laud", ContentEndpoints::laud);
        router.on("/page/help-list", ContentEndpoints::help);
        router.on("/page/add-suggest", ContentEndpoints::suggest);
        router.on("/app/market-list", ContentEndpoints::markets);
        router.on("/project/today-repay", ContentEndpoints::todayRepay);
        router.on("/platform-repay/daily-repayment-list", ContentEndpoints::repayHistory);
        router.loggedIn("/loan/trial-apply", ContentEndpoints::loanProject);
        router.on("/loan/province-city-area-shop", ContentEndpoints::loanShops);
        router.loggedIn("/loan/commit-apply", ContentEndpoints::loanApply);
        router.loggedIn("/loan/user-loan-records", ContentEndpoints::loanRecords);
        router.on("/loan/get-trial-review-list", ContentEndpoints::loanReviewList);
        router.on("/loan/trial-review-desc", ContentEndpoints::loanReviewDesc);
        router.on("/loan/upload-image", ContentEndpoints::loanUpload);
        router.on("/loan/get-pic-list", ContentEndpoints::loanPics);
        router.on("/loan/delete-pic", ContentEndpoints::loanDeletePic);
        router.on("/loan/save-trial-review", ContentEndpoints::loanSaveReview);
        router.on("/hybrid/package-check", ContentEndpoints::packageCheck);
        router.on("/hybrid/package", ContentEndpoints::packageZip);
        router.on(apkPath(), ContentEndpoints::apk);
        router.on("/detection/detection-report", ContentEndpoints::detection);
        router.on("/publish/ajax/android_upload/", ContentEndpoints::bbsUpload);
    }

    static JsonObject content(Call call) throws Exception {
        return call.data.file("content.json");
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

    /** The logged-in user's messages, newest first. */
    static JsonObject messages(Call call, JsonObject user) throws Exception {
        JsonArray mine = new JsonArray();
        for (JsonElement e : content(call).getAsJsonArray("messages")) {
            if (num(e.getAsJsonObject(), "uid") == num(user, "uid")) {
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

    /** The page of a news item, notice or help article (its id), of a message or a past day's repayments (the id its url names): its title and text. */
    static JsonObject detail(Call call) throws Exception {
        for (String list : new String[] {"articles", "help"}) {
            for (JsonElement e : content(call).getAsJsonArray(list)) {
                if (str(e.getAsJsonObject(), "id").equals(call.param("id"))) {
                    return htmlPage(str(e.getAsJsonObject(), "title"), "<p>" + str(e.getAsJsonObject(), "content") + "</p>");
                }
            }
        }
        for (JsonElement e : content(call).getAsJsonArray("messages")) {
            if (str(e.getAsJsonObject(), "message_url").endsWith("/page/detail?id=" + call.param("id"))) {
                return htmlPage(str(e.getAsJsonObject(), "title"), "<p>" + str(e.getAsJsonObject(), "remark") + "</p>");
            }
        }
        for (JsonElement e : content(call).getAsJsonArray("repay_history")) {
            JsonObject day = e.getAsJsonObject();
            if (str(day, "url").endsWith("/page/detail?id=" + call.param("id"))) {
                return htmlPage(str(day, "date") + " 还款明细", "<p>还款总额：" + yuan(num(day, "repayment_total_money")) + "元</p><p>还款本金："
                        + yuan(num(day, "project_total_money")) + "元</p><p>投资人数：" + num(day, "person_sum") + "人</p>");
            }
        }
        return htmlPage("页面不存在", "");
    }

    /** The site's pages (pages in content.json, by path: the discover tab's, the community's, the front page, any path without an endpoint ...): their title, text and links. */
    static JsonObject sitePage(Call call) throws Exception {
        return linksPage(content(call).getAsJsonObject("pages").getAsJsonObject(call.path), new JsonArray());
    }

    /** A site page with the given links after its own. */
    static JsonObject linksPage(JsonObject page, JsonArray more) {
        StringBuilder body = new StringBuilder("<p>" + str(page, "text") + "</p>");
        JsonArray links = page.getAsJsonArray("links").deepCopy();
        links.addAll(more);
        for (JsonElement link : links) {
            body.append("<p><a href=\"").append(link.getAsJsonArray().get(1).getAsString()).append("\">")
                    .append(link.getAsJsonArray().get(0).getAsString()).append("</a></p>");
        }
        return htmlPage(str(page, "title"), body.toString());
    }

    /** 我要借款: its site page, with each loan project as a link to apply for it. */
    static JsonObject withFunding(Call call) throws Exception {
        JsonArray projects = new JsonArray();
        for (Map.Entry<String, JsonElement> p : loan(call).getAsJsonObject("projects").entrySet()) {
            JsonObject project = p.getValue().getAsJsonObject();
            JsonArray link = new JsonArray();
            link.add(str(project, "loan_project_name") + "（" + num(project, "loan_period") + "期）");
            link.add("wap2app://app.launch/loan/clickgo?id=" + p.getKey() + "&is_apply=0");
            projects.add(link);
        }
        return linksPage(content(call).getAsJsonObject("pages").getAsJsonObject(call.path), projects);
    }

    /**
     * An agreement (agreements in content.json) by the type asked: pay, kdb, buy, personal, or a loan
     * project's rule value (its loan agreement); with the user, and the loan project, product and money (fen) asked.
     */
    static JsonObject agreement(Call call) throws Exception {
        JsonObject project = null;
        for (Map.Entry<String, JsonElement> p : loan(call).getAsJsonObject("projects").entrySet()) {
            JsonObject rule = p.getValue().getAsJsonObject().getAsJsonObject("kd_rule");
            project = str(rule, "kd_rule_value").equals(call.param("type")) ? p.getValue().getAsJsonObject() : project;
        }
        JsonObject agreement = content(call).getAsJsonObject("agreements").getAsJsonObject(project != null ? "loan" : call.param("type"));
        if (agreement == null) {
            return htmlPage("协议不存在", "");
        }
        StringBuilder body = new StringBuilder();
        JsonObject user = call.user();
        if (user != null) {
            body.append("<p>用户：").append(str(user, "realname")).append("（").append(Data.mask(str(user, "phone"))).append("）</p>");
        }
        if (project != null) {
            body.append("<p>借款项目：").append(str(project, "loan_project_name")).append("，").append(num(project, "loan_period")).append("期</p>");
        }
        JsonObject product = byId(call.data.products.getAsJsonArray("products"), "id", call.param("project_id"));
        if (product != null) {
            body.append("<p>投资项目：").append(str(product, "project_name")).append("，年化").append(str(product, "apr")).append("%，期限")
                    .append(num(product, "period")).append("天</p>");
        }
        if (call.param("type").equals("personal")) {
            JsonObject offer = call.data.file("invest.json").getAsJsonObject("personal");
            body.append("<p>订制条件：").append(str(offer, "min_invest_money_desc")).append("，").append(str(offer, "period_desc")).append("，")
                    .append(str(offer, "floating_rate")).append("</p>");
        }
        if (call.param("money").matches("[1-9]\\d*")) {
            body.append("<p>投资金额：").append(yuan(Long.parseLong(call.param("money")))).append("元</p>");
        }
        return htmlPage(str(agreement, "title"), body + "<p>" + str(agreement, "text") + "</p>");
    }

    /** An activity's page: its title, state, date and what it offers. */
    static JsonObject activityDetail(Call call) throws Exception {
        JsonObject activity = byId(content(call).getAsJsonArray("activities"), "id", call.param("id"));
        if (activity == null) {
            return htmlPage("活动不存在", "");
        }
        return htmlPage(str(activity, "title"), "<p>" + str(activity, "abstract") + "</p><p>" + str(activity, "tag_name") + "，"
                + str(activity, "created_at") + "起</p>");
    }

    static JsonObject htmlPage(String title, String body) {
        return obj("html", "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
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

    // ---------------------------------------------------------------- loans

    private static JsonObject loan(Call call) throws Exception {
        return content(call).getAsJsonObject("loan");
    }

    /** The project's form: the applicant's name, id card and phone; code -1 when the user has no real name yet. */
    static JsonObject loanProject(Call call, JsonObject user) throws Exception {
        JsonObject project = loan(call).getAsJsonObject("projects").getAsJsonObject(call.param("loan_project_id"));
        if (project == null) {
            return call.fail(1, "借款项目不存在");
        }
        if (str(user, "realname").isEmpty()) {
            return call.fail(-1, "请先完成实名认证");
        }
        return call.ok("loan_project_name", str(project, "loan_project_name"), "loan_period", num(project, "loan_period"), "kd_rule", project.get("kd_rule"),
                "realname", str(user, "realname"), "phone", str(user, "phone"),
                "id_card", Data.maskId(str(user, "id_card")));
    }

    static JsonObject loanShops(Call call) throws Exception {
        return call.ok("pca_shop", loan(call).get("pca_shop"));
    }

    private static JsonObject shop(Call call, String id) throws Exception {
        for (Map.Entry<String, JsonElement> p : loan(call).getAsJsonObject("pca_shop").entrySet()) {
            for (Map.Entry<String, JsonElement> c : p.getValue().getAsJsonObject().getAsJsonObject("city").entrySet()) {
                for (Map.Entry<String, JsonElement> a : c.getValue().getAsJsonObject().getAsJsonObject("area").entrySet()) {
                    for (JsonElement shop : a.getValue().getAsJsonObject().getAsJsonArray("shop")) {
                        if (str(shop.getAsJsonObject(), "id").equals(id)) {
                            return shop.getAsJsonObject();
                        }
                    }
                }
            }
        }
        return null;
    }

    /** A new application: checked, then kept as the user's loan record waiting for its first review's photos (handle 1). */
    static JsonObject loanApply(Call call, JsonObject user) throws Exception {
        JsonObject project = loan(call).getAsJsonObject("projects").getAsJsonObject(call.param("loan_project_id"));
        if (project == null) {
            return call.fail(1, "借款项目不存在");
        }
        if (!call.param("amount").matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(call.param("amount")) <= 0) {
            return call.fail(1, "请输入正确的车款金额");
        }
        if (shop(call, call.param("shop_id")) == null) {
            return call.fail(1, "请选择车行");
        }
        if (!call.param("shopkeeper_phone").matches("1\\d{10}")) {
            return call.fail(1, "请输入正确的店员手机号");
        }
        JsonArray records = loan(call).getAsJsonArray("records");
        String id = String.valueOf(7001 + records.size());
        double amount = Double.parseDouble(call.param("amount"));
        int period = Integer.parseInt(call.param("period"));
        records.add(obj("uid", num(user, "uid"), "loan_record_id", id, "loan_project_id", call.param("loan_project_id"), "project_name", str(project, "loan_project_name"), "amount", amount,
                "period", String.valueOf(period), "period_money", new BigDecimal(amount / period).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(),
                "status", 1, "status_msg", "待上传资料", "remain_period", period, "next_repay_date", "", "apply_time", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                "repayment_date", period + "个月", "repayment_way", "等额本息", "remark", 0, "btn_type", 1, "btn_msg", "上传资料", "hanle", 1,
                "audit_remark", "", "sign_url", "", "overdue_times", 0, "shop_id", call.param("shop_id"), "shopkeeper_phone", call.param("shopkeeper_phone"),
                "photos", new JsonObject()));
        return call.ok("loan_record_id", id, "handle", 1);
    }

    private static JsonObject record(Call call, String id) throws Exception {
        for (JsonElement e : loan(call).getAsJsonArray("records")) {
            if (str(e.getAsJsonObject(), "loan_record_id").equals(id) && call.user() != null
                    && num(e.getAsJsonObject(), "uid") == num(call.user(), "uid")) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's loans, a page of them, with the total borrowed. */
    static JsonObject loanRecords(Call call, JsonObject user) throws Exception {
        JsonArray mine = new JsonArray();
        double total = 0;
        for (JsonElement e : loan(call).getAsJsonArray("records")) {
            if (num(e.getAsJsonObject(), "uid") == num(user, "uid")) {
                JsonObject row = Data.copy(e);
                row.remove("photos");
                mine.add(row);
                total += row.get("amount").getAsDouble();
            }
        }
        return call.ok("all_loan_money", total, "loan_records", page(call, mine));
    }

    private static JsonArray photos(JsonObject record, String column) {
        JsonObject photos = record.getAsJsonObject("photos");
        if (photos == null) {
            record.add("photos", photos = new JsonObject());
        }
        if (!photos.has(column)) {
            photos.add(column, new JsonArray());
        }
        return photos.getAsJsonArray(column);
    }

    /** True when every photo item of the review group has at least its minimum of photos. */
    private static boolean complete(JsonObject record, JsonObject group) {
        for (JsonElement item : group.getAsJsonArray("items")) {
            if (photos(record, str(item.getAsJsonObject(), "column")).size() < num(item.getAsJsonObject(), "min_num")) {
                return false;
            }
        }
        return true;
    }

    /** The review's photo groups for the handle (1 first review, 2 second), each marked done when its photos are complete. */
    static JsonObject loanReviewList(Call call) throws Exception {
        JsonObject record = record(call, call.param("loan_record_id"));
        if (record == null) {
            return call.user() == null ? call.needLogin() : call.fail(1, "借款记录不存在");
        }
        JsonArray groups = new JsonArray();
        for (JsonElement e : loan(call).getAsJsonArray("review")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "handle").equals(call.param("handle"))) {
                boolean done = complete(record, g);
                groups.add(obj("column", str(g, "column"), "title", str(g, "title"), "message", str(g, "message"), "status", done ? 1 : 0,
                        "status_info", done ? "已上传" : "未上传", "is_column_upload", 1));
            }
        }
        JsonObject project = loan(call).getAsJsonObject("projects").getAsJsonObject(str(record, "loan_project_id"));
        return call.ok("handle", num(record, "hanle"), "desc", str(project, "review_desc"), "status", num(record, "status"),
                "is_upload", num(record, "btn_type") != 0 ? 1 : 0, "kd_rule", project.get("kd_rule"), "data", groups);
    }

    private static JsonObject group(Call call, String column) throws Exception {
        return byId(loan(call).getAsJsonArray("review"), "column", column);
    }

    /** One review group's photo items, each with its count and first photo. */
    static JsonObject loanReviewDesc(Call call) throws Exception {
        JsonObject record = record(call, call.param("loan_record_id"));
        JsonObject group = group(call, call.param("type"));
        if (record == null || group == null) {
            return call.user() == null ? call.needLogin() : call.fail(1, "借款记录不存在");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : group.getAsJsonArray("items")) {
            JsonObject item = Data.copy(e);
            JsonArray pics = photos(record, str(item, "column"));
            item.addProperty("success_num", pics.size());
            item.addProperty("url", pics.size() == 0 ? "" : str(loan(call), "pic_url") + pics.get(0).getAsString());
            items.add(item);
        }
        return call.ok("title", str(group, "title"), "desc_one", str(group, "message"), "desc_two", "照片须清晰完整", "message", "", "data", items);
    }

    /** A photo for one item of the record (multipart; its size stands for it), up to the item's maximum. */
    static JsonObject loanUpload(Call call) throws Exception {
        JsonObject record = record(call, call.param("loan_record_id"));
        JsonObject group = group(call, call.param("type"));
        if (record == null || group == null) {
            return obj("success", false, "err_msg", call.user() == null ? "请先登录" : "借款记录不存在");
        }
        for (JsonElement e : group.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (str(item, "column").equals(call.param("column"))) {
                JsonArray pics = photos(record, str(item, "column"));
                if (pics.size() >= num(item, "max_num")) {
                    return obj("success", false, "err_msg", "该项资料已全，请先删除照片");
                }
                // Only a generated file name is kept here, and the uploaded image itself is never
                // read or stored, so the address returned under pic_url serves no photo, unlike
                // the app's real backend, which keeps the picture it receives.
                String name = call.param("loan_record_id") + "_" + str(item, "column") + "_" + System.nanoTime() + ".jpg";
                pics.add(name);
                System.out.println("[stand-in loan] photo " + name + " (" + call.param("upload_bytes") + " bytes)");
                return obj("success", true, "file", str(loan(call), "pic_url") + name);
            }
        }
        return obj("success", false, "err_msg", "资料类型不存在");
    }

    static JsonObject loanPics(Call call) throws Exception {
        JsonObject record = record(call, call.param("loan_record_period_id"));
        if (record == null) {
            return call.fail(-1, "借款记录不存在");
        }
        return call.ok("pre_url", str(loan(call), "pic_url"), "data", photos(record, call.param("column")));
    }

    static JsonObject loanDeletePic(Call call) throws Exception {
        JsonObject record = record(call, call.param("loan_record_period_id"));
        if (record == null || !photos(record, call.param("column")).remove(new JsonPrimitive(call.param("url")))) {
            return call.fail(1, "图片不存在");
        }
        return call.ok("message", "删除成功");
    }

    /** Submits the review's photos: refused while a group lacks photos; the record then waits for the review. */
    static JsonObject loanSaveReview(Call call) throws Exception {
        JsonObject record = record(call, call.param("loan_record_id"));
        if (record == null) {
            return call.user() == null ? call.needLogin() : call.fail(1, "借款记录不存在");
        }
        for (JsonElement e : loan(call).getAsJsonArray("review")) {
            if (str(e.getAsJsonObject(), "handle").equals(call.param("handle")) && !complete(record, e.getAsJsonObject())) {
                return call.fail(1, str(e.getAsJsonObject(), "title") + "未上传完整");
            }
        }
        boolean second = call.param("handle").equals("2");
        record.addProperty("status", second ? 5 : 2);
        record.addProperty("status_msg", second ? "复审中" : "初审中");
        record.addProperty("btn_type", 0);
        record.addProperty("btn_msg", "");
        return call.ok();
    }

    // ---------------------------------------------------------------- offline H5 packages, upgrade download

    /** The newer packages than the app's (package_versions: bid -> pid), of the bid asked (0: all). */
    static JsonObject packageCheck(Call call) throws Exception {
        JsonObject versions = call.param("package_versions").startsWith("{") ? JsonParser.parseString(call.param("package_versions")).getAsJsonObject() : new JsonObject();
        JsonArray updates = new JsonArray();
        for (JsonElement e : content(call).getAsJsonArray("h5_packages")) {
            JsonObject p = e.getAsJsonObject();
            boolean asked = call.param("bid").isEmpty() || call.param("bid").equals("0") || call.param("bid").equals(str(p, "bid"));
            String have = versions.has(str(p, "bid")) ? versions.get(str(p, "bid")).getAsString() : "0";
            if (asked && Long.parseLong(str(p, "pid")) > Long.parseLong(have)) {
                updates.add(obj("bid", num(p, "bid"), "pid", str(p, "pid"), "config_path", str(p, "config_path"), "force_update", num(p, "force_update"),
                        "update_nets", p.get("update_nets"), "url", "https://deposit.acmewealth.example/hybrid/package?bid=" + str(p, "bid") + "&pid=" + str(p, "pid")));
            }
        }
        return call.ok(obj("need_update", updates.size() > 0 ? 1 : 0, "update_packages", updates));
    }

    /**
     * The package as a zip: its files under its config path, config.json (bid, path, pid) and verify.json (each
     * file's md5). It has no valid verify.signature: only the real server's private key could sign it, so the
     * app's signature check refuses the package.
     */
    static JsonObject packageZip(Call call) throws Exception {
        for (JsonElement e : content(call).getAsJsonArray("h5_packages")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "bid").equals(call.param("bid")) && str(p, "pid").equals(call.param("pid"))) {
                String dir = str(p, "config_path");
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                JsonObject verify = new JsonObject();
                try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                    for (Map.Entry<String, JsonElement> f : p.getAsJsonObject("files").entrySet()) {
                        byte[] data = f.getValue().getAsString().getBytes(StandardCharsets.UTF_8);
                        zip.putNextEntry(new java.util.zip.ZipEntry(dir + "/" + f.getKey()));
                        zip.write(data);
                        StringBuilder md5 = new StringBuilder();
                        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                            md5.append(String.format("%02x", b & 0xff));
                        }
                        verify.addProperty(dir + "/" + f.getKey(), md5.toString());
                    }
                    zip.putNextEntry(new java.util.zip.ZipEntry(dir + "/config.json"));
                    zip.write(obj("bid", num(p, "bid"), "package_info", obj("path", dir, "pid", str(p, "pid"))).toString().getBytes(StandardCharsets.UTF_8));
                    zip.putNextEntry(new java.util.zip.ZipEntry(dir + "/verify.json"));
                    zip.write(verify.toString().getBytes(StandardCharsets.UTF_8));
                    zip.putNextEntry(new java.util.zip.ZipEntry(dir + "/verify.signature"));
                }
                return obj("file_base64", java.util.Base64.getEncoder().encodeToString(bytes.toByteArray()));
            }
        }
        return call.fail(1, "资源包不存在");
    }

    /** The path of the upgrade's download (app.json's ard_url). */
    private static String apkPath() {
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(System.getProperty("stub.data", "stubs/data"), "app.json").toPath()), StandardCharsets.UTF_8)) {
            return java.net.URI.create(str(JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("upgrade"), "ard_url")).getPath();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The new version's installer: a stand-in archive (an apk is a zip) of some 64 KB naming the version, so its download shows progress. */
    static JsonObject apk(Call call) throws Exception {
        String version = str(call.data.app.getAsJsonObject("upgrade"), "new_version");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.setLevel(0);
            zip.putNextEntry(new java.util.zip.ZipEntry("stand-in.txt"));
            byte[] line = ("stand-in installer of KDLC " + version + "\n").getBytes(StandardCharsets.UTF_8);
            for (int n = 0; n < 65536; n += line.length) {
                zip.write(line);
            }
        }
        return obj("file_base64", java.util.Base64.getEncoder().encodeToString(bytes.toByteArray()));
    }

    // ---------------------------------------------------------------- links, community

    /** A link opened from outside the app (recordId, recordType), counted. */
    static JsonObject detection(Call call) throws Exception {
        if (!content(call).has("detections")) {
            content(call).add("detections", new JsonArray());
        }
        content(call).getAsJsonArray("detections").add(obj("recordId", call.param("recordId"), "recordType", call.param("recordType")));
        return call.ok();
    }

    /** A picture for a community post (multipart; its size stands for it), kept as the user's attachment. */
    static JsonObject bbsUpload(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return obj("success", false, "err_msg", "请先登录");
        }
        if (!content(call).has("bbs_attachments")) {
            content(call).add("bbs_attachments", new JsonArray());
        }
        JsonArray attachments = content(call).getAsJsonArray("bbs_attachments");
        String id = String.valueOf(9001 + attachments.size());
        // As with loan photos, only the reported byte count is recorded, not the picture, so the
        // thumb and delete addresses in the reply lead to nothing this server serves, unlike the
        // community's real upload, which stores the attachment.
        attachments.add(obj("attach_id", id, "uid", num(user, "uid"), "bytes", call.param("upload_bytes")));
        return obj("success", true, "attach_id", id, "attach_orig_name", id + ".jpg", "attach_file_size", call.param("upload_bytes"),
                "thumb", "https://bbs.community.example/uploads/" + id + "_thumb.jpg", "delete_url", "https://bbs.community.example/publish/ajax/remove_attach/?attach_id=" + id);
    }
}
