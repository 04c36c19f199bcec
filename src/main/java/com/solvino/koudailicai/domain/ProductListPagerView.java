/*
 * Bundles everything one product-list channel page needs into a single holder: the address it
 * loads from, its root view, its pull-to-refresh pinned-section list with the adapter, the error
 * and no-data layouts with their text views, the loaded ProductListChannel4 items, several boolean
 * flags and the current pull mode. The class has no logic of its own. Callers read and write each
 * piece through getter and setter pairs. Every reference, including the item list, is stored and
 * returned as given, so any change made through one caller is seen by every other holder of the
 * same instance.
 */
package com.solvino.koudailicai.domain;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.adapter.ProductListChannel4Adapter;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class ProductListPagerView {
	private String channelUrl;//获取对应channel的url
	private View channelView;//channelview
	private PullToRefreshPinnedSectionListView channelListView;
	private ProductListChannel4Adapter channelAdapter;
	/**
	 * These defaults (false here, false for channelHasSetFinish, true for channelAutoLoad and
	 * channelListAutoRefresh) last only with the no-arg constructor. The full constructor
	 * overwrites every field.
	 */
	private boolean channelHasSetSolded = false;
	private boolean channelHasSetFinish = false;
	private boolean channelAutoLoad = true;
	/**
	 * Starts as pulling from the start. The full constructor replaces it with whatever mode is
	 * passed, including null.
	 */
	private PullToRefreshBase.Mode channelCurMode = PullToRefreshBase.Mode.PULL_FROM_START;
	private RelativeLayout errNetLayoutChannel;
	private RelativeLayout noDataLayoutChannel;
	private TextView networkLoadChannel;
	private TextView networkTextChannel;
	private TextView noDataTextChannel;
	private boolean channelListAutoRefresh = true;
	/**
	 * Starts as an empty list, so the no-arg constructor gives a non-null list. The full
	 * constructor and setChannelLists replace it with the passed reference, which may be null.
	 */
	private List<ProductListChannel4> channelLists = new ArrayList<ProductListChannel4>();
	/**
	 * Copies each argument into its field with no checks and no copying, so a null list or view
	 * passed here is exactly what the later getters return.
	 */
	public ProductListPagerView(String channelUrl, View channelView,
			PullToRefreshPinnedSectionListView channelListView,
			ProductListChannel4Adapter channelAdapter,
			boolean channelHasSetSolded, boolean channelHasSetFinish,
			boolean channelAutoLoad, PullToRefreshBase.Mode channelCurMode,
			RelativeLayout errNetLayoutChannel,
			RelativeLayout noDataLayoutChannel, TextView networkLoadChannel,
			TextView networkTextChannel, TextView noDataTextChannel,
			boolean channelListAutoRefresh,List<ProductListChannel4> channelLists) {
		super();
		this.channelUrl = channelUrl;
		this.channelView = channelView;
		this.channelListView = channelListView;
		this.channelAdapter = channelAdapter;
		this.channelHasSetSolded = channelHasSetSolded;
		this.channelHasSetFinish = channelHasSetFinish;
		this.channelAutoLoad = channelAutoLoad;
		this.channelCurMode = channelCurMode;
		this.errNetLayoutChannel = errNetLayoutChannel;
		this.noDataLayoutChannel = noDataLayoutChannel;
		this.networkLoadChannel = networkLoadChannel;
		this.networkTextChannel = networkTextChannel;
		this.noDataTextChannel = noDataTextChannel;
		this.channelListAutoRefresh = channelListAutoRefresh;
		this.channelLists = channelLists;
	}
	/**
	 * Leaves every view, adapter and url reference null and keeps the field defaults, so the views
	 * must be attached through the setters before they are read.
	 */
	public ProductListPagerView() {
		super();
	}
	public String getChannelUrl() {
		return channelUrl;
	}
	public void setChannelUrl(String channelUrl) {
		this.channelUrl = channelUrl;
	}
	public View getChannelView() {
		return channelView;
	}
	public void setChannelView(View channelView) {
		this.channelView = channelView;
	}
	public PullToRefreshPinnedSectionListView getChannelListView() {
		return channelListView;
	}
	public void setChannelListView(PullToRefreshPinnedSectionListView channelListView) {
		this.channelListView = channelListView;
	}
	public ProductListChannel4Adapter getChannelAdapter() {
		return channelAdapter;
	}
	public void setChannelAdapter(ProductListChannel4Adapter channelAdapter) {
		this.channelAdapter = channelAdapter;
	}
	public boolean isChannelHasSetSolded() {
		return channelHasSetSolded;
	}
	public void setChannelHasSetSolded(boolean channelHasSetSolded) {
		this.channelHasSetSolded = channelHasSetSolded;
	}
	public boolean isChannelHasSetFinish() {
		return channelHasSetFinish;
	}
	public void setChannelHasSetFinish(boolean channelHasSetFinish) {
		this.channelHasSetFinish = channelHasSetFinish;
	}
	public boolean isChannelAutoLoad() {
		return channelAutoLoad;
	}
	public void setChannelAutoLoad(boolean channelAutoLoad) {
		this.channelAutoLoad = channelAutoLoad;
	}
	public PullToRefreshBase.Mode getChannelCurMode() {
		return channelCurMode;
	}
	public void setChannelCurMode(PullToRefreshBase.Mode channelCurMode) {
		this.channelCurMode = channelCurMode;
	}
	public RelativeLayout getErrNetLayoutChannel() {
		return errNetLayoutChannel;
	}
	public void setErrNetLayoutChannel(RelativeLayout errNetLayoutChannel) {
		this.errNetLayoutChannel = errNetLayoutChannel;
	}
	public RelativeLayout getNoDataLayoutChannel() {
		return noDataLayoutChannel;
	}
	public void setNoDataLayoutChannel(RelativeLayout noDataLayoutChannel) {
		this.noDataLayoutChannel = noDataLayoutChannel;
	}
	public TextView getNetworkLoadChannel() {
		return networkLoadChannel;
	}
	public void setNetworkLoadChannel(TextView networkLoadChannel) {
		this.networkLoadChannel = networkLoadChannel;
	}
	public TextView getNetworkTextChannel() {
		return networkTextChannel;
	}
	public void setNetworkTextChannel(TextView networkTextChannel) {
		this.networkTextChannel = networkTextChannel;
	}
	public TextView getNoDataTextChannel() {
		return noDataTextChannel;
	}
	public void setNoDataTextChannel(TextView noDataTextChannel) {
		this.noDataTextChannel = noDataTextChannel;
	}
	public boolean isChannelListAutoRefresh() {
		return channelListAutoRefresh;
	}
	public void setChannelListAutoRefresh(boolean channelListAutoRefresh) {
		this.channelListAutoRefresh = channelListAutoRefresh;
	}
	/**
	 * Returns the live list, not a copy. Adding items to the result or clearing it changes this
	 * holder's contents directly.
	 */
	public List<ProductListChannel4> getChannelLists() {
		return channelLists;
	}
	public void setChannelLists(List<ProductListChannel4> channelLists) {
		this.channelLists = channelLists;
	}
}
