/*
 * Singleton registry that arbitrates AlertDialog2 instances by priority across four lists: all
 * shown dialogs, shown dialogs with hostType 0 (global), globals that are suspended, and dialogs
 * waiting their turn. createDialog returns null when a higher-priority dialog is shown or
 * suspended, unless the caller asks to wait. removeShownDialog then promotes the highest-priority
 * waiting dialogs. hideShownGlobalDialog and resumeHideGlobalDialog suspend and restore the global
 * set.
 */
package com.galvovo.widget.dialog;

import android.content.Context;

import com.galvovo.codec.Logger;

import java.util.ArrayList;
import java.util.List;

public class DialogManager {
	/**
	 * A higher number outranks a lower one in every priority comparison below.
	 */
	public static final int PRIORITY_9 = 9;
	public static final int PRIORITY_8 = 8;
	public static final int PRIORITY_7 = 7;
	public static final int PRIORITY_6 = 6;
	public static final int PRIORITY_5 = 5;
	public static final int PRIORITY_4 = 4;
	public static final int PRIORITY_4B = 4;
	public static final int PRIORITY_3 = 3;

	private static DialogManager instance = new DialogManager();

	private List<AlertDialog2> shownDialogs = new ArrayList<AlertDialog2>();
	private List<AlertDialog2> shownGlobalDialogs = new ArrayList<AlertDialog2>();
	/**
	 * Holds globals suspended by hideShownGlobalDialog, plus waiting globals promoted while
	 * globals are hidden.
	 */
	private List<AlertDialog2> hideGlobalDialogs = new ArrayList<AlertDialog2>();
	private List<AlertDialog2> waitDialogs = new ArrayList<AlertDialog2>();
	/**
	 * False between hideShownGlobalDialog and resumeHideGlobalDialog; during that time
	 * showWaitDialogs parks global waiters instead of showing them.
	 */
	private boolean globalDialogsVisible = true;

	private DialogManager() {

	}

	public static DialogManager getInstance() {
		return instance;
	}

	/**
	 * Duplicates are ignored; a hostType 0 dialog is also recorded as global.
	 */
	public void addShownDialog(AlertDialog2 dialog) {
		if (!shownDialogs.contains(dialog)) {
			shownDialogs.add(dialog);
			if (dialog.getHostType() == 0 && !shownGlobalDialogs.contains(dialog)) {
				shownGlobalDialogs.add(dialog);
			}
			logState("addShownDialog");
		}
	}

	/**
	 * The wait queue is re-checked on every call, even when dialog was not in the list, because
	 * waiting dialogs may now outrank everything left.
	 */
	public void removeShownDialog(AlertDialog2 dialog) {
		if (shownDialogs.contains(dialog)) {
			shownDialogs.remove(dialog);
			if (dialog.getHostType() == 0 && shownGlobalDialogs.contains(dialog)) {
				shownGlobalDialogs.remove(dialog);
			}
		}
		// A dialog that is hidden or hiding is also dropped from the suspended list, and
		// cancelHide is called on it.
		if (dialog.getStatus() == AnimatedPopup.Status.STATUS_HIDE || dialog.getStatus() == AnimatedPopup.Status.STATUS_HIDEING) {
			removeHideGlobalDialog(dialog);
		}
		logState("removeShownDialog");
		showWaitDialogs();
	}

	/**
	 * Returns 0 when nothing is shown; shown priorities 5 and 7 give 7.
	 */
	public int getMaxPriority() {
		int priority = 0;
		for (AlertDialog2 dialog : shownDialogs) {
			priority = dialog.getPriority() > priority ? dialog.getPriority() : priority;
		}
		for (AlertDialog2 dialog : shownGlobalDialogs) {
			if (dialog.getPriority() > priority) {
				priority = dialog.getPriority();
			}
		}
		return priority;
	}

	public void addHideGlobalDialog(AlertDialog2 dialog) {
		if (dialog.getHostType() == 0 && !hideGlobalDialogs.contains(dialog)) {
			hideGlobalDialogs.add(dialog);
		}
	}

	public void removeHideGlobalDialog(AlertDialog2 dialog) {
		if (dialog.getHostType() == 0 && hideGlobalDialogs.contains(dialog)) {
			hideGlobalDialogs.remove(dialog);
			dialog.cancelHide();
		}
	}

	public void hideShownGlobalDialog() {
		globalDialogsVisible = false;
		hideGlobalDialogs.clear();
		// The snapshot replaces whatever was suspended before, and the loop iterates it rather
		// than shownGlobalDialogs.
		hideGlobalDialogs.addAll(shownGlobalDialogs);
		for (AlertDialog2 dialog : hideGlobalDialogs) {
			dialog.setVisible(false);
			dialog.dismiss();
		}
		logState("hideShownGlobalDialog");
	}

	public void resumeHideGlobalDialog() {
		for (AlertDialog2 dialog : hideGlobalDialogs) {
			dialog.setVisible(true);
			dialog.resume();
		}
		hideGlobalDialogs.clear();
		globalDialogsVisible = true;
		logState("resumeHideGlobalDialog");
	}

	public void dismissAllDialog() {
		// This loop ends only if each dismiss leaves shownDialogs shorter.
		while (!shownDialogs.isEmpty()) {
			shownDialogs.get(0).dismiss();
		}
		hideGlobalDialogs.clear();
		waitDialogs.clear();
		logState("dismissAllDialog");
	}

	public void dismissAllShownGlobalDialog() {
		while (!shownGlobalDialogs.isEmpty()) {
			shownGlobalDialogs.get(0).dismiss();
		}
		logState("dismissAllShownGlobalDialog");
	}

	public AlertDialog2 createDialog(Context context, int priority) {
		return createDialog(context, 0, 0, priority, false);
	}

	public AlertDialog2 createDialog(Context context, int priority, boolean waitIfHasDialog) {
		return createDialog(context, 0, 0, priority, waitIfHasDialog);
	}

	public AlertDialog2 createDialog(Context context, int priority, int width, int height) {
		return createDialog(context, width, height, priority, false);
	}

	/**
	 * Example: shown max 7 and no wait. Priority 5 returns null, while 7 is created because ties
	 * are allowed. With waitIfHasDialog true, a dialog is always created. Note that this overload
	 * takes width and height before priority.
	 */
	public AlertDialog2 createDialog(Context context, int width, int height, int priority, boolean waitIfHasDialog) {
		Logger.e("DOUBLE", "w:" + width + ",h:" + height + ",priority:" + priority + ", bWait:" + waitIfHasDialog);
		int hgPriority = 0;
		for (AlertDialog2 dialog : hideGlobalDialogs) {
			hgPriority = dialog.getPriority() > hgPriority ? dialog.getPriority() : hgPriority;
		}
		AlertDialog2 dialog = null;
		if (waitIfHasDialog || !(priority < getMaxPriority() || priority < hgPriority)) {
			dialog = new AlertDialog2(context, width, height);
			dialog.setWait(waitIfHasDialog);
			dialog.setPriority(priority);
		}
		return dialog;
	}

	public void addWaitDialog(AlertDialog2 dialog) {
		if (!waitDialogs.contains(dialog)) {
			waitDialogs.add(dialog);
			logState("addWaitDialog");
		}
	}

	public boolean hasShownGlobalDialog() {
		return shownGlobalDialogs.size() == 0 ? false : true;
	}

	/**
	 * Example: waiting priorities 4, 6 and 6, shown max 5, nothing suspended. Both dialogs at 6
	 * leave the queue and are shown, and the one at 4 keeps waiting.
	 */
	private void showWaitDialogs() {
		List<AlertDialog2> list = new ArrayList<AlertDialog2>();
		int shownPriority = 0;
		for (AlertDialog2 dialog : waitDialogs) {
			shownPriority = dialog.getPriority() > shownPriority ? dialog.getPriority() : shownPriority;
		}
		int hgPriority = 0;
		for (AlertDialog2 dialog : hideGlobalDialogs) {
			hgPriority = dialog.getPriority() > hgPriority ? dialog.getPriority() : hgPriority;
		}
		// An empty wait list gives 0, which passes only when nothing outranks it, and then there
		// is nothing to promote.
		if (shownPriority >= getMaxPriority() && shownPriority >= hgPriority) {
			for (AlertDialog2 dialog : waitDialogs) {
				if (dialog.getPriority() == shownPriority) {
					list.add(dialog);
				}
			}
			waitDialogs.removeAll(list);
			for (AlertDialog2 dialog : list) {
				if (dialog.getHostType() == 0 && !globalDialogsVisible) {
					hideGlobalDialogs.add(dialog);
				} else {
					dialog.showDialog();
				}
			}
		}
	}

	/**
	 * Logs the priorities held in each of the four lists.
	 */
	private void logState(String tag) {
		Logger.debug("DOUBLE", "\n=============== " + tag + " ================");
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (AlertDialog2 dialog : shownDialogs) {
			sb.append(dialog.getPriority() + ",");
		}
		sb.append("]");
		Logger.debug("DOUBLE", "shownDialogList : size : " + shownDialogs.size() + " info:" + sb.toString());
		sb = new StringBuffer();
		sb.append("[");
		for (AlertDialog2 dialog : shownGlobalDialogs) {
			sb.append(dialog.getPriority() + ",");
		}
		sb.append("]");
		Logger.debug("DOUBLE", "shownGlobalDialogList : size : " + shownGlobalDialogs.size() + " info:" + sb.toString());
		sb = new StringBuffer();
		sb.append("[");
		for (AlertDialog2 dialog : hideGlobalDialogs) {
			sb.append(dialog.getPriority() + ",");
		}
		sb.append("]");
		Logger.debug("DOUBLE", "hideGlobalDialogList : size : " + hideGlobalDialogs.size() + " info:" + sb.toString());
		sb = new StringBuffer();
		sb.append("[");
		for (AlertDialog2 dialog : waitDialogs) {
			sb.append(dialog.getPriority() + ",");
		}
		sb.append("]");
		Logger.debug("DOUBLE", "waitList : size : " + waitDialogs.size() + " info:" + sb.toString());
		Logger.debug("DOUBLE", "===========================================");
	}
}
