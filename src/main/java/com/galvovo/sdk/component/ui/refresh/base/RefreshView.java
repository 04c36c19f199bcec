package com.galvovo.sdk.component.ui.refresh.base;

/**
 * The pull-down header of a PullListView.
 */
public interface RefreshView {

    /**
     * One of RefreshHeader's STATE_NORMAL, STATE_READY, STATE_LOADING.
     */
    void setState(int state);

    /**
     * Shows the time of the refresh that just ended.
     */
    void updateTime();

    /**
     * Called when a new pull starts.
     */
    void reset();
}
