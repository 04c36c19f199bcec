/*
 * Holds the string keys that name task kinds; TaskResolver compares requested handler names
 * against these constants.
 */
package com.galvovo.framework.task;

/**
 * 任务名称列表
 */
public class TaskNames {
    /**
     * 分享任务
     */
    public static final String SHARE_TASK = "share_task";
    public static final String SHOW_ALERT_TASK = "show_alert_task";
    public static final String URL_TASK = "url_task";
    public static final String CUSTOM_MESSAGE_TASK = "custom_message_task";
    public static final String PASTE_BOARD_TASK = "paste_board_task";
}
