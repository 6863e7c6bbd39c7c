package com.belsario.newszys.utils.imp;

/**
 * Callbacks from the home-edit list to its screen.
 */
public interface AddAndRemoveInterface {
    /**
     * An entry named content could not be moved; type 1 means it cannot be removed, type 2 that
     * it cannot be dragged that far.
     */
    void noticeToast(String content, int type);

    /**
     * An entry was added at this position of the list.
     */
    void noticeAdd(int position);

    /**
     * An entry was removed from this position of the list.
     */
    void noticeRemove(int position);
}
