/*
 * Builds the whole dialog view in code rather than from a layout: a vertical coloured panel
 * holding the title, the message and a white confirm bar. The text is supplied after construction
 * through setTitle and setMessage.
 */
package com.solvino.module.userhall.member.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "you have moved up a member level" dialog: the new level as its title, a message (the
 * privileges it unlocks) and a confirm button that goes to the OnLevelUpConfirmListener.
 */
public class LevelUpDialog extends Dialog {

	public interface OnLevelUpConfirmListener {
		void onConfirm(LevelUpDialog dialog);
	}

	private final TextView titleText;
	private final TextView messageText;
	private OnLevelUpConfirmListener onConfirmListener;

	public LevelUpDialog(Context context) {
		super(context);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added; dropping the system title leaves titleText as the only heading.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 20 dp converted to pixels: at density 3.0 this is 20 * 3 = 60, and the message and the
		// button each get half, 30, above and below.
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xffe84c3d);
		content.setPadding(padding, padding, padding, padding);
		titleText = new TextView(context);
		titleText.setTextSize(22);
		titleText.setTextColor(Color.WHITE);
		titleText.setGravity(Gravity.CENTER);
		messageText = new TextView(context);
		messageText.setTextColor(Color.WHITE);
		messageText.setGravity(Gravity.CENTER);
		messageText.setPadding(0, padding / 2, 0, padding / 2);
		TextView confirm = new TextView(context);
		confirm.setText("确定");
		confirm.setTextColor(0xffe84c3d);
		confirm.setBackgroundColor(Color.WHITE);
		confirm.setGravity(Gravity.CENTER);
		confirm.setPadding(0, padding / 2, 0, padding / 2);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a listener set, the dialog stays open until the listener closes it; without
				// one, the button simply dismisses it.
				if (onConfirmListener != null) {
					onConfirmListener.onConfirm(LevelUpDialog.this);
				} else {
					dismiss();
				}
			}
		});
		content.addView(titleText);
		content.addView(messageText);
		content.addView(confirm);
		setContentView(content);
	}

	/**
	 * Writes to titleText instead of the window title, which FEATURE_NO_TITLE hides, so text set
	 * through Dialog's own setTitle would not be seen.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public void setMessage(CharSequence message) {
		messageText.setText(message);
	}

	public void setOnConfirmListener(OnLevelUpConfirmListener listener) {
		onConfirmListener = listener;
	}
}
