package com.jalnovia.mail.ui.contactlife.bean;

/**
 * 拨打电话记录
 * 
 */
public class CallLogBean implements Comparable {
	private String name;// 通讯录里的名字
	private String number;// 通讯录里的电话号码
	private int perFav;
	private double duration;
	private double cost;
	private double rating;
	private String remark;
	private String category;
	/**
	 * Starts false; only setDeleted changes it.
	 */
	private boolean deleted = false;

	public int getPerFav() {
		return perFav;
	}

	public void setPerFav(int perFav) {
		this.perFav = perFav;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public String toString() {
		// Only name, number, perFav and deleted are printed; the other fields are left out.
		return "CallLogBean [name=" + name + ", number=" + number + ", perFav="
				+ perFav + ", isDeleted=" + deleted + "]";
	}

	@Override
	public int compareTo(Object another) {
		// Comparing against anything other than a CallLogBean throws ClassCastException. A higher
		// perFav sorts first, and equal perFav values return 1, so this never returns 0.
		CallLogBean other = (CallLogBean) another;
		// 按perFav降序排列
		return ((double) getPerFav() - other.getPerFav() > 0.0) ? -1 : 1;
	}

}
