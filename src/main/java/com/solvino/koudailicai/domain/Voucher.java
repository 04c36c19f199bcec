package com.solvino.koudailicai.domain;

import java.io.Serializable;

/**
 * A voucher with its type, attention, id, actual money and deduction values plus a nested
 * AccountVouchersInfo detail, all read through getters.
 */
public class Voucher implements Serializable {
	/**
	 * Java serialization checks this value when reading, so keeping it at 1 lets other builds of
	 * the class read stored data; AccountVouchersInfo must also be Serializable, or writing a
	 * Voucher with a non-null voucher_detail throws NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;

	private AccountVouchersInfo voucher_detail;
	private String type;
	private String attention;
	private String id;
	private String actual_money;
	private String deduction;
	private String deduction_apr;
	private String deduction_info;

	public String getType() {
		return type;
	}

	public AccountVouchersInfo getVoucher_detail() {
		return voucher_detail;
	}

	public String getAttention() {
		return attention;
	}

	public String getId() {
		return id;
	}

	public String getActual_money() {
		return actual_money;
	}

	public String getDeduction() {
		return deduction;
	}

	public String getDeduction_apr() {
		return deduction_apr;
	}

	public String getDeduction_info() {
		return deduction_info;
	}

}
