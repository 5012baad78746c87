/*
 * Turns rule XML back into rule objects with one Commons Digester built at construction. Each root
 * element name, such as DayOfWeekRule, creates its rule class, and attributes are copied onto bean
 * properties. Child elements go either to same-named properties or to setter calls, so each
 * repeated dayOfWeek element calls setDayOfWeek once. A parse first makes sure BeanUtils can
 * convert strings into Joda dates and times. It then clears and runs the shared Digester and
 * returns the root object it built.
 */
package com.ro.lib.util.temporal;

import com.ro.lib.util.DateTimeUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.digester3.Digester;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class TemporalRuleXmlParser {

    private static final Log LOG = LogFactory.getLog(TemporalRuleXmlParser.class);

    public static TemporalRuleXmlParser instance = new TemporalRuleXmlParser();

    private Digester xmlDigester;

    public TemporalRuleXmlParser() {
	final Digester digester = new Digester();
	digester.setValidating(false);
	// Reject DOCTYPE declarations to prevent external entity resolution
	try {
	    digester.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	} catch (ParserConfigurationException | SAXNotRecognizedException | SAXNotSupportedException e) {
	    // If the parser lacks the feature, only a warning is logged and setup continues.
	    LOG.warn("Could not disable DOCTYPE declarations", e);
	}
	digester.addObjectCreate("DateRule", DateTemporalRule.class);
	digester.addSetProperties("DateRule");

	// The date text becomes a LocalDate through the converter registered in parseTemporalRulesXml.
	digester.addCallMethod("DateRule/date", "addDate", 1, new Class[] { LocalDate.class });
	digester.addCallParam("DateRule/date", 0);

	digester.addObjectCreate("DailyRule", DailyTemporalRule.class);
	digester.addSetProperties("DailyRule");
	digester.addSetNestedProperties("DailyRule");

	digester.addObjectCreate("DayOfWeekRule", DayOfWeekTemporalRule.class);
	digester.addSetProperties("DayOfWeekRule");
	// With one parameter and no types given, Digester passes the element text as a String,
	// reaching the overload that takes names as well as digits.
	digester.addCallMethod("DayOfWeekRule/dayOfWeek", "setDayOfWeek", 1);
	digester.addCallParam("DayOfWeekRule/dayOfWeek", 0);

	digester.addObjectCreate("DayOfMonthRule", DayOfMonthTemporalRule.class);
	digester.addSetProperties("DayOfMonthRule");
	digester.addSetNestedProperties("DayOfMonthRule");

	digester.addObjectCreate("WeekDayOfMonthRule", WeekDayOfMonthTemporalRule.class);
	digester.addSetProperties("WeekDayOfMonthRule");
	digester.addSetNestedProperties("WeekDayOfMonthRule");
	digester.addCallMethod("WeekDayOfMonthRule/dayOfWeek", "setDayOfWeek", 1);
	digester.addCallParam("WeekDayOfMonthRule/dayOfWeek", 0);
	digester.addCallMethod("WeekDayOfMonthRule/weekOfMonth", "setWeekOfMonth", 1);
	digester.addCallParam("WeekDayOfMonthRule/weekOfMonth", 0);

	digester.addObjectCreate("DayOfYearRule", DayOfYearTemporalRule.class);
	digester.addSetProperties("DayOfYearRule");
	digester.addSetNestedProperties("DayOfYearRule");

	this.xmlDigester = digester;
    }

    /**
     * Synchronized because all calls share the one Digester and its object stack.
     */
    public synchronized TemporalRule parseTemporalRulesXml(final InputStream xmlInputStream) throws IOException,
	    SAXException {
	// BeanUtils registration is global and done on the first call. Testing LocalTime alone is
	// enough because both converters are registered together. Each converter returns null for
	// empty text or another target type.
	if (ConvertUtils.lookup(LocalTime.class) == null) {
	    ConvertUtils.register(new Converter() {
		@Override
		public Object convert(final Class type, final Object value) {
		    if (type.equals(LocalDate.class) && value instanceof String
			    && StringUtils.isNotEmpty((String) value)) {
			return DateTimeUtils.DATE_FORMATTER_DB.parseLocalDate(value.toString());

		    }
		    return null;
		}
	    }, LocalDate.class);
	    ConvertUtils.register(new Converter() {
		@Override
		public Object convert(final Class type, final Object value) {
		    if (type.equals(LocalTime.class) && value instanceof String
			    && StringUtils.isNotEmpty((String) value)) {
			return DateTimeUtils.TIME_FORMATTER_DB.parseLocalTime(value.toString());

		    }
		    return null;
		}
	    }, LocalTime.class);
	}

	// A failed parse leaves its objects on the shared Digester's stack.
	this.xmlDigester.clear();
	return this.xmlDigester.parse(xmlInputStream);
    }

    public TemporalRule parseTemporalRulesXml(final String xml) {
	try {
	    // Blank input gives null without parsing. The text is encoded with the platform default
	    // charset, and an I/O or SAX error is logged and also yields null.
	    return StringUtils.isNotBlank(xml) ? this
		    .parseTemporalRulesXml(new ByteArrayInputStream(xml.getBytes())) : null;
	} catch (IOException | SAXException e) {
	    LOG.error("Faulty XML : " + xml, e);
	    e.printStackTrace();
	    return null;
	}

    }
}
