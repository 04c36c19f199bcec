package com.solvino.module.auxiliary.event;

/**
 * 内容：占位
 *
 */
public class Placeholder {
}
