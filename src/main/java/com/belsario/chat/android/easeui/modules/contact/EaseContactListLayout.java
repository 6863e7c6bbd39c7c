package com.belsario.chat.android.easeui.modules.contact;

/**
 * The contact list view named by the unused IContactLayout contract; nothing in the app builds one.
 */
public class EaseContactListLayout {
}
