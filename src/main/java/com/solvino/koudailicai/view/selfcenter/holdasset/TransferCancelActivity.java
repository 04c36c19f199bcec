/*
 * Shows the transfer name passed in the "transferName" extra and offers one way out. The cancel
 * button, the title back button and the hardware back key all call closeAndRefresh. That method
 * sends a "finish_list_refresh" broadcast, posts a LaunchEvent on the default EventBus and then
 * finishes.
 */
package com.solvino.koudailicai.view.selfcenter.holdasset;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.module.auxiliary.event.LaunchEvent;

import de.greenrobot.event.EventBus;

public class TransferCancelActivity extends BaseActivity {
    private TitleView titleView;
    private TextView nameText;
    private TextView cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_transfer_cancel);
        initViews();
        initTitle();
        showTransferName();
        initListeners();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.canceltitle);
        nameText = (TextView) findViewById(R.id.cancelname);
        cancelButton = (TextView) findViewById(R.id.cancelbtn);
        
    }

    private void showTransferName() {
        // A missing extra gives null, which a TextView shows as empty text.
        nameText.setText(getIntent().getStringExtra("transferName"));
        
    }

    private void initListeners() {
        
        cancelButton.setOnClickListener(cancelClickListener);
   
        
    }

    private void initTitle() {
        titleView.setTitle("");
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TransferCancelActivity.this.closeAndRefresh();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("");
     
   
        
    }
    private View.OnClickListener cancelClickListener =  new View.OnClickListener() {
    	public void onClick(View v) {
    		TransferCancelActivity.this.closeAndRefresh();
    	}
    };

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through closeAndRefresh instead of the default finish, so the listeners are
		// notified. The method returns false for every key without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeAndRefresh();
		}
		return false;
	}

	// 通知列表刷新后关闭页面
	public void closeAndRefresh() {
		// Both notifications are sent before finish so the list can refresh while this page is
		// closing.
		sendBroadcast(new Intent("finish_list_refresh"));
		EventBus.getDefault().post(new LaunchEvent(this));
		finish();
	}
}
