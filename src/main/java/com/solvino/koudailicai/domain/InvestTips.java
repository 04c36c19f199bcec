/*
 * Parcelable wrapper for a single share_url string. writeToParcel writes it, and the Parcel
 * constructor, reached through CREATOR, reads it back, so a null URL survives the trip.
 */
package com.solvino.koudailicai.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class InvestTips implements Parcelable {
	private String share_url;

	public String getShare_url() {
		return share_url;
	}

	public InvestTips() {
	}

	protected InvestTips(Parcel in) {
		share_url = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(share_url);
	}

	/**
	 * Parcelable requires this field under exactly this name.
	 */
	public static final Creator<InvestTips> CREATOR = new Creator<InvestTips>() {
		@Override
		public InvestTips createFromParcel(Parcel in) {
			return new InvestTips(in);
		}

		@Override
		public InvestTips[] newArray(int size) {
			return new InvestTips[size];
		}
	};

}
