/*
 * Receives the fingerprint dialog's results. onVerifySucceeded forwards to onVerifySuccess, so a
 * subclass may override either one, but it must implement failure and lockout.
 */
package com.solvino.module.fingerprint;

/**
 * 指纹验证结果(FingerPrintDialog 回调)
 */
public abstract class FingerPrintCallback {

	public void onVerifySucceeded() {
		onVerifySuccess();
	}

	public void onVerifySuccess() {
	}

	public abstract void onVerifyFailed();

	/** 失败次数过多, 系统暂时锁定指纹 */
	public abstract void onVerifyLocked();
}
