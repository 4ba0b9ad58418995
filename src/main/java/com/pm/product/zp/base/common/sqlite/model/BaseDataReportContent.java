/*
 * LiteOrm entity for one report reason of the base data: a caller-assigned id, a name and a sort
 * position.
 */
package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 基础数据-举报内容 (from BaseReportContent)
 */
@Table("BaseDataReportContent")
public class BaseDataReportContent {

    @PrimaryKey(AssignType.BY_MYSELF)
    private long id;                    //id
    private String name;                //名称
    /**
     * sortNo is a plain int. Rows come back in this order only when a query sorts on it.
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
