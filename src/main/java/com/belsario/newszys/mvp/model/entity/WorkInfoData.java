/*
 * Holds four time values stored as strings, plus jgsj as an int. The strings are not parsed here,
 * so any arithmetic on them happens elsewhere.
 */
package com.belsario.newszys.mvp.model.entity;

public class WorkInfoData {

    private String xbsj;
    private String sbsj;
    private String xqkssj;
    private String xqjssj;
    /**
     * jgsj is the only numeric field. It reads as zero when never set.
     */
    private int jgsj;

    public String getSbsj() {
        return sbsj;
    }

    public void setSbsj(String sbsj) {
        this.sbsj = sbsj;
    }

    public String getXbsj() {
        return xbsj;
    }

    public void setXbsj(String xbsj) {
        this.xbsj = xbsj;
    }

    public String getXqkssj() {
        return xqkssj;
    }

    public void setXqkssj(String xqkssj) {
        this.xqkssj = xqkssj;
    }

    public String getXqjssj() {
        return xqjssj;
    }

    public void setXqjssj(String xqjssj) {
        this.xqjssj = xqjssj;
    }

    public int getJgsj() {
        return jgsj;
    }

    public void setJgsj(int jgsj) {
        this.jgsj = jgsj;
    }
}
