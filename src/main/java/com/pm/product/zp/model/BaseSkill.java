/*
 * Holds one skill tag as plain serializable data, linked to a position only through the id it
 * stores.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 技能标签, listed per position.
 */
public class BaseSkill implements Serializable {

    private long id;                    //id
    private String name;                //名称
    /**
     * Only the id is kept, not a BasePosition object, so grouping tags by position means matching
     * this value against position ids.
     */
    private long positionId;            //职位id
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

    public long getPositionId() {
        return positionId;
    }

    public void setPositionId(long positionId) {
        this.positionId = positionId;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }
}
