/*
 * Listener contract: start and finish notifications plus callbacks for message text and error
 * text.
 */
package com.solvino.module.hybrid.offline;

/**
 * 回调接口
 */
public interface HybridCallback {
	void onStart();

	void onFinish();

	void onMessage(String message);

	void onError(String message);
}
