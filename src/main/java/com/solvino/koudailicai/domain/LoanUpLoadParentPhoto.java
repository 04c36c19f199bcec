/*
 * Holds one upload item's column, message, title, status info and three int flags, all set once by
 * the seven-argument constructor. There are no setters, so the values never change after
 * construction; to change one, build a new instance.
 */
package com.solvino.koudailicai.domain;

public class LoanUpLoadParentPhoto {
	private String column;
	private String message;
	private int status;
	private int isUpload;
	private String status_info;
	private String title;
	private int is_column_upload;

	/**
	 * status, isUpload and is_column_upload are all int and positional, so swapping them compiles
	 * silently.
	 */
	public LoanUpLoadParentPhoto(String column, String message, int status, int isUpload, String status_info, String title,
			int is_column_upload) {
		this.column = column;
		this.message = message;
		this.status = status;
		this.isUpload = isUpload;
		this.status_info = status_info;
		this.title = title;
		this.is_column_upload = is_column_upload;
	}

	public int getIs_column_upload() {
		return is_column_upload;
	}

	public String getColumn() {
		return column;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public String getStatus_info() {
		return status_info;
	}

	public String getTitle() {
		return title;
	}

}
