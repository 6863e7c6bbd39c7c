package com.belsario.chat.android.easeui.modules.chat.model;

import java.util.List;

/**
 * Content of a merged chat record (format 11): its title (JSON key "tittle") and a preview line per
 * forwarded message.
 */
public class MergeContent {
    /**
     * The field name is the JSON key, so keep the spelling tittle as it is.
     */
    private String tittle;
    private List<MergeContentEntity> messages;

    public String getTittle() {
        return tittle;
    }

    public List<MergeContentEntity> getMessages() {
        return messages;
    }
}
