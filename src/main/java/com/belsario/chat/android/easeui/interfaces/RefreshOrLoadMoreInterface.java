/*
 * Two callbacks for a conversation list: one refreshes it, one loads more.
 */
package com.belsario.chat.android.easeui.interfaces;

public interface RefreshOrLoadMoreInterface {

    void onConversationListRefresh();

    void onConversationLoadMore();
}
