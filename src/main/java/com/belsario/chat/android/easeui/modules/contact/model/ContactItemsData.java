/*
 * Pairs two lists, jgList and userList; each getter returns the stored reference, and each is null
 * until set.
 */
package com.belsario.chat.android.easeui.modules.contact.model;

import java.util.List;

public class ContactItemsData {
	private List<ContactItemTwoData> jgList;
	private List<ContactItemData> userList;

	public List<ContactItemTwoData> getJgList() {
		return jgList;
	}

	public void setJgList(List<ContactItemTwoData> jgList) {
		this.jgList = jgList;
	}

	public List<ContactItemData> getUserList() {
		return userList;
	}

	public void setUserList(List<ContactItemData> userList) {
		this.userList = userList;
	}
}
