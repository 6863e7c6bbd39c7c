/*
 * Callback that receives a changed notice text as a string.
 */
package com.belsario.chat.android.easeui.interfaces;

public interface NoticeChangeInterface {

    void getNoticeChangeListener(String notice);

}
