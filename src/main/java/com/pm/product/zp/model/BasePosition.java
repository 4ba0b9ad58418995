/*
 * Represents one position type as a tree node that links upward both by id and by object, and
 * downward through subList. The parent's name can come from a stored string or from the linked
 * parent object, and getParentName decides which one wins.
 */
package com.pm.product.zp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 职位类型, a node of the position tree: parentId 0 is a top level.
 */
public class BasePosition implements Serializable {

    private long id;                    //id
    private String name;                //名称
    private long parentId;              //上级id
    /**
     * Read only while parentData is null; once a parent object is linked, this stored name is
     * shadowed.
     */
    private String parentName;          //上级名称
    private int sortNo;                 //排序
    private BasePosition parentData;    //上级职位
    private List<BasePosition> subList = new ArrayList<>(); //下级职位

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

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    /**
     * Prefers the linked parent's current name over the stored string: with parentData named A and
     * parentName B the result is A; with parentData null it is B, or null if B was never set.
     */
    public String getParentName() {
        return parentData != null ? parentData.getName() : parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public BasePosition getParentData() {
        return parentData;
    }

    public void setParentData(BasePosition parentData) {
        this.parentData = parentData;
    }

    public List<BasePosition> getSubList() {
        return subList;
    }

    public void setSubList(List<BasePosition> subList) {
        this.subList = subList;
    }
}
