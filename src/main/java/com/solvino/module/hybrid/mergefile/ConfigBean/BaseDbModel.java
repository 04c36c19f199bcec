package com.solvino.module.hybrid.mergefile.ConfigBean;

/**
 * LiteOrm 存储的实体的基类。
 */
public class BaseDbModel {
    /** The row's key (given by the database when 0): saving an entity read back updates its row. */
    private long id;
}
