package com.belsario.chat.android.model;

import com.belsario.chat.android.model.proto.MessageProto;

import java.io.Serializable;

/**
 * A chat message: what travels over the socket (frame type 2, the fields of MessageProto.Model), what the
 * chat REST lists return (Gson, field names as below) and what DataUtils keeps in its files (Java
 * serialisation), plus the local display state.
 */
public class Message implements Serializable, BinaryBody {

    /**
     * Kept fixed so DataUtils files still read after compatible field changes; removing or
     * retyping fields still breaks them.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Frame type of a chat message on the socket.
     */
    public static final byte TYPE = 2;

    /** client-made id (a random long as text); the server echoes it back to confirm delivery */
    private String id;
    /** the conversation: private chat key, group id, or "FILE_SEND_ASSISTANT:KEY:" + user */
    private String chatKey;
    /** "3" private, "4" group, "6" group-send assistant, "7" file assistant, "400" tip */
    private String messageType;
    private String groupId;
    /** what the message does: "3" private, "4" group, "8" recall, "10" group change, "38" refresh ... */
    private String method;
    /** text, or JSON (file, card, merged record ...) */
    private String content;
    private String sender;
    private String receiver;
    private String title;
    /** JSON {quote, at} or the recall hint */
    private String extra;
    /** "3" text, "4" image, "5" file, "6" quote/@ text, "7"/"8" cards, "9" digital card, "10" voice, "11" merged, "12" GIF */
    private String format;
    private long timestamp;
    /** "yyyy-MM-dd HH:mm:ss" (server lists) */
    private String createdTime;
    /** time label shown above the row, or null */
    private String showTime;
    private boolean hasRead;
    /** sent but not yet echoed back by the server */
    private boolean notReceived;
    private boolean showFailure;
    /** pinned in the conversation list */
    private boolean needTop;
    private int unreadCount;
    private String groupName;
    /** conversation list / merged record: display name */
    private String name;
    /** conversation list: avatar URL */
    private String header;
    private String senderName;
    private String senderHeader;
    private String userId;
    /** group kind: "QY..." all staff, "BM..." department */
    private String bmys;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatKey() {
        return chatKey;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public boolean isNotReceived() {
        return notReceived;
    }

    public void setNotReceived(boolean notReceived) {
        this.notReceived = notReceived;
    }

    public boolean isShowFailure() {
        return showFailure;
    }

    public void setShowFailure(boolean showFailure) {
        this.showFailure = showFailure;
    }

    public boolean isNeedTop() {
        return needTop;
    }

    public void setNeedTop(boolean needTop) {
        this.needTop = needTop;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderHeader() {
        return senderHeader;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBmys() {
        return bmys;
    }

    public void setBmys(String bmys) {
        this.bmys = bmys;
    }

    @Override
    public byte[] getByteArray() {
        // Only these fields go over the socket; the display state (showTime, hasRead, notReceived,
        // names, avatars, unread count) stays local. Null strings are sent as empty, so the
        // receiving side cannot tell null from empty. The id must be set before sending, since the
        // server echoes it back to confirm delivery.
        return MessageProto.Model.newBuilder()
                .setId(nullToEmpty(id))
                .setChatKey(nullToEmpty(chatKey))
                .setMessageType(nullToEmpty(messageType))
                .setGroupId(nullToEmpty(groupId))
                .setMethod(nullToEmpty(method))
                .setContent(nullToEmpty(content))
                .setSender(nullToEmpty(sender))
                .setReceiver(nullToEmpty(receiver))
                .setTitle(nullToEmpty(title))
                .setExtra(nullToEmpty(extra))
                .setFormat(nullToEmpty(format))
                .setTimestamp(timestamp)
                .build()
                .toByteArray();
    }

    @Override
    public byte getType() {
        return TYPE;
    }

    // protobuf setters refuse null
    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
