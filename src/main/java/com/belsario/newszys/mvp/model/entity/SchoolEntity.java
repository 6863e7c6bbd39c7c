package com.belsario.newszys.mvp.model.entity;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * A school: an item of the school lists and, from api/appConfig/{id}, the school's configuration.
 * Field names are the JSON keys (Gson); the getters and setters and the public no-arg constructor
 * serve fastjson, which reads and writes the "schoolCache" copy. The configuration fields name the
 * addresses and switches the login stores in preferences under the same keys (loginUrl,
 * otherPageUrl, homeBaseUrl, clientId, customSchoolYm, firsturl, useCustomMh, thirdThird, useHead,
 * userPassword).
 */
public class SchoolEntity extends BaseIndexPinyinBean {

    /**
     * The id this school's configuration is loaded with from api/appConfig/{id}.
     */
    private String id;
    /**
     * Also the pinyin source the index bar sorts on.
     */
    private String name;
    private String logoUrl;
    private String startPageUrl;
    private String mainTitle;
    /**
     * True when the home screen shows the bottom bar built from navigationList.
     */
    private boolean appNavigation;
    /**
     * The tabs in bar order; they count only while appNavigation is true.
     */
    private List<NavigationListBean> navigationList;

    /**
     * Base URL of the login (CAS) server.
     */
    private String loginUrl;
    /**
     * Base URL of the school's other pages and services (push registration, collection binding).
     */
    private String otherPageUrl;
    /**
     * Service URL the login server redirects to after a login.
     */
    private String homeBaseUrl;
    /**
     * Client id of this app at the login server.
     */
    private String clientId;
    /**
     * Base URL of the school's own backend (domain "school_custom").
     */
    private String customSchoolYm;
    /**
     * Home page opened after a login.
     */
    private String firsturl;
    /**
     * True when the login goes through the school's own backend and its navigation list.
     */
    private boolean useCustomMh;
    /**
     * True when third-party (WeChat/QQ) sign-in is offered.
     */
    private boolean thirdThird;
    /**
     * True when web pages are loaded with the encrypted "mobileSecret" header.
     */
    private boolean useHead;
    /**
     * True when passwords are sent encoded (Key.eCode) rather than as typed.
     */
    private boolean userPassword;
    /**
     * Base URL of the chat REST server (stored as "chatRestUrl"; the chat paths are appended to it).
     */
    private String chatRestUrl;
    /**
     * Address of the chat socket server (stored as "chatPreUrl").
     */
    private String chatPreUrl;

    /**
     * Kept public and empty for fastjson to rebuild the "schoolCache" copy; booleans missing from
     * it stay false.
     */
    public SchoolEntity() {
    }

    /**
     * The school name is what the index bar turns into pinyin and sorts on.
     */
    @Override
    public String getTarget() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getStartPageUrl() {
        return startPageUrl;
    }

    public void setStartPageUrl(String startPageUrl) {
        this.startPageUrl = startPageUrl;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    /**
     * fastjson takes the property name from the "is" getter, so renaming a getter changes the
     * cached key, and older caches no longer fill it.
     */
    public boolean isAppNavigation() {
        return appNavigation;
    }

    public void setAppNavigation(boolean appNavigation) {
        this.appNavigation = appNavigation;
    }

    /**
     * May be null when the configuration lists no tabs.
     */
    public List<NavigationListBean> getNavigationList() {
        return navigationList;
    }

    public void setNavigationList(List<NavigationListBean> navigationList) {
        this.navigationList = navigationList;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getOtherPageUrl() {
        return otherPageUrl;
    }

    public void setOtherPageUrl(String otherPageUrl) {
        this.otherPageUrl = otherPageUrl;
    }

    public String getHomeBaseUrl() {
        return homeBaseUrl;
    }

    public void setHomeBaseUrl(String homeBaseUrl) {
        this.homeBaseUrl = homeBaseUrl;
    }

    /**
     * Stored in preferences under the same key, "clientId".
     */
    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCustomSchoolYm() {
        return customSchoolYm;
    }

    public void setCustomSchoolYm(String customSchoolYm) {
        this.customSchoolYm = customSchoolYm;
    }

    public String getFirsturl() {
        return firsturl;
    }

    public void setFirsturl(String firsturl) {
        this.firsturl = firsturl;
    }

    public boolean isUseCustomMh() {
        return useCustomMh;
    }

    public void setUseCustomMh(boolean useCustomMh) {
        this.useCustomMh = useCustomMh;
    }

    public boolean isThirdThird() {
        return thirdThird;
    }

    public void setThirdThird(boolean thirdThird) {
        this.thirdThird = thirdThird;
    }

    public boolean isUseHead() {
        return useHead;
    }

    public void setUseHead(boolean useHead) {
        this.useHead = useHead;
    }

    /**
     * A switch, not a password: it only decides whether passwords are sent encoded.
     */
    public boolean isUserPassword() {
        return userPassword;
    }

    public void setUserPassword(boolean userPassword) {
        this.userPassword = userPassword;
    }

    public String getChatRestUrl() {
        return chatRestUrl;
    }

    public void setChatRestUrl(String chatRestUrl) {
        this.chatRestUrl = chatRestUrl;
    }

    public String getChatPreUrl() {
        return chatPreUrl;
    }

    public void setChatPreUrl(String chatPreUrl) {
        this.chatPreUrl = chatPreUrl;
    }

    /**
     * One tab of the bottom bar: its title and the page it opens.
     */
    public static class NavigationListBean {
        /**
         * Title shown on the tab.
         */
        private String name;
        /**
         * Page the tab opens.
         */
        private String url;

        /**
         * Public no-arg constructor so fastjson can rebuild tabs from the cached copy.
         */
        public NavigationListBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
