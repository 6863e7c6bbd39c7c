/*
 * Declares the actions a page can ask of its host: opening pages with a title, an address and flag
 * strings, badge counts, scans, location, login and closing screens. Values that look like flags
 * or numbers arrive as strings, except those declared int, and each implementation decides how to
 * read them.
 */
package com.belsario.newszys.utils.imp;

/**
 * The methods a web page may call on its host through the "android" JavaScript bridge. Only the
 * implementing methods marked @JavascriptInterface are reachable from the page.
 */
public interface WebWithAndroidInterface {
    void openWeb(String pageTitle, String imageLink, String step, String extra);

    void openSetting();

    /**
     * Takes the same seven parameters as openWebWithFlagT and openWebFlagAndRefresh, so the three
     * differ only in what their implementations do.
     */
    void openWebWithFlag(String title, String url, String tab, String icon, String share,
                         String collection, String collectionId);

    void openWebWithFlagT(String title, String url, String tab, String icon, String share,
                          String collection, String collectionId);

    void addDesktop(String pageTitle, String imageLink, String startPage, String userName,
                    String packageName);

    void payWeChat(String userName);

    void openBusinessCard();

    void openWebWithRefresh(String title, String url, String refresh, String tab);

    void openWebAndFinish(String title, String url, String refresh);

    void updateBadgeNew(int noticeNum, String route);

    void changeTitle(String title);

    void openWebFlagAndRefresh(String title, String url, String tab, String icon, String share,
                               String collection, String collectionId);

    /**
     * Same signature as JumpToServiceCallback.jumpToService, where type 0 means the service tab.
     */
    void jumpToService(int type);

    void openAppOrSmallProgram(String appType, String urlOrName, String packName,
                               String downloadName, String imageResource);

    void startLocation();

    /**
     * The page calls the method by this exact name, capital G included, so renaming it breaks
     * pages that use it.
     */
    void GoBack();

    void addPress(String title, String iconUrl, String url);

    void setBadgeByNav(String typeName, int num);

    void startIdScan();

    void startOaScan();

    void uploadUserName();

    void closeOriginForOa();

    void enterHomepage();

    void gotoLogin();

    void reLogin();

    void setBadge(int num);

    void openScan();

    void closeOrigin();

    void closeOriginWithMsg(String message);
}
