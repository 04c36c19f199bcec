/*
 * Shows the user's bound bank cards and lets them pick a new main card. On creation it resolves
 * two endpoint URLs, from global config or fixed fallbacks, requests the card list, and switches
 * between loading, error and card panels. The cards response puts the current default card in the
 * header and every other card in the list. Tapping a list row posts that card's id to the
 * main-card endpoint, and a success code closes the screen. The bankCards list is shared by the
 * adapter and the click handler, so a row position indexes it directly.
 */
package com.solvino.koudailicai.view.selfcenter.bankcard;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.ChangeMainCardAdapter;
import com.solvino.koudailicai.domain.BankCardBindInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.android.volley.Response;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMainCradActivity extends BaseActivity{
	
	/************************* VIEWS ********************************/
	/**标题栏 */
	private TitleView titleView;
	/**
	 * Error panel and its two text views, shown by showNetworkError in place of the card panel.
	 */
	private RelativeLayout networkLayout;
	private TextView networkLoadView;
	private TextView networkTextView;
	/**
	 * Loading panel, visible from initViews until the first cards response is handled.
	 */
	private LinearLayout progressView;
	/**
	 * Holds the default-card header and the list of the other cards.
	 */
	private RelativeLayout cardLayout;
	private ListView cardListView;
	private TextView mainCardLabel, bankNameView, lastNumberView;
	/**主卡银行图标 */
	private KDLCImageView bankIconView;
	
	
	/************************* VALURS ********************************/
	private ChangeMainCardAdapter cardAdapter;
	/**
	 * Holds only the non-default cards, in response order. The same instance is handed to the
	 * adapter, so a clicked row position is also an index into this list.
	 */
	private List<BankCardBindInfo> bankCards = new ArrayList<BankCardBindInfo>();
	/**
	 * Endpoints for the card list and for switching the main card, both set in loadData before any
	 * request is sent.
	 */
	private String cardsUrl;
	private String mainCardUrl;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_main_crad);
		
		// The card request starts before the views are looked up, so the cards listener depends on
		// initViews having run by the time a response is delivered.
		loadData();
		initTitle();
		initViews();
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);		
	}
	
	private void initTitle(){
		titleView = (TitleView) findViewById(R.id.changecard_title);
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setTitle("更换主卡");
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initViews(){
		mainCardLabel = (TextView) findViewById(R.id.tv_mainCard);
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mainCardLabel.getLayoutParams();
		cardLayout = (RelativeLayout) findViewById(R.id.rl_change_card);
		networkLayout = (RelativeLayout) findViewById(R.id.changecardnetlayout);
		networkLoadView = (TextView) findViewById(R.id.networkload);
		networkTextView = (TextView) findViewById(R.id.networktext);
		progressView = (LinearLayout) findViewById(R.id.changeprogressView);
		cardListView = (ListView) findViewById(R.id.main_card_list);
		bankIconView = (KDLCImageView) findViewById(R.id.iv_bank);
		bankNameView = (TextView) findViewById(R.id.bank_name);
		lastNumberView = (TextView) findViewById(R.id.last_number);
		
		cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Shows a blocking dialog and queues a message on the inherited handler, delayed
				// by 40000 ms (40 seconds), before sending the request; changeListener dismisses
				// the dialog when the response arrives.
				progressDialog = DialogUtils.showLoadingDialog(ChangeMainCradActivity.this, "正在更换");
				handler.sendEmptyMessageDelayed(messageWhat, 40000L);
				HttpParams httpParams = new HttpParams();
				// Example: if the response holds A (default), B and C, bankCards is [B, C], so
				// tapping row 1 sends C's id.
				httpParams.add("id", bankCards.get(position).getId());
				requestData(mainCardUrl, httpParams, changeListener);
			}
		});
		
		// Starts in the loading state; the cards listener later switches to the list or the error
		// panel.
		showLoading();
	}
	
	/******************************载入数据*********************************/
	private void loadData(){
		// Config values are read only when the global config is ready; otherwise both URLs stay
		// unset and the fixed addresses below are used.
		if(getGlobalConfig().isConfigReady()){
			cardsUrl = getGlobalConfig().getGlobalConfigValue(65);
			mainCardUrl = getGlobalConfig().getGlobalConfigValue(205);
		}
		if(StringUtil.isEmpty(cardsUrl)){
			cardsUrl = "https://deposit.wallet.example/user/cards";
		}
		if(StringUtil.isEmpty(mainCardUrl)){
			mainCardUrl = "https://deposit.wallet.example/user/main-card";
		}
		requestData(cardsUrl, cardsListener);
	}
	
	/******************************网络系列*********************************/
	/**
	 * 数据显示错误
	 */
	private void showNetworkError(boolean hasConnected){
		// After each of these three helpers exactly one panel is visible; here hasConnected only
		// picks the message text.
		cardLayout.setVisibility(View.GONE);
		networkLayout.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
		// This file only ever passes true, from a JSON parse failure or a server error code.
		networkTextView.setText(hasConnected ? "网络出错" : "网络未连接");
	}
	
	/**
	 * 数据正常显示
	 */
	private void showCardList(){
		progressView.setVisibility(View.GONE);
		cardLayout.setVisibility(View.VISIBLE);
		networkLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 正在加载中
	 */
	private void showLoading(){
		networkLayout.setVisibility(View.GONE);
		cardLayout.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
	}
	
	/**可更换主卡列表*/
	private Response.Listener<JSONObject> cardsListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject data) {
			parseCards(data);
		}

		private void parseCards(JSONObject data) {
			try {
				// Cleared first, so a repeated response replaces the list instead of appending to
				// it.
				bankCards.clear();
				if (data.getInt("code") == 0) {
					JSONArray cardsJson = data.getJSONArray("cards");
					for(int i = 0; i < cardsJson.length(); i++) {
						JSONObject cardJson = cardsJson.getJSONObject(i);
						BankCardBindInfo cardInfo = new BankCardBindInfo();
						// The get* calls throw JSONException when a key is missing, which aborts
						// the whole parse and shows the error panel; the opt* calls fall back to
						// an empty string or 0. For example, a card without card_no still loads,
						// but one without bank_name does not.
						cardInfo.setId(cardJson.getString("id"));
						cardInfo.setBank_id(cardJson.getString("bank_id"));
						cardInfo.setBank_name(cardJson.getString("bank_name"));
						cardInfo.setCard_no(cardJson.optString("card_no"));
						cardInfo.setThird_platform(cardJson.getString("third_platform"));
						cardInfo.setTail_number(cardJson.getString("tail_number"));
						cardInfo.setBrabank_id(cardJson.getString("brabank_id"));
						cardInfo.setBrabank_name(cardJson.getString("brabank_name"));
						cardInfo.setCity_id(cardJson.getString("city_id"));
						cardInfo.setCity_name(cardJson.getString("city_name"));
						cardInfo.setDefault_card(cardJson.getInt("default_card"));
						cardInfo.setNeed_city(cardJson.getString("need_city"));
						cardInfo.setProvince_id(cardJson.getString("province_id"));
						cardInfo.setProvince_name(cardJson.getString("province_name"));
						cardInfo.setArrive_date(cardJson.getString("arrive_date"));
						cardInfo.setMaintain_time(cardJson.getString("maintain_time"));
						cardInfo.setWithdraw_money(cardJson.getLong("withdraw_money"));
						cardInfo.setPay_limit_tip(cardJson.optString("pay_limit_tip"));
						cardInfo.setIs_unbind(cardJson.optInt("is_unbind"));
						cardInfo.setUnbind_tips(cardJson.optString("unbind_tips"));
						cardInfo.setNew_status(cardJson.optInt("new_status"));
						cardInfo.setNew_dml(cardJson.optInt("new_dml"));
						cardInfo.setNew_dtl(cardJson.optInt("new_dtl"));
						cardInfo.setNew_sml(cardJson.optInt("new_sml"));
						cardInfo.setNew_pay_limit_tip(cardJson.optString("new_pay_limit_tip"));
						cardInfo.setNew_platform(cardJson.optInt("new_platform"));
						cardInfo.setCard_status(cardJson.optInt("card_status"));
						cardInfo.setBind_phone(cardJson.optString("bind_phone"));
						
						// the default card is shown in the header, the others go to the list
						if(cardInfo.getDefault_card() == 1){
							// A bank id with no local logo maps to the generic logo. Only in that
							// case is the card's icon URL tried, and the generic drawable is used
							// when that URL is empty.
							if(StringUtil.getBankLogo(cardInfo.getBank_id()) == R.drawable.logo_default_bank){
								if(!StringUtil.isEmpty(cardInfo.getIcon())){
									KDLCApplication.getImageLoader().displayImage(ChangeMainCradActivity.this, new ImageOptions.Builder().setUrl(cardInfo.getIcon()).setImageView(bankIconView).build());
								}else{
									bankIconView.setImageSrc(R.drawable.logo_default_bank);
								}
							}else{
								bankIconView.setImageSrc(StringUtil.getBankLogo(cardInfo.getBank_id()));
							}
							bankNameView.setText(cardInfo.getBank_name());
							lastNumberView.setText("尾号"+cardInfo.getTail_number());
						}else{
							bankCards.add(cardInfo);
						}
					}
					// A new adapter is built on each successful response and wraps the shared
					// bankCards list.
					cardAdapter = new ChangeMainCardAdapter(bankCards, ChangeMainCradActivity.this);
					cardListView.setAdapter(cardAdapter);
					showCardList();
				}else if(data.getInt("code") == -2){
					progressDialog = DialogUtils.showDefaultLoadingDialog(ChangeMainCradActivity.this);
				}else {
					// Any other code shows the error panel plus the server's message in a dialog.
					// getString throws here if message is absent, and that case lands in the
					// catch.
					showNetworkError(true);
					DialogUtils
							.showMessageDialog(ChangeMainCradActivity.this, data.getString("message"));
				}
			} catch (JSONException e) {
				showNetworkError(true);
			}
		}
	};
	
	/**更换主卡监听*/
	private Response.Listener<JSONObject> changeListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject data) {
			onChangeResult(data);
		}

		private void onChangeResult(JSONObject data) {
			// The dialog is dismissed before parsing, so it closes even when the response cannot
			// be read.
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			try {
				// Code 0 shows a toast and closes the screen. Any other code keeps the list open
				// and shows the message; optString gives empty text instead of an exception when
				// the message is missing.
				if(data.getInt("code") == 0){
					DialogUtils.showShortToast(context, "更换成功");
					finish();
				}else {
					DialogUtils.showMessageDialog(ChangeMainCradActivity.this, data.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	
}
