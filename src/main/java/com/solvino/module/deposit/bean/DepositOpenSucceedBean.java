package com.solvino.module.deposit.bean;

import java.io.Serializable;

/**
 * Serializable, read-only record of an opened deposit account: the opening bank, user name,
 * account id, bank name and card, and a reward tip. The class only reads these fields through
 * getters and never sets them. The fixed serialVersionUID of 1 keeps serialized copies readable
 * while the fields stay the same.
 */
public class DepositOpenSucceedBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String open_bank;
    private String username;
    private String account_id;
    private String bank_name;
    private String bank_card;
    private String open_account_reward_tip;

    public String getOpen_bank() {
        return open_bank;
    }

    public String getUsername() {
        return username;
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_card() {
        return bank_card;
    }

    public String getOpen_account_reward_tip() {
        return open_account_reward_tip;
    }

}
