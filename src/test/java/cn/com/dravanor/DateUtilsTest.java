/*
 * Checks DateUtils on dates parsed in the default time zone. day() adds midnight to ten-character
 * dates, so both input forms parse with one pattern.
 */
package cn.com.dravanor;

import static org.junit.Assert.assertEquals;

import cn.com.dravanor.utils.DateUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The month arithmetic of the price chart.
 */
public class DateUtilsTest {

	private static Date day(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text.length() == 10 ? text + " 00:00" : text);
	}

	@Test
	public void monthsBetweenIgnoreDaysAndCrossYears() throws Exception {
		// diffMonths counts calendar months, first argument minus second. It gives 3 across a year
		// end even though the later day falls earlier in its month, and 0 within one month.
		assertEquals(3, DateUtils.diffMonths(day("2027-02-01"), day("2026-11-30")));
		assertEquals(0, DateUtils.diffMonths(day("2026-11-30"), day("2026-11-01")));
	}

	@Test
	public void addingMonthsCrossesYearEndsAndClampsTheDay() throws Exception {
		// Adding months to a month's last day clamps to the target month's last day, both forward
		// across a year end and backward.
		assertEquals(day("2027-02-28"), DateUtils.addMonth(day("2026-11-30"), 3));
		assertEquals(day("2025-11-30"), DateUtils.addMonth(day("2026-01-31"), -2));
		assertEquals(12, DateUtils.getMonth(day("2026-12-16")));
		assertEquals(1, DateUtils.getMonth(DateUtils.addMonth(day("2026-12-16"), 1)));
	}

	@Test
	public void daysOfMonthAndFirstDay() throws Exception {
		assertEquals(29, DateUtils.getDaysOfMonth(day("2028-02-10")));
		assertEquals(28, DateUtils.getDaysOfMonth(day("2026-02-10")));
		assertEquals(31, DateUtils.getDaysOfMonth(day("2026-12-31")));
		assertEquals(day("2026-11-01"), DateUtils.getYearMonthFirstDayDate(day("2026-11-20 15:30")));
	}
}
