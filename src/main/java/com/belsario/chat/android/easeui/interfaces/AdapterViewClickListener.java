/*
 * Callback receiving the clicked view and its adapter position.
 */
package com.belsario.chat.android.easeui.interfaces;

import android.view.View;

public interface AdapterViewClickListener {
    void onItemViewClick(View view, int position);
}
