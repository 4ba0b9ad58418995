/*
 * Serializable node of a city tree: each city keeps its parent's id, a direct parent reference and
 * a list of its children, plus a hot flag and a sort position.
 */
package com.pm.product.zp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市, a node of the city tree: parentId 0 is a province.
 */
public class BaseCity implements Serializable {

    private long id;                    //id
    private String name;                //名称
    private long parentId;              //上级id
    private int isHot;                  //是否热门：1 热门
    private int sortNo;                 //排序
    /**
     * Starts as an empty list, so getSubList is non-null unless setSubList was given null; the
     * getter returns the live list, so adding to it changes this node.
     */
    private List<BaseCity> subList = new ArrayList<>(); //下级城市
    /**
     * With parentData and subList pointing both ways the tree holds cycles; Java serialization
     * tracks shared references, but a walk that follows both links would loop.
     */
    private BaseCity parentData;        //上级城市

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

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public List<BaseCity> getSubList() {
        return subList;
    }

    public void setSubList(List<BaseCity> subList) {
        this.subList = subList;
    }

    public BaseCity getParentData() {
        return parentData;
    }

    public void setParentData(BaseCity parentData) {
        this.parentData = parentData;
    }
}
