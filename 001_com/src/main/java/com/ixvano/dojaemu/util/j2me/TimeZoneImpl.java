package com.ixvano.dojaemu.util.j2me;

import com.sun.cldc.util.TimeZoneImplementation;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * getInstance only looks up the fixed zones table below, so any other ID yields null.
 */
public class TimeZoneImpl extends TimeZoneImplementation {

	/**
	 * staticマップ用 の公開コンストラクタ
	 */
	public TimeZoneImpl() {
	}

	/**
	 * Jam用のマップに存在しないTimeZone情報を作成することができる。DST非対応
	 */
	private TimeZoneImpl(final int offset, final String id) {

		// DSTの量は1時間に固定
		this.rawOffset = offset;
		this.ID = id;

		// Savings is set to one hour, but startDay and endDay stay 0, so useDaylight stays false
		// and this amount is never applied.
		this.dstSavings = ONE_HOUR;

	}

	/**
	 * Jam用のマップに存在しないTimeZone情報を作成することができる。
	 * 
	 * DST情報を設定可能。（dstSavings＞0でないと例外が発生）
	 */
	private TimeZoneImpl(final int offset, final String id, int dstStartMonth,
			int dstStartDay, int dstStartDayOfWeek, int dstStartTime,
			int dstEndMonth, int dstEndDay, int dstEndDayOfWeek, int dstEndTime,
			int dstSavingsParam) {

		this.ID = id;
		this.rawOffset = offset;
		this.startMonth = dstStartMonth;
		this.startDay = dstStartDay;
		this.startDayOfWeek = dstStartDayOfWeek;
		this.startTime = dstStartTime;
		this.endMonth = dstEndMonth;
		this.endDay = dstEndDay;
		this.endDayOfWeek = dstEndDayOfWeek;
		this.endTime = dstEndTime;
		this.dstSavings = dstSavingsParam;

		// Must run after every rule field is assigned, because it validates them and strips their
		// signs; a bad rule therefore throws before the savings check.
		decodeRules();

		if (dstSavingsParam <= 0) {
			throw new IllegalArgumentException("Illegal DST savings");
		}
	}

	/*
	 * Specified by java.util.TimeZone @see java.util.TimeZone#getOffset
	 */
	public int getOffset(int era, int year, int month, int day, int dayOfWeek,
			int millis) {
		// Guards the monthLength index; the table gives February 29 days in every year.
		if (month < 0 || month > 11) {
			throw new IllegalArgumentException("Illegal month " + month);
		}

		return getOffset(era, year, month, day, dayOfWeek, millis,
				monthLength[month]);
	}

	/*
	 * Returns the offset from GMT but takes into account the time zone rule.
	 * This method takes the date information in the form of
	 * year/month/day/DOW/milliseconds in day. NOTE: The dayOfWeek parameter is the 1-based
	 * day of week (SUNDAY = 1, SATURDAY = 7); Jan 1 is month = 0, day = 1 @param era The
	 * era (0 = BC, 1 = AD) @param year The year @param month The
	 * month @param day The day-in-month @param dayOfWeek The 1-based
	 * day-of-week @param millis The millisecond in day in <b>standard</b> time
	 * 
	 * @return The offset from GMT in milliseconds
	 */
	int getOffset(int era, int year, int month, int day, int dayOfWeek,
			int millis, int monthLength) {
		// millis is in standard time and must lie within one day, and monthLength must be 28 to
		// 31.
		if ((era != 0 && era != 1)
				|| month < 0 || month > 11 || day < 1 || day > monthLength
				|| dayOfWeek < 1 || dayOfWeek > 7 || millis < 0
				|| millis >= millisPerDay || monthLength < 28 || monthLength > 31) {

			throw new IllegalArgumentException();
		}

		int result = rawOffset;

		if (useDaylight) {
			if (year >= startYear && era == 1) {
				int startCompare = 0;
				int endCompare = 0;
				// True when the daylight period wraps over the year end, because the start month
				// is later than the end month.
				boolean wrapping = startMonth > endMonth;
				startCompare = compareToRule(month, monthLength, day, dayOfWeek,
						millis, startMode, startMonth, startDayOfWeek,
						startDay, startTime);

				// The end rule is evaluated only when it can matter: before the start for a
				// wrapping period, or at or after the start otherwise. When it is skipped,
				// endCompare stays 0, which counts as not before the end.
				if ((wrapping) != (startCompare >= 0)) {
					// The end time is compared in daylight time, so the savings is added first and
					// any overflow carried into the next day. For example, 23:30 standard plus one
					// hour gives 00:30 on the next day, and dayOfWeek 7 becomes 1.
					millis += dstSavings;
					while (millis >= millisPerDay) {
						millis -= millisPerDay;
						++day;
						dayOfWeek = 1 + dayOfWeek % 7;
						if (day > monthLength) {
							day = 1;
							++month;
						}
					}
					endCompare = compareToRule(month, monthLength, day,
							dayOfWeek, millis, endMode, endMonth,
							endDayOfWeek, endDay, endTime);
				}

				// Not wrapping: daylight from the start until before the end. Wrapping: daylight
				// from the start, or before the end.
				if (!wrapping && startCompare >= 0 && endCompare < 0
						|| wrapping && (startCompare >= 0 || endCompare < 0))
					result += dstSavings;
			}
		}
		return result;
	}

	/*
	 * Compares a given time to the time defined by a rule for a given month.
	 */
	private static int compareToRule(int month, int monthLen, int dayOfMonth,
			int dayOfWeek, int millis, int ruleMode, int ruleMonth,
			int ruleDayOfWeek, int ruleDay, int ruleMillis) {
		// Returns -1, 0 or 1 for the given time against the rule's transition; outside the rule's
		// month, the month alone decides.
		if (month < ruleMonth)
			return -1;
		else if (month > ruleMonth)
			return 1;

		int ruleDate = 0;
		switch (ruleMode) {
		case DOM_MODE:
			ruleDate = ruleDay;
			break;
		case DOW_IN_MONTH_MODE:
			// dayOfWeek - dayOfMonth + 1 is the weekday of day 1, brought into range by +7 and %7.
			// For example, with day 1 a Wednesday (4) and the second Sunday (1): 1 + 7 + (7 + 1 -
			// 4) % 7 = 12. A negative ruleDay counts back from the month end, with -1 meaning the
			// last such weekday.
			if (ruleDay > 0)
				ruleDate = 1 + (ruleDay - 1) * 7 + (7 + ruleDayOfWeek - (dayOfWeek - dayOfMonth + 1)) % 7;
			else
				ruleDate = monthLen + (ruleDay + 1) * 7
						- (7 + (dayOfWeek + monthLen - dayOfMonth) - ruleDayOfWeek) % 7;
			break;
		// This gives the first ruleDayOfWeek on or after ruleDay; the 49 keeps the operand of %
		// non-negative.
		case DOW_GE_DOM_MODE:
			ruleDate = ruleDay
					+ (49 + ruleDayOfWeek - ruleDay - dayOfWeek + dayOfMonth)
					% 7;
			break;
		// This gives the last ruleDayOfWeek on or before ruleDay.
		case DOW_LE_DOM_MODE:
			ruleDate = ruleDay
					- (49 - ruleDayOfWeek + ruleDay + dayOfWeek - dayOfMonth)
					% 7;
			break;
		}

		if (dayOfMonth < ruleDate)
			return -1;
		else if (dayOfMonth > ruleDate)
			return 1;

		// On the transition day the milliseconds decide, and an exact match returns 0, meaning the
		// transition has been reached.
		if (millis < ruleMillis)
			return -1;
		else if (millis > ruleMillis)
			return 1;

		return 0;
	}

	/*
	 * Gets the GMT offset for this time zone. @return the GMT offset value in
	 * milliseconds
	 */
	public int getRawOffset() {
		return rawOffset;
	}

	/*
	 * Indicates whether this time zone uses daylight savings time. @return true if
	 * this TimeZone uses daylight savings time, false otherwise
	 */
	public boolean useDaylightTime() {
		return useDaylight;
	}

	public String getID() {
		return ID;
	}

	/**
	 * A null id is resolved once through the microedition.timezone property, falling back to
	 * "UTC", and then cached in HOME_ID. The shared zone instance is returned, not a copy.
	 */
	public synchronized TimeZone getInstance(String id) {
		if (id == null) {
			// Use magic property or "UTC"
			if (HOME_ID == null) {
				HOME_ID = System.getProperty(TIMEZONE_PROPERTY);
				if (HOME_ID == null) {
					HOME_ID = DEFAULT_ID;
				}
			}
			id = HOME_ID;
		}

		for (int i = 0; i < zones.length; i++) {
			if (zones[i].getID().equals(id)) {
				return zones[i];
			}
		}

		return null;
	}

	public synchronized String[] getIDs() {
		// Built once and cached; every caller receives the same array.
		if (ids == null) {
			ids = new String[zones.length];

			for (int i = 0; i < zones.length; i++) {
				ids[i] = zones[i].getID();
			}
		}

		return ids;
	}

	/*
	 * Given a set of encoded rules in startDay and startDayOfWeek, decode them
	 * and set up our rule set.
	 */
	private void decodeRules() {
		decodeStartRule();
		decodeEndRule();
	}

	private void decodeStartRule() {
		// Daylight time is on only when both days are nonzero; a zero day also skips all
		// validation of that rule.
		useDaylight = startDay != 0 && endDay != 0;
		if (startDay != 0) {
			if (startMonth < Calendar.JANUARY || startMonth > Calendar.DECEMBER) {
				throw new IllegalArgumentException("Illegal start month "
						+ startMonth);
			}
			if (startTime < 0 || startTime > millisPerDay) {
				throw new IllegalArgumentException("Illegal start time "
						+ startTime);
			}
			// Encoding: dayOfWeek 0 means an exact day. A positive dayOfWeek means the nth
			// weekday. A negative dayOfWeek means the weekday on or after startDay when startDay
			// is positive, or on or before -startDay otherwise. Signs are stripped here, so this
			// must run only once.
			if (startDayOfWeek == 0) {
				startMode = DOM_MODE;
			} else {
				if (startDayOfWeek > 0) {
					startMode = DOW_IN_MONTH_MODE;
				} else {
					startDayOfWeek = -startDayOfWeek;
					if (startDay > 0) {
						startMode = DOW_GE_DOM_MODE;
					} else {
						startDay = -startDay;
						startMode = DOW_LE_DOM_MODE;
					}
				}
				if (startDayOfWeek > Calendar.SATURDAY) {
					throw new IllegalArgumentException(
						"Illegal start day of week " + startDayOfWeek);
				}
			}
			if (startMode == DOW_IN_MONTH_MODE) {
				// The nth-weekday count is limited to ±5; the other modes only require the day to
				// fit the month in the table.
				if (startDay < -5 || startDay > 5) {
					throw new IllegalArgumentException(
						"Illegal start day of week in month " + startDay);
				}
			} else if (startDay > monthLength[startMonth]) {
				throw new IllegalArgumentException("Illegal start day " + startDay);
			}
		}
	}

	private void decodeEndRule() {
		// Same encoding and checks as decodeStartRule, applied to the end fields.
		useDaylight = startDay != 0 && endDay != 0;
		if (endDay != 0) {
			if (endMonth < Calendar.JANUARY
					|| endMonth > Calendar.DECEMBER) {
				throw new IllegalArgumentException("Illegal end month "
						+ endMonth);
			}
			if (endTime < 0 || endTime > millisPerDay) {
				throw new IllegalArgumentException("Illegal end time "
						+ endTime);
			}
			if (endDayOfWeek == 0) {
				endMode = DOM_MODE;
			} else {
				if (endDayOfWeek > 0) {
					endMode = DOW_IN_MONTH_MODE;
				} else {
					endDayOfWeek = -endDayOfWeek;
					if (endDay > 0) {
						endMode = DOW_GE_DOM_MODE;
					} else {
						endDay = -endDay;
						endMode = DOW_LE_DOM_MODE;
					}
				}
				if (endDayOfWeek > Calendar.SATURDAY) {
					throw new IllegalArgumentException("Illegal end day of week "
							+ endDayOfWeek);
				}
			}
			if (endMode == DOW_IN_MONTH_MODE) {
				if (endDay < -5 || endDay > 5) {
					throw new IllegalArgumentException(
						"Illegal end day of week in month " + endDay);
				}
			} else if (endDay > monthLength[endMonth]) {
				throw new IllegalArgumentException("Illegal end day " + endDay);
			}
		}
	}

	static String HOME_ID = null;

	private static final int ONE_MINUTE = 60000; /* milliseconds in one minute */

	private static final int ONE_HOUR = 3600000; /* milliseconds in one hour */

	private static final int ONE_DAY = 86400000; /* milliseconds in one day */

	/*
	 * The ID of this time zone.
	 */
	private String ID;

	static String[] ids = null;

	/*
	 * The first month of the daylight-saving schedule (0-based).
	 */
	private int startMonth;

	/*
	 * The day of the month on which the daylight-saving schedule starts. See
	 * startMode for the meaning of this value.
	 */
	private int startDay;

	/*
	 * The day of the week on which the daylight-saving schedule starts. If this
	 * value is positive, it indicates the day of the week of the month as
	 * startDay. If this value is negative, it indicates the last xxx day of the
	 * month. For example value of -1 = last sunday, -2 = last monday, etc. See
	 * startMode for more information.
	 */
	private int startDayOfWeek;

	/*
	 * The startTime during startDay at which the daylight-saving zone begins.
	 */
	private int startTime;

	/*
	 * The last month of the daylight-saving schedule (0-based).
	 */
	private int endMonth;

	/*
	 * The day of the month on which the daylight-saving schedule ends. See
	 * endMode for the meaning of this value.
	 */
	private int endDay;

	/*
	 * The day of the week on which the daylight-saving schedule ends. If this
	 * value is positive, it indicates the day of the week of the month as
	 * endDay. If this value is negative, it indicates the last xxx day of the
	 * month. For example value of -1 = last sunday, -2 = last monday, etc. See
	 * endMode for more information.
	 */
	private int endDayOfWeek;

	/*
	 * The endTime during endDay at which the daylight-saving zone ends.
	 */
	private int endTime;

	/*
	 * A positive value indicates the beginning year, inclusive, after which
	 * daylight savings is observed. Years before this one are assumed not to
	 * begin daylight savings until the year specified here.
	 */
	private int startYear;

	/*
	 * The number of milliseconds east (positive) or west (negative) of GMT for
	 * this time zone. Note that the value does not contain adjustments for
	 * daylight savings. Clients must call useDaylightTime() to determine if
	 * daylight savings are observed.
	 */
	private int rawOffset;

	/*
	 * A boolean value which determines whether this TimeZone uses daylight
	 * savings time.
	 */
	private boolean useDaylight = false;

	/*
	 * Useful millisecond constants
	 */
	private static final int millisPerHour = 60 * 60 * 1000;

	private static final int millisPerDay = 24 * millisPerHour;

	/**
	 * Shares the static table, so a rule on February 29 passes validation.
	 */
	private final byte[] monthLength = staticMonthLength;

	private final static byte[] staticMonthLength = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

	/**
	 * The amount of time in milliseconds saved during daylight savings time.
	 */
	private int dstSavings;

	private int startMode;

	private int endMode;

	/**
	 * Startmode判定値
	 */
	private static final int DOM_MODE = 1;

	private static final int DOW_IN_MONTH_MODE = 2;

	private static final int DOW_GE_DOM_MODE = 3;

	private static final int DOW_LE_DOM_MODE = 4;

	private static final String DEFAULT_ID			= "UTC";
	private static final String TIMEZONE_PROPERTY	= "microedition.timezone";

	/**
	 * These three zones are the only ones getInstance returns. None has a DST rule; JST is 9 ×
	 * 3600000 = 32400000 ms.
	 */
	static TimeZone[] zones = {new TimeZoneImpl(0, "GMT"),
			new TimeZoneImpl(0, "UTC"), new TimeZoneImpl(32400000, "JST")};
}
