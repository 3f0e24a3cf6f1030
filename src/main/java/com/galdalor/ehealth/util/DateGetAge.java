/*
 * Computes age in completed years from a birth date, using the default time zone's calendar.
 */
package com.galdalor.ehealth.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 根据出生日期计算年龄
 */
public class DateGetAge {

	/**
	 * 周岁年龄，出生日期晚于今天时抛出异常
	 */
	public static int getAge(Date birth) {
		Calendar now = Calendar.getInstance();
		Calendar born = Calendar.getInstance();
		born.setTime(birth);
		if (born.after(now)) {
			throw new IllegalArgumentException("出生日期晚于当前日期");
		}
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		// 今年生日还没到减一岁
		int m = now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
		// Example: born on the 20th of month 5 in year Y and today is the 19th of month 5 in year
		// Y+24. The years differ by 24, the months are equal and the day is earlier, so the result
		// is 23.
		if (m < 0 || (m == 0 && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}
}
