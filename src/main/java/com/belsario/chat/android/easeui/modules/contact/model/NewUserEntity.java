/*
 * Wraps a UserEntity together with a chatKey string and a friend flag that is read through
 * isIsfriend.
 */
package com.belsario.chat.android.easeui.modules.contact.model;

public class NewUserEntity {

    private String chatKey;
    private boolean isfriend;
    /**
     * Null until setUser is called.
     */
    private UserEntity user;


    public String getChatKey() {
        return chatKey;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    public boolean isIsfriend() {
        return isfriend;
    }

    public void setIsfriend(boolean isfriend) {
        this.isfriend = isfriend;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

}
