/*
 * Overrides only initUrls of KdbToDepositActivity, sending its amount query to the roll-out
 * precheck and its transfer to treasury roll-out.
 */
package com.solvino.koudailicai.view.selfcenter.holdasset;

import com.solvino.koudailicai.util.config.AppConstants2;

/**
 * 口袋宝转出到余额: 与转出到存管账户同一页面, 可转金额来自转出预处理, 转出后到余额页。
 */
public class KdbRollOutAccountActivity extends KdbToDepositActivity {

    @Override
    protected void initUrls() {
        kdbMoneyUrl = AppConstants2.preRolloutUrl; // 查询可转金额
        depositUrl = AppConstants2.treasuryRolloutUrl; // 转出到余额
    }
}
