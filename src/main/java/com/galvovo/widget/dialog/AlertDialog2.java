/*
 * Builds its view tree in code: a FrameLayout root that handles the back key, holding a white
 * rounded body with a title, a message and a button bar. The builder-style setters fill and reveal
 * parts of that tree and return the dialog for chaining. The alias methods all end in setMessage,
 * the button setters, showDialog or dismiss. Showing goes through showDialog, which consults
 * DialogManager. The popup hooks then install the root, take focus, keep DialogManager's list in
 * step and notify the listeners.
 */
package com.galvovo.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Centered alert popup with an optional title, a message and up to two buttons (cancel, confirm),
 * or a content layout of its own. Buttons stay hidden until set. A ConfirmClickListener leaves
 * closing to the listener; a plain View.OnClickListener closes the dialog first. Shown dialogs are
 * registered with DialogManager; a dialog made to wait is queued there while a dialog of higher
 * priority is shown.
 */
public class AlertDialog2 extends AnimatedPopup {

	/**
	 * Gets the dialog itself, so the listener decides whether and how to close it.
	 */
	public interface ConfirmClickListener {
		void onClick(AlertDialog2 dialog);
	}

	public interface OnDialogDismissListener {
		void onDialogDismiss(AlertDialog2 dialog);
	}

	public interface OnDialogShowListener {
		void onDialogShow(AlertDialog2 dialog);
	}

	private Context context;
	private FrameLayout rootView;
	private LinearLayout bodyView;
	private TextView titleText;
	private TextView messageText;
	private LinearLayout buttonLayout;
	private TextView cancelButton;
	private TextView confirmButton;

	/**
	 * Compared with DialogManager's highest priority in showDialog; wait chooses whether a lower
	 * priority dialog is queued instead of shown at once.
	 */
	private int priority = 0;
	private boolean wait = false;
	// false while DialogManager keeps the dialog hidden; a dismiss then only hides it
	private boolean visible = true;
	/**
	 * Read by the root's key handler; setDialogCancelable sets it together with closing on a tap
	 * outside.
	 */
	private boolean cancelableOnBack = true;
	private OnDialogDismissListener dismissListener;
	private OnDialogShowListener showListener;

	public AlertDialog2(Context context) {
		this(context, 0, 0);
	}

	/**
	 * A width of 0 gives 80% of the screen width; a height of 0 wraps the content.
	 */
	public AlertDialog2(Context context, int width, int height) {
		super(context);
		this.context = context;
		rootView = new FrameLayout(context) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// The back key is consumed on both down and up, so it never reaches views behind
				// the dialog. The dialog closes only on the up event, once per press, and only
				// when cancelable.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP && cancelableOnBack) {
						cancelDialog();
					}
					return true;
				}
				return super.dispatchKeyEvent(event);
			}
		};
		// Lets requestFocus in onShown give the root focus, so key events reach it.
		rootView.setFocusableInTouchMode(true);
		if (width == 0 && getDisplayMetrics() != null) {
			// Example: a 1080 px wide screen gives an 864 px wide body.
			width = (int) (getDisplayMetrics().widthPixels * 0.8);
		}
		bodyView = new LinearLayout(context);
		bodyView.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dp(8));
		bodyView.setBackground(background);
		rootView.addView(bodyView, new FrameLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
				height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));

		titleText = newText(18, Color.BLACK);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setPadding(dp(16), dp(16), dp(16), 0);
		titleText.setVisibility(View.GONE);
		bodyView.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		messageText = newText(15, Color.DKGRAY);
		messageText.setPadding(dp(16), dp(20), dp(16), dp(20));
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		messageParams.weight = 1;
		// With a fixed height the message fills the space between title and buttons; with a
		// wrapping height it just wraps its text.
		if (height <= 0) {
			messageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			messageParams.weight = 0;
		}
		bodyView.addView(messageText, messageParams);

		buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setVisibility(View.GONE);
		bodyView.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		// Both buttons start hidden inside the hidden bar. setButton reveals a button and the bar
		// together, and with equal weights a single visible button spans the whole bar.
		cancelButton = newButton("取消", Color.GRAY);
		confirmButton = newButton("确定", Color.rgb(0xff, 0x66, 0x00));
	}

	private int dp(float dp) {
		// Truncates toward zero; at density 2.75, dp(8) gives 22 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	private TextView newText(int sp, int color) {
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		text.setTextColor(color);
		text.setGravity(Gravity.CENTER);
		return text;
	}

	private TextView newButton(String label, int color) {
		TextView button = newText(16, color);
		button.setText(label);
		button.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		buttonLayout.addView(button, params);
		return button;
	}

	private void setButton(TextView button, String label, OnClickListener listener) {
		if (label != null && label.length() > 0) {
			button.setText(label);
		}
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
		buttonLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Does not close the dialog; the listener must call dismiss or one of its aliases itself.
	 */
	private OnClickListener wrap(final ConfirmClickListener listener) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(AlertDialog2.this);
				}
			}
		};
	}

	private OnClickListener wrapClosing(final OnClickListener listener) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog starts hiding and, when visible, leaves DialogManager's list before
				// the caller's listener runs.
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};
	}

	/**
	 * Replaces the title, message and buttons with the given layout.
	 */
	public void setContentLayout(int layoutId) {
		rootView.removeAllViews();
		// With bodyView null, setDialogBackground does nothing, and findView searches the inflated
		// layout.
		bodyView = null;
		LayoutInflater.from(context).inflate(layoutId, rootView, true);
	}

	public View findView(int id) {
		return rootView.findViewById(id);
	}

	public View findContentView(int id) {
		return findView(id);
	}

	public void setDialogBackground(int resId) {
		if (bodyView != null) {
			bodyView.setBackgroundResource(resId);
		}
	}

	public AlertDialog2 builder() {
		return this;
	}

	public AlertDialog2 setTitle(String title) {
		titleText.setText(title);
		titleText.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
		return this;
	}

	/**
	 * Shows the drawable above the title.
	 */
	public AlertDialog2 setIcon(int resId) {
		titleText.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
		// Makes the title row visible even when its text is empty, so the icon can show alone.
		titleText.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog2 setMessage(CharSequence message) {
		messageText.setText(message);
		return this;
	}

	public AlertDialog2 setMsg(String message) {
		return setMessage(message);
	}

	public AlertDialog2 setContentText(String message) {
		return setMessage(message);
	}

	/**
	 * An empty label keeps the default "确定".
	 */
	public AlertDialog2 setConfirmButton(String label, ConfirmClickListener listener) {
		setButton(confirmButton, label, wrap(listener));
		return this;
	}

	/**
	 * An empty label keeps the default "取消".
	 */
	public AlertDialog2 setCancelButton(String label, ConfirmClickListener listener) {
		setButton(cancelButton, label, wrap(listener));
		return this;
	}

	public AlertDialog2 setPositiveButton(String label, ConfirmClickListener listener) {
		return setConfirmButton(label, listener);
	}

	public AlertDialog2 setNegativeButton(String label, ConfirmClickListener listener) {
		return setCancelButton(label, listener);
	}

	public AlertDialog2 setPositiveButton(String label, OnClickListener listener) {
		setButton(confirmButton, label, wrapClosing(listener));
		return this;
	}

	public AlertDialog2 setNegativeButton(String label, OnClickListener listener) {
		setButton(cancelButton, label, wrapClosing(listener));
		return this;
	}

	public AlertDialog2 setPositiveBold() {
		confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
		return this;
	}

	/**
	 * A dialog that is not cancelable closes neither on the back key nor on a tap outside.
	 */
	public AlertDialog2 setCancelable(boolean cancelable) {
		setDialogCancelable(cancelable);
		return this;
	}

	public void setDialogCancelable(boolean cancelable) {
		cancelableOnBack = cancelable;
		setContainerEnabled(cancelable);
	}

	public void setCancelableOnBack(boolean cancelable) {
		cancelableOnBack = cancelable;
	}

	public void setCancelableOnTouchOutside(boolean cancelable) {
		setContainerEnabled(cancelable);
	}

	public void setOnDialogDismissListener(OnDialogDismissListener listener) {
		this.dismissListener = listener;
	}

	public void setOnDialogShowListener(OnDialogShowListener listener) {
		this.showListener = listener;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setWait(boolean wait) {
		this.wait = wait;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Called by DialogManager when a hidden dialog is closed for good.
	 */
	public void cancelHide() {
		visible = true;
	}

	/**
	 * Shows again a dialog that DialogManager had hidden.
	 */
	public void resume() {
		// Shows directly, skipping showDialog's queue check and without registering with
		// DialogManager again.
		show(null, LocationType.TYPE_LOCATION_ABSOLUTE);
	}

	/**
	 * A waiting dialog is queued while a dialog of higher priority is shown.
	 */
	public void showDialog() {
		DialogManager manager = DialogManager.getInstance();
		// Example: while a dialog of priority 5 is shown, a waiting dialog of priority 3 is
		// queued. One of priority 5 or more, or any dialog that does not wait, shows at once.
		if (wait && priority < manager.getMaxPriority()) {
			manager.addWaitDialog(this);
			return;
		}
		show(null, LocationType.TYPE_LOCATION_ABSOLUTE);
		// Registers only when the show actually started, so a show that did not take effect leaves
		// no entry behind.
		if (isShowing()) {
			manager.addShownDialog(this);
		}
	}

	public void show() {
		showDialog();
	}

	public boolean isShowing() {
		// A dialog still animating in already counts as showing.
		return getStatus() == Status.STATUS_SHOWN || getStatus() == Status.STATUS_SHOWING;
	}

	public void dismiss() {
		hide();
		// A dialog that DialogManager keeps hidden stays in the manager's list.
		if (visible) {
			DialogManager.getInstance().removeShownDialog(this);
		}
	}

	public void dismissDialog() {
		dismiss();
	}

	public void cancelDialog() {
		dismiss();
	}

	public void cancel() {
		dismiss();
	}

	public void close() {
		dismiss();
	}

	@Override
	public void onBeforeShow() {
		// Installs the root as content right before each show, including after setContentLayout
		// replaced its children.
		setContentView(rootView);
	}

	@Override
	public void onShowing() {
	}

	@Override
	public void onShown() {
		// Focus on the root routes the back key into its dispatchKeyEvent.
		rootView.requestFocus();
		if (showListener != null) {
			showListener.onDialogShow(this);
		}
	}

	@Override
	public void onHiding() {
		// A tap outside hides the dialog without dismiss(), so it leaves DialogManager here too.
		if (visible) {
			DialogManager.getInstance().removeShownDialog(this);
		}
	}

	@Override
	public void onHidden() {
		// A dialog only hidden by DialogManager reports no dismiss; a dialog closed for good
		// reports it after its hide has finished.
		if (visible && dismissListener != null) {
			dismissListener.onDialogDismiss(this);
		}
	}
}
