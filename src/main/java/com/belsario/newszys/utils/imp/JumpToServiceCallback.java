package com.belsario.newszys.utils.imp;

/**
 * Asks the host to switch to its service tab (type 0) or to the message tab of the given type.
 */
public interface JumpToServiceCallback {
    /**
     * type 0 selects the service tab; any other value selects a message tab.
     */
    void jumpToService(int type);
}
