package com.solvino.koudailicai.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one exchange item's id, points value, type, and display, action and sharing strings. It
 * implements Parcelable so it can be written to a Parcel and rebuilt from one. writeToParcel and
 * the Parcel constructor handle the same fourteen fields in the same order: one long, three ints,
 * then ten Strings. CREATOR is the hook Android calls to rebuild single instances and arrays.
 */
public class ExechangeItem implements Parcelable {
	private long id;
	private int intergration;
	private int scare_buy;
	private int type;
	private String limit;
	private String icon;
	private String image_url;
	private String title;
	private String desc;
	private String action_url;
	private String is_share;
	private String share_content;
	private String share_title;
	private String new_img;

	public int getScare_buy() {
		return scare_buy;
	}

	public int getType() {
		return type;
	}

	public String getLimit() {
		return limit;
	}

	public String getIcon() {
		return icon;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public long getId() {
		return id;
	}

	public String getAction_url() {
		return action_url;
	}

	public String getIs_share() {
		return is_share;
	}

	public String getShare_content() {
		return share_content;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getNew_img() {
		return new_img;
	}

	public int getIntergration() {
		return intergration;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setNew_img(String new_img) {
		this.new_img = new_img;
	}

	public ExechangeItem() {
	}

	/**
	 * Reads must mirror writeToParcel exactly. Adding a field to one side only, or swapping two
	 * reads, shifts every later value, so an int read where a String was written misreads all the
	 * fields after it.
	 */
	protected ExechangeItem(Parcel in) {
		id = in.readLong();
		intergration = in.readInt();
		scare_buy = in.readInt();
		type = in.readInt();
		limit = in.readString();
		icon = in.readString();
		image_url = in.readString();
		title = in.readString();
		desc = in.readString();
		action_url = in.readString();
		is_share = in.readString();
		share_content = in.readString();
		share_title = in.readString();
		new_img = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeInt(intergration);
		dest.writeInt(scare_buy);
		dest.writeInt(type);
		dest.writeString(limit);
		dest.writeString(icon);
		dest.writeString(image_url);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(action_url);
		dest.writeString(is_share);
		dest.writeString(share_content);
		dest.writeString(share_title);
		dest.writeString(new_img);
	}

	public static final Creator<ExechangeItem> CREATOR = new Creator<ExechangeItem>() {
		@Override
		public ExechangeItem createFromParcel(Parcel in) {
			return new ExechangeItem(in);
		}

		@Override
		public ExechangeItem[] newArray(int size) {
			// Returns a new array of nulls of the size the framework asks for when it unparcels an
			// array.
			return new ExechangeItem[size];
		}
	};

}
