/*
 * Shows the products of one channel and one type as a paged pull-to-refresh list. onCreate reads
 * the "Type" and "ChannelId" extras, with defaults, and puts them into the list URL and the title.
 * After 200 ms it puts the list into its refreshing state. The refresh listener picks the page
 * from refreshMode: start mode reloads page 1, and the last-item listener switches to end mode to
 * fetch the next page. handleResponse fills the products list that backs the adapter and updates
 * hasMore from totalPage, and the error paths switch between the list, no-data and error layouts.
 */
package com.solvino.koudailicai.view.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.ProductListGetMoreAdapter;
import com.solvino.koudailicai.domain.ProductListChannel4;
import com.solvino.koudailicai.domain.ProductListChannelCategory;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.module.products.productdetail.ProductDetailActivity;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the shared HTTP error interface, so showNoNetwork and showErrReq also switch to the
 * error layout.
 */
public class ProductGetMore extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface {
	private PullToRefreshListView listView;
	private ProductListGetMoreAdapter adapter;
	/**
	 * Passed to the adapter when it is built. handleResponse clears and appends to this same list
	 * and then calls notifyDataSetChanged.
	 */
	private List<ProductListChannel4> products = new ArrayList<ProductListChannel4>();
	private TitleView titleView;
	private String title = "";
	private String type, channelId;
	private String projectListUrl,insuranceUrl="";
	/**
	 * Pages count from 1. totalPage starts at Integer.MAX_VALUE so paging is allowed until the
	 * first response reports the real count.
	 */
	private int currentPage = 1;
	private int pageSize = 15;
	private int totalPage = Integer.MAX_VALUE;
	/**
	 * Gates the last-item listener, so no further page is requested once the last page has loaded.
	 */
	private boolean hasMore = true;
	/**
	 * Tells onRefresh what the next refresh means: PULL_FROM_START reloads page 1 and
	 * PULL_FROM_END fetches currentPage + 1. Each response and each error sets it back to start
	 * mode.
	 */
	private PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
	private RelativeLayout errNetLayout, noDataLayout;
	private TextView networkLoadText, networkText, noDataText;

	// ==========================================pull to
	// refresh=============================================
	Handler handler = new Handler() {

		// No messages are sent to this handler; only its postDelayed is used, to delay the first
		// load and each request.
		@Override
		public void handleMessage(Message msg) {

		}
	};
	/**
	 * One listener serves every page request and sends each success to handleResponse.
	 */
	private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			handleResponse(response);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_get_more_view);
		// The order matters: initUrls and initTitleBar both read type and channelId, which
		// initParams sets.
		initParams();
		initUrls();
		initTitleBar();
		initViews();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
		// No request is sent directly here. Loading starts from the list's refreshing state, which
		// is set 200 ms later.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.setLoadRefreshing();

			}
		}, 200);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// isFirstStart comes from the base class. The first start only clears it; every later
		// start resets the refresh view.
		if (!isFirstStart) {
			StringUtil.resetRefreshView(listView);
		} else {
			isFirstStart = false;
		}
	}

	private void initParams() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			type = getIntent().getExtras().getString("Type");
			channelId = getIntent().getExtras().getString("ChannelId");
		}
		// With no extras, or empty values, type falls back to "1" and channelId to "4".
		if (StringUtil.isEmpty(type)) {
			type = "1";
		}

		if (StringUtil.isEmpty(channelId)) {
			channelId = "4";
		}
	}

	private void initUrls() {
		// URLs are read from the config only once it has loaded. Any URL still empty after that
		// falls back to the fixed address below.
		if (getUrlConfig().isLoaded()) {
			projectListUrl = getUrlConfig().getUrl(177);
			insuranceUrl=getUrlConfig().getUrl(227);
		}
		if (StringUtil.isEmpty(projectListUrl))
			projectListUrl = "https://deposit.finance.example/project/project-done-list";
		if (StringUtil.isEmpty(insuranceUrl)) 
			insuranceUrl = "https://deposit.finance.example/insurance/index";
		// The trailing "&" lets the paging calls append "page=...&pageSize=...". With type "1" and
		// channel "4", page 2 gives "...?iType=1&iChannelId=4&page=2&pageSize=15".
		projectListUrl = projectListUrl + "?iType=" + type + "&iChannelId="
				+ channelId + "&";
	}

	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.title_get_more);
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductGetMore.this.finish();
			}
		});
		// Sets the suffix first, because loadChannelTitle prepends the channel name to the
		// existing title. Type "1" gives "(已售罄)" and every other type gives "(已完结)".
		if ("1".equals(type)) {
			title = "(已售罄)";
		} else {
			title = "(已完结)";
		}
		loadChannelTitle();
		titleView.setTitle(title);
	}

	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.getMoreListView);
		adapter = new ProductListGetMoreAdapter(this,
				R.layout.productlist_p2p_info_all, products);
		listView.setAdapter(adapter);
		bindListeners();
		// Both the retry text and the no-data layout call reloadData, which shows the list again
		// and restarts loading.
		errNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		noDataLayout = (RelativeLayout) findViewById(R.id.noDataLayout);
		networkLoadText = (TextView) findViewById(R.id.networkload);
		networkText = (TextView) findViewById(R.id.networktext);
		noDataText = (TextView) findViewById(R.id.nodataText);
		noDataText.setText("敬请期待");
		networkLoadText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reloadData();
			}
		});
		noDataLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadData();
			}
		});

	}

	private void bindListeners() {
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// End mode is set only by the last-item listener. The page is advanced before the
				// request is posted, so the URL carries the new page number.
				if (refreshMode.equals(Mode.PULL_FROM_END)) {
					currentPage++;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							sendRequest(projectListUrl + "page=" + currentPage
									+ "&pageSize=" + pageSize,
									responseListener, new ErrorListener());
						}
					}, 500);
				} else {
					// A pull from the top starts over from page 1 and allows paging again.
					// handleResponse clears the old rows when this page arrives.
					currentPage = 1;
					hasMore = true;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							sendRequest(projectListUrl + "page=" + currentPage
									+ "&pageSize=" + pageSize,
									responseListener, new ErrorListener(), 5000);
						}
					}, 200);

				}
			}
		});
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Skips when no pages remain or a refresh is already running, so scrolling to the
				// bottom cannot start two loads.
				if (hasMore && !listView.isRefreshing()) {
					refreshMode = Mode.PULL_FROM_END;
					listView.setCurrentMode(refreshMode);
					listView.setLoadRefreshing();
				}
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ProductListChannel4 product = (ProductListChannel4) parent
						.getItemAtPosition(position);
				// Checks run in order: productType 1, then type "3", then productType 13, then the
				// general detail screen. A row that matches an earlier check never reaches a later
				// one.
				if(product.getProductType()==1){
					Intent intent = new Intent(ProductGetMore.this,
							KdbDetailActivity.class);
					ProductGetMore.this.startActivity(intent);
				}else if ("3".equals(product.getType())) {
					Intent intent = new Intent(ProductGetMore.this,
							TrustDetailActivity.class);
					// Passes the row id that the list reports for the click, not a field read from
					// the product.
					intent.putExtra("productId", id);
					intent.putExtra("productName", product.getName());
					ProductGetMore.this.startActivity(intent);
				}else if (13==product.getProductType()) {
					Intent intent = new Intent(ProductGetMore.this,
							WebViewActivity.class);
					intent.putExtra("title", product.getTitle());
					// The insurance page is opened as a web view, with the product ID added as the
					// "id" query parameter.
					intent.putExtra("url", insuranceUrl+"?id="+product.getProductID());
					ProductGetMore.this.startActivity(intent);
					
				}else {
					Intent intent = new Intent(ProductGetMore.this,
							ProductDetailActivity.class);
					intent.putExtra("productId", id);
					intent.putExtra("productName", product.getName());
					ProductGetMore.this.startActivity(intent);
				}

			}
		});
	}

	private void loadChannelTitle() {
		Gson gson;
		List<ProductListChannelCategory> categorys;
		gson = new Gson();
		String unPropertyContent = KDLCApplication.instance.getPreferences()
				.getPreference("productCategorySp");
		// With no cached category JSON, names and ids come from two resource arrays paired by
		// index. Only the shorter length is scanned: 5 names and 4 ids compare the first 4. If
		// nothing matches, the title keeps only its suffix.
		if (StringUtil.isEmpty(unPropertyContent)) {
			List<String> categoryName = Arrays.asList(getResources()
					.getStringArray(R.array.product_list_category));
			List<String> categoryID = Arrays.asList(getResources()
					.getStringArray(R.array.product_list_category_id));
			int categoryLength = categoryName.size() < categoryID.size() ? categoryName
					.size() : categoryID.size();
			for (int i = 0; i < categoryLength; i++) {
				if (channelId.equals(categoryID.get(i))) {
					title = categoryName.get(i) + title;
					break;
				}
			}
		} else {
			categorys = new ArrayList<ProductListChannelCategory>();
			// The cached JSON is read as a list of categories. The first one whose channel ID
			// equals channelId prepends its name.
			categorys = (ArrayList<ProductListChannelCategory>) gson.fromJson(
					unPropertyContent,
					new TypeToken<ArrayList<ProductListChannelCategory>>() {
					}.getType());
			for (ProductListChannelCategory c : categorys) {
				if (c.getChannelID().equals(channelId)) {
					title = c.getChannelName() + title;
					break;
				}
			}
		}
	}

	private void handleResponse(JSONObject response) {
		try {
			// A code other than 0 counts as failure, but the error layout appears only when no
			// rows are listed yet.
			if (response.getInt("code") == 0) {
				totalPage = response.getInt("totalPage");
				// Page 1 replaces the list. Max position 0 or -1 is passed to the adapter
				// depending on whether a "koudaibao" object came with the response.
				if (currentPage == 1) {
					products.clear();
					if (response.has("koudaibao")
							&& !response.getString("koudaibao").equals("[]")
							&& response.getJSONObject("koudaibao") != null) {
						adapter.setMaxPosition(0);
					} else {
						adapter.setMaxPosition(-1);
					}
				}
				// When present and not "[]", this single object is added before the projects of
				// the same page. On page 1 it becomes row 0 because the list was just cleared.
				if (response.has("koudaibao")
						&& !response.getString("koudaibao").equals("[]")
						&& response.getJSONObject("koudaibao") != null) {
					JSONObject mJson = response.getJSONObject("koudaibao");
					ProductListChannel4 product = new ProductListChannel4(1,
							mJson.getString("status"),
							mJson.getString("total_money"),
							mJson.getString("min_invest_money"),
							mJson.getString("apr"), "随取随存",
							mJson.getString("title"),
							mJson.getString("daily_invest_limit"),
							mJson.getString("daily_invest_limit"),
							mJson.getString("interest_desc"), "0",
							mJson.optString("remain_money"),
							mJson.optString("cur_invest_times"), channelId,
							mJson.optString("start_desc"),
							mJson.optString("project_classification"));
					if(null!=mJson.optJSONObject("corner_mark")){
						products.add(applyCornerMarks(mJson.optJSONObject("corner_mark"), product));
					}else{
						products.add(product);
					}
					
				}

				JSONArray mArray = response.getJSONArray("projects");
				for (int i = 0; i < mArray.length(); i++) {
					JSONObject mJson = mArray.getJSONObject(i);
					// Channel "13" rows are built from a shorter set of fields. Every other
					// channel uses the full project fields plus the transfer and start-time
					// extras.
					if(channelId.equals(String.valueOf(13))){
						ProductListChannel4 product = new ProductListChannel4(13,
								mJson.getString("id"), mJson.getString("title"),
								mJson.optString("product_type"), 
								mJson.optString("floating_rate"), 
								mJson.optString("success_number"), 
								mJson.getString("period"),
								mJson.optString("min_invest_money"),
								mJson.getString("icon_url"), channelId);
						
						if(null!=mJson.optJSONObject("corner_mark")){
							products.add(applyCornerMarks(mJson.optJSONObject("corner_mark"), product));
						}else{
							products.add(product);
						}
					}else{
						ProductListChannel4 product = new ProductListChannel4(
								2,
								mJson.getString("id"),
								mJson.getString("name"),
								mJson.getString("status"),
								mJson.getString("total_money"),
								mJson.getString("success_money"),
								mJson.getString("success_number"),
								mJson.getString("is_novice"),
								mJson.getString("min_invest_money"),
								mJson.getString("period"),
								mJson.getString("is_day"),
								mJson.getString("apr"),
								mJson.optString("summary"),
								mJson.optString("start_time"),
								mJson.getString("discount"),
								mJson.getString("floating_rate"),
								mJson.optString("start_desc"),
								mJson.optString("status_show"),
								mJson.getInt("success_percent"),
								mJson.has("is_discount") ? mJson
										.getString("is_discount") : "",
								mJson.getString("discount_before"),
								mJson.optString("type"),
								channelId,
								mJson.optString("floating_period"),
								mJson.optString("raise_end_desc"),
								mJson.optString("repayment_type"),
								mJson.optString("repayment_desc"),
								mJson.optString("project_classification"));
						product.setIs_transfer(mJson.optString("is_transfer"));
						product.setStart_time_show(mJson.optString("start_time_show"));
						product.setStart_time_content(mJson.optString("start_time_content"));
						if(null!=mJson.optJSONObject("corner_mark")){
							products.add(applyCornerMarks(mJson.optJSONObject("corner_mark"), product));
						}else{
							products.add(product);
						}
					}
					
				}

				// Once the loaded page reaches totalPage, paging stops. With totalPage 3, loading
				// page 3 sets hasMore false.
				if (currentPage >= totalPage) {
					hasMore = false;
				}
				adapter.notifyDataSetChanged();
				// An empty success shows the no-data layout instead of the list.
				if (products.size() <= 0) {
					showContent(false);
				}
			} else {
				if (products.size() <= 0) {
					showError(true);
				}
			}
		} catch (Exception e) {
			// A missing field or a wrong type ends parsing. Rows added before the failure are
			// still shown, and an empty list falls back to the no-data layout.
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			if (products.size() <= 0) {
				showContent(false);
			}
		}

		// Runs after success, error codes and parse failures alike. It ends the refresh and
		// returns to start mode, so the next pull reloads page 1.
		if (listView != null) {
			listView.onRefreshComplete();
			if (refreshMode.equals(Mode.PULL_FROM_END)) {
				refreshMode = Mode.PULL_FROM_START;
				listView.setCurrentMode(refreshMode);
			}
		}
	}
	
	/**
	 * 
	 * @param cornerJson 角标
	 * @param product    解析实体
	 * @throws JSONException
	 */
	private JSONObject cornerObject;
	/**
	 * Each of the five optional keys, when present, copies its "tag" int and "tag_name" string
	 * onto the product. An absent key leaves those setters uncalled. A present key without both
	 * fields throws JSONException, which reaches the catch in handleResponse. The same product is
	 * returned, and cornerObject only holds the sub-object being read.
	 */
	private ProductListChannel4 applyCornerMarks(final JSONObject cornerJson,ProductListChannel4 product) throws JSONException{
		if(null!= cornerJson){
			cornerObject=cornerJson.optJSONObject("novice");
			if(null!=cornerObject){
				product.setCorner_novice_tag(cornerObject.getInt("tag"));
				product.setCorner_novice_tag_name(cornerObject.getString("tag_name"));
			}
			
			cornerObject=cornerJson.optJSONObject("discount");
			if(null!=cornerObject){
				product.setCorner_discount_tag(cornerObject.getInt("tag"));
				product.setCorner_discount_tag_name(cornerObject.getString("tag_name"));
			}
			
			cornerObject=cornerJson.optJSONObject("corner_text");
			if(null!=cornerObject){
				product.setCorner_text_tag(cornerObject.getInt("tag"));
				product.setCorner_text_tag_name(cornerObject.getString("tag_name"));
			}
			
			cornerObject=cornerJson.optJSONObject("corner_text_second");
			if(null!=cornerObject){
				product.setCorner_second_tag(cornerObject.getInt("tag"));
				product.setCorner_second_tag_name(cornerObject.getString("tag_name"));
			}
			
			cornerObject=cornerJson.optJSONObject("raise_time");
			if(null!=cornerObject){
				product.setRaise_time_tag(cornerObject.getInt("tag"));
				product.setRaise_time_tag_name(cornerObject.getString("tag_name"));
			}
			
		}
		return product;
	}

	private class ErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			// With nothing listed, a missing connection shows "网络未连接" and any other failure
			// "网络出错". Rows already listed stay visible.
			if (products.size() <= 0) {
				if (NoConnectionError.class.isInstance(error)) {
					showError(false);
				} else {
					showError(true);
				}
			}
			// Every failure puts the list back in start mode, so the next pull requests page 1.
			refreshMode = Mode.PULL_FROM_START;
			listView.setCurrentMode(refreshMode);
			StringUtil.resetRefreshView(listView);
		}
	}

	/**
	 * 刷新数据
	 */
	private void reloadData() {
		// Hides the error and no-data layouts before setting the refreshing state, so the list is
		// visible while it loads.
		showContent(true);
		listView.setLoadRefreshing();
	}

	@Override
	public void showNoNetwork() {
		showError(false);

	}

	@Override
	public void showErrReq() {
		showError(true);

	}

	/**
	 * Only the error layout stays visible. true and false choose between the two network messages.
	 */
	private void showError(boolean showError) {
		listView.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.VISIBLE);
		networkText.setText(showError ? "网络出错" : "网络未连接");
	}

	/**
	 * true shows the list and false shows the no-data layout. The error layout is hidden either
	 * way.
	 */
	private void showContent(boolean showContent) {
		if (showContent) {
			listView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
		errNetLayout.setVisibility(View.GONE);
	}
}
