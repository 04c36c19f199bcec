package com.solvino.koudailicai.lib.ui.Pie;

/**
 * Hears taps on a PieChartView: on a slice (isCenter false) or in the hole of the ring.
 */
public interface OnPieChartItemSelectedLinstener {

	void onPieChartItemSelected(PieChartView pieChartView, int Item, String resultString, float maxValue,
			float touchAngle, boolean isCenter, float tuchDistance);

	void onTriggerClicked();
}
