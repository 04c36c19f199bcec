/*
 * Has no state; an adapter can switch row views on the returned int.
 */
package com.solvino.module.userhall.myfunds.bean;

/**
 * 基金持有列表的一行；各子类给出自己的布局类型。
 */
public abstract class HoldAdapterBaseInfo {

	public abstract int getLayoutType();
}
