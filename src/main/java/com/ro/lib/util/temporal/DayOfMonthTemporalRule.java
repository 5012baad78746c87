/*
 * Rule matching one day number in every month, such as the 21st. Matching compares a date's day of
 * month with the stored number; the range search tests each day in turn, and the next-date search
 * looks ahead up to two months less a day. toString builds the ordinal wording before the base
 * class phrase.
 */
package com.ro.lib.util.temporal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class DayOfMonthTemporalRule extends AbstractTemporalRule {

  private static final long serialVersionUID = -6313167218259509999L;

  /**
   * Defaults to 0; a value outside 1 to 31 never matches, so dates gives an empty list and
   * getNextDate gives null.
   */
  private int dayOfMonth;

  public DayOfMonthTemporalRule() {
    super(TemporalRuleType.DAY_OF_MONTH_RULE);
  }

  public int getDayOfMonth() {
    return dayOfMonth;
  }

  public void setDayOfMonth(final int dayOfMonth) {
    this.dayOfMonth = dayOfMonth;
  }

  @Override
  public int getMatchingDayCount() {
    // Fixed at 1 whatever dayOfMonth is; compareTo uses it after type and bounds weight.
    return 1;
  }

  @Override
  public boolean isOcurring(final LocalDate date) {
    return dayOfMonth == date.getDayOfMonth();
  }

  @Override
  public List<LocalDate> dates(final LocalDate start, final LocalDate end) {
    if (end.isBefore(start)) {
      return Collections.emptyList();
    }

    final List<LocalDate> effectiveDates = new ArrayList<LocalDate>();

    LocalDate currentDate = start;

    // Both ends are inclusive; e.g. Jan 21 to Feb 21 with dayOfMonth 21 yields both days.
    while (!currentDate.isAfter(end)) {
      if (isOcurring(currentDate)) {
        effectiveDates.add(currentDate);
      }

      currentDate = currentDate.plusDays(1);
    }

    return effectiveDates;
  }

  @Override
  public LocalDate getNextDate(final LocalDate date) {
    LocalDate currentDate = date;
    // The scan covers two months minus a day: of two months in a row one has 31 days, so from Feb
    // 1 dayOfMonth 31 finds Mar 31.
    final LocalDate end = currentDate.plusMonths(2).minusDays(1);

    while (!currentDate.isAfter(end)) {
      if (isOcurring(currentDate)) {
        return currentDate;
      }

      currentDate = currentDate.plusDays(1);
    }

    // Reached only when no day in the window matches, e.g. dayOfMonth 0 or 32.
    return null;
  }

  @Override
  public String toXML() {
    final StringBuffer xml = new StringBuffer().append("<DayOfMonthRule")
        .append(super.toXML()).append(">")
        .append("<dayOfMonth>")
        .append(dayOfMonth)
        .append("</dayOfMonth>").append("</DayOfMonthRule>");

    return xml.toString();
  }

  @Override
  public String toString() {
    final StringBuffer buffer = new StringBuffer();

    buffer.append("On the ");

    // Zero or a negative number gets no ordinal, reading "On the of every month"; 11, 12 and 13
    // fall to the default as 11th, 12th and 13th, and 22 reads 22nd.
    if (dayOfMonth > 0) {
      switch (dayOfMonth) {
        case 1:
          buffer.append("1st ");
          break;
        case 2:
          buffer.append("2nd ");
          break;
        case 3:
          buffer.append("3rd ");
          break;
        case 21:
          buffer.append(dayOfMonth).append("st ");
          break;
        case 22:
          buffer.append(dayOfMonth).append("nd ");
          break;
        case 23:
          buffer.append(dayOfMonth).append("rd ");
          break;
        case 31:
          buffer.append(dayOfMonth).append("st ");
          break;
        default:
          buffer.append(dayOfMonth).append("th ");
      }
    }

    return buffer.append("of every month").append(super.toString()).toString();
  }

  /**
   * Prints the XML and readable forms of a sample rule on the 21st, bounded from today to a fixed
   * end date.
   */
  public static void main(final String[] args) {
    final DayOfMonthTemporalRule rule = new DayOfMonthTemporalRule();

    rule.setStartTime(new LocalTime());
    rule.setEndTime(new LocalTime(19, 0));
    rule.setDayOfMonth(21);
    rule.setStartDate(new LocalDate());
    rule.setEndDate(new LocalDate(2013, 1, 1));

    System.out.println(rule.toXML());
    System.out.println(rule.toString());
  }
}
