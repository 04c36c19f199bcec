/*
 * Overrides DefaultRequest so the request reports tagName as its tag, which is empty until
 * setTagName is called, and always returns true from isSetCache.
 */
package com.solvino.module.products.fund.bean;

import app.http.request.DefaultRequest;

public class FundHomeRequestBean extends DefaultRequest{
	private String tagName = "";
	
	public void setTagName(String tagName){
		this.tagName = tagName;
	}
	
	@Override
	public Object getTag() {
		return tagName;
	}
	
	@Override
	public boolean isSetCache() {
		return true;
	}
}
