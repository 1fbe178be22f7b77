/*
 * Checks how DateUtil parses and formats server date strings, and its day, week and month ranges.
 * Each range is a start and end timestamp pair, read here in the default time zone.
 */
package com.obverix.xuanyuan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/**
 * Server dates, day boundaries and the Monday-first week the visit pages and date ranges rest on.
 */
public class DateUtilTest {

	/**
	 * Wraps a timestamp in a Calendar of the default zone so its fields can be checked.
	 */
	private static Calendar at(long timestamp) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestamp);
		return c;
	}

	private static boolean isMidnight(Calendar c) {
		return c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0 && c.get(Calendar.SECOND) == 0
				&& c.get(Calendar.MILLISECOND) == 0;
	}

	@Test
	public void serverDatesReadAndWriteTheSameForm() {
		long t = DateUtil.getTimestamp("2015-03-05 08:09:10");
		assertEquals("2015-03-05 08:09:10", DateUtil.timestampToDateTime(t));
		// the expiry picker sends months and days without zero padding
		assertEquals(DateUtil.getTimestamp("2015-03-05 00:00:00"), DateUtil.getTimestamp("2015-3-5 00:00:00"));
		// getDayTime cuts a date-time to that day's midnight: 23:59:59 on the 5th gives 00:00:00
		// on the 5th.
		assertEquals(DateUtil.getTimestamp("2015-03-05 00:00:00"), DateUtil.getDayTime("2015-03-05 23:59:59"));
		assertEquals("2015-03-05", DateUtil.getYYMMDDFromYYMMDDHHMMSS("2015-03-05 23:59:59"));
		assertEquals("03-05", DateUtil.timestampToMDay(t));
	}

	@Test
	public void todayRunsFromMidnightToTheLastMillisecond() {
		long now = System.currentTimeMillis();
		assertTrue(DateUtil.todayStart() <= now && now <= DateUtil.todayEnd());
		assertTrue(isMidnight(at(DateUtil.todayStart())));
		// One millisecond past the end is the next midnight, so a day range ends at its last
		// millisecond, 23:59:59.999.
		assertTrue(isMidnight(at(DateUtil.todayEnd() + 1)));
		// getTodayOfWeek returns an index on the same Monday-first scale that dayOfWeekTimeRange
		// takes.
		assertEquals(DateUtil.todayStart(), DateUtil.dayOfWeekTimeRange(DateUtil.getTodayOfWeek())[0]);
	}

	@Test
	public void weekStartsOnMondayAndEndsOnSunday() {
		// Index 0 is Monday and 6 is Sunday. Sunday's end plus one millisecond is the next Monday.
		long[] monday = DateUtil.dayOfWeekTimeRange(0);
		long[] sunday = DateUtil.dayOfWeekTimeRange(6);
		assertEquals(Calendar.MONDAY, at(monday[0]).get(Calendar.DAY_OF_WEEK));
		assertTrue(isMidnight(at(monday[0])));
		assertEquals(Calendar.SUNDAY, at(sunday[1]).get(Calendar.DAY_OF_WEEK));
		assertEquals(Calendar.MONDAY, at(sunday[1] + 1).get(Calendar.DAY_OF_WEEK));
		long[] week = DateUtil.dayOfWeekCurTimeRange();
		assertEquals(monday[0], week[0]);
		assertEquals(sunday[1], week[1]);
	}

	@Test
	public void monthRangeCoversTheWholeMonth() {
		// Months are Calendar's zero-based constants. February's end plus one millisecond is
		// midnight on 1 March, whatever length February has that year.
		long[] february = DateUtil.dayOfMonthTimeRange(Calendar.FEBRUARY);
		assertEquals(1, at(february[0]).get(Calendar.DAY_OF_MONTH));
		assertEquals(Calendar.FEBRUARY, at(february[0]).get(Calendar.MONTH));
		assertTrue(isMidnight(at(february[1] + 1)));
		assertEquals(Calendar.MARCH, at(february[1] + 1).get(Calendar.MONTH));
		assertEquals(1, at(february[1] + 1).get(Calendar.DAY_OF_MONTH));
		// December ends where the next year begins
		Calendar next = at(DateUtil.dayOfMonthTimeRange(Calendar.DECEMBER)[1] + 1);
		// Ranges fall in the current year, so December's end plus one millisecond lands in January
		// of the next.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, next.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, next.get(Calendar.MONTH));
	}
}
