/*
 * Shows one channel's product list in a pull-to-refresh pinned-section list, fetched by GET from a
 * URL passed in the fragment arguments, and opens a detail screen when a row is tapped.
 * newInstance stores the URL and channel ID, onCreateView reads them and builds an empty adapter,
 * and the refresh listener sends the request with a fresh ResponseListener and ErrorListener.
 * handleResponse turns the JSON into a flat list of ProductListChannel4 rows and hands it to the
 * adapter through setData; header, banner and product rows are told apart by productType. The
 * click handler reads the same productType values to choose a target screen, while the error,
 * no-data and list views are swapped by visibility.
 */
package com.solvino.module.products.regular.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.ProductListChannel4Adapter;
import com.solvino.koudailicai.domain.ProductListChannel4;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.koudailicai.view.product.KdbDetailActivity;
import com.solvino.koudailicai.view.product.TrustDetailActivity;
import com.solvino.module.products.PLInsurance.bean.PLInsuranceHomeResponseBean;
import com.solvino.module.products.productdetail.ProductDetailActivity;
import com.galvovo.codec.Logger;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定期 - 首页
 */
public class RegularHomeFragment extends BaseFragment {

    /**
     * Set in onAttach and used as the context for every tracking event and startActivity in the
     * click handler; it stays null until the fragment is attached.
     */
    private Activity hostActivity;
    /**
     * Request URL read from the "CHNNAELURL" argument in initScreenSize; every refresh sends its
     * GET to it.
     */
    private String channelUrl;
    private ProductListChannel4Adapter adapter;
    private PullToRefreshPinnedSectionListView listView;
    private RelativeLayout errorNetLayout;
    private RelativeLayout noDataLayout;
    private TextView networkLoadText;
    private TextView networkText;
    private TextView noDataText;
    /**
     * Read from the "THECHANNELID" argument. It is passed to the adapter and to each listener, its
     * value picks the parsing layout in handleResponse ("16" and "13" get special handling), and
     * it is stored as the category of many rows.
     */
    private String channelId;
    private final String requestTag = "regular_home_request";


    /**
     * Empty public constructor for the framework's re-creation of the fragment; build instances
     * through newInstance so the arguments that initScreenSize reads are present.
     */
    public RegularHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the attaching activity for the click handler, separately from getActivity, which
        // onCreateView and the error helpers use.
        hostActivity = activity;
    }

    /**
     * 获取根据传递过来的值，来实例化fragment，创建fragment的实例，并将之返回
     * @param channel_url  接口的地址
     * @param channel_id   频道的id
     * @return 返回 fragment实例
     */
    public static RegularHomeFragment newInstance(String channel_url, String channel_id) {
        // The two bundle keys must match, letter for letter, the ones initScreenSize reads,
        // including the spelling "CHNNAELURL"; a mismatch leaves channelUrl or channelId null.
        RegularHomeFragment mFragment = new RegularHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("THECHANNELID", channel_id);
        bundle.putString("CHNNAELURL", channel_url);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Logger.debug("RegularHomeFragment", "onCreateView");
        // Must run before the adapter is built below, because it fills channelId, which
        // setChannelId passes on; it also needs the arguments set by newInstance, since
        // getArguments() returns null for a fragment created without them.
        initScreenSize();
        View layout = inflater.inflate(R.layout.fragment_regular_home, null);
        listView = (PullToRefreshPinnedSectionListView) layout.findViewById(R.id.regular_lv);

        // These overlays share the screen with the list; showError, showNoData and retryLoad keep
        // exactly one of the three visible.
        errorNetLayout = (RelativeLayout) layout.findViewById(R.id.errNetLayout);
        noDataLayout = (RelativeLayout) layout.findViewById(R.id.noDataLayout);
        networkLoadText = (TextView) layout.findViewById(R.id.networkload);
        networkText = (TextView) layout.findViewById(R.id.networktext);
        noDataText = (TextView) layout.findViewById(R.id.nodataText);

        // The adapter starts with an empty list and only receives rows through setData in
        // handleResponse, so getCount() stays 0 until the first successful parse, which showError
        // relies on to choose between the full error view and a toast.
        adapter = new ProductListChannel4Adapter(getActivity(), R.layout.productlist_p2p_info_all, new ArrayList<ProductListChannel4>());
        adapter.setChannelId(channelId);
        // Only pulling down from the top starts a refresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setAdapter(adapter);
        initListeners();
        return layout;
    }

    /**
     * Resolves the base URL for type 20 rows: the global config value for label 219 when the
     * config is ready, otherwise whatever personalDetailUrl already holds, and the built-in URL
     * whenever the result is empty. Because the field keeps its value, a URL taken from config on
     * one tap is reused on a later tap made while the config is not ready.
     */
    private void loadPersonalUrl() {
        if (KDLCApplication.instance.isConfigReady()) {
            personalDetailUrl = KDLCApplication.instance.getGlobalConfigLabel(219);
        }
        if (StringUtil.isEmpty(personalDetailUrl)) {
            personalDetailUrl = "https://deposit.example/personal/personal-detail-new";
        }
    }

    private void initListeners() {

        // This listener is the only place that sends the channel request; each call creates new
        // listeners holding the current channelId.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Within this class refreshMode is only ever PULL_FROM_START, which takes the else
                // branch: the request is posted on delayHandler to go out after 500 ms, with a
                // 5000 ms timeout. The PULL_FROM_END branch would send at once without one; both
                // helpers are inherited from BaseFragment.
                if (refreshMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
                    sendGet(channelUrl,new ResponseListener(channelId),new ErrorListener(channelId));
                } else {
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendGetWithTimeout(channelUrl, new ResponseListener(channelId), new ErrorListener(channelId),5000);
                        }
                    }, 500);
                }

            }
        });

        // Tapping the reload text on the error layout, or anywhere on the no-data layout below,
        // goes through retryLoad, which shows the list again and calls setLoadRefreshing on it.
        networkLoadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });

        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductListChannel4 productItem = (ProductListChannel4) parent.getItemAtPosition(position);
                // Types 1829 and 1830 are the group header rows handleResponse inserts before the
                // first project of status 7/5 and of status 8; rows of these types, and of type
                // 1831, log nothing and open nothing.
                if (1829 == productItem.getProductType() || 1830 == productItem.getProductType() || 1831 == productItem.getProductType()) {
                    return;
                }
                // Every tap that passes the check logs a scan event built from type and name, plus
                // a dictionary event with fixed-prefix values, before any routing, so trust and
                // type 20 taps log a second dictionary event of their own. Location is position
                // minus one: a tap at list position 4 is logged as 3.
                EventTracker.onEvent(hostActivity, "Product_list_scan_proj", productItem.getType() + "_" + productItem.getName());
                String[] keys ={"Apr","Period","Location"};

                String[] values ={"示例宝_" + productItem.getApr(),"示例宝_" + productItem.getPeriod(),"示例宝_"+(position-1)};
                EventTracker.onEventWithParams(hostActivity, "Product_List_Click_Products_Dictionary",keys, values);
                // Type "3" rows go to TrustDetailActivity before any productType check, and they
                // pass the AdapterView row id (a long) as productId, not the parsed productID
                // string the other branches use.
                if ("3".equals(productItem.getType())) {
                    String Key[]={"Apr","Period","Location"};
                    String value[]={"信托_"+productItem.getApr(),"信托_"+productItem.getPeriod(),"信托_"+(position-1)};
                    EventTracker.onEventWithParams(hostActivity, "Product_List_Click_Products_Dictionary",Key, value);


                    EventTracker.onEvent(hostActivity, "Product_List_Click_Products_Array", "信托  "+productItem.getApr()+" "+productItem.getPeriod()+" "+(position-1));
                    Intent trustDetailActivity = new Intent(hostActivity, TrustDetailActivity.class);
                    trustDetailActivity.putExtra("productId", id);
                    trustDetailActivity.putExtra("productName", productItem.getName());
                    hostActivity.startActivity(trustDetailActivity);
                }
                else {
                    // The remaining rows are routed by productType: 1 to KdbDetailActivity with no
                    // extras, 20 to a web page, 1832 to one of two screens depending on its ID,
                    // and everything else, including header rows of type 2, banner rows of type 15
                    // and channel 13 rows, to the default branch.
                    switch (productItem.getProductType()) {
                        case 1:
                            Intent kdbIntent = new Intent(hostActivity, KdbDetailActivity.class);
                            hostActivity.startActivity(kdbIntent);
                            break;

                        case 20:
                            String keyP[]={"Apr","Period","Location"};
                            String valueP[]={"私人订制_"+productItem.getApr(),"私人订制_"+productItem.getPeriod(),"私人订制_"+(position-1)};
                            EventTracker.onEventWithParams(hostActivity, "Product_List_Click_Products_Dictionary", keyP,valueP);
                            EventTracker.onEvent(hostActivity, "Product_List_Click_Products_Array", "私人订制  "+productItem.getApr()+" "+productItem.getPeriod()+" "+(position-1));
                            Intent intentPersonalCustom = new Intent(hostActivity, WebViewActivity.class);
                            intentPersonalCustom.putExtra("title", productItem.getTitle());
                            // loadPersonalUrl must run before the URL is built so the base is
                            // filled in; for product ID 57 the extra becomes the base URL followed
                            // by "?personal_id=57".
                            loadPersonalUrl();
                            intentPersonalCustom.putExtra("url", personalDetailUrl + "?personal_id=" + productItem.getProductID());
                            hostActivity.startActivity(intentPersonalCustom);
                            break;

                        case 1832: // 投资频道
                            // The type 1832 row comes from the "explosion" object; an ID of "0" is
                            // the case whose summary was taken from invest_desc, and it opens
                            // KdbDetailActivity with no extras, the break ending the case early.
                            if ("0".equals(productItem.getProductID())) {
                                EventTracker.onEvent(hostActivity, "Product_List_Click_Products_Array", "示例宝  "+productItem.getApr()+" "+productItem.getPeriod()+" "+(position-1));
                                String Key[]={"Apr","Period","Location"};
                                String value[]={"示例宝_"+ productItem.getApr(),"示例宝_"+productItem.getPeriod(),"示例宝_"+(position-1)};
                                EventTracker.onEventWithParams(hostActivity, "Product_List_Click_Products_Dictionary", Key, value);
                                Intent kdbDetailIntent = new Intent(hostActivity, KdbDetailActivity.class);
                                hostActivity.startActivity(kdbDetailIntent);
                                break;
                            }
                            // Any other 1832 row needs a non-empty numeric ID before
                            // Long.parseLong is reached; a row failing the check starts nothing.
                            // Unlike the default branch, it passes the title, not the name, as
                            // productName.
                            if (productItem != null && !StringUtil.isEmpty(productItem.getProductID()) && StringUtil.isNumeric(productItem.getProductID())) {
                                String Key[]={"Apr","Period","Location"};
                                String value[]={"投资频道_"+ productItem.getApr(),"投资频道_"+productItem.getPeriod(),"投资频道_"+(position-1)};
                                EventTracker.onEventWithParams(hostActivity, "Product_List_Click_Products_Dictionary", Key, value);
                                EventTracker.onEvent(hostActivity, "Product_List_Click_Products_Array", "投资频道  "+productItem.getApr()+" "+productItem.getPeriod()+" "+(position-1));
                                Log.e("info", "投资频道  "+productItem.getApr()+" "+productItem.getPeriod()+" "+(position-1));
                                Intent intent = new Intent(hostActivity, ProductDetailActivity.class);
                                intent.putExtra("productId", Long.parseLong(productItem.getProductID()));
                                intent.putExtra("productName", productItem.getTitle());
                                intent.putExtra("is_project_new", productItem.getIs_project_new());
                                hostActivity.startActivity(intent);
                            }
                            break;
                        default: // 普通理财
                            // Default rows need the same non-empty numeric ID. Header rows of type
                            // 2 and banner or risk-message rows of type 15 are given no product ID
                            // in handleResponse, while regular project rows get the string form of
                            // their integer ID.
                            if (productItem != null && !StringUtil.isEmpty(productItem.getProductID()) && StringUtil.isNumeric(productItem.getProductID())) {
                                String Key[]={"Apr","Period","Location"};
                                String value[]={"示例金融_"+ productItem.getApr(),"示例金融_"+productItem.getPeriod(),"示例金融_"+(position-1)};
                                EventTracker.onEventWithParams(hostActivity, "Product_List_Click_Products_Dictionary", Key, value);
                                EventTracker.onEvent(hostActivity, "Product_List_Click_Products_Array", "示例金融  "+productItem.getApr()+" "+productItem.getPeriod()+" "+(position-1));
                                Intent intent = new Intent(hostActivity, ProductDetailActivity.class);
                                intent.putExtra("productId", Long.parseLong(productItem.getProductID()));
                                intent.putExtra("productName", productItem.getName());
                                intent.putExtra("is_project_new", productItem.getIs_project_new());
                                hostActivity.startActivity(intent);
                            }
                            break;
                    }
                }
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends any refresh indicator still running when the fragment stops, so the list is not
        // left in the refreshing state.
        listView.onRefreshComplete();
    }

    /**
     * Both flags are cleared at the start of every handleResponse, so each parse of "projects"
     * inserts at most one header of each kind.
     */
    private boolean hasOnSaleProject = false; // 是否已添加状态 7/5 的分组标题
    private boolean hasSoldOutProject = false; // 是否已添加状态 8 的分组标题
    /**
     * Makes the first time the page becomes visible start loading; later visibility changes do not
     * reload.
     */
    private boolean isVisibleRegularFirstLoad = true; // 是否是首次加载

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible call acts; the flag is cleared before posting, so a second call
        // within the 500 ms queues nothing more. The delayed call uses listView, which
        // onCreateView sets.
        if (isVisibleToUser && isVisibleRegularFirstLoad) {
            isVisibleRegularFirstLoad = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setLoadRefreshing();
                }
            }, 500);
        }
    }


    /**
     * Copies the URL and channel ID out of the fragment arguments into fields; nothing else
     * happens here.
     */
    public void initScreenSize() {
        channelUrl = getArguments().getString("CHNNAELURL");
        channelId = getArguments().getString("THECHANNELID");
    }

    /**
     * With no rows yet, the list and no-data views are hidden and the error layout shows "网络出错"
     * for a service failure or "网络未连接" for no connection. With rows already shown they stay and
     * only a toast appears, so a failed refresh over 20 rows leaves those 20 rows on screen.
     */
    private void showError(boolean isServiceError) {
        if (adapter.getCount() <= 0) {
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            errorNetLayout.setVisibility(View.VISIBLE);
            networkText.setText(isServiceError ? "网络出错" : "网络未连接");
        } else {
            DialogUtils.showShortToast(getActivity(), isServiceError ? "" : "网络未连接，请检查设置后再试");
        }
    }

    /**
     * Hides the list and the error layout and shows the tappable no-data message; handleResponse
     * calls it when the adapter holds zero rows after a successful parse.
     */
    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        errorNetLayout.setVisibility(View.GONE);
        noDataText.setText("暂无数据，轻触屏幕刷新");
    }


    /**
     * Within this class only ErrorListener writes this field, setting it back to PULL_FROM_START;
     * the refresh listener reads it to choose between the delayed timed request and the immediate
     * one.
     */
    private PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;

    /**
     * Filled by loadPersonalUrl; starting empty means its built-in fallback applies on the first
     * type 20 tap if the config is not ready.
     */
    private String personalDetailUrl = "";

    /**
     * Bound to the looper of the thread that creates the fragment, and used only for the 500 ms
     * delay before each pull-from-start request.
     */
    private Handler delayHandler = new Handler();

    /**
     * Undoes showError and showNoData by showing the list and hiding both overlays before asking
     * the list to refresh.
     */
    private void retryLoad() {
        listView.setVisibility(View.VISIBLE);
        errorNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        listView.setLoadRefreshing();
    }

    /**
     * Each request gets its own ErrorListener holding the channel ID current at send time; the
     * field shadows the fragment's channelId.
     */
    private class ErrorListener implements Response.ErrorListener {
        private String channelId;

        public ErrorListener(String channelId) {
            this.channelId = channelId;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // NoConnectionError yields the "not connected" text or toast; every other Volley
            // error, a timeout included, is treated as a service error.
            if (NoConnectionError.class.isInstance(error)) {
                showError(false);
            } else {
                showError(true);
            }

            // With a non-empty channel ID the refresh mode is reset and the indicator closed; with
            // an empty one the indicator is left as it is. notifyListener, inherited, runs in both
            // cases.
            if (!StringUtil.isEmpty(this.channelId)) {
                refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
                listView.onRefreshComplete();
            }
            notifyListener();
        }
    }
    PLInsuranceHomeResponseBean insuranceHomeResponse ;
    /**
     * Parses a channel response into rows: handleResponse is the entry point,
     * analyticalProjectData turns one group into a header plus rows, and analyticalCornerData
     * copies badge data onto a single row.
     */
    private class ResponseListener implements Response.Listener {
        private String channelId;
        /**
         * Scratch reference reused for each badge sub-object in turn; after analyticalCornerData
         * it holds the last one looked up, or null.
         */
        private JSONObject extJson; // 角标数据

        public ResponseListener(String channelId) {
            this.channelId = channelId;
        }

        @Override
        public void onResponse(Object results) {
            // Assumes the request delivers a JSONObject; any other result type throws
            // ClassCastException here, outside handleResponse's try.
            JSONObject object = (JSONObject)results;
            handleResponse(object);
        }

        /**
         * 分析角标数据结构
         */
        private void analyticalCornerData(JSONObject jsonObject, ProductListChannel4 productListChannel) throws JSONException {
            // Copies up to five optional badge objects, "novice", "discount", "corner_text",
            // "corner_text_second" and "raise_time", onto the row as an int tag and its name. A
            // present object must hold both keys: getInt and getString throw JSONException
            // otherwise, which stops the remaining badges and passes to the caller's catch. A null
            // input sets nothing.
            if (jsonObject != null) {

                // 新手专享标签
                extJson = jsonObject.optJSONObject("novice");
                if (extJson != null) {
                    productListChannel.setCorner_novice_tag(extJson.getInt("tag"));
                    productListChannel.setCorner_novice_tag_name(extJson.getString("tag_name"));
                }

                // 加息
                extJson = jsonObject.optJSONObject("discount");
                if (extJson != null) {
                    productListChannel.setCorner_discount_tag(extJson.getInt("tag"));
                    productListChannel.setCorner_discount_tag_name(extJson.getString("tag_name"));
                }


                // 列表角标第一个位置
                extJson = jsonObject.optJSONObject("corner_text");
                if (extJson != null) {
                    productListChannel.setCorner_text_tag(extJson.getInt("tag"));
                    productListChannel.setCorner_text_tag_name(extJson.getString("tag_name"));
                }

                // 列表角标第二个位置
                extJson = jsonObject.optJSONObject("corner_text_second");
                if (extJson != null) {
                    productListChannel.setCorner_second_tag(extJson.getInt("tag"));
                    productListChannel.setCorner_second_tag_name(extJson.getString("tag_name"));
                }

                // raise_time 角标
                extJson = jsonObject.optJSONObject("raise_time");
                if (extJson != null) {
                    productListChannel.setRaise_time_tag(extJson.getInt("tag"));
                    productListChannel.setRaise_time_tag_name(extJson.getString("tag_name"));
                }
            }
        }

        /**
         * 列表数据解析
         */
        private void analyticalProjectData(JSONObject productObject, String channel_id, List<ProductListChannel4> mdata) {
            // Adds one group to mdata: a pinned header row (type 2, pinned type 1) with the
            // group's desc and channel_id and the parent channel as category, then one row per
            // entry of "data". A missing or empty "data" array adds nothing, not even the header.
            String children_channelid = "";
            try {
                JSONArray children_data = productObject.optJSONArray("data");

                if (children_data != null && children_data.length() != 0) {
                    ProductListChannel4 projectList = new ProductListChannel4();
                    projectList.setProductType(2);
                    projectList.setDesc(productObject.optString("desc"));
                    projectList.setCategoryId(channel_id);
                    projectList.setPinnedType(1);
                    projectList.setChannel_id(productObject.optString("channel_id"));
                    children_channelid = productObject.optString("channel_id");

                    mdata.add(projectList);
                    for (int i = 0; i < children_data.length(); i++) {
                        ProductListChannel4  channelItemData = new ProductListChannel4();
                        // A non-object entry throws ClassCastException here and a bad badge throws
                        // JSONException; both land in the catch below, which only prints the
                        // trace, so mdata keeps the header and the rows already added and the
                        // caller goes on to its next group.
                        JSONObject children_data_item = (JSONObject) children_data.get(i);
                        channelItemData.setApr(children_data_item.optString("apr"));
                        channelItemData.setChannel_id(children_channelid);
                        channelItemData.setDiscount(children_data_item.optString("discount"));
                        channelItemData.setDiscount_before(children_data_item.optString("discount_before"));
                        channelItemData.setFloatingRate(children_data_item.optString("floating_rate"));
                        channelItemData.setFloating_period(children_data_item.optString("floating_period"));
                        channelItemData.setId(children_data_item.optInt("id"));
                        // The ID is kept both as an int and as a string; optInt gives 0 when "id"
                        // is missing or cannot be read as a number, so such a row gets product ID
                        // "0".
                        channelItemData.setProductID("" + children_data_item.optInt("id"));
                        channelItemData.setIsDay(children_data_item.optString("is_day"));
                        channelItemData.setIs_discount(children_data_item.optString("is_discount"));
                        channelItemData.setIsNovice(children_data_item.optString("is_novice"));
                        channelItemData.setIs_project_new(children_data_item.optString("is_project_new"));
                        channelItemData.setIs_time_limit(children_data_item.optString("is_time_limit"));
                        channelItemData.setIs_transfer(children_data_item.optString("is_transfer"));
                        channelItemData.setName(children_data_item.optString("name"));
                        channelItemData.setType(children_data_item.optString("type"));
                        channelItemData.setPeriod(children_data_item.optString("period"));
                        channelItemData.setProduct_type_value(children_data_item.optString("product_type_value"));
                        channelItemData.setPublish_at(children_data_item.optString("publish_at"));
                        channelItemData.setRepayment_desc(children_data_item.optString("repayment_desc"));
                        channelItemData.setRepayment_type(children_data_item.optString("repayment_type"));
                        channelItemData.setStartDesc(children_data_item.optString("start_desc"));
                        channelItemData.setStartTime(children_data_item.optString("start_time"));
                        channelItemData.setStart_time_content(children_data_item.optString("start_time_content"));
                        channelItemData.setStart_time_show(children_data_item.optString("start_time_show"));
                        channelItemData.setStatus(children_data_item.optString("status"));
                        channelItemData.setStatusShow(children_data_item.optString("status_show"));
                        channelItemData.setSuccessNumber(children_data_item.optString("success_number"));
                        channelItemData.setSuccessPercent(children_data_item.optInt("success_percent"));
                        channelItemData.setIs_deposit(children_data_item.optInt("is_deposit"));
                        channelItemData.setShow_deposit(children_data_item.optInt("show_deposit"));


                        // 是否有角标，如果有，按照角标的规则对相应数据进行赋值
                        if (children_data_item.optJSONObject("corner_mark") != null) {
                            analyticalCornerData(children_data_item.optJSONObject("corner_mark"), channelItemData);
                        }

                        mdata.add(channelItemData);
                        adapter.setMaxPosition(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Entry point for a delivered response: clears the header flags, closes the refresh
         * indicator, then parses only when the listener's channel ID is non-empty. A "code" of 0
         * selects one of two layouts by channel ID; any other code shows the server "message" in a
         * dialog when there is one, plus the service error.
         */
        public void handleResponse(JSONObject response) {
            hasOnSaleProject = false;
            hasSoldOutProject = false;
            listView.onRefreshComplete();
            // With an empty channel ID the response is dropped and no view is changed.
            if (!StringUtil.isEmpty(this.channelId)) {
                try {
                    if(response.getInt("code") == 0) {
                        // Channel "16" layout, appended in this order: the "new_user_project"
                        // group, the "koudaibao" block under its own header, the "lock_project"
                        // group, each "channel_project_data" group, the banners and finally the
                        // risk message row. setData runs only at the end, so a throw part way
                        // leaves the previous rows in place.
                        if ("16".equals(channelId)) { //处理新手项目
                            List<ProductListChannel4> list = new ArrayList<>();
                            if (response.optJSONObject("new_user_project") != null) {
                                JSONObject jobj_child = response.optJSONObject("new_user_project");
                                analyticalProjectData(jobj_child, channelId, list);
                            }
                            if (response.optJSONObject("koudaibao") != null && response.optJSONObject("koudaibao").optJSONArray("data") != null) {
                                JSONObject _jobj = response.optJSONObject("koudaibao");
                                JSONArray data = _jobj.optJSONArray("data");
                                if (data != null && data.length() >= 0) {

                                } else {
                                    return;
                                }

                                // Header row for the block, typed 2 and pinned like the headers
                                // from analyticalProjectData, but with an empty channel_id; the
                                // rows under it are type 1 and carry the block's own channel_id
                                // and desc.
                                ProductListChannel4 channelItemData_header = new ProductListChannel4();
                                channelItemData_header.setProductType(2);
                                channelItemData_header.setDesc(response.optJSONObject("koudaibao").optString("desc"));
                                channelItemData_header.setCategoryId(channelId);
                                channelItemData_header.setPinnedType(1);
                                channelItemData_header.setChannel_id("");
                                list.add(channelItemData_header);

                                String temp_channel_id = "";
                                String temp_desc = "";

                                temp_channel_id = _jobj.optString("channel_id");
                                temp_desc = _jobj.optString("desc");

                                // Each entry becomes a type 1 row; "start_desc" is stored as
                                // start_time_content. A badge missing its tag throws out of this
                                // loop to the outer catch, so setData is skipped for the whole
                                // response.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject channelItem = (JSONObject) data.get(i);
                                    ProductListChannel4 channelItemData = new ProductListChannel4();
                                    channelItemData.setProductType(1);
                                    channelItemData.setCategoryId(channelId);
                                    channelItemData.setChannel_id(temp_channel_id);
                                    channelItemData.setDesc(temp_desc);
                                    channelItemData.setApr(channelItem.optString("apr"));
                                    channelItemData.setCurInvestTimes(channelItem.optString("cur_invest_times"));
                                    channelItemData.setDailyInvestLimit(channelItem.optString("daily_invest_limit"));
                                    channelItemData.setDailyWithdrawLimit(channelItem.optString("daily_withdraw_limit"));
                                    channelItemData.setDesc_on(channelItem.optString("desc_one"));
                                    channelItemData.setDesc_second(channelItem.optString("desc_second"));
                                    channelItemData.setId(channelItem.optInt("id"));
                                    channelItemData.setProductID("" + channelItem.optInt("id"));
                                    channelItemData.setInterest_desc(channelItem.optString("interest_desc"));
                                    channelItemData.setInvest_amount(channelItem.optString("invest_amount"));
                                    channelItemData.setMin_invest_money(channelItem.optString("min_invest_money"));
                                    channelItemData.setPeriod_desc(channelItem.optString("period_desc"));
                                    channelItemData.setRemainMoney(channelItem.optString("remain_money"));
                                    channelItemData.setStart_time_content(channelItem.optString("start_desc"));
                                    channelItemData.setStatus(channelItem.optString("status"));
                                    channelItemData.setSummary(channelItem.optString("summary"));
                                    channelItemData.setTitle(channelItem.optString("title"));
                                    channelItemData.setTotalMoney(channelItem.optString("total_money"));
                                    // 如果有角标，按照角标的规则对相应数据进行赋值
                                    if (channelItem.optJSONObject("corner_mark") != null) {
                                        analyticalCornerData(channelItem.optJSONObject("corner_mark"), channelItemData);
                                    }
                                    channelItemData.setInvestable(channelItem.optString("investable"));
                                    channelItemData.setOver_desc(channelItem.optString("over_desc"));
                                    list.add(channelItemData);
                                }
                            }
                            // The block is used only when its "data" array is non-empty; the
                            // length() check runs on optJSONArray's result, so a "lock_project"
                            // object without "data" throws NullPointerException and the response
                            // ends in the catch.
                            if (response.optJSONObject("lock_project") != null
                                    && response.optJSONObject("lock_project").optJSONArray("data").length() > 0) {
                                JSONObject jobj_child = response.optJSONObject("lock_project");
                                analyticalProjectData(jobj_child, channelId, list);
                            }
                            // Here "channel_project_data" must be present: when it is absent
                            // optJSONArray returns null, length() throws and showError(true)
                            // follows. Each element is parsed as its own group, and groups with no
                            // data are skipped by analyticalProjectData.
                            JSONArray children_datas = response.optJSONArray("channel_project_data");
                            for (int kk = 0; kk < children_datas.length(); kk++) {
                                JSONObject jobj_child = (JSONObject) children_datas.get(kk);
                                analyticalProjectData(jobj_child, channelId, list);
                            }

                            // Banners become type 15 rows carrying banner ID, background and
                            // redirect URLs and title.
                            if (response.optJSONArray("banner") != null && response.optJSONArray("banner").length() > 0) {
                                JSONArray banner = response.optJSONArray("banner");
                                for (int t = 0; t < banner.length(); t++) {
                                    JSONObject tt = banner.optJSONObject(t);
                                    ProductListChannel4 banner_item = new ProductListChannel4();

                                    banner_item.setBanner_id(tt.optString("banner_id"));
                                    banner_item.setProductType(15);
                                    banner_item.setBg_url(tt.optString("bg_url"));
                                    banner_item.setRedirect_url(tt.optString("redirect_url"));
                                    banner_item.setTitle(tt.optString("title"));
                                    list.add(banner_item);
                                }
                            }
                            // A non-empty "risk_msg" adds one more type 15 row after the banners,
                            // carrying only the message.
                            final String msg_risk = response.optString("risk_msg");
                            if (!StringUtil.isEmpty(msg_risk)) {
                                Logger.debug("====msg_risk,   ==== set");
                                ProductListChannel4 banner_item = new ProductListChannel4();
                                banner_item.setProductType(15);
                                banner_item.setRisk_msg(msg_risk);
                                list.add(banner_item);
                            }
                            //刷新数据
                            adapter.setData(list);
                        } else {
                            // Any other channel builds its list in this order: the "explosion"
                            // row, the "koudaibao" row, the "personal" row, then the "projects"
                            // rows with their status headers. "platform_sum" adds no row.
                            List<ProductListChannel4> list = new ArrayList<>();
                            // When present, "user_sum" and "invest_total" are saved as
                            // preferences; getString throws if either is missing, sending the
                            // whole response to the catch. When absent, nothing is saved.
                            final JSONObject platform_sum = response.optJSONObject("platform_sum");
                            if (platform_sum != null) {
                                KDLCApplication.instance.setPreference("plAccumulateNums", platform_sum.getString("user_sum"));
                                KDLCApplication.instance.setPreference("plAccumulateAmount", platform_sum.getString("invest_total"));
                            } else {
                                /*处理历史数据*/
                                final String plAccumulateNums = KDLCApplication.instance.getPreference("plAccumulateNums");
                                final String plAccumulateAmount = KDLCApplication.instance.getPreference("plAccumulateAmount");
                                if (StringUtil.isEmpty(plAccumulateNums)) {
                                }
                                if (StringUtil.isEmpty(plAccumulateAmount)) {
                                }
                            }
                            //爆款
                            if (response.has("explosion") && !response.optString("explosion").equals("[]") && response.optJSONObject("explosion") != null) {
                                JSONObject baoK = response.optJSONObject("explosion");
                                ProductListChannel4 productListChannel = new ProductListChannel4();
                                // Type 1832 is what the click handler checks for ID "0"; here such
                                // an ID takes its summary from "invest_desc", any other from
                                // "period". The ID stays the raw string, and "invest_amount" and
                                // "success_number" are stored as minimum investment and current
                                // investment count.
                                productListChannel.setProductType(1832);
                                productListChannel.setProductID(baoK.optString("id"));
                                productListChannel.setTitle(baoK.optString("title"));
                                productListChannel.setApr(baoK.optString("apr"));
                                productListChannel.setMinInvestMoney(baoK.optString("invest_amount"));
                                if ("0".equals(productListChannel.getProductID())) {
                                    productListChannel.setSummary(baoK.optString("invest_desc"));
                                } else {
                                    productListChannel.setSummary(baoK.optString("period"));
                                }

                                productListChannel.setCurInvestTimes(baoK.optString("success_number"));
                                productListChannel.setStatusShow(baoK.optString("status"));
                                productListChannel.setStartDesc(baoK.optString("period_desc"));

                                productListChannel.setCategoryId(channelId);

                                list.add(productListChannel);
                            }
                            // Here the koudaibao block is a single object turned into one type 1
                            // row with no header, unlike channel "16", where it holds an array
                            // under a header row.
                            if (response.has("koudaibao") && !"[]".equals(response.optString("koudaibao")) && response.optJSONObject("koudaibao") != null) {
                                JSONObject _jobj = response.optJSONObject("koudaibao");
                                ProductListChannel4 channelItemData = new ProductListChannel4();
                                channelItemData.setProductType(1);
                                channelItemData.setCategoryId(channelId);
                                channelItemData.setChannel_id( _jobj.optString("channel_id"));
                                channelItemData.setDesc( _jobj.optString("desc"));
                                channelItemData.setApr(_jobj.optString("apr"));
                                channelItemData.setCurInvestTimes(_jobj.optString("cur_invest_times"));
                                channelItemData.setDailyInvestLimit(_jobj.optString("daily_invest_limit"));
                                channelItemData.setDailyWithdrawLimit(_jobj.optString("daily_withdraw_limit"));
                                channelItemData.setDesc_on(_jobj.optString("desc_one"));
                                channelItemData.setDesc_second(_jobj.optString("desc_second"));
                                channelItemData.setId(_jobj.optInt("id"));
                                channelItemData.setProductID("" + _jobj.optInt("id"));
                                channelItemData.setInterest_desc(_jobj.optString("interest_desc"));
                                channelItemData.setInvest_amount(_jobj.optString("invest_amount"));
                                channelItemData.setMin_invest_money(_jobj.optString("min_invest_money"));
                                channelItemData.setPeriod_desc(_jobj.optString("period_desc"));
                                channelItemData.setRemainMoney(_jobj.optString("remain_money"));
                                channelItemData.setStart_time_content(_jobj.optString("start_desc"));
                                channelItemData.setStatus(_jobj.optString("status"));
                                channelItemData.setSummary(_jobj.optString("summary"));
                                channelItemData.setTitle(_jobj.optString("title"));
                                channelItemData.setTotalMoney(_jobj.optString("total_money"));
                                // 如果有角标，按照角标的规则对相应数据进行赋值
                                if (_jobj.optJSONObject("corner_mark") != null) {
                                    analyticalCornerData(_jobj.optJSONObject("corner_mark"), channelItemData);
                                }
                                channelItemData.setInvestable(_jobj.optString("investable"));
                                channelItemData.setOver_desc(_jobj.optString("over_desc"));
                                list.add(channelItemData);
                            }
                            // The personal block becomes one type 20 row, which the click handler
                            // opens as a web page using its ID; its description comes from
                            // "project_classification".
                            if (response.has("personal") && !"[]".equals(response.optString("personal")) && response.optJSONObject("personal") != null) {
                                JSONObject personal = response.optJSONObject("personal");
                                ProductListChannel4 productListChannel = new ProductListChannel4();
                                productListChannel.setProductType(20);
                                productListChannel.setProductID(personal.optString("id"));
                                productListChannel.setTitle(personal.optString("title"));
                                productListChannel.setFloatingRate(personal.optString("floating_rate"));
                                productListChannel.setPeriod(personal.optString("period"));
                                productListChannel.setMinInvestMoney(personal.optString("min_invest_money"));
                                productListChannel.setSuccessNumber(personal.optString("success_number"));

                                productListChannel.setCategoryId(channelId);

                                // 设置描述项
                                productListChannel.setProject_classification(personal.optString("project_classification"));

                                // 如果有角标，按照角标的规则对相应数据进行赋值
                                if (personal.optJSONObject("corner_mark") != null) {
                                    analyticalCornerData(personal.optJSONObject("corner_mark"), productListChannel);
                                }

                                list.add(productListChannel);
                            }
                            // Here "projects" must be present: without it optJSONArray returns
                            // null and length() throws, ending in showError(true). A non-object
                            // entry comes back null from optJSONObject, and the optString calls
                            // below would then throw too.
                            JSONArray projects = response.optJSONArray("projects");
                            for (int i = 0; i < projects.length(); i++) {
                                JSONObject itemObject = projects.optJSONObject(i);
                                // 按状态在首个对应项目前插入分组标题
                                if (!hasOnSaleProject && ("7".equals(itemObject.optString("status")) || "5".equals(itemObject.optString("status")))) {
                                    ProductListChannel4 productListChannel = new ProductListChannel4();
                                    productListChannel.setIs_project_new(itemObject.optString("is_project_new"));
                                    productListChannel.setProductType(1829);
                                    productListChannel.setCategoryId(channelId);
                                    productListChannel.setPinnedType(1);
                                    list.add(productListChannel);
                                    hasOnSaleProject = true;
                                } else if (!hasSoldOutProject && "8".equals(itemObject.optString("status"))) {
                                    ProductListChannel4 productListChannel = new ProductListChannel4();
                                    productListChannel.setIs_project_new(itemObject.optString("is_project_new"));
                                    productListChannel.setProductType(1830);
                                    productListChannel.setCategoryId(channelId);
                                    productListChannel.setPinnedType(1);
                                    list.add(productListChannel);
                                    hasSoldOutProject = true;
                                }
                                // Channel "13" rows use the multi-argument constructor with 13 as
                                // its first value and the raw string ID; every other channel gets
                                // the field-by-field copy below.
                                if (String.valueOf(13).equals(channelId)) {
                                    ProductListChannel4 productListChannel = new ProductListChannel4(13,
                                            itemObject.optString("id"),
                                            itemObject.optString("title"),
                                            itemObject.optString("product_type"),
                                            itemObject.optString("floating_rate"),
                                            itemObject.optString("success_number"),
                                            itemObject.optString("period"),
                                            itemObject.optString("min_invest_money"),
                                            itemObject.optString("icon_url"),
                                            channelId);
                                    // 新增项目标识属性
                                    productListChannel.setIs_project_new(itemObject.optString("is_project_new"));
                                    // 如果有角标，按照角标的规则对相应数据进行赋值
                                    if (itemObject.optJSONObject("corner_mark") != null) {
                                        analyticalCornerData(itemObject.optJSONObject("corner_mark"), productListChannel);
                                    }
                                    list.add(productListChannel);
                                } else { //普通项目
                                    ProductListChannel4 projectListItem = new ProductListChannel4();
                                    projectListItem.setApr(itemObject.optString("apr"));
                                    projectListItem.setDiscount(itemObject.optString("discount"));
                                    projectListItem.setDiscount_before(itemObject.optString("discount_before"));
                                    projectListItem.setFloatingRate(itemObject.optString("floating_rate"));
                                    projectListItem.setFloating_period(itemObject.optString("floating_period"));
                                    projectListItem.setId(itemObject.optInt("id"));
                                    projectListItem.setProductID("" + itemObject.optInt("id"));
                                    projectListItem.setIsDay(itemObject.optString("is_day"));
                                    projectListItem.setIs_discount(itemObject.optString("is_discount"));
                                    projectListItem.setIsNovice(itemObject.optString("is_novice"));
                                    projectListItem.setIs_project_new(itemObject.optString("is_project_new"));
                                    projectListItem.setIs_time_limit(itemObject.optString("is_time_limit"));
                                    projectListItem.setIs_transfer(itemObject.optString("is_transfer"));
                                    projectListItem.setName(itemObject.optString("name"));
                                    projectListItem.setType(itemObject.optString("type"));
                                    projectListItem.setPeriod(itemObject.optString("period"));
                                    projectListItem.setProduct_type_value(itemObject.optString("product_type_value"));
                                    projectListItem.setPublish_at(itemObject.optString("publish_at"));
                                    projectListItem.setRepayment_desc(itemObject.optString("repayment_desc"));
                                    projectListItem.setRepayment_type(itemObject.optString("repayment_type"));
                                    projectListItem.setStartDesc(itemObject.optString("start_desc"));
                                    projectListItem.setStartTime(itemObject.optString("start_time"));
                                    projectListItem.setStart_time_content(itemObject.optString("start_time_content"));
                                    projectListItem.setStart_time_show(itemObject.optString("start_time_show"));
                                    projectListItem.setStatus(itemObject.optString("status"));
                                    projectListItem.setStatusShow(itemObject.optString("status_show"));
                                    projectListItem.setSuccessNumber(itemObject.optString("success_number"));
                                    projectListItem.setSuccessPercent(itemObject.optInt("success_percent"));
                                    projectListItem.setIs_deposit(itemObject.optInt("is_deposit"));
                                    projectListItem.setShow_deposit(itemObject.optInt("show_deposit"));

                                    // 如果有角标，按照角标的规则对相应数据进行赋值
                                    if (itemObject.optJSONObject("corner_mark") != null) {
                                        analyticalCornerData(itemObject.optJSONObject("corner_mark"), projectListItem);
                                    }
                                    // A "p_type" of "2" sets category "16" and channel "18" on
                                    // that row; other rows in this branch get no category or
                                    // channel here.
                                    if("2".equals(itemObject.optString("p_type"))){
                                        projectListItem.setP_type("2");
                                        projectListItem.setCategoryId("16");
                                        projectListItem.setChannel_id("18");
                                    }
                                    list.add(projectListItem);
                                }
                            }

                            adapter.setData(list);
                        }
                        // Checked after either layout, so a successful empty response swaps in the
                        // no-data view; a response with rows leaves the views as they are, so a
                        // list hidden by an earlier error stays hidden until retryLoad.
                        if (adapter.getCount() == 0) {
                            showNoData();
                        }
                    }else{
                        // For a non-zero code the dialog, kept in the inherited dialog field,
                        // appears only when "message" is non-empty; the error view or toast
                        // follows either way.
                        if(!StringUtil.isEmpty(response.optString("message"))){
                            dialog = DialogUtils.showSimpleDialog(getActivity(), response.getString("message"));
                        }
                        showError(true);
                    }

                } catch (Exception e) {
                    // Any parse failure, such as a missing required array or a badge without its
                    // tag, ends here before setData, so the previous rows stay and showError
                    // decides between the error view and a toast.
                    e.printStackTrace();
                    showError(true);
                }
            }
        }

    }
}
