/*
 * Shows one transfer (assignment) record passed in through setCessionInfo. That call must come
 * before the view is created, because onCreateView reads the record at once. onCreateView resolves
 * the cancel and agreement addresses, binds the views, fills the text and attaches the click
 * handlers. Cancelling asks for confirmation, posts the invest id to the cancel address, and on
 * success broadcasts a refresh and finishes the hosting activity. The other taps open the purchase
 * record, the agreement page or the product detail screen.
 */
package com.solvino.module.products.assignment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductListCessionInfo;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.module.products.assignment.activity.TransPurchaseRecordActivity;
import com.solvino.module.products.productdetail.ProductDetailActivity;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvovo.sdk.component.click.DebouncedClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TransDetailFragment extends BaseFragment {

    private TitleView titleView;
    TextView assignMoneyView, assignFinishedMoneyView, commissionChargeView, formerAprView, latterAprView,
            assignDateView, nameView, withPayView, supportView,seeRecordView;
    /**
     * Both are resolved once in initUrls, from the global config when it is ready, with built-in
     * defaults otherwise.
     */
    private String cancelUrl, agreementUrl;
    /**
     * This must be set before onCreateView, because filling the screen and every click handler
     * read from it.
     */
    private ProductListCessionInfo cessionInfo;
    private RelativeLayout detailLayout,agreementLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params on the XML root are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.activity_trans_split_self_detail, null);
        // findViews must run before fillData and initScreenSize, which both use the bound views.
        // initUrls has to finish before any click can use the addresses.
        initUrls();
        findViews(view);
        fillData();
        initScreenSize();
        return view;
    }


    /**
     * Attaches the cancel, product-detail and purchase-record handlers. The title and agreement
     * handlers are set in fillData.
     */
    private void initScreenSize() {
        withPayView.setOnClickListener(cancelClickListener);
        detailLayout.setOnClickListener(detailClickListener);
        seeRecordView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), TransPurchaseRecordActivity.class);
                // The record screen receives the invest id under the key InvestId.
                intent.putExtra("InvestId", cessionInfo.getInvestId());
                startIntentOrLogin(intent);
            }
        });
    }

    private void fillData() {
        // Only a value of exactly 1 replaces the support label with the server's message on a red
        // background. Any other value leaves the layout's default.
        if (1 == cessionInfo.getCanReTransfer()) {
            supportView.setText(cessionInfo.getCanReTransfer_msg());
            supportView.setBackgroundResource(R.drawable.btn_red_background);
        }
        nameView.setText(cessionInfo.getName());
        // Each amount is turned into a string by concatenating it with an empty string, passed to
        // StringUtil.formatAmount, and then suffixed with the yuan unit.
        assignMoneyView.setText(StringUtil.formatAmount(cessionInfo.getAssign_total_money() + "") + "元");
        assignFinishedMoneyView.setText(StringUtil.formatAmount(cessionInfo.getAssign_finished_money() + "") + "元");
        commissionChargeView.setText(StringUtil.formatAmount(cessionInfo.getCommission_charge() + "") + "元");
        // Rates are shown as received, with a percent sign appended; for example, 8.5 is shown as
        // 8.5%.
        formerAprView.setText(cessionInfo.getFormer_apr() + "%");
        latterAprView.setText(cessionInfo.getLatter_apr() + "%");
        assignDateView.setText(cessionInfo.getAssign_date());

        titleView.setTitle("转让详情");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        agreementLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The agreement page is opened with type=buy appended as a query, and the fixed
                // title is passed along for the web view.
                intent.putExtra("url", agreementUrl+"?type=buy");
                intent.putExtra("title", "《购买及债权转让协议》");
                startActivity(intent);
            }
        });
    }

    private void findViews(View view) {
        supportView = (TextView) view.findViewById(R.id.isSupport);
        titleView = (TitleView) view.findViewById(R.id.trans_title);
        nameView = (TextView) view.findViewById(R.id.tv_tran);
        // Each detail field is looked up inside the lv_container subtree, which limits the search
        // to that part of the layout.
        assignMoneyView = (TextView) view.findViewById(R.id.lv_container).findViewById(R.id.tv_assign_money_02);
        assignFinishedMoneyView = (TextView) view.findViewById(R.id.lv_container).findViewById(R.id.tv_assign_finished_money_02);
        commissionChargeView = (TextView) view.findViewById(R.id.lv_container).findViewById(R.id.tv_commission_charge_02);
        formerAprView = (TextView) view.findViewById(R.id.lv_container).findViewById(R.id.tv_myapr_02);
        latterAprView = (TextView) view.findViewById(R.id.lv_container).findViewById(R.id.tv_assign_apr_02);
        assignDateView = (TextView) view.findViewById(R.id.lv_container).findViewById(R.id.tv_assign_time_02);
        seeRecordView= (TextView) view.findViewById(R.id.lv_container).findViewById(R.id.tv_see_record_02);
        withPayView = (TextView) view.findViewById(R.id.with_pay);
        detailLayout = (RelativeLayout) view.findViewById(R.id.go_detail);
        agreementLayout = (RelativeLayout) view.findViewById(R.id.rl_agreement);
    }

    public void setCessionInfo(ProductListCessionInfo cessionInfo) {
        this.cessionInfo = cessionInfo;
    }

    private void initUrls() {
        // Config values are read only once the config has finished loading. Otherwise both fields
        // stay unset and fall to the defaults below.
        if (KDLCApplication.instance.isConfigReady()) {
            cancelUrl = KDLCApplication.instance.getGlobalConfigValue(60);
            agreementUrl = KDLCApplication.instance.getGlobalConfigValue(61);
        }
        // A value that StringUtil.isEmpty rejects is replaced by a built-in default address.
        if (StringUtil.isEmpty(cancelUrl)) {
            cancelUrl = "https://deposit.lender.example/credit/cancel-assignment";
        }
        if (StringUtil.isEmpty(agreementUrl)) {
            agreementUrl = "https://deposit.lender.example/page/agreement";
        }
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // dialog is one shared field: it holds the confirmation dialog first and then the
            // loading dialog, and each is cancelled before the next takes its place. The prompt
            // depends on getShow_split_cancel_restrict. A value of 1 warns that the multi-buyer
            // option is lost after cancelling; any other value asks to confirm cancelling the
            // named item.
            dialog = DialogUtils.showDualActionDialog(getActivity(), false, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    dialog = DialogUtils.showLoadingDialog(getActivity(), "正在取消...");
                    HttpParams param = new HttpParams();
                    // The invest id is sent under invest_id as its string form.
                    param.add("invest_id", cessionInfo.getInvestId() + "");
                    sendPost(cancelUrl, param, new Response.Listener() {

                        public void onResponse(Object response) {
                            // The response is cast to JSONObject, so this post is expected to
                            // deliver parsed JSON.
                            handleResponse((JSONObject) response);
                        }

                        public void handleResponse(JSONObject jsonObject) {
                            // The loading dialog is closed before any result toast appears.
                            dialog.cancel();
                            JSONObject json = jsonObject;
                            try {
                                // A code of 0 means success: the user sees a toast,
                                // CANCEL_TRANSFER_REFRESH is broadcast so that listening screens
                                // can reload, and the activity finishes. Any other code shows the
                                // server's message.
                                if (0 == json.getInt("code")) {
                                    DialogUtils.showShortToast((Context) getActivity(), "取消转让成功");
                                    Intent intent = new Intent("CANCEL_TRANSFER_REFRESH");
                                    getActivity().sendBroadcast(intent);
                                    getActivity().finish();
                                } else {
                                    DialogUtils.showLongToast(getActivity(), json.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DialogUtils.showShortToast((Context) getActivity(), "");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialog.cancel();
                            // A missing connection gets its own message; every other network error
                            // falls to the generic one.
                            if (NoConnectionError.class.isInstance(error)) {
                                DialogUtils.showShortToast((Context) getActivity(), "网络未连接，请检查网络设置后再试");
                            } else {
                                DialogUtils.showShortToast((Context) getActivity(), "网络出错，请稍后再试");
                            }
                        }
                    });
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check guards against the dialog having been cleared before the user
                    // taps no.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, 1 == cessionInfo.getShow_split_cancel_restrict() ? "取消转让后无法再次使用“允许多人购买”,只能使用一次性转让,是否取消?" : "您确定取消转让" + cessionInfo.getName() + "吗？", "是", "否", false);
        }
    };
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            // getOldId is parsed as a long, so a value that is not numeric throws
            // NumberFormatException on the tap.
            intent.putExtra("productId", Long.parseLong(cessionInfo.getOldId()));
            intent.putExtra("productName", cessionInfo.getName());
            startActivity(intent);
        }
    };
}
