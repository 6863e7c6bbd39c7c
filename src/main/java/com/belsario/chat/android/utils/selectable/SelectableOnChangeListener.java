package com.belsario.chat.android.utils.selectable;

/**
 * Told when the selected part of a text changes.
 */
public interface SelectableOnChangeListener {

    /**
     * Called only when a handle drag changes the selection, not for the select-all that
     * showSelectView starts with.
     */
    void onChange(CharSequence newSelectString, boolean isAllSelected);
}
