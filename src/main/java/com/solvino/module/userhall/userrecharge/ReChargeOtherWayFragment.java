/*
 * Shows offline recharge options: the account holder's name, card number and bank, plus tappable
 * rows for Alipay or bank-transfer channels. onCreate resolves the request URL, and the first
 * onCreateView binds views, wires the title and listeners and starts the request. httpCallback
 * then either fills the screen from the parsed OfflineRechargeBean or shows the error layout. The
 * parsed channels are kept in alipayPays and bankPays, and tabIndex picks which list refreshTabs
 * renders into courseLayout, both after loading and on each tab tap. Tapping a row opens
 * WebViewActivity on that channel's url, with the card number and real name appended as query
 * parameters.
 */
package com.solvino.module.userhall.userrecharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.http.request.HttpResponse2;
import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.module.auxiliary.event.StateHolder;
import com.solvino.module.userhall.userrecharge.bean.OfflineRechargeBean;
import com.solvino.module.userhall.userrecharge.bean.PayBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.imageloader.ui.KDLCImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReChargeOtherWayFragment extends BaseFragment {

    /**
     * The tab values callers pass to setTabIndex.
     */
    public static final int TYPE_TRANSFER = 1;
    public static final int TYPE_ALIPAY = 2;
    public static final String TAG = "rechargeotherwayfragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Selected tab, defaulting to the transfer list. refreshTabs reads it only when data arrives
     * or a tab is tapped, so setTabIndex must be called before the response arrives to pick the
     * first list shown.
     */
    private int tabIndex = TYPE_TRANSFER;
    private String param1;
    private String param2;
    private FragmentActivity activity;
    private LayoutInflater layoutInflater;

    private TitleView titleView;

    private LinearLayout tabLayout;
    private TextView tvTitleLeft;
    private TextView tvTitleRight;
    private ScrollView scrollCharge;
    private LinearLayout courseLayout;
    private TextView msgText;
    private TextView drawMoneyName;
    private TextView userDrawMoneyName;
    private View divider1;
    private TextView cardNum;
    private TextView userCardNum;
    private View divider2;
    private TextView drawMoneyBank;
    private TextView userDrawMoneyBank;
    private TextView logoutText;

    private LinearLayout progressView;
    private ProgressBar progressBar;
    private TextView contentTextView;
    private TextView tipText;
    private TextView networkText;
    private View payNetLayout;

    private OfflineRechargeBean offlineBean;
    /**
     * Card number and real name from the last successful response, kept so itemClickListener can
     * append them to the channel URL.
     */
    private String cardNo;
    private String realName;
    /**
     * Channel rows for each tab, refilled on every successful response; both stay null until the
     * first one, which refreshTabs treats as nothing to draw.
     */
    private List<PayBean> alipayPays;
    private List<PayBean> bankPays;

    /**
     * Request URL chosen once by initUrl in onCreate and reused by every loadData call.
     */
    private String url;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ReChargeOtherWayFragment.
     */
    public static ReChargeOtherWayFragment newInstance(String param1, String param2) {
        ReChargeOtherWayFragment fragment = new ReChargeOtherWayFragment();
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
        // The URL must be resolved here, before onCreateView calls loadData, which reads it.
        initUrl();
    }

    private void initUrl() {
        // When the global config is ready, its entry 311 supplies the URL; if config isn't ready
        // or that value is empty, the built-in default below is used instead.
        if (KDLCApplication.instance.isConfigReady()) {
            url = KDLCApplication.instance.getGlobalConfigValue(311);
        }

        if (StringUtil.isEmpty(url)) {
            url = "https://deposit.example/deposit/charge/offline-charge-detail";
        }
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built, wired and loaded only on the first call; later calls reuse the cached
        // contentView, so the request isn't sent again when the fragment's view is recreated.
        if (contentView == null) {

            contentView = inflater.inflate(R.layout.fragment_re_charge_otherway, container, false);
            // bindViews must run before initTitle, setListeners and loadData, which all use the
            // fields it fills.
            bindViews();

            initTitle();
            setListeners();
            loadData();
        } else {
            // A view can have only one parent, so the cached view is removed from any earlier
            // parent other than the new container before it is returned for reattachment.
            View p = (View) contentView.getParent();
            if (p != null) {
                if (p != container) {
                    ((ViewGroup) p).removeView(contentView);
                }
            }
        }
        return contentView;
    }

    private void setListeners() {
        // The left tab selects the Alipay list and the right tab the transfer list; each tap
        // rebuilds the rows from the lists already loaded, without a new request.
        tvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex = TYPE_ALIPAY;
                refreshTabs();
            }
        });

        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex = TYPE_TRANSFER;
                refreshTabs();
            }
        });

        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the displayed card number text, trimmed, not the raw cardNo field.
                ClipboardManager mClipboard = (ClipboardManager) activity
                        .getSystemService(activity.CLIPBOARD_SERVICE);
                mClipboard.setText(userCardNum.getText().toString().trim());
                ToastUtil.show(activity, "卡号已复制到粘贴板");
            }
        });
    }

    private void showRechargeInfo(OfflineRechargeBean bean) {

        // Reads pay_info, alipay and bank from the bean without null checks, so the response is
        // expected to carry all of them.
        realName = bean.getPay_info().getRealname();
        userDrawMoneyName.setText(realName);
        cardNo = bean.getPay_info().getCard_no();
        userCardNum.setText(StringUtil.formatCardNumber(cardNo));
        userDrawMoneyBank.setText(bean.getPay_info().getBank_name());

        // Lists are created on the first load and cleared on later ones, so each response replaces
        // the channels instead of adding to them.
        if (alipayPays == null) {
            alipayPays = new ArrayList<PayBean>();
        } else {
            alipayPays.clear();
        }

        if (bankPays == null) {
            bankPays = new ArrayList<PayBean>();
        } else {
            bankPays.clear();
        }

        // Each entry's placeholder is set to a local drawable id that refreshTabs uses as the row
        // icon; the Alipay tab gets one row and the transfer tab three, in the order phone, pc,
        // manual.
        bean.getAlipay().setPalceholder(R.drawable.icon_deposit_alipay);
        alipayPays.add(bean.getAlipay());
        bean.getBank().getPhone().setPalceholder(R.drawable.icon_deposit_phone);
        bankPays.add(bean.getBank().getPhone());
        bean.getBank().getPc().setPalceholder(R.drawable.icon_deposit_pc);
        bankPays.add(bean.getBank().getPc());
        bean.getBank().getManual().setPalceholder(R.drawable.icon_deposit_manual);
        bankPays.add(bean.getBank().getManual());

        // Redraws whichever tab is currently selected with the new lists.
        refreshTabs();
    }

    private void refreshTabs() {
        // Starts as an empty list, so an unknown tabIndex leaves both tab styles and the rows
        // unchanged. A tap before the first response selects a still-null list, which only
        // restyles the tabs.
        List<PayBean> data = new ArrayList<PayBean>();
        switch (tabIndex) {
            // The transfer tab is the right one, so it is painted red while the left Alipay tab
            // gets the normal style; TYPE_ALIPAY does the reverse.
            case TYPE_TRANSFER:
                tvTitleLeft.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
                tvTitleLeft.setTextColor(getResources().getColor(R.color.global_red_color));
                tvTitleRight.setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);
                tvTitleRight.setTextColor(getResources().getColor(R.color.white));
                data = bankPays;
                break;
            case TYPE_ALIPAY:
                tvTitleLeft.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
                tvTitleLeft.setTextColor(getResources().getColor(R.color.white));
                tvTitleRight.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
                tvTitleRight.setTextColor(getResources().getColor(R.color.global_red_color));
                data = alipayPays;
                break;
        }

        if (data != null && data.size() > 0) {
            // Old rows are removed first, so switching tabs replaces the rows rather than
            // appending to them.
            if (courseLayout != null && courseLayout.getChildCount() > 0) {
                courseLayout.removeAllViews();
            }

            layoutInflater = LayoutInflater.from(activity);
            for (int i = 0; i < data.size(); i++) {
                // With a null root the inflated item view itself is returned, and it is added to
                // courseLayout below.
                View courseItem = layoutInflater.inflate(R.layout.fragment_re_charge_otherway_item, null, true);
                RelativeLayout courseItemContainer = (RelativeLayout) courseItem.findViewById(R.id.rl_course_item);
                KDLCImageView iconView = (KDLCImageView) courseItem.findViewById(R.id.kd_bank_icon);
                TextView tvMoreView = (TextView) courseItem.findViewById(R.id.tv_more);
                View redpointView = courseItem.findViewById(R.id.red_view_point);
                TextView title = (TextView) courseItem.findViewById(R.id.msg_tv1);
                TextView info = (TextView) courseItem.findViewById(R.id.msg_tv2);
                divider1 = courseItem.findViewById(R.id.v_divide1);
                title.setText(data.get(i).getName());
                info.setText(data.get(i).getDesc());
                iconView.setImageSrc(data.get(i).getPalceholder());

                // The PayBean rides on the row as its tag so the single shared itemClickListener
                // can tell which channel was tapped.
                courseItemContainer.setTag(data.get(i));
                courseItemContainer.setOnClickListener(itemClickListener);
                courseLayout.addView(courseItem);
            }
            if (courseLayout != null) {
                courseLayout.invalidate();
            }
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PayBean pay = (PayBean) v.getTag();

            // The target is the tapped PayBean's url plus account_id and realname parameters.
            // Replacing % before + and & keeps the %-sequences added for them from being escaped
            // again, so a name 50%+ becomes 50%25%2B.
            Intent intent = new Intent(activity, WebViewActivity.class);
            // Only the characters that would change the query are escaped in the name.
            String msg_url = pay.getUrl() + "?account_id=" + cardNo + "&realname="
                    + String.valueOf(realName).replace("%", "%25").replace("+", "%2B").replace("&", "%26");
            // If a WebViewActivity is already in this task, the activities above it are closed
            // before it is shown with this intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Logger.d("====msg_url:", msg_url);
            intent.putExtra("url", msg_url);
            activity.startActivity(intent);
        }
    };

    private void bindViews() {
        titleView = (TitleView) contentView.findViewById(R.id.paytitle);

        tabLayout = (LinearLayout) contentView.findViewById(R.id.ll_tab);
        tvTitleLeft = (TextView) contentView.findViewById(R.id.tv_title_left);
        tvTitleRight = (TextView) contentView.findViewById(R.id.tv_title_right);

        scrollCharge = (ScrollView) contentView.findViewById(R.id.sv_charge);
        courseLayout = (LinearLayout) contentView.findViewById(R.id.ll_course);
        msgText = (TextView) contentView.findViewById(R.id.tv_msg);
        drawMoneyName = (TextView) contentView.findViewById(R.id.drawmoneyname);
        userDrawMoneyName = (TextView) contentView.findViewById(R.id.userdrawmoneyname);
        divider1 = contentView.findViewById(R.id.v_divide1);
        cardNum = (TextView) contentView.findViewById(R.id.cardnum);
        userCardNum = (TextView) contentView.findViewById(R.id.usercardnum);
        divider2 = contentView.findViewById(R.id.v_divide2);
        drawMoneyBank = (TextView) contentView.findViewById(R.id.drawmoneybank);
        userDrawMoneyBank = (TextView) contentView.findViewById(R.id.userdrawmoneybank);
        logoutText = (TextView) contentView.findViewById(R.id.tv_logout);

        progressView = (LinearLayout) contentView.findViewById(R.id.progressView);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        contentTextView = (TextView) contentView.findViewById(R.id.contentView);
        payNetLayout = contentView.findViewById(R.id.paynetlayout);
        networkText = (TextView) contentView.findViewById(R.id.networktext);
    }

    private void initTitle() {
        titleView.setTitle(R.string.paymoney);
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a StateHolder on EventBus and leaves closing or popping to its subscriber,
                // such as UserDepositActivity.onEventMainThread.
                EventBus.getDefault().post(new StateHolder());
            }
        });

        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");

    }

    private void loadData() {
        // Shows the spinner and hides any previous error before the request; fetch then delivers
        // the outcome to httpCallback.
        progressView.setVisibility(View.VISIBLE);
        payNetLayout.setVisibility(View.GONE);
        fetch(url, httpCallback);
    }

    /**
     * Hides both the spinner and the error layout, leaving the loaded content visible.
     */
    private void hideLoading() {
        progressView.setVisibility(View.GONE);
        payNetLayout.setVisibility(View.GONE);
    }

    private void showError(String e) {
        progressView.setVisibility(View.GONE);
        payNetLayout.setVisibility(View.VISIBLE);
        // A null message shows as empty text rather than the word null.
        networkText.setText(e == null ? "" : e);
    }

    private ResponseCallback<HttpResponse2> httpCallback = new ResponseCallback<HttpResponse2>() {

        @Override
        public void onFiltered() {
        }

        @Override
        public void onSuccess(HttpResponse2 result) {
            // The data part of the response is parsed into OfflineRechargeBean; a null result
            // counts as bad data and shows the retry message instead of the content.
            offlineBean = JsonUtil.parseObject(result.getData(), OfflineRechargeBean.class);
            if (offlineBean != null) {
                hideLoading();
                showRechargeInfo(offlineBean);
            } else {
                showError("数据异常，请稍后再试试。");
            }
        }

        @Override
        public void onFailure(HttpError error) {
            // Code -2 opens the login-expired dialog and keeps it in dialog; every other code,
            // including -1, hides the spinner and shows the error's message in the network layout.
            if (error.getCode() == -2) {
                dialog = DialogUtils.showLoginExpiredDialog(activity, "您当前的登录状态已经失效，请重新登录");
            } else if (error.getCode() == -1) {
                showError(error.getMessage());

            } else {
                showError(error.getMessage());
            }
        }
    };

}
