package com.belsario.chat.android.easeui.modules.contact.model;

/**
 * Answer of MY_FRIENDS_NEW read letter by letter (A to Z).
 */
public class FriendV2Response {

    private int code;
    /**
     * The per-letter lists live in FriendV2Data; null when the answer has none.
     */
    private FriendV2Data data;

    public int getCode() {
        return code;
    }

    public FriendV2Data getData() {
        return data;
    }
}
