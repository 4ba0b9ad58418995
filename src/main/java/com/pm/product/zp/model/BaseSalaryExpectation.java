/*
 * Holds one expected-salary bracket as plain serializable data: a label, a numeric range and a
 * sort key, with no logic beyond getters and setters.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 期望薪资
 */
public class BaseSalaryExpectation implements Serializable {

    private long id;                    //id
    private String name;                //名称
    /**
     * startCount and endCount are whole ints, and this class neither checks that startCount is not
     * above endCount nor ties either number to the label in name, so the text and the range can
     * disagree if set apart.
     */
    private int startCount;             //最低薪资
    private int endCount;               //最高薪资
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
