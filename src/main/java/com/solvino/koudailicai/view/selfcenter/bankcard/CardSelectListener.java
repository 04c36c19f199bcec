/*
 * Callback interface through which a selected item's position is reported.
 */
package com.solvino.koudailicai.view.selfcenter.bankcard;

public interface CardSelectListener {

    public void onSelect(int position);
}
