/*
 * Holds a set of weekdays as seven flags and answers which dates fall on them. Setters mark flags
 * from 1-based numbers or weekday names, and isOcurring reads the flag for a date's Joda weekday.
 * The methods dates and getNextDate scan day by day through that check. toXMLBody writes each
 * marked day as its enum name, which the XML parser passes back through setDayOfWeek(String).
 * Flags are only ever set, so repeated calls add days.
 */
package com.ro.lib.util.temporal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.LocalDate;

/**
 * Represents one or more days of the week on which the rule repeats.
 */
public class DayOfWeekTemporalRule extends AbstractTemporalRule {
	private static final long serialVersionUID = -6313167218259509999L; // JodaTime DayOfWeek starts On Monday (1-7)

	private enum DAYS_OF_WEEK {
		MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
	};

	/**
	 * Index 0 is Monday through index 6, which is Sunday.
	 */
	private boolean[] daysOfWeek = { false, false, false, false, false, false, false };

	public DayOfWeekTemporalRule() {
		super(TemporalRuleType.DAY_OF_WEEK_RULE);
	}

	public DayOfWeekTemporalRule(final int dayOfWeek) {
		super(TemporalRuleType.DAY_OF_WEEK_RULE);
		this.setDayOfWeek(dayOfWeek);
	}

	/**
	 * Digit strings are 1-based day numbers. Other text must be a weekday name in any case, e.g.
	 * "wednesday" gives ordinal 2 plus 1 = 3. An unknown name makes valueOf throw
	 * IllegalArgumentException.
	 */
	public void setDayOfWeek(final String dayOfWeek) {
		if (NumberUtils.isDigits(dayOfWeek)) {
			this.setDayOfWeek(Integer.valueOf(dayOfWeek));
		} else if (DAYS_OF_WEEK.valueOf(dayOfWeek.toUpperCase()) != null) {
			this.setDayOfWeek(DAYS_OF_WEEK.valueOf(dayOfWeek.toUpperCase()).ordinal() + 1);
		}
	}

	/**
	 * Accepts 1 (Monday) to 7 (Sunday); 0 or 8 throw ArrayIndexOutOfBoundsException.
	 */
	public void setDayOfWeek(final int dayOfWeek) {
		this.daysOfWeek[dayOfWeek - 1] = true;
	}

	@Override
	public boolean isOcurring(final LocalDate date) {
		return this.daysOfWeek[date.getDayOfWeek() - 1];
	}

	@Override
	public List<LocalDate> dates(final LocalDate start, final LocalDate end) {
		// Both ends count, and an end before the start gives the immutable empty list.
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
		// Checks the start and the next seven dates, which is enough to meet every weekday. For
		// example, with only Wednesday marked and a Thursday start, the match is six days on. With
		// no day marked, null is returned.
		final LocalDate end = currentDate.plusDays(7);
		while (!currentDate.isAfter(end)) {
			if (this.isOcurring(currentDate)) {
				return currentDate;
			}
			currentDate = currentDate.plusDays(1);
		}

		return null;
	}

	@Override
	public String toXML() {
		return new StringBuffer().append("<DayOfWeekRule").append(super.toXML()).append(">")
				.append(this.toXMLBody()).append("</DayOfWeekRule>").toString();
	}

	public String toXMLBody() {
		final StringBuffer xmlBody = new StringBuffer();
		int i = 0;
		for (final boolean selected : this.daysOfWeek) {
			if (selected) {
				xmlBody.append("<dayOfWeek>").append(DAYS_OF_WEEK.values()[i]).append("</dayOfWeek>");
			}
			i++;
		}
		return xmlBody.toString();
	}

	@Override
	public String toString() {
		int numOfDays = 0;
		final StringBuffer buffer = new StringBuffer();
		buffer.append("Every ");
		for (int i = 0; i < 7; i++) {
			if (this.daysOfWeek[i]) {
				if (numOfDays > 0) {
					buffer.append(", ");
				}
				switch (i) {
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
				numOfDays++;
			}
		}
		buffer.append(" of every week ").append(super.toString());

		return buffer.toString();
	}

	public static void main(final String[] args) {
		DayOfWeekTemporalRule rule = new DayOfWeekTemporalRule();
		rule.setDayOfWeek(3);
		rule.setStartDate(new LocalDate());
		rule.setEndDate(new LocalDate(2013, 1, 1));
		System.out.println(rule.toXML());
	}

	@Override
	public int getMatchingDayCount() {
		int count = 0;
		for (int i = 0; i < 7; i++) {
			count += (this.daysOfWeek[i]) ? 1 : 0;
		}
		// Estimates a year as 52 weeks per marked day, e.g. two days give 104.
		return count * 52;
	}

	/**
	 * Returns 0-based indexes joined by commas, e.g. Monday and Wednesday give "0,2", or an empty
	 * string when no day is marked.
	 */
	public String getDaysOfWeek() {
		final StringBuilder builder = new StringBuilder();
		for (int index = 0; index < this.daysOfWeek.length; index++) {
			if (this.daysOfWeek[index]) {
				builder.append(index + ",");
			}
		}
		if (builder.length() > 0) {
			return builder.substring(0, builder.length() - 1);
		}
		return "";
	}

	/**
	 * Returns the field itself, so writes to the array change this rule.
	 */
	public boolean[] getDaysOfWeekAsArray() {
		return this.daysOfWeek;
	}
}
