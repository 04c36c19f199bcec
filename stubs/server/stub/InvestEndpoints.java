// Stand-in server (for the app's backend): products' detail and investing, the treasury account
// (口袋宝), the transfer market, my investments, holdings, redeem and profits.
// Products are in products.json; users' balances (remain_money, hold_money, kdb_money, fen) in
// users.json; the treasury's terms, the investments (holdings), the claims on sale (cessions),
// roll-outs, daily profits and orders in invest.json. Amounts are fen; the app sends yuan.
package stub;

import static stub.Data.byId;
import static stub.Data.mask;
import static stub.Data.num;
import static stub.Data.obj;
import static stub.Data.payPasswordRight;
import static stub.Data.str;
import static stub.Data.yuan;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class InvestEndpoints {
    static final String BANK_INVEST_PAGE = "https://deposit.acmewealth.example/deposit/bank/invest";

    static void register(Router router) {
        router.on("/project/project-done-list", InvestEndpoints::doneList);
        router.on("/project/project-detail", InvestEndpoints::detail);
        router.on("/project/desc-detail", InvestEndpoints::descPage);
        router.on("/project/fund", InvestEndpoints::fundPage);
        router.on("/project/project-detail-calc", InvestEndpoints::calc);
        router.on("/project/invest-list", InvestEndpoints::investList);
        router.on("/treasury/invest-list", InvestEndpoints::investList);
        router.loggedIn("/voucher/show-available-vouchers", InvestEndpoints::availableVouchers);
        router.loggedIn("/voucher/show-best-voucher", InvestEndpoints::bestVoucher);
        router.loggedIn("/deposit/account/remain-detail", InvestEndpoints::remainDetail);
        router.loggedIn("/project/pay-mode-v2", InvestEndpoints::payMode);
        router.loggedIn("/project/invest-order", InvestEndpoints::order);
        router.loggedIn("/project/invest-v2", InvestEndpoints::investProject);
        router.loggedIn("/deposit/project/check-pay", InvestEndpoints::checkPay);
        router.loggedIn("/deposit/project/invest", InvestEndpoints::depositInvest);
        router.on("/deposit/bank/invest", InvestEndpoints::bankPage);
        router.loggedIn("/deposit/project/fetch-apply-bid-result", InvestEndpoints::bidResult);
        router.loggedIn("/project/trust-invest", InvestEndpoints::trustInvest);
        router.on("/personal/personal-detail", InvestEndpoints::personal);
        router.on("/personal/personal-detail-new", InvestEndpoints::personal);
        router.loggedIn("/personal/apply", InvestEndpoints::personalApply);
        router.on("/treasury/info", InvestEndpoints::kdbInfo);
        router.loggedIn("/fundbox/today-remain", InvestEndpoints::kdbRemain);
        router.loggedIn("/fundbox/invest", InvestEndpoints::kdbInvest);
        router.loggedIn("/wallet/home", InvestEndpoints::kdbHome);
        router.loggedIn("/account/user-daily-profits", InvestEndpoints::kdbProfits);
        router.loggedIn("/treasury/pre-rollout", InvestEndpoints::preRollout);
        router.loggedIn("/treasury/rollout", InvestEndpoints::rollout);
        router.loggedIn("/treasury/rollout-list", InvestEndpoints::rolloutList);
        router.loggedIn("/deposit/account/balance-money", InvestEndpoints::preRollout);
        router.loggedIn("/deposit/account/deposit-by-balance", InvestEndpoints::rollout);
        router.on("/credit/market-for-app-v2", InvestEndpoints::market);
        router.loggedIn("/credit/apply-assignment", InvestEndpoints::buyCession);
        router.loggedIn("/credit/invest-by-id", InvestEndpoints::investById);
        router.loggedIn("/credit/assign", InvestEndpoints::assign);
        router.loggedIn("/credit/cancel-assignment", InvestEndpoints::cancelAssign);
        router.on("/credit/get-latter-invest-info", InvestEndpoints::latterInvest);
        router.loggedIn("/user-project/project-investing-list", InvestEndpoints::investingList);
        router.loggedIn("/user-project/project-transfer-list", InvestEndpoints::transferList);
        router.loggedIn("/account/finished-proj", InvestEndpoints::finishedList);
        router.loggedIn("/account/profits-detail", InvestEndpoints::profitsDetail);
        router.loggedIn("/user-project/apply-redeem", InvestEndpoints::applyRedeem);
        router.loggedIn("/user-project/lp-apply-redeem-index", InvestEndpoints::redeemIndex);
        router.loggedIn("/user-project/lp-apply-redeem", InvestEndpoints::redeem);
        router.loggedIn("/account/new-hold", InvestEndpoints::newHold);
        router.loggedIn("/account/grand-total-profits", InvestEndpoints::grandTotal);
        router.loggedIn("/account/total-profits", InvestEndpoints::totalProfits);
        router.loggedIn("/account/grand-lastday-profits", InvestEndpoints::grandLastDay);
        router.loggedIn("/account/lastday-profits", InvestEndpoints::lastDayProfits);
    }

    // ------------------------------------------------------------------ data

    static JsonObject invest(Call call) throws Exception {
        return call.data.file("invest.json");
    }

    private static JsonArray list(Call call, String name) throws Exception {
        return invest(call).getAsJsonArray(name);
    }

    private static long newId(Call call) throws Exception {
        long seq = num(invest(call), "seq") + 1;
        invest(call).addProperty("seq", seq);
        return seq;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String day(int plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    /** A yuan amount the app sends ("1000", "1000.0", "999.5") in fen. */
    private static long fen(String yuan) {
        return yuan.isEmpty() ? 0 : new BigDecimal(yuan).movePointRight(2).longValue();
    }

    private static int number(String text, int otherwise) {
        return text.isEmpty() ? otherwise : Integer.parseInt(text);
    }

    private static JsonObject product(Call call, String id) {
        return byId(call.data.products.getAsJsonArray("products"), "id", id);
    }

    private static long left(JsonObject p) {
        return num(p, "total_money") - num(p, "invested_money");
    }

    /** The user's investments, newest first, of the given states ("" any). */
    private static List<JsonObject> holdings(Call call, JsonObject user, String... states) throws Exception {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : list(call, "holdings")) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "uid").equals(str(user, "uid")) && (states.length == 0 || java.util.Arrays.asList(states).contains(str(h, "status")))) {
                found.add(0, h);
            }
        }
        return found;
    }

    private static JsonObject holding(Call call, String id) throws Exception {
        return byId(list(call, "holdings"), "id", id);
    }

    /** The user's holding of invest_id in the state, or null. */
    private static JsonObject ownHolding(Call call, JsonObject user, String status) throws Exception {
        JsonObject h = holding(call, call.param("invest_id"));
        return h == null || !str(h, "uid").equals(str(user, "uid")) || !str(h, "status").equals(status) ? null : h;
    }

    /** Interest of money (fen) at apr (%) over days: money * apr / 100 * days / 365. */
    static long interest(long money, String apr, long days) {
        return new BigDecimal(money).multiply(new BigDecimal(apr)).multiply(new BigDecimal(days))
                .divide(new BigDecimal(36500), 0, BigDecimal.ROUND_HALF_UP).longValue();
    }

    /** Success with a message the app shows (call.ok clears "message"), and any other keys. */
    private static JsonObject said(Call call, String message, Object... keysAndValues) {
        JsonObject answer = call.ok(keysAndValues);
        answer.addProperty("message", message);
        return answer;
    }

    private static void add(JsonObject o, String key, long fen) {
        o.addProperty(key, num(o, key) + fen);
    }

    /** A new investment of the user (status investing), counted in the user's holding. */
    private static JsonObject newHolding(Call call, JsonObject user, JsonObject p, long money, String apr, long days) throws Exception {
        JsonObject h = obj("id", newId(call), "uid", num(user, "uid"), "project_id", num(p, "id"),
                "project_name", str(p, "project_name"), "money", money, "apr", apr, "period", days, "created_at", today(),
                "end_date", day((int) days), "status", "investing", "profits", interest(money, apr, days), "earned", 0);
        list(call, "holdings").add(h);
        add(user, "hold_money", money);
        add(user, "project_count", 1);
        return h;
    }

    /** The invest result the pay step answers (investInfo, tips), as the success page reads it. */
    private static JsonObject investInfo(JsonObject h, String typeDesc) {
        return obj("invest", obj("project_name", str(h, "project_name"), "project_type_desc", typeDesc, "apr", str(h, "apr"),
                "apr_desc", "预期年化", "invest_money", yuan(num(h, "money")), "date", today(), "tips", "投资成功"),
                "start", obj("date", day(1), "desc", "开始计息"), "end", obj("date", str(h, "end_date"), "desc", "到期还本付息"));
    }

    // ------------------------------------------------------------------ ended projects

    /** The ended (sold-out) projects of the channel (all channels when it has none), page by page. */
    static JsonObject doneList(Call call) {
        boolean known = false;
        for (JsonElement c : call.data.products.getAsJsonArray("channels")) {
            known |= str(c.getAsJsonObject(), "id").equals(call.param("iChannelId"));
        }
        List<JsonObject> done = new ArrayList<JsonObject>();
        for (JsonElement e : call.data.products.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            boolean ended = left(p) <= 0;
            if (ended && (!known || str(p, "channel").equals(call.param("iChannelId")))) {
                done.add(obj("id", str(p, "id"), "name", str(p, "project_name"), "status", ended ? "7" : "1", "total_money", str(p, "total_money"),
                        "success_money", str(p, "invested_money"), "success_number", str(p, "investors"), "is_novice", str(p, "novice"),
                        "min_invest_money", str(p, "min_invest"), "period", str(p, "period"), "is_day", "1", "apr", str(p, "apr"),
                        "discount", "0", "floating_rate", "", "success_percent", num(p, "invested_money") * 100 / Math.max(1, num(p, "total_money")),
                        "discount_before", "", "type", num(p, "trust") == 1 ? "3" : "1", "status_show", ended ? "已售罄" : "立即投资", "repayment_desc", "到期还本付息"));
            }
        }
        int size = number(call.param("pageSize"), 15);
        return call.ok("projects", call.page(done), "totalPage", Math.max(1, (done.size() + size - 1) / size));
    }

    // ------------------------------------------------------------------ product detail

    /** A product: the new detail (is_project_detail_v2, data) or, for "detail": "v1" ones, the old one (project). */
    static JsonObject detail(Call call) {
        JsonObject p = product(call, call.param("id"));
        if (p == null) {
            return call.fail(1, "项目不存在");
        }
        long left = left(p);
        String apr = str(p, "apr");
        if (str(p, "detail").equals("v1")) {
            return call.ok("project", obj("id", str(p, "id"), "name", str(p, "project_name"), "type", str(p, "type"),
                    "product_type", "1", "product_type_value", str(p, "product_type_value"), "status", left <= 0 ? "7" : num(p, "trust") == 1 ? "3" : "1", "period", str(p, "period"), "is_day", "1",
                    "total_money", str(p, "total_money"), "success_money", str(p, "invested_money"), "success_number", str(p, "investors"),
                    "min_invest_money", str(p, "min_invest"), "apr", apr, "discount", "0", "is_discount", "0", "discount_before", "",
                    "summary", str(p, "summary"), "is_novice", str(p, "novice"), "voucher_support", "1", "is_deposit", str(p, "is_deposit"),
                    "repayment_type_desc", "到期还本付息", "increment_invest_money", str(p, "min_invest"), "max_invest_money", "0",
                    "start_desc", "", "success_percent", num(p, "total_money") == 0 ? 0 : num(p, "invested_money") * 100 / num(p, "total_money"),
                    "invest_protocol", "我已阅读并同意《投资服务协议》", "publish_at", str(p, "publish_at"), "effect_time", "",
                    "bank_apr", "1.50", "repayment_remark", "到期还本付息", "interest_date", "成立次日起息", "repay_date", "",
                    "last_repay_date", "", "risk_control_managed", "", "risk_control_warrant", "", "risk_control_repay", ""));
        }
        String min = str(p, "min_invest");
        // The vouchers the user holds, as the detail previews them.
        JsonArray previews = new JsonArray(), promotion = new JsonArray();
        JsonObject user = call.user();
        for (JsonElement v : user == null ? new JsonArray() : user.getAsJsonArray("vouchers")) {
            previews.add(obj("type", num(v.getAsJsonObject(), "type"), "title", str(v.getAsJsonObject(), "title")));
        }
        promotion.add(obj("type", "voucher", "support", 1, "title", "可用口袋券", "content", "投资时可使用口袋券", "voucher_preview", previews));
        return call.ok("is_project_detail_v2", 1, "data", obj("project_name", str(p, "project_name"), "type", str(p, "type"),
                "apr", obj("min", apr, "max", apr), "period", obj("min", str(p, "period"), "max", str(p, "period")),
                "is_day", "1", "p_type", "1", "status", left > 0 ? "1" : "7", "is_novice", str(p, "novice"),
                "is_novice_desc", "新手专享项目", "old_user_capacity", "该项目仅限新手购买",
                "is_deposit", str(p, "is_deposit").isEmpty() ? "0" : str(p, "is_deposit"), "is_apply_bid", "0",
                "product_type_value", str(p, "product_type_value").isEmpty() ? "1" : str(p, "product_type_value"), "total_money", str(p, "total_money"), "remain_invest_money_text", String.valueOf(left),
                "min_invest_money", Integer.parseInt(min), "fake_min_invest_money", min, "real_min_invest_money", min,
                "increment_invest_money", min, "fake_increment_invest_money", min, "max_invest_money", "0",
                "single_project_max_invest", "0", "single_project_can_invest", "0",
                "min_invest_money_message", num(p, "min_invest") / 100 + "元起投",
                "invest_period", str(p, "period"), "invest_period_text", str(p, "period") + "天",
                "repayment_type", "2", "repayment_type_text", "到期还本付息", "start_time", "0", "now_time", "0", "start_desc", "",
                "discount", "0", "discount_before", "", "is_Discount", "0", "is_last_invest", "0", "last_repay_date", day((int) num(p, "period")),
                "invest_protocol", "我已阅读并同意《投资服务协议》", "invest_protocol_unclick", "请确认勾选投资服务协议",
                "profits_detail", obj("type", 0, "title", "收益计算", "info", new JsonArray()),
                "other_project_detail", obj("title", "项目介绍", "content", str(p, "summary"), "url_text", ""),
                "repayment_security", obj("title", "还款保障", "content", "到期由借款方还本付息，风险保证金先行垫付", "url_text", "", "url", ""),
                "risk_detail", obj("title", "风险提示", "url_text", "", "url", "", "info", new JsonArray()),
                "purchase_info", obj("success_number", num(p, "investors"), "title", num(p, "investors") + "人已投资"),
                "promotion", promotion));
    }

    static JsonObject descPage(Call call) {
        JsonObject p = product(call, call.param("id"));
        return obj("html", "<html><body><h3>" + (p == null ? "" : str(p, "project_name")) + "</h3><p>"
                + (p == null ? "项目不存在" : str(p, "summary")) + "</p></body></html>");
    }

    /** A wealth-management product's page (product_type_value 11), which its invest button opens: its terms, what is left, and the user's balance. */
    static JsonObject fundPage(Call call) {
        JsonObject p = product(call, call.param("project_id")), user = call.user();
        if (p == null) {
            return ContentEndpoints.htmlPage("项目不存在", "");
        }
        return ContentEndpoints.htmlPage(str(p, "project_name"), "<p>预期年化" + str(p, "apr") + "%，期限" + num(p, "period") + "天，"
                + yuan(num(p, "min_invest")) + "元起投</p><p>剩余可投：" + yuan(left(p)) + "元，" + num(p, "investors") + "人已投资</p><p>"
                + str(p, "summary") + "</p>" + (user == null ? "" : "<p>可用余额：" + yuan(num(user, "remain_money")) + "元</p>"));
    }

    /** The old detail's calculator: the income of money (yuan) over the product's period. */
    static JsonObject calc(Call call) {
        JsonObject p = product(call, call.param("id"));
        if (p == null) {
            return call.fail(1, "项目不存在");
        }
        long money = fen(call.param("money")), profits = interest(money, str(p, "apr"), num(p, "period"));
        long bank = interest(money, "1.50", num(p, "period")); // the detail's bank_apr; the dialog formats both in fen
        return call.ok("profits", String.valueOf(profits), "bank_profits", String.valueOf(bank), "Multiple", bank == 0 ? "0" : String.valueOf((double) profits / bank));
    }

    /** Who invested in a project (?id=) or in the treasury account, newest first. */
    static JsonObject investList(Call call) throws Exception {
        List<JsonObject> records = new ArrayList<JsonObject>();
        String project = call.path.startsWith("/treasury") ? "0" : call.param("id");
        for (JsonElement e : list(call, "holdings")) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "project_id").equals(project)) {
                records.add(0, obj("username", mask(str(call.data.userByUid(str(h, "uid")), "phone")),
                        "invest_money", str(h, "money"), "created_at", str(h, "created_at")));
            }
        }
        return call.ok("list", call.page(records));
    }

    // ------------------------------------------------------------------ vouchers and investing

    /** The user's vouchers usable for money (yuan) in the project: cash ones need min_invest, rate ones min_period. */
    private static List<JsonObject> usableVouchers(Call call, JsonObject user, JsonObject p, long money) {
        List<JsonObject> usable = new ArrayList<JsonObject>();
        for (JsonElement e : user.getAsJsonArray("vouchers")) {
            JsonObject v = e.getAsJsonObject();
            boolean cash = num(v, "type") == 1;
            if (p != null && (cash ? money >= num(v, "min_invest") && money > num(v, "deduction") : num(p, "period") >= num(v, "min_period"))) {
                long pay = cash ? money - num(v, "deduction") : money;
                usable.add(obj("id", str(v, "id"), "type", str(v, "type"), "deduction", cash ? yuan(num(v, "deduction")) : str(v, "deduction"),
                        "deduction_apr", cash ? "" : str(v, "deduction"), "actual_money", yuan(pay),
                        "deduction_info", cash ? "抵扣" + yuan(num(v, "deduction")) + "元" : "加息" + str(v, "deduction") + "%",
                        "attention", str(v, "title"), "voucher_detail", obj("title", str(v, "title"), "desc", str(v, "desc"),
                                "limit_time", str(v, "limit_time"), "status", "0", "type", str(v, "type"),
                                "deduction", cash ? yuan(num(v, "deduction")) : str(v, "deduction"), "voucher_tip", cash ? "¥" : "加息",
                                "source_desc", str(v, "source"), "expire_time_tip", "有效期至" + str(v, "limit_time"),
                                "is_newdyr", str(v, "is_newdyr"), "is_newdyr_desc", "", "is_present", str(v, "is_present"))));
            }
        }
        return usable;
    }

    static JsonObject availableVouchers(Call call, JsonObject user) {
        List<JsonObject> usable = usableVouchers(call, user, product(call, call.param("project_id")), fen(call.param("money")));
        if (usable.isEmpty()) {
            return call.fail(-1, "暂无可用口袋券");
        }
        return call.ok(call.page(usable));
    }

    /** The cash voucher that takes off the most, else the first rate voucher. */
    static JsonObject bestVoucher(Call call, JsonObject user) {
        JsonObject best = null;
        for (JsonObject v : usableVouchers(call, user, product(call, call.param("project_id")), fen(call.param("money")))) {
            if (best == null || v.get("deduction_apr").getAsString().isEmpty()
                    && (!best.get("deduction_apr").getAsString().isEmpty() || fen(str(v, "deduction")) > fen(str(best, "deduction")))) {
                best = v;
            }
        }
        return best == null ? call.fail(-1, "暂无可用口袋券") : call.ok(best);
    }

    /** The invest page's balance: usable (the user's balance), custodian balance, red packet, vouchers. */
    static JsonObject remainDetail(Call call, JsonObject user) {
        return call.ok(obj("usable_money", str(user, "remain_money"), "deposit_avail_bal", str(user, "remain_money"),
                "redpacket_money", "0", "has_voucher", user.getAsJsonArray("vouchers").size()));
    }

    /**
     * How money (yuan) is paid: 1 the balance covers it; else the treasury (2 with no balance, 4 with
     * it), or a card for what the balance lacks (3 with no balance, 5 with it). pay_type 1 is a
     * treasury purchase, which the treasury can't pay.
     */
    static JsonObject payMode(Call call, JsonObject user) {
        long money = fen(call.param("money")), balance = num(user, "remain_money"), kdb = num(user, "kdb_money");
        long need = Math.max(0, money - balance);
        boolean byKdb = !call.param("pay_type").equals("1") && need > 0 && kdb >= need;
        int mode = need == 0 ? 1 : byKdb ? (balance == 0 ? 2 : 4) : (balance == 0 ? 3 : 5);
        JsonArray cards = new JsonArray();
        for (JsonElement c : user.getAsJsonArray("cards")) {
            JsonObject card = c.getAsJsonObject();
            String no = str(card, "card_no");
            cards.add(obj("id", str(card, "card_id"), "bank_id", str(card, "bank_id"), "bank_name", str(card, "bank_name"),
                    "tail_number", no.substring(Math.max(0, no.length() - 4)), "third_platform", card.has("third_platform")
                            ? str(card, "third_platform") : "2", "bind_phone", str(card, "phone"), "card_status", "1"));
        }
        return call.ok("need_money", yuan(need), "usable_money", yuan(balance), "kdb_money", yuan(kdb), "pay_mode", mode,
                "add_card_flag", cards.size() == 0 ? 1 : 0, "cards", cards);
    }

    /** An order for money (yuan) with its voucher; the pay step names it. */
    static JsonObject order(Call call, JsonObject user) throws Exception {
        if (user.getAsJsonArray("cards").size() == 0 && str(user, "pay_password").isEmpty()) {
            return call.fail(1002, "请先绑定银行卡");
        }
        String id = "IO" + newId(call);
        list(call, "orders").add(obj("order_id", id, "uid", num(user, "uid"), "money", fen(call.param("money")),
                "voucher_id", call.param("voucher_id"), "is_deposit", call.param("is_deposit")));
        return call.ok("order_id", id);
    }

    private static JsonObject orderOf(Call call, JsonObject user, String id) throws Exception {
        for (JsonElement e : list(call, "orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "order_id").equals(id) && str(o, "uid").equals(str(user, "uid"))) {
                return o;
            }
        }
        return null;
    }

    /**
     * Refuses an investment of money (fen) in the product: under its minimum, over what is left,
     * or (pay > 0) more than the balance (with the treasury when kdb) pays. Null when it may go on.
     */
    private static JsonObject refuse(Call call, JsonObject user, JsonObject p, long money, long pay, boolean kdb) {
        if (money < num(p, "min_invest")) {
            return call.fail(1001, "投资金额不能低于起投金额" + yuan(num(p, "min_invest")) + "元");
        }
        if (money > left(p)) {
            return call.fail(1012, "项目可投金额不足");
        }
        if (pay > num(user, "remain_money") + (kdb ? num(user, "kdb_money") : 0)) {
            return call.fail(1003, "账户余额不足，请先充值");
        }
        return null;
    }

    /** Takes pay (fen) from the balance, what it lacks from the treasury. */
    private static void pay(JsonObject user, long pay) {
        long fromBalance = Math.min(pay, num(user, "remain_money"));
        add(user, "remain_money", -fromBalance);
        if (pay > fromBalance) {
            add(user, "kdb_money", fromBalance - pay);
            add(user, "hold_money", fromBalance - pay);
        }
    }

    /** What money (fen) costs with the voucher (a cash one takes off its deduction). */
    private static long paid(JsonObject v, long money) {
        return v != null && num(v, "type") == 1 ? money - num(v, "deduction") : money;
    }

    /** The product's rate with the voucher (a rate one adds its deduction). */
    private static String rate(JsonObject v, JsonObject p) {
        return v != null && num(v, "type") == 2 ? new BigDecimal(str(p, "apr")).add(new BigDecimal(str(v, "deduction").replace("%", ""))).toString() : str(p, "apr");
    }

    /** The pay step of a product (money yuan, order_id, pay_password, voucher_id, is_kdb_pay). */
    static JsonObject investProject(Call call, JsonObject user) throws Exception {
        JsonObject p = product(call, call.param("id"));
        if (p == null || orderOf(call, user, call.param("order_id")) == null) {
            return call.fail(1, "订单不存在");
        }
        if (!payPasswordRight(user, call.param("pay_password"))) {
            return call.fail(1004, "支付密码错误");
        }
        long money = fen(call.param("money"));
        JsonObject v = byId(user.getAsJsonArray("vouchers"), "id", call.param("voucher_id"));
        long pay = paid(v, money);
        JsonObject refused = refuse(call, user, p, money, pay, call.param("is_kdb_pay").equals("1"));
        if (refused != null) {
            if (num(refused, "code") == 1012) {
                refused.addProperty("remain_money", String.valueOf(left(p)));
            }
            return refused;
        }
        pay(user, pay);
        String apr = rate(v, p);
        if (v != null) {
            user.getAsJsonArray("vouchers").remove(v);
        }
        add(p, "invested_money", money);
        add(p, "investors", 1);
        user.addProperty("is_novice", 0);
        JsonObject h = newHolding(call, user, p, money, apr, num(p, "period"));
        System.out.println("[stand-in] " + str(user, "phone") + " invested " + yuan(money) + " in " + str(p, "project_name") + ", paid " + yuan(pay));
        return call.ok("investInfo", investInfo(h, "定期理财"), "tips", obj("share_url", "https://h5.acmewealth.example/share/invest?id=" + str(h, "id")));
    }

    // ------------------------------------------------------------------ custodian path

    /** The custodian's check: what the custodian balance lacks for money (yuan) must be recharged first. */
    static JsonObject checkPay(Call call, JsonObject user) {
        long need = Math.max(0, fen(call.param("money")) - num(user, "remain_money"));
        JsonObject card = user.getAsJsonArray("cards").size() == 0 ? new JsonObject() : user.getAsJsonArray("cards").get(0).getAsJsonObject();
        return call.ok(obj("recharge_money", String.valueOf(need), "is_recharged", need > 0 ? "0" : "1",
                "deposit_balance", str(user, "remain_money"), "bank_name", str(card, "bank_name"), "bank_id", str(card, "bank_id"),
                "bind_id", str(card, "card_id"), "bind_phone", str(card, "phone"), "tail_number", "", "charge_way", 1,
                "to_online_recharge", "0", "maintain_time", ""));
    }

    /** The custodian invest (with its voucher): the order waits for the bank step (its page asks the bank password). */
    static JsonObject depositInvest(Call call, JsonObject user) throws Exception {
        JsonObject p = product(call, call.param("id"));
        JsonObject order = orderOf(call, user, call.param("order_id"));
        if (p == null || order == null) {
            return call.fail(1, "订单不存在");
        }
        long money = fen(call.param("money"));
        JsonObject refused = refuse(call, user, p, money, paid(byId(user.getAsJsonArray("vouchers"), "id", call.param("voucher_id")), money), false);
        if (refused != null) {
            return refused;
        }
        order.addProperty("project_id", num(p, "id"));
        order.addProperty("money", money);
        order.addProperty("voucher_id", call.param("voucher_id"));
        order.addProperty("status", "bank");
        System.out.println("[stand-in bank] invest order " + str(order, "order_id") + ": the bank page " + BANK_INVEST_PAGE
                + " asks the bank password");
        return call.ok(obj("action", BANK_INVEST_PAGE, "request", obj("order_id", str(order, "order_id")).toString(),
                "oid", str(order, "order_id")));
    }

    /**
     * The bank's page for an invest order: with the 6-digit password the money less the voucher moves
     * (the voucher is used); back to the waiting page.
     */
    static JsonObject bankPage(Call call) throws Exception {
        JsonObject order = byId(list(call, "orders"), "order_id", call.param("order_id"));
        if (order == null || !str(order, "status").equals("bank")) {
            return obj("html", "<html><body><p>订单不存在或已处理</p></body></html>");
        }
        JsonObject p = product(call, str(order, "project_id")), user = call.data.userByUid(str(order, "uid"));
        JsonObject v = byId(user.getAsJsonArray("vouchers"), "id", str(order, "voucher_id"));
        long money = num(order, "money"), pay = paid(v, money);
        String what = "投资 " + yuan(money) + " 元" + (pay != money ? "，实付 " + yuan(pay) + " 元" : "");
        if (!call.param("password").matches("\\d{6}")) {
            System.out.println("[stand-in bank] page " + BANK_INVEST_PAGE + " for " + str(order, "order_id") + ": " + what + ", asks the password");
            return call.passwordForm(BANK_INVEST_PAGE, what, str(order, "order_id"), false);
        }
        if (refuse(call, user, p, money, pay, false) == null) {
            pay(user, pay);
            if (v != null) {
                user.getAsJsonArray("vouchers").remove(v);
            }
            add(p, "invested_money", money);
            order.addProperty("holding", num(newHolding(call, user, p, money, rate(v, p), num(p, "period")), "id"));
            order.addProperty("status", "done");
        } else {
            order.addProperty("status", "failed");
        }
        System.out.println("[stand-in bank] " + str(order, "order_id") + " " + str(order, "status") + ": " + what);
        return call.redirect("schemekdlc://?skip_code=624", what);
    }

    /** The waiting page's query (oid): done gives the result, bank (not yet) asks again (-1, fetch_status 1), failed -1 with 2. */
    static JsonObject bidResult(Call call, JsonObject user) throws Exception {
        JsonObject order = orderOf(call, user, call.param("oid", "order_id"));
        String status = order == null ? "failed" : str(order, "status");
        if (status.equals("done")) {
            JsonObject h = holding(call, str(order, "holding")), info = investInfo(h, "存管项目");
            info.getAsJsonObject("invest").addProperty("invest_money", str(h, "money")); // the waiting page reads fen
            return call.ok(obj("fetch_status", "2", "investInfo", info, "result", obj("invest_id", str(h, "id")),
                    "tips", obj("result_message", "投资成功", "btn_message", "查看我的投资", "show_type", "0"),
                    "guessInfo", obj("show_guess_tip", "0", "guess_url", "")));
        }
        JsonObject answer = call.fail(-1, "投资处理中");
        answer.add("data", obj("fetch_status", status.equals("bank") ? "1" : "3", "text", status.equals("bank") ? "银行处理中" : "投资失败"));
        return answer;
    }

    // ------------------------------------------------------------------ trust, personal

    /** Books a trust product (id): the user's booking is kept, the advisor calls. */
    static JsonObject trustInvest(Call call, JsonObject user) throws Exception {
        JsonObject p = product(call, call.param("id"));
        if (p == null) {
            return call.fail(1, "项目不存在");
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        list(call, "bookings").add(obj("uid", num(user, "uid"), "project_id", num(p, "id"), "appoint_time", time));
        return call.ok("tips", "预约成功，理财顾问将在1个工作日内与您联系", "project_name", str(p, "project_name"), "appoint_time", time);
    }

    static JsonObject personal(Call call) throws Exception {
        return call.ok("info", invest(call).get("personal"));
    }

    /** A personal customized request: money (yuan) and period (days) at least the offer's, apr (%) at most its. */
    static JsonObject personalApply(Call call, JsonObject user) throws Exception {
        JsonObject info = invest(call).getAsJsonObject("personal");
        if (number(call.param("money"), 0) < num(info, "min_invest_money") || number(call.param("period"), 0) < num(info, "period")
                || new BigDecimal(call.param("apr").isEmpty() ? "0" : call.param("apr")).compareTo(new BigDecimal(str(info, "apr"))) > 0) {
            return call.fail(1, "抱歉！您的订制条件不符合要求");
        }
        list(call, "personal_requests").add(obj("uid", num(user, "uid"), "apr", call.param("apr"), "money", call.param("money"),
                "period", call.param("period"), "created_at", today()));
        return said(call, "定制申请已提交，理财顾问将与您联系");
    }

    // ------------------------------------------------------------------ treasury account

    private static JsonObject kdb(Call call) throws Exception {
        return invest(call).getAsJsonObject("kdb");
    }

    /** What the user may still buy today: the daily limit less today's purchases, within the quota left. */
    private static long kdbRoom(Call call, JsonObject user) throws Exception {
        long bought = 0;
        for (JsonObject h : holdings(call, user)) {
            bought += str(h, "project_id").equals("0") && str(h, "created_at").equals(today()) ? num(h, "money") : 0;
        }
        return Math.max(0, Math.min(num(kdb(call), "daily_limit") - bought, num(kdb(call), "quota") - num(kdb(call), "invested")));
    }

    /** The treasury as the invest page reads a product (ProductBaseInfo), type kdb. */
    static JsonObject kdbInfo(Call call) throws Exception {
        JsonObject kdb = kdb(call);
        return call.ok(obj("productId", 0, "name", str(kdb, "name"), "type", "kdb", "apr", str(kdb, "apr"),
                "minMoney", str(kdb, "min_invest"), "leftMoney", String.valueOf(num(kdb, "quota") - num(kdb, "invested")),
                "time", "随存随取", "repayment_type_desc", str(kdb, "repayment_type_desc"), "desc", str(kdb, "desc")));
    }

    static JsonObject kdbRemain(Call call, JsonObject user) throws Exception {
        return call.ok("today_remain", String.valueOf(kdbRoom(call, user)), "usable_money", str(user, "remain_money"),
                "invest_protocol", "我已阅读并同意《口袋宝服务协议》");
    }

    /**
     * Buys the treasury (money yuan, pay_password) with the old account's money (koudai_money, the
     * balance page's usable_money) first, then the custodian balance; the treasury goes up.
     */
    static JsonObject kdbInvest(Call call, JsonObject user) throws Exception {
        if (orderOf(call, user, call.param("order_id")) == null) {
            return call.fail(1, "订单不存在");
        }
        if (!payPasswordRight(user, call.param("pay_password"))) {
            return call.fail(1004, "支付密码错误");
        }
        long money = fen(call.param("money"));
        JsonObject kdb = kdb(call);
        if (money < num(kdb, "min_invest")) {
            return call.fail(1001, "口袋宝的起投金额为" + num(kdb, "min_invest") / 100 + "元");
        }
        if (money > kdbRoom(call, user)) {
            return call.fail(1, "购买金额不能大于您口袋宝剩余交易额度");
        }
        long old = Math.min(money, num(user, "koudai_money"));
        if (money > old + num(user, "remain_money")) {
            return call.fail(1003, "账户余额不足，请先充值");
        }
        add(user, "koudai_money", -old);
        add(user, "remain_money", old - money);
        add(user, "kdb_money", money);
        add(user, "hold_money", money);
        add(kdb, "invested", money);
        JsonObject h = obj("id", newId(call), "uid", num(user, "uid"), "project_id", 0, "project_name", str(kdb, "name"),
                "money", money, "apr", str(kdb, "apr"), "created_at", today(), "end_date", "随时", "status", "kdb");
        list(call, "holdings").add(h);
        return call.ok("investInfo", investInfo(h, "口袋宝"));
    }

    /** The treasury page: yesterday's and total profits, the amount, today's room, the menu. */
    static JsonObject kdbHome(Call call, JsonObject user) throws Exception {
        return call.ok("kdb_lastday_profits", num(user, "kdb_lastday_profits"), "kdb_total_profits", num(user, "kdb_total_profits"),
                "kdb_total_money", num(user, "kdb_money"), "kdb_invest_limit", kdbRoom(call, user),
                "pop_msg", "每日可转入额度" + num(kdb(call), "daily_limit") / 100 + "元", "kdb_asset_name", "",
                "menu", obj("list", obj("profit_detail", "收益明细", "trade_record", "交易记录")));
    }

    /** The treasury's daily profits, newest first. */
    static JsonObject kdbProfits(Call call, JsonObject user) throws Exception {
        List<JsonObject> days = new ArrayList<JsonObject>();
        for (JsonElement e : list(call, "kdb_profits")) {
            if (str(e.getAsJsonObject(), "uid").equals(str(user, "uid"))) {
                days.add(0, obj("date", str(e.getAsJsonObject(), "date"), "lastday_profits", str(e.getAsJsonObject(), "money"),
                        "Percentage", str(kdb(call), "apr")));
            }
        }
        return call.ok("kdb_total_profits", num(user, "kdb_total_profits"), "data", call.page(days));
    }

    /** What may be rolled out of the treasury (kdb_money, fen). */
    static JsonObject preRollout(Call call, JsonObject user) {
        return call.ok(obj("kdb_money", str(user, "kdb_money"), "text1", "转出金额实时到账，当日不计收益"));
    }

    /** Rolls money (yuan) out of the treasury to the balance (also the custodian's deposit-by-balance). */
    static JsonObject rollout(Call call, JsonObject user) throws Exception {
        if (!payPasswordRight(user, call.param("pay_password"))) {
            return call.fail(1005, "支付密码错误");
        }
        long money = fen(call.param("money"));
        if (money <= 0 || money > num(user, "kdb_money")) {
            return call.fail(1, "转出金额不能大于您当前可转金额");
        }
        add(user, "kdb_money", -money);
        add(user, "hold_money", -money);
        add(user, "remain_money", money);
        add(kdb(call), "invested", -money);
        list(call, "rollouts").add(obj("uid", num(user, "uid"), "money", money,
                "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
                "status_desc", call.path.startsWith("/deposit") ? "已转入存管账户" : "已转入余额"));
        return said(call, "转出成功");
    }

    static JsonObject rolloutList(Call call, JsonObject user) throws Exception {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonElement e : list(call, "rollouts")) {
            if (str(e.getAsJsonObject(), "uid").equals(str(user, "uid"))) {
                mine.add(0, e.getAsJsonObject());
            }
        }
        return call.ok("rollouts", call.page(mine));
    }

    // ------------------------------------------------------------------ market, transfer

    /** An app user, or one of the platform's other investors (invest.json sellers). */
    private static JsonObject userOf(Call call, String uid) throws Exception {
        JsonObject seller = byId(list(call, "sellers"), "uid", uid);
        return seller != null ? seller : call.data.userByUid(uid);
    }

    /** Days left of a holding (till its end date). */
    private static long restDays(JsonObject h) throws Exception {
        long end = new SimpleDateFormat("yyyy-MM-dd").parse(str(h, "end_date")).getTime();
        return Math.max(1, (end - System.currentTimeMillis() + 86399999L) / 86400000L);
    }

    /** Days a holding has been held: since it was made, at least 1. */
    private static long heldDays(JsonObject h) throws Exception {
        long start = new SimpleDateFormat("yyyy-MM-dd").parse(str(h, "created_at")).getTime();
        return Math.max(1, (System.currentTimeMillis() - start) / 86400000L);
    }

    /** The fee of transferring a holding: commission_rate (%) of its capital (fen), known before the price. */
    private static long commission(Call call, JsonObject h) throws Exception {
        return new BigDecimal(num(h, "money")).multiply(new BigDecimal(str(invest(call).getAsJsonObject("transfer"), "commission_rate")))
                .divide(new BigDecimal(100), 0, BigDecimal.ROUND_HALF_UP).longValue();
    }

    /** The seller's yearly rate (%) of selling the holding at fee (fen) after the days held. */
    private static String sellerRate(JsonObject h, long fee) throws Exception {
        return new BigDecimal(fee - num(h, "money")).multiply(new BigDecimal(36500))
                .divide(new BigDecimal(num(h, "money") * heldDays(h)), 2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /** What of a claim split among buyers was sold (the price of its parts, fen). */
    private static long soldParts(JsonObject c) {
        long sold = 0;
        for (JsonElement p : c.has("parts") ? c.getAsJsonArray("parts") : new JsonArray()) {
            sold += num(p.getAsJsonObject(), "money");
        }
        return sold;
    }

    /** What the holding still brings: its capital and the interest of the days left (fen). */
    private static long dueMoney(JsonObject h) throws Exception {
        return num(h, "money") + interest(num(h, "money"), str(h, "apr"), restDays(h));
    }

    private static JsonObject cessionOf(Call call, String investId) throws Exception {
        for (JsonElement e : list(call, "cessions")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "invest_id").equals(investId) && str(c, "status").equals("open")) {
                return c;
            }
        }
        return null;
    }

    /**
     * The claims on sale: filterCondition {limit 1-4 | begin_limit, end_limit (days); amount 1-4 |
     * begin_amount, end_amount (万)}, sortRuleType 1 newest, 2 rate, 3/4 days long/short, 5/6 price high/low.
     */
    static JsonObject market(Call call) throws Exception {
        JsonObject user = call.user();
        JsonObject filter = call.param("filterCondition").startsWith("{") ? JsonParser.parseString(call.param("filterCondition"))
                .getAsJsonObject() : new JsonObject();
        long[][] days = {{0, 1 << 30}, {0, 29}, {30, 90}, {90, 180}, {181, 1 << 30}};
        long[][] amounts = {{0, 1L << 40}, {0, 500000}, {500000, 1000000}, {1000000, 5000000}, {5000000, 1L << 40}};
        long[] day = days[(int) num(filter, "limit")], amount = amounts[(int) num(filter, "amount")];
        long minDays = filter.has("begin_limit") ? num(filter, "begin_limit") : day[0];
        long maxDays = filter.has("end_limit") ? num(filter, "end_limit") : day[1];
        long minFee = filter.has("begin_amount") ? fen(str(filter, "begin_amount")) * 10000 : amount[0];
        long maxFee = filter.has("end_amount") ? fen(str(filter, "end_amount")) * 10000 : amount[1];
        List<JsonObject> items = new ArrayList<JsonObject>();
        long total = 0, count = 0;
        for (JsonElement e : list(call, "cessions")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "status").equals("sold")) {
                total += num(c, "assign_fee");
                count++;
            }
            JsonObject h = holding(call, str(c, "invest_id"));
            long rest = restDays(h), fee = num(c, "assign_fee");
            if (!str(c, "status").equals("open") || rest < minDays || rest > maxDays || fee < minFee || fee > maxFee) {
                continue;
            }
            String date = str(c, "assign_start_date");
            JsonObject item = obj("id", str(c, "id"), "invest_id", str(h, "id"), "project_type", "1", "assign_fee", String.valueOf(fee),
                    "assign_rate", str(c, "assign_rate"), "rest_days", String.valueOf(rest),
                    "user_name", mask(str(userOf(call, str(h, "uid")), "phone")),
                    "project", obj("id", str(h, "project_id"), "apr", str(h, "apr"), "name", str(h, "project_name"), "floating_rate", ""),
                    "repay_money", String.valueOf(dueMoney(h)), "repay_date", str(h, "end_date"), "assign_start_date", date,
                    "data_type", date.equals(today()) ? 1 : date.equals(day(-1)) ? 2 : date.equals(day(-2)) ? 3 : 4,
                    "is_self", user != null && str(h, "uid").equals(str(user, "uid")) ? 1 : 0, "assign_type", c.has("parts") ? "2" : "1",
                    "transfer_type", 1, "transfer_type_msg", "可再转让", "is_debx", "0", "is_deposit_project", "0", "float_notice", "",
                    "growth_value", String.valueOf(fee / num(invest(call).getAsJsonObject("transfer"), "growth_fen")),
                    "assign_total_money", String.valueOf(fee), "assign_finished_money", String.valueOf(soldParts(c)),
                    "commission_charge", str(c, "commission"), "former_apr", sellerRate(h, fee), "latter_apr", str(c, "assign_rate"),
                    "assign_date", date);
            if (c.has("parts")) {
                item.add("split", obj("split_tag_desc", "允许多人购买", "split_restrict", "", "split_min_invest", str(c, "split_min_invest"),
                        "remain_money", String.valueOf(fee - soldParts(c)), "exact_latter_rate", str(c, "assign_rate")));
            }
            items.add(item);
        }
        int sort = number(call.param("sortRuleType"), 1);
        String[] keys = {"assign_start_date", "assign_rate", "rest_days", "rest_days", "assign_fee", "assign_fee"};
        String key = keys[Math.min(5, Math.max(0, sort - 1))];
        items.sort((a, b) -> {
            int order = key.equals("assign_start_date") ? str(a, key).compareTo(str(b, key))
                    : new BigDecimal(str(a, key)).compareTo(new BigDecimal(str(b, key)));
            return sort == 4 || sort == 6 ? order : -order;
        });
        return call.ok("is_login", user == null ? 0 : 1,
                "statistics", obj("code", 0, "accumulatedAmount", String.valueOf(total), "accumulatedCount", String.valueOf(count)),
                "recentlyPublishedItems", obj("code", 0, "creditItems", call.page(items)));
    }

    /**
     * Buys the claim of invest_id at its price, or of a claim split among buyers the part asked
     * (split_money, yuan): not over what is left, not under split_min_invest unless it is the rest.
     * The buyer's money goes to the seller, the claim (or its share of it) to the buyer; the claim
     * closes when all of it is sold.
     */
    static JsonObject buyCession(Call call, JsonObject user) throws Exception {
        JsonObject c = cessionOf(call, call.param("invest_id"));
        if (c == null) {
            return call.fail(1, "该债权已转让或已撤回");
        }
        JsonObject h = holding(call, str(c, "invest_id"));
        if (str(h, "uid").equals(str(user, "uid"))) {
            return call.fail(1, "不能购买自己转让的债权");
        }
        if (!payPasswordRight(user, call.param("pay_password"))) {
            return call.fail(1004, "支付密码错误");
        }
        long price = num(c, "assign_fee"), rest = price - soldParts(c);
        long fee = c.has("parts") && !call.param("split_money").isEmpty() ? fen(call.param("split_money")) : rest;
        if (fee > rest) {
            return call.fail(1, "购买金额不能大于剩余金额" + yuan(rest) + "元");
        }
        if (fee < rest && fee < num(c, "split_min_invest")) {
            return call.fail(1001, "购买金额不能低于起投金额" + yuan(num(c, "split_min_invest")) + "元");
        }
        if (fee > num(user, "remain_money") + (call.param("is_kdb_pay").equals("1") ? num(user, "kdb_money") : 0)) {
            return call.fail(1003, "账户余额不足，请先充值");
        }
        pay(user, fee);
        JsonObject seller = userOf(call, str(h, "uid"));
        add(seller, "remain_money", fee - num(c, "commission") * fee / price);
        add(seller, "hold_money", -num(h, "money") * fee / price);
        if (c.has("parts")) {
            c.getAsJsonArray("parts").add(obj("buyer", num(user, "uid"), "money", fee, "sold_at", today()));
        }
        if (fee == rest) {
            h.addProperty("status", "transferred");
            h.addProperty("assign_money", price);
            h.addProperty("finished_at", today());
            c.addProperty("status", "sold");
            c.addProperty("buyer", num(user, "uid"));
            c.addProperty("sold_at", today());
        }
        JsonObject bought = obj("id", newId(call), "uid", num(user, "uid"), "project_id", num(h, "project_id"),
                "project_name", str(h, "project_name"), "money", fee, "apr", str(c, "assign_rate"), "period", restDays(h),
                "created_at", today(), "end_date", str(h, "end_date"), "status", "investing",
                "profits", (dueMoney(h) - price) * fee / price, "earned", 0, "from_cession", num(c, "id"));
        list(call, "holdings").add(bought);
        add(user, "hold_money", fee);
        MemberEndpoints.addGrowth(user, fee / num(invest(call).getAsJsonObject("transfer"), "growth_fen"), "购买转让债权");
        return call.ok("investInfo", investInfo(bought, "债权转让"));
    }

    /** A holding as the transfer page reads it (investItem): capital, what is due, days held and left, reference and quick-sale prices. */
    static JsonObject investById(Call call, JsonObject user) throws Exception {
        JsonObject h = ownHolding(call, user, "investing");
        if (h == null) {
            return call.fail(1, "该投资不可转让");
        }
        JsonObject terms = invest(call).getAsJsonObject("transfer");
        long rest = restDays(h), held = heldDays(h), earned = interest(num(h, "money"), str(h, "apr"), held);
        return call.ok("investItem", obj("project_name", str(h, "project_name"), "project_apr", str(h, "apr"),
                "duein_capital", String.valueOf(num(h, "money")), "duein_money", String.valueOf(dueMoney(h)),
                "last_days", String.valueOf(held), "rest_days", String.valueOf(rest), "total_days", str(h, "period"),
                "commission_charge", String.valueOf(commission(call, h)),
                "split_commission_rate", new BigDecimal(str(terms, "commission_rate")).movePointLeft(2).toPlainString(),
                "min_assign_apr", str(terms, "min_assign_apr"), "enable_split", 0, "repayment_type", "1",
                "profits", String.valueOf(earned), "transfer_desc", str(terms, "desc"),
                "refer_money", String.valueOf(num(h, "money") + earned), // reference price: capital and the interest earned so far
                "su_refer_money", String.valueOf(num(h, "money")), // quick sale: the capital
                "is_deposit_project", "0"), "help_url", "https://h5.acmewealth.example/page/transfer-help",
                "split_rule_url", "https://h5.acmewealth.example/page/split-rule");
    }

    /** Puts a holding on the market at assign_fee (fen), between its capital and what it is due. */
    static JsonObject assign(Call call, JsonObject user) throws Exception {
        JsonObject h = ownHolding(call, user, "investing");
        if (h == null) {
            return call.fail(1, "该投资不可转让");
        }
        if (!payPasswordRight(user, call.param("pay_password"))) {
            return call.fail(1004, "支付密码错误");
        }
        long fee = Long.parseLong(call.param("assign_fee").isEmpty() ? "0" : call.param("assign_fee"));
        if (fee < num(h, "money") || fee > dueMoney(h)) {
            return call.fail(1, "转让价格需在" + yuan(num(h, "money")) + "元至" + yuan(dueMoney(h)) + "元之间");
        }
        long rest = restDays(h);
        String rate = new BigDecimal(dueMoney(h) - fee).multiply(new BigDecimal(36500)).divide(new BigDecimal(fee * rest), 2,
                BigDecimal.ROUND_HALF_UP).toString();
        long commission = commission(call, h);
        h.addProperty("status", "transferring");
        h.addProperty("assign_money", fee);
        list(call, "cessions").add(obj("id", newId(call), "invest_id", num(h, "id"), "assign_fee", fee, "assign_rate", rate,
                "commission", commission, "assign_start_date", today(), "status", "open"));
        return call.ok("note", obj("1", "转让申请已提交", "2", "转让价格" + yuan(fee) + "元，手续费" + yuan(commission) + "元",
                "3", "成交后资金转入账户余额"));
    }

    /** Takes the holding's claim off the market. */
    static JsonObject cancelAssign(Call call, JsonObject user) throws Exception {
        JsonObject h = holding(call, call.param("invest_id"));
        JsonObject c = cessionOf(call, call.param("invest_id"));
        if (h == null || c == null || !str(h, "uid").equals(str(user, "uid"))) {
            return call.fail(1, "该转让不可撤回");
        }
        c.addProperty("status", "cancelled");
        h.addProperty("status", "investing");
        return said(call, "已取消转让");
    }

    /** Who bought the claims of a holding: the buyer of a whole claim, or of each part of a split one. */
    static JsonObject latterInvest(Call call) throws Exception {
        List<JsonObject> records = new ArrayList<JsonObject>();
        for (JsonElement e : list(call, "cessions")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray parts = c.has("parts") ? c.getAsJsonArray("parts") : new JsonArray();
            if (!c.has("parts") && str(c, "status").equals("sold")) {
                parts.add(obj("buyer", str(c, "buyer"), "money", num(c, "assign_fee"), "sold_at", str(c, "sold_at")));
            }
            for (JsonElement p : str(c, "invest_id").equals(call.param("invest_id")) ? parts : new JsonArray()) {
                records.add(obj("time", str(p.getAsJsonObject(), "sold_at"), "user_name", mask(str(userOf(call, str(p.getAsJsonObject(), "buyer")), "phone")),
                        "money", str(p.getAsJsonObject(), "money"), "infoType", 1));
            }
        }
        return call.ok(obj("record", call.page(records)));
    }

    // ------------------------------------------------------------------ my investments

    /** A holding as the lists read it (AccountMyProjectInfo). */
    private static JsonObject row(Call call, JsonObject h) throws Exception {
        String status = str(h, "status");
        String end = str(h, "end_date");
        JsonObject row = obj("id", num(h, "id"), "profit_id", str(h, "id"), "invest_id", str(h, "id"), "project_id", str(h, "project_id"),
                "name", str(h, "project_name"), "apr", str(h, "apr") + "%", "duein_capital", str(h, "money"),
                "duein_profits", String.valueOf(num(h, "profits") - num(h, "earned")), "next_repayment_date", end,
                "year", end.substring(0, 4), "month", end.substring(5, 7), "day", end.substring(8, 10),
                "assign_money", str(h, "assign_money"), "assign_profits", String.valueOf(num(h, "assign_money") - num(h, "money")),
                "repayment_type", "2");
        if (status.equals("transferring")) {
            row.addProperty("status_show", "转让中");
            row.addProperty("status_type", "4");
            row.addProperty("btn_type", 3);
            JsonObject c = cessionOf(call, str(h, "id"));
            row.addProperty("is_split_assign", c != null && c.has("parts") ? 1 : 0);
            row.addProperty("assign_finished_money", String.valueOf(c == null ? 0 : soldParts(c)));
        } else if (status.equals("lp")) {
            row.addProperty("status_show", "计息中");
            row.addProperty("status_type", "3");
            row.addProperty("btn_type", 11);
        } else {
            row.addProperty("status_show", "计息中");
            row.addProperty("status_type", "3");
            row.addProperty("btn_type", commission(call, h) > 0 ? 2 : 1);
        }
        return row;
    }

    private static JsonObject rows(Call call, String name, List<JsonObject> holdings) throws Exception {
        JsonArray rows = new JsonArray();
        for (JsonElement h : call.page(holdings)) {
            rows.add(row(call, h.getAsJsonObject()));
        }
        long capital = 0;
        for (JsonObject h : holdings) {
            capital += num(h, "money");
        }
        return call.ok("total", obj("key", name, "value", String.valueOf(capital)), "url", "", "list", rows);
    }

    static JsonObject investingList(Call call, JsonObject user) throws Exception {
        return rows(call, "待收本金(元)", holdings(call, user, "investing", "transferring", "lp"));
    }

    static JsonObject transferList(Call call, JsonObject user) throws Exception {
        return rows(call, "可转让本金(元)", holdings(call, user, "investing", "transferring", "lp"));
    }

    static JsonObject finishedList(Call call, JsonObject user) throws Exception {
        List<JsonObject> done = holdings(call, user, "finished", "transferred", "redeemed");
        JsonArray projects = new JsonArray();
        long profits = 0;
        for (JsonObject h : done) {
            long earned = str(h, "status").equals("transferred") ? num(h, "assign_money") - num(h, "money") : num(h, "earned");
            profits += earned;
        }
        for (JsonElement e : call.page(done)) {
            JsonObject h = e.getAsJsonObject();
            boolean sold = str(h, "status").equals("transferred");
            long earned = sold ? num(h, "assign_money") - num(h, "money") : num(h, "earned");
            projects.add(obj("id", num(h, "id"), "profits_id", num(h, "id"), "invest_id", num(h, "id"), "project_id", str(h, "project_id"),
                    "project_name", str(h, "project_name"), "status_label", sold ? "已转让" : str(h, "status").equals("redeemed") ? "已赎回" : "已还款",
                    "total_money", String.valueOf(num(h, "money") + earned), "invest_money", str(h, "money"),
                    "finish_profits", String.valueOf(earned), "project_apr", str(h, "apr"), "last_repay_date", str(h, "finished_at"),
                    "interest_start_date", str(h, "created_at"), "updated_at", str(h, "finished_at")));
        }
        return call.ok("total", obj("key", "累计已收收益(元)", "value", String.valueOf(profits)), "url", "", "projects", projects);
    }

    /** One investment: capital, rate, what is due, dates, the actions it allows and where its repaid money went (project_son). */
    static JsonObject profitsDetail(Call call, JsonObject user) throws Exception {
        JsonObject h = holding(call, call.param("invest_id", "id"));
        if (h == null || !str(h, "uid").equals(str(user, "uid"))) {
            return call.fail(1, "投资不存在");
        }
        JsonArray sons = new JsonArray();
        for (JsonElement e : list(call, "holdings")) {
            JsonObject son = e.getAsJsonObject();
            if (str(son, "from").equals(str(h, "id"))) {
                sons.add(obj("id", num(son, "id"), "name", str(son, "project_name"), "project_id", num(son, "project_id"),
                        "amount", yuan(num(son, "money")), "period", str(son, "period") + "天", "project_son_url", ""));
            }
        }
        JsonObject c = null; // the holding's claim put on sale (last), whole or split among buyers (parts)
        for (JsonElement e : list(call, "cessions")) {
            c = str(e.getAsJsonObject(), "invest_id").equals(str(h, "id")) && !str(e.getAsJsonObject(), "status").equals("cancelled") ? e.getAsJsonObject() : c;
        }
        long fee = num(c, "assign_fee");
        JsonObject assign = c == null ? null : obj("is_split_assign", c.has("parts") ? 1 : 0, "assign_money", String.valueOf(fee),
                "assign_finished_money", String.valueOf(c.has("parts") ? soldParts(c) : str(c, "status").equals("sold") ? fee : 0),
                "commission_charge", str(c, "commission"), "assign_apr", sellerRate(h, fee), "latter_apr", str(c, "assign_rate"),
                "assign_time", str(c, "assign_start_date"), "hold_days", String.valueOf(heldDays(h)), "duein_money", String.valueOf(dueMoney(h)),
                "assign_profits", String.valueOf(fee - num(h, "money")), "show_split_cancel_restrict", c.has("parts") ? 1 : 0);
        String status = str(h, "status");
        return call.ok(obj("project_name", str(h, "project_name"), "project_id", str(h, "project_id"), "apr", str(h, "apr"),
                "duein_capital", str(h, "money"), "duein_money", String.valueOf(num(h, "money") + num(h, "profits") - num(h, "earned")),
                "created_at", str(h, "created_at"), "interest_start_date", str(h, "created_at"), "last_repay_date", str(h, "end_date"),
                "next_repayment_date", str(h, "end_date"), "period_label", str(h, "period") + "天", "repayment_type", "2",
                "btn_type", status.equals("investing") ? "1" : "", "btn_redeem_show", status.equals("lp") ? 1 : 0,
                "btn_redeem_title", "申请赎回", "invest_status",
                status.equals("investing") ? 1 : status.equals("transferring") ? 3 : status.equals("transferred") ? 4 : 0,
                "contract_url", "", "repayment_detail_url", "", "voucher_info", "", "intergration", 0,
                "show_assign_info", c == null ? 0 : 1, "assign_detail", assign,
                "project_son", sons, "project_son_desc", "回款资金的去向"));
    }

    /** Asks to redeem a custodian (零钱) holding early; the redeem page takes it from there. */
    static JsonObject applyRedeem(Call call, JsonObject user) throws Exception {
        JsonObject h = ownHolding(call, user, "lp");
        if (h == null) {
            return call.fail(1, "该投资不可赎回");
        }
        return said(call, "请确认赎回信息", "invest_id", str(h, "id"));
    }

    // ------------------------------------------------------------------ redeem

    /**
     * What a redeem of the holding gives, as rows (filed the title, label the row's kind): its
     * capital, the interest of the days held, the fee (redeem_fee_rate % of the capital), the
     * money that arrives and where; profits and factorage are the rows' notes; total_money is the
     * pay board's amount, in yuan as the redeem page hands it to the board.
     */
    private static JsonObject redeemTerms(Call call, JsonObject h) throws Exception {
        long held = heldDays(h);
        long profits = interest(num(h, "money"), str(h, "apr"), held);
        String rate = str(invest(call).getAsJsonObject("transfer"), "redeem_fee_rate");
        long fee = new BigDecimal(num(h, "money")).multiply(new BigDecimal(rate)).divide(new BigDecimal(100), 0, BigDecimal.ROUND_HALF_UP).longValue();
        JsonArray list = new JsonArray();
        list.add(obj("filed", "赎回本金", "label", "project_money", "value", yuan(num(h, "money")) + "元"));
        list.add(obj("filed", "已产生收益", "label", "project_profits", "value", yuan(profits) + "元"));
        list.add(obj("filed", "手续费", "label", "project_factorage", "value", yuan(fee) + "元"));
        list.add(obj("filed", "到账金额", "label", "project_money", "value", yuan(num(h, "money") + profits - fee) + "元"));
        list.add(obj("filed", "到账账户", "label", "project_bank", "value", "账户余额"));
        return obj("project_name", str(h, "project_name"), "total_money", yuan(num(h, "money")),
                "profits", "已持有" + held + "天，按年化" + str(h, "apr") + "%计息", "factorage", "提前赎回收取本金的" + rate + "%",
                "redeem", fee > 0 ? "提前赎回将收取手续费" + yuan(fee) + "元，确定赎回吗？" : "", "is_validate", true, "list", list,
                "arrive", num(h, "money") + profits - fee);
    }

    static JsonObject redeemIndex(Call call, JsonObject user) throws Exception {
        JsonObject h = ownHolding(call, user, "lp");
        if (h == null) {
            return call.fail(1, "该投资不可赎回");
        }
        JsonObject answer = redeemTerms(call, h);
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        return answer;
    }

    /** Redeems the holding (pay_password): the money less the fee goes to the balance. */
    static JsonObject redeem(Call call, JsonObject user) throws Exception {
        JsonObject h = ownHolding(call, user, "lp");
        if (h == null) {
            return call.fail(1, "该投资不可赎回");
        }
        if (!payPasswordRight(user, call.param("pay_password"))) {
            return call.fail(1004, "支付密码错误");
        }
        JsonObject terms = redeemTerms(call, h);
        add(user, "remain_money", num(terms, "arrive"));
        add(user, "hold_money", -num(h, "money"));
        h.addProperty("status", "redeemed");
        h.addProperty("earned", num(terms, "arrive") - num(h, "money"));
        h.addProperty("finished_at", today());
        JsonArray steps = new JsonArray();
        steps.add(obj("filed", "申请赎回", "label", "redeem_apply", "value", today(), "isStage", true));
        steps.add(obj("filed", "赎回成功", "label", "redeem_success", "value", today(), "isStage", true));
        steps.add(obj("filed", "入账成功", "label", "redeem_Account", "value", yuan(num(terms, "arrive")) + "元已转入账户余额", "isStage", true));
        return call.ok("comment", "赎回成功，资金已转入账户余额", "list", steps);
    }

    // ------------------------------------------------------------------ holdings, profits

    private static JsonObject part(String key, String title, String color, long money, long total) {
        String per = total == 0 ? "0" : new BigDecimal(money * 100).divide(new BigDecimal(total), 2, BigDecimal.ROUND_HALF_UP).toString();
        return obj("key", key, "title", title, "color", color, "money", String.valueOf(money), "real_per", per, "virtual_per", per,
                "is_arrows", "1", "remark", "");
    }

    /** The holdings pie: the treasury, capital due, profits due. */
    static JsonObject newHold(Call call, JsonObject user) throws Exception {
        long capital = 0, profits = 0;
        for (JsonObject h : holdings(call, user, "investing", "transferring", "lp")) {
            capital += num(h, "money");
            profits += num(h, "profits") - num(h, "earned");
        }
        long kdb = num(user, "kdb_money"), total = kdb + capital + profits;
        JsonArray menu1 = new JsonArray(), menu2 = new JsonArray(), menu3 = new JsonArray();
        menu1.add(part("kdb", "口袋宝", "#F5A623", kdb, total));
        menu2.add(part("duein_capital", "待收本金", "#F03232", capital, total));
        menu3.add(part("duein_profits", "未结算收益", "#4A90E2", profits, total));
        return call.ok(obj("total_hold_money", String.valueOf(total), "menu", obj("menu1", menu1, "menu2", menu2, "menu3", menu3),
                "kdb_experience_money_h5", obj("help_page", "", "page_h5", "")));
    }

    /** Profits of each investment: all earned (grand) or yesterday's. */
    private static List<JsonObject> profitParts(Call call, JsonObject user, boolean lastDay) throws Exception {
        List<JsonObject> parts = new ArrayList<JsonObject>();
        parts.add(obj("title", "口袋宝", "money", String.valueOf(lastDay ? num(user, "kdb_lastday_profits") : num(user, "kdb_total_profits"))));
        for (JsonObject h : holdings(call, user, "investing", "transferring", "lp", "finished", "transferred", "redeemed")) {
            boolean live = str(h, "finished_at").isEmpty();
            long money = lastDay ? (live ? interest(num(h, "money"), str(h, "apr"), 1) : 0)
                    : str(h, "status").equals("transferred") ? num(h, "assign_money") - num(h, "money") : num(h, "earned");
            parts.add(obj("title", str(h, "project_name"), "money", String.valueOf(money)));
        }
        return parts;
    }

    private static JsonObject profits(Call call, JsonObject user, boolean lastDay, boolean grand) throws Exception {
        List<JsonObject> parts = profitParts(call, user, lastDay);
        if (!grand) {
            JsonArray list = new JsonArray();
            parts.forEach(list::add);
            return call.ok(list);
        }
        long sum = 0;
        for (JsonObject p : parts) {
            sum += num(p, "money");
        }
        return call.ok(obj("money", String.valueOf(sum), "desc", lastDay ? day(-1) + "收益" : "累计收益含已到账和未到账收益"));
    }

    static JsonObject grandTotal(Call call, JsonObject user) throws Exception {
        return profits(call, user, false, true);
    }

    static JsonObject totalProfits(Call call, JsonObject user) throws Exception {
        return profits(call, user, false, false);
    }

    static JsonObject grandLastDay(Call call, JsonObject user) throws Exception {
        return profits(call, user, true, true);
    }

    static JsonObject lastDayProfits(Call call, JsonObject user) throws Exception {
        return profits(call, user, true, false);
    }
}
