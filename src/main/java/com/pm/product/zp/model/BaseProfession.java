/*
 * Represents one profession entry as a tree node: parentId names the parent by id, while subList
 * holds child nodes directly, so the same tree can be carried flat or nested.
 */
package com.pm.product.zp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专业, a node of the profession tree: parentId 0 is a top level.
 */
public class BaseProfession implements Serializable {

    private long id;                    //id
    private String name;                //名称
    private long parentId;              //上级id
    private int sortNo;                 //排序
    /**
     * Starts as an empty ArrayList, so children can be added through getSubList().add with no null
     * check; setSubList swaps in the caller's list object, and passing null there brings the null
     * case back.
     */
    private List<BaseProfession> subList = new ArrayList<>(); //下级专业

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

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public List<BaseProfession> getSubList() {
        return subList;
    }

    public void setSubList(List<BaseProfession> subList) {
        this.subList = subList;
    }
}
