package com.galvovo.sdk.component.ui.refresh.base;

/**
 * What a PullListView asks for when pulled down or up.
 */
public interface PullListener {

    void onRefresh();

    void onLoadMore();
}
