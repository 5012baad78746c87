/*
 * Matches one weekday within one seven-day block of each month, such as the Wednesday on days 15
 * to 21. Both values are 0-based: dayOfWeek 0 is Monday and weekOfMonth 0 covers days 1 to 7.
 * isOcurring decides a match, and dates and getNextDate scan day by day with it. toXML writes both
 * values as enum names that the parser returns through the String setters.
 */
package com.ro.lib.util.temporal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.LocalDate;

/**
 * Represents the order of the weekday of month to repeat
 */
public class WeekDayOfMonthTemporalRule extends AbstractTemporalRule {
	private static final long serialVersionUID = -6313167218259509999L;

	private enum DAYS_OF_WEEK {
		MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
	};

	public enum WEEK_OF_MONTH {
		FIRST, SECOND, THIRD, FOURTH, FIFTH
	};

	private int dayOfWeek;

	private int weekOfMonth;

	public WeekDayOfMonthTemporalRule() {
		super(TemporalRuleType.WEEK_DAY_OF_MONTH_RULE);
	}

	/**
	 * Digit strings are stored as given, so "2" means Wednesday. Names map to their 0-based
	 * ordinal, so "Wednesday" also gives 2. An unknown name makes valueOf throw
	 * IllegalArgumentException.
	 */
	public void setDayOfWeek(final String dayOfWeek) {
		if (NumberUtils.isDigits(dayOfWeek)) {
			this.setDayOfWeek(Integer.valueOf(dayOfWeek));
		} else if (DAYS_OF_WEEK.valueOf(dayOfWeek.toUpperCase()) != null) {
			this.setDayOfWeek(DAYS_OF_WEEK.valueOf(dayOfWeek.toUpperCase()).ordinal());
		}
	}

	public int getDayOfWeek() {
		return this.dayOfWeek;
	}

	public int getWeekOfMonth() {
		return this.weekOfMonth;
	}

	public void setDayOfWeek(final int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * Weeks follow the same scheme: "FIFTH" gives ordinal 4, and digits are stored as given.
	 */
	public void setWeekOfMonth(final String weekOfMonth) {
		if (NumberUtils.isDigits(weekOfMonth)) {
			this.setWeekOfMonth(Integer.valueOf(weekOfMonth));
		} else if (WEEK_OF_MONTH.valueOf(weekOfMonth.toUpperCase()) != null) {
			this.setWeekOfMonth(WEEK_OF_MONTH.valueOf(weekOfMonth.toUpperCase()).ordinal());
		}
	}

	public void setWeekOfMonth(final int weekOfMonth) {
		this.weekOfMonth = weekOfMonth;
	}

	@Override
	public boolean isOcurring(final LocalDate date) {
		// Integer division turns the day of month into a block index, e.g. day 29 gives 28 / 7 =
		// 4. That is the fifth block, which only months of 29 days or more have.
		return ((date.getDayOfMonth() - 1) / 7 == this.weekOfMonth) && (date.getDayOfWeek() - 1 == this.dayOfWeek);
	}

	@Override
	public List<LocalDate> dates(final LocalDate start, final LocalDate end) {
		if (end.isBefore(start)) {
			return Collections.emptyList();
		}
		final List<LocalDate> effectiveDates = new ArrayList<LocalDate>();
		LocalDate currentDate = start;
		while (!currentDate.isAfter(end)) {
			if (this.isOcurring(currentDate)) {
				effectiveDates.add(currentDate);
			}
			currentDate = currentDate.plusDays(1);
		}
		return effectiveDates;
	}

	@Override
	public LocalDate getNextDate(final LocalDate date) {
		LocalDate currentDate = date;
		// Search up to one year ahead
		final LocalDate end = currentDate.plusDays((new GregorianCalendar().isLeapYear(date.getYear())) ? 366 : 365);
		while (!currentDate.isAfter(end)) {
			if (this.isOcurring(currentDate)) {
				return currentDate;
			}
			currentDate = currentDate.plusDays(1);
		}

		return null; // Return Null date
	}

	@Override
	public String toXML() {
		// Stored numbers index the enum arrays directly, so days outside 0 to 6 or weeks outside 0
		// to 4 throw ArrayIndexOutOfBoundsException here.
		return new StringBuffer().append("<WeekDayOfMonthRule").append(super.toXML()).append(">").append("<dayOfWeek>")
				.append(DAYS_OF_WEEK.values()[this.dayOfWeek]).append("</dayOfWeek>").append("<weekOfMonth>")
				.append(WEEK_OF_MONTH.values()[this.weekOfMonth]).append("</weekOfMonth>")
				.append("</WeekDayOfMonthRule>").toString();
	}

	public static void main(final String[] args) {
		WeekDayOfMonthTemporalRule rule = new WeekDayOfMonthTemporalRule();
		// Builds the Wednesday of the fifth block and prints its XML before and after a parser
		// round trip.
		rule.setDayOfWeek(2);
		rule.setWeekOfMonth("FIFTH");

		System.out.println(rule.toXML());

		rule = (WeekDayOfMonthTemporalRule) TemporalRuleXmlParser.instance.parseTemporalRulesXml(rule.toXML());
		System.out.println(rule.toXML());

	}

	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("Every ");
		// Each switch turns a 0-based value into words, e.g. 2 and 4 give "Every Wednesday of the
		// fifth of each month".
		switch (this.dayOfWeek) {
		case 0:
			buffer.append("Monday");
			break;
		case 1:
			buffer.append("Tuesday");
			break;
		case 2:
			buffer.append("Wednesday");
			break;
		case 3:
			buffer.append("Thursday");
			break;
		case 4:
			buffer.append("Friday");
			break;
		case 5:
			buffer.append("Saturday");
			break;
		case 6:
			buffer.append("Sunday");
			break;
		}
		buffer.append(" of the ");

		switch (this.weekOfMonth) {
		case 0:
			buffer.append("first");
			break;
		case 1:
			buffer.append("second");
			break;
		case 2:
			buffer.append("third");
			break;
		case 3:
			buffer.append("forth");
			break;
		case 4:
			buffer.append("fifth");
			break;
		}
		buffer.append(" of each month");
		buffer.append(super.toString());
		return buffer.toString();
	}

	@Override
	public int getMatchingDayCount() {
		// Returns 12, counting one match per month.
		return 12;
	}
}
