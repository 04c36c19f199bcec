/*
 * A popup for paying an investment: it shows the amount, picks a payment source from the account's
 * pay mode, collects a six-digit password from a custom number keypad and reports results through
 * two callbacks. One inflated layout holds two panels. The first shows the current source and the
 * password circles; the second lists other sources: a pseudo entry with bank id "kdb", the user's
 * cards and, optionally, an add-card row. Tapping the source row builds the second panel once and
 * flips to it with a rotation. Choosing "kdb" flips back and redraws the first panel, while other
 * choices close the popup. dismiss() only really closes when isPressClose was set first; otherwise
 * it steps back one panel, so every internal close sets that flag before calling it.
 */
package com.solvino.koudailicai.lib.ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.SelectPayAdapter;
import com.solvino.koudailicai.domain.UserAccountPayInfo;
import com.solvino.koudailicai.domain.UserBankCardInfo;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.animation.CustomerInterpolatorAnimation;
import com.solvino.koudailicai.lib.ui.animation.RotateYAnimation;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.bankcard.AddBankCardActivity;
import com.solvino.koudailicai.view.selfcenter.password.BackPasswordActivity;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import java.util.ArrayList;
import java.util.List;

public class CustomSelectPaymentBoard extends PopupWindow {

	/**
	 * True from API 11 up. The flip animations call setScaleX, setScaleY and setAlpha, which exist
	 * only from that level, so older devices swap the panels instantly instead.
	 */
	private static final boolean versionUpGingerbread = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? true : false;

	/**
	 * Kept only for the getter; the setter also pushes it into voucherTip.
	 */
	private String vouhcerTipMsg;

	// 选支付方式
	private static final int STATUS_YE_GOU = 1; // 只有余额，一个银行卡,输入密码,完成交易页面
	private static final int STATUS_YEZERO_KDB_GOU = 2; // 余额为0，使用口袋宝
	private static final int STATUS_YEZERO_KDB_BUGOU = 3; // 余额为0，口袋宝不够，使用银行卡支付,选银行卡页面
	private static final int STATUS_YEZ_AND_KDB_GOU = 4; // 余额加口袋宝支付，使用口袋宝支付页面，完成交易页面
	private static final int STATUS_YEZ_AND_KDB_BUGOU = 5; // 余额加口袋宝支付，使用银行卡支付,选银行卡页面
	/**
	 * Mapped from pay_mode in initStatus. updateWindow1 compares status with the literals 1 to 6
	 * rather than these names, so the values must stay as they are.
	 */
	private static final int STATUS_YYDB_NEW = 6;

	private Activity mActivity;

	/**
	 * Set once by initStatus in the constructor; it is 0 only before that call.
	 */
	private int status = 0;

	private CustomPasswordEditText customPasswordEditText;
	private KeyboardNumberUtil mKeyboardNumberUtil;
	private LinearLayout llCustomerKb;

	private RelativeLayout pop_window;
	private LinearLayout top_paywindow;
	private LinearLayout top_paywindow2;

	/**
	 * Distance of the flip progress from its midpoint, from 0 to 0.5. Both flip listeners share it
	 * to derive scale and alpha.
	 */
	private float ratio;
	/**
	 * Read from a string preference in initView and used only to size the popup.
	 */
	private int screenHeight;

	private OnInputFinish onFinish;
	private TextView voucherTip;

	/**
	 * True while a flip runs; backPressedHandler ignores back presses until the listener sees
	 * progress 1f and clears it.
	 */
	private boolean isAnimationing;
	/**
	 * Guards updateWindow2, which appends to userBankCardInfos, so the list is built only once.
	 */
	private boolean secondHasInit;
	/**
	 * One-shot flag read and reset by dismiss(): when set, the popup closes; when clear, dismiss()
	 * only steps back a panel.
	 */
	private boolean isPressClose;

	/*-- 第一个布局 --*/

	// 确认按钮
	private TextView tv_confirm;

	// 项目name，支付金额，忘记密码按钮
	private TextView project_name, payment_num, forget_password;

	// 取消按钮
	private RelativeLayout payment_cancel_lay;

	// 选择支付方式
	private KDLCImageView pay_icon;
	private RelativeLayout select_pay_lay;
	private ImageView select_icon;
	private TextView pay_num;

	private RelativeLayout select_payment_lay_01;

	private TextView pay_num_01;

	/*-- 第二个布局 --*/

	// 还需金额提示
	private TextView invest_need_money;

	// 用户余额
	private TextView user_remain_money;

	// 银行卡列表
	private ListView listView;

	// 返回按钮，返回到输入密码界面
	private RelativeLayout payment_back_lay;
	private ImageView payment_back;

	/*-- 数据 --*/

	// 用于展示的银行卡信息
	private UserBankCardInfo showBankInfo;

	// 用户账户支付信息
	private UserAccountPayInfo userAccountPayInfo;

	// 口袋宝支付标记
	private String is_kdb_pay;

	/**
	 * When true, no "kdb" pseudo entry is prepended, so row 0 is a real card and every row with
	 * maintain_time "1" can be tapped.
	 */
	private boolean isKdb;

	// 口袋宝是否可用
	private boolean canSelect;

	// 判断当前余额是否足够投资当前产品
	private boolean isMoneyEnough = true;

	// 银行卡列表
	private List<UserBankCardInfo> userBankCardInfos = new ArrayList<UserBankCardInfo>();

	// 适配器
	private SelectPayAdapter selectPayAdapter;

	/**
	 * Receives the chosen source. updateWindow1 also calls it at once with a "kdb" pseudo card in
	 * statuses 2 and 4, so the caller knows the source before any tap.
	 */
	private OnGetBankCardInfo onGetBankCardInfo;

	public String getVouhcerTipMsg() {
		return vouhcerTipMsg;
	}

	/**
	 * voucherTip is bound in initView, so this works only after construction. The text is rendered
	 * as HTML markup through Html.fromHtml.
	 */
	public void setVouhcerTipMsg(String vouhcerTipMsg) {
		this.vouhcerTipMsg = vouhcerTipMsg;
		voucherTip.setVisibility(View.VISIBLE);
		voucherTip.setText(Html.fromHtml(vouhcerTipMsg));
	}

	public RelativeLayout getSelect_pay_lay() {
		return select_pay_lay;
	}

	/**
	 * Replaces only the field. Click listeners set by updateWindow1 stay on the view that was
	 * bound from the layout.
	 */
	public void setSelect_pay_lay(RelativeLayout select_pay_lay) {
		this.select_pay_lay = select_pay_lay;
	}

	// 密码
	private StringBuffer password = new StringBuffer();

	/**
	 * userAccountPayInfo must be non-null, because initStatus reads its pay mode straight away.
	 * The callbacks are stored before initView because updateWindow1 may call onGetBankCardInfo
	 * during construction.
	 */
	public CustomSelectPaymentBoard(final Activity mActivity, final OnInputFinish onFinish, String projectName,
			String investNum, final UserAccountPayInfo userAccountPayInfo, TitleView titleView, OnGetBankCardInfo onGetBankCardInfo, String is_kdb_pay,
			boolean isKdb) {
		super(mActivity);
		this.onFinish = onFinish;
		this.mActivity = mActivity;
		this.userAccountPayInfo = userAccountPayInfo;
		this.onGetBankCardInfo = onGetBankCardInfo;
		this.is_kdb_pay = is_kdb_pay;
		this.isKdb = isKdb;

		isAnimationing = false;
		secondHasInit = false;
		isPressClose = false;

		// Must run before initView, since updateWindow1 branches on status.
		initStatus();
		initView(mActivity, mActivity, projectName, investNum, this.userAccountPayInfo);
	}

	/**
	 * Example: pay_mode 3 gives status 3. Any value outside 1 to 6, such as 0 or 7, falls back to
	 * status 1, the balance-only page.
	 */
	private void initStatus() {
		switch (userAccountPayInfo.getPay_mode()) {
		case 1:
			status = STATUS_YE_GOU;
			break;
		case 2:
			status = STATUS_YEZERO_KDB_GOU;
			break;
		case 3:
			status = STATUS_YEZERO_KDB_BUGOU;
			break;
		case 4:
			status = STATUS_YEZ_AND_KDB_GOU;
			break;
		case 5:
			status = STATUS_YEZ_AND_KDB_BUGOU;
			break;
		case 6:
			status = STATUS_YYDB_NEW;
			break;
		default:
			status = STATUS_YE_GOU;
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void initView(final Activity activity, Context context, String projectName, String investNum,
			UserAccountPayInfo userAccountPayInfo) {

		// The preference must hold an integer string, otherwise parseInt throws and construction
		// fails.
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Both panels live in this one view; switching between them is done only by toggling the
		// visibility of top_paywindow and top_paywindow2.
		View v = layoutInflater.inflate(R.layout.custom_selectpayment_board, null);

		/*-- 第一个布局 --*/
		voucherTip = (TextView) v.findViewById(R.id.voucherTip);
		pop_window = (RelativeLayout) v.findViewById(R.id.pop_window);

		project_name = (TextView) v.findViewById(R.id.project_name);
		tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
		payment_num = (TextView) v.findViewById(R.id.payment_num);
		forget_password = (TextView) v.findViewById(R.id.forget_password);
		payment_cancel_lay = (RelativeLayout) v.findViewById(R.id.payment_cancel_lay);

		pay_icon = (KDLCImageView) v.findViewById(R.id.pay_icon);
		select_pay_lay = (RelativeLayout) v.findViewById(R.id.select_pay_lay);
		select_icon = (ImageView) v.findViewById(R.id.select_icon);
		pay_num = (TextView) v.findViewById(R.id.pay_num);

		select_payment_lay_01 = (RelativeLayout) v.findViewById(R.id.select_payment_lay_01);
		pay_num_01 = (TextView) v.findViewById(R.id.pay_num_01);

		top_paywindow = (LinearLayout) v.findViewById(R.id.top_paywindow);
		customPasswordEditText = (CustomPasswordEditText) v.findViewById(R.id.custom_rect);
		// Starts with no filled circles; the count always mirrors password.length().
		customPasswordEditText.setCircleNum(0);

		/*-- 第二个布局 --*/
		top_paywindow2 = (LinearLayout) v.findViewById(R.id.top_paywindow2);

		payment_back_lay = (RelativeLayout) v.findViewById(R.id.payment_back_lay);
		invest_need_money = (TextView) v.findViewById(R.id.invest_need_money);
		user_remain_money = (TextView) v.findViewById(R.id.user_remain_money);

		payment_back = (ImageView) v.findViewById(R.id.payment_back);

		listView = (ListView) v.findViewById(R.id.select_payment_list);

		// 设置弹出窗体的动画和View
		this.setAnimationStyle(R.style.PopupAnimationMember);
		this.setContentView(v);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(screenHeight - (int) (screenHeight * 0.08));
		// 设置透明背景
		this.setBackgroundDrawable(new ColorDrawable(0));

		// Being focusable lets the popup take key input, so back presses reach dismiss(). The
		// override turns those presses into a step back between panels.
		this.setFocusable(true);
		this.setTouchable(true);

		payment_cancel_lay.setOnClickListener(mFirstClickListener);
		forget_password.setOnClickListener(mFirstClickListener);
		customPasswordEditText.setOnClickListener(mFirstClickListener);

		llCustomerKb = (LinearLayout) v.findViewById(R.id.llCustomerKb);
		// The keypad is built inside llCustomerKb; its key presses arrive through the listener set
		// below rather than through an EditText.
		mKeyboardNumberUtil = new KeyboardNumberUtil(activity, llCustomerKb, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER, null);
		mKeyboardNumberUtil.setmKeyboardClickListenr(new KeyboardNumberUtil.KeyboardNumberClickListener() {
			@Override
			public void onAnimationEnd() {
			}

			@Override
			public void handleHideEt(EditText obj, int position) {
			}

			@Override
			public void clickDelete() {
				// Deleting on an empty buffer changes nothing but still redraws the circles.
				if (!StringUtil.isEmpty(password.toString()) && password.length() != 0) {
					password.deleteCharAt(password.length() - 1);
				}

				customPasswordEditText.setCircleNum(password.length());
				customPasswordEditText.invalidate();
			}

			@Override
			public void click(String key) {
				// Each key press appends one character, and the circle count follows the buffer
				// length.
				password.append(key);
				customPasswordEditText.setCircleNum(password.length());
				if (!StringUtil.isEmpty(password.toString()) && password.length() > 6) {

				} else {
					customPasswordEditText.invalidate();
				}
				// 输满6位后延迟关闭并回调密码
				if (password.length() == 6 && onFinish != null) {
					// The 300 ms delay lets the sixth circle draw before the popup closes. The
					// runnable checks the length again, so a delete inside the delay (length 5)
					// cancels the submit. Extra keys typed meanwhile are dropped by substring(0,
					// 6).
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (!StringUtil.isEmpty(password.toString()) && password.length() >= 6) {

								isPressClose = true;
								// The flag is set before dismiss so the override closes the popup
								// rather than flipping panels.
								CustomSelectPaymentBoard.this.dismiss();

								String enteredPassword = password.substring(0, 6);
								// The buffer is cleared before the callback so a reused board
								// starts empty.
								password.setLength(0);
								onFinish.onFinished(enteredPassword);
							}
						}
					}, 300);
				}
			}

			@Override
			public void postHideEt() {

			}
		});

		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shown only in statuses 3 and 5. It reports showBankInfo, which updateWindow1 set
				// to the first card; picking a row in the list does not change it.
				onGetBankCardInfo.onGetBankCardInfo(showBankInfo);

				isPressClose = true;
				CustomSelectPaymentBoard.this.dismiss();
			}
		});

		project_name.setText(projectName);
		// investNum (yuan) must parse as a number. Whole amounts drop the decimals ("100.0" → ¥100).
		// Fractional ones show two decimals.
		double num = Double.parseDouble(investNum);
		int wholeNum = (int) num;
		if (num == wholeNum) {
			payment_num.setText("¥" + wholeNum);
		} else {
			payment_num.setText("¥" + StringUtil.formatMoney(num));
		}

		updateWindow1();

	}

	/**
	 * Draws the first panel for the current status. Statuses 1, 2 and 4 show the keypad for a
	 * password. Statuses 3 and 5 hide it and show the confirm button. Status 6 hides both. It runs
	 * again after a "kdb" list choice, redrawing from status, which that choice does not change.
	 */
	private void updateWindow1() {
		if (this.userAccountPayInfo != null) {
			// The source row gets no click listener here, so the second panel cannot be opened in
			// this status.
			if (status == 1) { // 余额付款

				EventTracker.onEvent(mActivity, "Invest_payment", "余额支付_" + project_name.getText().toString());
				pay_num.setText("余额支付(账户余额:" + userAccountPayInfo.getUsable_money() + "元)");
				select_pay_lay.setOnClickListener(null);
				pay_icon.setImageSrc(R.drawable.invest_yue_select);
				select_icon.setVisibility(View.INVISIBLE);

				isMoneyEnough = true;
				mKeyboardNumberUtil.showKeyboard();
			} else if (status == 2) { // 口袋宝支付
				EventTracker.onEvent(mActivity, "Invest_payment", "余额支付_" + project_name.getText().toString());
				pay_num.setText("口袋宝余额:" + userAccountPayInfo.getKdb_money() + "元");
				select_pay_lay.setOnClickListener(selectPayListener);
				pay_icon.setImageSrc(R.drawable.koudaibao_icon_red);
				select_icon.setVisibility(View.VISIBLE);

				isMoneyEnough = true;
				mKeyboardNumberUtil.showKeyboard();

				// The pseudo card carries only bank id "kdb"; the caller gets it now because no
				// list choice happens first in this status.
				UserBankCardInfo temp = new UserBankCardInfo();
				temp.setBank_id("kdb");
				onGetBankCardInfo.onGetBankCardInfo(temp);

			} else if (status == 3) { // 银行卡支付
				// Statuses 3, 5 and 6 need a non-empty card list; get(0) throws on an empty one.
				showBankInfo = userAccountPayInfo.getUserBankCardInfos().get(0);
				pay_num.setText(showBankInfo.getBank_name() + "(" + showBankInfo.getTail_number() + "):"
						+ userAccountPayInfo.getNeed_money() + "元");
				select_pay_lay.setOnClickListener(selectPayListener);

				// A bundled icon is used when one is mapped to the bank id. When only the default
				// logo maps, the card's remote icon URL is loaded instead, if it is non-empty.
				if (StringUtil.getBankIcon(showBankInfo.getBank_id()) == R.drawable.logo_default_bank) {
					if (!StringUtil.isEmpty(showBankInfo.getIcon())) {
						KDLCApplication.getDatabase().displayImage(mActivity,
								new ImageOptions.Builder().setUrl(showBankInfo.getIcon()).setImageView(pay_icon).build());
					} else {
						pay_icon.setImageSrc(R.drawable.logo_default_bank);
					}
				} else {
					pay_icon.setImageSrc(StringUtil.getBankIcon(showBankInfo.getBank_id()));
				}

				select_icon.setVisibility(View.VISIBLE);
				isMoneyEnough = true;
				mKeyboardNumberUtil.hideKeyboard(false);
				tv_confirm.setVisibility(View.VISIBLE);
				customPasswordEditText.setVisibility(View.GONE);

			} else if (status == 4) { // 余额+口袋宝支付

				EventTracker.onEvent(mActivity, "Invest_payment", "余额支付_" + project_name.getText().toString());
				select_payment_lay_01.setVisibility(View.VISIBLE);
				pay_num_01.setText("账户余额支付:" + userAccountPayInfo.getUsable_money() + "元");
				pay_num.setText("口袋宝支付:" + userAccountPayInfo.getNeed_money() + "元");
				select_pay_lay.setOnClickListener(selectPayListener);
				pay_icon.setImageSrc(R.drawable.koudaibao_icon_red);
				select_icon.setVisibility(View.VISIBLE);

				isMoneyEnough = true;
				mKeyboardNumberUtil.showKeyboard();

				UserBankCardInfo temp = new UserBankCardInfo();
				temp.setBank_id("kdb");
				onGetBankCardInfo.onGetBankCardInfo(temp);

			} else if (status == 5) { // 余额+银行卡支付
				showBankInfo = userAccountPayInfo.getUserBankCardInfos().get(0);

				pay_num.setText(showBankInfo.getBank_name() + "(" + showBankInfo.getTail_number() + "):"
						+ userAccountPayInfo.getNeed_money() + "元");

				select_pay_lay.setOnClickListener(selectPayListener);

				select_payment_lay_01.setVisibility(View.VISIBLE);
				pay_num_01.setText("账户余额支付:" + userAccountPayInfo.getUsable_money() + "元");
				pay_icon.setImageSrc(StringUtil.getBankIcon(showBankInfo.getBank_id()));
				select_icon.setVisibility(View.VISIBLE);

				isMoneyEnough = true;
				mKeyboardNumberUtil.hideKeyboard(false);

				tv_confirm.setVisibility(View.VISIBLE);
				customPasswordEditText.setVisibility(View.GONE);
			} else if (status == 6) { // 预约口袋宝

				showBankInfo = userAccountPayInfo.getUserBankCardInfos().get(0);
				pay_num.setText(showBankInfo.getBank_name() + "(" + showBankInfo.getTail_number() + "):"
						+ userAccountPayInfo.getNeed_money() + "元");

				pay_icon.setImageSrc(StringUtil.getBankIcon(showBankInfo.getBank_id()));

				select_icon.setVisibility(View.INVISIBLE);
				select_pay_lay.setOnClickListener(null);

				isMoneyEnough = true;

				tv_confirm.setVisibility(View.GONE);
				mKeyboardNumberUtil.hideKeyboard(false);

				customPasswordEditText.setVisibility(View.GONE);

			} else if (StringUtil.toDouble(userAccountPayInfo.getNeed_money()) > 0) {
				EventTracker.onEvent(mActivity, "Invest_payment", "余额+银行卡_" + project_name.getText().toString());
				pay_num.setText("账户余额不足，请选用其他支付方式");
				select_pay_lay.setOnClickListener(selectPayListener);
				pay_icon.setImageSrc(R.drawable.invest_yue);
				select_icon.setVisibility(View.VISIBLE);

				isMoneyEnough = false;
				mKeyboardNumberUtil.hideKeyboard(false);
			}

		}

	}

	/**
	 * Builds the list panel in a fixed order: the pseudo "kdb" row (unless isKdb), then the
	 * account's cards, then the add-card row when flagged. It appends to userBankCardInfos, so it
	 * relies on secondHasInit to run once.
	 */
	private void updateWindow2() {
		secondHasInit = true;

		if (userAccountPayInfo != null) {
			invest_need_money.setText("还需" + userAccountPayInfo.getNeed_money() + "元,请点击下方选择");
			user_remain_money.setText("¥" + StringUtil.formatMoney(StringUtil.toDouble(userAccountPayInfo.getUsable_money())));

			// Example: need 500 and kdb balance 300 gives 500 > 300, so canSelect is false and row
			// 0 ignores taps.
			if (StringUtil.toDouble(userAccountPayInfo.getNeed_money()) > StringUtil.toDouble(userAccountPayInfo.getKdb_money())) {
				canSelect = false;
			} else {
				canSelect = true;
			}
		}

		if (!isKdb) {
			UserBankCardInfo temp = new UserBankCardInfo();
			temp.setBank_id("kdb");
			temp.setBank_name("口袋宝余额:");
			temp.setId("0");
			// tail_number is reused to carry the pseudo entry's balance for the adapter to show.
			temp.setTail_number(userAccountPayInfo.getKdb_money());
			// maintain_time "1" is what the item click handler requires before a row reacts to a
			// tap.
			temp.setMaintain_time("1");

			if (canSelect) {
				// third_platform records whether the pseudo entry can be chosen: "1" when the
				// balance covers the need, "0" otherwise.
				temp.setThird_platform("1");
			} else {
				temp.setThird_platform("0");
			}

			userBankCardInfos.add(temp);
		}

		if (userAccountPayInfo != null && userAccountPayInfo.getUserBankCardInfos() != null) {
			userBankCardInfos.addAll(userAccountPayInfo.getUserBankCardInfos());

			// Only flag value 1 appends the add-card row, which is told apart by bank id "addBank"
			// and id "-1".
			if (userAccountPayInfo.getAdd_card_flag() == 1) {
				UserBankCardInfo addCard = new UserBankCardInfo();
				addCard.setBank_id("addBank");
				addCard.setBank_name("点击添加新银行卡");
				addCard.setId("-1");
				addCard.setTail_number("-1");
				addCard.setMaintain_time("1");
				userBankCardInfos.add(addCard);

			}

		}

		selectPayAdapter = new SelectPayAdapter(mActivity, R.layout.selectpay_list_item, userBankCardInfos);
		listView.setAdapter(selectPayAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With isKdb there is no pseudo row at position 0, so no canSelect check is made.
				if (isKdb) {
					if ("1".equals(userBankCardInfos.get(position).getMaintain_time())) {
						if ("addBank".equals(userBankCardInfos.get(position).getBank_id())) {
							EventTracker.onEvent(mActivity, "Tender_Add_Card");

							Intent intent = new Intent();
							intent.setClass(mActivity, AddBankCardActivity.class);
							intent.putExtra("fromTag", "fromInvest");
							// Request code 101 reaches the host activity's onActivityResult; the
							// popup closes right after.
							mActivity.startActivityForResult(intent, 101);

							isPressClose = true;
							CustomSelectPaymentBoard.this.dismiss();
						} else {

							UserBankCardInfo temp = userBankCardInfos.get(position);
							onGetBankCardInfo.onGetBankCardInfo(temp);

							// A "kdb" choice sets is_kdb_pay, flips back to the first panel and
							// redraws it. Any other card closes the popup.
							if (temp != null && "kdb".equals(temp.getBank_id())) {
								is_kdb_pay = "1";
								backPressedHandler();
								updateWindow1();
							} else {
								isPressClose = true;
								CustomSelectPaymentBoard.this.dismiss();
							}
						}
					}
				} else {
					// 口袋宝余额不足时第一项不可选
					if (position == 0 && !canSelect) {

					} else {
						// Rows whose maintain_time is not "1" ignore taps.
						if ("1".equals(userBankCardInfos.get(position).getMaintain_time())) {
							if ("addBank".equals(userBankCardInfos.get(position).getBank_id())) {
								EventTracker.onEvent(mActivity, "Tender_Add_Card");

								Intent intent = new Intent();
								intent.setClass(mActivity, AddBankCardActivity.class);
								intent.putExtra("fromTag", "fromInvest");
								mActivity.startActivityForResult(intent, 101);

								isPressClose = true;
								CustomSelectPaymentBoard.this.dismiss();
							} else {

								UserBankCardInfo temp = userBankCardInfos.get(position);
								onGetBankCardInfo.onGetBankCardInfo(temp);
								if (temp != null && "kdb".equals(temp.getBank_id())) {
									is_kdb_pay = "1";
									backPressedHandler();
									updateWindow1();
								} else {
									isPressClose = true;
									CustomSelectPaymentBoard.this.dismiss();
								}
							}
						}
					}
				}

			}
		});

		// Created only on the first build; updateWindow2 runs once, so the listeners are attached
		// once.
		if (mSecondClickListener == null) {
			mSecondClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					// The layout row closes the whole popup, while the arrow only flips back to
					// the first panel.
					case R.id.payment_back_lay:
						isPressClose = true;
						CustomSelectPaymentBoard.this.dismiss();
						break;
					case R.id.payment_back:
						backPressedHandler();
						break;
					default:
						break;
					}

				}

			};
			payment_back.setOnClickListener(mSecondClickListener);
			payment_back_lay.setOnClickListener(mSecondClickListener);
		}
	}

	private View.OnClickListener mSecondClickListener;

	/**
	 * Handles the first panel's cancel button, password circles and forgot-password link.
	 */
	private View.OnClickListener mFirstClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.payment_cancel_lay:
				// Typed digits are discarded on cancel so they are not sent later.
				password.setLength(0);
				isPressClose = true;
				CustomSelectPaymentBoard.this.dismiss();
				break;
			case R.id.custom_rect:
				// The keypad reopens only while isMoneyEnough is true.
				if (isMoneyEnough) {
					mKeyboardNumberUtil.showKeyboard();
				}
				break;
			case R.id.forget_password:

				EventTracker.onEvent(mActivity, "Tender_Print_Password_ForgetPassword", "TenderClick");
				Intent intent = new Intent(mActivity, BackPasswordActivity.class);
				// The stored username is passed as the phone extra for password recovery.
				intent.putExtra("phone", KDLCApplication.instance.getPreferences().getString("username"));
				intent.putExtra("find_pwd", "find_pay_pwd");
				mActivity.startActivity(intent);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens the list panel: it builds the panel on first use, then flips to it, with animation
	 * where the API allows.
	 */
	private View.OnClickListener selectPayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!secondHasInit) {
				updateWindow2();
			}

			if (versionUpGingerbread) {
				if (mRotateYAnimation12 == null) {
					mRotateListener12 = new RotateYAnimation.InterpolatedTimeListener() {

						@Override
						public void interpolatedTime(float interpolatedTime) {
							// The panels swap at the midpoint, when the view is smallest and fully
							// transparent, so the change is hidden.
							if (interpolatedTime >= 0.5f && top_paywindow2.getVisibility() != View.VISIBLE) {
								top_paywindow.setVisibility(View.GONE);
								top_paywindow2.setVisibility(View.VISIBLE);
							}
							// Example: at t=0 ratio is 0.5, scale is 1.0 and alpha is 1. At t=0.5
							// ratio is 0, scale is 0.8 and alpha is 0. At t=1 it is back to 1.0
							// and 1.
							ratio = Math.abs(0.5f - interpolatedTime);
							pop_window.setScaleX(0.8f + 0.4f * ratio);
							pop_window.setScaleY(0.8f + 0.4f * ratio);
							pop_window.setAlpha(2f * ratio);
							// Only an exact final value of 1f ends the flip and unlocks
							// backPressedHandler.
							if (interpolatedTime == 1f) {
								isAnimationing = false;
							}
						}
					};
					mRotateYAnimation12 = new CustomerInterpolatorAnimation(mRotateListener12);
				}
				isAnimationing = true;
				pop_window.startAnimation(mRotateYAnimation12);
			} else {
				top_paywindow.setVisibility(View.GONE);
				top_paywindow2.setVisibility(View.VISIBLE);
			}

			// The keypad is hidden because the list panel takes no password.
			mKeyboardNumberUtil.hideKeyboard();
		}
	};

	/**
	 * Each listener and animation pair is built lazily on the first flip in its direction and
	 * reused after that.
	 */
	private RotateYAnimation.InterpolatedTimeListener mRotateListener12;
	private CustomerInterpolatorAnimation mRotateYAnimation12;
	private RotateYAnimation.InterpolatedTimeListener mRotateListener21;
	private CustomerInterpolatorAnimation mRotateYAnimation21;

	/**
	 * Called once with the first six keys typed, after the popup has closed.
	 */
	public interface OnInputFinish {
		public void onFinished(String password);
	}

	/**
	 * Receives the chosen payment source, or a pseudo card whose bank id is "kdb".
	 */
	public interface OnGetBankCardInfo {
		public void onGetBankCardInfo(UserBankCardInfo userBankCardInfo);
	}

	/**
	 * Steps back one level. It ignores presses during a flip, flips from the list back to the
	 * first panel, and closes the popup when the first panel is showing.
	 */
	private void backPressedHandler() {
		if (!isAnimationing) {
			if (top_paywindow2.getVisibility() == View.VISIBLE) {
				if (versionUpGingerbread) {
					if (mRotateListener21 == null) {
						mRotateListener21 = new RotateYAnimation.InterpolatedTimeListener() {

							@Override
							public void interpolatedTime(float interpolatedTime) {
								if (interpolatedTime >= 0.5f && top_paywindow.getVisibility() != View.VISIBLE) {
									top_paywindow2.setVisibility(View.GONE);
									top_paywindow.setVisibility(View.VISIBLE);
								}
								ratio = Math.abs(0.5f - interpolatedTime);
								pop_window.setScaleX(0.8f + 0.4f * ratio);
								pop_window.setScaleY(0.8f + 0.4f * ratio);
								pop_window.setAlpha(2f * ratio);
								if (interpolatedTime == 1f) {
									isAnimationing = false;
								}
							}
						};
						mRotateYAnimation21 = new CustomerInterpolatorAnimation(mRotateListener21);
					}
					isAnimationing = true;
					pop_window.startAnimation(mRotateYAnimation21);
				} else {
					top_paywindow2.setVisibility(View.GONE);
					top_paywindow.setVisibility(View.VISIBLE);
				}

			} else if (top_paywindow.getVisibility() == View.VISIBLE) {
				// super.dismiss skips the override, so closing here needs no flag and does not
				// loop back into this method.
				super.dismiss();
			}
		}
	}

	/**
	 * Internal closes set isPressClose and really close; any other dismiss, such as the back key,
	 * is turned into backPressedHandler. The flag is reset each time so the next plain dismiss
	 * steps back again.
	 */
	@Override
	public void dismiss() {
		if (isPressClose) {
			isPressClose = false;
			super.dismiss();
		} else {
			backPressedHandler();
		}
	}
}
