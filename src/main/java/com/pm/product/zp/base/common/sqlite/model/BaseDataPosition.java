/*
 * LiteOrm entity for one position type of the base data, placed in a tree by parentId and ordered
 * by sortNo.
 */
package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 基础数据-职位类型 (from BasePosition); parentId 0 is a top level.
 */
@Table("BaseDataPosition")
public class BaseDataPosition {

    @PrimaryKey(AssignType.BY_MYSELF)
    private long id;                    //id
    private String name;                //名称
    /**
     * parentId refers to another row of this table by id and is 0 when never set. Listing one
     * level means filtering on the parent's id.
     */
    private long parentId;              //上级id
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
}
