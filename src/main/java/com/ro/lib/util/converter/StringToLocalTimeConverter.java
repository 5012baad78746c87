/*
 * Spring converter that parses a string with the database time formatter into a Joda LocalTime,
 * returning null for an empty string.
 */
package com.ro.lib.util.converter;

import com.ro.lib.util.DateTimeUtils;

import org.joda.time.LocalTime;
import org.springframework.core.convert.converter.Converter;

public class StringToLocalTimeConverter implements Converter<String, LocalTime> {
  @Override
  public LocalTime convert(String in) {
    if ("".equals(in)) {
      return null;
    }
    return DateTimeUtils.TIME_FORMATTER_DB.parseLocalTime(in);
  }
}
