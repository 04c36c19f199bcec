/*
 * Shows one transfer listing's figures and handles either cancelling that transfer or buying it.
 * `initData` reads the intent extras and `initUrls` resolves the endpoints from config, with
 * built-in fallbacks. `initViews` then fills the screen and wires the bottom button to cancel or
 * to pay. Buying goes through `requestPayMode`, which fetches the balance and cards and creates an
 * order once through `requestDepositOrder`; an optional confirm dialog then opens the payment
 * board, whose password leads to `submitPayment` and the invest result handler. Choosing a card on
 * the board starts a top-up, and a finished top-up comes back through `onActivityResult` to
 * request the pay mode again; deposit projects start with a server check instead.
 */
package com.solvino.module.products.assignment.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;
import app.http.request.HttpResponse2;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.DialogInfo;
import com.solvino.koudailicai.domain.InvestResultInfo;
import com.solvino.koudailicai.domain.InvestTips;
import com.solvino.koudailicai.domain.ProductBaseInfo;
import com.solvino.koudailicai.domain.ProductListCessionInfo;
import com.solvino.koudailicai.domain.UserAccountPayInfo;
import com.solvino.koudailicai.domain.UserBankCardInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.lianlian.MobileSecurePayer;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.CustomSelectPaymentBoard;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.RapidClickGuard;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.dialog.PasswordErrorDialog;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.invest.ChargeQuery;
import com.solvino.koudailicai.view.invest.InvestSuccessActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeWaitingActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.SmsCodeDialog;
import com.solvino.koudailicai.view.selfcenter.bankcard.LianDongActivity;
import com.solvino.module.auxiliary.payment.SmartMatchPayment;
import com.solvino.module.auxiliary.payment.StringListener;
import com.solvino.module.deposit.bean.DepositInvestCheckBean;
import com.solvino.module.deposit.dialog.DepositDialogs;
import com.solvino.module.products.assignment.dialog.TransferDialog;
import com.solvino.module.products.productdetail.ProductDetailActivity;
import com.solvino.module.userhall.userrecharge.UserDepositActivity;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvovo.widget.dialog.AlertDialog2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the whole purchase state in fields. The order id, chosen card, pay flag and amount are set
 * by one callback and read by later ones, so the order of requests below is what keeps them
 * consistent.
 */
public class TransDetailActivity extends BaseActivity {

	private TextView transferNameText;// 转让名称
	private TextView payValueText;// 支付价格
	private TextView profitText;// 收益
	private TextView growthText;// 添加成长值
	private TextView repayDaysText;// 待还天数
	private TextView repayDateText;// 应该还款日期
	private TextView rateText;// 本项目年化率
	private TextView aprText;// 原项目预期收益
	private TextView userNameText;// 转让人
	private TextView publishDateText;// 转让发布日期
	private TextView timeLabelText, nextTimeText;// 还款时间
	private TitleView titleView;// 标题

	private RelativeLayout detailLayout;// 跳转至转让详情
	private TextView payButton;// 确认支付
	private RelativeLayout growthLayout;
	private RelativeLayout agreementLayout, nextTimeLayout;

	/**
	 * `dialog` keeps the float-notice or transfer confirm dialog so its own click handler can
	 * cancel it. `waitingDialog` is the short loader that the `waitHandler` message cancels before
	 * the board opens.
	 */
	private AlertDialog waitingDialog, dialog;// 等待框
	/**
	 * Shortfall taken from the pay-mode reply, 0 when `need_money` is empty. Cards are parsed only
	 * when it is above 0.
	 */
	private double needMoney;
	/**
	 * Set in `initViews` when the original project has floating-rate text. Together with a
	 * non-empty `floatNotice`, it puts the float notice dialog in front of the payment board.
	 */
	private boolean hasFloatingRate;// 转让项目是否存在浮动利率

	private String floatNotice;// 支付弹框提示
	/**
	 * When it equals "1", the transfer dialog is shown before the board instead of opening the
	 * board directly.
	 */
	private String isDebx;

	/**
	 * True only when the extra `is_deposit_project` is "1". It sends the pay click to
	 * `checkInvest` instead of `requestPayMode`, and lets `submitPayment` go ahead with an empty
	 * password.
	 */
	private boolean isDepositProject;
	private DepositInvestCheckBean depositCheckBean;

	/**
	 * One list reused across replies: it is cleared on each successful pay-mode reply and handed
	 * to `accountPayInfo` only when it ends up non-empty.
	 */
	private List<UserBankCardInfo> bankCards = new ArrayList<UserBankCardInfo>();
	private CustomSelectPaymentBoard paymentBoard;// 自定义支付弹框
	private UserAccountPayInfo accountPayInfo;
	/**
	 * `selectedBankCard` is set when a card other than "kdb" is picked on the board;
	 * `rechargeWithCard` and `showCaptchaDialog` read its id and bind phone. `currentCard` is
	 * scratch space for parsing.
	 */
	private UserBankCardInfo selectedBankCard,currentCard;

	// 请求支付等待内部设计
	private Handler uiHandler = new Handler();
	private static final int MSG_PAY_REDIRECT = 1;// 支付等待
	/**
	 * `payParams` holds the JSON string from the charge reply or the quick-pay helper, and
	 * `toChargeWaiting` parses it. `captcha` is used once and then cleared. `orderId` stays null
	 * until an order is created, and while it is null each pay-mode reply creates an order first.
	 */
	private String payParams, captcha, orderId, payPassword;

	/**
	 * Runs on the main thread. The confirm dialogs post `MSG_PAY_REDIRECT` with an 800 ms delay;
	 * handling it closes the "支付跳转中" loader and builds a new payment board.
	 */
	private Handler waitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_PAY_REDIRECT:
					waitingDialog.cancel();
					showPaymentBoard();
					break;
				default:
					break;
			}
		}
	};

	private SmartMatchPayment quickPayHelper;
	/**
	 * Receives results from the quick-pay helper. Success opens the charge waiting screen using
	 * whatever `payParams` holds. A Volley error goes to the shared error listener. A failure only
	 * stores the returned string in `payParams`, without navigating.
	 */
	StringListener quickPayListener = new StringListener() {
		@Override
		public void onSuccess(String result) {
			toChargeWaiting();
		}
		@Override
		public void onError(VolleyError error) {
			new BaseHttpErrorListener(TransDetailActivity.this).onErrorResponse(error);
		}
		@Override
		public void onFailure(String result) {
			payParams = result;
		}
	};

	private TextView supportText;
	private String remainMoney = "";

	private String agreementUrl, chargeUrl, accountUrl, payAgreementText, investUrl, investOrderUrl, payModeUrl,
			checkPayUrl;
	/**
	 * Sent as `is_kdb_pay`. It starts at "-1" and becomes "0" in `requestPayMode` and
	 * `confirmInvestWithoutDeposit`. It becomes "1" when the board reports a card whose bank id is
	 * "kdb". Its current value is also handed to each new board.
	 */
	private String kdbPayFlag = "-1";
	private String cancelUrl;
	private ProductBaseInfo productInfo;
	private ProductListCessionInfo cessionInfo;
	/**
	 * `investMoney` goes to the check, pay-mode and board calls, while the boxed `investAmount`
	 * goes into the order request. Both start from the `investAccount` extra and are changed
	 * together on a 1012 retry.
	 */
	private double investMoney;
	private Double investAmount;
	private String cessionUsername;
	/**
	 * Used only to place the missing-password toast below the title area.
	 */
	private int screenWidth;
	private boolean pendingFlag = false;
	/**
	 * Chosen in `initUrls`; it decides whether `rechargeWithCard` uses the quick-pay helper or
	 * posts straight to `chargeUrl`.
	 */
	private boolean useQuickPay = false;
	private boolean isKdb;
	/**
	 * `onActivityResult` reacts only to this code, which `toChargeWaiting` uses, by asking for the
	 * pay mode again.
	 */
	public static final int CHARGE_REQUEST_CODE = 101;
	/**
	 * The SMS code dialog. Several charge branches dismiss it when it exists, because a reply can
	 * arrive while it is still open.
	 */
	AlertDialog captchaDialog = null;
	/**
	 * On a successful top-up it logs an event and asks for the pay mode again after 300 ms, so the
	 * board is rebuilt with the new balance; on failure it logs and shows a toast.
	 */
	private ChargeQuery.ChargeCallback rechargeListener = new ChargeQuery.ChargeCallback() {
		@Override
		public void onSuccess() {
			EventTracker.onEvent(TransDetailActivity.this, "usable_money_recharge_result", "Y_" + productInfo.getName());
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					requestPayMode();
				}
			}, 300);
		}

		@Override
		public void onFailure() {
			EventTracker.onEvent(TransDetailActivity.this, "usable_money_recharge_result", "N_" + productInfo.getName());
			DialogUtils.showShortToast(context, "充值失败，请稍候重试");
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trans_detail);
		// `initData` must run first because `initViews` reads `cessionInfo`, which `initData`
		// takes from the intent.
		initData();
		initViews();
		SystemBarTintAdjustManager
		.getInstance()
		.setActivity(this)
		.setStatusBar(R.color.global_red_color, true)
		;
	}

	private void initViews() {
		transferNameText = (TextView) findViewById(R.id.tv_tran);
		payValueText = (TextView) findViewById(R.id.pay_value);
		profitText = (TextView) findViewById(R.id.shouyi_value);
		growthText = (TextView) findViewById(R.id.chengzhang_value);
		repayDaysText = (TextView) findViewById(R.id.qiaxian_value);
		repayDateText = (TextView) findViewById(R.id.time_value);
		rateText = (TextView) findViewById(R.id.year_value);
		aprText = (TextView) findViewById(R.id.primitive_vale);
		userNameText = (TextView) findViewById(R.id.user_value);
		publishDateText = (TextView) findViewById(R.id.publish_value);
		timeLabelText = (TextView) findViewById(R.id.time_name);
		nextTimeText = (TextView) findViewById(R.id.nexttime_value);
		titleView = (TitleView) findViewById(R.id.trans_title);
		growthLayout = (RelativeLayout) findViewById(R.id.rl_chengzhang);
		agreementLayout = (RelativeLayout) findViewById(R.id.rl_agreement);
		nextTimeLayout = (RelativeLayout) findViewById(R.id.rl_nexttime);

		transferNameText.setText(cessionInfo.getName());
		// Both strings are parsed as decimals, and profit is repay money minus the transfer price.
		// For example, 1050.00 repaid on 1000.00 paid shows 50. Text that is not numeric throws
		// `NumberFormatException` here.
		Double repayMoney = Double.parseDouble(cessionInfo.getRepay_money());
		Double transferFee = Double.parseDouble(cessionInfo.getAssginFee());
		payValueText.setText(StringUtil.formatMoney(cessionInfo.getAssginFee()) + "元");
		repayDaysText.setText(cessionInfo.getRestDays() + "天");
		repayDateText.setText(cessionInfo.getRepay_date());
		supportText = (TextView) findViewById(R.id.isSupport);
		profitText.setText(StringUtil.formatMoney(String.valueOf((repayMoney - transferFee))) + "元");
		// When the listing has floating-rate text, it is shown as is, with no percent sign added;
		// otherwise the fixed rate gets a "%".
		if (StringUtil.isEmpty(cessionInfo.getAssgin_floating_rate())) {
			rateText.setText(cessionInfo.getAssginRate() + "%");
		} else {
			rateText.setText(cessionInfo.getAssgin_floating_rate());
		}
		if (StringUtil.isEmpty(cessionInfo.getFloating_rate())) {
			hasFloatingRate = false;
			aprText.setText(cessionInfo.getApr() + "%");
		} else {
			hasFloatingRate = true;
			aprText.setText(cessionInfo.getFloating_rate());

		}
		// Repayment type "2" relabels the date row and reveals the next-repayment row; every other
		// type hides that row.
		if ("2".equals(cessionInfo.getRepayment_type())) {
			timeLabelText.setText("最终还款：");
			nextTimeLayout.setVisibility(View.VISIBLE);
			nextTimeText.setText(cessionInfo.getNext_repay_date());
		} else {
			timeLabelText.setText("还款时间：");
			nextTimeLayout.setVisibility(View.GONE);
		}

		userNameText.setText(StringUtil.formatUserName(cessionInfo.getUserName()));
		publishDateText.setText(cessionInfo.getAssign_start_date());
		detailLayout = (RelativeLayout) findViewById(R.id.go_detail);
		detailLayout.setOnClickListener(detailClickListener);
		payButton = (TextView) findViewById(R.id.with_pay);
		// Only a growth value of exactly "0" hides the row; any other value, including an empty
		// one, is shown after a plus sign.
		if ("0".equals(cessionInfo.getGrowth_value())) {
			growthLayout.setVisibility(View.GONE);
		} else {
			growthText.setText("+" + cessionInfo.getGrowth_value());
		}
		Logger.warn("====msg_md5_get:", "---------get:  " + cessionInfo.getValid_param());
		// Decided once when the screen is built. A listing whose valid param passes
		// `checkValidParam` gets the cancel button; every other listing gets the pay flow.
		if (StringUtil.checkValidParam(cessionInfo.getValid_param())) {
			payButton.setText("取消转让");
			payButton.setOnClickListener(cancelClickListener);
		} else {
			payButton.setOnClickListener(payClickListener);
		}
		// The red message appears only when `canReTransfer` is 1; otherwise `supportText` keeps
		// its layout text.
		if (1 == cessionInfo.getCanReTransfer()) {
			supportText.setText(cessionInfo.getCanReTransfer_msg());
			supportText.setBackgroundResource(R.drawable.btn_red_background);
		}
		titleView.setTitle("转让详情");
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		agreementLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TransDetailActivity.this, WebViewActivity.class);
				// Appends the buy type to the agreement URL that `initUrls` resolved.
				intent.putExtra("url", agreementUrl + "?type=buy");
				intent.putExtra("title", "《购买及债权转让协议》");
				startActivity(intent);
			}
		});
	}

	/**
	 * When the product info or the amount extra is missing, it shows a dialog wired to
	 * `exitListener` and does not call `initUrls`, so the URL fields stay unset. The deposit flag
	 * is read in every case.
	 */
	private void initData() {
		screenWidth = getScreenWidth();
		cessionInfo = (ProductListCessionInfo) getIntent().getSerializableExtra("info");
		productInfo = getIntent().getParcelableExtra("productInfoSerKey");
		floatNotice = getIntent().getStringExtra("float_notice");
		isDebx = getIntent().getStringExtra("is_debx");
		if(isDebx!=null){
			Logger.info("==getcontent", "isDebx==="+isDebx);
		}
		// A missing or empty `investAccount` becomes 0. Otherwise it must parse as a double, for
		// example "1000.00" gives 1000.0.
		investAmount = StringUtil.isEmpty(getIntent().getStringExtra("investAccount")) ? 0d : Double.parseDouble(getIntent().getStringExtra("investAccount"));
		investMoney = investAmount;
		cessionUsername = getIntent().getStringExtra("cessionUsername");
		Logger.debug(cessionUsername);
		Logger.debug(KDLCApplication.instance.getPreferences().getString("username"));
		if (productInfo == null) {
			alertDialog = DialogUtils.showTitledMessageDialog(this, exitListener, "获取项目信息失败，请重试");
		} else if (StringUtil.isEmpty(getIntent().getStringExtra("investAccount"))) {
			alertDialog = DialogUtils.showTitledMessageDialog(this, exitListener, "获取投资金额失败，请重试");
		} else {
			// `isKdb` is only passed to the payment board.
			if ("kdb".equals(productInfo.getType())) {
				isKdb = true;
			}
			initUrls();
		}
		isDepositProject = "1".equals(getIntent().getStringExtra("is_deposit_project"));
	}

	
	/**
	 * Each endpoint is read from the global config by numeric key and replaced by a built-in
	 * default when empty. When the config is not loaded, the keyed reads are skipped and only the
	 * defaults apply. `chargeUrl` and `checkPayUrl` come through `getConfigValue` with their
	 * defaults supplied directly.
	 */
	private void initUrls() {
		chargeUrl=StringUtil.getConfigValue(82, "https://deposit.example/user/charge");
		if (getConfig().isLoaded()) {
			accountUrl = getConfig().getUrl(30);
			payAgreementText = getConfig().getGlobalConfigValue(63);
			agreementUrl=getConfig().getUrl(61);
			cancelUrl=KDLCApplication.instance.getConfigUrl(60);
			// Cession products read a different pair of invest and order entries from all other
			// product types.
			if ("cession".equals(productInfo.getType())) {
				investUrl = getConfig().getUrl(37);
				investOrderUrl = getConfig().getGlobalConfigValue(68);
			} else {
				investUrl = getConfig().getUrl(29);
				investOrderUrl = getConfig().getGlobalConfigValue(69);
			}
			payModeUrl = getConfig().getUrl(276);
		}
		if (StringUtil.isEmpty(accountUrl)) {
			accountUrl = "https://deposit.example/account/get";
		}
		if(StringUtil.isEmpty(payAgreementText))payAgreementText="我已阅读并同意《支付服务协议》，并知悉该项目在示例平台招商银行千万风险保证金保障范围内";
		if (StringUtil.isEmpty(agreementUrl)) {
			agreementUrl = "https://deposit.example/page/agreement";
		}
		// The fallback invest URL depends on the type: "kdb", "cession", or any other value.
		if (StringUtil.isEmpty(investUrl)) {
			if ("kdb".equals(productInfo.getType())) {
				investUrl = "https://deposit.example/wallet/invest";
			}else if("cession".equals(productInfo.getType())){//债权转让
				investUrl = "https://deposit.example/credit/apply-assignment";
			} else {
				investUrl = "https://deposit.example/project/invest";
			}
		}
		if (StringUtil.isEmpty(investOrderUrl)) {
			if ("cession".equals(productInfo.getType())) {
				investOrderUrl = "https://deposit.example/wallet/invest-order";
			} else {
				investOrderUrl = "https://deposit.example/project/invest-order";
			}
		}
		if(StringUtil.isEmpty(payModeUrl))payModeUrl="https://deposit.example/project/pay-mode-v2";
		if(StringUtil.isEmpty(cancelUrl))cancelUrl="https://deposit.example/credit/cancel-assignment";
		// Read even when the config is not loaded. Quick pay is on when entry 277 is empty or "1",
		// and off for any other value.
		if (StringUtil.isEmpty(getConfig().getUrl(277))) {
			useQuickPay = true;
		} else if ("1".equals(getConfig().getUrl(277))) {
				useQuickPay = true;
		} else {
			useQuickPay = false;
		}
		checkPayUrl = StringUtil.getConfigValue(327,
				"https://deposit.example/deposit/project/check-pay");

	}

	/**
	 * A loader is created only when none is showing, so a second tap does not stack loaders. The
	 * amount is then sent to `checkPayUrl`, and `depositCheckCallback` handles the reply.
	 */
	private void checkInvest() {
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = DialogUtils.showLoadingDialog(this, "投资校验中...");
		}
		Logger.info("=====msg", "投资校验： 获取金额    "+String.valueOf(investMoney));
		HttpParams params = new HttpParams();
		params.add("money", String.valueOf(investMoney));
			httpRequest(checkPayUrl, params, depositCheckCallback);
	}

	/**
	 * Code 0 runs the account status checks and -2 shows the login dialog; any other code only
	 * closes the loader.
	 */
	private Response.Listener<JSONObject> checkCallback = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			handleStatus(response);
		}

		void handleStatus(JSONObject response) {
			try {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				Logger.debug("response:" + response.toString());
				if (response.getInt("code") == 0) {
						checkAccountStatus();
				} else {
					if (response.getInt("code") == -2) {
						alertDialog = DialogUtils.showLoginDialog(TransDetailActivity.this);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 请求支付方式及用户账户信息（余额、应付金额、可用银行卡）
	 */
	private void requestPayMode() {
		// Each fresh pay-mode request starts from a non-kdb payment until the board reports a
		// "kdb" entry.
		kdbPayFlag = "0";
		// The keyboard is hidden before the loader appears. `peekDecorView` returns null when the
		// window has no decor yet, hence the check.
		View view = TransDetailActivity.this.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		alertDialog = DialogUtils.showDefaultLoadingDialog(TransDetailActivity.this);
		HttpParams params = new HttpParams();
		params.add("money", String.valueOf(investMoney));
		params.add("pay_type", "4");
		httpGet(payModeUrl, params, payModeCallback);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Parses the pay-mode reply into `accountPayInfo` and the card list, then decides whether to
	 * create an order, show a confirm dialog, or open the board.
	 */
	private Response.Listener<JSONObject> payModeCallback = new Response.Listener<JSONObject>() {
		private String message;

		@Override
		public void onResponse(JSONObject response) {
			handleBankCards(response);
		}

		void handleBankCards(JSONObject response) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}

			try {
				if (response.getInt("code") == 0) {
					/**账户状态检查**/
					checkAccountStatus();
					needMoney = StringUtil.isEmpty(response.optString("need_money"))?0:StringUtil.toDouble(response.optString("need_money"));
					bankCards.clear();
					// 构建用户账户支付信息
					accountPayInfo = new UserAccountPayInfo();
					accountPayInfo.setKdb_money(response.optString("kdb_money"));
					accountPayInfo.setNeed_money(response.optString("need_money"));
					accountPayInfo.setUsable_money(response.optString("usable_money"));
					accountPayInfo.setPay_mode(response.optInt("pay_mode"));
					accountPayInfo.setAdd_card_flag(response.optInt("add_card_flag"));
					// With enough balance, `needMoney` is 0 or less: no cards are parsed and the
					// new `accountPayInfo` carries no card list.
					if (needMoney > 0) {
						JSONArray cards = response.getJSONArray("cards");
						for (int i = 0; i < cards.length(); i++) {
							JSONObject c = cards.getJSONObject(i);
							// 创建用户银行卡信息
							currentCard = new UserBankCardInfo();
							currentCard.setId(c.optString("id"));
							currentCard.setBank_id(c.optString("bank_id"));
							currentCard.setBank_name(c.optString("bank_name"));
							currentCard.setTail_number(c.optString("tail_number"));
							currentCard.setThird_platform(c.optString("third_platform"));
							currentCard.setCard_status(c.optString("card_status"));
							currentCard.setBind_phone(c.optString("bind_phone"));
							// A card without `maintain_time` gets "1".
							if(StringUtil.isEmpty(c.optString("maintain_time"))){
								currentCard.setMaintain_time("1");
							}else{
								currentCard.setMaintain_time(c.optString("maintain_time"));
							}
							// currentCard is left pointing at the last card in the reply.
							bankCards.add(currentCard);
						}
						if(bankCards!=null&&bankCards.size()!=0){
							accountPayInfo.setUserBankCardInfos(bankCards);
						}

					}
					// On the first pass there is no order, so one is created, and its callback
					// opens the dialogs or the board. Once an order exists, later replies (for
					// example after a top-up) go straight to the float notice, the transfer dialog
					// or the board.
					if(StringUtil.isEmpty(orderId)){
						requestDepositOrder();
					}else if (hasFloatingRate && !StringUtil.isEmpty(floatNotice)) {
						showFloatNoticeDialog();
					} else {
						if(isDebx!=null&& "1".equals(isDebx)){
							showPayDialog();
						}else{
							showPaymentBoard();
						}
					}
				} else if (response.getInt("code") == -2) {
					alertDialog = DialogUtils.showLoginDialog(TransDetailActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only JSON errors show a toast; any other exception is just printed.
				if (e instanceof JSONException) {
					DialogUtils.showShortToast(context, "网络出错，请稍后再试");
				}
			}
		}
	};

	/**
	 * No loader of its own; the pay-mode loader has already been dismissed. Concatenating the
	 * `Double` gives, for example, "1000.0", and the voucher id is always "0".
	 */
	private void requestDepositOrder() {
		HttpParams params = new HttpParams();
		params.add("money", "" + investAmount);
		params.add("voucher_id", "0");
		httpPost(investOrderUrl, params, orderIdCallback);
	}

	private Response.Listener<JSONObject> orderIdCallback = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			handleOrderId(response);
		}

		// Saving `order_id` is what makes later pay-mode replies skip this request. The branching
		// that follows is the same as in the pay-mode handler.
		void handleOrderId(JSONObject response) {
			if (alertDialog != null)
				alertDialog.cancel();
			try {
				if (response.getInt("code") == 0) {
					orderId = response.getString("order_id");
					if (hasFloatingRate && !StringUtil.isEmpty(floatNotice)) {
						showFloatNoticeDialog();
					} else {
						if(isDebx!=null&& "1".equals(isDebx)){
							showPayDialog();
						}else{
							showPaymentBoard();
						}
					}
				} else if (response.getInt("code") == -2) {
					alertDialog = DialogUtils.showLoginDialog(TransDetailActivity.this);
				} else {
					DialogUtils.showShortToast(context, "网络出错，请稍后再试");
				}
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtils.showShortToast(context, "网络出错，请稍后再试");
			}
		}
	};
	/**
	 * 展示用户支付面板
	 */
	private void showPaymentBoard() {
		// A new board is built on every call with the current amount, account info and kdb flag.
		// The password callback stores the password and submits it, and the card callback handles
		// the card choice.
		paymentBoard = new CustomSelectPaymentBoard(this, new CustomSelectPaymentBoard.OnInputFinish() {
			@Override
			public void onFinished(String password) {
				payPassword = password;
				submitPayment(payPassword);
			}
		}, productInfo.getName(), String.valueOf(investMoney), accountPayInfo,titleView, new CustomSelectPaymentBoard.OnGetBankCardInfo() {
			@Override
			public void onGetBankCardInfo(UserBankCardInfo userBankCardInfo) {
					if (userBankCardInfo != null) {
						// A "kdb" entry only sets the flag to "1" and starts no charge; any other
						// card becomes `selectedBankCard` and may start a top-up.
						if ("kdb".equals(userBankCardInfo.getBank_id())) {
							kdbPayFlag = "1";
							Logger.debugTag("is_kdb_pay", "============" + kdbPayFlag);
						} else {
							kdbPayFlag = "0";
							// 保存选中的银行卡
							selectedBankCard = userBankCardInfo;
							// 判断银行卡状态是否需维护中.
							if ("2".equals(selectedBankCard.getCard_status()) && !"2".equals(selectedBankCard.getThird_platform())) {
								// 跳转至维护卡的页面
									Intent intent = new Intent(TransDetailActivity.this, LianDongActivity.class);
									// This branch starts no charge. The maintenance screen is
									// opened without a request code, so `onActivityResult` does
									// not bring the user back into the flow.
									intent.putExtra("id", selectedBankCard.getId());
									intent.putExtra("third_platform", selectedBankCard.getThird_platform());
									startActivity(intent);
							} else {
								// 卡不需维护
								// 调用联动一键充值
								rechargeWithCard();
							}
						}
					} else {
						Logger.debug("userBankCardInfo is null !!!!");
					}
			}
		}, kdbPayFlag,isKdb);
		// The board is anchored under the title view.
		paymentBoard.showAsDropDown(titleView);
	}


	/**
	 * 资金浮动提示
	 */
	private void showFloatNoticeDialog() {
		// The notice is HTML and is rendered through `Html.fromHtml`. Confirming cancels this
		// dialog, shows a loader and posts the delayed redirect that opens the board.
		dialog = DialogUtils.showCharSequenceDialog(this, true, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				waitingDialog = DialogUtils.showLoadingDialog(TransDetailActivity.this, "支付跳转中...");
				waitHandler.sendEmptyMessageDelayed(MSG_PAY_REDIRECT, 800);
			}
		}, Html.fromHtml(floatNotice), false);

		}
	/**
	 * Same route as the float notice: confirming cancels the dialog, shows a loader and queues
	 * `MSG_PAY_REDIRECT`.
	 */
	private void showPayDialog() {
		dialog = TransferDialog.showTransferDialog(TransDetailActivity.this,new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				waitingDialog = DialogUtils.showLoadingDialog(TransDetailActivity.this, "支付跳转中...");
				waitHandler.sendEmptyMessageDelayed(MSG_PAY_REDIRECT, 800);
			}
		});
	}
	
	/**
	 * 提交支付
	 * 
	 * @param password
	 */
	private void submitPayment(String password) {
		// A password is required unless this is a deposit project; `confirmInvestWithoutDeposit`
		// submits an empty one. The toast sits 8% of the screen width plus 20 px below the top;
		// for example, on a 1080-wide screen 86.4 + 20 is cast to 106.
		String errMsg = "";
		if (StringUtil.isEmpty(password) && !isDepositProject) {
			errMsg = "请输入支付密码";
		}
		if (!StringUtil.isEmpty(errMsg)) {
			DialogUtils.showToast(errMsg, Gravity.TOP, 0, (int) ((screenWidth * 0.08) + 5 * 4));
		} else {
			HttpParams params = new HttpParams();
			params.add("invest_id", "" + productInfo.getProductId());
			params.add("pay_password", password);
			params.add("use_remain", "1");
			params.add("is_kdb_pay", kdbPayFlag);
			// The signature is computed from the params added before it, so a field added after
			// this line would not be part of its input.
			params.add("sign", StringUtil.sign(params));
			alertDialog = DialogUtils.showLoadingDialog(this, "安全支付中...");
			// A timeout message is queued for 40 s, and `handleInvestResult` removes it once a
			// reply arrives.
			timeoutHandler.sendEmptyMessageDelayed(timeoutMessage, 40 * 1000);
			requestManager.setErrInterface(null);
			httpPost(investUrl, params, investCallback);
		}
	}

	private Response.Listener<JSONObject> investCallback = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			handleInvestResult(response);
		}

		// Closes the loader and drops the timeout, then branches on the code: 0 opens the success
		// screen, -2 asks for login, 1012 offers the remaining amount, 2001 does nothing, and 1004
		// reports a wrong password. Any other code shows the server message.
		void handleInvestResult(JSONObject response) {
			if (alertDialog != null)
				alertDialog.cancel();
			try {
				timeoutHandler.removeMessages(timeoutMessage);
				Logger.debug("投资结果" + response.toString());

				if (response.getInt("code") == 0) {
					EventTracker.onEvent(TransDetailActivity.this, "Invest_result", "Y_" + productInfo.getName());
					// 非kdb项目且为新人时清除新人标记
					if (!"kdb".equals(productInfo.getType())) {
						if ("1".equals(productInfo.getIsNovice())) {
							KDLCApplication.instance.setPreference("is_novice", "0");
						}
					}
					// The result is built from the nested invest, start and end objects. Any
					// missing key jumps to the catch, which shows a toast and opens no success
					// screen.
					JSONObject investInfo = response.getJSONObject("investInfo");
					InvestResultInfo investResultInfo = new InvestResultInfo();
					investResultInfo.setProjectName(investInfo.getJSONObject("invest").getString("project_name"));
					investResultInfo.setProjectTypeDesc(investInfo.getJSONObject("invest").getString("project_type_desc"));
					investResultInfo.setApr(investInfo.getJSONObject("invest").getString("apr"));
					investResultInfo.setInvestMoney(investInfo.getJSONObject("invest").getString("invest_money"));
					investResultInfo.setInvestDate(investInfo.getJSONObject("invest").getString("date"));
					investResultInfo.setStartDate(investInfo.getJSONObject("start").getString("date"));
					investResultInfo.setStartDesc(investInfo.getJSONObject("start").getString("desc"));
					investResultInfo.setEndDate(investInfo.getJSONObject("end").getString("date"));
					investResultInfo.setEndDesc(investInfo.getJSONObject("end").getString("desc"));
					// These three preference flags are written on every successful invest, before
					// the success screen opens.
					KDLCApplication.instance.setPreference("cessionListAutoRefresh", "1");
					KDLCApplication.instance.setPreference("cessionListAutoRefreshClick", "0");
					KDLCApplication.instance.setPreference("channelListAutoRefresh", "1");
					if (response.optJSONObject("dialogInfo") != null) {
						DialogInfo dialogInfo = JsonUtil.fromJson(response.optJSONObject("dialogInfo").toString(),
								DialogInfo.class);
						if (dialogInfo != null) {
							investResultInfo.setDialogInfo(dialogInfo);
						}
					}
					// `guess_url` is copied only when `show_guess_tip` is 1.
					if (response.optJSONObject("guessInfo") != null) {
						investResultInfo.setShow_guess_tip(response.optJSONObject("guessInfo").optInt("show_guess_tip"));
						// 当猜体验标的这个地址存在
						if (response.optJSONObject("guessInfo").optInt("show_guess_tip") == 1) {
							investResultInfo
									.setGuess_url(response.optJSONObject("guessInfo").optString("guess_url"));
						}
					}
					openInvestSuccess(investResultInfo, response.optJSONObject("tips"));
				} else if (response.getInt("code") == -2) {
					alertDialog = DialogUtils.showLoginDialog(TransDetailActivity.this);
				} else if (response.getInt("code") == 1012) {
					remainMoney = response.getString("remain_money");
					// Confirming switches the amount to remainMoney, drops the old order and reruns
					// payClickListener, which restarts the whole flow.
					alertDialog = DialogUtils.showFlaggedDialog(TransDetailActivity.this, true, new OnClickListener() {
						@Override
						public void onClick(View v) {
							investMoney = StringUtil.toDouble(StringUtil.toYuan(remainMoney));
							investAmount = investMoney;
							orderId = null;
							payClickListener.onClick(v);
						}
					}, "该项目申购金额仅剩" + StringUtil.formatMoney(remainMoney) + "元，是否购买剩余金额？");
				} else if (response.getInt("code") == 2001) {
					// 2001 不做处理
				} else if (response.getInt("code") == 1004) {
					EventTracker.onEvent(TransDetailActivity.this, "Invest_result", "N_" + productInfo.getName());
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					PasswordErrorDialog.showPasswordError(TransDetailActivity.this, response.optString("message") + "!",
							new AlertDialog2.ConfirmClickListener() {

								@Override
								public void onClick(AlertDialog2 dialog) {
									showPaymentBoard();
								}
							});
				} else {
					EventTracker.onEvent(TransDetailActivity.this, "Invest_result", "N_" + productInfo.getName());
					alertDialog = DialogUtils.showMessageDialog(TransDetailActivity.this, response.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtils.showShortToast(context, "");
			}
		}
	};

	/**
	 * 使用银行卡充值
	 */
	private void rechargeWithCard() {
		HttpParams params = new HttpParams();
		params.add("amount", "" + StringUtil.formatAmount(accountPayInfo.getNeed_money()));
		params.add("bind_id", selectedBankCard.getId());
		if (!StringUtil.isEmpty(captcha)) {
			Logger.debug("联动充值加入验证码参数");
			params.add("captcha", captcha);
			captcha = null;
		}
		if(useQuickPay){
			if(quickPayHelper==null){
				quickPayHelper = new SmartMatchPayment(this, createPayHandler(), quickPayListener);
			}
			quickPayHelper.setSelectedCard(selectedBankCard);
			quickPayHelper.setParams(params);
			quickPayHelper.startPay();
		}else{
			alertDialog = DialogUtils.showLoadingDialog(this, "正在充值...");
			timeoutHandler.sendEmptyMessageDelayed(timeoutMessage, 40 * 1000);	
			httpPost(chargeUrl, params, rechargeCallback);
		
		}
	}

	/**
	 * Code 0 leads to the charge waiting screen. Other codes go through `handleResponse`, after a
	 * bind-card tip when the reply has one.
	 */
	private Response.Listener<JSONObject> rechargeCallback = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			handleRechargeResult(response);
		}

		void handleRechargeResult(final JSONObject response) {
			// The loader is closed and the timeout message is removed only while the loader is
			// still showing.
			if (alertDialog.isShowing()) {
				alertDialog.cancel();
				timeoutHandler.removeMessages(timeoutMessage);
			}
			try {
				if (response.getInt("code") == 0) {
					// 证明联动充值渠道，跳转到等待页面
					Logger.debug("code 0 准备进入充值等待界面" + response.optJSONObject("payParams"));
					// Stores the reply's `payParams` before `toChargeWaiting` parses them, and
					// closes the captcha dialog if it exists.
					payParams = response.getString("payParams");
					toChargeWaiting();
					if(captchaDialog!=null)
					captchaDialog.dismiss();
				} else {
						// A non-empty `bind_card_tip` is shown first; confirming passes the same
						// reply on to `handleResponse`.
						if(!StringUtil.isEmpty(response.optString("bind_card_tip"))){
							if(captchaDialog!=null)
							captchaDialog.dismiss();
							alertDialog = DialogUtils.showConfirmDialog(TransDetailActivity.this, response.getString("bind_card_tip"), "确定", new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
									handleResponse(response);
								}
							});
						}else{
							handleResponse(response);
						}
				}
			} catch (JSONException e) {
				DialogUtils.showShortToast(context, "");
				e.printStackTrace();
			}
		}
	};

	/**
	 * Code 2002 goes to third-party authorisation with the reply's `payParams`, and code 2001
	 * opens the SMS code dialog. A reply whose `is_try` is 1 offers a retry that clears the
	 * captcha and charges again. Anything else shows the message. The -100 default tells an absent
	 * `is_try` apart from a present one.
	 */
	private void handleResponse(final JSONObject response){
		try {
			if (response.getInt("code") == 2002) {
				// 代表联动支付，跳转到第三方支付页面
				payAuth3(response);
			} else if (response.optInt("code") == 2001) {
				// 需要我们自己验证码

				showCaptchaDialog(response);
			} else if (response.optInt("is_try", -100) != -100 && 1 == response.optInt("is_try")) {
				// 充值次数过多的提示框
				if(captchaDialog!=null)captchaDialog.dismiss();	
				alertDialog = DialogUtils.showLabeledActionDialog(this, response.getString("message"), "放弃", "重试",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								captcha = null;
								rechargeWithCard();
							}
						});
			} else {
				alertDialog = DialogUtils.showMessageDialog(TransDetailActivity.this,
						response.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  联动支付
	 */
	private void payAuth3(JSONObject response){
		try {
			payParams = response.getString("payParams");
			Logger.debug("orderInfo:" + payParams);
			MobileSecurePayer msp = new MobileSecurePayer();
			boolean bRet = msp.payAuth(payParams, payHandler, 1, TransDetailActivity.this, false);
			Logger.debug("bRet:" + bRet);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示验证码dialog
	 * 
	 * @param response
	 *            响应结果
	 */
	private void showCaptchaDialog(JSONObject response) {
		EventTracker.onEvent(TransDetailActivity.this, "usable_money_recharge_result", "W_" + productInfo.getName());
		Logger.debug("code 2001,联动充值等待验证码");
		// The loader and its timeout are cleared here because the flow now waits on user input
		// rather than on a reply.
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog.cancel();
			timeoutHandler.removeMessages(timeoutMessage);
		}
		// The SMS dialog gets need_money in whole cents, rounded; for example "50.5" becomes
		// 5050.
		SmsCodeDialog smsDialog = new SmsCodeDialog(context, chargeUrl,
				"" + StringUtil.toCents(accountPayInfo.getNeed_money()), "", new SmsCodeDialog.SmsCodeListener() {
					@Override
					public void onConfirm(String code) {
						// The code is stored so that the `rechargeWithCard` call right after it
						// adds the code to the request once.
						captcha = code;
						Logger.debug("获取到code");
						rechargeWithCard();
					}

					@Override
					public void onCancel() {
						captchaDialog.dismiss();
						captchaDialog.cancel();
					}

					@Override
					public void onTrial(JSONObject result) {
						// Each server-driven branch of the SMS dialog closes it first, then shows
						// a retry dialog, a bind-card tip, or switches to third-party
						// authorisation.
						if(captchaDialog!=null)captchaDialog.dismiss();	
						try {
							alertDialog = DialogUtils.showLabeledActionDialog(TransDetailActivity.this, result.getString("message"), "放弃", "重试",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											alertDialog.dismiss();
											captcha = null;
											rechargeWithCard();
										}
									});
						} catch (JSONException e) {
						}
					}
					
					@Override
					public void onBindCard(final JSONObject result) {
						if(captchaDialog!=null)captchaDialog.dismiss();	
						try {
							alertDialog = DialogUtils.showConfirmDialog(TransDetailActivity.this, result.getString("bind_card_tip"), "确定", new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
									handleResponse(result);
								}
							});
						} catch (JSONException e) {
						}
					}
					
					@Override
					public void onSwitch(JSONObject data) {
						if(captchaDialog!=null)captchaDialog.dismiss();
						payAuth3(data);
					}
				}, selectedBankCard.getBind_phone());
		// The keyboard is hidden only when a view has focus.
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			inputmanger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		// `captchaDialog` is assigned only here, after the dialog is shown; the callbacks above
		// use it to dismiss the dialog.
		captchaDialog = smsDialog.showDialog(TransDetailActivity.this);
	}

	/**
	 * 跳转到投资成功界面
	 */
	private void openInvestSuccess(InvestResultInfo investResultInfo, JSONObject tips) {
		Intent intent = new Intent(TransDetailActivity.this, InvestSuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("investInfoSerKey", investResultInfo);
		if (tips != null && !StringUtil.isEmpty(tips.toString())) {
			Logger.debug(tips.toString());
			bundle.putParcelable("investInfoTipKey", JsonUtil.fromJson(tips.toString(), InvestTips.class));
			Logger.debug(JsonUtil.fromJson(tips.toString(), InvestTips.class).getShare_url());
		}
		intent.putExtras(bundle);
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		startActivity(intent);
	}
	
	
	/**
	 * 跳转到充值等待界面
	 */
	@Override
	protected void toChargeWaiting() {
		try {
			JSONObject data = new JSONObject(payParams);
			Intent intent = new Intent();
			intent.setClass(TransDetailActivity.this, ChargeWaitingActivity.class);
			intent.putExtra("no_order",data.optString("no_order"));
			intent.putExtra("info_order", data.optString("info_order"));
			intent.putExtra("call_source", "charge");
			intent.putExtra("fromTag", "fromInvest");
			intent.putExtra("third_platform", data.optString("third_platform"));
			startActivityForResult(intent, CHARGE_REQUEST_CODE);
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.showShortToast(context, "");
		}
	}
	
	/**
	 * Checks three preferences in order: real verify, card bind and pay password. For the first
	 * one not equal to "1", it shows the register gift dialog with index 0, 1 or 2 and dismisses
	 * the board; only that first failing check acts.
	 */
	private void checkAccountStatus() {
		if (!KDLCApplication.instance.isPreferenceEqual("real_verify_status", "1")) {
			DialogUtils.showRegisterGiftDialog(TransDetailActivity.this, 0);
			paymentBoard.dismiss();
			return;
		} else if (!KDLCApplication.instance.isPreferenceEqual("card_bind_status", "1")) {
			DialogUtils.showRegisterGiftDialog(TransDetailActivity.this, 1);
			paymentBoard.dismiss();
			return;
		} else if (!KDLCApplication.instance.isPreferenceEqual("set_paypwd_status", "1")) {
			DialogUtils.showRegisterGiftDialog(TransDetailActivity.this, 2);
			paymentBoard.dismiss();
			return;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code under this request code triggers a new pay-mode request after 300 ms, so
		// the balance and cards are refreshed.
		if (requestCode == CHARGE_REQUEST_CODE) {
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					requestPayMode();
				}
			}, 300);
		}
	}
	
	/**
	 * 余额不足充值成功回调函数
	 */
	@Override
	protected void onChargeSuccess() {
		// Only logs the recharge event.
		EventTracker.onEvent(TransDetailActivity.this, "usable_money_recharge_result", "Y_" + productInfo.getName());
	}
	
	/**
	 * Code "0" parses the data into `depositCheckBean` and continues in `handleDepositCheck`; when
	 * parsing yields null, nothing further is shown. Other codes show the server message.
	 */
	private ResponseCallback<HttpResponse2> depositCheckCallback = new ResponseCallback<HttpResponse2>() {

		@Override
		public void onFiltered() {
			Logger.warn("=====msg", "投资检查支付的回调结果  ==  " + "调用onViewResume：onViewResume");
		}

		@Override
		public void onSuccess(HttpResponse2 response) {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			if ("0".equals(response.getCode())) {
				depositCheckBean = JsonUtil.fromJson(
						response.getData(), DepositInvestCheckBean.class);
				if (depositCheckBean != null) {
					Logger.info("=====msg",
							"投资检查支付的回调结果 onSuccess： " + response.getData().toString());
					alertDialog = DialogUtils.showLoadingDialog(TransDetailActivity.this,
							"校验成功...");
					handleDepositCheck();
				}
			} else {
				Logger.warn("=====msg:", " 检查支付： code !=0");
				DialogUtils.showMessageDialog(TransDetailActivity.this,
						response.getMessage());
			}
		}

		@Override
		public void onFailure(HttpError error) {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			// Error code -2 shows the login dialog; other errors show their message.
			if (error.getCode() == -2) {
				alertDialog = DialogUtils.showLoginDialog(TransDetailActivity.this);
			} else {
					DialogUtils.showMessageDialog(TransDetailActivity.this,
							error.getMessage());
			}

			Logger.warn("=====msg",
					"投资检查支付的回调结果error： " + error.toString());
		}
	};

	/**
	 * A `recharge_money` above 0 opens the charge dialog, whose action leads to the deposit
	 * recharge screen; 0 or less goes to the purchase confirm. For example, "0.00" parses to 0 and
	 * skips the recharge. Text that is not numeric throws.
	 */
	private void handleDepositCheck() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		if(depositCheckBean!=null){
			if(Double.parseDouble(depositCheckBean.getRecharge_money())>0){
				alertDialog = DepositDialogs.showChargeMoneyDialog(TransDetailActivity.this,
						String.valueOf(investMoney), depositCheckBean, productInfo.getName(),
						"", depositClickListener);
			}else{
				confirmInvestWithoutDeposit();
			}
		}
		
	}

	/**
	 * 跳转至存管充值界面
	 */
	private View.OnClickListener depositClickListener = new OnClickListener() {

		// Passes the bind phone, bind id, formatted recharge amount and the verification target to
		// the deposit screen. It is started without a request code, so nothing here resumes the
		// purchase on return.
		@Override
		public void onClick(View v) {
			if(alertDialog != null){
				alertDialog.dismiss();
			}
			Intent depositIntent = new Intent(TransDetailActivity.this,
					UserDepositActivity.class);
			depositIntent.putExtra("bind_phone", depositCheckBean.getBind_phone());
			depositIntent.putExtra("id", depositCheckBean.getBind_id());
			depositIntent.putExtra("amount", StringUtil.formatMoney(depositCheckBean.getRecharge_money()));
			depositIntent.putExtra("toTag", UserDepositActivity.TO_VERIFICATION);
			startActivity(depositIntent);
		}
	};



	/**
	 * 是否购买项目
	 */
	private void confirmInvestWithoutDeposit() {
		kdbPayFlag = "0";
		DepositDialogs.showCancelConfirmDialog(TransDetailActivity.this, "是否要购买此项目?",null,
				"确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						submitPayment("");
					}
				});
	}

	private View.OnClickListener detailClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The old id must parse as a long; text that is not numeric throws.
			Intent intent = new Intent(TransDetailActivity.this, ProductDetailActivity.class);
			intent.putExtra("productId", Long.parseLong(cessionInfo.getOldId()));
			intent.putExtra("productName", cessionInfo.getName());
			startActivity(intent);
		}
	};

	/**
	 * `RapidClickGuard` drops repeated taps. The 1012 dialog also calls this listener directly to
	 * restart the flow with the new amount.
	 */
	private View.OnClickListener payClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!RapidClickGuard.isRapidClick()) {
				// 存管项目先做投资校验
				if (isDepositProject) {
					checkInvest();
				} else {
					requestPayMode();
				}
			}
		}
	};

	/**
	 * After a confirm dialog, sends a GET to `cancelUrl` with the listing's invest id. Code 0
	 * toasts, broadcasts `CANCEL_TRANSFER_REFRESH` and closes the screen. Other codes show the
	 * message, and network errors are split into no-connection and other failures.
	 */
	private OnClickListener cancelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!RapidClickGuard.isRapidClick()){
				alertDialog = DialogUtils.showDualActionDialog(TransDetailActivity.this, false, new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.cancel();
						alertDialog = DialogUtils.showLoadingDialog(TransDetailActivity.this, "正在取消...");
						HttpParams params = new HttpParams();
						params.add("invest_id", "" + cessionInfo.getInvestId());
						httpGetWithErrorListener(cancelUrl, params, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								handleCancelResult(response);
							}
							
							void handleCancelResult(JSONObject response){
							alertDialog.cancel();
							try {
								if(response.getInt("code")==0){
									DialogUtils.showShortToast(context, "取消转让成功");
									Intent intent=new Intent("CANCEL_TRANSFER_REFRESH"); 
									sendBroadcast(intent);
									finish();
								}else{
									DialogUtils.showMessageDialog(TransDetailActivity.this,
											response.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								DialogUtils.showShortToast(context, "");
							}
						}
						},new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								alertDialog.cancel();
								if (NoConnectionError.class.isInstance(error)) {
									DialogUtils.showShortToast(context, "网络未连接，请检查网络设置后再试");
								} else {
									DialogUtils.showShortToast(context, "网络出错，请稍后再试");
								}
							}
						});
					}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
				}
			}, "是否取消转让?", "是", "否", false);
			}
			
		}
	};

	/**
	 * Created when the activity is constructed, so it exists before `payAuth3` can pass it to
	 * `MobileSecurePayer`; quick pay gets its own handler from a separate `createPayHandler` call.
	 */
	private Handler payHandler = createPayHandler();
}
