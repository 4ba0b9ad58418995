/*
 * Holds one work-experience bracket as plain serializable data: a label, a range of years and a
 * sort key, with no logic beyond getters and setters.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 工作经验
 */
public class BaseExperience implements Serializable {

    private long id;                    //id
    private String name;                //名称
    /**
     * Together with endCount this bounds the bracket in years; nothing here checks that startCount
     * is not above endCount, so whoever fills the object must keep that order.
     */
    private int startCount;             //起始年限
    private int endCount;               //结束年限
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

    public int getStartCount() {
        return startCount;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public int getEndCount() {
        return endCount;
    }

    public void setEndCount(int endCount) {
        this.endCount = endCount;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }
}
