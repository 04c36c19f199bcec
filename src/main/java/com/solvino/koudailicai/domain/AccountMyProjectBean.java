/*
 * Carries six string identifiers and labels for one invested project between Android components by
 * implementing Parcelable. writeToParcel writes the fields in a fixed order, and the CREATOR's
 * createFromParcel must read them back in that same order.
 */
package com.solvino.koudailicai.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountMyProjectBean implements Parcelable{

	
	private String invest_id;
	private String profits_id;
	private String project_name;
	private String url;
	private String project_id;
	private String project_son_desc;

	public AccountMyProjectBean() {
		super();
	}



	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	// 实现获得Parcelable数据的方法  
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序要和数组反序列化的时候一样  
		dest.writeString(invest_id);
		// Parcel.writeString accepts null and readString returns it, so unset fields survive the
		// round trip as null.
		dest.writeString(profits_id);
		dest.writeString(project_name);
		dest.writeString(url);
		dest.writeString(project_id); 
		// Any new field must be written here and read in createFromParcel at the same position.
		dest.writeString(project_son_desc); 
	}

	/** 
	 * 静态域，唯一，一定不能错写   
	 */
	public static final Parcelable.Creator<AccountMyProjectBean> CREATOR = new Parcelable.Creator<AccountMyProjectBean>() {  
		@Override    
		public AccountMyProjectBean createFromParcel(Parcel source) {  
			// The object is built through the no-argument constructor and its private fields are
			// assigned directly, which the nested class is allowed to do. Reads must follow the
			// order invest_id, profits_id, project_name, url, project_id, project_son_desc, or the
			// values shift into the wrong fields.
			AccountMyProjectBean user = new AccountMyProjectBean();  
			// 顺序和序列化的顺序要相同，其实还可以看出是按照队列的特性来的  
			user.invest_id = source.readString();  
			user.profits_id = source.readString();  
			user.project_name = source.readString();
			user.url= source.readString();
			user.project_id= source.readString();
			user.project_son_desc = source.readString();

			return user;  
		}  

		@Override    
		public AccountMyProjectBean[] newArray(int size) {  
			// Returns an array of nulls sized for the caller to fill.
			return new AccountMyProjectBean[size];  
		}
	};

	/**
	 * Returns the same CREATOR instance. Android locates the creator through the public static
	 * field named CREATOR, not through this method.
	 */
	public static Creator<AccountMyProjectBean> getCREATOR() {
		return CREATOR;
	}



	public String getInvest_id() {
		return invest_id;
	}



	public void setInvest_id(String invest_id) {
		this.invest_id = invest_id;
	}



	public String getProfits_id() {
		return profits_id;
	}



	public void setProfits_id(String profits_id) {
		this.profits_id = profits_id;
	}




	public String getProject_id() {
		return project_id;
	}



	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}



	public String getProject_name() {
		return project_name;
	}



	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}




	public String getProject_son_desc() {
		return project_son_desc;
	}



	public void setProject_son_desc(String project_son_desc) {
		this.project_son_desc = project_son_desc;
	}



	public String getUrl() {
		return url;
	}



	public void setUrl(String url) {
		this.url = url;
	}

}
