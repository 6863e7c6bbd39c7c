package com.belsario.chat.android.easeui.model;

import com.belsario.chat.android.model.Message;

import java.util.List;

/**
 * Answer of the chat history searches (searchPrivateChat, searchGroupChat, searchFileChat):
 * data.orders is one page of hits, newest first; data.dateTime the cursor to send for the next page;
 * data.total the number of hits in all.
 */
public class SearchHistoryResponse {
    private int code;
    private SearchHistoryData data;

    public int getCode() {
        return code;
    }

    public SearchHistoryData getData() {
        return data;
    }

    public static class SearchHistoryData {
        private List<Message> orders;
        /**
         * Text, unlike the long timeStamp of ChatMessageListData; send it back unchanged for the
         * next page.
         */
        private String dateTime;
        /**
         * Counts every hit; orders holds only this page.
         */
        private int total;

        public List<Message> getOrders() {
            return orders;
        }

        public String getDateTime() {
            return dateTime;
        }

        public int getTotal() {
            return total;
        }
    }
}
