/*
 * Holds five string values for one user. It is nested inside ResponseUser, which is the reply to
 * the profile lookup by token. It has no logic and no defaults.
 */
package com.belsario.newszys.mvp.model.entity;

public class ForeverUser {

    /**
     * The field names are upper case as they stand. The accessors reuse that exact spelling, such
     * as getXM and getDWH.
     */
    private String XM;
    private String CODE;
    private String DWH;
    private String YHLX;
    private String DWMC;

    public String getXM() {
        return XM;
    }

    public void setXM(String XM) {
        this.XM = XM;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getDWH() {
        return DWH;
    }

    public void setDWH(String DWH) {
        this.DWH = DWH;
    }

    public String getYHLX() {
        return YHLX;
    }

    public void setYHLX(String YHLX) {
        this.YHLX = YHLX;
    }

    public String getDWMC() {
        return DWMC;
    }

    public void setDWMC(String DWMC) {
        this.DWMC = DWMC;
    }
}
