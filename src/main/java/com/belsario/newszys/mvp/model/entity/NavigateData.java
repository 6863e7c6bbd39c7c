/*
 * Holds the navigation data for the home page as two lists of HomeEntity, split into user entries
 * and role entries. Either list is null until it is set.
 */
package com.belsario.newszys.mvp.model.entity;

import java.util.List;

/**
 * ================================================
 * 首页导航数据
 * <p/>
 * ================================================
 */
public class NavigateData {
    private List<HomeEntity>  userNavigate;
    private List<HomeEntity>  roleNavigate;

    public List<HomeEntity> getUserNavigate() {
        return userNavigate;
    }

    public void setUserNavigate(List<HomeEntity> userNavigate) {
        this.userNavigate = userNavigate;
    }

    public List<HomeEntity> getRoleNavigate() {
        return roleNavigate;
    }

    public void setRoleNavigate(List<HomeEntity> roleNavigate) {
        this.roleNavigate = roleNavigate;
    }
}
