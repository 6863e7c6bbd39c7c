package com.belsario.newszys.utils.imp;

/**
 * Click on a list item, by its adapter position.
 */
public interface ItemCommonClickListener {
    /**
     * position is the clicked item's index in the adapter's data.
     */
    void onItemCommonClick(int position);
}
