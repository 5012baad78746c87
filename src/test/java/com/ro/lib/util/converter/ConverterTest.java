/*
 * Checks that the three converters, registered in a Spring conversion service, turn stored date,
 * time and date-time strings into the matching Joda values. It also checks that an empty string
 * gives null and that text in another pattern is rejected.
 */
package com.ro.lib.util.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.jupiter.api.Test;
import org.springframework.core.convert.support.GenericConversionService;

class ConverterTest {

  @Test
  void convertsStoredForms() {
    final GenericConversionService conversions = new GenericConversionService();
    conversions.addConverter(new StringToLocalDateConverter());
    conversions.addConverter(new StringToLocalTimeConverter());
    conversions.addConverter(new StringToLocalDateTimeConverter());

    assertEquals(new LocalDate(2024, 3, 12), conversions.convert("2024-03-12", LocalDate.class));
    assertEquals(new LocalTime(20, 5, 9), conversions.convert("20:05:09", LocalTime.class));
    assertEquals(new LocalDateTime(2024, 3, 12, 20, 5, 9),
        conversions.convert("2024-03-12 20:05:09", LocalDateTime.class));

    assertNull(new StringToLocalDateConverter().convert(""));
    assertNull(new StringToLocalTimeConverter().convert(""));
    // The day-first slash form does not match yyyy-MM-dd, so conversion is expected to throw
    // IllegalArgumentException rather than return null.
    assertThrows(IllegalArgumentException.class, () -> new StringToLocalDateConverter().convert("12/03/2024"));
  }
}
