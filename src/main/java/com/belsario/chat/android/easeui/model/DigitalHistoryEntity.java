/*
 * Mutable holder for one visit record. It has eight String fields, each exposed only through a
 * getter and setter pair, and nothing ties the fields together or checks them.
 */
package com.belsario.chat.android.easeui.model;

public class DigitalHistoryEntity {
    private String bfwz;//被访问者
    private String dw;//单位
    private String fwly;//访问来源
    /**
     * The time is kept as text, not a date type, so sorting or comparing records by it depends on
     * how the string is formatted.
     */
    private String fwsj;//访问时间
    private String fwz;//访问者
    private String txdz;//头像地址
    /**
     * This class and DigitalEntity both have an xm field, but no code here links the two.
     */
    private String xm;//姓名
    private String zw;//职务

    public String getBfwz() {
        return bfwz;
    }

    public void setBfwz(String bfwz) {
        this.bfwz = bfwz;
    }

    public String getDw() {
        return dw;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    public String getFwly() {
        return fwly;
    }

    public void setFwly(String fwly) {
        this.fwly = fwly;
    }

    public String getFwsj() {
        return fwsj;
    }

    public void setFwsj(String fwsj) {
        this.fwsj = fwsj;
    }

    public String getFwz() {
        return fwz;
    }

    public void setFwz(String fwz) {
        this.fwz = fwz;
    }

    public String getTxdz() {
        return txdz;
    }

    public void setTxdz(String txdz) {
        this.txdz = txdz;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getZw() {
        return zw;
    }

    public void setZw(String zw) {
        this.zw = zw;
    }
}
