package com.belsario.newszys.utils.imp;

/**
 * Requests from a web tab to its home screen.
 */
public interface WebToHomeCallback {
    /**
     * The page was refreshed; the home screen may refresh its own data.
     */
    void noticeHomeToRequest();

    /**
     * The page asks for a new login in the background; index is the tab that asked.
     */
    void goBackGroundLogin(int index);
}
