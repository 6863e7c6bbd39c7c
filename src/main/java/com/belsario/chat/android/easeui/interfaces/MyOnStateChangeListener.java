package com.belsario.chat.android.easeui.interfaces;

import com.belsario.chat.android.easeui.modules.contact.SlideLayout;

/**
 * Keeps at most one SlideLayout row open: a row that starts to move closes the row opened before
 * it. Shared by all rows (one open row at a time in the whole app).
 */
public class MyOnStateChangeListener {

    /**
     * Static, so every listener instance shares the one open row, even across different lists.
     */
    private static SlideLayout openLayout;

    /** The row's menu is now fully open. */
    public void onOpen(SlideLayout layout) {
        openLayout = layout;
    }

    /** The row is being dragged. */
    public void onMove(SlideLayout layout) {
        // Dragging the row that is already open must not close it; only another row closes it.
        if (openLayout != null && openLayout != layout) {
            openLayout.closeMenu();
            openLayout = null;
        }
    }

    /** The row's menu is closed again. */
    public void onClose(SlideLayout layout) {
        // Clears only when the closing row is the one recorded, so a late close of an old row
        // leaves a newer open row tracked.
        if (openLayout == layout) {
            openLayout = null;
        }
    }
}
