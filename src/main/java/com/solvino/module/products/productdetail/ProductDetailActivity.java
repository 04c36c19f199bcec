/*
 * Shows the detail page of one product: it reads the product id and name from the launching
 * intent, then requests the detail endpoint after a short delay. The reply is rendered in one of
 * two fragments. The response listener parses either a flat "project" object into a
 * ProductDetailInfoNew or a "data" object into a NewProductResponse, then sets the page title from
 * the parsed name. It hands the model to a new fragment or, when a dataListener is registered, to
 * that listener instead. Both fragments get fragmentCallback so they can ask this activity to
 * fetch again, and a FailureEvent posted on EventBus closes the page.
 */
package com.solvino.module.products.productdetail;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductDetailInfoDesc;
import com.solvino.koudailicai.domain.ProductDetailInfoNew;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.product.DataLoader;
import com.solvino.module.auxiliary.event.FailureEvent;
import com.solvino.module.products.productdetail.bean.NewProductResponse;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.database.OrmManager;
import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Serves as the HTTP error target for the inherited errorListener, which calls showNoNetwork or
 * showErrReq when a request fails.
 */
public class ProductDetailActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface {

    private String productName;
    /**
     * Stays 0 when the intent has no "productId" extra; initData treats 0 as "no product" and
     * never requests.
     */
    private long productId;
    private TitleView titleView;
    private RelativeLayout errNetLayout;
    private TextView networkLoadText;
    private TextView networkText;
    private LinearLayout progressView;
    /**
     * Keeps a reference to this activity so the anonymous listeners below can pass it to
     * DialogUtils.
     */
    private BaseActivity activity;
    /**
     * When non-null, new detail data goes to this listener instead of a new fragment being added,
     * so a later fetch updates the page already shown rather than stacking a second fragment.
     */
    public dataListener listener;

    /**
     * Null until the first successful type-one response. Its null state decides whether request
     * errors replace the page with the error layout.
     */
    private ProductDetailInfoNew productDetailInfo;
    /**
     * Created while the activity is constructed on the main thread, so the delayed first load in
     * initData runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Bundle key under which either model is passed to the fragments.
     */
    public static final String productInfoKey="productInfo";
    public static final String projectNewKey="is_project_new";
    private String detailUrl;
    private NewProductResponse newProductResponse;


    public dataListener getListener() {
        return this.listener;
    }

    public void setListener(dataListener listener) {
        this.listener = listener;
    }

    /**
     * Given to both fragments so they can trigger a reload through loadProductDetail without
     * holding a reference to this activity.
     */
    private DataLoader fragmentCallback =new DataLoader() {

        @Override
        public void getData() {
            loadProductDetail();
        }
    } ;

    public interface dataListener{
        void onGetDataListener(Object o);
    }

    private void loadProductDetail() {
        // Only report errors to this page while nothing has been loaded yet
        if(productDetailInfo == null){
            // With this activity registered, a failed request switches to the error layout.
            errorListener.setErrInterface(this);
        }else{
            // After data is shown, clearing the interface keeps a failed refresh from hiding the
            // existing content behind the error layout.
            errorListener.setErrInterface(null);
        }
        // The id is appended as a query parameter. For example, id 42 requests detailUrl plus
        // "?id=42", and the JSON reply goes to responseListener.
        fetch(detailUrl + "?id=" + productId, responseListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any other setup so a FailureEvent can close the page while it is still
        // loading; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        activity = this;
        setContentView(R.layout.activity_product_detail);
        // Must run before initTitleBar and initData, which read productName and productId.
        readIntentExtras();

        // Views must be bound before initTitleBar and before any response or error callback
        // touches them.
        bindViews();
        initTitleBar();
        initDetailUrl();
        initData();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    private void readIntentExtras() {
        this.productId = getIntent().getLongExtra("productId", 0);
        this.productName = getIntent().getStringExtra("productName");

    }

    private void bindViews() {
        this.titleView = (TitleView) findViewById(R.id.title);
        this.errNetLayout= (RelativeLayout) findViewById(R.id.errNetLayout);
        this.progressView= (LinearLayout) findViewById(R.id.progressView);
        this.networkLoadText = (TextView) findViewById(R.id.networkload);
        networkText = (TextView) findViewById(R.id.networktext);
        // The retry control brings back the progress view and repeats the same request.
        this.networkLoadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadProductDetail();
            }
        });
    }

    private void initDetailUrl(){
        // Config entry 173 is only read once the application config is ready; otherwise detailUrl
        // stays null.
        if(KDLCApplication.instance.isConfigReady()){
            detailUrl = KDLCApplication.instance.getGlobalConfigValue(173);
        }
        // Covers both a config that is not ready and an empty configured value by falling back to
        // a fixed default endpoint.
        if(StringUtil.isEmpty(detailUrl)){
            detailUrl = "https://deposit.lending.example/project/project-detail";
        }
    }

    private void initData() {
        // Check if we have the valid product ID
        if (this.productId != 0) {
            // The first fetch waits 500 ms before it is sent.
            handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadProductDetail();// Fetch the data
                                    }
                                }, 500
            );

        } else {
            // Without an id no request is made; only a message dialog is shown and the page stays
            // as laid out.
            this.dialog = DialogUtils.showMessageDialog(this.activity, "获取项目信息失败，请稍后再试");
        }

    }
    private void showTypeOneFragment(ProductDetailInfoNew productDetailInfo) {

        // Only the first delivery adds a fragment. Later deliveries go to the listener, which is
        // expected to be set once a fragment is showing.
        if(listener==null){
            ProductDetailTypeOneFragment productDetailTypeOneFragment = new ProductDetailTypeOneFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(productInfoKey, productDetailInfo);
            // Forwards the launching intent's is_project_new extra unchanged, which is null when
            // the extra was not supplied.
            bundle.putString(projectNewKey, getIntent().getStringExtra(projectNewKey));
            productDetailTypeOneFragment.setArguments(bundle);
            productDetailTypeOneFragment.setListener(fragmentCallback);
            // Each call adds a new fragment into R.id.fragment_content rather than replacing one.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, productDetailTypeOneFragment)
                    .setTransition(4097).commit();
        }else{
            listener.onGetDataListener(productDetailInfo);
        }

    }

    private void showTypeTwoFragment(NewProductResponse newProductResponse) {
        if(listener==null){
            // Type two shows the NewProductResponse model, which is built by JSON mapping rather
            // than field by field.
            ProductDetailType2Fragment productDetailType2Fragment = new ProductDetailType2Fragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(productInfoKey, newProductResponse);
            productDetailType2Fragment.setArguments(bundle);
            productDetailType2Fragment.setDataLoader(fragmentCallback);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, productDetailType2Fragment)
                    .setTransition(4097).commit();
        }else if(listener!=null){
            listener.onGetDataListener(newProductResponse);
        }

    }
    @Override
    public void showNoNetwork() {
        // Passing false selects the "not connected" text.
        showNetworkError(false);
    }
    @Override
    public void showErrReq() {
        // Passing true selects the general network-error text; it is also used when the server
        // replies with a failure code or the reply cannot be parsed.
        showNetworkError(true);
    }

    private void showNetworkError(boolean isServerError){
        // The error layout and the progress view are shown one at a time, so each of these helpers
        // sets both of them.
        errNetLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        networkText.setText(isServerError?"网络出错":"网络未连接");
    }
    private void showLoading(){
        progressView.setVisibility(View.VISIBLE);
        errNetLayout.setVisibility(View.GONE);
    }
    private void hideLoading(){
        errNetLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }


    private void initTitleBar() {
        // A name passed in the intent titles the page until the response supplies the real product
        // name through applyTitle.
        if(!StringUtil.isEmpty(productName)){
            this.titleView.setTitle(productName);
        }else{
            this.titleView.setTitle(R.string.productdetail_title);
        }
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only finishes the activity.
                finish();
            }
        });
        this.titleView.setLeftImageButton(R.drawable.back);
        this.titleView.setLeftTextButton("返回");

    }
    private void applyTitle(String title){
        this.titleView.setTitle(title);
    }

    /**
     * 处理产品详情接口回调数据
     */
    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jsonObject) {
            // Captured before parsing so the catch block knows whether content was already on
            // screen, because productDetailInfo is replaced partway through.
            final boolean detailShown = productDetailInfo != null;
            try {
                Logger.log(jsonObject.toString());
                // A missing "code" key throws and ends up in the catch block.
                if (jsonObject.getInt("code") == 0) {

                    if (jsonObject.optJSONObject("project") != null) {
                        JSONObject data = jsonObject.optJSONObject("project");
                        if(productDetailInfo!=null){
                            // The previous model is deleted through OrmManager before a fresh
                            // object takes its place.
                            OrmManager.deleteObject(productDetailInfo);
                        }
                        productDetailInfo = new ProductDetailInfoNew();
                        // Integer.parseInt throws on a missing or non-numeric id ("" included),
                        // which aborts the parse into the catch block.
                        productDetailInfo.setProductId(Integer.parseInt(data.optString("id")));
                        productDetailInfo.setName(data.optString("name"));
                        productDetailInfo.setType(data.optString("type"));
                        productDetailInfo.setProductType(data.optString("product_type"));
                        productDetailInfo.setProductTypeValue(data.optString("product_type_value"));
                        productDetailInfo.setStatus(data.optString("status"));
                        productDetailInfo.setPeriod((data.optString("period")));
                        productDetailInfo.setIsDay(data.optString("is_day"));
                        productDetailInfo.setPublishAt(data.optString("publish_at"));

                        // optLong returns 0 when the key is missing or not numeric, as do the
                        // later now_time and success_percent reads.
                        productDetailInfo.setStart_time((data.optLong("start_time")));

                        productDetailInfo.setEffectTime(data.optString("effect_time"));
                        productDetailInfo.setTotalMoney(data.optString("total_money"));
                        productDetailInfo.setSuccessMoney(data.optString("success_money"));
                        productDetailInfo.setSuccessNum(data.optString("success_number"));
                        productDetailInfo.setVirtualMoney(data.optString("virtual_money"));
                        productDetailInfo.setVirtualSuccessMoney(data.optString("virtual_success_money"));
                        productDetailInfo.setMinInvestMoney(data.optString("min_invest_money"));
                        productDetailInfo.setApr(data.optString("apr"));
                        productDetailInfo.setDiscount(data.optString("discount"));
                        productDetailInfo.setSummary(data.optString("summary"));
                        productDetailInfo.setRiskControlDesc(data.optString("risk_control_desc"));
                        productDetailInfo.setInstruction(data.optString("instruction"));
                        productDetailInfo.setIsNovice(data.optString("is_novice"));
                        productDetailInfo.setRepaymentMark(data.optString("repayment_remark"));
                        productDetailInfo.setInterestDate(data.optString("interest_date"));
                        productDetailInfo.setRepayDate(data.optString("repay_date"));
                        productDetailInfo.setRepayAt(data.optString("repay_at"));
                        productDetailInfo.setIsGenerateReward(data.optString("is_generate_reward"));
                        // Only the exact string "1" enables voucher support; "0", "true" or a
                        // missing key all give false.
                        productDetailInfo.setVoucher_support("1".equals(data.optString("voucher_support")));
                        productDetailInfo.setCornerText(data.optString("corner_text"));
                        productDetailInfo.setFloating_rate(data.optString("floating_rate"));
                        productDetailInfo.setTrustExplain(data.optString("trust_explain"));
                        productDetailInfo.setIsTransfer(data.optString("is_transfer"));
                        productDetailInfo.setTransferDate(data.optString("transfer_date"));
                        productDetailInfo.setTypeList(data.optString("type_list"));
                        productDetailInfo.setRiskControlManaged(data.optString("risk_control_managed"));
                        productDetailInfo.setRiskControlWarrant(data.optString("risk_control_warrant"));
                        productDetailInfo.setRiskControlRepay(data.optString("risk_control_repay"));
                        productDetailInfo.setBankApr(data.optString("bank_apr"));
                        productDetailInfo.setLastRepayDate(data.optString("last_repay_date"));
                        productDetailInfo.setStart_desc(data.optString("start_desc"));
                        productDetailInfo.setNow_time(data.optLong("now_time"));
                        productDetailInfo.setSuccessPercent(data.optLong("success_percent"));
                        productDetailInfo.setEarly_invest_word(data.optString("early_invest_word"));
                        productDetailInfo.setMax_invest_word(data.optString("max_invest_word"));
                        productDetailInfo.setLast_invest_word(data.optString("last_invest_word"));
                        productDetailInfo.setMinInvestMoneyMessage(data.optString("min_invest_money_message"));
                        productDetailInfo.setAdditionalContent(data.optString("additionalContent"));
                        // optString returns an empty string for a missing key, so trim never sees
                        // null here.
                        productDetailInfo.setActivity_content(data.optString("activity_content").trim());
                        productDetailInfo.setActivity_url(data.optString("activity_url"));
                        productDetailInfo.setActivity_title(data.optString("activity_title"));
                        productDetailInfo.setShare_url(data.optString("share_url"));
                        productDetailInfo.setProject_is_share(data.optString("project_is_share"));
                        productDetailInfo.setProject_share_url(data.optString("project_share_url"));
                        productDetailInfo.setFloating_period(data.optString("floating_period"));
                        // Unlike the optString calls, getString throws when "is_discount" or
                        // "discount_before" is absent, which sends the whole response to the catch
                        // block.
                        productDetailInfo.setIs_discount(data.getString("is_discount"));
                        productDetailInfo.setDiscount_before(data.getString("discount_before"));
                        productDetailInfo.setRepayment_type(data.optString("repayment_type"));
                        // Defaults to 0 when "channelID" is missing or not numeric.
                        productDetailInfo.setChannelID(data.optInt("channelID"));
                        productDetailInfo.setProtocol(data.optString("invest_protocol"));
                        productDetailInfo.setIs_last_invest(data.optString("is_last_invest"));
                        productDetailInfo.setMax_invest_money(data.optString("max_invest_money"));
                        productDetailInfo.setIncrement_invest_money(data.optString("increment_invest_money"));
                        productDetailInfo.setRepayment_type_desc(data.optString("repayment_type_desc"));
                        productDetailInfo.setOldusercapacity(data.optString("old_user_capacity"));
                        productDetailInfo.setIs_novice_user(data.optString("is_novice_desc"));
                        productDetailInfo.setIs_project_new(data.optString("is_project_new"));
                        productDetailInfo.setIs_deposit(data.optString("is_deposit"));
                        JSONObject benefitsDesc = data.optJSONObject("benefits_desc");
                        if (benefitsDesc != null) {
                            // Each key of "benefits_desc" adds one entry to the description list,
                            // in the order the JSON iterator returns the keys.
                            Iterator<String> iterator = benefitsDesc.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                ProductDetailInfoDesc productDetailInfodesc = new ProductDetailInfoDesc();
                                // getJSONObject throws if the value under a key is not an object,
                                // which aborts the whole parse.
                                JSONObject jsonObjectDesc = benefitsDesc.getJSONObject(key);
                                if (jsonObjectDesc != null) {
                                    productDetailInfodesc.setCode(jsonObjectDesc.optString("code"));
                                    productDetailInfodesc.setTitle(jsonObjectDesc.optString("title"));
                                    productDetailInfodesc.setName(jsonObjectDesc.optString("name"));
                                    productDetailInfodesc.setContent(jsonObjectDesc.optString("content"));
                                    productDetailInfo.getProductDetailInfoDescList().add(productDetailInfodesc);
                                }
                            }
                        }
                        // The page title is set only after every field has parsed, so a failed
                        // parse leaves the earlier title.
                        applyTitle(productDetailInfo.getName());
                        showTypeOneFragment(productDetailInfo);
                        hideLoading();
                    }else if(jsonObject.optInt("is_project_detail_v2")==1){
                        Logger.log("=====newresponse"+jsonObject.toString());
                        // If "data" is missing, optJSONObject returns null and toString throws,
                        // which is handled by the catch block.
                        String newdata = jsonObject.optJSONObject("data").toString();
                        newProductResponse=JsonUtil.fromJson(newdata, NewProductResponse.class);
                        Logger.logWithTag("====msg_transfer_msg_Set",newProductResponse.getDeposit_transfer_notice());
                        // The id from the intent is written onto the parsed response.
                        newProductResponse.setProjectid(productId);
                        applyTitle(newProductResponse.getProject_name());
                        showTypeTwoFragment(newProductResponse);
                        hideLoading();
                    }
                } else {
                    // The error layout replaces the page only when neither model has loaded;
                    // otherwise the current content stays and only the server's message is shown.
                    if(productDetailInfo==null&&newProductResponse==null){
                        showErrReq();
                    }
                    // A missing "message" key makes getString throw, which leads to the catch
                    // path.
                    dialog = DialogUtils.showMessageDialog(activity, jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // With nothing shown yet, the half-built model is discarded so the next
                // loadProductDetail again routes errors to this page.
                if(!detailShown){
                    productDetailInfo = null;
                    showErrReq();
                 }else{
                    DialogUtils.showShortToast(context,"");
                }
            }
        }
    };

    /**
     * 处理关闭此页面的消息订阅
     */
    public void onEventMainThread(FailureEvent event) {

        // Every FailureEvent closes this page, whatever it carries; greenrobot EventBus delivers
        // it on the main thread because of the onEventMainThread method name.
        Logger.logWithTag("====msg", "接收" + "CloseProductDetailEvent");
        finish();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate so the bus no longer delivers events to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }


}
