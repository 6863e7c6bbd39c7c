package com.belsario.newszys.utils.imp;

/**
 * Implemented by adapters whose items can be dragged (see MyItemTouchHelperCallback).
 */
public interface ItemTouchMoveListener {
    /**
     * The dragged item moves from one position to the next one; returns whether it moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The item at position was swiped away; returns whether it was removed.
     */
    boolean onItemRemove(int position);
}
