/*
 * Lists the accounts that have logged in before on this device, read from the local ORM store, and
 * lets the user pick one or add a new one. Tapping a listed account logs the current user out and
 * opens LoginAlreadyActivity with that account's user name passed as "phone". The footer row
 * instead logs out and opens RegisterPhoneActivity. The intent extra "accountSwitch" decides
 * whether tapping the account that is already logged in does anything.
 */
package com.solvino.koudailicai.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.LoginMoreuserAdapter;
import com.solvino.koudailicai.domain.LoginMoreuserInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.register.RegisterPhoneActivity;
import com.galvovo.database.OrmManager;

import java.util.List;

/**
 * 切换账户
 */
public class LoginMoreuserActivity extends BaseActivity {
    
    private final String pageTag = "loginmore";
    private ListView listView ;
    private TitleView titleView;
    private LoginMoreuserAdapter adapter;
    //已登陆的用户list
    private List<LoginMoreuserInfo> loginUsers;
    private List savedUsers;
    private RelativeLayout footerLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreuser_login);   
        // initContent must run before initTitleBar, because titleView is only assigned inside
        // initContent and initTitleBar uses it.
        initContent();
        initTitleBar();
       SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true); 
    }

    /**
     * 初始化content
     */
    private void initContent() {
        listView = (ListView) findViewById(R.id.moreuserlistview);
        // 创建ListView的添加按钮
        RelativeLayout footer = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.activity_add_newuser, null);

        // The footer handles its own click, so the "add user" path is separate from the item click
        // listener below.
        footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 登出当前用户。
                KDLCApplication.instance.logout();
                // 跳转手机号第一次登陆页面
                Intent intent = new Intent(LoginMoreuserActivity.this,
                        RegisterPhoneActivity.class);
                intent.putExtra("gestureToMain","1");
                // CLEAR_TOP removes any activities above an existing instance of the target in the
                // task, so the back stack does not return to stale logged-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity(intent);
                finish();
            }
        });

        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        listView.addFooterView(footer);
        titleView = (TitleView) findViewById(R.id.moreusertitle);  
        //查询已经登陆过的用户
        loginUsers=OrmManager.queryAll(LoginMoreuserInfo.class);
        // The adapter and loginUsers share the same list, so a list position of 0 to size minus 1
        // indexes loginUsers directly; there is no header to offset it.
        adapter=new LoginMoreuserAdapter(this,  R.layout.activity_moreuser_info,loginUsers);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //点击查看是否是用户切换，
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                //判断是否是账户切换，"1"为是
                if(!StringUtil.isEmpty(getIntent().getStringExtra("accountSwitch"))&&getIntent().getStringExtra("accountSwitch").equals("1")){
                    //如果不是同一个用户，才做数据清除动作
                    if(!loginUsers.get(position).getUserName().equals(KDLCApplication.instance.getPreference("username"))){
                        // Logout comes before starting the login screen, so the next screen starts
                        // with no active session.
                        KDLCApplication.instance.logout();
                        //跳转登陆页面
                        Intent intent = new Intent(LoginMoreuserActivity.this,LoginAlreadyActivity.class);
                        intent.putExtra("gestureToMain","1");
                        intent.putExtra("toMain","1");
                        // The stored user name is what the login screen receives as "phone".
                        intent.putExtra("phone",loginUsers.get(position).getUserName());  
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
                        startActivity(intent);
                        finish();
                    }                   
                }
                //跳转登陆页面
                else{
                    // Without accountSwitch set to "1", any tap logs out and moves on, even when
                    // it is the account already signed in.
                    KDLCApplication.instance.logout();
                    Intent intent = new Intent(LoginMoreuserActivity.this,LoginAlreadyActivity.class);
                    intent.putExtra("gestureToMain","1");
                    intent.putExtra("toMain","1");
                    intent.putExtra("phone",loginUsers.get(position).getUserName());  
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    startActivity(intent);
                    finish();
                }
                
            }
            
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleView.setTitle(R.string.change_login_title);
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back only closes this screen; it does not log anyone out.
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }
}
