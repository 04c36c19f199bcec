/*
 * Holds one customised product's details: rate strings, apr, period, minimum investment,
 * descriptions, links, and share and activity fields. It is Parcelable, but writeToParcel writes
 * only ten of the fields, and CREATOR reads them back in the same order into an instance made by
 * the no-arg constructor. Fields that are not written, such as id, sys_time, detail_desc, the
 * URLs, summary and the share and activity fields, come back as 0 or null after a round trip.
 */
package com.solvino.koudailicai.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonalCustomizeDetailInfo implements Parcelable {
	
	private int id;
	private String title;
	private String floating_rate;
	private double apr;
	private int period;
	private String period_desc;
	/**
	 * The amount is kept as a long alongside min_invest_money_desc, its text form; both travel
	 * through the parcel.
	 */
	private long min_invest_money;
	private String min_invest_money_desc;
	/**
	 * Not written to the parcel, so a copy rebuilt by CREATOR has sys_time 0.
	 */
	private long sys_time;
	private String detail_desc;
	private String btn_desc;
	
	public String getActivity_content() {
		return activity_content;
	}

	public void setActivity_content(String activity_content) {
		this.activity_content = activity_content;
	}

	public String getActivity_url() {
		return activity_url;
	}

	public void setActivity_url(String activity_url) {
		this.activity_url = activity_url;
	}

	public String getActivity_title() {
		return activity_title;
	}

	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}

	/**
	 * These three are declared between accessors. Only invest_desc and personal_invest are
	 * parcelled; detail_url is not.
	 */
	private String invest_desc;
	private String detail_url;
	private String personal_invest;
	
	private String activity_content;
	private String activity_url;
	private String activity_title;
	
	
	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	private String summary;
	
	
	

	public String getProject_is_share() {
		return project_is_share;
	}

	public void setProject_is_share(String project_is_share) {
		this.project_is_share = project_is_share;
	}

	public String getProject_share_url() {
		return project_share_url;
	}

	public void setProject_share_url(String project_share_url) {
		this.project_share_url = project_share_url;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	private String project_is_share;
	private String project_share_url;
	private String share_url;
	

	/**
	 * Arguments are positional and mostly strings, so a swapped pair still compiles. The order
	 * puts summary before the activity fields and share_url last, unlike the field declarations.
	 */
	public PersonalCustomizeDetailInfo(int id, String title, String floating_rate, double apr, int period, String period_desc,
			long min_invest_money, String min_invest_money_desc, long sys_time, String detail_desc, String btn_desc, String invest_desc,
			String detail_url, String personal_invest,String project_is_share,String project_share_url,String summary,String activity_content,String activity_url,String activity_title,String share_url) {
		super();
		this.id = id;
		this.title = title;
		this.floating_rate = floating_rate;
		this.apr = apr;
		this.period = period;
		this.period_desc = period_desc;
		this.min_invest_money = min_invest_money;
		this.min_invest_money_desc = min_invest_money_desc;
		this.sys_time = sys_time;
		this.detail_desc = detail_desc;
		this.btn_desc = btn_desc;
		this.invest_desc = invest_desc;
		this.detail_url = detail_url;
		this.personal_invest = personal_invest;
		this.project_is_share=project_is_share;
		this.project_share_url=project_share_url;
		this.summary=summary;
		this.activity_content=activity_content;
		this.activity_url=activity_url;
		this.activity_title=activity_title;
		this.share_url=share_url;
		
	}

	/**
	 * Used by CREATOR, which then sets only the parcelled fields through setters.
	 */
	public PersonalCustomizeDetailInfo() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFloating_rate() {
		return floating_rate;
	}

	public void setFloating_rate(String floating_rate) {
		this.floating_rate = floating_rate;
	}

	public double getApr() {
		return apr;
	}

	public void setApr(double apr) {
		this.apr = apr;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public String getPeriod_desc() {
		return period_desc;
	}

	public void setPeriod_desc(String period_desc) {
		this.period_desc = period_desc;
	}

	public long getMin_invest_money() {
		return min_invest_money;
	}

	public void setMin_invest_money(long min_invest_money) {
		this.min_invest_money = min_invest_money;
	}

	public String getMin_invest_money_desc() {
		return min_invest_money_desc;
	}

	public void setMin_invest_money_desc(String min_invest_money_desc) {
		this.min_invest_money_desc = min_invest_money_desc;
	}

	public long getSys_time() {
		return sys_time;
	}

	public void setSys_time(long sys_time) {
		this.sys_time = sys_time;
	}

	public String getDetail_desc() {
		return detail_desc;
	}

	public void setDetail_desc(String detail_desc) {
		this.detail_desc = detail_desc;
	}

	public String getBtn_desc() {
		return btn_desc;
	}

	public void setBtn_desc(String btn_desc) {
		this.btn_desc = btn_desc;
	}

	public String getInvest_desc() {
		return invest_desc;
	}

	public void setInvest_desc(String invest_desc) {
		this.invest_desc = invest_desc;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getPersonal_invest() {
		return personal_invest;
	}

	public void setPersonal_invest(String personal_invest) {
		this.personal_invest = personal_invest;
	}

	/**
	 * Returns the same static CREATOR instance every time.
	 */
	public static Parcelable.Creator<PersonalCustomizeDetailInfo> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order defines the parcel layout: two strings, then apr as a double, period as
		// an int, a string, min_invest_money as a long, then four more strings. createFromParcel
		// must read the same types in the same order, or every later value is misread.
		dest.writeString(title);
		dest.writeString(floating_rate);
		dest.writeDouble(apr);
		dest.writeInt(period);
		dest.writeString(period_desc);
		dest.writeLong(min_invest_money);
		dest.writeString(min_invest_money_desc);
		dest.writeString(btn_desc);
		dest.writeString(invest_desc);
		dest.writeString(personal_invest);
	}

	/**
	 * Android looks up a public static field named CREATOR to rebuild Parcelable objects, so its
	 * name and modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<PersonalCustomizeDetailInfo> CREATOR = new Creator<PersonalCustomizeDetailInfo>() {

		@Override
		public PersonalCustomizeDetailInfo[] newArray(int size) {
			return new PersonalCustomizeDetailInfo[size];
		}

		@Override
		public PersonalCustomizeDetailInfo createFromParcel(Parcel source) {
			// Each read mirrors a write in writeToParcel, one for one.
			PersonalCustomizeDetailInfo info = new PersonalCustomizeDetailInfo();
			info.setTitle(source.readString());
			info.setFloating_rate(source.readString());
			info.setApr(source.readDouble());
			info.setPeriod(source.readInt());
			info.setPeriod_desc(source.readString());
			info.setMin_invest_money(source.readLong());
			info.setMin_invest_money_desc(source.readString());
			info.setBtn_desc(source.readString());
			info.setInvest_desc(source.readString());
			info.setPersonal_invest(source.readString());
			return info;
		}
	};

}
