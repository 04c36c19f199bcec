/*
 * Builds a SpannableString in which the first occurrence of anchor gets a ClickableSpan. The span
 * draws in the given colour with no underline, and a tap opens WebViewActivity with url in the
 * "url" extra. Until build() runs, the held spannable is null.
 */
package com.solvino.koudailicai.util;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.solvino.koudailicai.view.WebViewActivity;

/**
 * A text whose anchor part is coloured and, when a url is given, opens that page in the app's web
 * view. Call build() before getSpannable().
 */
public class TextLinkHelper {

	private final Context context;
	private final String text;
	private final String anchor;
	private final int color;
	private final String url;
	private SpannableString spannable;

	public TextLinkHelper(Context context, String text, String anchor, int color, String url) {
		this.context = context;
		this.text = text;
		this.anchor = anchor;
		this.color = color;
		this.url = url;
	}

	public TextLinkHelper build() {
		spannable = new SpannableString(text);
		// Only the first match is linked. An empty anchor, or one that does not occur in text,
		// leaves the whole text plain and unclickable.
		int start = StringUtil.isEmpty(anchor) ? -1 : text.indexOf(anchor);
		if (start >= 0) {
			spannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// With an empty url the anchor is still coloured, but a tap does nothing.
					if (!StringUtil.isEmpty(url)) {
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("url", url);
						StringUtil.startActivity(context, intent);
					}
				}

				@Override
				public void updateDrawState(TextPaint paint) {
					paint.setColor(color);
					paint.setUnderlineText(false);
				}
			}, start, start + anchor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return this;
	}

	public SpannableString getSpannable() {
		return spannable;
	}
}
