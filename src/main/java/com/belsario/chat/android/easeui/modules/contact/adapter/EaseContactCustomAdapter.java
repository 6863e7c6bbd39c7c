package com.belsario.chat.android.easeui.modules.contact.adapter;

/**
 * The custom-row adapter named by the unused IContactCustomListLayout contract; nothing in the app
 * builds one.
 */
public class EaseContactCustomAdapter {
}
