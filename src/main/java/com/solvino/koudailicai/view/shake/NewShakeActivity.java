/*
 * Runs a shake-to-win lottery screen. An info request fills in the remaining chances, a
 * crazy-shake popup, a marquee, a countdown, the banner and the rules. A draw starts from a device
 * shake or a tap on the hand image, runs animation, vibration and sound for 1600 ms, then posts
 * handler message 1 to request the result. One SimplePopupWindow shows every result, rules and
 * crazy-shake notice by swapping its content view. The shared `shaking` flag and the
 * ShakeDetector's register/unregister state decide when a new draw may start. Popups wait for
 * window attachment, and a draw cut off by onPause finishes in onResume.
 */
package com.solvino.koudailicai.view.shake;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.util.NetworkUtil;
import com.solvino.koudailicai.lib.http.SDCardUtils;
import com.solvino.koudailicai.lib.ui.animation.ShakeAnimation;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.share.SimplePopupWindow;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.credits.CreditsHistoryActivity;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.HoldingAssetNewActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountPacketActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountVouchersListActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇大奖new
 */
public class NewShakeActivity extends BaseActivity {

	/**
	 * Request code for the login screen; onActivityResult refetches info only when this request
	 * returns result code 3.
	 */
	private static final int REQUEST_LOGIN = 101;
	/**
	 * Request code shared by the records list and every award destination; a 102 result for it
	 * refetches the info.
	 */
	private static final int REQUEST_RECORDS = 102;
	private String shakeInfoUrl;
	private ImageView largeRingImage;
	private ImageView handImage;
	private TextView shakeCountView;
	private ImageView voiceButton;
	private ImageView rightTwoButton;// 摇奖纪录图标
	/**
	 * showAtLocation needs the decor view attached, so every show checks this and otherwise sets
	 * pendingPopup for onAttachedToWindow.
	 */
	private boolean attached;
	private boolean pendingPopup;
	/**
	 * Lets StringUtil.prepareAnimationView run only on the first draw of this activity.
	 */
	private boolean animationStarted;
	private TextView awardTitleView;
	private TextView awardContentView;
	private ImageView luckyImage;
	private RelativeLayout allViewLayout;
	private RelativeLayout popWindowLayout;
	private SimplePopupWindow resultPopup;
	private ShakeDetector shakeSensor;
	/**
	 * Blocks a second draw while one is running, a result is pending or the screen is paused.
	 * Popup dismissal, a shown result, errors, retry and resume set it back to false.
	 */
	private boolean shaking;
	// A shake whose result step onPause held back; onResume sends it.
	private boolean resultPending;
	private ShakeAnimation shakeAnimation;
	private RelativeLayout popRoot;
	private RelativeLayout shakeWindowLayout;
	private RelativeLayout ringLayout;
	private RelativeLayout firstShowLayout;
	private View windowView;
	private View popView;
	private TextView popContentView;
	private TextView popTimeView;
	private TextView goShakeButton;
	private TextView popTitle;
	private TextView closeButton;
	private TextView actionButton;
	private ImageView closeWindowButton;
	private TextView countdownView;
	private RelativeLayout titleLeftLayout;
	private TextView rulesView;
	private TextView prizesView;
	private TextView marqueeView;
	private ProgressBar progressBar;
	private String shakeDetailUrl;
	private String crazyShakeUrl;
	private String regularUrl;
	private ImageView bannerView;
	private String bannerDetailUrl;
	private String bannerTitle;
	private TextView activityExplainView;
	private SpannableStringBuilder activityLinkText;
	private String awardUrl;
	private String awardAction;
	private String awardTitle;
	/**
	 * Read from the "shake_time" preference and compared against the server's seconds. The
	 * countdown starts only while curr_time is below it, and it hides when end_time equals it.
	 */
	private long serverTime;
	private SoundPool soundPool;
	private SoundPool resultSoundPool;
	/**
	 * Seconds from the "crazy_time" object; each tick of handler message 2 adds one to
	 * currentSeconds.
	 */
	private int currentSeconds;
	private int endSeconds;
	private int beginSeconds;
	private String activityName;
	private String shakeResultUrl;
	private Vibrator vibrator;
	/**
	 * Responses that arrive while this is false (between onPause and onResume, or after onDestroy)
	 * are ignored.
	 */
	private boolean visible;
	private String recentAwardsUrl;
	/**
	 * Base for every size set in initViews; it is parsed from a preference string, so a missing or
	 * non-numeric value makes parseInt throw.
	 */
	private int screenHeight;
	/**
	 * Starting swing amplitude: the hand rotates between -12 and 12 degrees, and stopShake
	 * restores both ends after the repeats have shrunk them.
	 */
	private int shakeDegrees = 12;
	/**
	 * Flipped on each animation repeat to choose which end of the swing shrinks next.
	 */
	private boolean animateFromStart = true;
	/**
	 * Read when the activity is constructed; only "voice_open" enables the shake and result
	 * sounds, and initViews turns an empty value into "voice_open".
	 */
	private String voiceFlag = KDLCApplication.instance.getPreference("voiceFlag");
	/**
	 * Stream returned by the last play of the shake sound; stop calls use it, and it is 0 until a
	 * sound has played.
	 */
	private int streamId = 0;
	/**
	 * Filled by ShakeSounds.load on a background thread; play is skipped while loadedId still
	 * yields null.
	 */
	private HashMap<Integer, Integer> soundIds = new HashMap<>();
	private HashMap<Integer, Integer> resultSoundIds = new HashMap<>();
	/**
	 * Pads each time field to two digits, so 5 prints as "05".
	 */
	private DecimalFormat timeFormat = new DecimalFormat("00");
	// 疯狂摇活动进行中的弹窗只弹一次
	private boolean crazyShakeFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUrls already sends the info request, and its handler writes to views that initViews
		// creates here.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_shakeview);
		visible = true;
		initUrls();
		initViews();
		initAll();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.transparent_true, true, null, false);
	}

	private void initViews() {
		// A missing "screenHeight" preference fails here before any view is found.
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
		vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		largeRingImage = (ImageView) findViewById(R.id.rl_large_ring);
		allViewLayout = (RelativeLayout) findViewById(R.id.rl_all_view);
		ringLayout = (RelativeLayout) findViewById(R.id.iv_ring);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		handImage = (ImageView) findViewById(R.id.iv_hand);
		shakeCountView = (TextView) findViewById(R.id.shake_count);
		// Placeholder count of 0 until the info response supplies shake_times.
		shakeCountView.setText(Html
				.fromHtml("您目前还有<font color=\"#FBBC42\">0</font>次摇奖机会"));
		voiceButton = (ImageView) findViewById(R.id.right_one_btn);
		rightTwoButton = (ImageView) findViewById(R.id.right_two_btn);
		countdownView = (TextView) findViewById(R.id.daojishi);
		marqueeView = (TextView) findViewById(R.id.tvYellowMarqueeInfo);
		// 实例化弹出view
		popView = LayoutInflater.from(this).inflate(R.layout.shake_popview,
				null);
		popRoot = (RelativeLayout) popView.findViewById(R.id.popwindow);
		popTitle = (TextView) popView.findViewById(R.id.shake_title_new);
		popTimeView = (TextView) popView.findViewById(R.id.shake_time);
		popContentView = (TextView) popView.findViewById(R.id.shake_content);
		goShakeButton = (TextView) popView.findViewById(R.id.tv_go_shake);
        // Sized from screen height: at 1920 px the box is 614 px high and 864 px wide.
        ViewGroup.LayoutParams layoutParams = popRoot.getLayoutParams();
        layoutParams.height = (int)(screenHeight*0.32);
        layoutParams.width = (int)(screenHeight*0.45);
        popRoot.setLayoutParams(layoutParams);

		bannerView = (ImageView) findViewById(R.id.iv_banner);

		// The preference holds the last banner URL, and readImage looks up the cached file for it.
		// With no cached image, the default drawable is shown and the stored URL is cleared, so
		// loadBanner sees the next server URL as new and downloads it.
		String bannerImageUrls = KDLCApplication.instance.getPreference("shake_banner");
		if (SDCardUtils.readImage(bannerImageUrls) != null) {
			bannerView.setBackgroundDrawable(new BitmapDrawable(
					SDCardUtils.readImage(bannerImageUrls)));
		} else {
			bannerView.setBackgroundResource(R.drawable.yao_banner);
			KDLCApplication.instance.setPreference("shake_banner", "  ");
		}
		bannerView.setOnClickListener(bannerClick);

		activityExplainView = (TextView) findViewById(R.id.activity_explain);
		// The underline spans characters 0 to 4, the whole four-character label.
		activityLinkText = new SpannableStringBuilder("活动详情");
		activityLinkText.setSpan(new UnderlineSpan(), 0, 4,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		activityExplainView.setText(activityLinkText);
		activityExplainView.setOnClickListener(bannerClick);

		voiceButton.setOnClickListener(voiceClick);

		// 设置控件大小
        ViewGroup.LayoutParams largeRingParams = largeRingImage.getLayoutParams();
        // The ring images are square: at 1920 px each side is 672 px.
        largeRingParams.height= (int)(screenHeight*0.35);
        largeRingParams.width= (int)(screenHeight*0.35);
        largeRingImage.setLayoutParams(largeRingParams);

        ViewGroup.LayoutParams ringLayoutParams = ringLayout.getLayoutParams();
        ringLayoutParams.height= (int)(screenHeight*0.35);
        ringLayoutParams.width= (int)(screenHeight*0.35);
        ringLayout.setLayoutParams(ringLayoutParams);

        ViewGroup.LayoutParams handImageParams = handImage.getLayoutParams();
        handImageParams.height= (int)(screenHeight*0.28);
        handImageParams.width= (int)(screenHeight*0.19);
        handImage.setLayoutParams(handImageParams);

		// 实例化结果popwindow
		windowView = LayoutInflater.from(this).inflate(
				R.layout.new_shakewindow, null);
		closeWindowButton = (ImageView) windowView
				.findViewById(R.id.iv_closewindow);
		shakeWindowLayout = (RelativeLayout) windowView
				.findViewById(R.id.shake_window);
		luckyImage = (ImageView) windowView.findViewById(R.id.iv_lucky);
		titleLeftLayout = (RelativeLayout) findViewById(R.id.title_left);
		// 设置图片控件大小
        ViewGroup.LayoutParams luckyImageParams = luckyImage.getLayoutParams();
        luckyImageParams.height = (int)(screenHeight*0.23);
        luckyImageParams.width = (int)(screenHeight*0.2);
        luckyImage.setLayoutParams(luckyImageParams);

		popWindowLayout = (RelativeLayout) windowView
				.findViewById(R.id.shake_window_pop);
		firstShowLayout=(RelativeLayout) windowView
				.findViewById(R.id.frist_showrl);
        ViewGroup.LayoutParams firstShowParams = firstShowLayout.getLayoutParams();
        firstShowParams.height = (int)(screenHeight*0.55);
        firstShowParams.width = (int)(screenHeight*0.45);
        firstShowLayout.setLayoutParams(firstShowParams);

		closeButton = (TextView) windowView.findViewById(R.id.tv_btnclose);
		actionButton = (TextView) windowView.findViewById(R.id.tv_check);
		closeButton.setOnClickListener(closeClick);
		rulesView=(TextView) windowView.findViewById(R.id.activity_ruls);
		prizesView=(TextView) windowView.findViewById(R.id.activity_award);
		awardTitleView = (TextView) windowView.findViewById(R.id.pop_title);
		awardContentView = (TextView) windowView
				.findViewById(R.id.pop_content);
		// 设置控件大小
        ViewGroup.LayoutParams popWindowParams = popWindowLayout.getLayoutParams();
        popWindowParams.width= (int)(screenHeight*0.45);
        popWindowLayout.setLayoutParams(popWindowParams);

		// A single popup instance serves the rules, the results and the crazy-shake notice, so
		// every show sets the right content view first.
		resultPopup = new SimplePopupWindow(this);
		resultPopup.setContentView(windowView);
		resultPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		resultPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		resultPopup.setOutsideTouchable(false);
		// A screen-sized ALPHA_8 bitmap serves as the popup background, which PopupWindow uses to
		// handle touches outside its content.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		resultPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),
				Bitmap.createBitmap(displaymetrics.widthPixels,
						displaymetrics.heightPixels, Bitmap.Config.ALPHA_8)));
		resultPopup.setOutsideTouchable(true);
		resultPopup.setAnimationStyle(R.style.PopupAnimationCount);
		// Any dismissal re-arms drawing and resets the card so the next result shows the result
		// layout, not the rules.
		resultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 重启摇一摇
				if (shakeSensor != null) {
					shakeSensor.register();
				}
				shaking = false;
				if (firstShowLayout.getVisibility()==View.VISIBLE) {
					firstShowLayout.setVisibility(View.GONE);
				}
				shakeWindowLayout.setVisibility(View.VISIBLE);
			}
		});
		// A first run with no stored preference turns sound on and saves that choice.
		if (StringUtil.isEmpty(voiceFlag)) {
			voiceFlag = "voice_open";
			KDLCApplication.instance.setPreference("voiceFlag", "voice_open");
			voiceButton.setBackgroundResource(R.drawable.shake_shengyin);
		} else {
			if ("voice_open".equalsIgnoreCase(voiceFlag)) {
				voiceButton.setBackgroundResource(R.drawable.shake_shengyin);
			} else {
				voiceButton.setBackgroundResource(R.drawable.shake_shengyin_guan);
			}
		}
		titleLeftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewShakeActivity.this.finish();
			}
		});
		// Tapping the hand is the second way to start a draw; startShake removes this listener and
		// stopShake puts it back, so taps cannot restart a running draw.
		handImage.setOnClickListener(shakeClick);
		
		rightTwoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 统计友盟事件
				EventTracker.onEvent(NewShakeActivity.this, "Daily_Shake_Reward_Record", "新版 Click");
				Intent intent = new Intent();
				intent.setClass(NewShakeActivity.this,
						ShakeRecordsActivity.class);
				startActivityForResult(intent,REQUEST_RECORDS);
			}
		});
		// The detector is active from creation; onShake starts a draw only while shaking is false.
		shakeSensor = new ShakeDetector(this);
		shakeSensor.register();
		shaking = false;
		shakeSensor.setListener(shakeSensorListener);
		animationStarted = false;
	}

	private void initShakeAnimation() {
		// Rotates the hand about a pivot at half its width and 110% of its height. Each 200 ms
		// swing reverses forever until stopShake clears it.
		shakeAnimation = new ShakeAnimation(-shakeDegrees, shakeDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1.1f);
		shakeAnimation.setDuration(200);
		shakeAnimation.setRepeatCount(Animation.INFINITE);
		shakeAnimation.setRepeatMode(Animation.REVERSE);
		shakeAnimation.setAnimationListener(animationListener);
		shakeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	/**
	 * 初始化一些资源信息
	 */
	private void initAll() {
		initShakeAnimation();
		initSound();
		initResultSound();
	}

	/**
	 * 从缓存中读取各种刷新机制的URL地址
	 */
	private void initUrls() {
		// 从缓存中读取各种刷新机制的URL地址
		if (getKdlcApp().isConfigReady()) {
			// Config values are used only when the app config is ready; otherwise, or when a value
			// is empty, the fixed URLs below apply.
			shakeDetailUrl = getKdlcApp().getGlobalConfigValue(217);
			crazyShakeUrl = getKdlcApp().getGlobalConfigValue(216);
			regularUrl=KDLCApplication.instance.getGlobalConfigValue(87);
			recentAwardsUrl = KDLCApplication.instance.getGlobalConfigValue(211);
		}
		if (StringUtil.isEmpty(shakeDetailUrl))
			shakeDetailUrl = "https://deposit.example/shake/shake_detail.php";
		if (StringUtil.isEmpty(crazyShakeUrl))
			crazyShakeUrl = "https://deposit.example/shake/crazy_shake.php";
		if (StringUtil.isEmpty(regularUrl)) {
			regularUrl = "https://deposit.example/page/regular";
		}
		if (StringUtil.isEmpty(recentAwardsUrl)) {
			recentAwardsUrl = "https://deposit.example/daily-shake/recent-awards";
		}
		
		// Parsed as an int, so the stored value must be numeric; when absent the threshold is 0
		// and the countdown never starts.
		if (!StringUtil.isEmpty(KDLCApplication.instance.getPreferences().getString("shake_time"))) {
			serverTime = Integer.parseInt(KDLCApplication.instance
					.getPreferences().getString("shake_time"));
		} else {
			serverTime = 0;
		}
		requestShakeInfo();
	}

	/**
	 * 请求摇奖info
	 */
	private void requestShakeInfo() {
		// 通过判断是否第一次进来传递参数
		if("1".equals(KDLCApplication.instance.getPreference("isShakeFrist"))){
             shakeInfoUrl=crazyShakeUrl + "?sid=" + KDLCApplication.instance.getSessionId();
		}else{
		     shakeInfoUrl=crazyShakeUrl + "?sid=" + KDLCApplication.instance.getSessionId()+"&first=1";
		}
		
		// A failed info request only re-enables the detector; the views keep their previous
		// content.
		sendRequest(shakeInfoUrl, shakeInfoListener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						shakeSensor.register();
					}
				}, 5000);
	}

	/**
	 * 处理摇奖信息：剩余次数、疯狂摇弹窗、跑马灯、倒计时、banner和活动详情
	 */
	private Response.Listener<JSONObject> shakeInfoListener = new Response.Listener<JSONObject>() {
		// These buffers live in the listener and are reused across responses, so they are cleared
		// before each fill.
		StringBuffer ruleBuffer = new StringBuffer();
		StringBuffer prizeBuffer = new StringBuffer();

		@Override
		public void onResponse(JSONObject response) {
			handleShakeInfo(response);
		}

		public void handleShakeInfo(JSONObject json) {
			if (visible) {
				try {
					// 剩余抽奖次数
					if (json.getInt("code") == 0) {

						shakeCountView.setText(Html.fromHtml("您目前还有<font color=\"#FBBC42\">"
								+ json.optInt("shake_times") + "</font>次摇奖机会"));
					} else if (json.getInt("code") == -2) {
						shakeCountView.setText(Html
								.fromHtml("哎呦,还没登录?快<font color=\"#FBBC42\">点我登录</font>"));
						shakeCountView
								.setOnClickListener(loginClick);
					} else {
						DialogUtils.showMessageDialog(NewShakeActivity.this,
								json.optString("message"));
					}
					// With is_crazy_shake 0 the notice shows on every response, and its button
					// opens ShakeActivity and closes this screen. With 1 it shows only once per
					// activity instance and its button just dismisses. Either way the detector
					// stays off until the popup is dismissed.
					JSONObject crazy_shake = json.optJSONObject("crazy_shake");

					if (crazy_shake != null) {
						if (crazy_shake.optInt("is_crazy_shake") == 0) {
							popTitle.setText(crazy_shake.optString("title"));
							popContentView
									.setText(crazy_shake.optString("desc"));
							popTimeView.setText(crazy_shake.optString("time"));
							goShakeButton.setText(crazy_shake
									.optString("btn"));							
							goShakeButton
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													NewShakeActivity.this,
													ShakeActivity.class);
											startActivity(intent);
											resultPopup.dismiss();
											finish();
										}
									});

							resultPopup.setContentView(popView);
							if (attached) {
								resultPopup.showAtLocation(getWindow()
										.getDecorView(), Gravity.CENTER, 0, 0);
							} else {
								pendingPopup = true;
							}
							shakeSensor.unregister();
						} else if (1 == crazy_shake
								.optInt("is_crazy_shake")&&crazyShakeFirst) {
							popTitle.setText(crazy_shake.optString("title"));
							popContentView
									.setText(crazy_shake.optString("desc"));
							popTimeView.setText(crazy_shake.optString("time"));
							goShakeButton.setText(crazy_shake
									.optString("btn"));
							goShakeButton
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {																					
											resultPopup.dismiss();											
										}
									});
							resultPopup.setContentView(popView);
							if (attached) {
								resultPopup.showAtLocation(getWindow()
										.getDecorView(), Gravity.CENTER, 0, 0);
							} else {
								pendingPopup = true;
							}
							shakeSensor.unregister();
							crazyShakeFirst = false;
						}
						// The raw is_crazy_shake string is saved for any response that contains
						// crazy_shake.
						KDLCApplication.instance.setPreference("isCrazey",
                                crazy_shake.optString("is_crazy_shake"));
					}

					// 跑马灯广播
					JSONArray awardsRecord = json.optJSONArray("awards_record");
					activityName = json.optString("activity_name");
					StringBuffer sb = new StringBuffer();

					if (awardsRecord != null) {
						for (int i = 0; i < awardsRecord.length(); i++) {
							sb.append(awardsRecord.get(i) + "\t\t\t\t\t");
						}
					}
					marqueeView.setText(sb);

					// 倒计时
					JSONObject crazyTime = json.optJSONObject("crazy_time");

					if (crazyTime != null) {
						currentSeconds = crazyTime.optInt("curr_time");
						beginSeconds = crazyTime.optInt("begin_time");
						endSeconds = crazyTime.optInt("end_time");
						// Removing pending ticks before sending a new one keeps a refetch from
						// starting a second one-second chain.
						if (currentSeconds < serverTime) {
							countdownView.setVisibility(View.VISIBLE);
							handler.removeMessages(2);
							handler.sendEmptyMessage(2);
						}
					}
					// 获取shake_banner
					loadBanner("shake_banner", json.optJSONObject("banner")
							.optString("img_url"));
					// 获取shake_bannerDetail
					bannerDetailUrl = json.optJSONObject("banner").optString(
							"detail_url");
					bannerTitle = json.optJSONObject("banner").optString(
							"title");
					//活动详情
					if(!StringUtil.isEmpty(json.optString("shake_rule"))){
						// Each answer that carries the rules shows them afresh (the first visit asks twice: onCreate and onResume).
						ruleBuffer.setLength(0);
						prizeBuffer.setLength(0);
						for(int n = 0;n<json.optJSONArray("shake_rule").length();n++){
							ruleBuffer.append(json.optJSONArray("shake_rule").getString(n)+"\n");
						}
						for(int n = 0;n<json.optJSONArray("shake_prize").length();n++){
							prizeBuffer.append(json.optJSONArray("shake_prize").getString(n)+"\n");
						}
						rulesView.setText(ruleBuffer);
						prizesView.setText(prizeBuffer);
						KDLCApplication.instance.setPreference("isShakeFrist", "1");
						firstShowLayout.setVisibility(View.VISIBLE);
						shakeWindowLayout.setVisibility(View.GONE);
						// showResultPopup re-registers the detector, so it is unregistered again
						// right after to keep draws off while the rules are up.
						showResultPopup(0);
						shakeSensor.unregister();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every visible info response, even one that failed to parse, so a draw
				// can start again.
				shaking = false;
			}
		}
	};
	
	/**
	 * 倒计时的handler处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				stopShake();
				requestShakeResult();
			} else if (msg.what == 2) {
				// Worked tick: begin 3725 s away gives 3725/3600 = 1 hour, 125/60 = 2 minutes,
				// 125%60 = 5 seconds, shown as "01时02分05秒".
				currentSeconds = currentSeconds + 1;
				// At the start moment the info is refetched at once below and again 30 s later by
				// message 3.
				if (currentSeconds == beginSeconds) {
					handler.sendEmptyMessageDelayed(3, 30 * 1000);
				}
				if (beginSeconds >= currentSeconds) {
					int countDown = beginSeconds - currentSeconds;
					countdownView.setText("距" + activityName + "开始还有:"
							+ timeFormat.format((long) countDown / 3600) + "时"
							+ timeFormat.format((long) (countDown % 3600) / 60)
							+ "分"
							+ timeFormat.format((long) (countDown % 3600) % 60
									% 60) + "秒");
				} else if (currentSeconds <= endSeconds
						&& currentSeconds > beginSeconds) {
					int countDown = endSeconds - currentSeconds;
					countdownView.setText("距" + activityName + "结束还有:"
							+ timeFormat.format((long) countDown / 3600) + "时"
							+ timeFormat.format((long) (countDown % 3600) / 60)
							+ "分"
							+ timeFormat.format((long) (countDown % 3600) % 60
									% 60) + "秒");
				}
				// One second past the end, an end equal to serverTime hides the countdown view.
				// Any other end refetches the info for the next period.
				if (currentSeconds - endSeconds == 1) {
					if (endSeconds == serverTime) {
						countdownView.setVisibility(View.INVISIBLE);
						handler.removeMessages(2);
					} else {
						requestShakeInfo();
					}
				}
				if (currentSeconds == beginSeconds) {
					requestShakeInfo();
				}
				// The tick posts itself again every second; onPause removes pending ticks, and
				// onResume starts them again through the info refetch.
				handler.sendEmptyMessageDelayed(2, 1000);
			} else if (msg.what == 3) {
				requestShakeInfo();
			}
		};
	};
	
	/**
	 * 底部滚动banner 跳转活动详情页面
	 */
	private View.OnClickListener bannerClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 统计友盟事件
			EventTracker.onEvent(NewShakeActivity.this, "Daily_Shake_Reward_Record", "新版 Click");
			Intent intent = new Intent(NewShakeActivity.this,
					WebViewActivity.class);
			intent.putExtra("title", bannerTitle);
			intent.putExtra("url", bannerDetailUrl);
			startActivity(intent);
		}
	};

	/**
	 * 摇奖
	 */
	private View.OnClickListener shakeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same guard and timing as the sensor listener: one draw at a time, and its result is
			// requested 1600 ms later.
			if (!shaking) {
				shaking = true;
				startShake();
				handler.sendEmptyMessageDelayed(1, 1600);
			}
		}
	};
	
	/**
	 * 未登录时跳转登录页面
	 */
	private View.OnClickListener loginClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// stopShake also unregisters the detector; onResume or the login result turns it back
			// on.
			stopShake();
			Intent intent = new Intent(NewShakeActivity.this,
					LoginAlreadyActivity.class);
			startActivityForResult(intent, REQUEST_LOGIN);
		}
	};
	
	/**
	 * 声音
	 */
	private View.OnClickListener voiceClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The choice is saved, so it survives a restart and is read again by the field
			// initializer.
			if ("voice_open".equalsIgnoreCase(voiceFlag)) {
				KDLCApplication.instance
						.setPreference("voiceFlag", "voice_close");
				voiceButton.setBackgroundResource(R.drawable.shake_shengyin_guan);
				voiceFlag = "voice_close";
			} else {
				KDLCApplication.instance
						.setPreference("voiceFlag", "voice_open");
				voiceButton.setBackgroundResource(R.drawable.shake_shengyin);
				voiceFlag = "voice_open";

			}
		}
	};
	
	/**
	 *  摇手动画监听，每次往返后减小摆动角度
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

			// 小动画
			animateFromStart = !animateFromStart;
			if (animateFromStart) {
				shakeAnimation.setmToDegrees(shakeAnimation.getmToDegrees()
						* 0.85f);
			} else {
				shakeAnimation.setmFromDegrees(shakeAnimation
						.getmFromDegrees() * 0.85f);
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}
	};

	/**
	 * 手机震动，开始摇奖
	 */
	public void startShake() {
		// Dismissing the popup runs its dismiss listener, which sets shaking false, so shaking is
		// set true again after it.
		if (resultPopup != null) { 
			if (resultPopup.isShowing()) {
				resultPopup.dismiss();
			}
		}
		shakeSensor.register();
		shaking = true;
		handImage.setOnClickListener(null );
		if (!animationStarted) {
			animationStarted = true;
			StringUtil.prepareAnimationView(handImage);
		}
		handImage.startAnimation(shakeAnimation);
		if (vibrator != null) {
			// Waits 300 ms, vibrates 200 ms, waits 300 ms, vibrates 200 ms; the -1 means no
			// repeat.
			long[] pattern = { 300, 200, 300, 200 }; // 停止 开启 停止 开启
			vibrator.vibrate(pattern, -1);
		}
		// 声音
		if ("voice_open".equals(voiceFlag)) {
			Integer soundId = ShakeSounds.loadedId(soundIds);
			if (soundId != null) {
				// Plays once at full volume on both channels at 1.2x speed.
				streamId = soundPool.play(soundId, 1, 1, 0, 0, (float) 1.2);
			}
		}
	}

	/**
	 * 手机震动结束，摇奖结束
	 */
	public void stopShake() {
		// Undoes everything startShake began and disables the detector; whoever shows the result
		// or handles the error re-registers it.
		handImage.clearAnimation();
		if (vibrator != null) {
			vibrator.cancel();
		}
		// Repeats have shrunk the angles, so both ends are reset for the next draw.
		shakeAnimation.setmFromDegrees(-shakeDegrees);
		shakeAnimation.setmToDegrees(shakeDegrees);
		animateFromStart = true;
		// 声音
		soundPool.stop(streamId);
		handImage.setOnClickListener(shakeClick);
		shakeSensor.unregister();
	}
	
	/**
	 *晃动监听
	 */
	private ShakeDetector.ShakeListener shakeSensorListener = new ShakeDetector.ShakeListener() {

		@Override
		public void onShake() {
			// shaking is set before startShake so further sensor callbacks during the draw are
			// ignored.
			if (!shaking) {
				shaking = true;
				startShake();
				handler.sendEmptyMessageDelayed(1, 1600);
			}
		}

	};
	
	/**
	 * 振动音效
	 */
	private void initSound() {
		// 创建SoundPool
		soundPool = new SoundPool(2, AudioManager.STREAM_RING, 5);
		new Thread() {
			@Override
			public void run() {

				try {
					// 获得文件所在的路径（AssetManager）
					// 获得文件（openFd）

					ShakeSounds.load(NewShakeActivity.this, soundPool, soundIds, "sound/shakesound.mp3");

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}
	/**
	 *摇奖结果音效
	 */
	private void initResultSound(){
		// Separate pool for the result sound, played by showResultPopup for every popup except the
		// rules.
		resultSoundPool = new SoundPool(2, AudioManager.STREAM_RING, 5);
		
		new Thread() {
			@Override
			public void run() {
				
				try {
					// 获得文件所在的路径（AssetManager）
					// 获得文件（openFd）
					  
					ShakeSounds.load(NewShakeActivity.this, resultSoundPool, resultSoundIds, "sound/shakeResultSound.mp3");
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	
	/**
	 * 请求摇奖结果
	 */
	private void requestShakeResult() {
		// The detector stays off until the result is shown or the request fails.
		shakeSensor.unregister();
		shakeResultUrl = shakeDetailUrl + "?sid=" + KDLCApplication.instance.getSessionId();
		progressBar.setVisibility(View.VISIBLE);
		sendRequest(shakeResultUrl, shakeResultListener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the progress bar hides, a brief network-error toast appears
						// and drawing is re-armed.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						progressBar.setVisibility(View.INVISIBLE);
						DialogUtils.showBriefToast(context,"网络异常");
						if (shakeSensor != null) {
							shakeSensor.register();
						}
						shaking = false;
					}
				}, 5000);
	}
	
	/**
	 * 处理摇奖结果        
	 */
	private Response.Listener<JSONObject> shakeResultListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			handleShakeResult(response);
		}

		// Every visible result first stops the animation and hides the progress bar. Code -2 asks
		// to log in, 0 shows the prize and -1 offers a retry. Code -4 shows a waiting card whose
		// button may open a web page.
		public void handleShakeResult(JSONObject json) {
			if (visible) {
				stopShake();
				progressBar.setVisibility(View.INVISIBLE);
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (json.getInt("code") == -2) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = DialogUtils.showDualActionDialog(NewShakeActivity.this,true, retryClick,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (dialog != null && dialog.isShowing()) {
											dialog.dismiss();
										}
										Intent intent = new Intent(
												NewShakeActivity.this,
												LoginAlreadyActivity.class);
										startActivityForResult(intent,
												REQUEST_LOGIN);
									}
								}, "先登录才能摇大奖哦！", "先不着急", "马上登录",false);
					} else if (json.getInt("code") == 0) { // 接口响应成功

						// A missing data object throws here and the catch below re-arms drawing.
						JSONObject data = json.optJSONObject("data");
						// A winning draw's button opens the award page; a losing draw's button
						// closes the card so the user can shake again.
						if (1 == data.optInt("is_award")) {
							luckyImage
									.setBackgroundResource(R.drawable.shake_good_lucky);
							actionButton.setText("点击查看");
							actionButton.setOnClickListener(awardClick);
						} else {
							luckyImage
									.setBackgroundResource(R.drawable.shake_bad_lucky);

							actionButton.setText("赶快再摇一次");
							actionButton.setOnClickListener(closeClick);
						}
						awardTitleView.setText(data.optString("title"));
						awardContentView.setText(data.optString("content"));
						shakeCountView
								.setText(Html
										.fromHtml("您目前还有<font color=\"#FBBC42\">"
												+ data.optString("day_remain_count")
												+ "</font>次摇奖机会"));

						// Kept for awardClick, which picks the destination after the card is
						// shown.
						awardAction = data.optString("award_action");
						awardUrl = data.optString("award_url");
						awardTitle = data.optString("award_title");
						// The crazy-shake notice may have replaced the content view, so the result
						// card is set back before showing.
						resultPopup.setContentView(windowView);
						showResultPopup(1);
					} else if (json.getInt("code") == -1) {// 弹重试提示框,系统繁忙

                        // An empty message falls back to a default busy text; a missing message
                        // key throws into the catch.
                        String msg =(StringUtil.isEmpty(json.getString("message"))?"系统繁忙":json.getString("message"));
						dialog = DialogUtils.showListenerDialog(NewShakeActivity.this,retryClick,msg);

					} else if (json.getInt("code") == -4) {
						final JSONObject info = json.optJSONObject("data");
						luckyImage
								.setBackgroundResource(R.drawable.shake_wating);

						resultPopup.setContentView(windowView);

						actionButton.setText(info.optString("btn"));
						awardTitleView.setText(info.optString("title"));
						awardContentView.setText(info.optString("desc"));
						// Only the string "1" turns the button into a link to the given page; any
						// other value makes it just dismiss.
						if ("1".equals(info.optString("is_redirect"))) {

							actionButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											NewShakeActivity.this,
											WebViewActivity.class);
									intent.putExtra("title",
											info.optString("url_title"));
									intent.putExtra("url",
											info.optString("url"));
									startActivity(intent);
									resultPopup.dismiss();
								}
							});
						} else {
							actionButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									resultPopup.dismiss();
								}
							});
						}
						showResultPopup(1);
					}
				} catch (Exception e) {
					// 重新摇奖
					if (shakeSensor != null) {
						shakeSensor.register();
					}
					shaking = false;
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 中奖后按奖励类型跳转到对应页面
	 */
	private View.OnClickListener awardClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			if ("kdb_limit".equals(awardAction)) {
				intent = new Intent(NewShakeActivity.this,
						HoldingAssetNewActivity.class);
			} else if ("voucher".equals(awardAction)) {
				intent = new Intent(NewShakeActivity.this,
						AccountVouchersListActivity.class);
			} else if ("intergration".equals(awardAction)) {
				intent = new Intent(NewShakeActivity.this,
						CreditsHistoryActivity.class);
			} else if ("red_packet".equals(awardAction)) {
				intent = new Intent(NewShakeActivity.this,
						AccountPacketActivity.class);
			} else if (!StringUtil.isEmpty(awardUrl)) {
				intent = new Intent(NewShakeActivity.this,
						WebViewActivity.class);
				intent.putExtra("title",
						StringUtil.isEmpty(awardTitle) ? "摇一摇奖励" : awardTitle);
				intent.putExtra("url", awardUrl);
			} else if ("record".equals(awardAction)) {
				intent = new Intent(NewShakeActivity.this,
						ShakeRecordsActivity.class);
			} else {
				intent = new Intent(NewShakeActivity.this,
						ShakeRecordsActivity.class);
			}
			startActivityForResult(intent, REQUEST_RECORDS);
			resultPopup.dismiss();
		}
	};
	
	/**
	 * Each resume enables shaking again and fetches the info, which also restarts the countdown
	 * that onPause stopped. A shake that onPause held back asks for its result instead.
	 */
	@Override
	protected void onResume() {
		// A pending draw result is sent at once through message 1, with shaking set true so no new
		// draw starts before it arrives.
		super.onResume();
		if (shakeSensor != null) {
			shakeSensor.register();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		shaking = false;
		visible = true;
		requestShakeInfo();
		if (resultPending) {
			resultPending = false;
			shaking = true;
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onPause() {
		// shaking is forced true so nothing starts a draw while the screen is hidden.
		super.onPause();
		if (shakeSensor != null) {
			shakeSensor.unregister();
		}
		if (soundPool != null) {
			soundPool.stop(streamId);
		}
		shaking = true;
		if (vibrator != null) {
			vibrator.cancel();// 关闭
		}
		handler.removeMessages(2);
		// A waiting message 1 means a draw is still animating: it is cancelled, the animation
		// stopped and the result left for onResume.
		if (handler.hasMessages(1)) {
			handler.removeMessages(1);
			stopShake();
			resultPending = true;
		}
		visible = false;
	}

	@Override
	protected void onDestroy() {
		// Both sound pools are released here; the shake stream is stopped first.
		super.onDestroy();
		if (shakeSensor != null) {
			shakeSensor.unregister();
		}
		if (soundPool != null)
			soundPool.stop(streamId);
		if (soundPool != null)
			soundPool.release();
		if (resultSoundPool != null){
			resultSoundPool.release();
		}
		shaking = true;
		if (vibrator != null) {
			vibrator.cancel();// 关闭
		}
		visible = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 100 re-arms drawing for any request. A successful login refetches the info
		// and removes the login link from the count text.
		if (resultCode == 100) {
			// 重新摇奖
			if (shakeSensor != null) {
				shakeSensor.register();
			}
			shaking = false;
		} else if (requestCode == REQUEST_LOGIN
				&& resultCode == 3) {
			if (shakeSensor != null) {
				requestShakeInfo();
				shakeCountView.setOnClickListener(null);
			}
		}else if (requestCode == REQUEST_RECORDS&& resultCode == 102) {
				requestShakeInfo();
		} 
	}
	
	// 关闭提示框并恢复摇一摇
	private View.OnClickListener retryClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (shakeSensor != null) {
				shakeSensor.register();
			}
			shaking = false;
		}

	};
	    
	// 关闭结果弹窗并恢复摇一摇
	private View.OnClickListener closeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (shakeSensor != null) {
				shakeSensor.register();
			}
			shaking = false;
			resultPopup.dismiss();
		}

	};
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open popup first and only otherwise leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (resultPopup != null&&resultPopup.isShowing()) {
				resultPopup.dismiss();
			}else{
		      finish();
			}
		}
		return false;
	}
	/**
	 * 显示结果popwindow
	 */
	private synchronized void showResultPopup(int type) {

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if ("voice_open".equalsIgnoreCase(voiceFlag)&&type!=0) {
			Integer resultSoundId = ShakeSounds.loadedId(resultSoundIds);
			if (resultSoundId != null) {
				resultSoundPool.play(resultSoundId, 1, 1, 0, 0, (float) 1.2);
			}
		}
		if (!attached) {
			pendingPopup = true;
		} else {
			if (resultPopup != null)
				// 显示在中间
				resultPopup.showAtLocation(getWindow().getDecorView(),
						Gravity.CENTER, 0, 0);
		}
		if (shakeSensor != null) {
			shakeSensor.register();
		}
		shaking = false;
		// The close icon is bound each time a popup is shown, so it always dismisses the popup and
		// re-arms drawing.
		closeWindowButton.setOnClickListener(closeClick);
	}

	@Override
	public void onAttachedToWindow() {
		// Shows a popup that was requested before the window existed, once, and clears the pending
		// flag.
		super.onAttachedToWindow();
		attached = true;
		if (pendingPopup && resultPopup != null) {
			pendingPopup = false;
			resultPopup.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}
	/**
	 * 保存图片
	 */
	private void loadBanner(final String key, final String value) {
		// Works only when the server URL differs from the stored one. It downloads the image,
		// stores the URL and shows the image if it can be read. If not, the default drawable is
		// shown and the stored value is reset, so a later response tries again.
		if (!value.equals(KDLCApplication.instance.getPreference(key))) {
			NetworkUtil.download(value);
			KDLCApplication.instance.setPreference(key, value);
			if (SDCardUtils.readImage(KDLCApplication.instance.getPreference("shake_banner")) != null) {
				bannerView.setBackgroundDrawable(new BitmapDrawable(
						SDCardUtils.readImage(KDLCApplication.instance
								.getPreference("shake_banner"))));
			} else {
				bannerView
						.setBackgroundResource(R.drawable.yao_banner);
				KDLCApplication.instance.setPreference("shake_banner",
						"  ");
			}
		}
	}
}
