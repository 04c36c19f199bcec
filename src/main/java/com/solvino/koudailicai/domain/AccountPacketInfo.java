/*
 * Holds one red packet record as a mutable set of strings and ints with plain getters and setters.
 * Each constructor fills one group of fields and stamps infoType to say which group it used. The
 * constructors that take total_profits first set it to 0 for packet-code entries. The income
 * constructor and the two receive-detail constructors set it to 1. Any field a constructor does
 * not take stays null, or 0 for ints, until a setter fills it, so which fields hold data depends
 * on the constructor used.
 */
package com.solvino.koudailicai.domain;

//红包
public class AccountPacketInfo {
	/**
	 * No constructor sets this, so it stays 0 unless setId is called.
	 */
	private int id;//红包id
	private int infoType;//infoType=0 表示红包码信息；infoType=1，表示红包详细信息
	/**
	 * Only its setter writes this, and the same holds for receive_status; every constructor leaves
	 * both null.
	 */
	private String packets_status;
	/**
	 * The status code is kept as a string, so comparisons against the codes need equals, not ==.
	 */
	private String type;//status 标识  0 过期，1 可用，2 已领取，4 已使用
	//特别意次
//	全部  type = 0
//	过期   type = 1  
//	未使用   type = 2
//	已转出  type = 3
//	已使用  type = 4
	private String receive_status;//领取标识
	private String is_used;//使用标识,如果是=1，则表示已使用，界面应显示['已使用']标志的状态
	//红包码
	private String total_profits;//收益总额(元)
	private String invest_id;//标id
	private String url;
	//红包领取信息
	private String money;//使用金额
	private String receive_phone;//领取手机号
	private String receive_time;//领取时间
	private String source_desc;//类型描述
	private String remark;
	private String total_count;//总红包码数
	private String recieve_count;//已领取领取记红包码数
	private String title;
	private String content;
	private String redpacket_money;
	/**
	 * Every constructor except the twelve-argument one leaves this at 0.
	 */
	private int show_rule;//微信是否有分享,0:没有分享，1:有分享
	private String share_title;//微信分享标题
	private String share_abstract;//微信分享摘要
	
	private String tag;//分享类型，0：默认；1：sina;2:腾讯，（tag其实就是pushprofit里的pushtype）
	
	public String getRedpacket_money() {
		return redpacket_money;
	}
	public void setRedpacket_money(String redpacket_money) {
		this.redpacket_money = redpacket_money;
	}
	public String getIs_used() {
		return is_used;
	}
	public void setIs_used(String is_used) {
		this.is_used = is_used;
	}
	public String getSource_desc() {
		return source_desc;
	}
	public void setSource_desc(String source_desc) {
		this.source_desc = source_desc;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	/**
	 * Leaves infoType at its default 0 and every string null, so the object counts as a
	 * packet-code entry until setters change it.
	 */
	public AccountPacketInfo() {
		
	}
	//红包码构造函数
	public AccountPacketInfo(String total_profits,String type,String url) {
		setInfoType(0);//默认是0，表面是红包码信息
		this.total_profits = total_profits;//收益总额(元)
		this.type = type;//status 标识：0 过期，1 可用，2已使用
		this.url = url;
	}
	
	/**
	 * This is the three-argument form plus redpacket_money. The order is total_profits, type, url,
	 * then the money, and all are strings, so swapped arguments still compile but land in the
	 * wrong fields.
	 */
	public AccountPacketInfo(String total_profits,String type,String url,String redpacket_money) {
		setInfoType(0);//默认是0，表面是红包码信息
		this.total_profits = total_profits;//收益总额(元)
		this.type = type;//status 标识：0 过期，1 可用，2已使用
		this.url = url;
		this.redpacket_money = redpacket_money;
	}
	
	/**
	 * This packet-code entry has no link, so url and redpacket_money stay null.
	 */
	public AccountPacketInfo(String total_profits,String type) {
		setInfoType(0);//默认是0，表面是红包码信息
		this.total_profits = total_profits;//收益总额(元)
		this.type = type;//status 标识：0 过期，1 可用，2已使用
	}
	
	//红包收入
	public AccountPacketInfo(	String invest_id,String money,String source_desc,String receive_time,String is_used) {
		// Income rows take invest_id first and money second, while the receive-detail constructors
		// take money first. Any call with five strings lands here, and its second argument becomes
		// money.
		setInfoType(1);
		this.invest_id = invest_id;
		this.money = money;
		this.source_desc = source_desc;
		this.receive_time = receive_time;
		this.is_used = is_used;
	}
	
	//红包码子项构造函数
	public AccountPacketInfo(
			String money,
			String receive_phone, 
			String receive_time, 
			String total_count,
			String recieve_count, 
			String url,
			String title,
			String content) {
		
		// Receive-detail entry: show_rule, the share fields and tag are not set here, so show_rule
		// stays 0 and the other three stay null.
		setInfoType(1);
		this.money =money;
		this.receive_phone = receive_phone;
		this.receive_time = receive_time;
		this.total_count = total_count;
		this.recieve_count = recieve_count;
		this.url = url;
		this.title = title;
		this.content = content;
	}
	/**
	 * Extends the eight-argument form with the sharing fields, keeping the first eight parameters
	 * in the same order. tag is stored as given, including null.
	 */
	public AccountPacketInfo(
			String money,
			String receive_phone, 
			String receive_time, 
			String total_count,
			String recieve_count, 
			String url,
			String title,
			String content,
			int show_rule,
			String share_title,
			String share_abstract,
			String tag) {
		
		setInfoType(1);
		this.money =money;
		this.receive_phone = receive_phone;
		this.receive_time = receive_time;
		this.total_count = total_count;
		this.recieve_count = recieve_count;
		this.url = url;
		this.title = title;
		this.content = content;
		this.show_rule = show_rule;
		this.share_title = share_title;
		this.share_abstract = share_abstract;
		this.tag = tag;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getInvest_id() {
		return invest_id;
	}
	public void setInvest_id(String invest_id) {
		this.invest_id = invest_id;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getReceive_status() {
		return receive_status;
	}
	public void setReceive_status(String receive_status) {
		this.receive_status = receive_status;
	}
	public String getReceive_phone() {
		return receive_phone;
	}
	public void setReceive_phone(String receive_phone) {
		this.receive_phone = receive_phone;
	}
	public String getReceive_time() {
		return receive_time;
	}
	public void setReceive_time(String receive_time) {
		this.receive_time = receive_time;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * The packet-code and no-argument constructors give 0, and the others give 1. setInfoType
	 * changes it without touching any other field, so after a setter call the flag no longer
	 * guarantees which fields are filled.
	 */
	public int getInfoType() {
		return infoType;
	}
	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}
	public String getTotal_profits() {
		return total_profits;
	}
	public void setTotal_profits(String total_profits) {
		this.total_profits = total_profits;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTotal_count() {
		return total_count;
	}
	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}
	public String getRecieve_count() {
		return recieve_count;
	}
	public void setRecieve_count(String recieve_count) {
		this.recieve_count = recieve_count;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getShow_rule() {
		return show_rule;
	}
	public void setShow_rule(int show_rule) {
		this.show_rule = show_rule;
	}
	public String getShare_title() {
		return share_title;
	}
	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
	public String getShare_abstract() {
		return share_abstract;
	}
	public void setShare_abstract(String share_abstract) {
		this.share_abstract = share_abstract;
	}
	/**
	 * This accessor pair is the only way to read or write packets_status; no constructor touches
	 * it.
	 */
	public String getPackets_status() {
		return packets_status;
	}
	public void setPackets_status(String packets_status) {
		this.packets_status = packets_status;
	}
	
	
}
