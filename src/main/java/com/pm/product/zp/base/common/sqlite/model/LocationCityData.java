/*
 * LiteOrm entity that holds one located city, keyed by the city id, with its name.
 */
package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 定位城市; id is the city id.
 */
@Table("LocationCityData")
public class LocationCityData {

    /**
     * BY_MYSELF means LiteOrm does not generate this key, so the caller must set it before saving;
     * rows with the same city id are the same row.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private long id;                    //城市id
    private String name;                //城市名称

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
}
