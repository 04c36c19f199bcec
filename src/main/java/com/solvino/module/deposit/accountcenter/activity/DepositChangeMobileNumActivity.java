/*
 * Shows the user's deposit-account mobile number and lets them start changing it. onCreate runs
 * fixed setup steps in order: the number is taken from the launching intent's "phone_number" extra
 * or, when that is empty, from the "deposit_user_mobile" preference, and then shown in a text
 * view. The title bar's back button closes the screen. The change button records a tracking event,
 * opens DepositCheckCodeActivity with the same number and closes this screen.
 */
package com.solvino.module.deposit.accountcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;

/**
 * Description: For user to change phone number
 */
public class DepositChangeMobileNumActivity extends BaseActivity {
    private TitleView titleView;
    private TextView phoneNumView;
    private TextView changeView;

    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Window features must be requested before the setContentView call below, because Android
        // throws if this comes after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_deposit_change_phone_num);

        initState();
        // Must run before initViews, which displays phoneNumber; if the two were swapped, the view
        // would show a field that is still null.
        loadPhoneNumber();
        initViews();
        initExtras();
        setupTitleBar();
        // Needs changeView, so it has to stay after initViews binds it.
        setupChangeClick();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    /**
     * Placeholder setup step; currently does nothing.
     */
    private void initState() {
    }

    /**
     * Resolve phone number from intent extras or preferences.
     */
    private void loadPhoneNumber() {
        phoneNumber = getIntent().getStringExtra("phone_number");
        if (StringUtil.isEmpty(phoneNumber)) {
            phoneNumber = KDLCApplication.instance.getPreference("deposit_user_mobile");
        }
    }

    /**
     * Bind all views and apply initial data.
     */
    private void initViews() {
        phoneNumView = (TextView) findViewById(R.id.tv_deposit_change_phone_num);
        changeView = (TextView) findViewById(R.id.tv_change);

        phoneNumView.setText(StringUtil.orEmpty(phoneNumber));
    }

    /**
     * Placeholder setup step; currently does nothing.
     */
    private void initExtras() {
    }

    /**
     * Configure the title bar.
     */
    private void setupTitleBar() {
        titleView = (TitleView) findViewById(R.id.title_deposit_change_mobile);
        titleView.setTitle("开户手机号");
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    /**
     * Wire the change button to launch phone change verification.
     */
    private void setupChangeClick() {
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户点击更改手机号（存管）
                EventTracker.onEvent(DepositChangeMobileNumActivity.this, "bankaccount_phone_change");
                Intent intent = new Intent(DepositChangeMobileNumActivity.this, DepositCheckCodeActivity.class);
                // Passes the resolved number, so the next screen gets it even when it came from
                // preferences rather than from this screen's intent.
                intent.putExtra("phone_number", phoneNumber);
                startActivity(intent);
                // Finishing takes this screen off the back stack, so backing out of the next
                // screen skips past it.
                finish();
            }
        });
    }
}
