/*
 * Declares the news_article table: its name, its content URI under AUTHORITY, and its column names
 * with their SQLite types.
 */
package com.jalnovia.mail.data.bean;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The table of wo_news.db that keeps the news articles last loaded, a row each with its column.
 */
public class newsArticleColumn extends DatabaseColumn {
	public static final String TABLE_NAME = "news_article";
	public static final String NEWS_COLUMN = "news_column";
	public static final String TITLE = "title";
	public static final String PUBLIC_DATE = "public_date";
	public static final String CONTENT_ENCODED = "content_encoded";
	public static final String MULTIPLE_PIC = "multiple_pic";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public Uri getTableContent() {
		return Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	}

	@Override
	protected Map<String, String> getTableMap() {
		// A LinkedHashMap keeps insertion order, so the columns stay in the order given here, with
		// _id first.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
		map.put(NEWS_COLUMN, "TEXT");
		map.put(TITLE, "TEXT");
		// INTEGER because newsArticleDB writes and reads the date as a long and sorts by it.
		map.put(PUBLIC_DATE, "INTEGER");
		map.put(CONTENT_ENCODED, "TEXT");
		map.put(MULTIPLE_PIC, "TEXT");
		return map;
	}
}
