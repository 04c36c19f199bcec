/*
 * Bundles the charge-info data. It extends HttpResponse2, so it carries whatever that base type
 * holds, plus two card lists, a single card, more-info data, the offline recharge options and
 * several String flags. Every member is a plain getter or setter with no checks. The list getters
 * return the stored reference, so changes made through a returned list affect this object.
 */
package com.solvino.module.userhall.userrecharge.bean;

import app.http.request.HttpResponse2;

import java.util.List;

public class ChargeInfoBean extends HttpResponse2 {
    
    /**
     * deposit_cards and old_cards both hold CardBean, so one card type serves both lists; either
     * list is null until set.
     */
    private List<CardBean> deposit_cards;
    private CardBean card;
    private MoreInfoBean more_info;
    private List<CardBean> old_cards;
    private OffRechargeBean offline_recharge;
    /**
     * user_dep_type, to_online_recharge and the dual_ values are Strings rather than booleans or
     * ints, so callers compare their text.
     */
    private String user_dep_type;
    private String to_online_recharge;
    private String dual_koudai_bind;
    private String dual_deposit_bind;
    
    public String getTo_online_recharge() {
		return to_online_recharge;
	}
	public void setTo_online_recharge(String to_online_recharge) {
		this.to_online_recharge = to_online_recharge;
	}
	public CardBean getCard() {
        return card;
    }
    public void setCard(CardBean card) {
        this.card = card;
    }
    public MoreInfoBean getMore_info() {
        return more_info;
    }
    public void setMore_info(MoreInfoBean more_info) {
        this.more_info = more_info;
    }
    public List<CardBean> getDeposit_cards() {
        return deposit_cards;
    }
    public void setDeposit_cards(List<CardBean> deposit_cards) {
        this.deposit_cards = deposit_cards;
    }
    public List<CardBean> getOld_cards() {
        return old_cards;
    }
    public void setOld_cards(List<CardBean> old_cards) {
        this.old_cards = old_cards;
    }
    public OffRechargeBean getOffline_recharge() {
        return offline_recharge;
    }
    public void setOffline_recharge(OffRechargeBean offline_recharge) {
        this.offline_recharge = offline_recharge;
    }
    public String getUser_dep_type() {
        return user_dep_type;
    }
    public void setUser_dep_type(String user_dep_type) {
        this.user_dep_type = user_dep_type;
    }
	public String getDual_koudai_bind() {
		return dual_koudai_bind;
	}
	public void setDual_koudai_bind(String dual_koudai_bind) {
		this.dual_koudai_bind = dual_koudai_bind;
	}
	public String getDual_deposit_bind() {
		return dual_deposit_bind;
	}
	public void setDual_deposit_bind(String dual_deposit_bind) {
		this.dual_deposit_bind = dual_deposit_bind;
	}
    
}
