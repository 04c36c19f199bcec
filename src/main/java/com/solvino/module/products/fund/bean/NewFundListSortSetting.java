/*
 * Extends NewFundListRequestBean with an isEdit flag, false by default, and getTypeName.
 * getTypeName turns the inherited type number into a Chinese period label.
 */
package com.solvino.module.products.fund.bean;

public class NewFundListSortSetting extends NewFundListRequestBean{
	private boolean isEdit = false;
	
	public NewFundListSortSetting() {
	}

	public NewFundListSortSetting(String key, int user_id, int sort,
			int order, int type, int isIndex) {
		super(key, user_id, sort, order, type, isIndex);
	}
	
	/**
	 * Types 0 to 7 each map to one label, and any other value, such as 8 or -1, gives the empty
	 * string.
	 */
	public String getTypeName(){
		String tips = "";
		switch (type) {
		case 0:
			tips = "日涨幅";
			break;
		case 1:
			tips = "近一周";
			break;
		case 2:
			tips = "近一个月";
			break;
		case 3:
			tips = "近三个月";
			break;
		case 4:
			tips = "近六个月";
			break;
		case 5:
			tips = "近一年";
			break;
		case 6:
			tips = "今年来";
			break;
		case 7:
			tips = "七日年化";
			break;
		default:
			break;
		}
		
		return tips;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	};

}
