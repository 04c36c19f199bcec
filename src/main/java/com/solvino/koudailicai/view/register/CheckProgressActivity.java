/*
 * Shows the server's progress report for a phone-number change and lets the user cancel it; the
 * "from" extra picks between the bank-reserved phone and the account phone. onCreate builds the
 * title bar and views, then loadProgress sends the progress request. handleProgressResponse parses
 * the reply into progressInfos, colours up to four rings and their connecting bars, and fills in
 * titles and instructions. It then posts to handler, which sizes the bars once layout has run. The
 * title bar's cancel button asks for confirmation and sends a cancel request, and
 * handleCancelResponse closes the screen on success.
 */
package com.solvino.koudailicai.view.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.CheckPhoneProgressInfos;
import com.solvino.koudailicai.domain.LoginMoreuserInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.TextLinkHelper;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.database.OrmManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换口袋账号和银行预留手机号项目
 * 
 */
public class CheckProgressActivity extends BaseActivity {
	/**
	 * Loading panel; showLoadingView, showProgressContent and showNetworkError each leave exactly
	 * one of this, contentLayout and accountCardNetLayout visible.
	 */
	private LinearLayout progressView;
	/**
	 * Step rows; their measured heights set the length of the bar between neighbouring rings.
	 */
	private RelativeLayout bigOneLayout;
	private RelativeLayout bigTwoLayout;
	private RelativeLayout bigThreeLayout;
	private RelativeLayout bigFourLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout accountCardNetLayout;
	private ImageView oneRing;
	private ImageView twoRing;
	private ImageView threeRing;
	private ImageView fourRing;
	/**
	 * Connector bars: oneBar joins rings one and two, twoBar joins two and three, threeBar joins
	 * three and four.
	 */
	private TextView oneBar;
	private TextView twoBar;
	private TextView threeBar;
	private TitleView titleView;
	private TextView titleOne;
	private TextView titleTwo;
	private TextView titleThree;
	private TextView titleFour;
	private TextView contentOne;
	private TextView contentTwo;
	private TextView contentThree;
	private TextView contentFour;
	private TextView reloadButton;
	private TextView networkText;
	
	private String username;
	private String fromPage;
	private String cancelUrl;
	private String progressUrl;
	private int screenHeight;
	private int screenWidth;
	/**
	 * Filled by handleProgressResponse and read by position, so index 0 is the first step shown.
	 */
	private List<CheckPhoneProgressInfos> progressInfos = new ArrayList<CheckPhoneProgressInfos>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_progress);
		// Both values must already be stored as decimal strings, or parseInt throws before the
		// screen is built.
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
		screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
		// The title bar must exist before loadProgress sets its title, and the views must be found
		// before showLoadingView toggles them.
		setupTitleBar();
		findViews();
		loadProgress();
		SystemBarTintAdjustManager.getInstance()
				.setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * Also run by the reload button, so the extras and URLs are read again on every attempt.
	 */
	private void loadProgress() {
		username = getIntent().getStringExtra("username");
		fromPage = getIntent().getStringExtra("from");
		if(getUrlConfig().isReady()){
			progressUrl = getUrlConfig().getUrl(184);
			cancelUrl = getUrlConfig().getUrl(212);
		}
        // Falls back to a fixed address when the URL config is not ready or returns an empty
        // value.
        if (StringUtil.isEmpty(progressUrl)) {
        	progressUrl = "https://api.example/user/get-change-process";
		}
        if (StringUtil.isEmpty(cancelUrl)) {
        	cancelUrl = "https://api.example/user/cancel-change-phone";
		}
		String requestUrl;
		// Any "from" value other than "bank", including a missing extra, is treated as the
		// account-phone change.
		if("bank".equals(fromPage)){                    //更新银行预留手机号请求地址参数为1
			requestUrl = progressUrl + "?change_type=1";
			titleView.setTitle("更换银行预留手机号进度");
		}else{                                          //更新口袋账号手机号请求地址参数为0
			requestUrl = progressUrl + "?change_type=0";
			titleView.setTitle("更换口袋账号进度");
		}
		// The loading panel is shown right after sending. Volley later delivers either the
		// progress listener or the error callback on the main thread, and the error callback swaps
		// to the network-error panel.
		sendRequest(requestUrl, null, progressListener, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showNetworkError(true);
						
					}
				});
		showLoadingView();
	}

	private void findViews() {
		oneRing = (ImageView) findViewById(R.id.one_ring);
		twoRing = (ImageView) findViewById(R.id.two_ring);
		threeRing = (ImageView) findViewById(R.id.three_ring);
		fourRing = (ImageView) findViewById(R.id.four_ring);

		bigOneLayout = (RelativeLayout) findViewById(R.id.rl_bigone);
		bigTwoLayout = (RelativeLayout) findViewById(R.id.rl_bigtwo);
		bigThreeLayout = (RelativeLayout) findViewById(R.id.rl_bigthree);
		bigFourLayout = (RelativeLayout) findViewById(R.id.rl_bigfour);

		oneBar = (TextView) findViewById(R.id.one_bar);
		twoBar = (TextView) findViewById(R.id.two_bar);
		threeBar = (TextView) findViewById(R.id.three_bar);

		titleOne = (TextView) findViewById(R.id.title_one);
		titleTwo = (TextView) findViewById(R.id.title_two);
		titleThree = (TextView) findViewById(R.id.title_three);
		titleFour = (TextView) findViewById(R.id.title_four);

		contentOne = (TextView) findViewById(R.id.content_one);
		contentTwo = (TextView) findViewById(R.id.content_two);
		contentThree = (TextView) findViewById(R.id.content_three);
		contentFour = (TextView) findViewById(R.id.content_four);

		contentLayout = (RelativeLayout) findViewById(R.id.rl_zong);
		accountCardNetLayout = (RelativeLayout) findViewById(R.id.account_cardnetlayout);
		reloadButton = (TextView) findViewById(R.id.networkload);
		// Retries the whole fetch after a network error.
		reloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadProgress();
			}
		});
		networkText = (TextView) findViewById(R.id.networktext);
		progressView = (LinearLayout) findViewById(R.id.account_progressView);
	}

	private void setupTitleBar() {
		titleView = (TitleView) findViewById(R.id.title_checkprogress);
		titleView.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.setRightTextButton("取消");
		// The right button starts the cancel flow: a confirmation dialog, then the cancel request.
		titleView.showRightButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog = DialogUtils.showFlaggedDialog(CheckProgressActivity.this, true,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								HttpParams cancelParams = new HttpParams();
								// The cancel type mirrors change_type in loadProgress: "1" for the
								// bank phone, "0" otherwise.
								if("bank".equals(fromPage)){         //更新银行预留手机号参数为1
									cancelParams.add("type", "1");
								}else{
									cancelParams.add("type", "0");       //更新口袋账号参数为0
								}
								// loadingDialog still holds the confirmation dialog here; it is
								// dismissed before the field is reused for the loading dialog, so
								// handleCancelResponse closes the right one.
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								loadingDialog = DialogUtils.showLoadingDialog(CheckProgressActivity.this, "正在取消");
								
								// The timeout message is queued before the request goes out.
								timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, 35000L);
								sendSimpleRequest(cancelUrl, cancelParams, cancelListener);
							}
						}, "您确定取消更换吗");
			}
		});
	}

	/**
	 * The flag only picks the message text; this file passes true at every call.
	 */
	private void showNetworkError(boolean errorCode){
		contentLayout.setVisibility(View.GONE);
		accountCardNetLayout.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
		if(errorCode){
			networkText.setText("网络出错");
		}else{
			networkText.setText("网络未连接");
		}
	}
	private void showProgressContent(){
		progressView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		accountCardNetLayout.setVisibility(View.GONE);
	}
	private void showLoadingView(){
		accountCardNetLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
	}
	private Response.Listener<JSONObject> cancelListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			handleCancelResponse(jsonObject);
		}

	};

	/**
	 * Code 0 shows a toast and closes the screen; any other code shows the server's message and
	 * keeps the screen open. A reply with no "code" throws, and the exception is only printed.
	 */
	private void handleCancelResponse(JSONObject response) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog.cancel();
		}
		try {
			if (response.getInt("code") == 0) {
				DialogUtils.showShortToast(context, "取消成功");
				finish();
			} else {
				DialogUtils.showMessageDialog(CheckProgressActivity.this, response.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Response.Listener<JSONObject> progressListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			handleProgressResponse(jsonObject);
		}

	};

	/**
	 * Expects code 0 with a "list" of at least three steps; a fourth step is optional. Result 1
	 * means the change is finished. Any other result draws the progress view.
	 */
	private void handleProgressResponse(JSONObject response) {
		try {
			if (response.getInt("code") == 0) {
				JSONArray jsonArray = response.getJSONArray("list");
				for(int i=0;i<jsonArray.length();i++){
					CheckPhoneProgressInfos infos = new CheckPhoneProgressInfos();
					infos.setInstructions(jsonArray.getJSONObject(i).optString("instructions"));
					infos.setProcess_tag(jsonArray.getJSONObject(i).optString("process_tag"));
					infos.setTitle(jsonArray.getJSONObject(i).optString("title"));
					infos.setUrl(jsonArray.getJSONObject(i).optString("url"));
					progressInfos.add(infos);
				}
				// The old username preference is read for the delete before it is overwritten with
				// the intent's username, so this order matters.
				if(response.optInt("result")==1){       //更换手机号成功，跳出popup
					KDLCApplication.instance.setPreference("isLogin", "0");
					OrmManager.deleteWhere(LoginMoreuserInfo.class, "userName="+KDLCApplication.instance.getPreference("username"));
					KDLCApplication.instance.setPreference("username", username);
					// Tapping the dialog opens RegisterPhoneActivity so the user can log in again
					// with the new number.
					DialogUtils.showListenerDialog(CheckProgressActivity.this, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CheckProgressActivity.this,RegisterPhoneActivity.class);
							startActivity(intent);
						}
					}, "恭喜您更换手机号成功,请重新登录");
				}else{
					// Result 2 removes the cancel button while still drawing the steps.
					if(response.optInt("result")==2){
						titleView.hiddenRightButton();
					}
					//第一个圈的状态
					if("1".equals(progressInfos.get(0).getProcess_tag())){
						oneRing.setImageResource(R.drawable.check_progress_blue);
					}else if("2".equals(progressInfos.get(0).getProcess_tag())){
						oneRing.setImageResource(R.drawable.check_progress_red);
					}else{
						oneRing.setImageResource(R.drawable.check_progress_gray);
					}
					//第二个圈的状态
					if("1".equals(progressInfos.get(1).getProcess_tag())){
						twoRing.setImageResource(R.drawable.check_progress_blue);
						oneBar.setBackgroundResource(R.drawable.progress_bar_blue_back);
					}else if("2".equals(progressInfos.get(1).getProcess_tag())){
						twoRing.setImageResource(R.drawable.check_progress_red);
						oneBar.setBackgroundResource(R.drawable.progress_bar_red_back);
					}else{
						twoRing.setImageResource(R.drawable.check_progress_gray);
						oneBar.setBackgroundResource(R.drawable.progress_bar_grey_back);
					}
					//第三个圈的状态
					if("1".equals(progressInfos.get(2).getProcess_tag())){
						threeRing.setImageResource(R.drawable.check_progress_blue);
						twoBar.setBackgroundResource(R.drawable.progress_bar_blue_back);
					}else if("2".equals(progressInfos.get(2).getProcess_tag())){
						threeRing.setImageResource(R.drawable.check_progress_red);
						twoBar.setBackgroundResource(R.drawable.progress_bar_red_back);
					}else{
						threeRing.setImageResource(R.drawable.check_progress_gray);
						twoBar.setBackgroundResource(R.drawable.progress_bar_grey_back);
					}
					// A fourth step tagged "1" or "2" also hides the cancel button.
					if(progressInfos.size()>=4){
						//第四个圈的状态
						if("1".equals(progressInfos.get(3).getProcess_tag())){
							fourRing.setImageResource(R.drawable.check_progress_blue);
							threeBar.setBackgroundResource(R.drawable.progress_bar_blue_back);
							titleView.hiddenRightButton();
						}else if("2".equals(progressInfos.get(3).getProcess_tag())){
							fourRing.setImageResource(R.drawable.check_progress_red);
							threeBar.setBackgroundResource(R.drawable.progress_bar_red_back);
							titleView.hiddenRightButton();
						}else{
							fourRing.setImageResource(R.drawable.check_progress_gray);
							threeBar.setBackgroundResource(R.drawable.progress_bar_grey_back);
						}
					}
					// Instructions go to contentOne through contentFour by index; steps past the
					// fourth are ignored. Text containing "<p>" becomes a clickable span;
					// otherwise it is set as plain text.
					for (int i=0;i<progressInfos.size();i++) {
						String instructions=progressInfos.get(i).getInstructions();						
						if(!StringUtil.isEmpty(instructions)
								&&instructions.contains("<p>")){
							// Takes the text between the first '>' and the last '<', for example
							// "<p>See help</p>" gives "See help", which becomes the linked part.
							String anchor_text =instructions.substring(instructions.indexOf(">") + 1, instructions.lastIndexOf("<"));
							if(i==0){
								contentOne.setMovementMethod(LinkMovementMethod.getInstance());
								// The first step gets no URL, while steps two to four pass their
								// own.
								TextLinkHelper textLinkHelper =new TextLinkHelper(this, stripParagraphTags(instructions), anchor_text, 0xfffb5353, null).build();
					    		contentOne.setText(textLinkHelper.getSpannable());
							}
							if(i==1){
								contentTwo.setMovementMethod(LinkMovementMethod.getInstance());
								TextLinkHelper textLinkHelper =new TextLinkHelper(this, stripParagraphTags(instructions), anchor_text, 0xfffb5353, progressInfos.get(1).getUrl()).build();
					    		contentTwo.setText(textLinkHelper.getSpannable());
							}
							if(i==2){
								contentThree.setMovementMethod(LinkMovementMethod.getInstance());
								TextLinkHelper textLinkHelper =new TextLinkHelper(this, stripParagraphTags(instructions), anchor_text, 0xfffb5353, progressInfos.get(2).getUrl()).build();
					    		contentThree.setText(textLinkHelper.getSpannable());
							}
							if(i==3){
								contentFour.setMovementMethod(LinkMovementMethod.getInstance());
								TextLinkHelper textLinkHelper =new TextLinkHelper(this, stripParagraphTags(instructions), anchor_text, 0xfffb5353, progressInfos.get(3).getUrl()).build();
					    		contentFour.setText(textLinkHelper.getSpannable());
							}
						}else {
							if(i==0){
								contentOne.setText(instructions);		
							}
							if(i==1){
								
								contentTwo.setText(instructions);
							}
							if(i==2){
								contentThree.setText(instructions);
							}
							if(i==3){
								contentFour.setText(instructions);
							}
						}
					}
					titleOne.setText(progressInfos.get(0).getTitle());
					titleTwo.setText(progressInfos.get(1).getTitle());
					titleThree.setText(progressInfos.get(2).getTitle());
					// The fourth ring and row are shown only when the server sent a fourth step,
					// and are hidden otherwise.
					if(progressInfos.size()>=4){
						fourRing.setVisibility(View.VISIBLE);
						bigFourLayout.setVisibility(View.VISIBLE);
						titleFour.setText(progressInfos.get(3).getTitle());
					}else{
						fourRing.setVisibility(View.GONE);
						bigFourLayout.setVisibility(View.GONE);
					}
					showProgressContent();
 					// Waits 10 ms so the panel just made visible has been laid out. Before layout,
 					// getHeight and getLocationInWindow report zero and the bars would collapse.
 					handler.sendEmptyMessageDelayed(1, 10L);
				}
			} else {
				// getString throws when "message" is absent. The exception then skips the error
				// view below, which the catch shows instead.
				DialogUtils.showMessageDialog(CheckProgressActivity.this, response.getString("message"));
				showNetworkError(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showNetworkError(true);
		}
	}
	/**
	 * Handles message 1 only: for each bar it sets the height from the two rows around it and the
	 * top margin from the ring above it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				RelativeLayout.LayoutParams oneLayoutParams=(RelativeLayout.LayoutParams)oneBar.getLayoutParams();
				oneLayoutParams.height = computeBarHeight(bigOneLayout, bigTwoLayout);
				oneLayoutParams.topMargin = computeTopMargin(oneRing);
				oneBar.setLayoutParams(oneLayoutParams);
				
				RelativeLayout.LayoutParams twoLayoutParams=(RelativeLayout.LayoutParams)twoBar.getLayoutParams();
				twoLayoutParams.height = computeBarHeight(bigTwoLayout, bigThreeLayout);
				twoLayoutParams.topMargin = computeTopMargin(twoRing);
				twoBar.setLayoutParams(twoLayoutParams);
				
				RelativeLayout.LayoutParams threeLayoutParams=(RelativeLayout.LayoutParams)threeBar.getLayoutParams();
				threeLayoutParams.height = computeBarHeight(bigThreeLayout, bigFourLayout);
				threeLayoutParams.topMargin = computeTopMargin(threeRing);
				threeBar.setLayoutParams(threeLayoutParams);
			}
		};
	};
	
	private int computeTopMargin(ImageView ring){	//调节图标的位置
		int[] location = {0,0};
		ring.getLocationInWindow(location);
		// Scales a 50-pixel offset from a 760-pixel reference height. For example, with
		// screenHeight 1520 the offset is 100, so a ring at window y 400 gives a margin of 300.
		return location[1]-screenHeight * 50 / 760;
	}
	private int computeBarHeight(View topView,View bottomView){	  //调节bar的长短
		int top = topView.getHeight();
		int bottom = bottomView.getHeight();
		// For example, with screenHeight 1520 this gives edit 40; rows 200 and 300 tall then give
		// (200+300)/2-40 = 210.
		int edit = screenHeight * 20 / 760;
		return (top+bottom)/2-edit;
	}
	
	/**
	 * Removes each literal "<p>"; all other text, closing tags included, passes through unchanged.
	 */
	public String stripParagraphTags(String src){
		return src.replace("<p>", "");
	}
}
