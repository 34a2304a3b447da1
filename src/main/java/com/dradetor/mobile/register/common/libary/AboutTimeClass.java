/*
 * Date and clock helpers on the default-time-zone Calendar: weekday numbers with Monday as 1 and
 * Sunday as 7, packed YYYYMMDD integers, Republic-era to Gregorian year shifts of 1911, odd or
 * even week of the month, and checks on whether a day is today and how late it is. Clock times are
 * compared as hour*100+minute, so 9:05 becomes 905.
 */
package com.dradetor.mobile.register.common.libary;

import java.util.Calendar;
import java.util.TimeZone;

public class AboutTimeClass 
{
	/**
	 * 取得今天是星期幾
	 */
	public static int getNowWeekDay()
	{
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7; minus one makes Sunday 0, which is moved
		// to 7.
		int weekDay = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (weekDay == 0)
			return 7;
		return weekDay;
	}
	
	public static int getTodayDay()
	{
		 Calendar c = Calendar.getInstance();
		 // MONTH is zero-based, hence the +1; year*10000 + month*100 + day yields an eight-digit
		 // YYYYMMDD number.
		 return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 計算星期幾
	 */
	public static int getWeekOfDay(String string)
	{
		String[] parts = string.split(",");
		Calendar c = Calendar.getInstance();
		c.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		int weekDay = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (weekDay == 0)
			return 7;
		return weekDay;
	}
	
	/**
	 * 計算星期幾
	 */
	public static String getDateAndWeekOfDay(String string)
	{
		String[] parts = string.split("/");
		Calendar c = Calendar.getInstance();
		c.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		// Unlike the other weekday helpers, the raw 1-7 value indexes CommandPool.weekday
		// directly, whose slot 0 is blank and slot 1 is the Sunday label.
		int day = c.get(Calendar.DAY_OF_WEEK);
		
		return String.format("%s年%s月%s日 %s", parts[0], parts[1], parts[2], CommandPool.weekday[day]);
	}
	
	/**
	 * 計算星期幾
	 * @param string  / 符號
	 */
	public static int getRepublicEraWeekOfDay(String string)
	{
		String[] parts = string.split("/");
		Calendar c = Calendar.getInstance();
		c.set(Integer.parseInt(parts[0]) + 1911, Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		int weekDay = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (weekDay == 0)
			return 7;
		return weekDay;
	}
	
	/**
	 * 取得現在時間小時
	 */
	public static int getNowHour()
	{
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY);
	}
	
	/**
	 * 取得現在時段
	 */
	public static int getNowHour(int searchType)
	{
		Calendar c = Calendar.getInstance();
		int timeArray[] = {6*100,14*100,18*100}; //上午 ~ 下午 ~ 晚上
		int nowTime = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
		int result;
		
		// Before 6:00 and from 18:00 on give 3, 6:00 to 13:59 give 1, and 14:00 to 17:59 give 2.
		if (nowTime < timeArray[0])
			result = 3;
		
		else if (nowTime < timeArray[1])
			result = 1;
		
		else if (nowTime < timeArray[2])
			result = 2;
		
		else
			result = 3;
		
		return result;
	}
	
	/**
	 * 判斷現在看診狀況 (今天)
	 * return -1 -> 非今天，其餘依現在時間回傳 0 ~ 3
	 */
	public static int getRemindNowDayTime(int year,int month, int day)
	{
		Calendar c = Calendar.getInstance();
		
		if (!AboutTimeClass.isToday(year, month, day))
			return -1;
		
		int timeArray[] = {6*100, 12*100,17*100, 22*100}; //上午 ~ 下午 ~ 晚上
		int nowTime = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
		int result;
		
		// Traced by time of day: before 6:00 gives 2, 6:00 to 11:59 gives 0, 12:00 to 16:59 gives
		// 1, 17:00 to 22:00 inclusive gives 2, and after 22:00 gives 3.
		if (nowTime < timeArray[0] || nowTime >= timeArray[1])
			result = 2;
		else
			result = 0;

		if (nowTime >= timeArray[1] && nowTime < timeArray[2])
			result = 1;
		
		if (nowTime > timeArray[3])
			result = 3;
		
		return result;
		
	}
	
	/**
	 * 民國轉西元
	 */
	public static String republicEraToDC(String str)
	{
		// Eight characters are taken as already Gregorian; otherwise a seven-character yyyMMdd
		// string is assumed, its three-digit year gets 1911 added and the four month-day digits
		// are appended.
		if (str.length() == 8)
			return str;
		
		int year = Integer.parseInt(str.substring(0,3)) + 1911;
		return year + str.substring(3, 7);
	}
	
	public static String dcToRepublicEra(String str)
	{
		// Needs at least eight characters; a year below 2011 yields fewer than three year digits,
		// for example 2010 becomes 99.
		int year = Integer.parseInt(str.substring(0, 4)) - 1911;
		return  year + str.substring(4, 8);
	}
	
	/**
	 * 現在是否是單週 (當月第幾週)
	 * @return true 單週
	 */
	public static boolean isSingleWeek()
	{
		Calendar c = Calendar.getInstance(TimeZone.getDefault());
		int week = c.get(Calendar.WEEK_OF_MONTH);
		// WEEK_OF_MONTH starts at 1, so weeks 1, 3 and 5 return true.
		return !(week % 2 == 0);
	}
	
	/**
	 * 是否是單週
	 * @param string 以 / 分隔
	 */
	public static boolean isSingleWeek(String string)
	{
		String[] parts = string.split("/");
		Calendar c = Calendar.getInstance();
		c.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		int week = c.get(Calendar.WEEK_OF_MONTH);
		return !(week % 2 == 0);
	}
	
	/**
	 * 是否是單週
	 * @param string 西元，String separator
	 */
	public static boolean isSingleWeek(String string, String separator)
	{
		// separator is a regular expression for String.split, so a dot or other metacharacter must
		// be escaped.
		String[] parts = string.split(separator);
		Calendar c = Calendar.getInstance();
		c.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		int week = c.get(Calendar.WEEK_OF_MONTH);
		return !(week % 2 == 0);
	}
	
	/**
	 * 是否單週
	 */
	public boolean isSingleWeek(Calendar c)
	{
		int week = c.get(Calendar.WEEK_OF_MONTH);
		return !(week % 2 == 0);
	}
	
	/**
	 * 判斷是否是今天 ， 是否超過看診看間 (是否能掛號)
	 * @param time 上中晚
	 */
	public static boolean canBooking(int year,int month, int day, int time)
	{
		Calendar c = Calendar.getInstance();
		int timeArray[] = {1145, 1715, 2115}; //上午 ~ 下午 ~ 晚上
		int nowTime = 0,int_time;
		
		if (year < 1000)
			year += 1911;
		
		if (!AboutTimeClass.isToday(year, month, day))
			return true;
		
		nowTime = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
		// time is 1-based, 1 to 3, one per cutoff; at exactly 11:45 session 1 still passes because
		// only a later time fails, and other time values throw ArrayIndexOutOfBoundsException.
		int_time = timeArray[time - 1];
		
		return !(nowTime > int_time);
	}
	
	/**
	 * 是否為今天
	 */
	public static boolean isToday(int year,int month, int day)
	{
		if (year < 1000)
			year += 1911; 
			
		Calendar c = Calendar.getInstance();
		if (c.get(Calendar.YEAR) == year)
		{
			if (c.get(Calendar.MONTH) == (month - 1))
			{
				if (c.get(Calendar.DAY_OF_MONTH) == day)
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 今天
	 * @param str 三碼 民國
	 */
	public static boolean isToday(String str)
	{
		int year , month, day;
		
		// Seven characters are read as a three-digit Republic-era year plus month and day; any
		// other length is read as an eight-digit Gregorian yyyyMMdd string.
		if (str.length() == 7)
		{
			year= Integer.parseInt(str.substring(0,3));
			year += 1911; 
			month= Integer.parseInt(str.substring(3,5));
			day= Integer.parseInt(str.substring(5,7));
		}
		else
		{
			year= Integer.parseInt(str.substring(0,4));
			month= Integer.parseInt(str.substring(4,6));
			day= Integer.parseInt(str.substring(6,8));
		}
			
		Calendar c = Calendar.getInstance();
		if (c.get(Calendar.YEAR) == year)
		{
			if (c.get(Calendar.MONTH) == (month - 1))
			{
				if (c.get(Calendar.DAY_OF_MONTH) == day)
					return true;
			}
		}
		
		return false;
	}
}
