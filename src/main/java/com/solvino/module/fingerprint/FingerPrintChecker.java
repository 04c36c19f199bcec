/*
 * Wraps the platform FingerprintManager and runs one authentication at a time. isSupported needs
 * both the service and the hardware, and hasEnrolledFingerprints also passes its answer to the
 * callback. startListening cancels any running attempt and then authenticates with a fresh
 * CancellationSignal. The field holding that signal is also the listening flag: success or a
 * matching error clears it, while failures and help messages leave the attempt running. close
 * stops listening and drops the callback.
 */
package com.solvino.module.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * 系统指纹识别: 是否支持、是否录入指纹, 监听一次验证
 */
public class FingerPrintChecker {

	public interface CheckCallback {
		void onSucceeded();

		/** tryCount 为 0 表示一次指纹不匹配, 其他值是识别过程的提示 */
		void onFailed(int tryCount);

		/** errorCode 为 FingerprintManager.FINGERPRINT_ERROR_*, 7 表示失败次数过多被锁定 */
		void onError(int errorCode);

		void onEnrollChecked(boolean enrolled);
	}

	private final FingerprintManager manager;
	private CheckCallback callback;
	private CancellationSignal cancellationSignal;

	public FingerPrintChecker(Context context) {
		// getSystemService can return null on devices without the fingerprint service, which is
		// why isSupported checks manager first.
		manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
	}

	public void setCallback(CheckCallback callback) {
		this.callback = callback;
	}

	public boolean isSupported() {
		return manager != null && manager.isHardwareDetected();
	}

	public boolean hasEnrolledFingerprints() {
		boolean enrolled = isSupported() && manager.hasEnrolledFingerprints();
		if (callback != null) {
			callback.onEnrollChecked(enrolled);
		}
		return enrolled;
	}

	public boolean isListening() {
		return cancellationSignal != null;
	}

	public void startListening() {
		if (!isSupported()) {
			return;
		}
		// Cancelling the previous signal first keeps at most one attempt alive. The cancel error
		// of that earlier attempt arrives later and is filtered in onAuthenticationError.
		stopListening();
		final CancellationSignal signal = new CancellationSignal();
		cancellationSignal = signal;
		// Passes no crypto object, flags 0 and a null handler, so the platform delivers these
		// callbacks on the main looper.
		manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
				cancellationSignal = null;
				if (callback != null) {
					callback.onSucceeded();
				}
			}

			@Override
			public void onAuthenticationFailed() {
				if (callback != null) {
					callback.onFailed(0);
				}
			}

			@Override
			public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
				if (callback != null) {
					// Help codes also go through onFailed, so a nonzero tryCount is a hint from
					// the sensor and not a mismatch.
					callback.onFailed(helpCode);
				}
			}

			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
				// A late error from an attempt that has been replaced finds the field holding the
				// newer signal and is dropped, so it neither clears the new attempt nor reaches
				// the callback. When the field is null, for example after stopListening, the error
				// still reaches onError.
				if (cancellationSignal != null && cancellationSignal != signal) {
					return;
				}
				cancellationSignal = null;
				if (callback != null) {
					callback.onError(errorCode);
				}
			}
		}, null);
	}

	public void stopListening() {
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}

	public void close() {
		stopListening();
		callback = null;
	}
}
