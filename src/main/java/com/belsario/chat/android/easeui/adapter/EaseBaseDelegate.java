/*
 * Inflates the row layout named by getLayoutId into the parent without attaching it, then hands
 * the view to createViewHolder; subclasses supply both, and viewType arrives as a string.
 */
package com.belsario.chat.android.easeui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class EaseBaseDelegate<T, VH extends EaseBaseRecyclerViewAdapter.ViewHolder> extends EaseAdapterDelegate<T, VH> {

    @Override
    public VH onCreateViewHolder(ViewGroup parent, String viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return createViewHolder(itemView);
    }

    protected abstract VH createViewHolder(View itemView);

    protected abstract int getLayoutId();
}
