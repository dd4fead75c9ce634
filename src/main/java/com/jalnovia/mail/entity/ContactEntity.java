/*
 * Carries one contact's data: identifiers, a display name, a sort key, a first letter and a single
 * mail string. It also holds a map of extra numbers and integer flags for delete, update and add
 * state. Numbers enter the map through addMailInfo, which filters them and keys them by insertion
 * count. setMails replaces the whole map at once.
 */
package com.jalnovia.mail.entity;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.HashMap;

import com.jalnovia.mail.business.data.login.JsonEntity;

public class ContactEntity extends JsonEntity implements Serializable {

	
	private Long _id;
	
	private Integer uID;
	
	/**
	 * 联系人ID
	 */
	private String contactId;
	
	private String displayName;// 姓名
	
	private HashMap<Integer, String> mails = new HashMap<Integer, String>();// 电话

	private String sortKey;// 排序key
	
	// 邮箱的姓名+name<mailName>
	private String mail;// 邮箱
	
	private String firstLetter;

	private String contactNumber;//联系人编号

	private String contactVersion;//联系人版本号
	
	private Integer isDelete;

	private Integer isUpdate;

	private Integer isAdd;
	
	
	/**
	 * @return the uID
	 */
	public Integer getuID() {
		return uID;
	}

	/**
	 * @param uID the uID to set
	 */
	public void setuID(Integer uID) {
		this.uID = uID;
	}

	public String getContactNumber() {
		return contactNumber;
	}
	
	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}
	
	public String getContactVersion() {
		return contactVersion;
	}
	
	public void setContactVersion(String contactVersion) {
		this.contactVersion = contactVersion;
	}

	public Integer getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}

	public Integer getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(Integer isUpdate) {
		this.isUpdate = isUpdate;
	}

	public Integer getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(Integer isAdd) {
		this.isAdd = isAdd;
	}

	/**
	 * The annotation silences Android lint's hint about the HashMap<Integer, String> field, whose
	 * initializer runs as part of this constructor.
	 */
	@SuppressLint("UseSparseArrays")
	public ContactEntity() {

	}


	
	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public HashMap<Integer, String> getMails() {
		return mails;
	}

	/**
	 * Ignores null and any string shorter than 11 characters, so "1234567890" is dropped while
	 * "12345678901" is stored. The key is the map's current size, giving 0, 1, 2 for successive
	 * additions. If setMails has installed a map whose keys are not 0..n-1, a new entry can
	 * replace an existing one.
	 */
	public void addMailInfo(String mails) {
		if(mails != null && mails.length() >= 11) {
			this.mails.put(this.mails.size(), mails);
		}
		
	}
	
	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setMails(HashMap<Integer, String> mails) {
		this.mails = mails;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	/**
	 * Never returns null: an unset first letter comes back as an empty string through notNull.
	 */
	public String getFirstLetter() {
		return notNull(firstLetter);
	}

	private String notNull(String firstLetter2) {
		return firstLetter2 == null ? "" : firstLetter2;
	}

	/**
	 * The field is a boxed Long, so this getter unboxes it and needs set_id to have been called
	 * first.
	 */
	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	@Override
	public String toString() {
		// Prints firstLetter raw, so it can show null where getFirstLetter returns an empty
		// string. uID is not part of the output.
		return "ContactEntity [_id=" + _id + ", contactId=" + contactId
				+ ", displayName=" + displayName + ", mails=" + mails
				+ ", sortKey=" + sortKey + ", mail=" + mail + ", firstLetter="
				+ firstLetter + ", contactNumber=" + contactNumber
				+ ", contactVersion=" + contactVersion + ", isDelete="
				+ isDelete + ", isUpdate=" + isUpdate + ", isAdd=" + isAdd
				+ "]";
	}

	
	
}
