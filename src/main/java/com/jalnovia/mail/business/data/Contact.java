/*
 * Holds one contact record as a Serializable bean: identity strings, name and spelling fields,
 * sync bookkeeping, photo references, a list of ContactWay entries, a list of label strings, and
 * deduplicated phone and mail sets. Getters return the stored collections rather than copies, so a
 * caller that adds to them changes this Contact directly. The phone and mail sets are recreated on
 * demand when null, but the two lists are returned exactly as they were set. The int constants
 * only name values; no method here checks flag, deleteFlag or originType against them.
 */
package com.jalnovia.mail.business.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 本地联系人信息列表 contact table
 */
public class Contact implements Serializable {
	/**
	 * Must stay fixed for already serialized Contact objects to deserialize; changing it makes
	 * reading them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -3079428718183115690L;
	/**
	 * Static and mutable, so one value is shared by every Contact in the process, and as a static
	 * field it is not written out when a Contact is serialized.
	 */
	public static int LabelContactSize = 0; // 用户选择的联系人大小
	private String abPersonID;

	/**
	 * Starts as an empty list, but setContactWayList(null) leaves it null and getContactWayList
	 * has no fallback like getPhones, so callers must handle null after such a call.
	 */
	private ArrayList<ContactWay> contactWayList = new ArrayList<ContactWay>();
	private ArrayList<String> contactLabelList = new ArrayList<String>();
	/**
	 * HashSet drops duplicates, so adding "123" twice keeps one entry; iteration order, and
	 * therefore the toString output, does not follow insertion order.
	 */
	private HashSet<String> phones = new HashSet<String>();
	private HashSet<String> mails = new HashSet<String>();

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getContactID() {
		return contactID;
	}

	public void setContactID(String contactID) {
		this.contactID = contactID;
	}

	public String getAbPersonID() {
		return abPersonID;
	}

	public void setAbPersonID(String abPersonID) {
		this.abPersonID = abPersonID;
	}

	/**
	 * FLAG_CONTACT and FLAG_DELETE both equal 1, so a stored 1 is only meaningful once you know
	 * which field it came from.
	 */
	public static final int FLAG_CONTACT = 1;
	public static final int UNFLAG_CONTACT = 0;
	// 删除标识（用于同步，不显示在通讯录中)
	public static final int FLAG_DELETE = 1;
	public static final int FLAG_UNDELETE = 0;

	/**
	 * Six origin codes from 0 to 5; setOriginType accepts any int and nothing here clamps or
	 * checks it.
	 */
	public static final int ORIGIN_TYPE_LOCAL = 0;
	public static final int ORIGIN_TYPE_WEB = 1;
	public static final int ORIGIN_TYPE_RECENT = 2;
	public static final int ORIGIN_TYPE_NEW = 3;
	public static final int ORIGIN_TYPE_GROUP = 4;
	public static final int ORIGIN_TYPE_LABEL = 5;

	private String contactID;
	private long updateTime;
	private String showName;

	private String fullName;
	private String firstLetter;
	private String firstSpell;
	private String lastName;
	private String mainAccount;
	private long syncTime;
	private int syncMark;
	private int originType; 
	private long headerPhotoResID;
	private String headerPhotoPath;
	private int flag; 
	private int hasOtherAccout; 
	private int deleteFlag; 				// 删除标识符，用于同步

	public long getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}

	public int getSyncMark() {
		return syncMark;
	}

	public void setSyncMark(int syncMark) {
		this.syncMark = syncMark;
	}

	public long getHeaderPhotoResID() {
		return headerPhotoResID;
	}

	public void setHeaderPhotoResID(long headerPhotoResID) {
		this.headerPhotoResID = headerPhotoResID;
	}

	public ArrayList<ContactWay> getContactWayList() {
		return contactWayList;
	}

	public void setContactWayList(ArrayList<ContactWay> contactWayList) {
		this.contactWayList = contactWayList;
	}

	/**
	 * Static and independent of any instance; every call returns the same literal string.
	 */
	public static String getVERInfo() {
		return "$Date$,$Author$,$Revision$";
	}

	public String getHeaderPhotoPath() {
		return headerPhotoPath;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public int getOriginType() {
		return originType;
	}

	@Override
	public String toString() {
		// Nested collections print through their own toString, so each ContactWay appears in its "
		// [ contactWayID=... ]" form, and null strings print inside the quotes, e.g. a null
		// showName gives showName='null'.
		return "Contact{" +
				"abPersonID='" + abPersonID + '\'' +
				", contactWayList=" + contactWayList +
				", contactLabelList=" + contactLabelList +
				", phones=" + phones +
				", mails=" + mails +
				", contactID='" + contactID + '\'' +
				", updateTime=" + updateTime +
				", showName='" + showName + '\'' +
				", fullName='" + fullName + '\'' +
				", firstLetter='" + firstLetter + '\'' +
				", firstSpell='" + firstSpell + '\'' +
				", lastName='" + lastName + '\'' +
				", mainAccount='" + mainAccount + '\'' +
				", syncTime=" + syncTime +
				", syncMark=" + syncMark +
				", originType=" + originType +
				", headerPhotoResID=" + headerPhotoResID +
				", headerPhotoPath='" + headerPhotoPath + '\'' +
				", flag=" + flag +
				", hasOtherAccout=" + hasOtherAccout +
				", deleteFlag=" + deleteFlag +
				'}';
	}

	public void setOriginType(int originType) {
		this.originType = originType;
	}

	public void setHeaderPhotoPath(String headerPhotoPath) {
		this.headerPhotoPath = headerPhotoPath;
	}

	public ArrayList<String> getContactLabelList() {
		return contactLabelList;
	}

	public void setContactLabelList(ArrayList<String> contactLabelList) {
		this.contactLabelList = contactLabelList;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getFirstSpell() {
		return firstSpell;
	}

	public void setFirstSpell(String firstSpell) {
		this.firstSpell = firstSpell;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMainAccount() {
		return mainAccount;
	}

	public void setMainAccount(String mainAccount) {
		this.mainAccount = mainAccount;
	}

	public int getHasOtherAccout() {
		return hasOtherAccout;
	}

	public void setHasOtherAccout(int hasOtherAccout) {
		this.hasOtherAccout = hasOtherAccout;
	}

	/**
	 * Replaces a null set with a new empty one before returning, so the result is never null and
	 * is the same set the Contact keeps.
	 */
	public HashSet<String> getPhones() {
		if (phones == null) {
			phones = new HashSet<String>();
		}
		return phones;
	}

	public void setPhones(HashSet<String> phones) {
		this.phones = phones;
	}

	public HashSet<String> getMails() {
		if (mails == null) {
			mails = new HashSet<String>();
		}
		return mails;
	}

	public void setMails(HashSet<String> mails) {
		this.mails = mails;
	}

	/**
	 * Merges into the existing set, so duplicates collapse: {a} plus {a, b} gives {a, b}. A null
	 * argument makes addAll throw NullPointerException after an empty set may already have been
	 * created.
	 */
	public void addMails(Set<String> contactMails) {
		if (mails == null) {
			mails = new HashSet<String>();
		}
		mails.addAll(contactMails);
	}

	/**
	 * Same merge as addMails: an empty set is created when phones is null, and entries already
	 * present are kept only once.
	 */
	public void addPhones(Set<String> contactPhones) {
		if (phones == null) {
			phones = new HashSet<String>();
		}
		phones.addAll(contactPhones);
	}

	public int getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
}
