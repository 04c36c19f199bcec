/*
 * Watches an EditText and undoes any insert holding a character outside its allowed ranges,
 * showing a toast and putting back the text that was there before. beforeTextChanged saves the old
 * text, onTextChanged checks the inserted slice, and the static changed flag tells the watcher
 * that the next change is its own restore. Both pieces of state are static, so they are shared by
 * every field the filter is installed on.
 */
package com.solvino.koudailicai.util;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;

public class EmojiInputFilter {
	/**
	 * Text as it was just before the latest user edit, used as the restore value.
	 */
	private static String _str;
	private static boolean changed;
	private static int cursorPos;
	
	public static void install(Context context,EditText editText){
		Logger.log("====msg", "====== emoji 拦截器生效");
		
		if(editText != null){
			editText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Logger.log("====msg", "====== emoji--- onTextChanged:   s: "+s+"s.length()"+s.length()+"  cursorPos :"+cursorPos+",  count:"+ count);
					if (!changed) {
						if (before == 0 && count >= 2) {//表情符号的字符长度最小为2
							// start is where the inserted text begins.
							CharSequence input = s.subSequence(start, start + count);
							if (containsEmoji(input.toString())) {
								// Set before setText so the change that setText sets off is let
								// through: beforeTextChanged skips saving, and onTextChanged
								// clears the flag.
								changed = true;
								ToastUtil.show(context, "不支持输入Emoji表情符号");
								editText.setText(_str);
								Editable text = editText.getText();
	
								if (text instanceof Spannable) {
									Spannable spanText = (Spannable) text;
									// The cursor goes to the end of the restored text, not to
									// cursorPos.
									Selection.setSelection(spanText, text.length());
								}
							}
						}
					} else {
						changed = false;
					}
				}
	
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					if (!changed) {
						cursorPos = editText.getSelectionEnd();
						_str = s.toString();
					}
					
					Logger.log("====msg", "====== emoji--- beforeTextChanged:    cursorPos : "+ cursorPos);
				}
	
				@Override
				public void afterTextChanged(Editable s) {
					Logger.log("====msg", "====== emoji--- afterTextChanged");
				}
			});
		}
	}
	

	/**
	 * 检测是否有emoji字符
	 * 
	 * @param source
	 * @return 含有则返回true
	 */
	public static boolean containsEmoji(String source) {
		// Checks one UTF-16 char at a time, so each half of a surrogate pair is tested by itself.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isAllowedChar(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否在允许的范围内
	 * 
	 * @param codePoint
	 * @return
	 */
	private static boolean isAllowedChar(char codePoint) {
		// Surrogate chars, 0xD800 to 0xDFFF, fall outside every range, so any character needing a
		// surrogate pair, as most emoji do, is refused.
		return (codePoint == 0x0) ||   
			      (codePoint == 0x9) ||    
			      (codePoint == 0xA) ||   
			      (codePoint == 0xD) ||   
			      ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||   
			      ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||  
			      ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));   
	}
}
