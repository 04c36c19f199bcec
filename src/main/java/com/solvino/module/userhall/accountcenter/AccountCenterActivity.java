/*
 * Drives an account settings screen: it shows the signed-in user's masked account, identity, bank
 * card, password, gesture and fingerprint rows, and sends taps to the matching screens. Each
 * onResume first paints the rows from cached user preferences through refreshUserInfo.
 * loadUserInfo then fetches fresh data, and userInfoLoadCallback saves it back to preferences and
 * finishes with updateViews. loadState holds back the nickname and avatar actions until that fetch
 * succeeds, because both need the forum cookies it returns. Avatar change runs pick, crop and
 * upload through onActivityResult, while confirm dialogs and fingerprint checks keep gesture and
 * fingerprint unlock from being on together.
 */
package com.solvino.module.userhall.accountcenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.UserInfoRecord;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.lib.ui.ChangeNkPopupWindow;
import com.solvino.koudailicai.lib.ui.RoundNetworkImageView;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.FileManager;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.UploadManager;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.dialog.WalletExitConfirmDialog;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.CommunityActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginMoreuserActivity;
import com.solvino.koudailicai.view.selfcenter.Gesture.GestureEditActivity;
import com.solvino.koudailicai.view.selfcenter.Gesture.GestureVerifyActivity;
import com.solvino.koudailicai.view.selfcenter.PushSetActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.AddBankCardActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.ConfirmIdentityActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.UserBankCardInfoActivity;
import com.solvino.koudailicai.view.selfcenter.password.ModifyPasswordActivity;
import com.solvino.koudailicai.view.selfcenter.password.ModifyPasswordTradingActivity;
import com.solvino.koudailicai.view.selfcenter.password.SetTradPwdActivity;
import com.solvino.module.auxiliary.cookie.CookieUtils;
import com.solvino.module.fingerprint.FingerPrintCallback;
import com.solvino.module.fingerprint.FingerPrintChecker;
import com.solvino.module.fingerprint.FingerPrintDialog;
import com.solvino.module.fingerprint.FingerPrintSetPage;
import com.solvino.module.main.MainActivity;
import com.solvino.module.userhall.accountcenter.useraddress.UserAddresListActivity;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.sdk.component.click.DebouncedClickListener;
import com.galvovo.widget.dialog.AlertDialog2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountCenterActivity extends BaseActivity {
    /**
     * Request codes for onActivityResult: a gallery pick comes back under REQUEST_PICK_IMAGE and
     * leads to a crop, whose result comes back under REQUEST_CROP_IMAGE and starts the upload.
     */
    private static final int REQUEST_PICK_IMAGE = 0;
    private static final int REQUEST_CROP_IMAGE = 1;
    
    /**
     * namelayout and numberLayout appear only when the user is verified but the matching value is
     * empty; otherwise the masked text takes their place. cardLayout holds either the bracketed
     * card count or the unbound label.
     */
    private RelativeLayout namelayout;
    private RelativeLayout numberLayout;
    private RelativeLayout cardLayout;
    //更新昵称
    private ChangeNkPopupWindow nickNamePopup;
    /**
     * Rebuilt on each nickname tap and handed to ChangeNkPopupWindow; a message whose data bundle
     * carries nickNameStr updates nickNameText.
     */
    private Handler nickNameHandler;
    /**
     * Forum session values taken from index 0 and 1 of the bbs_cookie array in the user info
     * response. They go into the cookie string for the nickname popup and the avatar upload, and
     * they stay null until that response arrives.
     */
    private String bbsSession;
    private String bbsUserLogin;
    private String unusedUrl;
    /**
     * Flags from the user info response, each defaulting to "0". In updateViews,
     * hideBankPwdEntrance "1" hides the bank card and trading password rows, and popNotice "1"
     * allows the one-time notice.
     */
    private String hideBankPwdEntrance;
    private String popNotice;
    private String avatarUrl;
    private String bbsUrl;
    private String username;
    private String idCard;
    private String realName;
    private String nickName;
    /**
     * Copies of cached user preferences, refreshed by both refreshUserInfo and updateViews; the
     * password listeners read username, setPaypwdStatus and realVerifyStatus from here rather than
     * from preferences.
     */
    private String setPaypwdStatus;
    private String realVerifyStatus;
    private String phoneChangeAvailable;
    private String showProcess;
    private String showProcessBank;
    private String bankCardCount;
    private String userDepType;
    private String userInfoUrl;
    private String logoutUrl;
    /**
     * 0 before the user info response, 1 once the user tapped nickname or avatar while waiting, 2
     * after a response with code 0. At 1, the next successful load shows a completion toast before
     * moving to 2.
     */
    private int loadState = 0;
    private Boolean gestureEnabled = true;
    /**
     * Path of the cropped avatar saved as temphead.jpg; read back after a successful upload to
     * show the new image and to return it as avatar_path.
     */
    private String tempAvatarPath;
    /**
     * Filled from base_info on each successful user info response, field by field, alongside the
     * preference map saved in the same callback.
     */
    private UserInfoRecord userInfo = new UserInfoRecord();
    /**
     * Made visible in initViews and hidden as the last step of updateViews, so it covers the rows
     * until the first server reply or failure is handled.
     */
    private LinearLayout progressView;
    /**
     * logoutDialog is the confirm prompt; exitProgressDialog is the loading dialog shown while the
     * logout request runs, and each userInfoCallback outcome dismisses it.
     */
    private AlertDialog logoutDialog;
    private AlertDialog exitProgressDialog;
    //TITLE
    private TitleView titleView;
    //水平布局
    private RelativeLayout accountLayout;
    private LinearLayout accountContainer;
    private RelativeLayout realNameLayout;
    private RelativeLayout idNumberLayout;
    private RelativeLayout bankCardLayout;
    private RelativeLayout keyLayout;
    private RelativeLayout keyLoginLayout;
    private RelativeLayout keyTradingLayout;
    private RelativeLayout lockLayout;
    private RelativeLayout gesturesOnLayout;
    private RelativeLayout gesturesOffLayout;
    private RelativeLayout imageGesturesOnLayout;
    private RelativeLayout imageGesturesOffLayout;
    private RelativeLayout changeLayout;
    private RelativeLayout pushLayout;
    //文本
    private TextView keyTradingText;
    private TextView accountText;    
    private TextView realnameText;
    private TextView idNumberText;
    private TextView bankCardText;
    private TextView cardLostText;
    private TextView logoutText;
    //头像
    private RelativeLayout headImgLayout;
    private RoundNetworkImageView avatarImage;
    //textSize大小
    private LinearLayout textSizeLayout;
    private ImageView textSizeSwitch;
    //昵称布局、地址布局
    private RelativeLayout nickNameLayout;
    private RelativeLayout userAddressLayout;
    private TextView nickNameText;
    
    /**
     * One dialog instance shared by showFingerprintReplaceDialog and showGestureReplaceDialog;
     * each call resets its message and both buttons before showing it, so no handler from the
     * other use is left behind.
     */
    private WalletExitConfirmDialog gestureDialog;
    /**
     * Created on first use and then reused; its result listener is swapped before each showDialog
     * call, so the callback always matches the action that opened it.
     */
    private FingerPrintDialog fingerPrintManager;

    /**
     * Fingerprint row; its text, switch image and click listener change together in
     * showFingerprintOffState and showFingerprintOnState.
     */
    private RelativeLayout fingerOnLayout;
    private ImageView fingerOnCircle;
    private TextView fingerOnText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_center);
        // loadConfig resolves the logout and avatar upload URLs before any button can fire.
        // initViews must run before bindClickListeners, which attaches listeners to the views it
        // looks up.
        loadConfig();
        initViews();
        initTitle();
        bindClickListeners();
        /** 初始换沉浸式状态栏 */
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        //更新昵称
        nickName = KDLCApplication.instance.getUserPrefs().get("nickname");
        if (StringUtil.isEmpty(nickName)) {
            nickNameText.setText("未设置");
        } else {
            nickNameText.setText(nickName);
            nickNameText.setVisibility(View.VISIBLE);
        }
        // refreshUserInfo paints cached values now; loadUserInfo then fetches fresh data, whose
        // callback ends in updateViews. Both run on every resume, so changes made in screens
        // opened from here show on return.
        refreshUserInfo();    
        loadUserInfo();
    }
    
    /**
     * Applies the latest server flags and cached user preferences to the rows.
     * userInfoLoadCallback calls it after code 0, error codes, a JSONException and network failure
     * alike, so the progress view is hidden after every outcome except a filtered one.
     */
    private void updateViews(){
      //登录成功后第一次提示弹出框
        if ("1".equals(popNotice) && !"1".equals(KDLCApplication.instance.getPreference("only_one_show"))) {
            // only_one_show is set to "1" before the dialog opens, so later loads skip the notice
            // even while pop_notice keeps returning "1".
            KDLCApplication.instance.setPreference("only_one_show","1");
            DialogUtils.showMessageDialog(this, "您在口袋账户的银行卡已全部解绑，之后的银行卡操作请在“银行存管”中进行");
        }
        
        //不展示银行卡及交易密码入口
        if ("1".equals(hideBankPwdEntrance) ) {
            bankCardLayout.setVisibility(View.GONE);
            keyTradingLayout.setVisibility(View.GONE);
           
        } else {
            bankCardLayout.setVisibility(View.VISIBLE);
            keyTradingLayout.setVisibility(View.VISIBLE);
        }
        //判断是否托管用户
        userDepType = KDLCApplication.instance.getPreference("user_dep_type");
        // A user_dep_type of "2" hides the real name and ID rows; any other value, null included,
        // shows them.
        if ("2".equals(userDepType)) {
           realNameLayout.setVisibility(View.GONE);
           idNumberLayout.setVisibility(View.GONE);
        } else {
           idNumberLayout.setVisibility(View.VISIBLE);
           realNameLayout.setVisibility(View.VISIBLE);
        }
        
        // After a code 0 response these reads return the values the callback just stored with
        // saveAll; after errors they return the older cached ones.
        username = KDLCApplication.instance.getUserPrefs().get("username");
        idCard = KDLCApplication.instance.getUserPrefs().get("id_card");
        realName = KDLCApplication.instance.getUserPrefs().get("realname");
        setPaypwdStatus = KDLCApplication.instance.getUserPrefs().get("set_paypwd_status");
        phoneChangeAvailable = KDLCApplication.instance.getUserPrefs().get("phone_change_available");
        showProcess = KDLCApplication.instance.getUserPrefs().get("show_process");
        bankCardCount = KDLCApplication.instance.getUserPrefs().get("bank_card_count");
        showProcessBank = KDLCApplication.instance.getUserPrefs().get("show_process_bank");
        // Null, empty or any value other than "1" gives the set-password label; only "1" gives the
        // modify label.
        if (!StringUtil.isEmpty(setPaypwdStatus) && setPaypwdStatus.equals("1")) {
            keyTradingText.setText("修改交易密码");
        } else {
            keyTradingText.setText("设置交易密码");
        }
        realVerifyStatus = KDLCApplication.instance.getUserPrefs().get("real_verify_status");
        
        //账户
        accountText.setText(StringUtil.maskUsername(username));
        // When verified, each value either shows masked with its row made unclickable, or its
        // fallback layout shows instead. Unverified users keep the rows clickable so
        // realNameListener and idNumberListener can open identity confirmation.
        if ("1".equals(realVerifyStatus)) {
            if (!idCard.equals("")) {
                idNumberText.setText(StringUtil.maskIdCard(idCard));
                numberLayout.setVisibility(View.GONE);
                idNumberLayout.setClickable(false);
            } else {
                idNumberText.setVisibility(View.GONE);
                numberLayout.setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isEmpty(realName)) {
                realnameText.setText(StringUtil.maskRealName(realName));
                namelayout.setVisibility(View.GONE);
                realNameLayout.setClickable(false);
            } else {
                realnameText.setVisibility(View.GONE);
                namelayout.setVisibility(View.VISIBLE);
            }
        }
        // card_bind_status "1" shows the count in brackets, e.g. bank_card_count "2" gives "(2)"
        // and empty gives "(0)"; "2" shows the binding-in-progress text; any other value shows the
        // unbound label.
        if (KDLCApplication.instance.isPreferenceEqual("card_bind_status", "1")) {
            bankCardText.setVisibility(View.GONE);
            cardLayout.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(bankCardCount)) {
                cardLostText.setText("(0)");
            } else {
                cardLostText.setText("("+bankCardCount+")");
            }
        } else if (KDLCApplication.instance.isPreferenceEqual("card_bind_status", "2")) {
            bankCardText.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.GONE);
            bankCardText.setText("绑定中");
        } else {
            bankCardText.setVisibility(View.GONE);
            cardLayout.setVisibility(View.VISIBLE);
            cardLostText.setText("未绑定");
        }
        // Gesture "0" (or unset) means gesture unlock is off. In that case lockLayout is hidden; otherwise
        // the enable row is hidden.
        if (StringUtil.isEmpty(KDLCApplication.instance.getUserPrefs().get("gesture")) || KDLCApplication.instance.getUserPrefs().get("gesture").equals("0")) {
            // Only hides one of the two rows here; the matching VISIBLE calls come from
            // refreshUserInfo, which onResume runs before the response reaches this method.
            lockLayout.setVisibility(View.GONE);
            gestureEnabled = true;
        } else {
            gesturesOffLayout.setVisibility(View.GONE);
            gestureEnabled = false;
        }
        // Last step, so the screen stays covered until every row above has been set.
        progressView.setVisibility(View.GONE);     

    }
    
    /**
     * Off state: tapping the row goes to fingerprintSetListener, which starts setup or first asks
     * to give up gesture unlock.
     */
    private void showFingerprintOffState(){
        fingerOnLayout.setVisibility(View.VISIBLE);
         fingerOnText.setText("开启指纹解锁"); 
         fingerOnCircle.setImageResource(R.drawable.switchoff_x);
         fingerOnLayout.setOnClickListener(fingerprintSetListener);
    }
    
    /**
     * On state: tapping the row goes to onBiometricOffListener, which asks for a fingerprint
     * before switching off.
     */
    private void showFingerprintOnState(){
        fingerOnLayout.setVisibility(View.VISIBLE);
        fingerOnText.setText("关闭指纹解锁");
        fingerOnCircle.setImageResource(R.drawable.switchon_x);
        fingerOnLayout.setOnClickListener(onBiometricOffListener);
    }
    
    /**
     * Runs the device check and stores the result under isSupportFingerPrint, so later resumes in
     * refreshUserInfo read the stored value instead of checking again. A supported device starts
     * in the off state.
     */
    private void checkFingerprintSupport(){
        FingerPrintChecker checker = new FingerPrintChecker(this);
        if(!checker.isSupported()){
            fingerOnLayout.setVisibility(View.GONE);
            PreferenceHelper.getInstance().putInt("isSupportFingerPrint", AppConstants.FINGERPRINT_UNSUPPORTED);
        }else{
            PreferenceHelper.getInstance().putInt("isSupportFingerPrint", AppConstants.FINGERPRINT_SUPPORTED);
            showFingerprintOffState(); 
        }
    }
    
    /**
     * Reads the logout and avatar upload URLs from global config entries 95 and 136, falling back
     * to built-in values when either is empty.
     */
    private void loadConfig() {
        logoutUrl = KDLCApplication.instance.getGlobalConfigValue(95);
         //更新头像url
        bbsUrl = KDLCApplication.instance.getGlobalConfigValue(136);
        if (StringUtil.isEmpty(logoutUrl)) {
            logoutUrl = "https://deposit.example/user/logout";
        }
        //更新头像url
        if (StringUtil.isEmpty(bbsUrl)) {
            bbsUrl = CommunityActivity.avatarUploadUrl;
        }
    }
    
    /**
     * The back button finishes this screen; the right button opens the account list with
     * accountSwitch set to "1".
     */
    private void initTitle() {
        titleView = (TitleView) findViewById(R.id.title_account_center);
        titleView.setTitle(R.string.account_center);
        titleView.showLeftButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.showRightButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(AccountCenterActivity.this, "Account_Center_Item_Click", "切换账号");
                Intent intent = new Intent(AccountCenterActivity.this, LoginMoreuserActivity.class);
                intent.putExtra("accountSwitch", "1");
                startActivity(intent);
            }
        });
        titleView.setRightTextButton("切换账号");
    }

    /**
     * Attaches the listeners declared as fields below; instance field initializers run when the
     * activity is constructed, before onCreate, so none of them is null here.
     */
    private void bindClickListeners() {
        keyLoginLayout.setOnClickListener(loginPwdListener);
        keyTradingLayout.setOnClickListener(tradingPwdListener); 
        
        bankCardLayout.setOnClickListener(bankCardListener);
       
        //手势密码（开启与关闭）
        imageGesturesOffLayout.setOnClickListener(gestureOnListener);
        imageGesturesOnLayout.setOnClickListener(gestureOffListener);
        
        realNameLayout.setOnClickListener(realNameListener);
        idNumberLayout.setOnClickListener(idNumberListener);      
        //更改手势密码
        changeLayout.setOnClickListener(gestureChangeListener);
        //更改昵称
        nickNameLayout.setOnClickListener(nickNameListener);
        //设置头像事件
        headImgLayout.setOnClickListener(headImgListener);
        //设置文字大小事件点击事件
        textSizeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {           
                // bigTextSize is inherited state. The new image must match the flipped value, so
                // the old value picks the opposite image: true shows the off image, then becomes
                // false and is saved.
                if (bigTextSize) {
                    textSizeSwitch.setBackgroundResource(R.drawable.switchoff_x);
                } else {
                    textSizeSwitch.setBackgroundResource(R.drawable.switchon_x);
                }
                bigTextSize = !bigTextSize;
                PreferenceHelper.getInstance().putBoolean("is_big_text_size", bigTextSize);
                Logger.debug("====isbig:", "存入的：true:是大字体"+bigTextSize);
                // The saved flag only takes effect after restart. Confirming finishes this screen
                // and starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes activities
                // above it if it is already in the task.
                DialogUtils.showOptionalDialog(AccountCenterActivity.this, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        Intent intent = new Intent(AccountCenterActivity.this, MainActivity.class);  
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
                        startActivity(intent);  
                    }
                }, "重启应用后生效", "确定", -1, false);
               
            }
        });  
        accountLayout.setOnClickListener(phoneChangeListener);
        logoutText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        
        userAddressLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountCenterActivity.this,UserAddresListActivity.class);  
                startActivity(intent);  
            }
        });
        // 通知设置
        pushLayout.setOnClickListener(new OnClickListener() {         
              @Override
              public void onClick(View v) {
                  EventTracker.onEvent(AccountCenterActivity.this, "More_push");
                  EventTracker.onEvent(AccountCenterActivity.this, "More_Push_Click", "通知设置");
                  Intent intent = new Intent(AccountCenterActivity.this,PushSetActivity.class);  
                  startActivity(intent);                   
              }
          });
    }

    /**
     * Turning fingerprint off requires a successful scan; fingerprintOnCallback then clears
     * userFinger and flips the row back to the off state.
     */
    private DebouncedClickListener onBiometricOffListener = new DebouncedClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if(null == fingerPrintManager){
                fingerPrintManager = new FingerPrintDialog(AccountCenterActivity.this);
            }   
            fingerPrintManager.setResultListener(fingerprintOnCallback);
            fingerPrintManager.showDialog();
        }
      };
    
    /**
     * Fingerprint and gesture unlock are mutually exclusive. With gesture off ("0" or unset) setup opens
     * directly. Otherwise the user must first confirm turning gesture unlock off.
     */
    private DebouncedClickListener fingerprintSetListener = new DebouncedClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if(KDLCApplication.instance.isPreferenceEqual("gesture","0") || StringUtil.isEmpty(KDLCApplication.instance.getPreference("gesture"))){
                Intent intent = new Intent(AccountCenterActivity.this, FingerPrintSetPage.class);
                startActivity(intent);
            }else{
                showFingerprintReplaceDialog();
            }

        }
    };

    /**
     * Used when gesture unlock replaces fingerprint: a successful scan clears userFinger and only
     * then opens GestureEditActivity, so the two are never left on together through this path.
     */
    private FingerPrintCallback gestureFingerCallback = new FingerPrintCallback(){
        @Override
        public void onVerifySuccess() {
            PreferenceHelper.getInstance().putBoolean(
                    "userFinger", false);
            DialogUtils.showLongToast(activityContext,"指纹验证成功");
            Intent intent=new Intent(getApp(), GestureEditActivity.class);
            startActivity(intent);
        }

        @Override
        public void onVerifyFailed() {
            DialogUtils.showLongToast(activityContext,"指纹验证失败，请重试");
        }

        @Override
        public void onVerifyLocked() {
            DialogUtils.showLongToast(activityContext,"指纹验证失败出错次数过多，请重新登录");
            KDLCApplication.instance.logout();
            PreferenceHelper.getInstance().putBoolean(
                    "userFinger", false);
            Intent intent = new Intent(AccountCenterActivity.this,
                    MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            AccountCenterActivity.this.finish();
        }
    };
    
    /**
     * Used by onBiometricOffListener; success leaves fingerprint unlock off and redraws the row,
     * while a failure only shows a toast so the user can try again.
     */
    private FingerPrintCallback fingerprintOnCallback = new FingerPrintCallback(){
        @Override
        public void onVerifySuccess() {
            PreferenceHelper.getInstance().putBoolean(
                    "userFinger", false);
            DialogUtils.showLongToast(activityContext,"指纹验证成功");
            showFingerprintOffState();
        }

        @Override
        public void onVerifyFailed() {
            DialogUtils.showLongToast(activityContext,"指纹验证失败，请重试");
        }

        @Override
        public void onVerifyLocked() {
            // Same lockout handling as gestureFingerCallback: logout, userFinger cleared, return
            // to MainActivity.
            DialogUtils.showLongToast(activityContext,"指纹验证失败出错次数过多，请重新登录");
            KDLCApplication.instance.logout();
            PreferenceHelper.getInstance().putBoolean(
                    "userFinger", false);
            Intent intent = new Intent(AccountCenterActivity.this,
                    MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            AccountCenterActivity.this.finish();
        }
    };

    private OnClickListener gestureOnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // With userFinger true, the fingerprint must first be verified and dropped through
            // showGestureReplaceDialog; otherwise GestureEditActivity opens directly.
            gestureEnabled = false;
            EventTracker.onEvent(AccountCenterActivity.this, "lock_screen_on", "开启手势密码");
            //判断指纹是否打开，打开后弹出dialog
            if(PreferenceHelper.getInstance().getBoolean("userFinger", false)){
                showGestureReplaceDialog();
            }else{
                Intent intent=new Intent(getApp(), GestureEditActivity.class);
                startActivity(intent);
            }
        }
    };
    private OnClickListener gestureOffListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Disabling gesture unlock goes through GestureVerifyActivity with gestureFlag "1"
            // instead of acting here.
            EventTracker.onEvent(AccountCenterActivity.this, "Account_Center_Item_Click", "关闭手势密码");
            Intent intent = new Intent(getApp(), GestureVerifyActivity.class);
            intent.putExtra("gestureFlag", "1");
            startActivity(intent);
        }
    };

    private OnClickListener gestureChangeListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Changing the gesture passes gestureCode "1" rather than gestureFlag to
            // GestureVerifyActivity.
            EventTracker.onEvent(AccountCenterActivity.this, "lock_screen_off", "更改手势密码");
            Intent intent = new Intent(getApp(), GestureVerifyActivity.class);
            intent.putExtra("gestureCode", "1");
            startActivity(intent);
        }
    };
    
    private OnClickListener nickNameListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Requires loadState 2 because the cookie string uses bbsSession and bbsUserLogin from
            // the user info response. Before that, loadState becomes 1 so the arriving response
            // announces completion with a toast.
            if (loadState >= 2) {
                EventTracker.onEvent(AccountCenterActivity.this, "Account_Center_Item_Click", "昵称");
                // Builds one cookie string, e.g. "SESSIONID=s; UID=7; ups__Session=a;
                // ups__user_login=b", the same format uploadCroppedAvatar sends.
                String sessionCookie = "SESSIONID=" + KDLCApplication.instance.getSessionId();
                String uidCookie = "; UID=" + KDLCApplication.instance.getPreference("uid");
                String bbsSessionCookie = "; ups__Session=" + bbsSession;
                String bbsUserCookie = "; ups__user_login=" + bbsUserLogin;                
                // Created inside onClick on the main thread, so handleMessage runs there and may
                // update nickNameText directly.
                nickNameHandler = new Handler() {
    
                    @Override
                    public void handleMessage(Message msg) {
                        Bundle bundle = msg.getData();
                        nickNameText.setText(bundle.getString("nickNameStr"));
                    }
                    
                };
                // The popup gets the current nickname text as its starting value, plus the
                // inherited mainHandler and the handler above for reporting the new name.
                nickNamePopup = new ChangeNkPopupWindow(AccountCenterActivity.this,nickNameText.getText().toString(), mainHandler, sessionCookie + uidCookie + bbsSessionCookie + bbsUserCookie, nickNameHandler);
                nickNamePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            } else {
                loadState = 1;
                DialogUtils.showShortToast(activityContext, "更新数据中，请稍候");
            }           
        }
    };

    private OnClickListener phoneChangeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the phone number change screen with no extras.
            Intent intent = new Intent(AccountCenterActivity.this, ChangePhoneNumContainerActivity.class);
            startActivity(intent);
        }
    };
    
    private OnClickListener headImgListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same loadState gate as the nickname row, since the avatar upload sends the same
            // forum cookies.
            if (loadState >= 2) {
                EventTracker.onEvent(AccountCenterActivity.this, "Account_Center_Item_Click", "头像");
                Intent intent = new Intent(Intent.ACTION_PICK, null);  
               intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
               // The picked image comes back to onActivityResult under REQUEST_PICK_IMAGE, which
               // hands its Uri to startCrop.
               startActivityForResult(intent, REQUEST_PICK_IMAGE);
            } else {
                loadState = 1;
                DialogUtils.showShortToast(activityContext, "更新数据中，请稍候");
            }
        }
    };
    
    private OnClickListener realNameListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Does nothing for verified users; updateViews and refreshUserInfo also make the row
            // unclickable once the value is known.
            if (!KDLCApplication.instance.isPreferenceEqual("real_verify_status", "1")) {
                EventTracker.onEvent(AccountCenterActivity.this, "Account_Center_Item_Click", "实名认证");
                Intent intent = new Intent(getApp(), ConfirmIdentityActivity.class);
                startActivity(intent);
            }
        }
    };

    private OnClickListener idNumberListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same rule as realNameListener: only unverified users are sent to identity
            // confirmation.
            if (!KDLCApplication.instance.isPreferenceEqual("real_verify_status", "1")) {
                EventTracker.onEvent(AccountCenterActivity.this, "Account_Center_Item_Click", "实名认证");
                Intent intent = new Intent(getApp(), ConfirmIdentityActivity.class);
                startActivity(intent);
            }
        }
    };

    private OnClickListener loginPwdListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.onEvent(AccountCenterActivity.this,"Account_Center_Item_Click", "修改登录密码");
            Intent intent = new Intent(getApp(), ModifyPasswordActivity.class);
            // Passes the cached username as phone; it holds whatever refreshUserInfo or
            // updateViews last read.
            intent.putExtra("phone", username);
            startActivity(intent);
        }
    };
    
    private OnClickListener tradingPwdListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // An existing trading password goes to modify. Otherwise the user must be verified and
            // then have a bound card ("1") before setting one, and each missing step shows a
            // dialog that leads to it.
            if ("1".equals(setPaypwdStatus)) {
                EventTracker.onEvent(AccountCenterActivity.this,"Account_Center_Item_Click", "修改交易密码");
                Intent intent = new Intent(getApp(), ModifyPasswordTradingActivity.class);
                startActivity(intent);
            } else {
                if (realVerifyStatus.equals("1")) {
                    if (KDLCApplication.instance.isPreferenceEqual("card_bind_status", "1")) {
                        EventTracker.onEvent(AccountCenterActivity.this,"Account_Center_Item_Click", "设置交易密码");
                        Intent intent = new Intent(getApp(), SetTradPwdActivity.class);
                        startActivity(intent);
                    } else {
                        // loadingDialog is the inherited dialog field; the confirm listener
                        // cancels that same dialog before opening the add-card screen.
                        loadingDialog = DialogUtils.showFlaggedDialog(AccountCenterActivity.this, true, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadingDialog.cancel();
                                Intent intent = new Intent(AccountCenterActivity.this, AddBankCardActivity.class);
                                startActivity(intent);
                            }
                        }, "您还没绑定银行卡，请先绑定银行卡");
                    }
                } else {
                    loadingDialog = DialogUtils.showFlaggedDialog(AccountCenterActivity.this, true, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingDialog.cancel();
                            Intent intent = new Intent(AccountCenterActivity.this, ConfirmIdentityActivity.class);
                            startActivity(intent);
                        }
                    }, "您还没进行实名认证，请先进行实名认证");
                }
            }
        }
    };
    
    private OnClickListener bankCardListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Bank card management needs verification first; card_bind_status then picks the card
            // info screen, the pending message, or the add-card screen.
            if (KDLCApplication.instance.isPreferenceEqual("real_verify_status", "1")) {
                EventTracker.onEvent(AccountCenterActivity.this, "Account_Center_Item_Click", "银行卡管理");
                EventTracker.onEvent(AccountCenterActivity.this, "my_pocket_bankcard");
                EventTracker.onEvent(AccountCenterActivity.this, "my_pocket_bankcard");
                if (KDLCApplication.instance.isPreferenceEqual("card_bind_status", "1")) {
                    Intent intent = new Intent(AccountCenterActivity.this, UserBankCardInfoActivity.class);
                    startActivity(intent);
                } else if (KDLCApplication.instance.isPreferenceEqual("card_bind_status", "2")) {
                    // While binding is pending, the dialog informs and loadUserInfo refetches, so
                    // a finished binding shows up without leaving the screen.
                    loadingDialog = DialogUtils.showMessageDialog(AccountCenterActivity.this, "您的绑卡请求正在处理中，请耐心等待");
                    loadUserInfo();
                } else {
                    Intent intent = new Intent(getApp(), AddBankCardActivity.class);
                    startActivity(intent);
                }
            } else {
                loadingDialog = DialogUtils.showFlaggedDialog(AccountCenterActivity.this, true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingDialog.cancel();
                        Intent intent = new Intent(AccountCenterActivity.this, ConfirmIdentityActivity.class);
                        startActivity(intent);
                    }
                }, "您还没进行实名认证，请先进行实名认证");
            }
        }
    };

    
    /**
     * Confirming opens GestureVerifyActivity with gestureFlag "4", unlike the "1" used by
     * gestureOffListener. With setCancelable(false), only the two buttons close the dialog.
     */
    private void showFingerprintReplaceDialog(){
        if (gestureDialog == null) {
            gestureDialog = new WalletExitConfirmDialog(this);
        }       
        gestureDialog.setMessage("继续开启指纹解锁,将关闭手势解锁");
        gestureDialog.setPositiveButton("确定", new AlertDialog2.ConfirmClickListener() {

            @Override
            public void onClick(AlertDialog2 dialog) {
                gestureDialog.dismiss();
                Intent intent = new Intent(AccountCenterActivity.this,GestureVerifyActivity.class);
                intent.putExtra("gestureFlag", "4");
                startActivity(intent);
            }
        });
        gestureDialog.setNegativeButton("取消", new AlertDialog2.ConfirmClickListener() {

            @Override
            public void onClick(AlertDialog2 dialog) {
                gestureDialog.cancel();
            }
        });
        gestureDialog.setCancelable(false);
        gestureDialog.show();
    }
    
    
    /**
     * Confirming runs the fingerprint check with gestureFingerCallback; only a successful scan
     * leads on to GestureEditActivity.
     */
    private void showGestureReplaceDialog(){
        if (gestureDialog == null) {
            gestureDialog = new WalletExitConfirmDialog(this);
        }       
        gestureDialog.setMessage("继续开启手势解锁,将关闭指纹解锁");
        gestureDialog.setPositiveButton("确定", new AlertDialog2.ConfirmClickListener() {

            @Override
            public void onClick(AlertDialog2 dialog) {
                gestureDialog.dismiss();
                if(null == fingerPrintManager){
                    fingerPrintManager = new FingerPrintDialog(AccountCenterActivity.this);
                }
                fingerPrintManager.setResultListener(gestureFingerCallback);
                fingerPrintManager.showDialog();
            }
        });
        gestureDialog.setNegativeButton("取消", new AlertDialog2.ConfirmClickListener() {

            @Override
            public void onClick(AlertDialog2 dialog) {
                gestureDialog.cancel();
            }
        });
        gestureDialog.setCancelable(false);
        gestureDialog.show();
    }
    
    private void initViews() {
        // Resets loadState to 0 and shows the progress view, which stays up until updateViews
        // hides it.
        loadState = 0;
        progressView = (LinearLayout) findViewById(R.id.progressView);
        progressView.setVisibility(View.VISIBLE);
        //水平布局
        accountLayout = (RelativeLayout) findViewById(R.id.rl_account);
        accountContainer = (LinearLayout) findViewById(R.id.ll_account);
        realNameLayout = (RelativeLayout) findViewById(R.id.rl_realname);
        idNumberLayout = (RelativeLayout) findViewById(R.id.rl_id_number);
        bankCardLayout = (RelativeLayout) findViewById(R.id.rl_bank_card);
        keyLayout = (RelativeLayout) findViewById(R.id.rl_key);
        keyLoginLayout = (RelativeLayout) findViewById(R.id.rl_key_login);
        keyTradingLayout = (RelativeLayout) findViewById(R.id.rl_key_trading);
        lockLayout = (RelativeLayout) findViewById(R.id.rl_lock);
        gesturesOnLayout = (RelativeLayout) findViewById(R.id.rl_gestures_on);
        gesturesOffLayout = (RelativeLayout) findViewById(R.id.rl_gestures_off);
        imageGesturesOnLayout = (RelativeLayout)findViewById(R.id.rl_image_gestures_on);
        imageGesturesOffLayout = (RelativeLayout)findViewById(R.id.rl_image_gestures_off);
        changeLayout = (RelativeLayout) findViewById(R.id.rl_change);
        pushLayout = (RelativeLayout) findViewById(R.id.rl_push);
        //文本布局
        keyTradingText = (TextView) findViewById(R.id.tv_key_trading);
        accountText = (TextView) findViewById(R.id.tv_account_real);
        realnameText = (TextView) findViewById(R.id.tv_realname_real);
        idNumberText = (TextView) findViewById(R.id.tv_id_number_real);
        bankCardText = (TextView)findViewById(R.id.tv_bank_card_real);

        namelayout = (RelativeLayout)findViewById(R.id.namelayout);
        numberLayout = (RelativeLayout)findViewById(R.id.numberlayout);
        cardLayout = (RelativeLayout)findViewById(R.id.cardlayout);
        cardLostText = (TextView)findViewById(R.id.cardlost);
        //更改昵称
        nickNameLayout = (RelativeLayout) findViewById(R.id.rl_nick_name);
        nickNameText = (TextView) findViewById(R.id.tv_nickname_real);
        headImgLayout = (RelativeLayout) findViewById(R.id.rl_head_img);
        //更换头像/设置头像
        avatarImage = (RoundNetworkImageView)findViewById(R.id.head_img);
        avatarImage.setDefaultImageResId(R.drawable.toux_default);
        avatarImage.setErrorImageResId(R.drawable.toux_default);
        avatarImage.setNoBorder(true);
        avatarImage.setImageUrl(StringUtil.isEmpty(KDLCApplication.instance.getPreference("avatar_url"+KDLCApplication.instance.getPreference("username"))) ? "http://" : KDLCApplication.instance.getPreference("avatar_url"+KDLCApplication.instance.getPreference("username")), RequestManager.getImageLoader());
        logoutText = (TextView)findViewById(R.id.tv_logout);
        // The logout row appears only for a logged-in user.
        if (KDLCApplication.instance.isLoggedIn()) {
            logoutText.setVisibility(View.VISIBLE);
        } else {
            logoutText.setVisibility(View.GONE);
        }
        
        userAddressLayout = (RelativeLayout) findViewById(R.id.rl_user_address);
        fingerOnLayout = (RelativeLayout)findViewById(R.id.rl_fingerprint_on);
        fingerOnText = (TextView)findViewById(R.id.tv_finger_on);
        fingerOnCircle = (ImageView)findViewById(R.id.tv_finger_on_circle);
        
        //设置文字大小
        textSizeLayout = (LinearLayout) findViewById(R.id.ll_text_daxiao);
        textSizeSwitch = (ImageView) findViewById(R.id.iv_text_big_or_small);
        // The starting switch image mirrors the inherited bigTextSize flag, matching what the
        // click handler saves.
        if (bigTextSize) {
            textSizeSwitch.setBackgroundResource(R.drawable.switchon_x);
        } else {
            textSizeSwitch.setBackgroundResource(R.drawable.switchoff_x);
            
        }
    }
    
    private void showLogoutDialog() {
        // Confirming closes the prompt, shows a loading dialog and sends the logout request to
        // logoutUrl; userInfoCallback handles the reply.
        logoutDialog =  DialogUtils.showFlaggedDialog(this, false, new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(AccountCenterActivity.this, "my_pocket_exitlogin", "我的口袋");
                logoutDialog.cancel();
                exitProgressDialog = DialogUtils.showLoadingDialog(AccountCenterActivity.this, "正在退出");
                //发起退出请求
                requestJson(logoutUrl, userInfoCallback);
            }
            
        }, "您确定退出登录吗？");
    }
    
    public void loadUserInfo() {
        // userInfoUrl comes from global config entry 75 when config is loaded, else keeps its
        // earlier value, else falls back to the built-in default.
        if (getApp().hasGlobalConfig()) {
            userInfoUrl = getApp().getGlobalConfigValue(75);
        } 
        if (StringUtil.isEmpty(userInfoUrl)) {
            userInfoUrl = "https://deposit.example/user/info";
        }
        // new Handler() binds to the calling thread's looper, so the request is posted 50 ms later
        // on the main thread when called from onResume or bankCardListener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestJson(userInfoUrl, userInfoLoadCallback);
            }
        }, 50);
    }
    
    /**
     * This fills the screen from cached preferences right away, before the server response
     * arrives. Like updateViews, it null-checks realVerifyStatus; unlike it, it uses
     * isPreferenceEqual for the gesture flag.
     */
    public void refreshUserInfo() {
        // Reads the same preference keys as updateViews so both paint the rows the same way. The
        // gesture and fingerprint rows, which updateViews only hides, are set here in both
        // directions.
        username = KDLCApplication.instance.getUserPrefs().get("username");
        idCard = KDLCApplication.instance.getUserPrefs().get("id_card");
        realName = KDLCApplication.instance.getUserPrefs().get("realname");
        setPaypwdStatus = KDLCApplication.instance.getUserPrefs().get("set_paypwd_status");
        phoneChangeAvailable = KDLCApplication.instance.getUserPrefs().get("phone_change_available");
        showProcess = KDLCApplication.instance.getUserPrefs().get("show_process");
        bankCardCount = KDLCApplication.instance.getUserPrefs().get("bank_card_count");
        showProcessBank = KDLCApplication.instance.getUserPrefs().get("show_process_bank");
        if (!StringUtil.isEmpty(setPaypwdStatus) && setPaypwdStatus.equals("1")) {
            keyTradingText.setText("修改交易密码");
        } else {
            keyTradingText.setText("设置交易密码");
        }
        realVerifyStatus = KDLCApplication.instance.getUserPrefs().get("real_verify_status");
        
        //账户
        accountText.setText(StringUtil.maskUsername(username));
        if (realVerifyStatus != null && realVerifyStatus.equals("1")) {
            if (!idCard.equals("")) {
                idNumberText.setText(StringUtil.maskIdCard(idCard));
                numberLayout.setVisibility(View.GONE);
                idNumberLayout.setClickable(false);
            } else {
                idNumberText.setVisibility(View.GONE);
                numberLayout.setVisibility(View.VISIBLE);
            }
            if (!realName.equals("")) {
                realnameText.setText(StringUtil.maskRealName(realName));
                namelayout.setVisibility(View.GONE);
                realNameLayout.setClickable(false);
            } else {
                realnameText.setVisibility(View.GONE);
                namelayout.setVisibility(View.VISIBLE);
            }
        }
        if (KDLCApplication.instance.isPreferenceEqual("card_bind_status", "1")) {
            bankCardText.setVisibility(View.GONE);
            cardLayout.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(bankCardCount)) {
                cardLostText.setText("(0)");
            } else {
                cardLostText.setText("("+bankCardCount+")");
            }
        } else if (KDLCApplication.instance.isPreferenceEqual("card_bind_status", "2")) {
            bankCardText.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.GONE);
            bankCardText.setText("绑定中");
        } else {
            bankCardText.setVisibility(View.GONE);
            cardLayout.setVisibility(View.VISIBLE);
            cardLostText.setText("未绑定");
        }
        // Sets both gesture rows explicitly, so a change made in GestureVerifyActivity or
        // GestureEditActivity shows on return.
        if (KDLCApplication.instance.isPreferenceEqual("gesture", "0") || StringUtil.isEmpty(KDLCApplication.instance.getPreference("gesture"))) {
            lockLayout.setVisibility(View.GONE);
            gesturesOffLayout.setVisibility(View.VISIBLE);
            gestureEnabled = true;
        } else {
            lockLayout.setVisibility(View.VISIBLE);
            gesturesOffLayout.setVisibility(View.GONE);
            gestureEnabled = false;
        }
        
        // Fingerprint row state: unchecked runs the device check, unsupported hides the row, and
        // supported shows on or off according to userFinger.
        int isSupportFingerPrint = PreferenceHelper.getInstance().getInt("isSupportFingerPrint", AppConstants.FINGERPRINT_UNCHECKED);
        boolean isUseFinger = PreferenceHelper.getInstance().getBoolean("userFinger", false);
        Logger.debug("isUseFinger"+isUseFinger);
        Logger.debug("isUseFinger2"+isSupportFingerPrint);
        if(AppConstants.FINGERPRINT_UNCHECKED == isSupportFingerPrint){
            checkFingerprintSupport();
        }else if(AppConstants.FINGERPRINT_UNSUPPORTED == isSupportFingerPrint){
            fingerOnLayout.setVisibility(View.GONE);
        }else{
            if(isUseFinger){
                showFingerprintOnState();
            }else{
                showFingerprintOffState();
            }
        }
    }
    
    /** 退出登录接口回调 */
    ResponseCallback<JSONObject> userInfoCallback = new ResponseCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject result) {
            // Every outcome dismisses the logout loading dialog first; the null check covers a
            // reply arriving when that dialog was never created.
            if (exitProgressDialog != null) {
                exitProgressDialog.dismiss();
            }
            // When present, tabIsShow stores four navigation flags before logout; optString gives
            // "" for a missing key.
            JSONObject tabIsShow = result.optJSONObject("tabIsShow");
            if (tabIsShow != null) {
                KDLCApplication.instance.setPreference("showNavInsurance", tabIsShow.optString("showNavInsurance"));
                KDLCApplication.instance.setPreference("showNavFinance", tabIsShow.optString("showNavFinance"));
                KDLCApplication.instance.setPreference("showNavStock", tabIsShow.optString("showNavStock"));
                KDLCApplication.instance.setPreference("showNavWealthManager", tabIsShow.optString("showNavWealthManager"));
            }
            // Logout and cookie clearing happen before MainActivity is started with CLEAR_TOP; if
            // it is already in the task, the activities above it, this one included, are closed.
            KDLCApplication.instance.logout();
            //删除所有cookies
            CookieUtils.clearCookies(AccountCenterActivity.this);
            Intent intent = new Intent(AccountCenterActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        @Override
        public void onFailure(HttpError error) {
            if (exitProgressDialog != null) {
                exitProgressDialog.dismiss();
            }
            // Error code 20002 gets the not-connected message; any other code gets the generic
            // network error.
            ToastUtil.show(AccountCenterActivity.this, error.getCode() == 20002 ? "网络未连接,请检查网络设置!" : "网络出错,请稍后重试!");
        }

        @Override
        public void onFiltered() {
            if (exitProgressDialog != null) {
                exitProgressDialog.dismiss();
            }
        }
    };
    
    /** 用户信息接口回调 */
    ResponseCallback<JSONObject> userInfoLoadCallback = new ResponseCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject result) {
            try {
                // getInt("code") throws when code is missing; the catch then only runs
                // updateViews, leaving every field and preference unchanged.
                if (result.getInt("code") == 0) {
                    JSONArray data = result.optJSONArray("bbs_cookie");
                    // Both flags default to "0", so a missing key keeps the bank rows visible and
                    // the notice off.
                    hideBankPwdEntrance = result.optString("hide_bank_pwd_entrance","0");
                    popNotice = result.optString("pop_notice","0");
                    // A missing bbs_cookie leaves the earlier forum values in place; optString(0)
                    // and optString(1) give "" when the array is shorter.
                    if (data != null) {
                        bbsSession = data.optString(0);
                        bbsUserLogin = data.optString(1);                        
                    }
                    avatarUrl = result.optString("avatar_url");
                    
                    // loadState 1 means the user tapped a gated row while the data was still
                    // loading.
                    if (loadState == 1) {
                        DialogUtils.showShortToast(activityContext, "数据更新完成");
                    }
                    loadState = 2;

                    //更新昵称
                    nickName = result.optString("nickname");
                    if (StringUtil.isEmpty(nickName)) {
                        KDLCApplication.instance.setPreference("nickname","");
                        nickNameText.setText("未设置");
                    } else {
                        KDLCApplication.instance.setPreference("nickname",nickName);
                        nickNameText.setText(nickName);
                        nickNameText.setVisibility(View.VISIBLE);
                    }
                    if (StringUtil.isEmpty(avatarUrl) || !avatarUrl.startsWith("http")) {
                        avatarUrl = "http://";                        
                    } else {
                        int uploadCount = result.optInt("upload_count");
                        // If upload_count is above what resolveUploadCount(true, ...) returns, the
                        // bitmap cached under the previously stored URL and the request cache
                        // entry for the new URL are removed, so the avatar is fetched again.
                        if (uploadCount > StringUtil.resolveUploadCount(true, uploadCount)) {
                            RequestManager.getBitmapLruCache().remove(avatarImage.getCacheKey(StringUtil.isEmpty(KDLCApplication.instance.getPreference("avatar_url"+KDLCApplication.instance.getPreference("username"))) ? "http://" : KDLCApplication.instance.getPreference("avatar_url"+KDLCApplication.instance.getPreference("username"))));
                            RequestManager.getRequestQueue().getCache().remove(avatarUrl);
                        }
                    }

                    // resolveUploadCount(false, ...) runs on every code 0 response, whichever
                    // avatar branch ran above.
                    int uploadCount = result.optInt("upload_count");
                    StringUtil.resolveUploadCount(false, uploadCount);
                    avatarImage.setImageUrl(avatarUrl, RequestManager.getImageLoader());                  
                    KDLCApplication.instance.setPreference("avatar_url"+KDLCApplication.instance.getPreference("username"), avatarUrl);
                    Logger.debug("====msg_存========1111111：","存头像"+avatarUrl+KDLCApplication.instance.getPreference("username"));
                    // getJSONObject, getInt and getString throw when base_info, uid or
                    // show_process is missing. The catch below then skips everything after that
                    // point and only runs updateViews.
                    JSONObject base_info = result.getJSONObject("base_info");
                    userInfo.setUid(base_info.getInt("uid"));
                    userInfo.setUsername(base_info.optString("username"));
                    userInfo.setRealname(base_info.optString("realname"));
                    userInfo.setId_card(base_info.optString("id_card"));
                    userInfo.setReal_verify_status(base_info.optString("real_verify_status"));
                    userInfo.setPhone_change_available(base_info.optString("phone_change_available"));
                    userInfo.setShow_process(base_info.getString("show_process"));
                    userInfo.setBank_card_count(base_info.optString("bank_card_count"));
                    userInfo.setShow_process_bank(base_info.optString("show_process_bank_phone"));
                  //判断当前用户的绑卡状态
                    if ("1".equals(base_info.optString("card_bind_status"))) {
                        userInfo.setCard_bind_status("1");                       
                    } else {
                        // Only the server's "1" marks a card bound; otherwise a local "2"
                        // (pending) is kept and anything else becomes "0". Example: server "0"
                        // with local "2" stays "2".
                        userInfo.setCard_bind_status(KDLCApplication.instance.isPreferenceEqual("card_bind_status", "2") ? "2" : "0");
                    }
                    userInfo.setSet_paypwd_status(base_info.optString("set_paypwd_status"));
                    userInfo.setIs_novice(base_info.optString("is_novice"));

                    // This map is what refreshUserInfo and updateViews read back through
                    // getUserPrefs; show_process_bank is taken from show_process_bank_phone.
                    HashMap<String, String> userInfoMap = new HashMap<String, String>();
                    //用户名和手机号是一样的
                    userInfoMap.put("username", "" + base_info.optString("username"));
                    userInfoMap.put("id_card", base_info.optString("id_card"));
                    userInfoMap.put("realname", base_info.optString("realname"));
                    userInfoMap.put("real_verify_status", "" + base_info.optString("real_verify_status"));
                    userInfoMap.put("uid", "" + base_info.optString("uid"));
                    //交易密码设置状态
                    userInfoMap.put("set_paypwd_status", base_info.optString("set_paypwd_status"));
                    //修改手机号功能的开放状态
                    userInfoMap.put("phone_change_available", base_info.optString("phone_change_available"));
                    userInfoMap.put("show_process", base_info.optString("show_process"));
                    userInfoMap.put("show_process_bank", base_info.optString("show_process_bank_phone"));
                    // An empty bank_card_count is stored as "0", which updateViews then shows as
                    // "(0)".
                    if (StringUtil.isEmpty(base_info.optString("bank_card_count"))) {
                        userInfoMap.put("bank_card_count", "0");
                    } else {
                        userInfoMap.put("bank_card_count", base_info.optString("bank_card_count"));
                    }
                    //绑卡状态
                    if ("1".equals(base_info.optString("card_bind_status"))) {
                        userInfoMap.put("card_bind_status", "1");
                    } else {
                        userInfoMap.put("card_bind_status", KDLCApplication.instance.isPreferenceEqual("card_bind_status", "2") ? "2" : "0");
                    }
                    userInfoMap.put("is_novice", base_info.optString("is_novice"));
                    //用户信息保存到preference中
                    KDLCApplication.instance.getUserPrefs().saveAll(userInfoMap);
                    
                } else if (result.getInt("code") == -2) {
                   // Code -2 shows the session expired dialog; other nonzero codes show the server
                   // message. Neither branch touches cached preferences.
                   loadingDialog = DialogUtils.showSessionExpiredDialog(AccountCenterActivity.this);
                } else {
                    DialogUtils.showMessageDialog(AccountCenterActivity.this, result.optString("message"));
                }
                // Runs for every parsed code, so the progress view clears and the server flags
                // apply even on error codes.
                updateViews();
            } catch (JSONException e) {
                updateViews();
            }
        }

        // No view update here; the rows keep what refreshUserInfo set.
        @Override
        public void onFiltered() {
        }

        @Override
        public void onFailure(HttpError error) {
            // updateViews runs before the toast, so the cached rows appear and the progress view
            // hides despite the failure.
            updateViews();
            if (20002 == error.getCode()) {
                DialogUtils.showShortToast(activityContext, "网络未连接，请检查网络设置后再试");
            } else {
                DialogUtils.showShortToast(activityContext, "网络出错");
            }
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick arrives with null data; data.getData() then throws
        // NullPointerException, which is caught, so no crop starts.
        switch (requestCode) {
         // 从相册选择图片返回
        case REQUEST_PICK_IMAGE:
            try {
                startCrop(data.getData());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            break;
        case REQUEST_CROP_IMAGE:
            // A crop result without data is ignored, so no upload starts.
            if (data != null) {
                uploadCroppedAvatar(data);
            }
            break;
        }
    }
    
    /**
     * Asks a crop activity for a square 300 by 300 image returned inline through return-data,
     * which uploadCroppedAvatar reads from the data extra.
     */
    public void startCrop(Uri data) {
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(data, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        intent.putExtra("outputX", 300);  
        intent.putExtra("outputY", 300);  
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, REQUEST_CROP_IMAGE);  
    }
    
    /**
     * Each callback posts to the inherited mainHandler before touching dialogs or views, so that
     * work runs on that handler's thread whichever thread the upload calls from.
     */
    private UploadManager.UploadListener avatarUploadListener = new UploadManager.UploadListener() {
        @Override
        public void onUploadProcess(int uploadSize) {
            
        }

        @Override
        public void initUpload(int fileSize) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reuses loadingDialog when uploadCroppedAvatar already set it, creating one
                    // only when it is null.
                    if (loadingDialog == null) {
                        loadingDialog = DialogUtils.showCancelableLoadingDialog(AccountCenterActivity.this, "努力上传中...", false);
                    }
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            });
        }

        @Override
        public void onUploadDone(int responseCode, final String message) {
            // Only responseCode 1 has its message parsed as JSON; any other code shows the network
            // error toast.
            if (responseCode == 1) {
                try {
                    JSONObject result = new JSONObject(message);
                    final String errMsg = result.optString("err_msg");
                    final boolean success = result.optBoolean("success");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // UPLOAD_TIMEOUT, queued in uploadCroppedAvatar, is removed only while
                            // the dialog is still showing.
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                mainHandler.removeMessages(UPLOAD_TIMEOUT);
                            }
                            if (success) {
                                //修改头像
                                avatarImage.setImageBitmap(BitmapFactory.decodeFile(tempAvatarPath));
                                avatarImage.requestLayout();
                                RequestManager.getBitmapLruCache().remove(avatarImage.getCacheKey(StringUtil.isEmpty(KDLCApplication.instance.getPreference("avatar_url"+KDLCApplication.instance.getPreference("username"))) ? "http://" : KDLCApplication.instance.getPreference("avatar_url"+KDLCApplication.instance.getPreference("username"))));
                                RequestManager.getRequestQueue().getCache().remove(StringUtil.isEmpty(KDLCApplication.instance.getPreference("avatar_url"+KDLCApplication.instance.getPreference("username"))) ? "http://" : KDLCApplication.instance.getPreference("avatar_url"+KDLCApplication.instance.getPreference("username")));
                                Intent data = new Intent();
                                data.putExtra("avatar_path", tempAvatarPath);
                                // setResult hands avatar_path to whichever activity started this
                                // screen for a result.
                                setResult(RESULT_OK, data);
                            } 
                            // err_msg is shown for success and failure alike.
                            DialogUtils.showShortToast(activityContext, errMsg);
                        }
                    });
                } catch (JSONException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                mainHandler.removeMessages(UPLOAD_TIMEOUT);
                            }
                            DialogUtils.showShortToast(activityContext, "网络上传出错，请稍后重试");
                        }
                    });
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            mainHandler.removeMessages(UPLOAD_TIMEOUT);
                        }
                        DialogUtils.showShortToast(activityContext, "网络出错，请稍后重试");
                    }
                });
            }
        }
    }; 
    
    private void uploadCroppedAvatar(Intent picdata) {
        // Reads the inline bitmap from the crop result; a null bitmap ends the method without
        // saving or uploading.
        Bitmap avatar = (Bitmap) picdata.getParcelableExtra("data");
        if (avatar != null) {
            tempAvatarPath = FileManager.saveBitmap(this, "temphead.jpg", avatar);
            // 设置头像
            UploadManager.getInstance().setUploadListener(avatarUploadListener);
            String sessionCookie = "SESSIONID=" + KDLCApplication.instance.getSessionId();
            String uidCookie = "; UID=" + KDLCApplication.instance.getPreference("uid");
            String bbsSessionCookie = "; ups__Session=" + bbsSession;
            String bbsUserCookie = "; ups__user_login=" + bbsUserLogin;
            // Sends the saved file to bbsUrl with the same cookie string the nickname popup gets.
            UploadManager.getInstance().upload(tempAvatarPath, "kdlc_bbs_avatar_upload", bbsUrl, sessionCookie + uidCookie + bbsSessionCookie + bbsUserCookie, null);
            loadingDialog = DialogUtils.showLoadingDialog(AccountCenterActivity.this, "正在上传图片，请稍候...");
            // 35 * 1000 = 35000 ms; the inherited mainHandler receives UPLOAD_TIMEOUT then, unless
            // onUploadDone removes it first.
            mainHandler.sendEmptyMessageDelayed(UPLOAD_TIMEOUT, 35*1000);
        }
    }
}
