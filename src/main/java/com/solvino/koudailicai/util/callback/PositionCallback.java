/*
 * Receives a Task together with a position and a total count.
 */
package com.solvino.koudailicai.util.callback;

public interface PositionCallback {
    void onPositionChanged(Task task, int position, int total);
}
