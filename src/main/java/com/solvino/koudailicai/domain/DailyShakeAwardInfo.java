package com.solvino.koudailicai.domain;

/**
 * Holds the result of one shake: award and share flags, texts, image and link URLs, a coupon code
 * and a ShareInfo. Most fields are read-only through getters. Only remainCount, shareInfo,
 * is_share and bonus_desc can be set here. remainCount has no getter, so a value written to it is
 * not read back within this class.
 */
public class DailyShakeAwardInfo {
	private int is_award;
	private int is_share;
	private int remainCount;
	private ShareInfo shareInfo;
	private String sub_title;
	private String content;
	private String image_url;
	private String btn_desc;
	private String redirect_url;
	private String coupon_code;
	private String title;
	private String bonus_desc;
	private String award_action;
	private String award_url;

	public String getSub_title() {
		return sub_title;
	}

	public String getContent() {
		return content;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getBtn_desc() {
		return btn_desc;
	}

	public String getRedirect_url() {
		return redirect_url;
	}

	public String getCoupon_code() {
		return coupon_code;
	}

	public String getTitle() {
		return title;
	}

	public int getIs_award() {
		return is_award;
	}

	public int getIs_share() {
		return is_share;
	}

	public String getBonus_desc() {
		return bonus_desc;
	}

	public String getAward_action() {
		return award_action;
	}

	public String getAward_url() {
		return award_url;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public ShareInfo getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	public void setIs_share(int is_share) {
		this.is_share = is_share;
	}

	public void setBonus_desc(String bonus_desc) {
		this.bonus_desc = bonus_desc;
	}

}
