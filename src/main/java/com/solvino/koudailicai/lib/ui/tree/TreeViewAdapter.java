/*
 * Feeds a two-level expandable list from a list of TreeNode entries: each entry's parent object
 * becomes a group row, and its childs list becomes the rows under it. Row text comes from
 * toString. Group and child views are built anew on every call rather than reused from
 * convertView. Their heights and left paddings are scaled from the screen size kept in the
 * application preferences, measured against a 1920x1080 reference. The list is held by reference,
 * so UpdateTreeNode and RemoveAll change what the adapter shows without notifying the list view
 * themselves.
 */
package com.solvino.koudailicai.lib.ui.tree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends BaseExpandableListAdapter {

	/**
	 * Read once when the class is loaded. Both preferences must hold integer strings by then,
	 * because Integer.parseInt throws on anything else and the class would then fail to
	 * initialise.
	 */
	private static int screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
	private static int screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
	Context parentContext;

	/**
	 * Row height in pixels on a 1920-pixel-tall screen. Rows are scaled as screenHeight *
	 * ItemHeight / 1920, so a 1280-pixel screen gives 1280 * 120 / 1920 = 80.
	 */
	public final static int ItemHeight = 120;
	public final static int PaddingLeft = 30;

	private int myPaddingLeft = 10;
	private Activity activity = null;
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();

	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	public void UpdateTreeNode(List<TreeNode> nodes) {
		// Keeps the caller's list itself, not a copy, so later changes the caller makes to it, and
		// RemoveAll, act on the same list.
		treeNodes = nodes;
	}

	public void RemoveAll() {
		treeNodes.clear();
	}

	public TreeViewAdapter(Context context, Activity _activity, int _myPaddingLeft) {
		parentContext = context;
		activity = _activity;
		myPaddingLeft = _myPaddingLeft;
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only the index within the group, so they repeat across groups;
		// hasStableIds returns false to match.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	/**
	 * Shared builder for child rows: full width, a height scaled the same way as group rows, and
	 * text centred vertically.
	 */
	public static TextView getTextView(Context context) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, screenHeight * ItemHeight / 1920);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		return textView;
	}

	/**
	 * 获得每一个子item的显示view
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView textView = getTextView(parentContext);
		textView.setText(getChild(groupPosition, childPosition).toString());
		// Indents children by 150 of 1080 width units, e.g. 100 pixels on a 720-pixel-wide screen,
		// so they sit to the right of the group arrow.
		textView.setPadding(screenWidth * 150 / 1080, 0, 0, 0);
		//设置子菜单背景
		textView.setBackgroundColor(Color.rgb(255, 255, 255));
		textView.setTextSize(14);
		textView.setTextColor(Color.BLACK);
		textView.setBackgroundResource(R.drawable.global_click_selector);
		return textView;
	}

	/**
	 * 获得父item的view
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, screenHeight * ItemHeight / 1920 );

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// -1 is RelativeLayout.TRUE, so the arrow and title block is pinned to the left edge of
		// the row.
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

		RelativeLayout layout = new RelativeLayout(activity);
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setLayoutParams(rlp);

		ImageView image = new ImageView(activity);

		// The arrow picture follows the expanded state passed in by the list, so it flips each
		// time the group is opened or closed.
		if (isExpanded == false) {
			image.setImageResource(R.drawable.mm_submenu_normal);
		} else {
			image.setImageResource(R.drawable.mm_submenu_down_normal);
		}

		image.setPadding(screenWidth * 20 / 1080, 0, 0, 0);

		TextView textView = new TextView(activity);
		textView.setLayoutParams(lp);
		textView.setText(getGroup(groupPosition).toString());

		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(screenWidth * 20 / 1080, 0, 0, 0);
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);

		linearLayout.addView(image);
		linearLayout.addView(textView);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(linearLayout);
		layout.setBackgroundResource(R.drawable.global_click_selector);
		return layout;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Group row text comes from the entry's parent object; getChild reads the same entry's
		// childs list.
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	/**
	 * One group with its children. childs starts empty, so a node given only a parent shows as a
	 * group with no rows under it.
	 */
	public static class TreeNode {
		// 分类属性
		public Object parent;
		// 类别明细
		public List<Object> childs = new ArrayList<Object>();
	}
}
