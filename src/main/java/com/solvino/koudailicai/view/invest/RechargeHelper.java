/*
 * Only a callback type: a top-up reports success or failure through ResultListener.
 */
package com.solvino.koudailicai.view.invest;

/**
 * 投资页余额不足时的充值结果
 */
public class RechargeHelper {

	/**
	 * 充值成功后继续投资, 失败时提示
	 */
	public interface ResultListener {
		void onSuccess();

		void onFailure();
	}
}
