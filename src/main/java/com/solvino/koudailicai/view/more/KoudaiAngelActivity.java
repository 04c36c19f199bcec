/*
 * Debug screen whose four buttons share one click listener. Two buttons write an expiry time, as a
 * string of epoch milliseconds, under the preference key CrashAngleHandlerExpireTime: one hour
 * ahead, or the current time. The other two open an input dialog whose type argument decides
 * whether the entered text goes to WebViewActivity or CommunityActivity as the url extra.
 */
package com.solvino.koudailicai.view.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.CommunityActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;

/**
 * 天使（调试模式）激活界面
 */
public class KoudaiAngelActivity extends BaseActivity {
    private TextView summonButton;// 招唤天使
    private TextView escortButton;// 驱赶天使
    private TextView webViewButton;// 打开WEBVIEW
    private TextView comViewButton;// 打开社区
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crash_koudai_angel);
        bindViews();
        setListeners();
        SystemBarTintAdjustManager tintManager = SystemBarTintAdjustManager.getInstance();
        tintManager.setActivity(this).setStatusBar(R.color.global_red_color, true);
    }
    
    private void bindViews() {
        summonButton = (TextView) findViewById(R.id.tvSummonAngel);
        escortButton = (TextView) findViewById(R.id.tvEscortAngel);
        webViewButton = (TextView) findViewById(R.id.tvOpenWithWebView);
        comViewButton = (TextView) findViewById(R.id.tvOpenWithComView);
    }
    
    private void setListeners() {
        summonButton.setOnClickListener(clickListener);
        escortButton.setOnClickListener(clickListener);
        webViewButton.setOnClickListener(clickListener);
        comViewButton.setOnClickListener(clickListener);
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The long sum is computed first and only then turned into text by + "", so a
                // clock of 1,000,000 ms stores "4600000" (one hour is 1 × 60 × 60 × 1000 =
                // 3,600,000 ms).
                case R.id.tvSummonAngel:
                    // 默认为1小时
                    KDLCApplication.instance.setPreference(
                            "CrashAngleHandlerExpireTime",
                            System.currentTimeMillis() + 1 * 60 * 60 * 1000
                                    + "");
                    DialogUtils.showShortToast((Context) context,
                            "打开调试模式(时长"
                                    + ("1") + "小时)");
                    break;
                // Stores the current time, so the stored expiry has already been reached.
                case R.id.tvEscortAngel:
                    KDLCApplication.instance.setPreference(
                            "CrashAngleHandlerExpireTime",
                            System.currentTimeMillis() + "");
                    
                    DialogUtils.showShortToast((Context) context, "关闭调试模式");
                    
                    break;
                case R.id.tvOpenWithWebView:
                    // 1 and 2 select the target activity inside showInputDialog.
                    showInputDialog(1);
                    break;
                case R.id.tvOpenWithComView:
                    showInputDialog(2);
                    break;
            }
        }
    };
    
    /**
     * 打开
     * 
     * @param type
     *            1:webview 2:comview
     */
    private void showInputDialog(final int type) {
        // Inflated with no parent, so the root's XML layout params are not applied; the dialog's
        // width is set explicitly below.
        View crashAngelInputView = (LayoutInflater.from(this)).inflate(
                R.layout.crash_angel_input, null);
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        // The width comes from the device info's screenWidth entry parsed as an int; a non-numeric
        // value makes parseInt throw before the dialog is shown.
        dialog.getWindow().getAttributes().width = Integer
                .parseInt(KDLCApplication.instance.getDeviceInfo()
                        .getValue("screenWidth"));
        // ColorDrawable(0) is fully transparent, so only the inflated view's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(crashAngelInputView);
        final EditText input = (EditText) crashAngelInputView
                .findViewById(R.id.etMsg);
        final Button sureButton = (Button) crashAngelInputView
                .findViewById(R.id.btOk);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any type other than 1 or 2 matches no case, so the tap does nothing and the
                // dialog stays open.
                switch (type) {
                    case 1:
                        Intent toPageIntent = new Intent(
                                KoudaiAngelActivity.this,
                                WebViewActivity.class);
                        toPageIntent.putExtra("title", "调试");
                        // The text is passed exactly as typed, with no check that it forms an
                        // address.
                        toPageIntent.putExtra("url", input.getText().toString());
                        startActivity(toPageIntent);
                        dialog.dismiss();
                        break;
                    case 2:
                        Intent toPageIntentTwo = new Intent(
                                KoudaiAngelActivity.this,
                                CommunityActivity.class);
                        toPageIntentTwo.putExtra("title", "调试(社区)");
                        toPageIntentTwo.putExtra("url", input.getText()
                                .toString());
                        startActivity(toPageIntentTwo);
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();
    }
}
