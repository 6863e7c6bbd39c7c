/*
 * Holds one navigation entry. NavigateData keeps these in two lists, one per user and one per
 * role. There are nine string fields and one int field, and no logic. Each value is stored as
 * received, so nothing here checks that the text fields are present or well formed.
 */
package com.belsario.newszys.mvp.model.entity;

/**
 * 导航职位实体类
 */

public class HomeEntity {

    /**
     * The fields are kept in the same names as the data they are read from. Their accessors follow
     * those names exactly.
     */
    private String dhbjdz;

    private String dhdz;
    private String dhlx;
    private String dhmc;
    /**
     * The only numeric field. It reads as zero when unset, so it can't be told apart from an
     * explicit zero.
     */
    private int dhpx;
    private String dhtb;
    private String dhurl;
    private String id;
    private String tbdz;
    private String xzdz;

    public String getDhbjdz() {
        return dhbjdz;
    }

    public void setDhbjdz(String dhbjdz) {
        this.dhbjdz = dhbjdz;
    }

    public String getDhdz() {
        return dhdz;
    }

    public void setDhdz(String dhdz) {
        this.dhdz = dhdz;
    }

    public String getDhlx() {
        return dhlx;
    }

    public void setDhlx(String dhlx) {
        this.dhlx = dhlx;
    }

    public String getDhmc() {
        return dhmc;
    }

    public void setDhmc(String dhmc) {
        this.dhmc = dhmc;
    }

    public int getDhpx() {
        return dhpx;
    }

    public void setDhpx(int dhpx) {
        this.dhpx = dhpx;
    }

    public String getDhtb() {
        return dhtb;
    }

    public void setDhtb(String dhtb) {
        this.dhtb = dhtb;
    }

    public String getDhurl() {
        return dhurl;
    }

    public void setDhurl(String dhurl) {
        this.dhurl = dhurl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTbdz() {
        return tbdz;
    }

    public void setTbdz(String tbdz) {
        this.tbdz = tbdz;
    }

    public String getXzdz() {
        return xzdz;
    }

    public void setXzdz(String xzdz) {
        this.xzdz = xzdz;
    }
}
