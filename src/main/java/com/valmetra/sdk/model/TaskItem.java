/*
 * Data holder for one task category, with a default name and image and an alternate (_hk) name and
 * image; the list adapter shows the name that matches the current language.
 */
package com.valmetra.sdk.model;

/**
 * 任务分类: 编号, 名称 (简/繁) 与标签图片 (简/繁).
 */
public class TaskItem {

	private int id;
	private String name;
	private String nameHk;
	private String img;
	private String imgHk;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameHk(String nameHk) {
		this.nameHk = nameHk;
	}

	/**
	 * 繁体中文下显示的名称.
	 */
	public String getAlternateName() {
		// Gives null when setNameHk was never called.
		return nameHk;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setImgHk(String imgHk) {
		this.imgHk = imgHk;
	}
}
