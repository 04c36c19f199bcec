/*
 * Models a member's level page: current level, point strings, sign-in flag, progress percent and
 * rule page, plus lists of privileges and missions built from the nested UserPrivilege,
 * UserMission and BonusInfo types. Both constructors create the two lists empty. The JSONArray
 * overloads of setUserPrivileges and setUserMissions clear and refill those same lists in place,
 * so the lists must be non-null when they run. Mission parsing reads every mission field with opt*
 * lookups, so absent keys become empty strings or 0 rather than errors, while a non-object array
 * element still throws JSONException. Each mission's bonus list is built into the shared
 * bonusInfos field before being handed to that mission.
 */
package com.solvino.koudailicai.domain;

import com.solvino.koudailicai.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMemberInfo {

	/**
	 * Name, link and description of one privilege; setUserPrivileges(JSONArray) fills it from the
	 * "name", "url" and "desc" keys.
	 */
	public static class UserPrivilege {
		private String name;
		private String url;
		private String desc;

		public UserPrivilege() {
		}

		public UserPrivilege(String name, String url, String desc) {
			super();
			this.name = name;
			this.url = url;
			this.desc = desc;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

	}

	/**
	 * One mission entry as parsed by setUserMissions(JSONArray). Ids, integral amounts and limits
	 * stay strings exactly as read, while complete_status and mission_pop are ints that default to
	 * 0.
	 */
	public static class UserMission {

		private String mission_id;
		private String mission_type;
		private String mission_name;
		private String mission_action;
		private String mission_add_integral;
		private String mission_limit_num;
		/**
		 * Starts as an empty map, so a mission without "params" still returns a map.
		 * setMission_params replaces the reference rather than merging into it.
		 */
		private HashMap<String, String> mission_params = new HashMap<String, String>();
		private int complete_status;
		private String complete_name;
		private String is_limit;
		private int mission_pop;
		private String skip_info;
		private ArrayList<BonusInfo> bonusInfo;

		public UserMission() {
		}

		/**
		 * Unlike the no-arg constructor, this one starts bonusInfo as an empty list and leaves
		 * skip_info null.
		 */
		public UserMission(String mission_id, String mission_type, String mission_name, String mission_action, String mission_add_integral,
				String mission_limit_num, HashMap<String, String> mission_params, int complete_status, String complete_name, String is_limit,
				String extra1, String extra2, int mission_pop) {
			super();
			this.mission_id = mission_id;
			this.mission_type = mission_type;
			this.mission_name = mission_name;
			this.mission_action = mission_action;
			this.mission_add_integral = mission_add_integral;
			this.mission_limit_num = mission_limit_num;
			this.mission_params = mission_params;
			this.complete_status = complete_status;
			this.complete_name = complete_name;
			this.is_limit = is_limit;
			this.mission_pop = mission_pop;
			bonusInfo = new ArrayList<MyMemberInfo.BonusInfo>();
		}

		
		public String getSkip_info() {
			return skip_info;
		}

		public void setSkip_info(String skip_info) {
			this.skip_info = skip_info;
		}

		public String getMission_id() {
			return mission_id;
		}

		public void setMission_id(String mission_id) {
			this.mission_id = mission_id;
		}

		public String getMission_type() {
			return mission_type;
		}

		public void setMission_type(String mission_type) {
			this.mission_type = mission_type;
		}

		public String getMission_name() {
			return mission_name;
		}

		public void setMission_name(String mission_name) {
			this.mission_name = mission_name;
		}

		public String getMission_action() {
			return mission_action;
		}

		public void setMission_action(String mission_action) {
			this.mission_action = mission_action;
		}

		public String getMission_add_integral() {
			return mission_add_integral;
		}

		public void setMission_add_integral(String mission_add_integral) {
			this.mission_add_integral = mission_add_integral;
		}

		public String getMission_limit_num() {
			return mission_limit_num;
		}

		public void setMission_limit_num(String mission_limit_num) {
			this.mission_limit_num = mission_limit_num;
		}

		public HashMap<String, String> getMission_params() {
			return mission_params;
		}

		public void setMission_params(HashMap<String, String> mission_params) {
			this.mission_params = mission_params;
		}

		public int getComplete_status() {
			return complete_status;
		}

		public void setComplete_status(int complete_status) {
			this.complete_status = complete_status;
		}

		public String getComplete_name() {
			return complete_name;
		}

		public void setComplete_name(String complete_name) {
			this.complete_name = complete_name;
		}

		public String getIs_limit() {
			return is_limit;
		}

		public void setIs_limit(String is_limit) {
			this.is_limit = is_limit;
		}

		public int getMission_pop() {
			return mission_pop;
		}

		public void setMission_pop(int mission_pop) {
			this.mission_pop = mission_pop;
		}

		public ArrayList<BonusInfo> getBonusInfo() {
			return bonusInfo;
		}

		public void setBonusInfo(ArrayList<BonusInfo> bonusInfo) {
			this.bonusInfo = bonusInfo;
		}

	}

	/**
	 * Built only through the four-argument constructor. setUserMissions fills it from the "name",
	 * "status", "left_time" and "desc" keys of each bonus_info element, with missing ints read as
	 * 0.
	 */
	public static class BonusInfo {
		
		private String bouns_name;// 奖励名称
		private int bouns_status;// 奖励领取状态
		private int left_time;// 领取过期时间
		private String bouns_desc;// 奖励描述

		public BonusInfo(String bouns_name, int bouns_status, int left_time, String bouns_desc) {
			super();
			this.bouns_name = bouns_name;
			this.bouns_status = bouns_status;
			this.left_time = left_time;
			this.bouns_desc = bouns_desc;
		}

		public String getBouns_name() {
			return bouns_name;
		}

		public void setBouns_name(String bouns_name) {
			this.bouns_name = bouns_name;
		}

		public int getBouns_status() {
			return bouns_status;
		}

		public void setBouns_status(int bouns_status) {
			this.bouns_status = bouns_status;
		}

		public int getLeft_time() {
			return left_time;
		}

		public void setLeft_time(int left_time) {
			this.left_time = left_time;
		}

		public String getBouns_desc() {
			return bouns_desc;
		}

		public void setBouns_desc(String bouns_desc) {
			this.bouns_desc = bouns_desc;
		}

	}

	/**
	 * Neither constructor sets id, so it stays 0 until setId is called.
	 */
	private int id;
	// 当前等级ID
	private int cur_level;
	// 升级还需积分
	private String next_integral;
	// 当前积分
	private String cur_integral;
	private String dif_integral;
	private String user_phone;
	private String avatar_img;
	// 是否签到 0:未 1:已
	private int is_sign;
	/**
	 * Kept as a string, separate from userPrivileges.size(); nothing here keeps the two in step.
	 */
	private String user_privilege_count;
	// 百分比
	private float percent;
	private String rule_page;

	/**
	 * Both constructors create this list empty. The JSONArray setter clears and refills it, while
	 * the ArrayList setter swaps in the caller's list, which the JSON setter then mutates on its
	 * next call.
	 */
	private ArrayList<UserPrivilege> userPrivileges;

	private ArrayList<UserMission> userMissions;
	/**
	 * Scratch list for parsing. It is reassigned to a new list for every mission that has
	 * bonus_info, so after setUserMissions it refers to the last such mission's list, and it stays
	 * null until some mission carries that array; there is no getter.
	 */
	private ArrayList<BonusInfo> bonusInfos;

	public MyMemberInfo() {
		userPrivileges = new ArrayList<UserPrivilege>();
		userMissions = new ArrayList<UserMission>();
	}

	public MyMemberInfo(int cur_level, String next_integral, String cur_integral, String dif_integral, String user_phone, String avatar_img,
			int is_sign, String user_privilege_count, float percent, String rule_page) {
		super();
		this.cur_level = cur_level;
		this.next_integral = next_integral;
		this.cur_integral = cur_integral;
		this.dif_integral = dif_integral;
		this.user_phone = user_phone;
		this.avatar_img = avatar_img;
		this.is_sign = is_sign;
		this.user_privilege_count = user_privilege_count;
		this.percent = percent;
		this.rule_page = rule_page;
		userPrivileges = new ArrayList<UserPrivilege>();
		userMissions = new ArrayList<UserMission>();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCur_level() {
		return cur_level;
	}

	public void setCur_level(int cur_level) {
		this.cur_level = cur_level;
	}

	public String getNext_integral() {
		return next_integral;
	}

	public void setNext_integral(String next_integral) {
		this.next_integral = next_integral;
	}

	public String getCur_integral() {
		return cur_integral;
	}

	public void setCur_integral(String cur_integral) {
		this.cur_integral = cur_integral;
	}

	public String getDif_integral() {
		return dif_integral;
	}

	public void setDif_integral(String dif_integral) {
		this.dif_integral = dif_integral;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getAvatar_img() {
		return avatar_img;
	}

	public void setAvatar_img(String avatar_img) {
		this.avatar_img = avatar_img;
	}

	public String getUser_privilege_count() {
		return user_privilege_count;
	}

	public void setUser_privilege_count(String user_privilege_count) {
		this.user_privilege_count = user_privilege_count;
	}

	public int getIs_sign() {
		return is_sign;
	}

	public void setIs_sign(int is_sign) {
		this.is_sign = is_sign;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public String getRule_page() {
		return rule_page;
	}

	public void setRule_page(String rule_page) {
		this.rule_page = rule_page;
	}

	public ArrayList<UserPrivilege> getUserPrivileges() {
		return userPrivileges;
	}

	public void setUserPrivileges(ArrayList<UserPrivilege> userPrivileges) {
		this.userPrivileges = userPrivileges;
	}

	/**
	 * Replaces the list contents with one UserPrivilege per array element, and an empty array
	 * leaves the list empty. "name" and "desc" are required: getString throws JSONException if
	 * either is missing, leaving only the elements parsed so far in the list. "url" is optional
	 * and becomes an empty string.
	 */
	public void setUserPrivileges(JSONArray jsonVirileges) throws JSONException {
		userPrivileges.clear();
		for (int i = 0; i < jsonVirileges.length(); i++) {
			JSONObject jsonObject = jsonVirileges.getJSONObject(i);
			UserPrivilege userPrivilege = new UserPrivilege(jsonObject.getString("name"), jsonObject.optString("url"), jsonObject.getString("desc"));
			userPrivileges.add(userPrivilege);
		}
	}

	public ArrayList<UserMission> getUserMissions() {
		return userMissions;
	}

	public void setUserMissions(ArrayList<UserMission> userMissions) {
		this.userMissions = userMissions;
	}

	/**
	 * Replaces the mission list contents with one UserMission per array element; an empty array
	 * just clears it. Example: the element {"id":"7","pop":1} yields mission_id "7" and
	 * mission_pop 1, with empty strings for the other text keys, complete_status 0 and a null
	 * bonus list.
	 */
	public void setUserMissions(JSONArray jsonMissions) throws JSONException {
		userMissions.clear();
		for (int i = 0; i < jsonMissions.length(); i++) {

			JSONObject jsonObject = jsonMissions.getJSONObject(i);

			// The no-arg constructor is used, so any field not set below keeps its default, and
			// mission_params stays the empty map unless "params" is present.
			UserMission userMission = new UserMission();

			userMission.setMission_id(jsonObject.optString("id"));
			userMission.setMission_type(jsonObject.optString("type"));
			userMission.setMission_name(jsonObject.optString("name"));
			userMission.setMission_action(jsonObject.optString("action"));
			userMission.setMission_add_integral(jsonObject.optString("add_integral"));
			userMission.setMission_limit_num(jsonObject.optString("limit_num"));
			userMission.setMission_pop(jsonObject.optInt("pop"));
			userMission.setSkip_info(jsonObject.optString("skip_info"));

			// Status, name and is_limit come from a nested object. When that object is absent,
			// complete_status stays 0 and complete_name and is_limit stay null.
			JSONObject complete_status = jsonObject.optJSONObject("complete_status");
			if (complete_status != null) {
				userMission.setComplete_status(complete_status.optInt("status"));
				userMission.setComplete_name(complete_status.optString("name"));
				userMission.setIs_limit(complete_status.optString("is_limit"));
			}

			JSONArray jsonArrayBonusInfo = jsonObject.optJSONArray("bonus_info");
			if (jsonArrayBonusInfo != null) {
				// A fresh list for each mission, so no two missions share one bonus list even
				// though the field holding it is reused.
				bonusInfos = new ArrayList<MyMemberInfo.BonusInfo>();
				for (int j = 0; j < jsonArrayBonusInfo.length(); j++) {
					JSONObject jObject = jsonArrayBonusInfo.getJSONObject(j);
					BonusInfo bonusInfo = new BonusInfo(jObject.optString("name"), jObject.optInt("status"), jObject.optInt("left_time"),
							jObject.optString("desc"));
					bonusInfos.add(bonusInfo);
				}
			}

			JSONObject jsonObjectParams = jsonObject.optJSONObject("params");

			// Must follow the bonus loop above. A mission without a bonus_info array gets null
			// here, not an empty list, so callers of getBonusInfo must check for null.
			userMission.setBonusInfo(jsonArrayBonusInfo != null ? bonusInfos : null);

			if (jsonObjectParams != null) {
				// Runs only when "params" is an object; otherwise the default empty map stays.
				userMission.setMission_params(StringUtil.toStringMap(jsonObjectParams));
			}

			userMissions.add(userMission);

		}

	}
}
