/*
 * Holds one photo-upload slot tied to a loan record: a column key, its bigcolumn grouping, the
 * image url, a handle, three upload counts and a boolean flag. The full constructor fills every
 * field except flag. The short constructor fills only the keys, url and handle, so title stays
 * null and max_num, min_num and success_num stay 0. The flag starts false under both constructors
 * and changes only through setFlag.
 */
package com.solvino.koudailicai.domain;

public class LoanUpLoadChildPhoto {

	private String column;
	/**
	 * Neither constructor assigns this field, so it is false until setFlag is called.
	 */
	private boolean flag;
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	private String title;
	private String url;
	/**
	 * The three counts are stored as given; nothing here checks that min_num is at most max_num or
	 * that success_num falls between them.
	 */
	private int max_num;
	private int min_num;
	private int success_num;
	private String bigcolumn;
	private String handle;
	private String loan_record_id;
	
	public String getLoan_record_id() {
		return loan_record_id;
	}

	public void setLoan_record_id(String loan_record_id) {
		this.loan_record_id = loan_record_id;
	}

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public String getBigcolumn() {
		return bigcolumn;
	}

	public void setBigcolumn(String bigcolumn) {
		this.bigcolumn = bigcolumn;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getMax_num() {
		return max_num;
	}

	public void setMax_num(int max_num) {
		this.max_num = max_num;
	}

	public int getMin_num() {
		return min_num;
	}

	public void setMin_num(int min_num) {
		this.min_num = min_num;
	}

	public int getSuccess_num() {
		return success_num;
	}

	public void setSuccess_num(int success_num) {
		this.success_num = success_num;
	}
	
	/**
	 * The argument order differs from the short constructor: here bigcolumn comes before handle
	 * and loan_record_id.
	 */
	public LoanUpLoadChildPhoto (
			String column, String title, String url,
			 int max_num, int min_num, int success_num,String bigcolumn,String handle,String loan_record_id) {
		this.column = column;
		this.title = title;
		this.url = url;
		this.max_num = max_num;
		this.min_num = min_num;
		this.success_num = success_num;
		this.bigcolumn = bigcolumn;
		this.handle = handle;
		this.loan_record_id = loan_record_id;
		
	}

	/**
	 * Here bigcolumn is the last argument, after loan_record_id, so call sites cannot be copied
	 * from the full constructor's order.
	 */
	public LoanUpLoadChildPhoto(String column, String url,String handle,String loan_record_id,String bigcolumn) {
		this.column = column;
		this.url = url;
		this.handle = handle;
		this.loan_record_id = loan_record_id;
		this.bigcolumn = bigcolumn;
	}
	
	
}
