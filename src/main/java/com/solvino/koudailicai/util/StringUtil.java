package com.solvino.koudailicai.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvovo.codec.JsonUtil;
import com.galvovo.database.OrmManager;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.SelfCenterItem;
import com.solvino.koudailicai.domain.WhiteBlackControl;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The app's grab-bag of helpers. Amounts from the server are in cents (fen) and are shown in yuan
 * with two decimals; amounts typed by the user are in yuan. Most names after the first of each
 * group are other names the screens use for the same operation.
 */
public class StringUtil {

	// ---------------------------------------------------------------- text

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isBlank(CharSequence text) {
		return text == null || text.toString().trim().length() == 0;
	}

	/** A blank value or the text "null" that JSON gives for a missing field. */
	public static boolean isEmptyValue(String text) {
		return isBlank(text) || "null".equals(text.trim());
	}

	public static boolean isUrlEmpty(String url) {
		return isBlank(url);
	}

	public static boolean isNull(View view) {
		return view == null;
	}

	public static String defaultIfEmpty(String text, String defaultText) {
		return isEmpty(text) ? defaultText : text;
	}

	public static String getOrDefault(String text, String defaultText) {
		return defaultIfEmpty(text, defaultText);
	}

	public static String defaultIfNull(String text, String defaultText) {
		return defaultIfEmpty(text, defaultText);
	}

	public static String nullToDefault(String text, String defaultText) {
		return defaultIfEmpty(text, defaultText);
	}

	public static String orEmpty(String text) {
		return defaultIfEmpty(text, "");
	}

	// ---------------------------------------------------------------- numbers

	public static boolean isNumber(String text) {
		return text != null && text.matches("\\d+(\\.\\d+)?");
	}

	public static boolean isNumeric(String text) {
		return text != null && text.matches("\\d+");
	}

	/** An amount as it is typed: digits with at most two decimals. */
	public static boolean isValidAmount(String text) {
		return text != null && text.matches("\\d+(\\.\\d{0,2})?");
	}

	public static boolean isInteger(double value) {
		return !Double.isInfinite(value) && value == Math.floor(value);
	}

	/** Digits only: a unix time the server sends as text. */
	public static boolean isTimestamp(String text) {
		return isNumeric(text);
	}

	public static Double toDouble(String text) {
		return Double.valueOf(text.trim());
	}

	public static Double toDecimal(String text) {
		return toDouble(text);
	}

	public static Double toBigDecimal(String text) {
		return toDouble(text);
	}

	public static String removeCommas(String text) {
		return text.replace(",", "");
	}

	public static String cleanMoney(String text) {
		return removeCommas(text);
	}

	/** A number written with decimals ("1250.0") as a whole number ("1250"), rounded half up. */
	public static String toInteger(String text) {
		return new BigDecimal(text.trim()).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}

	/** Yuan as typed ("12.5") to whole cents ("1250"), as the pay and transfer calls send them. */
	public static String toCents(String yuan) {
		return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}

	public static String toFen(String yuan) {
		return toCents(yuan);
	}

	public static String toAmount(String yuan) {
		return toCents(yuan);
	}

	// ---------------------------------------------------------------- money

	/**
	 * Cents from the server to yuan with two decimals and no grouping, so the result still parses
	 * as a number: "123456" gives "1234.56". Empty or unreadable text gives "0.00".
	 */
	public static String formatMoney(String cents) {
		if (isBlank(cents)) {
			return "0.00";
		}
		try {
			return new BigDecimal(removeCommas(cents.trim())).movePointLeft(2)
					.setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return "0.00";
		}
	}

	/** A yuan amount with two decimals, rounded half up: 930 gives "930.00". */
	public static String formatMoney(double yuan) {
		return new BigDecimal(String.valueOf(yuan)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static String formatAmount(String cents) {
		return formatMoney(cents);
	}

	public static String formatAmount(double yuan) {
		return formatMoney(yuan);
	}

	public static String toYuan(String cents) {
		return formatMoney(cents);
	}

	public static String toYuanText(String cents) {
		return formatMoney(cents);
	}

	public static String formatLimitMoney(String cents) {
		return formatMoney(cents);
	}

	public static String getFormatString(String cents) {
		return formatMoney(cents);
	}

	public static String formatShare(String cents) {
		return formatMoney(cents);
	}

	public static String formatDouble(double yuan) {
		return formatMoney(yuan);
	}

	public static String formatDecimal(double value) {
		return formatMoney(value);
	}

	public static String formatFee(double yuan) {
		return formatMoney(yuan);
	}

	public static String formatDecimal(String cents) {
		return formatMoney(cents);
	}

	public static String formatDailyLimit(String cents) {
		return formatMoney(cents);
	}

	/** A plain number ("50000.00") with thousands separators ("50,000.00"). */
	public static String formatThousands(String number) {
		try {
			BigDecimal value = new BigDecimal(removeCommas(number.trim()));
			return new DecimalFormat(value.scale() > 0 ? "#,##0.00" : "#,##0").format(value);
		} catch (NumberFormatException e) {
			return number;
		}
	}

	public static String formatDisplayMoney(String number) {
		return formatThousands(number);
	}

	public static String formatMoneyText(String number) {
		return formatThousands(number);
	}

	public static String formatLimit(String number) {
		return formatThousands(number);
	}

	/** A card limit in cents as grouped yuan: "5000000" gives "50,000.00". */
	public static String formatScl(String cents) {
		return formatThousands(formatMoney(cents));
	}

	/** Rounds half up to two decimals, the precision amounts are compared at. */
	public static double round(double value) {
		return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	public static double roundAmount(double value) {
		return round(value);
	}

	public static double roundDouble(double value) {
		return round(value);
	}

	public static double floorMoney(double value) {
		return round(value);
	}

	// Equal monthly instalments (principal and interest): apr is the yearly rate in percent.

	public static double calcMonthlyPayment(double money, double apr, int months) {
		return monthlyPayment(money, apr, months).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	public static double calcTotalInterest(double money, double apr, int months) {
		return monthlyPayment(money, apr, months).multiply(new BigDecimal(months))
				.subtract(new BigDecimal(money)).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** Principal repaid in each month 1..months. */
	public static Map<Integer, BigDecimal> calcPrincipalMap(double money, double apr, int months) {
		return instalments(money, apr, months, true);
	}

	/** Interest paid in each month 1..months. */
	public static Map<Integer, BigDecimal> calcInterestMap(double money, double apr, int months) {
		return instalments(money, apr, months, false);
	}

	private static BigDecimal monthlyPayment(double money, double apr, int months) {
		double rate = apr / 100 / 12;
		if (rate == 0) {
			return new BigDecimal(money / months);
		}
		double factor = Math.pow(1 + rate, months);
		return new BigDecimal(money * rate * factor / (factor - 1));
	}

	private static Map<Integer, BigDecimal> instalments(double money, double apr, int months, boolean principal) {
		Map<Integer, BigDecimal> result = new HashMap<Integer, BigDecimal>();
		BigDecimal rate = new BigDecimal(apr / 100 / 12);
		BigDecimal payment = monthlyPayment(money, apr, months);
		BigDecimal remaining = new BigDecimal(money);
		for (int month = 1; month <= months; month++) {
			BigDecimal interest = remaining.multiply(rate);
			BigDecimal repaid = payment.subtract(interest);
			remaining = remaining.subtract(repaid);
			result.put(month, (principal ? repaid : interest).setScale(2, RoundingMode.HALF_UP));
		}
		return result;
	}

	// ---------------------------------------------------------------- dates

	/** A unix time in seconds, as the server sends it, in the given pattern; other text as is. */
	public static String formatDate(String seconds, String pattern) {
		if (!isTimestamp(seconds)) {
			return seconds;
		}
		return formatDate(Long.parseLong(seconds) * 1000L, pattern);
	}

	public static String formatDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static String formatTime(String seconds, String pattern) {
		return formatDate(seconds, pattern);
	}

	public static String formatTime(long millis, String pattern) {
		return formatDate(millis, pattern);
	}

	// ---------------------------------------------------------------- masks and checks

	/** Keeps the first head and last tail characters and stars the rest. */
	private static String mask(String text, int head, int tail) {
		if (text == null || text.length() <= head + tail) {
			return text;
		}
		StringBuilder builder = new StringBuilder(text.substring(0, head));
		for (int i = head + tail; i < text.length(); i++) {
			builder.append('*');
		}
		return builder.append(text.substring(text.length() - tail)).toString();
	}

	/** "13812345678" gives "138****5678". */
	public static String maskMobile(String mobile) {
		return mask(mobile, 3, 4);
	}

	public static String maskPhone(String mobile) {
		return maskMobile(mobile);
	}

	public static String formatPhone(String mobile) {
		return maskMobile(mobile);
	}

	public static String formatMobile(String mobile) {
		return maskMobile(mobile);
	}

	public static String formatUserName(String username) {
		return maskMobile(username);
	}

	public static String maskUsername(String username) {
		return maskMobile(username);
	}

	public static String formatAccount(String username) {
		return maskMobile(username);
	}

	/** Only the last character of a name shows: "张三" gives "*三". */
	public static String maskRealName(String name) {
		return mask(name, 0, 1);
	}

	public static String maskName(String name) {
		return maskRealName(name);
	}

	public static String maskIdCard(String idCard) {
		return mask(idCard, 3, 4);
	}

	public static String lastFourDigits(String number) {
		return number == null || number.length() <= 4 ? number : number.substring(number.length() - 4);
	}

	public static String getLastFourDigits(String number) {
		return lastFourDigits(number);
	}

	public static String getMobileTail(String number) {
		return lastFourDigits(number);
	}

	public static String getCardTail(String number) {
		return lastFourDigits(number);
	}

	public static String formatCardNo(String number) {
		return lastFourDigits(number);
	}

	/** A card number in groups of four: "6222000012345678" gives "6222 0000 1234 5678". */
	public static String formatCardNumber(String number) {
		return number == null ? null : number.replaceAll("\\s", "").replaceAll("(.{4})(?=.)", "$1 ");
	}

	public static boolean isPhoneNumber(String mobile) {
		return mobile != null && mobile.trim().matches("1\\d{10}");
	}

	public static boolean isValidPhone(String mobile) {
		return isPhoneNumber(mobile);
	}

	public static boolean isMobile(String mobile) {
		return isPhoneNumber(mobile);
	}

	public static boolean isMobileNumber(String mobile) {
		return isPhoneNumber(mobile);
	}

	public static boolean isEmail(String mail) {
		return mail != null && mail.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** A real name: two or more Chinese characters, with a middle dot for foreign names. */
	public static boolean isValidName(String name) {
		return name != null && name.trim().matches("[\\u4e00-\\u9fa5·]{2,}");
	}

	// ---------------------------------------------------------------- signing

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Signature of a pay request: md5 (hex) of the params sorted by key and joined as
	 * k1=v1&k2=v2, a null value counting as empty.
	 */
	public static String sign(HttpParams params) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
		}
		return md5(text.toString());
	}

	public static String signParams(HttpParams params) {
		return sign(params);
	}

	public static String createSign(HttpParams params) {
		return sign(params);
	}

	public static String buildSign(HttpParams params) {
		return sign(params);
	}

	/** A transfer's valid_param is the md5 of its owner's uid: true when that is this user. */
	public static boolean checkValidParam(String validParam) {
		String uid = KDLCApplication.instance.getPreference("uid");
		return !isEmpty(validParam) && !isEmpty(uid) && validParam.equalsIgnoreCase(md5(uid));
	}

	public static boolean hasValidParam(String validParam) {
		return checkValidParam(validParam);
	}

	// ---------------------------------------------------------------- config and urls

	/** The global config value at key once the config is loaded, else the fallback. */
	public static String getConfigUrl(int key, String defaultValue) {
		String value = KDLCApplication.instance.isConfigReady() ? KDLCApplication.instance.getGlobalConfigValue(key) : null;
		return isEmpty(value) ? defaultValue : value;
	}

	public static String buildUrl(int key, String defaultValue) {
		return getConfigUrl(key, defaultValue);
	}

	public static String getUrlOrDefault(int key, String defaultValue) {
		return getConfigUrl(key, defaultValue);
	}

	public static String getConfigValue(int key, String defaultValue) {
		return getConfigUrl(key, defaultValue);
	}

	public static String getUrl(int key, String defaultValue) {
		return getConfigUrl(key, defaultValue);
	}

	public static String resolveUrl(int key, String defaultValue) {
		return getConfigUrl(key, defaultValue);
	}

	public static String getConfigOrDefault(int key, String defaultValue) {
		return getConfigUrl(key, defaultValue);
	}

	public static String valueOrDefault(int key, String defaultValue) {
		return getConfigUrl(key, defaultValue);
	}

	public static String getConfigString(int key, String defaultValue) {
		return getConfigUrl(key, defaultValue);
	}

	public static String getUserAgent() {
		return "KDLC/" + DeviceInfo.getAppVersionName() + " (Android " + DeviceInfo.getOsVersion() + "; "
				+ DeviceInfo.getDeviceModel() + ")";
	}

	public static boolean isWebUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * Adds the client's parameters (clientType, appVersion) to a web address that lacks them.
	 * Other addresses (app schemes) stay as they are.
	 */
	public static String buildUrl(String url) {
		if (!isWebUrl(url) || url.contains("clientType=")) {
			return url;
		}
		return UrlUtils.appendQuery(url, "clientType=android&appVersion=" + DeviceInfo.getAppVersionName());
	}

	public static String formatUrl(String url) {
		return buildUrl(url);
	}

	public static String normalizeUrl(String url) {
		return buildUrl(url);
	}

	public static String appendSession(String url) {
		return buildUrl(url);
	}

	public static String withCommonParams(String url) {
		return buildUrl(url);
	}

	/** The url with a query part, so that "&name=value" can follow it. */
	public static String ensureQueryPrefix(String url) {
		return url.contains("?") ? url : url + "?";
	}

	public static String ensureQueryStart(String url) {
		return ensureQueryPrefix(url);
	}

	public static String ensureUrlPrefix(String url) {
		return ensureQueryPrefix(url);
	}

	public static String buildSessionUrl(String url) {
		return ensureQueryPrefix(url);
	}

	public static String appendShareFlag(String url) {
		return ensureQueryPrefix(url);
	}

	public static String formatShareUrl(String url) {
		return ensureQueryPrefix(url);
	}

	public static String formatTypedShareUrl(String url) {
		return ensureQueryPrefix(url);
	}

	public static String appendShareParams(String url) {
		return ensureQueryPrefix(url);
	}

	public static String appendBbsParams(String url) {
		return ensureQueryPrefix(url);
	}

	/** A web page the app opens, not yet marked with fromapp=1. */
	public static boolean needsFromAppFlag(String url) {
		return isWebUrl(url) && !url.contains("fromapp=1");
	}

	/**
	 * Applies the domain black/white list from the config: a web page whose host is black-listed
	 * (blackStatus 1) or not white-listed (whiteStatus 1) is refused. Returns the refused url, or
	 * null when the page may load.
	 */
	public static String handleUrl(Context context, String url, WhiteBlackControl control) {
		if (control == null || !isWebUrl(url)) {
			return null;
		}
		String host = Uri.parse(url).getHost();
		if (control.getBlackStatus() == 1 && matchesDomain(host, control.getBlackDomain())) {
			return url;
		}
		if (control.getWhiteStatus() == 1 && !matchesDomain(host, control.getWhiteDomain())) {
			return url;
		}
		return null;
	}

	public static String resolveSpecialUrl(Context context, String url, WhiteBlackControl control) {
		return handleUrl(context, url, control);
	}

	private static boolean matchesDomain(String host, List<String> domains) {
		if (host == null || domains == null) {
			return false;
		}
		for (String domain : domains) {
			if (!isEmpty(domain) && (host.equalsIgnoreCase(domain)
					|| host.toLowerCase(Locale.US).endsWith("." + domain.toLowerCase(Locale.US)))) {
				return true;
			}
		}
		return false;
	}

	public static HashMap<String, String> jsonToMap(JSONObject json) {
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, json.optString(key));
		}
		return map;
	}

	public static HashMap<String, String> jsonToParams(JSONObject json) {
		return jsonToMap(json);
	}

	public static HashMap<String, String> toStringMap(JSONObject json) {
		return jsonToMap(json);
	}

	// ---------------------------------------------------------------- screens

	/** Starts the intent; from a non-Activity context in a new task. A missing screen is skipped. */
	public static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void startActivitySafely(Context context, Intent intent) {
		startActivity(context, intent);
	}

	public static void startIntent(Context context, Intent intent) {
		startActivity(context, intent);
	}

	public static void launchActivity(Context context, Intent intent) {
		startActivity(context, intent);
	}

	public static void startWithIntent(Context context, Intent intent) {
		startActivity(context, intent);
	}

	public static void openIntent(Context context, Intent intent) {
		startActivity(context, intent);
	}

	public static void startIntentSafely(Context context, Intent intent) {
		startActivity(context, intent);
	}

	public static void openActivity(Context context, Class<?> activityClass) {
		startActivity(context, new Intent(context, activityClass));
	}

	public static void startActivity(Context context, Class<?> activityClass) {
		openActivity(context, activityClass);
	}

	public static void startActivityByClass(Context context, Class<?> activityClass) {
		openActivity(context, activityClass);
	}

	/** Starts the intent for a logged-in user; otherwise the login screen opens instead. */
	public static void startActivityOrLogin(Context context, Intent intent) {
		if (KDLCApplication.instance.isLoggedIn()) {
			startActivity(context, intent);
		} else {
			startActivity(context, new Intent(context, LoginAlreadyActivity.class));
		}
	}

	public static void startActivityAfterLogin(Context context, Intent intent) {
		startActivityOrLogin(context, intent);
	}

	public static void startActivityWithCheck(Context context, Intent intent) {
		startActivityOrLogin(context, intent);
	}

	/** Like startActivityOrLogin, but the login screen reports back under requestCode. */
	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		if (KDLCApplication.instance.isLoggedIn()) {
			startActivity(activity, intent);
		} else {
			activity.startActivityForResult(new Intent(activity, LoginAlreadyActivity.class), requestCode);
		}
	}

	public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
		startActivityForResult(activity, intent, requestCode);
	}

	public static void startActivityWithAnim(Activity activity, Intent intent) {
		startActivity(activity, intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.scale_out_from_left);
	}

	/** Back to the main screen, which shows its home tab on the main_show_home broadcast. */
	public static void goToHomeTab(Activity activity) {
		activity.sendBroadcast(new Intent("main_show_home"));
		activity.finish();
	}

	public static void showLoadingDialog(Activity activity) {
		goToHomeTab(activity);
	}

	// Screens opened by name, which keeps this low-level class free of the screens themselves.
	private static final String WEB_VIEW_SCREEN = "com.solvino.koudailicai.view.WebViewActivity";
	private static final String SHAKE_SCREEN = "com.solvino.koudailicai.view.shake.ShakeActivity";

	public static void openShakePage(Context context) {
		startActivity(context, new Intent().setClassName(context, SHAKE_SCREEN));
	}

	public static void showDailyShake(Context context) {
		openShakePage(context);
	}

	/**
	 * Opens a mission or task action: a web address in the app's web view, else the named screen
	 * class, with params as intent extras. An unknown action does nothing.
	 */
	public static void handleAction(Context context, String action, HashMap<String, String> params) {
		if (isEmpty(action)) {
			return;
		}
		Intent intent;
		if (isWebUrl(action)) {
			intent = new Intent().setClassName(context, WEB_VIEW_SCREEN);
			intent.putExtra("url", action);
		} else {
			try {
				intent = new Intent(context, Class.forName(action));
			} catch (ClassNotFoundException e) {
				return;
			}
		}
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		startActivity(context, intent);
	}

	public static void openAction(Context context, String action, HashMap<String, String> params) {
		handleAction(context, action, params);
	}

	/** A red packet won on a web page (prize_voucher, url-encoded) is told to the user. */
	public static void showPrizeVoucher(String prizeVoucher, Activity activity) {
		if (isEmpty(prizeVoucher)) {
			return;
		}
		try {
			prizeVoucher = URLDecoder.decode(prizeVoucher, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		DialogUtils.showLongToast(activity, prizeVoucher);
	}

	public static void handlePrizeVoucher(String prizeVoucher, Activity activity) {
		showPrizeVoucher(prizeVoucher, activity);
	}

	/** An .apk link is handed to the system (browser / download). */
	public static void downloadApk(String url, Context context) {
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void copyToClipboard(String text, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	public static void saveFlag(String text, Context context) {
		copyToClipboard(text, context);
	}

	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null || info.metaData.get(key) == null ? "" : String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The avatar upload count last seen for this user (read) or stores it (not read). A count above
	 * the stored one means a new avatar under the same address.
	 */
	public static int uploadCount(boolean read, int count) {
		String key = "upload_count" + KDLCApplication.instance.getPreference("username");
		if (read) {
			String stored = KDLCApplication.instance.getPreference(key);
			return isNumeric(stored) ? Integer.parseInt(stored) : count;
		}
		KDLCApplication.instance.setPreference(key, String.valueOf(count));
		return count;
	}

	public static int resolveUploadCount(boolean read, int count) {
		return uploadCount(read, count);
	}

	/** Adds one server menu item (key, value...) of the given menu group to the list. */
	public static void addMenuItem(JSONObject json, List<SelfCenterItem> items, int group) {
		SelfCenterItem item = JsonUtil.fromJson(json.toString(), SelfCenterItem.class);
		if (item != null) {
			items.add(item);
		}
	}

	/** Whether the local database holds rows of this class. */
	public static boolean tableExists(Class<?> tableClass) {
		List<?> rows = OrmManager.queryAll(tableClass);
		return rows != null && rows.size() > 0;
	}

	public static boolean hasTable(Class<?> tableClass) {
		return tableExists(tableClass);
	}

	public static boolean hasData(Class<?> tableClass) {
		return tableExists(tableClass);
	}

	public static boolean isClassAvailable(Class<?> tableClass) {
		return tableExists(tableClass);
	}

	// ---------------------------------------------------------------- bank icons

	private static final int[] BANK_LOGOS = { R.drawable.logo_bank_gongshang, R.drawable.logo_bank_nonghang,
			R.drawable.logo_bank_guangda, R.drawable.logo_bank_youzheng, R.drawable.logo_bank_xingye,
			R.drawable.logo_bank_shenfa, R.drawable.logo_bank_jianhang, R.drawable.logo_bank_zhaohang,
			R.drawable.logo_bank_zhonghang, R.drawable.logo_bank_pufa, R.drawable.logo_bank_pingan,
			R.drawable.logo_bank_huaxia, R.drawable.logo_bank_zhongxin, R.drawable.logo_bank_jiaohang,
			R.drawable.logo_bank_minsheng, R.drawable.logo_bank_guangfa, R.drawable.logo_bank_beijing };

	/**
	 * The logo of bank id 1..17 (1 ICBC, 2 ABC, 3 CEB, 4 PSBC, 5 CIB, 6 SDB, 7 CCB, 8 CMB, 9 BOC,
	 * 10 SPDB, 11 PAB, 12 HXB, 13 CITIC, 14 BOCOM, 15 CMBC, 16 CGB, 17 BOB); logo_default_bank for
	 * any other id, and the callers then try the server's icon.
	 */
	public static int getBankIconRes(String bankId) {
		int index = isNumeric(bankId) ? Integer.parseInt(bankId) - 1 : -1;
		return index >= 0 && index < BANK_LOGOS.length ? BANK_LOGOS[index] : R.drawable.logo_default_bank;
	}

	public static int getBankIcon(String bankId) {
		return getBankIconRes(bankId);
	}

	public static int getBankLogoRes(String bankId) {
		return getBankIconRes(bankId);
	}

	public static int getBankLogoResource(String bankId) {
		return getBankIconRes(bankId);
	}

	public static int getBankLogo(String bankId) {
		return getBankIconRes(bankId);
	}

	public static int getBankImageRes(String bankId) {
		return getBankIconRes(bankId);
	}

	public static int getBankIconResId(String bankId) {
		return getBankIconRes(bankId);
	}

	/** The greyed logo of a card that cannot be used now. */
	public static int getGreyBankIconRes(String bankId) {
		return getBankIconRes(bankId) == R.drawable.logo_default_bank ? R.drawable.logo_default_bank
				: R.drawable.logo_bank_grey;
	}

	public static int getGreyBankIcon(String bankId) {
		return getGreyBankIconRes(bankId);
	}

	/** The member level badge, levels 0..10. */
	public static int levelIconRes(int level) {
		return LEVEL_ICONS[Math.max(0, Math.min(level, LEVEL_ICONS.length - 1))];
	}

	private static final int[] LEVEL_ICONS = { R.drawable.priviledge_top_level_0, R.drawable.priviledge_top_level_1,
			R.drawable.priviledge_top_level_2, R.drawable.priviledge_top_level_3, R.drawable.priviledge_top_level_4,
			R.drawable.priviledge_top_level_5, R.drawable.priviledge_top_level_6, R.drawable.priviledge_top_level_7,
			R.drawable.priviledge_top_level_8, R.drawable.priviledge_top_level_9, R.drawable.priviledge_top_level_10 };

	// ---------------------------------------------------------------- sizes and colours

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dp2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int spToPx(Context context, float sp) {
		return sp2px(context, sp);
	}

	public static int dimensionToInt(float px) {
		return (int) (px + 0.5f);
	}

	public static long scaleSize(double px) {
		return Math.round(px);
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static boolean isNavigationBarShown() {
		Resources system = Resources.getSystem();
		int id = system.getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && system.getBoolean(id);
	}

	/** Small screens (854 px tall or less) get the tighter guide layout. */
	public static boolean useCompactLayout() {
		return Resources.getSystem().getDisplayMetrics().heightPixels <= 854;
	}

	/** The colour fraction of the way from one colour to the other, per ARGB channel. */
	public static int blendColor(int from, int to, float fraction) {
		int color = 0;
		for (int shift = 0; shift <= 24; shift += 8) {
			int a = (from >> shift) & 0xff;
			int b = (to >> shift) & 0xff;
			color |= ((int) (a + (b - a) * fraction) & 0xff) << shift;
		}
		return color;
	}

	public static int blendColors(int from, int to, float fraction) {
		return blendColor(from, to, fraction);
	}

	public static int interpolateColor(int from, int to, float fraction) {
		return blendColor(from, to, fraction);
	}

	// ---------------------------------------------------------------- views

	/** Shown: present and VISIBLE. */
	public static boolean isViewVisible(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	public static boolean isVisible(View view) {
		return isViewVisible(view);
	}

	public static boolean canRefresh(View view) {
		return isViewVisible(view);
	}

	public static boolean isViewEmpty(View view) {
		return isViewVisible(view);
	}

	public static boolean shouldRefresh(View view) {
		return isViewVisible(view);
	}

	public static boolean isListReady(View view) {
		return isViewVisible(view);
	}

	public static boolean checkViewState(View view) {
		return isViewVisible(view);
	}

	/** Ends a pull-to-refresh that is still running, e.g. when its screen comes back. */
	public static void stopRefresh(PullToRefreshBase<?> view) {
		if (view != null && view.isRefreshing()) {
			view.onRefreshComplete();
		}
	}

	public static void resetPullList(PullToRefreshBase<?> view) {
		stopRefresh(view);
	}

	public static void resetPullToRefreshList(PullToRefreshBase<?> view) {
		stopRefresh(view);
	}

	public static void resetRefreshView(PullToRefreshBase<?> view) {
		stopRefresh(view);
	}

	public static void resetRefresh(PullToRefreshBase<?> view) {
		stopRefresh(view);
	}

	public static void stopLoading(PullToRefreshBase<?> view) {
		stopRefresh(view);
	}

	public static void checkRefreshing(PullToRefreshBase<?> view) {
		stopRefresh(view);
	}

	public static void completeRefresh(PullToRefreshBase<?> view) {
		stopRefresh(view);
	}

	public static void resetScroll(PullToRefreshBase<?> view) {
		stopRefresh(view);
	}

	public static void restoreListState(PullToRefreshBase<?> view) {
		stopRefresh(view);
	}

	public static void refreshListView(PullToRefreshBase<?> view) {
		stopRefresh(view);
	}

	public static void refreshView(PullToRefreshBase<?> view) {
		stopRefresh(view);
	}

	public static void resetListView(PullToRefreshBase<?> view) {
		stopRefresh(view);
	}

	public static void refreshOnStart(PullToRefreshBase<?> view) {
		stopRefresh(view);
	}

	public static void initListView(PullToRefreshBase<?> view) {
		stopRefresh(view);
	}

	public static void autoRefresh(PullToRefreshBase<?> view) {
		stopRefresh(view);
	}

	/** A pull-to-refresh list without the grey over-scroll glow. */
	public static void configureListView(PullToRefreshBase<?> view) {
		disableOverScroll(view.getRefreshableView());
	}

	public static void disableOverScroll(View view) {
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/** The list shows its first row from the top. */
	public static boolean isListAtTop(AbsListView list) {
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	public static boolean isListViewAtTop(AbsListView list) {
		return isListAtTop(list);
	}

	/** Sizes a list inside a scroll view to the height of all its rows. */
	public static void setListViewHeight(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = height + list.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		list.setLayoutParams(params);
	}

	public static void fixListViewHeight(ListView list) {
		setListViewHeight(list);
	}

	public static void setViewPadding(View view, int left, int top, int right, int bottom) {
		view.setPadding(left, top, right, bottom);
	}

	/** Widens the view's touch area by the given pixels, through a delegate on its parent. */
	public static void expandTouchArea(final View view, int left, int top, int right, int bottom) {
		final View parent = (View) view.getParent();
		Rect bounds = new Rect();
		view.getHitRect(bounds);
		bounds.left -= left;
		bounds.top -= top;
		bounds.right += right;
		bounds.bottom += bottom;
		parent.setTouchDelegate(new TouchDelegate(bounds, view));
	}

	/** Gives the view focus so that its key listener gets the back key. */
	public static void showTip(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/** Draws the view in its own layer while it animates. */
	public static void prepareForAnimation(View view) {
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	public static void prepareAnimationView(View view) {
		prepareForAnimation(view);
	}

	/** Reads a drawable as an RGB_565 bitmap, which needs half the memory. */
	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Frees the bitmaps an image view shows or has as background. */
	public static void recycleImage(View view) {
		if (view == null) {
			return;
		}
		Drawable background = view.getBackground();
		view.setBackgroundDrawable(null);
		recycle(background);
		if (view instanceof ImageView) {
			Drawable image = ((ImageView) view).getDrawable();
			((ImageView) view).setImageDrawable(null);
			recycle(image);
		}
	}

	public static void releaseImageView(View view) {
		recycleImage(view);
	}

	public static void releaseImage(View view) {
		recycleImage(view);
	}

	private static void recycle(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
				&& !((BitmapDrawable) drawable).getBitmap().isRecycled()) {
			((BitmapDrawable) drawable).getBitmap().recycle();
		}
	}

	// ---------------------------------------------------------------- keyboard and cursor

	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(Activity activity) {
		hideSoftInput(activity);
	}

	public static void hideSoftKeyboard(Activity activity) {
		hideSoftInput(activity);
	}

	/**
	 * Puts the cursor where the finger touched (x in the field's own coordinates): the fields that
	 * use the app's number keyboard get no system cursor handling.
	 */
	public static void moveCursorToTouch(EditText edit, float x) {
		int offset = edit.getLayout() == null ? -1 : edit.getOffsetForPosition(x, edit.getHeight() / 2f);
		edit.setSelection(offset < 0 ? edit.length() : Math.min(offset, edit.length()));
	}

	public static void setCursorAt(EditText edit, float x) {
		moveCursorToTouch(edit, x);
	}

	public static void setCursorByTouch(EditText edit, float x) {
		moveCursorToTouch(edit, x);
	}

	public static void moveCursor(EditText edit, float x) {
		moveCursorToTouch(edit, x);
	}

	public static void moveCursorToX(EditText edit, float x) {
		moveCursorToTouch(edit, x);
	}

	public static void moveCursorTo(EditText edit, float x) {
		moveCursorToTouch(edit, x);
	}

	public static void setCursorByX(EditText edit, float x) {
		moveCursorToTouch(edit, x);
	}

	public static void setCursorPosition(EditText edit, float x) {
		moveCursorToTouch(edit, x);
	}

	public static void placeCursor(EditText edit, float x) {
		moveCursorToTouch(edit, x);
	}

	public static void setCursorByTouchX(EditText edit, float x) {
		moveCursorToTouch(edit, x);
	}

	public static void setTouchOffset(EditText edit, float x) {
		moveCursorToTouch(edit, x);
	}
}
