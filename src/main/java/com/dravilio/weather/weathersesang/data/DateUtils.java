/*
 * Static helpers that read the device's default calendar for the current date and time or for a
 * date some days ahead, map a weekday to a one-character label, find the largest or smallest value
 * in float arrays, and classify an hour of the day.
 */
package com.dravilio.weather.weathersesang.data;

import java.util.Calendar;

public class DateUtils
{
	public static int getYear()
	{
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR);
	}

	public static int getMonth()
	{
		Calendar now = Calendar.getInstance();
		// Calendar gives 0 for January, so January comes back as 1.
		return now.get(Calendar.MONTH) + 1; // Note: zero based!
	}

	public static int getDayOfMonth()
	{
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.DAY_OF_MONTH);
	}

	public static int getDayOfWeek()
	{
		Calendar now = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this returns 0 for Sunday
		// through 6 for Saturday.
		return now.get(Calendar.DAY_OF_WEEK) - 1; // Note: zero based!
	}

	public static int getHourOfDay()
	{
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.HOUR_OF_DAY); // Note: zero based!
	}

	public static int getMinute()
	{
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.MINUTE);
	}
	
	/**
	 * Adds the given number of days to today (a negative count goes back) and then reads the
	 * month, so January 30 plus 3 days gives 2.
	 */
	public static int getMonthAfter(int day)
	{
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DATE, day);
		return now.get(Calendar.MONTH) + 1; // Note: zero based!
	}
	
	public static int getDayAfter(int day)
	{
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DATE, day);
		return now.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * The day offset works as in getMonthAfter, and the result stays empty only if no case
	 * matches.
	 */
	public static String getKoreanWeekday(int day)
	{
		String result = "";
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DATE, day);
		switch(now.get(Calendar.DAY_OF_WEEK))
		{
			case Calendar.MONDAY:
				result = "월";
				break;
			case Calendar.TUESDAY:
				result = "화";
				break;
			case Calendar.WEDNESDAY:
				result = "수";
				break;
			case Calendar.THURSDAY:
				result = "목";
				break;
			case Calendar.FRIDAY:
				result = "금";
				break;
			case Calendar.SATURDAY:
				result = "토";
				break;
			case Calendar.SUNDAY:
				result = "일";
				break;
		}
		return result;
	}

	public static float maxOf(float a[])
	{
		// a[0] seeds the result, so an empty array throws ArrayIndexOutOfBoundsException.
		float max = a[0];
		for(int i=1;i<a.length;i++)
		{
			if(a[i] > max)
				max = a[i];
		}
		return max;

	}

	public static float minOf(float a[])
	{
		float min = a[0];
		for(int i=1;i<a.length;i++)
		{
			if(a[i] < min)
				min = a[i];
		}
		return min;
	}

	public static float maxInRange(float a[], int start, int finish)
	{
	    float max = a[start];
	    // Both bounds are inclusive, so finish must be below a.length; start 2 and finish 4 checks
	    // a[2], a[3] and a[4].
	    for (int i = start; i <= finish; i++)
	    {
	        if (a[i] > max)
			{
				max = a[i];
			}
	    }
	    return max;
	}
	
	public static boolean isDaytime(int hour)
	{
    	// True for hours 6 through 18 inclusive.
    	return hour >= 6 && hour < 7 + 12;
	}

	public static boolean isSunsetHour(int hour)
	{
    	// True only at hour 17.
    	return hour >= 17 && hour < 17 + 1;
	}
}
