/*
 * Collects a six-digit trading password on a custom number keyboard and checks it with the server
 * before going on to new phone number entry. Typed digits build up in inputBuffer, and
 * passwordEdit draws one dot for each buffered character. When the buffer reaches six characters,
 * a delayed task hides the keyboard and posts the first six to the verify URL. On success this
 * fragment is replaced with AccountNewPhoneNumFragment; on failure the server message, or a
 * generic network error, is shown.
 */
package com.solvino.module.userhall.accountcenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.CustomPasswordEditText2;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.module.auxiliary.event.Placeholder;
import com.solvino.module.userhall.accountcenter.bean.PswRequestBean;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;

import de.greenrobot.event.EventBus;

public class AccountImportPswFragment extends BaseFragment{
	public static final String TAG = "accountimportpswfragment";
	
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	
	private String param1;
	private String param2;
	
	private FragmentActivity activity;
	private View rootView;
	
	private CustomPasswordEditText2 passwordEdit;
	private TextView msgText;
	private TitleView titleView;
	
	private LinearLayout keyboardContainer;
	private KeyboardNumberUtil keyboardUtil;
	/**
	 * Holds the digits typed so far and is the only copy of the password; passwordEdit is only
	 * told how many dots to draw.
	 */
	private StringBuffer inputBuffer = new StringBuffer();
	
	/**
	 * Set once in onCreate before any view exists, and used for every submission.
	 */
	private String verifyPayPwdUrl;
	
	public static AccountImportPswFragment newInstance(String param1, String param2) {
		AccountImportPswFragment fragment = new AccountImportPswFragment();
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
        
        initScreenSize();
	}
	
	/**
	 * Uses the address stored under global config key 290 when the app config has loaded. If the
	 * config is not ready or that value is empty, the built-in default address is used.
	 */
	private void initScreenSize() {
		if (KDLCApplication.instance.isConfigReady()) {
			verifyPayPwdUrl = KDLCApplication.instance.getGlobalConfigValue(290);
		}
		if(StringUtil.isEmpty(verifyPayPwdUrl)){
			verifyPayPwdUrl = "https://deposit.lending.example/user/verify-pay-pwd";
		}
		
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view is inflated and wired only once. Later calls reuse rootView after detaching it
		// from its previous parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_account_import_psw, container, false);
	        initViews();
	        setupListeners();
	        resetPasswordCircles();
		} else {
			View parent = (View) rootView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(rootView);
			}
		}
		return rootView;
	}
	
	private void initViews() {
		passwordEdit = (CustomPasswordEditText2) rootView.findViewById(R.id.custom_rect);
		passwordEdit.setCircleNum(0);
		
		msgText = (TextView) rootView.findViewById(R.id.tv_msg);
		titleView = (TitleView) rootView.findViewById(R.id.import_psd_title);
		keyboardContainer = (LinearLayout) rootView.findViewById(R.id.llCustomerKb);
	}
	
	private void setupListeners() {
		titleView.setTitle("填写交易密码");
        titleView.setLeftTextButton("返回");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back is not handled here; a Placeholder event is posted on the default EventBus
				// for its subscribers.
				EventBus.getDefault().post(new Placeholder());
			}
		});
        
		keyboardUtil = new KeyboardNumberUtil(activity, keyboardContainer, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER, null);

		keyboardUtil.setmKeyboardClickListenr(new KeyboardNumberUtil.KeyboardNumberClickListener() {
			@Override
			public void onAnimationEnd() {
				// nothing
			}

			@Override
			public void handleHideEt(EditText editText, int code) {
				// nothing
			}

			@Override
			public void postHideEt() {

			}

			@Override
			public void clickDelete() {
				// Removes the last digit only when there is one, so pressing delete on an empty
				// buffer just redraws zero dots.
				if (!StringUtil.isEmpty(inputBuffer.toString())) {// 如果不为空
					if (inputBuffer.length() != 0) {// 如果长度不为0
						inputBuffer.deleteCharAt(inputBuffer.length() - 1);
					}
				}
				passwordEdit.setCircleNum(inputBuffer.length());
				passwordEdit.invalidate();
			}

			@Override
			public void click(String result) {
				inputBuffer.append(result);
				passwordEdit.setCircleNum(inputBuffer.length());// 更新黑点
				// Redraws only while six or fewer digits are buffered. Keys pressed after the
				// sixth are still appended but add no redraw.
				if (StringUtil.isEmpty(inputBuffer.toString()) || inputBuffer.length() <= 6) {
					passwordEdit.invalidate();
				}

				// Fires only on exactly the sixth digit, so one submission is scheduled each time
				// the length passes six. Example: typing 1,2,3,4,5,6 schedules a task that hides
				// the keyboard 300 ms later and submits "123456".
				if (inputBuffer.length() == 6) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!StringUtil.isEmpty(inputBuffer.toString())) {
								// The length is checked again after the delay because deletes in
								// the meantime can shorten the buffer; with five digits left
								// nothing is sent. Taking only the first six characters ignores
								// any extra digits typed during the delay.
								if (inputBuffer.length() >= 6) {
									keyboardUtil.hideKeyboard();
									String payPasswordText = inputBuffer.substring(0, 6);
									submitPayPassword(payPasswordText);
								}
							}
						}
					}, 300);
				}
			}
		});

		passwordEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				keyboardUtil.showKeyboard();
			}
		});
	}
	
	private void resetPasswordCircles() {
		passwordEdit.setCircleNum(0);
	}
	
	/**
	 * Every submission uses this listener. Both paths dismiss the loading dialog opened in
	 * submitPayPassword.
	 */
	private HttpResponseListener payCallback = new HttpResponseListener() {
		@Override
		public void onSuccess(String response) {
			ScreenUtil.dismissLoading();
			AccountNewPhoneNumFragment fragment = new AccountNewPhoneNumFragment();
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.scale_out_from_left_2, R.anim.scale_in_from_left, R.anim.out_from_right);

			fragmentTransaction.replace(R.id.fragment_content, fragment);
			fragmentTransaction.addToBackStack(AccountNewPhoneNumFragment.TAG);
			// commitAllowingStateLoss lets the transaction commit even if the activity has saved
			// its state before the response arrives, though that transaction may then be lost on
			// restore.
			fragmentTransaction.commitAllowingStateLoss();
		}

		@Override
		public void onFailure(HttpError error) {
			ScreenUtil.dismissLoading();
			
			String errorMessage = error.getErrorMessage();
			if (StringUtil.isEmpty(errorMessage)) {
				ScreenUtil.showMessage(activity, "网络异常,请稍后再试");
			} else {
				ScreenUtil.showMessage(activity, errorMessage);
			}
		}
	};
	
	/**
	 * Wraps the password in a PswRequestBean and shows a loading dialog before sending;
	 * payCallback closes the dialog and handles the result.
	 */
	private void submitPayPassword(String payPasswordText) {
		PswRequestBean payPasswordRequest = new PswRequestBean();
		payPasswordRequest.setPay_password(payPasswordText);
		Logger.debug("===验证支付密码接口=" + verifyPayPwdUrl + "");
		ScreenUtil.showLoading(activity, "");
		getRequestQueue().sendRequest(verifyPayPwdUrl, payPasswordRequest, payCallback);
	}
}
