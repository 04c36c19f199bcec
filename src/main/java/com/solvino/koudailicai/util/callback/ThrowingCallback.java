/*
 * Callback that takes a Task and whose accept may throw any exception.
 */
package com.solvino.koudailicai.util.callback;

public interface ThrowingCallback {
	void accept(Task task) throws Exception;
}
