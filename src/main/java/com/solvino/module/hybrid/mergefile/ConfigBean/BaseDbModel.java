package com.solvino.module.hybrid.mergefile.ConfigBean;

/**
 * LiteOrm 存储的实体的基类。
 */
public class BaseDbModel {

}
