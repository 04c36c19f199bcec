/*
 * Adapts the flattened insurance home rows into four kinds of list rows, chosen by each bean's
 * getType: a banner carousel, section titles, product items and article items. getView inflates a
 * layout and view holder for a type the first time, then reuses the holder from a recycled view's
 * tag, rebinding texts, images and click handlers on each call. BBS titles and articles open the
 * community activity. Product items open a web view whose URL comes from global config value 248
 * or a fallback, and clicks log tracking events on the way. setItems swaps the whole list and
 * refreshes.
 */
package com.solvino.module.products.PLInsurance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.HttpManager;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.module.community.activity.NewCommunityActivity;
import com.solvino.module.products.PLInsurance.bean.PLInsuranceHomeBBSBean;
import com.solvino.module.products.PLInsurance.bean.PLInsuranceHomeBannerBeans;
import com.solvino.module.products.PLInsurance.bean.PLInsuranceHomeBaseBean;
import com.solvino.module.products.PLInsurance.bean.PLInsuranceHomeProjectBean;
import com.solvino.module.products.PLInsurance.bean.PLInsuranceHomeTitleBean;
import com.solvino.module.products.PLInsurance.view.HorizontalBannerContainer;
import com.galvovo.framework.image.ImageOptions;

import java.util.List;

public class PLInsuranceHomeAdapter extends BaseAdapter{

	/**
	 * Replaced whole by setItems, never merged; must be non-null, since getCount reads its size.
	 */
	private List<PLInsuranceHomeBaseBean> items;

	private View placeholderView;
	private View loadingView;
	private int selectedIndex = 0;
	private LayoutInflater inflater = null;
	private Context context;

	public PLInsuranceHomeAdapter(List<PLInsuranceHomeBaseBean> items,
								  Context context) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setItems(List<PLInsuranceHomeBaseBean> items){
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// ListView requires each returned type to be below getViewTypeCount, so every getType
		// value must be from 0 to 4.
		return items.get(position).getType();
	}
	
	@Override
	public int getViewTypeCount() { 
		return 5;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Log.i("position+++++", "++++++++++++position" + position);
		// ListView recycles views only within a type, so a non-null view here was built by the
		// same branch and its tag holds that branch's holder.
		switch (getItemViewType(position)){
		case PLInsuranceHomeBaseBean.TYPE_BANNER:{
			final PLInsuranceHomeBannerBeans beans = (PLInsuranceHomeBannerBeans)items.get(position);
			BannerViewHolder bannerHolder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.layout_insurance_home_banner,parent, false);
				bannerHolder = new BannerViewHolder();
				bannerHolder.bannerContainer = (HorizontalBannerContainer)view.findViewById(R.id.banner_container);
				view.setTag(bannerHolder);
			}else {
				bannerHolder = (BannerViewHolder)view.getTag();
			}
			// Rebound on every call, so a recycled banner row takes the current beans.
			bannerHolder.bannerContainer.setBanners(beans.getBeans());
			break;
			}
		case PLInsuranceHomeBaseBean.TYPE_INSURANCE_HOME_TITLE:{
			final PLInsuranceHomeTitleBean titleBean = (PLInsuranceHomeTitleBean)items.get(position);
			TitleViewHolder titleHolder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.layout_insurance_home_title,parent, false);
				titleHolder = new TitleViewHolder();
				titleHolder.titleText = (TextView)view.findViewById(R.id.tv_theme);
				titleHolder.icon = (ImageView)view.findViewById(R.id.iv_icon);
				view.setTag(titleHolder);
			}else {
				titleHolder = (TitleViewHolder)view.getTag();
			}
			String title = titleBean.getTitle();
			// An empty title falls back to a default text that differs between the BBS and product
			// sections.
			title = StringUtil.isEmpty(title) ? (titleBean.isBBS() ? "保险早知道" : "精品推荐") : titleBean.getTitle();
			if (titleBean.isBBS()) {
				titleHolder.icon.setVisibility(View.VISIBLE);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openCommunity(titleBean.getUrl(), titleBean.getTitle());
					}
				});
			}else {
				// Clears any listener left from a recycled BBS title row, so product titles are
				// not clickable.
				view.setOnClickListener(null);
				titleHolder.icon.setVisibility(View.GONE);
			}
			titleHolder.titleText.setText(title);
			break;
		}
		case PLInsuranceHomeBaseBean.TYPE_INSURANCE_PROJECT_ITEM:{
			final PLInsuranceHomeProjectBean projectBean = (PLInsuranceHomeProjectBean)items.get(position);
			ProjectViewHolder projectHolder = null;
			if (view == null){
				view = inflater.inflate(R.layout.layout_insurancehome_project_item, parent, false);
				projectHolder = new ProjectViewHolder();
				projectHolder.container = (RelativeLayout)view.findViewById(R.id.rl_container);
				projectHolder.titleText = (TextView)view.findViewById(R.id.tv_project_title);
				projectHolder.descriptionText = (TextView)view.findViewById(R.id.tv_project_dec);
				projectHolder.buyText = (TextView)view.findViewById(R.id.tv_project_buy);
				projectHolder.updateText = (TextView)view.findViewById(R.id.tv_update);
				projectHolder.infoIcon = (ImageView)view.findViewById(R.id.iv_info);
				view.setTag(projectHolder);
			}else {
				projectHolder = (ProjectViewHolder)view.getTag();
			}
			// Null becomes empty text so a recycled row never keeps the previous item's text.
			projectHolder.titleText.setText(projectBean.getTitle() == null ? "" : projectBean.getTitle());
			projectHolder.descriptionText.setText(projectBean.getDescription() == null ? "" : projectBean.getDescription());
			// The success count is rendered as HTML, so markup in it shows as styled text.
			projectHolder.buyText.setText(Html.fromHtml(projectBean.getSuccess_number()));
			projectHolder.infoIcon.setTag(projectBean.getImg_url());
			// Requests the project image from its URL into the row's icon view through the
			// application's image loader.
			KDLCApplication.getDatabase().loadImage(context, new ImageOptions.Builder()
					.setUrl(projectBean.getImg_url())
					.setImageView(projectHolder.infoIcon)
					.build());
			// Logs a product event, then openProductDetail, which logs a second, fixed event.
			projectHolder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTracker.onEvent(context, "Insurance_Intro_product_ID", projectBean.getId());
					openProductDetail(projectBean.getId(), projectBean.getTitle());
				}
			});
			break;
		}
		case PLInsuranceHomeBaseBean.TYPE_INSURANCE_BBS_ITEM:{
			final PLInsuranceHomeBBSBean bbsBean = (PLInsuranceHomeBBSBean)items.get(position);
			BbsViewHolder bbsHolder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.layout_insurancehome_bbs_item, parent, false);
				bbsHolder = new BbsViewHolder();
				bbsHolder.content = (TextView)view.findViewById(R.id.tv_content);
				bbsHolder.title = (TextView)view.findViewById(R.id.tv_title);
				bbsHolder.icon = (ImageView)view.findViewById(R.id.iv_info);
				view.setTag(bbsHolder);
			}else {
				bbsHolder = (BbsViewHolder)view.getTag();
			}
			// Renders the keyword in its own color, then a separator, then the title; keyword
			// "Tips" in "#ff0000" with title "X" gives <font color="#ff0000">Tips  |  </font>X.
			bbsHolder.title.setText(Html.fromHtml("<font color=\"" + bbsBean.getKeyword_color() + "\">" + bbsBean.getKeyword() + "  |  </font>" + bbsBean.getTitle()));
			bbsHolder.content.setText(bbsBean.getDescription());
			bbsHolder.icon.setTag(bbsBean.getImg_url());
			KDLCApplication.getDatabase().loadImage(context, new ImageOptions.Builder()
					.setUrl(bbsBean.getImg_url())
					.setImageView(bbsHolder.icon)
					.build());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTracker.onEvent(context, "Insurance_writings_ID",bbsBean.getId());
					openCommunity(bbsBean.getUrl(), bbsBean.getTitle());
				}
			});
		}
			break;
		default:break;	

		}
		return view;
	}

	private static class BannerViewHolder{
		private HorizontalBannerContainer bannerContainer;
	}

	private static class TitleViewHolder{
		private TextView titleText;
		private ImageView icon;
	}

	private static class ProjectViewHolder{
		private TextView titleText;
		private TextView descriptionText;
		private TextView updateText;
		private TextView buyText;
		private ImageView infoIcon;
		private RelativeLayout container;
	}

	private static class BbsViewHolder{
		private TextView title;
		private TextView content;
		private ImageView icon;

	}

    public HttpManager getAppComponent() {
        return KDLCApplication.getApplicationComponent();
    }

	private void openWebView(String url, String title){
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	/**
	 * Passes the url and title as extras to the community activity.
	 */
	private void openCommunity(String url, String title){
		Intent i = new Intent(context, NewCommunityActivity.class);
		i.putExtra("url", url); 
		i.putExtra("title", title);
		context.startActivity(i);
	}

	/**
	 * Builds the detail link by appending the id as a query: with id "12" the URL is the
	 * configured base + "?id=12".
	 */
	private void openProductDetail(String id, String title){
		EventTracker.onEvent(context, "Product_List_Fund_HotFunds");
		String fundDetailUrl = KDLCApplication.instance.getGlobalConfigValue(248);
		if (StringUtil.isEmpty(fundDetailUrl)){
			fundDetailUrl = "https://api.example/insurance/get-detail";
		}
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", fundDetailUrl + "?id=" + id);
		context.startActivity(intent);
	}
}
