package com.belsario.chat.android.easeui.domain;

/**
 * One expression: a small emoji, or a big (animated) expression sent as its own message.
 */
public class EaseEmojicon {

    /** Which grid an expression set is shown in. */
    public enum Type {
        /** A small emoji put into the text. */
        NORMAL,
        /** A big expression, sent alone (message format "12", content = emojiText). */
        BIG_EXPRESSION
    }

    private final int icon;
    private final String emojiText;
    private final String name;
    private final String identityCode;
    /**
     * The only field set after construction; null until setIconPath is called.
     */
    private String iconPath;

    /**
     * @param icon         drawable resource (0 when the expression comes from iconPath)
     * @param emojiText    the text that stands for the expression in messages
     * @param name         label shown under a big expression
     * @param identityCode stable id of the expression
     */
    public EaseEmojicon(int icon, String emojiText, String name, String identityCode) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.name = name;
        this.identityCode = identityCode;
    }

    /**
     * 0 means there is no drawable; the picture comes from getIconPath().
     */
    public int getIcon() {
        return icon;
    }

    /**
     * For a big expression this text is the whole content of its format "12" message.
     */
    public String getEmojiText() {
        return emojiText;
    }

    public String getName() {
        return name;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    /** A local path or URL of the picture, for expressions that have no drawable. */
    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
