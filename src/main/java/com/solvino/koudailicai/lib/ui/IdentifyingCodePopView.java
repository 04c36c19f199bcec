/*
 * Shows a full-screen popup for entering an SMS verification code beside a 60-second resend
 * countdown. The constructor inflates the views, then setSendCode(true) starts the countdown.
 * mHandler drives it with a message of what 1 each second, using curTime as the seconds left. When
 * the count runs out or the user cancels, setSendCode(false) turns the countdown label into a red
 * resend button. Tapping that button reports an empty code to the callback and restarts the
 * countdown, while a typed code goes through the same onFinished.
 */
package com.solvino.koudailicai.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;

/**
 * 验证码输入弹窗  通用组件
 */
public class IdentifyingCodePopView extends PopupWindow {


    //由于在回调函数中得到结果，就需要个接口实现
    public interface CodeInputFinish {
        void onFinished(String code);
    }

    /**
     * Multiplied by 1000 to give the message delay in milliseconds.
     */
    private static final int INTERVAL = 1;//每间隔1秒向主线程发送个消息
    private int curTime;
    private TextView confirmView ,cancelView ,identifyNumber,countDownTime;
    private EditText inputCode ;
    private CodeInputFinish onFinish = null;
    private String phone;
    private Context context;
    private Activity mActivity;


    public IdentifyingCodePopView(Activity activity,
                                  CodeInputFinish cfEven , String phone) {
        super(activity);
        this.onFinish = cfEven;
        this.mActivity = activity;
        this.phone = phone;
        findViews(activity,activity);
        setSendCode(true);
    }

    /**
     * Leaves every view field and the callback null and sets no content view.
     */
    public IdentifyingCodePopView(){

    }



    private void findViews(final Activity activity,Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.identify_code_popwindow, null);

        //初始化控件
        cancelView = (TextView) view.findViewById(R.id.cancelView);
        cancelView.setOnClickListener(cancelListener);
        confirmView = (TextView) view.findViewById(R.id.confirmView);
        inputCode = (EditText) view.findViewById(R.id.inputCode);
        identifyNumber = (TextView) view.findViewById(R.id.identifyNumber);
        countDownTime = (TextView) view.findViewById(R.id.countDownTime);


        //这里设置号码,部分隐藏的
        identifyNumber.setText("手机："+StringUtil.maskPhone(phone));

        //设置完成按钮
        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a non-empty trimmed code reaches the callback, so a typed code is never "".
                // This lets the caller tell it apart from the "" sent by the resend button.
                if (StringUtil.isEmpty(inputCode.getText().toString().trim())) {
                    DialogUtils
                            .showLongToast(activity, "请输入正确的短信验证码");
                } else{
                    // The popup is not dismissed here; the caller decides when to close it.
                    onFinish.onFinished(inputCode.getText()
                            .toString().trim());
                }
            }
        });

        //设置布局
        this.setContentView(view);
        //设置动画
		this.setAnimationStyle(R.style.PopupAnimationMember);
        //设置窗口的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//窗口宽度
        //设置窗口的高度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);//窗口高度
        //设置窗口可以获取焦点
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置窗口能够被点击
        this.setTouchable(true);
    }

    //取消按钮监听器
    private View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Removing pending what-1 messages stops the countdown before the label is reset to
            // its resend state.
            mHandler.removeMessages(1);
            setSendCode(false);
            IdentifyingCodePopView.this.dismiss();
        }
    };
    /**
     * Handler() binds to the looper of the thread that constructs the popup, so the popup must be
     * created on a thread with a looper, normally the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Trace: the countdown starts with curTime 60 and shows "60秒", and so on down
                    // to "1秒", after which curTime is 0. The next message, one second later,
                    // switches to the resend state, so the countdown covers 60 seconds.
                    if (curTime > 0) {
                        //显示剩余秒数，1秒后继续倒计时
                        countDownTime.setText(curTime+"秒");
                        mHandler.sendEmptyMessageDelayed(1, INTERVAL * 1000);
                        curTime--;
                    } else{
                        setSendCode(false);
                    }
                }
                break;
                default:{
                    //设置验证码背景为红色可以点击
                    setSendCode(false);
                }
            }
        }
    };

    // 发送验证码倒计时
    private void setSendCode(boolean starttime) {

        // Reset in both branches so that every new countdown starts from 60.
        curTime = 60;
        if (starttime) {
            countDownTime.setOnClickListener(null);
            // The first message is sent with no delay, so "60秒" appears at once.
            mHandler.sendEmptyMessage(1);
            countDownTime.setBackgroundColor(Color.rgb(153, 153, 153));
            countDownTime.setTextColor(Color.rgb(255, 255, 255));

            countDownTime.setEnabled(false);
        } else{
            countDownTime.setText("重新发送");
            countDownTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty code tells the caller that a new code was requested; the countdown
                    // then restarts.
                    onFinish.onFinished("");
                    setSendCode(true);
                }
            });

            countDownTime.setBackgroundColor(Color.rgb(253, 83, 83));
            countDownTime.setTextColor(Color.rgb(255, 255, 255));
            // Re-enabled so that the resend tap is accepted; the countdown branch disables the
            // label.
            countDownTime.setEnabled(true);
        }
    }

}
