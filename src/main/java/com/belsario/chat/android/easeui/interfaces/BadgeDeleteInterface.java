/*
 * Callback passing a user id and a list position when a badge deletion changes.
 */
package com.belsario.chat.android.easeui.interfaces;

public interface BadgeDeleteInterface {
    void setOnDeleteChange(String userId, int position);
}
