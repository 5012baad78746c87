/*
 * Spring converter that parses a string with the database date-time formatter into a Joda
 * LocalDateTime; an empty string gives null instead of being parsed.
 */
package com.ro.lib.util.converter;

import com.ro.lib.util.DateTimeUtils;

import org.joda.time.LocalDateTime;
import org.springframework.core.convert.converter.Converter;

public class StringToLocalDateTimeConverter implements Converter<String, LocalDateTime> {
  @Override
  public LocalDateTime convert(String in) {
    if ("".equals(in)) {
      return null;
    }
    return DateTimeUtils.DATE_TIME_FORMATTER_DB.parseLocalDateTime(in);
  }
}
