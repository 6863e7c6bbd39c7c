/*
 * A list entry for an index bar that groups items by the pinyin of their names. The same class
 * serves city lists and chat contact lists. The name is the text that gets indexed. The isTop flag
 * makes an entry skip both the pinyin conversion and the floating section header. Each constructor
 * fills only the fields it takes, and every other field stays null or false.
 */
package com.belsario.newszys.mvp.model.entity;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * ================================================
 * 城市实体类
 * <p/>
 * ================================================
 */
public class CityBean extends BaseIndexPinyinBean {

    private String cityname;
    /**
     * Defaults to false, so an entry is indexed normally unless setTop(true) is called.
     */
    private boolean isTop;
    /** Chat contact lists: avatar URL, user id, checked state, and "1" when already in the group. */
    private String url;
    private String id;
    private boolean selected;
    private String inList;

    public CityBean() {
    }
    public CityBean(String cityname) {
        this.cityname = cityname;
    }

    public CityBean(String cityname, String url, String id) {
        this.cityname = cityname;
        this.url = url;
        this.id = id;
    }

    public CityBean(String cityname, boolean selected, String url) {
        this.cityname = cityname;
        this.selected = selected;
        this.url = url;
    }

    public String getCityname() {
        return cityname;
    }

    /**
     * Returns this so that calls can be chained, such as new
     * CityBean().setCityname(n).setTop(true).
     */
    public CityBean setCityname(String cityname) {
        this.cityname = cityname;
        return this;
    }

    /**
     * The chat contact lists call the name "city".
     */
    public String getCity() {
        return cityname;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getInList() {
        return inList;
    }

    public void setInList(String inList) {
        this.inList = inList;
    }

    public boolean isTop() {
        return isTop;
    }

    public CityBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    /**
     * The library converts this string to pinyin to pick the index letter. A null cityname
     * therefore reaches the index logic as null.
     */
    @Override
    public String getTarget() {
        return cityname;
    }

    /**
     * Entries marked top skip conversion. This lets them stay pinned under their own tag instead
     * of being sorted by letter.
     */
    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    /**
     * Hides the floating letter header for pinned entries, so they do not show under an alphabet
     * heading.
     */
    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }
}
