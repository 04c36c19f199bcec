package com.solvino.koudailicai.lib.ui.Pie;

/**
 * Listener the statistics views keep for a change of the date they show.
 */
public interface OnDateChangedLinstener {
}
