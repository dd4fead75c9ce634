package com.jalnovia.mail.entity;

import com.jalnovia.mail.business.data.login.JsonEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A news column by its name, with its articles, newest first.
 */
public class NewsCategoryListEntity extends JsonEntity {
	private String column;
	private List<JSONNewsEntity> news = new ArrayList<JSONNewsEntity>();

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public List<JSONNewsEntity> getNews() {
		return news;
	}
}
