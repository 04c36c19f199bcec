/*
 * Drives a loan application form. On start it shows a loader and sends two requests for the
 * project id from the launching intent: one for the project details and one for a province, city,
 * area and shop tree. The tree response fills picker lists and two lookup maps that the click
 * handlers share. The user picks an address, then a shop from that address's list, enters the
 * clerk's phone, car model and price, and submits. Submitting looks up the shop id from the chosen
 * area and the shown shop name, posts the form, and on success opens the next step with the
 * returned record id.
 */
package com.solvino.koudailicai.view.loan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.LoanAreaShop;
import com.solvino.koudailicai.domain.LoanAreaShop.LoanCityShop;
import com.solvino.koudailicai.domain.LoanAreaShop.LoanJustArea;
import com.solvino.koudailicai.domain.LoanAreaShop.LoanJustShop;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener.HttpErrorInterface;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil.KeyboardNumberClickListener;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.loan.LoanPickerManager.OnPickerSelectedListener;
import com.solvino.koudailicai.view.selfcenter.bankcard.ConfirmIdentityActivity;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpErrorInterface so the shared HTTP error handler can call showNoNetwork and
 * showErrReq; loadData registers this instance with that handler before each pair of requests.
 */
public class LoanProjectActivity extends BaseActivity implements OnClickListener,HttpErrorInterface{
    private TextView addressText, carShopNameText, phoneText,networkErrorText,nextButton,projectNameText,nameText,idCardText,periodText; //地址,分店名称,申请者手机号
    private RelativeLayout errorLayout,addressLayout,carShopLayout; //网络加载提示,地址控件
    private TitleView titleView;
    private EditText carModelEdit;
    private ScrollView scrollView;
    private LinearLayout progressView;
    private ClearEditText carPriceEdit; //车款
    private ClearEditText shopkeeperPhoneEdit;//店员号码
    private TextView protocolText;
    private View keyboardView;
    private KeyboardNumberUtil keyboardUtil;
    private View fillerView;
    private LayoutParams fillerParams;
    private SpannableString protocolSpan;
    private String agreementUrl;
    private List<LoanAreaShop> areaShops;
    /**
     * Picker data filled by areaShopListener. The lists feed the three address wheels, areaShopMap
     * feeds the shop picker, and shopIdMap turns the chosen shop back into the id sent as shop_id.
     */
    private List<String> shopNames = null;
    private List<String> provinces = null;
    private List<List<String>> cities = null;
    private List<List<List<String>>> districts = null;
    private Map<String, String> shopIdMap = null;
    private Map<String, List<String>> areaShopMap = null;
    private LoanPickerManager pickerManager;
    private TextView reloadButton;
    /**
     * Passed to the picker and checked in showAreaPicker: 1 writes the choice into the address
     * line, and any other value writes it into the shop line.
     */
    public final static int ADDRESS_PICK_TYPE = 1;
    public final static int CAR_SHOP_PICK_TYPE = 2;
    /**
     * selectedArea holds the joined province, city and area titles of the last non-empty choice;
     * it is both the areaShopMap key and the prefix of shopIdMap keys. projectId comes from the
     * intent's type extra and is sent with every request.
     */
    private String trialApplyUrl, areaShopUrl, selectedArea,projectId;
    private String applyUrl;
    /**
     * Values gathered for the apply POST. period and projectName come from the project details,
     * and ruleValue is added to the agreement link.
     */
    private String amount, period, shopId, shopkeeperPhone, projectName,ruleValue;
    /**
     * Handles the project-details response. Code 0 fills the read-only applicant lines, keeps the
     * loan period, shows the form and marks the data as loaded. Code -1 opens identity
     * confirmation and closes this screen, -2 shows a login dialog, and any other code or a
     * missing key shows the request-error state.
     */
    private Response.Listener<JSONObject> projectInfoListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject s) {
            handleProjectInfo(s);
        }

        public void handleProjectInfo(JSONObject s) {
            try {
                if (s.getInt("code") == 0) { //成功
                    projectName = s.getString("loan_project_name");
                    projectNameText.setText("项目名称："+s.getString("loan_project_name"));
                    nameText.setText("申请者姓名："+s.getString("realname"));
                    idCardText.setText("申请者身份证："+s.getString("id_card"));
                    phoneText.setText("申请者手机号："+s.getString("phone"));
                    // loan_period is read as an int and kept as its decimal text; for example, 12
                    // becomes "12", which is shown here and later sent as the period parameter.
                    period = s.getInt("loan_period") + "";
                    periodText.setText(period);
                    // getJSONObject throws if kd_rule is absent, so the catch shows the error
                    // state and showContent never runs; optString falls back instead of throwing
                    // if the inner key is missing.
                    JSONObject jsonObject = s.getJSONObject("kd_rule");
                    ruleValue = jsonObject.optString("kd_rule_value");
                    showContent();
                    // Set only after the form is visible; showError uses it together with the shop
                    // tree to choose between the full error layout and a toast.
                    dataLoaded = true;
                }else if (s.getInt("code") == -1) {
                    Intent intent = new Intent(LoanProjectActivity.this,ConfirmIdentityActivity.class);
                    startActivity(intent);
                    finish();
                } else if (s.getInt("code") == -2) { //重新登录
                    // The login dialog is kept in loadingDialog, the same field the submit step
                    // checks before it opens its waiting dialog.
                    loadingDialog = DialogUtils.showLoginDialog(LoanProjectActivity.this);
                } else { // 代码异常

                    LoanProjectActivity.this.showErrReq();
                }
            } catch (JSONException e) {
                LoanProjectActivity.this.showErrReq();
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles the apply POST response. Code 0 opens the preliminary-data screen with the returned
     * record id and handle flag, and -2 shows a login-expired dialog; any other code toasts the
     * server's message.
     */
    private Response.Listener<JSONObject> applyListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject s) {
            handleApplyResult(s);
        }

        public void handleApplyResult(JSONObject s) {
            // The delayed timeout message posted in onClick is removed together with the
            // dismissal, so it is not delivered after the answer has arrived.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                handler.removeMessages(MSG_LOADING_TIMEOUT);
            }
            try {
                if (s.getInt("code") == 0) { // 成功
                    // 跳转信息确认界面
                    String loan_record_id = s.getString("loan_record_id");
                    int handle = s.getInt("handle");
                    Intent intent = new Intent(LoanProjectActivity.this,LoanPreliminaryDataActivity.class);
                    intent.putExtra("loan_record_id" , loan_record_id);

                    intent.putExtra("handle", handle);
                    startActivity(intent);
                    // setResult comes before finish so the launching activity gets RESULT_OK. The
                    // static refresh flag in AppConstants is raised before this screen closes.
                    setResult(Activity.RESULT_OK);
                    AppConstants.isRefreshing = true;
                    finish();

                } else if (s.getInt("code") == -2) {// 重新登录
                    loadingDialog = DialogUtils.showLoginExpiredDialog(
                            LoanProjectActivity.this, "请先进行登陆");
                } else { // 代码异常
                    // The server's message text is shown as given; if the message key is missing,
                    // getString throws and the error path runs instead.
                    DialogUtils.showShortToast((Context) baseContext,s.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LoanProjectActivity.this.showErrReq();
            }
        }
    };
    /**
     * Parses the shop tree into the LoanAreaShop model list and into the flat lists and maps the
     * pickers use. The JSON nests objects keyed by id, pca_shop to province to city to area, and
     * each area holds an array of shops; code -2 asks for login, and other codes show the error
     * state.
     */
    private Response.Listener<JSONObject> areaShopListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject s) {
            handleAreaShops(s);
        }

        public void handleAreaShops(JSONObject s) {
            // The picker lists and maps are created only on the first response and kept
            // afterwards. Every later successful response clears and refills the same objects.
            try {
                if (districts == null) {
                    provinces = new ArrayList<String>();
                    cities = new ArrayList<List<String>>();
                    districts = new ArrayList<List<List<String>>>();
                    shopNames = new ArrayList<String>();
                }
                if (areaShopMap == null) {
                    shopIdMap = new HashMap<String, String>();
                    areaShopMap = new HashMap<String, List<String>>();
                }
                // On a non-zero code nothing is cleared, so a failed reload leaves the earlier
                // picker data in place.
                if (s.getInt("code") == 0) { // 成功
                    provinces.clear();
                    cities.clear();
                    districts.clear();
                    shopNames.clear();
                    shopIdMap.clear();
                    areaShopMap.clear();
                    JSONObject provinceObject = s.optJSONObject("pca_shop");
                    if (provinceObject != null) {
                        // areaShops is replaced with a new list on each successful parse that has
                        // pca_shop; if that key is missing, the earlier list is kept.
                        areaShops = new ArrayList<LoanAreaShop>(provinceObject.length());
                        Iterator<String> provinceIds = provinceObject.keys();
                        while (provinceIds.hasNext()) {
                            JSONObject provinceChild = provinceObject.getJSONObject(provinceIds.next());
                            LoanAreaShop loanAreaShop = new LoanAreaShop();
                            // getString throws for any missing id or title, which ends the whole
                            // parse in the error path. The nested city, area and shop levels use
                            // opt calls, so a missing level is skipped instead.
                            loanAreaShop.setProvince_id(provinceChild.getString("province_id"));
                            String province_title = provinceChild.getString("province_title");
                            loanAreaShop.setProvince_title(province_title);
                            JSONObject cityObject = provinceChild.optJSONObject("city");
                            if (cityObject != null) {
                                List<String> cityTitles = new ArrayList<String>();
                                List<List<String>> cityJustAreas = new ArrayList<List<String>>();
                                List<LoanCityShop> cityShops = new ArrayList<LoanCityShop>(cityObject.length());
                                Iterator<String> cityIds = cityObject.keys();
                                while (cityIds.hasNext()) {
                                    JSONObject cityChild = cityObject.getJSONObject(cityIds.next());
                                    LoanCityShop loanCityShop = new LoanCityShop();
                                    loanCityShop.setCity_id(cityChild.getString("city_id"));
                                    String city_title = cityChild.getString("city_title");
                                    loanCityShop.setCity_title(city_title);
                                    JSONObject justAreaObject = cityChild.optJSONObject("area");
                                    if (justAreaObject != null) {
                                        List<String> justAreas = new ArrayList<String>();
                                        List<LoanJustArea> justAreaShops = new ArrayList<LoanJustArea>(justAreaObject.length());
                                        Iterator<String> justAreaIds = justAreaObject.keys();
                                        while (justAreaIds.hasNext()) {
                                            JSONObject justAreaChild = justAreaObject.getJSONObject(justAreaIds.next());
                                            LoanJustArea loanJustArea = new LoanJustArea();
                                            loanJustArea.setArea_id(justAreaChild.getString("area_id"));
                                            String area_title = justAreaChild.getString("area_title");
                                            loanJustArea.setArea_title(area_title);
                                            justAreas.add(area_title);
                                            // An area without a shop array still appears in the
                                            // address picker, because its title was already added
                                            // above, but it gets no areaShopMap entry.
                                            JSONArray shopObject = justAreaChild.optJSONArray("shop");
                                            if (shopObject != null) {
                                                List<LoanJustShop> justShops = new ArrayList<LoanJustShop>(shopObject.length());
                                                List<String> shops = new ArrayList<String>();
                                                for (int i = 0; i < shopObject.length(); i++) {
                                                    JSONObject shop = shopObject.getJSONObject(i);
                                                    String shopName = shop.getString("shop_name");
                                                    String shopItemId = shop.getString("id");
                                                    justShops.add(new LoanJustShop(shopName, shopItemId));
                                                    shopNames.add(shopName);
                                                    shops.add(shopName);
                                                    // Keyed by province, city and area title and shop name,
                                                    // so shops with the same name in different areas keep
                                                    // their own ids. The submit step looks the id up by the
                                                    // selected area and the displayed name.
                                                    shopIdMap.put(province_title + city_title + area_title + "/" + shopName, shopItemId);
                                                }
                                                // Keyed by province, city and area title, as the
                                                // address picker gives them, so the same area title
                                                // in two cities keeps each city's own shops.
                                                areaShopMap.put(province_title + city_title + area_title, shops);
                                                loanJustArea.setmShops(justShops);
                                            }
                                            justAreaShops.add(loanJustArea);
                                        }
                                        loanCityShop.setmJustAreas(justAreaShops);
                                        // A city reaches the picker lists only when it has an area
                                        // object, even an empty one; cities without one stay only
                                        // in the model list.
                                        cityTitles.add(city_title);
                                        cityJustAreas.add(justAreas);
                                    }
                                    cityShops.add(loanCityShop);
                                }
                                loanAreaShop.setmCityShops(cityShops);
                                if (!cityTitles.isEmpty()) {
                                    provinces.add(province_title);
                                    districts.add(cityJustAreas);
                                    cities.add(cityTitles);
                                }
                            }
                            // Provinces without a city object are still added here, so areaShops
                            // can be non-empty while the picker lists are empty.
                            areaShops.add(loanAreaShop);
                        }
                    }
                    // provinces, cities and districts list only the provinces and cities that have areas
                    // under them, so the three stay aligned and no wheel is left empty. For example,
                    // districts.get(p).get(c) holds the area titles of city c in province p.
                    pickerManager.setDistrictList(districts);
                    pickerManager.setCityList(cities);
                    pickerManager.setProvinceList(provinces);
                    pickerManager.setRegionMap(areaShopMap);
                } else if (s.getInt("code") == -2) {// 重新登录
                    loadingDialog = DialogUtils.showLoginDialog(LoanProjectActivity.this);
                } else { // 代码异常
                    LoanProjectActivity.this.showErrReq();
                }
            } catch (JSONException e) {
                LoanProjectActivity.this.showErrReq();
                e.printStackTrace();
            }
        }
    };
    /**
     * Acts when the finger lifts. The clerk-phone and price fields show the custom number
     * keyboard, hide the system one, bind the touched field and put the cursor at the touch point.
     * The car-model field hides the custom keyboard. Returning false lets each EditText handle the
     * touch as well.
     */
    private OnTouchListener keyboardTouchListener = new OnTouchListener() { //键盘触摸
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.tv_applicantshopkeepernumber: // 店员号码
                        // showKeyboard runs only while the keyboard is hidden, but setRelatedEt
                        // runs every time, so moving between the two numeric fields sends typed
                        // digits to the right one.
                        if (!keyboardUtil.isKeyboardShow()) {
                            keyboardUtil.showKeyboard();
                            StringUtil.hideSoftInput(LoanProjectActivity.this);
                        }
                        keyboardUtil.setRelatedEt(shopkeeperPhoneEdit);
                        shopkeeperPhoneEdit.requestFocus();
                        StringUtil.moveCursorToTouch(shopkeeperPhoneEdit,event.getX());
                        break;
                    case R.id.tv_applicantcarmode: // 车款型号
                        keyboardUtil.hideKeyboard(false);
                        carModelEdit.requestFocus();
                        StringUtil.moveCursorToTouch(carModelEdit,event.getX());
                        break;
                    case R.id.tv_applicantcarprice://车款
                        if (!keyboardUtil.isKeyboardShow()) {
                            keyboardUtil.showKeyboard();
                            StringUtil.hideSoftInput(LoanProjectActivity.this);
                        }
                        keyboardUtil.setRelatedEt(carPriceEdit);
                        carPriceEdit.requestFocus();
                        StringUtil.moveCursorToTouch(carPriceEdit,event.getX());
                        break;
                }
            }
            return false;
        }
    };

    /**
     * Order matters: initData sets the URLs and projectId, and initViews finds the views and
     * builds keyboardUtil before setListeners and bindKeyboard use them. showLoading(true) comes
     * last because it sends both requests, whose listeners need pickerManager and the views, and
     * builds the agreement link.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the system keyboard opens for the
        // car-model field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_loan_electrocar); //布局
        pickerManager = new LoanPickerManager();
        initData();
        initViews();
        initTitle();
        setListeners();
        bindKeyboard();
        showLoading(true);
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    private void bindKeyboard() {
        // setBindToCustomerKb exists on ClearEditText; the car-model field is a plain EditText, so
        // it only gets the touch listener.
        shopkeeperPhoneEdit.setBindToCustomerKb(true);
        shopkeeperPhoneEdit.setOnTouchListener(keyboardTouchListener);
        carPriceEdit.setBindToCustomerKb(true);
        carPriceEdit.setOnTouchListener(keyboardTouchListener);
        carModelEdit.setOnTouchListener(keyboardTouchListener); 

    }

    /**
     * Each URL comes from the cached config by id when a cache exists, and any that is still empty
     * gets a built-in default; the apply URL falls back to a constant in AppConstants2.
     */
    private void initData() {
        if(getConfig().isCached()){ //已经有缓存
            trialApplyUrl = getConfig().getUrl(234); //及时申请试算
            areaShopUrl = getConfig().getUrl(235); //省市区信息
            applyUrl = getConfig().getUrl(236); //e分期信息上传
            agreementUrl = getConfig().getUrl(61); //分期申请协议用户协议
        }
        if (StringUtil.isEmpty(trialApplyUrl)) {
            trialApplyUrl = "https://api.example/loan/trial-apply"; 
        }
        if (StringUtil.isEmpty(areaShopUrl)) {
            areaShopUrl = "https://api.example/loan/province-city-area-shop";
        }
        if(StringUtil.isEmpty(applyUrl)) {
            applyUrl=com.solvino.koudailicai.util.config.AppConstants2.loanCommitApplyUrl;
        }

        if(StringUtil.isEmpty(agreementUrl)){
            agreementUrl="https://api.example/page/agreement";
        }

        projectId=this.getIntent().getStringExtra("type");
        // Starts false so that errors before the project details arrive show the full error layout
        // instead of a toast.
        dataLoaded = false;

    }

    private void initTitle() {

        titleView = (TitleView) findViewById(R.id.loantitle); // 自定义标题栏
        titleView.setTitle(R.string.loan_electorcar_title);

        titleView.showLeftButton(new OnClickListener() {

            @Override
            public void onClick(View v) {

                LoanProjectActivity.this.finish();
            }
        });

        titleView.setLeftImageButton(R.drawable.back);

        titleView.setLeftTextButton("返回");

    }

    /**
     * Registers the error callback, then sends the shop-tree and project-detail GETs with the
     * project id in the query. Neither listener waits for the other, and only a successful
     * project-detail response shows the form.
     */
    private void loadData(Boolean showProtocol) {
        httpErrorHandler.setErrInterface(this); //错误监听
        httpGet(areaShopUrl+"?loan_project_id="+projectId, areaShopListener); //省市区信息
        httpGet(trialApplyUrl+"?loan_project_id="+projectId, projectInfoListener); // 项目信息
        // Only the first load from onCreate passes true; a reload passes false and keeps the link
        // built earlier.
        if (showProtocol) { //协议显示
            protocolSpan = new SpannableString("我同意《示例分期用户服务协议》");
            // Indices 4 to 14, end exclusive, cover the ten title characters between the
            // book-title brackets, so the first three characters and both brackets stay unstyled.
            protocolSpan.setSpan(new UnderlineSpan(), 4, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            protocolSpan.setSpan(new ForegroundColorSpan(0xff3399FF), 4, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            protocolText.setText(protocolSpan);
            protocolText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(LoanProjectActivity.this, WebViewActivity.class);
                    // The agreement page gets ruleValue from the project-detail response as its
                    // type parameter.
                    mIntent.putExtra("url",agreementUrl+"?type="+ruleValue);
                    mIntent.putExtra("title", "示例分期用户服务协议");
                    // The custom keyboard is hidden before the web page opens so it is not left up
                    // over the form.
                    keyboardUtil.hideKeyboard(false);
                    startActivity(mIntent);
                }
            });
        }
    }

    /**
     * All four clickable views go to this activity's onClick, which switches on the view id.
     */
    private void setListeners() {
        addressLayout.setOnClickListener(this);
        carShopLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    /**
     * Also creates keyboardUtil, first bound to the clerk-phone field, and installs the callback
     * that pads the page so a field can scroll above the keyboard.
     */
    private void initViews() { //控件关联

        addressText = (TextView) findViewById(R.id.tv_applicantaddress);
        carShopNameText = (TextView) findViewById(R.id.tv_applicantcarshopname);
        shopkeeperPhoneEdit = (ClearEditText) findViewById(R.id.tv_applicantshopkeepernumber);//店员号码
        carModelEdit = (EditText) findViewById(R.id.tv_applicantcarmode); //车款型号
        nextButton = (TextView) findViewById(R.id.tv_next); //下一步
        protocolText = (TextView) findViewById(R.id.tv_protocol); //申请协议
        reloadButton = (TextView) findViewById(R.id.networkload); //重新加载
        networkErrorText = (TextView) findViewById(R.id.networktext); //网络异常文字

        nextButton.setEnabled(true);
        projectNameText = (TextView) findViewById(R.id.tv_form); //表单
        nameText = (TextView) findViewById(R.id.tv_name);
        idCardText = (TextView) findViewById(R.id.tv_idcard);
        periodText = (TextView) findViewById(R.id.tv_applicanttimelimit);
        phoneText = (TextView) findViewById(R.id.tv_applicantphonenumber1);
        carPriceEdit = (ClearEditText) findViewById(R.id.tv_applicantcarprice);//车款
        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);//地址
        carShopLayout = (RelativeLayout) findViewById(R.id.rl_carshop);//分店名称
        carPriceEdit.setEnabled(true);
        scrollView = (ScrollView) findViewById(R.id.sv_page);
        progressView = (LinearLayout) findViewById(R.id.progressView);
        errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        fillerView = findViewById(R.id.tianchong);
        fillerParams = fillerView.getLayoutParams();
        keyboardView = findViewById(R.id.llCustomerKb);
        keyboardUtil = new KeyboardNumberUtil(this, keyboardView, CUSTOMER_KEYBOARD_TYPE.NUMBER,shopkeeperPhoneEdit);
        keyboardUtil.setmKeyboardClickListenr(new KeyboardNumberClickListener() {

            @Override
            public void click(String clickValue) {

            }

            @Override
            public void clickDelete() {

            }

            @Override
            public void onAnimationEnd() {

            }

            // Receives the field the keyboard would cover and how far to scroll. The filler at the
            // bottom of the scroll content is grown to the keyboard height minus the height of the
            // view below that field, giving the scroll view room. For example, a 600 px keyboard
            // and a 100 px model field give a 500 px filler. The scroll is posted so it runs after
            // the new height is laid out.
            @Override
            public void handleHideEt(EditText et, final int distance) {
                switch (et.getId()) {
                    case R.id.tv_applicantshopkeepernumber:
                        fillerParams.height = keyboardUtil.getKeyboardHeight() - carModelEdit.getHeight();
                        fillerView.setLayoutParams(fillerParams);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollBy(0, distance);

                            }
                        });
                        break;
                    case R.id.tv_applicantcarprice:
                        fillerParams.height = keyboardUtil.getKeyboardHeight() - periodText.getHeight();
                        fillerView.setLayoutParams(fillerParams);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollBy(0, distance);
                            }
                        });
                        break;
                }

            }


            @Override
            public void postHideEt() {
                // Returns the filler to its resting 25 dp, converted to pixels for the screen
                // density, once the keyboard is hidden.
                fillerParams.height = StringUtil.dip2px(LoanProjectActivity.this, 25);
                fillerView.setLayoutParams(fillerParams);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_address: //地址
                showAreaPicker(ADDRESS_PICK_TYPE);
                // Resets the shop line to its bare label so a shop chosen for an earlier area is
                // not shown with the new one; this runs as soon as the picker opens, not after a
                // choice.
                carShopNameText.setText("车行名称 ："); // 清空名称
                keyboardUtil.hideKeyboard();
                break;
            case R.id.tv_next: //下一步
                amount = carPriceEdit.getText().toString().trim();
                // "车行名称 ：" is six characters, so substring(6) strips that prefix. For example,
                // "车行名称 ：A店" gives "A店", which with the selected area forms the key into shopIdMap.
                shopId = shopIdMap.get(selectedArea + "/" + carShopNameText.getText().toString().substring(6));//用分店返回id
                shopkeeperPhone = shopkeeperPhoneEdit.getText().toString().trim();
                // shopId is null when no shop was picked for the current area, so it is checked
                // along with the empty fields; the shop text always holds at least its label.
                if (shopId == null || StringUtil.isEmpty(addressText.getText().toString()) || StringUtil.isEmpty(carShopNameText.getText().toString())
                        || StringUtil.isEmpty(shopkeeperPhone) || StringUtil.isEmpty(carModelEdit.getText().toString()) ||StringUtil.isEmpty(amount)) { //有一项为空不能进行下一步
                    DialogUtils.showShortToast((Context) baseContext, "请填写完整信息");
                    return;
                }
                // A new waiting dialog and its timeout message are created only when no dialog is
                // showing, so repeated taps do not stack dialogs.
                if (loadingDialog == null || !loadingDialog.isShowing()) { // 等待对话框
                    loadingDialog = DialogUtils.showDefaultLoadingDialog((Context) this);
                    // 35000 ms gives the POST 35 seconds before the timeout message is delivered.
                    handler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT,35000);
                }
                HttpParams params = new HttpParams();
                params.add("loan_project_id",projectId); //标项id
                params.add("amount", amount);
                // period is the text kept from the project-detail response, not a value the user
                // types.
                params.add("period", period);
                params.add("shop_id", shopId);
                params.add("shopkeeper_phone", shopkeeperPhone);
                params.add("product_name", carModelEdit.getText().toString().trim()); //车款型号
                httpPost(applyUrl, params, applyListener); //e分期上传信息   
                break;

            case R.id.rl_carshop: //分店名称
                keyboardUtil.hideKeyboard();
                // The shop picker needs an area first, because its list comes from areaShopMap by
                // the selected province, city and area.
                if (!StringUtil.isEmpty(selectedArea)) {
                    pickerManager.setShopList(areaShopMap.get(selectedArea));
                    showAreaPicker(CAR_SHOP_PICK_TYPE);
                } else {
                    DialogUtils.showShortToast((Context) baseContext, "请先填选车行地址！");
                }
                break;
            // Hides the error layout, shows the loader and repeats both requests without
            // rebuilding the agreement link.
            case R.id.networkload:
                showLoading(false); // 布局调整
                break;

        }

    }

    /**
     * Opens the picker of the given type and handles the choice. In the shop branch the value
     * arrives in the first parameter and is written after the label; in the address branch all
     * three titles form the address line.
     */
    private void showAreaPicker(final int pickType) {
        pickerManager.showPicker(pickType, this, new OnPickerSelectedListener() {

            @Override
            public void onSelected(String province, String city, String area) {

                // selectedArea (province, city and area, the key of areaShopMap) is replaced only by
                // a non-empty area, so an empty area keeps the earlier choice.
                if (!StringUtil.isEmpty(area)) {
                    selectedArea = province + city + area;

                }

                if (pickType == ADDRESS_PICK_TYPE) {
                    // With a province, city and area of A, B and C, the line reads the label
                    // followed by ABC, the same text stored in selectedArea.
                    addressText.setText("车行地址 ：" + province + city + area);
                } else {
                    carShopNameText.setText("车行名称 ：" + province);
                }

            }
        }).show();
    }

    /**
     * Back closes the custom keyboard first if it is open; only the next press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if(keyboardUtil.isKeyboardShow()) {
            keyboardUtil.hideKeyboard();
        } else {
            super.onBackPressed();
        }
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
     * Before the page has content, meaning the project details are not loaded or the shop tree is
     * missing or empty, the whole page is swapped for the error layout with its reload text. Once
     * both are in place, errors only toast so the filled form stays. isServerError chooses between
     * the network-error and not-connected wording.
     */
    private void showError(Boolean isServerError) {
        if (!dataLoaded || areaShops == null || areaShops.size() == 0) { // 显示加载失败布局
            errorLayout.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            networkErrorText.setText(isServerError ? "网络出错" : "网络未连接");
        }else {
            DialogUtils.showShortToast((Context) baseContext, isServerError ? "网络出错，请稍后再试" : "网络未连接，请检查网络设置后再试");
        }
    }

    /**
     * 隐藏加载进度，显示页面
     */
    private void showContent() {
        errorLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载动画，隐藏页面
     */
    private void showLoading(Boolean showProtocol) {
        errorLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        // Runs on every show, so each reload registers the error callback again and sends both
        // requests again.
        loadData(showProtocol);
    }

}
