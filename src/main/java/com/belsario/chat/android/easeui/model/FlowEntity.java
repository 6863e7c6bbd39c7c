package com.belsario.chat.android.easeui.model;

/**
 * One notice of the school's flow list (getFlowList): content is a JSON string
 * ({@link FlowContentEntity}); sfyd "1" = read, sfyb "1" = done.
 */
public class FlowEntity {
    private String id;
    private String content;
    private String sender;
    private String createdTime;
    /**
     * sfyd and sfyb are text flags; compare with "1", not as booleans.
     */
    private String sfyd;
    private String sfyb;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getSender() {
        return sender;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getSfyd() {
        return sfyd;
    }

    /**
     * Only the read flag has a setter; the done flag cannot be changed here.
     */
    public void setSfyd(String sfyd) {
        this.sfyd = sfyd;
    }

    public String getSfyb() {
        return sfyb;
    }
}
