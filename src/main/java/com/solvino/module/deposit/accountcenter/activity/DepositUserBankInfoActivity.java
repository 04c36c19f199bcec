/*
 * Shows the details of one bound bank card and lets the user unbind it. The bind id, bank name and
 * last four digits come from the intent. onCreate fetches the card detail by bind_id and, on
 * success, fills the limits, the reserved phone and a card background from the parsed bean. The
 * unbind button uses canUnbind from that response: it either confirms and posts an unbind request
 * or shows the server's unbind tips. Progress, error and content layouts are switched so that one
 * of them shows, and tapping the error layout repeats the query.
 */
package com.solvino.module.deposit.accountcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;
import app.http.request.HttpResponse2;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.deposit.bean.DepositAccountBankBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

/***************************************************
 * 描述：银行卡详情
 */
public class DepositUserBankInfoActivity extends BaseActivity {
	//自定义界面
	private LinearLayout progressView;
	private TitleView titleView;
	private RelativeLayout errNetLayout,bankInfoLayout;
	private KDLCImageView bankBgView;
	private TextView bankNameView,bankNumberView,oneChargeView,dayChargeView,mobileView,unbindButton;
	private RelativeLayout mobileLayout;
	
	/**
	 * URLs, intent values and response values; canUnbind and unbindTips stay null until a detail
	 * response has been shown.
	 */
	private String cardDetailUrl,unbindUrl,bankName,bankLast4Num,bindId,bankId,canUnbind,singleLimit,dayLimit,stayPhone,unbindTips;
	/**
	 * Last parsed detail response; setBankBackground reads its icon_bg for banks that have no
	 * bundled drawable.
	 */
	private DepositAccountBankBean bankBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//这个属性表示软件盘会推动布局上移  。
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_deposit_account_center_bank_info);
		
		initUrls();
		
		readIntentExtras();
		
		// initViews must come before queryBankCard, because the query immediately makes
		// progressView visible.
		initViews();
			
		queryBankCard();
		
		initTitle();
		
		bindListeners();
		
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}
	
	/**
	 * Each URL comes from a global config value and falls back to a fixed address when that value
	 * is empty.
	 */
	private void initUrls() {
		cardDetailUrl = KDLCApplication.instance.getGlobalConfigValue(315);
		if (StringUtil.isEmpty(cardDetailUrl)) {
			cardDetailUrl = "https://api.example/deposit/bank-card/card-detail";
		}
		unbindUrl = KDLCApplication.instance.getGlobalConfigValue(316);
		if (StringUtil.isEmpty(unbindUrl)) {
			unbindUrl = "https://api.example/deposit/user/card-unbind";
		}
	}

	private void readIntentExtras() {
		bindId = this.getIntent().getStringExtra("bind_id");
		bankName = this.getIntent().getStringExtra("bank_name");
		bankLast4Num = this.getIntent().getStringExtra("bank_last_4_num");
	}

	/**
	 * Shows the progress view and posts bind_id; cardDetailCallback decides which layout replaces
	 * the progress view.
	 */
	private void queryBankCard() {
		progressView.setVisibility(View.VISIBLE);
		HttpParams params = new HttpParams();
		params.add("bind_id", bindId);
		requestJson(cardDetailUrl, params, cardDetailCallback);
	}
	
	private void initViews() {
		progressView = (LinearLayout) findViewById(R.id.progressView);
		errNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		bankInfoLayout = (RelativeLayout) findViewById(R.id.rl_bank_info_layout);
		bankBgView = (KDLCImageView) findViewById(R.id.kv_bank_info_bg);
		oneChargeView = (TextView) findViewById(R.id.tv_deposit_one_charge);
		dayChargeView = (TextView) findViewById(R.id.tv_deposit_day_charge);
		bankNameView = (TextView) findViewById(R.id.tv_deposit_bank_info_name);
		bankNumberView = (TextView) findViewById(R.id.tv_deposit_bank_info_number);
		mobileView = (TextView) findViewById(R.id.tv_bank_info_mobile);
		unbindButton = (TextView) findViewById(R.id.tv_bank_unbind);
		mobileLayout = (RelativeLayout) findViewById(R.id.rl_bank_mobile);
	}
	
	
	private void initTitle() {
		//初始title
		titleView = (TitleView) findViewById(R.id.deposit_bank_info);
		titleView.setTitle("银行卡详情");
		titleView.showLeftButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");

	}
	
	private void bindListeners() {
		unbindButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// canUnbind is "1" only after a detail response says so; before any successful
				// load it is null, so the tips branch runs.
				if ("1".equals(canUnbind)) {//can_unbind 是否可以解绑
					// The dialog field is shared: it first holds this confirmation dialog, is then
					// replaced by the loading dialog, and unbindCallback dismisses whatever it
					// holds when the request ends.
					dialog = DialogUtils.showLabeledActionDialog(DepositUserBankInfoActivity.this,
							"是否解绑银行卡？",
							"取消",
							"确定",
							new OnClickListener() {
				
								@Override
								public void onClick(View v) {
									EventTracker.onEvent(DepositUserBankInfoActivity.this, "bankaccount_card_unbind");
									if (dialog != null) {
										dialog.dismiss();
									}
									dialog = DialogUtils.showLoadingDialog(DepositUserBankInfoActivity.this, "解绑中...");
									HttpParams params = new HttpParams();
									params.add("channel", "000001");// channel 渠道来源
									params.add("bind_id", bindId);
									requestJson(unbindUrl, params, unbindCallback);
								}
							});
				} else {//不可解绑
					DialogUtils.showMessageDialog(activity, unbindTips);
				}
			}
		});
		
		//网络异常界面, 重新加载数据
		errNetLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-reads the extras and repeats the same detail query that onCreate started.
				readIntentExtras();
				queryBankCard();
			}
		});
	}
	
	/**
	 * On success the cached bind flag is reset, any server message is shown as a toast, and the
	 * screen closes. On failure the loading dialog is dismissed and the screen stays open.
	 */
	private ResponseCallback<HttpResponse2> unbindCallback = new ResponseCallback<HttpResponse2>() {
		@Override
		public void onSuccess(HttpResponse2 response) {
			if (dialog != null) {
				dialog.dismiss();
			}
			
			KDLCApplication.instance.setPreference("deposit_is_bind_card_net", "0");//从新查询是否绑定了银行卡
			
			//成功
			if (!StringUtil.isEmpty(response.getMessage())) {
            	DialogUtils.showShortToast((Context) DepositUserBankInfoActivity.this, response.getMessage());
            }
			finish();
		}

		@Override
		public void onFiltered() {
			Logger.d("=====msg", "调用onViewResume：onViewResume");
		}

		@Override
		public void onFailure(HttpError error) {
			if (dialog != null) {
				dialog.dismiss();
			}
			//提示失败信息
			DialogUtils.showMessageDialog((Activity) DepositUserBankInfoActivity.this, error.getMessage());
            Logger.d("=====msg", "调用error： " + error.toString());
		}
	};
	
	private ResponseCallback<HttpResponse2> cardDetailCallback = new ResponseCallback<HttpResponse2>() {
		@Override
		public void onSuccess(HttpResponse2 response) {
			// Only code "0" switches to the content layout. Any other code only shows the server
			// message and leaves the layouts unchanged. A null bean keeps the content layout empty
			// and shows a toast.
			if ("0".equals(response.getCode())) {
				showContentLayout();
				Logger.d("=====msg", "调用成功： " + response.getData().toString());
				bankBean = JsonUtil.fromJson(response.getData(), DepositAccountBankBean.class);
                if (bankBean != null) {
                	showBankInfo(bankBean);
                } else {
                	ScreenUtil.showToast((Context) DepositUserBankInfoActivity.this, "网络异常,请稍后再试");
                }
            } else {
            	DialogUtils.showMessageDialog((Activity) DepositUserBankInfoActivity.this, response.getMessage());
            }
		}

		@Override
		public void onFiltered() {
			Logger.d("=====msg", "调用onViewResume：onViewResume");
		}

		// Transport failures switch to the error layout, whose click listener retries the query.
		@Override
		public void onFailure(HttpError error) {
			showErrorLayout();//加载出错界面
			DialogUtils.showMessageDialog(DepositUserBankInfoActivity.this, error.getMessage());
            Logger.d("=====msg", "调用error： " + error.toString());
		}
	};
	
	/**
	 * Stores the response fields the unbind button needs, then fills the views. The name and last
	 * four digits come from the intent, not the response; for example, bank_last_4_num "1234"
	 * shows as "**** **** **** 1234".
	 */
	private void showBankInfo(DepositAccountBankBean bankBean) {
		bankId = bankBean.getBank_id();//bank_id 银行卡ID
		canUnbind = bankBean.getCan_unbind();//是否可以解绑(0不可以/1可以)
		singleLimit = bankBean.getScl();
		dayLimit = bankBean.getSdl();
		stayPhone = bankBean.getStay_phone();
		unbindTips = bankBean.getUnbind_tips();
		
		bankNameView.setText(bankName);
		bankNumberView.setText("**** **** **** " + bankLast4Num);
		// Both limits pass through StringUtil.formatAmount and are wrapped as "￥" + amount + "元".
		oneChargeView.setText("￥"+StringUtil.formatAmount(singleLimit)+"元");
		dayChargeView.setText("￥"+StringUtil.formatAmount(dayLimit)+"元");
		// The phone row is hidden when stay_phone is empty and otherwise shows the masked number.
		if (StringUtil.isEmpty(stayPhone)) {
			mobileLayout.setVisibility(View.GONE);
		} else {
			mobileLayout.setVisibility(View.VISIBLE);
			mobileView.setText(StringUtil.maskMobile(stayPhone));
		}
		
		
		
		setBankBackground(bankId);
	}
	
	/**
	 * Picks the card background. An empty id gives the default image, and ids 1 to 17 and 25 map
	 * to bundled drawables. Any other id loads icon_bg through the image loader, with the default
	 * drawable set as the failure image, or uses the default directly when icon_bg is null.
	 */
	private void setBankBackground(String bank_id) {
		if (StringUtil.isEmpty(bank_id)) {
			bankBgView.setImageSrc(R.drawable.icon_bankcard_default_backgroud);
		} else if (bank_id.equals("1")) {// 银行ID， 1工商银行，2农业银行，3光大银行，4邮政银行，5兴业银行 6深发展银行，7建设银行，8招商银行，9中国银行，10浦发银行，11平安银行 12华夏银行,13中信银行,14交通银行,15民生银行，16广发银行，17北京银行
			bankBgView.setImageSrc(R.drawable.redbg_gongshang);
		} else if (bank_id.equals("2")) {
			bankBgView.setImageSrc(R.drawable.greenbg_nonghang);
		} else if (bank_id.equals("3")) {
			bankBgView.setImageSrc(R.drawable.redbg_guangda);
		} else if (bank_id.equals("4")) {
			bankBgView.setImageSrc(R.drawable.greenbg_youzheng);
		} else if (bank_id.equals("5")) {
			bankBgView.setImageSrc(R.drawable.bluebg_xingye);
		} else if (bank_id.equals("6")) {
			bankBgView.setImageSrc(R.drawable.bluebg_shenfa);
		} else if (bank_id.equals("7")) {
			bankBgView.setImageSrc(R.drawable.bluebg_jianhang);
		} else if (bank_id.equals("8")) {
			bankBgView.setImageSrc(R.drawable.redbg_zhaohang);
		} else if (bank_id.equals("9")) {
			bankBgView.setImageSrc(R.drawable.redbg_zhonghang);
		} else if (bank_id.equals("10")) {
			bankBgView.setImageSrc(R.drawable.bluebg_pufa);
		} else if (bank_id.equals("11")) {
			bankBgView.setImageSrc(R.drawable.redbg_pingan);
		} else if (bank_id.equals("12")) {
			bankBgView.setImageSrc(R.drawable.redbg_huaxia);
		} else if (bank_id.equals("13")) {
			bankBgView.setImageSrc(R.drawable.redbg_zhongxin);
		} else if (bank_id.equals("14")) {
			bankBgView.setImageSrc(R.drawable.bluebg_jiaohang);
		} else if (bank_id.equals("15")) {
			bankBgView.setImageSrc(R.drawable.greenbg_mingsheng);
		} else if (bank_id.equals("16")) {
			bankBgView.setImageSrc(R.drawable.redbg_guangfa);
		} else if (bank_id.equals("17")) {
			bankBgView.setImageSrc(R.drawable.red_back_beijing);
		} else if (bank_id.equals("25")) {
			bankBgView.setImageSrc(R.drawable.backg_bj_nongshang);
		} else {
			// Reads the bankBean field rather than a parameter; cardDetailCallback assigns
			// bankBean before calling showBankInfo, so it is non-null here.
			if(bankBean.getIcon_bg()!=null){
				KDLCApplication.getDatabase().load(
						this,
						new ImageOptions.Builder().setUrl(bankBean.getIcon_bg())
								.setImageView(bankBgView)
								.build());
				bankBgView.setFailureImageId(R.drawable.icon_bankcard_default_backgroud);
			}else{
				bankBgView.setImageSrc(R.drawable.icon_bankcard_default_backgroud);
			}
		}
	}
	
	//显示网络异常界面
	private void showErrorLayout() {
		// This helper and showContentLayout each leave one of the progress, error and content
		// layouts visible and hide the other two.
		progressView.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.VISIBLE);
		bankInfoLayout.setVisibility(View.GONE);
	}
	
	//显示正常的内容界面
	private void showContentLayout() {
		progressView.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.GONE);
		bankInfoLayout.setVisibility(View.VISIBLE);
	}
	
}
