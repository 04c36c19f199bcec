/*
 * Logs a user in with phone number and password. The login button checks both fields, shows a
 * loading dialog and posts the credentials. loginListener then either shows the server's message
 * or stores the returned session through saveSession and leaves through returnToCaller, whose
 * target depends on the extras this screen was started with. saveSession is static and needs no
 * instance of this screen.
 */
package com.solvino.koudailicai.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.LoginMoreuserInfo;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.password.BackPasswordActivity;
import com.solvino.module.auxiliary.cookie.CookieUtils;
import com.solvino.module.main.MainActivity;
import com.galvovo.database.OrmManager;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录: 手机号 + 登录密码。
 * extras: phone 预填手机号; toMain "1" 登录后回首页; WebViewRefresh 登录后用原来的 extras 重新打开网页;
 * 其他调用方(startActivityForResult)得到 RESULT_OK。
 */
public class LoginAlreadyActivity extends BaseActivity {

	private EditText phoneEdit;
	private EditText passwordEdit;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_already);
		titleView = (TitleView) findViewById(R.id.login_title);
		titleView.setTitle("登录");
		titleView.setLeftImageButton(R.drawable.back);
		titleView.showLeftButton(exitListener);
		phoneEdit = (EditText) findViewById(R.id.et_login_phone);
		passwordEdit = (EditText) findViewById(R.id.et_login_password);
		String extraPhone = getIntent().getStringExtra("phone");
		if (!StringUtil.isEmpty(extraPhone)) {
			phoneEdit.setText(extraPhone);
			// With the phone prefilled, typing goes straight into the password field.
			passwordEdit.requestFocus();
		}
		findViewById(R.id.tv_login).setOnClickListener(loginClickListener);
		((TextView) findViewById(R.id.tv_forget_password)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginAlreadyActivity.this, BackPasswordActivity.class);
				// Passes the trimmed phone under the same "phone" key this screen reads for
				// prefilling.
				intent.putExtra("phone", phoneEdit.getText().toString().trim());
				startActivity(intent);
			}
		});
	}

	private View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			phone = phoneEdit.getText().toString().trim();
			// The phone is trimmed, but the password is sent exactly as typed, spaces included.
			String password = passwordEdit.getText().toString();
			if (StringUtil.isEmpty(phone)) {
				DialogUtils.showLongToast(context, "手机号码不能为空");
			} else if (StringUtil.isEmpty(password)) {
				DialogUtils.showLongToast(context, "密码不能为空");
			} else {
				loadingDialog = DialogUtils.showLoadingDialog(LoginAlreadyActivity.this, "正在登录...");
				// Queues MSG_TIMEOUT on handler 35000 ms ahead, at the same time as the request is
				// sent.
				handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 35000);
				HttpParams params = new HttpParams();
				params.add("username", phone);
				params.add("password", password);
				sendRequest(AppConstants2.loginUrl, params, loginListener);
			}
		}
	};

	private Response.Listener<JSONObject> loginListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			hideDialog();
			JSONObject data = response.optJSONObject("data");
			// Success needs both code 0 and a data object; a missing code reads as -1, so a body
			// with only a message shows that message.
			if (response.optInt("code", -1) != 0 || data == null) {
				dialog = DialogUtils.showMessageDialog(LoginAlreadyActivity.this, response.optString("message"));
				return;
			}
			// The session is stored before returnToCaller starts or finishes anything.
			saveSession(data);
			returnToCaller();
		}
	};

	/**
	 * 会话和用户状态存入偏好(isLogin, sessionid, uid, username, 实名/绑卡/交易密码状态...), 同步网页的 cookie,
	 * 并记入切换账号的用户列表; 注册成功后也用它保存登录状态
	 */
	public static void saveSession(JSONObject data) {
		Map<String, String> session = new HashMap<String, String>();
		// Every top-level key of data is copied with optString, so each stored value is a string.
		for (Iterator<String> keys = data.keys(); keys.hasNext();) {
			String key = keys.next();
			session.put(key, data.optString(key));
		}
		// Put after the copy, so isLogin is "1" even if data carried its own isLogin.
		session.put("isLogin", "1");
		KDLCApplication.instance.getPreferences().putAll(session);
		CookieUtils.syncCookies(KDLCApplication.instance, session.get("sessionid"), session.get("uid"));
		String username = session.get("username");
		// A user row is added only when none matches the username, so repeat logins add nothing.
		if (OrmManager.queryFirst(LoginMoreuserInfo.class, "userName=" + username) == null) {
			LoginMoreuserInfo user = new LoginMoreuserInfo();
			user.setUserName(username);
			OrmManager.save(user);
		}
	}

	private void returnToCaller() {
		Intent caller = getIntent();
		// toMain is checked first, so with both extras set only the main page opens.
		if ("1".equals(caller.getStringExtra("toMain"))) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else if (caller.getBooleanExtra("WebViewRefresh", false)) {
			Intent intent = new Intent(this, WebViewActivity.class);
			// Copies all of the login intent's extras, so the web page reopens with what was
			// passed here.
			intent.putExtras(caller);
			startActivity(intent);
		}
		// Reached on every path, so a caller waiting for a result gets RESULT_OK whichever screen
		// opens.
		setResult(RESULT_OK);
		finish();
	}
}
