/*
 * Callback for a long press on an item, passing the view and its position.
 */
package com.belsario.chat.android.easeui.interfaces;

import android.view.View;

public interface MergeItemClick {
    void onItemLongClick(View v, int position);
}
