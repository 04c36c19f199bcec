/*
 * Fixed codes and application-config key names for the deposit flow, plus one key built per user.
 */
package com.solvino.module.deposit;

import com.solvino.koudailicai.view.KDLCApplication;

public class DepositConstants {

    /**
     * Sent as channel and code in the password-set POST made by DepositAuthChecker.
     */
    public static final String CHANNEL_CODE = "000001";
    public static final String CODE_SET_PSD = "625";

    public static final String ACCOUNT_OPEN_PLUS = "accountOpenPlus";
    public static final String CARD_BIND_PLUS = "cardBindPlus";
    public static final String MOBILE_MODIFY_PLUS = "mobileModifyPlus";


    public static final String KEY_USER_MOBILE = "deposit_user_mobile";
    public static final String KEY_USER_ACCOUNT_ID = "deposit_user_account_id";

    /**
     * The *_NET flags hold server-confirmed state; DepositAuthChecker treats only the value "1" as
     * done.
     */
    public static final String KEY_IS_BIND_CARD_NET = "deposit_is_bind_card_net";
    public static final String KEY_IS_SET_PSD_NET = "deposit_is_set_psd_net";
    /**
     * DepositAuthChecker reads and writes these two keys through their string literals, so a
     * renamed constant would no longer match the stored flags.
     */
    public static final String KEY_IS_SET_INVEST_NET = "deposit_is_set_invest_net";
    public static final String KEY_IS_SET_TRANSFER_NET = "deposit_is_set_transfer_net";

    /**
     * Local flags checked before the server is queried; KEY_IS_SET_TRANSFER is also read there by
     * its literal.
     */
    public static final String KEY_IS_SET_INVEST = "deposit_is_set_invest";
    public static final String KEY_IS_SET_TRANSFER = "deposit_is_set_transfer";


    public static final String KEY_INVEST_ORDER_CODE = "deposit_invest_order_code";

    public static final String KEY_REDDOT_SHOW = "is_deposit_reddot_show";
    public static final String KEY_SHOW_FIRST_DIALOG = "is_deposit_show_first_dialog";

    public static final String KEY_USER_DEP_TYPE = "user_dep_type"; //存管客户类型
    public static final String DEPOSIT_STATE_KEY = "deposit_state"; //存管投资须知已确认
    public static final String KEY_WITHDRAW_SUCCESS = "deposit_withdraw_is_succ";

    /**
     * Built at each call from the mobile stored at that moment, so it follows the user logged in
     * now. KDLCApplication.instance must already exist.
     */
    public static String getKeyUserEverUpgraded() {
        return "deposit_user_ever_upgraded" + KDLCApplication.instance.getConfig(KEY_USER_MOBILE);
    }

}
