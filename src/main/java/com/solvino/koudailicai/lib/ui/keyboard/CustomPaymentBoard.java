package com.solvino.koudailicai.lib.ui.keyboard;

import android.app.Activity;
import android.content.Context;

import com.solvino.koudailicai.util.StringUtil;

/**
 * The pay-password board the withdraw, redeem and card screens open (shown with showAsDropDown
 * under their title). It is the NewCustomPaymentBoard, built from the screen's context; its
 * OnInputFinish is the one it inherits. Those screens give the amount in yuan, the board reads fen.
 */
public class CustomPaymentBoard extends NewCustomPaymentBoard {

	public CustomPaymentBoard(Context context, OnInputFinish onFinish, String productName, String money) {
		super((Activity) context, onFinish, productName, StringUtil.isEmpty(money) ? money : StringUtil.toFen(money)); // the card screen shows no amount
	}
}
