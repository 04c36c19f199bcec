/*
 * Builds a 4 by 3 grid of TextView keys into the given container. One shared click handler edits
 * the related EditText at its cursor or selection, then notifies the KeyboardNumberClickListener.
 * The keyboardShow flag is the shared state. showKeyboard and hideKeyboard flip it before they
 * animate, and the slide's end and the posted overlap check read it later, so whichever call came
 * last decides the outcome. The keyboard starts hidden.
 */
package com.solvino.koudailicai.lib.ui.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's own number keyboard, laid out in the given container (1-9, an extra key, 0, delete).
 * Keys typed go into the related EditText, if any, and to the click listener. The extra key is
 * blank for NUMBER, "." for DECIMAL and "X" for ID_CARD.
 */
public class KeyboardNumberUtil {

	public enum CUSTOMER_KEYBOARD_TYPE {
		NUMBER, DECIMAL, ID_CARD
	}

	public interface KeyboardNumberClickListener {
		void click(String key);

		void clickDelete();

		/** After the keyboard has slid in or out. */
		void onAnimationEnd();

		/** The keyboard covers the related field by offset pixels. */
		void handleHideEt(EditText et, int offset);

		/** After the keyboard has been hidden. */
		void postHideEt();
	}

	/**
	 * The delete key is recognized by its label, so this text must stay distinct from every other
	 * key label.
	 */
	private static final String DELETE = "删除";

	private final View keyboardView;
	private CUSTOMER_KEYBOARD_TYPE type;
	private EditText relatedEt;
	private TextView extraKey;
	private KeyboardNumberClickListener mKeyboardClickListenr;
	private boolean keyboardShow;

	public KeyboardNumberUtil(Context context, View keyboardView, CUSTOMER_KEYBOARD_TYPE type, EditText relatedEt) {
		this.keyboardView = keyboardView;
		this.relatedEt = relatedEt;
		// The given view must be a ViewGroup or the cast fails; the rows are added after any
		// children it already holds.
		ViewGroup container = (ViewGroup) keyboardView;
		if (container instanceof LinearLayout) {
			((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
		}
		container.setBackgroundColor(0xffdddddd);
		// Read row by row: index 9 is the extra key, relabelled by setNumberType, and index 11 is
		// delete.
		String[] keys = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE };
		// 50 dp in pixels, e.g. 100 px at density 2.
		int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
		for (int row = 0; row < 4; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 3; col++) {
				TextView key = new TextView(context);
				key.setText(keys[row * 3 + col]);
				key.setGravity(Gravity.CENTER);
				key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				key.setTextColor(Color.BLACK);
				key.setBackgroundColor(Color.WHITE);
				key.setOnClickListener(keyListener);
				// Zero width with weight 1 splits each row into three equal keys; the 1 px margins
				// let the grey background show as grid lines.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, keyHeight, 1.0f);
				lp.setMargins(1, 1, 1, 0);
				line.addView(key, lp);
				if (row * 3 + col == 9) {
					extraKey = key;
				}
			}
			container.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Must come after the loop, because it writes to extraKey.
		setNumberType(type);
		keyboardView.setVisibility(View.GONE);
	}

	private View.OnClickListener keyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String key = ((TextView) v).getText().toString();
			// Delete removes the selection if there is one, else the character before the cursor;
			// the listener is told even when there is no related field.
			if (DELETE.equals(key)) {
				if (relatedEt != null) {
					// A negative selection means there is no cursor, so the end of the text is
					// used; e.g. "123" with no cursor gives start = end = 3 and deletes "3".
					int end = relatedEt.getSelectionEnd() < 0 ? relatedEt.length() : relatedEt.getSelectionEnd();
					int start = relatedEt.getSelectionStart() < 0 ? end : relatedEt.getSelectionStart();
					if (start != end) {
						// min and max also cover a selection made backwards.
						relatedEt.getText().delete(Math.min(start, end), Math.max(start, end));
					} else if (end > 0) {
						relatedEt.getText().delete(end - 1, end);
					}
				}
				if (mKeyboardClickListenr != null) {
					mKeyboardClickListenr.clickDelete();
				}
				return;
			}
			// The blank extra key of the NUMBER type does nothing.
			if (key.length() == 0) {
				return;
			}
			if (relatedEt != null) {
				Editable text = relatedEt.getText();
				// A decimal amount holds one point at most.
				if (!(".".equals(key) && text.toString().contains("."))) {
					// Inserts at the cursor, or at the end when there is none; selected text is
					// not replaced.
					int at = relatedEt.getSelectionStart() < 0 ? text.length() : relatedEt.getSelectionStart();
					text.insert(at, key);
				}
			}
			// The listener still gets the key when a second point was refused.
			if (mKeyboardClickListenr != null) {
				mKeyboardClickListenr.click(key);
			}
		}
	};

	public void setNumberType(CUSTOMER_KEYBOARD_TYPE type) {
		this.type = type;
		extraKey.setText(type == CUSTOMER_KEYBOARD_TYPE.DECIMAL ? "." : type == CUSTOMER_KEYBOARD_TYPE.ID_CARD ? "X" : "");
	}

	public void setRelatedEt(EditText relatedEt) {
		this.relatedEt = relatedEt;
	}

	public void setmKeyboardClickListenr(KeyboardNumberClickListener listener) {
		mKeyboardClickListenr = listener;
	}

	public boolean isKeyboardShow() {
		return keyboardShow;
	}

	public int getKeyboardHeight() {
		// The laid-out height is used once there is one; before the first layout the rows are
		// measured, e.g. four rows of 100 px keys with a 1 px top margin give 404.
		if (keyboardView.getHeight() > 0) {
			return keyboardView.getHeight();
		}
		keyboardView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return keyboardView.getMeasuredHeight();
	}

	public void showKeyboard() {
		// Repeated calls do nothing while the keyboard is shown, so neither the slide nor the
		// overlap check runs twice.
		if (keyboardShow) {
			return;
		}
		keyboardShow = true;
		keyboardView.setVisibility(View.VISIBLE);
		// Starts one full own height below its place and slides up into it.
		slide(1.0f, 0.0f);
		// Once laid out, tell the screen how far the keyboard covers its field.
		keyboardView.post(new Runnable() {
			@Override
			public void run() {
				// The keyboard may have been hidden, or the field or listener cleared, before this
				// runs.
				if (!keyboardShow || relatedEt == null || mKeyboardClickListenr == null) {
					return;
				}
				int[] et = new int[2];
				relatedEt.getLocationInWindow(et);
				// Takes the keyboard as sitting at the bottom of the window; e.g. a 1920 px root
				// and a 404 px keyboard put its top at 1516.
				int keyboardTop = keyboardView.getRootView().getHeight() - getKeyboardHeight();
				// A field ending at 1600 gives 84, so the listener is asked to lift it by 84 px;
				// zero or less means the field is already clear.
				int offset = et[1] + relatedEt.getHeight() - keyboardTop;
				if (offset > 0) {
					mKeyboardClickListenr.handleHideEt(relatedEt, offset);
				}
			}
		});
	}

	public void hideKeyboard() {
		hideKeyboard(true);
	}

	/** Hides the keyboard, sliding it out when withAnim is true. */
	public void hideKeyboard(boolean withAnim) {
		if (!keyboardShow) {
			return;
		}
		// Cleared before the slide starts, so the slide's end sets the view GONE.
		keyboardShow = false;
		if (withAnim) {
			slide(0.0f, 1.0f);
		} else {
			// Drops any running slide and hides the view at once.
			keyboardView.clearAnimation();
			keyboardView.setVisibility(View.GONE);
		}
		// Called right away, before any slide-out has ended.
		if (mKeyboardClickListenr != null) {
			mKeyboardClickListenr.postHideEt();
		}
	}

	private void slide(float fromY, float toY) {
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		slide.setDuration(200);
		slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Read when the slide ends, not when it starts, so a show or hide made during the
				// slide decides what stays visible.
				if (!keyboardShow) {
					keyboardView.setVisibility(View.GONE);
				}
				if (mKeyboardClickListenr != null) {
					mKeyboardClickListenr.onAnimationEnd();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		keyboardView.startAnimation(slide);
	}
}
