/*
 * Base class for rules that say when something happens: optional start and end dates and times
 * bound a rule, while subclasses decide which days match and supply getNextDate and
 * getMatchingDayCount. A LocalDateTime is checked against the date bounds, then the subclass's day
 * test, then the time window. getDates walks forward through getNextDate, and compareTo ranks
 * rules by type, bounds weight, matching day count and time window length. toXML and toString
 * build fragments that subclasses wrap, and createInstance maps rule types to new subclass
 * instances.
 */
package com.ro.lib.util.temporal;

import com.ro.lib.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public abstract class AbstractTemporalRule implements TemporalRule {
 
  private static final long serialVersionUID = -6239296445718925437L;

  protected TemporalRuleType temporalRuleType;

  /**
   * Each of these four bounds is optional; a null bound is left out of toXML and toString and adds
   * nothing to getBoundsWeight.
   */
  protected LocalTime startTime = null;
  protected LocalTime endTime = null;

  protected LocalDate startDate = null;
  protected LocalDate endDate = null;

  /**
   * Constructor that sets the temporal rule type
   */
  protected AbstractTemporalRule(final TemporalRuleType temporalRuleType) {
    this.temporalRuleType = temporalRuleType;
  }

  @Override
  public TemporalRuleType getTemporalRuleType() {
    return temporalRuleType;
  }

  @Override
  public LocalTime getStartTime() {
    return startTime;
  }

  @Override
  public LocalTime getEndTime() {
    return endTime;
  }

  @Override
  public LocalDate getStartDate() {
    return startDate;
  }

  @Override
  public LocalDate getEndDate() {
    return endDate;
  }

  @Override
  public String getReadableForm() {
    return toString();
  }

  public void setStartTime(final LocalTime startTime) {
    this.startTime = startTime;
  }

  public void setEndTime(final LocalTime endTime) {
    this.endTime = endTime;
  }

  public void setStartDate(final LocalDate startDate) {
    this.startDate = startDate;
  }

  public void setEndDate(final LocalDate endDate) {
    this.endDate = endDate;
  }

  @Override
  public boolean isOcurring(final LocalDateTime localDateTime) {
    final LocalDate date = localDateTime.toLocalDate();

    if (!DateTimeUtils.isBetween(date, startDate, endDate)) {
      return false;
    }

    if (!isOcurring(date)) {
      return false;
    }

    // A missing time bound is replaced by 4:00: with neither time set both bounds become 4:00, and
    // with only startTime 20:00 the window passed is 20:00 to 4:00.
    return DateTimeUtils.isBetween(localDateTime.toLocalTime(), (startTime != null)? startTime : new LocalTime(4, 0),
        (endTime != null)? endTime : new LocalTime(4, 0));
  }

  @Override
  public boolean isExpired(final LocalDateTime localDateTime) {
    final LocalDate date = localDateTime.toLocalDate();

    // Unlike isOcurring, the time bounds go to isBetween unchanged, so a null start or end time is
    // not replaced by 4:00 here.
    if (!DateTimeUtils.isBetween(date, startDate, endDate)) {
      return true;
    }

    if (!isOcurring(date)) {
      return true;
    }

    return !DateTimeUtils.isBetween(localDateTime.toLocalTime(), startTime, endTime);
  }

  @Override
  public List<LocalDate> getDates() {
    // without bounds, dates are collected from today through the next twelve months
    final List<LocalDate> dates = new ArrayList<LocalDate>();

    // The bounds are read through the getters, so a subclass overriding them changes the range;
    // the local startDate shadows the field and serves as the cursor.
    LocalDate startDate = getStartDate() == null? new LocalDate() : getStartDate();
    final LocalDate endDate = getEndDate() == null? startDate.plusMonths(12) : getEndDate();
    startDate = getNextDate(startDate);

    // A null from getNextDate ends the walk; each search restarts the day after the last date
    // found.
    while (startDate != null
        && (startDate.isBefore(endDate) || startDate.isEqual(endDate))) {
      dates.add(startDate);
      startDate = getNextDate(startDate.plusDays(1));
    }

    return dates;
  }

  @Override
  public int compareTo(final TemporalRule o) {
    // Rules of different types are ordered by type alone and never compared by their bounds.
    int comparison = temporalRuleType.compareTo(o.getTemporalRuleType());

    if (comparison != 0) {
      return comparison;
    }

    // higher bounds weight comes first
    comparison = Integer.compare(o.getBoundsWeight(), getBoundsWeight());
    if (comparison != 0) {
      return comparison;
    }

    // smaller matching day count comes first
    comparison = getMatchingDayCount() - o.getMatchingDayCount();
    if (comparison != 0) {
      return comparison;
    }

    // smallest duration comes first
    comparison = DateTimeUtils.getDuration(startTime, endTime).compareTo(DateTimeUtils.getDuration(o.getStartTime(), o.getEndTime()));

    // Null start or end times reach getDuration unchanged; two rules equal at every step compare
    // as 0.
    return comparison;
  }

  @Override
  public int getBoundsWeight() {
    // Each bound is one bit, weighted end date 8, start date 4, end time 2, start time 1, so an
    // end date alone (8) outweighs all other bounds together (7); e.g. start date plus end time
    // gives 6.
    return (endDate != null? 8 : 0) + (startDate != null? 4 : 0) + (endTime != null? 2 : 0) + (startTime != null? 1 : 0);
  }

  @Override
  public String toXML() {
    // Produces only attributes, each beginning with a space, for a subclass to place inside its
    // own opening tag.
    final StringBuffer buff = new StringBuffer();
    if (startDate != null) {
      buff.append(" startDate=\"").append(DateTimeUtils.DATE_FORMATTER_DB.print(startDate)).append("\"");
    }

    if (endDate != null) {
      buff.append(" endDate=\"").append(DateTimeUtils.DATE_FORMATTER_DB.print(endDate)).append("\"");
    }

    if (startTime != null) {
      buff.append(" startTime=\"").append(DateTimeUtils.TIME_FORMATTER_DB.print(startTime)).append("\"");
    }

    if (endTime != null) {
      buff.append(" endTime=\"").append(DateTimeUtils.TIME_FORMATTER_DB.print(endTime)).append("\"");
    }

    return buff.toString();
  }

  @Override
  public String toString() {
    // Produces a phrase that subclasses append after their own text, such as " from <date> through
    // <date>" followed by a time phrase; it uses the display formatters, not the database ones
    // used by toXML.
    final StringBuffer buffer = new StringBuffer();

    if (startDate != null) {
      buffer.append(" from ").append(DateTimeUtils.DATE_FORMATTER.print(startDate));
    }

    if (endDate != null) {
      buffer.append(" through ").append(DateTimeUtils.DATE_FORMATTER.print(endDate));
    }

    // Both times give a "between" range, a single time reads as "after" or "before", and no times
    // adds nothing.
    if (startTime != null && endTime != null) {
      buffer.append(" between ").append(DateTimeUtils.TIME_FORMATTER.print(startTime))
            .append(" and ").append(DateTimeUtils.TIME_FORMATTER.print(endTime));
    } else if (startTime != null) {
      buffer.append(" after ").append(DateTimeUtils.TIME_FORMATTER.print(startTime));
    } else if (endTime != null) {
      buffer.append(" before ").append(DateTimeUtils.TIME_FORMATTER.print(endTime));
    }

    return buffer.toString();
  }

  public static AbstractTemporalRule createInstance(final TemporalRuleType type) {

    // Types without a case give null; a null type throws NullPointerException at the switch.
    switch (type) {
      case DAILY_RULE:
       return new DailyTemporalRule();
      case DATE_RULE:
        return new DateTemporalRule();
      case DAY_OF_MONTH_RULE:
        return new DayOfMonthTemporalRule();
      case DAY_OF_WEEK_RULE:
        return new DayOfWeekTemporalRule();
      case DAY_OF_YEAR_RULE:
        return new DayOfYearTemporalRule();
      case WEEK_DAY_OF_MONTH_RULE:
        return new WeekDayOfMonthTemporalRule();
      default:
        return null;
    }
  }
}
