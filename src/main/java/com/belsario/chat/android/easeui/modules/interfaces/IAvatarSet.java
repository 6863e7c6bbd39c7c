package com.belsario.chat.android.easeui.modules.interfaces;

/**
 * Avatar style settings of a list (extended by IContactListStyle; nothing in the app sets any
 * avatar style through it yet).
 */
public interface IAvatarSet {
}
