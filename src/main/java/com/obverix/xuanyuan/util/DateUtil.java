/*
 * Converts between timestamps and date text, and computes day, week and month ranges in the
 * device's default time zone. Every format or parse builds a new SimpleDateFormat, so no formatter
 * is shared between calls. Range methods start from dayStart and return {start, end}, where end is
 * the next boundary minus 1 ms.
 */
package com.obverix.xuanyuan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。服务器的日期字符串(created_date 等)都用 DATE_TIME_FORMAT，按本机时区读写；
 * 星期下标 0 为周一，6 为周日。
 */
public class DateUtil {

	/** 服务器日期格式，也能读不补零的 "2015-3-5 00:00:00" */
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static String format(long timestamp, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(timestamp));
	}

	/** 解析失败返回 0 */
	private static long parse(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date).getTime();
		} catch (ParseException e) {
			// Only ParseException is caught and a null date is not handled here, so callers such
			// as Member.getMaxTime check for null first.
			e.printStackTrace();
			return 0;
		}
	}

	/** 当天零点 */
	private static Calendar dayStart(long timestamp) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestamp);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/** 服务器日期字符串转时间戳 */
	public static long getTimestamp(String date) {
		return parse(date, DATE_TIME_FORMAT);
	}

	/** 只取日期部分，返回那天零点的时间戳 */
	public static long getDayTime(String date) {
		// Parsing stops after the date, so "2015-03-05 12:30:00" also gives midnight of 5 March.
		return parse(date, "yyyy-MM-dd");
	}

	public static String getUTCTimeString() {
		return getUTCTimeString(System.currentTimeMillis());
	}

	public static String getUTCTimeString(long timestamp) {
		return format(timestamp, DATE_TIME_FORMAT);
	}

	public static String timestampToDateTime(long timestamp) {
		return format(timestamp, DATE_TIME_FORMAT);
	}

	public static String timestampToDate(long timestamp) {
		return format(timestamp, StringUtil.DATA_TIME_FORMAT_BUSINESS);
	}

	public static String timestampToYMDay(long timestamp) {
		return format(timestamp, StringUtil.DEFAULT_DATA_TIME_FORMAT_2);
	}

	public static String timestampToMDHMDate(long timestamp) {
		return format(timestamp, "MM-dd HH:mm");
	}

	public static String timestampToMDay(long timestamp) {
		return format(timestamp, "MM-dd");
	}

	public static String timestampToTime(long timestamp) {
		return format(timestamp, "HH:mm");
	}

	/** "2015-03-05 12:30:00" -> "2015-03-05" */
	public static String getYYMMDDFromYYMMDDHHMMSS(String date) {
		return format(getTimestamp(date), StringUtil.DEFAULT_DATA_TIME_FORMAT_2);
	}

	/** 没有单号的订单用创建时间加 id 末四位显示 */
	public static String timestampToOrderId(long timestamp, String id) {
		// For id "a1b2c3" the suffix is "b2c3", and an id shorter than four characters is used
		// whole.
		return format(timestamp, "yyMMddHHmmss") + id.substring(Math.max(0, id.length() - 4));
	}

	public static long todayStart() {
		return dayStart(System.currentTimeMillis()).getTimeInMillis();
	}

	public static long todayEnd() {
		Calendar c = dayStart(System.currentTimeMillis());
		c.add(Calendar.DAY_OF_MONTH, 1);
		// Next midnight minus 1 ms gives 23:59:59.999 today, and add handles month and year ends.
		return c.getTimeInMillis() - 1;
	}

	/** 0 周一 ... 6 周日 */
	public static int getTodayOfWeek() {
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so Monday gives (2+5)%7 = 0, Saturday
		// (7+5)%7 = 5 and Sunday (1+5)%7 = 6.
		return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	/** 本周第 dayOfWeek 天(0 周一)的起止时间 */
	public static long[] dayOfWeekTimeRange(int dayOfWeek) {
		Calendar c = dayStart(System.currentTimeMillis());
		// On a Wednesday (2), asking for Monday (0) moves back two days. Values outside 0 to 6
		// reach into the previous or next week.
		c.add(Calendar.DAY_OF_MONTH, dayOfWeek - getTodayOfWeek());
		long start = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_MONTH, 1);
		return new long[] { start, c.getTimeInMillis() - 1 };
	}

	/** 本周周一零点到周日结束 */
	public static long[] dayOfWeekCurTimeRange() {
		long start = dayOfWeekTimeRange(0)[0];
		return new long[] { start, dayOfWeekTimeRange(6)[1] };
	}

	/** 今年第 month 月(0 为一月)的起止时间 */
	public static long[] dayOfMonthTimeRange(int month) {
		Calendar c = dayStart(System.currentTimeMillis());
		// Setting the day to 1 keeps today's day, say the 31st, from spilling a short month like
		// February into March.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, month);
		long start = c.getTimeInMillis();
		c.add(Calendar.MONTH, 1);
		// For month 11 the add moves into January of next year, so December ends at 23:59:59.999
		// on the 31st.
		return new long[] { start, c.getTimeInMillis() - 1 };
	}
}
