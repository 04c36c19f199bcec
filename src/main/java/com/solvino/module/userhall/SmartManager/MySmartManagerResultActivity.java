/*
 * Shows the result of the user's wealth-manager assessment: a header with investor type, answer
 * title and a bar chart, and a list of recommended products below it. onCreate (and onNewIntent)
 * builds the title bar, views and listeners, then enters the loading state, which posts the
 * request to questionUrl. requestCallback parses the reply and bindResult either fills the shared
 * recommendList and chart, or sends the user back to the questionnaire. Item taps in onItemClick
 * route by list position to a product, web page, stock page or a skip-code broadcast. switchState
 * and showNoNetwork toggle which of the list, progress and no-network layouts is visible.
 */
package com.solvino.module.userhall.SmartManager;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.ReformatsTextView;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.smartmanager.SmartManagerPage1;
import com.solvino.koudailicai.util.DeviceInfo;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.product.KdbDetailActivity;
import com.solvino.koudailicai.view.selfcenter.MoreMoneyActivity;
import com.solvino.module.products.productdetail.ProductDetailActivity;
import com.solvino.module.userhall.SmartManager.adapter.RecommendAdapter;
import com.solvino.module.userhall.SmartManager.bean.MySmartManagerRequestBean;
import com.solvino.module.userhall.SmartManager.bean.MySmartManagerResultBean;
import com.solvino.module.userhall.SmartManager.bean.RecommendInfoBean;
import com.solvino.module.userhall.SmartManager.view.HistogramView;
import com.galvovo.codec.JsonUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;

import java.util.ArrayList;
import java.util.List;

public class MySmartManagerResultActivity extends BaseActivity implements RecommendAdapter.ItemClickListener{
    private TextView answerTitleText; // 答案展示
    private TextView retryText;//重新加载
    private TextView networkText;//无网络的时候加载文字
    private TextView investTypeText; // 展示 投资人类型
    private ImageView investTypeIcon; // 展示 投资人类型 Icon

    private LinearLayout progressLayout;
    private RelativeLayout noNetLayout;
    private View footerView;
    private View headerView;
    private ListView listView;
    /**
     * Owned here but shared with the adapter: bindResult clears and refills this same instance, so
     * the adapter never needs a new list.
     */
    private List<RecommendInfoBean> recommendList = new ArrayList<>();
    private RecommendAdapter adapter;
    private RecommendAdapter.ItemClickListener itemClickListener;

    /**
     * Values accepted by switchState; any other value matches no case and changes nothing.
     */
    private static final int STATE_LOADING = 0x01;
    private static final int STATE_RESULT = 0x02;

    private MySmartManagerResultBean resultBean; // 结果内容
    private HistogramView histogramView;
    private String[] bottomTitles;
    private float[] progressValues;
    private String questionUrl;
    /**
     * Passed to the histogram as-is; nothing in this class assigns it after initialisation.
     */
    private boolean loggedIn=true;
    private String webUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_manager_resut);
        // Order matters: the URLs must exist before switchState(STATE_LOADING) sends the request,
        // and the title bar must be found before initListeners sets its buttons.
        initUrls();
        initTitleBar();
        initViews();
        initListeners();
        switchState(STATE_LOADING);
    }

    private void initUrls() {
        // Both values come from the global config only once it is loaded; otherwise they stay null
        // and the fallbacks below apply.
        if (getApp().isConfigReady()){
            questionUrl = getApp().getGlobalConfigValue(261);
            webUrl = KDLCApplication.instance.getGlobalConfigValue(247);
        }

        // A blank or missing config value falls back to a fixed endpoint, so the request in
        // switchState always has a URL.
        if(StringUtil.isBlank(questionUrl)) {
            questionUrl = "https://deposit.example/fortune-manager/get-question";
        }
        if(StringUtil.isBlank(webUrl)){
            // Fallback for the stock page opened by item position 4 when the item itself carries
            // no URL.
            webUrl = AppConstants2.stockExchangeUrl;
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar(){
        titleView = (TitleView) findViewById(R.id.result_titleView);
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.setTitle("智慧财富管家");
    }

    /**
     * 初始化视图组件
     */
    private void initViews(){
        progressLayout = (LinearLayout) findViewById(R.id.progressView);
        listView = (ListView) findViewById(R.id.lv_fund);
        noNetLayout = (RelativeLayout)findViewById(R.id.NoNetLayout);
        retryText = (TextView) findViewById(R.id.networkload);
        networkText = (TextView)findViewById(R.id.networktext);

        footerView = LayoutInflater.from(this).inflate(R.layout.smart_mymarager_item_footer, null);
        headerView = LayoutInflater.from(this).inflate(R.layout.smart_mymarager_item_head, null);

        answerTitleText = (TextView) headerView.findViewById(R.id.tvSMPage5AnswerTitle);
        investTypeText = (TextView) headerView.findViewById(R.id.investType);
        investTypeIcon = (ImageView)headerView.findViewById(R.id.iv_invesType);
        histogramView = (HistogramView)headerView.findViewById(R.id.histogramview);
        // An UNSPECIFIED spec with size 0 lets the text view report its natural height without a
        // parent layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        investTypeText.measure(w, h);
        // Sizes the icon to the measured text height so the two sit level in the header.
        investTypeIcon.getLayoutParams().height = investTypeText.getMeasuredHeight();


        adapter = new RecommendAdapter(this, recommendList);
        adapter.setListener(this);
        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        listView.setAdapter(adapter);

    }

    private void initListeners(){
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying re-enters the loading state, which also re-sends the request.
                switchState(STATE_LOADING);
            }
        });
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Placeholder right-button action; onSuccess replaces it with one that also sets
        // AppConstants.isGuideShown before opening the questionnaire.
        titleView.showRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(MySmartManagerResultActivity.this, "WealthManager_ReAssess");
                Intent intent = new Intent(MySmartManagerResultActivity.this, SmartManagerPage1.class);
                startActivity(intent);
            }
        });
        investTypeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScorePopup();
            }
        });
        investTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScorePopup();
            }
        });
    }

    private void dismissPopup(PopupWindow popupWindow){
        // This runs both from the close icon and from the dismiss listener; when the listener
        // fires the popup is already gone, so the check skips a second dismiss and only the window
        // alpha is restored.
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * 投资人类型介绍popup
     */
    public void showScorePopup(){

        // Reads the score type and description from resultBean, so it relies on a result having
        // been loaded first.
        View view = getLayoutInflater().inflate(R.layout.smart_mymanager_popup, null);
        TextView title = (TextView)view.findViewById(R.id.tv_smarttitle);
        ReformatsTextView description = (ReformatsTextView)view.findViewById(R.id.tv_desc);
        title.setText(resultBean.getScore_type());

        description.setLineSpaceing(StringUtil.dpToPx(this,5));
        description.setTextindent(true);
        description.setText(resultBean.getScore_desc());
        // Fixed popup height of 408dp converted to pixels; the width wraps the content.
        int screenCompensation = StringUtil.dpToPx(this,408);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,screenCompensation, true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window to 30% while the popup shows; dismissPopup sets it back to 1.
        params.alpha = 0.3f;
        getWindow().setAttributes(params);
        ImageView cancle = (ImageView)view.findViewById(R.id.iv_cancle);
        popup.setOutsideTouchable(true);
        // A non-null background drawable is what lets outside touches close the popup on older
        // Android versions.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup);
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopup(popup);
            }
        });
    }
    @Override
    public void onItemClick(int position) {
        // The position is the adapter index and is also used to index getRecommend_info(), so each
        // slot (0 to 4) has a fixed role; positions above 4 are ignored.
        switch (position){
            case 0:
                // Slot 0 opens the same detail screen regardless of the item's data.
                startActivity(new Intent(MySmartManagerResultActivity.this,KdbDetailActivity.class));
                break;
            case 1:
                // With no project id the item is routed by its skip code and this screen closes;
                // otherwise the id is parsed as a long for the product detail screen.
                if(StringUtil.isBlank(resultBean.getRecommend_info().get(position).getProject_id())) {
                    jumpBySkipCode(position);
                    finish();
                }
                else {
                    Intent projectIntent = new Intent(MySmartManagerResultActivity.this, ProductDetailActivity.class);

                    projectIntent.putExtra("productId", Long.parseLong(resultBean.getRecommend_info().get(position).getProject_id()));
                    projectIntent.putExtra("productName", resultBean.getRecommend_info().get(position).getProject_name());
                    startActivity(projectIntent);
                }
                break;
            case 2:
                // Slots 2 and 3 behave the same: a URL opens the web view titled with the project
                // name, a blank URL falls back to the skip-code route.
                if(StringUtil.isBlank(resultBean.getRecommend_info().get(position).getUrl())) {
                    jumpBySkipCode(position);
                    finish();
                }
                else {
                    Intent webIntent = new Intent(MySmartManagerResultActivity.this, WebViewActivity.class);
                    webIntent.putExtra("title", resultBean.getRecommend_info().get(position).getProject_name());
                    webIntent.putExtra("url",resultBean.getRecommend_info().get(position).getUrl());
                    startActivity(webIntent);
                }
                break;
            case 3:
                if(StringUtil.isBlank(resultBean.getRecommend_info().get(position).getUrl())) {
                    jumpBySkipCode(position);
                    finish();
                }
                else {
                    Intent webIntent = new Intent(MySmartManagerResultActivity.this, WebViewActivity.class);
                    webIntent.putExtra("title", resultBean.getRecommend_info().get(position).getProject_name());
                    webIntent.putExtra("url",resultBean.getRecommend_info().get(position).getUrl());
                    startActivity(webIntent);
                }
                break;
            case 4:
                // An item URL overwrites the field, so later taps on slot 4 keep using it; with
                // none, the config or constant URL from initUrls is used.
                if(!StringUtil.isBlank(resultBean.getRecommend_info().get(position).getUrl())) {
                    webUrl = resultBean.getRecommend_info().get(position).getUrl();
                }
                Intent intent = new Intent(MySmartManagerResultActivity.this, WebViewActivity.class);
                intent.putExtra("title", "股票");
                intent.putExtra("url", webUrl);
                // Extra flag telling the web view to use its alternate setup for this stock page.
                intent.putExtra("webViewSetType", 1);
                startActivity(intent);
                break;
            default:
        }
    }
    public void jumpBySkipCode(int position) {
        Intent intent = new Intent();
        // Receivers registered for "BROADCAST_JUMP" get the item's skip code and decide where to
        // go.
        intent.setAction("BROADCAST_JUMP");
        intent.putExtra("code", resultBean.getRecommend_info().get(position).getSkip_code());
        sendBroadcast(intent);
        // Also closes the screen held in MoreMoneyActivity.instance; the caller then finishes this
        // activity.
        MoreMoneyActivity.instance.finish();
    }

        private HttpResponseListener requestCallback = new HttpResponseListener() {
            @Override
            public void onSuccess(String responseData) {
                resultBean = new MySmartManagerResultBean();
                resultBean = JsonUtil.fromJson(responseData, MySmartManagerResultBean.class);

                // A reply that cannot be parsed into the bean is treated the same as a network
                // failure.
                if (resultBean!=null){
                    bindResult(resultBean);
                    // The right button only gets its "重新评测" label once a result exists.
                    titleView.setRightTextButton("重新评测");
                    titleView.showRightButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.onEvent(MySmartManagerResultActivity.this,"WealthManager_ReAssess");
                            Intent intent = new Intent(MySmartManagerResultActivity.this, SmartManagerPage1.class);
                            AppConstants.isGuideShown = true;
                            startActivity(intent);

                        }
                    });
                }else {
                    showNoNetwork();
                }
            }

            @Override
            public void onFailure(HttpError e) {
                // Cancels the pending timeout message so it does not fire after the failure is
                // handled.
                handler.removeMessages(timeoutMessage);
                // An error code of -2 shows the default loading dialog instead of the no-network
                // layout.
                if (e.getCode()==-2){
                    loadingDialog = DialogUtils.showDefaultLoadingDialog(MySmartManagerResultActivity.this);
                } else {
                    showNoNetwork();
                }
            }
        };


    private void bindResult(MySmartManagerResultBean bean){
        // data_type 2 means a result to show; 1 sends the user back to the questionnaire and
        // closes this screen; any other value leaves the loading state on screen.
        if (bean.getData_type() ==2) {
            investTypeText.setText(bean.getScore_type());
            answerTitleText.setText(bean.getScore_title());

            if(recommendList.size()!=0){
                recommendList.clear();
            }
            recommendList.addAll(bean.getRecommend_info());
            adapter.notifyDataSetChanged();

            // Two bars per item, interleaved: index 2i holds the user ratio and 2i+1 the
            // configured value. With ratios "30","40" and values "20","50" the array is [30, 20,
            // 40, 50], max is 50 and there are 2 bottom titles for 4 bars.
            progressValues = new float[bean.getRecommend_info().size()*2];
            bottomTitles = new String[bean.getRecommend_info().size()];

            // Starts at 0, so the relative maximum is never below zero and covers both bars of
            // every item.
            float max = 0;
            for (int i = 0; i < bean.getRecommend_info().size(); i++) {
                progressValues[i*2] = Float.parseFloat(bean.getRecommend_info().get(i).getUser_ratio());
                progressValues[i*2+1] = Float.parseFloat(bean.getRecommend_info().get(i).getScore_config_value());
                max = Math.max(Math.max(progressValues[i*2],progressValues[i*2+1]), max);

                bottomTitles[i] = bean.getRecommend_info().get(i).getScore_config_name();
            }

            histogramView.setIslogin(loggedIn);
            histogramView.setRelativemax(max);
            histogramView.setBottomTitle(bottomTitles);
            // The bar count is the interleaved array length, twice the number of titles.
            histogramView.setHistogramcount(progressValues.length);
            histogramView.setProgress(progressValues);

            // Only switches to the result view once list and chart are filled.
            switchState(STATE_RESULT);
        }else if (bean.getData_type() == 1){
            AppConstants.isGuideShown = true;
            startActivity(new Intent(MySmartManagerResultActivity.this,SmartManagerPage1.class));
            finish();
        }
    }


    private void showNoNetwork() {
        // Applies the red status bar tint at most once per pending flag; switchState's result case
        // does the same, so whichever screen appears first consumes it.
        if (statusBarPending) {
            SystemBarTintAdjustManager.getInstance().setActivity(this)
                    .setStatusBar(R.color.global_red_color, true);
            statusBarPending = false;
        }
        listView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
        networkText.setText("示例钱包，我的智慧财富管家");
    }

    private void switchState(int state){
        switch (state){
            case STATE_LOADING:
                listView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
                // Each entry into loading sends a new request with the app version name and "2";
                // requestCallback handles the reply.
                getApiClient().sendRequest(questionUrl, new MySmartManagerRequestBean(DeviceInfo.getAppVersionName(),"2"),requestCallback);
                break;

            case STATE_RESULT:
                if (statusBarPending) {
                    SystemBarTintAdjustManager.getInstance().setActivity(this)
                            .setStatusBar(R.color.global_red_color, true);
                    statusBarPending = false;
                }
                listView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
                break;
            default:

        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setContentView(R.layout.activity_smart_manager_resut);
        initUrls();
        initTitleBar();
        initViews();
        initListeners();
        switchState(STATE_LOADING);
        // Set after the request is sent so the next result or no-network screen reapplies the
        // status bar tint.
        if (!statusBarPending) {
            statusBarPending = true;
        }
    }
}
