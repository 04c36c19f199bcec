// Stand-in server (for the app's backend): identity and security: real name, login and
// pay passwords, changing the login phone (current and old flow, with its progress), the bank-reserved
// phone request, push settings, and the community's nickname and avatar. Texts in stubs/data/identity.json.
package stub;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class IdentityEndpoints {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private final JsonObject texts;
    /** Push category type -> button_status ("1": off) for the one device the stand-in serves. */
    private final Map<String, String> pushStatus = new HashMap<String, String>();
    /** Sessions whose pay password was verified (the current change-phone flow asks for it first). */
    private final Set<String> payVerified = new HashSet<String>();

    private IdentityEndpoints(JsonObject texts) {
        this.texts = texts;
    }

    static void register(Router router) {
        File file = new File(System.getProperty("stub.data", "stubs/data"), "identity.json");
        IdentityEndpoints e;
        try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            e = new IdentityEndpoints(JsonParser.parseReader(in).getAsJsonObject());
        } catch (java.io.IOException ex) {
            throw new IllegalStateException("cannot read " + file, ex);
        }
        router.loggedIn("/user/real-verify", e::realVerify);
        router.loggedIn("/user/change-pwd", e::changePassword);
        router.loggedIn("/user/set-paypassword", e::setPayPassword);
        router.loggedIn("/user/change-paypassword", e::changePayPassword);
        router.loggedIn("/user/reset-paypassword", e::resetPayPassword);
        router.loggedIn("/user/verify-pay-pwd", e::verifyPayPassword);
        router.loggedIn("/pay/check-pay-pwd", e::verifyPayPassword);
        router.loggedIn("/user/verify-pwd", e::verifyPassword);
        router.loggedIn("/user/change-phone-pre", e::changePhonePre);
        router.loggedIn("/user/change-get-code", e::changeCode);
        router.loggedIn("/user/change-phone", e::changePhone);
        router.loggedIn("/user/change-phone-upload-photo", e::uploadPhoto);
        router.loggedIn("/user/change-phone-info", e::changeInfo);
        router.loggedIn("/user/apply-change-bank-phone", e::applyBankPhone);
        router.loggedIn("/user/get-change-process", e::changeProcess);
        router.loggedIn("/user/cancel-change-phone", e::cancelChange);
        router.on("/app/app-push-page-data", e::pushPage);
        router.on("/app/app-push-tag-report", e::pushReport);
        // the community (bbs) host: "/?/member/nickname/" (with nick_name; else the site's front page) and the avatar upload
        router.on("/", call -> call.params.containsKey("nick_name") ? e.nickname(call) : ContentEndpoints.sitePage(call));
        router.on("/people/ajax/android_exchange_avatar/", e::avatar);
    }

    /** An 18-digit ID number with its check character, or an old 15-digit one. */
    static boolean validIdCard(String id) {
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    JsonObject realVerify(Call call, JsonObject user) {
        String name = call.param("realname", "name");
        String id = call.param("id_card", "id_number").toUpperCase();
        if (str(user, "real_verify").equals("1")) {
            return call.fail(1, "您已完成实名认证");
        }
        if (name.isEmpty() || !validIdCard(id)) {
            return call.fail(1, "身份证号码有误，请核对后重新输入");
        }
        for (JsonElement other : call.data.users) {
            if (other != user && str(other.getAsJsonObject(), "id_card").equals(id)) {
                return call.fail(1, "该身份证号已被其他账户认证");
            }
        }
        user.addProperty("realname", name);
        user.addProperty("id_card", id);
        user.addProperty("real_verify", 1);
        return call.ok("realname", name, "id_card", id);
    }

    JsonObject changePassword(Call call, JsonObject user) {
        String password = call.param("new_pwd", "password");
        if (!str(user, "password").equals(call.param("old_pwd", "old_password"))) {
            return call.fail(1, "原密码错误");
        }
        if (password.length() < 6 || password.length() > 16) {
            return call.fail(1, "密码须为6-16位");
        }
        user.addProperty("password", password);
        return call.ok();
    }

    JsonObject setPayPassword(Call call, JsonObject user) {
        if (!str(user, "pay_password").isEmpty()) {
            return call.fail(1, "交易密码已设置，请使用修改交易密码");
        }
        return storePayPassword(call, user, call.param("pay_password", "password"));
    }

    JsonObject changePayPassword(Call call, JsonObject user) {
        if (!Data.payPasswordRight(user, call.param("old_pay_password"))) {
            return call.fail(1, "原交易密码错误");
        }
        return storePayPassword(call, user, call.param("new_pay_password"));
    }

    /** Resets the pay password of the logged-in user with the SMS code sent to its phone (reset-pwd-code). */
    JsonObject resetPayPassword(Call call, JsonObject user) {
        if (!call.data.useSms(str(user, "phone"), call.param("code", "captcha", "sms_code"))) {
            return call.fail(1, "验证码错误");
        }
        return storePayPassword(call, user, call.param("pay_password", "password"));
    }

    private JsonObject storePayPassword(Call call, JsonObject user, String payPassword) {
        if (!payPassword.matches("\\d{6}")) {
            return call.fail(1, "交易密码须为6位数字");
        }
        user.addProperty("pay_password", payPassword);
        return call.ok();
    }

    JsonObject verifyPayPassword(Call call, JsonObject user) {
        String payPassword = call.param("pay_password", "password");
        if (str(user, "pay_password").isEmpty()) {
            return call.fail(1, "您还未设置交易密码");
        }
        if (!str(user, "pay_password").equals(payPassword)) {
            return call.fail(1, "交易密码错误，请重新输入");
        }
        payVerified.add(call.session());
        return call.ok();
    }

    /** The old flow's first step: the current phone and the login password. */
    JsonObject verifyPassword(Call call, JsonObject user) {
        if (!str(user, "phone").equals(call.param("cur_phone", "phone")) || !str(user, "password").equals(call.param("password"))) {
            return call.fail(1, "手机号或登录密码错误");
        }
        return call.ok();
    }

    JsonObject changePhonePre(Call call, JsonObject user) {
        return call.ok(obj("is_click", user.has("phone_change") ? "0" : "1",
                "msg", user.has("phone_change") ? "您已有一个更换手机号的申请正在审核" : str(texts, "change_phone_pre_msg")));
    }

    /** Sends a code to the new phone, which must be free. */
    JsonObject changeCode(Call call, JsonObject user) {
        String phone = call.param("phone", "new_phone");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return call.fail(1, "手机号码格式不正确");
        }
        if (call.data.userByPhone(phone) != null) {
            return call.fail(1001, "该手机号已被注册");
        }
        call.data.sendSms(phone, "change phone");
        return call.ok();
    }

    /**
     * new_type 2 (current flow, after verify-pay-pwd): the phone changes at once. new_type 1 (old flow,
     * with cur_phone and password): the request waits for review, shown by get-change-process.
     */
    JsonObject changePhone(Call call, JsonObject user) {
        String newPhone = call.param("new_phone");
        boolean oldFlow = call.param("new_type").equals("1");
        if (oldFlow ? !str(user, "password").equals(call.param("password")) : !payVerified.contains(call.session())) {
            return call.fail(1, oldFlow ? "登录密码错误" : "请先验证交易密码");
        }
        if (call.data.userByPhone(newPhone) != null) {
            return call.fail(1001, "该手机号已被注册");
        }
        if (!call.data.useSms(newPhone, call.param("new_code", "code"))) {
            return call.fail(1, "验证码错误");
        }
        if (oldFlow) {
            user.add("phone_change", obj("new_phone", newPhone));
            return call.ok("result", 0);
        }
        payVerified.remove(call.session());
        user.addProperty("phone", newPhone);
        return call.ok("result", 1);
    }

    /** The hand-held ID photo of a phone change (multipart); kept as its size. */
    JsonObject uploadPhoto(Call call, JsonObject user) {
        user.addProperty("change_phone_photo", call.param("upload_bytes"));
        return call.ok();
    }

    JsonObject changeInfo(Call call, JsonObject user) {
        return call.ok("show_progress", user.has("phone_change") ? "1" : "0",
                "show_progress_bank_phone", user.has("bank_phone_change") ? "1" : "0");
    }

    JsonObject applyBankPhone(Call call, JsonObject user) {
        if (user.has("bank_phone_change")) {
            return call.fail(1, "您已有一个更换银行预留手机号的申请");
        }
        user.add("bank_phone_change", obj("phone", str(user, "phone")));
        return call.ok();
    }

    private static String changeKey(String type) {
        return type.equals("1") ? "bank_phone_change" : "phone_change";
    }

    /** The steps of the pending request of change_type (0 login phone, 1 bank phone): the first is done. */
    JsonObject changeProcess(Call call, JsonObject user) {
        String type = call.param("change_type").equals("1") ? "1" : "0";
        if (!user.has(changeKey(type))) {
            return call.fail(1, "没有进行中的更换申请");
        }
        JsonArray list = new JsonArray();
        for (JsonElement step : texts.getAsJsonObject("change_progress").getAsJsonArray(type)) {
            JsonObject s = Data.copy(step);
            s.addProperty("process_tag", list.size() == 0 ? "1" : "0");
            list.add(s);
        }
        return call.ok("list", list, "result", 0);
    }

    JsonObject cancelChange(Call call, JsonObject user) {
        if (user.remove(changeKey(call.param("type"))) == null) {
            return call.fail(1, "没有可取消的更换申请");
        }
        return call.ok();
    }

    /** data: the push categories (list, list1) with each one's button_status ("1": off). */
    private JsonObject pushData() {
        JsonObject data = Data.copy(texts.get("push"));
        for (String group : new String[] {"list", "list1"}) {
            for (JsonElement item : data.getAsJsonArray(group)) {
                String type = str(item.getAsJsonObject(), "type");
                item.getAsJsonObject().addProperty("button_status", pushStatus.containsKey(type) ? pushStatus.get(type) : "0");
            }
        }
        return data;
    }

    JsonObject pushPage(Call call) {
        return call.ok(pushData());
    }

    JsonObject pushReport(Call call) {
        String type = call.param("type");
        String status = call.param("status");
        if (!status.equals("0") && !status.equals("1")) {
            return call.fail(1, "参数错误");
        }
        pushStatus.put(type, status);
        System.out.println("[stand-in push] device " + call.param("deviceId") + ": category " + type + (status.equals("1") ? " off" : " on"));
        return call.ok(pushData());
    }

    /** The community's nickname change: answers success 0, or -1 banned word, -2 too long, -3 taken. */
    JsonObject nickname(Call call) {
        JsonObject user = call.user();
        String nick = call.param("nick_name");
        if (user == null || nick.isEmpty()) {
            return call.fail(1, "请先登录");
        }
        int width = 0;
        for (char c : nick.toCharArray()) {
            width += c >= 0x4e00 && c <= 0x9fbb ? 2 : 1;
        }
        for (JsonElement word : texts.getAsJsonArray("nickname_banned_words")) {
            if (nick.contains(word.getAsString())) {
                return obj("success", -1, "message", "昵称包含敏感词汇");
            }
        }
        if (width > 16) {
            return obj("success", -2, "message", "昵称长度过长");
        }
        for (JsonElement other : call.data.users) {
            if (other != user && str(other.getAsJsonObject(), "nickname").equals(nick)) {
                return obj("success", -3, "message", "昵称已存在");
            }
        }
        user.addProperty("nickname", nick);
        return obj("success", 0, "message", "");
    }

    /** The community's avatar upload (multipart): the user's avatar becomes the uploaded picture's address. */
    JsonObject avatar(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return obj("success", false, "err_msg", "请先登录");
        }
        int count = user.has("avatar_uploads") ? user.get("avatar_uploads").getAsInt() + 1 : 1;
        user.addProperty("avatar_uploads", count);
        user.addProperty("head_img", "https://bbs.community.example/uploads/avatar/" + str(user, "uid") + "_" + count + ".jpg");
        return obj("success", true, "err_msg", "头像上传成功");
    }
}
