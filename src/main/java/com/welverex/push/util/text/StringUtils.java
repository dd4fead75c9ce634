package com.welverex.push.util.text;

import java.util.List;

public class StringUtils {

	/**
	 * 判断str是否为空，为空返回true，最后返回false
	 * 
	 * @param param
	 *            目标字符串
	 * @return 判断结果
	 */
	public static Boolean isEmpty(String param) {

		// Empty means null, zero length, only whitespace, or the literal text "null"; the final ""
		// check adds nothing past the length test.
		if (param == null || param.length() == 0 || param.trim().length() == 0
				|| param.equals("null") || param.equals("")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 判断str是否为有效，是则返回true，最后返回false
	 * 
	 * @param param
	 *            目标字符串
	 * @return 判断结果
	 */
	public static Boolean isValid(String param) {

		// Exact negation of isEmpty, so "null" and whitespace-only strings count as invalid.
		if (param == null || param.length() == 0 || param.trim().length() == 0
				|| param.equals("null") || param.equals("")) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 检查某个字符串在不在List里
	 * 
	 * @param str
	 *            目标string
	 * @param strList
	 *            范围List
	 * @return 判断结果
	 */
	public static Boolean listContains(String str, List<String> strList) {

		// A null or empty list, or a null str, gives false without calling contains.
		if (strList == null || strList.size() == 0 || str == null) {
			return false;
		} else {
			if (strList.contains(str)) {
				return true;
			} else {
				return false;
			}
		}
	}
}
