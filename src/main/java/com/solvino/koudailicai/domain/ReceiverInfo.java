/*
 * Holds a receiver's nid, name, phone and address, editable through setters, and passes them
 * between Android components as a Parcelable.
 */
package com.solvino.koudailicai.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiverInfo implements Parcelable {
	private String nid;
	private String name;
	private String phone;
	private String address;

	public ReceiverInfo(String nid, String name, String phone, String address) {
		this.nid = nid;
		this.name = name;
		this.phone = phone;
		this.address = address;
	}

	public String getNid() {
		return nid;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public ReceiverInfo() {
	}

	/**
	 * Reads the four strings in the same order writeToParcel writes them (nid, name, phone,
	 * address); a field added to one method must go at the same place in the other, or every later
	 * value shifts into the wrong field.
	 */
	protected ReceiverInfo(Parcel in) {
		nid = in.readString();
		name = in.readString();
		phone = in.readString();
		address = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nid);
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(address);
	}

	/**
	 * Android uses this CREATOR to rebuild single instances and arrays when unparcelling.
	 */
	public static final Creator<ReceiverInfo> CREATOR = new Creator<ReceiverInfo>() {
		@Override
		public ReceiverInfo createFromParcel(Parcel in) {
			return new ReceiverInfo(in);
		}

		@Override
		public ReceiverInfo[] newArray(int size) {
			return new ReceiverInfo[size];
		}
	};

}
