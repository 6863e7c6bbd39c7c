package com.belsario.chat.android.easeui.interfaces;

/**
 * Chat room events a chat screen reacts to; override the ones needed.
 */
public abstract class EaseChatRoomListener {

    /**
     * Every callback has an empty body, so a subclass overrides only the events it needs.
     */
    public void onChatRoomDestroyed(String roomId, String roomName) {
    }

    /** reason 0: removed by an admin. */
    public void onRemovedFromChatRoom(int reason, String roomId, String roomName, String participant) {
    }

    public void onMemberJoined(String roomId, String participant) {
    }

    public void onMemberExited(String roomId, String roomName, String participant) {
    }
}
