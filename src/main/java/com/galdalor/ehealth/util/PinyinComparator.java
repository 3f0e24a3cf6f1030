/*
 * Orders strings by their pinyin spelling. Each Chinese character becomes its first pinyin
 * reading, with the tone number that pinyin4j appends, and every other character is lowercased.
 * The comparator then compares the two built strings, so "张" is compared as "zhang1".
 */
package com.galdalor.ehealth.util;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

/**
 * 按拼音排序名称，非汉字按原字符
 */
public class PinyinComparator implements Comparator<String> {

	@Override
	public int compare(String a, String b) {
		return toPinyin(a).compareTo(toPinyin(b));
	}

	private static String toPinyin(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
			// 多音字取第一个读音
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c).toLowerCase());
		}
		return sb.toString();
	}
}
