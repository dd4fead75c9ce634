package com.jalnovia.task.core.util;

/**
 * SQL 语句辅助方法
 */
public class SqliteUtil {

	/**
	 * 列名数组转为查询列: {a, b, c} 得到 "a,b,c".
	 */
	public static String toSqlColumn(String[] columns) {
		StringBuilder builder = new StringBuilder();
		if (columns != null) {
			for (int i = 0; i < columns.length; i++) {
				if (i > 0) {
					builder.append(",");
				}
				builder.append(columns[i]);
			}
		}
		return builder.toString();
	}
}
