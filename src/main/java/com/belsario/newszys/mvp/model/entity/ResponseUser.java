/*
 * The reply from the profile lookup by token in CommonApiService. It holds a message, a code and
 * yhm as strings, plus a nested ForeverUser.
 */
package com.belsario.newszys.mvp.model.entity;

public class ResponseUser {

    private String message;
    /**
     * The upper-case name is kept as it stands. getUser and setUser read and write it.
     */
    private ForeverUser User;
    private String code;
    private String yhm;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ForeverUser getUser() {
        return User;
    }

    public void setUser(ForeverUser User) {
        this.User = User;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getYhm() {
        return yhm;
    }

    public void setYhm(String yhm) {
        this.yhm = yhm;
    }
}
