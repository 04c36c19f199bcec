/*
 * Queues dialogs and popup windows so that only one shows at a time, ordered by code, with equal
 * codes kept in posting order. post inserts an item and starts showing if nothing is up. Each
 * shown item's dismiss listener calls showNext. The showing == current check stops a dismiss from
 * advancing the queue once reset or a later item has replaced that item.
 */
package com.solvino.koudailicai.state;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.solvino.koudailicai.message.UiMessage;
import com.solvino.koudailicai.util.ActivityStackManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗排队: 各处把弹窗(Dialog/PopupWindow)交到这里, 一次只显示一个, 关闭后按 code 从小到大显示下一个
 */
public class StateStore {

	private final List<UiMessage> pending = new ArrayList<UiMessage>();
	private UiMessage showing;

	public void post(UiMessage message) {
		int i = 0;
		// Walks past every entry whose code is <= the new one: with queued codes 1, 3, 3, a new 3
		// goes last and a new 2 goes in at index 1.
		while (i < pending.size() && pending.get(i).code <= message.code) {
			i++;
		}
		pending.add(i, message);
		if (showing == null) {
			showNext();
		}
	}

	/**
	 * 丢弃还在排队的弹窗
	 */
	public void clear() {
		pending.clear();
	}

	/**
	 * 丢弃排队的弹窗, 并不再等待当前弹窗
	 */
	public void reset() {
		pending.clear();
		// A later post then shows at once, even if the old dialog is still on screen.
		showing = null;
	}

	private void showNext() {
		showing = pending.isEmpty() ? null : pending.remove(0);
		if (showing == null) {
			return;
		}
		final UiMessage current = showing;
		if (showing.obj instanceof Dialog) {
			Dialog dialog = (Dialog) showing.obj;
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					if (showing == current) {
						showNext();
					}
				}
			});
			dialog.show();
		} else if (showing.obj instanceof PopupWindow) {
			// A popup needs a live activity window to attach to; without one, the popup is dropped
			// and the next item is tried.
			Activity activity = ActivityStackManager.getInstance().currentActivity();
			if (activity == null || activity.isFinishing()) {
				showNext();
				return;
			}
			PopupWindow popup = (PopupWindow) showing.obj;
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (showing == current) {
						showNext();
					}
				}
			});
			popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		} else {
			// Anything other than a Dialog or a PopupWindow is skipped.
			showNext();
		}
	}
}
