/*
 * Matches one fixed month and day every year. isOcurring compares both fields, and dates and
 * getNextDate reuse it in a day-by-day scan. A day that never exists, such as the 30th of month 2,
 * therefore yields no dates and a null next date. toXML writes both numbers as child elements that
 * the parser maps back onto the setters.
 */
package com.ro.lib.util.temporal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Represents a special day of the year
 */
public class DayOfYearTemporalRule extends AbstractTemporalRule {

    private static final long serialVersionUID = -6313167218259509999L;

    /**
     * Both fields start at 0, which matches no date until they are set.
     */
    private int dayOfMonth;

    private int monthOfYear;

    public DayOfYearTemporalRule() {
	super(TemporalRuleType.DAY_OF_YEAR_RULE);
    }

    public void setDayOfMonth(final int dayOfMonth) {
	this.dayOfMonth = dayOfMonth;
    }

    public int getDayOfMonth() {
	return this.dayOfMonth;
    }

    public void setMonthOfYear(final int monthOfYear) {
	this.monthOfYear = monthOfYear;
    }

    public int getMonthOfYear() {
	return this.monthOfYear;
    }

    @Override
    public boolean isOcurring(final LocalDate date) {
	return (date.getMonthOfYear() == this.monthOfYear) && (date.getDayOfMonth() == this.dayOfMonth);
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
	final LocalDate end = currentDate.plusYears(8); // Feb 29 may be eight years ahead
	// Bounding the scan makes a day that never occurs end in null rather than loop forever.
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
	return new StringBuffer().append("<DayOfYearRule").append(super.toXML()).append(">").append("<monthOfYear>")
		.append(this.monthOfYear).append("</monthOfYear>").append("<dayOfMonth>").append(this.dayOfMonth)
		.append("</dayOfMonth>").append("</DayOfYearRule>").toString();
    }

    @Override
    public String toString() {
	final StringBuffer buffer = new StringBuffer();
	buffer.append("Every ");
	// Picks an English ordinal suffix, e.g. 22 gives "22nd day"; a day of 0 or below leaves the
	// day part out.
	if (this.dayOfMonth > 0) {
	    switch (this.dayOfMonth) {
	    case 1:
		buffer.append("1st day");
		break;
	    case 2:
		buffer.append("2nd day");
		break;
	    case 3:
		buffer.append("3rd day");
		break;
	    case 21:
		buffer.append(this.dayOfMonth).append("st day");
		break;
	    case 22:
		buffer.append(this.dayOfMonth).append("nd day");
		break;
	    case 23:
		buffer.append(this.dayOfMonth).append("rd day");
		break;
	    case 31:
		buffer.append(this.dayOfMonth).append("st day");
		break;
	    default:
		buffer.append(this.dayOfMonth).append("th day");
	    }
	}
	buffer.append(" of month ").append(this.monthOfYear + " of each year").append(super.toString());
	return buffer.toString();
    }

    public static void main(final String[] args) {
	DayOfYearTemporalRule rule = new DayOfYearTemporalRule();
	rule.setDayOfMonth(2);
	rule.setMonthOfYear(3);

	System.out.println(rule.toXML());

	// Parses the printed XML back into a rule and prints it again to show the round trip.
	rule = (DayOfYearTemporalRule) TemporalRuleXmlParser.instance.parseTemporalRulesXml(rule.toXML());
	System.out.println(rule.toXML());
    }

    @Override
    public int getMatchingDayCount() {
	// Always 1, as one month-day pair matches at most once a year.
	return 1;
    }
}
