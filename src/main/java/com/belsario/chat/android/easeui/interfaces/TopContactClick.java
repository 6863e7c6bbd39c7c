/*
 * Callback reporting a click on a top contact entry by its position.
 */
package com.belsario.chat.android.easeui.interfaces;

public interface TopContactClick {
    void onTopItemClick(int position);
}
