/*
 * Works out which deposit-account setup step or authorization the user still lacks, then sends
 * them to the matching dialog, activity or bank page. Progress flags live in the application
 * config. getAccountStep reads them to pick step 1, 2 or 3, or 0 when all are set.
 * createCheckDialog either shows that step's dialog or starts the invest and transfer
 * authorization checks. Those checks trust the *_net flags first and query the server only when
 * the local flag says set. The response callbacks write results back to config before routing. The
 * context must be an Activity, since some paths cast it to finish the screen.
 */
package com.solvino.module.deposit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.http.callback.ResponseCallback;
import app.http.request.ApiRequest;
import app.http.request.HttpResponse2;

import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.auxiliary.event.StateHolder;
import com.solvino.module.deposit.accountcenter.activity.DepositInvestSettingActivity;
import com.solvino.module.deposit.accountcenter.activity.DepositSetPsdSucceedActivity;
import com.solvino.module.deposit.accountcenter.activity.DepositWebviewActivity;
import com.solvino.module.deposit.accountcenter.activity.GoRegisterDepositActivity;
import com.solvino.module.deposit.bean.DepositActionRequestBean;
import com.solvino.module.deposit.bean.DepositIsSetPsdBean;
import com.solvino.module.deposit.dialog.DepositDialogs;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;
import com.android.volley.RetryPolicy;
import com.android.volley.DefaultRetryPolicy;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class DepositAuthChecker {
    /**
     * Preference key that createCheckDialog sets to true when either credit or investOrTransfer
     * was requested.
     */
    public static final String CHECK_AUTH_SETTING_KEY = "is_check_auth_setting";
    private String passwordSetUrl;
    private String queryAuthUrl;
    /**
     * Static, so every instance shares it: the latest createCheckDialog call decides whether the
     * invest check and its callback go on to the transfer check.
     */
    private static boolean shouldCheckTransfer = false;
    /**
     * The step dialog is kept so its own confirm listener can dismiss it; investDialog holds the
     * result of showCheckDialog and, later, the setup dialog.
     */
    private AlertDialog dialog;
    private AlertDialog investDialog;
    /**
     * False only after createCheckDialog ran with step 0; then a missing authorization shows
     * showSetupDialog instead of opening the settings page directly.
     */
    private boolean showSettingPage = true;
    private Context context;
    /**
     * Last statuses read from the query-auth reply, starting at "0"; a reply whose code is not "0"
     * leaves them unchanged, yet they are still written back to config.
     */
    private String investAuthStatus = "0";
    private String transferAuthStatus = "0";

    public static DepositAuthChecker create(Context context) {
        return new DepositAuthChecker(context);
    }

    private DepositAuthChecker(Context context) {
        initUrls();
        this.context = context;
    }

    /**
     * Each URL falls back to its literal when the configured value is empty.
     */
    private void initUrls() {
        passwordSetUrl = KDLCApplication.instance.getConfigValue(309);
        if (StringUtil.isEmpty(passwordSetUrl)) {
            passwordSetUrl = "https://deposit.service.example/deposit/user/password-set";
        }

        queryAuthUrl = StringUtil.valueOrDefault(344, "https://deposit.service.example/deposit/asset/query-auth-info");
    }


    /**
     * The first missing requirement wins: with no account id the result is 1 even if the card flag
     * is "1"; with an account id, card flag "1" and a password flag other than "1" it is 3; with
     * all three set it is 0.
     */
    public int getAccountStep() {
        return StringUtil.isEmpty(KDLCApplication.instance.getConfig(DepositConstants.KEY_USER_ACCOUNT_ID)) ? 1 :
                !KDLCApplication.instance.isConfigEqual(DepositConstants.KEY_IS_BIND_CARD_NET, "1") ? 2 :
                        !KDLCApplication.instance.isConfigEqual(DepositConstants.KEY_IS_SET_PSD_NET, "1") ? 3 : 0;
    }

    /**
     * Returns null for step 0 or any step outside 1 to 3, where no step dialog is shown and the
     * authorization checks run instead.
     */
    public AlertDialog showCheckDialog(int step, boolean credit, boolean investOrTransfer, View.OnClickListener listener) {
        investDialog = createCheckDialog(step, credit, investOrTransfer, listener);
        return investDialog;
    }

    public boolean isAccountOpened() {
        return !StringUtil.isEmpty(KDLCApplication.instance.getConfig(DepositConstants.KEY_USER_ACCOUNT_ID));
    }

    /** The steps of getAccountStep one by one: password set (3) and card bound (2), and their dialogs. */
    public boolean isPasswordSet() {
        return KDLCApplication.instance.isConfigEqual(DepositConstants.KEY_IS_SET_PSD_NET, "1");
    }

    public void setupPassword() {
        showCheckDialog(3, true, true, null);
    }

    public boolean isCardBound() {
        return KDLCApplication.instance.isConfigEqual(DepositConstants.KEY_IS_BIND_CARD_NET, "1");
    }

    public void bindCard() {
        showCheckDialog(2, true, true, null);
    }

    /**
     * shouldCheckTransfer and showSettingPage are set before any branch because the auth checks,
     * and the callbacks of later network replies, read them.
     */
    private AlertDialog createCheckDialog(int step, boolean credit, boolean investOrTransfer, View.OnClickListener listener) {
        shouldCheckTransfer = investOrTransfer;
        if (step == 0) {
            showSettingPage = false;
        } else {
            showSettingPage = true;
        }
        PreferenceHelper.getInstance().putBoolean(CHECK_AUTH_SETTING_KEY, credit||investOrTransfer);
        // Steps 1 to 3 return their dialog at once; only other step values reach the authorization
        // checks below.
        if (step == 1) {
            dialog = DepositDialogs.showRegisterDialog(context, listener);
            Logger.debug("===checkinfo","存管三步走校验：==== 未开户");
            return dialog;
        } else if (step == 2) {
            Logger.debug("===checkinfo","存管三步走校验： ====  未绑卡");

            String message = "您需要绑定银行卡完成存管开户";

            // Confirm dismisses this dialog, posts StateHolder(1) on the default EventBus and
            // opens GoRegisterDepositActivity; the passed listener handles the other button.
            dialog = DepositDialogs.showCancelConfirmDialog(context, message, listener, "去绑卡", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog!=null) {
                        dialog.dismiss();
                    }
                    EventBus.getDefault().post(new StateHolder(1));
                    Logger.debug("===checkinfo","存管三步走校验： ====  未绑卡 ---- 去绑卡");
                    Intent cardList = new Intent(context, GoRegisterDepositActivity.class);
                    context.startActivity(cardList);

                }
            });
            return dialog;
        } else if (step == 3) {
            Logger.debug("===checkinfo","存管三步走校验： ====   未设置密码");

            String message = "即将跳转江西银行设置交易密码，交易密码用于投资和提现时验证身份\n";

            dialog = DepositDialogs.showCancelConfirmDialog(context, message, listener, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog!=null) {
                        dialog.dismiss();
                    }
                    Logger.debug("===checkinfo","存管三步走校验： ====  未设置密码 ---- 去设置密码");
                    HttpParams params = new HttpParams();
                    params.add("channel", DepositConstants.CHANNEL_CODE);
                    params.add("code", DepositConstants.CODE_SET_PSD);
                    // The reply arrives in passwordSetCallback, which either stores the password
                    // flag or opens the bank page.
                    requestPost(passwordSetUrl, params, passwordSetCallback);
                }
            });
            return dialog;
        }


        // Runs only when one of the two *_net flags is not "1"; credit takes the invest path,
        // which itself reaches the transfer check when shouldCheckTransfer is set.
        if(!isAllAuthorized()){
            if (credit) {
                checkInvestAuth();
            } else if (shouldCheckTransfer) {
                checkTransferAuth();
            }
        }

        return null;
    }


    /**
     * Three outcomes: invest_net "1" moves on to the transfer check if wanted; a local flag other
     * than "1" sends the user to setup (page or dialog) without a request; a local flag of "1"
     * with an unconfirmed net flag asks the server through investAuthCallback.
     */
    public void checkInvestAuth(){
        if (!"1".equals(KDLCApplication.instance.getConfig("deposit_is_set_invest_net"))) {
            if(!"1".equals(KDLCApplication.instance.getConfig(DepositConstants.KEY_IS_SET_INVEST))){
                Logger.debug("===checkinfo","授权校验： ==== net投资未授权");
                if (showSettingPage) {
                    goToInvestSetting();
                } else {
                    showSetupDialog();
                }
            }else {
                Logger.debug("===checkinfo","授权校验： ==== net投资未授权 --- 连网检查授权");
                requestGet(queryAuthUrl, investAuthCallback);
            }
        } else {
            Logger.debug("===checkinfo","授权校验： ==== net投资已授权 ");
            if(shouldCheckTransfer) {
                checkTransferAuth();
            }
        }
    }

    /**
     * Same pattern as checkInvestAuth, applied to the transfer flags and using
     * transferAuthCallback for the server query; when the net flag is already "1" nothing else
     * happens.
     */
    public void  checkTransferAuth(){
        if (!"1".equals(KDLCApplication.instance.getConfig("deposit_is_set_transfer_net"))) {
            if(!"1".equals(KDLCApplication.instance.getConfig("deposit_is_set_transfer"))){
                Logger.debug("===checkinfo","授权校验： ==== net转让未授权 ");
                if (showSettingPage) {
                    goToInvestSetting();
                } else {
                    showSetupDialog();
                }
            }else {
                Logger.log("授权校验： ==== net转让未授权 ---- 连网check 授权 ");
                requestGet(queryAuthUrl, transferAuthCallback);
            }
        }else {
            Logger.debug("===checkinfo","授权校验： ==== net投资 、 转让均已完成 ");
        }
    }


    /**
     * Cancel finishes the host screen, so context must be an Activity; confirm opens the invest
     * settings the same way goToInvestSetting does.
     */
    private void showSetupDialog() {

        investDialog = DepositDialogs.showCancelConfirmDialog(context,
                "您需要进行一些设置方能投资喔", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(investDialog!=null) {
                            investDialog.dismiss();
                        }
                        ((Activity) context).finish();
                    }
                }, "去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(investDialog!=null) {
                            investDialog.dismiss();
                        }
                        EventBus.getDefault().post(new StateHolder(1));
                        Intent investSort = new Intent(context, DepositInvestSettingActivity.class);
                        context.startActivity(investSort);
                    }
                });
    }


    private void goToInvestSetting(){
        // StateHolder(1) is posted before the settings screen starts, as in the other paths that
        // leave for a setup screen.
        EventBus.getDefault().post(new StateHolder(1));
        Intent investSort = new Intent(context, DepositInvestSettingActivity.class);
        context.startActivity(investSort);
    }

    public boolean isTransferAuthorized(){
       return "1".equals(KDLCApplication.instance.getConfig("deposit_is_set_transfer_net")) ;
    }


    public boolean isInvestAuthorized(){
        return "1".equals(KDLCApplication.instance.getConfig("deposit_is_set_invest_net")) ;
    }

    /**
     * Both net flags must equal "1"; a missing value counts as not authorized.
     */
    public boolean isAllAuthorized(){
        return isTransferAuthorized()&&isInvestAuthorized();
    }

    private void requestPost(String url, HttpParams params, ResponseCallback callback) {
        Logger.log("====", url.toString());
        ApiRequest req = new ApiRequest();

        // Volley policy: 30 s timeout, zero retries and backoff multiplier 1, so a timeout is
        // reported once with no retry.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(1000 * 30, 0, 1f);
        req.setRetryConfig(retryPolicy);

        req.setParams(params);
        req.setTagObject(this);

        KDLCApplication.getApiClient().postTyped(url, req, callback);

    }
    private void requestGet(String url, ResponseCallback callback) {

        Logger.log("====", "url: " + url);
        ApiRequest req = new ApiRequest();

        RetryPolicy retryPolicy = new DefaultRetryPolicy(1000 * 30, 0, 1f);
        req.setRetryConfig(retryPolicy);

        // The auth query sends no parameters.
        req.setParams((HttpParams) null);
        req.setTagObject(this);

        KDLCApplication.getApiClient().getTyped(url, req, callback);
    }

    /**
     * Handles the server answer to the query started by checkInvestAuth.
     */
    private ResponseCallback<JSONObject> investAuthCallback = new ResponseCallback<JSONObject>() {


        @Override
        public void onFiltered() {
            Logger.debug("=====msg", "调用onViewResume：onViewResume");
        }

        @Override
        public void onSuccess(JSONObject response) {
            if("0".equals(response.optString("code"))){

                Logger.debug("===checkinfo", "授权校验： ==== 投资未授权 --- 连网检查授权  。。。。 请求成功");

                JSONObject data = response.optJSONObject("data");
                investAuthStatus = data.optString("auto_invest_auth");
                transferAuthStatus = data.optString("auto_transfer_auth");

            }

            // Both statuses are saved even though only the invest one is tested here, so a
            // following checkTransferAuth sees the fresh transfer flag and stops at once when it
            // is "1".
            KDLCApplication.instance.setConfig("deposit_is_set_invest_net", investAuthStatus);
            KDLCApplication.instance.setConfig("deposit_is_set_transfer_net", transferAuthStatus);

            // For example, auto_invest_auth "0" sends the user to setup, while "1" continues to
            // checkTransferAuth only when shouldCheckTransfer is set.
            if (!"1".equals(investAuthStatus)) {  //未授权
                Logger.debug("===checkinfo", "授权校验： ==== 投资未授权 --- 连网检查授权  。。。  检查未授权 、、 去投资授权设置");

                if (showSettingPage) {
                    goToInvestSetting();
                } else {
                    showSetupDialog();
                }
            }else { //已授权
                    Logger.debug("===checkinfo", "授权校验： ==== 投资未授权 --- 连网检查授权  。。。  检查已授权授权");


                if(shouldCheckTransfer) {
                    checkTransferAuth();

                }

            }


        }

        // Failures are only logged; the user is not routed anywhere.
        @Override
        public void onFailure(HttpError error) {
            Logger.debug("=====msg", "调用error： " + error.toString());
        }
    };

    private ResponseCallback<JSONObject> transferAuthCallback = new ResponseCallback<JSONObject>() {


        @Override
        public void onFiltered() {
            Logger.debug("=====msg", "调用onViewResume：onViewResume");

        }

        @Override
        public void onSuccess(JSONObject response) {


            if("0".equals(response.optString("code"))){
                JSONObject data = response.optJSONObject("data");
                investAuthStatus = data.optString("auto_invest_auth");
                transferAuthStatus = data.optString("auto_transfer_auth");

            }

            KDLCApplication.instance.setConfig("deposit_is_set_invest_net", investAuthStatus);
            KDLCApplication.instance.setConfig("deposit_is_set_transfer_net", transferAuthStatus);

            // A value other than "1" routes to setup; "1" sets is_fix_in, opens the success screen
            // with skip_code "628" and finishes the current Activity.
            if (!"1".equals(transferAuthStatus)) {  //未授权
                Logger.debug("===checkinfo", "授权校验： ==== 转让未授权 --- 连网检查授权  。。。  检查未授权 、、去转让授权设置");

                if (showSettingPage) {
                    goToInvestSetting();
                } else {
                    showSetupDialog();
                }
            }else { //已授权
                    KDLCApplication.instance.setConfig("is_fix_in", "1");
                    Intent intent = new Intent(context, DepositSetPsdSucceedActivity.class);
                    intent.putExtra("skip_code", "628");
                    context.startActivity(intent);
                    ((Activity) context).finish();

                Logger.debug("===checkinfo", "授权校验： ==== 转让未授权 --- 连网检查授权  。。。  检查已授权授权");

            }
        }

        @Override
        public void onFailure(HttpError error) {
            Logger.debug("=====msg", "调用error： " + error.toString());

        }
    };

    private ResponseCallback<HttpResponse2> passwordSetCallback = new ResponseCallback<HttpResponse2>() {
        @Override
        public void onFiltered() {
        }

        @Override
        public void onSuccess(HttpResponse2 response) {
            // Non-"0" codes go to onFailure.
            if ("0".equals(response.getCode())) {
                // The same data is first read as the password status; when is_set is not "1" it is
                // read again as the action and request pair for the bank page.
                DepositIsSetPsdBean isSetPSWbean = JsonUtil.fromJson(response.getData(), DepositIsSetPsdBean.class);
                if (isSetPSWbean != null && "1".equals(isSetPSWbean.getIs_set())) {
                    Logger.debug("===checkinfo", "存管三步走校验： ==== 未设置交易密码 --- 更新状态为  已设置");
                    KDLCApplication.instance.setConfig(DepositConstants.KEY_IS_SET_PSD_NET, isSetPSWbean.getIs_set());
                } else {
                    DepositActionRequestBean actionbean = JsonUtil.fromJson(response.getData(), DepositActionRequestBean.class);
                    if (actionbean != null) {
                        Logger.info("====setPSWbean:", "action: " + actionbean.getAction() + ", request:" + actionbean.getRequest());
                        Logger.debug("===checkinfo", "存管三步走校验： ====  未设置交易密码 --- 去设置交易密码");

                        EventBus.getDefault().post(new StateHolder(1));
                        Intent intent = new Intent(context, DepositWebviewActivity.class);
                        intent.putExtra("url", actionbean.getAction());
                        intent.putExtra("request_value", actionbean.getRequest());
                        context.startActivity(intent);
                    } else {
                        // Neither shape parsed, so the server's message is shown instead.
                        DialogUtils.showShortToast(context, response.getMessage());
                    }
                }

            }
        }

        @Override
        public void onFailure(HttpError error) {
            Logger.debug("=====msg", "调用error： " + error.toString());
            // Unlike the auth callbacks, a failure here is shown to the user.
            DialogUtils.showShortToast(context, "设置交易密码请求失败，请稍后重试");
        }
    };


}
