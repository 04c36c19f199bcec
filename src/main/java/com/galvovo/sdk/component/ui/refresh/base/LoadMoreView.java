package com.galvovo.sdk.component.ui.refresh.base;

/**
 * The load-more footer of a PullListView; its bottom margin is how far it is pulled up.
 */
public interface LoadMoreView {

    /**
     * One of LoadMoreFooter's STATE_NORMAL, STATE_READY, STATE_LOADING.
     */
    void setState(int state);

    int getBottomMargin();

    void setBottomMargin(int height);

    void hide();

    void show();
}
