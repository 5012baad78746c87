/*
 * Rule matching an explicit list of dates, filled with addDate and kept in insertion order with
 * duplicates included. Day tests use equals on the list; the range and next-date searches step one
 * day at a time and compare each day with every entry. The list also serves as getDates, bypassing
 * the base class's forward walk.
 */
package com.ro.lib.util.temporal;

import com.ro.lib.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class DateTemporalRule extends AbstractTemporalRule {

  private static final long serialVersionUID = -201962695008438357L;

  private List<LocalDate> dates = new ArrayList<LocalDate>();

  public DateTemporalRule() {
    super(TemporalRuleType.DATE_RULE);
  }

  public void addDate(final LocalDate date) {
    dates.add(date);
  }

  /**
   * Returns the stored list itself, so changes made through it alter the rule; the start and end
   * date bounds are not applied.
   */
  @Override
  public List<LocalDate> getDates() {
    return dates;
  }

  @Override
  public boolean isOcurring(final LocalDate date) {
    return dates.contains(date);
  }

  @Override
  public List<LocalDate> dates(final LocalDate start, final LocalDate end) {
    if (end.isBefore(start)) {
      return Collections.emptyList();
    }

    final List<LocalDate> effectiveDates = new ArrayList<LocalDate>();

    LocalDate currentDate = start;

    while (!currentDate.isAfter(end)) {
      // Each entry equal to the day adds it, so a date added twice appears twice; results come out
      // in date order whatever the insertion order.
      for (final LocalDate date : dates) {
        if (date.equals(currentDate)) {
          effectiveDates.add(currentDate);
        }
      }

      currentDate = currentDate.plusDays(1);
    }

    return effectiveDates;
  }

  @Override
  public LocalDate getNextDate(final LocalDate date) {
    // TODO this is really inefficient. It could be made faster by storing the dates in sorted order
    // Collections.min and max throw NoSuchElementException when no dates were added.
    final LocalDate minDate = Collections.min(dates);
    final LocalDate maxDate = Collections.max(dates);

    if (date.isAfter(maxDate)) {
      return null;
    }

    // Dates before the earliest entry jump straight to it; e.g. with entries Mar 2 and Mar 10, Mar
    // 3 scans forward to Mar 10, while Mar 11 is past the maximum and gives null above.
    LocalDate currentDate = date.isBefore(minDate) ? minDate : date;

    while (!currentDate.isAfter(maxDate)) {
      for (final LocalDate examineDate : dates) {
        if (examineDate.equals(currentDate)) {
          return currentDate;
        }
      }

      currentDate = currentDate.plusDays(1);
    }

    return null;
  }

  @Override
  public String toString() {
    final StringBuffer buffer = new StringBuffer();
    buffer.append("On ");

    for (final LocalDate date : dates) {
      // A separator goes in only once the buffer has grown past the prefix, that is before every
      // date but the first.
      if (buffer.length() > "On ".length()) {
        buffer.append(", ");
      }
      buffer.append(DateTimeUtils.DATE_FORMATTER_DB.print(date));
    }

    return buffer.append(super.toString()).toString();
  }

  @Override
  public String toXML() {
    return new StringBuffer().append("<DateRule").append(super.toXML()).append(">").append(toXMLDates()).append("</DateRule>").toString();
  }

  public String toXMLDates() {
    final StringBuffer xmlBody = new StringBuffer();

    for (final LocalDate date : dates) {
      if (date != null) {
        xmlBody.append("<date>").append(DateTimeUtils.DATE_FORMATTER_DB.print(date)).append("</date>");
      }
    }

    return xmlBody.toString();
  }

  public static void main(final String[] args) {
    final DateTemporalRule rule = new DateTemporalRule();
    rule.addDate(new LocalDate(2011, 3, 2));
    rule.setStartTime(new LocalTime());
    rule.setEndTime(new LocalTime(20, 0));

    System.out.println(rule.toString());
  }

  @Override
  public int getMatchingDayCount() {
    // Counts list entries, so duplicates count more than once.
    return dates.size();
  }
}
