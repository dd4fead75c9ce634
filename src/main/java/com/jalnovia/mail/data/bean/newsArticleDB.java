/*
 * Keeps a copy of news articles for each news column in the news_article table. saveArticles
 * replaces all rows of one column inside a transaction, and getArticles reads them back newest
 * first by public date. Both use the shared DBHelper instance from getInstances. Only title, date,
 * content and pictures are stored, so any other entity field comes back unset.
 */
package com.jalnovia.mail.data.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnovia.mail.entity.JSONNewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The news articles kept on the device (wo_news.db), per column: the ones the news server sent
 * last, shown while it can't be reached.
 */
public class newsArticleDB {
	private final DBHelper dbHelper;

	public newsArticleDB(Context context) {
		dbHelper = DBHelper.getInstances(context.getApplicationContext());
	}

	/** The column's kept articles become these. */
	public void saveArticles(String column, List<JSONNewsEntity> articles) {
		SQLiteDatabase db = dbHelper.getDB();
		// Delete and inserts apply together; a failure before setTransactionSuccessful rolls back
		// and keeps the column's previous articles.
		db.beginTransaction();
		try {
			// An empty list leaves the column with no rows. A null list throws in the loop after
			// this delete, and the rollback restores the old rows.
			db.delete(newsArticleColumn.TABLE_NAME, newsArticleColumn.NEWS_COLUMN + " = ?", new String[] { column });
			for (JSONNewsEntity article : articles) {
				ContentValues values = new ContentValues();
				values.put(newsArticleColumn.NEWS_COLUMN, column);
				values.put(newsArticleColumn.TITLE, article.getTitle());
				values.put(newsArticleColumn.PUBLIC_DATE, article.getPublicDate());
				values.put(newsArticleColumn.CONTENT_ENCODED, article.getContentEncoded());
				values.put(newsArticleColumn.MULTIPLE_PIC, article.getMultiplePic());
				// insert reports failure by returning -1 rather than throwing, so a row that fails
				// is skipped and the transaction still commits.
				db.insert(newsArticleColumn.TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The column's kept articles, newest first. */
	public List<JSONNewsEntity> getArticles(String column) {
		List<JSONNewsEntity> articles = new ArrayList<JSONNewsEntity>();
		// Sorted by public_date descending; articles with the same date come back in no set order.
		Cursor cursor = dbHelper.getDB().query(newsArticleColumn.TABLE_NAME, new String[] { newsArticleColumn.TITLE,
				newsArticleColumn.PUBLIC_DATE, newsArticleColumn.CONTENT_ENCODED, newsArticleColumn.MULTIPLE_PIC },
				newsArticleColumn.NEWS_COLUMN + " = ?", new String[] { column }, null, null,
				newsArticleColumn.PUBLIC_DATE + " DESC");
		while (cursor.moveToNext()) {
			JSONNewsEntity article = new JSONNewsEntity();
			article.setTitle(cursor.getString(0));
			article.setPublicDate(cursor.getLong(1));
			article.setContentEncoded(cursor.getString(2));
			article.setMultiplePic(cursor.getString(3));
			articles.add(article);
		}
		cursor.close();
		return articles;
	}
}
