package com.belsario.chat.android.easeui.utils;

import android.os.Environment;

import com.hyphenate.chat.EMConversation;

/**
 * Small shared checks of the chat module.
 */
public class EaseCommonUtils {

    /** Chat types as the chat screens pass them ("chatType" extra): 3 single chat, 4 group chat. */
    private static final int CHATTYPE_SINGLE = 3;
    private static final int CHATTYPE_GROUP = 4;

    /**
     * Whether external storage is mounted (photos and downloads go there).
     */
    public static boolean isSdcardExist() {
        // Only MEDIA_MOUNTED counts; read-only media gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Maps a chat type to the conversation type: 3 single chat, 4 group chat, anything else a
     * chat room.
     */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        // Every value other than 3 or 4, including 0 and negative values, becomes ChatRoom.
        if (chatType == CHATTYPE_SINGLE) {
            return EMConversation.EMConversationType.Chat;
        } else if (chatType == CHATTYPE_GROUP) {
            return EMConversation.EMConversationType.GroupChat;
        } else {
            return EMConversation.EMConversationType.ChatRoom;
        }
    }
}
