/*
 * Builds and shows a profit calculator dialog for a product, sizing each view as a fraction of the
 * screen size stored in preferences. The constructor reads the screen size, and showDialog stores
 * the product and calls showProduct, which creates the window and calls initProductView. After
 * that, accountTextWatcher drives updates on each edit. The isTransacting flag is shared by the
 * confirm click, the watcher and notifyReceiveFromProvider, so edits are ignored while a request
 * is pending. Outside repaymentType "1" mode, setmComputeProfits must be called before confirm is
 * tapped, and notifyReceiveFromProvider must be called only after the views exist.
 */
package com.solvino.koudailicai.lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductDetailInfoNew;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;

/**
 * Profit calculator dialog. With repaymentType "1" it recomputes locally on every edit and hides the
 * confirm button. Otherwise confirm sends the amount to ComputeProfits and the result arrives
 * through notifyReceiveFromProvider.
 */
public class ComputeProfitDialog {
	/**
	 * showDialog acts only on PRODUCT; a KDB dialog shows nothing.
	 */
	public enum DialogType{
		KDB,
		PRODUCT
	};
	
	private Activity context;
	private DialogType type ;
	private RelativeLayout computeProfitsView;//计算收益
	private RelativeLayout computeTitleView; //计算器标题
	private TextView computeProfitsTitle; //计算器标题
	private View computeTitleLineView ; //计算器标题横线
	private EditText computeAccount; //投资金额编辑框
	private RelativeLayout computeAccountView ;//投资金额父布局
	private TextView computeDay;//投资多少个月
	private RelativeLayout computeDayView ;
	private TextView confirm;//查看收益
	private TextView profitsText;//收益金额
	private RelativeLayout profitsView;//收益金额父编辑框
	private View computeProfitsLineView; //计算收益l的横线
	private TextView bankProfitsAccount;//和银行对比倍数
	private AlertDialog dlg ;
	private ProductDetailInfoNew productInfo;
	/**
	 * Multiplier text built once in showProduct and reused by every computeProfits call.
	 */
	private String bankProfitsAccounttimesString; //变化的 对比倍数
	private String repaymentType ;
	private int layout_product = R.layout.dialog_compute_profit;
	
	/**
	 * These ratios are fractions of screenWidth or screenHeight. For example, computeWidth 0.919
	 * on a 1080-pixel screen gives a dialog width of 992.
	 */
	private double aprLabelMarginTop = 0.053 ;
	private int screenWidth 	;
	private int screenHeight ;
	private float computeWidth = 0.919f ;
	private float computeTitleViewHeight = 0.076f;
	private float computeMarginLeft = 5/125.0f;
	private float computeLineMarginLeft = 0.038f ;
	private float computeEditWidth = 0.3f;
	private float computeBankViewHeight = 0.065f ;
	
	/**
	 * The preferences must hold integer strings under "screenWidth" and "screenHeight", because
	 * parseInt throws on anything else, null included.
	 */
	public ComputeProfitDialog(Activity context,DialogType type,String repaymentType){
		this.type = type;
		this.context=context;
		this.repaymentType = repaymentType;
		
		String screenWidthString = KDLCApplication.instance.getPreferences().getPreference("screenWidth") ;
		String screenHeightString =	KDLCApplication.instance.getPreferences().getPreference("screenHeight")		;
		screenWidth = Integer.parseInt(screenWidthString) ;
		screenHeight = Integer.parseInt(screenHeightString);
		
		isTransacting=false;
	}
	/**
	 * For PRODUCT, obj must be a ProductDetailInfoNew, or the cast throws.
	 */
	public void showDialog(Object obj){
		if(type==DialogType.PRODUCT){
			this.productInfo = (ProductDetailInfoNew)obj;
			showProduct();
		}
	}
	private void initProductView(Window window){
		
		computeProfitsView  =(RelativeLayout)window.findViewById(R.id.computeProfitsView);
		computeTitleView =(RelativeLayout)window.findViewById(R.id.computeTitleView);
		computeProfitsTitle=(TextView)window.findViewById(R.id.computeProfitsTitle);
		computeTitleLineView = window.findViewById(R.id.computeTitleLine);
		
		computeAccountView = (RelativeLayout)window.findViewById(R.id.computeAccountView);
		computeAccount=(EditText)window.findViewById(R.id.computeAccount);
		
		// Presets the default amount with the cursor at the end; this is cleared again outside "1"
		// mode.
		computeAccount.setText(R.string.productdetail_compute_account);
		computeAccount.setSelection(computeAccount.getText().length());
		
		computeDayView = (RelativeLayout)window.findViewById(R.id.computeDayView);
		profitsText=(TextView)window.findViewById(R.id.profits);
		computeDay=(TextView)window.findViewById(R.id.computeDay);
		confirm=(TextView)window.findViewById(R.id.confirm);
		
		profitsView=(RelativeLayout)window.findViewById(R.id.profitsView);
		computeProfitsLineView =window.findViewById(R.id.computeProfitsLine);
		bankProfitsAccount=(TextView)window.findViewById(R.id.bankProfitsAccount);
		pbProfitsComputing = (ProgressBar)window.findViewById(R.id.pbProfitsComputing);
		
		RelativeLayout.LayoutParams layout ; //用于布局修改的组件
	    //computeProfitsView 布局
		layout = (RelativeLayout.LayoutParams)computeProfitsView.getLayoutParams();
		layout.width = (int)(screenWidth*computeWidth) ;
		computeProfitsView.setLayoutParams(layout);
		//computeTitleView 计算收益标题布局
	    layout = (RelativeLayout.LayoutParams)computeTitleView.getLayoutParams();
	    layout.height = (int)(screenHeight*computeTitleViewHeight);
	    computeTitleView.setLayoutParams(layout);
	    //计算收益 标题
	    layout = (RelativeLayout.LayoutParams)computeProfitsTitle.getLayoutParams();
	    layout.bottomMargin = (int)(screenHeight*aprLabelMarginTop/2);
	    layout.leftMargin = (int)(screenWidth*computeMarginLeft);
	    computeProfitsTitle.setLayoutParams(layout);
	    //给计算器标题设置线
	    layout = (RelativeLayout.LayoutParams)computeTitleLineView.getLayoutParams();
	    layout.topMargin = (int)(screenWidth*computeLineMarginLeft);
	    layout.leftMargin = (int)(screenWidth*computeLineMarginLeft);
	    computeTitleLineView.setLayoutParams(layout);
	    
	    //设置投资金额编辑框 父布局 margin 长宽
	    layout = (RelativeLayout.LayoutParams)computeAccountView.getLayoutParams();
	    layout.leftMargin=(int)(screenWidth*computeMarginLeft);
	    layout.topMargin = (int)(screenHeight*aprLabelMarginTop/2);
	    layout.width = (int)(screenWidth*computeEditWidth);
	    computeAccountView.setLayoutParams(layout);
	    //计算金额编辑框
	    layout = (RelativeLayout.LayoutParams)computeAccount.getLayoutParams();
	    // Row height is 5/16 of the edit width. For example, 1080 * 0.3 = 324 and 324 * 5 / 16 =
	    // 101.25, which truncates to 101.
	    layout.height = (int)(screenWidth*computeEditWidth*5/16);
	    computeAccount.setLayoutParams(layout);
	    computeAccount.setPadding((int)(screenWidth*0.015), 0, 0, 0);
	    //计算收益 日期
	    layout = (RelativeLayout.LayoutParams)computeDayView.getLayoutParams();
	    layout.leftMargin = (int)(screenWidth*computeLineMarginLeft);
	    layout.topMargin = (int)(screenHeight*aprLabelMarginTop/2);
	    computeDayView.setLayoutParams(layout);
	    
	    layout = (RelativeLayout.LayoutParams)computeDay.getLayoutParams();
	    layout.height = (int)(screenWidth*computeEditWidth*5/16);
	    computeDay.setLayoutParams(layout);
	    
	    layout = (RelativeLayout.LayoutParams)confirm.getLayoutParams();
	    layout.leftMargin = (int)(screenWidth*computeLineMarginLeft);
	    layout.height=(int)(screenWidth*computeEditWidth*5/16);
	    confirm.setLayoutParams(layout);
	    
	    //计算器父布局
	    layout = (RelativeLayout.LayoutParams)profitsView.getLayoutParams();
	    layout.leftMargin=(int)(screenWidth*computeMarginLeft);
	    profitsView.setLayoutParams(layout);
	    //第二条线
	    layout = (RelativeLayout.LayoutParams)computeProfitsLineView.getLayoutParams();
	    layout.rightMargin=(int)(screenWidth*computeLineMarginLeft);
	    layout.leftMargin=(int)(screenWidth*computeLineMarginLeft);
	    computeProfitsLineView.setLayoutParams(layout);
	    
	    layout = (RelativeLayout.LayoutParams)bankProfitsAccount.getLayoutParams();
	    layout.leftMargin=(int)(screenWidth*computeMarginLeft);
	    layout.rightMargin=(int)(screenWidth*computeMarginLeft);
	    layout.height=(int)(screenHeight*computeBankViewHeight);
	    bankProfitsAccount.setLayoutParams(layout);
	    // The watcher is attached before the setText("") below, so that clearing runs
	    // afterTextChanged and disables confirm until an amount is typed.
	    computeAccount.addTextChangedListener(accountTextWatcher);
	    if("1".equals(repaymentType)){
	    	confirm.setVisibility(View.GONE);
	    }else{
	    	confirm.setVisibility(View.VISIBLE);
	    	computeAccount.setText("");
	    	profitsText.setText("0.00");
			bankProfitsAccount.setText(Html.fromHtml("银行活期利息0.00元，是银行利息的<font color='#000000'>0</font>倍"));
	    }
	    
	    // isDay "1" labels the period in days; any other value labels it in months.
	    computeDay.setText(productInfo.getIsDay().equals("1")
				?productInfo.getPeriod()+"天":productInfo.getPeriod()+"个月");
	}
	TextWatcher accountTextWatcher=new TextWatcher()
    {
              
              @Override
              public void onTextChanged(CharSequence s, int start, int before,int count)
              {
              }
              
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after)
              {
              }
              
              @Override
              public void afterTextChanged(Editable s)
              {
                  // In "1" mode the result is recomputed locally on every edit.
                  if("1".equals(repaymentType)){
              	  	computeProfits();
                  }else{
                	  // While a request is pending, edits are ignored; notifyReceiveFromProvider
                	  // re-evaluates the text afterwards.
                	  if(isTransacting)
                		  return;
                	  // Empty or non-positive amounts disable confirm and reset the shown results
                	  // to zero. The text must parse as an int.
                	  if(StringUtil.isEmpty(s.toString())||Integer.parseInt(s.toString())<=0){
                		  confirm.setEnabled(false);
                		  profitsText.setText("0.00");
                  		  bankProfitsAccount.setText(Html.fromHtml("银行活期利息0.00元，是银行利息的<font color='#000000'>0</font>倍"));
                	  }else{
                		  confirm.setEnabled(true);
                	  }
                  }
              }
    };
    private boolean isTransacting ;
	private ProgressBar pbProfitsComputing ;
	private void showProduct(){
		if(productInfo!=null){
			if(dlg==null){
				AlertDialog dialog = new AlertDialog.Builder(context).create();
				dialog.setCancelable(false);
				// Back cannot dismiss the dialog, but a touch outside it can.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				Window window = dialog.getWindow();
				// The layout is set after show(), so it replaces the AlertDialog's own content and
				// findViewById in initProductView can find the custom views.
				window.setContentView(layout_product);
				initProductView(window);
				
				//允许键盘弹起
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				if("1".equals(repaymentType)){
					 // The multiplier is computed once when the dialog opens. For example, apr 6
					 // and bankApr 0.35 give about 17.14. It is set only in repaymentType "1" mode, the
					 // only mode that calls computeProfits.
					 bankProfitsAccounttimesString=StringUtil.formatAmount(Double.parseDouble(productInfo.getApr())
				             /Double.parseDouble(productInfo.getBankApr()));
			    	// Shows the result for the preset default amount right away.
			    	computeProfits();
			    }else{
			    	confirm.setOnClickListener(new View.OnClickListener() {
			    		@Override
			    		public void onClick(View v) {
			    			EventTracker.onEvent(context, "Product_Detail_Calculate_Prof", "regular_click");
			    			// Hands the amount to the callback and then locks the UI. The spinner
			    			// stays up and confirm stays disabled until notifyReceiveFromProvider
			    			// runs.
			    			mComputeProfits.computProfits(computeAccount.getText().toString());
			    			isTransacting=true;
			    			pbProfitsComputing.setVisibility(View.VISIBLE);
			    			profitsText.setVisibility(View.INVISIBLE);
			    			confirm.setEnabled(false);	
			    		}
			    	});
			    }
			}else{
				dlg.show();
			}
		}
	}
	/**
	 * 开始计算收益
	 */
	
	private void computeProfits(){
        String accountString=computeAccount.getText().toString();
        // Empty text or exactly "0" shows zeros. "00" gets past this check, parses to 0 and is
        // reset by the check at the end.
        if(StringUtil.isEmpty(accountString)||accountString.equals("0")){
          	  profitsText.setText("0.00");
        	  bankProfitsAccount.setText(Html.fromHtml("银行活期利息0.00元，是银行利息的<font color='#000000'>0</font>倍"));
          	  return;
        }
	    int amountInt =  Integer.parseInt(accountString);
	    int period = Integer.parseInt(productInfo.getPeriod());
	    double apr = Double.parseDouble(productInfo.getApr());
	    double bankApr =Double.parseDouble(productInfo.getBankApr());
	    double profits=0;			
	    // isDay "0" divides by 12 months and any other value by 365 days. For example, apr 6,
	    // amount 10000 and period 12 months give 6*10000*12/12/100 = 600. A 30-day period gives
	    // 6*10000*30/365/100 ≈ 49.32.
	    if(productInfo.getIsDay().equals("0")){    //判断是月份还是日期
	       profits = (apr*amountInt*period)/12/100;    
	    }else{
	       profits = (apr*amountInt*period)/365/100;
	    }
	    double bankProfits=0;
	    if(productInfo.getIsDay().equals("0")){
	    	// The bank interest uses the same formula with bankApr. For example, 0.35, 10000 and
	    	// 12 months give 35.
	    	bankProfits = (bankApr*amountInt)*period/12/100;    
	    }else{
	    	bankProfits = (bankApr*amountInt)*period/365/100;
	    }
        profitsText.setText(StringUtil.formatAmount(profits));
	    bankProfitsAccount.setText(Html.fromHtml("银行活期利息"+StringUtil.formatAmount(bankProfits)+"元，是银行利息的<font color='#000000'>"+bankProfitsAccounttimesString+"</font>倍"));
	    if(amountInt==0){
      	  profitsText.setText("0.00");
    	  bankProfitsAccount.setText(Html.fromHtml("银行活期利息0.00元，是银行利息的<font color='#000000'>0</font>倍"));
      	  return;
        }
	}
	
	/**
	 * Ends a pending request and restores the text view. Confirm is enabled or disabled from the
	 * current text, because edits made during the request were ignored. res holds the profit, the
	 * bank interest and the multiplier, in that order. A null res leaves the fields as they were
	 * just set.
	 */
	public void notifyReceiveFromProvider(String[] res){
		isTransacting=false;
		pbProfitsComputing.setVisibility(View.GONE);
		profitsText.setVisibility(View.VISIBLE);
		String accountString=computeAccount.getText().toString();
		if(StringUtil.isEmpty(accountString)||Integer.parseInt(accountString)<=0){
			confirm.setEnabled(false);
			profitsText.setText("0.00");
    		bankProfitsAccount.setText(Html.fromHtml("银行活期利息0.00元，是银行利息的<font color='#000000'>0</font>倍"));
      	}else{
      		confirm.setEnabled(true);
      	}
		if(null==res){
			return ;
		}
		profitsText.setText(StringUtil.formatAmount(res[0]));
	    bankProfitsAccount.setText(Html.fromHtml("银行活期利息"+StringUtil.formatAmount(res[1])+"元，是银行利息的<font color='#000000'>"+StringUtil.formatAmount(Double.valueOf(res[2]).doubleValue())+"</font>倍"));
	}
	
    /**
     * Receives the amount when confirm is tapped. It must be set before that tap outside "1" mode.
     */
    private ComputeProfits mComputeProfits;
    public interface ComputeProfits{
    	  public void computProfits(String amountInt);
    }
	public ComputeProfits getmComputeProfits() {
		return mComputeProfits;
	}

	public void setmComputeProfits(ComputeProfits mComputeProfits) {
		this.mComputeProfits = mComputeProfits;
	}
	
}
