/*
 * Hosts one inflated holdings layout: a pie chart plus rows of labels, percentages and amounts. It
 * also sizes those rows from screen dimensions saved in preferences, and wires taps to event
 * logging and activity launches. Statistics(...) must run once after construction and before any
 * other call. It stores the data arrays, and then initView inflates the layout and binds every
 * view, chart and listener; after that, initsize resizes the rows. The setters below use the
 * pieChart reference that Statistics creates. onMeasure and onLayout stretch the single inflated
 * child over this view's full bounds.
 */
package com.solvino.koudailicai.lib.ui.Pie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.AccountFinished;
import com.solvino.koudailicai.view.selfcenter.holdasset.KdbRollOutAccountActivity;
import com.solvino.module.userhall.myfunds.MyFundsNewActivity;
import com.solvino.module.userhall.withdraw.WithdrawActivity;

/**
 * A ViewGroup with exactly one child, the inflated layout. Layout is done by hand in onMeasure and
 * onLayout, not by a standard container.
 */
public class StatisticsView extends ViewGroup {
	private View view;
	private  int screenHeight;
	private  int screenWidth;
	private  RelativeLayout kdbTotalView;
	private  RelativeLayout kdbExperienceTotalView;
	private   RelativeLayout benTotalView;
	private  RelativeLayout purchaseView;
	private  RelativeLayout notSettledView;
	private RelativeLayout rl_find ;
    private TextView total_holding_asset,total_holding_asset_money,payOut;
    private TextView experienceHoldingAsset,experienceHoldingDate,kdbCanInvest;
    private TextView bentotalHoldingAsset,bentotalMoney;
    private TextView purchaseHoldingAsset,purchaseMoney;
    private TextView notSettledHoldingAsset,notSettledMoney;
    private TextView experienceMoney;
    private TextView tv_findApr, iv_rect_find,tv_findMoney;

	/**
	 * Row height as a fraction of screen height; for example, with screenHeight 1920 each row
	 * becomes (int)(1920*0.074) = 142 px.
	 */
	private double kdbTotalViewHeght=0.074;
	/**
	 * Side of the square marker beside each row, as a fraction of screen width; with screenWidth
	 * 1080 it is (int)(1080*0.044) = 47 px for both width and height.
	 */
	private double kdbLeftView=0.044;
	/**
	 * Height of the pay-out button as a fraction of screen height; its width uses the next field
	 * as a fraction of screen width.
	 */
	private  double kdbRolloutHeight=0.032;
	private  double kdbRolloutWidth=0.116;
	private TextView leftView,leftExperienceView,leftBenTotalView,leftPurchaseView,leftNotSettledView;
	private  PieChartView pieChart;
	/**
	 * Slice sizes passed straight to the chart by setItemsSizes, both at init and in setItems.
	 */
	private float[] items;
	
	private OnDateChangedLinstener mDateChangedListener;
	
	/*每个饼颜色  分别是 红  深蓝 蓝 浅蓝 黄 橙*/
	private String[] colors={"#f64e4e","#026edc","#5199fc","#72c8ff","#f6c828","#f39800"};
	private float animSpeed=7.0f;
	private double total;
	/**
	 * Percentage strings for the rows; indexes 0 to 5 are read, each shown with a "%" appended.
	 */
	private String[] type;
	private  Context context;
	/**
	 * Amount strings for the rows at indexes 0 to 5. Index 0 is also passed to the fund-account
	 * transfer screen.
	 */
	private String[] typeMoney;
	/**
	 * A value of exactly one space hides its text view instead of showing it.
	 */
	private String experienceDate;
	private String kdbInvestLimit;
	private String kdbTotalMoneyString;
	private String financialFundsUrl;
	private String help_page;
	private RelativeLayout bottomLayout;
	/**
	 * 初始化数据并创建视图
	 * @param context 上下文
	 * @param items  显示的数据
	 * @param total 总额
	 * @param type 分段数据
	 */
	public void Statistics(Context context, float[] items, double total,
			String[] type, String[] typeMoney,String experienceDate,String kdbInvestLimit,String financialFundsUrl,String help_page) {
		// The fields are assigned first because initView reads them while binding text. initView
		// must run before initsize, since initsize reads the layout params of views that initView
		// looks up.
		this.context = context;
		this.items = items;
		this.total = total;
		this.type = type;
		this.typeMoney = typeMoney;
		this.experienceDate = experienceDate;
		this.kdbInvestLimit = kdbInvestLimit;
		this.financialFundsUrl = financialFundsUrl;
		this.help_page = help_page;
		
		initView();
		initsize();
	}
	/**
	 * Inflates nothing; the view has no child until Statistics is called, and onLayout expects
	 * child 0 to exist.
	 */
	public StatisticsView(Context context, AttributeSet attr) {
		super(context, attr);
	}


	private void initView(){
		//初始化页面的布局文件
		view = LayoutInflater.from(context).inflate(R.layout.statistics_layout, null);
		//初始化饼状图
		intitPieChart();
		addView(view);
		
	}
	private AlertDialog alterDialog;
	
	/**
	 * Does all binding in one pass: finds views, attaches click handlers, fills the rows from type
	 * and typeMoney, and configures the chart.
	 */
	private void intitPieChart(){
		
		pieChart=(PieChartView)view.findViewById(R.id.parbar_view);
		total_holding_asset=(TextView)view.findViewById(R.id.total_holding_asset);
		total_holding_asset_money = (TextView)view.findViewById(R.id.total_holding_asset_money);
		payOut=(TextView)view.findViewById(R.id.pay_out);
		experienceHoldingDate = (TextView)view.findViewById(R.id.experience_holding_date);
		kdbCanInvest = (TextView)view.findViewById(R.id.kdb_can_invest);
		payOut.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
	               // The checks run in order, so only the first unmet step opens the register-gift
	               // dialog, with codes 0, 1 or 2. The two-choice transfer dialog appears only
	               // when all three pass.
	               if (!KDLCApplication.instance.isRealVerified()) {
	                   DialogUtils.showRegisterGiftDialog((BaseActivity) context, 0);
	               } else if (!KDLCApplication.instance.isCardBound()) {
	                   DialogUtils.showRegisterGiftDialog((BaseActivity) context, 1);
	               } else if (!KDLCApplication.instance.isPayPasswordSet()) {
	                   DialogUtils.showRegisterGiftDialog((BaseActivity) context, 2);
	               } else {
	            	   
	            	   String[] contents = new String[]{getResources().getString(R.string.withdraw_to_fee),getResources().getString(R.string.withdraw_to_bank)};
	        		    // The result is kept in the dialog field so that the item listener,
	        		    // created inside this call, can cancel it before starting the next screen.
	        		    dialog = DialogUtils.showProtocolDialog((BaseActivity) context, contents, new AdapterView.OnItemClickListener(){

	   						@Override
	   						public void onItemClick(AdapterView<?> parent,
	   								View view, int pos, long id) {
	   							dialog.cancel();
	   							// Position 0, the first entry in contents, opens the fund-account
	   							// transfer; any other position opens the bank withdrawal with the
	   							// flag "1".
	   							if(pos == 0){
	   								//转出至基金账户
	   								Intent intent = new Intent(context, KdbRollOutAccountActivity.class);
	   								intent.putExtra("total_holding_asset_money", typeMoney[0]);
	   								context.startActivity(intent);
	   								EventTracker.onEvent(context, "Baby_pocket_transfer","type_balance");
	   								
	   							}else{
	   								//转出至银行卡
	   								Intent intent = new Intent(context, WithdrawActivity.class);
	   								intent.putExtra("iskdb", "1");
	   								context.startActivity(intent);
	   								EventTracker.onEvent(context, "Baby_pocket_transfer","type_bank");
	   							}
	   						}
	   						
	   					});
	               }
			}
			
		});
	    
		kdbTotalView = (RelativeLayout)view.findViewById(R.id.kdbTotalView);
		kdbExperienceTotalView = (RelativeLayout)view.findViewById(R.id.kdbExperienceTotalView);
		// The experience row gets a listener only when the URL is non-empty; otherwise tapping it
		// does nothing.
		if(!StringUtil.isEmpty(financialFundsUrl)){
		 kdbExperienceTotalView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				EventTracker.onEvent(context, "My_Possession_Experience_Money");
				Intent intent = new Intent(context, WebViewActivity.class);
		        intent.putExtra("url", financialFundsUrl);
		        intent.putExtra("title", "我的体验金");
		        // The share flag 3 and help page are added only when help_page is non-empty.
		        if (!StringUtil.isEmpty(help_page)) {
			    	intent.putExtra("shareFlag", 3);
			        intent.putExtra("help_page", help_page);
			    }
		        context.startActivity(intent);
				
			}
			 
		 });
		}
		bottomLayout = (RelativeLayout)view.findViewById(R.id.bottomHoldingLayout);
		// Every tap on the bottom layout logs an event and opens the finished-account screen,
		// whatever the data.
		bottomLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				EventTracker.onEvent(context, "Investing_product");
				Intent intent = new Intent(context, AccountFinished.class);
				context.startActivity(intent);
			}
			
		});
		
		benTotalView = (RelativeLayout)view.findViewById(R.id.benTotalView);
		
		purchaseView = (RelativeLayout)view.findViewById(R.id.purchaseView);
		notSettledView = (RelativeLayout)view.findViewById(R.id.notSettledView);
		
		rl_find = (RelativeLayout)view.findViewById(R.id.rl_find);
		
		leftView = (TextView)view.findViewById(R.id.leftView);
		
		//体验金
		leftExperienceView = (TextView)view.findViewById(R.id.leftExperienceView);
		//待收本金
		leftBenTotalView = (TextView)view.findViewById(R.id.leftBenTotalView);
		
		leftPurchaseView =(TextView)view.findViewById(R.id.leftPurchaseView);
		
		leftNotSettledView = (TextView)view.findViewById(R.id.leftNotSettledView);
		
		
		iv_rect_find = (TextView)view.findViewById(R.id.iv_rect_find);
		
	    //体验金
		experienceHoldingAsset = (TextView)view.findViewById(R.id.experience_holding_asset);
		
		//待收本金
		bentotalHoldingAsset = (TextView)view.findViewById(R.id.bentotal_holding_asset);
		
		//申购中
		purchaseHoldingAsset = (TextView)view.findViewById(R.id.purchase_holding_asset);
		
		//未结算收益
		notSettledHoldingAsset = (TextView)view.findViewById(R.id.notSettled_holding_asset);
		
		tv_findApr = (TextView)view.findViewById(R.id.tv_findApr);
		
		experienceMoney = (TextView)view.findViewById(R.id.experience_holding_asset_money);
		bentotalMoney = (TextView)view.findViewById(R.id.bentotal_holding_asset_money);
		purchaseMoney = (TextView)view.findViewById(R.id.purchase_holding_asset_money);
		notSettledMoney = (TextView)view.findViewById(R.id.notSettled_holding_asset_money);
		tv_findMoney = (TextView)view.findViewById(R.id.tv_findMoney);
		
		// type and typeMoney must each hold at least six elements; a shorter array throws
		// ArrayIndexOutOfBoundsException here, before the chart is set up.
		experienceHoldingAsset.setText(type[1]+"%");
		bentotalHoldingAsset.setText(type[2]+"%");
		purchaseHoldingAsset.setText(type[3]+"%");
		notSettledHoldingAsset.setText(type[4]+"%");
		tv_findApr.setText(type[5] + "%");
		
		experienceMoney.setText(typeMoney[1]);
		bentotalMoney.setText(typeMoney[2]);
		purchaseMoney.setText(typeMoney[3]);
		notSettledMoney.setText(typeMoney[4]);
		tv_findMoney.setText(typeMoney[5]);
		total_holding_asset_money.setText(typeMoney[0]);
		total_holding_asset.setText(type[0]+"%");
		
		// Only the exact string " " hides the date; an empty string is still shown, as empty text.
		if(" ".equals(experienceDate)){
			experienceHoldingDate.setVisibility(View.GONE);
		}else{
			experienceHoldingDate.setText(experienceDate);
		}
		if(" ".equals(kdbInvestLimit)){
			kdbCanInvest.setVisibility(View.GONE);
		}else{
			// For example, a limit of "5000" is displayed as 可投总额：5000元.
			kdbCanInvest.setText("可投总额："+kdbInvestLimit+"元");
		}
		pieChart.setAnimEnabled(true);
		pieChart.setItemsSizes(items);
		pieChart.setRotateSpeed(animSpeed); /*初始化旋转速度*/
		// The chart's total is fixed at 100, while the real amount goes separately through
		// setActualTotal; setTotal below keeps the same pairing.
		pieChart.setTotal(100);
		pieChart.setActualTotal(total);
		pieChart.setItemsColors(colors);
		
		//根据屏幕宽度设置饼状图的大小
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Stroke width and radius are both one 7.2th of the screen width, so 1080 px gives 150 px
		// for each.
		pieChart.setStrokeWidth((int)(dm.widthPixels/7.2));
		pieChart.setRaduis((int)(dm.widthPixels/7.2));
		
		// Opened through StringUtil.startActivity rather than context.startActivity directly.
		rl_find.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
                EventTracker.onEvent(context, "My_Possession_My_Fund");
				
				Intent intent = new Intent(context, MyFundsNewActivity.class);
				StringUtil.startActivity(context, intent);
			}
		});
		
		//设置点击饼状图的事件
		pieChart.setOnItemSelectedListener(new OnPieChartItemSelectedLinstener(){
			@Override
			public void onPieChartItemSelected(PieChartView pieChartView,
					int Item, String resultString, float maxValue,
					float touchAngle,boolean isCenter,float tuchDistance) {
				Log.v("position",Item+"");
				// A touch reported as the center is ignored: no animation and no event.
				if(isCenter){
					
				}else{	
					try{
						Log.v("typeMoney[0]",typeMoney[0]);
						//设置动画
						Animation animation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, 
								Animation.RELATIVE_TO_SELF, 0.5f);
						animation.setDuration(1000);//设置动画持续时间
						animation.setFillAfter(false); 
						// Slice indexes map to markers in this order: 0 to leftView, 1 to
						// principal, 2 to purchasing, 3 to unsettled income, 4 to experience. This
						// is not the order of the type/typeMoney indexes used for the row text.
						if(Item == 0)
						{
							EventTracker.onEvent(context, "My_Possession_PieChart", "口袋宝");
							leftView.startAnimation(animation);
						}else if(Item ==1){
							EventTracker.onEvent(context, "My_Possession_PieChart", "待收本金");
							leftBenTotalView.startAnimation(animation);
						}else if(Item ==2){
							EventTracker.onEvent(context, "My_Possession_PieChart", "申购中");
							leftPurchaseView.startAnimation(animation);
						}else if(Item ==3){
							EventTracker.onEvent(context, "My_Possession_PieChart", "未结算收益");
							leftNotSettledView.startAnimation(animation);
						}else if(Item ==4){
							EventTracker.onEvent(context, "My_Possession_PieChart", "体验金");
							leftExperienceView.startAnimation(animation);
						}
						else{
							iv_rect_find.startAnimation(animation);
						}
									
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}

			@Override
			public void onTriggerClicked() {
			}
		});
		// Starts with slice 0 shown as selected.
		pieChart.setShowItem(0,true, true);
	}
	
	/**
	 * Both preference values must be decimal integer strings; anything else makes Integer.parseInt
	 * throw, and no row is resized.
	 */
	private void initsize(){
		//动态设置 选择帐号里面的展示layout
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
		screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));

		RelativeLayout.LayoutParams kdbTotalViewParams = (RelativeLayout.LayoutParams) kdbTotalView.getLayoutParams();
		// Each params object is changed and then set back with setLayoutParams, which asks for a
		// new layout with the new size.
		kdbTotalViewParams.height = (int)(screenHeight*kdbTotalViewHeght);
		kdbTotalView.setLayoutParams(kdbTotalViewParams);

		RelativeLayout.LayoutParams leftViewParams = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
		// The marker is square, using screen width for both sides, so it keeps its shape on tall
		// screens.
		leftViewParams.width = (int)(screenWidth*kdbLeftView);
		leftViewParams.height = (int)(screenWidth*kdbLeftView);
		leftView.setLayoutParams(leftViewParams);
		RelativeLayout.LayoutParams payOutParams = (RelativeLayout.LayoutParams)payOut.getLayoutParams();
		// With a 1080x1920 screen the pay-out button becomes (int)(1080*0.116) = 125 px wide by
		// (int)(1920*0.032) = 61 px high.
		payOutParams.width = (int)(screenWidth*kdbRolloutWidth);
		payOutParams.height = (int)(screenHeight * kdbRolloutHeight);
		payOut.setLayoutParams(payOutParams);
		
		RelativeLayout.LayoutParams kdbExperienceTotalViewParams = (RelativeLayout.LayoutParams)kdbExperienceTotalView.getLayoutParams();
		kdbExperienceTotalViewParams.height = (int)(screenHeight*kdbTotalViewHeght);
		kdbExperienceTotalView.setLayoutParams(kdbExperienceTotalViewParams);
		RelativeLayout.LayoutParams leftExperienceViewParams = (RelativeLayout.LayoutParams) leftExperienceView.getLayoutParams();
		leftExperienceViewParams.width = (int)(screenWidth*kdbLeftView);
		leftExperienceViewParams.height = (int)(screenWidth*kdbLeftView);
		leftExperienceView.setLayoutParams(leftExperienceViewParams);
		
		RelativeLayout.LayoutParams benTotalViewParams = (RelativeLayout.LayoutParams) benTotalView.getLayoutParams();
		benTotalViewParams.height = (int)(screenHeight*kdbTotalViewHeght);
		benTotalView.setLayoutParams(benTotalViewParams);
		RelativeLayout.LayoutParams leftBenTotalViewParams = (RelativeLayout.LayoutParams) leftBenTotalView.getLayoutParams();
		leftBenTotalViewParams.width = (int)(screenWidth*kdbLeftView);
		leftBenTotalViewParams.height = (int)(screenWidth*kdbLeftView);
		leftBenTotalView.setLayoutParams(leftBenTotalViewParams);
		
		RelativeLayout.LayoutParams purchaseViewParams = (RelativeLayout.LayoutParams) purchaseView.getLayoutParams();
		purchaseViewParams.height = (int)(screenHeight*kdbTotalViewHeght);
		purchaseView.setLayoutParams(purchaseViewParams);
		RelativeLayout.LayoutParams leftPurchaseViewParams = (RelativeLayout.LayoutParams) leftPurchaseView.getLayoutParams();
		leftPurchaseViewParams.width = (int)(screenWidth*kdbLeftView);
		leftPurchaseViewParams.height = (int)(screenWidth*kdbLeftView);
		leftPurchaseView.setLayoutParams(leftPurchaseViewParams);
		
		RelativeLayout.LayoutParams notSettledViewParams = (RelativeLayout.LayoutParams) notSettledView.getLayoutParams();
		notSettledViewParams.height = (int)(screenHeight*kdbTotalViewHeght);
		notSettledView.setLayoutParams(notSettledViewParams);
		RelativeLayout.LayoutParams leftNotSettledViewParams = (RelativeLayout.LayoutParams) leftNotSettledView.getLayoutParams();
		leftNotSettledViewParams.width = (int)(screenWidth*kdbLeftView);
		leftNotSettledViewParams.height = (int)(screenWidth*kdbLeftView);
		leftNotSettledView.setLayoutParams(leftNotSettledViewParams);
		
		// The find row only gets a new height, like the other rows; its width is left as the
		// layout defines it.
		RelativeLayout.LayoutParams rl_findParams = (RelativeLayout.LayoutParams) rl_find.getLayoutParams();
		rl_findParams.height = (int)(screenHeight*kdbTotalViewHeght);
		rl_find.setLayoutParams(rl_findParams);
		
		RelativeLayout.LayoutParams iv_rect_findParams = (RelativeLayout.LayoutParams) iv_rect_find.getLayoutParams();
		// The find marker is sized the same as the other square markers, 47 px on a 1080-wide
		// screen.
		iv_rect_findParams.height = (int)(screenWidth*kdbLeftView);
		iv_rect_findParams.width = (int)(screenWidth*kdbLeftView);
		iv_rect_find.setLayoutParams(iv_rect_findParams);

	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Child 0 is placed at the origin and stretched to this view's full width and height,
		// whatever it measured; any other children are not laid out.
		getChildAt(0).layout(0, 0, r - l, b - t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// let width and height equal main view exactly
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);

		for (int i = 0; i < getChildCount(); i++) {
			// measure each child according to its layout params
			View child = getChildAt(i);
			LayoutParams layoutParams = child.getLayoutParams();

			int childWidth = 0;
			int childHeight = 0;
			int childWidthMeasureSpec = 0;
			int childHeightMeasureSpec = 0;

			// A positive width is forced EXACTLY. MATCH_PARENT takes this view's width EXACTLY,
			// and WRAP_CONTENT gets it as an AT_MOST limit. A width of 0 matches no branch and
			// leaves the spec 0, which decodes as UNSPECIFIED with size 0.
			if (layoutParams.width > 0) {
				childWidth = layoutParams.width;
				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth,
						MeasureSpec.EXACTLY);
			} else if (layoutParams.width == LayoutParams.MATCH_PARENT) {
				childWidth = viewWidth;
				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth,
						MeasureSpec.EXACTLY);
			} else if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
				childWidth = viewWidth;
				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth,
						MeasureSpec.AT_MOST);
			}

			// Heights follow the same three rules as widths, using this view's measured height.
			if (layoutParams.height > 0) {
				childHeight = layoutParams.height;
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
						childHeight, MeasureSpec.EXACTLY);
			} else if (layoutParams.height == LayoutParams.MATCH_PARENT) {
				childHeight = viewHeight;
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
						childHeight, MeasureSpec.EXACTLY);
			} else if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
				childHeight = viewHeight;
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
						childHeight, MeasureSpec.AT_MOST);
			}

			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
	}
	
	public float[] getItems() {
		return items;
	}
	/*
	 * 设置饼状图各分段的数据
	 */
	public void setItems(float[] items) {
		// Updates the stored array and the chart's sizes but does not redraw; call freshView
		// afterwards to show the change.
		this.items = items;
		pieChart.setItemsSizes(items);
	}


	public double getTotal() {
		return total;
	}
	
	/**
	 * The int argument is widened into the double field. Zero or below hides the chart and sets
	 * its total to 0. A positive value shows it again with the fixed 100 total and the real
	 * amount.
	 */
	public void setTotal(int total){
		this.total=total;
		
		//如果饼状图全部为0不显示
		if(total <= 0){
			pieChart.setVisibility(View.GONE);
			pieChart.setTotal(0);
		}else{
			pieChart.setVisibility(View.VISIBLE);
			pieChart.setTotal(100);
			pieChart.setActualTotal(total);
		}
		
	}
	
	/**
	 * 刷新饼状图画面
	 */
	public void freshView(){
		// Selects slice 0 again, then invalidates both the chart and this view so that both
		// redraw.
		pieChart.setShowItem(0, true,true);
		pieChart.invalidate();
		invalidate();
	}
	/**
	 * 全部为0时候的页面
	 */
	public void relaseTotal(){
		// Hands 0 to the chart's relaseTotal for the all-zero state.
		pieChart.relaseTotal(0);
	}
	
	public OnDateChangedLinstener getDateChangedListener() {
		return mDateChangedListener;
	}

	public void setDateChangedListener(OnDateChangedLinstener mDateChangedListener) {
		this.mDateChangedListener = mDateChangedListener;
	}

	/**
	 * @return the type
	 */
	public String[] getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String[] type) {
		// Only replaces the array; the row texts filled during initView keep their old values.
		this.type = type;
	}
    /**
     * Holds the last transfer dialog opened by the pay-out button, so its item listener can cancel
     * that same dialog.
     */
    protected AlertDialog dialog = null;
	
}
