package com.belsario.chat.android.easeui.modules.chat.model;

/**
 * The message a reply quotes: the sender's name and the quoted message's format, content, method and
 * extra (content and extra are the quoted message's own JSON for non-text formats).
 */
public class QuoteEntity {
    private String xm;
    /**
     * Text, not a number, so compare it with strings such as "4" or "5".
     */
    private String format;
    private String content;
    private String method;
    private String extra;

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * A JSON string, not an ExtraEntity, so it must be parsed again to read the quoted message's
     * quote or mentions.
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
