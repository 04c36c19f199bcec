/*
 * Holds one bound bank card's details (bank, brabank, province and city fields, tail number,
 * limits, withdrawal, unbind and icon fields) as a mutable bean that Android can pass between
 * components as a Parcelable. The Parcel constructor and writeToParcel form a pair. Each field is
 * written and read back in one fixed sequence, and CREATOR is the entry point Android uses to
 * rebuild an instance from that stream. The long constructor and the setters fill the same fields
 * for in-memory use, and toString prints a subset of them for logging.
 */
package com.solvino.koudailicai.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class BankCardBindInfo implements Parcelable {
	private String id;
	private String bank_id;
	private String bank_name;
	private String third_platform;
	/**
	 * Kept as a String, unlike withdraw_money and split_max_amount, which are long; this class
	 * passes it through without parsing it.
	 */
	private String bank_total_money;
	/**
	 * sml, dml and dtl each have a new_ counterpart below; the class stores both sets
	 * independently and never derives one from the other.
	 */
	private int sml;
	private int dml;
	private int dtl;
	private String province_id;
	private String province_name;
	private String city_id;
	private String city_name;
	private String brabank_id;
	private String brabank_name;
	private String tail_number;
	private int default_card;
	private String need_city;
	private String msg;
	// 变更后的单笔最小限额
	private int new_sml;
	// 变更后的单日累计限额
	private int new_dml;
	// 变更后的单日累计笔数
	private int new_dtl;
	private String new_pay_limit_tip;

	private String withdraw_money_desc;

	private int theExtrasSource;
	// 银行卡到帐时间标准
	private String arrive_date;
	// 银行卡维护时间描述
	private String maintain_time;
	// 提现用户保证金额 精确到分
	private long withdraw_money;
	// 详情页的温馨提示信息动态更新
	private String pay_limit_tip;
	// 是否需要解绑银行卡0不需要 1需要
	private int is_unbind;
	// 解绑后提示的内容
	private String unbind_tips;
	// 单笔最大拆分限额
	private long split_max_amount;
	/**
	 * Neither constructor sets new_status or new_platform, so they only get values through their
	 * setters or a Parcel.
	 */
	private int new_status;
	private int new_platform;
	private String split_content;

	/**
	 * icon and icon_bg are declared below these accessors, which Java allows; they are also the
	 * last two values in the Parcel sequence.
	 */
	public String getIcon() {
		return icon;
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}


	public String getIcon_bg() {
		return icon_bg;
	}


	public void setIcon_bg(String icon_bg) {
		this.icon_bg = icon_bg;
	}


	private String icon;
	private String icon_bg;
	
	/**
	 * 卡状态
	 */
	private int card_status;
	
	
	/**
	 * 卡号
	 */
	private String card_no;
	
	
	/**
	 * 预留手机号
	 */
	private String bind_phone;

	/**
	 * Leaves every field at its default (null strings, zero numbers), so all values must then come
	 * from the setters.
	 */
	public BankCardBindInfo() {

	}

	/**
	 * Fills the 22 listed fields. Every other field, such as msg, the new_ limits, is_unbind,
	 * card_no, bind_phone, the split fields and the icons, stays at its default.
	 */
	public BankCardBindInfo(String id, String bank_id, String bank_name,String third_platform,
			String bank_total_money,int sml, int dml, int dtl,
			String province_id, String province_name, String city_id,
			String city_name, String brabank_id, String brabank_name,
			String tail_number, int default_card, String need_city,
			int theExtrasSource, String arrive_date, String maintain_time,
			long withdraw_money,String pay_limit_tip) {
		this.id = id;
		this.bank_id = bank_id;
		this.bank_name = bank_name;
		this.third_platform = third_platform;
		this.bank_total_money = bank_total_money;
		this.sml = sml;
		this.dml = dml;
		this.dtl = dtl;
		this.province_id = province_id;
		this.province_name = province_name;
		this.city_id = city_id;
		this.city_name = city_name;
		this.brabank_id = brabank_id;
		this.brabank_name = brabank_name;
		this.tail_number = tail_number;
		this.default_card = default_card;
		this.need_city = need_city;
		this.theExtrasSource = theExtrasSource;
		this.arrive_date = arrive_date;
		this.maintain_time = maintain_time;
		this.withdraw_money = withdraw_money;
		// setPay_limit_tip only assigns the field, so this has the same effect as the direct
		// assignments above.
		setPay_limit_tip(pay_limit_tip);
	}

	/**
	 * Rebuilds an instance from a Parcel filled by writeToParcel. A Parcel carries no field names,
	 * so each read must match the type and position of the corresponding write exactly.
	 */
	protected BankCardBindInfo(Parcel in) {
		id = in.readString();
		bank_id = in.readString();
		bank_name = in.readString();
		third_platform = in.readString();
		bank_total_money = in.readString();
		sml = in.readInt();
		dml = in.readInt();
		dtl = in.readInt();
		province_id = in.readString();
		province_name = in.readString();
		city_id = in.readString();
		city_name = in.readString();
		brabank_id = in.readString();
		brabank_name = in.readString();
		tail_number = in.readString();
		default_card = in.readInt();
		need_city = in.readString();
		// maintain_time is read before arrive_date to match the write order, even though the long
		// constructor takes them the other way round.
		maintain_time = in.readString();
		arrive_date = in.readString();
		// Types must line up too. If this readLong were moved below the readString that follows,
		// each would consume the other's bytes, and every later field would come back shifted.
		withdraw_money = in.readLong();
		pay_limit_tip = in.readString();
		theExtrasSource = in.readInt();
		is_unbind = in.readInt();
		unbind_tips = in.readString();
		msg = in.readString();
		new_sml = in.readInt();
		new_dml = in.readInt();
		new_dtl = in.readInt();
		new_pay_limit_tip = in.readString();
		new_status = in.readInt();
		new_platform = in.readInt();
		card_status = in.readInt();
		card_no = in.readString();
		bind_phone = in.readString();
		withdraw_money_desc = in.readString();
		split_max_amount = in.readLong();
		split_content = in.readString();
		// The two icon fields are read last; a new field must be appended at the same position
		// here and in writeToParcel, or it is lost when the object crosses a Parcel.
		icon = in.readString();
		icon_bg = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	
	public String getThird_platform() {
		return third_platform;
	}

	public void setThird_platform(String third_platform) {
		this.third_platform = third_platform;
	}

	public String getBank_total_money() {
		return bank_total_money;
	}

	public void setBank_total_money(String bank_total_money) {
		this.bank_total_money = bank_total_money;
	}

	public int getSml() {
		return sml;
	}

	public void setSml(int sml) {
		this.sml = sml;
	}

	public int getDml() {
		return dml;
	}

	public void setDml(int dml) {
		this.dml = dml;
	}

	public int getDtl() {
		return dtl;
	}

	public void setDtl(int dtl) {
		this.dtl = dtl;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getBrabank_id() {
		return brabank_id;
	}

	public void setBrabank_id(String brabank_id) {
		this.brabank_id = brabank_id;
	}

	public String getBrabank_name() {
		return brabank_name;
	}

	public void setBrabank_name(String brabank_name) {
		this.brabank_name = brabank_name;
	}

	public String getTail_number() {
		return tail_number;
	}

	public void setTail_number(String tail_number) {
		this.tail_number = tail_number;
	}

	public int getDefault_card() {
		return default_card;
	}

	public void setDefault_card(int default_card) {
		this.default_card = default_card;
	}

	public String getNeed_city() {
		return need_city;
	}

	public void setNeed_city(String need_city) {
		this.need_city = need_city;
	}

	public int getTheExtrasSource() {
		return theExtrasSource;
	}

	public void setTheExtrasSource(int theExtrasSource) {
		this.theExtrasSource = theExtrasSource;
	}

	public String getArrive_date() {
		return arrive_date;
	}

	public void setArrive_date(String arrive_date) {
		this.arrive_date = arrive_date;
	}

	public String getMaintain_time() {
		return maintain_time;
	}

	public void setMaintain_time(String maintain_time) {
		this.maintain_time = maintain_time;
	}

	public long getWithdraw_money() {
		return withdraw_money;
	}

	public void setWithdraw_money(long withdraw_money) {
		this.withdraw_money = withdraw_money;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getNew_sml() {
		return new_sml;
	}

	public void setNew_sml(int new_sml) {
		this.new_sml = new_sml;
	}

	public int getNew_dml() {
		return new_dml;
	}

	public void setNew_dml(int new_dml) {
		this.new_dml = new_dml;
	}

	public int getNew_dtl() {
		return new_dtl;
	}

	public void setNew_dtl(int new_dtl) {
		this.new_dtl = new_dtl;
	}

	public String getNew_pay_limit_tip() {
		return new_pay_limit_tip;
	}

	public void setNew_pay_limit_tip(String new_pay_limit_tip) {
		this.new_pay_limit_tip = new_pay_limit_tip;
	}

	/**
	 * Prints only fields set by the long constructor, and not all of those: pay_limit_tip, the
	 * new_ limits, the unbind, card, phone, split and icon fields are left out.
	 */
	@Override
	public String toString() {
		return "BankCardBindInfo [id=" + id + ", bank_id=" + bank_id
				+ ", bank_name=" + bank_name +"third_platform="+ third_platform 
				+ ", bank_total_money=" + bank_total_money + ", sml=" + sml + ", dml=" + dml + ", dtl="
				+ dtl + ", province_id=" + province_id + ", province_name="
				+ province_name + ", city_id=" + city_id + ", city_name="
				+ city_name + ", brabank_id=" + brabank_id + ", brabank_name="
				+ brabank_name + ", tail_number=" + tail_number
				+ ", default_card=" + default_card + ", need_city=" + need_city
				+ ", theExtrasSource=" + theExtrasSource + ", arrive_date="
				+ arrive_date + ", maintain_time=" + maintain_time
				+ ", withdraw_money=" + withdraw_money + "]";
	}

	public String getPay_limit_tip() {
		return pay_limit_tip;
	}

	public void setPay_limit_tip(String pay_limit_tip) {
		this.pay_limit_tip = pay_limit_tip;
	}

	public int getIs_unbind() {
		return is_unbind;
	}

	public void setIs_unbind(int is_unbind) {
		this.is_unbind = is_unbind;
	}

	public String getUnbind_tips() {
		return unbind_tips;
	}

	public void setUnbind_tips(String unbind_tips) {
		this.unbind_tips = unbind_tips;
	}

	public int getNew_status() {
		return new_status;
	}

	public void setNew_status(int new_status) {
		this.new_status = new_status;
	}

	public int getNew_platform() {
		return new_platform;
	}

	public void setNew_platform(int new_platform) {
		this.new_platform = new_platform;
	}
	

	public int getCard_status() {
		return card_status;
	}

	public void setCard_status(int card_status) {
		this.card_status = card_status;
	}
	

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	

	public String getBind_phone() {
		return bind_phone;
	}

	public void setBind_phone(String bind_phone) {
		this.bind_phone = bind_phone;
	}
	

	public String getWithdraw_money_desc() {
		return withdraw_money_desc;
	}

	public void setWithdraw_money_desc(String withdraw_money_desc) {
		this.withdraw_money_desc = withdraw_money_desc;
	}

	public long getSplit_max_amount() {
		return split_max_amount;
	}

	public void setSplit_max_amount(long split_max_amount) {
		this.split_max_amount = split_max_amount;
	}

	/**
	 * Zero says the flattened form holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all 39 fields in the same sequence the Parcel constructor reads them. flags is not
	 * consulted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(bank_id);
		dest.writeString(bank_name);
		dest.writeString(third_platform);
		dest.writeString(bank_total_money);
		dest.writeInt(sml);
		dest.writeInt(dml);
		dest.writeInt(dtl);
		dest.writeString(province_id);
		dest.writeString(province_name);
		dest.writeString(city_id);
		dest.writeString(city_name);
		dest.writeString(brabank_id);
		dest.writeString(brabank_name);
		dest.writeString(tail_number);
		dest.writeInt(default_card);
		dest.writeString(need_city);
		dest.writeString(maintain_time);
		dest.writeString(arrive_date);
		dest.writeLong(withdraw_money);
		dest.writeString(pay_limit_tip);
		dest.writeInt(theExtrasSource);
		dest.writeInt(is_unbind);
		dest.writeString(unbind_tips);
		dest.writeString(msg);
		dest.writeInt(new_sml);
		dest.writeInt(new_dml);
		dest.writeInt(new_dtl);
		dest.writeString(new_pay_limit_tip);
		dest.writeInt(new_status);
		dest.writeInt(new_platform);
		dest.writeInt(card_status);
		dest.writeString(card_no);
		dest.writeString(bind_phone);
		dest.writeString(withdraw_money_desc);
		dest.writeLong(split_max_amount);
		dest.writeString(split_content);
		dest.writeString(icon);
		dest.writeString(icon_bg);
	}

	/**
	 * Android looks up this public static field by name when unmarshalling, which is why the
	 * compiler sees no use of it.
	 */
	@SuppressWarnings("unused")
	public static final Creator<BankCardBindInfo> CREATOR = new Creator<BankCardBindInfo>() {
		@Override
		public BankCardBindInfo createFromParcel(Parcel in) {
			return new BankCardBindInfo(in);
		}

		@Override
		public BankCardBindInfo[] newArray(int size) {
			// Returns an array of nulls of the requested size, for Android to fill when it reads
			// typed arrays.
			return new BankCardBindInfo[size];
		}
	};

	public String getSplit_content() {
		return split_content;
	}

	public void setSplit_content(String split_content) {
		this.split_content = split_content;
	}

}
