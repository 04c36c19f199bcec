/*
 * Reads the current date in a fixed GMT+8 zone and gives it as a 1-based month, a day of month, a
 * Chinese month name, or a cached year, month and day. getChineseWeekday reads the weekday through
 * Calendar.getInstance() and maps it to a Chinese weekday name.
 */
package com.solvino.koudailicai.util;

import java.util.Calendar;
import java.util.TimeZone;

/**时间工具*/
public class DateUtils {
	/**获取当前月*/
	public static int getMonth(){
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// Calendar.MONTH counts from 0, so the +1 turns January into 1.
		return c.get(Calendar.MONTH)+1;
	}
	public static int getDayOfMonth(){
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		return c.get(Calendar.DAY_OF_MONTH);
	}
	/**获取当前月份*/
	public static String getChineseMonth(){
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// Same 0-to-1 shift, so month is 1 through 12 and picks one of the twelve names below.
		int month = (c.get(Calendar.MONTH)+1);
		String currentMonth = "";
		switch (month) {
			case 1:
				currentMonth = "一月";
				break;
			case 2:
				currentMonth = "二月";
				break;
			case 3:
				currentMonth = "三月";
				break;
			case 4:
				currentMonth = "四月";
				break;
			case 5:
				currentMonth = "五月";
				break;
			case 6:
				currentMonth = "六月";
				break;
			case 7:
				currentMonth = "七月";
				break;
			case 8:
				currentMonth = "八月";
				break;
			case 9:
				currentMonth = "九月";
				break;
			case 10:
				currentMonth = "十月";
				break;
			case 11:
				currentMonth = "十一月";
				break;
			case 12:
				currentMonth = "十二月";
				break;	
		}
		return currentMonth;
	}
	
	/**
	 * Filled by refreshDate and then overwritten on each call.
	 */
	private static String year;
	private static String month;
	private static String day;
	/**刷新日期*/
	public static String refreshDate() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// Values are not zero-padded, so the fifth of March gives month "3" and day "5".
		year = String.valueOf(c.get(Calendar.YEAR));
		month = String.valueOf(c.get(Calendar.MONTH) + 1);
		day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		// Only the day is returned; year and month stay in the static fields.
		return day;
	}
	/**获取对应的中文周*/
	public static String getChineseWeekday() {
		//获取今天是本周的第几天
		Calendar c = Calendar.getInstance();
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		String weekday = "";
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		switch (dayOfWeek) {
		case 1:
			weekday = "星期日";
			break;

		case 2:
			weekday = "星期一";
			break;

		case 3:
			weekday = "星期二";
			break;

		case 4:
			weekday = "星期三";
			break;

		case 5:
			weekday = "星期四";
			break;

		case 6:
			weekday = "星期五";
			break;

		case 7:
			weekday = "星期六";
			break;
		}
		return weekday;
	}
}
