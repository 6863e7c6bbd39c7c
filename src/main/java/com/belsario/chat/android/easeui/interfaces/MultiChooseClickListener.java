/*
 * Callback reporting which bottom action was chosen in multi-select mode, by position.
 */
package com.belsario.chat.android.easeui.interfaces;

public interface MultiChooseClickListener {

    void setOnMultiChooseBottomClick(int position);
}
