/*
 * Lazily created process-wide wrapper around one single-thread ExecutorService, so submitted tasks
 * run one at a time in submission order. When the executor has been shut down, execute and
 * computeProfit replace it with a fresh one first. computeProfit runs a bank-versus-daily-interest
 * comparison on that thread and posts the result to the caller's Handler.
 */
package com.solvino.koudailicai.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solvino.koudailicai.util.StringUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单一线程执行者:关闭后再次使用时会重新创建
 * 
 */
public class SingleThreadExecutor {
	private ExecutorService executor;
	private static SingleThreadExecutor stExecutor;

	private SingleThreadExecutor() {
		executor = Executors.newSingleThreadExecutor();
	}

	public static SingleThreadExecutor getExecutor() {
		if (stExecutor == null) {
			stExecutor = new SingleThreadExecutor();
		}
		return stExecutor;
	}

	public void execute(Runnable command) {
		activeExecutor();
		executor.execute(command);
	}

	private void activeExecutor() {
		// Recreates after shutdownNow; tasks still ending in the old executor are not waited for.
		if (executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
	}

	public void shutDownNow() {
		executor.shutdownNow();
	}

	public void computeProfit(final int day, final double account, final double aprVal,
			final double bankAprVal, final Handler handler) {
		if (executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// 银行收益按年复利,不满一年的部分按天数比例计息;口袋收益按天结息
				// 银行收益
				int years = day / 365;
				// 剩余天数
				int restDay = day % 365;
				// Example: day 400, account 10000, bankAprVal 0.03 gives years 1 and restDay 35,
				// so 10000 × 1.03 × (1 + 35/365 × 0.03) ≈ 10329.63.
				double bankProfit = account * Math.pow((1 + bankAprVal), years)
						* ((1 + (restDay / (double) 365) * bankAprVal));
				// 口袋收益
				double profit = account;
				// Adds the rounded daily interest profit × aprVal once per day, so aprVal acts as
				// a daily rate; a day whose rounded interest is under 0.01 adds nothing.
				for (int i = 0; i < day; i++) {
					double interest = profit * aprVal;
					if (StringUtil.round(interest) < 0.01) {
						profit += 0.00;
					} else {
						profit += StringUtil.round(interest);
					}
				}
				// what 100 carries "profit" and "bankProfit" as gains net of principal; the
				// handler's looper decides which thread receives them.
				Message msg = handler.obtainMessage();
				msg.what = 100;
				Bundle data = new Bundle();
				data.putDouble("profit", profit - account);
				data.putDouble("bankProfit", bankProfit - account);
				msg.setData(data);
				msg.sendToTarget();
			}
		});
	}

}
