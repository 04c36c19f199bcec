/*
 * Collects a new phone number and its SMS verification code, then submits the change and moves on
 * to AccountUploadPhoneCheckFragment. The send-code button checks the number and requests a code;
 * on success a 60-second countdown on countdownHandler keeps that button disabled until it ends.
 * onCreate resolves both URLs and registers an SMS content observer, which is unregistered in
 * onDestroy. The observer is built with countdownHandler, whose message 10 copies the observer's
 * verifyCode into the code field. Listeners are attached in onStart, after onCreateView has found
 * the views.
 */
package com.solvino.module.userhall.accountcenter;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.koudailicai.view.register.SmsCodeObserver;
import com.solvino.module.auxiliary.event.Placeholder;
import com.solvino.module.userhall.accountcenter.bean.ComitVerifiNumRequest;
import com.solvino.module.userhall.accountcenter.bean.VerifiRequestBean;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.codec.ToastUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;

import de.greenrobot.event.EventBus;

/**
 * 输入新手机号，短信验证
 *
 */
public class AccountNewPhoneNumFragment extends BaseFragment{
	public static final String TAG = "accountnewphonenumfragment";
	
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	
	private String param1;
	private String param2;
	
	private FragmentActivity activity;
	
	private TitleView titleView;
	private EditText phoneEdit;
	private TextView sendCodeButton;
	private EditText codeEdit;
	private TextView nextButton;
	
	private SmsCodeObserver smsObserver;
	/**
	 * Registered with notifyForDescendants set to true, so changes under any URI beneath this one
	 * also notify the observer.
	 */
	private Uri smsUri = Uri.parse("content://sms/");
	
	private static final int MSG_COUNTDOWN = 1;
	private int countdownSeconds;
	/**
	 * Handles two message types: the resend countdown and the code autofill. Any other what value
	 * resets the button to its resend state.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_COUNTDOWN: {
					// Each tick shows the current value and then decrements. After
					// setCountdownState(true) the button reads 60秒, 59秒 … 1秒, and on the next tick
					// (value 0) it returns to the resend state, about 60 seconds in all.
					if (countdownSeconds > 0) {
						sendCodeButton.setText(countdownSeconds + "秒");
						countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
						countdownSeconds--;
					} else {
						setCountdownState(false);
					}
					break;
				}
				case 10:{// 自动设置验证码属性
					codeEdit.setText(smsObserver.verifyCode);
					// Moves the cursor to the end of the filled-in code.
					codeEdit.setSelection(smsObserver.verifyCode.length());
					break;
				}
				default:{
					setCountdownState(false);
					break;
				}
			}
		}
	};
	
	private String sendCodeUrl;
	private String changePhoneUrl;
	
	public static AccountNewPhoneNumFragment newInstance(String param1, String param2) {
		AccountNewPhoneNumFragment fragment = new AccountNewPhoneNumFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getArguments() != null) {
        	param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
        
        activity = getActivity();
        // The URLs are resolved and the SMS observer is registered before any view exists. The
        // observer stays registered across view recreation until onDestroy.
        initScreenSize();
        registerSmsObserver();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is cached and reused. Before it is returned again, it is detached from
		// its previous parent.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_account_new_phone_num, container, false);
			initViews();
		} else {
			View parent = (View) contentView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(contentView);
			}
		}
		return contentView;
	}

	@Override
	public void onStart() {
		// Runs on every start, after onCreateView has bound the views it uses. Setting click
		// listeners again replaces the earlier ones.
		setupListeners();
		
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Unregisters the observer added in onCreate, so the content resolver stops calling into
		// this fragment after it is destroyed.
		if (smsObserver != null) {
			activity.getContentResolver().unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
	}
	
	private void initScreenSize() {
		if (KDLCApplication.instance.isConfigReady()) {
			// Global config keys 181 and 183 supply the two addresses when the config has loaded.
			// Each one falls back to its built-in default separately if it is missing or empty.
			sendCodeUrl = KDLCApplication.instance.getGlobalConfigValue(181);
			changePhoneUrl = KDLCApplication.instance.getGlobalConfigValue(183);
		}
		if(StringUtil.isEmpty(sendCodeUrl)){
			sendCodeUrl = "https://deposit.lending.example/user/change-get-code";
		}
		if(StringUtil.isEmpty(changePhoneUrl)){
			changePhoneUrl = "https://deposit.lending.example/user/change-phone";
		}
		
	}
	
	private void initViews() {
		titleView = (TitleView) contentView.findViewById(R.id.newphone_title);
		phoneEdit = (EditText) contentView.findViewById(R.id.ed_newphone);
		sendCodeButton = (TextView) contentView.findViewById(R.id.tv_sendcode);
		codeEdit = (EditText) contentView.findViewById(R.id.ed_verification);
		nextButton = (TextView) contentView.findViewById(R.id.button_next);
	}
	
	private void setupListeners() {
		titleView.setTitle("填写新手机号");
        titleView.setLeftTextButton("返回");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventBus.getDefault().post(new Placeholder());
			}
		});
        
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The number is trimmed before it is checked and sent, so surrounding spaces
				// neither fail the format check nor reach the server.
				String newPhone = phoneEdit.getText().toString().trim();
				if (TextUtils.isEmpty(newPhone)) {
					ToastUtil.show(activity, "手机号码不能为空");
					return;
				} else if (!StringUtil.isPhoneNumber(newPhone)) {
					ToastUtil.show(activity, "手机号码输入不正确");
					return;
				}
				
				ScreenUtil.showLoading(activity, "发送验证码...");
				
				VerifiRequestBean verifiRequest = new VerifiRequestBean();
				verifiRequest.setPhone(newPhone);
				verifiRequest.setType("2");
				verifiRequest.setNew_type("2");
				
				// The countdown starts only in sendCodeCallback.onSuccess, so a failed request
				// leaves the button enabled for another try.
				getRequestQueue().sendRequest(sendCodeUrl, verifiRequest, sendCodeCallback);
			}
		});
        
        nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The number is checked again here because it may have been edited after the code
				// was sent.
				String newPhone = phoneEdit.getText().toString().trim();
				if (TextUtils.isEmpty(newPhone)) {
					ToastUtil.show(activity, "手机号码不能为空");
					return;
				} else if (!StringUtil.isPhoneNumber(newPhone)) {
					ToastUtil.show(activity, "手机号码输入不正确");
					return;
				}
				
				String newcode = codeEdit.getText().toString().trim();
				if (StringUtil.isEmpty(newcode)) {
					ToastUtil.show(activity, "验证码不能为空");
					return;
				}
				
				ComitVerifiNumRequest changeRequest = new ComitVerifiNumRequest();
				changeRequest.setNew_code(newcode);
				changeRequest.setNew_phone(newPhone);
				changeRequest.setNew_type("2");
				ScreenUtil.showLoading(activity, "");
				StringUtil.hideSoftInput(activity);
				getRequestQueue().sendRequest(changePhoneUrl, changeRequest, commitCallback);
				
			}
		});
	}
	
	/**
	 * 重新获取验证码短信
	 * @param enable 是否开始倒计时
	 */
	private void setCountdownState(boolean enable) {
		// Reset in both branches so every countdown starts at 60, including one started right
		// after an earlier one ran out.
		countdownSeconds = 60;
		if (enable) {
			countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
			// The color changes only while the fragment is attached, because it reads resources
			// through the activity. The enabled state changes either way.
			if (this.isAdded()) {
				sendCodeButton.setTextColor(activity.getResources().getColor(R.color.global_label_color));
			}
			sendCodeButton.setEnabled(false);
		} else {
			sendCodeButton.setText("重新发送");
			if (this.isAdded()) {
				sendCodeButton.setTextColor(activity.getResources().getColor(R.color.global_white_color));
			}
			sendCodeButton.setEnabled(true);
		}
	}

	private void registerSmsObserver() {
		smsObserver = new SmsCodeObserver(countdownHandler);
		activity.getContentResolver().registerContentObserver(smsUri, true, smsObserver);
	}
	
	/**
	 * On success, the container content is replaced with the upload check step and added to the
	 * back stack, so back returns to this screen.
	 */
	private HttpResponseListener commitCallback = new HttpResponseListener() {
		@Override
		public void onSuccess(String response) {
			ScreenUtil.dismissLoading();
			
			AccountUploadPhoneCheckFragment fragment = new AccountUploadPhoneCheckFragment();
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.scale_out_from_left_2, R.anim.scale_in_from_left, R.anim.out_from_right);
			
			fragmentTransaction.replace(R.id.fragment_content, fragment);
			fragmentTransaction.addToBackStack("uploadphonecheckfragment");
			fragmentTransaction.commitAllowingStateLoss();
		}
		
		@Override
		public void onFailure(HttpError error) {
			ScreenUtil.dismissLoading();
			
			String errorMessage = error.getErrorMessage();
			if (StringUtil.isEmpty(errorMessage)) {
				errorMessage = "网络异常,请稍后再试";
			}
			ScreenUtil.showMessage(activity, errorMessage);
		}
	};
	
	private HttpResponseListener sendCodeCallback = new HttpResponseListener() {
		@Override
		public void onSuccess(String response) {
			ScreenUtil.dismissLoading();
			
			// Starting the countdown disables the send button until it reaches zero, which limits
			// code requests from this screen to about one a minute.
			setCountdownState(true);
			ScreenUtil.showMessage(activity, "验证码已发送");
		}
		
		@Override
		public void onFailure(HttpError error) {
			ScreenUtil.dismissLoading();
			
			String errorMessage = error.getErrorMessage();
			if (StringUtil.isEmpty(errorMessage)) {
				errorMessage = "网络异常,请稍后再试";
			}
			ScreenUtil.showMessage(activity, errorMessage);
		}
	};
}
