package com.solvino.koudailicai.domain;

/**
 * Groups exchange items for one list row, tagged with a row type. The constructor fixes the type
 * and allocates a two-slot item array. Callers fill the slots through getItemArrays, which returns
 * the array itself rather than a copy.
 */
public class ExechangeItemWrap {
	private ExechangeItemWrapType eiType;
	private ExechangeItem[] itemArrays;
	private int mark;
	private int num;
	private String title;
	private String desc;
	private String channel;
	private String img;

	public ExechangeItemWrap(ExechangeItemWrapType eiType) {
		this.eiType = eiType;
		// Both slots start null until a caller stores items in them.
		this.itemArrays = new ExechangeItem[2];
	}

	public ExechangeItemWrapType getEiType() {
		return eiType;
	}

	public ExechangeItem[] getItemArrays() {
		return itemArrays;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public int getNum() {
		return num;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public enum ExechangeItemWrapType {
		NORMAL, NORMAL_SINGLE, CHANNEL_TYPE
	}

}
