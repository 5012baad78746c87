/*
 * Spring converter that parses a string with the database date formatter into a Joda LocalDate,
 * returning null for an empty string.
 */
package com.ro.lib.util.converter;

import com.ro.lib.util.DateTimeUtils;

import org.joda.time.LocalDate;
import org.springframework.core.convert.converter.Converter;

public class StringToLocalDateConverter implements Converter<String, LocalDate> {
  @Override
  public LocalDate convert(String in) {
    if ("".equals(in)) {
      return null;
    }
    return DateTimeUtils.DATE_FORMATTER_DB.parseLocalDate(in);
  }
}
