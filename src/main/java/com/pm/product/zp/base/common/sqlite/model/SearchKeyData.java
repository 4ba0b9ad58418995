/*
 * LiteOrm entity that holds one search keyword of a user as a row of table SearchKeyData, with its
 * search type and two time strings, and no logic beyond getters and setters.
 */
package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 搜索历史 (read back as SearchKeyInfo), per user and search type.
 */
@Table("SearchKeyData")
public class SearchKeyData {

    /**
     * BY_MYSELF means the caller must set the key before saving; nothing here derives it from
     * userId, searchType or searchKey.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private long id;                    //id
    private long userId;                //用户id
    /**
     * Keeps the histories of different kinds of search apart, so the same keyword can have one row
     * per search type.
     */
    private int searchType;             //搜索类型
    private String searchKey;           //搜索关键字
    /**
     * Times are stored as text, so their format is set by whoever writes them.
     */
    private String createTime;          //创建时间
    private String updateTime;          //更新时间

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
