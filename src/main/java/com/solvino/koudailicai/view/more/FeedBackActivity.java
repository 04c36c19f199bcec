/*
 * Shows a feedback form whose text field drives a remaining-character counter and the submit
 * button's enabled state, then posts the text to a configured address. onCreate reads the hotline
 * number and post address from app config, falling back to literals, before views and listeners
 * are set up. Submitting stores a dialog in currentDialog: a prompt for blank input, or a loading
 * dialog that responseListener cancels when the reply arrives. The phone and chat tips share one
 * click listener that launches a call or a chat intent.
 */
package com.solvino.koudailicai.view.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.galvovo.codec.ToastUtil;
import com.android.volley.Response;

import java.util.List;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    private TextView loginPasswordView;
    private EditText feedbackInput;
    private ScrollView scrollView;
    private TitleView titleView;
    private TextView phoneTipView;
    private TextView qqTipView;
    private TextView submitButton;
    private String feedbackUrl;
    private String phoneNumber;
    private String cleanPhone;
    private boolean enabled;
    private TextView counterView;
    private View fillView;
    private ViewGroup.LayoutParams fillLayoutParams;
    /**
     * Recomputed on every text change; true once the input holds at least one character,
     * whitespace included.
     */
    private boolean hasText = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, so the layout keeps its size when the soft
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_feed_back);
        
        loadConfig();
        initViews();
        setupTitle();
        // Runs after initViews, because every listener is attached to a view found there; calling
        // it earlier would dereference null fields.
        bindListeners();
        SystemBarTintAdjustManager tintManager = SystemBarTintAdjustManager.getInstance();
        tintManager.setActivity(this).setStatusBar(R.color.global_red_color, true);
    }
    
    private void initViews() {
        titleView = (TitleView) findViewById(R.id.feedbacktitle);
        loginPasswordView = (TextView) findViewById(R.id.logininpassword);
        feedbackInput = (EditText) findViewById(R.id.input_feedback);
        submitButton = (TextView) findViewById(R.id.buttonlogin);
        scrollView = (ScrollView) findViewById(R.id.feedbackscrollview);
        phoneTipView = (TextView) findViewById(R.id.tip_phone);
        qqTipView = (TextView) findViewById(R.id.tip_QQ);
        counterView = (TextView) findViewById(R.id.number);
        fillView = findViewById(R.id.viewFdTianchong);
        fillLayoutParams = fillView.getLayoutParams();
    }
    
    private void loadConfig() {
        if (getApp().isConfigReady()) {
            // Config values are read only when isConfigReady reports true; otherwise both fields
            // keep their current value and the checks below supply literals.
            phoneNumber = getApp().getConfigText(50);
            feedbackUrl = getApp().getConfigValue(26);
        }
        // A missing configured number falls back to the literal, so the phone tip always has
        // something to dial.
        if (StringUtil.isEmpty(phoneNumber))
            phoneNumber = "400-000-0000";
        if (StringUtil.isEmpty(feedbackUrl))
            feedbackUrl = "https://app.example/page/add-suggest";
        cleanPhone = "4000000000";
    }
    
    private void setupTitle() {
        titleView.setTitle(R.string.more_feed_back);
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.this.finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");// custom left button text
    }
    
    private void bindListeners() {
        feedbackInput.addTextChangedListener(textWatcher);
        feedbackInput.setOnTouchListener(touchListener);
        phoneTipView.setOnClickListener(tipClickListener);
        qqTipView.setOnClickListener(tipClickListener);
        submitButton.setOnClickListener(submitListener);
    }
    
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only on finger-up and only for the input view; returning false leaves the touch
            // unconsumed, so the EditText still places the cursor and opens the keyboard itself.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.input_feedback:
                        feedbackInput.requestFocus();
                        break;
                }
            }
            return false;
        }
    };
    
    private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Shows characters left out of 160 and clamps at zero: 45 typed gives 115/160, while
            // 200 typed gives 0/160 rather than a negative count, since input length is not capped
            // here.
            if (feedbackInput.getText().length() > 160) {
                counterView.setText("0/160");
            } else {
                counterView.setText((160 - feedbackInput.getText().length())
                        + "/160");
            }
            // Submit is enabled only while the field is non-empty; a field of spaces still enables
            // it, which is why submitListener trims before checking.
            hasText = feedbackInput.getText().length() > 0;
            if (hasText) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };
    
    private View.OnClickListener tipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tip_phone:
                    // Dashes are stripped before building the tel: URI, so 400-000-0000 becomes
                    // 4000000000; the stripped value is written back to phoneNumber and later taps
                    // reuse it.
                    phoneNumber = phoneNumber.replaceAll("-", "").trim()
                            .toString();
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                    break;
                case R.id.tip_QQ:
                    // The chat intent is started only when isQqInstalled finds the package;
                    // otherwise a toast is shown instead of launching an intent that no app may
                    // handle.
                    if (isQqInstalled(FeedBackActivity.this)) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=YOUR_QQ_UIN")));
                    } else {
                        ToastUtil.showToast(FeedBackActivity.this, "您的手机暂未安装QQ客户端");
                    }
                    break;
            }
        }
    };
    
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Trimming makes an entry of only spaces count as empty, so it gets the prompt dialog
            // rather than a request.
            if (StringUtil.isEmpty(feedbackInput.getText().toString().trim())) {
                // The dialog is kept in currentDialog so its own button listener can dismiss it.
                currentDialog = DialogUtils.showListenerDialog(FeedBackActivity.this,
                        new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                if (currentDialog != null) {
                                    currentDialog.dismiss();
                                }
                            }
                        }, "请输入您的意见或建议");
            } else {
                // The loading dialog must be in currentDialog before the request goes out, because
                // responseListener cancels whatever currentDialog holds when the reply arrives.
                currentDialog = DialogUtils.showLoadingDialog(FeedBackActivity.this, "正在提交...");
                HttpParams params = new HttpParams();
                // The untrimmed text is sent, so leading and trailing spaces reach the server.
                params.add("content", feedbackInput.getText().toString());
                sendRequest(feedbackUrl, params, responseListener);
                StringUtil.hideKeyboard(FeedBackActivity.this);
            }
        }
    };
    
    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        
        @Override
        public void onResponse(JSONObject response) {
            currentDialog.cancel();
            try {
                // Code 0 shows the reply's msg field as a toast; any other code shows its message
                // field in a dialog. A missing field or a non-numeric code throws and lands in the
                // catch.
                int code = response.getInt("code");
                if (code == 0) {
                    DialogUtils.showLongToast(FeedBackActivity.this,
                            response.getString("msg"));
                } else {
                    DialogUtils.showMessageDialog((Activity) FeedBackActivity.this,
                            response.getString("message"));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                DialogUtils.showShortToast((Context) context, "");
            }
        }
    };
    
    /**
     * 检测手机是否安装QQ客户端
     */
    public static boolean isQqInstalled(Context mContext) {
        // Walks the installed packages (flags 0 asks for no extra detail) and returns true at the
        // first exact name match; a null list or no match returns false.
        boolean result = false;
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return result;
    }
    
}
