/*
 * Carries one string of fund IDs as the payload of a delete request and has that request retry up
 * to three times with a steeply growing timeout.
 */
package com.solvino.module.userhall.myfunds.bean;

import app.http.request.DefaultRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

public class FundDeleteRequstBean extends DefaultRequest{
	
	/**
	 * 基金ID字符串（第一个，第二个，第三个...）
	 */
	private String fund_id_str ;

	

	public String getFund_id_str() {
		return fund_id_str;
	}

	public void setFund_id_str(String fund_id_str) {
		this.fund_id_str = fund_id_str;
	}
	
	public FundDeleteRequstBean(String fund_id_str) {
		this.fund_id_str=fund_id_str;
	}

	@Override
	public RetryPolicy getRetryPolicy()
	{
		// Volley adds multiplier × current timeout after each failure, so with 10.0 a starting
		// timeout T becomes 11T, then 121T, then 1331T across the three retries; a new policy
		// object is built on every call.
		return new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 3, 10.0F);
	}
}
