/*
 * Describes a new app version sent by the server (code, version, size, features, download url) and
 * works out whether an update exists and whether it is forced.
 */
package com.solvino.koudailicai.domain;

import android.text.TextUtils;
import com.solvino.koudailicai.util.DeviceInfo;

public class UpdateInfo extends BaseDomain {
	private int code;
	private int is_force;
	private String new_version;
	private String ard_size;
	private String new_features;
	private String ard_url;

	public int getCode() {
		return code;
	}

	public String getNew_version() {
		return new_version;
	}

	public String getArd_size() {
		return ard_size;
	}

	public String getNew_features() {
		return new_features;
	}

	public String getArd_url() {
		return ard_url;
	}

	public boolean isForce() {
		// Only the value 1 means forced; 0 or any other value gives false.
		return is_force == 1;
	}

	/** 服务端给出的版本号与本机版本不同即有更新 */
	public boolean hasUpdate() {
		// Any difference counts, higher or lower: new_version "2.0.1" against a local "2.1.0"
		// still returns true, while null or empty returns false before equals runs.
		return !TextUtils.isEmpty(new_version) && !new_version.equals(DeviceInfo.getAppVersionName());
	}

}
