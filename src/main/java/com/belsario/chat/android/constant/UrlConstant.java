/*
 * Collects the request paths the chat client calls on its server, plus a few plain names and one
 * full base address. Most paths are relative, with no leading slash, under api/chatMessage,
 * api/message, api/sys or api/digital, while a few begin with a slash. Several features have both
 * an older path and a _NEW path, and both constants remain. None of the fields is final, so any
 * code can reassign them.
 */
package com.belsario.chat.android.constant;

public class UrlConstant {
    public static String CHAT_KEY = "api/chatMessage/getChatKey";

    public static String GET_OFFLINE_MESSAGES = "api/chatMessage/getOffLineMessage";

    /**
     * Unlike the paths, this value is a bare name with no slash; the same holds for CIM_HOST and
     * DIGITAL_KEY.
     */
    public static String BASE_URL = "chatRestUrl";

    public static String CIM_HOST = "chatPreUrl";

    public static String ACK_OFFLINE_MESSAGES = "api/chatMessage/ackOffLineMessage";

    public static String GET_FLOW_LIST = "api/chatMessage/getFlowList";

    /**
     * This path ends in searchFlow rather than repeating getFlowList, so the _NEW paths are not
     * just the old ones with a suffix added.
     */
    public static String GET_FLOW_LIST_NEW = "api/chatMessage/searchFlow";

    public static String MESSAGE_LIST = "api/chatMessage/getMessageList";

    public static String MESSAGE_LIST_NEW = "api/chatMessage/getMessagePage";

    public static String SINGLE_CHAT = "api/chatMessage/getPrivateChat";

    public static String GROUP_CHAT = "api/chatMessage/getGroupChat";

    public static String MY_FRIENDS = "api/message/getUserFriend";

    /**
     * This path starts with a slash while the older MY_FRIENDS does not, so the two join
     * differently onto a base address.
     */
    public static String MY_FRIENDS_NEW = "/api/message/getUserFriendV2";

    public static String MY_GROUP_LIST = "api/message/getUserGroupModels";

    public static String NEW_FRIEND = "api/message/getUserReceiveList";

    public static String ALREADY_READ = "api/chatMessage/flushRead";

    public static String REMOVE_GROUP_USER = "api/message/removerUserOfGroup";

    public static String GET_SEARCH_LIST = "api/chatMessage/searchForPeople";

    public static String IS_IN_GROUP = "api/message/hasJoinedGroup";

    public static String RECOMMEND_USER = "api/message/recommendUserNew";

    public static String GROUP_DETAIL = "api/message/getGroup";

    public static String USER_INFO = "api/message/getUserinfo";

    public static String USER_TARGET_INFO = "api/message/getTargetUserinfo";

    public static String UPLOAD_FILE = "api/message/fileUpload";

    public static String ADD_FRIEND = "api/message/send";

    public static String DELETE_REQUEST_ADD = "api/message/deleteUserReceive";

    public static String REFUSE_FRIEND = "api/message/refuseUser";

    public static String DELETE_CONVERSION = "api/chatMessage/deleteEcho";

    public static String TOP_CONTACT = "api/chatMessage/toppingChat";

    public static String TOP_LIST = "api/chatMessage/getToppedList";

    public static String SYSTEM_PROFILE = "api/sys/getSysProfile";

    public static String DISTURB_CHAT = "api/chatMessage/disturbedChat";

    public static String DISTURB_CHAT_LIST = "api/chatMessage/getDisturbedList";

    public static String SEARCH_HISTORY = "api/chatMessage/searchPrivateChat";

    public static String SEARCH_GROUP_HISTORY = "api/chatMessage/searchGroupChat";

    public static String SEARCH_FILE_HISTORY = "api/chatMessage/searchFileChat";

    public static String DISSOLVE_GROUP = "api/message/dismissGroup";

    public static String MODIFY_GROUP_INFO = "api/message/saveUserforgroup";

    public static String ZZJG_SEARCH = "api/chatMessage/findPeople";

    public static String ZZJG_INVITE = "api/message/inviteGroupV2";

    public static String FORWARD_LIST = "api/message/forwardConversation";

    /**
     * This path shares its last segment with GET_SEARCH_LIST but sits under api/message instead of
     * api/chatMessage, so the two paths differ.
     */
    public static String FORWARD_SEARCH_PEOPLE = "api/message/searchForPeople";

    public static String FORWARD_MESSAGE = "api/message/forwardMessage";

    public static String MEGER_FORWARD_MESSAGE = "api/message/mergeForwardMessage";

    public static String MERGE_FORWARD = "api/message/getMergeForward";

    public static String ONE_KEY_READ_NOTICE = "api/chatMessage/readAllFlow";

    public static String BIND_JIGUANG = "api/chatMessage/bindJiGuangterminal";

    public static String SCAN_JOIN_GROUP = "api/message/saomaGroup";

    public static String EXIT_GROUP_LEADER = "api/message/appointGroupLeader";

    /**
     * This path and ONE_KEY_READ_NOTICE are separate paths under api/chatMessage, ending in
     * oneKeyReadFlow and readAllFlow.
     */
    public static String GET_FLOW_READ = "api/chatMessage/oneKeyReadFlow";

    public static String MODIFY_INFO = "api/message/saveUserinfo";

    public static String GET_EMAIL_LIST = "api/chatMessage/getEmailList";

    public static String SYSTEM_PRIVATE_CHATKEY = "api/sys/getPrivateChatKey";

    public static String FILE_ASS = "api/chatMessage/fileAssistantList";

    public static String SEND_ASSISTANT = "api/chatMessage/groupAssistantSend";

    public static String SEND_ASSISTANT_LIST = "api/chatMessage/groupAssistantList";

    public static String CLEAR_ASSISTANT_LIST = "api/chatMessage/cleanGroupAssistant";

    public static String JG_LIST = "api/message/getJgUserList";

    public static String JG_LIST_NEW = "api/message/getJgUserListNew";

    public static String JG_NEW = "api/message/getJgList";

    public static String TOP_ZHUZHI = "api/message/getTopJgxx";

    /**
     * The DIGITAL_* paths all begin with a slash and form the only group under api/digital.
     */
    public static String DIGITAL_CARD_INFO = "/api/digital/card/info/for/chat";

    public static String DIGITAL_CHANGE_FIELDS = "/api/digital/card/change/fields/status";

    public static String DIGITAL_DISPLAY_FIELDS = "/api/digital/card/display/fields";

    public static String DIGITAL_VISIT_RECORD = "/api/digital/card/add/visit/record";

    public static String DIGITAL_SHARE_RECORD = "/api/digital/card/add/share/record";

    public static String DIGITAL_VISIT_COUNT = "/api/digital/card/visit/statistical";

    public static String DIGITAL_VISIT_History = "/api/digital/card/visit/history";

    /**
     * This is the only value with a scheme, host and port. It ends with a slash, so appending a
     * DIGITAL_* path unchanged gives two slashes in a row.
     */
    public static String DIGITAL_BASE_URL = "http://203.0.113.10:10013/";

    public static String DIGITAL_KEY = "customSchoolYm";
}
