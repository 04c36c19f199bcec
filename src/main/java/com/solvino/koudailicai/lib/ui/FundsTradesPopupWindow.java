/*
 * Shows a full-screen popup where the user types a trade password, checks it locally and hands it
 * to the caller's ConfirmPwd callback. The constructor stores the callback, the forgotten-password
 * link and the titles. findViews then inflates the layout, wires the close, confirm and
 * forgot-password buttons, and sets the window properties. The popup dismisses itself only on
 * close or forgot-password; after a confirm, the caller decides whether to dismiss it.
 */
package com.solvino.koudailicai.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.WebViewActivity;

/**
 * 资金交易密码弹窗
 * 实现交易密码弹窗
 */
public class FundsTradesPopupWindow extends PopupWindow {

    //由于在回调函数中得到结果，就需要个接口实现
    public interface ConfirmPwd {
        void onConfirmed(String pwd);
    }

    private TextView confirm;
    private EditText password;
    private TextView title;
    private TextView forget_pwd;
    private ImageView closeImage;
    private ConfirmPwd onConfirm = null;
    private String urlForget;
    private String titleForget;
    private String titleText ;

    public FundsTradesPopupWindow(Activity activity,
                                  ConfirmPwd cpwdEvent,String urlForget,String titleForget,String titleText) {
        super(activity);
        this.onConfirm = cpwdEvent;
        this.urlForget = urlForget;
        this.titleForget = titleForget;
        this.titleText = titleText;
        // findViews reads titleText, urlForget and titleForget, so these must be assigned before
        // it is called.
        findViews(activity);
    }



    private void findViews(final Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.popup_funds_trades, null);

        confirm = (TextView) view.findViewById(R.id.nextButton);
        password = (EditText) view.findViewById(R.id.password);
        title = (TextView) view.findViewById(R.id.content);
        forget_pwd = (TextView) view.findViewById(R.id.forget_pwd);
        forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forget_pwd.getPaint().setAntiAlias(true);//抗锯齿
        closeImage = (ImageView) view.findViewById(R.id.closeImage);

        //设置布局
        this.setContentView(view);
        //设置窗口的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//窗口宽度
        //设置窗口的高度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);//窗口高度
        //设置窗口可以获取焦点
        this.setFocusable(true);
        // A ColorDrawable with no colour set is transparent, so only the inflated layout is
        // visible.
        this.setBackgroundDrawable(new ColorDrawable());
        //设置窗口能够被点击
        this.setTouchable(true);

        title.setText(titleText);
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FundsTradesPopupWindow.this.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both checks use the trimmed text. Empty input shows one toast and fewer than 6
                // characters shows another; for example, "  12345 " trims to 5 characters and is
                // rejected, while "123456" passes.
                if (StringUtil.isEmpty(password.getText().toString().trim())) {
                    DialogUtils
                            .showLongToast(activity, "交易密码不能为空");
                } else if (password.getText().toString().trim().length() < 6) {
                    DialogUtils.showLongToast(activity,
                            "交易密码不能少于6位");
                } else {
                    // The callback is called without a null check, so cpwdEvent must be non-null.
                    // The popup stays open after this call.
                    onConfirm.onConfirmed(password.getText()
                            .toString().trim());
                }
            }
        });
        forget_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens WebViewActivity with the url and title extras, then closes the popup.
                Intent intent = new Intent(activity,WebViewActivity.class);
                intent.putExtra("url", urlForget);
                intent.putExtra("title",titleForget);
                activity.startActivity(intent);
                FundsTradesPopupWindow.this.dismiss();
            }
        });

    }


}
