package com.jalnovia.mail.ui.fragment;

import android.os.Message;

import com.jalnovia.mail.entity.NewsCategoryListEntity;

import java.util.List;

/**
 * Shows the articles of the column that the loader brought, one page each, and ends the loading.
 */
public class TodayLookLoadListener {
	private final TodayLookFragment fragment;

	public TodayLookLoadListener(TodayLookFragment fragment) {
		this.fragment = fragment;
	}

	public void onLoaded(NewsCategoryListEntity column) {
		TodayLookFragment.setCategoryEntity(fragment, column);
		List news = TodayLookFragment.getNewsList(fragment);
		news.clear();
		news.addAll(column.getNews());
		TodayLookFragment.getNewsAdapter(fragment).notifyDataSetChanged();
		TodayLookFragment.setEndTime(fragment, System.currentTimeMillis());
		Message message = TodayLookFragment.getHandler(fragment).obtainMessage();
		message.obj = false;
		message.sendToTarget();
	}
}
