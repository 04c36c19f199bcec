/*
 * Holds the three int codes for the connecting line's drawing state.
 */
package com.solvino.koudailicai.view.selfcenter.Gesture;

/**
 * 代表连接线的3中状态
 *
 */
public class GestureState {

	public static final int STATE_ERROR = 1;
	public static final int STATE_SUCCESS= 2;
	public static final int STATE_NORMAL = 0;
}
