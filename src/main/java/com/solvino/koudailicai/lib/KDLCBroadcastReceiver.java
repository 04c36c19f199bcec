/*
 * Broadcast receiver that dispatches by action. setReceiverAction maps an action string to a
 * callback and adds that action to an IntentFilter, which the caller registers with this receiver.
 * onReceive calls the callback whose key equals the incoming action.
 */
package com.solvino.koudailicai.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 广播接收器:实现接口重写方法即可
 * 
 */
public class KDLCBroadcastReceiver extends BroadcastReceiver {

	private HashMap<String, ReceiverAction> actions = new HashMap<String, ReceiverAction>();
	private IntentFilter filter = new IntentFilter();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A full scan with equals; keys are unique, so at most one callback runs. The incoming
		// action must be non-null.
		Iterator<Map.Entry<String, ReceiverAction>> iterator = actions.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, ReceiverAction> next = iterator.next();
			if (action.equals(next.getKey())) {
				ReceiverAction value = next.getValue();
				value.receiverAction(context, intent);
			}
		}
	}

	/**
	 * 指定要用户要接收的action
	 * @param action 注意不要重复添加
	 */
	public IntentFilter setReceiverAction(String action, ReceiverAction receiverAction) {
		// The first callback for an action is kept and later ones are ignored, but addAction still
		// adds the action to the filter again.
		if (!actions.containsKey(action)) {
			actions.put(action, (receiverAction));
		}
		filter.addAction(action);
		return filter;
	}

	public IntentFilter getFilter() {
		return filter;
	}

	/**
	 * Replacing the filter leaves the callback map as it is.
	 */
	public void setFilter(IntentFilter filter) {
		this.filter = filter;
	}

	public interface ReceiverAction {
		void receiverAction(Context context, Intent intent);
	}
}
