/*
 * Holds one grid cell's bounds, its number and its DotView. PathView uses it to hit-test touches
 * and to find the centres that its lines join.
 */
package com.solvino.koudailicai.view.selfcenter.Gesture;

/**
 * 九宫格中的一个圆: 位置、编号(1-9)和显示它的 DotView
 */
public class DotNode {

	private int left;
	private int right;
	private int top;
	private int bottom;
	private DotView dotView;
	private int num;

	public DotNode(int left, int right, int top, int bottom, DotView dotView, int num) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		this.dotView = dotView;
		this.num = num;
	}

	public int getCenterX() {
		return (left + right) / 2;
	}

	public int getCenterY() {
		return (top + bottom) / 2;
	}

	/** 点是否落在这个圆所在的格子里 */
	public boolean contains(float x, float y) {
		// Left and top edges are inside, while right and bottom edges are outside, so a point on a
		// shared edge belongs to one cell only.
		return x >= left && x < right && y >= top && y < bottom;
	}

	public int getRadius() {
		// Half the cell width, rounded down by integer division. For example, left 0 and right 101
		// gives 50.
		return (right - left) / 2;
	}

	public DotView getDotView() {
		return dotView;
	}

	public int getNum() {
		return num;
	}

	@Override
	public String toString() {
		return "DotNode [left=" + left + ", right=" + right + ", top=" + top + ", bottom=" + bottom + ", num=" + num + "]";
	}
}
