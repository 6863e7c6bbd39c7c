package com.belsario.chat.android.easeui.modules.conversation.model;

/**
 * The content JSON of an e-mail notice: sender name (fsrxm), subject (zt) and the address that shows
 * the mail (emailListUrl).
 */
public class EmailEntity {
    /**
     * Field names are the JSON keys; renaming one leaves it null after parsing.
     */
    private String fsrxm;
    private String zt;
    private String emailListUrl;

    public String getFsrxm() {
        return fsrxm;
    }

    public String getZt() {
        return zt;
    }

    public String getEmailListUrl() {
        return emailListUrl;
    }
}
