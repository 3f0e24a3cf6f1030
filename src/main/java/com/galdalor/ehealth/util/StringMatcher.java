/*
 * Tests whether keyword occurs as a contiguous, case-sensitive substring of value, scanning
 * forward and backing up after each partial match.
 */
package com.galdalor.ehealth.util;

/**
 * 这是一个对字符串实现模式匹配的算法
 */

public class StringMatcher {

	/**
	 * 对模式字符串匹配的算法,参数为需要判断的字符串value和模式字符串keyword
	 * @param value
	 * @param keyword
	 */
	public static boolean match(String value,String keyword) {
		if (value==null || keyword==null || value.length()<keyword.length()) {	//当关键字长度大于字符串的长度是 返回false
			return false;
		}
		if (keyword.length()==0) {
			return true;
		}
		int vindex = 0;		//定义每个字符串的索引
		int kindex = 0;	
		do{
			if (keyword.charAt(kindex) != value.charAt(vindex)) {	//当的得不到匹配时,将vindex为+1
				if (kindex >0 ) {		//当有一段能匹配的时候，从这一段起点的下一个字符重新匹配
					// The scan restarts one past the start of the partial match: searching "aab"
					// for "ab" backs up to 0, moves to 1, and matches there.
					vindex -= kindex;
					kindex = 0;
				}
				vindex++;
			}else {		//当能得到匹配的时候,自加
				vindex++;
				kindex++;
			}
			if (vindex>=value.length() || kindex>=keyword.length()) {
				break;
			}
		}while(true);
		
		if (kindex == keyword.length()) {
			return true;
		}else {
			return false;
		}
	}
}
