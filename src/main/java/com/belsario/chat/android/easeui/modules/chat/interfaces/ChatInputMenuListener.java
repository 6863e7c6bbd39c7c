package com.belsario.chat.android.easeui.modules.chat.interfaces;

import android.view.MotionEvent;
import android.view.View;

/**
 * What the chat input menu reports: typing, a text or quote reply to send, a sticker, the
 * press-to-talk button's touches and the extend menu's items.
 */
public interface ChatInputMenuListener {

    void onTyping(CharSequence s, int start, int before, int count);

    /**
     * A plain text send (no quote).
     */
    void onSendMessage(String content);

    /**
     * @param quoteJson the quoted message as QuoteEntity JSON
     */
    void onSendQuoteMessage(String content, String quoteJson);

    /**
     * @param emojicon the EaseEmojicon tapped
     */
    void onExpressionClicked(Object emojicon);

    /**
     * The result is the touch handler's return: true consumes the touch.
     */
    boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

    /**
     * itemId identifies the extend-menu item that was tapped.
     */
    void onChatExtendMenuItemClick(int itemId, View view);
}
