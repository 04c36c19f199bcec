/*
 * Routes URIs with the app's custom scheme to screens, based on a numeric skip code in the query.
 * handleUri first tries dispatchSkipCode, which matches the code against the constants and starts
 * the target activity. If nothing matches, it falls back to openMainOrRoute, which opens the main
 * screen with pendingRoute set. Parsed parameters live in public static fields, so the parse
 * methods, the dispatch and sendPendingBroadcast all share one global state. sendPendingBroadcast
 * consumes pendingRoute once and either opens a stored web URL or sends an ordered broadcast
 * carrying the skip code.
 */
package com.solvino.module.auxiliary.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solvino.koudailicai.domain.WhiteBlackControl;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.credits.CreditsHistoryActivity;
import com.solvino.koudailicai.view.invest.DepositRedeemActivity;
import com.solvino.koudailicai.view.invest.DepositRedeemSucceedActivity;
import com.solvino.koudailicai.view.invest.PersonalCustomizeActivity;
import com.solvino.koudailicai.view.more.NoticeCenterActivity;
import com.solvino.koudailicai.view.more.ServiceCenterActivity;
import com.solvino.koudailicai.view.product.KdbDetailActivity;
import com.solvino.koudailicai.view.product.TrustDetailActivity;
import com.solvino.koudailicai.view.selfcenter.MyInvitationsActivity;
import com.solvino.koudailicai.view.selfcenter.NewInvitationsFriendListActivity;
import com.solvino.koudailicai.view.selfcenter.ReimbursementListActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeWaitingActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.TransferMoneyActivity;
import com.solvino.koudailicai.view.selfcenter.profit.MoneyToActivity;
import com.solvino.koudailicai.view.shake.ShakeActivity;
import com.solvino.module.auxiliary.event.StateHolder;
import com.solvino.module.community.activity.NewCommunityActivity;
import com.solvino.module.deposit.DepositAuthChecker;
import com.solvino.module.deposit.DepositInvestWaitingActivity;
import com.solvino.module.deposit.accountcenter.activity.DepositChangePsdActivity;
import com.solvino.module.deposit.accountcenter.activity.DepositInvestSettingActivity;
import com.solvino.module.deposit.accountcenter.activity.DepositSetPsdSucceedActivity;
import com.solvino.module.deposit.accountcenter.activity.GoRegisterDepositActivity;
import com.solvino.module.main.MainActivity;
import com.solvino.module.products.assignment.activity.TransPurchaseRecordActivity;
import com.solvino.module.products.productdetail.ProductDetailActivity;
import com.solvino.module.userhall.member.GrowthValueActivity;
import com.solvino.module.userhall.member.SignInActivity;
import com.solvino.module.userhall.myinvite.MyInviteActivity;
import com.solvino.module.userhall.withdraw.WithDrawSuccessActivity;
import com.solvino.module.userhall.withdraw.WithdrawFailActivity;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 由外部scheme进入的入口，根据skip_code跳转到对应页面 1.处理schemekdlc://action?id=&type=%
 *
 */
public class SchemeRouter {

	// 跳转页面的skipCode列表
	public static final String CODE_TRANS_PURCHASE = "616";// 转让购买记录

	public static String pendingId = "";

	public static String type = "";

	public static String pendingExtra = "";

	/**
	 * Shared by openWebUrl, dispatchSkipCode and sendPendingBroadcast. openWebUrl resets it to
	 * null and dispatchSkipCode resets it to empty.
	 */
	public static String url = "";

	/**
	 * Cleared after every dispatch. While it is empty, dispatchSkipCode and openMainOrRoute
	 * reparse the given URI, so a value already set by parseUriParams takes priority over that
	 * URI.
	 */
	public static String skipCode = "";

	/**
	 * Set by both parse methods and by openMainOrRoute. sendPendingBroadcast acts on it once and
	 * clears it.
	 */
	public static boolean pendingRoute = false;

	public static String projectName = "";

	public static String projectId = "";
	public static String profitId = "";
	public static String investId = "";
	public static String orderId = "";
	/**
	 * Written only in the deposit-flow branch of dispatchSkipCode, from the flow_code and is_link
	 * parameters.
	 */
	public static String flowCode, isLink;
	public static int defaultLevel = 1;

	/**
	 * 跳转到网页
	 */
	private static boolean openWebUrl(Context activity) {
		// Returns true for any non-blank url, even when the list check stops the screen from
		// starting. It clears url in both cases so the same link is not opened twice.
		if (url != null && url.trim().length() != 0) {
			// Links containing bbs go to the community screen undecoded. All other links are first
			// URL-decoded as UTF-8, so a%3Db becomes a=b.
			if (url.contains("bbs")) {
				Intent intent = new Intent(activity, NewCommunityActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("url", url);
				if (isListedUrl(activity, url)) {
					activity.startActivity(intent);
				}
			} else {
				Intent intent = new Intent(activity, WebViewActivity.class);
				try {
					// UTF-8 is always supported in Java, so the decoded value always replaces url.
					url = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果已经打开了h5
																// 则关闭原来的webview
				intent.putExtra("url", url);
				// The list check here runs on the decoded form.
				if (isListedUrl(activity, url)) {
					activity.startActivity(intent);
				}
			}
			url = null;
			return true;
		}
		return false;
	}

	/**
	 * 配置的域名黑白名单（StringUtil.handleUrl）允许在app内打开的网页
	 */
	private static boolean isListedUrl(Context activity, String url) {
		// A URL is allowed when StringUtil.handleUrl returns null for it under the black/white
		// list parsed from global config 275.
		return StringUtil.handleUrl(activity, url, JsonUtil.fromJson(
				KDLCApplication.instance.getGlobalConfigValue(275), WhiteBlackControl.class)) == null;
	}

	/**
	 * 进入首页逻辑，本地没有跳转逻辑的时候，所有项目跳转入口
	 */
	public static void openMainOrRoute(Uri uri, Context activity) {
		// Parsing happens only when skipCode is empty, so values already stored by parseUriParams
		// are kept.
		if (StringUtil.isEmpty(skipCode)) {
			parseProjectUri(uri);
		}
		pendingRoute = true;// 置位这一句，保证每个页面进来都会执行一次本地跳转
		// 正常状态下只进入首页
		Intent intent = new Intent(activity, MainActivity.class);
		// CLEAR_TOP together with SINGLE_TOP reuses an existing main screen instead of stacking a
		// new one on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);

	}

	public static void parseProjectUri(Uri uri) {
		// Overwrites every routing field, writing null for absent parameters, so no value from an
		// earlier URI survives.
		type = uri.getQueryParameter("type");
		skipCode = uri.getQueryParameter("skip_code");
		String urlv = uri.getQueryParameter("url");
		Logger.log("=====url=" + urlv);
		url = urlv;
		projectId = uri.getQueryParameter("project_id");
		projectName = uri.getQueryParameter("project_name");
		profitId = uri.getQueryParameter("profit_id");
		investId = uri.getQueryParameter("invest_id");
		orderId = uri.getQueryParameter("order_id");
		pendingRoute = true;
	}

	/**
	 * Unlike parseProjectUri, it reads id but no project fields, and it immediately reports id and
	 * type to the detection endpoint.
	 */
	public static void parseUriParams(Uri uri) {
		String id = uri.getQueryParameter("id");
		type = uri.getQueryParameter("type");
		skipCode = uri.getQueryParameter("skip_code");
		orderId = uri.getQueryParameter("order_id");
		url = uri.getQueryParameter("url");
		pendingRoute = true;
		postDetectionReport(id, type);
	}

	/**
	 * 根据skipCode直接跳转
	 *
	 * @return 是否跳转到skipCode指定页面
	 */
	public static boolean dispatchSkipCode(Uri uri, Context activity) {

		// A skipCode already stored takes priority over the skip_code of the URI passed in.
		if (StringUtil.isEmpty(skipCode)) {
			parseProjectUri(uri);
		}
		// Splits the code into kind, group and item. Only the item is consulted, in the product
		// detail branch.
		SkipCode skipCodeObj = new SkipCode();
		skipCodeObj.parse(skipCode);

		Logger.debug("===msg,", "skip_code: " + skipCode);

		// Branches are tested in order and the first match wins. The 60 and 611 tests are prefix
		// matches, so 60123 opens a web page and 61103 reaches the product detail branch with item
		// 03.
		if (CODE_SIGN_IN.equals(skipCode)) {
			// 签到
			EventTracker.onEvent(activity, "Level_Center_To_Sign");
			activity.startActivity(new Intent(activity, SignInActivity.class));
		} else if (CODE_POINTS_MALL.equals(skipCode)) {
			// 积分商城
			String globalUrl = null;
			// Config 271 is read only when global config is ready. Otherwise the built-in mall
			// address is used.
			if (KDLCApplication.instance.isConfigReady()) {
				 globalUrl = KDLCApplication.instance.getGlobalConfigValue(271);
			}
			String url = null;
			if (StringUtil.isEmpty(globalUrl)) {
				url = "http://h5.app.example/intergration/index.html";
			} else {
				url = globalUrl;
			}

			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("title", "积分商城");
			intent.putExtra("url", url);
			activity.startActivity(intent);
		} else if (REIMBURSEMENT.equals(skipCode)) {
			// 报销
			Intent Reimbursementintent = new Intent();
			Reimbursementintent.setClass(activity,
					ReimbursementListActivity.class);
			activity.startActivity(Reimbursementintent);
		} else if (skipCode != null && skipCode.startsWith(CODE_PREFIX_WEBVIEW)) {
			// 打开webview
			openWebUrl(activity);
		} else if (skipCode != null && skipCode.startsWith(CODE_PRODUCT_DETAIL)) {
			// 产品详情
			if (projectId.equals("0")) {
				activity.startActivity(new Intent(activity,
						KdbDetailActivity.class));
			} else if ("03".equals(skipCodeObj.getItem())) {
				// Item 03, as in 61103, opens the trust screen; project id 0 has already gone to
				// the fixed product screen above. Here and below, projectId must parse as a long,
				// or Long.parseLong throws NumberFormatException.
				Intent intent = new Intent(activity, TrustDetailActivity.class);
				intent.putExtra("productId", Long.parseLong(projectId));
				intent.putExtra("productName", projectName);
				activity.startActivity(intent);
			} else {
				if (!StringUtil.isEmpty(url)) {
					Intent intent = new Intent(activity, WebViewActivity.class);
					// The id is appended after a literal ?personal_id=, so url /p with id 42 gives
					// /p?personal_id=42. The list check runs on url without that suffix.
					intent.putExtra("url", url + "?personal_id=" + projectId);
					if (isListedUrl(activity, url)) {
						activity.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(activity,
							ProductDetailActivity.class);
					intent.putExtra("productId", Long.parseLong(projectId));
					intent.putExtra("productName", projectName);
					activity.startActivity(intent);
				}

			}

		} else if (CODE_SHAKE.equals(skipCode)) {
			// 摇一摇
			activity.startActivity(new Intent(activity, ShakeActivity.class));
		} else if (CODE_MY_INVITATIONS.equals(skipCode)) {
			// 邀请好友
			StringUtil.startActivityWithCheck(activity, new Intent(activity,
					MyInvitationsActivity.class));
		} else if (CODE_INVITATION_FRIENDS.equals(skipCode)) {
			// 邀请好友列表
			activity.startActivity(new Intent(activity,
					NewInvitationsFriendListActivity.class));
		} else if (CODE_MONEY_TO.equals(skipCode)) {
			// 回款
			Intent intent = new Intent(activity, MoneyToActivity.class);
			intent.putExtra("project_id", projectId);
			activity.startActivity(intent);
		} else if (CODE_TRANSFER.equals(skipCode)) {
			// 债权转让
			Intent intent = new Intent(activity, TransferMoneyActivity.class);
			intent.putExtra("invest_id", investId);
			activity.startActivity(intent);
		} else if (CODE_TRANS_PURCHASE.equals(skipCode)) {
			// 转让购买记录
			Intent intent = new Intent(activity,
					TransPurchaseRecordActivity.class);
			intent.putExtra("InvestId", investId);
			activity.startActivity(intent);
		} else if (CODE_OPEN_URL.equals(skipCode)) {
			// 用外部浏览器打开链接
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// Hands url, undecoded, to whatever activity handles ACTION_VIEW for it.
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			activity.startActivity(intent);
		} else if (CODE_NOTICE_ALL.equals(skipCode)) {
			// 通知中心全部通知
			Intent intent = new Intent(activity, NoticeCenterActivity.class);
			activity.startActivity(intent);
		} else if (CODE_NOTICE_CENTER.equals(skipCode)) {
			// 通知中心的几个小分类
			Intent intent = new Intent(activity, NoticeCenterActivity.class);
			activity.startActivity(intent);
		} else if (CODE_NOTICE_INDEX_1.equals(skipCode)) {
			// 打开公告
			Intent intent = new Intent(activity, NoticeCenterActivity.class);
			intent.putExtra("NoticeIndex", 1);
			activity.startActivity(intent);
		} else if (CODE_NOTICE_INDEX_0.equals(skipCode)) {
			// 打开资讯
			Intent intent = new Intent(activity, NoticeCenterActivity.class);
			intent.putExtra("NoticeIndex", 0);
			activity.startActivity(intent);
		} else if (CODE_GROWTH_VALUE.equals(skipCode)) {
			// 成长值
			EventTracker.onEvent(activity, "Level_Center_Click_GrowthValue");
			activity.startActivity(new Intent(activity,
					GrowthValueActivity.class));
		} else if (CODE_CREDITS_HISTORY.equals(skipCode)) {
			EventTracker.onEvent(activity, "Integration_Detail");
			activity.startActivity(new Intent(activity,
					CreditsHistoryActivity.class));
		} else if (CODE_DEPOSIT_WAITING.equals(skipCode)) {
			// This branch and the deposit branches below cast the context to Activity and finish
			// it, so they need an Activity context. A plain Context throws ClassCastException.
			activity.startActivity(new Intent(activity,
					DepositInvestWaitingActivity.class));
			((Activity) activity).finish();
		} else if (CODE_DEPOSIT_PSD_SUCCEED.equals(skipCode)) {
			// 独立开通存管账户或开通存管账户完成后交易密码设置成功成功页面
			Intent intent = new Intent(activity,
					DepositSetPsdSucceedActivity.class);
			intent.putExtra("isSetPsd", true);
			activity.startActivity(intent);
			((Activity) activity).finish();
		} else if (CODE_DEPOSIT_INVEST_SETTING.equals(skipCode)) {
			// 1.1 自动投资设置
			Intent intent = new Intent(activity,
					DepositInvestSettingActivity.class);
			// 判断投资自动授权与否，没授权的都跳授权流程

			if ("1".equals(KDLCApplication.instance
					.getPreference("deposit_is_set_invest_net"))) {
				// The setting screen opens only when preference deposit_is_set_invest_net is 1.
				// Otherwise the authorization dialog is shown, and the calling activity is
				// finished either way.
				intent.putExtra("skip_code", skipCode);
				activity.startActivity(intent);
			} else {
				DepositAuthChecker.create(activity).showCheckDialog(
						0, true, true, null);
			}
			((Activity) activity).finish();
		} else if (CODE_DEPOSIT_TRANSFER_SETTING.equals(skipCode)) {
			// 1.2 自动转让设置
			if ("1".equals(KDLCApplication.instance
					.getPreference("deposit_is_set_transfer_net"))) {
				// 转让授权成功时跳页面
				Intent intent = new Intent(activity,
						DepositSetPsdSucceedActivity.class);
				// If transfer authorization is already set, the success page opens; otherwise the
				// setting screen opens. Both receive the code that led there.
				intent.putExtra("skip_code", skipCode);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity,
						DepositInvestSettingActivity.class);
				intent.putExtra("skip_code", skipCode);
				activity.startActivity(intent);
			}
			((Activity) activity).finish();
		} else if (CODE_DEPOSIT_INVEST_CHECK.equals(skipCode)) {
			// 1.3 自动投资流程校验
			Logger.info("====msg",
					"invest:"
							+ DepositAuthChecker.create(activity)
									.isAllAuthorized());

			// Unlike the other deposit branches, this one finishes the activity only on success,
			// so the page stays beneath the dialog when authorization is incomplete.
			if (DepositAuthChecker.create(activity).isAllAuthorized()) {
				// 授权成功时跳页面
				Intent intent = new Intent(activity,
						DepositSetPsdSucceedActivity.class);
				intent.putExtra("skip_code", skipCode);
				activity.startActivity(intent);
				Logger.info("====msg", "----- if =====");
				((Activity) activity).finish();
			} else {
				// 授权没有成功，弹框让用户选择
				DepositAuthChecker.create(activity).showCheckDialog(
						0, true, true, null);
				Logger.info("====msg", "----- else =====");
			}
		} else if (CODE_DEPOSIT_CHANGE_PSD.equals(skipCode)) {
			// 交易密码重置
			Intent intent = new Intent(activity,
					DepositChangePsdActivity.class);
			intent.putExtra("skip_code", skipCode);
			activity.startActivity(intent);
		} else if (CODE_CLOSE_PAGE.equals(skipCode)) {
			// 通知跳转、或首页跳转，有些页面不需要跳转
			((Activity) activity).finish();
		} else if (CODE_CHARGE_WAITING.equals(skipCode)) {
			// 充值中页面
			Intent intent = new Intent(activity, ChargeWaitingActivity.class);
			// Only the order number comes from the URI and the other extras are fixed. A
			// StateHolder(1) event is posted to EventBus subscribers before the page finishes.
			intent.putExtra("no_order", orderId);
			intent.putExtra("info_order", "");
			intent.putExtra("call_source", "");
			intent.putExtra("fromTag", "deposit");
			activity.startActivity(intent);
			StateHolder holder = new StateHolder(1);
			EventBus.getDefault().post(holder);
			((Activity) activity).finish();
		} else if (CODE_WITHDRAW.equals(skipCode)) {
			// 提现申请
			String successStr = KDLCApplication.instance
					.getPreference("deposit_withdraw_is_succ");
			// The outcome comes from the stored preference deposit_withdraw_is_succ, not from the
			// URI. A value of 1 shows the success page; any other value, including null, shows the
			// failure page.
			if ("1".equals(successStr)) {
				Logger.debug("====msg_sk", " ==== h5 schemetool   提现申请   success");
				activity.startActivity(new Intent(activity,
						WithDrawSuccessActivity.class));
			} else {
				Logger.debug("====msg_sk", " ==== h5 schemetool   提现申请   fail");
				activity.startActivity(new Intent(activity,
						WithdrawFailActivity.class));
			}
			StateHolder holder = new StateHolder(1);
			EventBus.getDefault().post(holder);
			((Activity) activity).finish();
		} else if (CODE_MY_INVITE.equals(skipCode)) {
			// 我要邀请
			StringUtil.startActivityWithCheck(activity, new Intent(activity,
					MyInviteActivity.class));
		} else if (CODE_DEPOSIT_FLOW.equals(skipCode)) {

			// == 标识存管流程的 ==
			boolean isAuthSetting = false;
			// flow_code picks the step: 1 starts GoRegisterDepositActivity, 2 shows the dialog
			// with mode 3, and 3 and 4 open the invest or transfer setting screen. Any other value
			// starts nothing, yet the preferences below are still written and the method returns
			// true.
			flowCode = uri.getQueryParameter("flow_code");
			isLink = uri.getQueryParameter("is_link");
			// is_link equal to 1 turns on the auth-setting flag. The flag is stored and also
			// passed as both boolean arguments of the dialog.
			if ("1".equals(isLink)) {
				isAuthSetting = true;
			}

			KDLCApplication.instance.setPreference("is_come_webview", "1");
			PreferenceHelper.getInstance().putBoolean("is_check_auth_setting",
					isAuthSetting);

			if ("1".equals(flowCode)) {
				StringUtil.startActivityWithCheck(activity, new Intent(
						activity, GoRegisterDepositActivity.class));
			} else if ("2".equals(flowCode)) {
				DepositAuthChecker.create(activity).showCheckDialog(
						3, isAuthSetting,
						isAuthSetting, null);
			} else if ("3".equals(flowCode)) {
				Intent intent = new Intent(activity,
						DepositInvestSettingActivity.class);
				intent.putExtra("skip_code", CODE_DEPOSIT_INVEST_SETTING);
				activity.startActivity(intent);
			} else if ("4".equals(flowCode)) {
				Intent intent = new Intent(activity,
						DepositInvestSettingActivity.class);
				intent.putExtra("skip_code", CODE_DEPOSIT_TRANSFER_SETTING);
				activity.startActivity(intent);
			}
		} else if (CODE_SERVICE_CENTER.equals(skipCode)) {
			activity.startActivity(new Intent(activity,
					ServiceCenterActivity.class));
		} else if (CODE_PERSONAL_CUSTOMIZE.equals(skipCode)) {
			StringUtil.startActivityWithCheck(activity, new Intent(activity,
					PersonalCustomizeActivity.class));
		} else if (CODE_DEPOSIT_REDEEM.equals(skipCode)) {
			// 存管赎回
			Intent intent = new Intent(activity, DepositRedeemActivity.class);
			intent.putExtra("invest_id", investId);
			Logger.debug("====msg_skip", "赎回：632 ---- " + investId);
			activity.startActivity(intent);
		} else if (CODE_REDEEM_SUCCEED.equals(skipCode)) {
			// 存管赎回成功\失败
			Intent intent = new Intent(activity,
					DepositRedeemSucceedActivity.class);
			intent.putExtra("invest_id", investId);
			activity.startActivity(intent);
		} else {
			// Unmatched codes, including empty or null ones, clear skipCode and url and return
			// false, so handleUri falls back to openMainOrRoute. Because skipCode is then empty,
			// that call reparses the URI.
			skipCode = "";
			url = "";
			return false;
		}
		// Clearing both after a match means a later sendPendingBroadcast finds no code or url from
		// this route.
		skipCode = "";
		url = "";
		return true;
	}

	public static final String CODE_POINTS_MALL = "101";// 积分商城
	public static final String REIMBURSEMENT = "102";// 报销
	public static final String CODE_SIGN_IN = "610";// 签到
	public static final String CODE_PREFIX_WEBVIEW = "60";// 以60开头的skipCode，都要打开webView
	public static final String CODE_PRODUCT_DETAIL = "611";// 产品详情
	public static final String CODE_SHAKE = "612";// 摇摇一摇
	public static final String CODE_MY_INVITATIONS = "613";// 邀请好友（我的邀请）
	public static final String CODE_MONEY_TO = "614";// 回款
	public static final String CODE_TRANSFER = "615";// 转让
	public static final String CODE_OPEN_URL = "700"; // 外部打开链接
	public static final String CODE_INVITATION_FRIENDS = "61301";// 邀请好友列表
	public static final String CODE_MY_INVITE = "61302";// 好友邀请主页
	public static final String CODE_NOTICE_CENTER = "618";// 通知中心的几个小分类
	public static final String CODE_NOTICE_ALL = "61800";// 通知中心全部通知
	public static final String CODE_NOTICE_INDEX_1 = "61801";// 打开公告
	public static final String CODE_NOTICE_INDEX_0 = "61802";// 打开资讯
	public static final String CODE_GROWTH_VALUE = "619";// 成长值
	public static final String CODE_CREDITS_HISTORY = "620";// 积分
	public static final String CODE_DEPOSIT_FLOW = "630";// 进入存管中继页面
	public static final String CODE_PERSONAL_CUSTOMIZE = "631";// 进入个性化定制
	public static final String CODE_SERVICE_CENTER = "629";// 进入服务中心
	public static final String CODE_DEPOSIT_REDEEM = "632";// 进入存管赎回
	public static final String CODE_REDEEM_SUCCEED = "633";// 存管赎回成功失败页面
	public static final String CODE_CHARGE_WAITING = "623";// 充值中
	public static final String CODE_DEPOSIT_WAITING = "624";// 存管等待确认页面
	public static final String CODE_DEPOSIT_PSD_SUCCEED = "625";// 存管静默注册，交易密码设置成功
	public static final String CODE_DEPOSIT_INVEST_SETTING = "626";// 自动投资设置
	public static final String CODE_DEPOSIT_TRANSFER_SETTING = "627";// 自动转让设置
	public static final String CODE_DEPOSIT_INVEST_CHECK = "628";// 自动投资授权只校验
	public static final String CODE_CLOSE_PAGE = "703";// 不做操作（通知或首页跳转可能不需要跳转）
	public static final String CODE_DEPOSIT_CHANGE_PSD = "621";// 交易密码重置
	public static final String CODE_WITHDRAW = "622";// 提现申请

	/**
	 * Builds a SkipCode from a string, the same way dispatchSkipCode does inline.
	 */
	public static SkipCode parseSkipCode(String skipCode) {
		SkipCode skipCodeObj = new SkipCode();
		skipCodeObj.parse(skipCode);
		return skipCodeObj;
	}

	/**
	 * Splits a skip code by position: character 1 is kind, characters 2–3 are group and characters
	 * 4–5 are item. 61103 gives 6, 11 and 03, while 611 gives 6, 11 and the default 00. A null or
	 * empty code keeps every default, because the exception is swallowed.
	 */
	public static class SkipCode {
		/** 种类 */
		private String kind = "1";
		/** 大分类 */
		private String group = "00";
		/** 小分类 */
		private String item = "00";

		public void parse(String skipCode) {
			try {
				kind = skipCode.substring(0, 1);
				if (skipCode.length() >= 3) {
					group = skipCode.substring(1, 3);
				}
				if (skipCode.length() >= 5) {
					item = skipCode.substring(3, 5);
				}
			} catch (Exception e) {
			}

		}

		public String getKind() {
			return kind;
		}

		public String getGroup() {
			return group;
		}

		public String getItem() {
			return item;
		}
	}

	/**
	 * route and open both just call handleUri.
	 */
	public static void route(Uri uri, Context context) { handleUri(uri, context); }
	public static void open(Uri uri, Context context) { handleUri(uri, context); }

	public static void handleUri(Uri uri, Context context) {
		// Null URIs, URIs without a scheme and any scheme other than the app's own are ignored.
		if (uri != null && !StringUtil.isEmpty(uri.getScheme())) {

			if (uri.getScheme().equals("schemekdlc")) {

				if (dispatchSkipCode(uri, context)) {
					return;
				}

				openMainOrRoute(uri, context);

			}
		}
	}

	/**
	 * Fire-and-forget: both callbacks are empty, so a failed report never affects routing. Config
	 * 266 replaces the default endpoint when it is not blank.
	 */
	public static void postDetectionReport(String recordId, String recordType) {

		String globalUrl = KDLCApplication.instance
				.getGlobalConfigValue(266);
		String videoUrl;
		if (globalUrl == null || globalUrl.trim().length() == 0) {
			videoUrl = "https://deposit.app.example/detection/detection-report";
		} else {
			videoUrl = globalUrl;
		}

		DetectionRequest request = new DetectionRequest();
		request.setRecordId(recordId);
		request.setRecordType(recordType);

		KDLCApplication.getApiClient().sendRequest(videoUrl, request,
				new HttpResponseListener() {

					@Override
					public void onSuccess(String response) {
					}

					@Override
					public void onFailure(HttpError error) {
					}
				});
	}

	public static void sendPendingBroadcast(Context activity) {
		// Runs at most once per pending route. The flag is cleared before any work, so an
		// exception still leaves it off.
		if (pendingRoute) {
			pendingRoute = false;

			try {
				// A stored url wins over the broadcast. Only when url is blank is BROADCAST_JUMP
				// sent with the current skip code, which may be empty after a dispatch.
				if (!openWebUrl(activity)) {
					Intent intent = new Intent();
					intent.setAction("BROADCAST_JUMP");
					intent.putExtra("code", skipCode);

					// With an ordered broadcast, receivers get the intent one at a time by
					// priority, and any of them can abort it.
					activity.sendOrderedBroadcast(intent, null);
				}
			} catch (Exception e) {
			} finally {
				// skipCode is cleared even when sending fails. url is cleared only by openWebUrl.
				skipCode = "";
			}
		}
	}

}
