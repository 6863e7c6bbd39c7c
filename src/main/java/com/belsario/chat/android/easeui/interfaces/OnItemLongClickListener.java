/*
 * Long-press callback passing the view and position and returning a boolean.
 */
package com.belsario.chat.android.easeui.interfaces;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
