/*
 * Chooses a delegate for each item and routes holder creation and binding through it. The
 * delegate's index in the list serves as RecyclerView's view type.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter whose rows are made by delegates: an item is drawn by the first delegate added whose
 * isForViewType accepts it (its index is the view type).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class EaseBaseDelegateAdapter<T> extends EaseBaseRecyclerViewAdapter<T> {

    protected final Context mContext;
    // Order matters: earlier delegates win, and indices must not change once rows exist, because
    // view types refer to them.
    private final List<EaseAdapterDelegate> delegates = new ArrayList<>();

    public EaseBaseDelegateAdapter(Context context) {
        mContext = context;
    }

    public EaseBaseDelegateAdapter<T> addDelegate(EaseAdapterDelegate delegate) {
        delegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // A delegate that keeps the default isForViewType (always true) and is added last accepts
        // every item the others leave.
        throw new IllegalStateException("no delegate for item at " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (ViewHolder) delegates.get(viewType).onCreateViewHolder(parent, String.valueOf(viewType));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's own view type selects the delegate that created it, so binding always
        // matches creation.
        delegates.get(holder.getItemViewType()).onBindViewHolder(holder, position, getItem(position));
    }
}
