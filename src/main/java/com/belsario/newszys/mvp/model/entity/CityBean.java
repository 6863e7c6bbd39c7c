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
    private boolean isTop;

    public CityBean() {
    }
    public CityBean(String cityname) {
        this.cityname = cityname;
    }

    public String getCityname() {
        return cityname;
    }

    /**
     * Returns this so setters can be chained, for example new
     * CityBean().setCityname(name).setTop(true).
     */
    public CityBean setCityname(String cityname) {
        this.cityname = cityname;
        return this;
    }

    public boolean isTop() {
        return isTop;
    }

    public CityBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    /**
     * The city name is the text the index bar turns into pinyin and sorts on.
     */
    @Override
    public String getTarget() {
        return cityname;
    }

    /**
     * Pinned cities skip pinyin conversion, so they keep their given position instead of being
     * sorted into a letter group.
     */
    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    /**
     * Pinned (top) cities get no floating index header. Only regular cities are grouped under a
     * letter.
     */
    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }
}
