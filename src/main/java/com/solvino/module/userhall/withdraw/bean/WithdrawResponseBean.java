/*
 * Holds a withdrawal response: a polling URL and the ID that polling needs, a FormBean and a
 * WithdrawInfoBean, each behind a plain getter and setter.
 */
package com.solvino.module.userhall.withdraw.bean;

/**
 * 用户提现接口响应数据模型对象
 *
 */
public class WithdrawResponseBean {

    /**轮询地址*/
    private String monitor_url;
    
    /**轮询需要的唯一ID*/
    private String withdraw_id;
    
    /** 提现提示 */
    private FormBean form ;

    /** 提现成功返回的信息 */
    private WithdrawInfoBean info ;
    
    
    public String getMonitor_url() {
		return monitor_url;
	}

	public void setMonitor_url(String monitor_url) {
		this.monitor_url = monitor_url;
	}

	public String getWithdraw_id() {
		return withdraw_id;
	}

	public void setWithdraw_id(String withdraw_id) {
		this.withdraw_id = withdraw_id;
	}

	public FormBean getForm() {
        return form;
    }

    public void setForm(FormBean form) {
        this.form = form;
    }

    public WithdrawInfoBean getInfo() {
        return info;
    }

    public void setInfo(WithdrawInfoBean info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // Prints only form and info, leaving out monitor_url and withdraw_id; a null member
        // appears as "null" through string concatenation.
        return "WithdrawResponseBean{" + "form=" + form + ", info=" + info + '}';
    }
}
