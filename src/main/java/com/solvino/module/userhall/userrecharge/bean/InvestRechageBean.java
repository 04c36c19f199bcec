/*
 * Holds amount and bind_id as Strings and offers no accessors.
 */
package com.solvino.module.userhall.userrecharge.bean;

public class InvestRechageBean {
	private String amount;
	private String bind_id;
}
