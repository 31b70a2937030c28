/*
 * Static helpers that each turn a Date into a Calendar in the default time zone and locale, so
 * month boundaries follow the device's zone.
 */
package cn.com.dravanor.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Month arithmetic for the price trend chart.
 */
public class DateUtils {

	/**
	 * Calendar months from minDate to maxDate, ignoring the days: 2026-11-30 and 2026-04-01 give 7.
	 */
	public static int diffMonths(Date maxDate, Date minDate) {
		Calendar max = calendar(maxDate);
		Calendar min = calendar(minDate);
		// The year difference times 12 plus the month difference; the month term may be negative,
		// for example December to the next February is 12 + (1 - 11) = 2.
		return (max.get(Calendar.YEAR) - min.get(Calendar.YEAR)) * 12
				+ max.get(Calendar.MONTH) - min.get(Calendar.MONTH);
	}

	/**
	 * The same day months later (earlier when negative), clamped to the last day of a shorter month.
	 */
	public static Date addMonth(Date date, int months) {
		Calendar c = calendar(date);
		// Calendar.add clamps the day, so January 31 plus one month gives the last day of
		// February.
		c.add(Calendar.MONTH, months);
		return c.getTime();
	}

	/**
	 * The month of date, 1 for January to 12 for December.
	 */
	public static int getMonth(Date date) {
		return calendar(date).get(Calendar.MONTH) + 1;
	}

	/**
	 * How many days the month of date has.
	 */
	public static int getDaysOfMonth(Date date) {
		// getActualMaximum gives 29 for February of a leap year and 28 otherwise.
		return calendar(date).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The first day of date's month at 00:00.
	 */
	public static Date getYearMonthFirstDayDate(Date date) {
		Calendar c = calendar(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private static Calendar calendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}
}
