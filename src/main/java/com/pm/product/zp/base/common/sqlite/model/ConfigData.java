/*
 * LiteOrm entity for one stored setting: a string key and a string value, tagged with the id of
 * the user they belong to.
 */
package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 配置项: a key and its value, per owner (user id).
 */
@Table("ConfigData")
public class ConfigData {

    /**
     * The id is assigned by the caller, not by LiteOrm, so the same key held by two owners needs
     * two distinct ids.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private long id;                    //id
    private String configKey;           //配置key
    /**
     * Values are strings, so numbers or flags are stored as text and the reader must convert them.
     */
    private String configValue;         //配置值
    private long ownerId;               //所属用户id

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }
}
