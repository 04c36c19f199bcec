package com.galvovo.framework.task;

import com.galvovo.framework.activity.BaseActivity2;
import com.galvovo.framework.task2.CustomMessageTask;
import com.galvovo.framework.task2.UrlTask;

public class TaskResolver {

    private BaseActivity2 registry;

    public TaskResolver(BaseActivity2 registry) {
        this.registry = registry;
    }

    /**
     * Returns the handler the activity already holds for name; failing that, URL_TASK gets a new
     * UrlTask, CUSTOM_MESSAGE_TASK a new CustomMessageTask, and other names get null. name must
     * be non-null when none is held.
     */
    public TaskHandler getTask(String name) {
        TaskHandler callback = registry.getCallbacks().get(name);
        //如果未找到就执行，把当前的执行类保存下来，下次用的时候可以直接使用就行了
        if (callback == null) {
            if (name.equals(TaskNames.URL_TASK)) {
                callback = new UrlTask();
                // Stored under getName(), not name, so later lookups reuse it only when the two
                // match.
                registry.registerCallback(callback.getName(), callback);
            }  else if (name.equals(TaskNames.CUSTOM_MESSAGE_TASK)) {
                callback = new CustomMessageTask(registry);
                registry.registerCallback(callback.getName(), callback);
            } else {
                callback = null;
            }
        }
        return callback;
    }
}
