/*
 * Holds the string keys under which values such as the user's name, token, avatar and current
 * conversation are stored and looked up.
 */
package com.belsario.chat.android.constant;

/**
 * Sp的Key
 */

public class SpKey {
    /**
     * 当前用户的名字
     */
    public static String MYNAME = "myName";

    public static String MYAVATAR = "myAvatar";

    public static String CONVERSATIONID = "conversationId";

    public static String CHATKEY = "chatKey";

    /**
     * 当前的token
     */
    public static String TOKEN = "token";

    public static String schoolPreUrl = "schoolPreUrl";

    public static String CONVERTYPE = "conversation_type";

    /**
     * Only this key and the next are final; every other field here can be reassigned at runtime,
     * which changes the key that all later readers use.
     */
    public static final String FLAG_TEXT_SIZE = "appTextSize";

    public static final String FLAG_SLIDE_GRADLE = "slideGrade";

    public static String USERNAME = "userName";

    public static String EXTRA_PEOPLE = "extraPeople";

    public static String MESSAGE_ID = "messageId";

    public static String MULTICHOOSE = "multiChoose";

    public static String BMDM = "bmdm";

    public static String BMMC = "bmmc";

    public static String FRIENDCOUNT = "friendRequest";

}
