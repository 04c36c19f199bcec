/*
 * Shows one channel's paged fund list in a pull-to-refresh list, sorted by a setting kept per
 * channel in preferences. Each time the page becomes visible it restores that setting, tells the
 * sort listener, and reloads if the setting changed. A pull from the start resets to page 1 and
 * builds a fresh request, while reaching the last item switches to pull-from-end mode and resends
 * the saved request for the next page. Responses flow through fundListCallback into onFundsLoaded,
 * which replaces or appends to the funds list the adapter shows. Every request sent is written
 * back to preferences, and applySortSetting reads it from there later.
 */
package com.solvino.koudailicai.view.fundfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductListChannelFund;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.module.products.fund.adapter.FundPageAdapter;
import com.solvino.module.products.fund.bean.NewFund;
import com.solvino.module.products.fund.bean.NewFundListRequestBean;
import com.solvino.module.products.fund.bean.NewFundListResponseBean;
import com.solvino.module.products.fund.bean.NewFundListSortSetting;
import com.solvino.module.products.fund.sort.FundSwapListener;
import com.solvino.module.products.fund.view.FundSortPopupWindow.SortType;
import com.galvovo.codec.JsonUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FundPagerFragment extends BaseFragment {

	private PullToRefreshListView listView;
	private View rootView;
	private FundPageAdapter adapter;
	private String fundListUrl;// 基金列表地址
	private String fundDetailUrl;// 基金详情地址

	/**
	 * Page of the current request; starts at 1, goes up for a pull from the end and back down on
	 * failure.
	 */
	private int page = 1;// 页码
	private int pageSize = 15;// 每页容量
	private boolean isVersionUpgrade;// 版本是否更新
	/**
	 * Cleared when a response brings fewer than pageSize items or none, and set again by a pull
	 * from the start; it gates paging when the last item becomes visible.
	 */
	private boolean hasMore = true;// 是否还有更多数据
	/**
	 * Set when the restored sort setting differs from the current one; setUserVisibleHint then
	 * reloads and clears it.
	 */
	private boolean loadPending = true;// 列表是否需要请求初始化
	private String channelId;

	private List<NewFund> funds = new ArrayList<NewFund>();// 基金集合

	private RelativeLayout noDataLayout;// 加载无数据布局

	/**
	 * PULL_FROM_END means the current refresh loads the next page, anything else means reloading
	 * from page 1; it returns to PULL_FROM_START after a load or a failure.
	 */
	private Mode refreshMode = Mode.PULL_FROM_START;
	private String sortTypeName = "";// 当前类型的字符串

	// 排序方式名称到序号的映射
	private Map<String, Integer> sortIndexMap = new HashMap<String, Integer>();

	private SortType rankKeyType;
	private SortType rankType;
	// 从本地获取的排序设置
	private String sortSettingJson;
	/**
	 * True only for channel "3", whose sort setting has its own preference key; passed on to the
	 * sort listener.
	 */
	private boolean isSpecialChannel = false;

	/**
	 * Packs the URLs, channel ID and upgrade flag into arguments, which onCreateView reads back
	 * under the same keys.
	 */
	public static FundPagerFragment newInstance(String fundListUrl, String fundDetailUrl, boolean isVersionUpgrade,
			String channelId) {
		FundPagerFragment fpf = new FundPagerFragment();
		Bundle bundle = new Bundle();
		bundle.putString("FUNDLIST", fundListUrl);
		bundle.putString("FUNDDETAIL", fundDetailUrl);
		bundle.putString("THECHANNELID", channelId);
		bundle.putBoolean("VERSIONUG", isVersionUpgrade);
		fpf.setArguments(bundle);

		return fpf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fundListUrl = getArguments().getString("FUNDLIST");
		fundDetailUrl = getArguments().getString("FUNDDETAIL");
		channelId = getArguments().getString("THECHANNELID");
		isVersionUpgrade = getArguments().getBoolean("VERSIONUG");

		// 初始化排序类型映射
		initSortIndexMap();
		// 初始化控件
		initView(inflater);
		return rootView;
	}

	private void initSortIndexMap() {
		fillSortIndexMap();
	}

	private void initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_fundpager, null);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.fund_lv);
		noDataLayout = (RelativeLayout) rootView.findViewById(R.id.noDataLayout);
		// 设置收益信息表头
		if (adapter == null) {
			// The adapter is created once and kept across view re-creation, bound to the same
			// funds list that onFundsLoaded fills, so later loads only need notifyDataSetChanged.
			setupHeaderLabels(listView, KDLCApplication.instance.getPreference("plAccumulateNums"),
					KDLCApplication.instance.getPreference("plAccumulateAmount"));
			adapter = new FundPageAdapter(getActivity(), funds);
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// 加载无数据时，点击重试
		noDataLayout.setOnClickListener(retryClickListener);
		// 单击ListView中的Item
		if (itemClickListener == null) {
			itemClickListener = new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					EventTracker.onEvent(getActivity(), "Product_List_Fund_Selected_Array");
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					// The list counts positions one ahead of the data, so position 1 maps to
					// funds.get(0).
					intent.putExtra("title", funds.get(position - 1).getFund_name());
					// The detail page URL is fundDetailUrl with the fund's id appended as the
					// fund_id query parameter.
					intent.putExtra("url", fundDetailUrl + "?fund_id=" + funds.get(position - 1).getFund_id());
					getActivity().startActivity(intent);
				}
			};
		}
		listView.setOnItemClickListener(itemClickListener);
		setListeners();
	}

	/**
	 * Restores this channel's sort state from preferences: channel "3" reads key "3", and every
	 * other channel shares key "1". An empty stored string means DEFAULT ordering, the channel's
	 * default sort name, and a forced load. The listener then receives the resulting state so the
	 * sort controls match it.
	 */
	private void applySortSetting(String channelID) {
		// 频道3单独存储，其余频道共用一份设置
		if ("3".equals(channelID)) {
			isSpecialChannel = true;
			sortSettingJson = PreferenceHelper.getInstance().getString(channelID, "");
			if ("".equals(sortSettingJson)) {// 本地无数据，去默认设置
				rankKeyType = SortType.DEFAULT;
				rankType = SortType.DEFAULT;
				sortTypeName = "七日年化";
				loadPending = true;
			} else {
				restoreSortSetting();
			}

		} else {
			// 必须和此前保留的类型一致
			sortSettingJson = PreferenceHelper.getInstance().getString("1", "");
			if ("".equals(sortSettingJson)) {// 本地无数据，去默认设置
				rankKeyType = SortType.DEFAULT;
				rankType = SortType.DEFAULT;
				sortTypeName = "日涨幅";
				loadPending = true;
			} else {
				restoreSortSetting();
			}
		}
		if (sortListener != null) {
			sortListener.onSwapped(rankKeyType, rankType, sortTypeName, isSpecialChannel);
		}
	}

	// 匹配排序情况
	private void restoreSortSetting() {
		// The stored JSON is a NewFundListRequestBean serialized by requestFundList but parsed
		// here as NewFundListSortSetting, so the field names of the two classes must match.
		NewFundListSortSetting fli = new NewFundListSortSetting();
		fli = com.alibaba.fastjson.JSON.parseObject(sortSettingJson, NewFundListSortSetting.class);
		// The stored ordinals must lie within SortType.values(), or indexing throws. A reload is
		// needed only when any of the three values differs from the current ones.
		if (rankKeyType != SortType.values()[fli.getRank_key_type()]
				|| rankType != SortType.values()[fli.getRank_type()] || !sortTypeName.equals(fli.getTypeName())) {
			loadPending = true;
			rankKeyType = SortType.values()[fli.getRank_key_type()];
			rankType = SortType.values()[fli.getRank_type()];
			sortTypeName = fli.getTypeName();
		} else {
			loadPending = false;
		}
	}

	// 新加筛选类型的位置放在这里
	private void fillSortIndexMap() {
		// The numbers are the sort index sent in requests; buildRequestBean looks up sortTypeName
		// here, so it must always be one of these keys.
		sortIndexMap.put("日涨幅", 0);
		sortIndexMap.put("近一周", 1);
		sortIndexMap.put("近一个月", 2);
		sortIndexMap.put("近三个月", 3);
		sortIndexMap.put("近六个月", 4);
		sortIndexMap.put("近一年", 5);
		sortIndexMap.put("今年来", 6);
		sortIndexMap.put("七日年化", 7);
	}

	/**
	 * Tapping the no-data layout retries through a normal reload.
	 */
	private OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			reload();
		}
	};

	/**
	 * After 250 ms this shows the list again and starts its refresh.
	 */
	public void reload() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				hideEmptyView();
				listView.setLoadRefreshing();
			}
		}, 250L);
	}

	/**
	 * The sort setting is re-read on every show, because other channels sharing key "1" may have
	 * saved a new one; a reload follows only when loadPending ended up set.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			applySortSetting(channelId);
		}
		if (isVisibleToUser && loadPending) {
			reload();
			loadPending = false;
		}
	}

	private OnItemClickListener itemClickListener;

	private void setListeners() {
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the end resends the last request with the page advanced, so it keeps
				// the sort it was built with; nothing is sent if no request has been built yet.
				if (refreshMode.equals(Mode.PULL_FROM_END)) {
					page++;
					if (requestBean != null) {
						requestBean.setPage(page);
						requestFundList(requestBean);
					}
				} else {
					// A pull from the start goes back to page 1 and, after 500 ms, builds a fresh
					// request from the current sort state.
					page = 1;
					hasMore = true;
					handler.postDelayed(new Runnable() {
						public void run() {
							requestFundList(buildRequestBean());
						}
					}, 500);
				}
			}
		});

		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Paging starts only when more data is expected and no refresh is running, so
				// reaching the end again during a load does not send a second request.
				if (hasMore && !listView.isRefreshing()) {
					refreshMode = Mode.PULL_FROM_END;
					listView.setCurrentMode(refreshMode);
					listView.setLoadRefreshing();
				}
			}
		});
	}

	// 请求得到的数据放到新建的类中
	private void parseCornerTags(JSONObject data, ProductListChannelFund fund) throws JSONException {
		if (data == null) {
			return;
		}
		JSONObject object = data.optJSONObject("novice");
		if (object != null) {// 新手标
			fund.setCorner_novice_tag(object.getInt("tag"));
			fund.setCorner_novice_tag_name(object.getString("tag_name"));
		}
		object = data.optJSONObject("discount");
		if (object != null) {// 折扣标
			fund.setCorner_discount_tag(object.getInt("tag"));
			fund.setCorner_discount_tag_name(object.getString("tag_name"));
		}
		object = data.optJSONObject("corner_text");
		if (object != null) {// 角标文字
			fund.setCorner_text_tag(object.getInt("tag"));
			fund.setCorner_text_tag_name(object.getString("tag_name"));
		}
		object = data.optJSONObject("corner_text_second");
		if (object != null) {// 第二个角标文字
			fund.setCorner_second_tag(object.getInt("tag"));
			fund.setCorner_second_tag_name(object.getString("tag_name"));
		}
	}

	private void setupHeaderLabels(PullToRefreshListView pullToRefreshListView, String plAccumulateNums,
			String plAccumulateAmount) {
	}

	/**
	 * The retry layout appears only when no funds are held, so a failed next-page load keeps the
	 * list already shown.
	 */
	private void showEmptyView() {
		if (funds.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideEmptyView() {
		listView.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
	}

	private NewFundListRequestBean requestBean;
	HttpResponseListener fundListCallback = new HttpResponseListener() {

		@Override
		public void onSuccess(String response) {
			NewFundListResponseBean newFundListResponseBean = new NewFundListResponseBean();
			// If parsing yields null, null is passed on, and onFundsLoaded treats that as the last
			// page.
			newFundListResponseBean = JsonUtil.fromJson(response, NewFundListResponseBean.class);
			onFundsLoaded(newFundListResponseBean == null ? null : newFundListResponseBean.getFund_info());
		}

		@Override
		public void onFailure(HttpError error) {
			// Rolls back the page advance and returns to start mode, so the next pull from the end
			// asks for the same page again.
			page--;
			refreshMode = Mode.PULL_FROM_START;
			StringUtil.resetRefreshView(listView);
			notifyListener();
			showEmptyView();
			DialogUtils.showShortToast(getActivity(), "网络出错,请稍后再试");
		}
	};

	/**
	 * 基于当前参数，生成适当的基金列表请求
	 * 
	 * @return RequestBean
	 */
	protected NewFundListRequestBean buildRequestBean() {
		// Both SortType fields must already be set, by applySortSetting or updateSort. The result
		// is also kept in requestBean so paging can reuse it.
		int sortIndex = sortIndexMap.get(sortTypeName);
		int type = rankType.ordinal();
		int key = rankKeyType.ordinal();
		requestBean = new NewFundListRequestBean(channelId, sortIndex, type, key, page, pageSize);
		return requestBean;
	}

	// 请求基金列表
	private void requestFundList(NewFundListRequestBean requestBean) {
		getRequestQueue().sendRequest(fundListUrl, requestBean, fundListCallback);
		// 按频道缓存请求参数到本地，保证切换之后有上次的设置
		String channel = "3".equals(channelId) ? "3" : "1";
		PreferenceHelper.getInstance().putString(channel, com.alibaba.fastjson.JSON.toJSONString(requestBean));
	}

	// 填充列表中滚出来的数据
	protected void onFundsLoaded(List<NewFund> newfunds) {
		// With pageSize 15, a response of 15 items keeps hasMore, while 9 items or null clears it.
		// Page 1 replaces the list and later pages append to it.
		if (newfunds == null || newfunds.size() < pageSize)
			hasMore = false;
		if (page == 1)
			this.funds.clear();
		if (newfunds != null)
			this.funds.addAll(newfunds);
		if (this.funds.size() > 0) {
			hideEmptyView();
		} else {
			showEmptyView();
		}
		adapter.notifyDataSetChanged();
		if (listView != null) {
			listView.onRefreshComplete();
			notifyListener();
			// After a paged load the list returns to start mode, so the next pull from the top
			// reloads from page 1.
			if (refreshMode.equals(Mode.PULL_FROM_END)) {
				refreshMode = Mode.PULL_FROM_START;
				listView.setCurrentMode(refreshMode);
			}
		}
	}

	// 更新排序条件并刷新
	public void updateSort(SortType rankKeyType, SortType rankType, String typeName) {
		// This changes only in-memory state; the choice reaches preferences only when
		// requestFundList next runs.
		this.rankKeyType = rankKeyType;
		this.rankType = rankType;
		this.sortTypeName = typeName;
		reload();
	}

	// 监听设置
	private FundSwapListener sortListener;

	/**
	 * The listener hears about the restored sort state in applySortSetting, so it must be set
	 * before the page becomes visible to get that call.
	 */
	public void setSortListener(FundSwapListener sortListener) {
		this.sortListener = sortListener;
	}
}
