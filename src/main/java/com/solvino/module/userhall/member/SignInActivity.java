/*
 * Loads the signed-in user's check-in calendar and reward choices from the server, then shows
 * them: login records in a horizontal list centred on the middle record, and reward cards in a
 * cover flow. onCreate runs initUrls, initViews, loadSignData and bindListeners in that order, and
 * loadCallback passes the parsed result to showSignResult. showSignResult refills the shared
 * lists, works out the push time, restores the reminder switch and centres the list once layout is
 * done. Tapping a card posts the earn request. signInCallback then stores the chosen type, reloads
 * the calendar through loadCallback and shows the result dialog. Scroll centring relies on
 * centerIndex, pendingScrollMode and needsCenter, which scrollToCenter, SignScrollListener and the
 * item click listener all share.
 */
package com.solvino.module.userhall.member;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.SignAlarmHelper;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.auxiliary.event.PayFailEvent;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.userhall.member.adapter.IntegrationCoverFlowAdapter;
import com.solvino.module.userhall.member.adapter.SignRecordAdapter;
import com.solvino.module.userhall.member.bean.CalendarBean;
import com.solvino.module.userhall.member.bean.DateBean;
import com.solvino.module.userhall.member.bean.GoSignRequestBean;
import com.solvino.module.userhall.member.bean.GoSignResponseBean;
import com.solvino.module.userhall.member.bean.IntergrationBean;
import com.solvino.module.userhall.member.bean.SignDialogBean;
import com.solvino.module.userhall.member.bean.SignReusltBean;
import com.solvino.module.userhall.member.bean.SignrequestBean;
import com.solvino.module.userhall.member.bean.UserLoginRecord;
import com.solvino.module.userhall.member.view.FancyCoverFlow;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.android.volley.NoConnectionError;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * handler, timeoutMessage, loginDialog, activity, getHttp() and getConfig() are used here without
 * being declared, so they are inherited from BaseActivity or its supertypes.
 */
public class SignInActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private FancyCoverFlow coverFlow;

    private TitleView titleView;
    private TextView monthTextView;
    private TextView signSumTextView;
    private TextView btDescTextView;
    private TextView signRuleView;
    private ImageView switchImageView;

    private SignPopupWindow popupWindow;

    //获取签到日期
    private String preSignUrl;
    //签到动作
    private String earnUrl;
    private RelativeLayout noNetLayout;
    private LinearLayout progressView;
    private TextView networkTextView;
    private TextView networkLoadView;

    /**
     * Used by both recyclerView and SignScrollListener to map adapter positions to on-screen
     * children, so both must refer to this same instance.
     */
    private SignLayoutManager layoutManager;

    //签到记录
    private SignRecordAdapter dateAdapter;
    private List<DateBean> dateList;
    /**
     * The same list object is handed to SignRecordAdapter in initViews, so showSignResult clears
     * and refills it in place; assigning a new list would leave the adapter showing the old one.
     */
    private List<UserLoginRecord> loginRecords;
    //签到信息
    private SignReusltBean signResult;
    /**
     * Null until the first successful load; the rule-dialog click checks it, so tapping the rule
     * text before data arrives does nothing.
     */
    private CalendarBean calendarBean;

    //中间位置
    private int centerIndex;
    //需要中心滚动
    private boolean needsCenter;
    //签到记录数的一半
    public int halfLoginCount;

    //签到推送时间
    private Calendar pushCalendar;
    /**
     * Default reminder time of 11:00, used until showSignResult parses push_time from the server
     * response.
     */
    private int pushHour = 11;
    private int pushMinute = 0;
    private String pushTime;

    //签到提醒开关状态
    private boolean remindEnabled = false;

    //签到积分
    private IntegrationCoverFlowAdapter intergrationAdapter;
    /**
     * Shared with IntegrationCoverFlowAdapter and refilled in place for the same reason as
     * loginRecords; selectedIndex and targetIndex are positions in this list.
     */
    private List<IntergrationBean> intergrations;
    /**
     * Cover-flow position to select after a load; starts at 1 and keeps its previous value when no
     * entry in the loop of showSignResult matches.
     */
    private int targetIndex = 1;
    /**
     * Set when a card is tapped and read back in signInCallback to find which reward type was
     * chosen.
     */
    private int selectedIndex;

    private String signText="";
    private int screenWidth;
    private int screenHeight;
    /**
     * scrollToCenter sets this when the target is off-screen, and SignScrollListener consumes it
     * and resets it to -1 once the jump scroll has come to rest.
     */
    private int pendingScrollMode = -1; // -1 = none, 1=left, 2=right

    private int[] unusedIntArray;
    /**
     * Joined with the user's uid to form a per-user preference key holding the last chosen reward
     * type.
     */
    private final String BEFORE_POSITION_KEY = "BEFOREPOSITION";
    //签到成功标识 sp key
    public static final String SIGN_BOOLEAN_KEY = "signboolean";
    //签到推送时间 sp key
    public static final String SIGN_TIME_KEY = "signtime";
    //签到提醒标识 sp key
    public static final String REMIND_SIGN_KEY = "remindSign";
    public static final int SIGN_REQUEST_CODE = 919;

    /**
     * 签到积分类型 1 任性型
     */
    public final int TYPE_WILFUL = 1;
    /**
     * 签到积分类型 3 冒险型
     */
    public final int TYPE_RISK = 3;
    /**
     * 签到积分类型 2 稳定型
     */
    public final int TYPE_STEADY = 2;
    private final int requestCode = 101;
    /**
     * SIGN_DIALOG_DATA 文字标示
     */
    private int DIALOG_TYPE_TEXT = 1;
    /**
     * SIGN_DIALOG_DATA 图片标示
     */
    private int DIALOG_TYPE_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_get_credits);
        // Screen sizes are stored as strings in preferences; Integer.parseInt throws
        // NumberFormatException if either value is missing or not a number, and screenWidth drives
        // all centring and dialog sizing below.
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
        screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
        // Order matters: initUrls() sets the URLs that loadSignData() requests, and initViews() creates the views and
        // adapters that bindListeners() wires and the load callback fills.
        initUrls();
        initViews();
        loadSignData();
        bindListeners();

        //适配高版本状态沉浸
        SystemBarTintAdjustManager.getInstance()
                .setActivity(this)
                .setStatusBar(R.color.global_red_color, true);
    }

    /**
     * Takes the two URLs from config entries 269 and 270 when the config is loaded; if the config
     * is not loaded or an entry is empty, the fixed default is used, so both URLs are non-empty
     * afterwards.
     */
    private void initUrls() {
        if (getConfig().isLoaded()) {
            preSignUrl = getConfig().getUrl(269);
        }

        if (getConfig().isLoaded()) {
            earnUrl = getConfig().getUrl(270);
        }

        if (StringUtil.isEmpty(preSignUrl)) {
            preSignUrl = "https://deposit.example/user-level/pre-sign-in";
        }
        if (StringUtil.isEmpty(earnUrl)) {
            earnUrl = "https://deposit.example/user-level/earn";
        }
    }

    /**
     * 加载View
     */
    private void initViews() {
        //签到提醒开关
        switchImageView = (ImageView) findViewById(R.id.iv_switch);
        //标题
        titleView = (TitleView) findViewById(R.id.sign_title);
        //月份
        monthTextView = (TextView) findViewById(R.id.mom_day);
        //当前积分
        signSumTextView = (TextView) findViewById(R.id.tv_signsum);
        //签到记录视图
        recyclerView = (RecyclerView) findViewById(R.id.view_recycle);
        //连续签到描述
        btDescTextView = (TextView) findViewById(R.id.tv_btdesc);
        // On a fresh create this is always null; the list made here is the instance the adapter
        // keeps for its lifetime.
        if (loginRecords == null) {
            loginRecords = new ArrayList<>();
        }
        dateAdapter = new SignRecordAdapter(this, loginRecords);
        layoutManager = new SignLayoutManager(this);
        //设置水平滚动
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);


        recyclerView.setLayoutManager(layoutManager);
        // A total gap of 13 dp is split by SpaceItemDecoration into half on each side of every
        // item.
        recyclerView.addItemDecoration(new SpaceItemDecoration(StringUtil.dpToPx(this, 13)));
        recyclerView.setAdapter(dateAdapter);

        //积分三种类型列表
        coverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
        intergrations = new ArrayList<IntergrationBean>();
        intergrationAdapter = new IntegrationCoverFlowAdapter(intergrations, this);
        coverFlow.setAdapter(intergrationAdapter);
        coverFlow.setMaxRotation(0);
        coverFlow.setSpacing(JsonUtil.dpToPx(this, -20));
        coverFlow.setActionDistance(Integer.MAX_VALUE);
        coverFlow.setUnselectedSaturation(1f);

        //获取签到日期时的错误提示
        noNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
        progressView = (LinearLayout) findViewById(R.id.progressView);
        networkTextView = (TextView) findViewById(R.id.networktext);
        networkLoadView = (TextView) findViewById(R.id.networkload);
        //签到规则
        signRuleView = (TextView) findViewById(R.id.sign_rule);
        initTitle();
    }

    /**
     * Keeps the month label in step with the list while it moves, and finishes centring jumps that
     * scrollToCenter could not complete in one step.
     */
    private class SignScrollListener extends RecyclerView.OnScrollListener {
        private int itemWidth = -1;

        @Override
        public void onScrolled(RecyclerView a_RecyclerView, int dx, int dy) {
            super.onScrolled(a_RecyclerView, dx, dy);
            // Only runs while the list is being dragged or is settling, so offset changes in other
            // scroll states leave the month label alone.
            if (a_RecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                    || a_RecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                int firstComplete = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastComplete = layoutManager.findLastCompletelyVisibleItemPosition();
                int halfComplete = (lastComplete - firstComplete + 1) / 2;
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int middleComplete = firstComplete + halfComplete;
                int childCount = layoutManager.getChildCount();
                //根据第一个可见View的位置更新月份
                if (layoutManager.getDecoratedRight(layoutManager.getChildAt(0)) >= 0
                        && layoutManager.getChildAt(0).getRight() - layoutManager.getChildAt(0).getWidth() / 2 <= 0) {
                    monthTextView.setText(loginRecords.get(childCount / 2 + firstVisible).getMonth() + "月");
                } else if (layoutManager.getChildAt(0).getLeft() + layoutManager.getChildAt(0).getWidth() / 2 > 0
                        && layoutManager.getDecoratedLeft(layoutManager.getChildAt(0)) <= 0) {
                    monthTextView.setText(loginRecords.get(childCount / 2 + firstVisible - 1).getMonth() + "月");
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView a_RecyclerView, int newState) {
            super.onScrollStateChanged(a_RecyclerView, newState);
            // Pending centring runs only after the jump scroll has stopped.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // In mode 1 the target was left of the screen, so smoothScrollToPosition leaves it
                // near the left edge. Its child index is found from the right: with 7 children,
                // lastVisible 12 and centerIndex 6 this gives 7 - (12 - 6 + 1) = 0. The mode is
                // reset only when that child exists, so a null child keeps the jump pending until
                // the next idle state.
                if (pendingScrollMode != -1) {
                    int x, y;
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();
                    int max = recyclerView.getChildCount();
                    if (pendingScrollMode == 1) {
                        int l_centerIndex = max - (lastVisible - centerIndex + 1);
                        if (recyclerView.getChildAt(l_centerIndex) != null) {
                            int left = recyclerView.getChildAt(l_centerIndex).getLeft();
                            x = left + recyclerView.getChildAt(l_centerIndex).getWidth() / 2 - screenWidth / 2;
                            y = 0;
                            pendingScrollMode = -1;
                            recyclerView.smoothScrollBy(x, y);
                        }
                    } else if (pendingScrollMode == 2) {
                        if (recyclerView.getChildAt(centerIndex - firstVisible) != null) {
                            int left = recyclerView.getChildAt(centerIndex - firstVisible).getLeft();
                            itemWidth = recyclerView.getChildAt(centerIndex - firstVisible).getWidth();
                            x = left + itemWidth / 2 - screenWidth / 2;
                            y = 0;
                            pendingScrollMode = -1;
                            recyclerView.smoothScrollBy(x, y);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each attached item gets space/2 on both its left and right, so neighbours are one full space
     * apart; for example, 26 px gives 13 px per side. With an odd space, integer division drops
     * one pixel.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect a_Rect, View a_View, RecyclerView a_Parent, RecyclerView.State a_State) {
            // Views for which a_Parent.getChildAdapterPosition returns a negative value get no offset.
            int first = a_Parent.getChildAdapterPosition(a_View);

            if (first >= 0) {
                a_Rect.right = this.space / 2;
                a_Rect.left = a_Rect.right;
            }
        }
    }

    /**
     * Adds nothing beyond the constructor, so it lays out exactly like a LinearLayoutManager.
     */
    private class SignLayoutManager extends LinearLayoutManager {
        public SignLayoutManager(Context a_Context) {
            super(a_Context);
        }
    }

    /**
     * 滚动到中间位置
     */
    private void scrollToCenter(int index) {
        // Stopping any running fling first means the visible range read next matches the layout,
        // and the new scroll does not have to compete with an old one.
        recyclerView.stopScroll();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        int x;
        int y = 0;
        // A target before the visible range is first scrolled into view; centring it is left to
        // SignScrollListener through mode 1 when scrolling stops.
        if (index < firstVisible) {
            pendingScrollMode = 1;
            recyclerView.smoothScrollToPosition(index);
        } else if (index <= lastVisible) {
            int left = recyclerView.getChildAt(index - firstVisible).getLeft();
            x = left + recyclerView.getChildAt(index - firstVisible).getWidth() / 2 - screenWidth / 2;
            recyclerView.smoothScrollBy(x, y);
        } else {
            pendingScrollMode = 2;
            recyclerView.smoothScrollToPosition(index);
        }
        // Set in all three cases, so the next tap on the centre item is allowed to recentre the
        // list.
        needsCenter = true;
    }

    /**
     * 标题栏视图
     */
    private void initTitle() {
        titleView.setTitle("签到");
        titleView.setLeftTextButton("返回");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setRightTextButton("天天摇");
    }

    private void bindListeners() {
        switchImageView.setOnClickListener(clickListener);
        signRuleView.setOnClickListener(clickListener);
        // The retry view in the error layout reruns the same load as onCreate.
        networkLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSignData();
            }
        });
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 代表结束本view
                finish();
            }
        });
        titleView.showRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到摇一摇
                StringUtil.openShakePage(SignInActivity.this);
            }
        });

        dateAdapter.setOnItemClickListener(new SignRecordAdapter.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onItemClick(SignRecordAdapter.RecordViewHolder a_Holder, int position) {
                // Rebinds every visible record, so state the adapter changed on the click is
                // redrawn before any recentring.
                dateAdapter.notifyDataSetChanged();
                // Only a tap on the centre item while needsCenter is still set schedules a
                // recentre 500 ms later. A tap on any other item clears needsCenter, so centre
                // taps do nothing until scrollToCenter(int) sets it again.
                if (position == centerIndex && needsCenter) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToCenter(centerIndex);
                        }
                    }, 500L);
                } else {
                    needsCenter = false;
                }
            }
        });
        // 监听签到列表的滚动事件
        recyclerView.setOnScrollListener(new SignScrollListener());
        //点击月份回到当前日期
        monthTextView.setOnClickListener(new View.OnClickListener() {
            // Rebinds the centre record, then recentres on it 200 ms later through the inherited
            // handler.
            @Override
            public void onClick(View v) {
                dateAdapter.notifyItemChanged(centerIndex);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToCenter(centerIndex);
                    }
                }, 200L);
            }
        });


        //签到积分列表选择监听
        intergrationAdapter.setOnSignClickListener(new IntegrationCoverFlowAdapter.OnSignClickListener() {
            @Override
            public void onSignClick(int index) {
                // The loading indicator shown here is dismissed in both outcomes of
                // signInCallback. The request carries the type of the card at the tapped index.
                ScreenUtil.showLoading(SignInActivity.this, "");
                selectedIndex = index;
                getHttp().sendRequest(earnUrl, new GoSignRequestBean(intergrations.get(index).getType()), signInCallback);
            }
        });

    }

    //签到
    private HttpResponseListener signInCallback = new HttpResponseListener() {

        @Override
        public void onSuccess(String s) {
            ScreenUtil.dismissLoading();
            // Saves the chosen card's type under the per-user key, so the next load of
            // showSignResult preselects the same type.
            PreferenceHelper.getInstance().putInt(BEFORE_POSITION_KEY + KDLCApplication.instance.getPreference("uid"),
                    intergrations.get(selectedIndex).getType());
            GoSignResponseBean goSignResponseBean = new GoSignResponseBean();
            goSignResponseBean = JsonUtil.fromJson(s, GoSignResponseBean.class);
            // The tracking label depends on the returned integration value: 1, 2 and 3 match the
            // wilful, steady and risk labels, and any other value logs nothing.
            switch (goSignResponseBean.getSign_res().getIntergration()) {
                case 1:
                    EventTracker.onEvent(SignInActivity.this, "Daily_Sign_Get_Integration", "任性型 Click");
                    break;
                case 2:
                    EventTracker.onEvent(SignInActivity.this, "Daily_Sign_Get_Integration", "稳定型 Click");
                    break;
                case 3:
                    EventTracker.onEvent(SignInActivity.this, "Daily_Sign_Get_Integration", "冒险型 Click");
                    break;
            }

            // Reports a completed sign-in to whichever activity started this one for a result.
            setResult(RESULT_OK);

            // Sets the global refresh flag and posts a PayFailEvent on the default EventBus so
            // that its subscribers are notified.
            AppConstants.isRefreshing = true;
            EventBus.getDefault().post(new PayFailEvent());
            int intergrationIndex = goSignResponseBean.getSign_res().getMsg1().lastIndexOf(goSignResponseBean.getSign_res().getIntergration() + "");

            // The result dialog is the image type: the title comes from sign_res.msg1, and the
            // button, text, image and jump target come from capcity_data.
            SignDialogBean signDialogBean = new SignDialogBean();
            signDialogBean.setTitle(goSignResponseBean.getSign_res().getMsg1());
            signDialogBean.setBttext(goSignResponseBean.getCapcity_data().getBtn_text());
            signDialogBean.setContentmsg(goSignResponseBean.getCapcity_data().getDesc_text());
            signDialogBean.setImgurl(goSignResponseBean.getCapcity_data().getImg_url());
            signDialogBean.setSkip_code(goSignResponseBean.getCapcity_data().getSkip_code());
            signDialogBean.setSkip_url(goSignResponseBean.getCapcity_data().getSkip_url());
            signDialogBean.setType(DIALOG_TYPE_IMAGE);
            signDialogBean.setIntergration(goSignResponseBean.getSign_res().getIntergration());
            //刷新当前页签到状态
            getHttp().get(preSignUrl, new SignrequestBean(), loadCallback);
            showSignDialog(signDialogBean);
        }

        @Override
        public void onFailure(HttpError volleyError) {
            ScreenUtil.dismissLoading();
            // Error code -2 opens the login dialog; a NoConnectionError shows a fixed toast; any
            // other error shows the server message, or the same fixed text when that message is
            // empty.
            if (volleyError.getErrorCode() == -2) {
                //错误状态码为-2，直接弹出登录界面
                DialogUtils.showLoginDialog(SignInActivity.this);
            } else {
                // 判断是否是网络未连接
                if (NoConnectionError.class.isInstance(volleyError)) {
                    ScreenUtil.showToast(SignInActivity.this, "网络异常,请稍后再试");
                } else {
                    String msg = volleyError.getErrorMessage();
                    if (StringUtil.isEmpty(msg))
                        msg = "网络异常,请稍后再试";
                    ScreenUtil.showToast(SignInActivity.this, msg);
                }
            }
        }
    };

    /**
     * Fills the page from a parsed response: the points total, the streak text with its day count
     * highlighted, the push time, the login records centred on the middle one, the reward cards
     * with their drawables and preselection, and the reminder switch. After the next layout it
     * scrolls the middle record to the centre.
     */
    private void showSignResult(SignReusltBean reusltBean) {
        if (calendarBean == null)
            calendarBean = new CalendarBean();
        //更新积分签到与连续签到信息
        calendarBean = reusltBean.getCalender();
        signSumTextView.setText("当前积分：" + calendarBean.getSign_sum());
        // The streak count is looked for as text in lx_desc, and its last occurrence is coloured
        // orange. Example: week_sign_lx 3 and lx_desc "已连续签到3天" give end 5, so characters 5 to 6
        // are highlighted.
        String start = reusltBean.getUser().getWeek_sign_lx() + "";
        int end = reusltBean.getUser().getLx_desc().lastIndexOf(start);

        //保存签到推送时间
        pushTime = reusltBean.getUser().getPush_time();
        // Saved so other code can read the push time from preferences under SIGN_TIME_KEY.
        PreferenceHelper.getInstance().putString(SIGN_TIME_KEY, pushTime);
        //转化签到推送时间XX:XX-->(hour,minute)
        pushHour = Integer.parseInt(pushTime.substring(0, pushTime.lastIndexOf(":")));
        pushMinute = Integer.parseInt(pushTime.substring(pushTime.lastIndexOf(":") + 1));
        //构建签到推送预定起始时间
        buildPushCalendar(pushHour, pushMinute);
        //连续签到天数高亮
        if (end >= 0 && end <= reusltBean.getUser().getLx_desc().length()) {
            SpannableString spannableString = new SpannableString(reusltBean.getUser().getLx_desc());
            spannableString.setSpan(new ForegroundColorSpan(0xfffdb330), end, end + start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            btDescTextView.setText(spannableString);
        } else {
            btDescTextView.setText(reusltBean.getUser().getLx_desc());
        }
        // Cleared and refilled in place so the adapter's reference stays valid.
        if (loginRecords.size() > 0)
            loginRecords.clear();
        loginRecords.addAll(calendarBean.getUser_login_record());
        // With 31 records, centerIndex and halfLoginCount are both 15. The get at the next step
        // needs at least one record; an empty list makes it throw.
        centerIndex = loginRecords.size() / 2;
        halfLoginCount = loginRecords.size() / 2;

        monthTextView.setText(loginRecords.get(centerIndex).getMonth() + "月");
        // Marks only the centre record, which is also the one rebound by the month-label click.
        loginRecords.get(centerIndex).setClickflag(true);
        // 加载签到积分列表
        if (intergrations.size() > 0)
            intergrations.clear();

        intergrations.addAll(reusltBean.getIntergration());
        // For each card: a status-2 card becomes the selection, and if the current time is still
        // before today's push time the per-user sign flag is stored as true. A card whose type
        // matches the saved type is then selected. Because later cards are checked after earlier
        // ones, the last match in list order wins.
        for (int i = 0; i < intergrations.size(); i++) {
            // 如果前面没有签到，用当前签到的积分作为默认show的积分实体
            if (intergrations.get(i).getStatus() == 2) {
                targetIndex = i;

                if (System.currentTimeMillis() < pushCalendar.getTimeInMillis()) {
                    PreferenceHelper.getInstance().putBoolean(SIGN_BOOLEAN_KEY + KDLCApplication.instance.getPreference("uid"), true);
                }
            }
            if (intergrations.get(i).getType() == PreferenceHelper.getInstance().getInt(BEFORE_POSITION_KEY + KDLCApplication.instance.getPreference("uid"), -1)) {
                targetIndex = i;
            }
            // Types 1, 2 and 3 get their coloured and grey images and a focused background; cards
            // of any other type are left without these values.
            switch (intergrations.get(i).getType()) {
                //1 任性型
                case TYPE_WILFUL:
                    intergrations.get(i).setImgres(R.drawable.signin_wilful);
                    intergrations.get(i).setGrayimgres(R.drawable.signout_wilful);//签到背景置灰
                    intergrations.get(i).setBackground(R.drawable.signin_selector_dialog_yellow_focused);
                    break;
                //2 稳定型
                case TYPE_STEADY:
                    intergrations.get(i).setImgres(R.drawable.signin_steady);
                    intergrations.get(i).setGrayimgres(R.drawable.signout_steady);//签到背景置灰
                    intergrations.get(i).setBackground(R.drawable.signin_selector_dialog_blue_focused);
                    break;
                //3 冒险型
                case TYPE_RISK:
                    intergrations.get(i).setImgres(R.drawable.signin_risk);
                    intergrations.get(i).setGrayimgres(R.drawable.signout_risk);//签到背景置灰
                    intergrations.get(i).setBackground(R.drawable.signin_selector_dialog_red_focused);
                    break;
            }
        }
        // The reminder switch state is per user and read from preferences, so the icon and
        // remindEnabled match what was last chosen.
        if (PreferenceHelper.getInstance().getBoolean(REMIND_SIGN_KEY + KDLCApplication.instance.getPreference("uid"), false)) {
            switchImageView.setImageResource(R.drawable.icon_sign_activate);
            remindEnabled = true;
        } else {
            switchImageView.setImageResource(R.drawable.icon_sign_negative);
            remindEnabled = false;
        }
        //刷新签到记录视图数据
        dateAdapter.notifyDataSetChanged();
        //刷新当前月签到视图
        dateAdapter.notifyItemChanged(centerIndex);
        //刷新三种积分列表
        intergrationAdapter.notifyDataSetChanged();

        // Applied after notifyDataSetChanged so the selection refers to the refilled list.
        coverFlow.setSelection(targetIndex);

        // Child views for the new records exist only after layout, so centring waits for the next
        // global layout. The listener removes itself on its first call, giving one centring per
        // load. When centerIndex is 0 (a single record) no scroll is made.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {

                        if (centerIndex > 0) {
                            scrollToCenter(centerIndex);
                        }
                        // Below Jelly Bean only the older, differently named removal method
                        // exists.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

        //显示数据视图
        showDataViews();
    }

    private HttpResponseListener loadCallback = new HttpResponseListener() {

        @Override
        public void onSuccess(String s) {

            // A null parse result shows the "no data" error view; on success showSignResult hides
            // the progress view through showDataViews.
            signResult = new SignReusltBean();
            signResult = JsonUtil.fromJson(s, SignReusltBean.class);
            if (signResult != null)
                showSignResult(signResult);
            else
                showLoadError("暂无数据");

        }

        @Override
        public void onFailure(HttpError volleyError) {
            // Drops any pending timeoutMessage from the handler before the failure is handled.
            handler.removeMessages(timeoutMessage);
            if (volleyError.getErrorCode() == -2) {
                //错误状态码为-2，直接弹出登录界面
                loginDialog = DialogUtils.showLoginDialog(SignInActivity.this);
            } else {
                // 判断是否是网络未连接
                if (NoConnectionError.class.isInstance(volleyError)) {
                    showLoadError("网络未连接，请检查网络设置后再试");
                } else {
                    showLoadError("网络出错，请稍后再试");
                }
            }
        }
    };

    //签到提醒开关与签到规则点击
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_switch:
                    // Turning the reminder off cancels the daily alarm, stores false for this user
                    // and breaks out early; otherwise the code below schedules the alarm at
                    // pushHour:pushMinute, shows the time in a toast and stores true.
                    if (remindEnabled) {
                        switchImageView.setImageResource(R.drawable.icon_sign_negative);
                        SignAlarmHelper.cancelDaily(SignInActivity.this);
                        remindEnabled = false;
                        PreferenceHelper.getInstance().putBoolean(REMIND_SIGN_KEY + KDLCApplication.instance.getPreference("uid"), remindEnabled);
                        break;
                    }
                    SignAlarmHelper.scheduleDaily(SignInActivity.this, pushHour, pushMinute);
                    DialogUtils.showToast((Context) activity, "每日" + pushTime + "将提醒您签到");
                    switchImageView.setImageResource(R.drawable.icon_sign_activate);
                    remindEnabled = true;
                    PreferenceHelper.getInstance().putBoolean(REMIND_SIGN_KEY + KDLCApplication.instance.getPreference("uid"), remindEnabled);
                    break;
                case R.id.sign_rule:
                    // The rules text comes from the last loaded calendar, so nothing is shown
                    // before a successful load.
                    if (calendarBean != null) {
                        SignDialogBean ruleDialogBean = new SignDialogBean();
                        ruleDialogBean.setType(DIALOG_TYPE_TEXT);
                        ruleDialogBean.setTitle("签到奖励规则");
                        ruleDialogBean.setContentmsg(calendarBean.getSign_rules());
                        ruleDialogBean.setBttext("朕知道了");
                        showSignDialog(ruleDialogBean);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the progress view and hides the error layout, then requests the calendar; it is used
     * both at start-up and by the retry view.
     */
    private void loadSignData() {
        progressView.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        getHttp().get(preSignUrl, new SignrequestBean(), loadCallback);
    }

    private void showDataViews() {
        progressView.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the given message in the error layout and hides the progress view.
     */
    private void showLoadError(String loadhint) {
        networkTextView.setText(loadhint);
        noNetLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }


    /**
     * 构建当天的签到推送时间
     *
     * @param hour
     * @param minute
     */
    private void buildPushCalendar(int hour, int minute) {
        // The current moment is read in a calendar created in GMT+8, so the date fields refer to
        // the GMT+8 calendar day. The hour and minute are set on that day, so "11:00"
        // means 11:00:00.000 GMT+8 today.
        pushCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        pushCalendar.setTimeInMillis(System.currentTimeMillis());
        pushCalendar.set(Calendar.HOUR_OF_DAY, hour);
        pushCalendar.set(Calendar.MINUTE, minute);
        pushCalendar.set(Calendar.SECOND, 0);
        pushCalendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * A popup whose content is inflated from popup_getcredits_signin and sized to wrap that
     * content.
     */
    private class SignPopupWindow extends PopupWindow {
        public SignPopupWindow(Context a_Context, String text) {
            super(a_Context);
            View contentView = LayoutInflater.from(SignInActivity.this)
                    .inflate(R.layout.popup_getcredits_signin, null);
            TextView textView = (TextView) contentView.findViewById(R.id.tv_btext);
            setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            setContentView(contentView);

        }
    }

    /**
     * 展示签到弹窗：标题、内容、图片、按钮、取消按钮
     */
    private void showSignDialog(final SignDialogBean dialogBean) {
        // The content view is set on the window after show(), because the AlertDialog installs its
        // own layout when it is first shown and would replace content set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(SignInActivity.this).create();
        dialog.setCancelable(false);//防止点击空白外取消对话框
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.PopupAnimationTop);//由上方弹出
        window.setContentView(R.layout.dialogwithtitle_alert);
        TextView btnright = (TextView) window.findViewById(R.id.btnRight);
        TextView title = (TextView) window.findViewById(R.id.tv_title);
        TextView content = (TextView) window.findViewById(R.id.contentView);
        TextView content2 = (TextView) window.findViewById(R.id.contentView2);
        final ImageView cancle = (ImageView) window.findViewById(R.id.iv_cancle);

        // The second content line is hidden for both dialog types.
        content2.setVisibility(View.GONE);

        // Image dialogs size the picture to 0.6 of the screen width at a 179:101 ratio; with
        // screenWidth 1080 that is 648 by 648 * 101 / 179 = 365 px.
        if (dialogBean.getType() == DIALOG_TYPE_IMAGE) {
            content.setGravity(Gravity.CENTER);//文字居中
            KDLCImageView iv = (KDLCImageView) window.findViewById(R.id.iv_img);
            iv.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            imageParams.width = (int) (screenWidth * 0.6);//图片宽度，占屏幕宽度的0.6
            imageParams.height = imageParams.width * 101 / 179;//宽高比 179:101
            imageParams.setMargins(0, StringUtil.dpToPx(this, 17), 0, StringUtil.dpToPx(this, 17));//图片上下侧各17
            iv.setLayoutParams(imageParams);

            String stint = dialogBean.getIntergration() + "";//积分
            // The last occurrence of the integration value in the title is coloured red. Example:
            // title "恭喜获得20积分" with value 20 gives pos 4, so characters 4 to 5 are highlighted; if
            // the value is absent, the plain title is used.
            int pos = dialogBean.getTitle().lastIndexOf(stint);//是否存在?
            if (pos >= 0 && pos <= dialogBean.getTitle().length()) {
                SpannableString spanning = new SpannableString(dialogBean.getTitle());
                spanning.setSpan(new ForegroundColorSpan(0xfff03232),
                        pos, stint.length() + pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.setText(spanning);
            } else {
                title.setText(dialogBean.getTitle());
            }
            ImageOptions options = new ImageOptions.Builder()
                    .setUrl(dialogBean.getImgurl())
                    .setImageView(iv).build();
            // The image URL, together with the target view, is passed to
            // KDLCApplication.getDatabase().load with this activity.
            KDLCApplication.getDatabase().load(SignInActivity.this, options);
        } else if (dialogBean.getType() == DIALOG_TYPE_TEXT) {
            content.setGravity(Gravity.LEFT);
            title.setText(dialogBean.getTitle());
        }

        btnright.setText(dialogBean.getBttext());
        content.setTextSize(14);

        content.setTextColor(getResources().getColor(R.color.selfcenter_global_text_color));
        content.setText(dialogBean.getContentmsg());
        // Content, button and dialog are sized from screenWidth. With 1080 px the content is at
        // most 648 wide, the button 648 by 108, and the dialog window 756 wide.
        content.setMaxWidth((int) (screenWidth * 0.6));
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
        contentParams.setMargins(0, StringUtil.dpToPx(this, 1), 0, 0);
        content.setLayoutParams(contentParams);

        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) btnright.getLayoutParams();
        buttonParams.height = (int) (screenWidth * 0.1);
        buttonParams.width = (int) (screenWidth * 0.6);
        buttonParams.setMargins(0, StringUtil.dpToPx(this, 17), 0, 0);
        btnright.setLayoutParams(buttonParams);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (screenWidth * 0.7); // 宽度
        dialog.getWindow().setAttributes(lp);

        btnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When skip_code is non-empty, the button routes a schemekdlc URI that carries the
                // URL-encoded skip_url and the skip_code; in both cases the dialog is then closed.
                if (!StringUtil.isEmpty(dialogBean.getSkip_code())) {
                    SchemeRouter.route(Uri.parse(new StringBuffer().append("schemekdlc://?url=")
                                    .append(Uri.encode(dialogBean.getSkip_url()))
                                    .append("&skip_code=")
                                    .append(dialogBean.getSkip_code())
                                    .toString()),
                            SignInActivity.this);
                }
                if (dialog != null && dialog.isShowing())
                    dialog.cancel();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.cancel();
            }
        });

        //扩大取消按钮的点击区域
        cancle.postDelayed(new Runnable() {
            @Override
            public void run() {
                int extraPx = StringUtil.dpToPx(SignInActivity.this, 15);
                ScreenUtil.expandTouchArea(cancle, extraPx, extraPx, extraPx, extraPx);
            }
        }, 500);


    }

}
