/*
 * Describes one task-hall entry: id, name, action, category, points added, completion status and
 * name, a limit flag, skip_info, an int pop, a string-to-string params map and a list of
 * MyMemberInfo.BonusInfo. Besides getters and setters, it overrides clone, which copies the object
 * shallowly. A clone therefore shares the same params map and bonusInfo list with the original.
 */
package com.solvino.koudailicai.domain;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskHallContentInfo implements Cloneable {
	/** id*/
	private String id;
	/** name*/
	private String name;
	/**
	 * Neither constructor sets this, so it is filled only through setSkip_info.
	 */
	private String skip_info;
	/** action*/
	private String action;
	/** category*/
	private String category;
	/** add_integral*/
	private String add_integral;
	/** pop*/
	private int pop;
	/** complete_status*/
	private String complete_status;
	/** complete_name*/
	private String complete_name;
	/** is_limit*/
	private String is_limit;
	/** params*/
	private HashMap<String ,String> params;
	/** bonusInfo*/
	private ArrayList<MyMemberInfo.BonusInfo> bonusInfo;
	
	/**
	 * Creates an empty params map but leaves bonusInfo null, so getBonusInfo returns null until
	 * setBonusInfo runs.
	 */
	public TaskHallContentInfo() {
		this.params =  new HashMap<String, String>();
	}

	/**
	 * Stores the passed params map as it is and creates a fresh empty bonusInfo list, the reverse
	 * of what the no-arg constructor does.
	 */
	public TaskHallContentInfo(String id, String name, String action,
			String category, String add_integral, int pop,
			String complete_status, String complete_name, String is_limit,HashMap<String ,String> params) {
		super();
		this.id = id;
		this.name = name;
		this.action = action;
		this.category = category;
		this.add_integral = add_integral;
		this.pop = pop;
		this.complete_status = complete_status;
		this.complete_name = complete_name;
		this.is_limit = is_limit;
		this.params = params;
		this.bonusInfo = new ArrayList<MyMemberInfo.BonusInfo>();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIs_limit() {
		return is_limit;
	}

	public void setIs_limit(String is_limit) {
		this.is_limit = is_limit;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAdd_integral() {
		return add_integral;
	}

	public void setAdd_integral(String add_integral) {
		this.add_integral = add_integral;
	}

	public int getPop() {
		return pop;
	}

	public void setPop(int pop) {
		this.pop = pop;
	}

	public String getComplete_status() {
		return complete_status;
	}

	public void setComplete_status(String complete_status) {
		this.complete_status = complete_status;
	}

	public String getComplete_name() {
		return complete_name;
	}

	public void setComplete_name(String complete_name) {
		this.complete_name = complete_name;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}
	
	/**
	 * Delegates to Object.clone, which works because the class implements Cloneable. Changes to
	 * the contents of the clone's params or bonusInfo also show up in the original. The method
	 * stays protected, so only code in this package or in subclasses can call it.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
		
	}

	public ArrayList<MyMemberInfo.BonusInfo> getBonusInfo() {
		return bonusInfo;
	}

	public void setBonusInfo(ArrayList<MyMemberInfo.BonusInfo> bonusInfo) {
		this.bonusInfo = bonusInfo;
	}

	public String getSkip_info() {
		return skip_info;
	}

	public void setSkip_info(String skip_info) {
		this.skip_info = skip_info;
	}
}
