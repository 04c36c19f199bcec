/*
 * TaskHandler registered under the name custom_message_task. Its handle method accepts every
 * message without acting on it and reports it as handled.
 */
package com.galvovo.framework.task2;

import com.galvovo.framework.activity.BaseActivity2;
import com.galvovo.framework.task.TaskHandler;

/**
 * 自定义消息回调
 */
public class CustomMessageTask implements TaskHandler {

    /**
     * Kept from the constructor; handle gets its own activity argument and uses neither.
     */
    private BaseActivity2 activity;

    public CustomMessageTask(BaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        return "custom_message_task";
    }

    @Override
    public boolean handle(BaseActivity2 activity, String message) {
        return true;
    }

}
