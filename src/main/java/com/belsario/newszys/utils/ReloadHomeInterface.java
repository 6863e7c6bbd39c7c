package com.belsario.newszys.utils;

/**
 * Implemented by screens that can reload their home page on request.
 */
public interface ReloadHomeInterface {
    /**
     * Asks the implementing screen to load its home page again.
     */
    void reloadUrl();
}
