package com.belsario.newszys.mvp.model.entity;

import java.util.List;

/**
 * One page of the city list: total is the number of cities on the server, rows the city names of
 * this page.
 */
public class CityInfo {

    /**
     * Counts all cities on the server, so it can exceed rows.size().
     */
    private int total;
    private List<String> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<String> getRows() {
        return rows;
    }

    public void setRows(List<String> rows) {
        this.rows = rows;
    }
}
