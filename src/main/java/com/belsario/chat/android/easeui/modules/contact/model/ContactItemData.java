/*
 * Mutable holder for one user's id, avatar, bmmc and the fields xm, dzyx, sjhm and rxsj, plus a
 * friend flag; it has only getters and setters and is the element type of
 * ContactItemsData.userList.
 */
package com.belsario.chat.android.easeui.modules.contact.model;

public class ContactItemData {

	private String userId;
	private String xm;
	private String avatar;
	private String bmmc;
	private String dzyx;
	private String sjhm;
	private String rxsj;

	/**
	 * Defaults to false until setFriend is called.
	 */
	private boolean isFriend;

	public boolean isFriend() {
		return isFriend;
	}

	public void setFriend(boolean friend) {
		isFriend = friend;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBmmc() {
		return bmmc;
	}

	public void setBmmc(String bmmc) {
		this.bmmc = bmmc;
	}

	public String getDzyx() {
		return dzyx;
	}

	public void setDzyx(String dzyx) {
		this.dzyx = dzyx;
	}

	public String getSjhm() {
		return sjhm;
	}

	public void setSjhm(String sjhm) {
		this.sjhm = sjhm;
	}

	public String getRxsj() {
		return rxsj;
	}

	public void setRxsj(String rxsj) {
		this.rxsj = rxsj;
	}
}
