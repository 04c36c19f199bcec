package com.solvino.koudailicai.lib.ui;

/**
 * The left and right edges of a tab inside its scrolling tab bar, kept so the bar can scroll a
 * tab into view.
 */
public class ViewLeftRight {

	private final int left;
	private final int right;

	public ViewLeftRight(int left, int right) {
		this.left = left;
		this.right = right;
	}

	public int getLeft() {
		return left;
	}
}
