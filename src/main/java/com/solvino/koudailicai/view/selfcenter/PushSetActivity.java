/*
 * Lets the user manage push notifications. It loads the push categories from a server URL and
 * builds one toggle row for each category, split across two containers. Each tap on a toggle is
 * reported to a second URL, and the list that comes back is drawn again. A local daily sign-in
 * reminder switch is kept in preferences, keyed by the user id, and it schedules or cancels a
 * daily alarm. The system notification permission is checked through NotificationManagerCompat
 * and, on KitKat and later, through AppOps by reflection. Without that permission, toggles are
 * forced off and a dialog leads to the app settings, and onResume redraws everything so returning
 * from settings picks up the change.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.http.callback.ResponseCallback;
import app.http.request.HttpResponse2;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.SignAlarmHelper;
import com.solvino.koudailicai.util.dialog.WalletExitConfirmDialog;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.selfcenter.bean.PushBean;
import com.solvino.koudailicai.view.selfcenter.bean.PushBeanList;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.codec.ToastUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.widget.dialog.AlertDialog2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class PushSetActivity extends BaseActivity
{

    private TitleView titleView;
    private RelativeLayout pushRow;
    private ToggleButton signSwitch;
    private LinearLayout pushListLayout, fundsListLayout;
    /**
     * Set by renderPushList's callers only indirectly; the list that is actually drawn comes from
     * pushBeanList.
     */
    private List<PushBean> pushBeans;
    /**
     * Last parsed server reply, kept so onResume can rebuild rows and so a failed reload can keep
     * the current screen instead of showing the error panel.
     */
    private PushBeanList pushBeanList;
    private String pushDataUrl;
    private String tagReportUrl;

    private TextView networkTextView;
    private RelativeLayout contentLayout,noNetLayout;
    /**
     * The toggle whose click started the pending report; the callbacks revert this toggle, so only
     * the most recent click is tracked.
     */
    private ToggleButton currentToggle;
    private TextView openPushTextView;
    private TextView reloadTextView;
    private boolean notifyEnabled = true;
    /**
     * Shown when a report is sent and closed by dismissLoading in every toggleCallback branch.
     */
    private AlertDialog loadingDialog = null;
    /**
     * Built on first use by showPermissionDialog and reused afterwards.
     */
    private WalletExitConfirmDialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_push);
        // URLs must be resolved before requestPushData, and findViews must run before
        // refreshRemindSwitch and bindListeners, which touch the views.
        loadUrls();
        findViews();
        initTitleBar();
        refreshRemindSwitch();
        bindListeners();
        requestPushData();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color,true);
    }

    private void loadUrls()
    {
        // Config values are read only when the global config is ready; if it is not ready, or a
        // value is empty, the built-in default URL is used.
        if (KDLCApplication.instance.isConfigReady())
        {
            pushDataUrl = getApplicationInstance().getGlobalConfigValue(302);
            tagReportUrl = getApplicationInstance().getGlobalConfigValue(303);
        }
        if (StringUtil.isEmpty(pushDataUrl))
        {
            pushDataUrl = "https://deposit.example/app/app-push-page-data";
        }
        if (StringUtil.isEmpty(tagReportUrl))
        {
            tagReportUrl = "https://deposit.example/app/app-push-tag-report";
        }
    }

    private void requestPushData()
    {
        request(pushDataUrl, pushDataCallback);
    }

    /**
     * Clears both containers and inflates one row per bean: listsF goes into fundsListLayout and
     * lists into pushListLayout. A status of "1" draws the toggle off, and anything else, null
     * included, draws it on. The bean is stored as the tag so the click handler can read its type.
     * The last row of each list hides its divider; for example, with 3 beans only row index 2
     * loses it.
     */
    private void renderPushList(List<PushBean> lists,List<PushBean> listsF)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Old rows are removed first because this runs again after every toggle reply and on each
        // resume; otherwise the rows would be duplicated.
        if(pushListLayout != null){
            if(pushListLayout.getChildCount() > 0 ){
                pushListLayout.removeAllViews();
            }
        }
        if(fundsListLayout != null){
            if(fundsListLayout.getChildCount() > 0 ){
                fundsListLayout.removeAllViews();
            }
        }
        if(listsF != null){
           for (int i = 0; i < listsF.size(); i++) {
               RelativeLayout row = (RelativeLayout)inflater.inflate(R.layout.activity_more_push_item,fundsListLayout,false);
               TextView txtDes = (TextView) row.findViewById(R.id.hdword);
               ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.tb_tzi_button);
               View viewLine = row.findViewById(R.id.view_line);

               txtDes.setText(listsF.get(i).getTitle());
               if("1".equals(listsF.get(i).getButton_status())){
                   toggleButton.setChecked(false);
               }else{
                   toggleButton.setChecked(true);
               }
               toggleButton.setTag(listsF.get(i));

               if(i==(listsF.size()-1)){
                   viewLine.setVisibility(View.GONE);
               }
               bindToggleListener(toggleButton);
               fundsListLayout.addView(row);
               // Without notification permission the toggle is only shown off; the bean's own
               // status is left as the server sent it.
               if(!isNotificationEnabled(this)){
                   toggleButton.setChecked(false);
               }
           }
        }
        if(lists != null){
            for (int i = 0; i < lists.size(); i++) {
                RelativeLayout row = (RelativeLayout)inflater.inflate(R.layout.activity_more_push_item,pushListLayout,false);
                TextView txtDes = (TextView) row.findViewById(R.id.hdword);
                ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.tb_tzi_button);
                View viewLine = row.findViewById(R.id.view_line);

                txtDes.setText(lists.get(i).getTitle());
                if("1".equals(lists.get(i).getButton_status())){
                    toggleButton.setChecked(false);
                }else{
                    toggleButton.setChecked(true);
                }
                toggleButton.setTag(lists.get(i));

                if(i==(lists.size()-1)){
                    viewLine.setVisibility(View.GONE);
                }
                bindToggleListener(toggleButton);
                pushListLayout.addView(row);
                if(!isNotificationEnabled(this)){
                    toggleButton.setChecked(false);
                }
            }
        }
    }

    /**
     * By the time onClick runs, the ToggleButton has already flipped, so isChecked gives the new
     * state. Switching on sends status "0" and switching off sends "1", which matches the render
     * rule where "1" means off. Switching on without permission resets the toggle and shows the
     * dialog, and no request is sent.
     */
    private void bindToggleListener(final ToggleButton toggleButton)
    {
        toggleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Remembered so toggleCallback can undo exactly this toggle if the report fails.
                currentToggle = toggleButton;
                HttpParams params = new HttpParams();
                params.add("deviceId", KDLCApplication.instance.getTelephonyDeviceId());
                PushBean pushBean = (PushBean) currentToggle.getTag();
                if (currentToggle.isChecked())
                {
                    //判断是否有通知权限，无通知权限跳转应用设置界面
                    if(isNotificationEnabled(PushSetActivity.this)){
                        currentToggle.setChecked(true);
                        params.add("type", pushBean.getType());
                        params.add("status", "0");
                        request(tagReportUrl, params, toggleCallback);
                        // The dialog is opened right after the request is queued; toggleCallback
                        // closes it.
                        loadingDialog = DialogUtils.showLoadingDialog(PushSetActivity.this, "");
                    }else{
                        currentToggle.setChecked(false);
                        showPermissionDialog();
                    }
                }
                else
                {
                    params.add("type", pushBean.getType());
                    params.add("status", "1");
                    request(tagReportUrl, params, toggleCallback);
                    loadingDialog = DialogUtils.showLoadingDialog(PushSetActivity.this, "");
                }
            }
        });
    }

    /**
     * Non-cancelable, so the user must pick a button; the positive button opens this app's system
     * settings page and then closes the dialog.
     */
    private void showPermissionDialog()
    {
        if (permissionDialog == null)
        {
            permissionDialog = new WalletExitConfirmDialog(PushSetActivity.this);
            permissionDialog.setMessage("您需要先在系统中开启通知权限");
            permissionDialog.setPositiveButton("", new AlertDialog2.ConfirmClickListener()
            {
                @Override
                public void onClick(AlertDialog2 alertDialog2)
                {
                    openAppSettings();
                    permissionDialog.dismiss();
                }

            });
            permissionDialog.setNegativeButton("", new AlertDialog2.ConfirmClickListener()
            {
                @Override
                public void onClick(AlertDialog2 alertDialog2)
                {
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.setCancelable(false);
        }
        permissionDialog.show();
    }

    private void dismissLoading()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reads the key "remindSign" plus the current uid, defaulting to false. Without notification
     * permission the switch is shown off, but the stored value is left as it is.
     */
    private void refreshRemindSwitch()
    {
        if(isNotificationEnabled(this)){
            if (PreferenceHelper.getInstance().getBoolean("remindSign" + KDLCApplication.instance.getPreference("uid"), false))
            {
                signSwitch.setChecked(true);
            }
            else
            {
                signSwitch.setChecked(false);
            }
        }else{
            signSwitch.setChecked(false);
        }
    }

    /**
     * Replaces the content area with the error panel; reloadTextView in that panel brings the
     * content back.
     */
    private void showErrorMessage(String message){
        networkTextView.setText(message);
        noNetLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    private void showContentLayout(){
        noNetLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Parses the reply into a PushBeanList and draws it only when the main list (getList) is
     * non-empty. An empty main list shows the error panel even if list1 has entries.
     */
    private ResponseCallback<HttpResponse2> pushDataCallback = new ResponseCallback<HttpResponse2>()
    {

        @Override
        public void onSuccess(HttpResponse2 data)
        {
            if(pushBeanList == null){
                pushBeanList = new PushBeanList();
            }
            pushBeanList = JsonUtil.fromJson(data.getData(),PushBeanList.class);
            if(pushBeanList != null && pushBeanList.getList().size()>0){
                renderPushList(pushBeanList.getList(),pushBeanList.getList1());
            }else{
                showErrorMessage("网络出错，请稍后再试。");
            }
        }

        @Override
        public void onFailure(HttpError e)
        {
            // If an earlier load succeeded, its rows stay on screen and only a toast is shown; on
            // a first load the error panel appears.
            if(pushBeanList != null){
                ToastUtil.showToast(PushSetActivity.this,e.getMessage());
            }else{
                showErrorMessage("");
            }
        }

        @Override
        public void onFiltered()
        {

        }
    };

    /**
     * On success the server returns the full, updated list, which is drawn again so every toggle
     * reflects the server's state. On an empty reply, on failure, or when the request is filtered,
     * the clicked toggle is inverted back, undoing the click's own flip.
     */
    private ResponseCallback<HttpResponse2> toggleCallback = new ResponseCallback<HttpResponse2>()
    {

        @Override
        public void onSuccess(HttpResponse2 data)
        {
            dismissLoading();
            if(pushBeanList == null){
                pushBeanList = new PushBeanList();
            }
            pushBeanList = JsonUtil.fromJson(data.getData(),PushBeanList.class);
            if(pushBeanList != null && pushBeanList.getList().size()>0){
                renderPushList(pushBeanList.getList(),pushBeanList.getList1());
            }else{
                // Inverting works because the click already changed the checked state exactly
                // once.
                currentToggle.setChecked(!currentToggle.isChecked());
                showErrorMessage("网络出错，请稍后再试。");
            }

        }

        @Override
        public void onFailure(HttpError error)
        {
            dismissLoading();
            currentToggle.setChecked(!currentToggle.isChecked());
            ToastUtil.showToast(PushSetActivity.this, "网络出错请再试试...");
        }

        @Override
        public void onFiltered()
        {
            dismissLoading();
            currentToggle.setChecked(!currentToggle.isChecked());
            ToastUtil.showToast(PushSetActivity.this,"网络出错请再试试...");
        }
    };

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {

            }
        }
    };

    /**
     * Runs every time the screen comes back, for example from the system settings page. The arrow
     * is shown on the open-push row only while notifications are off.
     */
    @Override
    protected void onResume()
    {
        if (isNotificationEnabled(PushSetActivity.this))
        {
            openPushTextView.setCompoundDrawables(null, null, null, null);
            openPushTextView.setText("");
        }
        else
        {
            Drawable right = getResources().getDrawable(R.drawable.selfcenter_arrow);
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first or
            // the arrow would not show.
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            openPushTextView.setCompoundDrawables(null, null, right, null);
            openPushTextView.setText("");
        }
        // Redraws the cached list so the forced-off state follows the current permission without a
        // new request.
        if(pushBeanList != null && pushBeanList.getList().size()>0){
            renderPushList(pushBeanList.getList(),pushBeanList.getList1());
        }
        refreshRemindSwitch();
        super.onResume();
    }

    private void bindListeners()
    {
        pushRow.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                //应用界面
                openAppSettings();
            }
        });

        // Switching on: a user who is not logged in is sent to login and the switch is reset. A
        // logged-in user without permission gets the dialog. Otherwise true is stored and the
        // alarm is scheduled. Switching off stores false and cancels the daily alarm.
        signSwitch.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (signSwitch.isChecked())
                {
                    if (!KDLCApplication.instance.isLoggedIn())
                    {
                        startActivity(new Intent(PushSetActivity.this, LoginAlreadyActivity.class));
                        signSwitch.setChecked(false);
                    }
                    else
                    {
                        if(!isNotificationEnabled(PushSetActivity.this)){
                            signSwitch.setChecked(false);
                            showPermissionDialog();
                        }else{
                            // The preference is stored as true even when openSignTimePicker
                            // returns early because no time is saved yet.
                            PreferenceHelper.getInstance().putBoolean("remindSign" + KDLCApplication.instance.getPreference("uid"), true);
                            openSignTimePicker();
                        }
                    }
                }
                else
                {
                    PreferenceHelper.getInstance().putBoolean("remindSign" + KDLCApplication.instance.getPreference("uid"), false);
                    SignAlarmHelper.cancelDaily(PushSetActivity.this);
                }
            }
        });

        reloadTextView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The content is shown again right away, before the reply arrives;
                // pushDataCallback swaps back to the error panel if the load fails again.
                requestPushData();
                showContentLayout();
            }
        });
    }

    /**
     * Expects "signtime" as hour:minute and splits at the last colon; for example "9:30" gives
     * hour 9 and minute 30. With no saved time, no alarm is set.
     */
    private void openSignTimePicker(){
        String stime = PreferenceHelper.getInstance().getString("signtime");
        // 还没有签到提醒时间(签到页从服务器取得)时先不定闹钟
        if(StringUtil.isEmpty(stime)){
            return;
        }
        SignAlarmHelper.scheduleDaily(this,
                Integer.parseInt(stime.substring(0, stime.lastIndexOf(":"))),
                Integer.parseInt(stime.substring(stime.lastIndexOf(":") + 1)));
    }

    private void findViews()
    {
        titleView = (TitleView) findViewById(R.id.moretitle);
        pushRow = (RelativeLayout) findViewById(R.id.rl_push);
        signSwitch = (ToggleButton) findViewById(R.id.tb_sign_button);
        pushListLayout = (LinearLayout) findViewById(R.id.ll_push_list);
        fundsListLayout = (LinearLayout) findViewById(R.id.ll_funds_list);
        networkTextView = (TextView) findViewById(R.id.networktext);
        contentLayout = (RelativeLayout) findViewById(R.id.morelayout);
        noNetLayout= (RelativeLayout) findViewById(R.id.NoNetLayout);
        openPushTextView = (TextView) findViewById(R.id.tv_open_push);
        reloadTextView = (TextView) findViewById(R.id.networkload);
    }

    private void initTitleBar()
    {
        titleView.setTitle("");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("");
        titleView.showLeftButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
    }

    //打开应用权限界面
    private void openAppSettings(){
        // The "package:" URI opens the system details page of this app, where notifications can be
        // switched on.
        Uri uri=Uri.parse("package:"+getPackageName());
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,uri));
    }
    //判断是否打开推送通知权限
    @SuppressLint("NewApi")
    private boolean isNotificationEnabled(Context context){
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            try
            {
                AppOpsManager mAppOps=(AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the object passed to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                enabled = ((Integer)checkOpNoThrowMethod.invoke(mAppOps, Integer.valueOf(value), Integer.valueOf(uid), pkg) == AppOpsManager.MODE_ALLOWED);
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (RuntimeException e){
                e.printStackTrace();
            }
        }
        return enabled;
    }
}
