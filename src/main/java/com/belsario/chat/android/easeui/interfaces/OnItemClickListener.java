/*
 * Callback receiving the clicked view and its position.
 */
package com.belsario.chat.android.easeui.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
