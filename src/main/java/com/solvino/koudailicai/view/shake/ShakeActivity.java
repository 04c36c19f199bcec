/*
 * Runs a daily shake-to-win screen: a phone shake or a tap on the image starts a swinging
 * animation, vibration and sound for SHAKE_DELAY, while a draw request goes out in parallel. The
 * result is shown by whichever finishes last, the delayed Runnable in requestShake or
 * shakeResponseListener, which hand off through the shared flags awardReady, waitingForResult and
 * loginRequired. The remaining daily and monthly counts from the server decide whether the shake
 * detector calls remoteShakeCallback, which requests a draw, or localShakeCallback, which only
 * shows a limit message. shakeBusy gates every shake; the listeners of most dialogs and popups
 * re-register the detector and clear it, and the lifecycle methods unregister or register the
 * detector around pause and resume.
 */
package com.solvino.koudailicai.view.shake;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.DailyShakeAwardInfo;
import com.solvino.koudailicai.domain.ShakeRemainTimesInfo;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.animation.ShakeAnimation;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.share.SimplePopupWindow;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.NetActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.module.shake.result.ShakeResultDialog;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇
 * <p>title:ShakeActivity</p>
 *
 */
public class ShakeActivity extends NetActivity {
	
	/**
	 * Passed as the final argument of each sendGetRequest call in this class.
	 */
	private static final int REQUEST_TIMEOUT = 5000;
	/**
	 * Delay in milliseconds for Handler.postDelayed; the animation runs at least this long before
	 * a result, a limit dialog or the loading view appears.
	 */
	private static final int SHAKE_DELAY = 2000;
	/**
	 * The two values kept in the "voiceFlag" preference; initViews shows the closed icon for any
	 * stored value other than VOICE_OPEN, compared case-insensitively.
	 */
	private static final String VOICE_OPEN = "voice_open";
	private static final String VOICE_CLOSE = "voice_close";

	private RelativeLayout titleBarLayout;// 标题栏布局
	private RelativeLayout shakeBackgroundLayout;// 摇一摇布局
	/**
	 * Shown only when the draw response has not arrived by the time the SHAKE_DELAY Runnable runs.
	 */
	private LinearLayout requestLoadingView;
	/**
	 * Shown by showLoading while the shake area and title bar are made invisible; hideLoading
	 * reverses both.
	 */
	private LinearLayout dialogView;// 加载布局
	private RelativeLayout titleLeftLayout;// 顶部左侧按钮区域
	private RelativeLayout titleRightLayout;// 顶部右侧按钮区域
	private RelativeLayout shakeImageLayout;// 摇一摇图片布局
	private RelativeLayout voiceOpenCloseLayout;// “开启/关闭声音”布局
	private RelativeLayout voiceOpenCloseMidLayout;
	private TextView remainTimesText;// 总的“您有几次机会摇一摇”文字
	private TextView titleText;
	private TextView contentText;
	private TextView goShakeButton;
	private TextView timeText;
	private TextView recordTextView;
	private ImageView shakeImage;// 摇一摇图片
	private ImageView voiceIcon;// 声音按钮
	private ImageView voiceIconMid;
	private ShakeAnimation shakeAnimation;// 摇一摇动画
	private ShakeResultPopup awardPopup;// 奖励弹出框
	/**
	 * Rebuilt from scratch by updateRemainTimes and showLoginPrompt before being set on
	 * remainTimesText.
	 */
	private SpannableStringBuilder statusText;
	private RelativeLayout popWindowLayout;
	/**
	 * Built in initViews from the shake_popview layout; showCrazyShakePopup fills and shows it.
	 */
	private SimplePopupWindow resultPopup;
	/**
	 * Holds the shake sound, which is loaded on a background thread, so playback is skipped while
	 * ShakeSounds.loadedId still gives null.
	 */
	private SoundPool soundPool;
	private SoundPool resultSoundPool;
	private Vibrator vibrator;
	
	// 播放摇一摇时需要的音频ID
	private HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	// 播放摇一摇结果时需要的音频ID
	private HashMap<Integer, Integer> resultSoundIds = new HashMap<Integer, Integer>();
	/**
	 * Filled from the "data" object of a successful draw response and shown later by
	 * handleShakeResult.
	 */
	private DailyShakeAwardInfo awardInfo;// 摇奖结果
	private ShakeRemainTimesInfo remainTimesInfo;// 剩余摇奖信息
	private String remainTimesUrl;
	private String shakeAwardUrl;
	private String ruleUrl;
	private String successUpUrl;
	/**
	 * -1 means not known yet; checkShakeLimit and the tap handler treat -1 like a count that is
	 * not used up.
	 */
	private int dayRemainCount = -1;// 当日剩余次数
	private int monthRemainCount = -1;// 当月剩余次数
	/**
	 * Keeps the StringUtil.prepareForAnimation calls in initStatusViews to the first shake of this
	 * activity.
	 */
	private boolean viewsPrepared;// 摇一摇视图是否已预处理
	/**
	 * Flipped on every animation repeat, so the decay is applied alternately to the end angle and
	 * the start angle.
	 */
	private boolean adjustToDegrees = true;// 回弹时是否调整结束角度
	/**
	 * Stream returned by the last soundPool.play; stopShakeAnimation, onPause and onStop stop it.
	 */
	private int streamId = 0;
	/**
	 * Set true when a shake starts; dialog dismissals, popup closes and onResume set it back to
	 * false, and onPause and onStop set it true so taps are ignored while hidden.
	 */
	private boolean shakeBusy = false;// 摇一摇是否处理中
	private static final int LOGIN_REQUEST_CODE = 101;
	private static final int RECORDS_REQUEST_CODE = 102;
	/**
	 * Set when a successful draw leaves dayRemainCount at 0, so handleShakeResult(0) still shows
	 * that last award instead of the "used up" dialog.
	 */
	private boolean awardPending = false;// 最后一次摇奖结果待显示
	/**
	 * True when a code 0 or -1 response arrived before the delayed Runnable ran, so the Runnable
	 * shows the result itself.
	 */
	private boolean awardReady = false;// 摇奖结果是否准备好
	/**
	 * True when the delayed Runnable ran first, so shakeResponseListener shows the result as soon
	 * as it arrives.
	 */
	private boolean waitingForResult = false;// 正在等待摇奖结果
	/**
	 * Set by a code -2 draw response; the delayed Runnable then asks the user to log in.
	 */
	private boolean loginRequired = false;// 需要登录才能摇一摇
	private ShakeDetector shakeDetector = null;
	private String shareUrl;
	// 摇一摇图片旋转角度
	private float shakeAngle = 30;
	// 摇一摇图片回弹的角度衰减系数
	private float degreeDecay = 0.7f;
	// 摇一摇图片旋转一个角度的时间
	private int shakeDuration = 200;
	
	/**
	 * Set by the draw error handler so the delayed Runnable does not show the loading view; the
	 * Runnable then clears it.
	 */
	private boolean networkError = false;
	/**
	 * Message from a code -1 draw response, or "系统繁忙" when that message is empty; hasErrorMessage
	 * marks it as not yet shown.
	 */
	private String errorMessage = "";
	private boolean hasErrorMessage = false;
	/**
	 * Read during field initialisation, before onCreate runs, so KDLCApplication.instance must
	 * already be set.
	 */
	private String voiceFlag = KDLCApplication.instance.getPreference("voiceFlag");
	/**
	 * While true, remainTimesListener stores the counts without calling handleRemainTimes; each
	 * path that requests the counts sets it false first.
	 */
	private Boolean firstLoad = true;
	
	/**
	 * Handed to ShakeResultPopup; a reported share posts to successUpUrl, and a close re-enables
	 * shaking.
	 */
	public ShakeResultPopup.ShakeResultCallback shareListener = new ResultCallback();
	
	/**
	 * initUrls and initViews must run before initShakeControls, which sends remainTimesUrl and
	 * writes to the views they set up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		initUrls();
		initViews();
		initTitleBar();
		initShakeControls();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(0xffe8e8e8, false);
	}
	
	/**
	 * Uses the config URLs only when the config has loaded; any URL still empty afterwards falls
	 * back to a built-in default.
	 */
	private void initUrls() {
		if (getConfigManager().isLoaded()) {
			shakeAwardUrl = getConfigManager().getUrl(159);
			remainTimesUrl = getConfigManager().getUrl(161);
			ruleUrl = KDLCApplication.instance.getGlobalConfigValue(87);
			successUpUrl = KDLCApplication.instance.getGlobalConfigValue(169);
		}

		if (StringUtil.isEmpty(shakeAwardUrl)) {
			shakeAwardUrl = "https://api.example/daily-shake/daily-shake-award";
		}
		if (StringUtil.isEmpty(remainTimesUrl)) {
			remainTimesUrl = "https://api.example/daily-shake/get-remain-times";
		}
		if (StringUtil.isEmpty(ruleUrl)) {
			ruleUrl = "https://api.example/page/regular";
		}
		if (StringUtil.isEmpty(successUpUrl)) {
			successUpUrl = "https://api.example/activity/success-up";
		}
	}

	private void initViews() {
		// parseInt throws NumberFormatException unless the stored "screenHeight" text is a decimal
		// integer.
		int screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
		
		titleBarLayout = (RelativeLayout) findViewById(R.id.shake_title);
		LayoutParams titleParams = (LayoutParams) titleBarLayout.getLayoutParams();
		// The title bar gets 8% of the screen height, for example 153 px on a 1920 px screen.
		titleParams.height = (int) (screenHeight * 0.08);
		titleBarLayout.setLayoutParams(titleParams);
		
		shakeImageLayout = (RelativeLayout) findViewById(R.id.shake_img_lay);
		
		shakeImage = (ImageView) findViewById(R.id.shake_img);

		// The image gets 40% of the screen height and keeps a 363:376 width to height ratio: 1920
		// gives a height of 768 and a width of 768 * 363 / 376 = 741 after integer division.
		int shakeHeight = (int) (screenHeight * 0.4);
		int shakeWidth = shakeHeight * 363 / 376;
		LayoutParams params = (LayoutParams) shakeImage.getLayoutParams();
		params.height = shakeHeight;
		params.width = shakeWidth;
		shakeImage.setLayoutParams(params);
		
		// 初始化摇一摇图片为原始摇一摇图片
		shakeImage.setBackgroundResource(R.drawable.original_shake_image);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// layout为弹出框内容
		View popWindowView = layoutInflater.inflate( R.layout.shake_popview, null);
		popWindowLayout = (RelativeLayout) popWindowView.findViewById(R.id.popwindow);
		// 标题
		titleText = (TextView) popWindowView.findViewById(R.id.shake_title_new);
		// 抽奖时间
		timeText = (TextView) popWindowView.findViewById(R.id.shake_time);
		// 抽奖内容
		contentText = (TextView) popWindowView.findViewById(R.id.shake_content);
		// 按钮
		goShakeButton = (TextView) popWindowView.findViewById(R.id.tv_go_shake);
		// The card is sized from the screen height alone: 1920 gives a height of 614 and a width
		// of 864.
		ViewGroup.LayoutParams layoutParams = popWindowLayout.getLayoutParams();
		layoutParams.height = (int) (screenHeight * 0.32);
		layoutParams.width = (int) (screenHeight * 0.45);
		popWindowLayout.setLayoutParams(layoutParams);
		// Creating the PopupWindow
		resultPopup = new SimplePopupWindow(this);
		// The popup covers the whole window; the later setOutsideTouchable(true) call replaces the
		// false set here.
		resultPopup.setContentView(popWindowView);
		resultPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		resultPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		resultPopup.setFocusable(true);
		resultPopup.setOutsideTouchable(false);

		//Get the window size
		DisplayMetrics metrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metrics); 

		//Set the background Drawable
		Bitmap bg = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ALPHA_8);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bg);
		resultPopup.setBackgroundDrawable(bitmapDrawable);
		//Clicking outside the popup closes it	
		resultPopup.setOutsideTouchable(true);
		//This will make the popup open and close with animation
		resultPopup.setAnimationStyle(R.style.PopupAnimationCount);
		
		// May be null; every vibrate and cancel call checks it first.
		vibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		remainTimesText = (TextView) findViewById(R.id.shake_remain_times);
		dialogView = (LinearLayout) findViewById(R.id.dialog_view);
		shakeBackgroundLayout = (RelativeLayout) findViewById(R.id.shake_background_lay);
		voiceIcon = (ImageView) findViewById(R.id.cancel_voice);
		
		voiceOpenCloseLayout = (RelativeLayout) findViewById(R.id.voice_open_close);
		
		// Both voice layouts share one toggle; initStatusViews removes it from this top layout
		// during a shake and stopShakeAnimation puts it back.
		voiceOpenCloseLayout.setOnClickListener(voiceToggleListener);
		requestLoadingView = (LinearLayout) findViewById(R.id.request_loading_view);
		voiceIconMid = (ImageView) findViewById(R.id.cancel_voice_mid);
		voiceOpenCloseMidLayout = (RelativeLayout) findViewById(R.id.voice_open_close_mid);
		voiceOpenCloseMidLayout.setOnClickListener(voiceToggleListener);
		
		//默认打开声音
		if(StringUtil.isEmpty(voiceFlag)) {
			voiceFlag = "voice_open";
			KDLCApplication.instance.setPreference("voiceFlag", voiceFlag);
			voiceIcon.setBackgroundResource(R.drawable.voice_open);
			voiceIconMid.setBackgroundResource(R.drawable.voice_open);
		} else if(VOICE_OPEN.equalsIgnoreCase(voiceFlag)){
			voiceIcon.setBackgroundResource(R.drawable.voice_open);
			voiceIconMid.setBackgroundResource(R.drawable.voice_open);
		} else{
			voiceIcon.setBackgroundResource(R.drawable.voice_close);
			voiceIconMid.setBackgroundResource(R.drawable.voice_close);
		}
		
		// 手动摇一摇
		shakeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the same shakeBusy gate as the detector callbacks; when either known count
				// is zero it runs only the limit animation, otherwise it requests a draw.
				if (!shakeBusy) {
					shakeBusy = true;

					if (monthRemainCount == 0 || dayRemainCount == 0) {
						checkShakeLimit();
					} else {
						requestShake();
					}
				}
			}
			
		});
		
		recordTextView = (TextView) findViewById(R.id.shake_record_textview);
		recordTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The records screen is opened for RECORDS_REQUEST_CODE, and onActivityResult
				// ignores that result when it carries the same code.
				EventTracker.onEvent(ShakeActivity.this, "Daily_Shake_Reward_Record", "老版 Click");
				Intent intent = new Intent();
				intent.setClass(ShakeActivity.this, ShakeRecordsActivity.class);
				startActivityForResult(intent, RECORDS_REQUEST_CODE);
			}
		});

		// Makes the first shake run prepareForAnimation on the image and its layout.
		viewsPrepared = false;
	}
	
	/**
	 * The left area closes the screen; the right area opens the rule page in WebViewActivity with
	 * a shake_rule_intro type parameter added.
	 */
	private void initTitleBar() {
		titleLeftLayout = (RelativeLayout) findViewById(R.id.title_left);
		titleLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShakeActivity.this.finish();
			}
		});
		
		titleRightLayout = (RelativeLayout) findViewById(R.id.title_right);

		titleRightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				EventTracker.onEvent(ShakeActivity.this,
						"App_Rule_Description_Click", "老版天天摇 Click");
				Intent intent = new Intent(ShakeActivity.this, WebViewActivity.class);

				intent.putExtra("url", ruleUrl + "?type=shake_rule_intro");
				intent.putExtra("title", "天天摇活动介绍");
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Shows the full-screen loading view, builds the swing animation, starts loading both sounds,
	 * creates the detector and then branches on the login state.
	 */
	private void initShakeControls() {
		showLoading();

		float fromDegrees;
		float toDegress;

		fromDegrees = -shakeAngle;
		toDegress = shakeAngle;
		shakeAnimation = new ShakeAnimation(fromDegrees, toDegress,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1.0f);
		shakeAnimation.setDuration(shakeDuration);
		// With INFINITE repeats in REVERSE mode each repeat swings back the other way, and the
		// animation runs until stopShakeAnimation clears it.
		shakeAnimation.setRepeatCount(Animation.INFINITE);
		shakeAnimation.setRepeatMode(Animation.REVERSE);
		shakeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Example: the first repeat flips the flag to false and shrinks the start angle,
				// the second flips it to true and shrinks the end angle.
				adjustToDegrees = !adjustToDegrees;
				Logger.debug("重设角度");
				// 重设角度，每次回弹时角度
				if (adjustToDegrees) {
					shakeAnimation.setmToDegrees(shakeAnimation.getmToDegrees()
							* degreeDecay);
				} else {
					shakeAnimation
							.setmFromDegrees(shakeAnimation.getmFromDegrees()
									* degreeDecay);
				}
			}

		});
		
		initShakeSound();
		initResultSound();

		// The detector starts with remoteShakeCallback and is unregistered here; onResume, which
		// follows onCreate, registers it again.
		shakeDetector = new ShakeDetector(this);
		shakeDetector.setListener(remoteShakeCallback);
		shakeDetector.unregister();
		if (KDLCApplication.instance.isLoggedIn()) {
			firstLoad = false;
			// When logged in, the remaining counts are fetched; on failure shaking is re-enabled,
			// the status text is cleared and the middle voice button is shown.
			sendGetRequest(remainTimesUrl, remainTimesListener, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					shakeDetector.register();
					remainTimesText.setText("");
					remainTimesText.setOnClickListener(null);
					hideLoading();
					setVoiceButtonVisible(false);
				}}, REQUEST_TIMEOUT);

			// The loading view is hidden right after the request is sent, not when it returns.
			recordTextView.setVisibility(View.VISIBLE);
			hideLoading();
		} else {
			// When logged out, the status text becomes a login link and the records entry is
			// hidden.
			hideLoading();
			showLoginPrompt();
			remainTimesText.setOnClickListener(loginClickListener);
			shakeDetector.register();
			// 未登录时先设置为不可见。
			recordTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Fills the card from the "title", "desc", "time" and "btn" keys, where optString gives an
	 * empty string for a missing key; the button opens NewShakeActivity and finishes this screen.
	 */
	private void showCrazyShakePopup(final JSONObject dataObject) {
		titleText.setText(dataObject.optString("title"));
		contentText.setText(dataObject.optString("desc"));
		timeText.setText(dataObject.optString("time"));
		goShakeButton.setText(dataObject.optString("btn"));
		goShakeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//跳转到新版摇一摇
				Intent it = new Intent(ShakeActivity.this, NewShakeActivity.class);
				startActivity(it);
				resultPopup.dismiss();
				finish();
				shakeDetector.unregister();
			}
		});
		//Getting the Decor view and displaying the popup
		resultPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0); 
	}
	
	/**
	 * 检查摇一摇限制
	 */
	private void checkShakeLimit() {
		// Plays the shake effects for SHAKE_DELAY without any network request, then reports the
		// monthly limit before the daily one.
		shakeDetector.unregister();
		// 开始摇一摇图片的动画
		initStatusViews();
		// The Handler is bound to the looper of the calling thread, here the UI thread, so the
		// Runnable may touch views.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 停止摇一摇图片的动画
				stopShakeAnimation();

				if (shakeDetector != null) {
					shakeDetector.register();
				}

				if (monthRemainCount == 0) {
					updateRemainTimes(false, 0);
					dialog = DialogUtils.showListenerDialog(ShakeActivity.this,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									if (shakeDetector != null) {
										shakeDetector.register();
									}
									shakeBusy = false;

								}
							}, "当月摇一摇机会已经用完咯");
				} else if (dayRemainCount == 0) {
					updateRemainTimes(false, 0);
					dialog = DialogUtils.showListenerDialog(ShakeActivity.this,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									if (shakeDetector != null) {
										shakeDetector.register();
									}
									shakeBusy = false;

								}
							}, "当日摇一摇机会已经用完咯");
				} else {
					// Counts left, or still unknown (-1): re-enables shaking with the remote
					// listener.
					handleRemainTimes(monthRemainCount, dayRemainCount);
				}
			}
		}, SHAKE_DELAY);
	}

	/**
	 * 请求摇奖
	 */
	private void requestShake() {
		// Resets the race flags before sending, so a response from an earlier shake cannot count
		// as this one's result.
		awardReady = false;
		waitingForResult = false;
		loginRequired = false;
		shakeDetector.unregister();
		// 开始摇一摇图片的动画
		initStatusViews();
		// On a network error shaking is re-enabled at once and networkError stops the later
		// Runnable from showing the loading view.
		sendGetRequest(shakeAwardUrl, shakeResponseListener, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				awardReady = false;
				waitingForResult = false;
				networkError = true;
				DialogUtils.showBriefToast(context, "网络异常");
				if (shakeDetector != null) {
					shakeDetector.register();
				}
				remainTimesText.setText("");
				remainTimesText.setOnClickListener(null);
				setLoadingVisible(false);
				shakeBusy = false;
				setVoiceButtonVisible(false);
			}}, REQUEST_TIMEOUT
				);
		
		// After SHAKE_DELAY this either shows a response that came first, asks for login, or sets
		// waitingForResult so the listener shows the result when it arrives.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 停止摇一摇图片的动画
				stopShakeAnimation();
				if (awardReady) {
					updateRemainTimes(false, dayRemainCount);
					if (hasErrorMessage) {
						handleShakeResult(-1, errorMessage);
						hasErrorMessage = false;
					} else {
						// dayRemainCount comes from the response; for example 0 with awardPending
						// set still shows the award.
						handleShakeResult(dayRemainCount, " ");
					}
					
				} else if (loginRequired) {
					showLoginRequiredDialog();
				} else {// 摇一摇结果返回比较慢的情况下显示正在加载
					if(!networkError) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// Shown only while the response is late and no network error has been
						// reported.
						setLoadingVisible(true);
					}
					networkError = false;
					waitingForResult = true; 
				}
			}
		}, SHAKE_DELAY);
	}

	private void initShakeSound() {
		// Up to two streams can play at once on the ring stream.
		soundPool = new SoundPool(2, AudioManager.STREAM_RING, 5);
		// The file is loaded on a separate thread; an IOException is only printed, which leaves
		// the sound unavailable.
		new Thread() {
			
			public void run() {
				try {
					ShakeSounds.load(ShakeActivity.this, soundPool, soundIds, "sound/shakesound.mp3");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private void initResultSound() {
		// Pool for the result sound, played by showAwardPopup; it is loaded the same way as the
		// shake sound.
		resultSoundPool = new SoundPool(2, AudioManager.STREAM_RING, 5);
		new Thread() {
			
			public void run() {
				try {
					ShakeSounds.load(ShakeActivity.this, resultSoundPool, resultSoundIds, "sound/shakeResultSound.mp3");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 正在摇时，初始化显示
	 */
	public void initStatusViews() {

		// The top voice toggle is disabled while the image swings; the middle toggle keeps its
		// listener.
		voiceOpenCloseLayout.setOnClickListener(null);
		if (!viewsPrepared) {
			viewsPrepared = true;
			StringUtil.prepareForAnimation(shakeImageLayout);
			StringUtil.prepareForAnimation(shakeImage);
		}
		shakeImage.setBackgroundResource(R.drawable.shake_image);
		shakeImage.startAnimation(shakeAnimation);

		if (vibrator != null) {
			// Vibrator pattern: wait 300, vibrate 200, wait 300, vibrate 200 milliseconds; repeat
			// index -1 plays it once.
			vibrator.vibrate(new long[] { 300, 200, 300, 200 }, -1);
		}

		// This check is case-sensitive, while the toggle and showAwardPopup compare the flag with
		// equalsIgnoreCase.
		if (VOICE_OPEN.equals(voiceFlag)) {
			Integer soundId = ShakeSounds.loadedId(soundIds);
			if (soundId != null) {
				// Plays once (loop 0) at 1.2 times the normal rate; streamId keeps the stream so
				// it can be stopped.
				streamId = soundPool.play(soundId, 1, 1, 0, 0, 1.2f);
			}
		}
	}
	
	/**
	 * 停止摇一摇图片的动画
	 */
	public void stopShakeAnimation() {
		// Restores the still image and full ±30 swing and resets adjustToDegrees, so the next
		// shake starts from the same state.
		shakeImage.setBackgroundResource(R.drawable.original_shake_image);
		shakeImage.clearAnimation();
		if (vibrator != null) {
			vibrator.cancel();
		}
		shakeAnimation.setmFromDegrees(-30);
		shakeAnimation.setmToDegrees(30);
		adjustToDegrees = true;
		soundPool.stop(streamId);
		voiceOpenCloseLayout.setOnClickListener(voiceToggleListener);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 100 from any screen re-enables shaking; login result 3 reloads the counts;
		// records results are ignored; anything else goes to UMShareAPI for share callbacks.
		if (resultCode == 100) {
			if (shakeDetector != null) {
				shakeDetector.register();
			}
			shakeBusy = false;
		} else if (requestCode == LOGIN_REQUEST_CODE && resultCode == 3 && shakeDetector != null) {
			// firstLoad is cleared so remainTimesListener calls handleRemainTimes with the fresh
			// counts.
			showLoading();
			firstLoad = false;
			sendGetRequest(remainTimesUrl, remainTimesListener,
					new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (shakeDetector != null) {
								shakeDetector.register();
							}
							remainTimesText.setText("");
							remainTimesText.setOnClickListener(null);
							hideLoading();
							shakeBusy = false;
							setVoiceButtonVisible(false);
						}
					}, REQUEST_TIMEOUT);
		} 
		else if (requestCode == RECORDS_REQUEST_CODE && resultCode == RECORDS_REQUEST_CODE) 
		{
			// 从摇奖记录页返回，不做处理
		}else{
			super.onActivityResult(requestCode, resultCode, data);
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override  
    protected void onResume() {  
        super.onResume();
        if (shakeDetector != null) {
			shakeDetector.register();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} 
		shakeBusy = false;
    } 
	
	@Override
	public void onStop() {
		super.onStop();
		if (shakeDetector != null) {
			shakeDetector.unregister();
		}
		if (soundPool != null) {
			soundPool.stop(streamId);
		}
		shakeBusy = true;
		if (vibrator != null) {
			vibrator.cancel();
		}
	}
	@Override  
    protected void onPause() {  
        super.onPause();
        if (shakeDetector != null) {
			shakeDetector.unregister();
		}
		if (soundPool != null) {
			soundPool.stop(streamId);
		}
		shakeBusy = true;
		if (vibrator != null) {
			vibrator.cancel();
		}
    } 

	@Override
	protected void onDestroy() {
		super.onDestroy();

		stopShakeAnimation();
		
		if (shakeDetector != null) {
			shakeDetector.unregister();
		}
		if (soundPool != null) {
			soundPool.release();
		}
		if (resultSoundPool != null) {
			resultSoundPool.release();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		StringUtil.releaseImage(shakeImage);
	}
	
	/**
	 * Callback used by ShakeResultPopup: closing re-enables shaking, and a share reports success
	 * with fixed share_type and activity_id values and the shareUrl from the last draw.
	 */
	class ResultCallback implements ShakeResultPopup.ShakeResultCallback {

		@Override
		public void onCloseClicked() {
			if (shakeDetector != null) {
				shakeDetector.register();
			}
			shakeBusy = false;
		}

		@Override
		public void onResult(int result, String shareType) {
			HttpParams params = new HttpParams();
			params.add("share_type", "4");
			params.add("activity_id", "1");
			params.add("activity_url", shareUrl);
			params.add("share_platform", shareType);
			// The response goes to shakeResultListener, which reloads the counts on success.
			sendPostRequest(successUpUrl, params, shakeResultListener);
		}
		
	}
	
	/**
	 * 登录点击监听类
	 */
	private OnClickListener loginClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			stopShakeAnimation();
			Intent intent = new Intent(ShakeActivity.this, LoginAlreadyActivity.class);
			startActivityForResult(intent, LOGIN_REQUEST_CODE);
		}
	};
	
	/**
	 * 分享结果监听类
	 */
	private Response.Listener<JSONObject> shakeResultListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject result) {
			try {
				if (result.getInt("code") == 0) {
					DialogUtils.showShareSuccessDialog(ShakeActivity.this, result.optString("message"));
					showLoading();
					firstLoad = false;
					
					sendGetRequest(remainTimesUrl, remainTimesListener,
							new ErrorListener() {
		
								@Override
								public void onErrorResponse(VolleyError error) {
									if (shakeDetector != null) {
										shakeDetector.register();
									}
									remainTimesText.setText("");
									remainTimesText.setOnClickListener(null);
									hideLoading();
									shakeBusy = false;
									setVoiceButtonVisible(false);
								}
							}, REQUEST_TIMEOUT);
				} else {
					DialogUtils.showMessageDialog((Activity) ShakeActivity.this,
							result.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 声音开关点击监听类
	 */
	private OnClickListener voiceToggleListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(VOICE_OPEN.equalsIgnoreCase(voiceFlag)) {
				KDLCApplication.instance.setPreference("voiceFlag", VOICE_CLOSE);
				voiceIcon.setBackgroundResource(R.drawable.voice_close);
				voiceIconMid.setBackgroundResource(R.drawable.voice_close);
				voiceFlag = VOICE_CLOSE;
			} else {
				KDLCApplication.instance.setPreference("voiceFlag", VOICE_OPEN);
				voiceIcon.setBackgroundResource(R.drawable.voice_open);
				voiceIconMid.setBackgroundResource(R.drawable.voice_open);
				voiceFlag = VOICE_OPEN;
			}
		}
	};
	
	/**
	 * 触发摇一摇机会监听类
	 */
	private ShakeDetector.ShakeListener localShakeCallback = new ShakeDetector.ShakeListener() {
		
		@Override
		public void onShake() {
			if (!shakeBusy) {
				shakeBusy = true;
				checkShakeLimit();
			}
		}
	};
	
	/**
	 * 触发摇一摇动作监听类
	 */
	private ShakeDetector.ShakeListener remoteShakeCallback = new ShakeDetector.ShakeListener() {
		
		@Override
		public void onShake() {
			if (!shakeBusy) {
				shakeBusy = true;
				requestShake();
			}
		}
	};

	private Response.Listener<JSONObject> shakeResponseListener = new Response.Listener<JSONObject>(){
		
		@Override
		public void onResponse(JSONObject json) {
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// If the Runnable already ran, the login dialog is shown here; otherwise the
				// Runnable shows it when it sees loginRequired.
				if (json.getInt("code") == -2) {
					loginRequired = true;
					if (waitingForResult) {
						showLoginRequiredDialog();
						stopShakeAnimation();
						setLoadingVisible(false);
					}
				} else if (json.getInt("code") == 0) {
					Gson gson = new Gson();
					// Gson parses the "data" text; a JsonSyntaxException is caught below and
					// leaves awardReady false.
					awardInfo = gson.fromJson(json.getString("data"), DailyShakeAwardInfo.class);
					if (awardInfo == null) {
						ToastUtil.show(ShakeActivity.this, "网络异常请稍后再试");
					} else {
						// getInt throws if either count is missing, in which case awardReady stays
						// false and the result is not shown.
						dayRemainCount = json.getInt("day_remain_count");
						monthRemainCount = json.getInt("month_remain_count");
						awardInfo.setRemainCount(dayRemainCount);
						ShareInfo shareInfo = new ShareInfo();
						JSONObject shareObject = json.optJSONObject("share_info");
						if (shareObject != null) {
							shareInfo.setTitle(shareObject.optString("share_title"));
							shareUrl = shareObject.optString("share_url");
							shareInfo.setUrl(shareUrl);
							shareInfo.setDesc(shareObject.optString("share_desc"));	
						}
						awardInfo.setShareInfo(shareInfo);
						awardInfo.setIs_share(json.optInt("is_share"));
						awardInfo.setBonus_desc(json.optString("bonus_desc"));
						// This draw used the last daily chance, so handleShakeResult(0) must still
						// show its award.
						if (dayRemainCount == 0) {
							awardPending = true;
						}
						awardReady = true;
						JSONObject crazyObject = json.optJSONObject("crazy_shake");
						// When is_crazy_shake is 1 the promotion card is shown and the normal
						// result is not shown from here.
						if (crazyObject != null && 1 == crazyObject.optInt("is_crazy_shake")) {
							showCrazyShakePopup(crazyObject);
						} else {
							// The Runnable already ran and is waiting, so the result is shown now
							// and shaking is freed.
							if (waitingForResult) {
								updateRemainTimes(false, dayRemainCount);
								handleShakeResult(dayRemainCount, " ");
								setLoadingVisible(false);
								shakeBusy = false;
							}
						}
						if (crazyObject != null) {
							// The raw is_crazy_shake text is saved under "isCrazey" whenever the
							// object is present.
							KDLCApplication.instance.setPreference("isCrazey", crazyObject.optString("is_crazy_shake"));
						}
					}
				} else if (json.getInt("code") == -1) {
					// Treated as a ready result: the message is shown by handleShakeResult(-1),
					// either here if the Runnable is waiting or by the Runnable later.
					awardReady = true;
					errorMessage = StringUtil.isEmpty(json.getString("message"))
							? "系统繁忙" : json.getString("message");
					hasErrorMessage = true;
					if (waitingForResult) {
						updateRemainTimes(false, dayRemainCount);
						if (hasErrorMessage) {
							handleShakeResult(-1, errorMessage);
							hasErrorMessage = false;
						}
						setLoadingVisible(false);
						shakeBusy = false;
					}
				} else if (json.getInt("code") == -5) {
					// Code -5 only shows the promotion card when flagged; awardReady stays false.
					JSONObject crazyObject = json.optJSONObject("crazy_shake");
					if (crazyObject != null) {
						if (1 == crazyObject.optInt("is_crazy_shake")) {
							showCrazyShakePopup(crazyObject);
						}
						KDLCApplication.instance.setPreference("isCrazey", crazyObject.optString("is_crazy_shake"));
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Code -2 switches to the login prompt and re-enables the remote listener; code 0 stores the
	 * counts and handles the promotion card.
	 */
	private Response.Listener<JSONObject> remainTimesListener = new Response.Listener<JSONObject>(){

		@Override
		public void onResponse(JSONObject json) {
			try {
				if(json.getInt("code") == -2){
					showLoginPrompt();
					remainTimesText.setOnClickListener(loginClickListener);
					if (shakeDetector != null) {
						shakeDetector.register();
						// 重新设置摇一摇监听
						shakeDetector.setListener(remoteShakeCallback);
					}
					hideLoading();

				} else if(json.getInt("code") == 0) {
					Gson gson = new Gson();
					// The whole response, not a "data" object, is mapped onto
					// ShakeRemainTimesInfo.
					remainTimesInfo = gson.fromJson(json.toString(), ShakeRemainTimesInfo.class);
					dayRemainCount = remainTimesInfo.getDay_remain_count();
					monthRemainCount = remainTimesInfo.getMonth_remain_count();
					// Only requests made with firstLoad false update the status text and detector
					// state.
					if (!firstLoad) {
						handleRemainTimes(monthRemainCount, dayRemainCount);
					} 
					JSONObject crazyObject = json.optJSONObject("crazy_shake");
					if (crazyObject != null) {
						if (1 == crazyObject.optInt("is_crazy_shake")) {
							showCrazyShakePopup(crazyObject);
						}
						KDLCApplication.instance.setPreference("isCrazey", crazyObject.optString("is_crazy_shake"));
					}
					
					// 收到返回结果后再隐藏加载
					hideLoading();
					// 收到返回结果后再设置为可见
					recordTextView.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
	};
	
	@Override
	protected void retryLoad() {
	}
	
	/**
	 * hideLoading and showLoading swap the full-screen loading view with the shake area and title
	 * bar.
	 */
	private void hideLoading() {
		shakeBackgroundLayout.setVisibility(View.VISIBLE);
		titleBarLayout.setVisibility(View.VISIBLE);
		dialogView.clearAnimation();
		dialogView.setVisibility(View.GONE);
	}
	
	private void showLoading() {
		shakeBackgroundLayout.setVisibility(View.INVISIBLE);
		titleBarLayout.setVisibility(View.INVISIBLE);
		dialogView.clearAnimation();
		dialogView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hiding also clears any animation on the view.
	 */
	private void setLoadingVisible(boolean visible) {
		if (visible) {
			requestLoadingView.setVisibility(View.VISIBLE);
		} else {
			requestLoadingView.clearAnimation();
			requestLoadingView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Exactly one voice layout is visible: the top one when true, the middle one when false.
	 */
	private void setVoiceButtonVisible(boolean visible) {
		if(visible) {
			voiceOpenCloseLayout.setVisibility(View.VISIBLE);
			voiceOpenCloseMidLayout.setVisibility(View.GONE);
		} else {
			voiceOpenCloseLayout.setVisibility(View.INVISIBLE);
			voiceOpenCloseMidLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Unregisters the detector and marks busy first so no shake starts while a limit dialog is up;
	 * the month limit is checked before the day limit.
	 */
	private void handleRemainTimes(int monthRemain, int dayRemain) {
		if (shakeDetector != null) {
			shakeDetector.unregister();
		}
		shakeBusy = true;
		if (monthRemain == 0) {
			updateRemainTimes(false, 0);
			dialog = DialogUtils.showListenerDialog(ShakeActivity.this,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}

							if (shakeDetector != null) {
								shakeDetector.register();
							}
							shakeBusy = false;

						}
					}, "当月摇一摇机会已经用完咯");
		} else if (dayRemain == 0) {
			updateRemainTimes(false, 0);
			dialog = DialogUtils.showListenerDialog(ShakeActivity.this,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (shakeDetector != null) {
								shakeDetector.register();
							}
							shakeBusy = false;

						}
					}, "当日摇一摇机会已经用完咯");
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (shakeDetector != null) {
				shakeDetector.register();
			}
			// Counts remain, so shaking is re-enabled straight away and the status text shows the
			// daily count.
			shakeBusy = false;
			updateRemainTimes(false, dayRemain);
		}
	}
		
		/**
		 * Clears both race flags, plays the result sound if enabled, and picks ShakeResultPopup
		 * with share support when is_award is 1, else ShakeResultDialog; dismissing either
		 * re-enables shaking.
		 */
		private synchronized void showAwardPopup(final DailyShakeAwardInfo awardInfo) {
			waitingForResult = false;
			awardReady = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Nothing is shown when the activity is finishing or no award was parsed.
			if (awardInfo != null && !isFinishing()) {
				if (VOICE_OPEN.equalsIgnoreCase(voiceFlag)) {
					Integer resultSoundId = ShakeSounds.loadedId(resultSoundIds);
					if (resultSoundId != null) {
						resultSoundPool.play(resultSoundId, 1, 1, 0, 0, 1.2f);
					}
				}
				hideLoading();
				if (awardInfo.getIs_award() == 1) {
					awardPopup = new ShakeResultPopup(this, awardInfo, shareListener);
					awardPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0); 
					awardPopup.setOnDismissListener(new OnDismissListener() {
		
					@Override
					public void onDismiss() {
						if (shakeDetector != null) {
							shakeDetector.register();
						}
						shakeBusy = false;
		
					}
					});
				} else {
					ShakeResultDialog resultPop = new ShakeResultDialog(this, awardInfo);
					resultPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0); 
					resultPop.setOnDismissListener(new OnDismissListener() {
		
					@Override
					public void onDismiss() {
						if (shakeDetector != null) {
							shakeDetector.register();
						}
						shakeBusy = false;
		
					}
					});
				}
			}
		}
		
		/**
		 * "先不着急" re-enables shaking; "马上登录" opens login, and shakeBusy is then cleared by onResume
		 * or by the login result.
		 */
		private synchronized void showLoginRequiredDialog() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = DialogUtils.showDualActionDialog(this, true, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (shakeDetector != null) {
						shakeDetector.register();
					}
					shakeBusy = false;
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					Intent intent = new Intent(ShakeActivity.this, LoginAlreadyActivity.class);
					startActivityForResult(intent, LOGIN_REQUEST_CODE);
				}
			}, "先登录才能摇大奖哦！", "先不着急", "马上登录", false);

		}

	/**
	 * For remainTimes -1 only the middle voice button is shown and the text is left as it is;
	 * isLogin only decides whether the detector is registered here.
	 */
	private void updateRemainTimes(boolean isLogin, int remainTimes) {
		if (remainTimes != -1) {
			statusText = new SpannableStringBuilder("您今天还可以摇" + remainTimes + "次");
			int length = String.valueOf(remainTimes).trim().length();
			// "您今天还可以摇" is 7 characters, so the count starts at index 7: for 12 the red span
			// covers indices 7 to 9.
			statusText.setSpan(new ForegroundColorSpan(Color.parseColor("#e7141a")), 7, 7 + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			remainTimesText.setText(statusText);
			remainTimesText.setOnClickListener(null);
			if (isLogin) {
				if (shakeDetector != null) {
					shakeDetector.register();
				}
			}
			setVoiceButtonVisible(true);
		} else {
			setVoiceButtonVisible(false);
		}
		// A zero count makes later shakes only show the limit; any other value, -1 included, keeps
		// draw requests.
		if (remainTimes == 0) {
			shakeDetector.setListener(localShakeCallback);
		} else {
			shakeDetector.setListener(remoteShakeCallback);
		}
		recordTextView.setVisibility(View.VISIBLE);
	}

	private void showLoginPrompt() {
		statusText = new SpannableStringBuilder("哎呦,还没登录?快点我登录");
		// Indices 9 to 13 cover the last four characters, which are coloured and underlined as the
		// login link.
		statusText.setSpan(new ForegroundColorSpan(Color.parseColor("#e7141a")), 9, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);   
		statusText.setSpan(new UnderlineSpan(), 9, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		remainTimesText.setText(statusText);
		setVoiceButtonVisible(true);
	}
	
	/**
	 * A count of 0 shows either the pending last award or the daily limit dialog, -1 shows the
	 * message as a dialog, and any other count shows the award popup.
	 */
	private void handleShakeResult(int resultCount, String message) {
		if (resultCount == 0) {
			if (awardPending) {
				showAwardPopup(awardInfo);
				// After the last award the remote listener stays set, so the next shake still goes
				// to the server.
				shakeDetector.setListener(remoteShakeCallback);
				awardPending = false;
			} else {
				shakeDetector.setListener(localShakeCallback);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = DialogUtils.showListenerDialog(ShakeActivity.this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (shakeDetector != null) {
							shakeDetector.register();
						}
						shakeBusy = false;

					}
				}, "当日摇一摇机会已经用完咯");
			}
		} else if (resultCount == -1) {
			// After an error message, shaking only replays the limit animation until the counts
			// are refreshed.
			shakeDetector.setListener(localShakeCallback);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = DialogUtils.showListenerDialog(ShakeActivity.this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (shakeDetector != null) {
						shakeDetector.register();
					}
					shakeBusy = false;

				}
			}, message);
		} else {
			showAwardPopup(awardInfo);
			shakeDetector.setListener(remoteShakeCallback);
		}
	}
}
