/*
 * Drives the account tab: a ListView whose header shows asset totals, shortcut tiles, an attention
 * banner and a pull-to-refresh area, and whose rows come from a menu list sent by the server.
 * onCreateView loads a cached SelfCenterRecord from the ORM. Each onResume calls loadOrRefresh,
 * which may request the account-home data. homeResponseListener then writes the record, menus and
 * many preference flags, rebinds the adapter and header, saves the record, and runs the guide and
 * popups. A custom touch listener stretches the header on pull-down and starts a refresh;
 * resetPullRefresh restores it once data has arrived. Popups and several dialogs are handed to
 * KDLCApplication's stateStore as UiMessage objects rather than left on screen here.
 */
package com.solvino.koudailicai.view.fragment;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.SelfcenterAdapter;
import com.solvino.koudailicai.guide.GuideBuilder;
import com.solvino.koudailicai.guide.NewbieGuide;
import com.solvino.koudailicai.message.UiMessage;
import com.solvino.koudailicai.domain.AccountVouchersInfo;
import com.solvino.koudailicai.domain.Invite_detailInfo;
import com.solvino.koudailicai.domain.SelfCenterItem;
import com.solvino.koudailicai.domain.SelfCenterItem2;
import com.solvino.koudailicai.domain.SelfCenterRecord;
import com.solvino.koudailicai.lib.http.PullToRefreshHttpErrorListener;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.lib.ui.TicketsPopupWindow;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.base.Utils;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.fragment.dialog.LogoutDialog;
import com.solvino.koudailicai.view.loan.MyLoanActivity;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.login.LoginMoreuserActivity;
import com.solvino.koudailicai.view.more.FeedBackActivity;
import com.solvino.koudailicai.view.more.NoticeCenterActivity;
import com.solvino.koudailicai.view.more.ServiceCenterActivity;
import com.solvino.koudailicai.view.register.RegisterPhoneActivity;
import com.solvino.koudailicai.view.selfcenter.AccountFinished;
import com.solvino.koudailicai.view.selfcenter.MessageListActivity;
import com.solvino.koudailicai.view.selfcenter.MoreActivity;
import com.solvino.koudailicai.view.selfcenter.MyKdbDetailActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.AccountRemainNewActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.BigAccountChargeActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.HoldingAssetNewActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountPacketActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountVouchersListActivity;
import com.solvino.koudailicai.view.selfcenter.profit.MyInsuranceListActivity;
import com.solvino.koudailicai.view.selfcenter.profit.TotalProfitActivity;
import com.solvino.module.auxiliary.cookie.CookieUtils;
import com.solvino.module.auxiliary.event.CancelEvent;
import com.solvino.module.auxiliary.event.Stub;
import com.solvino.module.deposit.DepositAuthChecker;
import com.solvino.module.deposit.accountcenter.activity.DepositAccountCenterActivity;
import com.solvino.module.deposit.dialog.DepositDialogs;
import com.solvino.module.main.MainActivity;
import com.solvino.module.main.MainTabSwitcher;
import com.solvino.module.userhall.SmartManager.MySmartManagerResultActivity;
import com.solvino.module.userhall.accountcenter.AccountCenterActivity;
import com.solvino.module.userhall.member.MyMemberActivty;
import com.solvino.module.userhall.monthlybill.AccountNewBillActivity;
import com.solvino.module.userhall.myfunds.MyFundsNewActivity;
import com.solvino.module.userhall.myinvite.MyInviteActivity;
import com.solvino.module.userhall.paymentdetail.PaymentDetailsActivity;
import com.solvino.module.userhall.userrecharge.UserDepositActivity;
import com.solvino.module.userhall.withdraw.WithdrawActivity;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.galvovo.codec.ScreenUtil;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvovo.database.OrmManager;
import com.galvovo.codec.JsonUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the account tab. Registers itself with EventBus in onCreateView and unregisters in
 * onDestroy, and receives clicks from the header and title buttons through onClick.
 */
public class SelfCenterFragment2 extends BaseFragment implements OnClickListener {

    /**
     * Built by showGuide, and only while an activity is attached; dismissed from onEventMainThread
     * when a Stub event arrives.
     */
    NewbieGuide guideOverlay;

    /**
     * Puts the tab index into the arguments bundle so getIndex can read it back, with 0 as the
     * fallback when the key is absent.
     */
    public static SelfCenterFragment2 newInstance(int index) {
        SelfCenterFragment2 fragment = new SelfCenterFragment2();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public static SelfCenterFragment2 instance;

    /**
     * Lazily creates one shared instance held in the static field; unlike newInstance it sets no
     * arguments bundle, and nothing in this class clears the field.
     */
    public static SelfCenterFragment2 getInstance() {
        if (instance == null) {
            instance = new SelfCenterFragment2();
        }
        return instance;
    }

    /**
     * Screen height in pixels, parsed in onCreateView from the string preference "screenHeight";
     * parseInt throws NumberFormatException if it is missing or not numeric. Every header height
     * below is a fraction of it.
     */
    private int screenHeight2;

    private int screenWidth2;
    /**
     * Resting height of the profits header as a share of screen height, e.g. 0.3 × 1920 = 576 px;
     * refreshingRatio is the height held while a pull refresh runs, 0.4 × 1920 = 768 px.
     */
    private float headerRatio = 0.3f;
    private float refreshingRatio = 0.4f;

    /**
     * True on API 14 and above. It is passed to the adapter, and when it is false the list gets
     * its own item click listener in initViews.
     */
    private static final boolean isAboveApi13 = android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2;
    /**
     * Prefix joined with the "uid" preference so each user keeps a separate amount-visibility
     * setting in PreferenceHelper.
     */
    private final String hideMoneyKey = "hidemoneykey";
    private ViewStub loginPromptStub;
    private ListView selfCenterList;
    private RelativeLayout profitsView;
    // 昨日净值等
    private RelativeLayout.LayoutParams profitsLayoutParams;
    // 刷新
    private RelativeLayout.LayoutParams refreshLayoutParams;
    /**
     * Read from the host intent's "FromRegist" extra. showPopups consumes it by resetting it to
     * false after showing the first-register dialog, and while it is true requestHomeData asks for
     * data without vouchers.
     */
    boolean fromRegister;
    private ImageView backImage;
    private View footerView;
    private LinearLayout holdingAssetsView; // 持有资产父控件
    /**
     * Copied from the response's "redpacket_tab" (default "0") and passed as an extra when the red
     * packet screen opens.
     */
    private String redPacketTab;
    private TextView holdingAssetsLabel; // 持有资产标签
    private NumChangeTextView holdingAssetsText; // 持有资产值
    private LinearLayout availableAssetsView; // 可用资产父控件
    private TextView availableAssetsLabel; // 可用资产标签
    private NumChangeTextView availableAssetsText; // 可用资产值
    // 累计收益
    private TextView totalProfitsText;
    // 充值
    private TextView rechargeText;
    // 提现
    private TextView cashText;
    private View headerView;
    private View rootView;
    private ImageView hideMoneyImage;
    /**
     * Parsed from the "uid" preference; it keys both the ORM lookup and the delete-then-save of
     * the cached record.
     */
    private int userId;
    /**
     * Current account snapshot, shared with the adapter. It is loaded from the ORM, replaced by a
     * zero-filled placeholder in loadOrRefresh when none is cached, and filled field by field by
     * homeResponseListener.
     */
    private SelfCenterRecord selfCenterRecord;
    /**
     * Shortcut tiles in the header: either the first four default keys from setupAdapter or the
     * response's "menu1" array. loadOrRefresh treats a null or empty list as a reason to request
     * data.
     */
    private List<SelfCenterItem> topThreeItems;

    /**
     * Flat list rendered by the adapter. When it comes from the server, it is the menu groups
     * joined in order, with one "space" item after each non-empty group.
     */
    private List<SelfCenterItem2> menuItems;
    /**
     * menu1Items through menu5Items hold the response arrays "menu2" through "menu6", one position
     * off, because "menu1" feeds the tiles instead.
     */
    private List<SelfCenterItem2> menu1Items;
    private List<SelfCenterItem2> menu2Items;
    private List<SelfCenterItem2> menu3Items;
    private List<SelfCenterItem2> menu4Items;
    private List<SelfCenterItem2> menu5Items;
    private SelfCenterItem2 assetAllocationItem;
    /**
     * Public lists for the more-asset menu. Each is replaced from the response's "more_asset_menu"
     * arrays when that array is present, and otherwise left unchanged.
     */
    public List<SelfCenterItem2> moreAssetMenu1 = new ArrayList<SelfCenterItem2>();
    public List<SelfCenterItem2> moreAssetMenu2 = new ArrayList<SelfCenterItem2>();
    private SelfcenterAdapter adapter;
    /**
     * Whether the list's first row sits flush with the top. The scroll listener and the start of
     * each gesture update it, and it must be true, together with listAtTopOnTouch, before a drag
     * can stretch the header.
     */
    private boolean isListAtTop = true;
    private int pullHeight;
    private int backgroundImageId;
    /**
     * Endpoints filled by loadUrlConfig, each from the global config when that is enabled and
     * otherwise from a built-in fallback.
     */
    private String accountHomeUrl;
    private String packetUrl;
    private String activityDetailUrl;
    private String trumpetUrl;
    private String logoutUrl;
    private String inviteUrl;
    /**
     * Set during a drag once the header has been stretched. It is reset at the start of every DOWN
     * or MOVE event, so after release it reflects the last move; the pre-API-14 item click handler
     * ignores clicks while it is true.
     */
    private boolean isPulling;
    /**
     * True from DOWN or MOVE until UP; the scroll listener uses it to tell finger-driven scrolling
     * apart from other scrolling.
     */
    private boolean touchActive;
    // 是否可滚动
    private boolean allowTopScroll = true;
    private LinearLayout topThreeLayout;
    /**
     * True means the amounts are shown and false means they are masked with asterisks. It is
     * loaded per user in adjustLayoutHeights with a default of true.
     */
    private Boolean moneyHidden = false;
    /**
     * Last formatted amounts, kept so showMoneyValues can put the real text back after masking.
     */
    private String remainMoneyText;
    private String holdMoneyText;
    private TextView unloginText;
    // 未登录
    private RelativeLayout unloginLayout;
    // 登录
    private RelativeLayout loginLayout;
    private TextView loginText;
    /**
     * Banner data from the trumpet response. attentionId is compared with the
     * "self_attention_display" preference so that a banner the user closed stays hidden until the
     * server sends a different id.
     */
    private String attentionDesc;
    private String attentionUrl;
    private String attentionId;
    private int attentionType;
    private RelativeLayout titleLayout;
    private PopupWindow ticketsPopup;
    private String voucherCountText;
    private String voucherContent;
    private LinearLayout childLayout;
    private AlertDialog logoutConfirmDialog;
    private AlertDialog alertDialog;
    private AlertDialog logoutDialog;
    private AlertDialog logoutProgressDialog;
    private ImageView settingImage;
    private ImageView messageImage;
    private TextView messageTipText;
    private TextView logoutText;
    private RelativeLayout exitButtonLayout;
    private TextView sloganText;
    private ImageView taskRewardImage;
    private View fillView;
    private RelativeLayout rightTitleLayout;
    private LinearLayout bigAccountLayout;
    private TextView bigAccountText;
    private ImageView closeImage;
    private LinearLayout actionLayout;
    private ImageView loadingImage;
    private TextView loadingText;
    private RelativeLayout refreshLayout;
    private View paddingView;
    private View secondPaddingView;
    private TitleView titleView;
    private FrameLayout containerFrame;
    /**
     * Flat popup list: for each voucher source, one entry tagged 0, followed by that source's
     * vouchers tagged 1.
     */
    private ArrayList<AccountVouchersInfo> voucherInfos;
    /**
     * Per-username preference key computed in shouldShowRegisterPopup; the deposit popup's close
     * button writes "1" under it.
     */
    private String registerPopKey;
    private String depositSuccNotice;
    private String depositSuccContent;

    String guideFlag = "0";
    /**
     * Deposit type from the response, "0" by default. "1" and "2" enable the register popup, and
     * each of the three values takes a different check path in the recharge and withdraw handlers.
     */
    private String userDepType;
    private Dialog depositDialog;
    Dialog registerDialog;
    Map<String, TextView> valueTextMap;
    private List<String> depositContentList;
    private DepositAuthChecker depositManager;
    /**
     * Window decor view of the host, used as the anchor in showPopupAtCenter.
     */
    private View decorView;
    private Activity hostActivity;
    /**
     * Cleared by the first home response, so showGuide is attempted once per fragment instance.
     */
    private boolean isFirstLoad = true;
    int counter = 0;
    /**
     * Delays the refresh request by 50 ms after a pull is released.
     */
    Handler uiHandler = new Handler();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the guarded register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    public int getIndex() {
        return getArguments().getInt("index", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus rejects registering the same subscriber twice, and onCreateView can run again
        // for this fragment, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // contentView comes from the base class and outlives view destruction. A View can have
        // only one parent, so it is detached from any old container before being returned.
        // Returning here skips all setup below, so fields from the first creation stay in use.
        if (contentView != null) {
            Logger.w("view已存在不需创建 ");

            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null && parent != container) {
                parent.removeView(contentView);
            }

            return contentView;
        }

        // hostActivity is set in onAttach, which runs before onCreateView.
        depositManager = DepositAuthChecker.create(hostActivity);
        // Read from the host activity's intent each time a new view is built.
        Intent intent = this.getActivity().getIntent();
        fromRegister = intent.getBooleanExtra("FromRegist", false);
        Logger.e("FromRegist", fromRegister + "");

        contentView = inflater.inflate(R.layout.fragment_selfcenter2, container, false);
        rootView = contentView;
        // Both dimensions must already be stored as numeric strings; a missing value makes
        // parseInt throw here.
        screenHeight2 = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
        screenWidth2 = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
        Logger.d("=====msg_islogin", "islogin ==  " + KDLCApplication.instance.isLoggedIn());

        // Resets the shared stateStore before this view posts any UiMessage.
        KDLCApplication.instance.stateStore.reset();

        // Order matters. URLs must be set before any request, and adjustLayoutHeights reads layout
        // params of views that initViews looks up, so swapping those two would reach null fields.
        loadUrlConfig();
        initViews();
        adjustLayoutHeights();
        // The cached record is loaded only when a uid is stored; otherwise selfCenterRecord stays
        // null and loadOrRefresh builds a placeholder.
        if (KDLCApplication.instance.getPreference("uid") != null) {
            userId = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("uid"));
            selfCenterRecord = (SelfCenterRecord) OrmManager.queryFirst(SelfCenterRecord.class, "uid=" + userId);
        }
        // 修改状态栏样式
        ((MainActivity) getActivity()).setStatusBarStyle(MainActivity.StatusBarStyle.Normal);

        return contentView;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        decorView = getActivity().getWindow().getDecorView();
        hostActivity = activity;
    }

    /**
     * Runs at the end of every home response. The first-register branch takes priority and
     * returns, so the deposit-register popup is never prepared in the same pass.
     */
    private void showPopups() {
        if (fromRegister) {
            fromRegister = false;
            Log.e("====msg_sss", "from  regist");
            // The close button opens the member screen with redirect_type 1, then dismisses the
            // dialog.
            registerDialog = DepositDialogs.showRegisterFirstDialog(
                    getContext(), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EventTracker.onEvent(getActivity(), "Pop_register_colse");
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), MyMemberActivty.class);
                            intent.putExtra("redirect_type", 1);
                            getActivity().startActivity(intent);
                            registerDialog.dismiss();

                        }
                    });
            // The dialog is dismissed right away and handed to stateStore as UiMessage(5, ...).
            // The guide key for this username is set to "1" first, which makes showGuide skip its
            // overlay later.
            if (registerDialog != null) {
                String guideKey = "Guide_" + KDLCApplication.instance.getPreference("username");
                KDLCApplication.instance.setPreference(guideKey, "1");
                registerDialog.dismiss();
                KDLCApplication.instance.stateStore
                        .post(new UiMessage(5, registerDialog));

            }
            return;
        }

        Log.e("====msg_sss", getActivity() + "");
        // Requires a host activity, the conditions in shouldShowRegisterPopup, and no
        // CancelEvent-triggered refresh in progress. isRefreshing is still true at this point
        // because the response listener clears it only after calling this method.
        if (hostActivity != null && shouldShowRegisterPopup() && !isRefreshing) {
            // Nothing is built for a finishing activity, which cannot host a new dialog.
            if (!isContextAlive(hostActivity)) {
                Logger.d("====msg_usabcontext", "=============================================");
                return;
            }
            depositDialog = DepositDialogs.showRegisterDialog(hostActivity,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EventTracker.onEvent(getActivity(), "Pop_deposit_colse");
                            // Writing "1" under registerPopKey makes shouldShowRegisterPopup
                            // return false from then on for this username.
                            KDLCApplication.instance.setPreference(registerPopKey, "1");
                            depositDialog.dismiss();

                        }
                    });
            // Same hand-off as the register dialog: dismissed here and posted to stateStore as
            // UiMessage(5, ...).
            if (depositDialog != null) {
                depositDialog.dismiss();
                KDLCApplication.instance.stateStore.post(new UiMessage(5, depositDialog));
                Log.e("====msg_sss", "  ==== save  info   ");
            }
        }

    }

    /**
     * True only when userDepType is "1" or "2", the deposit account is not opened, and the
     * per-username key is not "1". Example: type "2", account not opened, key unset gives true;
     * type "0" or null gives false. It also recomputes registerPopKey as a side effect, and the
     * popup's close handler relies on that.
     */
    private boolean shouldShowRegisterPopup() {
        registerPopKey = "is_show_register_pop" + KDLCApplication.instance.getPreference("username");
        Logger.d("====msg_sss：", "user_dep_type: " + userDepType + ", isregister:"
                + depositManager.isAccountOpened() + ", status: "
                + KDLCApplication.instance.getPreference(registerPopKey));
        return (("1".equals(userDepType) || "2".equals(userDepType)) && !depositManager.isAccountOpened() && !"1"
                .equals(KDLCApplication.instance.getPreference(registerPopKey)));

    }

    /**
     * Each endpoint is read from the global config, but only when the config exists and is
     * enabled. Any value still empty afterwards, including every value when the config is missing,
     * falls back to a built-in address.
     */
    private void loadUrlConfig() {
        if (KDLCApplication.instance.getGlobalConfig() != null && KDLCApplication.instance.getGlobalConfig().isEnabled()) {
            // account-new-home
            accountHomeUrl = KDLCApplication.instance.getGlobalConfigValue(336);
            packetUrl = KDLCApplication.instance.getGlobalConfigValue(170);
            activityDetailUrl = KDLCApplication.instance.getGlobalConfigValue(41);
            trumpetUrl = KDLCApplication.instance.getGlobalConfigValue(208);
            logoutUrl = KDLCApplication.instance.getGlobalConfigValue(95);
            inviteUrl = KDLCApplication.instance.getGlobalConfigValue(287);
        }

        // Each field is checked on its own, so a partly filled config still gets fallbacks for
        // just the missing entries.
        if (StringUtil.isEmpty(accountHomeUrl)) {
            accountHomeUrl = "https://deposit.wealthapp.example/account/new-home";
        }

        if (StringUtil.isEmpty(packetUrl)) {
            packetUrl = "https://deposit.wealthapp.example/activity/packet-pink";
        }

        if (StringUtil.isEmpty(activityDetailUrl)) {
            activityDetailUrl = "https://deposit.wealthapp.example/page/activity-detail";
        }

        if (StringUtil.isEmpty(trumpetUrl)) {
            trumpetUrl = "https://deposit.wealthapp.example/page/notice-trumpet";
        }

        if (StringUtil.isEmpty(logoutUrl)) {
            logoutUrl = "https://deposit.wealthapp.example/user/logout";
        }

        if (StringUtil.isEmpty(inviteUrl)) {
            inviteUrl = "https://deposit.wealthapp.example/invite/my-invite";
        }
    }

    /**
     * Looks up header, footer and title views and wires their listeners. It must run after
     * contentView is inflated and before adjustLayoutHeights and setupAdapter, which use the
     * fields set here.
     */
    private void initViews() {


        selfCenterList = (ListView) rootView.findViewById(R.id.selfcenter_list);
        StringUtil.disableOverScroll((AbsListView) selfCenterList);

        loginPromptStub = (ViewStub) rootView.findViewById(R.id.vsAmLoginPrompt);

        // The touch listener drives the header stretch; the scroll listener keeps isListAtTop
        // current so that a stretch starts only at the very top.
        selfCenterList.setOnTouchListener(listTouchListener);
        selfCenterList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // scrollState - 滚动的状态： SCROLL_STATE_TOUCH_SCROLL（正在滚动）、
                // SCROLL_STATE_FLING（手指做了抛的动作（手指离开屏幕前，用力滑了一下））、
                // SCROLL_STATE_IDLE（停止滚动）。
                if (touchActive) {
                    // This callback changes the flag only while a finger is down; onScroll below
                    // keeps it current in the other cases.
                    isListAtTop = StringUtil.isListAtTop(selfCenterList);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!allowTopScroll) {
                    isListAtTop = false;
                } else if (firstVisibleItem == 0 && selfCenterList.getChildCount() > 0) {
                    // Example: if the first row's top is at -12 px while touching, allowTopScroll
                    // becomes false and later calls force isListAtTop false until the finger
                    // lifts. A top of exactly 0 counts as at the top.
                    View firstChild = selfCenterList.getChildAt(0);
                    if (touchActive && firstChild.getTop() < 0) {
                        allowTopScroll = false;
                    } else {
                        isListAtTop = (firstChild.getTop() == 0);
                    }
                }

            }
        });

        // ListView counts the header as position 0, hence which - 1 when indexing menuItems.
        if (!isAboveApi13) {
            selfCenterList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View lay, int which, long id) {
                    if (!isPulling) {
                        openMenuItem(menuItems.get(which - 1).getKey(), null, null);
                    }
                }
            });
        }

        taskRewardImage = (ImageView) rootView.findViewById(R.id.iv_selfcenter_taskreward);

        // Inflated with no parent, so the layout's root params are not applied. Footer and header
        // are both added before setAdapter, which ListView requires on platform versions before
        // KitKat.
        footerView = LayoutInflater.from(hostActivity).inflate(R.layout.selfter_bottom, null);
        sloganText = (TextView) footerView.findViewById(R.id.tv_slogan);

        selfCenterList.addFooterView(footerView);

        fillView = rootView.findViewById(R.id.fillView);


        headerView = LayoutInflater.from(hostActivity).inflate(R.layout.selfter_head, null);
        paddingView = headerView.findViewById(R.id.paddingView);
        secondPaddingView = headerView.findViewById(R.id.paddingView1);
        messageTipText = (TextView) rootView.findViewById(R.id.messagetip);
        rightTitleLayout = (RelativeLayout) rootView.findViewById(R.id.right_title);
        totalProfitsText = (TextView) rootView.findViewById(R.id.tv_selfcenter_total_profits);
        unloginLayout = (RelativeLayout) headerView.findViewById(R.id.rl_unlogin);
        loginLayout = (RelativeLayout) headerView.findViewById(R.id.rl_login);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.ll_title);

        bigAccountLayout = (LinearLayout) headerView.findViewById(R.id.bigacount); // 大额账户
        bigAccountText = (TextView) headerView.findViewById(R.id.tv_bigcount);
        closeImage = (ImageView) headerView.findViewById(R.id.iv_close);

        actionLayout = (LinearLayout) headerView.findViewById(R.id.ll_action);
        topThreeLayout = (LinearLayout) headerView.findViewById(R.id.llShTopThree);
        childLayout = (LinearLayout) headerView.findViewById(R.id.ll_selfcenter_child);

        unloginText = (TextView) headerView.findViewById(R.id.tv_unlogin_text);
        loginText = (TextView) headerView.findViewById(R.id.tv_login);

        backImage = (ImageView) headerView.findViewById(R.id.iv_back);
        profitsView = (RelativeLayout) headerView.findViewById(R.id.lastdayProfitsView);

        holdingAssetsView = (LinearLayout) headerView.findViewById(R.id.holdingAssetsView);
        holdingAssetsLabel = (TextView) headerView.findViewById(R.id.holdingAssetsLabel);
        holdingAssetsText = (NumChangeTextView) headerView.findViewById(R.id.holdingAssets);
        availableAssetsView = (LinearLayout) headerView.findViewById(R.id.availableAssetsView);
        availableAssetsLabel = (TextView) headerView.findViewById(R.id.availableAssetsLabel);
        availableAssetsText = (NumChangeTextView) headerView.findViewById(R.id.availableAssets);
        rechargeText = (TextView) headerView.findViewById(R.id.recharge);
        cashText = (TextView) headerView.findViewById(R.id.cash);
        loadingImage = (ImageView) headerView.findViewById(R.id.bgloading);
        refreshLayout = (RelativeLayout) headerView.findViewById(R.id.refreshlay);
        loadingText = (TextView) headerView.findViewById(R.id.bgloadtxt);

        settingImage = (ImageView) rootView.findViewById(R.id.setting_img);
        messageImage = (ImageView) rootView.findViewById(R.id.message_img);

        // Widens the touch target of each title icon by 30 on every side; the hide-money icon
        // below uses 30 dp converted to pixels.
        ScreenUtil.expandTouchArea(settingImage, 30, 30, 30, 30);
        ScreenUtil.expandTouchArea(messageImage, 30, 30, 30, 30);

        settingImage.setOnClickListener(this);
        messageImage.setOnClickListener(this);
        hideMoneyImage = (ImageView) headerView.findViewById(R.id.iv_hidemoney1);
        hideMoneyImage.setOnClickListener(this);
        int demen = StringUtil.dpToPx(hostActivity, 30);
        ScreenUtil.expandTouchArea(hideMoneyImage, demen, demen, demen, demen);

        int intervalWidth = screenWidth2 / 15;

        taskRewardImage.setOnClickListener(this);
        totalProfitsText.setOnClickListener(this);
        bigAccountLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        holdingAssetsView.setOnClickListener(this);
        availableAssetsView.setOnClickListener(this);
        cashText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        loginText.setOnClickListener(this);

        // The banner text requests focus again whenever it loses it, so it keeps focus while
        // shown.
        bigAccountText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    bigAccountText.requestFocus();
                }
            }
        });

        logoutText = (TextView) footerView.findViewById(R.id.tv_logout);
        exitButtonLayout = (RelativeLayout) footerView.findViewById(R.id.rl_exit_btn);

        // Initial visibility only; onResume sets it again from the login state on every resume.
        if (KDLCApplication.instance.isLoggedIn()) {
            exitButtonLayout.setVisibility(View.VISIBLE);
        } else {
            exitButtonLayout.setVisibility(View.GONE);
        }

        logoutText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog's first button leads to the logout confirmation and its second to
                // account switching; each one cancels this dialog before going on.
                logoutDialog = LogoutDialog.showLogoutDialog(
                        hostActivity,
                        new OnClickListener() { // 确认
                            @Override
                            public void onClick(View v) {
                                logoutDialog.cancel();
                                showLogoutDialog();
                            }
                        }, new OnClickListener() { // 切换
                            @Override
                            public void onClick(View v) {
                                logoutDialog.cancel();
                                switchAccount();
                            }
                        }
                );

            }
        });

        setupTaskRewardTouch();
    }

    /**
     * 显示退出登录确认框
     */
    private void showLogoutDialog() {
        // Second step of logout. Confirming cancels both dialogs, shows a progress dialog and
        // sends a GET to logoutUrl; logoutListener handles success.
        logoutConfirmDialog = DialogUtils.showSingleActionDialog(hostActivity, "您确定退出登录吗？", new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.onEvent(hostActivity, "my_pocket_exitlogin", "我的口袋");
                logoutConfirmDialog.cancel();
                if (null != logoutDialog) {
                    logoutDialog.cancel();
                }
                logoutProgressDialog = DialogUtils.showLoadingDialog(hostActivity, "正在退出");

                sendGet(logoutUrl, logoutListener, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (logoutProgressDialog != null) {
                            logoutProgressDialog.dismiss();
                        }
                        // The progress dialog is dismissed first. NoConnectionError then gets a
                        // network-off message, and every other Volley error gets a generic retry
                        // message.
                        ToastUtil.showToast(
                                hostActivity,
                                NoConnectionError.class.isInstance(error) ? "网络未连接,请检查网络设置!"
                                        : "网络出错,请稍后重试!");
                    }
                });
            }
        });
    }

    /**
     * 切换账号
     */
    private void switchAccount() {
        // Opens the multi-account login screen with "accountSwitch" set to "1".
        EventTracker.onEvent(hostActivity, "Account_Center_Item_Click", "切换账号");
        Intent intent = new Intent(hostActivity, LoginMoreuserActivity.class);
        intent.putExtra("accountSwitch", "1");
        startActivity(intent);
    }

    /**
     * Makes the task icon draggable vertically while it still acts as a button; the gesture state
     * lives in the listener's own fields.
     */
    private void setupTaskRewardTouch() {
        taskRewardImage.setOnTouchListener(new OnTouchListener() {

            float startRawY = 0;
            float moveRawY = 0;
            float initialY = 0;
            long downTime = 0;
            boolean handled = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records where the drag began, both as the finger's screen position and as
                    // the view's own Y, and when it began.
                    startRawY = event.getRawY();
                    initialY = taskRewardImage.getY();
                    downTime = System.currentTimeMillis();
                    handled = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveRawY = event.getRawY();
                    // The candidate position adds the finger's travel since the last accepted
                    // move. It is accepted only if it is more than 10 px from the starting Y and
                    // the icon stays below paddingView's bottom and above rootView's bottom.
                    float delta = moveRawY - startRawY;
                    float toY = taskRewardImage.getY() + delta;

                    if (Math.abs(toY - initialY) > 10 && toY > paddingView.getBottom()
                            && toY + taskRewardImage.getHeight() < rootView.getBottom()) {
                        taskRewardImage.setY(toY);
                        // startRawY advances only on an accepted move, so small moves add up.
                        // Example: starting Y is 400. A 6 px move gives 406 and is rejected; a
                        // further 6 px gives 412, which is 12 px away, so the icon moves.
                        startRawY = moveRawY;
                        handled = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A press that never moved the icon and lasted under 1000 ms is treated as a
                    // tap.
                    if (!handled) {
                        if (System.currentTimeMillis() - downTime < 1000) {
                            // 默认onclick优先级低于ontouch 需手动触发
                            taskRewardImage.performClick();
                        }
                    }
                    break;
                }

                // Returning true consumes every event, which is why the tap has to be turned into
                // a click by hand above.
                return true;
            }
        });
    }

    /**
     * Called on every resume to reapply the header background and the back image.
     */
    private void applyBackground() {
        profitsView.setBackgroundResource(R.drawable.background_my);
        backImage.setImageResource(backgroundImageId);
    }

    /**
     * Dispatches clicks for title icons and header views by id; tiles and menu rows go through
     * openMenuItem instead.
     */
    @Override
    public void onClick(View v) {
        final Intent intent;
        switch (v.getId()) {
        case R.id.bigacount:
            EventTracker.onEvent(hostActivity, "App_Yellow_Notice_Click", "我的口袋");

            // Attention type 0 opens the native large-account screen; any other type opens a web
            // page titled with the banner text.
            if (attentionType == 0) {
                intent = new Intent(hostActivity, BigAccountChargeActivity.class);
                StringUtil.startActivitySafely(hostActivity, intent);

            } else {
                intent = new Intent(hostActivity, WebViewActivity.class);
                intent.putExtra("title", attentionDesc);
                intent.putExtra("url", attentionUrl);
                StringUtil.startActivitySafely(hostActivity, intent);
            }
            break;
        case R.id.iv_close:
            EventTracker.onEvent(hostActivity, "App_Yellow_Notice_Close_Btn", "我的口袋");
            // Stores the banner id as dismissed so the trumpet handler keeps this banner hidden; a
            // new id from the server shows it again.
            KDLCApplication.instance.setPreference("self_attention_display", attentionId);
            hideAttentionBanner();
            break;
        case R.id.setting_img:
            intent = new Intent(hostActivity, AccountCenterActivity.class);
            StringUtil.startActivitySafely(hostActivity, intent);
            EventTracker.onEvent(hostActivity, "my_pocket_account");

            break;
        case R.id.message_img:
            intent = new Intent(hostActivity, MessageListActivity.class);
            StringUtil.startActivitySafely(hostActivity, intent);
            // Opening the message list clears the unread flag and hides the badge at once.
            if (KDLCApplication.instance.isPreferenceEqual("message_list_center", "1")) {
                KDLCApplication.instance.setPreference("message_list_center", "0");
            }
            messageTipText.setVisibility(View.GONE);

            EventTracker.onEvent(hostActivity, "my_pocket_message");

            break;
        case R.id.tv_selfcenter_total_profits:
            intent = new Intent(hostActivity, TotalProfitActivity.class);
            StringUtil.startActivitySafely(hostActivity, intent);
            EventTracker.onEvent(hostActivity, "my_pocket_accumulated_profit");
            break;

        case R.id.iv_selfcenter_taskreward:
            EventTracker.onEvent(hostActivity, "my_pocket_task");
            intent = new Intent(hostActivity, MyMemberActivty.class);
            StringUtil.startActivitySafely(hostActivity, intent);
            break;

        case R.id.tv_login:
            goToLogin();
            break;
        case R.id.holdingAssetsView:
            intent = new Intent(hostActivity, HoldingAssetNewActivity.class);
            StringUtil.startActivitySafely(hostActivity, intent);
            EventTracker.onEvent(hostActivity, "my_pocket_hold");

            break;
        case R.id.availableAssetsView:
            intent = new Intent(hostActivity, AccountRemainNewActivity.class);
            StringUtil.startActivitySafely(hostActivity, intent);
            EventTracker.onEvent(hostActivity, "my_pocket_usable_money");
            break;
        case R.id.iv_hidemoney1:
            // Ignored while either amount view reports isrefresh().
            if (holdingAssetsText.isrefresh() || availableAssetsText.isrefresh()) {
                break;
            }
            // moneyHidden true means the amounts are visible, so this branch masks them and flips
            // the flag. The other branch flips the flag first, so updateMoneyText writes the real
            // text before showMoneyValues runs.
            if (moneyHidden) {
                maskMoneyValues();
                moneyHidden = false;
            } else {
                moneyHidden = true;
                updateMoneyText(false);
                showMoneyValues();
            }

            // Saved per uid, so adjustLayoutHeights restores the choice on the next view creation.
            PreferenceHelper.getInstance().putBoolean(hideMoneyKey + KDLCApplication.instance.getPreference("uid"),
                    moneyHidden.booleanValue());
            break;
        case R.id.recharge:
            // The check before recharge depends on userDepType. For type "0", real-name
            // verification, card binding and pay password are checked in that order, and the first
            // one missing shows gift dialog 0, 1 or 2. For type "1", the deposit check dialog
            // appears only when the account step is non-zero and one of the three is missing. For
            // type "2", any non-zero step blocks. Any other value, including null, goes straight
            // to the recharge screen.
            int Accountstep = depositManager.getAccountStep();
            if ("0".equals(userDepType)) {
                if (!KDLCApplication.instance.isRealVerified()) {
                    DialogUtils.showRegisterGiftDialog(hostActivity, 0); // 实名认证
                    break;
                } else if (!KDLCApplication.instance.isCardBound()) {
                    DialogUtils.showRegisterGiftDialog(hostActivity, 1); // 首次绑卡
                    break;
                } else if (!KDLCApplication.instance.isPayPasswordSet()) {
                    DialogUtils.showRegisterGiftDialog(hostActivity, 2); // 设置支付密码
                    break;
                }
            } else if ("1".equals(userDepType)) {
                // Example: type "1", step 2, all three settings done: nothing blocks and the
                // recharge screen opens.
                if (Accountstep != 0 && (!KDLCApplication.instance.isRealVerified()
                        || !KDLCApplication.instance.isCardBound() || !KDLCApplication.instance.isPayPasswordSet())) {
                    depositManager.showCheckDialog(Accountstep, false, false, null);
                    break;
                }
            } else if ("2".equals(userDepType)) {
                if (Accountstep != 0) {
                    depositManager.showCheckDialog(Accountstep, false, false, null);
                    break;
                }

            }
            EventTracker.onEvent(hostActivity, "my_pocket_recharge");
            intent = new Intent(hostActivity, UserDepositActivity.class);
            StringUtil.startActivitySafely(hostActivity, intent);
            break;
        case R.id.cash:
            // Same checks as recharge, then the withdraw screen opens with "tag" and "iskdb" both
            // set to "0".
            int AccountStep = depositManager.getAccountStep();
            if ("0".equals(userDepType)) {
                if (!KDLCApplication.instance.isRealVerified()) {
                    DialogUtils.showRegisterGiftDialog(hostActivity, 0); // 实名认证
                    break;
                } else if (!KDLCApplication.instance.isCardBound()) {
                    DialogUtils.showRegisterGiftDialog(hostActivity, 1); // 首次绑卡
                    break;
                } else if (!KDLCApplication.instance.isPayPasswordSet()) {
                    DialogUtils.showRegisterGiftDialog(hostActivity, 2); // 设置支付密码
                    break;
                }
            } else if ("1".equals(userDepType)) {
                if (AccountStep != 0 && (!KDLCApplication.instance.isRealVerified()
                        || !KDLCApplication.instance.isCardBound() || !KDLCApplication.instance.isPayPasswordSet())) {
                    depositManager.showCheckDialog(AccountStep, false, false, null);
                    break;
                }
            } else if ("2".equals(userDepType)) {
                if (AccountStep != 0) {
                    depositManager.showCheckDialog(AccountStep, false, false, null);
                    break;
                }

            }
            EventTracker.onEvent(hostActivity, "my_pocket_withdraw");
            intent = new Intent(hostActivity, WithdrawActivity.class);
            intent.putExtra("tag", "0");
            intent.putExtra("iskdb", "0");
            StringUtil.startActivitySafely(hostActivity, intent);
            break;
        default:
            break;
        }

    }

    /**
     * 隐藏大额账户气泡
     */
    private void hideAttentionBanner() {
        // Collapses the banner over 500 ms, then grows secondPaddingView from 0 to its full height
        // over another 500 ms, so the header closes the gap smoothly.
        final RelativeLayout.LayoutParams secondPaddingParams = (LayoutParams) secondPaddingView.getLayoutParams();
        final int pHeight = secondPaddingParams.height;
        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height scales linearly with time; e.g. an original 60 px at 0.5 gives 30 px.
                secondPaddingParams.height = (int) (pHeight * interpolatedTime);
                secondPaddingView.setLayoutParams(secondPaddingParams);
                // At the end the stored height is set back to its original value, so later layouts
                // use it.
                if (interpolatedTime == 1) {
                    secondPaddingParams.height = pHeight;
                    secondPaddingView.setLayoutParams(secondPaddingParams);
                }
            }
        };
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);

        final RelativeLayout.LayoutParams bigAccountParams = (LayoutParams) bigAccountLayout.getLayoutParams();
        final int bHeight = bigAccountParams.height;
        Animation bigAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Shrinks from full height to 0. At the end the banner is hidden and its original
                // height restored, so it displays correctly if shown again.
                bigAccountParams.height = (int) (bHeight * (1 - interpolatedTime));
                bigAccountLayout.setLayoutParams(bigAccountParams);
                if (interpolatedTime == 1) {
                    bigAccountLayout.setVisibility(View.GONE);
                    bigAccountParams.height = bHeight;
                    bigAccountLayout.setLayoutParams(bigAccountParams);
                }
            }
        };
        bigAnim.setInterpolator(new LinearInterpolator());
        bigAnim.setDuration(500);
        bigAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation anim) {

            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // Started from the banner animation's end, so the two animations run one after the
                // other rather than together.
                secondPaddingView.startAnimation(animation);
                secondPaddingView.setVisibility(View.VISIBLE);
            }
        });
        bigAccountLayout.startAnimation(bigAnim);
    }

    /**
     * Opens the login screen with "toMain" set to "1".
     */
    private void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(hostActivity, LoginAlreadyActivity.class);
        intent.putExtra("toMain", "1");
        startActivity(intent);
    }

    /**
     * 处理隐藏金额
     */
    private void maskMoneyValues() {
        // Replaces both amounts with asterisks, switches the eye icon and asks the adapter to mask
        // its rows too. After this the real text exists only in holdMoneyText and remainMoneyText.
        EventTracker.onEventById(hostActivity, "my_pocket_is_hide_asserts", "不可见");
        holdingAssetsText.setText("* * * *");
        availableAssetsText.setText("* * * *");
        hideMoneyImage.setImageResource(R.drawable.icon_self_moneygone);
        adapter.hidemoney();
    }

    /**
     * 处理显示金额
     */
    private void showMoneyValues() {
        // Restores the amounts from the cached strings, so it must run after updateMoneyText has
        // filled them.
        EventTracker.onEventById(hostActivity, "my_pocket_is_hide_asserts", "可见");
        holdingAssetsText.setText(holdMoneyText);
        availableAssetsText.setText(remainMoneyText);
        hideMoneyImage.setImageResource(R.drawable.icon_self_moneyvisiable);
        adapter.showmoney();
    }

    /**
     * Sizes header parts from screen height. Example at 1920 px: header 576, banner 96, title bar
     * 153 (0.08 × 1920 = 153.6, truncated). On KitKat and later, paddingView and fillView take the
     * status-bar height.
     */
    private void adjustLayoutHeights() {
        profitsLayoutParams = (RelativeLayout.LayoutParams) profitsView.getLayoutParams();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = (LayoutParams) paddingView.getLayoutParams();
            params.height = StringUtil.getStatusBarHeight(hostActivity);
            paddingView.setLayoutParams(params);

            RelativeLayout.LayoutParams fillViewParams = (LayoutParams) fillView.getLayoutParams();
            fillViewParams.height = StringUtil.getStatusBarHeight(hostActivity);
            fillView.setLayoutParams(fillViewParams);
        }
        profitsLayoutParams.height = (int) (screenHeight2 * headerRatio);
        profitsView.setLayoutParams(profitsLayoutParams);

        LayoutParams params = (LayoutParams) bigAccountLayout.getLayoutParams();
        params.height = (int) (screenHeight2 * 0.05);
        bigAccountLayout.setLayoutParams(params);

        // Loaded here so the value is known before setupAdapter or updateMoneyText read it; the
        // default true shows the amounts.
        moneyHidden = PreferenceHelper.getInstance().getBoolean(
                hideMoneyKey + KDLCApplication.instance.getPreference("uid"), true);

        int newScreenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
        int titleLayoutHeight = (int) (newScreenHeight * 0.08);
        LayoutParams titleParams = (LayoutParams) titleLayout.getLayoutParams();
        titleParams.height = titleLayoutHeight;
        titleLayout.setLayoutParams(titleParams);
    }

    /**
     * Decides on each resume whether to rebuild and request. With no cached record, a zero
     * placeholder is used and the request runs without the trumpet call. Otherwise a request runs
     * when a uid exists and either both auto-refresh flags or the force flag are "1", or when no
     * tiles exist yet. If none of these applies, the current display is kept.
     */
    private void loadOrRefresh() {
        if (selfCenterRecord == null) {
            // Placeholder values; the third argument is the current time in seconds minus 86,400,
            // as a string.
            selfCenterRecord = new SelfCenterRecord(1, 0, (System.currentTimeMillis() / 1000 - 60 * 60 * 24) + "",
                    "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", 0, "0", "0", "0",
                    new Invite_detailInfo("0", "", "", ""), 0);
            setupAdapter();
            requestHomeData(false);
        } else if (!StringUtil.isEmpty(KDLCApplication.instance.getPreference("uid"))
                && (((KDLCApplication.instance.isPreferenceEqual("selfCenterAutoRefresh", "1") && KDLCApplication.instance
                .isPreferenceEqual("selfCenterAutoRefreshClick", "1")) || KDLCApplication.instance
                .isPreferenceEqual("selfCenterForceRefresh", "1")))) {
            // The three refresh flags are cleared together in one putAll after the request is
            // sent, so each setting of them triggers only one refresh.
            setupAdapter();
            requestHomeData(true);
            Map<String, String> preferences = new HashMap<String, String>();
            preferences.put("selfCenterAutoRefresh", "0");
            preferences.put("selfCenterAutoRefreshClick", "0");
            preferences.put("selfCenterForceRefresh", "0");
            KDLCApplication.instance.getPreferences().putAll(preferences);
        } else if (topThreeItems == null || topThreeItems.size() == 0) {
            // Reached, for example, when a cached record was loaded in onCreateView but no tiles
            // have been built yet.
            setupAdapter();
            requestHomeData(true);
            Map<String, String> preferences = new HashMap<String, String>();
            preferences.put("selfCenterAutoRefresh", "0");
            preferences.put("selfCenterAutoRefreshClick", "0");
            preferences.put("selfCenterForceRefresh", "0");
            KDLCApplication.instance.getPreferences().putAll(preferences);
        }
    }

    /**
     * 更新显示余额
     *
     * @param isRefresh
     */
    private void updateMoneyText(boolean isRefresh) {
        // Formats both amounts. When moneyHidden is false it masks them; otherwise it shows them.
        // With isRefresh true they count up through setNumText using the "#,##0.00" pattern;
        // otherwise the text is set directly.
        if (selfCenterRecord != null) {
            holdMoneyText = StringUtil.formatMoney(selfCenterRecord.getHoldMoney());
            remainMoneyText = StringUtil.formatMoney(selfCenterRecord.getRemainMoney());

            int maxLength = Math.max(holdMoneyText.length(), remainMoneyText.length());
            int textSize = (screenWidth2 - StringUtil.dpToPx(hostActivity, 66)) / (maxLength + 8);

            if (!moneyHidden) {
                maskMoneyValues();
            } else {
                if (isRefresh) {
                    holdingAssetsText.setNumText(holdMoneyText, new DecimalFormat("#,##0.00"));
                    availableAssetsText.setNumText(remainMoneyText, new DecimalFormat("#,##0.00"));

                } else {
                    holdingAssetsText.setText(holdMoneyText);
                    availableAssetsText.setText(remainMoneyText);
                }
            }
        }
    }

    /**
     * Builds defaults when the tiles, menu rows or adapter are missing. The 15 keys split into the
     * first four as tiles and 11 rows, with "space" entries as separators. When all three exist,
     * only the record is updated and the list rebound.
     */
    private void setupAdapter() {
        if (topThreeItems == null || menuItems == null || adapter == null) {
            String[] keys = new String[]{"red_packet", "voucher", "intergration", "experience", "space",
                    "fixed_finance", "space", "people_center", "invite", "space", "trade_record", "more_asset",
                    "space", "idea_feedback", "about_kd"};
            String[] titles = new String[]{"红包", "口袋券", "积分", "体验金", "space", "定期理财", "space", "会员中心", "邀请返利",
                    "space", "交易记录", "更多资产", "space", "意见反馈", "关于口袋"};

            SelfCenterItem item;
            SelfCenterItem2 item2;
            topThreeItems = new ArrayList<SelfCenterItem>();
            menuItems = new ArrayList<SelfCenterItem2>();

            for (int i = 0; i < keys.length; i++) {
                if (i < 4) {
                    item = new SelfCenterItem(keys[i], titles[i]);
                    topThreeItems.add(item);
                } else {
                    item2 = new SelfCenterItem2();
                    item2.setKey(keys[i]);
                    item2.setTitle(titles[i]);
                    menuItems.add(item2);
                }
            }
            adapter = new SelfcenterAdapter(hostActivity, selfCenterRecord, menuItems, isAboveApi13);
            // The header is added only when an adapter is created; the response listener follows
            // the same rule, so the header is added once per new adapter.
            selfCenterList.addHeaderView(headerView);
            selfCenterList.setAdapter(adapter);
            refreshTopViews();
        } else {
            adapter.setSelfcenterRecord(selfCenterRecord);
            adapter.notifyDataSetChanged();
            refreshTopViews();
        }

        // Runs in both branches so the amounts and the adapter background stay in step with the
        // record.
        updateMoneyText(false);
        adapter.setResId(backgroundImageId);
    }

    /**
     * Central handler for tile and row keys. A tile passes its red-dot view so the dot can be
     * hidden in place; rows pass null, so the adapter is rebound instead and redraws from the
     * cleared preference. assetSelectItem is read only for "stock_finance", which needs it
     * non-null.
     */
    private void openMenuItem(String key, View redpoint, SelfCenterItem2 assetSelectItem) {
        boolean hasRedPoint = false;
        String url = null;
        Intent intent;
        if ("red_packet".equals(key)) {
            intent = new Intent(hostActivity, AccountPacketActivity.class);
            intent.putExtra("redpacket_tab", redPacketTab);
            StringUtil.startActivitySafely(hostActivity, intent);

            // The dot flag is cleared only if it was "1", so a rebind happens only when something
            // changed.
            if (KDLCApplication.instance.isPreferenceEqual("red_point", "1")) {
                KDLCApplication.instance.setPreference("red_point", "0");
                hasRedPoint = true;
            }

            if (hasRedPoint) {
                if (redpoint != null) {
                    redpoint.setVisibility(View.GONE);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            EventTracker.onEvent(hostActivity, "my_pocket_red");

        } else if ("voucher".equals(key)) { // 口袋券
            intent = new Intent(hostActivity, AccountVouchersListActivity.class);
            StringUtil.startActivitySafely(hostActivity, intent);
            if (KDLCApplication.instance.isPreferenceEqual("voucher_red_point", "1")) {
                KDLCApplication.instance.setPreference("voucher_red_point", "0");
                hasRedPoint = true;
            }
            if (hasRedPoint) {
                if (redpoint != null) {
                    redpoint.setVisibility(View.GONE);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            EventTracker.onEvent(hostActivity, "my_pocket_coupon");

        } else if ("intergration".equals(key)) { // 积分
            intent = new Intent();

            // The integration page URL comes from config when that is ready, otherwise from a
            // fixed address.
            if (KDLCApplication.instance.isConfigReady()) {
                url = KDLCApplication.instance.getGlobalConfigValue(271);
            }

            if (StringUtil.isEmpty(url)) {
                url = "http://h5.wealthapp.example/intergration/index.html";
            }

            Logger.d("====webview:  ", url.toString());

            intent.setClass(hostActivity, WebViewActivity.class);
            intent.putExtra("title", "积分商城");
            intent.putExtra("url", url);

            hostActivity.startActivity(intent);
            EventTracker.onEvent(hostActivity, "my_pocket_integration");
        } else if ("experience".equals(key)) {
            EventTracker.onEvent(hostActivity, "my_pocket_experience_money");
            intent = new Intent(hostActivity, WebViewActivity.class);
            // Both page URLs come from the record, filled from the response's
            // "kdb_experience_money_h5" object; a help page adds sharing flag 3.
            intent.putExtra("url", selfCenterRecord.getKdb_expmoney_h5_page());
            intent.putExtra("title", "我的体验金");
            if (!StringUtil.isEmpty(selfCenterRecord.getKdb_expmoney_h5_help_page())) {
                intent.putExtra("shareFlag", 3);
                intent.putExtra("help_page", selfCenterRecord.getKdb_expmoney_h5_help_page());
            }
            StringUtil.startActivitySafely(hostActivity, intent);

            if (KDLCApplication.instance.isPreferenceEqual("exp_money_red_point", "1")) {
                KDLCApplication.instance.setPreference("exp_money_red_point", "0");
                hasRedPoint = true;
            }

            if (hasRedPoint) {
                if (redpoint != null) {
                    redpoint.setVisibility(View.GONE);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

        } else if ("invite".equals(key)) {
            intent = new Intent(hostActivity, MyInviteActivity.class);
            intent.putExtra("url", inviteUrl);
            startIntentOrLogin(intent);

            EventTracker.onEvent(hostActivity, "my_pocket_integration");
        } else if ("message".equals(key)) {
            intent = new Intent(hostActivity, MessageListActivity.class);
            StringUtil.startActivitySafely(hostActivity, intent);
            if (KDLCApplication.instance.isPreferenceEqual("message_list_center", "1")) {
                KDLCApplication.instance.setPreference("message_list_center", "0");
                hasRedPoint = true;
            }

            if (hasRedPoint) {
                if (redpoint != null) {
                    redpoint.setVisibility(View.GONE);
                }
            }

            EventTracker.onEvent(hostActivity, "my_pocket_message");

        } else if ("bill".equals(key)) {
            intent = new Intent(hostActivity, AccountNewBillActivity.class);
            StringUtil.startActivitySafely(hostActivity, intent);
            EventTracker.onEvent(hostActivity, "my_pocket_monthly_bill");

        } else if ("account".equals(key)) {
            intent = new Intent(hostActivity, AccountCenterActivity.class);
            StringUtil.startActivitySafely(hostActivity, intent);
            EventTracker.onEvent(hostActivity, "my_pocket_account");

        } else if ("news".equals(key)) {

            EventTracker.onEvent(hostActivity, "my_pocket_noticereport", "新闻公告");

            intent = new Intent(hostActivity, NoticeCenterActivity.class);

            hostActivity.startActivity(intent);

            if (!KDLCApplication.instance.isPreferenceEqual("isNoticeCenterRedDot", "true")) {
                if (KDLCApplication.instance.isPreferenceEqual("isNewsCenterRedDot", "true")) {
                }
            }
        } else if ("help".equals(key)) {
            EventTracker.onEvent(hostActivity, "my_pocket_helpcenter", "帮助中心");
            intent = new Intent(hostActivity, ServiceCenterActivity.class);
            hostActivity.startActivity(intent);
        } else if ("feedback".equals(key)) {
            intent = new Intent(hostActivity, FeedBackActivity.class);
            startActivity(intent);
        } else if ("more".equals(key)) {
            intent = new Intent(hostActivity, MoreActivity.class);
            hostActivity.startActivity(intent);
        } else if ("trade_record".equals(key)) {
            // Clears the per-uid trade dot only when it is set and the record reports a positive
            // count; the count must be numeric for parseInt.
            if (selfCenterRecord != null
                    && "1".equals(KDLCApplication.instance.getPreference("trade_redpoint_"
                    + KDLCApplication.instance.getPreference("uid")))) {
                if (!StringUtil.isEmpty(selfCenterRecord.getTrades_log_red_point())
                        && Integer.parseInt(selfCenterRecord.getTrades_log_red_point()) > 0) {
                    KDLCApplication.instance.setPreference(
                            "trade_redpoint_" + KDLCApplication.instance.getPreference("uid"), "0");
                }
            }
            intent = new Intent(hostActivity, PaymentDetailsActivity.class);
            StringUtil.startActivitySafely(hostActivity, intent);
            EventTracker.onEvent(hostActivity, "usable_money_balance");
        } else if ("kdb".equals(key)) {
            EventTracker.onEvent(hostActivity, "my_pocket_my_KDB");
            // For deposit type "2" this refreshes the home data instead of opening the detail
            // screen.
            if (!TextUtils.isEmpty(userDepType) && "2".equals(userDepType)) {
                requestHomeData(true);
            } else {
                intent = new Intent(hostActivity, MyKdbDetailActivity.class);
                intent.putExtra("backgroundImageId", backgroundImageId);
                StringUtil.startActivitySafely(hostActivity, intent);
            }
        } else if ("fixed_finance".equals(key)) {
            intent = new Intent(hostActivity, AccountFinished.class);
            StringUtil.startActivitySafely(hostActivity, intent);
            EventTracker.onEvent(hostActivity, "my_pocket_invest_project");
        } else if ("fund_finance".equals(key)) {
            EventTracker.onEvent(hostActivity, "my_pocket_my_fund");
            intent = new Intent(hostActivity, MyFundsNewActivity.class);
            StringUtil.startActivitySafely(hostActivity, intent);
        } else if ("stock_finance".equals(key)) {
            // The row's own URL wins, then the config value, then the constant in AppConstants2.
            url = assetSelectItem.getUrl();
            if (StringUtil.isEmpty(url)) {
                if (KDLCApplication.instance.isConfigReady()) {
                    url = KDLCApplication.instance.getGlobalConfigValue(247);
                }
                if (StringUtil.isEmpty(url)) {
                    url = com.solvino.koudailicai.util.config.AppConstants2.stockExchangeUrl;
                }
            }
            EventTracker.onEvent(hostActivity, "my_pocket_stock", "股票理财");
            intent = new Intent(hostActivity, WebViewActivity.class);
            intent.putExtra("title", "股票");
            intent.putExtra("url", url);
            intent.putExtra("webViewSetType", 1);
            hostActivity.startActivity(intent);
        } else if ("insurance".equals(key)) {
            intent = new Intent(hostActivity, MyInsuranceListActivity.class);
            intent.putExtra("MyInsuranceListActivityInfoType", 1);
            StringUtil.startActivitySafely(hostActivity, intent);
            EventTracker.onEvent(hostActivity, "my_pocket_my_insurance");
        } else if ("loan".equals(key)) {
            intent = new Intent(hostActivity, MyLoanActivity.class);

            StringUtil.startActivitySafely(hostActivity, intent);

            EventTracker.onEvent(hostActivity, "my_pocket_my_borrow");
        } else if ("fortune".equals(key)) {
            intent = new Intent(hostActivity, MySmartManagerResultActivity.class);

            StringUtil.startActivitySafely(hostActivity, intent);

            EventTracker.onEvent(hostActivity, "my_pocket_wealth_manage");
        } else if ("deposit".equals(key)) { //存管
            // A fresh checker is built per click. Step 0 opens the deposit account centre; any
            // other step shows the check dialog for that step.
            DepositAuthChecker checker = DepositAuthChecker.create(hostActivity);
            int count = checker.getAccountStep();
            if (count == 0) {
                intent = new Intent(hostActivity, DepositAccountCenterActivity.class);
                StringUtil.startActivitySafely(hostActivity, intent);
            } else {
                checker.showCheckDialog(count, true, true, null);
            }
        }
    }

    /**
     * Redraws badges and tiles from selfCenterRecord, which must be non-null, then masks the
     * amounts if they are hidden.
     */
    private void refreshTopViews() {
        updateBadges();

        buildTopThreeItems();

        if (!moneyHidden) {
            maskMoneyValues();
        }
    }

    private void updateBadges() {

        // The task icon is shown only when "show_user_mission" is "1".
        if ("1".equals(selfCenterRecord.getShow_user_mission())) {
            taskRewardImage.setVisibility(View.VISIBLE);
        } else {
            taskRewardImage.setVisibility(View.GONE);
        }
        // 处理消息小红点
        String newReadCount = selfCenterRecord.getNew_read_count();
        // Counts above 99 show as "99+", e.g. "150". The count must be numeric. This only shows
        // the badge; the message click and onResume while logged out hide it.
        if (!StringUtil.isEmpty(newReadCount) && !"0".equals(newReadCount)) {
            messageTipText.setVisibility(View.VISIBLE);
            if (Integer.parseInt(newReadCount) > 99) {
                messageTipText.setText("99+");
            } else {
                messageTipText.setText(newReadCount);
            }
        }

    }

    private void buildTopThreeItems() {
        // Tiles are rebuilt from scratch on each call, so old views and their listeners are
        // dropped.
        topThreeLayout.removeAllViews();
        ImageView iv_icon;
        TextView tv_text;
        TextView valueTxt;
        for (int i = 0; i < topThreeItems.size(); i++) {
            // 动态加载selfter_child1_item
            LayoutInflater inflater = LayoutInflater.from(hostActivity);
            // Inflated with no parent. LinearLayout gives the view default params in addView, so
            // getLayoutParams is non-null only after the view is added.
            View view = inflater.inflate(R.layout.selfter_child1_item, null);
            RelativeLayout rtl = (RelativeLayout) view.findViewById(R.id.rlShTopThree);
            iv_icon = (ImageView) view.findViewById(R.id.ivShTopThreeIcon);
            tv_text = (TextView) view.findViewById(R.id.tvShTopThreeText);
            valueTxt = (TextView) view.findViewById(R.id.valueTxt);
            final View redpoint = view.findViewById(R.id.redpoint);
            tv_text.setText(topThreeItems.get(i).getValue());
            bindTopThreeItem(topThreeItems.get(i).getKey(), redpoint, valueTxt, iv_icon, topThreeItems.get(i));

            // Copy of the loop index for the click listener. It indexes topThreeItems at click
            // time, so a list replaced later is read fresh.
            final int postion = i;

            rtl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenuItem(topThreeItems.get(postion).getKey(), redpoint, null);
                }
            });

            topThreeLayout.addView(view);
            // A 1 dp divider follows each tile, including the last, while an activity is attached.
            if (getActivity() != null) {
                View driver = new View(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ScreenUtil.dpToPx(getActivity(), 1), LinearLayout.LayoutParams.MATCH_PARENT);
                driver.setBackgroundColor(Color.parseColor("#f2f2f2"));
                driver.setLayoutParams(params);
                topThreeLayout.addView(driver);
            }

            // Zero width with weight 1 makes all tiles share the row equally.
            LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            viewParams.width = 0;
            viewParams.weight = 1;
        }
    }

    private void bindTopThreeItem(String key, View redpoint, TextView valueTxt, ImageView iv_icon,
                                  SelfCenterItem selfCenterItem) {
        // The red-packet icon is the default and stays for any key not listed below.
        int resId = R.drawable.icon_selfcenter_red_packet;
        // Dots come from preferences written by the response handler; values get a unit suffix
        // when the tile has a value item.
        if ("red_packet".equals(key)) {
            /** 未读红包 */
            if (KDLCApplication.instance.isPreferenceEqual("red_point", "1")) {
                redpoint.setVisibility(View.VISIBLE);
            } else {
                redpoint.setVisibility(View.GONE);
            }

            if (selfCenterItem.getValueItem() != null) {
                valueTxt.setText(selfCenterItem.getValueItem().getValue() + "元");
            }

        } else if ("voucher".equals(key)) {
            if (KDLCApplication.instance.isPreferenceEqual("voucher_red_point", "1")) {
                redpoint.setVisibility(View.VISIBLE);
            } else {
                redpoint.setVisibility(View.GONE);
            }

            if (selfCenterItem.getValueItem() != null) {
                valueTxt.setText(selfCenterItem.getValueItem().getValue() + "张");
            }

            resId = R.drawable.icon_selfcenter_voucher;

        } else if ("intergration".equals(key)) {
            resId = R.drawable.icon_selfcenter_intergration;
            if (selfCenterItem.getValueItem() != null) {
                valueTxt.setText(selfCenterItem.getValueItem().getValue() + "分");
            }
        } else if ("experience".equals(key)) {
            if (KDLCApplication.instance.isPreferenceEqual("exp_money_red_point", "1")) {
                redpoint.setVisibility(View.VISIBLE);
            } else {
                redpoint.setVisibility(View.GONE);
            }

            resId = R.drawable.icon_selfcenter_experience;
            if (selfCenterItem.getValueItem() != null) {
                valueTxt.setText(selfCenterItem.getValueItem().getValue() + "元");
            }
        } else if ("invite".equals(key)) {
            resId = R.drawable.icon_selfcenter_invite;
        } else if ("message".equals(key)) {
            resId = R.drawable.icon_selfcenter_message;
            if (KDLCApplication.instance.isPreferenceEqual("message_list_center", "1")) {
                resId = R.drawable.icon_selfcenter_message;
            } else {
                resId = R.drawable.icon_selfcenter_message;
            }
        } else if ("bill".equals(key)) {
            resId = R.drawable.icon_selfcenter_bill;
        } else if ("account".equals(key)) {
            resId = R.drawable.icon_selfcenter_account;
        } else if ("news".equals(key)) {

            resId = R.drawable.icon_selfcenter_news;

            if (!KDLCApplication.instance.isPreferenceEqual("isNoticeCenterRedDot", "true")) {
                if (KDLCApplication.instance.isPreferenceEqual("isNewsCenterRedDot", "true")) {
                    resId = R.drawable.icon_selfcenter_news;
                } else {
                    resId = R.drawable.icon_selfcenter_news;
                }
            }

        } else if ("help".equals(key)) {
            resId = R.drawable.icon_selfcenter_help;
        } else if ("more".equals(key)) {
            resId = R.drawable.icon_selfcenter_more;
        }

        iv_icon.setImageResource(resId);
    }

    /**
     * 显示口袋券弹窗
     */
    private void showTicketsPopup(List<AccountVouchersInfo> list, String luckyMoneyText, String voucherContent,
                                  int tZero, int tOne) {
        // The popup is not shown here. It is posted to stateStore as UiMessage(4, ...), and
        // showPopupAtCenter can display it later.
        ticketsPopup = new TicketsPopupWindow(getActivity(), list, luckyMoneyText, voucherContent, tZero, tOne);

        KDLCApplication.instance.stateStore.post(new UiMessage(4, ticketsPopup));

    }

    public void showPopupAtCenter(TicketsPopupWindow popupWindow) {
        // Shows the popup centred over the whole window.
        popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
    }

    private void requestHomeData(boolean autoRefresh) {
        // On failure the pull view is reset at once and the base class notified, so the header
        // does not stay stretched.
        PullToRefreshHttpErrorListener errorListener = new PullToRefreshHttpErrorListener(hostActivity, null) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                notifyListener();
                resetPullRefresh();
            }
        };

        // Vouchers are requested only when the screen was not reached from registration, no
        // CancelEvent refresh is running, and no register popup is due; otherwise
        // data_of_voucher=0. Both requests use a 5000 ms timeout.
        if (!fromRegister && !isRefreshing && !shouldShowRegisterPopup()) {
            Logger.d("====msg_kd", "-----请求券接口");
            sendGetWithTimeout(accountHomeUrl + "?data_of_voucher=1", homeResponseListener, errorListener, 5000);
        } else {
            Logger.d("====msg_kd", "------不带券接口");
            sendGetWithTimeout(accountHomeUrl + "?data_of_voucher=0", homeResponseListener, errorListener, 5000);
        }

        // The trumpet request, which controls the attention banner, runs only on automatic
        // refreshes.
        if (autoRefresh) {
            sendGetDefaultError(trumpetUrl, new Response.Listener() {

                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                public void handleResponse(JSONObject response) {
                    try {
                        if (response.getInt("code") == 0) {
                            JSONObject trumpetObject = response.getJSONObject("trumpet");
                            JSONObject accountHomeObject = trumpetObject.getJSONObject("account_home");
                            JSONObject attentionObject = accountHomeObject.optJSONObject("attention");

                            String attenionDis = KDLCApplication.instance.getPreference("self_attention_display");

                            // Banner fields change only when the response carries "attention";
                            // otherwise the previous values remain.
                            if (attentionObject != null) {
                                attentionId = attentionObject.optString("id");
                                attentionType = attentionObject.optInt("type");
                                attentionDesc = attentionObject.optString("desc");
                                bigAccountText.setText(attentionDesc);
                                attentionUrl = attentionObject.optString("url");
                            }

                            // The banner shows when the server sets display to "1" and its id
                            // differs from the one the user closed. The banner and
                            // secondPaddingView take turns, so exactly one of them is visible.
                            if ("1".equals(accountHomeObject.optString("attention_display"))
                                    && !attentionId.equals(attenionDis)) {

                                bigAccountLayout.setVisibility(View.VISIBLE);
                                secondPaddingView.setVisibility(View.GONE);
                            } else {
                                bigAccountLayout.setVisibility(View.GONE);
                                secondPaddingView.setVisibility(View.VISIBLE);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // 获取头部滚动提示语
        loadTrumpetDescriptions();
    }

    private void loadTrumpetDescriptions() {

        String json = KDLCApplication.instance.getPreferences().getString("home_refresh_desc");

        List<String> list = JsonUtil.fromJsonList(json, String.class);
        if (list != null && list.size() > 0) {
            double wheel = Math.random();
            int index = (int) Math.floor(list.size() * wheel);
        }
    }

    /**
     * Parses the home response into the record, menus and preference flags, refreshes the list and
     * header, saves the record, then runs the guide and popups.
     */
    private Response.Listener<JSONObject> homeResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            // dataLoaded lets refreshRunnable finish the pull animation. If the response comes
            // more than 1000 ms after the refresh started, the reset happens here instead.
            // Example: request at 50 ms after release, response at 1500 ms: the runnable at 1000
            // ms sees dataLoaded false, and 1450 > 1000 triggers the reset here.
            dataLoaded = true;
            responseTime = System.currentTimeMillis();
            if (lastRefreshStartTime != -1 && responseTime - lastRefreshStartTime > 1000) {
                resetPullRefresh();
            }

            Log.i("", "====" + response);
            try {
                // A non-zero code shows the server message in a dialog and skips all updates.
                if (response.getInt("code") == 0) {
                    JSONObject data = response.getJSONObject("data");

                    if (selfCenterRecord == null) {
                        selfCenterRecord = new SelfCenterRecord();
                    }
                    selfCenterRecord.setUid(userId);
                    // getString and getInt throw JSONException when a key is missing. The catch
                    // below then skips everything after that point, including the save, while
                    // notifyListener, the guide and the popups still run.
                    selfCenterRecord.setTotalProfits(data.getString("total_profits"));
                    selfCenterRecord.setTotalMoney(data.getString("total_money"));
                    selfCenterRecord.setHoldMoney(data.getString("hold_money"));
                    selfCenterRecord.setRemainMoney(data.getString("remain_money"));
                    selfCenterRecord.setNewTradeCount(data.getString("trade_count"));
                    selfCenterRecord.setFinishCount(data.has("project_count") ? data.getString("project_count") : "");
                    selfCenterRecord.setNew_read_count(data.getString("new_read_count")); // 新消息数
                    selfCenterRecord.setVouchers(data.has("voucher_count") ? data.getString("voucher_count") : "");
                    selfCenterRecord.setPacketCount(data.has("packet_count") ? data.getString("packet_count") : "");
                    selfCenterRecord.setIntergration_count(data.getInt("intergration_count")); // 积分总和
                    selfCenterRecord.setFund_access(data.optInt("fund_access"));
                    selfCenterRecord.setFortune_type(data.optString("fortune_type"));
                    selfCenterRecord.setUser_dep_type(data.optString("user_dep_type"));
                    guideFlag = data.optString("is_new_guide", "0");
                    Logger.d("isShowGuide:" + guideFlag);
                    // Also stored as a preference, so other screens can read it.
                    userDepType = data.optString("user_dep_type", "0");
                    KDLCApplication.instance.setPreference("user_dep_type", userDepType);
                    Logger.d("====msg_user_dep_type:", "下发状态： " + userDepType);
                    selfCenterRecord.setDeposit_succ_notice(data.optString("deposit_succ_notice"));
                    depositSuccNotice = data.optString("deposit_succ_notice", "0");
                    depositSuccContent = data.optString("deposit_succ_content");
                    redPacketTab = data.optString("redpacket_tab", "0");
                    selfCenterRecord.setTrades_log_red_point(data.optString("trades_log_red_point"));
                    selfCenterRecord.setTrades_log_desc(data.optString("trades_log_desc"));
                    // Sets the per-uid trade dot to "1" for a positive count and to "0" otherwise;
                    // a non-numeric value lands in the empty catch and leaves the preference as it
                    // was.
                    if (!StringUtil.isEmpty(selfCenterRecord.getTrades_log_red_point())) {
                        try {
                            if (Integer.parseInt(selfCenterRecord.getTrades_log_red_point()) > 0) {
                                KDLCApplication.instance.setPreference(
                                        "trade_redpoint_" + KDLCApplication.instance.getPreference("uid"),
                                        "1");
                            } else {
                                KDLCApplication.instance.setPreference(
                                        "trade_redpoint_" + KDLCApplication.instance.getPreference("uid"),
                                        "0");
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        KDLCApplication.instance.setPreference(
                                "trade_redpoint_" + KDLCApplication.instance.getPreference("uid"), "0");
                    }
                    // "invite_detail" must be present; the fields inside it are optional.
                    Invite_detailInfo invite = new Invite_detailInfo();
                    invite.setCount(data.getJSONObject("invite_detail").optString("count"));
                    invite.setShare_desc(data.getJSONObject("invite_detail").optString("share_desc"));
                    invite.setShare_title(data.getJSONObject("invite_detail").optString("share_title"));
                    invite.setShare_url(data.getJSONObject("invite_detail").optString("share_url"));
                    selfCenterRecord.setInvite_count(invite);
                    selfCenterRecord.setMy_invite_url(inviteUrl);
                    selfCenterRecord.setShow_user_mission(data.optString("show_user_mission"));
                    selfCenterRecord.setHead_img(data.optString("head_img"));

                    if (data.optJSONObject("asset_allocation") != null) {
                        assetAllocationItem = JsonUtil.fromJson(data.optJSONObject("asset_allocation").toString(),
                                SelfCenterItem2.class);
                    }

                    JSONObject menuObject = data.optJSONObject("menu");

                    JSONArray menu1 = menuObject.optJSONArray("menu1");
                    JSONArray menu2 = menuObject.optJSONArray("menu2");
                    JSONArray menu3 = menuObject.optJSONArray("menu3");
                    JSONArray menu4 = menuObject.optJSONArray("menu4");
                    JSONArray menu5 = menuObject.optJSONArray("menu5");
                    JSONArray menu6 = menuObject.optJSONArray("menu6");

                    topThreeItems = new ArrayList<SelfCenterItem>();
                    menu1Items = new ArrayList<SelfCenterItem2>();
                    menu2Items = new ArrayList<SelfCenterItem2>();
                    menu3Items = new ArrayList<SelfCenterItem2>();
                    menu4Items = new ArrayList<SelfCenterItem2>();
                    menu5Items = new ArrayList<SelfCenterItem2>();

                    // Every "menu1" entry becomes a tile through StringUtil.addMenuItem.
                    for (int k = 0; k < menu1.length(); k++) {
                        StringUtil.addMenuItem(menu1.getJSONObject(k), topThreeItems, 1);
                    }
                    if (menu2 != null) {
                        menu1Items = JsonUtil.fromJsonList(menu2.toString(), SelfCenterItem2.class);
                    }
                    if (menu3 != null) {
                        menu2Items = JsonUtil.fromJsonList(menu3.toString(), SelfCenterItem2.class);
                    }
                    if (menu4 != null) {
                        menu3Items = JsonUtil.fromJsonList(menu4.toString(), SelfCenterItem2.class);
                    }
                    if (menu5 != null) {
                        menu4Items = JsonUtil.fromJsonList(menu5.toString(), SelfCenterItem2.class);
                    }
                    if (menu6 != null) {
                        menu5Items = JsonUtil.fromJsonList(menu6.toString(), SelfCenterItem2.class);
                    }

                    // Groups are joined in order with one separator after each non-empty group.
                    // Example: groups of 3, 0 and 2 items give 3 rows, a space, 2 rows and a
                    // space, seven rows in total.
                    menuItems = new ArrayList<SelfCenterItem2>();
                    if (menu1Items != null && menu1Items.size() > 0) {
                        menuItems.addAll(menu1Items);
                        menuItems.add(new SelfCenterItem2("space", "space", null, null, -1, null));
                    }
                    if (menu2Items != null && menu2Items.size() > 0) {
                        menuItems.addAll(menu2Items);
                        menuItems.add(new SelfCenterItem2("space", "space", null, null, -1, null));
                    }
                    if (menu3Items != null && menu3Items.size() > 0) {
                        menuItems.addAll(menu3Items);
                        menuItems.add(new SelfCenterItem2("space", "space", null, null, -1, null));
                    }
                    if (menu4Items != null && menu4Items.size() > 0) {
                        menuItems.addAll(menu4Items);
                        menuItems.add(new SelfCenterItem2("space", "space", null, null, -1, null));
                    }
                    if (menu5Items != null && menu5Items.size() > 0) {
                        menuItems.addAll(menu5Items);
                        menuItems.add(new SelfCenterItem2("space", "space", null, null, -1, null));
                    }

                    // 更多资产
                    JSONObject moreAssetMenuObject = data.optJSONObject("more_asset_menu");

                    JSONArray moreMenu1 = moreAssetMenuObject.optJSONArray("menu1");
                    JSONArray moreMenu2 = moreAssetMenuObject.optJSONArray("menu2");

                    // Each list is replaced only when its array is present.
                    if (moreMenu1 != null) {
                        moreAssetMenu1 = JsonUtil.fromJsonList(moreMenu1.toString(), SelfCenterItem2.class);
                    }
                    if (moreMenu2 != null) {
                        moreAssetMenu2 = JsonUtil.fromJsonList(moreMenu2.toString(), SelfCenterItem2.class);
                    }

                    // Stores the unread count, or "0", as the message flag that the message row
                    // and the message click read.
                    if (!"0".equals(data.getString("new_read_count"))) {
                        KDLCApplication.instance.setPreference("message_list_center", data.getString("new_read_count"));
                    } else {
                        KDLCApplication.instance.setPreference("message_list_center", "0");
                    }

                    // "red_point" must be present here; any value other than "1" clears the flag.
                    if ("1".equals(data.getString("red_point"))) {
                        KDLCApplication.instance.setPreference("red_point", "1");
                    } else {
                        KDLCApplication.instance.setPreference("red_point", "0");
                    }

                    // 口袋券小红点以及弹窗
                    if ("1".equals(data.optString("voucher_red_point"))) {
                        // Voucher dot is set; the popup data is then built from "voucher_data".
                        KDLCApplication.instance.setPreference("voucher_red_point", "1");

                        voucherInfos = new ArrayList<AccountVouchersInfo>();
                        List<String> sourceList = new ArrayList<String>();
                        try {
                            JSONArray vJsonArray = data.getJSONArray("voucher_data");
                            voucherCountText = vJsonArray.length() + "张";
                            voucherContent = data.optString("voucher_content");
                            // First pass collects the distinct sources in order of first
                            // appearance.
                            for (int i = 0; i < vJsonArray.length(); i++) {
                                JSONObject obj = vJsonArray.getJSONObject(i);
                                if (sourceList != null && sourceList.size() > 0) {
                                    String ss = obj.optString("source");
                                    if (ss != null) {
                                        if (!sourceList.contains(ss)) {
                                            sourceList.add(ss);
                                        }
                                    }
                                } else {
                                    sourceList.add(obj.optString("source"));
                                }
                            }
                            Logger.v("sourceList", sourceList.toString());
                            // Second pass groups vouchers by source. Example: sources A, B, A give
                            // [A header, A1, A3, B header, B2], with tagZeroCount 2 and
                            // tagOneCount 3. The count text uses the full array length.
                            for (int j = 0; j < sourceList.size(); j++) {
                                AccountVouchersInfo accountVouchersInfo = new AccountVouchersInfo();
                                accountVouchersInfo.setTag(0);
                                accountVouchersInfo.setSource(sourceList.get(j));
                                voucherInfos.add(accountVouchersInfo);
                                for (int k = 0; k < vJsonArray.length(); k++) {
                                    JSONObject vJsonObject = vJsonArray.getJSONObject(k);
                                    if (vJsonObject.optString("source").equals(sourceList.get(j))) {
                                        AccountVouchersInfo validVouchersInfo = new AccountVouchersInfo(
                                                vJsonObject.optString("source"), vJsonObject.optString("is_newdyr"),
                                                vJsonObject.optInt("type"), vJsonObject.optString("deduction"),
                                                vJsonObject.optString("title"), vJsonObject.optString("desc"),
                                                vJsonObject.optString("limit_time"), vJsonObject.optInt("is_present") + "");
                                        validVouchersInfo.setTag(1);
                                        voucherInfos.add(validVouchersInfo);
                                    }
                                }
                            }
                            Logger.v("mlist", voucherInfos.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A parse failure leaves a partial or empty list; the popup is built only
                        // for a non-empty list.
                        if (voucherInfos != null && voucherInfos.size() > 0) {
                            int tagZeroCount = 0;
                            int tagOneCount = 0;
                            for (int i = 0; i < voucherInfos.size(); i++) {
                                if (voucherInfos.get(i).getTag() == 0) {
                                    tagZeroCount++;
                                } else if (voucherInfos.get(i).getTag() == 1) {
                                    tagOneCount++;
                                }
                            }
                            showTicketsPopup(voucherInfos, voucherCountText, voucherContent,
                                    tagZeroCount, tagOneCount);
                        } else {
                            Logger.v("ticketsDialog", "DialogFail!");
                        }
                    } else {
                        KDLCApplication.instance.setPreference("voucher_red_point", "0");
                    }

                    // Shown once per deposit account id, when the type is not "0" and the notice
                    // flag is "1". The content must parse as a JSON list of strings; the dialog is
                    // built, then posted as UiMessage(2, ...).
                    if (!"0".equals(userDepType) && "1".equals(depositSuccNotice)) {

                        if (!"1".equals(KDLCApplication.instance.getPreference(
                                "is_fisrt_in_self" + KDLCApplication.instance.getPreference("deposit_user_account_id")))) {
                            depositContentList = JsonUtil.fromJsonList(depositSuccContent, String.class);
                            if (depositContentList != null) {
                                KDLCApplication.instance.setPreference(
                                        "is_fisrt_in_self" + KDLCApplication.instance.getPreference("deposit_user_account_id"),
                                        "1");
                                Dialog dialog = DepositDialogs.showUpgradeDialog(hostActivity, depositContentList);
                                KDLCApplication.instance.stateStore
                                        .post(new UiMessage(2, dialog));
                            }
                        }
                    }

                    if ("1".equals(data.optString("exp_money_red_point"))) {
                        KDLCApplication.instance.setPreference("exp_money_red_point", "1");
                    } else {
                        KDLCApplication.instance.setPreference("exp_money_red_point", "0");
                    }

                    if ("1".equals(data.optString("people_center_red_point"))) {
                        KDLCApplication.instance.setPreference("people_center_red_point", "1");
                    } else {
                        KDLCApplication.instance.setPreference("people_center_red_point", "0");
                    }

                    // When this object is present, both keys inside it are required.
                    JSONObject kdbExpMoneyObject = data.optJSONObject("kdb_experience_money_h5");
                    if (kdbExpMoneyObject != null) {
                        selfCenterRecord.setKdb_expmoney_h5_page(kdbExpMoneyObject.getString("page_h5"));
                        selfCenterRecord.setKdb_expmoney_h5_help_page(kdbExpMoneyObject.getString("help_page"));
                    }
                    // isRefresh true makes the amounts count up to their new values.
                    updateMoneyText(true);

                    if (adapter == null) {
                        adapter = new SelfcenterAdapter(hostActivity, selfCenterRecord, menuItems,
                                isAboveApi13);
                        selfCenterList.addHeaderView(headerView);
                        selfCenterList.setAdapter(adapter);

                    } else {
                        adapter.setList(menuItems);
                        adapter.setSelfcenterRecord(selfCenterRecord);
                        adapter.notifyDataSetChanged();
                    }
                    refreshTopViews();
                    // Deletes any existing row for this uid before saving, so one row per user
                    // remains.
                    if (StringUtil.hasTable(SelfCenterRecord.class)) {
                        OrmManager.deleteWhere(SelfCenterRecord.class, "uid=" + userId);
                    }
                    OrmManager.save(selfCenterRecord);
                } else {
                    DialogUtils.showMessageDialog(hostActivity, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs whether or not parsing succeeded, and also for a non-zero code.
            notifyListener();

            if (isFirstLoad) {
                isFirstLoad = false;
                showGuide();
            }

            // showPopups runs before isRefreshing is cleared, so a CancelEvent refresh skips the
            // deposit popup.
            showPopups();
            isRefreshing = false;
        }
    };

    /**
     * Ends the session once the logout call returns. It stores the navigation-tab flags when they
     * are present, logs out, clears cookies and restarts MainActivity.
     */
    private Response.Listener<JSONObject> logoutListener = new Response.Listener() {

        @Override
        public void onResponse(Object response) {
            handleResponse((JSONObject) response);
        }

        public void handleResponse(JSONObject response) {
            if (null != logoutProgressDialog) {
                logoutProgressDialog.dismiss();
            }

            JSONObject tab = response.optJSONObject("tabIsShow");
            if (tab != null) {
                KDLCApplication.instance.setPreference("showNavInsurance", tab.optString("showNavInsurance"));
                KDLCApplication.instance.setPreference("showNavFinance", tab.optString("showNavFinance"));
                KDLCApplication.instance.setPreference("showNavStock", tab.optString("showNavStock"));
                KDLCApplication.instance.setPreference("showNavWealthManager", tab.optString("showNavWealthManager"));
            }

            KDLCApplication.instance.logout();
            CookieUtils.clearCookies(hostActivity);
            Intent intent = new Intent(hostActivity, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity in
            // the task and brings it to the top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            hostActivity.startActivity(intent);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * On every resume, brings the whole tab back in line with the login state, then lets
     * loadOrRefresh decide whether to request data.
     */
    @Override
    public void onResume() {
        super.onResume();
        applyBackground();
        if (KDLCApplication.instance.isLoggedIn()) {
            unloginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
            exitButtonLayout.setVisibility(View.VISIBLE);
        } else {
            unloginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
            unloginText.setText(Utils.getRefreshStr());
            exitButtonLayout.setVisibility(View.GONE);
        }

        // The prompt shows when no uid is stored and "goProductList" is not "1".
        if (StringUtil.isEmpty(KDLCApplication.instance.getPreference("uid"))
                && !KDLCApplication.instance.isPreferenceEqual("goProductList", "1")) {
            showLoginPrompt();
        } else {
            hideLoginPrompt();
        }

        loadOrRefresh();

        if (selfCenterRecord != null) {
            notifyListener();
        }

        if (adapter != null && adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }

        if (!KDLCApplication.instance.isLoggedIn()) {
            messageTipText.setVisibility(View.GONE);
        }

    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached and later calls only
     * change its visibility.
     */
    private void showLoginPrompt() {
        if (loginPromptView == null) {
            loginPromptView = loginPromptStub.inflate();

            // 点击注册
            TextView promptRegister = (TextView) loginPromptView.findViewById(R.id.prompt_register);

            RelativeLayout.LayoutParams promptRegisterParams = (RelativeLayout.LayoutParams) promptRegister
                    .getLayoutParams();
            // The register button takes 75% of the screen width.
            promptRegisterParams.width = (int) (screenWidth2 * 0.75F);
            promptRegister.setLayoutParams(promptRegisterParams);
            promptRegister.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RegisterPhoneActivity.class);
                    startActivity(intent);
                }
            });

            // 点击登录
            TextView promptLogin = (TextView) loginPromptView.findViewById(R.id.prompt_login);
            promptLogin.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RegisterPhoneActivity.class);
                    startActivity(intent);
                }
            });

            ImageView iv = (ImageView) loginPromptView.findViewById(R.id.risk_image);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RegisterPhoneActivity.class);
                    startActivity(intent);
                }
            });
            // Clickable, so touches on the prompt do not reach the list behind it.
            loginPromptView.setClickable(true);
        }
        loginPromptView.setVisibility(View.VISIBLE);
    }

    private View loginPromptView;

    private void hideLoginPrompt() {
        if (loginPromptView != null) {
            loginPromptView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        notifyListener();
    }

    /**
     * Decides whether to show the one-time overlay that points at the holding-assets label. A
     * server flag of "0" marks the guide done without showing it.
     */
    private void showGuide() {
        if (getActivity() != null) {
            guideOverlay = new NewbieGuide(getActivity(), 1);

            String guideKey = "Guide_" + KDLCApplication.instance.getPreference("username");

            if ("0".equals(guideFlag)) {
                KDLCApplication.instance.setPreference(guideKey, "1");
            } else {
                String guided = KDLCApplication.instance.getPreference(guideKey);
                if (KDLCApplication.instance.isLoggedIn() && guided == null && !"1".equals(guided)) {

                    // When another tab is current, the overlay is skipped and stateStore cleared.
                    if (!(MainTabSwitcher.getCurrentFragment() instanceof SelfCenterFragment2)) {
                        Logger.d("no SelfCenterFragment2");
                        KDLCApplication.instance.stateStore.clear();
                    } else {
                        // Positions come from the label's on-screen location. Example: label at x
                        // 40, width 200, density 3: the arrow goes at x 40 + 200 + 15 = 255, and
                        // the text starts at 240 minus the arrow width, just below the arrow.
                        int[] location = new int[2];
                        holdingAssetsLabel.getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1];

                        int viewWith = holdingAssetsLabel.getMeasuredWidth();
                        int viewHight = holdingAssetsLabel.getMeasuredHeight();

                        // Decoded only to read the arrow's size for placing the text.
                        Bitmap bitmap = BitmapFactory.decodeResource(hostActivity.getResources(),
                                R.drawable.arrow_up1);
                        int bitWidth = bitmap.getWidth();
                        int bitHight = bitmap.getHeight();
                        int toolHight = StringUtil.getStatusBarHeight(hostActivity);

                        Logger.d("====msg_location:", "x:" + x + ",  y: " + y + ", viewWith: " + viewWith
                                + ", viewHight: " + viewHight + ", bitHight: " + bitWidth + ", toolHight: "
                                + toolHight);

                        guideOverlay
                                .reset()
                                .addTarget(holdingAssetsLabel, 1)
                                .addImage(R.drawable.arrow_up1, x + viewWith + StringUtil.dpToPx(hostActivity, 5), y)
                                .addText("“持有资产”改为“在投资产”了，请注意哦",
                                        x + viewWith - bitWidth,
                                        y + StringUtil.dpToPx(hostActivity, 2) + bitHight)
                                .addImageButton(R.drawable.skip_img, screenWidth2 - StringUtil.dpToPx(hostActivity, 100),
                                        StringUtil.dpToPx(hostActivity, 10)).show();

                        guideOverlay.setListener(new GuideBuilder.Listener() {
                            @Override
                            public void onShown() {

                            }

                            @Override
                            public void onDismissed() {
                                // Dismissing the overlay marks the guide done for this username
                                // and clears stateStore.
                                KDLCApplication.instance.setPreference(guideKey, "1");
                                KDLCApplication.instance.stateStore.clear();
                            }

                            @Override
                            public void onNextClicked() {

                            }
                        });
                    }
                }
            }
        }
    }

    private void emptyHook() {

    }

    private int indexOfMenuKey(String key) {
        if (menuItems != null && menuItems.size() > 0) {
            for (int i = 0; i < menuItems.size(); i++) {
                String menuKey = menuItems.get(i).getKey();
                if (menuKey != null && menuKey.equals(key)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Picks a random entry from the JSON list in "home_refresh_desc" as the global refresh text.
     * Example: with 3 entries and random 0.7, floor(2.1) = 2 picks the third. Does nothing when
     * the list is absent or empty.
     */
    private void setRandomRefreshStr() {
        String json = KDLCApplication.instance.getPreferences().getString("home_refresh_desc");
        List<String> list = JsonUtil.fromJsonList(json, String.class);
        if (list != null && list.size() > 0) {
            int index = (int) Math.floor(Math.random() * list.size());
            Utils.setRefreshStr(list.get(index));
        }
    }

    /**
     * Pull-gesture state. isTouchHandled makes the at-top snapshot happen once per gesture, and
     * the snapshot is kept in listAtTopOnTouch.
     */
    private boolean isPullingDown;
    private boolean isTouchHandled;
    private boolean listAtTopOnTouch;
    /**
     * A touchStartY below 1 means no start point has been recorded yet.
     */
    public float touchStartY = 0f;
    public float touchDeltaY = 0f;

    // 列表下拉刷新触摸监听器
    private OnTouchListener listTouchListener = new OnTouchListener() {
        // Turns a downward drag at the top of the list into a stretch of the header and, when
        // released far enough, into a refresh.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    isPulling = false;
                    touchActive = true;
                    if (!isTouchHandled) {
                        listAtTopOnTouch = StringUtil.isListAtTop(selfCenterList);
                        isListAtTop = listAtTopOnTouch;
                        isTouchHandled = true;
                    }
                    break;
                // 用户已经脱手
                case MotionEvent.ACTION_UP:
                    // Release resets the gesture state, so the next touch takes a fresh snapshot.
                    touchActive = false;
                    allowTopScroll = true;
                    isTouchHandled = false;
                    break;
            }

            boolean isHandled = false;

            // The list must have been at the top when the gesture began and must still be there.
            if (listAtTopOnTouch && isListAtTop) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // A gesture that reached the top partway through has no DOWN recorded, so
                        // the current point becomes the start.
                        if (touchStartY < 1) {
                            touchStartY = event.getY();
                        }
                        touchDeltaY = event.getY() - touchStartY;

                        if (touchDeltaY > 0) {
                            isPullingDown = true;
                            // The header grows by 40% of the drag. Example at 1920 px: a 300 px
                            // drag gives 576 + 120 = 696.
                            pullHeight = (int) (screenHeight2 * headerRatio + touchDeltaY * 0.4f);
                            if (pullHeight != profitsLayoutParams.height) {
                                profitsLayoutParams.height = pullHeight;
                                profitsView.setLayoutParams(profitsLayoutParams);
                            }

                            isPulling = true;
                        }
                        // Past 20% of screen height (384 px at 1920) the loading view appears and
                        // moves down by a tenth of the drag.
                        if (event.getY() > touchStartY + screenHeight2 * 0.2f) {
                            loadingImage.setVisibility(View.VISIBLE);
                            loadingText.setVisibility(View.VISIBLE);
                            loadingText.setText(Utils.getRefreshStr());

                            refreshLayoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
                            refreshLayoutParams.topMargin = (int) (touchDeltaY * 0.1f);
                            refreshLayout.setLayoutParams(refreshLayoutParams);
                        }
                        // Consuming the MOVE while pulling stops the list from scrolling at the
                        // same time.
                        isHandled |= isPullingDown;
                        break;

                    case MotionEvent.ACTION_UP:
                        // Released past the threshold: the header holds at refreshingRatio (768 px
                        // at 1920), the refresh view sits 2% down, the request fires 50 ms later
                        // with its start time recorded, and refreshRunnable checks at 1000 ms.
                        if (event.getY() > touchStartY + screenHeight2 * 0.2f) {
                            profitsLayoutParams.height = (int) (screenHeight2 * refreshingRatio);
                            profitsView.setLayoutParams(profitsLayoutParams);

                            refreshLayoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
                            refreshLayoutParams.topMargin = (int) (screenHeight2 * 0.02f);

                            refreshLayout.setLayoutParams(refreshLayoutParams);

                            uiHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    lastRefreshStartTime = System.currentTimeMillis();
                                    requestHomeData(true);
                                    // Cleared right after the call. The response arrives later on
                                    // the main thread, and the response listener sets the flag
                                    // back to true.
                                    dataLoaded = false;
                                }
                            }, 50);

                            Glide.with(hostActivity).load(R.drawable.kd_loading).into(loadingImage);

                            setRandomRefreshStr();
                            delayHandler.postDelayed(refreshRunnable, 1000);
                        } else {
                            // Released short of the threshold: the header, margins and loading
                            // views return to their resting state at once.
                            profitsLayoutParams.height = (int) (screenHeight2 * headerRatio);
                            profitsView.setLayoutParams(profitsLayoutParams);

                            touchStartY = 0f;
                            touchDeltaY = 0f;
                            isPullingDown = false;

                            refreshLayoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
                            refreshLayoutParams.topMargin = 0;
                            refreshLayout.setLayoutParams(refreshLayoutParams);

                            loadingImage.setVisibility(View.GONE);
                            loadingText.setVisibility(View.GONE);
                        }
                        isHandled |= false;
                        break;
                }
            }
            return isHandled;
        }
    };

    /**
     * dataLoaded marks that a response has arrived since the latest pull; lastRefreshStartTime
     * stays -1 until the first pull.
     */
    boolean dataLoaded;
    private long responseTime;
    private long lastRefreshStartTime = -1L;
    Handler delayHandler = new Handler();
    /**
     * Resets the pull view only if a response has already set dataLoaded. A later response resets
     * it itself when it arrives more than 1000 ms after lastRefreshStartTime.
     */
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            if (dataLoaded) {
                resetPullRefresh();
            }
        }
    };

    /**
     * Animates from the refreshing height to the resting height, whatever the current height is,
     * and puts the static loading image back.
     */
    private void resetPullRefresh() {
        loadingImage.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);

        animateHeight(profitsView, (int) (screenHeight2 * refreshingRatio),
                (int) (screenHeight2 * headerRatio));

        touchStartY = 0f;
        touchDeltaY = 0f;
        isPullingDown = false;

        refreshLayoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        refreshLayoutParams.topMargin = 0;
        refreshLayout.setLayoutParams(refreshLayoutParams);

        // Activity.isDestroyed exists only from API 17, so it is checked only there; Glide does
        // not accept a destroyed activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !hostActivity.isDestroyed()) {
            Glide.with(hostActivity).load(R.drawable.loading).into(loadingImage);
        }
    }

    private void animateHeight(final View target, final int fromHeight, final int toHeight) {
        // Runs a ValueAnimator over 1..100 for 150 ms and maps each step to a height. Example from
        // 768 to 576 at step 50: 768 + 0.5 × (576 − 768) = 672. The target's params must be
        // RelativeLayout.LayoutParams.
        ValueAnimator animator = ValueAnimator.ofInt(1, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator evaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = ((Integer) animation.getAnimatedValue()).intValue() / 100.0F;
                ((RelativeLayout.LayoutParams) target.getLayoutParams()).height = evaluator.evaluate(fraction,
                        Integer.valueOf(fromHeight), Integer.valueOf(toHeight));
                target.requestLayout();
            }
        });
        animator.setDuration(150L).start();
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread. A CancelEvent marks a
     * refresh, so the request omits vouchers and showPopups skips the deposit popup; a Stub
     * dismisses the guide overlay.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof CancelEvent) {
            isRefreshing = true;
            Logger.d("====msg", "接收DepositRefreshSelfcenterEvent");
            requestHomeData(false);
        } else if (object instanceof Stub) {
            guideOverlay.dismiss();
        }
    }

    boolean isRefreshing = false;

    /**
     * Returns false for a null context or an activity that is finishing; any other context counts
     * as alive.
     */
    private static boolean isContextAlive(Context context) {

        boolean isAlive = true;
        if (context == null) {
            isAlive = false;
        } else {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    isAlive = false;
                }

            }
        }

        return isAlive;
    }

}
