/*
 * Bundles what a share needs (title, desc, url, summary, android download url, share logo,
 * award_config and an optional screenshot bitmap) and carries it between Android components as a
 * Parcelable. The five-argument constructor fills the text fields; shareLogo, award_config and
 * bitmap come in through setters, and androidDownloadUrl can come only from that constructor or
 * from a Parcel.
 */
package com.solvino.koudailicai.domain;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareInfo implements Parcelable {
	private String title;
	private String desc;
	private String url;
	private String summary;
	private String androidDownloadUrl;
	private String shareLogo;
	private String award_config;
	/** 截图分享用的图片，只在内存和 Parcel 中传递，不参与 JSON */
	private transient Bitmap bitmap;

	public ShareInfo(String title, String desc, String url, String summary, String androidDownloadUrl) {
		this.title = title;
		this.desc = desc;
		this.url = url;
		this.summary = summary;
		this.androidDownloadUrl = androidDownloadUrl;
	}

	public String getAward_config() {
		return award_config;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getShareLogo() {
		return shareLogo;
	}

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getAndroidDownloadUrl() {
		return androidDownloadUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAward_config(String award_config) {
		this.award_config = award_config;
	}

	public void setShareLogo(String shareLogo) {
		this.shareLogo = shareLogo;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public ShareInfo() {
	}

	/**
	 * Reads the seven strings and then the bitmap in exactly the order writeToParcel writes them;
	 * reordering one side without the other puts values into the wrong fields.
	 */
	protected ShareInfo(Parcel in) {
		title = in.readString();
		desc = in.readString();
		url = in.readString();
		summary = in.readString();
		androidDownloadUrl = in.readString();
		shareLogo = in.readString();
		award_config = in.readString();
		// Bitmap's class loader is passed so the framework can rebuild the Bitmap Parcelable; a
		// null bitmap written by writeParcelable reads back as null.
		bitmap = in.readParcelable(Bitmap.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(url);
		dest.writeString(summary);
		dest.writeString(androidDownloadUrl);
		dest.writeString(shareLogo);
		dest.writeString(award_config);
		// The bitmap is written last and in full, so the Parcel grows with the size of the image.
		dest.writeParcelable(bitmap, flags);
	}

	public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
		@Override
		public ShareInfo createFromParcel(Parcel in) {
			return new ShareInfo(in);
		}

		@Override
		public ShareInfo[] newArray(int size) {
			return new ShareInfo[size];
		}
	};

}
