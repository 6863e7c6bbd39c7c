/*
 * Keeps one conversation's messages in an in-memory list, with later messages at higher indices,
 * and hands windows of that list to the view on the UI thread. The list is filled from a per-chat
 * local cache and from server pages of 50. initLocalTotalData reads the cache and requests the
 * latest page. That reply replaces the list, keeping cached messages newer than the page, then
 * stores it and calls loadLocalMessages, which opens either at the latest page or at a stored
 * message id, fetching earlier pages until that id is found. firstIndex and lastIndex mark the
 * first and last shown indices: loadMoreLocalMessages pages backward from firstIndex, and
 * loadMoreLocalNextMessages pages forward from lastIndex. getPreMessageList prepends an earlier
 * server page using the timeStamp cursor from the previous reply, while the refresh methods update
 * single messages or read states in place.
 */
package com.belsario.chat.android.easeui.modules.chat.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hyphenate.chat.EMConversation;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.model.ChatMessageListData;
import com.belsario.chat.android.easeui.model.ChatMessageListRes;
import com.belsario.chat.android.easeui.utils.ChatTimeUtils;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EaseChatMessagePresenterImpl extends EaseChatMessagePresenter {
    /**
     * Shared by every method and replaced as a whole by initLocalTotalData and by refreshToLatest
     * with a null message; index 0 is the earliest held message, so prepending an earlier server
     * page shifts every index.
     */
    private ArrayList<Message> messages =new ArrayList<Message>();
    /**
     * Paging cursor returned with each server page and sent back by getPreMessageList; it stays 0
     * until a first page arrives, which loadLocalMessages uses to decide whether an earlier page
     * can be fetched yet.
     */
    private long timeStamp;
    /**
     * Index of the earliest shown message, or -1 while nothing is shown and loadLocalMessages is
     * still fetching earlier pages to find the stored message id; loadMoreLocalMessages moves it
     * toward 0.
     */
    private int firstIndex = -1;
    /**
     * Index of the latest shown message when the view was opened in mid-history, or -1 when the
     * shown window reaches the end of the list; loadMoreLocalNextMessages moves it forward and
     * resets it to -1 at the end.
     */
    private int lastIndex = -1;
    /**
     * Page size of the last loadLocalMessages or loadMoreLocalNextMessages call, reused when
     * loadMoreLocalMessagesNew repeats the search for the stored id.
     */
    private int mPageSize;
    /**
     * Parses each createdTime when time labels are placed, and supplies the label text in the file
     * assistant and earlier-page paths; a createdTime not in this pattern throws ParseException,
     * which ends the reply handler at its catch.
     */
    SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Override
    public void loadLocalMessages(int pageSize) {
        // Kept so that the search can be repeated with the same size after an earlier server page
        // arrives.
        mPageSize = pageSize;
        try {
            // 没有传入消息ID，直接返回最新的
            String msgId = SpTools.getString(mView.context(),SpKey.MESSAGE_ID);
            if (TextUtils.isEmpty(msgId)) {
                int size = messages.size();
                if (size > pageSize) {
                    // Example: with 120 messages and pageSize 50, firstIndex becomes 70 and the
                    // view gets indices 70 to 119.
                    firstIndex = size - pageSize;
                    if (isActive()) {
                        this.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                // Any exception while slicing the list or handing it to the view
                                // is dropped here, so in that case the view receives nothing.
                                try {
                                    if(mView != null) {
                                        mView.loadLocalMsgSuccess(new ArrayList(messages.subList(size - pageSize, size)));
                                    }
                                }catch (Exception e){

                                }
                            }
                        });
                    }
                } else {
                    // With pageSize or fewer messages the whole list is shown, so an empty list is
                    // handed over when messages is empty.
                    firstIndex = 0;
                    if (isActive()) {
                        this.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                if(mView != null) {
                                    mView.loadLocalMsgSuccess(new ArrayList(messages));
                                }
                            }
                        });
                    }
                }
                return;
            }

            // 传入了消息的ID，返回从该消息开始的pageSize条数据
            int size = messages.size();
            // Searches from the end, so the match nearest the latest message wins.
            for (int i = size - 1; i >= 0; i--) {
                Message message = messages.get(i);
                // m counts the messages from the match to the end, both included; with 120
                // messages and a match at i=100, m is 20.
                int m = size - i;
                if (msgId.equals(message.getId())) {
                    firstIndex = i;
                    // The match is more than a page from the end, so the view opens at the match
                    // and shows the page that starts there. Example: 120 messages, a match at i=30
                    // and pageSize 50 give m=90; the view gets 30 to 79, firstIndex is 30 and
                    // lastIndex is 79, leaving 80 to 119 for loadMoreLocalNextMessages.
                    if (m > pageSize) {
                        lastIndex = i;
                        List subMessages = new ArrayList(messages.subList(i, size));
                        // subMessages holds m items and m is more than pageSize here, so this test
                        // always holds.
                        if (subMessages.size() > pageSize) {
                            List data = new ArrayList(subMessages.subList(0, pageSize));
                            lastIndex = (lastIndex + pageSize) - 1;
                           if (isActive()) {
                                this.runOnUI(new Runnable(){

                                    @Override
                                    public void run() {
                                        mView.showHistoryMessageSuccess(msgId,new ArrayList(data));
                                    }
                                });
                            }
                        }
                    } else {
                        // The match lies within the last page, so the last page is shown and the
                        // match appears inside it; lastIndex is left as it was. Example: with 120
                        // messages and a match at i=100, the view gets 70 to 119 and firstIndex
                        // becomes 70.
                        if (isActive()) {
                            if (size >= pageSize) {
                                firstIndex = size - pageSize;
                                this.runOnUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        mView.showHistoryMessageSuccess(msgId,new ArrayList(messages.subList(size - pageSize, size)));
                                    }
                                });
                            }else {
                                // There are fewer than pageSize messages in all, so the whole list
                                // is shown from index 0.
                                firstIndex = 0;
                                this.runOnUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        mView.showHistoryMessageSuccess(msgId,new ArrayList(messages));
                                    }
                                });
                            }
                        }
                    }
                    // Only the first match, the one nearest the end, is used.
                    return;
                }
            }
            // Not in the pages fetched so far: fetch the earlier page, as pulling down does, and look
            // again (timeStamp is 0 until the server's first page has come).
            if (timeStamp != 0) {
                // Setting -1 makes loadMoreLocalMessagesNew call this method again once the
                // earlier page has been prepended, instead of showing that page. The search ends
                // when the id is found or when a page comes back empty.
                firstIndex = -1;
                // getPreMessageList reads neither argument: it rereads the chat type and sends the
                // timeStamp field as the cursor.
                getPreMessageList(SpTools.getString(mView.context(), SpKey.CONVERTYPE), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the cached list for the current chat key before requesting the first server page, so
     * that newerThan can compare the cache with the reply; a missing cache starts an empty list.
     */
    @Override
    public void initLocalTotalData(){

        String conversionType = SpTools.getString(mView.context(),SpKey.CONVERTYPE);
        ArrayList temp = DataUtils.readSingleChatList(mView.context(), SpTools.getString(mView.context(), SpKey.CHATKEY));
        if(temp != null) messages = temp;
        else messages = new ArrayList<>();
        // The reply arrives later on the callback; until then messages holds only the cached list.
        getMessageList(conversionType);
    }
    /**
     * 获取消息列表
     */
    private void getMessageList(String conversionType) {
        // The chat key is checked for the file assistant case before the chat type is looked at. A
        // type other than 3 or 4 sends no request and leaves messages as it was cached.
        if (SpTools.getString(mView.context(),SpKey.CHATKEY).contains("FILE_SEND_ASSISTANT")) {//文件助手
            OkGo.<String>post(SpTools.getString(mView.context(), UrlConstant.BASE_URL) + UrlConstant.FILE_ASS)
                    .tag(this)
                    .headers("Authorization", SpTools.getString(mView.context(), SpKey.TOKEN))
                    .params("pageSize", "50")
                    .params("userId", SpTools.getString(mView.context(), "userName"))
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            // A failed request changes nothing: messages keeps the cached list and
                            // the view is not told.
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                // Any exception from here on, from a missing data object to an
                                // unparseable time, ends at the catch below, which only logs it.
                                ChatMessageListRes msgListRes = new Gson().fromJson(response.body(), ChatMessageListRes.class);
                                ChatMessageListData data = msgListRes.getData();
                                List<Message> messagesTemp = data.getItems();
                                timeStamp =   data.getTimeStamp();//用于分页的时间戳参数
                                // The cache is replaced by the server page, not merged. Anything
                                // cached locally but not returned is dropped when resetChatList
                                // stores the list, except what is newer than the page.
                                List<Message> newer = newerThan(messagesTemp);
                                // newerThan has to run before this clear, since it reads the
                                // cached list.
                                messages.clear();
                                // Walks the page from its last item to its first, so the page is
                                // stored in reverse order. Each numeric timestamp is taken from
                                // createdTime so that newerThan and refreshToLatest can compare
                                // numbers.
                                for (int i = messagesTemp.size() - 1; i >= 0; i--) {
                                    Message msg = messagesTemp.get(i);
                                    msg.setTimestamp(ChatTimeUtils.formatStrToLong(msg.getCreatedTime()));
                                    messages.add(msg);//将集合进行倒序处理
                                }
                                // The loop stops at i=2, so the messages at indices 0 and 1 never
                                // get a label from it. Example: a previous message at 10:00:00 and
                                // this one at 10:04:00 differ by 240000 ms, which is more than
                                // 180000, so this one is labelled with its own time.
                                for (int i = messages.size() - 1; i > 1; i--) {//向上取最近时间节点，排除时间为第一个的问题
                                    Message messageBean =  messages.get(i);
                                    String lastTime = messages.get(i - 1).getCreatedTime();
                                    Date lastDate = simpleDateFormat.parse(lastTime);
                                    String currentTime = messageBean.getCreatedTime();
                                    Date currentDate = simpleDateFormat.parse(currentTime);
                                    if(lastDate != null && currentDate != null) {
                                        // Labels are only ever set here, never cleared, and the
                                        // text uses the full pattern of simpleDateFormat.
                                        if ((currentDate.getTime() - lastDate.getTime()) > (1000 * 60 * 3)) {//大于3分钟显示
                                            messageBean.setShowTime(simpleDateFormat.format(new Date(currentDate.getTime())));
                                        }
                                    }
                                }
                                // These are appended after the label pass, so the kept cached
                                // messages keep whatever labels they already had.
                                messages.addAll(newer);
                                // Overwrites the stored list for this chat key with the rebuilt
                                // one.
                                DataUtils.resetChatList(mView.context(),messages,SpTools.getString(mView.context(), SpKey.CHATKEY));
                                // Fixed at 50 to match the pageSize sent to the server; this call
                                // fills the view.
                                loadLocalMessages(50);
                            } catch (Exception e) {
                                Log.d("----", "onSuccess: " + e.getMessage());
                            }
                        }
                    });
        } else if ("4".equals(conversionType)) {//群聊
            // Uses the same steps as the file assistant branch, but sends groupId instead of
            // userId.
            OkGo.<String>post(SpTools.getString(mView.context(), UrlConstant.BASE_URL) + UrlConstant.GROUP_CHAT)
                    .tag(this)
                    .headers("Authorization", SpTools.getString(mView.context(), SpKey.TOKEN))
                    .params("groupId", SpTools.getString(mView.context(), SpKey.CHATKEY))
                    .params("pageSize", "50")
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            try{
                                ChatMessageListRes msgListRes = new Gson().fromJson(response.body(),ChatMessageListRes.class);
                                ChatMessageListData data = msgListRes.getData();
                                timeStamp =   data.getTimeStamp();//用于分页的时间戳参数
                                List<Message> messagesTemp = data.getItems();
                                // Taken before the clear, as in the file assistant reply.
                                List<Message> newer = newerThan(messagesTemp);
                                messages.clear();
                                for(int i = messagesTemp.size() -1;i >= 0;i--){
                                    Message msg =  messagesTemp.get(i);
                                    msg.setTimestamp(ChatTimeUtils.formatStrToLong(msg.getCreatedTime()));
                                    messages.add(msg);
                                }
                                // Unlike the file assistant reply, the gap here is one minute and
                                // the label text comes from ChatTimeUtils.formatTime.
                                for(int i = messages.size() - 1;i > 1;i--){//向上取最近时间节点，排除时间为第一个的问题
                                    Message messageBean =  messages.get(i);
                                    String lastTime = messages.get(i - 1).getCreatedTime();
                                    Date lastDate = simpleDateFormat.parse(lastTime);
                                    String currentTime = messageBean.getCreatedTime();
                                    Date currentDate = simpleDateFormat.parse(currentTime);
                                    if(lastDate != null && currentDate != null) {
                                        // Example: 10:00:00 followed by 10:01:30 is 90000 ms, more
                                        // than 60000, so the later message is labelled.
                                        if ((currentDate.getTime() - lastDate.getTime()) > (1000 * 60)) {//大于1分钟显示
                                            messageBean.setShowTime(ChatTimeUtils.formatTime(currentDate.getTime()));
                                        }
                                    }
                                }
                                messages.addAll(newer);
                                DataUtils.resetChatList(mView.context(),messages,SpTools.getString(mView.context(), SpKey.CHATKEY));
                                loadLocalMessages(50);
                            }catch (Exception e){
                                Log.d("----", "onSuccess: " + e.getMessage());
                            }
                        }
                    });
        } else if ("3".equals(conversionType)) {//单聊
            // Uses the same steps as the group branch, sending chatKey and userId instead of
            // groupId.
            OkGo.<String>post(SpTools.getString(mView.context(), UrlConstant.BASE_URL) + UrlConstant.SINGLE_CHAT)
                    .tag(this)
                    .headers("Authorization", SpTools.getString(mView.context(), SpKey.TOKEN))
                    .params("chatKey", SpTools.getString(mView.context(), SpKey.CHATKEY))
                    .params("pageSize", "50")
                    .params("userId", SpTools.getString(mView.context(), "userName"))
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            try {

                                ChatMessageListRes msgListRes = new Gson().fromJson(response.body(), ChatMessageListRes.class);
                                ChatMessageListData data = msgListRes.getData();
                                List<Message> messagesTemp = data.getItems();
                                timeStamp = data.getTimeStamp();//用于分页的时间戳参数
                                List<Message> newer = newerThan(messagesTemp);
                                messages.clear();
                                for (int i = messagesTemp.size() - 1; i >= 0; i--) {
                                    Message msg = messagesTemp.get(i);
                                    msg.setTimestamp(ChatTimeUtils.formatStrToLong(msg.getCreatedTime()));
                                    messages.add(msg);//将集合进行倒序处理
                                }
                                for (int i = messages.size() - 1; i > 1; i--) {//向上取最近时间节点，排除时间为第一个的问题
                                    Message messageBean =  messages.get(i);
                                    String lastTime = messages.get(i - 1).getCreatedTime();
                                    Date lastDate = simpleDateFormat.parse(lastTime);
                                    String currentTime = messageBean.getCreatedTime();
                                    Date currentDate = simpleDateFormat.parse(currentTime);
                                    if(lastDate != null && currentDate != null) {
                                        if ((currentDate.getTime() - lastDate.getTime()) > (1000 * 60)) {//大于1分钟显示
                                            messageBean.setShowTime(ChatTimeUtils.formatTime(currentDate.getTime()));
                                        }
                                    }
                                }
                                messages.addAll(newer);
                                DataUtils.resetChatList(mView.context(), messages, SpTools.getString(mView.context(), SpKey.CHATKEY));
                                loadLocalMessages(50);
                            } catch (Exception e) {
                                Log.d("----", "onSuccess: " + e.getMessage());
                            }
                        }
                    });
        }
    }
    /**
     * 加载更多历史消息
     */
    @Override
    public void getPreMessageList(String conversionType, long ts) {
        // The chat type comes from shared preferences; the conversionType and ts arguments are
        // never read.
        String convertType = SpTools.getString(mView.context(), SpKey.CONVERTYPE);
        if (SpTools.getString(mView.context(),SpKey.CHATKEY).contains("FILE_SEND_ASSISTANT")) {//文件助手
            OkGo.<String>post(SpTools.getString(mView.context(), UrlConstant.BASE_URL) + UrlConstant.FILE_ASS)
                    .tag(this)
                    .headers("Authorization", SpTools.getString(mView.context(), SpKey.TOKEN))
                    .params("pageSize", "50")
                    .params("timeStamp", timeStamp)
                    .params("userId", SpTools.getString(mView.context(), "userName"))
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                ChatMessageListRes msgListRes = new Gson().fromJson(response.body(), ChatMessageListRes.class);
                                ChatMessageListData data = msgListRes.getData();
                                List<Message> messagesTemp = data.getItems();
                                timeStamp = data.getTimeStamp();//用于分页的时间戳
                                // Inserting each item at index 0 in page order reverses the page
                                // and puts it before the list: a page [A, B, C] ahead of [X, Y]
                                // gives [C, B, A, X, Y].
                                for (int i = 0; i < messagesTemp.size(); i++) {
                                    Message msg = messagesTemp.get(i);
                                    msg.setTimestamp(ChatTimeUtils.formatStrToLong(msg.getCreatedTime()));
                                    messages.add(0, msg);//将集合进行倒序处理
                                }
                                // Relabels the whole list, so the first message held before gets
                                // compared against the last one of the new page. In this method
                                // all three chat types use a three-minute gap and simpleDateFormat
                                // text.
                                for (int i = messages.size() - 1; i > 1; i--) {//向上取最近时间节点，排除时间为第一个的问题
                                    Message messageBean =  messages.get(i);
                                    String lastTime = messages.get(i - 1).getCreatedTime();
                                    Date lastDate = simpleDateFormat.parse(lastTime);
                                    String currentTime = messageBean.getCreatedTime();
                                    Date currentDate = simpleDateFormat.parse(currentTime);
                                    if(lastDate != null && currentDate != null) {
                                        if ((currentDate.getTime() - lastDate.getTime()) > (1000 * 60 * 3)) {//大于3分钟显示
                                            messageBean.setShowTime(simpleDateFormat.format(new Date(currentDate.getTime())));
                                        }
                                    }
                                }
                                DataUtils.resetChatList(mView.context(), messages, SpTools.getString(mView.context(), SpKey.CHATKEY));
                                // Every old index moved up by the page size, so the end of a
                                // mid-history window is shifted to keep pointing at the same
                                // message.
                                if (lastIndex != -1) lastIndex += messagesTemp.size();
                                // Depending on firstIndex, this either repeats the open-at-message
                                // search or hands this page to the view.
                                loadMoreLocalMessagesNew(messagesTemp);
                            } catch (Exception e) {
                                Log.d("----", "onSuccess: " + e.getMessage());
                            }
                        }
                    });
        } else if ("4".equals(convertType)) {//群聊
            // Same request and handling as the file assistant branch, keyed by groupId; a failure
            // in this reply is dropped without a log.
            OkGo.<String>post(SpTools.getString(mView.context(), UrlConstant.BASE_URL) + UrlConstant.GROUP_CHAT)
                    .tag(this)
                    .headers("Authorization", SpTools.getString(mView.context(), SpKey.TOKEN))
                    .params("groupId", SpTools.getString(mView.context(), SpKey.CHATKEY))
                    .params("pageSize", "50")
                    .params("timeStamp",timeStamp)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                ChatMessageListRes msgListRes = new Gson().fromJson(response.body(), ChatMessageListRes.class);
                                ChatMessageListData data = msgListRes.getData();
                                List<Message> messagesTemp = data.getItems();
                                timeStamp =   data.getTimeStamp();//用于分页的时间戳
                                for (int i = 0; i < messagesTemp.size(); i++) {
                                    Message msg = messagesTemp.get(i);
                                    msg.setTimestamp(ChatTimeUtils.formatStrToLong(msg.getCreatedTime()));
                                    messages.add(0, msg);//将集合进行倒序处理
                                }
                                for (int i = messages.size() - 1; i > 1; i--) {//向上取最近时间节点，排除时间为第一个的问题
                                    Message messageBean =  messages.get(i);
                                    String lastTime = messages.get(i - 1).getCreatedTime();
                                    Date lastDate = simpleDateFormat.parse(lastTime);
                                    String currentTime = messageBean.getCreatedTime();
                                    Date currentDate = simpleDateFormat.parse(currentTime);
                                    if(lastDate != null && currentDate != null) {
                                        if ((currentDate.getTime() - lastDate.getTime()) > (1000 * 60 * 3)) {//大于3分钟显示
                                            messageBean.setShowTime(simpleDateFormat.format(new Date(currentDate.getTime())));
                                        }
                                    }
                                }
                                DataUtils.resetChatList(mView.context(), messages, SpTools.getString(mView.context(), SpKey.CHATKEY));
                                if (lastIndex != -1) lastIndex += messagesTemp.size();
                                loadMoreLocalMessagesNew(messagesTemp);
                            } catch (Exception e) {
                            }
                        }
                    });
        } else if ("3".equals(convertType)) {//单聊
            // Same request and handling as the other branches, keyed by chatKey and userId.
            OkGo.<String>post(SpTools.getString(mView.context(), UrlConstant.BASE_URL) + UrlConstant.SINGLE_CHAT)
                    .tag(this)
                    .headers("Authorization", SpTools.getString(mView.context(), SpKey.TOKEN))
                    .params("chatKey", SpTools.getString(mView.context(), SpKey.CHATKEY))
                    .params("pageSize", "50")
                    .params("timeStamp",timeStamp)
                    .params("userId", SpTools.getString(mView.context(), "userName"))
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                ChatMessageListRes msgListRes = new Gson().fromJson(response.body(), ChatMessageListRes.class);
                                ChatMessageListData data = msgListRes.getData();
                                List<Message> messagesTemp = data.getItems();
                                timeStamp =   data.getTimeStamp();//用于分页的时间戳
                                for (int i = 0; i < messagesTemp.size(); i++) {
                                    Message msg = messagesTemp.get(i);
                                    msg.setTimestamp(ChatTimeUtils.formatStrToLong(msg.getCreatedTime()));
                                    messages.add(0, msg);//将集合进行倒序处理
                                }
                                for (int i = messages.size() - 1; i > 1; i--) {//向上取最近时间节点，排除时间为第一个的问题
                                    Message messageBean =  messages.get(i);
                                    String lastTime = messages.get(i - 1).getCreatedTime();
                                    Date lastDate = simpleDateFormat.parse(lastTime);
                                    String currentTime = messageBean.getCreatedTime();
                                    Date currentDate = simpleDateFormat.parse(currentTime);
                                    if(lastDate != null && currentDate != null) {
                                        if ((currentDate.getTime() - lastDate.getTime()) > (1000 * 60 * 3)) {//大于3分钟显示
                                            messageBean.setShowTime(simpleDateFormat.format(new Date(currentDate.getTime())));
                                        }
                                    }
                                }
                                DataUtils.resetChatList(mView.context(), messages, SpTools.getString(mView.context(), SpKey.CHATKEY));
                                if (lastIndex != -1) lastIndex += messagesTemp.size();
                                loadMoreLocalMessagesNew(messagesTemp);
                            } catch (Exception e) {
                                Log.d("----", "onSuccess: " + e.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * The local messages that a first server page does not have yet: sent or received while it
     * was on its way.
     */
    private List<Message> newerThan(List<Message> page) {
        // Starting at 0 means an empty page keeps every cached message with a timestamp of 0 or
        // more, since there are no ids to exclude.
        long newest = 0;
        List<String> ids = new ArrayList<>();
        for (Message m : page) {
            ids.add(m.getId());
            // Takes the latest createdTime in the page, whatever order the page is in.
            newest = Math.max(newest, ChatTimeUtils.formatStrToLong(m.getCreatedTime()));
        }
        List<Message> newer = new ArrayList<>();
        for (Message m : messages) {
            // A cached message is kept only if the page lacks its id and it is no older than the
            // page's latest message. Example: with a page whose latest message is 10:05, a cached
            // message at 10:06 not in the page is kept and one at 10:04 is dropped. A message
            // found in the page is dropped whatever its time, because the page's copy takes its
            // place.
            if (!ids.contains(m.getId()) && m.getTimestamp() >= newest) {
                newer.add(m);
            }
        }
        // Returned in cache order, so appending them keeps the latest message at the end.
        return newer;
    }

    /**
     * 加载本地更新的后续消息
     */
    @Override
    public void loadMoreLocalNextMessages(String messageId, int mPageSize) {
        // A null id does nothing, and the view is not called.
        if (messageId != null) {
            this.mPageSize = mPageSize;
            int size = messages.size();
            List msgs = null;
            // With no window end recorded, the end is found by searching messageId back from the
            // latest message. If nothing matches, msgs stays null and the method returns without
            // telling the view.
            if (lastIndex == -1) {
                for (int i = size - 1; i >= 0; i--) {
                    Message eMessage = messages.get(i);
                    if (messageId.equals(eMessage.getId())) {
                        lastIndex = i;
                        msgs = new ArrayList(messages.subList(i + 1, size));
                        break;
                    }
                }
            } else {
                // Takes everything after the last shown message.
                msgs = new ArrayList(messages.subList(lastIndex + 1, size));
            }
            if (msgs == null) {
                return;
            }
            // Example: 120 messages, lastIndex 29 and pageSize 50 give msgs 30 to 119 (90 items),
            // so the view gets 30 to 79 and lastIndex becomes 79. The next call gets 80 to 119 (40
            // items) and clears lastIndex.
            if (msgs.size() > mPageSize) {
                List data = new ArrayList(msgs.subList(0, mPageSize));
                lastIndex = lastIndex + mPageSize;
                if (isActive()) {
                    List finalData = data;
                    this.runOnUI(
                           () -> mView.loadMoreLocalHistoryMsgSuccess(new ArrayList(finalData), null)
                    );
                }
            } else {
                // The rest reaches the end of the list, so the window end is cleared and a later
                // call searches by id again.
                lastIndex = -1;
                List finalData1 = new ArrayList(msgs);
                if (isActive()) {
                    this.runOnUI(
                            () -> mView.loadMoreLocalHistoryMsgSuccess(new ArrayList(finalData1), null)
                    );
                }
            }
        }
    }

    //展示从服务器加载的更早消息
    public void loadMoreLocalMessagesNew(List<Message> newMsgs) {
        // An earlier page fetched to find the message to open at (nothing shown yet): look again.
        if (firstIndex == -1 && newMsgs != null && !newMsgs.isEmpty()) {
            // Reuses the page size of the call that started the search.
            loadLocalMessages(mPageSize);
            return;
        }
        // An empty page reaches this point even while firstIndex is -1, which ends the search
        // begun by loadLocalMessages with an empty list. A page goes to the view in the order the
        // server sent it, without the isActive check used in the null case.
        if (newMsgs != null) {
            List data = new ArrayList(newMsgs);
            this.runOnUI(
                    () -> mView.loadMoreLocalMsgSuccess(new ArrayList(data))
            );
        } else {
            // A null page tells the view that nothing more was loaded.
            if (isActive()) {
                this.runOnUI(
                        () -> mView.loadMoreLocalMsgSuccess(null)
                );
            }
        }
    }
    /**
     * 加载更多本地消息
     */
    @Override
    public void loadMoreLocalMessages(String msgId,int pageSize) {
        // Only whether msgId is null matters here; firstIndex decides what is shown.
        if (msgId != null) {

            // firstIndex 0 means the earliest held message is already shown, and -1 means nothing
            // is; both cases answer null.
            if (firstIndex > 0 && firstIndex < messages.size()) {
                List msgs = new ArrayList(messages.subList(0,firstIndex));
                int size = msgs.size();
                // Example: with firstIndex 70 and pageSize 50, msgs is 0 to 69, so the view gets
                // 20 to 69 and firstIndex becomes 20. The next call has 20 items left, shows 0 to
                // 19 and sets firstIndex to 0.
                if (size > pageSize) {
                    firstIndex = size - pageSize;
                    if (isActive()) {
                        this.runOnUI(
                                () -> mView.loadMoreLocalMsgSuccess(new ArrayList(messages.subList(size - pageSize, size)))
                        );
                    }
                } else {
                    firstIndex = 0;
                    if (isActive()) {
                        this.runOnUI(
                                () -> mView.loadMoreLocalMsgSuccess(new ArrayList(msgs))
                        );
                    }
                }

            } else {
                if (isActive()) {
                    this.runOnUI(
                            () -> mView.loadMoreLocalMsgSuccess(null)
                    );
                }
            }

        } else {
            if (isActive()) {
                this.runOnUI(
                        () -> mView.loadMoreLocalMsgSuccess(null)
                );
            }
        }
    }

    /**
     * 刷新当前对话至已读
     */
    @Override
    public void refreshCurrentConversation() {
        // Marks every held message as read in memory only; the stored list is not rewritten here.
        if(messages != null){
            for (int i = 0;i<messages.size();i++) {
                messages.get(i).setHasRead(true);
            }
        }
        if (this.isActive() && mView != null) {
            this.runOnUI(new Runnable() {
                public void run() {
                    mView.refreshReadState();
                }
            });
        }
    }

    /**
     * Takes a new or updated message for the end of the conversation, decides whether it gets a
     * time label, then replaces or appends it. With a null message it reloads the whole list from
     * the cache.
     */
    @Override
    public void refreshToLatest(Message lastMessage, String currentMessageId,boolean isNoActivity) {
        if (lastMessage != null) {
            String showTime = ChatTimeUtils.formatTime(lastMessage.getTimestamp());
            // The first message of an empty list always gets a label, and the view is told without
            // the isActive check used elsewhere.
            if (this.messages.size() == 0) {
                lastMessage.setShowTime(showTime);
                this.messages.add(lastMessage);
                this.runOnUI(
                        () -> mView.refreshSingleDataSuccess(lastMessage, false)
                );
                return;
            } else if (this.messages.size() > 1) {
                // The gap is measured from the latest message not flagged notReceived; a gap of
                // one minute or less gives no label, and if every message is flagged no label is
                // set. Example: that message at 10:00:00 and the new one at 10:01:30 differ by
                // 90000 ms, so a label is set.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Message message = messages.get(i);
                    if (!message.isNotReceived()) {
                        long before = message.getTimestamp();
                        long duration = lastMessage.getTimestamp() - before;
                        if (duration > 60 * 1000) {
                            lastMessage.setShowTime(showTime);
                        }
                        break;
                    }
                }
            } else {
                // With a single message, a flagged one always leads to a label; otherwise the
                // one-minute rule applies.
                if (!messages.get(0).isNotReceived()) {
                    long before =  messages.get(0).getTimestamp();
                    long duration = lastMessage.getTimestamp() - before;
                    if (duration > 60 * 1000) {
                        lastMessage.setShowTime(showTime);
                    }
                } else {
                    lastMessage.setShowTime(showTime);
                }
            }

            // The new message is matched by id and handed to the view only when the list's last
            // message has the id currentMessageId. Otherwise it is appended and the view is given
            // null.
            if ( messages.get(messages.size() -1).getId().equals(currentMessageId)) {
                boolean isMatch = false;
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Message msg =  messages.get(i);
                    String pendingMsgId = msg.getId();
                    // A match replaces the held copy in place and clears its notReceived flag, so
                    // a pending message is not listed twice.
                    if (pendingMsgId != null && pendingMsgId.equals(lastMessage.getId())) {
                        lastMessage.setNotReceived(false);
                        messages.set(i, lastMessage);
                        isMatch = true;
                        break;
                    }
                }
                if (!isMatch) {
                    this.messages.add(lastMessage);
                }
                if (this.isActive() && mView != null) {
                    // isNoActivity only chooses the boolean handed to the view along with the
                    // message.
                    if(isNoActivity) {
                        this.runOnUI(
                                () -> mView.refreshSingleDataSuccess(lastMessage, true)
                        );
                    }else {
                        this.runOnUI(
                                () -> mView.refreshSingleDataSuccess(lastMessage, false)
                        );
                    }
                }
            } else {
                // Appended without any id check.
                this.messages.add(lastMessage);
                if (this.isActive() && mView != null) {
                    this.runOnUI(
                            () -> mView.refreshSingleDataSuccess(null, false)
                    );
                }
            }
        }else{
            // A null message reloads the cached list and refills the view with its latest 50, so
            // in-memory changes made since the last store are replaced.
            ArrayList temp = DataUtils.readSingleChatList(mView.context(), SpTools.getString(mView.context(), SpKey.CHATKEY));
            if(temp != null) messages = temp;
            else messages = new ArrayList<>();
            loadLocalMessages(50);
        }
    }

    @Override
    public void refreshBackMessageLocal(Message message) {
        // Every entry with a matching id is replaced, not just the first. An entry with a null id
        // is skipped.
        if (messages != null && message != null) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).getId() != null && messages.get(i).getId().equals(message.getId())) {
                    messages.set(i, message);
                }
            }
            // The view is told even when no entry matched.
            if (this.isActive() && mView != null) {
                this.runOnUI(
                        () -> mView.refreshBackMessageSuccess(message)
                );
            }
        }
    }

    /**
     * Has no body; a call leaves both the list and the view unchanged.
     */
    @Override
    public void joinChatRoom(String chatRoomId) {

    }

    /**
     * Also has no body; server paging goes through getPreMessageList instead.
     */
    @Override
    public void loadServerMessages(int pageSize) {

    }

    @Override
    public void loadMoreServerMessages(String messageId, int pageSize) {

    }

    @Override
    public void loadMoreLocalHistoryMessages(String msgId, int pageSize, EMConversation.EMSearchDirection direction) {

    }
}
