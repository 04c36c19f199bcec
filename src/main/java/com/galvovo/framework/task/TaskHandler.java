package com.galvovo.framework.task;

import com.galvovo.framework.activity.BaseActivity2;

/**
 * 处理任务接口
 */
public interface TaskHandler
{
    /**
     * 任务名
     */
    String getName();

    /**
     * 处理方法
     */
    boolean handle(BaseActivity2 context, String value);


}
