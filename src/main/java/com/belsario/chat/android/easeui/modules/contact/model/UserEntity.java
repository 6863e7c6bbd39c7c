/*
 * Serializable user record holding id, avatar, bmmc and the fields xm, dzyx, sjhm and rxsj, plus a
 * selection flag, a list of friends and a list of GroupEntity.
 */
package com.belsario.chat.android.easeui.modules.contact.model;

import com.belsario.chat.android.easeui.model.GroupEntity;

import java.io.Serializable;
import java.util.List;

public class UserEntity implements Serializable {

	private String userId;
	private String xm;
	private String avatar;
	private String bmmc;
	private String dzyx;
	private String sjhm;
	private String rxsj;
	/**
	 * Defaults to false until setSelected is called.
	 */
	private boolean isSelected;
	/**
	 * Holds the same type, so a user can carry nested users, each with its own friends list.
	 */
	private List<UserEntity> friends;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public List<UserEntity> getFriends() {
		return friends;
	}

	public void setFriends(List<UserEntity> friends) {
		this.friends = friends;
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
	
	/**
	 * Null until setGroupModels is called; the getter returns the stored list.
	 */
	private List<GroupEntity> groupModels;
	
	public List<GroupEntity> getGroupModels() {
		return groupModels;
	}

	public void setGroupModels(List<GroupEntity> groupModels) {
		this.groupModels = groupModels;
	}
}
