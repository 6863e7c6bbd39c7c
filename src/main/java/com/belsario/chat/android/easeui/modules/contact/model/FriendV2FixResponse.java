package com.belsario.chat.android.easeui.modules.contact.model;

import java.util.List;
import java.util.Map;

/**
 * Answer of MY_FRIENDS_NEW: the user's friends under the capital letter of their name ("A" .. "Z",
 * "#" for the rest).
 */
public class FriendV2FixResponse {

    private int code;
    /**
     * Keyed by letter; Gson fills this map in the order the keys arrive.
     */
    private Map<String, List<UserEntity>> data;

    public int getCode() {
        return code;
    }

    public Map<String, List<UserEntity>> getData() {
        return data;
    }
}
