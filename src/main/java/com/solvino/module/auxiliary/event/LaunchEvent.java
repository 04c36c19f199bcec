/*
 * Event keeping a Context; EventDispatcher answers it by posting StatusEvent(CODE_102).
 */
package com.solvino.module.auxiliary.event;

import android.content.Context;

/**
 * 内容：启动事件
 *
 */
public class LaunchEvent extends BaseEvent {

    private Context context;

    public LaunchEvent(Context context) {
        this.context = context;
    }

}
