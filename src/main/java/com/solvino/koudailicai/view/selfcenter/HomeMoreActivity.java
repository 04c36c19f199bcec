/*
 * Shows a grid of feature icons passed in through the "icon" extra and opens the matching screen
 * when one is tapped. onCreate resolves the community address, sets up the title bar, and binds a
 * HomeEightIconAdapter over the icon list. A tap parses the icon's id as an int and passes it to
 * openFeature, which maps it to an activity. With no icons, the first three grid positions open
 * fixed default screens instead.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.HomeEightIconAdapter;
import com.solvino.koudailicai.domain.HomeEightIconInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.CommunityActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.more.ActiveCenterActivity;
import com.solvino.koudailicai.view.more.NoticeCenterActivity;
import com.solvino.koudailicai.view.more.ServiceCenterActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.AccountRemainNewActivity;
import com.solvino.koudailicai.view.shake.ShakeActivity;
import com.solvino.module.userhall.member.MyMemberActivty;

import java.util.ArrayList;

public class HomeMoreActivity extends BaseActivity {
	private TitleView titleView;
	private GridView gridView;
	private ArrayList<HomeEightIconInfo> iconList;
	/**
	 * Resolved once in onCreate by loadCommunityUrl and read when the community feature, id 2, is
	 * opened.
	 */
	private String communityUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_more);
		SystemBarTintAdjustManager.getInstance().setActivity(HomeMoreActivity.this)
				.setStatusBar(R.color.global_red_color, true);
		loadCommunityUrl();
		titleView = (TitleView) findViewById(R.id.title_home_more);
		titleView.setTitle("掌上钱包");
		titleView.showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		gridView = (GridView) findViewById(R.id.home_more_grid);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter and the click handler share this list, so a tapped position indexes straight
		// into it.
		iconList = (ArrayList<HomeEightIconInfo>) getIntent().getSerializableExtra("icon");
		HomeEightIconAdapter adapter = new HomeEightIconAdapter(this, iconList);
		adapter.upDateAdapter(2);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			// One intent field is reused across taps in the default branch; each matching position
			// overwrites it before starting the activity.
			private Intent intent;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Icon ids arrive as strings and must parse as integers; for example, an icon
				// whose id is "6" opens NoticeCenterActivity.
				if(iconList.size()>0){
					openFeature(Integer.parseInt(iconList.get(position).getId()));
				}else{   // 没有图标数据时使用默认入口
					// Positions 0, 1 and 2 are checked separately, and any other position starts
					// nothing.
					if (position == 0) {
					//服务中心
						intent = new Intent(HomeMoreActivity.this,
								ServiceCenterActivity.class);
						intent.putExtra("NoticeIndex", 1);
						startActivity(intent);
					}
			
					if (position == 1) {
						//我的好友
						intent = new Intent(HomeMoreActivity.this, MyInvitationsActivity.class);
						StringUtil.startActivityWithAnim(HomeMoreActivity.this, intent);
					}
					if (position == 2) {
						//我的会员
						intent = new Intent(HomeMoreActivity.this, MyMemberActivty.class);
						StringUtil.startActivityWithAnim(HomeMoreActivity.this, intent);
					}
				}
			
			}
		});

	}
	
	private void loadCommunityUrl() {
		// Config key 154 is read only when the app config is ready; a missing or empty value falls
		// back to the fixed forum address.
		if (KDLCApplication.instance.isConfigReady()) {
			communityUrl = KDLCApplication.instance.getGlobalConfigValue(154);
		}

		if (StringUtil.isEmpty(communityUrl)) {
			communityUrl = "https://deposit.wallet.example/page/community-bbs";
		}

	}
	
	/**
	 * Ids 1 to 8, 10 and 11 each start one screen. Id 8 opens the service center with NoticeIndex
	 * 1, the same target as grid position 0 in the default branch. Any other id, 9 included, only
	 * shows a toast.
	 */
	public void openFeature(int resId) {
		switch (resId) {
		case 1: // 摇一摇
			Intent beginShakeIntent = new Intent();
			beginShakeIntent.setClass(HomeMoreActivity.this, ShakeActivity.class);
			startActivity(beginShakeIntent);
			break;
		case 2: // 社区
			Intent commIntent = new Intent();
			commIntent.setClass(HomeMoreActivity.this, CommunityActivity.class);
			commIntent.putExtra("url", communityUrl);
			commIntent.putExtra("title", "掌上论坛");
			startActivity(commIntent);
			break;
		case 3: // 报销申请
			Intent reimIntent = new Intent();
			reimIntent.setClass(HomeMoreActivity.this, ReimbursementListActivity.class);
			startActivity(reimIntent);
			break;
		case 4: // 积分商城
			Intent integrIntent = new Intent();
			String integralMallUrl = null;
			// Unlike the community address, the mall address is resolved on each tap: from config
			// key 271 when the config is ready, otherwise the fixed page.
			if (KDLCApplication.instance.isConfigReady()) {
				integralMallUrl = KDLCApplication.instance.getGlobalConfigValue(271);
			}
			if (StringUtil.isEmpty(integralMallUrl)) {
				integralMallUrl = "http://h5.wallet.example/intergration/index.html";
			}
			integrIntent.setClass(HomeMoreActivity.this, WebViewActivity.class);
			integrIntent.putExtra("title", "积分商城");
			integrIntent.putExtra("url", integralMallUrl);
			startActivity(integrIntent);
			break;
		case 5: // 中心活动
			Intent activeIntent = new Intent();
			activeIntent.setClass(HomeMoreActivity.this, ActiveCenterActivity.class);
			startActivity(activeIntent);
			break;
		case 6: // 平台公告
			Intent noticeintent = new Intent(HomeMoreActivity.this, NoticeCenterActivity.class);
			noticeintent.putExtra("NoticeIndex", 1);
			startActivity(noticeintent);
			break;
		case 7: // 账户余额
			startActivity(new Intent(HomeMoreActivity.this,AccountRemainNewActivity.class));
			break;
			
		case 8: 
			Intent serviceintent = new Intent(HomeMoreActivity.this, ServiceCenterActivity.class);
			serviceintent.putExtra("NoticeIndex", 1);
			startActivity(serviceintent);
			break;
		case 10:

			// Ids 10 and 11 start through StringUtil.startActivityWithAnim, as default grid
			// positions 1 and 2 do, while the other cases call startActivity directly.
			Intent invitationsIntent = new Intent(this, MyInvitationsActivity.class);
			StringUtil.startActivityWithAnim(this, invitationsIntent);
			break;
		case 11:
			Intent myMemberIntent = new Intent(this, MyMemberActivty.class);
			StringUtil.startActivityWithAnim(this, myMemberIntent);
			break;
		default:
			DialogUtils.showBriefToast(context, "网络错误,请稍后重试");
			break;
		}
	}
	
	
}
