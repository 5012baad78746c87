package com.ro.lib.util;

import java.util.Locale;

import org.joda.time.DateTimeConstants;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Date and time formats and range checks shared by the rules and converters.
 */
public final class DateTimeUtils {

  /**
   * Stored forms, written by toXML() and read back by the parser and the converters.
   */
  public static final DateTimeFormatter DATE_FORMATTER_DB = DateTimeFormat.forPattern("yyyy-MM-dd");
  public static final DateTimeFormatter TIME_FORMATTER_DB = DateTimeFormat.forPattern("HH:mm:ss");
  public static final DateTimeFormatter DATE_TIME_FORMATTER_DB = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

  /**
   * Readable forms, such as "Sep 10, 2012" and "8:00 PM".
   */
  public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("MMM d, yyyy").withLocale(Locale.US);
  public static final DateTimeFormatter TIME_FORMATTER = DateTimeFormat.forPattern("h:mm a").withLocale(Locale.US);

  private DateTimeUtils() {
  }

  /**
   * Inclusive; a null bound leaves that side open.
   */
  public static boolean isBetween(final LocalDate date, final LocalDate start, final LocalDate end) {
    return (start == null || !date.isBefore(start)) && (end == null || !date.isAfter(end));
  }

  /**
   * Inclusive; a null bound leaves that side open. When end is not after start the window runs past
   * midnight, so equal bounds cover the whole day.
   */
  public static boolean isBetween(final LocalTime time, final LocalTime start, final LocalTime end) {
    final boolean afterStart = start == null || !time.isBefore(start);
    final boolean beforeEnd = end == null || !time.isAfter(end);

    if (start != null && end != null && !end.isAfter(start)) {
      return afterStart || beforeEnd;
    }

    return afterStart && beforeEnd;
  }

  /**
   * Length of the window; a null start is the start of the day, a null end its end, and an end not
   * after the start runs past midnight.
   */
  public static Duration getDuration(final LocalTime start, final LocalTime end) {
    final int startMillis = start == null ? 0 : start.getMillisOfDay();
    int endMillis = end == null ? DateTimeConstants.MILLIS_PER_DAY : end.getMillisOfDay();

    if (endMillis <= startMillis) {
      endMillis += DateTimeConstants.MILLIS_PER_DAY;
    }

    return new Duration(endMillis - startMillis);
  }
}
