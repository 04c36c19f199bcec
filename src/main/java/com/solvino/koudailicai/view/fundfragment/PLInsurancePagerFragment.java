/*
 * Shows a pull-to-refresh list of insurance products for one channel, fetched page by page as JSON
 * and optionally seeded from and saved to a local database. newInstance packs the list URL, detail
 * URL, channel id and cache flag into arguments, onCreateView reads them back, and initView builds
 * the list, adapter and listeners. The refresh listener sends either a first-page or a next-page
 * request depending on refreshMode. The response and error listeners update the shared products
 * list, page, hasMore and refreshMode, and switch between the list and the no-data view. The first
 * load runs once, when the fragment is first reported visible.
 */
package com.solvino.koudailicai.view.fundfragment;

import android.content.Context;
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
import com.solvino.koudailicai.adapter.PLInsuranceListAdapter;
import com.solvino.koudailicai.domain.ProductListChannelInsurance;
import com.solvino.koudailicai.lib.SingleThreadExecutor;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.galvovo.database.OrmManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PLInsurancePagerFragment extends BaseFragment {

	/**
	 * The page is 1-based; it is raised before a load-more request and lowered again if that
	 * request fails, so it names the last page asked for.
	 */
	private int page = 1;
	/**
	 * The page size is sent with each request and also marks the last page: a reply with fewer
	 * items than this clears hasMore.
	 */
	private int pageSize = 15;
	private PullToRefreshListView listView;
	private PLInsuranceListAdapter adapter;
	private OnItemClickListener itemClickListener;
	private List<ProductListChannelInsurance> products = new ArrayList<ProductListChannelInsurance>();
	/**
	 * Decides what the next onRefresh does: PULL_FROM_START reloads page 1, PULL_FROM_END fetches
	 * the next page. Only the last-item listener sets END, and each response or error sets it back
	 * to START.
	 */
	private Mode refreshMode = Mode.PULL_FROM_START;
	private boolean hasMore = true;
	/**
	 * Stays true until the first visible reload, so later visibility changes do not reload again.
	 */
	private boolean pendingLoad = true;
	private RelativeLayout noDataLayout;

	private View rootView;

	private String listUrl;
	private String detailUrl;
	private String channelId;
	/**
	 * Read from the "VERSIONUG" argument; when true, the list is seeded from and page 1 is saved
	 * to the local table rows with categoryId equal to channelId.
	 */
	private boolean channelCacheEnabled;

	/**
	 * The keys used here must match the ones read in onCreateView; the boolean becomes
	 * channelCacheEnabled.
	 */
	public static PLInsurancePagerFragment newInstance(String insurancePath,
			String insuranceDetailsPath, boolean versionUG, String channelId) {
		PLInsurancePagerFragment f = new PLInsurancePagerFragment();
		Bundle s = new Bundle();
		s.putString("INSURANCELIST", insurancePath);
		s.putString("INSURANCEDETAIL", insuranceDetailsPath);
		s.putString("THECHANNELID", channelId);
		s.putBoolean("VERSIONUG", versionUG);
		f.setArguments(s);
		return f;
	}

	// 重新加载页面
	private OnClickListener retryClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			reload();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assumes the fragment was built by newInstance, since getArguments() returns null when no
		// arguments were set.
		listUrl = this.getArguments().getString("INSURANCELIST");
		detailUrl = this.getArguments().getString("INSURANCEDETAIL");
		channelId = this.getArguments().getString("THECHANNELID");
		channelCacheEnabled = this.getArguments().getBoolean("VERSIONUG");
		initView(inflater);
		return rootView;
	}

	private void initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fundpageritem, null);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.fund_lv);
		noDataLayout = (RelativeLayout) rootView
				.findViewById(R.id.noDataLayout);

		// The adapter is null only on the first view creation; when the view is rebuilt, the
		// existing adapter and products are kept and only bound to the new list view, so rows
		// already loaded stay.
		if (adapter == null) {
			updateHeader(listView,
					KDLCApplication.instance
							.getPreference("plAccumulateNums"),
					KDLCApplication.instance
							.getPreference("plAccumulateAmount"));
			if (channelCacheEnabled) {
				List<ProductListChannelInsurance> localProducts = OrmManager
						.queryList(ProductListChannelInsurance.class,
								"categoryId=" + channelId);
				// Cached rows replace products only when the query returns at least one row.
				if (localProducts != null && localProducts.size() > 0) {
					products.clear();
					products.addAll(localProducts);
				}
			}
			adapter = new PLInsuranceListAdapter(getActivity(), products);
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		noDataLayout.setOnClickListener(retryClickListener);
		if (itemClickListener == null) {
			itemClickListener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions are offset by one, so the first product row arrives as position 1
					// and maps to index 0; the tracked Location value uses that same index.
					ProductListChannelInsurance product = products
							.get(position - 1);
					// Both events carry the same fields with an insurance prefix: one as key and
					// value arrays paired by index, the other as one space-joined string.
					String[] keyArr = new String[] { "Title", "ID", "最高保额",
							"保期", "最低保额", "Location" };
					String[] valueArr = {
							"保险_" + product.getTitle(),
							"保险_" + product.getProductID(),
							"保险_" + product.getFloatingRate(),
							"保险_" + product.getPeriod(),
							"保险_" + product.getMinInvestMoney(),
							"保险_" + (position - 1) };
					EventTracker
							.onEventWithParams(getActivity(),
									"Product_List_Click_Insurance_Products_Dictionary",
									keyArr, valueArr);
					EventTracker
							.onEvent(
									getActivity(),
									"Product_List_Click_Insurance_Products_Array",
									"保险  " + product.getTitle() + " "
											+ product.getProductID() + " "
											+ product.getFloatingRate() + " "
											+ product.getPeriod() + " "
											+ product.getMinInvestMoney()
											+ " " + (position - 1));
					Intent webViewIntent = new Intent(getActivity(),
							WebViewActivity.class);
					webViewIntent.putExtra("title", product.getTitle());
					// For example, a detailUrl of ".../detail" and a product id of 42 open
					// ".../detail?id=42".
					webViewIntent.putExtra("url", detailUrl + "?id="
							+ product.getProductID());
					getActivity().startActivity(webViewIntent);
				}
			};
		}
		listView.setOnItemClickListener(itemClickListener);
		// Requests append "&page=", so listUrl is expected to already carry a query string.
		setListeners(listUrl);
	}

	public void reload() {
		// After 250 ms it shows the list view first, so the refreshing state is visible even if
		// the no-data view was showing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showListView();
				listView.setLoadRefreshing();
			}
		}, 250);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// pendingLoad limits this to the first time the fragment becomes visible.
		if (isVisibleToUser && pendingLoad) {
			reload();
			pendingLoad = false;
		}
	}

	private void setListeners(final String url) {
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshMode.equals(Mode.PULL_FROM_END)) {
					// The page is raised before the request; pageErrorListener lowers it again if
					// the request fails.
					page++;
					sendGet(url + "&page=" + page + "&pageSize=" + pageSize,
							responseListener, pageErrorListener);
				} else {
					// A reload resets paging; the request goes out 500 ms later and reads page
					// when it runs.
					page = 1;
					hasMore = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendGet(url + "&page=" + page + "&pageSize="
									+ pageSize, responseListener, pageErrorListener);
						}
					}, 500);
				}
			}
		});

		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// This guard blocks a second load-more while a refresh is running, and any
				// load-more after the last page.
				if (hasMore && !listView.isRefreshing()) {
					refreshMode = Mode.PULL_FROM_END;
					listView.setCurrentMode(refreshMode);
					listView.setLoadRefreshing();
				}
			}
		});
	}

	Response.ErrorListener pageErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// The page > 1 check keeps page at 1 or above when rolling back a failed load-more.
			if (refreshMode.equals(Mode.PULL_FROM_END) && page > 1) {
				page--;
			}
			// showEmptyView only acts when products is empty, so rows already shown stay after a
			// network error.
			refreshMode = Mode.PULL_FROM_START;
			StringUtil.stopRefresh(listView);
			notifyListener();
			showEmptyView();
			DialogUtils.showShortToast((Context) getActivity(), "网络出错,请稍后再试");
		}
	};

	private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			parseResponse(response);
		}

		public void parseResponse(JSONObject response) {
			try {
				int code = response.getInt("code");
				if (code == 0) {
					// Page 1 replaces the list; later pages append to it.
					if (page == 1) {
						products.clear();
					}
					updateHeader(listView,
							KDLCApplication.instance
									.getPreference("plAccumulateNums"),
							KDLCApplication.instance
									.getPreference("plAccumulateAmount"));
					JSONArray list = response.getJSONArray("projects");
					for (int i = 0; i < list.length(); i++) {
						JSONObject object = list.getJSONObject(i);
						// id, title, period and icon_url are read with getString, so a missing one
						// throws JSONException into the catch, keeping the items already added
						// from this page.
						ProductListChannelInsurance product = new ProductListChannelInsurance(
								13, object.getString("id"),
								object.getString("title"),
								object.optString("product_type"),
								object.optString("floating_rate"),
								object.optString("success_number"),
								object.getString("period"),
								object.optString("min_invest_money"),
								object.getString("icon_url"), channelId);
						if (object.optJSONObject("corner_mark") != null) {
							applyCornerMarks(object.optJSONObject("corner_mark"), product);
						}
						products.add(product);
					}
					// With a pageSize of 15, a reply of 9 items clears hasMore; a full reply of 15
					// leaves it true, and the next page may then come back empty.
					if (list.length() < pageSize) {
						hasMore = false;
					}
					if (products.size() > 0) {
						showListView();

						if (page == 1 && channelCacheEnabled) {
							// The copy keeps the background save from seeing later appends;
							// deleting first makes the save replace this channel's cached rows
							// rather than add to them.
							final List<ProductListChannelInsurance> snapshot = new ArrayList<ProductListChannelInsurance>(products);
							SingleThreadExecutor
									.getExecutor()
									.execute(
											new Runnable() {
												public void run() {
													OrmManager
															.deleteWhere(
																	ProductListChannelInsurance.class,
																	"categoryId="
																			+ channelId);
													OrmManager
															.saveAll(snapshot);
												}
											});
						}
					} else {
						showEmptyView();
					}
					adapter.notifyDataSetChanged();
				} else {
					// A non-zero code keeps the current rows and shows the no-data view only if
					// nothing is loaded.
					if (products.size() <= 0) {
						showEmptyView();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				adapter.notifyDataSetChanged();
			}
			// Runs after success, a non-zero code or a parse error: it ends the refresh and puts a
			// load-more mode back to PULL_FROM_START.
			if (listView != null) {
				listView.onRefreshComplete();
				notifyListener();
				if (refreshMode.equals(Mode.PULL_FROM_END)) {
					refreshMode = Mode.PULL_FROM_START;
					listView.setCurrentMode(refreshMode);
				}
			}
		}
	};

	/**
	 * Each of the four sub-objects is optional, but when one is present both its tag and its
	 * tag_name are required; a missing one throws to parseResponse's catch.
	 */
	private void applyCornerMarks(JSONObject corner_mark, ProductListChannelInsurance product) throws JSONException {
		if (corner_mark != null) {
			JSONObject novice = corner_mark.optJSONObject("novice");
			if (novice != null) {
				product.setCorner_novice_tag(novice.getInt("tag"));
				product.setCorner_novice_tag_name(novice.getString("tag_name"));
			}
			JSONObject discount = corner_mark.optJSONObject("discount");
			if (discount != null) {
				product.setCorner_discount_tag(discount.getInt("tag"));
				product.setCorner_discount_tag_name(discount.getString("tag_name"));
			}
			JSONObject corner_text = corner_mark.optJSONObject("corner_text");
			if (corner_text != null) {
				product.setCorner_text_tag(corner_text.getInt("tag"));
				product.setCorner_text_tag_name(corner_text.getString("tag_name"));
			}
			JSONObject corner_text_second = corner_mark.optJSONObject("corner_text_second");
			if (corner_text_second != null) {
				product.setCorner_second_tag(corner_text_second.getInt("tag"));
				product.setCorner_second_tag_name(corner_text_second.getString("tag_name"));
			}
		}
	}

	private void updateHeader(PullToRefreshListView listView, String nums,
			String amounts) {
	}

	/**
	 * Switches views only when there are no products, so a failure never hides rows that were
	 * already loaded.
	 */
	private void showEmptyView() {
		if (products.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showListView() {
		listView.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
	}

}
