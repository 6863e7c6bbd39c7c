/*
 * Holds the content of one guide page: an image resource number, a middle text and a bottom text.
 * The constructor sets all three. The setters allow each value to be replaced later.
 */
package com.belsario.newszys.mvp.model.entity;

/**
 * ================================================
 * 引导页信息
 * <p/>
 * ================================================
 */
public class GuideInfo {
    /**
     * An int rather than a path. A caller must hand it to an API that resolves resource numbers.
     */
    private int picResource;
    private String midText;
    private String bottomText;

    public GuideInfo(int picResource, String midText, String bottomText) {
        this.picResource = picResource;
        this.midText = midText;
        this.bottomText = bottomText;
    }

    public int getPicResource() {
        return picResource;
    }

    public void setPicResource(int picResource) {
        this.picResource = picResource;
    }

    public String getMidText() {
        return midText;
    }

    public void setMidText(String midText) {
        this.midText = midText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }
}
