/*
 * Runs the member-level centre screen: it fetches the user's level data as JSON and fills a
 * header, an animated level bar, a privilege strip, up to five mission rows with up to four bonus
 * items each, and up to four gift coupons. Loading starts in onResume through loadMemberInfo,
 * which posts loadMemberRunnable; the response goes to memberInfoListener, which fills memberInfo
 * and the views, then calls showLevelUpDialog to draw missions and coupons, reveal the content and
 * maybe show a level-up dialog. Taps on missions and coupons post to the mission or present
 * endpoint; their listeners show a popup or dialog and then load again. The redirectState field is
 * shared by the reward request, the reward popup buttons and back navigation. The dataLoaded flag
 * decides whether the loading and error panels may still replace the content.
 */
package com.solvino.module.userhall.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.MyMemberAdapter;
import com.solvino.koudailicai.domain.MyMemberInfo;
import com.solvino.koudailicai.domain.SignInInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.lib.ui.RoundNetworkImageView;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.AddBankCardActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.ConfirmIdentityActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountVouchersListActivity;
import com.solvino.module.auxiliary.event.CancelEvent;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.main.MainActivity;
import com.solvino.module.userhall.accountcenter.AccountCenterActivity;
import com.solvino.module.userhall.member.bean.MemberGetPresentRequestBean;
import com.solvino.module.userhall.member.bean.PresentBean;
import com.solvino.module.userhall.member.view.LevelUpDialog;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.codec.ToastUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvovo.sdk.component.ui.dailog.OnDialogClickEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员中心
 */
@SuppressLint("HandlerLeak")
public class MyMemberActivty extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface{
	/**重定向类型, 0:普通打开，1：强制注册 」2：强制实名 」3：强制绑卡*/
	public final static String REDIRECT_TYPE = "redirect_type";
	/**
	 * Intent extra key that is declared here but not read anywhere in this class.
	 */
	public final static String TREASURE_TYPE = "treasure_type";
	/**普通打开*/
	private final static int STATE_NONE = 0;
	/**强制注册*/
	private final static int STATE_PENDING = 1;
	/**当前用户的缓存的等级*/
	public final static String MY_MEMBER_LEVEL = "mymemberlevel";
	/**首投标识*/
	public final static String FIRST_FLAG = "firstflag";
	/**
	 * Request code for the AccountCenterActivity launch from the header. onActivityResult acts
	 * only on this code, and only when the result carries a non-empty avatar_path extra.
	 */
	private static final int REQUEST_CODE_AVATAR = 10000;
	/**
	 * Round avatar view. It is loaded once in initViews from the stored avatar URL, and again from
	 * each successful response.
	 */
	private RoundNetworkImageView headImage;
	/**
	 * Image-loader cache key for the avatar URL read from preferences in initViews. parseResponse
	 * removes this key from the bitmap LRU cache when the server reports a higher upload count, so
	 * the old picture is not served again.
	 */
	private String avatarCacheKey;
	private ImageView levelIcon;
	private TextView nickNameText;
	private TextView growthValueText;
	private RelativeLayout privilegeLayout;
	private TextView myPrivilegeText;
	private TextView noDataText;
	private RelativeLayout integralLayout;
	private LinearLayout otherContainer;
	private LinearLayout loadingView;
	/**
	 * Five row containers. Row n shows missions.get(n-1), and showLevelUpDialog reveals only as
	 * many rows as the mission list has entries.
	 */
	private RelativeLayout missionRecordLayout1;
	private RelativeLayout missionRecordLayout2;
	private RelativeLayout missionRecordLayout3;
	private RelativeLayout missionRecordLayout4;
	private RelativeLayout missionRecordLayout5;
	private TextView missionTimeText1;
	private TextView missionTimeText2;
	private TextView missionTimeText3;
	private TextView missionTimeText4;
	private TextView missionTimeText5;
	private RelativeLayout missionClockLayout1;
	private RelativeLayout missionClockLayout2;
	private RelativeLayout missionClockLayout3;
	private RelativeLayout missionClockLayout4;
	private RelativeLayout missionClockLayout5;
	private TextView missionClockText1;
	private TextView missionClockText2;
	private TextView missionClockText3;
	private TextView missionClockText4;
	private TextView missionClockText5;
	private TextView missionAccountText1;
	private TextView missionAccountText2;
	private TextView missionAccountText3;
	private TextView missionAccountText4;
	private TextView missionAccountText5;
	private TextView missionAprText1;
	private TextView missionAprText2;
	private TextView missionAprText3;
	private TextView missionAprText4;
	private TextView missionAprText5;
	/**
	 * Bonus panels, one under each mission row. refreshBonusViews shows panel n only when mission
	 * n-1 has a non-empty bonus list.
	 */
	private RelativeLayout missionTyjLayout1;
	private RelativeLayout missionTyjLayout2;
	private RelativeLayout missionTyjLayout3;
	private RelativeLayout missionTyjLayout4;
	private RelativeLayout missionTyjLayout5;

	/**
	 * Four bonus-name slots for each panel. They are looked up inside their own panel because all
	 * five panels reuse the same child ids.
	 */
	private TextView mission1Product1;
	private TextView mission1Product2;
	private TextView mission1Product3;
	private TextView mission1Product4;
	private TextView mission2Product1;
	private TextView mission2Product2;
	private TextView mission2Product3;
	private TextView mission2Product4;
	private TextView mission3Product1;
	private TextView mission3Product2;
	private TextView mission3Product3;
	private TextView mission3Product4;
	private TextView mission4Product1;
	private TextView mission4Product2;
	private TextView mission4Product3;
	private TextView mission4Product4;
	private TextView mission5Product1;
	private TextView mission5Product2;
	private TextView mission5Product3;
	private TextView mission5Product4;

	/**
	 * Countdown containers for each bonus slot. A slot's container is shown only when that bonus
	 * has status 1.
	 */
	private RelativeLayout mission1ClockLayout1;
	private RelativeLayout mission1ClockLayout2;
	private RelativeLayout mission1ClockLayout3;
	private RelativeLayout mission1ClockLayout4;

	private RelativeLayout mission2ClockLayout1;
	private RelativeLayout mission2ClockLayout2;
	private RelativeLayout mission2ClockLayout3;
	private RelativeLayout mission2ClockLayout4;

	private RelativeLayout mission3ClockLayout1;
	private RelativeLayout mission3ClockLayout2;
	private RelativeLayout mission3ClockLayout3;
	private RelativeLayout mission3ClockLayout4;

	private RelativeLayout mission4ClockLayout1;
	private RelativeLayout mission4ClockLayout2;
	private RelativeLayout mission4ClockLayout3;
	private RelativeLayout mission4ClockLayout4;

	private RelativeLayout mission5ClockLayout1;
	private RelativeLayout mission5ClockLayout2;
	private RelativeLayout mission5ClockLayout3;
	private RelativeLayout mission5ClockLayout4;
	/**
	 * Countdown texts that go with the containers above. They are filled from the bonus
	 * description.
	 */
	private TextView mission1ClockText1;
	private TextView mission1ClockText2;
	private TextView mission1ClockText3;
	private TextView mission1ClockText4;
	private TextView mission2ClockText1;
	private TextView mission2ClockText2;
	private TextView mission2ClockText3;
	private TextView mission2ClockText4;
	private TextView mission3ClockText1;
	private TextView mission3ClockText2;
	private TextView mission3ClockText3;
	private TextView mission3ClockText4;
	private TextView mission4ClockText1;
	private TextView mission4ClockText2;
	private TextView mission4ClockText3;
	private TextView mission4ClockText4;
	private TextView mission5ClockText1;
	private TextView mission5ClockText2;
	private TextView mission5ClockText3;
	private TextView mission5ClockText4;
	/**
	 * Horizontal scroller that wraps the privilege grid. refreshPrivilegeGrid widens the grid past
	 * the screen so extra columns can be scrolled into view.
	 */
	private HorizontalScrollView privilegeScrollView;
	private GridView privilegeGridView;
	private RelativeLayout errNetLayout;
	private TextView retryText;
	private TextView networkErrorText;
	/**
	 * The only assignment of memberInfo, so it is non-null for the whole activity. Each response
	 * overwrites its fields in place and does not replace the object.
	 */
	private MyMemberInfo memberInfo = new MyMemberInfo();
	private MyMemberAdapter privilegeAdapter;
	private ScrollView contentScrollView;
	/**
	 * List declared here; no method in this class reads or fills it.
	 */
	private ArrayList<SignInInfo> signInList = new ArrayList<SignInInfo>();
	private SignInConfirmPopup shareDialog;
	/**
	 * Starts from the REDIRECT_TYPE extra. onMissionClick overwrites it with 1, 2, 3 or 12
	 * (STATE_PENDING plus 0, 1, 2 or 11) just before a reward request, so that rewardListener and
	 * the popup button know which reward came back. A value of STATE_PENDING also sends the back
	 * key and title back button to MainActivity.
	 */
	private int redirectState = STATE_NONE;
	/**
	 * Text taken from first_capacity.desc. showLevelUpDialog shows it once, and only while the
	 * first-investment flag for this uid is set.
	 */
	private String firstCapacityDesc;
	private RelativeLayout couponLayout;
	private RelativeLayout couponContainer;
	private TextView presentTimesText;
	private TextView presentTipText;
	private TextView presentTitleText;
	/**
	 * Gift list rebuilt from present_config on each successful load. When that array is missing or
	 * empty, the list keeps its previous entries.
	 */
	private List<PresentBean> presentList;
	private int progressValue = 0;//当前的成员等级进度条进去的百分比
	private String presentUrl;
	private TextView integralValueText;
	/**
	 * The level_up object from the latest response, or null when absent. It is read only by
	 * showLevelUpDialog.
	 */
	private JSONObject levelUpInfo;
	private RelativeLayout giftLayout;
	private ProgressBar levelProgressBar;// 等级vip进度条
	/**
	 * Level last stored for this uid, or -1 when nothing is stored. A value of 0 or more both adds
	 * ?level= to the request and allows the level-up dialog.
	 */
	private int cachedLevel;
	private RealNameRewardPopup rewardPopup;
	private RedPacketGiftPopup redPacketPopup;
	private String homeUrl;// 会员等级中心接口
	private String signInUrl;// 签到链接
	private String missionUrl;// 完成任务接口
	/**
	 * Once showContent sets this to true, showLoading and showError return without doing anything.
	 * A later failed reload therefore leaves the content that was already drawn on screen.
	 */
	private boolean dataLoaded;
	/**
	 * Starts true in initViews, so the first onResume does the first load. Navigation handlers set
	 * it again so that coming back to this screen reloads.
	 */
	private boolean needRefresh;// 是否需要刷新
	/**
	 * Screen size in pixels. It is read as a string preference in initViews and used to size the
	 * coupon columns and the privilege grid.
	 */
	private int screenWidth;// 设备宽带px
	private int screenHeight;// 设备高度px
	/**
	 * Container for the level icon, avatar and nickname. The whole block opens the account centre
	 * for a result.
	 */
	private RelativeLayout levelHeadLayout;// 等级+头像+昵称
	/**增长进度条进度*/
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message advances the bar by one point and posts the next message straight away,
			// so the bar climbs to percent * 100. For example, a percent of 0.37 runs 37 steps.
			// progressValue is reset to 0 whenever a new percent arrives, so the bar climbs again
			// from zero to the new value. Message 0 drives
			// the primary progress and message 1 drives the secondary progress.
			switch (msg.what) {
			case 0:
				// 一般会员进度
				if (memberInfo != null&&progressValue < memberInfo.getPercent() * 100) {
					progressValue++;
					 levelProgressBar.setProgress(progressValue);
					Message message = progressHandler.obtainMessage();
					message.what = 0;
					progressHandler.sendMessage(message);
				}
				break;
			case 1:
				// VIP会员进度
				if (memberInfo != null&&progressValue < memberInfo.getPercent() * 100) {
					progressValue++;
					levelProgressBar.setSecondaryProgress(progressValue);
					Message message = progressHandler.obtainMessage();
					message.what = 1;
					progressHandler.sendMessage(message);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	// 确认后领取礼包
	private View.OnClickListener presentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			ScreenUtil.showDialog(MyMemberActivty.this, 0, "提示", "你确定要领取吗?", "取消",
					"领取", new OnDialogClickEvent() {
						@Override
						public void onConfirm() {
							requestPresent(((PresentBean)view.getTag()).getId());
						}

						@Override
						public void onCancel() {

						}
					});
		}
	};
	/**
	 * Order matters here. initViews must run before bindClickListeners because the listeners
	 * attach to views that initViews looks up. No request is sent from onCreate; the first load
	 * happens in onResume because initViews sets needRefresh.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymember);
		readArguments();
		initTitleBar();
		initViews();
		bindClickListeners();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * Reads the redirect type and the four endpoint URLs. Config values are read by numeric key
	 * only when the application config is ready, and any URL still empty afterwards falls back to
	 * a fixed default. Each URL is checked on its own, so a partial config mixes configured and
	 * default endpoints.
	 */
	private void readArguments() {
		// 0 is STATE_NONE. A missing extra therefore means a normal open, where the back actions
		// just finish the activity.
		redirectState = getIntent().getIntExtra(REDIRECT_TYPE, 0);
		// 读取会员中心首页接口
		if (KDLCApplication.instance.isConfigReady()) {
			homeUrl = KDLCApplication.instance.getGlobalConfigValue(118);
			signInUrl =KDLCApplication.instance.getGlobalConfigValue(120);
			missionUrl = KDLCApplication.instance.getGlobalConfigValue(123);
			presentUrl = KDLCApplication.instance.getGlobalConfigValue(291);
		}

		// 如果会员中心接口为空，使用默认配置
		if (StringUtil.isEmpty(homeUrl)) {
			homeUrl = "https://deposit.example/user-level/home";
		}
		
		// 如果会员中心签到接口为空，使用默认配置
		if (StringUtil.isEmpty(signInUrl)) {
			signInUrl = "https://deposit.example/user-level/sign-in";
		}

		// 如果会员中心任务接口为空，使用默认配置
		if (StringUtil.isEmpty(missionUrl)) {
			missionUrl = "https://deposit.example/user-level/get-mission-integral";
		}

		// 如果会员中心领取礼包接口为空，使用默认配置
		if (StringUtil.isEmpty(presentUrl)) {
			presentUrl = "https://deposit.example/user-level/receive-present";
		}
	}

	/**
	 * Sets up both title buttons. The back button repeats the onKeyDown rule: if redirectState is
	 * STATE_PENDING it opens MainActivity with CLEAR_TOP and toFragment 3, otherwise it finishes.
	 */
	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.mymembertitle);
		titleView.setTitle("会员中心");
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {// 强制注册进入时返回首页，否则关闭当前页面
				if (STATE_PENDING == redirectState) {
					Intent intent = new Intent(MyMemberActivty.this,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("toFragment", 3);
					startActivity(intent);
				} else {
					finish();
				}
			}
		});

		// memberInfo is never null, so the help button is always added. The rule_page URL is read
		// when the button is clicked, so it holds whatever the latest response set; before the
		// first response it holds what a fresh MyMemberInfo has.
		if (null != memberInfo) {
			titleView
					.setRightImageButton(R.drawable.selftcenter_lastday_help);
			titleView.showRightButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTracker.onEvent(MyMemberActivty.this,
							"App_Rule_Description_Click", "会员中心会员等级说明");
					Intent intent = new Intent(MyMemberActivty.this,
							WebViewActivity.class);
					intent.putExtra("title", "会员等级说明");
					intent.putExtra("url", memberInfo.getRule_page());
					startActivity(intent);
				}
			});
		}

	}
	// 初始化控件
	private void initViews() {
		// Finds every view and sizes the coupon cells, then shows the loading panel. No data is
		// requested here.
		levelProgressBar = (ProgressBar) findViewById(R.id.member_progress);
		dataLoaded = false;
		needRefresh = true;
		// 屏幕宽度
		screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
		levelHeadLayout = (RelativeLayout) findViewById(R.id.level_head_img);
		headImage = (RoundNetworkImageView) findViewById(R.id.headImg);
		levelIcon = (ImageView) findViewById(R.id.level_icon);

		nickNameText = (TextView) findViewById(R.id.nickName);
		growthValueText = (TextView) findViewById(R.id.growthValue);

		privilegeLayout = (RelativeLayout) findViewById(R.id.rl_privilege);
		myPrivilegeText = (TextView) findViewById(R.id.myPrivilege);
		noDataText = (TextView) findViewById(R.id.nodata);
		integralLayout = (RelativeLayout) findViewById(R.id.rl_integral);

		contentScrollView = (ScrollView) findViewById(R.id.accountremainrefreshroot);
		privilegeScrollView = (HorizontalScrollView) findViewById(R.id.ll_privilege);
		privilegeGridView = (GridView) findViewById(R.id.gridView);

		missionTimeText1 = (TextView) findViewById(R.id.missionTime1);
		missionTimeText2 = (TextView) findViewById(R.id.missionTime2);
		missionTimeText3 = (TextView) findViewById(R.id.missionTime3);
		missionTimeText4 = (TextView) findViewById(R.id.missionTime4);
		missionTimeText5 = (TextView) findViewById(R.id.missionTime5);

		missionClockLayout1 = (RelativeLayout) findViewById(R.id.rlMissionClockView1);
		missionClockLayout2 = (RelativeLayout) findViewById(R.id.rlMissionClockView2);
		missionClockLayout3 = (RelativeLayout) findViewById(R.id.rlMissionClockView3);
		missionClockLayout4 = (RelativeLayout) findViewById(R.id.rlMissionClockView4);
		missionClockLayout5 = (RelativeLayout) findViewById(R.id.rlMissionClockView5);
		missionClockText1 = (TextView) findViewById(R.id.missonclockview1);
		missionClockText2 = (TextView) findViewById(R.id.missonclockview2);
		missionClockText3 = (TextView) findViewById(R.id.missonclockview3);
		missionClockText4 = (TextView) findViewById(R.id.missonclockview4);
		missionClockText5 = (TextView) findViewById(R.id.missonclockview5);

		missionAccountText1 = (TextView) findViewById(R.id.missionAccount1);
		missionAccountText2 = (TextView) findViewById(R.id.missionAccount2);
		missionAccountText3 = (TextView) findViewById(R.id.missionAccount3);
		missionAccountText4 = (TextView) findViewById(R.id.missionAccount4);
		missionAccountText5 = (TextView) findViewById(R.id.missionAccount5);

		missionAprText1 = (TextView) findViewById(R.id.missionApr1);
		missionAprText2 = (TextView) findViewById(R.id.missionApr2);
		missionAprText3 = (TextView) findViewById(R.id.missionApr3);
		missionAprText4 = (TextView) findViewById(R.id.missionApr4);
		missionAprText5 = (TextView) findViewById(R.id.missionApr5);

		missionTyjLayout1 = (RelativeLayout) findViewById(R.id.missionTyj1);
		missionTyjLayout2 = (RelativeLayout) findViewById(R.id.missionTyj2);
		missionTyjLayout3 = (RelativeLayout) findViewById(R.id.missionTyj3);
		missionTyjLayout4 = (RelativeLayout) findViewById(R.id.missionTyj4);
		missionTyjLayout5 = (RelativeLayout) findViewById(R.id.missionTyj5);

		missionRecordLayout1 = (RelativeLayout) findViewById(R.id.missionRecord1);
		missionRecordLayout2 = (RelativeLayout) findViewById(R.id.missionRecord2);
		missionRecordLayout3 = (RelativeLayout) findViewById(R.id.missionRecord3);
		missionRecordLayout4 = (RelativeLayout) findViewById(R.id.missionRecord4);
		missionRecordLayout5 = (RelativeLayout) findViewById(R.id.missionRecord5);

		// Each lookup is scoped to its own bonus panel, because productName, rlClockView and
		// clockview ids repeat in all five panels.
		mission1Product1 = (TextView) missionTyjLayout1.findViewById(R.id.productName1);
		mission1Product2 = (TextView) missionTyjLayout1.findViewById(R.id.productName2);
		mission1Product3 = (TextView) missionTyjLayout1.findViewById(R.id.productName3);
		mission1Product4 = (TextView) missionTyjLayout1.findViewById(R.id.productName4);
		mission2Product1 = (TextView) missionTyjLayout2.findViewById(R.id.productName1);
		mission2Product2 = (TextView) missionTyjLayout2.findViewById(R.id.productName2);
		mission2Product3 = (TextView) missionTyjLayout2.findViewById(R.id.productName3);
		mission2Product4 = (TextView) missionTyjLayout2.findViewById(R.id.productName4);
		mission3Product1 = (TextView) missionTyjLayout3.findViewById(R.id.productName1);
		mission3Product2 = (TextView) missionTyjLayout3.findViewById(R.id.productName2);
		mission3Product3 = (TextView) missionTyjLayout3.findViewById(R.id.productName3);
		mission3Product4 = (TextView) missionTyjLayout3.findViewById(R.id.productName4);
		mission4Product1 = (TextView) missionTyjLayout4.findViewById(R.id.productName1);
		mission4Product2 = (TextView) missionTyjLayout4.findViewById(R.id.productName2);
		mission4Product3 = (TextView) missionTyjLayout4.findViewById(R.id.productName3);
		mission4Product4 = (TextView) missionTyjLayout4.findViewById(R.id.productName4);
		mission5Product1 = (TextView) missionTyjLayout5.findViewById(R.id.productName1);
		mission5Product2 = (TextView) missionTyjLayout5.findViewById(R.id.productName2);
		mission5Product3 = (TextView) missionTyjLayout5.findViewById(R.id.productName3);
		mission5Product4 = (TextView) missionTyjLayout5.findViewById(R.id.productName4);

		mission1ClockLayout1 = (RelativeLayout) missionTyjLayout1.findViewById(R.id.rlClockView1);
		mission1ClockLayout2 = (RelativeLayout) missionTyjLayout1.findViewById(R.id.rlClockView2);
		mission1ClockLayout3 = (RelativeLayout) missionTyjLayout1.findViewById(R.id.rlClockView3);
		mission1ClockLayout4 = (RelativeLayout) missionTyjLayout1.findViewById(R.id.rlClockView4);

		mission2ClockLayout1 = (RelativeLayout) missionTyjLayout2.findViewById(R.id.rlClockView1);
		mission2ClockLayout2 = (RelativeLayout) missionTyjLayout2.findViewById(R.id.rlClockView2);
		mission2ClockLayout3 = (RelativeLayout) missionTyjLayout2.findViewById(R.id.rlClockView3);
		mission2ClockLayout4 = (RelativeLayout) missionTyjLayout2.findViewById(R.id.rlClockView4);

		mission3ClockLayout1 = (RelativeLayout) missionTyjLayout3.findViewById(R.id.rlClockView1);
		mission3ClockLayout2 = (RelativeLayout) missionTyjLayout3.findViewById(R.id.rlClockView2);
		mission3ClockLayout3 = (RelativeLayout) missionTyjLayout3.findViewById(R.id.rlClockView3);
		mission3ClockLayout4 = (RelativeLayout) missionTyjLayout3.findViewById(R.id.rlClockView4);

		mission4ClockLayout1 = (RelativeLayout) missionTyjLayout4.findViewById(R.id.rlClockView1);
		mission4ClockLayout2 = (RelativeLayout) missionTyjLayout4.findViewById(R.id.rlClockView2);
		mission4ClockLayout3 = (RelativeLayout) missionTyjLayout4.findViewById(R.id.rlClockView3);
		mission4ClockLayout4 = (RelativeLayout) missionTyjLayout4.findViewById(R.id.rlClockView4);

		mission5ClockLayout1 = (RelativeLayout) missionTyjLayout5.findViewById(R.id.rlClockView1);
		mission5ClockLayout2 = (RelativeLayout) missionTyjLayout5.findViewById(R.id.rlClockView2);
		mission5ClockLayout3 = (RelativeLayout) missionTyjLayout5.findViewById(R.id.rlClockView3);
		mission5ClockLayout4 = (RelativeLayout) missionTyjLayout5.findViewById(R.id.rlClockView4);

		mission1ClockText1 = (TextView) missionTyjLayout1.findViewById(R.id.clockview1);
		mission1ClockText2 = (TextView) missionTyjLayout1.findViewById(R.id.clockview2);
		mission1ClockText3 = (TextView) missionTyjLayout1.findViewById(R.id.clockview3);
		mission1ClockText4 = (TextView) missionTyjLayout1.findViewById(R.id.clockview4);

		mission2ClockText1 = (TextView) missionTyjLayout2.findViewById(R.id.clockview1);
		mission2ClockText2 = (TextView) missionTyjLayout2.findViewById(R.id.clockview2);
		mission2ClockText3 = (TextView) missionTyjLayout2.findViewById(R.id.clockview3);
		mission2ClockText4 = (TextView) missionTyjLayout2.findViewById(R.id.clockview4);

		mission3ClockText1 = (TextView) missionTyjLayout3.findViewById(R.id.clockview1);
		mission3ClockText2 = (TextView) missionTyjLayout3.findViewById(R.id.clockview2);
		mission3ClockText3 = (TextView) missionTyjLayout3.findViewById(R.id.clockview3);
		mission3ClockText4 = (TextView) missionTyjLayout3.findViewById(R.id.clockview4);

		mission4ClockText1 = (TextView) missionTyjLayout4.findViewById(R.id.clockview1);
		mission4ClockText2 = (TextView) missionTyjLayout4.findViewById(R.id.clockview2);
		mission4ClockText3 = (TextView) missionTyjLayout4.findViewById(R.id.clockview3);
		mission4ClockText4 = (TextView) missionTyjLayout4.findViewById(R.id.clockview4);

		mission5ClockText1 = (TextView) missionTyjLayout5.findViewById(R.id.clockview1);
		mission5ClockText2 = (TextView) missionTyjLayout5.findViewById(R.id.clockview2);
		mission5ClockText3 = (TextView) missionTyjLayout5.findViewById(R.id.clockview3);
		mission5ClockText4 = (TextView) missionTyjLayout5.findViewById(R.id.clockview4);

		// The adapter is built over the privilege list memberInfo holds at this point.
		// parseResponse later calls setUserPrivileges and then notifyDataSetChanged.
		privilegeAdapter = new MyMemberAdapter(MyMemberActivty.this,
				R.layout.activity_mymember_item,
				memberInfo.getUserPrivileges());
		privilegeGridView.setAdapter(privilegeAdapter);
		// Does nothing until the privilege list has at least one entry, so before the first
		// response the grid keeps its layout defaults.
		refreshPrivilegeGrid();

		// The inflated loading view is placed in otherContainer. showLoading and showContent then
		// switch that container's visibility and do not add or remove the view again.
		loadingView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.loading_view, null);
		otherContainer = (LinearLayout) findViewById(R.id.other_container);
		otherContainer.addView(loadingView);
		errNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		retryText = (TextView) findViewById(R.id.networkload);
		networkErrorText = (TextView) findViewById(R.id.networktext);
		// Retry first shows the loading panel, then reloads. showLoading has no effect once
		// content has been drawn.
		retryText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				loadMemberInfo();
			}
		});
		giftLayout = (RelativeLayout) findViewById(R.id.rl_git_privilege);

		headImage.setDefaultImageResId(R.drawable.toux_default);
		headImage.setErrorImageResId(R.drawable.toux_default);
		// 缓存头像完整key
		avatarCacheKey = headImage.getCacheKey(StringUtil.isEmpty(KDLCApplication.instance
				.getPreference("avatar_url"
						+ KDLCApplication.instance.getPreference("username")))
				|| StringUtil.isEmpty(KDLCApplication.instance
						.getPreference("avatar_url"
								+ KDLCApplication.instance
										.getPreference("username"))) ? "http://"
				: KDLCApplication.instance.getPreference("avatar_url"
						+ KDLCApplication.instance.getPreference("username")));

		// Same source as the cache key above, so the key stored in avatarCacheKey matches the URL
		// this view loads.
		headImage.setImageUrl(StringUtil.isEmpty(KDLCApplication.instance
				.getPreference("avatar_url"
						+ KDLCApplication.instance.getPreference("username")))
				|| StringUtil.isEmpty(KDLCApplication.instance
						.getPreference("avatar_url"
								+ KDLCApplication.instance
										.getPreference("username"))) ? "http://"
				: KDLCApplication.instance.getPreference("avatar_url"
						+ KDLCApplication.instance.getPreference("username")),
				RequestManager.getImageLoader());

		couponContainer = (RelativeLayout)findViewById(R.id.rl_coupon);
		presentTimesText = (TextView)findViewById(R.id.myPrivilegeMsg);

		// Each coupon column gets half of the screen width minus 2×23dp, and its text and button
		// share it 80/20. Example: screenWidth 1080 with dpToPx(46) = 138 gives useWidth
		// (1080-138)/2 = 471, priceWidth scaleSize(376.8) and tipsWidth scaleSize(94.2), each cast
		// to int.
		final int useWidth = (screenWidth - StringUtil.dpToPx(this,23*2)) / 2;
		int priceWidth = (int)StringUtil.scaleSize(useWidth*0.8);
		int tipsWidth = (int)StringUtil.scaleSize(useWidth*0.2);
		integralValueText = (TextView)findViewById(R.id.tv_shuzhi);
		if(couponContainer.getChildCount() > 0){
			//按屏幕宽度为各子控件设置宽度
			for (int i = 0; i < couponContainer.getChildCount(); i++) {
				// The cast of each coupon cell to RelativeLayout sits outside the try block. Only
				// the lookups of its first two children as TextViews are caught, logged and
				// skipped for that cell.
				RelativeLayout child = (RelativeLayout) couponContainer.getChildAt(i);
				try {
					TextView textView = (TextView) child.getChildAt(0);
					RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams)textView.getLayoutParams();
					params.width = priceWidth;
					textView.setLayoutParams(params);

					TextView valueText = (TextView)child.getChildAt(1);
					RelativeLayout.LayoutParams valueParams =  (RelativeLayout.LayoutParams)valueText.getLayoutParams();
					valueParams.width = tipsWidth;
					valueText.setLayoutParams(valueParams);
				}catch (Exception e){
					Logger.d("初始化子控件出错");
					e.printStackTrace();
				}

			}
		}

		// dataLoaded is still false here, so this shows the loading panel and hides the content
		// and error panels.
		showLoading();

	}

	/**
	 * Attaches a confirm dialog to a coupon cell and uses that coupon's own tips text as the
	 * message. On confirm, the PresentBean id stored in the clicked view's tag is sent, so the
	 * caller must call setTag before the user can tap.
	 */
	private void bindPresentButton(View button,final String message){
		if(button != null){
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					//弹出确认窗，确认领取
					ScreenUtil.showDialog(MyMemberActivty.this, 0, "提示", message, "取消",
							"领取", new OnDialogClickEvent() {
								@Override
								public void onConfirm() {
									requestPresent(((PresentBean)view.getTag()).getId());
								}

								@Override
								public void onCancel() {

								}
							});

				}
			});
		}
	}

	/**
	 * Sends the voucher id to presentUrl. On success it dismisses the loading indicator and
	 * reloads the member data first. It then, only if the activity is not finishing, shows the
	 * server's result text with a button that opens the voucher list. On failure it shows the
	 * error message as a toast.
	 */
	private void requestPresent(String couponId){
		MemberGetPresentRequestBean presentRequestBean = new MemberGetPresentRequestBean();
		// String concatenation turns the id into text for the request bean.
		presentRequestBean.setVoucher_id(""+couponId);
		getApiClient().sendRequest(presentUrl, presentRequestBean, new HttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				ScreenUtil.dismissLoading();
				loadMemberInfo();
				if(!isFinishing()){
					ScreenUtil.showDialog(MyMemberActivty.this, R.drawable.icon_member_coupon,null, result, "取消",
							"查看", new OnDialogClickEvent() {
								@Override
								public void onConfirm() {
									MyMemberActivty.this.context.startActivity(new Intent(MyMemberActivty.this.context, AccountVouchersListActivity.class));
								}

								@Override
								public void onCancel() {

								}
							});
				}

			}

			@Override
			public void onFailure(HttpError error) {
				ScreenUtil.dismissLoading();
				ToastUtil.showToast(MyMemberActivty.this,error.getMessage());
			}
		});
	}

	/**
	 * Registers this activity as the error interface first, so that errors reported by the
	 * inherited error listener reach showNoNetwork or showErrReq. It then posts loadMemberRunnable
	 * to the inherited handler, so the request runs on a later turn of the message loop and not
	 * inside the caller.
	 */
	private void loadMemberInfo() {
		httpErrorListener.setErrInterface(this);
		handler.post(loadMemberRunnable);
	}

	/**
	 * Wires the header and nickname to the account centre, the privilege row to the privilege
	 * list, the integral row to the task hall and the level bar to the growth page. A tap on any
	 * grid item calls privilegeLayout.performClick, so it opens the same privilege screen.
	 */
	private void bindClickListeners() {
		// 头像昵称
		levelHeadLayout.setOnClickListener(headClickListener);
		nickNameText.setOnClickListener(nickNameClickListener);
		// 服务特权
		privilegeLayout.setOnClickListener(privilegeClickListener);
		// 成长值
		integralLayout.setOnClickListener(taskClickListener);
		levelProgressBar.setOnClickListener(growthClickListener);

		privilegeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击特权项跳转到服务特权
				privilegeLayout.performClick();
			}
		});
	}

	/**
	 * Reads the cached level for the current uid on every load. Example: a stored level of 3
	 * requests homeUrl?level=3, and -1 requests homeUrl with no query. The value stays in
	 * cachedLevel for showLevelUpDialog.
	 */
	private Runnable loadMemberRunnable = new Runnable() {
		@Override
		public void run() {
			// 读取当前用户最新的缓存等级
			cachedLevel = PreferenceHelper.getInstance().getInt(MY_MEMBER_LEVEL + KDLCApplication.instance.getPreference("uid"), -1);
			String url = homeUrl;
			if (cachedLevel >= 0) {
				Logger.d("===本地有该用户的等级缓存="+ cachedLevel);
				url = homeUrl + "?level=" + cachedLevel;
			}
			// 请求接口获取最新的身份等级中心
			requestJson(url, memberInfoListener);
		}
	};

	/**
	 * A successful response fills memberInfo and the header, progress bar, privilege strip and
	 * present list, then hands off to showLevelUpDialog. Code -2 opens the session-expired dialog.
	 * Any other code, or any JSONException from a required key, leads to showErrReq.
	 */
	@SuppressLint("NewApi")
	private Response.Listener<JSONObject> memberInfoListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			parseResponse(response);
		}
		public void parseResponse(JSONObject response) {
			try {
				// A CancelEvent is posted on the EventBus for every response, before the code is
				// checked.
				EventBus.getDefault().post(new CancelEvent());
				if (response.getInt("code") == 0) {
					// cur_level uses optInt with default -1. A response without a level therefore
					// leaves memberInfo below 0, and showLevelUpDialog then skips storing the
					// level.
					JSONObject userLevelJSONObject = response.getJSONObject("user_level");
					// 用户等级
					memberInfo.setCur_level(userLevelJSONObject.optInt("cur_level", -1));
					// 下一等级所需积分
					memberInfo.setNext_integral(userLevelJSONObject.optString("next_integral"));
					// 用户当前积分
					memberInfo.setCur_integral(userLevelJSONObject.optString("cur_integral"));
					// 还差下次积分
					memberInfo.setDif_integral(userLevelJSONObject.optString("dif_integral"));
					// 用户手机号
					memberInfo.setUser_phone(userLevelJSONObject.optString("user_phone"));
					// 头像
					memberInfo.setAvatar_img(userLevelJSONObject.optString("avatar_img"));
					// 用户特权总数
					memberInfo.setUser_privilege_count(response.optString("user_privilege_count"));
					// 今日签到(0为未签到 | 1为已签到)
					memberInfo.setIs_sign(response.optInt("is_sign"));
					// 会员等级说明URL
					memberInfo.setRule_page(response.optString("rule_page"));

					// 解析首投后返回
					JSONObject firstCapacity = response.optJSONObject("first_capacity");
					// firstCapacityDesc is overwritten only when first_capacity is present.
					// Without it, the previous text remains.
					if (null != firstCapacity) {
						firstCapacityDesc = firstCapacity.optString("desc");
					}
					// 上传次数变化时清除旧头像缓存
					if (!StringUtil.isEmpty(memberInfo.getAvatar_img())&& memberInfo.getAvatar_img().startsWith("http")) {
						// Eviction happens only when upload_count is greater than the value
						// StringUtil.uploadCount(true, …) returns. Both the Volley disk cache
						// entry for the URL and the bitmap LRU entry under avatarCacheKey are
						// removed, so the next setImageUrl fetches the new picture.
						if(response.optInt("upload_count") > StringUtil.uploadCount(true, response.optInt("upload_count"))){
							RequestManager.getRequestQueue().getCache().remove(memberInfo.getAvatar_img());
							RequestManager.getBitmapLruCache().remove(avatarCacheKey);
						}
					} else {
						memberInfo.setAvatar_img("http://");
					}
					// Passes the new upload_count to StringUtil.uploadCount with false, whatever
					// branch ran above.
					StringUtil.uploadCount(false, response.optInt("upload_count"));
					headImage.setImageUrl(memberInfo.getAvatar_img(),RequestManager.getImageLoader());
					// Stores the avatar URL under avatar_url plus the username, so the next
					// initViews can show it before any response arrives.
					KDLCApplication.instance.setPreference("avatar_url"+ KDLCApplication.instance.getPreference("username"),memberInfo.getAvatar_img());
					// 当前进度百分比
					if(memberInfo.getPercent()!=(float) userLevelJSONObject.getDouble("percent")){
						memberInfo.setPercent((float) userLevelJSONObject.getDouble("percent"));
						// Reset to 0 so the handler climbs from empty to the new percent. Example:
						// 0.37 after 0.80 runs 37 steps from zero rather than going down.
						progressValue = 0;
						// The first step waits for a global layout pass of the bar, and the
						// listener removes itself after its first callback, so each percent change
						// starts one animation.
						levelProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// Levels below 6 animate the primary progress; level 6 and above
								// animate the secondary progress.
								if (memberInfo.getCur_level()<6) {
									Message msg = progressHandler.obtainMessage();
									msg.what = 0;// 一般会员
									progressHandler.sendMessage(msg);
								} else {
									Message msg = progressHandler.obtainMessage();
									msg.what = 1;// VIP会员
									progressHandler.sendMessage(msg);
								}
								// removeGlobalOnLayoutListener is used below Jelly Bean because
								// removeOnGlobalLayoutListener only exists from API 16.
								if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
									levelProgressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								} else {
									levelProgressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								}

							}
						});

					}


					//用户等级对应图标
					levelIcon.setImageResource(StringUtil.levelIconRes(userLevelJSONObject.optInt("cur_level")));

					// 当前用户昵称暂用手机号
					nickNameText.setText(userLevelJSONObject.getString("user_phone"));
					// From level 10 the growth line shows a fixed congratulation and only the
					// current integral. Below 10 it shows the points still missing and the next
					// level number, plus current/next integral.
					if(userLevelJSONObject.optInt("cur_level") >= 10){
						growthValueText.setText("恭喜袋王升级至VIP10");
						integralValueText.setText(userLevelJSONObject.getString("cur_integral"));
					}else{
						// 升级所需要的积分
						SpannableString sp = new SpannableString( "还差" + userLevelJSONObject.getString("dif_integral")+ "点成长值升级至VIP"+ (userLevelJSONObject.optInt("cur_level") + 1)+ "级");
						// The red span starts at index 2, just after the two-character prefix, and
						// covers the dif_integral text. Example: dif_integral "120" colours
						// indexes 2 to 5, which is exactly "120".
						sp.setSpan(new ForegroundColorSpan(Color.RED), 2, userLevelJSONObject.getString("dif_integral").length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						growthValueText.setText(sp);
						// Example: cur_integral 380 and next_integral 500 display as "380/500".
						integralValueText.setText(userLevelJSONObject.getString("cur_integral") + "/" + userLevelJSONObject.optString("next_integral"));
					}

					// 特权个数
					// 设置服务特权
					SpannableString sp = new SpannableString("服务特权 共"+ response.getString("user_privilege_count") + "项");
					sp.setSpan(new ForegroundColorSpan(0xff666666), 5,sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new RelativeSizeSpan(0.8f), 5, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					myPrivilegeText.setText(sp);

					// user_privilege is read with getJSONArray, so a response without it throws
					// and ends in showErrReq. mission_list below is optional.
					JSONArray userPrivilege = response.getJSONArray("user_privilege");
					memberInfo.setUserPrivileges(userPrivilege);
					// 用户任务列表
					JSONArray missionList = response.optJSONArray("mission_list");
					if (null != missionList) {
						memberInfo.setUserMissions(missionList);
					}
					// 刷新特权列表显示
					refreshPrivilegeGrid();
					// refreshPrivilegeGrid runs first so the grid has its new width and column
					// count before the adapter redraws its items.
					privilegeAdapter.notifyDataSetChanged();
					JSONArray mPresentConfig = response.optJSONArray("present_config");
					// The list is cleared and refilled only when present_config has entries, so a
					// response with an empty array keeps the previous coupons on screen.
					if (null != mPresentConfig && mPresentConfig.length() > 0) {
						if (presentList == null) {
							presentList = new ArrayList<PresentBean>();
						}else{
							presentList.clear();
						}
						for (int i = 0; i < mPresentConfig.length(); i++) {
							// Each present_config element must be a JSON object; the cast fails on
							// any other element type.
							JSONObject itemObject = (JSONObject) mPresentConfig.get(i);
							PresentBean present = new PresentBean();
							present.setBtn(itemObject.optString("btn"));
							present.setTitle(itemObject.optString("title"));
							present.setId(itemObject.optString("id"));
							present.setMsg_1(itemObject.optString("msg_1"));
							present.setMsg_2(itemObject.optString("msg_2"));
							present.setDeduction(itemObject.optString("deduction"));
							present.setTips(itemObject.optString("tips"));
							presentList.add(present);
						}
					}

					// The leading space separates the count from the label in front of it.
					presentTimesText.setText(" "+response.optString("present_times"));
					// 升级弹窗
					levelUpInfo = response.optJSONObject("level_up");
					// 刷新任务、现金券及升级弹窗
					showLevelUpDialog();
				} else if ((response.getInt("code") == -2)) {
					// The session-expired dialog is stored in loadingDialog. The screen keeps
					// showing the loading panel, because neither showContent nor showErrReq runs
					// on this path.
					loadingDialog = DialogUtils.showSessionExpiredDialog(MyMemberActivty.this);
				} else {
					// Other error codes show the server message and also call showErrReq. That
					// call only changes the panels if no content has been shown yet.
					loadingDialog = DialogUtils.showExitDialog(MyMemberActivty.this, response.optString("message"));
					showErrReq();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showErrReq();
			}

		}
	};

	// -------------------------------------------事件监听----------------------------------------------
	// 进入个人中心，点击头像
	private OnClickListener headClickListener = new OnClickListener() {
		// Started for a result so onActivityResult can show the newly chosen avatar straight away.
		// needRefresh makes the return reload the server data.
		@Override
		public void onClick(View v) {
			EventTracker.onEvent(MyMemberActivty.this,
					"Level_Center_Click_Sculpture_NickName");
			Intent intent = new Intent(MyMemberActivty.this,
					AccountCenterActivity.class);
			startActivityForResult(intent, REQUEST_CODE_AVATAR);
			needRefresh = true;
		}
	};
	// 选择昵称
	private OnClickListener nickNameClickListener = new OnClickListener() {
		// Uses the same tracking event and target as the header click but does not ask for a
		// result, so only the reload on return updates this screen.
		@Override
		public void onClick(View v) {
			EventTracker.onEvent(MyMemberActivty.this,
					"Level_Center_Click_Sculpture_NickName");
			Intent intent = new Intent(MyMemberActivty.this, AccountCenterActivity.class);
			startActivity(intent);
			needRefresh = true;
		}
	};
	// 进入成长值中心
	private OnClickListener growthClickListener = new OnClickListener() {
		// Opens the growth page without setting needRefresh, so returning from it does not reload.
		@Override
		public void onClick(View v) {
			EventTracker.onEvent(MyMemberActivty.this,
					"Level_Center_Click_GrowthValue");
			Intent intent = new Intent(MyMemberActivty.this,GrowthValueActivity.class);
			startActivity(intent);
		}
	};
	// 查看服务特权
	private OnClickListener privilegeClickListener = new OnClickListener() {
		// Passes the privilege count and current level to the privilege screen. Integer.valueOf
		// needs the stored count to be a numeric string, otherwise NumberFormatException is
		// thrown.
		@Override
		public void onClick(View v) {
			EventTracker.onEvent(MyMemberActivty.this,
					"Level_Center_More_Privilege");
			Intent intent = new Intent();

			if (null != memberInfo) {
				intent.putExtra("privilege_count", Integer.valueOf(memberInfo.getUser_privilege_count()));
				intent.putExtra("current_level", memberInfo.getCur_level());
			}

			// 根据Android版本选择加载哪个我的特权界面
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Honeycomb and later get MyPriviledgeActivity; older releases get
				// MyPriviledgeActivityLowVersion.
				intent.setClass(MyMemberActivty.this,MyPriviledgeActivity.class);
			} else {
				intent.setClass(MyMemberActivty.this,MyPriviledgeActivityLowVersion.class);
			}
			startActivity(intent);
		}
	};
	// 进入任务中心
	private OnClickListener taskClickListener = new OnClickListener() {
		// Opens the task hall and sets needRefresh so missions finished there show up on return.
		@Override
		public void onClick(View v) {
			EventTracker.onEvent(MyMemberActivty.this,
					"Level_Center_More_Task");
			Intent intent = new Intent(MyMemberActivty.this,TaskHallActivity.class);

			startActivity(intent);
			needRefresh = true;
		}
	};

	// ======================================事件监听处理区域
	// 开始========================================

	private Response.ErrorListener memberErrorListener = new Response.ErrorListener() {
		// Used only for the plain mission-claim request from onMissionClick, which sets
		// loadingDialog just before sending, so the dialog exists here. It cancels the timeout
		// message and chooses the toast text by whether the error is a NoConnectionError.
		@Override
		public void onErrorResponse(VolleyError error) {
			loadingDialog.cancel();
			handler.removeMessages(MSG_TIMEOUT);
			if (NoConnectionError.class.isInstance(error)) {
				DialogUtils.showShortToast((Context) context, "网络未连接，请检查网络设置后再试");
			} else {
				DialogUtils.showShortToast((Context) context, "网络出错，请稍后再试");
			}
		}
	};

	/**
	 * Handles claims for missions whose mission_pop is 0. It cancels the loading dialog and the
	 * timeout before parsing.
	 */
	private Response.Listener<JSONObject> presentSuccessListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			parseSuccess(response);
		}

		// Code 0 shows a success dialog and reloads the member data. Any other code shows the
		// server message without reloading. A JSONException is only printed, and the loading
		// dialog is already gone at that point.
		public void parseSuccess(JSONObject response) {
			loadingDialog.cancel();
			handler.removeMessages(MSG_TIMEOUT);
			try {
				if (response.getInt("code") == 0) {
					loadingDialog = DialogUtils.showSimpleDialog(MyMemberActivty.this, "领取成长值成功！");
					loadMemberInfo();
				} else {
					loadingDialog = DialogUtils.showSimpleDialog(MyMemberActivty.this, response.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	// ======================================事件监听处理区域
	// 结束========================================

	private Response.Listener<JSONObject> bankCardListener = new Response.Listener<JSONObject>() {
		// Handles the result of the card-binding reward request that showRedPacketPopup sends. The
		// loading dialog and timeout are cleared only when a dialog exists.
		@Override
		public void onResponse(JSONObject response) {
			parseBankCardResult(response);
		}

		public void parseBankCardResult(JSONObject response) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				handler.removeMessages(MSG_TIMEOUT);
			}
			try {
				if (response.getInt("code") == 0) {
					EventTracker.onEvent(MyMemberActivty.this, "Member_Get_Reward", "绑定银行卡");
					// redPacketPopup is created by showRedPacketPopup, so this response is only valid
					// after that popup has been built.
					redPacketPopup.showAwards(response);
					loadMemberInfo();
				} else {
					// 弹出提示框
					loadingDialog = DialogUtils.showListenerDialog(MyMemberActivty.this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The error dialog's button closes both the dialog and the red packet
							// popup, and only does so while loadingDialog is set.
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								redPacketPopup.dismiss();
							}
						}
					}, response.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 领取注册、实名、绑卡或首投任务奖励
	 */
	private Response.Listener<JSONObject> rewardListener = new Response.Listener<JSONObject>() {
		// rewardListener handles mission_pop 1, 2, 3 and 12 claims, plus the registration claim
		// sent automatically by showLevelUpDialog.
		@Override
		public void onResponse(JSONObject response) {
			parseRewardResponse(response);
		}

		public void parseRewardResponse(JSONObject response) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				handler.removeMessages(MSG_TIMEOUT);
			}
			try {
				if (response.getInt("code") == 0) {
					// The tracking label follows redirectState: 1 is registration, 2 real-name, 3
					// card binding and 12 first investment. Any other value sends no event.
					if (STATE_PENDING == redirectState) {
						EventTracker.onEvent(MyMemberActivty.this,"Member_Get_Reward", "注册");
					} else if (STATE_PENDING+1 == redirectState) {
						EventTracker.onEvent(MyMemberActivty.this,"Member_Get_Reward", "实名");
					} else if (STATE_PENDING+2 == redirectState) {
						EventTracker.onEvent(MyMemberActivty.this,"Member_Get_Reward", "绑卡");
					} else if(STATE_PENDING+11 == redirectState){
						EventTracker.onEvent(MyMemberActivty.this,"Member_Get_Reward", "首投");
					}

					// The rrb object and its is_jump integer are required; a JSONException from
					// either is only printed, and no popup appears. The other fields use optString
					// and default to empty text.
					JSONObject rewardObject = response.getJSONObject("rrb");
					String remark = rewardObject.optString("remark");
					String title = rewardObject.optString("title");
					String ps = rewardObject.optString("ps");
					String btn = rewardObject.optString("btn");
					String close = rewardObject.optString("close");
					final String imgUrl = rewardObject.optString("img_url");
					// is_jump equal to 1 lets the popup button open the next step; any other value
					// only refreshes and closes.
					final int isJump = rewardObject.getInt("is_jump");
					// The popup receives redirectState, with STATE_NONE mapped to 1. The button
					// then acts on that state: for 1 it may open identity confirmation, for 2 it
					// may open card binding, for 3 it only closes, and for 12 it may open the rule
					// page. States 1, 2 and 12 also reload the member data.
					rewardPopup = new RealNameRewardPopup(MyMemberActivty.this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 根据强制操作步骤跳转绑卡，实名
							if (STATE_PENDING == redirectState) {
								// 直接跳转到实名页面
								if (isJump == 1) {
									EventTracker.onEvent(MyMemberActivty.this,"Member_Get_Reward_To_Certifcation");
									Intent intent = new Intent(MyMemberActivty.this,ConfirmIdentityActivity.class);
									startActivity(intent);
								}
								// 刷新会员信息
								loadMemberInfo();
								rewardPopup.dismiss();
							} else if (STATE_PENDING+1 == redirectState) {
								if (isJump == 1) {
									EventTracker.onEvent(MyMemberActivty.this, "Member_Get_Reward_To_Bind_Card");
									Intent intent = new Intent(MyMemberActivty.this,AddBankCardActivity.class);
									startActivity(intent);
								}

								// 刷新会员信息
								loadMemberInfo();
								rewardPopup.dismiss();
							} else if (STATE_PENDING + 2 == redirectState) {
								rewardPopup.dismiss();
							} else if(STATE_PENDING + 11 == redirectState){
								if(isJump == 1){
									Intent intent = new Intent(MyMemberActivty.this, WebViewActivity.class);
									intent.putExtra("title","会员等级说明");
									intent.putExtra("url",memberInfo.getRule_page());
									startActivity(intent);
								}
								// 刷新会员信息
								loadMemberInfo();
								rewardPopup.dismiss();
							}
						}
					}, redirectState == STATE_NONE ? 1: redirectState, title, remark, ps, btn, close, isJump,imgUrl);
					// On any dismiss, the popup reloads the data and resets the REDIRECT_TYPE
					// extra to STATE_NONE. Without the reset, the next showLevelUpDialog would
					// read the extra again and request the registration reward once more. The
					// redirectState field itself is left as it is.
					rewardPopup.setOnDismissListener((new OnDismissListener() {
						@Override
						public void onDismiss() {
							loadMemberInfo();
							getIntent().putExtra(REDIRECT_TYPE,	STATE_NONE);
						}
					}));
					// The popup is centred over the window's decor view.
					rewardPopup.showAtLocation(getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
				} else {
					// 弹出提示框
					DialogUtils.showMessageDialog(MyMemberActivty.this,
							response.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onResume() {
		// 需要时回到等级中心刷新数据
		if (needRefresh) {
			// The flag is cleared before loading, so one resume triggers at most one reload until
			// a handler sets the flag again.
			needRefresh = false;
			loadMemberInfo();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// -------------------------------接口动态成功写入数据-----------------------------------

	/**
	 * 刷新任务列表和现金券，显示升级信息对话框
	 */
	private void showLevelUpDialog() {
		// The first-investment flag is stored per uid. It is cleared only after the description is
		// actually shown, so a response without first_capacity.desc leaves it set for a later
		// load.
		if (PreferenceHelper.getInstance().getBoolean(	FIRST_FLAG + KDLCApplication.instance.getPreference("uid"),false)) {
			if (!StringUtil.isEmpty(this.firstCapacityDesc)) {
				// Any open loading dialog is cancelled first because loadingDialog is about to be
				// replaced by the description dialog.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.cancel();
					handler.removeMessages(MSG_TIMEOUT);
				}
				//首投，显示首投的提示信息，同时清除首投标识
				loadingDialog = DialogUtils.showSimpleDialog(this,	this.firstCapacityDesc);
				PreferenceHelper.getInstance().putBoolean(FIRST_FLAG+ KDLCApplication.instance.getPreference("uid"),	false);
			}
		}

		//赚钱任务
		if(memberInfo.getUserMissions() != null){
			// All five rows are hidden and the empty text shown before rows are revealed again.
			// Example: a list of 3 missions shows rows 1 to 3 and hides rows 4 and 5; entries
			// beyond the fifth are not shown.
			noDataText.setVisibility(View.VISIBLE);
			missionRecordLayout1.setVisibility(View.GONE);
			missionRecordLayout2.setVisibility(View.GONE);
			missionRecordLayout3.setVisibility(View.GONE);
			missionRecordLayout4.setVisibility(View.GONE);
			missionRecordLayout5.setVisibility(View.GONE);

			if(memberInfo.getUserMissions().size() >= 1){
				noDataText.setVisibility(View.GONE);
				missionRecordLayout1.setVisibility(View.VISIBLE);
				missionTimeText1.setText(memberInfo.getUserMissions().get(0).getMission_name());
				missionAccountText1.setText(memberInfo.getUserMissions().get(0).getMission_add_integral());
				// An empty is_limit hides the countdown and greys the points text. A non-empty
				// value is shown as the countdown text, and the points text turns orange.
				if(StringUtil.isEmpty(memberInfo.getUserMissions().get(0).getIs_limit())){
					missionClockLayout1.setVisibility(View.GONE);
					missionAccountText1.setTextColor(Color.parseColor("#999999"));
				}else{
					missionClockLayout1.setVisibility(View.VISIBLE);
					missionClockText1.setText(memberInfo.getUserMissions().get(0).getIs_limit());
					missionAccountText1.setTextColor(Color.parseColor("#ffb400"));
				}
				// The bonus panels are refreshed before the button is bound. refreshBonusViews
				// re-checks every panel up to this index each time it is called.
				refreshBonusViews(0);
				bindMissionButton(missionAprText1,memberInfo.getUserMissions().get(0).getComplete_status(),memberInfo.getUserMissions().get(0).getComplete_name(),0,memberInfo.getUserMissions().get(0).getIs_limit());
			}

			if(memberInfo.getUserMissions().size() >= 2){
				missionRecordLayout2.setVisibility(View.VISIBLE);
				missionTimeText2.setText(memberInfo.getUserMissions().get(1).getMission_name());
				missionAccountText2.setText(memberInfo.getUserMissions().get(1).getMission_add_integral());
				if(StringUtil.isEmpty(memberInfo.getUserMissions().get(1).getIs_limit())){
					missionClockLayout2.setVisibility(View.GONE);
					missionAccountText2.setTextColor(Color.parseColor("#999999"));
				}else{
					missionClockLayout2.setVisibility(View.VISIBLE);
					missionClockText2.setText(memberInfo.getUserMissions().get(1).getIs_limit());
					missionAccountText2.setTextColor(Color.parseColor("#ffb400"));
				}
				refreshBonusViews(1);
				bindMissionButton(missionAprText2,memberInfo.getUserMissions().get(1).getComplete_status(),memberInfo.getUserMissions().get(1).getComplete_name(),1,memberInfo.getUserMissions().get(1).getIs_limit());
			}

			if(memberInfo.getUserMissions().size() >= 3){
				missionRecordLayout3.setVisibility(View.VISIBLE);
				missionTimeText3.setText(memberInfo.getUserMissions().get(2).getMission_name());
				missionAccountText3.setText(memberInfo.getUserMissions().get(2).getMission_add_integral());

				if(StringUtil.isEmpty(memberInfo.getUserMissions().get(2).getIs_limit())){
					missionClockLayout3.setVisibility(View.GONE);
					missionAccountText3.setTextColor(Color.parseColor("#999999"));
				}else{
					missionClockLayout3.setVisibility(View.VISIBLE);
					missionClockText3.setText(memberInfo.getUserMissions().get(2).getIs_limit());
					missionAccountText3.setTextColor(Color.parseColor("#ffb400"));
				}
				refreshBonusViews(2);
				bindMissionButton(missionAprText3, memberInfo.getUserMissions().get(2).getComplete_status(), memberInfo.getUserMissions().get(2).getComplete_name(), 2,memberInfo.getUserMissions().get(2).getIs_limit());
			}

			if(memberInfo.getUserMissions().size() >= 4){
				missionRecordLayout4.setVisibility(View.VISIBLE);
				missionTimeText4.setText(memberInfo.getUserMissions().get(3).getMission_name());
				missionAccountText4.setText(memberInfo.getUserMissions().get(3).getMission_add_integral());

				if(StringUtil.isEmpty(memberInfo.getUserMissions().get(3).getIs_limit())){
					missionClockLayout4.setVisibility(View.GONE);
					missionAccountText4.setTextColor(Color.parseColor("#999999"));
				}else{
					missionClockLayout4.setVisibility(View.VISIBLE);
					missionClockText4.setText(memberInfo.getUserMissions().get(3).getIs_limit());
					missionAccountText4.setTextColor(Color.parseColor("#ffb400"));
				}
				refreshBonusViews(3);
				bindMissionButton(missionAprText4,memberInfo.getUserMissions().get(3).getComplete_status(),memberInfo.getUserMissions().get(3).getComplete_name(),3,memberInfo.getUserMissions().get(3).getIs_limit());
			}

			if(memberInfo.getUserMissions().size() >= 5){
				missionRecordLayout5.setVisibility(View.VISIBLE);
				missionTimeText5.setText(memberInfo.getUserMissions().get(4).getMission_name());
				missionAccountText5.setText(memberInfo.getUserMissions().get(4).getMission_add_integral());

				if(StringUtil.isEmpty(memberInfo.getUserMissions().get(4).getIs_limit())){
					missionClockLayout5.setVisibility(View.GONE);
					missionAccountText5.setTextColor(Color.parseColor("#999999"));
				}else{
					missionClockLayout5.setVisibility(View.VISIBLE);
					missionClockText5.setText(memberInfo.getUserMissions().get(4).getIs_limit());
					missionAccountText5.setTextColor(Color.parseColor("#ffb400"));
				}
				refreshBonusViews(4);
				bindMissionButton(missionAprText5, memberInfo.getUserMissions().get(4).getComplete_status(),memberInfo.getUserMissions().get(4).getComplete_name(), 4,memberInfo.getUserMissions().get(4).getIs_limit());
			}

		}

		// 刷新赠送的现金券信息
		refreshCouponViews();
		// 隐藏等待，显示内容，同时设置成启动
		showContent();

		// 强制注册进入时请求注册任务奖励
		if (STATE_PENDING == getIntent().getIntExtra(REDIRECT_TYPE, STATE_NONE)) {
			// Checks the REDIRECT_TYPE intent extra rather than the field. A forced-registration
			// open therefore requests the registration reward on each load until the reward
			// popup's dismiss resets the extra. The timeout message is scheduled for 35 seconds,
			// and needRefresh reloads on the next resume.
			HttpParams httpParams = new HttpParams();
			redirectState = STATE_PENDING;
			httpParams.add("special_mission", "1");
			loadingDialog = DialogUtils.showLoadingDialog(this, "请稍等");
			handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 1000 * 35);
			needRefresh = true;
			requestJson(missionUrl, httpParams, rewardListener);
		}


		// The dialog needs both a stored level (0 or more) and a level_up object with level 0 or
		// more. On a first visit nothing is stored, so the else branch just saves the current
		// level.
		if (cachedLevel >= 0 && levelUpInfo != null && levelUpInfo.optInt("level",-1) >= 0) {
			LevelUpDialog dialog = new LevelUpDialog(this);
			dialog.setCancelable(false);
			dialog.setTitle("VIP "+ memberInfo.getCur_level());
			// The yellow span starts at index 6, right after the six-character prefix, so "VIP n"
			// is coloured.
			SpannableString msg = new SpannableString("恭喜您升级为VIP "+ levelUpInfo.optInt("level",-1));
			msg.setSpan(new ForegroundColorSpan(0xfffff100), 6, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dialog.setMessage(msg);

			JSONArray unlockPrivileges = levelUpInfo.optJSONArray("unlock_privileges");

			// When unlocked privileges exist, the plain text list below replaces the spanned
			// message. Example: ["A","B"] becomes the heading line, then "A", then "B", with no
			// trailing newline.
			if (unlockPrivileges != null && unlockPrivileges.length() > 0) {
				StringBuffer privileges = new StringBuffer();
				privileges.append("解锁特权：\n");
				for (int i = 0; i < unlockPrivileges.length(); i++) {
					try {
						if (i == unlockPrivileges.length() - 1) {
							privileges.append(unlockPrivileges.get(i));
						} else {
							privileges.append(unlockPrivileges.get(i) + "\n");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				dialog.setMessage(privileges.toString());
			}

			// The dialog cannot be cancelled, and the new level is stored only in its confirm
			// handler. Until the user confirms, the stored level keeps its old value.
			dialog.setOnConfirmListener(new LevelUpDialog.OnLevelUpConfirmListener() {
				@Override
				public void onConfirm(LevelUpDialog dialog) {
					dialog.dismiss();
					// 更新最新等级
					Logger.d("===弹窗完毕 缓存最新等级="+ memberInfo.getCur_level());
					PreferenceHelper.getInstance().putInt(
							MY_MEMBER_LEVEL+KDLCApplication.instance.getPreference("uid"),memberInfo.getCur_level());
				}
			});
			dialog.show();
		} else if (memberInfo != null && memberInfo.getCur_level() >= 0) {
			// 更新最新等级
			Logger.d("===本地改用户的等级，缓存等级="+ memberInfo.getCur_level());
			// No level-up to show: the current level is stored directly, so the next request
			// carries it as ?level=.
			PreferenceHelper.getInstance().putInt(MY_MEMBER_LEVEL+ KDLCApplication.instance.getPreference("uid"),memberInfo.getCur_level());
		}

	}

	// 刷新礼包现金券
	private void refreshCouponViews() {
		// At most four coupons are drawn, one per child of couponContainer. Each child must be a
		// RelativeLayout holding the message TextView, the value TextView and the tips ImageView,
		// in that order.
		if(presentList != null&& presentList.size() > 0){
			giftLayout.setVisibility(View.VISIBLE);
			couponContainer.setVisibility(View.VISIBLE);
			// Example: seven presents draw only the first four; two presents fill cells 0 and 1
			// and leave the other cells untouched.
			int couponCount = presentList.size() > 4 ?4:presentList.size();
			for (int i = 0; i < couponCount; i++) {
				final PresentBean present = presentList.get(i);
				RelativeLayout child = (RelativeLayout) couponContainer.getChildAt(i);
				TextView presentMsg = (TextView)child.getChildAt(0);
				TextView presentValue = (TextView)child.getChildAt(1);
				ImageView presentTips = (ImageView)child.getChildAt(2);

				SpannableStringBuilder ssb = new SpannableStringBuilder();
				// btn is trimmed and parsed as an int, and a non-numeric value throws
				// NumberFormatException. 0 is a grey cell with no click, 1 a red claimable cell,
				// and 2 a grey claimed cell with the tips icon. Any other number leaves the cell
				// unchanged.
				switch (Integer.parseInt(presentList.get(i).getBtn().trim())){
					case 0:
						presentValue.setBackgroundResource(R.drawable.mymember_coupon_background_grey);
						presentValue.setText("立\n即\n领\n取");
						presentTips.setVisibility(View.GONE);
						ssb = new SpannableStringBuilder();
						// The click listener is cleared because a cell reused from an earlier
						// refresh may still carry a claim listener.
						child.setOnClickListener(null);
						if(!StringUtil.isEmpty(present.getDeduction())){
							ssb.append(present.getDeduction()+" ");
							// The span length comes from the trimmed deduction, but the untrimmed
							// text plus a space is appended. Example: "50" appends "50 " and sizes
							// indexes 0 to 2 at 18dp.
							ssb.setSpan(new AbsoluteSizeSpan(18,true), 0, present.getDeduction().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new ForegroundColorSpan(0xff999999),0,present.getDeduction().trim().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if(!StringUtil.isEmpty(present.getTitle())){
							// Each later part starts where the builder currently ends, so its span
							// lines up with its own text even when earlier parts are absent.
							int start = ssb.length();
							ssb.append(present.getTitle()+"\n");
							ssb.setSpan(new AbsoluteSizeSpan(12,true), start, start+present.getTitle().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new ForegroundColorSpan(0xff999999), start,start+present.getTitle().trim().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						if(!StringUtil.isEmpty(present.getMsg_1())){
							int start = ssb.length();
							ssb.append(present.getMsg_1()+"\n");
							ssb.setSpan(new AbsoluteSizeSpan(10,true), start, start+present.getMsg_1().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new ForegroundColorSpan(0xff999999), start,start+present.getMsg_1().trim().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						if(!StringUtil.isEmpty(present.getMsg_2())){
							int start = ssb.length();
							ssb.append(present.getMsg_2()+"\n");
							ssb.setSpan(new AbsoluteSizeSpan(10,true), start, start+present.getMsg_2().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new ForegroundColorSpan(0xff999999), start,start+present.getMsg_2().trim().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						presentMsg.setText(ssb);
						break;
					case 1:
						presentValue.setBackgroundResource(R.drawable.mymember_coupon_background_red);
						presentValue.setText("立\n即\n领\n取");
						presentTips.setVisibility(View.GONE);
						// The tag must be set before the listener is bound, because the confirm
						// callback reads the PresentBean id from the tag.
						child.setTag(present);
						bindPresentButton(child, present.getTips());
						ssb = new SpannableStringBuilder();
						if(!StringUtil.isEmpty(present.getDeduction())){
							ssb.append(present.getDeduction()+" ");
							ssb.setSpan(new AbsoluteSizeSpan(18,true), 0, present.getDeduction().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new ForegroundColorSpan(0xfff03232),0,present.getDeduction().trim().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if(!StringUtil.isEmpty(present.getTitle())){
							int start = ssb.length();
							ssb.append(present.getTitle()+"\n");
							ssb.setSpan(new AbsoluteSizeSpan(12,true), start, start+present.getTitle().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new ForegroundColorSpan(0xfff03232), start,start+present.getTitle().trim().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						if(!StringUtil.isEmpty(present.getMsg_1())){
							int start = ssb.length();
							ssb.append(present.getMsg_1()+"\n");
							ssb.setSpan(new AbsoluteSizeSpan(10,true), start, start+present.getMsg_1().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new ForegroundColorSpan(0xff666666), start,start+present.getMsg_1().trim().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						if(!StringUtil.isEmpty(present.getMsg_2())){
							int start = ssb.length();
							ssb.append(present.getMsg_2()+"\n");
							ssb.setSpan(new AbsoluteSizeSpan(10,true), start, start+present.getMsg_2().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new ForegroundColorSpan(0xff666666), start,start+present.getMsg_2().trim().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						presentMsg.setText(ssb);
						break;
					// Claimed coupons show the tips icon and the claimed label, and lose their
					// click listener.
					case 2:
						presentValue.setBackgroundResource(R.drawable.mymember_coupon_background_grey);
						presentValue.setText("已\n领\n取");
						presentTips.setVisibility(View.VISIBLE);
						child.setOnClickListener(null);
						ssb = new SpannableStringBuilder();

						if(!StringUtil.isEmpty(present.getDeduction())){
							ssb.append(present.getDeduction()+" ");
							ssb.setSpan(new AbsoluteSizeSpan(18,true), 0, present.getDeduction().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new ForegroundColorSpan(0xff999999),0,present.getDeduction().trim().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if(!StringUtil.isEmpty(present.getTitle())){
							int start = ssb.length();
							ssb.append(present.getTitle()+"\n");
							ssb.setSpan(new AbsoluteSizeSpan(12,true), start, start+present.getTitle().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new ForegroundColorSpan(0xff999999), start,start+present.getTitle().trim().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						if(!StringUtil.isEmpty(present.getMsg_1())){
							int start = ssb.length();
							ssb.append(present.getMsg_1()+"\n");
							ssb.setSpan(new AbsoluteSizeSpan(10,true), start, start+present.getMsg_1().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new ForegroundColorSpan(0xff999999), start,start+present.getMsg_1().trim().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						if(!StringUtil.isEmpty(present.getMsg_2())){
							int start = ssb.length();
							ssb.append(present.getMsg_2()+"\n");
							ssb.setSpan(new AbsoluteSizeSpan(10,true), start, start+present.getMsg_2().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new ForegroundColorSpan(0xff999999), start,start+present.getMsg_2().trim().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						presentMsg.setText(ssb);

						break;
				}
			}

		}else{
			// Both the gift header and the coupon row are hidden when there are no presents.
			giftLayout.setVisibility(View.GONE);
			couponContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新特权列表显示
	 */
	private void refreshPrivilegeGrid() {
		// Makes the grid a quarter of the screen wide per item, so four items fill the screen and
		// more scroll sideways. Example: screenWidth 1080 and 6 items give a 1620px grid with
		// 270px columns. Multiplying before dividing keeps 1080*6/4 exact.
		if (memberInfo.getUserPrivileges().size() > 0) {
			int columns =  memberInfo.getUserPrivileges().size();
			int width = screenWidth * columns / 4 ;
			int itemWidth = screenWidth / 4 ;
			privilegeScrollView.setHorizontalFadingEdgeEnabled(true);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.MATCH_PARENT);
			privilegeGridView.setLayoutParams(params);
			privilegeGridView.setColumnWidth(itemWidth);
			privilegeGridView.setStretchMode(GridView.NO_STRETCH);
			privilegeGridView.setNumColumns(columns);
		}
	}

	/**
	 * 显示会員中心內容
	 */
	private void showContent() {
		// Sets dataLoaded first. From here on, the loading and error panels can no longer cover
		// the content.
		dataLoaded = true;
		contentScrollView.setVisibility(View.VISIBLE);
		errNetLayout.setVisibility(View.GONE);
		// 加载动画
		otherContainer.setVisibility(View.GONE);
	}

	/**
	 * 显示进度条
	 */
	private void showLoading() {
		// Only acts before the first successful load, so a reload does not blank the content
		// already shown.
		if (!dataLoaded) {
			contentScrollView.setVisibility(View.GONE);
			// 加载动画
			otherContainer.setVisibility(View.VISIBLE);
			errNetLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示网络错误或者请求出错
	 *
	 * @param req 是否为请求出错
	 */
	private void showError(boolean req) {
		// The req flag picks the text: true shows a request error, false a no-connection message.
		// Like showLoading, it only acts before any content has been shown.
		if (!dataLoaded) {
			contentScrollView.setVisibility(View.GONE);
			// 加载动画
			otherContainer.setVisibility(View.GONE);
			errNetLayout.setVisibility(View.VISIBLE);
			// 根据需要显示
			networkErrorText.setText(req ? "网络出错" : "网络未连接");
		}
	}

	/**
	 * Reached through the error interface that loadMemberInfo registers.
	 */
	@Override
	public void showNoNetwork() {
		showError(false);
	}

	@Override
	public void showErrReq() {
		showError(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Shows the avatar file returned by the account centre straight away, before the reload
		// started by needRefresh brings the server's URL. The layout is requested again so the
		// view is re-measured.
		if (REQUEST_CODE_AVATAR == requestCode && resultCode == RESULT_OK&& null != data&& !StringUtil.isEmpty(data.getStringExtra("avatar_path"))) {
			headImage.setImageBitmap(BitmapFactory.decodeFile(data.getStringExtra("avatar_path")));
			headImage.requestLayout();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the red packet popup that bankCardListener later reads. Choosing any packet sends the
	 * same card-binding reward request (special_mission 3), whatever index was chosen.
	 */
	private void showRedPacketPopup() {
		redPacketPopup = new RedPacketGiftPopup(this);
		redPacketPopup.setOnRedPacketSelectedListener(new RedPacketGiftPopup.OnRedPacketSelectedListener() {
			@Override
			public void onPacketSelected(int index) {
				HttpParams httpParams = new HttpParams();
				// 请求绑卡任务奖励
				httpParams.add("special_mission", "3");
				loadingDialog = DialogUtils.showLoadingDialog(MyMemberActivty.this, "请稍等");
				// Every reward request schedules a timeout message 35 seconds later, and the
				// response handlers remove it again.
				handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 1000 * 35);
				requestJson(missionUrl, httpParams, bankCardListener);
			}
		});

		redPacketPopup.show();
	}

	/**
	 * 根据不同的任务状态/任务key，对Mission button进行绑定
	 * @param missionCompleteView
	 * @param status
	 * @param completeName
	 * @param missionIndex
	 */
	private final void bindMissionButton(TextView missionCompleteView,int status , String completeName,final int missionIndex, String skip_info) {
		// Status 1 is a green button that claims through onMissionClick. Status 2 only sets the
		// text and a grey background. Any other status is orange, or red when skip_info is set,
		// and logs a tracking event before calling onMissionClick.
		if(status == 1){
			missionCompleteView.setText(completeName);
			missionCompleteView.setBackgroundResource(R.drawable.global_greenclick_selector);
			missionCompleteView.setClickable(true);
			missionCompleteView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					//手动点击
					MyMemberActivty.this.onMissionClick(missionIndex);
				}
			});
		}else if(status == 2){
			// This branch sets no listener of its own.
			missionCompleteView.setText(completeName);
			missionCompleteView.setBackgroundResource(R.color.global_grey_bth_color);
		}else{
			missionCompleteView.setText(completeName);
			// A mission with skip_info gets the red background, and onMissionClick routes it
			// through the scheme URI.
			if(StringUtil.isEmpty(skip_info)){
				missionCompleteView.setBackgroundResource(R.drawable.global_orangeclick_selector);
			}else{
				missionCompleteView.setBackgroundResource(R.drawable.global_redclick_selector);
			}

			missionCompleteView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					EventTracker.onEvent(MyMemberActivty.this, "Level_List_To_Undone_Task");
					MyMemberActivty.this.onMissionClick(missionIndex);
				}
			});
		}
	}
	/**
	 * The index is checked against the current mission list, because the list may have been
	 * replaced by a reload after the buttons were bound.
	 */
	private void onMissionClick(int missionIndex){
		if(missionIndex < memberInfo.getUserMissions().size()){
			MyMemberInfo.UserMission userMission = memberInfo.getUserMissions().get(missionIndex);
			//根据skip_info：优先根据跳转url跳转
			if(!StringUtil.isEmpty(userMission.getSkip_info())){
				SchemeRouter.handleUri(Uri.parse("schemekdlc://?" + userMission.getSkip_info()), MyMemberActivty.this);
			}else{
				//任务已完成，领取奖励
				if(userMission.getComplete_status() == 1){
					// needRefresh is set for every completed mission, including mission_pop values
					// that match no branch and send no request.
					needRefresh = true;
					// mission_pop 0 claims by mission id through presentSuccessListener. Values 1,
					// 2, 3 and 12 send the same number as special_mission, and set redirectState
					// to 1, 2, 3 or 12 so rewardListener can tell the replies apart.
					if (userMission.getMission_pop() == 0) {
						loadingDialog = DialogUtils.showDefaultLoadingDialog(MyMemberActivty.this);
						handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 1000 * 35);
						HttpParams param = new HttpParams();
						param.add("id", userMission.getMission_id());
						requestJson(missionUrl, param, presentSuccessListener, memberErrorListener);
					} else if (userMission.getMission_pop() == 1) {
						// The field is changed before the request is sent, so the reply handler
						// and the popup buttons see the state for this claim.
						HttpParams httpParams = new HttpParams();
						// 注册任务奖励
						redirectState = STATE_PENDING;
						loadingDialog = DialogUtils.showLoadingDialog( MyMemberActivty.this, "请稍等");
						handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 1000 * 35);
						httpParams.add("special_mission", "1");
						requestJson(missionUrl, httpParams, rewardListener);
					} else if (userMission.getMission_pop() == 2) {
						HttpParams httpParams = new HttpParams();
						// 实名任务奖励
						redirectState = STATE_PENDING + 1;
						loadingDialog = DialogUtils.showLoadingDialog(MyMemberActivty.this, "请稍等");
						handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 1000 * 35);
						httpParams.add("special_mission", "2");
						requestJson(missionUrl, httpParams, rewardListener);
					} else if (userMission.getMission_pop() == 3) {
						HttpParams httpParams = new HttpParams();
						// 绑卡任务奖励
						httpParams.add("special_mission", "3");
						redirectState = STATE_PENDING + 2;
						loadingDialog = DialogUtils.showLoadingDialog( MyMemberActivty.this, "请稍等");
						handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 1000 * 35);
						requestJson(missionUrl, httpParams, rewardListener);
					} else if (userMission.getMission_pop() == 12) {
						HttpParams httpParams = new HttpParams();
						// 首投任务奖励
						httpParams.add("special_mission", "12");
						redirectState = STATE_PENDING + 11;

						loadingDialog = DialogUtils.showLoadingDialog( MyMemberActivty.this, "请稍等");
						handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 1000 * 35);
						requestJson(missionUrl, httpParams, rewardListener);
					}

				}else{
					// Unfinished missions that are not in status 2 open their configured action
					// through StringUtil.openAction and reload on return.
					if(userMission.getComplete_status() != 2){
						//跳转逻辑
						StringUtil.openAction(MyMemberActivty.this,userMission.getMission_action(),userMission.getMission_params());
						needRefresh = true;
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the title back button.
		if(KeyEvent.KEYCODE_BACK==keyCode){
			if (STATE_PENDING == redirectState) {
				Intent intent = new Intent(MyMemberActivty.this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("toFragment", 3);
				startActivity(intent);
			} else {
				finish();
			}
			// The method returns false for every key and never calls super.onKeyDown, so the base
			// class does not see key presses here.
			return false;
		}

		return false;
	}

	/**
	 * Called once per mission row, with index 0, 1, 2 and so on. Each call hides all five panels,
	 * then re-shows every panel from 0 to index whose mission has bonus entries, so after the last
	 * call every shown row has its panel drawn from current data.
	 */
	private void refreshBonusViews(int index) {
		// When the mission at this index has no bonus list, the call returns without changing any
		// panel, so the state from the previous call stays.
		if(memberInfo.getUserMissions().get(index).getBonusInfo()!= null){
			missionTyjLayout1.setVisibility(View.GONE);
			missionTyjLayout2.setVisibility(View.GONE);
			missionTyjLayout3.setVisibility(View.GONE);
			missionTyjLayout4.setVisibility(View.GONE);
			missionTyjLayout5.setVisibility(View.GONE);
			// Panel 1 is considered on every call because every index is 0 or more. Its four names
			// and countdowns are hidden first, and then each existing bonus is shown according to
			// its status.
			if(index >=0 && memberInfo.getUserMissions().get(0).getBonusInfo()!= null && memberInfo.getUserMissions().get(0).getBonusInfo().size() > 0){
				missionTyjLayout1.setVisibility(View.VISIBLE);
				mission1Product1.setVisibility(View.GONE);
				mission1Product2.setVisibility(View.GONE);
				mission1Product3.setVisibility(View.GONE);
				mission1Product4.setVisibility(View.GONE);

				mission1ClockLayout1.setVisibility(View.GONE);
				mission1ClockLayout2.setVisibility(View.GONE);
				mission1ClockLayout3.setVisibility(View.GONE);
				mission1ClockLayout4.setVisibility(View.GONE);
				// Status 1 shows the name and a countdown holding the bonus description. Status 2
				// shows only the name. Other statuses still set the name text but leave it hidden.
				if(memberInfo.getUserMissions().get(0).getBonusInfo().size() >= 1){
					mission1Product1.setText(memberInfo.getUserMissions().get(0).getBonusInfo().get(0).getBouns_name());
					if(memberInfo.getUserMissions().get(0).getBonusInfo().get(0).getBouns_status() == 1){
						mission1Product1.setVisibility(View.VISIBLE);
						mission1ClockLayout1.setVisibility(View.VISIBLE);
						mission1ClockText1.setText(memberInfo.getUserMissions().get(0).getBonusInfo().get(0).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(0).getBonusInfo().get(0).getBouns_status() == 2){
						mission1Product1.setVisibility(View.VISIBLE);
					}

					// The name is grey only when the bonus is not in status 1 and the mission has
					// no is_limit text; otherwise it is orange. Example: status 2 on an unlimited
					// mission is grey, and status 2 on a limited mission is orange.
					if(memberInfo.getUserMissions().get(0).getBonusInfo().get(0).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(0).getIs_limit())){
						mission1Product1.setTextColor(Color.parseColor("#999999"));
					}else{
						mission1Product1.setTextColor(Color.parseColor("#ffb400"));
					}
				}

				if(memberInfo.getUserMissions().get(0).getBonusInfo().size() >= 2 ){
					mission1Product2.setText(memberInfo.getUserMissions().get(0).getBonusInfo().get(1).getBouns_name());
					if(memberInfo.getUserMissions().get(0).getBonusInfo().get(1).getBouns_status() == 1){
						mission1Product2.setVisibility(View.VISIBLE);
						mission1ClockLayout2.setVisibility(View.VISIBLE);
						mission1ClockText2.setText(memberInfo.getUserMissions().get(0).getBonusInfo().get(1).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(0).getBonusInfo().get(1).getBouns_status() == 2){
						mission1Product2.setVisibility(View.VISIBLE);
					}

					if(memberInfo.getUserMissions().get(0).getBonusInfo().get(1).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(0).getIs_limit())){
						mission1Product2.setTextColor(Color.parseColor("#999999"));
					}else{
						mission1Product2.setTextColor(Color.parseColor("#ffb400"));
					}
				}

				if(memberInfo.getUserMissions().get(0).getBonusInfo().size() >= 3 ){
					mission1Product3.setText(memberInfo.getUserMissions().get(0).getBonusInfo().get(2).getBouns_name());
					if(memberInfo.getUserMissions().get(0).getBonusInfo().get(2).getBouns_status() == 1){
						mission1Product3.setVisibility(View.VISIBLE);
						mission1ClockLayout3.setVisibility(View.VISIBLE);
						mission1ClockText3.setText(memberInfo.getUserMissions().get(0).getBonusInfo().get(2).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(0).getBonusInfo().get(2).getBouns_status() == 2){
						mission1Product3.setVisibility(View.VISIBLE);
					}

					if(memberInfo.getUserMissions().get(0).getBonusInfo().get(2).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(0).getIs_limit())){
						mission1Product3.setTextColor(Color.parseColor("#999999"));
					}else{
						mission1Product3.setTextColor(Color.parseColor("#ffb400"));
					}
				}

				if(memberInfo.getUserMissions().get(0).getBonusInfo().size() >= 4 ){
					mission1Product4.setText(memberInfo.getUserMissions().get(0).getBonusInfo().get(3).getBouns_name());
					if(memberInfo.getUserMissions().get(0).getBonusInfo().get(3).getBouns_status() == 1){
						mission1Product4.setVisibility(View.VISIBLE);
						mission1ClockLayout4.setVisibility(View.VISIBLE);
						mission1ClockText4.setText(memberInfo.getUserMissions().get(0).getBonusInfo().get(3).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(0).getBonusInfo().get(3).getBouns_status() == 2){
						mission1Product4.setVisibility(View.VISIBLE);
					}
					if(memberInfo.getUserMissions().get(0).getBonusInfo().get(3).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(0).getIs_limit())){
						mission1Product4.setTextColor(Color.parseColor("#999999"));
					}else{
						mission1Product4.setTextColor(Color.parseColor("#ffb400"));
					}
				}
			}

			// Panel 2 is drawn only once index reaches 1, so the call for row 0 never reads a
			// second mission that may not exist.
			if(index >=1 && memberInfo.getUserMissions().get(1).getBonusInfo()!= null && memberInfo.getUserMissions().get(1).getBonusInfo().size() > 0){
				missionTyjLayout2.setVisibility(View.VISIBLE);
				mission2Product1.setVisibility(View.GONE);
				mission2Product2.setVisibility(View.GONE);
				mission2Product3.setVisibility(View.GONE);
				mission2Product4.setVisibility(View.GONE);

				mission2ClockLayout1.setVisibility(View.GONE);
				mission2ClockLayout2.setVisibility(View.GONE);
				mission2ClockLayout3.setVisibility(View.GONE);
				mission2ClockLayout4.setVisibility(View.GONE);
				if(memberInfo.getUserMissions().get(1).getBonusInfo().size() >= 1){
					mission2Product1.setText(memberInfo.getUserMissions().get(1).getBonusInfo().get(0).getBouns_name());
					if(memberInfo.getUserMissions().get(1).getBonusInfo().get(0).getBouns_status() == 1){
						mission2Product1.setVisibility(View.VISIBLE);
						mission2ClockLayout1.setVisibility(View.VISIBLE);
						mission2ClockText1.setText(memberInfo.getUserMissions().get(1).getBonusInfo().get(0).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(1).getBonusInfo().get(0).getBouns_status() == 2){
						mission2Product1.setVisibility(View.VISIBLE);
					}

					if(memberInfo.getUserMissions().get(1).getBonusInfo().get(0).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(1).getIs_limit())){
						mission2Product1.setTextColor(Color.parseColor("#999999"));
					}else{
						mission2Product1.setTextColor(Color.parseColor("#ffb400"));
					}
				}

				if(memberInfo.getUserMissions().get(1).getBonusInfo().size() >= 2 ){
					mission2Product2.setText(memberInfo.getUserMissions().get(1).getBonusInfo().get(1).getBouns_name());
					if(memberInfo.getUserMissions().get(1).getBonusInfo().get(1).getBouns_status() == 1){
						mission2Product2.setVisibility(View.VISIBLE);
						mission2ClockLayout2.setVisibility(View.VISIBLE);
						mission2ClockText2.setText(memberInfo.getUserMissions().get(1).getBonusInfo().get(1).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(1).getBonusInfo().get(1).getBouns_status() == 2){
						mission2Product2.setVisibility(View.VISIBLE);
					}

					if(memberInfo.getUserMissions().get(1).getBonusInfo().get(1).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(1).getIs_limit())){
						mission2Product2.setTextColor(Color.parseColor("#999999"));
					}else{
						mission2Product2.setTextColor(Color.parseColor("#ffb400"));
					}
				}

				if(memberInfo.getUserMissions().get(1).getBonusInfo().size() >= 3 ){
					mission2Product3.setText(memberInfo.getUserMissions().get(1).getBonusInfo().get(2).getBouns_name());
					if(memberInfo.getUserMissions().get(1).getBonusInfo().get(2).getBouns_status() == 1){
						mission2Product3.setVisibility(View.VISIBLE);
						mission2ClockLayout3.setVisibility(View.VISIBLE);
						mission2ClockText3.setText(memberInfo.getUserMissions().get(1).getBonusInfo().get(2).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(1).getBonusInfo().get(2).getBouns_status() == 2){
						mission2Product3.setVisibility(View.VISIBLE);
					}

					if(memberInfo.getUserMissions().get(1).getBonusInfo().get(2).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(1).getIs_limit())){
						mission2Product3.setTextColor(Color.parseColor("#999999"));
					}else{
						mission2Product3.setTextColor(Color.parseColor("#ffb400"));
					}
				}

				if(memberInfo.getUserMissions().get(1).getBonusInfo().size() >= 4 ){
					mission2Product4.setText(memberInfo.getUserMissions().get(1).getBonusInfo().get(3).getBouns_name());
					if(memberInfo.getUserMissions().get(1).getBonusInfo().get(3).getBouns_status() == 1){
						mission2Product4.setVisibility(View.VISIBLE);
						mission2ClockLayout4.setVisibility(View.VISIBLE);
						mission2ClockText4.setText(memberInfo.getUserMissions().get(1).getBonusInfo().get(3).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(1).getBonusInfo().get(3).getBouns_status() == 2){
						mission2Product4.setVisibility(View.VISIBLE);
					}

					if(memberInfo.getUserMissions().get(1).getBonusInfo().get(3).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(1).getIs_limit())){
						mission2Product4.setTextColor(Color.parseColor("#999999"));
					}else{
						mission2Product4.setTextColor(Color.parseColor("#ffb400"));
					}
				}
			}

			// Panel 3 follows the same rules for mission 2 and starts with the call for the third
			// row.
			if(index >=2 && memberInfo.getUserMissions().get(2).getBonusInfo()!= null && memberInfo.getUserMissions().get(2).getBonusInfo().size() > 0){
				missionTyjLayout3.setVisibility(View.VISIBLE);
				mission3Product1.setVisibility(View.GONE);
				mission3Product2.setVisibility(View.GONE);
				mission3Product3.setVisibility(View.GONE);
				mission3Product4.setVisibility(View.GONE);

				mission3ClockLayout1.setVisibility(View.GONE);
				mission3ClockLayout2.setVisibility(View.GONE);
				mission3ClockLayout3.setVisibility(View.GONE);
				mission3ClockLayout4.setVisibility(View.GONE);
				if(memberInfo.getUserMissions().get(2).getBonusInfo().size() >= 1){
					mission3Product1.setText(memberInfo.getUserMissions().get(2).getBonusInfo().get(0).getBouns_name());
					if(memberInfo.getUserMissions().get(2).getBonusInfo().get(0).getBouns_status() == 1){
						mission3Product1.setVisibility(View.VISIBLE);
						mission3ClockLayout1.setVisibility(View.VISIBLE);
						mission3ClockText1.setText(memberInfo.getUserMissions().get(2).getBonusInfo().get(0).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(2).getBonusInfo().get(0).getBouns_status() == 2){
						mission3Product1.setVisibility(View.VISIBLE);
					}

					if(memberInfo.getUserMissions().get(2).getBonusInfo().get(0).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(2).getIs_limit())){
						mission3Product1.setTextColor(Color.parseColor("#999999"));
					}else{
						mission3Product1.setTextColor(Color.parseColor("#ffb400"));
					}
				}

				if(memberInfo.getUserMissions().get(2).getBonusInfo().size() >= 2 ){
					mission3Product2.setText(memberInfo.getUserMissions().get(2).getBonusInfo().get(1).getBouns_name());
					if(memberInfo.getUserMissions().get(2).getBonusInfo().get(1).getBouns_status() == 1){
						mission3Product2.setVisibility(View.VISIBLE);
						mission3ClockLayout2.setVisibility(View.VISIBLE);
						mission3ClockText2.setText(memberInfo.getUserMissions().get(2).getBonusInfo().get(1).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(2).getBonusInfo().get(1).getBouns_status() == 2){
						mission3Product2.setVisibility(View.VISIBLE);
					}
					if(memberInfo.getUserMissions().get(2).getBonusInfo().get(1).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(2).getIs_limit())){
						mission3Product2.setTextColor(Color.parseColor("#999999"));
					}else{
						mission3Product2.setTextColor(Color.parseColor("#ffb400"));
					}
				}

				if(memberInfo.getUserMissions().get(2).getBonusInfo().size() >= 3 ){
					mission3Product3.setText(memberInfo.getUserMissions().get(2).getBonusInfo().get(2).getBouns_name());
					if(memberInfo.getUserMissions().get(2).getBonusInfo().get(2).getBouns_status() == 1){
						mission3Product3.setVisibility(View.VISIBLE);
						mission3ClockLayout3.setVisibility(View.VISIBLE);
						mission3ClockText3.setText(memberInfo.getUserMissions().get(2).getBonusInfo().get(2).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(2).getBonusInfo().get(2).getBouns_status() == 2){
						mission3Product3.setVisibility(View.VISIBLE);
					}
					if(memberInfo.getUserMissions().get(2).getBonusInfo().get(2).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(2).getIs_limit())){
						mission3Product3.setTextColor(Color.parseColor("#999999"));
					}else{
						mission3Product3.setTextColor(Color.parseColor("#ffb400"));
					}
				}

				if(memberInfo.getUserMissions().get(2).getBonusInfo().size() >= 4 ){
					mission3Product4.setText(memberInfo.getUserMissions().get(2).getBonusInfo().get(3).getBouns_name());
					if(memberInfo.getUserMissions().get(2).getBonusInfo().get(3).getBouns_status() == 1){
						mission3Product4.setVisibility(View.VISIBLE);
						mission3ClockLayout4.setVisibility(View.VISIBLE);
						mission3ClockText4.setText(memberInfo.getUserMissions().get(2).getBonusInfo().get(3).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(2).getBonusInfo().get(3).getBouns_status() == 2){
						mission3Product4.setVisibility(View.VISIBLE);
					}
					if(memberInfo.getUserMissions().get(2).getBonusInfo().get(3).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(2).getIs_limit())){
						mission3Product4.setTextColor(Color.parseColor("#999999"));
					}else{
						mission3Product4.setTextColor(Color.parseColor("#ffb400"));
					}
				}
			}

			// Panel 4 follows the same rules for mission 3 and starts with the call for the fourth
			// row.
			if(index >=3 && memberInfo.getUserMissions().get(3).getBonusInfo()!= null && memberInfo.getUserMissions().get(3).getBonusInfo().size() > 0){
				missionTyjLayout4.setVisibility(View.VISIBLE);
				mission4Product1.setVisibility(View.GONE);
				mission4Product2.setVisibility(View.GONE);
				mission4Product3.setVisibility(View.GONE);
				mission4Product4.setVisibility(View.GONE);

				mission4ClockLayout1.setVisibility(View.GONE);
				mission4ClockLayout2.setVisibility(View.GONE);
				mission4ClockLayout3.setVisibility(View.GONE);
				mission4ClockLayout4.setVisibility(View.GONE);
				if(memberInfo.getUserMissions().get(3).getBonusInfo().size() >= 1){
					mission4Product1.setText(memberInfo.getUserMissions().get(3).getBonusInfo().get(0).getBouns_name());
					if(memberInfo.getUserMissions().get(3).getBonusInfo().get(0).getBouns_status() == 1){
						mission4Product1.setVisibility(View.VISIBLE);
						mission4ClockLayout1.setVisibility(View.VISIBLE);
						mission4ClockText1.setText(memberInfo.getUserMissions().get(3).getBonusInfo().get(0).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(3).getBonusInfo().get(0).getBouns_status() == 2){
						mission4Product1.setVisibility(View.VISIBLE);
					}
					if(memberInfo.getUserMissions().get(3).getBonusInfo().get(0).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(3).getIs_limit())){
						mission4Product1.setTextColor(Color.parseColor("#999999"));
					}else{
						mission4Product1.setTextColor(Color.parseColor("#ffb400"));
					}
				}

				if(memberInfo.getUserMissions().get(3).getBonusInfo().size() >= 2 ){
					mission4Product2.setText(memberInfo.getUserMissions().get(3).getBonusInfo().get(1).getBouns_name());
					if(memberInfo.getUserMissions().get(3).getBonusInfo().get(1).getBouns_status() == 1){
						mission4Product2.setVisibility(View.VISIBLE);
						mission4ClockLayout2.setVisibility(View.VISIBLE);
						mission4ClockText2.setText(memberInfo.getUserMissions().get(3).getBonusInfo().get(1).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(3).getBonusInfo().get(1).getBouns_status() == 2){
						mission4Product2.setVisibility(View.VISIBLE);
					}
					if(memberInfo.getUserMissions().get(3).getBonusInfo().get(1).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(3).getIs_limit())){
						mission4Product2.setTextColor(Color.parseColor("#999999"));
					}else{
						mission4Product2.setTextColor(Color.parseColor("#ffb400"));
					}
				}

				if(memberInfo.getUserMissions().get(3).getBonusInfo().size() >= 3 ){
					mission4Product3.setText(memberInfo.getUserMissions().get(3).getBonusInfo().get(2).getBouns_name());
					if(memberInfo.getUserMissions().get(3).getBonusInfo().get(2).getBouns_status() == 1){
						mission4Product3.setVisibility(View.VISIBLE);
						mission4ClockLayout3.setVisibility(View.VISIBLE);
						mission4ClockText3.setText(memberInfo.getUserMissions().get(3).getBonusInfo().get(2).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(3).getBonusInfo().get(2).getBouns_status() == 2){
						mission4Product3.setVisibility(View.VISIBLE);
					}
					if(memberInfo.getUserMissions().get(3).getBonusInfo().get(2).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(3).getIs_limit())){
						mission4Product3.setTextColor(Color.parseColor("#999999"));
					}else{
						mission4Product3.setTextColor(Color.parseColor("#ffb400"));
					}
				}

				if(memberInfo.getUserMissions().get(3).getBonusInfo().size() >= 4 ){
					mission4Product4.setText(memberInfo.getUserMissions().get(3).getBonusInfo().get(3).getBouns_name());
					if(memberInfo.getUserMissions().get(3).getBonusInfo().get(3).getBouns_status() == 1){
						mission4Product4.setVisibility(View.VISIBLE);
						mission4ClockLayout4.setVisibility(View.VISIBLE);
						mission4ClockText4.setText(memberInfo.getUserMissions().get(3).getBonusInfo().get(3).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(3).getBonusInfo().get(3).getBouns_status() == 2){
						mission4Product4.setVisibility(View.VISIBLE);
					}
					if(memberInfo.getUserMissions().get(3).getBonusInfo().get(3).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(3).getIs_limit())){
						mission4Product4.setTextColor(Color.parseColor("#999999"));
					}else{
						mission4Product4.setTextColor(Color.parseColor("#ffb400"));
					}
				}
			}

			// Panel 5 is drawn only on the fifth row's call, which is the last one
			// showLevelUpDialog makes. Bonus entries after the fourth are not shown.
			if(index >=4 && memberInfo.getUserMissions().get(4).getBonusInfo()!= null && memberInfo.getUserMissions().get(4).getBonusInfo().size() > 0){
				missionTyjLayout5.setVisibility(View.VISIBLE);
				mission5Product1.setVisibility(View.GONE);
				mission5Product2.setVisibility(View.GONE);
				mission5Product3.setVisibility(View.GONE);
				mission5Product4.setVisibility(View.GONE);

				mission5ClockLayout1.setVisibility(View.GONE);
				mission5ClockLayout2.setVisibility(View.GONE);
				mission5ClockLayout3.setVisibility(View.GONE);
				mission5ClockLayout4.setVisibility(View.GONE);
				if(memberInfo.getUserMissions().get(4).getBonusInfo().size() >= 1){
					mission5Product1.setText(memberInfo.getUserMissions().get(4).getBonusInfo().get(0).getBouns_name());
					if(memberInfo.getUserMissions().get(4).getBonusInfo().get(0).getBouns_status() == 1){
						mission5Product1.setVisibility(View.VISIBLE);
						mission5ClockLayout1.setVisibility(View.VISIBLE);
						mission5ClockText1.setText(memberInfo.getUserMissions().get(4).getBonusInfo().get(0).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(4).getBonusInfo().get(0).getBouns_status() == 2){
						mission5Product1.setVisibility(View.VISIBLE);
					}
					if(memberInfo.getUserMissions().get(4).getBonusInfo().get(0).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(4).getIs_limit())){
						mission5Product1.setTextColor(Color.parseColor("#999999"));
					}else{
						mission5Product1.setTextColor(Color.parseColor("#ffb400"));
					}
				}

				if(memberInfo.getUserMissions().get(4).getBonusInfo().size() >= 2 ){
					mission5Product2.setText(memberInfo.getUserMissions().get(4).getBonusInfo().get(1).getBouns_name());
					if(memberInfo.getUserMissions().get(4).getBonusInfo().get(1).getBouns_status() == 1){
						mission5Product2.setVisibility(View.VISIBLE);
						mission5ClockLayout2.setVisibility(View.VISIBLE);
						mission5ClockText2.setText(memberInfo.getUserMissions().get(4).getBonusInfo().get(1).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(4).getBonusInfo().get(1).getBouns_status() == 2){
						mission5Product2.setVisibility(View.VISIBLE);
					}
					if(memberInfo.getUserMissions().get(4).getBonusInfo().get(1).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(4).getIs_limit())){
						mission5Product2.setTextColor(Color.parseColor("#999999"));
					}else{
						mission5Product2.setTextColor(Color.parseColor("#ffb400"));
					}
				}

				if(memberInfo.getUserMissions().get(4).getBonusInfo().size() >= 3 ){
					mission5Product3.setText(memberInfo.getUserMissions().get(4).getBonusInfo().get(2).getBouns_name());
					if(memberInfo.getUserMissions().get(4).getBonusInfo().get(2).getBouns_status() == 1){
						mission5Product3.setVisibility(View.VISIBLE);
						mission5ClockLayout3.setVisibility(View.VISIBLE);
						mission5ClockText3.setText(memberInfo.getUserMissions().get(4).getBonusInfo().get(2).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(4).getBonusInfo().get(2).getBouns_status() == 2){
						mission5Product3.setVisibility(View.VISIBLE);
					}
					if(memberInfo.getUserMissions().get(4).getBonusInfo().get(2).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(4).getIs_limit())){
						mission5Product3.setTextColor(Color.parseColor("#999999"));
					}else{
						mission5Product3.setTextColor(Color.parseColor("#ffb400"));
					}
				}

				if(memberInfo.getUserMissions().get(4).getBonusInfo().size() >= 4 ){
					mission5Product4.setText(memberInfo.getUserMissions().get(4).getBonusInfo().get(3).getBouns_name());
					if(memberInfo.getUserMissions().get(4).getBonusInfo().get(3).getBouns_status() == 1){
						mission5Product4.setVisibility(View.VISIBLE);
						mission5ClockLayout4.setVisibility(View.VISIBLE);
						mission5ClockText4.setText(memberInfo.getUserMissions().get(4).getBonusInfo().get(3).getBouns_desc());
					}else if(memberInfo.getUserMissions().get(4).getBonusInfo().get(3).getBouns_status() == 2){
						mission5Product4.setVisibility(View.VISIBLE);
					}
					if(memberInfo.getUserMissions().get(4).getBonusInfo().get(3).getBouns_status() != 1 && StringUtil.isEmpty(memberInfo.getUserMissions().get(4).getIs_limit())){
						mission5Product4.setTextColor(Color.parseColor("#999999"));
					}else{
						mission5Product4.setTextColor(Color.parseColor("#ffb400"));
					}
				}
			}
		}

	}
}
