/*
 * Event carrying a label string in addition to the BaseEvent fields; the no-argument constructor
 * leaves the label null.
 */
package com.solvino.module.auxiliary.event;

/**
 * 内容：标记事件
 *
 */
public class LabeledEvent extends BaseEvent {

    public LabeledEvent() {

    }

    public LabeledEvent(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private String label;
}
