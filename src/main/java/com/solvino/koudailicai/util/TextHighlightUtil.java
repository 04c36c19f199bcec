package com.solvino.koudailicai.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Marks the searched words in search results.
 */
public class TextHighlightUtil {

	/** The text with every occurrence of keyword (ignoring case) in the app's red. */
	public static CharSequence highlight(String text, String keyword) {
		SpannableString result = new SpannableString(text);
		if (StringUtil.isEmpty(keyword)) {
			return result;
		}
		String lower = text.toLowerCase();
		String key = keyword.toLowerCase();
		for (int start = lower.indexOf(key); start >= 0; start = lower.indexOf(key, start + key.length())) {
			result.setSpan(new ForegroundColorSpan(0xfff03232), start, start + key.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return result;
	}
}
