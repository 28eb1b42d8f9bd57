/*
 * Null-tolerant string checks and a parse-with-default helper; null always counts as both empty
 * and blank.
 */
package com.priroren.utils.lang;

/**
 * 字符串工具类
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * Character.isDigit also accepts non-ASCII digits, while a sign, space or decimal point makes
	 * the result false; null and empty input give false.
	 */
	public static boolean isNumeric(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static int toInt(String str, int defValue) {
		// Null input fails at trim and, like "4.2" or a value beyond int range, yields defValue; "
		// 42 " yields 42.
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}
}
