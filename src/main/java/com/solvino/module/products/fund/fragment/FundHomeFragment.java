/*
 * Loads the fund home page over HTTP and shows it as a pull-to-refresh list of typed rows. The
 * request URL is resolved when the fragment attaches, so it is set before any refresh can fire.
 * onCreateView builds the list and its listeners and redraws any response already kept in model,
 * which outlives the view. Each refresh calls loadFundHome, whose callbacks parse the body into
 * model and hand it to renderHome. renderHome flattens the response sections into FundHomeBaseBean
 * rows for the adapter.
 */
package com.solvino.module.products.fund.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.solvino.module.products.fund.adapter.FundHomeAdapter;
import com.solvino.module.products.fund.bean.FundHomeBaseBean;
import com.solvino.module.products.fund.bean.FundHomeRequestBean;
import com.solvino.module.products.fund.bean.FundHomeResponseBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.galvovo.sdk.component.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金首页
 * 
 * @ClassName: FundHomeFragment
 */
public class FundHomeFragment extends BaseFragment {

	/**
	 * 刷新列表
	 */
	private PullToRefreshListView listView;
	/**
	 * 数据适配器
	 */
	private FundHomeAdapter adapter;
	/**
	 * 无数据时显示的view
	 */
	private View noDataLayout;
	/**
	 * 是否初始化
	 */
	private boolean isInit = false;

	/**
	 * 基金首页数据
	 */
	FundHomeResponseBean model;

	/**
	 * 接口请求地址
	 */
	private String httpUrl = "";
	
	/**
	 * 这里指示当前界面
	 */
	private final String tabCode = "";

	/**
	 * Runs before onCreateView, so httpUrl is already resolved when the first refresh sends a
	 * request.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		initScreenSize();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_new_fund_home,
				null);
		listView = (PullToRefreshListView) view.findViewById(R.id.fund_lv);
		noDataLayout = view.findViewById(R.id.noDataLayout);
		adapter = new FundHomeAdapter(getActivity(), getChildFragmentManager());
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setAdapter(adapter);
		bindListeners();
		// model keeps the last parsed response across view rebuilds, so returning to this fragment
		// shows data at once instead of an empty list.
		if (model != null) {
			renderHome(model);
		}
		return view;
	}

	/**
	 * 初始化httpurl
	 */
	private void initScreenSize() {
		// The config value is read only once the global config is ready; otherwise httpUrl stays
		// empty and falls through to the built-in default below.
		if (KDLCApplication.instance.isConfigReady()) {
			httpUrl = KDLCApplication.instance.getGlobalConfigValue(254);
		}
		if (StringUtil.isEmpty(httpUrl)) {
			httpUrl = "https://deposit.fundapp.example/fund/fund-index";
		}
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadFundHome();
			}
		});

		// loadFundHome is called only from the refresh listener, so the first fetch depends on
		// this call, made 800 ms after binding, leading into a refresh.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setLoadRefreshing();
			}
		}, 800);

		// Tapping the empty-state view retries through the same refreshing path, and repeated taps
		// are filtered out.
		noDataLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				listView.setLoadRefreshing();
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	public FundHomeFragment() {
		super();
	}

	/**
	 * 加载基金首页
	 */
	private void loadFundHome() {
		FundHomeRequestBean requestBean = new FundHomeRequestBean();
		requestBean.setTagName("fund_home_request");
		getRequestQueue().sendRequest(
				httpUrl, requestBean, new HttpResponseListener() {
					@Override
					public void onSuccess(String responseBody) {
						// The list is shown and the empty view hidden before the body is parsed,
						// so a body that parses to null still leaves the list visible with its
						// earlier rows.
						noDataLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						listView.onRefreshComplete();
					
						if (adapter != null) {
							model = JsonUtil.fromJson(responseBody,
									FundHomeResponseBean.class);
							if(model!=null){
								renderHome(model);
							}
						}
					}

					@Override
					public void onFailure(HttpError error) {
						listView.onRefreshComplete();
						// A failed request's body is parsed as the same response type and rendered
						// if it parses. The empty view appears only when nothing parses and the
						// adapter has no rows, so a failed refresh keeps earlier content on
						// screen.
						model = JsonUtil.fromJson(error.getData(), FundHomeResponseBean.class);
						if (model != null) {
							renderHome(model);
						}else if(adapter.getCount() == 0){
							noDataLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}
				});
	}
	
	/**
	 * 填充数据
	 */
	private void renderHome(FundHomeResponseBean model) {
		// Rows are added in a fixed order: banner, sift items, hot theme, rank keys, forum.
		// Sections that are null or empty add nothing. For example, 2 banners, 3 sift entries and
		// an empty hot theme give row types [0, 1, 1, 1].
		List<FundHomeBaseBean> list = new ArrayList<FundHomeBaseBean>();
		
		if(model.getFund_banner() != null && model.getFund_banner().size() != 0){
			FundHomeBaseBean baseBean = new FundHomeBaseBean();
			baseBean.setData(model.getFund_banner());
			baseBean.setType(0);
			list.add(baseBean);
		}
		
		if(model.getFund_sift() != null && model.getFund_sift().size() != 0){
			// Sift is the only section expanded to one row per entry; each other section becomes
			// one row that carries its whole list.
			for (int i = 0; i < model.getFund_sift().size(); i++) {
				FundHomeBaseBean baseBean = new FundHomeBaseBean();
				baseBean.setData(model.getFund_sift().get(i));
				baseBean.setType(1);
				list.add(baseBean);
			}
		}
		
		if(model.getHot_theme() != null && model.getHot_theme().size() != 0){
			FundHomeBaseBean baseBean = new FundHomeBaseBean();
			baseBean.setType(2);
			baseBean.setData(model.getHot_theme());
			list.add(baseBean);
		}
		
		// Type 4 is added before type 3, so the type number does not follow list position.
		if(model.getFund_rank_key() != null && model.getFund_rank_key().size() != 0){
			FundHomeBaseBean baseBean = new FundHomeBaseBean();
			baseBean.setType(4);
			baseBean.setData(model.getFund_rank_key());
			list.add(baseBean);
		}
		
		if(model.getFund_bbs() != null && model.getFund_bbs().size() != 0){
			FundHomeBaseBean baseBean = new FundHomeBaseBean();
			baseBean.setType(3);
			baseBean.setData(model.getFund_bbs());
			list.add(baseBean);
		}
		
		//基金论坛首页地址
		adapter.setCommunityUrl(model.getFund_bbs_url_index());
		// The list is rebuilt from scratch on each call, so the new items replace the adapter's
		// current rows.
		adapter.setItems(list);
	}
	
}
