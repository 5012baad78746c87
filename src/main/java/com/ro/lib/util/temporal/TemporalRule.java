package com.ro.lib.util.temporal;

import java.io.Serializable;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * Represents a repeated occurance of a date
 */
public interface TemporalRule extends Serializable, Comparable<TemporalRule> {

	/**
	 * Each concrete rule passes its own type to the superclass constructor.
	 */
	public enum TemporalRuleType {
		DATE_RULE, DAY_OF_YEAR_RULE, DAY_OF_MONTH_RULE, WEEK_DAY_OF_MONTH_RULE, DAY_OF_WEEK_RULE, DAILY_RULE, PERMINENT
	};

	public TemporalRuleType getTemporalRuleType();

	/**
	 * Shown implementations return a yearly estimate: 52 per weekday, 12 for a monthly rule, 1 for
	 * a yearly rule.
	 */
	public int getMatchingDayCount() ;

	public LocalTime getStartTime();

	public LocalTime getEndTime();

	public LocalDate getStartDate();

	public LocalDate getEndDate();

	public String getReadableForm();

	/**
	 * If date time is ocurring on the temporal rule
	 * 
	 * @param dateTime
	 *            The give date time to check temporal rule occurance
	 * @return If temporal rule occurs on the given date
	 */
	public boolean isOcurring(final LocalDateTime dateTime);

	/**
	 * If date is ocurring on the temporal rule . (This will ignore time and
	 * timezone)
	 * 
	 * @param date
	 *            The give date to check temporal rule occurance
	 * @return If temporal rule occurs on the given date
	 */
	public boolean isOcurring(final LocalDate date);

	public boolean isExpired(final LocalDateTime currentDateTime);

	/**
	 * All the dates by the temporal ruled and generated within the range
	 * 
	 * @param start
	 *            Start of the date range
	 * @param end
	 *            End of the date range
	 * @return List of the dates
	 */
	public List<LocalDate> dates(LocalDate start, LocalDate end);

	/**
	 * All the dates by the temporal ruled and generated within the Indefinie
	 * range
	 * 
	 * @return List of the dates
	 */
	public List<LocalDate> getDates();

	/**
	 * Next date on which the rule occurs, starting from the given date
	 * 
	 * @return The next date
	 */
	public LocalDate getNextDate(LocalDate fromDate);

	/**
	 * @return The XMl Representation of the Temporal Rule
	 */
	public String toXML();

	public int getBoundsWeight();

}
