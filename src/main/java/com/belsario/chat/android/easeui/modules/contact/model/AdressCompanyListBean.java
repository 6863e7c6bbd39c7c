/*
 * Serializable row model used by OrganizationSearchAdapter for both department and person search
 * results, holding display text, fid, avatar and state flags.
 */
package com.belsario.chat.android.easeui.modules.contact.model;

import java.io.Serializable;

public class AdressCompanyListBean implements Serializable {
	private static final long serialVersionUID = 1L;


	/**
	 * Defaults to false.
	 */
	private boolean isAlwaysShow = false;
	
	public boolean isAlwaysShow() {
		return isAlwaysShow;
	}

	public void setAlwaysShow(boolean alwaysShow) {
		isAlwaysShow = alwaysShow;
	}

	private String name;
	/**
	 * The adapter reads this as the view type: 0 for department, 1 for person, and any other value
	 * falls back to department.
	 */
	private int count;

	private String fid;
	private String avatar;
	/**
	 * The adapter treats -1 as a person row. The int default 0 makes a new bean a department
	 * unless -1 is set.
	 */
	private int bmNumber;

	private boolean isFriend;
	/**
	 * Drives the row check box each time the row is bound.
	 */
	private boolean isSelected;
	
	private String bmmc;

	public String getBmmc() {
		return bmmc;
	}

	public void setBmmc(String bmmc) {
		this.bmmc = bmmc;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public void setFriend(boolean friend) {
		isFriend = friend;
	}

	public int getBmNumber() {
		return bmNumber;
	}

	public void setBmNumber(int bmNumber) {
		this.bmNumber = bmNumber;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	
	
	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	
}
