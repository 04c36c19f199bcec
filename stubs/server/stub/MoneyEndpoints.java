// Stand-in server (for the app's backend): bank cards, recharge, withdraw, balance, records and the
// monthly bill with the pages its rows open, the large recharge's limits. A user's cards and
// balance (remain_money, fen) are in users.json; banks, limits, the offline recharge account and the
// charge / withdraw / trade history in money.json.
// The custodian bank's step is a page of this server (/deposit/bank/gateway): it prints what the bank
// would show and takes the card password; only then does the money move.
package stub;

import static stub.Data.byId;
import static stub.Data.num;
import static stub.Data.obj;
import static stub.Data.payPasswordRight;
import static stub.Data.str;
import static stub.Data.tail;
import static stub.Data.yuan;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves the app's card, recharge, withdraw, balance and bill calls from the JSON kept in
 * users.json and money.json, so every payment step here only changes those records and no bank or
 * payment company is ever reached.
 */
final class MoneyEndpoints {
    static final String BANK_PAGE = "https://deposit.acmewealth.example/deposit/bank/gateway";
    static final String WITHDRAW_DONE_PAGE = "https://deposit.acmewealth.example/deposit/bank/withdraw-success";

    static void register(Router router) {
        router.loggedIn("/user/cards", MoneyEndpoints::cards);
        router.loggedIn("/user/card-detail", MoneyEndpoints::cardDetail);
        router.loggedIn("/user/un-bind-card", MoneyEndpoints::unbindCard);
        router.loggedIn("/user/main-card", MoneyEndpoints::mainCard);
        router.on("/user/support-banks", MoneyEndpoints::banks);
        router.on("/deposit/user/support-bank-list", MoneyEndpoints::banks);
        router.loggedIn("/user/bind-card", MoneyEndpoints::bindCard);
        router.loggedIn("/user/active-card", MoneyEndpoints::activeCard);
        router.loggedIn("/user/change-stay-phone", MoneyEndpoints::changeStayPhone);
        router.loggedIn("/user/change-platform", MoneyEndpoints::changePlatform);
        router.loggedIn("/deposit/charge/charge-info", MoneyEndpoints::chargeInfo);
        router.loggedIn("/deposit/user/sms-code-apply", MoneyEndpoints::smsCodeApply);
        router.loggedIn("/deposit/charge/direct-recharge-plus", MoneyEndpoints::directRecharge);
        router.loggedIn("/deposit/charge/direct-recharge-online", MoneyEndpoints::onlineRecharge);
        router.loggedIn("/deposit/charge/turn-offline-charge", MoneyEndpoints::offlineCharge);
        router.loggedIn("/deposit/charge/offline-charge-detail", MoneyEndpoints::offlineDetail);
        router.on("/deposit/charge/offline-way/*", MoneyEndpoints::offlineWay);
        router.loggedIn("/deposit/account/offline-remit-query", MoneyEndpoints::chargeQuery);
        router.on("/deposit/bank/gateway", MoneyEndpoints::bankPage);
        router.on("/deposit/bank/withdraw-success", MoneyEndpoints::withdrawDonePage);
        router.loggedIn("/user/charge", MoneyEndpoints::charge);
        router.loggedIn("/user/charge-query", MoneyEndpoints::chargeQuery);
        router.loggedIn("/user/charge-failed", MoneyEndpoints::chargeFailed);
        router.loggedIn("/user/charge-list", MoneyEndpoints::chargeList);
        router.loggedIn("/charge/qr-code-scan", MoneyEndpoints::qrCodeScan);
        router.loggedIn("/deposit/withdraw/withdraw-info", MoneyEndpoints::withdrawInfo);
        router.loggedIn("/deposit/withdraw/withdraw", MoneyEndpoints::depositWithdraw);
        router.loggedIn("/deposit/withdraw/withdraw-upload-status", MoneyEndpoints::withdrawUploadStatus);
        router.loggedIn("/account/withdraw", MoneyEndpoints::withdraw);
        router.loggedIn("/account/withdraw-log", MoneyEndpoints::withdrawLog);
        router.loggedIn("/account/withdraw-schedule-list", MoneyEndpoints::withdrawSchedule);
        router.loggedIn("/account/cancel-withdraw", MoneyEndpoints::cancelWithdraw);
        router.loggedIn("/deposit/account/remain", MoneyEndpoints::remain);
        router.loggedIn("/deposit/account/usable-money-transfer", MoneyEndpoints::transfer);
        router.loggedIn("/deposit/account/money-transfer-reocrds", MoneyEndpoints::transferRecords);
        router.loggedIn("/account/trade-records", MoneyEndpoints::tradeRecords);
        router.loggedIn("/account/new-monthly-bill", MoneyEndpoints::monthlyBill);
        router.on("/page/month-charge", MoneyEndpoints::monthChargePage);
        router.loggedIn("/account-detail/get-project-sub", MoneyEndpoints::projectSub);
        router.on("/user/large-cash", MoneyEndpoints::largeCashPage);
    }

    // ------------------------------------------------------------------ data

    static JsonObject money(Call call) throws Exception {
        return money(call.data);
    }

    static JsonObject money(Data data) throws Exception {
        return data.file("money.json");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A new order number: the prefix, the user and a running count. */
    private static String newId(Call call, String prefix, JsonObject user) throws Exception {
        JsonObject money = money(call);
        long seq = num(money, "seq") + 1;
        money.addProperty("seq", seq);
        return prefix + str(user, "uid") + String.format("%05d", seq);
    }

    private static JsonArray list(Call call, String name) throws Exception {
        return money(call).getAsJsonArray(name);
    }

    /** The records of one user in a money.json list, newest first. */
    private static List<JsonObject> mine(Call call, String name, JsonObject user) throws Exception {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : list(call, name)) {
            if (str(e.getAsJsonObject(), "uid").equals(str(user, "uid"))) {
                found.add(0, e.getAsJsonObject());
            }
        }
        found.sort((a, b) -> Long.compare(num(b, "created_at"), num(a, "created_at")));
        return found;
    }

    private static void addTrade(Call call, JsonObject user, int type, int category, String title, String tag, long fen, String desc)
            throws Exception {
        list(call, "trades").add(obj("uid", num(user, "uid"), "type", type, "category", category, "title", title, "tag", tag,
                "money", fen, "desc", desc, "created_at", now()));
    }

    private static void addBalance(JsonObject user, long fen) {
        user.addProperty("remain_money", num(user, "remain_money") + fen);
    }

    // ------------------------------------------------------------------ banks and cards

    private static JsonObject bankById(Call call, String id) throws Exception {
        return byId(list(call, "banks"), "id", id);
    }

    /** The bank of a card: its bank_id, else the bank of its name, else the bank of its number. */
    private static JsonObject bankOf(Call call, JsonObject card) throws Exception {
        JsonObject bank = bankById(call, str(card, "bank_id"));
        for (JsonElement b : list(call, "banks")) {
            if (bank == null && str(b.getAsJsonObject(), "name").equals(str(card, "bank_name"))) {
                bank = b.getAsJsonObject();
            }
        }
        for (JsonElement b : list(call, "banks")) {
            for (JsonElement bin : b.getAsJsonObject().getAsJsonArray("bins")) {
                if (bank == null && str(card, "card_no").startsWith(bin.getAsString())) {
                    bank = b.getAsJsonObject();
                }
            }
        }
        return bank == null ? obj("id", "", "name", str(card, "bank_name"), "single_limit", 0, "daily_limit", 0,
                "third_platform", "1", "maintain_time", "", "bins", new JsonArray()) : bank;
    }

    private static String limitTip(JsonObject bank) {
        return "单笔限额" + num(bank, "single_limit") / 100 + "元，单日限额" + num(bank, "daily_limit") / 100 + "元";
    }

    /** 1 active, 2 bound but waiting for its activation (the SMS code of its reserved phone). */
    private static int status(JsonObject card) {
        return card.has("status") ? (int) num(card, "status") : 1;
    }

    private static String platform(Call call, JsonObject card) throws Exception {
        return card.has("third_platform") ? str(card, "third_platform") : str(bankOf(call, card), "third_platform");
    }

    private static JsonObject cardOf(JsonObject user, String id) {
        return byId(user.getAsJsonArray("cards"), "card_id", id);
    }

    /** Fen charged to a card today (the daily limit counts them). */
    private static long chargedToday(Call call, JsonObject user, JsonObject card) throws Exception {
        long dayStart = now() - now() % 86400, sum = 0;
        for (JsonObject c : mine(call, "charges", user)) {
            if (str(c, "card_id").equals(str(card, "card_id")) && str(c, "status").equals("success") && num(c, "created_at") >= dayStart) {
                sum += num(c, "amount");
            }
        }
        return sum;
    }

    /** What may still be charged to the card now: the single limit, or what is left of the day's. */
    private static long chargeLimit(Call call, JsonObject user, JsonObject card) throws Exception {
        JsonObject bank = bankOf(call, card);
        return Math.max(0, Math.min(num(bank, "single_limit"), num(bank, "daily_limit") - chargedToday(call, user, card)));
    }

    /** A card as the card lists read it (UserBankCardInfoActivity, ChangeMainCradActivity). */
    private static JsonObject cardJson(Call call, JsonObject user, JsonObject card) throws Exception {
        JsonObject bank = bankOf(call, card);
        String no = str(card, "card_no");
        return obj("id", str(card, "card_id"), "bank_id", str(bank, "id"), "bank_name", str(card, "bank_name"), "card_no", no,
                "third_platform", platform(call, card), "tail_number", tail(no), "default_card", num(card, "main"),
                "brabank_id", "", "brabank_name", "", "city_id", "", "city_name", "", "need_city", "0", "province_id", "",
                "province_name", "", "arrive_date", str(money(call).getAsJsonObject("withdraw"), "arrive_date"),
                "maintain_time", str(bank, "maintain_time"), "withdraw_money", status(card) == 1 ? num(user, "remain_money") : 0,
                "withdraw_money_desc", "可提现" + yuan(num(user, "remain_money")) + "元", "pay_limit_tip", limitTip(bank),
                "is_unbind", 1, "unbind_tips", "解绑后将无法使用该卡充值和提现，确定解绑吗？", "card_status", status(card),
                "bind_phone", str(card, "phone"), "split_max_amount", 0, "split_content", "", "icon", "", "icon_bg", "");
    }

    static JsonObject cards(Call call, JsonObject user) throws Exception {
        JsonArray cards = new JsonArray();
        for (JsonElement c : user.getAsJsonArray("cards")) {
            cards.add(cardJson(call, user, c.getAsJsonObject()));
        }
        return call.ok("cards", cards);
    }

    static JsonObject cardDetail(Call call, JsonObject user) throws Exception {
        JsonObject card = cardOf(user, call.param("id", "bind_id"));
        if (card == null) {
            return call.fail(1, "银行卡不存在");
        }
        JsonObject bank = bankOf(call, card);
        JsonArray intro = new JsonArray();
        for (String[] row : new String[][] {{"开户银行", str(card, "bank_name")}, {"持卡人", str(user, "realname")},
                {"预留手机", Data.mask(str(card, "phone"))}, {"充值限额", limitTip(bank)},
                {"提现到账", str(money(call).getAsJsonObject("withdraw"), "arrive_date")}}) {
            JsonArray pair = new JsonArray();
            pair.add(row[0]);
            pair.add(row[1]);
            intro.add(pair);
        }
        return call.ok(obj("tail_number", tail(str(card, "card_no")), "default_card", num(card, "main"), "pay_limit_tip", limitTip(bank),
                "withdraw_tip", "可提现" + yuan(num(user, "remain_money")) + "元", "unbind_tips", "解绑后将无法使用该卡充值和提现，确定解绑吗？",
                "card_intro", intro));
    }

    /** A wrong pay password is 1004; a card with money still behind it (the only card) stays. */
    static JsonObject unbindCard(Call call, JsonObject user) throws Exception {
        JsonObject card = cardOf(user, call.param("bind_id", "id"));
        if (card == null) {
            return call.fail(1, "银行卡不存在");
        }
        if (!payPasswordRight(user, call.param("pay_password"))) {
            return call.fail(1004, "交易密码错误，请重试。");
        }
        JsonArray cards = user.getAsJsonArray("cards");
        if (cards.size() == 1 && num(user, "remain_money") > 0) {
            return call.fail(1, "您的账户还有余额，请提现后再解绑");
        }
        cards.remove(card);
        if (num(card, "main") == 1 && cards.size() > 0) {
            cards.get(0).getAsJsonObject().addProperty("main", 1);
        }
        return call.ok("msg", "银行卡解绑成功");
    }

    static JsonObject mainCard(Call call, JsonObject user) throws Exception {
        JsonObject card = cardOf(user, call.param("id", "bind_id"));
        if (card == null || status(card) != 1) {
            return call.fail(1, "该卡不能设为主卡");
        }
        for (JsonElement c : user.getAsJsonArray("cards")) {
            c.getAsJsonObject().addProperty("main", c == card ? 1 : 0);
        }
        return answer(call, 0, "主卡设置成功");
    }

    /** The banks a card can be bound to (BankSupportInfo). */
    static JsonObject banks(Call call) throws Exception {
        JsonArray banks = new JsonArray();
        for (JsonElement e : list(call, "banks")) {
            JsonObject b = e.getAsJsonObject();
            banks.add(obj("id", num(b, "id"), "code", str(b, "id"), "bank_id", str(b, "id"), "name", str(b, "name"),
                    "restrict_desc", limitTip(b), "maintain_time", str(b, "maintain_time"),
                    "bind_card_tip", "请绑定" + str(b, "name") + "借记卡", "third_platform", str(b, "third_platform"), "icon", ""));
        }
        return call.ok("banks", banks);
    }

    /** "" when the number can be bound to the bank, else what is wrong with it. */
    private static String refuseNumber(Call call, JsonObject user, String cardNo, JsonObject bank) throws Exception {
        if (!cardNo.matches("\\d{16,19}") || !luhn(cardNo)) {
            return "银行卡号有误，请核对后重新输入";
        }
        boolean binOk = false;
        for (JsonElement bin : bank.getAsJsonArray("bins")) {
            binOk |= cardNo.startsWith(bin.getAsString());
        }
        if (!binOk) {
            return "该卡号不属于" + str(bank, "name") + "，请重新选择银行";
        }
        if (!str(bank, "maintain_time").isEmpty()) {
            return str(bank, "maintain_time");
        }
        if (user.getAsJsonArray("cards").size() >= num(money(call), "max_cards")) {
            return "最多只能绑定" + num(money(call), "max_cards") + "张银行卡";
        }
        return "";
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    /**
     * Binds a card: a new number becomes a card waiting for activation (data: its id); with stay_phone
     * an SMS code goes to that phone (2001); with captcha the card is activated (0). A waiting card of a
     * LianLian bank (third_platform 2) is activated through a LianLian payment instead (2000).
     */
    static JsonObject bindCard(Call call, JsonObject user) throws Exception {
        if (num(user, "real_verify") != 1) {
            return call.fail(1, "请先完成实名认证");
        }
        String cardNo = call.param("bank_card").replace(" ", "");
        JsonObject card = byId(user.getAsJsonArray("cards"), "card_no", cardNo);
        if (card != null && status(card) == 1) {
            return call.fail(1, "该银行卡已绑定");
        }
        if (card == null) {
            JsonObject bank = bankById(call, call.param("bank_id"));
            if (bank == null) {
                return call.fail(1, "请选择银行");
            }
            String refused = refuseNumber(call, user, cardNo, bank);
            if (!refused.isEmpty()) {
                return call.fail(1, refused);
            }
            long id = 0;
            for (JsonElement c : user.getAsJsonArray("cards")) {
                id = Math.max(id, num(c.getAsJsonObject(), "card_id"));
            }
            card = obj("card_id", id + 1, "bank_name", str(bank, "name"), "card_no", cardNo, "phone", "", "main", 0,
                    "bank_id", str(bank, "id"), "status", 2, "third_platform", str(bank, "third_platform"));
            user.getAsJsonArray("cards").add(card);
        }
        return activate(call, user, card, call.param("stay_phone"), call.param("captcha"));
    }

    private static JsonObject activate(Call call, JsonObject user, JsonObject card, String phone, String captcha) throws Exception {
        if (!captcha.isEmpty()) {
            String pending = str(card, "pending_phone");
            if (pending.isEmpty() || !call.data.useSms(pending, captcha)) {
                return call.fail(1, "短信验证码错误");
            }
            card.addProperty("phone", pending);
            card.remove("pending_phone");
            card.addProperty("status", 1);
            boolean hasMain = false;
            for (JsonElement c : user.getAsJsonArray("cards")) {
                hasMain |= num(c.getAsJsonObject(), "main") == 1;
            }
            card.addProperty("main", hasMain ? num(card, "main") : 1);
            return answer(call, 0, "银行卡绑定成功");
        }
        if (!phone.isEmpty()) {
            if (!phone.matches("1[3-9]\\d{9}")) {
                return call.fail(1, "请输入正确的银行预留手机号");
            }
            card.addProperty("pending_phone", phone);
            call.data.sendSms(phone, "activate card " + tail(str(card, "card_no")));
            return answer(call, 2001, "验证码已发送", "data", obj("id", str(card, "card_id")));
        }
        if ("2".equals(platform(call, card))) {
            return code(call.ok("payParams", payParams(call, user, card, newId(call, "BK", user), 1).toString()), 2000);
        }
        return call.ok(obj("id", str(card, "card_id"), "card_status", status(card), "third_platform", platform(call, card)));
    }

    /** An answer with its code and message (call.ok sets them after the keys). */
    private static JsonObject answer(Call call, int code, String message, Object... keysAndValues) {
        return code(message(call.ok(keysAndValues), message), code);
    }

    private static JsonObject message(JsonObject answer, String message) {
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject code(JsonObject answer, int code) {
        answer.addProperty("code", code);
        return answer;
    }

    /** The order the LianLian SDK is handed (money_order in yuan). */
    private static JsonObject payParams(Call call, JsonObject user, JsonObject card, String noOrder, long fen) throws Exception {
        return obj("no_order", noOrder, "info_order", "充值" + yuan(fen) + "元", "oid_partner", "201408071000001543",
                "money_order", yuan(fen), "user_id", str(user, "uid"), "card_no", str(card, "card_no"),
                "acct_name", str(user, "realname"), "id_no", str(user, "id_card"), "third_platform", platform(call, card));
    }

    /** The card's owner, number and bank, for the activation and reserved-phone screens. */
    static JsonObject activeCard(Call call, JsonObject user) throws Exception {
        JsonObject card = cardOf(user, call.param("id"));
        if (card == null) {
            return call.fail(1, "银行卡不存在");
        }
        if (!call.param("captcha").isEmpty() || !call.param("stay_phone").isEmpty()) {
            return activate(call, user, card, call.param("stay_phone"), call.param("captcha"));
        }
        return call.ok(obj("realname", str(user, "realname"), "card_no", str(card, "card_no"), "bank_id", str(bankOf(call, card), "id"),
                "bank_name", str(card, "bank_name"), "id_card", Data.maskId(str(user, "id_card")), "icon", ""));
    }

    /** Without captcha: an SMS code to the new phone (2001); with it: the card's reserved phone changes. */
    static JsonObject changeStayPhone(Call call, JsonObject user) throws Exception {
        return phoneStep(call, user, "");
    }

    /** As changeStayPhone, then the card moves to third_platform (a channel with a higher limit). */
    static JsonObject changePlatform(Call call, JsonObject user) throws Exception {
        return phoneStep(call, user, call.param("third_platform"));
    }

    private static JsonObject phoneStep(Call call, JsonObject user, String platform) throws Exception {
        JsonObject card = cardOf(user, call.param("id"));
        String phone = call.param("stay_phone");
        if (card == null) {
            return call.fail(1, "银行卡不存在");
        }
        if (!phone.matches("1[3-9]\\d{9}")) {
            return call.fail(1, "请输入正确的银行预留手机号");
        }
        if (call.param("captcha").isEmpty()) {
            call.data.sendSms(phone, "reserved phone of card " + tail(str(card, "card_no")));
            return answer(call, 2001, "验证码已发送");
        }
        if (!call.data.useSms(phone, call.param("captcha"))) {
            return call.fail(1, "短信验证码错误");
        }
        card.addProperty("phone", phone);
        if (!platform.isEmpty()) {
            card.addProperty("third_platform", platform);
        }
        return answer(call, 0, platform.isEmpty() ? "预留手机号修改成功" : "提升通道成功");
    }

    // ------------------------------------------------------------------ recharge

    /** A card as the recharge and withdraw screens read it (CardBean, DepositCardsBean). */
    private static JsonObject moneyCard(Call call, JsonObject user, JsonObject card) throws Exception {
        JsonObject c = cardJson(call, user, card);
        boolean deposit = num(user, "dep_type") != 0;
        long limit = chargeLimit(call, user, card), balance = num(user, "remain_money");
        for (Object[] kv : new Object[][] {{"is_deposit", deposit ? 1 : 0}, {"scl", String.valueOf(limit)},
                {"deposit_scl", String.valueOf(limit)}, {"deposit_card_desc", deposit ? "(存管卡)" : ""},
                {"is_maintain", str(c, "maintain_time").isEmpty() ? "0" : "1"}, {"can_recharge", 1}, {"can_withdraw", 1},
                {"bank_total_money", balance}, {"card_sort", "1"}, {"icon_grey", ""}, {"maintain_tips", str(c, "maintain_time")},
                {"split_info", obj("scl", String.valueOf(num(bankOf(call, card), "single_limit")),
                        "data_first", str(money(call).getAsJsonObject("withdraw"), "arrive_date"),
                        "data_second", "大额提现\n需填写开户行联行号，预计2个工作日到账", "detail", "超过单笔限额的提现需填写开户行联行号")}}) {
            c.add((String) kv[0], Data.tree(kv[1]));
        }
        c.addProperty("card_status", String.valueOf(status(card)));
        return c;
    }

    private static List<JsonObject> activeCards(JsonObject user) {
        List<JsonObject> cards = new ArrayList<JsonObject>();
        for (JsonElement c : user.getAsJsonArray("cards")) {
            if (status(c.getAsJsonObject()) == 1) {
                if (num(c.getAsJsonObject(), "main") == 1) {
                    cards.add(0, c.getAsJsonObject());
                } else {
                    cards.add(c.getAsJsonObject());
                }
            }
        }
        return cards;
    }

    /** The cards to charge from (custodian users' as deposit_cards), limits and the other ways. */
    static JsonObject chargeInfo(Call call, JsonObject user) throws Exception {
        JsonArray cards = new JsonArray();
        for (JsonObject card : activeCards(user)) {
            cards.add(moneyCard(call, user, card));
        }
        boolean deposit = num(user, "dep_type") != 0;
        JsonObject offline = money(call).getAsJsonObject("offline");
        JsonObject bank = offline.getAsJsonObject("bank"), alipay = offline.getAsJsonObject("alipay");
        return call.ok(obj("deposit_cards", deposit ? cards : new JsonArray(), "old_cards", deposit ? new JsonArray() : cards,
                "card", cards.size() > 0 ? cards.get(0) : null, "more_info", obj("display_dot", 1, "more_desc", "更多充值方式"),
                "offline_recharge", obj("bank", obj("icon", "", "name", str(bank, "name"), "desc", str(bank, "desc"),
                        "desc_highlight", str(bank, "desc_highlight")), "alipay", obj("icon", "", "name", str(alipay, "name"),
                        "desc", str(alipay, "desc"))),
                "user_dep_type", str(user, "dep_type"), "to_online_recharge", "0", "dual_koudai_bind", "0", "dual_deposit_bind", "0"));
    }

    /** The custodian's SMS code (printed); data: the auth code and sequence the charge must carry. */
    static JsonObject smsCodeApply(Call call, JsonObject user) throws Exception {
        String phone = call.param("mobile");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return call.fail(1, "手机号码格式不正确");
        }
        call.data.sendSms(phone, "custodian " + call.param("srv_tx_code"));
        String auth = newId(call, "AUTH", user), seq = newId(call, "SEQ", user);
        money(call).add("auth_" + phone, obj("srvAuthCode", auth, "smsSeq", seq));
        return call.ok(obj("srvAuthCode", auth, "smsSeq", seq));
    }

    /** "" when the amount may be charged to the card, else why not. */
    private static String refuseAmount(Call call, JsonObject user, JsonObject card, long amount) throws Exception {
        long min = num(money(call).getAsJsonObject("recharge"), "min_amount");
        if (card == null || status(card) != 1) {
            return "请选择充值银行卡";
        }
        if (amount < min) {
            return "单笔充值金额不能低于" + yuan(min) + "元";
        }
        if (amount > chargeLimit(call, user, card)) {
            return "超出该卡充值限额，" + limitTip(bankOf(call, card));
        }
        return "";
    }

    private static long fen(String amount) {
        try {
            return new java.math.BigDecimal(amount.trim()).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static JsonObject newCharge(Call call, JsonObject user, JsonObject card, long amount, String status, String way)
            throws Exception {
        JsonObject charge = obj("uid", num(user, "uid"), "no_order", newId(call, "CZ", user), "amount", amount,
                "card_id", num(card, "card_id"), "status", status, "way", way, "created_at", now(),
                "polls", num(money(call).getAsJsonObject("recharge"), "charge_pending_polls"));
        list(call, "charges").add(charge);
        return charge;
    }

    /** The custodian's quick recharge: checks the amount and SMS code, then hands over to the bank's page. */
    static JsonObject directRecharge(Call call, JsonObject user) throws Exception {
        JsonObject card = cardOf(user, call.param("bind_id"));
        long amount = fen(call.param("amount"));
        String refused = refuseAmount(call, user, card, amount);
        if (!refused.isEmpty()) {
            return call.fail(1, refused);
        }
        String phone = call.param("stay_phone");
        JsonObject auth = money(call).getAsJsonObject("auth_" + phone);
        if (auth == null || !str(auth, "srvAuthCode").equals(call.param("last_srv_auth_code"))) {
            return call.fail(1, "验证码已失效，请重新获取");
        }
        if (!call.data.useSms(phone, call.param("sms_code"))) {
            return call.fail(1, "短信验证码错误");
        }
        JsonObject charge = newCharge(call, user, card, amount, "bank", "deposit");
        charge.addProperty("ret_url", call.param("ret_url"));
        JsonObject request = obj("order_id", str(charge, "no_order"), "amount", yuan(amount), "card", tail(str(card, "card_no")));
        System.out.println("[stand-in bank] recharge " + str(charge, "no_order") + ": " + yuan(amount) + " yuan from "
                + str(card, "bank_name") + " *" + tail(str(card, "card_no")) + "; the bank page " + BANK_PAGE + " asks the card password");
        return call.ok(obj("action", BANK_PAGE, "request", request.toString(), "oid", str(charge, "no_order")));
    }

    /** The custodian's online recharge: the money arrives at once. */
    static JsonObject onlineRecharge(Call call, JsonObject user) throws Exception {
        JsonObject card = cardOf(user, call.param("bind_id"));
        long amount = fen(call.param("amount"));
        String refused = refuseAmount(call, user, card, amount);
        JsonObject auth = money(call).getAsJsonObject("auth_" + call.param("stay_phone"));
        if (refused.isEmpty() && (auth == null || !str(auth, "smsSeq").equals(call.param("sms_seq"))
                || !call.data.useSms(call.param("stay_phone"), call.param("sms_code")))) {
            refused = "短信验证码错误";
        }
        if (!refused.isEmpty()) {
            return call.fail(1, refused);
        }
        JsonObject charge = newCharge(call, user, card, amount, "bank", "online");
        // The balance grows at once here, with no bank step between the order and the money,
        // whereas a real online recharge waits for the bank to confirm the debit.
        complete(call, user, charge);
        return call.ok(obj("amount", yuan(amount), "bank_name", str(card, "bank_name"), "bank_card", tail(str(card, "card_no"))));
    }

    /** Offline (transfer) recharge: an SMS code first (2001), then an order that waits for the remittance. */
    static JsonObject offlineCharge(Call call, JsonObject user) throws Exception {
        JsonObject card = cardOf(user, call.param("bind_id"));
        String phone = call.param("bind_phone");
        long amount = fen(call.param("amount"));
        if (card == null || amount <= 0) {
            return call.fail(1, "请选择充值银行卡");
        }
        if (call.param("captcha").isEmpty()) {
            call.data.sendSms(phone, "offline recharge");
            return answer(call, 2001, "验证码已发送");
        }
        if (!call.data.useSms(phone, call.param("captcha"))) {
            return call.fail(1, "短信验证码错误");
        }
        JsonObject charge = newCharge(call, user, card, amount, "remit", "offline");
        return call.ok("payParams", obj("no_order", str(charge, "no_order"), "info_order", "线下充值" + yuan(amount) + "元",
                "third_platform", "0").toString());
    }

    /** The receiving custodian account (the user's) and the pages of each way to transfer to it. */
    static JsonObject offlineDetail(Call call, JsonObject user) throws Exception {
        JsonObject offline = Data.copy(money(call).get("offline"));
        JsonObject custodian = money(call).getAsJsonObject("custodian");
        JsonObject bank = offline.getAsJsonObject("bank");
        return call.ok(obj("pay_info", obj("realname", str(user, "realname"), "card_no", account(call, user), "bank_name",
                str(custodian, "bank_name")), "alipay", offline.get("alipay"), "bank", obj("phone", bank.get("phone"),
                "pc", bank.get("pc"), "manual", bank.get("manual"))));
    }

    /** The user's custodian account number: the custodian's prefix, then the uid. */
    private static String account(Call call, JsonObject user) throws Exception {
        String uid = str(user, "uid");
        return str(money(call).getAsJsonObject("custodian"), "account_prefix") + "0000000000".substring(uid.length()) + uid;
    }

    static JsonObject offlineWay(Call call) throws Exception {
        String way = call.path.substring(call.path.lastIndexOf('/') + 1); // the app adds its own query to the way's address
        String page = "<html><body><h3>" + way + "</h3><p>收款户名：" + call.param("realname") + "</p><p>收款账号："
                + call.param("account_id") + "</p><p>开户银行：" + str(money(call).getAsJsonObject("custodian"), "bank_name")
                + "</p></body></html>";
        System.out.println("[stand-in page] offline recharge by " + way + " to " + call.param("account_id"));
        return obj("html", page);
    }

    /** Marks the charge paid: the balance grows and a trade record is written. */
    private static void complete(Call call, JsonObject user, JsonObject charge) throws Exception {
        charge.addProperty("status", "success");
        addBalance(user, num(charge, "amount"));
        JsonObject card = cardOf(user, str(charge, "card_id"));
        addTrade(call, user, 1, 1, "充值", "+", num(charge, "amount"),
                card == null ? "" : str(card, "bank_name") + " 尾号" + tail(str(card, "card_no")));
    }

    private static JsonObject chargeOf(Call call, JsonObject user, String noOrder) throws Exception {
        for (JsonObject c : mine(call, "charges", user)) {
            if (str(c, "no_order").equals(noOrder)) {
                return c;
            }
        }
        return null;
    }

    /**
     * The bank's page for a recharge or withdraw order: without the card password it shows the form;
     * with it (six digits) the order goes through and the page returns to the app (ret_url).
     */
    static JsonObject bankPage(Call call) throws Exception {
        String id = call.param("order_id");
        JsonObject order = null, user = null;
        for (JsonElement e : call.data.users) {
            JsonObject u = e.getAsJsonObject();
            JsonObject found = id.startsWith("TX") ? withdrawalOf(call, u, id) : chargeOf(call, u, id);
            if (found != null) {
                order = found;
                user = u;
            }
        }
        if (order == null || !str(order, "status").equals("bank")) {
            return obj("html", "<html><body><p>订单不存在或已处理</p></body></html>");
        }
        String what = (id.startsWith("TX") ? "提现 " + yuan(num(order, "money")) : "充值 " + yuan(num(order, "amount"))) + " 元";
        // Any six digits pass as the card password here; a real bank's page checks the password
        // against the card before it moves any money.
        if (!call.param("password").matches("\\d{6}")) {
            System.out.println("[stand-in bank] page " + BANK_PAGE + " for " + id + ": " + what + ", asks the 6-digit card password");
            return call.passwordForm(BANK_PAGE, str(money(call).getAsJsonObject("custodian"), "bank_name") + " " + what, id, false);
        }
        String next;
        if (id.startsWith("TX")) {
            order.addProperty("status", "0");
            addBalance(user, -num(order, "money") - num(order, "fee"));
            addTrade(call, user, 3, 2, "提现", "-", num(order, "money") + num(order, "fee"), "提现申请已受理");
            next = WITHDRAW_DONE_PAGE + "?order_id=" + id;
        } else {
            complete(call, user, order);
            next = str(order, "ret_url") + "&order_id=" + id;
        }
        System.out.println("[stand-in bank] " + id + " done: " + what + "; back to " + next);
        return call.redirect(next, what + " 已完成");
    }

    /** The bank's success page after a withdraw (the app watches for it), which returns to the app. */
    static JsonObject withdrawDonePage(Call call) throws Exception {
        String next = "";
        for (JsonElement e : call.data.users) {
            JsonObject w = withdrawalOf(call, e.getAsJsonObject(), call.param("order_id"));
            next = w == null ? next : str(w, "ret_url");
        }
        return call.redirect(next, "提现申请成功");
    }

    /**
     * A LianLian (third_platform 2) card goes to the SDK (2002, payParams); an other card's charge asks
     * the SMS code of its reserved phone first (2001), then is an order the app polls (charge-query).
     * The code dialog's 获取 sends the amount alone: a new code for the charge open in the session.
     */
    static JsonObject charge(Call call, JsonObject user) throws Exception {
        JsonObject open = call.param("bind_id").isEmpty() ? money(call).getAsJsonObject("open_charge_" + call.session()) : null;
        JsonObject card = cardOf(user, open != null ? str(open, "card_id") : call.param("bind_id"));
        long amount = open != null ? num(open, "amount") : fen(call.param("amount"));
        String refused = refuseAmount(call, user, card, amount);
        if (!refused.isEmpty()) {
            return call.fail(1, refused);
        }
        if ("2".equals(platform(call, card))) {
            JsonObject charge = newCharge(call, user, card, amount, "pay", "lianlian");
            return code(call.ok("payParams", payParams(call, user, card, str(charge, "no_order"), amount).toString()), 2002);
        }
        if (call.param("captcha").isEmpty()) {
            call.data.sendSms(str(card, "phone"), "recharge");
            money(call).add("open_charge_" + call.session(), obj("card_id", num(card, "card_id"), "amount", amount));
            return answer(call, 2001, "验证码已发送至银行预留手机");
        }
        if (!call.data.useSms(str(card, "phone"), call.param("captcha"))) {
            return call.fail(1, "短信验证码错误，请重新获取验证码");
        }
        money(call).remove("open_charge_" + call.session());
        JsonObject charge = newCharge(call, user, card, amount, "pending", "card");
        return call.ok("payParams", obj("no_order", str(charge, "no_order"), "info_order", "充值" + yuan(amount) + "元",
                "third_platform", platform(call, card)).toString());
    }

    /** The app's report of an unpaid LianLian payment: the order fails with the SDK's message. */
    static JsonObject chargeFailed(Call call, JsonObject user) throws Exception {
        JsonObject charge = chargeOf(call, user, call.param("order_id"));
        if (charge != null && !str(charge, "status").equals("success")) {
            charge.addProperty("status", "failed");
            charge.addProperty("reason", call.param("ret_msg"));
        }
        return call.ok();
    }

    /**
     * An order's state: paid (0, charge_result), in process (2224: the bank's step or a remittance not
     * arrived yet; a card charge goes through after charge_pending_polls queries), failed (1001).
     */
    static JsonObject chargeQuery(Call call, JsonObject user) throws Exception {
        JsonObject charge = chargeOf(call, user, call.param("no_order"));
        if (charge == null) {
            return call.fail(1002, "充值订单不存在");
        }
        if (str(charge, "status").equals("pending")) {
            // A pending card charge turns paid after a fixed number of queries
            // (charge_pending_polls), not when a bank reports the payment as a real payment
            // service would.
            if (num(charge, "polls") > 0) {
                charge.addProperty("polls", num(charge, "polls") - 1);
            } else {
                complete(call, user, charge);
            }
        }
        switch (str(charge, "status")) {
            case "success":
                JsonObject card = cardOf(user, str(charge, "card_id"));
                return call.ok("charge_result", obj("amount", num(charge, "amount"), "bank_name", card == null ? "" : str(card, "bank_name"),
                        "bank_card", card == null ? "" : str(card, "card_no")));
            case "failed":
                return call.fail(1001, "充值失败：" + str(charge, "reason"));
            default:
                return call.fail(2224, "充值处理中");
        }
    }

    /** Charges newest first, a page at a time, with the total charged (charge_money). */
    static JsonObject chargeList(Call call, JsonObject user) throws Exception {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        long total = 0;
        for (JsonObject c : mine(call, "charges", user)) {
            JsonObject card = cardOf(user, str(c, "card_id"));
            String status = str(c, "status");
            total += status.equals("success") ? num(c, "amount") : 0;
            rows.add(obj("code", num(c, "created_at"), "time", month(num(c, "created_at")), "money", String.valueOf(num(c, "amount")),
                    "statusLabel", status.equals("success") ? "支付成功" : status.equals("failed") ? "支付失败" : "处理中",
                    "bank_desc", card == null ? "" : str(card, "bank_name") + "(" + tail(str(card, "card_no")) + ")",
                    "created_at", String.valueOf(num(c, "created_at"))));
        }
        JsonArray sum = new JsonArray();
        sum.add(obj("word", "累计充值(元)", "money", String.valueOf(total)));
        return call.ok("charge_money", sum, "data", call.page(rows));
    }

    private static String month(long seconds) {
        return new SimpleDateFormat("yyyy年MM月").format(new Date(seconds * 1000));
    }

    /** A QR code of the web bank's large-recharge page: its token logs that page in (1000), once. */
    static JsonObject qrCodeScan(Call call, JsonObject user) throws Exception {
        JsonArray tokens = list(call, "qr_tokens");
        for (int i = 0; i < tokens.size(); i++) {
            // A matching token only removes itself and prints a line; no web page session is
            // signed in here, unlike a real QR login, where scanning logs the web page in.
            if (tokens.get(i).getAsString().equals(call.param("qr_code_token"))) {
                tokens.remove(i);
                System.out.println("[stand-in page] large recharge page logged in as " + str(user, "phone"));
                return answer(call, 1000, "登录成功");
            }
        }
        return call.fail(1, "二维码已失效，请刷新网页后重新扫描");
    }

    // ------------------------------------------------------------------ withdraw

    private static JsonObject withdrawalOf(Call call, JsonObject user, String id) throws Exception {
        for (JsonObject w : mine(call, "withdrawals", user)) {
            if (str(w, "id").equals(id) || str(w, "no_order").equals(id)) {
                return w;
            }
        }
        return null;
    }

    /** This month's withdrawals (the free ones are counted against them). */
    private static int withdrawalsThisMonth(Call call, JsonObject user) throws Exception {
        String month = month(now());
        int count = 0;
        for (JsonObject w : mine(call, "withdrawals", user)) {
            count += month(num(w, "created_at")).equals(month) && !str(w, "status").equals("6") ? 1 : 0;
        }
        return count;
    }

    private static long fee(Call call, JsonObject user) throws Exception {
        JsonObject rule = money(call).getAsJsonObject("withdraw");
        return withdrawalsThisMonth(call, user) < num(rule, "free_times_per_month") ? 0 : num(rule, "fee");
    }

    /** The balance to withdraw, the cards, the fee and free times, and a new order id. */
    static JsonObject withdrawInfo(Call call, JsonObject user) throws Exception {
        JsonObject rule = money(call).getAsJsonObject("withdraw");
        JsonArray cards = new JsonArray();
        for (JsonObject card : activeCards(user)) {
            JsonObject c = moneyCard(call, user, card);
            c.addProperty("withdraw_money", num(user, "remain_money"));
            cards.add(c);
        }
        boolean deposit = num(user, "dep_type") != 0;
        String balance = String.valueOf(num(user, "remain_money"));
        int free = (int) Math.max(0, num(rule, "free_times_per_month") - withdrawalsThisMonth(call, user));
        return call.ok(obj("order_id", newId(call, "WO", user), "deposit_avail_bal", balance, "usable_money", balance,
                "kdb_usable_money", "0", "kdb_total_money", "0", "kdb_withdraw_limit", "0", "kdb_withdraw_limit_desc", "",
                "left_free_times", String.valueOf(free), "monthly_free_times", str(rule, "free_times_per_month"),
                "withdraw_fee", String.valueOf(free > 0 ? 0 : num(rule, "fee")), "min_withdraw_money", str(rule, "min_money"),
                "stay_tips", rule.get("stay_tip"), "has_kdb_exp", "0", "kdb_exp_tip", "", "is_new_user", false,
                "deposit_cards", deposit ? cards : new JsonArray(), "old_cards", deposit ? new JsonArray() : cards,
                "greyone_stay_tips", "", "greyone_kdb_stay_tips", ""));
    }

    /** "" when the user may withdraw the money (fen, with the fee) to the card, else why not. */
    private static String refuseWithdraw(Call call, JsonObject user, JsonObject card, long money, long fee) throws Exception {
        if (card == null || status(card) != 1) {
            return "请选择提现银行卡";
        }
        if (money <= 0) {
            return "提现金额必须大于0";
        }
        if (money + fee > num(user, "remain_money")) {
            return "可提现余额不足，当前可提现" + yuan(Math.max(0, num(user, "remain_money") - fee)) + "元";
        }
        long min = num(money(call).getAsJsonObject("withdraw"), "min_money");
        if (money < min && money + fee != num(user, "remain_money")) {
            return "单笔提现金额不能低于" + yuan(min) + "元";
        }
        return "";
    }

    private static JsonObject newWithdrawal(Call call, JsonObject user, JsonObject card, long money, long fee, String status)
            throws Exception {
        JsonObject w = obj("uid", num(user, "uid"), "id", list(call, "withdrawals").size() + 1, "no_order", newId(call, "TX", user),
                "money", money, "fee", fee, "card_id", num(card, "card_id"), "status", status, "created_at", now());
        list(call, "withdrawals").add(w);
        return w;
    }

    private static JsonObject withdrawResult(Call call, JsonObject card, JsonObject w) throws Exception {
        return obj("money", String.valueOf(num(w, "money")), "created_at", String.valueOf(num(w, "created_at")),
                "poundage", String.valueOf(num(w, "fee")), "message", "提现申请已提交", "plan_arrive_date",
                str(money(call).getAsJsonObject("withdraw"), "arrive_date"), "bank_id", str(bankOf(call, card), "id"), "icon", "");
    }

    /** The custodian withdraw: checks the amount against the balance, then hands over to the bank's page. */
    static JsonObject depositWithdraw(Call call, JsonObject user) throws Exception {
        JsonObject card = cardOf(user, call.param("bind_id"));
        long money = fen(call.param("money")), fee = fee(call, user);
        String refused = refuseWithdraw(call, user, card, money, fee);
        if (!refused.isEmpty()) {
            return call.fail(1, refused);
        }
        JsonObject w = newWithdrawal(call, user, card, money, fee, "bank");
        w.addProperty("ret_url", call.param("ret_url"));
        String id = str(w, "no_order");
        System.out.println("[stand-in bank] withdraw " + id + ": " + yuan(money) + " yuan to " + str(card, "bank_name") + " *"
                + tail(str(card, "card_no")) + "; the bank page " + BANK_PAGE + " asks the card password");
        JsonObject info = withdrawResult(call, card, w);
        return call.ok(obj("monitor_url", WITHDRAW_DONE_PAGE, "withdraw_id", id,
                "form", obj("action", BANK_PAGE, "request", obj("order_id", id, "money", yuan(money)).toString()),
                "info", obj("money", str(info, "money"), "message", str(info, "message"), "plan_arrive_date",
                        str(info, "plan_arrive_date"), "created_at", str(info, "created_at"), "bank_id", str(info, "bank_id"))));
    }

    static JsonObject withdrawUploadStatus(Call call, JsonObject user) throws Exception {
        JsonObject w = withdrawalOf(call, user, call.param("withdraw_id"));
        return w == null ? call.fail(1, "提现订单不存在") : call.ok(obj("status", str(w, "status")));
    }

    /** The old account's withdraw: the pay password (1005 when wrong), then the money leaves at once. */
    static JsonObject withdraw(Call call, JsonObject user) throws Exception {
        if (!payPasswordRight(user, call.param("pay_password"))) {
            return call.fail(1005, "交易密码错误");
        }
        JsonObject card = cardOf(user, call.param("bind_id"));
        long money = fen(new java.math.BigDecimal(call.param("money").isEmpty() ? "0" : call.param("money")).movePointRight(2)
                .setScale(0, java.math.RoundingMode.HALF_UP).toPlainString()), fee = fee(call, user);
        String refused = refuseWithdraw(call, user, card, money, fee);
        if (!refused.isEmpty()) {
            return call.fail(1, refused);
        }
        JsonObject w = newWithdrawal(call, user, card, money, fee, "0");
        addBalance(user, -money - fee);
        addTrade(call, user, 3, 2, "提现", "-", money + fee, str(card, "bank_name") + " 尾号" + tail(str(card, "card_no")));
        return call.ok("result", withdrawResult(call, card, w));
    }

    private static String status(JsonObject w, String... labels) {
        String s = str(w, "status");
        return s.equals("4") ? labels[1] : s.equals("2") ? labels[2] : s.equals("6") ? labels[3] : labels[0];
    }

    /** A withdrawal as the record lists read it (WithdrawListInfo, WithdrawScheduleInfo). */
    private static JsonObject withdrawalJson(Call call, JsonObject user, JsonObject w) throws Exception {
        JsonObject card = cardOf(user, str(w, "card_id"));
        String when = new SimpleDateFormat("MM-dd HH:mm").format(new Date(num(w, "created_at") * 1000));
        String done = num(w, "done_at") > 0 ? new SimpleDateFormat("MM-dd HH:mm").format(new Date(num(w, "done_at") * 1000)) : "";
        return obj("id", num(w, "id"), "money", String.valueOf(num(w, "money")), "user_fee", String.valueOf(num(w, "fee")),
                "status", str(w, "status"), "statusLabel", status(w, "处理中", "提现成功", "提现失败", "已取消"),
                "created_at", String.valueOf(num(w, "created_at")), "time", month(num(w, "created_at")), "review_remark", "",
                "card_no", card == null ? "" : tail(str(card, "card_no")), "bank_name", card == null ? "" : str(card, "bank_name"),
                "bank_id", card == null ? "" : str(bankOf(call, card), "id"), "withdraw_false_desc", str(w, "reason"),
                "sq_status", "申请成功", "sq_time", when, "sh_status", status(w, "审核中", "审核通过", "审核未通过", "已取消"),
                "sh_time", done, "tx_status", status(w, "待到账", "已到账", "提现失败", "已取消"), "tx_time", done,
                "is_deposit", num(user, "dep_type") != 0 ? "1" : "0", "can_cancel", str(w, "status").equals("0") ? "1" : "0",
                "cancel_desc", "取消提现", "icon", "");
    }

    private static List<JsonObject> withdrawRows(Call call, JsonObject user) throws Exception {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject w : mine(call, "withdrawals", user)) {
            if (!str(w, "status").equals("bank")) {
                rows.add(withdrawalJson(call, user, w));
            }
        }
        return rows;
    }

    static JsonObject withdrawLog(Call call, JsonObject user) throws Exception {
        long total = 0;
        for (JsonObject w : mine(call, "withdrawals", user)) {
            total += str(w, "status").equals("4") ? num(w, "money") : 0;
        }
        JsonArray sum = new JsonArray();
        sum.add(obj("word", "累计提现(元)", "money", String.valueOf(total)));
        return call.ok("withdraw_money", sum, "data", call.page(withdrawRows(call, user)));
    }

    static JsonObject withdrawSchedule(Call call, JsonObject user) throws Exception {
        return call.ok("investList", call.page(withdrawRows(call, user)));
    }

    /** A withdrawal still in process (status 0) is cancelled and its money, fee too, goes back. */
    static JsonObject cancelWithdraw(Call call, JsonObject user) throws Exception {
        JsonObject w = withdrawalOf(call, user, call.param("id"));
        if (w == null || !str(w, "status").equals("0")) {
            return call.fail(1, "该笔提现已不能取消");
        }
        w.addProperty("status", "6");
        addBalance(user, num(w, "money") + num(w, "fee"));
        addTrade(call, user, 25, 2, "取消提现", "+", num(w, "money") + num(w, "fee"), "提现已取消，资金退回账户余额");
        return call.ok(obj("msg", "提现已取消，" + yuan(num(w, "money") + num(w, "fee")) + "元已退回账户余额"));
    }

    // ------------------------------------------------------------------ balance and records

    /**
     * The custodian balance (remain_money) and the old account's money still to move into it
     * (koudai_money: usable_money, which the app's transfer confirm and treasury step take).
     */
    static JsonObject remain(Call call, JsonObject user) throws Exception {
        long balance = num(user, "remain_money"), old = num(user, "koudai_money"), withdrawing = 0;
        for (JsonObject w : mine(call, "withdrawals", user)) {
            withdrawing += str(w, "status").equals("0") ? num(w, "money") : 0;
        }
        JsonArray items = new JsonArray();
        items.add(obj("flag", "deposit_acc", "desc", "存管账户余额", "money", String.valueOf(balance), "detail", "",
                "action_desc", "转移", "action_click", "transfer"));
        items.add(obj("flag", "withdrawing", "desc", "提现中", "money", String.valueOf(withdrawing), "detail", "",
                "action_desc", "查看", "action_click", "withdraw_list"));
        items.add(obj("flag", "koudai_acc", "desc", "口袋账户余额", "money", String.valueOf(old), "detail", "可转移至存管账户",
                "action_desc", "转入口袋宝", "action_click", "to_kdb"));
        return call.ok(obj("money", String.valueOf(balance + old), "deposit_avail_bal", String.valueOf(balance),
                "usable_money", String.valueOf(old), "withdrawing_money", String.valueOf(withdrawing), "recharging_money", "0",
                "to_deposit_money", String.valueOf(old), "is_deposit_user", num(user, "dep_type") != 0 ? "1" : "0", "has_voucher", 0,
                "kdb_info", obj("min_invest_money", "100", "remain_money", "100000000", "today_remain", "10000000"),
                "item_view", items, "transfer_msg", "", "pop_offline_transfer_tip", "",
                "deposit_money_profits_explain", "存管账户余额不计收益，可用于投资存管项目"));
    }

    /** Moves the old account's money (koudai_money) into the custodian balance. */
    static JsonObject transfer(Call call, JsonObject user) throws Exception {
        long old = num(user, "koudai_money");
        if (old <= 0) {
            return call.fail(1, "无可转移资金");
        }
        user.addProperty("koudai_money", 0);
        addBalance(user, old);
        list(call, "transfers").add(obj("uid", num(user, "uid"), "type", 1, "transfer_state", 2, "money", old,
                "total_money", old, "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                "remark", "口袋账户余额转入存管账户", "progress", "已完成", "created_at", now()));
        addTrade(call, user, 10, 10, "余额转入存管账户", "+", old, "口袋账户余额转入");
        return answer(call, 0, yuan(old) + "元已转入存管账户");
    }

    static JsonObject transferRecords(Call call, JsonObject user) throws Exception {
        return call.ok("data", call.page(mine(call, "transfers", user)));
    }

    /**
     * Trade records of a category (0 all) or, with bill_category=1, of a monthly bill's slice (its
     * bill_type), newest first; each carries its month's total (month_total, signed fen).
     */
    static JsonObject tradeRecords(Call call, JsonObject user) throws Exception {
        String category = call.param("category").isEmpty() ? "0" : call.param("category");
        boolean bill = call.param("bill_category").equals("1");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        Map<String, Long> monthTotal = new TreeMap<String, Long>();
        for (JsonObject t : mine(call, "trades", user)) {
            if (category.equals("0") || str(t, bill ? "bill_type" : "category").equals(category)) {
                String m = month(num(t, "created_at"));
                monthTotal.put(m, monthTotal.getOrDefault(m, 0L) + (str(t, "tag").equals("+") ? 1 : -1) * num(t, "money"));
                rows.add(t);
            }
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        int i = 0;
        for (JsonObject t : rows) {
            out.add(obj("paymentId", ++i, "created_at", String.valueOf(num(t, "created_at")), "title", str(t, "title"),
                    "tag", str(t, "tag"), "money", String.valueOf(num(t, "money")), "type", str(t, "type"), "desc", str(t, "desc"),
                    "month_total", String.valueOf(monthTotal.get(month(num(t, "created_at"))))));
        }
        return call.ok("data", call.page(out), "hide_kdb", "0");
    }

    /**
     * The month's bill (date=yyyy-MM, empty: the latest month): its income as pie slices by bill_type,
     * the total, the months there are bills for, and the month's sums with a link each.
     */
    static JsonObject monthlyBill(Call call, JsonObject user) throws Exception {
        SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM");
        TreeMap<String, List<JsonObject>> months = new TreeMap<String, List<JsonObject>>();
        for (JsonObject t : mine(call, "trades", user)) {
            months.computeIfAbsent(ym.format(new Date(num(t, "created_at") * 1000)), k -> new ArrayList<JsonObject>()).add(t);
        }
        if (months.isEmpty()) {
            return call.fail(-1, "暂无账单");
        }
        String date = months.containsKey(call.param("date")) ? call.param("date") : months.lastKey();
        JsonObject types = money(call).getAsJsonObject("bill_types");
        Map<String, Long> income = new TreeMap<String, Long>();
        long total = 0, charged = 0, withdrawn = 0, invested = 0;
        for (JsonObject t : months.get(date)) {
            String type = str(t, "bill_type");
            if (!type.isEmpty() && str(t, "tag").equals("+")) {
                income.put(type, income.getOrDefault(type, 0L) + num(t, "money"));
                total += num(t, "money");
            }
            charged += str(t, "category").equals("1") ? num(t, "money") : 0;
            withdrawn += str(t, "category").equals("2") ? (str(t, "tag").equals("-") ? 1 : -1) * num(t, "money") : 0;
            invested += str(t, "category").equals("3") ? num(t, "money") : 0;
        }
        JsonArray pie = new JsonArray();
        for (Map.Entry<String, Long> e : income.entrySet()) {
            JsonObject type = types.has(e.getKey()) ? types.getAsJsonObject(e.getKey()) : obj("desc", "其他收益", "color", "#999999");
            pie.add(obj("type", Integer.parseInt(e.getKey()), "desc", str(type, "desc"), "color", str(type, "color"),
                    "percent", total == 0 ? 0 : e.getValue() * 100f / total, "money", yuan(e.getValue())));
        }
        JsonArray sums = new JsonArray();
        sums.add(obj("desc", "本月充值(元)", "num", yuan(charged), "color", "#f03232", "url", "schemekdlc://?skip_code=6001&url="
                + "https://deposit.acmewealth.example/page/month-charge?date=" + date));
        sums.add(obj("desc", "本月提现(元)", "num", yuan(withdrawn), "color", "#4a90e2", "url", ""));
        sums.add(obj("desc", "本月投资(元)", "num", yuan(invested), "color", "#f5a623", "url", "schemekdlc://?skip_code=614"));
        JsonArray monthList = new JsonArray();
        for (String m : months.keySet()) {
            monthList.add(m);
        }
        return call.ok(obj("month_lists", monthList, "pieArray", pie.size() > 0 ? pie : null, "totalMoney", yuan(total),
                "integArray", sums));
    }

    /** The bill's 本月充值: the user's charges of the month (date=yyyy-MM) and their sum, as the bill counts them. */
    static JsonObject monthChargePage(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return ContentEndpoints.htmlPage("本月充值", "<p>请先登录</p>");
        }
        StringBuilder rows = new StringBuilder();
        long total = 0;
        for (JsonObject t : mine(call, "trades", user)) {
            if (str(t, "category").equals("1") && new SimpleDateFormat("yyyy-MM").format(new Date(num(t, "created_at") * 1000)).equals(call.param("date"))) {
                total += num(t, "money");
                rows.append("<p>").append(new SimpleDateFormat("MM-dd HH:mm").format(new Date(num(t, "created_at") * 1000))).append(" ")
                        .append(str(t, "title")).append(" ").append(yuan(num(t, "money"))).append("元 ").append(str(t, "desc")).append("</p>");
            }
        }
        return ContentEndpoints.htmlPage(call.param("date") + " 充值", "<p>本月充值：" + yuan(total) + "元</p>" + rows);
    }

    /**
     * 投资去向 (the bill's 本月投资, skip code 614): the user's investments (trades of category 3), those in the
     * project when one is named; each opens its agreement with its project and money.
     */
    static JsonObject projectSub(Call call, JsonObject user) throws Exception {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        long total = 0;
        for (JsonObject t : mine(call, "trades", user)) {
            if (str(t, "category").equals("3") && (!call.param("project_id").matches("\\d+") || str(t, "project_id").equals(call.param("project_id")))) {
                JsonObject product = byId(call.data.products.getAsJsonArray("products"), "id", str(t, "project_id"));
                total += num(t, "money");
                rows.add(obj("id", rows.size() + 1, "name", product == null ? str(t, "title") : str(product, "project_name"), "project_id", num(t, "project_id"),
                        "amount", yuan(num(t, "money")) + "元", "period", new SimpleDateFormat("yyyy-MM-dd").format(new Date(num(t, "created_at") * 1000)),
                        "project_son_url", "https://deposit.acmewealth.example/page/agreement?type=pay&money=" + num(t, "money") + "&project_id=" + str(t, "project_id")));
            }
        }
        return call.ok(obj("project_son", call.page(rows), "project_son_desc", "共" + rows.size() + "笔投资，合计" + yuan(total) + "元"));
    }

    /** 查看额度 on the large-recharge page: each of the user's cards with its bank's limits and what may still be charged today. */
    static JsonObject largeCashPage(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return ContentEndpoints.htmlPage("大额充值", "<p>请先登录</p>");
        }
        StringBuilder rows = new StringBuilder();
        for (JsonObject card : activeCards(user)) {
            rows.append("<p>").append(str(card, "bank_name")).append(" 尾号").append(tail(str(card, "card_no"))).append("：")
                    .append(limitTip(bankOf(call, card))).append("，今日还可充值").append(yuan(chargeLimit(call, user, card))).append("元</p>");
        }
        return ContentEndpoints.htmlPage("大额充值", rows + "<p>" + str(money(call).getAsJsonObject("recharge"), "large_tip") + "</p>");
    }
}
