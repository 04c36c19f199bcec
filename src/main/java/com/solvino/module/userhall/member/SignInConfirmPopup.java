/*
 * Full-screen sign-in confirmation popup that lists sign-in entries in a grid through
 * SignInAdapter and shows an account line with one highlighted part. The dialog and its header
 * image are sized from the stored screen width. Tapping the confirm button or anywhere on the
 * inflated root view dismisses it. refreshData asks the grid to rebind from the adapter.
 */
package com.solvino.module.userhall.member;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.SignInAdapter;
import com.solvino.koudailicai.domain.SignInInfo;
import com.solvino.koudailicai.view.KDLCApplication;

import java.util.ArrayList;

public class SignInConfirmPopup extends PopupWindow{

	private RelativeLayout rootLayout;
	
	/**屏幕宽度(像素)*/
	private int screenWidth;

	private GridView gridView;
	
	private TextView confirmButton;
	
	private ImageView imageHeader;
	
	private TextView accountView;
	
	private SignInAdapter adapter;
	

	/**
	 * 构造器
	 * @param context 上下文
	 * @param signInList 数据源
	 */
	public SignInConfirmPopup(Activity context, String account, ArrayList<SignInInfo> signInList){
		super(context);
		initView(context, account, signInList);
	}

		
	/**
	 * 初始化视图
	 */
	private void initView(final Context context, String account ,ArrayList<SignInInfo> signInList){
		
		//屏幕宽度
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreference("screenWidth"));
		
		View view = LayoutInflater.from(context).inflate(R.layout.sign_in_dialog_confirm, null);
		
		rootLayout = (RelativeLayout)view.findViewById(R.id.rl_main);
		
		imageHeader = (ImageView)view.findViewById(R.id.rl_img);
		
		accountView = (TextView)view.findViewById(R.id.account);
		//获得GridView对象，设置显示数据
		gridView = (GridView)view.findViewById(R.id.gridView);
		// 关闭弹出框
		confirmButton = (TextView) view.findViewById(R.id.btn_right);
		
		// The adapter is built from the given list and the item layout; the grid draws its cells
		// from it.
		adapter = new SignInAdapter(context, R.layout.activity_sign_in_item, signInList);
		
		gridView.setAdapter(adapter);
		
		adapter.notifyDataSetChanged();
		
		this.setContentView(view);
		this.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		//窗口宽度
		this.setWidth(LayoutParams.MATCH_PARENT);
		//窗口高度
		this.setHeight(LayoutParams.MATCH_PARENT);
		//可获取焦点
		this.setFocusable(true);
	    this.setTouchable(true);
	    
	    // A tap on the root view dismisses the popup; taps on child views that handle clicks
	    // themselves, such as the confirm button, go to those views instead.
	    view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				return ;
			}
		});
		
		//设置对话框容器弹框的大小
		LayoutParams layoutParams = (LayoutParams)rootLayout.getLayoutParams();
		// The dialog is 80% of screen width, e.g. 864 for 1080 px.
		layoutParams.width = (int)(screenWidth*0.8f);	
		rootLayout.setLayoutParams(layoutParams);
		
		//设置header顶部图片的大小
		ViewGroup.LayoutParams headerParams = imageHeader.getLayoutParams();
		// The header matches the dialog width and is 0.306 of screen width tall, e.g. 330 for 1080
		// px.
		headerParams.height = (int) (screenWidth * 0.306f);
		headerParams.width = (int) (screenWidth * 0.8f);	
		imageHeader.setLayoutParams(headerParams);
		
		// 设置标题
		String before = "";
		String middle = "";
		String after = "";
		// The account text is split on its first two "?" characters, and the part between them is
		// shown in the highlight color. E.g. "ab?12?cd" gives "ab", "12" and "cd".
		int index = account.indexOf("?");
		
		if(index >=0 ){
			before = account.substring(0, index);
			index = account.indexOf("?",index+1);
			
			// With only one "?", middle and after stay empty and only the text before it is shown;
			// with no "?", all three parts stay empty.
			if(index >= 0){
				// before.length() equals the index of the first "?", so middle starts just after
				// it.
				middle = account.substring(before.length()+1, index);
				after = account.substring(index+1);
			}
		}
		
		// The pieces are joined into HTML and parsed, so the middle part renders in the given font
		// color.
		CharSequence text = Html.fromHtml(before + "<font color=\"#fe9200\">" + middle + "</font>" + after);
		accountView.setText(text);
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
    /**
     * Asks the grid to redraw from the adapter's current data; call it after that data changes.
     */
    public void refreshData(){
		
		adapter.notifyDataSetChanged();
    }
	
}
