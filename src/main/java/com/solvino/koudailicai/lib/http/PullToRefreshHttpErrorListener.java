/*
 * Extends the base HTTP error listener for screens with a pull-to-refresh view. After the base
 * error handling runs, it ends any refresh in progress and resets the pull direction to the start.
 */
package com.solvino.koudailicai.lib.http;

import android.content.Context;

import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.android.volley.VolleyError;

public class PullToRefreshHttpErrorListener extends BaseHttpErrorListener {

	private PullToRefreshBase mRefreshView;

	public PullToRefreshHttpErrorListener(Context cxt) {
		super(cxt);
	}

	/**
	 * The refresh view may be null here or attached later through setRefreshView.
	 */
	public PullToRefreshHttpErrorListener(Context cxt, PullToRefreshBase refreshView) {
		super(cxt);
		mRefreshView = refreshView;
	}

	public PullToRefreshHttpErrorListener(Context cxt, PullToRefreshBase refreshView,
			BaseHttpErrorListener.HttpErrorInterface httpHandler) {
		super(cxt, httpHandler);
		mRefreshView = refreshView;
	}

	public void setRefreshView(PullToRefreshBase refreshView) {
		mRefreshView = refreshView;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// Acts only when a refresh is actually running. Otherwise the error is left to the base
		// handling alone.
		if (mRefreshView != null && mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
			mRefreshView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}

	}

}
