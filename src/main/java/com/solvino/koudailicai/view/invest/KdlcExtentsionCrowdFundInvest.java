/*
 * Drives one purchase of a counted number of times in a crowd-funding round, from loading the
 * round's details to submitting the paid order. The activity reads endpoint URLs and the round's
 * source_id from the launch intent, then loads the details; investDetailResponse fills the views
 * and sets remainValue, freeTimesValue and maxInvestCount. Typed or button-picked counts pass
 * through amountTextWatcher into onAmountChanged, which clamps the count to maxInvestCount and
 * sets inputValid. The invest button checks the account flags and calls submitInvest, which either
 * asks for a password and pays directly, shows a bind-card prompt, or opens the payment popup
 * whose charge and charge-query steps end in submitWithPassword. Shared fields such as
 * payPassword, investMoney, investTimes and the inherited currentDialog and timeoutHandler carry
 * state between these asynchronous steps.
 */
package com.solvino.koudailicai.view.invest;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.UserAccountPayInfo;
import com.solvino.koudailicai.domain.UserBankCardInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.lib.ui.keyboard.NewCustomPaymentBoard;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.dialog.PasswordErrorDialog;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.register.SmsCodeObserver;
import com.solvino.module.auxiliary.event.LoginEvent;
import com.solvino.module.auxiliary.payment.ChargeRequest;
import com.solvino.module.auxiliary.payment.ResponseListener;
import com.solvino.module.auxiliary.payment.RetryRequest;
import com.solvino.module.auxiliary.payment.SmartMatchPayment;
import com.solvino.module.auxiliary.payment.StringListener;
import com.solvino.module.yydb.activity.YYDBAddBankCardActivity;
import com.solvino.module.yydb.activity.bean.YYDBBindCard;
import com.solvino.module.yydb.activity.payment.SelectPaymentPopup;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvovo.widget.dialog.AlertDialog2;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpErrorInterface so that the shared HTTP error listener can call showNoNetwork and
 * showErrReq, which both route to showError.
 */
public class KdlcExtentsionCrowdFundInvest extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface{
	
	/**
	 * Request code for a recharge screen; onActivityResult re-runs submitInvest 300 ms after it
	 * returns, whatever its result code.
	 */
	public static final int REQUEST_RECHARGE = 101;
	/**
	 * Request code for YYDBAddBankCardActivity; only a RESULT_OK return with this code leads to
	 * the charge-result query.
	 */
	public static final int REQUEST_BIND_CARD = 909;
	public static final String EXTRA_INDIANA_ID = "kecf_indiana_id";
	/**
	 * Intent extra holding a URL; initData takes its source_id query parameter, and
	 * submitWithPassword copies all of its query parameters into the pay request.
	 */
	public static final String EXTRA_YYDB_URL = "kecf_yydb_url";

	private TitleView titleView;
	private ScrollView scrollView;
	
	/**
	 * 投资页面标题控件
	 */
	private TextView titleText,periodText,timesText; //标题、期数、次数
	
	private LinearLayout selectedCountLayout1,selectedCountLayout2,selectedCountLayout3;//三个次数按钮的容器
	
	private TextView selectedCountText1,selectedCountText2,selectedCountText3;//三个次数按钮文本
	private TextView selectedCountLabel1,selectedCountLabel2,selectedCountLabel3;//三个次数按钮说明文本



	private RelativeLayout investAccountView; //输入框容器
	private EditText investAmountEdit;//输入次数控件
	private ImageView clearButton;//清除输入按钮
	/**
	 * Height of the count input box as a fraction of the screen width; on a 1080 px wide screen
	 * initLayout sets the box to (int)(1080 * 0.078) = 84 px.
	 */
	private float widthRatio = 0.078f;
	private TextView tipsText,agreeText;//提示和同意协议
	private CheckBox agreeCheckBox; // 是否同意协议check控件
	private TextView investButton; // 投资/竞拍 按钮
	
	/**
	 * 可选输入次数list
	 */
	private List<Integer> fixedCounts;
	/**
	 * 可选最大竞拍次数
	 */
	private double maxInvestCount;
	/**
	 * 输入竞拍次数是否正确标示
	 */
	private boolean inputValid = false;
	
	/**
	 * The "#" pattern prints numbers without a fraction, so a count of 30.0 is shown and sent as
	 * "30".
	 */
	private DecimalFormat countFormat;//数字格式化
	
	/**
	 * taskValue is the task_val label shown in front of the remaining count; indianaMoreId is the
	 * source_id taken from the launch URL and sent with every detail request.
	 */
	private String taskValue,indianaMoreId;
	private double remainValue;
	private String investUrl,productTitle;
	private String investPayUrl;
	/**
	 * Mirrors the input's focus state so onAmountChanged shows the clear button only while the
	 * input has focus.
	 */
	private boolean amountFocused;
	private String payModeUrl;
	private String chargeUrl;
	private String chargeQueryUrl;
	private String payPasswordCheckUrl;
	/**
	 * Chooses the path in dispatchInvest: false leads to the bind-card prompt, true to the payment
	 * popup; a successful bind-card result sets it to true.
	 */
	private boolean isBindCard = false;
	private boolean captchaRequired = false;
	private String bindCardTips = "";
	private YYDBBindCard bindCardInfo;
	private CheckBox useFreeTimesCheckBox;
	private EditText freeTimesEdit;
	/**
	 * freeTimesValue is the user's free-times balance from the detail response; submitInvest
	 * subtracts it from the count when the free-times box is checked.
	 */
	private double freeTimesValue,usableMoney;
	/**
	 * Amount handed to the payment popup and to the consume-charge request; set in submitInvest to
	 * the count, or to the count minus free times.
	 */
	private double investMoney;
	/**
	 * Count parsed from the input in submitInvest and sent as "times" by submitWithPassword.
	 */
	private double investTimes;

	private String yydbUrl,inputCountText;
	private List<String> fixedProbabilities;
	/**
	 * Result of the search in onAmountChanged: the index of the matching fixed count, or
	 * fixedCounts.size() when none matches.
	 */
	private int selectedIndex;
	private String investAmountText;
	private String chargeMessage;
	
	private UserAccountPayInfo accountPayInfo;
	private UserBankCardInfo selectedBankCard;
	private UserBankCardInfo chargeCard;
	private List<UserBankCardInfo> bankCardList = new ArrayList<UserBankCardInfo>();
	private SmartMatchPayment smartMatchPayment;
	private SelectPaymentPopup yydbPayDialog;
	
	/*
	 * 布局相关变量
	 */
	private View keyboardLayout,paddingView;
	private KeyboardNumberUtil numberKeyboard;
	private ViewGroup.LayoutParams paddingLayoutParams;
	private int screenWidth;
	
	private AlertDialog alertDialog;
	
	/**
	 * 加载相关变量
	 */
	private String payTypeCode = "-1";
	private LinearLayout loadingLayout;					// 加载中
	private RelativeLayout errorLayout;					// 网络异常
	private TextView reloadButton, errorText;

	/**
	 * Main-thread handler given to SmsCodeObserver so that its callbacks run on the UI thread.
	 */
	private Handler uiHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_crowd_fund);

		// Registration lets onEventMainThread receive LoginEvent; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		
		// initData has to run before initViews, because initViews ends with loadInvestDetail,
		// which needs investUrl and indianaMoreId.
		initData();

		initViews();
		initTitleBar();
		// Relies on investAccountView having been found by initViews.
		initLayout();
		bindListeners();
		
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color,true);

		registerSmsObserver();
	}

	private void initData() {
		
		// The getUrl lookups run only after the config has loaded; otherwise these fields stay
		// null and the defaults below apply.
		if (getUrlConfig().isLoaded()) {

			investUrl = getUrlConfig().getUrl(231);
			investPayUrl = getUrlConfig().getUrl(232);
			payModeUrl = getUrlConfig().getUrl(276);
			chargeUrl = getUrlConfig().getUrl(82);
			chargeQueryUrl = getUrlConfig().getUrl(83);
			consumeChargeUrl = getUrlConfig().getUrl(283);
			payPasswordCheckUrl = getUrlConfig().getUrl(282);

		}
		
		// Each endpoint that the config left empty, or that was never read because the config had
		// not loaded, falls back to a built-in default address.
		if(StringUtil.isEmpty(consumeChargeUrl)){
			consumeChargeUrl = "https://deposit.service.example/pay/consume-charge";
		}
		
		if(StringUtil.isEmpty(chargeQueryUrl)){
			chargeQueryUrl = "https://deposit.service.example/user/charge-query";
		}
		
		if(StringUtil.isEmpty(investUrl)){
			investUrl = "https://deposit.service.example/indiana/invest";
		}
		
		if(StringUtil.isEmpty(investPayUrl)){
			investPayUrl = "https://deposit.service.example/indiana/invest-pay";
		}
		
		if(StringUtil.isEmpty(payModeUrl)){
			payModeUrl = "https://deposit.service.example/project/pay-mode-v2";
		}
		
		if(StringUtil.isEmpty(chargeUrl)){
			chargeUrl = "https://deposit.service.example/user/charge";
		}
		
		if(StringUtil.isEmpty(payPasswordCheckUrl)){
			payPasswordCheckUrl = "https://deposit.service.example/pay/check-pay-pwd";
		}
		
		
		// Captcha is required when the config entry is missing or equals "1", and not required for
		// any other value.
		if(StringUtil.isEmpty(getUrlConfig().getUrl(277))){
			captchaRequired = true;
		}else if("1".equals(getUrlConfig().getUrl(277))){
			captchaRequired = true;
		}else{
			captchaRequired = false;
		}
		
		yydbUrl = getIntent().getStringExtra(KdlcExtentsionCrowdFundInvest.EXTRA_YYDB_URL);
		
		// The launch intent must carry EXTRA_YYDB_URL; indianaMoreId is null when the URL has no
		// source_id parameter.
		Uri uri = Uri.parse(yydbUrl);
		indianaMoreId = uri.getQueryParameter("source_id");
		
		Logger.info("==========", ""+yydbUrl + "indiana_more_id" + indianaMoreId);
		
		countFormat = new DecimalFormat("#");
		// dataLoaded is false until the first successful detail response; loadInvestDetail and
		// showError switch the loading and error pages only while it is false.
		dataLoaded = false;
	}

	private void initViews() {
		
		titleView = (TitleView) findViewById(R.id.title);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		
		titleText = (TextView) findViewById(R.id.tvAicfTitle);
		
		periodText = (TextView) findViewById(R.id.tvAicfPeriod);
		timesText = (TextView) findViewById(R.id.tvAicfTimes);
		
		selectedCountText1 = (TextView) findViewById(R.id.tvAicfSelectedCount1);
		selectedCountText2 = (TextView) findViewById(R.id.tvAicfSelectedCount2);
		selectedCountText3 = (TextView) findViewById(R.id.tvAicfSelectedCount3);
		selectedCountLabel1 = (TextView) findViewById(R.id.tvAicfSelectedCountLabel1);
		selectedCountLabel2 = (TextView) findViewById(R.id.tvAicfSelectedCountLabel2);
		selectedCountLabel3 = (TextView) findViewById(R.id.tvAicfSelectedCountLabel3);
		
		selectedCountLayout1 = (LinearLayout) findViewById(R.id.llAicfSelectedCount1);
		selectedCountLayout2 = (LinearLayout) findViewById(R.id.llAicfSelectedCount2);
		selectedCountLayout3 = (LinearLayout) findViewById(R.id.llAicfSelectedCount3);

		/**
		 * 竞拍次数输入
		 */
		investAccountView = (RelativeLayout) findViewById(R.id.investAccountView);
		investAmountEdit = (EditText) findViewById(R.id.etAicfInvestAccount);
		clearButton = (ImageView) findViewById(R.id.ivAicfClearEditAmount);

		tipsText = (TextView) findViewById(R.id.tvAicfTips);
		
		agreeCheckBox = (CheckBox) findViewById(R.id.cbAicfAgree);
		agreeText = (TextView) findViewById(R.id.tvAicfAgree);
		investButton = (TextView) findViewById(R.id.investBtn);
		
		useFreeTimesCheckBox =  (CheckBox) findViewById(R.id.ck_duobaobi);
		freeTimesEdit = (EditText) findViewById(R.id.ed_dobaobi);

		/**
		 * 加载页面相关初始化
		 */
		loadingLayout = (LinearLayout) findViewById(R.id.loading_view);
		errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		reloadButton = (TextView) findViewById(R.id.networkload);
		errorText = (TextView) findViewById(R.id.networktext);
		// Retry from the error page repeats the detail request.
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                loadInvestDetail();
			}
		});
		
		paddingView = findViewById(R.id.tianchong);
		paddingLayoutParams = paddingView.getLayoutParams();
		
		/**
		 * 键盘相关
		 */
		keyboardLayout = findViewById(R.id.llCustomerKb);
		
		// Custom number keyboard bound to the count input; the touch listener opens it, and
		// onBackPressed closes it before leaving the activity.
		numberKeyboard = new KeyboardNumberUtil(KdlcExtentsionCrowdFundInvest.this, keyboardLayout, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER, investAmountEdit);
		
		numberKeyboard.setmKeyboardClickListenr(new KeyboardNumberUtil.KeyboardNumberClickListener() {

			@Override
			public void onAnimationEnd() {

			}

			@Override
			public void clickDelete() {

			}

			@Override
			public void click(String key) {

			}

			@Override
			public void handleHideEt(EditText et , final int offset) {
				// When the keyboard would cover the edit text, the padding view grows to the
				// keyboard height minus the invest button height (600 - 120 = 480 px, for
				// example), leaving room for the content to scroll above the keyboard. The scroll
				// is posted so that it runs after the new padding has been laid out.
				if(et.getId() == R.id.investAccount){
					paddingLayoutParams.height = numberKeyboard.getKeyboardHeight() - investButton.getHeight();
					paddingView.setLayoutParams(paddingLayoutParams);
					timeoutHandler.post(new Runnable() {
						@Override
						public void run() {
							scrollView.smoothScrollBy(0, offset);
						}
					});
				}
			}

			@Override
			public void postHideEt() {
				// Once the keyboard hides, the padding shrinks back to 5 dp.
				paddingLayoutParams.height = StringUtil.dip2px(KdlcExtentsionCrowdFundInvest.this, 5.0F);
				paddingView.setLayoutParams(paddingLayoutParams);
			}
		});
		
		// The detail request starts only after every view it fills has been found.
		loadInvestDetail();
	}
	
	private void initTitleBar() {
		
		titleView.setTitle("");
		titleView.showLeftButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KdlcExtentsionCrowdFundInvest.this.finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("");
	}
	
	private void initLayout(){
		
		screenWidth = getScreenWidth();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)investAccountView.getLayoutParams();
		// The box height is derived from the screen width, so the input keeps the same proportion
		// on every screen size.
		params.height = (int)(screenWidth * widthRatio);
		investAccountView.setLayoutParams(params);
	}
	
	private void bindListeners() {

		investAmountEdit.addTextChangedListener(amountTextWatcher);
		investAmountEdit.setOnFocusChangeListener(amountFocusListener);
		investAmountEdit.setOnTouchListener(accountTouchListener);
		
		investButton.setOnClickListener(investClickListener);
		clearButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				investAmountEdit.setText("");
			}
		});
		
		agreeCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The invest button is enabled only when the agreement box is checked and the
				// input is not empty; unchecking it always disables the button.
				if(isChecked && !StringUtil.isEmpty(investAmountEdit.getText().toString())){
					investButton.setEnabled(true);
				}else{
					investButton.setEnabled(false);
				}

			}
		});
		
		// The free-times box needs no action when toggled; submitInvest and submitWithPassword
		// read its state at the moment they run.
		useFreeTimesCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
	}

	/**
	 * Handles the detail response: code 0 fills the page and the limits, code -2 shows a loading
	 * dialog, and any exception shows the error state.
	 */
	private Response.Listener<JSONObject> investDetailResponse = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {

			try {
				
				// Closes any loading dialog and removes its pending timeout message, so the
				// timeout cannot fire after the response has arrived.
				if(currentDialog != null && currentDialog.isShowing()){
					currentDialog.cancel();
					timeoutHandler.removeMessages(timeoutMessage);
				}
				if (response.getInt("code") == 0) {
					
					Logger.info("getInvestDetailListener response", response.toString());
					dataLoaded = true;
					
					JSONObject data = response.getJSONObject("data");
					
					productTitle = data.getString("title");
					titleText.setText(productTitle);
					String viewTitle = data.optString("view_title");
					
					if(!StringUtil.isEmpty(viewTitle)){
						titleView.setTitle(viewTitle);
					}
					
					// Any nonzero is_bind_card counts as bound; bound rounds keep the card info
					// for the payment popup, and unbound ones keep the tips for the bind-card
					// prompt.
					isBindCard = data.optInt("is_bind_card") == 0 ? false : true;
					if(isBindCard){
						
						bindCardInfo = JsonUtil.parseObject(data.optString("bind_card_info"), YYDBBindCard.class);
						
					}else{
						// 未绑卡时的提示
						bindCardTips = data.optString("bind_card_tips");
					}
					
					freeTimesEdit.setText(data.getString("free_times"));
					
					periodText.setText(""+data.getString("periods")+"");
					
					taskValue = data.getString("task_val");
					
					// Shows the task_val label followed by the remaining count as the server sent
					// it.
					timesText.setText(""+taskValue+ ""+data.getString("remain_val")+"");
					
					investAmountEdit.setHint(data.optString("custom_msg"));
					
					tipsText.setText(data.getString("tips"));
					
					
					JSONArray fixedData = data.optJSONArray("fixed_data");
					// With no fixed_data, all three quick-count buttons stay hidden.
					if ((fixedData == null) || (fixedData.length() == 0)) {
						
						selectedCountLayout1.setVisibility(View.GONE);
						selectedCountLayout2.setVisibility(View.GONE);
						selectedCountLayout3.setVisibility(View.GONE);
						
					} else {
						// Only the first three entries are used, since the layout has three
						// buttons.
						int size = Math.min(3, fixedData.length());
						
						// The lists are created on the first response only; each later response
						// appends its entries to the same lists.
						if(fixedCounts == null){
							fixedProbabilities = new ArrayList<String>(size);
							fixedCounts = new ArrayList<Integer>(size);
						}
						for(int i=0;i<size;i++){
							fixedCounts.add(fixedData.getJSONObject(i).getInt("count"));
							fixedProbabilities.add(fixedData.getJSONObject(i).getString("probability"));
						}
						
						refreshCountButtons();
					}
					
					/**
					 * 协议链接
					 */
					final String protocolTitle1 = data.getString("pay_title");
					final String protocolUrl1 = data.getString("pay_url");
					final String protocolTitle2 = data.getString("self_title");
					final String protocolUrl2 = data.getString("self_url");
					
					// Span offsets follow the built string: "我已阅读" is 4 characters, so the first
					// title covers 4 to 4+len1, and " 和 " is 3 characters, so the second title
					// starts at 4+len1+3. With a first title 6 characters long, the first span is
					// 4 to 10 and the second title starts at 13.
					SpannableString clickableString = new SpannableString("我已阅读"+protocolTitle1+" 和 "+protocolTitle2 +"");
					clickableString.setSpan(new ForegroundColorSpan(Color.BLUE), 4, 4 + protocolTitle1.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					clickableString.setSpan(new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							Intent intent = new Intent(KdlcExtentsionCrowdFundInvest.this, WebViewActivity.class);
							intent.putExtra("title", protocolTitle1);
							intent.putExtra("url",protocolUrl1);
							startActivity(intent);
						}
					}, 4, 4 + protocolTitle1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					clickableString.setSpan(new ForegroundColorSpan(Color.BLUE), 4 + protocolTitle1.length() + 3, 4 + protocolTitle1.length() + 3 + protocolTitle2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					clickableString.setSpan(new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							
							Intent intent = new Intent(KdlcExtentsionCrowdFundInvest.this, WebViewActivity.class);
							intent.putExtra("title", protocolTitle2);
							intent.putExtra("url", protocolUrl2);
							startActivity(intent);
						}
					}, 4 + protocolTitle1.length() + 3, 4 + protocolTitle1.length() + 3 + protocolTitle2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					agreeText.setText(clickableString);
					// LinkMovementMethod is what passes taps on the TextView to the
					// ClickableSpans; without it the protocol links would not open.
					agreeText.setMovementMethod(LinkMovementMethod.getInstance());
					
					/**
					 * 业务逻辑相关变量
					 */
					remainValue = data.getDouble("remain_val");
					freeTimesValue = data.getDouble("free_times");
					usableMoney = data.getDouble("usable_money");
					// The limit is the smaller of the remaining times and the per-user limit; with
					// remain_val 50 and limit_count 20, maxInvestCount becomes 20.
					maxInvestCount = Math.min(remainValue, data.getDouble("limit_count"));
					
					// Shows the page and hides the loading and error layouts.
					showContent();
							
				} else if(response.getInt("code") == -2){
					currentDialog = DialogUtils.showDefaultLoadingDialog(KdlcExtentsionCrowdFundInvest.this);
				}
				
				
			} catch (Exception e) {
				// showContent runs right after showErrReq, so the error layout it shows is hidden
				// again and the scroll view ends up visible.
				showErrReq();
				showContent();
			}
		}
	};

	/**
	 * 处理次数按钮点击事件，事件根据固定数次下标进行响应
	 */ 
	private OnClickListener countButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.llAicfSelectedCount1:
				
				// With maxInvestCount 20, pressing a button for 50 writes "20" and shows the
				// maximum in a toast.
				if(fixedCounts.get(0) <= maxInvestCount){
					highlightCountButton(0);
					String countStr = ""+fixedCounts.get(0);
					investAmountEdit.setText(countStr);
					investAmountEdit.setSelection(countStr.length());
				}else{
					if(maxInvestCount<=0){
						investAmountEdit.setText("");
					}else{
						String maxCountStr = countFormat.format(maxInvestCount);
						
						DialogUtils.showShortToast(context, "不能超过最高次数："+maxCountStr);
						investAmountEdit.setText(maxCountStr);
						investAmountEdit.setSelection(maxCountStr.length());						
					}
				}
				break;
			case R.id.llAicfSelectedCount2:
				
				if(fixedCounts.get(1) <= maxInvestCount){
					highlightCountButton(1);
					String countStr = ""+fixedCounts.get(1);
					investAmountEdit.setText(countStr);
					investAmountEdit.setSelection(countStr.length());
				}else{
					if(maxInvestCount<=0){
						investAmountEdit.setText("");
					}else{
						String maxCountStr = countFormat.format(maxInvestCount);
						
						DialogUtils.showShortToast(context, "不能超过最高次数："+maxCountStr);
						investAmountEdit.setText(maxCountStr);
						investAmountEdit.setSelection(maxCountStr.length());						
					}
				}
				
				break;
			case R.id.llAicfSelectedCount3:
				
				if(fixedCounts.get(2) <= maxInvestCount){
					highlightCountButton(2);
					String countStr = ""+fixedCounts.get(2);
					investAmountEdit.setText(countStr);
					investAmountEdit.setSelection(countStr.length());
				}else{
					
					if(maxInvestCount<=0){
						investAmountEdit.setText("");
					}else{
						String maxCountStr = countFormat.format(maxInvestCount);
						
						DialogUtils.showShortToast(context, "不能超过最高次数："+maxCountStr);
						investAmountEdit.setText(maxCountStr);
						investAmountEdit.setSelection(maxCountStr.length());						
					}


				}
				break;
			}
		}
	};

	/**
	 * 进入确认投资页，并进行业务逻辑校验
	 */
	private OnClickListener investClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Closes any dialog still open, for example the flagged dialog shown for code 1012,
			// whose confirm button calls this same listener.
			if(currentDialog != null && currentDialog.isShowing()){
				currentDialog.dismiss();
				timeoutHandler.removeMessages(timeoutMessage);
			}
			
			if(inputValid){
				inputCountText = investAmountEdit.getText().toString().trim();
				String errorStr = "";

				if(StringUtil.isEmpty(inputCountText)){
					
				}else{
					// Counts above maxInvestCount are rejected here as well, because
					// maxInvestCount may have dropped after a 1012 response.
					if(maxInvestCount < Double.parseDouble(inputCountText)){
						errorStr = "购买次数不能大于可购次数："+countFormat.format(maxInvestCount);
					}
				}

				if(!StringUtil.isEmpty(errorStr)){
					// The toast is placed near the top; on a 1080 px wide screen its y offset is
					// (int)(1080 * 0.08 + 20) = 106 px.
					DialogUtils.showToast(errorStr, Gravity.TOP, 0, (int) (screenWidth * 0.08+20));
				}else if(!KDLCApplication.instance.isPreferenceEqual("real_verify_status", "1")) {
					DialogUtils.showRegisterGiftDialog(KdlcExtentsionCrowdFundInvest.this, 0);
				}else if(!KDLCApplication.instance.isPreferenceEqual("card_bind_status", "1")) {
					DialogUtils.showRegisterGiftDialog(KdlcExtentsionCrowdFundInvest.this, 1);
				}else if(!KDLCApplication.instance.isPreferenceEqual("set_paypwd_status", "1")) {
					DialogUtils.showRegisterGiftDialog(KdlcExtentsionCrowdFundInvest.this, 2);
				}else{
					submitInvest();
				}
			}
		}
	};

	/**
	 * Handles the pay submission response.
	 */
	private Response.Listener<JSONObject> investSubmitResponse = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			
			try {
				if(currentDialog != null && currentDialog.isShowing()){
					currentDialog.cancel();
				}
				// The timeout message is removed even when no dialog is showing, so a late timeout
				// cannot act on a request that has already answered.
				timeoutHandler.removeMessages(timeoutMessage);
				Logger.debug("====resultCode：", ""+response.getInt("code"));
				
				if (response.getInt("code") == 0) {
					
					// RESULT_OK tells the calling screen that the purchase went through.
					setResult(RESULT_OK);
					DialogUtils.showExitDialogWithGravity(KdlcExtentsionCrowdFundInvest.this,response.getString("message"),Gravity.CENTER);
					numberKeyboard.hideKeyboard(false);
				}else if(response.getInt("code") == -2){
					currentDialog = DialogUtils.showDefaultLoadingDialog(KdlcExtentsionCrowdFundInvest.this);
				}else if(response.getInt("code") == 1012){
					// For code 1012 the server sends the remaining count. maxInvestCount drops to
					// the smaller of the old limit and that count, the input is filled with the
					// new limit, and confirming the dialog re-runs investClickListener.
					remainValue = response.getDouble("remain_val");
					maxInvestCount = Math.min(maxInvestCount, remainValue);
					timesText.setText(""+taskValue+ ""+countFormat.format(remainValue)+"");
					investAmountEdit.setText(countFormat.format(maxInvestCount));
					investAmountEdit.setSelection(investAmountEdit.getText().length());

					currentDialog = DialogUtils.showFlaggedDialog(KdlcExtentsionCrowdFundInvest.this, true, investClickListener,
							response.getString("message"));

				}else if(response.getInt("code")==1004){
					if(currentDialog != null){
						currentDialog.dismiss();
					}
					// For code 1004 the password error dialog is shown; confirming it clicks the
					// invest button again, which restarts the whole flow.
					PasswordErrorDialog.showPasswordError(KdlcExtentsionCrowdFundInvest.this,response.optString("message")+"",new AlertDialog2.ConfirmClickListener() {
						@Override
						public void onClick(AlertDialog2 dialog) {
							if(dialog!=null){
								dialog.close();
							}
							investButton.performClick();
						}
					});

				}else{
					// For any other code the message is shown, and confirming it reloads the
					// detail with a 40 s timeout and this activity attached as the error
					// interface.
					currentDialog = DialogUtils.showActionDialog(KdlcExtentsionCrowdFundInvest.this, response.getString("message"), new OnClickListener() {

						@Override
						public void onClick(View v) {
							currentDialog.cancel();
							currentDialog = DialogUtils.showLoadingDialog(KdlcExtentsionCrowdFundInvest.this, "");
							timeoutHandler.sendEmptyMessageDelayed(timeoutMessage, 40000L);
							httpErrorListener.setErrInterface(KdlcExtentsionCrowdFundInvest.this);
		                    sendRequest(investUrl + "?indiana_more_id="+indianaMoreId,  investDetailResponse);
						}
					});
					
				}
				
			} catch (Exception e) {
				// Parse failures are only logged; the loading dialog was already cancelled at the
				// top.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Routes every change of the count input into onAmountChanged, passing null for an empty
	 * input.
	 */
	private TextWatcher amountTextWatcher = new TextWatcher() {

		private String curAmountStr;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			/**
			 * 输入框没有焦点时，隐藏清除按钮
			 */
			if(!investAmountEdit.hasFocus()){
				clearButton.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			curAmountStr = s.toString();
			if(curAmountStr.length()>0){
				onAmountChanged(curAmountStr);
			}else{
				// Clearing the input (for example with the clear button) resets the highlight and
				// disables the invest button through onAmountChanged.
				onAmountChanged(null);
				clearButton.setVisibility(View.INVISIBLE);
			}

		}
	};

	/**
	 * 输入框焦点变化回调，获得焦点且有输入时显示“清除”按钮
	 */
	private OnFocusChangeListener amountFocusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			amountFocused = hasFocus;
			
			if(hasFocus){
				if(investAmountEdit.getText().length()>0){
					clearButton.setVisibility(View.VISIBLE);
				}
			}else{
				clearButton.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * 点击输入框时唤起数字键盘
	 */
	private OnTouchListener accountTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// The custom keyboard opens only on finger-up; returning true for every event consumes
			// it, so the EditText's own touch handling never runs.
			if(event.getAction() == MotionEvent.ACTION_UP){
				
				switch (v.getId()) {
				case R.id.etAicfInvestAccount:
					
					numberKeyboard.showKeyboard();
					numberKeyboard.setRelatedEt(investAmountEdit);
					investAmountEdit.requestFocus();
					//根据触摸位置设置光标
					StringUtil.setCursorByTouch(investAmountEdit, event.getX());
					
					break;
				default:
					break;
				}
			}
			return true;
		}
	};
	
	private String payPassword;
	private String consumeChargeUrl;				// 充值并扣款接口
	
	/**
	 * Runs when the payment popup returns a password. It stores the password for later steps and
	 * builds a consume-charge request for investMoney, with action "7" and an empty captcha. The
	 * request goes to ChargeRequest, and chargeCallback is the listener handed to it.
	 */
	SelectPaymentPopup.PasswordListener payPasswordCallback = new SelectPaymentPopup.PasswordListener() {
		
		@Override
		public void onPasswordEntered(String password) {
			
		payPassword = password;
			
			
			HttpParams params = new HttpParams();
			params.add("action","7");
			params.add("captcha", "");
			params.add("amount", "" + StringUtil.formatAmount(investMoney+""));
			params.add("pay_password", password);
			
			ChargeRequest chargeRequest = new ChargeRequest(KdlcExtentsionCrowdFundInvest.this,obtainHandler(),chargeCallback,consumeChargeUrl);
			
			chargeRequest.setParams(params);
			chargeRequest.onFinish();
		}
	};
	
	// 支付密码校验结果，成功后进入绑卡页
	private Response.Listener<JSONObject> payPasswordResponse = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {

			handleResponse(response);
		}

		public void handleResponse(JSONObject response) {

			try {

				int resultCode = response.getInt("code");
				Logger.debug("====resultCode：", "" + resultCode);

				if (response.getInt("code") == 0) {

					if (currentDialog != null && currentDialog.isShowing()) {
						currentDialog.cancel();
						timeoutHandler.removeMessages(timeoutMessage);
					}

					Intent intent = new Intent();
					intent.setClass(KdlcExtentsionCrowdFundInvest.this, YYDBAddBankCardActivity.class);
					intent.putExtra("money", investMoney + "");
					intent.putExtra("password", payPassword);
					numberKeyboard.hideKeyboard(false);
					startActivityForResult(intent, REQUEST_BIND_CARD);

				} else if (response.getInt("code") == 1005) {

					if (currentDialog != null) {
						currentDialog.dismiss();
					}
					PasswordErrorDialog.showPasswordError(KdlcExtentsionCrowdFundInvest.this,
							response.optString("message") + "", new AlertDialog2.ConfirmClickListener() {
								@Override
								public void onClick(AlertDialog2 dialog) {
									if (dialog != null) {
										dialog.close();
									}
									showPasswordInput();
								}
							});
				} else {
					// 其他错误，显示返回的提示信息
					DialogUtils.showSimpleDialog(KdlcExtentsionCrowdFundInvest.this, response.getString("message"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};
	
	/**
	 * Hides all three buttons, then shows one per fixed count (at most three), each with its count
	 * and probability text and the shared click listener.
	 */
	private void refreshCountButtons(){
		
		selectedCountLayout1.setVisibility(View.GONE);
		selectedCountLayout2.setVisibility(View.GONE);
		selectedCountLayout3.setVisibility(View.GONE);
		
		if(fixedCounts.size()>=1){
			selectedCountLayout1.setVisibility(View.VISIBLE);
			
			selectedCountText1.setText(String.valueOf(fixedCounts.get(0))+"");
			selectedCountLabel1.setText(""
					+ fixedProbabilities.get(0));
			selectedCountLayout1.setOnClickListener(countButtonClickListener);
		}

		if(fixedCounts.size()>=2){
			selectedCountLayout2.setVisibility(View.VISIBLE);
			
			selectedCountText2.setText(String.valueOf(fixedCounts.get(1))+"");
			selectedCountLabel2.setText(""
					+ fixedProbabilities.get(1));
			selectedCountLayout2.setOnClickListener(countButtonClickListener);
		}

		if(fixedCounts.size()>=3){
			selectedCountLayout3.setVisibility(View.VISIBLE);
			
			selectedCountText3.setText(String.valueOf(fixedCounts.get(2))+"");
			selectedCountLabel3.setText(""
					+ fixedProbabilities.get(2));
			selectedCountLayout3.setOnClickListener(countButtonClickListener);
		}
	}
	
	/**
	 * Indexes 0 to 2 give that button the selected text color and background and reset the other
	 * two. Any other index, such as the 3 passed for an empty input or fixedCounts.size() when no
	 * count matches, resets all three.
	 */
	private void highlightCountButton(int position) {
		
		switch (position) {
		case 0:{

			selectedCountText1.setTextColor(0xFFF03232);
			selectedCountLabel1.setTextColor(0xFFF03232);
			selectedCountText1.setBackgroundResource(R.drawable.cf_btn_selected_background);

			selectedCountText2.setTextColor(0xFF999999);
			selectedCountLabel2.setTextColor(0xFF999999);
			selectedCountText2.setBackgroundResource(R.drawable.cf_btn_normal_background);

			
			selectedCountText3.setTextColor(0xFF999999);
			selectedCountLabel3.setTextColor(0xFF999999);
			selectedCountText3.setBackgroundResource(R.drawable.cf_btn_normal_background);
			
			break;
		}
		case 1:{

			selectedCountText1.setTextColor(0xFF999999);
			selectedCountLabel1.setTextColor(0xFF999999);
			selectedCountText1.setBackgroundResource(R.drawable.cf_btn_normal_background);
			
			selectedCountText2.setTextColor(0xFFF03232);
			selectedCountLabel2.setTextColor(0xFFF03232);
			selectedCountText2.setBackgroundResource(R.drawable.cf_btn_selected_background);
			
			selectedCountText3.setTextColor(0xFF999999);
			selectedCountLabel3.setTextColor(0xFF999999);
			selectedCountText3.setBackgroundResource(R.drawable.cf_btn_normal_background);
			
			break;
		}
		case 2:{
			
			selectedCountText1.setTextColor(0xFF999999);
			selectedCountLabel1.setTextColor(0xFF999999);
			selectedCountText1.setBackgroundResource(R.drawable.cf_btn_normal_background);
			
			selectedCountText2.setTextColor(0xFF999999);
			selectedCountLabel2.setTextColor(0xFF999999);
			selectedCountText2.setBackgroundResource(R.drawable.cf_btn_normal_background);
		
			selectedCountText3.setTextColor(0xFFF03232);
			selectedCountLabel3.setTextColor(0xFFF03232);
			selectedCountText3.setBackgroundResource(R.drawable.cf_btn_selected_background);
			
			break;
		}
		default:{
			
			selectedCountText1.setTextColor(0xFF999999);
			selectedCountLabel1.setTextColor(0xFF999999);
			selectedCountText1.setBackgroundResource(R.drawable.cf_btn_normal_background);
			
			selectedCountText2.setTextColor(0xFF999999);
			selectedCountLabel2.setTextColor(0xFF999999);
			selectedCountText2.setBackgroundResource(R.drawable.cf_btn_normal_background);
			
			selectedCountText3.setTextColor(0xFF999999);
			selectedCountLabel3.setTextColor(0xFF999999);
			selectedCountText3.setBackgroundResource(R.drawable.cf_btn_normal_background);
			
			break;
		}
		}
	}
	
	/**
	 * 根据输入次数和免费次数决定支付流程
	 */
	private void submitInvest(){
		
		numberKeyboard.hideKeyboard();
		payTypeCode = "0";
		
		investTimes = StringUtil.toDouble(investAmountEdit.getText().toString().trim());
		
		if (useFreeTimesCheckBox.isChecked()){
			// When free times cover the whole count (3 times with 5 free gives -2), there is
			// nothing to charge, so the password board opens and leads straight to
			// submitWithPassword.
			if (Double.parseDouble(investAmountEdit.getText().toString().trim()) - freeTimesValue <= 0){		// 免费次数足够时无需再付款
				NewCustomPaymentBoard newDialog = new NewCustomPaymentBoard(this, new NewCustomPaymentBoard.OnInputFinish() {
					@Override
					public void onFinished(String result) {
						if (StringUtil.isEmpty(result)){
							DialogUtils.showLongToast(context, "密码不能为空");
						} else {
							numberKeyboard.hideKeyboard(false);
							submitWithPassword(result);
						}
					}
				}, countFormat.format(investTimes) + "", "");
				newDialog.clearNum();
				newDialog.setFundStyle();
				
				newDialog.showAsDropDown(titleView);
			} else {
				// Otherwise only the uncovered part is charged; 8 times with 5 free gives
				// investMoney 3.
				investMoney = Double.parseDouble(investAmountEdit.getText().toString().trim()) - freeTimesValue;
			
				dispatchInvest(investMoney);

			}
		} else {
			if (Double.parseDouble(investAmountEdit.getText().toString().trim()) <= 0) {

				investMoney = 0;
				DialogUtils.showShortToast(context, "");
			}
              else {
				// Without free times, the whole count is the amount to pay.
				investMoney = Double.parseDouble(investAmountEdit.getText().toString().trim());
				
				dispatchInvest(investMoney);
			}
		}

	}

	/**
	 * 
	 * @param payAmount 支付金额
	 */
	private void dispatchInvest(double payAmount){
		
		// Rounds without a bound card go to the bind-card prompt instead of the payment popup.
		if(!isBindCard){		
			// 项目未绑卡，绑卡
			showBindCardDialog();
		}else{
			showPayDialog(payAmount);
		}
	}

	/**
	 * 
	 * @param payAmount 投资金额
	 */
	private void showPayDialog(double payAmount){
		
		// !(payAmount > 0) also catches NaN, and both that and any non-positive amount are shown
		// as "0"; otherwise String.valueOf gives text such as "3.0".
		yydbPayDialog = new SelectPaymentPopup(this, payPasswordCallback, productTitle,
				String.valueOf(!(payAmount > 0) ? 0 : payAmount), bindCardInfo, titleView);

		yydbPayDialog.showAsDropDown(titleView);
	}
	
	private void showBindCardDialog(){
		// The prompt's two buttons either just close it (dismissListener) or close it and open the
		// password board (cancelListener).
		currentDialog = DialogUtils.showDualActionDialog(this, bindCardTips, "","",dismissListener,cancelListener);
	}

	/**
	 * 关闭弹窗
	 */
	View.OnClickListener dismissListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(currentDialog!=null)
                currentDialog.dismiss();
		}
	};
	
	/**
	 * 关闭弹窗并输入交易密码
	 */
	View.OnClickListener cancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(currentDialog!=null)
                currentDialog.dismiss();
			showPasswordInput();
		}
	};
	
	/**
	 * 输入交易密码
	 */
	private void showPasswordInput(){
		
		// The password entered here is checked by submitPayPassword and, if accepted, opens the
		// bind-card screen.
		NewCustomPaymentBoard newDialog = new NewCustomPaymentBoard(this, new NewCustomPaymentBoard.OnInputFinish() {
			@Override
			public void onFinished(String result) {
				if (StringUtil.isEmpty(result)){
					DialogUtils.showLongToast(context, "密码不能为空");
				} else {
					submitPayPassword(result);
				}
			}
		}, "为确保本人操作\n 请输入您的交易密码","");
		newDialog.clearNum();
		newDialog.setFundStyle();
		newDialog.setDialogTitle("");
		
		newDialog.showAsDropDown(titleView);
	}

	/**
	 *  提交支付密码校验
	 * @param password
	 */
	private void submitPayPassword(String password){
		
		// Stored so that the bind-card screen receives it, and so that chargeResultListener can
		// later pay with it through submitWithPassword.
		payPassword = password;
		
		currentDialog = DialogUtils.showLoadingDialog(KdlcExtentsionCrowdFundInvest.this, "");
		// The timeout message is sent 40 s later unless a response removes it first.
		timeoutHandler.sendEmptyMessageDelayed(timeoutMessage, 40000L);
		
		HttpParams params = new HttpParams();
		params.put("pay_password", password);
		
		sendRequest(payPasswordCheckUrl, params, payPasswordResponse);
	}

	/**
	 * 支付请求
	 * @param password
	 */
	private void submitWithPassword(String password){

		if (StringUtil.isEmpty(password)){
			DialogUtils.showToast("", Gravity.TOP, 0, (int) (screenWidth * 0.08+20));
		} else {
			HttpParams params = new HttpParams();

			double actualUsableMoney = 0;
			
			// free_times is the full free-times balance when the box is checked and 0 otherwise,
			// printed without decimals.
			if (useFreeTimesCheckBox.isChecked()){
				//使用免费次数
				actualUsableMoney = freeTimesValue;
			} 
			
			params.add("free_times", countFormat.format(actualUsableMoney));		// 本次支付使用的免费次数
			params.add("indiana_more_id",indianaMoreId);
			
			Uri uri = Uri.parse(yydbUrl);
			
			// 生成支付参数
			for(String key:uri.getQueryParameterNames()){
				params.add(key, uri.getQueryParameter(key));
			}
			
			params.add("pay_type",payTypeCode);
			params.add("pay_password",password);
			
			params.add("times", countFormat.format(investTimes));
			Logger.info("times", countFormat.format(investTimes));
			currentDialog = DialogUtils.showLoadingDialog(KdlcExtentsionCrowdFundInvest.this, "");
			timeoutHandler.sendEmptyMessageDelayed(timeoutMessage, 40000L);
			// Unlike loadInvestDetail, this request runs with no error interface attached to the
			// shared error listener.
			httpErrorListener.setErrInterface(null);
			sendPostRequest(investPayUrl, params, investSubmitResponse);
		}
	}

	/**
	 * Checks the new count and keeps inputValid, the invest button and the highlight in step with
	 * it.
	 */
	private void onAmountChanged(String curAmountStr) {
		
		if(StringUtil.isEmpty(curAmountStr)){
			
			// 清除次数按钮的选中状态
			highlightCountButton(3);
			investButton.setEnabled(false);
			inputValid = false;
		}else{
			// With no times left, or a count of zero or less, the input is cleared. That setText
			// re-enters the watcher with empty text, which sets inputValid to false.
			if(maxInvestCount <= 0){
				investAmountEdit.setText("");
				investButton.setEnabled(false);
				clearButton.setVisibility(View.INVISIBLE);
			}else if(Double.parseDouble(curAmountStr) <=0){
				investAmountEdit.setText("");
				investButton.setEnabled(false);
				clearButton.setVisibility(View.INVISIBLE);
			}else if(Double.parseDouble(curAmountStr) > maxInvestCount){
				// The watcher is removed while the clamped value is written, so the write does not
				// call onAmountChanged again; with maxInvestCount 20 and input 35 the text becomes
				// "20".
				investAmountEdit.removeTextChangedListener(amountTextWatcher);
				investAmountEdit.setText(countFormat.format(maxInvestCount));
				investAmountEdit.setSelection(investAmountEdit.getText().length());
				selectedIndex = 0;
				selectedIndex = 0;
				// Searches for a fixed count equal to the value; when none matches, selectedIndex
				// ends at fixedCounts.size().
				while(fixedCounts != null && selectedIndex<fixedCounts.size()){
					if(fixedCounts.get(selectedIndex) == maxInvestCount){
						break;
					}
					selectedIndex++;
				}
				highlightCountButton(selectedIndex);
				
				// The watcher is added back only after the clamped text and cursor are in place.
				investAmountEdit.addTextChangedListener(amountTextWatcher);
				// An in-range count enables the button only if the agreement is checked; it never
				// disables the button here.
				if(agreeCheckBox.isChecked()){
					investButton.setEnabled(true);
				}
				inputValid = true;
				if(amountFocused)
                    clearButton.setVisibility(View.VISIBLE);
			}else{
				if(agreeCheckBox.isChecked()){
					investButton.setEnabled(true);
				}
				inputValid = true;
				selectedIndex = 0;
				selectedIndex = 0;
				while(fixedCounts != null && selectedIndex<fixedCounts.size()){
					if(fixedCounts.get(selectedIndex) == Double.parseDouble(curAmountStr)){
						break;
					}
					selectedIndex++;
				}
				highlightCountButton(selectedIndex);
				if(amountFocused)
                    clearButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_RECHARGE) {
			// The 300 ms delay lets the activity resume before the payment flow starts again.
			timeoutHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					submitInvest();
				}
			}, 300);
		}else if(resultCode == RESULT_OK&&requestCode == REQUEST_BIND_CARD) {

			// 添加银行卡成功后，用返回的参数查询充值结果
			HashMap map = (HashMap) data.getSerializableExtra("params");

			// The bind-card screen returns a parameter map, which is used as-is for the
			// charge-result query.
			HttpParams params =new HttpParams();
			params.putAll(map);

			bindCardInfo = (YYDBBindCard) data.getSerializableExtra("cardInfo");
			// Later payments go through the payment popup, since the card is now bound.
			isBindCard = true;
			postInvestRequest(params);
		}
	}

	/*
	 *  短信监听模块
	 */
	private SmsCodeObserver smsObserver;
	private Uri smsUri = Uri.parse("content://sms/");
	private Handler asyncHandler = obtainHandler();

	private void registerSmsObserver(){
		smsObserver = new SmsCodeObserver(uiHandler);

		// Watches the SMS provider and every URI below it; onDestroy unregisters the observer.
		getContentResolver().registerContentObserver(smsUri, true, smsObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销短信观察者
		getContentResolver().unregisterContentObserver(smsObserver);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Holds the body that chargeCallback.onFailure received, and retryPendingOrder reads the order
	 * fields from it.
	 */
	private String pendingOrderJson;

	/*
	 * 充值请求回调
	 */
	StringListener chargeCallback = new StringListener() {

		@Override
		public void onSuccess(String json) {

			retryPendingOrder();

		}

		@Override
		public void onError(VolleyError volleyError) {
			new BaseHttpErrorListener(KdlcExtentsionCrowdFundInvest.this).onErrorResponse(volleyError);
		}

		@Override
		public void onFailure(String json) {

			pendingOrderJson = json;
		}
	};

	/**
	 * Copies info_order, no_order and third_platform from the stored body and starts the
	 * charge-result query; a body that cannot be parsed ends with a toast.
	 */
	@Override
	protected void retryPendingOrder(){
		try {
			JSONObject orderJson = new JSONObject(pendingOrderJson);

			HttpParams params = new HttpParams();
			params.add("info_order", orderJson.optString("info_order"));
			params.add("no_order", orderJson.optString("no_order"));
			params.add("third_platform", orderJson.optString("third_platform"));

			postInvestRequest(params);
			numberKeyboard.hideKeyboard(false);

		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.showShortToast(context,"");
		}
	}

	/*
	 * 键盘显示时先收起键盘
	 */
	@Override
	public void onBackPressed() {
		// While the custom keyboard is open, Back only closes it.
		if(numberKeyboard.isKeyboardShow()){
			numberKeyboard.hideKeyboard();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void showNoNetwork() {
		showError(false);
	}

	@Override
	public void showErrReq() {
		showError(true);
	}

	/**
	 * 显示主界面
	 */
	private void showContent() {
		scrollView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
	}

	/**
	 * 加载投资页详情数据
	 */
	private void loadInvestDetail() {
		// The loading page replaces the content only before the first successful load; later
		// reloads keep the content on screen.
		if (!dataLoaded) {
			scrollView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		}

		httpErrorListener.setErrInterface(this);
		// The round id is passed as a query string on the detail URL.
		sendRequest(investUrl+"?indiana_more_id="+indianaMoreId,
				investDetailResponse);
	}

	/**
	 * 网络异常显示异常页面
	 * 
	 * @param flag
	 *            true请求错误; false无网络
	 */
	private void showError(boolean flag) {
		// Errors replace the page only before the first successful load, so a failed reload leaves
		// loaded content visible.
		if (!dataLoaded) {
			scrollView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			errorText.setText(flag ? "" : "");
		}
	}

	/**
	 * 显示进度条，查询充值结果
	 */
	private void postInvestRequest(HttpParams params){
		// Null params are ignored, so no loading dialog or timeout starts.
		if(params != null) {
			
			Logger.info("params", params.toString());
			
			currentDialog = DialogUtils.showLoadingDialog(this, "");
			timeoutHandler.sendEmptyMessageDelayed(timeoutMessage, 40000L);
			// RetryRequest queries chargeQueryUrl with these params, and its outcome arrives in
			// chargeResultListener.
			RetryRequest retryRequest = new RetryRequest();
			retryRequest.setUrl(chargeQueryUrl);
			retryRequest.setListener(chargeResultListener);
			retryRequest.setParams(params);
			retryRequest.start();
		}
	}

	/**
	 * A confirmed charge leads straight to the pay submission using the stored password; failure
	 * and timeout only close the dialog and show a toast.
	 */
	ResponseListener chargeResultListener = new ResponseListener() {
		@Override
		public void onSuccess(JSONObject response) {

			if(currentDialog!=null&&currentDialog.isShowing()){
				currentDialog.cancel();
				timeoutHandler.removeMessages(timeoutMessage);
			}

			Logger.info("iGetChargeResult", "onSuccess");

			// 充值成功后提交投资
			submitWithPassword(payPassword);
		}

		@Override
		public void onFailure(JSONObject response) {
			Logger.info("onFailed", "onFailed");
			if(currentDialog!=null&&currentDialog.isShowing()){
				currentDialog.cancel();
				timeoutHandler.removeMessages(timeoutMessage);
			}
			ToastUtil.show(KdlcExtentsionCrowdFundInvest.this,"");
		}

		@Override
		public void onTimeout() {

			Logger.info("onProcssing", "onProcessing");
			if(currentDialog!=null&&currentDialog.isShowing()){
				currentDialog.cancel();
				timeoutHandler.removeMessages(timeoutMessage);
			}

			ToastUtil.show(KdlcExtentsionCrowdFundInvest.this,"充值中，请稍等");
		}
	};
	
	/**
	 * A LoginEvent re-clicks the invest button, so the count is checked again under the new login
	 * state.
	 */
	public void onEventMainThread(LoginEvent event){
		investButton.performClick();
	}
}
