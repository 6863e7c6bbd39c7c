/*
 * Narrows the delegate adapter base to EMMessage items, adding only a constructor that passes the
 * context upward.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;

import com.hyphenate.chat.EMMessage;

public abstract class EaseBaseMessageAdapter<T extends EMMessage> extends EaseBaseDelegateAdapter<T> {
    public EaseBaseMessageAdapter(Context context) {
        super(context);
    }
}
