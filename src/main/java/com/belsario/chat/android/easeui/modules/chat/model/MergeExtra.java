package com.belsario.chat.android.easeui.modules.chat.model;

/**
 * Extra of a merged chat record (format 11): the id the full record is fetched by.
 */
public class MergeExtra {
    /**
     * Has no setter; null when the extra carries no mergeId.
     */
    private String mergeId;

    public String getMergeId() {
        return mergeId;
    }
}
