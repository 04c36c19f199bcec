/*
 * Carries the outcome of an investment between Android components as a Parcelable: a DialogInfo,
 * an int show_guess_tip flag and twelve strings. Callers fill it through the no-argument
 * constructor and the setters. writeToParcel flattens it, and CREATOR rebuilds it through the
 * Parcel constructor. That constructor must read the fields in exactly the order writeToParcel
 * writes them, because a Parcel holds no field names. A new field must therefore go in at the same
 * position in both methods.
 */
package com.solvino.koudailicai.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class InvestResultInfo implements Parcelable {
	/**
	 * Travels through Java serialization inside the parcel, so DialogInfo and everything it holds
	 * must stay Serializable.
	 */
	private DialogInfo dialogInfo;
	private int show_guess_tip;
	private String projectName;
	private String projectTypeDesc;
	private String apr;
	private String apr_desc;
	private String investMoney;
	private String investDate;
	private String startDate;
	private String startDesc;
	private String endDate;
	private String endDesc;
	private String guess_url;
	private String successTipWithVoucher;

	public String getProjectName() {
		return projectName;
	}

	public String getProjectTypeDesc() {
		return projectTypeDesc;
	}

	public String getApr() {
		return apr;
	}

	public String getApr_desc() {
		return apr_desc;
	}

	public String getInvestMoney() {
		return investMoney;
	}

	public String getInvestDate() {
		return investDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getStartDesc() {
		return startDesc;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getEndDesc() {
		return endDesc;
	}

	public DialogInfo getDialogInfo() {
		return dialogInfo;
	}

	public int getShow_guess_tip() {
		return show_guess_tip;
	}

	public String getGuess_url() {
		return guess_url;
	}

	public String getSuccessTipWithVoucher() {
		return successTipWithVoucher;
	}

	public void setSuccessTipWithVoucher(String successTipWithVoucher) {
		this.successTipWithVoucher = successTipWithVoucher;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setProjectTypeDesc(String projectTypeDesc) {
		this.projectTypeDesc = projectTypeDesc;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public void setInvestMoney(String investMoney) {
		this.investMoney = investMoney;
	}

	public void setInvestDate(String investDate) {
		this.investDate = investDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setStartDesc(String startDesc) {
		this.startDesc = startDesc;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setEndDesc(String endDesc) {
		this.endDesc = endDesc;
	}

	public void setDialogInfo(DialogInfo dialogInfo) {
		this.dialogInfo = dialogInfo;
	}

	public void setShow_guess_tip(int show_guess_tip) {
		this.show_guess_tip = show_guess_tip;
	}

	public void setGuess_url(String guess_url) {
		this.guess_url = guess_url;
	}

	public void setApr_desc(String apr_desc) {
		this.apr_desc = apr_desc;
	}

	/**
	 * Empty constructor for building an instance through the setters.
	 */
	public InvestResultInfo() {
	}

	/**
	 * Used only by CREATOR; each read consumes the next slot written by writeToParcel.
	 */
	protected InvestResultInfo(Parcel in) {
		// Read first because it is written first; a null written by writeSerializable comes back
		// as null.
		dialogInfo = (DialogInfo) in.readSerializable();
		// The int slot sits between the serialized object and the strings; reading in any other
		// order would misread every later value.
		show_guess_tip = in.readInt();
		projectName = in.readString();
		projectTypeDesc = in.readString();
		apr = in.readString();
		apr_desc = in.readString();
		investMoney = in.readString();
		investDate = in.readString();
		startDate = in.readString();
		startDesc = in.readString();
		endDate = in.readString();
		endDesc = in.readString();
		guess_url = in.readString();
		successTipWithVoucher = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero, because the parcel contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This is the first slot in the parcel, and the constructor reads it back first.
		dest.writeSerializable(dialogInfo);
		dest.writeInt(show_guess_tip);
		dest.writeString(projectName);
		dest.writeString(projectTypeDesc);
		dest.writeString(apr);
		dest.writeString(apr_desc);
		dest.writeString(investMoney);
		dest.writeString(investDate);
		dest.writeString(startDate);
		dest.writeString(startDesc);
		dest.writeString(endDate);
		dest.writeString(endDesc);
		dest.writeString(guess_url);
		dest.writeString(successTipWithVoucher);
	}

	/**
	 * Android's Parcelable machinery looks up this public static field by the name CREATOR to
	 * rebuild instances, so the name must not change.
	 */
	public static final Creator<InvestResultInfo> CREATOR = new Creator<InvestResultInfo>() {
		@Override
		public InvestResultInfo createFromParcel(Parcel in) {
			return new InvestResultInfo(in);
		}

		@Override
		public InvestResultInfo[] newArray(int size) {
			// Returns an array of the requested size holding only nulls.
			return new InvestResultInfo[size];
		}
	};

}
