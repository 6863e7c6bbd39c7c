package com.belsario.newszys.utils.imp;

/**
 * Lets a web page update the host's badges and ask it to scan.
 */
public interface BadgeUpdateCallback {
    /**
     * Sets the badge count to num.
     */
    void updateBadge(int num);

    void updateBadgeWithType(int num, String route);

    void updateBadgeWithUrl(String name, int num);

    /**
     * The page asks the host to start a scan.
     */
    void dealScan();
}
