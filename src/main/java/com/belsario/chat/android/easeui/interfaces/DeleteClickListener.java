/*
 * Callback reporting a delete action by list position and an integer type.
 */
package com.belsario.chat.android.easeui.interfaces;

public interface DeleteClickListener {

    void onDeleteItemClick(int position, int type);
}
