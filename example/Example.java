/*
 * Exercises the library end to end from a main method. It parses one temporal rule from XML and
 * prints its readable form with its matching dates. It then registers the three string converters
 * in a Spring conversion service and prints one converted value of each type. Last, it loads the
 * Localized processors of this package through GreeterLoader and prints each key with its output
 * for "world".
 */
package example;

import com.ro.lib.util.converter.StringToLocalDateConverter;
import com.ro.lib.util.converter.StringToLocalDateTimeConverter;
import com.ro.lib.util.converter.StringToLocalTimeConverter;
import com.ro.lib.util.localization.Localized;
import com.ro.lib.util.temporal.TemporalRule;
import com.ro.lib.util.temporal.TemporalRuleXmlParser;
import com.ro.lib.util.threading.Processor;
import com.ro.lib.util.threading.ProcessorLoader;

import java.util.Observer;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.springframework.core.convert.support.GenericConversionService;

/**
 * Uses the library as a caller would: a rule read from XML, the converters in a Spring conversion
 * service, and processors loaded from this package.
 */
public class Example {

  /**
   * Carries Localized so that GreeterLoader's scan of this package finds it; it is public and
   * static with an implicit no-argument constructor, which the reflective construction in
   * getProcessorFromClass relies on.
   */
  @Localized
  public static class Greeter implements Processor<String, String> {
    @Override
    public String process(final String input, final Observer callback) {
      return "Hello, " + input;
    }

    @Override
    public String getKey() {
      return "greet";
    }
  }

  static class GreeterLoader extends ProcessorLoader<String, String> {
    GreeterLoader() {
      super("example", Localized.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Processor<String, String> getProcessorFromClass(final Class<?> processorClass) {
      try {
        return (Processor<String, String>) processorClass.getDeclaredConstructor().newInstance();
      } catch (final ReflectiveOperationException e) {
        // Wraps any reflective failure in an unchecked exception, so the override needs no throws
        // clause; a found class without a usable no-argument constructor surfaces here as this
        // error.
        throw new IllegalStateException(e);
      }
    }
  }

  public static void main(final String[] args) {
    final TemporalRule rule = TemporalRuleXmlParser.instance.parseTemporalRulesXml(
        "<WeekDayOfMonthRule startTime=\"20:00:00\" endTime=\"22:00:00\">"
        + "<dayOfWeek>TUESDAY</dayOfWeek><weekOfMonth>SECOND</weekOfMonth></WeekDayOfMonthRule>");
    // The rule is the second Tuesday of each month from 20:00 to 22:00, with times in the stored
    // HH:mm:ss form; dates lists its matching days between the two bounds in the first half of
    // 2024.
    System.out.println(rule.getReadableForm() + ": " + rule.dates(new LocalDate(2024, 1, 1), new LocalDate(2024, 6, 30)));

    final GenericConversionService conversions = new GenericConversionService();
    conversions.addConverter(new StringToLocalDateConverter());
    conversions.addConverter(new StringToLocalTimeConverter());
    conversions.addConverter(new StringToLocalDateTimeConverter());
    // Each string uses the stored pattern of its target type, such as yyyy-MM-dd for LocalDate,
    // and the service picks the converter by the requested class.
    System.out.println(conversions.convert("2024-03-12", LocalDate.class) + " "
        + conversions.convert("20:30:00", LocalTime.class) + " "
        + conversions.convert("2024-03-12 20:30:00", LocalDateTime.class));

    for (final Processor<String, String> processor : new GreeterLoader().loadProcessors()) {
      // Greeter never reads its callback, so null is accepted here.
      System.out.println(processor.getKey() + ": " + processor.process("world", null));
    }
  }
}
