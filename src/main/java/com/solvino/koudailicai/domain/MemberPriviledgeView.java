/*
 * Bundles one privilege section's GridView, its adapter and the list of MemberPriviledge items
 * that section shows.
 */
package com.solvino.koudailicai.domain;

import android.widget.GridView;

import com.solvino.koudailicai.adapter.MemberPriviledgeContentGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class MemberPriviledgeView {
	private GridView contentGridView;
	private MemberPriviledgeContentGridAdapter contentPriviAdapter;
	private List<MemberPriviledge> contentPriviledges;
	
	/**
	 * size only sets the ArrayList's initial capacity; the list still starts empty.
	 */
	public MemberPriviledgeView(int size) {
		contentPriviledges = new ArrayList<MemberPriviledge>(size);
	}
	
	public GridView getContentGridView() {
		return contentGridView;
	}
	public void setContentGridView(GridView contentGridView) {
		this.contentGridView = contentGridView;
	}
	public MemberPriviledgeContentGridAdapter getContentPriviAdapter() {
		return contentPriviAdapter;
	}
	public void setContentPriviAdapter(
			MemberPriviledgeContentGridAdapter contentPriviAdapter) {
		this.contentPriviAdapter = contentPriviAdapter;
	}
	/**
	 * Returns the list object this class holds, and there is no setter, so callers fill the
	 * section by adding to this list.
	 */
	public List<MemberPriviledge> getContentPriviledges() {
		return contentPriviledges;
	}
	
}
