/*
 * Holds the invite-rebate data: a total amount, the InviteUser rows that MyInviteAdapter displays,
 * several URL and tip strings, share title, content and URL, and low_invitation. Every member is a
 * plain getter or setter with no checks or defaults, so any field left unset reads back as null.
 */
package com.solvino.module.userhall.myinvite.bean;

import java.util.ArrayList;

/**
 * 
 * 邀请返利的data类
 *
 */
public class MyInviteData {

	/**
	 * 返利总额
	 */
	private String total_money;
	/**
	 * getList returns this same list, so a caller that edits it changes the data held here.
	 */
	private ArrayList<InviteUser> list;
	private String dyr_url;
	private String gl_url;
	/**
	 * The array is stored and returned as the same reference, not copied.
	 */
	private String[] tips;
	private String url_tips;
	private String gl_tips;
	private String url1;
	private String url1_tips;
	private String url;
	
	/**
	 * Share title, content and URL are stored separately and never combined here.
	 */
	private String shareContent;
	private String shareUrl;
	private String shareTitle;
	
	private String low_invitation;
	
	

	public String getTotal_money() {
		return total_money;
	}

	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

	public ArrayList<InviteUser> getList() {
		return list;
	}

	public void setList(ArrayList<InviteUser> list) {
		this.list = list;
	}

	public String getDyr_url() {
		return dyr_url;
	}

	public void setDyr_url(String dyr_url) {
		this.dyr_url = dyr_url;
	}

	public String getGl_url() {
		return gl_url;
	}

	public void setGl_url(String gl_url) {
		this.gl_url = gl_url;
	}

	public String[] getTips() {
		return tips;
	}

	public void setTips(String[] tips) {
		this.tips = tips;
	}

	public String getUrl_tips() {
		return url_tips;
	}

	public void setUrl_tips(String url_tips) {
		this.url_tips = url_tips;
	}

	public String getGl_tips() {
		return gl_tips;
	}

	public void setGl_tips(String gl_tips) {
		this.gl_tips = gl_tips;
	}

	public String getUrl1() {
		return url1;
	}

	public void setUrl1(String url1) {
		this.url1 = url1;
	}

	public String getUrl1_tips() {
		return url1_tips;
	}

	public void setUrl1_tips(String url1_tips) {
		this.url1_tips = url1_tips;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getLow_invitation() {
		return low_invitation;
	}

	public void setLow_invitation(String low_invitation) {
		this.low_invitation = low_invitation;
	}
	
	
}
