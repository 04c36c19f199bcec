/*
 * A FrameLayout inflates a picker layout into itself and forwards all data, selection, cycling and
 * listener calls to an OptionsPickerHelper built around it. The one-, two- and three-level
 * variants differ only in which lists or indices they pass through.
 */
package com.solvino.koudailicai.view.loan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.solvino.koudailicai.R;

import java.util.List;

public class CharacterPickerView  extends FrameLayout{

	private OptionsPickerHelper wheel;
	
	public CharacterPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public CharacterPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public CharacterPickerView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Inflation runs before the helper is created, so the helper receives this view with the
	 * layout's children already attached.
	 */
	private void init(Context context) {
		View.inflate(context, R.layout.activity_loan_picker_items, this);
		wheel = new OptionsPickerHelper(this);
	}

	public void setPicker(List<String> list) {
		// Levels that are not supplied are passed as null, so a single list gives a one-level
		// picker.
		wheel.setData(list, null, null);
	}

	public void setOptions(List<String> options1Items, List<List<String>> options2Items) {
		wheel.setData(options1Items, options2Items, null);
	}

	public void setOptions(List<String> options1Items, List<List<String>> options2Items, List<List<List<String>>> options3items) {
		wheel.setData(options1Items, options2Items, options3items);
	}
	public void setSelectOptions(int option1) {
		// The second and third positions are not given here and are sent as 0.
		wheel.setCurrentItems(option1, 0, 0);
	}
	public void setSelectOptions(int option1, int option2) {
		wheel.setCurrentItems(option1, option2, 0);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		wheel.setCurrentItems(option1, option2, option3);
	}


	public void setCyclic(boolean cyclic) {
		wheel.setCyclic(cyclic);
	}

	/**
	 * Makes the same call as the three-argument setSelectOptions.
	 */
	public void setSelectOptionsAnimated(int option1, int option2, int option3) {
		wheel.setCurrentItems(option1, option2, option3);
	}

	public int[] getCurrentItems() {
		return wheel.getCurrentItems();
	}

	public void setOnOptionChangedListener(OnOptionChangedListener listener) {
		wheel.setListener(listener);
	}
	
	/**
	 * Receives the picker itself together with all three positions, so one listener can serve
	 * several pickers.
	 */
	public interface OnOptionChangedListener {
		void onOptionChanged(CharacterPickerView picker, int position1, int position2, int position3);
	}
}
