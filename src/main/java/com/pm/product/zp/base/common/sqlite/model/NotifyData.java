/*
 * LiteOrm entity that holds one notification of a user as a row of table NotifyData. It has a read
 * flag, a business type with its data, the text and two time strings, and no logic beyond getters
 * and setters.
 */
package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 通知 (read back as NotifyInfo), per user; id is the receive time in milliseconds.
 */
@Table("NotifyData")
public class NotifyData {

    /**
     * BY_MYSELF means the caller must set the key before saving; LiteOrm does not generate it, and
     * this class does not derive it from any field.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private long id;                    //id
    private long userId;                //用户id
    /**
     * The read state is kept as an int rather than a boolean, so queries compare against 0 and 1.
     */
    private int isRead;                 //0：未读，1：已读
    private int bizType;                //业务类型
    /**
     * Kept as an uninterpreted string; this class does not parse it or check it against bizType.
     */
    private String bizData;             //业务数据
    private String text;                //通知内容
    /**
     * Both times are plain text whose format is whatever the caller writes, so sorting by them
     * only works if every writer uses the same format.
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

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
