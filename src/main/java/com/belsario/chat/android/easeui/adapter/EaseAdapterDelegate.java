package com.belsario.chat.android.easeui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes and binds the rows of one kind of item for an {@link EaseBaseDelegateAdapter}.
 */
public abstract class EaseAdapterDelegate<T, VH extends RecyclerView.ViewHolder> {

    /** Whether this delegate draws the item at that position. */
    public boolean isForViewType(T item, int position) {
        // The default accepts every item, so a delegate that keeps it takes all items not matched
        // by delegates added before it.
        return true;
    }

    /** viewType is the adapter's view type of this delegate, as text. */
    public abstract VH onCreateViewHolder(ViewGroup parent, String viewType);

    public abstract void onBindViewHolder(VH holder, int position, T item);
}
