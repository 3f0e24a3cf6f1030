/*
 * Static string checks and conversions that share no state. Each method handles a single string by
 * itself.
 */
package com.galdalor.ehealth.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 不为null且不全是空白
	 */
	public static boolean isNotNullBlank(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * MD5摘要，32位小写十六进制
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps negative bytes to 0..255 so each byte gives exactly two
				// hex digits: byte -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Every Java platform must provide MD5 and UTF-8, so this only wraps a checked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean checkCellPhone(String s) {
		// The whole string must match: "13800000001" passes, while the ten-digit "1380000000"
		// fails.
		return s != null && s.matches("1\\d{10}");
	}

	/**
	 * 首字符是否为英文字母
	 */
	public static boolean checkFirstIsCharacter(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		char c = s.charAt(0);
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/**
	 * 地址最后一个"/"之后的部分
	 */
	public static String getUrlLastColumn(String url) {
		// Without a '/', lastIndexOf gives -1 and the whole string is returned. A trailing '/'
		// gives an empty string.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 全角字符转半角
	 */
	public static String ToDBC(String s) {
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The ideographic full-width space is not in the shifted range below, so it is mapped
			// separately.
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				// Full-width U+FF01..U+FF5E sit 0xFEE0 above ASCII 0x21..0x7E. For example, U+FF21
				// minus 0xFEE0 is 0x41, 'A'.
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}
