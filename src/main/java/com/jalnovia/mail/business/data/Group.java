/*
 * Serializable contact group bean holding an id, a title, a member count and the member list. size
 * is kept apart from memberList and is not derived from it. getMemberList hands out the stored
 * list itself, so a caller's edits change this group.
 */
package com.jalnovia.mail.business.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A contact group with its members.
 */
public class Group implements Serializable {
	private static final long serialVersionUID = 4780268584103075220L;

	private long groupID;
	private String title;
	private int size;
	private ArrayList<Member> memberList;

	public long getGroupID() {
		return groupID;
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public ArrayList<Member> getMemberList() {
		return memberList;
	}

	public void setMemberList(ArrayList<Member> memberList) {
		this.memberList = memberList;
	}
}
