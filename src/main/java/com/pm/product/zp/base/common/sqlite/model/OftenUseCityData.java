package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.pm.product.zp.base.utils.StringUtils;

/**
 * 常用城市 (from BaseCity); id is the city id, so choosing a city again refreshes its row.
 */
@Table("OftenUseCityData")
public class OftenUseCityData {

    @PrimaryKey(AssignType.BY_MYSELF)
    private long id;                    //城市id
    private String name;                //城市名称
    private long parentId;              //上级id
    /**
     * 创建时间. BaseCity has no such field, so a row made from it takes the current time.
     */
    private String createTime = StringUtils.getTimeString();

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
