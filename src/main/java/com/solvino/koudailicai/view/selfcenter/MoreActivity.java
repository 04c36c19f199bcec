/*
 * Settings-and-more screen: each row wired in setListeners either opens another screen or sends a
 * request through the inherited request helper, and the JSON reply goes to one of the listener
 * fields below. Endpoint addresses are resolved in initUrls, from global config when it is ready
 * and otherwise from fixed defaults, so onCreate calls it before any click can fire. Every request
 * shares the inherited progressDialog and a delayed MSG_TIMEOUT message, and the matching success
 * listener or NetworkErrorListener cancels both. onResume may show a rating prompt, limited by a
 * stored timestamp to once per 72 hours, and share results from the Weibo and UMeng SDKs are
 * routed back here.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.APPInfo;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.domain.UpdateInfo;
import com.solvino.koudailicai.lib.APPInfoManager;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.update.UpdateDialog;
import com.solvino.koudailicai.util.DeviceInfo;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.share.ShareBoardPopup;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.more.KoudaiAboutActivity;
import com.solvino.koudailicai.view.more.KoudaiAngelActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountVouchersListActivity;
import com.solvino.module.auxiliary.cookie.CookieUtils;
import com.solvino.module.community.activity.NewCommunityActivity;
import com.solvino.module.main.MainActivity;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IWeiboHandler.Response lets share results from the Weibo SDK arrive in
 * onResponse(BaseResponse), apart from the Volley listeners that share that method name.
 */
public class MoreActivity extends BaseActivity implements IWeiboHandler.Response {
	/**
	 * Type code handed to ShareBoardPopup by showShareDialog; its meaning is defined by that
	 * popup.
	 */
	private static final int SHARE_MODE = 6;//分享模式

	private String logTag = MoreActivity.class.getName();
	//title
	private TitleView titleView;

	/**
	 * Despite its name, this row opens the risk-control web page at riskControlUrl, not a message
	 * list.
	 */
	private RelativeLayout messageCenterLayout;//风险控制
	private RelativeLayout pushLayout;//消息推送
	private RelativeLayout checkUpdateLayout;// 检查更新
	private RelativeLayout aboutLayout;
	private RelativeLayout friendLayout;//转给好友

	private RelativeLayout encourageLayout;//给我鼓励
	private RelativeLayout attentionLayout;//关注我们
	private RelativeLayout exchangeLayout;//兑换优惠

	private TextView exchangeCancelButton;// 兑换取消按钮
	private EditText exchangeEditText;// 兑换输入框
	private TextView exchangeConfirmButton;// 兑换确定按钮

	private TextView versionText;// 版本号

	/**
	 * Only logoutListener touches this dialog, dismissing it when it is non-null.
	 */
	private AlertDialog loadingDialog;//注销dialog
	private AlertDialog encourageDialog;//鼓励dialog

	/**
	 * Stops repeated taps from stacking version checks: the check row clears it when it sends a
	 * request, and only updateListener or NetworkErrorListener set it back.
	 */
	private boolean canCheckUpdate = true ; 

	private ShareBoardPopup shareDialog;//分享对话框

	/**
	 * Filled by shareInfoListener from the reply's data field; showShareDialog passes it to a
	 * newly built popup.
	 */
	private ShareInfo shareInfo;//分享的信息
	
	//字体大小切换
	private LinearLayout textSizeLayout;

	//开关
	private ImageView textSizeSwitch;

	private View contentView;

	//风险控制的URL
	private String riskControlUrl;
	/**
	 * These endpoint fields are set only in initUrls, and none is empty once it returns.
	 */
	private String shareInfoUrl;
	private String marketListUrl;
	private String logoutUrl;
	private String couponConvertUrl;
	public String upgradeUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initViews, because every findViewById there needs the
		// inflated layout.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_more);
		// Read before initViews because initViews picks the switch drawable from this flag.
		isBigTextSize = PreferenceHelper.getInstance().getBoolean("is_big_text_size", false);
		// initUrls runs before setListeners so every click handler finds its endpoint already set.
		initUrls();
		initViews();
		initTitleBar();
		setListeners();
		// Tints the status bar to the app's red color for this screen.
		SystemBarTintAdjustManager.getInstance()
				.setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	@Override
	public void onResponse(BaseResponse response) {
		if (null != response) {
			switch (response.errCode) {
				case WBConstants.ErrorCode.ERR_OK://成功
					ToastUtil.show(MoreActivity.this, "分享成功");
					break;
				case WBConstants.ErrorCode.ERR_CANCEL://取消
					ToastUtil.show(MoreActivity.this, "取消分享");
					break;
				case WBConstants.ErrorCode.ERR_FAIL://失败
					ToastUtil.show(MoreActivity.this, "分享失败" + "Error Message: " + response.errMsg);
					break;
			}
		}
	}

	/**
	 * Looks up every row view and sets initial states; setListeners depends on these fields being
	 * non-null.
	 */
	private void initViews() {
		titleView = (TitleView) findViewById(R.id.moretitle);
		pushLayout = (RelativeLayout) findViewById(R.id.rl_push);
		messageCenterLayout = (RelativeLayout) findViewById(R.id.messagecenter);
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.checkupdate);
		versionText = (TextView) findViewById(R.id.curVersion);
		aboutLayout = (RelativeLayout) findViewById(R.id.aboutkoudai);
		friendLayout = (RelativeLayout) findViewById(R.id.friend);
		encourageLayout = (RelativeLayout) findViewById(R.id.encourage2);
		attentionLayout = (RelativeLayout) findViewById(R.id.attentionus);
		exchangeLayout = (RelativeLayout) findViewById(R.id.exchange);
		// updateInfo is cached on the application object and replaced by updateListener after each
		// version check.
		if(KDLCApplication.instance.updateInfo != null
				&& KDLCApplication.instance.updateInfo.hasUpdate() ) {//检查是否可更新 
			versionText.setText("发现新版本");
		} else {
			versionText.setText("当前版本v" + DeviceInfo.getAppVersionName());
		} 
		
		//字体大小
		textSizeLayout = (LinearLayout)findViewById(R.id.ll_text_daxiao);
		// The switch is an ImageView whose background drawable, on or off, shows the current
		// text-size choice.
		textSizeSwitch = (ImageView)findViewById(R.id.iv_text_big_or_small);
		if(isBigTextSize){
			textSizeSwitch.setBackgroundResource(R.drawable.switchon_x);
		}else{
			textSizeSwitch.setBackgroundResource(R.drawable.switchoff_x);
		}
	}

	private void initTitleBar() {
		// The left button finishes the screen the same way as the system back key.
		titleView.setTitle(R.string.more_title);
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onBackPressed();
			}
		});
	}

	/**
	 * When config is not ready, the lookups are skipped and the fields stay null, so the empty
	 * checks below fill in defaults; a config entry that exists but is empty gets the default too.
	 */
	private void initUrls() {
		if(KDLCApplication.instance.isConfigReady()) {
			riskControlUrl = KDLCApplication.instance.getGlobalConfigValue(42);
			shareInfoUrl = KDLCApplication.instance.getGlobalConfigValue(64); 
			marketListUrl = KDLCApplication.instance.getGlobalConfigValue(78);
			logoutUrl = KDLCApplication.instance.getGlobalConfigValue(95);
			couponConvertUrl = KDLCApplication.instance.getGlobalConfigValue(122);
			upgradeUrl = KDLCApplication.instance.getGlobalConfigValue(76); 
		}
		if(StringUtil.isEmpty(riskControlUrl)) {
			riskControlUrl = "https://deposit.example/page/fxbzj";
		}
		if(StringUtil.isEmpty(shareInfoUrl)) {
			shareInfoUrl = "https://deposit.example/page/share-info";
		}
		if(StringUtil.isEmpty(marketListUrl)) {
			marketListUrl = "https://deposit.example/app/market-list";
		}
		if(StringUtil.isEmpty(logoutUrl)) {
			logoutUrl = "https://deposit.example/user/logout";
		}
		if(StringUtil.isEmpty(couponConvertUrl)) {
			couponConvertUrl = "https://deposit.example/coupon/convert";
		}
		if(StringUtil.isEmpty(upgradeUrl)) {
			upgradeUrl = "https://deposit.example/app/upgrade";
		}
	}

	/**
	 * Binds one click handler per row; each handler either starts another activity or sends a
	 * request whose reply goes to a listener field.
	 */
	private void setListeners() {
		/**
		 * 大小字体切换监听
		 */
		textSizeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawable is chosen from the old value before the flip, so a false flag shows
				// the "on" image and then stores true.
				if(isBigTextSize){
					textSizeSwitch.setBackgroundResource(R.drawable.switchoff_x);
				}else{
					textSizeSwitch.setBackgroundResource(R.drawable.switchon_x);
				}
				isBigTextSize = !isBigTextSize;
				// Stored under the same key onCreate reads, so the choice survives a restart.
				PreferenceHelper.getInstance().putBoolean("is_big_text_size", isBigTextSize);
				Logger.logWithTag("====isbig:","存入的：true:是大字体"+ isBigTextSize);;

				DialogUtils.showListenerDialog(MoreActivity.this, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The chosen size takes effect only after a restart, so confirming
						// finishes this screen and brings MainActivity forward with CLEAR_TOP,
						// which removes any activities above it.
						finish();
						Intent intent = new Intent(MoreActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}, "重启应用后生效");
			}
		});
		/**
		 * 消息推送
		 */
		pushLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two tracking events fire per tap, one plain and one carrying a label.
				EventTracker.onEvent(MoreActivity.this, "More_push");
				EventTracker.onEvent(MoreActivity.this, "More_Push_Click", "通知设置");
				Intent intent = new Intent(MoreActivity.this,PushSetActivity.class);
				startActivity(intent);
			}
		});
		/**
		 * 风险控制
		 */
		messageCenterLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.onEvent(MoreActivity.this, "More_risk_control");
				EventTracker.onEvent(MoreActivity.this, "More_Item_Click", "风险控制");
				Intent intent = new Intent(MoreActivity.this, WebViewActivity.class);
				intent.putExtra("url", riskControlUrl);
				intent.putExtra("title", "风险控制");
				startActivity(intent);
			}
		});

		/**
		 * 检查版本更新
		 */
		checkUpdateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.onEvent(MoreActivity.this, "More_Item_Click", "检查更新");

				// While a check is pending, canCheckUpdate is false and the tap does nothing.
				if(canCheckUpdate) {
					progressDialog =  DialogUtils.showLoadingDialog(MoreActivity.this, "正在检查...");
					// The 35 * 1000 = 35,000 ms timeout message is removed by updateListener or
					// NetworkErrorListener when the request finishes.
					handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 35 * 1000); 
					request(upgradeUrl, updateListener, new NetworkErrorListener()); 
					canCheckUpdate = false;
				}
			}
		}); 

		/**
		 * 关于口袋
		 */
		aboutLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.onEvent(MoreActivity.this, "More_Item_Click","联系我们");
				Intent intent = new Intent(MoreActivity.this,KoudaiAboutActivity.class);
				startActivity(intent);
			}
		});
		/**
		 * 转给好友
		 */
		friendLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.onEvent(MoreActivity.this, "More_Item_Click","转给好友");
				// The reply goes to shareInfoListener, which parses ShareInfo and opens the share
				// popup.
				progressDialog = DialogUtils.showDefaultLoadingDialog(MoreActivity.this);
				handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 35 * 1000);
				request(shareInfoUrl, shareInfoListener, new NetworkErrorListener());
			}
		});
		/**
		 * 给我鼓励
		 */
		encourageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reply goes to marketListListener, which reads the market package names and
				// hands them to APPInfoManager.
				progressDialog = DialogUtils.showDefaultLoadingDialog(MoreActivity.this);
				handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 35 * 1000);
				request(marketListUrl, marketListListener, new NetworkErrorListener());
			}
		});

		/**
		 * 关注我们
		 */
		attentionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm click first cancels the dialog, then builds an explicit launcher
				// intent for the component named below and checks that it resolves before starting
				// it.
				progressDialog = DialogUtils.showCancelableDialog(MoreActivity.this,true, new OnClickListener() {
					@Override
					public void onClick(View v) {
						progressDialog.cancel();

						Intent  intent=new Intent();
						ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(cmp);
						// A null or empty list means no installed activity matches the component,
						// so the else branch shows a "not installed" toast instead of starting the
						// intent.
						List<ResolveInfo> mList=getPackageManager().queryIntentActivities(intent, 1);
						if(null!=mList&&mList.size()!=0){	
							// The flag is saved before launch, and the tracking event fires only
							// when the launch is attempted.
							StringUtil.saveFlag("example_account",MoreActivity.this);
							startActivity(intent);
							EventTracker.onEvent(MoreActivity.this, "More_Item_Click","关注我们");
						}else{
							DialogUtils.showLongToast(context,"对不起,您尚未安装微信");
						}

					}
				}, getResources().getString(R.string.more_attention_us_hint),Gravity.CENTER);
			}
		});
		/**
		 * 优惠兑换
		 */
		exchangeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only logged-in users can redeem codes; anyone else is sent to the login screen.
				if(KDLCApplication.instance.isLoggedIn()) {//已经登录
					showExchangeDialog();
				} else {//未登录
					Intent intent = new Intent(MoreActivity.this, LoginAlreadyActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		versionText = (TextView) findViewById(R.id.curVersion);
		if(KDLCApplication.instance.updateInfo != null
				&& KDLCApplication.instance.updateInfo.hasUpdate() ) {//检查是否可更新 
			versionText.setText("发现新版本");
		} else {
			versionText.setText("当前版本v" + DeviceInfo.getAppVersionName());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(logTag, "call onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(logTag, "call onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(logTag, "call onDestroy");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, but showEncourageDialog returns without showing anything unless 72
		// hours have passed since the stored time.
		showEncourageDialog();
	}



	/***
	 * 显示分享弹出对话框
	 * @param type
	 */
	@SuppressWarnings("deprecation")
	private void showShareDialog(int type) {
		// The popup is built with the shareInfo current at that moment. A popup that is still
		// showing is reused.
		if(shareDialog == null || !shareDialog.isShowing()) {
			shareDialog = new ShareBoardPopup(MoreActivity.this, null, null, shareInfo, type, shareListener);
		}
		// Checking isFinishing avoids attaching a popup window to an activity being torn down; the
		// popup is anchored at the bottom of the decor view.
		if(!shareDialog.isShowing() && !isFinishing()) {
			shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to UMShareAPI so share flows started from the popup can finish
		// their callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	/***
	 * 检查新版本的监听器
	 */
	private Response.Listener<JSONObject> updateListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			handleResponse(response);
		}

		// The dialog, the timeout and canCheckUpdate are all reset before parsing, so even an
		// unusable reply leaves the row able to check again.
		private void handleResponse(JSONObject response) {
			progressDialog.cancel();
			handler.removeMessages(MSG_TIMEOUT);
			canCheckUpdate = true;
			UpdateInfo updateInfo = JsonUtil.fromJson(response, UpdateInfo.class);
			// Whatever fromJson returns, null included, replaces the cached value that initViews
			// and onStart read.
			KDLCApplication.instance.updateInfo = updateInfo;
			if(updateInfo != null) {
				int code = updateInfo.getCode();
				Logger.log(updateInfo.toJson());
				// Code 0 with an update opens UpdateDialog, given MainActivity.handler, unless
				// this activity is finishing; code 0 without an update shows a toast; other codes
				// are only logged.
				if(code == 0) {
					if(updateInfo.hasUpdate()) {//可更新
						if(MoreActivity.this.isFinishing()){
							Logger.log("MoreActivity.this is finish");
						}else{
							UpdateDialog updateDialog = new UpdateDialog(MoreActivity.this,updateInfo,MainActivity.handler);
							updateDialog.showDialog(true);

						}
					} else {
						DialogUtils.showShortToast(context, "已经是最新版本");
					}
				} else {
					Logger.log("出错");
				}

			}
		}
	};

	/***
	 * 获取应用市场列表的监听
	 */
	private Response.Listener<JSONObject> marketListListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			handleResponse(response);
		}

		// The dialog and timeout are cleared only when the dialog is still showing.
		private void handleResponse(JSONObject response) { 
			ArrayList<String> packagenames = new ArrayList<String>();
			if(progressDialog !=null && progressDialog.isShowing()){
				progressDialog.cancel();
				handler.removeMessages(MSG_TIMEOUT);
			}
			try {
				int resCode = response.getInt("code");
				if(resCode == 0) {// 获取成功
					EventTracker.onEvent(MoreActivity.this, "More_Item_Click", "给我鼓励");
					Logger.log(response.toString());
					// The data array holds package name strings; for example ["a","b"] gives a
					// two-item packagenames list.
					JSONArray array = response.getJSONArray("data");
					for(int i = 0; i < array.length(); i++) {
						packagenames.add(array.getString(i));
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The market intent carries a details URI for this app's own package and goes
					// with the names to APPInfoManager, which builds the app list and starts it.
					intent.setData(Uri.parse("market://details?id=" + getPackageName()));

					ArrayList<APPInfo> applist = APPInfoManager.getInstance(MoreActivity.this).getAppList(intent, packagenames);
					APPInfoManager.getInstance(MoreActivity.this).startApps(applist);

				} else {
					DialogUtils.showShortToast(context, "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/***
	 * 分享获取分享信息的监听
	 */
	private Response.Listener<JSONObject> shareInfoListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			handleResponse(response);
		}

		// Any JSONException, such as a missing code or data key, is caught below and shown as a
		// toast.
		private void handleResponse(JSONObject response) { 
			if(progressDialog.isShowing()) {
				progressDialog.cancel();
				handler.removeMessages(MSG_TIMEOUT);
			}
			try {
				int resCode = response.getInt("code");
				if(resCode == 0) {// 获取成功
					Gson gson = new Gson();
					// Data is read as a string and parsed again with Gson into ShareInfo before
					// the popup is built from it.
					shareInfo = gson.fromJson(response.getString("data"), ShareInfo.class);
					showShareDialog(SHARE_MODE);
				} else {
					DialogUtils.showShortToast(context, "");
				}
			} catch (JSONException e) {
				DialogUtils.showShortToast(context, "");
				e.printStackTrace();
			}
		}
	};


	/**
	 * 注销请求的监听
	 */
	private Response.Listener<JSONObject> logoutListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			handleResponse(response);
		}

		// Runs whatever the reply says: it dismisses the loading dialog, logs out, clears cookies,
		// then brings MainActivity forward with CLEAR_TOP.
		private void handleResponse(JSONObject response) {
			if(loadingDialog != null) {
				loadingDialog.dismiss();
			}
			KDLCApplication.instance.logout();
			CookieUtils.clearCookies(MoreActivity.this);
			Intent intent = new Intent(MoreActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};

	/**
	 * Stored time is a millisecond string; when it is absent, before is 0, so the gap is always
	 * large and the prompt shows.
	 */
	private void showEncourageDialog() {
		long before = Long.parseLong(StringUtil.isEmpty(KDLCApplication.instance.getPreference("NoticeEncourageTime")) ? "0" :
			KDLCApplication.instance.getPreference("NoticeEncourageTime"));
		// 72*60*60*1000 = 259,200,000 ms, or 3 days; with a stored time t, a resume at t plus 2
		// days skips the prompt and one at t plus 4 days shows it.
		if(System.currentTimeMillis() - before > 72*60*60*1000) {//间隔大于3天
			// Confirming sends the same market-list request as the encourage row, then closes the
			// prompt.
			encourageDialog = DialogUtils.showFlaggedDialog(MoreActivity.this,true, new OnClickListener() {

				@Override
				public void onClick(View v) {
					progressDialog = DialogUtils.showDefaultLoadingDialog(MoreActivity.this);
					handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 35 * 1000);
					request(marketListUrl, marketListListener, new NetworkErrorListener());
					encourageDialog.cancel();
				}
			},"袋王亲，如果您觉得我们做的还不错，请给我一些鼓励吧！");
			// The time is saved when the prompt is shown, not when it is confirmed, so dismissing
			// it still holds it off for another 72 hours.
			KDLCApplication.instance.setPreference("NoticeEncourageTime", String.valueOf(System.currentTimeMillis())); 
		}

	}

	/**
	 * Builds a new dialog on every call and rebinds the three exchange fields to the views of that
	 * dialog.
	 */
	private void showExchangeDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup layoutContainer = (ViewGroup) inflater.inflate(R.layout.exchange_dialog_confirm, null);
		exchangeCancelButton = (TextView) layoutContainer.findViewById(R.id.btn_left);
		exchangeEditText = (EditText) layoutContainer.findViewById(R.id.et_exchange);
		exchangeConfirmButton = (TextView) layoutContainer.findViewById(R.id.btn_right);
		layoutContainer.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		final Dialog dialog = new Dialog(this);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		// requestWindowFeature must come before setContentView; Android throws if the feature is
		// requested after content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutContainer);
		exchangeCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		exchangeConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = exchangeEditText.getText().toString();
				if (!StringUtil.isEmpty(code)) {
					// These two literal codes open KoudaiAngelActivity and send no request; any
					// other non-empty text is posted as the voucher parameter.
					if("summon the angel".equals(code) || "去吧口袋君".equals(code)) {
						Intent intent = new Intent(MoreActivity.this, KoudaiAngelActivity.class);
						startActivity(intent);
					} else {
						progressDialog = DialogUtils.showDefaultLoadingDialog(MoreActivity.this);
						handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 35 * 1000);
						HttpParams params = new HttpParams();
						params.add("voucher", code);
						request(couponConvertUrl, params, exchangeListener, new NetworkErrorListener());
					}
					// The input dialog closes on both non-empty paths; an empty code keeps it open
					// and shows a toast.
					dialog.cancel();
				} else {
					DialogUtils.showLongToast(context, "请输入兑换码！");
				}
			}
		});
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}

	private Response.Listener<JSONObject> exchangeListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			handleResponse(response);
		}

		// Cancels the loading dialog and timeout before parsing; any JSONException, such as a
		// missing throw_meg or url_type key, is only printed, so no dialog appears.
		private void handleResponse(JSONObject response) {
			progressDialog.cancel();
			handler.removeMessages(MSG_TIMEOUT);
			try {
				int resCode = response.getInt("code");
				if(resCode == 0) {
					EventTracker.onEvent(MoreActivity.this, "More_Item_Click", "兑换优惠");
					final String throwMsg = response.getString("throw_meg");
					final int urlType = response.getInt("url_type");
					int couponType = response.getInt("voucher_status");
					// optString returns an empty string for a missing key, so url and url2 are
					// never null.
					final String url = response.optString("url");
					final String url2 = response.optString("url2");
					// progressDialog is reassigned to this result dialog so the click handler can
					// cancel it after routing.
					progressDialog = DialogUtils.showListenerDialog(MoreActivity.this, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Routes on url_type: 1 opens url in the web view with url2 as help
							// page, 2 opens the voucher list, 3 opens the points mall, and any
							// other value opens the community screen with url.
							if(urlType == 1) {//体验金网页
								Intent intent = new Intent(MoreActivity.this, WebViewActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("title", "我的体验金");
								intent.putExtra("shareFlag", 3);
								intent.putExtra("help_page", url2);
								startActivity(intent);
							} else if(urlType == 2) {//跳体验金列表
								Intent intent = new Intent(MoreActivity.this, AccountVouchersListActivity.class);
								startActivity(intent);
							}else if(urlType == 3) {//积分商城
								Intent intent = new Intent();
								String jifenUrl=null;
								// Uses the same config-or-default pattern as initUrls, but
								// resolves the address at click time.
								if(KDLCApplication.instance.isConfigReady()) {
									jifenUrl = KDLCApplication.instance.getGlobalConfigValue(271);
								}
								String intergration=StringUtil.isEmpty(jifenUrl)? "http://h5.example/intergration/index.html":jifenUrl;
								intent.setClass(MoreActivity.this, WebViewActivity.class);
								intent.putExtra("title", "积分商城");
								intent.putExtra("url", intergration);
								startActivity(intent);

							}else {
								Intent intent = new Intent(MoreActivity.this,NewCommunityActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("title", "口袋社区");
								startActivity(intent);
							}
							progressDialog.cancel();
						}
					}, throwMsg);
				}else {
					DialogUtils.showMessageDialog(MoreActivity.this, response.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shared by every request on this screen: it picks the toast by error type, re-enables version
	 * checks, and clears the dialog and timeout, each guarded against null.
	 */
	public class NetworkErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			if(NoConnectionError.class.isInstance(error)) {
				DialogUtils.showBriefToast(context, "网络未连接，请检查网络设置后再试");
			} else {
				DialogUtils.showBriefToast(context, "网络出错，请稍后再试");
			}
			canCheckUpdate = true;
			if(progressDialog != null) {
				progressDialog.cancel();
			}
			if(handler != null) {
				handler.removeMessages(MSG_TIMEOUT);
			}
		}
	}
	
}
