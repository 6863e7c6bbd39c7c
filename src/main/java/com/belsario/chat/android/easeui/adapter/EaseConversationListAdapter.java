/*
 * Delegate adapter over items of any type, adding nothing beyond passing the context to its base.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;

/**
 * simple adapter
 *
 */
public class EaseConversationListAdapter extends EaseBaseDelegateAdapter<Object> {

    public EaseConversationListAdapter(Context context) {
        super(context);
    }
}
