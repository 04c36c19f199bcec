/*
 * Hosts the recharge flow in a single container, choosing one of three fragments from the toTag
 * intent extra: the main recharge screen, verification, or the other-way screen with its Alipay or
 * transfer tab. onCreate reads every extra first, may show the deposit authorization check dialog
 * once per bound phone, and adds a fragment only on a fresh start. The activity listens on
 * EventBus between onCreate and onDestroy. StateHolder events, like the back key, either finish it
 * or pop the fragment back stack.
 */
package com.solvino.module.userhall.userrecharge;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.auxiliary.event.StateHolder;
import com.solvino.module.deposit.DepositAuthChecker;
import com.galvovo.widget.dialog.AlertDialog2;

import de.greenrobot.event.EventBus;

public class UserDepositActivity extends BaseActivity {

    public static final int TO_RECHARGE = -1;
    public static final int TO_VERIFICATION = 2;
    public static final int TO_OTHER_WAY = 3;

    private String bindPhone = "";
    //充值记录id
    private String recordId;
    //充值金额
    private String amount;
    //跳转目标：-1充值 2验证 3其他方式充值
    private int toTag;
    //是否支付宝充值
    private boolean isAlipay;
    //是否线下充值
    private boolean isOfflineCharge;
    //是否去线上充值界面
    private boolean toOnlineRecharge;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_deposit);
        // Paired with unregister in onDestroy so EventBus stops delivering to, and holding, a
        // destroyed activity.
        EventBus.getDefault().register(this);
        SystemBarTintAdjustManager.getInstance()
                .setActivity(UserDepositActivity.this)
                .setStatusBar(R.color.global_red_color, true);

        // Must run before the check and the switch below, which read bindPhone and toTag.
        readIntent();


        String userDepType = KDLCApplication.instance.getPreference("user_dep_type");
        int accountStep = DepositAuthChecker.create(UserDepositActivity.this).getAccountStep();
        // The dialog appears only when user_dep_type is "1", the account step is nonzero and this
        // phone's first-in flag isn't "1". The flag is stored before the dialog is shown, so later
        // visits with the same phone skip it. A missing bind_phone extra makes the key end in
        // "null".
        if ("1".equals(userDepType)
                && (accountStep != 0)
                && !"1".equals(KDLCApplication.instance.getPreference("deposit_charge_first_in" + bindPhone))) {
            KDLCApplication.instance.setPreference("deposit_charge_first_in" + bindPhone, "1");
            DepositAuthChecker.create(UserDepositActivity.this).showCheckDialog(accountStep, false, false, null);
        }
        // On recreation the fragment manager restores the fragments already added, so adding again
        // here would stack a duplicate; an unrecognized toTag adds nothing.
        if (savedInstanceState == null) {
            switch (toTag) {
                case TO_RECHARGE:
                    showRechargeFragment();
                    break;

                case TO_VERIFICATION:
                    showVerificationFragment();
                    break;

                case TO_OTHER_WAY:
                    showOtherWayFragment();
                    break;
            }
        }
    }

    private void showOtherWayFragment() {
        ReChargeOtherWayFragment otherWayFragment = new ReChargeOtherWayFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // isAlipay picks both the tracking event and the starting tab, which is set before commit
        // so the fragment renders that tab once its data loads.
        if (isAlipay) {//支付宝
            EventTracker.onEvent(UserDepositActivity.this, "Recharge_zhifubao");
            otherWayFragment.setTabIndex(ReChargeOtherWayFragment.TYPE_ALIPAY);
        } else {
            EventTracker.onEvent(UserDepositActivity.this, "Recharge_transfer");
            otherWayFragment.setTabIndex(ReChargeOtherWayFragment.TYPE_TRANSFER);
        }

        fragmentTransaction.add(R.id.fragment_content, otherWayFragment, ReChargeOtherWayFragment.TAG).commit();
    }

    private void showVerificationFragment() {
        VerificationFragment verificationFragment = new VerificationFragment();
        // The intent values are handed over through setters before the transaction is committed.
        verificationFragment.setBindPhone(bindPhone);
        verificationFragment.setBindId(recordId);
        verificationFragment.setAmount(amount);
        verificationFragment.setOfflineCharge(isOfflineCharge);
        verificationFragment.setOnlineCharge(toOnlineRecharge);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_content, verificationFragment, "verificationfragment").commit();
    }

    private void readIntent() {
        bindPhone = getIntent().getStringExtra("bind_phone");
        recordId = getIntent().getStringExtra("id");
        amount = getIntent().getStringExtra("amount");
        // A missing toTag falls back to TO_RECHARGE, and missing booleans fall back to false.
        toTag = getIntent().getIntExtra("toTag", TO_RECHARGE);
        isAlipay = getIntent().getBooleanExtra("is_alipay", false);
        isOfflineCharge = getIntent().getBooleanExtra("is_offline_charge", false);
        toOnlineRecharge = getIntent().getBooleanExtra("to_online_recharge", false);
    }

    private void showRechargeFragment() {

        ReChargeFragment rechargeFragment = new ReChargeFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.fragment_content, rechargeFragment, "rechargefragment").commit();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false without calling super; back is handled by popOrFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popOrFinish();
        }

        return false;
    }

    private void popOrFinish() {
        // The transactions in this class don't call addToBackStack, so unless some fragment pushed
        // an entry, back finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            this.finish();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted StateHolder: state 1 finishes
     * outright, and any other state pops one back-stack entry or finishes, as the back key does.
     */
    public void onEventMainThread(StateHolder stateHolder) {
        if (stateHolder.getState() == 1) {
            this.finish();
        } else {
            popOrFinish();
        }
    }

    private AlertDialog2.ConfirmClickListener finishListener = new AlertDialog2.ConfirmClickListener() {

        @Override
        public void onClick(AlertDialog2 dialog) {
            UserDepositActivity.this.finish();
        }
    };
}
