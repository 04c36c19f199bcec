/*
 * Hosts the change-phone flow in fragment_content, starting with the show-phone fragment on a
 * fresh launch; later pages are pushed by the fragments' own transactions. The hardware back key
 * and the Placeholder events posted by the fragments' back arrows both go to handleBackPress. That
 * method pops to just below the password-entry entry when the back stack has entries, and finishes
 * the activity otherwise. EventBus registration spans initBundle to onDestroy.
 */
package com.solvino.module.userhall.accountcenter;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.module.auxiliary.event.Placeholder;
import com.galvovo.sdk.component.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 账户中心：更换手机号
 */

public class ChangePhoneNumContainerActivity extends BaseActivity {

    private FrameLayout fragmentContainer;

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void initBundle(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_phone_num_container);
        // Paired with the unregister call in onDestroy, so Placeholder events reach
        // onEventMainThread for the activity's whole life.
        EventBus.getDefault().register(this);

        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color,true);

        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_content);


        // After recreation the fragment manager restores its fragments itself, so adding here
        // again would stack a duplicate show-phone fragment.
        if (savedInstanceState == null) {
            showShowPhoneFragment();
        }
    }

    private void showShowPhoneFragment() {
        AccountShowPhoneFragment accountShowPhoneFragment = new AccountShowPhoneFragment();
        this.getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, accountShowPhoneFragment, AccountShowPhoneFragment.TAG_SHOW_PHONE).commit();
    }

    private void showUploadFragment() {
        AccountUploadPhoneCheckFragment accountUploadPhoneCheckFragment = new AccountUploadPhoneCheckFragment();
        this.getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, accountUploadPhoneCheckFragment, AccountShowPhoneFragment.TAG_SHOW_PHONE).commit();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        return false;
    }

    private void handleBackPress() {
        // With entries on the stack, the inclusive pop by name removes the password-entry
        // transaction and everything above it; with none, the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // pops back to the show-phone page, removing the password entry and everything above it
            getSupportFragmentManager().popBackStack("accountimportpswfragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            finish();
        }
    }

    /**
     * 收到返回事件时执行返回
     */
    public void onEventMainThread(Placeholder event){
        handleBackPress();
    }
}
