/*
 * Checks each temporal rule type through its public methods: the daily, date-list, day-of-month,
 * day-of-week, day-of-year and weekday-of-month rules. Per-day matching, listing dates in a range
 * and the next date from a given day are covered first. Then come the date range and time window
 * checks in isOcurring and isExpired, the readable text, and the XML round trip through
 * TemporalRuleXmlParser. Last come the sort order from compareTo and createInstance for every rule
 * type.
 */
package com.ro.lib.util.temporal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.jupiter.api.Test;

class TemporalRuleTest {

  private static LocalDate day(final int year, final int month, final int day) {
    return new LocalDate(year, month, day);
  }

  /**
   * Anchored on 2024-01-01 with frequency 3, so it matches Jan 1, 4, 7 and so on, and also earlier
   * days such as Dec 29, 2023.
   */
  private static DailyTemporalRule everyThirdDay() {
    final DailyTemporalRule rule = new DailyTemporalRule();
    rule.setDate(day(2024, 1, 1));
    rule.setFrequency(3);
    return rule;
  }

  private static DayOfMonthTemporalRule dayOfMonth(final int dayOfMonth) {
    final DayOfMonthTemporalRule rule = new DayOfMonthTemporalRule();
    rule.setDayOfMonth(dayOfMonth);
    return rule;
  }

  @Test
  void eachRuleTestsItsDay() {
    // Jan 4 is three days after the anchor and matches; Jan 5 is four days after it and does not.
    assertTrue(everyThirdDay().isOcurring(day(2024, 1, 4)));
    assertFalse(everyThirdDay().isOcurring(day(2024, 1, 5)));

    final DateTemporalRule dates = new DateTemporalRule();
    dates.addDate(day(2024, 3, 5));
    assertTrue(dates.isOcurring(day(2024, 3, 5)));
    assertFalse(dates.isOcurring(day(2024, 3, 6)));

    assertTrue(dayOfMonth(15).isOcurring(day(2024, 3, 15)));
    assertFalse(dayOfMonth(15).isOcurring(day(2024, 3, 16)));

    final DayOfWeekTemporalRule wednesday = new DayOfWeekTemporalRule();
    // The day is set by its name, here in lower case; May 1, 2024 is a Wednesday and May 2 a
    // Thursday.
    wednesday.setDayOfWeek("wednesday");
    assertTrue(wednesday.isOcurring(day(2024, 5, 1)));
    assertFalse(wednesday.isOcurring(day(2024, 5, 2)));

    final DayOfYearTemporalRule secondOfMarch = new DayOfYearTemporalRule();
    secondOfMarch.setMonthOfYear(3);
    secondOfMarch.setDayOfMonth(2);
    // Only month and day are set, so March 2 matches in any year, while April 2 does not.
    assertTrue(secondOfMarch.isOcurring(day(2025, 3, 2)));
    assertFalse(secondOfMarch.isOcurring(day(2025, 4, 2)));
  }

  @Test
  void weekDayOfMonthMatchesTheWeekdayOfThatWeek() {
    final TemporalRule secondTuesday = TemporalRuleXmlParser.instance.parseTemporalRulesXml(
        "<WeekDayOfMonthRule><dayOfWeek>TUESDAY</dayOfWeek><weekOfMonth>SECOND</weekOfMonth></WeekDayOfMonthRule>");
    // The Tuesdays of March 2024 fall on the 5th and the 12th, so the second Tuesday is March 12.
    assertEquals(Arrays.asList(day(2024, 3, 12)), secondTuesday.dates(day(2024, 3, 1), day(2024, 3, 31)));

    final TemporalRule firstWednesday = TemporalRuleXmlParser.instance.parseTemporalRulesXml(
        "<WeekDayOfMonthRule><dayOfWeek>WEDNESDAY</dayOfWeek><weekOfMonth>FIRST</weekOfMonth></WeekDayOfMonthRule>");
    // May 1, 2024 is itself a Wednesday, so the first Wednesday is the first day of the month, and
    // it is also the next date from April 20.
    assertEquals(Arrays.asList(day(2024, 5, 1)), firstWednesday.dates(day(2024, 5, 1), day(2024, 5, 31)));
    assertEquals(day(2024, 5, 1), firstWednesday.getNextDate(day(2024, 4, 20)));
  }

  @Test
  void listsDatesInARangeAndFromADate() {
    final DailyTemporalRule daily = everyThirdDay();
    // From Jan 11 to Jan 20 the matches are 12, 15 and 18 days after the anchor: Jan 13, 16 and
    // 19.
    assertEquals(Arrays.asList(day(2024, 1, 13), day(2024, 1, 16), day(2024, 1, 19)),
        daily.dates(day(2024, 1, 11), day(2024, 1, 20)));
    assertEquals(day(2024, 1, 13), daily.getNextDate(day(2024, 1, 11)));
    // Dates before the anchor still count back in steps of three: Dec 29 is three days before Jan
    // 1.
    assertEquals(Arrays.asList(day(2023, 12, 29)), daily.dates(day(2023, 12, 27), day(2023, 12, 31)));
    assertEquals(day(2023, 12, 29), daily.getNextDate(day(2023, 12, 27)));
    // A range whose start is after its end yields an empty list rather than an error.
    assertTrue(daily.dates(day(2024, 2, 1), day(2024, 1, 1)).isEmpty());

    final DayOfMonthTemporalRule fifteenth = dayOfMonth(15);
    fifteenth.setStartDate(day(2024, 1, 10));
    fifteenth.setEndDate(day(2024, 4, 30));
    // getDates uses the rule's own start and end dates: from Jan 10 to Apr 30 that gives four
    // 15ths.
    assertEquals(Arrays.asList(day(2024, 1, 15), day(2024, 2, 15), day(2024, 3, 15), day(2024, 4, 15)),
        fifteenth.getDates());
    // February 2024 has no 31st, so the next 31st after Feb 1 is March 31.
    assertEquals(day(2024, 3, 31), dayOfMonth(31).getNextDate(day(2024, 2, 1)));
    // March 2 has passed by June 2024, so the next match falls in 2025.
    assertEquals(day(2025, 3, 2), TemporalRuleXmlParser.instance.parseTemporalRulesXml(
        "<DayOfYearRule><monthOfYear>3</monthOfYear><dayOfMonth>2</dayOfMonth></DayOfYearRule>").getNextDate(day(2024, 6, 1)));

    final DateTemporalRule dates = new DateTemporalRule();
    dates.addDate(day(2024, 3, 5));
    dates.addDate(day(2024, 3, 9));
    assertEquals(day(2024, 3, 9), dates.getNextDate(day(2024, 3, 6)));
    assertEquals(day(2024, 3, 5), dates.getNextDate(day(2024, 3, 1)));
    // No listed date falls after March 9, so there is no next date and the result is null.
    assertNull(dates.getNextDate(day(2024, 3, 10)));
  }

  @Test
  void checksDateRangeAndTimeWindow() {
    // The constructor argument follows Joda's weekday numbers, where 3 is Wednesday; May 8, 2024
    // is a Wednesday.
    final DayOfWeekTemporalRule rule = new DayOfWeekTemporalRule(3);
    rule.setStartDate(day(2024, 5, 1));
    rule.setEndDate(day(2024, 5, 31));

    // without times the whole day matches
    assertTrue(rule.isOcurring(new LocalDateTime(2024, 5, 8, 3, 0)));
    assertTrue(rule.isOcurring(new LocalDateTime(2024, 5, 8, 12, 0)));
    assertFalse(rule.isExpired(new LocalDateTime(2024, 5, 8, 12, 0)));

    // An end time not after the start time makes the window run past midnight, here from 20:00 to
    // 02:00.
    rule.setStartTime(new LocalTime(20, 0));
    rule.setEndTime(new LocalTime(2, 0));
    assertTrue(rule.isOcurring(new LocalDateTime(2024, 5, 8, 23, 30)));
    // The early-hours part of the window is tested against the same calendar day, so 01:00 on
    // Wednesday May 8 matches.
    assertTrue(rule.isOcurring(new LocalDateTime(2024, 5, 8, 1, 0)));
    assertFalse(rule.isOcurring(new LocalDateTime(2024, 5, 8, 12, 0)));
    // May 9 is a Thursday, and June 5 is a Wednesday but lies after the end date.
    assertFalse(rule.isOcurring(new LocalDateTime(2024, 5, 9, 23, 30)));
    assertFalse(rule.isOcurring(new LocalDateTime(2024, 6, 5, 23, 30)));

    assertFalse(rule.isExpired(new LocalDateTime(2024, 5, 8, 23, 30)));
    // At noon on a matching day, outside the window, the rule counts as expired, as it does on
    // April 24, which is before the start date.
    assertTrue(rule.isExpired(new LocalDateTime(2024, 5, 8, 12, 0)));
    assertTrue(rule.isExpired(new LocalDateTime(2024, 4, 24, 23, 30)));

    // With a null start the window opens at the start of the day and closes at 02:00, so 03:00 is
    // expired and 01:00 is not.
    rule.setStartTime(null);
    assertTrue(rule.isExpired(new LocalDateTime(2024, 5, 8, 3, 0)));
    assertFalse(rule.isExpired(new LocalDateTime(2024, 5, 8, 1, 0)));
  }

  @Test
  void printsReadableForm() {
    final DailyTemporalRule daily = everyThirdDay();
    daily.setStartDate(day(2012, 9, 10));
    daily.setEndDate(day(2012, 10, 10));
    daily.setStartTime(new LocalTime(20, 0));
    daily.setEndTime(new LocalTime(22, 0));
    // The readable text uses the readable date and time formats, such as "Sep 10, 2012" and "8:00
    // PM".
    assertEquals("Every 3 days from Sep 10, 2012 through Oct 10, 2012 between 8:00 PM and 10:00 PM",
        daily.getReadableForm());

    final DayOfMonthTemporalRule monthly = dayOfMonth(22);
    monthly.setEndTime(new LocalTime(9, 30));
    // With only an end time the window reads "before", and 22 takes the ordinal "22nd".
    assertEquals("On the 22nd of every month before 9:30 AM", monthly.getReadableForm());

    final DayOfWeekTemporalRule weekly = new DayOfWeekTemporalRule(1);
    weekly.setDayOfWeek(5);
    weekly.setStartTime(new LocalTime(8, 0));
    // Two days on one rule are listed in weekday order, and a start time alone reads "after".
    assertEquals("Every Monday, Friday of every week  after 8:00 AM", weekly.getReadableForm());
  }

  @Test
  void readsBackTheXmlOfEachRule() {
    final DailyTemporalRule daily = everyThirdDay();
    daily.setStartDate(day(2024, 1, 1));
    daily.setEndTime(new LocalTime(22, 0));

    final DateTemporalRule dates = new DateTemporalRule();
    dates.addDate(day(2024, 3, 5));
    dates.addDate(day(2024, 3, 9));
    dates.setEndDate(day(2024, 12, 31));
    dates.setStartTime(new LocalTime(8, 0));

    final DayOfWeekTemporalRule weekly = new DayOfWeekTemporalRule(1);
    weekly.setDayOfWeek(7);

    final DayOfYearTemporalRule yearly = new DayOfYearTemporalRule();
    yearly.setMonthOfYear(3);
    yearly.setDayOfMonth(2);

    final WeekDayOfMonthTemporalRule weekDay = new WeekDayOfMonthTemporalRule();
    weekDay.setDayOfWeek("FRIDAY");
    weekDay.setWeekOfMonth("THIRD");

    // Blank input and unclosed XML both give null instead of throwing.
    assertNull(TemporalRuleXmlParser.instance.parseTemporalRulesXml(" "));
    assertNull(TemporalRuleXmlParser.instance.parseTemporalRulesXml("<DateRule><date>"));

    // Each rule's XML, parsed again, must give the same class and the same XML, so every stored
    // field survives the round trip.
    for (final TemporalRule rule : Arrays.<TemporalRule>asList(daily, dates, dayOfMonth(21), weekly, yearly, weekDay)) {
      final TemporalRule parsed = TemporalRuleXmlParser.instance.parseTemporalRulesXml(rule.toXML());
      assertSame(rule.getClass(), parsed.getClass());
      assertEquals(rule.toXML(), parsed.toXML());
    }
    // Checked apart from the XML, the parsed date-list rule keeps its 08:00 start time.
    assertEquals(new LocalTime(8, 0),
        TemporalRuleXmlParser.instance.parseTemporalRulesXml(dates.toXML()).getStartTime());
  }

  /**
   * In the expected order the date-list rule comes first, then the rule with an end date. The
   * 4-hour window from 22:00 to 02:00 comes before the 6-hour one from 20:00 to 02:00. Every
   * seventh day comes before every third day.
   */
  @Test
  void ordersRules() {
    final DateTemporalRule dates = new DateTemporalRule();
    final DailyTemporalRule plain = everyThirdDay();
    final DailyTemporalRule bounded = everyThirdDay();
    bounded.setEndDate(day(2024, 12, 31));
    final DailyTemporalRule rare = everyThirdDay();
    rare.setFrequency(7);
    final DailyTemporalRule shortWindow = everyThirdDay();
    shortWindow.setStartTime(new LocalTime(22, 0));
    shortWindow.setEndTime(new LocalTime(2, 0));
    final DailyTemporalRule longWindow = everyThirdDay();
    longWindow.setStartTime(new LocalTime(20, 0));
    longWindow.setEndTime(new LocalTime(2, 0));

    final List<TemporalRule> rules = new ArrayList<TemporalRule>(
        Arrays.<TemporalRule>asList(plain, longWindow, rare, shortWindow, bounded, dates));
    Collections.sort(rules);
    assertEquals(Arrays.<TemporalRule>asList(dates, bounded, shortWindow, longWindow, rare, plain), rules);
  }

  @Test
  void createsARuleForEachType() {
    for (final TemporalRule.TemporalRuleType type : TemporalRule.TemporalRuleType.values()) {
      final AbstractTemporalRule rule = AbstractTemporalRule.createInstance(type);
      // PERMINENT has no rule class here, so createInstance gives null; every other type gives a
      // rule that reports that same type.
      if (type == TemporalRule.TemporalRuleType.PERMINENT) {
        assertNull(rule);
      } else {
        assertEquals(type, rule.getTemporalRuleType());
      }
    }
  }
}
