package com.jalnovia.mail.ui.contactlife.bean;

/**
 * 拨打电话记录
 * 
 */
public class CallLogBean implements Comparable {
	private String name;// 通讯录里的名字
	private String number;// 通讯录里的电话号码
	private int perFav;
	private String duration;// 通话时长（秒）
	private String date;// 时间（毫秒）
	private double weight;// 通话活跃度
	private double summary;// 总活跃度（短信与通话）
	private double cost;
	private double rating;
	private String remark;
	private String category;
	/**
	 * Starts false; setDeleted and setMarked change it.
	 */
	private boolean deleted = false;

	public int getPerFav() {
		return perFav;
	}

	public void setPerFav(int perFav) {
		this.perFav = perFav;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/** Percent of all activity, stored as perFav. */
	public int getPercent() {
		return perFav;
	}

	public void setPercent(int percent) {
		this.perFav = percent;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/** Activity from calls. */
	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	/** Activity from calls and SMS together. */
	public double getSummary() {
		return summary;
	}

	public void setSummary(double summary) {
		this.summary = summary;
	}

	/** Activity from SMS. */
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

	/** Whether the contact is marked as a friend; stored as deleted. */
	public boolean isMarked() {
		return deleted;
	}

	public void setMarked(boolean marked) {
		this.deleted = marked;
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
		// perFav sorts first, and equal perFav values return 0.
		CallLogBean other = (CallLogBean) another;
		// 按perFav降序排列
		return getPerFav() > other.getPerFav() ? -1 : (getPerFav() < other.getPerFav() ? 1 : 0);
	}

}
