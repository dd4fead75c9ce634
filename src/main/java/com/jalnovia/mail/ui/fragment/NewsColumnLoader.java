package com.jalnovia.mail.ui.fragment;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.entity.NewsCategoryListEntity;
import com.jalnovia.mail.util.AppInfo;

import org.apache.commons.io.IOUtils;

import java.net.URL;
import java.net.URLEncoder;

/**
 * Loads one news column's articles from the news server (its news/list?column=name) off the main
 * thread, and keeps them on the device; while the server can't be reached, the articles kept
 * stand in. The column is the first of AppInfo.newsColumns until setColumn.
 */
public class NewsColumnLoader extends AsyncTask<Void, Void, NewsCategoryListEntity> {
	private final TodayLookFragment fragment;
	private NewsCategoryListEntity column;
	private TodayLookLoadListener listener;

	public NewsColumnLoader(TodayLookFragment fragment) {
		this.fragment = fragment;
		column = findColumn(AppInfo.newsColumns[0]);
	}

	/** The column of that name, with its articles kept on the device. */
	public NewsCategoryListEntity findColumn(String name) {
		NewsCategoryListEntity found = new NewsCategoryListEntity();
		found.setColumn(name);
		found.getNews().addAll(TodayLookFragment.getArticleDb(fragment).getArticles(name));
		return found;
	}

	public void setColumn(NewsCategoryListEntity column) {
		this.column = column;
	}

	/** Loads the column; the listener is told its articles on the main thread. */
	public void load(TodayLookLoadListener listener) {
		this.listener = listener;
		execute();
	}

	@Override
	protected NewsCategoryListEntity doInBackground(Void... params) {
		try {
			String url = ServerUrls.getWapBaseUrl() + "/news/list?column=" + URLEncoder.encode(column.getColumn(), "UTF-8");
			NewsCategoryListEntity loaded = new Gson().fromJson(IOUtils.toString(new URL(url), "UTF-8"),
					NewsCategoryListEntity.class);
			TodayLookFragment.getArticleDb(fragment).saveArticles(column.getColumn(), loaded.getNews());
			return loaded;
		} catch (Exception e) {
			return column;
		}
	}

	@Override
	protected void onPostExecute(NewsCategoryListEntity result) {
		listener.onLoaded(result);
	}
}
