/*
 * Shows one ranking page as rows inflated straight into a LinearLayout. bindData may arrive before
 * or after the view exists: it always stores the list and key, but fills the layout only when the
 * layout exists and has no children. If it arrives before, onCreateView fills the layout later
 * through populateIfEmpty. Once rows are present, later bindData calls only update the stored
 * fields and do not rebuild them. Tapping a row logs an event with the page key and opens the
 * fund's detail page in a WebViewActivity.
 */
package com.solvino.module.products.fund.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvino.component.KDLCFragment;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.module.products.fund.bean.FundHomeDataBean;
import com.galvovo.sdk.component.click.DebouncedClickListener;

import java.util.List;

public class FundHomeIncreaseFragment extends KDLCFragment {
	LinearLayout listContainer;
	/**
	 * Kept so rows can be built later, when the view is created after bindData has run.
	 */
	List<FundHomeDataBean> dataList;
	
	/**
	 * Sent as the event parameter on row taps; it is read at click time, so it holds the key from
	 * the latest bindData.
	 */
	private String eventKey = "";
	
	/**
	 * Resolved in onCreateView before populateIfEmpty, because building rows needs these colors.
	 */
	private int redColor;
	private int greenColor; 
	private int grayColor;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The inflated root is the row container itself and is returned as the fragment's view.
		listContainer =  (LinearLayout) inflater.inflate(R.layout.layout_fundhome_increase_list, null);
		
		redColor = this.getActivity().getResources().getColor(R.color.global_red_color);
		greenColor = this.getActivity().getResources().getColor(R.color.color_4dc447);
		grayColor = this.getActivity().getResources().getColor(R.color.global_label_color);

		populateIfEmpty();

		return listContainer;
	}

	private void populateIfEmpty() {
		if (dataList != null && listContainer.getChildCount() == 0) {
			bindData(dataList, eventKey);
		}
	}

	public void bindData(List<FundHomeDataBean> list, String key) {
		this.dataList = list;
		this.eventKey = key;
		
		// No view yet means rows are deferred; existing children mean rows were already built,
		// which prevents adding duplicates.
		if(listContainer==null||listContainer.getChildCount()>0){
			return;
		}
		
		
		for (int i = 0; i < list.size(); i++) {
			FundHomeDataBean item = list.get(i);
			
			View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fundhome_increase_item, listContainer, false);
			((TextView)itemView.findViewById(R.id.tv_name)).setText(item.getFund_name());
			((TextView)itemView.findViewById(R.id.tv_cnt)).setText(Html.fromHtml(item.getCnt()));
			
			// A missing or empty rate shows a placeholder instead.
			String rate = " -- ";
			if (item.getRate() != null && !"".equals(item.getRate())) {
				rate = item.getRate();
			}
				
			((TextView)itemView.findViewById(R.id.tv_rate)).setText(rate);
			
			if (item.getRate() != null && !"".equals(item.getRate())) {
				// The sign check is a plain substring test. "-1.2%" is shown green, "3.4%" red,
				// and a missing rate gray.
				if(item.getRate().contains("-")){
					((TextView)itemView.findViewById(R.id.tv_rate)).setTextColor(greenColor);
				}else{
					((TextView)itemView.findViewById(R.id.tv_rate)).setTextColor(redColor);
				}
			} else {
				((TextView)itemView.findViewById(R.id.tv_rate)).setTextColor(grayColor);
			}
			
			((TextView)itemView.findViewById(R.id.tv_rate_desc)).setText(item.getRate_desc());
			
			// The click handler reads the bean back from the tag rather than capturing the loop
			// variable.
			itemView.setTag(item);
			itemView.setOnClickListener(new DebouncedClickListener() {
				
				@Override
				public void onNoDoubleClick(View v) {
					FundHomeDataBean item = (FundHomeDataBean) v.getTag();
					if (item != null) {
						openFundDetail(item.getFund_id(), item.getFund_name(), eventKey);
					}
				}
			});
			
			listContainer.addView(itemView);
		}
	}
	
	private void openFundDetail(String fundId, String name, String type){
		EventTracker.onEvent(getActivity(),
				"Product_List_Fund_Top5Ranks", type);
		//基金详情地址
		String fundInfoHttpUrl = KDLCApplication.instance.getGlobalConfigValue(129);
		if (StringUtil.isEmpty(fundInfoHttpUrl)) {
			fundInfoHttpUrl = "https://deposit.fundapp.example/fund/fund-info-new";
		}
		Intent intent = new Intent(getActivity(),
				WebViewActivity.class);
		intent.putExtra("title", name);
		// The fund id is appended as the only query parameter; with fund id 000001 the page loads
		// the base URL followed by "?fund_id=000001".
		intent.putExtra("url", fundInfoHttpUrl+"?fund_id="+fundId);
		getActivity().startActivity(intent);
	}

}
