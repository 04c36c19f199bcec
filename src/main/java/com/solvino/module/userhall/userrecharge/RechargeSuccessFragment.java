/*
 * Confirms a finished recharge by showing the amount and method passed in through setRechargeMoney
 * and setRechargeWay, then lets the user leave through one button. The values reach the views only
 * when the view is first built, so the setters must be called before the fragment's view is
 * created. The button reads two app preferences to decide whether to open the account balance
 * screen and notify other screens over EventBus, or just close. Both preferences are cleared
 * either way, and the hosting activity is finished.
 */
package com.solvino.module.userhall.userrecharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.koudailicai.view.selfcenter.accountremain.AccountRemainNewActivity;
import com.solvino.module.auxiliary.event.CancelEvent;
import com.solvino.module.auxiliary.event.StateHolder;
import com.galvovo.codec.Logger;

import de.greenrobot.event.EventBus;

public class RechargeSuccessFragment extends BaseFragment {
    public static final String TAG = "rechargesuccessfragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String param1;
    private String param2;
    private FragmentActivity activity;

    private TextView moneyText;
    private TextView wayText;
    private TextView goButton;

    private String rechargeMoney;
    private String rechargeWay;

    private TitleView titleView;

    public static RechargeSuccessFragment newInstance(String param1, String param2) {
        RechargeSuccessFragment fragment = new RechargeSuccessFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public String getRechargeWay() {
        return rechargeWay;
    }

    public void setRechargeWay(String rechargeWay) {
        this.rechargeWay = rechargeWay;
    }

    public String getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(String rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates, fills and wires the view; later calls return the cached
        // view, detached from any other parent, without rereading the recharge values.
        if (contentView == null) {

            contentView = inflater.inflate(R.layout.fragment_rechargesuccess, container, false);
            bindViews();

            showRechargeInfo();

            setListeners();
        } else {
            View p = (View) contentView.getParent();
            if (p != null) {
                if (p != container) {
                    ((ViewGroup) p).removeView(contentView);
                }
            }
        }
        return contentView;
    }

    private void bindViews() {
        moneyText = (TextView) contentView.findViewById(R.id.tv_recharge_money);
        wayText = (TextView) contentView.findViewById(R.id.tv_recharge_way);
        goButton = (TextView) contentView.findViewById(R.id.tv_go);

        titleView = (TitleView) contentView.findViewById(R.id.title);
    }

    private void showRechargeInfo() {
        // Null or empty values leave the layout's own text in place.
        if (!StringUtil.isEmpty(rechargeMoney)) {
            moneyText.setText(rechargeMoney);
        }

        if (!StringUtil.isEmpty(rechargeWay)) {
            wayText.setText(rechargeWay);
        }
    }

    private void setListeners() {
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("===msg_invest:" + KDLCApplication.instance.getPreference("is_from_invest") + ",  charge: " + KDLCApplication.instance.getPreference("is_normal_charge"));
                // The balance path runs unless is_from_invest is "1" and is_normal_charge is not
                // "1". For example, is_from_invest "1" with is_normal_charge "" only closes the
                // activity, while any is_from_invest other than "1" opens the balance screen.
                if (!"1".equals(KDLCApplication.instance.getPreference("is_from_invest")) || "1".equals(KDLCApplication.instance.getPreference("is_normal_charge"))) {
                    // Both flags are reset on every path so the next recharge starts without them.
                    KDLCApplication.instance.setPreference("is_from_invest", "");
                    KDLCApplication.instance.setPreference("is_normal_charge", "");
                    //跳转账户余额界面
                    Intent intent = new Intent(activity, AccountRemainNewActivity.class);
                    startActivity(intent);
                    // After starting the balance screen, StateHolder(2) and CancelEvent are posted
                    // for EventBus subscribers to react to.
                    EventBus.getDefault().post(new StateHolder(2));
                    EventBus.getDefault().post(new CancelEvent());

                    Logger.i("====msg", "充值成功后    =====    发送 DepositRefreshSelfcenterEvent");
                    //从投资页面进入的充值，成功后直接关闭
                } else {
                    activity.finish();
                    KDLCApplication.instance.setPreference("is_from_invest", "");
                    KDLCApplication.instance.setPreference("is_normal_charge", "");
                    Logger.d("===msg_  从存管投资页进的充值并充值成功了。。");

                }
                // Finishes the hosting activity on every path once the branch above has run.
                activity.finish();

            }
        });
    }
}
