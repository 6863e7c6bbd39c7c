package com.belsario.chat.android.easeui.model.styles;

/**
 * How message rows are drawn; handed to the view holders that build the rows.
 */
public class EaseMessageListItemStyle {

    private boolean showNickname;
    private boolean showAvatar = true;

    public boolean isShowNickname() {
        return showNickname;
    }

    public void setShowNickname(boolean showNickname) {
        this.showNickname = showNickname;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }
}
