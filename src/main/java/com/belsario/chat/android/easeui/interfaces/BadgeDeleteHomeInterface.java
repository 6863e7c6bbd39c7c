/*
 * Callback delivering an id and a list position for a badge deletion notice.
 */
package com.belsario.chat.android.easeui.interfaces;

public interface BadgeDeleteHomeInterface {

    void onBadgeDeleteNotice(String id, int position);

}
