/*
 * Holds one choice's display text and whether it is selected; ChoiceAdapter reads the flag to pick
 * each row's background.
 */
package com.solvino.koudailicai.smartmanager;

public class ChoiceItem {
	private String text;
	private boolean selected;

	public ChoiceItem() {
	}

	/**
	 * Items made from text alone start unselected.
	 */
	public ChoiceItem(String text) {
		this.text = text;
		this.selected = false;
	}

	public ChoiceItem(String text, boolean selected) {
		this.text = text;
		this.selected = selected;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
