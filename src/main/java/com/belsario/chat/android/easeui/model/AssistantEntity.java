package com.belsario.chat.android.easeui.model;

/**
 * One mass message ("群发助手") the user sent: format ("3" text, "4" image, "5" file), content (the
 * text, or the uploaded file as FileEntity JSON), the receivers (receiverIds a JSON array of user
 * ids, receiverNames the names for display) and when it was sent.
 */
public class AssistantEntity {

    /**
     * Format codes are text, so compare with equals: "3" text, "4" image, "5" file.
     */
    private String format;
    private String content;
    /**
     * Still a JSON array as text; parse it before use.
     */
    private String receiverIds;
    private String receiverNames;
    /**
     * Kept as the server's text; it is not parsed to a date here.
     */
    private String sendDateTime;

    public String getFormat() {
        return format;
    }

    public String getContent() {
        return content;
    }

    public String getReceiverIds() {
        return receiverIds;
    }

    public String getReceiverNames() {
        return receiverNames;
    }

    public String getSendDateTime() {
        return sendDateTime;
    }
}
