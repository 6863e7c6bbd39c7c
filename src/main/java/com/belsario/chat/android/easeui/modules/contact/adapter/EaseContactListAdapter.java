package com.belsario.chat.android.easeui.modules.contact.adapter;

/**
 * The contact list adapter named by the unused IContactListLayout contract; nothing in the app
 * builds one.
 */
public class EaseContactListAdapter {
}
