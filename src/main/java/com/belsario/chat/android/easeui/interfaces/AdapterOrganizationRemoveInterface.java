/*
 * Callback reporting a remove action on an organization list item with its position, id, name and
 * type.
 */
package com.belsario.chat.android.easeui.interfaces;

public interface AdapterOrganizationRemoveInterface {
    void onItemViewRemoveClick(int position , String id, String name, int type);
}
