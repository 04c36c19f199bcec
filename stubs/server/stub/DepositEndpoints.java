// Stand-in server (for the app's backend): the custodian (存管) account — opening it, binding and
// unbinding its card, its mobile, its trade password and the auto-invest / auto-transfer authorisations.
// A user's custodian state is the "deposit" object in users.json; the bank and the page texts
// are in deposit.json. The SMS codes are the ones sms-code-apply sent (MoneyEndpoints: the code printed,
// its srvAuthCode kept). The bank's own steps (set or reset the password, confirm an authorisation) are
// pages of this server (/deposit/bank/password, /deposit/bank/auth): they print what the bank would ask
// and take the 6-digit password; then they return to the app by its schemekdlc:// address.
package stub;

import static stub.Data.byId;
import static stub.Data.num;
import static stub.Data.obj;
import static stub.Data.str;
import static stub.Data.tail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DepositEndpoints {
    static final String PASSWORD_PAGE = "https://deposit.acmewealth.example/deposit/bank/password";
    static final String AUTH_PAGE = "https://deposit.acmewealth.example/deposit/bank/auth";

    static void register(Router router) {
        router.loggedIn("/deposit/user/user-open-info", DepositEndpoints::openInfo);
        router.loggedIn("/deposit/user/account-open-plus", DepositEndpoints::openAccount);
        router.loggedIn("/deposit/user/card-bind-plus", DepositEndpoints::bindCard);
        router.loggedIn("/deposit/user/password-set", DepositEndpoints::passwordSet);
        router.loggedIn("/deposit/user/password-set-query", DepositEndpoints::passwordSetQuery);
        router.loggedIn("/deposit/user/password-reset-plus", DepositEndpoints::passwordReset);
        router.loggedIn("/deposit/user/deposit-user", DepositEndpoints::account);
        router.loggedIn("/deposit/bank-card/card-detail", DepositEndpoints::cardDetail);
        router.loggedIn("/deposit/user/card-unbind", DepositEndpoints::unbind);
        router.loggedIn("/deposit/user/mobile-modify-code", DepositEndpoints::oldMobileCode);
        router.loggedIn("/deposit/user/check-code", DepositEndpoints::checkCode);
        router.loggedIn("/deposit/user/mobile-modify-plus", DepositEndpoints::changeMobile);
        router.loggedIn("/deposit/asset/query-auth-info", DepositEndpoints::authState);
        router.loggedIn("/deposit/asset/auto-invest-auth-plus-info", DepositEndpoints::authInfo);
        router.loggedIn("/deposit/asset/auto-transfer-auth-plus-info", DepositEndpoints::authInfo);
        router.loggedIn("/deposit/asset/auto-invest-auth-plus", DepositEndpoints::authorise);
        router.loggedIn("/deposit/asset/auto-transfer-auth-plus", DepositEndpoints::authorise);
        router.on("/deposit/bank/password", DepositEndpoints::bankPage);
        router.on("/deposit/bank/auth", DepositEndpoints::bankPage);
    }

    static JsonObject deposit(Call call) throws Exception {
        return call.data.file("deposit.json");
    }

    /** The user's custodian account, or null before it is opened. */
    private static JsonObject account(JsonObject user) {
        return user.has("deposit") ? user.getAsJsonObject("deposit") : null;
    }

    /** The account's state under the names the app keeps it in its preferences (the login answer carries it). */
    static void addState(JsonObject data, JsonObject user) {
        JsonObject account = account(user);
        data.addProperty("deposit_user_account_id", str(account, "account_id"));
        data.addProperty("deposit_user_mobile", str(account, "mobile"));
        data.addProperty("deposit_is_bind_card_net", account == null ? "" : boundCard(user) == null ? "0" : "1");
        data.addProperty("deposit_is_set_psd_net", str(account, "password_set"));
        data.addProperty("deposit_is_set_invest_net", str(account, "invest_auth"));
        data.addProperty("deposit_is_set_transfer_net", str(account, "transfer_auth"));
    }

    /** The custodian account's bound card, or null. */
    private static JsonObject boundCard(JsonObject user) {
        JsonObject account = account(user);
        return account == null ? null : byId(user.getAsJsonArray("cards"), "card_id", str(account, "card_id"));
    }

    /** The bank (money.json) whose card numbers start as this one, or null. */
    static JsonObject bankOfNumber(Call call, String cardNo) throws Exception {
        for (JsonElement b : MoneyEndpoints.money(call).getAsJsonArray("banks")) {
            for (JsonElement bin : b.getAsJsonObject().getAsJsonArray("bins")) {
                if (cardNo.startsWith(bin.getAsString())) {
                    return b.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** "" when the SMS code is the one sent to the mobile with this srvAuthCode (the code is used up), else why not. */
    private static String refuseSms(Call call, String mobile, String authCode, String smsCode) throws Exception {
        JsonObject auth = MoneyEndpoints.money(call).getAsJsonObject("auth_" + mobile);
        if (auth == null || !str(auth, "srvAuthCode").equals(authCode)) {
            return "验证码已失效，请重新获取";
        }
        return call.data.useSms(mobile, smsCode) ? "" : "短信验证码错误";
    }

    /** A card as the opening page lists it. */
    private static JsonObject cardRow(Call call, JsonObject card) throws Exception {
        JsonObject bank = bankOfNumber(call, str(card, "card_no"));
        return obj("id", str(card, "card_id"), "bank_id", bank == null ? 0 : num(bank, "id"), "bank_name", str(card, "bank_name"),
                "card_no", str(card, "card_no"), "tail_number", tail(str(card, "card_no")), "bind_phone", str(card, "phone"),
                "default_card", str(card, "main"), "is_deposit", "1", "pay_limit_tip", "", "icon", "");
    }

    // ------------------------------------------------------------------ open the account

    /**
     * What the opening page asks: 1 name, ID and card; 2 a card (the name is verified); 3 one of the
     * user's cards; 4 a card for an account already opened; 5 the account is open (with its card).
     */
    static JsonObject openInfo(Call call, JsonObject user) throws Exception {
        JsonObject texts = deposit(call), account = account(user);
        boolean verified = num(user, "real_verify") == 1;
        int cards = user.getAsJsonArray("cards").size();
        int status = account != null ? (boundCard(user) != null ? 5 : 4) : !verified ? 1 : cards > 0 ? 3 : 2;
        JsonArray list = new JsonArray();
        for (JsonElement c : user.getAsJsonArray("cards")) {
            list.add(cardRow(call, c.getAsJsonObject()));
        }
        JsonObject data = obj("status", status, "mobile", account != null ? str(account, "mobile") : str(user, "phone"),
                "card_list", list, "detention_txt", str(texts, "detention_txt"), "url1", str(texts, "url1"), "url2", str(texts, "url2"),
                "guide_img_url", "", "guide_url", "");
        for (String notice : new String[] {"notice1", "notice2", "notice3", "notice4"}) {
            data.addProperty(notice, str(texts, notice));
        }
        if (verified) {
            data.add("real_verify_info", obj("realname", str(user, "realname"), "id_card", str(user, "id_card")));
        }
        return call.ok(data);
    }

    /** The account just opened or bound, as the success page shows it. */
    private static JsonObject opened(Call call, JsonObject user) throws Exception {
        JsonObject card = boundCard(user);
        return call.ok(obj("open_bank", str(deposit(call), "open_bank"), "username", str(user, "realname"), "account_id",
                str(account(user), "account_id"), "bank_name", str(card, "bank_name"), "bank_card", "尾号" + tail(str(card, "card_no")),
                "open_account_reward_tip", str(deposit(call), "open_account_reward_tip")));
    }

    /** The user's card of that number, bound anew (with its bank from the number) when the user has none. */
    private static JsonObject cardFor(Call call, JsonObject user, String cardNo, String mobile) throws Exception {
        JsonObject card = byId(user.getAsJsonArray("cards"), "card_no", cardNo);
        if (card != null) {
            return card;
        }
        JsonObject bank = bankOfNumber(call, cardNo);
        long id = 0;
        for (JsonElement c : user.getAsJsonArray("cards")) {
            id = Math.max(id, num(c.getAsJsonObject(), "card_id"));
        }
        card = obj("card_id", id + 1, "bank_name", str(bank, "name"), "bank_id", str(bank, "id"), "card_no", cardNo,
                "phone", mobile, "main", id == 0 ? 1 : 0);
        user.getAsJsonArray("cards").add(card);
        return card;
    }

    /**
     * Opens the custodian account: the name and ID (checked, then the user's real name), a card of a
     * bank the custodian takes, the card's mobile and its SMS code; then a password is still to be set.
     */
    static JsonObject openAccount(Call call, JsonObject user) throws Exception {
        if (account(user) != null) {
            return call.fail(1, "您已开通存管账户");
        }
        String name = call.param("name"), idNo = call.param("id_no").toUpperCase(), cardNo = call.param("card_no");
        String mobile = call.param("mobile");
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,}")) {
            return call.fail(1, "真实姓名输入不正确");
        }
        if (!idNo.matches("\\d{17}[\\dX]")) {
            return call.fail(1, "身份证号码输入不正确");
        }
        if (!cardNo.matches("\\d{14,19}") || bankOfNumber(call, cardNo) == null) {
            return call.fail(1, "暂不支持该银行卡，请更换银行卡");
        }
        String refused = refuseSms(call, mobile, call.param("last_srv_auth_code"), call.param("sms_code"));
        if (!refused.isEmpty()) {
            return Data.obj("code", -1, "message", refused, "is_reset_smscode", 1);
        }
        user.addProperty("realname", name);
        user.addProperty("id_card", idNo);
        user.addProperty("real_verify", 1);
        user.addProperty("dep_type", 1);
        JsonObject card = cardFor(call, user, cardNo, mobile);
        String uid = str(user, "uid");
        user.add("deposit", obj("account_id", "623681" + "0000000000".substring(uid.length()) + uid, "mobile", mobile,
                "card_id", num(card, "card_id"), "password_set", 0, "invest_auth", 0, "transfer_auth", 0));
        System.out.println("[stand-in bank] custodian account " + str(account(user), "account_id") + " opened for " + name);
        return opened(call, user);
    }

    /** Binds a card to an account opened without one (the SMS code of the account's mobile). */
    static JsonObject bindCard(Call call, JsonObject user) throws Exception {
        JsonObject account = account(user);
        String cardNo = call.param("card_no");
        if (account == null) {
            return call.fail(1, "请先开通存管账户");
        }
        if (!cardNo.matches("\\d{14,19}") || bankOfNumber(call, cardNo) == null) {
            return call.fail(1, "暂不支持该银行卡，请更换银行卡");
        }
        String refused = refuseSms(call, str(account, "mobile"), call.param("last_srv_auth_code"), call.param("sms_code"));
        if (!refused.isEmpty()) {
            return call.fail(1, refused);
        }
        account.addProperty("card_id", num(cardFor(call, user, cardNo, str(account, "mobile")), "card_id"));
        return opened(call, user);
    }

    // ------------------------------------------------------------------ the bank's pages

    /** A bank step waiting for the user on the bank's page: what it does and where the page returns to. */
    private static JsonObject bankStep(Call call, JsonObject user, String page, String tx, String next) throws Exception {
        JsonArray orders = deposit(call).getAsJsonArray("orders");
        String id = "DP" + str(user, "uid") + (orders.size() + 1);
        orders.add(obj("order_id", id, "uid", num(user, "uid"), "tx", tx, "ret_url", next, "status", "bank"));
        System.out.println("[stand-in bank] " + tx + " for " + str(user, "phone") + ": the bank's page " + page + " (order " + id + ")");
        return obj("action", page, "request", obj("order_id", id, "tx_code", tx, "account_id",
                str(account(user), "account_id"), "ret_url", next).toString(), "oid", id);
    }

    /**
     * The bank's page for a step: without the password it shows the form; with six digits (the same
     * twice where a password is set) the step is done and the page goes back to the app.
     */
    static JsonObject bankPage(Call call) throws Exception {
        JsonObject order = byId(deposit(call).getAsJsonArray("orders"), "order_id", call.param("order_id"));
        if (order == null || !str(order, "status").equals("bank")) {
            return obj("html", "<html><body><p>业务不存在或已处理</p></body></html>");
        }
        String tx = str(order, "tx"), password = call.param("password");
        boolean setting = tx.startsWith("password");
        String what = setting ? "设置存管交易密码" : tx.equals("autoBidAuthPlus") ? "开通自动投标授权" : "开通自动债权转让授权";
        if (!password.matches("\\d{6}") || setting && !call.param("confirm", "password").equals(password)) {
            System.out.println("[stand-in bank] page " + call.path + " for " + str(order, "order_id") + ": " + what + ", asks the 6-digit password");
            return call.passwordForm("https://deposit.acmewealth.example" + call.path, str(deposit(call), "open_bank") + " " + what,
                    str(order, "order_id"), setting);
        }
        account(call.data.userByUid(str(order, "uid")))
                .addProperty(setting ? "password_set" : tx.equals("autoBidAuthPlus") ? "invest_auth" : "transfer_auth", 1);
        order.addProperty("status", "done");
        System.out.println("[stand-in bank] " + str(order, "order_id") + " done: " + what + "; back to " + str(order, "ret_url"));
        return call.redirect(str(order, "ret_url"), what + "成功");
    }

    // ------------------------------------------------------------------ the trade password

    /** Asks the bank to set the trade password (the bank's page), or tells it is set (is_set 1). */
    static JsonObject passwordSet(Call call, JsonObject user) throws Exception {
        JsonObject account = account(user);
        if (account == null) {
            return call.fail(1, "请先开通存管账户");
        }
        if (num(account, "password_set") == 1) {
            return call.ok(obj("is_set", "1"));
        }
        JsonObject step = bankStep(call, user, PASSWORD_PAGE, "passwordSet", "schemekdlc://?skip_code=625");
        step.addProperty("is_set", "0");
        return call.ok(step);
    }

    /** Whether the password is set now (is_set at the top level, where the success page reads it). */
    static JsonObject passwordSetQuery(Call call, JsonObject user) throws Exception {
        JsonObject account = account(user);
        return call.ok("is_set", account != null && num(account, "password_set") == 1 ? "1" : "0");
    }

    /** Resets the trade password: the SMS code of the account's mobile, then the bank's page. */
    static JsonObject passwordReset(Call call, JsonObject user) throws Exception {
        JsonObject account = account(user);
        if (account == null) {
            return call.fail(1, "请先开通存管账户");
        }
        String refused = refuseSms(call, str(account, "mobile"), call.param("last_srv_auth_code"), call.param("sms_code"));
        if (!refused.isEmpty()) {
            return call.fail(1, refused);
        }
        account.addProperty("password_set", 0);
        return call.ok(bankStep(call, user, PASSWORD_PAGE, "passwordResetPlus", "schemekdlc://?skip_code=625"));
    }

    // ------------------------------------------------------------------ the account, its card and mobile

    static JsonObject account(Call call, JsonObject user) throws Exception {
        JsonObject account = account(user);
        if (account == null) {
            return call.fail(1, "您还未开通存管账户");
        }
        JsonObject card = boundCard(user), bank = card == null ? null : bankOfNumber(call, str(card, "card_no"));
        return call.ok(obj("username", str(user, "realname"), "account_id", str(account, "account_id"), "mobile", str(account, "mobile"),
                "open_bank", str(deposit(call), "open_bank"), "bank_name", str(card, "bank_name"), "bank_card",
                card == null ? "" : tail(str(card, "card_no")), "bank_id", str(bank, "id"), "bind_id", str(card, "card_id"),
                "is_bind_card", card == null ? "0" : "1", "is_set_pwd", str(account, "password_set"), "auto_invest_auth",
                str(account, "invest_auth"), "auto_transfer_auth", str(account, "transfer_auth"), "status", "1",
                "about_deposit_url", str(deposit(call), "about_url")));
    }

    /** The bound card: its limits and reserved phone; it may be unbound only when no money is in the account or invested. */
    static JsonObject cardDetail(Call call, JsonObject user) throws Exception {
        JsonObject card = boundCard(user);
        if (card == null || !str(card, "card_id").equals(call.param("bind_id"))) {
            return call.fail(1, "银行卡不存在");
        }
        JsonObject bank = bankOfNumber(call, str(card, "card_no"));
        boolean empty = num(user, "remain_money") == 0 && num(user, "hold_money") == 0;
        return call.ok(obj("bank_id", str(bank, "id"), "scl", str(bank, "single_limit"), "sdl", str(bank, "daily_limit"), "stay_phone", str(card, "phone"), "can_unbind", empty ? "1" : "0",
                "unbind_tips", empty ? "" : "您的存管账户还有余额或在投资产，暂不能解绑", "icon", "", "icon_bg", ""));
    }

    static JsonObject unbind(Call call, JsonObject user) throws Exception {
        JsonObject card = boundCard(user);
        if (card == null || !str(card, "card_id").equals(call.param("bind_id"))) {
            return call.fail(1, "银行卡不存在");
        }
        if (num(user, "remain_money") != 0 || num(user, "hold_money") != 0) {
            return call.fail(1, "您的存管账户还有余额或在投资产，暂不能解绑");
        }
        account(user).remove("card_id");
        user.getAsJsonArray("cards").remove(card);
        return Data.obj("code", 0, "message", "解绑成功");
    }

    /** Sends the code to the account's present mobile (the first step of changing it). */
    static JsonObject oldMobileCode(Call call, JsonObject user) throws Exception {
        JsonObject account = account(user);
        if (account == null) {
            return call.fail(1, "您还未开通存管账户");
        }
        call.data.sendSms(str(account, "mobile"), "custodian mobile change (old)");
        return call.ok(obj());
    }

    /** Checks the present mobile's code (it is sent again with the new mobile, so it stays valid). */
    static JsonObject checkCode(Call call, JsonObject user) throws Exception {
        JsonObject account = account(user);
        String phone = call.param("phone"), code = call.param("code");
        if (account == null || !str(account, "mobile").equals(phone) || code.isEmpty() || !code.equals(call.data.smsCodes.get(phone))) {
            return call.fail(1, "验证码错误");
        }
        return call.ok(obj());
    }

    /** Changes the account's mobile: the old mobile's code and the new mobile's code (with its srvAuthCode). */
    static JsonObject changeMobile(Call call, JsonObject user) throws Exception {
        JsonObject account = account(user);
        String old = call.param("old_mobile"), mobile = call.param("mobile");
        if (account == null || !str(account, "mobile").equals(old) || !call.data.useSms(old, call.param("old_sms_code"))) {
            return call.fail(1, "原手机验证已失效，请返回上页重新验证");
        }
        String refused = refuseSms(call, mobile, call.param("last_srv_auth_code"), call.param("sms_code"));
        if (!refused.isEmpty()) {
            return call.fail(1, refused);
        }
        account.addProperty("mobile", mobile);
        return call.ok(obj());
    }

    // ------------------------------------------------------------------ the authorisations

    static JsonObject authState(Call call, JsonObject user) throws Exception {
        JsonObject account = account(user);
        return call.ok(obj("auto_invest_auth", account == null ? "0" : str(account, "invest_auth"), "auto_transfer_auth",
                account == null ? "0" : str(account, "transfer_auth")));
    }

    /** The authorisation page's texts (invest or transfer, by the path) with both states and the account's mobile. */
    static JsonObject authInfo(Call call, JsonObject user) throws Exception {
        JsonObject account = account(user);
        if (account == null) {
            return call.fail(1, "您还未开通存管账户");
        }
        JsonObject texts = deposit(call).getAsJsonObject("auth").getAsJsonObject(call.path.contains("invest") ? "invest" : "transfer");
        return call.ok(obj("mobile", str(account, "mobile"), "desc", str(texts, "desc"), "auth_txt", str(texts, "auth_txt"),
                "detention_txt", str(deposit(call), "detention_txt"), "auto_invest_auth", str(account, "invest_auth"),
                "auto_transfer_auth", str(account, "transfer_auth")));
    }

    /**
     * Starts an authorisation (invest or transfer, by the path): the SMS code of the account's mobile,
     * then the bank's page, which returns to the transfer step (627) or to the end (628).
     */
    static JsonObject authorise(Call call, JsonObject user) throws Exception {
        JsonObject account = account(user);
        if (account == null || num(account, "password_set") != 1) {
            return call.fail(1, "请先设置存管交易密码");
        }
        String refused = refuseSms(call, str(account, "mobile"), call.param("srv_auth_code"), call.param("sms_code"));
        if (!refused.isEmpty()) {
            return call.fail(1, refused);
        }
        boolean invest = call.path.contains("invest");
        return call.ok(bankStep(call, user, AUTH_PAGE, invest ? "autoBidAuthPlus" : "autoCreditInvestAuthPlus",
                invest ? "schemekdlc://?skip_code=627" : "schemekdlc://?skip_code=628"));
    }
}
