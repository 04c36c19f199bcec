/*
 * Shows the insurance home screen as a pull-to-refresh list whose rows come from a response
 * fetched by POST. onAttach resolves the request URL. onCreateView builds the adapter, wires the
 * listeners and rebinds any response kept from before, so a recreated view shows the cached rows
 * at once. The refresh listener runs requestHomeData; an 800 ms delayed call and a tap on the
 * empty-state layout both call setLoadRefreshing on the list. Both success and failure bodies are
 * parsed, and any parsed response replaces homeResponse and is flattened by bindData into banner,
 * title and item rows.
 */
package com.solvino.module.products.PLInsurance;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.module.products.PLInsurance.adapter.PLInsuranceHomeAdapter;
import com.solvino.module.products.PLInsurance.bean.PLInsuranceHomeBannerBeans;
import com.solvino.module.products.PLInsurance.bean.PLInsuranceHomeBaseBean;
import com.solvino.module.products.PLInsurance.bean.PLInsuranceHomeRequestBean;
import com.solvino.module.products.PLInsurance.bean.PLInsuranceHomeResponseBean;
import com.solvino.module.products.PLInsurance.bean.PLInsuranceHomeTitleBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.galvovo.sdk.component.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class PLInsuranceHomeFragment extends BaseFragment {

	/**
	 * Set as the tag of each home request.
	 */
	private final String requestTag = "insurance_home_request";
	private PullToRefreshListView listView;
	private View noDataLayout;
	private PLInsuranceHomeAdapter adapter;
	/**
	 * Kept as a field so it outlives the view and can be rebound in onCreateView.
	 */
	PLInsuranceHomeResponseBean homeResponse;
	private String requestUrl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs on attach, so requestUrl is set before onCreateView schedules the first refresh.
		initScreenSize();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.log("PLInsuranceHomeFragment", "onCreateView");
		View view = inflater.inflate(R.layout.fragment_plinsurance_home,null);
		listView = (PullToRefreshListView)view.findViewById(R.id.fund_lv);
		noDataLayout = view.findViewById(R.id.noDataLayout);
		adapter = new PLInsuranceHomeAdapter(new ArrayList<PLInsuranceHomeBaseBean>(),getActivity());
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setAdapter(adapter);
		updateStats(listView,
				KDLCApplication.instance.getPreference("plAccumulateNums"),
				KDLCApplication.instance.getPreference("plAccumulateAmount"));
		setupListeners();
		// On the first creation this is null and the list stays empty until the delayed refresh
		// returns.
		if (homeResponse != null) {
			bindData(homeResponse);
		}
		return view;
	}


	private void initScreenSize() {
		// Global config value 267 is read only once the config is ready; if it is not ready or the
		// value is empty, the fallback URL below is used.
		if (KDLCApplication.instance.isConfigReady()) {
			requestUrl = KDLCApplication.instance.getGlobalConfigValue(267);
		}
		if(StringUtil.isEmpty(requestUrl)){
			requestUrl = "https://api.example/insurance/get-recommend-info";
		}
	}

	private void requestHomeData() {
		PLInsuranceHomeRequestBean request = new PLInsuranceHomeRequestBean();
		request.setTagName(requestTag);
		getRequestQueue().post(requestUrl, request,
				new HttpResponseListener() {

					@Override
					public void onSuccess(String s) {
						// The empty state is cleared before parsing, and is shown again below only
						// if nothing can be displayed.
						noDataLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						listView.onRefreshComplete();
						if (adapter != null) {
							PLInsuranceHomeResponseBean parsed = JsonUtil.fromJson(s, PLInsuranceHomeResponseBean.class);
							if(parsed != null){
								homeResponse = parsed;
								bindData(homeResponse);
							}
							else if(adapter.getCount() == 0) {
								noDataLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
								}
							}

					}

					@Override
					public void onFailure(HttpError error) {
						listView.onRefreshComplete();
						// The error body is parsed too, so a failed request that still carries a
						// usable JSON body fills the list.
						PLInsuranceHomeResponseBean parsed = JsonUtil.fromJson(error.getBody(), PLInsuranceHomeResponseBean.class);
						if(parsed != null){
							homeResponse = parsed;
							bindData(homeResponse);
						}else
							if(adapter.getCount() == 0) {
								noDataLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
					}
				});
	}

	private List<PLInsuranceHomeBaseBean> items;
	/**
	 * Builds a fresh row list in a fixed order: one banner row wrapping all banners, then a title
	 * row and the projects, then a BBS title row and the posts, each section only when its list is
	 * non-empty. For example, 3 banners, 2 projects and no posts give 4 rows: banner, title,
	 * project, project. The title's BBS flag tells the adapter whether to show the icon and link
	 * the row.
	 */
	private void bindData(PLInsuranceHomeResponseBean response) {
		List<PLInsuranceHomeBaseBean> items = new ArrayList<PLInsuranceHomeBaseBean>();
		if (response.getBanners() != null && response.getBanners().size() != 0) {
			PLInsuranceHomeBannerBeans bannerBeans = new PLInsuranceHomeBannerBeans();
			bannerBeans.setBeans(response.getBanners());
			items.add(bannerBeans);
		}
		if (response.getProjects() != null && response.getProjects().size() != 0) {
			PLInsuranceHomeTitleBean titleBean = new PLInsuranceHomeTitleBean();
			titleBean.setBBS(false);
			titleBean.setTitle(response.getTitle());
			items.add(titleBean);
			items.addAll(response.getProjects());
		}
		if (response.getBbsInfo() != null && response.getBbsInfo().size() != 0) {
			PLInsuranceHomeTitleBean titleBean = new PLInsuranceHomeTitleBean();
			titleBean.setBBS(true);
			titleBean.setUrl(response.getBbs_url());
			titleBean.setTitle(response.getBbs_title());
			items.add(titleBean);
			items.addAll(response.getBbsInfo());
		}
		adapter.setItems(items);
	}

	private void setupListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestHomeData();
			}
		});
		// The Handler is created on the thread running onCreateView, and 800 ms later it starts
		// the automatic first refresh.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				PLInsuranceHomeFragment.this.listView.setLoadRefreshing();
			}
		}, 800);
		// The debounced listener ignores rapid repeat taps, so a tap on the empty state starts one
		// refresh.
		noDataLayout.setOnClickListener(new DebouncedClickListener() {			
			@Override
			public void onNoDoubleClick(View v) {
				listView.setLoadRefreshing();
			}
		});
	}

	private void updateStats(PullToRefreshListView listView, String person, String money){
	}
}
