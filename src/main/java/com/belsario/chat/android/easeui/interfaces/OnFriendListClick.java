/*
 * Callback passing a friend list item's position and its user id.
 */
package com.belsario.chat.android.easeui.interfaces;

public interface OnFriendListClick {
    //取好友id
    void onFriendItemClick(int position, String userId);
}
