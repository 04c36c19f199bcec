package com.solvino.koudailicai.domain;

/**
 * 任务大厅
 */
public class TaskHallInfo {
    
}
