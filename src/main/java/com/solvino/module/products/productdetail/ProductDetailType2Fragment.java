/*
 * Shows one product's detail page and lets the user try out an investment amount. Product data
 * comes first from the fragment arguments, then from the host activity's data listener after each
 * pull-to-refresh or ContextEvent. fillProductData repaints rates, promotion rows, the asset
 * chart, the income table, risk notes, purchase counts and the buy button from that data. The
 * amount can be typed into investEditText or set by dragging seekBar, and the inputSyncing flag
 * records which side is leading so each can update the other without loops. computeIncome fills
 * expectIncomeText and redeemPlans, then posts a message that uiHandler turns into view updates,
 * while messages 3 and 4 drive the pre-sale countdown on the buy button.
 */
package com.solvino.module.products.productdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.module.products.productdetail.adapter.ProductAdAdapter;
import com.solvino.koudailicai.domain.ProductBaseInfo;
import com.solvino.koudailicai.domain.Voucher;
import com.solvino.koudailicai.guide.GuideBuilder;
import com.solvino.koudailicai.guide.NewbieGuide;
import com.solvino.koudailicai.lib.ui.MeasureItselfGridView;
import com.solvino.koudailicai.lib.ui.MeasureItselfListview;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshScrollView;
import com.solvino.koudailicai.util.ActivityStackManager;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.koudailicai.view.invest.NewInvestAccountActivity;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.product.DataLoader;
import com.solvino.koudailicai.view.product.TenderConstructionActivity;
import com.solvino.module.auxiliary.event.ContextEvent;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.main.MainActivity;
import com.solvino.module.products.productdetail.adapter.ColorBlockAdapter;
import com.solvino.module.products.productdetail.adapter.DescExplainAdapter;
import com.solvino.module.products.productdetail.adapter.ExplainAdapter;
import com.solvino.module.products.productdetail.adapter.IncomeAdapter;
import com.solvino.module.products.productdetail.adapter.RiskAdapter;
import com.solvino.module.products.productdetail.bean.AdBean;
import com.solvino.module.products.productdetail.bean.AssetInfoBean;
import com.solvino.module.products.productdetail.bean.InfoBean;
import com.solvino.module.products.productdetail.bean.NewProductResponse;
import com.solvino.module.products.productdetail.bean.RedeemPlanBean;
import com.solvino.module.products.productdetail.bean.RiskInfo;
import com.solvino.module.products.productdetail.bean.VoucherRequestBean;
import com.solvino.module.products.productdetail.view.FlowLinearLayout;
import com.solvino.module.products.productdetail.view.PieView;
import com.solvino.module.products.productdetail.view.PromotionPopupWindow;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.codec.ToastUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the popup's page-load callback so the voucher popup can ask this fragment for further
 * pages through onPageRequested.
 */
public class ProductDetailType2Fragment extends BaseFragment implements
		PromotionPopupWindow.PageLoadListener {
	/**
	 * Same view as contentView, assigned once at inflation; every findViewById lookup goes through
	 * it.
	 */
	private View rootView;
	// 数据加载接口对象
	private DataLoader dataLoader;

	/**
	 * Pull-to-refresh wrapper. Its inner ScrollView, kept in scrollView, is the one scrolled
	 * programmatically by the compute icon and by the newbie guide.
	 */
	private PullToRefreshScrollView refreshScrollView;
	private ScrollView scrollView;
	private RelativeLayout refreshLayout;
	private TextView part1MsgView;
	private TextView aprView;
	private TextView repaymentTypeView;
	private TextView investPeriodView;
	private TextView periodHintView;
	private TextView remainInvestView;
	/**
	 * Shown whenever the product cannot be bought right now (countdown, repaying, repaid) and
	 * hidden again when the buy button becomes active.
	 */
	private TextView checkTransferButton;

	/**
	 * Container whose children are rebuilt on every fillProductData call, with one inflated row
	 * per banner or promotion.
	 */
	private LinearLayout part3Layout;

	private MeasureItselfListview explainListView;
	private TextView arrowMsgView;

	private LinearLayout pieLayout;
	private PieView pieView;
	private TextView pieMsgView;

	private EditText investEditText;
	private TextView earningsView;
	private TextView protocolView;
	private TextView part4HeadView;
	private TextView part4MsgView;
	private TextView riskView;
	private TextView protocolRiskView;
	private MeasureItselfListview riskListView;
	private TextView expectedYearView;
	private TextView holdTimeView;
	private TextView incomeColumnView;
	private View transferView;
	private ListView incomeListView;
	private SeekBar seekBar;
	private MeasureItselfGridView colorBlockGrid;
	private TextView buyStatusView;
	private TextView countView;
	private TextView repaymentView;
	private TextView expectIncomeView;
	private TextView paymentIncomeView;// 单月每月还款
	private TextView monthPaymentView;

	/**
	 * Its click listener is switched between investClickListener and null as the product status
	 * and countdown change, so the grey or red look and the clickability always change together.
	 */
	private TextView investButton;

	private LinearLayout bottomButtonLayout;
	private RelativeLayout investButtonLayout;
	private ImageView computeIcon;

	private TextView minMoneyView;
	private TextView maxMoneyView;

	private LinearLayout lockInfoLayout;
	private ImageView lockInfoIcon;

	private RelativeLayout repayStatusLayout;
	private TextView repayTotalView;
	private TextView repayDayView;
	private TextView repayDayLabelView;
	private ImageView statusIconView;

	// Bundle key
	public final static String KEY_MONTH_PAYMENT = "monthpayment";
	/**
	 * Bundle key under which computeIncome passes the formatted amount that the handler may write
	 * back into the input box.
	 */
	public final static String KEY_MONEY = "money";

	// 三个消息类型
	public static final int MSG_TEXT = 0; // 更新投资金额和预期收益也可能不变
	public static final int MSG_PLAN = 1; // 还款计划,分段计息和利息
	public static final int MSG_INCOME = 2; // 预期收益和利息

	/**
	 * Progress messages carry the target SeekBar progress in arg1. The literal what values 3 and 4
	 * in the handler are the countdown tick and the jump to the alert time.
	 */
	public static final int MSG_PROGRESS = 5; // 设置seekbar

	/**
	 * The promotion popup currently on screen, if any; most promotion clicks dismiss it and create
	 * a new one.
	 */
	private PromotionPopupWindow promotionPopup;

	/**
	 * Set in onAttach by a cast, so this fragment can only be attached to a ProductDetailActivity;
	 * any other host throws ClassCastException there.
	 */
	private ProductDetailActivity activity;

	/**
	 * Process-wide shared instance handed out by getInstance and dropped in onDestroy.
	 */
	private static ProductDetailType2Fragment sInstance;

	public ProductDetailType2Fragment() {
		// nothing
	}

	/**
	 * Reload hook used by pull-to-refresh and by the ContextEvent handler; while it is null, those
	 * reloads do nothing.
	 */
	public DataLoader getDataLoader() {
		return dataLoader;
	}

	public void setDataLoader(DataLoader dataLoader) {
		this.dataLoader = dataLoader;
	}

	/**
	 * Lazily creates the shared fragment and returns the same object on later calls until
	 * onDestroy clears it, after which a fresh one is built.
	 */
	public static ProductDetailType2Fragment getInstance() {

		if (sInstance == null) {
			sInstance = new ProductDetailType2Fragment();
		}
		return sInstance;
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		this.activity = (ProductDetailActivity) activity;
	}

	/**
	 * Ordered rows for part 3: all major activities first as banners, then all promotions, rebuilt
	 * on each fill.
	 */
	private List<AdBean> adBeans;
	private ProductAdAdapter productAddAdapter;

	private NewProductResponse productResponse;
	private ColorBlockAdapter assetAdapter;
	private DescExplainAdapter descExplainAdapter;

	private List<AssetInfoBean> assetInfos;
	private List<InfoBean> profitInfos;
	private List<RiskInfo> riskInfos;
	private ExplainAdapter profitAdapter;
	private RiskAdapter riskInfoAdapter;
	/**
	 * Selects the income model from the profits detail: 0 is simple interest on the minimum
	 * period, 1 is equal monthly repayments, and 2 is a staged redemption plan. Both computeIncome
	 * and the income table switch on it.
	 */
	private int profitsType;

	private int activityScreenHeight;
	private int activityScreenWidth;
	/**
	 * Fraction of the screen width left between the compute icon's side margins. On a 1080 px wide
	 * screen the left margin is (1080 - 992.52) / 2, truncated to 43 px.
	 */
	private double marginRatio = 0.919;
	/**
	 * Share of the screen height used for the compute icon's side length and for the bottom bar's
	 * height.
	 */
	private double iconRatio = 0.07;
	/**
	 * Share of the screen height used for the invest button area, e.g. 192 px on a 1920 px tall
	 * screen.
	 */
	private double heightRatio = 0.1;

	private final int firstSegment = 3;
	private final int secondSegment = 4;
	private final int segmentMax = 1000;

	/**
	 * Amount at the right end of the SeekBar. Typed amounts may exceed it up to upperLimit, but
	 * the slider cannot reach them.
	 */
	private int maxInvestMoney = 1000000;// 最大投资金额
	/**
	 * Amount at the SeekBar midpoint, set to minInvestMoney plus 50000 when data is filled. The
	 * two halves of the bar are scaled separately around it.
	 */
	private double midMoney = 0;
	/**
	 * Typed amounts at or above this value are clamped to it and the text is rewritten.
	 */
	private double upperLimit = 99999999.99;// 投资金额上限
	/**
	 * Minimum investment in display units, taken from the product's minimum divided by 100.
	 * Amounts below it produce no income estimate.
	 */
	private double minInvestMoney = 0;
	/**
	 * Amount added per SeekBar step; it falls back to minInvestMoney when the product has no
	 * increment.
	 */
	private double stepMoney = 0;
	private String fundUrl;// 理财产品
	/**
	 * Endpoint for the paged voucher request, built once in initUrls.
	 */
	private String voucherUrl;

	/**
	 * Applies the results of computeIncome and the countdown to the views. Touch and text
	 * callbacks deliver their work here as messages, so the text box, income list and bar are all
	 * updated in one place.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TEXT:
				// The box is only overwritten while the SeekBar is leading. While the user types,
				// rewriting it would move the cursor and retrigger the text watcher.
				if (inputSyncing) {
					investEditText.setText((msg.getData().getString(KEY_MONEY)));
					investEditText.setSelection(investEditText.getText().length());
				}
				expectIncomeView.setText(expectIncomeText);
				break;
			case MSG_PLAN:
				Logger.debug("LBPRODUCTTYPE==istextchange=" + inputSyncing);
				if (inputSyncing) {
					investEditText.setText((msg.getData().getString(KEY_MONEY)));
					Logger.debug("LBPRODUCTTYPE==MONEY=money");
					investEditText.setSelection(investEditText.getText().length());
				}
				// A new adapter is set each time so the list rebinds the redeemPlans rows that
				// computeIncome has just changed in place.
				IncomeAdapter planAdapter = new IncomeAdapter(activity, redeemPlans);
				incomeListView.setAdapter(planAdapter);
				expectIncomeView.setText(expectIncomeText);
				// Only the equal-repayment model puts a monthly payment in the bundle, so other
				// messages leave paymentIncomeView as it was.
				if (!StringUtil.isEmpty(msg.getData().getString(KEY_MONTH_PAYMENT))) {
					paymentIncomeView.setText("￥"
							+ msg.getData().getString(KEY_MONTH_PAYMENT));
				}
				break;
			case MSG_INCOME:
				if (inputSyncing) {
					investEditText.setText((msg.getData().getString(KEY_MONEY)));
					investEditText.setSelection(investEditText.getText().length());
					Logger.debug("====进来设置了edittext");
				}
				Logger.debug("====进来设置了预期收益");
				IncomeAdapter incomeAdapter = new IncomeAdapter(activity, redeemPlans);
				incomeListView.setAdapter(incomeAdapter);
				expectIncomeView.setText(expectIncomeText);
				break;
			// One-second countdown tick: nowTimeMillis advances by 1000 before the button text is
			// redrawn.
			case 3:
				updateCountdown(1000);
				break;
			// Fired when the alert time is reached. Passing the remaining gap makes nowTimeMillis
			// land exactly on alertTimeMillis, which switches the button into the per-second
			// countdown.
			case 4:
				updateCountdown(alertTimeMillis - nowTimeMillis);
				break;
			case MSG_PROGRESS:
				Logger.debug("设置sb_bar" + msg.arg1);
				// SeekBar clamps values outside 0..max, so an out-of-range arg1 ends up at one of
				// the edges.
				seekBar.setProgress(msg.arg1);
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	private KDLCImageView bannerImage;
	private TextView bannerTitleView;
	private RelativeLayout bannerLayout;

	private RelativeLayout ticketLayout;
	private TextView ticketHeadView;
	private ImageView ticketArrow;
	private FlowLinearLayout ticketFlow;
	private TextView ticketContentView;

	private RelativeLayout normalLayout;
	private TextView normalHeadView;
	private TextView normalContentView;
	private ImageView normalArrow;

	/**
	 * Receives refreshed product data from the host activity, repaints everything from it and then
	 * ends the pull-to-refresh animation. The cast assumes the activity always passes a
	 * NewProductResponse.
	 */
	public ProductDetailActivity.dataListener dataListener = new ProductDetailActivity.dataListener() {
		@Override
		public void onGetDataListener(Object data) {
			productResponse = (NewProductResponse) data;
			fillProductData();
			refreshScrollView.onRefreshComplete();
		}
	};

	// 解决EidtView粘滞问题的标志
	private boolean inputSyncing;
	// 解决EidtView粘滞的问题
	private Runnable resetInputRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs one second after the finger leaves the SeekBar. Progress-driven messages still
			// pending in that window can therefore still write their amount into the box before
			// typing takes over again.
			inputSyncing = false;
			Logger.debug("===547行");
		}
	};
		// 点击计算图标，滚动到sb_bar的位置
		private View.OnClickListener scrollToComputeListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 该图标回到初始位置后，清空输入框、获得焦点并唤起软键盘
				Logger.debug("", "=====sb_bar_loaction[1]==" + seekBarLocation[1] + "===screenHeight/2="
								+ (activityScreenHeight / 2));
				// The icon position is sampled before scrolling and compared 100 ms later with the
				// position captured at first layout. The input is cleared only when the page had
				// not been scrolled away from that initial state.
				computeIcon.getLocationOnScreen(computeLocationNow);
				scrollView.smoothScrollTo(0, seekBarLocation[1]);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (computeLocationNow[1] == computeLocation[1]) {
							InputMethodManager inputm = (InputMethodManager) investEditText.getContext()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							// Typing mode is set first, so clearing the text is handled by the
							// watcher as user input. computeIncome(minInvestMoney) then shows the
							// minimum amount's income, and the keyboard is toggled for the
							// now-focused box.
							inputSyncing = false;
							investEditText.setText("");
							computeIncome(minInvestMoney);
							investEditText.requestFocus();
							inputm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				}, 100);
			}
		};

		/**
		 * Cleans up typed amounts and, after a 500 ms delay, recomputes income and moves the
		 * SeekBar to match. All of this is skipped while inputSyncing is true, because then the
		 * text was written by the SeekBar path.
		 */
		private TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Logger.debug("", "==onTextChanged==s=" + s.toString());
			if (!inputSyncing) {
				// 小数点后最多保留2位
				if (s.toString().contains(".")) {
					// More than two digits after the point are cut off. For "12.345" the length is
					// 6 and the point is at index 2; 6 - 1 - 2 = 3 exceeds 2, so the text becomes
					// its first 5 characters, "12.34". Each setText here re-enters this watcher
					// with the shortened text.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						investEditText.setText(s);
						investEditText.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor placed after the point.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					investEditText.setText(s);
					investEditText.setSelection(2);
				}
				// A leading zero may only be followed by a point: "07" is cut back to "0", while
				// "0.5" is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						investEditText.setText(s.subSequence(0, 1));
						investEditText.setSelection(1);
					}
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Logger.debug("", "==beforeTextChanged==s=" + s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!inputSyncing) {
				// 限制上限
				Logger.debug("", "==afterTextChanged==istextchange=true");
				// Unparseable text, including an empty box, leaves money at 0.
				double money = 0;
				try {
					money = Double.parseDouble(investEditText.getText().toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// 如果没达到起投就不要显示预期收益
				if (money < minInvestMoney) {
					// Below the minimum the amount is treated as 0. computeIncome then returns
					// without posting anything when the minimum is positive, so the last estimate
					// stays on screen.
					money = 0;
				} else if (money > maxInvestMoney) {
					// Amounts between maxInvestMoney and upperLimit pass through unchanged; only
					// at or above upperLimit is the value clamped and the box rewritten. The
					// watcher is removed around that setText so the rewrite does not run this
					// method again.
					if (money >= upperLimit) {
						money = upperLimit;
						investEditText.removeTextChangedListener(inputWatcher);
						investEditText.setText(StringUtil.formatAmount(upperLimit));
						investEditText.setSelection(investEditText.getText().length());
						investEditText.addTextChangedListener(inputWatcher);
					}
				}
				final double a = money;
				// The 500 ms delay lets quick keystrokes settle before income and bar position are
				// recomputed, though each keystroke still posts its own runnable.
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						computeIncome(a);
						BigDecimal bgres;
						// seekbar的progress计算：
						if (a <= midMoney) {
							// The first half maps minInvestMoney..midMoney linearly onto progress
							// 0..max/2, rounded down. With min 100, mid 50100 and bar max 9999, an
							// amount of 25100 gives 25000 * 9999 * 0.5 / 50000 = 2499.75, so
							// progress is 2499. An amount of 0 gives a negative value, which the
							// SeekBar clamps to 0.
							BigDecimal bg = new BigDecimal(a);
							bg = bg.subtract(new BigDecimal(minInvestMoney));
							bg = bg.multiply(new BigDecimal(seekBar.getMax()));
							bg = bg.multiply(new BigDecimal(0.5));
							bg = bg.divide(new BigDecimal(midMoney).
									subtract(new BigDecimal(minInvestMoney)), 0,
									BigDecimal.ROUND_DOWN);
							bgres = bg;
							Logger.debug("=一般的情况==bgres.intValue()="
									+ bgres.intValue());

						} else {
							// 大于一半的情况
							BigDecimal bg = new BigDecimal(a
									- midMoney);
							bg = bg.add(new BigDecimal(maxInvestMoney
									- midMoney));
							bg = bg.multiply(new BigDecimal(seekBar
									.getMax()));
							bg = bg.divide(new BigDecimal(2
									* (maxInvestMoney - midMoney)), 0,
									BigDecimal.ROUND_DOWN);
							bgres = bg;
							Logger.debug("=大于半==bgres.intValue()="
									+ bgres.intValue());

						}

						// 设置进度条显示的消息
					Message msg = uiHandler.obtainMessage();

					if (bgres != null) {
						Logger.debug("===bgres.intValue()="
								+ bgres.intValue());
						msg.arg1 = bgres.intValue();
					}
					// The progress is delivered as a message rather than set directly, so it goes
					// through the same handler path as the income updates.
					msg.what = MSG_PROGRESS;
					uiHandler.sendMessage(msg);
				}
			}, 500);
		} else {
			// While the SeekBar is leading, each handler rewrite only needs the cursor kept at the
			// end of the new text.
			investEditText.setSelection(investEditText.getText().length());
			}
		}
	};
	
	/**
	 * Lifting a finger on the amount box hands control back to typing. Returning false lets the
	 * EditText handle the touch normally.
	 */
	private View.OnTouchListener inputTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				switch (v.getId()) {
				case R.id.et_investmoney:
					inputSyncing = false;
					break;
				}
			}
			return false;
		}
	};
	
	/**
	 * Decides what pressing the buy button does, checking in this order. A novice-only product for
	 * a logged-in user whose novice preference is "0" shows a tip dialog. A logged-out user gets a
	 * dialog leading to login. A remaining amount of 0 or less shows sold out. A deposit-type
	 * mismatch blocks the purchase. Otherwise the user goes to the fund web page or the investment
	 * account screen.
	 */
	private android.view.View.OnClickListener investClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if ("1".equals(productResponse.getIs_novice())
					&& KDLCApplication.instance.isLoggedIn()
					&& KDLCApplication.instance.isPreferenceEqual(
							"is_novice", "0")) {
				dialog = DialogUtils
						.showTipDialog(
								activity,
								productResponse.getOld_user_capacity());
			} else {
				// Tracks the period, status, displayed rate and period unit, where is_day "1"
				// selects the day unit and anything else the month unit.
				EventTracker.onEvent(activity, "Product_introduction",
						productResponse.getPeriod() + " "
								+ productResponse.getStatus() + " "
								+ aprView.getText().toString() + " "
								+ productResponse.getPeriod()
								+ (productResponse.getIs_day().equals("1") ? "天" : "月"));

				if (!KDLCApplication.instance.isLoggedIn()) {
					dialog = DialogUtils.showListenerDialog(activity,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (dialog != null) {
										dialog.dismiss();
									}

									Intent intent = new Intent();
									intent.setClass(activity,
											LoginAlreadyActivity.class);
									activity.startActivity(intent);
								}
							}, "您当前登录状态已失效，请重新登录");
				} else if (Double.parseDouble(StringUtil.cleanMoney(productResponse
						.getRemain_invest_money_text())) <= 0) {
					dialog = DialogUtils.showListenerDialog(activity,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (dialog != null) {
										dialog.dismiss();
									}
								}
							}, "该项目已售罄，请选择其他投资项目哦");
				} else if (("0".equals(KDLCApplication.instance.getPreference(
						"user_dep_type")) && "1".equals(productResponse
						.getIs_deposit()))
						|| ("2".equals(KDLCApplication.instance.getPreference(
								"user_dep_type")) && !"1".equals(productResponse
								.getIs_deposit()))) {
					// Reached when the stored user_dep_type is "0" and the product is a deposit
					// product, or when it is "2" and the product is not. Confirming the dialog
					// also finishes the activity.
					dialog = DialogUtils.showListenerDialog(activity,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (dialog != null) {
										dialog.dismiss();
									}
									activity.finish();
								}
							}, "该项目暂时无法购买");
				} else if ("11".equals(productResponse.getProduct_type_value())) {
					// 理财类
					Intent intent = new Intent(activity, WebViewActivity.class);
					// Type "11" products open the fund page in a web view with the project id
					// appended as a query parameter. The title falls back to a fixed name when the
					// product has none.
					intent.putExtra(
							"url",
							fundUrl + "?project_id="
									+ productResponse.getProjectid());
					intent.putExtra(
							"title",
							StringUtil.isEmpty(productResponse
									.getProject_name()) ? "示例平台"
									: productResponse.getProject_name());
					startIntentOrLogin(intent);
				} else if ("1".equals(productResponse.getIs_deposit())) {// 如果是存管标
					EventTracker.onEvent(activity,
							"Deposit_Product_Detail_invest");
					Intent intent = new Intent(activity,
							NewInvestAccountActivity.class);
					Bundle bundle = new Bundle();
					// The product is copied into a ProductBaseInfo parcelable so the investment
					// screen receives it together with the minimum-amount message. Non-deposit
					// products also pass the increment amount.
					ProductBaseInfo productBaseInfo = new ProductBaseInfo();
					productBaseInfo.getFromProduct(productResponse);
					bundle.putParcelable("productInfoSerKey", productBaseInfo);
					bundle.putString("min_invest_money_message",
							productResponse.getMin_invest_money_message());
					intent.putExtras(bundle);
					startIntentOrLogin(intent);
				} else {
					EventTracker.onEvent(activity,
							"Pocket_Product_Detail_invest");
					EventTracker.onEvent(activity, "Product_introduction",
							productResponse.getProjectid() + " "
									+ productResponse.getType() + " "
									+ aprView.getText().toString() + " "
									+ productResponse.getPeriod()
									+ (productResponse.getIs_day().equals("1") ? "天" : "月"));
					Intent intent = new Intent(activity,
							NewInvestAccountActivity.class);
					Bundle bundle = new Bundle();
					ProductBaseInfo productBaseInfo = new ProductBaseInfo();
					productBaseInfo.getFromProduct(productResponse);
					Logger.info("====center: ", "productBaseInfo222:  "
							+ productBaseInfo.getInvest_protocol_unclick()
							+";;;;;"
							+ productResponse.getMin_invest_money_message()
							+ " fffff "
							+ productResponse.getFake_increment_invest_money());
					bundle.putParcelable("productInfoSerKey", productBaseInfo);
					bundle.putString("min_invest_money_message",
							productResponse.getMin_invest_money_message());
					bundle.putString("fake_increment_invest_money",
							productResponse.getFake_increment_invest_money());
					intent.putExtras(bundle);
					startIntentOrLogin(intent);
				}
			}
		}
	};

	// 查看其他项目：按期限选好产品列表后回到主页
	private View.OnClickListener checkTransferListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// For novice products the invest period picks the list tab: 0..92 gives tab 2, 93..182
			// gives tab 3, and 183 and above gives tab 4. An empty or unparseable period stays -1
			// and cancels the jump; other products use tab 0. The tab and the first tab index are
			// stored in AppConstants before this activity finishes and the stack returns to
			// MainActivity.
			boolean goList = true;
			if (productResponse != null) {
				if ("1".equals(productResponse.getIs_novice())) {
					int investPeriod = -1;
					if (!StringUtil.isEmpty(productResponse.getInvest_period())) {
						try {
							investPeriod = Integer.parseInt(productResponse.getInvest_period());
						} catch (Exception e) {
						}
					}
					if (investPeriod >= 0 && investPeriod <= 92) {
						AppConstants.productPeriodTab = 2;
					} else if (investPeriod >= 93 && investPeriod <= 182) {
						AppConstants.productPeriodTab = 3;
					} else if (investPeriod >= 183) {
						AppConstants.productPeriodTab = 4;
					} else {
						goList = false;
					}
				} else {
					AppConstants.productPeriodTab = 0;
				}
				if (goList) {
					KDLCApplication.instance.setPreference("goProductList", "1");
					AppConstants.firstTabIndex = 5;
					activity.finish();
					ActivityStackManager.getInstance().returnToActivity(MainActivity.class);
				}
			}
		}
	};
	

	/**
	 * The voucher endpoint is built by StringUtil.buildUrl. The fund page comes from the global
	 * config when that is ready, and falls back to a fixed address when the config yields nothing.
	 */
	private void initUrls() {
		voucherUrl = StringUtil
				.buildUrl(
						99,
						"https://deposit.finance.example/voucher/show-available-vouchers");
		if (KDLCApplication.instance.isConfigReady()) {
			fundUrl = KDLCApplication.instance
					.getGlobalConfigValue(178);
		}
		if (StringUtil.isEmpty(fundUrl)) {
			fundUrl = "https://deposit.finance.example/project/fund";
		}
	}

	/**
	 * Inflates and wires the page only on the first call; later calls return the same contentView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// 复用Fragment视图
		if (contentView != null) {
			// A reused view may still hang under an earlier parent, and is detached so the new
			// container can attach it.
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null && parent != container) {
				parent.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.activity_product_detail2,
					container, false);
			rootView = contentView;
			layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 注册事件处理器
			EventBus.getDefault().register(this);
			// 初始化必要的URL
			initUrls();
			// Order matters here. readArguments must run before initViews, which sizes views from
			// the screen size it reads. Views and listeners must exist before fillProductData, and
			// the data listener is registered last so refreshes only arrive once the page is
			// built.
			readArguments();
			initViews();
			setListeners();
			fillProductData();
			activity.setListener(dataListener);
		}
		return contentView;
	}

	/**
	 * Requires arguments holding a serialized NewProductResponse under "productInfo". A missing
	 * bundle throws; a missing entry leaves productResponse null, and fillProductData then shows
	 * the activity's error state. Screen size is read from the host activity.
	 */
	private void readArguments() {
		Bundle bundle = getArguments();
		productResponse = (NewProductResponse) bundle
				.getSerializable("productInfo");

		activityScreenHeight = activity.getScreenHeight();
		activityScreenWidth = activity.getScreenWidth();
	}

	/**
	 * Attaches every click, touch, focus and refresh handler; it assumes initViews has already
	 * found all the views.
	 */
	private void setListeners() {
		computeIcon.setOnClickListener(scrollToComputeListener);
		investButton.setOnClickListener(investClickListener);
		refreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// The reload runs 500 ms after the pull, with the amount box unfocused.
						// Its result comes back through dataListener, which also ends the refresh
						// animation.
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								investEditText.clearFocus();
								if (dataLoader != null) {
									dataLoader.getData();
								}
							}
						}, 500);
					}
				});
		investEditText.addTextChangedListener(inputWatcher);
		investEditText.setOnTouchListener(inputTouchListener);
		investEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus puts the box back into typing mode.
				if (hasFocus) {
					inputSyncing = false;
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		// While the finger is down or moving on the bar, inputSyncing makes progress changes drive
		// the amount box. On lift, any pending reset is removed and a new one is scheduled one
		// second later, so repeated drags keep the bar leading until the last one settles.
		// Returning false keeps normal SeekBar handling.
		seekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					inputSyncing = true;
					Logger.debug("ACTION_MOVE=+istextchange = true+");
					break;
				case MotionEvent.ACTION_MOVE:
					inputSyncing = true;
					Logger.debug("ACTION_MOVE===+istextchange = true=");
					break;
				case MotionEvent.ACTION_UP:
					uiHandler.removeCallbacks(resetInputRunnable);
					uiHandler.postDelayed(resetInputRunnable, 1000);
					break;
				default:
					break;

				}
				return false;
			}
		});
		// 解决listview的“时好时坏”滚动问题
		incomeListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchDownY = event.getY();
						scrollView.requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:
						scrollView.requestDisallowInterceptTouchEvent(false);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		// Each detail link below opens its URL through SchemeRouter, and does nothing while the
		// product or its URL is missing.
		earningsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (productResponse != null
						&& productResponse.getProfits_detail() != null
						&& !StringUtil.isEmpty(productResponse
								.getProfits_detail().getUrl())) {
					SchemeRouter.handleUri(Uri.parse(productResponse
							.getProfits_detail().getUrl()), activity);
				}
			}
		});

		riskView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (productResponse != null
						&& productResponse.getRisk_detail() != null
						&& !StringUtil.isEmpty(productResponse.getRisk_detail()
								.getUrl())) {
					SchemeRouter.handleUri(
							Uri.parse(productResponse.getRisk_detail().getUrl()),
							activity);
				}
			}
		});

		// The heading prefers the asset project link and falls back to the other project link.
		part4HeadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (productResponse != null
						&& productResponse.getAsset_project_detail() != null
						&& !StringUtil.isEmpty(productResponse
								.getAsset_project_detail().getUrl())) {
					SchemeRouter.handleUri(
							Uri.parse(productResponse.getAsset_project_detail()
									.getUrl()), activity);
				} else if (productResponse != null
						&& productResponse.getOther_project_detail() != null
						&& !StringUtil.isEmpty(productResponse
								.getOther_project_detail().getUrl())) {
					SchemeRouter.handleUri(
							Uri.parse(productResponse.getOther_project_detail()
									.getUrl()), activity);
				}
			}
		});

		buyStatusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventTracker.onEvent(activity, "Product_Detail_Invest_Number",
						"regular_click");
				Intent intent = new Intent(activity,
						TenderConstructionActivity.class);
				intent.putExtra("type", "product");
				// Only a positive project id is passed on; otherwise the tender list opens without
				// one.
				if (productResponse.getProjectid() > 0) {
					intent.putExtra("productId", productResponse.getProjectid());
				}
				activity.startActivity(intent);
			}
		});

		repaymentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (productResponse != null
						&& productResponse.getRepayment_security() != null
						&& !StringUtil.isEmpty(productResponse
								.getRepayment_security().getUrl())) {
					SchemeRouter.handleUri(
							Uri.parse(productResponse.getRepayment_security()
									.getUrl()), activity);
				}
			}
		});

		pieView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (productResponse != null
						&& productResponse.getAsset_project_detail() != null
						&& !StringUtil.isEmpty(productResponse
								.getAsset_project_detail().getUrl())) {
					SchemeRouter.handleUri(
							Uri.parse(productResponse.getAsset_project_detail()
									.getUrl()), activity);
				}
			}
		});

	}

	/**
	 * Looks up all views under rootView and sizes the buy area from the screen size read in
	 * readArguments.
	 */
	private void initViews() {
		repayStatusLayout = (RelativeLayout) rootView
				.findViewById(R.id.repayStatusView);
		repayTotalView = (TextView) rootView.findViewById(R.id.repayTotalAccount);
		repayDayView = (TextView) rootView.findViewById(R.id.repayDay);
		repayDayLabelView = (TextView) rootView.findViewById(R.id.repayDayLabel);
		statusIconView = (ImageView) rootView.findViewById(R.id.statusIcon);
		refreshScrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.pl_productrefresh);
		scrollView = refreshScrollView.getRefreshableView();
		refreshLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_productrefresh);
		part1MsgView = (TextView) rootView.findViewById(R.id.tv_part1_msg);
		aprView = (TextView) rootView.findViewById(R.id.tv_part1_apr);
		repaymentTypeView = (TextView) rootView
				.findViewById(R.id.tv_part2_repayment_type);
		investPeriodView = (TextView) rootView
				.findViewById(R.id.tv_part2_invest_period);
		periodHintView = (TextView) rootView
				.findViewById(R.id.tv_part2_msg2below_period);
		remainInvestView = (TextView) rootView
				.findViewById(R.id.tv_part2_remain_invest);
		checkTransferButton = (TextView) rootView
				.findViewById(R.id.investCheckTransferBtn);
		checkTransferButton.setOnClickListener(checkTransferListener);
		part3Layout = (LinearLayout) rootView.findViewById(R.id.ll_part3);
		adBeans = new ArrayList<AdBean>();

		explainListView = (MeasureItselfListview) rootView
				.findViewById(R.id.lv_explain);
		arrowMsgView = (TextView) rootView.findViewById(R.id.tv_arrow_msg);

		pieLayout = (LinearLayout) rootView.findViewById(R.id.pie);
		pieView = (PieView) rootView.findViewById(R.id.pieView);
		pieMsgView = (TextView) rootView.findViewById(R.id.tv_part4_piemsg);

		investEditText = (EditText) rootView.findViewById(R.id.et_investmoney);
		earningsView = (TextView) rootView.findViewById(R.id.tv_part_earnings);
		protocolView = (TextView) rootView.findViewById(R.id.tv_protocol);
		part4HeadView = (TextView) rootView.findViewById(R.id.tv_part4_head);
		part4MsgView = (TextView) rootView.findViewById(R.id.tv_part4_msg);
		riskView = (TextView) rootView.findViewById(R.id.tv_part_risk);
		protocolRiskView = (TextView) rootView
				.findViewById(R.id.tv_protocol_risk);
		riskListView = (MeasureItselfListview) rootView.findViewById(R.id.lv_risk);
		expectedYearView = (TextView) rootView.findViewById(R.id.tv_expected_year);
		holdTimeView = (TextView) rootView.findViewById(R.id.tv_hold_time);
		incomeColumnView = (TextView) rootView.findViewById(R.id.tv_content);
		transferView = rootView.findViewById(R.id.v_transfer);
		incomeListView = (ListView) rootView.findViewById(R.id.lv_income);
		redeemPlans = new ArrayList<RedeemPlanBean>();
		seekBar = (SeekBar) rootView.findViewById(R.id.sb_bar);
		// Captures the on-screen positions of the bar and the compute icon once, after the first
		// layout pass when they are known, and then removes itself. The removal call differs by
		// API level because the older method name was replaced in API 16.
		seekBar.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						seekBar.getLocationOnScreen(seekBarLocation);
						computeIcon.getLocationOnScreen(computeLocation);
						Logger.debug("", "====sb_bar_loaction[0]="
								+ seekBarLocation[0] + "=====sb_bar_loaction[1]=="
								+ seekBarLocation[1]);
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							seekBar.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							seekBar.getViewTreeObserver().removeOnGlobalLayoutListener(
									this);
						}
					}
				});
		colorBlockGrid = (MeasureItselfGridView) rootView
				.findViewById(R.id.gv_colorblock);
		buyStatusView = (TextView) rootView.findViewById(R.id.tv_buystatus);
		countView = (TextView) rootView.findViewById(R.id.tv_count);
		repaymentView = (TextView) rootView.findViewById(R.id.tv_repayment);
		expectIncomeView = (TextView) rootView.findViewById(R.id.tv_expectincome);
		paymentIncomeView = (TextView) rootView
				.findViewById(R.id.tv_paymentincome);
		monthPaymentView = (TextView) rootView.findViewById(R.id.tv_monthpayment);
		investButton = (TextView) rootView.findViewById(R.id.investBtn);
		bottomButtonLayout = (LinearLayout) rootView
				.findViewById(R.id.llbottombtn);
		checkTransferButton = (TextView) rootView
				.findViewById(R.id.investCheckTransferBtn);
		checkTransferButton.setOnClickListener(checkTransferListener);
		investButtonLayout = (RelativeLayout) rootView
				.findViewById(R.id.investBtnView);
		computeIcon = (ImageView) rootView.findViewById(R.id.compute);
		RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) investButtonLayout
				.getLayoutParams();
		// A 1920 px tall screen gives a 192 px button area.
		btnLayoutParams.height = (int) (activityScreenHeight * heightRatio);
		investButtonLayout.setLayoutParams(btnLayoutParams);

		// 设置计算图标的大小
		RelativeLayout.LayoutParams dotParams = (RelativeLayout.LayoutParams) computeIcon
				.getLayoutParams();
		// The icon is square at 7 percent of the screen height, e.g. 134 px on a 1920 px screen.
		dotParams.height = (int) (activityScreenHeight * iconRatio);
		dotParams.width = (int) (activityScreenHeight * iconRatio);
		dotParams.leftMargin = (int) ((activityScreenWidth - activityScreenWidth * marginRatio) / 2);
		computeIcon.setLayoutParams(dotParams);

		// 设置bottombtn的高度，和computeIcon的margin的间距一样
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomButtonLayout
				.getLayoutParams();
		layoutParams.height = (int) (activityScreenHeight * iconRatio);
		bottomButtonLayout.setLayoutParams(layoutParams);
		// The bottom bar takes the icon's height and uses the icon's left margin as side padding,
		// so both line up.
		bottomButtonLayout.setPadding(dotParams.leftMargin, 0,
				dotParams.leftMargin, 0);

		minMoneyView = (TextView) rootView.findViewById(R.id.iv_seekqitou);
		maxMoneyView = (TextView) rootView.findViewById(R.id.iv_seekzuida);

		lockInfoLayout = (LinearLayout) rootView.findViewById(R.id.lock_infolay);
		lockInfoIcon = (ImageView) rootView.findViewById(R.id.lockinfo);

	}

	/** 显示收益相关的视图 */
	private void showIncomeViews() {
		expectedYearView.setVisibility(View.VISIBLE);
		holdTimeView.setVisibility(View.VISIBLE);
		incomeColumnView.setVisibility(View.VISIBLE);
		transferView.setVisibility(View.VISIBLE);
		incomeListView.setVisibility(View.VISIBLE);
	}

	/** 隐藏收益相关的视图 */
	private void hideIncomeViews() {
		expectedYearView.setVisibility(View.GONE);
		holdTimeView.setVisibility(View.GONE);
		incomeColumnView.setVisibility(View.GONE);
		transferView.setVisibility(View.GONE);
		incomeListView.setVisibility(View.GONE);
	}

	/** 显示项目的还款状态数据
	 *
	 */
	private void showRepayStatus() {
		// Used for products in repayment or already repaid. The buy button is greyed and disabled,
		// the other-projects button is shown, and the total and last repayment date are filled in.
		// repayment_type "1" labels the date as the planned repayment day; any other value labels
		// it as the final one.
		repayStatusLayout.setVisibility(View.VISIBLE);
		investButton.setBackgroundResource(R.drawable.btn_grey_background);
		investButton.setOnClickListener(null);
		checkTransferButton.setVisibility(View.VISIBLE);
		checkTransferButton.setOnClickListener(checkTransferListener);
		repayTotalView.setText(StringUtil.formatMoney(StringUtil
				.cleanMoney(productResponse.getTotal_money())) + "元");
		repayDayView.setText(StringUtil.formatDate(
				productResponse.getLast_repay_date(), "yyyy / MM / dd"));
		if ("1".equals(productResponse.getRepayment_type())) {
			repayDayLabelView.setText("计划还款日");
		} else {
			repayDayLabelView.setText("最终还款日");
		}
	}

	/**
	 * Rebuilds the whole page from productResponse. It runs on creation and after every refresh,
	 * so each section either clears its old views and lists or reuses its adapter. A null response
	 * shows the activity's error state instead.
	 */
	private void fillProductData() {

		if (productResponse != null) {
			// Times are parsed first because the countdown started near the end of this method
			// reads them; non-numeric times throw.
			parseTimes();
			// Part 1
			if (productResponse.getApr() != null
					&& !StringUtil.isEmpty(productResponse.getApr().getMax())
					&& !StringUtil.isEmpty(productResponse.getApr().getMin())
					&& !productResponse.getApr().getMax()
							.equals(productResponse.getApr().getMin())) {
				// A rate range is shown as "min%~max%" with every percent sign at 40 percent size.
				// For example, min "8" and max "10" give "8%~10%" with spans at indexes 1 and 5.
				// The text is also stored back as the product's floating rate.
				String text = productResponse.getApr().getMin() + "%~"
						+ productResponse.getApr().getMax() + "%";
				SpannableString spannableString = new SpannableString(text);
				int index = text.indexOf("%");
				while (index > -1) {
					spannableString.setSpan(new RelativeSizeSpan((float) 0.4),
							index, index + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					index = text.indexOf("%", index + 1);
				}
				aprView.setText(spannableString);
				productResponse.setFloating_rate(text);
			} else if (!StringUtil.isEmpty(productResponse.getIs_Discount())
					&& productResponse.getIs_Discount().equals("1")) {
				// A discounted rate reads "before%+discount%". With "7" and "1.5" the text is
				// "7%+1.5%", and the spans shrink the signs at index 1 and at the last index, 6.
				// The shown text is stored back as the rate text.
				SpannableString spannableString = new SpannableString(
						productResponse.getDiscount_before() + "%+"
								+ productResponse.getDiscount() + "%");
				spannableString.setSpan(new RelativeSizeSpan((float) 0.4),
						productResponse.getDiscount_before().length(),
						productResponse.getDiscount_before().length() + 1,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				spannableString.setSpan(new RelativeSizeSpan((float) 0.4),
						spannableString.length() - 1, spannableString.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				aprView.setText(spannableString);
				productResponse.setApr_text(aprView.getText().toString());

			} else if (!StringUtil.isEmpty(productResponse.getApr().getMin())) {
				// A single rate shows the minimum with a small trailing percent sign.
				SpannableString spannableString = new SpannableString(
						productResponse.getApr().getMin() + "%");
				spannableString.setSpan(new RelativeSizeSpan((float) 0.4),
						spannableString.length() - 1, spannableString.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				aprView.setText(spannableString);
				productResponse.setApr_text(aprView.getText().toString());
			}
			repaymentTypeView.setText(productResponse.getRepayment_type_text());
			investPeriodView.setText(productResponse.getInvest_period_text());
			remainInvestView.setText(StringUtil.formatMoney(StringUtil
					.cleanMoney(productResponse.getRemain_invest_money_text())));

			/**
			 * Part 3
			 */
			adBeans.clear();
			// Banners are added before promotions, and rows are later inflated in this list order.
			if (productResponse.getMajor_activity() != null
					&& productResponse.getMajor_activity().size() > 0) {
				for (int i = 0; i < productResponse.getMajor_activity().size(); i++) {
					AdBean adBean = new AdBean();
					adBean.setMajor_activity(productResponse.getMajor_activity()
							.get(i));
					adBean.setType(AdBean.BANNER);
					adBeans.add(adBean);
				}

			}
			String promotionTitle = "";
			if (productResponse.getPromotion() != null
					&& productResponse.getPromotion().size() > 0) {
				for (int i = 0; i < productResponse.getPromotion().size(); i++) {
					AdBean adBean = new AdBean();// 不能用一个，容易出现显示问题。
					adBean.setPromotion(productResponse.getPromotion().get(i));
					// Voucher promotions get the ticket-style row type, all others the plain one.
					if ("voucher".equals(productResponse.getPromotion().get(i)
							.getType())) {
						adBean.setType(AdBean.NORMAL2);
					} else {
						adBean.setType(AdBean.NORMAL);
					}

					adBeans.add(adBean);
					// Keeps the longest promotion title seen so far, which is measured for the
					// ticket row heading.
					promotionTitle = productResponse.getPromotion().get(i)
							.getTitle() != null
							&& promotionTitle.length() < productResponse
									.getPromotion().get(i).getTitle().length() ? productResponse
							.getPromotion().get(i).getTitle() : promotionTitle;
				}
			
			}

			// Old rows are dropped so a refresh does not append a second copy.
			if (part3Layout != null && part3Layout.getChildCount() > 0) {
				part3Layout.removeAllViews();
			}

			if (adBeans != null && adBeans.size() > 0) {
				for (int i = 0; i < adBeans.size(); i++) {
					AdBean adBean = adBeans.get(i);
					LayoutInflater inflater = LayoutInflater.from(activity);
					View viewItem;
					// Each row type inflates its own layout. Row fields such as normalLayout and
					// ticketLayout end up pointing at the last row of that type, and clickable
					// rows carry their AdBean as tag for adItemClickListener.
					switch (adBeans.get(i).getType()) {
					case AdBean.NORMAL:
						viewItem = inflater
								.inflate(R.layout.adapter_product2_item_2, null);
						normalLayout = (RelativeLayout) viewItem
								.findViewById(R.id.rl_item_normal);
						normalHeadView = (TextView) viewItem
								.findViewById(R.id.tv_head_normal);
						normalContentView = (TextView) viewItem
								.findViewById(R.id.tv_part3_normal);
						normalArrow = (ImageView) viewItem
								.findViewById(R.id.iv_arrow_normal);

						if (adBean.getPromotion() != null) {
							// Support 1 styles the heading as active and 0 as greyed; other values
							// keep the layout defaults.
							if (adBean.getPromotion().getSupport() == 1) {// 支持
								normalHeadView.setTextColor(Color
										.parseColor("#fd5353"));
								normalHeadView
										.setBackgroundResource(R.drawable.drawable_icon_product_n);
							} else if (adBean.getPromotion().getSupport() == 0) {
								normalHeadView.setTextColor(Color
										.parseColor("#999999"));
								normalHeadView
										.setBackgroundResource(R.drawable.drawable_icon_product_s);
							}
							// Only promotions that carry info are clickable and show the arrow.
							if (adBean.getPromotion().getInfo() != null) {
								normalLayout.setTag(adBean);
								normalLayout.setOnClickListener(adItemClickListener);
								normalArrow.setVisibility(View.VISIBLE);
							} else {
								normalArrow.setVisibility(View.GONE);
							}
							normalHeadView.setText(adBean.getPromotion().getTitle());
							normalContentView.setText(adBean.getPromotion()
									.getContent());
						}

						// A lock-project promotion row becomes the target of the first newbie
						// guide step.
						if ("lockProject".equals(adBean.getPromotion().getType())) {
							lockTargetView = viewItem;
						}
						part3Layout.addView(viewItem);
						break;
					case AdBean.NORMAL2:
						viewItem = inflater
								.inflate(R.layout.adapter_product2_item, null);
						ticketLayout = (RelativeLayout) viewItem
								.findViewById(R.id.rl_item_normal2);
						ticketHeadView = (TextView) viewItem
								.findViewById(R.id.tv_head);
						ticketArrow = (ImageView) viewItem
								.findViewById(R.id.iv_arrow_normal2);
						ticketFlow = (FlowLinearLayout) viewItem
								.findViewById(R.id.rl_ticket);
						ticketContentView = (TextView) viewItem
								.findViewById(R.id.tv_part3_normal2);
						// 测量优惠券的长度
						ticketHeadView.setTextSize(12);
						ticketHeadView.getPaint().measureText(promotionTitle);
						ticketFlow.removeAllViews();
						// When the voucher promotion has previews, each one becomes a chip in the
						// flow layout, with its background chosen by type 1, 2 or 3; other types
						// stay unstyled. The row then opens the voucher popup. Without previews
						// the plain content text is shown instead, and the row is not clickable.
						if (adBean.getPromotion() != null
								&& adBean.getPromotion().getVoucher_preview()
										.size() > 0) {
							ticketFlow.setVisibility(View.VISIBLE);
							ticketContentView.setVisibility(View.GONE);
							// 如果有数据

							for (int j = 0; j < adBean.getPromotion()
									.getVoucher_preview().size(); j++) {
								View inflate = LayoutInflater.from(activity)
										.inflate(
												R.layout.adapter_product2_ll_item,
												null);
								TextView tv = (TextView) inflate
										.findViewById(R.id.tv_ticket_normal2);
								tv.setText(adBean.getPromotion()
										.getVoucher_preview().get(j).getTitle());
								switch (adBean.getPromotion()
										.getVoucher_preview().get(j).getType()) {
								case 1:
									tv.setBackgroundResource(R.drawable.icon_product_ticket_yellow);
									break;
								case 2:
									tv.setBackgroundResource(R.drawable.icon_product_ticket_1);
									break;
								case 3:
									tv.setBackgroundResource(R.drawable.icon_product_ticket_orange);
									break;
								default:
									break;
								}
								ticketFlow.addView(inflate);
							}
							ticketLayout.setTag(adBean);
							ticketLayout.setOnClickListener(adItemClickListener);
							ticketArrow.setVisibility(View.VISIBLE);
						} else {
							ticketFlow.setVisibility(View.GONE);
							if (adBean.getPromotion().getContent() != null) {
								ticketContentView.setVisibility(View.VISIBLE);
								ticketContentView.setText(adBean.getPromotion()
										.getContent());
							}
							ticketArrow.setVisibility(View.GONE);
						}
						if (adBean.getPromotion().getSupport() == 1) {// 支持
                            ticketHeadView.setTextColor(Color.parseColor("#ff9f2d"));
                            ticketHeadView
									.setBackgroundResource(R.drawable.drawable_icon_product_qn);
						} else if (adBean.getPromotion().getSupport() == 0) {
                            ticketHeadView.setTextColor(Color.parseColor("#999999"));
							ticketHeadView
									.setBackgroundResource(R.drawable.drawable_icon_product_s);
						}

						if (adBean.getPromotion().getTitle() != null) {
							ticketHeadView.setText(adBean.getPromotion().getTitle());
						}
						part3Layout.addView(viewItem);
						break;
					case AdBean.BANNER:
						viewItem = inflater
								.inflate(R.layout.adapter_product2_item_3, null);
						bannerImage = (KDLCImageView) viewItem
								.findViewById(R.id.kdiv_banner);
						bannerTitleView = (TextView) viewItem
								.findViewById(R.id.tv_part3_banner);
						bannerLayout = (RelativeLayout) viewItem
								.findViewById(R.id.rl_item);
						// The banner image is hidden when its URL is empty and otherwise loaded
						// through the application's image loader. The banner row opens the
						// activity URL.
						if (adBean.getMajor_activity() != null) {
							if (StringUtil.isEmpty(adBean.getMajor_activity()
									.getImg_url())) {
								bannerImage.setVisibility(View.GONE);
							} else {
								bannerImage.setVisibility(View.VISIBLE);
								KDLCApplication
										.getDatabase()
										.display(
												activity,
												new ImageOptions.Builder()
														.setUrl(adBean
																.getMajor_activity()
																.getImg_url())
														.setImageView(bannerImage)
														.build());
							}
							bannerTitleView.setText(adBean.getMajor_activity()
									.getTitle());
							bannerLayout.setTag(adBean);
							bannerLayout.setOnClickListener(adItemClickListener);
						}
						part3Layout.addView(viewItem);
						break;
					default:
						break;
					}
				}
			}

			// Part 4 新数据
			if (productResponse.getAsset_project_detail() != null) {
				setAssetViewsVisible(true);
				if (assetInfos == null) {
					assetInfos = new ArrayList<AssetInfoBean>();
					assetAdapter = new ColorBlockAdapter(activity, assetInfos);
					colorBlockGrid.setAdapter(assetAdapter);
				} else {
					assetInfos.clear();
				}
				assetInfos.addAll(productResponse.getAsset_project_detail()
						.getAsset_info());
				pieMsgView.setText(productResponse.getAsset_project_detail()
						.getGraph_title());
				pieView.setRoundTopTip("共分散投资");
				pieView.setRoundBottomTip(productResponse.getAsset_project_detail()
						.getTotal_asset_count());

				// Three parallel arrays hold one entry per asset: the colour parsed from its text
				// form, the ratio as slice size, and the display ratio text. They are handed to
				// the pie view before refresh draws it.
				int[] colors = new int[productResponse.getAsset_project_detail()
						.getAsset_info().size()];
				float[] amounts = new float[productResponse
						.getAsset_project_detail().getAsset_info().size()];
				String[] amountsfake = new String[productResponse
						.getAsset_project_detail().getAsset_info().size()];
				for (int i = 0; i < productResponse.getAsset_project_detail()
						.getAsset_info().size(); i++) {
					colors[i] = Color.parseColor(productResponse
							.getAsset_project_detail().getAsset_info().get(i)
							.getColor());
					amounts[i] = (float) productResponse.getAsset_project_detail()
							.getAsset_info().get(i).getRatio();
					amountsfake[i] = productResponse.getAsset_project_detail()
							.getAsset_info().get(i).getFake_ratio();
				}
				pieView.setBasePieAmounts(amounts);
				pieView.setBasePieColors(colors);
				pieView.setBasePieAmountsFake(amountsfake);
				pieView.refresh();

				part4HeadView.setText(productResponse.getAsset_project_detail()
						.getTitle());
				part4MsgView.setText(productResponse.getAsset_project_detail()
						.getContent());
				if (!StringUtil.isEmpty(productResponse.getAsset_project_detail()
						.getUrl_text())) {
					arrowMsgView.setText(productResponse.getAsset_project_detail()
							.getUrl_text());
				}
			} else if (productResponse.getOther_project_detail() != null) {
				// 其他项目类型
				setAssetViewsVisible(false);
				// Other project types hide the chart and grid and only show the heading, the text
				// and the link label.
				part4HeadView.setText(productResponse.getOther_project_detail()
						.getTitle());
				part4MsgView.setText(productResponse.getOther_project_detail()
						.getContent());
				if (!StringUtil.isEmpty(productResponse.getOther_project_detail()
						.getUrl_text())) {
					arrowMsgView.setText(productResponse.getOther_project_detail()
							.getUrl_text());
				}
			}

			// The profits detail must be present here; its type selects the income model and the
			// table headings.
			profitsType = productResponse.getProfits_detail().getType();
			switch (profitsType) {
			case 0:
				hideIncomeViews();
				break;
			case 1:
				showIncomeViews();
				monthPaymentView.setVisibility(View.VISIBLE);
				paymentIncomeView.setVisibility(View.VISIBLE);
				expectedYearView.setText("还款本金");
				holdTimeView.setText("还款期数");
				incomeColumnView.setText("还款利息");
				int repayPeriod = productResponse.getProfits_detail()
						.getRepayment_period();

				// For equal repayments one empty row is created per period, numbered from 1. A
				// repayment period of 3 gives rows 1, 2 and 3, and computeIncome later fills each
				// row's principal and interest.
				redeemPlans.clear();
				for (int i = 1; i <= repayPeriod; ++i) {
					RedeemPlanBean redeemPlanBean = new RedeemPlanBean();
					redeemPlanBean.setDay(i);
					redeemPlans.add(redeemPlanBean);
				}

				redeemAdapter = new IncomeAdapter(activity, redeemPlans);
				incomeListView.setAdapter(redeemAdapter);

				break;
			case 2:
				showIncomeViews();
				expectedYearView.setText("平均年化");
				holdTimeView.setText("持有时间");
				incomeColumnView.setText("收益");
				if (productResponse.getProfits_detail().getRedeem_plan() != null
						&& productResponse.getProfits_detail().getRedeem_plan()
								.size() > 0) {
					// The staged plan is copied from the server as is, and its rows only get
					// income amounts in computeIncome. The table is left unchanged when the plan
					// is empty.
					redeemPlans.clear();
					redeemPlans.addAll(productResponse.getProfits_detail()
							.getRedeem_plan());
					redeemAdapter = new IncomeAdapter(activity, redeemPlans);
					incomeListView.setAdapter(redeemAdapter);
				}
				break;
			default:
				break;
			}

			/* 锁定期的提醒 */
			if ("2".equals(productResponse.getP_type())) {
				// p_type "2" marks a lock-period product. The lock banner is shown at 60 dp high
				// and 5.47 times as wide (180 by 984 px at density 3) and becomes the second guide
				// target. Other types hide the banner and clear that target.
				lockInfoLayout.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) lockInfoIcon
						.getLayoutParams();
				iconLayoutParams.height = ScreenUtil.dpToPx(getActivity(), 60);
				iconLayoutParams.width = (int) (5.47 * iconLayoutParams.height);
				lockInfoIcon.setLayoutParams(iconLayoutParams);

				guideLockView = lockInfoLayout;
				periodHintView.setText("锁定期");
			} else {
				lockInfoLayout.setVisibility(View.GONE);
				guideLockView = null;
			}

			// The server minimum is divided by 100 to get display units, so "10000" becomes 100.0;
			// a non-numeric value throws.
			minInvestMoney = (Double.parseDouble(productResponse
					.getFake_min_invest_money()) / 100);

			investEditText.setHint(StringUtil.formatAmount(minInvestMoney) + "(起投)");
			maxMoneyView.setText("￥" + maxInvestMoney);

			minMoneyView.setText("￥" + minInvestMoney);
			// The SeekBar midpoint sits 50000 above the minimum, and the income for the minimum
			// amount is shown right away.
			midMoney = minInvestMoney + 50000;
			computeIncome(minInvestMoney);
			// 设置每次的输入框投资金额
			if (StringUtil.isEmpty(productResponse
					.getFake_increment_invest_money())
					|| Double.parseDouble(productResponse
							.getFake_increment_invest_money()) == 0) {
				// Without an increment, or with an increment of 0, the minimum amount doubles as
				// the step.
				stepMoney = minInvestMoney;
			} else {
				stepMoney = Double.parseDouble(productResponse
						.getFake_increment_invest_money()) / 100;
			}

			// The bar max is the number of steps from the minimum to maxInvestMoney, rounded up. A
			// minimum of 100 with step 100 gives ceil(999900 / 100) = 9999, and step 300 gives
			// 3333.
			BigDecimal maxBg = new BigDecimal(maxInvestMoney);
			maxBg = maxBg.subtract(new BigDecimal(minInvestMoney));
			maxBg = maxBg.divide(new BigDecimal(stepMoney), 0,
					BigDecimal.ROUND_UP);
			seekBar.setMax(maxBg.intValue());
			// The list height is set to at most five rows, measured from its first row. With 12
			// rows of 60 px it becomes 300 px; with 3 rows, 180 px. Without an adapter the item
			// height is 0, so the list collapses.
			ListAdapter mListAdapter = incomeListView.getAdapter();
			int itemHeight = 0;
			if (mListAdapter != null) {
				View mView = mListAdapter.getView(0, null, incomeListView);
				mView.measure(0, 0);
				itemHeight = mView.getMeasuredHeight();
			}

			ViewGroup.LayoutParams mParams = incomeListView.getLayoutParams();
			if (incomeListView.getCount() > 5) {
				mParams.height = 5 * itemHeight;
				incomeListView.setLayoutParams(mParams);
			} else {
				mParams.height = incomeListView.getCount() * itemHeight;
				incomeListView.setLayoutParams(mParams);
			}
			earningsView.setText(productResponse.getProfits_detail().getTitle());
			protocolView.setText(productResponse.getProfits_detail().getUrl_text());

			// Part 2 收益说明
			if (productResponse.getProfits_detail().getInfo() != null
					&& productResponse.getProfits_detail().getInfo().size() > 0) {
				// The explanation list and its adapter are created once and refilled on refresh.
				// Nothing changes when the server sends no info.
				if (profitInfos == null) {
					profitInfos = new ArrayList<InfoBean>();
				} else {
					profitInfos.clear();
				}
				profitInfos.addAll(productResponse.getProfits_detail().getInfo());
				if (profitAdapter == null) {
					profitAdapter = new ExplainAdapter(activity, profitInfos);
					explainListView.setAdapter(profitAdapter);
				} else {
					profitAdapter.notifyDataSetChanged();
				}
			}

			// Part5 风险等级说明
			if (productResponse.getRisk_detail() != null) {
				riskView.setText(productResponse.getRisk_detail().getTitle());
				protocolRiskView
						.setText(productResponse.getRisk_detail().getUrl_text());

				if (productResponse.getRisk_detail().getInfo() != null
						&& productResponse.getRisk_detail().getInfo().size() > 0) {
					// The risk list follows the same reuse pattern, and the adapter receives the
					// current risk detail on every fill.
					if (riskInfos == null) {
						riskInfos = new ArrayList<RiskInfo>();
					} else {
						riskInfos.clear();
					}
					riskInfos.addAll(productResponse.getRisk_detail().getInfo());
					if (riskInfoAdapter == null) {
						riskInfoAdapter = new RiskAdapter(activity, riskInfos);
						riskInfoAdapter.setRiskDetail(productResponse.getRisk_detail());
						riskListView.setAdapter(riskInfoAdapter);
					} else {
						riskInfoAdapter.setRiskDetail(productResponse.getRisk_detail());
						riskInfoAdapter.notifyDataSetChanged();
					}
				}
			}

			// Repayment security and purchase info may be absent. Any failure here is printed and
			// skipped so the status handling below still runs. The count is coloured except for
			// its last character, so "25人" colours indexes 0 and 1.
			try {
				repaymentView
						.setText(productResponse.getRepayment_security().getTitle());
				String successNum = productResponse.getPurchase_info()
						.getSuccess_number()
						+ "人";
				SpannableString numberSpannable = new SpannableString(successNum);
				numberSpannable.setSpan(new ForegroundColorSpan(0xFFF03232), 0,
						successNum.length() - 1,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				countView.setText(numberSpannable);
				buyStatusView.setText(productResponse.getPurchase_info().getTitle());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Status "7" and "8" switch the page to the repayment view with their own badge and
			// button text. Status "5" greys out and disables the buy button and marks it sold out.
			if (productResponse.getStatus().equals("7")) {
				showRepayStatus();
				statusIconView.setBackgroundResource(R.drawable.badge_process);
				investButton.setText("计息中");
			} else if (productResponse.getStatus().equals("8")) {
				showRepayStatus();
				statusIconView.setBackgroundResource(R.drawable.badge_done);
				investButton.setText("已还款");
			} else if (productResponse.getStatus().equals("5")) {
				investButton.setBackgroundResource(R.drawable.btn_grey_background);
				investButton.setOnClickListener(null);
				if ("5".equals(productResponse.getStatus())) {
					investButton.setText("已售完");
				} else if (!"8".equals(productResponse.getStatus())
						&& !"7".equals(productResponse.getStatus())) {
					investButton.setText("立即投资");
					checkTransferButton.setVisibility(View.VISIBLE);
					checkTransferButton.setOnClickListener(checkTransferListener);
				}

			}

			// Status "3" starts the countdown with no time added.
			if (productResponse.getStatus().equals("3")) {
				updateCountdown(0);
			}

			final String deposit_transfer_notice = productResponse
					.getDeposit_transfer_notice();
			final String info = "tran_pop_"
					+ KDLCApplication.instance
							.getPreference("username");
			// The transfer notice is shown once per user name, and the preference is written
			// before the dialog opens. Its button dismisses the dialog and clicks the last plain
			// promotion row, posted so the click happens after the dialog is gone.
			if (!StringUtil.isEmpty(deposit_transfer_notice)
					&& !"1".equals(KDLCApplication.instance.getPreference(info))) {
				Logger.info("====msg_transfer_msg_fragemt", deposit_transfer_notice
						+ ",  info  " + info);
				KDLCApplication.instance.setPreference(info, "1");
				dialog = DialogUtils.showOptionalDialog(activity,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (dialog != null) {
									dialog.dismiss();
								}
								normalLayout.post(new Runnable() {
									@Override
									public void run() {
										normalLayout.performClick();
									}
								});
							}
						}, deposit_transfer_notice, "点击查看", -1, false);
			}

			// On the next layout pass the newbie guide is tried once, guarded by
			// guideCheckPending. The listener removes itself on that pass; each later fill adds a
			// new one that no longer shows the guide.
			contentView
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									if (guideCheckPending) {
										guideCheckPending = false;
										showGuides();
									}
									contentView.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								}
							});

		} else {
			activity.showErrReq();
		}
	}

	// ------------------开始执行和计算时间的Method------------------------
	private long nowTimeMillis;

	/**
	 * Sale start in milliseconds.
	 */
	private long startTimeMillis;

	/**
	 * Five minutes before the sale start, in milliseconds. Before this point the button stays
	 * static; after it, the per-second countdown runs.
	 */
	private long alertTimeMillis;

	/**
	 * 时间计算 Method
	 */
	private void parseTimes() {
		// Server times are in seconds and are scaled to milliseconds. A start time of 1000000 s
		// gives a start of 1000000000 ms and an alert time of 999700000 ms.
		nowTimeMillis = Long.parseLong(productResponse.getNow_time()) * 1000;

		startTimeMillis = Long.parseLong(productResponse.getStart_time()) * 1000;
		alertTimeMillis = Long.parseLong(productResponse.getStart_time()) * 1000
				- 300 * 1000;

	}

	/**
	 * 刷新时间倒计时 Method
	 */
	private void updateCountdown(long timckMillis) {
		// 先取消尚未执行的倒计时刷新
		uiHandler.removeMessages(3);
		// A start description means the sale has not opened, so the button is greyed and shows
		// that description. Without a valid start time or server time the method stops there.
		// Otherwise nowTimeMillis advances by the given tick and a phase is chosen: before the
		// alert time, one message 4 is scheduled for the alert moment. Before the start, the
		// button shows minutes and zero-padded seconds and reschedules itself each second; 125 s
		// left gives "2分05秒后开抢". Once started, the button becomes active.
		if (!StringUtil.isEmpty(productResponse.getStart_desc())) {
			investButton.setBackgroundResource(R.drawable.btn_grey_background);
			investButton.setOnClickListener(null);
			investButton.setText(productResponse.getStart_desc());
			checkTransferButton.setVisibility(View.VISIBLE);
			checkTransferButton.setOnClickListener(checkTransferListener);
			if (Long.parseLong(productResponse.getStart_time()) <= 0
					|| nowTimeMillis == 0) {
				return;
			}

			// Time is tracked by adding ticks to the server's time, not by reading the device
			// clock.
			nowTimeMillis += timckMillis;

			long distanceSeconds = (startTimeMillis - nowTimeMillis) / 1000;
			if (nowTimeMillis < alertTimeMillis) {
				investButton.setBackgroundResource(R.drawable.btn_grey_background);
				investButton.setOnClickListener(null);
				investButton.setText(productResponse.getStart_desc());
				checkTransferButton.setVisibility(View.VISIBLE);
				checkTransferButton.setOnClickListener(checkTransferListener);
				uiHandler.sendEmptyMessageDelayed(4, alertTimeMillis
						- nowTimeMillis);
			} else if (nowTimeMillis < startTimeMillis) {
				investButton
						.setText(distanceSeconds / 60
								+ "分"
								+ (distanceSeconds % 60 < 10 ? ("0" + distanceSeconds % 60)
										: distanceSeconds % 60) + "秒后开抢");
				uiHandler.sendEmptyMessageDelayed(3, 1000);
			} else {
				investButton.setBackgroundResource(R.drawable.global_redclick_selector);
				investButton.setOnClickListener(investClickListener);
				investButton.setText("立即投资");
				// The tick is removed again so a stale countdown message cannot overwrite the
				// active button.
				uiHandler.removeMessages(3);
				checkTransferButton.setVisibility(View.GONE);
				checkTransferButton.setOnClickListener(null);
			}
		} else {
			// Products without a start description can be bought right away.
			investButton.setBackgroundResource(R.drawable.global_redclick_selector);
			investButton.setOnClickListener(investClickListener);
			investButton.setText("立即投资");
			checkTransferButton.setVisibility(View.GONE);
			checkTransferButton.setOnClickListener(null);
		}

	}

	// ---------------------------end-------------------------------------

	private void setAssetViewsVisible(boolean flag) {
		if (flag) {
			colorBlockGrid.setVisibility(View.VISIBLE);
			pieMsgView.setVisibility(View.VISIBLE);
			pieLayout.setVisibility(View.VISIBLE);
		} else {
			colorBlockGrid.setVisibility(View.GONE);
			pieMsgView.setVisibility(View.GONE);
			pieLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * All three row ids lead to handleAdClick with the AdBean stored as the row's tag; an open
	 * popup is dismissed first.
	 */
	private android.view.View.OnClickListener adItemClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (promotionPopup != null && promotionPopup.isShowing()) {
				promotionPopup.dismiss();
			}
			switch (v.getId()) {
			case R.id.rl_item:
				handleAdClick((AdBean) v.getTag());
				break;
			case R.id.rl_item_normal2:
				handleAdClick((AdBean) v.getTag());
				break;
			case R.id.rl_item_normal:
				handleAdClick((AdBean) v.getTag());
				break;
			}
		}
	};

	/**
	 * Reacts to a part 3 row while the activity is alive. "sjk" promotions open the invest popup,
	 * "voucher" promotions open the voucher popup and fetch page 1, and other promotions open the
	 * content popup. Banners route their URL through SchemeRouter. Popups are anchored at the
	 * bottom of the activity window and close on an outside touch.
	 */
	private void handleAdClick(AdBean adBean) {
		if (promotionPopup != null && promotionPopup.isShowing()) {
			promotionPopup.dismiss();
		}
		if (!activity.isFinishing()) {
			switch (adBean.getType()) {
			case AdBean.NORMAL:
			case AdBean.NORMAL2:
				// 如果type是sjk的话，就显示分析界面，如果type是voucher的就追加请求优惠券数据。
				String type = adBean.getPromotion().getType();
				if ("sjk".equals(type)) {
					promotionPopup = new PromotionPopupWindow(activity,
							PromotionPopupWindow.TYPE_INVEST, adBean.getPromotion());
					promotionPopup.showAtLocation(activity.getWindow()
							.getDecorView(), Gravity.BOTTOM, 0, 0);
					promotionPopup.setOutsideTouchable(true);
				} else if ("voucher".equals(type)) {

					// A new voucher popup is created only when none exists or the last one is no
					// longer showing. In either case it gets this fragment as page listener, and
					// the vouchers are fetched again from page 1.
					if (promotionPopup == null
							|| (!promotionPopup.isShowing() && adBean != null && !activity
									.isFinishing())) {
						promotionPopup = new PromotionPopupWindow(activity,
								PromotionPopupWindow.TYPE_VOUCHER,
								adBean.getPromotion(), vouchers);

						Logger.info("is activity finish:" + activity.isFinishing());
						promotionPopup.showAtLocation(activity.getWindow()
								.getDecorView(), Gravity.BOTTOM, 0, 0);
						promotionPopup.setOutsideTouchable(true);
					}
					promotionPopup.setListener(ProductDetailType2Fragment.this);
					voucherPage = 1;
					requestVouchers(voucherPage);
				} else {
					promotionPopup = new PromotionPopupWindow(activity,
							PromotionPopupWindow.TYPE_CONTENT, adBean.getPromotion());
					// 设置最底部
					promotionPopup.showAtLocation(activity.getWindow()
							.getDecorView(), Gravity.BOTTOM, 0, 0);
					promotionPopup.setOutsideTouchable(true);
				}
				break;

			case AdBean.BANNER:
				SchemeRouter
						.handleUri(
								Uri.parse(adBean.getMajor_activity().getUrl()),
								activity);
				break;
			}

		}
	}

	/** 为PromotionPopupWindow提供的优惠券的参数对象 */
	private VoucherRequestBean voucherRequest;
	/**
	 * Voucher list handed to the popup and refilled by requestVouchers.
	 */
	private List<Voucher> vouchers = new ArrayList<Voucher>();
	private int voucherPage = 1;
	/**
	 * Page size sent with every voucher request.
	 */
	private int voucherPageSize = 15;

	// 请求优惠券数据
	private void requestVouchers(final int currentPage) {
		// Sends one page of the voucher request for this project, with the cleaned remaining
		// amount, the page number, page size 15 and flag "1". The request bean is reused across
		// pages and tagged with the activity.
		long project_id = productResponse.getProjectid();
		String money = StringUtil
				.cleanMoney(productResponse.getRemain_invest_money_text());
		if (voucherRequest == null) {
			voucherRequest = new VoucherRequestBean();
		}
		voucherRequest.setMoney(money);
		voucherRequest.setProject_id(project_id + "");
		voucherRequest.setPage("" + currentPage);
		voucherRequest.setPageSize("" + voucherPageSize);
		voucherRequest.setFlag("1");
		voucherRequest.setTagName(activity);

		if (vouchers == null) {
			vouchers = new ArrayList<Voucher>();
		} else {
			// While a popup exists the shared list is cleared before the request, so each response
			// replaces the list instead of extending it.
			if (promotionPopup != null) {
				vouchers.clear();// 清掉之前的数据
			}
		}

		getRequestQueue().post(voucherUrl, voucherRequest,
				new HttpResponseListener() {
					@Override
					public void onSuccess(String content) {
						Logger.debug("", "===" + content);
						// Page 1 starts a fresh list. Each array element is parsed into a Voucher
						// and appended, then handed to the popup if it is still showing, with
						// pulling allowed at both ends. An empty page turns off further loading,
						// and a parse error is printed and keeps whatever was parsed so far.
						if (currentPage == 1) {
							vouchers.clear();
						}
						JSONArray voucherArray = null;
						try {
							voucherArray = new JSONArray(content);
							for (int i = 0; i < voucherArray.length(); i++) {
								Voucher voucher = JsonUtil.fromJson(
										voucherArray.get(i).toString(), Voucher.class);
								vouchers.add(voucher);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (promotionPopup != null && promotionPopup.isShowing()
								&& !activity.isFinishing()) {
							promotionPopup.setMode(PullToRefreshBase.Mode.BOTH);
							promotionPopup.appendVouchers(vouchers);
						}

						if (voucherArray != null && voucherArray.length() <= 0) {
							promotionPopup.setCanLoadMore(false);
						}
					}

					@Override
					public void onFailure(HttpError error) {
						if (promotionPopup != null && promotionPopup.isShowing()) {
							// After a failed later page, only pulling from the end stays enabled
							// so that page can be retried. A failed first page steps the popup's
							// page counter back, allows pulling from the start, and shows the
							// server's message or a fixed busy text.
							if (currentPage > 1) {
								promotionPopup.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							} else {
								promotionPopup.setPage(promotionPopup.getPage() - 1);
								promotionPopup.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								if (error != null) {
									ToastUtil
											.show(activity,
													TextUtils
															.isEmpty(error.getErrorMessage()) ? "系统繁忙，请稍后再试。"
															: error.getErrorMessage());
								}
							}
						}

					}
				});
	}

	// ---------------------------------计算收益和还款计划的逻辑---------------------------
	private int interestDays = 2;
	/**
	 * Expected income text, written by computeIncome and read by the handler. addToExpect requires
	 * it to hold plain numeric text.
	 */
	private String expectIncomeText;// 预期收益文字
	private String monthPaymentText;// 每月还款动态改变
	/**
	 * Rows of the income table, shared by computeIncome, which updates them in place, and by the
	 * adapters built in fillProductData and the handler.
	 */
	private List<RedeemPlanBean> redeemPlans;
	private IncomeAdapter redeemAdapter;
	private int monthsCount = 3;
	private int dayCount = 3;

	/**
	 * Computes the expected income for one amount according to profitsType and posts it to
	 * uiHandler with the formatted amount. Amounts below the minimum post nothing. When no branch
	 * applies, msg.what stays 0, which the handler treats as MSG_TEXT, so it shows the current
	 * expectIncomeText.
	 */
	private void computeIncome(final double investMoney) {
		if (investMoney < minInvestMoney) {
			return;
		}
		Message msg = uiHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_MONEY, StringUtil.formatAmount(investMoney));
		switch (profitsType) {
		case 0:
			if (productResponse.getApr() != null) {
				// The simple model uses the minimum rate, with the minimum period as the day
				// count.
				Double apr = Double.parseDouble(productResponse.getApr().getMin());
				expectIncomeText = StringUtil.formatDouble(calcInterest(
						Integer.parseInt(productResponse.getPeriod().getMin()),
						apr.doubleValue(), investMoney));
				msg.what = MSG_TEXT;
			}
			break;
		case 1:
			// In the equal-repayment model, StringUtil supplies per-period principal and interest
			// maps keyed from 1, plus the total interest and the monthly payment. Each row then
			// gets its principal as income and its interest in the apr field.
			if (redeemPlans != null && redeemPlans.size() > 0) {
				expectIncomeText = "";
				Double apr = Double
						.parseDouble(productResponse.getApr().getMin());
				// 计算出每月还款本金
				Map<Integer, BigDecimal> redeemPrincipalAmount = StringUtil
						.calcPrincipalMap(investMoney, apr.doubleValue(),
								productResponse.getProfits_detail()
										.getRepayment_period());
				// 计算出每月还款利息
				Map<Integer, BigDecimal> redeemTotalInterest = StringUtil
						.calcInterestMap(investMoney, apr.doubleValue(),
								productResponse.getProfits_detail()
										.getRepayment_period());

				// 计算总共利息
				double temp = StringUtil.calcTotalInterest(investMoney,
						Double.parseDouble(productResponse.getApr().getMin()),
						productResponse.getProfits_detail().getRepayment_period());
				expectIncomeText = StringUtil.formatAmount(temp);
				// 计算每月应还款
				temp = StringUtil
						.calcMonthlyPayment(investMoney,
								apr.doubleValue(),
								productResponse.getProfits_detail()
										.getRepayment_period());
				monthPaymentText = StringUtil.formatAmount(temp);
				bundle.putString(KEY_MONTH_PAYMENT, monthPaymentText);

				for (int i = 0; i < redeemPlans.size(); i++) {

					redeemPlans.get(i).setIncome(
							StringUtil.formatAmount(redeemPrincipalAmount.get(
									i + 1).doubleValue()));
					redeemPlans.get(i).setApr(
							StringUtil.formatAmount(redeemTotalInterest.get(i + 1)
									.doubleValue()));
				}
				msg.what = MSG_PLAN;
			}
			break;
		case 2:
			// The staged model computes each row's interest from that row's day count and rate.
			// Only the last row's interest is added to the expected income, which starts from "0".
			if (redeemPlans != null && redeemPlans.size() > 0) {
				expectIncomeText = "0";
				for (int i = 0; i < redeemPlans.size(); i++) {
					if (i == redeemPlans.size() - 1) {
						double interest = calcInterest(
								redeemPlans.get(i).getDay(),
								Double.parseDouble(redeemPlans.get(i).getApr()),
								investMoney);
						addToExpect(interest);
					}
					double redeemInterest = calcInterest(
							redeemPlans.get(i).getDay(),
							Double.parseDouble(redeemPlans.get(i).getApr()),
							investMoney);
					redeemPlans.get(i).setIncome(
							"" + StringUtil.formatAmount(redeemInterest));
					redeemPlans.get(i).setProjecttype(2);
				}
				msg.what = MSG_INCOME;
			}
			break;
		default:
			break;
		}
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	/**
	 * Simple interest on a 365-day year, rounded half up to two decimals. For example, 8 percent
	 * on 10000 for 90 days is 0.08 * 10000 * 90 / 365 = 197.26.
	 */
	private double calcInterest(int day, double percent, double money) {
		BigDecimal bg = new BigDecimal(percent / 100);
		bg = bg.multiply(new BigDecimal(money));
		bg = bg.multiply(new BigDecimal(day));
		bg = bg.divide(new BigDecimal(365), 2, BigDecimal.ROUND_HALF_UP);
		return bg.doubleValue();
	}

	private void addToExpect(double amount) {

		// Adds the amount to the numeric value of expectIncomeText, rounds the sum with StringUtil
		// and stores it back as text.
		BigDecimal bg = new BigDecimal(expectIncomeText);
		bg = bg.add(new BigDecimal(amount));
		double expectIncome = bg.doubleValue();
		expectIncome = StringUtil.roundDouble(expectIncome);
		expectIncomeText = StringUtil.formatDouble(expectIncome);

	}

	@Override
	public void onPageRequested(int page) {

		// The popup asks for a page as the user pulls, and the result is appended through the same
		// path as the first page.
		requestVouchers(page);
	}

	@Override
	public void onPause() {
		StringUtil.hideKeyboard(activity);// 在失去焦点的时候,收起键盘
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Unregisters from EventBus to pair with the registration in onCreateView, and drops the
		// shared instance only when it is this one.
		EventBus.getDefault().unregister(this);
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}

	// Guide
	int guideStep = 0;
	/**
	 * The lock-project promotion row, target of the first guide step.
	 */
	private View lockTargetView;
	/**
	 * The lock banner, target of the second guide step; null when the product has no lock period.
	 */
	private View guideLockView;
	Handler guideHandler = new Handler();
	NewbieGuide guideHelper;
	/**
	 * Limits the guide check to the first layout pass after a fill.
	 */
	boolean guideCheckPending = true;

	/**
	 * Shows a two-step newbie guide once per user name, and only when both the lock promotion row
	 * and the lock banner exist. The preference key is built from the user name and checked before
	 * anything is shown. After 100 ms the first step points at the lock row, with its text placed
	 * 150 dp plus the status bar above it, and the preference is marked. The listener is set
	 * before that delayed runnable runs, so dismissing step one is always seen.
	 */
	private void showGuides() {
		if (getActivity() == null || lockTargetView == null
				|| guideLockView == null) {
			return;
		}

		guideHelper = new NewbieGuide(getActivity(), 1);

		final String key = "PGuide_"
				+ KDLCApplication.instance
						.getPreference("username");
		String guided = KDLCApplication.instance.getPreference(key);

		// 只在从未展示过引导时继续
		if (guided != null || "1".equals(guided)) {
			return;
		}
		if (lockTargetView == null) {
			return;
		}
		guideHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final View view = layoutInflater.inflate(
						R.layout.view_guide_pro1, null);
				int[] loc = new int[2];
				lockTargetView.getLocationOnScreen(loc);
				int offset = loc[1];
				guideHelper
						.addTarget(lockTargetView, 1)
						.addView(
								view,
								0,
								offset
										- ScreenUtil
												.dpToPx(getActivity(), 150)
										- ScreenUtil
												.getStatusBarHeight(getActivity()))
						.show();
				KDLCApplication.instance.setPreference(key, "1");
				guideStep++;
			}
		}, 100);

		guideHelper.setListener(new GuideBuilder.Listener() {
			@Override
			public void onShown() {
			}

			@Override
			public void onDismissed() {
				// After step one is dismissed, the page scrolls so the lock banner sits 180 dp
				// plus the status bar below the top. 100 ms later the second step is shown on the
				// banner with changed text and the status bar hidden.
				if (guideStep == 1) {
					if (guideLockView != null) {
						final int[] loc = new int[2];
						guideLockView.getLocationOnScreen(loc);
						scrollView.smoothScrollTo(
								0,
								loc[1]
										- ScreenUtil.dpToPx(getActivity(), 180)
										- ScreenUtil
												.getStatusBarHeight(getActivity()));

						guideHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								final View guideView = layoutInflater.inflate(
										R.layout.view_guide_pro1, null);
								TextView tv1 = (TextView) guideView
										.findViewById(R.id.text);
								TextView tv2 = (TextView) guideView
										.findViewById(R.id.text1);
								tv1.setText("全新计息方式:");
								tv2.setVisibility(View.VISIBLE);
								ScreenUtil
										.hideStatusBar(getActivity());

								guideLockView.getLocationOnScreen(loc);
								int y = loc[1];
								guideHelper
										.reset()
										.addTarget(guideLockView, 1)
										.addView(
												guideView,
												0,
												y
														- ScreenUtil
																.dpToPx(getActivity(),
																		180))
										.show();
								guideStep++;
							}
						}, 100);
					}
				}
			}

			@Override
			public void onNextClicked() {

			}
		});
	}

	/**
	 * EventBus 事件响应，刷新数据
	 * 
	 * @param firstLandEvent
	 */
	public void onEventMainThread(ContextEvent firstLandEvent) {
		// EventBus calls this on the main thread for each ContextEvent. It reloads the product
		// exactly like a pull-to-refresh, 500 ms later and with the amount box unfocused.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				investEditText.clearFocus();
				if (dataLoader != null) {
					dataLoader.getData();
				}
			}
		}, 500);
	}

	private float touchDownX = 0;
	/**
	 * Recorded on touch down in the income list.
	 */
	private float touchDownY = 0;

	/**
	 * Screen position of the SeekBar from the first layout; its y value is the scroll target of
	 * the compute icon.
	 */
	private int[] seekBarLocation = new int[2];
	/**
	 * Icon position at first layout, compared with computeLocationNow, which is sampled on each
	 * icon click.
	 */
	private int[] computeLocation = new int[2];
	private int[] computeLocationNow = new int[2];

	/**
	 * Inflater obtained in onCreateView and used for the guide views.
	 */
	LayoutInflater layoutInflater;

	/**
	 * Turns SeekBar progress into an amount only while the bar is leading, then posts
	 * computeIncome for it. The ends and the exact middle map to minInvestMoney, maxInvestMoney
	 * and midMoney; between them, each half is counted in whole steps of stepMoney.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (inputSyncing) {
				int max = seekBar.getMax();
				int half = max / 2;
				final double money;
				if (progress == 0) {
					money = minInvestMoney;
				} else if (progress == max) {
					money = maxInvestMoney;
				} else if (progress == half) {
					money = midMoney;
				} else if (progress > half) {
					// For the upper half, the steps between mid and max, rounded up, are scaled by
					// (progress - half) / half and rounded down. With mid 50100, max 1000000, step
					// 100 and bar max 9999 (half 4999), progress 7500 gives 9499 * 2501 / 4999 =
					// 4752 steps, so the amount is 50100 + 475200 = 525300.
					BigDecimal bg = new BigDecimal(maxInvestMoney)
							.subtract(new BigDecimal(midMoney));
					bg = bg.divide(new BigDecimal(stepMoney), 0,
							BigDecimal.ROUND_UP);// 后半段的步数
					bg = bg.multiply(new BigDecimal(progress - half));
					bg = bg.divide(new BigDecimal(half), 0, BigDecimal.ROUND_DOWN);
					bg = new BigDecimal(stepMoney).multiply(bg);
					bg = bg.add(new BigDecimal(midMoney));
					money = bg.doubleValue();

				} else {
					// For the lower half, the steps in midMoney, rounded up, are scaled by 2 *
					// progress / max and rounded down, and zero steps means the minimum. With mid
					// 50100, step 100, min 100 and bar max 9999, progress 2500 gives 501 * 5000 /
					// 9999 = 250 steps, so the amount is 100 + 25000 = 25100.
					BigDecimal bg = new BigDecimal(midMoney);
					bg = bg.divide(new BigDecimal(stepMoney), 0,
							BigDecimal.ROUND_UP);// 前半段的步数
					bg = bg.multiply(new BigDecimal(progress * 2));

					bg = bg.divide(new BigDecimal(max), 0, BigDecimal.ROUND_DOWN);

					if (bg.intValue() == 0) {
						money = minInvestMoney;
					} else {
						BigDecimal bg2 = new BigDecimal(stepMoney);
						bg2 = bg2.multiply(bg);
						bg2 = bg2.add(new BigDecimal(minInvestMoney));
						money = bg2.doubleValue();
					}

				}
				// Posted rather than run inline so the income update follows the current touch
				// callback. Because inputSyncing is set, the handler also writes the amount into
				// the box.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						computeIncome(money);
					}
				});
			}
		}
	};

}
