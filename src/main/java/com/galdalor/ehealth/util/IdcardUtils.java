/*
 * Validates mainland ID numbers and reads gender from them. For 15 digits, validateCard checks
 * only that the birth date is real and not in the future. For 18 characters it also compares the
 * last character with a weighted checksum. Input is trimmed and uppercased, so a lowercase x
 * passes.
 */
package com.galdalor.ehealth.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号工具类（GB 11643，15位和18位）
 */
public class IdcardUtils {
	/**18位号码前17位的加权因子*/
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/**加权和模11对应的校验码*/
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 校验身份证号：位数、出生日期、18位的校验码
	 */
	public static boolean validateCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		String card = idCard.trim().toUpperCase();
		if (card.matches("\\d{15}")) {
			// The 15-digit form stores a two-digit birth year, so 19 is prefixed, and this form
			// has no check character.
			return isDate("19" + card.substring(6, 12));
		}
		if (!card.matches("\\d{17}[0-9X]") || !isDate(card.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * POWER[i];
		}
		// Example: a weighted sum of 167 gives 167 % 11 = 2, so the last character must be X.
		return CHECK_CODES.charAt(sum % 11) == card.charAt(17);
	}

	/**
	 * 根据身份证号取性别：M男，F女，N号码位数不对
	 */
	public static String getGenderByIdCard(String idCard) {
		// Requires non-null input. This method does no validation of its own and only looks at the
		// length and the sequence digit.
		String card = idCard.trim();
		char c;
		if (card.length() == 18) {
			c = card.charAt(16);
		} else if (card.length() == 15) {
			c = card.charAt(14);
		} else {
			return "N";
		}
		// 顺序码奇数为男，偶数为女
		return (c - '0') % 2 == 1 ? "M" : "F";
	}

	/**
	 * yyyyMMdd是否为不晚于今天的有效日期
	 */
	private static boolean isDate(String s) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates, such as month 13 or day 30 of month 2, instead
		// of rolling them over into a later date.
		sdf.setLenient(false);
		try {
			return !sdf.parse(s).after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
