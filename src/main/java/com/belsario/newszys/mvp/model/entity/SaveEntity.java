package com.belsario.newszys.mvp.model.entity;

/**
 * Result of saving or deleting the user navigation. code is text: "0" done, "99" the token has
 * expired; status is the message shown to the user.
 */
public class SaveEntity {

    /**
     * Text: "0" and "99" must be matched as strings.
     */
    private String code;
    private String status;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
