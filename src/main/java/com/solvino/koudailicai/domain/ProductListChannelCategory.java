/*
 * Describes a product-list channel by name, id, sequence string and show flag, and sorts channel
 * lists by parsing each seq as an integer.
 */
package com.solvino.koudailicai.domain;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductListChannelCategory {

	/**
	 * A raw Comparator that casts both arguments, so it works only on ProductListChannelCategory
	 * elements. A null or non-numeric seq makes Integer.parseInt throw NumberFormatException,
	 * which aborts the sort.
	 */
	public static class ChannelCategoryComparator implements Comparator {

		@Override
		public int compare(Object category1, Object category2) {
			ProductListChannelCategory category1_cast = (ProductListChannelCategory) category1;
			ProductListChannelCategory category2_cast = (ProductListChannelCategory) category2;
			Integer seq1Int = Integer.parseInt(category1_cast.getSeq());
			Integer seq2Int = Integer.parseInt(category2_cast.getSeq());
			return (seq1Int.compareTo(seq2Int));
		}

	}

	private String channelName;// 栏目名称
	private int id;
	private String channelID; // 栏目ID
	private String seq; // 序号
	private String isShow; // 是否显示
	private double length;

	public ProductListChannelCategory() {
		super();
	}

	public ProductListChannelCategory(String channelName, String channelID) {
		super();
		this.channelName = channelName;
		this.channelID = channelID;

		// 序号由栏目ID推算，默认显示
		this.seq = String.valueOf(Integer.parseInt(channelID) - 3);
		// For example, channelID "5" gives seq "2". A non-numeric channelID throws
		// NumberFormatException before isShow is set.
		this.isShow = "1";
	}

	public ProductListChannelCategory(String channelName, String channelID, String seq, String isShow) {
		super();
		this.channelName = channelName;
		this.channelID = channelID;
		this.seq = seq;
		this.isShow = isShow;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {

		// Only this exact name is shortened; any other value is stored as given, and a null
		// argument throws NullPointerException at equals.
		if (channelName.equals("口袋私人银行"))
			this.channelName = "私人银行";
		else
			this.channelName = channelName;

	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	/**
	 * Sorts the caller's list in place, ascending by numeric seq, so "10" comes after "9".
	 */
	public static void sortChannelListBySeq(List<ProductListChannelCategory> channelsAll) {
		Collections.sort(channelsAll, new ChannelCategoryComparator());
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
