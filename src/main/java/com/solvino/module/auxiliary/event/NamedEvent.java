package com.solvino.module.auxiliary.event;

/**
 * 内容：get the named string and set the string
 */
public class NamedEvent extends BaseEvent {

    private String name;

    public NamedEvent() {

    }

    public NamedEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
