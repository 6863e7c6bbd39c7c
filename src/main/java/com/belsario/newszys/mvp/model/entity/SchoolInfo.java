/*
 * Holds eleven string values describing one school. These include several address-like fields
 * (wjmmurl, indexurl, loginurl, xxqdyurl), xxid, xxmc, a logo and two flag-like fields. There is
 * no logic. Every value is null until set, and no field is checked or converted.
 */
package com.belsario.newszys.mvp.model.entity;

public class SchoolInfo {

    private String wjmmurl;
    private String xxym;
    /**
     * Stored as text like the rest; nothing here links it to a login request.
     */
    private String zfclientId;
    private String indexurl;
    private String loginurl;
    /**
     * isvideo and isremoteurl are Strings rather than booleans. Callers must compare their text,
     * and a null value needs its own handling because no default is applied.
     */
    private String isvideo;
    private String xxqdyurl;
    private String isremoteurl;
    private String xxid;
    private String xxmc;
    private String logo;

    public String getWjmmurl() {
        return wjmmurl;
    }

    public void setWjmmurl(String wjmmurl) {
        this.wjmmurl = wjmmurl;
    }

    public String getZfclientId() {
        return zfclientId;
    }

    public void setZfclientId(String zfclientId) {
        this.zfclientId = zfclientId;
    }

    public String getIndexurl() {
        return indexurl;
    }

    public void setIndexurl(String indexurl) {
        this.indexurl = indexurl;
    }

    public String getLoginurl() {
        return loginurl;
    }

    public void setLoginurl(String loginurl) {
        this.loginurl = loginurl;
    }

    /**
     * The accessors are not in field order. getXxym sits after getLoginurl, even though its field
     * is declared second.
     */
    public String getXxym() {
        return xxym;
    }

    public void setXxym(String xxym) {
        this.xxym = xxym;
    }

    public String getIsvideo() {
        return isvideo;
    }

    public void setIsvideo(String isvideo) {
        this.isvideo = isvideo;
    }

    public String getXxqdyurl() {
        return xxqdyurl;
    }

    public void setXxqdyurl(String xxqdyurl) {
        this.xxqdyurl = xxqdyurl;
    }

    public String getIsremoteurl() {
        return isremoteurl;
    }

    public void setIsremoteurl(String isremoteurl) {
        this.isremoteurl = isremoteurl;
    }

    public String getXxid() {
        return xxid;
    }

    public void setXxid(String xxid) {
        this.xxid = xxid;
    }

    public String getXxmc() {
        return xxmc;
    }

    public void setXxmc(String xxmc) {
        this.xxmc = xxmc;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
