/*
 * Event keeping a Context; EventDispatcher answers it by posting StatusEvent(NO_CODE).
 */
package com.solvino.module.auxiliary.event;

import android.content.Context;

public class ErrorEvent extends BaseEvent {

    private Context context;

    public ErrorEvent(Context context) {
        this.context = context;
    }
}
