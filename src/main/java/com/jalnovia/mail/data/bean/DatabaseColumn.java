/*
 * Base for table descriptions. Each subclass supplies a table name, a content Uri and a
 * column-to-type map, and getTableCreateor turns that map into a CREATE TABLE statement.
 * getSubClasses loads the subclasses named in SUBCLASSES so that DBHelper can build or drop every
 * table.
 */
package com.jalnovia.mail.data.bean;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DatabaseColumn implements BaseColumns {
	
	public static final String DATABASE_NAME = "wo_news.db";
	
	public static final int DATABASE_VERSION = 2;
	
	public static final String AUTHORITY = "cn.womail.app.provider";
	
	public abstract String getTableName();
	
	public abstract Uri getTableContent();
	
	public String getTableCreateor() {
		return getTableCreator(getTableName(), getTableMap());
	}
	
	protected abstract Map<String,String> getTableMap();
	
	
	/**
	 * Fully qualified names loaded with Class.forName. A name that fails to load is logged and
	 * skipped, so the returned array can be shorter than this list.
	 */
	public static final String[] SUBCLASSES = new String[] {
		"com.jalnovia.mail.data.bean.newsArticleColumn",
		"com.jalnovia.mail.data.bean.newsDetailColumn"
	};
	
	/**
	 * Appends each map entry as "name type", with commas between entries. For a map {title=TEXT,
	 * url=TEXT} it yields "CREATE TABLE t( title TEXT,url TEXT)". Column order follows the map's
	 * key iteration order.
	 */
	private static final String getTableCreator(String tableName, Map<String,String> maps) {
		String[] fields = maps.keySet().toArray(new String[0]);
		StringBuilder sql =new StringBuilder();
		sql.append("CREATE TABLE ").append(tableName).append("( ");
		int len = fields.length;
		for(int i = 0 ; i < len ; i++) {
			String type = maps.get(fields[i]);
			sql.append(fields[i]).append(" ");
			sql.append(type);
			if (i < len-1) {
				sql.append(",");
			}
		}
		sql.append(")");
		return sql.toString();
	}
	
	public static final Class<DatabaseColumn>[] getSubClasses() {
		
		List<Class<DatabaseColumn>> classes = new ArrayList<Class<DatabaseColumn>>();
		for(int i = 0 ; i < SUBCLASSES.length ; i++) {
			try {
				Class<DatabaseColumn> clazz =(Class<DatabaseColumn>) Class.forName(SUBCLASSES[i]);
				classes.add(clazz);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return classes.toArray(new Class[0]);
	}
}
