/*
 * Says whether a tap comes within 800 ms of the last accepted tap, using one timestamp shared by
 * all callers.
 */
package com.solvino.koudailicai.util;

public class DebounceClickGuard {
    private static long sLastTapTime;

    public static boolean isDuplicateTap() {
        long now = System.currentTimeMillis();
        long elapsed = now - sLastTapTime;
        // Rejected taps leave the timestamp alone: accepted at 1000, rejected at 1500, accepted at
        // 1900. A zero or negative gap, as after a clock set back, is accepted.
        if (0L < elapsed && elapsed < 800L) {
            return true;
        }
        sLastTapTime = now;
        return false;
    }
}
