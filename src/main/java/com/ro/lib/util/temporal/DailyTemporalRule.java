package com.ro.lib.util.temporal;

import com.ro.lib.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * This class provides support for rules that happen, well, daily. It repeats every given number of
 * days, counted from a reference date.
 */
public class DailyTemporalRule extends AbstractTemporalRule {

  private static final long serialVersionUID = -6313167218259509999L;

  private LocalDate date;
  private int frequency;

  public DailyTemporalRule() {
    super(TemporalRuleType.DAILY_RULE);
    // Defaults: the reference date is today and the rule repeats every day.
    date = new LocalDate();
    frequency = 1;
  }

  public LocalDate getDate() {
    return date;
  }

  public int getFrequency() {
    return frequency;
  }

  public void setDate(final LocalDate date) {
    this.date = date;
  }

  public void setFrequency(final int frequency) {
    this.frequency = frequency;
  }

  @Override
  public boolean isOcurring(final LocalDate date) {
    // A null reference date compares the date with itself, giving 0, so every day matches. The
    // remainder keeps the sign of a negative difference, but the zero test still holds. A
    // frequency of zero throws ArithmeticException.
    return Days.daysBetween(this.date != null ? this.date : date, date).getDays() % frequency == 0;
  }

  @Override
  public List<LocalDate> dates(final LocalDate start, final LocalDate end) {
    // An inverted range gives an immutable empty list.
    if (end.isBefore(start)) {
      return Collections.emptyList();
    }

    List<LocalDate> effectiveDates = new ArrayList<LocalDate>();

    // Moves start onto the next aligned day.
    LocalDate currentDate = getNextDate(start);

    while (!currentDate.isAfter(end)) {
      effectiveDates.add(currentDate);
      currentDate = currentDate.plusDays(frequency);
    }

    return effectiveDates;
  }

  /**
   * Returns the given date moved forward by the offset needed to align it with the rule's frequency,
   * measured against the reference date.
   */
  @Override
  public LocalDate getNextDate(final LocalDate date) {
    // With reference Jan 1, frequency 3 and date Jan 11, the gap is 10, 10 % 3 = 1, and
    // (3 - 1) % 3 = 2, giving Jan 13. A date of Jan 10 stays on Jan 10.
    return date.plusDays((frequency - Days.daysBetween(this.date, date).getDays() % frequency)
        % frequency);
  }

  @Override
  public String toXML() {
    final StringBuilder builder = new StringBuilder();

    builder.append("<DailyRule").append(super.toXML()).append(">");
    if (date != null) {
      builder.append("<date>").append(DateTimeUtils.DATE_FORMATTER_DB.print(date)).append("</date>");
    }

    builder.append("<frequency>").append(frequency).append("</frequency>");
    builder.append("</DailyRule>");

    return builder.toString();
  }

  @Override
  public int getMatchingDayCount() {
    // Integer division: a frequency of 7 gives 52.
    return 365 / frequency; // TODO this could be improved to find the real number of days in any given year (which could be either 366 or 365)
  }

  @Override
  public String toString() {
    final StringBuffer buffer = new StringBuffer();

    buffer.append("Every ");
    // A frequency of 2 reads "other day"; 1 or less reads "day".
    if (frequency > 1) {
      switch (frequency) {
        case 2:
          buffer.append("other day");
          break;
        default:
          buffer.append(frequency).append(" days");
          break;
      }
    } else {
      buffer.append("day");
    }

    return buffer.append(super.toString()).toString();
  }

  public static void main(final String[] args) {
    final DailyTemporalRule rule = new DailyTemporalRule();

    rule.setStartDate(new LocalDate(2012, 9, 10));
    rule.setEndDate(new LocalDate(2012, 10, 10));
    rule.setStartTime(new LocalTime(20, 0));
    rule.setEndTime(new LocalTime(22, 0));

    rule.setDate(new LocalDate(2012, 1, 1));
    rule.setFrequency(1);

    System.out.println(rule);
  }
}
