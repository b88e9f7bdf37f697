package com.d2.client.user;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class contains information about the user's birth date.
 * 
 * 
 */
public class BirthDate implements Serializable
{
	/** The date. */
	private Date m_date;

	public BirthDate(Date date)
	{
		if (date == null)
			throw new IllegalArgumentException("Date cannot be null");

		m_date = date;
	}
	
	/**
	 * The birth date is today minus age years, keeping today's month, day and time of day.
	 */
	public BirthDate(int age)
    {
        Calendar cal = new GregorianCalendar();
        cal.add(Calendar.YEAR, -age);
        m_date = cal.getTime();
    }

	/**
	 * @return true iff the date is set.
	 */
	public boolean isSet()
	{
		return m_date != null;
	}

	/**
	 * @return the date.
	 */
	public Date getDate()
	{
		return m_date;
	}

	/**
	 * @return a calendar set to the date.
	 */
	public Calendar getCalendar()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(m_date);
		return calendar;
	}
	
	/**
	 * @return How old is the person with this birthdate, in years.
	 */
	public int howOld()
	{
		Calendar calCurrent = Calendar.getInstance();
		Calendar calBirth = getCalendar();
		// Time fields are cleared so that only the date decides.
		p_zeroTimeFields(calCurrent);
		p_zeroTimeFields(calBirth);
		// Moving the birth date back by today's day of month and zero-based month pushes it into
		// the previous year exactly when this year's birthday has come. Setting today to day 0 of
		// month 0 gives the last day of the previous year, so both years drop by one together. For
		// example, if today is the 10th of month index 2 in year T, someone born on the 5th of
		// that month in year Y shifts to Y-1, giving T-Y. Someone born on the 15th stays in Y,
		// giving T-Y-1.
		calBirth.add(Calendar.DAY_OF_MONTH, -calCurrent.get(Calendar.DAY_OF_MONTH));
		calBirth.add(Calendar.MONTH, -calCurrent.get(Calendar.MONTH));
		calCurrent.set(Calendar.DATE, 0);
		calCurrent.set(Calendar.MONTH, 0);
		return calCurrent.get(Calendar.YEAR) - calBirth.get(Calendar.YEAR);
	}

	/**
	 * @return True if the birthdate indicates a minor (younger than 13).
	 */
	public boolean isMinor()
	{
		// Someone turning 13 today is no longer a minor, because the comparison is strict.
		return p_isYoungerThan(13);
	}

	/**
	 * @return True if the birthdate indicates the person was born after 1899.
	 */
	public boolean isRealistic()
	{
		Calendar calCurrent = Calendar.getInstance();
		int yearCurrent = calCurrent.get(Calendar.YEAR);
		// Realistic when the birth date plus (current year - 1899) years lies after today.
		return !p_isOlderThan(yearCurrent - 1899);
	}

	/**
	 * @return True if the birthdate indicates the person is older than the given number of years.
	 */
	private boolean p_isOlderThan(int years)
	{
		// Includes the exact anniversary day, as the complement of the strict test below.
		return !p_isYoungerThan(years);
	}

	/**
	 * @return True if the birthdate indicates the person is younger than the given number of years.
	 */
	private boolean p_isYoungerThan(int years)
	{
		Calendar calCurrent = Calendar.getInstance();
		Calendar calBirth = getCalendar();
		p_zeroTimeFields(calCurrent);
		p_zeroTimeFields(calBirth);
		calBirth.add(Calendar.YEAR, years);
		return calBirth.after(calCurrent);
	}

	/**
	 * Zero out all the fields of a calendar for the hour, minute, second, and millisecond.
	 */
	private static void p_zeroTimeFields(Calendar cal)
	{
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * @return String representation of date.
	 */
	public String toString()
	{
		// Null when no date is set.
		return (m_date != null) ? m_date.toString() : null;
	}

	/**
	 * @return True if the birthdate is the same.
	 */
	public boolean equals(Object o)
	{
		if (o instanceof BirthDate)
		{
			BirthDate that = (BirthDate) o;
			// Only year, month and day in the default time zone are compared; time of day is
			// ignored.
			if ((getDate() == null) && (that.getDate() == null))
				return true;
			if ((getDate() == null) && (that.getDate() != null))
				return false;
			if ((getDate() != null) && (that.getDate() == null))
				return false;
			Calendar calendarThis = getCalendar();
			Calendar calendarThat = that.getCalendar();
			if (calendarThis.get(Calendar.YEAR) != calendarThat.get(Calendar.YEAR))
				return false;
			if (calendarThis.get(Calendar.MONTH) != calendarThat.get(Calendar.MONTH))
				return false;
			if (calendarThis.get(Calendar.DAY_OF_MONTH) != calendarThat.get(Calendar.DAY_OF_MONTH))
				return false;
			return true;
		}
		return false;
	}
}
