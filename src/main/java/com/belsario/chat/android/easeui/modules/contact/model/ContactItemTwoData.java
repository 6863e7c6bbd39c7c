package com.belsario.chat.android.easeui.modules.contact.model;

/**
 * A department of the organization tree: name, code and how many people it holds (with its
 * sub-departments).
 */
public class ContactItemTwoData {

    private String bmmc;
    private String bmdm;
    /**
     * Gson leaves this at 0 when the answer has no such field.
     */
    private int userCount;

    public String getBmmc() {
        return bmmc;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }

    public String getBmdm() {
        return bmdm;
    }

    public int getUserCount() {
        return userCount;
    }
}
