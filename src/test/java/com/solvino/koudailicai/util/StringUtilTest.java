/*
 * Pins the pure helpers that the money, date and request code share: cents-to-yuan formatting and
 * rounding, equal-instalment loan maths, epoch-second dates, request signing and bank logo lookup.
 * Each assertion is a worked value, so a change in rounding mode, time zone handling or key order
 * shows up at once.
 */
package com.solvino.koudailicai.util;

import static org.junit.Assert.assertEquals;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.http.HttpParams;

import org.junit.Test;

import java.util.TimeZone;

/** The money, date and signing rules the pay, invest and record screens rest on. */
public class StringUtilTest {

	@Test
	public void moneyFromCentsIsYuanWithTwoDecimalsRoundedHalfUp() {
		// The input is cents. "123456" gives 1234.56. "1,000" has its comma dropped, giving 1000
		// cents, 10.00. "1.5" cents is 0.015 yuan, which rounds half up to 0.02.
		assertEquals("1234.56", StringUtil.formatMoney("123456"));
		assertEquals("10.00", StringUtil.formatMoney("1,000"));
		assertEquals("0.02", StringUtil.formatMoney("1.5"));
		assertEquals("-5.00", StringUtil.formatMoney("-500"));
		// Empty and non-numeric input both fall back to zero instead of throwing.
		assertEquals("0.00", StringUtil.formatMoney(""));
		assertEquals("0.00", StringUtil.formatMoney("abc"));
	}

	@Test
	public void yuanAmountsKeepTheirScale() {
		assertEquals("930.00", StringUtil.formatMoney(930));
		// Expects 1.01 even though the double nearest 1.005 lies just below it, so the rounding
		// cannot act on the raw binary value.
		assertEquals("1.01", StringUtil.formatAmount(1.005));
		assertEquals(2.68, StringUtil.round(2.675), 0);
		assertEquals("1250", StringUtil.toCents("12.5"));
		assertEquals("50,000.00", StringUtil.formatScl("5000000"));
		assertEquals("50,000", StringUtil.formatThousands("50000"));
	}

	@Test
	public void equalInstalmentsSplitPrincipalAndInterest() {
		// 12000 at 12% a year over 12 months gives a monthly rate of 1%. The payment is
		// 12000·0.01·1.01^12/(1.01^12−1) = 1066.19, and 12 payments less 12000 = 794.23 interest.
		// In month 1 the interest is 12000·1% = 120.00, leaving 946.19 of principal.
		assertEquals(1066.19, StringUtil.calcMonthlyPayment(12000, 12, 12), 0);
		assertEquals(794.23, StringUtil.calcTotalInterest(12000, 12, 12), 0);
		assertEquals("946.19", StringUtil.calcPrincipalMap(12000, 12, 12).get(1).toPlainString());
		assertEquals("120.00", StringUtil.calcInterestMap(12000, 12, 12).get(1).toPlainString());
		// A zero rate cannot go through the annuity formula, which would divide by zero. It splits
		// the principal evenly instead: 1200/12 = 100.
		assertEquals(100.0, StringUtil.calcMonthlyPayment(1200, 0, 12), 0);
	}

	@Test
	public void serverSecondsAreFormattedAndOtherTextKept() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is switched so results do not depend on the machine. The finally block
		// restores it for the other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		try {
			// 86400 seconds is one day after the epoch, which is 08:00 on 1970-01-02 in GMT+8.
			// formatTime takes milliseconds instead.
			assertEquals("1970-01-02 08:00", StringUtil.formatDate("86400", "yyyy-MM-dd HH:mm"));
			assertEquals("1970-01-02", StringUtil.formatTime(86400000L, "yyyy-MM-dd"));
			// Text that is not a number comes back unchanged, whatever the pattern.
			assertEquals("2016-01-01", StringUtil.formatDate("2016-01-01", "yyyy"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void signIsMd5OfParamsSortedByKey() {
		HttpParams params = new HttpParams().add("b", "2").add("a", "1");
		// The parameters are added b then a, but signing sorts them by key first. The fixed digest
		// therefore only matches the sorted order.
		assertEquals("ed04c91cf6f6ab5a01a31c0295c5da34", StringUtil.sign(params));
		// A null value still contributes its key with an empty value.
		assertEquals(StringUtil.md5("a="), StringUtil.buildSign(new HttpParams().add("a", null)));
	}

	@Test
	public void unknownBanksFallBackToTheDefaultLogo() {
		assertEquals(R.drawable.logo_bank_zhaohang, StringUtil.getBankIconRes("8"));
		// A code with no known mapping gets the default logo, both here and for the grey variant
		// below.
		assertEquals(R.drawable.logo_default_bank, StringUtil.getBankIconRes("kdb"));
		assertEquals(R.drawable.logo_bank_grey, StringUtil.getGreyBankIconRes("1"));
		assertEquals(R.drawable.logo_default_bank, StringUtil.getGreyBankIconRes("18"));
	}
}
