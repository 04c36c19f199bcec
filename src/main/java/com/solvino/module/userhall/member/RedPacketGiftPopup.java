/*
 * Full-screen popup over a rotating background that offers three red packets to choose from. A tap
 * on a packet stores its number (1 to 3) in selectedIndex and reports it to the registered
 * listener. showAwards then reads selectedIndex to mark the chosen packet and fills all three
 * slots with award names and amounts. It also removes the packet click listeners, so the choice
 * can be made only once. The listener must be set before the popup is shown, and showAwards is
 * meant to follow a tap.
 */
package com.solvino.module.userhall.member;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.RotateImageView;
import com.solvino.koudailicai.view.KDLCApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 红包选择礼物
 */
public class RedPacketGiftPopup extends PopupWindow  {
	
	/**界面根布局*/
	private RelativeLayout rootLayout;
	/**背景板*/
	private RotateImageView backgroundImage;		
	/**红包列表*/
	private RelativeLayout bottomLayout;
	/**关闭按钮*/
	private ImageView closeImage;
	
	/**第一个红包打开按钮*/
	private RelativeLayout firstPacket;
	/**第二个红包打开按钮*/
	private RelativeLayout secondPacket;
	/**第三个红包打开按钮*/
	private RelativeLayout thirdPacket;
	
	/**第一个红包礼物价格*/
	private TextView valueOne;
	/**第一个红包礼物描述*/
	private TextView nameOne;
	/**第二个红包礼物价格*/
	private TextView valueTwo;
	/**第二个红包礼物描述*/
	private TextView nameTwo;
	/**第三个红包礼物价格*/
	private TextView valueThree;
	/**第三个红包礼物描述*/
	private TextView nameThree;
	
	/**礼物名称显示数组*/
	private List<TextView> nameViews = new ArrayList<TextView>();
	/**礼物价格显示数组*/
	private List<TextView> valueViews = new ArrayList<TextView>();
	
	private Activity activity;
	
	/**屏幕宽度(像素)*/
	private int screenWidth;
	
	/**
	 * 0 until a packet is tapped; a tap sets 1, 2 or 3, matching the packet order in the layout.
	 */
	private int selectedIndex;// 选中的索引
	
	/**
	 * Must be set through setOnRedPacketSelectedListener before a packet can be tapped, because
	 * the click handler calls it without a null check.
	 */
	private OnRedPacketSelectedListener listener;
	
	/**
	 * Replaced on each showAwards call by a nested object whose entries "0", "1" and "2" each
	 * carry "name" and "num".
	 */
	private JSONObject awardData; //奖品列表数据
	
	/**
	 * 构造器
	 */
	public RedPacketGiftPopup(Activity activity){
		super(activity);
		// Kept because initView, which runs next, inflates the layout from it.
		this.activity = activity;
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		//屏幕宽度
		screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"));	
		
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_bankcard_gift, null);
		
		rootLayout = (RelativeLayout)view.findViewById(R.id.root);
		backgroundImage = (RotateImageView)view.findViewById(R.id.background);
		bottomLayout = (RelativeLayout)view.findViewById(R.id.bottomLayout);
		closeImage = (ImageView)view.findViewById(R.id.closeImage);
		
		firstPacket = (RelativeLayout)view.findViewById(R.id.red_packet_img1);
		// Each listener carries its packet's fixed number, so one class serves all three packets.
		firstPacket.setOnClickListener(new RedPacketClickListener(1));
		secondPacket = (RelativeLayout)view.findViewById(R.id.red_packet_img2);
		secondPacket.setOnClickListener(new RedPacketClickListener(2));
		thirdPacket = (RelativeLayout)view.findViewById(R.id.red_packet_img3);
		thirdPacket.setOnClickListener(new RedPacketClickListener(3));
		
		valueOne = (TextView)view.findViewById(R.id.award_value_one);
		nameOne = (TextView)view.findViewById(R.id.award_name_one);
		valueTwo = (TextView)view.findViewById(R.id.award_value_two);
		nameTwo = (TextView)view.findViewById(R.id.award_name_two);
		valueThree = (TextView)view.findViewById(R.id.award_value_three);
		nameThree = (TextView)view.findViewById(R.id.award_name_three);
		
		// The lists keep the name and value views in slot order 1, 2, 3.
		nameViews.add(nameOne);
		nameViews.add(nameTwo);
		nameViews.add(nameThree);
		valueViews.add(valueOne);
		valueViews.add(valueTwo);
		valueViews.add(valueThree);
		
		// Same panel proportions as the other member popups: for 1080 px it is 942 tall and 720
		// wide.
		LayoutParams layoutParams = (LayoutParams)bottomLayout.getLayoutParams();
		layoutParams.height = (int) (screenWidth*0.873f);
		
		layoutParams.width = (int) (screenWidth*0.667f);
		bottomLayout.setLayoutParams(layoutParams);	
		
		// Each packet is sized from screen width: for 1080 px it is 159 wide and 210 tall, with a
		// 113 px bottom margin.
		LayoutParams packet1 = (LayoutParams)firstPacket.getLayoutParams();
		packet1.width = (int) (screenWidth * 0.148f);
		packet1.height = (int) (screenWidth * 0.195f);
		packet1.bottomMargin = (int)(screenWidth * 0.105f);
		firstPacket.setLayoutParams(packet1);
		
		LayoutParams packet2 = (LayoutParams)secondPacket.getLayoutParams();
		packet2.width = (int) (screenWidth * 0.148f);
		packet2.height = (int) (screenWidth * 0.195f);
		packet2.bottomMargin = (int)(screenWidth * 0.105f);
		secondPacket.setLayoutParams(packet2);
		
		LayoutParams packet3 = (LayoutParams)thirdPacket.getLayoutParams();
		packet3.width = (int) (screenWidth * 0.148f);
		packet3.height = (int) (screenWidth * 0.195f);
		packet3.bottomMargin = (int)(screenWidth * 0.105f);
		thirdPacket.setLayoutParams(packet3);
		
		// Rotation starts at construction, before the popup is shown.
		backgroundImage.startRotate();
		
		//窗口宽度
		this.setWidth(LayoutParams.MATCH_PARENT);
		//窗口高度
		this.setHeight(LayoutParams.MATCH_PARENT);
		//可获取焦点
		this.setFocusable(true);
		//背景
		this.setBackgroundDrawable(new ColorDrawable());
		
		this.setTouchable(true);
		
		// show() anchors on rootLayout, which comes from this content view.
		this.setContentView(view);
		
		closeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});			
		
		//弹出窗口动画
		this.setAnimationStyle(R.style.PopupAnimationMember);
	}	
	
	/**
	 * 显示窗口
	 */
	public void show(){
		// Centers the popup with zero x and y offset.
		this.showAtLocation(rootLayout, Gravity.CENTER, 0, 0); //Gravity：窗口的相对位置
	}
	
	/**
	 * 设置红包选择监听
	 * 
	 * @param listener 红包选择监听
	 */
	public void setOnRedPacketSelectedListener(OnRedPacketSelectedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Implemented by the caller to learn which packet (1 to 3) was tapped.
	 */
	public interface OnRedPacketSelectedListener {
		/**
		 * 用户选了红包
		 * @param index 红包索引
		 */
		void onPacketSelected(int index);
	}

	class RedPacketClickListener implements View.OnClickListener {

		private int index;

		public RedPacketClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Stored before notifying the listener so that a later showAwards call can read which
			// packet was chosen.
			selectedIndex = index;
			
			listener.onPacketSelected(selectedIndex);
		}
	}
	
	/**
	 * Must be called after a tap. If selectedIndex is still 0, the switch falls to default and
	 * fills nothing, but the packet listeners are still removed. The nested award object and its
	 * entries "0", "1" and "2" must all be present, since their lookups are chained directly.
	 */
	public void showAwards(JSONObject awardData) {
		this.awardData = awardData.optJSONObject("");
		
		switch (selectedIndex) {
		// Entry "0" always lands in the tapped slot, and the other slots take "1" and "2" in
		// order: for packet 1, slots 1, 2, 3 get entries 0, 1, 2.
		case 1:
			firstPacket.setBackgroundResource(R.drawable.award_back);
			secondPacket.setBackgroundResource(R.drawable.award_no_back);
			thirdPacket.setBackgroundResource(R.drawable.award_no_back);
			
			nameOne.setText(this.awardData.optJSONObject("0").optString("name"));
			valueOne.setText(this.awardData.optJSONObject("0").optString("num"));
			nameTwo.setText(this.awardData.optJSONObject("1").optString("name"));
			valueTwo.setText(this.awardData.optJSONObject("1").optString("num"));
			nameThree.setText(this.awardData.optJSONObject("2").optString("name"));
			valueThree.setText(this.awardData.optJSONObject("2").optString("num"));
			break;
		// For packet 2, slots 1, 2, 3 get entries 1, 0, 2.
		case 2:
			secondPacket.setBackgroundResource(R.drawable.award_back);
			firstPacket.setBackgroundResource(R.drawable.award_no_back);
			thirdPacket.setBackgroundResource(R.drawable.award_no_back);
			
			nameOne.setText(this.awardData.optJSONObject("1").optString("name"));
			valueOne.setText(this.awardData.optJSONObject("1").optString("num"));
			nameTwo.setText(this.awardData.optJSONObject("0").optString("name"));
			valueTwo.setText(this.awardData.optJSONObject("0").optString("num"));
			nameThree.setText(this.awardData.optJSONObject("2").optString("name"));
			valueThree.setText(this.awardData.optJSONObject("2").optString("num"));
			break;
		// For packet 3, slots 1, 2, 3 get entries 1, 2, 0.
		case 3:
			thirdPacket.setBackgroundResource(R.drawable.award_back);
			secondPacket.setBackgroundResource(R.drawable.award_no_back);
			firstPacket.setBackgroundResource(R.drawable.award_no_back);
			
			nameOne.setText(this.awardData.optJSONObject("1").optString("name"));
			valueOne.setText(this.awardData.optJSONObject("1").optString("num"));
			nameTwo.setText(this.awardData.optJSONObject("2").optString("name"));
			valueTwo.setText(this.awardData.optJSONObject("2").optString("num"));
			nameThree.setText(this.awardData.optJSONObject("0").optString("name"));
			valueThree.setText(this.awardData.optJSONObject("0").optString("num"));
			break;
		default:
			break;
		}
		// Removing the listeners makes the choice one-time, so later taps on any packet do
		// nothing.
		firstPacket.setOnClickListener(null);
		secondPacket.setOnClickListener(null);
		thirdPacket.setOnClickListener(null);
	}
}
