/*
 * Event carrying a title string in addition to the BaseEvent fields; the title starts null.
 */
package com.solvino.module.auxiliary.event;

/**
 * 内容：设置标题的事件
 *
 */
public class TitledEvent extends BaseEvent {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
