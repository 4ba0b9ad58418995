/*
 * LiteOrm entity for one company-size bracket of the base data. It holds a display name, a
 * head-count range from startCount to endCount, and a sort position.
 */
package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 基础数据-公司规模 (from BaseCompanyScale)
 */
@Table("BaseDataCompanyScale")
public class BaseDataCompanyScale {

    @PrimaryKey(AssignType.BY_MYSELF)
    private long id;                    //id
    private String name;                //名称
    /**
     * startCount and endCount are plain ints with no check between them. A bracket such as 20 to
     * 99 depends on the caller setting both in the right order.
     */
    private int startCount;             //起始人数
    private int endCount;               //结束人数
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
