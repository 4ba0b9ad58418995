/*
 * Holds one report reason option as plain serializable data: id, label and sort key behind getters
 * and setters.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 举报内容
 */
public class BaseReportContent implements Serializable {

    private long id;                    //id
    private String name;                //名称
    /**
     * Only a key for ordering; this class sorts nothing, so a list keeps the order it was filled
     * in unless other code sorts by this value.
     */
    private int sortNo;                 //排序

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }
}
