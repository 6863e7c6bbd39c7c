package com.belsario.newszys.utils.imp;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks the list's owner to start dragging viewHolder (from its drag handle).
 */
public interface StartDragListener {
    /**
     * viewHolder must belong to the list the owner's ItemTouchHelper is attached to.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
