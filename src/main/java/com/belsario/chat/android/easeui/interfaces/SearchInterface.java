/*
 * Callback reporting a chosen search result by position and an integer type.
 */
package com.belsario.chat.android.easeui.interfaces;

public interface SearchInterface {
    void setOnItemClick(int position, int type);
}
