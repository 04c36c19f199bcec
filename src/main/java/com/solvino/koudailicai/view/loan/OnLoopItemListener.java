/*
 * A callback through which a wheel reports the index of its selected item.
 */
package com.solvino.koudailicai.view.loan;

public interface OnLoopItemListener
{
    public abstract void onItemSelected(int item);
}
