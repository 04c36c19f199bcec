/*
 * Installs a TextWatcher on an EditText that regroups its text into blocks of four separated by
 * spaces whenever the length changes and exceeds three characters. beforeTextChanged records the
 * old length and space count and empties a shared buffer. onTextChanged copies the new text into
 * that buffer and decides whether to format. afterTextChanged strips and reinserts spaces, writes
 * the text back, and moves the cursor past any added spaces.
 */
package com.solvino.koudailicai.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.galvovo.codec.Logger;

public class CardNumberFormatter {
	
	public static void installFormatter(EditText editText) {
		if (editText == null) {
			return;
		}
		
		editText.addTextChangedListener(new TextWatcher() {
			
			private char[] chars;
			
			int prevLength = 0;
			int curLength = 0;
			boolean needFormat = false;
			int selection = 0;
			
			private StringBuffer sb = new StringBuffer();
			
			int spaceCount = 0;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Logger.log("====msg_tool", "====tool 方法的 listener");
				curLength = s.length();
				sb.append(s.toString());

				// The else branch also clears a pending flag. setText in afterTextChanged fires
				// this watcher again while needFormat is true, so that nested pass sets it false
				// and does not format a second time.
				if (curLength != prevLength && curLength > 3 && !needFormat) {
					needFormat = true;
				} else {
					needFormat = false;
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				prevLength = s.length();
				
				if (sb.length() > 0) {
					sb.delete(0, sb.length());
				}
				
				spaceCount = 0;
				for (int i = 0; i < s.length(); i ++) {
					if (s.charAt(i) == ' ') {
						spaceCount ++;
					}
				}
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if (needFormat) {
					selection = editText.getSelectionEnd();
					
					for (int i = 0; i < sb.length(); i ++) {
						if (sb.charAt(i) == ' ') {
							sb.deleteCharAt(i);
							i --;
						}
					}
					
					// group the digits in blocks of four separated by spaces
					int newSpaceCount = 0;
					for (int i = 0; i < sb.length(); i ++) {
						
						// Indices are tested against the growing buffer, so each insert shifts
						// what follows: "123456789" becomes "1234 5678 9". Only four spaces can be
						// added, so digits after the sixteenth stay in one block.
						if (i == 4 || i == 9 || i == 14 || i == 19) {
							sb.insert(i, ' ');
							newSpaceCount ++;
						}
						
					}
					
					if (newSpaceCount > spaceCount) {
						selection = selection + (newSpaceCount - spaceCount);
					}
					
					chars = new char[sb.length()];
					
					sb.getChars(0, sb.length(), chars, 0);
					String str = sb.toString();
					
					if (selection > str.length()) {
						selection = str.length();
					} else if (selection < 0) {
						selection = 0;
					}
					
					editText.setText(str);
					Editable editable = editText.getText();
					try {
						Selection.setSelection(editable, selection);
					} catch (IndexOutOfBoundsException e) {
						Selection.setSelection(editable, editText.getText().length());
					}
					
					needFormat = false;
				}
				
			}
		});
		
	}
	
}
