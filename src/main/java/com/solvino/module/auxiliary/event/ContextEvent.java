/*
 * Event that holds an Android Context together with a name and an info string; EventDispatcher
 * hands name and info to its PayResultListener and then posts a StatusEvent with CODE_101.
 */
package com.solvino.module.auxiliary.event;

import android.content.Context;

/**
 * 内容：携带上下文的事件
 *
 */
public class ContextEvent extends BaseEvent {

    private String name;
    private Context context;
    private String info;

    public ContextEvent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
