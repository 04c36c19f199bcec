/*
 * A titled group of TaskHallContentInfo items.
 */
package com.solvino.koudailicai.domain;

import java.util.ArrayList;
import java.util.List;

public class TaskHallTitleInfo {
	/**
	 * Created empty, so getChildItems never returns null; it hands out this live list, and callers
	 * add to it directly.
	 */
	private List<TaskHallContentInfo> childItems = new ArrayList<TaskHallContentInfo>();
	private String title;

	public List<TaskHallContentInfo> getChildItems() {
		return childItems;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
