/*
 * Plain mutable holder for one person's contact card. It has nine String fields, each with a
 * getter and setter and nothing else, so no value is checked, trimmed or defaulted.
 */
package com.belsario.chat.android.easeui.model;

public class DigitalEntity {
    /**
     * Every field starts as null and stays null until its setter runs, so callers reading any
     * getter must handle null.
     */
    private String bgdz;//办公地址
    private String dwmc;//单位名称
    private String dzyx;//电子邮箱
    private String gh;//工号
    private String headPortrait;//头像
    private String sjdh;//手机电话
    private String xm;//姓名
    private String xq;//校区
    private String yddh;//移动电话

    public String getBgdz() {
        return bgdz;
    }

    public void setBgdz(String bgdz) {
        this.bgdz = bgdz;
    }

    public String getDwmc() {
        return dwmc;
    }

    public void setDwmc(String dwmc) {
        this.dwmc = dwmc;
    }

    public String getDzyx() {
        return dzyx;
    }

    public void setDzyx(String dzyx) {
        this.dzyx = dzyx;
    }

    public String getGh() {
        return gh;
    }

    public void setGh(String gh) {
        this.gh = gh;
    }

    /**
     * The portrait is kept as a String like the others, and nothing in this class loads or
     * validates it.
     */
    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getSjdh() {
        return sjdh;
    }

    public void setSjdh(String sjdh) {
        this.sjdh = sjdh;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getXq() {
        return xq;
    }

    public void setXq(String xq) {
        this.xq = xq;
    }

    public String getYddh() {
        return yddh;
    }

    public void setYddh(String yddh) {
        this.yddh = yddh;
    }
}
