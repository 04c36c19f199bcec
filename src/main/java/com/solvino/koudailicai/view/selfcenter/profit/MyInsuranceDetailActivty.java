/*
 * Shows the details of one insurance order, identified by extras in the starting Intent, and lets
 * the user open the product page, send the policy by email, check the policy's authenticity, claim
 * or cancel. Endpoint URLs are resolved first, from global config when it is ready and otherwise
 * from built-in defaults; then a GET for the order detail fills the views through detailListener.
 * orderStatus, together with whether policy_id is present, decides both the labels and what the
 * two action views (the send row and the apply button) do. The loading, content and error panels
 * are switched by showLoading, bindOrderDetail and showError. A RESULT_OK from a child
 * WebViewActivity, or a successful cancellation, is passed back to the caller as RESULT_OK.
 */
package com.solvino.koudailicai.view.selfcenter.profit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.galvovo.framework.http.HttpError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：我的理赔详情
 * 
 */
public class MyInsuranceDetailActivty extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface {

	/**
	 * Intent extra key, set to "1" on every WebViewActivity opened with startActivityForResult
	 * from this screen.
	 */
	public static final String EXTRA_START_FROM_INSURANCE_DETAIL = "start_from_insurance_detail";

	/**
	 * Request code used for child WebViewActivity launches; onActivityResult reacts only to this
	 * code.
	 */
	private static final int REQUEST_CODE = 1001;

	/**
	 * The first four are endpoint URLs filled in initData; applyUrl comes from the Intent and is
	 * opened as-is for the claim page.
	 */
	private String orderDetailUrl, sendOrderUrl, detailUrl, cancelOrderUrl, applyUrl;

	/**
	 * Read from the "order_status" extra, with -1 when it is absent; every status value not
	 * matched in detailListener falls into its last branch.
	 */
	private int orderStatus;
	private String orderId, orderTitle;

	/**
	 * Filled from the detail response; the click listener reads these fields at click time, so a
	 * later reload updates what each click uses.
	 */
	private String orderNumber, insureId, policyId;
	private String email, validateUrl;

	private RelativeLayout topLayout, errorLayout;
	private TextView titleText, errorText, reloadText;
	private TextView detailText, applyButton;
	private ImageView sendIcon;
	private TextView insuredPeopleText, insuredIdentityText, insuredAmountText, insuredOrderIdText;
	private TextView insuredFeeText, insuredLimitText, insuredEffectText, insuredExpireText;

	private LinearLayout warrantyLayout, sendWarrantyLayout, validateWarrantyLayout, loadingLayout;

	private View.OnClickListener clickListener;

	/**
	 * Both dialogs are kept so that later callbacks can dismiss them; sendEmailDialog is built
	 * once and reused.
	 */
	private Dialog sendEmailDialog, cancelConfirmDialog;
	private ClearEditText emailEdit;
	private TextView leftButton, rightButton;
	private TextView sendText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_detail);

		// initData must run before initViews, because initViews starts loadDetail, which needs
		// orderDetailUrl and orderId.
		initData();
		initTitleBar();
		initViews();

		// 设置颜色
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	private void initData() {
		// Config values are read only when the config is ready; any URL still empty after that
		// gets its built-in default below.
		if (KDLCApplication.instance.isConfigReady()) {
			orderDetailUrl = KDLCApplication.instance.getGlobalConfigValue(229);
			sendOrderUrl = KDLCApplication.instance.getGlobalConfigValue(230);
			detailUrl = KDLCApplication.instance.getGlobalConfigValue(227);
			cancelOrderUrl = KDLCApplication.instance.getGlobalConfigValue(233);
		}

		if (StringUtil.isEmpty(orderDetailUrl)) {
			orderDetailUrl = "https://deposit.insurer.example/insurance/get-order-detail";
		}
		if (StringUtil.isEmpty(sendOrderUrl)) {
			sendOrderUrl = "https://deposit.insurer.example/insurance/send-order";
		}
		if (StringUtil.isEmpty(detailUrl)) {
			detailUrl = "https://deposit.insurer.example/insurance/index";
		}
		if (StringUtil.isEmpty(cancelOrderUrl)) {
			cancelOrderUrl = "https://deposit.insurer.example/insurance/cancle-order";
		}

		// No other extras are checked here; a missing order_id is sent as the literal text "null"
		// in the detail query string.
		orderStatus = getIntent().getIntExtra("order_status", -1);
		applyUrl = getIntent().getStringExtra("order_apply_url");
		orderId = getIntent().getStringExtra("order_id");
		orderTitle = getIntent().getStringExtra("order_title");
	}

	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.tvAidTitleView);
		titleView.setTitle("保单详情");
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		topLayout = (RelativeLayout) findViewById(R.id.rlAidTop);// 顶部
		titleText = (TextView) findViewById(R.id.tvAidTitle);// 产品名
		detailText = (TextView) findViewById(R.id.tvAidDetail);// 查看保险详情链接
		insuredPeopleText = (TextView) findViewById(R.id.tvAidInsuredPeople);// 被投保人
		insuredIdentityText = (TextView) findViewById(R.id.tvAidInsuredIdentity);// 身份证
		insuredAmountText = (TextView) findViewById(R.id.tvAidInsuredAmount);// 保障金额
		insuredOrderIdText = (TextView) findViewById(R.id.tvAidInsuredOrderId);// 保单号
		insuredFeeText = (TextView) findViewById(R.id.tvAidInsuredFee);// 保险费用
		insuredLimitText = (TextView) findViewById(R.id.tvAidInsuredLimit);// 保障期限
		insuredEffectText = (TextView) findViewById(R.id.tvAidInsuredEffect);// 生效日期
		insuredExpireText = (TextView) findViewById(R.id.tvAidInsuredExpire);// 终止日期

		warrantyLayout = (LinearLayout) findViewById(R.id.llAidWarrantyAll);
		sendWarrantyLayout = (LinearLayout) findViewById(R.id.llAidSendWarranty);// 发送保单
		validateWarrantyLayout = (LinearLayout) findViewById(R.id.llAidValidateWarranty);// 保单验真
		applyButton = (TextView) findViewById(R.id.tvAidApply);// 申请理赔
		sendText = ((TextView) findViewById(R.id.tv_send));
		sendIcon = (ImageView) findViewById(R.id.iv_send);
		sendIcon.setBackgroundResource(R.drawable.refundinsurance_two);

		loadingLayout = (LinearLayout) findViewById(R.id.loading_view);
		errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		reloadText = (TextView) findViewById(R.id.networkload);
		errorText = (TextView) findViewById(R.id.networktext);
		// The reload button repeats the initial sequence of showing the loading panel and then
		// fetching the detail again.
		reloadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				loadDetail();
			}
		});

		showLoading();
		loadDetail();
	}

	private void loadDetail() {
		// Registers this activity, which implements HttpErrorInterface, with errorHandler before
		// each request.
		errorHandler.setErrInterface(this);
		// The request is posted to handler rather than issued inline, so httpGet runs on a later
		// turn of that handler's queue.
		handler.post(new Runnable() {
			@Override
			public void run() {
				httpGet(orderDetailUrl + "?orderid=" + orderId, detailListener);
			}
		});
	}

	private Response.Listener<JSONObject> detailListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			try {
				// Only code 0 fills the views. Code -2 shows the session-expired dialog, and any
				// other code shows the request-error panel.
				if (0 == response.getInt("code")) {
					JSONObject data = response.getJSONObject("projects");
					// getString throws JSONException when a key is missing, which lands in the
					// catch below and shows the error panel. This makes seq, byTheApplicant,
					// identity, highest_claims, product_price, deadline, the two time fields and
					// insureid required fields.
					orderNumber = data.getString("seq");

					titleText.setText(orderTitle);

					String person = data.getString("byTheApplicant");
					// Several insured people arrive joined by " / ", so "A / B" is shown as "A"
					// and "B" on separate lines; the same is done for the identity numbers.
					person = person.replace(" / ", "\n");
					insuredPeopleText.setText(person);

					String identity = data.getString("identity");
					identity = identity.replace(" / ", "\n");
					insuredIdentityText.setText(identity);
					// Each value is wrapped in a #333333 font tag, so the label keeps its default
					// colour and only the value is drawn darker.
					insuredAmountText.setText(Html.fromHtml("保障金额：<font color=\"#333333\">" + data.getString("highest_claims")
							+ " 元</font>"));
					insuredOrderIdText.setText(Html.fromHtml("保 单 号 ：<font color=\"#333333\">" + orderNumber + "</font>"));
					insuredFeeText.setText(Html.fromHtml("保险费用：<font color=\"#333333\">" + data.getString("product_price")
							+ "元</font>"));
					insuredLimitText
							.setText(Html.fromHtml("保障期限：<font color=\"#333333\">" + data.getString("deadline") + "</font>"));

					// StringUtil.formatDate formats both raw times with the pattern yyyy-MM-dd
					// HH:mm before they are shown.
					String startDate = StringUtil.formatDate(data.getString("insure_start_time"), "yyyy-MM-dd HH:mm");
					insuredEffectText.setText(Html.fromHtml("生效日期：<font color=\"#333333\">" + startDate + "</font>"));

					String expireDate = StringUtil.formatDate(data.getString("insure_end_time"), "yyyy-MM-dd HH:mm");
					insuredExpireText.setText(Html.fromHtml("终止日期：<font color=\"#333333\">" + expireDate + "</font>"));

					// optString returns an empty string for a missing key, so email, validateUrl
					// and policy_id are optional. An empty policyId hides the warranty section in
					// bindOrderDetail.
					email = data.optString("email");
					validateUrl = data.optString("validateUrl");
					insureId = data.getString("insureid");
					policyId = data.optString("policy_id");

					// The shared listener is created and attached only on the first successful
					// load; later reloads keep the same listener, which reads the current fields.
					if (null == clickListener) {
						clickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.tvAidDetail://查看保险详情
									EventTracker.onEventWithLabel(MyInsuranceDetailActivty.this, "Insurance_Detail_Check_Detail",
											orderTitle + " " + insureId);
									Intent detailIntent = new Intent(MyInsuranceDetailActivty.this, WebViewActivity.class);
									detailIntent.putExtra("title", orderTitle);
									detailIntent.putExtra("url", detailUrl + "?id=" + insureId);
									detailIntent.putExtra(EXTRA_START_FROM_INSURANCE_DETAIL, "1");
									startActivityForResult(detailIntent, REQUEST_CODE);
									break;
								case R.id.llAidSendWarranty://发送保单
									// With status 5 and a policy id, the send row and the apply
									// button swap roles: the send row starts the cancellation and
									// the apply button sends the email. The labels set further
									// below match this swap.
									if (orderStatus == 5 && !StringUtil.isEmpty(policyId)) {
										cancelConfirmDialog = DialogUtils.showFlaggedDialog(MyInsuranceDetailActivty.this,
												true, new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														EventTracker.onEvent(MyInsuranceDetailActivty.this,
																"Insurance_Cancel");
														loadingDialog = DialogUtils.showLoadingDialog(
																MyInsuranceDetailActivty.this, "正在退保...");
														// The loading dialog is paired with a 35000 ms
														// delayed timeoutMessage. Every cancelOrderCallback
														// path removes it again, so it is delivered only
														// when no reply arrives in time.
														handler.sendEmptyMessageDelayed(timeoutMessage, 35000);
														httpGetWithCallback(cancelOrderUrl + "?orderID=" + orderId,
																cancelOrderCallback);
													}
												}, "是否确定退保？退保后保费将返还至您购买时使用的支付宝或者微信账户中。");
									} else {
										EventTracker.onEvent(MyInsuranceDetailActivty.this,
												"Insurance_Detail_Send_GuaranteeBill");
										showSendEmailDialog();
									}
									break;
								case R.id.llAidValidateWarranty://保单验真
									EventTracker.onEvent(MyInsuranceDetailActivty.this,
											"Insurance_Detail_Validate_GuaranteeBill");
									// The policy number is copied before the verification page
									// opens, so the user can paste it there.
									StringUtil.copyToClipboard(orderNumber, MyInsuranceDetailActivty.this);
									DialogUtils.showShortToast(context, "已复制保单号");

									Intent validateIntent = new Intent(MyInsuranceDetailActivty.this,
											WebViewActivity.class);
									validateIntent.putExtra("title", "保单验真");
									validateIntent.putExtra("url", validateUrl);
									startActivity(validateIntent);
									break;
								case R.id.tvAidApply://申请理赔
									// Mirror of the send-row case: with status 5, a policy id
									// makes this button send the email, and without one it starts
									// the cancellation. Every other status opens applyUrl in a
									// WebViewActivity for a result.
									if (orderStatus == 5 && !StringUtil.isEmpty(policyId)) {
										EventTracker.onEvent(MyInsuranceDetailActivty.this,
												"Insurance_Detail_Send_GuaranteeBill");
										showSendEmailDialog();
									} else if (orderStatus == 5) {
										cancelConfirmDialog = DialogUtils.showFlaggedDialog(MyInsuranceDetailActivty.this,
												true, new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														EventTracker.onEvent(MyInsuranceDetailActivty.this,
																"Insurance_Cancel");
														loadingDialog = DialogUtils.showLoadingDialog(
																MyInsuranceDetailActivty.this, "正在退保...");
														handler.sendEmptyMessageDelayed(timeoutMessage, 35000);
														httpGetWithCallback(cancelOrderUrl + "?orderID=" + orderId,
																cancelOrderCallback);
													}
												}, "是否确定退保？退保后保费将返还至您购买时使用的支付宝或者微信账户中。");
									} else {
										Intent applyIntent = new Intent(MyInsuranceDetailActivty.this,
												WebViewActivity.class);
										applyIntent.putExtra("title", orderTitle);
										applyIntent.putExtra("url", applyUrl);
										applyIntent.putExtra(EXTRA_START_FROM_INSURANCE_DETAIL, "1");
										startActivityForResult(applyIntent, REQUEST_CODE);

										EventTracker.onEvent(MyInsuranceDetailActivty.this, "Insurance_settlement");
									}
									break;
								}
							}
						};

						detailText.setOnClickListener(clickListener);
						sendWarrantyLayout.setOnClickListener(clickListener);
						validateWarrantyLayout.setOnClickListener(clickListener);
						applyButton.setOnClickListener(clickListener);
					}
					// Worked cases: status 1 gives an enabled claim button; status 3 gives a
					// disabled cancel button; status 5 with a policy id gives "send policy" on the
					// button and "cancel" on the send row; status 5 without one gives the reverse;
					// any other value, including -1, gives a disabled claim button.
					if (1 == orderStatus) {
						applyButton.setText("我要理赔");
						applyButton.setEnabled(true);
					} else if (3 == orderStatus) {
						applyButton.setText("我要退保");
						applyButton.setEnabled(false);
					} else if (orderStatus == 5 && !StringUtil.isEmpty(policyId)) {
						applyButton.setText("发送保单");
						applyButton.setEnabled(true);
						sendText.setText("我要退保");
						sendIcon.setBackgroundResource(R.drawable.refundinsurance_two);
					} else if (orderStatus == 5) {
						applyButton.setText("我要退保");
						applyButton.setEnabled(true);
						sendText.setText("发送保单");
						sendIcon.setBackgroundResource(R.drawable.my_insurance_detail_send);
					} else {
						applyButton.setText("我要理赔");
						applyButton.setEnabled(false);
						sendText.setText("发送保单");
						sendIcon.setBackgroundResource(R.drawable.my_insurance_detail_send);
					}
					bindOrderDetail();
				} else if (-2 == response.getInt("code")) {
					// The session-expired dialog is stored in loadingDialog, the same field the
					// other request paths use.
					loadingDialog = DialogUtils.showSessionExpiredDialog(MyInsuranceDetailActivty.this);
				} else {
					showErrReq();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showErrReq();
			}
		}
	};

	private void showSendEmailDialog() {
		// The dialog and its views are built only on the first call. emailEdit, leftButton and
		// rightButton are null until then.
		if (null == sendEmailDialog) {
			LayoutInflater inflater = getLayoutInflater();
			View contentView = inflater.inflate(R.layout.activity_insurance_detail_send_warranty, null);
			emailEdit = (ClearEditText) contentView.findViewById(R.id.cetWarrantyEmail);
			leftButton = (TextView) contentView.findViewById(R.id.btn_left);
			rightButton = (TextView) contentView.findViewById(R.id.btn_right);
			contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			sendEmailDialog = new Dialog(this);
			WindowManager.LayoutParams layout = sendEmailDialog.getWindow().getAttributes();
			layout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// A transparent window background and no title leave only the inflated layout visible,
			// centred by the gravity set below.
			sendEmailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
			sendEmailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			sendEmailDialog.setContentView(contentView);
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendEmailDialog.cancel();
				}
			});
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty address and a malformed one get different toasts. Only an address
					// that passes StringUtil.isEmail starts the request, with a 35000 ms timeout
					// message pending.
					String mail = emailEdit.getText().toString();
					if (!StringUtil.isEmpty(mail)) {
						if (StringUtil.isEmail(mail)) {
							loadingDialog = DialogUtils.showLoadingDialog(MyInsuranceDetailActivty.this, "正在提交...");
							handler.sendEmptyMessageDelayed(timeoutMessage, 35000);
							try {
								// The email is URL-encoded as UTF-8 so that characters such as '+'
								// or '@' reach the server intact in the query string.
								httpGetWithCallback(sendOrderUrl + "?orderID=" + orderId + "&email="
										+ URLEncoder.encode(mail, "utf-8"), sendEmailCallback);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							DialogUtils.showLongToast(context, "请输入正确邮箱地址！");
						}
					} else {
						DialogUtils.showLongToast(context, "请输入发送邮箱地址！");
					}
				}
			});
			sendEmailDialog.getWindow().setGravity(Gravity.CENTER);
		}
		// 预填已有邮箱
		if (!StringUtil.isEmpty(email)) {
			emailEdit.setText(email);
			emailEdit.setSelection(email.length());
		}
		sendEmailDialog.show();
	}

	private ResponseCallback<JSONObject> sendEmailCallback = new ResponseCallback<JSONObject>() {
		@Override
		public void onFiltered() {
			// Whichever callback runs, it closes the loading dialog and removes the pending
			// timeoutMessage.
			loadingDialog.cancel();
			handler.removeMessages(timeoutMessage);
		}

		@Override
		public void onSuccess(JSONObject response) {
			try {
				// The email dialog closes only on code 0, so on an error the user can correct the
				// address. The server's msg is toasted in both cases.
				if (0 == response.getInt("code")) {
					sendEmailDialog.dismiss();
				}
				loadingDialog.dismiss();
				handler.removeMessages(timeoutMessage);
				DialogUtils.showShortToast(context, response.optString("msg"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpError error) {
			loadingDialog.cancel();
			handler.removeMessages(timeoutMessage);
			// Error code 20002 gets the "network not connected" toast; every other code gets the
			// general network-error toast.
			if (20002 == error.getCode()) {
				DialogUtils.showShortToast(context, "网络未连接，请检查网络设置后再试");
			} else {
				DialogUtils.showShortToast(context, "网络出错，请稍后再试");
			}
		}
	};

	private Response.Listener<JSONObject> sendEmailResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				if (0 == response.getInt("code")) {
					sendEmailDialog.dismiss();
				}
				loadingDialog.dismiss();
				handler.removeMessages(timeoutMessage);
				DialogUtils.showShortToast(context, response.optString("msg"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private ResponseCallback<JSONObject> cancelOrderCallback = new ResponseCallback<JSONObject>() {
		@Override
		public void onFiltered() {
			loadingDialog.cancel();
			handler.removeMessages(timeoutMessage);
		}

		@Override
		public void onSuccess(JSONObject response) {
			try {
				loadingDialog.dismiss();
				handler.removeMessages(timeoutMessage);
				// On code 0 the caller gets RESULT_OK and the apply button is disabled. The
				// confirmation dialog is then replaced by a success dialog whose button dismisses
				// it and finishes this screen.
				if (0 == response.getInt("code")) {
					setResult(RESULT_OK);
					applyButton.setEnabled(false);
					cancelConfirmDialog.dismiss();
					cancelConfirmDialog = DialogUtils.showListenerDialog(MyInsuranceDetailActivty.this,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									cancelConfirmDialog.dismiss();
									finish();
								}
							}, "退保成功！");
				} else {
					DialogUtils.showShortToast(context, response.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpError error) {
			loadingDialog.cancel();
			handler.removeMessages(timeoutMessage);
			if (20002 == error.getCode()) {
				DialogUtils.showShortToast(context, "网络未连接，请检查网络设置后再试");
			} else {
				DialogUtils.showShortToast(context, "网络出错，请稍后再试");
			}
		}
	};

	private Response.Listener<JSONObject> cancelOrderResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				loadingDialog.dismiss();
				handler.removeMessages(timeoutMessage);
				if (0 == response.getInt("code")) {
					setResult(RESULT_OK);
					applyButton.setEnabled(false);
					cancelConfirmDialog.dismiss();
					cancelConfirmDialog = DialogUtils.showListenerDialog(MyInsuranceDetailActivty.this,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									cancelConfirmDialog.dismiss();
									finish();
								}
							}, "退保成功！");
				} else {
					DialogUtils.showShortToast(context, response.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			loadingDialog.cancel();
			handler.removeMessages(timeoutMessage);
			if (NoConnectionError.class.isInstance(error)) {
				DialogUtils.showShortToast(context, "网络未连接，请检查网络设置后再试");
			} else {
				DialogUtils.showShortToast(context, "网络出错，请稍后再试");
			}
		}
	};

	private void bindOrderDetail() {
		// The warranty section (send and verify) is shown only when the response carried a
		// policy_id.
		if (StringUtil.isEmpty(policyId)) {
			warrantyLayout.setVisibility(View.GONE);
		} else {
			warrantyLayout.setVisibility(View.VISIBLE);
		}
		if (4 == orderStatus || 6 == orderStatus) {
			// 状态4、6不显示操作按钮
			applyButton.setVisibility(View.GONE);
		} else {
			applyButton.setVisibility(View.VISIBLE);
		}

		// Shows the content and hides the loading and error panels; detailListener calls this only
		// after every view has been filled.
		topLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
	}

	private void showLoading() {
		// Hides all content and the error panel while a detail request is in flight.
		topLayout.setVisibility(View.GONE);
		warrantyLayout.setVisibility(View.GONE);
		applyButton.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
	}

	private void showError(boolean isHttp) {
		topLayout.setVisibility(View.GONE);
		warrantyLayout.setVisibility(View.GONE);
		applyButton.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		// isHttp selects between the request-error text (true) and the not-connected text (false).
		errorText.setText(isHttp ? "网络出错" : "网络未连接");
	}

	@Override
	public void showNoNetwork() {
		// Both HttpErrorInterface callbacks route to showError, differing only in the flag.
		showError(false);
	}

	@Override
	public void showErrReq() {
		showError(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE:
			// A child page that returns RESULT_OK ends this screen too, passing RESULT_OK on to
			// this screen's caller; any other result leaves it open.
			if (RESULT_OK == resultCode) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
