/*
 * Emptiness test for chat code: null is empty, and any object that is neither a String nor a
 * Collection counts as non-empty.
 */
package com.easemob.chatui.utils;

import java.util.Collection;

/**
 * 判空
 */
public class MatchUtil {
	/** null、空字符串或空集合都算空 */
	public static boolean isEmpty(Object o) {
		if (o == null)
			return true;
		// A string of spaces has a length above zero, so it is not empty.
		if (o instanceof String)
			return ((String) o).length() == 0;
		if (o instanceof Collection)
			return ((Collection<?>) o).isEmpty();
		return false;
	}
}
