package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for long descriptions: extra space between lines, and with setTextindent(true) every
 * paragraph starts indented by two full-width spaces.
 */
public class ReformatsTextView extends TextView {

	private boolean textIndent;

	public ReformatsTextView(Context context) {
		super(context);
	}

	public ReformatsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLineSpaceing(int spacing) {
		setLineSpacing(spacing, 1.0f);
	}

	public void setTextindent(boolean textIndent) {
		this.textIndent = textIndent;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (textIndent && text != null) {
			text = "\u3000\u3000" + text.toString().trim().replaceAll("\n\\s*", "\n\u3000\u3000");
		}
		super.setText(text, type);
	}
}
