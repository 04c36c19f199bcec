/*
 * Runs the SMS-confirmed recharge screen: it collects a phone number and SMS code, asks the server
 * for a code, then submits one of three charge types chosen by the offlineCharge and onlineCharge
 * flags. Plain direct charge opens DepositWebviewActivity with the form the server returns. Online
 * charge shows RechargeSuccessFragment, or ChargeWaitingActivity on failure. Offline charge posts
 * to its own URL and branches on the response code. The hosting code must call the setters before
 * onCreate, because the amount is converted and the flags are read there, and onCreateView may
 * send a code at once. The SMS response fields, the countdown counter and the inherited dialog are
 * shared by all these paths.
 */
package com.solvino.module.userhall.userrecharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;
import app.http.request.HttpResponse2;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.lianlian.MobileSecurePayer;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.koudailicai.view.register.SmsCodeObserver;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeWaitingActivity;
import com.solvino.module.auxiliary.event.StateHolder;
import com.solvino.module.deposit.accountcenter.activity.DepositWebviewActivity;
import com.solvino.module.deposit.bean.DepositActionRequestBean;
import com.solvino.module.deposit.bean.DepositSMSCodeBean;
import com.solvino.module.deposit.dialog.DepositDialogs;
import com.solvino.module.userhall.userrecharge.bean.CardBean;
import com.solvino.module.userhall.userrecharge.bean.OnLineChargeBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.codec.ToastUtil;
import com.galvovo.framework.http.HttpError;
import com.android.volley.Response;
import com.galvovo.sdk.component.ui.dailog.OnDialogClickEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值分支里的发送手机验证码的类
 * 
 */

public class VerificationFragment extends BaseFragment {
	
	/**
	 * Handler given to MobileSecurePayer.payAuth in startLianlianPay.
	 */
	private Handler mainHandler = createResponseHandler();
	/** 线下充值***/
	private boolean offlineCharge = false;
	
	/**联机充值*/
	private boolean onlineCharge = false;
	
	/**
	 * Code typed by the user for an offline charge; it is read again at submit time and reset to
	 * null after being added to the request or before a retry.
	 */
	private String captcha=null;
	
	private String directChargeUrl;
	private String smsCodeUrl;
	private String onlineChargeUrl;
	
	/** 线下充值地址***/
	private String offlineChargeUrl;

	public boolean isOnlineCharge() {
		return onlineCharge;
	}

	public void setOnlineCharge(boolean onlineCharge) {
		this.onlineCharge = onlineCharge;
	}

	public boolean isOfflineCharge() {
		return offlineCharge;
	}

	public void setOfflineCharge(boolean offlineCharge) {
		this.offlineCharge = offlineCharge;
	}

	private TextView sendCodeView;
	/**
	 * Values from the latest successful SMS response; they are mirrored to preferences so a 4006
	 * failure can restore them.
	 */
	private String lastSrvAuthCode;
	/**
	 * Preference keys for those mirrored values; because they are static, any instance of this
	 * fragment reads the same stored pair.
	 */
	private static final String lastSrvAuthCodeKey = "last_srv_auth_code_fragmet";
	private static final String smsSeqKey = "sms_seq_fragment";
	
	private String lastSmsSeq;
	/**
	 * Sequence and auth code picked when the user presses go, from smsCodeBean if it parsed,
	 * otherwise from the last stored values.
	 */
	private String submitSrvAuthCode;
	private String submitSmsSeq; 

    private FragmentActivity activity;
    
	private TitleView titleView;
	private TextView titleMsgView;
	private RelativeLayout payLayout;
	private TextView payAmountView;
	private ClearEditText phoneEdit;
	private View divideView;
	private EditText verificationEdit;
	private TextView goButton;
	/**
	 * Replaced on every successful SMS response and set to null when the data does not parse,
	 * which makes the go button fall back to lastSmsSeq and lastSrvAuthCode.
	 */
	private DepositSMSCodeBean smsCodeBean;
	
	private UserDepositActivity depositActivity;
	private CardBean card;
	private String cardNumber;
	private String bindId;
	private String amount;

	private String bindPhone;
	private String stayPhone;
	private String smsCode;

	/**
	 * Message "what" that drives the once-per-second resend countdown in countdownHandler.
	 */
	private static final int countdownMsg = 1;
	

	public static final String TAG = "verificationfragment";
	private static final String argKey1 = "param1";
	private static final String argKey2 = "param2";
	private String param1;
	private String param2;

	public UserDepositActivity getDepositActivity() {
		return depositActivity;
	}

	public void setDepositActivity(UserDepositActivity depositActivity) {
		this.depositActivity = depositActivity;
	}

	public CardBean getCard() {
		return card;
	}

	public void setCard(CardBean card) {
		this.card = card;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getBindId() {
		return bindId;
	}

	public void setBindId(String bindId) {
		this.bindId = bindId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	/**
	 * Stores the two strings in the arguments Bundle so onCreate can read them back after the
	 * fragment is recreated.
	 */
	public static VerificationFragment newInstance(String param1, String param2) {
		VerificationFragment fragment = new VerificationFragment();
		Bundle args = new Bundle();
		args.putString(argKey1, param1);
		args.putString(argKey2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			param1 = getArguments().getString(argKey1);
			param2 = getArguments().getString(argKey2);
		}
		// Kept as a field so callbacks can use it for toasts, dialogs and startActivity without
		// calling getActivity again.
		activity = getActivity();
		
		initUrls();
		
		// amount must already be set through setAmount; otherwise amountCents stays null, and that
		// value is what every request sends as "amount".
		if(!StringUtil.isEmpty(amount)){
			amountCents = StringUtil.toCents(amount);
			
			// Logs the plain amount times 100 beside the StringUtil.toCents result so the two can
			// be compared, e.g. "12.5" logs 1250.0 next to the converted string.
			Logger.logWithTag("====msg_充值金额22：", (Double.parseDouble(amount)*100)+"转后:"+amountCents);
		}
	}
	
	/**
	 * Resolves the SMS, direct, offline and online charge endpoints. Configured values are used
	 * when the global config is ready, and a built-in default replaces any value left empty.
	 */
	private void initUrls() {
		if (KDLCApplication.instance.isConfigReady()) {
			smsCodeUrl = KDLCApplication.instance.getGlobalConfigValue(  // 短信验证码
					323);
			directChargeUrl = KDLCApplication.instance.getGlobalConfigValue( // 直接充值
					326);
			offlineChargeUrl = KDLCApplication.instance.getGlobalConfigValue( // 线下充值
					345);
		}
		// Also reached when the config is not ready, so every endpoint ends up non-empty.
		if (StringUtil.isEmpty(smsCodeUrl)) {
			smsCodeUrl = "https://deposit.example/deposit/user/sms-code-apply";
		}
		if (StringUtil.isEmpty(directChargeUrl)) {
			directChargeUrl = "https://deposit.example/deposit/charge/direct-recharge-plus";
		}
		
		if (StringUtil.isEmpty(offlineChargeUrl)) {
			offlineChargeUrl = "https://deposit.example/deposit/charge/turn-offline-charge";
		}
		
		onlineChargeUrl = StringUtil.getConfigValue(349,
				"https://deposit.example/deposit/charge/direct-recharge-online");

		
		// Logs the flags as they stand at onCreate, which shows whether the setters ran before the
		// fragment was created.
		Logger.printWithTag("====msg:  ", " tag:  "+(offlineCharge?"depositOfflineChargeUrl":"directChargeUrl")+", isOfflineCharge: "+offlineCharge+", onlineCharge: "+onlineCharge);

	}

	/**
	 * The view is inflated and wired once and then reused. The auto-send in initPhoneInput
	 * therefore runs only on the first inflation, not when the fragment returns from the back
	 * stack.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_verification,
					container, false);
			findViews();
			initTitle();
			setupClickListeners();
			initPhoneInput();
		} else {
			// A reused view may still be attached to its old parent; removing it avoids the
			// IllegalStateException ViewGroup throws when a child that already has a parent is
			// added.
			View parent = (View) contentView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(contentView);
			}
		}
		return contentView;
	}
	
	
	
	/**
	 * Wires the two buttons. Send requests a code or starts an offline charge, and go validates
	 * the input and submits the chosen charge type.
	 */
	private void setupClickListeners() {
		sendCodeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stayPhone = phoneEdit.getText().toString().trim();
				
				// Clears any old code so the user cannot submit one that belonged to the previous
				// request.
				verificationEdit.setText("");
				if (TextUtils.isEmpty(stayPhone)) {
					ToastUtil.show(activity, "手机号码不能为空");
				} 
				
				else if (StringUtil.isMobile(stayPhone)){
					// The loading indicator is dismissed in the response callbacks, not here.
					ScreenUtil.showLoading(activity, "发送验证码...");
					if(offlineCharge){
						requestOfflineCharge(stayPhone);
					}else{
						sendSmsCode(stayPhone);
					}
				} else {
					ToastUtil.show(activity, "手机号码输入不正确");
				}
			}
		});
		
		// Validation runs in order: empty phone, malformed phone, empty code. Only input that
		// passes all three reaches a submit method.
		goButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stayPhone = phoneEdit.getText().toString().trim();
				smsCode = verificationEdit.getText().toString().trim();
				if (StringUtil.isEmpty(stayPhone)) {
					ToastUtil.show(activity, "手机号码不能为空");
				} else if (!StringUtil.isMobile(stayPhone)) {
					ToastUtil.show(activity, "手机号码输入不正确");
				} else if (StringUtil.isEmpty(smsCode)) {
					ToastUtil.show(activity, "请输入验证码");
				}else{
					// Offline charges carry the typed captcha instead of a sequence and auth code,
					// so these fields are left untouched for them.
					if(!offlineCharge){
						if(smsCodeBean != null){
							submitSmsSeq = smsCodeBean.getSmsSeq();
							submitSrvAuthCode = smsCodeBean.getSrvAuthCode();
						}else{
							submitSmsSeq = lastSmsSeq;
							submitSrvAuthCode = lastSrvAuthCode;
						}
					}
					Logger.logWithTag("====msg_send_code2222", "last_srv22: " + submitSrvAuthCode
                            + ",  sms_seq22: " + submitSmsSeq);
					
					// This notice appears only for plain direct charge, and only while the boolean
					// stored under the key held by the "uid" preference is false. Confirming stores
					// true under that key.
					if(!offlineCharge && !onlineCharge && !PreferenceHelper.getInstance().getBoolean(KDLCApplication.instance.getPreference("uid"), false)){
						ScreenUtil.showDialog(activity, 0, null, "\n即将跳转至江西银行页面，请输入银行卡密码，完成充值；该交易在江西银行进行，示例钱包无法获取您的信息。\n", "", "确定", new OnDialogClickEvent() {
							
                            @Override
                            public void onConfirm() {
                                PreferenceHelper.getInstance().putBoolean(
                                        KDLCApplication.instance.getPreference("uid"),
                                        true);
                                if (offlineCharge) {
                                    submitOfflineCharge();
                                } else {
                                    submitDirectCharge();
                                }
                            }
                            
							@Override
							public void onCancel() {
							}
						});
					}
					 else { 
                        if (offlineCharge) {
                            submitOfflineCharge();
                        } else {
                            submitDirectCharge();
                        }						 
					}
					// Runs right after the notice dialog is shown or the submit starts; it does
					// not wait for the dialog to be confirmed.
					StringUtil.hideKeyboard(activity);
				}
			}
			
		});
	}
	/***
	 * 直接充值
	 */
	private void  submitDirectCharge(){
	    // Common parameters for both online and plain direct charge; the branch below adds the
	    // fields that differ.
	    ScreenUtil.showLoading(activity, "");
        HttpParams params = new HttpParams();
        params.add("channel", "000001");
        params.add("amount", amountCents);
        params.add("bind_id", bindId);
        params.add("stay_phone", stayPhone);
        params.add("sms_code", smsCode);

        if (onlineCharge) {
            Logger.print("====msg _ charge_type:    联机充值： " + onlineCharge
                    + ", sms_seq: " + submitSmsSeq + ",  sms_fragment: "
                            + lastSmsSeq);
            
            // The online endpoint needs the sms_seq from the code request; without one the user is
            // asked to retry and nothing is posted.
            if(StringUtil.isEmpty(submitSmsSeq)){
                ToastUtil.show(activity, "验证码异常，请重试");
            }else{
                params.add("sms_seq", submitSmsSeq);
                fetchPost(onlineChargeUrl, params, onlineChargeCallback);
            }
            
        } else {
            Logger.print("====msg _ charge_type:   普通充值： "
                    + onlineCharge);
            
            // countdownSeconds is above zero only during the 60 seconds after a code was sent or a
            // 4006 error was restored. Once it reaches zero the user must request a new code
            // before a plain charge can be posted.
            if(countdownSeconds <= 0){
                ToastUtil.show(activity, "请先发送验证码");
            }else{
                params.add("last_srv_auth_code", submitSrvAuthCode);
                // Return address in the app's own scheme; the server uses it to send the bank page
                // back into the app.
                params.add("ret_url", "schemekdlc://?skip_code=" + "623");
                fetchPost(directChargeUrl, params, depositCallback);
            }
        } 
	    
	}
	/***
	 * 线下充值
	 */
	private void submitOfflineCharge(){
			Logger.log("====msg：线下充值");
			// Rejects amounts whose rounded value is zero or negative, e.g. "0" or "-5".
			if(StringUtil.roundAmount(Double.parseDouble(amountCents)) <= 0){             
				ToastUtil.show(activity, "充值金额不能小于0元");
			}else{
				// Read again from the input rather than from smsCode, so the code typed at the
				// moment of submit is the one sent.
				captcha = verificationEdit.getText().toString().trim();
				if(StringUtil.isEmpty(captcha)){
					ToastUtil.show(activity, "请输入验证码");    
				}else {
					HttpParams params = new HttpParams();
					params.add("amount", amountCents);
					params.add("bind_id", bindId);
					params.add("bind_phone", stayPhone);
					
					if(!StringUtil.isEmpty(captcha)){
						Logger.log("====msg ——联动充值加入验证码参数");
						params.add("captcha", captcha);
						captcha=null;
					}
					
					StringUtil.hideKeyboard(activity);
					
					//存管的
					Logger.log("====msg —— depositOfflineChargeUrl----- else -- 存管线下充值");
					// Shown here and dismissed or cancelled in
					// offlineChargeListener.handleResponse.
					dialog = DialogUtils.showLoadingDialog(activity, "正在充值...");
					sendLongPostWithDialog(offlineChargeUrl, params, offlineChargeListener);
					
				}
			}        
		
	}
	
	private Uri smsUri = Uri.parse("content://sms/");
	
	private void findViews() {
		titleView = (TitleView) contentView.findViewById(R.id.title);
		titleMsgView = (TextView) contentView.findViewById(R.id.tv_title_msg);
		payLayout = (RelativeLayout) contentView.findViewById(R.id.paylayout);
		payAmountView = (TextView) contentView.findViewById(R.id.payjine);
		phoneEdit = (ClearEditText) contentView.findViewById(R.id.payAccount);
		divideView = contentView.findViewById(R.id.divide_view);
		sendCodeView = (TextView) contentView.findViewById(R.id.tv_sendcode);
		
		verificationEdit = (EditText) contentView.findViewById(R.id.ed_verification);
		goButton = (TextView) contentView.findViewById(R.id.tv_go);
		
	}

	private void initTitle() {
		titleView.setTitle(R.string.paymoney);
		// Back does not pop the fragment itself; it posts a new StateHolder on the default
		// EventBus.
		titleView.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new StateHolder());
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}
	
	/**
	 * With a known bound phone, the number is filled in and a code or offline request is sent at
	 * once; otherwise the user must type the number and press send.
	 */
	private void initPhoneInput() {
		if (!StringUtil.isEmpty(bindPhone)) {
			phoneEdit.setText(bindPhone);
		    ScreenUtil.showLoading(activity, "验证码发送中....");
			if(offlineCharge){
				requestOfflineCharge(bindPhone);
			}else{
				sendSmsCode(bindPhone);
			}
			titleMsgView.setText("充值需要短信确认，验证码已发送至预留手机号");
		} else {
			phoneEdit.setEnabled(true);
			ToastUtil.show(activity, "请输入手机号");
			titleMsgView.setText("充值需要短信确认，请确认预留手机号是否正确");
		}
	}

	/**
	 * Requests an SMS code for a direct charge; the reply goes to smsCodeCallback, which starts
	 * the countdown and stores the sequence and auth code.
	 */
	private void sendSmsCode(final String stayPhone) {
		Logger.log("====msg,  存管的正常充值");
		HttpParams params = new HttpParams();
		params.add("mobile", stayPhone);
		params.add("channel", "000001");
		// onlineCharge decides the srv_tx_code and whether req_type is sent, so the code is issued
		// for the charge type that will later be submitted.
		params.add("acqRes", "");
		if(onlineCharge){//联机充值
					Logger.logWithTag("====msg_send: ", "=======  发送存管线联机充值： ");
					params.add("req_type", "2");
					params.add("srv_tx_code", "directRechargeOnline");
		}else{//正常充值
		        Logger.logWithTag("====msg_send: ", "===========   发送存管普通 的 充值： ");
				params.add("srv_tx_code", "directRechargePlus");
		}
		fetchPost(smsCodeUrl, params, smsCodeCallback);
	}
	
	private AlertDialog otherWayDialog = null;
	
	/**
	 * Posts to the same offline URL as submitOfflineCharge but without a captcha. A 2001 reply
	 * starts the resend countdown.
	 */
	private void requestOfflineCharge(String stayPhone) {
		Logger.log("====msg,  存管的线下充值");
		HttpParams params = new HttpParams();
		params.add("bind_id", bindId);
		params.add("amount", amountCents);
		params.add("bind_phone", stayPhone);
		sendLongPostWithDialog(offlineChargeUrl, params, offlineChargeListener);
	}
	
	/**
	 * Handles replies from both offline requests. Branch order matters: code 0 wins first, then
	 * is_try equal to 1 whatever the code, then a non-empty bind_card_tip, then codes 2001, 2002
	 * and 3009. For example, {code:2001, is_try:1} shows the retry dialog, not the countdown.
	 */
	private Response.Listener<JSONObject> offlineChargeListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jsonObject) {
			handleResponse(jsonObject);
		}

            public void handleResponse(final JSONObject jsonObject) {
                // Both the loading indicator and the inherited dialog are closed before any
                // branch, since each branch may open a new dialog.
                ScreenUtil.dismissLoading();
                if (dialog != null) {
                    dialog.cancel();
                }
                int responseCode = jsonObject.optInt("code");
                
                // On success, payParams is kept from the response and onResultRetry moves to
                // ChargeWaitingActivity.
                if (responseCode == 0) {
                    Logger.log("====msg:  联动充值成功");
                    payParams = jsonObject.optString("payParams");
                    onResultRetry();
                } else if(jsonObject.optInt("is_try", -100)!=-100 && 1==jsonObject.optInt("is_try")){  
                    Logger.log("====msg:  response.optInt(is_try, -100): "+jsonObject.optString("message"));
                    // Retry clears the captcha, stops the countdown so the send button works
                    // again, and replays the send click to request a fresh offline charge.
                    dialog = DialogUtils.showLabeledActionDialog(activity, jsonObject.optString("message"), "放弃", "重试", new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            captcha = null;
                            toggleResendCountdown(false);
                            sendCodeView.performClick();
                            verificationEdit.setText("");
                        }
                    });
                } else if (!StringUtil.isEmpty(jsonObject.optString("bind_card_tip"))) { 
                	// The tip is shown first; after it is confirmed, handleFailedResponse
                	// dispatches the same response by its code.
                	Logger.log("====msg:  bind_card_tip: "+jsonObject.optString("bind_card_tip"));
                	dialog = DialogUtils.showConfirmDialog(activity, jsonObject.optString("bind_card_tip"), "确定", new View.OnClickListener() {
								
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							handleFailedResponse(jsonObject);
						}
					});
				} else if (jsonObject.optInt("code") == 2001) {
					Logger.log("====msg 2001  发送验证码成功");
					toggleResendCountdown(true);
                } else if (jsonObject.optInt("code") == 2002) {
					Logger.log("====msg 2002  切换连连");
					startLianlianPay(jsonObject);
				} else if (jsonObject.optInt("code") == 3009) {
					Logger.log("====msg  3009 不支持线下充值");
					showOtherWayDialog(jsonObject);
				} else {
					DialogUtils.showMessageDialog(activity,
							jsonObject.optString("message"));
				}

		}
	};
	
	/**
	 * Offers two other recharge ways. Each button closes the dialog, records a tracking event and
	 * replaces fragment_content with ReChargeOtherWayFragment on a different tab. The transaction
	 * goes on the back stack, so back returns to this screen.
	 */
	private void showOtherWayDialog(JSONObject response) {
		otherWayDialog = DepositDialogs.showOfflineChargeDialog(activity, "",
				response.optString("message"),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (otherWayDialog != null) {
							otherWayDialog.dismiss();
						}

						EventTracker.track(activity, "Recharge_zhifubao");
						/**
						 * 支付宝充值
						 */
						ReChargeOtherWayFragment otherWayfragment = new ReChargeOtherWayFragment();
						// The first button opens the TYPE_ALIPAY tab; the second opens
						// TYPE_TRANSFER.
						otherWayfragment.setTabIndex(ReChargeOtherWayFragment.TYPE_ALIPAY);
						FragmentTransaction transaction = activity
								.getSupportFragmentManager().beginTransaction();
						transaction.setCustomAnimations(
								R.anim.in_from_right,
								R.anim.scale_out_from_left_2,
								R.anim.scale_in_from_left,
								R.anim.out_from_right);

						transaction.replace(R.id.fragment_content,
								otherWayfragment);
						transaction.addToBackStack("accountimportpswfragment");
						transaction.commit();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View builderId) {

						/**
						 * 跨行转账充值
						 */
						if (otherWayDialog != null) {
							otherWayDialog.dismiss();
						}

						EventTracker.track(activity, "Recharge_transfer");

						ReChargeOtherWayFragment otherWayfragment = new ReChargeOtherWayFragment();
						otherWayfragment
								.setTabIndex(ReChargeOtherWayFragment.TYPE_TRANSFER);
						FragmentTransaction transaction = activity
								.getSupportFragmentManager().beginTransaction();

						transaction.setCustomAnimations(
								R.anim.in_from_right,
								R.anim.scale_out_from_left_2,
								R.anim.scale_in_from_left,
								R.anim.out_from_right);

						transaction.replace(R.id.fragment_content,
								otherWayfragment);
						transaction.addToBackStack("accountimportpswfragment");
						transaction.commit();

					}
				});

	}

	/**
	 * Drives the resend button. Handler() binds to the looper of the thread that creates the
	 * fragment, so the view updates run on that thread.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case countdownMsg:
				// Shows the current value and then decrements it. After
				// toggleResendCountdown(true) this displays 60 down to 1 over about 60 seconds,
				// and the next tick finds 0 and restores "重新发送".
				if (countdownSeconds > 0) {
					// The color changes only while the fragment is attached; the text is updated
					// either way.
					if (isAdded()) {
						sendCodeView.setTextColor(activity.getResources()
								.getColor(R.color.global_label_btn_sendsms));
					}
					sendCodeView.setText("重发（" + countdownSeconds + "s）");
					countdownHandler.sendEmptyMessageDelayed(countdownMsg,
							1000);
					countdownSeconds--;
				} else {
					toggleResendCountdown(false);
				}
				break;
				
			// Message 10 copies smsAutoFill.verifyCode into the input and moves the cursor to its
			// end.
			case 10:
				verificationEdit.setText(smsAutoFill.verifyCode);
				verificationEdit.setSelection(smsAutoFill.verifyCode.length());
				break;
			// Any other message ends the countdown and re-enables the button.
			default:
				toggleResendCountdown(false);
				break;
			}
		}
	};
	
	/**
	 * Remaining countdown seconds; submitDirectCharge also uses it to tell whether a code is
	 * recent enough.
	 */
	private int countdownSeconds = 0;
	private SmsCodeObserver smsAutoFill;

	/**
	 * Reply to a plain direct charge. It carries the action URL and request value of a form that
	 * DepositWebviewActivity loads so the user can enter the card password.
	 */
	private ResponseCallback<HttpResponse2> depositCallback = new ResponseCallback<HttpResponse2>() {

		@Override
		public void onSuccess(HttpResponse2 data) {
			Logger.log("====="+data.toString());
			ScreenUtil.dismissLoading();
			DepositActionRequestBean requestBean = JsonUtil.fromJson(data.getData(),
					DepositActionRequestBean.class);
			if (requestBean != null) {
				Logger.log(requestBean.getRequest());

				Intent intent = new Intent(activity,
						DepositWebviewActivity.class);
				intent.putExtra("url", requestBean.getAction());
				intent.putExtra("request_value", requestBean.getRequest());
				intent.putExtra("title", "输入银行卡密码");
				activity.startActivity(intent);
				
			} else {
				ToastUtil.show(activity, "数据异常，请稍后再试试。");
			}
		}

		@Override
		public void onFailure(HttpError error) {
			ScreenUtil.dismissLoading();
			ToastUtil.show(activity, error.getErrorMessage());
		}

		@Override
		public void onFiltered() {
			ScreenUtil.dismissLoading();
			
		}

	};
	
	/**
	 * Reply to an online charge. Success shows the result fragment in place of this one; failure
	 * hands the error to ChargeWaitingActivity and finishes the host activity.
	 */
	private ResponseCallback<HttpResponse2> onlineChargeCallback = new ResponseCallback<HttpResponse2>() {
		
		@Override
		public void onFiltered() {
			Logger.log("====msg_  联机充值 +    onViewResume ");
			ScreenUtil.dismissLoading();
			
		}

		@Override
		public void onSuccess(HttpResponse2 data) {
			Logger.log("====msg_  联机充值 +    onSuccess ");
			ScreenUtil.dismissLoading();
			if(!StringUtil.isEmpty(data.getMessage())){
			    ToastUtil.show(activity, data.getMessage());
			}
			
			// Stored in the field; when it does not parse, the server message is toasted instead.
			onlineChargeBean = JsonUtil.fromJson(data.getData(),
                    OnLineChargeBean.class);
			
			if(onlineChargeBean!=null){
			    RechargeSuccessFragment fragment = new RechargeSuccessFragment();
			    // Builds the display strings from the bean, e.g. amount "100" shows "100元" and the
			    // card line shows the bank name followed by "尾号" and the card tail.
			    fragment.setRechargeMoney(onlineChargeBean.getAmount()+"元");
	            fragment.setRechargeWay(onlineChargeBean.getBank_name()+" 尾号"+onlineChargeBean.getBank_card());
	            
	            // Changes this fragment's title to "充值结果", which is still set if the user returns
	            // here.
	            titleView.setTitle("充值结果");
	            
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.scale_out_from_left_2,
                        R.anim.scale_in_from_left, R.anim.out_from_right);
    
                transaction.replace(R.id.fragment_content, fragment);
                transaction.addToBackStack("rechargesuccessfragment").commit();
			 } else{
			     ToastUtil.show(activity, data.getMessage());
			 }
		}

		@Override
		public void onFailure(HttpError error) {
			ScreenUtil.dismissLoading();
			
		    Logger.printWithTag("====msg_  联机充值 ", " onError " + error.getErrorCode()
                     + "   " + error.getErrorMessage());
			
			// Flags the waiting screen as an online-charge error and passes the error message for
			// it to show.
			Intent intent =  new Intent(activity, ChargeWaitingActivity.class);
			intent.putExtra("is_online_charge_error", true);//联机充值出现异常标记
			intent.putExtra("online_recharge_errormsg", error.getErrorMessage());//联机充值错误信息
			 startActivity(intent);
             activity.finish();
		    
		}
	};
	
	/**
	 * Reply to sendSmsCode. On success the countdown starts before the data is parsed, so the
	 * button locks even when no sequence comes back.
	 */
	private ResponseCallback<HttpResponse2> smsCodeCallback = new ResponseCallback<HttpResponse2>() {

		@Override
		public void onFiltered() {
			ScreenUtil.dismissLoading();
		}

		@Override
		public void onSuccess(HttpResponse2 data) {
			Logger.printWithTag("====msg_sendmsg", "充值回调： "+onlineCharge+",  response: "+data);
			
			ScreenUtil.dismissLoading();

			toggleResendCountdown(true);
			DialogUtils.showShortToast(getActivity(), "验证码已发送");
			
			// A null bean stops here, leaving lastSrvAuthCode and lastSmsSeq from earlier
			// responses.
			smsCodeBean = JsonUtil
					.fromJson(data.getData(), DepositSMSCodeBean.class);
			if (smsCodeBean == null) {
				return;
			}
			
			lastSrvAuthCode = smsCodeBean.getSrvAuthCode();
			lastSmsSeq = smsCodeBean.getSmsSeq();
			Logger.logWithTag("====msg_send_code", "last_srv: " + lastSrvAuthCode
					+ ",  sms_seq: " + lastSmsSeq);
			// Mirrored to preferences so a later 4006 failure, even in a new fragment instance,
			// can restore them.
			PreferenceHelper.getInstance().putString(lastSrvAuthCodeKey, lastSrvAuthCode);
			PreferenceHelper.getInstance().putString(smsSeqKey, lastSmsSeq);
			
		}

		@Override
		public void onFailure(HttpError error) {
			ScreenUtil.dismissLoading();
			if(dialog != null){
				dialog.dismiss();
			}
			
			// On 4006 the stored pair is restored and the countdown restarted, so the user can
			// still submit with the previously issued code.
			if(4006 == error.getErrorCode()){
				lastSrvAuthCode = PreferenceHelper.getInstance().getString(lastSrvAuthCodeKey);
				lastSmsSeq = PreferenceHelper.getInstance().getString(smsSeqKey);
				Logger.logWithTag("===msg_error   last_srv_auth_code", lastSrvAuthCode
                        + ",  sms_seq_fragment: " + lastSmsSeq);
				toggleResendCountdown(true);
				DialogUtils.showShortToast(getActivity(), error.getErrorMessage());
			}else if(!StringUtil.isEmpty(error.getErrorMessage()))
				DialogUtils.showShortToast(getActivity(), error.getErrorMessage());
			else{
				DialogUtils.showShortToast(getActivity(), "系统繁忙，请稍后再试。");
			}

		}
	};

	private OnLineChargeBean onlineChargeBean;
	private String amountCents;
		
	
	
	/**联动充值等待验证码**/
	private void handleCode2001(JSONObject response) {
		// Called through handleFailedResponse for code 2001: closes the inherited dialog, removes
		// its pending dismiss message and starts the resend countdown.
		Logger.log("code 2001,联动充值等待验证码");
		if(dialog!=null){
			dialog.dismiss();
			dialog.cancel();
			handler.removeMessages(dismissMessage);
		}
		
		toggleResendCountdown(true);
	}

	private String payParams;
	/**联动充值**/
	private void startLianlianPay(JSONObject responseJson) {
		try {
			

			// getString throws JSONException when payParams is missing; that is caught below and
			// only printed, so no payment starts.
			payParams = responseJson.getString("payParams");
			Logger.log("orderInfo:" + payParams);
			MobileSecurePayer msp = new MobileSecurePayer();
			// The returned flag is only logged.
			boolean bRet = msp.payAuth(payParams, mainHandler, 1, activity, false);
			Logger.log("====msg --- bRet:" + bRet);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResultRetry() {
		// Reached from a code 0 offline reply. If payParams is empty or not a JSON object, the
		// exception is printed and the screen stays as it is.
		if(dialog != null)
			dialog.cancel();
		try {
			JSONObject jsonObject = new JSONObject(payParams);
			StringUtil.hideKeyboard(activity);
			Intent intent = new Intent();
			intent.setClass(activity, ChargeWaitingActivity.class);
			// The order fields and third_platform come from payParams, not from the top-level
			// response.
			intent.putExtra("no_order", jsonObject.optString("no_order"));
			intent.putExtra("info_order", jsonObject.optString("info_order"));
			intent.putExtra("call_source", "charge");
			intent.putExtra("fromTag", "deposit");
			intent.putExtra("third_platform", jsonObject.optString("third_platform"));
			intent.putExtra("is_offline_charge", offlineCharge);
			startActivity(intent);
			// Finishes the host activity so back from the waiting screen does not return to this
			// form.
			activity.finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * true sets 60 seconds, sends the first tick at once and disables the button; false zeroes the
	 * counter, drops pending ticks and re-enables the button with "重新发送".
	 */
	private void toggleResendCountdown(boolean enable) {
		if (enable) {
			countdownSeconds = 60;
			countdownHandler.sendEmptyMessage(countdownMsg);
			if (isAdded()) {
		          sendCodeView.setTextColor(activity.getResources().getColor(
		                  R.color.global_label_btn_sendsms));				
			}
			sendCodeView.setEnabled(false);
		} else {
			countdownSeconds = 0;
			countdownHandler.removeMessages(countdownMsg);
			if (isAdded()) {
	            sendCodeView.setTextColor(activity.getResources().getColor(
	                    R.color.global_red_color));				
			}
			sendCodeView.setText("重新发送");
			sendCodeView.setEnabled(true);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Hides the keyboard before the view is torn down.
		StringUtil.hideKeyboard(activity);
		super.onDestroyView();
	}
	
	private void handleFailedResponse(JSONObject response) {
		// Dispatches a failed offline response by code. The order here (2002, 2001, 3009, then
		// is_try equal to 1, then a plain message) differs from offlineChargeListener, so the same
		// response can take a different branch.
		if (response.optInt("code") == 2002) {
			Logger.log("====msg --- doSomeThingWhenNotSuccess --- 2002");
			startLianlianPay(response);
		} else if (response.optInt("code") == 2001) {
			Logger.log("====msg --- doSomeThingWhenNotSuccess ---   2001");
			handleCode2001(response);
		} else if (response.optInt("code") == 3009) {
  			Logger.log("====msg --- doSomeThingWhenNotSuccess ---   3009");
  			showOtherWayDialog(response);
  		} else if(response.optInt("is_try", -100)!=-100 && 1==response.optInt("is_try")){
  			dialog = DialogUtils.showLabeledActionDialog(activity, response.optString("message"), "放弃", "重试", new View.OnClickListener() {
  				
  				@Override
  				public void onClick(View v) {
  					dialog.dismiss();
  					captcha = null;
                      sendCodeView.performClick();
                      verificationEdit.setText("");
  				}
  			});
		} else {
			dialog = DialogUtils.showMessageDialog(activity,
				        response.optString("message") );
		}

	}
}
