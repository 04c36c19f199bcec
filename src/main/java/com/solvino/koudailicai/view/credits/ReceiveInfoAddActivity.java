/*
 * Lets the user enter or change a receiver's name, phone and address and submits them to the add
 * or edit endpoint. The intent supplies a mode flag and an optional ReceiverInfo parcel, which
 * becomes the baseline for the "unchanged" checks on confirm and on exit. A text watcher keeps the
 * confirm button enabled only while all three fields are non-empty. The phone field uses a custom
 * numeric keyboard that the touch listener and the back key coordinate with the system soft input.
 * On a success code the edits are copied into receiverInfo and returned to the caller as the
 * activity result.
 */
package com.solvino.koudailicai.view.credits;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ReceiverInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.android.volley.Response;

import org.json.JSONObject;

public class ReceiveInfoAddActivity extends BaseActivity {

	private TitleView titleView;

	private ClearEditText receiverEdit, mobileEdit, addressEdit;

	private CheckBox defaultCheckBox;

	private String addUrl, editUrl;

	private TextView confirmButton;

	/**
	 * Mode flag from the intent: the title shows the add text only for 0, while the request takes
	 * the edit path only for 1.
	 */
	private int addOrChangeType = 0;

	private ReceiverInfo receiverInfo;

	private KeyboardNumberUtil keyboardUtil;

	private View keyboardContainer;

	private AlertDialog confirmDialog;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_info_add);
		// Read before initTitleBar and the confirm handler, which both branch on this flag.
		addOrChangeType = getIntent().getIntExtra("AddOrChangeType", 0);
		initUrls();
		initViews();
		initTitleBar();
		bindListeners();
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	private void initUrls() {
		// URLs from the loaded config take precedence; the literals below fill in whatever is
		// still empty, including when the config is not loaded.
		if (getApplicationConfig().isConfigLoaded()) {
			addUrl = getApplicationConfig().getServiceUrl(196);
			editUrl = getApplicationConfig().getServiceUrl(199);
		}
		if (StringUtil.isEmpty(addUrl)) {
			addUrl = "https://api.example/intergration/user-address-add";
		}
		if (StringUtil.isEmpty(editUrl)) {
			editUrl = "https://api.example/intergration/user-address-edit";
		}
	}

	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.tvRITitle);
		titleView.setTitle(addOrChangeType == 0 ? "新增收货地址" : "修改收货地址");
		titleView.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	private void initViews() {
		receiverEdit = (ClearEditText) findViewById(R.id.etRIReceiver);
		mobileEdit = (ClearEditText) findViewById(R.id.etRIMobile);
		addressEdit = (ClearEditText) findViewById(R.id.etRIAddress);
		defaultCheckBox = (CheckBox) findViewById(R.id.cbSetDefaultAddress);
		confirmButton = (TextView) findViewById(R.id.tvRIComfirm);

		receiverInfo = (ReceiverInfo) getIntent().getParcelableExtra("receiver_info_extras");
		// Without a parcel, a blank receiver is used so the equality checks against its getters
		// compare with empty strings instead of null.
		if (receiverInfo == null) {
			receiverInfo = new ReceiverInfo("", "", "", "");
		}
		receiverEdit.setText(receiverInfo.getName());
		mobileEdit.setText(receiverInfo.getPhone());
		addressEdit.setText(receiverInfo.getAddress());
		// Checked at start no matter what the passed receiver holds, so is_default is sent as "1"
		// unless the user unticks it.
		defaultCheckBox.setChecked(true);
		// Same rule as textWatcher, applied once here because setText runs before the watcher is
		// attached in bindListeners.
		if (receiverEdit.getText().length() > 0 && mobileEdit.getText().length() > 0 && addressEdit.getText().length() > 0) {
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}
		// Focus goes to the first empty field: a blank receiver focuses the name field; a fully
		// filled one focuses the address.
		if (receiverEdit.getText().toString().length() <= 0) {
			receiverEdit.requestFocus();
		} else if (mobileEdit.getText().toString().length() <= 0) {
			mobileEdit.requestFocus();
		} else {
			addressEdit.requestFocus();
		}

		keyboardContainer = findViewById(R.id.llCustomerKb);
		// The numeric keyboard is bound only to the phone field; the other fields keep the system
		// input.
		keyboardUtil = new KeyboardNumberUtil(this, keyboardContainer, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER,
				mobileEdit);
	}

	private void bindListeners() {
		receiverEdit.addTextChangedListener(textWatcher);
		mobileEdit.addTextChangedListener(textWatcher);
		addressEdit.addTextChangedListener(textWatcher);

		receiverEdit.setOnTouchListener(touchListener);
		mobileEdit.setOnTouchListener(touchListener);
		addressEdit.setOnTouchListener(touchListener);

		mobileEdit.setBindToCustomerKb(true);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone format is checked before the unchanged check, so an invalid number is
				// reported even when nothing was edited.
				if (!StringUtil.isMobileNumber(mobileEdit.getText().toString())) {
					DialogUtils.showLongToast(activityContext, "手机号码输入不正确");
				} else if (mobileEdit.getText().toString().equals(receiverInfo.getPhone())
						&& addressEdit.getText().toString().equals(receiverInfo.getAddress())
						&& receiverEdit.getText().toString().equals(receiverInfo.getName())) {
					DialogUtils.showLongToast(activityContext, "信息未被修改");
				} else {
					// The edits are copied into receiverInfo only when the server reports
					// success, so a failed submit keeps the original values as the baseline.
					boolean isDefault = defaultCheckBox.isChecked();
					String phone = mobileEdit.getText().toString();
					String name = receiverEdit.getText().toString();
					String address = addressEdit.getText().toString();
					if (addOrChangeType == 1) {// 修改地址
						final HttpParams params = new HttpParams();
						params.add("address", address);
						params.add("is_default", isDefault ? "1" : "0");
						params.add("name", name);
						params.add("nid", receiverInfo.getNid());
						params.add("phone", phone);
						// The request is posted to the handler, so it is sent after this click
						// finishes and after loadingDialog and the timeout below are set.
						handler.post(new Runnable() {

							@Override
							public void run() {
								sendPostRequest(editUrl, params, responseListener);
							}
						});
					} else {
						final HttpParams params = new HttpParams();
						params.add("address", address);
						params.add("is_default", isDefault ? "1" : "0");
						params.add("name", name);
						params.add("phone", phone);
						handler.post(new Runnable() {

							@Override
							public void run() {
								sendPostRequest(addUrl, params, responseListener);
							}
						});
					}
					keyboardUtil.hideKeyboard();
					StringUtil.hideSoftInput(ReceiveInfoAddActivity.this);
					loadingDialog = DialogUtils.showLoadingDialog(ReceiveInfoAddActivity.this, "正在提交...");
					// Arms a 35 * 1000 = 35000 ms timeout; onResponse removes this same message
					// when a reply arrives.
					timeoutHandler.sendEmptyMessageDelayed(timeoutMessage, 35 * 1000);
				}
			}
		});
	}

	private void confirmExit() {
		// Leaving with the three fields equal to the baseline finishes at once; otherwise a dialog
		// asks first and finishes only when its button is pressed.
		if (mobileEdit.getText().toString().equals(receiverInfo.getPhone())
				&& addressEdit.getText().toString().equals(receiverInfo.getAddress())
				&& receiverEdit.getText().toString().equals(receiverInfo.getName())) {
			finish();
		} else {
			confirmDialog = DialogUtils.showFlaggedDialog(this, false, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					finish();
				}
			}, "您已经修改了信息，确认退出？");
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs on every edit of any of the three fields; for example, clearing the address
			// disables confirm even if name and phone are filled.
			if (receiverEdit.getText().length() > 0 && mobileEdit.getText().length() > 0 && addressEdit.getText().length() > 0) {
				confirmButton.setEnabled(true);
			} else {
				confirmButton.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only on ACTION_UP, so focus and keyboard changes happen once per tap.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (v.getId()) {
				case R.id.etRIReceiver:
					keyboardUtil.hideKeyboard(false);
					receiverEdit.requestFocus();
					break;
				case R.id.etRIMobile:
					if (!keyboardUtil.isKeyboardShow()) {
						// The system soft input is hidden before the custom keyboard is shown, so
						// the two never appear together.
						StringUtil.hideSoftInput(ReceiveInfoAddActivity.this);
						keyboardUtil.showKeyboard();
					}
					mobileEdit.requestFocus();
					// Puts the cursor at the tapped x position in the phone text.
					StringUtil.moveCursorToTouch(mobileEdit, event.getX());
					break;
				case R.id.etRIAddress:
					keyboardUtil.hideKeyboard(false);
					addressEdit.requestFocus();
					break;
				}
			}
			// Returning false leaves the event unconsumed, so the EditText still handles the touch
			// itself.
			return false;
		}
	};

	Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// Dialog and timeout are cleared first so they are gone even if parsing below throws.
			loadingDialog.cancel();
			timeoutHandler.removeMessages(timeoutMessage);
			try {
				// getInt throws when "code" is missing; the catch then only prints the trace, and
				// no toast or dialog is shown.
				if (response.getInt("code") == 0) {
					receiverInfo.setPhone(mobileEdit.getText().toString());
					receiverInfo.setName(receiverEdit.getText().toString());
					receiverInfo.setAddress(addressEdit.getText().toString());
					if (addOrChangeType == 0) {
						// Only a new address takes its nid from the reply; optString yields an
						// empty string if the key is absent. Edits keep the nid they were sent
						// with.
						receiverInfo.setNid(response.optString("nid"));
					}
					DialogUtils.showListenerDialog(ReceiveInfoAddActivity.this, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							// Returned under the same key the activity reads on entry, so the
							// caller gets the updated object back.
							intent.putExtra("receiver_info_extras", receiverInfo);
							setResult(RESULT_OK, intent);
							finish();
						}
					}, addOrChangeType == 0 ? "新增成功！" : "修改成功！");
				} else {
					DialogUtils.showShortToast(activityContext, response.optString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onBackPressed() {
		// The first back press only closes the custom keyboard; a later one goes through the
		// unsaved-changes check.
		if (keyboardUtil.isKeyboardShow()) {
			keyboardUtil.hideKeyboard();
		} else {
			confirmExit();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Widens the checkbox's touch area by 15 dp on each side once the window gains focus,
			// by which point the checkbox has been laid out. It runs again each time focus
			// returns.
			StringUtil.expandTouchArea(defaultCheckBox, StringUtil.dip2px(this, 15.0F), StringUtil.dip2px(this, 15.0F),
					StringUtil.dip2px(this, 15.0F), StringUtil.dip2px(this, 15.0F));
		}
		super.onWindowFocusChanged(hasFocus);
	}

}
