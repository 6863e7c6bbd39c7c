/*
 * Three String fields with getters and setters and no other behaviour. Each is null until set, and
 * the setters accept any value, null included.
 */
package com.belsario.chat.android.easeui.model;

public class DisplayEntity {
    private String yhm;
    private String zszd;
    private String zt;

    public String getYhm() {
        return yhm;
    }

    public void setYhm(String yhm) {
        this.yhm = yhm;
    }

    public String getZszd() {
        return zszd;
    }

    public void setZszd(String zszd) {
        this.zszd = zszd;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }
}
