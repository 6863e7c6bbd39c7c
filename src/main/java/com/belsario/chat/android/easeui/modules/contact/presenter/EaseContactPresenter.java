package com.belsario.chat.android.easeui.modules.contact.presenter;

/**
 * The contact list presenter named by the unused IContactListLayout contract; nothing in the app
 * builds one.
 */
public class EaseContactPresenter {
}
