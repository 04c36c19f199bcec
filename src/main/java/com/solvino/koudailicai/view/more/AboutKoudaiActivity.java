/*
 * Displays the about page: loadData reads contact and company values from the application's config
 * when it has loaded, and falls back to built-in defaults otherwise. onCreate then binds the
 * views, sets up the title bar and fills in the text. The phone, website and company-name views
 * are underlined and act as links: the first places a call, the second opens the site in a
 * browser, and the third opens the certification URL in WebViewActivity.
 */
package com.solvino.koudailicai.view.more;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.WebViewActivity;

/**
 * 关于页面
 * 
 */
public class AboutKoudaiActivity extends BaseActivity {

	private TitleView titleBar; // 标题bar
	private String phone; // 电话
	private String address; // 地址
	private String website; // 官网
	private String appName; // app名称
	private String companyCerUrl; // 可信任认证
	private String introduction; // app介绍
	private String qqGroup; // QQ群
	private TextView titleText; // 页面标题
	private TextView contentText; // 页面介绍
	private TextView phoneText; // 页面电话
	private TextView addressText; // 页面地址
	private TextView websiteText; // 页面官网
	private TextView qqGroupText; // qq群
	private TextView companyNameText; // 公司名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise the framework throws when the feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不使用窗口标题栏
		setContentView(R.layout.activity_about_koudai); 
		// Order matters: loadData fills the fields that setupContent displays, and bindViews must
		// run before setupTitleBar and setupContent or their views are null.
		loadData();
		bindViews();
		setupTitleBar();
		setupContent();
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	
	private void loadData(){
		
		// When the config is not loaded every field stays null, so all of the defaults below
		// apply.
		if (getAppInstance().isConfigLoaded()) {
				phone = getAppInstance().getConfigValue(50);
				address = getAppInstance().getConfigValue(51);
				website = getAppInstance().getConfigValue(52);
				appName = getAppInstance().getConfigValue(54);
				introduction = getAppInstance().getConfigValue(55);
				qqGroup = getAppInstance().getConfigValue(81);
				companyCerUrl = getAppInstance().getConfigValue(87);
				
		}
		
		//若未取得此参数，则显示默认值
		
		if (StringUtil.isEmpty(phone)) {
			phone = "400-123-4567";
		}
		if (StringUtil.isEmpty(address)) {
			address = "示例市示例区示例路1号";
		}
		if (StringUtil.isEmpty(website)) {
			website = "www.company.example";
		}
		if (StringUtil.isEmpty(appName)) {
			appName = "示例金融";
		}
		if (StringUtil.isEmpty(introduction)) {
			introduction = "示例金融成立于2014年12月，注册资金5000万元。公司以改善普通大众理财习惯为己任，以丰富普通大众理财渠道及保障投资人债权权益为企业核心价值观，旨在通过互联网技术和严格的风险控制管理技术为广大投资者带来更高、更稳健的投资收益。让普惠金融惠及更多的人民群众，实现金融民主化的目标。";
		}
		
		if (StringUtil.isEmpty(qqGroup)) {
			qqGroup = "123456789";
		}
		if (StringUtil.isEmpty(companyCerUrl)) {
			companyCerUrl = "https://deposit.company.example/page/regular";
		}
		
		
		// This runs after the defaults, so it applies to both the config value and the fallback,
		// and the result is passed unchanged to WebViewActivity under the "url" extra.
		companyCerUrl += "?type=company_cer";
		
		return;
	}

	private void bindViews(){
		titleBar = (TitleView) findViewById(R.id.abouttitle);
		titleText = (TextView) findViewById(R.id.title);
		contentText = (TextView) findViewById(R.id.aboutcontent);
		phoneText = (TextView) findViewById(R.id.abouttele_num);
		addressText = (TextView) findViewById(R.id.aboutaddress);
		websiteText = (TextView) findViewById(R.id.aboutsite);
		qqGroupText = (TextView) findViewById(R.id.qqgroup);
		companyNameText = (TextView) findViewById(R.id.aboutcompany_name);
	}
	
	private void setupContent(){
		
		//设置文本内容
		titleText.setText(appName);   //公司名称
		contentText.setText(introduction);   //公司介绍
		phoneText.setText(phone);   //公司电话
		// setFlags replaces all paint flags, so antialiasing is turned back on in the next line.
		phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);   //设置下划线
		phoneText.getPaint().setAntiAlias(true);  //开启抗锯齿
		addressText.setText(address);  //公司地址
		websiteText.setText(website);   //公司网址
		websiteText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		websiteText.getPaint().setAntiAlias(true); 
		qqGroupText.setText(qqGroup);  //公司qq群
		
		//公司资质
		companyNameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		companyNameText.getPaint().setAntiAlias(true); 
		
		
		phoneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes hyphens and stores the result back in the field, so "400-123-4567"
				// becomes "4001234567". ACTION_CALL places the call directly instead of only
				// opening the dialer.
				phone=phone.replaceAll("-", "").trim().toString(); 
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phone));
				startActivity(intent);
			}
		});
		
		websiteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scheme and trailing slash are added here, so the website value must be a
				// bare host with no scheme.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://"+website+"/"));
				startActivity(intent);
			}
		});
		
		companyNameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutKoudaiActivity.this,WebViewActivity.class);
				intent.putExtra("url", companyCerUrl);
				startActivity(intent);
			}
		});

	}

	
	/**
	 * Finishing the activity from the left button returns to whatever screen started it.
	 */
	private void setupTitleBar(){
		titleBar.setTitle(R.string.more_about_koudai);
		titleBar.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setLeftImageButton(R.drawable.back);
		titleBar.setLeftTextButton("返回");
	}
}
