package com.galvovo.widget.dialog;

import android.content.Context;

import com.galvovo.codec.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide registry of AlertDialog2 instances, kept in four lists: shown dialogs, shown global
 * dialogs (host type 0), global dialogs parked while globals are hidden, and dialogs waiting to be
 * shown. A priority of 0 means nothing counts as shown.
 */
public class DialogManager {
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
	private List<AlertDialog2> hideGlobalDialogs = new ArrayList<AlertDialog2>();
	private List<AlertDialog2> waitDialogs = new ArrayList<AlertDialog2>();
	private boolean globalDialogsVisible = true;

	private DialogManager() {

	}

	public static DialogManager getInstance() {
		return instance;
	}

	/**
	 * Duplicates are ignored so each dialog is counted once.
	 */
	public void addShownDialog(AlertDialog2 od) {
		if (!shownDialogs.contains(od)) {
			shownDialogs.add(od);
			if (od.getHostType() == 0 && !shownGlobalDialogs.contains(od)) {
				shownGlobalDialogs.add(od);
			}
			logState("addShownDialog");
		}
	}

	/**
	 * The wait queue is re-checked on every call, even when od was not in the list, because
	 * waiting dialogs may now outrank everything left.
	 */
	public void removeShownDialog(AlertDialog2 od) {
		if (shownDialogs.contains(od)) {
			shownDialogs.remove(od);
			if (od.getHostType() == 0 && shownGlobalDialogs.contains(od)) {
				shownGlobalDialogs.remove(od);
			}
		}
		// A dialog that is closed while hidden is dropped from the parked list, so
		// resumeHideGlobalDialog() will not bring it back.
		if (od.getStatus() == AnimatedPopup.Status.STATUS_HIDE || od.getStatus() == AnimatedPopup.Status.STATUS_HIDEING) {
			removeHideGlobalDialog(od);
		}
		logState("removeShownDialog");
		showWaitDialogs();
	}

	/**
	 * Returns 0 when both lists are empty.
	 */
	public int getMaxPriority() {
		int priority = 0;
		for (AlertDialog2 od : shownDialogs) {
			priority = od.getPriority() > priority ? od.getPriority() : priority;
		}
		for (AlertDialog2 od : shownGlobalDialogs) {
			if (od.getPriority() > priority) {
				priority = od.getPriority();
			}
		}
		return priority;
	}

	public void addHideGlobalDialog(AlertDialog2 od) {
		if (od.getHostType() == 0 && !hideGlobalDialogs.contains(od)) {
			hideGlobalDialogs.add(od);
		}
	}

	public void removeHideGlobalDialog(AlertDialog2 od) {
		if (od.getHostType() == 0 && hideGlobalDialogs.contains(od)) {
			hideGlobalDialogs.remove(od);
			od.cancelHide();
		}
	}

	public void hideShownGlobalDialog() {
		// Cleared first so that showWaitDialogs() parks released global dialogs instead of showing
		// them while globals are hidden.
		globalDialogsVisible = false;
		hideGlobalDialogs.clear();
		hideGlobalDialogs.addAll(shownGlobalDialogs);
		for (AlertDialog2 od : hideGlobalDialogs) {
			od.setVisible(false);
			od.dismiss();
		}
		logState("hideShownGlobalDialog");
	}

	public void resumeHideGlobalDialog() {
		for (AlertDialog2 od : hideGlobalDialogs) {
			od.setVisible(true);
			od.resume();
		}
		hideGlobalDialogs.clear();
		globalDialogsVisible = true;
		logState("resumeHideGlobalDialog");
	}

	public void dismissAllDialog() {
		// This loop ends only if each dismiss() takes the dialog out of shownDialogs. Otherwise it
		// keeps retrying the same entry.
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

	public AlertDialog2 createDialog(Context c, int priority) {
		return createDialog(c, 0, 0, priority, false);
	}

	public AlertDialog2 createDialog(Context c, int priority, boolean waitIfHasDialog) {
		return createDialog(c, 0, 0, priority, waitIfHasDialog);
	}

	public AlertDialog2 createDialog(Context c, int priority, int width, int height) {
		return createDialog(c, width, height, priority, false);
	}

	/**
	 * Returns null when waitIfHasDialog is false and priority is below the highest shown or parked
	 * priority. Ties are allowed. Example: with shown max 7, a request at 5 gives null and a
	 * request at 7 gives a dialog. With waitIfHasDialog true, a dialog is always created.
	 */
	public AlertDialog2 createDialog(Context c, int width, int height, int priority, boolean waitIfHasDialog) {
		Logger.e("DOUBLE", "w:" + width + ",h:" + height + ",priority:" + priority + ", bWait:" + waitIfHasDialog);
		int hgPriority = 0;
		for (AlertDialog2 od : hideGlobalDialogs) {
			hgPriority = od.getPriority() > hgPriority ? od.getPriority() : hgPriority;
		}
		AlertDialog2 od = null;
		if (waitIfHasDialog || !(priority < getMaxPriority() || priority < hgPriority)) {
			od = new AlertDialog2(c, width, height);
			od.setWait(waitIfHasDialog);
			od.setPriority(priority);
		}
		return od;
	}

	public void addWaitDialog(AlertDialog2 od) {
		if (!waitDialogs.contains(od)) {
			waitDialogs.add(od);
			logState("addWaitDialog");
		}
	}

	public boolean hasShownGlobalDialog() {
		return shownGlobalDialogs.size() == 0 ? false : true;
	}

	/**
	 * Releases only the waiting dialogs that share the top waiting priority, and only if that
	 * priority is at least every shown and parked priority. Example: waiting [5, 8, 8] with shown
	 * max 6 lets both 8s leave the queue, while 5 stays. An empty queue gives 0 and releases
	 * nothing.
	 */
	private void showWaitDialogs() {
		List<AlertDialog2> list = new ArrayList<AlertDialog2>();
		int shownPriority = 0;
		for (AlertDialog2 od : waitDialogs) {
			shownPriority = od.getPriority() > shownPriority ? od.getPriority() : shownPriority;
		}
		int hgPriority = 0;
		for (AlertDialog2 od : hideGlobalDialogs) {
			hgPriority = od.getPriority() > hgPriority ? od.getPriority() : hgPriority;
		}
		if (shownPriority >= getMaxPriority() && shownPriority >= hgPriority) {
			for (AlertDialog2 od : waitDialogs) {
				if (od.getPriority() == shownPriority) {
					list.add(od);
				}
			}
			waitDialogs.removeAll(list);
			for (AlertDialog2 od : list) {
				// While globals are hidden, a released global dialog is parked so that
				// resumeHideGlobalDialog() shows it later.
				if (od.getHostType() == 0 && !globalDialogsVisible) {
					hideGlobalDialogs.add(od);
				} else {
					od.showDialog();
				}
			}
		}
	}

	private void logState(String tag) {
		Logger.debug("DOUBLE", "\n=============== " + tag + " ================");
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (AlertDialog2 od : shownDialogs) {
			sb.append(od.getPriority() + ",");
		}
		sb.append("]");
		Logger.debug("DOUBLE", "shownDialogList : size : " + shownDialogs.size() + " info:" + sb.toString());
		sb = new StringBuffer();
		sb.append("[");
		for (AlertDialog2 od : shownGlobalDialogs) {
			sb.append(od.getPriority() + ",");
		}
		sb.append("]");
		Logger.debug("DOUBLE", "shownGlobalDialogList : size : " + shownGlobalDialogs.size() + " info:" + sb.toString());
		sb = new StringBuffer();
		sb.append("[");
		for (AlertDialog2 od : hideGlobalDialogs) {
			sb.append(od.getPriority() + ",");
		}
		sb.append("]");
		Logger.debug("DOUBLE", "hideGlobalDialogList : size : " + hideGlobalDialogs.size() + " info:" + sb.toString());
		sb = new StringBuffer();
		sb.append("[");
		for (AlertDialog2 od : waitDialogs) {
			sb.append(od.getPriority() + ",");
		}
		sb.append("]");
		Logger.debug("DOUBLE", "waitList : size : " + waitDialogs.size() + " info:" + sb.toString());
		Logger.debug("DOUBLE", "===========================================");
	}
}
