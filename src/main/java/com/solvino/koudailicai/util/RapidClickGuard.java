/*
 * Says whether a click comes within 2000 ms of the last accepted click, using one shared
 * timestamp.
 */
package com.solvino.koudailicai.util;

public class RapidClickGuard {
	private static long lastClickTime;

	public static boolean isRapidClick() {
		long now = System.currentTimeMillis();
		// Rejected clicks don't move the timestamp: accepted at 0, rejected at 1500, accepted at
		// 2000. A negative gap, as after a clock set back, counts as rapid.
		if (now - lastClickTime < 2000L) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
