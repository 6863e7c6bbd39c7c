package com.belsario.chat.android.easeui.modules.interfaces;

/**
 * A list layout built on a RecyclerView (extended by IContactListLayout; nothing in the app calls
 * list operations through it yet).
 */
public interface IRecyclerView {
}
