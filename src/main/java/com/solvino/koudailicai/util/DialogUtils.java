/*
 * Shows toasts, loading spinners, confirm dialogs, list pickers and pop-up screens for the app's
 * activities through static methods that share no state except one cached Toast. Most confirm
 * dialogs end in buildDialog, which puts dialog_confirm into the window and wires two buttons, a
 * close icon, an optional title row and the message; the many public methods differ only in which
 * texts, listeners and flags they pass it. Most builders first check isContextAlive and cancel the
 * shared toast. They then show the dialog, and only after that do they set the window content and
 * size views as fractions of the screenWidth preference. Every read of that preference goes
 * through Integer.parseInt, so it must hold a decimal integer.
 */
package com.solvino.koudailicai.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.VoucherListAdapter;
import com.solvino.koudailicai.domain.Voucher;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.AddBankCardActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.ConfirmIdentityActivity;
import com.solvino.koudailicai.view.selfcenter.password.SetTradPwdActivity;
import com.galvovo.codec.ToastUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Used only through its static methods; it keeps no instance state, and the one static field is
 * the cached toast.
 */
public class DialogUtils {

	/**
	 * Created lazily from the application context and reused by every showToastAt call;
	 * cancelToast cancels it. Toasts made through ToastUtil are not kept here, so cancelToast does
	 * not reach them.
	 */
	private static Toast toast;

	/**
	 * 用户界面提示框
	 */
	public static void showLongToast(Context context, String text) {
		// A null or empty text becomes the network-error message, so an absent server message
		// still shows something. The two int arguments go to ToastUtil unchanged; the short and
		// brief variants pass a pair that differs from this one only in its first value.
		text = StringUtil.isEmpty(text) ? "网络出错，请稍后再试" : text;
		ToastUtil.makeText(context, text, 2, 1).show();
	}

	/**
	 * 用户界面提示框
	 */
	public static void showShortToast(Context context, String text) {
		text = StringUtil.isEmpty(text) ? "网络出错，请稍后再试" : text;
		// Makes exactly the same ToastUtil call as showBriefToast, with the same fallback text.
		ToastUtil.makeText(context, text, 1, 1).show();
	}

	/**
	 * 用户界面提示框
	 */
	public static void showBriefToast(Context context, String text) {
		text = StringUtil.isEmpty(text) ? "网络出错，请稍后再试" : text;
		ToastUtil.makeText(context, text, 1, 1).show();
	}

	/**
	 * Short-duration form of showToastAt; x and y are offsets from the position that gravity
	 * picks, as Toast.setGravity takes them.
	 */
	public static void showToast(String text, int gravity, int x, int y) {
		showToastAt(text, gravity, x, y, Toast.LENGTH_SHORT);
	}

	/**
	 * Inflates R.layout.toast again on each call but shows it through the one cached Toast, so a
	 * second call replaces the view, duration and position of a toast that is still showing. Only
	 * the application context is used, so no Activity is needed.
	 */
	public static void showToastAt(String text, int gravity, int x, int y,
			int duration) {
		text = StringUtil.isEmpty(text) ? "网络出错，请稍后再试" : text;
		if (toast == null) {
			toast = new Toast(KDLCApplication.instance);
		}
		LayoutInflater inflater = LayoutInflater.from(KDLCApplication.instance);
		View layout = inflater.inflate(R.layout.toast, null);
		TextView messageView = (TextView) layout.findViewById(R.id.message);
		// Caps the message width at 70% of the stored screen width. For screenWidth 1080 that is
		// (int)756.0 = 756 pixels. parseInt throws NumberFormatException when the stored value is
		// not a decimal integer.
		int width = Integer.parseInt(KDLCApplication.instance
				.getPreference("screenWidth"));
		messageView.setMaxWidth((int) (width * 0.7));
		messageView.setText(text);
		toast.setView(layout);
		toast.setDuration(duration);
		toast.setGravity(gravity, x, y);
		toast.show();

	}

	/**
	 * Cancels what the cached toast shows but keeps the object, so the next showToastAt reuses it;
	 * before the first showToastAt it does nothing.
	 */
	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * 默认的加载等待界面 不可取消
	 */
	public static AlertDialog showDefaultLoadingDialog(Context context) {

		// The caller must keep the returned dialog to dismiss it, because back does not close it;
		// it gets null when the context is no longer alive.
		return DialogUtils.showLoadingDialog(context, "正在加载...");
	}

	/**
	 * Returns null without showing anything when isContextAlive rejects the context, so callers
	 * must check before dismissing. Otherwise the dialog is already showing when it is returned.
	 */
	public static AlertDialog showLoadingDialog(Context context, String message) {
		if (!isContextAlive(context)) {
			return null;
		}
		// A null or empty message falls back to the default loading text.
		message = StringUtil.isEmpty(message) ? "正在加载..." : message;
		cancelToast();
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		// show() has to come before setContentView: AlertDialog installs its own layout when it is
		// first shown, and that would replace any content set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		// The box is 25% high and 46.8% wide of the stored screen width: 270 by (int)505.44 = 505
		// for 1080. The cast below holds only while dialog_view's parent is a FrameLayout; any
		// other parent throws ClassCastException.
		int width = Integer.parseInt(KDLCApplication.instance
				.getPreference("screenWidth"));
		TextView title = (TextView) window.findViewById(R.id.contentView);
		LinearLayout layout = (LinearLayout) window.findViewById(R.id.dialog_view);
		FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) layout
				.getLayoutParams();
		layoutParams.height = (int) (width * 0.25);
		layoutParams.width = (int) (width * 0.468);
		layout.setLayoutParams(layoutParams);

		title.setText(message);
		return dialog;
	}
	
	/**
	 * Same steps as showLoadingDialog, except that cancelable decides whether back closes the
	 * spinner. The flag is set before show, as it is there.
	 */
	public static AlertDialog showCancelableLoadingDialog(Context context, String message, boolean cancelable) {
		if (!isContextAlive(context)) {
			return null;
		}
		message = StringUtil.isEmpty(message) ? "正在加载..." : message;
		cancelToast();
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(cancelable);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		int width = Integer.parseInt(KDLCApplication.instance
				.getPreference("screenWidth"));
		TextView title = (TextView) window.findViewById(R.id.contentView);
		LinearLayout layout = (LinearLayout) window.findViewById(R.id.dialog_view);
		FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) layout
				.getLayoutParams();
		layoutParams.height = (int) (width * 0.25);
		layoutParams.width = (int) (width * 0.468);
		layout.setLayoutParams(layoutParams);

		title.setText(message);
		return dialog;
	}


	/**
	 * buttonText labels the lone right button, which runs listener. The left button is hidden,
	 * and back closes the dialog.
	 */
	public static AlertDialog showTwoButtonDialog(Activity context,
			String title, String message, String buttonText,
			View.OnClickListener listener, int gravity) {
		// A non-empty title shows the title row. A negative gravity, such as -1, lets buildDialog
		// choose the alignment from the message's line count.
		return buildDialog(context, title, message, null, buttonText, null, listener,
				null, false, true, true, true, gravity);
	}

	/** 显示两个按钮的应答框 */
	public static AlertDialog showDualButtonDialog(Activity context, String title,
			String message, String leftText, String rightText,
			View.OnClickListener leftListener, View.OnClickListener rightListener, int gravity) {

		// leftText labels the left button (runs leftListener) and rightText the right (runs
		// rightListener). Back does not close it.
		return buildDialog(context, title, message, leftText, rightText, leftListener, rightListener,
				null, false, false, false, true, gravity);
	}
	
	/**
	 * The message gets one visible "确定" button that only cancels the dialog. There is no title,
	 * the left button is hidden and back closes it.
	 */
	public static AlertDialog showMessageDialog(Activity context, String message) {
		return buildDialog(context, null, message, null, null, null, null, null, false, true, true, true, -1);
	}

        /**
         * With no listener the button only cancels the dialog, and an empty buttonText falls back
         * to "确定".
         */
        public static AlertDialog showTitledMessageDialog(Activity context, String message, String buttonText) {
                // message becomes the body and buttonText the right button's text. There is no title
                // row.
                return buildDialog(context, null, message, null, buttonText, null, null, null, false, true, true, true, -1);
        }

        /**
         * An empty message still becomes the network-error text. Because a listener is given,
         * clicking "确定" leaves the dialog open unless actionListener closes it.
         */
        public static AlertDialog showActionDialog(Activity context, String message, View.OnClickListener actionListener) {
                // message becomes the body. actionListener runs from the lone right button.
                return buildDialog(context, null, message, null, null, null, actionListener, null, false, true, true, true, -1);
        }

        /**
         * Takes any Context, and isContextAlive lets every non-Activity context through, so an
         * application context reaches buildDialog here.
         */
        public static AlertDialog showSimpleDialog(Context context, String message) {
                return buildDialog(context, null, message, null, null, null, null, null, false, true, true, true, -1);
        }
	
	
	/**
	 * 会话过期的弹出框
	 */
	public static AlertDialog showSessionExpiredDialog(final BaseActivity context) {
		// The button opens LoginAlreadyActivity and calls onExitRequested. It neither dismisses
		// the dialog nor finishes the activity itself, and back cannot close it.
		return showLoginExpiredDialog(context, "您当前的登录状态已经失效，请重新登录");
	}

	/**
	 * 退出应用程序的弹出框
	 */
	public static AlertDialog showExitDialog(final BaseActivity context,
			String message) {
		if (!isContextAlive(context)) {
			return null;
		}
		cancelToast();
		message = StringUtil.isEmpty(message) ? "网络出错，请稍后再试" : message;
		// The hidden left button carries no listener. Both the "确定" button and the close icon call
		// onExitRequested and then finish the activity, and back cannot close the dialog because
		// cancelable is false.
		return showTripleActionDialog(context, message, "", "确定", null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (context instanceof BaseActivity) {
							context.onExitRequested();
						}
						context.finish();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (context instanceof BaseActivity) {
							context.onExitRequested();
						}
						context.finish();
					}
				}, false);
	}
	
	/**
	 * 退出应用程序的弹出框
	 */
	public static AlertDialog showExitDialogWithGravity(final BaseActivity context, String message, int gravity) {
		if (!isContextAlive(context)) {
			return null;
		}
		cancelToast();
		message = StringUtil.isEmpty(message) ? "网络出错，请稍后再试" : message;
		// Goes through showGravityDialog, so only "确定" exits the activity. Back and the close icon
		// just close the dialog, since it is cancelable and the close icon keeps its default
		// dismiss.
		return showGravityDialog(context,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (context instanceof BaseActivity) {
							context.onExitRequested();
						}
						context.finish();
					}
				}, message, gravity);
	}


        /**
         * Gravity -1 makes buildDialog left-align the message once it wraps to two or more lines.
         */
        public static AlertDialog showListenerDialog(Context context,
                        View.OnClickListener listener, String message) {
                return showGravityDialog(context, listener, message, -1);
        }

        /**
         * The listener is passed in buildDialog's cancel-listener slot. With the left button
         * first, that slot lands on the visible right "确定" button, while the left one is hidden.
         */
        public static AlertDialog showGravityDialog(Context context,
                        View.OnClickListener listener, String message, int gravity) {
                return buildDialog(context, null, message, null, null, null, listener, null,
                                false, true, true, true, gravity);
        }

        /**
         * Passes cancelable true. No title reaches buildDialog, so the title row stays hidden.
         */
        public static AlertDialog showDialogWithTitle(Context context, View.OnClickListener listener,
                        String message, String buttonText, int gravity) {
                return showOptionalDialog(context, listener, message, buttonText, gravity, true);
        }

        /**
         * A given listener does not close the dialog by itself; without one the button only
         * cancels it.
         */
        public static AlertDialog showOptionalDialog(Context context,
                        View.OnClickListener listener, String message, String buttonText, int gravity,
                        boolean cancelable) {
                // message becomes the body and buttonText the right button's text. cancelable affects
                // only the back key.
                return buildDialog(context, null, message, null, buttonText, null, listener, null, false, true,
                                cancelable, true, gravity);
        }

        /**
         * With gravity -1, the listener's "确定" button sits on the right when leftButtonFirst is
         * true and on the left when it is false.
         */
        public static AlertDialog showFlaggedDialog(Context context, boolean leftButtonFirst,
                        View.OnClickListener listener, String message) {
                return showCancelableDialog(context, leftButtonFirst, listener, message, -1);
        }

	/**
	 * one leftButton Text And one rightButton Text
	 */
	public static AlertDialog showTwoLabelDialog(Context context,
			boolean leftButtonFirst, View.OnClickListener listener, String message,
			String rightText, String leftText) {
		// Note the argument order: rightText comes before leftText and is passed on unchanged.
		// rightText labels the button that runs listener, and leftText the one that only cancels.
		return showLabeledDialog(context, leftButtonFirst, listener, message, -1, rightText,
				leftText);
	}

        public static AlertDialog showLabeledDialog(Context context, boolean leftButtonFirst,
                        View.OnClickListener listener, String message, int gravity,
                        String rightText, String leftText) {
                // message becomes the body. leftText labels one button and rightText the other. The
                // rightText-labelled button runs listener, on the right when leftButtonFirst is true and
                // on the left otherwise; the other button cancels. Back always closes the dialog.
                return buildDialog(context, null, message, leftText, rightText, null, listener, null,
                                false, false, true, leftButtonFirst, gravity);
        }

        /**
         * The message may be a styled CharSequence. buildDialog converts it to a String only for
         * the empty check and displays the original.
         */
        public static AlertDialog showCharSequenceDialog(Context context, boolean leftButtonFirst,
                        View.OnClickListener listener, CharSequence message, boolean hideLeftButton) {
                return showCharSequenceDialogAt(context, leftButtonFirst, listener, message, hideLeftButton, -1);
        }

        /**
         * When leftButtonFirst is false, the "确定" label and listener move into the btn_left view.
         * hideLeftButton still hides btn_left, so in that case the only visible button reads "取消"
         * and cancels.
         */
        public static AlertDialog showCharSequenceDialogAt(Context context,
                        boolean leftButtonFirst, View.OnClickListener listener, CharSequence message,
                        boolean hideLeftButton, int gravity) {
                // hideLeftButton hides the left button. leftButtonFirst only swaps the button sides,
                // since back always closes this dialog.
                return buildDialog(context, null, message, null, null, null, listener, null, false,
                                hideLeftButton, true, leftButtonFirst, gravity);
        }

        public static AlertDialog showCancelableDialog(Context context, boolean leftButtonFirst,
                        View.OnClickListener listener, String message, int gravity) {
                // The "确定" button runs listener and "取消" cancels. leftButtonFirst only swaps their
                // sides; back always closes the dialog.
                return buildDialog(context, null, message, null, null, null, listener, null, false, false,
                                true, leftButtonFirst, gravity);
        }

        /**
         * An empty title keeps the row hidden. The listener runs from "确定", and the other button
         * only cancels.
         */
        public static AlertDialog showLabelDialog(Context context, boolean leftButtonFirst,
                        View.OnClickListener listener, String title, String message) {
                // title fills the title row and message the body. leftButtonFirst only swaps the button
                // sides.
                return buildDialog(context, title, message, null, null, null, listener, null, false, false,
                                true, leftButtonFirst, -1);
        }

        /**
         * first is the message. closeListener replaces the close icon's default dismiss, so it has
         * to close the dialog itself if that is wanted.
         */
        public static AlertDialog showThreeActionDialog(Context context, String first, String second, String third,
                        View.OnClickListener leftListener, View.OnClickListener rightListener,
                        View.OnClickListener closeListener, boolean cancelable) {
                // The left button shows second and runs leftListener. The right shows third and runs
                // rightListener. closeListener handles the close icon.
                return buildDialog(context, null, first, second, third, leftListener, rightListener, closeListener,
                                false, false, cancelable, true, -1);
        }

        /**
         * An empty second resolves to "取消" in buildDialog but is never seen, because the view
         * holding it is hidden.
         */
        public static AlertDialog showTripleActionDialog(Context context, String first, String second, String third,
                        View.OnClickListener leftListener, View.OnClickListener rightListener,
                        View.OnClickListener closeListener, boolean cancelable) {
                // Same as showThreeActionDialog, but the left button is hidden, so leftListener is
                // never reached.
                return buildDialog(context, null, first, second, third, leftListener, rightListener, closeListener,
                                false, true, cancelable, true, -1);
        }

        /**
         * listener fills the confirm slot, which sits on the left when leftButtonFirst is true;
         * listener2 fills the cancel slot on the other side. Gravity is automatic.
         */
        public static AlertDialog showDualActionDialog(Context context, boolean leftButtonFirst,
                        View.OnClickListener listener, View.OnClickListener listener2, String message,
                        String leftText, String rightText, boolean cancelable) {
                return showDualActionDialogAt(context, leftButtonFirst, listener, listener2, message, leftText,
                                rightText, cancelable, -1);
        }

        public static AlertDialog showDualActionDialogAt(Context context,
			boolean leftButtonFirst, View.OnClickListener pConfirmListener,
			View.OnClickListener pCancelListener, String message,
			String leftText, String rightText, boolean cancelable, int gravity) {
		// message becomes the body, leftText the left label and rightText the right label.
		// cancelable sets back-key cancelability and leftButtonFirst sets the button order. The
		// left button is never hidden.
		return buildDialog(context, null, message, leftText, rightText,
				pConfirmListener, pCancelListener, null, false,
				false, cancelable, leftButtonFirst, gravity);

	}

	/**
	 * Returns null when the activity is finishing. An empty message becomes the network-error text
	 * inside buildDialog.
	 */
	public static AlertDialog showLoginExpiredDialog(final Activity context,
			String message) {
		if (!isContextAlive(context)) {
			return null;
		}
		cancelToast();
		return showTripleActionDialog(context, message, "", "确定", null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Starts the login screen from this activity. onExitRequested runs only
						// for BaseActivity subclasses, and the dialog itself is not dismissed
						// here.
						Intent intent = new Intent();
						intent.setClass(context, LoginAlreadyActivity.class);
						context.startActivity(intent);

						if (context instanceof BaseActivity) {
							((BaseActivity) context).onExitRequested();
						}
					}
				}, null, false);
	}

	/**
	 * Makes the same call as showSimpleActionDialog: one right button with buttonText, the left
	 * button hidden, and back closes.
	 */
	public static AlertDialog showDualActionDialogTitled(Activity context,
			String message, String buttonText, View.OnClickListener listener) {
		// message becomes the body and buttonText the right button's text, which runs listener.
		return buildDialog(context, null, message, null, buttonText, null, listener, null,
				false, true, true, true, -1);
	}

	/**
	 * When actionListener is null the button only cancels the dialog; when it is set, the dialog
	 * stays open unless the listener closes it.
	 */
	public static AlertDialog showSimpleActionDialog(Activity context,
			String message, String buttonText, View.OnClickListener actionListener) {
		return buildDialog(context, null, message, null, buttonText, null, actionListener,
				null, false, true, true, true, -1);
	}

	public static AlertDialog showDoubleActionDialog(Activity context, String message,
			String leftText, String rightText, View.OnClickListener listener) {

		// leftText labels the left button, which cancels. rightText labels the right button, which
		// runs listener.
		return buildDialog(context, null, message, leftText, rightText, null, listener, null,
				false, false, true, true, -1);
	}

        /**
         * No style swap is requested, so the right view keeps the filled look with white text and
         * the left the red-text cancel look.
         */
        public static AlertDialog showDoubleActionDialogBoth(Activity context, String message, String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener) {
                // leftListener runs from the left button and rightListener from the right.
                return buildDialog(context, null, message, leftText, rightText, leftListener, rightListener, null, false, false, true, true, -1);
        }

        /**
         * Only the backgrounds and text colours move. Texts and listeners stay on their own sides
         * because leftButtonFirst is true.
         */
        public static AlertDialog showDoubleActionDialogFlag(Activity context,
                        String message, String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener,boolean leftIsDefault) {

                // leftIsDefault moves the filled, white-text style to the left button.
                return buildDialog(context, null, message, leftText, rightText, leftListener, rightListener, null, leftIsDefault, false, true, true, -1);
        }

        /**
         * Shows both buttons: left "取消" cancels and right "确定" runs listener. Back cannot close
         * it, and "确定" leaves it open unless listener dismisses it.
         */
        public static AlertDialog showSingleActionDialog(Activity context,
			String message, View.OnClickListener listener) {
		return buildDialog(context, null, message, null, null, null, listener, null,
				false, false, false, true, -1);
	}

	/**
	 * 样式资源要用dialog_confirm
	 */
	public static AlertDialog showCustomConfirmDialog(
			final BaseActivity context, boolean confirmOnRight,
			View.OnClickListener confirmListener, String message) {

		// Back never closes the dialog. confirmOnRight only decides the side: when true, the right view
		// gets btn_ok_text and confirmListener; when false, the left view does. The other button
		// cancels and finishes the Activity.
		if (!isContextAlive(context)) {
			return null;
		}

		// Cancels the cached toast so that it is not showing when the dialog appears.
		cancelToast();
		message = StringUtil.isEmpty(message) ? "网络出错，请稍后再试" : message;
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() comes before setContentView for the same reason as in showLoadingDialog. Calling
		// setCancelable after show still stops back from closing it.
		dialog.show();
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_confirm);

		// Only the button bar is resized, to 12% of the screen width: (int)129.6 = 129 pixels for
		// 1080.
		final int width = Integer.parseInt(KDLCApplication.instance
				.getPreference("screenWidth"));
		LinearLayout btnLayout = (LinearLayout) window.findViewById(R.id.btnView);
		TextView msg = (TextView) window.findViewById(R.id.contentView);
		RelativeLayout.LayoutParams msgParams = (android.widget.RelativeLayout.LayoutParams) msg
				.getLayoutParams();
		msg.setLayoutParams(msgParams);
		RelativeLayout.LayoutParams btnParams = (android.widget.RelativeLayout.LayoutParams) btnLayout
				.getLayoutParams();
		btnParams.height = (int) (width * 0.12);
		btnLayout.setLayoutParams(btnParams);

		msg.setText(message);
		final TextView okButton = (TextView) window.findViewById(R.id.btn_right);
		final TextView cancelButton = (TextView) window.findViewById(R.id.btn_left);

		// The close icon only dismisses. Unlike the non-confirm button, it does not finish the
		// activity.
		ImageView whiteDot = (ImageView) window.findViewById(R.id.cancel);
		whiteDot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		if (confirmOnRight) {
			cancelButton.setText(R.string.btn_cancel_text);
			okButton.setText(R.string.btn_ok_text);
			okButton.setOnClickListener(confirmListener);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// cancel() rather than dismiss(), so a cancel listener the caller sets on the
					// returned dialog still fires before the activity finishes.
					dialog.cancel();
					context.finish();

				}
			});
		} else {
			cancelButton.setText(R.string.btn_ok_text);
			okButton.setText(R.string.btn_cancel_text);
			cancelButton.setOnClickListener(confirmListener);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					context.finish();

				}
			});
		}
		return dialog;
	}

        /**
         * Shared builder behind most confirm dialogs. pConfirmListener travels with
         * pLeftButtonText and pCancelListener with pRightButtonText. Both pairs sit on btn_left
         * and btn_right when pLeftButtonFirst is true and swap views when it is false. A null
         * listener makes its button cancel the dialog; a supplied one replaces that, so the dialog
         * stays open unless the listener closes it. pHiddenLeftButton always hides the btn_left
         * view, and pIsLeftButtonDefault always styles the views by position, whatever the swap.
         */
        private static AlertDialog buildDialog(Context pContext, String title, CharSequence pMessage,
                        String pLeftButtonText, String pRightButtonText, View.OnClickListener pConfirmListener,
                        View.OnClickListener pCancelListener, View.OnClickListener pCloseButtonListener,
                        boolean pIsLeftButtonDefault, boolean pHiddenLeftButton, boolean pCancelable,
                        boolean pLeftButtonFirst, int pGravity) {
		// Returns null, with nothing shown, for a null context or a finishing Activity.
		if (!isContextAlive(pContext)) {
			return null;
		}

		cancelToast();
		// Null and empty messages both become the network-error text. A non-empty CharSequence is
		// kept as it is, so its spans survive.
		pMessage = StringUtil.isEmpty(pMessage == null ? "" : pMessage.toString()) ? "网络出错，请稍后再试"
				: pMessage;

		final AlertDialog dialog = new AlertDialog.Builder(pContext).create();
		// The dialog must be showing before setContentView, or AlertDialog would replace the
		// custom layout with its own.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_confirm);
		int width = Integer.parseInt(KDLCApplication.instance
				.getPreference("screenWidth"));
		TextView title_right = (TextView) window.findViewById(R.id.btn_right);
		TextView title_left = (TextView) window.findViewById(R.id.btn_left);

		final TextView msg = (TextView) window.findViewById(R.id.contentView);
		TextView titleView = (TextView) window.findViewById(R.id.title);
		LinearLayout btnview = (LinearLayout) window.findViewById(R.id.btnView);
		LinearLayout title_lay = (LinearLayout) window.findViewById(R.id.title_lay);
		// An empty right text becomes "确定" and an empty left one "取消". The pLeftButtonFirst branch
		// below sets both texts again for the chosen order.
		title_right.setText(StringUtil.isEmpty(pRightButtonText) ? "确定" : pRightButtonText);
		title_left.setText(StringUtil.isEmpty(pLeftButtonText) ? "取消" : pLeftButtonText);
		ImageView whitedot = (ImageView) window.findViewById(R.id.cancel);
		// Without pCloseButtonListener the close icon dismisses. A supplied listener replaces that
		// and must dismiss the dialog itself.
		if (pCloseButtonListener == null) {
			whitedot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			whitedot.setOnClickListener(pCloseButtonListener);
		}
		// As ARGB ints, -1 is opaque white and -65536 opaque red. One view gets the filled default
		// selector with white text, the other the cancel selector with red text; by default the
		// right view is the filled one.
		if (pIsLeftButtonDefault) {
			title_left
					.setBackgroundResource(R.drawable.selector_dialog_defalut_focused);
			title_left.setTextColor(-1);
			title_right
					.setBackgroundResource(R.drawable.selector_dialog_cancel_focused);
			title_right.setTextColor(-65536);
		} else {
			title_left
					.setBackgroundResource(R.drawable.selector_dialog_cancel_focused);
			title_left.setTextColor(-65536);
			title_right
					.setBackgroundResource(R.drawable.selector_dialog_defalut_focused);
			title_right.setTextColor(-1);
		}
		// Example with left text "No", right text "Yes", confirm A and cancel B. When true,
		// btn_left shows No and runs A, and btn_right shows Yes and runs B. When false, btn_left
		// shows Yes and runs B, and btn_right shows No and runs A.
		if (pLeftButtonFirst) {
			title_left.setText(StringUtil.isEmpty(pLeftButtonText) ? "取消"
					: pLeftButtonText);
			title_right.setText(StringUtil.isEmpty(pRightButtonText) ? "确定"
					: pRightButtonText);
			if (pCancelListener == null) {
				title_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			} else {
				title_right.setOnClickListener(pCancelListener);
			}
			if (pConfirmListener == null) {
				title_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			} else {
				title_left.setOnClickListener(pConfirmListener);
			}
		} else {
			title_left.setText(StringUtil.isEmpty(pRightButtonText) ? "确定"
					: pRightButtonText);
			title_right.setText(StringUtil.isEmpty(pLeftButtonText) ? "取消"
					: pLeftButtonText);
			if (pCancelListener == null) {
				title_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			} else {
				title_left.setOnClickListener(pCancelListener);
			}
			if (pConfirmListener == null) {
				title_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			} else {
				title_right.setOnClickListener(pConfirmListener);
			}
		}
		// Always hides btn_left. After a swap, that view holds the right text and pCancelListener,
		// not the left pair.
		if (pHiddenLeftButton) {
			title_left.setVisibility(View.GONE);
		}
		// A null or empty title hides the whole title row; otherwise the row is shown with the
		// text.
		if (StringUtil.isEmpty(title)) {
			title_lay.setVisibility(View.GONE);
		} else {
			title_lay.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
		// Set after show. True lets back cancel the dialog; false keeps it open until a button or
		// the close icon closes it.
		dialog.setCancelable(pCancelable);
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) btnview
				.getLayoutParams();
		// The button bar is 12% of the screen width: 129 pixels for 1080. The cast requires
		// btnView's parent to be a RelativeLayout.
		layoutParams.height = (int) (width * 0.12);
		btnview.setLayoutParams(layoutParams);
		msg.setText(pMessage);
		// A non-negative pGravity is applied as given; callers pass -1 to get automatic alignment.
		if (pGravity >= 0) {
			msg.setGravity(pGravity);
		} else {
			// The pre-draw listener runs before every draw and is never removed. Once the message
			// wraps to two or more lines it switches to Gravity.LEFT: a three-line message becomes
			// left-aligned, and a one-line message keeps the layout's gravity. Returning true lets
			// each draw proceed.
			msg.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int lines = msg.getLineCount(); // 获得行数
							if (lines >= 2) {
								msg.setGravity(Gravity.LEFT);
							}
							return true;
						}
					});
		}
		return dialog;
	}

	/**
	 * Built on dialog_myconfirm with no defaults. Texts and listeners are set exactly as given,
	 * with no fallback labels, styling or swap. A null listener leaves its button without a click
	 * action, so that button does not close the dialog.
	 */
	public static AlertDialog showDualActionDialogSimple(Context context,
			View.OnClickListener leftListener, View.OnClickListener rightListener,
			String message, String left, String right, boolean canleable,
			int gravity) {
		if (!isContextAlive(context)) {
			return null;
		}
		cancelToast();
		message = StringUtil.isEmpty(message) ? "网络出错，请稍后再试" : message;
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(canleable);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_myconfirm);
		int width = Integer.parseInt(KDLCApplication.instance
				.getPreference("screenWidth"));
		LinearLayout btnview = (LinearLayout) window.findViewById(R.id.btnView);
		final TextView msg = (TextView) window.findViewById(R.id.contentView);
		ImageView whitedot = (ImageView) window.findViewById(R.id.cancel);
		// The close icon's anonymous listener captures this final alias of dialog.
		final AlertDialog dialog2 = dialog;
		whitedot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		RelativeLayout.LayoutParams msgParams = (android.widget.RelativeLayout.LayoutParams) msg
				.getLayoutParams();
		msg.setLayoutParams(msgParams);
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) btnview
				.getLayoutParams();
		layoutParams.height = (int) (width * 0.12);
		btnview.setLayoutParams(layoutParams);
		msg.setText(message);
		// A negative gravity keeps the layout's own gravity; unlike buildDialog, no line-count
		// check follows.
		if (gravity >= 0) {
			msg.setGravity(gravity);
		}
		final TextView btn_right = (TextView) window.findViewById(R.id.btn_right);
		final TextView btn_left = (TextView) window.findViewById(R.id.btn_left);
		btn_left.setText(left);
		btn_right.setText(right);
		btn_right.setOnClickListener(rightListener);
		btn_left.setOnClickListener(leftListener);
		return dialog;
	}

	/**
	 * 显示代金券列表
	 */
	public static AlertDialog showVoucherListDialog(final BaseActivity activity,
			ArrayList<Voucher> vouchers, AdapterView.OnItemClickListener protocolListener) {

		if (!isContextAlive(activity)) {
			return null;
		}
		cancelToast();
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// Back and a touch outside both close the list.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_voucher_list);
		int width = Integer.parseInt(KDLCApplication.instance
				.getPreference("screenWidth"));

		RelativeLayout layout = (RelativeLayout) window
				.findViewById(R.id.dialog_view);

		// Item clicks go straight to protocolListener; nothing here closes the dialog when a
		// voucher is picked.
		ListView listView = (ListView) window.findViewById(R.id.protocol_list);

		VoucherListAdapter adapter = new VoucherListAdapter(activity,
				R.layout.layout_voucher_list_item, vouchers);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(protocolListener);
		FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) layout
				.getLayoutParams();
		layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		// The box is 90% of the screen width, 972 pixels for 1080, and its height wraps the list.
		// The cast requires dialog_view's parent to be a FrameLayout.
		layoutParams.width = (int) (width * 0.9);
		layout.setLayoutParams(layoutParams);

		return dialog;
	}

	/**
	 * 显示所有协议列表
	 */
	public static AlertDialog showProtocolDialog(final BaseActivity activity,
			String[] protocols, AdapterView.OnItemClickListener protocolListener) {

		if (!isContextAlive(activity)) {
			return null;
		}
		cancelToast();
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_protocol);
		int width = Integer.parseInt(KDLCApplication.instance
				.getPreference("screenWidth"));

		LinearLayout layout = (LinearLayout) window.findViewById(R.id.dialog_view);

		ListView listView = (ListView) window.findViewById(R.id.protocol_list);

		// ArrayAdapter built from a resource id expects list_item_protocol to be a TextView. Each
		// string in protocols fills one row, in array order.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				R.layout.list_item_protocol, protocols);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(protocolListener);
		FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) layout
				.getLayoutParams();
		layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		// The box is 74.6% of the screen width: (int)805.68 = 805 pixels for 1080.
		layoutParams.width = (int) (width * 0.746);
		layout.setLayoutParams(layoutParams);

		return dialog;
	}

	/**
	 * gift dialog
	 */
	public static Dialog showGiftDialog(final Activity activity, int layoutId,
			String message, String description, final View.OnClickListener listener) {

		if (!isContextAlive(activity)) {
			return null;
		}
		cancelToast();
		// A plain Dialog with the GiftDialog style rather than an AlertDialog. Back closes it, but
		// a touch outside does not.
		final Dialog dialog = new Dialog(activity, R.style.GiftDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		// layoutId must contain content, toWebView, close and root views; a missing one makes
		// findViewById return null, and the next call on it throws NullPointerException.
		window.setContentView(layoutId);

		TextView content = (TextView) window.findViewById(R.id.content);
		content.setText(message);
		TextView toText = (TextView) window.findViewById(R.id.toWebView);
		toText.setText(description);
		View cancel = window.findViewById(R.id.close);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the close event before the dialog goes away.
				EventTracker.onEvent(activity, "Tender_Success_Close_RedPaper");
				dialog.dismiss();
			}
		});
		// Dismisses first, then runs the optional listener with the clicked view.
		toText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		RelativeLayout layout = (RelativeLayout) window.findViewById(R.id.root);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout
				.getLayoutParams();
		// root fills the dialog window; the cast requires its parent to be a FrameLayout.
		layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
		layout.setLayoutParams(layoutParams);
		return dialog;
	}

	public static AlertDialog showWebDialog(final Activity activity, int layoutId,
			String message, String description, final View.OnClickListener listener,
			final boolean finish) {

		if (!isContextAlive(activity)) {
			return null;
		}
		cancelToast();
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(layoutId);

		// An empty message or description leaves whatever text the layout already has in that
		// view.
		if (!StringUtil.isEmpty(message)) {
			TextView content = (TextView) window.findViewById(R.id.content);
			content.setText(message);
		}
		if (!StringUtil.isEmpty(description)) {
			TextView toText = (TextView) window.findViewById(R.id.toWebView);
			toText.setText(description);
		}
		View cancel = window.findViewById(R.id.close);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// With finish true, the close view also ends the activity after dismissing; the
				// toWebView view never does.
				if (finish)
					activity.finish();
			}
		});
		// toWebView gets this listener even when description was empty, so layoutId must contain
		// it.
		window.findViewById(R.id.toWebView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (listener != null) {
							listener.onClick(v);
						}
					}
				});

		RelativeLayout layout = (RelativeLayout) window.findViewById(R.id.root);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout
				.getLayoutParams();
		layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
		layout.setLayoutParams(layoutParams);

		int width = Integer.parseInt(KDLCApplication.instance
				.getPreference("screenWidth"));
		RelativeLayout dialog_layout = (RelativeLayout) window
				.findViewById(R.id.dialog_root);
		android.widget.RelativeLayout.LayoutParams dialogParams = (android.widget.RelativeLayout.LayoutParams) dialog_layout
				.getLayoutParams();
		// The inner box is 90% of the screen width, 972 pixels for 1080, inside a root that fills
		// the window.
		dialogParams.width = (int) (width * 0.9F);
		dialog_layout.setLayoutParams(dialogParams);
		return dialog;
	}

	/**
	 * 注册赠送
	 */
	public static Dialog showRegisterGiftDialog(Context context, final int step) {

		if (!isContextAlive(context)) {
			return null;
		}
		cancelToast();
		final Context mContext = context;
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// Back closes it, but a touch outside does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.register_pop_gift);

		// In every step, tapping registerImage closes the dialog.
		window.findViewById(R.id.registerImage).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		// When the check for the given step already passes, only the three progress marks change
		// and nextButton gets no listener here. Otherwise the header image changes, and nextButton
		// dismisses the dialog and opens the screen that completes that step.
		if (step == 0) {
			// A passed check shows the first mark with check_checked, a different drawable from
			// the check_pressed used in the later steps.
			if (KDLCApplication.instance.isRealVerified()) {
				window.findViewById(R.id.firstImage).setBackgroundResource(
						R.drawable.check_checked);
				window.findViewById(R.id.secondImage).setBackgroundResource(
						R.drawable.check_unpressed);
				window.findViewById(R.id.threeImage).setBackgroundResource(
						R.drawable.check_unpressed);
			} else {
				window.findViewById(R.id.register_top).setBackgroundResource(
						R.drawable.register_one);

				// No step done yet, so all three marks are unpressed.
				window.findViewById(R.id.firstImage).setBackgroundResource(
						R.drawable.check_unpressed);
				window.findViewById(R.id.secondImage).setBackgroundResource(
						R.drawable.check_unpressed);
				window.findViewById(R.id.threeImage).setBackgroundResource(
						R.drawable.check_unpressed);

				window.findViewById(R.id.nextButton).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent intentFrom = new Intent(mContext,
										ConfirmIdentityActivity.class);
								mContext.startActivity(intentFrom);
							}
						});
			}
		} else if (step == 1) {
			if (KDLCApplication.instance.isCardBound()) {
				window.findViewById(R.id.firstImage).setBackgroundResource(
						R.drawable.check_pressed);
				window.findViewById(R.id.secondImage).setBackgroundResource(
						R.drawable.check_pressed);
				window.findViewById(R.id.threeImage).setBackgroundResource(
						R.drawable.check_unpressed);
			} else {
				window.findViewById(R.id.register_top).setBackgroundResource(
						R.drawable.register_two);

				// The first mark is pressed and the other two are unpressed.
				window.findViewById(R.id.firstImage).setBackgroundResource(
						R.drawable.check_pressed);
				window.findViewById(R.id.secondImage).setBackgroundResource(
						R.drawable.check_unpressed);
				window.findViewById(R.id.threeImage).setBackgroundResource(
						R.drawable.check_unpressed);
				window.findViewById(R.id.nextButton).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent in = new Intent(mContext,
										AddBankCardActivity.class);
								mContext.startActivity(in);
							}
						});
			}
		} else if (step == 2) {
			if (KDLCApplication.instance.isPayPasswordSet()) {
				window.findViewById(R.id.firstImage).setBackgroundResource(
						R.drawable.check_pressed);
				window.findViewById(R.id.secondImage).setBackgroundResource(
						R.drawable.check_pressed);
				window.findViewById(R.id.threeImage).setBackgroundResource(
						R.drawable.check_pressed);
			} else {
				window.findViewById(R.id.register_top).setBackgroundResource(
						R.drawable.register_three);

				// The first two marks are pressed and the third is unpressed.
				window.findViewById(R.id.firstImage).setBackgroundResource(
						R.drawable.check_pressed);
				window.findViewById(R.id.secondImage).setBackgroundResource(
						R.drawable.check_pressed);
				window.findViewById(R.id.threeImage).setBackgroundResource(
						R.drawable.check_unpressed);

				window.findViewById(R.id.nextButton).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent in = new Intent(mContext,
										SetTradPwdActivity.class);
								mContext.startActivity(in);
							}
						});
			}

		} else {
			// Any other step value dismisses the dialog right after showing it. That dismissed
			// dialog is still returned, not null.
			dialog.dismiss();

		}
		return dialog;
	}

	/**
	 * 判断Context 是否存活
	 */
	public static boolean isContextAlive(Context context) {
		// Null fails, and an Activity fails once isFinishing is true; any other Context passes.
		// For example, the application context gives true and a finishing Activity gives false.
		if (context == null)
			return false;
		else if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param string
	 *            成功标语
	 */
	public static void showShareSuccessDialog(Context context, String string) {
		// There is no isContextAlive check here, so context must not be null.
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		builder.setCancelable(false);
		// The window is fetched before show; later setLayout and setContentView calls act on this
		// same window.
		Window window = builder.getWindow();

		View view = LayoutInflater.from(context).inflate(
				R.layout.share_successwindow, null);

		TextView message = (TextView) view.findViewById(R.id.share_message);

		// The text is a fixed first line followed by string. A null string appends the four
		// letters null, as StringBuilder does.
		StringBuilder sb = new StringBuilder();
		sb.append("分享成功\n");
		sb.append(string);

		message.setText(sb.toString());

		// A finishing activity returns before show, so nothing appears and no timer starts.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			} else {
				builder.show();
			}
		} else {
			builder.show();
		}

		int width = Integer.parseInt(KDLCApplication.instance
				.getPreference("screenWidth"));

		// The window is 52% by 34% of the screen width: 561 by 367 pixels for 1080, from
		// (int)561.6 and (int)367.2.
		window.setLayout((int) (width * 0.52), (int) (width * 0.34));

		window.setContentView(view);

		// Each call starts a new Timer thread that dismisses the dialog after 1000 ms and then
		// cancels itself so the thread ends. Back cannot close it sooner because the dialog is not
		// cancelable.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				builder.dismiss();
				timer.cancel();
			}
		}, 1000);
	}

	// Names and argument orders the screens call, each standing for one of the dialogs above.

	public static void showToast(Context context, String text) {
		// Routes to showShortToast, with its network-error fallback for null or empty text.
		showShortToast(context, text);
	}

	public static AlertDialog showTip(Context context, String text) {
		// The message gets a single "确定" button that just closes the dialog.
		return showSimpleDialog(context, text);
	}

	/**
	 * Context overload. The Activity overload is chosen whenever the argument's static type is
	 * Activity, and both build the same dialog.
	 */
	public static AlertDialog showMessageDialog(Context context, String message) {
		return showSimpleDialog(context, message);
	}

	/**
	 * Resolves to showMessageDialog(Activity, String), because context is typed Activity.
	 */
	public static AlertDialog showTipDialog(Activity context, String message) {
		return showMessageDialog(context, message);
	}

	public static AlertDialog showTitledMessageDialog(Activity context, View.OnClickListener listener, String message) {
		// One "确定" button runs listener, the left button is hidden, back closes and gravity is
		// automatic.
		return showListenerDialog(context, listener, message);
	}

	/** What the account lacks before it can go on: step 0 identity, 1 bank card, 2 trade password. */
	public static Dialog showAccountCheckDialog(Context context, int step) {
		// Returns an already dismissed dialog for a step other than 0, 1 or 2, and null when the
		// context is gone.
		return showRegisterGiftDialog(context, step);
	}

	public static void showRequestError(Context context, String text) {
		// Shown as the short ToastUtil toast; a null text becomes the network-error message.
		showShortToast(context, text);
	}

	public static void showGravityToast(String text, int gravity, int x, int y) {
		// Ends in showToastAt with Toast.LENGTH_SHORT on the cached toast.
		showToast(text, gravity, x, y);
	}

	public static AlertDialog showLoadingDialog(Context context) {
		// A non-cancelable spinner with the default loading text, or null for a dead context.
		return showDefaultLoadingDialog(context);
	}

	public static AlertDialog showProgressDialog(Context context, String message) {
		// The same non-cancelable spinner; an empty message falls back to the default loading
		// text.
		return showLoadingDialog(context, message);
	}

	public static AlertDialog showProgress(Context context, String message) {
		// Identical to showProgressDialog.
		return showLoadingDialog(context, message);
	}

	public static AlertDialog createLoadingDialog(Context context, String message, boolean cancelable) {
		// cancelable decides whether back closes the spinner.
		return showCancelableLoadingDialog(context, message, cancelable);
	}

	public static boolean canShowDialog(Context context) {
		// The same test as isContextAlive: false for null or a finishing Activity.
		return isContextAlive(context);
	}

	/** Answer code -2: the session has expired, and the button leads to the login screen. */
	public static AlertDialog showLoginDialog(Activity context) {
		// The only visible button opens LoginAlreadyActivity. Back cannot close this dialog, but
		// the close icon can.
		return showLoginExpiredDialog(context, "您当前的登录状态已经失效，请重新登录");
	}

	public static AlertDialog showReLoginDialog(Activity context) {
		// Shows the same login-expired dialog as showLoginDialog.
		return showLoginDialog(context);
	}

	public static AlertDialog showNetworkErrorDialog(Activity context) {
		// Shows the login-expired dialog with its fixed re-login text; the message carries no
		// network wording.
		return showLoginDialog(context);
	}

	public static AlertDialog showNetworkError(Activity context) {
		// The login-expired dialog again, the same as showLoginDialog.
		return showLoginDialog(context);
	}

	public static AlertDialog showNoNetworkDialog(Activity context) {
		// The login-expired dialog, with the same fixed text and login button.
		return showLoginDialog(context);
	}

	public static AlertDialog showErrorCodeDialog(Activity context) {
		// The login-expired dialog; no code value is read here.
		return showLoginDialog(context);
	}

	public static AlertDialog show(Activity context) {
		// The login-expired dialog, the same as showLoginDialog.
		return showLoginDialog(context);
	}

	public static AlertDialog createDialog(Activity context) {
		// The login-expired dialog, and it is already showing when returned.
		return showLoginDialog(context);
	}

	public static AlertDialog showMessage(Context context, String message) {
		// A Context-typed simple dialog with one closing "确定" button.
		return showSimpleDialog(context, message);
	}

	public static AlertDialog showAlertDialog(Activity context, String message) {
		// Activity overload of showMessageDialog: the message with one closing "确定".
		return showMessageDialog(context, message);
	}

	public static AlertDialog showErrorDialog(Activity context, String message) {
		// The same dialog as showAlertDialog; nothing marks it as an error.
		return showMessageDialog(context, message);
	}

	public static AlertDialog createMessageDialog(Activity context, String message) {
		// Already shown when returned, like every other wrapper here.
		return showMessageDialog(context, message);
	}

	/** message with one button labelled buttonText that runs listener. */
	public static AlertDialog showConfirmDialog(Activity context, String message, String buttonText,
			View.OnClickListener listener) {
		// The right button shows buttonText, or "确定" when that is empty, and runs listener; with a
		// null listener it only closes the dialog.
		return showSimpleActionDialog(context, message, buttonText, listener);
	}

	public static AlertDialog showSingleButtonDialog(Activity context, String message, String buttonText,
			View.OnClickListener listener) {
		// Identical to the four-argument showConfirmDialog.
		return showSimpleActionDialog(context, message, buttonText, listener);
	}

	public static AlertDialog showLabeledActionDialog(Activity context, String message, String buttonText,
			View.OnClickListener listener) {
		// Identical to the four-argument showConfirmDialog.
		return showSimpleActionDialog(context, message, buttonText, listener);
	}

	/** message with one "确定" button that runs listener. */
	public static AlertDialog showConfirmDialog(Activity context, View.OnClickListener listener, String message) {
		// The left button is hidden and back closes the dialog.
		return showListenerDialog(context, listener, message);
	}

	public static AlertDialog showConfirmDialog(BaseActivity context, boolean confirmOnRight,
			View.OnClickListener confirmListener, String message) {
		// Back never closes this one, and its non-confirm button finishes the activity.
		return showCustomConfirmDialog(context, confirmOnRight, confirmListener, message);
	}

	/** leftText cancels, rightText runs listener. */
	public static AlertDialog showLabeledActionDialog(Activity context, String message, String leftText,
			String rightText, View.OnClickListener listener) {
		// Back closes it, and an empty leftText gives the cancel button the label "取消".
		return showDoubleActionDialog(context, message, leftText, rightText, listener);
	}

	/** leftListener runs from the left button, rightListener from the right. */
	public static AlertDialog showDoubleActionDialog(Activity context, String message, String leftText,
			String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		return showDoubleActionDialogBoth(context, message, leftText, rightText, leftListener, rightListener);
	}

	public static AlertDialog showDualActionDialog(Activity context, String message, String leftText,
			String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		// The same dialog as the two-listener showDoubleActionDialog.
		return showDoubleActionDialogBoth(context, message, leftText, rightText, leftListener, rightListener);
	}

	public static AlertDialog showChoiceDialog(Activity context, String message, String leftText,
			String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		// The same dialog as the two-listener showDoubleActionDialog.
		return showDoubleActionDialogBoth(context, message, leftText, rightText, leftListener, rightListener);
	}

	public static AlertDialog showStayDialog(Activity context, String message, String leftText, String rightText,
			View.OnClickListener leftListener, View.OnClickListener rightListener, boolean leftIsDefault) {
		// leftIsDefault moves only the filled style; texts and listeners keep their sides.
		return showDoubleActionDialogFlag(context, message, leftText, rightText, leftListener, rightListener,
				leftIsDefault);
	}

	public static AlertDialog showTwoButtonDialog(Activity context, boolean leftButtonFirst,
			View.OnClickListener listener, View.OnClickListener listener2, String message, String leftText,
			String rightText, boolean backCloses) {
		// backCloses becomes buildDialog's cancelable flag. With leftButtonFirst true, listener
		// runs from the leftText button and listener2 from the rightText button.
		return showDualActionDialog(context, leftButtonFirst, listener, listener2, message, leftText, rightText,
				backCloses);
	}

	public static AlertDialog showFeeDialog(Context context, boolean leftButtonFirst, View.OnClickListener listener,
			String message, int gravity) {
		// A cancel and "确定" pair whose sides follow leftButtonFirst, with gravity applied as
		// given.
		return showCancelableDialog(context, leftButtonFirst, listener, message, gravity);
	}

	public static AlertDialog showMyConfirmDialog(Context context, View.OnClickListener leftListener,
			View.OnClickListener rightListener, String message, String left, String right, boolean cancelable,
			int gravity) {
		// The dialog_myconfirm version: texts and listeners are set exactly as given, with no
		// defaults.
		return showDualActionDialogSimple(context, leftListener, rightListener, message, left, right, cancelable, gravity);
	}

	/** A titled message with one button (buttonText, default "确定") that runs listener or closes. */
	public static AlertDialog showInfoDialog(Activity context, String title, String message, String buttonText,
			View.OnClickListener listener, int gravity) {
		// Same flags as showTwoButtonDialog plus a title: the left button is hidden and back
		// closes.
		return buildDialog(context, title, message, null, buttonText, null, listener, null, false, true, true, true,
				gravity);
	}

	/** A titled message; leftListener runs from leftText, rightListener from rightText. */
	public static AlertDialog showConfirm(Activity context, String title, String message, String leftText,
			String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener, int gravity) {
		// The same as showDualButtonDialog, except that back closes this one.
		return buildDialog(context, title, message, leftText, rightText, leftListener, rightListener, null, false,
				false, true, true, gravity);
	}
}
